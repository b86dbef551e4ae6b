/*
 * Tests the kitchen visualisation modules by building a small query result, mapping each module
 * input to the column of the same name, painting the module's embedded view into an 800 by 600
 * image and reading pixel colours at kitchen positions. Every row carries a context for sample
 * episode 1 whose plFile names a Prolog knowledge base. BoxVis uses that knowledge base, and one
 * test also queries it directly through SWIPrologInterface.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation;
import de.tum.in.fipm.kipm.gui.visualisation.items.Cup;
import fipm.data.QueryAnalysisTask;
import fipm.xProlog.SWIPrologInterface;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * Each kitchen module given data as a query result, painted into an image.
 */
public class KitchenVisualisationsTest {

	/**
	 * The episode 1 knowledge base, set as the plFile of every row and also queried directly in
	 * the BoxVis test.
	 */
	static final String KB = "src/main/resources/prolog/episode1.pl";
	/**
	 * RGB values that the pixel checks compare against once the alpha byte is masked off.
	 */
	static final int RED = 0xFF0000, STORAGE = 0xD2BE96;

	/** a result of these columns and rows, all of the sample episode 1 */
	static QueryResult table(String columns, Object[]... rows) {
		QueryResult r = new QueryResult();
		for (String c : columns.split(" "))
			r.addColumn(c, "TXT");
		// One context is shared by all rows, so every row refers to the same episode.
		ContextData game = new ContextData("episode1");
		game.setParameter("plFile", KB);
		for (Object[] row : rows) {
			// addRow returns the index of the new row, and that index is used to fill the row's
			// cells.
			int i = r.addRow(-1);
			for (int c = 0; c < row.length; c++)
				r.setElement(i, c, row[c]);
			r.setContext(game);
		}
		return r;
	}

	/** gives the module the result, each input mapped to its column, and paints its view */
	static BufferedImage show(KitchenVisualisation v, QueryResult r) {
		// mapByName with an empty map of overrides pairs each of the module's inputs with the
		// result column of the same name.
		v.setData(QueryAnalysisTask.mapByName(v.getInputSemantics(), new HashMap<String, List<String>>(), r),
				new int[][] { {} }, r);
		// The view is sized before painting, because a Swing component that was never laid out has
		// zero size.
		v.embedded.setSize(v.embedded.getPreferredSize());
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		v.embedded.paint(img.createGraphics());
		return img;
	}

	/** the colour (RGB) drawn at x, y cm of the kitchen */
	static int at(BufferedImage img, KitchenVisualisation v, double x, double y) {
		// The view transform maps kitchen centimetres to image pixels; the mask drops the alpha
		// byte that getRGB returns.
		Point2D p = v.embedded.getViewTransform().transform(new Point2D.Double(x, y), null);
		return img.getRGB((int) p.getX(), (int) p.getY()) & 0xFFFFFF;
	}

	@Test
	public void pointVisDrawsPointsInTheirColours() {
		PointVis v = new PointVis();
		BufferedImage img = show(v, table("point_pos_x point_pos_y point_color", new Object[] { 1, 1, 0 },
				new Object[] { "2.5", "3", 1 }));
		assertEquals(0x317040, at(img, v, 100, 100));
		assertEquals(0x4536C0, at(img, v, 250, 300));
		// With no color column, the point is drawn in RED.
		img = show(v, table("point_pos_x point_pos_y", new Object[] { 1, 1 }));
		assertEquals(RED, at(img, v, 100, 100));
	}

	@Test
	public void ellipseVisDrawsEllipsesInTheColourSequence() {
		EllipseVis v = new EllipseVis();
		BufferedImage img = show(v, table("ellipse_pos_x ellipse_pos_y ellipse_var_x ellipse_var_y",
				new Object[] { 1, 1, 0.3, 0.2 }, new Object[] { 4, 2, 0.5, 0.3 }));
		assertEquals(0xE41A1C, at(img, v, 100, 100));
		assertEquals(0x377EB8, at(img, v, 400, 200));
		// Positions are in metres and are drawn 100 times larger in centimetres, so the second
		// ellipse is centred at 400, 200; with ellipse_var_x 0.5 its outline falls 50 cm to the
		// left, and 40 cm to the left, inside it, stays white.
		assertNotEquals(0xFFFFFF, at(img, v, 400 - 50, 200));
		assertEquals(0xFFFFFF, at(img, v, 400 - 40, 200));
	}

