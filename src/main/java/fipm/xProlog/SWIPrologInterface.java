package fipm.xProlog;

import de.tum.in.fipm.base.data.QueryResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs goals on a Prolog knowledge base with SWI-Prolog: each query starts a swipl process that
 * loads the file, with library(semweb/rdf_db), and prints the solutions.
 */
public class SWIPrologInterface {

	/**
	 * Reads the goal from the arguments, expands prefix:local names (rdf:type) and prints the names
	 * of its variables, then one line a solution; values as Prolog writes them quoted, tab
	 * separated.
	 */
	private static final String RUNNER = "use_module(library(semweb/rdf_db)), current_prolog_flag(argv, [A]), "
			+ "read_term_from_atom(A, G0, [variable_names(Vs)]), rdf_global_term(G0, G), "
			+ "findall(N, member(N=_, Vs), Ns), atomic_list_concat(Ns, '\\t', H), writeln(H), "
			+ "forall(call(G), (findall(T, (member(_=V, Vs), term_to_atom(V, T)), Ts), "
			+ "atomic_list_concat(Ts, '\\t', L), writeln(L)))";

	/**
	 * Runs a goal on the knowledge base plFile.
	 * 
	 * @return one column for each variable of the goal (named as in the goal) and one row for each
	 *         solution; a result without columns when swipl reports an error
	 */
	public static QueryResult executeQuery(String goal, String plFile) {
		try {
			ProcessBuilder pb = new ProcessBuilder("swipl", "-q", "-g", RUNNER, "-t", "halt", plFile, goal);
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			Process p = pb.start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
			QueryResult result = new QueryResult();
			String line = in.readLine();
			if (line != null && !line.isEmpty())
				for (String name : line.split("\t"))
					result.addColumn(name, "TXT");
			while ((line = in.readLine()) != null) {
				int row = result.addRow(-1);
				String[] values = line.split("\t", -1);
				for (int c = 0; c < result.getColumnCount() && c < values.length; c++)
					result.setElement(row, c, values[c]);
			}
			if (p.waitFor() == 0)
				return result;
			System.err.println("Prolog goal failed: " + goal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new QueryResult();
	}
}
