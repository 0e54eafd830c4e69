package com.melsarel.ui;

import ebank.applet.BasePage;
import ebank.tools.StringUtils;

/**
 * Table of key/value rows.
 */
public class ILVTable extends ITable {
public ILVTable(BasePage nc) {
	super(nc);
}
/**
 * Adds a row of a key and its value.
 */
public void addRow( String key, Object value) {
	// A null value fails instanceof and is stored as null in the other branch.
	if( value instanceof java.lang.String ) {
		addRow((Object[]) new String[]{key, StringUtils.nullToEmpty((String)value)});
	}
	else {
		addRow(new Object[]{key, value});
	}
}
/**
 * Appends one blank row; each call grows the table by a row.
 */
public void recalcColumnWidths() {
	addRow(new Object[] {"",""});
}
}
