/*
 * Remote engine interface joining its operations with the CORBA object and IDL entity types.
 */
package corba.data;

public interface IQueryEngine extends IQueryEngineOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
} // interface IQueryEngine
