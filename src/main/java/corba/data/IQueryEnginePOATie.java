/*
 * Tie variant of the engine skeleton. Instead of being subclassed, it forwards every operation to
 * a separate IQueryEngineOperations object, which _delegate can swap. An optional POA passed at
 * construction becomes the default POA.
 */
package corba.data;

public class IQueryEnginePOATie
extends IQueryEnginePOA
{
	/**
	 * Must be set before any request arrives; every operation calls through it.
	 */
	private IQueryEngineOperations _impl;
	private org.omg.PortableServer.POA _poa;

	public IQueryEnginePOATie(IQueryEngineOperations delegate) {
		this._impl = delegate;
	}

	public IQueryEnginePOATie(IQueryEngineOperations delegate, org.omg.PortableServer.POA poa) {
		this._impl = delegate;
		this._poa = poa;
	}

	public IQueryEngineOperations _delegate() {
		return this._impl;
	}

	public void _delegate(IQueryEngineOperations delegate) {
		this._impl = delegate;
	}

	/**
	 * Falls back to the Servant default, the ORB's root POA, when no POA was given.
	 */
	public org.omg.PortableServer.POA _default_POA() {
		if (_poa != null) {
			return _poa;
		} else {
			return super._default_POA();
		}
	}

	public String loadQuery(String name) {
		return _impl.loadQuery(name);
	}

	public void removeQuery(String refname) {
		_impl.removeQuery(refname);
	}

	public String[] getQueryNames() {
		return _impl.getQueryNames();
	}

	public String execute(String query, String gameName) {
		return _impl.execute( query, gameName);
	}

	public String[] getGameNames() {
		return _impl.getGameNames();
	}

} // class IQueryEnginePOATie
