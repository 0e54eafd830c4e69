package com.melsarel.ui;

import java.util.EventListener;

/**
 * This interface is implemented by anybody who wants to be informed when
 * a choice is made.
 */
public interface MultiChoiceListener extends EventListener {

  /**
   * Called when a choice has been made.
   */
  public void choiceMade(MultiChoiceEvent me);
}
