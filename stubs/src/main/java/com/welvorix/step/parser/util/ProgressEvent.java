/*
 * Stand-in for the maker's STEP library, which no registry serves.
 */
package com.welvorix.step.parser.util;

public class ProgressEvent {

	private final int currentState;
	private final String message;

	public ProgressEvent(int currentState, String message) {
		this.currentState = currentState;
		this.message = message;
	}

	/** The progress in percent. */
	public int getCurrentState() {
		return currentState;
	}

	public String getMessage() {
		return message;
	}
}
