/*
 * Modeless dialog whose slider, 0 to 200, drives StoreyTranslationController: each slider change
 * turns the position into a distance scaled by the current model height and applies it to every
 * storey. Listeners keep slider and controller in step: a scene change that leaves the distance at
 * 0 moves the slider to 0, removing models sets it to 0, and Reset zeroes both.
 */
package com.welvorix.gui.ifc.views.storeytranslation;

import com.welvorix.gui.core.controller.ViewControllerAdapter;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;
import com.welvorix.gui.ifc.controller.StoreyTranslationController;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the distance by which the storeys are shifted apart.
 */
public class StoreyTranslationDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** At its far end the slider lifts each storey by the height of the loaded models. */
	private final JSlider distanceSlider = new JSlider(0, 200, 0);

	public StoreyTranslationDialog() {
		super(Kernel.getApplicationController().getMainFrame(), "Storey Shifting", false);
		add(new JLabel("Distance between storeys:"), BorderLayout.NORTH);
		// Ticks every 50 steps give marks at 0, 50, 100, 150 and 200.
		distanceSlider.setMajorTickSpacing(50);
		distanceSlider.setPaintTicks(true);
		distanceSlider.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		distanceSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				StoreyTranslationController controller = StoreyTranslationController.getInstance();
				// E.g. with a model height of 12 and the slider at 50, the distance is 50 * 12 /
				// 200 = 3. The height is read on every change, so the scale follows whatever is
				// loaded then.
				controller.setStoreyTranslation(distanceSlider.getValue() * controller.getModelHeight()
						/ distanceSlider.getMaximum(), StoreyTranslationDialog.this);
			}
		});
		// The slider shows 0 wherever the storeys are put back
		Kernel.getViewController().addListener(new ViewControllerAdapter() {

			@Override
			public void sceneChanged(Object source) {
				// When the slider is already at 0, setValue changes nothing and fires no further
				// event.
				if (StoreyTranslationController.getInstance().getStoreyTranslation() == 0) {
					distanceSlider.setValue(0);
				}
			}
		});
		Kernel.getApplicationModelRoot().addListener(new ApplicationModelRootListener() {

			@Override
			public void nodesAdded(Collection<ApplicationModelNode> nodes) {
			}

			@Override
			public void nodesRemoved(Collection<ApplicationModelNode> nodes) {
				// Moving the slider to 0 fires its change listener, which applies distance 0 to
				// the models that remain.
				distanceSlider.setValue(0);
			}
		});
		add(distanceSlider, BorderLayout.CENTER);
		JButton resetButton = new JButton("Reset");
		resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// If the slider was above 0, moving it already applies distance 0; the explicit
				// reset covers a slider that was already at 0 and so fires no change.
				distanceSlider.setValue(0);
				StoreyTranslationController.getInstance().resetStoreyTranslation(StoreyTranslationDialog.this);
			}
		});
		add(resetButton, BorderLayout.SOUTH);
		pack();
	}
}
