package de.tum.in.fipm.kipm.gui.visualisation.base;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;
import de.tum.in.fipm.base.gui.visualisation.Visualisation;
import de.tum.in.fipm.kipm.gui.visualisation.applets.KitchenVisApplet;

import java.awt.Dimension;
import java.util.List;

/**
 * A module that shows its data in the top-down kitchen view, embedded at the module's norm size.
 */
public abstract class KitchenVisualisation extends BasicVisualisationModule implements Visualisation {
	private static final long serialVersionUID = 1L;

	/** the kitchen view the module draws into */
	public KitchenVisApplet embedded;

	public KitchenVisualisation(List<Signature> signature) {
		super();
		inputData = new QueryFeatureData(signature);
		embedded = new KitchenVisApplet();
		embedded.setPreferredSize(new Dimension(getNormWidth(), getNormHeight()));
		add(embedded);
		embedded.init();
	}

	protected abstract int getNormWidth();

	protected abstract int getNormHeight();
}
