package com.welvorix.gui.ifc.views.storeytranslation;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.ifc.controller.StoreyTranslationController;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

	/** The slider counts tenths of a model unit. */
	private final JSlider distanceSlider = new JSlider(0, 200, 0);

	public StoreyTranslationDialog() {
		super(Kernel.getApplicationController().getMainFrame(), "Storey Shifting", false);
		add(new JLabel("Distance between storeys:"), BorderLayout.NORTH);
		distanceSlider.setMajorTickSpacing(50);
		distanceSlider.setPaintTicks(true);
		distanceSlider.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		distanceSlider.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				StoreyTranslationController.getInstance().setStoreyTranslation(distanceSlider.getValue() / 10.0,
						StoreyTranslationDialog.this);
			}
		});
		add(distanceSlider, BorderLayout.CENTER);
		JButton resetButton = new JButton("Reset");
		resetButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				distanceSlider.setValue(0);
				StoreyTranslationController.getInstance().resetStoreyTranslation(StoreyTranslationDialog.this);
			}
		});
		add(resetButton, BorderLayout.SOUTH);
		pack();
	}
}
