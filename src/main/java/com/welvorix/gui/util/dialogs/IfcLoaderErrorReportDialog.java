/*
 * Presents geometry interpretation errors in a non-modal dialog and links each one back to the 3D
 * view. createRows turns each error-map entry into an ErrorReportRow holding a label, the failing
 * entity and the first model node whose step model contains that entity. Selecting rows in the
 * single-column table selects those entities in the owning node's selection model. Hide and Hide
 * All look up each entity's CadObject through findCadObject and turn its visibility off. Reset
 * turns all of them back on and clears the selection, and Close disposes the dialog.
 */
package com.welvorix.gui.util.dialogs;

import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.step.core.ClassInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows a table with all errors that occurred during geometry interpretation.
 */
public class IfcLoaderErrorReportDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by error, so each error gives one row, while one entity may appear in several rows.
	 */
	private HashMap<Throwable, ClassInterface> errorMap;
	/**
	 * Kept as a field because the selection listener enables and disables it.
	 */
	private JButton hideButton;
		
	/*-------------------------------------------------------------------------------*/
	
	/**
	 * Creates a error table with the passed error map.
	 * 
	 * @param owner parent frame of this dialog
	 * @param errorMap map containing all IFC objects that produced an error including the corresponding errors
	 */
	public IfcLoaderErrorReportDialog(final Frame owner, final HashMap<Throwable, ClassInterface> errorMap)
	{
		// Non-modal, so the 3D view stays usable while the dialog is open.
		super(owner, false);
		final IfcLoaderErrorReportDialog self = this;
		
		this.errorMap = errorMap;
		
		// construct GUI components
		this.setLayout(new BorderLayout());
		
		// info panel above the table
		final JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		final int msgCount = this.errorMap.size();
		
		// The plural suffix depends on the count: 1 gives "1 internal error", 3 gives "3 internal
		// errors".
		final JTextArea msgLabel = new JTextArea("Warning: " + msgCount + " internal error"
			+ ((msgCount == 1) ? "" : "s") + " occured while interpreting IFC-Object's geometries.\n"
			+ "Those IFC-Objects cannot be illustrated correctly in 3D-View.\n"
			+ "Maybe some openings are missing or the element is not clipped correctly.\n\n"
			+ "Details:");
		msgLabel.setBorder(BorderFactory.createEmptyBorder());
		// A text area allows the line breaks in the message. A null background, the default label
		// font and no editing make it look like a label.
		msgLabel.setBackground(null);
		msgLabel.setFont(new JLabel().getFont());
		msgLabel.setEditable(false);
		infoPanel.add(msgLabel);
		this.add(infoPanel, BorderLayout.NORTH);
		
		// create table above the buttons
		final JPanel tableContainer = new JPanel();
		tableContainer.setLayout(new BorderLayout());
		tableContainer.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		
		// There is a single column holding ErrorReportRow objects. The table shows each one
		// through its toString(), and no cell can be edited.
		final JTable errorTable = new JTable(this.createRows(), new Object[]
		{ " " });
		errorTable.setDefaultEditor(Object.class, null);
		// Without a header, the placeholder column name is never shown.
		errorTable.setTableHeader(null);
		errorTable.setShowGrid(false);
		
		errorTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public final void valueChanged(final ListSelectionEvent e)
			{
				// Skips intermediate events while a drag selection is still changing.
				if (!e.getValueIsAdjusting())
				{
					// The event gives only the span of rows whose state may have changed, so every
					// row in that span is matched again to the table selection. Example: with row
					// 5 selected, clicking row 2 reports first 2 and last 5. Row 2 is then
					// selected in the model and rows 3 to 5 are deselected.
					int first = e.getFirstIndex();
					if (first < 0)
						first = 0;
					
					final int last = e.getLastIndex();
					for (int i = first; i <= last; ++i)
					{
						if (!(errorTable.getValueAt(i, 0) instanceof ErrorReportRow))
							continue;
						
						final ErrorReportRow row = (ErrorReportRow) errorTable.getValueAt(i, 0);
					
						if (errorTable.getSelectionModel().isSelectedIndex(i))
							row.modelNode.getSelectionModel().select(null, row.entity);
						else
							row.modelNode.getSelectionModel().deselect(null, row.entity);
					}
				}
				
				// Runs for every event, including adjusting ones, so Hide is enabled exactly while
				// at least one row is selected.
				self.hideButton.setEnabled(errorTable.getSelectedRows().length > 0);
			}
		});
		
		final JScrollPane tableScrollPane = new JScrollPane(errorTable);
		tableContainer.add(tableScrollPane, BorderLayout.CENTER);
		this.add(tableContainer, BorderLayout.CENTER);
		
		// create buttons below the table
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		this.hideButton = new JButton("Hide");
		this.hideButton.setEnabled(false);
		buttonPanel.add(this.hideButton);
		this.hideButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				// Only selected rows are hidden, and entities without a CadObject are skipped.
				for (final int rowSelected : errorTable.getSelectedRows())
				{
					if (!(errorTable.getValueAt(rowSelected, 0) instanceof ErrorReportRow))
						continue;
					
					final ErrorReportRow row = (ErrorReportRow) errorTable.getValueAt(rowSelected, 0);
					
					final CadObject cadObject = findCadObject(row.entity);
					if (cadObject == null)
						continue;
					
					row.modelNode.getVisibilityModel().setVisible(cadObject, false, null);
				}
			}
		});
		
		final JButton hideAllButton = new JButton("Hide All");
		buttonPanel.add(hideAllButton);
		hideAllButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				// Ignores the selection and hides every listed entity that has a CadObject.
				for (int i = 0; i < errorTable.getRowCount(); ++i)
				{
					if (!(errorTable.getValueAt(i, 0) instanceof ErrorReportRow))
						continue;
					
					final ErrorReportRow row = (ErrorReportRow) errorTable.getValueAt(i, 0);
					
					final CadObject cadObject = findCadObject(row.entity);
					if (cadObject == null)
						continue;
					
					row.modelNode.getVisibilityModel().setVisible(cadObject, false, null);
				}
			}
		});
		
		final JButton selectAllButton = new JButton("Select All");
		buttonPanel.add(selectAllButton);
		selectAllButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				// Selecting all fires the selection listener, which selects every entity in the 3D
				// view and enables Hide.
				errorTable.selectAll();
			}
		});
		
		final JButton resetButton = new JButton("Reset");
		buttonPanel.add(resetButton);
		resetButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				for (int i = 0; i < errorTable.getRowCount(); ++i)
				{
					if (!(errorTable.getValueAt(i, 0) instanceof ErrorReportRow))
						continue;
					
					final ErrorReportRow row = (ErrorReportRow) errorTable.getValueAt(i, 0);
					
					final CadObject cadObject = findCadObject(row.entity);
					if (cadObject == null)
						continue;
					
					// Shows every listed entity again, whatever hid it.
					row.modelNode.getVisibilityModel().setVisible(cadObject, true, null);
				}
				
				// Clearing the selection afterwards also deselects the entities through the
				// selection listener and disables Hide.
				errorTable.getSelectionModel().clearSelection();
			}
		});
		
		final JButton closeButton = new JButton("Close");
		buttonPanel.add(closeButton);
		closeButton.addActionListener(new ActionListener()
		{
			@Override
			public final void actionPerformed(final ActionEvent e)
			{
				self.dispose();
			}
		});
		
		this.add(buttonPanel, BorderLayout.SOUTH);
		
		// configure dialog
		this.setSize(500, 300);
		this.setTitle("Internal Error Report");
	}
	
	/*-------------------------------------------------------------------------------*/
	
	private Object[][] createRows()
	{
		// One single-cell row per map entry, filled in the map's key iteration order.
		final Object[][] rows = new Object[this.errorMap.size()][1];
		
		int index = 0;
		
		// Fetched once and reused for every entry's owner lookup.
		final List<ApplicationModelNode> modelNodes = Kernel.getApplicationModelRoot().getNodes();
		
		// HashMap iteration order is unspecified, so the rows are not in the order in which the
		// errors occurred.
		for (final Throwable error : this.errorMap.keySet())
		{
			final ClassInterface entity = this.errorMap.get(error);
			
			String errorLabel = "- " + entity.getClassName() + " (#" + entity.getStepLineNumber() + "): "
				+ error.getClass().getSimpleName();
			
			// Messages of BooleanModellerException are left out; other errors add theirs in
			// parentheses, e.g. "- IfcSlab (#42): IllegalStateException (no profile)".
			if (!(error instanceof BooleanModellerException) && error.getMessage() != null)
				errorLabel += " (" + error.getMessage() + ")";
			
			ApplicationModelNode owningModelNode = null;
			// The first node whose step model contains the entity owns the row; the owner stays
			// null if no node does.
			for (final ApplicationModelNode node : modelNodes)
				if (node.getStepModel().containsObject(entity))
				{
					owningModelNode = node;
					break;
				}
			
			rows[index][0] = new ErrorReportRow(errorLabel, entity, error, owningModelNode);
			
			++index;
		}
		
		return rows;
	}
	
	/*-------------------------------------------------------------------------------*/
	
	static CadObject findCadObject(final ClassInterface entity)
	{
		for (int i = 0; i < Kernel.getApplicationModelRoot().getNodeCount(); ++i)
			if (Kernel.getApplicationModelRoot().getNode(i).getStepModel().containsObject(entity))
				return Kernel.getApplicationModelRoot().getNode(i).getCadObjectModel().getCadObject(entity);
		
		return null;
	}
	
	/*-------------------------------------------------------------------------------*/
	
	/**
	 * This class stores all relevant information for one table row, including the row status text, the IFC object and its 3D representation.
	 */
	final class ErrorReportRow
	{
		/**
		 * Returned by toString, which is what the table cell displays.
		 */
		private String text;
		ClassInterface entity;           // accessed by the outer class
		ApplicationModelNode modelNode;  // accessed by the outer class
		
		/**
		 * Creates a new instance for one error table row containing all relevant information.
		 * 
		 * @param text status text for this row, for example:<br>
		 * <i>- IfcWall (#15892): NullPointerException</i>
		 * @param entity the IFC object that created the error
		 * @param owningModelNode the 3D model node representing the given IFC object
		 */
		public ErrorReportRow(final String text, final ClassInterface entity, final Throwable error, final ApplicationModelNode owningModelNode)
		{
			this.text = text;
			this.entity = entity;
			this.modelNode = owningModelNode;
		}
		
		/*-------------------------------------------------------------------------------*/
		
		@Override
		public final String toString()
		{
			return this.text;
		}
	}
	
	/*-------------------------------------------------------------------------------*/
}
