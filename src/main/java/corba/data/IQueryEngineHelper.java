/*
 * Static marshalling and typing support for IQueryEngine references. It reads and writes them on
 * CORBA streams, stores them in Any values and converts generic object references into typed ones.
 * narrow is the entry point client and server code use after naming lookups.
 */
package corba.data;

public abstract class IQueryEngineHelper {
	/**
	 * Repository id checked by narrow and used to build the type code.
	 */
	private static String _id = "IDL:corba/data/IQueryEngine:1.0";

	public static void insert(org.omg.CORBA.Any a, IQueryEngine that) {
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		// Reads the written reference back into the Any so that it holds the value together with
		// its type.
		a.read_value(out.create_input_stream(), type());
	}

	public static IQueryEngine extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	synchronized public static org.omg.CORBA.TypeCode type() {
		// Built lazily once; synchronized so concurrent first calls create a single type code.
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init()
					.create_interface_tc(id(), "IQueryEngine");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static IQueryEngine read(org.omg.CORBA.portable.InputStream istream) {
		return narrow(istream.read_Object(_IQueryEngineStub.class));
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream,
			IQueryEngine value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	public static IQueryEngine narrow(org.omg.CORBA.Object obj) {
		// Objects that are already typed are returned as they are. Otherwise the object is asked
		// via _is_a, and a match gets a new stub sharing the original delegate, so both reach the
		// same remote object. A reference that does not match throws BAD_PARAM; null yields null.
		if (obj == null)
			return null;
		else if (obj instanceof IQueryEngine)
			return (IQueryEngine) obj;
		else if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)
					._get_delegate();
			_IQueryEngineStub stub = new _IQueryEngineStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

} // class IQueryEngineHelper
