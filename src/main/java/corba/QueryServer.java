/*
 * Server entry point that initialises the ORB and activates the root POA's manager so servants can
 * receive calls. It then hands the ORB to ObjectBinder and binds a single query engine as
 * "QueryLoader". orb.run blocks while it serves requests. The exit message prints once run returns
 * or after any startup exception.
 */
package corba;

import corba.data.CORBAQueryEngine;

import fipm.util.BatchUtil;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class QueryServer 
{
    	public static void main(String[] args) 
	{
            final String version = "0.12";
            
            try 
            {
                BatchUtil.initialize("/usr/wiss/jdoe/.corbaprefs");
                
                ORB orb = ORB.init(args, null);

                POA rootpoa = POAHelper.narrow(
                    orb.resolve_initial_references("RootPOA"));

                rootpoa.the_POAManager().activate();
           
                // Must come before bindObject, which resolves the naming service through this ORB.
                ObjectBinder.setORB(orb);
                
                CORBAQueryEngine qe = new CORBAQueryEngine(rootpoa);
                
                ObjectBinder.bindObject(qe.toReference(), "QueryLoader");

                System.out.println("CORBAServer v"+version+" ready and waiting ...");  
                
                
		// wait for invocations from clients
		orb.run();
		
            } 
            catch (Exception e) 
            {
                System.err.println("ERROR: " + e);
                e.printStackTrace(System.out);
            }
		  
            System.out.println("CORBAServer Exiting ...");
	}
}
