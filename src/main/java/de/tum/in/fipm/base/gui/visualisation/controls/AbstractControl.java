package de.tum.in.fipm.base.gui.visualisation.controls;

import javax.swing.JPanel;

/**
 * A control that a visualisation offers to be shown beside it (see Visualisation.getControls).
 */
public abstract class AbstractControl extends JPanel {
	private static final long serialVersionUID = 1L;
}
