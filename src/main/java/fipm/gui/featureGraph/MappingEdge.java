package fipm.gui.featureGraph;

import java.util.Hashtable;
import java.util.Vector;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.GraphConstants;

/**
 * Edge from a source cell to a target cell. It carries which output column of the source feeds
 * which input of the target, and the source columns its rows are grouped by.
 */
public class MappingEdge extends DefaultEdge {

    private static final long serialVersionUID = 1L;

    protected Hashtable<String, String> mapping;

    protected Vector<String> groups;

    public MappingEdge() {
        this(new Hashtable<>(), new Vector<>());
    }

    public MappingEdge(Hashtable<String, String> mapping, Vector<String> groups) {
        this.mapping = mapping;
        this.groups = groups;
        GraphConstants.setLineEnd(getAttributes(), GraphConstants.ARROW_CLASSIC);
    }

    /**
     * Target input column -> source output column.
     */
    public Hashtable<String, String> getMapping() {
        return mapping;
    }

    public void setMapping(Hashtable<String, String> mapping) {
        this.mapping = mapping;
    }

    public Vector<String> getGroups() {
        return groups;
    }

    public void setGroups(Vector<String> groups) {
        this.groups = groups;
    }
}
