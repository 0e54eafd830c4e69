/*
 * Runs a four-page e-delivery registration wizard whose server round trips are chained through
 * onRequestPerformed by request tag. resetFonts restores every page and requests dictionary keys.
 * The dictionary reply stores the conditions links and fetches the customer's accounts, whose giro
 * numbers are spliced into the first page's legal text. Send moves through the optional amendment
 * page to a summary page, where sendtobank creates a transaction and, if context.loaded is set,
 * dispatches it with sign, book and store flags. The dispatch reply fills the result page, and
 * exits go through autoProcessPendingTransactions with nextAction choosing the landing page.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ImgPanel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.text.Format;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements the e-delivery registration function.
 */

public class EDeliveryRegistration extends BaseTransactionFunction {

    // info properties
    private String conditionsLinkOne;
    /**
     * Together with conditionsLinkOne, it is filled from the customer-type-specific dictionary
     * links when the getDictionaryData reply arrives. Both are passed to UIUtils.logUrlClick when
     * a conditions button is pressed.
     */
    private String conditionsLinkTwo;

    /**
     * Set by the first init call so the pages are built only once.
     */
    private boolean initialized = false;

    /**
     * Both flags are copied from the summary-page checkboxes on sendtobank and read by
     * buildDispatchRequest, which may run later in the eDeliveryRegistration reply.
     */
    private boolean signRequested = false;
    private boolean bookRequested = false;
    /**
     * Chosen by prepareExit and read when autoProcessPendingTransactions completes. 1 opens the
     * base view, 2 opens AccStatement, and any other value shows the result page; resetFonts sets
     * it to 0.
     */
    int nextAction = 0;

    private IDateFormat timestampFormat = null;

    // first page
    private BasePage firstPage;
    /**
     * Page numbers passed to showPage; the EDEPlaceHolder page added first in init comes before
     * the four wizard pages in addPage order.
     */
    static int firstStep = 1;
    private int firstPageTop = 5;
    private int firstPageRowHeight = 30;
    private int firstPageWidth = 340;
    private int firstPageHeight = 250;
    ITextAreaHTML legalStatementLabel;
    private IBitmapButton backButtonFirst;
    private IBitmapButton sendButtonFirst;
    /**
     * Account nodes from the latest accounts reply or handleResponse. The send handlers refill the
     * summary table from it, so it must be set before they run.
     */
    private Vector accountsList;

    // second page
    private BasePage secondPage;
    private static int secondStep = 2;
    private int secondPageTop = 5;
    private int secondPageRowHeight = 20;
    private int secondPageWidth = 340;
    private int secondPageHeight = 250;
    private ITextAreaHTML legalStatementSecondLabel;
    private ICheckbox amendmentCheckbox;
    private IBitmapButton sendButtonSecond;
    private ICheckbox signCheckboxSecond;
    private ICheckbox bookCheckboxSecond;

    // third page
    private BasePage thirdPage;
    private static int thirdStep = 3;
    private int thirdPageTop = 5;
    private int thirdPageRowHeight = 20;
    private int thirdPageWidth = 340;
    private int thirdPageHeight = 250;
    private ILabel customerNameLabel;
    private ITable accountsTable;
    private ICheckbox signCheckboxThird;
    private ICheckbox bookCheckboxThird;
    private IBitmapButton sendToBankButton;
    private IBitmapButton backButtonThird;
    private IBitmapButton cancelButtonThird;
    private IBitmapButton okButtonThird;

    // result page
    private BasePage resultPage;
    static int resultStep = 4;
    private int resultPageTop = 40;
    private int resultPageRowHeight = 20;
    private int resultPageWidth = 340;
    private int resultPageHeight = 250;
    private ImgPanel failureImage;
    private ImgPanel successImage;
    private ILabel resultTextLabel;
    private ILabel resultIdLabel;
    private ILabel resultCustomerNameLabel;
    private ILabel resultUserNameLabel;
    private ILabel resultDateLabel;
    private ITable resultAccountsTable;
    private ILabel resultInfoLabel;
    private ILabel errorLabel;
    private IBitmapButton okResultButton;
    private IBitmapButton cancelResultButton;
    private IBitmapButton deleteButton;
    private IBitmapButton downloadButton;

    /**
     * Static, so the first initialized instance builds it; resetFonts requests these keys from the
     * dictionary cache on every reset.
     */
    private static DictionaryKey[] dictionaryKeys;

