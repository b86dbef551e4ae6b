/*
 * Engine operations implemented by the servant base class and its tie; loadQuery and execute
 * return naming-service names.
 */
package corba.data;

public interface IQueryEngineOperations {

	String loadQuery(String queryName);

	void removeQuery(String refname);

	String[] getQueryNames();

	String execute(String query, String gameName);

	String[] getGameNames();

} // interface IQueryEngineOperations
