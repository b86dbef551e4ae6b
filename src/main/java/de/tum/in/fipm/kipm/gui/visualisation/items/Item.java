package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An object in the kitchen at x, y, z (cm), drawn from above as a plain shape around its x, y.
 * Positions and colours may be set for frames of the view's animation; other frames show the
 * item at x, y, z in its colour.
 */
public abstract class Item extends ItemBase {

	/** the identifier of the object the item stands for */
	public String name;
	protected float x, y, z;
	/** position (x, y, z) and colour by frame */
	protected Hashtable<Integer, float[]> positions = new Hashtable<Integer, float[]>();
	protected Hashtable<Integer, Integer> colors = new Hashtable<Integer, Integer>();
	/** {first frame, last frame or -1 for no end, x, y, z}, the latest last */
	protected Vector<float[]> spans = new Vector<float[]>();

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
	 * The position (x, y, z) at a frame: the one set for the frame, else that of the latest span
	 * holding it, else x, y, z.
	 */
	public float[] getPosition(int frame) {
		if (positions.containsKey(frame))
			return positions.get(frame);
		for (int i = spans.size() - 1; i >= 0; i--) {
			float[] s = spans.get(i);
			if (frame >= s[0] && (s[1] < 0 || frame <= s[1]))
				return new float[] { s[2], s[3], s[4] };
		}
		return new float[] { x, y, z };
	}

	/**
	 * The colour at a frame: the one set for the frame, else the item's colour.
	 */
	public int getColor(int frame) {
		Integer c = colors.get(frame);
		return c != null ? c : color;
	}

	/**
	 * Sets the colour (ARGB) of the frames from fromFrame to toFrame.
	 */
	public void setColor(int color, int fromFrame, int toFrame) {
		for (int f = fromFrame; f <= toFrame; f++)
			colors.put(f, color);
	}

	/**
	 * Places the item at x, y, z (cm) at one frame.
	 */
	public void setFrame(int frame, float x, float y, float z) {
		positions.put(frame, new float[] { x, y, z });
	}

	/**
	 * Places the item at x, y, z (cm) from one frame to another (-1: from then on); frames set
	 * one by one keep their own position.
	 */
	public void setFrames(int fromFrame, int toFrame, float x, float y, float z) {
		spans.add(new float[] { fromFrame, toFrame, x, y, z });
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
