package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ImgPanel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * GDPR declaration function.
 *
 * <p><strong>Pages:</strong>
 * <ul>
 *   <li>1. GDPR statement page with the consent choices and next/cancel buttons
 *   <li>2. Summary page; here the sign and book options are chosen
 *       and the transaction is sent to the bank.
 *   <li>3. The result page displays the sending result.<br>
 *       A transaction failing with an MS08 error code can be repaired here,
 *       and a booked declaration can be downloaded as a pdf.
 * </ul>
 */
public class GDPRDeclaration extends BaseTransactionFunction
{
    private String   termsUrl;
    private String   termsTitle;

    private boolean  initialized = false;

    private boolean  signed2 = false;
    private boolean  booked2 = false;

    private IDateFormat timestampFormat = null;

    // date of the user's last login, when known
    private java.util.Date lastLoginDate = null;


    /* -------------- FIELDS ON THE FIRST PAGE ---------------------------------- */

    private BasePage firstPage;

    // The page shown by default.
    static int startPage = 1;

    // Current Y offset on the first page;
    // this changes for each new line shown.
    private int currentY = 5;

    // The y grain rate (in pixels).
    private int rowHeight  = 30;
    private int fieldX     = 340;
    private int fieldWidth = 250;

    private ILabel declaringUserNameLabel;

    IChoice            nonPostalChoice;
    IChoice            marketingChoice;
    IChoice            recordingChoice;
    IChoice            claimChoice;

    private ITextAreaHTML  legalStatementText;
    private IBitmapButton  nextButton;


    /* -------------- FIELDS ON THE PAGE SHOWING THE SUMMARY ---------------------------------- */

    private BasePage thirdPage;

    private static int summaryPage = 2;


    // Current Y offset on the third page.
    // This will change for each new line shown.
    private int thirdPageY         =  5;

    // The y grain rate (in pixels).
    private int thirdPageRowHeight = 20;
    private int thirdPageX         = 340;
    private int thirdPageWidth     = 250;

    private ILabel   customerNameLabel;
    private ILabel   nonPostalLabel;
    private ILabel   marketingLabel;
    private ILabel   recordingLabel;
    private ILabel   claimLabel;
    ICheckbox        signCheckbox;
    ICheckbox        bookCheckbox;
    private IBitmapButton sendToBankButton;
    private IBitmapButton backButton;
    private IBitmapButton thirdCancelButton;
    private IBitmapButton thirdOkButton;


    /* -------------- FIELDS ON THE RESULT PAGE ---------------------------------- */

    private BasePage       resultPage;

    static int resultPageIndex = 3;

    // Current Y offset on the result page; this changes for each new line shown.
    private int resultY         = 40;

    // The y grain rate (in pixels).
    private int resultRowHeight = 30;
    private int resultX     = 340;
    private int resultWidth = 250;

    private ImgPanel       errorPanel;
    private ImgPanel       successPanel;
    private ILabel         resultTextLabel;
    private ILabel         resultCustomerLabel;
    private ILabel         resultDateLabel;
    private ILabel         errorLabel;
    private IBitmapButton  resultOkButton;
    private IBitmapButton  resultCancelButton;
    private IBitmapButton  deleteButton;
    private IBitmapButton  downloadButton;
    private IBitmapButton  repairButton;


    /* -------------------- DICTIONARY KEYS -------------------------------- */

    private static DictionaryKey dictionaryKeys[];


    // ------------------- PERFORM INIT -------------------------------

    @Override
    public void init() {
        centerRatio = 0.5;

        // Format objects are taken from the resources to format dates.
        dateFormat = (IDateFormat)resources.getObject("format.date");
        timestampFormat = (IDateFormat)resources.getObject("format.timestamp2");

        // Only the first call builds the pages and dictionary keys. Later calls just reload the
        // date formats and log a warning, so the pages are never added twice.
        if(!initialized) {
            initialized = true;

            // Placeholder page at index 0, so that the first page gets index 1.
            addPage(new BasePage(), "GDPRPlaceHolder");

            createFirstPage();
            createThirdPage();

            createResultPage();

            // Built once and stored in a static field. resetFonts loads these keys, which starts
            // the request chain handled in requestPerformed.
            dictionaryKeys = UrlUtil.buildUrlKeys(new String[] { "GDPR_ASZF" }, new DictionaryKey[] { trStatusKey, dispatchErrorsKey }, "", "", "");

        } else {
            Debug.warn("GDPRStatement function already initialized.");
        }
    } // end of method init


