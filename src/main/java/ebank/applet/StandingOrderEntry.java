/*
 * Runs a five-page wizard (input, summary, answer, query, mail) for entering, reviewing and
 * dispatching a recurring transfer, plus read-only views of an existing one. Each entry point
 * (resetFonts, showResult, handleResponse, handleErrorResponse) clears state and requests
 * dictionary keys; the getDictionaryData reply then branches on the inherited state to show the
 * query page, the mail page, or start the chain getFunctionAccounts → getDefaultSignFlags →
 * getPartnersAndAccounts that fills the input form. On the input page, Next validates the dates,
 * checks the first date as a business day, may offer an adjusted last date, and sends
 * createRegularHUFTransfer; the summary page then sends dispatchTransactions, whose reply fills
 * the answer page. The fields firstDate, businessDate, confirmedBusinessDate, lastDateNeedsCheck
 * and transactions3 carry progress between button handlers, dialog answers and request replies.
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
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Also listens for focus loss on the date fields and the first-date calendar, so the period
 * description and the last-date check stay in step with what the user typed.
 */
public class StandingOrderEntry extends BaseTransactionFunction implements FocusListener
{
  /**
   * Date format taken from resources in init; it parses and formats every date field, calendar and
   * date label in this class.
   */
  private IDateFormat dateFormat36;
  /**
   * Parses the typed amount when sending, and formats stored amounts when a transaction is shown
   * again on the query, mail or input page.
   */
  private DecimalFormat numberFormat;

  /**
   * Partners from the last getPartnersAndAccounts reply; may be null when the reply has none.
   */
  private SimpleNode[] partners = null;
  /**
   * Partner accounts from the same reply, linked to a partner through their partnerId value.
   */
  private SimpleNode[] partnerAccounts = null;
  /**
   * Set when a partner account choice matches an entry in partnerAccounts; otherwise only cleared
   * by clearState.
   */
  private SimpleNode selectedPartnerAccount = null;
  /**
   * Node passed to showResult; showMailData reads its request, response and mail items.
   */
  private SimpleNode transactionNode = null;
  /**
   * Transactions from the create reply or handed in by handleResponse or handleErrorResponse; only
   * element 0 is read. When non-null its transactionId is sent again in the next create request.
   */
  private SimpleNode[] transactions3 = null;
  /**
   * Status of the current transaction; it selects the answer-page header text and drives
   * hasKeStatus and hasReStatus.
   */
  private String transactionStatus = null;
  /**
   * Set just before partners are fetched again after saving one, so the reply reselects the
   * partner and account the user had typed.
   */
  boolean partnerSelectionPending = false;
  /**
   * Lets the frequency-based last-date check run once per edit; it is set again when the last date
   * loses focus, the period changes, or a new first date is sent for a business-day check.
   */
  boolean lastDateNeedsCheck = true;

  BasePage inputPage;
  BasePage answerPage;
  BasePage queryPage;
  BasePage mailPage;
  SummaryPage summaryPage;

  ILabel accountGiroLabel, answerHeaderLabel, answerFooterLabel, answerTransRefLabel,
      answerCustomerLabel, answerAccountNumberLabel, answerIncomeDateLabel;
  ILabel answerPartnerNameLabel, answerPartnerAccountLabel, answerAmountLabel,
      answerStartDateLabel, answerPeriodLabel, answerExpiryDateLabel, answerNarrativeLabel, periodExtLabel;
  ILabel queryAccountLabel, queryGiroLabel, queryBeneficiaryNameLabel, queryBeneficiaryAccountLabel,
      queryAmountLabel, queryNarrativeLabel, queryFrequencyLabel, queryStartDateLabel, queryExpiryDateLabel;
  ILabel mailHeaderLabel, mailCustomerLabel, mailAccountNumberLabel, mailIncomeDateLabel,
      mailPartnerNameLabel, mailPartnerAccountLabel, mailAmountLabel,
               mailNarrativeLabel, mailPeriodLabel, mailStartDateLabel, mailExpiryDateLabel, mailFooterLabel;
  private ILabel mailTransRefLabel;
  /**
   * First date for which a checkBusinessDate reply was accepted; Next sends only when the current
   * first date equals it.
   */
  private Date confirmedBusinessDate = null;
  IChoice accountChoice, partnerChoice, partnerAccountChoice, periodChoice;
  ITextField amountField, narrativeField, firstDateField, lastDateField;
  ICheckbox signCheckbox, bookCheckbox, savePartnerCheckbox;
  InternetBankCalendar firstDateCalendar, lastDateCalendar;
  ImgPanel answerIconPanel, answerErrorPanel, mailIconPanel, mailErrorPanel;
  IBitmapButton repairButton, answerPrintSaveButton, mailPrintSaveButton, deleteButton, mailOkButton;

  /**
   * The first date last sent to checkBusinessDate, not the date the server returned; Next compares
   * it with the current first date to decide whether to ask again.
   */
  Date businessDate;
  PeriodTool periodTool;
  boolean businessDateChecked = false;
  /**
   * Parsed from the date fields on each Next; stays null when parsing fails or the last date is
   * blank.
   */
  Date firstDate = null;
  Date lastDate = null;
  /**
   * Copied from the context on each Next.
   */
  Date minimumDate = null;
  Date todayDate = null;
  /**
   * Last date proposed by periodTool; written into the last-date field if the user accepts the
   * dialog.
   */
  Date periodEndDate = null;

  /**
   * One dictionary key; index 0 fills the period choice and looks up the display text of a stored
   * frequency code.
   */
  private static DictionaryKey[] dictionaryKeys = new DictionaryKey[]
  {
    new DictionaryKey("getDictionaryEntrys", new String[] {"GYAKORISAG"}),
  };

  /**
   * Resolved from the dictionary reply; the conditions and opening-hours buttons open these and
   * log the click.
   */
  private String urlId, conditionsUrl, openingHoursUrl;
  /**
   * Built at the end of init from dictionaryKeys plus customer-type keys; every entry point
   * requests these.
   */
  private DictionaryKey[] transferDictionaryKeys = null;

