/*
 * Second input page of an HU-only transfer: beneficiary account and its format, amount, currency
 * and narrative, an exchange-rate button, and two hidden country choices pinned to HU. Components
 * are stacked by advancing the shared pageIndex2 cursor. fillRequest writes the values into a
 * transfer node and fillFromRequest reads them back, with currency and narrative under the same
 * keys in both directions.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

public class FcTransferBBLInput2Page extends FcTransferCommonInputPage
{
    /**
     * Package-private so the handler can read and set these components directly.
     */
    IChoice accountFormatChoice;
    IChoice currencyChoice;
    IChoice bankCountryChoice;
    IChoice transferModeChoice;
    ITextField beneficiaryAccountField;
    ITextField amountField;
    ILabel rateLabel;
    ITextArea narrativeArea;

    public FcTransferBBLInput2Page(FcTransferFunctionHandler fiHandler)
    {
        super(fiHandler);
    }

    @Override
    public void onShow()
    {
        setResourceKeys(new String[]
                {
                    "BACF", "BAC", "CNAL", "OAMT", "OACY", "OCCY", "BEN", "DRAN"
                });
        pageIndex2 = 10;
        setHelpTopic("FcTransfer#Input2");

        // The hidden choices are built before the visible rows; initHiddenChoices resets the
        // cursor to 10 itself.
        initHiddenChoices();
        
        addPartnerComponent(accountFormatChoice = beneficiaryAccountFormatChoice());
        layoutComponentTooltip(accountFormatChoice, "beneficiaryaccountformat");
        addPartnerComponent(beneficiaryAccountField = beneficiaryAccountField());
        layoutComponentTooltip(beneficiaryAccountField, "beneficiaryaccount");
        pageIndex2 += 30;
        amountField = amountField();
        currencyChoice = currencyChoice();
        pageIndex2 += 30;
        rateLabel = beneficiaryNarrativeLabel();
        addPartnerComponent(narrativeArea = beneficiaryNarrativeArea());
        // The += inside the call moves the cursor 30 down before the button is placed.
        addButtonWithStyle("exchangerate", 120, pageIndex2 += 30, 200, 20, computeGroupHeights(), 10);
        initButtons();
    }


    public void fillRequest(SimpleNode transfer)
    {
        transfer.set("beneficiaryAccountFormat", accountFormatChoice.getDisplayedItem());
        getCommonHandler();
        FcTransferCommonUtil.setFormattedField(transfer, "beneficiaryAccount",
                beneficiaryAccountField, accountFormatChoice.getDisplayedItem());
        // beneficiaryCountryCode is always HU and amountCurrency always empty, whatever the
        // choices show.
        transfer.set("beneficiaryCountryCode", "HU");
        FcTransferCommonUtil.setAmountFromField(transfer, amountField);
        transfer.set("currency", currencyChoice.getDisplayedItem());
        transfer.set("amountCurrency", "");
        transfer.set("beneficiaryNarrative", narrativeArea.getText());
    }

    public void fillFromRequest(SimpleNode request)
    {
        Debug.log("FcTransferBBLInput2Page - fillFromRequest");
        // Beneficiary account and format are restored through the common handler, then amount,
        // currency and narrative.
        getCommonHandler().setBeneficiaryFields(request, null, accountFormatChoice, beneficiaryAccountField);
        amountField.setText(request.getString("amount"));
        currencyChoice.selectByValue(request.getString("currency"));
        narrativeArea.setText(request.getString("beneficiaryNarrative"));
    }
    
    // Country choices are fixed to HU and kept hidden
    private void initHiddenChoices()
    {
        // Built at row 40 while hidden; the cursor goes back to 10 at the end so the visible
        // layout in onShow starts there.
        pageIndex2 = 40;
        transferModeChoice = beneficiaryCountryChoice();
        // Each choice is cleared and given HU as its only item, so selecting HU always finds a
        // match.
        transferModeChoice.clear();
        transferModeChoice.addItem("HU", "HU");
        transferModeChoice.selectByValue("HU");
        transferModeChoice.setVisible(false);
        setComponentVisible(transferModeChoice, false);
        bankCountryChoice = beneficiaryBankCountryChoice();
        bankCountryChoice.clear();
        bankCountryChoice.addItem("HU", "HU");
        bankCountryChoice.selectByValue("HU");
        bankCountryChoice.setVisible(false);
        setComponentVisible(bankCountryChoice, false);
        pageIndex2 = 10;
    }
}