    /**
     * Opens the result page for an item that is already stored. The delete button reports to the
     * given listener instead of this function, so deleting is handled by the caller.
     */
    public void showResult(SimpleNode n, ActionListener listener) {
        setExtraNode(n);
        deleteButton.removeActionListener(this);
        deleteButton.removeActionListener(listener);
        deleteButton.addActionListener(listener);

        SimpleNode tr         = getExtraNode().getNode("request");
        SimpleNode confirmation = getExtraNode().getNode("response");
        // With asError true, the stored item is shown with the delete button and without repair.
        showResult(getExtraNode().getNodePath("transactionMailDataItems.transactionMailDataItems[0]"), tr, confirmation, true);
        showPage(resultPageIndex);
    }


    // -------------------- DIFFERENT TRANSACTION ---------------------

    @Override
    public void handleErrorResponse(SimpleNode node, String trTypeValue) { // called from the panel
        setExtraNode(node);

        // Read-only view of a stored declaration. consentValue throws IllegalArgumentException if
        // any of the four consent fields is missing from the request.
        SimpleNode td = getExtraNode().getNode("transactions").getNodePath("transactionRequest");
        customerNameLabel.setText(td.getString("customerName"));
        nonPostalLabel.setText(getResourceText("consent." + consentValue(td, "nonPostalConnectionHandling")));
        claimLabel.setText(getResourceText("consent." + consentValue(td, "claimRecoveryDataHandling")));
        marketingLabel.setText(getResourceText("consent." + consentValue(td, "robinsonFlag")));
        recordingLabel.setText(getResourceText("consent." + consentValue(td, "phoneRecordingDeclaration")));

        // Updating the panels.
        signCheckbox.setVisible(false);
        bookCheckbox.setVisible(false);
        sendToBankButton.setVisible(false);
        backButton.setVisible(false);
        thirdCancelButton.setVisible(false);
        thirdOkButton.setVisible(true);

        showPage(summaryPage);
    } // end of method viewTransaction


    /**
     * Not used by this function.
     */
    @Override
    public void handleResponse(SimpleNode node, String trTypeValue) {
    }


    // -------------------------- CREATE PAGES -------------------------------------


