package de.tum.in.fipm.base.gui.visualisation;

import de.tum.in.fipm.base.data.IQueryDataInput;
import de.tum.in.fipm.base.data.QueryResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A visualisation that takes query data in: results mapped to its input signature as a feature
 * takes them, and named parameters.
 */
public interface VisualisationModule extends IQueryDataInput {

	String getName();

	/**
	 * Gives the module its data: the mapping input name -> (result index, column) pairs, the
	 * grouping columns of each result and the results. The module then shows them.
	 */
	void setData(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data);

	Object getParameter(String name);

	Map<String, Object> getAllParameters();

	Set<String> getParameterNames();

	void setParameters(Map<String, ?> parameters);

	void revertTo(Map<String, Object> parameters);
}
