package de.tum.in.fipm.base.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the tables of the FROM clause of a SELECT statement.
 */
public class SQLParser {

	/**
	 * A statement the parser cannot read, such as one with a subselect in its FROM clause.
	 */
	public static class SQLParseException extends Exception {
		private static final long serialVersionUID = 1L;

		public SQLParseException(String message) {
			super(message);
		}
	}

	/** names (quoted or not), string literals and single characters */
	private static final Pattern TOKEN = Pattern.compile(
			"`[^`]*`|'(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"|[\\w$]+|\\S");
	/** what ends the FROM clause */
	private static final List<String> END = Arrays.asList("where", "group", "having", "order",
			"limit", "union", "for", "lock", "procedure", "into", "window", ";", ")");
	private static final List<String> JOIN = Arrays.asList("join", "inner", "cross", "left",
			"right", "outer", "natural", "straight_join");
	/** words after a table that are no alias */
	private static final List<String> NO_ALIAS = Arrays.asList("on", "using", "use", "force",
			"ignore", "partition");

	/**
	 * The tables of the statement's top level FROM clause, joined tables included: alias ->
	 * table, and table -> table for a table without alias.
	 */
	public static HashMap<String, String> getAllTableNames(String statement)
			throws SQLParseException {
		Vector<String> tokens = new Vector<String>();
		Matcher m = TOKEN.matcher(statement);
		while (m.find())
			tokens.add(m.group());
		// the FROM outside of all parentheses
		int i = 0;
		for (int depth = 0; i < tokens.size(); i++) {
			String t = tokens.get(i);
			if (depth == 0 && t.equalsIgnoreCase("from"))
				break;
			depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
		}
		if (i == tokens.size())
			throw new SQLParseException("No FROM clause: " + statement);

		HashMap<String, String> tables = new HashMap<String, String>();
		i++;
		while (true) {
			// table [AS] [alias], the table may be given as database.table
			if (i == tokens.size() || !isName(tokens.get(i)))
				throw new SQLParseException("Table expected in FROM clause: " + statement);
			String table = unquote(tokens.get(i++));
			if (i + 1 < tokens.size() && tokens.get(i).equals(".") && isName(tokens.get(i + 1))) {
				table = unquote(tokens.get(i + 1));
				i += 2;
			}
			String alias = table;
			if (i < tokens.size() && tokens.get(i).equalsIgnoreCase("as"))
				i++;
			if (i < tokens.size() && isName(tokens.get(i)) && !isKeyword(tokens.get(i)))
				alias = unquote(tokens.get(i++));
			tables.put(alias, table);
			// a join condition runs to the next join, comma or the end of the clause
			if (i < tokens.size() && (tokens.get(i).equalsIgnoreCase("on") || tokens.get(i).equalsIgnoreCase("using"))) {
				for (int depth = 0; ++i < tokens.size();) {
					String t = tokens.get(i).toLowerCase();
					if (depth == 0 && (t.equals(",") || JOIN.contains(t) || END.contains(t)))
						break;
					depth += t.equals("(") ? 1 : t.equals(")") ? -1 : 0;
				}
			}
			if (i == tokens.size() || END.contains(tokens.get(i).toLowerCase()))
				return tables;
			if (tokens.get(i).equals(",")) {
				i++;
			} else if (JOIN.contains(tokens.get(i).toLowerCase())) {
				while (i < tokens.size() && JOIN.contains(tokens.get(i).toLowerCase()))
					i++;
			} else {
				throw new SQLParseException("Cannot read '" + tokens.get(i) + "' in FROM clause: " + statement);
			}
		}
	}

	private static boolean isName(String token) {
		return token.matches("[\\w$]+|`[^`]*`");
	}

	private static boolean isKeyword(String token) {
		String t = token.toLowerCase();
		return END.contains(t) || JOIN.contains(t) || NO_ALIAS.contains(t);
	}

	private static String unquote(String name) {
		return name.startsWith("`") ? name.substring(1, name.length() - 1) : name;
	}
}
