/*
 * Root servant that clients reach by name. It turns query names into bound CORBAQuery servants,
 * runs a query directly on a single game, and lists the available queries and games. Each servant
 * it creates is bound in the naming service under a generated name, which the client passes to
 * resolve_str. The servant is also kept in a map held by the server. loadQuery picks names within
 * this engine's own map, while execute shares result names with CORBAQuery through its static
 * results map.
 */
package corba.data;

import corba.ObjectBinder;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.game.ContextFactory;
import de.tum.in.fipm.base.data.game.GameDataException;
import de.tum.in.fipm.base.data.query.QueryFactory;
import de.tum.in.fipm.kipm.data.db.base.DBKipmEpisodeDataIO;

import java.util.HashMap;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class CORBAQueryEngine extends IQueryEnginePOA
{
    /**
     * Loaded queries by bound name; also consulted to pick the next unused "Query" name.
     */
    private HashMap<String, CORBAQuery> m_queries;
    private POA m_poa;

    public CORBAQueryEngine(POA poa)
    {
        m_queries = new HashMap<String, CORBAQuery>();
        m_poa = poa;
    }

    public String loadQuery(String queryName)
    {
        // null means the query name is unknown, and no servant is created.
        de.tum.in.fipm.base.data.IQuery query = QueryFactory.readQuery(queryName);
        if (query == null)
        {
            return null;
        }
        else
        {
            //create new CORBAQuery for the query
            CORBAQuery q = new CORBAQuery(query, m_poa);
            String cname = "Query";

            //check for unique name
            int i;
            // Same scheme as result names: "Query", then "Query0", "Query1". With "Query" and
            // "Query0" taken, cname ends as "Query1".
            for (i=0; 
                i<65536 && m_queries.containsKey(cname); 
                cname="Query"+i, i++) {}
            try
            { 
                // Because binding uses rebind, an existing naming entry under cname would be
                // replaced.
                ObjectBinder.bindObject(q.toReference(), cname);
            }
            catch (Exception e) 
            { 
                e.printStackTrace();
                return null;
            }
            
            // Added only after a successful bind.
            m_queries.put(cname, q);
            
            return cname;
        }
    }

    public void removeQuery(String orbname)
    {
        // Only unbinds the name; ObjectBinder prints any failure, so the client sees no error.
        ObjectBinder.unbindObject(orbname);
    }

    public org.omg.CORBA.Object toReference()
    throws ServantNotActive, WrongPolicy
    {
        return IQueryEngineHelper.narrow(m_poa.servant_to_reference(this)); 
    }

    public String[] getQueryNames()
    {
        return QueryFactory.getAllQueryNames().toArray(new String[0]);
    }
    
    /**
     * A game that cannot be read is logged and passed on as null. Returns null when the query is
     * unknown or binding fails. The result is bound under a name not yet used for a result, as
     * CORBAQuery.execute picks it.
     */
    public String execute(String queryName, String gameName)
    {
        ContextData game;        
        
        try
        {
            // On a read failure the error is logged and game stays null, which is then handed to
            // query.execute.
            game = ContextFactory.readGame(gameName);
        }
        catch (GameDataException e1)
        {
            e1.printStackTrace();
            game = null;
        }
        
        de.tum.in.fipm.base.data.IQuery query = QueryFactory.readQuery(queryName);
        if (query == null)
        {
            return null;
        }
        QueryResult qr = query.execute(game);
    
        CORBAQueryResult result = new CORBAQueryResult(qr, m_poa);

        String cname = "QueryResult";
        int i;
        // Checks the shared static map, so engine-level and query-level results draw names from
        // one namespace.
        for (i=0; 
                i<65536 && CORBAQuery.results.containsKey(cname); 
                cname="QueryResult"+i, i++) {}
        
        try
        { 
            ObjectBinder.bindObject(result.toReference(), cname);
        }
        catch (Exception e) 
        { 
            e.printStackTrace();
            return null;
        }
        
        CORBAQuery.results.put(cname, result);
        return cname;

    }
    
    public String[] getGameNames()
    {
        // Names come from the episode database singleton; QueryClient indexes this array directly.
        return DBKipmEpisodeDataIO.getInstance().getNames().toArray(new String[0]);
    }


}
