package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Drawn as a plate: a disc of 26 cm with a darker ring of 18 cm inside.
 */
public class Plate extends Item {

	public Plate(float x, float y, float z) {
		super(x, y, z);
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		fillCircle(g, x, y, 26);
		g.setColor(g.getColor().darker());
		g.draw(new Ellipse2D.Float(x - 9, y - 9, 18, 18));
	}
}
