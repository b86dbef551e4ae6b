package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Drawn as a spoon: a handle and an oval bowl.
 */
public class Spoon extends Item {

	public Spoon(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillRect(g, x, y - 3, 1.5f, 12);
		g.fill(new Ellipse2D.Float(x - 2.5f, y + 2.5f, 5, 7));
	}
}
