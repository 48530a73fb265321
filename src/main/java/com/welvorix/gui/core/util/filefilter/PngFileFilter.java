/*
 * Accepts folders and files ending in .png, in any letter case.
 */
package com.welvorix.gui.core.util.filefilter;

public class PngFileFilter extends ExtensionFileFilter {

	public PngFileFilter() {
		super("PNG images (*.png)", "png");
	}
}
