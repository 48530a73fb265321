/*
 * Accepts folders and files ending in .ifc, in any letter case.
 */
package com.welvorix.gui.core.util.filefilter;

public class IfcStepFileFilter extends ExtensionFileFilter {

	public IfcStepFileFilter() {
		super("IFC STEP files (*.ifc)", "ifc");
	}
}
