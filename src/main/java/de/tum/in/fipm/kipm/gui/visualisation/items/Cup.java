package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;

/**
 * Drawn as a cup from above: a disc of 8 cm with a handle to the right.
 */
public class Cup extends Item {

	public Cup(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillCircle(g, x, y, 8);
		fillRect(g, x + 5, y, 3, 2);
	}
}
