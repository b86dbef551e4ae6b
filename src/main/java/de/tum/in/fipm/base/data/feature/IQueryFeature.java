/*
 * Contract of an analysis step. It consumes query results through an input signature and produces
 * a result described by its output signature. It also carries a name, a description and named
 * parameters. Callers either supply data and then call calculate, or use a calculateFeature
 * variant that does both and returns the output.
 */
package de.tum.in.fipm.base.data.feature;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQueryDataInput;
import de.tum.in.fipm.base.data.IQueryDataOutput;
import de.tum.in.fipm.base.data.QueryResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An analysis step over query results: it takes results mapped to its input signature and
 * calculates a result of its output signature.
 */
public interface IQueryFeature extends IQueryDataInput, IQueryDataOutput {

	void calculate();

	/**
	 * The mapping sends each input name to a flat list of (result index, column) pairs into data.
	 * groupingColumns gives the columns that group the rows of each result.
	 */
	QueryResult calculateFeature(HashMap<String, int[]> mapping, ContextData[] games, int[][] groupingColumns,
			QueryResult... data);

	QueryResult calculateFeature(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data);

	QueryResult calculateFeature(QueryFeatureData data);

	QueryResult getData();

	/**
	 * Takes the same mapping and grouping layout as calculateFeature, without calculating.
	 */
	void setData(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data);

	void setData(QueryFeatureData data);

	void setGames(ContextData[] games);

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	Object getParameter(String name);

	Map<String, Object> getAllParameters();

	Set<String> getParameterNames();

	Set<String> getNecessaryParameters();

	void setParameters(Map<String, ?> parameters);

	void revertTo(Map<String, Object> parameters);
}
