package com.welvorix.gui.core.views;

import com.welvorix.gui.core.controller.ViewControllerAdapter;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;
import com.welvorix.step.core.ClassInterface;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A docked view that shows the loaded models; it refreshes when models are added or removed and,
 * if it follows the selection, when another part changes the selection.
 */
public abstract class ModelView extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Set while the models are shown anew, when a tree's emptied selection is no pick. */
	private boolean refreshingModels;

	public ModelView(boolean followsSelection) {
		super(new BorderLayout());
		Kernel.getApplicationModelRoot().addListener(new ApplicationModelRootListener() {

			@Override
			public void nodesAdded(Collection<ApplicationModelNode> nodes) {
				refreshModels();
			}

			@Override
			public void nodesRemoved(Collection<ApplicationModelNode> nodes) {
				refreshModels();
			}
		});
		if (followsSelection) {
			Kernel.getViewController().addListener(new ViewControllerAdapter() {

				@Override
				public void selectionChanged(Object source) {
					if (source != ModelView.this) {
						refresh();
					}
				}
			});
		}
	}

	protected abstract void refresh();

	private void refreshModels() {
		refreshingModels = true;
		try {
			refresh();
		} finally {
			refreshingModels = false;
		}
	}

	/** The selected entities of all loaded models. */
	protected static List<ClassInterface> getSelectedObjects() {
		List<ClassInterface> selected = new ArrayList<ClassInterface>();
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			selected.addAll(node.getSelectionModel().getSelectedObjects());
		}
		return selected;
	}

	/** Selects the given entities in the models that hold them, and nothing else. */
	protected void select(Collection<ClassInterface> entities) {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			List<ClassInterface> selected = new ArrayList<ClassInterface>();
			for (ClassInterface entity : entities) {
				if (node.getStepModel().containsObject(entity)) {
					selected.add(entity);
				}
			}
			node.getSelectionModel().setSelection(this, selected);
		}
	}

	/** A tree node for the entity, labelled with its type, number and name. */
	protected static DefaultMutableTreeNode createNode(final ClassInterface entity) {
		return new DefaultMutableTreeNode(entity) {

			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				Object name = entity.getAttribute(2);
				return entity + (name instanceof String ? " " + name : "");
			}
		};
	}

	/**
	 * Adds a tree whose picked nodes select their entities; a picked node without an entity selects
	 * the entities of the nodes below it.
	 */
	protected JTree addSelectingTree() {
		final JTree tree = new JTree(new DefaultMutableTreeNode());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				if (refreshingModels) {
					return;
				}
				List<ClassInterface> picked = new ArrayList<ClassInterface>();
				TreePath[] paths = tree.getSelectionPaths();
				for (int i = 0; paths != null && i < paths.length; i++) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
					if (node.getUserObject() instanceof ClassInterface) {
						picked.add((ClassInterface) node.getUserObject());
					}
					for (int j = 0; j < node.getChildCount() && !(node.getUserObject() instanceof ClassInterface); j++) {
						Object child = ((DefaultMutableTreeNode) node.getChildAt(j)).getUserObject();
						if (child instanceof ClassInterface) {
							picked.add((ClassInterface) child);
						}
					}
				}
				select(picked);
			}
		});
		add(new JScrollPane(tree));
		return tree;
	}
}
