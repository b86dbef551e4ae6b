/*
 * Derives per-sample motion and context features from body-joint trajectories for the query
 * framework. Each row of the becx column yields BEC velocity and acceleration, FIR and FIL
 * velocities and accelerations, a place label, hand-near-object flags, and the open door and
 * picked item in effect at that time. calculate first trains a WEKA EM clusterer on the
 * b21_x/b21_y columns and builds two time-keyed event tables from the door and entity columns. It
 * then walks the rows once, filling jointPositions and the four hand buffers as it goes. The hand
 * buffers are median-smoothed and written back by row index only after that walk, so their columns
 * are filled in a second pass.
 */
package de.tum.in.fipm.kipm.queryfeatures;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.data.feature.QueryFeature;
import de.tum.in.fipm.base.util.weka.WEKAQueryResultInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import weka.clusterers.EM;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Input and output columns are declared once in static vectors handed to the base constructor.
 * Each call of calculate rebuilds the hand buffers and, when b21_x is mapped, the clusterer. State
 * therefore lives only between rows of one call, plus the model kept in em afterwards.
 */
public class HumanTrajSegmenter extends QueryFeature
{

    // instance variables
    public static final String jointnames[] = { "becx", "becy", "becz", "ulwx", "ulwy", "ulwz", "olwx", "olwy", "olwz",
            "ubwx", "ubwy", "ubwz", "obwx", "obwy", "obwz", "uhwx", "uhwy", "uhwz", "brkx", "brky", "brkz", "ohwx",
            "ohwy", "ohwz", "kox", "koy", "koz", "sehx", "sehy", "sehz", "oslx", "osly", "oslz", "uslx", "usly",
            "uslz", "fulx", "fuly", "fulz", "fblx", "fbly", "fblz", "osrx", "osry", "osrz", "usrx", "usry", "usrz",
            "furx", "fury", "furz", "fbrx", "fbry", "fbrz", "sblx", "sbly", "sblz", "oalx", "oaly", "oalz", "ualx",
            "ualy", "ualz", "halx", "haly", "halz", "filx", "fily", "filz", "sbrx", "sbry", "sbrz", "oarx", "oary",
            "oarz", "uarx", "uary", "uarz", "harx", "hary", "harz", "firx", "firy", "firz" };

    /**
     * Holds the position of every joint in the row being processed, keyed by the names in
     * jointnames and stored as Float. distToFIL, distToFIR and the place lookup read it, so they
     * only see current data while the row loop runs.
     */
    public HashMap<String, Float> jointPositions = new HashMap<String, Float>();
    /**
     * These four buffers hold the per-row FIR and FIL velocity and acceleration as {x, y, z,
     * norm}, in row order. calculate clears them at its start and hands them to smooth after the
     * row loop.
     */
    private ArrayList<double[]> firVel = new ArrayList<double[]>();
    private ArrayList<double[]> firAcc = new ArrayList<double[]>();
    private ArrayList<double[]> filVel = new ArrayList<double[]>();
    private ArrayList<double[]> filAcc = new ArrayList<double[]>();

    public static final double VELOCITY_THRESHOLD = 35.0;
    /**
     * This is the distance below which a hand counts as at a fixed point, in the same units as the
     * joint coordinates. The test is strict, so a distance of exactly 0.2 is not touching.
     */
    public static final double TOUCHING_THRESHOLD = 0.2;

    /**
     * These are the columns calculate reads: the bookkeeping numbers, time, the b21_x/b21_y pair
     * used for clustering, an x/y/z triple per joint, door and entity event columns, and three
     * text columns. All are MUST.
     */
    public static final Vector<Signature> inputSemantics = new Vector<Signature>();

