package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;

/**
 * Drawn as a pot from above: a disc of 26 cm with a handle on each side.
 */
public class CookingPot extends Item {

	public CookingPot(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillCircle(g, x, y, 26);
		fillRect(g, x - 15, y, 6, 3);
		fillRect(g, x + 15, y, 6, 3);
	}
}
