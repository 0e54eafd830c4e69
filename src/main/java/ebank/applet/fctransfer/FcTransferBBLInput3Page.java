/*
 * Third input page with the charge account, a disabled charge-bearer checkbox, the parent's
 * notification settings, save-partner and the sign and book checkboxes. fillRequest adds charge
 * account and notifications to the transfer node; fillFromRequest restores the parent's fields
 * first and then the charge account.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

public class FcTransferBBLInput3Page extends FcTransferCommonNotificationPage
{
    IChoice chargeAccountChoice;
    ICheckbox fixedCheckbox;
    ICheckbox savePartnerCheckbox;

    public FcTransferBBLInput3Page(FcTransferFunctionHandler fiHandler)
    {
        super(fiHandler);
    }

    @Override
    public void onShow()
    {
        setResourceKeys(new String[]
                {
                    "HBCO", "JAC", "JACF", "BIG", "TIG", "FRET", "ERET", "LRET", "FAXN", "MAIL"
                });
        pageIndex2 = 10;
        setHelpTopic("FcTransfer#Input3");
        dummyLabel();
        fixedCheckbox = chargeBearerCheckbox();
        // The user cannot change it; its state comes from the handler through refresh,
        // updateChargeCheckboxes and setChargeFlags.
        fixedCheckbox.setEnabled(false);
        addPartnerComponent(chargeAccountChoice = chargeAccountNumberChoice());
        setupNotification();
        dummyLabel();
        savePartnerCheckbox = savePartnerCheckbox();
        // Sign and book share one row: sign at x=220 after a 30 step, book at x=320 on the same
        // pageIndex2.
        signCheckbox = addCheckbox("sign", (ICheckboxGroup) null, 220, pageIndex2 += 30, 80, 240, (String) null, (String) null);
        bookCheckbox = addCheckbox("book", (ICheckboxGroup) null, 320, pageIndex2, 80, 240, (String) null, (String) null);
        initButtons();
    }

    public void fillRequest(SimpleNode transfer)
    {
        // Charge account format is always C.
        transfer.set("chargeAccountFormat", "C");
        transfer.set("chargeAccountNumber", chargeAccountChoice.getDisplayedItem());
        super.fillNotificationNode(transfer, null);
    }

    @Override
    public void fillFromRequest(SimpleNode request)
    {
        Debug.log("FcTransferBBLInput3Page - fillFromRequest");
        super.fillFromRequest(request);
        chargeAccountChoice.selectByValue(request.getString("chargeAccountNumber"));
    }
}
