/*
 * Drives a multi-page applet screen that lists the standing orders of a chosen account and lets
 * the user modify, delete or inspect one, then sends the change to the bank and shows the outcome.
 * A reset requests period dictionary data, and its answer starts a chain of server requests in
 * onRequestPerformed: function accounts, default sign flags, customer accounts and, once an
 * account is picked, the orders. A change is first built as a createManageRegularHUFTransfer
 * request and shown on the summary page; dispatchTransactions then stores, signs or books it and
 * fills the answer page. The inherited state field decides whether the same pages instead resume a
 * pending transaction or show a stored or finished one.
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

public class InternalStandingManagement extends BaseTransactionFunction implements FocusListener {

    private ILabel transRefLabel;
    /**
     * Text of the first/next date field as it stood when the modify page was filled;
     * onCheckboxChanged uses it to rebuild the period description when the change-period box is
     * cleared.
     */
    private String originalFirstDateText;
    /**
     * Frequency code of the order being modified; it is sent back unchanged unless the order
     * starts in the future or the change-period box is ticked.
     */
    private String originalFrequency;
    /**
     * True when the order's firstDate lies after context.startTime; it decides whether the date
     * field holds the first or the next date and whether the period may be changed.
     */
    private boolean startsInFuture;

    private ICheckbox bookCheckboxDelete;
    private ICheckbox signCheckboxDelete;

    private ICheckbox bookCheckboxModify;
    private ICheckbox signCheckboxModify;

    private SimpleNode[] beneficiaryAccounts;
    private IBitmapButton printSaveButton;

    private ILabel statusValueSummary;
    private ILabel statusLabelSummary;
    private ILabel holdDateValueSummary;
    private ILabel holdDateLabelSummary;
    private ILabel expiryValueSummary;
    private ILabel expiryLabelSummary;
    private ILabel nextDateValueSummary;
    private ILabel nextDateLabelSummary;
    private ITextField holdDateField;
    private ILabel statusValueDelete;
    private ILabel statusLabelDelete;
    private ILabel holdDateValueDelete;
    private ILabel holdDateLabelDelete;
    private ILabel expiryLabelDelete;
    private ILabel nextDateValueDelete;
    private ILabel nextDateLabelDelete;

    private ILabel footerLabel;

    private ILabel nextDateValueAnswer;
    private ILabel nextDateLabelAnswer;
    private ILabel holdDateValueAnswer;
    private ILabel holdDateLabelAnswer;
    private ILabel periodValueAnswer;
    private ILabel periodLabelAnswer;

    private ILabel headerLabel;
    /**
     * Set when the user answers yes to the notbusinessdate dialog so the repeated send passes that
     * check; cleared whenever a new date is sent for checking.
     */
    private boolean dateConfirmed;

    /**
     * Date returned by periodTool.checkFrequencyDate and offered in the periodlastdate dialog; on
     * yes it is written into the last date field.
     */
    private Date periodLastDate;

    /**
     * Page shown when the user accepts the errfedezetlentr dialog raised for an order whose next
     * date has passed.
     */
    private int pendingDialogPage;
    private IBitmapButton printSaveButtonAnswer;

    private IBitmapButton deleteButtonSummary;
    private IBitmapButton okButtonSummary;
    private IBitmapButton backButtonSummary;
    private IBitmapButton cancelButtonSummary;
    private IBitmapButton sendToBankButton;

    private ICheckbox bookCheckboxSummary;
    private ICheckbox signCheckboxSummary;

    private ICheckbox changePeriodCheckboxSummary;
    private ILabel periodExtLabelSummary;

    private ILabel lastDateValueSummary;
    private ILabel firstDateValueSummary;
    private ILabel nextDateFieldSummary;
    private ILabel startDateLabelSummary;

    private ILabel narrativeValueSummary;
    private ILabel periodValueSummary;
    private ILabel amountValueSummary;
    private ILabel partnerAccountValueSummary;
    private ILabel partnerNameValueSummary;
    private ILabel accountGiroValueSummary;
    private ILabel accountValueSummary;

    private BasePage summaryPage;
    BasePage inputPage;
    BasePage modifyPage;
    BasePage deletePage;
    BasePage answerPage;

    ILabel accountGiroLabelInput;
    ILabel partnerNameLabelDelete;
    ILabel amountLabelDelete;
    ILabel narrativeLabelDelete;
    ILabel periodLabelDelete;
    ILabel customerLabelAnswer;
    ILabel accountLabelAnswer;
    ILabel incomeDateLabelAnswer;
    ILabel partnerNameLabelAnswer;
    ILabel partnerAccountLabelAnswer;
    ILabel amountLabelAnswer;
    ILabel periodLabelAnswerValue;
    ILabel narrativeLabelAnswer;
    ILabel accountLabelModify;
    ILabel accountGiroLabelModify;
    ILabel accountLabelDelete;
    ILabel accountGiroLabelDelete;
    ILabel partnerAccountLabelDelete;
    ILabel expiryValueDelete;
    ILabel periodExtLabelModify;
    ILabel startDateLabelModify;
    ILabel nextDateLabelModify;

    IChoice beneficiaryChoice;
    IChoice periodChoice;
    ILabel partnerNameLabelModify;
    IChoice partnerAccountChoice;
    ITextField amountField;
    ITextField firstDateField;
    ITextField lastDateField;
    ITextField narrativeField;
    ITextField nextDateFieldDelete;
    ICheckbox changePeriodCheckbox;

    ITable transactionTable;
    InternetBankCalendar firstDateCalendar;
    InternetBankCalendar lastDateCalendar;
    InternetBankCalendar holdDateCalendar;
    InternetBankCalendar nextDateCalendar;

    ImgPanel answerOkImage;
    ImgPanel answerErrorImage;

    IBitmapButton awayButton;
    IBitmapButton modifyButton;
    IBitmapButton deleteButton;
    IBitmapButton detailsButton;
    IBitmapButton printSaveButtonInput;
    IBitmapButton cancelButtonInput;
    IBitmapButton deleteButtonDelete;

    /**
     * Function letter of the transaction in progress: the modify path sets "M", the delete path
     * "D", and the dispatch answer may turn it into "S" or "A"; the summary back button and the
     * answer layout branch on it.
     */
    String currentFunction = "";
    String currentFunctionCode = "";
    private IDateFormat dateFormat22;
    private DecimalFormat amountFormat;

    /**
     * Orders from the last getStandingOrders answer; findStandingOrder searches it by
     * uniqueReference, the value kept in the table's hidden first column.
     */
    private SimpleNode[] standingOrders = null;
    /**
     * Transaction node handed in from outside (showResult, handleResponse, handleErrorResponse);
     * outside state 0 the pages read the order from it instead of from the table.
     */
    private SimpleNode pendingTransactions = null;
    private SimpleNode[] pendingNodes2 = null;
    /**
     * Status from the last create or dispatch answer; hasKeStatus and hasReStatus test it.
     */
    private String transactionStatus = null;
    /**
     * True once the period last-date check has run for the current dates; editing a date field or
     * the period clears it when the value differs, so the check runs again on the next send.
     */
    boolean dateChanged = false;
    /**
     * Date most recently sent to checkBusinessDate; while the first date stays equal to it, send
     * skips the server round trip.
     */
    Date lastCheckedBusinessDate;
    PeriodTool periodTool;
    /**
     * True when the server's businessDate equals lastCheckedBusinessDate; when false, send asks
     * the user to confirm the date.
     */
    boolean businessDateMismatch = false;
    /**
     * Page numbers used with showPage and pendingDialogPage; they follow the order in which init
     * adds pages.
     */
    final int PAGE_INPUT = 0;
    final int PAGE_MODIFY = 1;
    /**
     * Set to PAGE_MODIFY before checkBusinessDate is sent; the answer re-runs the modify send only
     * when it is 1. It starts at -1.
     */
    int pendingBusinessDateCheck = -1;
    /**
     * One dictionary key; its rows feed periodChoice through fillChoice columns 0 and 1, and the
     * table's frequency column reads column 1 of the row whose column 0 is the frequency group id.
     */
    private static DictionaryKey[] DICTIONARY_KEYS = new DictionaryKey[] { new DictionaryKey("getDictionaryEntrys", new String[] { "GYAKORISAG" }) };
    /**
     * Snapshot of the first and last date texts taken in focusGained; focusLost compares against
     * them to see whether the user really changed a date.
     */
    String originalFirstDate = null;
    String originalLastDate = null;

    /**
     * Builds the five pages and their components once. The pages are added in the order input,
     * modify, summary, delete, answer, and the numbers 0 to 4 later passed to showPage follow that
     * order. Several components share one screen position and the button handlers toggle their
     * visibility so only one shows.
     */
    @Override
    public void init() {
        // Date and amount formats come from resources; every date on these pages is parsed and
        // printed through dateFormat22, so field text and server dates must match it.
        dateFormat22 = (IDateFormat) resources.getObject("format.date");
        amountFormat = (DecimalFormat) resources.getObject("format.hufamount");
        periodTool = new PeriodTool(resources, context.countryCode);

        // input page --------------------------------------------------------------------
        addPage(inputPage = new BasePage(), "Input");
        inputPage.setHelpTopic("StandingOrderManagement#bpInput");
        // Funding account choice; picking an entry calls onChoiceChanged with "accnum", which
        // selects the account, clears the table and re-enables the away button.
        beneficiaryChoice = inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] {
            null, null, null, "accounts.formated", "accounts.accountNumber"
        });
        accountGiroLabelInput = inputPage.addLabelPair("accnumgiro", 6, 0, 240, 70, 250, 20);
        // Loads the orders of the chosen account; it stays disabled after a reset until an account
        // is picked, and is disabled again after use so rows are not added twice to the table.
        awayButton = inputPage.addButton("away", 205, 101, 110, 20, this);

        // The first two columns have zero width, so the uniqueReference in column 0 stays hidden
        // while still being read back to find the selected order.
        int clmwidth[] = {0, 0, 160, 104, 90, 100, 100, 280};
        int clmalign[] = {1, 1, 1, 2, 1, 1, 1, 1};
        // Column names match the eight values per row built in the getStandingOrders answer;
        // column 4, the next date, is the one the table is sorted on.
        transactionTable = inputPage.addTable("transfers", new String[] {
            "linenumber", "beneficiaryname", "beneficiaryaccnum", "regularamount", "nextdate", "status", "frecvency", "narrative"
        }, clmwidth, clmalign, null, null, 0, 125, 510, 195, this, null, null);
        // The five input buttons each take one entry of createSlotPositions(5), with cancel in
        // slot 0 and modify in slot 4.
        modifyButton = inputPage.addButton("modify", createSlotPositions(5)[4], 9999, 110, 20, this);
        deleteButton = inputPage.addButton("delete", createSlotPositions(5)[3], 9999, 110, 20, this);
        detailsButton = inputPage.addButton("details", createSlotPositions(5)[2], 9999, 110, 20, this);
        printSaveButtonInput = inputPage.addButton("printsave", createSlotPositions(5)[1], 9999, 110, 20, this);
        cancelButtonInput = inputPage.addButton("cancel", createSlotPositions(5)[0], 9999, 110, 20, this);
        // modify page ------------------------------------------------------------------------------------------
        addPage(modifyPage = new BasePage(), "Modify");
        modifyPage.setHelpTopic("StandingOrderManagement#bpModify");
        modifyPage.locked = true;
        accountLabelModify = modifyPage.addLabelPair("accnum", 0, 0, 240, 25, 250, 20);
        accountGiroLabelModify = modifyPage.addLabelPair("accnumgiro", 6, 0, 240, 55, 250, 20);
        partnerNameLabelModify = modifyPage.addLabelPair("partnername", 0, 0, 240, 85, 250, 20);
        partnerAccountChoice = modifyPage.addLabeledChoice("partneraccountnumber", 1536, 0, 0, 240, 115, 250, 20, null, null);
        amountField = modifyPage.addLabeledTextField(50, "regularamount", 525, 0, 0, 240, 175, 250, 20, null, null, null);
        narrativeField = modifyPage.addLabeledTextField(50, "narrative", 2, 0, 0, 240, 205, 250, 20, null, null, null);
        narrativeField.setMask("0..52X");
        // The help icon is placed just right of the narrative field by reading the field's bounds
        // after it is laid out.
        Rectangle r = narrativeField.getBounds();
        modifyPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.transfer.kozlemeny"));
        periodChoice = modifyPage.addLabeledChoice("period", 1536, 0, 0, 240, 235, 250, 20, null, null);
        startDateLabelModify = modifyPage.addAlignedLabel("datestart", 0, 0, 265, 240, 20);
        nextDateLabelModify = modifyPage.addAlignedLabel("datenext", 0, 0, 265, 240, 20);
        // This field holds the first date for orders that start in the future and the next date
        // otherwise; its focus events drive the dateChanged bookkeeping.
        firstDateField = modifyPage.addTextField(50, "firstdate", 516, 240, 265, 110, 20, this, null, null);
        firstDateField.addFocusListener(this);
        lastDateField = modifyPage.addTextField(50, "lastdate", 4, 380, 265, 110, 20, this, null, null);
        lastDateField.addFocusListener(this);
        // The calendars start hidden and are shown over their fields by the small calendar buttons
        // handled in onButtonPressed.
        firstDateCalendar = modifyPage.addCalendar(context.startTime, this, firstDateField, dateFormat22);
        firstDateCalendar.addFocusListener(this);
        firstDateCalendar.setVisible(false);
        lastDateCalendar = modifyPage.addCalendar(context.startTime, this, lastDateField, dateFormat22);
        lastDateCalendar.setVisible(false);
        periodExtLabelModify = modifyPage.addAlignedLabel("periodext", 0, 240, 295, 490, 20);
        // When ticked, the period choice becomes editable and a new frequency code is sent; it is
        // disabled for orders that start in the future, where the period is always editable.
        changePeriodCheckbox = modifyPage.addCheckbox("changeperiod", (ICheckboxGroup) null, 100, 325, 220, 20, (String) null, (String) null);
        signCheckboxModify = modifyPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 345, 80, 13, (String) null, (String) null);
        bookCheckboxModify = modifyPage.addCheckbox("book", (ICheckboxGroup) null, 200, 345, 80, 13, (String) null, (String) null);
        modifyPage.addButton("send", createSlotPositions(2)[1], 9999, 110, 20, this);
        modifyPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        // modify page summary ------------------------------------------------------------------------------------------
        addPage(summaryPage = new BasePage(), "SummaryMod");
        // The summary page mirrors values copied from either the modify or the delete page; the
        // send and delete handlers choose which rows are visible.
        accountValueSummary = summaryPage.addLabelPair("accnum", 0, 0, 240, 25, 250, 20);
        accountGiroValueSummary = summaryPage.addLabelPair("accnumgiro", 0, 0, 240, 55, 250, 20);
        partnerNameValueSummary = summaryPage.addLabelPair("partnername", 0, 0, 240, 85, 250, 20);
        partnerAccountValueSummary = summaryPage.addLabelPair("ilanspartneraccountnumber", 0, 0, 240, 115, 250, 20);
        amountValueSummary = summaryPage.addLabelPair("amount", 0, 0, 240, 175, 250, 20);
        narrativeValueSummary = summaryPage.addLabelPair("narrative", 0, 0, 240, 205, 410, 20);
        periodValueSummary = summaryPage.addLabelPair("period", 0, 0, 240, 235, 250, 20);
        startDateLabelSummary = summaryPage.addAlignedLabel("datestart", 0, 0, 265, 240, 20);
        nextDateFieldSummary = summaryPage.addAlignedLabel("datenext", 0, 0, 265, 240, 20);
        nextDateLabelSummary = summaryPage.addAlignedLabel("nextdate", 0, 0, 265, 240, 20);
        firstDateValueSummary = summaryPage.addAlignedLabel("firstdate", 0, 240, 265, 110, 20);
        lastDateValueSummary = summaryPage.addAlignedLabel("lastdate", 0, 380, 265, 110, 20);
        nextDateValueSummary = summaryPage.addAlignedLabel("nextdate", 0, 240, 265, 110, 20);
        firstDateValueSummary.setFont(context.mainApplet.font("bold2"));
        lastDateValueSummary.setFont(context.mainApplet.font("bold2"));
        nextDateValueSummary.setFont(context.mainApplet.font("bold2"));
        periodExtLabelSummary = summaryPage.addAlignedLabel("periodext", 0, 240, 295, 490, 20);

        // addLabelPairArray returns two labels; element 1 is kept as the caption and element 0 as
        // the value, the same split used for every pair below.
        ILabel tempLabelArray[] = summaryPage.addLabelPairArray("expirydate", 0, 0, 240, 295, 490, 20);
        expiryLabelSummary = tempLabelArray[1];
        expiryValueSummary = tempLabelArray[0];
        // Shown read-only on the summary so the user sees whether the period is being changed; its
        // state is copied from the modify page's box.
        changePeriodCheckboxSummary = summaryPage.addCheckbox("changeperiod", (ICheckboxGroup) null, 100, 325, 220, 20, (String) null, (String) null);
        tempLabelArray = summaryPage.addLabelPairArray("hangdatel", 0, 0, 240, 325, 490, 20);
        holdDateLabelSummary = tempLabelArray[1];
        holdDateValueSummary = tempLabelArray[0];
        tempLabelArray = summaryPage.addLabelPairArray("statusl", 0, 0, 240, 325, 490, 20);
        statusLabelSummary = tempLabelArray[1];
        statusValueSummary = tempLabelArray[0];
        changePeriodCheckboxSummary.setEnabled(false);
        signCheckboxSummary = summaryPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 345, 80, 13, (String) null, (String) null);
        bookCheckboxSummary = summaryPage.addCheckbox("book", (ICheckboxGroup) null, 200, 345, 80, 13, (String) null, (String) null);
        // The summary sign and book boxes are disabled; their state is copied from the modify or
        // delete page and later read when dispatching.
        signCheckboxSummary.setEnabled(false);
        bookCheckboxSummary.setEnabled(false);
        // sendToBankButton and deleteButtonSummary take the same slot; the handlers keep
        // deleteButtonSummary hidden so send to bank is the one shown.
        sendToBankButton = summaryPage.addButton("sendtobank", createSlotPositions(3)[2], 9999, 110, 20, this);
        backButtonSummary = summaryPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        cancelButtonSummary = summaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        okButtonSummary = summaryPage.addButton("ok", createSlotPositions(1)[0], 9999, 110, 20, this);
        deleteButtonSummary = summaryPage.addButton("delete", createSlotPositions(3)[2], 9999, 110, 20, this);
        summaryPage.setHelpTopic("StandingOrderManagement#spSummaryMod");
        summaryPage.locked = true;

        addPage(deletePage = new BasePage(), "Delete");
        deletePage.setHelpTopic("StandingOrderManagement#bpDelete");
        deletePage.locked = true;
        accountLabelDelete = deletePage.addLabelPair("accnumdel", 0, 0, 240, 40, 250, 20);
        accountGiroLabelDelete = deletePage.addLabelPair("accnumgiro", 6, 0, 240, 60, 250, 20);
        partnerNameLabelDelete = deletePage.addLabelPair("partnername", 0, 0, 240, 80, 250, 20);
        partnerAccountLabelDelete = deletePage.addLabelPair("ilanspartneraccountnumber", 0, 0, 240, 100, 250, 20);
        amountLabelDelete = deletePage.addLabelPair("amount", 0, 0, 240, 160, 250, 20);
        narrativeLabelDelete = deletePage.addLabelPair("narrative", 0, 0, 240, 180, 410, 20);
        periodLabelDelete = deletePage.addLabelPair("period", 0, 0, 240, 200, 250, 20);

        // The next date appears either as a read-only value or as an editable field at the same
        // position; loadModifyState shows the field only for function "A".
        tempLabelArray = deletePage.addLabelPairArray("nextdate", 0, 0, 240, 220, 110, 20);
        nextDateLabelDelete = tempLabelArray[1];
        nextDateValueDelete = tempLabelArray[0];
        nextDateFieldDelete = deletePage.addTextField(50, "nextdate", 516, 240, 220, 110, 20, this, null, null);
        nextDateFieldDelete.addFocusListener(this);
        nextDateCalendar = deletePage.addCalendar(context.startTime, this, nextDateFieldDelete, dateFormat22);
        tempLabelArray = deletePage.addLabelPairArray("expirydate", 0, 0, 240, 240, 110, 20);
        expiryLabelDelete = tempLabelArray[1];
        expiryValueDelete = tempLabelArray[0];
        tempLabelArray = deletePage.addLabelPairArray("hangdatel", 0, 0, 240, 260, 110, 20);
        holdDateLabelDelete = tempLabelArray[1];
        holdDateValueDelete = tempLabelArray[0];
        // The hold date field sits where the hold date value is; loadModifyState makes it editable
        // only for function "S".
        holdDateField = deletePage.addTextField(50, "hangdatel", 4, 240, 260, 110, 20, this, null, null);
        holdDateField.addFocusListener(this);
        holdDateCalendar = deletePage.addCalendar(context.startTime, this, holdDateField, dateFormat22);
        holdDateCalendar.setVisible(false);
        tempLabelArray = deletePage.addLabelPairArray("statusl", 0, 0, 260, 280, 110, 20);
        statusLabelDelete = tempLabelArray[1];
        statusValueDelete = tempLabelArray[0];
        signCheckboxDelete = deletePage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, (String) null, (String) null);
        bookCheckboxDelete = deletePage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, (String) null, (String) null);
        deleteButtonDelete = deletePage.addButton("delete", createSlotPositions(2)[1], 9999, 110, 20, this);
        deletePage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

        // The answer page shows the outcome of dispatchTransactions or of a stored or finished
        // request.
        addPage(answerPage = new BasePage(), "Answer");
        answerPage.setHelpTopic("StandingOrderManagement#bpAnswer");
        headerLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 20, 450, 20);

        transRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 240, 40, 250, 20);

        customerLabelAnswer = answerPage.addLabelPair("ilanscustomer", 2, 0, 240, 60, 250, 20);
        accountLabelAnswer = answerPage.addLabelPair("ilansaccnum", 2, 0, 240, 80, 250, 20);
        incomeDateLabelAnswer = answerPage.addLabelPair("ilansincomedate", 2, 0, 240, 100, 250, 20);
        partnerNameLabelAnswer = answerPage.addLabelPair("ilanspartnername", 2, 0, 240, 120, 250, 20);
        partnerAccountLabelAnswer = answerPage.addLabelPair("ilanspartneraccountnumber", 2, 0, 240, 140, 250, 20);
        amountLabelAnswer = answerPage.addLabelPair("ilansamount", 2, 0, 240, 200, 250, 20);
        narrativeLabelAnswer = answerPage.addLabelPair("ilansnarrative", 2, 0, 80, 220, 410, 20);
        periodLabelAnswerValue = answerPage.addLabelPair("ilansperiod", 2, 0, 240, 240, 250, 20);

        tempLabelArray = answerPage.addLabelPairArray("datestart", 2, 0, 240, 260, 250, 20);
        periodLabelAnswer = tempLabelArray[1];
        periodValueAnswer = tempLabelArray[0];
        tempLabelArray = answerPage.addLabelPairArray("ilanshangdatel", 0, 0, 240, 280, 250, 20);
        holdDateLabelAnswer = tempLabelArray[1];
        holdDateValueAnswer = tempLabelArray[0];
        tempLabelArray = answerPage.addLabelPairArray("ilansnextdate", 0, 0, 240, 300, 250, 20);
        nextDateLabelAnswer = tempLabelArray[1];
        nextDateValueAnswer = tempLabelArray[0];
        footerLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 340, 490, 50);
        // The error cross and the ok tick sit at the same spot; the answer handlers show at most
        // one of them.
        answerErrorImage = answerPage.addCross(480, 20, 20, 20);
        answerErrorImage.setVisible(false);
        answerOkImage = answerPage.addPipe(480, 20, 20, 20);
        // printSaveButton and printSaveButtonAnswer share a slot; answer handlers and showResult
        // decide which one is visible.
        printSaveButton = answerPage.addButton("printsave", createSlotPositions(3)[1], 9999, 110, 20, this);
        printSaveButtonAnswer = answerPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
        answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);
    }

    /**
     * Single dispatcher for every button of every page, branching first on the page and then on
     * the button name. Some flows call it back themselves, notably the modify "send" branch, which
     * is re-entered after server and dialog answers until every check passes.
     */
    @Override
    public void onButtonPressed(BasePage basepage, String buttonName) {
        Debug.log("button pressed : " + buttonName);
        if (basepage == inputPage) {
            // Loading the orders disables the row actions until onTableChanged sees a selection,
            // and sends the selected account's branch, customerId and suffix with the request.
            if (buttonName.equals("away")) {
                awayButton.setEnabled(false);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                detailsButton.setEnabled(false);
                printSaveButtonInput.setEnabled(true);
                context.requestNode.set("branch", getSelectedAccount().getNode("account").getString("branch"));
                context.requestNode.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
                context.requestNode.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
                doRequest2("getStandingOrders");
            } else if (buttonName.equals("modify")) {
                // Modify needs a selected row; without one only a warning is shown.
                if (transactionTable.getFirstSelected() < 0) {
                    showWarningDialog();
                    return;
                }
                // Clearing these makes a fresh modification run the period and business date
                // checks again instead of reusing answers from an earlier order.
                dateChanged = false;
                lastCheckedBusinessDate = null;
                dateConfirmed = false;
                // The transaction id is cleared so the createManageRegularHUFTransfer answer can
                // set the id that sendtobank later dispatches.
                setSelectedTransactionId((String) null);
                SimpleNode snode = findStandingOrder((String) transactionTable.getFirstSelectedValues()[0]);
                accountLabelModify.setText(getSelectedAccount().getNode("account").getString("formated"));
                accountGiroLabelModify.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
                partnerNameLabelModify.setText(snode.getString("beneficiaryName"));
                // Partner accounts are selected by the three giro parts joined together, for
                // example "A"+"B"+"C" gives "ABC".
                partnerAccountChoice.selectByValue(snode.getString("beneficiaryGiro1") + snode.getString("beneficiaryGiro2") + snode.getString("beneficiaryGiro3"));
                onChoiceChanged(modifyPage, partnerAccountChoice.getName());
                amountField.setText(amountFormat.format(snode.getDouble("regularAmount")));
                narrativeField.setText(snode.getString("narrative"));
                startsInFuture = isFirstDateInFuture(snode);
                originalFrequency = snode.getString("frequencyCode");
                // An order that has not started yet is edited by its first date and keeps the
                // change-period box off and disabled; a running order is edited by its next date
                // and the box is offered unticked.
                if (startsInFuture) {
                    startDateLabelModify.setVisible(true);
                    nextDateLabelModify.setVisible(false);
                    firstDateField.setText(SimpleNodeUtils.getFormattedDate(snode, dateFormat22, "firstDate"));
                    changePeriodCheckbox.setEnabled(false);
                    changePeriodCheckbox.setState(false);
                    onCheckboxChanged(modifyPage, changePeriodCheckbox.getName());
                } else {
                    startDateLabelModify.setVisible(false);
                    nextDateLabelModify.setVisible(true);
                    firstDateField.setText(SimpleNodeUtils.getFormattedDate(snode, dateFormat22, "nextDate"));
                    changePeriodCheckbox.setState(false);
                    changePeriodCheckbox.setEnabled(true);
                    onCheckboxChanged(modifyPage, changePeriodCheckbox.getName());
                }
                // Saved after the date field is filled so unticking change-period can later
                // restore the period text for this date.
                originalFirstDateText = firstDateField.getValue();
                if (snode.exists("lastDate"))
                    lastDateField.setText(SimpleNodeUtils.getFormattedDate(snode, dateFormat22, "lastDate"));
                // The period choice is set from the group of the original frequency before the
                // change-period handler runs again.
                periodChoice.selectByValue(periodTool.getFrequencyGroupId(originalFrequency));
                onChoiceChanged(modifyPage, periodChoice.getName());
                // This second call runs after originalFirstDateText and the period choice are set,
                // so the period description matches this order rather than the previous one.
                onCheckboxChanged(modifyPage, changePeriodCheckbox.getName());
                pendingDialogPage = PAGE_MODIFY;
                // When the next date is already past, a confirm dialog is shown instead and
                // onMessageBoxResult opens pendingDialogPage only on yes.
                if (isNextDateExpired(snode))
                    return;
                unusedCounter = 6;
                showPage(pendingDialogPage);
            } else if (buttonName.equals("delete") || buttonName.equals("details")) {
                nextDateLabelDelete.setVisible(true);
                nextDateValueDelete.setVisible(true);
                nextDateFieldDelete.setVisible(false);
                nextDateCalendar.setVisible(false);
                expiryLabelDelete.setVisible(true);
                expiryValueDelete.setVisible(true);
                holdDateLabelDelete.setVisible(false);
                holdDateValueDelete.setVisible(false);
                holdDateField.setVisible(false);
                holdDateCalendar.setVisible(false);
                statusLabelDelete.setVisible(true);
                statusValueDelete.setVisible(true);
                SimpleNode snode = findStandingOrder((String) transactionTable.getFirstSelectedValues()[0]);
                // The hold date row appears only for suspended orders; "-" stays if the
                // suspenseDate cannot be read or formatted.
                if (snode.getBoolean("suspended")) {
                    holdDateLabelDelete.setVisible(true);
                    holdDateValueDelete.setVisible(true);
                    holdDateValueDelete.setText("-");
                    try {
                        holdDateValueDelete.setText(dateFormat22.formatDate(snode.getDate("suspenseDate")));
                    } catch (Exception _ex) {
                    }
                }
                // Account texts are copied from the input page, so they describe the account
                // picked there.
                accountLabelDelete.setText(beneficiaryChoice.getText());
                accountGiroLabelDelete.setText(accountGiroLabelInput.getText());
                partnerNameLabelDelete.setText(snode.getString("beneficiaryName"));
                // The partner account is shown by its formatted name when it is among the customer
                // accounts, otherwise as a giro number built from the three parts.
                SimpleNode snode1 = findBeneficiaryAccount(snode.getString("beneficiaryGiro1"), snode.getString("beneficiaryGiro2"), snode.getString("beneficiaryGiro3"));
                partnerAccountLabelDelete.setText(snode1 != null ? snode1.getString("formated") : formatGiroNumber(snode.getString("beneficiaryGiro1"), snode.getString("beneficiaryGiro2"), snode.getString("beneficiaryGiro3")));
                amountLabelDelete.setText(amountFormat.format(snode.getDouble("regularAmount")));
                narrativeLabelDelete.setText(snode.getString("narrative"));
                // The period text is looked up in periodChoice by the frequency group id of the
                // order's code.
                periodLabelDelete.setText(periodChoice.getValueFor(periodTool.getFrequencyGroupId(snode.getString("frequencyCode"))));
                try {
                    nextDateValueDelete.setText(dateFormat22.formatDate(snode.getDate("nextDate")));
                } catch (Exception _ex) {
                    nextDateValueDelete.setText("-");
                }
                try {
                    expiryValueDelete.setText(dateFormat22.formatDate(snode.getDate("lastDate")));
                } catch (Exception _ex) {
                    expiryValueDelete.setText("-");
                }
                // The status text comes from a resource key ending in the order's suspended value
                // as a string.
                statusValueDelete.setText(resources.getString(functionName + ".lb.status." + snode.getString("suspended")));
                signCheckboxDelete.setVisible(buttonName.equals("delete"));
                bookCheckboxDelete.setVisible(buttonName.equals("delete"));
                deleteButtonDelete.setVisible(buttonName.equals("delete"));
                unusedCounter = 4;
                showPage(3);
            } else if (buttonName.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (buttonName.equals("printsave")) {
                inputPage.saveSortData();
                generatePrintDocument();
            }
        } else if (basepage == modifyPage) {
            // Opens the calendar over its field, pre-set from the field text; unreadable text
            // leaves the calendar's previous date.
            if (buttonName.equals("smallcalendarfirstdate")) {
                try {
                    firstDateCalendar.setDateText(firstDateField.getValue());
                } catch (Exception _ex) {
                }
                firstDateCalendar.setLocation(firstDateField.getLocation());
                firstDateCalendar.setVisible(true);
                firstDateCalendar.requestFocus();
            } else if (buttonName.equals("smallcalendarlastdate")) {
                try {
                    lastDateCalendar.setDateText(lastDateField.getValue());
                } catch (Exception _ex) {
                }
                lastDateCalendar.setLocation(lastDateField.getLocation());
                lastDateCalendar.setVisible(true);
                lastDateCalendar.requestFocus();
            } else if (buttonName.equals("send")) {
                // Checks run in a fixed order: field validation, same account, first date not
                // before today, expiry after first date, period last date, server business date,
                // then the local confirm; each failing check returns, and later answers re-enter
                // this branch.
                if (!basepage.validateFields())
                    return;
                // The funding and partner accounts may not be the same; equal displayed items give
                // the sameAcc warning.
                if (beneficiaryChoice.getDisplayedItem().equals(partnerAccountChoice.getDisplayedItem())) {
                    showDialog("warning", "sameAcc", new String[] {
                        "ok"
                    });
                    return;
                }
                // The last date is optional; a blank field leaves date1 null, which skips the
                // expiry and period checks.
                Date date = null;
                Date date1 = null;
                try {
                    date = dateFormat22.parseDate(firstDateField.getValue());
                    if (!lastDateField.getValue().trim().equals(""))
                        date1 = dateFormat22.parseDate(lastDateField.getValue());
                } catch (Exception exception) {
                    Debug.log("date parse (rendszeres atutalas):", exception);
                }
                // The first date may not be earlier than context.startTime; the field is coloured
                // as an error and the dialog names today's date.
                if (date.before(context.startTime)) {
                    firstDateField.setBackground((Color) resources.getObject("color.textfield.error"));
                    firstDateField.repaint();
                    showDialog("errtexttoday(" + dateFormat22.formatDate(context.startTime) + ")", new String[] { "ok" });
                    return;
                }
                // The expiry must be strictly after the first date: with first date D and last
                // date D, !date.before(date1) is true and the send stops.
                if (date1 != null && !date.before(date1)) {
                    lastDateField.setBackground((Color) resources.getObject("color.textfield.error"));
                    lastDateField.repaint();
                    showDialog("errtextexpiry", new String[] { "ok" });
                    return;
                }
                // When the period may change, periodTool is asked whether the last date fits the
                // period; a non-null answer offers a corrected last date. dateChanged makes this
                // run once per unchanged set of dates, so the re-sent press after yes passes.
                if (date1 != null && (startsInFuture || changePeriodCheckbox.isState()) && !dateChanged) {
                    dateChanged = true;
                    periodLastDate = periodTool.checkFrequencyDate(periodChoice.getDisplayedItem(), firstDateField.getValue(), lastDateField.getValue());
                    if (periodLastDate != null) {
                        showConfirmDialogWithText("periodlastdate", "question", "periodlastdate(" + resources.getString("common.dialog.periodlastdatenewmod") + dateFormat22.formatDate(periodLastDate) + resources.getString("common.dialog.periodlastdateend") + ")", new String[] {
                            "yes", "no"
                        });
                        return;
                    }
                }
                // a date not checked yet is first sent to the server; the answer calls "send" again
                if (lastCheckedBusinessDate == null || !lastCheckedBusinessDate.equals(date)) {
                    // For example, with first date D the first press stores D and waits for the
                    // server; the answer re-sends, D now equals lastCheckedBusinessDate, and the
                    // code goes on to the checks below.
                    lastCheckedBusinessDate = date;
                    dateConfirmed = false;
                    context.requestNode.setDate("date", date);
                    pendingBusinessDateCheck = PAGE_MODIFY;
                    doRequest2("checkBusinessDate");
                    return;
                }
                // With the server check in use, a date that differs from the returned business
                // date needs an explicit yes, unless already confirmed.
                if (!context.weekendCheckOnly && !businessDateMismatch && !dateConfirmed) {
                    showConfirmDialogWithText("notbusinessdate", null, "notbusinessdate", new String[] {
                        "yes", "no"
                    });
                    return;
                } else if (context.weekendCheckOnly && !dateConfirmed) {
                    GregorianCalendar gregoriancalendar = new GregorianCalendar();
                    gregoriancalendar.setTime(date);
                    if (gregoriancalendar.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SUNDAY || gregoriancalendar.get(GregorianCalendar.DAY_OF_WEEK) == GregorianCalendar.SATURDAY) {
                        showConfirmDialogWithText("notbusinessdate", null, "notbusinessdate", new String[] { "yes", "no" });
                        return;
                    }
                }
                // In state 0 the order comes from the selected table row; otherwise it is the
                // request held in pendingTransactions.
                String orderReference = state == 0 ? (String) transactionTable.getFirstSelectedValues()[0] : pendingTransactions.getNode("transactionRequest").getString("uniqueReference");
                SimpleNode snode = state == 0 ? findStandingOrder(orderReference) : pendingTransactions.getNode("transactionRequest");
                // The summary shows the modify page's values with the date rows visible and the
                // delete-specific rows hidden.
                accountValueSummary.setText(accountLabelModify.getText());
                accountGiroValueSummary.setText(accountGiroLabelModify.getText());
                partnerNameValueSummary.setText(partnerNameLabelModify.getText());
                partnerAccountValueSummary.setText(partnerAccountChoice.getText());
                amountValueSummary.setText(amountField.getValue());
                narrativeValueSummary.setText(narrativeField.getValue());
                periodValueSummary.setText(periodChoice.getText());
                startDateLabelSummary.setVisible(startDateLabelModify.isVisible());
                nextDateFieldSummary.setVisible(nextDateLabelModify.isVisible());
                nextDateLabelSummary.setVisible(false);
                firstDateValueSummary.setVisible(true);
                lastDateValueSummary.setVisible(true);
                nextDateValueSummary.setVisible(false);
                periodExtLabelSummary.setVisible(true);
                expiryLabelSummary.setVisible(false);
                expiryValueSummary.setVisible(false);
                changePeriodCheckboxSummary.setVisible(true);
                holdDateLabelSummary.setVisible(false);
                holdDateValueSummary.setVisible(false);
                statusLabelSummary.setVisible(false);
                statusValueSummary.setVisible(false);
                firstDateValueSummary.setText(firstDateField.getValue());
                lastDateValueSummary.setText(lastDateField.getValue());
                periodExtLabelSummary.setText(periodExtLabelModify.getText());
                changePeriodCheckboxSummary.setState(changePeriodCheckbox.isState());
                sendToBankButton.setVisible(true);
                cancelButtonSummary.setVisible(true);
                backButtonSummary.setVisible(true);
                okButtonSummary.setVisible(false);
                deleteButtonSummary.setVisible(false);
                // Builds the modify request: the funding account from the selected account, the
                // partner account from the matching customer account, and the edited amount,
                // narrative, period and dates.
                SimpleNode snode1 = new SimpleNode();
                snode1.set("uniqueReference", orderReference);
                snode1.set("branch", getSelectedAccount().getNode("account").getString("branch"));
                snode1.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
                snode1.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
                snode1.set("beneficiaryName", partnerNameLabelModify.getText());
                SimpleNode snode2 = null;
                // The partner account is matched by accountNumber against the displayed choice;
                // the matching entry supplies the giro parts and the TO_ACCOUNT_NAME parameter.
                for (int i = 0; i < beneficiaryAccounts.length; i++) {
                    if (!beneficiaryAccounts[i].getString("accountNumber").equals(partnerAccountChoice.getDisplayedItem()))
                        continue;
                    snode1.set("beneficiaryGiro1", beneficiaryAccounts[i].getString("branch"));
                    snode1.set("beneficiaryGiro2", beneficiaryAccounts[i].getString("customerId"));
                    snode1.set("beneficiaryGiro3", beneficiaryAccounts[i].getString("suffix"));
                    snode2 = beneficiaryAccounts[i];
                    break;
                }
                try {
                    // The same parsed amount is sent as first, regular and last amount; a parse
                    // failure is only logged and leaves these values unset.
                    snode1.setDouble("firstAmount", amountFormat.parse(amountField.getValue()).doubleValue());
                    snode1.setDouble("regularAmount", amountFormat.parse(amountField.getValue()).doubleValue());
                    snode1.setDouble("lastAmount", amountFormat.parse(amountField.getValue()).doubleValue());
                } catch (Exception exception1) {
                    Debug.log("amount parse: ", exception1);
                }
                snode1.set("narrative", narrativeField.getValue());
                // A new frequency code is worked out from the chosen period and the date only when
                // the period may change; otherwise the original code is kept.
                if (startsInFuture || changePeriodCheckbox.isState())
                    snode1.set("frequencyCode", periodTool.getFrequencyCode(periodChoice.getDisplayedItem(), firstDateField.getValue()));
                else
                    snode1.set("frequencyCode", originalFrequency);
                Date date2 = null;
                Date date3 = null;
                Date date4 = null;
                // The first date is taken from the field while the change-period box is enabled,
                // otherwise from the stored order; the next date always comes from the field and a
                // blank last date is sent as null.
                try {
                    if (changePeriodCheckbox.isEnabled())
                        date2 = dateFormat22.parseDate(firstDateField.getValue());
                    else
                        date2 = snode.getDate("firstDate");
                } catch (Exception exception4) {
                    Debug.log("date parse: ", exception4);
                }
                try {
                    if (!lastDateField.getValue().equals(""))
                        date3 = dateFormat22.parseDate(lastDateField.getValue());
                } catch (Exception exception5) {
                    Debug.log("date parse: ", exception5);
                }
                try {
                    date4 = dateFormat22.parseDate(firstDateField.getValue());
                } catch (Exception exception6) {
                    Debug.log("date parse: ", exception6);
                }
                snode1.setDate("firstDate", date2);
                snode1.setDate("nextDate", date4);
                snode1.setDate("lastDate", date3);
                snode1.set("function", "M");
                // The request is wrapped with the transaction id and the two account names as
                // name-value parameters; the answer arrives in onRequestPerformed under the same
                // request name.
                SimpleNode snode3 = new SimpleNode();
                snode3.set("transactionId", getSelectedTransactionId());
                snode3.set("transactionRequest", snode1);
                snode3.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
                snode3.add("additionalParameters", createNameValueNode("TO_ACCOUNT_NAME", snode2.getString("formated")));
                context.requestNode.set("transactions", snode3);
                currentFunction = "M";
                doRequest2("createManageRegularHUFTransfer");
            } else if (buttonName.equals("cancel")) {
                // In state 0 cancel returns to the input page; in state 3 it leaves the function;
                // other states do nothing.
                if (state == 0) {
                    showPage(0);
                } else if (state == 3) {
                    context.mainApplet.showBaseView();
                }
            }
        } else if (basepage == summaryPage) {
            // Dispatches the transaction created earlier, storing it and signing or booking it
            // according to the summary boxes.
            if (buttonName.equals("sendtobank")) {
                SimpleNode snode = new SimpleNode();
                snode.set("transactionId", getSelectedTransactionId());
                snode.setBoolean("store", true);
                snode.setBoolean("sign", signCheckboxSummary.isState());
                snode.setBoolean("book", bookCheckboxSummary.isState());
                context.requestNode.set("transactions", snode);
                doRequest2("dispatchTransactions");
            } else if (buttonName.equals("cancel")) {
                if (state == 0) {
                    showPage(0);
                } else if (state == 3) {
                    context.mainApplet.showBaseView();
                }
            } else if (buttonName.equals("ok")) {
                context.mainApplet.showBaseView();
            } else if (buttonName.equals("back"))
                showPage(currentFunction.equals("M") ? PAGE_MODIFY : 3);
        } else if (basepage == deletePage) {
            // Opens the hold date or next date calendar over its field, pre-set from the field
            // text as on the modify page.
            if (buttonName.equals("smallcalendarhangdatel")) {
                try {
                    holdDateCalendar.setDateText(holdDateField.getValue());
                } catch (Exception _ex) {
                }
                holdDateCalendar.setLocation(holdDateField.getLocation());
                holdDateCalendar.setVisible(true);
                holdDateCalendar.requestFocus();
            } else if (buttonName.equals("smallcalendarnextdate")) {
                try {
                    nextDateCalendar.setDateText(nextDateFieldDelete.getValue());
                } catch (Exception _ex) {
                }
                nextDateCalendar.setLocation(nextDateFieldDelete.getLocation());
                nextDateCalendar.setVisible(true);
                nextDateCalendar.requestFocus();
            } else if (buttonName.equals("delete")) {
                // Builds the delete request: the order's values are copied field by field as
                // strings and only function "D" differs, so the order is sent back as stored.
                String orderReference = state == 0 ? (String) transactionTable.getFirstSelectedValues()[0] : pendingTransactions.getNode("transactionRequest").getString("uniqueReference");
                SimpleNode snode = state == 0 ? findStandingOrder(orderReference) : pendingTransactions.getNode("transactionRequest");
                // The summary takes the delete page's texts and shows the next date, expiry and
                // status rows instead of the date range and period rows.
                accountValueSummary.setText(accountLabelDelete.getText());
                accountGiroValueSummary.setText(accountGiroLabelDelete.getText());
                partnerNameValueSummary.setText(partnerNameLabelDelete.getText());
                partnerAccountValueSummary.setText(partnerAccountLabelDelete.getText());
                amountValueSummary.setText(amountLabelDelete.getText());
                narrativeValueSummary.setText(narrativeLabelDelete.getText());
                periodValueSummary.setText(periodLabelDelete.getText());
                startDateLabelSummary.setVisible(false);
                nextDateFieldSummary.setVisible(false);
                firstDateValueSummary.setVisible(false);
                lastDateValueSummary.setVisible(false);
                nextDateLabelSummary.setVisible(true);
                nextDateValueSummary.setVisible(true);
                nextDateValueSummary.setText(nextDateValueDelete.getText());
                periodExtLabelSummary.setVisible(false);
                expiryLabelSummary.setVisible(true);
                expiryValueSummary.setVisible(true);
                expiryValueSummary.setText(expiryValueDelete.getText());
                changePeriodCheckboxSummary.setVisible(false);
                holdDateLabelSummary.setVisible(false);
                holdDateValueSummary.setVisible(false);
                statusLabelSummary.setVisible(true);
                statusValueSummary.setVisible(true);
                statusValueSummary.setText(statusValueDelete.getText());
                sendToBankButton.setVisible(true);
                cancelButtonSummary.setVisible(true);
                backButtonSummary.setVisible(true);
                okButtonSummary.setVisible(false);
                deleteButtonSummary.setVisible(false);
                SimpleNode snode1 = new SimpleNode();
                snode1.set("uniqueReference", orderReference);
                snode1.set("branch", getSelectedAccount().getNode("account").getString("branch"));
                snode1.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
                snode1.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
                snode1.set("beneficiaryName", snode.getString("beneficiaryName"));
                snode1.set("beneficiaryGiro1", snode.getString("beneficiaryGiro1"));
                snode1.set("beneficiaryGiro2", snode.getString("beneficiaryGiro2"));
                snode1.set("beneficiaryGiro3", snode.getString("beneficiaryGiro3"));
                snode1.set("firstAmount", snode.getString("firstAmount"));
                snode1.set("regularAmount", snode.getString("regularAmount"));
                snode1.set("lastAmount", snode.getString("lastAmount"));
                snode1.set("narrative", snode.getString("narrative"));
                snode1.set("frequencyCode", snode.getString("frequencyCode"));
                snode1.set("firstDate", snode.getString("firstDate"));
                snode1.set("lastDate", snode.getString("lastDate"));
                snode1.set("nextDate", snode.getString("nextDate"));
                snode1.set("suspend", snode.getString("suspend"));
                snode1.set("suspenseDate", snode.getString("suspenseDate"));
                snode1.set("function", "D");
                SimpleNode snode2 = new SimpleNode();
                snode2.set("transactionId", getSelectedTransactionId());
                snode2.set("transactionRequest", snode1);
                snode2.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
                snode2.add("additionalParameters", createNameValueNode("TO_ACCOUNT_NAME", partnerAccountLabelDelete.getText()));
                // The delete request goes through the same createManageRegularHUFTransfer path as
                // a modification, so both reach the summary page before being dispatched.
                context.requestNode.set("transactions", snode2);
                currentFunction = "D";
                doRequest2("createManageRegularHUFTransfer");
            } else if (buttonName.equals("cancel")) {
                if (state == 0) {
                    showPage(0);
                } else if (state == 3) {
                    context.mainApplet.showBaseView();
                }
            }
        } else if (basepage == answerPage) {
            // The answer page's ok leaves the function; printsave asks for a print document whose
            // answer calls printDocument.
            if (buttonName.equals("ok")) {
                context.mainApplet.showBaseView();
            } else if (buttonName.equals("printsave")) {
                generatePrintDocument();
            }
        }
    }

    /**
     * Linear search of the customer accounts by all three giro parts; returns null when
     * beneficiaryAccounts is not loaded or nothing matches.
     */
    private SimpleNode findBeneficiaryAccount(String branch, String customerId, String suffix) {
        for (int i = 0; beneficiaryAccounts != null && i < beneficiaryAccounts.length; i++)
            if (beneficiaryAccounts[i].getString("branch").equals(branch) && beneficiaryAccounts[i].getString("customerId").equals(customerId) && beneficiaryAccounts[i].getString("suffix").equals(suffix))
                return beneficiaryAccounts[i];

        return null;
    }

    /**
     * True only when context.startTime is before the order's firstDate; a missing or unreadable
     * date counts as not in the future.
     */
    private boolean isFirstDateInFuture(SimpleNode snode) {
        try {
            return context.startTime.before(snode.getDate("firstDate"));
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Shows the errfedezetlentr confirm dialog and returns true when context.startTime is after
     * the order's nextDate; a date equal to the start time or an unreadable date returns false and
     * shows nothing.
     */
    private boolean isNextDateExpired(SimpleNode snode) {
        try {
            if (!context.startTime.after(snode.getDate("nextDate")))
                return false;
            showConfirmDialogWithText("errfedezetlentr", null, "errfedezetlentr", new String[] {
                "yes", "no"
            });
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Linear search of the loaded orders by uniqueReference; returns null when the orders are not
     * loaded or none matches.
     */
    private SimpleNode findStandingOrder(String uniqueReference) {
        for (int i = 0; standingOrders != null && i < standingOrders.length; i++)
            if (standingOrders[i].getString("uniqueReference").equals(uniqueReference))
                return standingOrders[i];

        return null;
    }

    /**
     * Resumes flows paused for a dialog; a "no" answer to any of these dialogs leaves the user on
     * the current page.
     */
    @Override
    public void onMessageBoxResult(String dialogName, String answer) {
        Debug.log("dialog button pressed : " + dialogName);
        if (dialogName.equals("errfedezetlentr")) {
            if (answer.equals("yes"))
                showPage(pendingDialogPage);
        } else if (dialogName.equals("periodlastdate")) {
            // On yes the offered last date replaces the field and send is pressed again;
            // dateChanged is still true so the period check is not repeated.
            if (answer.equals("yes")) {
                lastDateField.setText(dateFormat22.formatDate(periodLastDate));
                onButtonPressed(modifyPage, "send");
            }
        } else if (dialogName.equals("notbusinessdate") && answer.equals("yes")) {
            // The confirmation is remembered so the re-sent press passes the business date check.
            dateConfirmed = true;
            onButtonPressed(modifyPage, "send");
        }
    }

    /**
     * Continues each server request's flow by request name. The setup chain runs dictionary,
     * function accounts, sign flags, customer accounts, then orders; the modify flow runs
     * checkBusinessDate, createManageRegularHUFTransfer and dispatchTransactions, each answer
     * enabling the next user step.
     */
    @Override
    public void onRequestPerformed(String requestName) throws LeaveRequestPerformedException {
        // The period choice is refilled from the dictionary; states 2 and 1 then show a finished
        // or stored request directly, and any other state goes on loading accounts.
        if (requestName.equals("getDictionaryData")) {
            context.getDictionaryCache().storeItems(context.response);
            periodChoice.clear();
            fillChoice(DICTIONARY_KEYS[0], periodChoice, 0, 1);
            if (state == 2) {
                showRequestDetails();
                return;
            }
            if (state == 1) {
                showStoredRequest();
                return;
            }
            // Only accounts that allow listing are requested for this function.
            context.requestNode.setBooleanPath("enabledActions.list", true);
            doRequest2("getFunctionAccounts");
        } else if (requestName.equals("getFunctionAccounts")) {
            // The funding accounts fill beneficiaryChoice, and the default sign and book flags are
            // fetched next.
            handleAccountsNode(context.response);
            fillAccountChoice(beneficiaryChoice, "list");
            doRequest2("getDefaultSignFlags");
        } else if (requestName.equals("getDefaultSignFlags")) {
            // The default flags are on when the server returns "I".
            setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            doRequest2("getCustomerAccounts");
        } else if (requestName.equals("getCustomerAccounts")) {
            // At least two customer accounts are needed, one to pay from and one to receive;
            // otherwise the function shows a warning and leaves.
            formatAccounts(context.response);
            partnerAccountChoice.clear();
            beneficiaryAccounts = context.response.getNodeArray("accounts");
            if (beneficiaryAccounts == null || beneficiaryAccounts.length <= 1) {
                showDialog("warning", "nopartneracc", new String[] {"ok"});
                inputPage.locked = false;
                context.mainApplet.showBaseView();
                return;
            }
            // If the partner choice ends up empty the function shows a warning and leaves; with a
            // single entry it is selected.
            fillAccountChoices(beneficiaryChoice, partnerAccountChoice, beneficiaryAccounts);
            if (partnerAccountChoice.getItemCount() == 0) {
                showDialog("warning", "nopartneracc", new String[] { "ok" });
                context.mainApplet.showBaseView();
            } else if (partnerAccountChoice.getItemCount() == 1)
                partnerAccountChoice.selectByValue(partnerAccountChoice.getItemAt(0));

            // State 3 resumes the pending transaction; otherwise a single funding account is
            // picked and its orders loaded without user input.
            if (state == 3)
                loadModifyState();
            else if (beneficiaryChoice.getItemCount() == 1) {
                beneficiaryChoice.selectByValue(beneficiaryChoice.getItemAt(0));
                onChoiceChanged(inputPage, beneficiaryChoice.getName());
                onButtonPressed(inputPage, awayButton.getName());
            }
        } else if (requestName.equals("getStandingOrders")) {
            // Rows are appended without clearing the table; the clearing happens on account change
            // and reset, which is why the away button is disabled after one use.
            setSelectedTransactionId((String) null);
            standingOrders = context.response.getNodeArray("transactions");
            // Each row holds eight values in the table's column order; missing names, giro parts
            // and narratives become empty strings and an unreadable next date an empty cell.
            for (int i = 0; standingOrders != null && i < standingOrders.length; i++) {
                Object aobj[] = new Object[8];
                aobj[0] = standingOrders[i].getString("uniqueReference");
                aobj[1] = standingOrders[i].getString("beneficiaryName") != null ? standingOrders[i].getString("beneficiaryName") : "";
                aobj[2] = formatGiroNumber(standingOrders[i].getString("beneficiaryGiro1"), standingOrders[i].getString("beneficiaryGiro2"), standingOrders[i].getString("beneficiaryGiro3") != null ? standingOrders[i].getString("beneficiaryGiro3") : "");
                aobj[3] = amountFormat.format(standingOrders[i].getDouble("regularAmount"));
                try {
                    aobj[4] = dateFormat22.formatDate(standingOrders[i].getDate("nextDate"));
                } catch (Exception exception) {
                    aobj[4] = "";
                }
                // The status text is one of two resource keys, chosen by the order's suspended
                // flag.
                aobj[5] = resources.getString(functionName + ".common." + (standingOrders[i].getBoolean("suspended") ? "suspended" : "activated"));
                // The period text is column 1 of the dictionary row for the code's frequency
                // group; it stays empty when the code is missing or no row matches.
                aobj[6] = standingOrders[i].getString("frequencyCode") != null && findDictionaryRow(DICTIONARY_KEYS[0], periodTool.getFrequencyGroupId(standingOrders[i].getString("frequencyCode")), 0) != null ? findDictionaryRow(DICTIONARY_KEYS[0], periodTool.getFrequencyGroupId(standingOrders[i].getString("frequencyCode")), 0)[1] : "";
                aobj[7] = standingOrders[i].getString("narrative") != null ? standingOrders[i].getString("narrative") : "";
                transactionTable.addRow(aobj);
            }

            // With no orders a no-result dialog is shown and sorting is skipped; otherwise the
            // table is sorted on the next date column with direction -1.
            if (transactionTable.getRowCount() == 0) {
                showNoResultDialog();
                return;
            }
            transactionTable.sortByColumn(4, -1);
        } else if (requestName.equals("checkBusinessDate")) {
            Date date = null;
            try {
                date = context.response.getDate("businessDate");
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
            // The server's business date is compared with the date that was sent; the result
            // decides whether send asks for confirmation.
            businessDateMismatch = date.equals(lastCheckedBusinessDate);
            // Only a check started from the modify page re-runs its send.
            if (pendingBusinessDateCheck == 1)
                onButtonPressed(modifyPage, "send");
        } else if (requestName.equals("createManageRegularHUFTransfer")) {
            // The created transaction's id and status are kept; when checkActionFailed reports a
            // failure the summary page is not shown.
            SimpleNode snode = context.response.getNode("transactions", 0);
            setSelectedTransactionId(snode.getString("transactionId"));
            transactionStatus = snode.getString("status");
            if (checkActionFailed())
                return;
            showPage(2);
        } else if (requestName.equals("dispatchTransactions")) {
            // The status is kept before the failure check so hasKeStatus and hasReStatus can see
            // it even when the dispatch failed.
            transactionStatus = context.response.getNode("transactions").getString("status");
            SimpleNode snode = context.response.getNode("transactions", 0);
            if (checkActionFailedWithError())
                return;
            // A non-empty actionFailed in the answer marks the transaction as failed; it picks the
            // cross or tick image and the header key's last part.
            boolean actionFailed = (!snode.isEmpty("actionFailed"));
            answerOkImage.setVisible(!actionFailed);
            answerErrorImage.setVisible(actionFailed);
            customerLabelAnswer.setText(context.customerId);
            accountLabelAnswer.setText(accountValueSummary.getText());
            incomeDateLabelAnswer.setText(getTransactionTimestamp(context.response));
            transRefLabel.setText(getTransactionBackendId(context.response));
            partnerNameLabelAnswer.setText(partnerNameValueSummary.getText());
            partnerAccountLabelAnswer.setText(partnerAccountValueSummary.getText());
            amountLabelAnswer.setText(amountValueSummary.getText());
            narrativeLabelAnswer.setText(narrativeValueSummary.getText());
            periodLabelAnswerValue.setText(periodValueSummary.getText());
            // A request with suspend set counts as "S", and "MA" is shown as "A"; other function
            // letters are used unchanged.
            currentFunction = snode.getNode("transactionRequest").getBoolean("suspend") ? "S" : snode.getNode("transactionRequest").getString("function");
            currentFunction = currentFunction.equals("MA") ? "A" : currentFunction;
            // The header key ends in function, action and outcome: with function "M", sign ticked,
            // book unticked and no failure it is functionName + ".lb.ilansheader.M.sign.success".
            // Book counts only when sign is ticked, and with sign unticked the action is "store".
            headerLabel.setText(resources.getString(functionName + ".lb.ilansheader." + currentFunction + "." + (signCheckboxSummary.isState() ? bookCheckboxSummary.isState() ? "book" : "sign" : "store") + "." + (actionFailed ? "failed" : "success")));
            if (actionFailed) {
                String errorCodes = "";
                // Error codes of a failed dispatch are appended to the header, separated by a
                // comma and two spaces.
                String errCodes[] = snode.getStringArray("errorCodes");
                for (int i = 0; errCodes != null && i < errCodes.length; i++) {
                    errorCodes += (i == 0 ? "" : ",  ") + errCodes[i];
                }
                headerLabel.setText(headerLabel.getText() + errorCodes);
            }
            // The footer text is shown only when booking was requested, and is chosen by the
            // function letter.
            footerLabel.setText(bookCheckboxSummary.isState() ? resources.getString(functionName + ".lb.ilansfooter." + currentFunction) : "");
            // A suspension shows hold and next dates, a deletion shows the next date and expiry
            // taken from the summary, and any other function shows the request's next and last
            // dates as a range.
            if (currentFunction.equals("S")) {
                holdDateLabelAnswer.setVisible(true);
                holdDateValueAnswer.setVisible(true);
                nextDateLabelAnswer.setVisible(true);
                nextDateValueAnswer.setVisible(true);
                periodLabelAnswer.setVisible(false);
                periodValueAnswer.setVisible(false);
                holdDateValueAnswer.setText(holdDateValueSummary.getText());
                nextDateValueAnswer.setText(nextDateValueSummary.getText());
            } else if (currentFunction.equals("D")) {
                holdDateLabelAnswer.setVisible(false);
                holdDateValueAnswer.setVisible(false);
                nextDateLabelAnswer.setVisible(false);
                nextDateValueAnswer.setVisible(false);
                periodLabelAnswer.setVisible(true);
                periodValueAnswer.setVisible(true);
                periodValueAnswer.setText(nextDateValueSummary.getText() + " - " + expiryValueSummary.getText());
            } else {
                holdDateLabelAnswer.setVisible(false);
                holdDateValueAnswer.setVisible(false);
                nextDateLabelAnswer.setVisible(false);
                nextDateValueAnswer.setVisible(false);
                periodLabelAnswer.setVisible(true);
                periodValueAnswer.setVisible(true);
                periodLabelAnswer.setVisible(true);
                periodValueAnswer.setVisible(true);
                // Unreadable dates stay empty, so the range may read " - " with one or both ends
                // missing.
                String nextDate = "", lastDate = "";
                try {
                    nextDate = dateFormat22.formatDate(snode.getNode("transactionRequest").getDate("nextDate"));
                } catch (Exception exception) {
                }
                try {
                    lastDate = dateFormat22.formatDate(snode.getNode("transactionRequest").getDate("lastDate"));
                } catch (Exception exception) {
                }
                periodValueAnswer.setText(nextDate + " - " + lastDate);
            }
            // The print button is offered only when hasBookedOrFailed accepts the returned
            // transactions.
            printSaveButtonAnswer.setVisible(false);
            printSaveButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
            showPage(4);
        } else if (requestName.equals("generatePrintDocument")) {
            printDocument();
        }
    }

    /**
     * Leaving a date field or its calendar clears dateChanged when the text differs from the
     * focus-gained snapshot, so the period last-date check runs again. Leaving the first date also
     * refreshes the period description when the period may change.
     */
    public void focusLost(FocusEvent focusevent) {
        if (focusevent.getSource() == firstDateField || focusevent.getSource() == firstDateCalendar) {
            dateChanged = dateChanged && !originalFirstDate.equals(firstDateField.getValue());
            if (startsInFuture || changePeriodCheckbox.isState())
                periodExtLabelModify.setText(periodTool.getText(periodChoice.getDisplayedItem(), firstDateField.getValue()));
        }
        if (focusevent.getSource() == lastDateField || focusevent.getSource() == lastDateCalendar) {
            dateChanged = dateChanged && !originalLastDate.equals(lastDateField.getValue());
        }
    }

    /**
     * Records the date text when its field or calendar gets focus, giving focusLost a value to
     * compare against.
     */
    public void focusGained(FocusEvent focusevent) {
        if (focusevent.getSource() == firstDateField || focusevent.getSource() == firstDateCalendar) {
            originalFirstDate = firstDateField.getValue();
        }
        if (focusevent.getSource() == lastDateField || focusevent.getSource() == lastDateCalendar) {
            originalLastDate = lastDateField.getValue();
        }
    }

    /**
     * The change-period box switches the period choice between locked to the original frequency
     * and editable. Sign and book boxes on the modify or delete page are passed to the inherited
     * handler and then copied to the summary boxes, which dispatchTransactions reads.
     */
    @Override
    public void onCheckboxChanged(BasePage basepage, String checkboxName) {
        if (checkboxName.equals("changeperiod")) {
            // A running order with the box off goes back to its original period and description,
            // built from the date text saved when the page was filled; otherwise the description
            // follows the current choice and date.
            if (!startsInFuture && !changePeriodCheckbox.isState()) {
                periodExtLabelModify.setText(periodTool.getText(periodTool.getFrequencyGroupId(originalFrequency), originalFirstDateText));
                periodChoice.selectByValue(periodTool.getFrequencyGroupId(originalFrequency));
                periodChoice.setEnabled(false);
            } else {
                periodExtLabelModify.setText(periodTool.getText(periodChoice.getDisplayedItem(), firstDateField.getValue()));
                periodChoice.setEnabled(true);
            }
        } else if (basepage.equals(modifyPage)) {
            onCheckboxChanged(signCheckboxModify, bookCheckboxModify, checkboxName);
            signCheckboxSummary.setState(signCheckboxModify.isState());
            bookCheckboxSummary.setState(bookCheckboxModify.isState());
        } else if (basepage.equals(deletePage)) {
            onCheckboxChanged(signCheckboxDelete, bookCheckboxDelete, checkboxName);
            signCheckboxSummary.setState(signCheckboxDelete.isState());
            bookCheckboxSummary.setState(bookCheckboxDelete.isState());
        }
    }

    /**
     * Choosing a funding account resets everything that depended on the previous one; changing the
     * period on the modify page refreshes the description and may re-arm the period last-date
     * check.
     */
    @Override
    public void onChoiceChanged(BasePage basepage, String choiceName) {
        Debug.log("choice modified : " + choiceName);
        if (basepage == inputPage) {
            if (choiceName.equals("accnum")) {
                awayButton.setEnabled(true);
                selectAccount(beneficiaryChoice.getDisplayedItem());
                accountGiroLabelInput.setText(getSelectedAccount() == null ? "" : formatGiroNumber(getSelectedAccount().getNode("account")));
                // Sign and book defaults are recalculated for the new account, and the summary
                // boxes copy the delete page's result.
                updateCheckboxes(signCheckboxModify, bookCheckboxModify);
                updateCheckboxes(signCheckboxDelete, bookCheckboxDelete);
                signCheckboxSummary.setState(signCheckboxDelete.isState());
                bookCheckboxSummary.setState(bookCheckboxDelete.isState());
                transactionTable.clearAllRows();
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                detailsButton.setEnabled(false);
                printSaveButtonInput.setEnabled(false);
                // The partner choice is rebuilt for the new funding account.
                fillAccountChoices(beneficiaryChoice, partnerAccountChoice, beneficiaryAccounts);
            }
        } else if (basepage == modifyPage) {
            if (choiceName.equals("period")) {
                // dateChanged is cleared when the chosen period differs from the original
                // frequency's group, so a new period gets its last-date check.
                dateChanged = dateChanged && !periodTool.getFrequencyGroupId(originalFrequency).equals(periodChoice.getDisplayedItem());
                periodExtLabelModify.setText(periodTool.getText(periodChoice.getDisplayedItem(), firstDateField.getValue()));
            }
        }
    }

    /**
     * A selected row enables details always, delete when the account allows modification, and
     * modify only when it is also not suspended.
     */
    @Override
    public void onTableChanged(BasePage basepage, ITable itable, int i, int j, int k, int l) {
        if (basepage == inputPage && itable == transactionTable && transactionTable.getFirstSelected() >= 0) {
            SimpleNode snode = findStandingOrder((String) transactionTable.getFirstSelectedValues()[0]);
            boolean canModify = getSelectedAccount().getBooleanPath("enabledActions.modify");
            boolean suspended = snode.getBoolean("suspended");
            modifyButton.setEnabled(!suspended && canModify);
            deleteButton.setEnabled(canModify);
            detailsButton.setEnabled(true);
        }
    }

    /**
     * Drops loaded orders, pending data and check results so a new run cannot reuse answers from
     * an earlier one.
     */
    private void resetState() {
        standingOrders = null;
        pendingTransactions = null;
        pendingNodes2 = null;
        transactionStatus = null;
        lastCheckedBusinessDate = null;
        businessDateMismatch = false;
        periodLastDate = null;
    }

    /**
     * Brings the screen back to an empty input page with actions disabled, then requests the
     * period dictionary, whose answer in onRequestPerformed starts the setup chain.
     */
    @Override
    public void resetFonts() {
        resetState();
        printSaveButtonAnswer.setVisible(false);
        printSaveButton.setVisible(true);
        transactionTable.clearAllRows();
        inputPage.resetAll();
        modifyPage.resetAll();
        deletePage.resetAll();
        super.resetFonts();
        awayButton.setEnabled(false);
        transactionTable.clearAllRows();
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        detailsButton.setEnabled(false);
        printSaveButtonInput.setEnabled(false);
        beneficiaryChoice.selectItemByText("");
        accountGiroLabelInput.setText("");
        showPage(PAGE_INPUT);
        context.getDictionaryCache().requestKeys(this, DICTIONARY_KEYS);
    }

    /**
     * Keeps the given transaction node for later display and points the answer page's second
     * button at the given listener. Removing it before adding keeps it from being registered twice
     * over repeated calls, and removing this class stops it from handling that button. The
     * dictionary request then continues in onRequestPerformed.
     */
    public void showResult(SimpleNode snode, ActionListener actionlistener) {
        pendingTransactions = snode;
        printSaveButton.setVisible(true);
        printSaveButtonAnswer.removeActionListener(this);
        printSaveButtonAnswer.removeActionListener(actionlistener);
        printSaveButtonAnswer.addActionListener(actionlistener);
        context.getDictionaryCache().requestKeys(this, DICTIONARY_KEYS);
    }

    /**
     * Fills the answer page from a finished request: request fields, backend timestamp and id from
     * the response, and account names and errors from the mail data. The header always uses the
     * book action, and the account names from the additional parameters override the giro numbers
     * when present.
     */
    private void showRequestDetails() {
        SimpleNode request = pendingTransactions.getNode("request");
        SimpleNode response = pendingTransactions.getNode("response");
        SimpleNode mailItems = pendingTransactions.getNodePath("transactionMailDataItems.transactionMailDataItems");
        SimpleNode additionalParams = createNodeFromNameValues(mailItems.getNodeArray("additionalParameters"));
        boolean actionFailed = (!mailItems.isEmpty("actionFailed"));
        answerOkImage.setVisible(!actionFailed);
        answerErrorImage.setVisible(actionFailed);
        currentFunction = request.getBoolean("suspend") ? "S" : request.getString("function");
        currentFunction = currentFunction.equals("MA") ? "A" : currentFunction;
        String errorDetails = "";
        String errorCode = mailItems.getString("actionFailed");
        // A failed request lists its error codes, separated by a comma and a space, in the footer,
        // or an unknown-error text when none are given; a successful one hides the footer.
        if (errorCode != null && !errorCode.equals("")) {
            String errCodes[] = mailItems.getStringArray("errorCodes");
            if (errCodes != null && errCodes.length > 0) {
                for (int i = 0; i < errCodes.length; i++)
                    errorDetails += (i == 0 ? "" : ", ") + errCodes[i];

            } else {
                errorDetails = resources.getString("InternalStandingOrder.lb.ilansheaderunknownerror");
            }
            footerLabel.setVisible(true);
            footerLabel.setText(errorDetails);
        } else {
            footerLabel.setVisible(false);
        }
        headerLabel.setText(resources.getString(functionName + ".lb.ilansheader." + currentFunction + ".book." + (actionFailed ? "failed" : "success")));
        customerLabelAnswer.setText(context.customerId);
        accountLabelAnswer.setText(formatGiroNumber(request.getString("branch"), request.getString("customerId"), request.getString("suffix")));
        if (!additionalParams.isEmpty("FROM_ACCOUNT_NAME"))
            accountLabelAnswer.setText(additionalParams.getString("FROM_ACCOUNT_NAME"));
        incomeDateLabelAnswer.setText(getBackendTimestamp(response));
        transRefLabel.setText(getBackendId(response));
        partnerNameLabelAnswer.setText(request.getString("beneficiaryName"));
        partnerAccountLabelAnswer.setText(formatGiroNumber(request.getString("beneficiaryGiro1"), request.getString("beneficiaryGiro2"), request.getString("beneficiaryGiro3")));
        if (!additionalParams.isEmpty("TO_ACCOUNT_NAME"))
            partnerAccountLabelAnswer.setText(additionalParams.getString("TO_ACCOUNT_NAME"));
        amountLabelAnswer.setText(amountFormat.format(request.getDouble("regularAmount")));
        narrativeLabelAnswer.setText(request.getString("narrative"));
        // The period choice is set from the request's frequency group so its text can be shown;
        // this also changes the modify page's selection.
        periodChoice.selectByValue(periodTool.getFrequencyGroupId(request.getString("frequencyCode")));
        periodLabelAnswerValue.setText(periodChoice.getText());
        // A suspension shows hold and next dates, "-" when unreadable; other functions show the
        // next and last dates as a range.
        if (currentFunction.equals("S")) {
            periodLabelAnswer.setVisible(false);
            periodValueAnswer.setVisible(false);
            holdDateLabelAnswer.setVisible(true);
            holdDateValueAnswer.setVisible(true);
            try {
                holdDateValueAnswer.setText(dateFormat22.formatDate(request.getDate("suspenseDate")));
            } catch (Exception exception) {
                holdDateValueAnswer.setText("-");
            }
            nextDateLabelAnswer.setVisible(true);
            nextDateValueAnswer.setVisible(true);
            try {
                nextDateValueAnswer.setText(dateFormat22.formatDate(request.getDate("nextDate")));
            } catch (Exception exception) {
                nextDateValueAnswer.setText("-");
            }
        } else {
            periodLabelAnswer.setVisible(true);
            periodValueAnswer.setVisible(true);
            String nextDate = "", lastDate = "";
            try {
                nextDate = dateFormat22.formatDate(request.getDate("nextDate"));
            } catch (Exception exception) {
            }
            try {
                lastDate = dateFormat22.formatDate(request.getDate("lastDate"));
            } catch (Exception exception) {
            }
            periodValueAnswer.setText(nextDate + " - " + lastDate);
            holdDateLabelAnswer.setVisible(false);
            holdDateValueAnswer.setVisible(false);
            nextDateLabelAnswer.setVisible(false);
            nextDateValueAnswer.setVisible(false);
        }
        showPage(4);
    }

    /**
     * Keeps the transactions node of the answer, hides the delete page's sign and book boxes and
     * both print buttons, then requests the dictionary so onRequestPerformed continues by state.
     */
    @Override
    public void handleResponse(SimpleNode snode, String errorCode) {
        pendingTransactions = snode.getNode("transactions");
        signCheckboxDelete.setVisible(false);
        bookCheckboxDelete.setVisible(false);
        printSaveButton.setVisible(false);
        printSaveButtonAnswer.setVisible(false);
        context.getDictionaryCache().requestKeys(this, DICTIONARY_KEYS);
    }

    /**
     * Fills the answer page for a stored, not yet dispatched request: no tick or cross, a header
     * for a successful store, and no footer. Account names from the additional parameters override
     * the giro numbers when present.
     */
    private void showStoredRequest() {
        SimpleNode request = pendingTransactions.getNode("transactionRequest");
        SimpleNode additionalParams = createNodeFromNameValues(pendingTransactions.getNodeArray("additionalParameters"));
        answerOkImage.setVisible(false);
        answerErrorImage.setVisible(false);
        currentFunction = request.getBoolean("suspend") ? "S" : request.getString("function");
        currentFunction = currentFunction.equals("MA") ? "A" : currentFunction;
        headerLabel.setText(resources.getString(functionName + ".lb.ilansheader." + currentFunction + ".store.success"));
        customerLabelAnswer.setText(context.customerId);
        accountLabelAnswer.setText(formatGiroNumber(request.getString("branch"), request.getString("customerId"), request.getString("suffix")));
        if (!additionalParams.isEmpty("FROM_ACCOUNT_NAME"))
            accountLabelAnswer.setText(additionalParams.getString("FROM_ACCOUNT_NAME"));
        // format the timestamp
        String timestamp = "";
        String transrefnumber = "";
        // The received time is the stored timeStamp formatted as a date and as a time, shown as
        // date, " - ", time; a failure leaves both parts empty.
        try {
            timestamp = ((IDateFormat) resources.getObject("format.time")).formatDate(pendingTransactions.getDate("timeStamp"));
            transrefnumber = ((IDateFormat) resources.getObject("format.date")).formatDate(pendingTransactions.getDate("timeStamp"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        incomeDateLabelAnswer.setText(transrefnumber + " - " + timestamp);
        partnerNameLabelAnswer.setText(request.getString("beneficiaryName"));
        partnerAccountLabelAnswer.setText(formatGiroNumber(request.getString("beneficiaryGiro1"), request.getString("beneficiaryGiro2"), request.getString("beneficiaryGiro3")));
        if (!additionalParams.isEmpty("TO_ACCOUNT_NAME"))
            partnerAccountLabelAnswer.setText(additionalParams.getString("TO_ACCOUNT_NAME"));
        amountLabelAnswer.setText(amountFormat.format(request.getDouble("regularAmount")));
        narrativeLabelAnswer.setText(request.getString("narrative"));
        periodChoice.selectByValue(periodTool.getFrequencyGroupId(request.getString("frequencyCode")));
        periodLabelAnswerValue.setText(periodChoice.getText());
        // format the data
        if (currentFunction.equals("S")) {
            periodLabelAnswer.setVisible(false);
            periodValueAnswer.setVisible(false);
            holdDateLabelAnswer.setVisible(true);
            holdDateValueAnswer.setVisible(true);
            try {
                holdDateValueAnswer.setText(dateFormat22.formatDate(request.getDate("suspenseDate")));
            } catch (Exception exception) {
                holdDateValueAnswer.setText("-");
            }
            nextDateLabelAnswer.setVisible(true);
            nextDateValueAnswer.setVisible(true);
            try {
                nextDateValueAnswer.setText(dateFormat22.formatDate(request.getDate("nextDate")));
            } catch (Exception exception) {
                nextDateValueAnswer.setText("-");
            }
        } else {
            periodLabelAnswer.setVisible(true);
            periodValueAnswer.setVisible(true);
            String nextDate = "", lastDate = "";
            try {
                nextDate = dateFormat22.formatDate(request.getDate("nextDate"));
            } catch (Exception exception) {
            }
            try {
                lastDate = dateFormat22.formatDate(request.getDate("lastDate"));
            } catch (Exception exception) {
            }
            periodValueAnswer.setText(nextDate + " - " + lastDate);
            holdDateLabelAnswer.setVisible(false);
            holdDateValueAnswer.setVisible(false);
            nextDateLabelAnswer.setVisible(false);
            nextDateValueAnswer.setVisible(false);
        }
        footerLabel.setVisible(false);
        showPage(4);
    }

    /**
     * Clears run state and the modify page before keeping the transactions node, then continues
     * through the dictionary request like handleResponse.
     */
    @Override
    public void handleErrorResponse(SimpleNode snode, String errorCode) {
        resetState();
        modifyPage.resetAll();
        pendingTransactions = snode.getNode("transactions");
        context.getDictionaryCache().requestKeys(this, DICTIONARY_KEYS);
    }

    /**
     * Resumes a pending transaction in state 3 by filling the modify page for "M" or the delete
     * page for "S", "A" and "D" from its request. It selects the request's account first so the
     * sign and book defaults and account texts follow it. Other function letters leave the page
     * unchanged.
     */
    private void loadModifyState() {
        setSelectedTransactionId(pendingTransactions.getString("transactionId"));
        SimpleNode request = pendingTransactions.getNode("transactionRequest");
        SimpleNode additionalParams = createNodeFromNameValues(pendingTransactions.getNodeArray("additionalParameters"));

        currentFunction = request.getBoolean("suspend") ? "S" : request.getString("function");
        currentFunction = currentFunction.equals("MA") ? "A" : currentFunction;
        // Mirrors the input page's modify branch, with the request in place of the table row and
        // without the expired next date check.
        if (currentFunction.equals("M")) {
            dateChanged = false;
            selectAccount(request.getString("branch") + request.getString("customerId") + request.getString("suffix"));
            updateCheckboxes(signCheckboxModify, bookCheckboxModify);
            updateCheckboxes(signCheckboxDelete, bookCheckboxDelete);
            signCheckboxSummary.setState(signCheckboxDelete.isState());
            bookCheckboxSummary.setState(bookCheckboxDelete.isState());
            accountLabelModify.setText(getSelectedAccount().getNode("account").getString("formated"));
            accountGiroLabelModify.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
            partnerNameLabelModify.setText(request.getString("beneficiaryName"));
            partnerAccountChoice.selectByValue(request.getString("beneficiaryGiro1") + request.getString("beneficiaryGiro2") + request.getString("beneficiaryGiro3"));
            onChoiceChanged(modifyPage, partnerAccountChoice.getName());
            amountField.setText(amountFormat.format(request.getDouble("regularAmount")));
            narrativeField.setText(request.getString("narrative"));
            startsInFuture = isFirstDateInFuture(request);
            originalFrequency = request.getString("frequencyCode");
            if (startsInFuture) {
                startDateLabelModify.setVisible(true);
                nextDateLabelModify.setVisible(false);
                firstDateField.setText(SimpleNodeUtils.getFormattedDate(request, dateFormat22, "firstDate"));
                changePeriodCheckbox.setEnabled(false);
                changePeriodCheckbox.setState(false);
                onCheckboxChanged(modifyPage, changePeriodCheckbox.getName());
            } else {
                startDateLabelModify.setVisible(false);
                nextDateLabelModify.setVisible(true);
                firstDateField.setText(SimpleNodeUtils.getFormattedDate(request, dateFormat22, "nextDate"));
                changePeriodCheckbox.setState(false);
                changePeriodCheckbox.setEnabled(true);
                onCheckboxChanged(modifyPage, changePeriodCheckbox.getName());
            }
            originalFirstDateText = firstDateField.getValue();
            lastDateField.setText(SimpleNodeUtils.getFormattedDate(request, dateFormat22, "lastDate"));
            periodChoice.selectByValue(periodTool.getFrequencyGroupId(originalFrequency));
            onChoiceChanged(modifyPage, periodChoice.getName());
            onCheckboxChanged(modifyPage, changePeriodCheckbox.getName());
            unusedCounter = 6;
            showPage(1);
        } else if (currentFunction.equals("S")) {
            nextDateLabelDelete.setVisible(true);
            nextDateValueDelete.setVisible(true);
            nextDateFieldDelete.setVisible(false);
            nextDateCalendar.setVisible(false);
            expiryLabelDelete.setVisible(true);
            expiryValueDelete.setVisible(true);
            holdDateLabelDelete.setVisible(true);
            holdDateValueDelete.setVisible(false);
            holdDateField.setVisible(true);
            statusLabelDelete.setVisible(false);
            statusValueDelete.setVisible(false);
            selectAccount(request.getString("branch") + request.getString("customerId") + request.getString("suffix"));
            updateCheckboxes(signCheckboxModify, bookCheckboxModify);
            updateCheckboxes(signCheckboxDelete, bookCheckboxDelete);
            signCheckboxSummary.setState(signCheckboxDelete.isState());
            bookCheckboxSummary.setState(bookCheckboxDelete.isState());
            accountLabelDelete.setText(getSelectedAccount().getNode("account").getString("formated"));
            accountGiroLabelDelete.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
            partnerNameLabelDelete.setText(request.getString("beneficiaryName"));
            partnerAccountLabelDelete.setText(formatGiroNumber(request.getString("beneficiaryGiro1"), request.getString("beneficiaryGiro2"), request.getString("beneficiaryGiro3")));
            if (!additionalParams.isEmpty("TO_ACCOUNT_NAME"))
                partnerAccountLabelDelete.setText(additionalParams.getString("TO_ACCOUNT_NAME"));
            amountLabelDelete.setText(amountFormat.format(request.getDouble("regularAmount")));
            narrativeLabelDelete.setText(request.getString("narrative"));
            periodLabelDelete.setText(periodChoice.getValueFor(periodTool.getFrequencyGroupId(request.getString("frequencyCode"))));
            try {
                nextDateValueDelete.setText(dateFormat22.formatDate(request.getDate("nextDate")));
            } catch (Exception exception) {
                nextDateValueDelete.setText("-");
            }
            try {
                expiryValueDelete.setText(dateFormat22.formatDate(request.getDate("lastDate")));
            } catch (Exception exception) {
                expiryValueDelete.setText("-");
            }
            // The hold date field and calendar start from the request's suspenseDate, or empty and
            // today when it cannot be read.
            try {
                holdDateField.setText(dateFormat22.formatDate(request.getDate("suspenseDate")));
                holdDateCalendar.setDate(request.getDate("suspenseDate"));
            } catch (Exception exception) {
                holdDateField.setText("");
                holdDateCalendar.setDate(context.startTime);
            }
            signCheckboxDelete.setVisible(true);
            bookCheckboxDelete.setVisible(true);
            deleteButtonDelete.setVisible(false);
            unusedCounter = 4;
            showPage(3);
        } else if (currentFunction.equals("A")) {
            nextDateLabelDelete.setVisible(true);
            nextDateValueDelete.setVisible(false);
            nextDateFieldDelete.setVisible(true);
            nextDateCalendar.setVisible(false);
            expiryLabelDelete.setVisible(true);
            expiryValueDelete.setVisible(true);
            holdDateLabelDelete.setVisible(true);
            holdDateValueDelete.setVisible(true);
            holdDateField.setVisible(false);
            holdDateCalendar.setVisible(false);
            statusLabelDelete.setVisible(false);
            statusValueDelete.setVisible(false);
            selectAccount(request.getString("branch") + request.getString("customerId") + request.getString("suffix"));
            updateCheckboxes(signCheckboxModify, bookCheckboxModify);
            updateCheckboxes(signCheckboxDelete, bookCheckboxDelete);
            signCheckboxSummary.setState(signCheckboxDelete.isState());
            bookCheckboxSummary.setState(bookCheckboxDelete.isState());
            accountLabelDelete.setText(getSelectedAccount().getNode("account").getString("formated"));
            accountGiroLabelDelete.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
            partnerNameLabelDelete.setText(request.getString("beneficiaryName"));
            partnerAccountLabelDelete.setText(formatGiroNumber(request.getString("beneficiaryGiro1"), request.getString("beneficiaryGiro2"), request.getString("beneficiaryGiro3")));
            if (!additionalParams.isEmpty("TO_ACCOUNT_NAME"))
                partnerAccountLabelDelete.setText(additionalParams.getString("TO_ACCOUNT_NAME"));
            amountLabelDelete.setText(amountFormat.format(request.getDouble("regularAmount")));
            narrativeLabelDelete.setText(request.getString("narrative"));
            periodLabelDelete.setText(periodChoice.getValueFor(periodTool.getFrequencyGroupId(request.getString("frequencyCode"))));
            try {
                Date nextDate = request.getDate("nextDate");
                nextDateFieldDelete.setText(dateFormat22.formatDate(nextDate));
                nextDateCalendar.setDate(nextDate);
            } catch (Exception exception) {
                exception.printStackTrace();
                nextDateFieldDelete.setText("");
                nextDateCalendar.setDate(context.startTime);
            }
            try {
                expiryValueDelete.setText(dateFormat22.formatDate(request.getDate("lastDate")));
            } catch (Exception exception) {
                expiryValueDelete.setText("-");
            }
            try {
                holdDateValueDelete.setText(dateFormat22.formatDate(request.getDate("suspenseDate")));
            } catch (Exception exception) {
                holdDateValueDelete.setText("-");
            }
            signCheckboxDelete.setVisible(true);
            bookCheckboxDelete.setVisible(true);
            deleteButtonDelete.setVisible(false);
            unusedCounter = 4;
            showPage(3);
        } else if (currentFunction.equals("D")) {
            nextDateLabelDelete.setVisible(true);
            nextDateValueDelete.setVisible(true);
            nextDateFieldDelete.setVisible(false);
            nextDateCalendar.setVisible(false);
            expiryLabelDelete.setVisible(true);
            expiryValueDelete.setVisible(true);
            holdDateLabelDelete.setVisible(false);
            holdDateValueDelete.setVisible(false);
            holdDateField.setVisible(false);
            holdDateCalendar.setVisible(false);
            statusLabelDelete.setVisible(true);
            statusValueDelete.setVisible(true);
            selectAccount(request.getString("branch") + request.getString("customerId") + request.getString("suffix"));
            updateCheckboxes(signCheckboxModify, bookCheckboxModify);
            updateCheckboxes(signCheckboxDelete, bookCheckboxDelete);
            signCheckboxSummary.setState(signCheckboxDelete.isState());
            bookCheckboxSummary.setState(bookCheckboxDelete.isState());
            accountLabelDelete.setText(getSelectedAccount().getNode("account").getString("formated"));
            accountGiroLabelDelete.setText(formatGiroNumber(getSelectedAccount().getNode("account")));
            partnerNameLabelDelete.setText(request.getString("beneficiaryName"));
            partnerAccountLabelDelete.setText(formatGiroNumber(request.getString("beneficiaryGiro1"), request.getString("beneficiaryGiro2"), request.getString("beneficiaryGiro3")));
            if (!additionalParams.isEmpty("TO_ACCOUNT_NAME"))
                partnerAccountLabelDelete.setText(additionalParams.getString("TO_ACCOUNT_NAME"));
            amountLabelDelete.setText(amountFormat.format(request.getDouble("regularAmount")));
            narrativeLabelDelete.setText(request.getString("narrative"));
            periodLabelDelete.setText(periodChoice.getValueFor(periodTool.getFrequencyGroupId(request.getString("frequencyCode"))));
            try {
                nextDateValueDelete.setText(dateFormat22.formatDate(request.getDate("nextDate")));
            } catch (Exception exception) {
                nextDateValueDelete.setText("-");
            }
            try {
                expiryValueDelete.setText(dateFormat22.formatDate(request.getDate("lastDate")));
            } catch (Exception exception) {
                expiryValueDelete.setText("-");
            }
            // A request without a suspended value shows "-" as its status.
            statusValueDelete.setText(request.isEmpty("suspended") ? "-" : resources.getString(functionName + ".lb.status." + request.getString("suspended")));
            signCheckboxDelete.setVisible(true);
            bookCheckboxDelete.setVisible(true);
            deleteButtonDelete.setVisible(true);
            unusedCounter = 4;
            showPage(3);
        }
    }

    /**
     * True in states 0 and 3 when the last status is a substring of "KE", for example "K" or "KE",
     * but not "EK".
     */
    @Override
    public boolean hasKeStatus() {
        return (state == 0 || state == 3) && transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
    }

    /**
     * Same test as hasKeStatus against "RE": "R" or "RE" match, "ER" does not.
     */
    @Override
    public boolean hasReStatus() {
        return (state == 0 || state == 3) && transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
    }

}
