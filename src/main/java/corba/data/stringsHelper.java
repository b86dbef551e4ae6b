/*
 * Converts the strings sequence type between Java String arrays and CORBA streams and Any values,
 * and builds its TypeCode. read and write must mirror each other: a 32-bit count, then the strings
 * in order.
 */
package corba.data;

/**
 * Marshals the IDL type strings, an unbounded sequence of strings: a length, then each string.
 */
abstract public class stringsHelper
{
	private static String  _id = "IDL:corba/data/strings:1.0";

	public static void insert (org.omg.CORBA.Any a, String[] that)
	{
		// The value is written to a fresh stream and read back into the Any, so the Any ends up
		// holding the encoded value typed as strings.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static String[] extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Built once and cached; synchronized so that concurrent first calls do not each create an ORB
	 * and a TypeCode.
	 */
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init ();
			// Bound 0 makes both the sequence and its element strings unbounded.
			__typeCode = orb.create_sequence_tc (0, orb.create_string_tc (0));
			// Wraps the sequence in an alias so the TypeCode carries the strings repository id.
			__typeCode = orb.create_alias_tc (stringsHelper.id (), "strings", __typeCode);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static String[] read (org.omg.CORBA.portable.InputStream istream)
	{
		// The count read first sizes the array; a negative count makes the array creation throw
		// NegativeArraySizeException.
		String value[] = new String[istream.read_long ()];
		for (int i = 0; i < value.length; i++)
			value[i] = istream.read_string ();
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
	{
		// value must not be null, since its length is read before anything is written.
		ostream.write_long (value.length);
		for (int i = 0; i < value.length; i++)
			ostream.write_string (value[i]);
	}

}
