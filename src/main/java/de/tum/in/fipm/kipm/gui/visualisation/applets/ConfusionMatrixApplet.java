package de.tum.in.fipm.kipm.gui.visualisation.applets;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Draws a confusion matrix: the actual classes down the left, the classified ones along the top,
 * and in each cell the count of that pair, the darker the higher.
 */
public class ConfusionMatrixApplet extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 10;

	protected String[] classes = new String[0];
	/** counts[actual][classified] */
	protected int[][] counts = new int[0][0];

	public void init() {
		setBackground(Color.WHITE);
	}

	public void setData(String[] classes, int[][] counts) {
		this.classes = classes;
		this.counts = counts;
		repaint();
	}

	/**
	 * The cell of an actual and a classified class, below and right of the class names.
	 */
	protected Rectangle cellBounds(int actual, int classified) {
		FontMetrics fm = getFontMetrics(getFont());
		int labels = 0;
		for (String c : classes)
			labels = Math.max(labels, fm.stringWidth(c));
		int offset = MARGIN + 2 * fm.getHeight() + labels;
		int n = Math.max(classes.length, 1);
		int size = Math.max(1, Math.min(getWidth() - offset - MARGIN, getHeight() - offset - MARGIN) / n);
		return new Rectangle(offset + classified * size, offset + actual * size, size, size);
	}

	@Override
	protected void paintComponent(Graphics g1) {
		super.paintComponent(g1);
		Graphics2D g = (Graphics2D) g1;
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics fm = g.getFontMetrics(getFont());
		g.setFont(getFont());
		int max = 1;
		for (int[] row : counts)
			for (int c : row)
				max = Math.max(max, c);
		Rectangle first = cellBounds(0, 0);
		int size = first.width, end = first.x + classes.length * size;
		g.setColor(Color.BLACK);
		g.drawString("actual \\ classified", MARGIN, MARGIN + fm.getAscent());
		for (int i = 0; i < classes.length; i++) {
			// the names of the rows to the left, those of the columns turned upwards
			int w = fm.stringWidth(classes[i]);
			g.drawString(classes[i], first.x - 5 - w, first.y + i * size + (size + fm.getAscent()) / 2);
			Graphics2D t = (Graphics2D) g.create();
			t.translate(first.x + i * size + (size + fm.getAscent()) / 2, first.y - 5);
			t.rotate(-Math.PI / 2);
			t.drawString(classes[i], 0, 0);
			t.dispose();
		}
		for (int a = 0; a < counts.length; a++)
			for (int c = 0; c < counts[a].length; c++) {
				Rectangle r = cellBounds(a, c);
				float level = (float) counts[a][c] / max;
				g.setColor(new Color(1f - 0.8f * level, 1f - 0.8f * level, 1f - 0.3f * level));
				g.fill(r);
				String text = String.valueOf(counts[a][c]);
				g.setColor(level > 0.6f ? Color.WHITE : Color.BLACK);
				g.drawString(text, r.x + (size - fm.stringWidth(text)) / 2, r.y + (size + fm.getAscent()) / 2);
			}
		g.setColor(Color.GRAY);
		for (int i = 0; i <= classes.length; i++) {
			g.drawLine(first.x, first.y + i * size, end, first.y + i * size);
			g.drawLine(first.x + i * size, first.y, first.x + i * size, first.y + classes.length * size);
		}
	}
}
