package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;

/**
 * Drawn as a knife: a handle and a broader blade.
 */
public class Knife extends Item {

	public Knife(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillRect(g, x, y - 6, 2, 10);
		fillRect(g, x, y + 5, 3, 13);
	}
}
