package fipm.data;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.IQueryFeature;
import de.tum.in.fipm.base.gui.ContextContainer;
import de.tum.in.fipm.base.gui.visualisation.VisualisationModule;
import de.tum.in.fipm.base.gui.visualisation.VisualisationSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Runs stored queries on games, passes their results through a query feature if there is one, and
 * shows what comes out in one visualisation module. Each input of the feature and of the module is
 * mapped to the result column of its untyped name, or of the name the column map gives it; an input
 * declared multiple takes every such column. Each result is grouped by those of the grouping
 * columns it has. The task's parameters are those of its feature and its module.
 */
public class QueryAnalysisTask implements AnalysisTask {

	protected String name;
	protected IQuery[] queries;
	protected IQueryFeature feature;
	protected VisualisationModule module;
	protected Map<String, String> columns;
	protected String[] groupBy;

	/**
	 * @param feature null to show the query results themselves
	 * @param columns input name -> column name, for inputs not named like their column
	 * @param groupBy names of the columns to group the results by
	 */
	public QueryAnalysisTask(String name, IQuery[] queries, IQueryFeature feature, VisualisationModule module,
			Map<String, String> columns, String... groupBy) {
		this.name = name;
		this.queries = queries;
		this.feature = feature;
		this.module = module;
		this.columns = columns != null ? columns : new HashMap<String, String>();
		this.groupBy = groupBy;
	}

	public VisualisationSet execute(ContextData[] games) {
		QueryResult[] results = new QueryResult[queries.length];
		for (int i = 0; i < queries.length; i++)
			results[i] = queries[i].execute(games);
		if (feature != null) {
			feature.setGames(games);
			results = new QueryResult[] { feature.calculateFeature(mapByName(feature.getInputSemantics(), columns,
					results), grouping(results), results) };
		}
		module.setData(mapByName(module.getInputSemantics(), columns, results), grouping(results), results);
		VisualisationSet set = new VisualisationSet(name);
		set.addVisualisation(module);
		return set;
	}

	/**
	 * The mapping of each input to the columns named like it (untyped), or as the column map says:
	 * the first such column, or all of them, across the results, for an input declared multiple.
	 * An input without such a column stays unmapped.
	 */
	public static HashMap<String, int[]> mapByName(List<Signature> inputs, Map<String, String> columns,
			QueryResult... results) {
		HashMap<String, int[]> mapping = new HashMap<String, int[]>();
		for (Signature sig : inputs) {
			String column = columns.containsKey(sig.getName()) ? columns.get(sig.getName()) : sig.getUntypedName();
			Vector<Integer> found = new Vector<Integer>();
			for (int r = 0; r < results.length; r++)
				for (int c = 0; c < results[r].getColumnCount(); c++)
					if (results[r].getColumnName(c).equals(column) && (found.isEmpty() || sig.isMultiple())) {
						found.add(r);
						found.add(c);
					}
			if (!found.isEmpty()) {
				int[] m = new int[found.size()];
				for (int i = 0; i < m.length; i++)
					m[i] = found.get(i);
				mapping.put(sig.getName(), m);
			}
		}
		return mapping;
	}

	private int[][] grouping(QueryResult[] results) {
		int[][] groups = new int[results.length][];
		for (int r = 0; r < results.length; r++) {
			Vector<Integer> cols = new Vector<Integer>();
			for (String g : groupBy)
				if (results[r].columnExist(g))
					cols.add(results[r].getColumnNames().indexOf(g));
			groups[r] = new int[cols.size()];
			for (int i = 0; i < cols.size(); i++)
				groups[r][i] = cols.get(i);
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
	 * Shows what the task is made of: its queries, feature, module and column map.
	 */
	public void showVisualEditor(ContextContainer cc) {
		StringBuilder text = new StringBuilder();
		for (IQuery q : queries)
			text.append("Query: ").append(q.getStringRepresentation()).append('\n');
		if (feature != null)
			text.append("Feature: ").append(feature.getName()).append('\n');
		text.append("Visualisation: ").append(module.getName()).append("\nColumns: ").append(columns);
		JOptionPane.showMessageDialog(null, text.toString(), name, JOptionPane.INFORMATION_MESSAGE);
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