	@Test
	public void objectVisMakesItemsOfKnownClasses() {
		ObjectVis v = new ObjectVis();
		// Classes can be given short or as a quoted full name; Box matches no known class, so no
		// item is made for box1.
		BufferedImage img = show(v, table("object objectclass Objectx Objecty", new Object[] { "cup1", "Cup", 2.25, 1.05 },
				new Object[] { "plate1", "'http://example.org/kitchen#DinnerPlate'", 3.5, 1 },
				new Object[] { "box1", "Box", 4, 1 }));
		assertEquals(Cup.class, v.embedded.getItem("cup1").getClass());
		assertEquals(RED, at(img, v, 225, 105));
		assertEquals(RED, at(img, v, 350 + 12, 100));
		assertNull(v.embedded.getItem("box1"));
		// A color column sets the colour from its ARGB value, and the new data replaces the old,
		// so cup1's earlier spot is white again.
		img = show(v, table("object objectclass Objectx Objecty color", new Object[] { "cup1", "Cup", 1, 1, 0xFF0000FF }));
		assertEquals(0x0000FF, at(img, v, 100, 100));
		assertEquals(0xFFFFFF, at(img, v, 225, 105));
		// without classes only the kitchen's own items are there to colour
		img = show(v, table("object", new Object[] { "box1" }, new Object[] { "cupboard1" }));
		// Only cupboard1, an item of the kitchen itself, is coloured; box1 matches nothing.
		assertEquals(RED, at(img, v, 150, 420));
	}

	@Test
	public void boxVisHighlightsObjectsByNameAndByClassThroughProlog() {
		BoxVis v = new BoxVis();
		BufferedImage img = show(v, table("query_object query_objectclass",
				new Object[] { "'http://example.org/kitchen#drawer0'", "http://example.org/kitchen#Cupboard" }));
		// The object named directly and every object of the given class, found through Prolog, are
		// drawn in RED, while the item at 210, 420 keeps STORAGE.
		assertEquals(RED, at(img, v, 90, 420));
		assertEquals(RED, at(img, v, 150, 420));
		assertEquals(RED, at(img, v, 30, 180));
		assertEquals(STORAGE, at(img, v, 210, 420));
		img = show(v, table("query_objectclass", new Object[] { "http://example.org/kitchen#Cup" }));
		// No kitchen item at 150, 420 is of class Cup, so it keeps STORAGE.
		assertEquals(STORAGE, at(img, v, 150, 420));
		assertEquals("'http://example.org/kitchen#cup1'",
				SWIPrologInterface.executeQuery("rdf_has(O, rdf:type, kitchen:'Cup')", KB).getElement(0, 0));
		// A goal with a syntax error makes swipl fail, so executeQuery returns a result without
		// columns.
		assertFalse(SWIPrologInterface.executeQuery("rdf_has(O, rdf:type", KB).columnExist("O"));
	}

	@Test
	public void actionSequenceVisMarksTheChosenEpisode() {
		ActionSequenceVis v = new ActionSequenceVis();
		// Episode 1 is chosen: its two actions are drawn at their positions in the first two
		// sequence colours, and the episode 2 action at 400, 200 is left white.
		v.setParameters(Collections.singletonMap("Episode", "1"));
		BufferedImage img = show(v, table("episode_nr goal type ent_pos_x ent_pos_y ent_pos_z b21_pos_x b21_pos_y timestep"
				+ " episode_traj point_traj_x point_traj_y", new Object[] { 1, "PICK", "Cup", 2.25, 1.05, 0.9, 2.2, 1.8, 2, 1, 1, 1 },
				new Object[] { 2, "PUT", "Cup", 4, 2, 0.9, 4, 3, 3, 2, 1, 3 },
				new Object[] { 1, "PUT", "Cup", 2.55, 1.45, 0.75, 3, 1.5, 4, 1, 3, 1 }));
		assertEquals(0xE41A1C, at(img, v, 225, 105));
		assertEquals(0x377EB8, at(img, v, 255, 145));
		assertEquals(0xFFFFFF, at(img, v, 400, 200));
		assertEquals(0x377EB8, at(img, v, 200, 100));
		assertNotNull(v.embedded.getItem("cupboard1"));
	}
}
