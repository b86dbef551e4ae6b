package de.tum.in.fipm.kipm.util.datastructures;

import de.tum.in.fipm.base.data.feature.QueryFeatureData;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Relates the frames of an animation to the episodes and times of the data. A frame is a row of
 * the data's first group; an episode covers the consecutive frames of one episode number. The
 * instance numbers count the recorded samples, so that gaps in the data can be told from the
 * sampling rate; without an instance column the frames of an episode are counted instead.
 */
public class TimeFrameRelation {
	/** episode number, time and instance number of each frame */
	protected float[] episode;
	protected float[] time;
	protected float[] instance;
	/** {episode number, first frame, last frame} of each episode, in the order of the data */
	protected int[][] episodes;

	public TimeFrameRelation(QueryFeatureData data, String episodeName, String timeName, String instanceName) {
		int frames = data.getNumRows(timeName, 0);
		episode = new float[frames];
		time = new float[frames];
		instance = new float[frames];
		Vector<int[]> eps = new Vector<int[]>();
		int[] current = null;
		for (int f = 0; f < frames; f++) {
			time[f] = number(data.getValue(timeName, 0, f), 0);
			episode[f] = number(data.getValue(episodeName, 0, f), 0);
			if (current == null || episode[f] != episode[current[1]]) {
				current = new int[] { (int) episode[f], f, f };
				eps.add(current);
			}
			current[2] = f;
			instance[f] = number(data.getValue(instanceName, 0, f), f - current[1]);
		}
		episodes = eps.toArray(new int[eps.size()][]);
	}

	private static float number(Object value, float otherwise) {
		return value == null ? otherwise : Float.valueOf(value.toString());
	}

	/**
	 * @return {episode number, first frame, last frame} of each episode
	 */
	public int[][] getEpisodes() {
		return episodes;
	}

	/**
	 * @return {episode number, first frame, last frame} of the episode, or null if the data has
	 *         no frame of it
	 */
	public int[] getEpisodeData(int episodeNr) {
		for (int[] ep : episodes)
			if (ep[0] == episodeNr)
				return ep;
		return null;
	}

	/**
	 * @return the first frame of the episode at or after the time, or -1 if there is none
	 */
	public int getNextFrame(float t, float episodeNr) {
		for (int f = 0; f < time.length; f++)
			if (episode[f] == episodeNr && time[f] >= t)
				return f;
		return -1;
	}

	/**
	 * The frames of an episode from one time to another, one entry a sample period: the frame
	 * recorded at that time, or -1 where the data holds no sample.
	 * 
	 * @return the frames, or null if the data has no frame of the episode
	 */
	public ArrayList<Integer> getVirtualFrames(float episodeNr, float from, float to) {
		int[] ep = null;
		for (int i = 0; i < episodes.length && ep == null; i++)
			if (episode[episodes[i][1]] == episodeNr)
				ep = episodes[i];
		if (ep == null)
			return null;
		// the sample period: the smallest time step a sample between two frames
		float period = Float.MAX_VALUE;
		for (int f = ep[1]; f < ep[2]; f++) {
			float samples = instance[f + 1] - instance[f];
			float step = (time[f + 1] - time[f]) / samples;
			if (samples != 0 && step > 0 && step < period)
				period = step;
		}
		ArrayList<Integer> frames = new ArrayList<Integer>();
		if (period == Float.MAX_VALUE) {
			for (int f = ep[1]; f <= ep[2]; f++)
				if (time[f] >= from && time[f] <= to)
					frames.add(f);
			return frames;
		}
		int steps = (int) Math.floor((to - from) / period + 1e-4);
		for (int k = 0; k <= steps; k++) {
			float t = from + k * period;
			int found = -1;
			for (int f = ep[1]; f <= ep[2] && found == -1; f++)
				if (Math.abs(time[f] - t) <= period * 0.5001f)
					found = f;
			frames.add(found);
		}
		return frames;
	}
}
