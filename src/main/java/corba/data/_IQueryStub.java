/*
 * Client-side proxy for one remote query. A caller can fetch the query's statement text, bind
 * variable values by name, and execute the query over a list of game names to get one string back.
 * Bindings live on the server object, so the client must call addBinding before execute for the
 * bound values to apply.
 */
package corba.data;

/**
 * Client stub for IQuery. Arguments go out in the order IQueryPOA reads them, and the reply is
 * read as it is written there. A RemarshalException (the object moved) sends the request again.
 */
public class _IQueryStub extends org.omg.CORBA.portable.ObjectImpl implements IQuery
{

	public String getStatement()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getStatement", true);
			$in = _invoke($out);
			return $in.read_string();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL($ex.getId());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getStatement();
		} finally {
			_releaseReply($in);
		}
	}

	public String execute(String[] games)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("execute", true);
			// The game names are written as one strings sequence, a length followed by each name.
			stringsHelper.write($out, games);
			$in = _invoke($out);
			return $in.read_string();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL($ex.getId());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return execute(games);
		} finally {
			_releaseReply($in);
		}
	}

	/**
	 * Sends the variable name and then the value; the reply has no body.
	 */
	public void addBinding(String varName, String value)
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("addBinding", true);
			$out.write_string(varName);
			$out.write_string(value);
			$in = _invoke($out);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL($ex.getId());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			addBinding(varName, value);
		} finally {
			_releaseReply($in);
		}
	}

	private static String[] __ids = {
		"IDL:corba/data/IQuery:1.0"};

	public String[] _ids()
	{
		// Returns a copy of the single repository id this stub reports.
		return (String[])__ids.clone();
	}

} // class _IQueryStub
