/*
 * Keeps typed notes per entity in memory and lists the notes of the first selected entity. Add or
 * Enter appends the trimmed text to that entity's list. Each refresh runs after models are added
 * or removed, after a selection change made elsewhere, or after a note is added. It first drops
 * the notes of entities no loaded model contains, then refills the list.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.views.ModelView;
import com.welvorix.step.core.ClassInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The comments on the selected object; they are kept while its model is loaded.
 */
public class CommentsView extends ModelView {

	private static final long serialVersionUID = 1L;

	private final Map<ClassInterface, List<String>> comments = new HashMap<ClassInterface, List<String>>();
	private final DefaultListModel<String> listModel = new DefaultListModel<String>();
	private final JTextField textField = new JTextField();

	public CommentsView() {
		// Passing true makes the view refresh whenever another part changes the selection.
		super(true);
		add(new JScrollPane(new JList<String>(listModel)));
		JPanel inputPanel = new JPanel(new BorderLayout());
		inputPanel.add(textField);
		JButton addButton = new JButton("Add");
		inputPanel.add(addButton, BorderLayout.EAST);
		add(inputPanel, BorderLayout.SOUTH);
		ActionListener addAction = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				List<ClassInterface> selected = getSelectedObjects();
				// With nothing selected or only blank text there is nothing to store, and the text
				// stays in the field.
				if (selected.isEmpty() || textField.getText().trim().isEmpty()) {
					return;
				}
				if (!comments.containsKey(selected.get(0))) {
					comments.put(selected.get(0), new ArrayList<String>());
				}
				// Only the first selected entity gets the note, trimmed, so "  wall cracked " is
				// stored as "wall cracked".
				comments.get(selected.get(0)).add(textField.getText().trim());
				textField.setText("");
				refresh();
			}
		};
		addButton.addActionListener(addAction);
		// Also registered on the text field, so pressing Enter adds the note just as the button
		// does.
		textField.addActionListener(addAction);
	}

	@Override
	protected void refresh() {
		for (Iterator<ClassInterface> i = comments.keySet().iterator(); i.hasNext();) {
			ClassInterface entity = i.next();
			boolean loaded = false;
			for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
				// An entity is kept if any model reports it, so clearing all models empties the
				// map at the next refresh.
				loaded |= node.getStepModel().containsObject(entity);
			}
			if (!loaded) {
				i.remove();
			}
		}
		listModel.clear();
		List<ClassInterface> selected = getSelectedObjects();
		if (!selected.isEmpty() && comments.containsKey(selected.get(0))) {
			for (String comment : comments.get(selected.get(0))) {
				listModel.addElement(comment);
			}
		}
	}
}
