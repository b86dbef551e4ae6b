/*
 * Paints a two-class confusion matrix into an image and checks that each cell's brightness falls
 * as its count rises, with actual classes as rows.
 */
package de.tum.in.fipm.kipm.gui.visualisation.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ConfusionMatrixAppletTest {

	@Test
	public void cellsAreShadedByCountWithActualClassesAsRows() {
		ConfusionMatrixApplet m = new ConfusionMatrixApplet();
		m.init();
		m.setSize(300, 300);
		m.setData(new String[] { "a", "b" }, new int[][] { { 5, 0 }, { 1, 3 } });
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		m.paint(img.getGraphics());
		int aa = brightness(img, m, 0, 0), ab = brightness(img, m, 0, 1);
		int ba = brightness(img, m, 1, 0), bb = brightness(img, m, 1, 1);
		// Count 0 (actual a, classified b) is expected to be pure white; counts 5, 3 and 1 grow
		// brighter in that order.
		assertEquals(3 * 255, ab);
		assertTrue(aa < bb && bb < ba && ba < ab);
	}

	private static int brightness(BufferedImage img, ConfusionMatrixApplet m, int actual, int classified) {
		Rectangle r = m.cellBounds(actual, classified);
		// Sampling 3 pixels inside the cell's corner keeps the reading off the cell border; the
		// sum of the three channels runs from 0 to 765.
		int rgb = img.getRGB(r.x + 3, r.y + 3);
		return (rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255);
	}
}
