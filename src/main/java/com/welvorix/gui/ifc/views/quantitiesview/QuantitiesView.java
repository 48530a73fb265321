package com.welvorix.gui.ifc.views.quantitiesview;

import com.welvorix.gui.ifc.views.propertiesview.PropertiesView;

/**
 * The element quantities of the selected objects: set, name and value of each quantity.
 */
public class QuantitiesView extends PropertiesView {

	private static final long serialVersionUID = 1L;

	public QuantitiesView() {
		super("IFCELEMENTQUANTITY", 5, 3);
	}
}
