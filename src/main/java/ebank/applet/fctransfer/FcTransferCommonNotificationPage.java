/*
 * Adds the payment-notification section to an input page: a confirmation choice and its language,
 * fax, email and mail checkboxes, a Hungarian-fax checkbox, and fax-number and email fields.
 * setupNotification creates and registers these widgets and must run in onShow before any fill
 * method uses them. fillNotificationNode writes them into a request, and fillFromRequest restores
 * only the three checkboxes and the two text fields. The two confirmation choices and the
 * Hungarian-fax flag are set from configuration nodes by setConfirmationChoices.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

public class FcTransferCommonNotificationPage
    extends FcTransferCommonInputPage
{
    IChoice paymentConfirmationChoice;
    IChoice paymentConfirmationLangChoice;
    ITextField faxNumberField;
    ITextField emailField;
    ICheckbox notificationByFaxCheckbox;
    ICheckbox notificationByEmailCheckbox;
    ICheckbox notificationByMailCheckbox;
    ICheckbox hungarianFaxCheckbox;


    public FcTransferCommonNotificationPage( FcTransferFunctionHandler hndl )
    {
        super( hndl );
        setFlag( true );
    }


    /**
     * All eight widgets are partner components. Only the three notification checkboxes and the fax
     * and email fields are also made editable.
     */
    public void setupNotification()
    {
        addPartnerComponent(paymentConfirmationChoice           = paymentConfirmationChoice());
        addPartnerComponent(paymentConfirmationLangChoice       = paymentConfirmationLangChoice());
        payVerModeLabel();
        addPartnerComponent(notificationByFaxCheckbox           = notificationByFaxCheckbox());
        addPartnerComponent(notificationByEmailCheckbox         = notificationByEmailCheckbox());
        addPartnerComponent(notificationByMailCheckbox          = notificationByMailCheckbox());
        faxLabel();
        addPartnerComponent(hungarianFaxCheckbox                = hungarianFaxCheckbox());
        addPartnerComponent(faxNumberField                      = faxField());
        addPartnerComponent(emailField                          = emailField());
        addEditableComponent(notificationByFaxCheckbox);
        addEditableComponent(notificationByEmailCheckbox);
        addEditableComponent(notificationByMailCheckbox);
        addEditableComponent(faxNumberField);
        addEditableComponent(emailField);
    }


    public void fillNotificationNode(SimpleNode n, ICheckbox swiftPartnerCheckbox)
    {
        boolean faxChoiceThree = FcTransferCommonUtil.isChoiceThree(paymentConfirmationChoice);
        // This key always receives two spaces.
        n.set("admintPaymentConfirmation", "  ");
        n.set(
            "fulfillPaymentConfirmation",
            faxChoiceThree ? paymentConfirmationLangChoice.getDisplayedItem() : "  ");
        boolean swiftChecked = (swiftPartnerCheckbox == null) ? false : swiftPartnerCheckbox.isState();
        // Notification keys are written only for choice three or a checked SWIFT checkbox. For
        // example, when the choice is not three and the checkbox is null, no notification, fax or
        // email key is set. Inside this block, the fax number is written only when fax is checked,
        // but the email is always written.
        if ( faxChoiceThree || swiftChecked ) {
            n.setBoolean("notificationByFax", notificationByFaxCheckbox.isState());
            if ( notificationByFaxCheckbox.isState() ) {
                n.set("faxNumber", faxNumberField.getValue());
            }
            n.setBoolean("notificationByEmail", notificationByEmailCheckbox.isState());
            n.setBoolean("notificationByMail", notificationByMailCheckbox.isState());
            n.set("email", emailField.getValue());
        }
        // "swiftCopy" is written only when a checkbox is passed. The CSL third input page passes
        // null, so it never sets this key.
        if ( swiftPartnerCheckbox != null ) {
            n.setBoolean( "swiftCopy", swiftPartnerCheckbox.isState());

        }
    }


    /**
     * The confirmation choices and the Hungarian-fax checkbox are left as they are.
     * setConfirmationChoices sets those.
     */
    public void fillFromRequest( SimpleNode n )
    {
        Debug.log("FcTransferCommonNotificationPage - fillFromRequest");
        notificationByFaxCheckbox.setState( n.getBoolean( "notificationByFax" ));
        notificationByEmailCheckbox.setState( n.getBoolean( "notificationByEmail" ));
        notificationByMailCheckbox.setState( n.getBoolean( "notificationByMail" ));
        faxNumberField.setText( n.getString( "faxNumber" ));
        emailField.setText( n.getString( "email" ));
    }


    public void setConfirmationChoices( SimpleNode[] node ) {
        paymentConfirmationChoice.selectByValue( getFcTransfer().getNodeValueByName( node, "PAYMENT_CONFIRMATION" ));
        paymentConfirmationLangChoice.selectByValue( getFcTransfer().getNodeValueByName( node, "PAYMENT_CONFIRMATION_LANG" ));
        // The checkbox is checked only when the named value is exactly "Y".
        hungarianFaxCheckbox.setState( getFcTransfer().getNodeValueByName( node, "FAX_NUMBER_HUNGARY" ).equals( "Y" ));
    }

}
