package fipm.gui;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.IQueryFeature;
import de.tum.in.fipm.base.data.game.ContextFactory;
import de.tum.in.fipm.base.data.game.GameDataException;
import de.tum.in.fipm.base.data.query.QueryFactory;

import fipm.util.BatchUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Runs stored queries on episodes through a query feature and prints the feature's table.
 * <p>
 * Arguments: the feature's class name, one or more stored query names, one or more episode names,
 * then optional "input=column" mappings and "name=value" parameters. An input of the feature is
 * fed by the result column of the same untyped name unless a mapping names other columns; each
 * result is grouped by episode.
 */
public class RunAnalysis {

	/** the column added to each result that holds the row's episode, to group by */
	public static final String GAME_COLUMN = "game";

	public static void main(String[] args) {
		BatchUtil.initialize(System.getProperty("user.home") + "/.fipmprefs");
		try {
			System.exit(run(args, System.out));
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * @return the exit code: 0 when the table was printed
	 */
	public static int run(String[] args, PrintStream out) {
		if (args.length < 3)
			throw new IllegalArgumentException("Usage: RunAnalysis <feature class> <query>... <episode>... [input=column]... [name=value]...");
		IQueryFeature feature;
		try {
			feature = (IQueryFeature) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Unknown feature: " + args[0]);
		}
		List<IQuery> queries = new ArrayList<IQuery>();
		List<String> episodes = new ArrayList<String>();
		HashMap<String, List<String>> columns = new HashMap<String, List<String>>();
		HashMap<String, String> parameters = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0) {
				String name = args[i].substring(0, eq);
				if (Signature.findSignature(name, feature.getInputSemantics()) != null) {
					if (!columns.containsKey(name))
						columns.put(name, new ArrayList<String>());
					columns.get(name).add(args[i].substring(eq + 1));
				} else
					parameters.put(name, args[i].substring(eq + 1));
				continue;
			}
			IQuery query = episodes.isEmpty() ? QueryFactory.readQuery(args[i]) : null;
			if (query != null)
				queries.add(query);
			else if (queries.isEmpty())
				throw new IllegalArgumentException("Unknown query: " + args[i]);
			else
				episodes.add(args[i]);
		}
		if (episodes.isEmpty())
			throw new IllegalArgumentException("No episode given");
		ContextData[] games;
		try {
			games = ContextFactory.readAllGames(episodes).toArray(new ContextData[0]);
		} catch (GameDataException e) {
			throw new IllegalArgumentException("Unknown episode: " + e.getMessage());
		}
		QueryResult[] results = new QueryResult[queries.size()];
		int[][] groupingColumns = new int[queries.size()][];
		for (int r = 0; r < results.length; r++) {
			results[r] = queries.get(r).execute(games);
			groupingColumns[r] = new int[] { addGameColumn(results[r]) };
		}
		HashMap<String, int[]> mapping = mapInputs(feature.getInputSemantics(), columns, results);

		InteractiveFeature interactive = new InteractiveFeature(feature);
		interactive.setParameters(parameters);
		QueryResult output = interactive.calculateFeature(mapping, games, groupingColumns, results);
		if (output == null) {
			System.err.println(feature.getName() + " was not calculated");
			return 1;
		}
		print(output, out);
		return 0;
	}

	/**
	 * Maps each input to the columns named for it, or else to the first result column of its
	 * untyped name. A multiple input takes all the columns named for it.
	 * 
	 * @throws IllegalArgumentException for a named column that no result has, or a MUST input
	 *             without a column
	 */
	public static HashMap<String, int[]> mapInputs(List<Signature> inputs, Map<String, List<String>> columns,
			QueryResult... results) {
		HashMap<String, int[]> mapping = new HashMap<String, int[]>();
		for (Signature sig : inputs) {
			String input = sig.getUntypedName();
			List<String> names = columns.get(input);
			boolean named = names != null;
			if (!named) {
				names = new ArrayList<String>();
				names.add(input);
			}
			Vector<Integer> pairs = new Vector<Integer>();
			for (String name : names) {
				int[] pair = findColumn(name, results);
				if (pair == null && named)
					throw new IllegalArgumentException("Unknown column: " + name);
				if (pair != null) {
					pairs.add(pair[0]);
					pairs.add(pair[1]);
				}
			}
			if (pairs.isEmpty()) {
				if (sig.getNecessity() == Signature.Necessity.MUST)
					throw new IllegalArgumentException("No column for input " + input);
				continue;
			}
			int[] m = new int[pairs.size()];
			for (int i = 0; i < m.length; i++)
				m[i] = pairs.get(i);
			mapping.put(input, m);
		}
		return mapping;
	}

	private static int[] findColumn(String name, QueryResult[] results) {
		for (int r = 0; r < results.length; r++) {
			int c = results[r].getColumnNames().indexOf(name);
			if (c >= 0)
				return new int[] { r, c };
		}
		return null;
	}

	/**
	 * Adds a column holding each row's episode name.
	 * 
	 * @return its index
	 */
	private static int addGameColumn(QueryResult result) {
		int col = result.addColumn(GAME_COLUMN, "TXT");
		for (int row = 0; row < result.getRowCount(); row++)
			result.setElement(row, col, result.getContext(row) == null ? "" : result.getContext(row).getName());
		return col;
	}

	/**
	 * Prints a header of column names, then the rows, tab-separated.
	 */
	public static void print(QueryResult result, PrintStream out) {
		for (int j = 0; j < result.getColumnCount(); j++)
			out.print(result.getColumnName(j) + "\t");
		out.println();
		for (int i = 0; i < result.getRowCount(); i++) {
			for (int j = 0; j < result.getColumnCount(); j++)
				out.print(result.getElement(i, j) + "\t");
			out.println();
		}
	}
}
