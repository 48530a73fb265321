package com.welvorix.gui.core.dockable;

import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Wraps any AWT component so the docking framework can place it; the component is held as given
 * and returned unchanged.
 */
public class DockableComponent implements Dockable {

	private Component component;
	/** The dockKey used by the dockingPanel */
	private DockKey dockKey;

	/**
	 * Constructor
	 * 
	 * @param component
	 *            the java component, that should be docked
	 * @param title
	 *            the displayed title, also used as internal ID !
	 */
	public DockableComponent(final Component component, final String title) {
		this(component, title, null, null);
	}

	/**
	 * Constructor
	 * 
	 * @param component
	 *            the java component, that should be docked
	 * @param title
	 *            the displayed title, also used as internal ID !
	 * @param tooltip
	 *            a tooltip shown, if the user hovers the mouse over the dock tab
	 */
	public DockableComponent(final Component component, final String title, final String tooltip) {
		this(component, title, tooltip, null);
	}

	/**
	 * Constructor
	 * 
	 * @param component
	 *            the java component, that should be docked
	 * @param title
	 *            the displayed title, also used as internal ID !
	 * @param tooltip
	 *            a tooltip shown, if the user hovers the mouse over the dock tab
	 * @param icon
	 *            an icon shown on the dock tab
	 */
	public DockableComponent(final Component component, final String title, final String tooltip, final Icon icon) {
		this.component = component;
		// The title is passed as both the key and the displayed name, so titles must be unique
		// among docked components.
		dockKey = new DockKey(title, title, tooltip, icon);
		// Panels can be floated into their own window but offer no close button, so the user
		// cannot remove them from the layout.
		dockKey.setFloatEnabled(true);
		dockKey.setCloseEnabled(false);
	}

	public Component getComponent() {
		return component;
	}

	@Override
	public DockKey getDockKey() {
		return dockKey;
	}
}
