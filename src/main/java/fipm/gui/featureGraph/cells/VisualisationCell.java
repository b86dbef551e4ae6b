package fipm.gui.featureGraph.cells;

import de.tum.in.fipm.base.data.IQueryDataInput;

/**
 * A visualisation module, an end of the graph: it only takes mapped columns in.
 */
public class VisualisationCell extends AbstractFIPMCell {

    private static final long serialVersionUID = 1L;

    public VisualisationCell() {
        super();
    }

    public VisualisationCell(IQueryDataInput visualisation) {
        super(visualisation);
    }
}
