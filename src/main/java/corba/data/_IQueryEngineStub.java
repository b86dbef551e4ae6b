/*
 * Client-side proxy for the remote query engine. Each method opens a request named after the IDL
 * operation and writes its arguments. It then blocks in _invoke for the reply, decodes the return
 * value and hands the reply stream back in finally. No state is kept between calls, so the
 * operations can be called in any order.
 */
package corba.data;

/**
 * Client stub for the engine. Arguments go out in the order IQueryEnginePOA reads them, and the
 * reply is read as it is written there. A RemarshalException (the object moved) sends the request
 * again.
 */
public class _IQueryEngineStub extends org.omg.CORBA.portable.ObjectImpl implements IQueryEngine
{

	/**
	 * Sends the query name as one string and returns the single string the server writes back.
	 */
	public String loadQuery(String queryName) {
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			// The second argument true asks for a reply, so _invoke waits for the server's answer
			// instead of returning at once.
			org.omg.CORBA.portable.OutputStream $out = _request("loadQuery", true);
			$out.write_string(queryName);
			$in = _invoke($out);
			return $in.read_string();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			// The interface declares no user exceptions, so any application-level exception reply
			// becomes a MARSHAL system exception carrying that exception's repository id.
			throw new org.omg.CORBA.MARSHAL($ex.getId());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return loadQuery(queryName);
		} finally {
			// Runs on every path, including the re-send and the exception paths, so each reply
			// stream is released exactly where it was obtained.
			_releaseReply($in);
		}
	}

	/**
	 * A void operation: the reply carries no body and is obtained only so that it can be released.
	 */
	public void removeQuery(String refname) {
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("removeQuery", true);
			$out.write_string(refname);
			$in = _invoke($out);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL($ex.getId());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			removeQuery(refname);
		} finally {
			_releaseReply($in);
		}
	}

	public String[] getQueryNames() {
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getQueryNames", true);
			$in = _invoke($out);
			// The reply is a strings sequence: a count followed by that many strings.
			return stringsHelper.read($in);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL($ex.getId());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getQueryNames();
		} finally {
			_releaseReply($in);
		}
	}

	public String execute(String query, String gameName) {
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("execute", true);
			// The query goes first and the game name second; the server reads them positionally,
			// so swapping the two lines would swap the arguments remotely.
			$out.write_string(query);
			$out.write_string(gameName);
			$in = _invoke($out);
			return $in.read_string();
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL($ex.getId());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return execute(query, gameName);
		} finally {
			_releaseReply($in);
		}
	}

	public String[] getGameNames() {
		org.omg.CORBA.portable.InputStream $in = null;
		try {
			org.omg.CORBA.portable.OutputStream $out = _request("getGameNames", true);
			$in = _invoke($out);
			return stringsHelper.read($in);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
			throw new org.omg.CORBA.MARSHAL($ex.getId());
		} catch (org.omg.CORBA.portable.RemarshalException $rm) {
			return getGameNames();
		} finally {
			_releaseReply($in);
		}
	}

	private static String[] __ids = {
		"IDL:corba/data/IQueryEngine:1.0"};

	/**
	 * Returns a copy so callers cannot change the shared static id array.
	 */
	public String[] _ids() {
		return (String[])__ids.clone();
	}

} // class _IQueryEngineStub
