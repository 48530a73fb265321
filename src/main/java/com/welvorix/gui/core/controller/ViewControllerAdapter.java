/*
 * Implements each ViewControllerListener method as an empty method, so a listener such as the one
 * in ModelView overrides only the events it needs.
 */
package com.welvorix.gui.core.controller;

public class ViewControllerAdapter implements ViewControllerListener {

	public void navigationModeChanged(ViewController.NavigationMode navigationMode) {
	}

	public void gridVisibilityChanged(boolean visible) {
	}

	public void coordSystemVisibilityChanged(boolean visible) {
	}

	public void edgeViewStateChanged(boolean enabled) {
	}

	public void transparentViewStateChanged(boolean enabled) {
	}

	public void selectionChanged(Object source) {
	}

	public void sceneChanged(Object source) {
	}

	public void viewReset(Object source) {
	}
}
