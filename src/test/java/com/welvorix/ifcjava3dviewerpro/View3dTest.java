/*
 * GUI tests of the 3D widget. Images are compared pixel for pixel through the widget's snapshot
 * while the tests navigate, toggle view options, select by box, hide and show objects, and save
 * snapshots. One model and the first Widget3d in the panel are shared by all tests in the class.
 */
package com.welvorix.ifcjava3dviewerpro;

import static com.welvorix.ifcjava3dviewerpro.TestSupport.menuItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvorix.gui.core.controller.ViewController.NavigationMode;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.ifc.views.view3d.j3d.Widget3d;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

public class View3dTest {

	private static Widget3d widget;
	private static ApplicationModelNode node;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.start();
		node = TestSupport.load(TestSupport.MODEL, true);
		widget = TestSupport.components(TestSupport.panel, Widget3d.class).get(0);
	}

	/**
	 * The snapshot as ARGB ints, row by row, so Arrays.equals compares every pixel.
	 */
	private static int[] image() {
		return widget.createSnapshot().getRGB(0, 0, widget.getWidth(), widget.getHeight(), null, 0, widget.getWidth());
	}

	/**
	 * A press, a single drag step and a release with the left button. The release carries no
	 * button mask.
	 */
	private static void drag(int x, int y, int toX, int toY) {
		widget.dispatchEvent(new MouseEvent(widget, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false));
		widget.dispatchEvent(new MouseEvent(widget, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, toX, toY, 1, false));
		widget.dispatchEvent(new MouseEvent(widget, MouseEvent.MOUSE_RELEASED, 0, 0, toX, toY, 1, false));
	}

	@Test
	public void navigationChangesTheViewAndResetViewRestoresEverything() throws Exception {
		int[] start = image();
		drag(100, 100, 160, 120);
		int[] orbited = image();
		assertFalse(Arrays.equals(start, orbited));
		menuItem("Walk Mode").doClick();
		drag(100, 100, 100, 60);
		// Walk mode drags change the view differently from orbit, so the image must change again.
		assertFalse(Arrays.equals(orbited, image()));
		// A unit-scroll wheel event with rotation -2 at (50, 50); it is followed by no image
		// check.
		widget.dispatchEvent(new MouseWheelEvent(widget, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -2));
		menuItem("Orbit Mode").doClick();

		// With nothing selected, inverting selects every object, among them the wall #27, which
		// Hide then hides.
		Kernel.getViewController().invertSelection();
		menuItem("Hide Selected Objects").doClick();
		assertTrue(node.getSelectionModel().isSelected(TestSupport.entity(node, 27)));
		menuItem("Reset View Settings").doClick();
		assertTrue(node.getSelectionModel().getSelectedObjects().isEmpty());
		// Reset View Settings must restore the camera, visibility and selection exactly enough to
		// reproduce the first image bit for bit.
		assertArrayEquals(start, image());
	}

	@Test
	public void eachViewToggleChangesTheDrawing() {
		for (String item : new String[] { "Grid", "Origin", "Edges", "Transparent View" }) {
			int[] before = image();
			menuItem(item).doClick();
			// The item's name is the assertion message. A second click must restore the exact
			// pixels.
			assertFalse(item, Arrays.equals(before, image()));
			menuItem(item).doClick();
			assertArrayEquals(item, before, image());
		}
	}

	@Test
	public void selectionMenuActsOnAllModels() {
		menuItem("Selection Box Mode").doClick();
		// A box over the whole widget selects all 4 objects of the model.
		drag(0, 0, widget.getWidth() - 1, widget.getHeight() - 1);
		assertEquals(4, node.getSelectionModel().getSelectedObjects().size());
		// Clicking the box mode again is expected to return to orbit.
		menuItem("Selection Box Mode").doClick();
		assertEquals(NavigationMode.ORBIT, Kernel.getViewController().getNavigationMode());

		node.getSelectionModel().setSelection(null, Collections.singleton(TestSupport.entity(node, 27)));
		menuItem("Invert Selection").doClick();
		// Selecting only the wall and then inverting leaves 4 − 1 = 3.
		assertEquals(3, node.getSelectionModel().getSelectedObjects().size());
		menuItem("Hide Selected Objects").doClick();
		CadObject column = node.getCadObjectModel().getCadObject(TestSupport.entity(node, 58));
		assertFalse(node.getVisibilityModel().isVisible(column));
		menuItem("Show Selected Objects").doClick();
		assertTrue(node.getVisibilityModel().isVisible(column));
		menuItem("Clear Selection").doClick();
		assertTrue(node.getSelectionModel().getSelectedObjects().isEmpty());
	}

	@Test
	public void saveSnapshotWritesJpegOrPngByName() throws Exception {
		File dir = Files.createTempDirectory("snap").toFile();
		// Three chooser answers for three clicks; the null cancels the third.
		TestSupport.answer(new File(dir, "view.jpg"), new File(dir, "view.png"), null);
		menuItem("Save Snapshot").doClick();
		menuItem("Save Snapshot").doClick();
		menuItem("Save Snapshot").doClick();
		// A JPEG file begins with bytes FF D8, and a PNG file with 89 followed by "PNG". So byte 1
		// shows which format the suffix chose.
		assertEquals(0xd8, Files.readAllBytes(new File(dir, "view.jpg").toPath())[1] & 0xff);
		assertEquals('P', Files.readAllBytes(new File(dir, "view.png").toPath())[1]);
		// The cancelled third save writes nothing.
		assertEquals(2, dir.list().length);
	}
}
