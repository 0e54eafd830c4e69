/*
 * Drives a three-page stock-buy transaction: an input form, a summary page and an answer page.
 * Each entry point (resetFonts, handleResponse, handleErrorResponse, showResult) requests the
 * dictionary keys, and onRequestPerformed then chains the requests getDictionaryData,
 * getFunctionAccounts, getDefaultSignFlags and getStockDataBuyCl. Depending on state, it may
 * instead jump straight to a read-only summary, an edit form or an unsent-result view. Pressing
 * send validates the form, builds a nested request node and posts stockBuyCl. The returned
 * transaction is kept in currentTransaction, and "sendtobank" later dispatches it by id.
 * stockRecords (stock records keyed by ISIN), currentTransaction and transactionStatus are shared
 * by the button handlers, the request callbacks and the status queries.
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

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

public class BuyStockCl extends BaseTransactionFunction {
    /**
     * Status string of the last stockBuyCl or dispatchTransactions response; it is cleared to null
     * on every reset or new node, and hasKeStatus and hasReStatus read it.
     */
    private String transactionStatus = null;

    /**
     * Added in the order Input, Summary, Answer, so showPage(0), showPage(1) and showPage(2)
     * address them in that order, and showNextPage moves from input to summary.
     */
    BasePage inputPage;
    BasePage summaryPage;
    BasePage answerPage;

    ITextField piecesField;
    ITextField limitField;
    ITextField endDateField;
    IChoice nameChoice;
    IChoice accountTypeChoice;

    ILabel transactionRefLabel;
    ILabel headerLabel;
    ILabel footerLabel;
    ILabel customerLabel;
    ILabel incomeDateLabel;
    ILabel stockNameLabel;
    ILabel pieceLabel;
    ILabel limitLabel;
    ILabel accountTypeLabel;
    ILabel startDateLabel;
    ILabel endDateLabel;
    ILabel commissionLabel;

    String stockUrl;
    String rateUrlId;

    IDateFormat dateFormat12;
    InternetBankCalendar smallCalendar;

    /**
     * Maps an ISIN code to its stock record node; it stays null until getStockDataBuyCl answers,
     * and both validators and the name-choice handler look records up here.
     */
    Hashtable stockRecords = null;
    /**
     * Transaction node returned by stockBuyCl or loaded by populateEditForm; its transactionId is
     * resent on a repeated send and is required by "sendtobank".
     */
    SimpleNode currentTransaction = null;

    /**
     * Set false on reset, in read-only view and after dispatch, and true after a successful
     * stockBuyCl or when the edit form opens.
     */
    boolean editable = true;
    boolean submitted = false;

    ICheckbox signCheckbox;
    ICheckbox bookCheckbox;

    private ImgPanel errorPanel;
    private ImgPanel okPanel;

    /**
     * Asks for the function URL rows named STOCKURL and the MiFID URL, which are read back in
     * getDictionaryData through findDictionaryRow and mifidHelper.loadUrl.
     */
    static DictionaryKey functionUrlsKey = new DictionaryKey(
            "getFunctionUrls", new String[]{"STOCKURL",
                    MifidFunctionHelper.mifidName});
    static DictionaryKey clavisAccountTypesKey = new DictionaryKey(
            "getClavisAccountTypes", new String[]{});

    /**
     * All three keys are requested together whenever the function is reset or handed a node; their
     * arrival is what fires the getDictionaryData callback.
     */
    private static DictionaryKey[] dictionaryKeys = new DictionaryKey[]{
            functionUrlsKey, clavisAccountTypesKey, MifidFunctionHelper.statementsKey
    };

    IBitmapButton printButton;
    IBitmapButton deleteButton;

