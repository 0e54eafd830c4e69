/*
 * Runs a SEPA payment form as a page flow. activate builds the input, optional-data, summary and
 * answer pages and read-only view copies of the three input pages, and registers them with the
 * function by name. Button, choice, checkbox and dialog events validate pages and move between
 * them. The optional data page ("InputOpt") sits between Input2 and Input3 only while the Input2
 * optional data checkbox is ticked. Server callbacks in handleRequest fill choices and step
 * through test, production and answer stages via the common handler. loadFromNode, bindNode and
 * updateNode write page values into nodes, checkNode reads a stored request back, and all page
 * fields stay null until activate has run.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;

import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.applet.TransferUrlUtil;
import ebank.applet.transfer.TransferOptionalDataPage;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

/**
 * Purpose: SEPA Payment function object 
 * Description: Handles operations of a SEPA Payment 
 */
public class FcTransferSEVHandler extends FcTransferFunctionHandler {
 //
 // Layout components
 //
 public FcTransferSEVInput2Page input2Page;
 public FcTransferSEVInput3Page input3Page;
 public FcTransferSEVSummaryPage summaryPage;
 public FcTransferSEVAnswerPage answerPage;
 /**
  * Shown between Input2 and Input3 only when input2Page.optionalDataCheckbox is ticked; it is
  * written to the request only in that case.
  */
 TransferOptionalDataPage optionalDataPage;
 /**
  * The "send" button of the optional data page; its press arrives in handleButton as the id "send"
  * and leads on to Input3.
  */
 IBitmapButton sendButton;

 /**
  * Read-only copies of the input pages; handleButton tells them apart in detail mode by comparing
  * page names with toViewName results.
  */
 public FcTransferViewPage input2ViewPage, input3ViewPage, optionalDataViewPage;

 /**
  * SEPA member list URL, loaded in the "getDictionaryData" callback and used when "sepamembers" is
  * pressed; it stays null until that callback has run.
  */
 String transferUrl;

 /**
  * Constructor
  * @param pFcTransfer Required parameter
  */
 public FcTransferSEVHandler(FcTransfer pFcTransfer)
 {
  super(pFcTransfer);
 }

 /**
  * Initialize the SEVHandler. 
  */ 
 @Override
 public void activate()
 {
  Debug.log("FcTransferSEVHandler init");
  // The handler is marked active before the pages exist, so handleRequest's isActive check passes
  // from here on.
  setActive(true);
  setCode("sev");
  goToLastPage();
  //
  // Input2Page
  //

  input2Page = new FcTransferSEVInput2Page(this);
  // Pages are registered under the fixed names "Input2", "Input3" and "InputOpt". findPageIndex
  // looks these up in handleButton, so the strings must match there.
  getFunction().addPage(input2Page, "Input2");
  // Each view page wraps the same page object and is added right after it under its view name.
  getFunction().addPage(input2ViewPage = new FcTransferViewPage(getFcTransfer(), input2Page), getPageViewName(input2Page));
  FcTransferFunctionPage.layoutButtons(getFunction(), input2ViewPage);
  //
  // Input3Page
  //
  input3Page = new FcTransferSEVInput3Page(this);
  getFunction().addPage(input3Page, "Input3");
  getFunction().addPage(input3ViewPage = new FcTransferViewPage(getFcTransfer(), input3Page), getPageViewName(input3Page));
  FcTransferFunctionPage.layoutButtons(getFunction(), input3ViewPage);
  (input3ViewPage.sendButton).setEnabled(false);

  //
  // Summary Page
  //
  summaryPage = new FcTransferSEVSummaryPage(this);
  getFunction().addPage(summaryPage, "Summary");

  //
  // Answer Page
  //
  answerPage = new FcTransferSEVAnswerPage(this);
  getFunction().addPage(answerPage, "Answer");
  setPageNumber(5);
  setCurrentPage(6);
  //
  // Input optional data
  //
  optionalDataPage = new TransferOptionalDataPage(); 
  getFunction().addPage(optionalDataPage, "InputOpt");
  optionalDataPage.addReasonListLink(getFunction());
  // Slots come from a four-slot row: send takes slot 3, back slot 2 and cancel slot 0, so slot 1
  // stays empty. The ids are the strings handled under optionalDataPage in handleButton.
  sendButton = optionalDataPage.addButton("send", getFunction().createSlotPositions(4)[3], 9999, 110, 20, getFunction());
  optionalDataPage.addButton("back", getFunction().createSlotPositions(4)[2], 9999, 110, 20, getFunction());
  optionalDataPage.addButton("cancel", getFunction().createSlotPositions(4)[0], 9999, 110, 20, getFunction());

  // The optional data page also gets a view copy, found in detail mode through
  // toViewName("InputOpt").
  getFunction().addPage(optionalDataViewPage = new FcTransferViewPage(getFcTransfer(), optionalDataPage), getPageViewName(optionalDataPage));  
  FcTransferFunctionPage.layoutButtons(getFunction(), optionalDataViewPage);
  
  // Only the three input pages are listed, in flow order; the summary and answer pages are not
  // added.
  functionPages.addElement(input2Page);
  functionPages.addElement(input3Page);
  functionPages.addElement(optionalDataPage);
 }


