package fipm.gui;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.IQueryDataInput;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.IQueryFeature;
import de.tum.in.fipm.base.data.game.ContextFactory;
import de.tum.in.fipm.base.data.game.GameDataException;
import de.tum.in.fipm.base.data.query.QueryFactory;
import de.tum.in.fipm.base.gui.visualisation.VisualisationModule;
import de.tum.in.fipm.base.gui.visualisation.VisualisationSet;
import de.tum.in.fipm.base.util.Settings;

import fipm.data.QueryAnalysisTask;
import fipm.util.BatchUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;

/**
 * Runs stored queries on episodes through a query feature and prints the feature's table, or
 * shows the data, optionally through a feature, in a visualisation module.
 * <p>
 * Arguments: the feature's class name and/or the visualisation module's class name, one or more
 * stored query names, one or more episode names, then optional "input=column" mappings and
 * "name=value" parameters. An input is fed by the result column of the same untyped name unless
 * mappings name other columns; each result is grouped by episode.
 */
public class RunAnalysis {

	public static void main(String[] args) {
		BatchUtil.initialize(System.getProperty("user.home") + "/.fipmprefs");
		try {
			int code = run(args, System.out);
			if (code != 0 || Settings.getStd().get("main_desktop") == null)
				System.exit(code);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * @return the exit code: 0 when the table was printed or the visualisation shown
	 */
	public static int run(String[] args, PrintStream out) {
		int i = 0;
		IQueryFeature feature = null;
		VisualisationModule module = null;
		Object part = i < args.length ? instance(args[i]) : null;
		if (part instanceof IQueryFeature) {
			feature = (IQueryFeature) part;
			part = ++i < args.length ? instance(args[i]) : null;
		}
		if (part instanceof VisualisationModule) {
			module = (VisualisationModule) part;
			i++;
		}
		if (i == 0 || i + 2 > args.length)
			throw new IllegalArgumentException("Usage: RunAnalysis [feature class] [visualisation class] <query>... <episode>... [input=column]... [name=value]...");
		List<IQuery> queries = new ArrayList<IQuery>();
		List<String> episodes = new ArrayList<String>();
		HashMap<String, List<String>> columns = new HashMap<String, List<String>>();
		HashMap<String, String> parameters = new HashMap<String, String>();
		for (; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0) {
				String name = args[i].substring(0, eq);
				if (isInput(name, feature) || isInput(name, module)) {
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
		IQuery[] q = queries.toArray(new IQuery[0]);

		if (module == null) {
			InteractiveFeature interactive = new InteractiveFeature(feature);
			interactive.setParameters(parameters);
			QueryResult output = new QueryAnalysisTask(feature.getName(), q, interactive, null, columns).calculate(games)[0];
			if (output == null) {
				System.err.println(feature.getName() + " was not calculated");
				return 1;
			}
			print(output, out);
			return 0;
		}
		JFrame frame = new JFrame(module.getName());
		Settings.getStd().put("main_desktop", frame);
		InteractiveAnalysisTask task = new InteractiveAnalysisTask(new QueryAnalysisTask(module.getName(), q, feature,
				module, columns));
		task.setParameters(parameters);
		VisualisationSet set = task.execute(games);
		if (set == null) {
			System.err.println(module.getName() + " was not shown");
			frame.dispose();
			Settings.getStd().put("main_desktop", null);
			return 1;
		}
		frame.setTitle(set.getTitle());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(set);
		frame.pack();
		frame.setVisible(true);
		return 0;
	}

	private static Object instance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isInput(String name, Object part) {
		return part != null
				&& Signature.findSignature(name, ((IQueryDataInput) part).getInputSemantics()) != null;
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
