/*
 * Drives a multi-page transfer fixed to country code HU: it builds two input pages with read-only
 * view counterparts, a summary page and an answer page, and routes their button, choice and
 * checkbox events by string keys. Field values go from the pages into a request node in
 * loadFromNode and bindNode, come back from a stored node in checkNode, and service answers are
 * shown through processSubmit on the summary page and processSubmitArray on the answer page. Most
 * validation and formatting is delegated to the common handler. The page fields are only created
 * in activate, so most other methods need activate to have run first.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

public class FcTransferBBLHandler extends FcTransferFunctionHandler
{
    /**
     * Page references are null until activate creates them; the two view pages wrap input2Page and
     * input3Page.
     */
    public FcTransferBBLInput2Page input2Page;
    public FcTransferBBLInput3Page input3Page;
    public FcTransferBBLSummaryPage summaryPage;
    public FcTransferBBLAnswerPage answerPage;
    public FcTransferViewPage input2ViewPage;
    public FcTransferViewPage input3ViewPage;

    public FcTransferBBLHandler(FcTransfer fcTransfer)
    {
        super(fcTransfer);
    }

    @Override
    public void activate()
    {
        Debug.log("FcTransferBBLHandler init");
        setActive(true);
        setCode("bbl");
        // Called before any of this handler's pages are added.
        goToLastPage();

        input2Page = new FcTransferBBLInput2Page(this);
        getFunction().addPage(input2Page, "Input2");
        // Each input page is registered together with a view page that wraps it under the name
        // from getPageViewName, and the function page lays out that view's buttons.
        getFunction().addPage(input2ViewPage = new FcTransferViewPage(getFcTransfer(), input2Page), getPageViewName(input2Page));
        FcTransferFunctionPage.layoutButtons(getFunction(), input2ViewPage);
        input3Page = new FcTransferBBLInput3Page(this);
        getFunction().addPage(input3Page, "Input3");
        getFunction().addPage(input3ViewPage = new FcTransferViewPage(getFcTransfer(), input3Page), getPageViewName(input3Page));
        FcTransferFunctionPage.layoutButtons(getFunction(), input3ViewPage);
        input3ViewPage.sendButton.setEnabled(false);
        summaryPage = new FcTransferBBLSummaryPage(this);
        getFunction().addPage(summaryPage, "Summary");
        answerPage = new FcTransferBBLAnswerPage(this);
        getFunction().addPage(answerPage, "Answer");
        setPageNumber(5);
        setCurrentPage(6);

        // Only the two input pages are tracked in functionPages; the summary and answer pages are
        // not.
        functionPages.addElement(input2Page);
        functionPages.addElement(input3Page);
    }

    public void showSignButtons()
    {
        // Switches all four pages to non-edit mode through setEditMode, then makes the sign and
        // book checkboxes visible.
        setEditMode(false);
        input3Page.bookCheckbox.setVisible(true);
        input3Page.signCheckbox.setVisible(true);
    }

    @Override
    public void setEditMode(boolean editMode)
    {
        Debug.log("FcTransferBBLHandler clearFields");
        input2Page.clearFields(editMode, true);
        input3Page.clearPageFields(editMode);
        summaryPage.clearPageFields(editMode);
        answerPage.clearPageFields(editMode);
    }

    @Override
    public void onRefresh()
    {
        input2Page.accountFormatChoice.selectByValue("C");
        handleChoice(input2Page, "beneficiaryaccountformat");
        input3Page.paymentConfirmationChoice.selectByValue("1");
        input3Page.hungarianFaxCheckbox.setState(true);
    }

    @Override
    public void refresh()
    {
        Debug.log("FcTransferBBLHandler setDefaultValues");
        onRefresh();
        input3Page.fixedCheckbox.setState(true);
        input3Page.savePartnerCheckbox.setState(true);
    }

    @Override
    public void handleRequest(String request)
    {
        Debug.log("FcTransferBBLHandler handleRequest : " + request);
        if (request.equals("getDictionaryData"))
        {
            getCommonHandler().fillFlaggedChoice(input2Page.accountFormatChoice, 3);
            setSelectedChoices(input2Page.accountFormatChoice);
            getFcTransfer().fillChoice(FcTransfer.payCertLangKey, input3Page.paymentConfirmationLangChoice, 2, 1);
            getFcTransfer().fillChoice(FcTransfer.currencyCodesKey, input2Page.currencyChoice, 0, 1);
            getCommonHandler().fillPaymentConfirmationChoice(input3Page.paymentConfirmationChoice);
            handleChoice(input3Page, "paymentconfirmation");
        }
        else if (request.equals("getFunctionAccounts"))
        {
            // Cleared first so the choice holds only the accounts from this fill.
            input3Page.chargeAccountChoice.clear();
            getFcTransfer().fillAccountChoice(input3Page.chargeAccountChoice, "store");
        }
        else if (request.equals("getDefaultSignFlags"))
        {
            getFcTransfer().updateCheckboxes(input3Page.signCheckbox, input3Page.bookCheckbox);
        }
        else if (request.equals("fcTransfer2Test"))
        {
            // The test answer leads to the production request, the production answer shows the
            // test result, and dispatchTransactions loads the answer page.
            getCommonHandler().sendProductionRequest();
        }
        else if (request.equals("fcTransfer2"))
        {
            getCommonHandler().showTestResult();
        }
        else if (request.equals("dispatchTransactions"))
        {
            getCommonHandler().loadAnswerPage();
        }
    }

    /**
     * Validates one page. For input2Page: nonzero amount, page validation, then the beneficiary
     * account against its format. Pages other than the two input pages always pass. For
     * input3Page: page validation, the email only when filled in, then that a notification is
     * selected. Any failed step returns false, including a failed validateFields on either input
     * page, which falls through to the final return.
     */
    public boolean checkFields(BasePage page)
    {
        Debug.log("FcTransferBBLHandler checkFields");
        if (page == input2Page)
        {
            if (!getCommonHandler().checkAmountNotZero(input2Page.amountField))
            {
                return false;
            }
            if (page.validateFields())
            {
                if (!getCommonHandler().validateAccountField(input2Page.accountFormatChoice, input2Page.beneficiaryAccountField))
                {
                    return false;
                }
                // On success the fixed charge checkbox on input3Page is updated for HU and the
                // chosen currency before the user reaches that page.
                getCommonHandler().updateChargeCheckboxes("HU", null, input2Page.currencyChoice.getDisplayedItem(), input3Page.fixedCheckbox, null);
                return true;
            }
        }
        else if (page != input3Page)
        {
            return true;
        }
        else if (page.validateFields())
        {
            // An empty email is accepted; only a filled one is format-checked.
            if (StringUtils.isNotEmpty(input3Page.emailField.getValue()))
            {
                if (!getFunction().checkEmailField(input3Page.emailField))
                {
                    return false;
                }
            }
            if (!getCommonHandler().checkNotificationSelected(input3Page.paymentConfirmationChoice, null, input3Page.notificationByFaxCheckbox, input3Page.notificationByEmailCheckbox, input3Page.notificationByMailCheckbox))
            {
                return false;
            }
            return true;
        }
        return false;
    }

    protected void continueIfValid(BasePage page)
    {
        // When input2Page passes, a HUF-to-HUF transfer is stopped with an error instead of
        // advancing; otherwise input3Page is prefilled from saved data and the flow moves forward.
        if (checkFields(page))
        {
            if (isHufTransfer())
            {
                showHufTransferError();
            }
            else
            {
                input3Page.fillValuesFromSavedData();
                goForward();
            }
        }
    }

    @Override
    protected void onOwnBenAccount()
    {
        input2Page.fillValuesFromSavedData();
        goForward();
    }

    @Override
    public void handleButton(BasePage page, String buttonName)
    {
        Debug.log("FcTransferBBLHandler buttonPressed : " + buttonName);
        // The first input page belongs to the common handler. Its away button, once the page
        // validates, either sends the own-beneficiary-account check or advances straight through
        // onOwnBenAccount.
        if (page == getCommonHandler().inputPage)
        {
            if (buttonName.equals("away"))
            {
                if (page.validateFields())
                {
                    if (getFcTransfer().isOwnBeneficiaryAccount())
                    {
                        getFcTransfer().checkOwnBeneficiaryAccount("ownBenAccountStatement");
                    }
                    else
                    {
                        onOwnBenAccount();
                    }
                }
            }
        }
        else if (page == input2Page)
        {
            if (buttonName.equals("exchangerate"))
            {
                getCommonHandler().openArfConditions();
            }
            else if (buttonName.equals("away"))
            {
                continueIfValid(page);
            }
            else if (buttonName.equals("back"))
            {
                // Back from input2Page shows page 0 through showPageWithShift instead of goBack.
                showPageWithShift(0, false);
            }
            else if (buttonName.equals("cancel"))
            {
                getContext().getMainApplet().showBaseView();
            }
        }
        else if (page == input3Page)
        {
            // Away on input3Page does not advance here; it sends the test request, and the
            // fcTransfer2Test answer continues the flow through handleRequest.
            if (buttonName.equals("away"))
            {
                if (checkFields(page))
                {
                    getCommonHandler().sendTestRequest();
                }
            }
            else if (buttonName.equals("back"))
            {
                goBack();
            }
            else if (buttonName.equals("cancel"))
            {
                getContext().getMainApplet().showBaseView();
            }
        }
    }

    @Override
    public void handleChoice(BasePage page, String component)
    {
        Debug.log("FcTransferBBLHandler choiceModified : " + component);
        if (page == getCommonHandler().inputPage)
        {
            if (component.equals("accnum"))
            {
                getCommonHandler().resetAccountChoices(input3Page.signCheckbox, input3Page.bookCheckbox, null, input3Page.chargeAccountChoice);
                // A new debit account resets sign, book and charge account, then reruns the
                // currency handler; this class has no currency branch, but a subclass can react
                // there.
                this.handleChoice(input2Page, "currency");
            }
            else if (component.equals("beneficiaryname"))
            {
                // Copies account format, narrative, charge account, payment confirmation and
                // notifications from the selected partner node; any exception is only logged, so
                // fields already set stay as they are.
                try
                {
                    if (getCommonHandler().hasPartnerSelected())
                    {
                        SimpleNode beneficiaryNode = getCommonHandler().selectedPartner;
                        getCommonHandler().setAccountFormat(input2Page, input2Page.accountFormatChoice, input2Page.beneficiaryAccountField, beneficiaryNode);
                        UIUtils.setAreaFromNode(input2Page.narrativeArea, beneficiaryNode, "pNarrative");
                        getCommonHandler().setChargeAccount(input3Page, input3Page.chargeAccountChoice, beneficiaryNode);
                        getCommonHandler().setPaymentConfirmation(input3Page, beneficiaryNode);
                        getCommonHandler().loadNotifications(input3Page, beneficiaryNode);
                        updatePages();
                    }
                }
                catch (Exception e)
                {
                    Debug.logError("Error: ", e);
                }
            }
            else if (component.startsWith("transfermode"))
            {
                // Any transfermode change forces HU back into both hidden country choices, then
                // reapplies the account mask, the notification state and the fax mask.
                input2Page.transferModeChoice.selectByValue("HU");
                input2Page.bankCountryChoice.selectByValue("HU");
                handleChoice(input2Page, "beneficiaryaccountformat");
                handleChoice(input3Page, "paymentconfirmation");
                handleCheckbox(input3Page, "hungarianfax");
            }
        }
        else if (page == input2Page)
        {
            if (component.equals("beneficiaryaccountformat"))
            {
                // The mask depends on the displayed account format and the fixed country HU.
                getCommonHandler().applyAccountMask(input2Page.accountFormatChoice.getDisplayedItem(), input2Page.beneficiaryAccountField, "HU");
            }
        }
        else if (page == input3Page)
        {
            if (component.equals("paymentconfirmation"))
            {
                refreshNotificationOptions();
                getCommonHandler().updatePaymentNotification(input3Page.paymentConfirmationChoice, input3Page.paymentConfirmationLangChoice);
            }
        }
    }

    private void refreshNotificationOptions()
    {
        // If the confirmation choice is not the case isChoiceThree checks for, the editable
        // notification fields are reset and then disabled; the fax and email handlers then
        // recompute their dependent fields.
        boolean threeChoice = FcTransferCommonUtil.isChoiceThree(input3Page.paymentConfirmationChoice);
        if (!threeChoice)
        {
            input3Page.resetEditableFields();
        }
        input3Page.setEditableEnabled(threeChoice);
        handleCheckbox(input3Page, "notificationbyfax");
        handleCheckbox(input3Page, "notificationbyemail");
    }

    @Override
    public void handleCheckbox(BasePage page, String checkbox)
    {
        Debug.log("FcTransferBBLHandler checkboxModified modified : " + checkbox);
        if (page == input3Page)
        {
            if (checkbox.equals("notificationbyfax"))
            {
                getCommonHandler().updateFcFieldState(input3Page.notificationByFaxCheckbox, input3Page.hungarianFaxCheckbox, input3Page.faxNumberField);
                handleCheckbox(input3Page, "hungarianfax");
            }
            if (checkbox.equals("notificationbyemail"))
            {
                getCommonHandler().updateFieldEnabled(input3Page.notificationByEmailCheckbox, input3Page.emailField);
            }
            if (checkbox.equals("hungarianfax"))
            {
                getCommonHandler().updateFaxMask(input3Page.hungarianFaxCheckbox, input3Page.faxNumberField);
            }
            if (checkbox.equals("sign") || checkbox.equals("book"))
            {
                getFcTransfer().onCheckboxChanged(input3Page.signCheckbox, input3Page.bookCheckbox, checkbox);
            }
        }
    }

    @Override
    public void prepareSubmit()
    {
        getCommonHandler().prepareSubmit();
        input2Page.resetPartnerFields();
        input3Page.resetPartnerFields();
    }

    @Override
    public void processSubmit(SimpleNode serviceRequest, SimpleNode[] executions)
    {
        summaryPage.signCheckbox.setState(input3Page.signCheckbox.isState());
        summaryPage.bookCheckbox.setState(input3Page.bookCheckbox.isState());
        summaryPage.savePartnerCheckbox.setState(input3Page.savePartnerCheckbox.isState());
        SimpleNode transfersNode = getCommonHandler().testRequest.getNode("transfers");
        summaryPage.beneficiaryAccountLabel.setText(FcTransferCommonUtil.getCreditAmountCurrency(serviceRequest) +
                " " + FcTransferCommonUtil.formatBeneficiaryAccount(transfersNode));
        getCommonHandler().fillSummary(serviceRequest, executions);
    }

    @Override
    public void processSubmitArray(SimpleNode executionNode, SimpleNode[] transfersNodes)
    {
        // Status and transfer statement are both taken from the execution node using
        // getPageCount().
        SimpleNode statusNode = getCommonHandler().getTransactionBody(executionNode, getPageCount());
        SimpleNode statement = getCommonHandler().getTransactionTransfer(executionNode, getPageCount());
        getCommonHandler().fillAnswerPage(statusNode);
        answerPage.beneficiaryAccountLabel.setText(FcTransferCommonUtil.getCreditAmountCurrency(statement) +
                " " + FcTransferCommonUtil.formatBeneficiaryAccount(statement));
        getFcTransfer().updateAccountLabel(statement, transfersNodes, answerPage.exchangeRateLabel);
    }

    public String getChargeBearer()
    {
        // Derives the charge bearer from HU, the debit account currency, the chosen transfer
        // currency and the fixed checkbox, in the bb transfer mode.
        Debug.log("FcTransferBBLHandler getChargeBearer");
        return FcTransferBL.checkCharges("HU", getCommonHandler().getAccountCurrency(), null,
                input2Page.currencyChoice.getDisplayedItem(), getCommonHandler(),
                input3Page.fixedCheckbox.isState(), false, FcTransferBL.transferModeBb);
    }

    public String getExecutionDate()
    {
        // Uses mode 1, the debit account currency and type, HU, the chosen currency, the transfer
        // date and the logic version.
        Debug.log("FcTransferBBLHandler getExecutionDate");
        String[] codes = FcTransferBL.getAccountCurrencyCodes(1,
                getCommonHandler().getAccountCurrency(), "HU", getCommonHandler().getAccountType(),
                input2Page.currencyChoice.getDisplayedItem(), getTransferDate(), getFcTransfer().getLogicVersion());
        // The first returned code is the execution date, so getAccountCurrencyCodes must return at
        // least one element.
        return codes[0];
    }

    @Override
    public String buildMessage(SimpleNode statementNode)
    {
        Debug.log("FcTransferBBLHandler getTransferStatus");
        return FcTransferCommonUtil.getProcessingMode(statementNode);
    }

    @Override
    public void loadFromNode(SimpleNode transactionNode)
    {
        SimpleNode[] transfers = new SimpleNode[1];
        transfers[0] = new SimpleNode();
        getCommonHandler().inputPage.writeToNode(transfers[0]);
        input2Page.fillRequest(transfers[0]);
        input3Page.fillRequest(transfers[0]);
        // Transfer type S is written only when the context is not type B.
        if (!getContext().isTypeB())
        {
            transfers[0].set("transferType", "S");
        }
        transfers[0].set("chargeBearer", getChargeBearer());
        transfers[0].set("executionDate", getExecutionDate());
        transactionNode.set("transfers", transfers);
        Debug.trace("built request: " + transactionNode);
    }

    @Override
    public void checkNode(SimpleNode transactionNode)
    {
        SimpleNode transfer = transactionNode.getNodePath("transactionRequest.transfers");
        getCommonHandler().checkNode(transactionNode);
        input2Page.fillFromRequest(transfer);
        input3Page.fillFromRequest(transfer);

        SimpleNode[] additionals = transactionNode.getNodeArray("additionalParameters");
        getCommonHandler().setChargeFlags(additionals, input3Page.fixedCheckbox, null);
        input3Page.setConfirmationChoices(additionals);
        getFcTransfer().updateCheckboxes(input3Page.signCheckbox, input3Page.bookCheckbox);
        // Save partner is ticked only when the SAVE_PARTNER value is exactly Y.
        input3Page.savePartnerCheckbox.setState(getFcTransfer().getNodeValueByName(additionals, "SAVE_PARTNER").equals("Y"));

        handleChoice(input2Page, "beneficiaryaccountformat");
        handleChoice(input3Page, "chargeaccountnumber");
        handleChoice(input3Page, "paymentconfirmation");
        // Applied again after the paymentconfirmation handler, since that handler can reset the
        // editable notification fields set just before.
        input3Page.setConfirmationChoices(additionals);
        handleCheckbox(input3Page, "notificationbyfax");
        handleCheckbox(input3Page, "notificationbyemail");
        handleCheckbox(input3Page, "hungarianfax");
    }

    @Override
    public void bindNode(SimpleNode transaction)
    {
        transaction.add("additionalParameters", getFcTransfer().createNameValueNode("LOGIC_VERSION", getFcTransfer().getLogicVersion()));
        getCommonHandler().writeChargeBearer(input3Page.fixedCheckbox, null, transaction);
        getCommonHandler().writeNotifications(input3Page, transaction);
        transaction.add("additionalParameters", getFcTransfer().createNameValueNode("SAVE_PARTNER", getCheckboxFlag(input3Page.savePartnerCheckbox)));
    }

    @Override
    public void updateNode(SimpleNode transactionNode)
    {
        getCommonHandler().updateNode(transactionNode);
        transactionNode.set("pAccountNumberFormat", input2Page.accountFormatChoice.getDisplayedItem());
        FcTransferCommonUtil.setFormattedValue(transactionNode, "pAccountNumber",
                input2Page.beneficiaryAccountField.getValue(), input2Page.accountFormatChoice.getDisplayedItem());
        transactionNode.set("pNarrative", input2Page.narrativeArea.getText());
        transactionNode.set("chargeAccount", input3Page.chargeAccountChoice.getDisplayedItem());

        FcTransferCommonUtil.setNotificationData(transactionNode, input3Page);

        transactionNode.set("pCountryCode", "HU");
        transactionNode.set("pBankCountryCode", "");
    }

    @Override
    public FcTransferCommonInputPage getInputPage()
    {
        return input3Page;
    }

    @Override
    public FcTransferCommonSummaryPage getSummaryPage()
    {
        return summaryPage;
    }

    @Override
    public FcTransferCommonAnswerPage getAnswerPage()
    {
        return answerPage;
    }

    protected boolean isHufTransfer()
    {
        // True only when both the debit account currency and the chosen transfer currency are
        // exactly HUF; continueIfValid then blocks the transfer.
        return getCommonHandler().getAccountCurrency().equals("HUF") && input2Page.currencyChoice.getDisplayedItem().equals("HUF");
    }
}
