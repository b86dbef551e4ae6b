package de.tum.in.fipm.base.database;

import de.tum.in.fipm.base.util.Settings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class represents a query which is meant to be modified later. All
 * conditions, groupings etc. are split so they can easily be modified. We only
 * support these modifications:
 * <ul>
 * <li>Set all or part of the columns (and their definition), remove columns
 * <li>remove aggregation
 * </ul>
 * <p>
 * All additional tables in a FROM clause must have been joined with the original
 * one. Therefore no cartesian product has to be computed, but the conditions
 * from the WHERE clause are simply copied to the new query.
 */
public class MutableSQLQuery implements Cloneable {
	private static String[] groupFunctions={"avg",
											"bit_and",
											"bit_or",
											"bit_xor",
											"count",
											"group_concat",
											"min",
											"max",
											"std",
											"stddev",
											"sum",
											"variance"};
	private String[] select;
	private String[] from;
	private String where;
	private String[] groupBy;
	private Hashtable<String, String> namedColumns;

	private MutableSQLQuery(String statement){
		statement=statement.replaceAll("\t|\n|\r|\f"," ");
		statement=statement.toLowerCase();
		String[] parts=statement.split("select | from | where | group by ");

		select=parts[1].split(" *, *");
		from=parts[2].split(" *, *");
		// without WHERE, the part after FROM is the GROUP BY
		boolean grouped=statement.indexOf(" group by ")>=0;
		where=parts.length>(grouped?4:3)?parts[3]:null;
		groupBy=grouped?(parts[parts.length-1].split(" *, *")):null;

		// fill the table of named columns:
		// index must be the name of the column
		// value must be the definition of the column
		namedColumns=new Hashtable<String, String>();
		for(int i=0;i<select.length;i++){
			parts=select[i].split("\\.");
			if(parts.length>1){
				namedColumns.put(parts[1], select[i]);
			}
			parts=select[i].split(" as ");
			if(parts.length>1){
				namedColumns.put(parts[1], parts[0]);
			}
		}
	}

	/**
	 * In the query "statement", find the tablename belonging to column "column"
	 * and return "tablename.column", so the table to which the column belongs is
	 * clear and there are no naming collisions.
	 * If there are more than 1 possible tables to which the column could belong,
	 * only the first is returned.
	 * @param column
	 * @param statement
	 * @return
	 * @throws SQLException
	 * @throws SQLParser.SQLParseException
	 */
	public static String findTableColumn(String column, String statement)
		throws SQLException, SQLParser.SQLParseException {

		HashMap<String, String> tables=SQLParser.getAllTableNames(statement);
		Vector<String> tn=new Vector<String>();
		for(String table:tables.keySet()){
			tn.add(tables.get(table));
		}
		String[] tablenames=tn.toArray(new String[0]);
		Connection conn=((Queryengine)Settings.getStd().get("main_dbengine")).getTemporaryConnection();
		try(PreparedStatement columnTypes=conn.prepareStatement("SELECT tablename FROM game_table_column_types WHERE tablename=? AND columnname=?")){
			columnTypes.setString(2, column);

			for(int i=0;i<tablenames.length;i++){
				columnTypes.setString(1, tablenames[i]);
				ResultSet rs=columnTypes.executeQuery();
				if(rs.next()){
					return rs.getString(1)+"."+column;
				}
			}
		}
		finally{
			((Queryengine)Settings.getStd().get("main_dbengine")).freeConnection(conn);
		}
		return column;
	}

