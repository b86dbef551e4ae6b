/*
 * Drives the pose, trajectory, diagram, isomap and confusion matrix modules through setData with
 * hand-built query results, then checks the frames, pixels and values they end up with. poses
 * builds pose tables whose row layout the tests rely on. byName turns a module's input semantics
 * into a column mapping. paint renders a component at its preferred size so that single pixels can
 * be read back through at. Each test calls setData before it reads any frame, item or pixel.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import static de.tum.in.fipm.kipm.gui.visualisation.KitchenVisualisationsTest.at;
import static de.tum.in.fipm.kipm.gui.visualisation.KitchenVisualisationsTest.table;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.kipm.gui.visualisation.applets.ConfusionMatrixApplet;
import de.tum.in.fipm.kipm.gui.visualisation.applets.IsomapAppletTest;
import de.tum.in.fipm.kipm.gui.visualisation.applets.KitchenVisApplet;
import de.tum.in.fipm.kipm.gui.visualisation.items.Item;
import de.tum.in.fipm.kipm.gui.visualisation.items.StorageFacility;
import fipm.data.QueryAnalysisTask;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSlider;

import org.junit.Test;

/**
 * The pose, trajectory, isomap and confusion matrix modules given data as query results.
 */
public class PoseVisualisationsTest {

	/**
	 * POSE carries no alpha byte and is compared with pixels read through at, while GRAY, RED and
	 * BLUE hold a full alpha and are compared with what Item.getColor returns.
	 */
	static final int POSE = 0x377EB8, GRAY = 0xFFBEBEBE, RED = 0xFFFF0000, BLUE = 0xFF0000FF;
	/**
	 * Column header fragment built once from KitchenVisApplet.JOINTS: each joint adds three names
	 * ending in x, y and z, each preceded by a space so the fragment can follow "action" directly.
	 */
	static String joints = "";
	static {
		for (String j : KitchenVisApplet.JOINTS)
			joints += " " + j + "x " + j + "y " + j + "z";
	}

	/**
	 * Poses of episode 1, 0.5 s apart, with the extra columns of each row: every joint of pose k
	 * at (1 + k, 2, 1) m but the right fingertip at (1 + k, 1.5, 1).
	 */
	static QueryResult poses(String extra, Object[]... rows) {
		// Each row holds episode, time, instance and action in columns 0 to 3, the 84 joint
		// coordinates in columns 4 to 87 and the extra values from column 88 on; the hard-coded 84
		// has to equal three times the number of joints for the header and the rows to line up.
		Object[][] all = new Object[rows.length][];
		for (int k = 0; k < rows.length; k++) {
			Object[] r = all[k] = new Object[88 + rows[k].length];
			r[0] = 1;
			r[1] = 0.5 * k;
			r[2] = k;
			r[3] = "a" + k;
			// Coordinate i is x when i % 3 is 0, z when it is 2 and y otherwise; i == 82 is the y
			// of the joint in columns 85 to 87, so for k = 2 that joint sits at (3, 1.5, 1) and
			// the others at (3, 2, 1). The mixed int and double branches make every value a Double
			// by numeric promotion.
			for (int i = 0; i < 84; i++)
				r[4 + i] = i % 3 == 0 ? 1 + k : i % 3 == 2 ? 1 : i == 82 ? 1.5 : 2;
			System.arraycopy(rows[k], 0, r, 88, rows[k].length);
		}
		return table("episode_nr time instance_nr action" + joints + extra, all);
	}

	/**
	 * Builds the column mapping for module v from its input semantics and the given results,
	 * passing an empty map of extra names; the diagram test passes its own map instead.
	 */
	static HashMap<String, int[]> byName(de.tum.in.fipm.base.data.IQueryDataInput v, QueryResult... r) {
		return QueryAnalysisTask.mapByName(v.getInputSemantics(), new HashMap<String, List<String>>(), r);
	}

	static BufferedImage paint(JComponent c) {
		// A new component has zero size and BufferedImage rejects a zero width or height, so the
		// size is set first.
		c.setSize(c.getPreferredSize());
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(img.createGraphics());
		return img;
	}

