/*
 * Declares a query result's size, column names and types, and cell values as strings.
 */
package corba.data;

public interface IQueryResultOperations 
{
	int getNumRows ();
	int getNumCols ();
	String getColumnName (int i);
	String getColumnType (int i);
	String getElement (int row, int col);
} // interface IQueryResultOperations