	/**
	 * Creates a SQLQuery which computes one semantic.
	 * @param statement
	 * @param semObj
	 * @param semVal
	 * @return
	 */
	public static SQLQuery makeSemanticsQuery(String statement, String semObj, String semVal){
		MutableSQLQuery ret=MutableSQLQuery.parse(statement);
		ret.removeAggregates();
		ret.setColumnsAll();
		// rename the semantic object like it would be parsed
		if(semObj.indexOf('.')<0){
			try{
				semObj=MutableSQLQuery.findTableColumn(semObj, statement);
			}
			catch(SQLException e){
				e.printStackTrace();
			}
			catch(SQLParser.SQLParseException e){
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		ret.addToSelection(semObj, semVal);
		return ret.toQuery();
	}

	public static MutableSQLQuery parse(String statement){
		return new MutableSQLQuery(statement);
	}

	public void setColumns(String[] columns){
		if(columns.length>0){
			select=new String[columns.length];
			for(int i=0;i<columns.length;i++){
				select[i]=getColumnDefinition(columns[i]);
			}
		}
	}

	public void setColumnsAll(){
		select=new String[] { "*" };
	}

	public void removeColumn(String name){
		Vector<String> v=new Vector<String>();
		for(int i=0;i<select.length;i++){
			if(!select[i].equals(name) &&
					!select[i].startsWith(name+" as") &&
					!select[i].endsWith("as "+name)){
				v.add(select[i]);
			}
		}
		select=new String[v.size()];
		v.copyInto(select);
	}

	public void appendToSelection(String condition){
		// Replace all aliases of the appended condition w/ its full definition:
		StringBuffer sb=new StringBuffer("");
		StringTokenizer st=new StringTokenizer(condition, " ,=", true);

		while(st.hasMoreTokens()){
			String replacement,token=st.nextToken();
			sb.append((replacement=namedColumns.get(token))!=null?"("+replacement+")":token);
		}
		// append the condition to the where conditions
		where=(where!=null)?(where+" and ("+sb.toString()+")"):sb.toString();
	}

	public void addToSelection(String colName, String value){
		appendToSelection(colName+"="+quoteLiteral(value));
	}

	private static String quoteLiteral(Object value){
		String s=String.valueOf(value);
		return "'"+s.replace("\\", "\\\\").replace("'", "''")+"'";
	}

	/**
	 * Takes a vector of vectors of Strings and adds them to the selection.
	 * The elements must be pairs.
	 * @param criteria
	 */
	public void addSelectionCriteria(Vector criteria){
		StringBuffer sb=new StringBuffer("");
		for(Iterator it=criteria.iterator();it.hasNext();){
			Vector v=(Vector)it.next();
			sb.append(v.get(0)+"="+quoteLiteral(v.get(1))+" and ");
		}
		if(sb.length()>2){
			appendToSelection(sb.substring(0, sb.length()-5));
		}
	}

	public void removeAggregates(){
		Vector<String> v=new Vector<String>();
		int i=0;
		outer: while(i<select.length){
			for(int j=0;j<groupFunctions.length;j++){
				if(select[i].matches(".*\\b"+groupFunctions[j]+" *\\(.*")){
					i++;
					continue outer;
				}
			}
			v.add(select[i]);
			i++;
		}
		select=new String[v.size()];
		v.copyInto(select);
		groupBy=null;
	}

	/**
	 * Returns the definition of the column with a specific name.
	 * If the column is not defined, the input is returned
	 */
	public String getColumnDefinition(String column){
		String ret=namedColumns.get(column);
		return ret!=null?ret:column;
	}

	public Object clone(){
		try {
			MutableSQLQuery ret=(MutableSQLQuery)super.clone();
			ret.select=select!=null?(String[])select.clone():null;
			ret.from=from!=null?(String[])from.clone():null;
			ret.where=where;
			ret.groupBy=groupBy!=null?(String[])groupBy.clone():null;
			return ret;
		}
		catch(CloneNotSupportedException cnse){
			cnse.printStackTrace();
			return null;
		}
	}

	public String getStatement(){
		StringBuffer sb=new StringBuffer("select ");
		for(int i=0;i<select.length;i++){
			sb.append(i<select.length-1?(select[i]+", "):select[i]);
		}
		sb.append("\nfrom ");
		for(int i=0;i<from.length;i++){
			sb.append(i<from.length-1?(from[i]+", "):from[i]);
		}
		if(where!=null){
			sb.append("\nwhere "+where);
		}
		if(groupBy!=null){
			sb.append("\ngroup by ");
			for(int i=0;i<groupBy.length;i++){
				sb.append(i<groupBy.length-1?(groupBy[i]+", "):groupBy[i]);
			}
		}
		return sb.toString();
	}

	public String toString(){
		return getStatement();
	}

	/**
	 * Converts the MutableSQLQuery object to a SQLQuery.
	 */
	public SQLQuery toQuery(){
		return new SQLQuery(null, getStatement(), null);
	}

	public static void main(String[] args){
		MutableSQLQuery q=parse("select player, "+
				"(player<11 and second_player<11) or (player>10 and second_player>10) as success, "+
				"count(*) as count "+
				"from episodes, episodes_pass "+
				"where episodes.id=episodes_pass.id group by player, success");
		System.out.println(q);
		System.out.println(q.getColumnDefinition("success"));
		q.appendToSelection("player=8 and success=1 and count=2");
		q.removeAggregates();
		System.out.println(q);
	}
}
