/*
 * Panel that places a toolbar above the drawing widget. The toolbar's folder button opens the load
 * dialog through the shared IfcLoadManager, replacing the loaded models, and a RecentLoadButton is
 * built from that same button. The Widget3d is created with the panel and handed out through
 * getWidget3d.
 */
package com.welvorix.gui.ifc.views.view3d.j3d;

import com.welvorix.gui.core.views.view3d.ModelViewerToolbar;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.gui.toolbar.RecentLoadButton;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The 3D view: a toolbar with the load button and the recent-files dropdown, above the drawing.
 */
public class ModelViewer extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Widget3d widget3d = new Widget3d();

	/**
	 * @param applet
	 *            kept for the callers; the view is the same either way
	 */
	public ModelViewer(boolean applet) {
		super(new BorderLayout());
		ModelViewerToolbar toolbar = new ModelViewerToolbar();
		// The icon is looked up on the classpath through the context class loader.
		ImageIcon folderIcon = new ImageIcon(Thread.currentThread().getContextClassLoader().getResource("icons/folder.png"));
		// Scaled to 20 by 20 pixels to fit the toolbar buttons.
		JButton loadButton = new JButton(new ImageIcon(folderIcon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH)));
		loadButton.setToolTipText("Load IFC File");
		loadButton.setMargin(ModelViewerToolbar.buttonInsets);
		loadButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				IfcLoadManager.getInstance().openLoadFileDialogAndStartLoading();
			}
		});
		toolbar.add(loadButton);
		toolbar.add(new RecentLoadButton(loadButton));
		add(toolbar, BorderLayout.NORTH);
		add(widget3d, BorderLayout.CENTER);
	}

	public Widget3d getWidget3d() {
		return widget3d;
	}
}