    /**
     * Prefix of the text resource keys; init sets it to edereg, which gives keys such as
     * edereg1_P_a and edereg2_C.
     */
    protected String messagePrefix;
    /**
     * When false, the amendment page is skipped: first-page send goes straight to the summary page
     * and summary back returns to the first page.
     */
    protected boolean secondPageRequired = true;

    /**
     * Formats and prefix are reassigned on every call, while the pages and dictionary keys are
     * built only under the initialized flag.
     */
    @Override
    public void init() {
        dateFormat = (IDateFormat) resources.getObject("format.date");
        timestampFormat = (IDateFormat) resources
                .getObject("format.timestamp2");
        messagePrefix = "edereg";
        if (!initialized) {
            initialized = true;
            addPage(new BasePage(), "EDEPlaceHolder");
            buildFirstPage();
            buildSecondPage();
            buildThirdPage();
            buildResultPage();
            // The two EDEREG_JOGI_LINK keys are combined with trStatusKey and dispatchErrorsKey
            // into the set that resetFonts requests.
            dictionaryKeys = UrlUtil.buildUrlKeys(new String[] {
                    "EDEREG_JOGI_LINK_P", "EDEREG_JOGI_LINK_C" }, new DictionaryKey[] {
                    trStatusKey, dispatchErrorsKey }, "", "", "");
        } else {
            Debug.log("EDeliveryRegistration function already initialized.");
        }
    }

    /**
     * Shows an existing transaction in view mode. The given listener is removed before it is
     * added, so repeated calls register it once, and this function is detached from the delete
     * button so only the caller handles delete clicks. The first mail data item is passed as the
     * transaction item, with doNotShowIlansInfo true.
     */
    public void showResult(SimpleNode transactionItem, ActionListener listener) {
        setExtraNode(transactionItem);
        deleteButton.removeActionListener(this);
        deleteButton.removeActionListener(listener);
        deleteButton.addActionListener(listener);
        SimpleNode request = getExtraNode().getNode("request");
        SimpleNode response = getExtraNode().getNode("response");
        SimpleNode item = getExtraNode().getNodePath(
                "transactionMailDataItems.transactionMailDataItems[0]");
        showResult(item, request, response, true);
        showPage(resultStep);
    }

    /**
     * Shows the summary page read-only for a returned transaction. Customer name and accounts come
     * from transactions.transactionRequest, the checkboxes and the send, back and cancel buttons
     * are hidden, and only OK remains; resetFonts restores the editing layout.
     */
    @Override
    public void handleResponse(SimpleNode response, String errors) {
        setExtraNode(response);
        SimpleNode transactionRequest = getExtraNode().getNode("transactions").
                getNodePath("transactionRequest");
        customerNameLabel.setText(transactionRequest
                .getString("customerName"));
        formatAccounts(transactionRequest);
        SimpleNode[] accounts = transactionRequest.getNodeArray("accounts");
        if (accountsList != null) {
            accountsList.removeAllElements();
        }
        // A null accounts array gives an empty list and therefore an empty table.
        accountsList = new Vector(accounts != null ? accounts.length : 0);
        for (int i = 0; accounts != null && i < accounts.length; i++) {
            accountsList.addElement(accounts[i]);
        }
        fillAccountsTable(accountsTable, accountsList);
        signCheckboxThird.setVisible(false);
        bookCheckboxThird.setVisible(false);
        sendToBankButton.setVisible(false);
        backButtonThird.setVisible(false);
        cancelButtonThird.setVisible(false);
        okButtonThird.setVisible(true);

        showPage(thirdStep);
    }

    @Override
    public void handleErrorResponse(SimpleNode response, String errors) {
    }

    /**
     * The legal text area keeps 30 px side margins and stops 80 px above the bottom, leaving room
     * for the button row; with firstPageTop at 5 its height is the page height minus 85. Back
     * starts hidden, and resetFonts shows it only when context.isBackButtonEnabled() is true.
     */
    private void buildFirstPage() {
        firstPage = new BasePage();
        firstPage.defaultLength = 0.5;
        addPage(firstPage, "EDEFirstPage");
        firstPage.setHelpTopic("eDeliveryRegistration#bpFirstPage");

        legalStatementLabel = firstPage.addTextArea("legalStmtLabel", 65, 10,
                10, null);
        legalStatementLabel.setFont(context.mainApplet.font("main"));
        int privW = firstPage.getSize().width;
        int privH = firstPage.getSize().height;
        legalStatementLabel.setBounds(30, firstPageTop, privW - 60, privH
                - (firstPageTop + 80));
        legalStatementLabel.setBackground(Color.white);
        legalStatementLabel.setScrollbarBackground(MainApplet.LIGHT_BG);

        legalStatementLabel.setMargins(10, 10);
        legalStatementLabel.addActionListener(this);

        firstPage.add(legalStatementLabel, 0);
        firstPageTop += firstPageRowHeight;
        int[] slots = createSlotPositions(3);
        backButtonFirst = firstPage.addButton("back", slots[2], 9999, 80, 20,
                this);
        backButtonFirst.setVisible(false);
        sendButtonFirst = firstPage.addButton("send", slots[1], 9999, 80, 20,
                this);
        firstPage.addButton("cancel", slots[0], 9999, 110, 20, this);
    }

