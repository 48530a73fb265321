package com.welvorix.gui.core.controller;

public interface ViewControllerListener {

	void navigationModeChanged(ViewController.NavigationMode navigationMode);

	void gridVisibilityChanged(boolean visible);

	void coordSystemVisibilityChanged(boolean visible);

	void edgeViewStateChanged(boolean enabled);

	void transparentViewStateChanged(boolean enabled);

	/** The selection of a model node changed; source is who changed it. */
	void selectionChanged(Object source);

	/** Objects were hidden, shown or moved. */
	void sceneChanged(Object source);

	/** The camera is to go back to its start view. */
	void viewReset(Object source);
}
