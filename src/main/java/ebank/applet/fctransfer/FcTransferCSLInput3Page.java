/*
 * Third input page of the transfer, covering charges, notification and the sign and book flags.
 * onShow stacks a charge bearer checkbox and a charge account choice, then the parent's
 * notification block, a save-partner checkbox, and sign and book checkboxes on a shared row.
 * fillNode writes the charge account with a fixed format and delegates the notification keys to
 * the parent. It passes no SWIFT checkbox.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

public class FcTransferCSLInput3Page
    extends FcTransferCommonNotificationPage
{
    IChoice chargeAccountChoice;
    ICheckbox chargeBearerCheckbox;
    ICheckbox savePartnerCheckbox;


    public FcTransferCSLInput3Page( FcTransferFunctionHandler hndl )
    {
        super( hndl );
    }


    @Override
    public void onShow()
    {
        setResourceKeys(new String[] {"JAC", "BIG", "TIG", "FRET", "ERET", "LRET", "FAXN", "MAIL"});

        pageIndex2 = 10;
        setHelpTopic("FcTransfer#Input3");

        dummyLabel();
        chargeBearerCheckbox = chargeBearerCheckbox();
        addPartnerComponent(chargeAccountChoice = chargeAccountNumberChoice());
        setupNotification();
        dummyLabel();
        savePartnerCheckbox = savePartnerCheckbox();
        // Sign and book share one row. Sign moves the cursor down 30, and book reuses that same y
        // at x 320. Both fields are the public ones inherited from FcTransferCommonInputPage.
        signCheckbox = addCheckbox("sign", (ICheckboxGroup) null, 220, pageIndex2 += 30, 80, 240, (String) null, (String) null);
        bookCheckbox = addCheckbox("book", (ICheckboxGroup) null, 320, pageIndex2, 80, 240, (String) null, (String) null);
        initButtons();
    }


    public void fillNode(SimpleNode n)
    {
        // The account format is always "C", whatever account is chosen.
        n.set("chargeAccountFormat", "C");
        n.set("chargeAccountNumber", chargeAccountChoice.getDisplayedItem());
        // Passing null means notification keys are written only when the payment confirmation
        // choice is choice three, and "swiftCopy" is never set from this page.
        super.fillNotificationNode(n, null);
    }


    @Override
    public void fillFromRequest(SimpleNode n) {
        Debug.log("FcTransferCSLInput3Page - fillFromRequest");
        // The parent restores the fax, email and mail checkboxes and the fax and email fields
        // first. Only the charge account is restored here.
        super.fillFromRequest(n);
        chargeAccountChoice.selectByValue(n.getString("chargeAccountNumber"));
    }

}
