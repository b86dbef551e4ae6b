package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A cupboard or drawer of the kitchen: a box of width by depth (cm) around x, y, drawn from above
 * in its colour with a dark outline.
 */
public class StorageFacility extends Item {

	/** what a door event does to a storage facility */
	public enum Action { OPEN, CLOSE }

	protected float width, depth;

	public StorageFacility(float x, float y, float z, float width, float depth) {
		super(x, y, z);
		this.width = width;
		this.depth = depth;
		color = 0xFFD2BE96;
	}

	protected void drawShape(Graphics2D g, float x, float y) {
		Rectangle2D r = new Rectangle2D.Float(x - width / 2, y - depth / 2, width, depth);
		g.fill(r);
		g.setColor(Color.DARK_GRAY);
		g.draw(r);
	}
}
