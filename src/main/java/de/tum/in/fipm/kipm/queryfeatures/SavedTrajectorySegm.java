/*
 * Cuts a robot trajectory into segments bounded by object events and labels the start and end
 * position of each segment with a cluster. calculate counts the object rows of all groups, then
 * walks them in group order, matching each object's time to a trajectory sample of the same group
 * and recording that sample's plan and position. The positions become Weka instances, and a
 * clusterer loaded from a file assigns each one a cluster. The output has one row per object plus
 * one, with STARTUP opening the first segment and SHUTDOWN closing the last.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;
import de.tum.in.fipm.base.util.weka.WEKAQueryResultInterface;

import fipm.gui.weka.NamedClusterer;

import java.io.File;
import java.util.Vector;

import weka.clusterers.EM;
import weka.core.Instances;

/**
 * For trajectory segmentation<br>
 * [robX,robY,robAZ,robTime,robPlan,objID,objAction,objTime]<br>
 * => [startCluster,endCluster,startObject,endObject,startAction,endAction,plan]<br>
 */
public class SavedTrajectorySegm extends QueryFeature {

	public SavedTrajectorySegm() {
		super(semantic, outputSemantics);
		this.name = "SavedTrajectorySegm";
	}

	protected EM 	em;

	/**
	 * Robot and object columns are read with the same group index g, so each group must hold both
	 * a trajectory and its objects.
	 */
	public static final Vector<Signature>	semantic 	= new Vector<Signature>();
	protected static final Vector<Signature> outputSemantics 	= new Vector<Signature>();
	static {
		semantic.add(new Signature("robX", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("robY", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("robAZ", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("robTime", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("robPlan", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("objID", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		semantic.add(new Signature("objAction", Signature.Necessity.MUST, "TXT", "", new String[] { "ANY" }));
		semantic.add(new Signature("objTime", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		
		outputSemantics.add(new Signature("startCluster", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("endCluster", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("startObject", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("endObject", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("startAction", Signature.Necessity.MUST, "TXT", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("endAction", Signature.Necessity.MUST, "TXT", "", new String[] { "ANY" }));
		outputSemantics.add(new Signature("plan", Signature.Necessity.MUST, "NUM", "", new String[] { "ANY" }));
	}


	/**
	 * Map input data -> calculate result arrays -> transform in output data
	 */
	@Override
	public void calculate() {
		// startPos and endPos each get n+1 rows, one per output row; startEndPos gets only the n
		// positions taken at object times.
		QueryResult startPos = new QueryResult();
		QueryResult endPos = new QueryResult();
		QueryResult startEndPos = new QueryResult();
		startPos.addColumn("X", "NUM");
		startPos.addColumn("Y", "NUM");
		endPos.addColumn("X", "NUM");
		endPos.addColumn("Y", "NUM");
		startEndPos.addColumn("X", "NUM");
		startEndPos.addColumn("Y", "NUM");
		
		// object rows of all groups, numbered on in group order below
		int n = 0;
		for(int g = 0; g < getNumGroups("objID"); g++)
			n += getNumRows("objID", g);
		// one entry per object row, plus one for startup/shutdown
		String[] startActions = new String[n+1];
		String[] endActions = new String[n+1];
		// Slot 0 has no object to start from and slot n none to end at, so they get fixed markers;
		// with two groups of 2 and 1 objects, n is 3 and the arrays have slots 0 to 3.
		startActions[0] = "STARTUP";
		endActions[n] = "SHUTDOWN";
		int[] startObjects = new int[n+1];
		int[] endObjects = new int[n+1];
		startObjects[0] = 0;
		endObjects[n] = 0;
		int[] startPlan = new int[n+1];
		int[] endPlan = new int[n+1];
		startPlan[0] = 0;
		endPlan[n] = 0;
		
		
		// build the start/end position query results
		int line = startPos.addRow(-1);
		// The first segment starts at the first trajectory sample of group 0, before any object.
		startPos.setElement(line, 0, getValue("robX", 0, 0));
		startPos.setElement(line, 1, getValue("robY", 0, 0));
		int trajIdx = 0;
		int k = 0; // object row k of all groups
		for(int g = 0; g < getNumGroups("objID"); g++)
			for(int l = 0; l < getNumRows("objID", g); l++, k++) {
				// Each object closes segment k and opens segment k+1, so it fills the end slot k
				// and the start slot k+1.
				startActions[k+1] = getValue("objAction", g, l).toString();
				endActions[k] = getValue("objAction", g, l).toString();
				// objID must parse as an integer, else Integer.valueOf throws
				// NumberFormatException here, outside the try below, and it leaves calculate.
				startObjects[k+1] = Integer.valueOf(getValue("objID", g, l).toString());
				endObjects[k] = Integer.valueOf(getValue("objID", g, l).toString());
				// first trajectory index of the group not before the object time, else its last
				for(trajIdx = 0; trajIdx < getNumRows("robTime", g) - 1 && Long.valueOf(getValue("robTime", g, trajIdx).toString()) < Long.valueOf(getValue("objTime", g, l).toString()); trajIdx++) ;
				// The scan restarts at 0 for every object. An object after the group's last
				// trajectory sample takes that sample.
				startPlan[k+1] = Integer.valueOf(getValue("robPlan", g, trajIdx).toString());
				// With robTime 10, 20, 30 and objTime 25 the scan stops at index 2, so that
				// sample's plan and X, Y become both the end of segment k and the start of segment
				// k+1.
				endPlan[k] = Integer.valueOf(getValue("robPlan", g, trajIdx).toString());
				line = startPos.addRow(-1);
				startPos.setElement(line, 0, getValue("robX", g, trajIdx));
				startPos.setElement(line, 1, getValue("robY", g, trajIdx));
				line = endPos.addRow(-1);
				endPos.setElement(line, 0, getValue("robX", g, trajIdx));
				endPos.setElement(line, 1, getValue("robY", g, trajIdx));
				line = startEndPos.addRow(-1);
				startEndPos.setElement(line, 0, getValue("robX", g, trajIdx));
				startEndPos.setElement(line, 1, getValue("robY", g, trajIdx));
			}
		line = endPos.addRow(-1);
		// The last segment ends at the final trajectory sample of the last group, found through
		// the objID group count.
		endPos.setElement(line, 0, getValue("robX", getNumGroups("objID") - 1, getNumRows("robX", getNumGroups("objID") - 1) - 1));
		endPos.setElement(line, 1, getValue("robY", getNumGroups("objID") - 1, getNumRows("robY", getNumGroups("objID") - 1) - 1));
		
		// Instance i of startPosInst and endPosInst belongs to output row i, because both were
		// filled in slot order.
		Instances startPosInst = WEKAQueryResultInterface.toInstancesNoClass(startPos);
		Instances endPosInst = WEKAQueryResultInterface.toInstancesNoClass(endPos);
		Instances startEndPosInst = WEKAQueryResultInterface.toInstancesNoClass(startEndPos);

		try {
			em = new EM();
			em.setNumClusters(-1);
			em.buildClusterer(startEndPosInst);
			
			// load the classifier/clusterer
			File f = new File("classifiers/trajectoryClusterer");
			// The path is relative to the working directory; a missing file, or a stored clusterer
			// that is not an EM, fails here and lands in the catch.
			NamedClusterer nc = NamedClusterer.load(f);
			em = (EM)nc.getClusterer();

			// initialize output data 
			initOutputData();

			// Runs n+1 times; with n = 3 the rows are STARTUP to object 0, object 0 to 1, object 1
			// to 2, and object 2 to SHUTDOWN.
			for(int i = 0; i < startActions.length; i++) {
				line = outputData.addRow(-1);
				outputData.setElement(line, "startCluster", em.clusterInstance(startPosInst.instance(i)));
				outputData.setElement(line, "endCluster", em.clusterInstance(endPosInst.instance(i)));
				outputData.setElement(line, "startObject", startObjects[i]);
				outputData.setElement(line, "endObject", endObjects[i]);
				outputData.setElement(line, "startAction", startActions[i]);
				outputData.setElement(line, "endAction", endActions[i]);
				outputData.setElement(line, "plan", startPlan[i]);
				outputData.setContext(getContext(0, 0)); // the game of the input; startPos rows have none
			}

		} catch(Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			// Any failure in building, loading or clustering leaves outputData null instead of
			// partly filled rows.
			outputData = null;
		}
	}
}
