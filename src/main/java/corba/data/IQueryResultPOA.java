/*
 * Server-side base for IQueryResult, where a subclass supplies the five operations. For each
 * incoming request, _invoke looks up the operation name and reads the int arguments in order. It
 * then calls the matching method and writes the int or string result into a reply created by the
 * response handler. _this returns the servant as an IQueryResult reference through the helper's
 * narrow.
 */
package corba.data;

public abstract class IQueryResultPOA extends org.omg.PortableServer.Servant
		 implements IQueryResultOperations, org.omg.CORBA.portable.InvokeHandler
{

	/**
	 * Maps each operation name to the case number used by the switch in _invoke, so the two must
	 * stay in step.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable ();
	static
	{
		_methods.put ("getNumRows", new java.lang.Integer (0));
		_methods.put ("getNumCols", new java.lang.Integer (1));
		_methods.put ("getColumnName", new java.lang.Integer (2));
		_methods.put ("getColumnType", new java.lang.Integer (3));
		_methods.put ("getElement", new java.lang.Integer (4));
	}

	public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh)
	{
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer __method = (java.lang.Integer)_methods.get (method);
		// An unknown operation name is refused before any argument is read from the stream.
		if (__method == null)
			 throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue ())
		{

			case 0:  // getNumRows
			{
				int $result = (int)0;
				$result = this.getNumRows ();
				out = rh.createReply ();
				out.write_long ($result);
				break;
			}

			case 1:  // getNumCols
			{
				int $result = (int)0;
				$result = this.getNumCols ();
				out = rh.createReply ();
				out.write_long ($result);
				break;
			}

			case 2:  // getColumnName
			{
				int i = in.read_long ();
				String $result = null;
				$result = this.getColumnName (i);
				out = rh.createReply ();
				out.write_string ($result);
				break;
			}

			case 3:  // getColumnType
			{
				int i = in.read_long ();
				String $result = null;
				$result = this.getColumnType (i);
				out = rh.createReply ();
				out.write_string ($result);
				break;
			}

			case 4:  // getElement
			{
				// Arguments are read in the order the client wrote them, row first and then col.
				int row = in.read_long ();
				int col = in.read_long ();
				String $result = null;
				$result = this.getElement (row, col);
				out = rh.createReply ();
				out.write_string ($result);
				break;
			}

			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	}

	// Type strings for this class and its superclases
	private static final String _type_ids[] = {
		"IDL:corba/data/IQueryResult:1.0"
	};

	public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte [] objectId)
	{
		// A copy is returned so callers cannot change the shared id array.
		return (String[]) _type_ids.clone ();
	}

	public IQueryResult _this ()
	{
		return IQueryResultHelper.narrow(super._this_object());
	}

	public IQueryResult _this (org.omg.CORBA.ORB orb)
	{
		return IQueryResultHelper.narrow(super._this_object(orb));
	}

}
