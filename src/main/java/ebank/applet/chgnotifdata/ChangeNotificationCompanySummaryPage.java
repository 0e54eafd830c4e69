/*
 * Summary page variant that adds one contact-name row below the shared summary layout and fills it
 * from the wrapper. onShow builds the shared page first, then the row, then runs createLabels.
 * fillSummaryPage likewise fills the shared fields before it sets the contact name.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.ui.ILabel;

import ebank.tools.Debug;
import ebank.tools.StringUtils;

public class ChangeNotificationCompanySummaryPage extends ChangeNotificationCommonSummaryPage
{

  ILabel contactNameLabel;
  
  //---------------------------------------------------------------------------
  public ChangeNotificationCompanySummaryPage(ChangeNotificationFunctionHandler handler)
  {
    super(handler);    
  }
  
  //---------------------------------------------------------------------------
  @Override
  public void onShow() 
  {
    super.onShow();
    setHelpTopic("ChangeNotificationData#spSummary");  
    addContactNameFields();
    createLabels();
  }
  
  //---------------------------------------------------------------------------
  protected void addContactNameFields()
  {
  
    // Moves the layout cursor 30 pixels down so the row sits below whatever the superclass placed
    // last.
    nextY += 30;
    contactNameLabel = addLabelPair("contactname", 0, 0, 240, nextY, 250, 20); 
    components2.addElement(contactNameLabel);
    components2.addElement(getLabelOf(contactNameLabel));    
  }
    
  //---------------------------------------------------------------------------
  @Override
  public void fillSummaryPage(ChangeNotificationDataWrapper cnDataWrapper)
  {
    Debug.log("ChangeNotificationCompanySummaryPage fillSummaryPage");
    super.fillSummaryPage(cnDataWrapper);    
    // contactPersonName has no fallback key but is in upperCaseKeys, so a stored "abc" shows as
    // "ABC"; an empty or null value is handed to StringUtils.orDash as it is.
    contactNameLabel.setText(StringUtils.orDash(cnDataWrapper.getString(ChangeNotificationDataWrapper.contactPersonNameKey))); 
   }


}
