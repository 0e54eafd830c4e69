/*
 * Runs the multi-page screen for listing, viewing, changing and cancelling collection authority
 * orders held against one of the customer's accounts. init builds seven pages; onButtonPressed
 * routes each click by page and action name, sends server requests through doRequest2, and
 * onRequestPerformed handles each reply by request name. The replies chain getDictionaryData into
 * getDefaultSignFlags and then getFunctionAccounts, after which the inherited state chooses
 * between the account list and a dispatched, booked or pending transaction view. A change or a
 * cancellation is sent as a "modifyOrder" request with function "M" or "D", then confirmed from a
 * summary page with "dispatchTransactions", and the outcome is shown on the result page. Shared
 * fields carry data between steps: ordersByReference and accountsByKey index server data,
 * transactionNode holds the current transaction and modifyMode records which branch the user took.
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

import java.awt.Color;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Screen controller built on BaseTransactionFunction. The page numbers passed to showPage follow
 * the addPage order in init: 0 list, 1 modify form, 2 delete form, 3 modify summary, 4 delete
 * summary, 5 result, 6 read-only view.
 */
public class AuthorityForCollectionOrder extends BaseTransactionFunction {

    /**
     * Status string of the latest modifyOrder or dispatchTransactions transaction; it is nulled on
     * reset and whenever a response node is handed in, and hasKeStatus and hasReStatus test it.
     */
    private String transactionStatus = null;
    BasePage mainPage;
    BasePage modifyPage;
    BasePage deletePage;
    BasePage backViewPage;
    BasePage viewPage;
    SummaryPage modifySummaryPage;
    SummaryPage deleteSummaryPage;
    /**
     * Rows come from the "orders" node of a getAuthorities reply; the fill methods read them by
     * index: 0 reference, 1 service id, 2 service name, 3 customer id, 4 customer name, 7 value
     * bound, 8 end date, 9 begin date, 10 limit-to-supplier flag.
     */
    ITable authorityTable;
    IBitmapButton awayButton;
    IBitmapButton modifyButton;
    IBitmapButton deleteButton;
    IBitmapButton viewButton;
    IBitmapButton printButton;
    IBitmapButton cancelButton;
    IBitmapButton nextButton;
    IBitmapButton modifyCancelButton;
    IBitmapButton deleteConfirmButton;
    IBitmapButton deleteCancelButton;
    IBitmapButton backButton;
    IBitmapButton okButton;
    IBitmapButton backPrintButton;
    IBitmapButton backDeleteButton;
    IChoice accountChoice;
    ILabel modifyAccountLabel;
    ILabel modifyServiceIdLabel;
    ILabel modifyServiceNameLabel;
    ILabel modifyCustomerIdLabel;
    ILabel modifyCustomerNameLabel;
    ILabel modifyBeginDateLabel;
    ILabel deleteAccountLabel;
    ILabel deleteServiceIdLabel;
    ILabel deleteServiceNameLabel;
    ILabel deleteCustomerIdLabel;
    ILabel deleteCustomerNameLabel;
    ILabel deleteBeginDateLabel;
    ILabel deleteEndDateLabel;
    ILabel deleteValueBoundLabel;
    ILabel viewAccountLabel;
    ILabel viewServiceIdLabel;
    ILabel viewServiceNameLabel;
    ILabel viewCustomerIdLabel;
    ILabel viewCustomerNameLabel;
    ILabel viewBeginDateLabel;
    ILabel viewEndDateLabel;
    ILabel viewValueBoundLabel;
    ILabel backTransRefLabel;
    ILabel subtitleLabel;
    ILabel backClientLabel;
    ILabel backAccountLabel;
    ILabel backDateLabel;
    ILabel backServiceIdLabel;
    ILabel backCustomerIdLabel;
    ILabel backBeginDateLabel;
    ILabel backEndDateLabel;
    ILabel backAmountBoundLabel;
    ILabel footerLabel;
    ITextField endDateField;
    ITextField valueBoundField;
    /**
     * True after the Modify button and false after Delete; it picks summary page 3 or 4, the
     * result subtitle and footer texts, and whether the amount bound shows on the result page.
     */
    boolean modifyMode;
    /**
     * Both formats are looked up from resources in init; dateFormat7 parses the begin and end
     * dates on the modify page and formats the session start time in the error dialog.
     */
    IDateFormat dateFormat7;
    IDateFormat dateParser;
    InternetBankCalendar calendar;
    ICheckbox limitToSupplierCheckbox;
    ILabel deleteLimitLabel;
    ILabel backLimitLabel;
    ILabel viewLimitLabel;
    /**
     * Filled from TransferUrlUtil when getDictionaryData completes; they stay null if that lookup
     * throws, and the "conditions" and "opening_hours" buttons open them.
     */
    String conditionsUrlId;
    String conditionsUrl;
    String openingHoursUrl;
    /**
     * Sign and book choices copied from whichever checkbox pair belongs to the current branch just
     * before a modifyOrder or dispatchTransactions request.
     */
    boolean signFlag;
    boolean bookFlag;
    ICheckbox modifySignCheckbox;
    ICheckbox modifyBookCheckbox;
    ICheckbox deleteSignCheckbox;
    ICheckbox deleteBookCheckbox;
    /**
     * Set true when a modifyOrder reply arrives and false after a dispatch, on reset, or when a
     * dispatched transaction is only being shown.
     */
    boolean confirmationRequired;
    boolean finished;
    /**
     * Current transaction: the first "transactions" entry of a modifyOrder reply, or the pending
     * transaction from the extra node; its transactionId goes into dispatch requests and into any
     * later modifyOrder for the same order.
     */
    SimpleNode transactionNode;
    /**
     * Accounts from getFunctionAccounts keyed by branch, customerId and suffix joined with no
     * separator, e.g. "12" + "345" + "6" gives "123456"; the fill methods rebuild the same key
     * from a transaction request to find the account.
     */
    Hashtable accountsByKey;
    /**
     * Order nodes of the latest getAuthorities reply keyed by referenceNumber, which table column
     * 0 holds; it is replaced, not merged, on every reply.
     */
    Hashtable ordersByReference;
    private ImgPanel rejectedPanel;
    private ImgPanel acceptedPanel;
    /**
     * Single dictionary key asking for "getFunctionUrls" with the "PROVID" argument; the
     * constructor wraps it into dictionaryKeys.
     */
    DictionaryKey providerListKey = new DictionaryKey("getFunctionUrls", new String[]{"PROVID"});
    DictionaryKey[] dictionaryKeys;
    /**
     * dictionaryKeys extended by TransferUrlUtil for "KOZUZ" in init; resetFonts requests these
     * keys from the dictionary cache.
     */
    DictionaryKey[] transferKeys;

    /**
     * Sets the starting flags and empty lookup tables; pages and widgets are only built later, in
     * init.
     */
    public AuthorityForCollectionOrder() {
	signFlag = false;
	bookFlag = false;
	confirmationRequired = true;
	finished = false;
	transactionNode = null;
	accountsByKey = new Hashtable();
	ordersByReference = new Hashtable();
	DictionaryKey keys[] = new DictionaryKey[1];
	keys[0] = providerListKey;
	dictionaryKeys = keys;
    }

