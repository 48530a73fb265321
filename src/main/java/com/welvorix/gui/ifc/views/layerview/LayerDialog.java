/*
 * Shows each presentation layer assignment of each loaded model as a check box. Showing the dialog
 * rebuilds the boxes, and ticking or clearing one sets the visibility of all objects the layer
 * reaches in a single call to that model's visibility model. A layer reaches an object when its
 * assigned items include one of the object's representations or any item inside those
 * representations.
 */
package com.welvorix.gui.ifc.views.layerview;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.step.core.ClassInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The presentation layers of the loaded files, a check box each that shows or hides its objects.
 */
public class LayerDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPanel layerPanel = new JPanel();

	public LayerDialog() {
		// The false argument makes the dialog modeless, so the main window stays usable while it
		// is open.
		super(Kernel.getApplicationController().getMainFrame(), "Layers", false);
		layerPanel.setLayout(new BoxLayout(layerPanel, BoxLayout.Y_AXIS));
		add(new JScrollPane(layerPanel));
	}

	/** The layers are read again each time the dialog is shown. */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Old boxes are dropped before rebuilding so layers of removed models vanish and each
			// layer appears once.
			layerPanel.removeAll();
			for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
				for (ClassInterface layer : node.getStepModel().getObjectsByType("IFCPRESENTATIONLAYERASSIGNMENT")) {
					addLayer(node, layer);
				}
			}
			pack();
		}
		super.setVisible(visible);
	}

	private void addLayer(final ApplicationModelNode node, ClassInterface layer) {
		List<Object> items = layer.getList(2);
		final List<CadObject> layerObjects = new ArrayList<CadObject>();
		// The box starts checked when at least one of the layer's objects is visible.
		boolean visible = false;
		for (CadObject cadObject : node.getCadObjectModel().getCadObjects()) {
			// Attribute 6 of the object's entity is read as its shape; that shape's list at index
			// 2 holds representations, each listing its items at index 3.
			ClassInterface shape = cadObject.getEntity().getEntity(6);
			for (Object representation : shape.getList(2)) {
				List<Object> representationItems = ((ClassInterface) representation).getList(3);
				if (items.contains(representation) || !Collections.disjoint(items, representationItems)) {
					layerObjects.add(cadObject);
					visible |= node.getVisibilityModel().isVisible(cadObject);
					// break keeps an object from being added twice when several of its
					// representations match.
					break;
				}
			}
		}
		final JCheckBox checkBox = new JCheckBox(node.getModelName() + ": " + layer.getAttribute(0), visible);
		checkBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The object list is fixed when the box is built; objects loaded later are not
				// covered until the dialog is shown again.
				node.getVisibilityModel().setVisible(layerObjects, checkBox.isSelected(), LayerDialog.this);
			}
		});
		layerPanel.add(checkBox);
	}
}
