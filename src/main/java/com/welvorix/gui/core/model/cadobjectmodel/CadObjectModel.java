package com.welvorix.gui.core.model.cadobjectmodel;

import com.welvorix.j3d.loaders.Scene;
import com.welvorix.step.core.ClassInterface;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The 3D objects of one model, by their entity.
 */
public class CadObjectModel {

	private final Map<ClassInterface, CadObject> cadObjects = new LinkedHashMap<ClassInterface, CadObject>();

	public CadObjectModel(Scene scene) {
		for (Map.Entry<ClassInterface, List<double[][]>> shape : scene.getShapes().entrySet()) {
			cadObjects.put(shape.getKey(), new CadObject(shape.getKey(), shape.getValue()));
		}
	}

	/** Returns the 3D object of the entity, or null when it has none. */
	public CadObject getCadObject(ClassInterface entity) {
		return cadObjects.get(entity);
	}

	public Collection<CadObject> getCadObjects() {
		return cadObjects.values();
	}

	public Set<ClassInterface> getEntities() {
		return cadObjects.keySet();
	}
}
