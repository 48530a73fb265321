/*
 * Groups each model's entities by class name into a tree: the model, then one node per class
 * labelled with its count, then the entities. The TreeMap keeps class nodes in sorted order, while
 * entities keep the order the CadObject model returns them.
 */
package com.welvorix.gui.ifc.views.typeview;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.views.ModelView;
import com.welvorix.step.core.ClassInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The objects of each model by their entity type, with the count of each type.
 */
public class IfcTypeView extends ModelView {

	private static final long serialVersionUID = 1L;

	private final JTree tree;

	public IfcTypeView() {
		super(false);
		tree = addSelectingTree();
	}

	@Override
	protected void refresh() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			// A fresh map per model keeps the counts per model rather than summed over all models.
			Map<String, List<ClassInterface>> types = new TreeMap<String, List<ClassInterface>>();
			for (ClassInterface entity : node.getCadObjectModel().getEntities()) {
				// The first entity of a class creates its list and later ones append, so three
				// entities of one class give a node labelled with the class name and "(3)".
				if (!types.containsKey(entity.getClassName())) {
					types.put(entity.getClassName(), new ArrayList<ClassInterface>());
				}
				types.get(entity.getClassName()).add(entity);
			}
			DefaultMutableTreeNode modelNode = new DefaultMutableTreeNode(node.getModelName());
			for (Map.Entry<String, List<ClassInterface>> type : types.entrySet()) {
				DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(type.getKey() + " (" + type.getValue().size() + ")");
				for (ClassInterface entity : type.getValue()) {
					typeNode.add(createNode(entity));
				}
				modelNode.add(typeNode);
			}
			root.add(modelNode);
		}
		tree.setModel(new DefaultTreeModel(root));
	}
}
