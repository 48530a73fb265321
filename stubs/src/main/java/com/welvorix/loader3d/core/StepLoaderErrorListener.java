/*
 * Stand-in for the maker's 3D loader library, which no registry serves.
 */
package com.welvorix.loader3d.core;

import com.welvorix.step.core.ClassInterface;

public interface StepLoaderErrorListener {

	/** An error while computing the geometry of the given object. */
	void errorHappened(ClassInterface stepObject, Throwable exception);
}
