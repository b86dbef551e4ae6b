package de.tum.in.fipm.base.gui.visualisation;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The visualisations an analysis task made, one below the other in a panel that can be put into a
 * window.
 */
public class VisualisationSet extends JPanel {
	private static final long serialVersionUID = 1L;

	private String title;

	public VisualisationSet(String title) {
		this.title = title;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addVisualisation(VisualisationModule module) {
		if (module instanceof Component)
			add((Component) module);
	}

	public String getTitle() {
		return title;
	}
}
