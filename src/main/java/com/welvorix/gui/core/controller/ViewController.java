/*
 * Holds the 3D view's navigation mode and display toggles and tells registered listeners about
 * their changes, as well as about selection, scene and reset events. The bulk operations go
 * through every loaded model node and change its selection or visibility model. Those models then
 * call back into this controller to fire selectionChanged or sceneChanged, so one bulk call can
 * give one event per node.
 */
package com.welvorix.gui.core.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.step.core.ClassInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of the 3D view and the operations over all loaded models. Setters fire only on a change.
 */
public class ViewController {

	public enum NavigationMode {
		ORBIT, WALK, SELECT
	}

	private final List<ViewControllerListener> listeners = new CopyOnWriteArrayList<ViewControllerListener>();
	private NavigationMode navigationMode = NavigationMode.ORBIT;
	/**
	 * The last mode other than SELECT, so leaving SELECT can return to orbiting or walking.
	 */
	private NavigationMode previousNavigationMode = NavigationMode.ORBIT;
	private boolean gridEnabled;
	private boolean originEnabled;
	private boolean edgeViewEnabled;
	private boolean transparentViewEnabled;

	public void addListener(ViewControllerListener listener) {
		listeners.add(listener);
	}

	public NavigationMode getNavigationMode() {
		return navigationMode;
	}

	public void setNavigationMode(NavigationMode mode, Object source) {
		// Calls that ask for the current mode return early, so listeners only hear about real
		// changes.
		if (mode == navigationMode) {
			return;
		}
		// Trace: going from ORBIT to WALK stores ORBIT, going from WALK to SELECT stores WALK,
		// then going from SELECT to ORBIT keeps WALK because the mode being left is SELECT.
		if (navigationMode != NavigationMode.SELECT) {
			previousNavigationMode = navigationMode;
		}
		navigationMode = mode;
		for (ViewControllerListener listener : listeners) {
			listener.navigationModeChanged(mode);
		}
	}

	/** Goes back to the navigation mode used before SELECT. */
	public void setPreviousNavigationMode(Object source) {
		// After WALK then SELECT this goes back to WALK; if the view is already in that mode,
		// nothing fires.
		setNavigationMode(previousNavigationMode, source);
	}

	public boolean isGridEnabled() {
		return gridEnabled;
	}

	public void setGridEnabled(boolean enabled, Object source) {
		// Like the other toggles, this fires only on a real change, so setting the same value
		// twice gives one event.
		if (gridEnabled != enabled) {
			gridEnabled = enabled;
			for (ViewControllerListener listener : listeners) {
				listener.gridVisibilityChanged(enabled);
			}
		}
	}

	public boolean isOriginEnabled() {
		return originEnabled;
	}

	public void setOriginEnabled(boolean enabled, Object source) {
		if (originEnabled != enabled) {
			originEnabled = enabled;
			for (ViewControllerListener listener : listeners) {
				listener.coordSystemVisibilityChanged(enabled);
			}
		}
	}

	public boolean isEdgeViewEnabled() {
		return edgeViewEnabled;
	}

	public void setEdgeViewEnabled(boolean enabled, Object source) {
		if (edgeViewEnabled != enabled) {
			edgeViewEnabled = enabled;
			for (ViewControllerListener listener : listeners) {
				listener.edgeViewStateChanged(enabled);
			}
		}
	}

	public boolean isTransparentViewEnabled() {
		return transparentViewEnabled;
	}

	public void setTransparentViewEnabled(boolean enabled, Object source) {
		if (transparentViewEnabled != enabled) {
			transparentViewEnabled = enabled;
			for (ViewControllerListener listener : listeners) {
				listener.transparentViewStateChanged(enabled);
			}
		}
	}

	public void fireSelectionChanged(Object source) {
		for (ViewControllerListener listener : listeners) {
			listener.selectionChanged(source);
		}
	}

	public void fireSceneChanged(Object source) {
		for (ViewControllerListener listener : listeners) {
			listener.sceneChanged(source);
		}
	}

	public void resetView(Object source) {
		for (ViewControllerListener listener : listeners) {
			listener.viewReset(source);
		}
	}

	public void setAllObjectsSelected(boolean selected) {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			// A null source names no view as the one that made the change, so every view that
			// follows the selection refreshes; setSelection adds the key set into its own set.
			node.getSelectionModel().setSelection(null,
					selected ? node.getCadObjectModel().getEntities() : new ArrayList<ClassInterface>());
		}
	}

	public void invertSelection() {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			// Example: entities A, B and C with B selected give A and C; working on a copy leaves
			// the model's own entity set untouched.
			List<ClassInterface> inverted = new ArrayList<ClassInterface>(node.getCadObjectModel().getEntities());
			inverted.removeAll(node.getSelectionModel().getSelectedObjects());
			node.getSelectionModel().setSelection(null, inverted);
		}
	}

	public void setSelectedObjectsVisible(boolean visible) {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			Collection<CadObject> selected = new ArrayList<CadObject>();
			for (ClassInterface entity : node.getSelectionModel().getSelectedObjects()) {
				// Selected entities without a 3D object are skipped, since a VisibilityModel
				// tracks CadObjects only.
				if (node.getCadObjectModel().getCadObject(entity) != null) {
					selected.add(node.getCadObjectModel().getCadObject(entity));
				}
			}
			// VisibilityModel fires sceneChanged only when its hidden set changes, so showing
			// objects that are already visible fires nothing.
			node.getVisibilityModel().setVisible(selected, visible, null);
		}
	}

	public void setAllObjectsVisible(boolean visible) {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			node.getVisibilityModel().setVisible(node.getCadObjectModel().getCadObjects(), visible, null);
		}
	}
}