    /**
     * The text area leaves 110 px below it for the amendment row, the sign/book row and the
     * buttons. Sign and book are checked and disabled, so they show fixed choices; send stays
     * disabled until onCheckboxChanged sees the amendment box checked.
     */
    private void buildSecondPage() {
        secondPage = new BasePage();
        secondPage.defaultLength = 0.5;
        addPage(secondPage, "EDESecondPage");
        secondPage.setHelpTopic("eDeliveryRegistration#bpSecondPage");
        secondPage.locked = false;
        legalStatementSecondLabel = secondPage.addTextArea("legalStmt2Label",
                65, 10, 10, null);
        legalStatementSecondLabel.setFont(context.mainApplet.font("main"));
        int privW = secondPage.getSize().width;
        int privH = secondPage.getSize().height;

        legalStatementSecondLabel.setBounds(30, secondPageTop, privW - 60,
                privH - (secondPageTop + 110));
        legalStatementSecondLabel.setBackground(Color.white);
        legalStatementSecondLabel.setScrollbarBackground(
                MainApplet.LIGHT_BG);

        legalStatementSecondLabel.setMargins(10, 10);
        legalStatementSecondLabel.addActionListener(this);

        secondPage.add(legalStatementSecondLabel, 0);
        secondPageTop += secondPageRowHeight;

        // Its field name acceptamendment is the one onCheckboxChanged matches.
        amendmentCheckbox = secondPage.addCheckbox("acceptamendment",
                (ICheckboxGroup) null, 30, secondPageTop, 10, 20,
                (String) null, (String) null);
        secondPage.addLabel("acceptamendment", 50, secondPageTop,
                privW - 80, secondPageRowHeight);

        secondPageTop += secondPageRowHeight;
        signCheckboxSecond = secondPage.addCheckbox("sign",
                (ICheckboxGroup) null, 100, secondPageTop, 80, 13,
                (String) null, (String) null);
        signCheckboxSecond.setEnabled(false);
        signCheckboxSecond.setState(true);
        bookCheckboxSecond = secondPage.addCheckbox("book",
                (ICheckboxGroup) null, 200, secondPageTop, 80, 13,
                (String) null, (String) null);
        bookCheckboxSecond.setEnabled(false);
        bookCheckboxSecond.setState(true);
        secondPage.addButtonWithStyle("conditions", -150, 9996, 350, 20, this,
                10);
        int[] slots = createSlotPositions(3);
        secondPage.addButton("back", slots[2], 9999, 80, 20, this);
        sendButtonSecond = secondPage.addButton("send", slots[1], 9999, 80,
                20, this);
        sendButtonSecond.setEnabled(false);
        secondPage.addButton("cancel", slots[0], 9999, 110, 20, this);
    }

