package fipm.data;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.IQueryFeature;
import de.tum.in.fipm.base.data.feature.QueryFeature;
import de.tum.in.fipm.base.gui.ContextContainer;
import de.tum.in.fipm.base.gui.visualisation.VisualisationModule;
import de.tum.in.fipm.base.gui.visualisation.VisualisationSet;
import de.tum.in.fipm.base.util.Settings;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;

import fipm.gui.featureGraph.FeatureGraph;
import fipm.gui.featureGraph.FeatureGraphModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Runs stored queries on games, passes their results through a query feature if there is one, and
 * shows what comes out in one visualisation module. Each input of the feature and of the module is
 * mapped to the result column of its untyped name, or to the columns the column map names for it.
 * Each result is grouped by episode. The task's parameters are those of its feature and its module.
 */
public class QueryAnalysisTask implements AnalysisTask {

	/** the column added to each result that holds the row's episode, to group by */
	public static final String GAME_COLUMN = "game";

	protected String name;
	protected IQuery[] queries;
	protected IQueryFeature feature;
	protected VisualisationModule module;
	protected Map<String, List<String>> columns;

	/**
	 * @param feature null to show the query results themselves
	 * @param module null to only calculate
	 * @param columns input name -> the column names it takes, for inputs not named like their column
	 */
	public QueryAnalysisTask(String name, IQuery[] queries, IQueryFeature feature, VisualisationModule module,
			Map<String, List<String>> columns) {
		this.name = name;
		this.queries = queries;
		this.feature = feature;
		this.module = module;
		this.columns = columns != null ? columns : new HashMap<String, List<String>>();
	}

	/**
	 * Runs the queries on the games and the feature, if there is one, on their results, each
	 * grouped by episode.
	 * 
	 * @return the query results, or the feature's result alone (null if it was not calculated)
	 */
	public QueryResult[] calculate(ContextData[] games) {
		QueryResult[] results = new QueryResult[queries.length];
		for (int i = 0; i < queries.length; i++)
			results[i] = queries[i].execute(games);
		if (feature == null)
			return results;
		return new QueryResult[] { feature.calculateFeature(mapByName(feature.getInputSemantics(), columns, results),
				games, groupByGame(results), results) };
	}

	/**
	 * @return the set with the module, or null when the feature was not calculated
	 */
	public VisualisationSet execute(ContextData[] games) {
		QueryResult[] results = calculate(games);
		if (results[0] == null)
			return null;
		// the module reads the feature's result: the columns named for the feature's inputs are not its
		Map<String, List<String>> moduleColumns = new HashMap<String, List<String>>(columns);
		if (feature != null)
			for (Signature sig : feature.getInputSemantics())
				moduleColumns.remove(sig.getUntypedName());
		module.setData(mapByName(module.getInputSemantics(), moduleColumns, results), groupByGame(results), results);
		VisualisationSet set = new VisualisationSet(name);
		set.addVisualisation(module);
		return set;
	}

	/**
	 * Maps each input to the columns named for it, or else to the first result column of its
	 * untyped name. A multiple input takes all the columns named for it.
	 * 
	 * @throws IllegalArgumentException for a named column that no result has, or a MUST input
	 *             without a column
	 */
	public static HashMap<String, int[]> mapByName(List<Signature> inputs, Map<String, List<String>> columns,
			QueryResult... results) {
		HashMap<String, int[]> mapping = new HashMap<String, int[]>();
		for (Signature sig : inputs) {
			String input = sig.getUntypedName();
			List<String> names = columns.get(input);
			boolean named = names != null;
			if (!named)
				names = Collections.singletonList(input);
			Vector<Integer> found = new Vector<Integer>();
			for (String column : names) {
				int r = 0;
				while (r < results.length && !results[r].columnExist(column))
					r++;
				if (r < results.length) {
					found.add(r);
					found.add(results[r].getColumnNames().indexOf(column));
				} else if (named)
					throw new IllegalArgumentException("Unknown column: " + column);
			}
			if (found.isEmpty()) {
				if (sig.getNecessity() == Signature.Necessity.MUST)
					throw new IllegalArgumentException("No column for input " + input);
				continue;
			}
			int[] m = new int[found.size()];
			for (int i = 0; i < m.length; i++)
				m[i] = found.get(i);
			mapping.put(input, m);
		}
		return mapping;
	}