    /**
     * <strong>The first GDPR page. Containing the declaring user's name,
     * the GDPR statement, the consent choices,
     * and the next, cancel buttons in the end.</strong>
     * The answers chosen here are shown on the second (summary) page.
     */
    private void createFirstPage() {
        // The basic page to add to the main container.
        firstPage = new BasePage();
        firstPage.defaultLength = 0.7;
        addPage(firstPage, "GDPRFirstPage");
        firstPage.setHelpTopic("GDPRStatement#bpFirstPage");

        // This is where the personal data will show in the line below.
        rowHeight = 30;
        // Fonts larger than 11 get 45-pixel rows instead of 30.
        if (context.mainApplet.getFontSize() > 11)
            rowHeight = 45;
        declaringUserNameLabel = firstPage.addLabelPair("declaringusername", 0, 0, fieldX, currentY, fieldWidth, rowHeight);
        declaringUserNameLabel.setText(context.userName);
        firstPage.setComponentScale(firstPage.getLabelOf(declaringUserNameLabel), 0.5);
        currentY += rowHeight;

        legalStatementText = firstPage.addTextArea("legalStmtLabel", 65, 10, 10, null);
        legalStatementText.setFont(context.mainApplet.font("main"));
        int pageW = firstPage.getSize().width;
        int pageH = firstPage.getSize().height;
        // The area spans the page width minus 30 pixels on each side, and leaves six rows below
        // it. For example, with a 500-pixel page, currentY 35 and 30-pixel rows, the height is 500
        // - (35 + 180) = 285.
        legalStatementText.setBounds(30, currentY, (pageW - 60), (pageH - (currentY + 6 * rowHeight)));
        legalStatementText.setBackground(Color.white);
        legalStatementText.setNormalBackground(MainApplet.LIGHT_BG);
        legalStatementText.setMargins(10, 10);
        legalStatementText.setUnderlineLinks(true);
        // Link clicks in the statement reach actionPerformed, which opens the link target.
        legalStatementText.addActionListener(this);
        legalStatementText.setText(context.readTextResource("gdprdeclaration"));
        firstPage.add(legalStatementText, 0);
        firstPage.setComponentScale(legalStatementText, 0.5);
        currentY += rowHeight;

        // Answer fields.
        nonPostalChoice = firstPage.addLabeledChoice("ecomm", 1536, 0, 0, (pageW - 280), currentY, 200, rowHeight, null, new String[] { null, null, null, null, null });
        nonPostalChoice.addItem(getResourceText("consent.Y"), "Y");
        nonPostalChoice.addItem(getResourceText("consent.N"), "N");
        nonPostalChoice.addItem(getResourceText("consent."), " ");
        currentY += rowHeight;

        marketingChoice = firstPage.addLabeledChoice("marketing", 1536, 0, 0, (pageW - 280), currentY, 200, rowHeight, null, new String[] { null, null, null, null, null });
        marketingChoice.addItem(getResourceText("consent.Y"), "Y");
        marketingChoice.addItem(getResourceText("consent.N"), "N");
        marketingChoice.addItem(getResourceText("consent."), " ");
        currentY += rowHeight;

        recordingChoice = firstPage.addLabeledChoice("record", 1536, 0, 0, (pageW - 280), currentY, 200, rowHeight, null, new String[] { null, null, null, null, null });
        recordingChoice.addItem(getResourceText("consent.Y"), "Y");
        recordingChoice.addItem(getResourceText("consent.N"), "N");
        recordingChoice.addItem(getResourceText("consent."), " ");
        currentY += rowHeight;

        claimChoice = firstPage.addLabeledChoice("claim", 1536, 0, 0, (pageW - 280), currentY, 200, rowHeight, null, new String[] { null, null, null, null, null });
        claimChoice.addItem(getResourceText("consent.Y"), "Y");
        claimChoice.addItem(getResourceText("consent.N"), "N");
        claimChoice.addItem(getResourceText("consent."), " ");
        currentY += rowHeight;

        // The "conditions" button
        firstPage.addButtonWithStyle("conditions", -150, 9996, 300, 20, this, 10);

        // Two slots: next goes in slot 1 and cancel in slot 0.
        nextButton = firstPage.addButton("next", createSlotPositions(2)[1], 9999, 80, 20, this);
        firstPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
    } // end of createFirstPage method


