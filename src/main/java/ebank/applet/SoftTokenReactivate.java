/*
 * Drives a three-page wizard for reactivating a soft token: an input page (index 0) collects a
 * legal acceptance and a mobile number, a summary page (index 1) sends the request, and a result
 * page (index 2) shows the outcome. resetFonts starts each run by requesting dictionary data. The
 * getDictionaryData reply then triggers getDefaultSignFlags. Pressing sendtobank sends
 * softTokenReactivate, and its reply leads through dispatchTransaction to the dispatchTransactions
 * reply, which fills the result page. The actionFailed and printable fields are shared by every
 * result path and decide what the result page shows.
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

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

public class SoftTokenReactivate extends BaseSoftTokenFunction {

    /**
     * Vertical layout cursor for init; each control adds its step before being placed, so rows
     * build downward from this start.
     */
    int rowY = 10;

    /**
     * Pages are added in this order, so showPage(0), showPage(1) and showPage(2) address them by
     * that position.
     */
    private BasePage inputPage;
    private BasePage summaryPage;
    private BasePage backInfoPage;

    ILabel customerNameLabel, mobileLabel, summaryCustomerNameLabel, summaryMobileLabel, backDateLabel,
            backCustomerNameLabel, noteLabel, backMobileNumberLabel, qrCodeLabel, activationCodeLabel,
            validUntilLabel, errorLabel;

    ICheckbox acceptLegalCheckbox;
    IChoice mobileRegionChoice;
    ITextField mobileNumberField;
    private ICheckbox signCheckbox5, bookCheckbox5;
    private IBitmapButton nextButton3, cancelButton2;

    private ImgPanel successImage, failureImage;
    private ILabel subtitleLabel;

    private IBitmapButton moreInfoButton, printButton;

    /**
     * Dictionary key whose cached items fill mobileRegionChoice once dictionary data arrives.
     */
    static DictionaryKey tokenMoreInfoKey = new DictionaryKey("getRegionCodes", null);

    /**
     * Built at the end of init and requested again on every resetFonts.
     */
    static DictionaryKey[] dictionaryKeys = null;

    private String moreInfoTitle;
    private String moreInfoText;

    private IDateFormat timestampFormat;
    private IDateFormat dateTimeFormat;
    /**
     * Set from the transaction's actionFailed entry; with printable it selects success or failure
     * visuals and the data source on the result page.
     */
    private boolean actionFailed = false;
    /**
     * True when a dispatched transaction list has a booked or failed entry, and always true when
     * the view is rebuilt by initializeView.
     */
    private boolean printable = false;

    @Override
    public void init() {
        unusedCounter = 4;
        // Of the two formats, only dateTimeFormat is used below, to format
        // activationCodeValidUntil.
        timestampFormat = (IDateFormat) resources.getObject("format.date");
        dateTimeFormat = (IDateFormat) resources.getObject("format.timestamp2");
        centerRatio = 0.5;

        int width = 700;
        {
            addPage(inputPage = new BasePage(), "Input");
            inputPage.setHelpTopic("SoftTokenReactivate#bpInput");
            // Starting from 10, the input rows land at y = 40, 70, 100, 130, 160, 190 and 220; the
            // last row holds the mobile label, country prefix, region choice, separator and number
            // field side by side.
            customerNameLabel = inputPage.addLabelPair("customername", 0, 0, 220, rowY += 30, 400, 20);
            inputPage.addAlignedLabel("tokeninfo", 0, 0, rowY += 30, width, 40);
            moreInfoButton = inputPage.addButtonWithStyle("tokenmoreinfo", 0, rowY += 30, width, 20, this, 10);
            inputPage.addAlignedLabel("reactivationprocessinfo", 0, 0, rowY += 30, width, 160);

            acceptLegalCheckbox = inputPage.addCheckbox("acceptlegalstmt", (ICheckboxGroup) null, 350, rowY += 30, width, 13, (String) null, (String) null);
            inputPage.addAlignedLabel("mobilelab", 0, 0, rowY += 30, width, 40);

            mobileLabel = inputPage.addAlignedLabel("mobile", 0, 0, rowY += 30, width, 20);
            inputPage.addAlignedLabel("countryprefix", 0, 0, rowY, 60, 20);
            mobileRegionChoice = inputPage.addLabeledChoice("mobilenumberregiocode", 1024, 0, 0, 40, rowY, 50, 20, null, null);
            inputPage.addAlignedLabel("phoneseparator", 0, 90, rowY, 20, 20);
            mobileNumberField = inputPage.addTextField(7, "mobilenumber", 2, 100, rowY, 80, 20, null, null, null);
            mobileNumberField.setMask("7N");

            signCheckbox5 = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, (String) null, (String) null);
            bookCheckbox5 = inputPage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, (String) null, (String) null);
            nextButton3 = inputPage.addButton("next", createSlotPositions(2)[1], 9999, 110, 20, this);
            cancelButton2 = inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
            // Locking the input page here is undone only by code outside this class; summaryPage
            // is unlocked by handleResponse.
            inputPage.locked = true;
        }
        {
            addPage(summaryPage = new BasePage(), "Summary");
            summaryPage.setHelpTopic("SoftTokenReactivate#bpSummary");
            // The cursor is reset so the summary rows sit at y = 70, 100 and 130.
            rowY = 40;
            summaryCustomerNameLabel = summaryPage.addLabelPair("customername", 0, 0, 220, rowY += 30, width, 40);
            summaryPage.addAlignedLabel("mobilelab", 0, 0, rowY += 30, width, 40);
            summaryMobileLabel = summaryPage.addLabelPair("mobile", 0, 0, 220, rowY += 30, width, 20);
            addCheckboxes(summaryPage);
            addButtons(summaryPage);
            summaryPage.locked = true;
        }
        {
            addPage(backInfoPage = new BasePage(), "BackInfo");
            backInfoPage.setHelpTopic("SoftTokenReactivate#bpBackInfoPage");
            // Both images share one position; showTransactionDetails makes exactly one of them
            // visible.
            failureImage = backInfoPage.addPipe(470, 40, 20, 20);
            successImage = backInfoPage.addCross(470, 40, 20, 20);
            subtitleLabel = backInfoPage.addAlignedLabel("subtitle", 0, 0, 40, width, 20);
            // The result rows then fall at y = 70, 100, 150, 270, 300, 360, 390 and 420, with the
            // QR panel anchored at 270 next to its label.
            rowY = 40;
            backCustomerNameLabel = backInfoPage.addLabelPair("customername", 2, 0, 240, rowY += 30, width, 20);
            backDateLabel = backInfoPage.addLabelPair("ilansincomedate", 2, 0, 240, rowY += 30, width, 20);

            backMobileNumberLabel = backInfoPage.addLabelPair("ilansmobilenumber", 2,0, 340, rowY += 50, width, 60);
            qrCodeLabel = backInfoPage.addAlignedLabel("ilansqrcode", 0, 0, rowY += 120, 240, 100);
            addQrPanel(backInfoPage, rowY);

            activationCodeLabel = backInfoPage.addLabelPair("ilansactivationcode", 2, 0, 240, rowY += 30, width, 20);
            validUntilLabel = backInfoPage.addLabelPair("ilansvaliduntil", 2, 0, 240, rowY += 60, width, 20);
            noteLabel = backInfoPage.addAlignedLabel("ilansnote", 0, 0, rowY += 30, width, 80);
            errorLabel = backInfoPage.addLabelPair("ilanserror", 2, 0, 240, rowY += 30, width, 40);
            printButton = backInfoPage.addButton("print", createSlotPositions(4)[3], 9999, 110, 20, this);
            qrButton = backInfoPage.addButton("ok", createSlotPositions(4)[2], 9999, 110, 20, this);
            // These reuse inherited button fields, which dispatchTransactions later hides
            // (nextButton, previewButton) or shows (qrButton).
            nextButton = backInfoPage.addButton("delete", createSlotPositions(4)[1], 19998, 80, 20, this);
            previewButton = backInfoPage.addButton("cancel", createSlotPositions(4)[0], 19998, 80, 20, this);
        }

        // Reassigns the static key array on each init, combining the more-info URL key with
        // tokenMoreInfoKey.
        dictionaryKeys = UrlUtil.buildUrlKeysWithDefaults(new String[]{"TOKEN_MOREINFO"}, new DictionaryKey[]{tokenMoreInfoKey});

    }

    /**
     * Routes each button by page identity first, so the same key, such as cancel or ok, can mean
     * different things on different pages.
     */
    @Override
    public void onButtonPressed(BasePage page, String button) {
        if (page == inputPage) {
            if (button.equals("next")) {
                // Nothing advances unless every field on the input page validates; the summary
                // checkboxes then copy the input page's sign and book choices.
                if (inputPage.validateFields()) {
                    signCheckbox.setState(signCheckbox5.isState());
                    bookCheckbox.setState(bookCheckbox5.isState());
                    summaryCustomerNameLabel.setText(context.getCustomerId());
                    // The summary shows the number in the display form built from the fields,
                    // while the request below uses the raw displayed region and value with false
                    // as the last argument.
                    summaryMobileLabel.setText(buildAuthCodeFromFields(mobileRegionChoice, mobileNumberField));
                    showPage(1);
                }
            } else if (button.equals("cancel")) {
                getContext().getMainApplet().showBaseView();
            } else if (button.equals("tokenmoreinfo")) {
                UIUtils.logUrlClick(this, moreInfoTitle, moreInfoText);
            }
        } else if (page == summaryPage) {
            // Builds transactions with a transactionRequest holding the mobile number plus a
            // customerName parameter, and stores it on the shared context request before sending.
            if (button.equals("sendtobank")) {
                SimpleNode transactionRequest = new SimpleNode();
                transactionRequest.set("mobileNumber", buildAuthCode(mobileRegionChoice.getDisplayedItem(), mobileNumberField.getValue(), false));

                SimpleNode request = new SimpleNode();
                request.set("transactionRequest", transactionRequest);
                request.add("additionalParameters", createNameValueNode("customerName", context.customerId));

                context.requestNode.set("transactions", request);
                Debug.debug("request: " + context.requestNode);
                doRequest2("softTokenReactivate");
            } else if (button.equals("back")) {
                showPage(0);
            } else if (button.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (button.equals("ok")) {
                context.mainApplet.showBaseView();
            }
        } else if (page == backInfoPage) {
            if (button.equals("ok")) {
                context.mainApplet.showBaseView();
            } else if (button.equals("print")) {
                doRequest2("generatePrintDocument");
            }
        }
    }

    /**
     * Continues the request chain: each branch handles one service key's reply, and the first two
     * branches start the next request themselves.
     */
    @Override
    public void onRequestPerformed(String serviceKey) {
        if (serviceKey.equals("getDictionaryData")) {
            context.getDictionaryCache().storeItems(context.response);
            fillChoice(tokenMoreInfoKey, mobileRegionChoice, 0, 1);

            // The first element is used as the more-info title and the second as its text, both
            // passed to UIUtils.logUrlClick when tokenmoreinfo is pressed.
            String[] strings = UrlUtil.getDefaultFunctionUrl(context, "TOKEN_MOREINFO");
            moreInfoTitle = strings[0];
            moreInfoText = strings[1];

            doRequest2("getDefaultSignFlags");
        } else if (serviceKey.equals("getDefaultSignFlags")) {
            // A sign or book flag counts as set only when the response string equals "I";
            // enabledActions decides the defaults separately.
            setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            setDefaultSignAndBook(context.response.getBooleanPath("enabledActions.sign"), context.response.getBooleanPath("enabledActions.book"));
            // For any state other than 1 or 2, the store action is turned on in the outgoing
            // request.
            if (!(state == 1 || state == 2)) {
                context.requestNode.setBooleanPath("enabledActions.store", true);
            }

            // Input-page checkboxes are updated first and then mirrored to the summary-page ones,
            // keeping both pages in step.
            updateCheckboxes(signCheckbox5, bookCheckbox5);
            signCheckbox.setState(signCheckbox5.isState());
            bookCheckbox.setState(bookCheckbox5.isState());

        } else if (serviceKey.equals("softTokenReactivate")) {
            // An early return leaves the summary page showing and skips dispatch.
            if (checkActionFailed()) {
                return;
            }
            SimpleNode transactionNode = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transactionNode.getString("transactionId"));

            status = transactionNode.getString("status");

            // The transaction id and status are kept even when the request is not OK; only
            // dispatch is skipped.
            if (context.isRequestOk()) {
                dispatchTransaction();
            }
        } else if (serviceKey.equals("dispatchTransactions")) {
            SimpleNode transactionNode = context.response.getNode("transactions", 0);
            SimpleNode transactionRequestNode = transactionNode.getNode("transactionRequest");
            SimpleNode transactionResponseNode = transactionNode.getNode("transactionResponse");

            setSelectedTransactionId(transactionNode.getString("transactionId"));
            status = transactionNode.getString("status");

            // Read from the first transaction only, while printable considers the whole
            // transactions array.
            actionFailed = transactionNode.isEmpty("actionFailed");
            printable = hasBookedOrFailed(context.response.getNodeArray("transactions"));

            setErrorPageVisible(false);
            // MS08 errors are reported on the message page instead of the result page
            if (transactionNode != null && transactionNode.isSet("errorCodes")) {
                String errorCodes = transactionNode.getString("errorCodes");
                if (errorCodes.startsWith("MS08")) {
                    setErrorPageVisible(true);
                    showMessagePage(errorCodes, null);
                    return;
                }
            }

            // Fills the result page using the flags just set, so the ordering of the two
            // assignments above matters.
            showTransactionDetails(transactionNode, transactionRequestNode, transactionResponseNode);

            String text = getSubtitle(transactionNode);

            subtitleLabel.setText(getResourceText("lb.subtitle") + text);
            // The result page keeps only ok (qrButton) and, when printable, print visible.
            nextButton.setVisible(false);
            previewButton.setVisible(false);
            qrButton.setVisible(true);

            showPage(2);

        } else if (serviceKey.equals("generatePrintDocument")) {
            printDocument();
        }
    }

    /**
     * Resets the function to a fresh start: clears inputs and transaction state, restores the
     * summary page's editable controls and shows page 0.
     */
    @Override
    public void resetFonts() {
        inputPage.resetAll();

        super.resetFonts();

        // Sign and book default to checked until getDefaultSignFlags overrides them.
        signCheckbox5.setState(true);
        bookCheckbox5.setState(true);

        // Next stays disabled until acceptlegalstmt is ticked, through onCheckboxChanged.
        nextButton3.setEnabled(false);

        // Reverses the read-only layout that showSummary sets up for a confirmed transaction.
        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);
        sendButton.setVisible(true);
        backButton.setVisible(true);
        cancelButton.setVisible(true);
        okButton.setVisible(false);

        summaryPage.locked = true;

        customerNameLabel.setText(getContext().getCustomerId());

        showPage(0);

        // Clearing these prevents a previous transaction's id, confirmation, status or flags from
        // leaking into the next run.
        setSelectedTransactionId((String) null);
        setConfirmationNode((SimpleNode) null);
        status = null;
        actionFailed = false;
        printable = false;

        // Starts the reply chain; the cached items are consumed in the getDictionaryData branch of
        // onRequestPerformed.
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Only input-page changes are handled; the legal checkbox gates Next, and any other key is
     * passed to the inherited handler with the input page's sign and book boxes.
     */
    @Override
    public void onCheckboxChanged(BasePage page, String key) {
        if (page.equals(inputPage)) {
            if (key.equals("acceptlegalstmt")) {
                nextButton3.setEnabled(acceptLegalCheckbox.isState());
            } else {
                onCheckboxChanged(signCheckbox5, bookCheckbox5, key);
            }
        }
    }

    /**
     * Rebuilds the result page from a stored extra node rather than a live reply, reading request,
     * response and the first transactionMailDataItems entry.
     */
    @Override
    void initializeView() {
        SimpleNode requestNode = getExtraNode().getNode("request");
        SimpleNode responseNode = getExtraNode().getNode("response");

        SimpleNode transactionNode = getExtraNode().getNodePath("transactionMailDataItems.transactionMailDataItems[0]");

        actionFailed = transactionNode.isEmpty("actionFailed");
        // Forcing printable to true makes isReactivationFailed equal actionFailed on this path.
        printable = true;

        // With actionFailed true the booked subtitle is shown; otherwise the rejected one.
        String subtitle = resources.getString(actionFailed ? "common.lb.subtitle.booked" : "common.lb.subtitle.rejected");
        subtitleLabel.setText(getResourceText("lb.subtitle") + subtitle);

        showTransactionDetails(transactionNode, requestNode, responseNode);

        showPage(2);
    }

    /**
     * Shows an already confirmed transaction: it stores the node and id, unlocks the summary page
     * and displays it read-only.
     */
    @Override
    public void handleResponse(SimpleNode confirmationNode, String uuId) {
        status = null;

        setExtraNode(confirmationNode);
        setSelectedTransactionId(uuId);

        summaryPage.locked = false;

        showSummary();
    }

    /**
     * Expects the extra node to contain transactions.transactionRequest with a mobileNumber entry.
     */
    private void showSummary() {
        SimpleNode transactionRequest = getExtraNode().getNode("transactions").getNode("transactionRequest");

        signCheckbox.setVisible(false);
        bookCheckbox.setVisible(false);
        sendButton.setVisible(false);
        backButton.setVisible(false);
        cancelButton.setVisible(false);
        okButton.setVisible(true);

        summaryCustomerNameLabel.setText(context.getCustomerId());
        summaryMobileLabel.setText(transactionRequest.getString("mobileNumber"));

        showPage(1);
    }


    /**
     * Picks its data source from isReactivationFailed: when it holds, date, mobile, valid-until,
     * activation code and QR come from the response node; otherwise the date and mobile come from
     * the request node and the code fields show "-".
     */
    private void showTransactionDetails(SimpleNode transactionNode, SimpleNode requestNode, SimpleNode responseNode) {
        successImage.setVisible(!actionFailed);
        failureImage.setVisible(actionFailed);
        noteLabel.setVisible(actionFailed);
        // The valid-until value is emphasised with the bold2 font exactly when it carries a real
        // date.
        backInfoPage.getLabelOf(validUntilLabel).setFont(context.mainApplet.font(isReactivationFailed() ? "bold2" : "main"));
        printButton.setVisible(printable);

        backCustomerNameLabel.setText(context.getCustomerId());
        String incomeDate = getBackendTimestamp(isReactivationFailed() ? responseNode : requestNode, "sentTimestamp");
        backDateLabel.setText(incomeDate);
        validUntilLabel.setText(isReactivationFailed() ? SimpleNodeUtils.getFormattedDate(responseNode, dateTimeFormat, "activationCodeValidUntil") : "-");
        backMobileNumberLabel.setText(getMobileNumber(isReactivationFailed() ? responseNode : requestNode));
        activationCodeLabel.setText(isReactivationFailed() ? responseNode.getString("tokenActivationCode") : "-");
        // The error row is shown and filled only when actionFailed is false.
        UIUtils.setLabelVisible(errorLabel, backInfoPage, !actionFailed);
        if (!actionFailed) {
            errorLabel.setText(transactionNode.getString("errorCodes"));
        }
        // The QR panel and its label follow isReactivationFailed, and the code is drawn only in
        // that case.
        qrPanel.setVisible(isReactivationFailed());
        qrCodeLabel.setVisible(isReactivationFailed());
        if (isReactivationFailed()) {
            showQrCode(responseNode, backInfoPage);
        }
    }

    /**
     * True only when actionFailed and printable both hold; for example, actionFailed true with
     * printable false yields false.
     */
    private boolean isReactivationFailed() {
        return actionFailed && printable;
    }
}
