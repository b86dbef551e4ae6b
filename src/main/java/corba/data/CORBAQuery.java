/*
 * Servant wrapping one loaded query: clients add variable bindings, then execute it on a list of
 * game names. execute reads the games, applies the bindings and runs the query. It then wraps the
 * result in a CORBAQueryResult servant, binds that under a fresh name and returns the name. The
 * static results map is shared with CORBAQueryEngine.execute, so both draw result names from one
 * namespace.
 */
package corba.data;

import corba.ObjectBinder;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.game.ContextFactory;
import de.tum.in.fipm.base.data.game.GameDataException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ServantNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

public class CORBAQuery extends IQueryPOA
{
    private de.tum.in.fipm.base.data.IQuery m_query;
    private POA m_poa;

    //holds all CORBAQueryResults (also those of CORBAQueryEngine.execute) and
    //avoids that they are garbage collected on the server
    static HashMap<String, CORBAQueryResult> results =
        new HashMap<String, CORBAQueryResult>();
 
    /**
     * Maps variable names to values, built up across addBinding calls and applied to the query
     * before each execute. A later binding for the same name replaces the earlier one.
     */
    private Hashtable<String, String> bindings =
        new Hashtable<String, String>();
    
    public CORBAQuery(de.tum.in.fipm.base.data.IQuery query, POA poa) 
    {
        m_query = query;
        m_poa = poa;
    }
            
    public String getStatement()
    {
        return m_query.getStringRepresentation();
    }

    public org.omg.CORBA.Object toReference()
    throws ServantNotActive, WrongPolicy
    {
        // With the root POA, whose policies allow implicit activation, this also activates the
        // servant on first use.
        return IQueryHelper.narrow(m_poa.servant_to_reference(this)); 
    }

    public String execute(String[] games) 
    {
        ContextData[] gameData; 
        
        // If any game fails to load, none are used: the query still runs, on an empty array.
        try
        {
            gameData = ContextFactory.readAllGames(Arrays.asList(games))
                .toArray(new ContextData[0]);
        }
        catch (GameDataException e1)
        {
            e1.printStackTrace();
            gameData = new ContextData[0];
        }
        
        // Set before every run, so bindings added between executions take effect.
        m_query.setParameters(bindings);
        QueryResult qr = m_query.execute(gameData);
        
        CORBAQueryResult result = new CORBAQueryResult(qr, m_poa);

        //find a name not yet used for a result
        String cname = "QueryResult";
        int i;
        // Tries "QueryResult", then "QueryResult0", "QueryResult1" and so on. If the first two are
        // taken, the loop stops at "QueryResult1" with i equal to 2. The search is capped at 65536
        // tries.
        for (i=0; 
                i<65536 && results.containsKey(cname); 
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
        
        // Stored only after binding succeeds, so a failed bind leaves no entry.
        results.put(cname, result);
        
        return cname;
    }

    public void addBinding(String varName, String value)
    {
        bindings.put(varName, value);
    }
}
