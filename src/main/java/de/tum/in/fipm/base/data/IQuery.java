package de.tum.in.fipm.base.data;

import java.util.Hashtable;

/**
 * A stored query that runs on the data of one or more games.
 */
public interface IQuery {

	String getStringRepresentation();

	/**
	 * Values of the query's variables by name.
	 */
	void setParameters(Hashtable<String, String> parameters);

	QueryResult execute(ContextData[] games);

	QueryResult execute(ContextData game);
}
