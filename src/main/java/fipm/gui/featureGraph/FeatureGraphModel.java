/*
 * Holds the cells and mapping edges of a feature graph, in which query and input cells feed
 * feature cells that lead to visualisation and output cells, and checks whether such a graph is
 * usable. testGraph first calls checkConnectivity, which builds a reachability matrix with
 * getTransHull over the vertices from getVertices. It then compares the columns mapped on each
 * consumer's incoming edges with that cell's input signature through addSourceMappings, and the
 * first failure is kept in lastError for getLastError. The cell-kind getters all scan the model's
 * roots. encodeXML serialises the model with a port delegate, and createFeatureGraph builds a new
 * model from a feature and its input data.
 */
package fipm.gui.featureGraph;

import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.IQueryDataInput;
import de.tum.in.fipm.base.data.IQueryDataOutput;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;

import fipm.gui.featureGraph.cells.AbstractFIPMCell;
import fipm.gui.featureGraph.cells.FeatureCell;
import fipm.gui.featureGraph.cells.InputCell;
import fipm.gui.featureGraph.cells.OutputCell;
import fipm.gui.featureGraph.cells.QueryCell;
import fipm.gui.featureGraph.cells.VisualisationCell;

import java.awt.geom.Point2D;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.jgraph.graph.GraphCell;

public class FeatureGraphModel extends DefaultGraphModel {

    private static final long serialVersionUID = -7939716548657334037L;

    /**
     * Stores the last error encountered during connectivity or signature checks.
     * This can help with debugging.
     */
    protected String lastError;

    /**
     * Checks if the target of the edge is not equal the port.
     *
     * @param edge edge that should be connected.
     * @param port source port of the connection.
     */
    /*
     * (non-Javadoc)
     *
     * @see
     * org.jgraph.graph.DefaultGraphModel#acceptsSource(java.lang.Object,
     * java.lang.Object)
     */
    @Override
    public boolean acceptsSource(Object edge, Object port) {
        if (((Edge) edge).getTarget() != port) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.jgraph.graph.DefaultGraphModel#acceptsTarget(java.lang.Object,
     * java.lang.Object)
     */
    @Override
    public boolean acceptsTarget(Object edge, Object port) {

        // Mirrors acceptsSource: an edge may not end at the port it starts from, which rules out a
        // loop on one port.
        if (((Edge) edge).getSource() != port) {
            return true;
        }
        return false;
    }

    /*
     * All cells as the "cells" property that encodeXML writes (jgraph 5.13's DefaultGraphModel has
     * no getCells to override).
     */
    public Object[] getCells() {
        return DefaultGraphModel.getAll(this);
    }

    /*
     * Setter of the "cells" property.
     */
    public void setCells(Object[] cells) {
        this.handleInsert(cells);
    }

    /*
     * Writes a port as "cell.getChildAt(index)" with its edges: the cell makes its port in its
     * constructor, and parent and children are no bean properties, so by default a port would be
     * written as a new cell of its own without parent.
     */
    private static final PersistenceDelegate PORT = new DefaultPersistenceDelegate() {
        @Override
        protected Expression instantiate(Object port, Encoder out) {
            DefaultPort p = (DefaultPort) port;
            // The port is rebuilt by asking its decoded parent for the child at the same index. A
            // cell's first port is written as parent.getChildAt(0), so the port made by the cell's
            // constructor is reused.
            return new Expression(p, p.getParent(), "getChildAt",
                    new Object[] { p.getParent().getIndex(p) });
        }
    };

    public String encodeXML() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLEncoder enc = new XMLEncoder(baos);
        // Registered on each encoder before writeObject; the second encoder below needs it again.
        enc.setPersistenceDelegate(DefaultPort.class, PORT);
        enc.writeObject(this);
        // Closing flushes the end of the XML into the buffer, so baos must only be read after
        // this.
        enc.close();
        try {
            // Also writes the same XML to a fixed file. If that file can't be opened, the stack
            // trace is printed and the in-memory string is still returned.
            enc =
                    new XMLEncoder(new FileOutputStream("/tmp/test.xml"));
            enc.setPersistenceDelegate(DefaultPort.class, PORT);
            enc.writeObject(this);
            enc.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Converted with the platform's default charset.
        return baos.toString();
    }

