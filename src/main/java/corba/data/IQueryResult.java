/*
 * Remote result interface joining its operations with the CORBA object and IDL entity types.
 */
package corba.data;

public interface IQueryResult extends IQueryResultOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
} // interface IQueryResult
