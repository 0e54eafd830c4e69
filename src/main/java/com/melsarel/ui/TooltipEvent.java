package com.melsarel.ui;

import java.awt.AWTEvent;

/**
 * The id is 0 when a tooltip is shown and 1 when it is hidden. The source is the hovered
 * component.
 */
public class TooltipEvent extends AWTEvent {

	/**
	 * @param source
	 * @param id
	 */
	public TooltipEvent(Object source, int id) {
		super(source, id);
	}

}
