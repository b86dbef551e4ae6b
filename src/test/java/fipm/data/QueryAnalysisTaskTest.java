/*
 * Drives a QueryAnalysisTask end to end. A stub IQuery returns a fixed two-row result and stamps
 * every row with the first given context, ScaleFeature takes column x through input IN to OUT, and
 * PointVis draws OUT as both point coordinates. The test paints the embedded view into an
 * offscreen image and checks for red pixels where the points should land.
 */
package fipm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.tum.in.fipm.base.data.ContextData;
import de.tum.in.fipm.base.data.IQuery;
import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.gui.visualisation.VisualisationSet;
import de.tum.in.fipm.kipm.gui.visualisation.PointVis;
import de.tum.in.fipm.kipm.queryfeatures.ScaleFeature;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class QueryAnalysisTaskTest {

	/** a stored query standing for the database: gives its result with the games as context */
	static IQuery query(final QueryResult result) {
		return new IQuery() {
			public String getStringRepresentation() {
				return "test";
			}

			public void setParameters(Hashtable<String, String> parameters) {
			}

			public QueryResult execute(ContextData[] games) {
				// Only games[0] is used, so every row gets the first context even when several are
				// given.
				for (int r = 0; r < result.getRowCount(); r++)
					result.setContext(r, games[0]);
				return result;
			}

			public QueryResult execute(ContextData game) {
				return execute(new ContextData[] { game });
			}

			public List<Signature> getOutputSemantics() {
				return null;
			}
		};
	}

	@Test
	public void executeRunsQueryThroughFeatureIntoModule() {
		QueryResult r = new QueryResult();
		r.addColumn("x", "NUM");
		r.addColumn("FACTOR", "NUM");
		for (int x = 1; x <= 2; x++) {
			r.addRow(-1);
			r.setElement(x - 1, 0, x);
			r.setElement(x - 1, 1, 1.5);
		}
		HashMap<String, List<String>> columns = new HashMap<String, List<String>>();
		columns.put("IN", Arrays.asList("x"));
		columns.put("point_pos_x", Arrays.asList("OUT"));
		columns.put("point_pos_y", Arrays.asList("OUT"));
		PointVis vis = new PointVis();
		VisualisationSet set = new QueryAnalysisTask("points", new IQuery[] { query(r) }, new ScaleFeature(), vis,
				columns).execute(new ContextData[] { new ContextData("episode1") });
		assertSame(vis, set.getComponent(0));
		// The component is sized like the image so the painting and the pixel lookups cover the
		// same area.
		vis.embedded.setSize(800, 600);
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		vis.embedded.paint(img.createGraphics());
		// Each expected point goes through the view transform to a pixel, whose colour with the
		// alpha byte masked off must be pure red.
		for (double cm : new double[] { 150, 300 }) {
			Point2D p = vis.embedded.getViewTransform().transform(new Point2D.Double(cm, cm), null);
			assertEquals(0xFF0000, img.getRGB((int) p.getX(), (int) p.getY()) & 0xFFFFFF);
		}
	}
}