    /**
     * Computes the transitive closure of the edges between the given vertices
     * (Warshall's algorithm).
     */
    public boolean[][] getTransHull(Vector<GraphCell> vertices) {
        int numVertices = vertices.size();
        // W[i][j] starts as true when a direct edge runs from vertex i to vertex j, with indices
        // taken from the given vector's order.
        boolean[][] W = new boolean[numVertices][numVertices];
        for (GraphCell v : vertices) {
            Object[] edges = getOutgoingEdges(this, v);
            int source = vertices.indexOf(v);
            for (Object edge : edges) {
                int target = vertices.indexOf(getTargetVertex(this, edge));
                // An edge whose target is not in the vertex list gives index -1 and is ignored.
                if (source >= 0 && target >= 0) {
                    W[source][target] = true;
                }
            }
        }
        // k must be the outermost loop: after round k, W[i][j] is true when j can be reached from
        // i using only intermediate vertices 0..k. Example: edges 0→1 and 1→2 set W[0][2] in round
        // k=1 from W[0][1] and W[1][2]. A true diagonal entry W[i][i] afterwards means a cycle
        // through i.
        for (int k = 0; k < numVertices; k++) {
            for (int j = 0; j < numVertices; j++) {
                for (int i = 0; i < numVertices; i++) {
                    W[i][j] = W[i][j] || (W[i][k] && W[k][j]);
                }
            }
        }
        return W;
    }