    /**
     * Static blocks run once when the class is loaded, so every instance shares these vectors and
     * passes the same objects to the base constructor.
     */
    static
    {

        inputSemantics.add(new Signature("EPISODE_NR", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("OCCURRENCE_NR", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("INSTANCE_NR", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("time", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("b21_x", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("b21_y", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        // Adds one NUM signature per entry of jointnames, so the joint triples follow in array
        // order between b21_y and door_time.
        for (String joint : jointnames)
        {
            inputSemantics.add(new Signature(joint, Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        }
        // The door and entity columns are iterated with their own group and row counts,
        // independently of the becx rows.
        inputSemantics.add(new Signature("door_time", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("door_name", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("door_type", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("entity_time", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("entity_goal", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("entity_type", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        // These three text columns are copied unchanged into the output columns of the same name.
        inputSemantics.add(new Signature("lefthand", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("righthand", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        inputSemantics.add(new Signature("trunk", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
    }

    /**
     * These are the columns calculate writes. Every setElement call there addresses one of them by
     * this exact name.
     */
    protected static final Vector<Signature> outputSemantics = new Vector<Signature>();

    static
    {
        outputSemantics.add(new Signature("BECXvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("BECYvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("BECZvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("BECnormvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("BECnormacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("aboveVelThreshold", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        // Unlike the BEC columns, these are written after the row loop from median-smoothed
        // buffers and are not scaled by 100.
        outputSemantics.add(new Signature("FIRXvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FIRYvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FIRZvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FIRnormvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FIRXacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FIRYacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FIRZacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FIRnormacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("aboveFIRVelThreshold", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FILXvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FILYvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FILZvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FILnormvel", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FILXacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FILYacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FILZacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("FILnormacc", Necessity.MUST, "NUM", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("aboveFILVelThreshold", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("leftHandAt", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("rightHandAt", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtOvenHandle", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtCupboard0", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtCupboard1", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtCupboard2", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtCupboard3", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtCupboard4", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtCupboard5", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtDishwasher", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("handAtCabinet", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("place", Necessity.MUST, "TXT", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("time", Necessity.MUST, "NUM", "owl:Thing",
                new String[] { "ANY" }));
        outputSemantics.add(new Signature("doors", Necessity.MUST, "TXT", "owl:Thing",
        new String[] { "ANY" }));
        outputSemantics.add(new Signature("carrying", Necessity.MUST, "TXT", "owl:Thing",
        new String[] { "ANY" }));
        outputSemantics.add(new Signature("lefthand", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("righthand", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));
        outputSemantics.add(new Signature("trunk", Necessity.MUST, "TXT", "owl:Thing", new String[] { "ANY" }));

    }

    /**
     * Holds the mixture model built from the pooled b21_x/b21_y rows. It is only replaced when
     * b21_x is mapped, so a model from an earlier call stays in use otherwise. While it is null,
     * each place lookup throws inside its own catch and writes "null".
     */
    protected EM em;

    /**
     * Registers the shared static column lists with the base class and sets the feature name. No
     * data is read until calculate runs.
     */
    public HumanTrajSegmenter() // constructor
    {
        super(inputSemantics, outputSemantics); // call base class constructor
       name = "HumanTrajSegmenter";
    }

    /**
     * Order matters: the clusterer and the event tables must exist before the row loop. The
     * smoothing passes must run after the loop, once the hand buffers hold one entry per row.
     * Exceptions after initOutputData are printed and leave no output.
     */
    public void calculate()
    {
        // Rows from every primary group are pooled into one two-column table, so a single model
        // covers the whole query rather than one model per group.
        if (isMapped("b21_x"))
        {
            QueryResult pelvisPos = new QueryResult();
            pelvisPos.addColumn("b21_x", "NUM");
            pelvisPos.addColumn("b21_y", "NUM");

            for (int group = 0; group < getNumPrimaryGroups(); group++)
            {
                // collect the pelvis positions of all primary groups into one table
                for (int row = 0; row < getNumRows("b21_x", group); row++)
                {
                    int newline = pelvisPos.addRow(-1);
                    pelvisPos.setElement(newline, 0, getValue("b21_x", group, row));
                    pelvisPos.setElement(newline, 1, getValue("b21_y", group, row));
                }
            }
            // The table is converted without a class attribute because EM is unsupervised and uses
            // both columns as features.
            Instances pelvisPosInst = WEKAQueryResultInterface.toInstancesNoClass(pelvisPos);

            try
            {
                em = new EM();
                // In WEKA's EM, -1 lets the clusterer pick the number of clusters by
                // cross-validation instead of fixing it.
                em.setNumClusters(-1);
                em.buildClusterer(pelvisPosInst);
            }
            catch (Exception e)
            {
                // A failed build is only printed. em then holds the object created above and the
                // rest of calculate carries on.
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }

        // Maps each event time to "open_<door_name>" or "close_<door_name>". Rows whose door_type
        // is neither "1" nor "-1" are skipped. Two events at the same time keep only the one read
        // last, because put replaces the earlier value.
        HashMap<Double, String> doorEvents = new HashMap<Double, String>();
        if (isMapped("door_name"))
        {
            for (int group = 0; group < getNumGroups("door_name"); group++)
            {
                for (int row = 0; row < getNumRows("door_name", group); row++)
                {
                    // This parse sits before the try block, so a non-numeric door_time or
                    // entity_time throws NumberFormatException out of calculate itself.
                    double startTime = Double.valueOf(getValue("door_time", group, row).toString());
                    if (getValue("door_type", group, row).toString().equals("1"))
                    {
                        doorEvents.put(startTime, "open_" + getValue("door_name", group, row).toString());
                    }
                    else if (getValue("door_type", group, row).toString().equals("-1"))
                    {
                        doorEvents.put(startTime, "close_" + getValue("door_name", group, row).toString());
                    }
                }
            }
        }

        // Maps each event time to entity_goal + "_" + entity_type. For example, goal PICK and type
        // cup give "PICK_cup". findManipEvents later keeps only labels that start with PICK.
        HashMap<Double, String> manipEvents = new HashMap<Double, String>();
        if (isMapped("entity_type"))
        {
            for (int group = 0; group < getNumGroups("entity_type"); group++)
            {
                for (int row = 0; row < getNumRows("entity_type", group); row++)
                {
                    double startTime = Double.valueOf(getValue("entity_time", group, row).toString());
                    manipEvents.put(startTime, getValue("entity_goal", group, row).toString()+"_"+getValue("entity_type", group, row).toString());
                }
            }
        }

        // The smoothing passes write by list index starting at zero. That lines up with the
        // appended rows only if the output is empty after this call.
        initOutputData();

        // These arrays hold the previous-row state for the finite differences and start as zeros.
        // The non-zero checks below read that zero start as "no previous sample". Position arrays
        // become length 3 after the first row, velocities stay length 4, and d_dt reads only the
        // first three entries of either.
        double[] lastBEC = { 0.0, 0.0, 0.0, 0.0 }, lastVelBEC = { 0.0, 0.0, 0.0, 0.0 }, lastFIR =
            { 0.0, 0.0, 0.0, 0.0 }, lastVelFIR = { 0.0, 0.0, 0.0, 0.0 }, lastFIL = { 0.0, 0.0, 0.0, 0.0 }, lastVelFIL =
            { 0.0, 0.0, 0.0, 0.0 };

        firVel.clear();
		firAcc.clear();
        filVel.clear();
		filAcc.clear();
        // Because lastTime starts at 0, the first row's timeDiff equals its absolute time. For
        // example, time 12.5 gives timeDiff 12.5.
        double lastTime = 0;

        try
        {

            // Without becx the output gets no rows and none of the smoothing passes run.
            if (isMapped("becx"))
            {

                // Rows are driven by becx's groups. Every other per-row column is read with the
                // same group and row indices, so those columns have to share becx's layout.
                for (int group = 0; group < getNumGroups("becx"); group++)
                {
                    for (int row = 0; row < getNumRows("becx", group); row++)
                    {

                        // One output row is appended per becx row across all groups, so the output
                        // index counts rows through the groups in order.
                        int newRow = outputData.addRow(-1);

                        jointPositions.clear();
                        for (String joint : jointnames)
                        {
                            // jointPositions is refilled for every row, and distToFIL and
                            // distToFIR read the current row from it. A non-numeric joint value
                            // throws NumberFormatException into the outer catch. That ends the row
                            // loop and leaves no output.
                            jointPositions.put(joint, Float.valueOf(getValue(joint, group, row).toString()));
                        }
                        // lastTime and the last* arrays are not reset between groups, so the first
                        // row of a group is differenced against the last row of the previous
                        // group. Two rows with equal time give timeDiff 0, and d_dt then divides
                        // by zero.
                        double timeDiff = Double.valueOf(getValue("time", group, row).toString()) - lastTime;

                        double[] thisBEC = new double[3]; // BEC position
                        // The position is read from the row directly rather than from
                        // jointPositions, but it goes through Float the same way, so it carries
                        // float precision.
                        thisBEC[0] = Float.valueOf(getValue("becx", group, row).toString());
                        thisBEC[1] = Float.valueOf(getValue("becy", group, row).toString());
                        thisBEC[2] = Float.valueOf(getValue("becz", group, row).toString());

                        double[] velBEC = d_dt(timeDiff, thisBEC, lastBEC); // BEC velocity
                        // Acceleration is the difference between this velocity and the previous
                        // one. Its fourth entry is the size of the acceleration vector, not the
                        // change in speed, because d_dt ignores the norm entries of its inputs.
                        double[] accBEC = d_dt(timeDiff, velBEC, lastVelBEC); // BEC acceleration

                        // A zero in any coordinate of the previous BEC position, as on the first
                        // row, writes zero velocities and leaves BECnormacc unset for the row.
                        // Otherwise velocities are written scaled by 100, so a norm of 0.4 is
                        // stored as 40, while BECnormacc is stored unscaled.
                        if ((lastBEC[0] != 0) && (lastBEC[1] != 0) && (lastBEC[2] != 0))
                        {
                            outputData.setElement(newRow, "BECXvel", Double.valueOf(100 * velBEC[0]));
                            outputData.setElement(newRow, "BECYvel", Double.valueOf(100 * velBEC[1]));
                            outputData.setElement(newRow, "BECZvel", Double.valueOf(100 * velBEC[2]));
                            outputData.setElement(newRow, "BECnormvel", Double.valueOf(100 * velBEC[3]));
                            outputData.setElement(newRow, "BECnormacc", Double.valueOf(accBEC[3]));
                        }
                        else
                        {
                            outputData.setElement(newRow, "BECXvel", Float.valueOf(0));
                            outputData.setElement(newRow, "BECYvel", Float.valueOf(0));
                            outputData.setElement(newRow, "BECZvel", Float.valueOf(0));
                            outputData.setElement(newRow, "BECnormvel", Float.valueOf(0));
                        }

                        // The flag tests the unscaled norm, so it is true exactly when the written
                        // BECnormvel would exceed 35. It is computed on every row, including rows
                        // where the branch above wrote zeros.
                        if (velBEC[3] > 0.35)
                        {
                            outputData.setElement(newRow, "aboveVelThreshold", "true");
                        }
                        else
                        {
                            outputData.setElement(newRow, "aboveVelThreshold", "false");
                        }

                        // These updates must follow the differencing above, since d_dt needs the
                        // previous row's values. lastBEC keeps length 3 from here on.
                        lastBEC = thisBEC;
                        lastVelBEC = velBEC;
                        lastTime = Double.valueOf(getValue("time", group, row).toString());

                        double[] thisFIR = new double[3]; // FIR position
                        thisFIR[0] = Float.valueOf(getValue("firx", group, row).toString());
                        thisFIR[1] = Float.valueOf(getValue("firy", group, row).toString());
                        thisFIR[2] = Float.valueOf(getValue("firz", group, row).toString());

                        double[] velFIR = d_dt(timeDiff, thisFIR, lastFIR); // FIR velocity
                        double[] accFIR = d_dt(timeDiff, velFIR, lastVelFIR); // FIR acceleration

                        // An entry is appended on every row, either the computed one or zeros, so
                        // the list stays aligned with the output rows. Zeros stand in while the
                        // previous right-hand position has a zero coordinate, as on the first row.
                        if ((lastFIR[0]!=0) && (lastFIR[1]!=0) && (lastFIR[2]!=0))
                        {
                            firVel.add(velFIR);
                            firAcc.add(accFIR);
                        }
                        else
                        {
                            double [] zeros = {0,0,0,0};
                            firVel.add(zeros);
                            firAcc.add(zeros);
                        }

                        lastFIR = thisFIR;
                        lastVelFIR = velFIR;

                        double[] thisFIL = new double[3]; // FIL position
                        thisFIL[0] = Float.valueOf(getValue("filx", group, row).toString());
                        thisFIL[1] = Float.valueOf(getValue("fily", group, row).toString());
                        thisFIL[2] = Float.valueOf(getValue("filz", group, row).toString());

                        double[] velFIL = d_dt(timeDiff, thisFIL, lastFIL); // FIL velocity
                        double[] accFIL = d_dt(timeDiff, velFIL, lastVelFIL); // FIL acceleration
                        // FIL follows the same zero-previous rule and one-entry-per-row append as
                        // FIR, which keeps filVel and filAcc aligned with the output rows.
                        if ((lastFIL[0]!=0) && (lastFIL[1]!=0) && (lastFIL[2]!=0))
                        {
                            filVel.add(velFIL);
                            filAcc.add(accFIL);
                        }
                        else
                        {
                            double [] zeros = {0,0,0,0};
                            filVel.add(zeros);
                            filAcc.add(zeros);
                        }
                        lastFIL = thisFIL;
                        lastVelFIL = velFIL;

                        // The model built from b21_x/b21_y is queried here with this row's becx
                        // and becy, taken from jointPositions.
                        Instance inst = new Instance(2);
                        inst.setValue(0, jointPositions.get("becx").floatValue());
                        inst.setValue(1, jointPositions.get("becy").floatValue());

                        // -1 marks "no cluster". It stays -1 when clusterInstance throws,
                        // including when em is null, and the row then gets place "null". A cluster
                        // index k becomes "Pk", so 2 gives "P2".
                        int cluster = -1;
                        try
                        {
                            cluster = em.clusterInstance(inst);
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            System.out.println("not in cluster");
                        }
                        catch (Exception e)
                        {
                            System.out.println(e.getMessage());
                            e.printStackTrace();
                        }
                        if (cluster > -1)
                        {
                            outputData.setElement(newRow, "place", "P" + cluster);
                        }
                        else
                        {
                            outputData.setElement(newRow, "place", "null");
                        }
                        
                        // Both hand labels start as "null" on each row. Every object test below
                        // overwrites them on a match, so a hand near several objects ends with the
                        // last one tested, the cabinet being last.
                        outputData.setElement(newRow, "leftHandAt", "null");
                        outputData.setElement(newRow, "rightHandAt", "null");
                        
                        // The left hand is tested first. When it is near any listed point, the
                        // right hand is not tested for this object, so only leftHandAt changes.
                        // For example, a left hand at (0.615, 1.87497, 0.59) is 0.1 from the first
                        // point, below 0.2, so handAtOvenHandle becomes "true".
                        if ((distToFIL(0.615,1.87497,0.69)<TOUCHING_THRESHOLD) || 
                                (distToFIL(0.5925,1.67197,0.8)<TOUCHING_THRESHOLD) ||
                                (distToFIL(0.5925,1.79197,0.8)<TOUCHING_THRESHOLD) ||
                                (distToFIL(0.5925,1.79197,0.8)<TOUCHING_THRESHOLD) ||
                                (distToFIL(0.5925,1.79197,0.8)<TOUCHING_THRESHOLD) ||
                                (distToFIL(0.5925,1.79197,0.8)<TOUCHING_THRESHOLD) ||
                                (distToFIL(0.5925, 2.08197, 0.8)<TOUCHING_THRESHOLD))
                        {
                            outputData.setElement(newRow, "handAtOvenHandle", "true");
                            outputData.setElement(newRow, "leftHandAt", "OvenHandle");
                        }
                        else if ((distToFIR(0.5925,1.67197,0.8)<TOUCHING_THRESHOLD) || 
                                    (distToFIR(0.615,1.87497,0.69)<TOUCHING_THRESHOLD) ||
                                            (distToFIR(0.5925,1.79197,0.8)<TOUCHING_THRESHOLD) ||
                                            (distToFIR(0.5925,1.79197,0.8)<TOUCHING_THRESHOLD) ||
                                            (distToFIR(0.5925,1.79197,0.8)<TOUCHING_THRESHOLD) ||
                                            (distToFIR(0.5925,1.79197,0.8)<TOUCHING_THRESHOLD) ||
                                            (distToFIR(0.5925, 2.08197, 0.8)<TOUCHING_THRESHOLD))
                        {
                            outputData.setElement(newRow, "handAtOvenHandle", "true");
                            outputData.setElement(newRow, "rightHandAt", "OvenHandle");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtOvenHandle", "false");
                        }
                        
                        // The cupboard, dishwasher and cabinet blocks repeat the oven pattern.
                        // cupboard4 and the cabinet accept any of two or three points, the others
                        // one point each. Each handAt column is "true" when either hand is within
                        // 0.2 of that object.
                        if (distToFIL(0.365,3.3945,1.77)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard0", "true");
                            outputData.setElement(newRow, "leftHandAt", "cupboard0");
                        }
                        else if (distToFIR(0.365,3.3945,1.77)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard0", "true");
                            outputData.setElement(newRow, "rightHandAt", "cupboard0");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtCupboard0", "false");
                        }
                        
                        if (distToFIL(0.365,3.16193,1.77)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard1", "true");
                            outputData.setElement(newRow, "leftHandAt", "cupboard1");
                        }
                        else if (distToFIR(0.365,3.16193,1.77)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard1", "true");
                            outputData.setElement(newRow, "rightHandAt", "cupboard1");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtCupboard1", "false");
                        }
                        
                        if (distToFIL(0.365,2.56374,1.77)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard2", "true");
                            outputData.setElement(newRow, "leftHandAt", "cupboard2");
                        }
                        else if (distToFIR(0.365,2.56374,1.77)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard2", "true");
                            outputData.setElement(newRow, "rightHandAt", "cupboard2");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtCupboard2", "false");
                        }
                        
                        if (distToFIL(0.365,2.06697,2.05)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard3", "true");
                            outputData.setElement(newRow, "leftHandAt", "cupboard3");
                        }
                        else if (distToFIR(0.365,2.06697,2.05)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard3", "true");
                            outputData.setElement(newRow, "rightHandAt", "cupboard3");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtCupboard3", "false");
                        }
                        
                        if ((distToFIL(0.605,2.56374,0.685)<TOUCHING_THRESHOLD) || (distToFIL(0.605,2.42074,0.83)<TOUCHING_THRESHOLD))
                        {
                            outputData.setElement(newRow, "handAtCupboard4", "true");
                            outputData.setElement(newRow, "leftHandAt", "cupboard4");
                        }
                        else if ((distToFIR(0.605,2.56374,0.685)<TOUCHING_THRESHOLD) || (distToFIR(0.605,2.42074,0.83)<TOUCHING_THRESHOLD))
                        {
                            outputData.setElement(newRow, "handAtCupboard4", "true");
                            outputData.setElement(newRow, "rightHandAt", "cupboard4");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtCupboard4", "false");
                        }
                        
                        if (distToFIL(0.605,3.3945,0.685)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard5", "true");
                            outputData.setElement(newRow, "leftHandAt", "cupboard5");
                        }
                        else if (distToFIR(0.605,3.3945,0.685)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtCupboard5", "true");
                            outputData.setElement(newRow, "rightHandAt", "cupboard5");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtCupboard5", "false");
                        }
                        
                        if (distToFIL(0.5925,2.78193,0.8)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtDishwasher", "true");
                            outputData.setElement(newRow, "leftHandAt", "dishwasher");
                        }
                        else if (distToFIR(0.5925,2.78193,0.8)<TOUCHING_THRESHOLD)
                        {
                            outputData.setElement(newRow, "handAtDishwasher", "true");
                            outputData.setElement(newRow, "rightHandAt", "dishwasher");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtDishwasher", "false");
                        }
                        
                        if ((distToFIL(0.605,1.47706,0.83)<TOUCHING_THRESHOLD) || (distToFIL(0.605,1.47706,1.39)<TOUCHING_THRESHOLD) || (distToFIL(0.605,1.29006,1.82)<TOUCHING_THRESHOLD))
                        {
                            outputData.setElement(newRow, "handAtCabinet", "true");
                            outputData.setElement(newRow, "leftHandAt", "cabinet");
                        }
                        else if ((distToFIR(0.605,1.47706,0.83)<TOUCHING_THRESHOLD) || (distToFIR(0.605,1.47706,1.39)<TOUCHING_THRESHOLD) || (distToFIR(0.605,1.29006,1.82)<TOUCHING_THRESHOLD))
                        {
                            outputData.setElement(newRow, "handAtCabinet", "true");
                            outputData.setElement(newRow, "rightHandAt", "cabinet");
                        }
                        else 
                        {
                            outputData.setElement(newRow, "handAtCabinet", "false");
                        }
                        
                        
                        // time is parsed again from the row, although lastTime already holds the
                        // same value here.
                        outputData.setElement(newRow, "time",
                                Double.valueOf(getValue("time", group, row).toString())); 
                        
                        // doors holds the label of the latest door event strictly before this time
                        // if that event is an opening, otherwise "null". carrying does the same
                        // with the latest PICK event. Each lookup scans the whole event table, so
                        // the cost grows with events times rows.
                        outputData.setElement(newRow, "doors",
                                findMatchingDoorEvent(doorEvents, Double.valueOf(getValue("time", group, row).toString())));
                        
                        outputData.setElement(newRow, "carrying",
                                findManipEvents(manipEvents, Double.valueOf(getValue("time", group, row).toString())));  
                        
                        outputData.setElement(newRow, "lefthand", getValue("lefthand", group, row).toString()); 
                        outputData.setElement(newRow, "righthand", getValue("righthand", group, row).toString()); 
                        outputData.setElement(newRow, "trunk", getValue("trunk", group, row).toString());
                        
                        // setContext takes no row index; it is passed the context of each row in
                        // turn.
                        outputData.setContext(getContext(group,row));
                    }
                }
                // write the median-smoothed hand velocities and accelerations row by row
                int newRow =0;
                // The velocity lists get one smoothing pass and the acceleration lists get two.
                // Entry i of a smoothed list goes to output row i, which relies on the
                // one-append-per-row rule kept in the loop. Hand velocities are not scaled, so the
                // 0.35 test applies to the written value directly.
                for (double[] comp:smooth(firVel)){
                    outputData.setElement(newRow, "FIRXvel", Double.valueOf(comp[0]));
                    outputData.setElement(newRow, "FIRYvel", Double.valueOf(comp[1]));
                    outputData.setElement(newRow, "FIRZvel", Double.valueOf(comp[2]));
                    outputData.setElement(newRow, "FIRnormvel", Double.valueOf(comp[3]));
                    
                    if (comp[3] > 0.35)
                    {
                        outputData.setElement(newRow, "aboveFIRVelThreshold", "true");
                    }
                    else
                    {
                        outputData.setElement(newRow, "aboveFIRVelThreshold", "false");
                    }
                    newRow ++;
                }
                newRow =0;
                // The counter is reset before each pass because every pass rewrites the same rows
                // from the top, only into other columns.
                for (double[] comp:smooth(filVel)){
                    outputData.setElement(newRow, "FILXvel", Double.valueOf(comp[0]));
                    outputData.setElement(newRow, "FILYvel", Double.valueOf(comp[1]));
                    outputData.setElement(newRow, "FILZvel", Double.valueOf(comp[2]));
                    outputData.setElement(newRow, "FILnormvel", Double.valueOf(comp[3]));
                    
                    if (comp[3] > 0.35)
                    {
                        outputData.setElement(newRow, "aboveFILVelThreshold", "true");
                    }
                    else
                    {
                        outputData.setElement(newRow, "aboveFILVelThreshold", "false");
                    }
                    
                    newRow++;
                }
                
                newRow=0;
                // The second median pass works on the first pass's result, so each inner value
                // depends on raw entries i-4 to i+4. The two entries at each end pass through both
                // passes unchanged.
                for (double[] comp:smooth(smooth(firAcc))){
                    outputData.setElement(newRow, "FIRXacc", Double.valueOf(comp[0]));
                    outputData.setElement(newRow, "FIRYacc", Double.valueOf(comp[1]));
                    outputData.setElement(newRow, "FIRZacc", Double.valueOf(comp[2]));
                    outputData.setElement(newRow, "FIRnormacc", Double.valueOf(comp[3]));
                    newRow ++;
                }
                
                
                newRow=0;
                for (double[] comp:smooth(smooth(filAcc))){
                    outputData.setElement(newRow, "FILXacc", Double.valueOf(comp[0]));
                    outputData.setElement(newRow, "FILYacc", Double.valueOf(comp[1]));
                    outputData.setElement(newRow, "FILZacc", Double.valueOf(comp[2]));
                    outputData.setElement(newRow, "FILnormacc", Double.valueOf(comp[3]));
                    newRow++;
                }
               
            }
             
        }
        catch (Exception e)
        {
            // Nulling outputData also drops every row appended before the failure. A bad value in
            // the last row therefore discards all earlier rows too.
            e.printStackTrace();
            outputData = null;
        }
    } // calculate()

    /**
     * Returns the Euclidean distance from (x, y, z) to the filx/fily/filz position in
     * jointPositions, so it reflects only the current row. If it is called before the map is
     * filled, get returns null and unboxing throws NullPointerException. For example, point (1, 2,
     * 2) with the joint at the origin gives 3.
     */
    double distToFIL(double x,double y,double z){
        double xDist = x-jointPositions.get("filx").floatValue();
        double yDist = y-jointPositions.get("fily").floatValue();
        double zDist = z-jointPositions.get("filz").floatValue();
        
       return Math.sqrt(xDist * xDist + yDist * yDist +  zDist * zDist); 
    }
    
    /**
     * Works like distToFIL but for firx/firy/firz. The float joint values are widened to double
     * before subtracting.
     */
    double distToFIR(double x,double y,double z){
        double xDist = x-jointPositions.get("firx").floatValue();
        double yDist = y-jointPositions.get("firy").floatValue();
        double zDist = z-jointPositions.get("firz").floatValue();
        
       return Math.sqrt(xDist * xDist + yDist * yDist +  zDist * zDist); 
    }
    
    /**
     * Five-point running median, applied to each of the four components on its own. The fourth
     * value is therefore the median of the norms, not the norm of the smoothed components.
     * Example: values 1, 9, 2, 3, 4 around i = 2 sort to 1, 2, 3, 4, 9, giving 3. The first two
     * and last two entries are passed through as the same array objects. The output has the
     * input's length; fewer than four entries are returned as they are.
     */
    ArrayList<double[]> smooth(ArrayList<double[]> in)
    {
        if (in.size() < 4)
            return in;
        ArrayList<double[]> out = new ArrayList<double[]>();
        
        out.add(in.get(0));
        out.add(in.get(1));
        
        // i stops two short of the end so that i+2 stays in range. With exactly four entries the
        // body never runs and the result holds the same four arrays.
        for (int i = 2; i < in.size()-2; i++)
        {            
            double[] median = new double[4];
            for (int j=0;j<4;j++){
                // A fresh list per component keeps the sort from mixing x, y, z and norm values.
                ArrayList<Double> src = new ArrayList<Double>();
                src.add(in.get(i-2)[j]);
                src.add(in.get(i-1)[j]);
                src.add(in.get(i-0)[j]);
                src.add(in.get(i+1)[j]);
                src.add(in.get(i+2)[j]);
                
                Collections.sort(src);
               
                // After five values are sorted, index 2 holds the middle one.
                median[j] = src.get(2);
            }
            
            out.add(median);
            
        }

        out.add(in.get(in.size()-2));
        out.add(in.get(in.size()-1));
                
        return out;
    }
    
    /**
     * Returns the median of three values by case analysis, and each branch returns a value lying
     * between the other two. Control falls through only when cur equals pre, and cur is then the
     * median. For example, pre 5, cur 1, post 3 reaches the branch where post < pre and post >=
     * cur, returning 3.
     */
    double median(double pre, double cur, double post)
    {
        if (((cur < pre) && (cur >= post)))
        {
            return cur;
        }
        if (((cur > pre) && (cur <= post)))
        {
            return cur;
        }
        if (((pre > cur) && (pre <= post)))
        {
            return pre;
        }
        if (((pre < cur) && (pre >= post)))
        {
            return pre;
        }

        if (((post > pre) && (post <= cur)))
        {
            return post;
        }
        if (((post < pre) && (post >= cur)))
        {
            return post;
        }
        return cur;
    }
    /**
     * Returns a double array with the x,y,z velocity of a simple point mass
     * and its norm as fourth element
     * 
     * @param timeDiff Difference between the current sample and the last sample
     * @param cur Current position
     * @param prev Previous position
     * @return velocity
     */
    double[] d_dt(double timeDiff, double[] cur, double[] prev)
    {
        // Only indices 0 to 2 of cur and prev are read, so a 4-element velocity array can be
        // passed in to get acceleration. For example, cur (3, 4, 0), prev at the origin and
        // timeDiff 0.5 give (6, 8, 0) with norm 10. A timeDiff of 0 yields infinite components, or
        // NaN where a coordinate did not change.
        double[] res = new double[4];
        res[0] = (cur[0] - prev[0]) / timeDiff;
        res[1] = (cur[1] - prev[1]) / timeDiff;
        res[2] = (cur[2] - prev[2]) / timeDiff;
        res[3] = Math.sqrt(res[0] * res[0] + res[1] * res[1] + res[2] * res[2]);

        return res;
    }

    /**
     * Returns the square root of the sum of squares of the three values, carrying the sign of cur.
     * A cur of zero or below gets the negative sign. For example, pre 1, cur 2, post 2 gives 3,
     * and cur -2 with the same neighbours gives -3.
     */
    double mean(double pre, double cur, double post)
    {
        if (cur > 0)
        {
            return Math.sqrt(cur * cur + pre * pre + post * post);
        }
        return -1 * Math.sqrt(cur * cur + pre * pre + post * post);
    }

    /**
     * Picks the event with the largest time strictly before currentTime and reports it only if it
     * is an opening. A closing as the latest event yields "null", as does having no earlier event.
     * For example, open_a at 10 and close_a at 12 give open_a at time 11 and "null" at 13. At
     * exactly 12 the result is also open_a, because an event at currentTime itself is excluded.
     */
    String findMatchingDoorEvent(HashMap<Double, String> doorEvents, double currentTime)
    {
        Set<Double> doorTimes = doorEvents.keySet();
        String state = "null";
        double lastEvent = -1;
        // The long literal is widened to double and caps how far back an event may lie.
        double distToLastEvent = 10000000000l;
        for (double doorTime : doorTimes)
        {
            if (((currentTime-doorTime) > 0) && (currentTime-doorTime) < distToLastEvent)
            {
                lastEvent = doorTime;
                distToLastEvent = currentTime-doorTime;
            }
        }
        if ((lastEvent != -1) && (doorEvents.get(lastEvent).startsWith("open")))
        {
            state = doorEvents.get(lastEvent);
        }
        return state;
    }

    /**
     * Uses the same latest-strictly-earlier search as findMatchingDoorEvent but keeps the label
     * only if it begins with "PICK". A later event whose label does not start with PICK resets
     * carrying to "null".
     */
    String findManipEvents(HashMap<Double, String> manipEvents, double currentTime)
    {
        Set<Double> manipTimes = manipEvents.keySet();
        String state = "null";
        double lastEvent = -1;
        double distToLastEvent = 10000000000l;
        for (double manipTime : manipTimes)
        {
            if (((currentTime-manipTime) > 0) && (currentTime-manipTime) < distToLastEvent)
            {
                lastEvent = manipTime;
                distToLastEvent = currentTime-manipTime;
            }
        }
        if ((lastEvent != -1) && (manipEvents.get(lastEvent).startsWith("PICK")))
        {
            state = manipEvents.get(lastEvent);
        }
        return state;
    }
}
