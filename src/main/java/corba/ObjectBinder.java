/*
 * Registers and removes CORBA object references in the naming service under stringified names,
 * using one ORB that setORB stores in a static field. setORB must run before either other method,
 * because both resolve the "NameService" initial reference through that ORB. The engine, each
 * loaded query and each result are bound here, so clients can fetch them by the name the server
 * returns.
 */
package corba;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public class ObjectBinder
{
    /**
     * Shared by all callers; null until setORB is called.
     */
    private static ORB m_orb;

    public static void setORB(ORB orb)
    {
        m_orb = orb;
    }

    public static void bindObject(org.omg.CORBA.Object href, String name)
    throws InvalidName, org.omg.CosNaming.NamingContextPackage.InvalidName, NotFound, CannotProceed
    {
        org.omg.CORBA.Object objRef = m_orb.resolve_initial_references("NameService");
        NamingContextExt ncRef = NamingContextExtHelper.narrow(objRef);
       
        // to_name parses a stringified CosNaming name and throws InvalidName if it is malformed.
        NameComponent[] path = ncRef.to_name(name);
        // rebind replaces any existing binding under the same name instead of failing with
        // AlreadyBound.
        ncRef.rebind(path, href);
    }

    /**
     * Removes the binding of the stringified name from the naming service. Failures (such as an
     * unknown name) are printed, as callers do not handle them.
     */
    public static void unbindObject(String name)
    {
        try
        {
            NamingContextExt ncRef = NamingContextExtHelper.narrow(
                m_orb.resolve_initial_references("NameService"));
            ncRef.unbind(ncRef.to_name(name));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
