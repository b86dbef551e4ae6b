package fipm.gui.featureGraph.cells;

import org.jgraph.graph.DefaultGraphCell;

/**
 * Base of the cells of a feature graph. The user object is what the cell stands for: the query,
 * feature, visualisation or signature holder. Each cell has one port that its edges attach to.
 */
public abstract class AbstractFIPMCell extends DefaultGraphCell {

    private static final long serialVersionUID = 1L;

    public AbstractFIPMCell() {
        this(null);
    }

    public AbstractFIPMCell(Object userObject) {
        super(userObject);
        addPort();
    }
}
