/*
 * Builds a feature graph around a ClassificationEvaluation whose two inputs come from stub SQL
 * queries. The tests check the graph's shape and edge mappings, that XML encoding round-trips
 * through XMLDecoder without printing to standard error, and the errors that checkConnectivity and
 * testGraph report for a connected output, an unconnected query, a cycle, a missing or mismatched
 * output signature and an input used twice. Each case starts from graph(), which sets data on the
 * shared feature field, and adds cells with FeatureGraph.insertQuery and connectFIPMCells.
 */
package fipm.gui.featureGraph;

import static org.junit.Assert.*;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.database.SQLQuery;
import de.tum.in.fipm.kipm.queryfeatures.ClassificationEvaluation;

import fipm.gui.featureGraph.cells.FeatureCell;
import fipm.gui.featureGraph.cells.OutputCell;
import fipm.gui.featureGraph.cells.QueryCell;

import java.awt.geom.Point2D;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.junit.Test;

public class FeatureGraphModelTest {

	/** A stored query whose last result had one text column. */
	static SQLQuery query(String name, String column) {
		SQLQuery query = new SQLQuery(name, "SELECT " + column + " FROM t", null);
		// Output semantics are set by hand to one MUST text column named after the selected
		// column.
		query.setOutputSemantics(List.of(new Signature(column, Necessity.MUST, "TXT", "", "ANY")));
		return query;
	}

	static QueryResult result(SQLQuery query) {
		QueryResult result = new QueryResult();
		result.addColumn(query.getOutputSemantics().get(0));
		// The link to its query is what lets the graph's query cells hold truth and labels as user
		// objects.
		result.setQuery(query);
		return result;
	}

	SQLQuery truth = query("truthQuery", "truth");
	SQLQuery labels = query("labelQuery", "label");
	ClassificationEvaluation feature = new ClassificationEvaluation();

	FeatureGraphModel graph() {
		HashMap<String, int[]> mapping = new HashMap<>();
		// Result 0 (truth) feeds CLASS and result 1 (labels) feeds CLASSIFIED, each from its
		// column 0, with empty grouping for both.
		mapping.put("CLASS", new int[] { 0, 0 });
		mapping.put("CLASSIFIED", new int[] { 1, 0 });
		feature.setData(mapping, new int[][] { {}, {} }, result(truth), result(labels));
		return FeatureGraphModel.createFeatureGraph(feature, feature);
	}

	static Object only(Object[] cells) {
		assertEquals(1, cells.length);
		return cells[0];
	}

	@Test
	public void createFeatureGraph() {
		FeatureGraphModel model = graph();
		assertEquals(2, model.getQueryCells().size());
		FeatureCell fc = null;
		for (Object cell : model.getVertices())
			if (cell instanceof FeatureCell)
				fc = (FeatureCell) cell;
		assertSame(feature, fc.getUserObject());
		// Each incoming edge of the feature cell maps exactly one input to the column of the query
		// it comes from.
		for (Object e : DefaultGraphModel.getIncomingEdges(model, fc)) {
			QueryCell qc = (QueryCell) DefaultGraphModel.getSourceVertex(model, e);
			String column = qc.getUserObject() == truth ? "truth" : "label";
			String input = qc.getUserObject() == truth ? "CLASS" : "CLASSIFIED";
			assertEquals(column, ((MappingEdge) e).getMapping().get(input));
			assertEquals(1, ((MappingEdge) e).getMapping().size());
		}
		OutputCell oc = model.getOutputCell();
		assertEquals(feature.getOutputSemantics(), oc.getSignature());
		// The output cell has exactly one incoming edge, from the feature, mapping each output
		// name to itself.
		MappingEdge out = (MappingEdge) only(DefaultGraphModel.getIncomingEdges(model, oc));
		assertSame(fc, DefaultGraphModel.getSourceVertex(model, out));
		assertEquals("INCORRECT_LINES", out.getMapping().get("INCORRECT_LINES"));
		assertEquals("LABEL_SEQ_DIST", out.getMapping().get("LABEL_SEQ_DIST"));
		assertTrue(model.getLastError(), model.testGraph());
	}

	/** Each root as its class and text and its ports, or as the indices of its edge's ends. */
	static List<String> cells(FeatureGraphModel model) {
		List<?> roots = model.getRoots();
		List<String> cells = new ArrayList<>();
		// Edges become source and target root index plus mapping, other cells class, text and
		// child count, so models compare equal without sharing objects.
		for (Object cell : roots)
			cells.add(cell instanceof MappingEdge
					? roots.indexOf(DefaultGraphModel.getSourceVertex(model, cell)) + "->"
							+ roots.indexOf(DefaultGraphModel.getTargetVertex(model, cell)) + ((MappingEdge) cell).getMapping()
					: cell.getClass().getSimpleName() + " " + cell + " " + ((DefaultGraphCell) cell).getChildCount());
		return cells;
	}

