/*
 * Shifts building storeys apart vertically for display. For each loaded model,
 * setStoreyTranslation sorts the IFCBUILDINGSTOREY entities by their attribute at index 9 and
 * gives the i-th storey, and recursively everything getChildren finds under it, a Z translation of
 * i times the distance; it then announces one scene change. The last distance stays in the shared
 * instance for views to read, and getModelHeight gives the dialog its scale for turning a slider
 * position into a distance.
 */
package com.welvorix.gui.ifc.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.ifc.views.spatialview.IfcSpatialStructureView;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.StepModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lifts each building storey, in order of elevation, by its index times a distance, with what it
 * contains.
 */
public class StoreyTranslationController {

	private static StoreyTranslationController instance;

	/**
	 * The distance last passed to setStoreyTranslation; 0 means the storeys are in place.
	 */
	private double distance;

	public static synchronized StoreyTranslationController getInstance() {
		if (instance == null) {
			instance = new StoreyTranslationController();
		}
		return instance;
	}

	public void setStoreyTranslation(double distance, Object source) {
		this.distance = distance;
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			List<ClassInterface> storeys = node.getStepModel().getObjectsByType("IFCBUILDINGSTOREY");
			// The lowest value comes first and so stays at 0; e.g. with distance 3, three storeys
			// rise by 0, 3 and 6.
			Collections.sort(storeys, new Comparator<ClassInterface>() {

				@Override
				public int compare(ClassInterface a, ClassInterface b) {
					return Double.compare(a.getDouble(9), b.getDouble(9));
				}
			});
			for (int i = 0; i < storeys.size(); i++) {
				translate(node, storeys.get(i), i * distance);
			}
		}
		// Fired once, after every model is done; the caller passed as source goes on to the
		// listeners.
		Kernel.getViewController().fireSceneChanged(source);
	}

	public void resetStoreyTranslation(Object source) {
		setStoreyTranslation(0, source);
	}

	/** The distance by which the storeys are shifted apart now. */
	public double getStoreyTranslation() {
		return distance;
	}

	/** The height of the loaded models, their storeys not shifted. */
	public double getModelHeight() {
		// Bounds start inverted so the first point sets both; with no points top stays below
		// bottom and the height is 0.
		double bottom = Double.MAX_VALUE;
		double top = -Double.MAX_VALUE;
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects()) {
				for (double[][] face : cadObject.getFaces()) {
					for (double[] p : face) {
						bottom = Math.min(bottom, p[2]);
						top = Math.max(top, p[2]);
					}
				}
			}
		}
		return top > bottom ? top - bottom : 0;
	}

	/**
	 * Sets rather than adds the translation, so repeated calls with new distances do not pile up.
	 * Children get the same z as the storey, and an entity with no CadObject still passes the lift
	 * down to its children.
	 */
	private static void translate(ApplicationModelNode node, ClassInterface entity, double z) {
		CadObject cadObject = node.getCadObjectModel().getCadObject(entity);
		if (cadObject != null) {
			cadObject.setTranslationZ(z);
		}
		StepModel model = node.getStepModel();
		for (ClassInterface child : IfcSpatialStructureView.getChildren(model, entity)) {
			translate(node, child, z);
		}
	}
}
