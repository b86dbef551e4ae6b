/*
 * Out and inout parameter container for an IQueryEngine reference, streaming its value through
 * IQueryEngineHelper wherever a Streamable is required.
 */
package corba.data;

public final class IQueryEngineHolder implements org.omg.CORBA.portable.Streamable
{
	 public IQueryEngine value = null;

	 public IQueryEngineHolder () {
	 }

	 public IQueryEngineHolder (IQueryEngine initialValue){
	 	value = initialValue;
	 }

	 public void _read (org.omg.CORBA.portable.InputStream i){
	 	value = IQueryEngineHelper.read (i);
	 }

	 public void _write(org.omg.CORBA.portable.OutputStream o){
	 	IQueryEngineHelper.write(o, value);
	 }

	 public org.omg.CORBA.TypeCode _type()
	 {
	 	return IQueryEngineHelper.type();
	 }

} // final class IQueryEngineHolder