 //View mode modifications are made and the sign and book checkboxes are made visible 
 public void showSignButtons()
 {
  // Fields are switched to view mode first, and then the sign and book checkboxes are made
  // visible.
  setEditMode(false);
  (input3Page.bookCheckbox).setVisible(true);
  (input3Page.signCheckbox).setVisible(true);
 }

 /**
  * Switch editable fields between the modes: edit no editable
  * @param pEditMode <code>false</code> - switch to mode no edit, any other value - switch to edit mode
  */
 @Override
 public void setEditMode(boolean pEditMode)
 {
  // The same flag goes to all five pages, so every page must already exist; this holds only after
  // activate.
  input2Page.clearPageFields(pEditMode);
  input3Page.clearPageFields(pEditMode);
  summaryPage.clearPageFields(pEditMode);
  answerPage.clearPageFields(pEditMode);
  optionalDataPage.clearPageFields(pEditMode);
 }

 /**
  * Sets the default transfer type and checks the Hungarian fax checkbox.
  */ 
 @Override
 public void onRefresh()
 {
  (input3Page.paymentConfirmationChoice).selectByValue("1");
  (input3Page.hungarianFaxCheckbox).setState(true);
 }


 /**
  * Sets the default values. onRefresh() is executed first.
  */ 
 @Override
 public void refresh()
 {
  Debug.log("FcTransferSEVHandler setDefaultValues");
  // refresh applies the onRefresh defaults and then also ticks the notification checkbox, which
  // onRefresh alone leaves untouched.
  onRefresh();
  (input3Page.notificationCheckbox).setState(true);
 }

 /**
  * Execute server requests' callbacks
  * @param pRequest String, "getDictionaryData"- fills the dictionary choices; "getFunctionAccounts"- fills the charge account choice;
  *                         "getDefaultSignFlags"- sets the sign and book checkboxes; "fcTransfer2Test"- runs the transfer test;
  *                         "fcTransfer2"- runs the transfer; "dispatchTransactions"- dispatches the transactions
  */ 
 @Override
 public void handleRequest(String pRequest)
 {
  // The request name is logged even when the handler is inactive and the request is then ignored.
  Debug.log("FcTransferSEVHandler handleRequest : " + pRequest);
  //Call only when active
  if (!isActive()) return;
  // A name that matches none of the six branches has no effect.
  if (pRequest.equals("getDictionaryData"))
  {
   (input2Page.currencyChoice).clear();
   (input2Page.currencyChoice).addItem("EUR", "EUR");
   (input2Page.currencyChoice).selectByValue("EUR");
   (input2Page.currencyChoice).setEnabled(false);
   // The currency choice is reduced to the single item EUR and disabled before it is recorded as a
   // selected choice.
   setSelectedChoices(input2Page.currencyChoice);
   getFcTransfer().fillChoice(DictionaryKey.COUNTRY, input2Page.beneficiaryCountryChoice, 0, 1);
   getFcTransfer().fillChoice(FcTransfer.payCertLangKey, input3Page.paymentConfirmationLangChoice, 2, 1);
   (input2Page.beneficiaryCountryChoice).refresh();
   getCommonHandler().fillPaymentConfirmationChoice(input3Page.paymentConfirmationChoice);
   // Running the payment confirmation handler right after the choice is filled brings the
   // notification fields in line with the new selection.
   handleChoice(input3Page, "paymentconfirmation");
   // Loaded here so that the "sepamembers" button on Input2 has a URL to log.
   transferUrl = TransferUrlUtil.getSepaMembers(getContext());
   optionalDataPage.findLastButtonGroup();
   optionalDataPage.loadReasonListUrl(getFunction()); 

  } 
  else if (pRequest.equals("getFunctionAccounts")) 
  {
   (input3Page.chargeAccountChoice).clear();
   // The charge account list is cleared first, so each callback refills it from empty.
   getFcTransfer().fillAccountChoice(input3Page.chargeAccountChoice, "store");
  }
  else if (pRequest.equals("getDefaultSignFlags")) 
  {
   getFcTransfer().updateCheckboxes(input3Page.signCheckbox, input3Page.bookCheckbox);
  }
  else if (pRequest.equals("fcTransfer2Test")) 
  {
   // Each later callback starts the next stage: fcTransfer2Test sends the production request,
   // fcTransfer2 shows the test result and dispatchTransactions loads the answer page.
   getCommonHandler().sendProductionRequest();
  }
  else if (pRequest.equals("fcTransfer2")) 
  {
   getCommonHandler().showTestResult();
  }
  else if (pRequest.equals("dispatchTransactions")) 
  {
   getCommonHandler().loadAnswerPage();
  }
 }

