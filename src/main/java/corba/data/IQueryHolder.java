/*
 * Holder carrying one IQuery reference for out and inout parameters; reading, writing and the type
 * code all go through IQueryHelper.
 */
package corba.data;

public final class IQueryHolder implements org.omg.CORBA.portable.Streamable
{
    public IQuery value = null;

    public IQueryHolder ()
    {
    }

    public IQueryHolder (IQuery initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = IQueryHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        IQueryHelper.write (o, value);
    }

    public org.omg.CORBA.TypeCode _type ()
    {
        return IQueryHelper.type ();
    }

}
