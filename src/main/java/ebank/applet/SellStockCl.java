/*
 * Runs a three-page stock sell order dialog. The input page collects a stock, a piece count, an
 * end date and a limit price, a summary page follows, and an answer page shows the result. Work
 * moves as a chain of server requests. The reset and handle entry points request dictionary data,
 * and the getDictionaryData branch of onRequestPerformed then shows a stored answer, fills a
 * read-only summary, or walks getFunctionAccounts, getDefaultSignFlags and getStockDataCl to build
 * the form. The send button validates the input and posts stockSellCl, whose reply stores
 * currentTransaction for sendtobank to dispatch. The nodesByIsin table, filled from the stock
 * list, is shared by the validators, the choice handler and the request builder, so those need the
 * stock data loaded first.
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
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

public class SellStockCl extends BaseTransactionFunction {
    /**
     * Status string from the last stockSellCl or dispatchTransactions reply; hasKeStatus and
     * hasReStatus test it, and the reset, error and result paths set it back to null.
     */
    private String status = null;

    BasePage inputPage;

    BasePage summaryPage;

    BasePage answerPage;

    ILabel quantityLabel;

    ITextField piecesField;

    ITextField endDateField;

    ITextField limitField;

    IChoice stockChoice;

    ILabel transactionRefLabel; // we show transref here on answer page

    ILabel headerLabel;

    ILabel footerLabel;

    ILabel customerLabel;

    ILabel incomeDateLabel;

    ILabel nameLabel;

    ILabel pieceLabel;

    ILabel startDateLabel;

    ILabel endDateLabel;

    ILabel limitLabel;

    ILabel commissionLabel;

    /**
     * Second column of the STOCKURL dictionary row, or empty when no such row exists; the rate
     * button opens it.
     */
    String stockUrl;

    /**
     * Set to DEPRAT on each dictionary load and sent along when a click on the rate link is
     * logged.
     */
    String rateUrlId;

    IDateFormat dateFormat33;

    InternetBankCalendar calendar;

    /**
     * Dictionary key whose rows give both the stock rate URL and the URLs the helper loads through
     * loadUrl.
     */
    static DictionaryKey functionUrlsKey = new DictionaryKey("getFunctionUrls", new String[]{"STOCKURL", MifidFunctionHelper.mifidName});

    static DictionaryKey clavisAccountTypesKey = new DictionaryKey("getClavisAccountTypes", new String[0]);

    ICheckbox signCheckbox;

    ICheckbox bookCheckbox;

    /**
     * Filled only by the getStockDataCl reply and null until then, so lookups in the validators,
     * onChoiceChanged and the send action depend on that reply having arrived.
     */
    Hashtable nodesByIsin = null; // holds the stock node by it's ISIN

    /**
     * Transaction node from the stockSellCl reply or from showPendingEdit; a later send carries
     * its transactionId, and sendtobank needs it to be non-null.
     */
    SimpleNode currentTransaction = null;

    /**
     * True after a successful stockSellCl reply or when a pending order is reopened; false after
     * dispatch and in the read-only summary.
     */
    boolean editable = true;

    boolean cancelPending = false;

    private ImgPanel rejectedPanel;

    private ImgPanel acceptedPanel;

    /**
     * Keys requested on every reset, error or result; handling their arrival is the job of the
     * getDictionaryData branch.
     */
    private static DictionaryKey dictionaryKeys[] = {functionUrlsKey, MifidFunctionHelper.statementsKey};

    IBitmapButton printButton;

    IBitmapButton deleteButton;

    /**
     * Built in init after the input page exists, because it places its own components on that
     * page; statement text and visibility are delegated to it throughout.
     */
    MifidFunctionHelper helper = null;

    @Override
    public void init() {
        // creates pages

        unusedCounter = 5;

        // Pages are added as input, summary, answer; the showPage(0), showPage(1) and showPage(2)
        // calls in this class address them in that order.
        addPage(inputPage = new BasePage(), "Input");
        // The input page stays locked except while handleAccountsNode fills it in the
        // getFunctionAccounts branch.
        inputPage.locked = true;
        inputPage.setHelpTopic("SellStock#bpInput");

        int leftBase = 0;

        // Items are added later from the stock list, each with its ISIN as the value, which is the
        // key into nodesByIsin.
        stockChoice = inputPage.addLabeledChoice("name", 1536, leftBase, 0, 260, 40, 250, 20, null, null);

        // Shows the chosen stock's balance; validatePieces parses this label text back with
        // format.amount, so it must hold a number formatted that way.
        quantityLabel = inputPage.addLabelPair("quantity", 2, leftBase, 260, 80, 250, 20);

        piecesField = inputPage.addLabeledTextField(50, "pieces", 513, leftBase, 0, 260, 120, 250, 20, null, null, null);

        endDateField = inputPage.addLabeledTextField(50, "enddate", 516, leftBase, 0, 260, 240, 250, 20, this, null, null);

        limitField = inputPage.addLabeledTextField(50, "limit", 513, leftBase, 0, 260, 280, 250, 20, null, null, null);
        // The help icon is placed immediately right of the limit field, taken from the field's
        // bounds.
        Rectangle r = limitField.getBounds();
        inputPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("SellStockCl.limit.tooltip"));

        helper = new MifidFunctionHelper(this, inputPage);

        helper.addMifidComponents(0, 310, 390, false);

        inputPage.addButtonWithStyle("rate", -100, 9996, 200, 20, this, 10);

        // -------  SIGN -------------

        signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, leftBase + 220, 450, 80, 250, (String) null, (String) null);

        // -------  BOOK -------------

        bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, leftBase + 320, 450, 80, 250, (String) null, (String) null);

        helper.setButtons(new IBitmapButton[]{inputPage.addButton("send", createSlotPositions(2)[1], 9999, 60, 20, this)});

        inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);

        dateFormat33 = (IDateFormat) resources.getObject("format.date");

        dateFormat33 = (IDateFormat) resources.getObject("format.date");

        // The calendar writes into endDateField using the display date format; it starts hidden
        // and the smallcalendarenddate action shows it over the field.
        calendar = inputPage.addCalendar(context.startTime, this, endDateField, dateFormat33);
        calendar.setVisible(false);

        // build summary page

        addPage(summaryPage = new InvestmentSummaryPage(this, inputPage), "Summary");
        summaryPage.setHelpTopic("SellStock#bpSummary");

        // ---------- page 3 -- result --------------------------------------

        addPage(answerPage = new BasePage(), "Answer");

        answerPage.setHelpTopic("SellStock#bpAnswer");

        // The cross and the pipe share one spot; the answer code shows one and hides the other,
        // and the pipe is the default.
        rejectedPanel = answerPage.addCross(470, 40, 20, 20);
        rejectedPanel.setVisible(false);

        acceptedPanel = answerPage.addPipe(470, 40, 20, 20);

        headerLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 470, 30);
        helper.addPageText(answerPage, 0, 60, 300);

        transactionRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 140, 80, 350, 20);
        customerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 140, 100, 350, 20);
        incomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0, 140, 120, 350, 20);
        nameLabel = answerPage.addLabelPair("ilansname", 2, 0, 140, 140, 350, 20);
        pieceLabel = answerPage.addLabelPair("ilanspiece", 2, 0, 140, 160, 350, 20);
        startDateLabel = answerPage.addLabelPair("ilansstartdate", 2, 0, 140, 200, 350, 20);
        endDateLabel = answerPage.addLabelPair("ilansenddate", 2, 0, 140, 220, 350, 20);
        limitLabel = answerPage.addLabelPair("ilanslimit", 2, 0, 140, 240, 350, 20);
        commissionLabel = answerPage.addLabelPair("ilanscommission", 2, 0, 140, 260, 350, 20);
        footerLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 280, 490, 60);

        int w = 80;
        int h = 20;

        // The print button's visibility is set each time an answer is shown; the delete button
        // only becomes visible through showResult.
        printButton = answerPage.addButton("print", createSlotPositions(3)[2], 9999, w, h, this);
        deleteButton = answerPage.addButton("delete", createSlotPositions(3)[1], 9999, w, h, this);
        answerPage.addButton("ok", createSlotPositions(3)[0], 9999, w, h, this);

        inputPage.selectDefaultButton("send");
    }

    /**
     * Checks the end date against the selected stock's teljesites_igert_erteknapja value: it may
     * not be earlier, more than 29 days later, or on a weekend. With that date at D, an end date
     * of D plus 29 days passes and D plus 30 fails. A blank field skips every check and returns
     * true. Any exception, such as unparsable text or no selected stock, is printed and yields
     * false without a dialog.
     */
    private boolean validateEndDate() {
        try {
            IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
            Date validationEndDate = null;

            if (!endDateField.getValue().equals("")) {
                validationEndDate = dateFormat.parse(endDateField.getValue());
            }

            Date todayPlus28 = context.startTime;
            Date acceptedToDate = new Date (todayPlus28.getTime() + (1000L * 60 * 60 * 24 * 29));

            SimpleNode selectedStock = (SimpleNode) nodesByIsin.get(stockChoice.getSelectedValue());

            // The stock's date arrives in the timestamp format, not in the display format used for
            // the field.
            Date incomeDate = ((IDateFormat) resources.getObject("format.timestampparser")).parse(selectedStock.getString("teljesites_igert_erteknapja"));

            // 1000 * 60 * 60 * 24 * 29 is 2,505,600,000 ms, above the int limit of about 2.1
            // billion, so the long literal keeps the product from overflowing.
            Date incomeDatePlus28 = new Date (incomeDate.getTime() + (1000L * 60 * 60 * 24 * 29));

            String[] warningButtons = new String[]{"ok"};

            // before is strict, so an end date equal to the income date passes.
            if ((validationEndDate != null) && validationEndDate.before(incomeDate)) {
                showDialog("warning", "earlyend(" + dateFormat.format(incomeDate), warningButtons);
                endDateField.setBackground((Color) resources.getObject("color.textfield.error"));
                endDateField.repaint();
                return false;
            }
            // Also strict, so an end date exactly 29 days after the income date passes.
            if ((validationEndDate != null) && incomeDatePlus28.before(validationEndDate)) {
                showDialog("warning", "lateend(" + dateFormat.format(incomeDatePlus28), warningButtons);
                endDateField.setBackground((Color) resources.getObject("color.textfield.error"));
                endDateField.repaint();
                return false;
            }

            // getDay counts from 0 for Sunday, so 0 and 6 are Sunday and Saturday.
            if (validationEndDate != null && (validationEndDate.getDay() == 0 || validationEndDate.getDay() == 6)) {
                showDialog("warning", "weekdayend", warningButtons);
                endDateField.setBackground((Color) resources.getObject("color.textfield.error"));
                endDateField.repaint();
                return false;
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Passes when the stock has no arlepeskoz value, or when the parsed limit divides evenly by
     * it. BigDecimal.valueOf works from the double's decimal string, so a step of 0.5 with a limit
     * of 1234.5 leaves remainder 0 and passes, while 1234.3 leaves 0.3 and fails. A step of 0
     * always ends in the dialog. A limit that does not parse returns false with no dialog.
     */
    private boolean validatePriceStep() {
        // the limit price has to be a multiple of the stock's price step

        DecimalFormat amountParser = (DecimalFormat) resources.getObject("format.amountparseroverview");
        final String[] buttons = new String[]{"ok"};
        try {
            SimpleNode selectedStock = (SimpleNode) nodesByIsin.get(stockChoice.getSelectedValue());
            if (selectedStock.getString("arlepeskoz") == null) {
                return true;
            }
            double step = selectedStock.getDouble("arlepeskoz");
            double limitValue = amountParser.parse(limitField.getValue()).doubleValue();
            // The step != 0 test comes first because BigDecimal.remainder throws
            // ArithmeticException on a zero divisor.
            if (step != 0 && BigDecimal.valueOf(limitValue).remainder(BigDecimal.valueOf(step)).signum() == 0) {
                return true;
            }
            DecimalFormat df2 = (DecimalFormat) resources.getObject("format.amountoverview");
            showDialog("warning", "pricestep(" + df2.format(step) + "!)", buttons);
            limitField.setBackground((Color) resources.getObject("color.textfield.error"));
            limitField.repaint();
            return false;
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return false;
    }

    /**
     * Both the balance label and the pieces field are parsed with format.amount and compared as
     * longs, so equal counts pass: a balance of 1000 allows 1000 pieces but not 1001. A parse
     * failure in either counts as too many, colours the field and shows the errtext dialog.
     */
    private boolean validatePieces() {
        // trading count <= balance
        boolean pieceGreaterThanBalance = true;
        try {

            DecimalFormat amountFormat = (DecimalFormat) resources.getObject("format.amount");
            long balance = amountFormat.parse(quantityLabel.getText()).longValue();
            pieceGreaterThanBalance = (amountFormat.parse(this.piecesField.getValue()).longValue() > balance);
        } catch (Exception e) {
            pieceGreaterThanBalance = true;
        }
        if (pieceGreaterThanBalance) {
            this.piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
            showDialog("errtext", new String[]{"ok"});
            this.piecesField.repaint();
        }
        return !pieceGreaterThanBalance;
    }

    /**
     * Keys the helper recognises go to it before any other action key is matched.
     */
    @Override
    public void onButtonPressed(BasePage bp, String actionKey) {
        if (helper.isTextKey(bp, actionKey)) {
            helper.handleClick(actionKey);
        } else if (actionKey.equals("smallcalendarenddate")) {

            // A failure to set the calendar from the field text is ignored, and the calendar still
            // opens.
            try {
                calendar.setDateText(endDateField.getValue());
            } catch (Exception e) {
            }
            calendar.setLocation(endDateField.getLocation());
            calendar.setVisible(true);
            calendar.requestFocus();
        } else if (actionKey.equals("send")) {
            // The checks short-circuit in this order, so once one fails the later ones do not run
            // and show no dialog of their own.
            if (bp.validateFields() && validatePieces() && validatePriceStep() && validateEndDate()) {

                final IDateFormat timestampFormat = (IDateFormat) resources.getObject("format.timestampparser");
                final IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
                final DecimalFormat hufFormat = (DecimalFormat) resources.getObject("format.hufamount");
                final DecimalFormat hufParser = (DecimalFormat) resources.getObject("format.hufamountparser");

                // Builds the tree request, then records, which becomes the transactionRequest of
                // the transaction node below.
                SimpleNode buyRequest = new SimpleNode();
                SimpleNode buyRequestBody = new SimpleNode();
                buyRequest.set("request", buyRequestBody);
                SimpleNode buyRequestBodyRecords = new SimpleNode();
                buyRequestBody.set("records", buyRequestBodyRecords);
                final SimpleNode stockNode = (SimpleNode) nodesByIsin.get(stockChoice.getSelectedValue());
                buyRequestBodyRecords.set("iSIN_kod", stockNode.get("ertekpapir_ISIN_kod"));
                buyRequestBodyRecords.set("darab_nevertek", stockNode.get("darab_nevertek"));
                buyRequestBodyRecords.set("devizanem", stockNode.get("ertekpapir_devizaneme"));
                // A stock without szamlatipus is sent with account type S; otherwise the code
                // subnode is used.
                buyRequestBodyRecords.set("ertekpapir_szamla_tipus", (stockNode.get("szamlatipus") == null) ? "S" : stockNode.getPath("szamlatipus.code"));
                buyRequestBodyRecords.set("ervenyesseg_kezdete", stockNode.get("teljesites_igert_erteknapja")); // ervenyesseg_kezdete == teljesites_igert_erteknapja
                try {
                    // A parse failure is only printed, leaving ervenyesseg_vege unset in the
                    // request.
                    buyRequestBodyRecords.setDate("ervenyesseg_vege", dateFormat.parse(endDateField.getValue()));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                try {
                    // The piece count goes out as a whole-number string; intValue drops any
                    // fraction the parser accepted.
                    buyRequestBodyRecords.set("igenyelt_ertekpapir_mennyiseg", "" + hufFormat.parse(this.piecesField.getValue()).intValue());
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
                buyRequestBodyRecords.set("igenyelt_hozam", "");
                buyRequestBodyRecords.set("igenyelt_ugylet_erteknap", stockNode.get("teljesites_igert_erteknapja"));
                try {
                    // Number.toString could give a form such as 1.0E7 for a large double; passing
                    // it through BigDecimal and toPlainString sends 10000000 instead.
                    buyRequestBodyRecords.set("igenyelt_ar_arfolyam", new BigDecimal(((DecimalFormat) resources.getObject("format.amountparseroverview")).parse(limitField.getValue()).toString()).toPlainString());
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                helper.setMifidCode(buyRequestBodyRecords);

                SimpleNode buyTransaction = new SimpleNode();

                // When a transaction already exists, from an earlier send or a pending edit, its
                // id goes with the new request.
                if (currentTransaction != null) {
                    buyTransaction.set("transactionId", currentTransaction.get("transactionId"));
                }
                buyTransaction.set("transactionRequest", buyRequest);

                buyTransaction.add("additionalParameters", createNameValueNode("ertekpapir_megnevezes", stockChoice.getText()));
                buyTransaction.add("additionalParameters", createNameValueNode("ertekpapir_mennyiseg", stockNode.getString("ertekpapir_mennyiseg")));
                helper.addParameters(buyTransaction);

                // The order takes slot 0 of the shared request node's transactions; the reply is
                // handled in the stockSellCl branch of onRequestPerformed.
                context.requestNode.set("transactions", 0, buyTransaction);
                doRequest2("stockSellCl");
            }
        } else if (actionKey.equals("back")) {
            showPreviousPage();
        } else if (actionKey.equals("cancel")) {
            // Only in state 1 is loseChangeAnswer set before returning to the base view.
            if (state == 1) {
                context.mainApplet.loseChangeAnswer = true;
                context.mainApplet.showBaseView();
            } else {
                context.mainApplet.showBaseView();
            }
        } else if (actionKey.equals("sendtobank")) {
            // Dispatches the stored transaction with the sign and book choices from the input
            // page, asking to store it and neither delete nor unsign it. currentTransaction must
            // already hold a stockSellCl reply, or the id lookup fails.
            SimpleNode dispatchTransactionsRequest = new SimpleNode();
            dispatchTransactionsRequest.setBoolean("sign", signCheckbox.isState());
            dispatchTransactionsRequest.setBoolean("book", bookCheckbox.isState());
            dispatchTransactionsRequest.setBoolean("delete", false);
            dispatchTransactionsRequest.setBoolean("store", true);
            dispatchTransactionsRequest.setBoolean("unsign", false);
            dispatchTransactionsRequest.set("credential", "");
            dispatchTransactionsRequest.set("transactionId", currentTransaction.get("transactionId"));
            context.requestNode.set("transactions", dispatchTransactionsRequest);
            doRequest2("dispatchTransactions");
        } else if (actionKey.equals("legalstatement")) {
            helper.showWarning();
        } else if (actionKey.equals("ok")) {
            context.mainApplet.showBaseView();
        } else if (actionKey.equals("print")) {
            doRequest2("generatePrintDocument");
        } else if (actionKey.equals("rate")) {
            // The click is logged only after the browser opens; any failure is swallowed, so a
            // failed open also skips the log.
            try {
                context.mainApplet.openBrowser(stockUrl);
                context.requestNode.add("urlId", rateUrlId);
                context.requestNode.add("functionId", functionId);
                doRequest2("logURLClick");
            } catch (Exception e) {
            }
        }

    }

    /**
     * Each branch handles one command's reply and may start the next request, which fixes the
     * order getDictionaryData, getFunctionAccounts, getDefaultSignFlags, getStockDataCl.
     */
    @Override
    public void onRequestPerformed(String cmd) throws LeaveRequestPerformedException {
        if (cmd.equals("getDictionaryData")) {

            context.getDictionaryCache().storeItems(context.response);
            // In state 0 the helper's components start hidden.
            if (state == 0) {
                helper.hideAll();
            }

            rateUrlId = "DEPRAT";

            // The row lookup is repeated to read the value; with no row the URL stays empty.
            stockUrl = findDictionaryRow(functionUrlsKey, "STOCKURL", 0) != null ? findDictionaryRow(functionUrlsKey, "STOCKURL", 0)[1] : "";

            helper.loadUrl(functionUrlsKey);

            // States 2 and 1 end the chain here, so accounts, sign flags and stock data are not
            // loaded for them.
            if (state == 2) {
                showAnswer();
                return;
            }

            if (state == 1) {
                fillFormFromRequest();
                return;
            }

            // we need to show the form

            context.requestNode.setBooleanPath("enabledActions.store", true);
            doRequest2("getFunctionAccounts");

        } else if (cmd.equals("getFunctionAccounts")) {
            inputPage.locked = false;
            handleAccountsNode(context.response);
            inputPage.locked = true;
            // Each default flag counts only if its path exists and is true, so a missing path
            // gives false.
            setDefaultSignAndBook(context.response.exists("accountsWithActions[0].enabledActions.sign") && context.response.getBooleanPath("accountsWithActions[0].enabledActions.sign"), context.response.exists("accountsWithActions[0].enabledActions.book") && context.response.getBooleanPath("accountsWithActions[0].enabledActions.book"));

            doRequest2("getDefaultSignFlags");

        } else if (cmd.equals("getDefaultSignFlags")) {
            setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            updateCheckboxes(signCheckbox, bookCheckbox);

            doRequest2("getStockDataCl");
        } else if (cmd.equals("getStockDataCl")) {
            SimpleNode[] stockData = context.response.getNodeArray("records");
            // The table is rebuilt on each load, and records without an ISIN are left out of both
            // the table and the choice.
            nodesByIsin = new Hashtable();

            SimpleNode currentStock;

            for (int i = 0; i < stockData.length; i++) {
                currentStock = stockData[i];
                String isin = currentStock.getString("ertekpapir_ISIN_kod");
                if (isin != null) {
                    nodesByIsin.put(isin, stockData[i]);
                    stockChoice.addItem(currentStock.getString("ertekpapir_megnevezes"), isin);
                }
            }

            // With a single stock, onChoiceChanged is called directly so its balance and statement
            // are filled without a selection event.
            if (stockChoice.getItemCount() == 1) {
                onChoiceChanged(inputPage, "name");
            }

            setErrorPageVisible(true);

            // State 3 needs the choice items in place, since showPendingEdit selects the stored
            // ISIN among them.
            if (state == 3) {
                showPendingEdit();
            }

        } else if (cmd.equals("stockSellCl")) {

            // The transaction id and status are stored before the failure check, so they are kept
            // even when the method returns early.
            SimpleNode buyNodeSimpleNode = context.response.getNode("transactions", 0);
            setSelectedTransactionId(buyNodeSimpleNode.getString("transactionId"));
            status = buyNodeSimpleNode.getString("status");

            if (checkActionFailed()) {
                return;
            }
            editable = true;
            // Keeping the returned transaction lets sendtobank and a repeated send refer to its
            // transactionId.
            currentTransaction = context.response.getNode("transactions", 0);
            showNextPage();
        } else if (cmd.equals("dispatchTransactions")) {
            // After dispatch the order is marked not editable, even when the check below fails.
            editable = false;

            SimpleNode buyNodeSimpleNode = context.response.getNode("transactions", 0);
            setSelectedTransactionId(buyNodeSimpleNode.getString("transactionId"));
            status = buyNodeSimpleNode.getString("status");

            if (checkActionFailedWithError()) {
                return;
            }
            rejectedPanel.setVisible(false);
            acceptedPanel.setVisible(true);
            footerLabel.setText(resources.getString("SellStockCl.lb.ilansfooter"));

            SimpleNode transaction = context.response.getNodeArray("transactions")[0];
            SimpleNode transactionResponse = transaction.getNode("transactionResponse");
            SimpleNode transactionRequest = transaction.getNode("transactionRequest");
            SimpleNode[] mailAdditionalParameters = transaction.getNodeArray("additionalParameters");

            String mailText = "-";

            // Print is shown and enabled only when hasBookedOrFailed holds for the returned
            // transactions.
            printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
            printButton.setEnabled(hasBookedOrFailed(context.response.getNodeArray("transactions")));

            // Without a transactionResponse there is no reference to show; the request values fill
            // the labels further down.
            if (transactionResponse == null) {
                transactionRefLabel.setText("-");
            } else {
                try {
                    transactionRefLabel.setText(transactionResponse.getString("keresazonosito"));
                } catch (Exception e) {
                    Debug.log("Exception occured in stockSell request: " + e);
                }
            }
            customerLabel.setText(context.customerId);

            headerLabel.setText("");

            String subtitle = getSubtitle(transaction);

            // A booked transaction replaces the subtitle from getSubtitle with the booked-accepted
            // text.
            if(transaction.getBoolean("booked")){
                subtitle = resources.getString("common.lb.subtitle.booked_accepted") ;
            }

            IDateFormat timestampFormat = (IDateFormat) resources.getObject("format.timestampparser");
            IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
            DecimalFormat hufFormat = (DecimalFormat) resources.getObject("format.hufamount");
            DecimalFormat hufParser = (DecimalFormat) resources.getObject("format.hufamountparser");

            // With a response, labels come from its records, except the limit, which repeats the
            // field as typed, and the header date is teljesitett_ugylet_erteknap. A missing or
            // unparsable value stops filling at that point and is only logged.
            if (transactionResponse != null) {

                helper.refresh();
                fillStatusLabels(context.response, incomeDateLabel, transactionRefLabel);
                try {
                    SimpleNode records = transactionResponse.getNode("records");
                    nameLabel.setText(stockChoice.getText());
                    limitLabel.setText(limitField.getValue());
                    pieceLabel.setText(records.getString("teljesitett_ertekpapir_mennyiseg"));
                    startDateLabel.setText(dateFormat.format(timestampFormat.parse(records.getString("ervenyesseg_kezdete"))));
                    endDateLabel.setText(dateFormat.format(timestampFormat.parse(records.getString("ervenyesseg_vege"))));
                    commissionLabel.setText(hufFormat.format(hufParser.parse(records.getString("szamitott_jutalek"))));
                    Date incomeDate33 = timestampFormat.parse(records.getString("teljesitett_ugylet_erteknap"));
                    String headerSt = resources.getString("SellStockCl.lb.ilansheader") + dateFormat.format(incomeDate33)+resources.getString("SellStockCl.lb.ilansheaderend") +subtitle;
                    headerLabel.setText(headerSt);

                } catch (Exception e) {
                    Debug.log("Exception occured in stockSell request: " + e);
                }
            } else {
                // Without a response, labels come from the request as sent, the commission shows a
                // dash, the header uses context.startTime and the footer is cleared.
                incomeDateLabel.setText("-");

                try {
                    SimpleNode records = transactionRequest.getNode("request").getNode("records");
                    nameLabel.setText(stockChoice.getText());
                    limitLabel.setText(hufFormat.format(hufParser.parse(records.getString("igenyelt_ar_arfolyam"))));
                    pieceLabel.setText(records.getString("igenyelt_ertekpapir_mennyiseg"));
                    startDateLabel.setText(dateFormat.format(timestampFormat.parse(records.getString("ervenyesseg_kezdete"))));
                    endDateLabel.setText(dateFormat.format(timestampFormat.parse(records.getString("ervenyesseg_vege"))));
                    commissionLabel.setText("-");
                    Date incomeDate33 = timestampFormat.parse(records.getString("igenyelt_ugylet_erteknap"));
                } catch (Exception e) {
                    Debug.log("Exception occured in stockSell request: " + e);
                    e.printStackTrace();
                }
                String headerSt = resources.getString("SellStockCl.lb.ilansheader") + dateFormat.format(context.startTime)+ resources .getString("SellStockCl.lb.ilansheaderend") +subtitle;
                headerLabel.setText(headerSt);
                footerLabel.setText("");
            }

            helper.updateBottomVisibility();

            showPage(2);
        } else if (cmd.equals("generatePrintDocument")) {
            printDocument();
        }
    }

    /**
     * When the stock changes, the helper's statement is loaded from the stock node, and the
     * balance label is set from ertekpapir_mennyiseg in format.amount, the form validatePieces
     * parses back. The pieces field loses any error colour. Exceptions, such as no table yet or a
     * non-numeric quantity, are swallowed.
     */
    @Override
    public void onChoiceChanged(BasePage bp, String fieldName) {

        if (fieldName.equals("name")) {
            try {
                SimpleNode stockNode = (SimpleNode) nodesByIsin.get(stockChoice.getSelectedValue());
                if (stockNode != null) {
                    helper.loadStatementFromNode(stockNode);
                    helper.updateDynamicVisibility();
                    helper.updateCheckbox();

                    NumberFormat amountFormat = (NumberFormat) resources.getObject("format.amount");
                    quantityLabel.setText("" + (amountFormat.format(Long.parseLong(stockNode.getString("ertekpapir_mennyiseg")))));
                }
                piecesField.setBackground((Color) resources.getObject("color.textfield.background"));
                piecesField.repaint();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the function to a fresh state: it clears the transaction and status fields and
     * restores the checkboxes and summary buttons that fillFormFromRequest hides. It also hides
     * the delete button and clears the input page and balance, then requests dictionaryKeys, after
     * which the getDictionaryData branch takes over.
     */
    @Override
    public void resetFonts() {
        status = null;
        editable = false;
        cancelPending = false;
        currentTransaction = null;

        helper.clearStatement();
        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);
        deleteButton.setVisible(false);
        ((SummaryPage) summaryPage).sendButton.setVisible(true);
        ((SummaryPage) summaryPage).backButton.setVisible(true);
        ((SummaryPage) summaryPage).cancelButton.setVisible(true);

        inputPage.resetAll();

        quantityLabel.setText("");
        super.resetFonts();

        setErrorPageVisible(false);

        helper.updateCheckbox();

        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }


    /**
     * Helper keys are served first; other changes on the input page go to the overload that
     * receives both the sign and the book checkbox.
     */
    @Override
    public void onCheckboxChanged(BasePage bp, String christianName) {
        if (helper.isTextKey(bp, christianName)) {
            helper.handleClick(christianName);
        } else if (bp.equals(inputPage)) {
            onCheckboxChanged(signCheckbox, bookCheckbox, christianName);
        }
    }

    /**
     * Prepares for an error result: hides delete, clears status and the input page, and stores the
     * error node and the code as selected transaction id before requesting the dictionary keys, so
     * the state then picks the page in getDictionaryData.
     */
    @Override
    public void handleErrorResponse(SimpleNode errorNode, String errorCode) {
        deleteButton.setVisible(false);
        status = null;
        inputPage.resetAll();
        setExtraNode(errorNode);
        setSelectedTransactionId(errorCode);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Removing both listeners before adding deleteActionListener keeps this object from also
     * handling delete, and keeps the given listener from piling up over repeated calls.
     */
    public void showResult(SimpleNode dispatchTransactionWithCredentialsResponse, ActionListener deleteActionListener) {
        deleteButton.removeActionListener(this);
        deleteButton.removeActionListener(deleteActionListener);
        deleteButton.addActionListener(deleteActionListener);
        deleteButton.setVisible(true);
        status = null;
        setExtraNode(dispatchTransactionWithCredentialsResponse);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Works like handleErrorResponse, but leaves the delete button as it is and stores the given
     * transaction id.
     */
    @Override
    public void handleResponse(SimpleNode buyNodeSimpleNode, String selectedTransactionId) {
        status = null;
        inputPage.resetAll();
        setExtraNode(buyNodeSimpleNode);
        setSelectedTransactionId(selectedTransactionId);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Shows a stored order read-only on the summary page. Here the extra node holds transactions
     * as a single node, and the stock name and balance come only from its additionalParameters.
     * Because state 1 ends the chain before getStockDataCl, the choice receives one placeholder
     * item valued SHOW_VALUE that carries the name.
     */
    private void fillFormFromRequest() {
        SimpleNode buyRequest = getExtraNode().getNode("transactions").getNode("transactionRequest");
        SimpleNode records = buyRequest.getNode("request").getNode("records");
        SimpleNode[] mailAdditionalParameters = getExtraNode().getNode("transactions").getNodeArray("additionalParameters");

        helper.setStatementFromNodes(mailAdditionalParameters);
        helper.updateDynamicVisibility();

        String stockName = getNodeValueByName(mailAdditionalParameters, "ertekpapir_megnevezes");
        String quantity = getNodeValueByName(mailAdditionalParameters, "ertekpapir_mennyiseg");

        stockChoice.addItem(stockName, "SHOW_VALUE");
        stockChoice.selectByValue("SHOW_VALUE");
        quantityLabel.setText(quantity);

        limitField.setValue(records.getString("igenyelt_ar_arfolyam"));
        piecesField.setValue(records.getString("igenyelt_ertekpapir_mennyiseg"));
        IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
        try {
            // A missing or unparsable end date is printed, and the field is left unchanged.
            endDateField.setValue(dateFormat.format(records.getDate("ervenyesseg_vege")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        context.mainApplet.loseChangeAnswer = true; // suppress banner and tab
        // Sign and book are hidden, and only cancel stays on the summary page, so the order cannot
        // be sent again from this view.
        signCheckbox.setVisible(false);
        bookCheckbox.setVisible(false);

        editable = false;
        ((SummaryPage) summaryPage).sendButton.setVisible(false);
        ((SummaryPage) summaryPage).backButton.setVisible(false);
        ((SummaryPage) summaryPage).cancelButton.setVisible(true);
        showPage(1);
    }

    /**
     * Shows a finished result from the extra node, which here holds request, response and the mail
     * data items at its top level. Text from buildMailText marks the result as rejected: it goes
     * into the footer and the cross is shown, while null means accepted with the pipe. With a
     * response, labels come from its teljesitett values; without one, from the request, with the
     * commission as a dash and the header dated context.startTime.
     */
    private void showAnswer() {
        SimpleNode buyRequest = getExtraNode().getNode("request");
        SimpleNode responseNodeSimpleNode = getExtraNode().getNode("response");
        SimpleNode[] mailAdditionalParameters = getExtraNode().getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");

        String name33 = "-";
        helper.setStatementFromNodes(mailAdditionalParameters);
        helper.updateBottomVisibility();

        try {
            // A missing response or reference falls back to a dash on the label.
            transactionRefLabel.setText(responseNodeSimpleNode.getString("keresazonosito"));
        } catch (Exception e) {
            transactionRefLabel.setText("-");
            Debug.log("Exception occured in stockSell request: " + e);
        }
        customerLabel.setText(context.customerId);

        String subtitle = "";
        headerLabel.setText("");

        subtitle = buildMailText(getExtraNode());

        String subtitle33 = resources.getString("common.lb.subtitle.booked_accepted");

        if (subtitle != null) {
            subtitle33 = resources.getString("common.lb.subtitle.rejected");
            footerLabel.setText(subtitle);
            rejectedPanel.setVisible(true);
            acceptedPanel.setVisible(false);
        }
        else {
            footerLabel.setText(resources.getString("SellStockCl.lb.ilansfooter"));
            rejectedPanel.setVisible(false);
            acceptedPanel.setVisible(true);
        }

        IDateFormat timestampFormat = (IDateFormat) resources.getObject("format.timestampparser");
        IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
        DecimalFormat hufFormat = (DecimalFormat) resources.getObject("format.hufamount");
        DecimalFormat hufParser = (DecimalFormat) resources.getObject("format.hufamountparser");

        if (responseNodeSimpleNode != null) {
            helper.handleNode(responseNodeSimpleNode);
            fillStatusLabels(responseNodeSimpleNode, incomeDateLabel, transactionRefLabel);
            try {
                SimpleNode records = responseNodeSimpleNode.getNode("records");
                name33 = getNodeValueByName(mailAdditionalParameters, "ertekpapir_megnevezes");
                nameLabel.setText(name33 == null ? "-" : name33);
                limitLabel.setText(hufFormat.format(hufParser.parse(records.getString("teljesitett_ar_arfolyam"))));
                pieceLabel.setText(records.getString("teljesitett_ertekpapir_mennyiseg"));
                startDateLabel.setText(dateFormat.format(timestampFormat.parse(records.getString("ervenyesseg_kezdete"))));
                endDateLabel.setText(dateFormat.format(timestampFormat.parse(records.getString("ervenyesseg_vege"))));
                commissionLabel.setText(hufFormat.format(hufParser.parse(records.getString("szamitott_jutalek"))));

                Date incomeDate33 = timestampFormat.parse(records.getString("teljesitett_ugylet_erteknap"));
                String headerSt = resources.getString("SellStockCl.lb.ilansheader") + dateFormat.format(incomeDate33) + resources.getString("SellStockCl.lb.ilansheaderend") + subtitle33;
                headerLabel.setText(headerSt);

            } catch (Exception e) {
                Debug.log("Exception occured in stockSell request: " + e);
                e.printStackTrace();
            }

        } else {
            try {
                incomeDateLabel.setText("-");
                SimpleNode records = buyRequest.getNode("request").getNode("records");
                String name = getNodeValueByName(mailAdditionalParameters, "ertekpapir_megnevezes");

                nameLabel.setText(name == null ? "-" : name);
                limitLabel.setText(hufFormat.format(hufParser.parse(records.getString("igenyelt_ar_arfolyam"))));
                pieceLabel.setText(records.getString("igenyelt_ertekpapir_mennyiseg"));

                startDateLabel.setText(dateFormat.format(timestampFormat.parse(records.getString("ervenyesseg_kezdete"))));
                endDateLabel.setText(dateFormat.format(timestampFormat.parse(records.getString("ervenyesseg_vege"))));
                commissionLabel.setText("-");

                Date incomeDate33 = timestampFormat.parse(records.getString("igenyelt_ugylet_erteknap"));
            } catch (Exception e) {
                Debug.log("Exception occured in stockSell request: " + e);
                e.printStackTrace();
            }
            String headerSt = resources.getString("SellStockCl.lb.ilansheader") + dateFormat.format(context.startTime)+ resources .getString("SellStockCl.lb.ilansheaderend") +subtitle33;
            headerLabel.setText(headerSt);
        }

        // Unlike the dispatch branch, print is always offered here.
        printButton.setVisible(true);
        printButton.setEnabled(true);

        showPage(2);
    }

    /**
     * Reopens a pending order for editing on the input page. currentTransaction is set so the next
     * send carries its transactionId, the stored ISIN is selected and onChoiceChanged refreshes
     * balance and statement, then the stored limit, pieces and end date are filled in. It is
     * called only from the getStockDataCl branch, after the choice has its items.
     */
    private void showPendingEdit() {
        currentTransaction = getExtraNode().getNode("transactions");
        SimpleNode buyRequest = getExtraNode().getNode("transactions").getNode("transactionRequest");
        SimpleNode records = buyRequest.getNode("request").getNode("records");
        SimpleNode[] mailAdditionalParameters = getExtraNode().getNode("transactions").getNodeArray("additionalParameters");

        helper.setStatementFromNodes(mailAdditionalParameters);
        helper.updateDynamicVisibility();

        stockChoice.selectByValue(records.getString("iSIN_kod"));

        onChoiceChanged(inputPage, "name");

        limitField.setValue(records.getString("igenyelt_ar_arfolyam"));
        piecesField.setValue(records.getString("igenyelt_ertekpapir_mennyiseg"));

        IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
        try {
            endDateField.setValue(dateFormat.format(records.getDate("ervenyesseg_vege")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        context.mainApplet.loseChangeAnswer = true; // suppress banner and tab
        // Unlike the read-only view, sign, book and all summary buttons stay available.
        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);

        editable = true;
        ((SummaryPage) summaryPage).sendButton.setVisible(true);
        ((SummaryPage) summaryPage).backButton.setVisible(true);
        ((SummaryPage) summaryPage).cancelButton.setVisible(true);

        showPage(0);
    }

    /**
     * indexOf treats status as a substring of KE, so K, E and KE all match; a status of E
     * therefore also satisfies hasReStatus.
     */
    @Override
    public boolean hasKeStatus() {
        return (status != null) && ("KE".indexOf(status) >= 0);
    }

    /**
     * Likewise true for R, E or RE.
     */
    @Override
    public boolean hasReStatus() {
        return (status != null) && ("RE".indexOf(status) >= 0);
    }
}
