/*
 * A static holder of the one application controller, view controller and model root, all created
 * when the class loads, plus the application info set at startup. The other parts of the program
 * reach this shared state through these getters.
 */
package com.welvorix.gui.core.kernel;

import com.welvorix.gui.core.controller.ApplicationController;
import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRoot;

/**
 * Holds the controllers and the model that all parts of the program share.
 */
public class Kernel {

	private static final ApplicationController applicationController = new ApplicationController();
	private static final ViewController viewController = new ViewController();
	private static final ApplicationModelRoot applicationModelRoot = new ApplicationModelRoot();
	/**
	 * Null until setApplicationInfo runs; closeProgram reads it, so it must be set before the
	 * program can be closed.
	 */
	private static ApplicationInfo applicationInfo;

	public static ApplicationController getApplicationController() {
		return applicationController;
	}

	public static ViewController getViewController() {
		return viewController;
	}

	public static ApplicationModelRoot getApplicationModelRoot() {
		return applicationModelRoot;
	}

	public static ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public static void setApplicationInfo(ApplicationInfo applicationInfo) {
		Kernel.applicationInfo = applicationInfo;
	}
}
