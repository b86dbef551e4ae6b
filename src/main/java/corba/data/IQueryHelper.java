/*
 * Static marshalling and typing support for IQuery references. It turns the objects resolved from
 * names returned by loadQuery into typed query handles. It also writes and reads them on CORBA
 * streams and in Any values.
 */
package corba.data;

public abstract class IQueryHelper
{
    /**
     * Repository id compared by narrow and embedded in the type code.
     */
    private static String _id = "IDL:corba/data/IQuery:1.0";

    public static void insert (org.omg.CORBA.Any a, IQuery that)
    {
	org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
	a.type (type ());
	write (out, that);
	// Reading back into the Any stores the marshalled reference together with its type.
	a.read_value (out.create_input_stream (), type ());
    }

    public static IQuery extract (org.omg.CORBA.Any a)
    {
	return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
	// Created on first use; synchronized so only one type code is ever built.
	if (__typeCode == null)
	{
	    __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (IQueryHelper.id (), "IQuery");
	}
	return __typeCode;
    }

    public static String id ()
    {
	return _id;
    }

    public static IQuery read (org.omg.CORBA.portable.InputStream istream)
    {
	return narrow (istream.read_Object (_IQueryStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, IQuery value)
    {
	ostream.write_Object ((org.omg.CORBA.Object)value);
    }

    public static IQuery narrow (org.omg.CORBA.Object obj)
    {
	// null maps to null, and local IQuery objects are cast. Otherwise _is_a asks the object,
	// BAD_PARAM rejects a mismatch, and a match is wrapped in a new stub that reuses the existing
	// delegate.
	if (obj == null)
	    return null;
	else if (obj instanceof IQuery)
	    return (IQuery)obj;
	else if (!obj._is_a (id ()))
	    throw new org.omg.CORBA.BAD_PARAM ();
	else
	{
	    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
	    _IQueryStub stub = new _IQueryStub ();
	    stub._set_delegate(delegate);
	    return stub;
	}
    }

}
