/*
 * Receives tooltip events, with id 0 to show and id 1 to hide.
 */
package com.melsarel.ui;

public interface TooltipListener {

	void handleTooltip(TooltipEvent event);
}
