package com.melsarel.ui;

import java.util.EventListener;

/**
 * This interface is implemented by anybody who wants to be informed when
 * table events take place.
 */
public interface TableListener extends EventListener {

  /**
   * Called when a table event occurs.
   */
  public void tableEventOccurred(TableEvent te);
}
