/*
 * One entity's 3D form: the face arrays from its scene, a colour looked up once from the entity,
 * and a vertical offset.
 */
package com.welvorix.gui.core.model.cadobjectmodel;

import com.welvorix.loader3d.ifc.AppearanceLoader;
import com.welvorix.step.core.ClassInterface;

import java.awt.Color;
import java.util.List;

/**
 * The 3D representation of one IFC object: its faces, its colour and its vertical shift.
 */
public class CadObject {

	private final ClassInterface entity;
	private final List<double[][]> faces;
	private final Color color;
	/**
	 * Starts at 0.0, so an object has no shift until setTranslationZ is called.
	 */
	private double translationZ;

	public CadObject(ClassInterface entity, List<double[][]> faces) {
		this.entity = entity;
		this.faces = faces;
		// Looked up once here; getColor returns this stored value.
		this.color = AppearanceLoader.getColor(entity);
	}

	public ClassInterface getEntity() {
		return entity;
	}

	public List<double[][]> getFaces() {
		return faces;
	}

	public Color getColor() {
		return color;
	}

	public double getTranslationZ() {
		return translationZ;
	}

	public void setTranslationZ(double translationZ) {
		this.translationZ = translationZ;
	}
}
