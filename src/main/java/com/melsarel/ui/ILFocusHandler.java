package com.melsarel.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Hides the choice's list when the list loses focus; used under Netscape.
 */
class ILFocusHandler implements FocusListener {
  IChoice choice;

  ILFocusHandler(IChoice choice) {
    this.choice = choice;
  }

  public void focusGained(FocusEvent e1) {
  }

  /**
   * This handler is registered only under the Netscape vendor, where IChoice.focusLost leaves the
   * list visible.
   */
  public void focusLost(FocusEvent e1) {
    choice.popupVisible = false;
    choice.list.setVisible(false);
  }
}