	/**
	 * Gives each result a column with its rows' episode names, if it has none yet.
	 * 
	 * @return the grouping columns: that column of each result
	 */
	private static int[][] groupByGame(QueryResult[] results) {
		int[][] groups = new int[results.length][];
		for (int r = 0; r < results.length; r++) {
			int col = results[r].getColumnNames().indexOf(GAME_COLUMN);
			if (col < 0) {
				col = results[r].addColumn(GAME_COLUMN, "TXT");
				for (int row = 0; row < results[r].getRowCount(); row++)
					results[r].setElement(row, col, String.valueOf(results[r].getContext(row)));
			}
			groups[r] = new int[] { col };
		}
		return groups;
	}

	/**
	 * Nothing of the task is stored, so there is nothing to remove.
	 */
	public boolean delete() {
		return true;
	}

	public String getName() {
		return name;
	}

	/**
	 * Shows the feature graph of the feature and the data it was calculated on in a window, owned
	 * by main_desktop where set. Nothing is shown for a task without a feature or before it ran.
	 */
	public void showVisualEditor(ContextContainer cc) {
		if (!(feature instanceof QueryFeature) || feature.getData() == null)
			return;
		JDialog editor = new JDialog((JFrame) Settings.getStd().get("main_desktop"), name);
		editor.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		FeatureGraph graph = new FeatureGraph(
				FeatureGraphModel.createFeatureGraph((QueryFeature) feature, (QueryFeature) feature));
		// createFeatureGraph puts every cell at the origin: lay them out in ranks along the edges
		JGraphFacade facade = new JGraphFacade(graph);
		new JGraphHierarchicalLayout().run(facade);
		graph.getGraphLayoutCache().edit(facade.createNestedMap(true, true));
		editor.add(new JScrollPane(graph));
		editor.pack();
		editor.setVisible(true);
	}

	public Object getParameter(String name) {
		Object value = module.getParameter(name);
		return value == null && feature != null ? feature.getParameter(name) : value;
	}

	public Map<String, Object> getAllParameters() {
		Map<String, Object> all = new HashMap<String, Object>();
		if (feature != null)
			all.putAll(feature.getAllParameters());
		all.putAll(module.getAllParameters());
		return all;
	}

	public Set<String> getParameterNames() {
		Set<String> names = new HashSet<String>(module.getParameterNames());
		if (feature != null)
			names.addAll(feature.getParameterNames());
		return names;
	}

	public void setParameters(Map<String, ?> parameters) {
		if (feature != null)
			feature.setParameters(part(true, parameters));
		module.setParameters(part(false, parameters));
	}

	public void revertTo(Map<String, Object> parameters) {
		if (feature != null)
			feature.revertTo(part(true, parameters));
		module.revertTo(part(false, parameters));
	}

	/**
	 * The values for the feature or for the module: a name goes to the feature if the feature has
	 * it, and to the module if the module has it or the feature does not.
	 */
	private Map<String, Object> part(boolean forFeature, Map<String, ?> values) {
		Set<String> featureNames = feature != null ? feature.getParameterNames() : new HashSet<String>();
		Set<String> moduleNames = module.getParameterNames();
		Map<String, Object> part = new HashMap<String, Object>();
		for (Map.Entry<String, ?> e : values.entrySet()) {
			boolean toFeature = featureNames.contains(e.getKey());
			if (forFeature ? toFeature : moduleNames.contains(e.getKey()) || !toFeature)
				part.put(e.getKey(), e.getValue());
		}
		return part;
	}
}
