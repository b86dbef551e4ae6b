package de.tum.in.fipm.base.data;

import java.util.Hashtable;

/**
 * A stored query that runs on the data of one or more games; its output semantics are the
 * signatures of its result's columns.
 */
public interface IQuery extends IQueryDataOutput {

	String getStringRepresentation();

	/**
	 * Values of the query's variables by name.
	 */
	void setParameters(Hashtable<String, String> parameters);

	QueryResult execute(ContextData[] games);

	QueryResult execute(ContextData game);
}
