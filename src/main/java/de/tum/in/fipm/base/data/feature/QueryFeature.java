/*
 * Abstract base for analysis steps. Each calculateFeature variant stores the input through the
 * inherited QueryFeatureData.setData, which also regroups the rows. It then calls the subclass's
 * calculate and returns outputData. calculate reads the grouped input and fills outputData,
 * usually after initOutputData has built it from the output signatures. Named parameters are
 * handed on to a ParameterBase.
 */
package de.tum.in.fipm.base.data.feature;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.util.ParameterBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the query features: a subclass gives its input and output signatures and calculates
 * outputData from the input data in calculate().
 */
public abstract class QueryFeature extends QueryFeatureData implements IQueryFeature {

	protected String name = "";
	protected String description = "";
	protected List<Signature> outputSignature;
	/**
	 * Null until the subclass's calculate creates or assigns it, so getData returns null before
	 * the first calculation.
	 */
	protected QueryResult outputData;
	/**
	 * Set only through setGames; it keeps its last value across calculations that do not pass
	 * games.
	 */
	protected ContextData[] games;
	protected ParameterBase<Object> parameterBase = new ParameterBase<Object>();

	public QueryFeature(List<Signature> inputSignature, List<Signature> outputSignature) {
		super(inputSignature);
		this.outputSignature = outputSignature;
	}

	public abstract void calculate();

	/**
	 * A new, empty outputData with one column for each output signature.
	 */
	protected void initOutputData() {
		// Creates a new table rather than clearing the old one, so a result returned by an earlier
		// getData keeps its rows.
		outputData = new QueryResult();
		for (Signature sig : getOutputSemantics())
			outputData.addColumn(sig);
	}

	public QueryResult calculateFeature(HashMap<String, int[]> mapping, ContextData[] games, int[][] groupingColumns,
			QueryResult... data) {
		// Games are stored before the data, so calculate sees them.
		setGames(games);
		return calculateFeature(mapping, groupingColumns, data);
	}

	public QueryResult calculateFeature(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data) {
		// setData regroups the input rows, so the grouping is current before calculate reads it.
		setData(mapping, groupingColumns, data);
		calculate();
		return getData();
	}

	public QueryResult calculateFeature(QueryFeatureData data) {
		setData(data);
		calculate();
		return getData();
	}

	public void setData(QueryFeatureData data) {
		// Reads the other object's protected fields directly; the two classes share a package.
		setData(data.inputMapping, data.groupingColumns, data.inputData);
	}

	public QueryResult getData() {
		return outputData;
	}

	public void setGames(ContextData[] games) {
		this.games = games;
	}

	public List<Signature> getOutputSemantics() {
		return outputSignature;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Parameter handling is delegated to parameterBase.
	 */
	public Object getParameter(String name) {
		return parameterBase.getParameter(name);
	}

	public Map<String, Object> getAllParameters() {
		return parameterBase.getAllParameters();
	}

	public Set<String> getParameterNames() {
		return parameterBase.getParameterNames();
	}

	public Set<String> getNecessaryParameters() {
		return parameterBase.getNecessaryParameters();
	}

	public void setParameters(Map<String, ?> parameters) {
		parameterBase.setParameters(parameters);
	}

	public void revertTo(Map<String, Object> parameters) {
		parameterBase.revertTo(parameters);
	}
}
