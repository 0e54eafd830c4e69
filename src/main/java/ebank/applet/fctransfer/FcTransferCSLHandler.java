/*
 * Drives the csl transfer mode: builds its two input pages, their view pages, and the summary and
 * answer pages, then routes button, choice and checkbox events between them. Field validation,
 * dictionary loading and most node work go to the common handler. Outgoing requests are assembled
 * from the pages, with the charge bearer derived through FcTransferBL in cs mode. Incoming
 * requests and responses are copied back into the pages and then refreshed through the same event
 * handlers the UI uses, so dependent fields follow.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.TextWrapper;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

public class FcTransferCSLHandler extends FcTransferFunctionHandler {

  public FcTransferCSLInput2Page input2Page;

  public FcTransferCSLInput3Page input3Page;

  public FcTransferCSLSummaryPage summaryPage;

  public FcTransferCSLAnswerPage answerPage;

  public FcTransferViewPage view2Page;

  public FcTransferViewPage view3Page;

  public FcTransferCSLHandler(FcTransfer f) {
    super(f);
  }

  @Override
  public void activate() {
    Debug.log("FcTransferCSLHandler init");
    setActive(true);
    setCode("csl");
    goToLastPage();
    // Each input page is added before its view page because the view page is built around the
    // input page and named after it. The view of the third page has its send button disabled.
    input2Page = new FcTransferCSLInput2Page(this);
    getFunction().addPage(input2Page, "Input2");

    view2Page = new FcTransferViewPage(getFcTransfer(), input2Page);
    getFunction().addPage(view2Page, getPageViewName(input2Page));
    FcTransferFunctionPage.layoutButtons(getFunction(), view2Page);

    input3Page = new FcTransferCSLInput3Page(this);
    getFunction().addPage(input3Page, "Input3");

    view3Page = new FcTransferViewPage(getFcTransfer(), input3Page);
    getFunction().addPage(view3Page, getPageViewName(input3Page));
    FcTransferFunctionPage.layoutButtons(getFunction(), view3Page);
    view3Page.sendButton.setEnabled(false);

    summaryPage = new FcTransferCSLSummaryPage(this);
    getFunction().addPage(summaryPage, "Summary");

    answerPage = new FcTransferCSLAnswerPage(this);
    getFunction().addPage(answerPage, "Answer");

    setPageNumber(5);
    setCurrentPage(6);
    // Only the two input pages are registered in functionPages; the summary and answer pages are
    // not.
    functionPages.addElement(input2Page);
    functionPages.addElement(input3Page);

  }

  public void showSignFlags() {
    setEditMode(false);
    input3Page.bookCheckbox.setVisible(true);
    input3Page.signCheckbox.setVisible(true);
  }

  @Override
  public void setEditMode(boolean editMode) {
    Debug.log("clearFields");
    input2Page.clearPageFields(editMode);
    input3Page.clearPageFields(editMode);
    summaryPage.clearPageFields(editMode);
    answerPage.clearPageFields(editMode);
  }

  @Override
  public void onRefresh() {
    input3Page.paymentConfirmationChoice.selectByValue("1");
    input3Page.hungarianFaxCheckbox.setState(true);
  }

  @Override
  public void refresh() {
    Debug.log("FcTransferCSLHandler setDefaultValues");
    onRefresh();
    input3Page.savePartnerCheckbox.setState(true);
  }

  @Override
  public void handleRequest(String action) {
    Debug.log("FcTransferCSLHandler handleRequest : " + action);
    // Each action name selects one fill or send step. Loading dictionary data finishes by
    // re-running the payment-confirmation handler so that dependent fields match the newly filled
    // choice.
    if (action.equals("getDictionaryData")) {
      getFcTransfer().fillChoice(DictionaryKey.COUNTRY, input2Page.beneficiaryCountryChoice, 0, 1);
      getFcTransfer().fillChoice(FcTransfer.payCertLangKey, input3Page.paymentConfirmationLangChoice, 2, 1);
      getFcTransfer().fillChoice(FcTransfer.currencyCodesKey, input2Page.currencyChoice, 0, 1);
      getCommonHandler().fillPaymentConfirmationChoice(input3Page.paymentConfirmationChoice);
      handleChoice(input3Page, "paymentconfirmation");
    } else if (action.equals("getFunctionAccounts")) {
      input3Page.chargeAccountChoice.clear();
      getFcTransfer().fillAccountChoice(input3Page.chargeAccountChoice, "store");
    } else if (action.equals("getDefaultSignFlags")) {
      getFcTransfer().updateCheckboxes(input3Page.signCheckbox, input3Page.bookCheckbox);
    } else if (action.equals("fcTransfer2Test")) {
      getCommonHandler().sendProductionRequest();
    } else if (action.equals("fcTransfer2")) {
      getCommonHandler().showTestResult();
    } else if (action.equals("dispatchTransactions")) {
      getCommonHandler().loadAnswerPage();
    }
  }

  public boolean checkFields(BasePage page) {
    Debug.log("FcTransferCSLHandler checkFields");
    if (page == input2Page) {
      // The non-zero amount check runs before general validation and fails on its own. After
      // validation passes, the charge checkbox on the third page is reset from the country and
      // currencies chosen here.
      if (!getCommonHandler().checkAmountNotZero(input2Page.amountField))
        return false;
      if (page.validateFields()) {
        getCommonHandler().updateChargeCheckboxes(input2Page.beneficiaryCountryChoice.getSelectedValue(),
            input2Page.amountCurrencyChoice.getSelectedValue(), input2Page.currencyChoice.getSelectedValue(),
            input3Page.chargeBearerCheckbox, null);
        return true;
      }
    } else if (page == input3Page) {
      if (page.validateFields()) {
        // The email format is checked only when the field is non-empty, and then at least one
        // notification must be selected. If validateFields fails, control falls through to false.
        if (StringUtils.isNotEmpty(input3Page.emailField.getValue())) {
          if (!getFunction().checkEmailField(input3Page.emailField)) {
            return false;
          }
        }
        if (!getCommonHandler().checkNotificationSelected(input3Page.paymentConfirmationChoice, null,
            input3Page.notificationByFaxCheckbox, input3Page.notificationByEmailCheckbox,
            input3Page.notificationByMailCheckbox))
          return false;
        return true;
      }
    } else {
      return true;
    }
    return false;
  }

  @Override
  public void handleButton(BasePage page, String buttonName) {
    Debug.log("FcTransferCSLHandler buttonPressed : " + buttonName);
    if (page == getCommonHandler().inputPage) {
      if (buttonName.equals("away")) {
        // Moving forward from a page first fills the next page from saved data, so it opens
        // pre-populated.
        if (page.validateFields()) {
          input2Page.fillValuesFromSavedData();

          showPage(1);
        }
      }
    } else if (page == input2Page) {
      if (buttonName.equals("exchangerate")) {
        getCommonHandler().openArfConditions();
      } else if (buttonName.equals("away")) {
        if (checkFields(page)) {
          input3Page.fillValuesFromSavedData();
          goForward();
        }
      }
      else if (buttonName.equals("back")) {
        showPageWithShift(0, false);
      }
      else if (buttonName.equals("cancel")) 
          getContext().getMainApplet().showBaseView();

    } else if (page == input3Page) {
      if (buttonName.equals("away")) {
        if (checkFields(page)) {
          // Only after both checks pass does the third page send the test request, not the final
          // submit.
          getCommonHandler().sendTestRequest();
        }
      } else if (buttonName.equals("back")) {
        goBack();
      }
      else if (buttonName.equals("cancel")) 
         getContext().getMainApplet().showBaseView();
    }
  }

  @Override
  public void handleChoice(BasePage page, String choiceName) {
    Debug.log("FcTransferCSLHandler choiceModified : " + choiceName);
    if (page == getCommonHandler().inputPage) {
      if (choiceName.equals("accnum")) {
        // Changing the account resets the account-dependent checkboxes and choices before the
        // currency handling runs again.
        getCommonHandler().resetAccountChoices(input3Page.signCheckbox, input3Page.bookCheckbox,
            input2Page.amountCurrencyChoice, input3Page.chargeAccountChoice);

        handleChoice(input2Page, "currency");
      } else if (choiceName.equals("beneficiaryname")) {
        try {
          // With no partner selected nothing is copied. Errors while copying partner data are
          // logged and swallowed, so a malformed partner node leaves the pages partly filled.
          if (!getCommonHandler().hasPartnerSelected())
            return;
          SimpleNode accountNode = getCommonHandler().selectedPartner;
          input2Page.beneficiaryCountryChoice.selectByValue(StringUtils.nullToEmpty(accountNode.getString("pCountryCode")));
          handleChoice(input2Page, "beneficiarycountrycode");
          UIUtils.setAreaFromNode(input2Page.beneficiaryNarrativeArea, accountNode, "pNarrative");
          UIUtils.setAreaFromNode(input2Page.cibNarrativeArea, accountNode, "documentId");
          getCommonHandler().setChargeAccount(input3Page, input3Page.chargeAccountChoice, accountNode);
          getCommonHandler().setPaymentConfirmation(input3Page, accountNode);
          getCommonHandler().loadNotifications(input3Page, accountNode);
          updatePages();
        } catch (Exception e) {
          Debug.logException("Error: ", e);
        }
      } else if (choiceName.startsWith("transfermode")) {
        handleChoice(input3Page, "paymentconfirmation");
        handleCheckbox(input3Page, "hungarianfax");
      }

    } else if (page == input3Page) {
      if (choiceName.equals("paymentconfirmation")) {
        refreshPaymentFlags();
        getCommonHandler().updatePaymentNotification(input3Page.paymentConfirmationChoice,
            input3Page.paymentConfirmationLangChoice);
      }
    }
  }
  private void refreshPaymentFlags() {
    // The free-form fields are editable only when isChoiceThree accepts the current confirmation
    // choice, and they are cleared before being disabled. The fax and email handlers then re-run
    // so their fields follow the new state.
    boolean enabled = FcTransferCommonUtil.isChoiceThree( input3Page.paymentConfirmationChoice);
    if (!enabled)
      input3Page.resetEditableFields();
    input3Page.setEditableEnabled(enabled);
    handleCheckbox( input3Page, "notificationbyfax" );
    handleCheckbox( input3Page, "notificationbyemail" );
  }

  @Override
  public void handleCheckbox(BasePage page, String checkboxName) {
    Debug.log("FcTransferCSLHandler checkboxModified modified : " + checkboxName);
    if (page == input3Page) {
      if (checkboxName.equals("notificationbyfax")) {
        // Updating the fax field state cascades into the Hungarian-fax handler, so the fax mask is
        // reapplied after every enable or disable.
        getCommonHandler().updateFcFieldState(input3Page.notificationByFaxCheckbox, input3Page.hungarianFaxCheckbox,
            input3Page.faxNumberField);
        handleCheckbox(input3Page, "hungarianfax");
      }
      if (checkboxName.equals("notificationbyemail")) {
        getCommonHandler().updateFieldEnabled(input3Page.notificationByEmailCheckbox, input3Page.emailField);
      }
      if (checkboxName.equals("hungarianfax")) {
        getCommonHandler().updateFaxMask(input3Page.hungarianFaxCheckbox, input3Page.faxNumberField);
      }
      if (checkboxName.equals("sign") || checkboxName.equals("book")) {
        getFcTransfer().onCheckboxChanged(input3Page.signCheckbox, input3Page.bookCheckbox, checkboxName);
      }
    }
  }

  @Override
  public void prepareSubmit() {
    getCommonHandler().prepareSubmit();
    input2Page.resetPartnerFields();
    input3Page.resetPartnerFields();
  }

  @Override
  public void processSubmit(SimpleNode node, SimpleNode[] sourceAccounts) {
    // The summary page mirrors the third page's flags. The address is wrapped to 40 characters to
    // fit the label.
    summaryPage.signCheckbox.setState(input3Page.signCheckbox.isState());
    summaryPage.bookCheckbox.setState(input3Page.bookCheckbox.isState());
    summaryPage.savePartnerCheckbox.setState(input3Page.savePartnerCheckbox.isState());

    summaryPage.beneficiaryAddressLabel.setText( TextWrapper.wrapToWidth(node.getString( "beneficiaryAddress" ),40));
    summaryPage.beneficiaryCountryLabel.setText( node.getString( "beneficiaryCountryCode" ) );

    getCommonHandler().fillSummary(node, sourceAccounts);

  }

  @Override
  public void processSubmitArray(SimpleNode resultNode, SimpleNode[] sourceAccounts) {
    SimpleNode transferNode = getCommonHandler().getTransactionBody(resultNode, getPageCount());
    SimpleNode outerAccountNode = getCommonHandler().getTransactionTransfer(resultNode, getPageCount());
    getCommonHandler().fillAnswerPage(transferNode);
    // orDash replaces missing country and address values before display.
    answerPage.beneficiaryCountryLabel.setText( BaseFunction
        .orDash( outerAccountNode.getString( "beneficiaryCountryCode" ) ) );
    answerPage.beneficiaryAddressLabel.setText(TextWrapper.wrapToWidth( BaseFunction
        .orDash( outerAccountNode.getString( "beneficiaryAddress" ) ), 40 ));
    getFcTransfer().updateAccountLabel(outerAccountNode, sourceAccounts, answerPage.exchangeRateLabel);
  }

  public String getChargeBearer() {
    Debug.log("FcTransferBKLHandler getChargeBearer");
    // The second flag is always false and the mode is cs. tableCs has a row for every level
    // combination, so the result is SHA when the charge checkbox is checked and
    // ERROR_INVALID_CIB_CHARGE otherwise. Either string is stored as the charge bearer.
    return FcTransferBL.checkCharges(input2Page.beneficiaryCountryChoice.getSelectedValue(),
        getCommonHandler().getAccountCurrency(), input2Page.amountCurrencyChoice.getSelectedValue(),
        input2Page.currencyChoice.getSelectedValue(), getCommonHandler(), input3Page.chargeBearerCheckbox.isState(),
        false, FcTransferBL.transferModeCs);
  }

  public String getExecutionDate() {
    Debug.log("FcTransferCSLHandler getExecutionDate");
    // getDefaultCodes ignores its inputs, so this always yields the first element of genericCodes,
    // "2".
    return FcTransferBL.getDefaultCodes(1, getCommonHandler().getAccountCurrency(),
        input2Page.beneficiaryCountryChoice.getSelectedValue(), getCommonHandler().getAccountType(),
        input2Page.currencyChoice.getSelectedValue(), getTransferDate(), getFcTransfer()
            .getLogicVersion())[0];
  }

  @Override
  public String buildMessage(SimpleNode resultNode) {
    Debug.log("FcTransferCSLHandler getTransferStatus");
    return FcTransferCommonUtil.getStatusMode( resultNode);
  }

  @Override
  public void loadFromNode(SimpleNode transactionNode) {
    // Builds a single-transfer array: the common input page and both input pages write into one
    // node, then the charge bearer, execution date and transfer type "Q" are added.
    SimpleNode[] transfers = new SimpleNode[1];
    transfers[0] = new SimpleNode();
    getCommonHandler().inputPage.writeToNode(transfers[0]);
    input2Page.fillNode(transfers[0]);
    input3Page.fillNode(transfers[0]);
    transfers[0].set("chargeBearer", getChargeBearer());
    transfers[0].set("executionDate", getExecutionDate());
    transfers[0].set("transferType", "Q");
    transactionNode.set("transfers", transfers);
    Debug.trace("built request: " + transactionNode);
  }

  @Override
  public void checkNode(SimpleNode node) {
    // Page fields come from transactionRequest.transfers, and the flags come from
    // additionalParameters, where bindNode writes SAVE_PARTNER; only "Y" checks the box.
    SimpleNode transactionNode = node.getNodePath("transactionRequest.transfers");
    SimpleNode[] sourceNodes;
    getCommonHandler().checkNode( node);
    input2Page.fillFromRequest(transactionNode);
    input3Page.fillFromRequest(transactionNode);
    sourceNodes = node.getNodeArray("additionalParameters");
    getCommonHandler().setChargeFlags(sourceNodes, input3Page.chargeBearerCheckbox, null);
    input3Page.setConfirmationChoices(sourceNodes);
    getFcTransfer().updateCheckboxes( input3Page.signCheckbox, input3Page.bookCheckbox);
    input3Page.savePartnerCheckbox.setState(getFcTransfer().getNodeValueByName(sourceNodes, "SAVE_PARTNER").equals("Y"));
    getCommonHandler().updateChargeCheckboxes(input2Page.beneficiaryCountryChoice.getSelectedValue(),
        input2Page.amountCurrencyChoice.getSelectedValue(), input2Page.currencyChoice.getSelectedValue(),
        input3Page.chargeBearerCheckbox, null);
    // The event handlers re-run so dependent state follows the loaded values. Confirmation choices
    // are applied again afterwards because the payment-confirmation handler can clear the editable
    // fields.
    handleChoice(input2Page, "beneficiarycountrycode");
    handleChoice(input3Page, "paymentconfirmation");
    input3Page.setConfirmationChoices(sourceNodes);
    handleCheckbox(input3Page, "notificationbyfax");
    handleCheckbox(input3Page, "notificationbyemail");
    handleCheckbox(input3Page, "hungarianfax");

  }

  @Override
  public void bindNode(SimpleNode node) {
  
    // LOGIC_VERSION and SAVE_PARTNER go out as name-value entries under additionalParameters, the
    // same list that checkNode reads back.
    node.add( "additionalParameters", getFcTransfer().createNameValueNode( "LOGIC_VERSION",
        getFcTransfer().getLogicVersion() ) );
    getCommonHandler().writeChargeBearer(input3Page.chargeBearerCheckbox, null, node);
    getCommonHandler().writeNotifications(input3Page, node);
    node.add("additionalParameters", getFcTransfer().createNameValueNode("SAVE_PARTNER",
        getCheckboxFlag(input3Page.savePartnerCheckbox)));
    
  }

  @Override
  public void updateNode(SimpleNode node) {
    getCommonHandler().updateNode(node);
    // Stores the partner-related selections that handleChoice copies back into the pages when a
    // saved partner is chosen.
    node.set("pCountryCode", input2Page.beneficiaryCountryChoice.getSelectedValue());
    node.set("pNarrative", input2Page.beneficiaryNarrativeArea.getText());
    node.set("documentId", input2Page.cibNarrativeArea.getText());
    node.set("chargeAccount", input3Page.chargeAccountChoice.getSelectedValue());
    FcTransferCommonUtil.setNotificationData( node, input3Page );
    node.set("pBankCountryCode", "");
  }

  @Override
  public FcTransferCommonInputPage getInputPage() {
    // Returns input3Page, the last of this mode's input pages.
    return input3Page;
  }

  @Override
  public FcTransferCommonAnswerPage getAnswerPage() {
    return answerPage;
  }

  @Override
  public FcTransferCommonSummaryPage getSummaryPage() {
    return summaryPage;
  }

}
