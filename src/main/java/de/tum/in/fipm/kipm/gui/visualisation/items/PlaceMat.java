package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;

/**
 * Drawn as a place mat: a rectangle of 40 by 28 cm.
 */
public class PlaceMat extends Item {

	public PlaceMat(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillRect(g, x, y, 40, 28);
	}
}
