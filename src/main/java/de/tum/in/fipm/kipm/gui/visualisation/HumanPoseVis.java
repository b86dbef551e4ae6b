/*
 * Declares a fixed set of optional input columns and, on each data update, moves their values from
 * the inherited inputData into the inherited embedded object. A static signature vector lists
 * every column key; the constructor hands it to the superclass, and getSignature and
 * getInputSemantics give out copies of it. setData first calls embedded.drawBackground, then, only
 * when ACTION is mapped, walks every group and row and turns each value, single or array, into
 * per-slot strings, ints and floats. Each slot is forwarded through two calls: addHumanActionData
 * for the first row of the first group, and addJointTrajectoriesData for each slot that has an
 * episode.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVideoVisualisation;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Visualisation subclass whose work happens in setData: it reports a fixed norm size of 800 wide
 * by 750 high, offers no controls, and names its module with a fixed string. Its input semantics
 * are a copy of the static signature, so the column keys below are the only names setData looks
 * up.
 */
public class HumanPoseVis extends KitchenVideoVisualisation {

	 /**
	  * Fixed stream identifier for Java serialization of this component; changing it makes
	  * previously serialized instances unreadable by this class.
	  */
	 private static final long serialVersionUID = -4046256120192440613L;
     /**
      * Column keys used twice: once to declare the column in the signature and once to look its
      * value up with inputData.getValue. A key must be spelled the same in both places.
      * TRACK_POINT and POSE_TIME end up in addHumanActionData, while EPISODE_NR, TIME, ACTION and
      * the coordinate keys end up in addJointTrajectoriesData.
      */
     private static final String TRACK_POINT="track_point";
	  private static final String POSE_TIME="pose_time";
	  private static final String EPISODE_NR="episode_nr";
	  private static final String TIME = "time";
	  private static final String ACTION = "action";
	  /**
	   * Coordinate keys, in x, y and z triples. The 84 keys are declared, read and passed to
	   * addJointTrajectoriesData in this same order, so a new triple has to be added at the
	   * matching place in each of those spots.
	   */
	  private static final String BECX = "becx";
	  private static final String BECY = "becy";
	  private static final String BECZ = "becz";
	  private static final String ULWX = "ulwx";
	  private static final String ULWY = "ulwy";
	  private static final String ULWZ = "ulwz";
	  private static final String OLWX = "olwx";
	  private static final String OLWY = "olwy";
	  private static final String OLWZ = "olwz";
	  private static final String UBWX = "ubwx";
	  private static final String UBWY = "ubwy";
	  private static final String UBWZ = "ubwz";
	  private static final String OBWX = "obwx";
	  private static final String OBWY = "obwy";
	  private static final String OBWZ = "obwz";
	  private static final String UHWX = "uhwx";
	  private static final String UHWY = "uhwy";
	  private static final String UHWZ = "uhwz";
	  private static final String BRKX = "brkx";
	  private static final String BRKY = "brky";
	  private static final String BRKZ = "brkz";
	  private static final String OHWX = "ohwx";
	  private static final String OHWY = "ohwy";
	  private static final String OHWZ = "ohwz";
	  private static final String KOX = "kox";
	  private static final String KOY = "koy";
	  private static final String KOZ = "koz";
	  private static final String SEHX = "sehx";
	  private static final String SEHY = "sehy";
	  private static final String SEHZ = "sehz";
	  private static final String OSLX = "oslx";
	  private static final String OSLY = "osly";
	  private static final String OSLZ = "oslz";
	  private static final String USLX = "uslx";
	  private static final String USLY = "usly";
	  private static final String USLZ = "uslz";
	  private static final String FULX = "fulx";
	  private static final String FULY = "fuly";
	  private static final String FULZ = "fulz";
	  private static final String FBLX = "fblx";
	  private static final String FBLY = "fbly";
	  private static final String FBLZ = "fblz";
	  private static final String OSRX = "osrx";
	  private static final String OSRY = "osry";
	  private static final String OSRZ = "osrz";
	  private static final String USRX = "usrx";
	  private static final String USRY = "usry";
	  private static final String USRZ = "usrz";
	  private static final String FURX = "furx";
	  private static final String FURY = "fury";
	  private static final String FURZ = "furz";
	  private static final String FBRX = "fbrx";
	  private static final String FBRY = "fbry";
	  private static final String FBRZ = "fbrz";
	  private static final String SBLX = "sblx";
	  private static final String SBLY = "sbly";
	  private static final String SBLZ = "sblz";
	  private static final String OALX = "oalx";
	  private static final String OALY = "oaly";
	  private static final String OALZ = "oalz";
	  private static final String UALX = "ualx";
	  private static final String UALY = "ualy";
	  private static final String UALZ = "ualz";
	  private static final String HALX = "halx";
	  private static final String HALY = "haly";
	  private static final String HALZ = "halz";
	  private static final String FILX = "filx";
	  private static final String FILY = "fily";
	  private static final String FILZ = "filz";
	  private static final String SBRX = "sbrx";
	  private static final String SBRY = "sbry";
	  private static final String SBRZ = "sbrz";
	  private static final String OARX = "oarx";
	  private static final String OARY = "oary";
	  private static final String OARZ = "oarz";
	  private static final String UARX = "uarx";
	  private static final String UARY = "uary";
	  private static final String UARZ = "uarz";
	  private static final String HARX = "harx";
	  private static final String HARY = "hary";
	  private static final String HARZ = "harz";
	  private static final String FIRX = "firx";
	  private static final String FIRY = "firy";
	  private static final String FIRZ = "firz";

