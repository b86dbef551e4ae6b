/*
 * Server-side skeleton for the query engine. The ORB calls _invoke with an operation name, which
 * is mapped to an index, and the arguments are read from the request stream in declared order. The
 * subclass's implementation is then called and the result written to the reply. Subclasses such as
 * CORBAQueryEngine and the tie supply the five operations.
 */
package corba.data;

public abstract class IQueryEnginePOA extends org.omg.PortableServer.Servant
implements IQueryEngineOperations, org.omg.CORBA.portable.InvokeHandler
{
	public IQueryEngine _this()
	{
		// _this_object yields a reference for this servant, and narrow gives it the typed
		// IQueryEngine form.
		return IQueryEngineHelper.narrow(super._this_object());
	}

	public IQueryEngine _this(org.omg.CORBA.ORB orb)
	{
		return IQueryEngineHelper.narrow(super._this_object(orb));
	}

	/**
	 * Maps operation names to switch indexes; the keys must match the IDL operation names that
	 * clients send.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static
	{
		_methods.put("loadQuery", new java.lang.Integer(0));
		_methods.put("removeQuery", new java.lang.Integer(1));
		_methods.put("getQueryNames", new java.lang.Integer(2));
		_methods.put("execute", new java.lang.Integer(3));
		_methods.put("getGameNames", new java.lang.Integer(4));
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh) {
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer index = (java.lang.Integer)_methods.get(method);
		if (index == null) {
			// Unknown operation names are rejected before any argument is read.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		switch (index.intValue()) {
			case 0:
			{
				// loadQuery
				String name = in.read_string();
				String result = null;
				result = this.loadQuery(name);

				// The reply is created only after the call returns, so an exception from the
				// implementation propagates instead of a reply.
				out = rh.createReply();
				out.write_string(result);
				break;
			}
			case 1:
			{
				// removeQuery
				String refname = in.read_string();
				this.removeQuery(refname);

				// A void operation still sends an empty reply.
				out = rh.createReply();
				break;
			}
			case 2:
			{
				// getQueryNames
				String[] result = null;
				result = this.getQueryNames();

				out = rh.createReply();
				// stringsHelper marshals the string array into the reply.
				stringsHelper.write(out, result);
				break;
			}
			case 3:
			{
				// execute
				String query = in.read_string();
				String gameName = in.read_string();
				String result = null;
				result = this.execute(query, gameName);

				out = rh.createReply();
				out.write_string(result);
				break;
			}
			case 4:
			{
				// getGameNames
				String[] result = null;
				result = this.getGameNames();

				out = rh.createReply();
				stringsHelper.write(out, result);
				break;
			}
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
			}
		return out;
	}

	private static String[] __ids = {
		"IDL:corba/data/IQueryEngine:1.0"};

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		// Returns a copy, so callers cannot alter the shared id array.
		return (String[])__ids.clone();
	}

   

} // class IQueryEnginePOA
