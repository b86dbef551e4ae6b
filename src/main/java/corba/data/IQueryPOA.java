/*
 * Server skeleton for queries. _invoke looks up the operation name, reads its arguments from the
 * request and calls getStatement, execute or addBinding on the subclass. It then writes any return
 * value to the reply. CORBAQuery extends this class, while the tie forwards to a delegate.
 */
package corba.data;

public abstract class IQueryPOA extends org.omg.PortableServer.Servant
implements IQueryOperations, org.omg.CORBA.portable.InvokeHandler
{
	public IQuery _this()
	{
            return IQueryHelper.narrow(super._this_object());
	}

	public IQuery _this(org.omg.CORBA.ORB orb)
	{
            return IQueryHelper.narrow(super._this_object(orb));
	}

	/**
	 * Maps the three operation names to their switch cases.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static
	{
            _methods.put("getStatement", new java.lang.Integer(0));
            _methods.put("execute", new java.lang.Integer(1));
            _methods.put("addBinding", new java.lang.Integer(2));
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh) {
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer index = (java.lang.Integer)_methods.get(method);
		if (index == null) {
			// Unknown names fail with BAD_OPERATION, marked COMPLETED_MAYBE.
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		switch (index.intValue()) {
			case 0:
			{
				// getStatement
				String result = null;
				result = this.getStatement();

				out = rh.createReply();
				out.write_string(result);
				break;
			}
			case 1:
			{
				// execute
				String[] games = stringsHelper.read(in);
				String result = null;
				result = this.execute( games);

				out = rh.createReply();
				out.write_string(result);
				break;
			}
			case 2:
			{
				// addBinding
				String varName = in.read_string();
				String value = in.read_string();
				this.addBinding(varName, value);

				out = rh.createReply();
				break;
			}
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}

	private static String[] __ids = {
		"IDL:corba/data/IQuery:1.0"};

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		// Returns a copy, leaving the static id array unchanged.
		return (String[])__ids.clone();
	}

} // class IQueryPOA
