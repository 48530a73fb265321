/*
 * Harness for the GUI tests. start builds one viewer window and registers a load listener that
 * feeds a queue; awaitLoad and load wait on that queue. Other helpers find components by type or
 * label prefix, and answer modal dialogs from a background thread. The static frame, panel and
 * menuBar are what the finders search, and StartTest replaces menuBar with that of the window main
 * builds.
 */
package com.welvorix.ifcjava3dviewerpro;

import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.gui.menu.IfcMenuBar;
import com.welvorix.step.core.ClassInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Builds the window as IfcViewer does (as an applet, so that closing does not exit) and answers
 * its dialogs.
 */
public class TestSupport {

	/**
	 * Made absolute when the class loads. Tests compare it with the stored recent files and the
	 * current directory.
	 */
	public static final File MODEL = new File("src/test/resources/model.ifc").getAbsoluteFile();

	public static JFrame frame;
	public static IfcViewerPanel panel;
	public static IfcMenuBar menuBar;
	/** The source of each finished load, or the error of each failed one. */
	public static final BlockingQueue<Object> loads = new LinkedBlockingQueue<Object>();

	public static void start() throws Exception {
		// A fresh home folder for each start, so stored state from earlier runs is not read.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		SwingUtilities.invokeAndWait(new Runnable() {

			@Override
			public void run() {
				frame = new JFrame();
				panel = new IfcViewerPanel(new ApplicationInfo("Kestrel Viewer", "Welvorix", "1.0", "2026", true), frame);
				menuBar = new IfcMenuBar(panel);
				frame.setJMenuBar(menuBar);
				frame.add(panel);
				frame.setSize(1000, 700);
				frame.setVisible(true);
			}
		});
		IfcLoadManager.getInstance().addListener(new LoadManagerListener() {

			@Override
			public void willLoadFile(Object source) {
			}

			@Override
			public void fileLoaded(Object source) {
				// A finished load adds its source and a failed one adds its exception, so each
				// load puts exactly one entry in the queue.
				loads.add(source);
			}

			@Override
			public void loadFailed(Object source, Throwable exception) {
				loads.add(exception);
			}
		});
	}

	public static Object awaitLoad() throws Exception {
		// poll returns null after 30 seconds with no entry instead of throwing.
		Object result = loads.poll(30, TimeUnit.SECONDS);
		flush();
		return result;
	}

	public static ApplicationModelNode load(Object source, boolean replace) throws Exception {
		IfcLoadManager.getInstance().loadFile(source, replace);
		awaitLoad();
		// The last node is the new one after an add, and the only one after a replace.
		return Kernel.getApplicationModelRoot().getNode(Kernel.getApplicationModelRoot().getNodeCount() - 1);
	}

	/** Waits until the event dispatch thread has handled what is queued. */
	public static void flush() throws Exception {
		// invokeAndWait returns only after all earlier queued events have run. It throws an Error
		// when called on the event dispatch thread, so this must be called from a test thread.
		SwingUtilities.invokeAndWait(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	public static String statusText() {
		// Depends on the layout: the status bar is panel child 1 and its text label is that bar's
		// child 3.
		return ((JLabel) ((Container) panel.getComponent(1)).getComponent(3)).getText();
	}

	/**
	 * The number is the entity's # id in the step file, as in #27=IFCWALLSTANDARDCASE.
	 */
	public static ClassInterface entity(ApplicationModelNode node, int stepLineNumber) {
		return node.getStepModel().getObject(stepLineNumber);
	}

	/**
	 * Walks depth-first with each parent before its children, and returns subclasses of the type
	 * as well. Popup menus are not children of the menu bar, so menuItem searches them separately.
	 */
	public static <T> List<T> components(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : root.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(components((Container) component, type));
			}
		}
		return found;
	}

	/** The first button below root whose text starts with the given one. */
	public static AbstractButton button(Container root, String text) {
		for (AbstractButton button : components(root, AbstractButton.class)) {
			// Buttons with null text are skipped. The match is on prefix and the first one found
			// wins, so "Hide" also matches "Hide Selected Objects".
			if (button.getText() != null && button.getText().startsWith(text)) {
				return button;
			}
		}
		return null;
	}

	public static AbstractButton menuItem(String text) {
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			// Menus are searched in order and the first match in any menu is returned, or null
			// when none matches.
			AbstractButton item = button(menuBar.getMenu(i).getPopupMenu(), text);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Answers the next dialogs in turn: a file chooser with a File (null cancels it), an option
	 * pane with the given value.
	 */
	public static void answer(final Object... answers) {
		// Runs on its own thread because the click that opens a modal dialog does not return until
		// the dialog closes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					for (Object answer : answers) {
						JDialog dialog = null;
						// Polls every 50 ms with no time limit. A window counts only when it is
						// showing and contains a file chooser or an option pane; if several match,
						// the last one wins.
						while (dialog == null) {
							Thread.sleep(50);
							for (Window window : Window.getWindows()) {
								if (window instanceof JDialog && window.isShowing()
										&& (!components((JDialog) window, JFileChooser.class).isEmpty()
												|| !components((JDialog) window, JOptionPane.class).isEmpty())) {
									dialog = (JDialog) window;
								}
							}
						}
						final JDialog answered = dialog;
						final Object value = answer;
						SwingUtilities.invokeAndWait(new Runnable() {

							@Override
							public void run() {
								// Acts on the event dispatch thread. A null file cancels the
								// chooser; otherwise the file is set and approved. Setting an
								// option pane's value closes its dialog.
								for (JFileChooser chooser : components(answered, JFileChooser.class)) {
									if (value == null) {
										chooser.cancelSelection();
									} else {
										chooser.setSelectedFile((File) value);
										chooser.approveSelection();
									}
								}
								for (JOptionPane optionPane : components(answered, JOptionPane.class)) {
									optionPane.setValue(value);
								}
							}
						});
						// Waits for the dialog to close, so the next answer is not given to the
						// same window.
						while (dialog.isShowing()) {
							Thread.sleep(50);
						}
					}
				} catch (Exception e) {
					// Thrown on this helper thread, so it ends the remaining answers; the test
					// thread does not receive it.
					throw new IllegalStateException(e);
				}
			}
		}).start();
	}
}
