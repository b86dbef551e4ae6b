package de.tum.in.fipm.kipm.gui.visualisation.base;

import de.tum.in.fipm.base.data.QueryResult;
import de.tum.in.fipm.base.data.Signature;
import de.tum.in.fipm.base.data.feature.QueryFeatureData;
import de.tum.in.fipm.kipm.gui.visualisation.applets.KitchenVisApplet;
import de.tum.in.fipm.kipm.util.datastructures.TimeFrameRelation;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A kitchen visualisation with a video player below the view that plays its animation.
 */
public abstract class KitchenVideoVisualisation extends KitchenVisualisation {
	private static final long serialVersionUID = 1L;

	/** the player of the kitchen view's frames */
	public Video video;

	public KitchenVideoVisualisation(List<Signature> signature) {
		super(signature);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		video = new Video(embedded);
		add(video);
	}

	/**
	 * Shows the data and sets the player to the frames the view then has.
	 */
	public void setData(HashMap<String, int[]> mapping, int[][] groupingColumns, QueryResult... data) {
		super.setData(mapping, groupingColumns, data);
		video.update();
	}

	/**
	 * Play and pause buttons and a slider of the frames that move the kitchen view's current
	 * frame; playing moves a step of the view's animation each tenth of a second until the last
	 * frame.
	 */
	public static class Video extends JPanel implements ActionListener, ChangeListener {
		private static final long serialVersionUID = 1L;

		protected KitchenVisApplet view;
		protected JSlider slider = new JSlider(0, 0, 0);
		protected JLabel label = new JLabel();
		protected Timer timer = new Timer(100, this);

		public Video(KitchenVisApplet view) {
			this.view = view;
			JButton play = new JButton("Play");
			JButton pause = new JButton("Pause");
			play.addActionListener(e -> play());
			pause.addActionListener(e -> pause());
			slider.setPreferredSize(new Dimension(500, slider.getPreferredSize().height));
			slider.addChangeListener(this);
			add(play);
			add(pause);
			add(slider);
			add(label);
			update();
		}

		/**
		 * Takes the frames of the data as the time frame relation gives them, stopped at the
		 * first.
		 */
		public void setParameters(QueryFeatureData inputData, TimeFrameRelation tf) {
			view.frameInfo = tf;
			update();
		}

		/**
		 * Stops and shows the first of the view's frames.
		 */
		public void update() {
			timer.stop();
			slider.setMaximum(Math.max(0, view.getNumFrames() - 1));
			slider.setValue(0);
			stateChanged(null);
		}

		/**
		 * Plays from the current frame, from the first if it is at the last.
		 */
		public void play() {
			if (slider.getValue() >= slider.getMaximum())
				slider.setValue(0);
			timer.start();
		}

		public void pause() {
			timer.stop();
		}

		/** a tick of the player */
		public void actionPerformed(ActionEvent e) {
			int next = slider.getValue() + view.getAnimationStep();
			if (next > slider.getMaximum())
				pause();
			else
				slider.setValue(next);
		}

		/** the slider moved */
		public void stateChanged(ChangeEvent e) {
			view.setFrame(slider.getValue());
			label.setText("frame " + slider.getValue() + " of " + (slider.getMaximum() + 1));
		}
	}
}
