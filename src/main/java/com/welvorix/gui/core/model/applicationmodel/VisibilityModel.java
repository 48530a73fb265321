/*
 * Set of one model's hidden 3D objects; anything not in it counts as visible, so new objects start
 * out visible.
 */
package com.welvorix.gui.core.model.applicationmodel;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The hidden 3D objects of one model.
 */
public class VisibilityModel {

	private final Set<CadObject> hiddenObjects = new HashSet<CadObject>();

	public boolean isVisible(CadObject cadObject) {
		return !hiddenObjects.contains(cadObject);
	}

	public void setVisible(CadObject cadObject, boolean visible, Object source) {
		setVisible(Collections.singleton(cadObject), visible, source);
	}

	public void setVisible(Collection<CadObject> cadObjects, boolean visible, Object source) {
		// Fires only when the set changed: hiding an object that is already hidden makes addAll
		// return false, so nothing fires.
		if (visible ? hiddenObjects.removeAll(cadObjects) : hiddenObjects.addAll(cadObjects)) {
			Kernel.getViewController().fireSceneChanged(source);
		}
	}
}
