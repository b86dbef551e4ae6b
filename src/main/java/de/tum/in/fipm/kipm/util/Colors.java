package de.tum.in.fipm.kipm.util;

/**
 * A sequence of distinct colours (ARGB ints), from the first on for each new Colors.
 */
public class Colors {

	private static final int[] COLORS = { 0xFFE41A1C, 0xFF377EB8, 0xFF4DAF4A, 0xFF984EA3, 0xFFFF7F00,
			0xFFA65628, 0xFFF781BF, 0xFF00CED1, 0xFF808000, 0xFF000080 };

	private int next = 0;

	/**
	 * The next colour; after the last one the sequence starts again.
	 */
	public int nextColor() {
		return COLORS[next++ % COLORS.length];
	}
}
