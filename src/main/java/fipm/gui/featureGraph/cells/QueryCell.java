package fipm.gui.featureGraph.cells;

import de.tum.in.fipm.base.data.IQuery;

/**
 * A stored query; its output semantics are the columns it gives out.
 */
public class QueryCell extends AbstractFIPMCell {

    private static final long serialVersionUID = 1L;

    public QueryCell() {
        super();
    }

    public QueryCell(IQuery query) {
        super(query);
    }
}
