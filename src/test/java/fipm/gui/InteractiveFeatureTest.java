/*
 * Tests the modal parameter dialogs of InteractiveFeature and InteractiveAnalysisTask with no user
 * present: the call that opens a dialog runs on one thread while a helper thread polls the Swing
 * windows, reads the named text field and presses Cancel or OK. Both tests check the value shown,
 * that Cancel yields null and OK a result, and that the wrapped object's parameter is back to its
 * own value afterwards.
 */
package fipm.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.game.ContextFactory;
import de.tum.in.fipm.base.data.query.QueryFactory;
import de.tum.in.fipm.base.gui.visualisation.VisualisationSet;
import de.tum.in.fipm.kipm.gui.visualisation.ActionSequenceVis;
import de.tum.in.fipm.kipm.queryfeatures.XYClusterer;

import fipm.data.QueryAnalysisTask;
import fipm.util.BatchUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class InteractiveFeatureTest {

	/** the field of that name in the shown dialog, and the dialog's buttons pressed by their text */
	static String answerDialog(final String field, final String button) throws Exception {
		final String[] seen = new String[1];
		// Polls for about ten seconds at most (100 tries of 100 ms) and stops once a dialog was
		// answered; null means none showed.
		for (int tries = 0; tries < 100 && seen[0] == null; tries++) {
			Thread.sleep(100);
			// Swing components are read and clicked on the event dispatch thread, and
			// invokeAndWait also waits until the click has been dispatched.
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						seen[0] = ((JTextField) find(w, field, JTextField.class)).getText();
						((AbstractButton) find(w, button, AbstractButton.class)).doClick();
					}
			});
		}
		return seen[0];
	}

	static Component find(Container c, String name, Class<?> type) {
		for (Component child : c.getComponents()) {
			// Matches by component name, or for buttons also by their text, so "OK" finds the
			// button labelled OK.
			if (type.isInstance(child) && (name.equals(child.getName())
					|| child instanceof AbstractButton && name.equals(((AbstractButton) child).getText())))
				return child;
			// Searches depth first; the subtree that holds a match is searched a second time to
			// return it.
			if (child instanceof Container && find((Container) child, name, type) != null)
				return find((Container) child, name, type);
		}
		return null;
	}

	static QueryResult run(InteractiveFeature f, String button, String[] seen) throws Exception {
		QueryResult points = new QueryResult();
		points.addColumn("X", "NUM");
		points.addColumn("Y", "NUM");
		for (int i = 0; i < 12; i++) {
			points.addRow(-1);
			// Twelve points alternate between about (0,0) and (10,5), with x nudged by 0.01 a row
			// so no two coincide.
			points.setElement(i, 0, i % 2 * 10 + i * 0.01);
			points.setElement(i, 1, i % 2 * 5);
		}
		HashMap<String, int[]> mapping = new HashMap<String, int[]>();
		mapping.put("X", new int[] { 0, 0 });
		mapping.put("Y", new int[] { 0, 1 });
		// The dialog blocks calculateFeature, so a second thread answers it; join makes sure
		// seen[0] is set before the caller reads it.
		Thread answer = new Thread(() -> {
			try {
				seen[0] = answerDialog("numClusters", button);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		answer.start();
		QueryResult out = f.calculateFeature(mapping, new int[][] { {} }, points);
		answer.join();
		return out;
	}

	@Test
	public void analysisTaskDialogRunsOrCancelsAndParametersRevert() throws Exception {
		BatchUtil.initialize("/nonexistent/prefs");
		ActionSequenceVis vis = new ActionSequenceVis();
		final InteractiveAnalysisTask task = new InteractiveAnalysisTask(new QueryAnalysisTask("actions",
				new IQuery[] { QueryFactory.readQuery("action_sequence") }, null, vis, null));
		// The Episode value set here must show up as the dialog's initial field text.
		task.setParameters(Collections.singletonMap("Episode", "2"));
		final ContextData[] games = { ContextFactory.readGame("episode2") };
		for (String button : new String[] { "Cancel", "OK" }) {
			final VisualisationSet[] set = new VisualisationSet[1];
			// task.execute blocks on the dialog, so it runs on its own thread while this one
			// answers.
			Thread run = new Thread(() -> set[0] = task.execute(games));
			run.start();
			assertEquals("2", answerDialog("Episode", button));
			run.join();
			assertEquals(button.equals("OK"), set[0] != null);
			assertNull(vis.getParameter("Episode"));
		}
	}

	@Test
	public void dialogRunsFeatureOrCancelsItAndParametersRevert() throws Exception {
		XYClusterer clusterer = new XYClusterer();
		InteractiveFeature f = new InteractiveFeature(clusterer);
		f.setParameters(Collections.singletonMap("numClusters", "2"));
		String[] seen = new String[1];

		assertNull(run(f, "Cancel", seen));
		assertEquals("2", seen[0]);
		// Although 2 was set on the wrapper and shown in the dialog, the clusterer itself still
		// reports 4.
		assertEquals(4, clusterer.getParameter("numClusters"));

		QueryResult out = run(f, "OK", seen);
		assertNotNull(out);
		assertEquals(12, out.getRowCount());
		assertEquals(4, clusterer.getParameter("numClusters"));
	}
}
