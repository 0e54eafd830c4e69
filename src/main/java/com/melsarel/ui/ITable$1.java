/*
 * When run, has the owning table's page function show a fixed message of warning type with a
 * single ok option.
 */
package com.melsarel.ui;

class ITable$1
  implements Runnable
{
  final ITable table;
  
  ITable$1(ITable tableTable)
  {
    table = tableTable;
  }
  
  public void run()
  {
    table.page.getFunction().showMessage("tooltip", "tooltip",
    		"tooltip", new String[] { "ok" }, table.page.getFunction(), true, 
    		500, "warning", 1);
  }
}
