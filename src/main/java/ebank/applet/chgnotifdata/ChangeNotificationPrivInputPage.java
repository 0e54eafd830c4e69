/*
 * Input page for the "priv" handler: builds the shared mobile, phone, fax, email, notification
 * address and country/address fields, adds a notificationName row before the country and address
 * fields, then attaches text listeners to this page. The row is kept in fieldGroup so the handler
 * can hide or show it as one unit. fillInputPage fills the shared fields first, then the name.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;
import ebank.tools.StringUtils;

import java.awt.Rectangle;

public class ChangeNotificationPrivInputPage extends ChangeNotificationCommonInputPage
{
  
  //---------------------------------------------------------------------------
  //Attributes
  //---------------------------------------------------------------------------
  //NotificationName
  ILabel   notificationNameLabel;
  ITextField     notificationNameField;
  
  //---------------------------------------------------------------------------
  //Methods---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  
  //---------------------------------------------------------------------------
  public ChangeNotificationPrivInputPage(ChangeNotificationFunctionHandler handler)
  {
    super(handler);    
  }

  //---------------------------------------------------------------------------  
  @Override
  public void onShow()
  {
    super.onShow();
    
    setHelpTopic("ChangeNotificationData#bpChangeNotificationData");
    
    createMobileFields();
    
    createPhoneFields();
    
    createFaxFields(); 
    
    createEmailField();
    
    createNotificationAddressField();
    
    addNotificationNameFields();
    
    createCountryAndAddressFields();
    
    addTextListeners(this);
  }

  //---------------------------------------------------------------------------
  protected void addNotificationNameFields()
  {
    int height = 20;
    int textFieldOffset = 240;
    
    // Starts the row 30 pixels below the previous content, the same step the company summary page
    // uses.
    nextY += 30;
    
    // Label, text field and help icon all go into fieldGroup, so initFieldVisibility hides or
    // shows them together.
    fieldGroup.addElement(notificationNameLabel = addAlignedLabel("notificationname", 0, 0, nextY, 120, height));
    
    //optional
    fieldGroup.addElement(notificationNameField = addTextField(35, "notificationname", 514, textFieldOffset, nextY, 250, height, null, null, null));

    // The help icon is placed just right of the text field, at the same y and with the field's
    // width and height.
    Rectangle bounds = notificationNameField.getBounds();                
    fieldGroup.addElement(addHelp(bounds.x + bounds.width, bounds.y,
    bounds.width, bounds.height, computeGroupHeights().getResourceText("tooltip.notificationname")));    
  }

  //---------------------------------------------------------------------------
  @Override
  public void fillInputPage(ChangeNotificationDataWrapper cnDataWrapper)
  {
      Debug.log("ChangeNotificationPrivInputPage fillInputPage");
      super.fillInputPage(cnDataWrapper);
      // Reads notificationName with fallback to customerFullName; a stored notificationName comes
      // back upper-cased, a fallback value keeps its case, and nullToEmpty keeps null out of
      // setText.
      String notificationFieldString = StringUtils.nullToEmpty(cnDataWrapper.getString(ChangeNotificationDataWrapper.notificationNameKey));
      notificationNameField.setText(notificationFieldString);
  }
  
}
