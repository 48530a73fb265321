/*
 * Holds the main frame and the working directories, passes program events on to registered
 * listeners, and wraps Swing dialogs and desktop calls. Each fire or notify method calls every
 * listener in registration order on the caller's thread. The file dialogs open in the current
 * directory and use the main frame as parent, which stays null until setMainFrame is called.
 */
package com.welvorix.gui.core.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.j3d.loaders.Scene;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * The program's main frame, directories, dialogs and events.
 */
public class ApplicationController {

	private Frame mainFrame;
	private String viewerDirectoryPath;
	/**
	 * Starts at the JVM's working directory and is where the file dialogs open; this class never
	 * changes it after a file is chosen.
	 */
	private File currentDirectory = new File(System.getProperty("user.dir"));
	/**
	 * Copy-on-write lists let listeners be added while an event is being delivered, without a
	 * ConcurrentModificationException.
	 */
	private final List<ApplicationControllerListener> listeners = new CopyOnWriteArrayList<ApplicationControllerListener>();
	private final List<UrlDownloadListener> urlDownloadListeners = new CopyOnWriteArrayList<UrlDownloadListener>();

	public Frame getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(Frame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public String getViewerDirectoryPath() {
		return viewerDirectoryPath;
	}

	public void setViewerDirectoryPath(String viewerDirectoryPath) {
		this.viewerDirectoryPath = viewerDirectoryPath;
	}

	public void createViewerUserDir() {
		// Creates any missing parent folders too; setViewerDirectoryPath must be called first,
		// because a null path makes the File constructor throw.
		new File(viewerDirectoryPath).mkdirs();
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public void setCurrentDirectory(File currentDirectory) {
		this.currentDirectory = currentDirectory;
	}

	public boolean isRestrictedAccessMode() {
		return false;
	}

	public void addListener(ApplicationControllerListener listener) {
		listeners.add(listener);
	}

	public void addUrlDownloadListener(UrlDownloadListener listener) {
		urlDownloadListeners.add(listener);
	}

	/** Tells the listeners, then ends the program unless it runs as an applet. */
	public void closeProgram() {
		for (ApplicationControllerListener listener : listeners) {
			// Listeners are told first because System.exit ends the JVM before they could run.
			listener.programClosing();
		}
		if (!Kernel.getApplicationInfo().isApplet()) {
			System.exit(0);
		}
	}

	public void clearModels() {
		for (ApplicationControllerListener listener : listeners) {
			// Listeners hear this while the nodes still exist, so they can still read the models
			// that are about to be removed.
			listener.willClearModels();
		}
		Kernel.getApplicationModelRoot().removeAllNodes();
	}

	public void saveSnapshot() {
		for (ApplicationControllerListener listener : listeners) {
			listener.saveSnapshot();
		}
	}

	public void fireLoadScene(Scene scene) {
		for (ApplicationControllerListener listener : listeners) {
			listener.loadScene(scene);
		}
	}

	public void fireProgressBarUpdated(int percentage, String message) {
		for (ApplicationControllerListener listener : listeners) {
			listener.progressBarUpdated(percentage, message);
		}
	}

	public void fireCurrentFileSizeUpdate(long currentSize) {
		for (UrlDownloadListener listener : urlDownloadListeners) {
			listener.currentFileSizeUpdate(currentSize);
		}
	}

	public void fireDownloadFinished() {
		for (UrlDownloadListener listener : urlDownloadListeners) {
			listener.downloadFinished();
		}
	}

	/** Returns the chosen file, or null when the dialog is cancelled. */
	public File openSaveFileDialog(File selectedFile, List<FileFilter> fileFilters) {
		return openFileDialog(selectedFile, fileFilters, true);
	}

	public File openLoadFileDialog(List<FileFilter> fileFilters) {
		return openFileDialog(null, fileFilters, false);
	}

	private File openFileDialog(File selectedFile, List<FileFilter> fileFilters, boolean save) {
		JFileChooser chooser = new JFileChooser(currentDirectory);
		// A null file, as when loading, leaves the chooser without a preset name.
		chooser.setSelectedFile(selectedFile);
		for (FileFilter fileFilter : fileFilters) {
			chooser.addChoosableFileFilter(fileFilter);
		}
		// The list must not be empty; its first filter is the one shown at the start, so a list
		// that begins with IfcStepFileFilter starts by showing .ifc files.
		chooser.setFileFilter(fileFilters.get(0));
		int result = save ? chooser.showSaveDialog(mainFrame) : chooser.showOpenDialog(mainFrame);
		// Cancel, closing the dialog and errors all give null; only approval returns a file.
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public void showErrorMessage(String message, Throwable exception) {
		// The message and the exception's toString appear as two lines; exception must not be
		// null.
		JOptionPane.showMessageDialog(mainFrame, new Object[] { message, exception.toString() }, "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	public void openWebSiteInDefaultBrowser(String url) {
		try {
			// A bad URI, an unsupported desktop or an I/O failure all reach the catch below and
			// turn into an error dialog.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			showErrorMessage("No web browser could be opened for " + url, e);
		}
	}

	public void writeMailInDefaultMailProgram(String address) {
		try {
			// The mailto: prefix makes the desktop open a new message to that address.
			Desktop.getDesktop().mail(new URI("mailto:" + address));
		} catch (Exception e) {
			showErrorMessage("No mail program could be opened for " + address, e);
		}
	}

	public void centerDialogOnComponent(Window dialog, Component component) {
		dialog.setLocationRelativeTo(component);
	}

	public void centerDialogOnMainFrame(Window dialog) {
		// Until setMainFrame is called the frame is null, and setLocationRelativeTo then centres
		// the dialog on the screen.
		centerDialogOnComponent(dialog, mainFrame);
	}
}