    /**
     * The accounts table is seven rows (140 px) high, and setMinHeight holds it there. The code
     * only ever sets the sign and book boxes checked and disabled, so sendtobank requests both
     * signing and booking. OK is hidden again by resetFonts; only handleResponse shows it.
     */
    private void buildThirdPage() {
        thirdPage = new BasePage();
        addPage(thirdPage, "EDEThirdPage");
        thirdPage.setHelpTopic("eDeliveryRegistration#bpThirdPage");
        thirdPage.locked = false;

        customerNameLabel = thirdPage.addLabelPair("customername", 0, 0,
                thirdPageWidth, thirdPageTop, thirdPageHeight, thirdPageRowHeight);
        thirdPageTop += thirdPageRowHeight;

        // With the default width of 340 this is 668.
        int p3w = thirdPageWidth + 328;
        ILabel summaryLabel = thirdPage.addLabel("summaryinfo", 50,
                thirdPageTop, p3w - 30, thirdPageRowHeight * 3);
        thirdPage.setComponentScale(summaryLabel, 0.5);
        thirdPageTop += thirdPageRowHeight;

        String[] hdrs = { "internalacc", "giroacc" };
        int[] colLengths = { 10, 10 };
        int[] buttonFlags = { 1, 1 };
        Format[] colFormats = { (Format) null, (Format) null };
        Format[] colSorters = { (Format) null, (Format) null };

        int tableHeight = thirdPageRowHeight * 7;
        accountsTable = thirdPage.addTable("accounts", hdrs, colLengths,
                buttonFlags, colFormats, colSorters, 0, thirdPageTop,
                p3w - 150, tableHeight, this, (String[]) null, (String[]) null);
        accountsTable.setMinHeight(tableHeight);
        thirdPageTop += tableHeight;

        signCheckboxThird = thirdPage.addCheckbox("sign",
                (ICheckboxGroup) null, 100, thirdPageTop, 80, 13,
                (String) null, (String) null);
        signCheckboxThird.setEnabled(false);
        signCheckboxThird.setState(true);
        bookCheckboxThird = thirdPage.addCheckbox("book",
                (ICheckboxGroup) null, 200, thirdPageTop, 80, 13,
                (String) null, (String) null);
        bookCheckboxThird.setEnabled(false);
        bookCheckboxThird.setState(true);

        thirdPage.setComponentScale(signCheckboxThird, 0.5);
        thirdPage.addButtonWithStyle("conditions", -140, 9996, 350, 20, this,
                10);
        int[] slots = createSlotPositions(4);
        sendToBankButton = thirdPage.addButton("sendtobank", slots[3], 9999,
                80, 20, this);
        backButtonThird = thirdPage
                .addButton("back", slots[2], 9999, 80, 20, this);
        cancelButtonThird = thirdPage
                .addButton("cancel", slots[1], 9999, 110, 20, this);
        okButtonThird = thirdPage.addButton("ok", slots[0], 9999, 110, 20, this);
    }

    /**
     * The success and failure icons share one position, and showResult makes one of them visible.
     * Rows start at 40 px and each labelled row adds 20 px; the accounts table is four rows (80
     * px) high. Which of download, OK and delete appear is decided in showResult.
     */
    private void buildResultPage() {
        resultPage = new BasePage();
        resultPage.defaultLength = 0.5;
        addPage(resultPage, "EDEResultPage");
        resultPage.setHelpTopic("eDeliveryRegistration#bpResultPage");
        resultPage.locked = false;

        successImage = resultPage.addPipe(470, resultPageTop, 20, 20);
        failureImage = resultPage.addCross(470, resultPageTop, 20, 20);

        int frpw = resultPageWidth + 328;
        resultTextLabel = resultPage.addLabel("resulttext_placeholder", 0, resultPageTop,
                frpw - 200, resultPageRowHeight);
        resultPageTop += resultPageRowHeight;

        resultIdLabel = resultPage.addLabelPair("resultid", 0, 0,
                resultPageWidth, resultPageTop, resultPageHeight, resultPageRowHeight);
        resultPageTop += resultPageRowHeight;

        resultCustomerNameLabel = resultPage.addLabelPair("customername", 0,
                0, resultPageWidth, resultPageTop, resultPageHeight, resultPageRowHeight);
        resultPageTop += resultPageRowHeight;
        resultUserNameLabel = resultPage.addLabelPair("username", 0, 0,
                resultPageWidth, resultPageTop, resultPageHeight, resultPageRowHeight);
        resultPageTop += resultPageRowHeight;

        resultDateLabel = resultPage.addLabelPair("resultdate", 0, 0,
                resultPageWidth, resultPageTop, resultPageHeight, resultPageRowHeight);
        resultPageTop += resultPageRowHeight;

        String[] hdrs = { "internalacc", "giroacc" };
        int[] colLengths = { 10, 10 };
        int[] buttonFlags = { 1, 1 };
        Format[] colFormats = { (Format) null, (Format) null };
        Format[] colSorters = { (Format) null, (Format) null };
        int tableHeight = resultPageRowHeight * 4;
        resultAccountsTable = resultPage.addTable("accounts", hdrs, colLengths,
                buttonFlags, colFormats, colSorters, 0, resultPageTop,
                frpw - 150, tableHeight, this, (String[]) null, (String[]) null);
        resultAccountsTable.setMinHeight(tableHeight);

        resultPageTop += tableHeight;
        resultInfoLabel = resultPage.addLabel("resultinfo", 50, resultPageTop,
                frpw - 30, resultPageRowHeight * 3);
        resultPage.setComponentScale(resultInfoLabel, 0.5);
        resultPageTop += 3 * resultPageRowHeight;

        // Shown only for a failed transaction opened in view mode, with the joined error codes
        // appended.
        errorLabel = resultPage.addLabel("ilanserror", 0, resultPageTop,
                frpw - 30, resultPageRowHeight * 2);
        errorLabel.setFont(context.mainApplet.font("bold2"));
        resultPageTop += 2 * resultPageRowHeight;

        int[] slots = createSlotPositions(4);
        downloadButton = resultPage.addButton("downloaddeclaration", slots[3],
                9999, 140, 20, this);
        downloadButton.setTipVisible(true);
        okResultButton = resultPage.addButton("ok", slots[2], 9999, 140, 20,
                this);
        deleteButton = resultPage.addButton("delete", slots[1], 19998, 80, 20,
                this);
        cancelResultButton = resultPage.addButton("cancel", slots[0],
                19998, 80, 20, this);
    }

