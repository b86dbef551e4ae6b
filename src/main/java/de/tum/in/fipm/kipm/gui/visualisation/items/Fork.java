package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;

/**
 * Drawn as a fork: a handle with a crossbar and three tines.
 */
public class Fork extends Item {

	public Fork(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillRect(g, x, y - 3, 1.5f, 14);
		fillRect(g, x, y + 4.5f, 5, 1.5f);
		fillRect(g, x - 2, y + 7, 1, 5);
		fillRect(g, x, y + 7, 1, 5);
		fillRect(g, x + 2, y + 7, 1, 5);
	}
}
