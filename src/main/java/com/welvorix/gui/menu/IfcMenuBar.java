/*
 * Builds the viewer's menu bar with File, View, Selection and Help menus, wiring each item to a
 * call on the Kernel's view or application controller, on the load, save and storey singletons, or
 * on the viewer panel passed to the constructor. Items that mirror view state are kept in fields,
 * and a ViewSyncListener registered on the view controller sets their selection whenever the
 * controller reports a change. As a result, the menu follows changes made from toolbars or
 * shortcuts as well. Toggle handlers never read their own checkbox; they negate the controller's
 * current value, so the controller stays the single source of truth.
 */
package com.welvorix.gui.menu;

import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.controller.ViewControllerAdapter;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.util.filefilter.IfcStepFileFilter;
import com.welvorix.gui.core.util.filefilter.IfcZipFileFilter;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.gui.ifc.controller.SaveManager;
import com.welvorix.gui.ifc.controller.StoreyTranslationController;
import com.welvorix.ifcjava3dviewerpro.IfcViewerPanel;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * The menu bar of the viewer.
 */
public class IfcMenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives snapshot, storey dialog, system info and about requests from the menu actions; it
	 * is dereferenced only when an item is clicked.
	 */
	protected IfcViewerPanel viewerPanel;
	/**
	 * Orbit and walk share one ButtonGroup built in createViewMenu; both are fields so
	 * ViewSyncListener can reselect them on navigation mode changes.
	 */
	protected JRadioButtonMenuItem orbitItem;
	protected JRadioButtonMenuItem walkItem;
	/**
	 * Grid, edges, transparency and origin checkboxes each mirror one boolean flag of the view
	 * controller and are updated by the matching listener callback.
	 */
	protected JCheckBoxMenuItem gridItem;
	protected JCheckBoxMenuItem edgeViewItem;
	protected JCheckBoxMenuItem transViewItem;
	protected JCheckBoxMenuItem coordSysItem;
	/**
	 * Reflects whether the navigation mode is SELECT; it lives in the Selection menu and is not
	 * part of the orbit/walk ButtonGroup.
	 */
	protected JCheckBoxMenuItem selectionItem;
	/**
	 * Opens a dialog rather than toggling state, so no listener callback touches it.
	 */
	protected JMenuItem storeyTransItem;

	/** Create a menu bar */
	public IfcMenuBar(IfcViewerPanel ifcViewerPanel) {
		// Stored before the menus are built because several action listeners created below call
		// methods on viewerPanel when fired.
		this.viewerPanel = ifcViewerPanel;

		// Add ViewController listener, that synchronize the buttons and
		// checkboxes with the current view state.
		Kernel.getViewController().addListener(new ViewSyncListener());

		// Each create method adds its menu to the bar, so this call order is the left-to-right
		// order of the menus.
		createFileMenu();
		createViewMenu();
		createSelectionMenu();
		createHelpMenu();
	}

	/**
	 * Resolves the resource relative to the classpath root through the context class loader, for
	 * example "icons/folder.png", and rescales it to 20 by 20 pixels with smooth scaling. Every
	 * call loads and scales the image again.
	 */
	protected ImageIcon getIcon(String filename) {
		URL url = Thread.currentThread().getContextClassLoader().getResource(filename);
		ImageIcon icon = new ImageIcon(url);
		icon = new ImageIcon(icon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
		return icon;
	}

	protected void createFileMenu() {
		// Create menu FILE
		JMenu menu = new JMenu("File");
		add(menu);

		// Load button
		JMenuItem openMenuItem = new JMenuItem("Load IFC File", getIcon("icons/folder.png"));
		// Load and Add differ only in the call they make: Load uses the no-argument overload and
		// Add passes false. What the flag changes is decided inside IfcLoadManager.
		openMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				IfcLoadManager.getInstance().openLoadFileDialogAndStartLoading();
			}
		});
		menu.add(openMenuItem);

		// Add button
		JMenuItem addMenuItem = new JMenuItem("Add IFC File", getIcon("icons/folder.png"));
		addMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				IfcLoadManager.getInstance().openLoadFileDialogAndStartLoading(false);
			}
		});
		menu.add(addMenuItem);
		menu.addSeparator();

		// Save button
		JMenuItem saveMenuItem = new JMenuItem("Save as...", getIcon("icons/save-32x32.png"));
		saveMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Walks every loaded model node. When more than one model is loaded, each is
				// confirmed first: Cancel ends the whole loop, No skips that model, and Yes goes
				// on to the file dialog. With one model there is no question, and with none
				// nothing happens. Example: three models answered Yes, No, Cancel saves the first,
				// skips the second and never reaches the third.
				try {
					List<ApplicationModelNode> modelNodes = Kernel.getApplicationModelRoot().getNodes();
					for (ApplicationModelNode node : modelNodes) {
						if (modelNodes.size() > 1) {
							int res = JOptionPane.showConfirmDialog(Kernel.getApplicationController().getMainFrame(),
									"Do you want to save the IFC model \"" + node.getModelName() + "\"?");
							if (res == JOptionPane.CANCEL_OPTION) {
								return;
							}
							if (res == JOptionPane.NO_OPTION) {
								continue;
							}
						}
						// A new list holding the STEP and zip filters is built for each model, and
						// the chosen file is passed together with that node's step model to
						// SaveManager.
						List<FileFilter> fileFilterList = new ArrayList<FileFilter>();
						fileFilterList.add(new IfcStepFileFilter());
						fileFilterList.add(new IfcZipFileFilter());
						File fileToSave = Kernel.getApplicationController().openSaveFileDialog(null, fileFilterList);
						SaveManager.getInstance().saveFile(fileToSave, node.getStepModel());
					}
				} catch (Exception ex) {
					// Any exception from the dialog or the save ends the loop at once, so models
					// after the failing one are not offered, and the error is shown through the
					// application controller.
					Kernel.getApplicationController().showErrorMessage("Error while saving IFC File!", ex);
				}

			}
		});
		menu.add(saveMenuItem);
		menu.addSeparator();

		// Snapshot button
		JMenuItem snapshotMenuItem = new JMenuItem("Save Snapshot", getIcon("icons/screenshot.png"));
		snapshotMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				viewerPanel.saveSnapshot();
			}
		});
		menu.add(snapshotMenuItem);
		menu.addSeparator();

		// Close All Models button
		JMenuItem clearMenuItem = new JMenuItem("Close All Models", getIcon("icons/clear.png"));
		clearMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getApplicationController().clearModels();
			}
		});
		menu.add(clearMenuItem);

		// The exit item and its separator are added only when the application info reports it is
		// not running as an applet.
		if (!(Kernel.getApplicationInfo().isApplet())) {
			menu.addSeparator();

			// Close Program button
			JMenuItem exitMenuItem = new JMenuItem("Close Program", getIcon("icons/cancel256.png"));
			exitMenuItem.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(ActionEvent e) {
					Kernel.getApplicationController().closeProgram();
				}
			});
			menu.add(exitMenuItem);
		}
	}

	protected void createViewMenu() {
		JMenu menu = new JMenu("View");
		add(menu);

		// The group makes orbit and walk mutually exclusive on user clicks; the selection box
		// checkbox is kept separate in the Selection menu.
		ButtonGroup group = new ButtonGroup();

		// Orbit Mode View button
		orbitItem = new JRadioButtonMenuItem("Orbit Mode", getIcon("icons/orbit.png"));
		orbitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
		orbitItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().setNavigationMode(ViewController.NavigationMode.ORBIT, null);
			}
		});
		group.add(orbitItem);
		// Initial selection is read from the controller so the menu matches the state at
		// construction; later changes arrive through ViewSyncListener.
		orbitItem.setSelected(Kernel.getViewController().getNavigationMode() == ViewController.NavigationMode.ORBIT);
		menu.add(orbitItem);

		// Walk mode View button
		walkItem = new JRadioButtonMenuItem("Walk Mode", getIcon("icons/walk.png"));
		walkItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
		walkItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().setNavigationMode(ViewController.NavigationMode.WALK, null);
			}
		});
		group.add(walkItem);
		walkItem.setSelected(Kernel.getViewController().getNavigationMode() == ViewController.NavigationMode.WALK);
		menu.add(walkItem);
		menu.addSeparator();

		// Grid View button
		gridItem = new JCheckBoxMenuItem("Grid", getIcon("icons/grid.png"));
		gridItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
		gridItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Writes the negation of the controller's current grid flag; the checkbox then
				// gets its final state from gridVisibilityChanged. The origin, edge and
				// transparency items below follow the same pattern.
				Kernel.getViewController().setGridEnabled(!Kernel.getViewController().isGridEnabled(), null);
			}
		});
		gridItem.setSelected(Kernel.getViewController().isGridEnabled());
		menu.add(gridItem);

		// Show XYZ-Origin View button
		coordSysItem = new JCheckBoxMenuItem("Origin", getIcon("icons/coord.png"));
		coordSysItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
		coordSysItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().setOriginEnabled(!Kernel.getViewController().isOriginEnabled(), null);

			}
		});
		coordSysItem.setSelected(Kernel.getViewController().isOriginEnabled());
		menu.add(coordSysItem);
		menu.addSeparator();

		// Edge View (Wireframe) View button
		edgeViewItem = new JCheckBoxMenuItem("Edges", getIcon("icons/wiredFrame.png"));
		edgeViewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		edgeViewItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().setEdgeViewEnabled(!Kernel.getViewController().isEdgeViewEnabled(), null);
			}
		});
		edgeViewItem.setSelected(Kernel.getViewController().isEdgeViewEnabled());
		menu.add(edgeViewItem);

		// Transparent View button
		transViewItem = new JCheckBoxMenuItem("Transparent View", getIcon("icons/solid_trans.png"));
		transViewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK));
		transViewItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().setTransparentViewEnabled(!Kernel.getViewController().isTransparentViewEnabled(), null);
			}
		});
		transViewItem.setSelected(Kernel.getViewController().isTransparentViewEnabled());
		menu.add(transViewItem);
		menu.addSeparator();

		// Show Storey Dialog button
		storeyTransItem = new JMenuItem("Storey Shifting", getIcon("icons/storey_trans.png"));
		// F9 with no modifier opens the storey dialog through the viewer panel.
		storeyTransItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
		storeyTransItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				viewerPanel.showStoreyTranslationDialog();
			}
		});
		menu.add(storeyTransItem);
	}

	protected void createSelectionMenu() {
		// Create menu 'Selection'
		JMenu menu = new JMenu("Selection");
		add(menu);

		// Box-Selection-Mode button
		selectionItem = new JCheckBoxMenuItem("Selection Box Mode", getIcon("icons/selectElement.png"));
		selectionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		selectionItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Clicking when the mode is not SELECT switches to SELECT. Clicking while already
				// in SELECT calls setPreviousNavigationMode, leaving the choice of the mode to
				// return to with the controller.
				if (Kernel.getViewController().getNavigationMode() != ViewController.NavigationMode.SELECT) {
					Kernel.getViewController().setNavigationMode(ViewController.NavigationMode.SELECT, null);
				} else {
					Kernel.getViewController().setPreviousNavigationMode(null);
				}
			}
		});
		selectionItem.setSelected(Kernel.getViewController().getNavigationMode() == ViewController.NavigationMode.SELECT);
		menu.add(selectionItem);
		menu.addSeparator();

		// Clear all selected objects button
		JMenuItem clearMenuItem = new JMenuItem("Clear Selection", getIcon("icons/unselect.png"));
		// Ctrl+Delete clears the selection, while plain Delete on the hide item below hides the
		// selected objects, and Insert shows them.
		clearMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK));
		clearMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().setAllObjectsSelected(false);
			}
		});
		menu.add(clearMenuItem);

		// Invert-Selection button
		JMenuItem invertMenuItem = new JMenuItem("Invert Selection", getIcon("icons/invertselection.png"));
		invertMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
		invertMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().invertSelection();
			}
		});
		menu.add(invertMenuItem);

		// Show selected objects button
		JMenuItem showItem = new JMenuItem("Show Selected Objects", getIcon("icons/visible.png"));
		showItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
		showItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().setSelectedObjectsVisible(true);
			}
		});
		menu.add(showItem);

		// Hide selected objects button
		JMenuItem hideItem = new JMenuItem("Hide Selected Objects", getIcon("icons/unvisible.png"));
		hideItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		hideItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				Kernel.getViewController().setSelectedObjectsVisible(false);
			}
		});
		menu.add(hideItem);
		menu.addSeparator();

		// Reset view settings button
		JMenuItem resetMenuItem = new JMenuItem("Reset View Settings", getIcon("icons/initialView_small.png"));
		resetMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
		resetMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Reset runs in this order: deselect everything, make everything visible, undo
				// storey translation, then reset the view itself.
				Kernel.getViewController().setAllObjectsSelected(false);
				Kernel.getViewController().setAllObjectsVisible(true);
				StoreyTranslationController.getInstance().resetStoreyTranslation(null);
				Kernel.getViewController().resetView(null);
			}
		});
		menu.add(resetMenuItem);
	}

	protected void createHelpMenu() {
		// Create menu HELP
		JMenu menu = new JMenu("Help");
		add(menu);

		// Project homepage button
		JMenuItem homepageMenuItem = new JMenuItem("Kestrel Viewer Homepage", getIcon("icons/app_icon_32.png"));
		homepageMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Hands a fixed address to the application controller, which opens it in the
				// default browser.
				Kernel.getApplicationController().openWebSiteInDefaultBrowser("http://www.kestrel-viewer.example");
			}
		});
		menu.add(homepageMenuItem);

		// System Info button
		JMenuItem sysInfoItem = new JMenuItem("System Info ", getIcon("icons/sysinfo.png"));
		sysInfoItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				viewerPanel.showSysInfoDialog();
			}
		});
		menu.add(sysInfoItem);

		// About button
		JMenuItem aboutMenuItem = new JMenuItem("About " + Kernel.getApplicationInfo().getProgramTitle(), getIcon("icons/info2.png"));
		// The label takes the program title from the application info once, at construction time.
		aboutMenuItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				viewerPanel.openAboutProgramDialog();
			}
		});
		menu.add(aboutMenuItem);
	}

	/**
	 * Overrides only the callbacks it needs from the adapter and copies each reported state onto
	 * the matching menu item. JMenuItem.setSelected fires no ActionEvent, so these updates do not
	 * re-run the toggle handlers and cause no feedback loop.
	 */
	final class ViewSyncListener extends ViewControllerAdapter {
		// The menu bar whose items are kept in sync
		private IfcMenuBar menuBar = IfcMenuBar.this;

		/**
		 * Each item is set selected only when the reported mode equals its own mode; for example,
		 * SELECT selects selectionItem and asks orbit and walk to be unselected.
		 */
		public final void navigationModeChanged(ViewController.NavigationMode navigationMode) {
			menuBar.orbitItem.setSelected(navigationMode == ViewController.NavigationMode.ORBIT);
			menuBar.walkItem.setSelected(navigationMode == ViewController.NavigationMode.WALK);
			menuBar.selectionItem.setSelected(navigationMode == ViewController.NavigationMode.SELECT);
		}

		/**
		 * Keeps the grid checkbox equal to the visibility the controller reports, including
		 * changes made outside this menu.
		 */
		public final void gridVisibilityChanged(boolean visible) {
			menuBar.gridItem.setSelected(visible);
		}

		/**
		 * Keeps the edge checkbox equal to the edge view state the controller reports.
		 */
		public final void edgeViewStateChanged(boolean enabled) {
			menuBar.edgeViewItem.setSelected(enabled);
		}

		/**
		 * Keeps the transparency checkbox equal to the transparent view state the controller
		 * reports.
		 */
		public final void transparentViewStateChanged(boolean enabled) {
			menuBar.transViewItem.setSelected(enabled);
		}

		/**
		 * Keeps the origin checkbox equal to the visibility of the coordinate system that the
		 * controller reports.
		 */
		public final void coordSystemVisibilityChanged(boolean visible) {
			menuBar.coordSysItem.setSelected(visible);
		}
	}
}
