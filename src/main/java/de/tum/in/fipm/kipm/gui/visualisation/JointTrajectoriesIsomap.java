/*
 * Combines a kitchen view and an isomap view in one panel and keeps the two linked. The kitchen
 * applet gets the isomap as a video player, and the panel passes its own mouse and key events to
 * both applets. setData draws the kitchen background, loads the trajectories into the kitchen and
 * gives the isomap the x, y and z columns of the same input. main shows the panel in a frame, with
 * data read from two files instead of a query.
 */
package de.tum.in.fipm.kipm.gui.visualisation;

import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;
import de.tum.in.fipm.kipm.gui.visualisation.applets.IsomapApplet;
import de.tum.in.fipm.kipm.gui.visualisation.applets.KitchenVisApplet;
import de.tum.in.fipm.kipm.gui.visualisation.base.BasicVisualisationModule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

public class JointTrajectoriesIsomap extends BasicVisualisationModule {
	private static final long serialVersionUID = 1L;
	public IsomapApplet isomap;
	public KitchenVisApplet kitchen;
	
	public JointTrajectoriesIsomap() {
		// Defaults are no mesh file, width 800, kitchen height 600 and isomap height 400, so the
		// preferred size set below is 810 by 1015.
		this(null, 800, 600, 400);
	}
	
	public JointTrajectoriesIsomap(String kitchenMeshFile, int width, int kitchenHeight, int isomapHeight) {
		super();
		
		Vector<Signature> signature = new Vector<Signature>();
		// x, y and z use the constructor that takes a boolean instead of a Necessity. These three
		// columns are the ones setData passes to the isomap.
		signature.add(new Signature("x", true, "NUM", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("y", true, "NUM", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("z", true, "NUM", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("episode_nr", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("occurrence_nr", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("instance_nr", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
		signature.add(new Signature("time", Signature.Necessity.OPTIONAL, "NUM", "owl:Thing", new String[]{"ANY"}));
		// Unlike in JointTrajectoriesDiagram, every joint column is marked MUST here.
		for(String joint:JointTrajectoriesDiagram.jointnames)
			signature.add(new Signature(joint, Signature.Necessity.MUST, "NUM", "owl:Thing", new String[]{"ANY"}));
		// inputData is built here from this signature rather than passed to a super constructor.
		this.inputData = new QueryFeatureData(signature);
		
		dataSet = false;
		
		kitchen = new KitchenVisApplet();
		kitchen.setWidth(width);
		kitchen.setHeight(kitchenHeight);
		if(kitchenMeshFile != null)
			kitchen.setMeshFile(kitchenMeshFile);
		
		isomap = new IsomapApplet();
		isomap.setWidth(width);
		isomap.setHeight(isomapHeight);
		
		setFocusable(true);
		// Adds 10 pixels to the width and 15 to the summed applet heights.
		Dimension dim = new Dimension(isomap.getWidth()+10, kitchen.getHeight() + isomap.getHeight() + 15);
		setPreferredSize(dim);
		
		add(kitchen, BorderLayout.CENTER);
		// init runs after the applet is added. The applet is then made non-focusable so keyboard
		// focus stays on this panel, which forwards key events to it through addKeyListener.
		kitchen.init();
		kitchen.setFocusable(false);
		
		addMouseListener(kitchen);
		addMouseMotionListener(kitchen);
		addKeyListener(kitchen);

		add(isomap, BorderLayout.CENTER);
		isomap.init();
		isomap.setFocusable(false);
		
		addMouseListener(isomap);
		addMouseMotionListener(isomap);
		addKeyListener(isomap);
		
		// Registers the isomap with the kitchen applet so the two views are driven together.
		kitchen.addVideoPlayer(isomap);
		
	}
	
	@Override
	protected void setData() {
		kitchen.drawBackground(inputData);
		kitchen.readTrajectoryData(inputData);
		isomap.readData(inputData, "x", "y", "z");
	}
	
	public static void main(String[] args) throws NumberFormatException, IOException {
		JointTrajectoriesIsomap m = new JointTrajectoriesIsomap();
		// Both reads use fixed absolute paths; if a file is missing, the IOException ends main.
		m.kitchen.readTrajectoryData(new File("/home/user/work/code/GP/sttSubjectJoints.asc"));
		m.isomap.readTrajectory(new File("/home/user/work/code/GP/sttSubjectJointsLatent.asc"));
		JFrame frame = new JFrame();
		frame.setSize(new Dimension(820, 1055));
		frame.add(m);
		frame.setVisible(true);
	}
}
