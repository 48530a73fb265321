/*
 * Starts the real entry point with the test model as its argument. It checks that the model is
 * loaded and that the View menu's check items follow the view controller in both directions.
 */
package com.welvorix.ifcjava3dviewerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.menu.IfcMenuBar;

import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

public class StartTest {

	@Test
	public void startLoadsTheArgumentAndTheMenuFollowsTheViewController() throws Exception {
		// Points the home folder at a fresh temporary folder before main runs, so anything stored
		// there starts empty.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		IfcViewer.main(new String[] { TestSupport.MODEL.getPath() });
		// Loading is asynchronous, so this polls up to 300 times at 100 ms, about 30 seconds,
		// before the assertion.
		for (int i = 0; i < 300 && Kernel.getApplicationModelRoot().getNodeCount() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals("model.ifc", Kernel.getApplicationModelRoot().getNode(0).getModelName());

		// Swaps in the menu bar of the window main built, so menuItem searches the real menu.
		TestSupport.menuBar = (IfcMenuBar) ((JFrame) Kernel.getApplicationController().getMainFrame()).getJMenuBar();
		assertTrue(TestSupport.menuItem("Origin").isSelected());
		AbstractButton grid = TestSupport.menuItem("Grid");
		assertFalse(grid.isSelected());
		grid.doClick();
		assertTrue(Kernel.getViewController().isGridEnabled());
		assertTrue(grid.isSelected());
		// Setting the flag directly must also clear the menu check mark, not only a click.
		Kernel.getViewController().setGridEnabled(false, null);
		assertFalse(grid.isSelected());
	}
}
