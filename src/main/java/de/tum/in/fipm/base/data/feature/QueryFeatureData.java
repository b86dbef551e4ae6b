package de.tum.in.fipm.base.data.feature;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * The input side of a feature or visualisation: its input signature, the mapping of each input
 * name to (result index, column) pairs, the grouping columns of each result and the results.
 * The rows of each result are grouped by its grouping columns, in the order the groups first
 * appear; the groups of result 0 are the primary groups.
 */
public class QueryFeatureData {

	protected List<Signature> inputSignature;
	protected HashMap<String, int[]> inputMapping = new HashMap<String, int[]>();
	protected int[][] groupingColumns = new int[0][];
	protected QueryResult[] inputData = new QueryResult[0];
	/** per result, per group, the row indices */
	protected Vector<Vector<Integer>>[] groups;

	public QueryFeatureData(List<Signature> inputSignature) {
		this.inputSignature = inputSignature;
		groupRows();
	}

	public void setData(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data) {
		this.inputMapping = mapping;
		this.groupingColumns = groupingColumns;
		this.inputData = data;
		groupRows();
	}

	@SuppressWarnings("unchecked")
	private void groupRows() {
		groups = new Vector[inputData.length];
		for (int r = 0; r < inputData.length; r++) {
			int[] cols = groupingColumns != null && r < groupingColumns.length && groupingColumns[r] != null
					? groupingColumns[r] : new int[0];
			LinkedHashMap<Vector<Object>, Vector<Integer>> byKey = new LinkedHashMap<Vector<Object>, Vector<Integer>>();
			for (int row = 0; row < inputData[r].getRowCount(); row++) {
				Vector<Object> key = new Vector<Object>();
				for (int c : cols)
					key.add(inputData[r].getElement(row, c));
				Vector<Integer> rows = byKey.get(key);
				if (rows == null)
					byKey.put(key, rows = new Vector<Integer>());
				rows.add(row);
			}
			groups[r] = new Vector<Vector<Integer>>(byKey.values());
		}
	}

	public boolean isMapped(String name) {
		int[] m = inputMapping.get(name);
		return m != null && m.length >= 2;
	}

	public int getNumPrimaryGroups() {
		return groups.length > 0 ? groups[0].size() : 0;
	}

	public int getNumGroups(String name) {
		if (!isMapped(name))
			return 0;
		return groups[inputMapping.get(name)[0]].size();
	}

	public int getNumRows(String name, int group) {
		if (!isMapped(name))
			return 0;
		Vector<Vector<Integer>> g = groups[inputMapping.get(name)[0]];
		return group < g.size() ? g.get(group).size() : 0;
	}

	/**
	 * The value of an input at a row of a group; null for an unmapped input or a row past the end
	 * of its group. An input declared multiple that has several columns mapped gives an Object[],
	 * with null where a column has no value at that row.
	 */
	public Object getValue(String name, int group, int row) {
		if (!isMapped(name))
			return null;
		int[] m = inputMapping.get(name);
		Signature sig = Signature.findSignature(name, inputSignature);
		if (m.length > 2 && sig != null && sig.isMultiple()) {
			Object[] values = new Object[m.length / 2];
			for (int i = 0; i < values.length; i++)
				values[i] = valueAt(m[2 * i], m[2 * i + 1], group, row);
			return values;
		}
		return valueAt(m[0], m[1], group, row);
	}

	private Object valueAt(int result, int column, int group, int row) {
		Vector<Vector<Integer>> g = groups[result];
		if (group >= g.size() || row >= g.get(group).size())
			return null;
		return inputData[result].getElement(g.get(group).get(row), column);
	}

	/**
	 * The context of a row of a group, taken from the first result whose group holds that row.
	 */
	public ContextData getContext(int group, int row) {
		for (int r = 0; r < groups.length; r++)
			if (group < groups[r].size() && row < groups[r].get(group).size())
				return inputData[r].getContext(groups[r].get(group).get(row));
		return null;
	}

	/**
	 * Hands this object's mapping, grouping columns and results on to data.
	 */
	public void resetData(QueryFeatureData data) {
		data.setData(inputMapping, groupingColumns, inputData);
	}

	/**
	 * Splits a mapping by result: for each result, input name -> name of the column mapped to it.
	 */
	@SuppressWarnings("unchecked")
	public static Hashtable<String, String>[] separateMappings(HashMap<String, int[]> mapping, QueryResult[] results) {
		Hashtable<String, String>[] ret = new Hashtable[results.length];
		for (int r = 0; r < results.length; r++)
			ret[r] = new Hashtable<String, String>();
		for (String name : mapping.keySet()) {
			int[] m = mapping.get(name);
			for (int i = 0; i + 1 < m.length; i += 2)
				ret[m[i]].put(name, results[m[i]].getColumnName(m[i + 1]));
		}
		return ret;
	}

	/**
	 * The names of the grouping columns of each result.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<String>[] separateGroups(int[][] groupingColumns, QueryResult[] results) {
		Vector<String>[] ret = new Vector[results.length];
		for (int r = 0; r < results.length; r++) {
			ret[r] = new Vector<String>();
			if (groupingColumns != null && r < groupingColumns.length && groupingColumns[r] != null)
				for (int c : groupingColumns[r])
					ret[r].add(results[r].getColumnName(c));
		}
		return ret;
	}

	public List<Signature> getInputSemantics() {
		return inputSignature;
	}
}
