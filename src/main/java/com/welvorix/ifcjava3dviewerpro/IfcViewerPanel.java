/*
 * Builds the main viewer panel: a docking desktop that holds the 3D view and the IFC views around
 * it, plus a status bar that reports geometry errors raised while scenes are built. The
 * constructor registers listeners with the loader, load manager, application controller and model
 * root, and these feed two pieces of shared state: the error map and the lazily created progress
 * dialog. StepErrorListener adds entries to the error map, the model-root listener drops entries
 * when their model is removed, and both then call resetStatusBar to redraw the warning. The status
 * bar mouse handler reads the same map to decide whether clicks open the error report.
 */
package com.welvorix.ifcjava3dviewerpro;

import com.welvorix.gui.bcf.views.commentview.CommentsView;
import com.welvorix.gui.core.controller.ApplicationControllerListener;
import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.dockable.DockableComponent;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;
import com.welvorix.gui.core.util.filefilter.JpgFileFilter;
import com.welvorix.gui.core.util.filefilter.PngFileFilter;
import com.welvorix.gui.core.views.stepfileview.StepFileView;
import com.welvorix.gui.core.views.sysinfoview.SysInfoViewDialog;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.gui.ifc.views.layerview.LayerDialog;
import com.welvorix.gui.ifc.views.modelexplorer.IfcModelExplorer;
import com.welvorix.gui.ifc.views.propertiesview.PropertiesView;
import com.welvorix.gui.ifc.views.quantitiesview.QuantitiesView;
import com.welvorix.gui.ifc.views.spatialview.IfcSpatialStructureView;
import com.welvorix.gui.ifc.views.storeytranslation.StoreyTranslationDialog;
import com.welvorix.gui.ifc.views.typeview.IfcTypeView;
import com.welvorix.gui.ifc.views.view3d.j3d.ModelViewer;
import com.welvorix.gui.util.dialogs.IfcLoaderErrorReportDialog;
import com.welvorix.gui.util.dialogs.ProgressDialog;
import com.welvorix.ifctoolbox.ifc.IfcSpace;
import com.welvorix.j3d.loaders.Scene;
import com.welvorix.loader3d.core.StepLoaderErrorListener;
import com.welvorix.loader3d.ifc.AppearanceLoader;
import com.welvorix.loader3d.ifc.IfcLoader;
import com.welvorix.step.core.ClassInterface;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;
import com.vlsolutions.swing.docking.DockingPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class IfcViewerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Maps each captured exception to the STEP object whose geometry failed; several exceptions
	 * may point at the same object, so the number of keys can exceed the number of failed objects.
	 */
	private HashMap<Throwable, ClassInterface> errors;

	private DockingDesktop dockingDesktop;

	private ModelViewer modelViewer;
	private IfcSpatialStructureView spatialStructureView;
	private IfcTypeView typeView;
	private IfcModelExplorer modelExplorer;
	private StepFileView stepFileView;
	private CommentsView commentsView;
	private QuantitiesView quantitiesView;
	private PropertiesView propertiesView;

	private StatusBarMouseHandler statusBarMouseHandler;

	private JToolBar statusBar;
	private JLabel statusText;
	private JLabel statusIconLabel;
	private ImageIcon warningIcon;
	private ImageIcon emptyIcon;

	/**
	 * Package-private and created on the first load event by LoadProgressListener; until then
	 * ProgressListener drops progress updates.
	 */
	ProgressDialog progressDialog;

	private StoreyTranslationDialog storeyTranslationDialog;

	private SysInfoViewDialog sysInfoDialog;

	private LayerDialog layerDialog;

	private DockableComponent view3dDockable;

	private DockableComponent spatialStructureDockable;

	private DockableComponent typesDockable;

	private DockableComponent modelExplorerDockable;

	private DockableComponent commentsDockable;

	private DockableComponent stepFileDockable;

	private DockableComponent quantitiesDockable;

	private DockableComponent propertiesDockable;

	public IfcViewerPanel(ApplicationInfo applicationInfo, Frame mainFrame) {

		// The application info and main frame are stored in the kernel before any view is built,
		// so views and dialogs that read them from the kernel find them set.
		Kernel.setApplicationInfo(applicationInfo);

		Kernel.getApplicationController().setMainFrame(mainFrame);

		setLayout(new BorderLayout());

		errors = new HashMap<Throwable, ClassInterface>();

		// Create a new viewer desktop
		dockingDesktop = new DockingDesktop();

		// -----------------------------------------------------------------
		// Create view directory path
		// -----------------------------------------------------------------

		String viewerSettingsPath = System.getProperty("user.home") + File.separator + ".ifctp-ifcviewer" + File.separator;

		// The path ends with a separator, so callers can append a file name directly, e.g. the
		// user home plus the hidden settings folder plus "settings.xml".
		Kernel.getApplicationController().setViewerDirectoryPath(viewerSettingsPath);

		// -----------------------------------------------------------------
		// Initialize static objects
		// -----------------------------------------------------------------

		// Create the main 3D view and other views
		modelViewer = new ModelViewer(false);
		spatialStructureView = new IfcSpatialStructureView();
		typeView = new IfcTypeView();
		modelExplorer = new IfcModelExplorer();
		stepFileView = new StepFileView();
		commentsView = new CommentsView();
		quantitiesView = new QuantitiesView();
		propertiesView = new PropertiesView();

		// --------------------------------------------------------------------------------------
		// Create and add the docking desktop with the 3D view and the other
		// views to this panel
		// Use heavy-weight components only
		// --------------------------------------------------------------------------------------

		DockingPreferences.initHeavyWeightUsage();
		// Heavy-weight usage is switched on before the desktop is added and before any dockable is
		// placed, so the setting is in force when the layout is built.
		add(dockingDesktop, BorderLayout.CENTER);

		// Create the main 3D view Dockable

		view3dDockable = new DockableComponent(modelViewer, "3D View");
		// Resize weight 1 makes the 3D view take up the space gained or lost when the window is
		// resized, while the side and bottom views keep their fractions.
		view3dDockable.getDockKey().setResizeWeight(1);
		dockingDesktop.addDockable(view3dDockable);

		// Create main IFC views on left side

		spatialStructureDockable = new DockableComponent(spatialStructureView, "IFC Spatial Structure");
		typesDockable = new DockableComponent(typeView, "IFC Types");
		// Order matters: each split uses an existing dockable as its anchor, so the 3D view must
		// be on the desktop before the left split, and the spatial view before the left-bottom
		// split.
		dockingDesktop.split(
				view3dDockable,
				spatialStructureDockable, DockingConstants.SPLIT_LEFT);
		dockingDesktop.createTab(spatialStructureDockable, typesDockable, 1);
		// Fractions are of the available width or height: the left column gets 0.3 of the width,
		// and the explorer gets half of that column's height.
		dockingDesktop.setDockableWidth(spatialStructureDockable, 0.3);

		// Create the model explorer and the comment view on left-bottom side

		modelExplorerDockable = new DockableComponent(modelExplorer, "IFC Model Explorer");
		commentsDockable = new DockableComponent(commentsView, "Comments");
		dockingDesktop.split(
				spatialStructureDockable,
				modelExplorerDockable,
				DockingConstants.SPLIT_BOTTOM);
		dockingDesktop.createTab(modelExplorerDockable, commentsDockable, 1);
		dockingDesktop.setDockableHeight(modelExplorerDockable, 0.5);

		// Create the STEP view at bottom middle side
		stepFileDockable = new DockableComponent(stepFileView, "STEP File View");
		quantitiesDockable = new DockableComponent(quantitiesView, "Quantities");
		propertiesDockable = new DockableComponent(propertiesView, "Properties");
		// The second split of the 3D view places the STEP view under the 3D view only, leaving the
		// left column at full height.
		dockingDesktop.split(
				view3dDockable,
				stepFileDockable,
				DockingConstants.SPLIT_BOTTOM);
		dockingDesktop.createTab(stepFileDockable, quantitiesDockable, 3);
		dockingDesktop.createTab(stepFileDockable, propertiesDockable, 4);
		dockingDesktop.setDockableHeight(stepFileDockable, 0.3);

		// Must run after every dockable has been added, because it only visits dockables the
		// desktop already holds.
		disableDockableClose();

		// Create the status bar

		URL iconURL = Thread.currentThread().getContextClassLoader().getResource("icons/warning.png");
		ImageIcon originalIcon = new ImageIcon(iconURL);
		// Scaled to 13 by 13 pixels so the icon fits inside the 20-pixel-high status bar.
		warningIcon = new ImageIcon(originalIcon.getImage().getScaledInstance(13, 13, Image.SCALE_SMOOTH));
		emptyIcon = new ImageIcon();

		// A single space rather than an empty string keeps the label's height, so the bar does not
		// collapse when there is no message.
		statusText = new JLabel(" ");
		statusText.setVerticalTextPosition(SwingConstants.BOTTOM);
		statusIconLabel = new JLabel(emptyIcon);
		statusIconLabel.setBorder(BorderFactory.createEmptyBorder());
		statusBar = new JToolBar();
		statusBar.setFloatable(false);
		statusBar.setPreferredSize(new Dimension(0, 20));
		statusBar.add(new JLabel("  "));
		statusBar.add(statusIconLabel);
		statusBar.add(new JLabel("  "));
		statusBar.add(statusText);
		statusBarMouseHandler = new StatusBarMouseHandler();
		// The listener sits on the whole tool bar, so a click anywhere on the bar, not just on the
		// text, can open the error report.
		statusBar.addMouseListener(statusBarMouseHandler);
		add(statusBar, BorderLayout.SOUTH);

		// Set the drop target

		setDropTarget(new DropTarget(this, new DropTargetAdapter() {

			@SuppressWarnings("unchecked")
			@Override
			public void drop(DropTargetDropEvent evt) {

				DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;

				if (!evt.isDataFlavorSupported(fileFlavor)) {
					return;
				}

				// The drop is accepted before the file list is checked, so a drop of zero or
				// several files is taken and then ignored without a message.
				evt.acceptDrop(evt.getDropAction());
				try {
					List<File> files = (List<File>) evt.getTransferable().getTransferData(fileFlavor);
					// Only a single file is loaded; dropping two files at once does nothing.
					if (files.isEmpty() || files.size() > 1) {
						return;
					}
					IfcLoadManager.getInstance().loadFile(files.get(0), false);
				} catch (Exception e) {
					// Any failure reading the transferable or starting the load is shown as one
					// error dialog, and the drop handler never rethrows.
					Kernel.getApplicationController().showErrorMessage("The dragged file could not be loaded!", e);
				}
			}
		}));

		// -----------------------------------------------------------------
		// Initialize IFC loader and 3D viewer
		// -----------------------------------------------------------------

		AppearanceLoader.setStandardColor(IfcSpace.class, new Color(164, 244, 111));

		// Errors that occur during 3D scene construction are captured and
		// shown in the status bar

		IfcLoader.addErrorListener(new StepErrorListener());

		// Set once here, before any file can be loaded, so every later load runs with it in force.
		IfcLoader.CATCH_CSG_ERRORS = true;

		// Show the origin in the 3D view at start of the program

		Kernel.getViewController().setOriginEnabled(true, null);

		// -----------------------------------------------------------------
		// Add listeners to catch progress updates
		// -----------------------------------------------------------------

		Kernel.getApplicationController().addListener(new ProgressListener());
		IfcLoadManager.getInstance().addListener(new LoadProgressListener());

		// --------------------------------------------------------------------
		// Add a listener to the application model
		// --------------------------------------------------------------------

		Kernel.getApplicationModelRoot().addListener(new ApplicationModelRootListener() {

			@Override
			public void nodesAdded(Collection<ApplicationModelNode> objects) {
			}

			@Override
			public void nodesRemoved(Collection<ApplicationModelNode> nodes) {

				// Exceptions to drop are collected first and removed afterwards, because removing
				// from the map while iterating its key set would throw a
				// ConcurrentModificationException.
				HashSet<Throwable> removedThrowable = new HashSet<Throwable>();

				for (ApplicationModelNode node : nodes) {
					for (Throwable t : errors.keySet()) {
						ClassInterface ifcObject = errors.get(t);
						// An error is dropped when any removed node's STEP model contains its
						// object. With two removed nodes, errors from either model are cleared in
						// one pass.
						if (node.getStepModel().containsObject(ifcObject)) {
							removedThrowable.add(t);
						}
					}
				}

				for (Throwable t : removedThrowable) {
					errors.remove(t);
				}

				// Called even if nothing was removed, so the status bar always reflects the
				// current map after a model is removed.
				resetStatusBar();
			}
		});
	}

	private void disableDockableClose() {

		// Visits each dockable the desktop holds and turns off its close button, so none of the
		// views can be closed away.
		for (DockableState dockableState : dockingDesktop.getDockables()) {
			dockableState.getDockable().getDockKey().setCloseEnabled(false);
		}
	}

	/**
	 * Save a snapshot of the 3D view.
	 */
	public void saveSnapshot() {

		try {
			// In restricted access mode the controller writes the snapshot and no file dialog is
			// shown.
			if (Kernel.getApplicationController().isRestrictedAccessMode()) {
				Kernel.getApplicationController().saveSnapshot();
			} else {
				List<FileFilter> fileFilters = new ArrayList<FileFilter>();
				JpgFileFilter jpgFileFilter = new JpgFileFilter();
				fileFilters.add(jpgFileFilter);
				fileFilters.add(new PngFileFilter());

				File outFile = Kernel.getApplicationController().openSaveFileDialog(null, fileFilters);
				// A null file means the user cancelled the dialog, and nothing is written.
				if (outFile == null) {
					return;
				}

				// Get file and export

				BufferedImage img = modelViewer.getWidget3d().createSnapshot();
				OutputStream out = new FileOutputStream(outFile);
				String writeImageFormat = "png";

				// The format follows the chosen file, not the selected filter: "plan.jpg" is
				// written as JPEG, while "plan.png" or any name the JPEG filter rejects is written
				// as PNG.
				if (jpgFileFilter.accept(outFile)) {
					writeImageFormat = "jpg";
				}

				try {
					ImageIO.write(img, writeImageFormat, out);
				} finally {
					// The stream is closed in the finally block, so a failed write does not leave
					// the file open; the error then reaches the outer catch and is shown to the
					// user.
					out.close();
				}
			}
		} catch (Exception e1) {
			// Covers dialog, snapshot and I/O failures alike, so saving never throws to the
			// caller.
			Kernel.getApplicationController().showErrorMessage("Error while saving snapshot!", e1);
		}
	}

	public void showStoreyTranslationDialog() {

		// The dialog is created once and then reused. It is placed at the 3D widget's top-left
		// corner only on creation, so later calls show it wherever it was last left.
		if (storeyTranslationDialog == null) {
			storeyTranslationDialog = new StoreyTranslationDialog();
			// getLocationOnScreen throws if the widget is not showing on screen, so this needs the
			// main window to be visible.
			Point locationOnScreen = modelViewer.getWidget3d().getLocationOnScreen();
			storeyTranslationDialog.setLocation(locationOnScreen.x, locationOnScreen.y);
		}

		storeyTranslationDialog.setVisible(true);
	}

	public void showSysInfoDialog() {

		// Same lazy creation as the storey dialog: built and positioned on the first call, then
		// only shown again.
		if (sysInfoDialog == null) {
			sysInfoDialog = new SysInfoViewDialog();
			Point locationOnScreen = modelViewer.getWidget3d().getLocationOnScreen();
			sysInfoDialog.setLocation(locationOnScreen.x, locationOnScreen.y);
		}

		sysInfoDialog.setVisible(true);
	}

	public void showLayersDialog() {

		// Same lazy creation: the layers dialog is positioned only when it is first built.
		if (layerDialog == null) {
			layerDialog = new LayerDialog();
			Point locationOnScreen = modelViewer.getWidget3d().getLocationOnScreen();
			layerDialog.setLocation(locationOnScreen.x, locationOnScreen.y);
		}

		layerDialog.setVisible(true);
	}

	/**
	 * Opens the about program dialog.
	 */
	public void openAboutProgramDialog() {

		URL iconURL = Thread.currentThread().getContextClassLoader().getResource("icons/app_icon_128.png");
		ImageIcon icon = new ImageIcon(iconURL);

		final JLabel vendorLinkLabel = new JLabel("www.ifcviewer.example");
		vendorLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		vendorLinkLabel.setForeground(Color.BLUE);
		vendorLinkLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				// A single left click opens the site in the default browser; double clicks and
				// other buttons are ignored.
				if (evt.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(evt)) {
					Kernel.getApplicationController().openWebSiteInDefaultBrowser("http://www.ifcviewer.example");
				}

			}
		});

		final JLabel mailLinkLabel = new JLabel("info@vendor.example");
		mailLinkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
		mailLinkLabel.setForeground(Color.BLUE);
		mailLinkLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				// A single left click opens a new mail in the default mail program.
				if (evt.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(evt)) {
					Kernel.getApplicationController().writeMailInDefaultMailProgram("info@vendor.example");
				}

			}
		});

		// JOptionPane shows each array element on its own row: strings as text and the two labels
		// as clickable components. The trailing spaces after the title widen the dialog.
		Object[] message = new Object[] { Kernel.getApplicationInfo().getProgramVendor() + " - "
				+ Kernel.getApplicationInfo().getProgramTitle() + "                ",
				"Version " + Kernel.getApplicationInfo().getProgramVersion() + " of "
						+ Kernel.getApplicationInfo().getProgramDate(),
				" ",
				"Contact:",
				vendorLinkLabel,
				mailLinkLabel,
				" ",
				"This program uses the following open source libraries: ",
				" - VLDocking from Alex Example - http://code.google.com/p/vldocking",
				" "
		};

		JOptionPane.showMessageDialog(Kernel.getApplicationController().getMainFrame(), message, "About "
				+ Kernel.getApplicationInfo().getProgramTitle(), JOptionPane.INFORMATION_MESSAGE, icon);
	}

	/**
	 * Resets status bar.
	 */
	public void resetStatusBar() {

		// Check errors

		if (!errors.isEmpty()) {
			// Worked case: three exceptions on two distinct objects give "3 internal errors" and
			// "2 IFC-Objects"; a single exception drops the plural "s".
			int nError = errors.size();
			int countFailedIfcObjects = 0;

			HashSet<ClassInterface> failedIfcObjects = new HashSet<ClassInterface>();

			for (Throwable t : errors.keySet()) {
				// The set removes duplicate objects, so an object with several exceptions counts
				// once.
				failedIfcObjects.add(errors.get(t));
			}

			countFailedIfcObjects = failedIfcObjects.size();

			setStatusBarText("Warning: " + nError + " internal error" + (nError != 1 ? "s" : "") +
					" occured while interpreting IFC-Object's geometries. "
					+ countFailedIfcObjects
					+ " IFC-Objects cannot be illustrated accurately in 3D-View. Click here for more information...");
			setStatusBarIcon(warningIcon);
		} else {
			// With an empty map the bar is reset to a blank line and an empty icon, which also
			// clears any warning left from a removed model.
			setStatusBarText(" ");
			setStatusBarIcon(emptyIcon);
		}
	}

	/**
	 * Set status bar icon.
	 */
	public void setStatusBarIcon(ImageIcon icon) {

		statusIconLabel.setIcon(icon);
	}

	/**
	 * Set status bar text.
	 */
	public void setStatusBarText(String text) {

		statusText.setText(text);
	}

	/**
	 * Set status text and icon.
	 */
	public void setStatusBarTextAndIcon(String text, ImageIcon icon) {

		setStatusBarText(text);

		// A null icon is replaced by the empty icon, so the label always holds an icon object.
		if (icon == null) {
			setStatusBarIcon(emptyIcon);
		} else {
			setStatusBarIcon(icon);
		}
	}

	/**
	 * Application listener to update the progress bar.
	 * 
	 */
	final class ProgressListener implements ApplicationControllerListener {

		@Override
		public void progressBarUpdated(int percentage, String statusBarText) {
			// Progress arriving before the first load event, when no dialog exists yet, is
			// dropped.
			if (progressDialog != null) {
				progressDialog.updateProgressBar(percentage, statusBarText);
			}
		}

		@Override
		public void programClosing() {
		}

		@Override
		public void saveSnapshot() {
		}

		@Override
		public void willClearModels() {
		}

		@Override
		public void loadScene(Scene newScene) {
		}

		@Override
		public void selectionColorChanged(Color newSelectionColor) {

		}
	}

	// --------------------------------------------------------------------------------------
	// Captured STEP error instances occurs during loading the scene
	// --------------------------------------------------------------------------------------

	final class StepErrorListener implements StepLoaderErrorListener {

		@Override
		public void errorHappened(ClassInterface stepObject, Throwable exception) {
			// The exception instance is the key, so reporting the same exception again replaces
			// its object instead of adding a second entry.
			errors.put(exception, stepObject);
			// The status bar is redrawn after every single error, so the counts grow as the scene
			// is built.
			resetStatusBar();
		}
	}

	// --------------------------------------------------------------------------------------
	// Progress dialog
	// --------------------------------------------------------------------------------------

	final class LoadProgressListener implements LoadManagerListener {

		@Override
		public void willLoadFile(Object fileObject) {

			// The dialog is created on the first load event and reused for every later load.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog();
			}

			// Only the show path centres the dialog over the 3D widget. The hide paths never
			// reposition it.
			Kernel.getApplicationController().centerDialogOnComponent(progressDialog, modelViewer.getWidget3d());

			// Showing is deferred to the event dispatch thread, so this is safe to call from a
			// loader thread; the centring above still runs on the calling thread.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					progressDialog.setVisible(true);
				}
			});
		}

		@Override
		public void fileLoaded(Object fileObject) {

			// Creating the dialog here as well means the deferred hide never finds a null field,
			// even if no start event was seen.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog();
			}

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					progressDialog.setVisible(false);
				}
			});
		}

		@Override
		public void loadFailed(Object fileObject, Throwable exception) {

			// A failed load hides the dialog the same way a finished load does; reporting the
			// failure is left to other listeners.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog();
			}

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					progressDialog.setVisible(false);
				}
			});
		}
	}

	final class StatusBarMouseHandler extends MouseAdapter {

		private Cursor handCursor;
		private Cursor defaultCursor;

		public StatusBarMouseHandler() {
			handCursor = new Cursor(Cursor.HAND_CURSOR);
			defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		}

		@Override
		public void mouseEntered(MouseEvent evt) {
			// The hand cursor appears only while errors exist, signalling that the bar can be
			// clicked.
			if (errors.size() > 0) {
				statusBar.setCursor(handCursor);
			}
		}

		@Override
		public void mouseExited(MouseEvent evt) {
			if (errors.size() > 0) {
				statusBar.setCursor(defaultCursor);
			}
		}

		@Override
		public void mouseClicked(MouseEvent evt) {
			// Only a left click with at least one captured error opens the report. The dialog
			// receives the live error map, not a copy.
			if (SwingUtilities.isLeftMouseButton(evt) && errors.size() > 0) {
				JDialog errorReportDialog = new IfcLoaderErrorReportDialog(
						Kernel.getApplicationController().getMainFrame(),
						errors);
				Kernel.getApplicationController().centerDialogOnMainFrame(errorReportDialog);
				errorReportDialog.setVisible(true);
			}
		}
	}
}