	@Test
	public void encodeXMLDecodes() {
		FeatureGraphModel bad = graph();
		// A second model with a mismatched output signature checks that an invalid graph also
		// round-trips with the same error.
		bad.getOutputCell().setSignature(new Vector<>(List.of(new Signature("other", Necessity.OPTIONAL, "NUM", ""))));
		for (FeatureGraphModel model : List.of(graph(), bad)) {
			PrintStream err = System.err;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// Standard error is captured because XMLEncoder prints its problems there instead of
			// throwing; the empty-output check then fails the test.
			System.setErr(new PrintStream(printed));
			String xml;
			try {
				xml = model.encodeXML();
			} finally {
				// Restored in finally so a throwing encode does not leave standard error
				// redirected.
				System.setErr(err);
			}
			assertEquals("", printed.toString());
			FeatureGraphModel decoded = (FeatureGraphModel) new XMLDecoder(new ByteArrayInputStream(xml.getBytes()))
					.readObject();
			assertEquals(cells(model), cells(decoded));
			assertEquals(model.checkConnectivity(), decoded.checkConnectivity());
			assertEquals(model.testGraph(), decoded.testGraph());
			assertEquals(model.getLastError(), decoded.getLastError());
		}
	}

	@Test
	public void checkConnectivityRefuses() {
		FeatureGraphModel model = graph();
		FeatureGraph fg = new FeatureGraph(model);
		// Wiring a new query after the output cell gives the output an outgoing edge, which
		// checkConnectivity refuses.
		fg.connectFIPMCells(model.getOutputCell(), fg.insertQuery(new Point2D.Double(), query("q3", "x")),
				new Hashtable<>(), new Vector<>());
		assertFalse(model.checkConnectivity());
		assertEquals("Output cell [INCORRECT_LINES, LABEL_SEQ_DIST] is connected!", model.getLastError());

		model = graph();
		fg = new FeatureGraph(model);
		// A query inserted but never wired is reported by testGraph as an unconnected inner cell.
		fg.insertQuery(new Point2D.Double(), query("q3", "x"));
		assertFalse(model.testGraph());
		assertEquals("Inner cell q3 is not connected! Is it necessarry?", model.getLastError());

		model = graph();
		fg = new FeatureGraph(model);
		Object fc = DefaultGraphModel.getSourceVertex(model,
				only(DefaultGraphModel.getIncomingEdges(model, model.getOutputCell())));
		// Vertex 0 is cast to a query cell feeding the feature; connecting the feature back to it
		// closes a loop.
		Object q = model.getVertices().get(0);
		fg.connectFIPMCells((FeatureCell) fc, (QueryCell) q, new Hashtable<>(), new Vector<>());
		assertFalse(model.checkConnectivity());
		assertEquals("There is a cycle with cell " + q + "!", model.getLastError());
	}

	@Test
	public void testGraphRefusesMappings() {
		FeatureGraphModel model = graph();
		// Adding a MUST column the feature does not produce leaves a needed output column unused.
		Vector<Signature> sigs = new Vector<>(feature.getOutputSemantics());
		sigs.add(new Signature("extra", Necessity.MUST, "NUM", "", "ANY"));
		model.getOutputCell().setSignature(sigs);
		assertFalse(model.testGraph());
		assertEquals("Needed column of [INCORRECT_LINES, LABEL_SEQ_DIST, extra] not used!", model.getLastError());
		// Replacing the signature with one unrelated optional column gives a signature mismatch
		// instead.
		model.getOutputCell().setSignature(List.of(new Signature("other", Necessity.OPTIONAL, "NUM", "")));
		assertFalse(model.testGraph());
		assertEquals("Signature of [other] doesn't match!", model.getLastError());

		model = graph();
		FeatureGraph fg = new FeatureGraph(model);
		Object fc = DefaultGraphModel.getSourceVertex(model,
				only(DefaultGraphModel.getIncomingEdges(model, model.getOutputCell())));
		// A third query mapped onto CLASS, which truth already feeds, makes that input used twice.
		Hashtable<String, String> twice = new Hashtable<>();
		twice.put("CLASS", "y");
		fg.connectFIPMCells(fg.insertQuery(new Point2D.Double(), query("q3", "y")), (FeatureCell) fc, twice,
				new Vector<>());
		assertFalse(model.testGraph());
		assertEquals("Input column 'CLASS' is used twice!", model.getLastError());
	}
}
