/*
 * Drives a three-page buy order for a securities product: an input form, a summary and an answer
 * page, added in that order so showPage indices 0, 1 and 2 refer to them. Each start or hand-off
 * requests the dictionary keys, and onRequestPerformed chains server calls from that response:
 * state 2 renders a stored answer, state 1 restores a stored transaction onto the summary, and
 * other states fetch sign flags, accounts and the product list, with state 3 then resuming
 * signing. Send runs a suitability check and a MiFID alert before investmentBuyCl creates the
 * transaction, and sendtobank dispatches it, whose response fills the answer page. recordsByIsin,
 * transactionNode, transparentUrl and the informative flags are shared state between these
 * handlers.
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
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

/**
 * Vasarlas
 */
public class BuyInvestmentCl extends BaseTransactionFunction {

    /**
     * Placeholder text shown on the answer page for a reference, rate or piece count that has no
     * value.
     */
    private static String NO_VALUE = "-";
    /**
     * Status of the last created or dispatched transaction, read by hasKeStatus and hasReStatus;
     * reset to null by resetFonts and by every response hand-off method.
     */
    private String transactionStatus = null;

    BasePage inputPage;
    BasePage summaryPage;
    BasePage answerPage;

    ILabel piecesUnitLabel;
    ILabel warningLabel;

    /**
     * Its mask and formats are switched per currency in onChoiceChanged, and its value is sent as
     * igenyelt_arfolyam_ertek_netto.
     */
    ITextField piecesField;   //darabszam

    /**
     * Products on offer; the code uses getDisplayedItem of this choice as the key into the
     * ISIN-keyed recordsByIsin.
     */
    IChoice nameChoice;
    IChoice accountTypeChoice;

    ILabel transactionRefLabel;

    ILabel headerLabel;
    ILabel footerLabel;

    ILabel customerLabel;
    ILabel incomeDateLabel;
    ILabel securityNameLabel;
    ILabel amountLabel;
    ILabel rateLabel;
    ILabel answerAccountTypeLabel;
    ILabel pieceLabel;

    ILabel informativeLabel;
    ILabel summaryInformativeLabel;

    /**
     * Set from the RATURL dictionary row on each dictionary load and opened by the rate button,
     * which then logs rateUrlId.
     */
    String rateUrl;
    String rateUrlId;

    /**
     * Both keys are part of dictionaryKeys and are read only after the dictionary response has
     * been stored in the cache.
     */
    static DictionaryKey functionUrlsKey = new DictionaryKey("getFunctionUrls", new String[] {"RATURL", MifidFunctionHelper.mifidName});
    static DictionaryKey accountTypesKey = new DictionaryKey("getClavisAccountTypes", new String[0]);
    ICheckbox signCheckbox;
    ICheckbox bookCheckbox;

    /**
     * Maps ISIN to product record node; rebuilt from each getInvestmentDataBuyCl response and null
     * until the first one arrives.
     */
    Hashtable recordsByIsin = null;

    private final String transactionCode = "188"; //vasarlas

    /**
     * Transaction created by investmentBuyCl or taken from the stored one in resumeSigning; its
     * transactionId goes into both submitBuy and the sendtobank dispatch.
     */
    SimpleNode transactionNode = null;
    /**
     * Returned by isPageDisabled: true after a transaction is created or resumed, false once it is
     * dispatched, restored for viewing or reset.
     */
    boolean signingEnabled = true;
    boolean closed = false;

    /**
     * Passed to every mifidHelper.handleAction call; cleared when another product is chosen and
     * restored from a stored record's transparent_url.
     */
    private String transparentUrl = null;

    private ImgPanel rejectedPanel;
    private ImgPanel bookedPanel;

    /**
     * Requested together on every reset or response hand-off; their arrival raises
     * getDictionaryData, which starts the load chain.
     */
    private static DictionaryKey[] dictionaryKeys =
        {
        functionUrlsKey,
        accountTypesKey,
        MifidFunctionHelper.statementsKey
    };
    IBitmapButton printButton;
    IBitmapButton deleteButton;
    IBitmapButton summaryOkButton;
    IBitmapButton informativeButton;
    IBitmapButton summaryInformativeButton;
    IBitmapButton sendButton;
    /**
     * Created in init for the input page; it is also used for the answer page text and is given
     * the send button.
     */
    MifidFunctionHelper mifidHelper = null;


    /**
     * informativeShown records that the informative document was opened; mifidAlertAccepted
     * records that this happened from an accepted MiFID alert, which lets a later getExanteDoc
     * response continue to submitBuy.
     */
    protected boolean informativeShown = false;
    protected boolean mifidAlertAccepted = false;
    /**
     * Currency of the selected product, HUF until one is chosen; it picks the pieces field formats
     * and is passed to setMifidProductData.
     */
    private String currency = "HUF";

