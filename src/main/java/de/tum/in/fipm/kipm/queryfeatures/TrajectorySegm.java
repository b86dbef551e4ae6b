package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;
import de.tum.in.fipm.base.util.weka.WEKAQueryResultInterface;

import fipm.gui.weka.NamedClusterer;

import java.io.File;
import java.util.Vector;

import weka.clusterers.EM;
import weka.core.Instances;

/**
 * Cuts the robot trajectory at every object action, measures the path length of each piece,
 * clusters the action positions with EM and writes one row per segment whose start plan equals its
 * end plan.
 */
public class TrajectorySegm extends QueryFeature {

	// AIM input signature
	public static final Vector<Signature> semantic;
	
	static {
		// Robot pose
		semantic = new Vector<Signature>();
		semantic.add (new Signature ("robX",Necessity.MUST,"NUM","", new String [] { "ANY" }) );	
		semantic.add (new Signature ("robY",Necessity.MUST,"NUM","", new String [] { "ANY" }) );
		semantic.add (new Signature ("robAZ",Necessity.MUST,"NUM","", new String [] { "ANY" }) );
		semantic.add (new Signature ("robTime",Necessity.MUST,"NUM","", new String [] { "ANY" }) );	
		semantic.add (new Signature ("robPlan",Necessity.MUST,"NUM","", new String [] { "ANY" }) );	
		semantic.add (new Signature ("robEpisode",Necessity.MUST,"NUM","", new String [] { "ANY" }) );	
		
		// Object actions
		semantic.add (new Signature ("objID",Necessity.MUST,"NUM","", new String [] { "ANY" }) );
		semantic.add (new Signature ("objAction",Necessity.MUST,"TXT","", new String [] { "ANY" }) );	
		semantic.add (new Signature ("objTime",Necessity.MUST,"NUM","", new String [] { "ANY" }) );
		semantic.add (new Signature ("objLeftArm",Necessity.OPTIONAL,"NUM","", new String [] { "ANY" }) );
		semantic.add (new Signature ("objRightArm",Necessity.OPTIONAL,"NUM","", new String [] { "ANY" }) );		
	}
	
	// AIM output signature
	protected static final Vector<Signature> outputSemantics;
	
