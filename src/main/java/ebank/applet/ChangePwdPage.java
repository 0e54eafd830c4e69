/*
 * Builds the password change form and checks the new password before sending it: at least six
 * characters, at least one digit and one non-digit, and equal to the confirmation. Each failed
 * check runs resetAll, focuses the old password field and shows a dialog through the owner. The
 * server answer comes back through onRequestPerformed, which on success lets the owner show its
 * next page and otherwise shows an error dialog.
 */
package ebank.applet;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

/**
 * Change password page
 */
public class ChangePwdPage extends BasePage implements ActionListener
{
  BaseFunction owner;

  IBitmapButton changeButton;

  ITextField newPasswordField;
  ITextField confirmPasswordField;
  ITextField oldPasswordField;
  /**
   * When true, onShow also adds a cancel button; the one-argument constructor leaves it false.
   */
  boolean showCancel = false;

  public ChangePwdPage (BaseFunction owner)
  {
    this.owner = owner;
  }

  public ChangePwdPage (BaseFunction owner, boolean showCancel)
  {
    this.owner = owner;
    this.showCancel = showCancel;
  }

  @Override
  public void onShow()
  {
    Rectangle r;

    addAlignedLabel("changepwdtext", 1, 50, 80, 400, 80);

    oldPasswordField = addLabeledTextField(50,"oldPassword", 515, 0,0, 360, 120, 150, 20, null, "oldPassword", null);
    newPasswordField = addLabeledTextField(50,"newPassword", 515, 0,0, 360, 160, 150, 20, null, "newPassword", null);
    confirmPasswordField = addLabeledTextField(50,"newPassword2", 515, 0,0, 360, 200, 150, 20, null, "confirmPassword", null);

    // TODO textField width i18n -be !

    // field help tooltip
    r = newPasswordField.getBounds();
    addHelp( r.x + r.width, r.y, 18, 18, resources.getString("changepassword.tooltip.password") );

    // Change takes the second of two slots and cancel the first.
    changeButton = addButton ("change", owner.createSlotPositions(2)[1], 9999,
                  60, 20, this);
    if (showCancel)
      addButton ("cancel", owner.createSlotPositions(2)[0], 9999,
                  60, 20, this);
  }

  @Override
  public void onHide()
  {
    Debug.info("ChangePwdPage displayed");
    super.onHide();
  }

  public void actionPerformed(ActionEvent evt)
  {
    Object source = evt.getSource();
    int num = 0;
    int nch = 0;
    // Assumes the source is a bitmap button. When the current function's current page is not the
    // page holding it, the event goes to function.actionPerformed instead.
    BasePage cp = (BasePage) ((IBitmapButton) source).getParent();
    BaseFunction f = (BaseFunction) context.mainApplet.functions.get(context.mainApplet.currentFunction);
    
    Debug.info(context.mainApplet.currentFunction);
    
    if (f != null && (BasePage)f.pages.elementAt (f.currentPageIndex) != cp)
      function.actionPerformed(evt);

    else if (source == changeButton) {

      // A failed validateFields ends the action without a dialog from here.
      if (validateFields() == false) {
          return;
        }

      // password length
      if (newPasswordField.getValue().length() < 6)
      {
        resetAll();

        oldPasswordField.requestFocus();
        owner.showDialog("pwdtooshort", new String[] { "ok" });
        return;
      }
      
      // password must contain digits and other characters
      if ( num < 1 || nch < 1)
      {
        // Counts digits and all other characters: "abc123" gives 3 and 3 and passes, while
        // "123456" has no non-digit and fails.
        for (int i=0; i< newPasswordField.getValue().length(); i++)
           if( newPasswordField.getValue().charAt(i) >= '0' && newPasswordField.getValue().charAt(i) <= '9') num++;
           else nch++;

        if(num < 1 || nch < 1)
        {
          resetAll();
          oldPasswordField.requestFocus();
          owner.showDialog("pwdnotalphanumber", new String[] { "ok" });
          int vv = 0;
          int vn = 0;
          return;
        }
      }
      
      // password must match
      if (newPasswordField.getValue().equals(confirmPasswordField.getValue()) == false)
      {
        resetAll();

        oldPasswordField.requestFocus();
        owner.showDialog("pwdsdifferent", new String[] { "ok" });
        return;
      }

      // The field values are copied into the request before resetAll runs.
      fieldsToNode(context.requestNode);

      resetAll();
      doRequest2("changePassword");
    }

    else
    {
      // Any other button, such as cancel, returns to the base view.
      context.mainApplet.showBaseView();
    }
  }

  @Override
  public void onRequestPerformed (String action)
  {
    Debug.info("RC = " + context.rc);
    // Nothing is shown here when the owner reports a fatal error.
    if (owner.checkFatalError() == false)
    {
      if (context.isRequestOk() && context.response.getBoolean("passwordChanged"))
      {
        owner.onPageShown(this);
      }
      else
      {
        String[] answers = new String[] { "ok" };

        // Error code "H" gets a message built from the resource pattern with errorParam as its
        // only argument; every other failure shows pwdbad.
        if ("H".equals(context.response.getString("errorCode")))
        {
          String[] _params = new String[] { context.response.getString("errorParam") };
          String msg = MessageFormat.format(resources.getString("common.dialog.pwdnewnotdifferent"), _params);

          owner.showDialog("pwdNotDifferentAlert", null, msg, answers, owner, false);
        }
        else
          owner.showDialog("pwdbad", answers);
      }
    }
  }
}
