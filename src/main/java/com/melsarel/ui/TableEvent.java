package com.melsarel.ui;

import java.util.EventObject;

/**
 * An event that carries the table row and column it happened at, the type of that row and the
 * kind of action (0 selection, 1 checkbox change, 3 groups rebuilt, 4 sort cleared).
 */
public class TableEvent extends EventObject {
	private int row;
	private int column;
	private int fixed;
	private int position;

	public TableEvent(Object source, int row, int column, int fixed, int position) {
		super(source);
		this.row = row;
		this.column = column;
		this.fixed = fixed;
		this.position = position;
	}

	/**
	 * Returns the index of the row the event happened at.
	 */
	public int getSelectedIndex() {
		return row;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getFixed() {
		return fixed;
	}

	public int getPosition() {
		return position;
	}

}