	static {
		outputSemantics = new Vector<Signature>();
		outputSemantics.add( new Signature( "startCluster",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "endCluster",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "startX",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "startY",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "endX",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "endY",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "startObject",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "endObject",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "startTime",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "endTime",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "startLeftArm",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "startRightArm",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "startAction",Necessity.MUST,"TXT","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "endAction",Necessity.MUST,"TXT","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "distance",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "plan",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
		outputSemantics.add( new Signature( "episode",Necessity.MUST,"NUM","",new String [] { "ANY" } ) );
	}
	
	// WEKA EM classifier
	protected EM em;
	
	/**
	 * Constructor
	 */
	public TrajectorySegm() {		
		super( semantic, outputSemantics );		
		name = "TrajectorySegm";
	}
	
	@Override
	public void calculate() {
		// QueryResults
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
		for (int waypointGroup = 0; waypointGroup < getNumGroups("objID"); waypointGroup++)
			n += getNumRows("objID", waypointGroup);
		// There is one more slot than there are actions. Segment k starts at action k-1 and ends
		// at action k, slot 0 starts at "STARTUP" and the last slot ends at "SHUTDOWN". For
		// example, 3 actions give 4 segments.
		String[] startAction = new String[n + 1];		
		String[] endAction = new String[n + 1];		
		startAction[0] = "STARTUP";
		endAction[n] = "SHUTDOWN";
		
		// These arrays and the action arrays are written with the same index, so objID and
		// objAction need equal row counts.
		long[] startTime = new long[n + 1];
		long[] endTime = new long[n + 1];
		// The first segment starts at the first robot sample and the last segment ends at the last
		// one of the last group.
		startTime[0] = Long.valueOf(getValue("robTime", 0 , 0).toString());
		endTime[n] = Long.valueOf(getValue("robTime", getNumGroups("objID") - 1 , getNumRows("robTime", getNumGroups("objID") - 1) - 1).toString());
		
		int[] startObject = new int[n + 1];
		int[] endObject = new int[n + 1];
		startObject[0] = 0;
		endObject[n] = 0;
		
		// The arm inputs are optional. A slot stays 0 when its value is absent, and arms are
		// recorded only at segment starts.
		int[] startLeftArm = new int[n + 1];
		int[] startRightArm = new int[n + 1];
		startLeftArm[0] = 0;
		startRightArm[0] = 0;
		
		int[] startPlan = new int[n + 1];
		int[] endPlan = new int[n + 1];
		startPlan[0] = 0;
		endPlan[n] = 0;
		
		int[] startEpisode = new int[n + 1];
		int[] endEpisode = new int[n + 1];
		startEpisode[0] = 0;
		endEpisode[n] = 0;
		
		// The last slot, after the last action, is not walked and its distance stays 0.
		double[] distance = new double[n + 1];
		
		// start of trajectory
		int resultRowPos = startPos.addRow(-1);
		startPos.setElement(resultRowPos, 0, getValue("robX", 0 , 0));
		startPos.setElement(resultRowPos, 1, getValue("robY", 0 , 0));
		// Shared across waypoints, so each robot sample is walked once and each segment continues
		// where the previous one stopped.
		int trajectoryRow = 0;
		int k = 0; // object row k of all groups
		
		// for each waypoint of the action sequence
		for (int waypointGroup = 0; waypointGroup < getNumGroups("objID"); waypointGroup++) {
			trajectoryRow = 0; // each group has its own trajectory
			for (int waypoint = 0; waypoint < getNumRows("objID", waypointGroup); waypoint++, k++) {
				
				// current action
				startAction[k + 1] = getValue("objAction", waypointGroup , waypoint).toString();
				// Each action ends segment `k` and starts segment `k + 1`.
				endAction[k] = getValue("objAction", waypointGroup , waypoint).toString();
				
				// current object
				startObject[k + 1] = Integer.valueOf(getValue("objID", waypointGroup , waypoint).toString());
				endObject[k] = Integer.valueOf(getValue("objID", waypointGroup , waypoint).toString());
				
				// current arm
				if (getValue("objLeftArm", waypointGroup , waypoint) != null) {
					startLeftArm[k + 1] = Integer.valueOf(getValue("objLeftArm", waypointGroup , waypoint).toString());
				}
				if (getValue("objRightArm", waypointGroup , waypoint) != null) {
					startRightArm[k + 1] = Integer.valueOf(getValue("objRightArm", waypointGroup , waypoint).toString());
				}
				
				double oldPosX = Double.valueOf(getValue("robX", waypointGroup , trajectoryRow).toString());
				double oldPosY = Double.valueOf(getValue("robY", waypointGroup , trajectoryRow).toString());
				// The loop below advances robot samples until one is no earlier than the action
				// time, or to the group's last one, and that sample ends the segment. This relies
				// on robTime rising with the row index.
				double currentDistance = 0;
				
				// for each trajectory position until next waypoint is reached
				while (trajectoryRow < getNumRows("robTime", waypointGroup) - 1 && Long.valueOf(getValue("robTime", waypointGroup , trajectoryRow).toString()) < Long.valueOf(getValue("objTime", waypointGroup , waypoint).toString())) {

					// move to next trajectory position
					trajectoryRow++;
										
					double newPosX = Double.valueOf(getValue("robX", waypointGroup , trajectoryRow).toString());
					double newPosY = Double.valueOf(getValue("robY", waypointGroup , trajectoryRow).toString());
					
					// Step length in the X/Y plane. For example, a step from (0,0) to (3,4) adds
					// 5.
					currentDistance += Math.sqrt((newPosX - oldPosX) * (newPosX - oldPosX) + (newPosY - oldPosY) * (newPosY - oldPosY));
					
					oldPosX = newPosX;
					oldPosY = newPosY;
					
					
				}
				
				distance[k] = currentDistance;
				
				// retrieve plan and episode number
				startPlan[k + 1] = Integer.valueOf(getValue("robPlan", waypointGroup , trajectoryRow).toString());
				endPlan[k] = Integer.valueOf(getValue("robPlan", waypointGroup , trajectoryRow).toString());
				
				startEpisode[k + 1] = Integer.valueOf(getValue("robEpisode", waypointGroup , trajectoryRow).toString());
				endEpisode[k] = Integer.valueOf(getValue("robEpisode", waypointGroup , trajectoryRow).toString());
				
				// retrieve current time
				startTime[k + 1] = Long.valueOf(getValue("robTime", waypointGroup , trajectoryRow).toString());
				endTime[k] = Long.valueOf(getValue("robTime", waypointGroup , trajectoryRow).toString());
				
				// end of part of trajectory
				resultRowPos = endPos.addRow(-1);
				endPos.setElement(resultRowPos, 0, getValue("robX", waypointGroup , trajectoryRow));
				endPos.setElement(resultRowPos, 1, getValue("robY", waypointGroup , trajectoryRow));
				
				// start of next part of trajectory
				resultRowPos = startPos.addRow(-1);
				startPos.setElement(resultRowPos, 0, getValue("robX", waypointGroup , trajectoryRow));
				startPos.setElement(resultRowPos, 1, getValue("robY", waypointGroup , trajectoryRow));
				
				// save both
				resultRowPos = startEndPos.addRow(-1);
				// Holds only the action positions, without the trajectory start. EM is trained on
				// this table and only classifies the others.
				startEndPos.setElement(resultRowPos, 0, getValue("robX", waypointGroup , trajectoryRow));
				startEndPos.setElement(resultRowPos, 1, getValue("robY", waypointGroup , trajectoryRow));
			}
			
		}
		
		// end of trajectory
		resultRowPos = endPos.addRow(-1);
		// the last robot sample of the last group
		endPos.setElement(resultRowPos, 0, getValue("robX", getNumGroups("objID") - 1 , getNumRows("robX", getNumGroups("objID") - 1) - 1));
		endPos.setElement(resultRowPos, 1, getValue("robY", getNumGroups("objID") - 1 , getNumRows("robY", getNumGroups("objID") - 1) - 1));
		
		// convert to WEKA instances
		Instances startPosInst = WEKAQueryResultInterface.toInstancesNoClass(startPos);
		Instances endPosInst = WEKAQueryResultInterface.toInstancesNoClass(endPos);
		Instances startEndPosInst = WEKAQueryResultInterface.toInstancesNoClass(startEndPos);
		
		try {
			
			em = new EM();
			// In WEKA's EM, -1 lets the clusterer choose the number of clusters by
			// cross-validation.
			em.setNumClusters(-1);
			em.buildClusterer(startEndPosInst);
			NamedClusterer nc = new NamedClusterer("TrajectoryClusterer" , em , startEndPosInst);
			
			// Write the clusterer to file
			nc.save(new File("classifiers/trajectoryClusterer"));

			// write output
			initOutputData();
			for (int i = 0; i < startAction.length; i++) {

				// Segments that span a plan change are dropped. The first segment has start plan 0
				// and the last has end plan 0, so each is kept only when the plan at its
				// neighbouring action is also 0.
				if( startPlan[i] == endPlan[i] ) {
					resultRowPos = outputData.addRow(-1);
					// The start and end points are each assigned to a cluster of the model trained
					// on the action positions.
					outputData.setElement(resultRowPos, "startCluster", em.clusterInstance(startPosInst.instance(i)));
					outputData.setElement(resultRowPos, "endCluster", em.clusterInstance(endPosInst.instance(i)));
					outputData.setElement(resultRowPos, "startX", startPos.getElement(i,0));
					outputData.setElement(resultRowPos, "startY", startPos.getElement(i,1));
					outputData.setElement(resultRowPos, "endX", endPos.getElement(i,0));
					outputData.setElement(resultRowPos, "endY", endPos.getElement(i,1));
					outputData.setElement(resultRowPos, "startObject", startObject[i]);
					outputData.setElement(resultRowPos, "endObject", endObject[i]);
					outputData.setElement(resultRowPos, "startAction", startAction[i]);
					outputData.setElement(resultRowPos, "endAction", endAction[i]);
					outputData.setElement(resultRowPos, "startLeftArm", startLeftArm[i]);
					outputData.setElement(resultRowPos, "startRightArm", startRightArm[i]);
					outputData.setElement(resultRowPos, "startTime", startTime[i]);
					outputData.setElement(resultRowPos, "endTime", endTime[i]);
					outputData.setElement(resultRowPos, "distance", distance[i]);
					// Plan and episode are reported from the segment start.
					outputData.setElement(resultRowPos, "plan", startPlan[i]);
					outputData.setElement(resultRowPos, "episode", startEpisode[i]);
					outputData.setContext( getContext(0, 0) ); // the game of the input; startPos rows have none
				}
				
			}
			
		} catch (Exception e) {
			// Failures are printed and leave no output, so callers report the feature as not
			// calculated.
			System.out.println(e.getMessage());
			e.printStackTrace();
			outputData = null;
		}
		
	}
}
