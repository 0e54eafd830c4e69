/*
 * Runs a five-page contract wizard: an informative text and a legal statement, each gated by an
 * acceptance checkbox, then a user list with per-user device checkboxes, a read-only summary and a
 * result page. Buttons send named requests through doRequest2, and onRequestPerformed branches on
 * the same key to fill controls from context.response and call showPage, whose indices follow the
 * order of the addPage calls (0 info, 1 legal, 2 users, 3 summary, 4 answer). resetFonts starts a
 * fresh run and showResult starts a result-only run, both by requesting dictionary keys.
 * usersTable and deviceTypes share row indices, and the summary and the transaction request are
 * both derived from the row checkboxes. handleResponse switches to contract mode, where the
 * acceptance boxes stay ticked and the users page goes straight to the summary.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.TooltipManager;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public class NCibContract
    extends BaseTransactionFunction
{
    /**
     * Wizard pages kept so that onButtonPressed and onCheckboxChanged can tell which page raised
     * an event by comparing references.
     */
    private BasePage legalStatementPage;
    private BasePage selectUsersPage;
    private BasePage summaryPage;
    private BasePage informativePage;
    private BasePage answerPage;
    /**
     * After init this holds the label added by buildLegalPage, because that assignment runs after
     * the one in buildInfoPage.
     */
    ILabel placeholderLabel;
    ITextAreaHTML legalStmtArea;
    ITextAreaHTML infoLegalStmtArea;

    ICheckbox acceptLegalStmtBox;
    ICheckbox acceptInformativeBox;

    private IBitmapButton legalNextButton;
    private IBitmapButton okButton;
    private IBitmapButton informativeNextButton;
    private IBitmapButton usersNextButton;
    private IBitmapButton usersCancelButton;

    private IBitmapButton selectAllButton;
    private IBitmapButton unselectAllButton;

    /**
     * Sign and book choices on the legal page, filled from the default flags response or from the
     * transaction in handleResponse; users-page "next" copies them into the summary boxes.
     */
    private ICheckbox signBox;
    private ICheckbox bookBox;

    private ImgPanel errorIcon;
    private ImgPanel successIcon;
    private ILabel subtitleLabel;
    ITable usersTable;
    ITable summaryTable;
    /**
     * Disabled copies of signBox and bookBox; their states go into the dispatch request and pick
     * the success subtitle in showContractResult.
     */
    private ICheckbox summarySignBox;
    private ICheckbox summaryBookBox;

    private IBitmapButton sendToBankButton;
    private IBitmapButton summaryBackButton;
    private IBitmapButton summaryCancelButton;
    private ILabel customerLabel;
    private ILabel incomeDateLabel;
    private IDateFormat dateFormat29;
    private IDateFormat timestampFormat;

    private DictionaryKey relatedDocsKey;
    private DictionaryKey relatedCondKey;

    private String relatedDocsUrl;
    private String relatedCondUrl;

    private boolean requestPending = false;
    /**
     * Vertical cursor shared by the page builders; buildAnswerPage does not reset it and continues
     * from the 70 that buildSummaryPage leaves.
     */
    private int yOffset = 40;
    private boolean showLegalPage = true;
    /**
     * Set only by handleResponse; when true, users-page "next" shows the summary without creating
     * a new transaction.
     */
    private boolean contractMode = false;
    /**
     * When true, the user list is read from the first transaction's transactionRequest node
     * instead of the top-level users array.
     */
    private boolean fromTransaction = false;
    /**
     * Status of the current transaction, used to choose the result text and whether printing is
     * offered; showContractResult overwrites it with the lower-cased response code.
     */
    private String transactionStatus;

    private IDateFormat displayDateFormat;

    private IDateFormat answerDateFormat;
    public Help tooltipHelp;

    private ILabel warningLabel;
    private ILabel userLabel;
    private ILabel infoAnswerLabel;
    private IBitmapButton printButton;
    /**
     * Document reference from a KT dispatch response or from a contract result, sent as
     * originalFileName when "print" is pressed.
     */
    private String documentUrl = null;

    private ITextAreaHTML usersLegalArea;
    private boolean readyFlag = false;
    private ILabel warningLabel2;
    /**
     * Result node saved by showResult and read by showContractResult once the dictionary answer
     * arrives with state 2.
     */
    private SimpleNode contractNode = null;
    /**
     * Device type per usersTable row, in row order; a null entry means the user has no device yet
     * and gets choice checkboxes.
     */
    String[] deviceTypes = null;

    @Override
    public void init()
    {
        // Runs before the builders, which read resources and context.
        super.init();
        // Every ICheckbox built by buildTableRow receives this array, so it has to be loaded
        // before any table row is created.
        loadCheckboxImages();
        centerRatio = 0.5;

        // Order matters: showPage indices follow the addPage order, and the answer page's layout
        // continues from the yOffset left by the summary page.
        buildInfoPage();
        buildLegalPage();
        buildUsersPage();
        buildSummaryPage();
        buildAnswerPage();
        displayDateFormat = (IDateFormat) resources.getObject("format.date");
    }

    protected void loadCheckboxImages()
    {
        // Sixteen images in fixed order: for sizes 12, 14 and 16 there are four each (checked,
        // empty, checked disabled, empty disabled), followed by four radio images; ICheckbox
        // receives the whole array, so reordering changes what it draws.
        checkboxImages = new Image[16];
        checkboxImages[0] = context.pictureManager.getImage("checkbox/checkbox12_checked.gif");
        checkboxImages[1] = context.pictureManager.getImage("checkbox/checkbox12_empty.gif");
        checkboxImages[2] = context.pictureManager.getImage("checkbox/checkbox12_checked_disabled.gif");
        checkboxImages[3] = context.pictureManager.getImage("checkbox/checkbox12_empty_disabled.gif");
        checkboxImages[4] = context.pictureManager.getImage("checkbox/checkbox14_checked.gif");
        checkboxImages[5] = context.pictureManager.getImage("checkbox/checkbox14_empty.gif");
        checkboxImages[6] = context.pictureManager.getImage("checkbox/checkbox14_checked_disabled.gif");
        checkboxImages[7] = context.pictureManager.getImage("checkbox/checkbox14_empty_disabled.gif");
        checkboxImages[8] = context.pictureManager.getImage("checkbox/checkbox16_checked.gif");
        checkboxImages[9] = context.pictureManager.getImage("checkbox/checkbox16_empty.gif");
        checkboxImages[10] = context.pictureManager.getImage("checkbox/checkbox16_checked_disabled.gif");
        checkboxImages[11] = context.pictureManager.getImage("checkbox/checkbox16_empty_disabled.gif");
        checkboxImages[12] = context.pictureManager.getImage("checkbox/radio01.gif");
        checkboxImages[13] = context.pictureManager.getImage("checkbox/radio02.gif");
        checkboxImages[14] = context.pictureManager.getImage("checkbox/radio01_dis.gif");
        checkboxImages[15] = context.pictureManager.getImage("checkbox/radio02_dis.gif");
    }

    private void buildInfoPage()
    {
        int width, height;

        // The same two formats are loaded again in buildLegalPage, and getTransactionTimestamp
        // reloads dateFormat29 if it is null.
        dateFormat29 = (IDateFormat) resources.getObject("format.date");
        timestampFormat = (IDateFormat) resources.getObject("format.timestamp2");

        addPage(informativePage = new BasePage(), "Info");
        informativePage.setHelpTopic("NCibContract#bpInfo");

        // Size is read after addPage; the text area keeps a 30 px side margin and leaves 120 px of
        // height, so a 700x400 page gives a 640x280 area at (30, 60).
        width = informativePage.getSize().width;
        height = informativePage.getSize().height;

        infoLegalStmtArea = informativePage.addTextArea("legalStmtLabel", 65, 10, 10, null);
        infoLegalStmtArea.setFont(context.mainApplet.font("main"));
        infoLegalStmtArea.setBounds(30, 60, width - 60, height - 120);
        infoLegalStmtArea.setBackground(Color.white);
        infoLegalStmtArea.setNormalBackground(MainApplet.LIGHT_BG);
        infoLegalStmtArea.setMargins(10, 10);
        infoLegalStmtArea.addActionListener(this);
        informativePage.add(infoLegalStmtArea, 0);

        // Placed 50 px above the bottom edge; toggling it enables or disables
        // informativeNextButton in onCheckboxChanged.
        acceptInformativeBox = informativePage.addCheckbox("acceptInformative", (ICheckboxGroup) null, 30, height - 50, 500, 13, null, null);
        acceptInformativeBox.setLabelClickable(false);
        acceptInformativeBox.setState(false);

        placeholderLabel = informativePage.addLabelPair("placeholder", 0, 200, 400, height - 50, 400, 20);

        // Stays disabled until the acceptance box is ticked (resetFonts disables it).
        informativeNextButton = informativePage.addButton("infonext", 100, 9999, 180, 20, this);
        informativeNextButton.setBordered(true);
        informativePage.addButton("cancel",  300, 9999, 80, 20, this);

        // Marked ready at once, like the legal and summary pages; only the users page starts
        // unready.
        informativePage.ready = true;
    }

    private void buildLegalPage()
    {
        int width, height;

        dateFormat29 = (IDateFormat) resources.getObject("format.date");
        timestampFormat = (IDateFormat) resources.getObject("format.timestamp2");

        addPage(legalStatementPage = new BasePage(), "Info");
        legalStatementPage.setHelpTopic("NCibContract#bpInfo");

        width = legalStatementPage.getSize().width;
        height = legalStatementPage.getSize().height;

        legalStmtArea = legalStatementPage.addTextArea("legalStmtLabel", 65, 10, 10, null);
        legalStmtArea.setFont(context.mainApplet.font("main"));
        legalStmtArea.setBounds(30, 60, width - 60, height - 120);
        legalStmtArea.setBackground(Color.white);
        legalStmtArea.setNormalBackground(MainApplet.LIGHT_BG);
        legalStmtArea.setMargins(10, 10);
        legalStmtArea.addActionListener(this);
        legalStatementPage.add(legalStmtArea, 0);

        // Both sit 30 px above the bottom, below the acceptance box, at x 100 and 200.
        signBox = legalStatementPage.addCheckbox("sign", (ICheckboxGroup) null, 100, height - 30, 80, 13, null, null);
        bookBox = legalStatementPage.addCheckbox("book", (ICheckboxGroup) null, 200, height - 30, 80, 13, null, null);

        acceptLegalStmtBox = legalStatementPage.addCheckbox("acceptlegalstmt", (ICheckboxGroup) null, 30, height - 50, 500, 13, null, null);
        acceptLegalStmtBox.setLabelClickable(false);
        acceptLegalStmtBox.setState(false);

        placeholderLabel = legalStatementPage.addLabelPair("placeholder", 0, 200, 400, height - 50, 400, 20);

        // These open relatedDocsUrl and relatedCondUrl, which are only resolved after the
        // dictionary answer, so clicks made before then pass null.
        legalStatementPage.addButtonWithStyle("documents", -150, 9996, 400, 20, this, 10);
        legalStatementPage.addButtonWithStyle("conditions", -150, 10002, 200, 20, this, 10);

        // Slot 1 of three goes to next, slot 2 to back and slot 0 to cancel; summary and answer
        // pages use the same helper with four and six slots.
        legalNextButton = legalStatementPage.addButton("next", createSlotPositions(3)[1], 9999, 80, 20, this);
        legalStatementPage.addButton("back",  createSlotPositions(3)[2], 9999, 110, 20, this);
        legalStatementPage.addButton("cancel",  createSlotPositions(3)[0], 9999, 110, 20, this);

        legalStatementPage.ready = true;

        // Both keys are requested by resetFonts and showResult, so they must exist before either
        // runs; the answer resolves to relatedDocsUrl and relatedCondUrl.
        relatedDocsKey = new DictionaryKey("getFunctionUrls", new String[]{"NCIB_RELATED_DOCS"});
        relatedCondKey = new DictionaryKey("getFunctionUrls", new String[]{"NCIB_RELATED_COND"});
    }

    private void buildUsersPage()
    {
        int width = 630;

        selectUsersPage = new BasePage();
        // Same default length as the summary page; the other pages keep the BasePage default.
        selectUsersPage.defaultLength = 0.5;
        addPage(selectUsersPage, "TokenOrgBp");
        selectUsersPage.setHelpTopic("TokenRequest#bpInput2");

        // Restarting at 0 gives this layout: text area at y 20, label at 50, table at 80, select
        // and unselect buttons at 110.
        yOffset = 0;

        usersLegalArea = selectUsersPage.addTextArea("legalStmtLabel", 65, 10, 10, null);
        usersLegalArea.setFont(context.mainApplet.font("main"));
        usersLegalArea.setBounds(30, yOffset+=20, 700, 200);
        usersLegalArea.setBackground(Color.white);
        usersLegalArea.setNormalBackground(MainApplet.LIGHT_BG);
        usersLegalArea.setMargins(10, 10);
        usersLegalArea.addActionListener(this);
        selectUsersPage.add(usersLegalArea, 0);
        usersLegalArea.setText("shfakjfhdjkfhdkjf");
        selectUsersPage.addAlignedLabel("placeholder", 1, 0, yOffset+=30, 650, 20);

        // Created without rows; getListOfUsersForNCib fills it through fillUserRows and
        // updateTableRows.
        usersTable = createUsersTable(selectUsersPage, yOffset+=30);
        usersTable.setEnabled(true);

        selectAllButton = selectUsersPage.addButton("selectAll", 100, yOffset+=30, 200, 20, this);
        selectAllButton.setEnabled(true);
        // Label is read and written back unchanged, as for unselectAllButton below.
        selectAllButton.setLabel(selectAllButton.getLabel());

        unselectAllButton = selectUsersPage.addButton("unselectAll", 300, yOffset, 200, 20, this);
        unselectAllButton.setEnabled(true);
        unselectAllButton.setLabel(unselectAllButton.getLabel());

        selectUsersPage.addButtonWithStyle("documents", createSlotPositions(4)[3], 9999, 400, 20, this, 10);
        selectUsersPage.addButtonWithStyle("conditions", createSlotPositions(4)[2], 9999, 100, 20, this, 10);


        selectUsersPage.addButton("back",  createSlotPositions(4)[2], 9999, 110, 20, this);

        usersNextButton = selectUsersPage.addButton("next", createSlotPositions(4)[1], 9999, 110, 20, this);
        usersCancelButton = selectUsersPage.addButton("cancel", createSlotPositions(4)[0], 9999, 110, 20, this);
        // Starts unready; an empty user list also sets it back to false.
        selectUsersPage.ready = false;
    }

    private void buildSummaryPage()
    {
        summaryPage = new BasePage();
        summaryPage.defaultLength = 0.5;
        addPage(summaryPage, "Summary");
        summaryPage.setHelpTopic("TokenRequest#bpSummary");

        // Starting at 10 places the note at y 40 and the table at y 70.
        yOffset = 10;
        summaryPage.addAlignedLabel("note3", 1, 0, yOffset+=30, 630, 60);

        summaryTable = createUsersTable(summaryPage, yOffset+=30);
        // Read-only mirror of usersTable, rebuilt by refreshSummaryTable each time the summary is
        // shown.
        summaryTable.setEnabled(false);

        // Sign and book boxes go in before the buttons; both are disabled.
        addSignBookBoxes(summaryPage);
        addSummaryButtons(summaryPage);

        summaryPage.ready = true;
    }

    private void buildAnswerPage()
    {
        addPage(answerPage = new BasePage(), "Answer");
        answerPage.setHelpTopic("NCibContract#bpAnswer");

        // Cross and tick share the same bounds, and each result path makes exactly one visible,
        // driven by the same failed flag.
        errorIcon = answerPage.addCross(470, 40, 20, 20);
        errorIcon.setVisible(false);
        successIcon = answerPage.addPipe(470, 40, 20, 20);

        // yOffset continues from 70, so the rows land at 100, 130, 160, 190, 220 and 250; the
        // second warning moves down 70 to 320, clearing the first warning's 60 px height.
        subtitleLabel = answerPage.addAlignedLabel("subtitle", 1, 0, yOffset+=30, 490, 20);

        customerLabel = answerPage.addLabelPair("customer", 0, 0, 300, yOffset+=30, 630, 60);
        userLabel = answerPage.addLabelPair("user", 0, 0, 300, yOffset+=30, 630, 60);
        incomeDateLabel = answerPage.addLabelPair("incomeDate", 0, 0, 300, yOffset+=30, 630, 60);

        infoAnswerLabel = answerPage.addAlignedLabel("infoAns", 1, 0, yOffset+=30, 630, 100);

        warningLabel = answerPage.addAlignedLabel("warningAns", 1, 0, yOffset+=30, 630, 60);
        warningLabel2 = answerPage.addAlignedLabel("warningAns2", 1, 0, yOffset+=70, 630, 80);

        // Answer-page buttons are not matched by page in onButtonPressed; any key that reaches the
        // final branches is treated as "ok" or "print".
        okButton = answerPage.addButton("ok", createSlotPositions(6)[0], 9999, 110, 20, this);

        printButton = answerPage.addButton("print", createSlotPositions(6)[1], 9999, 80, 20, this);
    }

    /**
     * Resets the fields to their default values
     */
    @Override
    public void resetFonts()
    {
        super.resetFonts();

        unusedCounter = 2;

        // Both texts are reread so that the legal statement carries the current customer id.
        legalStmtArea.setText(getLegalStatementText());
        infoLegalStmtArea.setText(getInformativeText());

        // Every run requires re-acceptance: next buttons are disabled and the acceptance boxes are
        // cleared, and only onCheckboxChanged re-enables the buttons.
        legalNextButton.setEnabled(false);
        informativeNextButton.setEnabled(false);
        acceptInformativeBox.setState(false);
        acceptLegalStmtBox.setState(false);

        if (documentUrl != null) printButton.setVisible(true);

        // Clears the previous transaction id and confirmation node, so sendtobank cannot reuse an
        // old id.
        setSelectedTransactionId(null);
        setConfirmationNode(null);

        warningLabel.setVisible(true);
        warningLabel2.setVisible(true);
        // Print becomes visible again only after a dispatch response with status KT and a document
        // URL.
        printButton.setVisible(false);
        // The answer comes back as "getDictionaryData" in onRequestPerformed, which drives the
        // next step.
        context.getDictionaryCache().requestKeys(this, new DictionaryKey[]{relatedCondKey, relatedDocsKey});
    }

    /**
     * Handles the response
     */
    @Override
    public void onRequestPerformed(String key)
    {
        // Dictionary answer: stores items, resolves related URLs, then either shows a stored
        // result (state 2) or asks for default sign/book flags.
        if (key.equals("getDictionaryData")) {
            context.getDictionaryCache().storeItems(context.response);
            // Only the first URL returned for each function is kept.
            relatedDocsUrl = UrlUtil.getFunctionUrlByCustomer(context, "NCIB_RELATED_DOCS", "", "", "")[0];
            relatedCondUrl = UrlUtil.getFunctionUrlByCustomer(context, "NCIB_RELATED_COND", "", "", "")[0];

            usersLegalArea.setText(getHitelesitText());

            // State 2 is the result-only path started by showResult; the default flags request is
            // skipped.
            if (state == 2) {
                showContractResult();
                return;
            }
            // Customer id is wrapped in an ncibRequest node for the default flags call.
            SimpleNode request = new SimpleNode();
            request.set("customerId", context.customerId);
            context.requestNode.set("ncibRequest", request);
            doRequest2("getDefaultSignFlags");
        } else if (key.equals("getDefaultSignFlags")) {
            // A flag of "I" ticks the box and any other value clears it.
            signBox.setState(context.response.getString("sign").equals("I"));
            bookBox.setState(context.response.getString("book").equals("I"));
            // Opens the informative page, the first step of the wizard.
            showPage(0);
        } else if (key.equals("getListOfUsersForNCib")) {

            Object transactionNode = null;
            SimpleNode[] users = null;
            // Users come from the first transaction's request when fromTransaction is set,
            // otherwise from the top-level users array.
            if (fromTransaction) {
                users = context.response.getNode("transactions", 0).getNode("transactionRequest").getNodePathArray("users");
            } else {
                users = context.response.getNodePathArray("users");
            }

            // Rows are cleared first so that pressing next again does not append a second copy of
            // the list.
            usersTable.clearAllRows();
            // With no users the wizard stays on the legal page and shows an "ok" dialog.
            if (users == null) {
                selectUsersPage.ready = false;
                showConfirmDialogWithText("infoUserListEmpty", "infoUserListEmpty", "infoUserListEmpty", new String[]{"ok"});
                return;
            }
            // fillUserRows adds raw rows and returns device types; updateTableRows then rebuilds
            // each row with marks for registered users and, for the rest, enabled checkboxes with
            // only "none of them" ticked.
            deviceTypes = fillUserRows(usersTable, users);
            updateTableRows(usersTable, deviceTypes, false, true, false, true, true, true);
            showPage(2);
        } else if (key.equalsIgnoreCase("nCibContractTransaction")) {
            context.mainApplet.tabPanel.alert("SignCatalog");
            SimpleNode transaction = context.response.getNode("transactions", 0);
            // This id is what sendtobank later sends with the dispatch request.
            setSelectedTransactionId(transaction.getString("transactionId"));
            transactionStatus = transaction.getString("status");
            unusedCounter = 7;

            // On failure the summary's back button is hidden and the wizard stays where it is.
            if (checkActionFailed()) {
                summaryBackButton.setVisible(false);
                return;
            }

            refreshSummaryTable();
            showPage(3);
        } else if (key.equals("dispatchTransactions")) {
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            // Starts as failure and only a SUCCESS response code with a known status clears it;
            // for example status RT gives ROGZIT, not failed, and the income date stays hidden
            // because of the check further down.
            boolean failed = true;
            String resultKey = "FAILURE";
            if (null != transaction.getNode("transactionResponse") &&
                    transaction.getNode("transactionResponse").getString("responseCode").equalsIgnoreCase("SUCCESS")) {
                failed = false;
                transactionStatus = transaction.getString("status");
                if (transactionStatus.equalsIgnoreCase("KE") || transactionStatus.equalsIgnoreCase("RA")) {
                    resultKey = "TOBBES";
                } else if (transactionStatus.equalsIgnoreCase("KH") || transactionStatus.equalsIgnoreCase("RE")) {
                    resultKey = "KONYAVELHET";
                } else if (transactionStatus.equalsIgnoreCase("RT")) {
                    resultKey = "ROGZIT";
                } else if (transactionStatus.equalsIgnoreCase("KT")) {
                    resultKey = "KONYVELT";
                } else {
                    failed = true;
                }
            }

            customerLabel.setText(context.customerId);
            userLabel.setText(context.userName);
            String dateText = displayDateFormat.formatDate(new Date());
            incomeDateLabel.setText(dateText);
            successIcon.setVisible(!failed);
            errorIcon.setVisible(failed);
            // Subtitle text is the resource whose key is resultKey.
            subtitleLabel.setText(getResourceText(functionName, resultKey));

            // Only status KT carries a document reference; print is shown only if the response
            // actually holds one.
            if ("KT".equalsIgnoreCase(transactionStatus)) {
                documentUrl = context.response.getNodePathArray("transactions")[0].getNodePath("transactionResponse").getString("document_url");
                if (documentUrl != null) printButton.setVisible(true);

            } else {
                printButton.setVisible(false);
            }

            if (failed) {
                userLabel.setVisible(true);
                customerLabel.setVisible(true);
                incomeDateLabel.setVisible(false);
            } else {
                userLabel.setVisible(true);
                customerLabel.setVisible(true);
                incomeDateLabel.setVisible(true);
            }

            // A failure and the ROGZIT result both leave the income date hidden.
            if (failed || resultKey.equalsIgnoreCase("ROGZIT")) {
                incomeDateLabel.setVisible(false);
            }

            showPage(4);
        } else if (key.equals("createContext")) {
            // Reply to the createContext request sent by handleResponse; the wizard restarts at
            // the informative page.
            showPage(0);
        } else if (key.equals("createPrintContext")) {
            // Print context ready: opens the print URL with the PDF parameter.
            openPrintUrl("CM-PDF=1");
        }
    }

    @Override
    public void onButtonPressed(BasePage bpage, String keyCode)
    {
        // Events are routed first by page reference, then by button key.
        if (bpage == informativePage) {
            if (keyCode.equals("infonext")) {
                showPage(1);
            } else if (keyCode.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        } else if (bpage == legalStatementPage) {
            if (keyCode.equals("documents")) {
                UIUtils.logUrlClick(this, relatedDocsUrl, "NCIB_RELATED_DOCS");
            } else if (keyCode.equals("conditions")) {
                UIUtils.logUrlClick(this, relatedCondUrl, "NCIB_RELATED_COND");
            } else if (keyCode.equals("back")) {
                showPage(0);
            } else if (keyCode.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (keyCode.equals("next")) {
                // Customer id is put on the request before the user list call; the reply arrives
                // as getListOfUsersForNCib.
                context.requestNode.set("customerId", context.getCustomerId());
                Debug.debug("request: " + context.requestNode);
                doRequest2("getListOfUsersForNCib");
            }
        } else if (bpage == selectUsersPage) {
            if (keyCode.equals("back")) {
                showLegalPage = false;
                showPage(1);
            } else if (keyCode.equals("documents")) {
                UIUtils.logUrlClick(this, relatedDocsUrl, "NCIB_RELATED_DOCS");
            } else if (keyCode.equals("conditions")) {
                UIUtils.logUrlClick(this, relatedCondUrl, "NCIB_RELATED_COND");
            } else if (keyCode.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (keyCode.equals("next")) {
                // Summary boxes are synced before either branch, so both the contract path and the
                // new-transaction path show the current sign/book choice.
                summarySignBox.setState(signBox.isState());
                summaryBookBox.setState(bookBox.isState());

                // In contract mode the transaction already exists (its id came from
                // handleResponse), so only the summary is rebuilt.
                if (contractMode) {
                    refreshSummaryTable();
                    showPage(3);
                } else {
                    // Otherwise a transactionRequest built from the table rows is sent; the reply
                    // nCibContractTransaction shows the summary.
                    SimpleNode request = new SimpleNode();
                    request.set("transactionRequest", buildTransactionRequest());

                    context.requestNode.set("transactions", request);
                    doRequest2("nCibContractTransaction");
                }
            } else if (keyCode.equals("selectAll")) {
                // Ticks the hardware token box on every unregistered row and clears "none of
                // them"; unselect restores "none of them" as the only tick.
                updateTableRows(usersTable, deviceTypes, true, true, false, true, false, true);
            } else if (keyCode.equals("unselectAll")) {
                updateTableRows(usersTable, deviceTypes, false, true, false, true, true, true);
            }
        } else if (bpage == summaryPage) {
            if (keyCode.equals("back")) {
                showPage(2);
            } else if ("sendtobank".equals(keyCode)) {
                // Dispatch request: current transaction id, store set to true, and sign/book taken
                // from the summary boxes, appended under "transactions".
                SimpleNode request = new SimpleNode();
                request.set("transactionId", getSelectedTransactionId());
                request.setBoolean("store", true);
                request.setBoolean("sign", summarySignBox.isState());
                request.setBoolean("book", summaryBookBox.isState());
                context.requestNode.add("transactions", request);
                doRequest2("dispatchTransactions");
            } else if ("cancel".equals(keyCode)) {
                // loseChangeAnswer is set before leaving, unlike the other cancel buttons.
                context.mainApplet.loseChangeAnswer = true;
                context.mainApplet.showBaseView();
            }
        }  else if (keyCode.equals("ok")) {
            if ("KT".equalsIgnoreCase(transactionStatus)) {
                context.mainApplet.showBaseView();
            } else {
                context.mainApplet.showBaseView();
            }
        } else if (keyCode.equals("print")) {
            // Sends the stored document reference; the reply createPrintContext opens the print
            // URL.
            SimpleNode request = new SimpleNode();

            request.set("originalFileName", documentUrl);
            context.requestNode.set("documentData", request);
            doRequest2("createPrintContext");
        }

    }

    /**
     * Handle checkbox change events
     */
    @Override
    public void onCheckboxChanged(BasePage bpage, String keyCode)
    {
        // Each next button mirrors its page's acceptance box, so unticking disables it again.
        if (bpage.equals(informativePage)) {
            if (keyCode.equals("acceptInformative")) {
                informativeNextButton.setEnabled(acceptInformativeBox.isState());
            }
        } else if (bpage.equals(legalStatementPage)) {
            if (keyCode.equals("acceptlegalstmt")) {
                legalNextButton.setEnabled(acceptLegalStmtBox.isState());
            }
        }
    }

    @Override
    public void handleResponse(SimpleNode detailsRequest, String status)
    {

        // Entry for an existing transaction: the status argument is used as the transaction id and
        // must parse as an integer further down, or Integer.valueOf throws NumberFormatException.
        contractMode = true;
        transactionStatus = null;
        setExtraNode(detailsRequest);
        setSelectedTransactionId(status);

        // Acceptance is taken as given here: both boxes are ticked and locked, so their next
        // buttons are not disabled by a later checkbox event.
        acceptInformativeBox.setState(true);
        acceptInformativeBox.setEnabled(false);
        infoLegalStmtArea.setText(getInformativeText());

        legalStmtArea.setText(getLegalStatementText());
        acceptLegalStmtBox.setState(true);
        acceptLegalStmtBox.setEnabled(false);


        // Sign and book states come from the first transaction in the current response.
        SimpleNode transaction = context.response.getNode("transactions", 0);

        boolean signed = transaction.getBoolean("signed");
        boolean booked = transaction.getBoolean("booked");

        signBox.setState(signed);
        bookBox.setState(booked);

        context.requestNode.setInt("transactionId", Integer.valueOf(status).intValue());

        // The reply createContext opens page 0.
        doRequest2("createContext");
    }

    @Override
    public void handleErrorResponse(SimpleNode errorDetailsRequest, String errorId)
    {

    }

    public void showResult(SimpleNode node, ActionListener listener)
    {
        // The node is kept for later; the dictionary answer calls showContractResult when state is
        // 2.
        this.contractNode = node;
        context.getDictionaryCache().requestKeys(this, new DictionaryKey[]{relatedCondKey, relatedDocsKey});
    }

    private void showContractResult()
    {
        SimpleNode request = contractNode.getNode("request");
        SimpleNode response = contractNode.getNode("response");
        SimpleNode mail = contractNode.getNodePath("transactionMailDataItems.transactionMailDataItems[0]");
        SimpleNode mails = contractNode.getNode("transactionMailDataItems");

        customerLabel.setText(context.customerId);
        customerLabel.setVisible(true);
        userLabel.setText(context.userName);
        userLabel.setVisible(true);

        boolean failed = true;

        // Failed unless responseCode equals SUCCESS, ignoring case.
        failed = !response.getString("responseCode").equalsIgnoreCase("SUCCESS");

        successIcon.setVisible(!failed);
        errorIcon.setVisible(failed);

        // Fixed display pattern, independent of the resource formats used elsewhere.
        answerDateFormat = new IDateFormat("yyyy.MM.dd. HH:mm:ss");
        try {
            // If the timestamp cannot be parsed, the trace is printed and the label keeps its
            // earlier text.
            incomeDateLabel.setText(answerDateFormat.formatDate(contractNode.getDate("timeStamp")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On failure the lower-cased response code is appended to the subtitle text.
        transactionStatus =  response.getString("responseCode").toLowerCase();

        if (failed) {
            subtitleLabel.setText(getResourceText(functionName, "lb.subtitle") + transactionStatus);

        } else {
            // Book takes precedence over sign, and sign over store; with both boxes ticked the key
            // becomes "lb.subtitle.success.book", because failed is false in this branch.
            String key = "store";
            if (summarySignBox.isState()) { key = "sign"; }
            if (summaryBookBox.isState()) { key = "book"; }

            subtitleLabel.setText(getResourceText(functionName, "lb.subtitle." + (failed ? "failed" : "success") + "." + key));
        }

        documentUrl = response.getString("document_url");

        // Unlike the dispatch path, the income date is shown here whatever the outcome.
        incomeDateLabel.setVisible(true);

        showPage(4);
    }

    private String getHitelesitText()
    {
        return context.readTextResource("hitelesit");
    }

    private String getLegalStatementText()
    {
        // Both placeholders receive the customer id.
        return context.readTextResource("ncibcontract")
               .replace("{**1**}", context.getCustomerId())
               .replace("{**2**}", context.getCustomerId());
    }

    private String getInformativeText()
    {
        return context.readTextResource("ncib_informative");
    }

    private ITable createUsersTable(BasePage page, int top)
    {
        // Five columns: login id, name, then three mutually exclusive device choices (hardware
        // token, VICA, none).
        int[] columnWidths = { 400, 300, 100, 100, 100 };
        int[] columnAligns = { 2, 2, 1, 1, 1 };
        Format[] columnFormats = { null, null, null, null, null };
        Format[] columnFormattedWidths = { null, null, null, null, null };
        String[] columnNames = { "loginId", "name", "tokenHard", "tokenVICA", "noneOfThem" };
        // Only the first two columns are bound to data paths; the three choice columns are filled
        // later by buildTableRow.
        ITable table = page.addTable("users", columnNames, columnWidths, columnAligns,
                              columnFormats, columnFormattedWidths, 0, top, 600, 300, this,
                              null, new String[]{"users.userId", "users.userName", null, null, null},
                              ITable.class);

        // Header values; column 3's header is a Vector holding its text plus a Help icon that
        // shows a tooltip.
        Object[] rowValues = new Object[5];
        rowValues[0] = getResourceText(functionName, "table." + columnNames[0]);
        rowValues[1] = getResourceText(functionName, "table." + columnNames[1]);
        rowValues[2] = getResourceText(functionName, "table." + columnNames[2]);

        String title = "VICA_Token Tooltipdsdsadsadsadsadasd";
        Image image = context.pictureManager.getImage("i.gif");

        HTMLLabel tooltipLabel = new HTMLLabel(title, true);
        tooltipLabel.setFont(new Font("Arial", Font.PLAIN, 12));
        tooltipLabel.setBackground(new Color(254, 252, 229));
        tooltipLabel.setPaddingLeft(10);
        tooltipLabel.setPaddingRight(10);
        tooltipLabel.setPaddingTop(5);
        tooltipLabel.setPaddingBottom(5);
        tooltipLabel.setAlignment(0);
        tooltipLabel.setVisible(true);

        // Runs once for each table built, so after init tooltipHelp holds the summary table's Help
        // object.
        TooltipManager ttm = TooltipManager.getInstance();
        tooltipHelp = new Help(image, ttm, tooltipLabel);
        tooltipHelp.showTipFlag = true;
        ttm.setListener(new BasePage.TooltipHandler());

        Vector vector = new Vector();
        vector.addElement(getResourceText(functionName, "table."+columnNames[3]));
        vector.addElement(tooltipHelp);

        rowValues[3] = vector;
        rowValues[4] = getResourceText(functionName, "table."+columnNames[4]);

        boolean[] yesses = {true, true, true, true, true};
        table.setColumnsWithTitles(columnNames, rowValues, columnWidths, columnAligns, columnFormats, yesses, yesses);
        table.setHeaderVisible(true);
        table.setRowsEnabled(true);
        table.setSortEnabled(false);

        return table;
    }

    /**
     * Rebuilds every row with the given box states and keeps columns 0 and 1; filePrintStrings is
     * indexed by row, so it needs at least one entry per row, and a null array gives every row
     * checkboxes.
     */
    private void updateTableRows(ITable usersTable, String[] filePrintStrings, boolean tokenHard, boolean tokenHardEnabled, boolean vica, boolean vicaEnabled, boolean noneOfThem, boolean noneOfThemEnabled)
    {
        Object[] rowValues;
        for (int i = 0; i < usersTable.getRowCount(); i++) {
            rowValues = usersTable.getRowValues(i);
            if (filePrintStrings != null) {
                usersTable.setRow
                (buildTableRow(rowValues[0], rowValues[1], filePrintStrings[i], tokenHard, tokenHardEnabled, vica, vicaEnabled, noneOfThem, noneOfThemEnabled), i);
            } else {
                usersTable.setRow
                (buildTableRow(rowValues[0], rowValues[1], null, tokenHard, tokenHardEnabled, vica, vicaEnabled, noneOfThem, noneOfThemEnabled), i);
            }
        }
        usersTable.repaint();
    }

    private Object[] buildTableRow(Object username, Object realname, String deviceType, boolean tokenHard, boolean tokenHardEnabled, boolean vica, boolean vicaEnabled, boolean noneOfThem, boolean noneOfThemEnabled)
    {
        Object[] result = new Object[5];

        result[0] = username;
        result[1] = realname;
        // A registered user gets no checkboxes: the "already registered" text goes in column 4 and
        // an image marks column 2 (TOKEN) or column 3 (VICA), matched ignoring case; any other
        // type leaves both empty.
        if (deviceType != null) {
            result[2] = "";
            result[3] = "";
            result[4] = getResourceText(functionName, "lb.alreadyRegistered");

            Image npi = context.pictureManager.getImage("pipa.gif");
            ImgPanel isnp = new ImgPanel(npi);
            isnp.setOpaque(false);
            isnp.setBounds(0, 0, 20, 20);
            isnp.setName("pipa");

            if (deviceType.equalsIgnoreCase("VICA")) {
                result[3] = npi;
            } else if (deviceType.equalsIgnoreCase("TOKEN")) {
                result[2] = npi;
            }
        } else {
            // Fresh checkboxes are made on each call, so callers pass in any state they want to
            // keep.
            result[2] = new ICheckbox(checkboxImages);
            ((ICheckbox) result[2]).setState(tokenHard);
            ((ICheckbox) result[2]).setEnabled(tokenHardEnabled);

            result[3] = new ICheckbox(checkboxImages);
            ((ICheckbox) result[3]).setState(vica);
            ((ICheckbox) result[3]).setEnabled(vicaEnabled);

            result[4] = new ICheckbox(checkboxImages);
            ((ICheckbox) result[4]).setState(noneOfThem);
            ((ICheckbox) result[4]).setEnabled(noneOfThemEnabled);
        }

        return result;
    }

    @Override
    public void onTableChanged(BasePage bpage, ITable table, int row, int columnId, int clicks, int numberOfClicks)
    {
        // Only single clicks on the users table of the users page are handled.
        if (bpage == selectUsersPage && table.getTitle().equalsIgnoreCase("users") && numberOfClicks == 1) {
            Object[] rowValues = table.getRowValues(row);
            // Cells of registered users hold no checkbox and are ignored.
            if (!(rowValues[columnId] instanceof ICheckbox)) {
                return;
            }
            ICheckbox checkbox = ((ICheckbox) rowValues[columnId]);
            // Despite its name, wasChecked is true when this click ticks the box.
            boolean wasChecked = !checkbox.isState();
            checkbox.setState(!checkbox.isState());

            // Ticking makes the three boxes exclusive: a click on an unticked column 3 ticks it
            // and clears columns 2 and 4.
            if (wasChecked) {
                switch (columnId) {
                case 2:
                    ((ICheckbox) rowValues[3]).setState(false);
                    ((ICheckbox) rowValues[4]).setState(false);
                    break;
                case 3:
                    ((ICheckbox) rowValues[2]).setState(false);
                    ((ICheckbox) rowValues[4]).setState(false);
                    break;
                case 4:
                    ((ICheckbox) rowValues[2]).setState(false);
                    ((ICheckbox) rowValues[3]).setState(false);
                    break;
                }
            } else { // unticking a box selects "none of them"
                ((ICheckbox) rowValues[4]).setState(true);
            }
        }
    }

    private void refreshSummaryTable()
    {
        Object[] rowValues;
        // Rebuilt from usersTable on each entry, with every box disabled.
        summaryTable.clearAllRows();
        for (int i = 0; i < usersTable.getRowCount(); i++) {
            rowValues = usersTable.getRowValues(i);
            // Checkbox rows copy their current ticks; for them deviceTypes[i] is null, so
            // buildTableRow creates boxes, while registered rows are rebuilt with their marks.
            if (rowValues[2] instanceof ICheckbox) {
                summaryTable.addRow
                (buildTableRow(rowValues[0], rowValues[1], deviceTypes[i], ((ICheckbox) rowValues[2]).isState(), false, ((ICheckbox) rowValues[3]).isState(), false, ((ICheckbox) rowValues[4]).isState(), false));
            } else {
                summaryTable.addRow
                (buildTableRow(rowValues[0], rowValues[1], deviceTypes[i], false, false, false, false, false, false));
            }
        }
        summaryTable.repaint();
    }

    private void addSignBookBoxes(BasePage page)
    {
        summarySignBox = page.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, null, null);
        summaryBookBox = page.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, null, null);

        summarySignBox.setEnabled(false);
        summaryBookBox.setEnabled(false);
    }

    private void addSummaryButtons(BasePage page)
    {
        summaryBackButton = page.addButton("back", createSlotPositions(4)[2], 9999, 110, 20, this);
        summaryCancelButton = page.addButton("cancel", createSlotPositions(4)[1], 9999, 110, 20, this);
        sendToBankButton = page.addButton("sendtobank", createSlotPositions(4)[0], 9999, 110, 20, this);
    }

    private SimpleNode buildTransactionRequest()
    {
        SimpleNode result = new SimpleNode();

        // customerName is also filled with the customer id.
        result.set("customerId", context.customerId);
        result.set("customerName", context.customerId);

        Vector vector = new Vector();
        Object[] rowValues;
        for (int i = 0; i < usersTable.getRowCount(); i++) {
            rowValues = usersTable.getRowValues(i);

            SimpleNode user = new SimpleNode();
            user.set("userName", rowValues[1]);
            user.set("userId", rowValues[0]);
            // Unregistered rows give H if the token box is ticked, else V if the VICA box is
            // ticked, else N; registered rows give H or V from the image column, and a row with
            // neither image gets no deviceType.
            if (rowValues[2] instanceof ICheckbox) {
                if (((ICheckbox) rowValues[2]).isState())
                    user.set("deviceType", "H");
                else if (((ICheckbox) rowValues[3]).isState())
                    user.set("deviceType", "V");
                else
                    user.set("deviceType", "N");
            } else {
                if (rowValues[2] instanceof Image) {
                    user.set("deviceType", "H");
                } else if (rowValues[3] instanceof Image) {
                    user.set("deviceType", "V");
                }
            }

            vector.add(user);
        }

        result.set("users", vector);

        return result;
    }

    public String[] fillUserRows(ITable table, SimpleNode[] users)
    {
        // Columns 2 to 4 temporarily hold the user id until updateTableRows replaces them with
        // checkboxes or marks.
        String[] tableRow = new String[5];
        String deviceType;
        String[] resultArray = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            deviceType = users[i].getStringPath("deviceType");
            tableRow[0] = users[i].getStringPath("userId");
            tableRow[1] = users[i].getStringPath("userName");
            tableRow[2] = users[i].getStringPath("userId");
            tableRow[3] = users[i].getStringPath("userId");
            tableRow[4] = users[i].getStringPath("userId");
            // Device types are returned in row order to serve as the deviceTypes array; an empty
            // users array adds no rows.
            resultArray[i] = deviceType;
            table.addRow((Object[]) tableRow);
        }
        return resultArray;
    }

    @Override
    public String getTransactionTimestamp(SimpleNode user, String key)
    {
        // Formats are loaded lazily if still null.
        if (dateFormat29 == null) {
            dateFormat29 =  (IDateFormat) resources.getObject("format.date");
        }
        if (timeFormat == null) {
            timeFormat = (IDateFormat) resources.getObject("format.time");
        }

        try {
            Date detailsDate = user.getDate(key);
            // Formats as "date - time", for example date text, space, hyphen, space, then time
            // text.
            return dateFormat29.formatDate(detailsDate) + " - " + timeFormat.formatDate(detailsDate);
        } catch (Exception e) {
            // Any exception, including a missing or unparsable date, is printed and "-" is
            // returned.
            e.printStackTrace();
        }

        return "-";
    }
}
