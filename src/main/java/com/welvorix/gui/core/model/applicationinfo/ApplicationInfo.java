/*
 * Unchangeable description of the running program: its title, vendor, version, date and whether it
 * runs as an applet.
 */
package com.welvorix.gui.core.model.applicationinfo;

public class ApplicationInfo {

	private final String programTitle;
	private final String programVendor;
	private final String programVersion;
	private final String programDate;
	/**
	 * Read by ApplicationController.closeProgram to decide whether to call System.exit.
	 */
	private final boolean applet;

	public ApplicationInfo(String programTitle, String programVendor, String programVersion, String programDate,
			boolean applet) {
		this.programTitle = programTitle;
		this.programVendor = programVendor;
		this.programVersion = programVersion;
		this.programDate = programDate;
		this.applet = applet;
	}

	public String getProgramTitle() {
		return programTitle;
	}

	public String getProgramVendor() {
		return programVendor;
	}

	public String getProgramVersion() {
		return programVersion;
	}

	public String getProgramDate() {
		return programDate;
	}

	public boolean isApplet() {
		return applet;
	}
}