    /**
     * Resets the whole wizard, not just fonts: it clears every page, rechecks the fixed checkboxes
     * and restores the summary buttons that handleResponse hides. Because isBackButtonEnabled is
     * read and then cleared, the first-page back button reflects that setting only for this run.
     */
    @Override
    public void resetFonts() {
        nextAction = 0;
        firstPage.resetAll();
        legalStatementLabel.setText("");

        backButtonFirst.setVisible(context.isBackButtonEnabled());
        context.setBackButtonEnabled(false);
        firstPage.locked = false;

        secondPage.resetAll();
        legalStatementSecondLabel.setText("");
        signCheckboxSecond.setState(true);
        bookCheckboxSecond.setState(true);
        sendButtonSecond.setEnabled(false);
        secondPage.locked = false;

        thirdPage.resetAll();
        signCheckboxThird.setState(true);
        signCheckboxThird.setVisible(true);
        signCheckboxThird.setEnabled(false);
        bookCheckboxThird.setState(true);
        bookCheckboxThird.setVisible(true);
        bookCheckboxThird.setEnabled(false);
        sendToBankButton.setVisible(true);
        backButtonThird.setVisible(true);
        cancelButtonThird.setVisible(true);
        okButtonThird.setVisible(false);
        thirdPage.locked = false;

        resultPage.resetAll();
        resultPage.locked = false;

        // Clearing the selected id makes the next sendtobank create a new transaction. Requesting
        // the dictionary keys is the first step of the chain; the getDictionaryData branch of
        // onRequestPerformed then fetches the accounts.
        super.resetFonts();
        setSelectedTransactionId((String) null);
        setConfirmationNode((SimpleNode) null);
        clearTransactions();
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Dispatches on the tag of the completed request; each branch either issues the next request
     * or updates the pages. UI changes are queued to the AWT event thread with
     * EventQueue.invokeLater, and queued runnables run in order.
     */
    @Override
    public void onRequestPerformed(String requestTag) {
        if (requestTag.equals("getDictionaryData")) {
            context.getDictionaryCache().storeItems(context.response);
            // The link key suffix is C when context.isTypeB() is true and P otherwise; links[0]
            // and links[1] become the two conditions links.
            String[] links = UrlUtil.getFunctionUrlByCustomer(context,
                    "EDEREG_JOGI_LINK_" + (context.isTypeB() ? "C" : "P"), "", "",
                    "");
            conditionsLinkOne = links[0];
            conditionsLinkTwo = links[1];
            doRequest2("getCustomerAccountsForEDelivery");
        } else if (requestTag.equals("getCustomerAccountsForEDelivery")) {
            String fin;
            StringBuffer sb;
            formatAccounts(context.response);
            SimpleNode[] accounts = context.response.getNodeArray("accounts");
            // Without accounts the registration cannot go on, so a warning is shown and the base
            // view replaces the wizard.
            if (accounts == null || accounts.length == 0) {
                showDialog("warning", "noaccount", new String[] { "ok" });
                firstPage.locked = false;
                context.mainApplet.showBaseView();
                return;
            }
            if (accountsList != null) {
                accountsList.removeAllElements();
            }
            accountsList = new Vector(accounts.length);
            sb = new StringBuffer();
            for (int i = 0; accounts != null && i < accounts.length; i++) {
                SimpleNode n = accounts[i];
                sb.append(formatGiroNumber(n)).append('\n');
                accountsList.addElement(n);
            }
            // For a customer that is not type B, the text is edereg1_P_a, then one giro number per
            // line, then edereg1_P_b.
            fin = messagePrefix + "1_" + (context.isTypeB() ? "C" : "P") + "_";
            String finzone = context.readTextResource(fin + 'a') + sb.toString()
                    + context.readTextResource(fin + 'b');
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    legalStatementLabel.setText(finzone);
                    showPage(firstStep);
                }
            });

        } else if (requestTag.equals("eDeliveryRegistration")) {
            if (checkActionFailed()) {
                return;
            }
            // The new id is kept so that a later sendtobank dispatches this transaction instead of
            // creating another. Dispatch follows only when context.loaded is true.
            setSelectedTransactionId(context.response.getNode("transactions", 0)
                    .getString("transactionId"));
            if (context.loaded) {
                // store/sign/book right now
                updateConfirmationNode();
                buildDispatchRequest();
                Debug.trace("EDEREG.requestPerformed.eDeliveryRegistration: "
                        + context.requestNode);
                doRequest2("dispatchTransactions");
            }
        } else if (requestTag.equals("dispatchTransactions")) {
            // show result page
            final SimpleNode transactionItem = context.response.getNode(
                    "transactions", 0);
            final SimpleNode request = transactionItem
                    .getNode("transactionRequest");
            final SimpleNode response = transactionItem
                    .getNode("transactionResponse");
            setSelectedTransactionId(transactionItem.getString("transactionId"));
            // showResult is queued before any showPage, so the result page is filled before it
            // appears. A non-empty actionFailed goes through prepareExit(0), whose
            // autoProcessPendingTransactions reply then shows the result page.
            markTransactionFailed(transactionItem);
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showResult(transactionItem, request, response, false);
                }
            });
            if (!transactionItem.isEmpty("actionFailed")) {
                prepareExit(0);
            } else {
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        showPage(resultStep);
                    }
                });
            }
        } else if (requestTag.equals("downloadEDeliveryRegistration")) {
            openPrintUrl("CM-PDF=1");
        } else if (requestTag.equals("autoProcessPendingTransactions")) {
            // Clears the transaction state, then goes to the page that prepareExit stored in
            // nextAction.
            setSelectedTransactionId((String) null);
            setConfirmationNode((SimpleNode) null);
            clearTransactions();
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    if (nextAction == 1) {
                        context.mainApplet.showBaseView();
                    } else if (nextAction == 2) {
                        context.mainApplet.openPage("AccStatement");
                    } else {
                        showPage(resultStep);
                    }
                }
            });

        }
    }

    /**
     * Records the destination, sets the main applet's store flags and a delete entry keyed by this
     * function's name, then sends autoProcessPendingTransactions with the stored data. Navigation
     * happens in that reply's branch.
     */
    private void prepareExit(int action) {
        nextAction = action;
        MainApplet mainApplet = context.getMainApplet();
        mainApplet.loseChangeAnswer = true;
        mainApplet.storeTransactionAnswer = true;
        mainApplet.storeQuestions = new Hashtable();
        mainApplet.storeQuestions.put("delete", new String[] { functionName });
        doRequestWithStoredData("autoProcessPendingTransactions");
    }

    /**
     * Replaces the transactions entry of context.requestNode with one dispatch for the selected
     * transaction: sign and book as captured at sendtobank, store true, delete and unsign false.
     * Callers here ignore the returned node.
     */
    private SimpleNode buildDispatchRequest() {
        SimpleNode request = new SimpleNode();
        request.setBoolean("sign", signRequested);
        request.setBoolean("book", bookRequested);
        request.setBoolean("delete", false);
        request.setBoolean("store", true);
        request.setBoolean("unsign", false);
        request.set("transactionId", getSelectedTransactionId());
        context.requestNode.set("transactions", request);
        return request;
    }

    /**
     * Picks the text and visible parts from success and mode. Success in normal mode takes the
     * first status that is set, in the order booked, signed, stored, else rejected, and shows
     * conditions info only when booked; for example, signed but not booked gives
     * lb.resulttext_signed with download hidden. Success in view mode always shows the booked text
     * with conditions info. Failure in view mode shows the accounts, the rejected text and the
     * error label; failure in normal mode shows only an error text.
     */
    private void showResult(SimpleNode transactionItem, SimpleNode request,
            SimpleNode response, boolean doNotShowIlansInfo) {
        boolean isSuccess = transactionItem.isEmpty("actionFailed");
        failureImage.setVisible(!isSuccess);
        successImage.setVisible(isSuccess);

        boolean showAccounts = false;
        boolean showIlansError = false;
        boolean showConditionsInfo = false;
        resultPage.locked = false;

        String resultTextKey = "";

        if (isSuccess && !doNotShowIlansInfo) {
            showAccounts = true;
            String statusKey = "";
            if (transactionItem.getBoolean("booked")) {
                statusKey = "resulttext_booked";
                showConditionsInfo = true;
            } else if (transactionItem.getBoolean("signed")) {
                statusKey = "resulttext_signed";
                showConditionsInfo = false;
            } else if (transactionItem.getBoolean("stored")) {
                statusKey = "resulttext_stored";
                showConditionsInfo = false;
            } else {
                statusKey = "resulttext_rejected";
                showConditionsInfo = false;
            }
            resultTextKey = getResourceText("lb." + statusKey);
        }

        if (isSuccess && doNotShowIlansInfo) {
            resultTextKey = getResourceText("lb." + "resulttext_booked");
            showAccounts = true;
            showConditionsInfo = true;
        }

        if (!isSuccess) {
            if (doNotShowIlansInfo) {
                showAccounts = true;
                String info = joinErrorCodes(transactionItem);
                errorLabel.setText(getResourceText("lb.ilanserror") + info);
                showIlansError = true;
                resultTextKey = getResourceText("lb." + "resulttext_rejected");
            } else {
                String info = null;
                SimpleNode selectedItem = findTransactionItem(
                        getSelectedTransactionId());
                if (selectedItem != null) {
                    info = selectedItem.getString("errorMessage");
                }
                if (info == null) {
                    info = transactionItem.getString("errorCodes");
                }
                // This holds display text, not a key: the selected item's errorMessage, or else
                // this item's errorCodes.
                resultTextKey = info;
                resultPage.locked = false;
            }
        }

        resultTextLabel.setText(resultTextKey);
        if (showAccounts) {
            resultCustomerNameLabel.setText(request
                    .getString("customerName"));
            UIUtils.setLabelVisible(resultCustomerNameLabel, resultPage, true);
            resultUserNameLabel.setText(request.getString("userName"));
            UIUtils.setLabelVisible(resultUserNameLabel, resultPage, true);

            SimpleNode[] accounts = request.getNodeArray("accounts");
            Vector listData = new Vector(accounts != null ? accounts.length : 0);
            for (int i = 0; accounts != null && i < accounts.length; i++) {
                listData.addElement(accounts[i]);
            }
            fillAccountsTable(resultAccountsTable, listData);
            resultPage.getComponentByName("table.name.accounts")
                    .setVisible(true);
            resultAccountsTable.setVisible(true);

            // The batch id and sent timestamp come from the response, so they appear only for a
            // successful item that has one.
            if (isSuccess && response != null) {
                resultIdLabel.setText(response.getString("batchId"));
                UIUtils.setLabelVisible(resultIdLabel, resultPage, true);
                resultDateLabel.setText(getBackendTimestamp(response, "sentTimestamp"));
                UIUtils.setLabelVisible(resultDateLabel, resultPage, true);
            } else {
                UIUtils.setLabelVisible(resultIdLabel, resultPage, false);
                UIUtils.setLabelVisible(resultDateLabel, resultPage, false);
            }
        } else {
            UIUtils.setLabelVisible(resultIdLabel, resultPage, false);
            UIUtils.setLabelVisible(resultUserNameLabel, resultPage, false);
            UIUtils.setLabelVisible(resultDateLabel, resultPage, false);
            UIUtils.setLabelVisible(resultCustomerNameLabel, resultPage, false);
            resultInfoLabel.setVisible(false);
            resultPage.getComponentByName("table.name.accounts")
                    .setVisible(false);
            resultAccountsTable.setVisible(false);
        }

        errorLabel.setVisible(showIlansError);
        downloadButton.setVisible(showConditionsInfo);
        resultInfoLabel.setVisible(showConditionsInfo);

        // View mode offers delete, which reaches the listener given to the public showResult; both
        // modes show OK and hide cancel.
        if (!doNotShowIlansInfo) {
            deleteButton.setVisible(false);
            cancelResultButton.setVisible(false);
            okResultButton.setVisible(true);
        } else {
            deleteButton.setVisible(true);
            cancelResultButton.setVisible(false);
            okResultButton.setVisible(true);
        }

    }

    @Override
    public void onMessageBoxResult(String requestTag, String errors) {
    }

    @Override
    public void onPageAction(BasePage page, String action) {
    }

    /**
     * Routes each action by page identity. On the first page, back opens AccStatement directly
     * when no transaction exists yet; otherwise prepareExit(2) processes the pending transaction
     * before opening it.
     */
    @Override
    public void onButtonPressed(BasePage page, String action) {
        if (page == firstPage) {
            if (action.equals("send")) {
                if (secondPageRequired) {
                    // For a type-B customer this loads edereg2_C.
                    String secondPageString = messagePrefix + "2_" + (context.isTypeB() ? "C" : "P");
                    legalStatementSecondLabel.setText(context
                            .readTextResource(secondPageString));
                    showPage(secondStep);
                } else {
                    customerNameLabel.setText(context.customerId);
                    fillAccountsTable(accountsTable, accountsList);
                    signCheckboxThird.setState(true);
                    bookCheckboxThird.setState(true);
                    showPage(thirdStep);
                }
            } else if (action.equals("cancel")) {
                cancelRegistration();
            } else if (action.equals("back")) {
                if (getSelectedTransactionId() == null) {
                    context.mainApplet.openPage("AccStatement");
                } else {
                    prepareExit(2);
                }
            }
        } else if (page == secondPage) {
            if (action.equals("conditions")) {
                UIUtils.logUrlClick(this, conditionsLinkOne, conditionsLinkTwo);
            } else if (action.equals("send")) {
                customerNameLabel.setText(context.customerId);
                fillAccountsTable(accountsTable, accountsList);
                signCheckboxThird.setState(true);
                bookCheckboxThird.setState(true);
                showPage(thirdStep);
            } else if (action.equals("cancel")) {
                cancelRegistration();
            } else if (action.equals("back")) {
                showPage(firstStep);
            }
        } else if (page == thirdPage) {
            if (action.equals("conditions")) {
                UIUtils.logUrlClick(this, conditionsLinkOne, conditionsLinkTwo);
            } else if (action.equals("sendtobank")) {
                // With no selected id, a new transaction with an empty transactionRequest is sent
                // and also becomes the confirmation node. With an id already set, the existing
                // transaction is dispatched instead of creating another.
                signRequested = signCheckboxThird.isState();
                bookRequested = bookCheckboxThird.isState();
                if (getSelectedTransactionId() == null) {
                    SimpleNode request = new SimpleNode();
                    SimpleNode transactionItem = new SimpleNode();
                    transactionItem.set("transactionRequest", request);
                    context.requestNode.set("transactions", transactionItem);
                    setConfirmationNode(transactionItem);
                    Debug.trace("EDEREG.sendtobank request: " + context.requestNode);
                    doRequest2("eDeliveryRegistration");
                } else {
                    buildDispatchRequest();
                    Debug.trace("EDEREG.sendtobank again: " + context.requestNode);
                    doRequest2("dispatchTransactions");
                }
            } else if (action.equals("cancel")) {
                cancelRegistration();
            } else if (action.equals("back")) {
                if (secondPageRequired) {
                    showPage(secondStep);
                } else {
                    showPage(firstStep);
                }
            } else if (action.equals("ok")) {
                // OK is visible only in handleResponse's read-only mode, so it unlocks the page
                // and leaves the wizard.
                thirdPage.locked = false;
                context.mainApplet.showBaseView();
            }
        } else if (page == resultPage) {
            if (action.equals("ok")) {
                thirdPage.locked = false;
                context.mainApplet.showBaseView();
            } else if (action.equals("downloaddeclaration")) {
                doRequest2("downloadEDeliveryRegistration");
            }
        }
    }

    /**
     * Column one joins branch, customerId and suffix with hyphens, so 12, 345 and 6 give 12-345-6;
     * column two is the formatted giro number.
     */
    private void fillAccountsTable(ITable table, Vector listData) {
        table.clearAllRows();
        for (int i = 0; i < listData.size(); i++) {
            SimpleNode n = (SimpleNode) listData.elementAt(i);
            Object[] row = new Object[2];
            row[0] = n.getString("branch") + '-' + n.getString("customerId")
                    + '-' + n.getString("suffix");
            row[1] = formatGiroNumber(n);
            table.addRow(row);
        }
    }

    /**
     * Unchecking the amendment box disables send again, so the second page can advance only while
     * the box is checked.
     */
    @Override
    public void onCheckboxChanged(BasePage page, String fieldName) {
        if (page == secondPage) {
            if (fieldName.equals("acceptamendment")) {
                sendButtonSecond.setEnabled(amendmentCheckbox.isState());
            }
        }
    }

    /**
     * When a transaction exists, prepareExit(1) processes it before the base view opens; otherwise
     * the base view opens at once.
     */
    private void cancelRegistration() {
        if (getSelectedTransactionId() != null) {
            prepareExit(1);
        } else {
            context.mainApplet.showBaseView();
        }
    }
}
