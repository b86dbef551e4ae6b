package de.tum.in.fipm.kipm.gui.visualisation.items;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.Vector;

/**
 * Points and ellipses, each in a colour of its own: a point is a dot of the given size (cm), an
 * ellipse is its outline with a dot at its centre.
 */
public class MultiEllipse extends ItemBase {

	private float size;
	/** x, y, width, height; width and height 0 for a point */
	private Vector<float[]> shapes = new Vector<float[]>();
	private Vector<Integer> colors = new Vector<Integer>();

	public MultiEllipse(float size) {
		this.size = size;
	}

	public void addPoint(float x, float y, int color) {
		addEllipse(x, y, 0, 0, color);
	}

	/**
	 * Adds an ellipse of the given width and height around x, y.
	 */
	public void addEllipse(float x, float y, float width, float height, int color) {
		shapes.add(new float[] { x, y, width, height });
		colors.add(color);
	}

	public void draw(Graphics2D g, int frame) {
		g.setStroke(new BasicStroke(1.5f));
		for (int i = 0; i < shapes.size(); i++) {
			float[] s = shapes.get(i);
			g.setColor(new Color(colors.get(i), true));
			g.fill(new Ellipse2D.Float(s[0] - size / 2, s[1] - size / 2, size, size));
			if (s[2] > 0 || s[3] > 0)
				g.draw(new Ellipse2D.Float(s[0] - s[2] / 2, s[1] - s[3] / 2, s[2], s[3]));
		}
	}
}
