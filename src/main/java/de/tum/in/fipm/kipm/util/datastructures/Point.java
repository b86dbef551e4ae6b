package de.tum.in.fipm.kipm.util.datastructures;

/**
 * A point of a curve together with the episode and time of the sample it stands for, and a label.
 */
public class Point {
	public float x;
	public float y;
	public float z;
	public float episode;
	public float time;
	public String label;

	public Point(float x, float y, float z, float episode, float time, String label) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.episode = episode;
		this.time = time;
		this.label = label;
	}
}
