/*
 * Query operations: bindings set with addBinding apply to every later execute, which returns a
 * result name.
 */
package corba.data;

public interface IQueryOperations {

	String getStatement();

	String execute(String[] games);

	void addBinding(String varName, String value);

} // interface IQueryOperations
