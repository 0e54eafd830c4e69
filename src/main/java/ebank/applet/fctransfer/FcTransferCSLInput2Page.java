/*
 * Builds the second input page of a foreign-currency transfer and moves its data to and from
 * request nodes. onShow lays out a beneficiary country choice, an amount field, two currency
 * choices and two narrative areas, then an exchange-rate button and the navigation buttons.
 * fillNode copies the widgets into a SimpleNode, and fillFromRequest does the reverse. The two
 * must agree on keys for a saved request to round-trip. The amount and the second narrative go
 * through FcTransferCommonUtil helpers, and fillFromRequest reads them back from "amount" and
 * "documentId".
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

public class FcTransferCSLInput2Page
    extends FcTransferCommonInputPage
{
    IChoice beneficiaryCountryChoice;
    IChoice amountCurrencyChoice;
    IChoice currencyChoice;
    ITextField amountField;
    ILabel beneficiaryNarrativeLabel;
    ILabel cibNarrativeLabel;
    ITextArea beneficiaryNarrativeArea;
    ITextArea cibNarrativeArea;


    public FcTransferCSLInput2Page( FcTransferFunctionHandler hndl )
    {
        super( hndl );
    }

    @Override
    public void onShow()
    {
        setResourceKeys(new String[] {"CNAL", "OAMT", "OACY", "BEN", "DRAN"});

        // pageIndex2 is the running vertical layout cursor. This method starts it at 10 and adds
        // 30 between the groups, which leaves a blank row between them.
        pageIndex2 = 10;
        setHelpTopic("FcTransfer#Input2");

        addPartnerComponent(beneficiaryCountryChoice = beneficiaryCountryChoice());
        pageIndex2 += 30;
        amountField = amountField();
        amountCurrencyChoice = amountCurrencyChoice();
        currencyChoice = currencyChoice();
        pageIndex2 += 30;
        beneficiaryNarrativeLabel = beneficiaryNarrativeLabel();
        addPartnerComponent(beneficiaryNarrativeArea = beneficiaryNarrativeArea());
        cibNarrativeLabel = cibNarrativeLabel();
        addPartnerComponent(cibNarrativeArea = cibNarrativeArea());

        // The exchange-rate button goes on a new row 30 below wherever the cursor stands after the
        // narrative areas, at x 120 and 200 wide. initButtons must come last so the navigation row
        // is added after every field.
        addButtonWithStyle("exchangerate", 120, pageIndex2 += 30, 200, 20, computeGroupHeights(), 10);
        initButtons();
    }


    /**
     * Each choice is stored as its displayed item, and fillFromRequest selects by that same
     * string. The stored text therefore has to be something selectByValue accepts.
     */
    public void fillNode(SimpleNode n)
    {
        n.set("beneficiaryCountryCode", beneficiaryCountryChoice.getDisplayedItem());
        FcTransferCommonUtil.setAmountFromField(n, amountField);
        n.set("amountCurrency", amountCurrencyChoice.getDisplayedItem());
        n.set("currency", currencyChoice.getDisplayedItem());
        n.set("beneficiaryNarrative", beneficiaryNarrativeArea.getText());
        // The second narrative is not stored under a key of its own here. fillFromRequest restores
        // it from "documentId", so setDocumentData is what writes that key.
        FcTransferCommonUtil.setDocumentData(n, cibNarrativeArea);
    }


    public void fillFromRequest(SimpleNode n)
    {
        Debug.log("FcTransferCSLInput2Page - fillFromRequest");
        beneficiaryCountryChoice.selectByValue(n.getString("beneficiaryCountryCode"));
        amountField.setText(n.getString("amount"));
        amountCurrencyChoice.selectByValue(n.getString("amountCurrency"));
        currencyChoice.selectByValue(n.getString("currency"));
        beneficiaryNarrativeArea.setText(n.getString("beneficiaryNarrative"));
        // This area is filled from "documentId", which matches how fillNode stores it through
        // setDocumentData.
        cibNarrativeArea.setText(n.getString("documentId"));
    }

}
