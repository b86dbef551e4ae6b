/*
 * Aggregates rows of movement actions into one statistics row per plan. A first pass reads every
 * row of every group and keeps per-plan tallies in parallel maps keyed by the plan value. A second
 * pass turns those tallies into ratios divided by the episode value and the number of distinct
 * objects. Output rows are written for plan ids 1 up to the number of distinct plans, and all of
 * them share the context of the first input row.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class PlanStatistics extends QueryFeature {
	
	// semantic
	public static final Vector<Signature> semantic = new Vector<Signature>();
	static {
		// must not be optional if not using another data set
		semantic.add(new Signature("startObject", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		semantic.add(new Signature("startAction", Signature.Necessity.MUST, "TXT", "", new String [] {"ANY"}));
		semantic.add(new Signature("endAction", Signature.Necessity.MUST, "TXT", "", new String [] {"ANY"}));
		semantic.add(new Signature("startX", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		semantic.add(new Signature("startY", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		semantic.add(new Signature("endX", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		semantic.add(new Signature("endY", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		semantic.add(new Signature("startLeftArm", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		semantic.add(new Signature("startRightArm", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		
		semantic.add(new Signature("plan", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		semantic.add(new Signature("episode", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
	}
	protected static final Vector<Signature> outputSemantics = new Vector<Signature>();
	static {
		outputSemantics.add(new Signature("numObjects", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		outputSemantics.add(new Signature("numPick", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		outputSemantics.add(new Signature("numPlace", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		outputSemantics.add(new Signature("numMove", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		outputSemantics.add(new Signature("numLeftArm", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		outputSemantics.add(new Signature("numRightArm", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		outputSemantics.add(new Signature("totalDistance", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		outputSemantics.add(new Signature("avgDistance", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
		outputSemantics.add(new Signature("plan", Signature.Necessity.MUST, "NUM", "", new String [] {"ANY"}));
	}
	
	
	// constructor
	public PlanStatistics() {
		super(semantic, outputSemantics);
		name="PlanStatistics";
	}
	
	// method
	public void calculate() {
		// Every map is keyed by plan id; numEpisodes holds the episode value of the latest row
		// read for that plan, and the divisions below use that value as the episode count.
		HashMap<Integer, Integer> numEpisodes = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> move = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> pick = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> place = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> leftarm = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> rightarm = new HashMap<Integer, Integer>();
		HashMap<Integer, Double> distance = new HashMap<Integer, Double>();
		HashMap<Integer, Set<Integer>> involvedObjects = new HashMap<Integer, Set<Integer>>();
		
		// count all different values
		for (int group = 0; group < getNumGroups("startObject"); group++) {
			for (int line = 0; line < getNumRows("startObject", group); line++) {
				int plan = Integer.valueOf((getValue("plan", group, line)).toString());
				int episode = Integer.valueOf((getValue("episode", group, line)).toString());
				String startAction = (getValue("startAction", group, line)).toString();
				String endAction = (getValue("endAction", group, line)).toString();
				int startObject = Integer.valueOf((getValue("startObject", group, line)).toString());
				int startLeftArm = Integer.valueOf((getValue("startLeftArm", group, line)).toString());
				int startRightArm = Integer.valueOf((getValue("startRightArm", group, line)).toString());
				
				// The first row of a plan creates zeroed entries in all eight maps, so the get
				// calls below always find a key for that plan.
				if(!numEpisodes.containsKey(plan)){
					numEpisodes.put(plan, 0);
					move.put(plan, 0);
					pick.put(plan, 0);
					place.put(plan, 0);
					leftarm.put(plan, 0);
					rightarm.put(plan, 0);
					distance.put(plan, 0.0);
					involvedObjects.put(plan, new HashSet<Integer>());
				}
				numEpisodes.put(plan,episode);
				
				// Every row counts as one move, whatever its start and end actions.
				move.put(plan, move.get(plan)+1);
				
				// distance
				double startx = Double.valueOf((getValue("startX", group, line)).toString());
				double starty = Double.valueOf((getValue("startY", group, line)).toString());
				double endx = Double.valueOf((getValue("endX", group, line)).toString());
				double endy = Double.valueOf((getValue("endY", group, line)).toString());
				// Straight-line Euclidean distance between the start and end points, e.g. (0,0) to
				// (3,4) gives 5.0.
				double thisDistance = Math.sqrt(((endx-startx)*(endx-startx))+((endy-starty)*(endy-starty)));
				distance.put(plan, distance.get(plan) + thisDistance);
				
				if ("PICKUP".equals(startAction)) {
					pick.put(plan, pick.get(plan)+1);
					// Arm values are added only on rows whose start action is PICKUP, and their
					// numeric value is summed as it is.
					leftarm.put(plan, leftarm.get(plan)+startLeftArm);
					rightarm.put(plan, rightarm.get(plan)+startRightArm);
				}
				if ("PUTDOWN".equals(endAction)) {
					place.put(plan, place.get(plan)+1);
				}
				
				// The set keeps each distinct start object of the plan once, so its size is the
				// object count used as a divisor below.
				if(!involvedObjects.get(plan).contains(startObject)){
					involvedObjects.get(plan).add(startObject);
				}
			}
		}
		
		initOutputData();
		// Plans are looked up by ids 1 through the number of distinct plans seen, so plan values
		// are expected to run consecutively from 1.
		for (int plan = 1; plan <= numEpisodes.size(); plan++) {
			int row  = outputData.addRow(-1);
			outputData.setElement(row, 0, involvedObjects.get(plan).size()); // number of objects
			// E.g. 6 pickups, an episode value of 3 and 2 objects give 6 / (3 * 2) = 1.0; the
			// object count is at least 1, since each plan's first row adds its object.
			outputData.setElement(row, 1, (double)pick.get(plan)/(numEpisodes.get(plan)*(involvedObjects.get(plan).size()))); // number of pickup events per episode per object
			outputData.setElement(row, 2, (double)place.get(plan)/(numEpisodes.get(plan)*(involvedObjects.get(plan).size()))); // number of putdown events per episode and per object
			outputData.setElement(row, 3, (double)move.get(plan)/(numEpisodes.get(plan)*(involvedObjects.get(plan).size()))); // number of moves per episode and per object
			outputData.setElement(row, 4, (double)leftarm.get(plan)/(numEpisodes.get(plan)*(involvedObjects.get(plan).size()))); // number of moves with left arm per episode and per object
			outputData.setElement(row, 5, (double)rightarm.get(plan)/(numEpisodes.get(plan)*(involvedObjects.get(plan).size()))); // number of moves with right arm per episode and per object
			outputData.setElement(row, 6, distance.get(plan)/numEpisodes.get(plan)); // distance traveled per episode
			// Divides by all moves of the plan, e.g. a distance of 30 over 5 moves gives 30 / 5 = 6.0.
			outputData.setElement(row, 7, distance.get(plan)/move.get(plan)); // average distance traveled per moves within one episode
			outputData.setElement(row, 8, plan); // plan id 
			// Every output row gets the context of group 0, row 0, because each row sums up a
			// whole plan rather than one input row.
			outputData.setContext(getContext(0, 0));
		}
	}
}
