package de.tum.in.fipm.kipm.gui.visualisation.base;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.kipm.util.Colors;
import de.tum.in.fipm.kipm.util.datastructures.Point;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A kitchen visualisation with a diagram below the view: curves over the frames, the labels of the
 * frames in bands.
 */
public abstract class KitchenDiagramVisualisation extends KitchenVisualisation {
	private static final long serialVersionUID = 1L;
	protected static final int DIAGRAM_HEIGHT = 300;

	/** the diagram below the kitchen view */
	public Diagram diagram;

	public KitchenDiagramVisualisation(List<Signature> signature) {
		super(signature);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		embedded.setPreferredSize(new Dimension(getNormWidth(), getNormHeight() - DIAGRAM_HEIGHT));
		diagram = new Diagram();
		diagram.setPreferredSize(new Dimension(getNormWidth(), DIAGRAM_HEIGHT));
		add(diagram);
	}

	/**
	 * Clears the diagram and shows the data.
	 */
	public void setData(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data) {
		diagram.curves.clear();
		diagram.labels = null;
		super.setData(mapping, groupingColumns, data);
	}

	/**
	 * Curves of points (x a frame, null where a curve has no point) and bands of labels, one a
	 * frame.
	 */
	public static class Diagram extends JPanel {
		private static final long serialVersionUID = 1L;
		private static final int LEFT = 80, RIGHT = 10, TOP = 10, BAND = 18;
		private static final String[] BANDS = { "left hand", "right hand", "trunk" };

		public Vector<Point[]> curves = new Vector<Point[]>();
		/** the labels of the left hand, the right hand and the trunk a frame, or null */
		public String[][] labels;

		public Diagram() {
			setBackground(Color.WHITE);
		}

		public void addCurve(Point[] curve) {
			curves.add(curve);
			repaint();
		}

		/**
		 * Sets the labels of each frame of the left hand, the right hand and the trunk.
		 */
		public void addLabels(String[] left, String[] right, String[] trunk) {
			labels = new String[][] { left, right, trunk };
			repaint();
		}

		/** the last frame shown: of the points and labels */
		private float lastFrame() {
			float last = 1;
			for (Point[] c : curves)
				for (Point p : c)
					if (p != null)
						last = Math.max(last, p.x);
			if (labels != null)
				for (String[] l : labels)
					last = Math.max(last, l.length - 1);
			return last;
		}

		/** the pixel column of a frame */
		private float xOf(float frame) {
			return LEFT + frame * (getWidth() - LEFT - RIGHT) / lastFrame();
		}

		protected void paintComponent(Graphics g1) {
			super.paintComponent(g1);
			Graphics2D g = (Graphics2D) g1;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int bottom = getHeight() - BANDS.length * BAND - 10;
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (Point[] c : curves)
				for (Point p : c)
					if (p != null) {
						min = Math.min(min, p.y);
						max = Math.max(max, p.y);
					}
			float scale = (bottom - TOP) / Math.max(max - min, 1e-6f);
			Colors colors = new Colors();
			g.setStroke(new BasicStroke(1.5f));
			for (Point[] c : curves) {
				Path2D.Float path = new Path2D.Float();
				boolean first = true;
				for (Point p : c)
					if (p != null) {
						float x = xOf(p.x), y = bottom - (p.y - min) * scale;
						if (first)
							path.moveTo(x, y);
						else
							path.lineTo(x, y);
						first = false;
					}
				g.setColor(new Color(colors.nextColor(), true));
				g.draw(path);
			}
			Hashtable<String, Integer> labelColors = new Hashtable<String, Integer>();
			for (int b = 0; labels != null && b < BANDS.length; b++) {
				int y = bottom + 10 + b * BAND;
				g.setColor(Color.BLACK);
				g.drawString(BANDS[b], 5, y + BAND - 5);
				String last = null;
				for (int i = 0; i < labels[b].length; i++) {
					String l = labels[b][i];
					if (l == null)
						continue;
					if (!labelColors.containsKey(l))
						labelColors.put(l, colors.nextColor() & 0x60FFFFFF);
					float x0 = xOf(i - 0.5f), x1 = xOf(i + 0.5f);
					g.setColor(new Color(labelColors.get(l), true));
					g.fillRect((int) Math.max(LEFT, x0), y, (int) Math.ceil(x1 - Math.max(LEFT, x0)), BAND - 2);
					if (!l.equals(last)) {
						g.setColor(Color.BLACK);
						g.drawString(l, Math.max(LEFT, x0) + 2, y + BAND - 5);
					}
					last = l;
				}
			}
		}
	}
}