 /**
  * Validate the given input page.
  * @param pCurrentPage current page
  * @return <b>true</b> - if validation successful, <b>false</b> - otherwise
  */ 
 public boolean validatePage(BasePage pCurrentPage)
 {
  // Only input2Page and input3Page can pass. Any other page, or a failed check, ends at the final
  // return false.
  if (pCurrentPage == input2Page)
  {
   //
   // Check amount
   //
   if (!getCommonHandler().checkAmountNotZero(input2Page.amountField)) return false;

   if (pCurrentPage.validateFields())
   {
    // The beneficiary account must pass the "I" format check. After that, validation also updates
    // Input3's charge checkboxes from the account prefix, the amount currency and the transfer
    // currency.
    if (!getCommonHandler().validateAccountFormat("I", input2Page.beneficiaryAccountField)) return false;
    getCommonHandler().updateChargeCheckboxes(FcTransferCommonUtil.getAccountPrefix(input2Page.beneficiaryAccountField.getValue()), input2Page.amountCurrencyChoice.getDisplayedItem(), input2Page.currencyChoice.getDisplayedItem(), (input3Page.swiftCopyCheckbox), (input3Page.faxCopyCheckbox));
    return true;
   }
  }
  // Input3 page validations
  else if (pCurrentPage == input3Page)
  {
   if (pCurrentPage.validateFields())
   {               
   // Email address
    if (StringUtils.isNotEmpty(input3Page.emailField.getValue())&& !getFunction().checkEmailField(input3Page.emailField))
    {
     return false;
    }
   	// Validate Notifications data
    if (!getCommonHandler().checkNotificationSelected(input3Page.paymentConfirmationChoice, null, input3Page.notificationByFaxCheckbox, input3Page.notificationByEmailCheckbox, input3Page.notificationByMailCheckbox))
    {
     return false;
    }
    return true;
   }
  }
  return false;
 }

 /**
  * Validate the page, then show the optional data page or go forward.
  * Nothing happens if the execution date check stops the transfer.
  * @param pCurrentPage current page 
  */ 
 protected void continueAfterValidation(BasePage pCurrentPage)
 {
  if (validatePage(pCurrentPage))
  {
   // If checkEurT2Warning returns true, the flow stops here. The "warnEurT2" dialog with "ok" in
   // handleDialogButton later refills Input3 and calls goForward.
   if (getCommonHandler().checkEurT2Warning(input2Page.currencyChoice.getDisplayedItem(), getTransferDate(), getExecutionDate())) return;
   //continue
   if (input2Page.optionalDataCheckbox.isState())
   {
    // The optional data page is searched from the start page number by its registered name
    // "InputOpt".
    int pageIndex = getFunction().findPageIndex("InputOpt", getStartPageNumber());
    showPageWithShift(pageIndex, false);
   }
   else
   {
    // Refills input3 from the saved form data before it is shown again.
    input3Page.fillValuesFromSavedData();
    // Input3 is refilled from saved data before goForward shows it.
    goForward();
   }
  }
 }

 /**
  * Refills the second input page from the saved form data and shows page 1.
  */ 
 @Override
 protected void onOwnBenAccount()
 {
  // Reached from handleButton on the common input page when the beneficiary account is not the
  // user's own. handleDialogButton repeats the same two steps for the "mjcssepainfo" dialog.
  input2Page.fillValuesFromSavedData();
  showPage(1);
 }

