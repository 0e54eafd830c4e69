/*
 * Drives a five-page form for setting up a recurring transfer from one of the customer's accounts
 * to another of the same customer's accounts, with the customer id as the beneficiary name. Pages
 * are added in the order Input, Summary, Answer, Query and Mail, so showPage indices 0 to 4
 * address them in that order. Loading runs as a chain of server calls handled in
 * onRequestPerformed: dictionary data, function accounts, customer accounts and default sign
 * flags, with the inherited state value deciding whether the chain stops at the query, mail or
 * input page. Pressing Next validates the dates, asks the server whether the first date is a
 * business day, may offer a period-aligned last date, then creates the transaction, shows the
 * summary and dispatches it to the answer page. The fields pendingDate, businessDateConfirmed and
 * periodCheckPending carry these checks across button presses and dialog answers.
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
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.PeriodTool;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Implements FocusListener so that the date fields and the first-date calendar report focus loss
 * to focusLost.
 */
public class InternalStandingOrder
  extends BaseTransactionFunction
  implements FocusListener
{
  private ILabel answerTransRefLabel;
  private ILabel mailTransRefLabel;
  /**
   * First date the server confirmed as a business day in checkBusinessDate; clearState clears it.
   */
  private Date lastBusinessDate = null;
  
  BasePage inputPage;
  BasePage answerPage;
  BasePage queryPage;
  BasePage mailPage;
  /**
   * Summary page built around the input page; it opens as page 1 once the transaction has been
   * created.
   */
  SummaryPage summaryPage;
  
  ILabel partnerNameLabel;
  
  ILabel answerHeaderLabel;
  ILabel answerFooterLabel;
  ILabel answerCustomerLabel;
  ILabel answerAccountLabel;
  ILabel answerIncomeDateLabel;
  ILabel answerPartnerNameLabel;
  ILabel answerPartnerAccountLabel;
  ILabel answerAmountLabel;
  ILabel answerStartDateLabel;
  ILabel answerPeriodLabel;
  ILabel answerExpiryDateLabel;
  ILabel answerNarrativeLabel;
  
  ILabel periodExtLabel;
  
  ILabel queryAccountLabel;
  ILabel queryBeneficiaryLabel;
  ILabel queryBeneficiaryAccountLabel;
  ILabel queryAmountLabel;
  ILabel queryNarrativeLabel;
  ILabel queryFrequencyLabel;
  ILabel queryStartDateLabel;
  ILabel queryExpiryDateLabel;
  
  ILabel mailHeaderLabel;
  ILabel mailCustomerLabel;
  ILabel mailAccountLabel;
  ILabel mailIncomeDateLabel;
  ILabel mailPartnerNameLabel;
  ILabel mailPartnerAccountLabel;
  ILabel mailAmountLabel;
  ILabel mailStartDateLabel;
  ILabel mailPeriodLabel;
  ILabel mailExpiryDateLabel;
  ILabel mailNarrativeLabel;
  ILabel mailFooterLabel;
  
  IChoice accountChoice;
  IChoice periodChoice;
  
  IChoice partnerAccountChoice;
  ITextField amountField;
  ITextField firstDateField;
  ITextField lastDateField;
  ITextField narrativeField;
  ICheckbox signCheckbox;
  ICheckbox bookCheckbox;
  
  InternetBankCalendar firstDateCalendar;
  InternetBankCalendar lastDateCalendar;
  
  ImgPanel successPanel;
  ImgPanel failurePanel;
  ImgPanel mailSuccessPanel;
  ImgPanel mailFailurePanel;
  
  IBitmapButton repairButton;
  IBitmapButton printSaveButton;
  IBitmapButton mailPrintSaveButton;
  IBitmapButton mailDeleteButton;
  IBitmapButton mailOkButton;
  
  /**
   * Date formatter from resources; it parses and formats the date fields, the date labels and the
   * dates shown in dialog texts.
   */
  private IDateFormat dateFormat23;
  /**
   * Number parser from resources; amount text is parsed with it for requests, and stored amounts
   * are formatted with it for display.
   */
  private DecimalFormat amountFormat;
  
  private SimpleNode[] nodes = null;
  private SimpleNode[] partnerAccounts = null;
  private SimpleNode accountNode = null;
  /**
   * Stored mail data passed to showResult; fillMailPage reads its request, response and
   * transactionMailDataItems paths.
   */
  private SimpleNode request = null;
  /**
   * Transactions from the latest createRegularHUFTransfer response, or from handleResponse or
   * handleErrorResponse; only element 0 is read, for its id, request and additional parameters.
   */
  private SimpleNode[] transactions2 = null;
  /**
   * Status of the current transaction as reported by the last create or dispatch reply; the answer
   * header, hasKeStatus and hasReStatus depend on it.
   */
  private String transactionStatus = null;
  
  /**
   * While true, Next runs the period and last-date check once. It is cleared before the check and
   * set again when the last date loses focus, the period changes or a new first date goes to the
   * server.
   */
  boolean periodCheckPending = true;
  /**
   * First date last sent to checkBusinessDate. A Next press with a different first date triggers a
   * new server check, while the same date reuses the earlier outcome.
   */
  Date pendingDate;
  
  PeriodTool periodTool;
  /**
   * True only after checkBusinessDate matched the first date or weekendCheckOnly was set. It stays
   * false when the user merely accepted a non-business date, so that dialog returns on each Next
   * press with that date.
   */
  boolean businessDateConfirmed = false;
  
  Date firstDate = null;
  Date lastDate = null;
  Date minDate = null;
  Date maxDate = null;
  /**
   * Suggested last date from checkFrequencyDate; it is written into the last date field if the
   * user accepts the periodlastdate dialog.
   */
  Date periodEndDate = null;
  
  /**
   * Single dictionary key for the period entries; it fills periodChoice and maps frequency group
   * ids to display text on the query and mail pages.
   */
  private static DictionaryKey[] dictionaryKeys = { new DictionaryKey("getDictionaryEntrys", new String[] { "GYAKORISAG" }) };
  
  /**
   * Replaced with a fresh table each time function accounts arrive, before the account choice is
   * filled.
   */
  Hashtable storedValues = new Hashtable();
  
  /**
   * Builds all five pages. The addPage order fixes the indices used by showPage, so reordering
   * these blocks changes which page each showPage call opens. The input and summary pages start
   * locked.
   */
  @Override
  public void init()
  {
    unusedCounter = 7;
    
    // The formatters and the period helper come from resources and the country code, and they must
    // exist before any field below uses them.
    dateFormat23 = ((IDateFormat)resources.getObject("format.date"));
    amountFormat = ((DecimalFormat)resources.getObject("format.numberparser"));
    periodTool = new PeriodTool(resources, context.countryCode);
    
    inputPage = new BasePage();
    addPage(inputPage, "Input");
    inputPage.setHelpTopic("InternalStandingOrder#bpInput");
    
    inputPage.locked = true;
    accountChoice = inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] { null, null, null, "accounts.formated", "accounts.accountNumber" });
    partnerNameLabel = inputPage.addLabelPair("partnername", 0, 0, 240, 70, 250, 20);
    partnerAccountChoice = inputPage.addLabeledChoice("partneraccountnumber", 1536, 0, 0, 240, 100, 250, 20, null, null);
    Rectangle bounds = partnerAccountChoice.getBounds();
    // The help icon sits directly to the right of the partner account choice and takes its size.
    inputPage.addHelp(bounds.x + bounds.width, bounds.y, bounds.width, bounds.height, resources.getString("tooltip.internaltransfer.kedv"));
    
    amountField = inputPage.addLabeledTextField(50, "regularamount", 525, 0, 0, 240, 130, 250, 20, null, null, null);
    narrativeField = inputPage.addLabeledTextField(50, "narrative", 2, 0, 0, 240, 160, 250, 20, null, null, null);
    narrativeField.setMask("0..52X");
    Rectangle narrativeBounds = narrativeField.getBounds();
    inputPage.addHelp(narrativeBounds.x + narrativeBounds.width, narrativeBounds.y, 18, 18, resources.getString("tooltip.internaltransfer.kozlemeny"));
    narrativeField.setRatioY(3.0F);
    
    periodChoice = inputPage.addLabeledChoice("period", 1536, 0, 0, 240, 190, 250, 20, null, null);
    
    firstDateField = inputPage.addLabeledTextField(50, "firstdate", 516, 0, 0, 240, 220, 250, 20, this, null, null);
    firstDateField.addFocusListener(this);
    // The calendar stays hidden until its button is pressed. It edits firstDateField through
    // dateFormat23 and also reports focus loss, so the period text updates when a date is picked
    // there.
    firstDateCalendar = inputPage.addCalendar(context.startTime, this, firstDateField, dateFormat23);
    firstDateCalendar.setVisible(false);
    firstDateCalendar.addFocusListener(this);
    
    // The last date is optional: an empty field sends no lastDate and skips the period check.
    lastDateField = inputPage.addLabeledTextField(50, "lastdate", 4, 0, 0, 240, 250, 250, 20, this, null, null);
    Rectangle r = lastDateField.getBounds();
    lastDateCalendar = inputPage.addCalendar(context.startTime, this, lastDateField, dateFormat23);
    lastDateCalendar.setVisible(false);
    
    inputPage.addHelp(r.x + r.width, r.y, r.width, r.height, resources.getString("tooltip.internaltransfer.lastday"));
    
    lastDateField.addFocusListener(this);
    // Shows the period description that focusLost and onChoiceChanged recompute from the period
    // and the first date.
    periodExtLabel = inputPage.addAlignedLabel("periodext", 0, 240, 280, 490, 20);
    
    // Both checkboxes start disabled in resetFonts; their states go into the dispatch request and
    // decide the answer header.
    signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 150, 310, 80, 20, (String) null, (String) null);
    bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, 250, 310, 80, 20, (String) null, (String) null);
    
    // Next sits in slot 1 and Cancel in slot 0 of a two-slot row; Next is the default button.
    inputPage.addButton("next", createSlotPositions(2)[1], 9999, 80, 20, this);
    inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);
    inputPage.selectDefaultButton("next");
    
    summaryPage = new SummaryPage(this, inputPage);
    addPage(this.summaryPage, "Summary");
    this.summaryPage.setHelpTopic("InternalStandingOrder#spSummary");
    this.summaryPage.locked = true;
    
    answerPage = new BasePage();
    addPage(answerPage, "Answer");
    answerPage.setHelpTopic("InternalStandingOrder#bpAnswer");
    // The success and failure icons share one position; the handlers show one of them or neither.
    successPanel = answerPage.addPipe(470, 40, 20, 20);
    failurePanel = answerPage.addCross(470, 40, 20, 20);
    answerHeaderLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 510, 20);
    answerTransRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 240, 60, 250, 20);
    answerCustomerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 240, 80, 250, 20);
    answerAccountLabel = answerPage.addLabelPair("ilansaccnum", 2, 0, 240, 100, 250, 20);
    answerIncomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0, 240, 120, 250, 20);
    answerPartnerNameLabel = answerPage.addLabelPair("ilanspartnername", 2, 0, 240, 140, 250, 20);
    answerPartnerAccountLabel = answerPage.addLabelPair("ilanspartneraccountnumber", 2, 0, 240, 160, 250, 20);
    answerAmountLabel = answerPage.addLabelPair("ilansamount", 2, 0, 240, 180, 250, 20);
    answerStartDateLabel = answerPage.addLabelPair("ilansstartdate", 2, 0, 240, 200, 250, 20);
    answerPeriodLabel = answerPage.addLabelPair("ilansperiod", 2, 0, 240, 220, 250, 20);
    answerExpiryDateLabel = answerPage.addLabelPair("ilansexpirydate", 2, 0, 240, 240, 250, 20);
    answerNarrativeLabel = answerPage.addLabelPair("ilansnarrative", 2, 0, 240, 260, 250, 20);
    answerFooterLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 300, 490, 50);
    
    // Repair returns to the input page; dispatchTransactions shows it only when the dispatch
    // failed.
    repairButton = answerPage.addButton("repair", createSlotPositions(3)[2], 9999, 80, 20, this);
    printSaveButton = answerPage.addButtonWithStyle("printsave", createSlotPositions(3)[1] - 0, 9999, 80, 20, this, 7);
    
    answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 80, 20, this);
    answerPage.selectDefaultButton("ok");
    
    // Query page, index 3, which shows a loaded transaction as labels only.
    queryPage = new BasePage();
    addPage(queryPage, "Query");
    queryPage.setHelpTopic("StandingOrderEntry#bpQuery");
    
    queryAccountLabel = queryPage.addLabelPair("queryaccnum", 2, 0, 240, 40, 250, 20);
    queryBeneficiaryLabel = queryPage.addLabelPair("querybeneficiaryname", 2, 0, 240, 70, 250, 20);
    queryBeneficiaryAccountLabel = queryPage.addLabelPair("querybeneficiaryaccnum", 2, 0, 240, 100, 250, 20);
    queryAmountLabel = queryPage.addLabelPair("queryamount", 2, 0, 240, 130, 250, 20);
    queryNarrativeLabel = queryPage.addLabelPair("querynarrative", 2, 0, 240, 160, 250, 20);
    queryFrequencyLabel = queryPage.addLabelPair("queryfrecvency", 2, 0, 240, 190, 250, 20);
    queryStartDateLabel = queryPage.addLabelPair("querystartdate", 2, 0, 240, 220, 250, 20);
    queryExpiryDateLabel = queryPage.addLabelPair("queryexpirydate", 2, 0, 240, 250, 250, 20);
    
    queryPage.addButton("ok", createSlotPositions(1)[0], 9999, 110, 20, this);
    queryPage.selectDefaultButton("ok");
    
    // Mail page, index 4, which mirrors the answer layout for stored mail data; showResult wires
    // its delete button to an external listener.
    mailPage = new BasePage();
    addPage(mailPage, "Mail");
    mailPage.setHelpTopic("InternalStandingOrder#bpMail");
    mailSuccessPanel = mailPage.addPipe(470, 40, 20, 20);
    mailFailurePanel = mailPage.addCross(470, 40, 20, 20);
    mailHeaderLabel = mailPage.addAlignedLabel("ilansheader", 0, 0, 20, 510, 20);
    mailTransRefLabel = mailPage.addLabelPair("ilanstransref", 2, 0, 240, 40, 250, 20);
    mailCustomerLabel = mailPage.addLabelPair("ilanscustomer", 2, 0, 240, 60, 250, 20);
    mailAccountLabel = mailPage.addLabelPair("ilansaccnum", 2, 0, 240, 80, 250, 20);
    mailIncomeDateLabel = mailPage.addLabelPair("ilansincomedate", 2, 0, 240, 100, 250, 20);
    mailPartnerNameLabel = mailPage.addLabelPair("ilanspartnername", 2, 0, 240, 110, 250, 20);
    mailPartnerAccountLabel = mailPage.addLabelPair("ilanspartneraccountnumber", 2, 0, 240, 120, 250, 20);
    mailAmountLabel = mailPage.addLabelPair("ilansamount", 2, 0, 240, 140, 250, 20);
    mailStartDateLabel = mailPage.addLabelPair("ilansstartdate", 2, 0, 240, 160, 250, 20);
    mailPeriodLabel = mailPage.addLabelPair("ilansperiod", 2, 0, 240, 180, 250, 20);
    mailExpiryDateLabel = mailPage.addLabelPair("ilansexpirydate", 2, 0, 240, 200, 250, 20);
    mailNarrativeLabel = mailPage.addLabelPair("ilansnarrative", 2, 0, 240, 220, 250, 20);
    mailFooterLabel = mailPage.addAlignedLabel("ilansfooter", 0, 0, 300, 490, 50);
    
    mailPrintSaveButton = mailPage.addButton("printsave", createSlotPositions(3)[2], 19998, 80, 20, this);
    mailDeleteButton = mailPage.addButton("delete", createSlotPositions(3)[1], 19998, 80, 20, this);
    mailOkButton = mailPage.addButton("ok", createSlotPositions(3)[0], 19998, 80, 20, this);
  }
  
  /**
   * Builds the createRegularHUFTransfer request from the current input fields and sends it; the
   * reply is handled in onRequestPerformed, which opens the summary page. Parse failures of the
   * amount or the dates are only logged, so the request goes out without the affected fields.
   */
  private void sendTransferRequest()
  {
    SimpleNode requestNode = new SimpleNode();
    // The source account is identified by the branch, customer id and suffix of the selected
    // account's nested account node.
    requestNode.set("branch", getSelectedAccount().getNode("account").getString("branch"));
    requestNode.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
    requestNode.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
    
    // The beneficiary is set to the logged-in customer in every case, since the partner accounts
    // are that customer's own accounts.
    requestNode.set("beneficiaryName", context.customerId);
    // The partner account is matched by account number against the displayed choice value. The
    // first match supplies the beneficiary branch, customer id and suffix; with no match these
    // fields stay unset.
    for (int i = 0; i < partnerAccounts.length; i++) {
      if (partnerAccounts[i].getString("accountNumber").equals(partnerAccountChoice.getDisplayedItem()))
      {
        requestNode.set("beneficiaryGiro1", partnerAccounts[i].getString("branch"));
        requestNode.set("beneficiaryGiro2", partnerAccounts[i].getString("customerId"));
        requestNode.set("beneficiaryGiro3", partnerAccounts[i].getString("suffix")); break;
      }
    }
    try
    {
      // One parsed amount fills the first, regular and last amount, so every instalment is equal.
      // If parsing throws on the first call, none of the three is set.
      requestNode.setDouble("firstAmount", amountFormat.parse(amountField.getValue()).doubleValue());
      requestNode.setDouble("regularAmount", amountFormat.parse(amountField.getValue()).doubleValue());
      requestNode.setDouble("lastAmount", amountFormat.parse(amountField.getValue()).doubleValue());
    } catch (Exception e) {
      Debug.error("amount parse: ", e);
    }
    
    requestNode.set("narrative", narrativeField.getValue());
    // The frequency code depends on the first date as well as on the chosen period.
    requestNode.set("frequencyCode", this.periodTool.getFrequencyCode(periodChoice.getDisplayedItem(), firstDateField.getValue()));
    
    try
    {
      // The first date also becomes nextDate, and lastDate is sent only when its field is not
      // empty. A parse failure on the first date skips all three.
      requestNode.setDate("firstDate", dateFormat23.parseDate(firstDateField.getValue()));
      if (!lastDateField.getValue().equals("")) {
        requestNode.setDate("lastDate", dateFormat23.parseDate(lastDateField.getValue()));
      }
      requestNode.setDate("nextDate", dateFormat23.parseDate(firstDateField.getValue()));
    } catch (Exception e) {
      Debug.error("date parse: ", e);
    }
    
    requestNode.setBoolean("suspend", false);
    requestNode.set("function", "A");
    
    SimpleNode transactionNode = new SimpleNode();
    // An id from an earlier create reply is sent again, so returning to the input page and
    // pressing Next reuses that transaction id; on the first submission the id is null.
    transactionNode.set("transactionId", transactions2 == null ? null : transactions2[0].getString("transactionId"));
    transactionNode.set("transactionRequest", requestNode);
    // The display texts of both choices go along as named parameters; fillMailPage and
    // fillQueryPage read them back as the account labels.
    transactionNode.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", accountChoice.getText()));
    transactionNode.add("additionalParameters", createNameValueNode("TO_ACCOUNT_NAME", partnerAccountChoice.getText()));
    
    context.requestNode.set("transactions", transactionNode);
    doRequest2("createRegularHUFTransfer");
  }
  
  /**
   * Dispatches button presses by page. Cancel is checked before the page test, so it leaves to the
   * base view from any page.
   */
  @Override
  public void onButtonPressed(BasePage page, String buttonName)
  {
    Debug.print("button pressed: " + buttonName);
    if (buttonName.equals("cancel")) {
      context.mainApplet.showBaseView();
    }
    if (page == inputPage)
    {
      // Opening a calendar first tries to preset it from the field's text; unparsable text is
      // ignored and the calendar keeps its own date.
      if (buttonName.equals("smallcalendarfirstdate")) {
        try {
          firstDateCalendar.setDateText(firstDateField.getValue());
        } catch (Exception e) {}
        firstDateCalendar.setLocation(firstDateField.getLocation());
        firstDateCalendar.setVisible(true);
        firstDateCalendar.requestFocus();
      } else if (buttonName.equals("smallcalendarlastdate")) {
        try {
          lastDateCalendar.setDateText(lastDateField.getValue());
        } catch (Exception e) {}
        lastDateCalendar.setLocation(lastDateField.getLocation());
        lastDateCalendar.setVisible(true);
        lastDateCalendar.requestFocus();
      }
      else if (buttonName.equals("next"))
      {
        // Field validation must pass before any date check. The date fields are parsed again on
        // each press, so values from an earlier press are not reused.
        if (!page.validateFields()) return;

        firstDate = null;
        lastDate = null;
        minDate = null;
        maxDate = null;
        try {
          firstDate = dateFormat23.parseDate(firstDateField.getValue());
          if (!lastDateField.getValue().trim().equals("")) {
            lastDate = dateFormat23.parseDate(lastDateField.getValue());
          }
        } catch (Exception e) {
          Debug.error("date parse (rendszeres atutalas):", e);
        }
        
        // startTime serves as today: a first date earlier than it, even by a millisecond, is
        // rejected with a dialog naming that day, while a first date equal to it passes.
        minDate = context.serverTime;
        maxDate = context.startTime;
        if (firstDate.before(maxDate)) {
          firstDateField.setBackground((Color)resources.getObject("color.textfield.error"));
          firstDateField.repaint();
          String todayText = dateFormat23.formatDate(maxDate);
          showDialog("errtexttoday(" + todayText + ")", new String[] { "ok" });
          return;
        }
        
        // When a last date is given, it must be strictly after the first date; equal dates are
        // rejected.
        if ((lastDate != null) && (!firstDate.before(lastDate))) {
          lastDateField.setBackground((Color)resources.getObject("color.textfield.error"));
          lastDateField.repaint();
          showDialog("errtextexpiry", new String[] { "ok" });
          return;
        }
        
        // Comparing the displayed values rejects a transfer from an account to itself with a
        // warning.
        if (accountChoice.getDisplayedItem().equals(partnerAccountChoice.getDisplayedItem())) { showDialog("warning", "sameAcc", new String[] { "ok" });
        } else {
          // A changed first date has to be checked against the bank's business days first
          if ((pendingDate == null) || (pendingDate.before(firstDate)) || (pendingDate.after(firstDate)))
          {
            // A first date that is neither before nor after pendingDate counts as the same date.
            // Any other date resets the check state and asks the server, and the flow continues in
            // the checkBusinessDate branch of onRequestPerformed.
            pendingDate = firstDate;
            periodCheckPending = true;
            businessDateConfirmed = false;
            
            context.requestNode.setDate("date", firstDate);
            doRequest2("checkBusinessDate");
          } else {
            // This date was already found not to be a business day, so the user is asked again
            // without another server call; a yes answer continues in onMessageBoxResult.
            if (!businessDateConfirmed) {
              showConfirmDialogWithText("notbusinessdate", null, "notbusinessdate", new String[] { "yes", "no" });
              return;
            }
            // The period check runs once per arming, and the flag is cleared first. If the user
            // answers no to the suggestion, the next Next press sends the unchanged last date.
            if ((lastDate != null) && (periodCheckPending)) {
              periodCheckPending = false;
              periodEndDate = periodTool.checkFrequencyDate(periodChoice.getDisplayedItem(), firstDateField.getValue(), lastDateField.getValue());
              if (periodEndDate != null) {
                showConfirmDialogWithText("periodlastdate", "question", "periodlastdate(" + resources.getString("common.dialog.periodlastdatenewmod") + this.dateFormat23.formatDate(periodEndDate) + resources.getString("common.dialog.periodlastdateend") + ")", new String[] { "yes", "no" });
                return;
              }
            }
            sendTransferRequest();
          }
        }
      }
    } else if (page == this.summaryPage) {
      // Dispatches the transaction created earlier. It is stored, then signed and booked as the
      // checkboxes say, but never unsigned or deleted here; the reply fills the answer page.
      if (buttonName.equals("sendtobank"))
      {
        SimpleNode sendNode = new SimpleNode();
        sendNode.set("transactionId", transactions2[0].getString("transactionId"));
        sendNode.setBoolean("store", true);
        sendNode.setBoolean("sign", signCheckbox.isState());
        sendNode.setBoolean("unsign", false);
        sendNode.setBoolean("book", bookCheckbox.isState());
        sendNode.setBoolean("delete", false);
        context.requestNode.set("transactions", sendNode);
        doRequest2("dispatchTransactions");
      } else if (buttonName.equals("back")) {
        // Back returns to the input page without clearing its fields.
        showPage(0);
      }
    } else if (page == answerPage) {
      if (buttonName.equals("ok"))
        context.mainApplet.showBaseView();
      if (buttonName.equals("printsave"))
        generatePrintDocument();
      if (buttonName.equals("repair"))
        showPage(0);
    } else if (page == queryPage) {
      if (buttonName.equals("ok"))
        context.mainApplet.showBaseView();
    } else if (page == mailPage) {
      // The mail page's delete button is handled by the listener given to showResult, not here.
      if (buttonName.equals("printsave"))
        generatePrintDocument();
      if (buttonName.equals("ok")) {
        context.mainApplet.showBaseView();
      }
    }
  }
  
  /**
   * Continues the Next flow after a confirmation dialog. Answering no to either dialog does
   * nothing, which leaves the user on the input page.
   */
  @Override
  public void onMessageBoxResult(String dialogName, String button)
  {
    Debug.print("dialog button pressed : " + dialogName);
    if (dialogName.equals("notbusinessdate")) {
      if (button.equals("yes")) {
        // Same period check as in onButtonPressed and onRequestPerformed. It must run here because
        // accepting a non-business date bypasses the path that would otherwise run it.
        if ((lastDate != null) && (periodCheckPending)) {
          periodCheckPending = false;
          periodEndDate = periodTool.checkFrequencyDate(periodChoice.getDisplayedItem(), firstDateField.getValue(), lastDateField.getValue());
          if (periodEndDate != null) {
            showConfirmDialogWithText("periodlastdate", "question", "periodlastdate(" + resources.getString("common.dialog.periodlastdatenewmod") + this.dateFormat23.formatDate(periodEndDate) + resources.getString("common.dialog.periodlastdateend") + ")", new String[] { "yes", "no" });
            return;
          }
        }
        sendTransferRequest();
      }
    } else if (dialogName.equals("periodlastdate") && 
      (button.equals("yes"))) {
      // Move the last date onto the date suggested by the period
      lastDateField.setText(dateFormat23.formatDate(periodEndDate));
      // sendTransferRequest reads the field text, so the accepted date is the one sent; the
      // lastDate field keeps its old value.
      sendTransferRequest();
    }
  }
  
  /**
   * Handles each server reply by service name. Loading chains getDictionaryData,
   * getFunctionAccounts, getCustomerAccounts and getDefaultSignFlags, and the inherited state
   * value decides where the chain stops: 1 fills the query page, 2 the mail page, and 3 the input
   * form from a returned transaction.
   */
  @Override
  public void onRequestPerformed(String serviceName) throws LeaveRequestPerformedException {
    if (serviceName.equals("getDictionaryData"))
    {
      // The period entries are cached before the period choice is refilled from them.
      context.getDictionaryCache().storeItems(context.response);
      periodChoice.clear();
      fillChoice(dictionaryKeys[0], periodChoice, 0, 1);
      
      if (state == 1) {
        fillQueryPage();
      } else {
        doRequest2("getFunctionAccounts");
      }
      
    } else if (serviceName.equals("getFunctionAccounts"))
    {
      // The input page is unlocked only while handleAccountsNode processes the accounts, and it is
      // locked again afterwards.
      inputPage.locked = false;
      handleAccountsNode(context.response);
      inputPage.locked = true;
      
      storedValues = new Hashtable();
      fillAccountChoice(accountChoice, "store");
      
      // With a single source account, that account is selected and onChoiceChanged is called
      // directly, so the same account, checkbox and partner-list updates run as for a user
      // selection.
      if (accountChoice.getItemCount() == 1) {
        accountChoice.selectByValue(accountChoice.getItemAt(0));
        onChoiceChanged(inputPage, accountChoice.getName());
      }
      doRequest2("getCustomerAccounts");
      
    } else if (serviceName.equals("getCustomerAccounts"))
    {
      formatAccounts(context.response);
      partnerAccountChoice.clear();
      partnerAccounts = context.response.getNodeArray("accounts");
      
      // At least two customer accounts are needed, because the partner must differ from the
      // source. Otherwise the user is warned and sent back to the base view, with the input page
      // unlocked.
      if ((partnerAccounts == null) || (partnerAccounts.length <= 1)) {
        showDialog("warning", "nopartneracc", new String[] { "ok" });
        inputPage.locked = false;
        context.mainApplet.showBaseView();
        return;
      }
      fillAccountChoices(accountChoice, partnerAccountChoice, partnerAccounts);
      
      // The same warning applies when fillAccountChoices leaves no partner entry; a single partner
      // is preselected.
      if (partnerAccountChoice.getItemCount() == 0) {
        showDialog("warning", "nopartneracc", new String[] { "ok" });
        inputPage.locked = false;
        context.mainApplet.showBaseView();
        return;
      } else if (partnerAccountChoice.getItemCount() == 1)
      {
        partnerAccountChoice.selectByValue(partnerAccountChoice.getItemAt(0));
      }
      
      if (state == 2) {
        fillMailPage();
      } else {
        doRequest2("getDefaultSignFlags");
      }
    } else if (serviceName.equals("getDefaultSignFlags"))
    {
      setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
      
      if (state == 3) {
        fillFormFromRequest();
      }
    }
    else if (serviceName.equals("checkBusinessDate"))
    {
      try
      {
        Date date = context.response.getDate("businessDate");
        // The business date must match the first date to the millisecond, unless
        // context.weekendCheckOnly is set. On a mismatch the user is asked, and
        // businessDateConfirmed stays false.
        if ((!context.weekendCheckOnly) && ((date.before(firstDate)) || (date.after(firstDate)))) {
          showConfirmDialogWithText("notbusinessdate", null, "notbusinessdate", new String[] { "yes", "no" });
          return;
        }
        // A match, or weekend-only checking, confirms the date, so later Next presses with this
        // date skip the business-day dialog.
        businessDateConfirmed = true;
        lastBusinessDate = firstDate;
        
        if ((lastDate != null) && (periodCheckPending)) {
          periodCheckPending = false;
          periodEndDate = periodTool.checkFrequencyDate(periodChoice.getDisplayedItem(), firstDateField.getValue(), lastDateField.getValue());
          if (periodEndDate != null) {
            showConfirmDialogWithText("periodlastdate", "question", "periodlastdate(" + resources.getString("common.dialog.periodlastdatenewmod") + this.dateFormat23.formatDate(periodEndDate) + resources.getString("common.dialog.periodlastdateend") + ")", new String[] { "yes", "no" });
            return;
          }
        }
        sendTransferRequest();
      } catch (Exception e) {
        // Any exception while reading or comparing the business date is logged, and no request is
        // sent.
        Debug.error("date parse (rendszeres atutalas): ", e);
      }
    }
    else if (serviceName.equals("createRegularHUFTransfer"))
    {
      // The created transaction's status and id are kept for the summary, the dispatch and the
      // status checks; checkActionFailed can stop handling before the summary page (index 1)
      // opens.
      transactions2 = context.response.getNodeArray("transactions");
      
      transactionStatus = transactions2[0].getString("status");
      setSelectedTransactionId(transactions2[0].getString("transactionId"));
      
      if (checkActionFailed()) return;
      showPage(1);
    }
    else if (serviceName.equals("dispatchTransactions"))
    {
      // The dispatch reply replaces the transaction id and status set at creation.
      setSelectedTransactionId(context.response.getNode("transactions", 0).getString("transactionId"));
      transactionStatus = context.response.getNode("transactions", 0).getString("status");
      
      // checkActionFailedWithError can end handling here. Otherwise the answer header is built
      // from the localized base text plus an outcome suffix.
      if (checkActionFailedWithError()) return;
      String header = resources.getString("InternalStandingOrder.lb.ilansheader");
      
      String actionFailed = context.response.getNodeArray("transactions")[0].getString("actionFailed");
      answerFooterLabel.setVisible(false);
      if ((actionFailed != null) && (!actionFailed.equals(""))) {
        header = header + resources.getString("InternalStandingOrder.lb.ilansheaderfailure");
        
        // Error codes are joined with a comma and a space and appended: codes E1 and E2 give the
        // base text, the failure text, then E1, E2. When there are no codes, the unknown-error
        // text is appended instead.
        String[] errorCodes = context.response.getNodeArray("transactions")[0].getStringArray("errorCodes");
        if ((errorCodes == null) || (errorCodes.length <= 0)) {
          header = header + resources.getString("InternalStandingOrder.lb.ilansheaderunknownerror");
        } else {
          for (int i = 0; i < errorCodes.length; i++) {
            header = header + (i != 0 ? ", " + errorCodes[i] : errorCodes[i]);
          }
        }
        
        successPanel.setVisible(false);
        failurePanel.setVisible(true);
        repairButton.setVisible(true);
      } else {
        successPanel.setVisible(true);
        failurePanel.setVisible(false);
        // The checks run in the order book, sign, store. A booked KT status wins over signing,
        // signing accepts RA or KH, and RT means stored only. Any other status empties the header
        // and hides both icons.
        if ((bookCheckbox.isState()) && (transactionStatus.equals("KT"))) {
          header = header + resources.getString("InternalStandingOrder.lb.ilansheaderbook");
          answerFooterLabel.setVisible(true);
        } else if ((signCheckbox.isState()) && ((transactionStatus.equals("RA")) || (transactionStatus.equals("KH")))) {
          header = header + resources.getString("InternalStandingOrder.lb.ilansheadersign");
        } else if (transactionStatus.equals("RT")) {
          header = header + resources.getString("InternalStandingOrder.lb.ilansheaderstore");
        } else {
          header = "";
          successPanel.setVisible(false);
          failurePanel.setVisible(false);
        }
        
        repairButton.setVisible(false);
      }
      answerHeaderLabel.setText(header);
      answerCustomerLabel.setText(context.customerId);
      answerAccountLabel.setText(accountChoice.getText());
      answerIncomeDateLabel.setText(getTransactionTimestamp(context.response));
      answerTransRefLabel.setText(getTransactionBackendId(context.response));
      answerPartnerAccountLabel.setText(partnerAccountChoice.getText());
      answerAmountLabel.setText(amountField.getValue());
      answerStartDateLabel.setText(firstDateField.getValue());
      answerPeriodLabel.setText(periodChoice.getText());
      answerExpiryDateLabel.setText(lastDateField.getValue());
      answerNarrativeLabel.setText(narrativeField.getValue());
      // Print and save is offered only when hasBookedOrFailed accepts the returned transactions;
      // the answer page is index 2.
      printSaveButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
      
      showPage(2);
    }
    else if (serviceName.equals("generatePrintDocument")) {
      printDocument();
    }
  }
  
  /**
   * Leaving the first date, in the field or in its calendar, refreshes the period description.
   * Leaving the last date re-arms the period check, so a changed last date is checked again on
   * Next.
   */
  public void focusLost(FocusEvent event)
  {
    if ((event.getSource() == firstDateField) || (event.getSource() == firstDateCalendar)) {
      periodExtLabel.setText(periodTool.getText(periodChoice.getDisplayedItem(), firstDateField.getValue()));
    }
    else if (event.getSource() == lastDateField) {
      periodCheckPending = true;
    }
  }
  
  public void focusGained(FocusEvent e) {}
  
  /**
   * Changing the source account selects it, updates the sign and book checkboxes and rebuilds the
   * partner list. Changing the period refreshes its description and re-arms the period check.
   * fillFormFromRequest and the single-account case call this method directly.
   */
  @Override
  public void onChoiceChanged(BasePage page, String fieldName)
  {
    if (page == inputPage) {
      if (fieldName.equals("accnum")) {
        selectAccount(accountChoice.getDisplayedItem());
        updateCheckboxes(signCheckbox, bookCheckbox);
        fillAccountChoices(accountChoice, partnerAccountChoice, partnerAccounts);
      } else if (fieldName.equals("period")) {
        periodExtLabel.setText(periodTool.getText(periodChoice.getDisplayedItem(), firstDateField.getValue()));
        periodCheckPending = true;
      }
    }
  }
  
  /**
   * Forgets the loaded accounts, the current transaction and all date-check results; setting
   * pendingDate to null forces the next Next press to ask the server about the first date again.
   */
  private void clearState() {
    selectedAccount = null;
    nodes = null;
    partnerAccounts = null;
    accountNode = null;
    request = null;
    transactions2 = null;
    transactionStatus = null;
    
    periodCheckPending = true;
    businessDateConfirmed = false;
    pendingDate = null;
    lastBusinessDate = null;
    firstDate = null;
    lastDate = null;
    minDate = null;
    maxDate = null;
    periodEndDate = null;
  }
  
  /**
   * Resets the form for a new entry. It clears state and pages, sets the beneficiary labels to the
   * customer id, puts startTime in the first date and leaves the last date empty, disables both
   * checkboxes, shows page 0 and requests the dictionary keys, whose getDictionaryData reply
   * starts the loading chain.
   */
  @Override
  public void resetFonts() {
    clearState();
    
    inputPage.resetAll();
    periodExtLabel.setText("");
    answerPage.resetAll();
    summaryPage.resetAll();
    super.resetFonts();
    
    answerPartnerNameLabel.setText(context.customerId);
    partnerNameLabel.setText(context.customerId);
    accountChoice.selectItemByText("");
    firstDateField.setText(dateFormat23.formatDate(context.startTime));
    lastDateField.setText("");
    
    signCheckbox.setEnabled(false);
    signCheckbox.setState(false);
    bookCheckbox.setEnabled(false);
    bookCheckbox.setState(false);
    
    successPanel.setVisible(true);
    failurePanel.setVisible(false);
    answerFooterLabel.setText(resources.getString("InternalStandingOrder.lb.ilansfooter"));
    mailFooterLabel.setText(resources.getString("InternalStandingOrder.lb.ilansfooter"));
    
    showPage(0);
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }
  
  /**
   * Prepares the mail view for stored data: it clears state, keeps the request for fillMailPage
   * and requests the dictionary. fillMailPage runs later from the getCustomerAccounts branch when
   * state is 2.
   */
  public void showResult(SimpleNode request, ActionListener listener)
  {
    clearState();
    
    successPanel.setVisible(true);
    failurePanel.setVisible(false);
    mailFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));
    
    this.request = request;
    
    // Removing both this class and the given listener before adding the given one leaves that
    // listener registered once, even when showResult runs repeatedly.
    mailDeleteButton.removeActionListener(this);
    mailDeleteButton.removeActionListener(listener);
    mailDeleteButton.addActionListener(listener);
    
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }
  
  /**
   * Fills the mail page (index 4) from the stored request. If the request node or either
   * transactionMailDataItems path is missing, it returns without showing anything.
   */
  private void fillMailPage() { if ((request.getNodePath("request") == null) || (request.getNodePathArray("transactionMailDataItems") == null) || (request.getNodePathArray("transactionMailDataItems.transactionMailDataItems") == null))
    {
      return;
    }
    SimpleNode requestNode = request.getNodePath("request");
    SimpleNode transactionItem = request.getNodePath("transactionMailDataItems.transactionMailDataItems");
    SimpleNode[] additionalParams = transactionItem.getNodeArray("additionalParameters");
    
    String header = resources.getString("InternalStandingOrder.lb.ilansheader");
    
    String failureMessage = "";
    String actionFailed = transactionItem.getString("actionFailed");
    // Unlike on the answer page, failure details go into the footer rather than the header, and
    // any item without a failure gets the booked header text.
    String[] errorCodes; if ((actionFailed != null) && (!actionFailed.equals(""))) {
      header = header + resources.getString("InternalStandingOrder.lb.ilansheaderfailure");
      
      errorCodes = transactionItem.getStringArray("errorCodes");
      if ((errorCodes == null) || (errorCodes.length <= 0)) {
        failureMessage = resources.getString("InternalStandingOrder.lb.ilansheaderunknownerror");
      } else {
        for (int i = 0; i < errorCodes.length; i++) {
          failureMessage = failureMessage + (i != 0 ? ", " + errorCodes[i] : errorCodes[i]);
        }
      }
      mailSuccessPanel.setVisible(false);
      mailFailurePanel.setVisible(true);
      mailFooterLabel.setText(failureMessage);
    }
    else {
      header = header + resources.getString("InternalStandingOrder.lb.ilansheaderbook");
      
      mailSuccessPanel.setVisible(true);
      mailFailurePanel.setVisible(false);
      mailFooterLabel.setText(resources.getString("InternalStandingOrder.lb.ilansfooter"));
    }
    
    mailHeaderLabel.setText(header);
    mailCustomerLabel.setText(context.customerId);
    // The reference and timestamp come from the stored response node, while the account names come
    // from the additional parameters written at creation.
    mailTransRefLabel.setText(getBackendId(request.getNodePath("response")));
    mailIncomeDateLabel.setText(getBackendTimestamp(request.getNodePath("response")));
    
    mailAccountLabel.setText(getNodeValueByName(additionalParams, "FROM_ACCOUNT_NAME"));
    mailPartnerNameLabel.setText(context.customerId);
    mailPartnerAccountLabel.setText(getNodeValueByName(additionalParams, "TO_ACCOUNT_NAME"));
    mailAmountLabel.setText(amountFormat.format(new Double(requestNode.getDouble("firstAmount"))));
    mailNarrativeLabel.setText(requestNode.getString("narrative"));
    
    // The frequency code is mapped to its group id and looked up in the period dictionary; element
    // 1 of the matching row is shown.
    mailPeriodLabel.setText(findDictionaryRow(dictionaryKeys[0], periodTool.getFrequencyGroupId(requestNode.getString("frequencyCode")), 0)[1]);
    
    try
    {
      mailStartDateLabel.setText(dateFormat23.formatDate(requestNode.getDate("firstDate")));
      // lastDate is optional: a null or empty string leaves the expiry label blank.
      if ((requestNode.getString("lastDate") != null) && (!requestNode.getString("lastDate").equals(""))) {
        mailExpiryDateLabel.setText(dateFormat23.formatDate(requestNode.getDate("lastDate")));
      } else {
        mailExpiryDateLabel.setText("");
      }
    } catch (Exception e) {
      Debug.error("date parse: ", e);
    }
    showPage(4); }
  
  /**
   * Loads an existing transaction. Only its transactions array is kept, and the dictionary request
   * restarts the loading chain, which ends on the query page or the input form depending on state.
   */
  @Override
  public void handleResponse(SimpleNode response, String requestId)
  {
    clearState();
    transactions2 = response.getNodeArray("transactions");
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }
  
  /**
   * Shows transaction 0 as labels on the query page (index 3). It is reached from the
   * getDictionaryData branch when state is 1, so transactions2 must already have been set by
   * handleResponse or handleErrorResponse.
   */
  private void fillQueryPage() {
    SimpleNode transactionRequest = transactions2[0].getNode("transactionRequest");
    queryAccountLabel.setText(getNodeValueByName(transactions2[0].getNodeArray("additionalParameters"), "FROM_ACCOUNT_NAME"));
    queryBeneficiaryLabel.setText(transactionRequest.getString("beneficiaryName"));
    queryBeneficiaryAccountLabel.setText(getNodeValueByName(transactions2[0].getNodeArray("additionalParameters"), "TO_ACCOUNT_NAME"));
    // The first amount is shown as the amount, which matches sendTransferRequest sending one value
    // for all three amounts.
    queryAmountLabel.setText(amountFormat.format(new Double(transactionRequest.getDouble("firstAmount"))));
    queryNarrativeLabel.setText(transactionRequest.getString("narrative"));
    queryFrequencyLabel.setText(findDictionaryRow(dictionaryKeys[0], this.periodTool.getFrequencyGroupId(transactionRequest.getString("frequencyCode")), 0)[1]);
    
    try
    {
      queryStartDateLabel.setText(dateFormat23.formatDate(transactionRequest.getDate("firstDate")));
      if ((transactionRequest.getString("lastDate") != null) && (!transactionRequest.getString("lastDate").equals(""))) {
        queryExpiryDateLabel.setText(dateFormat23.formatDate(transactionRequest.getDate("lastDate")));
      } else {
        queryExpiryDateLabel.setText("");
      }
    } catch (Exception e) {
      Debug.error("date parse: ", e);
    }
    showPage(3);
  }
  
  /**
   * Resets the input and answer pages as for a new entry but keeps the returned transactions, so
   * the loading chain can refill the form from them when state is 3.
   */
  @Override
  public void handleErrorResponse(SimpleNode response, String requestId)
  {
    clearState();
    inputPage.resetAll();
    answerPage.resetAll();

    signCheckbox.setEnabled(false);
    signCheckbox.setState(false);
    bookCheckbox.setEnabled(false);
    bookCheckbox.setState(false);
    successPanel.setVisible(true);
    failurePanel.setVisible(false);
    answerFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));
    
    transactions2 = response.getNodeArray("transactions");
    
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }
  
  /**
   * Refills the input page from transaction 0 so the user can correct it. It is reached from the
   * getDefaultSignFlags branch when state is 3, after both account lists have loaded.
   */
  private void fillFormFromRequest() {
    SimpleNode transactionRequest = transactions2[0].getNode("transactionRequest");
    accountChoice.setEnabled(true);
    // The source account is found by branch, customer id and suffix; when none matches, null is
    // passed to selectByValue.
    SimpleNode account = findAccount(transactionRequest.getString("branch"), transactionRequest.getString("customerId"), transactionRequest.getString("suffix"));
    
    accountChoice.selectByValue(account == null ? null : account.getString("accountNumber"));
    // onChoiceChanged must run before the partner is selected, because it rebuilds the partner
    // list for the chosen source account.
    onChoiceChanged(inputPage, accountChoice.getName());
    partnerNameLabel.setText(transactionRequest.getString("beneficiaryName"));
    // After the selection is cleared, the partner is looked up by the three beneficiary giro parts
    // joined without a separator.
    partnerAccountChoice.selectItemByText("");
    partnerAccountChoice.selectByValue(transactionRequest.getString("beneficiaryGiro1") + transactionRequest.getString("beneficiaryGiro2") + transactionRequest.getString("beneficiaryGiro3"));
    
    amountField.setText(amountFormat.format(new Double(transactionRequest.getDouble("firstAmount"))));
    narrativeField.setText(transactionRequest.getString("narrative"));
    periodChoice.selectByValue(this.periodTool.getFrequencyGroupId(transactionRequest.getString("frequencyCode")));
    // Calling onChoiceChanged refreshes the period description and re-arms the period check.
    onChoiceChanged(inputPage, periodChoice.getName());
    try {
      firstDateField.setText(dateFormat23.formatDate(transactionRequest.getDate("firstDate")));
      if ((transactionRequest.getString("lastDate") != null) && (!transactionRequest.getString("lastDate").equals(""))) {
        lastDateField.setText(dateFormat23.formatDate(transactionRequest.getDate("lastDate")));
      } else {
        lastDateField.setText("");
      }
    } catch (Exception e) {
      Debug.error("date parse: ", e);
    }
    
    successPanel.setVisible(true);
    failurePanel.setVisible(false);
    answerFooterLabel.setText(resources.getString("InternalStandingOrder.lb.ilansfooter"));
    showPage(0);
  }
  
  /**
   * True only in state 3 or 0 with a non-null status contained in the text KE, so KE, K, E and an
   * empty status all match; hasReStatus applies the same test to RE.
   */
  @Override
  public boolean hasKeStatus()
  {
    if (((this.state != 3) && (this.state != 0)) || (this.transactionStatus == null) || ("KE".indexOf(this.transactionStatus) < 0))
      return false;
    return true;
  }
  
  @Override
  public boolean hasReStatus()
  {
    if (((this.state != 3) && (this.state != 0)) || (this.transactionStatus == null) || ("RE".indexOf(this.transactionStatus) < 0))
      return false;
    return true;
  }
  
  /**
   * Only checkbox changes on the input page reach the inherited handler, which receives both
   * checkboxes along with the name.
   */
  @Override
  public void onCheckboxChanged(BasePage page, String name)
  {
    if (page.equals(inputPage)) onCheckboxChanged(signCheckbox, bookCheckbox, name);
  }
}
