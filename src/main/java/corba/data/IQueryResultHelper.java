/*
 * Converts IQueryResult references to and from CORBA wire and Any form. insert writes the
 * reference to a new output stream, then loads those bytes back into the Any under the interface
 * TypeCode. extract and read go the other way, handing the unmarshalled reference to narrow.
 * narrow returns a local IQueryResult unchanged, and otherwise checks the repository id and wraps
 * the reference's delegate in a stub.
 */
package corba.data;

abstract public class IQueryResultHelper
{
	private static String  _id = "IDL:corba/data/IQueryResult:1.0";

	public static void insert (org.omg.CORBA.Any a, IQueryResult that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static IQueryResult extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Built once from a default ORB on first use; the method is synchronized, so
			// concurrent first callers share one TypeCode.
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IQueryResultHelper.id (), "IQueryResult");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static IQueryResult read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow (istream.read_Object (_IQueryResultStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, IQueryResult value)
	{
		ostream.write_Object ((org.omg.CORBA.Object) value);
	}

	public static IQueryResult narrow (org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof IQueryResult)
			return (IQueryResult)obj;
		else if (!obj._is_a (id ()))
			throw new org.omg.CORBA.BAD_PARAM ();
		else
		{
			// Reusing obj's delegate makes the new stub send its calls to the same remote object
			// as obj.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
			_IQueryResultStub stub = new _IQueryResultStub ();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
