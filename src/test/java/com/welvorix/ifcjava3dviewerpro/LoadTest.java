/*
 * GUI tests of loading models from menu choices, from a file given directly, from a zipped file
 * and from a local HTTP URL, plus the recent-files list. Each test starts with no models, so the
 * node counts it checks count only its own loads.
 */
package com.welvorix.ifcjava3dviewerpro;

import static com.welvorix.ifcjava3dviewerpro.TestSupport.MODEL;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.answer;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.awaitLoad;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.entity;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.load;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.gui.toolbar.IfcRecentFileAccess;
import com.welvorix.gui.toolbar.RecentLoadButton;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoadTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.start();
	}

	@Before
	public void clear() {
		// Clears the models left by the previous test, so getNodeCount starts from 0.
		Kernel.getApplicationController().clearModels();
	}

	@Test
	public void loadReplacesTheModelsAndAddAddsOne() throws Exception {
		// Builds an .ifczip that holds the test model as its single entry. The stream is closed
		// before loading so the archive is complete on disk.
		File zip = File.createTempFile("model", ".ifczip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("model.ifc"));
		out.write(Files.readAllBytes(MODEL.toPath()));
		out.close();
		// The answering thread is started before the click, so it is already waiting when the
		// click opens the file chooser.
		answer(MODEL);
		menuItem("Load IFC File").doClick();
		awaitLoad();
		answer(zip);
		menuItem("Add IFC File").doClick();
		awaitLoad();
		assertEquals(2, Kernel.getApplicationModelRoot().getNodeCount());
		// The current directory follows the last chosen file. Here that is the zip's temporary
		// folder, not the folder of the test model.
		assertEquals(zip.getParentFile(), Kernel.getApplicationController().getCurrentDirectory());

		answer(MODEL);
		menuItem("Load IFC File").doClick();
		awaitLoad();
		// Load replaces both models with one, while Add appended one and gave 2.
		assertEquals(1, Kernel.getApplicationModelRoot().getNodeCount());
		ApplicationModelNode node = Kernel.getApplicationModelRoot().getNode(0);
		assertEquals(4, node.getCadObjectModel().getCadObjects().size());
		// Entity #67 (the space in SaveAndStoreysTest) is expected to get this exact colour.
		assertEquals(new Color(164, 244, 111), node.getCadObjectModel().getCadObject(entity(node, 67)).getColor());
		assertFalse(TestSupport.panel.progressDialog.isVisible());
	}

	@Test
	public void aFileThatIsNotIfcFailsAndAddsNoModel() throws Exception {
		// The .ifc suffix with text contents makes the parser fail rather than the file chooser or
		// the suffix check.
		File text = File.createTempFile("notes", ".ifc");
		Files.write(text.toPath(), "just some notes".getBytes());
		// OK closes the option pane that the failure is expected to show.
		answer(JOptionPane.OK_OPTION);
		IfcLoadManager.getInstance().loadFile(text, true);
		// loadFailed puts the exception in the queue, so awaitLoad returns an IOException instead
		// of a source.
		assertTrue(awaitLoad() instanceof IOException);
		// A second flush lets event-thread work queued after the first one finish before the
		// models are counted.
		TestSupport.flush();
		assertEquals(0, Kernel.getApplicationModelRoot().getNodeCount());
		assertFalse(TestSupport.panel.progressDialog.isVisible());
	}

	@Test
	public void aUrlIsDownloadedAndLoaded() throws Exception {
		// Port 0 lets the system pick a free port on loopback. The real port is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Every request gets the test model with status 200 and its exact length.
				byte[] body = Files.readAllBytes(MODEL.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			ApplicationModelNode node = load(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/model.ifc"), true);
			// The model name comes from the last path segment of the URL.
			assertEquals("model.ifc", node.getModelName());
			assertEquals(4, node.getCadObjectModel().getCadObjects().size());
		} finally {
			// Stops the server even when an assertion fails; 0 means no wait for open exchanges.
			server.stop(0);
		}
	}

	@Test
	public void theRecentListSurvivesARestart() throws Exception {
		// A load is expected to fill the recent list, which enables the recent-file button.
		load(MODEL, true);
		assertTrue(TestSupport.components(TestSupport.panel, RecentLoadButton.class).get(0).isEnabled());
		Kernel.getApplicationController().closeProgram();
		// Clearing the current directory shows that the fresh IfcRecentFileAccess below sets it
		// again from the stored list.
		Kernel.getApplicationController().setCurrentDirectory(null);

		IfcRecentFileAccess restarted = new IfcRecentFileAccess();
		assertEquals(MODEL, restarted.getRecentFiles().get(0));
		assertEquals(MODEL.getParentFile(), Kernel.getApplicationController().getCurrentDirectory());
	}
}
