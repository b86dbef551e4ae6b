/*
 * Command-line client that follows the server's chain of objects through the naming service. It
 * resolves the engine bound as "QueryLoader", asks it to load a query, and resolves that query by
 * the name it returns. It then executes the query on one game, resolves the result by name and
 * prints it as a tab-separated table. Each remote method returns a naming-service name rather than
 * a reference, so every step needs another resolve_str. Any failure along the chain ends in the
 * single catch.
 */
package corba;

import corba.data.IQuery;
import corba.data.IQueryEngine;
import corba.data.IQueryEngineHelper;
import corba.data.IQueryHelper;
import corba.data.IQueryResult;
import corba.data.IQueryResultHelper;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;

public class QueryClient {
    
    /**
     * Remote engine handle, set once in main.
     */
    static IQueryEngine queryLoader;
    
    public static void main(String[] args) {
        try {

            ORB orb = ORB.init(args, null);
                
            org.omg.CORBA.Object objRef = orb.resolve_initial_references("NameService");
            NamingContextExt ncRef = NamingContextExtHelper.narrow(objRef);

            String name = "QueryLoader";
            queryLoader = IQueryEngineHelper.narrow(ncRef.resolve_str(name));
        
            System.out.println("Obtained a handle on server object: " + queryLoader);
            
            System.out.print("Loading Query...");
            String s = queryLoader.loadQuery("ball_halfs");
            System.out.println(" Done: "+s);
            
            // s is the name the engine bound the new query under, such as "Query" or "Query0".
            IQuery q = IQueryHelper.narrow(ncRef.resolve_str(s));
            System.out.println("Obtained a handle on server object: " + q);
            
            System.out.println("Statements: " + q.getStatement());
            
            // Takes the third game name, so the server must report at least three games; otherwise
            // an ArrayIndexOutOfBoundsException ends the run in the catch.
            String game = queryLoader.getGameNames()[2];
            
            System.out.print("Fetching QueryResult for "+game+"...");
            s = q.execute(new String[] {game});
            System.out.println(" Done: "+s);
            
            IQueryResult qr = IQueryResultHelper.narrow(ncRef.resolve_str(s));
            System.out.println("Obtained a handle on server object: " + qr);
            
            System.out.println("NumCols: "+qr.getNumCols());
            System.out.println("NumRows: "+qr.getNumRows());
            
            // getNumRows and getNumCols are remote calls, made again on every loop test.
            for (int i=0; i<qr.getNumRows(); i++)
            {
                for (int j=0; j<qr.getNumCols(); j++)
                {
                    System.out.print(qr.getElement(i, j)+"\t");
                }
                System.out.println();
            }
            

        } catch (Exception e) {
            System.out.println("ERROR : " + e) ;
            e.printStackTrace(System.out);
        }
    }
}
