/*
 * Builds the spatial tree for every loaded model: under a node named after the model, each
 * IFCPROJECT entity roots a subtree whose children come from getChildren, applied recursively.
 * getChildren is also what StoreyTranslationController follows to find what lies under a storey,
 * so changing it changes both this tree and which objects the storey shifting moves.
 */
package com.welvorix.gui.ifc.views.spatialview;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.views.ModelView;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.StepModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The spatial structure tree: model, IfcProject, the aggregated site, building, storeys and spaces,
 * and the elements each contains.
 */
public class IfcSpatialStructureView extends ModelView {

	private static final long serialVersionUID = 1L;

	private final JTree tree;

	public IfcSpatialStructureView() {
		super(false);
		tree = addSelectingTree();
	}

	@Override
	protected void refresh() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			DefaultMutableTreeNode modelNode = new DefaultMutableTreeNode(node.getModelName());
			for (ClassInterface project : node.getStepModel().getObjectsByType("IFCPROJECT")) {
				modelNode.add(createSubtree(node.getStepModel(), project));
			}
			root.add(modelNode);
		}
		// The whole tree is rebuilt on each refresh, so expansion state is not kept.
		tree.setModel(new DefaultTreeModel(root));
	}

	private static DefaultMutableTreeNode createSubtree(StepModel model, ClassInterface entity) {
		DefaultMutableTreeNode treeNode = createNode(entity);
		for (ClassInterface child : getChildren(model, entity)) {
			treeNode.add(createSubtree(model, child));
		}
		return treeNode;
	}

	/** The objects that the parent aggregates, then the elements it contains. */
	public static List<ClassInterface> getChildren(StepModel model, ClassInterface parent) {
		List<ClassInterface> children = new ArrayList<ClassInterface>();
		// Every aggregation and containment relation is scanned for each parent, so building a
		// tree of n nodes makes n passes over the relations.
		for (ClassInterface relation : model.getObjectsByType("IFCRELAGGREGATES")) {
			// Matching is by identity, not equality. Aggregation holds the parent at attribute 4
			// and its parts at 5; containment reverses this, with the structure at 5 and the
			// elements at 4.
			if (relation.getEntity(4) == parent) {
				addEntities(children, relation.getList(5));
			}
		}
		for (ClassInterface relation : model.getObjectsByType("IFCRELCONTAINEDINSPATIALSTRUCTURE")) {
			if (relation.getEntity(5) == parent) {
				addEntities(children, relation.getList(4));
			}
		}
		return children;
	}

	/**
	 * Values that are not entities, such as null entries, are skipped.
	 */
	private static void addEntities(List<ClassInterface> entities, List<Object> values) {
		for (Object value : values) {
			if (value instanceof ClassInterface) {
				entities.add((ClassInterface) value);
			}
		}
	}
}