    /**
     *<strong>The second GDPR page, which is the summary page.
     * Showing the statement answers and giving user the possibility to revisit them.
     * The purpose of this page is to
     * <ol>
     *   <li>Show the confirmation of the answers given on the previous, GDPR statement page</li>
     *   <li>Give several options:
     *     <ul>
     *       <li>Back to the first page</li>
     *       <li>Sign option</li>
     *       <li>Book option</li>
     *       <li>Send to Bank button</li>
     *     </ul>
     *   </li>
     * </ol>
     * </strong>
     */
    private void createThirdPage() {
        // The basic pages to add to the main container.
        thirdPage = new BasePage();
        thirdPage.defaultLength = 0.5;
        addPage(thirdPage, "GDPRThirdPage");
        thirdPage.setHelpTopic("GDPRStatement#bpThirdPage");
        // Locked again on every reset, and unlocked before the function closes through ok.
        thirdPage.locked = true;

        thirdPageRowHeight = 30;
        if (context.mainApplet.getFontSize() > 11)
           thirdPageRowHeight = 45;
        customerNameLabel = thirdPage.addLabelPair("declaringusername", 0, 0, thirdPageX, thirdPageY, thirdPageWidth, thirdPageRowHeight);
        thirdPageY += thirdPageRowHeight;

        int pageW = thirdPage.getSize().width;
        int pageH = thirdPage.getSize().height;

        nonPostalLabel = thirdPage.addLabelPair("ecomm", 0, 0, (pageW - 280), thirdPageY, 200, thirdPageRowHeight);
        thirdPage.setComponentScale(thirdPage.getLabelOf(nonPostalLabel), 0.7);
        thirdPageY += thirdPageRowHeight;

        marketingLabel = thirdPage.addLabelPair("marketing", 0, 0, (pageW - 280), thirdPageY, 200, thirdPageRowHeight);
        thirdPage.setComponentScale(thirdPage.getLabelOf(marketingLabel), 0.7);
        thirdPageY += thirdPageRowHeight;

        recordingLabel = thirdPage.addLabelPair("record", 0, 0, (pageW - 280), thirdPageY, 200, thirdPageRowHeight);
        thirdPage.setComponentScale(thirdPage.getLabelOf(recordingLabel), 0.7);
        thirdPageY += thirdPageRowHeight;

        claimLabel = thirdPage.addLabelPair("claim", 0, 0, (pageW - 280), thirdPageY, 200, thirdPageRowHeight);
        thirdPage.setComponentScale(thirdPage.getLabelOf(claimLabel), 0.7);
        thirdPageY += thirdPageRowHeight;

        // The 'Book' and 'Sign' checkboxes.
        signCheckbox = thirdPage.addCheckbox("sign", (ICheckboxGroup)null, 100, thirdPageY, 80, 13, (String)null, (String)null);
        bookCheckbox = thirdPage.addCheckbox("book", (ICheckboxGroup)null, 200, thirdPageY, 80, 13, (String)null, (String)null);


        // The "conditions" button
        thirdPage.addButtonWithStyle("conditions", -150, 9996,  300, 20, this, 10);

        // Four slots: ok (visible only in view mode) in 0, cancel in 1, back in 2, send in 3.
        int[] slotPositions = createSlotPositions(4);
        sendToBankButton = thirdPage.addButton("sendtobank", slotPositions[3], 9999,  80, 20, this);
        backButton = thirdPage.addButton("back", slotPositions[2], 9999,  80, 20, this);
        thirdCancelButton = thirdPage.addButton("cancel", slotPositions[1], 9999, 110, 20, this);
        thirdOkButton = thirdPage.addButton("ok", slotPositions[0], 9999, 110, 20, this);
    }


    private void createResultPage() {
        resultPage = new BasePage();
        addPage(resultPage, "GDPRResultPage");
        resultPage.setHelpTopic("GDPRStatement#bpResultPage");
        resultPage.locked = false;
        // Both panels sit at the same spot; showResult makes exactly one of them visible.
        successPanel = resultPage.addPipe(470, 40, 20, 20);
        errorPanel   = resultPage.addCross(470, 40, 20, 20);

        int w = 668;
        resultTextLabel = resultPage.addLabel("resulttext_placeholder", 0, resultY, w - 30, resultRowHeight * 2);
        resultY += resultRowHeight;

        resultCustomerLabel = resultPage.addLabelPair("declaringusername", 0, 0, resultX, resultY, resultWidth, resultRowHeight);
        resultY += resultRowHeight;

        resultDateLabel = resultPage.addLabelPair("resultdate", 0, 0, resultX, resultY, resultWidth, resultRowHeight);
        resultY += resultRowHeight;

        errorLabel = resultPage.addLabel("ilanserror", 0, resultY, w-30, resultRowHeight*2);
        errorLabel.setFont(context.mainApplet.font("bold2"));
        resultY += resultRowHeight;

        // Five slots, from download in 4 to cancel in 0. showResult decides which of them are
        // visible.
        int[] slotPositions = createSlotPositions(5);
        downloadButton = resultPage.addButton("downloaddeclaration", slotPositions[4], 9999, 140, 20, this);
        downloadButton.setTipVisible(true);
        resultOkButton = resultPage.addButton("ok", slotPositions[3], 9999, 140, 20, this);
        deleteButton = resultPage.addButton("delete", slotPositions[2], 19998, 80, 20, this);
        repairButton = resultPage.addButton("repair", slotPositions[1], 19998, 80, 20, this);
        resultCancelButton = resultPage.addButton("cancel", slotPositions[0], 19998, 80, 20, this);
    } // end of createResultPage method


