/*
 * GUI tests of the side views: the spatial and type trees, the model explorer, the step-file text,
 * the properties, quantities and comments views. Before each test the model is loaded again with
 * replace, so every test starts from a fresh node and the wall entity #27.
 */
package com.welvorix.ifcjava3dviewerpro;

import static com.welvorix.ifcjava3dviewerpro.TestSupport.components;
import static com.welvorix.ifcjava3dviewerpro.TestSupport.entity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvorix.gui.bcf.views.commentview.CommentsView;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.views.stepfileview.StepFileView;
import com.welvorix.gui.ifc.views.modelexplorer.IfcModelExplorer;
import com.welvorix.gui.ifc.views.propertiesview.PropertiesView;
import com.welvorix.gui.ifc.views.quantitiesview.QuantitiesView;
import com.welvorix.gui.ifc.views.spatialview.IfcSpatialStructureView;
import com.welvorix.gui.ifc.views.typeview.IfcTypeView;
import com.welvorix.step.core.ClassInterface;

import java.awt.Container;
import java.util.Collections;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ViewsTest {

	private static ApplicationModelNode node;
	private static ClassInterface wall;

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.start();
	}

	@Before
	public void load() throws Exception {
		// Replacing gives a fresh node each time, so selections and comments do not carry over
		// between tests.
		node = TestSupport.load(TestSupport.MODEL, true);
		wall = entity(node, 27);
	}

	/**
	 * An exact class match is needed because components also returns subclasses.
	 */
	private static <T> T view(Class<T> type) {
		for (T view : components(TestSupport.panel, type)) {
			if (view.getClass() == type) {
				return view;
			}
		}
		return null;
	}

	/** Picks the tree node whose label starts with the text. */
	private static void pick(Container view, String text) {
		// depthFirstEnumeration visits children before parents, and each match is selected in
		// turn, so the last match in that order stays selected. The tree nodes must be
		// DefaultMutableTreeNode.
		JTree tree = components(view, JTree.class).get(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (Object each : Collections.list(root.depthFirstEnumeration())) {
			if (each.toString().startsWith(text)) {
				tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) each).getPath()));
			}
		}
	}

	@Test
	public void pickingInTheTreesSelects() {
		pick(view(IfcSpatialStructureView.class), "IFCWALLSTANDARDCASE #27");
		assertEquals(Collections.singleton(wall), node.getSelectionModel().getSelectedObjects());
		// The type group with a count of 1 selects its single column, #58.
		pick(view(IfcTypeView.class), "IFCCOLUMN (1)");
		assertEquals(Collections.singleton(entity(node, 58)), node.getSelectionModel().getSelectedObjects());
	}

	@Test
	public void addingAModelKeepsTheSelection() throws Exception {
		pick(view(IfcSpatialStructureView.class), "IFCWALLSTANDARDCASE #27");
		// false adds a model, and the first model's selection must survive.
		TestSupport.load(TestSupport.MODEL, false);
		assertEquals(Collections.singleton(wall), node.getSelectionModel().getSelectedObjects());
	}

	@Test
	public void theSelectionViewsShowTheSelectedObjects() {
		node.getSelectionModel().select(null, wall);
		JTree explorer = components(view(IfcModelExplorer.class), JTree.class).get(0);
		explorer.expandRow(0);
		// The explorer's first child shows the wall's first attribute as written in its step line.
		assertEquals("0010", explorer.getModel().getChild(explorer.getPathForRow(0).getLastPathComponent(), 0).toString());
		assertTrue(components(view(StepFileView.class), JTextArea.class).get(0).getText()
				.startsWith("#27=IFCWALLSTANDARDCASE('0010',"));
		JTable properties = components(view(PropertiesView.class), JTable.class).get(0);
		// Row 0 holds the set, the name and the value.
		assertEquals("Pset_WallCommon IsExternal .T.", properties.getValueAt(0, 0) + " " + properties.getValueAt(0, 1) + " "
				+ properties.getValueAt(0, 2));
		JTable quantities = components(view(QuantitiesView.class), JTable.class).get(0);
		assertEquals("BaseQuantities Length 4.0", quantities.getValueAt(0, 0) + " " + quantities.getValueAt(0, 1) + " "
				+ quantities.getValueAt(0, 2));

		Kernel.getViewController().setAllObjectsSelected(false);
		// Clearing the selection must empty all three views; their row counts sum to 0.
		assertEquals(0, explorer.getRowCount() + properties.getRowCount() + quantities.getRowCount());
	}

	@Test
	public void commentsStayWithTheirObjectWhileItsModelIsLoaded() throws Exception {
		CommentsView comments = view(CommentsView.class);
		JTextField field = components(comments, JTextField.class).get(0);
		JList<?> list = components(comments, JList.class).get(0);
		node.getSelectionModel().select(null, wall);
		// Text of only spaces is expected to add nothing, so the two clicks leave one comment.
		field.setText("  ");
		TestSupport.button(comments, "Add").doClick();
		field.setText("Check the opening");
		TestSupport.button(comments, "Add").doClick();
		assertEquals(1, list.getModel().getSize());
		// The list shows only the selected object's comments: none for #58, and the wall's again
		// when it is selected.
		node.getSelectionModel().setSelection(null, Collections.singleton(entity(node, 58)));
		assertEquals(0, list.getModel().getSize());
		node.getSelectionModel().setSelection(null, Collections.singleton(wall));
		assertEquals("Check the opening", list.getModel().getElementAt(0));

		// Loading the model again replaces it, and the wall of the new model starts with no
		// comments.
		load();
		node.getSelectionModel().select(null, wall);
		assertEquals(0, list.getModel().getSize());
	}
}
