/*
 * Accepts folders and files ending in .ifczip, in any letter case.
 */
package com.welvorix.gui.core.util.filefilter;

public class IfcZipFileFilter extends ExtensionFileFilter {

	public IfcZipFileFilter() {
		super("Zipped IFC files (*.ifczip)", "ifczip");
	}
}
