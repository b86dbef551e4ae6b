package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;

/**
 * Drawn as a napkin: a square of 18 cm.
 */
public class Napkin extends Item {

	public Napkin(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillRect(g, x, y, 18, 18);
	}
}