	@Test
	public void humanPoseVisPlaysOneFrameARow() {
		HumanPoseVis v = new HumanPoseVis();
		// Three rows with no extra columns give three frames at times 0, 0.5 and 1 s.
		QueryResult r = poses("", new Object[0], new Object[0], new Object[0]);
		v.setData(byName(v, r), new int[][] { {} }, r);
		assertEquals(3, v.embedded.getNumFrames());
		// Moving the slider to 1 and then firing the video's action is expected to land on frame
		// 2, one past the slider position.
		for (Component c : v.video.getComponents())
			if (c instanceof JSlider)
				((JSlider) c).setValue(1);
		v.video.actionPerformed(null);
		assertEquals(2, v.embedded.getFrame());
		BufferedImage img = paint(v.embedded);
		// At frame 2 every joint has x = 3 and frame 1 had x = 2, so finding the pose at (300,
		// 200) but not at (200, 200) shows the view moved on.
		assertEquals(POSE, at(img, v, 300, 200));
		assertNotEquals(POSE, at(img, v, 200, 200));
		// a pose time with a decimal part, a coordinate without a value
		r = poses(" pose_time", new Object[] { 0.0 }, new Object[] { 1.5 });
		// Column 7 is the x of the second joint (coordinate index 3); leaving it null checks how a
		// missing value is read.
		r.setElement(1, 7, null);
		v.setData(byName(v, r), new int[][] { {} }, r);
		assertEquals(2, v.embedded.getNumFrames());
		// The second pose is expected to hold 0 at index 5 rather than failing on the null.
		assertEquals(0, v.embedded.bodyPoseSeq.getPose(1)[5], 0);
	}

	@Test
	public void ellipseJointTrajVisShowsTheFirstPose() {
		EllipseJointTrajVis v = new EllipseJointTrajVis();
		QueryResult r = poses("", new Object[0], new Object[0]);
		v.setData(byName(v, r), new int[][] { {} }, r);
		// Two rows give two frames; the first pose, at x = 1, is expected at (100, 200).
		assertEquals(2, v.embedded.getNumFrames());
		assertEquals(POSE, at(paint(v.embedded), v, 100, 200));
	}

	@Test
	public void jointTrajectoriesOpenDoorsAndCarryObjectsInTheRightHand() {
		JointTrajectories v = new JointTrajectories();
		Object[] none = new Object[0];
		// Six rows give frames 0 to 5 in 0.5 s steps, so a time t falls on frame 2t.
		QueryResult poses = poses("", none, none, none, none, none, none);
		// One door event at 0.5 s (frame 1) names door3; the test reads its effect from the item
		// cupboard1.
		QueryResult doors = table("Dtime Depisode Dtype DdoorName", new Object[] { 0.5, 1, 1, "door3" });
		// The cup is picked at 1 s (frame 2) and put at 2 s (frame 4); the plate is only put, at
		// 0.5 s (frame 1).
		QueryResult objects = table("OMident OMtype OMgoal OMepisode OMtime OMx OMy OMz",
				new Object[] { "cup", "Cup", "PICK", 1, 1, 1, 1, 1 }, new Object[] { "cup", "Cup", "PUT", 1, 2, 3, 3, 0.8 },
				new Object[] { "plate", "DinnerPlate", "PUT", 1, 0.5, 4, 1, 1 });
		v.setData(byName(v, poses, doors, objects), new int[][] { {}, {}, {} }, poses, doors, objects);

		StorageFacility door = (StorageFacility) v.embedded.getItem("cupboard1");
		float[] openness = new float[6];
		for (int f = 0; f < 6; f++)
			openness[f] = door.getOpeness(f);
		// Openness is expected to be 0 before the event, 0.5 at its frame and 1 from the next
		// frame on.
		assertArrayEquals(new float[] { 0, 0.5f, 1, 1, 1, 1 }, openness, 1e-6f);
		// open, the door stands out of the cupboard's front (150, 392) into the room
		assertEquals(0xFFFFFF, at(paint(v.embedded), v, 178, 360));
		v.embedded.setFrame(2);
		assertEquals(0x8B4513, at(paint(v.embedded), v, 178, 360));

		Item cup = (Item) v.embedded.getItem("cup");
		// Positions are in hundredths of the input metres: before the pick the cup rests at (1, 1,
		// 1) m; at frame 3 it follows the right fingertip at (4, 1.5, 1) m; after the put it stays
		// at (3, 3, 0.8) m.
		assertArrayEquals(new float[] { 100, 100, 100 }, cup.getPosition(1), 1e-3f);
		assertArrayEquals(new float[] { 400, 150, 100 }, cup.getPosition(3), 1e-3f);
		assertArrayEquals(new float[] { 300, 300, 80 }, cup.getPosition(5), 1e-3f);
		Item plate = (Item) v.embedded.getItem("plate");
		int[] colours = new int[6];
		for (int f = 0; f < 6; f++)
			colours[f] = cup.getColor(f);
		// The cup is red from its pick frame up to the frame before its put, and gray otherwise.
		assertArrayEquals(new int[] { GRAY, GRAY, RED, RED, GRAY, GRAY }, colours);
		// put down before it was picked up
		assertEquals(GRAY, plate.getColor(0));
		// A put with no earlier pick is expected to turn the plate blue at its frame.
		assertEquals(BLUE, plate.getColor(1));
	}

