/*
 * Runs a five-page applet function that lists the standing orders of a selected account and lets
 * the user modify, delete or view one, then shows the bank's answer. resetFonts, showResult,
 * handleResponse and handleErrorResponse each end by asking the dictionary cache for keys. The
 * getDictionaryData branch of onRequestPerformed stores that reply and then branches on state: it
 * fills the answer page, reloads a transaction into the form, or starts the chain
 * getFunctionAccounts, getDefaultSignFlags, getPartnersAndAccounts that ends in the order list.
 * Button, choice, checkbox, focus and dialog callbacks copy values between the pages' widgets and
 * build request nodes, and each server reply returns through onRequestPerformed to chain the next
 * request or page. Fields such as checkedSendDate, periodLastDateAsked and businessDateAccepted
 * carry the Modify validation across these round trips.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.PeriodTool;
import ebank.tools.SimpleNodeUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class StandingOrderManagement extends BaseTransactionFunction implements FocusListener {

  private ILabel answerTransRefLabel;
  /**
   * Text of the first/next date field as loaded into the Modify page. While the change-period box
   * is unchecked on an order that has already started, the period description is computed from
   * this snapshot rather than from the edited field.
   */
  private String originalFirstDate;
  /**
   * Frequency code of the order being modified. It is sent back unchanged unless the period is
   * editable, and its group id is the value the period choice is reset and locked to.
   */
  private String frequencyCode;
  /**
   * True when the order's firstDate lies after context.startTime. In that case the first date and
   * the period are editable directly and the change-period box is disabled.
   */
  private boolean firstDateInFuture;
  private ICheckbox deleteBookCheckbox;
  private ICheckbox deleteSignCheckbox;
  private ICheckbox modifyBookCheckbox;
  private ICheckbox modifySignCheckbox;
  private IBitmapButton answerPrintButton;
  private ILabel summaryStatusLabel;
  private ILabel summaryStatusValue;
  private ILabel summaryHangDateLabel;
  private ILabel summaryHangDateValue;
  private ILabel summaryExpiryLabel;
  private ILabel summaryExpiryValue;
  private ILabel summaryNextDateValue;
  private ILabel summaryNextDateLabel;
  private ITextField deleteHangDateField;
  private ILabel deleteStatusLabel;
  private ILabel deleteStatusValue;
  private ILabel deleteHangDateLabel;
  private ILabel deleteHangDateValue;
  private ILabel deleteExpiryValue;
  private ILabel deleteNextDateLabel;
  private ILabel deleteNextDateValue;
  private ILabel answerFooterLabel;
  private ILabel answerNextDateLabel;
  private ILabel answerNextDateValue;
  private ILabel answerHangDateLabel;
  private ILabel answerHangDateValue;
  private ILabel answerDateStartLabel;
  private ILabel answerDateStartValue;
  private ILabel answerHeaderLabel;

  /**
   * Set only by a yes answer to the notbusinessdate dialog and cleared whenever a new send date
   * goes to checkBusinessDate, so an approval covers just checkedSendDate.
   */
  private boolean businessDateAccepted;
  /**
   * Date suggested by periodTool.checkFrequencyDate for the last execution. It is copied into the
   * last date field only if the user confirms the periodlastdate dialog.
   */
  private Date periodLastDate;
  /**
   * Page to open after a yes to the errfedezetlentr dialog; the modify branch sets it to 1, the
   * Modify page.
   */
  private int pendingPageIndex;
  private IBitmapButton answerDeleteButton;
  private IBitmapButton summaryDeleteButton;
  private IBitmapButton summaryOkButton;
  private IBitmapButton summaryBackButton;
  private IBitmapButton summaryCancelButton;
  private IBitmapButton summarySendButton;
  private ICheckbox summaryBookCheckbox;
  private ICheckbox summarySignCheckbox;
  private ICheckbox summaryChangePeriodCheckbox;
  private ILabel summaryPeriodExtLabel;
  private ILabel summaryLastDateValue;
  private ILabel summaryFirstDateValue;
  private ILabel summaryDateNextLabel;
  private ILabel summaryDateStartLabel;
  private ILabel summaryNarrativeLabel;
  private ILabel summaryPeriodLabel;
  private ILabel summaryAmountLabel;
  private ILabel summaryPartnerAccountLabel;
  private ILabel summaryPartnerNameLabel;
  private ILabel summaryAccountGiroLabel;
  private ILabel summaryAccountLabel;
  private BasePage summaryPage;
  /**
   * Latest getPartnersAndAccounts reply. Its partners array fills the partner name choice, and its
   * partnerAccounts array is filtered by partnerId to fill the account choice.
   */
  private SimpleNode partnerInfoNode;
  BasePage inputPage;
  BasePage modifyPage;
  BasePage deletePage;
  BasePage answerPage;
  ILabel inputAccountGiroLabel;
  ILabel deletePartnerNameLabel;
  ILabel deleteAmountLabel;
  ILabel deleteNarrativeLabel;
  ILabel deletePeriodLabel;
  ILabel answerCustomerLabel;
  ILabel answerAccountLabel;
  ILabel answerIncomeDateLabel;
  ILabel answerPartnerNameLabel;
  ILabel answerPartnerAccountLabel;
  ILabel answerAmountLabel;
  ILabel answerPeriodLabel;
  ILabel answerNarrativeLabel;
  ILabel modifyAccountLabel;
  ILabel modifyAccountGiroLabel;
  ILabel deleteAccountLabel;
  ILabel deleteAccountGiroLabel;
  ILabel deletePartnerAccountLabel;
  ILabel deleteExpiryLabel;
  ILabel modifyPeriodExtLabel;
  ILabel modifyDateStartLabel;
  ILabel modifyDateNextLabel;
  IChoice inputAccountChoice;
  IChoice modifyPeriodChoice;
  IChoice modifyPartnerNameChoice;
  IChoice modifyPartnerAccountChoice;
  ITextField modifyAmountField;
  ITextField modifyFirstDateField;
  ITextField modifyLastDateField;
  ITextField modifyNarrativeField;
  ITextField deleteNextDateField;
  ICheckbox modifySavePartnerCheckbox;
  ICheckbox modifyChangePeriodCheckbox;
  ITable transfersTable;
  InternetBankCalendar modifyFirstDateCalendar;
  InternetBankCalendar modifyLastDateCalendar;
  InternetBankCalendar deleteHangDateCalendar;
  InternetBankCalendar deleteNextDateCalendar;
  ImgPanel answerSuccessPanel;
  ImgPanel answerFailurePanel;
  IBitmapButton inputAwayButton;
  IBitmapButton inputModifyButton;
  IBitmapButton inputDeleteButton;
  IBitmapButton inputDetailsButton;
  IBitmapButton inputPrintSaveButton;
  IBitmapButton inputCancelButton;
  IBitmapButton deleteDeleteButton;
  /**
   * One-letter operation code. M and D are set when a create request is sent, and S, A or the
   * function value are derived from replies and stored transactions. It picks resource keys, the
   * date rows on the answer page and the page Back returns to.
   */
  String transactionType = "";
  String pendingDialogKey = "";
  private IDateFormat dateFormat;
  private DecimalFormat amountFormat;
  /**
   * Orders from the last getStandingOrders reply. Table rows are built from it, and
   * findStandingOrder searches it by uniqueReference.
   */
  private SimpleNode[] standingOrderNodes = null;
  /**
   * Transaction handed in by showResult, handleResponse or handleErrorResponse. When state is not
   * 0, the modify and delete sends read the order from its transactionRequest node instead of from
   * the table.
   */
  private SimpleNode transactionNode = null;
  private SimpleNode[] pendingNodes = null;
  /**
   * Status of the latest create or dispatch reply; hasKeStatus and hasReStatus test it.
   */
  private String transactionStatus = null;
  /**
   * Set after a partner save request so the next getPartnersAndAccounts reply restores the partner
   * selections and shows the summary page instead of continuing the load chain.
   */
  boolean reselectPartner = false;
  /**
   * True once the period-last-date question has run for the current dates. It is cleared on each
   * new modify and kept by focusLost and the period choice only while the dates and period stay
   * unchanged.
   */
  boolean periodLastDateAsked = false;
  /**
   * First date last sent to checkBusinessDate. A send whose parsed first date differs from it
   * starts a new check first.
   */
  Date checkedSendDate;
  PeriodTool periodTool;
  /**
   * True when the checkBusinessDate reply returned checkedSendDate itself as the business date.
   */
  boolean sendDateIsBusinessDay = false;
  final int MODE_DEFAULT = 0;
  final int MODE_ALTERNATE = 1;
  /**
   * Set to 1 before checkBusinessDate so its reply calls the Modify send handler again.
   */
  int checkDateAction = -1;
  /**
   * Index 0 is the common key. Index 1 is the frequency dictionary, whose rows fill the period
   * choice and supply the frequency text shown in the table.
   */
  private static DictionaryKey[] dictionaryKeys = {DictionaryKey.COMMON, new DictionaryKey("getDictionaryEntrys", new String[] { "GYAKORISAG" })};

  /**
   * Full key list passed to the dictionary cache, built once in init from dictionaryKeys plus
   * customer-type keys for the conditions link.
   */
  private DictionaryKey[] dictionaryLookupKeys = null;

  /**
   * Link targets resolved after each dictionary reply; the id is sent with the conditions click
   * log request.
   */
  private String conditionsUrlId;
  private String conditionsUrl;
  private String openingHoursUrl;

  // a változás előtt
  String firstDateBeforeFocus = null;
  /**
   * Values of the first and last date fields when they gained focus. focusLost compares the
   * current text against them to decide whether periodLastDateAsked survives.
   */
  String lastDateBeforeFocus = null;

  /**
   * Builds the pages in the order Input, Modify, SummaryMod, Delete, Answer, and the showPage
   * indices 0 to 4 used in this class follow that order. Widgets kept in fields are reconfigured
   * later, so layouts that are shared are decided by visibility at run time. Three of the four
   * calendars start hidden and open from their small-calendar buttons.
   */
  @Override
  public void init() {
    // Every date and amount shown or parsed in this class goes through these two formats.
    this.dateFormat = (IDateFormat) this.resources.getObject("format.date");
    this.amountFormat = (DecimalFormat) this.resources.getObject("format.hufamount");
    this.periodTool = new PeriodTool(this.resources, this.context.countryCode);
    addPage(this.inputPage = new BasePage(), "Input");
    this.inputPage.setHelpTopic("StandingOrderManagement#bpInput");
    this.inputAccountChoice = this.inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] { null, null, null, "accounts.formated", "accounts.accountNumber" });
    this.inputAccountGiroLabel = this.inputPage.addLabelPair("accnumgiro", 6, 0, 240, 70, 250, 20);
    this.inputAwayButton = this.inputPage.addButton("away", 205, 101, 110, 20, this);
    String[] headers = { "linenumber", "beneficiaryname", "beneficiaryaccnum", "regularamount", "nextdate", "status", "frecvency", "narrative" };
    // Column 0 holds the uniqueReference at width 0. Selection handlers read it back with
    // getFirstSelectedValues()[0] to look up the full order.
    int[] widths = { 0, 335, 160, 104, 90, 100, 100, 280 };
    int[] aligns = { 1, 1, 1, 2, 1, 1, 1, 1 };
    this.transfersTable = this.inputPage.addTable("transfers", headers, widths, aligns, null, null, 0, 125, 510, 195, this, null, null);
    this.inputPage.addButtonWithStyle("conditions", 120, 310, 200, 20, this, 10);
    this.inputPage.addButtonWithStyle("opening_hours", 320, 310, 200, 20, this, 10);
    this.inputModifyButton = this.inputPage.addButton("modify", createSlotPositions(5)[4], 9999, 110, 20, this);
    this.inputDeleteButton = this.inputPage.addButton("delete", createSlotPositions(5)[3], 9999, 110, 20, this);
    this.inputDetailsButton = this.inputPage.addButton("details", createSlotPositions(5)[2], 9999, 110, 20, this);
    this.inputPrintSaveButton = this.inputPage.addButton("printsave", createSlotPositions(5)[1], 9999, 110, 20, this);
    this.inputCancelButton = this.inputPage.addButton("cancel", createSlotPositions(5)[0], 9999, 110, 20, this);

    addPage(this.modifyPage = new BasePage(), "Modify");
    this.modifyPage.setHelpTopic("StandingOrderManagement#bpModify");
    this.modifyPage.locked = true;
    this.modifyAccountLabel = this.modifyPage.addLabelPair("accnum", 0, 0, 240, 25, 250, 20);
    this.modifyAccountGiroLabel = this.modifyPage.addLabelPair("accnumgiromod", 6, 0, 240, 55, 250, 20);
    this.modifyPartnerNameChoice = this.modifyPage.addLabeledChoice("partnername", 512, 0, 0, 240, 85, 250, 20, null, null);
    this.modifyPartnerNameChoice.getTextField().setMask("0..32X");
    this.modifyPartnerAccountChoice = this.modifyPage.addLabeledChoice("partneraccountnumber", 518, 0, 0, 240, 115, 250, 20, null, null);
    // A 16-character account text is accepted; the send handler and the partner save split it into
    // two 8-character groups.
    this.modifyPartnerAccountChoice.getTextField().addAllowedLength(16);
    this.modifyAmountField = this.modifyPage.addLabeledTextField(50, "regularamount", 525, 0, 0, 240, 175, 250, 20, null, null, null);
    this.modifyNarrativeField = this.modifyPage.addLabeledTextField(50, "narrative", 514, 0, 0, 240, 205, 250, 20, null, null, null);
    this.modifyNarrativeField.setMask("0..52X");
    // The help icon is placed at the right edge of the narrative field, at the same height.
    Rectangle bounds = this.modifyNarrativeField.getBounds();
    this.modifyPage.addHelp(bounds.x + bounds.width, bounds.y, 18, 18, this.resources.getString("tooltip.transfer.kozlemeny"));
    this.modifyPeriodChoice = this.modifyPage.addLabeledChoice("period", 1536, 0, 0, 240, 235, 250, 20, null, null);
    this.modifyDateStartLabel = this.modifyPage.addAlignedLabel("datestart", 0, 0, 265, 240, 20);
    this.modifyDateNextLabel = this.modifyPage.addAlignedLabel("datenext", 0, 0, 265, 240, 20);
    this.modifyFirstDateField = this.modifyPage.addTextField(50, "firstdate", 516, 240, 265, 110, 20, this, null, null);
    this.modifyFirstDateField.addFocusListener(this);
    this.modifyLastDateField = this.modifyPage.addTextField(50, "lastdate", 4, 380, 265, 110, 20, this, null, null);
    this.modifyLastDateField.addFocusListener(this);
    // Each calendar is bound to its text field and the date format. The first-date calendar also
    // reports focus, so focusLost reacts to a date picked there as well as to typing.
    this.modifyFirstDateCalendar = this.modifyPage.addCalendar(this.context.startTime, this, this.modifyFirstDateField, this.dateFormat);
    this.modifyFirstDateCalendar.addFocusListener(this);
    this.modifyFirstDateCalendar.setVisible(false);
    this.modifyLastDateCalendar = this.modifyPage.addCalendar(this.context.startTime, this, this.modifyLastDateField, this.dateFormat);
    this.modifyLastDateCalendar.setVisible(false);
    this.modifyPeriodExtLabel = this.modifyPage.addAlignedLabel("periodext", 0, 240, 295, 490, 20);
    // Change-period enables editing the frequency of an order that has already started;
    // onCheckboxChanged locks or unlocks the period choice from it.
    this.modifyChangePeriodCheckbox = this.modifyPage.addCheckbox("changeperiod", (ICheckboxGroup) null, 100, 330, 220, 20, (String) null, (String) null);
    this.modifySavePartnerCheckbox = this.modifyPage.addCheckbox("savepartner", (ICheckboxGroup) null, 100, 360, 220, 20, (String) null, (String) null);
    this.modifySignCheckbox = this.modifyPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, (String) null, (String) null);
    this.modifyBookCheckbox = this.modifyPage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, (String) null, (String) null);
    this.modifyPage.addButton("send", createSlotPositions(2)[1], 9999, 110, 20, this);
    this.modifyPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

    addPage(this.summaryPage = new BasePage(), "SummaryMod");
    this.summaryAccountLabel = this.summaryPage.addLabelPair("accnum", 0, 0, 240, 25, 250, 20);
    this.summaryAccountGiroLabel = this.summaryPage.addLabelPair("accnumgiro", 0, 0, 240, 55, 250, 20);
    this.summaryPartnerNameLabel = this.summaryPage.addLabelPair("partnername", 0, 0, 240, 85, 250, 20);
    this.summaryPartnerAccountLabel = this.summaryPage.addLabelPair("partneraccountnumber", 0, 0, 240, 115, 250, 20);
    this.summaryAmountLabel = this.summaryPage.addLabelPair("amount", 0, 0, 240, 175, 250, 20);
    this.summaryNarrativeLabel = this.summaryPage.addLabelPair("narrative", 0, 0, 240, 205, 410, 20);
    this.summaryPeriodLabel = this.summaryPage.addLabelPair("period", 0, 0, 240, 235, 250, 20);
    this.summaryDateStartLabel = this.summaryPage.addAlignedLabel("datestart", 0, 0, 265, 240, 20);
    this.summaryDateNextLabel = this.summaryPage.addAlignedLabel("datenext", 0, 0, 265, 240, 20);
    this.summaryNextDateLabel = this.summaryPage.addAlignedLabel("nextdate", 0, 0, 265, 240, 20);
    this.summaryFirstDateValue = this.summaryPage.addAlignedLabel("firstdate", 0, 240, 265, 110, 20);
    this.summaryLastDateValue = this.summaryPage.addAlignedLabel("lastdate", 0, 380, 265, 110, 20);
    this.summaryNextDateValue = this.summaryPage.addAlignedLabel("nextdate", 0, 240, 265, 110, 20);
    this.summaryFirstDateValue.setFont(this.context.mainApplet.font("bold2"));
    this.summaryLastDateValue.setFont(this.context.mainApplet.font("bold2"));
    this.summaryNextDateValue.setFont(this.context.mainApplet.font("bold2"));
    this.summaryPeriodExtLabel = this.summaryPage.addAlignedLabel("periodext", 0, 240, 295, 490, 20);
    // Pair arrays are split into a Value field (element 0) and a Label field (element 1). Later
    // code sets text only on the Label element and toggles both elements together.
    ILabel[] expiryLabels = this.summaryPage.addLabelPairArray("expirydate", 0, 0, 240, 295, 490, 20);
    this.summaryExpiryValue = expiryLabels[0];
    this.summaryExpiryLabel = expiryLabels[1];
    this.summaryChangePeriodCheckbox = this.summaryPage.addCheckbox("changeperiod", (ICheckboxGroup) null, 100, 325, 220, 20, (String) null, (String) null);
    // The hang date and status rows share their position with the change-period box. The modify
    // path shows only the box, and the delete path shows only the status row.
    ILabel[] hangDateLabels = this.summaryPage.addLabelPairArray("hangdatel", 0, 0, 240, 325, 490, 20);
    this.summaryHangDateValue = hangDateLabels[0];
    this.summaryHangDateLabel = hangDateLabels[1];
    ILabel[] summaryStatusLabels = this.summaryPage.addLabelPairArray("statusl", 0, 0, 240, 325, 490, 20);
    this.summaryStatusValue = summaryStatusLabels[0];
    this.summaryStatusLabel = summaryStatusLabels[1];
    // The summary checkboxes are display-only copies of the Modify or Delete page choices, and
    // sendtobank reads them.
    this.summaryChangePeriodCheckbox.setEnabled(false);
    this.summarySignCheckbox = this.summaryPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 345, 80, 13, (String) null, (String) null);
    this.summaryBookCheckbox = this.summaryPage.addCheckbox("book", (ICheckboxGroup) null, 200, 345, 80, 13, (String) null, (String) null);
    this.summarySignCheckbox.setEnabled(false);
    this.summaryBookCheckbox.setEnabled(false);
    // Sendtobank and delete share one slot, and the send paths hide the delete button, so only one
    // is visible.
    this.summarySendButton = this.summaryPage.addButton("sendtobank", createSlotPositions(3)[2], 9999, 110, 20, this);
    this.summaryBackButton = this.summaryPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
    this.summaryCancelButton = this.summaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
    this.summaryOkButton = this.summaryPage.addButton("ok", createSlotPositions(1)[0], 9999, 110, 20, this);
    this.summaryDeleteButton = this.summaryPage.addButton("delete", createSlotPositions(3)[2], 9999, 110, 20, this);
    this.summaryPage.setHelpTopic("StandingOrderManagement#spSummaryMod");
    this.summaryPage.locked = true;

    addPage(this.deletePage = new BasePage(), "Delete");
    this.deletePage.setHelpTopic("StandingOrderManagement#bpDelete");
    this.deletePage.locked = true;
    this.deleteAccountLabel = this.deletePage.addLabelPair("accnumdel", 0, 0, 240, 40, 250, 20);
    this.deleteAccountGiroLabel = this.deletePage.addLabelPair("accnumgirodel", 6, 0, 240, 60, 250, 20);
    this.deletePartnerNameLabel = this.deletePage.addLabelPair("partnername", 0, 0, 240, 80, 250, 20);
    this.deletePartnerAccountLabel = this.deletePage.addLabelPair("partneraccountnumber", 0, 0, 240, 100, 250, 20);
    this.deleteAmountLabel = this.deletePage.addLabelPair("amount", 0, 0, 240, 160, 250, 20);
    this.deleteNarrativeLabel = this.deletePage.addLabelPair("narrative", 0, 0, 240, 180, 410, 20);
    this.deletePeriodLabel = this.deletePage.addLabelPair("period", 0, 0, 240, 200, 250, 20);
    ILabel[] nextDateLabels = this.deletePage.addLabelPairArray("nextdate", 0, 0, 240, 220, 110, 20);
    this.deleteNextDateValue = nextDateLabels[0];
    this.deleteNextDateLabel = nextDateLabels[1];
    this.deleteNextDateField = this.deletePage.addTextField(50, "nextdate", 516, 240, 220, 110, 20, this, null, null);
    this.deleteNextDateField.addFocusListener(this);
    this.deleteNextDateCalendar = this.deletePage.addCalendar(this.context.startTime, this, this.deleteNextDateField, this.dateFormat);
    ILabel[] deleteExpiryLabels = this.deletePage.addLabelPairArray("expirydate", 0, 0, 240, 240, 110, 20);
    this.deleteExpiryValue = deleteExpiryLabels[0];
    this.deleteExpiryLabel = deleteExpiryLabels[1];
    ILabel[] deleteHangDateLabels = this.deletePage.addLabelPairArray("hangdatel", 0, 0, 240, 260, 110, 20);
    this.deleteHangDateValue = deleteHangDateLabels[0];
    this.deleteHangDateLabel = deleteHangDateLabels[1];
    this.deleteHangDateField = this.deletePage.addTextField(50, "hangdatel", 4, 240, 260, 110, 20, this, null, null);
    this.deleteHangDateField.addFocusListener(this);
    this.deleteHangDateCalendar = this.deletePage.addCalendar(this.context.startTime, this, this.deleteHangDateField, this.dateFormat);
    this.deleteHangDateCalendar.setVisible(false);
    ILabel[] deleteStatusLabels = this.deletePage.addLabelPairArray("statusl", 0, 0, 260, 280, 110, 20);
    this.deleteStatusValue = deleteStatusLabels[0];
    this.deleteStatusLabel = deleteStatusLabels[1];
    this.deleteSignCheckbox = this.deletePage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, (String) null, (String) null);
    this.deleteBookCheckbox = this.deletePage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, (String) null, (String) null);
    this.deleteDeleteButton = this.deletePage.addButton("delete", createSlotPositions(2)[1], 9999, 110, 20, this);
    this.deletePage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

    addPage(this.answerPage = new BasePage(), "Answer");
    this.answerPage.setHelpTopic("StandingOrderManagement#bpAnswer");
    // The tick and cross panels occupy the same spot; answer filling makes at most one of them
    // visible.
    this.answerSuccessPanel = this.answerPage.addPipe(470, 40, 20, 20);
    this.answerFailurePanel = this.answerPage.addCross(470, 40, 20, 20);
    this.answerHeaderLabel = this.answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 600, 20);
    this.answerTransRefLabel = this.answerPage.addLabelPair("ilanstransref", 2, 0, 240, 60, 250, 20);
    this.answerCustomerLabel = this.answerPage.addLabelPair("ilanscustomer", 2, 0, 240, 80, 250, 20);
    this.answerAccountLabel = this.answerPage.addLabelPair("ilansaccnum", 2, 0, 240, 100, 250, 20);
    this.answerIncomeDateLabel = this.answerPage.addLabelPair("ilansincomedate", 2, 0, 240, 120, 250, 20);
    this.answerPartnerNameLabel = this.answerPage.addLabelPair("ilanspartnername", 2, 0, 240, 140, 250, 20);
    this.answerPartnerAccountLabel = this.answerPage.addLabelPair("ilanspartneraccountnumber", 2, 0, 240, 160, 250, 20);
    this.answerAmountLabel = this.answerPage.addLabelPair("ilansamount", 2, 0, 240, 180, 250, 20);
    this.answerNarrativeLabel = this.answerPage.addLabelPair("ilansnarrative", 2, 0, 80, 200, 410, 20);
    this.answerPeriodLabel = this.answerPage.addLabelPair("ilansperiod", 2, 0, 240, 220, 250, 20);
    ILabel[] answerDateStartLabels = this.answerPage.addLabelPairArray("datestart", 2, 0, 240, 260, 250, 20);
    this.answerDateStartValue = answerDateStartLabels[0];
    this.answerDateStartLabel = answerDateStartLabels[1];
    ILabel[] answerHangDateLabels = this.answerPage.addLabelPairArray("ilanshangdatel", 0, 0, 240, 280, 250, 20);
    this.answerHangDateValue = answerHangDateLabels[0];
    this.answerHangDateLabel = answerHangDateLabels[1];
    ILabel[] answerNextDateLabels = this.answerPage.addLabelPairArray("ilansnextdate", 0, 0, 240, 300, 250, 20);
    this.answerNextDateValue = answerNextDateLabels[0];
    this.answerNextDateLabel = answerNextDateLabels[1];
    this.answerFooterLabel = this.answerPage.addAlignedLabel("ilansfooter", 0, 0, 340, 490, 60);
    // Print and delete share one slot; dispatch and handleResponse hide the delete button, leaving
    // print.
    this.answerPrintButton = this.answerPage.addButton("printsave", createSlotPositions(3)[1], 9999, 110, 20, this);
    this.answerDeleteButton = this.answerPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
    this.answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);
    // Built last, after all widgets exist; resetFonts and the result handlers pass this list to
    // the dictionary cache.
    this.dictionaryLookupKeys = TransferUrlUtil.addCustomerTypeKeysWithDefaults("ALLANDO", dictionaryKeys);

  }

  @Override
  public void onButtonPressed(BasePage page, String buttonName) {
    Debug.log("button pressed : " + buttonName);
    if (page == this.inputPage) {
      // The link is opened first and the click logged second. Any failure is only printed, and
      // both link buttons return before the Input handling below.
      if ("conditions".equals(buttonName)) {
        try {
          this.context.mainApplet.openBrowser(this.conditionsUrl);
          this.context.requestNode.set("urlId", this.conditionsUrlId);
          this.context.requestNode.set("functionId", this.functionId);
          doRequest2("logURLClick");
        } catch (Exception exception) {
          exception.printStackTrace();
        }
        return;
      } else if ("opening_hours".equals(buttonName)) {
        try {
          this.context.mainApplet.openBrowser(this.openingHoursUrl);
          this.context.requestNode.set("urlId", "BANK_OPENING_HOURS");
          this.context.requestNode.set("functionId", this.functionId);
          doRequest2("logURLClick");
        } catch (Exception exception) {
          exception.printStackTrace();
        }
        return;
      }
    }
    if (page == this.inputPage) {
      if (buttonName.equals("away")) {
        // Row-dependent buttons stay disabled until onTableChanged sees a selection, while
        // printing is enabled as soon as loading starts.
        this.inputAwayButton.setEnabled(false);
        this.inputModifyButton.setEnabled(false);
        this.inputDeleteButton.setEnabled(false);
        this.inputDetailsButton.setEnabled(false);
        this.inputPrintSaveButton.setEnabled(true);
        // The selected account's branch, customerId and suffix identify the account whose orders
        // are requested; the reply fills the table in onRequestPerformed.
        this.context.requestNode.set("branch", getSelectedAccount().getNode("account").getString("branch"));
        this.context.requestNode.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
        this.context.requestNode.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
        doRequest2("getStandingOrders");
      } else if (buttonName.equals("modify")) {
        // Modify needs a selected row; without one a warning is shown and nothing changes.
        if (this.transfersTable.getFirstSelected() < 0) {
          showWarningDialog();
          return;
        }
        // Each modify starts with fresh validation state, so the period-last-date question, the
        // business-day check and any earlier yes to a non-business date are all repeated on send.
        this.periodLastDateAsked = false;
        this.checkedSendDate = null;
        this.businessDateAccepted = false;
        setSelectedTransactionId((String) null);
        SimpleNode currentNode = findStandingOrder((String) this.transfersTable.getFirstSelectedValues()[0]);
        Debug.debug("standing order data: " + currentNode);
        this.modifyAccountLabel.setText(getSelectedAccount().getNode("account").getString("formated"));
        this.modifyAccountGiroLabel.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
        // Selecting the partner name and firing onChoiceChanged first rebuilds the account choice
        // for that partner, so the account text can be matched afterwards.
        this.modifyPartnerNameChoice.selectItemByText(currentNode.getString("beneficiaryName"));
        onChoiceChanged(this.modifyPage, this.modifyPartnerNameChoice.getName());
        this.modifyPartnerAccountChoice.selectItemByText(formatGiroNumber(currentNode.getString("beneficiaryGiro1"), currentNode.getString("beneficiaryGiro2"), currentNode.getString("beneficiaryGiro3")));
        onChoiceChanged(this.modifyPage, this.modifyPartnerAccountChoice.getName());
        this.modifyAmountField.setText(this.amountFormat.format(currentNode.getDouble("regularAmount")));
        this.modifyNarrativeField.setText(currentNode.getString("narrative"));
        // For an order whose firstDate is still ahead, firstDate is shown and the change-period
        // box is disabled, since the period is editable anyway. For an order already running,
        // nextDate is shown and the box is enabled but unchecked, which keeps the period locked.
        this.firstDateInFuture = isFirstDateInFuture(currentNode);
        this.frequencyCode = currentNode.getString("frequencyCode");
        if (this.firstDateInFuture) {
          this.modifyDateStartLabel.setVisible(true);
          this.modifyDateNextLabel.setVisible(false);
          this.modifyFirstDateField.setText(SimpleNodeUtils.getFormattedDate(currentNode, this.dateFormat, "firstDate"));
          this.modifyChangePeriodCheckbox.setEnabled(false);
          this.modifyChangePeriodCheckbox.setState(false);
          onCheckboxChanged(this.modifyPage, this.modifyChangePeriodCheckbox.getName());
        } else {
          this.modifyDateStartLabel.setVisible(false);
          this.modifyDateNextLabel.setVisible(true);
          this.modifyFirstDateField.setText(SimpleNodeUtils.getFormattedDate(currentNode, this.dateFormat, "nextDate"));
          this.modifyChangePeriodCheckbox.setState(false);
          this.modifyChangePeriodCheckbox.setEnabled(true);
          onCheckboxChanged(this.modifyPage, this.modifyChangePeriodCheckbox.getName());
        }
        // Taken after the date field is filled, so it records the loaded date that
        // onCheckboxChanged uses while the period stays locked.
        this.originalFirstDate = this.modifyFirstDateField.getValue();
        // Without a lastDate the field keeps whatever text it already held.
        if (currentNode.exists("lastDate"))
          this.modifyLastDateField.setText(SimpleNodeUtils.getFormattedDate(currentNode, this.dateFormat, "lastDate"));
        this.modifyPeriodChoice.selectByValue(this.periodTool.getFrequencyGroupId(this.frequencyCode));
        onChoiceChanged(this.modifyPage, this.modifyPeriodChoice.getName());
        // Repeated here because the call in the branch above ran before originalFirstDate and the
        // period selection were set, so it could compute the period text from stale values.
        onCheckboxChanged(this.modifyPage, this.modifyChangePeriodCheckbox.getName());
        this.pendingPageIndex = 1;
        // When nextDate is already before startTime, the errfedezetlentr confirmation stops the
        // flow here, and its yes answer opens pendingPageIndex. A date that is missing or
        // unreadable does not stop the flow, and the Modify page opens directly.
        if (isNextDateExpired(currentNode))
          return;
        this.unusedCounter = 6;
        showPage(this.pendingPageIndex);
      } else if (buttonName.equals("delete") || buttonName.equals("details")) {
        // Delete and details share the Delete page. Every row is first reset to the read-only
        // layout, so leftovers from a stored-transaction view do not remain.
        this.deleteNextDateValue.setVisible(true);
        this.deleteNextDateLabel.setVisible(true);
        this.deleteNextDateField.setVisible(false);
        this.deleteNextDateCalendar.setVisible(false);
        this.deleteExpiryValue.setVisible(true);
        this.deleteExpiryLabel.setVisible(true);
        this.deleteHangDateValue.setVisible(false);
        this.deleteHangDateLabel.setVisible(false);
        this.deleteHangDateField.setVisible(false);
        this.deleteHangDateCalendar.setVisible(false);
        this.deleteStatusValue.setVisible(true);
        this.deleteStatusLabel.setVisible(true);
        SimpleNode currentNode = findStandingOrder((String) this.transfersTable.getFirstSelectedValues()[0]);
        // For a suspended order the hang date row appears, showing "-" when suspenseDate is
        // missing or unreadable.
        if (currentNode.getBoolean("suspended")) {
          this.deleteHangDateValue.setVisible(true);
          this.deleteHangDateLabel.setVisible(true);
          this.deleteHangDateLabel.setText("-");
          try {
            this.deleteHangDateLabel.setText(this.dateFormat.format(currentNode.getDate("suspenseDate")));
          } catch (Exception exception) {}
        }
        this.deleteAccountLabel.setText(this.inputAccountChoice.getText());
        this.deleteAccountGiroLabel.setText(this.inputAccountGiroLabel.getText());
        this.deletePartnerNameLabel.setText(currentNode.getString("beneficiaryName"));
        this.deletePartnerAccountLabel.setText(formatGiroNumber(currentNode.getString("beneficiaryGiro1"), currentNode.getString("beneficiaryGiro2"), currentNode.getString("beneficiaryGiro3")));
        this.deleteAmountLabel.setText(this.amountFormat.format(currentNode.getDouble("regularAmount")));
        this.deleteNarrativeLabel.setText(currentNode.getString("narrative"));
        // The period text comes from the period choice, which the frequency dictionary filled,
        // looked up by the order's frequency group id.
        this.deletePeriodLabel.setText(this.modifyPeriodChoice.getValueFor(this.periodTool.getFrequencyGroupId(currentNode.getString("frequencyCode"))));
        try {
          this.deleteNextDateLabel.setText(this.dateFormat.format(currentNode.getDate("nextDate")));
        } catch (Exception exception) {
          this.deleteNextDateLabel.setText("-");
        }
        try {
          this.deleteExpiryLabel.setText(this.dateFormat.format(currentNode.getDate("lastDate")));
        } catch (Exception exception) {
          this.deleteExpiryLabel.setText("-");
        }
        // The status text key ends with the raw text of the suspended value of the order.
        this.deleteStatusLabel.setText(this.resources.getString(this.functionName + ".lb.status." + currentNode.getString("suspended")));
        // Details is a read-only view: the sign and book boxes and the delete button appear only
        // for delete.
        this.deleteSignCheckbox.setVisible(buttonName.equals("delete"));
        this.deleteBookCheckbox.setVisible(buttonName.equals("delete"));
        this.deleteDeleteButton.setVisible(buttonName.equals("delete"));
        this.unusedCounter = 4;
        showPage(3);
      } else if (buttonName.equals("cancel")) {
        this.context.mainApplet.showBaseView();
      } else if (buttonName.equals("printsave")) {
        // The sort state is saved before the print document is generated; the
        // generatePrintDocument reply then prints.
        this.inputPage.saveSortData();
        generatePrintDocument();
      }
    } else {
      if (page == this.modifyPage) {
        // The calendar is preloaded with the field text, and a text that fails to parse is
        // ignored. It then opens over the field and takes focus.
        if (buttonName.equals("smallcalendarfirstdate")) {
          try {
            this.modifyFirstDateCalendar.setDateText(this.modifyFirstDateField.getValue());
          } catch (Exception exception) {}
          this.modifyFirstDateCalendar.setLocation(this.modifyFirstDateField.getLocation());
          this.modifyFirstDateCalendar.setVisible(true);
          this.modifyFirstDateCalendar.requestFocus();
        } else if (buttonName.equals("smallcalendarlastdate")) {
          try {
            this.modifyLastDateCalendar.setDateText(this.modifyLastDateField.getValue());
          } catch (Exception exception) {}
          this.modifyLastDateCalendar.setLocation(this.modifyLastDateField.getLocation());
          this.modifyLastDateCalendar.setVisible(true);
          this.modifyLastDateCalendar.requestFocus();
        } else if (buttonName.equals("send")) {
          // Checks run in a fixed order and each failure returns with a dialog. Some checks also
          // leave state that a later dialog answer or server reply uses to call this handler
          // again.
          if (!page.validateFields())
            return;
          // The partner account text must pass isValidCardNumber; otherwise the account choice is
          // coloured as an error.
          if (!isValidCardNumber(this.modifyPartnerAccountChoice.getText())) {
            this.modifyPartnerAccountChoice.setBackground((Color) this.resources.getObject("color.textfield.error"));
            this.modifyPartnerAccountChoice.repaint();
            showDialog("errcdv", new String[] { "ok" });
            return;
          }
          // Parse errors are only logged. lastDate stays null when the last date field is blank,
          // so an open-ended order skips the checks that need it.
          Date firstDate = null;
          Date lastDate = null;
          try {
            firstDate = this.dateFormat.parse(this.modifyFirstDateField.getValue());
            if (!this.modifyLastDateField.getValue().trim().equals(""))
              lastDate = this.dateFormat.parse(this.modifyLastDateField.getValue());
          } catch (Exception exception) {
            Debug.logException("date parse (rendszeres atutalas):", exception);
          }
          // The first date may not be before context.endTime, and the error message embeds that
          // date formatted.
          if (firstDate.before(this.context.endTime)) {
            this.modifyFirstDateField.setBackground((Color) this.resources.getObject("color.textfield.error"));
            this.modifyFirstDateField.repaint();
            showDialog("errtexttoday(" + this.dateFormat.format(this.context.endTime) + ")", new String[] { "ok" });
            return;
          }
          // The last date must be strictly after the first. Equal dates are rejected, while a last
          // date one day after the first passes.
          if (lastDate != null && !firstDate.before(lastDate)) {
            this.modifyLastDateField.setBackground((Color) this.resources.getObject("color.textfield.error"));
            this.modifyLastDateField.repaint();
            showDialog("errtextexpiry", new String[] { "ok" });
            return;
          }
          // The question is asked at most once per set of dates, and only when a last date exists
          // and the period is editable. checkFrequencyDate returns a suggested last date or null,
          // and a null means send continues without asking.
          if (lastDate != null && (this.firstDateInFuture || this.modifyChangePeriodCheckbox.isState()) && !this.periodLastDateAsked) {
            this.periodLastDateAsked = true;
            this.periodLastDate = this.periodTool.checkFrequencyDate(this.modifyPeriodChoice.getDisplayedItem(), this.modifyFirstDateField.getValue(), this.modifyLastDateField.getValue());
            if (this.periodLastDate != null) {
              showConfirmDialogWithText("periodlastdate", "question", "periodlastdate(" + this.resources.getString("common.dialog.periodlastdatenewmod") + this.dateFormat.format(this.periodLastDate) + this.resources.getString("common.dialog.periodlastdateend") + ")", new String[] { "yes", "no" });
              return;
            }
          }
          // A new or changed first date is sent to checkBusinessDate and send stops here. The
          // reply sets sendDateIsBusinessDay and calls send again, and that time the dates match
          // and the check is skipped.
          if (this.checkedSendDate == null || !this.checkedSendDate.equals(firstDate)) {
            this.checkedSendDate = firstDate;
            this.businessDateAccepted = false;
            this.context.requestNode.setDate("date", firstDate);
            this.checkDateAction = 1;
            doRequest2("checkBusinessDate");
            return;
          }
          // Without weekendCheckOnly, the user is asked only when the server's business date
          // differed from the send date and no earlier yes covers this date.
          if (!(this.context.weekendCheckOnly || this.sendDateIsBusinessDay || this.businessDateAccepted)) {
            showConfirmDialogWithText("notbusinessdate", null, "notbusinessdate", new String[] { "yes", "no" });
            return;
          }
          // With weekendCheckOnly, only the local weekday counts: Calendar field 7 is DAY_OF_WEEK,
          // where 1 is Sunday and 7 is Saturday.
          if ((this.context.weekendCheckOnly && !this.businessDateAccepted)) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(firstDate);
            if (calendar.get(7) == 1 || calendar.get(7) == 7) {
              showConfirmDialogWithText("notbusinessdate", null, "notbusinessdate", new String[] { "yes", "no" });
              return;
            }
          }
          // In state 0 the order comes from the selected table row; otherwise it comes from the
          // transaction being reopened.
          String uniqueRef = (this.state == 0) ? (String)this.transfersTable.getFirstSelectedValues()[0] : this.transactionNode.getNode("transactionRequest").getString("uniqueReference");
          SimpleNode currentNode = (this.state == 0) ? findStandingOrder(uniqueRef) : this.transactionNode.getNode("transactionRequest");
          // The summary page mirrors the Modify page's texts and switches to its modify layout:
          // start or next date label, first and last date, period text and the change-period box,
          // with the delete-only rows hidden.
          this.summaryAccountLabel.setText(this.modifyAccountLabel.getText());
          this.summaryAccountGiroLabel.setText(this.modifyAccountGiroLabel.getText());
          this.summaryPartnerNameLabel.setText(this.modifyPartnerNameChoice.getText());
          this.summaryPartnerAccountLabel.setText(this.modifyPartnerAccountChoice.getText());
          this.summaryAmountLabel.setText(this.modifyAmountField.getValue());
          this.summaryNarrativeLabel.setText(this.modifyNarrativeField.getValue());
          this.summaryPeriodLabel.setText(this.modifyPeriodChoice.getText());
          this.summaryDateStartLabel.setVisible(this.modifyDateStartLabel.isVisible());
          this.summaryDateNextLabel.setVisible(this.modifyDateNextLabel.isVisible());
          this.summaryNextDateLabel.setVisible(false);
          this.summaryFirstDateValue.setVisible(true);
          this.summaryLastDateValue.setVisible(true);
          this.summaryNextDateValue.setVisible(false);
          this.summaryPeriodExtLabel.setVisible(true);
          this.summaryExpiryValue.setVisible(false);
          this.summaryExpiryLabel.setVisible(false);
          this.summaryChangePeriodCheckbox.setVisible(true);
          this.summaryHangDateValue.setVisible(false);
          this.summaryHangDateLabel.setVisible(false);
          this.summaryStatusValue.setVisible(false);
          this.summaryStatusLabel.setVisible(false);
          this.summaryFirstDateValue.setText(this.modifyFirstDateField.getValue());
          this.summaryLastDateValue.setText(this.modifyLastDateField.getValue());
          this.summaryPeriodExtLabel.setText(this.modifyPeriodExtLabel.getText());
          this.summaryChangePeriodCheckbox.setState(this.modifyChangePeriodCheckbox.isState());
          this.summarySendButton.setVisible(true);
          this.summaryCancelButton.setVisible(true);
          this.summaryBackButton.setVisible(true);
          this.summaryOkButton.setVisible(false);
          this.summaryDeleteButton.setVisible(false);
          // The modify request carries the order key, the account identifiers and the edited
          // values; the period and dates are chosen below.
          SimpleNode paramNode = new SimpleNode();
          paramNode.set("uniqueReference", uniqueRef);
          paramNode.set("branch", getSelectedAccount().getNode("account").getString("branch"));
          paramNode.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
          paramNode.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
          paramNode.set("beneficiaryName", this.modifyPartnerNameChoice.getText());
          // The partner account text is split on "-". The first two groups are required, and the
          // third is optional and sent as "" when absent. A text with two groups therefore yields
          // an empty third part. 16 characters without separators give two 8-character groups.
          StringTokenizer accountTokenizer = new StringTokenizer(this.modifyPartnerAccountChoice.getText(), "-");
          if (accountTokenizer.countTokens() == 1 && this.modifyPartnerAccountChoice.getText().trim().length() == 16) {
            String plainAccount = this.modifyPartnerAccountChoice.getText().trim();
            accountTokenizer = new StringTokenizer(plainAccount.substring(0, 8) + "-" + plainAccount.substring(8), "-");
          }
          paramNode.set("beneficiaryGiro1", accountTokenizer.nextToken());
          paramNode.set("beneficiaryGiro2", accountTokenizer.nextToken());
          paramNode.set("beneficiaryGiro3", accountTokenizer.hasMoreTokens() ? accountTokenizer.nextToken() : "");
          // The single amount field fills firstAmount, regularAmount and lastAmount. A parse error
          // leaves all three unset.
          try {
            paramNode.setDouble("firstAmount", this.amountFormat.parse(this.modifyAmountField.getValue()).doubleValue());
            paramNode.setDouble("regularAmount", this.amountFormat.parse(this.modifyAmountField.getValue()).doubleValue());
            paramNode.setDouble("lastAmount", this.amountFormat.parse(this.modifyAmountField.getValue()).doubleValue());
          } catch (Exception exception) {
            Debug.logException("amount parse: ", exception);
          }
          paramNode.set("narrative", this.modifyNarrativeField.getValue());
          // A new frequency code is derived from the chosen period and the first date only when
          // the period is editable; otherwise the stored code is sent unchanged.
          if (this.firstDateInFuture || this.modifyChangePeriodCheckbox.isState()) {
            paramNode.set("frequencyCode", this.periodTool.getFrequencyCode(this.modifyPeriodChoice.getDisplayedItem(), this.modifyFirstDateField.getValue()));
          } else {
            paramNode.set("frequencyCode", this.frequencyCode);
          }
          Date firstDate2 = null;
          Date lastDate2 = null;
          Date date = null;
          try {
            // The change-period box is enabled only for orders already running, so the field
            // supplies firstDate then. For an order whose firstDate is still ahead, firstDate
            // keeps the stored value.
            if (this.modifyChangePeriodCheckbox.isEnabled()) {
              firstDate2 = this.dateFormat.parse(this.modifyFirstDateField.getValue());
            } else {
              firstDate2 = currentNode.getDate("firstDate");
            }
          } catch (Exception exception) {
            Debug.logException("date parse: ", exception);
          }
          try {
            if (!this.modifyLastDateField.getValue().equals(""))
              lastDate2 = this.dateFormat.parse(this.modifyLastDateField.getValue());
          } catch (Exception exception) {
            Debug.logException("date parse: ", exception);
          }
          // nextDate is always taken from the first date field, which shows the order's next date
          // for orders already running.
          try {
            date = this.dateFormat.parse(this.modifyFirstDateField.getValue());
          } catch (Exception exception) {
            Debug.logException("date parse: ", exception);
          }
          paramNode.setDate("firstDate", firstDate2);
          paramNode.setDate("nextDate", date);
          paramNode.setDate("lastDate", lastDate2);
          // After the create reply sets the transaction id and shows the summary page, sendtobank
          // dispatches that transaction.
          paramNode.set("function", "M");
          SimpleNode transferParamNode = new SimpleNode();
          transferParamNode.set("transactionId", getSelectedTransactionId());
          transferParamNode.set("transactionRequest", paramNode);
          transferParamNode.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
          this.context.requestNode.set("transactions", transferParamNode);
          this.transactionType = "M";
          doRequest2("createManageRegularHUFTransfer");
        } else if (buttonName.equals("cancel")) {
          // In state 0 cancel returns to the order list, in state 3 it leaves the function, and
          // other states do nothing.
          if (this.state == 0) {
            showPage(0);
          } else if (this.state == 3) {
            this.context.mainApplet.showBaseView();
          }
        }
      } else {
        if (page == this.summaryPage) {
          if (buttonName.equals("sendtobank")) {
            // The transaction created earlier is dispatched with store set and the sign and book
            // choices mirrored onto the summary checkboxes.
            SimpleNode transferParamNode = new SimpleNode();
            transferParamNode.set("transactionId", getSelectedTransactionId());
            transferParamNode.setBoolean("store", true);
            transferParamNode.setBoolean("sign", this.summarySignCheckbox.isState());
            transferParamNode.setBoolean("book", this.summaryBookCheckbox.isState());
            this.context.requestNode.set("transactions", transferParamNode);
            doRequest2("dispatchTransactions");
          } else if (buttonName.equals("cancel")) {
            if (this.state == 0) {
              showPage(0);
            } else if (this.state == 3) {
              this.context.mainApplet.showBaseView();
            }
          } else if (buttonName.equals("ok")) {
            this.context.mainApplet.showBaseView();
          } else if (buttonName.equals("back")) {
            // Back returns to the page that produced the summary: Modify for M, otherwise Delete.
            showPage(this.transactionType.equals("M") ? 1 : 3);
          }
        } else {
          if (page == this.deletePage) {
            if (buttonName.equals("smallcalendarhangdatel")) {
              try {
                this.deleteHangDateCalendar.setDateText(this.deleteHangDateField.getValue());
              } catch (Exception exception) {}
              this.deleteHangDateCalendar.setLocation(this.deleteHangDateField.getLocation());
              this.deleteHangDateCalendar.setVisible(true);
              this.deleteHangDateCalendar.requestFocus();
            } else if (buttonName.equals("smallcalendarnextdate")) {
              try {
                this.deleteNextDateCalendar.setDateText(this.deleteNextDateField.getValue());
              } catch (Exception exception) {}
              this.deleteNextDateCalendar.setLocation(this.deleteNextDateField.getLocation());
              this.deleteNextDateCalendar.setVisible(true);
              this.deleteNextDateCalendar.requestFocus();
            } else if (buttonName.equals("delete")) {
              // Builds the same summary from the Delete page in its delete layout, which shows the
              // next date, expiry and status instead of the modify date rows.
              String uniqueRef = (this.state == 0) ? (String)this.transfersTable.getFirstSelectedValues()[0] : this.transactionNode.getNode("transactionRequest").getString("uniqueReference");
              SimpleNode currentNode = (this.state == 0) ? findStandingOrder(uniqueRef) : this.transactionNode.getNode("transactionRequest");
              this.summaryAccountLabel.setText(this.deleteAccountLabel.getText());
              this.summaryAccountGiroLabel.setText(this.deleteAccountGiroLabel.getText());
              this.summaryPartnerNameLabel.setText(this.deletePartnerNameLabel.getText());
              this.summaryPartnerAccountLabel.setText(this.deletePartnerAccountLabel.getText());
              this.summaryAmountLabel.setText(this.deleteAmountLabel.getText());
              this.summaryNarrativeLabel.setText(this.deleteNarrativeLabel.getText());
              this.summaryPeriodLabel.setText(this.deletePeriodLabel.getText());
              this.summaryDateStartLabel.setVisible(false);
              this.summaryDateNextLabel.setVisible(false);
              this.summaryFirstDateValue.setVisible(false);
              this.summaryLastDateValue.setVisible(false);
              this.summaryNextDateLabel.setVisible(true);
              this.summaryNextDateValue.setVisible(true);
              this.summaryNextDateValue.setText(this.deleteNextDateLabel.getText());
              this.summaryPeriodExtLabel.setVisible(false);
              this.summaryExpiryValue.setVisible(true);
              this.summaryExpiryLabel.setVisible(true);
              this.summaryExpiryLabel.setText(this.deleteExpiryLabel.getText());
              this.summaryChangePeriodCheckbox.setVisible(false);
              this.summaryHangDateValue.setVisible(false);
              this.summaryHangDateLabel.setVisible(false);
              this.summaryStatusValue.setVisible(true);
              this.summaryStatusLabel.setVisible(true);
              this.summaryStatusLabel.setText(this.deleteStatusLabel.getText());
              this.summarySendButton.setVisible(true);
              this.summaryCancelButton.setVisible(true);
              this.summaryBackButton.setVisible(true);
              this.summaryOkButton.setVisible(false);
              this.summaryDeleteButton.setVisible(false);
              SimpleNode paramNode = new SimpleNode();
              paramNode.set("uniqueReference", uniqueRef);
              paramNode.set("branch", getSelectedAccount().getNode("account").getString("branch"));
              paramNode.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
              paramNode.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
              paramNode.set("beneficiaryName", currentNode.getString("beneficiaryName"));
              paramNode.set("beneficiaryGiro1", currentNode.getString("beneficiaryGiro1"));
              paramNode.set("beneficiaryGiro2", currentNode.getString("beneficiaryGiro2"));
              paramNode.set("beneficiaryGiro3", currentNode.getString("beneficiaryGiro3"));
              // Stored values are copied as strings, so the delete request carries the order
              // unchanged apart from function D.
              paramNode.set("firstAmount", currentNode.getString("firstAmount"));
              paramNode.set("regularAmount", currentNode.getString("regularAmount"));
              paramNode.set("lastAmount", currentNode.getString("lastAmount"));
              paramNode.set("narrative", currentNode.getString("narrative"));
              paramNode.set("frequencyCode", currentNode.getString("frequencyCode"));
              paramNode.set("firstDate", currentNode.getString("firstDate"));
              paramNode.set("lastDate", currentNode.getString("lastDate"));
              paramNode.set("nextDate", currentNode.getString("nextDate"));
              paramNode.set("suspend", currentNode.getString("suspend"));
              paramNode.set("suspenseDate", currentNode.getString("suspenseDate"));
              paramNode.set("function", "D");
              SimpleNode transferParamNode = new SimpleNode();
              transferParamNode.set("transactionId", getSelectedTransactionId());
              transferParamNode.set("transactionRequest", paramNode);
              transferParamNode.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
              this.context.requestNode.set("transactions", transferParamNode);
              this.transactionType = "D";
              doRequest2("createManageRegularHUFTransfer");
            } else if (buttonName.equals("cancel")) {
              if (this.state == 0) {
                showPage(0);
              } else if (this.state == 3) {
                this.context.mainApplet.showBaseView();
              }
            }
          } else if (page == this.answerPage) {
            // Both answer buttons act directly. OK returns to the base view, and printsave starts
            // print generation.
            if (buttonName.equals("ok")) {
              this.context.mainApplet.showBaseView();
            } else if (buttonName.equals("printsave")) {
              generatePrintDocument();
            }
          }
        }
      }
    }
  }

  /**
   * True only when firstDate is present, parses, and falls strictly after context.startTime.
   * Otherwise the order is treated as already running.
   */
  private boolean isFirstDateInFuture(SimpleNode transferParamNode) {
    try {
      return this.context.startTime.before(transferParamNode.getDate("firstDate"));
    } catch (Exception exception) {
      return false;
    }
  }

  /**
   * Returns true after showing the errfedezetlentr confirmation when nextDate is before
   * context.startTime, leaving the caller to stop. A missing or unreadable date returns false.
   */
  private boolean isNextDateExpired(SimpleNode transferParamNode) {
    try {
      if (this.context.startTime.after(transferParamNode.getDate("nextDate"))) {
        showConfirmDialogWithText("errfedezetlentr", null, "errfedezetlentr", new String[] { "yes", "no" });
        return true;
      } 
      return false;
    } catch (Exception exception) {
      return false;
    } 
  }

  /**
   * Linear search by uniqueReference; it returns null when nothing matches or no orders are
   * loaded.
   */
  private SimpleNode findStandingOrder(String uniqueReference) {
    for (int i = 0; this.standingOrderNodes != null && i < this.standingOrderNodes.length; i++) {
      if (this.standingOrderNodes[i].getString("uniqueReference").equals(uniqueReference))
        return this.standingOrderNodes[i];
    }
    return null;
  }

  @Override
  public void onMessageBoxResult(String dialogName, String buttonName) {
    Debug.log("dialog button pressed : " + dialogName);
    if (dialogName.equals("errfedezetlentr")) {
      if (buttonName.equals("yes"))
        showPage(this.pendingPageIndex);
    } else if (dialogName.equals("periodlastdate")) {
      // The suggested date replaces the last date and send runs again. periodLastDateAsked is
      // already true, so the question is not repeated. A no leaves the dates alone, and the next
      // send skips the question while the dates are unchanged.
      if (buttonName.equals("yes")) {
        this.modifyLastDateField.setText(this.dateFormat.format(this.periodLastDate));
        onButtonPressed(this.modifyPage, "send");
      }
    } else if (dialogName.equals("notbusinessdate") && buttonName
      .equals("yes")) {
      // checkedSendDate already equals the first date, so the repeated send skips the server
      // check, and this flag lets it pass the non-business-day checks.
      this.businessDateAccepted = true;
      onButtonPressed(this.modifyPage, "send");
    }
  }

  @Override
  public void onRequestPerformed(String requestName) throws LeaveRequestPerformedException {
    if (requestName.equals("getDictionaryData")) {
      this.context.getDictionaryCache().storeItems(this.context.response);
      String[] resolvedConditionsUrl = TransferUrlUtil.resolveCustomerTypeUrl(this.context, "ALLANDO");
      this.conditionsUrl = resolvedConditionsUrl[0];
      this.conditionsUrlId = resolvedConditionsUrl[1];
      this.openingHoursUrl = TransferUrlUtil.getBankOpeningHours(this.context);
      // The period choice is cleared first, so repeated dictionary replies do not add the rows
      // twice.
      this.modifyPeriodChoice.clear();
      // Frequency rows fill the period choice. The table code matches column 0 against the
      // frequency group id and shows column 1.
      fillChoice(dictionaryKeys[1], this.modifyPeriodChoice, 0, 1);
      // State picks the path. State 2 fills the answer from a response, state 1 from a stored
      // transaction, and other states load accounts and continue the chain.
      if (this.state == 2) {
        fillAnswerFromResponse();
      } else if (this.state == 1) {
        fillAnswerStored();
      } else {
        this.context.requestNode.setBooleanPath("enabledActions.list", true);
        doRequest2("getFunctionAccounts");
      } 
    } else if (requestName.equals("getFunctionAccounts")) {
      handleAccountsNode(this.context.response);
      fillAccountChoice(this.inputAccountChoice, "list");
      doRequest2("getDefaultSignFlags");
    } else if (requestName.equals("getDefaultSignFlags")) {
      // The default sign and book flags are true only when the reply holds "I" for them.
      setSignAndBook(this.context.response.getString("sign").equals("I"), this.context.response.getString("book").equals("I"));
      this.reselectPartner = false;
      doRequest2("getPartnersAndAccounts");
    } else if (requestName.equals("getPartnersAndAccounts")) {
      // The current partner texts are saved before the choices are cleared, so a reselect after a
      // partner save can restore them.
      String partnerName = this.modifyPartnerNameChoice.getText();
      String partnerAccount = this.modifyPartnerAccountChoice.getText();
      this.modifyPartnerNameChoice.clear();
      this.modifyPartnerAccountChoice.clear();
      this.partnerInfoNode = this.context.response;
      SimpleNode[] partnerNodes = this.partnerInfoNode.getNodeArray("partners");
      this.partnerInfoNode.getNodeArray("partnerAccounts");
      for (int i = 0; partnerNodes != null && i < partnerNodes.length; i++)
        this.modifyPartnerNameChoice.addItem(partnerNodes[i].getString("name"), partnerNodes[i].getString("partnerId"));
      // After a partner save the choices are restored and the summary page is shown. In state 3
      // the transaction is reloaded into a form. With exactly one account it is selected and its
      // orders are loaded without user input.
      if (this.reselectPartner) {
        this.modifyPartnerNameChoice.selectItemByText(partnerName);
        onChoiceChanged(this.modifyPage, this.modifyPartnerNameChoice.getName());
        this.modifyPartnerAccountChoice.selectItemByText(partnerAccount);
        onChoiceChanged(this.modifyPage, this.modifyPartnerAccountChoice.getName());
        showPage(2);
      } else if (this.state == 3) {
        fillFormFromTransaction();
      } else if (this.inputAccountChoice.getItemCount() == 1) {
        this.inputAccountChoice.selectByValue(this.inputAccountChoice.getItemAt(0));
        onChoiceChanged(this.inputPage, this.inputAccountChoice.getName());
        onButtonPressed(this.inputPage, this.inputAwayButton.getName());
      }
    } else if (requestName.equals("getStandingOrders")) {
      // Rows are appended here; the table is emptied only on account change and reset.
      setSelectedTransactionId((String) null);
      this.standingOrderNodes = this.context.response.getNodeArray("transactions");
      for (int i = 0; this.standingOrderNodes != null && i < this.standingOrderNodes.length; i++) {
        Object[] rowData = {
            this.standingOrderNodes[i].getString("uniqueReference"), 
            this.standingOrderNodes[i].getString("beneficiaryName") != null ? this.standingOrderNodes[i].getString("beneficiaryName") : "", 
            formatGiroNumber(this.standingOrderNodes[i].getString("beneficiaryGiro1"), this.standingOrderNodes[i].getString("beneficiaryGiro2"), (this.standingOrderNodes[i].getString("beneficiaryGiro3") == null) ? "" : this.standingOrderNodes[i].getString("beneficiaryGiro3")), 
            this.amountFormat.format(this.standingOrderNodes[i].getDouble("regularAmount")), 
            null, 
            null, 
            null, 
            null 
            };
        try {
          rowData[4] = this.dateFormat.format(this.standingOrderNodes[i].getDate("nextDate"));
        } catch (Exception exception) {
          rowData[4] = "";
        } 
        // Status and frequency columns show resource and dictionary texts; a missing frequency
        // code or dictionary row leaves the cell blank.
        String suspended = (this.standingOrderNodes[i].getBoolean("suspended")) ? "suspended" : "activated";
        rowData[5] = this.resources.getString(this.functionName + ".common." + suspended);
        rowData[6] = (this.standingOrderNodes[i].getString("frequencyCode") != null && findDictionaryRow(dictionaryKeys[1], this.periodTool.getFrequencyGroupId(this.standingOrderNodes[i].getString("frequencyCode")), 0) != null) ? findDictionaryRow(dictionaryKeys[1], this.periodTool.getFrequencyGroupId(this.standingOrderNodes[i].getString("frequencyCode")), 0)[1] : "";
        rowData[7] = (this.standingOrderNodes[i].getString("narrative") != null) ? this.standingOrderNodes[i].getString("narrative") : "";
        this.transfersTable.addRow(rowData);
      } 
      // With no rows the no-result dialog is shown and the sort is skipped.
      if (this.transfersTable.getRowCount() == 0) {
        showNoResultDialog();
        return;
      }
      // Column 4 is the next date column.
      this.transfersTable.sortByColumn(4, -1);
    } else if (requestName.equals("checkBusinessDate")) {
      Date businessDate = null;
      try {
        businessDate = this.context.response.getDate("businessDate");
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The reply's businessDate equals checkedSendDate only when the requested date is itself a
      // business day.
      this.sendDateIsBusinessDay = businessDate.equals(this.checkedSendDate);
      if (this.checkDateAction == 1)
        onButtonPressed(this.modifyPage, "send");
    } else if (requestName.equals("createManageRegularHUFTransfer")) {
      // The reply's transaction id is kept for the dispatch, and checkActionFailed can end
      // processing before the summary is shown.
      SimpleNode transferResponseNode = this.context.response.getNode("transactions", 0);
      setSelectedTransactionId(transferResponseNode.getString("transactionId"));
      this.transactionStatus = transferResponseNode.getString("status");
      if (checkActionFailed())
        return;
      // The partner is saved only when the reply arrives while the Modify page is current and its
      // save box is checked. The partner request reuses the same account splitting as the send.
      if (this.currentPageIndex == 1 && this.modifySavePartnerCheckbox.isState()) {
        SimpleNode partnerNode = new SimpleNode();
        SimpleNode accountNode = new SimpleNode();
        partnerNode.set("partnerId", this.modifyPartnerNameChoice.getDisplayedItem());
        partnerNode.set("name", this.modifyPartnerNameChoice.getText());
        accountNode.set("partnerAccountId", this.modifyPartnerAccountChoice.getDisplayedItem());
        accountNode.set("partnerId", this.modifyPartnerNameChoice.getDisplayedItem());
        StringTokenizer accountTokenizer = new StringTokenizer(this.modifyPartnerAccountChoice.getText(), "-");
        if (accountTokenizer.countTokens() == 1 && this.modifyPartnerAccountChoice.getText().trim().length() == 16) {
          String plainAccount = this.modifyPartnerAccountChoice.getText().trim();
          accountTokenizer = new StringTokenizer(plainAccount.substring(0, 8) + "-" + plainAccount.substring(8), "-");
        }
        accountNode.set("part1", accountTokenizer.nextToken());
        accountNode.set("part2", accountTokenizer.nextToken());
        accountNode.set("part3", accountTokenizer.hasMoreTokens() ? accountTokenizer.nextToken() : "");
        accountNode.set("narrative", this.modifyNarrativeField.getValue());
        this.context.requestNode.set("partner", partnerNode);
        this.context.requestNode.set("partnerAccount", accountNode);
        // The getPartnersAndAccounts reply then restores the selections and shows the summary page
        // again.
        this.reselectPartner = true;
        doRequest2("getPartnersAndAccounts");
      } 
      showPage(2);
    } else if (requestName.equals("dispatchTransactions")) {
      // The status is read from the transactions node, and the first transaction's node supplies
      // the failure flag, error codes and request.
      this.transactionStatus = this.context.response.getNode("transactions").getString("status");
      SimpleNode statusNode = this.context.response.getNode("transactions", 0);
      if (checkActionFailedWithError())
        return;
      boolean actionFailed = !statusNode.isEmpty("actionFailed");
      this.answerSuccessPanel.setVisible(!actionFailed);
      this.answerFailurePanel.setVisible(actionFailed);
      this.answerCustomerLabel.setText(this.context.customerId);
      this.answerAccountLabel.setText(this.summaryAccountLabel.getText());
      this.answerIncomeDateLabel.setText(getTransactionTimestamp(this.context.response));
      this.answerTransRefLabel.setText(getTransactionBackendId(this.context.response));
      this.answerPartnerNameLabel.setText(this.summaryPartnerNameLabel.getText());
      this.answerPartnerAccountLabel.setText(this.summaryPartnerAccountLabel.getText());
      this.answerAmountLabel.setText(this.summaryAmountLabel.getText());
      this.answerNarrativeLabel.setText(this.summaryNarrativeLabel.getText());
      this.answerPeriodLabel.setText(this.summaryPeriodLabel.getText());
      // A set suspend flag gives S, otherwise the request's function is used, and MA is shortened
      // to A. For example, function MA without suspend gives A, and M stays M.
      this.transactionType = statusNode.getNode("transactionRequest").getBoolean("suspend") ? "S" : statusNode.getNode("transactionRequest").getString("function");
      this.transactionType = this.transactionType.equals("MA") ? "A" : this.transactionType;
      // The header key combines type, action and outcome. For type M with sign checked and book
      // unchecked, a success reads functionName + ".lb.ilansheader.M.sign.success".
      this.answerHeaderLabel.setText(this.resources.getString(this.functionName + ".lb.ilansheader." + this.transactionType + "." + (this.summarySignCheckbox.isState() ? (this.summaryBookCheckbox.isState() ? "book" : "sign") : "store") + "." + (actionFailed ? "failed" : "success")));
      if (actionFailed) {
        String errorList = "";
        String[] errorCodes = statusNode.getStringArray("errorCodes");
        for (int i = 0; errorCodes != null && i < errorCodes.length; i++)
          errorList = errorList + ((i == 0) ? "" : ",  ") + errorCodes[i]; 
        this.answerHeaderLabel.setText(this.answerHeaderLabel.getText() + errorList);
      } 
      // The footer text appears only when booking was chosen; otherwise the label shows an empty
      // text.
      this.answerFooterLabel.setText(this.summaryBookCheckbox.isState() ? this.resources.getString(this.functionName + ".lb.ilansfooter." + this.transactionType) : "");
      this.answerFooterLabel.setVisible(true);
      // Date rows depend on the type. S shows hang and next date, D shows next date to expiry, and
      // any other type shows first to last date, all taken from the summary labels.
      if (this.transactionType.equals("S")) {
        this.answerHangDateValue.setVisible(true);
        this.answerHangDateLabel.setVisible(true);
        this.answerNextDateValue.setVisible(true);
        this.answerNextDateLabel.setVisible(true);
        this.answerDateStartValue.setVisible(false);
        this.answerDateStartLabel.setVisible(false);
        this.answerHangDateLabel.setText(this.summaryHangDateLabel.getText());
        this.answerNextDateLabel.setText(this.summaryNextDateValue.getText());
      } else if (this.transactionType.equals("D")) {
        this.answerHangDateValue.setVisible(false);
        this.answerHangDateLabel.setVisible(false);
        this.answerNextDateValue.setVisible(false);
        this.answerNextDateLabel.setVisible(false);
        this.answerDateStartValue.setVisible(true);
        this.answerDateStartLabel.setVisible(true);
        this.answerDateStartLabel.setText(this.summaryNextDateValue.getText() + " - " + this.summaryExpiryLabel.getText());
      } else {
        this.answerHangDateValue.setVisible(false);
        this.answerHangDateLabel.setVisible(false);
        this.answerNextDateValue.setVisible(false);
        this.answerNextDateLabel.setVisible(false);
        this.answerDateStartValue.setVisible(true);
        this.answerDateStartLabel.setVisible(true);
        this.answerDateStartLabel.setText(this.summaryFirstDateValue.getText() + " - " + this.summaryLastDateValue.getText());
      } 
      this.answerDeleteButton.setVisible(false);
      // Printing is offered only when hasBookedOrFailed accepts the reply's transactions.
      this.answerPrintButton.setVisible(hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
      showPage(4);
    } else if (requestName.equals("generatePrintDocument")) {
      printDocument();
    } 
  }

  /**
   * Keeps periodLastDateAsked only when the date text is unchanged since focus was gained, so an
   * edited date triggers the question again. A first date change also refreshes the period text
   * when the period is editable.
   */
  public void focusLost(FocusEvent focusEvent) {
    if (focusEvent.getSource() == this.modifyFirstDateField || focusEvent.getSource() == this.modifyFirstDateCalendar) {
      this.periodLastDateAsked = (this.periodLastDateAsked && this.firstDateBeforeFocus.equals(this.modifyFirstDateField.getValue()));
      if (this.firstDateInFuture || this.modifyChangePeriodCheckbox.isState())
        this.modifyPeriodExtLabel.setText(this.periodTool.getText(this.modifyPeriodChoice.getDisplayedItem(), this.modifyFirstDateField.getValue()));
    } else if (focusEvent.getSource() == this.modifyLastDateField || focusEvent.getSource() == this.modifyLastDateCalendar) {
      this.periodLastDateAsked = (this.periodLastDateAsked && this.lastDateBeforeFocus.equals(this.modifyLastDateField.getValue()));
    } 
  }

  /**
   * Records the field text on entry; the first date calendar counts as the first date field.
   */
  public void focusGained(FocusEvent focusEvent) {
    if (focusEvent.getSource() == this.modifyFirstDateField || focusEvent.getSource() == this.modifyFirstDateCalendar)
      this.firstDateBeforeFocus = this.modifyFirstDateField.getValue();
    else if (focusEvent.getSource() == this.modifyLastDateField || focusEvent.getSource() == this.modifyLastDateCalendar)
      this.lastDateBeforeFocus = this.modifyLastDateField.getValue(); 
  }

  @Override
  public void onCheckboxChanged(BasePage page, String checkboxName) {
    if (checkboxName.equals("changeperiod")) {
      // For an order already running with the box unchecked, the period is reset to the stored
      // frequency group, described from originalFirstDate, and locked.
      if (!this.firstDateInFuture && !this.modifyChangePeriodCheckbox.isState()) {
        this.modifyPeriodExtLabel.setText(this.periodTool.getText(this.periodTool.getFrequencyGroupId(this.frequencyCode), this.originalFirstDate));
        this.modifyPeriodChoice.selectByValue(this.periodTool.getFrequencyGroupId(this.frequencyCode));
        this.modifyPeriodChoice.setEnabled(false);
      } else {
        this.modifyPeriodExtLabel.setText(this.periodTool.getText(this.modifyPeriodChoice.getDisplayedItem(), this.modifyFirstDateField.getValue()));
        this.modifyPeriodChoice.setEnabled(true);
      } 
    } else if (page.equals(this.modifyPage)) {
      onCheckboxChanged(this.modifySignCheckbox, this.modifyBookCheckbox, checkboxName);
      this.summarySignCheckbox.setState(this.modifySignCheckbox.isState());
      this.summaryBookCheckbox.setState(this.modifyBookCheckbox.isState());
    } else if (page.equals(this.deletePage)) {
      onCheckboxChanged(this.deleteSignCheckbox, this.deleteBookCheckbox, checkboxName);
      this.summarySignCheckbox.setState(this.deleteSignCheckbox.isState());
      this.summaryBookCheckbox.setState(this.deleteBookCheckbox.isState());
    } 
  }

  @Override
  public void onChoiceChanged(BasePage page, String choiceName) {
    int i;
    Debug.log("choice modified : " + choiceName);
    Debug.log("page : " + page.getName());
    if (page == this.inputPage) {
      Debug.log("page : INP");
      if (choiceName.equals("accnum")) {
        // A new account enables loading, refreshes the sign and book defaults for both pages, and
        // clears the table. It disables the row buttons until the orders are loaded again.
        this.inputAwayButton.setEnabled(true);
        selectAccount(this.inputAccountChoice.getDisplayedItem());
        this.inputAccountGiroLabel.setText((getSelectedAccount() == null) ? "" : formatGiroNumber(getSelectedAccount().getNode("account")));
        updateCheckboxes(this.modifySignCheckbox, this.modifyBookCheckbox);
        updateCheckboxes(this.deleteSignCheckbox, this.deleteBookCheckbox);
        // Summary checkboxes copy the Delete page's defaults here.
        this.summarySignCheckbox.setState(this.deleteSignCheckbox.isState());
        this.summaryBookCheckbox.setState(this.deleteBookCheckbox.isState());
        this.transfersTable.clearAllRows();
        this.inputModifyButton.setEnabled(false);
        this.inputDeleteButton.setEnabled(false);
        this.inputDetailsButton.setEnabled(false);
        this.inputPrintSaveButton.setEnabled(false);
      } 
    } else if (page == this.modifyPage) {
      Debug.log("page : M");
      if (choiceName.equals("partnername")) {
        // The account choice is rebuilt from the partner accounts whose partnerId matches the
        // selected partner. Exactly one match is selected and cascaded, while zero or several
        // matches clear the narrative.
        this.modifyPartnerAccountChoice.clear();
        this.partnerInfoNode.getNodeArray("partners");
        SimpleNode[] partnerAccountNodes = this.partnerInfoNode.getNodeArray("partnerAccounts");
        for (i = 0; partnerAccountNodes != null && this.modifyPartnerNameChoice.getDisplayedItem() != null && i < partnerAccountNodes.length; i++) {
          if (this.modifyPartnerNameChoice.getDisplayedItem().equals(partnerAccountNodes[i].getString("partnerId")))
            this.modifyPartnerAccountChoice.addItem(formatGiroNumber(partnerAccountNodes[i].getString("part1"), partnerAccountNodes[i].getString("part2"), partnerAccountNodes[i].getString("part3")), partnerAccountNodes[i].getString("partnerAccountId")); 
        } 
        if (this.modifyPartnerAccountChoice.getItemCount() == 1) {
          this.modifyPartnerAccountChoice.selectByValue(this.modifyPartnerAccountChoice.getItemAt(0));
          onChoiceChanged(this.modifyPage, this.modifyPartnerAccountChoice.getName());
        } else {
          this.modifyNarrativeField.setText("");
        } 
      } else if (choiceName.equals("partneraccountnumber")) {
        SimpleNode[] partnerAccountNodes = this.partnerInfoNode.getNodeArray("partnerAccounts");
        for (i = 0; partnerAccountNodes != null && i < partnerAccountNodes.length; i++) {
          if (partnerAccountNodes[i].getString("partnerAccountId").equals(this.modifyPartnerAccountChoice.getDisplayedItem())) {
            Debug.debug("partnerAccount: " + partnerAccountNodes[i]);
            // An ig1Incompatible account disables and unchecks save-partner. The warning dialog
            // appears only while the Modify page is active, so selections made during form loading
            // do not show it.
            boolean ig1Incompatible = partnerAccountNodes[i].getBoolean("ig1Incompatible");
            this.modifySavePartnerCheckbox.setEnabled(!ig1Incompatible);
            this.modifySavePartnerCheckbox.setState(false);
            String narrative = partnerAccountNodes[i].getString("narrative");
            // the narrative field accepts at most 52 characters
            if (ig1Incompatible && narrative != null && narrative.length() > 52)
              narrative = narrative.substring(0, 52); 
            this.modifyNarrativeField.setText(narrative);
            if (ig1Incompatible && getActivePage() == this.modifyPage) {
              Debug.debug("warnIg1IncompatibleParnterData dialog");
              showDialog("warning", "warnIg1IncompatibleParnterData", new String[] { "ok" });
            } 
            break;
          } 
        } 
      } else if (choiceName.equals("period")) {
        // The flag survives a period change only when the choice is back on the stored frequency
        // group.
        this.periodLastDateAsked = (this.periodLastDateAsked && this.periodTool.getFrequencyGroupId(this.frequencyCode).equals(this.modifyPeriodChoice.getDisplayedItem()));
        this.modifyPeriodExtLabel.setText(this.periodTool.getText(this.modifyPeriodChoice.getDisplayedItem(), this.modifyFirstDateField.getValue()));
      } 
    } 
  }

  @Override
  public void onTableChanged(BasePage page, ITable table, int rowIndex, int columnIndex, int x, int y) {
    if (page == this.inputPage && table == this.transfersTable && this.transfersTable.getFirstSelected() >= 0) {
      SimpleNode currentNode = findStandingOrder((String) this.transfersTable.getFirstSelectedValues()[0]);
      boolean modifyAllowed = getSelectedAccount().getBooleanPath("enabledActions.modify");
      boolean suspended = currentNode.getBoolean("suspended");
      this.inputModifyButton.setEnabled((!suspended && modifyAllowed));
      this.inputDeleteButton.setEnabled(modifyAllowed);
      this.inputDetailsButton.setEnabled(true);
    } 
  }

  /**
   * Drops all loaded data and the validation state shared between round trips; widgets are reset
   * separately.
   */
  private void resetState() {
    this.standingOrderNodes = null;
    this.partnerInfoNode = null;
    this.transactionNode = null;
    this.pendingNodes = null;
    this.transactionStatus = null;
    this.reselectPartner = false;
    this.checkedSendDate = null;
    this.sendDateIsBusinessDay = false;
    setSelectedTransactionId((String) null);
    this.periodLastDate = null;
  }

  @Override
  public void resetFonts() {
    resetState();
    this.answerDeleteButton.setVisible(false);
    this.answerPrintButton.setVisible(true);
    this.transfersTable.clearAllRows();
    this.inputPage.resetAll();
    this.modifyPage.resetAll();
    this.deletePage.resetAll();
    super.resetFonts();
    this.inputAwayButton.setEnabled(false);
    this.transfersTable.clearAllRows();
    this.inputModifyButton.setEnabled(false);
    this.inputDeleteButton.setEnabled(false);
    this.inputDetailsButton.setEnabled(false);
    this.inputPrintSaveButton.setEnabled(false);
    this.inputAccountChoice.selectItemByText("");
    // Save-partner starts checked and enabled here, whereas handleErrorResponse leaves it
    // unchecked and disabled.
    this.modifySavePartnerCheckbox.setState(true);
    this.modifySavePartnerCheckbox.setEnabled(true);
    this.inputAccountGiroLabel.setText("");
    showPage(0);
    this.context.getDictionaryCache().requestKeys(this, this.dictionaryLookupKeys);
  }

  /**
   * Stores the transaction and rewires the answer delete button to the given listener. The
   * listener is removed before it is added, so repeated calls register it only once, and this
   * class no longer receives the button.
   */
  public void showResult(SimpleNode transactionParamNode, ActionListener listener) {
    this.transactionNode = transactionParamNode;
    this.answerPrintButton.setVisible(true);
    this.answerDeleteButton.removeActionListener(this);
    this.answerDeleteButton.removeActionListener(listener);
    this.answerDeleteButton.addActionListener(listener);
    this.context.getDictionaryCache().requestKeys(this, this.dictionaryLookupKeys);
  }

  /**
   * Fills the answer page from the transaction's request, response and transactionMailDataItems
   * nodes. A non-empty actionFailed selects the failed header and an error footer.
   */
  private void fillAnswerFromResponse() {
    SimpleNode transactionNode = this.transactionNode.getNode("request");
    SimpleNode transactionResponseNode = this.transactionNode.getNode("response");
    SimpleNode transactionStatusNode = this.transactionNode.getNodePath("transactionMailDataItems.transactionMailDataItems");
    // The additional parameters become a node keyed by name; FROM_ACCOUNT_NAME replaces the
    // formatted account number when present.
    SimpleNode parameterNode = createNodeFromNameValues(transactionStatusNode.getNodeArray("additionalParameters"));
    boolean actionFailed = !transactionStatusNode.isEmpty("actionFailed");
    this.answerSuccessPanel.setVisible(!actionFailed);
    this.answerFailurePanel.setVisible(actionFailed);
    this.transactionType = transactionNode.getBoolean("suspend") ? "S" : transactionNode.getString("function");
    this.transactionType = this.transactionType.equals("MA") ? "A" : this.transactionType;
    String errorList = "";
    String actionFailedError = transactionStatusNode.getString("actionFailed");
    // Error codes are joined with a comma and one space; a failure without codes shows the
    // unknown-error resource text.
    if (actionFailedError != null && !actionFailedError.equals("")) {
      String[] errorCodes = transactionStatusNode.getStringArray("errorCodes");
      if (errorCodes != null && errorCodes.length > 0) {
        for (int i = 0; i < errorCodes.length; i++)
          errorList = errorList + ((i != 0) ? (", " + errorCodes[i]) : errorCodes[i]); 
      } else {
        errorList = this.resources.getString("InternalStandingOrder.lb.ilansheaderunknownerror");
      } 
      this.answerFooterLabel.setVisible(true);
      this.answerFooterLabel.setText(errorList);
    } else {
      this.answerFooterLabel.setText(this.resources.getString(this.functionName + ".lb.ilansfooter." + this.transactionType));
      this.answerFooterLabel.setVisible(true);
    } 
    // This header always uses the book variant.
    this.answerHeaderLabel.setText(this.resources.getString(this.functionName + ".lb.ilansheader." + this.transactionType + ".book." + (actionFailed ? "failed" : "success")));
    this.answerCustomerLabel.setText(this.context.customerId);
    this.answerAccountLabel.setText(formatGiroNumber(transactionNode.getString("branch"), transactionNode.getString("customerId"), transactionNode.getString("suffix")));
    if (!parameterNode.isEmpty("FROM_ACCOUNT_NAME"))
      this.answerAccountLabel.setText(parameterNode.getString("FROM_ACCOUNT_NAME")); 
    this.answerIncomeDateLabel.setText(getBackendTimestamp(transactionResponseNode));
    this.answerTransRefLabel.setText(getBackendId(transactionResponseNode));
    this.answerPartnerNameLabel.setText(transactionNode.getString("beneficiaryName"));
    this.answerPartnerAccountLabel.setText(formatGiroNumber(transactionNode.getString("beneficiaryGiro1"), transactionNode.getString("beneficiaryGiro2"), transactionNode.getString("beneficiaryGiro3")));
    this.answerAmountLabel.setText(this.amountFormat.format(transactionNode.getDouble("regularAmount")));
    this.answerNarrativeLabel.setText(transactionNode.getString("narrative"));
    // The period text is read by selecting the frequency group in the Modify period choice, which
    // also changes that choice's selection.
    this.modifyPeriodChoice.selectByValue(this.periodTool.getFrequencyGroupId(transactionNode.getString("frequencyCode")));
    this.answerPeriodLabel.setText(this.modifyPeriodChoice.getText());
    // Type S shows hang and next date, each "-" when missing. Other types show nextDate to
    // lastDate, with a missing end left blank.
    if (this.transactionType.equals("S")) {
      this.answerDateStartValue.setVisible(false);
      this.answerDateStartLabel.setVisible(false);
      this.answerHangDateValue.setVisible(true);
      this.answerHangDateLabel.setVisible(true);
      try {
        this.answerHangDateLabel.setText(this.dateFormat.format(transactionNode.getDate("suspenseDate")));
      } catch (Exception exception) {
        this.answerHangDateLabel.setText("-");
      } 
      this.answerNextDateValue.setVisible(true);
      this.answerNextDateLabel.setVisible(true);
      try {
        this.answerNextDateLabel.setText(this.dateFormat.format(transactionNode.getDate("nextDate")));
      } catch (Exception exception) {
        this.answerNextDateLabel.setText("-");
      }
    } else {
      this.answerDateStartValue.setVisible(true);
      this.answerDateStartLabel.setVisible(true);
      String fromDate = "";
      String toDate = "";
      try {
        fromDate = this.dateFormat.format(transactionNode.getDate("nextDate"));
      } catch (Exception exception) {}
      try {
        toDate = this.dateFormat.format(transactionNode.getDate("lastDate"));
      } catch (Exception exception) {}
      this.answerDateStartLabel.setText(fromDate + " - " + toDate);
      this.answerHangDateValue.setVisible(false);
      this.answerHangDateLabel.setVisible(false);
      this.answerNextDateValue.setVisible(false);
      this.answerNextDateLabel.setVisible(false);
    } 
    showPage(4);
  }

  @Override
  public void handleResponse(SimpleNode transferParamNode, String status) {
    this.transactionNode = transferParamNode.getNode("transactions");
    this.deleteSignCheckbox.setVisible(false);
    this.deleteBookCheckbox.setVisible(false);
    this.answerPrintButton.setVisible(false);
    this.answerDeleteButton.setVisible(false);
    this.context.getDictionaryCache().requestKeys(this, this.dictionaryLookupKeys);
  }

  /**
   * Fills the answer page for a stored, not yet dispatched transaction. It uses the store success
   * header, shows neither outcome panel, and hides the footer.
   */
  private void fillAnswerStored() {
    SimpleNode transactionNode = this.transactionNode.getNode("transactionRequest");
    SimpleNode parameterNode = createNodeFromNameValues(this.transactionNode.getNodeArray("additionalParameters"));
    this.answerSuccessPanel.setVisible(false);
    this.answerFailurePanel.setVisible(false);
    this.transactionType = transactionNode.getBoolean("suspend") ? "S" : transactionNode.getString("function");
    this.transactionType = this.transactionType.equals("MA") ? "A" : this.transactionType;
    this.answerHeaderLabel.setText(this.resources.getString(this.functionName + ".lb.ilansheader." + this.transactionType + ".store.success"));
    this.answerCustomerLabel.setText(this.context.customerId);
    this.answerAccountLabel.setText(formatGiroNumber(transactionNode.getString("branch"), transactionNode.getString("customerId"), transactionNode.getString("suffix")));
    if (!parameterNode.isEmpty("FROM_ACCOUNT_NAME"))
      this.answerAccountLabel.setText(parameterNode.getString("FROM_ACCOUNT_NAME")); 
    String hour = "";
    String date = "";
    try {
      // The income date is shown as date, then " - ", then time, each formatted from the
      // transaction's timeStamp.
      hour = ((IDateFormat) this.resources.getObject("format.time")).format(this.transactionNode.getDate("timeStamp"));
      date = ((IDateFormat) this.resources.getObject("format.date")).format(this.transactionNode.getDate("timeStamp"));
    } catch (Exception e) {
      e.printStackTrace();
    } 
    this.answerIncomeDateLabel.setText(date + " - " + hour);
    this.answerPartnerNameLabel.setText(transactionNode.getString("beneficiaryName"));
    this.answerPartnerAccountLabel.setText(formatGiroNumber(transactionNode.getString("beneficiaryGiro1"), transactionNode.getString("beneficiaryGiro2"), transactionNode.getString("beneficiaryGiro3")));
    this.answerAmountLabel.setText(this.amountFormat.format(transactionNode.getDouble("regularAmount")));
    this.answerNarrativeLabel.setText(transactionNode.getString("narrative"));
    this.modifyPeriodChoice.selectByValue(this.periodTool.getFrequencyGroupId(transactionNode.getString("frequencyCode")));
    this.answerPeriodLabel.setText(this.modifyPeriodChoice.getText());
    if (this.transactionType.equals("S")) {
      this.answerDateStartValue.setVisible(false);
      this.answerDateStartLabel.setVisible(false);
      this.answerHangDateValue.setVisible(true);
      this.answerHangDateLabel.setVisible(true);
      try {
        this.answerHangDateLabel.setText(this.dateFormat.format(transactionNode.getDate("suspenseDate")));
      } catch (Exception e) {
        this.answerHangDateLabel.setText("-");
      } 
      this.answerNextDateValue.setVisible(true);
      this.answerNextDateLabel.setVisible(true);
      try {
        this.answerNextDateLabel.setText(this.dateFormat.format(transactionNode.getDate("nextDate")));
      } catch (Exception e) {
        this.answerNextDateLabel.setText("-");
      } 
    } else {
      this.answerDateStartValue.setVisible(true);
      this.answerDateStartLabel.setVisible(true);
      String fromDate = "";
      String toDate = "";
      try {
        fromDate = this.dateFormat.format(transactionNode.getDate("nextDate"));
      } catch (Exception exception) {}
      try {
        toDate = this.dateFormat.format(transactionNode.getDate("lastDate"));
      } catch (Exception exception) {}
      this.answerDateStartLabel.setText(fromDate + " - " + toDate);
      this.answerHangDateValue.setVisible(false);
      this.answerHangDateLabel.setVisible(false);
      this.answerNextDateValue.setVisible(false);
      this.answerNextDateLabel.setVisible(false);
    } 
    this.answerFooterLabel.setVisible(false);
    showPage(4);
  }

  @Override
  public void handleErrorResponse(SimpleNode transferParamNode, String status) {
    resetState();
    this.modifyPage.resetAll();
    this.modifySavePartnerCheckbox.setState(false);
    this.modifySavePartnerCheckbox.setEnabled(false);
    this.transactionNode = transferParamNode.getNode("transactions");
    this.context.getDictionaryCache().requestKeys(this, this.dictionaryLookupKeys);
  }

  /**
   * Reopens a transaction in the page for its type. M goes to the Modify form, S to Delete with an
   * editable hang date, A to Delete with an editable next date, and D to Delete with the delete
   * button. Any other type opens no page.
   */
  private void fillFormFromTransaction() {
    setSelectedTransactionId(this.transactionNode.getString("transactionId"));
    SimpleNode transactionNode = this.transactionNode.getNode("transactionRequest");
    createNodeFromNameValues(this.transactionNode.getNodeArray("additionalParameters"));
    this.transactionType = transactionNode.getBoolean("suspend") ? "S" : transactionNode.getString("function");
    this.transactionType = this.transactionType.equals("MA") ? "A" : this.transactionType;
    if (this.transactionType.equals("M")) {
      this.periodLastDateAsked = false;
      // The account is selected by concatenating branch, customerId and suffix from the
      // transaction.
      selectAccount(transactionNode.getString("branch") + transactionNode.getString("customerId") + transactionNode.getString("suffix"));
      updateCheckboxes(this.modifySignCheckbox, this.modifyBookCheckbox);
      updateCheckboxes(this.deleteSignCheckbox, this.deleteBookCheckbox);
      this.summarySignCheckbox.setState(this.deleteSignCheckbox.isState());
      this.summaryBookCheckbox.setState(this.deleteBookCheckbox.isState());
      this.modifyAccountLabel.setText(getSelectedAccount().getNode("account").getString("formated"));
      this.modifyAccountGiroLabel.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
      this.modifyPartnerNameChoice.selectItemByText(transactionNode.getString("beneficiaryName"));
      onChoiceChanged(this.modifyPage, this.modifyPartnerNameChoice.getName());
      this.modifyPartnerAccountChoice.selectItemByText(formatGiroNumber(transactionNode.getString("beneficiaryGiro1"), transactionNode.getString("beneficiaryGiro2"), transactionNode.getString("beneficiaryGiro3")));
      onChoiceChanged(this.modifyPage, this.modifyPartnerAccountChoice.getName());
      onChoiceChanged(this.modifyPage, this.modifyPartnerAccountChoice.getName());
      this.modifyAmountField.setText(this.amountFormat.format(transactionNode.getDouble("regularAmount")));
      this.modifyNarrativeField.setText(transactionNode.getString("narrative"));
      this.firstDateInFuture = isFirstDateInFuture(transactionNode);
      this.frequencyCode = transactionNode.getString("frequencyCode");
      if (this.firstDateInFuture) {
        this.modifyDateStartLabel.setVisible(true);
        this.modifyDateNextLabel.setVisible(false);
        this.modifyFirstDateField.setText(SimpleNodeUtils.getFormattedDate(transactionNode, this.dateFormat, "firstDate"));
        this.modifyChangePeriodCheckbox.setEnabled(false);
        this.modifyChangePeriodCheckbox.setState(false);
        onCheckboxChanged(this.modifyPage, this.modifyChangePeriodCheckbox.getName());
      } else {
        this.modifyDateStartLabel.setVisible(false);
        this.modifyDateNextLabel.setVisible(true);
        this.modifyFirstDateField.setText(SimpleNodeUtils.getFormattedDate(transactionNode, this.dateFormat, "nextDate"));
        this.modifyChangePeriodCheckbox.setState(false);
        this.modifyChangePeriodCheckbox.setEnabled(true);
        onCheckboxChanged(this.modifyPage, this.modifyChangePeriodCheckbox.getName());
      } 
      this.originalFirstDate = this.modifyFirstDateField.getValue();
      // Unlike the table path, lastDate is always written here, and a missing date gives whatever
      // getFormattedDate returns.
      this.modifyLastDateField.setText(SimpleNodeUtils.getFormattedDate(transactionNode, this.dateFormat, "lastDate"));
      this.modifyPeriodChoice.selectByValue(this.periodTool.getFrequencyGroupId(this.frequencyCode));
      onChoiceChanged(this.modifyPage, this.modifyPeriodChoice.getName());
      onCheckboxChanged(this.modifyPage, this.modifyChangePeriodCheckbox.getName());
      this.unusedCounter = 6;
      showPage(1);
    } else if (this.transactionType.equals("S")) {
      this.deleteNextDateValue.setVisible(true);
      this.deleteNextDateLabel.setVisible(true);
      this.deleteNextDateField.setVisible(false);
      this.deleteNextDateCalendar.setVisible(false);
      this.deleteExpiryValue.setVisible(true);
      this.deleteExpiryLabel.setVisible(true);
      this.deleteHangDateValue.setVisible(true);
      this.deleteHangDateLabel.setVisible(false);
      this.deleteHangDateField.setVisible(true);
      this.deleteStatusValue.setVisible(false);
      this.deleteStatusLabel.setVisible(false);
      selectAccount(transactionNode.getString("branch") + transactionNode.getString("customerId") + transactionNode.getString("suffix"));
      updateCheckboxes(this.modifySignCheckbox, this.modifyBookCheckbox);
      updateCheckboxes(this.deleteSignCheckbox, this.deleteBookCheckbox);
      this.summarySignCheckbox.setState(this.deleteSignCheckbox.isState());
      this.summaryBookCheckbox.setState(this.deleteBookCheckbox.isState());
      this.deleteAccountLabel.setText(getSelectedAccount().getNode("account").getString("formated"));
      this.deleteAccountGiroLabel.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
      this.deletePartnerNameLabel.setText(transactionNode.getString("beneficiaryName"));
      this.deletePartnerAccountLabel.setText(formatGiroNumber(transactionNode.getString("beneficiaryGiro1"), transactionNode.getString("beneficiaryGiro2"), transactionNode.getString("beneficiaryGiro3")));
      this.deleteAmountLabel.setText(this.amountFormat.format(transactionNode.getDouble("regularAmount")));
      this.deleteNarrativeLabel.setText(transactionNode.getString("narrative"));
      this.deletePeriodLabel.setText(this.modifyPeriodChoice.getValueFor(this.periodTool.getFrequencyGroupId(transactionNode.getString("frequencyCode"))));
      try {
        this.deleteNextDateLabel.setText(this.dateFormat.format(transactionNode.getDate("nextDate")));
      } catch (Exception e) {
        this.deleteNextDateLabel.setText("-");
      } 
      try {
        this.deleteExpiryLabel.setText(this.dateFormat.format(transactionNode.getDate("lastDate")));
      } catch (Exception e) {
        this.deleteExpiryLabel.setText("-");
      } 
      try {
        this.deleteHangDateField.setText(this.dateFormat.format(transactionNode.getDate("suspenseDate")));
        this.deleteHangDateCalendar.setDate(transactionNode.getDate("suspenseDate"));
      } catch (Exception e) {
        this.deleteHangDateField.setText("");
        this.deleteHangDateCalendar.setDate(this.context.startTime);
      } 
      this.deleteSignCheckbox.setVisible(true);
      this.deleteBookCheckbox.setVisible(true);
      this.deleteDeleteButton.setVisible(false);
      this.unusedCounter = 4;
      showPage(3);
    } else if (this.transactionType.equals("A")) {
      this.deleteNextDateValue.setVisible(true);
      this.deleteNextDateLabel.setVisible(false);
      this.deleteNextDateField.setVisible(true);
      this.deleteNextDateCalendar.setVisible(false);
      this.deleteExpiryValue.setVisible(true);
      this.deleteExpiryLabel.setVisible(true);
      this.deleteHangDateValue.setVisible(true);
      this.deleteHangDateLabel.setVisible(true);
      this.deleteHangDateField.setVisible(false);
      this.deleteHangDateCalendar.setVisible(false);
      this.deleteStatusValue.setVisible(false);
      this.deleteStatusLabel.setVisible(false);
      selectAccount(transactionNode.getString("branch") + transactionNode.getString("customerId") + transactionNode.getString("suffix"));
      updateCheckboxes(this.modifySignCheckbox, this.modifyBookCheckbox);
      updateCheckboxes(this.deleteSignCheckbox, this.deleteBookCheckbox);
      this.summarySignCheckbox.setState(this.deleteSignCheckbox.isState());
      this.summaryBookCheckbox.setState(this.deleteBookCheckbox.isState());
      this.deleteAccountLabel.setText(getSelectedAccount().getNode("account").getString("formated"));
      this.deleteAccountGiroLabel.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
      this.deletePartnerNameLabel.setText(transactionNode.getString("beneficiaryName"));
      this.deletePartnerAccountLabel.setText(formatGiroNumber(transactionNode.getString("beneficiaryGiro1"), transactionNode.getString("beneficiaryGiro2"), transactionNode.getString("beneficiaryGiro3")));
      this.deleteAmountLabel.setText(this.amountFormat.format(transactionNode.getDouble("regularAmount")));
      this.deleteNarrativeLabel.setText(transactionNode.getString("narrative"));
      this.deletePeriodLabel.setText(this.modifyPeriodChoice.getValueFor(this.periodTool.getFrequencyGroupId(transactionNode.getString("frequencyCode"))));
      try {
        Date nextDate = transactionNode.getDate("nextDate");
        this.deleteNextDateField.setText(this.dateFormat.format(nextDate));
        this.deleteNextDateCalendar.setDate(nextDate);
      } catch (Exception e) {
        e.printStackTrace();
        this.deleteNextDateField.setText("");
        this.deleteNextDateCalendar.setDate(this.context.startTime);
      } 
      try {
        this.deleteExpiryLabel.setText(this.dateFormat.format(transactionNode.getDate("lastDate")));
      } catch (Exception e) {
        this.deleteExpiryLabel.setText("-");
      } 
      try {
        this.deleteHangDateLabel.setText(this.dateFormat.format(transactionNode.getDate("suspenseDate")));
      } catch (Exception e) {
        this.deleteHangDateLabel.setText("-");
      } 
      this.deleteSignCheckbox.setVisible(true);
      this.deleteBookCheckbox.setVisible(true);
      this.deleteDeleteButton.setVisible(false);
      this.unusedCounter = 4;
      showPage(3);
    } else if (this.transactionType.equals("D")) {
      this.deleteNextDateValue.setVisible(true);
      this.deleteNextDateLabel.setVisible(true);
      this.deleteNextDateField.setVisible(false);
      this.deleteNextDateCalendar.setVisible(false);
      this.deleteExpiryValue.setVisible(true);
      this.deleteExpiryLabel.setVisible(true);
      this.deleteHangDateValue.setVisible(false);
      this.deleteHangDateLabel.setVisible(false);
      this.deleteHangDateField.setVisible(false);
      this.deleteHangDateCalendar.setVisible(false);
      this.deleteStatusValue.setVisible(true);
      this.deleteStatusLabel.setVisible(true);
      selectAccount(transactionNode.getString("branch") + transactionNode.getString("customerId") + transactionNode.getString("suffix"));
      updateCheckboxes(this.modifySignCheckbox, this.modifyBookCheckbox);
      updateCheckboxes(this.deleteSignCheckbox, this.deleteBookCheckbox);
      this.summarySignCheckbox.setState(this.deleteSignCheckbox.isState());
      this.summaryBookCheckbox.setState(this.deleteBookCheckbox.isState());
      this.deleteAccountLabel.setText(getSelectedAccount().getNode("account").getString("formated"));
      this.deleteAccountGiroLabel.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
      this.deletePartnerNameLabel.setText(transactionNode.getString("beneficiaryName"));
      this.deletePartnerAccountLabel.setText(formatGiroNumber(transactionNode.getString("beneficiaryGiro1"), transactionNode.getString("beneficiaryGiro2"), transactionNode.getString("beneficiaryGiro3")));
      this.deleteAmountLabel.setText(this.amountFormat.format(transactionNode.getDouble("regularAmount")));
      this.deleteNarrativeLabel.setText(transactionNode.getString("narrative"));
      this.deletePeriodLabel.setText(this.modifyPeriodChoice.getValueFor(this.periodTool.getFrequencyGroupId(transactionNode.getString("frequencyCode"))));
      try {
        this.deleteNextDateLabel.setText(this.dateFormat.format(transactionNode.getDate("nextDate")));
      } catch (Exception e) {
        this.deleteNextDateLabel.setText("-");
      } 
      try {
        this.deleteExpiryLabel.setText(this.dateFormat.format(transactionNode.getDate("lastDate")));
      } catch (Exception e) {
        this.deleteExpiryLabel.setText("-");
      } 
      this.deleteStatusLabel.setText(transactionNode.isEmpty("suspended") ? "-" : this.resources.getString(this.functionName + ".lb.status." + transactionNode.getString("suspended")));
      this.deleteSignCheckbox.setVisible(true);
      this.deleteBookCheckbox.setVisible(true);
      this.deleteDeleteButton.setVisible(true);
      this.unusedCounter = 4;
      showPage(3);
    } 
  }

  @Override
  public boolean hasKeStatus() {
    return ((this.state == 0 || this.state == 3) && this.transactionStatus != null && "KE".indexOf(this.transactionStatus) >= 0);
  }

  @Override
  public boolean hasReStatus() {
    return ((this.state == 0 || this.state == 3) && this.transactionStatus != null && "RE".indexOf(this.transactionStatus) >= 0);
  }
}