    @Override
    public void init() {
        unusedCounter = 5;
        // Pages are added input, summary, answer, which gives the indices 0, 1 and 2 that showPage
        // uses elsewhere.
        addPage(inputPage = new BasePage(), "Input");
        inputPage.setHelpTopic("BuyInvestment#bpInput");
        // The input page stays locked except while the getFunctionAccounts response is applied.
        inputPage.locked = true;

        nameChoice = inputPage.addLabeledChoice("name", 1536, 0, 0, 260, 80, 250, 20, null, null);
        piecesField = inputPage.addLabeledTextField(
            50,
            "pieces",
            513,
            0,
            0,
            260,
            120,
            250,
            40,
            null,
            null,
            null);

        piecesUnitLabel =
            inputPage.addAlignedLabel(null, 2, 420, 120, 90, 20);
        accountTypeChoice = inputPage.addLabeledChoice("acctype", 1536, 0, 0, 260, 160, 250, 20, null, null);

        mifidHelper = new MifidFunctionHelper(this, inputPage);

        warningLabel = inputPage.addAlignedLabel("clwarningbuy",
                                                 0,
                                                 0,
                                                 200,
                                                 500,
                                                 50);
        warningLabel.setFont(context.mainApplet.font("main.default.mini"));

        informativeLabel = inputPage.addLabelPair("ilInformative", 2,
                                                  0, 300, 170, 300, 20);
        UIUtils.setLabelVisible(informativeLabel, inputPage, false);

        // Hidden until a product is chosen; onChoiceChanged shows it together with its label, and
        // resetFonts hides both again.
        informativeButton = inputPage.addButtonWithStyle(
            "informative", 120, 170, 450, 20, this, 10);
        informativeButton.setVisible(false);

        mifidHelper.addAlternateComponents(0, 220, -1, true);

        // Their initial states come from getDefaultSignFlags, and their states become the sign and
        // book flags of the sendtobank dispatch.
        signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 430, 80, 240, (String) null, (String) null);
        bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, 320, 430, 80, 240, (String) null, (String) null);

        // Opens rateUrl from the dictionary and logs the click; its tip is shown.
        IBitmapButton rateButton =
            inputPage.addButtonWithStyle("rate", -100, 9996, 200, 20, this,
                                         10);
        rateButton.setTipVisible(true);

        // The send button is handed to mifidHelper below as the only entry of the button array.
        sendButton=inputPage.addButton("send", createSlotPositions(2)[1], 9999, 60, 20, this);

        IBitmapButton[] buttons = new IBitmapButton[] {sendButton};
        mifidHelper.setButtons(buttons);

        inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);

        //megrendeles parameterei
        addPage(summaryPage = new InvestmentSummaryPage(this, inputPage), "Summary");
        // On the summary page the informative label and button start visible; showAnswer hides
        // them when the stored request has no records.
        summaryInformativeLabel = summaryPage.addLabelPair("ilInformative", 2, 0, 300, 170, 300, 20);
        UIUtils.setLabelVisible(summaryInformativeLabel, summaryPage, true);
        summaryInformativeButton = summaryPage.addButtonWithStyle("informative", 120, 170, 450, 20, this, 10);
        summaryInformativeButton.setVisible(true);
        summaryPage.locked = true;
        summaryPage.setHelpTopic("BuyInvestment#bpSummary");

        // Shown only when a stored transaction is restored for viewing, where the summary's own
        // send, back and cancel buttons are hidden instead.
        summaryOkButton = ((SummaryPage) summaryPage).addButton("ok", createSlotPositions(4)[3], 9999, 110, 20, this);
        summaryOkButton.setVisible(false);

        //visszaigazolas oldal
        addPage(answerPage = new BasePage(), "Answer");
        answerPage.setHelpTopic("BuyInvestment#bpAnswer");

        headerLabel = answerPage.addAlignedLabel("ilansheader",
                                                 0,
                                                 0,
                                                 40,
                                                 470,
                                                 50);
        // This MiFID text on the answer page is refreshed on dispatch and rebuilt from the stored
        // statement in showAnswer.
        mifidHelper.addPageText(answerPage, 0, 50, 300);

        transactionRefLabel =
            answerPage.addLabelPair("ilanstransref", 2, 0, 140, 80,
                                    350, 20);

        customerLabel =
            answerPage.addLabelPair("ilanscustomer", 2, 0, 140,
                                    100, 350, 20);

        incomeDateLabel =
            answerPage.addLabelPair("ilansincomedate", 2, 0, 140, 120, 350, 20);

        securityNameLabel =
            answerPage.addLabelPair("ilansname", 2, 0, 180, 140,
                                    310, 20);
        amountLabel =
            answerPage.addLabelPair("ilansamount", 2, 0, 140, 160,
                                    350, 20);
        pieceLabel =
            answerPage.addLabelPair("ilanspiece", 2, 0, 140, 180,
                                    350, 20);
        rateLabel =
            answerPage.addLabelPair("ilansrate", 2, 0, 260,
                                    200, 230, 20);
        answerAccountTypeLabel =
                answerPage.addLabelPair("ilansacctype", 2, 0, 240,
                                        220, 250, 20);

        answerPage.addButtonWithStyle("informative", 120, 230, 450, 20, this, 10);

        footerLabel =
            answerPage.addAlignedLabel("ilansfooter", 0, 0,
                                       240, 490, 50);

        // The cross and the pipe share one position; the dispatch handler and showAnswer make one
        // of them visible according to the outcome.
        rejectedPanel = answerPage.addCross(470,40,20,20);
        rejectedPanel.setVisible(false);
        bookedPanel = answerPage.addPipe(470, 40, 20, 20);

        // Print visibility is set later from the transaction outcome; delete starts visible but is
        // hidden by resets and shown only by showResult.
        printButton=answerPage.addButton("print", createSlotPositions(3)[2], 9999, 80, 20, this);
        deleteButton=answerPage.addButton("delete", createSlotPositions(3)[1], 9999, 80, 20, this);
        answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 80, 20, this);

        inputPage.selectDefaultButton("send");
    }

    /**
     * Dispatches page buttons by id; MiFID text keys are tested before the fixed ids, so any id
     * the helper claims never reaches the send, back or other branches.
     */
    @Override
    public void onButtonPressed(BasePage page, String id) {
        // outside state 2 the informative button of the summary and answer pages opens the document
        if ((page.getName().equalsIgnoreCase("Summary") || page.getName().equalsIgnoreCase("Answer")) &&
            id.equalsIgnoreCase("informative") && getState() != 2) {
            openPrintUrl("CM-PDF=1");
        } else if (mifidHelper.isTextKey(page, id)) {
            // Opening the informative document by hand clears mifidAlertAccepted, so a following
            // getExanteDoc response opens the PDF instead of submitting the order.
            if (id.equalsIgnoreCase("informative")) {
                informativeShown = true;
                mifidAlertAccepted = false;
            }
            // Before the product list has loaded there is no record to pass, so the helper gets
            // null.
            if (recordsByIsin == null) {
                mifidHelper.handleAction(id, transparentUrl, null);
            } else {
                mifidHelper.handleAction(id, transparentUrl, (SimpleNode) recordsByIsin.get(nameChoice.getDisplayedItem()));
            }
        } else if (id.equals("send")) {
            // A valid form starts the suitability check; the selected record supplies the MiFID
            // complexity and instrument id, alongside the pieces value, the fixed codes "B" and
            // "C" and the current currency.
            if (inputPage.validateFields()) {
                setMifidProductData(
                    ((SimpleNode) recordsByIsin.get(nameChoice.getDisplayedItem())).getString("complexity_mifid2"),
                    ((SimpleNode) recordsByIsin.get(nameChoice.getDisplayedItem())).getString("instrumentum_id"),
                    piecesField.getValue(),
                    "B",
                    "C",
                    currency);
                // The getSuitabilityInfo response raises the MiFID alert, whose OK is handled in
                // onMessageBoxResult.
                doRequest2("getSuitabilityInfo");
            } else {
                // Invalid input paints the pieces field with the error color, which
                // onChoiceChanged resets to the normal background.
                piecesField.setBackground((Color)resources.getObject("color.textfield.error"));
                showDialog("errtext1", new String[] {"ok"});
                piecesField.repaint();
            }
        } else if (id.equals("back")) {
            // Rewrites the field text from its own value before going back to the previous page.
            piecesField.setText(piecesField.getValue());
            showPreviousPage();
        } else if (id.equals("cancel")) {
            context.mainApplet.showBaseView();
        } else if (id.equals("sendtobank")) {
            // Dispatch node for the transaction created earlier: sign and book follow the
            // checkboxes, the transaction is stored and neither deleted nor unsigned, with an
            // empty credential.
            SimpleNode sn = new SimpleNode();
            sn.setBoolean("sign", signCheckbox.isState());
            sn.setBoolean("book", bookCheckbox.isState());
            sn.setBoolean("delete", false);
            sn.setBoolean("store", true);
            sn.setBoolean("unsign", false);
            sn.set("credential", "");
            // transactionNode must have been set by investmentBuyCl or resumeSigning before this
            // button is used.
            sn.set("transactionId", transactionNode.get("transactionId"));
            context.requestNode.set("transactions", sn);
            doRequest2("dispatchTransactions");
        } else if (id.equals("legalstatement")) {
            mifidHelper.showWarning();
        } else if (id.equals("ok")) {
            // In state 1, the read-only restore, the applet is also told loseChangeAnswer before
            // returning to the base view.
            if (state == 1) {
                context.mainApplet.loseChangeAnswer = true;
                context.mainApplet.showBaseView();
            } else {
                context.mainApplet.showBaseView();
            }
        } else if (id.equals("print")) {
            doRequest2("generatePrintDocument");
        } else if (id.equals("rate")) {
            // The URL click is logged only after the browser opens; any exception ends the handler
            // without the log request.
            try {
                context.mainApplet.openBrowser(rateUrl);
                context.requestNode.add("urlId", rateUrlId);
                context.requestNode.add("functionId", functionId);
                doRequest2("logURLClick");
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Only an OK on the mifidAlert box proceeds, and only while canContinue holds; the fields are
     * validated again before anything is sent.
     */
    @Override
    public void onMessageBoxResult(String name, String id) {
        if (name.equalsIgnoreCase("mifidAlert") && id.equalsIgnoreCase("ok")) {
            if (!canContinue) {
                return;
            }
            if (inputPage.validateFields()) {
                // the informative document is shown once before the order is sent
                if (!informativeShown) {
                    // The first pass opens the informative document and marks the alert accepted;
                    // a later getExanteDoc response then calls back here and, with
                    // informativeShown now true, reaches submitBuy.
                    informativeShown = true;
                    mifidAlertAccepted = true;
                    mifidHelper.handleAction("informative", transparentUrl, (SimpleNode) recordsByIsin.get(nameChoice.getDisplayedItem()));
                } else {
                    submitBuy();
                }
            } else {
                piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
                showDialog("errtext1", new String[] {"ok"});
                piecesField.repaint();
            }
        }
    }

    /**
     * Builds the investmentBuyCl request as transactions[0], transactionRequest, request, records
     * from the selected product record, the chosen account type and the pieces value, then adds
     * the existing transaction id, the product name as an additional parameter and the MiFID data.
     */
    private void submitBuy() {
        DecimalFormat amountFormat = (DecimalFormat) resources.getObject("format.hufamount");
        SimpleNode tr = new SimpleNode();
        SimpleNode req = new SimpleNode();
        tr.set("request", req);
        SimpleNode r = new SimpleNode();
        req.set("records", r);
        SimpleNode node = (SimpleNode) recordsByIsin.get(nameChoice.getDisplayedItem());
        r.set("iSIN_kod", node.get("ertekpapir_ISIN_kod"));
        r.set("darab_nevertek", node.get("darab_nevertek"));
        r.set("devizanem", node.get("ertekpapir_devizaneme"));
        r.set("ertekpapir_szamla_tipus", accountTypeChoice.getDisplayedItem());
        try {
            // intValue drops any fraction, so a parsed 1234.75 is sent as "1234"; on a parse error
            // the field is left out of the record and the request still goes.
            r.set("igenyelt_arfolyam_ertek_netto", "" + amountFormat.parse(piecesField.getValue()).intValue());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // If the record's value date cannot be read, the requested value date is left out
            // rather than aborting the request.
            r.setDate("igenyelt_ugylet_erteknap", node.getDate("teljesites_igert_erteknapja"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mifidHelper.setMifidCode(r);

        SimpleNode st = new SimpleNode();
        // A transaction id is included only when one already exists, as after resumeSigning.
        if (transactionNode != null) {
            st.set("transactionId", transactionNode.get("transactionId"));
        }
        st.set("transactionRequest", tr);
        st.add("additionalParameters", createNameValueNode("ertekpapir_megnevezes", nameChoice.getText()));
        mifidHelper.addParameters(st);
        // Sets slot 0 of transactions, so one order is sent per request.
        context.requestNode.set("transactions", 0, st);
        doRequest2("investmentBuyCl");
    }

    /**
     * Hides the helper's components and shows only the base MiFID text; used in state 0 right
     * after the dictionary loads, before any product is chosen.
     */
    private void showMifidWarning() {
        mifidHelper.hideAll();
        mifidHelper.textLabel.setText(getResourceText("lb.mifidtextNoBreakbefV2"));
        mifidHelper.textLabel.setVisible(true);
    }

    /**
     * Handles each server response by its context name; the parameter shadows the field, so the
     * shared context is reached as this.context. Each branch either requests the next step or
     * fills a page.
     */
    @Override
    public void onRequestPerformed(String context) throws LeaveRequestPerformedException {
        if (context.equals("getDictionaryData")) {
            // The dictionary rows are stored first so the lookups below find them.
            this.context.getDictionaryCache().storeItems(this.context.response);
            if (state == 0) {
                showMifidWarning();
            }

            rateUrlId = "RATURL";
            // Column 1 of the RATURL row is the URL; with no such row the rate button gets an
            // empty URL.
            rateUrl =
                findDictionaryRow(functionUrlsKey, "RATURL", 0) != null
                ? findDictionaryRow(functionUrlsKey, "RATURL", 0)[1]
                : "";
            mifidHelper.loadUrl(functionUrlsKey);
            String[][] accountTypes = this.context.getDictionaryCache().getValues(accountTypesKey);
            // Column 1 is shown and column 0 becomes the item value, which restoreFromTransaction,
            // resumeSigning and showAnswer select by.
            for (int i = 0; i < accountTypes.length; i++)
                accountTypeChoice.addItem(accountTypes[i][1],
                                          accountTypes[i][0]);

            // State decides the rest of the chain: 2 shows a stored answer, 1 restores a stored
            // transaction, any other state loads sign flags, accounts and products.
            if (state == 2) {
                showAnswer();
            } else if (state == 1) {
                restoreFromTransaction();
            } else {
                doRequest2("getDefaultSignFlags");
            }
        } else if (context.equals("getDefaultSignFlags")) {
            // A flag is on only when the server sends "I"; any other value turns it off.
            setSignAndBook(this.context.response.getString("sign").equals("I"), this.context.response.getString("book").equals("I"));
            if (state != 2) {
                this.context.requestNode.setBooleanPath("enabledActions.store", true);
                doRequest2("getFunctionAccounts");
            } else if (state == 2) {
                showAnswer();
                return;
            }

        } else if (context.equals("getFunctionAccounts")) {
            // Unlocks the input page only while the account data is applied.
            inputPage.locked = false;
            handleAccountsNode(this.context.response);
            inputPage.locked = true;
            fillAccountChoice((IChoice) null, "store");
            // Selects the first account with actions, keyed by branch, customerId and suffix
            // joined with no separator, e.g. "012", "3456" and "78" give "012345678".
            SimpleNode account = this.context.response.getNodeArray("accountsWithActions")[0].getNode("account");
            selectAccount(account.getString("branch") + account.getString("customerId") + account.getString("suffix"));
            updateCheckboxes(signCheckbox, bookCheckbox);
            Debug.debug("request: " + getContext().getRequest());
            doRequest2("getInvestmentDataBuyCl");
        }

        // Starts a second if-chain, but every branch tests the same context name, so at most one
        // branch of either chain runs per response.
        if (context.equals("getInvestmentDataBuyCl")) {
            SimpleNode rec = this.context.response;
            SimpleNode[] recList = rec.getNodeArray("records");
            recordsByIsin = new Hashtable();
            // Each kept record goes into recordsByIsin under its ISIN and into the choice with the
            // ISIN as value. komplex is parsed only when the contract value is EXE, because the
            // earlier tests short-circuit; under EXE, komplex "2" is skipped and "1" is kept.
            for (int i = 0; i < recList.length; i++) {
                // with an "EXE" advisory contract only records with komplex <= 1 are offered
                if (this.context.pendingNode.getString("valueOfInvestmentAdvisoryFrameworkContract") == null ||
                    !this.context.pendingNode.getString("valueOfInvestmentAdvisoryFrameworkContract").equalsIgnoreCase("EXE") ||
                    Integer.parseInt(recList[i].getString("komplex")) <= 1) {
                    String isin = recList[i].getString("ertekpapir_ISIN_kod");
                    recordsByIsin.put(isin, recList[i]);
                    nameChoice.addItem(recList[i].getString("ertekpapir_megnevezes"),
                                       isin);
                }
            }
            // With exactly one product the choice handler is run directly so the form is set up
            // for it.
            if (nameChoice.getItemCount() == 1) {
                onChoiceChanged(inputPage, "name");
            }
            setErrorPageVisible(true);
            // State 3 resumes signing only here, because resumeSigning selects the stored ISIN in
            // the freshly filled choice.
            if (state == 3) {
                resumeSigning();
            }
            setErrorPageVisible(true);
        } else if (context.equals("getSuitabilityInfo")) {
            // Loads the suitability controls, then raises the MiFID alert whose OK comes back in
            // onMessageBoxResult.
            loadWeshControls(this.context.response);
            showMifidAlert(messages, this);
        } else if (context.equals("investmentBuyCl")) {
            SimpleNode trn = (SimpleNode) this.context.response.getNode("transactions", 0);
            // Id and status are recorded even when checkActionFailed then stops the flow.
            setSelectedTransactionId(trn.getString("transactionId"));
            transactionStatus = trn.getString("status");
            if (checkActionFailed()) {
                return;
            }

            // On success the created transaction is kept for dispatch and the summary page is
            // shown.
            signingEnabled = true;
            transactionNode = (SimpleNode) this.context.response.getNode("transactions", 0);
            showNextPage();
        } else if (context.equals("dispatchTransactions")) {
            SimpleNode result = (SimpleNode)this.context.response.getNode("transactions", 0);
            setSelectedTransactionId(result.getString("transactionId"));
            transactionStatus = result.getString("status");
            // Once dispatched, the pages are no longer reported as disabled by isPageDisabled.
            signingEnabled = false;

            if (checkActionFailedWithError()) {
                return;
            }

            // Reaching this point shows the booked mark and hides the rejected one.
            rejectedPanel.setVisible(false);
            bookedPanel.setVisible(true);

            SimpleNode tr = ((SimpleNode[])this.context.response.getNodeArray("transactions"))[0];
            SimpleNode response = tr.getNode("transactionResponse");
            SimpleNode request = tr.getNode("transactionRequest");
            if (response == null) {
                transactionRefLabel.setText(NO_VALUE);
            } else {
                try {
                    transactionRefLabel.setText(response.getString("keresazonosito"));
                } catch (Exception e) {
                    Debug.error("Exception occured in invBuy request: " + e);
                }
            }
            customerLabel.setText(this.context.customerId);
            fillStatusLabels(this.context.response, incomeDateLabel, transactionRefLabel);

            headerLabel.setText("");
            String header = resources.getString("BuyInvestmentCl.lb.ilansheaderpre");

            // Print is offered only when hasBookedOrFailed accepts the returned transactions.
            printButton.setVisible(hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
            printButton.setEnabled(hasBookedOrFailed(this.context.response.getNodeArray("transactions")));

            // With a bank response the answer shows the executed values; without one it shows the
            // requested values from the sent request.
            if (response != null) {
                mifidHelper.refresh();
                try {
                    SimpleNode r = response.getNode("records");
                    securityNameLabel.setText(nameChoice.getText());
                    ((ILabel) answerPage.components.get("ilansamount.label")).setText(resources.getString("BuyInvestmentCl.lb.ilansamount") +
                            " (" + r.getString("devizanem") + ") :");
                    ((ILabel) answerPage.components.get("ilansrate.label")).setText(resources.getString("BuyInvestmentCl.lb.ilansrate") + " :");
                    answerAccountTypeLabel.setText(accountTypeChoice.getText());

                    // Server numbers are parsed with the overview parser and re-formatted with the
                    // display format; the rate gets the record's currency appended.
                    Number moneyN =
                        (Number)((NumberFormat) resources.getObject("format.amountparseroverview")).parse(r.getString("teljesitett_tranzakcioertek"));
                    amountLabel.setText(((NumberFormat) resources.getObject("format.amount")).format(moneyN.doubleValue()));

                    Number rateN =
                        (Number)((NumberFormat) resources.getObject("format.amountparseroverview")).parse(r.getString("teljesitett_ar_arfolyam"));
                    rateLabel.setText(((NumberFormat) resources.getObject("format.amount")).format(rateN.doubleValue()) + " " + r.getString("devizanem"));

                    Number pieceN =
                        (Number)((NumberFormat) resources.getObject("format.hufamountparser")).parse(r.getString("teljesitett_ertekpapir_mennyiseg"));
                    pieceLabel.setText(((NumberFormat) resources.getObject("format.hufamount")).format(pieceN));

                    // The value date is parsed as a timestamp and printed with the date format in
                    // the header and footer.
                    Date eventDate =
                        (Date)((IDateFormat) resources.getObject("format.timestampparser")).parse(r.getString("teljesitett_ugylet_erteknap"));

                    // header and footer texts depend on the bank's answer code
                    String s = response.getString("valaszkod");
                    // Codes 03, 04 and 05 replace rate and pieces with the null-value text, while
                    // 00 and 02 keep them. Any other code leaves the header empty, as cleared
                    // above, and the footer unchanged.
                    if (s.equals("03")) {
                        headerLabel.setText(header +
                                            ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                            resources.getString("BuyInvestmentCl.lb.ilansheaderend3"));
                        rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
                        pieceLabel.setText(resources.getString("common.lb.ilansnullvalue"));
                        footerLabel.setText(resources.getString("BuyInvestmentCl.lb.ilansfooter") +
                                            ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                            resources.getString("BuyInvestmentCl.lb.ilansfooterend"));
                    } else if (s.equals("00") || s.equals("02")) {
                        headerLabel.setText(header +
                                            ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                            resources.getString("BuyInvestmentCl.lb.ilansheaderend02"));
                        footerLabel.setText(resources.getString("BuyInvestmentCl.lb.ilansfooter") +
                                            ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                            resources.getString("BuyInvestmentCl.lb.ilansfooterend"));
                    } else if (s.equals("04") || s.equals("05")) {
                        headerLabel.setText(header +
                                            ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                            resources.getString("BuyInvestmentCl.lb.ilansheaderend45"));
                        rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
                        pieceLabel.setText(resources.getString("common.lb.ilansnullvalue"));
                        footerLabel.setText(resources.getString("BuyInvestmentCl.lb.ilansfooter") +
                                            ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                            resources.getString("BuyInvestmentCl.lb.ilansfooterend1"));
                    }
                } catch (Exception e) {
                    Debug.error("Exception occured in investmentBuy request: " +
                            e);
                    e.printStackTrace();
                }
            } else {
                try {
                    SimpleNode r = request.getNode("request").getNode("records");
                    SimpleNode rec = (SimpleNode) recordsByIsin.get(r.getString("iSIN_kod"));
                    // The product name comes from the loaded records by ISIN, or "-" if the ISIN
                    // is not among them.
                    securityNameLabel.setText(rec == null ? "-" :
                                      rec.getString("ertekpapir_megnevezes"));
                    amountLabel.setText(r.getString("igenyelt_arfolyam_ertek_netto"));
                    rateLabel.setText(NO_VALUE);
                    pieceLabel.setText(NO_VALUE);
                    answerAccountTypeLabel.setText(accountTypeChoice.getText());

                } catch (Exception e) {
                    Debug.error("Exception occured in invBuy request: " +
                            e);
                    e.printStackTrace();
                }
                // Without a bank response the header uses the session start time and says whether
                // the transaction was signed.
                footerLabel.setText("");
                IDateFormat formatter = (IDateFormat) resources.getObject("format.date");
                if (tr.getBoolean("signed")) {
                    headerLabel.setText(header +
                                        formatter.format(this.context.startTime) +
                                        resources.getString("BuyInvestmentCl.lb.ilansheaderend.signed"));
                } else {
                    headerLabel.setText(header +
                                        formatter.format(this.context.startTime) +
                                        resources.getString("BuyInvestmentCl.lb.ilansheaderend.record"));
                }
            }
            mifidHelper.updateBottomVisibility();
            // Index 2 is the answer page.
            showPage(2);
        } else if (context.equals("generatePrintDocument")) {
            printDocument();
        } else if (context.equals("getExanteDoc")) {
            // Unless the informative document came from an accepted alert, the PDF is opened;
            // otherwise the alert OK is replayed so the order is submitted.
            if (!mifidAlertAccepted) {
                openPrintUrl("CM-PDF=1");
            } else {
                onMessageBoxResult("mifidAlert", "ok");
            }
        }
    }

    /**
     * Recomputes the helper's dynamic visibility, then keeps its text label shown.
     */
    private void resetMifidHelper() {
        mifidHelper.updateDynamicVisibility();
        mifidHelper.textLabel.setVisible(true);
    }

    /**
     * Chooses the MiFID text from two facts: whether a statement is loaded and whether
     * isExemptCustomer holds for the ISIN. With a statement, the exempt case appends the
     * lb.mifidtextNoBreakbefPenzpiacV2 text after a space; without one, the helper's no-break text
     * is set to the exempt key or cleared with null.
     */
    private void updateMifidText(String isin) {
        boolean r = MifidFunctionHelper.isExemptCustomer(isin);
        if (mifidHelper.hasStatement) {
            if (r) {
                mifidHelper.textLabel.setText(getResourceText("lb.mifidtextNoBreakbefV2") + " " + getResourceText("lb.mifidtextNoBreakbefPenzpiacV2"));
            } else {
                mifidHelper.textLabel.setText(getResourceText("lb.mifidtextNoBreakbefV2"));
            }
        } else {
            if (r) {
                mifidHelper.setNoBreakText("common.lb.mifidtextNoBreakbefPenzpiac");
            } else {
                mifidHelper.setNoBreakText((String) null);
            }
        }
    }

    /**
     * Reconfigures the form for the newly selected product; a name change always clears
     * transparentUrl and re-enables send, even when no record matches.
     */
    @Override
    public void onChoiceChanged(BasePage page, String id) {
        if (id.equals("name")) {
            transparentUrl = null;
            sendButton.setEnabled(true);
            informativeButton.setVisible(true);
            UIUtils.setLabelVisible(informativeLabel, inputPage, true);
            try {
                // A value that is not a loaded ISIN, such as SHOW_VALUE, finds no record and skips
                // the product setup below.
                SimpleNode o = (SimpleNode) recordsByIsin.get(nameChoice.getDisplayedItem());
                if (o != null) {
                    String isin = o.getString("ertekpapir_ISIN_kod");
                    mifidHelper.loadStatementFromNode(o);
                    resetMifidHelper();
                    updateMifidText(isin);
                    mifidHelper.updateCheckbox();
                    ((ILabel) inputPage.components.get("pieces.label")).setText(resources.getString("BuyInvestmentCl.tf.pieces") +
                                                                             " (" + o.getString("ertekpapir_devizaneme") + ") :");
                    // The label above now reads the pieces text with the currency in parentheses,
                    // e.g. "(EUR) :". A record with tokeszamlara_veheto "0" forces account type
                    // "S" and locks the choice; otherwise the selection is cleared and left open.
                    if ("0".equals(o.getString("tokeszamlara_veheto"))) {
                        accountTypeChoice.selectByValue("S");
                        accountTypeChoice.setEnabled(false);
                    } else {
                        accountTypeChoice.selectItemByText("");
                        accountTypeChoice.setEnabled(true);
                    }
                    // HUF products use the hufamount mask, format and cl parser for the pieces
                    // field, every other currency the amount ones; fieldFormats holds the parse
                    // format registered for this field on the input page.
                    currency = o.getString("ertekpapir_devizaneme");
                    if (currency.equals("HUF")) {
                        piecesField.setMask(resources.getString("mask.hufamount"));
                        piecesField.setFormat((Format) resources.getObject("format.hufamount"));
                        inputPage.fieldFormats.put("pieces", (Format) resources.getObject("format.hufamountparsercl"));
                    } else {
                        piecesField.setMask(resources.getString("mask.amount"));
                        piecesField.setFormat((Format) resources.getObject("format.amount"));
                        inputPage.fieldFormats.put("pieces", (Format) resources.getObject("format.amountparsercl"));
                    }
                }
                // Runs even without a record, clearing the error color left by a failed
                // validation.
                piecesField.setBackground((Color)resources.getObject("color.textfield.background"));
                piecesField.repaint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the whole function to a fresh start: clears transaction state and the MiFID
     * statement, restores default button and label visibility on all pages, and resets the input
     * page before the pieces label is rewritten without a currency.
     */
    @Override
    public void resetFonts() {
        summaryPage.locked = true;
        transactionStatus = null;
        signingEnabled = false;
        closed = false;
        transactionNode = null;
        mifidHelper.clearStatement();
        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);
        deleteButton.setVisible(false);
        summaryOkButton.setVisible(false);
        ((SummaryPage) summaryPage).sendButton.setVisible(true);
        ((SummaryPage) summaryPage).backButton.setVisible(true);
        ((SummaryPage) summaryPage).cancelButton.setVisible(true);
        inputPage.resetAll();
        ((ILabel) inputPage.components.get("pieces.label")).setText(resources.getString("BuyInvestmentCl.tf.pieces") + " :");
        // Hiding the error page after the parent reset keeps it hidden until
        // getInvestmentDataBuyCl shows it again.
        super.resetFonts();
        setErrorPageVisible(false);
        mifidHelper.updateCheckbox();
        UIUtils.setLabelVisible(informativeLabel, inputPage, false);
        UIUtils.setLabelVisible(summaryInformativeLabel, summaryPage, true);
        informativeButton.setVisible(false);
        informativeShown = false;
        mifidAlertAccepted = false;
        summaryInformativeButton.setVisible(true);
        transparentUrl = null;
        // Reloading the dictionary restarts the whole load chain in handleDataLoaded, which
        // rebuilds the pages for the current state.
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Pages count as disabled while a created or resumed transaction awaits signing.
     */
    @Override
    protected boolean isPageDisabled() {
        return signingEnabled;
    }

    /**
     * MiFID checkboxes go to the helper; sign and book on the input page go to the inherited
     * two-checkbox handler.
     */
    @Override
    public void onCheckboxChanged(BasePage page, String field) {
        if (mifidHelper.isTextKey(page, field)) {
            mifidHelper.handleClick(field);
        } else if (page.equals(inputPage)) {
            onCheckboxChanged(signCheckbox, bookCheckbox, field);
        }
    }



    /**
     * On an error response: hides the delete button, resets the form, keeps the response as the
     * extra node and reloads the dictionary, which replays the load chain for the current state.
     */
    @Override
    public void handleErrorResponse(SimpleNode res, String transactionId) {
        deleteButton.setVisible(false);
        transactionStatus=null;
        inputPage.resetAll();
        setExtraNode(res);
        setSelectedTransactionId(transactionId);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Shows a stored transaction with the delete button wired to the given listener; this class
     * and l are removed before l is added, the summary page is unlocked and the dictionary reload
     * rebuilds the pages.
     */
    public void showResult(SimpleNode extra, ActionListener l) {
        summaryPage.locked = false;
        deleteButton.removeActionListener(this);
        deleteButton.removeActionListener(l);
        deleteButton.addActionListener(l);
        deleteButton.setVisible(true);
        transactionStatus=null;
        setExtraNode(extra);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }


    /**
     * Like handleErrorResponse, but unlocks the summary page and leaves the delete button as it
     * is.
     */
    @Override
    public void handleResponse(SimpleNode res, String transactionId) {
        summaryPage.locked = false;
        transactionStatus=null;
        inputPage.resetAll();
        setExtraNode(res);
        setSelectedTransactionId(transactionId);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * State 1 shows a stored transaction read-only on the summary page. The product name is added
     * with the value SHOW_VALUE, which is not an ISIN, so recordsByIsin lookups for it find
     * nothing; sign, book and the summary's send, back and cancel are hidden and only the summary
     * OK remains.
     */
    private void restoreFromTransaction() {
        SimpleNode r = getExtraNode().getNode("transactions").getNode("transactionRequest").getNode("request").getNode("records");
        SimpleNode[] np = getExtraNode().getNode("transactions").getNodeArray("additionalParameters");
        String name = getNodeValueByName(np, "ertekpapir_megnevezes");
        transparentUrl = r.getString("transparent_url");
        nameChoice.addItem(name, "SHOW_VALUE");
        nameChoice.selectByValue("SHOW_VALUE");
        accountTypeChoice.selectByValue(r.getString("ertekpapir_szamla_tipus"));
        piecesField.setText(r.getString("igenyelt_arfolyam_ertek_netto"));

        // The MiFID statement and text are rebuilt from the stored additional parameters and the
        // stored ISIN.
        mifidHelper.setStatementFromNodes(np);
        resetMifidHelper();
        updateMifidText(r.getString("iSIN_kod"));
        context.mainApplet.loseChangeAnswer = true;
        signCheckbox.setVisible(false);
        bookCheckbox.setVisible(false);
        signingEnabled = false;
        summaryOkButton.setVisible(true);
        ((SummaryPage) summaryPage).sendButton.setVisible(false);
        ((SummaryPage) summaryPage).backButton.setVisible(false);
        ((SummaryPage) summaryPage).cancelButton.setVisible(false);
        showPage(1);
    }

    /**
     * State 2 fills the answer page from the stored extra node. The booked or rejected subtitle,
     * footer and mark follow buildMailText; with a response node the executed values and
     * answer-code texts are shown, otherwise the requested values and the session start time.
     */
    private void showAnswer() {
        SimpleNode req = getExtraNode().getNode("request");
        SimpleNode res = getExtraNode().getNode("response");
        SimpleNode[] nps = getExtraNode().getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");

        SimpleNode r = req.getNode("request").getNode("records");

        // Without request records there is no transparent_url, and the summary's informative label
        // and button are hidden.
        if (r != null) {
            transparentUrl = r.getString("transparent_url");
        } else {
            UIUtils.setLabelVisible(summaryInformativeLabel, summaryPage, false);
            summaryInformativeButton.setVisible(false);
        }
        mifidHelper.setStatementFromNodes(nps);
        mifidHelper.updateBottomVisibility();
        try {
            // A missing response or reference falls back to the NO_VALUE placeholder.
            transactionRefLabel.setText(res.getString("keresazonosito"));
        } catch (Exception e) {
            transactionRefLabel.setText(NO_VALUE);
            Debug.error("Exception occured in invBuy request: " +
                    e);
        }
        customerLabel.setText(context.customerId);
        headerLabel.setText("");
        String error = buildMailText(getExtraNode());
        String header = resources.getString("common.lb.subtitle.booked");
        // A non-null mail text marks the transaction as rejected and becomes the footer.
        if (error != null) {
            header = resources.getString("common.lb.subtitle.rejected");
            footerLabel.setText(error);
            rejectedPanel.setVisible(true);
            bookedPanel.setVisible(false);
        } else {
            footerLabel.setText(resources.getString("BuyInvestmentCl.lb.ilansfooter"));
            rejectedPanel.setVisible(false);
            bookedPanel.setVisible(true);
        }

        String headerPre = resources.getString("BuyInvestmentCl.lb.ilansheaderpre");
        IDateFormat formatter = (IDateFormat) resources.getObject("format.date");

        if (res != null) {
            mifidHelper.handleNode(res);
            fillStatusLabels(res, incomeDateLabel, transactionRefLabel);
            try {
                SimpleNode r0 = res.getNode("records");
                String securityName = getNodeValueByName(nps, "ertekpapir_megnevezes");
                securityNameLabel.setText(securityName == null ? "-" : securityName);
                ((ILabel) answerPage.components.get("ilansamount.label")).setText(resources.getString("BuyInvestmentCl.lb.ilansamount") +
                    " (" + r0.getString("devizanem") + ") :");
                ((ILabel) answerPage.components.get("ilansrate.label")).setText(resources.getString("BuyInvestmentCl.lb.ilansrate") + " :");
                // The account type code is selected in the choice so its display text can be
                // copied to the label.
                accountTypeChoice.selectByValue(r0.getStringPath("ertekpapir_szamla_tipusa.code"));
                answerAccountTypeLabel.setText(accountTypeChoice.getText());

                Number moneyN =
                    (Number)((NumberFormat) resources.getObject("format.amountparseroverview")).parse(r0.getString("teljesitett_tranzakcioertek"));
                amountLabel.setText(((NumberFormat) resources.getObject("format.amount")).format(moneyN.doubleValue()));

                Number rateN =
                    (Number)((NumberFormat) resources.getObject("format.amountparseroverview")).parse(r0.getString("teljesitett_ar_arfolyam"));
                rateLabel.setText(((NumberFormat) resources.getObject("format.amount")).format(rateN.doubleValue()) + " " + r0.getString("devizanem"));

                Number pieceN =
                    (Number)((NumberFormat) resources.getObject("format.hufamountparser")).parse(r0.getString("teljesitett_ertekpapir_mennyiseg"));
                pieceLabel.setText(((NumberFormat) resources.getObject("format.hufamount")).format(pieceN));

                Date eventDate =
                    (Date)((IDateFormat) resources.getObject("format.timestampparser")).parse(r0.getString("teljesitett_ugylet_erteknap"));

                // header and footer texts depend on the bank's answer code
                String s = res.getString("valaszkod");
                if (s.equals("03")) {
                    headerLabel.setText(headerPre + ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                        resources.getString("BuyInvestmentCl.lb.ilansheaderend3"));
                    rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
                    pieceLabel.setText(resources.getString("common.lb.ilansnullvalue"));
                    footerLabel.setText(resources.getString("BuyInvestmentCl.lb.ilansfooter") +
                                        ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                        resources.getString("BuyInvestmentCl.lb.ilansfooterend"));
                } else if (s.equals("00") || s.equals("02")) {
                    headerLabel.setText(headerPre + ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                        resources.getString("BuyInvestmentCl.lb.ilansheaderend02"));
                    footerLabel.setText(resources.getString("BuyInvestmentCl.lb.ilansfooter") +
                                        ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                        resources.getString("BuyInvestmentCl.lb.ilansfooterend"));
                } else if (s.equals("04") || s.equals("05")) {
                    headerLabel.setText(headerPre + ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                        resources.getString("BuyInvestmentCl.lb.ilansheaderend45"));
                    rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
                    pieceLabel.setText(resources.getString("common.lb.ilansnullvalue"));
                    footerLabel.setText(resources.getString("BuyInvestmentCl.lb.ilansfooter") +
                                        ((IDateFormat) resources.getObject("format.date")).format(eventDate) +
                                        resources.getString("BuyInvestmentCl.lb.ilansfooterend1"));
                } else {
                    // Unlike the dispatch handler, an unknown answer code here gets the error
                    // header ending.
                    headerLabel.setText(headerPre + resources.getString("BuyInvestmentCl.lb.ilansheaderend_error"));
                }
            } catch (Exception e) {
                Debug.error("Exception occured in investmentBuy request: " +
                        e);
            }
        } else {
            try {
                SimpleNode r0 = req.getNode("request").getNode("records");
                String securityName = getNodeValueByName(nps, "ertekpapir_megnevezes");
                securityNameLabel.setText(securityName == null ? "-" : securityName);
                amountLabel.setText(r0.getString("igenyelt_arfolyam_ertek_netto"));
                rateLabel.setText(NO_VALUE);
                pieceLabel.setText(NO_VALUE);

                accountTypeChoice.selectByValue(r0.getString("ertekpapir_szamla_tipus"));
                answerAccountTypeLabel.setText(accountTypeChoice.getText());
            } catch (Exception e) {
                Debug.error("Exception occured in invBuy request: " +e);
                e.printStackTrace();
            }
            // Without a response the header ends with the booked or rejected subtitle chosen
            // above.
            headerLabel.setText(headerPre +
                              formatter.format(context.startTime) +
                              resources.getString("BuyStockCl.lb.ilansheaderend") +
                              header);
        }
        // Print is always offered for a stored answer.
        printButton.setVisible(true);
        printButton.setEnabled(true);
        showPage(2);
    }

    /**
     * State 3 returns a stored, unsigned transaction to the input page for signing;
     * transactionNode is taken from the extra node so sendtobank uses its id.
     */
    private void resumeSigning() {
        summaryPage.locked = true;
        transactionNode = getExtraNode().getNode("transactions");
        SimpleNode r = getExtraNode().getNode("transactions").getNode("transactionRequest").getNode("request").getNode("records");
        SimpleNode[] np = getExtraNode().getNode("transactions").getNodeArray("additionalParameters");

        mifidHelper.setStatementFromNodes(np);
        resetMifidHelper();

        // onChoiceChanged must run before the stored values are applied: it clears transparentUrl,
        // may force the account type and sets the pieces mask, which would otherwise overwrite
        // what follows.
        nameChoice.selectByValue(r.getString("iSIN_kod"));
        onChoiceChanged(inputPage, "name");
        transparentUrl = r.getString("transparent_url");
        accountTypeChoice.selectByValue(r.getString("ertekpapir_szamla_tipus"));
        piecesField.setText(r.getString("igenyelt_arfolyam_ertek_netto"));
        context.mainApplet.loseChangeAnswer = true;
        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);
        // Pages stay disabled while the resumed transaction awaits signing, and the summary's
        // send, back and cancel buttons are shown again.
        signingEnabled = true;
        summaryOkButton.setVisible(false);
        ((SummaryPage) summaryPage).sendButton.setVisible(true);
        ((SummaryPage) summaryPage).backButton.setVisible(true);
        ((SummaryPage) summaryPage).cancelButton.setVisible(true);
        showPage(0);
    }

    // true when the status is a substring of "KE"
    @Override
    public boolean hasKeStatus() {
        // A status of "K", "E" or "KE" counts, while "EK" does not, since indexOf looks for the
        // whole status inside "KE"; null never counts.
        return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
    }

    // true when the status is a substring of "RE"
    @Override
    public boolean hasReStatus() {
        // Same test against "RE": "R", "E" and "RE" match, "ER" does not.
        return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
    }
}
