package de.tum.in.fipm.kipm.queryfeatures;

import static org.junit.Assert.*;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

/**
 * The WEKA query features run as the program runs them, on small, clearly separated data.
 */
public class WekaFeaturesTest {

	static final ContextData GAME = new ContextData("game1");

	/** A result with the columns ("name" numeric, "name:TXT" text) and the rows. */
	static QueryResult table(String columns, Object[]... rows) {
		QueryResult qr = new QueryResult();
		for (String c : columns.split(" "))
			qr.addColumn(c.replace(":TXT", ""), c.endsWith(":TXT") ? "TXT" : "NUM");
		for (Object[] r : rows) {
			int row = qr.addRow(-1);
			qr.setContext(GAME);
			for (int i = 0; i < r.length; i++)
				qr.setElement(row, i, r[i]);
		}
		return qr;
	}

	/** Maps every column of a result to the input of the same name. */
	static HashMap<String, int[]> map(HashMap<String, int[]> m, int result, QueryResult qr) {
		for (int c = 0; c < qr.getColumnCount(); c++)
			m.put(qr.getColumnName(c), new int[] { result, c });
		return m;
	}

	/** Two kinds of point, around (0,0) and (10,10), interleaved. */
	static QueryResult points() {
		return table("label:TXT x y", new Object[] { "a", 0.1, 0.2 }, new Object[] { "b", 10.1, 9.8 },
				new Object[] { "a", -0.2, 0.1 }, new Object[] { "b", 9.9, 10.2 }, new Object[] { "a", 0.0, -0.1 },
				new Object[] { "b", 10.2, 10.0 }, new Object[] { "a", 0.2, 0.0 }, new Object[] { "b", 9.8, 9.9 });
	}

	/** The label is the class, x and y the features. */
	static HashMap<String, int[]> classifierMapping() {
		HashMap<String, int[]> m = new HashMap<String, int[]>();
		m.put("class", new int[] { 0, 0 });
		m.put("feature", new int[] { 0, 1, 0, 2 });
		return m;
	}

	/** GeneralClassifier on points(), grouped by label so that group 1 holds the b rows. */
	static QueryResult classify(Map<String, String> parameters) {
		GeneralClassifier gc = new GeneralClassifier();
		gc.setParameters(parameters);
		return gc.calculateFeature(classifierMapping(), new int[][] { { 0 } }, points());
	}

	@Test
	public void generalClassifierTrainsSavesAndLabels() {
		File saved = new File("classifiers/weka.classifiers.bayes.BayesNet");
		saved.delete();
		QueryResult out = classify(new HashMap<String, String>());
		assertTrue(saved.exists());
		assertEquals(8, out.getRowCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(i < 4 ? "a" : "b", out.getElement(i, "class"));
			assertEquals(out.getElement(i, "class"), out.getElement(i, "classified"));
		}
		// a clusterer labels each row with the number of its cluster
		out = classify(Map.of("classifierName", "weka.clusterers.HierarchicalClusterer", "classifierParams", "-N 2"));
		assertTrue(new File("classifiers/weka.clusterers.HierarchicalClusterer").exists());
		for (int i = 0; i < 8; i++)
			assertEquals(i < 4 ? "0" : "1", out.getElement(i, "classified"));
	}

	@Test
	public void savedClassifierLabelsNewRows() {
		classify(new HashMap<String, String>());
		SavedClassifier sc = new SavedClassifier();
		sc.setParameters(Map.of("classifierFile", "classifiers/weka.classifiers.bayes.BayesNet"));
		QueryResult in = table("label:TXT x y", new Object[] { "?", 9.7, 10.3 }, new Object[] { "?", 0.3, -0.2 });
		QueryResult out = sc.calculateFeature(classifierMapping(), null, in);
		assertEquals(1.0, out.getElement(0, "classified"));
		assertEquals(0.0, out.getElement(1, "classified"));
		String[] d = out.getElement(1, "distribution").toString().replaceAll("[\\[\\]]", "").split(", ");
		assertTrue(Double.parseDouble(d[0]) > 0.9 && Double.parseDouble(d[1]) < 0.1);
	}

