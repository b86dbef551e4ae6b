package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;

/**
 * Drawn as a tetrapak from above: a box of 7 by 9 cm.
 */
public class Tetrapak extends Item {

	public Tetrapak(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillRect(g, x, y, 7, 9);
	}
}
