/*
 * Tree of checkboxes for a table: each group has its own checkbox, member checkboxes, child
 * groups, a parent link and a depth. updateState derives the group checkbox bottom-up from its
 * members.
 */
package com.melsarel.ui;

import java.util.Vector;

class ITable_CBGroup
{
  ICheckbox checkbox;
  Vector checkboxes;
  Vector childGroups;
  ITable_CBGroup parentGroup;
  int depth;
  final ITable table;
  
  ITable_CBGroup(ITable tableTable)
  {
    table = tableTable;
  }
  
  // A disabled group checkbox reflects all members, an enabled one only its enabled members.
  void updateState()
  {
    int i;
    // Children go first so their group checkboxes already hold fresh values when this group reads
    // them.
    for (i = 0; i < childGroups.size(); i++) {
      ((ITable_CBGroup)childGroups.elementAt(i)).updateState();
    }
    // The group checkbox is enabled only if some member or child group checkbox is enabled; the
    // two loops below switch it back on.
    checkbox.setEnabled(false);
    for (i = 0; (checkboxes != null) && (i < checkboxes.size()); i++) {
      if (((ICheckbox)checkboxes.elementAt(i)).isEnabled())
      {
        checkbox.setEnabled(true);
        break;
      }
    }
    if (!checkbox.isEnabled())
    {
      for (i = 0; (childGroups != null) && (i < childGroups.size()); i++) {
        if (((ITable_CBGroup)childGroups.elementAt(i)).checkbox.isEnabled())
        {
          checkbox.setEnabled(true);
          break;
        }
      }
      // Still disabled: it is checked only when every member and every child group is checked, so
      // an empty group ends up checked.
      if (!checkbox.isEnabled()) {
        checkbox.setState(true);
        for (i = 0; (checkboxes != null) && (i < checkboxes.size()); i++) {
          if (!((ICheckbox)checkboxes.elementAt(i)).isState())
          {
            checkbox.setState(false);
            break;
          }
        }
        if (checkbox.isState())
        {
          for (i = 0; (childGroups != null) && (i < childGroups.size()); i++) {
            if (!((ITable_CBGroup)childGroups.elementAt(i)).checkbox.isState())
            {
              checkbox.setState(false);
              return;
            }
          }
        }
        return;
      }
    }
    // Enabled: unchecked members or children count only if they are enabled, so one enabled
    // checked member beside disabled unchecked ones gives checked.
    checkbox.setState(true);
    for (i = 0; (checkboxes != null) && (i < checkboxes.size()); i++) {
      if ((((ICheckbox)checkboxes.elementAt(i)).isEnabled()) && (!((ICheckbox)checkboxes.elementAt(i)).isState()))
      {
        checkbox.setState(false);
        break;
      }
    }
    if (checkbox.isState())
    {
      for (i = 0; (childGroups != null) && (i < childGroups.size()); i++) {
        if ((((ITable_CBGroup)childGroups.elementAt(i)).checkbox.isEnabled()) && 
          (!((ITable_CBGroup)childGroups.elementAt(i)).checkbox.isState()))
        {
          checkbox.setState(false);
          break;
        }
      }
    }
  }
}
