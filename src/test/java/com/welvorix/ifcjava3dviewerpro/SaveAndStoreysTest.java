/*
 * GUI tests of Save as, Close All Models, the storey-shifting dialog and the layers dialog. Saved
 * files are checked by reloading them and comparing the step lines of every entity. The static
 * dialog finder is also used by ErrorReportTest.
 */
package com.welvorix.ifcjava3dviewerpro;

import static com.welvorix.ifcjava3dviewerpro.TestSupport.answer;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.button;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.entity;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.load;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.step.core.ClassInterface;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveAndStoreysTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.start();
	}

	/**
	 * Joins one step line per entity in getObjects order. Equal strings mean the same entities
	 * written the same way, in the same order.
	 */
	private static String lines(ApplicationModelNode node) {
		StringBuilder lines = new StringBuilder();
		for (ClassInterface entity : node.getStepModel().getObjects()) {
			lines.append(entity.getStepLine()).append('\n');
		}
		return lines.toString();
	}

	@Test
	public void saveAsWritesTextOrZipByNameAndAsksForEachModel() throws Exception {
		String original = lines(load(TestSupport.MODEL, true));
		File dir = Files.createTempDirectory("save").toFile();
		File text = new File(dir, "saved.ifc");
		File zip = new File(dir, "saved.ifczip");
		// The suffix decides the format: .ifc writes text, and .ifczip writes the zip asserted
		// below.
		answer(text);
		menuItem("Save as...").doClick();
		assertEquals(original, lines(load(text, true)));
		answer(zip);
		menuItem("Save as...").doClick();
		// The entry is named after the model, which is saved.ifc here because the model was last
		// loaded from that file.
		assertEquals("saved.ifc", new ZipInputStream(new FileInputStream(zip)).getNextEntry().getName());
		assertEquals(original, lines(load(zip, true)));

		// false adds a second model, so Save as now asks about each of the two models.
		load(text, false);
		File second = new File(dir, "second.ifc");
		// The four answers cover both clicks in turn: No and Yes for the two models, the file for
		// the accepted one, then Cancel on the second click. Only second.ifc is new, so the folder
		// holds 3 files.
		answer(JOptionPane.NO_OPTION, JOptionPane.YES_OPTION, second, JOptionPane.CANCEL_OPTION);
		menuItem("Save as...").doClick();
		menuItem("Save as...").doClick();
		assertEquals(3, dir.list().length);
	}

	@Test
	public void closeAllModelsEmptiesTheModelsAndTheWarning() throws Exception {
		load(TestSupport.MODEL, true);
		assertTrue(TestSupport.statusText().startsWith("Warning"));
		menuItem("Close All Models").doClick();
		assertEquals(0, Kernel.getApplicationModelRoot().getNodeCount());
		// After Close All Models the status label holds a single space rather than an empty
		// string.
		assertEquals(" ", TestSupport.statusText());
	}

	@Test
	public void storeysShiftInOrderOfElevationWithWhatTheyContain() throws Exception {
		ApplicationModelNode node = load(TestSupport.MODEL, true);
		CadObject slab = node.getCadObjectModel().getCadObject(entity(node, 40));
		CadObject space = node.getCadObjectModel().getCadObject(entity(node, 67));
		TestSupport.panel.showStoreyTranslationDialog();
		JDialog dialog = dialog("Storey Shifting");
		JSlider slider = TestSupport.components(dialog, JSlider.class).get(0);
		// An eighth of the slider: an eighth of the model's height, 3.2
		slider.setValue(25);
		// The slab's storey moves 3.2 / 8 = 0.4 while the space's storey stays at 0.
		assertEquals(0.4, slab.getTranslationZ(), 1e-9);
		assertEquals(0, space.getTranslationZ(), 1e-9);
		button(dialog, "Reset").doClick();
		assertEquals(0, slab.getTranslationZ(), 1e-9);
		// Reset View Settings must zero both the translations and the slider itself.
		slider.setValue(10);
		menuItem("Reset View Settings").doClick();
		assertEquals(0, slab.getTranslationZ(), 1e-9);
		assertEquals(0, slider.getValue());

		// The same house in millimetres, which replaces the models and so puts the slider back
		slider.setValue(25);
		// Every number with a decimal point is multiplied by 1000, so 3.2 becomes 3200.0. Entity
		// ids such as #27 and plain integers have no point, so they are left as they are.
		String model = new String(Files.readAllBytes(TestSupport.MODEL.toPath()), "UTF-8");
		Matcher number = Pattern.compile("\\d+\\.\\d*").matcher(model);
		StringBuffer scaled = new StringBuffer();
		while (number.find()) {
			number.appendReplacement(scaled, String.valueOf(Double.parseDouble(number.group()) * 1000));
		}
		File millimetres = File.createTempFile("millimetres", ".ifc");
		Files.write(millimetres.toPath(), number.appendTail(scaled).toString().getBytes("UTF-8"));
		node = load(millimetres, true);
		// Loading with replace is expected to put the slider back to 0.
		assertEquals(0, slider.getValue());
		slider.setValue(25);
		// The same slider value now gives 3200 / 8 = 400, so the shift scales with the model's
		// units.
		assertEquals(400, node.getCadObjectModel().getCadObject(entity(node, 40)).getTranslationZ(), 1e-6);
	}

	@Test
	public void aLayerCheckBoxHidesAndShowsItsObjects() throws Exception {
		ApplicationModelNode node = load(TestSupport.MODEL, true);
		CadObject wall = node.getCadObjectModel().getCadObject(entity(node, 27));
		TestSupport.panel.showLayersDialog();
		// The dialog is looked up again before each click; the label match is on prefix only.
		button(dialog("Layers"), "model.ifc: Walls").doClick();
		assertFalse(node.getVisibilityModel().isVisible(wall));
		button(dialog("Layers"), "model.ifc: Walls").doClick();
		assertTrue(node.getVisibilityModel().isVisible(wall));
	}

	/**
	 * Returns the first showing JDialog whose title matches exactly, or null when none is showing.
	 */
	static JDialog dialog(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && title.equals(((JDialog) window).getTitle()) && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}
}
