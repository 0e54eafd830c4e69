/*
 * Answer page for the "priv" handler: builds the shared answer layout, sets its help topic, then
 * creates labels.
 */
package ebank.applet.chgnotifdata;

public class ChangeNotificationPrivAnswerPage extends ChangeNotificationCommonAnswerPage
{        
  //--------------------------------------------------------------------------
  public ChangeNotificationPrivAnswerPage(ChangeNotificationFunctionHandler handler)
  {
    super(handler);    
  }

  //--------------------------------------------------------------------------  
  @Override
  public void onShow()
  {
    super.onShow();
    setHelpTopic("ChangeNotificationData#bpAnswer");
    
    createLabels();
  }
}
