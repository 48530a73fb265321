/*
 * Read-only text view that shows the STEP line of each selected entity across all loaded models,
 * rebuilt on each refresh.
 */
package com.welvorix.gui.core.views.stepfileview;

import com.welvorix.gui.core.views.ModelView;
import com.welvorix.step.core.ClassInterface;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The STEP lines of the selected objects.
 */
public class StepFileView extends ModelView {

	private static final long serialVersionUID = 1L;

	private final JTextArea textArea = new JTextArea();

	public StepFileView() {
		super(true);
		textArea.setEditable(false);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(textArea));
	}

	@Override
	protected void refresh() {
		StringBuilder text = new StringBuilder();
		for (ClassInterface entity : getSelectedObjects()) {
			// One line per entity, in getSelectedObjects order; when nothing is selected the text
			// area is emptied.
			text.append(entity.getStepLine()).append('\n');
		}
		textArea.setText(text.toString());
	}
}
