package com.melsarel.ui;

import java.util.EventObject;

/**
 * An event that carries the index of the choice that was made.
 */
public class MultiChoiceEvent extends EventObject {
	/**
	 * The index is stored as given, with no range check.
	 */
	private int choiceIndex;

	public MultiChoiceEvent(Object source, int choiceIndex) {
		super(source);
		this.choiceIndex = choiceIndex;
	}

	/**
	 * Returns the index of the choice that the user has chosen.
	 */
	public int getChoiceIndex() {
		return choiceIndex;
	}

}
