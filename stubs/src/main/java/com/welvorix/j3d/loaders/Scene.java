/*
 * Stand-in for the maker's Java 3D loader classes, which no registry serves: the shapes of a loaded
 * model, as planar faces (each an array of x, y, z points) per product.
 */
package com.welvorix.j3d.loaders;

import com.welvorix.step.core.ClassInterface;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scene {

	private final Map<ClassInterface, List<double[][]>> shapes = new LinkedHashMap<ClassInterface, List<double[][]>>();

	public void addShape(ClassInterface product, List<double[][]> faces) {
		shapes.put(product, faces);
	}

	public Map<ClassInterface, List<double[][]>> getShapes() {
		return shapes;
	}
}
