/*
 * Stand-in for the maker's STEP library, which no registry serves: reads the exchange structure of
 * ISO 10303-21 into a StepModel.
 */
package com.welvorix.step.parser;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.StepModel;
import com.welvorix.step.parser.util.ProgressEvent;
import com.welvorix.step.parser.util.StepParserProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StepParser {

	private final String text;
	private int pos;

	private StepParser(String text) {
		this.text = text;
	}

	public static StepModel parse(InputStream in, StepParserProgressListener listener) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[65536];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new StepParser(bytes.toString("ISO-8859-1")).parseFile(listener);
	}

	private StepModel parseFile(StepParserProgressListener listener) throws IOException {
		int header = text.indexOf("HEADER;");
		int data = text.indexOf("DATA;");
		if (!text.trim().startsWith("ISO-10303-21;") || header < 0 || data < 0) {
			throw new IOException("The file is not a STEP file (ISO-10303-21)");
		}
		StepModel model = new StepModel(text.substring(header + 7, text.lastIndexOf("ENDSEC;", data)).trim());
		List<ClassInterface> objects = new ArrayList<ClassInterface>();
		pos = data + 5;
		int reported = -1;
		while (true) {
			skipWhitespace();
			if (text.startsWith("ENDSEC;", pos)) {
				break;
			}
			int start = pos;
			expect('#');
			int number = Integer.parseInt(readWhile("0123456789"));
			skipWhitespace();
			expect('=');
			skipWhitespace();
			String className = readWhile(null);
			List<Object> attributes = className.length() > 0 ? list() : new ArrayList<Object>();
			if (className.length() == 0) {
				pos++;
				skipWhitespace();
				className = readWhile(null);
				pos = statementEnd();
			}
			skipWhitespace();
			expect(';');
			ClassInterface object = new ClassInterface(number, className, text.substring(start, pos).trim(), attributes);
			model.addObject(object);
			objects.add(object);
			int percent = (int) (100L * pos / text.length());
			if (listener != null && percent != reported) {
				reported = percent;
				listener.progressActionPerformed(new ProgressEvent(percent, "parsing IFC file..."));
			}
		}
		for (ClassInterface object : objects) {
			resolve(object.getAttributes(), model);
		}
		return model;
	}

	/** Replaces the references, held as Integer while parsing, by their entities. */
	@SuppressWarnings("unchecked")
	private static void resolve(List<Object> values, StepModel model) throws IOException {
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			if (value instanceof Integer) {
				ClassInterface target = model.getObject((Integer) value);
				if (target == null) {
					throw new IOException("Unresolved reference #" + value);
				}
				values.set(i, target);
			} else if (value instanceof List) {
				resolve((List<Object>) value, model);
			}
		}
	}

	private Object value() throws IOException {
		skipWhitespace();
		char c = peek();
		if (c == '(') {
			return list();
		} else if (c == '\'') {
			StringBuilder s = new StringBuilder();
			while (true) {
				int end = text.indexOf('\'', pos + 1);
				if (end < 0) {
					throw error("Unterminated string");
				}
				s.append(text, pos + 1, end);
				pos = end + 1;
				if (pos >= text.length() || text.charAt(pos) != '\'') {
					return s.toString();
				}
				s.append('\'');
			}
		} else if (c == '#') {
			pos++;
			return Integer.valueOf(readWhile("0123456789"));
		} else if (c == '$' || c == '*') {
			pos++;
			return null;
		} else if (c == '.') {
			int end = text.indexOf('.', pos + 1);
			String enumeration = text.substring(pos, end + 1);
			pos = end + 1;
			return enumeration;
		} else if (Character.isDigit(c) || c == '-' || c == '+') {
			try {
				return Double.valueOf(readWhile("0123456789.eE+-"));
			} catch (NumberFormatException e) {
				throw error("Bad number");
			}
		} else if (Character.isLetter(c)) {
			readWhile(null);
			List<Object> typed = list();
			return typed.size() == 1 ? typed.get(0) : typed;
		}
		throw error("Unexpected character '" + c + "'");
	}

	private List<Object> list() throws IOException {
		skipWhitespace();
		expect('(');
		List<Object> values = new ArrayList<Object>();
		skipWhitespace();
		if (peek() == ')') {
			pos++;
			return values;
		}
		while (true) {
			values.add(value());
			skipWhitespace();
			char c = peek();
			pos++;
			if (c == ')') {
				return values;
			} else if (c != ',') {
				throw error("',' or ')' expected");
			}
		}
	}

	private int statementEnd() throws IOException {
		int depth = 1;
		for (int i = pos; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				i = text.indexOf('\'', i + 1);
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return i + 1;
			}
		}
		throw error("Unterminated instance");
	}

	/** Reads the characters in the given set, or the letters, digits and '_' of a name when it is null. */
	private String readWhile(String chars) {
		int start = pos;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (chars == null ? !(Character.isLetterOrDigit(c) || c == '_') : chars.indexOf(c) < 0) {
				break;
			}
			pos++;
		}
		return text.substring(start, pos);
	}

	private void skipWhitespace() {
		while (pos < text.length()) {
			if (Character.isWhitespace(text.charAt(pos))) {
				pos++;
			} else if (text.startsWith("/*", pos)) {
				int end = text.indexOf("*/", pos + 2);
				pos = end < 0 ? text.length() : end + 2;
			} else {
				break;
			}
		}
	}

	private char peek() throws IOException {
		if (pos >= text.length()) {
			throw error("Unexpected end of file");
		}
		return text.charAt(pos);
	}

	private void expect(char c) throws IOException {
		if (peek() != c) {
			throw error("'" + c + "' expected");
		}
		pos++;
	}

	private IOException error(String message) {
		return new IOException(message + " at character " + pos);
	}
}
