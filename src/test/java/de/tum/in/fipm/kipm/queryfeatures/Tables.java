/*
 * Helpers for feature tests: table lays a flat cell list out row by row into a result whose
 * columns all have type ANY and whose row contexts are named after column 0. run feeds such a
 * result to a feature with a short input mapping, and row, contexts and list turn results into
 * lists that assertEquals can compare.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.feature.QueryFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Builds feature inputs: column 0 of a table names each row's group and its context.
 */
public class Tables {

	public static QueryResult table(String columns, Object... cells) {
		QueryResult t = new QueryResult();
		// Cells are read n at a time, so ("name,x", "a", 1, "b", 2) gives two rows; a count that
		// is not a multiple of n ends in an index error.
		int n = columns.split(",").length;
		for (String c : columns.split(","))
			t.addColumn(c, "ANY");
		for (int i = 0; i < cells.length; i += n) {
			int row = t.addRow(-1);
			for (int c = 0; c < n; c++)
				t.setElement(row, c, cells[i + c]);
			t.setContext(new ContextData(cells[i].toString()));
		}
		return t;
	}

	/** Runs the feature grouped by column 0; name, column (or int[] pairs), ... map its inputs. */
	public static QueryResult run(QueryFeature f, QueryResult t, Object... mapping) {
		HashMap<String, int[]> m = new HashMap<String, int[]>();
		for (int i = 0; i < mapping.length; i += 2)
			m.put((String) mapping[i], mapping[i + 1] instanceof int[] ? (int[]) mapping[i + 1]
					: new int[] { 0, (Integer) mapping[i + 1] });
		return f.calculateFeature(m, new int[][] { { 0 } }, t);
	}

	public static List<Object> row(QueryResult r, int row) {
		List<Object> values = new ArrayList<Object>();
		for (int c = 0; c < r.getColumnCount(); c++)
			values.add(r.getElement(row, c));
		return values;
	}

	public static List<String> contexts(QueryResult r) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < r.getRowCount(); i++)
			names.add(String.valueOf(r.getContext(i)));
		return names;
	}

	public static List<Object> list(Object... values) {
		return Arrays.asList(values);
	}
}