    // -------------------------- RESET -------------------------------------


    @Override
    public void resetFonts() {
        // Resetting the first page.
        firstPage.locked = false;

        // Resetting the third page.
        thirdPage.resetAll();
        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);
        sendToBankButton.setVisible(true);
        backButton.setVisible(true);
        thirdCancelButton.setVisible(true);
        thirdOkButton .setVisible(false);
        thirdPage.locked = true;

        // Resetting the result page.
        resultPage.locked = false;

        super.resetFonts();

        // Clean up of the transaction details.
        setSelectedTransactionId((String)null);
        setConfirmationNode((SimpleNode)null);
        clearTransactions();

        // Requesting the dictionary keys needed by this function.
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }


    // -------------------------------- CALLBACK -------------------------------------

    @Override
    public void onRequestPerformed(String functionName) {
    	// The replies form a chain: getDictionaryData, then getDefaultSignFlags, then
    	// insertOrUpdateGDPRPopUpStatus. Only after the last reply is the first page shown.
    	if(functionName.equals("getDictionaryData")) {
    		// Updating the applet data to contain additional data
            // from the dictionary.
    		context.getDictionaryCache().storeItems(context.response);

            String[] terms = UrlUtil.getFunctionUrlByCustomer(this.context, "GDPR_ASZF", "", "", "");
            this.termsUrl   = terms[0];
            this.termsTitle = terms[1];

            // UI changes are queued on the AWT event dispatch thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                	// Preselecting the choices from the stored consent settings.
                    if(context.pendingNode.contains("robinsonFlag"))
                    	marketingChoice.selectByValue(context.pendingNode.getBoolean("robinsonFlag") ? "Y" : "N");

                    // A stored "H" value is not preselected, and the choice keeps its current
                    // item. robinsonFlag is stored as a boolean, so it always maps to Y or N.
                    if(context.pendingNode.contains("phoneRecordingDeclaration") && !"H".equals(context.pendingNode.getString("phoneRecordingDeclaration")))
                    	recordingChoice.selectByValue(context.pendingNode.getString("phoneRecordingDeclaration"));

                    if(context.pendingNode.contains("claimRecoveryDataHandling") && !"H".equals(context.pendingNode.getString("claimRecoveryDataHandling")))
                    	claimChoice.selectByValue(context.pendingNode.getString("claimRecoveryDataHandling"));

                    if(context.pendingNode.contains("nonPostalConnectionHandling") && !"H".equals(context.pendingNode.getString("nonPostalConnectionHandling")))
                    	nonPostalChoice.selectByValue(context.pendingNode.getString("nonPostalConnectionHandling"));
                } // end of run method
            });

            doRequest2("getDefaultSignFlags");
        } else if(functionName.equals("getDefaultSignFlags")) {
            // Only the value "I" counts as set. Any other value leaves sign or book unchecked.
            setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));

            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    signCheckbox.setState(isSigned());
                    bookCheckbox.setState(isBooked());
                }
            });

            doRequest2("insertOrUpdateGDPRPopUpStatus");
        } else if(functionName.equals("insertOrUpdateGDPRPopUpStatus")) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showPage(startPage);
                }
            });
        } else if(functionName.equals("gdprDeclaration")) {
            // The reply's transaction id is kept, so later sends from the summary page or repair
            // go through dispatchTransactions for the same transaction.
            if(checkActionFailed())
                return;

            // Setting the next function ID.
            setSelectedTransactionId(
                context.response
                    .getNode("transactions", 0)
                    .getString("transactionId")
                );

            if(context.isRequestOk())   {
                // This must run before buildTransactionNode, which replaces "transactions" in
                // context.request.
                updateConfirmationNode();
                buildTransactionNode();
    			Debug.debug("GDPR.requestPerformed.gdprDeclaration: " + context.requestNode);
    			doRequest2("dispatchTransactions");
            }
        } else if(functionName.equals("dispatchTransactions")) {
            // Only the first transaction of the reply is used. It is marked failed if needed
            // before the result is shown as a fresh send (asError false).
            final SimpleNode node = context.response.getNode("transactions", 0);
            final SimpleNode request = node.getNode("transactionRequest");
            final SimpleNode confirmation = node.getNode("transactionResponse");
            setSelectedTransactionId( node.getString("transactionId") );
            markTransactionFailed(node);

            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showResult(node, request, confirmation, false);
                    showPage(resultPageIndex);
                }
            });
        } else if(functionName.equals("downloadGdprDeclaration")) {
            openPrintUrl("CM-PDF=1");
        }
    } // end of method requestPerformed


    /**
     * The dispatch request reuses the selected transaction id and the sign and book flags captured
     * at the last send. store is always true, while delete and unsign are always false. This
     * overwrites "transactions" in context.request.
     */
    private SimpleNode buildTransactionNode() {
        // Creating the transactions item.
        // A transaction item is a node.
        SimpleNode tr = new SimpleNode();

        // Adding the sign and book options.
        tr.setBoolean("sign",     signed2);
        tr.setBoolean("book",     booked2);
        tr.setBoolean("delete",   false);
        tr.setBoolean("store",    true);
        tr.setBoolean("unsign",   false);

        tr.set("transactionId", getSelectedTransactionId());

        // Inserting the transaction item node into the
        // request node.
        context.requestNode.set("transactions", tr);
        return tr;
    }


    /**
     * Called from both original result display and transaction saving and retry.
     */
    private void showResult(SimpleNode event, SimpleNode request, SimpleNode confirmation, boolean asError) {
        // The result counts as a success exactly when actionFailed is empty.
        boolean success = event.isEmpty("actionFailed");
        errorPanel  .setVisible(!success);
        successPanel.setVisible( success );

        boolean showCustomerData = false; // are the customer name and the date shown?
        boolean resultSucceeded = false; // is the declaration booked, so that it can be downloaded?
        boolean errorFixable = false; // is it possible to repair the transaction, fixing specific MS08 errors?
        boolean errorShowInPlace = false;
        resultPage.locked = false;
        String resultText = "";
        // After a fresh successful send, the consent settings are updated from the request, so the
        // next opening preselects these answers. Booked takes precedence over signed, then stored,
        // then rejected, and only booked allows the download.
        if(success && !asError) {
            // No errors; the fields are saved as of user selection.
            context.pendingNode.setBoolean("robinsonFlag", request.getBoolean("robinsonFlag"));
            // robinsonFlag stays a boolean while the other three are stored as "Y" or "N" strings.
            // This matches how requestPerformed reads them back.
            context.pendingNode.set("phoneRecordingDeclaration", request.getBoolean("phoneRecordingDeclaration") ? "Y" : "N");
            context.pendingNode.set("claimRecoveryDataHandling", request.getBoolean("claimRecoveryDataHandling") ? "Y" : "N");
            context.pendingNode.set("nonPostalConnectionHandling", request.getBoolean("nonPostalConnectionHandling") ? "Y" : "N");
            showCustomerData = true;
            String errorMessage = "";
            String resultTextKey;
            if(event.getBoolean("booked")) {
                resultTextKey = "resulttext_booked";
                resultSucceeded = true;
            }
            else if(event.getBoolean("signed"))
                resultTextKey = "resulttext_signed";
            else if(event.getBoolean("stored"))
                resultTextKey = "resulttext_stored";
            else
                resultTextKey = "resulttext_rejected";
            resultText = getResourceText("lb." + resultTextKey);
        }
        // A stored item shown without an error is reported as booked and can be downloaded.
        if(success && asError) {
            resultText = getResourceText("lb." + "resulttext_booked");
            showCustomerData = true;
            resultSucceeded = true;
        }
        if(!success) {
            if(asError) {
                showCustomerData = true;
                String errorMessage = joinErrorCodes(event);
                errorLabel.setText(getResourceText("lb.ilanserror") + errorMessage);
                resultText = getResourceText("lb.resulttext_rejected");
                errorShowInPlace = true;
            } else { // not asError
                // After a failed fresh send, the transaction's own error message is preferred over
                // the raw error codes. Only codes starting with MS08 enable the repair button.
                String errorMessage = null;
                SimpleNode transaction = findTransactionItem(getSelectedTransactionId());
                if(transaction != null)
                    errorMessage = transaction.getString("errorMessage");
                if(errorMessage == null)
                    errorMessage = event.getString("errorCodes");
                resultText = errorMessage;
                resultPage.locked = true;
                if(event.getString("errorCodes").startsWith("MS08"))
                    errorFixable = true;
            }
        }
        resultTextLabel.setText(resultText);
        if(showCustomerData) {
            resultCustomerLabel.setText(request.getString("customerName"));
            UIUtils.setLabelVisible(resultCustomerLabel, resultPage, true);
            resultDateLabel.setText(
                getBackendTimestamp(success ? confirmation : request, "sentTimestamp")
                );
            UIUtils.setLabelVisible(resultDateLabel, resultPage, true);
        } else {
            UIUtils.setLabelVisible(resultCustomerLabel, resultPage, false);
            UIUtils.setLabelVisible(resultDateLabel, resultPage, false);
        }
        errorLabel.setVisible(errorShowInPlace);
        downloadButton.setVisible(resultSucceeded);

        // A fresh send offers ok and possibly repair. A stored item offers ok and delete.
        if(!asError) {
            deleteButton.setVisible(false);
            resultCancelButton.setVisible(false);
            repairButton.setVisible(errorFixable);
            resultOkButton.setVisible(true);
        } else { // asError
            deleteButton.setVisible(true);
            resultCancelButton.setVisible(false);
            repairButton.setVisible(false);
            resultOkButton.setVisible(true);
        }
    } // end of method showResult


    // -------------------------------- BUTTON EVENT HANDLER -----------------------------------


    @Override
    public void onButtonPressed(BasePage page, String buttonName) {
        if(page == firstPage) {
            if(buttonName.equals("conditions")) {
                UIUtils.logUrlClick(this, termsUrl, termsTitle);
            } else if(buttonName.equals("next")) {
                if(page.validateFields()) {
                    // Preparation of the data for the page to follow.
                    IDateFormat dateFormat = (IDateFormat)resources.getObject("format.date");

                    String dateTimeString = "";

                    if(lastLoginDate != null) {
                        dateFormat.format(lastLoginDate);
                    }

                    customerNameLabel.setText(context.userName);
                    nonPostalLabel.setText(nonPostalChoice.getText());
                    marketingLabel.setText(marketingChoice.getText());
                    recordingLabel.setText(recordingChoice.getText());
                    claimLabel.setText(claimChoice.getText());

                    showPage(summaryPage);
                }
            } else if(buttonName.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        } else if(page == thirdPage) {
            if(buttonName.equals("conditions")) {
                UIUtils.logUrlClick(this, termsUrl, termsTitle);
            } else if(buttonName.equals("sendtobank")) {
                // Checkbox states used here.
                signed2 = signCheckbox.isState();
                booked2 = bookCheckbox.isState();

                // The first send creates the declaration with gdprDeclaration. Once its reply has
                // set the transaction id, later sends only dispatch that transaction again.
                // parseConsent throws if any choice is still blank.
                if(getSelectedTransactionId() == null) {
                    // Create a transaction object.
                    SimpleNode oTransaction = new SimpleNode();
                    oTransaction.setBoolean("robinsonFlag", parseConsent(marketingChoice.getSelectedValue()));
                    oTransaction.setBoolean("phoneRecordingDeclaration", parseConsent(recordingChoice.getSelectedValue()));
                    oTransaction.setBoolean("claimRecoveryDataHandling", parseConsent(claimChoice.getSelectedValue()));
                    oTransaction.setBoolean("nonPostalConnectionHandling", parseConsent(nonPostalChoice.getSelectedValue()));

                    // Creating the transactions item node.
                    SimpleNode transactionItem = new SimpleNode();
                    transactionItem.set("transactionRequest", oTransaction);
                    context.requestNode.set("transactions", transactionItem);
                    setConfirmationNode(transactionItem);

        			Debug.debug("GDPR.sendtobank request: " + context.requestNode);
                    doRequest2("gdprDeclaration");
                } else {
                    buildTransactionNode();
                    Debug.debug("GDPR.sendtobank again: " + context.requestNode);
                    doRequest2("dispatchTransactions");
                }
            } else if (buttonName.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (buttonName.equals("back")) {
                // Returns to the first page; the choices there keep their selections.
                showPage(startPage);
            } else if(buttonName.equals("ok")) {
                // The summary page is unlocked before the function closes.
                thirdPage.locked = false;
                context.mainApplet.showBaseView();
            }
        } else if(page == resultPage) {
            if(buttonName.equals("ok")) {
                thirdPage.locked = false;
                context.mainApplet.showBaseView();
            } else if(buttonName.equals("downloaddeclaration")) {
                doRequest2("downloadGdprDeclaration");
            } else if(buttonName.equals("repair")) {
                buildTransactionNode();
                Debug.debug("GDPR.buttonPressed.repair: " + context.requestNode);
                doRequest2("dispatchTransactions");
            }
        } // end of branching on the pages
    } // end of BasePage listener


    /**
     * <p>Keeps the sign and book check boxes consistent: unchecking sign
     * unchecks book, and checking book without sign checks sign too.
     */
    @Override
    public void onCheckboxChanged(BasePage p, String fieldName) {
        if(p == thirdPage) {
            if(fieldName.equals("sign")) {
                if(!signCheckbox.isState())
                    bookCheckbox.setState(false);
            } else if(fieldName.equals("book")) {
                // Unchecking book while sign stays checked only shows a warning; neither box is
                // changed.
                if(signCheckbox.isState() && !bookCheckbox.isState()) {
                    showDialog("warning", "bookcheckboxwarning", new String[] { "ok" });
                } else if(!signCheckbox.isState() && bookCheckbox.isState()) {
                    signCheckbox.setState(true);
                }
            }
        }
    }


    @Override
    public void onMessageBoxResult(String dialogName, String resultName) {
        if(dialogName.equals("cashwithdrawaldemo")) {
            if(resultName.equals("ok")) {
                context.mainApplet.showBaseView();
                return;
            }
        }
    }


    /**
     * Links clicked in an HTMLLabel or ITextAreaHTML are opened; the other
     * elements' events are handled in the superclass.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Clicked links carry their target as the action command.
        if(actionEvent.getSource() instanceof HTMLLabel || actionEvent.getSource() instanceof ITextAreaHTML)
            context.mainApplet.openBrowser(actionEvent.getActionCommand());
        else
            super.actionPerformed(actionEvent);
    }


    // -------------------------------- HELPERS -----------------------------------

    /**
     * Converts a consent choice value: Y to true, any other set value to false.
     */
    private static boolean parseConsent(String consentFieldValue) {
        // A null or blank value throws IllegalArgumentException. "Y" gives true, and any other
        // value, such as "N", gives false.
        if(consentFieldValue == null || consentFieldValue.trim().equals(""))
            throw new IllegalArgumentException("Consent field not set");
        else if("Y".equals(consentFieldValue))
            return true;
        else
            return false;
    }

    /**
     * Transforms a boolean consent field to "Y" if true and otherwise "N".
     */
    private static String consentValue(SimpleNode node, String fieldName) {
        // A missing field throws instead of defaulting. The "Y" or "N" result is appended to
        // "consent." to form a resource key.
        if(node == null || fieldName == null || !node.contains(fieldName))
            throw new IllegalArgumentException("Invalid node or field.");
        else if(node.getBoolean(fieldName))
            return "Y";
        else
            return "N";
    }


} // end of GDPRDeclaration class
