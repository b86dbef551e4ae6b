package de.tum.in.fipm.base.gui.visualisation;

import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Something that shows data: its name, the name of its module, its controls and its drawing.
 */
public interface Visualisation {

	String getName();

	String getModuleName();

	/**
	 * The controls to show on one side ("direction") of the visualisation.
	 */
	Vector<AbstractControl> getControls(String direction);

	/**
	 * Draws the visualisation into a graphics of the given size, e.g. for printing.
	 */
	void draw(Graphics2D g, int width, int height, boolean printView);

	/**
	 * Draws the visualisation at its normal size and gives that size.
	 */
	Dimension drawNormSize(Graphics2D g, boolean normSet);
}