 /**
  * Handles a button pressed on a page.
  * @param pCurrentPage current page
  * @param pButton button id
  */
 @Override
 public void handleButton(BasePage pCurrentPage, String pButton)
 {
  Debug.log("FcTransferSEVHandler buttonPressed : " + pButton);
  //
  // Common Page
  //
  if (pCurrentPage == getCommonHandler().inputPage)
  {
   // On a restricted page, "away" opens the "mjcssepainfo" dialog instead of moving on; that
   // dialog's "away" button continues in handleDialogButton.
   if (pButton.equals("away"))
   {
    if (getContext().isRestrictedPage()) 
    {
     getFunction().showConfirmDialogWithText("mjcssepainfo", null, "mjcssepainfo", new String[] {"back", "away"});
    }
    else
    {
     if (pCurrentPage.validateFields())
     {
      // An own beneficiary account goes through checkOwnBeneficiaryAccount and returns here.
      // Otherwise the flow continues straight to onOwnBenAccount.
      if (getFcTransfer().isOwnBeneficiaryAccount())
      {
       getFcTransfer().checkOwnBeneficiaryAccount("ownBenAccountStatement");
       return;
      }
      else
       onOwnBenAccount();
     }
    }
   }
  }
  else if (pCurrentPage == input2Page)
  {
   if (pButton.equals("exchangerate"))
   {
    getCommonHandler().openArfConditions();
   }
   else if (pButton.equals("opening_hours")) 
   {
    getCommonHandler().openBankOpeningHours();
   }
   else if (pButton.equals("sepamembers"))
   {
    getCommonHandler().logUrlClick(transferUrl, "SEPA_MEMBERS");
   }
   else if (pButton.equals("away"))
   {
    continueAfterValidation(pCurrentPage);
   }
   else if (pButton.equals("back"))
   {
    // "back" on Input2 returns to page index 0.
    showPageWithShift(0, false);
   }
   else if (pButton.equals("cancel"))
   {
    // Cancel leaves for the base view without clearing any page fields.
    getContext().getMainApplet().showBaseView();
   }
  }
  else if (pCurrentPage == optionalDataPage)
  {
   if (pButton.equals("back"))
   {
    int pageIndex = getFunction().findPageIndex("Input2", getStartPageNumber());
    showPageWithShift(pageIndex, false);
   }
   else if (pButton.equals("send"))
   {
    // "send" on the optional data page refills Input3 from saved data and then shows it, the same
    // steps as the non-optional branch of continueAfterValidation.
    input3Page.fillValuesFromSavedData();
    int pageIndex = getFunction().findPageIndex("Input3", getStartPageNumber());
    showPageWithShift(pageIndex, false);
   }
   else if (pButton.equals("cancel"))
   {
    getContext().getMainApplet().showBaseView();
   }
   else
   {
    // Any other button id on this page is passed on as a link click, for example the reason list
    // link added in activate.
    optionalDataPage.onLinkClicked(getFunction(), pButton);
   }
  }
  else if (pCurrentPage == input3Page)
  {
   if (pButton.equals("away"))
   {
    // Only a valid Input3 sends the test request. The later server callbacks then come back
    // through handleRequest.
    if (validatePage(pCurrentPage))
     getCommonHandler().sendTestRequest();
   }
   else if (pButton.equals("back"))
   {
    // "back" mirrors the forward route: it goes to InputOpt when optional data is ticked, and
    // otherwise calls goBack.
    if (input2Page.optionalDataCheckbox.isState())
    {
     int pageIndex = getFunction().findPageIndex("InputOpt", getStartPageNumber());
     showPageWithShift(pageIndex, false);
    }
    else
     goBack();
   }
   else if (pButton.equals("cancel"))
   {
    getContext().getMainApplet().showBaseView();
   }
  }
  else if (getFcTransfer().isShowingDetails())
  {
   if (pCurrentPage.getName().equals(toViewName("Input2")))
   {
    // "sendtobank" on the Input2 view moves only when optional data is ticked; otherwise this
    // method does nothing for it.
    if (pButton.equals("sendtobank"))
    {
     if (input2Page.optionalDataCheckbox.isState())
     {
      int pageIndex = getFunction().findPageIndex(toViewName("InputOpt"), getStartPageNumber());
      showPageWithShift(pageIndex, false);
     }
    }
   } 
   else if (pCurrentPage.getName().equals(toViewName("InputOpt")))
   {
    if (pButton.equals("sendtobank"))
    {
     int pageIndex = getFunction().findPageIndex(toViewName("Input3"), getStartPageNumber());
     showPageWithShift(pageIndex, false);
    }
    else if (pButton.equals("back"))
    {
     int pageIndex = getFunction().findPageIndex(toViewName("Input2"), getStartPageNumber());
     showPageWithShift(pageIndex, false);
    }
   } 
   else if (pCurrentPage.getName().equals(toViewName("Input3")))
   {
    if (pButton.equals("back") && input2Page.optionalDataCheckbox.isState())
    {
     int pageIndex = getFunction().findPageIndex(toViewName("InputOpt"), getStartPageNumber());
     showPageWithShift(pageIndex, false);
    }
   }
  }
 }