    /**
     * Requires a graph without cycles in which every vertex except output and visualisation cells
     * reaches some other vertex, while those sinks reach none. Example: query → feature → output
     * passes. A feature cell with no outgoing edge fails as an unconnected inner cell, and an edge
     * leaving an output cell fails as a connected output. Stops at the first violating vertex in
     * getVertices order and sets lastError.
     */
    public boolean checkConnectivity() {
        Vector<GraphCell> vertices = getVertices();
        boolean[][] transHull = getTransHull(vertices);
        boolean[] connected = new boolean[transHull.length];
        Collection<GraphCell> outputs = getOutputCells();
        for (int i = 0; i < transHull.length; i++) {
            Object aktVertex = vertices.get(i);
            if (transHull[i][i]) {
                lastError = "There is a cycle with cell " + aktVertex + "!";
                return false;
            }
            connected[i] = false;
            for (int j = 0; j < transHull.length; j++) {
                if (transHull[i][j]) {
                    // One reachable vertex is enough, so the scan stops early.
                    connected[i] = true;
                    break;
                }
            }
            if (connected[i] && outputs.contains(aktVertex)) {
                lastError = "Output cell " + aktVertex + " is connected!";
                return false;
            }
            if (!connected[i] && !outputs.contains(aktVertex)) {
                lastError =
                        "Inner cell " + aktVertex + " is not connected! Is it necessarry?";
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false with lastError set at the first problem found: connectivity is checked first,
     * then the column mappings of each cell that consumes data.
     */
    public boolean testGraph() {
        List<?> roots = getRoots();
        if (!checkConnectivity()) {
            return false;
        }
        for (Object cell : roots) {
            // Query and input cells only produce data, so they have no input signature to check;
            // roots of any type not tested below are passed over as well.
            if (cell instanceof QueryCell) {
                continue;
            }
            if (cell instanceof InputCell) {
                continue;
            }
            if ((cell instanceof FeatureCell)
                    || (cell instanceof VisualisationCell)
                    || (cell instanceof OutputCell)) {
                IQueryDataInput inp =
                        (IQueryDataInput) ((AbstractFIPMCell) cell).getUserObject();
                Collection<Signature> sem = inp.getInputSemantics();
                // Collects, over all incoming mapping edges, each input column of this cell with
                // the source signature it is mapped to; edges of other classes add nothing.
                Hashtable<String, Signature> mappings =
                        new Hashtable<>();
                Object[] edges = getIncomingEdges(this, cell);
                for (Object edge : edges) {
                    if (edge instanceof MappingEdge) {
                        if (!addSourceMappings((MappingEdge) edge, mappings)) {
                            return false;
                        }
                    }
                }
                // MATCH accepts the cell, UNUSEDELEMENT and NOMATCH reject it with a message, and
                // any other result throws.
                Signature.Match res = Signature.matches(sem, mappings);
                if (res == Signature.Match.MATCH) {
                    continue;
                } else if (res == Signature.Match.UNUSEDELEMENT) {
                    lastError = "Needed column of " + cell + " not used!";
                    return false;
                } else if (res == Signature.Match.NOMATCH) {
                    lastError = "Signature of " + cell + " doesn't match!";
                    return false;
                } else {
                    throw new RuntimeException("Enum Error...");
                }
            }
        }
        return true;
    }

    /**
     * Adds the columns mapped by one edge to the shared table, keyed by the target's input column,
     * with the source column's signature as value. The source cell must carry an IQueryDataOutput.
     * Example: if one edge maps x to Value and another maps x to Group, the second call fails with
     * "used twice", because the table spans all edges into the cell. Entries added before a
     * failure stay in the table.
     */
    protected boolean addSourceMappings(MappingEdge edge,
            Hashtable<String, Signature> oldMappings) {
        Hashtable<String, String> mapping = edge.getMapping();
        Object source = getSourceVertex(this, edge);
        IQueryDataOutput srcOutput;
        if ((source instanceof AbstractFIPMCell)
                && (((AbstractFIPMCell) source).getUserObject() instanceof IQueryDataOutput)) {
            srcOutput =
                    (IQueryDataOutput) ((AbstractFIPMCell) source).getUserObject();
        } else {
            lastError = "Wrong source-cell type: "
                    + source.getClass().getName() + "!";
            return false;
        }
        List<Signature> sourceSig = srcOutput.getOutputSemantics();
        for (String column : mapping.keySet()) {
            if (oldMappings.containsKey(column)) {
                lastError = "Input column '" + column + "' is used twice!";
                return false;
            }
            Signature sig =
                    Signature.findSignature(mapping.get(column), sourceSig);
            if (sig == null) {
                lastError =
                        "Signature for column '" + column + "'->'"
                                + mapping.get(column) + "' is null!";
                return false;
            }
            oldMappings.put(column, sig);
        }
        return true;
    }

    /**
     * Visualisation and output cells both count as sinks, which checkConnectivity requires to
     * reach nothing.
     */
    public HashSet<GraphCell> getOutputCells() {
        List<?> roots = getRoots();
        HashSet<GraphCell> outputCells = new HashSet<>();
        for (Object gc : roots) {
            if ((gc instanceof VisualisationCell) || (gc instanceof OutputCell)) {
                outputCells.add((AbstractFIPMCell) gc);
            }
        }
        return outputCells;
    }

    public HashSet<GraphCell> getVisualisationCells() {
        List<?> roots = getRoots();
        HashSet<GraphCell> visualisationCells = new HashSet<>();
        for (Object gc : roots) {
            if (gc instanceof VisualisationCell) {
                visualisationCells.add((AbstractFIPMCell) gc);
            }
        }
        return visualisationCells;
    }

    /**
     * Query and input cells both count as data sources.
     */
    public HashSet<GraphCell> getInputCells() {
        List<?> roots = getRoots();
        HashSet<GraphCell> inputCells = new HashSet<>();
        for (Object gc : roots) {
            if ((gc instanceof QueryCell) || (gc instanceof InputCell)) {
                inputCells.add((GraphCell) gc);
            }
        }
        return inputCells;
    }

    public HashSet<GraphCell> getQueryCells() {
        List<?> roots = getRoots();
        HashSet<GraphCell> queryCells = new HashSet<>();
        for (Object gc : roots) {
            if (gc instanceof QueryCell) {
                queryCells.add((GraphCell) gc);
            }
        }
        return queryCells;
    }

    public String getLastError() {
        return lastError;
    }

    /**
     * Only AbstractFIPMCell roots count as vertices, and their order in getRoots fixes the matrix
     * indices used by getTransHull and checkConnectivity.
     */
    public Vector<GraphCell> getVertices() {
        List<?> roots = getRoots();
        Vector<GraphCell> vertices = new Vector<>();
        for (Object gc : roots) {
            if (gc instanceof AbstractFIPMCell) {
                vertices.add((GraphCell) gc);
            }
        }
        return vertices;
    }

    /**
     * Exposes the base model's protected createRemoveEdit to callers outside the model.
     */
    public DefaultGraphModel.GraphModelEdit getRemoveEdit(Object[] cells) {
        return createRemoveEdit(cells);
    }

    /**
     * Returns the input semantics of this feature from the InputCell. If an error is found (e.g.
     * InputCell is not found), null is returned.
     *
     * @return InputSignature for this feature
     */
    public List<Signature> getInputSemantics() {
        InputCell inputCell = getInputCell();
        if (inputCell == null)
            return null;
        return inputCell.getSignature();
    }

    /**
     * Returns the output semantics of this feature from the OutputCell. If an error is found (e.g.
     * OutputCell is not found), null is returned.
     *
     * @return OutputSignature for this feature
     */
    public List<Signature> getOutputSemantics() {
        OutputCell outputCell = getOutputCell();
        if (outputCell == null)
            return null;
        return outputCell.getSignature();
    }

    public InputCell getInputCell() {
        // The set also holds query cells, so only an InputCell is returned. With several, the pick
        // follows HashSet iteration order, and null means none exists.
        Collection<GraphCell> inputCells = getInputCells();
        for (GraphCell inputCell : inputCells) {
            if (inputCell instanceof InputCell) {
                return (InputCell) inputCell;
            }
        }
        return null;
    }

    public OutputCell getOutputCell() {
        // Visualisation cells share the set and are skipped; null means no OutputCell exists.
        Collection<GraphCell> outputCells = getOutputCells();
        for (GraphCell outputCell : outputCells) {
            if (outputCell instanceof OutputCell) {
                return (OutputCell) outputCell;
            }
        }
        return null;
    }

    public boolean hasInput() {
        return (getInputCell() != null);
    }

    public boolean hasOutput() {
        return (getOutputCell() != null);
    }

    public boolean hasQuery() {
        return !(getQueryCells().isEmpty());
    }

    public boolean hasVisualisation() {
        return !(getVisualisationCells().isEmpty());
    }

    /**
     * Gives access to the input mapping, grouping columns and results of a QueryFeatureData.
     */
    private static class GetInputFeatureData extends QueryFeatureData {

        public GetInputFeatureData(List<Signature> signatures) {
            super(signatures);
        }

        public HashMap<String, int[]> getMapping() {
            return inputMapping;
        }

        public int[][] getGroupColumns() {
            return groupingColumns;
        }

        public QueryResult[] getResults() {
            return inputData;
        }

    }

    /**
     * Builds a new graph for a feature from its input data: one query cell per input QueryResult,
     * a feature cell, and edges from each query cell carrying that result's part of the column
     * mapping and grouping columns. It then adds an output cell with the feature's output
     * signature. Results without a Query throw IllegalArgumentException. All cells are inserted at
     * the origin.
     */
    public static FeatureGraphModel createFeatureGraph(QueryFeature feature,
                                                       QueryFeatureData input) {
        GetInputFeatureData data = new GetInputFeatureData(input.getInputSemantics());
        // process all query values
        input.resetData(data);
        @SuppressWarnings("unchecked")
        Vector<IQuery>[] inputQueries = new Vector[1];
        inputQueries[0] = new Vector<>();
        QueryResult[] qrs = data.getResults();
        for (int i = 0; i < 1; i++) {
            for (QueryResult qr : qrs) {
                if (qr.getQuery() == null) {
                    throw new IllegalArgumentException("Cannot create graph from QueryResults without Query information!");
                }
                inputQueries[i].add(qr.getQuery());
            }
        }
        @SuppressWarnings("unchecked")
        Vector<GraphCell>[] inputQueryCells = new Vector[1];
        inputQueryCells[0] = new Vector<>();
        FeatureGraphModel result = new FeatureGraphModel();
        FeatureGraph fg = new FeatureGraph(result);
        Point2D position = new Point2D.Double();
        for (int i = 0; i < 1; i++) {
            for (IQuery q : inputQueries[i]) {
                inputQueryCells[i].add(fg.insertQuery(position, q));
            }
        }
        GraphCell featureCell = fg.insertFeature(position, feature);
        for (int i = 0; i < 1; i++) {
            @SuppressWarnings("unchecked")
            Hashtable<String, String>[] mappings =
                    QueryFeatureData.separateMappings(data.getMapping(),
                            qrs);
            Vector[] groups =
                    QueryFeatureData.separateGroups(data.getGroupColumns(),
                            qrs);
            // separateMappings and separateGroups split the combined mapping and grouping columns
            // per result in qrs order. j walks the query cells in that same order, so mappings[j]
            // belongs to the cell built from qrs[j].
            int j = 0;
            for (GraphCell inputQueryCell : inputQueryCells[i]) {
                fg.connectFIPMCells(inputQueryCell, featureCell, mappings[j], groups[j]);
                j++;
            }
        }
        OutputCell oc = fg.enableOutputCell(true);
        oc.setSignature(feature.getOutputSemantics());
        Hashtable<String, String> mapping = new Hashtable<>();
        for (Signature sig : feature.getOutputSemantics()) {
            String name = sig.getUntypedName();
            // The output cell takes every output column under its own untyped name, and the
            // connection carries no grouping columns.
            mapping.put(name, name);
        }
        fg.connectFIPMCells(featureCell, oc, mapping, new Vector<>());
        return result;
    }

}
