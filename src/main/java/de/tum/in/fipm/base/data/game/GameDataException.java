package de.tum.in.fipm.base.data.game;

/**
 * A game that is unknown or cannot be read.
 */
public class GameDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public GameDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
