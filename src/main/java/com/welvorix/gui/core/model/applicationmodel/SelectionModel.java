/*
 * Selection set of one model's entities, kept in insertion order. select and deselect fire
 * selectionChanged through the ViewController only when they change the set, while setSelection
 * always fires.
 */
package com.welvorix.gui.core.model.applicationmodel;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.step.core.ClassInterface;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The selected entities of one model; each change is announced through the ViewController.
 */
public class SelectionModel {

	/**
	 * Insertion order decides which entity comes first in ModelView.getSelectedObjects, and that
	 * is the one CommentsView adds notes to.
	 */
	private final Set<ClassInterface> selectedObjects = new LinkedHashSet<ClassInterface>();

	public Set<ClassInterface> getSelectedObjects() {
		// A copy, so callers cannot change the selection without the events firing.
		return new LinkedHashSet<ClassInterface>(selectedObjects);
	}

	public boolean isSelected(ClassInterface entity) {
		return selectedObjects.contains(entity);
	}

	public void select(Object source, ClassInterface entity) {
		if (selectedObjects.add(entity)) {
			Kernel.getViewController().fireSelectionChanged(source);
		}
	}

	public void deselect(Object source, ClassInterface entity) {
		if (selectedObjects.remove(entity)) {
			Kernel.getViewController().fireSelectionChanged(source);
		}
	}

	/** Replaces the whole selection. */
	public void setSelection(Object source, Collection<ClassInterface> entities) {
		selectedObjects.clear();
		// Fires even when the new set equals the old one.
		selectedObjects.addAll(entities);
		Kernel.getViewController().fireSelectionChanged(source);
	}
}