  /**
   * Builds all five pages once; the reset and show methods only change content and visibility
   * after this.
   */
  @Override
  public void init()
  {
    unusedCounter = 7;

    // add pages
    dateFormat36 = (IDateFormat) resources.getObject("format.date");
    numberFormat = (DecimalFormat) resources.getObject("format.numberparser");
    // Period tool depends on the country code; it derives frequency codes, period texts and
    // adjusted end dates from the chosen period and dates.
    periodTool = new PeriodTool(resources, context.countryCode);

    addPage(inputPage = new BasePage(), "Input");
    inputPage.setHelpTopic("StandingOrderEntry#bpInput");
    // Input and summary pages are marked locked; answer, query and mail pages are not.
    inputPage.locked = true;
    accountChoice = inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] {null, null, null, "accounts.formated", "accounts.accountNumber"});
    accountGiroLabel = inputPage.addLabelPair("accnumgiro", 0, 0, 240, 70, 250, 20);
    partnerChoice = inputPage.addLabeledChoice("partnername", 514, 0, 0, 240, 100, 250, 20, null, null);
    partnerChoice.getTextField().setMask("0..32X");
    partnerAccountChoice = inputPage.addLabeledChoice("partneraccountnumber", 518, 0, 0, 240, 130, 250, 20, null, null);
    partnerAccountChoice.getTextField().addAllowedLength(16);
    // The help area for each field sits right of it, with the same width and height as the field.
    Rectangle r = partnerAccountChoice.getBounds();
    inputPage.addHelp(r.x + r.width, r.y, r.width, r.height, resources.getString("tooltip.transfer.kedv"));

    amountField = inputPage.addLabeledTextField(50, "regularamount", 525, 0, 0, 240, 190, 250, 20, null, null, null);
    narrativeField = inputPage.addLabeledTextField(50, "narrative", 514, 0, 0, 240, 220, 250, 20, null, null, null);
    narrativeField.setMask("0..52X");
    r = narrativeField.getBounds();
    inputPage.addHelp(r.x + r.width, r.y, r.width, r.height, resources.getString("tooltip.transfer.kozlemeny"));

    narrativeField.setRatioY(3.0f);
    periodChoice = inputPage.addLabeledChoice("period", 1536, 0, 0, 240, 250, 250, 20, null, null);
    // This class is both action listener and focus listener here, so leaving the field refreshes
    // the period text through focusLost.
    firstDateField = inputPage.addLabeledTextField(50, "firstdate", 516, 0, 0, 240, 280, 110, 20, this, null, null);
    firstDateField.addFocusListener(this);
    // The last-date field has no label of its own and sits right of the first-date field on the
    // same row.
    lastDateField = inputPage.addTextField(50, "lastdate", 4, 380, 280, 110, 20, this, null, null);
    lastDateField.addFocusListener(this);
    r = lastDateField.getBounds();
    inputPage.addHelp(r.x + r.width, r.y, r.width, r.height, resources.getString("tooltip.transfer.standingorder"));
    // Both calendars start at the context start time, are tied to their date field and stay hidden
    // until a calendar button is pressed.
    firstDateCalendar = inputPage.addCalendar(context.startTime, this, firstDateField, dateFormat36);
    firstDateCalendar.setVisible(false);
    lastDateCalendar = inputPage.addCalendar(context.startTime, this, lastDateField, dateFormat36);
    lastDateCalendar.setVisible(false);
    // Only the first-date calendar reports focus loss, so picking a first date refreshes the
    // period text; the last-date calendar does not re-arm the last-date check.
    firstDateCalendar.addFocusListener(this);

    periodExtLabel = inputPage.addAlignedLabel("periodext", 0, 240, 310, 490, 20);

    savePartnerCheckbox = inputPage.addCheckbox("savepartner", (ICheckboxGroup) null, 300, 340, 240, 20, null, null);

    signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 20, null, null);
    bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 20, null, null);

    inputPage.addButtonWithStyle("conditions", 120, 400, 200, 20, this, 10);
    inputPage.addButtonWithStyle("opening_hours", 320, 400, 200, 20, this, 10);

    // With two slots, Next takes slot 1 and Cancel slot 0; Next is the default button.
    inputPage.addButton("next", createSlotPositions(2)[1], 9999, 110, 20, this);
    inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
    inputPage.selectDefaultButton("next");

    // The summary page is built from the input page; it is shown with showPage(1) after a
    // transaction is created.
    addPage(summaryPage = new SummaryPage(this, inputPage), "Summary");
    summaryPage.setHelpTopic("StandingOrderEntry#bpSummary");
    summaryPage.locked = true;

    addPage(answerPage = new BasePage(), "Answer");
    answerPage.setHelpTopic("StandingOrderEntry#bpAnswer");
    // The tick and cross panels share the same bounds; the code makes one visible and hides the
    // other to mark success or failure.
    answerIconPanel = answerPage.addPipe(470, 40, 20, 20);
    answerErrorPanel = answerPage.addCross(470, 40, 20, 20);
    answerHeaderLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 490, 20);

    answerTransRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 240, 60, 250, 20);
    answerCustomerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 240, 80, 250, 20);
    answerAccountNumberLabel = answerPage.addLabelPair("ilansaccnum", 2, 0, 240, 100, 250, 20);
    answerIncomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0, 240, 120, 250, 20);

    answerPartnerNameLabel = answerPage.addLabelPair("ilanspartnername", 2, 0, 240, 140, 250, 20);
    answerPartnerAccountLabel = answerPage.addLabelPair("ilanspartneraccountnumber", 2, 0, 240, 160, 250, 20);

    answerAmountLabel = answerPage.addLabelPair("ilansamount", 2, 0, 240, 180, 250, 20);
    answerNarrativeLabel = answerPage.addLabelPair("ilansnarrative", 2, 0, 80, 200, 410, 20);
    answerPeriodLabel = answerPage.addLabelPair("ilansperiod", 2, 0, 240, 220, 250, 20);

    answerStartDateLabel = answerPage.addLabelPair("ilansstartdate", 2, 0, 240, 240, 110, 20);
    // Unlabeled bold label right of the start date that shows the expiry date.
    answerExpiryDateLabel = answerPage.addAlignedLabel("ilansexpirydate", 2, 380, 240, 110, 20);
    answerExpiryDateLabel.setFont(new Font("", Font.BOLD, 11));


    answerFooterLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 300, 490, 70);

    // Repair is made visible only when dispatch reports a failure, and returns to the input page
    // with the entered values kept.
    repairButton = answerPage.addButton("repair", createSlotPositions(3)[2], 9999, 110, 20, this);
    answerPrintSaveButton = answerPage.addButton("printsave", createSlotPositions(3)[1], 9999, 110, 20, this);

    answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);
    answerPage.selectDefaultButton("ok");

    addPage(queryPage = new BasePage(), "Query");
    queryPage.setHelpTopic("StandingOrderEntry#bpQuery");

    queryAccountLabel = queryPage.addLabelPair("queryaccnum", 2, 0, 240, 40, 250, 20);
    queryGiroLabel = queryPage.addLabelPair("querygiro", 2, 0, 240, 70, 250, 20);

    queryBeneficiaryNameLabel = queryPage.addLabelPair("querybeneficiaryname", 2, 0, 240, 100, 250, 20);
    queryBeneficiaryAccountLabel = queryPage.addLabelPair("querybeneficiaryaccnum", 2, 0, 240, 130, 250, 20);

    queryAmountLabel = queryPage.addLabelPair("queryamount", 2, 0, 240, 220, 250, 20);
    queryNarrativeLabel = queryPage.addLabelPair("querynarrative", 2, 0, 240, 250, 250, 20);
    queryFrequencyLabel = queryPage.addLabelPair("queryfrecvency", 2, 0, 240, 280, 250, 20);

    queryStartDateLabel = queryPage.addLabelPair("querystartdate", 2, 0, 240, 310, 250, 20);
    queryExpiryDateLabel = queryPage.addAlignedLabel("queryexpirydate", 2, 380, 310, 250, 20);
    queryExpiryDateLabel.setFont(new Font("", Font.BOLD, 11));

    queryPage.addButton("ok", createSlotPositions(1)[0], 9999, 110, 20, this);
    queryPage.selectDefaultButton("ok");

    // mailPage - ilans
    addPage(mailPage = new BasePage(), "Mail");
    mailPage.setHelpTopic("StandingOrderEntry#bpMail");
    mailIconPanel = mailPage.addPipe(470, 40, 20, 20);
    mailErrorPanel = mailPage.addCross(470, 40, 20, 20);

    mailHeaderLabel = mailPage.addAlignedLabel("ilansheader", 0, 0, 20, 490, 20);

    mailTransRefLabel = mailPage.addLabelPair("ilanstransref", 2, 0, 240, 40, 250, 20);
    mailCustomerLabel = mailPage.addLabelPair("ilanscustomer", 2, 0, 240, 60, 250, 20);
    mailAccountNumberLabel = mailPage.addLabelPair("ilansaccnum", 2, 0, 240, 80, 250, 20);
    mailIncomeDateLabel = mailPage.addLabelPair("ilansincomedate", 2, 0, 240, 100, 250, 20);

    mailPartnerNameLabel = mailPage.addLabelPair("ilanspartnername", 2, 0, 240, 140, 250, 20);
    mailPartnerAccountLabel = mailPage.addLabelPair("ilanspartneraccountnumber", 2, 0, 240, 160, 250, 20);

    mailAmountLabel = mailPage.addLabelPair("ilansamount", 2, 0, 240, 180, 250, 20);
    mailNarrativeLabel = mailPage.addLabelPair("ilansnarrative", 2, 0, 80, 200, 410, 20);
    mailPeriodLabel = mailPage.addLabelPair("ilansperiod", 2, 0, 240, 220, 250, 20);

    mailStartDateLabel = mailPage.addLabelPair("ilansstartdate", 2, 0, 240, 240, 110, 20);
    mailExpiryDateLabel = mailPage.addAlignedLabel("ilansexpirydate", 2, 380, 240, 110, 20);
    mailExpiryDateLabel.setFont(new Font("", Font.BOLD, 11));


    mailFooterLabel = mailPage.addAlignedLabel("ilansfooter", 0, 0, 300, 490, 70);

    mailPrintSaveButton = mailPage.addButton("printsave", createSlotPositions(3)[2], 19998, 80, 20, this);
    deleteButton = mailPage.addButton("delete", createSlotPositions(3)[1], 19998, 80, 20, this);
    mailOkButton = mailPage.addButton("ok", createSlotPositions(3)[0], 19998, 80, 20, this);
    // Must come after dictionaryKeys is usable, since the combined keys are built from it.
    transferDictionaryKeys = TransferUrlUtil.addCustomerTypeKeysWithDefaults("ALLANDO", dictionaryKeys);
  }

  /**
   * When the flag is true and the beneficiary account is the user's own, a question dialog is
   * shown instead; its own-account answer calls back here with false so the check is not repeated.
   */
  private void sendRegularTransfer(boolean userCheckesOwnBenAccount)
  {
    if (userCheckesOwnBenAccount && isOwnBeneficiaryAccount())
    {
        checkOwnBeneficiaryAccount("ownBenAccountStatement");
        return;
    }
    
    // rendszeres atutalasok!
    SimpleNode request2 = new SimpleNode();
    // Branch, customerId and suffix of the selected source account identify the debit account.
    request2.set("branch", getSelectedAccount().getNode("account").getString("branch"));
    request2.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
    request2.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
    request2.set("beneficiaryName", partnerChoice.getText());
    String str = partnerAccountChoice.getText();
    // The partner account text is split on hyphens and the pieces numbered from 1; for example two
    // groups give beneficiaryGiro1 and beneficiaryGiro2 only, and the readers below treat a
    // missing third group as an empty string.
    StringTokenizer st = new StringTokenizer(str, "-");
    int j = 0;
    while (st.hasMoreTokens())
    {
      String temp = st.nextToken();
      if (temp.length() != 0)
        request2.set("beneficiaryGiro" + ++j, temp);
    }
    try
    {
      // The same parsed amount fills the first, regular and last amount. If parsing fails the
      // error is only logged and the request is still sent without amounts.
      request2.setDouble("firstAmount", numberFormat.parse(amountField.getValue()).doubleValue());
      request2.setDouble("regularAmount", numberFormat.parse(amountField.getValue()).doubleValue());
      request2.setDouble("lastAmount", numberFormat.parse(amountField.getValue()).doubleValue());
    }
    catch(Exception e) { Debug.log("amount parse: ", e); }
    request2.set("narrative", narrativeField.getValue());
    // The frequency code depends on both the displayed period and the first date.
    request2.set("frequencyCode", periodTool.getFrequencyCode(periodChoice.getDisplayedItem(), firstDateField.getValue()));
    try
    {
      // nextDate is set to the first date; a date parse failure is logged and the request still
      // goes out with whatever dates were set.
      request2.setDate("firstDate", dateFormat36.parseDate(firstDateField.getValue()));
      // lastDate is optional
      if (!lastDateField.getValue().equals("")) 
      {
          request2.setDate("lastDate", dateFormat36.parseDate(lastDateField.getValue()));
      }
      request2.setDate("nextDate", dateFormat36.parseDate(firstDateField.getValue()));
    }
    catch(Exception e) { Debug.log("date parse: ", e); }
    request2.setBoolean("suspend", false);
    request2.set("function", "A");

    SimpleNode transaction = new SimpleNode();
    // Reuses the id of a transaction created earlier in this session (for example after Back or
    // Repair); null on a fresh entry.
    transaction.set("transactionId", transactions3 == null ? null : transactions3[0].getString("transactionId"));
    transaction.set("transactionRequest", request2);
    // Source account name and giro travel as name/value pairs; showQueryData and showMailData read
    // them back by name.
    transaction.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", accountChoice.getText()));
    transaction.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", accountGiroLabel.getText()));
    context.requestNode.set("transactions", transaction);
    doRequest2("createRegularHUFTransfer");
  }

  /**
   * Input-page link buttons return early; Cancel on any page leaves the function; other names are
   * handled per page.
   */
  @Override
  public void onButtonPressed(BasePage page, String name)
  {
    Debug.log("button pressed: " + name);
    // The click is logged with the urlId from the dictionary; any exception is printed and the
    // page stays as it is.
    if (page == inputPage && "conditions".equals(name))
    {
        try
        {
            context.mainApplet.openBrowser(conditionsUrl);
            context.requestNode.set("urlId" , urlId);
            context.requestNode.set("functionId", functionId);
            doRequest2("logURLClick");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return;
    }
    if (page == inputPage && "opening_hours".equals(name))
    {
        try
        {
            context.mainApplet.openBrowser(openingHoursUrl);
            // Opening hours are logged under a fixed urlId rather than a dictionary value.
            context.requestNode.set("urlId", "BANK_OPENING_HOURS");
            context.requestNode.set("functionId", functionId);
            doRequest2("logURLClick");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return;
    }
    if (name.equals("cancel"))
      context.mainApplet.showBaseView();
    else if (page == inputPage)
    {
      if (name.equals("smallcalendarfirstdate"))
      {
        // Seeds the calendar from the field; an unparsable field is ignored and the calendar keeps
        // its own date.
        try { firstDateCalendar.setDateText(firstDateField.getValue()); } catch (Exception e) {}
        firstDateCalendar.setLocation(firstDateField.getLocation());
        firstDateCalendar.setVisible(true);
        firstDateCalendar.requestFocus();
      }
      if (name.equals("smallcalendarlastdate"))
      {
        try { lastDateCalendar.setDateText(lastDateField.getValue()); } catch (Exception e) {}
        lastDateCalendar.setLocation(lastDateField.getLocation());
        lastDateCalendar.setVisible(true);
        lastDateCalendar.requestFocus();
      }
      // Each check below returns early, so one Next press does at most one step: field error,
      // business-day request, confirmation dialog, last-date dialog, or send.
      if (name.equals("next"))
      {
        if (!page.validateFields()) return;
        // Cleared first so values from an earlier press never outlive a failed parse.
        firstDate = null;
        lastDate = null;
        minimumDate = null;
        todayDate = null;
        try
        {
          firstDate = dateFormat36.parseDate(firstDateField.getValue());
          if (!lastDateField.getValue().trim().equals(""))
              lastDate = dateFormat36.parseDate(lastDateField.getValue());
        }
        catch(Exception e) { Debug.log("date parse (rendszeres atutalas):", e); }
        minimumDate = context.endTime;
        todayDate = context.startTime;
        // The partner account number check runs before any date check.
        if (!isValidCardNumber(partnerAccountChoice.getText()))
        {
          partnerAccountChoice.setBackground((Color) resources.getObject("color.textfield.error"));
          partnerAccountChoice.repaint();
          showDialog("errcdv", new String[] {"ok"});
          return;
        }
        else
        if (firstDate.before(todayDate))
        {
          firstDateField.setBackground((Color) resources.getObject("color.textfield.error"));
          firstDateField.repaint();
          showDialog("errtexttoday(" + dateFormat36.formatDate(todayDate) + ")", new String[] {"ok"});
          return;
        }
        else
        if (lastDate != null && !firstDate.before(lastDate))
        {
          lastDateField.setBackground((Color) resources.getObject("color.textfield.error"));
          lastDateField.repaint();
          showDialog("errtextexpiry", new String[] {"ok"});
          return;
        }
        else
        if (businessDate == null || businessDate.before(firstDate) || businessDate.after(firstDate))
        {
          businessDate = firstDate;
          lastDateNeedsCheck = true;
          context.requestNode.setDate("date", firstDate);
          doRequest2("checkBusinessDate");
          return;
        }
        else if(!businessDateChecked
            || confirmedBusinessDate == null
            || !confirmedBusinessDate.equals(firstDate))
        {
          showConfirmDialogWithText("notbusinessdate", null, "notbusinessdate", new String[] { "yes", "no" });
          return;
        }
        else if (lastDate != null && lastDateNeedsCheck)
        {
          lastDateNeedsCheck = false;
          periodEndDate = periodTool.checkFrequencyDate(periodChoice.getDisplayedItem(), firstDateField.getValue(), lastDateField.getValue());
          if (periodEndDate != null)
          {
            String tmptxt = resources.getString("common.dialog.periodlastdatenewmod") + dateFormat36.formatDate(periodEndDate) + resources.getString("common.dialog.periodlastdateend");
            showConfirmDialogWithText("periodlastdate", "question", "periodlastdate(" + tmptxt + ")", new String[] { "yes", "no" });
            return;
          }
        }
        // with regular transfer
        sendRegularTransfer(true);
      }
    }
    else if (page == summaryPage)
    {
      // on summary page
      if (name.equals("sendtobank"))
      {
          SimpleNode request = new SimpleNode();
          request.set("transactionId", transactions3[0].getString("transactionId"));
          request.setBoolean("store", true);
          request.setBoolean("sign", signCheckbox.isState());
          request.setBoolean("unsign", false);
          request.setBoolean("book", bookCheckbox.isState());
          request.setBoolean("delete", false);
          context.requestNode.set("transactions", request);        
        doRequest2("dispatchTransactions");
      }
      else if (name.equals("back"))
      {
        // The save-partner checkbox was hidden after creation; it is shown again before returning
        // to the input page.
        savePartnerCheckbox.setVisible(true);
        showPage(0);
      }
    }
    else if (page == answerPage)
    {
      // on answer page
      if (name.equals("ok"))
        context.mainApplet.showBaseView();
      else if (name.equals("printsave"))
      {
          generatePrintDocument();
      }
      else if (name.equals("repair"))
      {
        savePartnerCheckbox.setVisible(true);
        showPage(0);
      }
    }
    else if (page == queryPage)
    {
      // on query page
      if (name.equals("ok"))
        context.mainApplet.showBaseView();
    }
    else if (page == mailPage)
    {
      if (name.equals("printsave"))
          generatePrintDocument();
      else
        if (name.equals("ok"))
          context.mainApplet.showBaseView();
    }
  }

  /**
   * Answers to the dialogs raised by Next and by the business-day and own-account checks; a No on
   * either date dialog leaves the user on the input page with nothing sent.
   */
  @Override
  public void onMessageBoxResult(String id, String name)
  {
    Debug.log("dialog button pressed : " + id);

    if (id.equals("notbusinessdate"))
    {
      if (name.equals("yes"))
      {
        // Continues exactly as Next would after a confirmed business day, including the one-time
        // last-date offer.
        if (lastDate != null && lastDateNeedsCheck)
        {
          lastDateNeedsCheck = false;
          periodEndDate = periodTool.checkFrequencyDate(periodChoice.getDisplayedItem(), firstDateField.getValue(), lastDateField.getValue());
          if (periodEndDate != null)
          {
            String tmptxt = resources.getString("common.dialog.periodlastdatenewmod") + dateFormat36.formatDate(periodEndDate) + resources.getString("common.dialog.periodlastdateend");
            showConfirmDialogWithText("periodlastdate", "question", "periodlastdate(" + tmptxt + ")", new String[] { "yes", "no" });
            return;
          }
        }
        // with regular transfer
        sendRegularTransfer(true);
      }
    }
    else if (id.equals("periodlastdate"))
    {
      if (name.equals("yes"))
      {
          // The proposed end date replaces the typed last date before the transfer is built from
          // the fields.
          lastDateField.setText(dateFormat36.formatDate(periodEndDate));
          // with regular transfer
          sendRegularTransfer(true);
      }
    }
    else if ("ownBenAccountStatement".equals(id))
    {
        if ("ownBenAccount".equals(name))
        {
            sendRegularTransfer(false);
        }
        else if ("notOwnBenAccount".equals(name))
        {
            checkNotOwnBeneficiaryAccount();
        }
    }
  }

  /**
   * Handles replies in a chain; each step often issues the next request, so the order of cases is
   * the order the function loads and submits.
   */
  @Override
  public void onRequestPerformed(String cmd) throws LeaveRequestPerformedException
  {
    if (cmd.equals("getDictionaryData"))
    {
      // Dictionary items are cached before the period choice is filled from them.
      context.getDictionaryCache().storeItems(context.response);
        String[] data = TransferUrlUtil.resolveCustomerTypeUrl(context, "ALLANDO");
        conditionsUrl = data[0];
        urlId = data[1];
        openingHoursUrl = TransferUrlUtil.getBankOpeningHours(context);        
      periodChoice.clear();
      // Period items come from columns 0 and 1 of the dictionary rows.
      fillChoice(dictionaryKeys[0], periodChoice, 0, 1);
      // State 1 shows a stored transaction on the query page, state 2 on the mail page; any other
      // state loads the input form data.
      if (state == 1)
        showQueryData();
      else if (state == 2)
        showMailData();
      else
      {
        // Asks for accounts that allow storing a transaction.
        context.requestNode.setBooleanPath("enabledActions.store", true);
        doRequest2("getFunctionAccounts");
      }
    }
    else if (cmd.equals("getFunctionAccounts"))
    {
      handleAccountsNode(context.response);
      fillAccountChoice(accountChoice, "store");
      // With no accounts a warning is shown and the function leaves; with exactly one it is
      // selected and the giro label and checkboxes are updated at once.
      if (accountChoice.getItemCount() == 0)
      {
          showDialog("warning", "norights", new String[] { "ok" });

          context.mainApplet.showBaseView();
      }
      else
      if (accountChoice.getItemCount() == 1)
      {
        accountChoice.selectByValue(accountChoice.getItemAt(0));
        onChoiceChanged(inputPage, accountChoice.getName());
      }
      doRequest2("getDefaultSignFlags");
    }
    else if (cmd.equals("getDefaultSignFlags"))
    {
      setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
      updateCheckboxes(signCheckbox, bookCheckbox);
      doRequest2("getPartnersAndAccounts");
    }
    else if (cmd.equals("getPartnersAndAccounts"))
    {
      // The typed partner and account text is kept before clearing so it can be reselected after a
      // partner was saved.
      String partnerName = partnerChoice.getText();
      String partnerAccountNumber = partnerAccountChoice.getText();
      partnerChoice.clear();
      partnerAccountChoice.clear();

      partners = context.response.getNodeArray("partners");
      partnerAccounts = context.response.getNodeArray("partnerAccounts");

      if (partners != null)
        for (int i = 0; i < partners.length; i++)
          partnerChoice.addItem(partners[i].getString("name"), partners[i].getString("partnerId"));

      // Selecting the partner first rebuilds the account list, so the account can then be selected
      // by its text.
      if (partnerSelectionPending && partners != null)
      {
          partnerChoice.selectItemByText(partnerName);
          onChoiceChanged(inputPage, partnerChoice.getName());
          partnerAccountChoice.selectItemByText(partnerAccountNumber);
          onChoiceChanged(inputPage, partnerAccountChoice.getName());
          partnerSelectionPending = false;
      }
      else if (state == 3)
        loadFormFromTransaction();
    }
    // logic specific to this function
    else if (cmd.equals("checkBusinessDate"))
    {
      try
      {
        Date tempDate = context.response.getDate("businessDate");
        // With weekendCheckOnly set the returned date is not compared, so any reply counts as a
        // business day.
        if(!context.weekendCheckOnly
            && (tempDate.before(firstDate)
                || tempDate.after(firstDate)))
        {
          showConfirmDialogWithText("notbusinessdate", null, "notbusinessdate", new String[] { "yes", "no" });
          return;
        }
        else
        {
          // Records the accepted date so a later Next with the same first date can send directly.
          businessDateChecked = true;
          confirmedBusinessDate = firstDate;
          if (lastDate != null && lastDateNeedsCheck)
          {
            lastDateNeedsCheck = false;
            periodEndDate = periodTool.checkFrequencyDate(periodChoice.getDisplayedItem(), firstDateField.getValue(), lastDateField.getValue());
            if (periodEndDate != null)
            {
              String tmptxt = resources.getString("common.dialog.periodlastdatenewmod") + dateFormat36.formatDate(periodEndDate) + resources.getString("common.dialog.periodlastdateend");
              showConfirmDialogWithText("periodlastdate", "question", "periodlastdate(" + tmptxt + ")", new String[] { "yes", "no" });
              return;
            }
          }
          // with regular transfer
          sendRegularTransfer(true);
        }
      }
      catch(Exception e) { Debug.log("date parse (rendszeres atutalas): ", e); }
    }
    else
    if (cmd.equals("createRegularHUFTransfer"))
    {
      // The new transaction id and status are stored before the failure check so status queries
      // see them even on failure.
      transactions3 = context.response.getNodeArray("transactions");
      setSelectedTransactionId(transactions3[0].getString("transactionId"));
      transactionStatus = transactions3[0].getString("status");

      if (checkActionFailed())
        return;
      else
      if (savePartnerCheckbox.isState())
      {
        SimpleNode partner = new SimpleNode();
        SimpleNode partnerAccount = new SimpleNode();
        partner.set("partnerId", partnerChoice.getDisplayedItem());
        partner.set("name", partnerChoice.getText());

        partnerAccount.set("partnerAccountId", partnerAccountChoice.getDisplayedItem());
        partnerAccount.set("partnerId", partnerChoice.getDisplayedItem());
        String str = partnerAccountChoice.getText();
        StringTokenizer st = new StringTokenizer(str, "-");
        int k = 0;
        while (st.hasMoreTokens())
        {
          String temp = st.nextToken();
          if (temp.length() != 0)
            partnerAccount.set("part" + ++k, temp);
        }
        partnerAccount.set("narrative", narrativeField.getValue());

        context.requestNode.set("partner", partner);
        context.requestNode.set("partnerAccount", partnerAccount);
        partnerSelectionPending = true;
        doRequest2("getPartnersAndAccounts");
      }
      // The summary page is shown straight away, without waiting for the partner refetch reply.
      savePartnerCheckbox.setVisible(false);
      showPage(1);
    }
    else
    if (cmd.equals("dispatchTransactions"))
    {
      transactionStatus = context.response.getNode("transactions", 0).getString("status");
      setSelectedTransactionId(context.response.getNode("transactions", 0).getString("transactionId"));
      // On failure the answer page is not filled or shown.
      if (checkActionFailedWithError())
        return;

      String answerHeader = resources.getString("StandingOrderEntry.lb.ilansheader");
      String failureCode = context.response.getNodeArray("transactions")[0].getString("actionFailed");

      answerFooterLabel.setText("");
      // A failure code lists the error codes after the header joined by commas, for example codes
      // E1 and E2 give E1, E2; with none an unknown-error text is added.
      if (failureCode != null && !failureCode.equals(""))
      {
          answerHeader += resources.getString("StandingOrderEntry.lb.ilansheaderfailure");
          String[] errorCodes = context.response.getNodeArray("transactions")[0].getStringArray("errorCodes");
          if (errorCodes != null && errorCodes.length > 0)
              for (int m = 0; m < errorCodes.length; m++)
                  answerHeader += (m == 0 ? "" : ", ") + errorCodes[m];
          else
              answerHeader += resources.getString("StandingOrderEntry.lb.ilansheaderunknownerror");
          
          answerIconPanel.setVisible(false);
          answerErrorPanel.setVisible(true);
          repairButton.setVisible(true);
      }
      else
      {
          // Header suffix depends on the checkbox and status: book with KT, sign with RA or KH,
          // store with RT; any other status clears the header and hides both icons.
          if (bookCheckbox.isState() && transactionStatus.equals("KT"))
          {
            answerHeader += resources.getString("StandingOrderEntry.lb.ilansheaderbook");
            answerFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));
          }
          else if (signCheckbox.isState() && (transactionStatus.equals("RA") || transactionStatus.equals("KH")))
          {
            answerHeader += resources.getString("StandingOrderEntry.lb.ilansheadersign");
          }
          else if(transactionStatus.equals("RT"))
          {
            answerHeader += resources.getString("StandingOrderEntry.lb.ilansheaderstore");
          }
          else
          {
            answerHeader = "";
            answerIconPanel.setVisible(false);
            answerErrorPanel.setVisible(false);
          }
          repairButton.setVisible(false);
      }

      // The print button shows only when hasBookedOrFailed finds a matching transaction in the
      // reply.
      SimpleNode transactionNodes[] = context.response.getNodeArray("transactions");
      answerPrintSaveButton.setVisible(hasBookedOrFailed(transactionNodes));

      answerHeaderLabel.setText(answerHeader);

      // Most answer labels are copied from the input form, not from the reply.
      answerCustomerLabel.setText(context.customerId);
      answerAccountNumberLabel.setText(accountChoice.getText());
      answerIncomeDateLabel.setText(getTransactionTimestamp(context.response));

      answerTransRefLabel.setText(getTransactionBackendId(context.response));

      answerPartnerNameLabel.setText(partnerChoice.getText());
      answerPartnerAccountLabel.setText(partnerAccountChoice.getText());

      answerAmountLabel.setText(amountField.getValue());
      answerStartDateLabel.setText(firstDateField.getValue());
      answerPeriodLabel.setText(periodChoice.getText());
      answerExpiryDateLabel.setText(lastDateField.getValue());
      
      answerNarrativeLabel.setText(narrativeField.getValue());
      showPage(2);
    }
    else
      if (cmd.equals("generatePrintDocument"))
      {
          printDocument();
      }
  }

  /**
   * Leaving the first date or its calendar recomputes the period text; leaving the last date
   * re-arms the last-date check.
   */
  public void focusLost(FocusEvent e)
  {
    if (e.getSource() == firstDateField || e.getSource() == firstDateCalendar)
    {
        periodExtLabel.setText(periodTool.getText(periodChoice.getDisplayedItem(), firstDateField.getValue()));
    }
    else
    if (e.getSource() == lastDateField)
    {
        lastDateNeedsCheck = true;
    }
  }
  public void focusGained(FocusEvent e) {}

  /**
   * Only input-page checkbox changes are passed on to the shared sign/book handler.
   */
  @Override
  public void onCheckboxChanged(BasePage page, String name)
  {
    if (page.equals(inputPage))
      onCheckboxChanged(signCheckbox, bookCheckbox, name);
  }

  /**
   * Also called directly after programmatic selections, so picking an account or partner cascades
   * the same way as a user choice.
   */
  @Override
  public void onChoiceChanged(BasePage page, String name)
  {
    Debug.log("choice modified: " + name);
    if (page == inputPage)
    {
      // input oldal esemenyei...
      if (name.equals("accnum"))
      {
        // Selecting the account refreshes its giro label and the sign/book checkboxes for that
        // account.
        selectAccount(accountChoice.getDisplayedItem());
        String str = formatGiroNumber(getSelectedAccount().getNode("account"));
        accountGiroLabel.setText(str);
        updateCheckboxes(signCheckbox, bookCheckbox);
      }
      else
      if (name.equals("partnername"))
      {
        // The account list is rebuilt for the chosen partner id; when exactly one account matches
        // it is selected, which fills the narrative through the account branch.
        partnerAccountChoice.clear();

        String partnerId = partnerChoice.getSelectedValue();
        String partnerAccountId = null;

        if (partnerId != null && partners != null && partnerChoice.getItemCount() > 0 && partnerAccounts != null)
        {
          for (int i = 0; i < partnerAccounts.length; i++)
            if (partnerAccounts[i].getString("partnerId") != null && partnerId.equals(partnerAccounts[i].getString("partnerId")))
            {
              partnerAccountId = partnerAccounts[i].getString("partnerAccountId");
              partnerAccountChoice.addItem(formatGiroNumber(partnerAccounts[i].getString("part1"), partnerAccounts[i].getString("part2"), partnerAccounts[i].getString("part3")), partnerAccountId);
            }
          if (partnerAccountChoice.getItemCount() == 1)
          {
            partnerAccountChoice.selectByValue(partnerAccountId);
            onChoiceChanged(inputPage, partnerAccountChoice.getName());
          }
        }
      }
      else
      if (name.equals("partneraccountnumber"))
      {
        String partnerId = partnerChoice.getDisplayedItem();
        String partnerAccountId = partnerAccountChoice.getSelectedValue();

        // Finds the account that matches both the partner and the chosen account id; the first
        // match wins and ends the method.
        if ((partnerAccountId != null) && (partnerId != null) && (partnerAccounts != null))
          for (int i = 0; i < partnerAccounts.length; i++)
            if (partnerId.equals(partnerAccounts[i].getString("partnerId")) && partnerAccountId.equals(partnerAccounts[i].getString("partnerAccountId")))
            {
              selectedPartnerAccount = partnerAccounts[i];
              boolean ig1Incompatible = partnerAccounts[i].getBoolean("ig1Incompatible");
              // An incompatible account disables saving, and the checkbox is always unticked here.
              savePartnerCheckbox.setEnabled(!ig1Incompatible);
              savePartnerCheckbox.setState(false);
              String narrative = partnerAccounts[i].getString("narrative");
              // the narrative field accepts at most 52 characters
              if (ig1Incompatible && narrative != null && narrative.length() > 52)
              {
                  narrative = narrative.substring(0, 52);
              }
              narrativeField.setText(narrative);
              // The warning appears only while the input page is active.
              if (ig1Incompatible && getActivePage() == inputPage)
              {
                  showDialog("warning", "warnIg1IncompatibleParnterData",
                      new String[] { "ok" });
              }
              return;
            }
      }
      else
      if (name.equals("period"))
      {
        // The period text depends on the chosen period and the first date; a new period re-arms
        // the last-date check.
        periodExtLabel.setText(periodTool.getText(periodChoice.getDisplayedItem(), firstDateField.getValue()));
        lastDateNeedsCheck = true;
      }
    }
  }

  /**
   * Resets every per-transaction field but no widget; each entry point calls it before loading
   * anything.
   */
  private void clearState()
  {
    partners = null;
    partnerAccounts = null;
    selectedPartnerAccount = null;    
    transactionNode = null;
    transactions3 = null;
    transactionStatus = null;
    partnerSelectionPending = false;
    lastDateNeedsCheck = true;
    businessDateChecked = false;    
    businessDate = null;
    confirmedBusinessDate = null;    
    firstDate = null;
    lastDate = null;
    minimumDate = null;
    todayDate = null;
    periodEndDate = null;
    
  }
  
  /**
   * Prepares a fresh entry: clears state and pages, sets the first date to the start time, empties
   * the last date, disables sign and book, then requests dictionary keys whose reply starts the
   * loading chain.
   */
  @Override
  public void resetFonts()
  {
    clearState();
    inputPage.resetAll();
    periodExtLabel.setText("");
    answerPage.resetAll();
    partners = null;
    accountGiroLabel.setText("");
    accountChoice.selectItemByText("");
    savePartnerCheckbox.setState(true);
    partnerAccountChoice.setEnabled(true);
    firstDateField.setText(dateFormat36.formatDate(context.startTime));
    lastDateField.setText("");
    signCheckbox.setEnabled(false);
    signCheckbox.setState(false);
    bookCheckbox.setEnabled(false);
    bookCheckbox.setState(false);
    answerIconPanel.setVisible(true);
    answerErrorPanel.setVisible(false);
    answerFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));
    mailFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));
    // The base reset runs after the widgets here have been set.
    super.resetFonts();

    savePartnerCheckbox.setVisible(true);
    savePartnerCheckbox.setEnabled(true);
    // The input page is shown before the data arrives, so the choices stay empty until the replies
    // fill them.
    showPage(0);
    context.getDictionaryCache().requestKeys(this, transferDictionaryKeys);
  }

  /**
   * Stores the transaction to show and rewires delete: removing both this and the given listener
   * first keeps a repeated call with the same listener from adding it twice.
   */
  public void showResult(SimpleNode transactionNode, ActionListener listener)
  {
     clearState();
     answerIconPanel.setVisible(true);
     answerErrorPanel.setVisible(false);
     mailFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));
     this.transactionNode = transactionNode;

     deleteButton.removeActionListener(this);
     deleteButton.removeActionListener(listener);
     deleteButton.addActionListener(listener);

     // load dictionary data and select appropriate page
     context.getDictionaryCache().requestKeys(this, transferDictionaryKeys);
  }

  /**
   * Fills the mail page from the stored node; without a request or mail items it returns silently
   * and no page is shown.
   */
  private void showMailData()
  {
    SimpleNode request2 = transactionNode.getNodePath("request");
    if ((request2 == null) ||
      (transactionNode.getNodePathArray("transactionMailDataItems") == null) ||
      (transactionNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems") == null))
      return;

    SimpleNode transactionMailItem = transactionNode.getNodePath("transactionMailDataItems.transactionMailDataItems");
    SimpleNode additionalParameters[] = transactionMailItem.getNodeArray("additionalParameters");
    String answerHeader = resources.getString("StandingOrderEntry.lb.ilansheader");
    String errorText = "";
    String failureCode = transactionMailItem.getString("actionFailed");
    // On failure the error codes, joined by commas, end up in the footer; the header only gets the
    // failure text.
    if (failureCode != null && !failureCode.equals(""))
    {
        answerHeader += resources.getString("StandingOrderEntry.lb.ilansheaderfailure");
        String[] errorCodes = transactionMailItem.getStringArray("errorCodes");
        if (errorCodes != null && errorCodes.length > 0)
            for (int m = 0; m < errorCodes.length; m++)
                errorText += (m == 0 ? "" : ", ") + errorCodes[m];
        else
          errorText = resources.getString("StandingOrderEntry.lb.ilansheaderunknownerror");                                  
        mailIconPanel.setVisible(false);
        mailErrorPanel.setVisible(true);
        mailFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));
        mailFooterLabel.setText(errorText);
    }
    else
    {
        // Without a failure code the booked header is always used, whatever the status.
        answerHeader += resources.getString("StandingOrderEntry.lb.ilansheaderbook");
        mailIconPanel.setVisible(true);
        mailErrorPanel.setVisible(false);
    }

    mailHeaderLabel.setText(answerHeader);
    mailCustomerLabel.setText(context.customerId);
    mailAccountNumberLabel.setText(getNodeValueByName(additionalParameters, "FROM_ACCOUNT_NAME"));
    mailTransRefLabel.setText(getBackendId(transactionNode.getNodePath("response")));
    mailIncomeDateLabel.setText(getBackendTimestamp(transactionNode.getNodePath("response")));
    mailPartnerNameLabel.setText(request2.getString("beneficiaryName"));
    // A missing third giro group is shown as an empty group.
    mailPartnerAccountLabel.setText(formatGiroNumber(
      request2.getString("beneficiaryGiro1"),
      request2.getString("beneficiaryGiro2"),
      request2.getString("beneficiaryGiro3") == null ? "" : request2.getString("beneficiaryGiro3")));
    mailAmountLabel.setText(numberFormat.format(new Double(request2.getDouble("firstAmount"))));
    mailNarrativeLabel.setText(request2.getString("narrative"));
    // Maps the stored frequency code to its group id and shows column 1 of the matching dictionary
    // row.
    mailPeriodLabel.setText(findDictionaryRow(dictionaryKeys[0], periodTool.getFrequencyGroupId(request2.getString("frequencyCode")), 0)[1]);
    try
    {
      mailStartDateLabel.setText(dateFormat36.formatDate(request2.getDate("firstDate")));
      // The last date is checked as a string first, so an empty value blanks the label instead of
      // parsing.
      if (request2.getString("lastDate") != null && !request2.getString("lastDate").equals(""))
        mailExpiryDateLabel.setText(dateFormat36.formatDate(request2.getDate("lastDate")));
      else
        mailExpiryDateLabel.setText("");
    }
    catch(Exception e) { Debug.log("date parse: ", e); }
    showPage(4);
  }
  
  /**
   * Stores the given transactions and reloads the dictionary; the reply then picks the page from
   * the state.
   */
  @Override
  public void handleResponse(SimpleNode response, String id)
  {
     clearState();
    transactions3 = response.getNodeArray("transactions");
    // load dictionary data and select appropriate page
    context.getDictionaryCache().requestKeys(this, transferDictionaryKeys);
  }

  /**
   * Fills the read-only query page from transactions3[0] and its source account parameters.
   */
  private void showQueryData()
  {
    SimpleNode request2 = transactions3[0].getNode("transactionRequest");
    SimpleNode additionalParameters[] = transactions3[0].getNodeArray("additionalParameters");
    queryAccountLabel.setText(getNodeValueByName(additionalParameters, "FROM_ACCOUNT_NAME"));
    queryGiroLabel.setText(getNodeValueByName(additionalParameters, "FROM_ACCOUNT_GIRO"));

    queryBeneficiaryNameLabel.setText(request2.getString("beneficiaryName"));
    queryBeneficiaryAccountLabel.setText(formatGiroNumber(request2.getString("beneficiaryGiro1"), request2.getString("beneficiaryGiro2"), request2.getString("beneficiaryGiro3") == null ? "" : request2.getString("beneficiaryGiro3")));

    queryAmountLabel.setText(numberFormat.format(new Double(request2.getDouble("firstAmount"))));
    queryNarrativeLabel.setText(request2.getString("narrative"));
    queryFrequencyLabel.setText(findDictionaryRow(dictionaryKeys[0], periodTool.getFrequencyGroupId(request2.getString("frequencyCode")), 0)[1]);
    try
    {
      queryStartDateLabel.setText(dateFormat36.formatDate(request2.getDate("firstDate")));
      if (request2.getString("lastDate") != null && !request2.getString("lastDate").equals(""))
        queryExpiryDateLabel.setText(dateFormat36.formatDate(request2.getDate("lastDate")));
      else
        queryExpiryDateLabel.setText("");
    }
    catch(Exception e) { Debug.log("date parse: ", e); }
    showPage(3);
  }

  /**
   * Resets the form and disables saving, then keeps the returned transactions so the form can be
   * reloaded from them after the dictionary reply.
   */
  @Override
  public void handleErrorResponse(SimpleNode response, String id)
  {
     clearState();
    inputPage.resetAll();
    answerPage.resetAll();
    savePartnerCheckbox.setState(false);
    savePartnerCheckbox.setEnabled(false);

    signCheckbox.setEnabled(false);
    signCheckbox.setState(false);
    bookCheckbox.setEnabled(false);
    bookCheckbox.setState(false);

    answerIconPanel.setVisible(true);
    answerErrorPanel.setVisible(false);
    answerFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));

    transactions3 = response.getNodeArray("transactions");
    // load dictionary data and select appropriate page
    context.getDictionaryCache().requestKeys(this, transferDictionaryKeys);
  }

  /**
   * Fills the input form from transactions3[0]; each selection is followed by onChoiceChanged so
   * dependent lists and labels update in order: account, partner, partner account, period.
   */
  private void loadFormFromTransaction()
  {
    SimpleNode request2 = transactions3[0].getNode("transactionRequest");
    
    
    accountChoice.setEnabled(true);
    // The account value is branch, customerId and suffix joined without separators.
    accountChoice.selectByValue(request2.getString("branch") + request2.getString("customerId") + request2.getString("suffix"));
    onChoiceChanged(inputPage, accountChoice.getName());

    partnerChoice.selectItemByText(request2.getString("beneficiaryName"));
    onChoiceChanged(inputPage, partnerChoice.getName());
    partnerAccountChoice.selectItemByText(formatGiroNumber(request2.getString("beneficiaryGiro1"), request2.getString("beneficiaryGiro2"), request2.getString("beneficiaryGiro3") == null ? "" : request2.getString("beneficiaryGiro3")));
    onChoiceChanged(inputPage, partnerAccountChoice.getName());

    amountField.setText(numberFormat.format(new Double(request2.getDouble("firstAmount"))));
    narrativeField.setText(request2.getString("narrative"));
    // The period is selected by the group id derived from the stored frequency code.
    periodChoice.selectByValue(periodTool.getFrequencyGroupId(request2.getString("frequencyCode")));
    onChoiceChanged(inputPage, periodChoice.getName());
    try
    { 
      firstDateField.setText(dateFormat36.formatDate(request2.getDate("firstDate")));
      if (request2.getString("lastDate") != null && !request2.getString("lastDate").equals(""))
          lastDateField.setText(dateFormat36.formatDate(request2.getDate("lastDate")));
      else
          lastDateField.setText("");
         
    }
    catch(Exception e) { Debug.log("date parse: ", e); }
    // Saving the partner is switched off when editing an existing transaction.
    savePartnerCheckbox.setState(false);
    savePartnerCheckbox.setEnabled(false);

    answerIconPanel.setVisible(true);
    answerErrorPanel.setVisible(false);
    answerFooterLabel.setText(resources.getString("StandingOrderEntry.lb.ilansfooter"));

    savePartnerCheckbox.setVisible(true);
    showPage(0);
  }


    /**
     * Matches any status that is a substring of KE, so KE, K, E and the empty string all return
     * true.
     */
    @Override
    public boolean hasKeStatus()
    {
        return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
    }


    /**
     * Same substring test against RE; a null status returns false.
     */
    @Override
    public boolean hasReStatus()
    {
        return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
    }

}
