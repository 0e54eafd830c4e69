/*
 * Static helpers over ITextField arrays for the contact number groups: one sets the required flag
 * on every field, the other tests the first three fields for blankness.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.ui.ITextField;

import ebank.tools.UIUtils;

public class ChangeNotificationUtil implements ChangeNotificationConst
{
  //---------------------------------------------------------------------------
  protected static void setFieldsEnabled(ITextField[] fields, boolean newEnabled)
  {
    for (int i = 0; i < fields.length; i++)
    {
      // Only the required flag changes here; when it is true the background is reset to
      // getBackgroundColor and repainted, when false the current background, such as an error
      // colour, stays.
      fields[i].setRequired(newEnabled);
      if (newEnabled)
      {
        //restore the normal background color
        fields[i].setBackground(fields[i].getBackgroundColor());    
        fields[i].repaint();
      }
    }
  }

  //---------------------------------------------------------------------------
  //true when the first three fields are all blank
  protected static boolean areFieldsValid(ITextField[] fields)
  {
    // Reads indices 0 to 2 only, so the array needs at least three fields and any further fields
    // are ignored; for example three blank fields give true.
    if (UIUtils.isBlank(fields[0])
    && UIUtils.isBlank(fields[1]) && UIUtils.isBlank(fields[2]))
    {
      return true;
    }
    return false;
  }

}
