/*
 * Remote query interface joining its operations with the CORBA object and IDL entity types.
 */
package corba.data;

public interface IQuery extends IQueryOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity {
} // interface IQuery
