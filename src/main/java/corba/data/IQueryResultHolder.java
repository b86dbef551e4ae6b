/*
 * Holds an IQueryResult reference that CORBA out and inout parameters can replace; streaming and
 * the TypeCode come from IQueryResultHelper.
 */
package corba.data;

public final class IQueryResultHolder implements org.omg.CORBA.portable.Streamable
{
	public IQueryResult value = null;

	public IQueryResultHolder ()
	{
	}

	public IQueryResultHolder (IQueryResult initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = IQueryResultHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		IQueryResultHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return IQueryResultHelper.type ();
	}

}
