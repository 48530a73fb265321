package com.welvorix.gui.ifc.views.propertiesview;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.views.ModelView;
import com.welvorix.step.core.ClassInterface;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The property sets of the selected objects: set, name and value of each property.
 */
public class PropertiesView extends ModelView {

	private static final long serialVersionUID = 1L;

	private final String setType;
	private final int listIndex;
	private final int valueIndex;
	private final DefaultTableModel tableModel = new DefaultTableModel(new Object[] { "Set", "Name", "Value" }, 0);

	public PropertiesView() {
		this("IFCPROPERTYSET", 4, 2);
	}

	/**
	 * @param setType
	 *            the definition that IfcRelDefinesByProperties relates
	 * @param listIndex
	 *            its attribute that lists the values
	 * @param valueIndex
	 *            the attribute of a listed value that holds it
	 */
	protected PropertiesView(String setType, int listIndex, int valueIndex) {
		super(true);
		this.setType = setType;
		this.listIndex = listIndex;
		this.valueIndex = valueIndex;
		add(new JScrollPane(new JTable(tableModel)));
	}

	@Override
	protected void refresh() {
		tableModel.setRowCount(0);
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			for (ClassInterface relation : node.getStepModel().getObjectsByType("IFCRELDEFINESBYPROPERTIES")) {
				ClassInterface definition = relation.getEntity(5);
				if (definition == null || !definition.isA(setType)) {
					continue;
				}
				for (Object object : relation.getList(4)) {
					if (node.getSelectionModel().isSelected((ClassInterface) object)) {
						for (Object value : definition.getList(listIndex)) {
							ClassInterface property = (ClassInterface) value;
							tableModel.addRow(new Object[] { definition.getAttribute(2), property.getAttribute(0),
									property.getAttribute(valueIndex) });
						}
					}
				}
			}
		}
	}
}
