/*
 * Stand-in for the maker's STEP library, which no registry serves: one entity instance of a STEP file.
 */
package com.welvorix.step.core;

import java.util.Collections;
import java.util.List;

public class ClassInterface {

	private final int stepLineNumber;
	private final String className;
	private final String stepLine;
	private final List<Object> attributes;

	/**
	 * @param attributes
	 *            the parameters in file order: String, Double, ClassInterface, List or null
	 */
	public ClassInterface(int stepLineNumber, String className, String stepLine, List<Object> attributes) {
		this.stepLineNumber = stepLineNumber;
		this.className = className;
		this.stepLine = stepLine;
		this.attributes = attributes;
	}

	/** The entity name as the file spells it, e.g. IFCWALL. */
	public String getClassName() {
		return className;
	}

	public int getStepLineNumber() {
		return stepLineNumber;
	}

	/** The instance as it stands in the file: #n= NAME(...); */
	public String getStepLine() {
		return stepLine;
	}

	public List<Object> getAttributes() {
		return attributes;
	}

	public boolean isA(String name) {
		return className.equalsIgnoreCase(name);
	}

	public Object getAttribute(int index) {
		return index < attributes.size() ? attributes.get(index) : null;
	}

	public ClassInterface getEntity(int index) {
		Object value = getAttribute(index);
		return value instanceof ClassInterface ? (ClassInterface) value : null;
	}

	@SuppressWarnings("unchecked")
	public List<Object> getList(int index) {
		Object value = getAttribute(index);
		return value instanceof List ? (List<Object>) value : Collections.emptyList();
	}

	public double getDouble(int index) {
		Object value = getAttribute(index);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	@Override
	public String toString() {
		return className + " #" + stepLineNumber;
	}
}
