/*
 * Runs a three-page prepaid phone top-up function: an input page (index 0), a read-only summary
 * page (1) and a result page (2), built in init and switched with showPage. Subclasses supply the
 * provider code, the dictionary keys and whether the afa checkbox and the discount link exist.
 * Work moves as a chain of server replies: each branch of onRequestPerformed handles one reply and
 * issues the next request, from dictionary data through accounts, default sign flags and saved
 * partners, then on submit a test, a partner save, transaction creation and dispatch. The fields
 * filled along the way (fundType, cashFlag, partners, status, currentNode) are shared between
 * steps, so the chain order matters. resetFonts starts a fresh entry, while handleResponse,
 * handleErrorResponse and showResult prepare the pages for a transaction that already exists.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.Font;
import java.awt.event.ActionListener;

public abstract class MobilPrepaid extends BaseTransactionFunction {

  // input page
  private ICheckbox signCheckbox, bookCheckbox;

  // answer page
  private ImgPanel failureIcon, successIcon;
  /**
   * okButtonInput is added to the summary page in the same slot as its cancel button;
   * handleResponse shows it in place of cancel, back and send. printSave, delete and the answer
   * cancel button are shown by showResult.
   */
  private IBitmapButton cancelButton, deleteButton, printSaveButton,
      printButton, okButtonInput, okButtonAnswer;

  /**
   * Server node of an existing transaction, set by handleResponse, handleErrorResponse and
   * showResult and read by fillSummary, fillInputFromNode and fillAnswerFromNode.
   */
  private SimpleNode currentNode;
  private ILabel errorLabel2, errorLabel1, subtitleLabel;
  private IBitmapButton cancelButtonSummary, backButton;
  private ICheckbox afaFlagCheckboxSummary, bookCheckboxSummary,
      signCheckboxSummary;
  private ILabel amountLabelSummary, cardTypeLabelSummary, phoneLabelSummary,
      accountGiroLabelSummary, accountNumberLabelSummary;

  private BasePage summaryPage;

  /**
   * Column 0 of the upload-type row that matches the provider; it selects which amount rows
   * fillChoice puts into amountChoice.
   */
  protected String fundType;
  /**
   * Column 3 of the same upload-type row, sent as cashFlag with both the test request and the
   * transaction request.
   */
  protected String cashFlag;
  /**
   * Partner nodes from the last getMobilePartners reply, each given a "formated" value of the form
   * prefix-number.
   */
  private SimpleNode[] partners;

  /**
   * Order is fixed: [0] provider rows, [1] upload-type rows, [2] amount rows, [3] function URL
   * rows, which are read only when hasDiscountInfo is true.
   */
  public abstract DictionaryKey[] getDictionaryKeys();

  /**
   * Both are set in the getDictionaryData branch when hasDiscountInfo is true; the id is
   * "PREPAID_" plus the provider code.
   */
  String discountUrl;
  String discountUrlId;

  /**
   * Status of the last created or dispatched transaction, read by hasKeStatus and hasReStatus and
   * cleared to null by resetFonts.
   */
  private String status = null;
  private String providerLabel;
  BasePage inputPage, answerPage = null;
  IChoice accountChoice, phoneChoice, amountChoice;
  ILabel accountGiroLabel, areaCodeLabel, uploadTypeLabel, amountLabelAnswer,
      cardTypeLabel, afaInfoLabel, afaFlagLabelAnswer, customerLabel,
      accountNumberLabelAnswer, timestampLabel, phoneLabelAnswer;

  ICheckbox afaCheckbox;
  IBitmapButton actionButton, discountUrlButton, discountUrlButtonSummary;

  /**
   * Set by an abstract call during field initialization; the subclasses shown return static
   * arrays, so their keys already exist at this point.
   */
  private DictionaryKey[] dictionaryKeys = getDictionaryKeys();

  /**
   * Serves as the match key in the provider and upload-type dictionary rows, as the provider and
   * mobilPid request values, and in the discount URL id.
   */
  public abstract String getProviderCode();

  @Override
  public void init() {

    // input page
    addPage(inputPage = new BasePage(), "GSM kártya feltöltés input képernyö");
    inputPage.setHelpTopic("MobilPrepaid#bpInput");

    accountChoice = inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] {
        null, null, null, "accounts.formated", "accounts.accountNumber" });

    accountGiroLabel = inputPage.addLabelPair("accountgiro",
        6, 0, 240, 70, 250, 20);
    areaCodeLabel = inputPage.addAlignedLabel("areacode", 0, 240, 100,
        30, 20);
    areaCodeLabel.setFont(new Font("", Font.BOLD, 11));

    phoneChoice = inputPage.addLabeledChoice("phonenumber",
        514, 0, 0, 270, 100, 220, 20, null, new String[] {
            null, null, null, "partners.formated", "partners.formated" });
    // Later code relies on this layout: it takes chars 0-1 as the prefix, skips the separator at
    // index 2 and takes the rest from index 3.
    phoneChoice.getTextField().setMask("2N{-}7N");

    cardTypeLabel = inputPage.addLabelPair("mcardtype", 0, 0, 240,
        130, 250, 20);
    amountChoice = inputPage.addLabeledChoice("amount", 1536,
        0, 0, 240, 160, 250, 20, null, null);

    // Exactly one of afaCheckbox and afaInfoLabel is created, so afaCheckbox is null without the
    // flag and every use of it is guarded by hasAfaFlag.
    if(hasAfaFlag()) {
    	afaCheckbox = inputPage.addCheckbox("afaflag", (ICheckboxGroup) null, 240,
    			190, 220, 20, (String) null, (String) null);
    } else {
    	// no afa flag, show the info label instead
    	afaInfoLabel = inputPage.addAlignedLabel("afainfo", 0, 30,
    			250, 550, 40);
    }

    
    if (hasDiscountInfo()) {
      discountUrlButton = inputPage.addButtonWithStyle(
          "prepaidDiscountInfoUrl", 0, 300, 570, 20, this, 10);
    }

    signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 320,
        80, 240, (String) null, (String) null);
    bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, 320, 320,
        80, 240, (String) null, (String) null);

    // At this point actionButton is the input page's "away" button; it is reassigned below.
    actionButton = inputPage.addButton("away",
        createSlotPositions(2)[1], 9999, 110, 20, this);
    inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110,
        20, this);

    // summary page
    addPage(summaryPage = new BasePage(), "Summary");
    summaryPage.setHelpTopic("MobilPrepaid#spSummary");
    summaryPage.locked = true;

    accountNumberLabelSummary = summaryPage.addLabelPair("accnum", 0,
        0, 240, 20, 250, 20);
    accountGiroLabelSummary = summaryPage.addLabelPair("accountgiro",
        0, 0, 240, 40, 250, 20);
    phoneLabelSummary = summaryPage.addLabelPair("phonenumber", 0, 0,
        240, 60, 250, 20);
    cardTypeLabelSummary = summaryPage.addLabelPair("mcardtype", 0, 0,
        240, 80, 250, 20);
    amountLabelSummary = summaryPage.addLabelPair("amount", 0, 0, 240,
        120, 250, 20);

    if (hasAfaFlag()) {
    	afaFlagCheckboxSummary = summaryPage.addCheckbox("afaflag",
    			(ICheckboxGroup) null, 240, 150, 250, 20, (String) null, (String) null);
    	afaFlagCheckboxSummary.setEnabled(false);
    }
    

    if (hasDiscountInfo()) {
      discountUrlButtonSummary = summaryPage.addButtonWithStyle(
          "prepaidDiscountInfoUrl", 0, 300, 570, 20, this, 10);
    }

    signCheckboxSummary = summaryPage.addCheckbox("sign", (ICheckboxGroup) null,
        220, 320, 80, 240, (String) null, (String) null);
    bookCheckboxSummary = summaryPage.addCheckbox("book", (ICheckboxGroup) null,
        320, 320, 80, 240, (String) null, (String) null);
    signCheckboxSummary.setEnabled(false);
    bookCheckboxSummary.setEnabled(false);

    // Reassigns actionButton: from here on it refers to the summary's send button, and the input's
    // "away" button is reached only by name.
    actionButton = summaryPage.addButton("sendtobank",
        createSlotPositions(3)[2], 9999, 110, 20, this);
    backButton = summaryPage.addButton("back",
        createSlotPositions(3)[1], 9999, 110, 20, this);
    cancelButtonSummary = summaryPage.addButton("cancel",
        createSlotPositions(3)[0], 9999, 110, 20, this);
    okButtonInput = summaryPage.addButton("ok",
        createSlotPositions(3)[0], 9999, 110, 20, this);
    summaryPage.selectDefaultButton(actionButton.getName());

    // answer page
    addPage(answerPage = new BasePage(), "Visszaigazolás képernyö");
    answerPage.setHelpTopic("MobilPrepaid#bpAnswer");

    // Both icons share one position; the answer code makes exactly one of them visible, depending
    // on whether the transaction failed.
    successIcon = answerPage.addPipe(470, 40, 20, 20);
    failureIcon = answerPage.addCross(470, 40, 20, 20);

    subtitleLabel = answerPage.addAlignedLabel(
        "subtitle.success.book", 0, 0, 40, 490, 20);

    customerLabel = answerPage.addLabelPair("ilanscustomer",
        2, 0, 140, 100, 350, 20);
    accountNumberLabelAnswer = answerPage.addLabelPair("ilansaccnum",
        2, 0, 140, 120, 350, 20);
    timestampLabel = answerPage.addLabelPair("mobtimestamp",
        2, 0, 140, 140, 350, 20);
    phoneLabelAnswer = answerPage.addLabelPair("phonenumber",
        2, 0, 140, 160, 350, 20);
    amountLabelAnswer = answerPage.addLabelPair("amount",
        0, 0, 140, 180, 350, 20);
    if (hasAfaFlag()) {
    	afaFlagLabelAnswer = answerPage.addLabelPair("afaflag",
    			0, 0, 140, 200, 350, 20);
    }

    uploadTypeLabel = answerPage.addLabelPair("upl_tr_num",
        2, 0, 140, 220, 350, 20);

    // errorLabel1 receives the error codes; both labels are shown or hidden together with the
    // failure icon.
    ILabel[] ls = answerPage.addLabelPairArray("error",
        2, 0, 140, 240, 460, 40);
    errorLabel1 = ls[0];
    errorLabel2 = ls[1];

    printButton = answerPage.addButton("print",
        createSlotPositions(2)[1], 9999, 110, 20, this);
    okButtonAnswer = answerPage.addButton("ok",
        createSlotPositions(1)[0], 9999, 110, 20, this);
    printSaveButton = answerPage.addButton("printsave",
        createSlotPositions(3)[2], 19998, 80, 20, this);
    deleteButton = answerPage.addButton("delete",
        createSlotPositions(3)[1], 9999, 110, 20, this);
    cancelButton = answerPage.addButton("cancel",
        createSlotPositions(3)[0], 9999, 110, 20, this);

    inputPage.selectDefaultButton("away");
    answerPage.selectDefaultButton("ok");

    unusedCounter = 5;

  }

  @Override
  public void onButtonPressed(BasePage page, String buttonName) {
    Debug.log("button pressed : " + buttonName);

    // The discount button exists on both the input and the summary page, so it is checked before
    // the page is.
    if (buttonName.equals("prepaidDiscountInfoUrl")) {
      context.mainApplet.openBrowser(discountUrl);
      context.requestNode
          .set(
              "urlId", discountUrlId);
      doRequest2("logURLClick");
    } else if (page == inputPage) {
      if (buttonName.equals("away")) {
        if (page.validateFields()) {
          context.requestNode
              .set("provider", getProviderCode());
          // The separator is dropped, so a phone text of "30-1234567" is sent as "301234567".
          context.requestNode.set(
              "phoneNumber", phoneChoice.getText().substring(0, 2)
                  + phoneChoice.getText().substring(3));
          context.requestNode.set("amount", amountChoice.getDisplayedItem());
          context.requestNode.set("cashFlag", cashFlag);
          doRequest2("mobilePrepaidTest");
        }
      } else if (buttonName.equals("cancel")) {
        context.mainApplet.showBaseView();
      }
    } else if (page == summaryPage) {
      if (buttonName.equals("sendtobank")) {
        // Dispatch always stores the transaction and adds sign and book from the read-only summary
        // checkboxes, which were copied from the input page.
        SimpleNode transaction = new SimpleNode();
        transaction.set(
            "transactionId", getSelectedTransactionId());
        transaction.setBoolean("store", true);
        transaction.setBoolean("sign",
            signCheckboxSummary.isState());
        transaction.setBoolean("book",
            bookCheckboxSummary.isState());

        context.requestNode.set("transactions", transaction);
        doRequest2("dispatchTransactions");
      } else if (buttonName.equals("back")) {
        showPage(0);
      } else if (buttonName.equals("cancel") || buttonName.equals("ok")) {
        context.mainApplet.showBaseView();
      }
    } else if (page == answerPage) {
      if (buttonName.equals("ok") || buttonName.equals("cancel")) {
        context.mainApplet.showBaseView();
      } else if (buttonName.equals("print") || buttonName.equals("printsave")) {
        doRequest2("generatePrintDocument");
      }
    }
  }
  
  @Override
  public void onMessageBoxResult(String callerName, String eventName) {
    // A failed test leaves the send button disabled and takes it out of the applet's
    // disabled-component list.
    if (callerName.startsWith("testerror")) {
      context.mainApplet.disabledComponents.removeElement(actionButton);
      actionButton.setEnabled(false);
    } else if (callerName.equals("functiondisabled")) {
      // inputPage is unlocked only for the openPage call and locked again after it.
      inputPage.locked = false;
      context.mainApplet.openPage("BaseView");
      inputPage.locked = true;
    }
  }

  @Override
  public void onChoiceChanged(BasePage page, String fieldName) {
    if (page == inputPage) {
      if (fieldName.equals("accnum")) {
        selectAccount(accountChoice.getDisplayedItem());
        // Blank when no account is selected, otherwise the giro number of the selected account.
        accountGiroLabel.setText(getSelectedAccount() == null ? ""
            : formatGiroNumber(getSelectedAccount().getNode("account")));

        updateCheckboxes(signCheckbox, bookCheckbox);
      } else if (fieldName.equals("phonenumber")) {
        // actionButton is the summary's send button here, so a new phone or amount enables it
        // again after a failed test disabled it.
        actionButton.setEnabled(true);
      } else if (fieldName.equals("amount")) {
        actionButton.setEnabled(true);
      }
    }
  }

  @Override
  public void onRequestPerformed(String messageName)
      throws LeaveRequestPerformedException {
    // First reply of the chain, which resetFonts, handleResponse and handleErrorResponse start by
    // requesting the dictionary keys.
    if (messageName.equals("getDictionaryData")) {

      context.getDictionaryCache().storeItems(context.response);

      boolean foundDict = false;
      String[][] dictValues = context.getDictionaryCache().getValues(
          dictionaryKeys[0]);
      for (int i = 0; i < dictValues.length; i++) {
        // The provider row holds the provider label in column 4 and the card type text in column
        // 5.
        if (dictValues[i][0].equals(getProviderCode())) {
          providerLabel = dictValues[i][4];
          cardTypeLabel.setText(dictValues[i][5]);
          foundDict = true;
          break;
        }
      }
      // With no provider row, new entry is blocked, but states 1 and 2, which show an existing
      // summary or answer, still go on.
      if (!foundDict && (state != 1 && state != 2)) {
        showConfirmDialogWithText("functiondisabled", null,
            "functiondisabled", new String[] { "ok" });
      } else {

        dictValues = context.getDictionaryCache().getValues(
            dictionaryKeys[1]);
        for (int i = 0; i < dictValues.length; i++) {
          // Upload-type rows are matched on column 1, unlike provider rows, which are matched on
          // column 0.
          if (dictValues[i][1].equals(getProviderCode())) {
            fundType = dictValues[i][0];
            cashFlag = dictValues[i][3];
            break;
          }
        }

        // The amounts come from dictionary key 2 filtered by fundType, then get reordered
        // numerically by sortChoice.
        fillChoice(dictionaryKeys[2], amountChoice, 2, 6,
            fundType, 1);
        sortChoice(amountChoice);

        if (hasDiscountInfo()) {
          discountUrl = findDictionaryRow(
              dictionaryKeys[3],
              "PREPAID_" + getProviderCode(), 0)[1];
          discountUrlId = "PREPAID_" + getProviderCode();
        }

        doRequest2("getFunctionAccounts");
      }

    } else if (messageName.equals("getFunctionAccounts")) {
      // handleAccountsNode runs with the input page unlocked, and the page is locked again right
      // after.
      inputPage.locked = false;
      handleAccountsNode(context.response);
      inputPage.locked = true;

      fillAccountChoice(accountChoice, "store");
      // With exactly one account it is selected at once, and the accnum handler fills the giro
      // label and checkboxes.
      if (accountChoice.getItemCount() == 1) {
        accountChoice.selectByValue(accountChoice.getItemAt(0));
        onChoiceChanged(inputPage, "accnum");
      }

      updateCheckboxes(signCheckbox, bookCheckbox);

      // state 1 shows a stored transaction on the summary page and state 2 on the answer page;
      // state 3 is handled after the partners arrive.
      if (state == 1) {
        fillSummary();
      } else if (state == 2) {
        fillAnswerFromNode();
      }

      doRequest2("getDefaultSignFlags");

    } else if (messageName.equals("getDefaultSignFlags")) {

      // The server marks each default flag true with "I"; any other value means false.
      setSignAndBook(context.response.getString("sign").equals("I"),
          context.response.getString("book").equals("I"));
      updateCheckboxes(signCheckbox, bookCheckbox);

      context.requestNode
          .set("mobilPid", getProviderCode());
      doRequest2("getMobilePartners");

    } else if (messageName.equals("getMobilePartners")) {

      // The formated value prefix-number matches the phone mask layout and the "partners.formated"
      // column that phoneChoice is bound to.
      partners = context.response
          .getNodeArray("partners");
      for (int i = 0; partners != null && i < partners.length; i++)
        partners[i]
            .set("formated", partners[i].getString("prefix") + '-'
                + partners[i].getString("phoneNumber"));
      phoneChoice.clear();
      inputPage.fieldsFromNode(context.response);
      // Filling the input from a stored transaction waits until here, because fillInputFromNode
      // selects the phone by its formated text.
      if (state == 3) {
        fillInputFromNode();
      }

    } else if (messageName.equals("mobilePrepaidTest")) {
      // The dialog shows the service error code when there is one, otherwise the numeric rc,
      // followed by the reply text.
      if (!context.isRequestOk()) {
        showDialog(null, null, (context.rcServiceErrorCode == null ? "" + context.rc
            : context.rcServiceErrorCode)
            + " - " + context.rcText, new String[] { "ok" }, this,
            false);
        context.mainApplet.disabledComponents.removeElement(actionButton);
        actionButton.setEnabled(false);
        return;
      }
      // On success the send button goes onto the applet's disabled-component list.
      context.mainApplet.disabledComponents.addElement(actionButton);

      String tmp = phoneChoice.getText();
      SimpleNode partner = null;
      for (int i = 0; partners != null && i < partners.length; i++)
        if (tmp.equals(partners[i].getString("formated"))) {
          partner = partners[i];
          break;
        }

      accountNumberLabelSummary.setText(accountChoice.getText());
      accountGiroLabelSummary.setText(accountGiroLabel.getText());
      // The summary shows the phone after a fixed "+ 36 - " country part, e.g. "+ 36 -
      // 30-1234567".
      phoneLabelSummary.setText("+ 36 - " + phoneChoice.getText());
      cardTypeLabelSummary.setText(cardTypeLabel.getText());
      amountLabelSummary.setText(amountChoice.getText());
      if (hasAfaFlag()) {
    	  afaFlagCheckboxSummary.setState(afaCheckbox.isState());
      }

      // The phone entry is saved as a partner before the transaction is created; without the afa
      // checkbox its afaFlag is always "1".
      partner = new SimpleNode();
      partner.set("prefix", phoneChoice.getText().substring(0, 2));
      partner.set("phoneNumber", phoneChoice.getText().substring(3));
      if (hasAfaFlag()) {
      	partner.set("afaFlag", afaCheckbox.isState() ? "1": "0");
      } else {
      	partner.set("afaFlag", "1");
      }
      partner
          .set("mobilPid", getProviderCode());
      context.requestNode.set("partner", partner);

      doRequest2("saveMobilePartner");
    } else if (messageName.equals("saveMobilePartner")) {
      // After the partner is saved, the transaction request is built from the selected account's
      // branch, customerId and suffix plus the input values.
      SimpleNode accountNode = getSelectedAccount().getNode("account");
      SimpleNode request = new SimpleNode();

      request.set("branch", accountNode.getString("branch"));
      request.set("customerId", accountNode.getString("customerId"));
      request.set("suffix", accountNode.getString("suffix"));
      request.set("amount", amountChoice.getDisplayedItem());
      request.set("provider", getProviderCode());
      request.set("phoneNumber", phoneChoice.getText().substring(0, 2)
          + phoneChoice.getText().substring(3));
      request.set("cashFlag", cashFlag);
      // vatNeeded follows the afa checkbox when one exists and is false otherwise; the vat address
      // fields are always sent empty.
      if (hasAfaFlag()) {
    	  request.setBoolean("vatNeeded", afaCheckbox.isState());
      } else {
    	  request.setBoolean("vatNeeded", false);
      }
      request.set("vatCustomerName", "");
      request.set("vatZipCode", "");
      request.set("vatCity", "");
      request.set("vatAddress", "");

      SimpleNode transaction = new SimpleNode();
      transaction.set("transactionId", getSelectedTransactionId());
      transaction.set("transactionRequest", request);
      transaction.add("additionalParameters", createNameValueNode(
          "FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));

      context.requestNode.set("transactions", transaction);
      doRequest2("createMobilePrepaid");

    } else if (messageName.equals("createMobilePrepaid")) {
      // Only the first transaction of the reply is read; its id replaces the selected id before
      // the failure check.
      SimpleNode transactions = context.response
          .getNode("transactions", 0);
      setSelectedTransactionId(transactions.getString("transactionId"));
      status = transactions.getString("status");

      // Error handling
      if (checkActionFailed())
        return;

      // The sign and book choices are copied into the disabled summary checkboxes, which
      // sendtobank reads later.
      signCheckboxSummary.setState(signCheckbox.isState());
      bookCheckboxSummary.setState(bookCheckbox.isState());

      showPage(1);

    } else if (messageName.equals("dispatchTransactions")) {
      SimpleNode transaction = context.response
          .getNode("transactions", 0);
      setSelectedTransactionId(transaction.getString("transactionId"));
      status = transaction.getString("status");

      // Error handling
      if (checkActionFailedWithError())
        return;

      customerLabel.setText(context.customerId);
      accountNumberLabelAnswer.setText(accountChoice.getText());
      timestampLabel.setText(getTransactionTimestamp(context.response, "timestamp"));
      uploadTypeLabel.setText(getTransactionResponseString(context.response,
          "requestId"));

      // A transaction counts as failed when its actionFailed entry is not empty.
      boolean hasFailed = !transaction.isEmpty("actionFailed");
      successIcon.setVisible(!hasFailed);
      failureIcon.setVisible(hasFailed);
      // Book wins over sign, and sign wins over store: with both boxes checked the subtitle key is
      // "lb.subtitle.success.book" (or "failed.book").
      String bookType = "store";
      if (signCheckboxSummary.isState())
        bookType = "sign";
      if (bookCheckboxSummary.isState())
        bookType = "book";
      subtitleLabel.setText(getResourceText(functionName, "lb.subtitle."
          + (hasFailed ? "failed" : "success") + "." + bookType));
      errorLabel1.setVisible(hasFailed);
      errorLabel2.setVisible(hasFailed);
      if (hasFailed)
        errorLabel1.setText(transaction
            .getString("errorCodes"));

      amountLabelAnswer.setText(amountChoice.getText());

      if (hasAfaFlag()) {
		  afaFlagLabelAnswer.setText(afaCheckbox.isState() ? resources
				  .getString("common.yes") : resources
				  .getString("common.no"));
      }

      phoneLabelAnswer.setText(phoneChoice.getText());
      // Print is offered only when hasBookedOrFailed accepts the returned transactions.
      printButton.setVisible(hasBookedOrFailed(context.response
          .getNodeArray("transactions")));
      showPage(2);
    } else if (messageName.equals("generatePrintDocument")) {
      printDocument();
    }
  }

  public abstract boolean hasDiscountInfo();

  public abstract boolean hasAfaFlag(); 

  
  @Override
  public void resetFonts() {
    // Returns the function to a blank new entry, restoring the default button visibility and
    // locks, and restarts the request chain.
    accountGiroLabel.setText("");
    accountChoice.clear();
    phoneChoice.clear();
    amountChoice.clear();
    inputPage.resetAll();
    super.resetFonts();
    setErrorPageVisible(false);
    if (hasAfaFlag())
    	afaCheckbox.setState(false);

    status = null;
    setSelectedTransactionId((String) null);

    signCheckboxSummary.setVisible(true);
    bookCheckboxSummary.setVisible(true);
    actionButton.setVisible(true);
    backButton.setVisible(true);
    cancelButtonSummary.setVisible(true);
    okButtonInput.setVisible(false);
    printSaveButton.setVisible(false);
    deleteButton.setVisible(false);
    cancelButton.setVisible(false);
    printButton.setVisible(true);
    okButtonAnswer.setVisible(true);
    summaryPage.locked = true;
    inputPage.locked = true;

    selectAccount((String) null);

    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

  @Override
  public void handleResponse(SimpleNode response, String transactionId) {
    // Sets up a read-only view of a stored transaction: summary controls are hidden except OK, and
    // the summary page is unlocked.
    currentNode = response;
    setSelectedTransactionId(transactionId);
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    signCheckboxSummary.setVisible(false);
    bookCheckboxSummary.setVisible(false);
    actionButton.setVisible(false);
    backButton.setVisible(false);
    cancelButtonSummary.setVisible(false);
    okButtonInput.setVisible(true);
    summaryPage.locked = false;
  }

  public void fillSummary() {
    // Reads the stored request at transactions.transactionRequest; it needs currentNode from
    // handleResponse and the filled amount choice.
    SimpleNode request = currentNode
        .getNodePath("transactions.transactionRequest");
    accountNumberLabelSummary.setText(getFormattedAccount(request.getString("branch"),
        request.getString("customerId"), request.getString("suffix")));
    accountGiroLabelSummary
        .setText(formatGiroNumber(findAccount(request
            .getString("branch"), request.getString("customerId"),
            request.getString("suffix"))));
    // The stored phone has no separator, so "301234567" is shown as "+ 36 - 30-1234567".
    phoneLabelSummary.setText("+ 36 - " + request.getString("phoneNumber").substring(0, 2) + "-" + request.getString("phoneNumber").substring(2));
    cardTypeLabelSummary.setText(cardTypeLabel.getText());
    amountChoice.selectByValue(request.getString("amount"));
    // Selecting the amount and firing the change handler keeps the choice text and the send button
    // in the same state as a user selection.
    onChoiceChanged(inputPage, amountChoice.getName());
    amountLabelSummary.setText(amountChoice.getText());
    if (hasAfaFlag()) {
    	afaFlagCheckboxSummary.setState(request.getBoolean("vatNeeded"));
    }

    showPage(1);
  }

  @Override
  public void onCheckboxChanged(BasePage page, String choiceName) {
    if (page.equals(inputPage)) {
      onCheckboxChanged(signCheckbox, bookCheckbox, choiceName);
    }
  }

  @Override
  public void handleErrorResponse(SimpleNode response, String transactionId) {
    // Keeps the failed transaction node but restores editable entry mode, with the same visibility
    // and locks as resetFonts and without clearing fields.
    currentNode = response;
    setSelectedTransactionId(transactionId);
    signCheckboxSummary.setVisible(true);
    bookCheckboxSummary.setVisible(true);
    actionButton.setVisible(true);
    backButton.setVisible(true);
    cancelButtonSummary.setVisible(true);
    okButtonInput.setVisible(false);
    printSaveButton.setVisible(false);
    deleteButton.setVisible(false);
    cancelButton.setVisible(false);
    printButton.setVisible(true);
    okButtonAnswer.setVisible(true);
    summaryPage.locked = true;
    inputPage.locked = true;
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

  public void fillInputFromNode() {
    SimpleNode request = currentNode
        .getNodePath("transactions.transactionRequest");
    accountGiroLabel.setText("");
    // An account's choice value is branch, customerId and suffix joined with no separator.
    accountChoice.selectByValue(request.getString("branch")
        + request.getString("customerId")
        + request.getString("suffix"));
    onChoiceChanged(inputPage, accountChoice.getName());

    // Rebuilds the prefix-number text, e.g. "30-1234567", to match the partner entries in
    // phoneChoice.
    phoneChoice.selectItemByText(request.getString("phoneNumber").substring(0, 2)
        + "-" + request.getString("phoneNumber").substring(2));
    amountChoice.selectByValue(request.getString("amount"));
    onChoiceChanged(inputPage, amountChoice.getName());

	if (hasAfaFlag()) {
		afaCheckbox.setState(request.getBoolean("vatNeeded"));
	}

    showPage(0);
  }

  /**
   * Shows a stored result with delete, printSave and OK buttons.
   */
  public void showResult(SimpleNode response, ActionListener deleteListener) {
    currentNode = response;
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    cancelButton.setVisible(false);
    deleteButton.setVisible(true);
    printSaveButton.setVisible(true);
    // Both removals come before the add, so repeated calls leave deleteListener registered once
    // and this function never receives delete clicks.
    deleteButton.removeActionListener(this);
    deleteButton.removeActionListener(deleteListener);
    deleteButton.addActionListener(deleteListener);
    printButton.setVisible(false);
    okButtonAnswer.setVisible(true);
    answerPage.locked = false;
  }

  public void fillAnswerFromNode() {
    // Stored results use a different layout from transactionRequest: request, response and the
    // first transactionMailDataItems entry.
    SimpleNode request = currentNode.getNode("request");
    SimpleNode mailItem = currentNode
        .getNodePath("transactionMailDataItems.transactionMailDataItems[0]");

    customerLabel.setText(request.getString("customerName"));
    accountNumberLabelAnswer.setText(getFormattedAccount(request.getString("branch"),
        request.getString("customerId"), request.getString("suffix")));

    timestampLabel.setText(getBackendTimestamp(currentNode.getNode(
        "response"), "timestamp"));
    uploadTypeLabel.setText(getStringOrDash(currentNode
        .getNode("response"), "requestId"));
    // This view puts spaces around the separator: "+ 36 - 30 - 1234567".
    phoneLabelAnswer.setText("+ 36 - "
        + request.getString("phoneNumber").substring(0, 2) + " - "
        + request.getString("phoneNumber").substring(2));

    boolean hasFailed = !mailItem.isEmpty("actionFailed");
    successIcon.setVisible(!hasFailed);
    failureIcon.setVisible(hasFailed);
    // The subtitle always uses the ".book" variant here, unlike the dispatch reply, which picks it
    // from the checkboxes.
    subtitleLabel.setText(getResourceText(functionName, "lb.subtitle."
        + (hasFailed ? "failed" : "success") + ".book"));
    errorLabel1.setVisible(hasFailed);
    errorLabel2.setVisible(hasFailed);
    if (hasFailed)
      errorLabel1
          .setText(mailItem.getString("errorCodes"));

    amountChoice.selectByValue(request.getString("amount"));
    onChoiceChanged(inputPage, amountChoice.getName());
    // The amount is cut to an integer, so 5000.0 shows as "5000".
    amountLabelAnswer.setText("" + (int) request.getDouble("amount"));

    if (hasAfaFlag()) {
		afaFlagLabelAnswer.setText(request.getBoolean("vatNeeded") ? resources
				.getString("common.yes") : resources.getString("common.no"));
    }

    showPage(2);
  }

  @Override
  public boolean hasKeStatus() {
    // True for a status of "K", "E" or "KE", since it checks whether the status is a substring of
    // "KE".
    return status != null && "KE".indexOf(status) >= 0;
  }

  @Override
  public boolean hasReStatus() {
    // Same substring test against "RE", true for "R", "E" or "RE".
    return status != null && "RE".indexOf(status) >= 0;
  }

  // re-adds the items of the choice ordered by their numeric value
  private void sortChoice(IChoice aChoice) {
    // Texts and numeric values are read first, because the choice is cleared before it is filled
    // again.
    String[] itemTexts = new String[aChoice.getItemCount()];
    double[] items = new double[itemTexts.length];
    for (int i = 0; i < itemTexts.length; i++) {
      itemTexts[i] = aChoice.getItemText(i);
      // Item values must parse as numbers, or Double.valueOf throws NumberFormatException.
      items[i] = Double
          .valueOf(aChoice.getItemAt(i)).doubleValue();
    }
    String dummyItem2 = null;
    double dummyItem = 0;
    aChoice.clear();
    // Each pass swaps the smallest remaining value into position i and adds that item at once; the
    // last item is added after the loop.
    for (int i = 0; i < itemTexts.length - 1; i++) {
      for (int j = i; j < itemTexts.length; j++) {
        if (items[i] > items[j]) {
          dummyItem = items[i];
          dummyItem2 = itemTexts[i];
          items[i] = items[j];
          itemTexts[i] = itemTexts[j];
          items[j] = dummyItem;
          itemTexts[j] = dummyItem2;
        }
      }
      // Values are stored again as double strings, so a value "1000" becomes "1000.0".
      aChoice.addItem(itemTexts[i], ""
          + items[i], false);
    }
    // Adds the remaining largest item; for an empty choice nothing is added, and a single item is
    // added here only.
    if (itemTexts.length > 0) {
      aChoice.addItem(itemTexts[itemTexts.length - 1],
          "" + items[items.length - 1], false);
    }
  }

}
