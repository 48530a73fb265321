/*
 * GUI test of the geometry-error warning in the status bar and the report dialog it opens. One
 * model is loaded for the whole class, and both tests read that shared node.
 */
package com.welvorix.ifcjava3dviewerpro;

import static com.welvorix.ifcjava3dviewerpro.TestSupport.button;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.entity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class ErrorReportTest {

	private static ApplicationModelNode node;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.start();
		// Loaded once and shared. The report test changes selection and visibility, then puts them
		// back with Reset.
		node = TestSupport.load(TestSupport.MODEL, true);
	}

	@Test
	public void theStatusBarWarnsOfTheGeometryErrors() {
		// The whole text is compared, so any change in the message wording or in the count of two
		// failing objects breaks this test.
		assertEquals("Warning: 2 internal errors occured while interpreting IFC-Object's geometries. 2 IFC-Objects cannot "
				+ "be illustrated accurately in 3D-View. Click here for more information...", TestSupport.statusText());
	}

	@Test
	public void theReportHidesAndResetsItsObjects() {
		// Panel component 1 is the status bar. A synthetic single left click at (5, 5) is what
		// opens the report.
		Component statusBar = TestSupport.panel.getComponent(1);
		statusBar.dispatchEvent(new MouseEvent(statusBar, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5,
				1, false, MouseEvent.BUTTON1));
		JDialog report = SaveAndStoreysTest.dialog("Internal Error Report");
		CadObject wall = node.getCadObjectModel().getCadObject(entity(node, 27));
		// a double-click starts no editor
		assertFalse(TestSupport.components(report, JTable.class).get(0).editCellAt(1, 0));
		button(report, "Select All").doClick();
		// Select All is expected to select #58, and Hide to hide the wall #27.
		assertTrue(node.getSelectionModel().isSelected(entity(node, 58)));
		button(report, "Hide").doClick();
		assertFalse(node.getVisibilityModel().isVisible(wall));
		// Reset is expected to undo both steps: the wall is shown again and the selection ends up
		// empty.
		button(report, "Reset").doClick();
		assertTrue(node.getVisibilityModel().isVisible(wall));
		assertTrue(node.getSelectionModel().getSelectedObjects().isEmpty());
		button(report, "Close").doClick();
		assertFalse(report.isShowing());
	}
}
