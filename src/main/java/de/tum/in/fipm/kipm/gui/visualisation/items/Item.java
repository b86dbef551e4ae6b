package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
 * An object in the kitchen at x, y, z (cm), drawn from above as a plain shape around its x, y.
 */
public abstract class Item extends ItemBase {

	protected float x, y, z;

	public Item(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void draw(Graphics2D g, int frame) {
		float[] p = getPosition(frame);
		g.setColor(new Color(getColor(frame), true));
		drawShape(g, p[0], p[1]);
	}

	/**
	 * The position (x, y, z) at a frame; the same at every frame here.
	 */
	protected float[] getPosition(int frame) {
		return new float[] { x, y, z };
	}

	/**
	 * The colour at a frame; the same at every frame here.
	 */
	protected int getColor(int frame) {
		return color;
	}

	/**
	 * Draws the item's shape around x, y in the graphics' current colour.
	 */
	protected abstract void drawShape(Graphics2D g, float x, float y);

	/** fills a circle of diameter d around x, y */
	protected static void fillCircle(Graphics2D g, float x, float y, float d) {
		g.fill(new Ellipse2D.Float(x - d / 2, y - d / 2, d, d));
	}

	/** fills a rectangle of width w and depth d around x, y */
	protected static void fillRect(Graphics2D g, float x, float y, float w, float d) {
		g.fill(new Rectangle2D.Float(x - w / 2, y - d / 2, w, d));
	}
}
