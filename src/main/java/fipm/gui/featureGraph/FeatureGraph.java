package fipm.gui.featureGraph;

import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.feature.IQueryFeature;

import fipm.gui.featureGraph.cells.AbstractFIPMCell;
import fipm.gui.featureGraph.cells.FeatureCell;
import fipm.gui.featureGraph.cells.OutputCell;
import fipm.gui.featureGraph.cells.QueryCell;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * The view of a feature graph. Cells are inserted at a position; edges join the ports of two
 * cells and carry the column mapping between them.
 */
public class FeatureGraph extends JGraph {

    private static final long serialVersionUID = 1L;

    public FeatureGraph(FeatureGraphModel model) {
        super(model);
    }

    protected AbstractFIPMCell insertCell(Point2D position, AbstractFIPMCell cell) {
        GraphConstants.setBounds(cell.getAttributes(),
                new Rectangle2D.Double(position.getX(), position.getY(), 120, 30));
        getGraphLayoutCache().insert(cell);
        return cell;
    }

    public QueryCell insertQuery(Point2D position, IQuery query) {
        return (QueryCell) insertCell(position, new QueryCell(query));
    }

    public FeatureCell insertFeature(Point2D position, IQueryFeature feature) {
        return (FeatureCell) insertCell(position, new FeatureCell(feature));
    }

    /**
     * Joins the port of source to the port of target by a MappingEdge.
     *
     * @param mapping target input column -> source output column
     * @param groups source columns the rows are grouped by
     */
    public MappingEdge connectFIPMCells(GraphCell source, GraphCell target,
            Hashtable<String, String> mapping, Vector<String> groups) {
        MappingEdge edge = new MappingEdge(mapping, groups);
        getGraphLayoutCache().insertEdge(edge, ((DefaultGraphCell) source).getChildAt(0),
                ((DefaultGraphCell) target).getChildAt(0));
        return edge;
    }

    /**
     * Adds the graph's output cell at the origin, or removes it with its edges. Returns the output
     * cell, or null when it is disabled.
     */
    public OutputCell enableOutputCell(boolean enable) {
        OutputCell oc = ((FeatureGraphModel) getModel()).getOutputCell();
        if (enable && oc == null) {
            oc = (OutputCell) insertCell(new Point2D.Double(), new OutputCell());
        } else if (!enable && oc != null) {
            getGraphLayoutCache().remove(new Object[] { oc }, true, true);
            oc = null;
        }
        return oc;
    }
}
