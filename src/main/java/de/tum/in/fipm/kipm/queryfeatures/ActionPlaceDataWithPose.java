/*
 * Matches each object action (its ID, action text and time) to the robot trajectory sample at that
 * time, clusters the sampled becx/becy positions with Weka's EM, and emits one labelled output row
 * per action. calculate works in two passes that share one running index: the first fills parallel
 * arrays and the actionPos table row by row, and the second, after clustering and saving the
 * model, reads them back in the same order. The static signature vectors declare the input and
 * output columns for every instance, and the pose columns in both follow jointnames order.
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

public class ActionPlaceDataWithPose extends QueryFeature {

	/**
	 * Order matters: it fixes the pose column order in both signatures, the index into each poses
	 * row, and the order of the output pose columns. becx and becy are also the X and Y values
	 * that get clustered.
	 */
	public static final String jointnames[] = {
		"becx","becy","becz",
		"ulwx","ulwy","ulwz","olwx","olwy","olwz",
		"ubwx","ubwy","ubwz","obwx","obwy","obwz",
		"uhwx","uhwy","uhwz","brkx","brky","brkz","ohwx","ohwy","ohwz",
		"kox","koy","koz",
		"sehx","sehy","sehz","oslx","osly","oslz","uslx","usly","uslz",
		"fulx","fuly","fulz","fblx","fbly","fblz",
		"osrx","osry","osrz","usrx","usry","usrz",
		"furx","fury","furz","fbrx","fbry","fbrz",
		"sblx","sbly","sblz","oalx","oaly","oalz","ualx","ualy","ualz",
		"halx","haly","halz","filx","fily","filz","sbrx","sbry","sbrz",
		"oarx","oary","oarz","uarx","uary","uarz",
		"harx","hary","harz","firx","firy","firz"
	};

	/**
	 * Filled once by the static block below: eight trajectory and object columns, then one numeric
	 * column per joint name.
	 */
	public static final Vector<Signature> semantic = new Vector<Signature>();
	static {
		semantic.add(new Signature("robX", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		semantic.add(new Signature("robY", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		semantic.add(new Signature("robTime", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		semantic.add(new Signature("robPlan", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		semantic.add(new Signature("robEpisode", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		
		semantic.add(new Signature("objID", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		semantic.add(new Signature("objAction", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));
		semantic.add(new Signature("objTime", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		
		for(String joint : jointnames)
			semantic.add(new Signature(joint, Signature.Necessity.MUST, "NUM", "owl:Thing", new String[] {"ANY"}));
	}

	/**
	 * Eighteen label, position, cluster and ellipse columns, then one pose column per joint name,
	 * which calculate fills from the poses array.
	 */
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("sit", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("object", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("objectclass", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("obj_id", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("agent", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("action", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("actiontype", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("place", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("cluster", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("robX", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("robY", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("plan", Signature.Necessity.MUST, "TXT", "", new String[] {"ANY"}));		
		outputSemantics.add(new Signature("episode", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("ellipse_meanx", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("ellipse_meany", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("ellipse_varx", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("ellipse_vary", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		outputSemantics.add(new Signature("ellipse_color", Signature.Necessity.MUST, "NUM", "", new String[] {"ANY"}));
		
		for(String joint : jointnames)
			outputSemantics.add(new Signature(joint, Signature.Necessity.MUST, "NUM", "owl:Thing", new String[] {"ANY"}));
	}
	
	/**
	 * Replaced on each calculate call and left holding the model built by the last one.
	 */
	protected EM em;

	public ActionPlaceDataWithPose() {
		super(semantic, outputSemantics);
		name = "ActionPlaceDataWithPose";
	}

	public void calculate() {
		
		// One row per object action, in the same order as the arrays below, so row i here and
		// index i there describe the same action.
		QueryResult actionPos = new QueryResult();
		actionPos.addColumn("X", "NUM");
		actionPos.addColumn("Y", "NUM");

		// Array sizes are the object rows of all groups, and the arrays are indexed by the row
		// counted on over the groups in order.
		int n = 0;
		for(int group = 0; group < getNumGroups("objID"); group++)
			n += getNumRows("objID", group);
		String[] actions = new String[n];
		int[] objects = new int[n];
		int[] plans = new int[n];
		int[] episodes = new int[n];
		double[][] poses = new double[n][jointnames.length];
		int sitCnt = 1;
		int pickCnt = 1;
		int putCnt = 1;
		double meanx = 0.0;
		double meany = 0.0;
		double varx = 0.0;
		double vary = 0.0;
		// trajIdx starts anew in each group and is not reset across its rows. Each action takes
		// the first trajectory sample whose robTime is not below its objTime, or the group's last
		// sample. If objTime goes backwards, the earlier sample is reused.
		int trajIdx = 0;
		int k = 0; // object row k of all groups
		for(int group = 0; group < getNumGroups("objID"); group++) {
			trajIdx = 0;
			// Example: robTime samples 0,1,2,3 and objTime 1.5 stop at trajIdx 2, while objTime 5
			// stops at 3 because the loop never passes the last sample.
			for(int line = 0; line < getNumRows("objID", group); line++, k++) {
				// advance along the trajectory to the time of the object action
				while(trajIdx < getNumRows("robTime", group) - 1 && Double.valueOf(getValue("robTime", group, trajIdx).toString()) < Double.valueOf(getValue("objTime", group, line).toString()))
					trajIdx++;
	
				// Action and object come from the object row, while plan, episode and pose come
				// from the matched trajectory sample in the same group.
				actions[k] = getValue("objAction", group, line).toString();
				objects[k] = Integer.valueOf(getValue("objID", group, line).toString());
				plans[k] = Integer.valueOf(getValue("robPlan", group, trajIdx).toString());
				episodes[k] = Integer.valueOf(getValue("robEpisode", group, trajIdx).toString());

				int ji = 0;
				for (String j : jointnames)
					poses[k][ji++] = Double.parseDouble(getValue(j, group, trajIdx).toString());

				int row = actionPos.addRow(-1);
				actionPos.setElement(row, 0, getValue("becx", group, trajIdx));
				actionPos.setElement(row, 1, getValue("becy", group, trajIdx));
				actionPos.setContext(getContext(group, line));
			}
		}

		// The table has only X and Y, so attribute 0 of the clusterer is X and attribute 1 is Y,
		// which the ellipse lookups below rely on.
		Instances actionPosInst = WEKAQueryResultInterface.toInstancesNoClass(actionPos);
		try {
			em = new EM();
			// In Weka's EM, -1 lets the clusterer choose the number of clusters by
			// cross-validation instead of using a fixed count.
			em.setNumClusters(-1);
			em.buildClusterer(actionPosInst);
			// Indexed by cluster, then attribute, then statistic. Weka's EM keeps the mean at
			// position 0 and the standard deviation at position 1.
			double[][][] cmna = em.getClusterModelsNumericAtts();
			NamedClusterer nc = new NamedClusterer("TrajectoryClusterer", em, actionPosInst);
			// The path is relative to the working directory, and if saving fails the catch below
			// sets outputData to null, so no rows survive.
			nc.save(new File("classifiers/trajectoryClusterer"));
			// Must come before any addRow on outputData.
			initOutputData();
			for(int i = 0; i < actions.length; i++) {
				int row = outputData.addRow(-1);
				// The sit, pick and put counters each start at 1 and count on their own. For PICK,
				// PUT, PICK the rows get sit1..sit3, PickingUpAnObject1, PuttingDownAnObject1 and
				// PickingUpAnObject2.
				outputData.setElement(row, "sit", "sit"+(sitCnt++));
				outputData.setElement(row, "obj_id", objects[i]);
				// An ID not listed here leaves object and objectclass unset for that row.
				switch(objects[i]) {
					case 32: {outputData.setElement(row, "object", "DinnerPlate"); outputData.setElement(row, "objectclass", "FoodVessel"); break;}
					case 33: {outputData.setElement(row, "object", "DinnerPlate"); outputData.setElement(row, "objectclass", "FoodVessel"); break;}
					case 35: {outputData.setElement(row, "object", "Cup"); outputData.setElement(row, "objectclass", "FoodVessel"); break;}
					case 37: {outputData.setElement(row, "object", "Cup"); outputData.setElement(row, "objectclass", "FoodVessel"); break;}
					case 41: {outputData.setElement(row, "object", "DinnerFork"); outputData.setElement(row, "objectclass", "SilverwarePiece"); break;}
					case 42: {outputData.setElement(row, "object", "Spoon-SilverwarePiece"); outputData.setElement(row, "objectclass", "SilverwarePiece"); break;}
					case 43: {outputData.setElement(row, "object", "TableKnife"); outputData.setElement(row, "objectclass", "SilverwarePiece"); break;}
					case 44: {outputData.setElement(row, "object", "DinnerFork"); outputData.setElement(row, "objectclass", "SilverwarePiece"); break;}
					case 45: {outputData.setElement(row, "object", "Spoon-SilverwarePiece"); outputData.setElement(row, "objectclass", "SilverwarePiece"); break;}
					case 46: {outputData.setElement(row, "object", "TableKnife"); outputData.setElement(row, "objectclass", "SilverwarePiece"); break;}
					case 98: {outputData.setElement(row, "object", "PlaceMat"); outputData.setElement(row, "objectclass", "PlaceMat"); break;}
					case 99: {outputData.setElement(row, "object", "Napkin"); outputData.setElement(row, "objectclass", "Napkin"); break;}
				}
				// Any action text other than PICKUP or PICK counts as a putting-down action.
				if(actions[i].equals("PICKUP") || actions[i].equals("PICK")) {
					outputData.setElement(row, "action", "PickingUpAnObject"+(pickCnt++));
					outputData.setElement(row, "actiontype", "PickingUpAnObject");
				} else {
					outputData.setElement(row, "action", "PuttingDownAnObject"+(putCnt++));
					outputData.setElement(row, "actiontype", "PuttingDownAnObject");
				}
				// Any plan number other than 1 to 4 gets the default breakfast plan.
				switch(plans[i]) {
					case 1: {outputData.setElement(row, "plan", "SttBreakfast-StackPlates"); break;}
					case 2: {outputData.setElement(row, "plan", "SttBreakfast-DefaultPlates"); break;}
					case 3: {outputData.setElement(row, "plan", "SttBreakfast-BothHandsCups"); break;}
					case 4: {outputData.setElement(row, "plan", "SttBreakfast-DefaultCups"); break;}
					default: {outputData.setElement(row, "plan", "SttBreakfast-Default"); break;}
				}
				// Reading actionPos by i works because its rows were added in the same k order as
				// the arrays.
				outputData.setElement(row, "robX", actionPos.getElement(i, "X"));
				outputData.setElement(row, "robY", actionPos.getElement(i, "Y"));
				outputData.setElement(row, "episode", episodes[i]);
				outputData.setElement(row, "agent", "B21");
				// Each clusterInstance call here and below classifies the same instance, so
				// cluster, ellipse_color and place share one index. Cluster 2, for example, gives
				// place "P2".
				outputData.setElement(row, "cluster", em.clusterInstance(actionPosInst.instance(i)));
				
				int c = em.clusterInstance(actionPosInst.instance(i));
				// The ellipse is the chosen cluster's mean and standard deviation on X and Y.
				// These variables are overwritten for every row.
				meanx = cmna[c][0][0];
				meany = cmna[c][1][0];
				varx = cmna[c][0][1];
				vary = cmna[c][1][1];
				
				outputData.setElement(row,"ellipse_meanx",meanx);
				outputData.setElement(row,"ellipse_meany",meany);
				outputData.setElement(row,"ellipse_varx",varx);
				outputData.setElement(row,"ellipse_vary",vary);
				outputData.setElement(row, "ellipse_color", em.clusterInstance(actionPosInst.instance(i)));
				
				int ji = 0;
				for(String j: jointnames){
					outputData.setElement(row, j, poses[i][ji++]);
				}

				outputData.setElement(row, "place", "P" + em.clusterInstance(actionPosInst.instance(i)));
				// The context comes from the object row that produced action i.
				outputData.setContext(actionPos.getContext(i));
			}
			
		} catch (Exception e){ System.out.println(e.getMessage()); e.printStackTrace(); outputData = null;}
	}


}
