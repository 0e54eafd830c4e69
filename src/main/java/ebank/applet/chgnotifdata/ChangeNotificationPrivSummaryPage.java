/*
 * Summary page for the "priv" handler: lays out the shared summary page, sets the summary help
 * topic and creates labels, with no extra row as the company variant has.
 */
package ebank.applet.chgnotifdata;

public class ChangeNotificationPrivSummaryPage extends ChangeNotificationCommonSummaryPage
{      
  //--------------------------------------------------------------------------
  public ChangeNotificationPrivSummaryPage(ChangeNotificationFunctionHandler handler)
  {
    super(handler);    
  }
  
  //--------------------------------------------------------------------------  
  @Override
  public void onShow()
  {
    super.onShow();
    
  	//help-------------------------------------------------------------------------
  	setHelpTopic("ChangeNotificationData#spSummary");
    
    createLabels();
  }  

}
