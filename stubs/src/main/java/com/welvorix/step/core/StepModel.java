/*
 * Stand-in for the maker's STEP library, which no registry serves: the entities of one STEP file.
 */
package com.welvorix.step.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class StepModel {

	private final String header;
	private final LinkedHashMap<Integer, ClassInterface> objects = new LinkedHashMap<Integer, ClassInterface>();
	/** The objects by their upper-case class name, so that a lookup by type walks only that type. */
	private final HashMap<String, List<ClassInterface>> objectsByType = new HashMap<String, List<ClassInterface>>();

	public StepModel(String header) {
		this.header = header;
	}

	public void addObject(ClassInterface object) {
		ClassInterface replaced = objects.put(object.getStepLineNumber(), object);
		if (replaced != null) {
			objectsByType.get(typeKey(replaced.getClassName())).remove(replaced);
		}
		String key = typeKey(object.getClassName());
		if (!objectsByType.containsKey(key)) {
			objectsByType.put(key, new ArrayList<ClassInterface>());
		}
		objectsByType.get(key).add(object);
	}

	private static String typeKey(String className) {
		return className.toUpperCase(Locale.ROOT);
	}

	public boolean containsObject(ClassInterface object) {
		return object != null && objects.get(object.getStepLineNumber()) == object;
	}

	public ClassInterface getObject(int stepLineNumber) {
		return objects.get(stepLineNumber);
	}

	public Collection<ClassInterface> getObjects() {
		return objects.values();
	}

	public List<ClassInterface> getObjectsByType(String className) {
		List<ClassInterface> objectsOfType = objectsByType.get(typeKey(className));
		return objectsOfType == null ? new ArrayList<ClassInterface>() : new ArrayList<ClassInterface>(objectsOfType);
	}

	/** Writes the model as STEP text; the stream is left open. */
	public void write(OutputStream out) throws IOException {
		Writer w = new OutputStreamWriter(out, "ISO-8859-1");
		w.write("ISO-10303-21;\nHEADER;\n" + header + "\nENDSEC;\nDATA;\n");
		for (ClassInterface object : objects.values()) {
			w.write(object.getStepLine() + "\n");
		}
		w.write("ENDSEC;\nEND-ISO-10303-21;\n");
		w.flush();
	}
}
