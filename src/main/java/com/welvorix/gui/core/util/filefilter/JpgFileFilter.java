/*
 * Accepts folders and files ending in .jpg or .jpeg, in any case.
 */
package com.welvorix.gui.core.util.filefilter;

public class JpgFileFilter extends ExtensionFileFilter {

	public JpgFileFilter() {
		super("JPEG images (*.jpg, *.jpeg)", "jpg", "jpeg");
	}
}
