package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeature;
import de.tum.in.fipm.base.util.weka.WEKAQueryResultInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.Vector;

import weka.clusterers.EM;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Clusters X/Y points with WEKA's EM. For each point it emits the coordinates, its cluster's
 * per-axis mean and spread, the optional secX, secY and id, and the cluster index.
 */
public class XYClusterer extends QueryFeature
{

	/**
	 * Order matters: calculate reads entry 0 as X and entry 1 as Y.
	 */
	public static final Vector<Signature> semantic = new Vector<>(); // can get data
	protected static final Vector<Signature> outputSemantics = new Vector<>(); // offers the data in outputSemantics
	protected static final HashSet<String> NecessaryParameters;
	protected EM em;

	static {
		semantic.add(new Signature("X", //name
				Signature.Necessity.MUST, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COX" })); // context

		semantic.add(new Signature("Y", //name
				Signature.Necessity.MUST, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COY" })); // context

		semantic.add(new Signature("secX", //name
				Signature.Necessity.OPTIONAL, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COX" })); // context
		semantic.add(new Signature("secY", //name
				Signature.Necessity.OPTIONAL, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COY" })); // context

		semantic.add(new Signature("id", //name
				Signature.Necessity.OPTIONAL, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "STA" })); // context

		// output semantics (XYClusterer)
		outputSemantics.add(new Signature("X", //name
				Signature.Necessity.MUST, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COX" })); // context
		outputSemantics.add(new Signature("Y", //name
				Signature.Necessity.MUST, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COY" })); // context
		outputSemantics.add(new Signature("meanX", //name
				Signature.Necessity.MUST, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COX" })); // context
		outputSemantics.add(new Signature("meanY", //name
				Signature.Necessity.MUST, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COY" })); // context
		outputSemantics.add(new Signature("varX", //name
				Signature.Necessity.MUST, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "VAX" })); // context
		outputSemantics.add(new Signature("varY", //name
				Signature.Necessity.MUST, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "VAY" })); // context
		outputSemantics.add(new Signature("secX", //name
				Signature.Necessity.OPTIONAL, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COX" })); // context
		outputSemantics.add(new Signature("secY", //name
				Signature.Necessity.OPTIONAL, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "COY" })); // context
		outputSemantics.add(new Signature("id", //name
				Signature.Necessity.OPTIONAL, //type
				"NUM", // Measuring-scale
				"", // unit
				new String[] { "STA" })); // context
		outputSemantics.add(new Signature("Cluster", //name
				Signature.Necessity.MUST, //type
				"INT", // Measuring-scale
				"", // unit
				new String[] { "STA" })); // context
	}

	static {
		NecessaryParameters = new HashSet<>();
		NecessaryParameters.add("numClusters");

	}

	public XYClusterer()
	{
		super(semantic, outputSemantics);
		name = "XYClusterer";
		// Gives the necessary numClusters parameter a default of 4.
		super.parameterBase.setParameter("numClusters", Integer.valueOf(4));
		super.parameterBase.setNecessaryParameters(NecessaryParameters);
	}

	public EM getClusterer()
	{
		return this.em;
	}

	/**
	 * Puts all groups of X and Y into two columns in group order, clusters the points, then writes
	 * one output row per point. Exceptions are printed, not rethrown, and leave no output.
	 */
	public void calculate()
	{
		QueryResult qr = new QueryResult();

		// fill result with data
		qr.addColumn(semantic.get(0)); // semantic-0 = x position
		// Column 0 is X and column 1 is Y. The attribute indexes used further down depend on this
		// order.
		qr.addColumn(semantic.get(1)); // semantic-1 = y position
		Vector<int[]> source = new Vector<int[]>(); // group and line of each row of qr
		for (int group = 0; group < getNumGroups("X"); group++) {
			for (int line = 0; line < getNumRows("X", group); line++) {
				source.add(new int[] { group, line });
				int row = qr.addRow(-1);
				qr.setElement(row, 0, this.getValue("X", group, line));
				qr.setElement(row, 1, this.getValue("Y", group, line));
				qr.setContext(getContext(group, line));
			}
		}

		Instances instances = WEKAQueryResultInterface.toInstancesNoClass(qr);

		// build cluster
		try {
			this.em = new EM();
			// numClusters; in WEKA's EM, -1 lets cross-validation choose the number of clusters.
			this.em.setNumClusters(Integer.valueOf(getParameter("numClusters").toString()));
			this.em.buildClusterer(instances);

			// Indexed [cluster][attribute][k], where attribute 0 is X and 1 is Y, and k=0 is the
			// mean and k=1 the standard deviation.
			double[][][] cmna = em.getClusterModelsNumericAtts();


			this.initOutputData();
			for (int i = 0; i < instances.numInstances(); i++) {
				int row = this.outputData.addRow(-1);
				Instance temp_instance = instances.instance(i);
				int[] src = source.get(i);

				double x = temp_instance.value(0);
				double y = temp_instance.value(1);
				int cluster = em.clusterInstance(temp_instance);
				double meanx = cmna[cluster][0][0];
				double meany = cmna[cluster][1][0];
				double varx = cmna[cluster][0][1];
				double vary = cmna[cluster][1][1];

				outputData.setElement(row, "X", x);
				outputData.setElement(row, "Y", y);
				outputData.setElement(row, "meanX", meanx);
				outputData.setElement(row, "meanY", meany);
				outputData.setElement(row, "varX", varx);
				outputData.setElement(row, "varY", vary);

				if (this.getValue("secX", src[0], src[1]) != null)
					this.outputData.setElement(row, "secX", this.getValue("secX", src[0], src[1]));
				if (this.getValue("secY", src[0], src[1]) != null)
					this.outputData.setElement(row, "secY", this.getValue("secY", src[0], src[1]));
				if (this.getValue("id", src[0], src[1]) != null)
					this.outputData.setElement(row, "id", this.getValue("id", src[0], src[1]));

				this.outputData.setElement(row, "Cluster", cluster);

				// Assumes instance i came from row i of qr, so each output row keeps its input
				// context.
				this.outputData.setContext(qr.getContext(i));
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			outputData = null;
		}
	}

	/**
	 * Calculates the XCoordinate of intersections of all subsequent clusters.
	 *
	 * @param numericAtts
	 *            The clusters by means of mu and sigma
	 * @param priors
	 *            The priors of the clusters to balance the border
	 * @return A sorted array of x coordinates of cluster borders (size n-1 for
	 *         n clusters with distinct means)
	 */
	public static float[] getClusterBounds(double[][][] numericAtts, double[] priors)
	{
		// Each bound is where p1*N(x;mu1,sigma1) equals p2*N(x;mu2,sigma2). Taking logs and
		// multiplying by 2*sigma1^2*sigma2^2 gives the quadratic below.
		float[] result   = new float[numericAtts.length - 1];

		// cluster centers ordered by size
		TreeMap<Double, double[]> values = new TreeMap<>();
		for (int i = 0; i < numericAtts.length; i++) {
			// Reads attribute 0 only, so bounds lie along X and Y is ignored. Keyed by mean so
			// iteration runs left to right. Equal means share one key, and the later cluster
			// replaces the earlier.
			values.put(numericAtts[i][0][0], new double[] {numericAtts[i][0][1], priors[i]});
		}

		double[] sigmaP;
		double mu1;
		double mu2;
		double sigma1;
		double sigma2;
		double p1;
		double p2;
		Double lastMu = values.firstKey();
		double[] lastSigmaP = values.get(lastMu);
		int i = 0;
		for (Double mu : values.keySet()) {
			// Keys are unique, so this skips only the first key.
			if (mu.equals(lastMu)) continue; // first element

			sigmaP = values.get(mu);

			mu1 = lastMu; // left
			mu2 = mu; // right
			sigma1 = lastSigmaP[0];
			sigma2 = sigmaP[0];
			p1 = lastSigmaP[1];
			p2 = sigmaP[1];

			// Solve quadratic formula for a*x^2+b*x+c
			final double a = sigma2 * sigma2 - sigma1 * sigma1; // sigma2 ^2 -sigma1 ^2
			final double b = 2 * (mu2 * sigma1 * sigma1 - mu1 * sigma2 * sigma2); // 2(mu2*sigma1^2 - mu1*sigma2 ^2)
			double c = sigma2 * sigma2 * mu1 * mu1 - sigma1 * sigma1 * mu2 * mu2; // sigma2^2*mu1^2 - sigma1 ^2 * mu2^2
			c += 2 * sigma1 * sigma1 * sigma2 * sigma2 * Math.log(sigma1 * p2 / sigma2 / p1); //2*sigma1^2*sigma2^2 * ln(sigma1*p2/sigma2/p1)

			// Example: mu1=0, sigma1=1, mu2=3, sigma2=2 and equal priors give a=3, b=6, c≈-14.55.
			// The roots are ≈1.42 and ≈-3.42, and only 1.42 lies between the means.
			double D1 = b * b - 4 * a * c;
			// Checked only with -ea. Otherwise a negative value turns into NaN and the exception
			// below is thrown.
			assert D1 >= 0;
			D1 = Math.sqrt(D1);

			// Equal sigmas make a zero, and the bound is the root of the linear rest.
			double x1 = a == 0 ? -c / b : (-b + D1) / 2 / a;
			double x2 = (-b - D1) / 2 / a;
			// If both roots lie between the means, x1 is taken.
			if (x1 >= mu1 && x1 <= mu2) {
				result[i++] = (float) x1;
			}
			else if (x2 >= mu1 && x2 <= mu2) {
				result[i++] = (float) x2;
			}
			else throw new IllegalArgumentException("Cannot find bound: None lies between means!");

			lastMu = mu;
			lastSigmaP = sigmaP;
		}

		assert i == values.size() - 1; // Insert all bounds

		return Arrays.copyOf(result, i); // clusters with equal means give one bound less
	}

	/**
	 * Get cluster borders by Bayes normal organized clusters
	 * @return A sorted array of x coordinates of cluster borders (size n-1 for
	 *         n clusters) by number ordered
	 */
	public float[] getClusterBorders()
	{
		// Null until calculate has created the model.
		if(em == null) return null;
		double[][][] cmna = em.getClusterModelsNumericAtts();
		double[] priors = em.getClusterPriors();	

		return getClusterBounds(cmna, priors);
	}
}
