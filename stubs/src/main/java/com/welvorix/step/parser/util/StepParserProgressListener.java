/*
 * Stand-in for the maker's STEP library, which no registry serves.
 */
package com.welvorix.step.parser.util;

public interface StepParserProgressListener {

	void progressActionPerformed(ProgressEvent e);
}