// MiFID:
    MifidFunctionHelper mifidHelper = null;

    /**
     * Builds all three pages once: input fields and MiFID controls, the summary page wrapping the
     * input page, and answer labels with status icons and action buttons.
     */
    @Override
    public void init() {
        unusedCounter = 5;

        addPage(inputPage = new BasePage(), "Input");
        inputPage.setHelpTopic("BuyStock#bpInput");
        inputPage.locked = true;

        // Megnevezes Choice

        nameChoice = inputPage.addLabeledChoice("name", 1536, 0, 0, 260, 40, 250, 20, null, null);

        // Limit TextField

        limitField = inputPage.addLabeledTextField(50, "limit", 513, 0, 0, 260, 80, 250, 20, null,
                null, null);
        // Places an 18x18 help tip directly right of the limit field by using its right edge and
        // top as the origin.
        Rectangle bounds = limitField.getBounds();
        inputPage.addHelp(bounds.x + bounds.width, bounds.y, 18, 18, resources
                .getString("BuyStockCl.limit.tooltip"));

        // Mennyiseg TextField
        piecesField = inputPage.addLabeledTextField(50, "pieces", 525, 0, 0, 260, 120, 250, 20,
                null, null, null);

        // Szamlatipus Choice
        accountTypeChoice = inputPage.addLabeledChoice("acctype", 1536, 0, 0, 260, 160, 250, 20, null,
                null);

        // Ervenyesseg vege TextField
        endDateField = inputPage.addLabeledTextField(50, "enddate", 516, 0, 0, 260, 240, 250, 20, this,
                null, null);

        // The MiFID helper adds its own components to the input page and is then given the send
        // button, which it takes under its control.
        mifidHelper = new MifidFunctionHelper(this, inputPage);
        mifidHelper.addMifidComponents(0, 310, 390, false);
        inputPage.addButtonWithStyle("rate", -100, 9996, 200, 20, this, 10);
        signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null,
                220, 450, 80, 250, (String) null, (String) null);
        bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null,
                320, 450, 80, 250, (String) null, (String) null);
        // Send takes the second of two slot positions and cancel the first, so the two buttons
        // share one row.
        mifidHelper.setButtons(new IBitmapButton[] {
            inputPage.addButton("send", createSlotPositions(2)[1], 9999, 60, 20, this)
        });
        inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);

        dateFormat12 = (IDateFormat) resources.getObject("format.date");
        // The calendar writes the picked date into endDateField in the date format; it stays
        // hidden until the "smallcalendarenddate" button shows it.
        smallCalendar = inputPage.addCalendar(context.startTime, this, endDateField,
                dateFormat12);
        smallCalendar.setVisible(false);

        addPage(summaryPage = new InvestmentSummaryPage(this, inputPage), "Summary");
        summaryPage.setHelpTopic("BuyStock#bpSummary");

        addPage(answerPage = new BasePage(), "Answer");
        answerPage.setHelpTopic("BuyStock#bpAnswer");

        headerLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 470,
                50);
        mifidHelper.addPageText(answerPage, 0, 60, 300);
        transactionRefLabel = answerPage
                .addLabelPair("ilanstransref", 2, 0, 140, 80, 350, 20);
        customerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 140,
                100, 350, 20);
        incomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0,
                140, 120, 350, 20);
        stockNameLabel = answerPage.addLabelPair("ilansname", 2, 0, 140, 140,
                350, 20);
        pieceLabel = answerPage.addLabelPair("ilanspiece", 2, 0, 140, 160, 350,
                20);
        limitLabel = answerPage.addLabelPair("ilanslimit", 2, 0, 140, 180, 350,
                20);
        accountTypeLabel = answerPage.addLabelPair("ilansacctype", 2, 0, 240,
                200, 250, 20);
        startDateLabel = answerPage.addLabelPair("ilansstartdate", 2, 0, 240,
                220, 250, 20);
        endDateLabel = answerPage.addLabelPair("ilansenddate", 2, 0, 240, 240,
                250, 20);
        commissionLabel = answerPage.addLabelPair("ilanscommission", 2, 0, 240,
                260, 250, 20);
        footerLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 280, 490,
                50);
        
        // The error cross and the OK pipe sit on the same 20x20 spot, and only one of them is
        // visible at a time; the OK icon shows by default until a result view switches them.
        errorPanel = answerPage.addCross(470, 40, 20, 20);
        errorPanel.setVisible(false);
        okPanel = answerPage.addPipe(470, 40, 20, 20);
  
        // Three slots on the answer page: ok in the first, delete in the second and print in the
        // third.
        printButton = answerPage.addButton("print", createSlotPositions(3)[2], 9999, 80, 20, this);
        deleteButton = answerPage.addButton("delete", createSlotPositions(3)[1], 9999, 80, 20, this);
        answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 80, 20, this);
        
        inputPage.selectDefaultButton("send");
    }

    /**
     * Checks the optional end date against the selected stock's execution date. It must not be
     * before that date, not later than 29 days after it (2505600000 ms = 29 x 86400000), and must
     * not fall on a weekend. An empty field passes every check. Each failure shows a warning,
     * marks the field red and returns false. Any exception, for example a missing stock record or
     * an unparsable timestamp, prints its trace and also returns false.
     */
    private boolean validateEndDate() {
        try {
            IDateFormat dateFormat = (IDateFormat) resources
                    .getObject("format.date");

            // An empty field yields null, and every check below is guarded by endDate != null, so
            // a missing end date is accepted.
            Date endDate = endDateField.getValue().equals("") ? null
                    : dateFormat.parseDate(endDateField.getValue());
            Date logicalDate = context.startTime;
            Date minEndDate = new Date(logicalDate.getTime() + 2505600000L);

            // The record must exist here; if it is null, getString throws and the catch turns that
            // into false.
            SimpleNode record = (SimpleNode) stockRecords.get(nameChoice
                    .getDisplayedItem());
            IDateFormat timestampFormat = (IDateFormat) resources
                    .getObject("format.timestampparser");
            Date executionDate = timestampFormat.parseDate(record
                    .getString("teljesites_igert_erteknapja"));

            // Example: for an execution date of the 3rd of a month, the window runs from the 3rd
            // up to 29 days later; a date past that triggers "lateend" with the latest allowed
            // date in the message.
            Date earlyDate = executionDate;
            Date maxEndDate = new Date(executionDate.getTime() + 2505600000L);
            String[] buttons = {"ok"};
            if (endDate != null && endDate.before(earlyDate)) {
                showDialog("warning", "earlyend("
                        + dateFormat.formatDate(earlyDate), buttons);
                endDateField
                        .setBackground((Color) resources
                                .getObject("color.textfield.error"));
                endDateField.repaint();
                return false;
            }
            if (endDate != null && maxEndDate.before(endDate)) {
                showDialog("warning", "lateend("
                        + dateFormat.formatDate(maxEndDate), buttons);
                endDateField
                        .setBackground((Color) resources
                                .getObject("color.textfield.error"));
                endDateField.repaint();
                return false;
            }
            // Date.getDay returns 0 for Sunday and 6 for Saturday, so both weekend days are
            // rejected.
            if (endDate != null && ((endDate.getDay() == 0) || (endDate.getDay() == 6))) { //SUNDAY OR SATURDAY
                showDialog("warning", "weekdayend", buttons);
                endDateField
                        .setBackground((Color) resources
                                .getObject("color.textfield.error"));
                endDateField.repaint();
                return false;

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Accepts the limit only when it is an exact multiple of the stock's price step, using
     * BigDecimal so decimal steps compare exactly. Example: a step of 0.1 and a limit of 12.3 give
     * remainder 0 and return true, while a step of 5 and a limit of 1237 leave 2 and show the
     * pricestep warning with the step formatted. A step of 0 always fails. An unparsable limit
     * prints its trace and returns false without any dialog.
     */
    private boolean validatePriceStep() {
        DecimalFormat numberFormat = (DecimalFormat) resources
                .getObject("format.amountparseroverview");

        String[] buttons = {"ok"};
        try {
            SimpleNode record = (SimpleNode) stockRecords.get(nameChoice
                    .getDisplayedItem());
            double priceStep = record.getDouble("arlepeskoz");
            double limitPrice = numberFormat.parse(limitField.getValue())
                    .doubleValue();
            // BigDecimal.valueOf(double) goes through the double's shortest decimal form, so 12.3
            // becomes exactly 12.3 rather than its binary approximation, and the remainder test
            // works for decimal steps.
            if (priceStep != 0 && BigDecimal.valueOf(limitPrice)
                    .remainder(BigDecimal.valueOf(priceStep)).signum() == 0) {
                return true;
            }
            DecimalFormat numberFormatOverview = (DecimalFormat) resources
                    .getObject("format.amountoverview");
            showDialog("warning", "pricestep("
                    + numberFormatOverview.format(priceStep) + "!)", buttons);
            limitField.setBackground((Color) resources
                    .getObject("color.textfield.error"));
            limitField.repaint();
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return false;
    }

    /**
     * Routes every button of all three pages by interactor name; MiFID text keys are checked
     * first, so they take priority over any name handled below.
     */
    @Override
    public void onButtonPressed(BasePage basepage, String s) {
        if (mifidHelper.isTextKey(basepage, s)) {
            mifidHelper.handleClick(s);
        } else if (s.equals("smallcalendarenddate")) {
            // A date the calendar cannot parse is ignored, so the calendar still opens at its
            // current date.
            try {
                smallCalendar.setDateText(endDateField.getValue());
            } catch (Exception exception) {
            }
            smallCalendar.setLocation(endDateField.getLocation());
            smallCalendar.setVisible(true);
            smallCalendar.requestFocus();
        } else if (s.equals("send")) {
            // The order matters: generic field validation runs first so the limit is parseable,
            // then the price step, then the end date; the first failure stops the send.
            if (!basepage.validateFields()) {
                return;
            }
            if (!validatePriceStep()) {
                return;
            }
            if (!validateEndDate()) {
                return;
            }
            IDateFormat timestampFormat = (IDateFormat) resources
                    .getObject("format.timestampparser");
            IDateFormat dateFormat = (IDateFormat) resources
                    .getObject("format.date");
            DecimalFormat hufAmountFormat = (DecimalFormat) resources
                    .getObject("format.hufamount");
            DecimalFormat hufParserFormat = (DecimalFormat) resources
                    .getObject("format.hufamountparser");

            // Builds the nesting node.transactionRequest.request.records, which
            // populateReadonlyForm and populateEditForm later read back from the same path.
            SimpleNode bankTransaction = new SimpleNode();
            SimpleNode transactionRequest = new SimpleNode();
            bankTransaction.set("request", transactionRequest);
            SimpleNode transactionRequestContent = new SimpleNode();
            transactionRequest.set("records", transactionRequestContent);

            SimpleNode stockData = (SimpleNode) stockRecords.get(nameChoice
                    .getDisplayedItem());

            transactionRequestContent.set("iSIN_kod", stockData
                    .get("ertekpapir_ISIN_kod"));
            transactionRequestContent.set("darab_nevertek", stockData
                    .get("darab_nevertek"));
            transactionRequestContent.set("devizanem", stockData
                    .get("ertekpapir_devizaneme"));
            transactionRequestContent.set("ertekpapir_szamla_tipus",
                    accountTypeChoice.getDisplayedItem());
            transactionRequestContent.set("ervenyesseg_kezdete", stockData
                    .get("teljesites_igert_erteknapja"));
            // If the end date fails to parse, for example because the field is empty, the key is
            // left unset and the request is still sent.
            try {
                transactionRequestContent.setDate("ervenyesseg_vege", dateFormat
                        .parseDate(endDateField.getValue()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                // Pieces are parsed with the HUF amount format and truncated by intValue, so a
                // fractional entry loses its decimals.
                transactionRequestContent.set(
                        "igenyelt_ertekpapir_mennyiseg", ""
                                + hufAmountFormat.parse(piecesField.getValue())
                                        .intValue());
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            transactionRequestContent.set("igenyelt_hozam", "");
            transactionRequestContent.set("igenyelt_ugylet_erteknap",
                    stockData.get("teljesites_igert_erteknapja"));
            // The limit is sent as a plain decimal, parsed with the same parser as in
            // validatePriceStep.
            try {
                // Number.toString may produce exponent notation for a Double, such as "1.0E7";
                // passing it through BigDecimal.toPlainString turns that into "10000000".
                transactionRequestContent.set("igenyelt_ar_arfolyam", new BigDecimal(
                        ((DecimalFormat) resources.getObject("format.amountparseroverview"))
                                .parse(limitField.getValue()).toString()).toPlainString());
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            mifidHelper.setMifidCode(transactionRequestContent);

            SimpleNode node = new SimpleNode();
            // Reusing the existing transactionId makes a second send, for example after going back
            // from the summary, update the same transaction instead of creating a new one.
            if (currentTransaction != null) {
                node.set("transactionId", currentTransaction
                        .get("transactionId"));
            }
            node.set("transactionRequest", bankTransaction);

            // The displayed stock name travels as an additional parameter because the request
            // records carry only the ISIN; the read-only and unsent views read it back from there.
            node.add("additionalParameters", createNameValueNode(
                    "ertekpapir_megnevezes", nameChoice.getText()
            ));

            mifidHelper.addParameters(node);

            // The node is placed at index 0 of the shared requestNode's transactions before the
            // request is fired.
            context.requestNode.set("transactions", 0, node);

            doRequest2("stockBuyCl");
        } else if (s.equals("back")) {
            showPreviousPage();
        } else if (s.equals("cancel")) {
            // Both branches return to the base view; only when state is 1 does it first set
            // loseChangeAnswer on the main applet.
            if (state == 1) {
                context.mainApplet.loseChangeAnswer = true;
                context.mainApplet.showBaseView();
            } else {
                context.mainApplet.showBaseView();
            }
        } else if (s.equals("sendtobank")) {
            // Dispatches the stored transaction with the user's sign and book choices, asking for
            // it to be stored, not deleted and not unsigned, with an empty credential;
            // currentTransaction must already be set.
            SimpleNode node = new SimpleNode();
            node.setBoolean("sign", signCheckbox.isState());
            node.setBoolean("book", bookCheckbox.isState());

            node.setBoolean("delete", false);
            node.setBoolean("store", true);
            node.setBoolean("unsign", false);
            node.set("credential", "");

            node.set("transactionId", currentTransaction.get("transactionId"));
            context.requestNode.set("transactions", node);

            doRequest2("dispatchTransactions");
        } else if (s.equals("legalstatement")) {
            mifidHelper.showWarning();

            
        } else if (s.equals("ok")) {
            context.mainApplet.showBaseView();
        } else if (s.equals("print")) {
            doRequest2("generatePrintDocument");
        } else if (s.equals("rate")) {
            // Opens the stock rate page and logs the click with the rate URL id and this
            // function's id; any failure is silently ignored.
            try {
                context.mainApplet.openBrowser(stockUrl);

                context.requestNode.add("urlId", rateUrlId);
                context.requestNode.add("functionId", functionId);
                doRequest2("logURLClick");
            } catch (Exception urlexception) {
            }
        }
    }

    /**
     * Continues the request chain started by the dictionary keys and handles the results of the
     * user's own requests; each branch is chosen by the request name.
     */
    @Override
    public void onRequestPerformed(String s) throws LeaveRequestPerformedException {
        if (s.equals("getDictionaryData")) {
            // The dictionary data must be cached before the lookups below read it.
            context.getDictionaryCache().storeItems(context.response);
            if (state == 0) {
                mifidHelper.hideAll();
            }

            rateUrlId = "DEPRAT";

            // Takes the second column of the first STOCKURL row, or an empty string when no row
            // exists.
            stockUrl = null == findDictionaryRow(functionUrlsKey, "STOCKURL", 0) ? ""
                    : findDictionaryRow(functionUrlsKey, "STOCKURL", 0)[1];

            mifidHelper.loadUrl(functionUrlsKey);

            String[][] bankAccountTypes = context.getDictionaryCache()
                    .getValues(clavisAccountTypesKey);
            // Each row's second column becomes the item text and its first column the value, the
            // same text/value order used for the stock names.
            for (int i = 0; i < bankAccountTypes.length; i++) {
                accountTypeChoice.addItem(bankAccountTypes[i][1],
                        bankAccountTypes[i][0]);
            }

            // State decides the route: state 2 shows a stored unsent result, state 1 a read-only
            // summary, and any other state continues loading the editable form.
            if (state == 2) {
                showUnsentResult();
            } else if (state == 1) {
                populateReadonlyForm();
            } else {
                context.requestNode.setBooleanPath("enabledActions.store", true);
                doRequest2("getFunctionAccounts");
            }
        } else if (s.equals("getFunctionAccounts")) {
            // The input page is unlocked only while the accounts node is applied, then locked
            // again.
            inputPage.locked = false;
            handleAccountsNode(context.response);
            inputPage.locked = true;

            // A default flag is true only when its path exists in the first account and is set to
            // true; a missing path counts as false.
            setDefaultSignAndBook(
                context.response.exists("accountsWithActions[0].enabledActions.sign")
                        && context.response.getBooleanPath("accountsWithActions[0].enabledActions.sign"),
                context.response.exists("accountsWithActions[0].enabledActions.book")
                        && context.response.getBooleanPath("accountsWithActions[0].enabledActions.book"));

            doRequest2("getDefaultSignFlags");
        } else if (s.equals("getDefaultSignFlags")) {
            // The server sends the flags as strings, and only "I" counts as set.
            setSignAndBook(
                context.response.getString("sign").equals("I"),
                context.response.getString("book").equals("I"));
            updateCheckboxes(signCheckbox, bookCheckbox);

            doRequest2("getStockDataBuyCl");
        } else if (s.equals("getStockDataBuyCl")) {
            // Fill the stockname dropdown from the result of the request.

            SimpleNode[] recordData = context.response.getNodeArray("records");
            // A fresh table is built on each load, keyed by ISIN, and the ISIN is also passed as
            // each choice item's value.
            stockRecords = new Hashtable();
            for (int i = 0; i < recordData.length; i++) {
                String isin = recordData[i].getString("ertekpapir_ISIN_kod");
                stockRecords.put(isin, recordData[i]);
                nameChoice.addItem(recordData[i]
                        .getString("ertekpapir_megnevezes"), isin);
            }

            // With a single stock no selection change will fire, so the choice handler is called
            // directly to apply that stock's statement and account-type rule.
            if (nameChoice.getItemCount() == 1) {
                onChoiceChanged(inputPage, "name");
            }

            setErrorPageVisible(true);

            // Edit mode is filled only now, because populateEditForm selects the stock by ISIN and
            // so needs the choice items loaded.
            if (state == 3) {
                populateEditForm();
            }

        } else if (s.equals("stockBuyCl")) {
            SimpleNode node = context.response.getNode("transactions", 0);
            // The id and status are recorded before the failure check, so the status queries
            // reflect even a failed response.
            setSelectedTransactionId(node.getString("transactionId"));
            transactionStatus = node.getString("status");

            if (checkActionFailed()) {
                return;
            }
            editable = true;

            currentTransaction = context.response.getNode("transactions", 0);

            showNextPage();
        } else if (s.equals("dispatchTransactions")) {
            // Once dispatched, the transaction is no longer editable, whether or not the dispatch
            // succeeded.
            editable = false;

            SimpleNode node = context.response.getNode("transactions", 0);
            setSelectedTransactionId(node.getString("transactionId"));
            transactionStatus = node.getString("status");

            if (checkActionFailedWithError()) {
                return;
            }

            errorPanel.setVisible(false);
            okPanel.setVisible(true);
            
            footerLabel.setText(resources
                    .getString("BuyStockCl.lb.ilansfooter"));

            SimpleNode[] nodearray = context.response.getNodeArray("transactions");

            SimpleNode nodenode1 = nodearray[0];
            SimpleNode transactionResponse = nodenode1.getNode("transactionResponse");
            SimpleNode transactionRequest = nodenode1.getNode("transactionRequest");
            SimpleNode[] additionalParameters = nodenode1.getNodeArray("additionalParameters");

            String errorMessage = "-";

            // Print is offered only when the response shows the transaction booked or failed,
            // according to hasBookedOrFailed.
            printButton.setVisible(hasBookedOrFailed(context.response
                    .getNodeArray("transactions")));
            printButton.setEnabled(hasBookedOrFailed(context.response
                    .getNodeArray("transactions")));
            
            // Without a response block the reference shows "-"; with one, a read error is only
            // logged and the label keeps its previous text.
            if (transactionResponse == null) {
                transactionRefLabel.setText("-");
            } else {
                try {
                    transactionRefLabel.setText(transactionResponse
                            .getString("keresazonosito"));
                } catch (Exception exception2) {
                    Debug.logError("Exception occured in stockBuy request: "
                            + exception2);
                }
            }
            customerLabel.setText(context.customerId);
            headerLabel.setText("");

            String transactionSubtitle = getSubtitle(nodearray[0]);
            // A booked transaction always uses the booked_accepted subtitle in place of the one
            // from getSubtitle.
            if (nodearray[0].getBoolean("booked")) {
                transactionSubtitle = resources
                        .getString("common.lb.subtitle.booked_accepted");
            }

            IDateFormat timestampFormat = (IDateFormat) resources
                    .getObject("format.timestampparser");
            IDateFormat dateFormat = (IDateFormat) resources
                    .getObject("format.date");
            DecimalFormat hufAmountFormat = (DecimalFormat) resources
                    .getObject("format.hufamount");
            DecimalFormat hufParserFormat = (DecimalFormat) resources
                    .getObject("format.hufamountparser");

            // With a bank response the labels show executed values (teljesitett_*) and the
            // computed commission. Without one they fall back to the requested values
            // (igenyelt_*), show "-" for commission, date the header with context.startTime and
            // clear the footer. A parse error midway is logged and leaves the remaining labels
            // unchanged.
            if (transactionResponse != null) {

                mifidHelper.refresh();

                fillStatusLabels(context.response, incomeDateLabel,
                        transactionRefLabel);
                try {
                    SimpleNode record = transactionResponse.getNode("records");

                    stockNameLabel.setText(nameChoice.getText());
                    limitLabel
                            .setText(hufAmountFormat.format(hufParserFormat
                                    .parse(record
                                            .getString("teljesitett_ar_arfolyam"))
                            ));
                    pieceLabel.setText(record
                            .getString("teljesitett_ertekpapir_mennyiseg"));
                    accountTypeLabel.setText(accountTypeChoice.getText());
                    startDateLabel.setText(dateFormat.formatDate(timestampFormat
                            .parseDate(record.getString("ervenyesseg_kezdete"))));
                    endDateLabel.setText(dateFormat.formatDate(timestampFormat
                            .parseDate(record.getString("ervenyesseg_vege"))));
                    commissionLabel.setText(hufAmountFormat
                            .format(hufParserFormat.parse(record
                                    .getString("szamitott_jutalek"))));
                    Date responseExecutionDate = timestampFormat
                            .parseDate(record.getString("teljesitett_ugylet_erteknap"));

                        String valaszkod = transactionResponse.getString("valaszkod");
                        // The header is assembled as prefix, execution date, suffix and subtitle.
                        if (valaszkod.equals("02") || valaszkod.equals("00")) {
                            headerLabel.setText(resources
                                    .getString("BuyStockCl.lb.ilansheader")
                                    + dateFormat
                                            .formatDate(responseExecutionDate)
                                    + resources
                                            .getString("BuyStockCl.lb.ilansheaderend")
                                    + transactionSubtitle);
                        } else {
                            headerLabel.setText(resources
                                    .getString("BuyStockCl.lb.ilansheader")
                                    + dateFormat
                                            .formatDate(responseExecutionDate)
                                    + resources
                                            .getString("BuyStockCl.lb.ilansheaderend")
                                    + transactionSubtitle);
                        }
                } catch (Exception exception1) {
                    Debug.logError("Exception occured in stockBuy request: "
                            + exception1);
                }
            } else {
                incomeDateLabel.setText("-");
                try {

                    SimpleNode record = transactionRequest.getNode("request")
                            .getNode("records");

                    stockNameLabel.setText(nameChoice.getText());
                    limitLabel.setText(hufAmountFormat
                            .format(hufParserFormat.parse(record
                                    .getString("igenyelt_ar_arfolyam"))));
                    pieceLabel.setText(record
                            .getString("igenyelt_ertekpapir_mennyiseg"));
                    accountTypeLabel.setText(accountTypeChoice.getText());
                    startDateLabel.setText(dateFormat.formatDate(timestampFormat
                            .parseDate(record.getString("ervenyesseg_kezdete"))));
                    endDateLabel.setText(dateFormat.formatDate(timestampFormat
                            .parseDate(record.getString("ervenyesseg_vege"))));
                    commissionLabel.setText("-");
                    Date responseExecutionDate = timestampFormat.parseDate(record
                            .getString("igenyelt_ugylet_erteknap"));

                } catch (Exception exception1) {
                    Debug.logError("Exception occured in stockBuy request: "
                            + exception1);
                    exception1.printStackTrace();
                }
                headerLabel.setText(resources
                        .getString("BuyStockCl.lb.ilansheader")
                        + dateFormat.formatDate(context.startTime)
                        + resources
                                .getString("BuyStockCl.lb.ilansheaderend")
                        + transactionSubtitle);
                footerLabel.setText("");
            }

            // Runs after either branch so the MiFID bottom area matches the filled answer page,
            // which is then shown.
            mifidHelper.updateBottomVisibility();

            showPage(2);
        } else if (s.equals("generatePrintDocument")) {
            printDocument();
        }
    }

    /**
     * When the stock changes, loads its MiFID statement and applies its account-type rule. A stock
     * with tokeszamlara_veheto "0" forces account type "S" and locks the choice; any other value
     * clears the selection and unlocks it. The pieces field colour is reset to normal either way,
     * and every exception is swallowed.
     */
    @Override
    public void onChoiceChanged(BasePage basepage, String s) {
        if (s.equals("name")) {
            try {
                SimpleNode record = (SimpleNode) stockRecords.get(nameChoice
                        .getDisplayedItem());
                if (record != null) {
                    mifidHelper.loadStatementFromNode(record);
                    mifidHelper.updateDynamicVisibility();
                    mifidHelper.updateCheckbox();

                    if ("0".equals(record.getString("tokeszamlara_veheto"))) {
                        accountTypeChoice.selectByValue("S");
                        accountTypeChoice.setEnabled(false);
                    } else {
                        accountTypeChoice.selectItemByText("");
                        accountTypeChoice.setEnabled(true);
                    }
                }
                piecesField.setBackground((Color) resources
                        .getObject("color.textfield.background"));
                piecesField.repaint();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Returns the function to a blank editable start: per-transaction state is cleared, sign/book
     * and the summary buttons are shown again, and delete is hidden. It ends by requesting the
     * dictionary keys, which restarts the whole load chain through getDictionaryData.
     */
    @Override
    public void resetFonts() {
        transactionStatus = null;

        editable = false;
        submitted = false;
        currentTransaction = null;
        
        mifidHelper.clearStatement();

        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);

        deleteButton.setVisible(false);
        ((SummaryPage) summaryPage).sendButton.setVisible(true);
        ((SummaryPage) summaryPage).backButton.setVisible(true);
        ((SummaryPage) summaryPage).cancelButton.setVisible(true);

        inputPage.resetAll();
        super.resetFonts();

        setErrorPageVisible(false);

        mifidHelper.updateCheckbox(); // Undo the readonly behaviour.

        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * MiFID text keys take priority; otherwise only input-page checkboxes are passed to the shared
     * sign/book handler.
     */
    @Override
    public void onCheckboxChanged(BasePage basePage, String interactorName) {
        if (mifidHelper.isTextKey(basePage, interactorName)) {
            mifidHelper.handleClick(interactorName);
        } else if (basePage.equals(inputPage)) {
            onCheckboxChanged(signCheckbox, bookCheckbox, interactorName);
        }
    }

    /**
     * Like handleResponse, but it also hides the delete button; the stored node and id are then
     * shown through the state-driven route in getDictionaryData.
     */
    @Override
    public void handleErrorResponse(SimpleNode simpleNode, String s) {
        deleteButton.setVisible(false);

        transactionStatus = null;

        inputPage.resetAll();

        setExtraNode(simpleNode);
        setSelectedTransactionId(s);

        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Prepares a stored transaction for viewing with a working delete button. Removing both this
     * object and the listener before adding the listener leaves exactly one listener registered,
     * so delete clicks go only to the caller's listener. Unlike handleResponse, it neither resets
     * the input page nor sets a transaction id before requesting the dictionary keys.
     */
    public void showResult(SimpleNode transaction, ActionListener listener) {
        deleteButton.removeActionListener(this);
        deleteButton.removeActionListener(listener);
        deleteButton.addActionListener(listener);
        deleteButton.setVisible(true);

        transactionStatus = null;

        setExtraNode(transaction);

        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }
    
    @Override
    public void handleResponse(SimpleNode simpleNode, String s) {
        transactionStatus = null;

        inputPage.resetAll();

        setExtraNode(simpleNode);
        setSelectedTransactionId(s);
        
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Shows a stored transaction on the summary page without allowing changes. The stock list is
     * not loaded on this route, so the saved name is added as a single item with value
     * "SHOW_VALUE" and selected. The form is filled from the stored request. Sign and book are
     * hidden, and only cancel stays on the summary page.
     */
    private void populateReadonlyForm() {
        SimpleNode request = getExtraNode().getNode("transactions").getNode(
                "transactionRequest").getNode("request").getNode("records");

        SimpleNode[] additionalParameterNodes = getExtraNode().getNode(
                "transactions").getNodeArray("additionalParameters");

        String s = getNodeValueByName(additionalParameterNodes,
                "ertekpapir_megnevezes");
        nameChoice.addItem(s, "SHOW_VALUE");
        nameChoice.selectByValue("SHOW_VALUE");

        accountTypeChoice.selectByValue(request
                .getString("ertekpapir_szamla_tipus"));
        limitField.setText(request.getString("igenyelt_ar_arfolyam"));
        piecesField.setText(request.getString("igenyelt_ertekpapir_mennyiseg"));

        IDateFormat dateFormat = (IDateFormat) resources
                .getObject("format.date");
        try {
            // A missing or invalid stored end date prints its trace and leaves the field as it
            // was.
            endDateField.setText(dateFormat.formatDate(request
                    .getDate("ervenyesseg_vege")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mifidHelper.setStatementFromNodes(additionalParameterNodes);
        mifidHelper.updateDynamicVisibility();

        context.mainApplet.loseChangeAnswer = true;

        signCheckbox.setVisible(false);
        bookCheckbox.setVisible(false);

        editable = false;
        ((SummaryPage) summaryPage).sendButton.setVisible(false);
        ((SummaryPage) summaryPage).backButton.setVisible(false);
        ((SummaryPage) summaryPage).cancelButton.setVisible(true);

        showPage(1);
    }

    /**
     * Rebuilds the answer page from a stored result node instead of a live response. A non-null
     * mail text marks it rejected: the mail text goes in the footer and the error cross is shown;
     * otherwise it is booked/accepted with the OK icon. Executed values are used when a response
     * block exists, requested values when it does not. The print button is always enabled here.
     */
    private void showUnsentResult() {
        SimpleNode request = getExtraNode().getNode("request");
        SimpleNode response = getExtraNode().getNode("response");
        SimpleNode additionalParameters[] = getExtraNode().getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");

        String errorMessage = "-";

        mifidHelper.setStatementFromNodes(additionalParameters);

        mifidHelper.updateBottomVisibility();

        try {
            transactionRefLabel.setText(response.getString("keresazonosito"));
        } catch (Exception exception2) {
            transactionRefLabel.setText("-");
            Debug.logError("Exception occured in stockBuy request: "
                    + exception2);
        }
        customerLabel.setText(context.customerId);
        headerLabel.setText("");

        String mailText = buildMailText(getExtraNode());
        String transactionSubtitle = resources
                .getString("common.lb.subtitle.booked_accepted");
        if (null != mailText) {
            transactionSubtitle = resources
                    .getString("common.lb.subtitle.rejected");
            footerLabel.setText(mailText);
            errorPanel.setVisible(true);
            okPanel.setVisible(false);

        } else {
            footerLabel.setText(resources
                    .getString("BuyStockCl.lb.ilansfooter"));
            errorPanel.setVisible(false);
            okPanel.setVisible(true);
        }

        IDateFormat timestampFormat = (IDateFormat) resources
                .getObject("format.timestampparser");
        IDateFormat dateFormat = (IDateFormat) resources
                .getObject("format.date");
        DecimalFormat hufAmountFormat = (DecimalFormat) resources
                .getObject("format.hufamount");
        DecimalFormat hufParserFormat = (DecimalFormat) resources
                .getObject("format.hufamountparser");

        if (response != null) {

            mifidHelper.handleNode(response);

            fillStatusLabels(response, incomeDateLabel, transactionRefLabel);
            try {
                SimpleNode record = response.getNode("records");
                String stockName = getNodeValueByName(additionalParameters,
                        "ertekpapir_megnevezes");

                stockNameLabel.setText(stockName==null ? "-" : stockName);
                limitLabel.setText(hufAmountFormat.format(hufParserFormat
                        .parse(record.getString("teljesitett_ar_arfolyam"))));
                pieceLabel.setText(record
                        .getString("teljesitett_ertekpapir_mennyiseg"));

                // The response carries the account type as a coded path, so the choice is selected
                // by that code and its text is then copied to the label.
                accountTypeChoice.selectByValue(record.getStringPath("ertekpapir_szamla_tipusa.code"));

                accountTypeLabel.setText(accountTypeChoice.getText());
                startDateLabel.setText(dateFormat.formatDate(timestampFormat
                        .parseDate(record.getString("ervenyesseg_kezdete"))));
                endDateLabel.setText(dateFormat.formatDate(timestampFormat.parseDate(record
                        .getString("ervenyesseg_vege"))));
                commissionLabel.setText(hufAmountFormat.format(hufParserFormat
                        .parse(record.getString("szamitott_jutalek"))));
                Date responseExecutionDate = timestampFormat.parseDate(record
                        .getString("teljesitett_ugylet_erteknap"));

                String valaszkod = response.getString("valaszkod");
                if (valaszkod.equals("02") || valaszkod.equals("00")) {
                    headerLabel.setText(resources
                            .getString("BuyStockCl.lb.ilansheader")
                            + dateFormat.formatDate(responseExecutionDate)
                            + resources
                                    .getString("BuyStockCl.lb.ilansheaderend")
                            + transactionSubtitle);
                } else {
                    headerLabel.setText(resources
                            .getString("BuyStockCl.lb.ilansheader")
                            + dateFormat.formatDate(responseExecutionDate)
                            + resources
                                    .getString("BuyStockCl.lb.ilansheaderend")
                            + transactionSubtitle);
                }
            } catch (Exception exception1) {
                exception1.printStackTrace();
                Debug.logError("Exception occured in stockBuy request: "
                        + exception1);
            }
        } else {
            incomeDateLabel.setText("-");
            try {

                // In this branch the request records sit one level deeper, under
                // request.request.records.
                SimpleNode record = request.getNode("request").getNode(
                        "records");
                String stockName = getNodeValueByName(additionalParameters,
                        "ertekpapir_megnevezes");

                stockNameLabel.setText(stockName==null ? "-" : stockName);
                limitLabel.setText(hufAmountFormat.format(hufParserFormat
                        .parse(record.getString("igenyelt_ar_arfolyam"))));
                pieceLabel.setText(record
                        .getString("igenyelt_ertekpapir_mennyiseg"));

                accountTypeChoice.selectByValue(record
                        .getString("ertekpapir_szamla_tipus"));

                accountTypeLabel.setText(accountTypeChoice.getText());
                startDateLabel.setText(dateFormat.formatDate(timestampFormat
                        .parseDate(record.getString("ervenyesseg_kezdete"))));
                endDateLabel.setText(dateFormat.formatDate(timestampFormat.parseDate(record
                        .getString("ervenyesseg_vege"))));
                commissionLabel.setText("-");
                Date responseExecutionDate = timestampFormat.parseDate(record
                        .getString("igenyelt_ugylet_erteknap"));

            } catch (Exception exception1) {
                Debug.logError("Exception occured in stockBuy request: "
                        + exception1);
                exception1.printStackTrace();
            }
            headerLabel.setText(resources
                    .getString("BuyStockCl.lb.ilansheader")
                    + dateFormat.formatDate(context.startTime)
                    + resources.getString("BuyStockCl.lb.ilansheaderend")
                    + transactionSubtitle);
        }

        printButton.setVisible(true);
        printButton.setEnabled(true);

        showPage(2);
    }

    /**
     * Reopens a stored transaction for editing on the input page, and keeps it as
     * currentTransaction so the next send reuses its transactionId. The stock is selected by ISIN
     * and the choice handler runs before the account type is set, so the stored type overrides
     * whatever the handler chose or cleared.
     */
    private void populateEditForm() {
        currentTransaction = getExtraNode().getNode("transactions");

        SimpleNode request = getExtraNode().getNode("transactions").getNode(
                "transactionRequest").getNode("request").getNode("records");

        SimpleNode[] additionalParameterNodes = getExtraNode().getNode("transactions")
                .getNodeArray("additionalParameters");

        mifidHelper.setStatementFromNodes(additionalParameterNodes);
        mifidHelper.updateDynamicVisibility();

        nameChoice.selectByValue(request
                .getString("iSIN_kod"));
        onChoiceChanged(inputPage, "name");

        accountTypeChoice.selectByValue(request
                .getString("ertekpapir_szamla_tipus"));
        limitField.setText(request.getString("igenyelt_ar_arfolyam"));
        piecesField.setText(request.getString("igenyelt_ertekpapir_mennyiseg"));

        IDateFormat dateFormat = (IDateFormat) resources
                .getObject("format.date");
        try {
            endDateField.setText(dateFormat.formatDate(request
                    .getDate("ervenyesseg_vege")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        context.mainApplet.loseChangeAnswer = true;

        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);

        editable = true;
        ((SummaryPage) summaryPage).sendButton.setVisible(true);
        ((SummaryPage) summaryPage).backButton.setVisible(true);
        ((SummaryPage) summaryPage).cancelButton.setVisible(true);

        showPage(0);
    }
    
    /**
     * True when the status is a substring of "KE", for example "KE" itself; it is false while no
     * status is held.
     */
    @Override
    public boolean hasKeStatus() {
        return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
    }

    /**
     * True when the status is a substring of "RE", for example "RE" itself; it is false while no
     * status is held.
     */
    @Override
    public boolean hasReStatus() {
        return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
    }
}
