/*
 * Runs a three-page sell order for state papers. On the input page the user picks a holding and
 * enters a piece count; the summary page confirms a created transaction before it is dispatched;
 * the answer page shows the result. Each entry point resets fields or stores a node, then requests
 * dictionary keys. The getDictionaryData branch of onRequestPerformed then either shows a stored
 * result, shows a read-only confirmation, or runs the chain getFunctionAccounts,
 * getDefaultSignFlags, getSalableSecurities. Sending runs getSuitabilityInfo and a MiFID alert;
 * accepting it leads through submitOrder to createClavisTransaction, and sendtobank then runs
 * dispatchTransactions.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Page indices passed to showPage follow the order in which init adds the pages: Input is 0,
 * Summary is 1 and Answer is 2.
 */
public class SellStatePaperCl extends BaseTransactionFunction implements TextListener {
  private IBitmapButton summaryOkButton;
  private ICheckbox bookCheckbox;
  private ICheckbox signCheckbox;
  private ILabel summaryQuantity;
  private ILabel inputQuantity;
  private ILabel secondErrorLabel;
  private ILabel firstErrorLabel;
  private ILabel summaryPieces;
  private IBitmapButton summaryCancelButton;
  private IBitmapButton printButton;
  private IBitmapButton answerOkButton;
  private IBitmapButton deleteButton;
  /**
   * External delete handler installed by showResult, kept so the next call can detach it before
   * attaching a new one.
   */
  private ActionListener lastDeleteListener;

  private IBitmapButton printSaveButton;
  private IBitmapButton answerCancelButton;
  private IBitmapButton backButton;
  private IBitmapButton sendToBankButton;
  private SimpleNode currentNode;
  private ImgPanel errorPanel;
  private ImgPanel successPanel;
  private ILabel summaryFee;
  private ILabel summaryTotal;
  private ILabel summaryNominal;
  private ILabel summaryYield;
  private ILabel summaryPrice;
  private ILabel summaryName;
  private ICheckbox summaryBookCheckbox;
  private ICheckbox summarySignCheckbox;
  /**
   * Holdings from the last getSalableSecurities response, searched by ISIN in findSecurity. It
   * stays null until that response arrives, which the informative handling in onButtonPressed
   * checks before any lookup.
   */
  private SimpleNode[] securities;
  BasePage inputPage;
  BasePage summaryPage;
  BasePage answerPage;
  ILabel yieldLabel;
  ILabel priceLabel;
  ILabel nominalValue;
  ILabel totalAmount;
  ILabel feeAmount;

  ILabel resultHeader;
  ILabel transRefLabel;
  ILabel resultFooter;
  ILabel customerLabel;
  ILabel incomeDateLabel;
  ILabel answerName;
  ILabel answerAmount;
  ILabel answerYield;
  ILabel answerPrice;
  ILabel answerValue;

  ITextField piecesField;
  IChoice securityChoice;
  int stepCounter = 0;
  String emptyText = "";
  /**
   * Unit text appended to quantities and amounts. It is the localized piece label when
   * darab_nevertek is D, otherwise the security's currency code; onChoiceChanged, showConfirmation
   * and showTransactionDetails set it.
   */
  String currency = "";
  private IDateFormat dateFormat32;
  private NumberFormat yieldFormat;
  private NumberFormat amountFormat;
  /**
   * Status of the last created or dispatched transaction, read by hasKeStatus and hasReStatus and
   * cleared by every reset and entry point.
   */
  private String status = null;
  MifidFunctionHelper mifidHelper = null;
  private String mode = "SS";
  IBitmapButton sendButton;
  private boolean flag = false;
  private IBitmapButton informativeButton;
  private IBitmapButton summaryInformativeButton;
  private ILabel informativeLabel;
  private ILabel summaryInformativeLabel;
  /**
   * informativeShown records that the informative document step has already run, so the next
   * accepted MiFID alert submits the order. alertAccepted tells the getExanteDoc handler whether
   * to continue to submission (true) or only open the PDF (false).
   */
  protected boolean informativeShown = false;
  protected boolean alertAccepted = false;
  /**
   * URL handed to the MiFID helper's actions. It is cleared whenever a security is chosen and
   * restored from stored request records in fillFromTransaction and showTransactionDetails.
   */
  private String transparentUrl = null;
  /**
   * Marge computed in textValueChanged from pieces, the security's marge percentage and its
   * nominal. submitOrder sends it as the marge field, and the summary displays it.
   */
  private BigDecimal margeValue = BigDecimal.ZERO;
  private ILabel margeLabel;
  private String margeCurrency;
  private ILabel summaryMargeLabel;
  private ILabel answerMargeLabel;

  /**
   * Price-weighted amount as a whole-number string, produced by textValueChanged and passed to
   * setMifidProductData on send. It keeps its previous value when the computation fails.
   */
  private String computedAmount;

  /**
   * Keys requested by every entry point; the getDictionaryData response then continues the flow
   * according to state.
   */
  private static DictionaryKey dictionaryKeys[] = {MifidFunctionHelper.defaultKey, MifidFunctionHelper.statementsKey};