	  /**
	   * Shared by all instances and filled once by the static block below. The constructor passes
	   * this very vector to the superclass, whereas getSignature returns a shallow clone, so
	   * callers that add or remove entries on the clone leave this list unchanged.
	   */
	  private static final Vector<Signature>	signature	= new Vector<Signature>();
	  /**
	   * Runs once at class load, before any constructor, so the signature is complete by the time
	   * super(signature) sees it. Every entry is OPTIONAL; setData itself checks only whether
	   * ACTION is mapped.
	   */
	  static
	  {
		    // Track points are declared as text and pose times as numbers; setData takes the whole
		    // part of a pose time.
		    signature.add(new Signature(TRACK_POINT, Signature.Necessity.OPTIONAL, "TXT", "owl:Thing",
		        true, new String[] { "ANY" }));
		    // Declared numeric; setData parses its text with Float.valueOf and keeps the whole
		    // part only, so "-2.7" becomes -2.
		    signature.add(new Signature(POSE_TIME, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true,
		        new String[] { "ANY" }));
		    // Declared numeric; each slot is parsed to a float, and a slot whose value is null is
		    // not forwarded to addJointTrajectoriesData at all.
		    signature.add(new Signature(EPISODE_NR, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true,
		        new String[] { "ANY" }));
		    // TIME
		    signature.add(new Signature(TIME, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true,
		        new String[] { "ANY" }));
		    // action label
		    signature.add(new Signature(ACTION, Signature.Necessity.OPTIONAL, "TXT", "owl:Thing", true,
		        new String[] { "ANY" }));
		    
		    // All coordinate columns are declared numeric because setData parses every one of them
		    // with Float.valueOf; a column carrying non-numeric text would make that parse throw
		    // NumberFormatException.
		    signature.add(new Signature(BECX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(BECY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(BECZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(ULWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(ULWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(ULWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OLWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OLWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OLWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UBWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UBWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UBWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OBWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OBWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OBWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UHWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UHWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UHWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(BRKX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(BRKY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(BRKZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OHWX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OHWY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OHWZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(KOX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(KOY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(KOZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SEHX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SEHY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SEHZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OSLX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OSLY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OSLZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(USLX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(USLY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(USLZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FULX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FULY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FULZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FBLX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FBLY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FBLZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OSRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OSRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OSRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(USRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(USRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(USRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FURX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FURY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FURZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FBRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FBRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FBRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SBLX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SBLY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SBLZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OALX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OALY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OALZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UALX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UALY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UALZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(HALX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(HALY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(HALZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FILX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FILY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FILZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SBRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SBRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(SBRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OARX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OARY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(OARZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UARX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UARY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(UARZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(HARX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(HARY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(HARZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FIRX, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FIRY, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
		    signature.add(new Signature(FIRZ, Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", true, new String[] { "ANY" }));
	     }
	  
	  /**
	   * Hands the shared static vector itself, not a copy, to the superclass.
	   */
	  public HumanPoseVis() {
	    super(signature);
	  }
	  /**
	   * Fixed norm height returned to the superclass; together with getNormWidth it gives a norm
	   * size of 800 by 750.
	   */
	  @Override
	  protected int getNormHeight()
	  {
	    return 750;
	  }
	  /**
	   * Fixed norm width; the value does not depend on the data.
	   */
	  @Override
	  protected int getNormWidth() {
	    return 800;
	  }
	  /**
	   * Rebuilds the data held by embedded from inputData. After the background call, it runs only
	   * when ACTION is mapped; it then loops groups and rows counted on the ACTION column, picks
	   * array or single-value reading based on the ACTION value, checks that the key arrays agree
	   * in length and sends one set of parsed values per slot. A number column whose text does not
	   * parse throws NumberFormatException, which is not caught here, so the pass stops at that
	   * slot.
	   */
	  @Override
	  protected void setData()
	  {
	    // Called before the mapping check, so the background reaches embedded even when ACTION is
	    // unmapped and nothing else is sent.
	    embedded.drawBackground(inputData);
	    // if a value is mapped to the visualization
	    if (inputData.isMapped(ACTION))
	    {
	      // draw all data into the vis
	      // for all groups
	      for (int gr = 0; gr < inputData.getNumPrimaryGroups(); gr++)
	      {
	        // Rows are counted on the ACTION column of group gr, and every other column is read at
	        // the same group and row, so all columns are taken to share that row layout.
	        for (int row = 0; row < inputData.getNumRows(ACTION, gr); row++)
	        {
		          // Each row starts with fresh six-slot arrays. They keep that size when the
		          // ACTION value is a single object or null; when it is an array, the branch below
		          // replaces them with the arrays getValue returns, so a row whose columns hold
		          // ten-element arrays loops ten times.
		          Object[] track_points = new Object[6];
		          Object[] pose_times = new Object[6];
		          Object[] episodes = new Object[6];
		          Object[] actions = new Object[6];
		          Object[] times = new Object[6];
		        
		          // Coordinate arrays follow the same six-slot default and are replaced the same
		          // way in the array branch.
		          Object[] becxval = new Object[6];
		          Object[] becyval = new Object[6];
		          Object[] beczval = new Object[6];
		          
		          Object[] ulwxval = new Object[6];
		          Object[] ulwyval = new Object[6];
		          Object[] ulwzval = new Object[6];
		          Object[] olwxval = new Object[6];
		          Object[] olwyval = new Object[6];
		          Object[] olwzval = new Object[6];
		          Object[] ubwxval = new Object[6];
		          Object[] ubwyval = new Object[6];
		          Object[] ubwzval = new Object[6];
		          Object[] obwxval = new Object[6];
		          Object[] obwyval = new Object[6];
		          Object[] obwzval = new Object[6];
		          Object[] uhwxval = new Object[6];
		          Object[] uhwyval = new Object[6];
		          Object[] uhwzval = new Object[6];
		          Object[] brkxval = new Object[6];
		          Object[] brkyval = new Object[6];
		          Object[] brkzval = new Object[6];
		          Object[] ohwxval = new Object[6];
		          Object[] ohwyval = new Object[6];
		          Object[] ohwzval = new Object[6];
		          
		          Object[] koxval = new Object[6];
		          Object[] koyval = new Object[6];
		          Object[] kozval = new Object[6];
		          
		          Object[] sehxval = new Object[6];
		          Object[] sehyval = new Object[6];
		          Object[] sehzval = new Object[6];
		          
		          Object[] oslxval = new Object[6];
		          Object[] oslyval = new Object[6];
		          Object[] oslzval = new Object[6];
		          Object[] uslxval = new Object[6];
		          Object[] uslyval = new Object[6];
		          Object[] uslzval = new Object[6];
		          Object[] fulxval = new Object[6];
		          Object[] fulyval = new Object[6];
		          Object[] fulzval = new Object[6];
		          Object[] fblxval = new Object[6];
		          Object[] fblyval = new Object[6];
		          Object[] fblzval = new Object[6];
		          
		          Object[] osrxval = new Object[6];
		          Object[] osryval = new Object[6];
		          Object[] osrzval = new Object[6];
		          Object[] usrxval = new Object[6];
		          Object[] usryval = new Object[6];
		          Object[] usrzval = new Object[6];
		          Object[] furxval = new Object[6];
		          Object[] furyval = new Object[6];
		          Object[] furzval = new Object[6];
		          Object[] fbrxval = new Object[6];
		          Object[] fbryval = new Object[6];
		          Object[] fbrzval = new Object[6];
		          
		          Object[] sblxval = new Object[6];
		          Object[] sblyval = new Object[6];
		          Object[] sblzval = new Object[6];
		          Object[] oalxval = new Object[6];
		          Object[] oalyval = new Object[6];
		          Object[] oalzval = new Object[6];
		          Object[] ualxval = new Object[6];
		          Object[] ualyval = new Object[6];
		          Object[] ualzval = new Object[6];
		          Object[] halxval = new Object[6];
		          Object[] halyval = new Object[6];
		          Object[] halzval = new Object[6];
		          
		          Object[] filxval = new Object[6];
		          Object[] filyval = new Object[6];
		          Object[] filzval = new Object[6];
		          
		          Object[] sbrxval = new Object[6];
		          Object[] sbryval = new Object[6];
		          Object[] sbrzval = new Object[6];
		          Object[] oarxval = new Object[6];
		          Object[] oaryval = new Object[6];
		          Object[] oarzval = new Object[6];
		          Object[] uarxval = new Object[6];
		          Object[] uaryval = new Object[6];
		          Object[] uarzval = new Object[6];
		          Object[] harxval = new Object[6];
		          Object[] haryval = new Object[6];
		          Object[] harzval = new Object[6];
		          Object[] firxval = new Object[6];
		          Object[] firyval = new Object[6];
		          Object[] firzval = new Object[6];

	            // The shape of the ACTION value decides how all columns of this row are read. When
	            // it is an array, every column, including track point and pose time, is cast to
	            // Object[], so a single value in any of them throws ClassCastException out of
	            // setData; a null value casts to a null array instead.
	            if (inputData.getValue(ACTION, gr, row) instanceof Object[])
	            {
	            	  // Arrays are taken as returned by getValue, with their own lengths; the
	            	  // six-slot defaults built above are discarded for this row.
	            	  track_points = (Object[]) inputData.getValue(TRACK_POINT, gr, row);
		              pose_times = (Object[]) inputData.getValue(POSE_TIME, gr, row);
		              episodes = (Object[]) inputData.getValue(EPISODE_NR, gr, row);
		              times = (Object[]) inputData.getValue(TIME, gr, row);
		              actions = (Object[]) inputData.getValue(ACTION, gr, row);
		              
		              // A coordinate column that yields null here is handled in the loop below,
		              // where a null array gives 0 for every slot of that column.
		              becxval = (Object[]) inputData.getValue(BECX, gr, row);
		              becyval = (Object[]) inputData.getValue(BECY, gr, row);
		              beczval = (Object[]) inputData.getValue(BECZ, gr, row);
		              
		              ulwxval = (Object[]) inputData.getValue(ULWX, gr, row);
		              ulwyval = (Object[]) inputData.getValue(ULWY, gr, row);
		              ulwzval = (Object[]) inputData.getValue(ULWZ, gr, row);
		              olwxval = (Object[]) inputData.getValue(OLWX, gr, row);
		              olwyval = (Object[]) inputData.getValue(OLWY, gr, row);
		              olwzval = (Object[]) inputData.getValue(OLWZ, gr, row);
		              ubwxval = (Object[]) inputData.getValue(UBWX, gr, row);
		              ubwyval = (Object[]) inputData.getValue(UBWY, gr, row);
		              ubwzval = (Object[]) inputData.getValue(UBWZ, gr, row);
		              obwxval = (Object[]) inputData.getValue(OBWX, gr, row);
		              obwyval = (Object[]) inputData.getValue(OBWY, gr, row);
		              obwzval = (Object[]) inputData.getValue(OBWZ, gr, row);
		              uhwxval = (Object[]) inputData.getValue(UHWX, gr, row);
		              uhwyval = (Object[]) inputData.getValue(UHWY, gr, row);
		              uhwzval = (Object[]) inputData.getValue(UHWZ, gr, row);
		              brkxval = (Object[]) inputData.getValue(BRKX, gr, row);
		              brkyval = (Object[]) inputData.getValue(BRKY, gr, row);
		              brkzval = (Object[]) inputData.getValue(BRKZ, gr, row);
		              ohwxval = (Object[]) inputData.getValue(OHWX, gr, row);
		              ohwyval = (Object[]) inputData.getValue(OHWY, gr, row);
		              ohwzval = (Object[]) inputData.getValue(OHWZ, gr, row);
		              
		              koxval = (Object[]) inputData.getValue(KOX, gr, row);
		              koyval = (Object[]) inputData.getValue(KOY, gr, row);
		              kozval = (Object[]) inputData.getValue(KOZ, gr, row);
		              
		              sehxval = (Object[]) inputData.getValue(SEHX, gr, row);
		              sehyval = (Object[]) inputData.getValue(SEHY, gr, row);
		              sehzval = (Object[]) inputData.getValue(SEHZ, gr, row);
		              
		              oslxval = (Object[]) inputData.getValue(OSLX, gr, row);
		              oslyval = (Object[]) inputData.getValue(OSLY, gr, row);
		              oslzval = (Object[]) inputData.getValue(OSLZ, gr, row);
		              uslxval = (Object[]) inputData.getValue(USLX, gr, row);
		              uslyval = (Object[]) inputData.getValue(USLY, gr, row);
		              uslzval = (Object[]) inputData.getValue(USLZ, gr, row);
		              fulxval = (Object[]) inputData.getValue(FULX, gr, row);
		              fulyval = (Object[]) inputData.getValue(FULY, gr, row);
		              fulzval = (Object[]) inputData.getValue(FULZ, gr, row);
		              fblxval = (Object[]) inputData.getValue(FBLX, gr, row);
		              fblyval = (Object[]) inputData.getValue(FBLY, gr, row);
		              fblzval = (Object[]) inputData.getValue(FBLZ, gr, row);
		              osrxval = (Object[]) inputData.getValue(OSRX, gr, row);
		              osryval = (Object[]) inputData.getValue(OSRY, gr, row);
		              osrzval = (Object[]) inputData.getValue(OSRZ, gr, row);
		              usrxval = (Object[]) inputData.getValue(USRX, gr, row);
		              usryval = (Object[]) inputData.getValue(USRY, gr, row);
		              usrzval = (Object[]) inputData.getValue(USRZ, gr, row);
		              furxval = (Object[]) inputData.getValue(FURX, gr, row);
		              furyval = (Object[]) inputData.getValue(FURY, gr, row);
		              furzval = (Object[]) inputData.getValue(FURZ, gr, row);
		              fbrxval = (Object[]) inputData.getValue(FBRX, gr, row);
		              fbryval = (Object[]) inputData.getValue(FBRY, gr, row);
		              fbrzval = (Object[]) inputData.getValue(FBRZ, gr, row);
		              
		              sblxval = (Object[]) inputData.getValue(SBLX, gr, row);
		              sblyval = (Object[]) inputData.getValue(SBLY, gr, row);
		              sblzval = (Object[]) inputData.getValue(SBLZ, gr, row);
		              oalxval = (Object[]) inputData.getValue(OALX, gr, row);
		              oalyval = (Object[]) inputData.getValue(OALY, gr, row);
		              oalzval = (Object[]) inputData.getValue(OALZ, gr, row);
		              ualxval = (Object[]) inputData.getValue(UALX, gr, row);
		              ualyval = (Object[]) inputData.getValue(UALY, gr, row);
		              ualzval = (Object[]) inputData.getValue(UALZ, gr, row);
		              halxval = (Object[]) inputData.getValue(HALX, gr, row);
		              halyval = (Object[]) inputData.getValue(HALY, gr, row);
		              halzval = (Object[]) inputData.getValue(HALZ, gr, row);
		              
		              filxval = (Object[]) inputData.getValue(FILX, gr, row);
		              filyval = (Object[]) inputData.getValue(FILY, gr, row);
		              filzval = (Object[]) inputData.getValue(FILZ, gr, row);
		              
		              sbrxval = (Object[]) inputData.getValue(SBRX, gr, row);
		              sbryval = (Object[]) inputData.getValue(SBRY, gr, row);
		              sbrzval = (Object[]) inputData.getValue(SBRZ, gr, row);
		              oarxval = (Object[]) inputData.getValue(OARX, gr, row);
		              oaryval = (Object[]) inputData.getValue(OARY, gr, row);
		              oarzval = (Object[]) inputData.getValue(OARZ, gr, row);
		              uarxval = (Object[]) inputData.getValue(UARX, gr, row);
		              uaryval = (Object[]) inputData.getValue(UARY, gr, row);
		              uarzval = (Object[]) inputData.getValue(UARZ, gr, row);
		              harxval = (Object[]) inputData.getValue(HARX, gr, row);
		              haryval = (Object[]) inputData.getValue(HARY, gr, row);
		              harzval = (Object[]) inputData.getValue(HARZ, gr, row);
		              firxval = (Object[]) inputData.getValue(FIRX, gr, row);
		              firyval = (Object[]) inputData.getValue(FIRY, gr, row);
		              firzval = (Object[]) inputData.getValue(FIRZ, gr, row);

	            }
	            else if (inputData.getValue(ACTION, gr, row) instanceof Object)
	            {
	            	  // Only slot 0 is filled. Slots 1 to 5 stay null; the loop below still runs
	            	  // six times but sends no sample for a slot without an episode, so one
	            	  // scalar sample with episode 3 gives one sample with episode 3.0.
	            	  track_points[0] = inputData.getValue(TRACK_POINT, gr, row);
		              // Values are stored as getValue returns them; parsing waits for the loop,
		              // which reads each through toString, so a Float 3.0 and the text "3" both
		              // work.
		              pose_times[0] = inputData.getValue(POSE_TIME, gr, row);
		              episodes[0] = inputData.getValue(EPISODE_NR, gr, row);
		              times[0] = inputData.getValue(TIME, gr, row);
		              actions[0] = inputData.getValue(ACTION, gr, row);
		              // Coordinates are stored unparsed into slot 0 as well; slots 1 to 5 stay
		              // null and would read as 0 if they were ever parsed.
		              becxval[0] = inputData.getValue(BECX, gr, row);
		              becyval[0] = inputData.getValue(BECY, gr, row);
		              beczval[0] = inputData.getValue(BECZ, gr, row);
		              ulwxval[0] = inputData.getValue(ULWX, gr, row);
		              ulwyval[0] = inputData.getValue(ULWY, gr, row);
		              ulwzval[0] = inputData.getValue(ULWZ, gr, row);
		              olwxval[0] = inputData.getValue(OLWX, gr, row);
		              olwyval[0] = inputData.getValue(OLWY, gr, row);
		              olwzval[0] = inputData.getValue(OLWZ, gr, row);
		              ubwxval[0] = inputData.getValue(UBWX, gr, row);
		              ubwyval[0] = inputData.getValue(UBWY, gr, row);
		              ubwzval[0] = inputData.getValue(UBWZ, gr, row);
		              obwxval[0] = inputData.getValue(OBWX, gr, row);
		              obwyval[0] = inputData.getValue(OBWY, gr, row);
		              obwzval[0] = inputData.getValue(OBWZ, gr, row);
		              uhwxval[0] = inputData.getValue(UHWX, gr, row);
		              uhwyval[0] = inputData.getValue(UHWY, gr, row);
		              uhwzval[0] = inputData.getValue(UHWZ, gr, row);
		              brkxval[0] = inputData.getValue(BRKX, gr, row);
		              brkyval[0] = inputData.getValue(BRKY, gr, row);
		              brkzval[0] = inputData.getValue(BRKZ, gr, row);
		              ohwxval[0] = inputData.getValue(OHWX, gr, row);
		              ohwyval[0] = inputData.getValue(OHWY, gr, row);
		              ohwzval[0] = inputData.getValue(OHWZ, gr, row);
		              
		              koxval[0] = inputData.getValue(KOX, gr, row);
		              koyval[0] = inputData.getValue(KOY, gr, row);
		              kozval[0] = inputData.getValue(KOZ, gr, row);
		              
		              sehxval[0] = inputData.getValue(SEHX, gr, row);
		              sehyval[0] = inputData.getValue(SEHY, gr, row);
		              sehzval[0] = inputData.getValue(SEHZ, gr, row);

		              oslxval[0] = inputData.getValue(OSLX, gr, row);
		              oslyval[0] = inputData.getValue(OSLY, gr, row);
		              oslzval[0] = inputData.getValue(OSLZ, gr, row);
		              uslxval[0] = inputData.getValue(USLX, gr, row);
		              uslyval[0] = inputData.getValue(USLY, gr, row);
		              uslzval[0] = inputData.getValue(USLZ, gr, row);
		              fulxval[0] = inputData.getValue(FULX, gr, row);
		              fulyval[0] = inputData.getValue(FULY, gr, row);
		              fulzval[0] = inputData.getValue(FULZ, gr, row);
		              fblxval[0] = inputData.getValue(FBLX, gr, row);
		              fblyval[0] = inputData.getValue(FBLY, gr, row);
		              fblzval[0] = inputData.getValue(FBLZ, gr, row);
		              
		              osrxval[0] = inputData.getValue(OSRX, gr, row);
		              osryval[0] = inputData.getValue(OSRY, gr, row);
		              osrzval[0] = inputData.getValue(OSRZ, gr, row);
		              usrxval[0] = inputData.getValue(USRX, gr, row);
		              usryval[0] = inputData.getValue(USRY, gr, row);
		              usrzval[0] = inputData.getValue(USRZ, gr, row);
		              furxval[0] = inputData.getValue(FURX, gr, row);
		              furyval[0] = inputData.getValue(FURY, gr, row);
		              furzval[0] = inputData.getValue(FURZ, gr, row);
		              fbrxval[0] = inputData.getValue(FBRX, gr, row);
		              fbryval[0] = inputData.getValue(FBRY, gr, row);
		              fbrzval[0] = inputData.getValue(FBRZ, gr, row);
		              sblxval[0] = inputData.getValue(SBLX, gr, row);
		              sblyval[0] = inputData.getValue(SBLY, gr, row);
		              sblzval[0] = inputData.getValue(SBLZ, gr, row);
		              oalxval[0] = inputData.getValue(OALX, gr, row);
		              oalyval[0] = inputData.getValue(OALY, gr, row);
		              oalzval[0] = inputData.getValue(OALZ, gr, row);
		              ualxval[0] = inputData.getValue(UALX, gr, row);
		              ualyval[0] = inputData.getValue(UALY, gr, row);
		              ualzval[0] = inputData.getValue(UALZ, gr, row);
		              halxval[0] = inputData.getValue(HALX, gr, row);
		              halyval[0] = inputData.getValue(HALY, gr, row);
		              halzval[0] = inputData.getValue(HALZ, gr, row);
		              
		              filxval[0] = inputData.getValue(FILX, gr, row);
		              filyval[0] = inputData.getValue(FILY, gr, row);
		              filzval[0] = inputData.getValue(FILZ, gr, row);
		              
		              sbrxval[0] = inputData.getValue(SBRX, gr, row);
		              sbryval[0] = inputData.getValue(SBRY, gr, row);
		              sbrzval[0] = inputData.getValue(SBRZ, gr, row);
		              
		              oarxval[0] = inputData.getValue(OARX, gr, row);
		              oaryval[0] = inputData.getValue(OARY, gr, row);
		              oarzval[0] = inputData.getValue(OARZ, gr, row);
		              
		              uarxval[0] = inputData.getValue(UARX, gr, row);
		              uaryval[0] = inputData.getValue(UARY, gr, row);
		              uarzval[0] = inputData.getValue(UARZ, gr, row);
		              
		              harxval[0] = inputData.getValue(HARX, gr, row);
		              haryval[0] = inputData.getValue(HARY, gr, row);
		              harzval[0] = inputData.getValue(HARZ, gr, row);
		              
		              firxval[0] = inputData.getValue(FIRX, gr, row);
		              firyval[0] = inputData.getValue(FIRY, gr, row);
		              firzval[0] = inputData.getValue(FIRZ, gr, row);

	            }

	            // Every column is indexed with the same i below, but only the three bec arrays,
	            // actions, times and episodes are compared here. track_points, pose_times and all
	            // other coordinate arrays must be at least as long. A mismatch leaves out this row;
	            // the later rows and groups still reach embedded.
	            if (!(becxval.length == becyval.length && becxval.length == beczval.length && becxval.length == actions.length && becxval.length == times.length && becxval.length==episodes.length))
	              continue;

	            // The slot count comes from becxval, which the check above ties to the bec,
	            // action, time and episode arrays.
	            for (int i = 0; i < becxval.length; i++)
	            {
	              // A null track point becomes the empty string, so addHumanActionData is always
	              // called with non-null text.
	              String track_point_val = track_points[i] == null ? "" : track_points[i].toString();
	              // The pose time is numeric text when present, its whole part taken: "12" and
	              // "12.5" give 12. A null slot becomes 0.
	              int pose_time_val = pose_times[i] == null ? 0 : Float.valueOf(pose_times[i].toString()).intValue();
	              
	              // Only the first row of the first group feeds addHumanActionData, one call per
	              // slot, and the call comes before the episode check, so slots without an episode
	              // are still sent. A single-value row therefore gives six calls: slot 0 with its
	              // values and five with "" and 0. An array row of four slots gives four calls.
	              if (gr == 0 && row == 0)
	              {
	                embedded.addHumanActionData(track_point_val, pose_time_val);
	              }
	              // a slot without an episode holds no sample
	              if (episodes[i] == null)
	                continue;
	              // Float.valueOf accepts integer text too ("7" gives 7.0f). The episode is set
	              // here; a null time gives 0 and a null action label "", so such a value is sent
	              // as a zero or empty value rather than skipped.
	              float episode_nr_val = episodes[i] == null ? 0 : Float.valueOf(episodes[i].toString());
	              // Parsed like the episode: time text "3.5" gives 3.5f. The action object is sent
	              // through toString, so a label that is not a string arrives as its toString
	              // text.
	              float time_val = times[i] == null ? 0 : Float.valueOf(times[i].toString());
	              String action_val = actions[i] == null ? "" : actions[i].toString();
	              
	              // A coordinate slot holds numeric text: "0.25" gives 0.25f, "1" gives 1.0f. An
	              // unmapped coordinate or a null slot gives 0.
	              float becx_val = becxval == null || becxval[i] == null ? 0 : Float.valueOf(becxval[i].toString());
	              // Same rule as for x: each axis is parsed on its own, so a null y beside a
	              // filled x gives 0 only for y.
	              float becy_val = becyval == null || becyval[i] == null ? 0 : Float.valueOf(becyval[i].toString());
	              float becz_val = beczval == null || beczval[i] == null ? 0 : Float.valueOf(beczval[i].toString());
	              
	              // Parsing goes through toString, so a Double 0.1 becomes the text "0.1" and then
	              // 0.1f, and exponent text such as "1e3" gives 1000.0f. Text that is not a
	              // number, such as "n/a", makes Float.valueOf throw NumberFormatException.
	              float ulwx_val = ulwxval == null || ulwxval[i] == null ? 0 : Float.valueOf(ulwxval[i].toString());
	              float ulwy_val = ulwyval == null || ulwyval[i] == null ? 0 : Float.valueOf(ulwyval[i].toString());
	              float ulwz_val = ulwzval == null || ulwzval[i] == null ? 0 : Float.valueOf(ulwzval[i].toString());
	              float olwx_val = olwxval == null || olwxval[i] == null ? 0 : Float.valueOf(olwxval[i].toString());
	              float olwy_val = olwyval == null || olwyval[i] == null ? 0 : Float.valueOf(olwyval[i].toString());
	              float olwz_val = olwzval == null || olwzval[i] == null ? 0 : Float.valueOf(olwzval[i].toString());
	              float ubwx_val = ubwxval == null || ubwxval[i] == null ? 0 : Float.valueOf(ubwxval[i].toString());
	              float ubwy_val = ubwyval == null || ubwyval[i] == null ? 0 : Float.valueOf(ubwyval[i].toString());
	              float ubwz_val = ubwzval == null || ubwzval[i] == null ? 0 : Float.valueOf(ubwzval[i].toString());
	              float obwx_val = obwxval == null || obwxval[i] == null ? 0 : Float.valueOf(obwxval[i].toString());
	              float obwy_val = obwyval == null || obwyval[i] == null ? 0 : Float.valueOf(obwyval[i].toString());
	              float obwz_val = obwzval == null || obwzval[i] == null ? 0 : Float.valueOf(obwzval[i].toString());
	              float uhwx_val = uhwxval == null || uhwxval[i] == null ? 0 : Float.valueOf(uhwxval[i].toString());
	              float uhwy_val = uhwyval == null || uhwyval[i] == null ? 0 : Float.valueOf(uhwyval[i].toString());
	              float uhwz_val = uhwzval == null || uhwzval[i] == null ? 0 : Float.valueOf(uhwzval[i].toString());
	              float brkx_val = brkxval == null || brkxval[i] == null ? 0 : Float.valueOf(brkxval[i].toString());
	              float brky_val = brkyval == null || brkyval[i] == null ? 0 : Float.valueOf(brkyval[i].toString());
	              float brkz_val = brkzval == null || brkzval[i] == null ? 0 : Float.valueOf(brkzval[i].toString());
	              float ohwx_val = ohwxval == null || ohwxval[i] == null ? 0 : Float.valueOf(ohwxval[i].toString());
	              float ohwy_val = ohwyval == null || ohwyval[i] == null ? 0 : Float.valueOf(ohwyval[i].toString());
	              float ohwz_val = ohwzval == null || ohwzval[i] == null ? 0 : Float.valueOf(ohwzval[i].toString());
	              
	              // A single triple between two groups of keys; read and defaulted by the same
	              // rule as every other coordinate.
	              float kox_val = koxval == null || koxval[i] == null ? 0 : Float.valueOf(koxval[i].toString());
	              float koy_val = koyval == null || koyval[i] == null ? 0 : Float.valueOf(koyval[i].toString());
	              float koz_val = kozval == null || kozval[i] == null ? 0 : Float.valueOf(kozval[i].toString());
	              
	              float sehx_val = sehxval == null || sehxval[i] == null ? 0 : Float.valueOf(sehxval[i].toString());
	              float sehy_val = sehyval == null || sehyval[i] == null ? 0 : Float.valueOf(sehyval[i].toString());
	              float sehz_val = sehzval == null || sehzval[i] == null ? 0 : Float.valueOf(sehzval[i].toString());
	              
	              float oslx_val = oslxval == null || oslxval[i] == null ? 0 : Float.valueOf(oslxval[i].toString());
	              float osly_val = oslyval == null || oslyval[i] == null ? 0 : Float.valueOf(oslyval[i].toString());
	              float oslz_val = oslzval == null || oslzval[i] == null ? 0 : Float.valueOf(oslzval[i].toString());
	              float uslx_val = uslxval == null || uslxval[i] == null ? 0 : Float.valueOf(uslxval[i].toString());
	              float usly_val = uslyval == null || uslyval[i] == null ? 0 : Float.valueOf(uslyval[i].toString());
	              float uslz_val = uslzval == null || uslzval[i] == null ? 0 : Float.valueOf(uslzval[i].toString());
	              float fulx_val = fulxval == null || fulxval[i] == null ? 0 : Float.valueOf(fulxval[i].toString());
	              float fuly_val = fulyval == null || fulyval[i] == null ? 0 : Float.valueOf(fulyval[i].toString());
	              float fulz_val = fulzval == null || fulzval[i] == null ? 0 : Float.valueOf(fulzval[i].toString());
	              float fblx_val = fblxval == null || fblxval[i] == null ? 0 : Float.valueOf(fblxval[i].toString());
	              float fbly_val = fblyval == null || fblyval[i] == null ? 0 : Float.valueOf(fblyval[i].toString());
	              float fblz_val = fblzval == null || fblzval[i] == null ? 0 : Float.valueOf(fblzval[i].toString());
	              
	              float osrx_val = osrxval == null || osrxval[i] == null ? 0 : Float.valueOf(osrxval[i].toString());
	              float osry_val = osryval == null || osryval[i] == null ? 0 : Float.valueOf(osryval[i].toString());
	              float osrz_val = osrzval == null || osrzval[i] == null ? 0 : Float.valueOf(osrzval[i].toString());
	              float usrx_val = usrxval == null || usrxval[i] == null ? 0 : Float.valueOf(usrxval[i].toString());
	              float usry_val = usryval == null || usryval[i] == null ? 0 : Float.valueOf(usryval[i].toString());
	              float usrz_val = usrzval == null || usrzval[i] == null ? 0 : Float.valueOf(usrzval[i].toString());
	              float furx_val = furxval == null || furxval[i] == null ? 0 : Float.valueOf(furxval[i].toString());
	              float fury_val = furyval == null || furyval[i] == null ? 0 : Float.valueOf(furyval[i].toString());
	              float furz_val = furzval == null || furzval[i] == null ? 0 : Float.valueOf(furzval[i].toString());
	              float fbrx_val = fbrxval == null || fbrxval[i] == null ? 0 : Float.valueOf(fbrxval[i].toString());
	              float fbry_val = fbryval == null || fbryval[i] == null ? 0 : Float.valueOf(fbryval[i].toString());
	              float fbrz_val = fbrzval == null || fbrzval[i] == null ? 0 : Float.valueOf(fbrzval[i].toString());
	              
	              // Second group in this set; its twelve values follow the same null-to-zero rule
	              // and keep their declared order for the call below.
	              float sblx_val = sblxval == null || sblxval[i] == null ? 0 : Float.valueOf(sblxval[i].toString());
	              float sbly_val = sblyval == null || sblyval[i] == null ? 0 : Float.valueOf(sblyval[i].toString());
	              float sblz_val = sblzval == null || sblzval[i] == null ? 0 : Float.valueOf(sblzval[i].toString());
	              float oalx_val = oalxval == null || oalxval[i] == null ? 0 : Float.valueOf(oalxval[i].toString());
	              float oaly_val = oalyval == null || oalyval[i] == null ? 0 : Float.valueOf(oalyval[i].toString());
	              float oalz_val = oalzval == null || oalzval[i] == null ? 0 : Float.valueOf(oalzval[i].toString());
	              float ualx_val = ualxval == null || ualxval[i] == null ? 0 : Float.valueOf(ualxval[i].toString());
	              float ualy_val = ualyval == null || ualyval[i] == null ? 0 : Float.valueOf(ualyval[i].toString());
	              float ualz_val = ualzval == null || ualzval[i] == null ? 0 : Float.valueOf(ualzval[i].toString());
	              float halx_val = halxval == null || halxval[i] == null ? 0 : Float.valueOf(halxval[i].toString());
	              float haly_val = halyval == null || halyval[i] == null ? 0 : Float.valueOf(halyval[i].toString());
	              float halz_val = halzval == null || halzval[i] == null ? 0 : Float.valueOf(halzval[i].toString());
	              
	              float filx_val = filxval == null || filxval[i] == null ? 0 : Float.valueOf(filxval[i].toString());
	              float fily_val = filyval == null || filyval[i] == null ? 0 : Float.valueOf(filyval[i].toString());
	              float filz_val = filzval == null || filzval[i] == null ? 0 : Float.valueOf(filzval[i].toString());
	              
	              float sbrx_val = sbrxval == null || sbrxval[i] == null ? 0 : Float.valueOf(sbrxval[i].toString());
	              float sbry_val = sbryval == null || sbryval[i] == null ? 0 : Float.valueOf(sbryval[i].toString());
	              float sbrz_val = sbrzval == null || sbrzval[i] == null ? 0 : Float.valueOf(sbrzval[i].toString());
	              float oarx_val = oarxval == null || oarxval[i] == null ? 0 : Float.valueOf(oarxval[i].toString());
	              float oary_val = oaryval == null || oaryval[i] == null ? 0 : Float.valueOf(oaryval[i].toString());
	              float oarz_val = oarzval == null || oarzval[i] == null ? 0 : Float.valueOf(oarzval[i].toString());
	              float uarx_val = uarxval == null || uarxval[i] == null ? 0 : Float.valueOf(uarxval[i].toString());
	              float uary_val = uaryval == null || uaryval[i] == null ? 0 : Float.valueOf(uaryval[i].toString());
	              float uarz_val = uarzval == null || uarzval[i] == null ? 0 : Float.valueOf(uarzval[i].toString());
	              float harx_val = harxval == null || harxval[i] == null ? 0 : Float.valueOf(harxval[i].toString());
	              float hary_val = haryval == null || haryval[i] == null ? 0 : Float.valueOf(haryval[i].toString());
	              float harz_val = harzval == null || harzval[i] == null ? 0 : Float.valueOf(harzval[i].toString());
	              float firx_val = firxval == null || firxval[i] == null ? 0 : Float.valueOf(firxval[i].toString());
	              float firy_val = firyval == null || firyval[i] == null ? 0 : Float.valueOf(firyval[i].toString());
	              float firz_val = firzval == null || firzval[i] == null ? 0 : Float.valueOf(firzval[i].toString());

	              // One call per slot that has an episode, for every group and row that passes the
	              // length check, unlike addHumanActionData. Arguments run episode, time, action,
	              // then x, y, z for each coordinate key in declaration order. Example: an array
	              // row whose episodes are [1, null, 2] gives two calls, with episodes 1.0f and
	              // 2.0f.
	              embedded.addJointTrajectoriesData(episode_nr_val, time_val, action_val,
	            		  becx_val,becy_val,becz_val,ulwx_val,ulwy_val,ulwz_val,olwx_val,olwy_val,olwz_val,ubwx_val,ubwy_val,ubwz_val,obwx_val,obwy_val,obwz_val,uhwx_val,uhwy_val,uhwz_val,brkx_val,brky_val,brkz_val,ohwx_val,ohwy_val,ohwz_val,kox_val,koy_val,koz_val,sehx_val,sehy_val,sehz_val,oslx_val,osly_val,oslz_val,uslx_val,usly_val,uslz_val,fulx_val,fuly_val,fulz_val,fblx_val,fbly_val,fblz_val,osrx_val,osry_val,osrz_val,usrx_val,usry_val,usrz_val,furx_val,fury_val,furz_val,fbrx_val,fbry_val,fbrz_val,sblx_val,sbly_val,sblz_val,oalx_val,oaly_val,oalz_val,ualx_val,ualy_val,ualz_val,halx_val,haly_val,halz_val,filx_val,fily_val,filz_val,sbrx_val,sbry_val,sbrz_val,oarx_val,oary_val,oarz_val,uarx_val,uary_val,uarz_val,harx_val,hary_val,harz_val,firx_val,firy_val,firz_val);
	            }
	        }
	      }
	    }
	  }
	  /**
	   * Returns a new empty vector on each call, whatever the direction, so changes a caller makes
	   * to it never reach later calls.
	   */
	  @Override
	  public Vector<AbstractControl> getControls(String direction)
	  {
	    return new Vector<AbstractControl>();
	  }
	  @Override
	  public void draw(Graphics2D g, int width, int height, boolean color)
	  {

	  }
	  @Override
	  public Dimension drawNormSize(Graphics2D g, boolean color)
	  {
	    return null;
	  }
	  /**
	   * Gives each caller its own shallow copy of the static list. The Signature objects inside
	   * are shared, but adding, removing or reordering entries on the copy leaves the static
	   * vector unchanged. The cast is unchecked because Vector.clone is declared to return Object.
	   */
	  @SuppressWarnings("unchecked")
	  public static Vector<Signature> getSignature()
	  {
	    return (Vector<Signature>) signature.clone();
	  }
	  /**
	   * Delegates to getSignature, so the superclass also gets a fresh copy each time it asks.
	   */
	  @Override
	  public Vector<Signature> getInputSemantics()
	  {
	    return getSignature();
	  }
	  /**
	   * Returns the inherited name field as it stands; nothing in this class sets it.
	   */
	  @Override
	  public String getName()
	  {
	    return name;
	  }
	  /**
	   * Fixed module name, independent of the name field returned by getName.
	   */
	  @Override
	  public String getModuleName()
	  {
	    return "HumanPoseVis";
	  }

}
