/*
 * Stand-in for the maker's 3D loader library, which no registry serves: computes the faces of the
 * extruded solids (rectangle and polyline profiles) of each product's body representation, placed
 * through its IfcLocalPlacement chain. It has no Boolean modeller, so openings are not cut.
 */
package com.welvorix.loader3d.ifc;

import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.j3d.loaders.Scene;
import com.welvorix.loader3d.core.StepLoaderErrorListener;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.StepModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IfcLoader {

	/** When set, a failed Boolean operation is reported to the error listeners instead of thrown. */
	public static boolean CATCH_CSG_ERRORS = false;

	private static final List<StepLoaderErrorListener> errorListeners = new ArrayList<StepLoaderErrorListener>();

	public static void addErrorListener(StepLoaderErrorListener listener) {
		errorListeners.add(listener);
	}

	public static Scene load(StepModel model) throws BooleanModellerException {
		Set<ClassInterface> voided = new HashSet<ClassInterface>();
		for (ClassInterface relation : model.getObjectsByType("IFCRELVOIDSELEMENT")) {
			voided.add(relation.getEntity(4));
		}
		Scene scene = new Scene();
		for (ClassInterface product : model.getObjects()) {
			ClassInterface shape = product.getEntity(6);
			if (shape == null || !shape.isA("IFCPRODUCTDEFINITIONSHAPE") || product.isA("IFCOPENINGELEMENT")) {
				continue;
			}
			double[] placement = placement(product.getEntity(5));
			List<double[][]> faces = new ArrayList<double[][]>();
			for (Object representation : shape.getList(2)) {
				// Only the body is the 3D shape; an axis, a footprint or a box is left out
				if (!"Body".equals(((ClassInterface) representation).getAttribute(1))) {
					continue;
				}
				for (Object item : ((ClassInterface) representation).getList(3)) {
					try {
						extrude((ClassInterface) item, placement, faces);
					} catch (RuntimeException e) {
						report(product, e);
					}
				}
			}
			if (voided.contains(product)) {
				BooleanModellerException e = new BooleanModellerException("The openings of " + product + " are not cut");
				if (!CATCH_CSG_ERRORS) {
					throw e;
				}
				report(product, e);
			}
			scene.addShape(product, faces);
		}
		return scene;
	}

	private static void report(ClassInterface product, Throwable exception) {
		for (StepLoaderErrorListener listener : errorListeners) {
			listener.errorHappened(product, exception);
		}
	}

	private static void extrude(ClassInterface solid, double[] placement, List<double[][]> faces) {
		if (!solid.isA("IFCEXTRUDEDAREASOLID")) {
			throw new UnsupportedOperationException(solid.getClassName() + " is not supported");
		}
		ClassInterface profile = solid.getEntity(0);
		List<double[]> outline = new ArrayList<double[]>();
		if (profile.isA("IFCRECTANGLEPROFILEDEF")) {
			ClassInterface position = profile.getEntity(2);
			double[] axes = position == null ? axes(null, null, null)
					: axes(vector(position.getEntity(0)), null, vector(position.getEntity(1)));
			double x = profile.getDouble(3) / 2;
			double y = profile.getDouble(4) / 2;
			outline.add(apply(axes, new double[] { -x, -y, 0 }));
			outline.add(apply(axes, new double[] { x, -y, 0 }));
			outline.add(apply(axes, new double[] { x, y, 0 }));
			outline.add(apply(axes, new double[] { -x, y, 0 }));
		} else if (profile.isA("IFCARBITRARYCLOSEDPROFILEDEF") && profile.getEntity(2) != null
				&& profile.getEntity(2).isA("IFCPOLYLINE")) {
			for (Object point : profile.getEntity(2).getList(0)) {
				outline.add(vector((ClassInterface) point));
			}
			if (outline.size() > 1 && Arrays.equals(outline.get(0), outline.get(outline.size() - 1))) {
				outline.remove(outline.size() - 1);
			}
		} else {
			throw new UnsupportedOperationException(profile.getClassName() + " is not supported");
		}
		double[] m = multiply(placement, axes3d(solid.getEntity(1)));
		double[] direction = normalize(vector(solid.getEntity(2)));
		double depth = solid.getDouble(3);
		int n = outline.size();
		double[][] bottom = new double[n][];
		double[][] top = new double[n][];
		for (int i = 0; i < n; i++) {
			double[] p = outline.get(i);
			bottom[i] = apply(m, p);
			top[i] = apply(m, new double[] { p[0] + direction[0] * depth, p[1] + direction[1] * depth,
					p[2] + direction[2] * depth });
		}
		faces.add(bottom);
		faces.add(top);
		for (int i = 0; i < n; i++) {
			faces.add(new double[][] { bottom[i], bottom[(i + 1) % n], top[(i + 1) % n], top[i] });
		}
	}

	/** The matrix of an IfcLocalPlacement, its parents applied first. */
	private static double[] placement(ClassInterface localPlacement) {
		if (localPlacement == null || !localPlacement.isA("IFCLOCALPLACEMENT")) {
			return axes(null, null, null);
		}
		double[] m = axes3d(localPlacement.getEntity(1));
		ClassInterface parent = localPlacement.getEntity(0);
		return parent == null ? m : multiply(placement(parent), m);
	}

	private static double[] axes3d(ClassInterface axis2Placement3D) {
		if (axis2Placement3D == null) {
			return axes(null, null, null);
		}
		return axes(vector(axis2Placement3D.getEntity(0)), vector(axis2Placement3D.getEntity(1)),
				vector(axis2Placement3D.getEntity(2)));
	}

	/**
	 * A 3 by 4 matrix, row by row, whose columns are the x, y and z axes and the origin. Missing
	 * values take the defaults of IFC.
	 */
	private static double[] axes(double[] origin, double[] z, double[] x) {
		double[] o = origin != null ? origin : new double[3];
		z = normalize(z != null ? z : new double[] { 0, 0, 1 });
		x = x != null ? x : new double[] { 1, 0, 0 };
		double dot = x[0] * z[0] + x[1] * z[1] + x[2] * z[2];
		x = normalize(new double[] { x[0] - dot * z[0], x[1] - dot * z[1], x[2] - dot * z[2] });
		double[] y = { z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0] };
		return new double[] { x[0], y[0], z[0], o[0], x[1], y[1], z[1], o[1], x[2], y[2], z[2], o[2] };
	}

	private static double[] multiply(double[] a, double[] b) {
		double[] m = new double[12];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 4; col++) {
				m[row * 4 + col] = a[row * 4] * b[col] + a[row * 4 + 1] * b[4 + col] + a[row * 4 + 2] * b[8 + col]
						+ (col == 3 ? a[row * 4 + 3] : 0);
			}
		}
		return m;
	}

	private static double[] apply(double[] m, double[] p) {
		double[] r = new double[3];
		for (int row = 0; row < 3; row++) {
			r[row] = m[row * 4] * p[0] + m[row * 4 + 1] * p[1] + m[row * 4 + 2] * p[2] + m[row * 4 + 3];
		}
		return r;
	}

	/** The Coordinates of an IfcCartesianPoint or the DirectionRatios of an IfcDirection. */
	private static double[] vector(ClassInterface pointOrDirection) {
		if (pointOrDirection == null) {
			return null;
		}
		List<Object> values = pointOrDirection.getList(0);
		double[] v = new double[3];
		for (int i = 0; i < Math.min(3, values.size()); i++) {
			v[i] = ((Number) values.get(i)).doubleValue();
		}
		return v;
	}

	private static double[] normalize(double[] v) {
		double length = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		return new double[] { v[0] / length, v[1] / length, v[2] / length };
	}
}