 /**
  * @param pCurrentPageId dialog id
  * @param pButtonId button
 */ 
 @Override
 public void handleDialogButton(String pCurrentPageId, String pButtonId)
 {
  Debug.log("FcTransferSEVHandler dialogButtonPressed pressed id: " + pCurrentPageId + " buttonId: " + pButtonId);
  // The parent handler processes every dialog answer first, before the SEPA-specific cases.
  super.handleDialogButton(pCurrentPageId, pButtonId);
  
  if (pCurrentPageId.equals("mjcssepainfo") && pButtonId.equals("away"))
  {
   // The common input page must validate before Input2 is refilled and page 1 is shown.
   if (getCommonHandler().inputPage.validateFields())
   {
    input2Page.fillValuesFromSavedData();
    showPage(1);
   }
  }
  else if ((pCurrentPageId.equals("warnEurT2")) && pButtonId.equals("ok"))
  {
   input3Page.fillValuesFromSavedData();
   goForward();
  }
  else if (pCurrentPageId.equals("loseoptionaldata"))
  {
   if (pButtonId.equals("yes"))
    optionalDataPage.clearPageFields(true);
   else
    input2Page.optionalDataCheckbox.setState(true);
  }
 }

 /**
  * Modify page depending on choice made by user.
  * @param pCurrentPage current page 
  * @param pChoiceId choice id 
  */ 
 @Override
 public void handleChoice(BasePage pCurrentPage, String pChoiceId)
 {
  // Choice ids are compared only within the branch of the page they come from.
  Debug.log("FcTransferSEVHandler choiceModified : " + pChoiceId);
  if (pCurrentPage == getCommonHandler().inputPage)
  {
   if (pChoiceId.equals("accnum"))
   {
    // A new debit account resets sign, book, amount currency and charge account.
    getCommonHandler().resetAccountChoices(input3Page.signCheckbox, input3Page.bookCheckbox, input2Page.amountCurrencyChoice, input3Page.chargeAccountChoice);
   }
   else if (pChoiceId.equals("beneficiaryname")) 
   {
    // Any exception while copying partner data is logged and swallowed, which can leave the fields
    // partly filled.
    try
    {
     if (getCommonHandler().hasPartnerSelected())
     {
      SimpleNode pExistingNode = getCommonHandler().selectedPartner;

      // A null country code is turned into an empty string before selection. The country is set
      // before the account field is filled.
      input2Page.beneficiaryCountryChoice.selectByValue(StringUtils.nullToEmpty(pExistingNode.getString("pCountryCode")));
      handleChoice(input2Page, "beneficiarycountrycode");
      // The stored partner account is formatted with format "I", the same format checked in
      // validatePage.
      input2Page.beneficiaryAccountField.setText(FcTransferCommonUtil.formatAccount("I", pExistingNode.getString("pAccountNumber")));
      UIUtils.setAreaFromNode(input2Page.narrativeArea, pExistingNode, "pNarrative");        

      getCommonHandler().setChargeAccount(input3Page, input3Page.chargeAccountChoice, pExistingNode);
      getCommonHandler().setPaymentConfirmation(input3Page, pExistingNode);
      getCommonHandler().loadNotifications(input3Page, pExistingNode);
      // updatePages runs only after all partner values have been copied.
      updatePages();
     }
    }
    catch (Exception e)     {
     Debug.logException("Error: ", e);
    }
   }
   else if (pChoiceId.startsWith("transfermode")) 
   {
    updateCurrencyChoices();
    handleChoice(input3Page, "paymentconfirmation");
    handleCheckbox(input3Page, "hungarianfax");
   } 
  }
  else if (pCurrentPage == input2Page)
  {
   if (pChoiceId.equals("currency")) 
   {
    updateCurrencyChoices();
   }
  }
  else if (pCurrentPage == input3Page)
  {
   if (pChoiceId.equals("paymentconfirmation"))
   {
    if (pChoiceId.equals("paymentconfirmation"))
    {                                             
     // The notification fields are updated before the payment notification language is adjusted.
     updateNotifications();
     getCommonHandler().updatePaymentNotification(input3Page.paymentConfirmationChoice, input3Page.paymentConfirmationLangChoice);
    }
   }
  }
 }

