/*
 * Feeds action rows and trajectory points from the mapped query result into the kitchen canvas
 * held in embedded, for one episode chosen through the "Episode" parameter. The constructor
 * registers that parameter. setData first redraws the background, then reads every row of every
 * episode group and passes it on together with the chosen episode number. Trajectory points are
 * read only when the episode column is mapped too, and only points of the chosen episode reach the
 * canvas. Drawing is left to the canvas, so draw does nothing here.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.Signature.Necessity;
import de.tum.in.fipm.base.gui.visualisation.controls.AbstractControl;
import de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Vector;

public class ActionSequenceVis extends KitchenVisualisation {
	private static final long serialVersionUID = 492359798985775198L;

	//column names
	private static final String EPISODE_NR = "episode_nr";
	
	private static final String GOAL = "goal";
	private static final String TYPE = "type";
	private static final String ENT_POS_X = "ent_pos_x";
	private static final String ENT_POS_Y = "ent_pos_y";
	private static final String ENT_POS_Z = "ent_pos_z";
	private static final String B21_POS_X = "b21_pos_x";
	private static final String B21_POS_Y = "b21_pos_y";
	private static final String TIMESTEP = "timestep";
	
	private static final String EPISODE_TRAJ = "episode_traj";
	private static final String POINT_TRAJ_X = "point_traj_x";
	private static final String POINT_TRAJ_Y = "point_traj_y";
	private static final String POINT_TRAJ_Z = "point_traj_z";
	

	/**
	 * Twelve columns, each optional, with "TXT" for goal and type and "NUM" for all others; the
	 * base class receives this list in the constructor.
	 */
	private static final Vector<Signature> signature = new Vector<Signature>();

	static {
		signature.add(new Signature(EPISODE_NR, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(GOAL, Necessity.OPTIONAL,
				"TXT", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(TYPE, Necessity.OPTIONAL,
				"TXT", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(ENT_POS_X, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(ENT_POS_Y, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(ENT_POS_Z, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(B21_POS_X, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(B21_POS_Y, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(TIMESTEP, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(EPISODE_TRAJ, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(POINT_TRAJ_X, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
		
		signature.add(new Signature(POINT_TRAJ_Y, Necessity.OPTIONAL,
				"NUM", "owl:Thing", new String[] { "ANY" }));
	}

	/**
	 * Default constructor
	 * 
	 */
	public ActionSequenceVis() {
		super(signature);
		//add Episode Param
		parameterBase.defineParameter("Episode", Integer.class, true);
	}

	/**
	 * Returns the normalised height of the visualisation
	 */
	@Override
	protected int getNormHeight() {
		return 600;
	}

	/**
	 * Returns the normalised width of the visualisation
	 */
	@Override
	protected int getNormWidth() {
		return 800;
	}


	@Override
	protected void setData()
	{
		// The background is redrawn from the whole input before any action or trajectory data is
		// added, even when no episode column is mapped.
		embedded.drawBackground(inputData);
		
		if(inputData.isMapped(EPISODE_NR)){
			// The value is cast to Integer and unboxed, so the parameter must hold an Integer
			// before setData runs; a null value would throw NullPointerException here.
			int episode_chosen = (Integer) parameterBase.getParameter("Episode");
			// Groups are counted on the episode column, but rows within a group are counted on the
			// timestep column, so every column read below needs at least that many rows in each
			// group.
			for(int context = 0; context < inputData.getNumGroups(EPISODE_NR); context++)
			{
				//get data row by row
				for(int i = 0; i < inputData.getNumRows(TIMESTEP, context); i++)
				{
					String goal = inputData.getValue(GOAL, context, i).toString();
					String type = inputData.getValue(TYPE, context, i).toString();
					// Each cell goes through toString and is then parsed, so a cell that is not a
					// plain number makes Integer.valueOf or Float.valueOf throw
					// NumberFormatException and ends setData early.
					int episode_nr = Integer.valueOf(inputData.getValue(EPISODE_NR, context, i).toString());
					float ent_x = Float.valueOf(inputData.getValue(ENT_POS_X, context, i).toString()); 
					float ent_y = Float.valueOf(inputData.getValue(ENT_POS_Y, context, i).toString());
					float ent_z = Float.valueOf(inputData.getValue(ENT_POS_Z, context, i).toString());
					float b21_x = Float.valueOf(inputData.getValue(B21_POS_X, context, i).toString());
					float b21_y = Float.valueOf(inputData.getValue(B21_POS_Y, context, i).toString());
					
					
					// Rows of every episode are passed on unfiltered, each carrying the chosen
					// episode number as its last argument.
					embedded.addActionData(episode_nr,goal,type,ent_x,ent_y,ent_z,b21_x,b21_y,episode_chosen);
				}
			}
		
		
			//add points for trajectory
			if(inputData.isMapped(EPISODE_TRAJ)){
				// Reached only when EPISODE_NR is mapped; with it unmapped, no trajectory is added
				// even if these columns are mapped.
				for(int context = 0; context < inputData.getNumGroups(EPISODE_TRAJ); context++)
				{
					//get data row by row
					for(int i = 0; i < inputData.getNumRows(EPISODE_TRAJ, context); i++)
					{
						int episode = Integer.valueOf(inputData.getValue(EPISODE_TRAJ, context, i).toString()); 
						float x = Float.valueOf(inputData.getValue(POINT_TRAJ_X, context, i).toString()); 
						float y = Float.valueOf(inputData.getValue(POINT_TRAJ_Y, context, i).toString());
						// Every trajectory point gets the same fixed height of -0.01, whatever the
						// data holds.
						float z = -0.01f;	
						
						//filter by Episode and add this way
						if(episode == episode_chosen){
							embedded.addTrajectoryData(episode,x,y,z);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Does nothing.
	 * 
	 */
	@Override
	public void draw(Graphics2D g, int width, int height, boolean printView) {
	}

	/**
	 * Returns an empty Vector, this visualisation has no controls
	 * 
	 * @return Vector with controls
	 */
	@Override
	public Vector<AbstractControl> getControls(String arg0) {
		return new Vector<AbstractControl>();
	}

	/*
	 * returns a copy of the signature Vector
	 */
	public static Vector<Signature> getSignature() {
		// Vector.clone makes a shallow copy, so callers can add or remove entries without changing
		// the static list, while the Signature objects themselves stay shared.
		return (Vector<Signature>) signature.clone();
	}

	/*
	 * returns the signature Vector
	 */
	@Override
	public Vector<Signature> getInputSemantics() {
		return getSignature();
	}

	/*
	 * returns the Name
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/*
	 * returns the ModuleName
	 */
	@Override
	public String getModuleName() {
		return "ActionSequenceVis";
	}

	/*
	 * does not do anything.
	 * @see de.tum.in.fipm.kipm.gui.visualisation.base.KitchenVisualisation#drawNormSize(java.awt.Graphics2D, boolean)
	 */
	@Override
	public Dimension drawNormSize(Graphics2D g, boolean normSet) {
		// Returns null rather than a size.
		return null;
	}
}
