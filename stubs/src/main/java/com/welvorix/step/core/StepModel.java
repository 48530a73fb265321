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
import java.util.LinkedHashMap;
import java.util.List;

public class StepModel {

	private final String header;
	private final LinkedHashMap<Integer, ClassInterface> objects = new LinkedHashMap<Integer, ClassInterface>();

	public StepModel(String header) {
		this.header = header;
	}

	public void addObject(ClassInterface object) {
		objects.put(object.getStepLineNumber(), object);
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
		List<ClassInterface> result = new ArrayList<ClassInterface>();
		for (ClassInterface object : objects.values()) {
			if (object.isA(className)) {
				result.add(object);
			}
		}
		return result;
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