	/** X around 100 * (i % 6), id i, in two groups (column g). */
	@Test
	public void xClustererFindsSixGroups() {
		QueryResult in = table("X id g");
		for (int i = 0; i < 30; i++) {
			int row = in.addRow(-1);
			in.setElement(row, 0, 100.0 * (i % 6) + (i % 5) * 0.5);
			in.setElement(row, 1, i);
			in.setElement(row, 2, i / 15);
		}
		QueryResult out = new XClusterer().calculateFeature(map(new HashMap<String, int[]>(), 0, in),
				new int[][] { { 2 } }, in);
		HashSet<Object> clusters = new HashSet<Object>();
		for (int i = 0; i < 30; i++) {
			assertEquals(100.0 * (i % 6) + 1, (Double) out.getElement(i, "meanX"), 0.01);
			assertEquals(out.getElement(i % 6, "Cluster"), out.getElement(i, "Cluster"));
			assertEquals(i, out.getElement(i, "id"));
			clusters.add(out.getElement(i, "Cluster"));
		}
		assertEquals(6, clusters.size());
		XClusterer three = new XClusterer();
		three.setParameters(Map.of("numClusters", "3"));
		out = three.calculateFeature(map(new HashMap<String, int[]>(), 0, in), new int[][] { { 2 } }, in);
		clusters.clear();
		for (int i = 0; i < 30; i++)
			clusters.add(out.getElement(i, "Cluster"));
		assertEquals(3, clusters.size());
	}

	/** Points around (0,0), (10,5) and (20,10), wider the further right, in two groups. */
	@Test
	public void xyClustererFindsThreeGroupsAndTheirBorders() {
		QueryResult in = table("X Y id g");
		for (int i = 0; i < 30; i++) {
			int c = i % 3, row = in.addRow(-1);
			in.setElement(row, 0, 10.0 * c + (i % 4 - 1.5) * 0.2 * (c + 1));
			in.setElement(row, 1, 5.0 * c + (i % 5 - 2) * 0.1);
			in.setElement(row, 2, i);
			in.setElement(row, 3, i / 15);
		}
		XYClusterer xc = new XYClusterer();
		xc.setParameters(Map.of("numClusters", "3"));
		QueryResult out = xc.calculateFeature(map(new HashMap<String, int[]>(), 0, in), new int[][] { { 3 } }, in);
		for (int i = 0; i < 30; i++) {
			assertEquals(10.0 * (i % 3), (Double) out.getElement(i, "meanX"), 0.1);
			assertEquals(5.0 * (i % 3), (Double) out.getElement(i, "meanY"), 0.1);
			assertEquals(out.getElement(i % 3, "Cluster"), out.getElement(i, "Cluster"));
			assertEquals(i, out.getElement(i, "id"));
		}
		// the borders along X lie in the gaps between the groups
		float[] borders = xc.getClusterBorders();
		assertEquals(2, borders.length);
		assertTrue(borders[0] > 0.3 && borders[0] < 9.4 && borders[1] > 10.6 && borders[1] < 19.1);
		xc.setParameters(Map.of("numClusters", "2"));
		xc.calculateFeature(map(new HashMap<String, int[]>(), 0, in), new int[][] { { 3 } }, in);
		assertEquals(1, xc.getClusterBorders().length);
	}

	/**
	 * The robot, its becx/becy joints with it, goes to and fro between (0,0) and (10,0) in steps of
	 * 5 (at time 3 by (5,5)), one step a time unit, plan 1 up to time 16, then plan 2; the 16
	 * actions at times 2, 4, .. alternate PICKUP of object 32 at (10,0) and PUT of object 35 at
	 * (0,0), the last eight with the right arm.
	 */
	static QueryResult[] trajectory() {
		QueryResult rob = table("robX robY robAZ robTime robPlan robEpisode");
		for (String j : ActionPlaceDataWithPose.jointnames)
			rob.addColumn(j, "NUM");
		Random r = new Random(1);
		for (int t = 0; t <= 32; t++) {
			int row = rob.addRow(-1);
			rob.setContext(GAME);
			double n = t % 2 == 0 ? 0.1 : 0, x = 5.0 * (2 - Math.abs(t % 4 - 2)) + n * r.nextGaussian();
			double y = n * r.nextGaussian() + (t == 3 ? 5 : 0);
			Object[] v = { x, y, 0.0, (long) t, t <= 16 ? 1 : 2, 7, x, y };
			for (int c = 0; c < rob.getColumnCount(); c++)
				rob.setElement(row, c, c < v.length ? v[c] : 1.0);
		}
		QueryResult obj = table("objID objAction:TXT objTime objLeftArm objRightArm");
		for (int a = 1; a <= 16; a++) {
			Object[] v = { a % 2 == 1 ? 32 : 35, a % 2 == 1 ? "PICKUP" : "PUT", 2 * a, 1, a > 8 ? 1 : 0 };
			int row = obj.addRow(-1);
			for (int c = 0; c < v.length; c++)
				obj.setElement(row, c, v[c]);
		}
		return new QueryResult[] { rob, obj };
	}

