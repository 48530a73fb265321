package com.welvorix.gui.core.views.view3d;

import java.awt.Insets;

import javax.swing.JToolBar;

/**
 * The toolbar above the 3D view.
 */
public class ModelViewerToolbar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/** The margin of the toolbar's buttons. */
	public static Insets buttonInsets = new Insets(2, 2, 2, 2);

	public ModelViewerToolbar() {
		setFloatable(false);
	}
}
