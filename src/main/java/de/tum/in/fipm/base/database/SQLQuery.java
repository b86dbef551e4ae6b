package de.tum.in.fipm.base.database;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.util.Settings;

import java.beans.ConstructorProperties;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A SQL statement run in the databases of games. Variables in it ($name) are bound as JDBC
 * parameters to the values set by name; a variable without value is NULL.
 */
public class SQLQuery implements IQuery {

	/** string literals, which are left alone, or a variable */
	private static final Pattern VARIABLE = Pattern.compile("'(?:[^'\\\\]|\\\\.)*'|\\$(\\w+)");

	private String name;
	private String statement;
	private Hashtable<String, String> parameters;
	/** the column signatures of the result built last */
	private Vector<Signature> outputSemantics = new Vector<Signature>();

	/**
	 * @param name the name the query is stored under, or null
	 * @param parameters values of the variables by name, or null
	 */
	@ConstructorProperties({ "name", "stringRepresentation", "parameters" })
	public SQLQuery(String name, String statement, Hashtable<String, String> parameters) {
		this.name = name;
		this.statement = statement;
		setParameters(parameters);
	}

	public String getName() {
		return name;
	}

	public String getStringRepresentation() {
		return statement;
	}

	public Hashtable<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Hashtable<String, String> parameters) {
		this.parameters = parameters != null ? parameters : new Hashtable<String, String>();
	}

	public QueryResult execute(ContextData game) {
		return execute(game != null ? new ContextData[] { game } : new ContextData[0]);
	}

	/**
	 * Runs the statement in the database of each game: one result with the rows of all games,
	 * each row with its game as context.
	 */
	public QueryResult execute(ContextData[] games) {
		Vector<String> variables = new Vector<String>();
		StringBuffer sql = new StringBuffer();
		Matcher m = VARIABLE.matcher(statement);
		while (m.find()) {
			if (m.group(1) != null) {
				variables.add(m.group(1));
				m.appendReplacement(sql, "?");
			}
		}
		m.appendTail(sql);

		Queryengine engine = (Queryengine) Settings.getStd().get("main_dbengine");
		SQLResult result = null;
		for (ContextData game : games) {
			Connection conn = engine.getGameConnection(game);
			try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
				for (int i = 0; i < variables.size(); i++)
					ps.setString(i + 1, parameters.get(variables.get(i)));
				SQLResult part = new SQLResult(ps.executeQuery(), (String) game.getParameter("host"),
						(String) game.getParameter("database"), statement);
				if (result == null) {
					result = part;
					for (int row = 0; row < result.getRowCount(); row++)
						result.setContext(row, game);
				} else {
					for (int row = 0; row < part.getRowCount(); row++) {
						int newRow = result.addRow(-1);
						for (int col = 0; col < part.getColumnCount(); col++)
							result.setElement(newRow, col, part.getElement(row, col));
						result.setContext(newRow, game);
					}
				}
			} catch (SQLException e) {
				System.err.println("SQLQuery: " + statement + " on " + game);
				e.printStackTrace();
			} finally {
				engine.freeConnection(conn);
			}
		}
		if (result == null)
			result = new SQLResult(null, "NONE", "NONE", statement);
		result.setQuery(this);
		outputSemantics = new Vector<Signature>();
		for (int col = 0; col < result.getColumnCount(); col++)
			outputSemantics.add(result.getColumnSig(col));
		return result;
	}

	/**
	 * The signatures of the columns of the result that this query built last.
	 */
	public List<Signature> getOutputSemantics() {
		return outputSemantics;
	}

	public void setOutputSemantics(List<Signature> outputSemantics) {
		this.outputSemantics = new Vector<Signature>(outputSemantics);
	}

	public String toString() {
		return name != null ? name : statement;
	}
}