  /**
   * Update notification fields. If the transfer type does not allow them, the editable fields are reset.
   * Then the editable status is set and the notification checkboxes are updated.
   */ 
  private void updateNotifications()
  {
   // When isChoiceThree is false, the editable fields are reset and then disabled. The fax and
   // email handlers then rerun so their dependent fields follow the new state.
   boolean logVerCheck = FcTransferCommonUtil.isChoiceThree(input3Page.paymentConfirmationChoice);
   if (!logVerCheck)
   {
    input3Page.resetEditableFields();
   }
   input3Page.setEditableEnabled(logVerCheck);
   handleCheckbox(input3Page, "notificationbyfax");
   handleCheckbox(input3Page, "notificationbyemail");
  }

 /**
  * Run the checkbox specific methods and apply changes.
  * @param pCurrentPage current page
  * @param pCheckboxId checkbox id
  */ 
 @Override
 public void handleCheckbox(BasePage pCurrentPage, String pCheckboxId)
 {
  Debug.log("FcTransferSEVHandler checkboxModified modified : " + pCheckboxId);
  if (pCurrentPage == input2Page)
  {
   // Unticking this checkbox asks for confirmation only when computeGroupHeights returns true. The
   // answer is handled under "loseoptionaldata" in handleDialogButton.
   if (pCheckboxId.equals("optional_data"))
   {
    if (!input2Page.optionalDataCheckbox.isState())
    {
     if (optionalDataPage.computeGroupHeights())
      getFunction().showConfirmDialogWithText("loseoptionaldata", null, "loseoptionaldata", new String[]{"yes", "no"});
    }
   }
  }
  else if (pCurrentPage == input3Page)
  {
   // These are separate ifs, not else-ifs, but the ids differ, so at most one block runs per call.
   if (pCheckboxId.equals("swiftcopy"))
   {       
    updateNotifications();
   }
   
   if (pCheckboxId.equals("notificationbyfax"))
   {
    // The fax field state is updated first, and then the call recurses with "hungarianfax" so the
    // fax mask matches it.
    getCommonHandler().updateFcFieldState(input3Page.notificationByFaxCheckbox, input3Page.hungarianFaxCheckbox, (input3Page.faxNumberField));
    handleCheckbox(input3Page, "hungarianfax");
   }
   
   if (pCheckboxId.equals("notificationbyemail"))
   {
    getCommonHandler().updateFieldEnabled(input3Page.notificationByEmailCheckbox, input3Page.emailField);
   }
   
   if (pCheckboxId.equals("hungarianfax"))
   {
    getCommonHandler().updateFaxMask(input3Page.hungarianFaxCheckbox, input3Page.faxNumberField);
   }
   if (pCheckboxId.equals("sign") || pCheckboxId.equals("book"))
   {
    // Sign and book are passed together with the changed id, so the change can be applied to both
    // checkboxes.
    getFcTransfer().onCheckboxChanged(input3Page.signCheckbox, input3Page.bookCheckbox, pCheckboxId);
   }
  }
 }

 /**
  * Currency choice is changed. Refill the execution date choice for the selected currency.
  */  
 public void updateCurrencyChoices()
 {
  Debug.log("FcTransferSEVHandler choiceCurrencyModified");
  // The EUR codes depend on the account currency and type, the selected currency, the transfer
  // date and the logic version.
  String[] eurCodes = FcTransferBL.getEurCodes(1, 
          getCommonHandler().getAccountCurrency(),
          "",
          getCommonHandler().getAccountType(),
          input2Page.currencyChoice.getDisplayedItem(),
          getTransferDate(),
          getFcTransfer().getLogicVersion());

  // The execution date choice is rebuilt from these codes, so any earlier selection has to be
  // applied again afterwards, as checkNode does.
  getCommonHandler().fillExecutionDates(input2Page.executionDateChoice, eurCodes, input2Page.currencyChoice.getDisplayedItem(), "");
 }

  /**
   * Prepare submit data implementation
   */
  @Override
  public void prepareSubmit()
  {
   // The common submit preparation runs before the partner fields on both input pages are reset.
   getCommonHandler().prepareSubmit();
   input2Page.resetPartnerFields();
   input3Page.resetPartnerFields();
  }
  /**
   * Execute processing a data after submitting SimpleNode.
   * @param request Request data 
   * @param pAdditionalParameters Additional parameters
   */
  @Override
  public void processSubmit(SimpleNode request, SimpleNode[] pAdditionalParameters)
  {    
   (summaryPage.signCheckbox).setState((input3Page.signCheckbox).isState());
   (summaryPage.bookCheckbox).setState((input3Page.bookCheckbox).isState());
   (summaryPage.savePartnerCheckbox).setState((input3Page.notificationCheckbox).isState());

   // The summary shows the beneficiary account as rebuilt from the request node, not from the
   // Input2 field text.
   summaryPage.beneficiaryAccountLabel.setText(FcTransferCommonUtil.formatBeneficiaryAccount(request));
   getCommonHandler().fillSummary(request, pAdditionalParameters);
  }

