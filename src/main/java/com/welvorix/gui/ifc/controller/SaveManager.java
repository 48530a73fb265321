package com.welvorix.gui.ifc.controller;

import com.welvorix.gui.core.util.filefilter.IfcZipFileFilter;
import com.welvorix.step.core.StepModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a model as STEP text, zipped when the file name ends in .ifczip.
 */
public class SaveManager {

	private static SaveManager instance;

	public static synchronized SaveManager getInstance() {
		if (instance == null) {
			instance = new SaveManager();
		}
		return instance;
	}

	/** A null file (a cancelled dialog) writes nothing. */
	public void saveFile(File file, StepModel stepModel) throws IOException {
		if (file == null) {
			return;
		}
		OutputStream out = new FileOutputStream(file);
		try {
			if (new IfcZipFileFilter().accept(file)) {
				ZipOutputStream zip = new ZipOutputStream(out);
				zip.putNextEntry(new ZipEntry(file.getName().replaceAll("(?i)zip$", "")));
				stepModel.write(zip);
				zip.finish();
			} else {
				stepModel.write(out);
			}
		} finally {
			out.close();
		}
	}
}