    @Override
    public void init() {
        // The inherited unusedCounter starts at 6 here; the dispatchTransactions reply later sets
        // it to 6 for a change or 7 for a cancellation.
        unusedCounter = 6;
        dateFormat7 = (IDateFormat) resources.getObject("format.date");
        dateParser = (IDateFormat) resources.getObject("format.dateparser");
        addPage(mainPage = new BasePage(), "AuthorityForCollectionOrder");
        mainPage.setHelpTopic("AuthorityForCollectionOrder#bpCollectionOrder");
        // The choice is registered under "accnum", the name onChoiceChanged checks before
        // reloading for a new account.
        accountChoice = mainPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, null);
        awayButton = mainPage.addButton("away", 205, 71, 110, 20, this);
        // The six arrays are parallel: index i of each gives one column's name, node path under
        // "orders", width, alignment, display format and parse format, and the fill methods rely
        // on this order.
        String columnNames[] = {"reference", "servid", "servname", "custid", "custname", "custaddress", "visa", "valuebound", "enddate", "begindate", "limittosupplier"};
        String columnPaths[] = {"orders.referenceNumber", "orders.companyId", "orders.companyShortName", "orders.customerNumber", "orders.customerName", "orders.customerAddress", "orders.VISA", "orders.limit", "orders.toDate", "orders.fromDate", "orders.limitToSupplier"};
        int columnWidths[] = {
            0, 0, 185, 0, 185, 0, 0, 117, 115, 0, 
            0
        };
        int columnAlignments[] = {
            1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 
            1
        };
        // Amount and date columns get their display format from resources, the rest show raw text.
        Format displayFormats[] = {
            null, null, null, null, null, null, null, (Format) (Format) resources.getObject("format.hufamount"), (Format) (Format) resources.getObject("format.date"), (Format) (Format) resources.getObject("format.date"), null
        };
        // Incoming values are parsed as HUF amounts for the value bound and as timestamps for both
        // dates before being shown with the display formats above.
        Format parseFormats[] = {
            null, null, null, null, null, null, null, (Format) (Format) resources.getObject("format.hufamountparser"), (Format) (Format) resources.getObject("format.timestampparser"), (Format) (Format) resources.getObject("format.timestampparser"), null
        };
        authorityTable = mainPage.addTable("authority", columnNames, columnWidths, columnAlignments, displayFormats, parseFormats, 0, 95, 510, 225, null, null, columnPaths);
        mainPage.addButtonWithStyle("conditions", 120, 330, 200, 20, this, 10);
        mainPage.addButtonWithStyle("opening_hours", 320, 330, 200, 20, this, 10);
        // Each button takes one x position from createSlotPositions(5), with cancel in slot 0 and
        // modify in slot 4.
        modifyButton = mainPage.addButton("modify", createSlotPositions(5)[4], 9999, 110, 20, this);
        deleteButton = mainPage.addButton("delete", createSlotPositions(5)[3], 9999, 110, 20, this);
        viewButton = mainPage.addButton("view", createSlotPositions(5)[2], 9999, 110, 20, this);
        printButton = mainPage.addButton("print", createSlotPositions(5)[1], 9999, 110, 20, this);
        cancelButton = mainPage.addButton("cancel", createSlotPositions(5)[0], 9999, 110, 20, this);
        addPage(modifyPage = new BasePage(), "AuthorityForCollectionOrderModify");
        modifyPage.setHelpTopic("AuthorityForCollectionOrder#bpCollectionOrderModify");
        // The modify, delete and both summary pages start locked; mainPage is unlocked when
        // getFunctionAccounts returns, and viewPage is set unlocked explicitly.
        modifyPage.locked = true;
        modifyAccountLabel = modifyPage.addLabelPair("accnum", 0, 0, 240, 70, 250, 20);
        modifyServiceIdLabel = modifyPage.addLabelPair("servid", 0, 0, 240, 100, 250, 20);
        modifyServiceNameLabel = modifyPage.addLabelPair("servname", 0, 0, 240, 130, 250, 20);
        modifyCustomerIdLabel = modifyPage.addLabelPair("custid", 0, 0, 240, 160, 250, 20);
        modifyCustomerNameLabel = modifyPage.addLabelPair("custname", 0, 0, 240, 190, 250, 20);
        modifyBeginDateLabel = modifyPage.addLabelPair("begindate", 0, 0, 240, 220, 250, 20);
        // The end date field is the only editable date; its calendar button reaches
        // onButtonPressed as "smallcalendarenddate".
        endDateField = modifyPage.addLabeledTextField(50, "enddate", 4, 0, 0, 240, 260, 250, 20, this, null, null);
        dateFormat7 = (IDateFormat) resources.getObject("format.date");
        // The calendar starts at the session start time and writes into endDateField with
        // dateFormat7; it stays hidden until its button is pressed.
        calendar = modifyPage.addCalendar(context.startTime, this, endDateField, dateFormat7);
        calendar.setVisible(false);
        valueBoundField = modifyPage.addLabeledTextField(50, "valuebound", 13, 0, 0, 240, 280, 250, 20, null, null, null);
        modifyPage.addLabel("limittosupplier", 0, 300, 250, 40);
        // Its state becomes the "limitToSupplier" value, sent as the text "true" or "false", of a
        // changed order.
        limitToSupplierCheckbox = modifyPage.addCheckbox("limittosupplier", (ICheckboxGroup) null, 240, 300, 250, 40, (String) null, (String) null);
        // The sign and book checkboxes of each form are passed as a pair to updateCheckboxes and
        // onCheckboxChanged.
        modifySignCheckbox = modifyPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 350, 80, 250, (String) null, (String) null);
        modifyBookCheckbox = modifyPage.addCheckbox("book", (ICheckboxGroup) null, 320, 350, 80, 250, (String) null, (String) null);
        nextButton = modifyPage.addButton("next", createSlotPositions(2)[1], 9999, 110, 20, this);
        modifyCancelButton = modifyPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        addPage(deletePage = new BasePage(), "AuthorityForCollectionOrderDelete");
        deletePage.setHelpTopic("AuthorityForCollectionOrder#bpCollectionOrderDelete");
        deletePage.locked = true;
        deleteAccountLabel = deletePage.addLabelPair("accnum", 2, 0, 290, 70, 200, 20);
        deleteServiceIdLabel = deletePage.addLabelPair("servid", 2, 0, 290, 100, 200, 20);
        deleteServiceNameLabel = deletePage.addLabelPair("servname", 2, 0, 290, 130, 200, 20);
        deleteCustomerIdLabel = deletePage.addLabelPair("custid", 2, 0, 290, 160, 200, 20);
        deleteCustomerNameLabel = deletePage.addLabelPair("custname", 2, 0, 290, 190, 200, 20);
        deleteBeginDateLabel = deletePage.addLabelPair("begindate", 2, 0, 290, 220, 200, 20);
        deleteEndDateLabel = deletePage.addLabelPair("enddate", 2, 0, 290, 250, 200, 20);
        deleteValueBoundLabel = deletePage.addLabelPair("valuebound", 2, 0, 290, 280, 200, 20);
        deleteLimitLabel = deletePage.addLabelPair("limittosupplier", 2, 0, 290, 300, 200, 40);
        deleteSignCheckbox = deletePage.addCheckbox("sign", (ICheckboxGroup) null, 220, 350, 80, 250, (String) null, (String) null);
        deleteBookCheckbox = deletePage.addCheckbox("book", (ICheckboxGroup) null, 320, 350, 80, 250, (String) null, (String) null);
        deleteConfirmButton = deletePage.addButton("delete", createSlotPositions(2)[1], 9999, 110, 20, this);
        deleteCancelButton = deletePage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        // Each summary page is tied to the form it summarises; both use the "Summary" title and
        // the same help topic.
        addPage(modifySummaryPage = new SummaryPage(this, modifyPage), "Summary");
        modifySummaryPage.setHelpTopic("AuthorityForCollectionOrder#spSummary");
        modifySummaryPage.locked = true;
        addPage(deleteSummaryPage = new SummaryPage(this, deletePage), "Summary");
        deleteSummaryPage.setHelpTopic("AuthorityForCollectionOrder#spSummary");
        deleteSummaryPage.locked = true;
        addPage(backViewPage = new BasePage(), "CollectionOrderBackView");
        backViewPage.setHelpTopic("AuthorityForCollectionOrder#bpCollectionOrderBackView");
        // The cross and the pipe sit at the same spot, and the code keeps one of them visible: the
        // pipe for accepted results, the cross when a rejection text exists.
        rejectedPanel = backViewPage.addCross(470, 40, 20, 20);
        rejectedPanel.setVisible(false);
        acceptedPanel = backViewPage.addPipe(470, 40, 20, 20);
        subtitleLabel = backViewPage.addAlignedLabel("subtitleM", 0, 0, 40, 470, 20);
        backTransRefLabel = backViewPage.addLabelPair("ilanstransref", 2, 0, 240, 60, 250, 20);
        backClientLabel = backViewPage.addLabelPair("backclient", 2, 0, 240, 80, 250, 20);
        backAccountLabel = backViewPage.addLabelPair("backaccnum", 2, 0, 240, 100, 250, 20);
        backDateLabel = backViewPage.addLabelPair("backdate", 2, 0, 240, 120, 250, 20);
        backServiceIdLabel = backViewPage.addLabelPair("backservid", 2, 0, 240, 140, 250, 20);
        backCustomerIdLabel = backViewPage.addLabelPair("backcustid", 2, 0, 240, 160, 250, 20);
        backBeginDateLabel = backViewPage.addLabelPair("backbegindate", 2, 0, 240, 180, 250, 20);
        // The begin date row exists on the result page but is hidden every time that page is
        // filled.
        backBeginDateLabel.setVisible(false);
        backEndDateLabel = backViewPage.addLabelPair("backenddate", 2, 0, 240, 200, 250, 20);
        backAmountBoundLabel = backViewPage.addLabelPair("backamountbound", 2, 0, 240, 220, 250, 20);
        backLimitLabel = backViewPage.addLabelPair("limittosupplier", 2, 0, 240, 240, 250, 40);
        footerLabel = backViewPage.addAlignedLabel("footerM", 0, 0, 300, 470, 70);
        backPrintButton = backViewPage.addButton("print", createSlotPositions(3)[2], 9999, 110, 20, this);
        backDeleteButton = backViewPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
        // The delete button on the result page stays hidden until showResult wires it to an
        // outside listener.
        backDeleteButton.setLabel(resources.getString("common.button.delete"));
        okButton = backViewPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);
        // The read-only view reuses the delete page's title key and has only a back button.
        addPage(viewPage = new BasePage(), "AuthorityForCollectionOrderDelete");
        viewPage.locked = false;
        viewAccountLabel = viewPage.addLabelPair("accnum", 2, 0, 290, 40, 200, 20);
        viewServiceIdLabel = viewPage.addLabelPair("servid", 2, 0, 290, 70, 200, 20);
        viewServiceNameLabel = viewPage.addLabelPair("servname", 2, 0, 290, 100, 200, 20);
        viewCustomerIdLabel = viewPage.addLabelPair("custid", 2, 0, 290, 130, 200, 20);
        viewCustomerNameLabel = viewPage.addLabelPair("custname", 2, 0, 290, 160, 200, 20);
        viewBeginDateLabel = viewPage.addLabelPair("begindate", 2, 0, 290, 190, 200, 20);
        viewEndDateLabel = viewPage.addLabelPair("enddate", 2, 0, 290, 220, 200, 20);
        viewValueBoundLabel = viewPage.addLabelPair("valuebound", 2, 0, 290, 250, 200, 20);
        viewLimitLabel = viewPage.addLabelPair("limittosupplier", 2, 0, 290, 270, 200, 40);
        backButton = viewPage.addButton("back", createSlotPositions(1)[0], 9999, 110, 20, this);
        // Must run after the constructor has filled dictionaryKeys, since the new key array is
        // built from it.
        transferKeys = TransferUrlUtil.addCustomerTypeKeysWithDefaults("KOZUZ", dictionaryKeys);
    }

    /**
     * Routes a click first by which page raised it, compared by identity, and then by the action
     * name.
     */
    @Override
    public void onButtonPressed(BasePage page, String action) {
        if (page == mainPage) {
            Debug.log("button pressed : " + action);
            if (action.equals("away")) {
                // Builds a new request node holding only the chosen account number and disables
                // the away button until another account is picked; the reply lands in the
                // getAuthorities branch.
                if (page.validateFields()) {
                    context.requestNode = new SimpleNode();
                    setFormattedAccountNumber(context.requestNode, accountChoice.getText(), true);
                    awayButton.setEnabled(false);
                    doRequest2("getAuthorities");
                }
            } else if (action.equals("modify")) {
                // getFirstSelected returns -1 when no row is chosen, so modify, view and delete
                // show a warning instead of reading an empty selection.
                if (authorityTable.getFirstSelected() == -1)
                    showWarningDialog();
                else if (page.validateFields()) {
                    // The form is filled from the selected row before modifyMode is set and page 1
                    // shown, so the summary and result pages later know this is a change.
                    fillModifyFields();
                    modifyMode = true;
                    showPage(1);
                }
            } else if (action.equals("view")) {
                if (authorityTable.getFirstSelected() == -1)
                    showWarningDialog();
                else if (page.validateFields()) {
                    fillViewFields();
                    showPage(6);
                }
            } else if (action.equals("delete")) {
                if (authorityTable.getFirstSelected() == -1)
                    showWarningDialog();
                else if (page.validateFields()) {
                    fillDeleteFields();
                    modifyMode = false;
                    showPage(2);
                }
            } else if (action.equals("print")) {
                // Sort data is saved before the print request so the printed list can follow the
                // table's current order.
                mainPage.saveSortData();
                doRequest2("generatePrintDocument");
            } else if (action.equals("cancel"))
                context.mainApplet.showBaseView();
            else if ("conditions".equals(action)) {
                // The browser opens first, then the click is logged through the current request
                // node; any exception is printed and the page stays as it was.
                try {
                    context.mainApplet.openBrowser(conditionsUrl);
                    context.requestNode.set("urlId", conditionsUrlId);
                    context.requestNode.set("functionId", functionId);
                    doRequest2("logURLClick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("opening_hours".equals(action))
                try {
                    context.mainApplet.openBrowser(openingHoursUrl);
                    context.requestNode.set("urlId", "BANK_OPENING_HOURS");
                    context.requestNode.set("functionId", functionId);
                    doRequest2("logURLClick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else if (page == viewPage) {
            if (action.equals("back"))
                showPage(0);
        } else if (page == modifyPage) {
            // The calendar is seeded from the field, and a failure there is ignored so the
            // calendar still opens next to the field.
            if (action.equals("smallcalendarenddate")) {
                try {
                    calendar.setDateText(endDateField.getValue());
                } catch (Exception exception) {
                }
                calendar.setLocation(endDateField.getLocation());
                calendar.setVisible(true);
                calendar.requestFocus();
            } else if (action.equals("next") && page.validateFields()) {
                Date beginDate = null;
                Date endDate = null;
                try {
                    beginDate = dateFormat7.parseDate(modifyBeginDateLabel.getText());
                    if (!endDateField.getValue().trim().equals(""))
                        endDate = dateFormat7.parseDate(endDateField.getValue());
                } catch (ParseException e) {
                    Debug.logError("dateparse error:", e);
                }
                boolean valid = false;
                // A blank end date is accepted; otherwise it must be after the server time when
                // that is known and must not precede the begin date. Example: an end date equal to
                // or earlier than the server time shows the "errtexttoday" dialog, and begin 2
                // days after end shows "errtextexpiry".
                if (!endDateField.getValue().trim().equals(""))
                    if (context.serverTime != null && !context.serverTime.before(endDate)) {
                        endDateField.setBackground((Color) resources.getObject("color.textfield.error"));
                        endDateField.repaint();
                        String buttons[] = {
                            "ok"
                        };
                        showDialog("errtexttoday(" + dateFormat7.formatDate(context.startTime) + ")", buttons);
                    } else if (beginDate.after(endDate)) {
                        endDateField.setBackground((Color) resources.getObject("color.textfield.error"));
                        endDateField.repaint();
                        String buttons[] = {
                            "ok"
                        };
                        showDialog("errtextexpiry", buttons);
                    } else {
                        valid = true;
                    }
                else
                    valid = true;
                // Only a valid form builds the order: the reference number and fixed fields come
                // from the original order, and the end date, limit and supplier flag come from the
                // form.
                if (valid) {
                    SimpleNode order = new SimpleNode();
                    setFormattedAccountNumber(order, accountChoice.getText());
                    // In state 3 with a pending transaction the original is that transaction's
                    // request; otherwise the selected table row's reference is looked up in
                    // ordersByReference.
                    SimpleNode original = transactionNode != null ? transactionNode.getNode("transactionRequest") : null;
                    if (transactionNode == null || state != 3) {
                        Object row[] = authorityTable.getRowValues(authorityTable.getFirstSelected());
                        original = (SimpleNode) ordersByReference.get(row[0]);
                        order.set("referenceNumber", row[0]);
                    } else {
                        order.set("referenceNumber", original.getString("referenceNumber"));
                    }
                    // Narrative, begin date, company and customer data are copied unchanged, so
                    // the change request describes the same authority.
                    order.set("narrative", original.getString("narrative"));
                    order.set("fromDate", original.getString("fromDate"));
                    order.set("companyId", original.getString("companyId"));
                    order.set("customerNumber", original.getString("customerNumber"));
                    order.set("customerName", original.getString("customerName"));
                    order.set("customerAddress", original.getString("customerAddress"));
                    order.set("limitToSupplier", "" + limitToSupplierCheckbox.isState());
                    // the amount field may contain grouping spaces or commas
                    StringTokenizer tokenizer = new StringTokenizer(valueBoundField.getValue(), " ,");
                    String limitText = "";
                    // Joins the tokens, so "1 250 000" becomes "1250000" and Double.valueOf gives
                    // 1250000.0; a blank field sends an empty limit, and any leftover text
                    // Double.valueOf cannot read throws NumberFormatException out of this handler.
                    for (; tokenizer.hasMoreTokens(); limitText += tokenizer.nextToken());
                    if (limitText.length() == 0)
                        order.set("limit", "");
                    else
                        order.setDouble("limit",
                                Double.valueOf(limitText).doubleValue());
                    // toDate is set only for a non-blank end date; a parse failure is printed and
                    // the date is left out of the request.
                    IDateFormat format = (IDateFormat) resources.getObject("format.date");
                    try {
                        if (endDateField.getValue() != null && !endDateField.getValue().trim()
                                .equals(""))
                            order.setDate("toDate",
                                    format.parseDate(endDateField.getValue()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    order.set("function", "M");
                    // The transaction carries companyName and accountNumber as extra name and
                    // value pairs, which fillModifyFromRequest and fillDeleteForm read back for a
                    // pending or dispatched transaction.
                    SimpleNode transaction = new SimpleNode();
                    transaction.add("additionalParameters", createNameValueNode("companyName",
                            modifyServiceNameLabel.getText()));
                    transaction.add("additionalParameters", createNameValueNode("accountNumber",
                            accountChoice.getText()));
                    transaction.set("transactionRequest", order);
                    // Reuses the id of an existing transaction, for example after going back from
                    // the summary page or editing a pending one.
                    if (transactionNode != null)
                        transaction.set("transactionId", transactionNode.get("transactionId"));
                    signFlag = modifySignCheckbox.isState();
                    bookFlag = modifyBookCheckbox.isState();
                    // The transaction goes into slot 0 of "transactions", and the modifyOrder
                    // reply then opens the matching summary page.
                    context.requestNode.set("transactions", 0, transaction);
                    doRequest2("modifyOrder");
                }
            }
            // Checked after the next branch: in state 3 cancel leaves the function, otherwise it
            // returns to the list.
            if (action.equals("cancel"))
                if (state == 3)
                    context.mainApplet.showBaseView();
                else
                    showPage(0);
            else if ("conditions".equals(action)) {
                try {
                    context.mainApplet.openBrowser(conditionsUrl);
                    context.requestNode.set("urlId", conditionsUrlId);
                    context.requestNode.set("functionId", functionId);
                    doRequest2("logURLClick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("opening_hours".equals(action))
                try {
                    context.mainApplet.openBrowser(openingHoursUrl);
                    context.requestNode.set("urlId", "BANK_OPENING_HOURS");
                    context.requestNode.set("functionId", functionId);
                    doRequest2("logURLClick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else if (page == deletePage) {
            // Delete only opens the debit warning dialog; the deletion request itself is built in
            // onMessageBoxResult.
            if (action.equals("delete"))
                showDebitWarningDialog();
            if (action.equals("cancel"))
                if (state == 3) {
                    // In state 3 the flag on the main applet is set before leaving, which the
                    // modify page's state 3 cancel does not do.
                    context.mainApplet.loseChangeAnswer = true;
                    context.mainApplet.showBaseView();
                } else {
                    showPage(0);
                }
            else if ("conditions".equals(action))
                try {
                    context.mainApplet.openBrowser(conditionsUrl);
                    context.requestNode.set("urlId", conditionsUrlId);
                    context.requestNode.set("functionId", functionId);
                    doRequest2("logURLClick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            else if ("opening_hours".equals(action))
                try {
                    context.mainApplet.openBrowser(openingHoursUrl);
                    context.requestNode.set("urlId", "BANK_OPENING_HOURS");
                    context.requestNode.set("functionId", functionId);
                    doRequest2("logURLClick");
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else if (page == modifySummaryPage) {
            // Sends the stored transaction for processing with store on and delete and unsign off;
            // transactionNode must be set, which the modifyOrder reply or showPendingTransaction
            // does.
            if (action.equals("sendtobank")) {
                signFlag = modifySignCheckbox.isState();
                bookFlag = modifyBookCheckbox.isState();
                SimpleNode dispatch = new SimpleNode();
                dispatch.setBoolean("sign", signFlag);
                dispatch.setBoolean("book", bookFlag);
                dispatch.setBoolean("delete", false);
                dispatch.setBoolean("store", true);
                dispatch.setBoolean("unsign", false);
                dispatch.set("credential", "");
                dispatch.set("transactionId", transactionNode.get("transactionId"));
                context.requestNode.set("transactions", dispatch);
                doRequest2("dispatchTransactions");
            } else if (action.equals("cancel")) {
                // State 1 sets the main applet flag and leaves, state 3 leaves directly, any other
                // state returns to the list.
                if (state == 1) {
                    context.mainApplet.loseChangeAnswer = true;
                    context.mainApplet.showBaseView();
                } else if (state == 3) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(0);
                }
            } else if (action.equals("back")) {
                // Returns to the form matching the branch the user came from.
                if (modifyMode)
                    showPage(1);
                else
                    showPage(2);
            }
        } else if (page == deleteSummaryPage) {
            // Same dispatch as the modify summary page, but the sign and book choices come from
            // the delete page's checkboxes.
            if (action.equals("sendtobank")) {
                signFlag = deleteSignCheckbox.isState();
                bookFlag = deleteBookCheckbox.isState();
                SimpleNode dispatch = new SimpleNode();
                dispatch.setBoolean("sign", signFlag);
                dispatch.setBoolean("book", bookFlag);
                dispatch.setBoolean("delete", false);
                dispatch.setBoolean("store", true);
                dispatch.setBoolean("unsign", false);
                dispatch.set("credential", "");
                dispatch.set("transactionId", transactionNode.get("transactionId"));
                context.requestNode.set("transactions", dispatch);
                doRequest2("dispatchTransactions");
            } else if (action.equals("cancel")) {
                // Unlike the modify summary page there is no separate state 3 case, so cancel
                // returns to the list in that state.
                if (state == 1) {
                    context.mainApplet.loseChangeAnswer = true;
                    context.mainApplet.showBaseView();
                } else {
                    showPage(0);
                }
            } else if (action.equals("back")) {
                if (modifyMode)
                    showPage(1);
                else
                    showPage(2);
            }
        } else if (page == backViewPage)
            if (action.equals("ok"))
                context.mainApplet.showBaseView();
            else if (action.equals("print"))
                doRequest2("generatePrintDocument");
    }

    /**
     * Acts only on an "okay" answer, compared ignoring case, and uses the table row selected when
     * the delete page was opened. The order repeats the original's fields with function "D";
     * toDate is first copied as text and then replaced by the session start time, so the start
     * time is the end date sent.
     */
    @Override
    public void onMessageBoxResult(String s, String answer) {
        if (answer.equalsIgnoreCase("okay")) {
            SimpleNode order = new SimpleNode();
            setFormattedAccountNumber(order, accountChoice.getText());
            Object row[] = authorityTable.getRowValues(authorityTable.getFirstSelected());
            SimpleNode original = (SimpleNode) ordersByReference.get(row[0]);
            order.set("referenceNumber", row[0]);
            order.set("toDate", original.getString("toDate"));
            order.set("narrative", original.getString("narrative"));
            order.set("fromDate", original.getString("fromDate"));
            order.set("companyId", original.getString("companyId"));
            order.set("customerNumber", original.getString("customerNumber"));
            order.set("customerName", original.getString("customerName"));
            order.set("customerAddress", original.getString("customerAddress"));
            order.set("limit", original.getString("limit"));
            order.set("function", "D");
            order.setDate("toDate", context.startTime);
            SimpleNode transaction = new SimpleNode();
            transaction.add("additionalParameters", createNameValueNode("companyName",
                    deleteServiceNameLabel.getText()));
            transaction.add("additionalParameters", createNameValueNode("accountNumber",
                    accountChoice.getText()));
            transaction.set("transactionRequest", order);
            signFlag = modifyBookCheckbox.isState();
            bookFlag = modifyBookCheckbox.isState();
            context.requestNode.set("transactions", 0, transaction);
            doRequest2("modifyOrder");
        }
    }

    /**
     * Handles each reply by request name; getDictionaryData, getDefaultSignFlags and
     * getFunctionAccounts each send the next request, so they run in that order after a reset.
     */
    @Override
    public void onRequestPerformed(String s) throws LeaveRequestPerformedException {
        if (s.equals("getDefaultSignFlags")) {
            // Only the value "I" counts as set for the default sign and book flags, which are then
            // copied onto both checkbox pairs.
            setSignAndBook(context.response.getString("sign").equals("I"),
                    context.response.getString("book").equals("I"));
            updateCheckboxes(modifySignCheckbox, modifyBookCheckbox);
            updateCheckboxes(deleteSignCheckbox, deleteBookCheckbox);
            // In states 1 and 2 the modify action is not flagged in the request node before
            // accounts are fetched.
            if (state != 1 && state != 2)
                context.requestNode.setBooleanPath("enabledActions.modify", true);
            doRequest2("getFunctionAccounts");
        } else if (s.equals("getFunctionAccounts")) {
            // The choice is filled for the "modify" action before accountsByKey is rebuilt, and
            // every account is stored under its joined key.
            mainPage.locked = false;
            handleAccountsNode(context.response);
            fillAccountChoice(accountChoice, "modify");
            accountsByKey.clear();
            if (context.getResultCode() == 0) {
                SimpleNode accounts[] = context.response.getNodeArray("accounts");
                for (int i = 0; i < accounts.length; i++) {
                    SimpleNode account = accounts[i];
                    accountsByKey.put(account.getString("branch") + account.getString("customerId") + account.getString("suffix"), account);
                    formatAccountNumber(account);
                }

                // With accounts loaded, states 1, 3 and 2 jump straight to the dispatched summary,
                // the pending form or the booked result and skip the list setup below.
                if (state == 1) {
                    showDispatchedView();
                    return;
                }
                if (state == 3) {
                    showPendingTransaction();
                    return;
                }
                if (state == 2) {
                    showBookedResult();
                    return;
                }
                // With a single account the choice is locked, that account selected and the away
                // click simulated, so orders load at once without user input.
                if (accountChoice.getItemCount() == 1) {
                    accountChoice.setEnabled(false);
                    String accountNumber = formatAccountNumber(accounts[0]);
                    accountChoice.selectItemByText(accountNumber);
                    selectAccount(accountChoice.getSelectedValue());
                    updateCheckboxes(modifySignCheckbox, modifyBookCheckbox);
                    updateCheckboxes(deleteSignCheckbox, deleteBookCheckbox);
                    context.mainApplet.disabledComponents.removeElement(awayButton);
                    onButtonPressed(mainPage, "away");
                }
            } else {
                // A non-zero result code means no usable accounts: a "norights" warning is shown
                // and the function closes.
                showDialog("warning", "norights", new String[] {"ok"});
                context.mainApplet.showBaseView();
            }
            setErrorPageVisible(true);
        } else if (s.equals("getAuthorities")) {
            // ordersByReference is replaced before the null check, so a reply without orders also
            // empties the lookup and disables the row buttons.
            SimpleNode orders[] = context.response.getNodeArray("orders");
            ordersByReference = new Hashtable();
            if (orders == null) {
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                printButton.setEnabled(false);
                showNoResultDialog();
                return;
            }
            for (int j = 0; j < orders.length; j++) {
                String reference = orders[j].getString("referenceNumber");
                ordersByReference.put(reference, orders[j]);
            }

            // The buttons are taken off the main applet's disabled list so the setEnabled calls
            // below take effect.
            context.mainApplet.disabledComponents.removeElement(modifyButton);
            context.mainApplet.disabledComponents.removeElement(deleteButton);
            context.mainApplet.disabledComponents.removeElement(printButton);
            authorityTable.clearAllRows();
            // fieldsFromNode fills the cleared table from the "orders" paths set in init; the row
            // count then decides whether the row actions are enabled.
            mainPage.fieldsFromNode(context.response);
            if (authorityTable.getRowCount() > 0) {
                modifyButton.setEnabled(true);
                deleteButton.setEnabled(true);
                printButton.setEnabled(true);
                viewButton.setEnabled(true);
            } else {
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                printButton.setEnabled(false);
                viewButton.setEnabled(false);
                showNoResultDialog();
            }
        } else if (s.equals("modifyOrder")) {
            // On failure nothing changes; on success the first transaction becomes transactionNode
            // and the summary page for the current branch opens with its cancel button labelled
            // cancel again, since showDispatchedView may have set it to OK.
            if (checkActionFailed())
                return;
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            transactionStatus = transaction.getString("status");
            confirmationRequired = true;
            transactionNode = context.response.getNode("transactions", 0);
            if (modifyMode) {
                modifySummaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));
                showPage(3);
            } else {
                deleteSummaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));
                showPage(4);
            }
        } else if (s.equals("dispatchTransactions")) {
            // The id and status are stored before the failure check, so hasKeStatus and
            // hasReStatus reflect the dispatch even when it failed.
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            transactionStatus = transaction.getString("status");
            if (modifyMode)
                unusedCounter = 6;
            else
                unusedCounter = 7;
            confirmationRequired = false;
            if (checkActionFailedWithError())
                return;
            rejectedPanel.setVisible(false);
            acceptedPanel.setVisible(true);
            transaction = context.response.getNodeArray("transactions")[0];
            SimpleNode request = transaction.getNode("transactionRequest");
            SimpleNode response = transaction.getNode("transactionResponse");
            String missing = "-";
            String subtitle = getSubtitle(transaction);
            // A booked transaction shows its backend id, or "-" without one, plus the booked
            // subtitle and footer; otherwise the reference row and footer are hidden and
            // getSubtitle supplies the status text.
            if (transaction.getBoolean("booked")) {
                backTransRefLabel.setText(response != null && response.getString("backendId") !=
                        null ? response.getString("backendId") : "-");
                backViewPage.getLabelOf(backTransRefLabel).setVisible(true);
                backTransRefLabel.setVisible(true);
                if (modifyMode)
                    subtitle = resources.getString("common.lb.subtitle.booked_accepted");
                else
                    subtitle = resources.getString("common.lb.subtitle.booked_completed");
                footerLabel.setVisible(true);

            } else {
                footerLabel.setVisible(false);
                backViewPage.getLabelOf(backTransRefLabel).setVisible(false);
                backTransRefLabel.setVisible(false);
            }
            // The print button is shown and enabled only when hasBookedOrFailed accepts the
            // returned transactions.
            backPrintButton.setVisible(hasBookedOrFailed(context.response
                    .getNodeArray("transactions")));
            backPrintButton.setEnabled(hasBookedOrFailed(context.response
                    .getNodeArray("transactions")));
            backEndDateLabel.setVisible(true);
            backViewPage.getLabelOf(backEndDateLabel).setVisible(true);
            backAmountBoundLabel.setVisible(modifyMode);
            backViewPage.getLabelOf(backAmountBoundLabel).setVisible(modifyMode);
            if (modifyMode) {
                subtitleLabel.setText(resources.getString(
                        "AuthorityForCollectionOrder.lb.subtitleM") + subtitle);
                footerLabel.setText(resources.getString(
                        "AuthorityForCollectionOrder.lb.footerM"));
            } else {
                subtitleLabel.setText(resources.getString(
                        "AuthorityForCollectionOrder.lb.subtitleD") + subtitle);
                footerLabel.setText(resources.getString(
                        "AuthorityForCollectionOrder.lb.footerD"));
            }
            backClientLabel.setText(context.customerId);
            // Shows the account as branch, customerId and suffix separated by spaces, e.g. "12 345
            // 6", unlike the unseparated lookup key.
            String account = request.getString("branch") +
                             " " +
                             request.getString("customerId") +
                             " " +
                             request.getString("suffix");
            backAccountLabel.setText(account);
            backDateLabel.setText(getBackendTimestamp(response));
            if (modifyMode) {
                backServiceIdLabel.setText(modifyServiceIdLabel.getText());
                backCustomerIdLabel.setText(modifyCustomerIdLabel.getText());
                backBeginDateLabel.setText(modifyBeginDateLabel.getText());
            } else if (!modifyMode) {
                backServiceIdLabel.setText(deleteServiceIdLabel.getText());
                backCustomerIdLabel.setText(deleteCustomerIdLabel.getText());
                backBeginDateLabel.setText(deleteBeginDateLabel.getText());
            }
            backBeginDateLabel.setVisible(false);
            backViewPage.getLabelOf(backBeginDateLabel).setVisible(false);
            try {
                backEndDateLabel.setText(((IDateFormat) resources.getObject("format.date")).formatDate(request.getDate("toDate")));
            } catch (Exception exception) {
                backEndDateLabel.setText(missing);
            }
            String limit = request.getString("limit");
            // an empty limit is shown as "-"
            long limitValue = 9999999999L;
            if (limit != null && !"".equals(limit))
                limitValue = Double.valueOf(limit).longValue();
            // The sentinel also hides real limits at or above it; below it the value is truncated
            // to a long and formatted, so "250000.5" is shown as the formatted 250000.
            if (limitValue < Long.parseLong("9999999999"))
                backAmountBoundLabel.setText(((NumberFormat) resources.getObject("format.hufamount")).format(limitValue));
            else
                backAmountBoundLabel.setText("-");
            boolean limitToSupplier = request.getBoolean("limitToSupplier");
            backLimitLabel.setText(limitToSupplier ? resources.getString("common.yes") : resources.getString("common.no"));
            showPage(5);
        } else if (s.equals("generatePrintDocument")) {
            printDocument();
        } else if (s.equals("getDictionaryData")) {
            context.getDictionaryCache().storeItems(context.response);
            try {
                String urls[] = TransferUrlUtil.resolveCustomerTypeUrl(context, "KOZUZ");
                conditionsUrl = urls[0];
                conditionsUrlId = urls[1];
                openingHoursUrl = TransferUrlUtil.getBankOpeningHours(context);
            } catch (Exception e) {
                Debug.logError("Can't get provider list URL.", e);
            }
            setErrorPageVisible(true);
            doRequest2("getDefaultSignFlags");
        }
    }

    /**
     * Copies the selected row into the modify form: service and customer data and the begin date
     * as labels, end date and value bound as editable text, and column 10's text as the checkbox
     * state.
     */
    protected void fillModifyFields() {
        Object row[] = authorityTable.getFirstSelectedValues();
        modifyAccountLabel.setText(accountChoice.getText());
        modifyServiceIdLabel.setText((String) row[1]);
        modifyServiceNameLabel.setText((String) row[2]);
        modifyCustomerIdLabel.setText((String) row[3]);
        modifyCustomerNameLabel.setText((String) row[4]);
        modifyBeginDateLabel.setText((String) row[9]);
        endDateField.setValue((String) row[8]);
        valueBoundField.setValue((String) row[7]);
        limitToSupplierCheckbox.setState(SimpleNode.string2Boolean((String) row[10]));
    }

    /**
     * Same row columns as fillModifyFields, all as labels, with the supplier flag shown as the
     * localized yes or no.
     */
    protected void fillDeleteFields() {
        Object row[] = authorityTable.getFirstSelectedValues();
        deleteAccountLabel.setText(accountChoice.getText());
        deleteServiceIdLabel.setText((String) row[1]);
        deleteServiceNameLabel.setText((String) row[2]);
        deleteCustomerIdLabel.setText((String) row[3]);
        deleteCustomerNameLabel.setText((String) row[4]);
        deleteBeginDateLabel.setText((String) row[9]);
        deleteEndDateLabel.setText((String) row[8]);
        deleteValueBoundLabel.setText((String) row[7]);
        deleteLimitLabel.setText(SimpleNode.string2Boolean((String) row[10]) ? resources.getString("common.yes") : resources.getString("common.no"));
    }

    /**
     * Fills the read-only view from the selected row in the same layout as the delete page.
     */
    protected void fillViewFields() {
        Object row[] = authorityTable.getFirstSelectedValues();
        viewAccountLabel.setText(accountChoice.getText());
        viewServiceIdLabel.setText((String) row[1]);
        viewServiceNameLabel.setText((String) row[2]);
        viewCustomerIdLabel.setText((String) row[3]);
        viewCustomerNameLabel.setText((String) row[4]);
        viewBeginDateLabel.setText((String) row[9]);
        viewEndDateLabel.setText((String) row[8]);
        viewValueBoundLabel.setText((String) row[7]);
        viewLimitLabel.setText(SimpleNode.string2Boolean((String) row[10]) ? resources.getString("common.yes") : resources.getString("common.no"));
    }

    /**
     * Returns the function to its starting point: clears transaction state, hides the error page,
     * requests the dictionary keys that start the request chain, disables the row actions and
     * shows the list page.
     */
    @Override
    public void resetFonts() {
        transactionStatus = null;
        mainPage.resetAll();
        super.resetFonts();
        signFlag = false;
        bookFlag = false;
        confirmationRequired = false;
        finished = false;
        transactionNode = null;
        setErrorPageVisible(false);
        context.getDictionaryCache().requestKeys(this, transferKeys);
        awayButton.setEnabled(false);
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        printButton.setEnabled(false);
        backDeleteButton.setVisible(false);
        // Restores the modify summary page's send, back and cancel buttons, which
        // showDispatchedView may have hidden.
        modifySummaryPage.sendButton.setVisible(true);
        modifySummaryPage.backButton.setVisible(true);
        modifySummaryPage.cancelButton.setVisible(true);
        showPage(0);
    }

    /**
     * A new account selection switches the account, refreshes both checkbox pairs and clears the
     * table; the row actions stay disabled until away loads orders for the new account.
     */
    @Override
    public void onChoiceChanged(BasePage page, String s) {
        Debug.log("choice modified : " + s);
        if (page == mainPage && s.equals("accnum")) {
            selectAccount(accountChoice.getSelectedValue());
            updateCheckboxes(modifySignCheckbox, modifyBookCheckbox);
            updateCheckboxes(deleteSignCheckbox, deleteBookCheckbox);
            authorityTable.clearAllRows();
            awayButton.setEnabled(true);
            printButton.setEnabled(false);
            deleteButton.setEnabled(false);
            modifyButton.setEnabled(false);
            viewButton.setEnabled(false);
        }
    }

    /**
     * Hides the result page's delete button, stores the response node and transaction id, and
     * restarts from getDefaultSignFlags, so after accounts load the state picks which view to
     * show.
     */
    @Override
    public void handleErrorResponse(SimpleNode node, String s) {
        backDeleteButton.setVisible(false);
        transactionStatus = null;
        setExtraNode(node);
        setSelectedTransactionId(s);
        doRequest2("getDefaultSignFlags");
    }

    /**
     * Removing both listeners before adding the given one means repeated calls leave the delete
     * button with one registration of that listener and none of this class's own.
     */
    public void showResult(SimpleNode node, ActionListener listener) {
        backDeleteButton.removeActionListener(this);
        backDeleteButton.removeActionListener(listener);
        backDeleteButton.addActionListener(listener);
        backDeleteButton.setVisible(true);
        transactionStatus = null;
        setExtraNode(node);
        doRequest2("getFunctionAccounts");
    }

    /**
     * Like handleErrorResponse but goes straight to getFunctionAccounts, keeping the sign and book
     * flags already loaded.
     */
    @Override
    public void handleResponse(SimpleNode node, String s) {
        transactionStatus = null;
        setExtraNode(node);
        setSelectedTransactionId(s);
        doRequest2("getFunctionAccounts");
    }

    /**
     * Shows a dispatched transaction read-only: the request comes from the extra node's
     * transactions entry, its function picks the delete or modify summary, and that summary keeps
     * only a cancel button relabelled OK.
     */
    private void showDispatchedView() {
        SimpleNode request = getExtraNode()
                .getNode("transactions")
                .getNode("transactionRequest");
        boolean deletion = "D".equals(request.getString("function"));
        modifySignCheckbox.setVisible(false);
        modifyBookCheckbox.setVisible(false);
        confirmationRequired = false;
        if (deletion) {
            deleteSummaryPage.sendButton.setVisible(false);
            deleteSummaryPage.backButton.setVisible(false);
            deleteSummaryPage.cancelButton.setVisible(true);
            deleteSummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
            fillDeleteForm(request);
            showPage(4);
        } else {
            modifySummaryPage.sendButton.setVisible(false);
            modifySummaryPage.backButton.setVisible(false);
            modifySummaryPage.cancelButton.setVisible(true);
            modifySummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
            fillModifyFromRequest(request);
            showPage(3);
        }
    }

    /**
     * Builds the result page for a processed transaction from the extra node's "request" and
     * "response" nodes. A non-null buildMailText result marks a rejection and becomes the footer
     * text with the cross icon. The footer is hidden and shown again only for changes, so a
     * cancellation never shows it.
     */
    private void showBookedResult() {
        SimpleNode request = getExtraNode().getNode("request");
        SimpleNode response = getExtraNode().getNode("response");
        setErrorPageVisible(false);
        boolean deletion = "D".equals(request.getString("function"));
        backDateLabel.setText(getBackendTimestamp(response));
        String status = resources.getString("common.lb.subtitle.booked_accepted");
        if (deletion)
            status = resources.getString("common.lb.subtitle.booked_completed");
        String rejection = buildMailText(getExtraNode());
        if (rejection != null) {
            status = resources.getString("common.lb.subtitle.rejected");
            rejectedPanel.setVisible(true);
            acceptedPanel.setVisible(false);
            footerLabel.setText(rejection);
        } else {
            if (deletion) {
                footerLabel.setText(resources.getString("AuthorityForCollectionOrder.lb.footerD"));
            } else {
                footerLabel.setText(resources.getString("AuthorityForCollectionOrder.lb.footerM"));
            }
            rejectedPanel.setVisible(false);
            acceptedPanel.setVisible(true);
        }
        footerLabel.setVisible(false);
        String subtitleKey = "subtitle" +
                    (deletion ? "D" :
                     "M");
        subtitleLabel.setText(resources.getString("AuthorityForCollectionOrder.lb." + subtitleKey) +
                        status);
        backTransRefLabel.setText(response != null && response.getString("backendId") !=
                            null ? response.getString("backendId") : "-");
        backViewPage.getLabelOf(backTransRefLabel).setVisible(true);
        backTransRefLabel.setVisible(true);
        fillBackView(request);
        if (!deletion) {
            footerLabel.setVisible(true);
        }
        backPrintButton.setVisible(true);
        backPrintButton.setEnabled(true);
        showPage(5);
    }

    /**
     * Reopens a pending transaction for editing; setting transactionNode makes the next button
     * keep that transaction's reference and id.
     */
    private void showPendingTransaction() {
        SimpleNode request = getExtraNode().getNode("transactions").getNode("transactionRequest");
        boolean deletion = "D".equals(request.getString("function"));
        transactionNode = getExtraNode().getNode("transactions");
        modifySummaryPage.sendButton.setVisible(true);
        modifySummaryPage.backButton.setVisible(true);
        modifySummaryPage.cancelButton.setVisible(true);
        if (deletion) {
            fillDeleteForm(request);
            showPage(2);
        } else {
            fillModifyFromRequest(request);
            showPage(1);
        }
    }

    /**
     * Needs the request's account in accountsByKey, which getFunctionAccounts fills before states
     * 1 and 3 call this; onChoiceChanged then clears the table and resets the list buttons for
     * that account.
     */
    private void fillModifyFromRequest(SimpleNode request) {
        String key = request.getString("branch") +
                   request.getString("customerId") +
                   request.getString("suffix");
        SimpleNode account = (SimpleNode) accountsByKey.get(key);
        SimpleNode parameters[] = getExtraNode()
                .getNode("transactions")
                .getNodeArray("additionalParameters");
        accountChoice.selectItemByText(formatAccountNumber(account));
        onChoiceChanged(mainPage, "accnum");
        modifyAccountLabel.setText(formatAccountNumber(account));
        modifyServiceIdLabel.setText(request.getString("companyId"));
        modifyServiceNameLabel.setText(getNodeValueByName(parameters,
                "companyName"));
        modifyCustomerIdLabel.setText(request.getString("customerNumber"));
        modifyCustomerNameLabel.setText(request.getString("customerName"));
        IDateFormat format = (IDateFormat) resources.getObject("format.date");
        // Each date is formatted separately, so a missing begin date does not stop the end date
        // from being filled.
        try {
            String date = format.formatDate(request.getDate("fromDate"));
            modifyBeginDateLabel.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String date = format.formatDate(request.getDate("toDate"));
            endDateField.setValue(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored limit is shown with the HUF amount format and goes through the same token
        // joining as typed text when Next is pressed.
        DecimalFormat amountFormat = (DecimalFormat) resources.getObject("format.hufamount");
        valueBoundField.setValue(amountFormat.format(request.getDouble("limit")));
        limitToSupplierCheckbox.setState(request.getBoolean("limitToSupplier"));
    }

    /**
     * Fills the delete form from a transaction request, also setting the modify page's account
     * label; account lookup and choice selection work as in fillModifyFromRequest.
     */
    private void fillDeleteForm(SimpleNode request) {
        SimpleNode account = (SimpleNode) accountsByKey.get(request.getString("branch") + request.getString("customerId") + request.getString("suffix"));
        accountChoice.selectItemByText(formatAccountNumber(account));
        onChoiceChanged(mainPage, "accnum");
        SimpleNode parameters[] = getExtraNode()
                .getNode("transactions")
                .getNodeArray("additionalParameters");
        deleteAccountLabel.setText(formatAccountNumber(account));
        modifyAccountLabel.setText(formatAccountNumber(account));
        deleteServiceIdLabel.setText(request.getString("companyId"));
        deleteServiceNameLabel.setText(getNodeValueByName(parameters, "companyName"));
        deleteCustomerIdLabel.setText(request.getString("customerNumber"));
        deleteCustomerNameLabel.setText(request.getString("customerName"));
        IDateFormat format = (IDateFormat) resources.getObject("format.date");
        // Both dates share one try block, so if the begin date fails to format neither date label
        // is set.
        try {
            String fromDate = format.formatDate(request.getDate("fromDate"));
            String toDate = format.formatDate(request.getDate("toDate"));
            deleteBeginDateLabel.setText(fromDate);
            deleteEndDateLabel.setText(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DecimalFormat amountFormat = (DecimalFormat) resources.getObject("format.hufamount");
        deleteValueBoundLabel.setText(amountFormat.format(request.getDouble("limit")));
        deleteLimitLabel.setText(request.getBoolean("limitToSupplier") ? resources.getString("common.yes") : resources.getString("common.no"));
    }

    /**
     * Fills the result page rows from a transaction request; the amount bound row shows only for
     * changes, function other than "D".
     */
    private void fillBackView(SimpleNode request) {
        getExtraNode()
                .getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");
        String key = request.getString("branch") + request.getString("customerId") + request.getString("suffix");
        boolean modification = !"D".equals(request.getString("function"));
        backEndDateLabel.setVisible(true);
        backViewPage.getLabelOf(backEndDateLabel).setVisible(true);
        backAmountBoundLabel.setVisible(modification);
        backViewPage.getLabelOf(backAmountBoundLabel).setVisible(modification);
        SimpleNode account = (SimpleNode) accountsByKey.get(key);
        backClientLabel.setText(context.customerId);
        backAccountLabel.setText(formatAccountNumber(account));
        backServiceIdLabel.setText(request.getString("companyId"));
        backCustomerIdLabel.setText(request.getString("customerNumber"));
        modifyCustomerNameLabel.setText(request.getString("customerName"));
        IDateFormat format = (IDateFormat) resources.getObject("format.date");
        try {
            String date = format.formatDate(request.getDate("fromDate"));
            backBeginDateLabel.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String date = format.formatDate(request.getDate("toDate"));
            backEndDateLabel.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DecimalFormat amountFormat = (DecimalFormat) resources.getObject("format.hufamount");
        backAmountBoundLabel.setText(amountFormat.format(request.getDouble("limit")));
        backLimitLabel.setText(request.getBoolean("limitToSupplier") ? resources.getString("common.yes") : resources.getString("common.no"));
    }

    /**
     * Passes the checkbox change to the inherited handler together with the sign and book pair of
     * the page that raised it.
     */
    @Override
    public void onCheckboxChanged(BasePage page, String s) {
        if (page.equals(modifyPage))
            onCheckboxChanged(modifySignCheckbox, modifyBookCheckbox, s);
        else if (page.equals(deletePage))
            onCheckboxChanged(deleteSignCheckbox, deleteBookCheckbox, s);
    }

    /**
     * True when the status is a substring of "KE": "K" and "KE" give true, "R" gives false; "E"
     * also passes hasReStatus.
     */
    @Override
    public boolean hasKeStatus() {
        return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
    }

    /**
     * Same substring test against "RE": "R" and "RE" give true, "K" gives false.
     */
    @Override
    public boolean hasReStatus() {
        return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
    }
}