  /**
   * Execute processing a data after submitting arrays
   * @param pResult MjcsResponse to process input data
   * @param pAdditionalResult Additional parameters 
   */
  @Override
  public void processSubmitArray(SimpleNode pResult, SimpleNode[] pAdditionalResult)
  {
   //prepare node for transfer type
   SimpleNode svsrNode = getCommonHandler().getTransactionBody(pResult, getPageCount());
   // Both nodes are taken from the same result, using the page count.
   SimpleNode tcNode = getCommonHandler().getTransactionTransfer(pResult, getPageCount());
   // The answer page takes its body data from svsrNode and its beneficiary account from tcNode.
   getCommonHandler().fillAnswerPage(svsrNode);
   (answerPage.beneficiaryAccountLabel).setText(FcTransferCommonUtil.formatBeneficiaryAccount(tcNode));
   getFcTransfer().updateAccountLabel(tcNode, pAdditionalResult, answerPage.exchangeRateLabel);
  }

  /**
   * Computes the charge bearer from the entered transfer data.
   * @return String charge bearer
   */
  public String getChargeBearer()
  {
   Debug.log("FcTransferSEVHandler getChargeBearer");
   // The charge bearer is derived from the account prefix, the account, amount and transfer
   // currencies, the two charge checkbox states and the SE transfer mode.
   return FcTransferBL.checkCharges(FcTransferCommonUtil.getAccountPrefix(input2Page.beneficiaryAccountField.getValue()), getCommonHandler().getAccountCurrency(), 
                        (input2Page.amountCurrencyChoice).getDisplayedItem(), (input2Page.currencyChoice).getDisplayedItem(), 
                        getCommonHandler(),
                        (input3Page.swiftCopyCheckbox).isState(), (input3Page.faxCopyCheckbox).isState(),
                        FcTransferBL.transferModeSe);
  }

  /** 
   * @return String getDisplayedItem of the executionDateChoice
   */
  public String getExecutionDate()
  {
   Debug.log("FcTransferSEVHandler getExecutionDate");
   return (input2Page.executionDateChoice).getDisplayedItem();
  }

  /** 
   * @return String transfer status
   */
  @Override
  public String buildMessage(SimpleNode pResult)
  {
   Debug.log("FcTransferSEVHandler getTransferStatus");
   return FcTransferCommonUtil.getHufProcessingMode(pResult);
  }

  /**
   * Build the transfer request and set it into the given node.
   * @param transactions request node
   */
  @Override
  public void loadFromNode(SimpleNode transactions)
  {
   // A single transfer node is built. The common input page writes first, then Input2, Input3 and,
   // if ticked, the optional data.
   SimpleNode transferNodes[] = new SimpleNode[1];
   transferNodes[0] = new SimpleNode();
   getCommonHandler().inputPage.writeToNode(transferNodes[0]);
   (input2Page).toRequest(transferNodes[0]);
   (input3Page).toRequest(transferNodes[0]);
   if (input2Page.optionalDataCheckbox.isState())
    optionalDataPage.saveToNode(transferNodes[0]);
   
   // These fixed values are set last, after all page writes. Input2 does not write executionDate
   // itself, so it comes only from here.
   transferNodes[0].set("chargeBearer", getChargeBearer());
   transferNodes[0].set("executionDate", getExecutionDate());
   transferNodes[0].set("transferType", "S");
   transferNodes[0].set("paymentMethod", "3");
   transferNodes[0].setBoolean("sepaPayment", true);
   
   transactions.set("transfers", transferNodes);
   Debug.trace("built request: " + transactions);
  }
  
