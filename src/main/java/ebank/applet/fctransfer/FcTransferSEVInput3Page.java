/*
 * Lays out the charge bearer, charge account, notification, save-partner and sign/book part of the
 * SEPA form. The two charge bearer checkboxes are disabled, and the handler sets their state from
 * the account and currencies. onShow builds the components with pageIndex2 as the vertical cursor
 * and assigns the inherited sign and book checkboxes. toRequest and fillFromRequest add the charge
 * account on top of the notification data handled by the parent page.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

/*
Purpose: SEPA Payment function page
Description: Used as a page of a SEPA Payment
*/
public class FcTransferSEVInput3Page extends FcTransferCommonNotificationPage
{
 ICheckbox swiftCopyCheckbox;
 ICheckbox faxCopyCheckbox;
 ICheckbox notificationCheckbox;
 IChoice chargeAccountChoice;

 public FcTransferSEVInput3Page(FcTransferFunctionHandler handler)
 {
  super(handler);
 }

 @Override
 public void onShow()
 {
  // Define resource ids to translate
  setResourceKeys(new String[] {"HBCO", "JAC",
                      "JACF", "BIG",
                      "TIG", "FRET",
                      "ERET", "LRET",
                      "FAXN", "MAIL"}
  );
  // Start page layout
  pageIndex2 = 10;

  setHelpTopic("FcTransfer#Input3");
  // charge bearer
  dummyLabel();
  swiftCopyCheckbox = chargeBearerCheckbox();
  // Disabled because the handler sets this state through updateChargeCheckboxes or setChargeFlags.
  swiftCopyCheckbox.setEnabled(false);
  dummyLabel();
  faxCopyCheckbox = chargeBearerFcCheckbox();
  faxCopyCheckbox.setEnabled(false);

  // account from
  addPartnerComponent(chargeAccountChoice = chargeAccountNumberChoice());
  // The parent notification components are laid out between the charge account and the
  // save-partner checkbox.
  setupNotification();
  // notification
  dummyLabel();
  notificationCheckbox = savePartnerCheckbox();
  // Sign and book share one row, 30 units below the previous one.
  signCheckbox = addCheckbox("sign", (ICheckboxGroup)null, 220, pageIndex2+=30, 80, 240, (String)null, (String)null);
  bookCheckbox = addCheckbox("book", (ICheckboxGroup)null, 320, pageIndex2, 80, 240, (String)null, (String)null);
  initButtons();
  
 }

 //writes the page's request fields into pSim
 public void toRequest(SimpleNode pSim)
 {
  // The charge account uses format "C", unlike the beneficiary account's "I".
  pSim.set("chargeAccountFormat", "C");
  pSim.set("chargeAccountNumber", chargeAccountChoice.getDisplayedItem());
  super.fillNotificationNode(pSim, null);
 }

 @Override
 public void fillFromRequest(SimpleNode pSim)
 {
  Debug.log("FcTransferSEVInput3Page - fillFromRequest");
  // The parent restores the notification fields before the charge account is selected.
  super.fillFromRequest(pSim);
  chargeAccountChoice.selectByValue(pSim.getString("chargeAccountNumber"));
 }
}
