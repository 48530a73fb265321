/*
 * Callbacks that ApplicationController sends for progress, closing, snapshots, clearing of models
 * and scene loading.
 */
package com.welvorix.gui.core.controller;

import com.welvorix.j3d.loaders.Scene;

import java.awt.Color;

public interface ApplicationControllerListener {

	void progressBarUpdated(int percentage, String statusBarText);

	void programClosing();

	void saveSnapshot();

	void willClearModels();

	void loadScene(Scene newScene);

	void selectionColorChanged(Color newSelectionColor);
}
