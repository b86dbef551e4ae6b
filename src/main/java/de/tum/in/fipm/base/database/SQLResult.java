package de.tum.in.fipm.base.database;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.util.Settings;
import de.tum.in.fipm.base.util.TypeDomain;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

/**
 * Representation for an SQL query result
 * 
 */
public class SQLResult extends QueryResult {

	protected String host = "NONE";
	protected String database = "NONE";
	protected HashMap<String,String> m_tableNames;
	private static String[] afterFrom =
		{"WHERE","GROUP","HAVING","ORDER","LIMIT","FOR","LOCK"};
	private static String[] joins =
		{"ON","USING","LEFT","RIGHT","INNER","OUTER","JOIN","NATURAL","STRAIGHT_JOIN"};
	private static final int USING = 1;

	/**
	 * Constructor
	 * 
	 * @param rs
	 *            Database result set
	 */
	public SQLResult(java.sql.ResultSet rs, String host, String database,
	    String statements) {
		try {
			this.host = host;
			this.database = database;
			m_statement = statements;
			if (rs != null) {
				ResultSetMetaData metadata = rs.getMetaData();
				int numCols = metadata.getColumnCount();
				m_colnames = new Vector<String>();
				m_signature = new Vector<Signature>();
				if(numCols>0)
					m_tableNames = getTableNames(statements);
        m_name = metadata.getTableName(1);

        Vector<Signature> sigs=new Vector<Signature>();
				for (int i = 1; i <= numCols; i++) {
					// Add column to signature
					String tablename = metadata.getTableName(i);
					String colname = getColName(metadata.getColumnLabel(i),tablename);
					String typeName = metadata.getColumnTypeName(i);
					sigs.add(new Signature(colname, true, typeName, "owl:Thing",TypeDomain.getTypes(colname)));
				}
				addColumns(sigs);
				// Add rows
				while (rs.next()) {
					Object[] row = new Object[numCols];
					for (int i = 1; i <= numCols; i++) {
						Object value = rs.getObject(i);
						if (value == null)
							value = "";
						row[i - 1] = value;
					}
					m_rows.add(row);
					m_contexts.add(null); // SQLQuery gives the rows their game
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

  public int addColumns(List<Signature> sigs){
    m_colnames.ensureCapacity(m_colnames.size()+sigs.size());
    for(Signature sig:sigs){
      m_colnames.add(sig.getUntypedName());
    }
    m_signature.addAll(sigs);
    for (int i = 0; i < m_rows.size(); i++) {
      Object[] oldRow = m_rows.get(i);
      Object[] newRow = new Object[oldRow.length + sigs.size()];
      System.arraycopy(oldRow,0,newRow,0,oldRow.length);
      m_rows.set(i,newRow);
    }
    fireModelChanged(new TableModelEvent(this));
    return m_colnames.size()-1;
  }

	/**
	 * Prefixes the column name with its type from game_table_column_types,
	 * as "type_column", if a type is found for one of the tables.
	 * 
	 * @param column
	 * @param table
	 * @return
	 */
	public String getColName(String column, String table) {
		Queryengine engine=(Queryengine)Settings.getStd().get("main_dbengine");
		Connection conn=engine.getTemporaryConnection();
		try {
			String[] tablenames;
			if(table.length()==0){
				tablenames = getAllTableNames();
			}
			else{
				tablenames = new String[]{table};
			}
			for(int i=0;i<tablenames.length;i++){
				try(PreparedStatement columnTypes=conn.prepareStatement("SELECT type FROM game_table_column_types WHERE tablename=? AND columnname=?")){
					columnTypes.setString(1, tablenames[i]);
					columnTypes.setString(2, column);
					ResultSet rs=columnTypes.executeQuery();
					if(rs.next()){
						engine.freeConnection(conn);
						return rs.getString(1)+"_"+column;
					}
				}
			}
			engine.freeConnection(conn);
			return column;
		} catch (SQLException e) {
			e.printStackTrace();
			engine.freeConnection(conn);
			return column;
		}
	}

	public static String[] getAllTableNames(String statement) {
		HashMap<String,String> tableNames = getTableNames(statement);
		return tableNames.values().toArray(new String[0]);
	}

	public String[] getAllTableNames() {
		return m_tableNames.values().toArray(new String[0]);
	}

	public static HashMap<String,String> getTableNames(String statement) {
		HashMap<String,String> tableNames = null;
		// only the last of several ';'-separated statements is parsed
		String[] statements = statement.split(";");
		String lastStatement = statements[statements.length - 1];
		try{
			tableNames = SQLParser.getAllTableNames(lastStatement);
			if (tableNames != null) {
				return tableNames;
			}
		}
		catch(Throwable t){
			t.printStackTrace();
			System.err.println("SQLResult.getTableNames: "+lastStatement);
		}

		statement = lastStatement;
		int fromIdx = statement.toUpperCase().indexOf("FROM") + 4;
		if(fromIdx<4)
			return new HashMap<String,String>();
		int whereIdx = -1;
		for (int i = 0; i < afterFrom.length && whereIdx < 0; i++) {
			whereIdx = statement.toUpperCase().indexOf(afterFrom[i], fromIdx);
		}
		// check if the statement contains a UNION
		int unionIdx = statement.toUpperCase().indexOf("UNION", fromIdx);
		// the next scope is the nearest one
		whereIdx = whereIdx < 0 ? unionIdx : whereIdx > unionIdx && unionIdx > 0? unionIdx : whereIdx;
		// if there is no such element, till the end of the statement should suffice
		String tableString;
		if (whereIdx < 0) {
			tableString = statement.substring(fromIdx).trim();
		} else {
			tableString = statement.substring(fromIdx, whereIdx);
		}
		// remove all join
		String[] tables = tableString.split(",");
		tableNames = eliminateJoins(tables);
		return tableNames;
	}

	
	/**
	 * Converts fields of a from statement into table names,
	 * eliminating all joins between two or more table names.
	 * The keys of the returned HashMap are table names or aliases,
	 * the values are the table names.
	 * @param fields
	 */
	private static HashMap<String,String> eliminateJoins(String[] fields){
		HashMap<String,String> result = new HashMap<String, String>();
		final int afterTable=0, afterAlias=1, afterJoin=2, inCondition=3;
		for (int f=0; f<fields.length; f++){
			String field=fields[f].trim();
			String[] tokens = field.split("[ \t\n]");
			String table;
			int status=afterTable;
			table=tokens[0];
			for (int t=1; t<tokens.length;t++){
				String token=tokens[t];
				if (token.length()==0 || token.equalsIgnoreCase("AS")){
					continue;
				}
				int joinIndex=matchJoin(token);
				switch (status) {
				case afterTable : { /* [alias] or [JOIN] expected */ 
					if (joinIndex>=0){
						result.put(table,table);
						status=joinIndex<=USING?inCondition:afterJoin;						
					}
					else {
						status=afterAlias;
						result.put(token,table);/* alias of the table */
					} 
					break;
				}
				case afterAlias : { // [alias] encountered
				if (joinIndex<0) {
					System.err.println("SQLResult.eliminateJoins: Multiple "+
							"table names not allowed! Presumably subselects!");		
				}else {
					status=joinIndex<=USING?inCondition:afterJoin;			
				}
				break;
				}
				case afterJoin : { // [tablename] expected after JOIN
					if (joinIndex<0){
						table=token;
						status=afterTable;
					} else {
						if(joinIndex<=USING)
							System.err.println("SQLResult.eliminateJoins: " +
									"Tablename missing between JOIN and ON/USING!");	
					}
					break;
				}
				case inCondition:{ // inside an ON/USING condition, wait for the next JOIN
					if(joinIndex>USING)
						status=afterJoin;
					break;
				}
				default:
					break;
				}
			}
			if (status==afterTable){
				result.put(table, table);
			}

		}
		return result;
	}
	
	private static int matchJoin(String token){
		for (int j=0;j<joins.length;j++){
			if (token.toUpperCase().equals(joins[j]))
				return j;
		}
		return -1;
	}
}