	@Test
	public void diagramHoldsTheCurvesAndLabels() {
		JointTrajectoriesDiagram v = new JointTrajectoriesDiagram();
		// The extras p1, p2 and hand land in columns 88 to 90; the third row's p2 is null.
		QueryResult r = poses(" p1 p2 hand", new Object[] { 0, 5, "take" }, new Object[] { 2, 5, "take" },
				new Object[] { 1, null, "put" }, new Object[] { 0, 5, "put" });
		// The mapping is given explicitly: two PLOT_Y columns make two curves, and all three bands
		// read the hand column.
		HashMap<String, List<String>> columns = new HashMap<String, List<String>>();
		columns.put("EPISODE_NR", Arrays.asList("episode_nr"));
		columns.put("TIME", Arrays.asList("time"));
		columns.put("PLOT_Y", Arrays.asList("p1", "p2"));
		for (String band : new String[] { "LEFTHAND", "RIGHTHAND", "TRUNK" })
			columns.put(band, Arrays.asList("hand"));
		v.setData(QueryAnalysisTask.mapByName(v.getInputSemantics(), columns, r), new int[][] { {} }, r);
		assertEquals(2, v.diagram.curves.size());
		// curves.get(c)[row] holds the point of curve c for that row; row 3 has time 0.5 * 3 =
		// 1.5.
		assertEquals(2, v.diagram.curves.get(0)[1].y, 0);
		assertEquals(5, v.diagram.curves.get(1)[3].y, 0);
		assertEquals(1, v.diagram.curves.get(0)[2].y, 0);
		assertEquals(1.5f, v.diagram.curves.get(0)[3].time, 0);
		// labels[2][2] is expected to read row 2's hand value.
		assertEquals("put", v.diagram.labels[2][2]);
		// two groups, the later one longer: one point and label a row, in order
		r = poses(" p1 p2 hand g", new Object[] { 0, 5, "take", 1 }, new Object[] { 2, 5, "take", 2 },
				new Object[] { 1, null, "put", 2 });
		v.setData(QueryAnalysisTask.mapByName(v.getInputSemantics(), columns, r), new int[][] { { 91 } }, r);
		assertEquals(0, v.diagram.curves.get(0)[0].y, 0);
		assertEquals(1, v.diagram.curves.get(0)[2].y, 0);
		// Row 2's null p2 leaves no point in the second curve.
		assertEquals(null, v.diagram.curves.get(1)[2]);
		assertArrayEquals(new String[] { "take", "take", "put" }, v.diagram.labels[0]);
	}

	@Test
	public void isomapFollowsTheKitchenViewsFrameOnAKey() {
		JointTrajectoriesIsomap m = new JointTrajectoriesIsomap();
		// The extra x, y and z columns place frames 0, 1 and 2 at (0,0,0), (1,0,0) and (1,1,0).
		QueryResult r = poses(" x y z", new Object[] { 0, 0, 0 }, new Object[] { 1, 0, 0 }, new Object[] { 1, 1, 0 });
		m.setData(byName(m, r), new int[][] { {} }, r);
		// A right-arrow key press is handed to every key listener of the module; it is expected to
		// be consumed and to move the kitchen view to frame 1.
		KeyEvent right = new KeyEvent(m, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : m.getKeyListeners())
			l.keyPressed(right);
		assertTrue(right.isConsumed());
		assertEquals(1, m.kitchen.getFrame());
		m.isomap.setSize(200, 200);
		// Frame 1's point (1, 0) is expected where IsomapAppletTest's square puts that point in a
		// 200 by 200 view, at (180, 180).
		assertArrayEquals(new int[] { 180, 180 }, IsomapAppletTest.mark(m.isomap));
	}

	/** the view of the confusion matrix module, showing what it was given */
	static class Probe extends ConfusionMatrixApplet {
		private static final long serialVersionUID = 1L;

		/**
		 * These accessors read the classes and counts fields inherited from ConfusionMatrixApplet,
		 * so the test can see what ConfusionMatrixVis handed over.
		 */
		String[] classes() {
			return classes;
		}

		int[][] counts() {
			return counts;
		}
	}

	@Test
	public void confusionMatrixVisCountsActualAgainstClassified() {
		ConfusionMatrixVis v = new ConfusionMatrixVis();
		Probe p = new Probe();
		// The probe replaces the embedded view before setData, so the data lands where the test
		// can read it.
		v.embedded = p;
		QueryResult r = table("class classified", new Object[] { "b", "a" }, new Object[] { "a", "a" },
				new Object[] { "b", "b" }, new Object[] { "c", "b" }, new Object[] { "b", "a" });
		// Classes come out sorted, rows count actual classes and columns count classified ones:
		// actual b is classified a twice and b once, giving { 2, 1, 0 }.
		v.setData(byName(v, r), new int[][] { {} }, r);
		assertArrayEquals(new String[] { "a", "b", "c" }, p.classes());
		assertArrayEquals(new int[][] { { 1, 0, 0 }, { 2, 1, 0 }, { 0, 1, 0 } }, p.counts());
	}
}
