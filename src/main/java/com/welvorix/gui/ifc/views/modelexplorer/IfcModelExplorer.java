/*
 * Shows the attributes of the selected objects as a lazily built tree. refresh adds one node per
 * selected entity holding a single empty placeholder child, and the will-expand listener swaps
 * that placeholder for the entity's attributes the first time the node opens. Referenced entities
 * become new lazy nodes, lists become counted groups, and null values show as "$", so even cyclic
 * references can be followed one step at a time without building the whole graph.
 */
package com.welvorix.gui.ifc.views.modelexplorer;

import com.welvorix.gui.core.views.ModelView;
import com.welvorix.step.core.ClassInterface;

import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The attributes of the selected objects; a referenced entity opens into its own attributes.
 */
public class IfcModelExplorer extends ModelView {

	private static final long serialVersionUID = 1L;

	private final JTree tree = new JTree(new DefaultMutableTreeNode());

	public IfcModelExplorer() {
		super(true);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {

			@Override
			public void treeWillExpand(TreeExpansionEvent event) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
				// One child with a null user object marks a node not yet filled; once filled it no
				// longer matches, so attributes are added only once.
				if (node.getUserObject() instanceof ClassInterface && node.getChildCount() == 1
						&& ((DefaultMutableTreeNode) node.getFirstChild()).getUserObject() == null) {
					node.removeAllChildren();
					addAttributes(node, ((ClassInterface) node.getUserObject()).getAttributes());
					((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
				}
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) {
			}
		});
		add(new JScrollPane(tree));
	}

	@Override
	protected void refresh() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (ClassInterface entity : getSelectedObjects()) {
			root.add(createEntityNode(entity));
		}
		// A new tree model per refresh drops all nodes expanded for the previous selection.
		tree.setModel(new DefaultTreeModel(root));
	}

	/** An entity node whose attributes are added when it is first opened. */
	private static DefaultMutableTreeNode createEntityNode(ClassInterface entity) {
		DefaultMutableTreeNode node = createNode(entity);
		// The placeholder gives the node an expand handle before its attributes are known.
		node.add(new DefaultMutableTreeNode(null));
		return node;
	}

	private static void addAttributes(DefaultMutableTreeNode parent, List<Object> values) {
		for (Object value : values) {
			if (value instanceof ClassInterface) {
				parent.add(createEntityNode((ClassInterface) value));
			} else if (value instanceof List) {
				// E.g. a list of three values shows as "(3 values)" with the values beneath it;
				// nested lists nest the same way.
				DefaultMutableTreeNode listNode = new DefaultMutableTreeNode("(" + ((List<?>) value).size() + " values)");
				addAttributes(listNode, ((List<Object>) value));
				parent.add(listNode);
			} else {
				// "$" is STEP's notation for an unset value.
				parent.add(new DefaultMutableTreeNode(value == null ? "$" : value));
			}
		}
	}
}
