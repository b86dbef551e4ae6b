package de.tum.in.fipm.kipm.gui.visualisation.applets;

import de.tum.in.fipm.base.data.feature.QueryFeatureData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Draws a trajectory of latent points (x, y, z a frame) as a 2-D projection and marks the point of
 * the current frame. The arrow keys move the frame; dragging the mouse turns the projection. Mouse
 * events may come from a parent panel; their positions are taken relative to this view.
 */
public class IsomapApplet extends JPanel implements MouseListener, MouseMotionListener, KeyListener {
	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 20;

	/** the latent points, one {x, y, z} a frame */
	protected Vector<float[]> points = new Vector<float[]>();
	/** the current frame */
	protected int frame = 0;
	/** the turn of the projection about the vertical and the horizontal axis, in radians */
	protected double yaw = 0, pitch = 0;
	private Point dragFrom;

	public void setWidth(int width) {
		setSize(width, getHeight());
		setPreferredSize(getSize());
	}

	public void setHeight(int height) {
		setSize(getWidth(), height);
		setPreferredSize(getSize());
	}

	public void init() {
		setBackground(Color.WHITE);
	}

	/**
	 * Reads the latent points from the rows of the three inputs, group after group.
	 */
	public void readData(QueryFeatureData inputData, String x, String y, String z) {
		points.clear();
		for (int group = 0; group < inputData.getNumGroups(x); group++)
			for (int row = 0; row < inputData.getNumRows(x, group); row++)
				points.add(new float[] { number(inputData.getValue(x, group, row)),
						number(inputData.getValue(y, group, row)), number(inputData.getValue(z, group, row)) });
		repaint();
	}

	private static float number(Object value) {
		return value == null ? 0 : Float.valueOf(value.toString());
	}

	/**
	 * Reads the latent points from a text file, one point "x y z" a line.
	 */
	public void readTrajectory(File file) throws IOException {
		points.clear();
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				String[] v = line.trim().split("\\s+");
				float[] p = new float[3];
				for (int i = 0; i < 3 && i < v.length; i++)
					p[i] = Float.valueOf(v[i]);
				points.add(p);
			}
		} finally {
			in.close();
		}
		repaint();
	}

	/**
	 * Sets the current frame; a frame without a latent point is marked nowhere.
	 */
	public void setFrame(int frame) {
		this.frame = frame;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g1) {
		super.paintComponent(g1);
		Graphics2D g = (Graphics2D) g1;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.DARK_GRAY);
		g.drawString("frame " + frame + " of " + points.size(), 5, 15);
		if (points.isEmpty())
			return;
		// project: turn about the vertical axis, then about the horizontal one
		double cy = Math.cos(yaw), sy = Math.sin(yaw), cp = Math.cos(pitch), sp = Math.sin(pitch);
		double[][] uv = new double[points.size()][2];
		double minU = Double.MAX_VALUE, maxU = -Double.MAX_VALUE, minV = Double.MAX_VALUE, maxV = -Double.MAX_VALUE;
		for (int i = 0; i < uv.length; i++) {
			float[] p = points.get(i);
			double depth = -p[0] * sy + p[2] * cy;
			uv[i][0] = p[0] * cy + p[2] * sy;
			uv[i][1] = p[1] * cp - depth * sp;
			minU = Math.min(minU, uv[i][0]);
			maxU = Math.max(maxU, uv[i][0]);
			minV = Math.min(minV, uv[i][1]);
			maxV = Math.max(maxV, uv[i][1]);
		}
		// fit into the view with one scale for both axes, y upwards
		double w = getWidth() - 2 * MARGIN, h = getHeight() - 2 * MARGIN;
		double scale = Math.min(w / Math.max(maxU - minU, 1e-9), h / Math.max(maxV - minV, 1e-9));
		double left = MARGIN + (w - (maxU - minU) * scale) / 2, bottom = getHeight() - MARGIN - (h - (maxV - minV) * scale) / 2;
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i < uv.length; i++) {
			uv[i][0] = left + (uv[i][0] - minU) * scale;
			uv[i][1] = bottom - (uv[i][1] - minV) * scale;
			if (i == 0)
				path.moveTo(uv[i][0], uv[i][1]);
			else
				path.lineTo(uv[i][0], uv[i][1]);
		}
		g.setColor(Color.LIGHT_GRAY);
		g.setStroke(new BasicStroke(1f));
		g.draw(path);
		g.setColor(Color.BLUE);
		for (double[] p : uv)
			g.fill(new Ellipse2D.Double(p[0] - 1.5, p[1] - 1.5, 3, 3));
		if (frame >= 0 && frame < uv.length) {
			g.setColor(Color.RED);
			g.fill(new Ellipse2D.Double(uv[frame][0] - 5, uv[frame][1] - 5, 10, 10));
		}
	}

	public void keyPressed(KeyEvent e) {
		// a key that a view before this one has acted on already moved the frame
		if (e.isConsumed())
			return;
		int step;
		switch (e.getKeyCode()) {
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_UP:
			step = 1;
			break;
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_DOWN:
			step = -1;
			break;
		default:
			return;
		}
		setFrame(Math.max(0, Math.min(points.size() - 1, frame + step)));
		e.consume();
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
		dragFrom = contains(p) ? p : null;
	}

	public void mouseDragged(MouseEvent e) {
		if (dragFrom == null)
			return;
		Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
		yaw += (p.x - dragFrom.x) * 0.01;
		pitch += (p.y - dragFrom.y) * 0.01;
		dragFrom = p;
		repaint();
	}

	public void mouseReleased(MouseEvent e) {
		dragFrom = null;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}
}