  @Override
  public void init() {
    unusedCounter = 5;
    // These formats are used both to display values and to parse labels back, so textValueChanged
    // can read numbers from priceLabel and nominalValue.
    dateFormat32 = (IDateFormat) resources.getObject("format.date");
    yieldFormat = (NumberFormat) resources.getObject("format.yield");
    amountFormat = (NumberFormat) resources.getObject("format.amount");

    addPage(inputPage = new BasePage(), "Input");
    inputPage.setHelpTopic("BuyStatePaper#bpInput");
    inputPage.locked = true;

    securityChoice = inputPage.addLabeledChoice("name", 1536, 0, 0, 170, 40, 330, 20, null, null);
    priceLabel = inputPage.addLabelPair("price", 2, 0, 170, 70, 330, 20);
    yieldLabel = inputPage.addLabelPair("yield", 2, 0, 170, 100, 330, 20);
    inputQuantity = inputPage.addLabelPair("quantity", 2, 0, 170, 130, 330, 20);
    inputPage.addAlignedLabel("amount", 2, 0, 150, 170, 20);
    piecesField =
        inputPage.addTextField(50, "pieces", 525, 170, 150, 94, 20, null, null, null);
    // Every edit of the pieces field recalculates marge, total and amount through
    // textValueChanged.
    piecesField.addTextListener(this);
    inputPage.addAlignedLabel("piecesn", 0, 265, 150, 25, 20);

    nominalValue = inputPage.addAlignedLabel(null, 0, 290, 150, 100, 20);

    inputPage.addAlignedLabel(null, 0, 390, 150, 10, 20).setText("=");

    totalAmount = inputPage.addAlignedLabel(null, 2, 400, 150, 100, 20);
    feeAmount = inputPage.addLabelPair("amount2", 2, 0, 200, 160, 330, 20);
    // Created before the rest of the layout because the MiFID components of all three pages are
    // added through this helper.
    mifidHelper = new MifidFunctionHelper(this, inputPage);
    informativeLabel = inputPage.addLabelPair("ilInformative", 2, 0, 300, 200, 300, 20);
    UIUtils.setLabelVisible(informativeLabel, inputPage, false);
    informativeButton = inputPage.addButtonWithStyle("informative", 120, 200, 400, 20, this, 10);
    informativeButton.setVisible(false);
    margeLabel = inputPage.addLabelPair("marge", 2, 0, 170, 180, 330, 20);

    mifidHelper.addMifidComponents(0, 220, false);

    signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 450, 80, 240, (String) null, (String) null);
    bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, 320, 450, 80, 240, (String) null, (String) null);
    sendButton = inputPage.addButton("send", createSlotPositions(2)[1], 9999, 60, 20, this);
    mifidHelper.setButtons(new IBitmapButton[]{sendButton});
    inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);
    inputPage.selectDefaultButton("send");

    addPage(summaryPage = new BasePage(), "Summary");
    summaryInformativeLabel = summaryPage.addLabelPair("ilInformative", 2, 0, 300, 200, 300, 20);
    UIUtils.setLabelVisible(summaryInformativeLabel, summaryPage, true);
    summaryInformativeButton = summaryPage.addButtonWithStyle("informative", 120, 200, 450, 20, this, 10);
    summaryInformativeButton.setVisible(true);

    summaryPage.setHelpTopic("BuyStatePaper#bpSummary");
    summaryPage.locked = true;

    summaryName = summaryPage.addLabelPair("name", 0, 0, 170, 40, 330, 20);
    summaryPrice = summaryPage.addLabelPair("price", 2, 0, 170, 70, 330, 20);
    summaryYield = summaryPage.addLabelPair("yield", 2, 0, 170, 100, 330, 20);
    summaryQuantity = summaryPage.addLabelPair("quantity", 2, 0, 170, 110, 330, 20);
    summaryPage.addAlignedLabel("amount", 2, 0, 130, 170, 20);
    summaryPieces = summaryPage.addAlignedLabel("pieces", 2, 170, 130, 94, 20);
    summaryPage.addAlignedLabel("piecesn", 0, 265, 130, 25, 20);
    summaryFee = summaryPage.addAlignedLabel(null, 0, 290, 130, 100, 20);
    summaryPage.addAlignedLabel(null, 0, 390, 130, 10, 20).setText("=");
    summaryTotal = summaryPage.addAlignedLabel(null, 2, 400, 130, 100, 20);
    summaryNominal = summaryPage.addLabelPair("amount2", 2, 0, 170, 160, 330, 40);
    summaryMargeLabel = summaryPage.addLabelPair("marge", 2, 0, 170, 180, 330, 20);
    mifidHelper.addPageComponents(summaryPage, 0, 210, -1);
    summarySignCheckbox = summaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 440, 80, 250, (String) null, (String) null);
    summaryBookCheckbox = summaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, 440, 80, 250, (String) null, (String) null);
    // The summary checkboxes only mirror the input-page choices copied in the
    // createClavisTransaction branch, so the user cannot change them here.
    summarySignCheckbox.setEnabled(false);
    summaryBookCheckbox.setEnabled(false);
    sendToBankButton = summaryPage.addButton("sendtobank", createSlotPositions(3)[2], 9999, 60, 20, this);
    backButton = summaryPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
    summaryCancelButton = summaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);
    // Cancel and ok share slot 0. The createClavisTransaction branch shows cancel and hides ok,
    // while showConfirmation does the reverse, so only one of them is visible.
    summaryOkButton = summaryPage.addButton("ok", createSlotPositions(3)[0], 9999, 60, 20, this);

    addPage(answerPage = new BasePage(), "Answer");
    answerPage.setHelpTopic("BuyStatePaper#bpAnswer");
    resultHeader = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 490, 20);
    mifidHelper.addPageText(answerPage, 0, 50, 300);
    transRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 140, 60, 350, 20);
    customerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 140, 80, 350, 20);
    incomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0, 140, 100, 350, 20);
    answerName = answerPage.addLabelPair("ilansname", 2, 0, 180, 120, 310, 20);

    answerValue = answerPage.addLabelPair("ilansvalue", 2, 0, 140, 140, 350, 20);
    answerAmount = answerPage.addLabelPair("ilansamount", 2, 0, 140, 160, 350, 20);
    answerPrice = answerPage.addLabelPair("ilansprice", 2, 0, 140, 180, 350, 20);
    answerYield = answerPage.addLabelPair("ilansyield", 2, 0, 140, 200, 350, 20);

    answerMargeLabel = answerPage.addLabelPair("marge", 2, 0, 140, 220, 350, 20);

    answerPage.addButtonWithStyle("informative", 120, 240, 450, 20, this, 10);

    // Returns two labels. The first receives the errorCodes text when an action failed; the second
    // is only shown or hidden along with it.
    ILabel[] errorLabels = answerPage.addLabelPairArray("error", 2, 0, 140, 250, 350, 20);
    firstErrorLabel = errorLabels[0];
    secondErrorLabel = errorLabels[1];

    resultFooter = answerPage.addAlignedLabel("ilansfooter", 0, 0, 260, 490, 40);

    // The success and error markers sit at the same spot, and both result handlers make exactly
    // one of them visible.
    successPanel = answerPage.addPipe(470, 40, 20, 20);
    errorPanel = answerPage.addCross(470, 40, 20, 20);
    // Print and ok use a two-slot row, while print-save, delete and cancel use a three-slot row.
    // The result handlers pick which set is visible.
    printButton = answerPage.addButton("print", createSlotPositions(2)[1], 9999, 80, 20, this);
    answerOkButton = answerPage.addButton("ok", createSlotPositions(2)[0], 9999, 80, 20, this);
    printSaveButton = answerPage.addButton("printsave", createSlotPositions(3)[2], 9999, 80, 20, this);
    deleteButton = answerPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
    answerCancelButton = answerPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);
  }

  /**
   * Recomputes the derived input values. onChoiceChanged and fillFromTransaction also call it with
   * a null event, which is harmless because the event is never read.
   */
  public void textValueChanged(TextEvent e) {
    // Marge is pieces × marge × nominal / 100, with spaces stripped because BigDecimal's string
    // constructor does not accept them. For example, pieces 10, marge 5 and alapcimlet 10000 give
    // 5000. Any failure, including no matching security, blanks the label. An empty pieces field
    // leaves the label and margeValue unchanged.
    if (!piecesField.getValue().equals("")) {
      SimpleNode records = findSecurity(securityChoice.getDisplayedItem());
      try {
        BigDecimal nominal = new BigDecimal(records.getString("alapcimlet"));
        margeValue = new BigDecimal(piecesField.getValue().replaceAll(" ", "")).multiply(new BigDecimal(records.getString("marge").replaceAll(" ", ""))).multiply(nominal).divide(new BigDecimal(100));
        margeLabel.setText(amountFormat.format((long) margeValue.doubleValue()) + " " + currency);
      } catch (Exception ex) {
        margeLabel.setText("");
      }
    }
    // Cleared first, so an empty pieces field or a failed parse leaves no stale totals.
    totalAmount.setText("");
    feeAmount.setText("");
    if (!piecesField.getValue().equals("")) {
      try {
        // The value named yield is actually read from the price label. NumberFormat.parse reads
        // the leading number and ignores the trailing " %" text.
        double yield = yieldFormat.parse(priceLabel.getText()).doubleValue();
        double nominal = amountFormat.parse(nominalValue.getText()).doubleValue();
        long pieces = amountFormat.parse(piecesField.getValue()).longValue();
        // Total is nominal × pieces. The second amount is price × nominal × pieces / 100, rounded
        // half up by adding 0.5 before truncating. For example, price 98.5, nominal 10000 and
        // pieces 3 give 30000 and 29550.
        totalAmount.setText(amountFormat.format((long) (nominal * pieces)) + " " + currency);
        feeAmount.setText(amountFormat.format((long) (yield * nominal * pieces / 100 + 0.5)) + " " + currency);
        computedAmount = String.valueOf((long) (yield * nominal * pieces / 100 + 0.5));
      } catch (Exception ex) {
        totalAmount.setText("");
        feeAmount.setText("");
      }
    }
  }

  @Override
  public void onMessageBoxResult(String action, String value) {
    if (action.equalsIgnoreCase("mifidAlert") && value.equalsIgnoreCase("ok")) {
      if (!canContinue)
        return;
      if (inputPage.validateFields()) {
        // The first acceptance opens the informative document and sets alertAccepted, so the
        // getExanteDoc branch calls this method again. By then informativeShown is true, so that
        // second pass submits the order.
        if (!informativeShown) {
          informativeShown = true;
          alertAccepted = true;
          mifidHelper.handleAction("informative", transparentUrl, findSecurity(securityChoice.getDisplayedItem()));
        } else {
          submitOrder();
        }

      } else {
        // Invalid input colours the pieces field as an error and shows errtext1, the same handling
        // as the send button.
        piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
        showDialog("errtext1", new String[]{"ok"});
        piecesField.repaint();
      }
    }
  }

  /**
   * Checks the requested quantity against the holding, then builds the order record and its
   * name-value parameters and sends createClavisTransaction.
   */
  private void submitOrder() {
    double available;
    double requested;
    SimpleNode records = findSecurity(securityChoice.getDisplayedItem());
    // D holdings count pieces, so the piece count is compared directly with ertekpapir_mennyiseg.
    // Other holdings are nominal amounts, so pieces are multiplied by alapcimlet first. For
    // example, 3 pieces of 10000 request 30000, which exceeds a holding of 25000 and shows
    // errtext.
    if (records.getString("darab_nevertek").equals("D")) {
      available = records.getDouble("ertekpapir_mennyiseg");
      try {
        requested = amountFormat.parse(piecesField.getValue()).intValue();
      } catch (ParseException e) {
        e.printStackTrace();
        requested = -1d;
      }
    } else {
      available = records.getDouble("ertekpapir_mennyiseg");
      double quantity;
      try {
        quantity = amountFormat.parse(piecesField.getValue()).intValue();
      } catch (ParseException e) {
        e.printStackTrace();
        quantity = -1d;
      }
      requested = quantity * records.getDouble("alapcimlet");
    }
    if (requested > available) {
      piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
      showDialog("errtext", new String[]{"ok"});
    } else {

      SimpleNode records1 = new SimpleNode();
      records1.set("recordType", records.getString("recordType"));
      records1.set("iSIN_kod", records.getString("ertekpapir_ISIN_kod"));
      records1.set("devizanem", records.getString("ertekpapir_devizaneme"));
      // Fixed values: S as the account type, with the validity and order-type fields left empty.
      records1.set("ertekpapir_szamla_tipus", "S");
      records1.set("ervenyesseg_kezdete", "");
      records1.set("ervenyesseg_vege", "");
      records1.set("megbizas_tipusa", "");
      records1.set("darab_nevertek", records.getString("darab_nevertek"));

      // Marge and its currency come from the last textValueChanged run and the selected holding;
      // showConfirmation and showTransactionDetails display them from stored request records.
      records1.set("marge", margeValue.toString());
      margeCurrency = records.getString("ertekpapir_devizaneme");
      records1.set("margeCcy", margeCurrency);

      try {
        // The requested quantity is always sent as pieces × alapcimlet, whatever darab_nevertek
        // holds; showConfirmation and fillFromTransaction divide by alapcimlet to get pieces back.
        // On a parse error the field stays unset and the error is only logged.
        records1.set("igenyelt_ertekpapir_mennyiseg",
                String.valueOf(amountFormat.parse(piecesField.getValue()).longValue() *
                        records.getLong("alapcimlet")));
      } catch (ParseException e) {
        Debug.error("igenyelt_ertekpapir_mennyiseg - parse error", e);
      }
      records1.set("igenyelt_arfolyam_ertek_netto", "");
      records1.set("igenyelt_ugylet_erteknap", records.getString("teljesites_igert_erteknapja"));
      records1.set("igenyelt_ar_arfolyam", records.getString("ar_arfolyam"));
      records1.set("igenyelt_hozam", records.getString("hozam"));
      mifidHelper.setMifidCode(records1);

      // The record is nested under transactionRequest.request.records, the same path that
      // showConfirmation and fillFromTransaction read under transactions. The additionalParameters
      // pairs carry name, nominal, maturity and holding for those views.
      SimpleNode transaction = new SimpleNode();
      transaction.set("transactionId", getSelectedTransactionId());
      transaction.set("transactionRequest", new SimpleNode());
      transaction.getNode("transactionRequest").setPath("request.records", records1);
      transaction.add("additionalParameters", createNameValueNode("ertekpapir_megnevezes", records.getString("ertekpapir_megnevezes")));
      transaction.add("additionalParameters", createNameValueNode("alapcimlet", records.getString("alapcimlet")));
      transaction.add("additionalParameters", createNameValueNode("lejarat_datuma", records.getString("lejarat_datuma")));
      transaction.add("additionalParameters", createNameValueNode("ertekpapir_mennyiseg", records.getString("ertekpapir_mennyiseg")));
      mifidHelper.addParameters(transaction);
      context.requestNode.set("transactions", transaction);
      doRequest2("createClavisTransaction");
    }
  }


  @Override
  public void onButtonPressed(BasePage page, String actionType) {

    // Checked first: the informative button on the summary or answer page opens the PDF directly
    // unless getState() is 2. Otherwise the press falls through to the helper branch below.
    if ((page.getName().equalsIgnoreCase("Summary") || page.getName().equalsIgnoreCase("Answer")) &&
            actionType.equalsIgnoreCase("informative") && getState() != 2) {
      openPrintUrl("CM-PDF=1");
    } else if (mifidHelper.isTextKey(page, actionType)) {
      // A direct informative press sets informativeShown but clears alertAccepted, so the
      // following getExanteDoc response only opens the PDF instead of submitting.
      if (actionType.equalsIgnoreCase("informative")) {
        informativeShown = true;
        alertAccepted = false;
      }
      // Without a loaded securities list there is no node to look up, so null is passed.
      if (securities == null) {
        mifidHelper.handleAction(actionType, transparentUrl, null);
      }else{
        mifidHelper.handleAction(actionType, transparentUrl, findSecurity(securityChoice.getDisplayedItem()));
      }
    } else if (actionType.equals("send")) {
      // After validation, the selected security's product data and computedAmount go to
      // setMifidProductData, and getSuitabilityInfo starts the MiFID alert step.
      if (inputPage.validateFields()) {

        SimpleNode siInfoDataSource = findSecurity(securityChoice.getSelectedValue());
        setMifidProductData(siInfoDataSource.getString("komplex"), siInfoDataSource
                .getString("instrumentum_id"), computedAmount, "S", "C", siInfoDataSource
                .getString("ertekpapir_devizaneme"));
        doRequest2("getSuitabilityInfo");

      } else {
        piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
        showDialog("errtext1", new String[]{"ok"});
        piecesField.repaint();
      }

    } else if (actionType.equals("sendtobank")) {
      // Dispatch sends only the transaction id and the sign and book flags held by the summary
      // checkboxes, which were copied from the input page.
      SimpleNode records = new SimpleNode();
      records.set("transactionId", getSelectedTransactionId());
      records.setBoolean("sign", summarySignCheckbox.isState());
      records.setBoolean("book", summaryBookCheckbox.isState());
      context.requestNode.set("transactions", records);
      doRequest2("dispatchTransactions");
    } else if (actionType.equals("back")) {
      showPreviousPage();
    } else if (actionType.equals("legalstatement")) {
      mifidHelper.showWarning();
    } else if (actionType.equals("cancel") || actionType.equals("ok")) {
      context.mainApplet.showBaseView();
    } else if (actionType.startsWith("print")) {
      generatePrintDocument();
    }

  }


  @Override
  public void onRequestPerformed(String actionType) throws LeaveRequestPerformedException {
    if (actionType.equals("getDictionaryData")) {
      context.getDictionaryCache().storeItems(context.response);
      mifidHelper.loadUrl();
      // State 0 hides the MiFID controls, then carries on like any state other than 1 and 2 to
      // load accounts for a new order. State 2 shows a stored result and state 1 a read-only
      // confirmation.
      if(state == 0) {
        mifidHelper.hideAll();
      }
      if (state == 2) {
        showTransactionDetails();
        return;
      } else if (state == 1) {
        showConfirmation();
        return;
      }
      doRequest2("getFunctionAccounts");
    } else if (actionType.equals("getFunctionAccounts")) {
      handleAccountsNode(context.response);

      // Defaults come from the first account's enabledActions; a missing path counts as false.
      setDefaultSignAndBook(
              context.response.exists("accountsWithActions[" + 0 + "].enabledActions.sign") && context.response.getBooleanPath("accountsWithActions[" + 0 + "].enabledActions.sign"),
              context.response.exists("accountsWithActions[" + 0 + "].enabledActions.book") && context.response.getBooleanPath("accountsWithActions[" + 0 + "].enabledActions.book"));

      doRequest2("getDefaultSignFlags");

    } else if (actionType.equals("getDefaultSignFlags")) {
      setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
      updateCheckboxes(signCheckbox, bookCheckbox);
      doRequest2("getSalableSecurities");
    } else if (actionType.equals("getSalableSecurities")) {
      // Each holding becomes an item shown as "name (maturity)" with its ISIN as the value. An
      // unparsable maturity leaves the parentheses empty.
      securities = context.response.getNodeArray("records");
      securityChoice.clear();
      if (securities != null) {
        for (int i = 0; i < securities.length; i++) {
          String date = "";
          try {
            date = dateFormat32.format(securities[i].getDate("lejarat_datuma"));
          } catch (ParseException ignored) {
          }
          securityChoice.addItem(securities[i].getString("ertekpapir_megnevezes") + " (" + date + ")",
                  securities[i].getString("ertekpapir_ISIN_kod"));
        }
      }

      // With no holdings the no-result dialog appears. With exactly one, it is selected and
      // onChoiceChanged is called directly, so price, yield and nominal appear without user input.
      if (securityChoice.getItemCount() == 0) {
        showNoResultDialog();
      } else if (securityChoice.getItemCount() == 1) {
        securityChoice.selectByValue(securityChoice.getItemAt(0));
        onChoiceChanged(inputPage, securityChoice.getName());
      }

      // State 3 refills the form only at this point, because fillFromTransaction selects the
      // holding by ISIN in the freshly loaded list.
      if (state == 3) {
        fillFromTransaction();
      }
    } else if (actionType.equals("getSuitabilityInfo")) {
      // Suitability data is loaded before showing the alert; this object is passed as its
      // receiver, and onMessageBoxResult handles its ok.
      loadWeshControls(context.response);
      showMifidAlert(messages, this);
    } else if (actionType.equals("createClavisTransaction")) {
      // Id and status are stored before checkActionFailed, so they are kept even when the method
      // returns early.
      setSelectedTransactionId(context.response.getNode("transactions", 0).getString("transactionId"));
      status = context.response.getNode("transactions", 0).getString("status");

      if (checkActionFailed()) return;

      // Summary labels copy the input page. summaryFee receives the nominal and summaryNominal the
      // price-weighted amount, matching how the input labels were filled.
      summaryName.setText(securityChoice.getText());
      summaryPrice.setText(priceLabel.getText());
      summaryYield.setText(yieldLabel.getText());
      summaryQuantity.setText(inputQuantity.getText());
      summaryPieces.setText(piecesField.getValue());
      summaryFee.setText(nominalValue.getText());
      summaryTotal.setText(totalAmount.getText());
      summaryNominal.setText(feeAmount.getText());
      summaryMargeLabel.setText(amountFormat.format((long) margeValue.doubleValue()) + " " + currency);
      mifidHelper.updatePageVisibility();
      summaryMargeLabel.setVisible(true);
      sendToBankButton.setVisible(true);
      backButton.setVisible(true);
      summaryCancelButton.setVisible(true);
      summaryOkButton.setVisible(false);
      summarySignCheckbox.setVisible(true);
      summaryBookCheckbox.setVisible(true);
      summarySignCheckbox.setState(signCheckbox.isState());
      summaryBookCheckbox.setState(bookCheckbox.isState());
      showPage(1);
    } else if (actionType.equals("dispatchTransactions")) {
      // The first transaction carries the id, status, errorCodes and the booked and signed flags;
      // non-empty errorCodes marks the action as failed.
      SimpleNode response = context.response.getNode("transactions", 0);
      setSelectedTransactionId(response.getString("transactionId"));
      status = response.getString("status");
      if (checkActionFailedWithError())
        return;
      boolean actionFailed = !response.isEmpty("errorCodes");
      firstErrorLabel.setVisible(actionFailed);
      secondErrorLabel.setVisible(actionFailed);
      if (actionFailed) {
        firstErrorLabel.setText(response.getString("errorCodes"));
      }
      successPanel.setVisible(!actionFailed);
      errorPanel.setVisible(actionFailed);

      // Header and footer stay empty when building them throws, for example when the settlement
      // date cannot be read.
      String header = "";
      String footer = "";
      SimpleNode records = response.getNodePath("transactionResponse.records[0]");
      answerValue.setText("-");
      answerAmount.setText("-");
      answerPrice.setText("-");
      answerYield.setText("-");
      // Only a booked order shows settled figures. A signed or stored order gets a header chosen
      // by resource key, with a .failed suffix on failure, and its figures stay "-".
      if (response.getBoolean("booked")) {
        mifidHelper.refresh();
        try {
          // Header is base text + formatted settlement date + text keyed by "failed" or by the
          // response's valaszkod.
          header = getResourceText(functionName, "lb.ilansheader") + (dateFormat32.format(records.getDate("teljesitett_ugylet_erteknap"))) + getResourceText(functionName, "lb.ilansheader." + (actionFailed ? "failed" : response.getStringPath("transactionResponse.valaszkod")));
          footer = getResourceText(functionName, "lb.ilansfooter") + (dateFormat32.format(records.getDate("teljesitett_ugylet_erteknap")) + getResourceText(functionName, "lb.ilansfooterend"));

        } catch (Exception ignored) {
        }
        answerValue.setText(records.isEmpty("teljesitett_ertekpapir_mennyiseg") ? "-" : amountFormat.format(records
                .getDouble("teljesitett_ertekpapir_mennyiseg"))
                + " " + currency);
        answerAmount.setText(records.isEmpty("teljesitett_tranzakcioertek") ? "-" : amountFormat.format(records
                .getDouble("teljesitett_tranzakcioertek"))
                + " " + currency);
        answerPrice.setText(records.isEmpty("teljesitett_ar_arfolyam") ? "-" : yieldFormat.format(records
                .getDouble("teljesitett_ar_arfolyam"))
                + " %");
        answerYield.setText(records.isEmpty("teljesitett_hozam") ? "-" : yieldFormat.format(records
                .getDouble("teljesitett_hozam"))
                + " %");
      } else if (response.getBoolean("signed")) {
        header = getResourceText(functionName, "lb.ilansheader.sign" + (actionFailed ? ".failed" : ""));
      } else {
        header = getResourceText(functionName, "lb.ilansheader.store" + (actionFailed ? ".failed" : ""));
      }

      resultHeader.setText(header);
      customerLabel.setText(context.customerId);
      fillStatusLabels(context.response, incomeDateLabel, transRefLabel);
      answerName.setText(securityChoice.getText());
      resultFooter.setText(footer);
      answerCancelButton.setVisible(false);
      deleteButton.setVisible(false);
      printSaveButton.setVisible(false);
      answerOkButton.setVisible(true);
      // Print is offered only when hasBookedOrFailed accepts the returned transactions.
      printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
      mifidHelper.updateBottomVisibility();
      // The answer marge repeats the summary text set when the transaction was created.
      answerMargeLabel.setText(summaryMargeLabel.getText());
      showPage(2);
    } else if (actionType.equals("generatePrintDocument")) {
      printDocument();
    } else if (actionType.equals("getExanteDoc")) {
      // After a direct informative press this only opens the PDF. After an accepted alert, the
      // flow resumes in onMessageBoxResult, which now submits the order.
      if (!alertAccepted) {
        openPrintUrl("CM-PDF=1");
      } else {
        onMessageBoxResult("mifidAlert", "ok");
      }
    }
  }


  @Override
  public void onChoiceChanged(BasePage page, String actionType) {
    if (actionType.equals("name")) {
      // A new security clears the previous transparent URL; fillFromTransaction sets it again
      // after calling this method.
      transparentUrl = null;
      informativeButton.setVisible(true);
      UIUtils.setLabelVisible(informativeLabel, inputPage, true);
      sendButton.setEnabled(true);

      SimpleNode records = findSecurity(securityChoice.getDisplayedItem());
      mifidHelper.loadStatementFromNode(records);

      mifidHelper.updateDynamicVisibility();
      mifidHelper.updateCheckbox();

      priceLabel.setText(yieldFormat.format(records.getDouble("ar_arfolyam")) + " %");
      yieldLabel.setText(yieldFormat.format(records.getDouble("hozam")) + " %");

      // Nominal is written with amountFormat so that textValueChanged and fillFromTransaction can
      // parse it back.
      nominalValue.setText(amountFormat.format(records.getInt("alapcimlet")));

      currency = (records.getString("darab_nevertek").equals("D")) ? getResourceText(functionName, "lb.piece") : records.getString("ertekpapir_devizaneme");
      inputQuantity.setText(amountFormat.format(records.getDouble("ertekpapir_mennyiseg"))
              + " " + currency);

      // Recomputes with the new price and nominal while keeping the pieces typed so far.
      textValueChanged(null);
    }
  }


  /**
   * Linear search by ISIN over the loaded holdings. Returns null when nothing matches or the list
   * is not loaded yet.
   */
  private SimpleNode findSecurity(String displayedItem) {
    for (int i = 0; securities != null && i < securities.length; i++) {
      if (securities[i].getString("ertekpapir_ISIN_kod").equals(displayedItem)) {
        return securities[i];
      }
    }
    return null;
  }


  @Override
  public void resetFonts() {
    setSelectedTransactionId((String) null);
    status = null;
    mifidHelper.clearStatement();
    inputPage.resetAll();
    margeLabel.setText("");
    yieldLabel.setText("");
    nominalValue.setText("");
    priceLabel.setText("");
    totalAmount.setText("");
    feeAmount.setText("");
    summarySignCheckbox.setVisible(true);
    summaryBookCheckbox.setVisible(true);
    sendToBankButton.setVisible(true);
    backButton.setVisible(true);
    summaryCancelButton.setVisible(true);
    summaryOkButton.setVisible(false);
    printButton.setVisible(true);
    answerOkButton.setVisible(true);
    printSaveButton.setVisible(false);
    deleteButton.setVisible(false);
    answerCancelButton.setVisible(false);
    super.resetFonts();
    // Set after the super call, so this value holds even if the base reset changes it.
    summaryPage.locked = true;
    context.requestNode.setBooleanPath("enabledActions.store", true);
    mifidHelper.updateCheckbox();
    UIUtils.setLabelVisible(informativeLabel, inputPage, false);
    UIUtils.setLabelVisible(summaryInformativeLabel, summaryPage, true);
    informativeButton.setVisible(false);
    // Both flags are cleared so the next send goes through the informative step again.
    informativeShown = false;
    alertAccepted = false;
    summaryInformativeButton.setVisible(true);
    transparentUrl = null;
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }


  /**
   * Replaces the delete button's handlers so only the given listener reacts: this class and the
   * previous external listener are removed first. The data is then stored as the extra node, which
   * showTransactionDetails and showConfirmation later read.
   */
  public void showResult(SimpleNode data, ActionListener deleteListener) {
    deleteButton.removeActionListener(this);
    if (lastDeleteListener != null) {
      deleteButton.removeActionListener(lastDeleteListener);
    }
    deleteButton.addActionListener(deleteListener);
    lastDeleteListener = deleteListener;
    setSelectedTransactionId((String) null);
    status = null;
    setExtraNode(data);
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

  /**
   * Fills the answer page from a stored transaction: request records, response records and mail
   * data items. The mail items' name-value parameters supply the name and maturity.
   */
  private void showTransactionDetails() {
    currentNode = getExtraNode();
    answerOkButton.setVisible(true);
    printButton.setVisible(false);
    printSaveButton.setVisible(true);
    deleteButton.setVisible(true);
    answerCancelButton.setVisible(false);
    customerLabel.setText(context.customerId);
    // Mail data and request records sit one level deeper, under a node of the same name.
    SimpleNode transactionMailDataItems = currentNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems");
    SimpleNode requestRecords = currentNode.getNode("request").getNode("request").getNode("records");
    // Without request records there is no transparent URL, so the summary informative controls are
    // hidden.
    if (null != requestRecords) {
        transparentUrl = requestRecords.getString("transparent_url");
    } else {
      UIUtils.setLabelVisible(summaryInformativeLabel, summaryPage, false);
      summaryInformativeButton.setVisible(false);
    }
    // Marge is shown only when the stored request has one, followed by its own marge currency.
    String margeValue = null != requestRecords ? requestRecords.getString("marge") : null;
    String debitCcy = null != requestRecords ? requestRecords.getString("margeCcy") : null;
    if (null != margeValue) {
      answerMargeLabel.setText(amountFormat.format(requestRecords.getDouble("marge")) +
              " " + debitCcy);
      answerMargeLabel.setVisible(true);
    }else{
      answerMargeLabel.setVisible(false);
    }
    SimpleNode[] additionalParametersNodes = transactionMailDataItems.getNodePathArray("additionalParameters");
    mifidHelper.setStatementFromNodes(additionalParametersNodes);
    mifidHelper.updateBottomVisibility();
    mode = "PO";
    fillStatusLabels(currentNode, incomeDateLabel, transRefLabel);
    // Failure is flagged by a non-empty actionFailed entry, while the displayed text comes from
    // errorCodes.
    boolean actionFailed = !transactionMailDataItems.isEmpty("actionFailed");
    firstErrorLabel.setVisible(actionFailed);
    secondErrorLabel.setVisible(actionFailed);
    if (actionFailed) {
      firstErrorLabel.setText(transactionMailDataItems.getString("errorCodes"));
    }
    SimpleNode request = currentNode.getNode("request").getNode("request").getNode("records");
    SimpleNode response = currentNode.getNode("response").getNode("records");
    mifidHelper.handleNode(currentNode.getNode("response"));
    successPanel.setVisible(!actionFailed);
    errorPanel.setVisible(actionFailed);
    String header = "";
    String footer = "";
    try {
      header = getResourceText(functionName, "lb.ilansheader")
              + (dateFormat32.format(response.getDate("teljesitett_ugylet_erteknap")))
              + getResourceText(functionName, "lb.ilansheader."
                      + (actionFailed ? "failed" : currentNode.getNode("response").getString("valaszkod")));
      footer = getResourceText(functionName, "lb.ilansfooter")
              + (dateFormat32.format(response.getDate("teljesitett_ugylet_erteknap")) + getResourceText(functionName, "lb.ilansfooterend"));

    } catch (Exception ignored) {
    }

    SimpleNode transactionMailDataItemsInternal = createNodeFromNameValues(transactionMailDataItems
            .getNodeArray("additionalParameters"));

    resultHeader.setText(header);
    customerLabel.setText(context.customerId);
    // Overwrites the income date that fillStatusLabels set with the context's date and time.
    incomeDateLabel.setText(context.dateText + " - " + context.timeText);
    // A missing request leaves the unit empty; otherwise the usual piece-or-currency rule applies,
    // using the request's devizanem.
    currency = null == request ? "" : (request.getString("darab_nevertek").equals("D")) ? getResourceText(functionName, "lb.piece") : request.getString("devizanem");
    String date = "";
    try {
      date = dateFormat32.format(transactionMailDataItemsInternal.getDate("lejarat_datuma"));
    } catch (ParseException ignored) {
    }
    answerName.setText(transactionMailDataItemsInternal.getString("ertekpapir_megnevezes")
            + " (" + date + ")");
    answerValue.setText(response.isEmpty("teljesitett_ertekpapir_mennyiseg") ? "-" : amountFormat.format(response
            .getDouble("teljesitett_ertekpapir_mennyiseg"))
            + " " + currency);
    answerAmount.setText(response.isEmpty("teljesitett_tranzakcioertek") ? "-" : amountFormat.format(response
            .getDouble("teljesitett_tranzakcioertek"))
            + " " + currency);
    answerPrice.setText(response.isEmpty("teljesitett_ar_arfolyam") ? "-" : yieldFormat.format(response
            .getDouble("teljesitett_ar_arfolyam"))
            + " %");
    answerYield.setText(response.isEmpty("teljesitett_hozam") ? "-" : yieldFormat.format(response
            .getDouble("teljesitett_hozam"))
            + " %");
    resultFooter.setText(footer);

    showPage(2);
  }

  @Override
  public void handleResponse(SimpleNode data, String transactionId) {
    setExtraNode(data);
    setSelectedTransactionId(transactionId);
    status = null;
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);

  }


  /**
   * Shows a created transaction read-only. Send, back, cancel and both checkboxes are hidden, ok
   * is shown, and the summary page is unlocked.
   */
  private void showConfirmation() {
    currentNode = getExtraNode();
    sendToBankButton.setVisible(false);
    backButton.setVisible(false);
    summaryCancelButton.setVisible(false);
    summaryOkButton.setVisible(true);
    summarySignCheckbox.setVisible(false);
    summaryBookCheckbox.setVisible(false);
    SimpleNode transactions = currentNode.getNode("transactions");
    SimpleNode requestRecords = transactions.getNode("transactionRequest").getNode("request").getNode("records");
    SimpleNode[] additionalParametersNodes = transactions.getNodeArray("additionalParameters");
    SimpleNode nameValues = createNodeFromNameValues(additionalParametersNodes);
    mifidHelper.setStatementFromNodes(additionalParametersNodes);
    mifidHelper.updateDynamicVisibility();
    currency = (requestRecords.getString("darab_nevertek").equals("D")) ? getResourceText(functionName, "lb.piece") : requestRecords.getString("devizanem");
    String date = "";
    try {
      date = dateFormat32.format(nameValues.getDate("lejarat_datuma"));
    } catch (ParseException ignored) {
    }
    summaryName.setText(nameValues.getString("ertekpapir_megnevezes") + " (" + date + ")");
    summaryPrice.setText(yieldFormat.format(requestRecords.getDouble("igenyelt_ar_arfolyam")) + " %");
    summaryYield.setText(yieldFormat.format(requestRecords.getDouble("igenyelt_hozam")) + " %");

    String summarySreeningMargeValue = requestRecords.getString("marge");
    if (null != summarySreeningMargeValue) {
      String debitCcy = requestRecords.getString("margeCcy");
      summaryMargeLabel.setText(amountFormat.format(requestRecords.getDouble("marge")) +
              " " + debitCcy);
    }
    summaryQuantity.setText(amountFormat.format(nameValues.getDouble("ertekpapir_mennyiseg")) + " " + currency);
    // Pieces are recovered as requested quantity / alapcimlet, the inverse of submitOrder: 30000 /
    // 10000 gives 3.
    double mennyiseg = requestRecords.getDouble("igenyelt_ertekpapir_mennyiseg");
    double nominal = nameValues.getDouble("alapcimlet");
    summaryPieces.setText(amountFormat.format((mennyiseg / nominal)));
    summaryFee.setText(amountFormat.format(nameValues.getDouble("alapcimlet")));
    // Total and amount are recalculated with the textValueChanged formula from the labels just
    // formatted; a parse failure shows "-" in both.
    try {
      double yield = yieldFormat.parse(summaryPrice.getText()).doubleValue();
      double nominal2 = amountFormat.parse(summaryFee.getText()).doubleValue();
      long pieces = amountFormat.parse(summaryPieces.getText()).longValue();
      summaryTotal.setText(amountFormat.format((long) (nominal2 * pieces)) + " " + currency);
      summaryNominal.setText(amountFormat.format((long) (yield * nominal2 * pieces / 100 + 0.5)) + " " + currency);
    } catch (ParseException e) {
      summaryTotal.setText("-");
      summaryNominal.setText("-");
    }
    mifidHelper.updatePageVisibility();
    summaryPage.locked = false;
    showPage(1);

  }


  @Override
  public void handleErrorResponse(SimpleNode data, String eventType) {
    summaryPage.locked = true;
    currentNode = data;
    setSelectedTransactionId(eventType);
    status = null;
    context.requestNode.setBooleanPath("enabledActions.store", true);
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

  /**
   * Restores an order from currentNode into the editable input page.
   */
  public void fillFromTransaction() {
    SimpleNode transactions = currentNode.getNode("transactions");
    SimpleNode requestRecords = transactions.getNode("transactionRequest").getNode("request").getNode(
            "records");
    SimpleNode[] additionalParametersNodes = transactions.getNodeArray("additionalParameters");
    mifidHelper.setStatementFromNodes(additionalParametersNodes);
    mifidHelper.updateDynamicVisibility();
    // Selecting the ISIN and calling onChoiceChanged fills nominalValue, which is parsed below. It
    // also clears transparentUrl, which is why the URL is set afterwards.
    securityChoice.selectByValue(requestRecords.getString("iSIN_kod"));
    onChoiceChanged(inputPage, securityChoice.getName());
    transparentUrl = requestRecords.getString("transparent_url");
    double mennyiseg = requestRecords.getDouble("igenyelt_ertekpapir_mennyiseg");
    // Defaults to 1, so if parsing fails the field shows the raw requested quantity.
    double nominal = 1;
    try {
      nominal = amountFormat.parse(nominalValue.getText()).doubleValue();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    piecesField.setText(amountFormat.format((mennyiseg / nominal)));

    String debitValue = requestRecords.getString("marge");
    if (null != debitValue) {
      margeLabel.setText(amountFormat.format(requestRecords.getDouble("marge")) + " " + requestRecords.getString("margeCcy"));
    }

    // This recomputation replaces the stored marge text whenever its own marge calculation
    // succeeds.
    textValueChanged(null);
    showPage(0);
  }

  @Override
  public boolean hasKeStatus() {
    // True when status is a substring of "KE", for example K, E or KE; null gives false.
    return status != null && "KE".indexOf(status) >= 0;
  }

  @Override
  public boolean hasReStatus() {
    // True when status is a substring of "RE", for example R, E or RE; null gives false.
    return status != null && "RE".indexOf(status) >= 0;
  }

  @Override
  public void onCheckboxChanged(BasePage page, String eventType) {
    // MiFID checkbox keys go to the helper; sign and book changes on the input page go to the base
    // overload along with both checkboxes.
    if (mifidHelper.isTextKey(page, eventType)) {
      mifidHelper.handleClick(eventType);
    } else if (page.equals(inputPage)) {
      onCheckboxChanged(signCheckbox, bookCheckbox, eventType);
    }
  }


}
