/*
 * Forwards each query operation to a replaceable IQueryOperations delegate instead of implementing
 * it, so an existing object can act as the query without extending IQueryPOA. A POA given to the
 * constructor overrides the default one.
 */
package corba.data;

public class IQueryPOATie
extends IQueryPOA
{
    private IQueryOperations _impl;
    private org.omg.PortableServer.POA _poa;

    public IQueryPOATie(IQueryOperations delegate) {
	this._impl = delegate;
    }

    public IQueryPOATie(IQueryOperations delegate, org.omg.PortableServer.POA poa) {
	this._impl = delegate;
	this._poa = poa;
    }

    public IQueryOperations _delegate()
    {
	return this._impl;
    }

    public void _delegate(IQueryOperations delegate)
    {
	this._impl = delegate;
    }

    /**
     * Without an explicit POA, the Servant default, the ORB's root POA, is used.
     */
    public org.omg.PortableServer.POA _default_POA()
    {
	if (_poa != null)
	{
	    return _poa;
	}
	else
	{
	    return super._default_POA();
	}
    }

	public String getStatement() {
		return _impl.getStatement();
	}

	public String execute(String[] games) {
		return _impl.execute(games);
	}

	public void addBinding(String varName, String value) {
		_impl.addBinding(varName, value);
	}

} // class IQueryPOATie
