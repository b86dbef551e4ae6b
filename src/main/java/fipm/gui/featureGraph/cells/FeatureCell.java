package fipm.gui.featureGraph.cells;

import de.tum.in.fipm.base.data.feature.IQueryFeature;

/**
 * A query feature: it takes mapped columns in and gives its output columns out.
 */
public class FeatureCell extends AbstractFIPMCell {

    private static final long serialVersionUID = 1L;

    public FeatureCell() {
        super();
    }

    public FeatureCell(IQueryFeature feature) {
        super(feature);
    }

    public String toString() {
        if (getUserObject() instanceof IQueryFeature) {
            return ((IQueryFeature) getUserObject()).getName();
        }
        return super.toString();
    }
}
