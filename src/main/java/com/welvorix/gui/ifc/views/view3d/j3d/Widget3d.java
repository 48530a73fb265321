/*
 * Renderer stand-in: the program was written against Java 3D, which needs OpenGL. This Swing
 * component draws the loaded shapes with Java2D in a simple perspective, the farthest faces first.
 */
package com.welvorix.gui.ifc.views.view3d.j3d;

import com.welvorix.gui.core.controller.ViewController.NavigationMode;
import com.welvorix.gui.core.controller.ViewControllerAdapter;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.step.core.ClassInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Draws every visible CadObject face as a flat-shaded polygon through a perspective camera set by
 * eye, yaw and pitch, sorting faces by mean depth and painting the farthest first. Listeners
 * repaint on view-state changes and re-fit the camera when models are added; a mouse drag selects,
 * orbits or walks by navigation mode, and the wheel moves the eye forward or back. setUpProjection
 * must run before project, which paint and box selection both ensure.
 */
public class Widget3d extends JComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Vertical field of view, used both for the focal length and for fitting the scene in
	 * resetCamera.
	 */
	private static final double FIELD_OF_VIEW = Math.toRadians(45);
	private static final Color SELECTION_COLOR = new Color(255, 140, 0);

	/**
	 * Camera position in model coordinates, with z up.
	 */
	private double[] eye = new double[3];
	/**
	 * Heading around z in radians, where 0 looks along +x; pitch is the elevation, negative
	 * looking down.
	 */
	private double yaw;
	private double pitch;
	/** The distance from the eye to the point that orbiting turns around. */
	private double pivotDistance;
	/**
	 * Half the bounding-box diagonal, used to scale movement, the near cut-off, the grid and the
	 * axes.
	 */
	private double sceneSize;

	// The projection of the last frame
	private double[] forward;
	/**
	 * Orthonormal camera axes: right is always horizontal and up is right × forward.
	 */
	private double[] right;
	private double[] up;
	/**
	 * Pixels per unit at depth 1; a 480-pixel-high view gives 240 / tan 22.5° ≈ 579.
	 */
	private double focalLength;
	private int centerX;
	private int centerY;

	/**
	 * pressPoint anchors the selection box; dragPoint is the previous drag position, so each drag
	 * event moves by its own delta.
	 */
	private Point pressPoint;
	private Point dragPoint;
	private Rectangle selectionBox;

	public Widget3d() {
		setPreferredSize(new Dimension(640, 480));
		// The camera must exist before the first paint, since project reads eye.
		resetCamera();
		Kernel.getViewController().addListener(new ViewControllerAdapter() {

			@Override
			public void navigationModeChanged(NavigationMode navigationMode) {
				repaint();
			}

			@Override
			public void gridVisibilityChanged(boolean visible) {
				repaint();
			}

			@Override
			public void coordSystemVisibilityChanged(boolean visible) {
				repaint();
			}

			@Override
			public void edgeViewStateChanged(boolean enabled) {
				repaint();
			}

			@Override
			public void transparentViewStateChanged(boolean enabled) {
				repaint();
			}

			@Override
			public void selectionChanged(Object source) {
				repaint();
			}

			@Override
			public void sceneChanged(Object source) {
				repaint();
			}

			@Override
			public void viewReset(Object source) {
				resetCamera();
				repaint();
			}
		});
		Kernel.getApplicationModelRoot().addListener(new ApplicationModelRootListener() {

			@Override
			public void nodesAdded(Collection<ApplicationModelNode> nodes) {
				// Adding models re-fits the camera to include them, while removing models keeps
				// the current view.
				resetCamera();
				repaint();
			}

			@Override
			public void nodesRemoved(Collection<ApplicationModelNode> nodes) {
				repaint();
			}
		});
		MouseAdapter mouseHandler = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				pressPoint = e.getPoint();
				dragPoint = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				navigate(e.getX() - dragPoint.x, e.getY() - dragPoint.y, e.getPoint());
				dragPoint = e.getPoint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// A box exists only after a drag in SELECT mode, so a plain click selects nothing.
				if (selectionBox != null) {
					selectInBox(selectionBox);
					selectionBox = null;
					repaint();
				}
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Each wheel notch moves the eye 10% of the pivot distance, so motion slows near
				// the pivot; e.g. pivot distance 50 and a rotation of -1 move the eye 5 forward
				// and leave 45. The pivot distance never drops below 1% of sceneSize, though the
				// eye may keep moving past the pivot.
				double step = -e.getWheelRotation() * pivotDistance * 0.1;
				eye = add(eye, forward(), step);
				pivotDistance = Math.max(pivotDistance - step, sceneSize * 0.01);
				repaint();
			}
		};
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		addMouseWheelListener(mouseHandler);
	}

	private void navigate(int dx, int dy, Point point) {
		NavigationMode mode = Kernel.getViewController().getNavigationMode();
		if (mode == NavigationMode.SELECT) {
			// The box spans press point to current point in any direction; pressing at (100, 80)
			// and dragging to (60, 120) gives x 60, y 80, width 40, height 40.
			selectionBox = new Rectangle(Math.min(pressPoint.x, point.x), Math.min(pressPoint.y, point.y),
					Math.abs(point.x - pressPoint.x), Math.abs(point.y - pressPoint.y));
		} else if (mode == NavigationMode.ORBIT) {
			// The pivot is found before the angles change, so the eye swings around a fixed point
			// pivotDistance ahead.
			double[] pivot = add(eye, forward(), pivotDistance);
			yaw -= dx * 0.01;
			// Pitch is held within ±1.5 radians, about 86°, short of looking straight up or down.
			pitch = Math.max(-1.5, Math.min(1.5, pitch + dy * 0.01));
			eye = add(pivot, forward(), -pivotDistance);
		} else {
			// Any other mode walks: horizontal drag turns, vertical drag moves the eye along the
			// level heading by 1% of sceneSize per pixel, dragging down moving backward; pitch
			// stays as it is.
			yaw -= dx * 0.005;
			eye = add(eye, new double[] { Math.cos(yaw), Math.sin(yaw), 0 }, -dy * sceneSize * 0.01);
		}
		repaint();
	}

	/** Looks at the whole model from the south-west, above. */
	private void resetCamera() {
		double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
		double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects()) {
				for (double[][] face : cadObject.getFaces()) {
					for (double[] p : face) {
						for (int i = 0; i < 3; i++) {
							// Each object's Z translation is included, so shifted storeys are
							// framed where they are drawn.
							double value = p[i] + (i == 2 ? cadObject.getTranslationZ() : 0);
							min[i] = Math.min(min[i], value);
							max[i] = Math.max(max[i], value);
						}
					}
				}
			}
		}
		// Only possible when no point was seen; a 10-unit cube around the origin is framed
		// instead.
		if (min[0] > max[0]) {
			min = new double[] { -5, -5, -5 };
			max = new double[] { 5, 5, 5 };
		}
		double[] center = { (min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2 };
		// E.g. a 10 × 10 × 10 box gives √300 / 2 ≈ 8.66; the 1e-6 floor keeps a single-point scene
		// from giving zero sizes.
		sceneSize = Math.max(1e-6, Math.sqrt(Math.pow(max[0] - min[0], 2) + Math.pow(max[1] - min[1], 2)
				+ Math.pow(max[2] - min[2], 2)) / 2);
		yaw = Math.PI / 4;
		pitch = -Math.PI / 6;
		// The distance at which a sphere of radius sceneSize fills the field of view: 8.66 / sin
		// 22.5° ≈ 22.6.
		pivotDistance = sceneSize / Math.sin(FIELD_OF_VIEW / 2);
		// The eye sits behind the center along the view direction, so orbiting starts around the
		// scene center.
		eye = add(center, forward(), -pivotDistance);
	}

	private double[] forward() {
		// Unit vector from yaw and pitch; yaw π/4 and pitch -π/6 give about (0.61, 0.61, -0.5),
		// looking toward +x +y and down.
		return new double[] { Math.cos(pitch) * Math.cos(yaw), Math.cos(pitch) * Math.sin(yaw), Math.sin(pitch) };
	}

	private static double[] add(double[] p, double[] v, double factor) {
		return new double[] { p[0] + v[0] * factor, p[1] + v[1] * factor, p[2] + v[2] * factor };
	}

	private void setUpProjection(int width, int height) {
		forward = forward();
		right = new double[] { Math.sin(yaw), -Math.cos(yaw), 0 };
		up = new double[] { right[1] * forward[2] - right[2] * forward[1], right[2] * forward[0] - right[0] * forward[2],
				right[0] * forward[1] - right[1] * forward[0] };
		// Computed from the height only, so the vertical field is always 45° and the horizontal
		// one follows the aspect ratio.
		focalLength = height / 2.0 / Math.tan(FIELD_OF_VIEW / 2);
		centerX = width / 2;
		centerY = height / 2;
	}

	/** The screen point and depth of p lifted by dz, or null when it is behind the eye. */
	private double[] project(double[] p, double dz) {
		// dz is the object's Z translation, so shifted storeys appear lifted while their face data
		// stays unchanged.
		double[] d = { p[0] - eye[0], p[1] - eye[1], p[2] + dz - eye[2] };
		double z = d[0] * forward[0] + d[1] * forward[1] + d[2] * forward[2];
		// Points closer than 0.1% of sceneSize in front of the eye, or behind it, are rejected
		// before the division by z.
		if (z < sceneSize * 0.001) {
			return null;
		}
		double x = d[0] * right[0] + d[1] * right[1] + d[2] * right[2];
		double y = d[0] * up[0] + d[1] * up[1] + d[2] * up[2];
		// Screen y grows downward, hence the subtraction; a point 10 ahead and 1 up, with focal
		// length 579 and center 240, lands at y ≈ 182.
		return new double[] { centerX + focalLength * x / z, centerY - focalLength * y / z, z };
	}

	/**
	 * Replaces each model's selection with the objects whose every projected vertex lies in the
	 * box; objects hidden, faceless or with any vertex behind the eye are left out, and a model
	 * with none gets an empty selection.
	 */
	private void selectInBox(Rectangle box) {
		// Rebuilt from the widget's own size, since a snapshot may have left the projection set
		// for another size.
		setUpProjection(getWidth(), getHeight());
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			List<ClassInterface> inside = new ArrayList<ClassInterface>();
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects()) {
				boolean contained = node.getVisibilityModel().isVisible(cadObject) && !cadObject.getFaces().isEmpty();
				for (double[][] face : cadObject.getFaces()) {
					for (double[] p : face) {
						double[] s = project(p, cadObject.getTranslationZ());
						contained &= s != null && box.contains(s[0], s[1]);
					}
				}
				if (contained) {
					inside.add(cadObject.getEntity());
				}
			}
			node.getSelectionModel().setSelection(this, inside);
		}
	}

	public BufferedImage createSnapshot() {
		// Before layout the size is 0, so the preferred 640 × 480 is used.
		int width = getWidth() > 0 ? getWidth() : getPreferredSize().width;
		int height = getHeight() > 0 ? getHeight() : getPreferredSize().height;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		paintScene(g, width, height);
		g.dispose();
		return image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		paintScene((Graphics2D) g, getWidth(), getHeight());
	}

	private void paintScene(Graphics2D g, int width, int height) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		setUpProjection(width, height);
		if (Kernel.getViewController().isGridEnabled()) {
			g.setColor(Color.LIGHT_GRAY);
			// Spacing is the power of ten at or below sceneSize, e.g. 8.66 gives 1 and 23 gives
			// 10; 21 lines each way cover ±10 steps on the plane z = 0.
			double step = Math.pow(10, Math.floor(Math.log10(sceneSize)));
			for (int i = -10; i <= 10; i++) {
				drawLine(g, new double[] { i * step, -10 * step, 0 }, new double[] { i * step, 10 * step, 0 });
				drawLine(g, new double[] { -10 * step, i * step, 0 }, new double[] { 10 * step, i * step, 0 });
			}
		}
		final List<double[]> depths = new ArrayList<double[]>();
		List<Polygon> polygons = new ArrayList<Polygon>();
		List<Color> colors = new ArrayList<Color>();
		// Fixed light direction, very nearly unit length.
		double[] light = { 0.3, 0.5, 0.81 };
		boolean transparent = Kernel.getViewController().isTransparentViewEnabled();
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects()) {
				if (!node.getVisibilityModel().isVisible(cadObject)) {
					continue;
				}
				Color color = node.getSelectionModel().isSelected(cadObject.getEntity()) ? SELECTION_COLOR
						: cadObject.getColor();
				// The label lets a face with any vertex rejected by project be skipped whole.
				faces: for (double[][] face : cadObject.getFaces()) {
					Polygon polygon = new Polygon();
					double depth = 0;
					for (double[] p : face) {
						double[] s = project(p, cadObject.getTranslationZ());
						if (s == null) {
							continue faces;
						}
						polygon.addPoint((int) Math.round(s[0]), (int) Math.round(s[1]));
						// Mean of the vertex depths along the view direction, used only for
						// ordering.
						depth += s[2] / face.length;
					}
					// The normal is the cross product of edges from the first vertex to the second
					// and to the last.
					double[] a = face[0], b = face[1], c = face[face.length - 1];
					double[] n = { (b[1] - a[1]) * (c[2] - a[2]) - (b[2] - a[2]) * (c[1] - a[1]),
							(b[2] - a[2]) * (c[0] - a[0]) - (b[0] - a[0]) * (c[2] - a[2]),
							(b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]) };
					double length = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
					// The absolute value lights both sides alike; shade runs from 0.55 edge-on to
					// 1.0 facing the light.
					double shade = 0.55 + 0.45 * Math.abs(n[0] * light[0] + n[1] * light[1] + n[2] * light[2]) / Math.max(length, 1e-12);
					// The depth carries the polygon's index, so sorting depths alone keeps the
					// polygon and colour lists matched.
					depths.add(new double[] { depth, polygons.size() });
					polygons.add(polygon);
					// Transparent mode uses alpha 90 of 255, opaque 255.
					colors.add(new Color((int) (color.getRed() * shade), (int) (color.getGreen() * shade),
							(int) (color.getBlue() * shade), transparent ? 90 : 255));
				}
			}
		}
		Collections.sort(depths, new Comparator<double[]>() {

			@Override
			public int compare(double[] a, double[] b) {
				// Descending depth paints the farthest faces first, so nearer ones cover them.
				return Double.compare(b[0], a[0]);
			}
		});
		for (double[] depth : depths) {
			int index = (int) depth[1];
			g.setColor(colors.get(index));
			g.fillPolygon(polygons.get(index));
			if (Kernel.getViewController().isEdgeViewEnabled()) {
				g.setColor(Color.DARK_GRAY);
				g.drawPolygon(polygons.get(index));
			}
		}
		if (Kernel.getViewController().isOriginEnabled()) {
			// Axes run from the origin for 30% of sceneSize: x red, y green, z blue.
			double length = sceneSize * 0.3;
			Color[] axisColors = { Color.RED, new Color(0, 160, 0), Color.BLUE };
			for (int i = 0; i < 3; i++) {
				double[] end = new double[3];
				end[i] = length;
				g.setColor(axisColors[i]);
				drawLine(g, new double[3], end);
			}
		}
		// Drawn last so the box stays above the faces.
		if (selectionBox != null) {
			g.setColor(Color.BLUE);
			g.draw(selectionBox);
		}
	}

	/**
	 * A line is drawn only when both ends are in front of the eye; its coordinates are truncated,
	 * where face points are rounded.
	 */
	private void drawLine(Graphics2D g, double[] from, double[] to) {
		double[] a = project(from, 0);
		double[] b = project(to, 0);
		if (a != null && b != null) {
			g.drawLine((int) a[0], (int) a[1], (int) b[0], (int) b[1]);
		}
	}
}
