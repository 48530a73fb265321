/*
 * Launches the viewer window and then opens a model named by the first argument, if there is one.
 * The frame, panel and menu bar are built on the event dispatch thread. main waits for that to
 * finish, so the load manager and panel exist before the argument is loaded from the calling
 * thread.
 */
package com.welvorix.ifcjava3dviewerpro;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.gui.menu.IfcMenuBar;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts the viewer; a first argument, a file path or a URL, is loaded.
 */
public class IfcViewer {

	public static void main(final String[] args) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				// F10 is Reset View Settings here, not the look and feel's key to the menu bar
				UIManager.put("MenuBar.windowBindings", new Object[0]);
				ApplicationInfo info = new ApplicationInfo("Kestrel Viewer", "Welvorix", "1.0", "2026-12-17", false);
				JFrame frame = new JFrame(info.getProgramTitle());
				IfcViewerPanel panel = new IfcViewerPanel(info, frame);
				frame.setJMenuBar(new IfcMenuBar(panel));
				frame.add(panel);
				// Swing takes no action on close; the windowClosing handler below passes the close
				// to the application controller instead.
				frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {

					@Override
					public void windowClosing(WindowEvent e) {
						Kernel.getApplicationController().closeProgram();
					}
				});
				frame.setSize(1280, 860);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
		if (args.length > 0) {
			try {
				IfcLoadManager.getInstance().loadFile(args[0].matches("[a-zA-Z][a-zA-Z+.-]+:/.*") ? new URL(args[0])
						: new File(args[0]), true);
			} catch (Exception e) {
				// Catches a malformed URL as well as anything loadFile throws, and reports it as a
				// message.
				Kernel.getApplicationController().showErrorMessage("The file " + args[0] + " could not be loaded!", e);
			}
		}
	}
}
