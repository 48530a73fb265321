/*
 * Stand-in for the maker's 3D loader library, which no registry serves: the colour of each product.
 */
package com.welvorix.loader3d.ifc;

import com.welvorix.step.core.ClassInterface;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class AppearanceLoader {

	private static final Color DEFAULT_COLOR = new Color(200, 200, 190);
	private static final Map<String, Color> standardColors = new HashMap<String, Color>();

	/** Products of the IFC type that the class names get the given colour. */
	public static void setStandardColor(Class<?> ifcType, Color color) {
		standardColors.put(ifcType.getSimpleName().toUpperCase(), color);
	}

	public static Color getColor(ClassInterface product) {
		Color color = standardColors.get(product.getClassName().toUpperCase());
		return color != null ? color : DEFAULT_COLOR;
	}
}
