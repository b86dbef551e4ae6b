/*
 * Builds an isomap view of the unit square from a query feature and checks which pixel its red
 * mark takes for a frame, and that a trajectory file replaces the points. square sets the view's
 * size before init and feeds the data through readData; mark paints a fresh image on each call.
 */
package de.tum.in.fipm.kipm.gui.visualisation.applets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class IsomapAppletTest {

	/** the square (0,0) (1,0) (1,1) (0,1), drawn into 200 x 200 with a margin of 20 */
	private static IsomapApplet square() {
		QueryResult r = new QueryResult();
		// Columns are added in the order y, x, z, so the mapping below reaches x through column 1
		// and y through column 0 rather than by position.
		for (String c : new String[] { "y", "x", "z" })
			r.addColumn(c, "NUM");
		float[][] xy = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
		for (float[] p : xy) {
			int row = r.addRow(-1);
			r.setElement(row, "x", p[0]);
			r.setElement(row, "y", p[1]);
			r.setElement(row, "z", 0.5f);
		}
		QueryFeatureData data = new QueryFeatureData(Arrays.asList(new Signature("x", true, "NUM", ""),
				new Signature("y", true, "NUM", ""), new Signature("z", true, "NUM", "")));
		HashMap<String, int[]> mapping = new HashMap<String, int[]>();
		// Each entry is { result index, column index }.
		mapping.put("x", new int[] { 0, 1 });
		mapping.put("y", new int[] { 0, 0 });
		mapping.put("z", new int[] { 0, 2 });
		data.setData(mapping, new int[][] { {} }, r);
		IsomapApplet isomap = new IsomapApplet();
		isomap.setWidth(200);
		isomap.setHeight(200);
		isomap.init();
		isomap.readData(data, "x", "y", "z");
		return isomap;
	}

	/** the centre of the red mark */
	public static int[] mark(IsomapApplet isomap) {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		isomap.paint(img.getGraphics());
		int n = 0, sx = 0, sy = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				if (img.getRGB(x, y) == 0xffff0000) {
					n++;
					sx += x;
					sy += y;
				}
		// The mark's centre is the rounded mean of all pure red pixels, or null when none is
		// drawn.
		return n == 0 ? null : new int[] { Math.round((float) sx / n), Math.round((float) sy / n) };
	}

	@Test
	public void marksThePointOfTheFrame() {
		IsomapApplet isomap = square();
		isomap.setFrame(1);
		// Point (1, 0) at frame 1 maps to (180, 180) and (0, 1) at frame 3 maps to (20, 20): x
		// runs from 20 to 180 left to right and y from 180 up to 20. Frame 4 lies past the four
		// points, so no mark is drawn.
		assertArrayEquals(new int[] { 180, 180 }, mark(isomap));
		isomap.setFrame(3);
		assertArrayEquals(new int[] { 20, 20 }, mark(isomap));
		isomap.setFrame(4);
		assertEquals(null, mark(isomap));
	}

	@Test
	public void readsATrajectoryFile() throws Exception {
		File f = File.createTempFile("latent", ".asc");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// A tab, a blank line and leading spaces are mixed in; the file's third point, (1, 1), is
		// expected at frame 2.
		w.write("0 0 0\n1\t0 0\n\n  1 1 0\n");
		w.close();
		IsomapApplet isomap = square();
		isomap.readTrajectory(f);
		isomap.setFrame(2);
		assertArrayEquals(new int[] { 180, 20 }, mark(isomap));
	}
}
