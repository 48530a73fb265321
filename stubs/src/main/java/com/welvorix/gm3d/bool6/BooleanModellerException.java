/*
 * Stand-in for the maker's Boolean modelling library, which no registry serves.
 */
package com.welvorix.gm3d.bool6;

public class BooleanModellerException extends Exception {

	private static final long serialVersionUID = 1L;

	public BooleanModellerException(String message) {
		super(message);
	}
}
