/*
 * Picks the table class for a page: ILVTable only for exactly that class, and a plain ITable for
 * anything else.
 */
package com.melsarel.ui;

import ebank.applet.BasePage;

public class ITableFactory
{
  public static ITable create(BasePage page, Class tblClass)
  {
    if (tblClass.equals(ILVTable.class)) {
      return new ILVTable(page);
    }
    return new ITable(page);
  }
}
