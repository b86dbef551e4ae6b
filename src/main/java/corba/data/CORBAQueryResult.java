/*
 * Servant exposing a finished query result to clients as a read-only table. Each method forwards
 * to the wrapped QueryResult, turning cells into strings and column signatures into SQL type
 * names. Clients reach it only after its reference is bound by name, as both execute methods do.
 */
package corba.data;

import de.tum.in.fipm.base.data.QueryResult;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class CORBAQueryResult extends IQueryResultPOA
{
    private QueryResult m_result;
    private POA m_poa;

    public CORBAQueryResult(QueryResult result, POA poa)
    {
        m_result = result;
        m_poa = poa;
    }

    public int getNumRows()
    {
        return m_result.getRowCount();
    }

    public int getNumCols()
    {
        return m_result.getColumnCount();
    }

    public String getElement(int row, int column)
    {
        // Cells are sent in their toString form, whatever their Java type.
        return m_result.getElement(row, column).toString();
    }

    public IQueryResult toReference()
    throws ServantNotActive, WrongPolicy
    {
        return IQueryResultHelper.narrow(m_poa.servant_to_reference(this));
    }

    public String getColumnName(int column)
    {
        return m_result.getTypedColumnName(column);
    }

    public String getColumnType(int column)
    {
        // The column signature supplies the SQL type name sent to the client.
        return m_result.getColumnSig(column).getSQLType();
    }
}
