/*
 * Client-side proxy for a remote result table. It offers row and column counts, column names and
 * types by index, and cell text by row and column. Each call is a separate round trip, so reading
 * a whole table costs one request per cell, plus one each for the sizes and per-column metadata.
 */
package corba.data;

/**
 * Client stub for IQueryResult. Each operation sends its arguments in the order IQueryResultPOA
 * reads them and reads the reply as it is written there. A RemarshalException (the object moved)
 * sends the request again.
 */
public class _IQueryResultStub extends org.omg.CORBA.portable.ObjectImpl implements IQueryResult
{

	public int getNumRows ()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request ("getNumRows", true);
			$in = _invoke ($out);
			// IDL long is 32 bits and is read into a Java int.
			return $in.read_long ();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL ($ex.getId ());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getNumRows ();
		} finally {
			_releaseReply ($in);
		}
	}

	public int getNumCols ()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request ("getNumCols", true);
			$in = _invoke ($out);
			return $in.read_long ();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL ($ex.getId ());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getNumCols ();
		} finally {
			_releaseReply ($in);
		}
	}

	public String getColumnName (int i)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request ("getColumnName", true);
			// The column index travels as an IDL long; the stub does no range check, so any bounds
			// checking happens on the server.
			$out.write_long (i);
			$in = _invoke ($out);
			return $in.read_string ();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL ($ex.getId ());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getColumnName (i);
		} finally {
			_releaseReply ($in);
		}
	}

	public String getColumnType (int i)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request ("getColumnType", true);
			$out.write_long (i);
			$in = _invoke ($out);
			return $in.read_string ();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL ($ex.getId ());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getColumnType (i);
		} finally {
			_releaseReply ($in);
		}
	}

	public String getElement (int row, int col)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request ("getElement", true);
			// Row is written before column, the order in which the server reads them.
			$out.write_long (row);
			$out.write_long (col);
			$in = _invoke ($out);
			return $in.read_string ();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL ($ex.getId ());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getElement (row, col);
		} finally {
			_releaseReply ($in);
		}
	}

	// Type strings for this class and its superclases
	private static String[] __ids = {
		"IDL:corba/data/IQueryResult:1.0"};

	public String[] _ids ()
	{
		// A copy, so the static array stays unchanged whatever callers do with the result.
		return (String[])__ids.clone ();
	}

}