	/** In two groups (plan, arm), the last action comes after the last sample. */
	static QueryResult segment(QueryFeature f, boolean twoGroups) {
		QueryResult[] in = trajectory();
		if (twoGroups)
			in[1].setElement(15, "objTime", 33);
		return f.calculateFeature(map(map(new HashMap<String, int[]>(), 0, in[0]), 1, in[1]),
				twoGroups ? new int[][] { { 4 }, { 4 } } : null, in);
	}

	@Test
	public void trajectorySegmCutsAtActionsAndSavesTheClusterer() {
		File saved = new File("classifiers/trajectoryClusterer");
		saved.delete();
		QueryResult out = segment(new TrajectorySegm(), false);
		assertTrue(saved.exists());
		// segments 0 (STARTUP), 8 (plan 1 to 2) and 16 (SHUTDOWN) span two plans and are dropped
		assertEquals(14, out.getRowCount());
		for (int i = 0; i < 14; i++) {
			int k = i < 7 ? i + 1 : i + 2;
			assertEquals(2L * k, out.getElement(i, "startTime"));
			assertEquals(2L * k + 2, out.getElement(i, "endTime"));
			assertEquals(k % 2 == 1 ? "PICKUP" : "PUT", out.getElement(i, "startAction"));
			assertEquals(k % 2 == 1 ? 35 : 32, out.getElement(i, "endObject"));
			assertEquals(k <= 8 ? 1 : 2, out.getElement(i, "plan"));
			assertEquals(k == 1 ? 14.1 : 10.0, (Double) out.getElement(i, "distance"), 0.5);
			assertEquals(out.getElement(0, k % 2 == 1 ? "startCluster" : "endCluster"), out.getElement(i, "startCluster"));
			assertNotEquals(out.getElement(i, "startCluster"), out.getElement(i, "endCluster"));
			assertEquals(GAME, out.getContext(i));
		}
	}

	@Test
	public void savedTrajectorySegmLabelsWithTheSavedClusterer() {
		QueryResult trained = segment(new TrajectorySegm(), false);
		QueryResult out = segment(new SavedTrajectorySegm(), false);
		assertEquals(17, out.getRowCount());
		assertEquals("STARTUP", out.getElement(0, "startAction"));
		assertEquals("SHUTDOWN", out.getElement(16, "endAction"));
		for (int k = 0; k < 17; k++) {
			Object place = trained.getElement(0, k % 2 == 1 ? "startCluster" : "endCluster");
			assertEquals(place, out.getElement(k, "startCluster"));
			assertEquals(GAME, out.getContext(k));
			assertEquals(k < 9 ? (k == 0 ? 0 : 1) : 2, out.getElement(k, "plan"));
		}
	}

	@Test
	public void actionPlaceDataWithPoseNamesEachActionAndItsPlace() {
		QueryResult out = segment(new ActionPlaceDataWithPose(), false);
		assertEquals(16, out.getRowCount());
		for (int i = 0; i < 16; i++) {
			boolean pick = i % 2 == 0;
			assertEquals("sit" + (i + 1), out.getElement(i, "sit"));
			assertEquals(pick ? "DinnerPlate" : "Cup", out.getElement(i, "object"));
			assertEquals((pick ? "PickingUpAnObject" : "PuttingDownAnObject") + (i / 2 + 1), out.getElement(i, "action"));
			assertEquals(i < 8 ? "SttBreakfast-StackPlates" : "SttBreakfast-DefaultPlates", out.getElement(i, "plan"));
			assertEquals(pick ? 10.0 : 0.0, (Double) out.getElement(i, "ellipse_meanx"), 0.2);
			assertEquals("P" + out.getElement(i, "cluster"), out.getElement(i, "place"));
			assertEquals(out.getElement(i % 2, "place"), out.getElement(i, "place"));
			assertEquals(out.getElement(i, "becx"), out.getElement(i, "robX"));
		}
		assertNotEquals(out.getElement(0, "place"), out.getElement(1, "place"));
	}

