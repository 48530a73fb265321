/*
 * A Swing file-chooser filter that accepts directories and any file whose name ends in a dot plus
 * one of the given extensions, whatever the letter case of the name.
 */
package com.welvorix.gui.core.util.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files whose name ends in one of the given extensions.
 */
public class ExtensionFileFilter extends FileFilter {

	private final String description;
	private final String[] extensions;

	public ExtensionFileFilter(String description, String... extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			// Directories pass so the chooser can still open folders.
			return true;
		}
		for (String extension : extensions) {
			// Only the name is lowercased, so extensions must be given in lowercase: "ifc" matches
			// "House.IFC", but "IFC" would match nothing.
			if (file.getName().toLowerCase().endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
