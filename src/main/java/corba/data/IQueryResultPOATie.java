/*
 * Lets an object that only implements IQueryResultOperations serve as an IQueryResult servant.
 * Every operation is forwarded to the held delegate, which _delegate can swap at any time. A POA
 * given to the constructor takes the place of the inherited default.
 */
package corba.data;

public class IQueryResultPOATie extends IQueryResultPOA
{
	//Instance Variables
	private IQueryResultOperations _impl;
	private org.omg.PortableServer.POA _poa;

	// Constructors
	 public IQueryResultPOATie(IQueryResultOperations delegate)
	 {
		 this._impl = delegate;
	 }

	 public IQueryResultPOATie (IQueryResultOperations delegate, org.omg.PortableServer.POA poa)
	 {
		 this._impl = delegate;
		 this._poa = poa;
	 }

	public IQueryResultOperations _delegate ()
	{
		return _impl;
	}

	public void _delegate (IQueryResultOperations delegate)
	{
		_impl = delegate;
	}

	public org.omg.PortableServer.POA _default_POA ()
	{
		// Without a POA from the constructor, the servant's inherited default POA is used.
		if (_poa != null)
		{
			return _poa;
		}
		else
		{
			return super._default_POA ();
		}
	}

	public int getNumRows ()
	{
		return _impl.getNumRows ();
	}

	public int getNumCols ()
	{
		return _impl.getNumCols ();
	}

	public String getColumnName (int i)
	{
		return _impl.getColumnName (i);
	}

	public String getColumnType (int i)
	{
		return _impl.getColumnType (i);
	}

	public String getElement (int row, int col)
	{
		return _impl.getElement (row, col);
	}

}
