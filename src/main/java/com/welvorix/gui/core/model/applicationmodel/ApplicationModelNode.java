/*
 * Groups one loaded model: its name, its STEP model, the 3D objects built from its scene, and its
 * own selection and visibility state. A new node starts with nothing selected and nothing hidden.
 */
package com.welvorix.gui.core.model.applicationmodel;

import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.j3d.loaders.Scene;
import com.welvorix.step.core.StepModel;

/**
 * One loaded model: its STEP entities, their 3D objects, and what of them is selected and hidden.
 */
public class ApplicationModelNode {

	private final String modelName;
	private final StepModel stepModel;
	private final CadObjectModel cadObjectModel;
	private final SelectionModel selectionModel = new SelectionModel();
	private final VisibilityModel visibilityModel = new VisibilityModel();

	public ApplicationModelNode(String modelName, StepModel stepModel, Scene scene) {
		this.modelName = modelName;
		this.stepModel = stepModel;
		// The scene's shapes are turned into CadObjects, keyed by entity, once when the node is
		// created.
		this.cadObjectModel = new CadObjectModel(scene);
	}

	public String getModelName() {
		return modelName;
	}

	public StepModel getStepModel() {
		return stepModel;
	}

	public CadObjectModel getCadObjectModel() {
		return cadObjectModel;
	}

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	public VisibilityModel getVisibilityModel() {
		return visibilityModel;
	}
}