	/**
	 * 16 poses, one a time unit from time 1: the pelvis at (1,1) and then from row 8 at (4,1); the
	 * left hand at cupboard 0 until row 8; the right hand at the dishwasher, moving 0.01 along x a
	 * time unit. A door opens at 2.5 and closes at 5.5; a cup is picked up at 1.5 and put down at
	 * 4.5.
	 */
	/** Two groups give the segments and places of one; the last action takes the last sample. */
	@Test
	public void segmentersTakeTheActionsOfAllGroups() {
		for (QueryFeature f : new QueryFeature[] { new TrajectorySegm(), new SavedTrajectorySegm(),
				new ActionPlaceDataWithPose() }) {
			QueryResult one = segment(f, false), two = segment(f, true);
			assertEquals(one.getRowCount(), two.getRowCount());
			for (int r = 0; r < one.getRowCount(); r++)
				for (int c = 0; c < one.getColumnCount(); c++)
					assertEquals(one.getElement(r, c), two.getElement(r, c));
		}
	}

	@Test
	public void humanTrajSegmenterDescribesEachPose() {
		QueryResult pose = table("time b21_x b21_y lefthand:TXT righthand:TXT trunk:TXT");
		for (String j : HumanTrajSegmenter.jointnames)
			pose.addColumn(j, "NUM");
		Random r = new Random(1);
		for (int i = 0; i < 16; i++) {
			int row = pose.addRow(-1);
			pose.setContext(GAME);
			double x = i < 8 ? 1.0 : 4.0;
			Object[] v = { i + 1.0, x + 0.1 * r.nextGaussian(), 1.0 + 0.1 * r.nextGaussian(), "lh", "rh", "tr" };
			for (int c = 0; c < pose.getColumnCount(); c++)
				pose.setElement(row, c, c < v.length ? v[c] : 1.0);
			pose.setElement(row, "becx", x);
			pose.setElement(row, "firx", 0.55 + 0.01 * i);
			pose.setElement(row, "firy", 2.78);
			pose.setElement(row, "firz", 0.8);
			if (i < 8) {
				pose.setElement(row, "filx", 0.365);
				pose.setElement(row, "fily", 3.3945);
				pose.setElement(row, "filz", 1.77);
			}
		}
		QueryResult doors = table("door_time door_name:TXT door_type", new Object[] { 2.5, "cupboard0", 1 },
				new Object[] { 5.5, "cupboard0", -1 });
		QueryResult entities = table("entity_time entity_goal:TXT entity_type:TXT", new Object[] { 1.5, "PICKUP", "Cup" },
				new Object[] { 4.5, "PUTDOWN", "Cup" });
		HashMap<String, int[]> m = map(map(map(new HashMap<String, int[]>(), 0, pose), 1, doors), 2, entities);
		QueryResult out = new HumanTrajSegmenter().calculateFeature(m, null, pose, doors, entities);
		for (int i = 0; i < 16; i++) {
			double t = i + 1;
			// the pelvis moves 3 from row 7 to 8; the first row is measured from the origin
			assertEquals(i == 8 ? 300.0 : 0.0, ((Number) out.getElement(i, "BECXvel")).doubleValue(), 1e-6);
			assertEquals(i == 0 || i == 8 ? "true" : "false", out.getElement(i, "aboveVelThreshold"));
			assertEquals(i == 0 ? 0.0 : 0.01, (Double) out.getElement(i, "FIRXvel"), 1e-6);
			assertEquals("false", out.getElement(i, "aboveFIRVelThreshold"));
			assertEquals("dishwasher", out.getElement(i, "rightHandAt"));
			assertEquals("true", out.getElement(i, "handAtDishwasher"));
			assertEquals(i < 8 ? "cupboard0" : "null", out.getElement(i, "leftHandAt"));
			assertEquals(i < 8 ? "true" : "false", out.getElement(i, "handAtCupboard0"));
			assertEquals(out.getElement(i < 8 ? 0 : 8, "place"), out.getElement(i, "place"));
			assertEquals(t > 2.5 && t < 5.5 ? "open_cupboard0" : "null", out.getElement(i, "doors"));
			assertEquals(t > 1.5 && t < 4.5 ? "PICKUP_Cup" : "null", out.getElement(i, "carrying"));
			assertEquals("tr", out.getElement(i, "trunk"));
		}
		assertTrue(out.getElement(0, "place").toString().startsWith("P"));
		assertNotEquals(out.getElement(0, "place"), out.getElement(8, "place"));
	}
}