  /**
   * Fill the pages from a stored request
   */
  @Override
  public void checkNode(SimpleNode pRequest)
  {
   // A stored request is read from the node at "transactionRequest.transfers".
   SimpleNode transactionRequest = pRequest.getNodePath("transactionRequest.transfers");
   // The common handler reads the request first, before the SEPA pages are filled.
   getCommonHandler().checkNode(pRequest);

   (input2Page).fillFromRequest(transactionRequest);
   (input3Page).fillFromRequest(transactionRequest);
   // After the optional data page is filled, the checkbox is set from computeGroupHeights, the
   // same test handleCheckbox uses.
   optionalDataPage.fillFromNode(transactionRequest);
   (input2Page.optionalDataCheckbox).setState(optionalDataPage.computeGroupHeights());

   // The additional parameters hold the name-value pairs written by bindNode, such as
   // SAVE_PARTNER.
   SimpleNode[] addParams = pRequest.getNodeArray("additionalParameters");
   getCommonHandler().setChargeFlags(addParams, (input3Page.swiftCopyCheckbox), (input3Page.faxCopyCheckbox));
   (input3Page).setConfirmationChoices(addParams);
   
   // Sign and book are reset to their default flags rather than read from the stored request.
   getFcTransfer().updateCheckboxes((input3Page.signCheckbox), (input3Page.bookCheckbox));
   
   (input3Page.notificationCheckbox).setState(getFcTransfer().getNodeValueByName(addParams, "SAVE_PARTNER").equals("Y"));
   
   // The charge checkboxes are recomputed from the restored account and currencies, after
   // setChargeFlags has already set them.
   getCommonHandler().updateChargeCheckboxes(FcTransferCommonUtil.getAccountPrefix(input2Page.beneficiaryAccountField.getValue()), input2Page.amountCurrencyChoice.getDisplayedItem(), 
                                                    input2Page.currencyChoice.getDisplayedItem(), (input3Page.swiftCopyCheckbox), (input3Page.faxCopyCheckbox));
   
   // The currency handler rebuilds the execution date list, so the stored date is selected only
   // after that.
   handleChoice(input2Page, "currency");
   (input2Page.executionDateChoice).selectByValue(transactionRequest.getString("executionDate"));
   handleChoice(input3Page, "chargeaccountnumber");

   // The confirmation handler can reset the editable fields when isChoiceThree is false, so
   // setConfirmationChoices is applied again right after it.
   handleChoice(input3Page, "paymentconfirmation");
   (input3Page).setConfirmationChoices(addParams);
   
   // The fax, email and fax-mask handlers rerun last, so the field states match the restored
   // checkboxes.
   handleCheckbox(input3Page, "notificationbyfax");
   handleCheckbox(input3Page, "notificationbyemail");
   handleCheckbox(input3Page, "hungarianfax");
  }

  @Override
  public void bindNode(SimpleNode pSim)
  {
   // Each value is added as a separate name-value node under "additionalParameters".
   pSim.add("additionalParameters", getFcTransfer().createNameValueNode("LOGIC_VERSION", getFcTransfer().getLogicVersion()));
   getCommonHandler().writeChargeBearer(input3Page.swiftCopyCheckbox, input3Page.faxCopyCheckbox, pSim);
   getCommonHandler().writeNotifications(input3Page, pSim);
   // SAVE_PARTNER comes from the notification checkbox. checkNode reads it back as ticked only
   // when the value equals "Y".
   pSim.add("additionalParameters", getFcTransfer().createNameValueNode("SAVE_PARTNER", getCheckboxFlag(input3Page.notificationCheckbox)));

  }
  
  @Override
  public void updateNode(SimpleNode node)
  {
   // Bind SEPA-specific properties
   getCommonHandler().updateNode(node);
   // Partner data uses the keys pCountryCode, pAccountNumber and pNarrative, the same keys read in
   // handleChoice for "beneficiaryname", so the two must stay in step.
   node.set("pCountryCode", input2Page.beneficiaryCountryChoice.getDisplayedItem());
   node.set("pAccountNumberFormat", "I");
   // The account is stored in format "I", matching pAccountNumberFormat above.
   FcTransferCommonUtil.setFormattedValue(node, "pAccountNumber", input2Page.beneficiaryAccountField.getValue(), "I");
   node.set("pNarrative", input2Page.narrativeArea.getText());
   node.set("chargeAccount", input3Page.chargeAccountChoice.getDisplayedItem());
   FcTransferCommonUtil.setNotificationData(node, input3Page);
  }
  
  // Overrides
  @Override
  public FcTransferCommonInputPage getInputPage() { return input3Page; }

  @Override
  public FcTransferCommonAnswerPage getAnswerPage() { return answerPage; }

  @Override
  public FcTransferCommonSummaryPage getSummaryPage() { return summaryPage; }
  
  /**
   * Override. Fetch and return isSkippable() from getCommonHandler. 
   * @return <b>true</b> if the node can be skipped
   */
  @Override
  public boolean canSkip(SimpleNode pNode)
  {
   // A node can be skipped exactly when the common handler classes it as an EUR and T2 transfer.
   return getCommonHandler().isEurAndTwoTransfer(pNode);
  }
  
  @Override
  public void onPageLoad()
  {
   // The first item of the execution date list is selected by passing its text as the value.
   Debug.log("FcTransferSEVHandler changeT2DayExecutionDate");
   (input2Page.executionDateChoice).selectByValue((input2Page.executionDateChoice).getItemAt(0));
  }
}
