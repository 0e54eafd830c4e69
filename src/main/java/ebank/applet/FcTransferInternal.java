/*
 * Runs a three-page applet screen for a foreign-currency transfer between the customer's own
 * accounts: an input page, a summary page and an answer page, shown as pages 0, 1 and 2. Every
 * entry point requests the dictionary keys. onRequestPerformed then chains getDictionaryData,
 * getCustomerAccounts and getFunctionAccounts, and for a new or modified transfer also
 * filterBookTransfFxBenefAcc and getDefaultSignFlags, before the input page appears; a stored
 * state of 1 or 2 instead fills the summary or answer page from the extra node. Choice changes
 * cascade through configAccountChoices, configCurrencyChoice, configConversion and
 * configExecutionDate, which share the currency fields fromAccountDev, toAccountDev and
 * amountCurrency. Submitting sends fcTransfer2Test and then fcTransfer2 with the built request,
 * and the summary's send button dispatches the stored transaction.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IArea;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.applet.exceptions.NoSuchAccountTypeException;
import ebank.applet.fctransfer.FcTransferBL;
import ebank.applet.fctransfer.FcTransferCommonUtil;
import ebank.applet.fctransfer.FcTransferConst;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.StringTokenizer;
import java.util.Vector;

public class FcTransferInternal extends FcTransferInternalBase implements FcTransferConst, TextListener {

    /**
     * Base dictionary keys shared by every instance. The two instance fields below extend them
     * with customer-type keys, and the resulting transferDictionary is what resetFonts,
     * handleResponse, handleErrorResponse and showResult request.
     */
    static DictionaryKey[] dictionaryKeys = {DictionaryKey.COMMON, transferTypesKey, internalCurrencyCodesKey, numberFormatKey, transferExchangeErrorKey, currencyCodesKey};
    private DictionaryKey[] afrDictionary = TransferUrlUtil.addCustomerTypeKeys("DEV_ARF_AFR",dictionaryKeys);
    /**
     * Extends afrDictionary with the "DEVIZA" and "DEV_ARF" customer-type keys. These are the same
     * codes that getDictionaryData later resolves into the link key/value pairs.
     */
    private DictionaryKey[] transferDictionary = TransferUrlUtil.addTwoCodeCustomerTypeKeys("DEVIZA","DEV_ARF",afrDictionary);

    BasePage inputPage, summaryPage, answerPage;
    IChoice accountChoice, beneficiaryChoice, currencyChoice;
    IChoice exchangeRateModeChoice, executionDateChoice;
    ITextField amountField;
    IArea narrativeArea;
    ICheckbox signCheckbox, bookCheckbox;
    ICheckbox summarySignCheckbox, summaryBookCheckbox;

    /**
     * Running y positions for each page's rows. init adds 30 per row, so the input page places
     * rows at 10, 40, 70, 100, 130, 160, 190 and 220, and the answer page starts its labelled rows
     * at 160 and ends with the footer at 520.
     */
    int inputY = 10, summaryY = 10, answerY = 160;
    Help exchangeRateHelp, executionDateHelp;

    ILabel partnerNameLabel;
    ILabel exchangeRateModeLabel;
    ILabel fxConversionInfoLabel;
    ILabel executionDateLabel;

    ILabel summaryCustomerAccountLabel, summaryPartnerNameLabel, summaryAmountLabel;
    ILabel summaryEstimatedLabel, summaryExecutionRateLabel, summaryExecutionDateLabel, summaryNarrativeLabel,summaryExchangeRateModeLabel,summaryBeneficiaryAccountLabel,summaryFxConversionInfoLabel;

    ILabel answerCustomerLabel, answerCustomerAccountLabel,answerBackendTimestampLabel,answerExchangeRateModeLabel;
    ILabel answerBeneficiaryAccountLabel, answerAmountLabel,answerEstimatedLabel;
    ILabel answerExecutionRateLabel, answerExecutionDateLabel,
            answerNarrativeLabel, answerHeaderLabel, answerTransRefLabel,
            answerFailureReasonLabel,answerFxConversionInfoLabel, answerFooterLabel;

  IBitmapButton sendToBankButton, backButton,summaryCancelButton, printSaveButton, answerOkButton,summaryOkButton,
  printButton,deleteButton,answerDoneButton;
    ImgPanel rejectedPanel, acceptedPanel;

    /**
     * Currency codes shared by the choice handlers. fromAccountDev and toAccountDev are the source
     * and beneficiary account currencies, and amountCurrency is the currency chosen for the
     * amount. They start empty, so configCurrencyChoice adds no item for a side that has not been
     * chosen yet.
     */
    String sourceCurrencyText = "", targetCurrencyText = "", fromAccountDev = "", toAccountDev = "", amountCurrency = "";

    /**
     * Both flags are recomputed on every account or currency change. onlyHufAllowed is set when
     * both account currencies are HUF, and currencyPermitted is set when the source and amount
     * currencies are both HUF. The "away" handler checks both before it validates the fields.
     */
    boolean onlyHufAllowed = false, currencyPermitted = true;

    /**
     * requestNode and prodRequest refer to the same request built by buildTransferRequest.
     * originalResponse keeps the fcTransfer2Test response, whose first transfer later supplies the
     * internal item id and estimated debit figures.
     */
    SimpleNode requestNode=null,originalResponse,prodRequest;
    /**
     * Link keys and values resolved from the dictionary in getDictionaryData. They stay null until
     * that response arrives, so the link buttons have nothing to log before then.
     */
    String devizaKey, devizaValue, bankOpeningHours, arfKey, arfValue, afrKey, afrValue;

  int requestCount=0;
  /**
   * Snapshot of the input checkboxes taken in submitTransfer. The summary checkboxes and
   * dispatchSignedTransactions use these values, not the live checkbox state.
   */
  boolean signFlag,bookFlag;


    /**
     * Values and labels of the full beneficiary and source lists, saved right after each choice is
     * first filled. configAccountChoices rebuilds the beneficiary choice from beneficiaryKeys and
     * beneficiaryNames each time the source account changes.
     */
    Vector accountKeys = new Vector(), accountNames = new Vector(), beneficiaryKeys = new Vector(), beneficiaryNames = new Vector();


    @Override
    public void init() {

        // The base class is set up first. The pages are then added in the order input, summary,
        // answer, and the showPage(0), showPage(1) and showPage(2) calls elsewhere rely on that
        // order.
        super.init();
        inputPage = new BasePage();
        addPage(inputPage, "Input");
        inputPage.setHelpTopic("FcTransferInternal#bpInput");
        accountChoice = inputPage.addLabeledChoice("accnum", 6 * 256, 0, 0, 240, inputY, 250, 20, null, null);
        Rectangle ablakT;

        ablakT = accountChoice.getBounds();
        // Each help icon is placed 10 pixels right of the component it explains, using that
        // component's bounds after it is created.
        inputPage.addHelp(ablakT.x + ablakT.width + 10, ablakT.y, 18, 18, getResourceText("tooltip.accnum"));
        partnerNameLabel = inputPage.addLabelPair("partnername", 2, 0, 240, inputY = inputY + 30, 250, 20);
        beneficiaryChoice = inputPage.addLabeledChoice("beneficaryAccnum", 6 * 256, 0, 0, 240, inputY = inputY + 30, 250, 20, null, null);
        amountField = inputPage.addLabeledTextField(50, "amount", FcTransferCommonUtil.getJavaVendorType() | 0x200, 0, 0, 240, inputY = inputY + 30, 250, 20, null, null, null);
        amountField.setMask("1..13N0..1[.]0..2N");
        ablakT = amountField.getBounds();
        inputPage.addHelp(ablakT.x + ablakT.width + 10, ablakT.y, 18, 18, getResourceText("tooltip.amount"));
        // The currency choice shares the amount row, 40 pixels right of the amount field, and its
        // own help icon follows it.
        currencyChoice = inputPage.addChoice("currency", 6 * 256, ablakT.x + ablakT.width + 40, inputY, 50, 20, null, null);
        ablakT = currencyChoice.getBounds();
        inputPage.addHelp(ablakT.x + ablakT.width + 10, ablakT.y, 18, 18, getResourceText("tooltip.currency"));

        exchangeRateModeLabel = inputPage.addAlignedLabel("exchangeRateMode", 0, 0, inputY = inputY + 30, 240, 20);
        exchangeRateModeChoice = inputPage.addChoice("exchangeRateMode", 6 * 256, 240, inputY, 130, 20, null, null);
        ablakT = exchangeRateModeChoice.getBounds();
        exchangeRateHelp = inputPage.addHelp(ablakT.x + ablakT.width + 10, ablakT.y, 18, 18, getResourceText("tooltip.keret"));
        // The two selectable exchange rate modes carry the values "M" and "X". The row stays
        // hidden and disabled until the getFunctionAccounts step decides whether the mode may be
        // chosen.
        exchangeRateModeChoice.addItem(getResourceText("exchangeratemode.M"), "M");
        exchangeRateModeChoice.addItem(getResourceText("exchangeratemode.X"), "X");
        exchangeRateModeChoice.selectItemByText("");
        exchangeRateModeChoice.setVisible(false);
        exchangeRateModeLabel.setVisible(false);
        exchangeRateModeChoice.setEnabled(false);
        exchangeRateModeChoice.getTextField().setRequired(true);
        exchangeRateHelp.setVisible(false);

        executionDateLabel = inputPage.addAlignedLabel("executionDate", 0, 0, inputY = inputY +30, 240, 20);
        executionDateChoice = inputPage.addChoice("executionDate", 6 * 256, 240, inputY, 100, 20, null, null);
        ablakT = executionDateChoice.getBounds();
        executionDateHelp = inputPage.addHelp(ablakT.x + ablakT.width + 10, ablakT.y, 18, 18, getResourceText("tooltip.executionDate"));
        // The execution date values are "0" and "2". The row stays hidden until
        // getFunctionAccounts, and configExecutionDate later selects a code and decides whether
        // the choice is enabled.
        executionDateChoice.addItem(getResourceText("executionDate.0"), "0");
        executionDateChoice.addItem(getResourceText("executionDate.2"), "2");
        executionDateChoice.setVisible(false);
        executionDateLabel.setVisible(false);
        executionDateChoice.setEnabled(false);
        executionDateChoice.getTextField().setRequired(true);
        executionDateHelp.setVisible(false);


        narrativeArea = inputPage.addArea("message", 160, 10, 10);
        Font aigesterPage = new Font("Monospaced", 0, 12);
        narrativeArea.setFont(aigesterPage);
        narrativeArea.setBounds(360, inputY = inputY + 30, 250, 50);
        narrativeArea.setBackground((Color) resources.getObject("color.textfield.background"));
        narrativeArea.setForeground((Color) resources.getObject("color.textfield.foreground"));
        narrativeArea.setName("message");
        // This class is the text listener, so textValueChanged runs on every edit of the
        // narrative.
        narrativeArea.addTextListener((TextListener) this);
        narrativeArea.setVisible(true);
        narrativeArea.addFocusListener(inputPage);
        ablakT = narrativeArea.getBounds();
        inputPage.addLabelPair("beneficiaryNarrative", 2, ablakT.x - 100, ablakT.x, ablakT.y, 50, 20);
        narrativeArea.setEditable(false);
        // The conversion info label spans the page width less 50 pixels and is drawn at half
        // scale.
        fxConversionInfoLabel = inputPage.addAlignedLabel("fxConversionInfo", 0, 0, inputY = inputY + 30, inputPage.getWidth() - 50, 120);
        inputPage.setComponentScale(fxConversionInfoLabel, 0.5D);

        // The three link buttons sit 250 pixels below the top of the narrative area.
        // onButtonPressed maps their names "rate", "afr_rate" and "opening_hours" to the link keys
        // resolved from the dictionary.
        IBitmapButton konvertálás = inputPage.addButtonWithStyle("rate", 0, ablakT.y + 250, 200, 20, this, 10);
        konvertálás.setTipVisible(true);
        IBitmapButton konvertAFRRfelé = inputPage.addButtonWithStyle("afr_rate", 200, ablakT.y + 250, 400, 20, this, 10);
        konvertAFRRfelé.setTipVisible(true);
        IBitmapButton konvertAFRRTO = inputPage.addButtonWithStyle("opening_hours", 600, ablakT.y + 250, 200, 20, this, 10);
        konvertAFRRTO.setTipVisible(true);
        inputPage.setComponentScale(konvertálás, 0.5D);

        // "away" submits the input page and "cancel" returns to the base view. The two buttons
        // share the bottom row through slot positions.
        inputPage.addButton("away", createSlotPositions(2)[1], 9999, 110, 20, this);
        inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

        // The input sign and book checkboxes are read only in submitTransfer, which copies them
        // into signFlag and bookFlag.
        signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 220, ablakT.y + 320, 80, 250, (String) null, (String) null);
        bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, 320, ablakT.y + 320, 80, 250, (String) null, (String) null);

        //Summary Page fields
        summaryPage = new BasePage();
        // The summary page only has labels. It is filled by fillSummaryPage from backend data, or
        // by fillSummaryFromForm in demo mode.
        addPage(summaryPage, "SummaryPage");
        summaryPage.setHelpTopic("FcTransferInternal#bpSummary");
        summaryCustomerAccountLabel = summaryPage.addLabelPair("ilcustomerAccount", 2, 0, 240, summaryY, 250, 20);
        summaryPartnerNameLabel = summaryPage.addLabelPair("ilpartnername", 2, 0, 240, summaryY = summaryY + 30, 350, 20);

        summaryBeneficiaryAccountLabel = summaryPage.addLabelPair("ilBeneficaryAccount", 2, 0, 240, summaryY = summaryY + 30, 250, 20);
        summaryAmountLabel = summaryPage.addLabelPair("ilamount", 2, 0, 240, summaryY = summaryY + 30, 250, 20);
        summaryEstimatedLabel = summaryPage.addLabelPair("ilestimated", 2, 0, 240, summaryY = summaryY + 30, 250, 20);
        summaryExecutionRateLabel = summaryPage.addLabelPair("ilexecutionExchangeRate", 2, 0, 240, summaryY = summaryY + 30, 250, 20);
        summaryExecutionDateLabel = summaryPage.addLabelPair("ilcalculatedExecutionDate", 2, 0, 240, summaryY = summaryY + 30, 250, 20);
        summaryExchangeRateModeLabel = summaryPage.addLabelPair("ilexchangeRateMode", 2, 0, 240, summaryY = summaryY + 30, 250, 20);
        summaryExchangeRateModeLabel.setVisible(false);
        summaryNarrativeLabel = summaryPage.addLabelPair("ilbeneficiaryNarrative", 2, 0, 240, (summaryY = summaryY + 30), 350, 80);
        Rectangle PosterCoordinates = summaryNarrativeLabel.getBounds();
        summaryY = summaryY + PosterCoordinates.y;
        // The summary checkboxes only mirror signFlag and bookFlag. Every place that sets their
        // state also disables them.
        summarySignCheckbox = summaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, summaryY + 30, 80, 250, (String) null, (String) null);
        summarySignCheckbox.setEnabled(false);
        summaryBookCheckbox = summaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, summaryY = summaryY + 30, 80, 250, (String) null, (String) null);
        summaryBookCheckbox.setEnabled(false);

        summaryFxConversionInfoLabel = summaryPage.addAlignedLabel("fxConversionInfoSum", 0, 0, summaryY = summaryY + 30, inputPage.getWidth() - 50, 100);
        summaryPage.setComponentScale(summaryFxConversionInfoLabel, 0.5D);

        // sendtobank dispatches the stored transaction. summaryOkButton takes the same middle slot
        // as back, and showSentTransaction swaps one for the other when it shows a read-only
        // summary.
        sendToBankButton = summaryPage.addButton("sendtobank", createSlotPositions(3)[2], 9999, 110, 20, this);
        summaryOkButton = summaryPage.addButton("ok", createSlotPositions(3)[1], 9999, 110, 20, this);
        summaryOkButton.setVisible(false);
        backButton = summaryPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        summaryCancelButton = summaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);

        answerPage = new BasePage();
        addPage(answerPage, "Answer");
        answerPage.setHelpTopic("FcTransferInternal#bpAnswer");

        // The cross and the tick occupy the same 20x20 spot. fillAnswerPage and
        // fillAnswerFromTransaction each make exactly one of them visible.
        rejectedPanel = answerPage.addCross(470, 40, 20, 20);
        rejectedPanel.setVisible(false);
        acceptedPanel = answerPage.addPipe(470, 40, 20, 20);
        answerHeaderLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 490, 20);
        answerTransRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 240, 100, 250, 20);
        // The answer rows start at y 160 and step by 30: timestamp at 160, execution date at 190,
        // customer at 220, and so on down to the footer at 520.
        answerBackendTimestampLabel = answerPage.addLabelPair("ilansbackendTimestamp", 2, 0, 240, answerY, 250, 20);
        answerExecutionDateLabel = answerPage.addLabelPair("ilanscalculatedExecutionDate", 2, 0, 240, answerY = answerY + 30, 250, 20);
        answerCustomerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 240, answerY = answerY + 30, 350, 20);
        answerCustomerAccountLabel = answerPage.addLabelPair("ilanscustomerAccount", 2, 0, 240, answerY = answerY + 30, 250, 20);
        answerBeneficiaryAccountLabel = answerPage.addLabelPair("ilansBeneficaryAccount", 2, 0, 240, answerY = answerY + 30, 250, 20);
        answerAmountLabel = answerPage.addLabelPair("ilansamount", 2, 0, 240, answerY = answerY + 30, 250, 20);
        answerEstimatedLabel = answerPage.addLabelPair("ilestimated", 2, 0, 240, answerY = answerY + 30, 250, 20);
        answerExecutionRateLabel = answerPage.addLabelPair("ilansexecutionExchangeRate", 2, 0, 240, answerY = answerY + 30, 250, 20);

        answerExchangeRateModeLabel = answerPage.addLabelPair("ilansexchangeRateMode", 2, 0, 240, answerY = answerY + 30, 250, 20);
        answerExchangeRateModeLabel.setVisible(false);

        answerNarrativeLabel = answerPage.addLabelPair("ilansbeneficiaryNarrative", 2, 0, 240, answerY = answerY + 30, 350, 80);
        answerFailureReasonLabel = answerPage.addLabelPair("ilansreasonforfailure", 0, 0, 240, answerY = answerY + 30, 400, 80);
        Debug.debug("fields: " + answerPage.components);
        answerFxConversionInfoLabel = answerPage.addAlignedLabel("fxConversionInfoSum", 0, 0, answerY = answerY + 30, inputPage.getWidth() - 100, 100);
        answerPage.setComponentScale(answerFxConversionInfoLabel, 0.5D);

        answerFooterLabel = answerPage.addAlignedLabel("ilansfooter", 1, 0, answerY = answerY +30, 450, 60);

        // Two button sets share the bottom row. printsave and ok serve a freshly stored
        // transaction, while delete, print and a second ok serve an existing transaction shown by
        // fillAnswerPage. The fill methods toggle which set is visible.
        printSaveButton = answerPage.addButton("printsave", createSlotPositions(2)[1], 9999, 110, 20, this);
        answerOkButton = answerPage.addButton("ok", createSlotPositions(2)[0], 9999, 110, 20, this);
        deleteButton = answerPage.addButton("delete", createSlotPositions(3)[2], 9999, 110, 20, this);
        printButton = answerPage.addButton("print", createSlotPositions(3)[1], '\u4e1e', 80, 20, this);
        answerDoneButton = answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);


        printButton.setVisible(false);
        deleteButton.setVisible(false);
        answerDoneButton.setVisible(false);

        answerPage.selectDefaultButton("ok");

        // Sets the logic version before any page fills. fillAnswerPage and showSentTransaction
        // later pass the stored parameters to loadLogicVersion, and doModifyTransaction calls
        // determineLogicVersion again.
        determineLogicVersion();
    }

    @Override
    public void resetFonts() {
        // Clears the node, the status and the input fields and resets currency tracking. It then
        // requests the dictionary keys, whose response starts the request chain in
        // onRequestPerformed.
        super.resetFonts();
        clearNode();
        clearStatus();
        inputPage.clearPageFields(true);
        UIUtils.setLabelVisible(summaryEstimatedLabel, summaryPage, false);
        UIUtils.setLabelVisible(answerEstimatedLabel, answerPage, false);
        partnerNameLabel.setText(context.customerId);
        narrativeArea.setText("");
        exchangeRateModeChoice.clearSelection();
        fromAccountDev = "";
        toAccountDev = "";
        summarySignCheckbox.setVisible(true);
        summaryBookCheckbox.setVisible(true);
        // The beneficiary choice stays disabled until a source account is chosen;
        // configAccountChoices enables it.
        beneficiaryChoice.setEnabled(false);
        context.getDictionaryCache().requestKeys(this,transferDictionary);
    }

    @Override
    public void handleErrorResponse(SimpleNode message, String transactionId) {
        // Keeps the message and transaction id, then restarts the same dictionary-driven chain as
        // handleResponse. The state held by the base class decides which page the chain ends on.
        clearStatus();
        Debug.debug("response: " + message);
        setExtraNode(message);
        setSelectedTransactionId(transactionId);
        getContext().getDictionaryCache().requestKeys(this,transferDictionary);
    }

    public void showResult(SimpleNode message, ActionListener extraListener) {
        clearStatus();
        setExtraNode(message);
        // Removing the listener first means repeated showResult calls with the same listener leave
        // it registered on the delete button once, as with AWT listener lists.
        deleteButton.removeActionListener(extraListener);
        deleteButton.addActionListener(extraListener);
        getContext().getDictionaryCache().requestKeys(this,transferDictionary);
    }
    /**
     * Shows an existing transaction from the extra node on the answer page. It is called from the
     * getFunctionAccounts step when the state is 2, after the account lists it looks accounts up
     * in have been loaded.
     */
    public void fillAnswerPage() {
        SimpleNode request = getExtraNode().getNode("request");
        SimpleNode response = getExtraNode().getNode("response");
        // Without a response, the request's own transfer is shown, so dates and amounts come from
        // what was sent.
        SimpleNode transactionNode = response == null ? request : response;
        SimpleNode transfer = transactionNode.getNodeArray("transfers")[0];
        SimpleNode originalTransfer = request.getNodeArray("transfers")[0];
        // The first mail data item's additionalParameters hold the name/value pairs written in the
        // fcTransfer2Test step, such as SOURCE_ACC, ACCOUNT_CURRENCY and LOGIC_VERSION. They are
        // read back here.
        SimpleNode[] transactionMailDataItems = (getExtraNode().getNodePathArray("transactionMailDataItems.transactionMailDataItems")[0].getNodeArray("additionalParameters"));
        loadLogicVersion(transactionMailDataItems);
        setEditMode(false);
        answerPage.locked = false;
        String mailSubtitle = "";
        // A non-null text from buildErrorMessage marks the transfer as rejected, which shows the
        // cross and the failure reason. Otherwise the tick and the footer text are shown.
        String errorKey = buildErrorMessage(transfer, false);
        answerFooterLabel.setVisible(true);
        answerFailureReasonLabel.setText("");
        UIUtils.setLabelVisible(answerFailureReasonLabel, answerPage, false);

        if (errorKey != null) {
            mailSubtitle = getResourceText("lb.subtitle.rejected");
            rejectedPanel.setVisible(true);
            acceptedPanel.setVisible(false);
            UIUtils.setLabelVisible(answerFailureReasonLabel, answerPage, true);
            answerFailureReasonLabel.setText(errorKey);
        } else {
            mailSubtitle = getResourceText("lb.subtitle.booked_accepted");
            rejectedPanel.setVisible(false);
            acceptedPanel.setVisible(true);
            answerFooterLabel.setText(getResourceText("lb.ilansfooter"));
        }
        answerHeaderLabel.setText(getResourceText("lb.ilansheader") + mailSubtitle);
        answerCustomerLabel.setText(context.customerId);
        selectAccount(transfer.getString("customerAccount"));
        String amountStr = "";
        String currency = "";
        // If the source account lookup throws, the account text and currency fall back to the
        // SOURCE_ACC and ACCOUNT_CURRENCY parameters saved with the transaction.
        try {
            answerCustomerAccountLabel.setText(getSelectedAccount().getStringPath("account.formated"));
            currency = getSelectedAccount().getStringPath("account.currency");
        } catch (Exception ex) {
            answerCustomerAccountLabel.setText(getNodeValueByName(transactionMailDataItems, "SOURCE_ACC"));
            currency = getNodeValueByName(transactionMailDataItems, "ACCOUNT_CURRENCY");
        }
        selectAccount2(transfer.getStringPath("beneficiaryAccount"));
        answerBeneficiaryAccountLabel.setText(
            formatAccountNumber(
                getSelectedAccount2().getString("branch"),
                getSelectedAccount2().getString("customerId"),
                getSelectedAccount2().getString("suffix"),
                getSelectedAccount2().getString("currency"),
                getSelectedAccount2().getString("accountName")
            )
        );
        // This is the button set for an existing transaction: done, delete and print are shown,
        // and print/save and ok are hidden.
        answerDoneButton.setVisible(true);
        deleteButton.setVisible(true);
        printButton.setVisible(true);
        printSaveButton.setVisible(false);
        answerOkButton.setVisible(false);
        answerAmountLabel.setText(formatAmount(transfer));
        String transactionCurrency = transfer.getString("amountCurrency");
        boolean debitAmountNeeded = false;
        // The estimated debit is shown only when the transfer has a debitAmount and the account
        // currency differs from the amount currency. For example, a EUR account paying 100 USD
        // shows the debit amount and its currency, while a USD account paying USD shows no row.
        if (transfer.contains("debitAmount")) {
            if (currency != null && transactionCurrency != null && !currency.equals(transactionCurrency)) {
                debitAmountNeeded = true;
                answerEstimatedLabel.setText(formatDebitAmount(transfer));
            }
        }
        UIUtils.setLabelVisible(answerEstimatedLabel, answerPage, debitAmountNeeded);
        setExchangeRateLabel(transfer, transactionMailDataItems, null, answerExecutionRateLabel, false);
        answerBackendTimestampLabel.setText(orDash(getBackendTimestamp(transactionNode)));
        setDateLabel(answerExecutionDateLabel, transfer, "valueDate");

        // The exchange rate mode row appears only when the mode can be chosen. Its text is built
        // from the original request transfer and the transfer being shown.
        UIUtils.setLabelVisible(answerExchangeRateModeLabel, answerPage, isExchangeRateModeEnabled());
        if (isExchangeRateModeEnabled()) {
            setExchangeRateModeLabel(answerExchangeRateModeLabel, originalTransfer, transfer);
        }

        answerNarrativeLabel.setText(orDash(transfer.getString("beneficiaryNarrative")));
        // Only a response carries the backend reference; without one, the label keeps whatever
        // text it had before.
        if (response != null) {
            answerTransRefLabel.setText(response.getString("backendId"));
        }
        showPage(2);
    }

    @Override
    public void handleResponse(SimpleNode message, String transactionId) {
        Debug.info("showTransactionDetails");

        clearStatus();
        setExtraNode(message);
        setSelectedTransactionId(transactionId);
        getContext().getDictionaryCache().requestKeys(this,transferDictionary);
    }

    /**
     * Any edit in the narrative area restores the configured text field background, so a different
     * background set on that area does not stay once the user types.
     */
    public void textValueChanged(TextEvent event) {
        if (event.getSource() instanceof IArea)
            narrativeArea.setBackground((Color) resources.getObject("color.textfield.background"));
    }

    /**
     * Refills the input page from a stored transfer when it is being modified. Each selection is
     * followed by its onChoiceChanged call, so the dependent choices are rebuilt in the same order
     * as manual input: source account, beneficiary, then currency.
     */
    private void fillFormFromNode(SimpleNode reqTransferNode) {
        accountChoice.selectByValue(reqTransferNode.getString("customerAccount"));
        selectAccount(accountChoice.getDisplayedItem());
        onChoiceChanged(inputPage, "accnum");
        partnerNameLabel.setText(context.customerId);
        beneficiaryChoice.selectByValue(reqTransferNode.getString("beneficiaryAccount"));
        onChoiceChanged(inputPage, "beneficaryAccnum");
        amountField.setText(formatAmount(reqTransferNode));
        currencyChoice.selectByValue(reqTransferNode.getString("amountCurrency"));
        onChoiceChanged(inputPage, "currency");
        narrativeArea.setText(reqTransferNode.getString("beneficiaryNarrative") );
        // The mode and execution date are set only after the cascade, because configConversion and
        // configExecutionDate, run by the calls above, clear or overwrite those choices. Any mode
        // other than "M", including a missing one, selects "X".
        String exchange = reqTransferNode.getString("exchangeRateMode");
        if ("M".equals(exchange))
            exchangeRateModeChoice.selectByValue("M");
        else
            exchangeRateModeChoice.selectByValue("X");
        executionDateChoice.selectByValue(reqTransferNode.getString("executionDate"));

        Debug.debug("fromAccDev: " + fromAccountDev);
        Debug.debug("toAccDev: " + toAccountDev);
        updateCheckboxes(signCheckbox, bookCheckbox);
    }

    /**
     * Captures the checkbox flags before building the request, then sends it as fcTransfer2Test.
     * The answer is handled in onRequestPerformed.
     */
    private void submitTransfer() {
        bookFlag = bookCheckbox.isState();
        signFlag = signCheckbox.isState();
        buildTransferRequest();
        Debug.debug("Test request: " + context.requestNode);
        doRequest2("fcTransfer2Test");
    }

    @Override
    public void onButtonPressed(BasePage basePage, String buttonName) {
        // The link buttons only log the click with the key and value resolved in
        // getDictionaryData; opening hours use the fixed value "BANK_OPENING_HOURS".
        if (buttonName.equals("rate")) {
            logUrlClick(arfKey, arfValue);
        } else if (buttonName.equals("afr_rate")) {
            logUrlClick(afrKey, afrValue);
        } else if ("opening_hours".equals(buttonName)) {
            logUrlClick(bankOpeningHours, "BANK_OPENING_HOURS");
        } else if ("cancel".equals(buttonName)) {
            context.mainApplet.showBaseView();
        } else if ("away".equals(buttonName)) {
            // The two currency flags are tested before field validation, and each of them shows a
            // warning and stops the submission.
            if (basePage == inputPage) {
                if (onlyHufAllowed) {
                    showDialog("warning", "onlyhuf", okResult);
                    return;
                }
                if (currencyPermitted) {
                    showDialog("warning", "currencyPermitted", okResult);
                    return;
                }
                if (inputPage.validateFields()) {
                    // When FcTransferBL.isTwo accepts the chosen execution date and isBeforeBl2012
                    // holds for the business date, the user must first confirm "warnT2".
                    // onMessageBoxResult submits only when the answer is "ok".
                    if (FcTransferBL.isTwo(executionDateChoice.getDisplayedItem()) && FcTransferBL.isBeforeBl2012(getBusinessDate())) {
                        showConfirmDialogWithText("warnT2", null, "warnT2", okResult);
                    }
                    else {
                        submitTransfer();
                    }
                }
            }
        } else if ("sendtobank".equals(buttonName)) {
            if (basePage == summaryPage) {
                dispatchSignedTransactions();
            }
        } else if ("back".equals(buttonName)) {
            showPreviousPage();
        } else if ("ok".equals(buttonName)) {
            getContext().getMainApplet().showBaseView();
       } else if (basePage == answerPage && (buttonName.equals("printsave") || buttonName.equals("print"))) {
            doRequest2("generatePrintDocument");
        }
    }

    @Override
    public void onMessageBoxResult(String id, String buttonId) {
        Debug.info("dialogButtonPressed pressed id: " + id + " buttonId: " + buttonId);
        // Only the "ok" answer to "warnT2" acts. Other dialogs, such as "warnT2DataChanged", are
        // only logged here.
        if (id.equals("warnT2")) {
            if (buttonId.equals("ok")) {
                submitTransfer();
            }
        }
    }

    /**
     * Asks the backend to store the transaction with the id set in the fcTransfer2 step. Sign and
     * book come from the flags captured at submission, while the empty credential and the false
     * delete and unsign flags are fixed.
     */
    public void dispatchSignedTransactions() {
        SimpleNode transactionSignRequest = new SimpleNode();
        transactionSignRequest.setBoolean("sign", this.signFlag);
        transactionSignRequest.setBoolean("book", this.bookFlag);
        transactionSignRequest.setBoolean("store", true);
        transactionSignRequest.setBoolean("delete", false);
        transactionSignRequest.setBoolean("unsign", false);
        transactionSignRequest.set("credential", "");
        transactionSignRequest.set("transactionId", getSelectedTransactionId());
        // The sign request goes under "transactions" of the shared request, and
        // dispatchTransactions carries it.
        getContext().getRequest().set("transactions", transactionSignRequest);
        doRequest2("dispatchTransactions");
    }

    /**
     * Builds a single-transfer request from the input page. It also refreshes fromAccountDev and
     * toAccountDev from the selected account records, replacing the values parsed from the choice
     * texts.
     */
    private void buildTransferRequest() {
        requestNode = new SimpleNode();
        SimpleNode transfer = new SimpleNode();
        SimpleNode[] transfers={transfer};

        // The account formats "C", transfer type "S", country "HU" and charge bearer "SHA" are the
        // same for every transfer built here. The beneficiary name is always the customer id.
        transfers[0].set("customerAccountFormat", "C");

        transfers[0].set("customerAccount", accountChoice.getDisplayedItem());
        selectAccount(accountChoice.getDisplayedItem());
        fromAccountDev=getSelectedAccount().getStringPath("account.currency");

        selectAccount2(beneficiaryChoice.getDisplayedItem());
        toAccountDev = getSelectedAccount2().getString("currency");

        transfers[0].set("currency", toAccountDev);
        transfers[0].set("amountCurrency",amountCurrency);
        FcTransferCommonUtil.setAmountFromField(transfers[0], amountField);
        transfers[0].set("transferType", "S");
        transfers[0].set("beneficiaryAccountFormat", "C");
        transfers[0].set("beneficiaryAccount", beneficiaryChoice.getDisplayedItem());
        transfers[0].set("beneficiaryName", context.customerId);
        transfers[0].set("beneficiaryCountryCode", "HU");
        transfers[0].set("chargeBearer", "SHA");
        transfers[0].set("beneficiaryNarrative", narrativeArea.getText());
        // A single space is sent when the mode choice is disabled. The field is added only when
        // the mode may be chosen at all.
        String marketExchangeMode = this.exchangeRateModeChoice.isEnabled() ? this.exchangeRateModeChoice.getDisplayedItem()
                : " ";
        if (isExchangeRateModeEnabled()) {
            transfers[0].set("exchangeRateMode",marketExchangeMode);
        }

        // Under the first logic version the chosen date is sent. Otherwise the first code from
        // getSameAccountCodes is used, and if an account type is unknown, the field is left out
        // and only an error is logged.
        if (isExecutionDateEnabled()) {
            transfers[0].set("executionDate", executionDateChoice.getDisplayedItem());
        } else {
            try {
                String[] execDays = FcTransferBL.getSameAccountCodes(fromAccountDev, toAccountDev,
                    getAccountType(accountChoice.getDisplayedItem()),
                    getAccountType(beneficiaryChoice.getDisplayedItem()), getBusinessDate(), getLogicVersion()
                );

                transfers[0].set("executionDate", execDays[0]);
            } catch (NoSuchAccountTypeException e) {
                Debug.error("NoSuchAccountTypeException", e);
            }
        }

        // The amount is written both on the transfer and on the request root. context.requestNode
        // and prodRequest share this object, so the fcTransfer2Test handler later edits the same
        // request that was sent as the test.
        FcTransferCommonUtil.setAmountFromField(requestNode, amountField);
        requestNode.set("transfers", transfers);
        context.requestNode = requestNode;
        prodRequest = requestNode;
    }

    @Override
    public void onCheckboxChanged(BasePage basePage, String checkboxNmae) {
        if (checkboxNmae.equals("sign") || checkboxNmae.equals("book")) {
            onCheckboxChanged(signCheckbox, bookCheckbox, checkboxNmae);
        }
        if (checkboxNmae.equals("book") && (!bookCheckbox.isState()))
            showDialog("bookcheckboxwarning", okResult);
    }

    /**
     * "FROM", a source change, rebuilds the beneficiary choice without the accounts disabled for
     * that source, re-reads both currencies from the choice texts and clears the beneficiary
     * selection. "TO" only re-reads the currencies. Both end by recomputing onlyHufAllowed and
     * enabling the beneficiary choice.
     */
    private void configAccountChoices(String fromOrTo) {
        Debug.info("configAccountChoices");
        if ("FROM".equals(fromOrTo)) {
            String fromAcc = accountChoice.getDisplayedItem();
            beneficiaryChoice.clear();
            Vector accDisAcc = null;
            // formattedAccounts maps a function account, keyed by branch, customer id and suffix,
            // to its disabled beneficiaries as loaded by loadDisabledAccounts. If there is no
            // entry for the displayed source, accDisAcc stays null and every beneficiary is
            // offered.
            if (formattedAccounts != null && !formattedAccounts.isEmpty()) {
                accDisAcc = (Vector) formattedAccounts.get(fromAcc);
                Debug.debug("disabled accounts: " + accDisAcc);
            }
            for (int i = 0; i < beneficiaryKeys.size(); i++) {
                String benAccStr = beneficiaryNames.elementAt(i).toString();
                if (accDisAcc == null)
                    beneficiaryChoice.addItem(beneficiaryKeys.elementAt(i).toString(), benAccStr);
                else {
                    // A "*" entry stands for disabledAll, so no beneficiary is added and the
                    // "noenabledbeneficiaryaccount" warning below appears.
                    if (!accDisAcc.contains(benAccStr) && !accDisAcc.contains("*"))
                        beneficiaryChoice.addItem(beneficiaryKeys.elementAt(i).toString(), benAccStr);
                }
            }
            if (accountChoice.getDisplayedItem() != null) {
                // The currency is the second whitespace-separated token of the choice's text. For
                // a text such as "ACC EUR", fromAccountDev becomes "EUR".
                StringTokenizer tokenizer = new StringTokenizer(accountChoice.getText());
                if (tokenizer.countTokens() > 0) {
                    tokenizer.nextToken();
                    fromAccountDev = tokenizer.nextToken().toString();
                    selectAccount(accountChoice.getSelectedValue());
                }
            }
            if (beneficiaryChoice.getDisplayedItem() != null) {
                StringTokenizer tokenizer = new StringTokenizer(beneficiaryChoice.getText());
                if (tokenizer.countTokens() > 0) {
                    tokenizer.nextToken();
                    toAccountDev = tokenizer.nextToken().toString();
                }
            }

            // The beneficiary text is read before the selection is cleared. toAccountDev therefore
            // keeps that currency until a beneficiary is chosen again.
            beneficiaryChoice.clearSelection();
            if (beneficiaryChoice.getItemCount() == 0)
                showDialog("warning", "noenabledbeneficiaryaccount", okResult);
        } else if ("TO".equals(fromOrTo)) {
            if (accountChoice.getDisplayedItem() != null) {
                StringTokenizer tokenizer = new StringTokenizer(accountChoice.getText());
                if (tokenizer.countTokens() > 0) {
                    tokenizer.nextToken();
                    fromAccountDev = tokenizer.nextToken().toString();
                }
            }
            if (beneficiaryChoice.getDisplayedItem() != null) {
                StringTokenizer tokenizer = new StringTokenizer(beneficiaryChoice.getText());
                if (tokenizer.countTokens() > 0) {
                    tokenizer.nextToken();
                    toAccountDev = tokenizer.nextToken().toString();
                }
            }
        }

        // Both sides must be HUF. For example, "HUF" and "HUF" set the flag, while "HUF" and "EUR"
        // leave it false.
        onlyHufAllowed = FcTransferBL.isHuf(fromAccountDev) && FcTransferBL.isHuf(toAccountDev);
        beneficiaryChoice.setEnabled(true);
    }

    /**
     * Offers the distinct currencies of the two accounts for the amount. Source "EUR" and
     * beneficiary "HUF" give two items and an enabled choice, while two "EUR" accounts give one
     * item that is selected and locked.
     */
    private void configCurrencyChoice(String fromOrTo) {
        Debug.info("configCurrencyChoice");
        if ("FROM".equals(fromOrTo)) {
            currencyChoice.clear();
            if (!"".equals(fromAccountDev))
                currencyChoice.addItem(fromAccountDev, fromAccountDev);
            if (!"".equals(toAccountDev) && !fromAccountDev.equals(toAccountDev))
                currencyChoice.addItem(toAccountDev, toAccountDev);

            if (currencyChoice.getItemCount() == 1) {
                currencyChoice.selectItemByText(currencyChoice.getItemText(0));
                currencyChoice.setEnabled(false);
            } else {
                currencyChoice.setEnabled(true);
            }
        } else if ("TO".equals(fromOrTo)) {
            currencyChoice.clear();
            // In "TO" mode the beneficiary currency is listed last, and the source currency is
            // listed only if it differs.
            if (!"".equals(fromAccountDev) && !fromAccountDev.equals(toAccountDev)) {
                currencyChoice.addItem(fromAccountDev, fromAccountDev);
            }
            if (!"".equals(toAccountDev)) {
                currencyChoice.addItem(toAccountDev, toAccountDev);
            }
            if (currencyChoice.getItemCount() == 1) {
                currencyChoice.selectItemByText(currencyChoice.getItemText(0));
                currencyChoice.setEnabled(false);
            } else {
                currencyChoice.setEnabled(true);
            }
        }
        // With a single item, the currency handler runs here, so amountCurrency and the conversion
        // state are set without user input.
        if (currencyChoice.getItemCount() == 1)
            onChoiceChanged(inputPage, "currency");
    }

    /**
     * With one offered currency, the mode is fixed to the resource text for a blank mode and
     * locked. With two, the mode choice is enabled and cleared, so the user must pick one again.
     */
    private void configConversion() {
        Debug.info("configConversion");
        if (currencyChoice.getItemCount() == 1) {
            exchangeRateModeChoice.selectItemByText(getResourceText("exchangeratemode. "));
            exchangeRateModeChoice.setEnabled(false);
        } else {
            exchangeRateModeChoice.setEnabled(true);
            exchangeRateModeChoice.clearSelection();
        }

        // For example, a HUF source with a HUF amount sets currencyPermitted, and a HUF source
        // with a EUR amount clears it.
        if (FcTransferBL.isHuf(fromAccountDev) && FcTransferBL.isHuf(amountCurrency))
            currencyPermitted = true;
        else
            currencyPermitted = false;
    }

    /**
     * Runs only once both choices show an item. Under the first logic version the codes come from
     * getIntraBankCodes, otherwise from getSameAccountCodes. Any exception is logged and leaves
     * the choice unchanged.
     */
    private void configExecutionDate() {
        Debug.info("configExecutionDate");
        if (!StringUtils.isEmpty(accountChoice.getDisplayedItem()) && !StringUtils.isEmpty(beneficiaryChoice.getDisplayedItem())) {
            String[] executionDays;
            if (isExecutionDateEnabled()) {
                try {
                    executionDays = FcTransferBL.getIntraBankCodes(
                        fromAccountDev, toAccountDev,
                        getAccountType(accountChoice.getDisplayedItem()),
                        getAccountType(beneficiaryChoice.getDisplayedItem()),
                        getBusinessDate(), getLogicVersion());
                } catch (Exception e) {
                    Debug.error("", e);
                    return;
                }
            } else {
                try {
                    executionDays = FcTransferBL.getSameAccountCodes(fromAccountDev, toAccountDev,
                        getAccountType(accountChoice.getDisplayedItem()),
                        getAccountType(beneficiaryChoice.getDisplayedItem()), getBusinessDate(), getLogicVersion());
                } catch (Exception e) {
                    Debug.error("", e);
                    return;
                }
            }
            for (int i = 0; i < executionDays.length; i++)
                Debug.debug("execDays(" + i + "): " + executionDays[i]);

            // The first code is selected, and the choice is enabled only when there is more than
            // one code. For example, codes "0" and "2" select "0" and enable the choice, while
            // only "2" selects it and keeps the choice locked.
            executionDateChoice.selectByValue(executionDays[0]);
            executionDateChoice.setEnabled(executionDays.length > 1);
        }
    }

    @Override
    public void onChoiceChanged(BasePage basePage, String choiceName) {
        Debug.info("choice modified : " + choiceName);
        // A change to anything but the currency re-enables the currency choice first.
        // configCurrencyChoice then locks it again if only one currency remains.
        if (!choiceName.equals("currency"))
            currencyChoice.setEnabled(true);

        if (choiceName.equals("accnum")) {
            configAccountChoices("FROM");
            Debug.debug("fromAccDev: " + fromAccountDev);
            Debug.debug("toAccDev: " + toAccountDev);
            configCurrencyChoice("FROM");
            configConversion();
            configExecutionDate();
            // Only a source change refreshes the sign and book checkboxes.
            updateCheckboxes(signCheckbox, bookCheckbox);
        } else if (choiceName.equals("beneficaryAccnum")) {
            configAccountChoices("TO");
            Debug.debug("fromAccDev: " + fromAccountDev);
            Debug.debug("toAccDev: " + toAccountDev);
            configCurrencyChoice("TO");
            configConversion();
            configExecutionDate();
        } else if (choiceName.equals("currency")) {
            // The currency choice's text becomes amountCurrency, which the request and the
            // currencyPermitted check both use.
            amountCurrency = currencyChoice.getText();
            configConversion();
        }
    }

    /**
     * Rebuilds formattedAccounts from the filterBookTransfFxBenefAcc response. For each function
     * account it stores the beneficiaries that account may not pay, keyed and listed as branch,
     * customer id and suffix joined together, or a single "*" when disabledAll is set. A missing
     * array leaves the map empty, so no beneficiary is filtered.
     */
    private void loadDisabledAccounts() {
        SimpleNode[] accountsFilterBook = context.response.getNodeArray("filteredAccounts");
        formattedAccounts.clear();
        for (int i = 0; accountsFilterBook != null && i < accountsFilterBook.length; i++) {
            SimpleNode functionAccount = accountsFilterBook[i].getNode("functionAccount");
            Debug.debug("functionAccount: " + functionAccount);
            String functionAccountStr = functionAccount.getString("branch") + functionAccount.getString("customerId") + functionAccount.getString("suffix");
            Debug.debug("functionAccountStr: " + functionAccountStr);
            SimpleNode[] disabledAccounts = accountsFilterBook[i].getNodeArray("disabledAccounts");
            Vector disVect = new Vector();

            if (accountsFilterBook[i].getBoolean("disabledAll"))
                disVect.addElement("*");
            else {
                for (int j = 0; disabledAccounts != null && j < disabledAccounts.length; j++) {
                    String disAccStr = disabledAccounts[j].getString("branch") + disabledAccounts[j].getString("customerId") + disabledAccounts[j].getString("suffix");
                    Debug.debug("disAccStr: " + disAccStr);
                    disVect.addElement(disAccStr);
                }
            }
            // A later entry with the same function account key replaces an earlier one.
            formattedAccounts.put(functionAccountStr, disVect);
            Debug.debug("htDisabledAcc: " + formattedAccounts);
        }
    }

    /**
     * Appends a reduced copy of each account under the given name. The copy holds branch,
     * customerId, suffix and currency, the accountType stored as "type", and commissionType.code.
     * A null array adds nothing.
     */
    private void addAccountNodes(SimpleNode networkV, SimpleNode[] simpleNodes, String string) {
        SimpleNode tempNode;
        for (int i = 0; simpleNodes != null && i < simpleNodes.length; i++) {
            Debug.debug(" " + simpleNodes[i]);
            tempNode = new SimpleNode();
            SimpleNodeUtils.copyFields(simpleNodes[i], tempNode, new String[]{"branch", "customerId", "suffix", "currency"});
            tempNode.set("type", simpleNodes[i].getString("accountType"));
            tempNode.addPath("commissionType.code",simpleNodes[i].getPath("commissionType.code"));
            networkV.add(string, tempNode);
        }
    }

    @Override
    public void onRequestPerformed(String requestName) throws LeaveRequestPerformedException {
        Debug.info("requestPerformed : " + requestName);

        if (requestName.equals("getDictionaryData")) {
            // The dictionary is stored before the link values are resolved, because the resolving
            // calls read it through the context.
            context.getDictionaryCache().storeItems(context.response);
            String[] devizaValues = TransferUrlUtil.resolveCustomerTypeUrl(getContext(), "DEVIZA");
            this.devizaKey = devizaValues[0];
            this.devizaValue = devizaValues[1];
            String[] arfValues = TransferUrlUtil.resolveCustomerTypeUrl(getContext(), "DEV_ARF");
            arfKey = arfValues[0];
            arfValue = arfValues[1];
            String[] afrValues = TransferUrlUtil.resolveCustomerTypeUrl(getContext(), "DEV_ARF_AFR");
            this.afrKey = afrValues[0];
            this.afrValue = afrValues[1];
            bankOpeningHours = TransferUrlUtil.getBankOpeningHours(getContext());
              doRequest2("getCustomerAccounts");

        } else if (requestName.equals("getCustomerAccounts")) {
            // filteredAccounts keeps the raw account nodes for addAccountNodes. The beneficiary
            // choice is filled, and its values and labels are saved, before the source list is
            // loaded.
            filteredAccounts = context.response.getNodeArray("accounts");
            loadAccounts(context.response);
            loadAccountTypes(context.response);
            fillChoiceWithAccounts(beneficiaryChoice, "store");
            beneficiaryKeys = UIUtils.getChoiceValues(beneficiaryChoice);
            beneficiaryNames = UIUtils.getChoiceLabels(beneficiaryChoice);
            doRequest2("getFunctionAccounts");

        } else if (requestName.equals("getFunctionAccounts")) {
            // The function account nodes are taken from the response before handleAccountsNode
            // runs, so the same nodes feed the filter request below.
            SimpleNode[] functionAccounts = context.response.getNodePathArray("accountsWithActions.account");
            inputPage.locked = false;
            handleAccountsNode(context.response);
            inputPage.locked = true;
            accountChoice.clear();
             fillAccountChoice(accountChoice, "store");
             accountKeys = UIUtils.getChoiceValues(accountChoice);
             accountNames = UIUtils.getChoiceLabels(accountChoice);


            try {
                // The visibility of the mode and date rows is set once per load, from the
                // restricted-page setting and the logic version.
                exchangeRateModeChoice.setVisible(isExchangeRateModeEnabled());
                exchangeRateModeLabel.setVisible(isExchangeRateModeEnabled());
                exchangeRateModeChoice.setEnabled(isExchangeRateModeEnabled());
                exchangeRateModeChoice.getTextField().setRequired(!isExchangeRateModeEnabled());
                exchangeRateHelp.setVisible(isExchangeRateModeEnabled());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            executionDateChoice.setVisible(isExecutionDateEnabled());
            executionDateLabel.setVisible(isExecutionDateEnabled());
            // The execution date choice is left disabled here; configExecutionDate enables it only
            // when it finds more than one code.
            executionDateChoice.setEnabled(false);
            executionDateChoice.getTextField().setRequired(!isExecutionDateEnabled());
            executionDateHelp.setVisible(isExecutionDateEnabled());

            // State 2 shows an existing transaction on the answer page, and state 1 shows a
            // read-only summary; both skip the filter and sign-flag requests. Any other state goes
            // on to build the filter request from both account lists.
            if (getState() == 2) {
                fillAnswerPage();
            } else if (getState() == 1) {
                showSentTransaction();
            } else {
                SimpleNode networkV = new SimpleNode();
                addAccountNodes(networkV, functionAccounts, "functionAccounts");
                addAccountNodes(networkV, filteredAccounts, "accounts");
                context.requestNode = networkV;
                Debug.debug("filterBookTransfFxBenefAcc request: " + networkV);
                formattedAccounts.clear();
                doRequest2("filterBookTransfFxBenefAcc");
            }
        } else if (requestName.equals("filterBookTransfFxBenefAcc")) {
            loadDisabledAccounts();
            doRequest2("getDefaultSignFlags");
        } else if (requestName.equals("getDefaultSignFlags")) {
            // A sign or book default counts as set only when its value is "I". After that, state 3
            // loads the stored transfer for modification, and any other state shows the empty
            // input page.
            setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            updateCheckboxes(signCheckbox, bookCheckbox);
            if(state == 3){
                doModifyTransaction();
            } else{
                showPage(0);
            }

        } else if (requestName.equals("fcTransfer2Test")) {
            // Validation errors from the test request end the flow on a message page, before
            // anything is stored.
            if (hasValidationErrors()){
                return;
            }
            originalResponse = getContext().getResponse();

            // The test response's first transfer gives the internalItemId, which is copied onto
            // the request as originalInternalItemId before the same request is sent as
            // fcTransfer2.
            SimpleNode originalInternalTransfer=originalResponse.getNodePathArray("transfers")[0];

            SimpleNode transfer = prodRequest.getNodePathArray("transfers")[0];
            transfer.set("originalInternalItemId", originalInternalTransfer.getString("internalItemId"));

            SimpleNode transaction = new SimpleNode();
            transaction.set("transactionRequest", prodRequest);

            // These name/value pairs are saved with the transaction. fillAnswerPage,
            // fillSummaryPage and fillAnswerFromTransaction read them back; for example,
            // ESTIMATED_AMOUNT and ESTIMATED_CURRENCY give the estimated debit when the transfer
            // itself carries no debitAmount.
            transaction.add("additionalParameters", createNameValueNode("CUSTOMER_NAME", getContext().getCustomerId()));
            transaction.add("additionalParameters", createNameValueNode("SOURCE_ACC", accountChoice.getText()));
            transaction.add("additionalParameters", createNameValueNode("BEN_ACC", beneficiaryChoice.getText()));
            transaction.add("additionalParameters", createNameValueNode("MJCS_FLAG", toYesNo(isExchangeRateModeEnabled())));
            transaction.add("additionalParameters", createNameValueNode("ACCOUNT_CURRENCY", fromAccountDev));
            transaction.add("additionalParameters", createNameValueNode("LOGIC_VERSION", getLogicVersion()));
            if (originalInternalTransfer.contains("debitAmount")) {
                transaction.add("additionalParameters", createNameValueNode("ESTIMATED_AMOUNT", amountFormat.format(originalInternalTransfer.getDouble("debitAmount"))));
            }
            if (originalInternalTransfer.contains("debitAmountCurrency")) {
                transaction.add("additionalParameters", createNameValueNode("ESTIMATED_CURRENCY", originalInternalTransfer.getString("debitAmountCurrency")));
            }
            // When a transaction is being modified, node2 holds the original, and its
            // transactionId is carried over to the new transaction.
            if (getNode2() != null) {
                transaction.set("transactionId", node2.get("transactionId"));
            }


            // The transaction becomes element 0 of the request's "transactions".
            getContext().getRequest().set("transactions", 0, transaction);
            Debug.debug("prod request: " + prodRequest);
            doRequest2("fcTransfer2");
        } else if (requestName.equals("fcTransfer2")) {
            // In demo mode the summary is filled from the form; only the transaction id comes from the response.
            if (context.demoMode) {
                setSelectedTransactionId(getContext().getResponse().getNode("transactions", 0).getString("transactionId"));
                showPage(1);
                fillSummaryFromForm();
                summaryBookCheckbox.setState(bookFlag);
                summaryBookCheckbox.setEnabled(false);
                summarySignCheckbox.setState(signFlag);
                summarySignCheckbox.setEnabled(false);
                summaryPage.locked = true;
                return;
            }
            // Outside demo mode, a failed action stops here. Otherwise the id, status and node
            // come from the first returned transaction, and the summary combines the sent request
            // with the test response's transfer.
            if (checkActionFailed())
                return;
            SimpleNode networkV = getContext().getResponse().getNode("transactions", 0);
            SimpleNode[] respParameters = networkV.getNodeArray("additionalParameters");

            setSelectedTransactionId(networkV.getString("transactionId"));
            setStatus(networkV.getString("status"));
            setNode2(networkV);
            fillSummaryPage(prodRequest.getNodeArray("transfers")[0], originalResponse.getNodeArray("transfers")[0],respParameters);
            summaryBookCheckbox.setState(bookFlag);
            summaryBookCheckbox.setEnabled(false);
            summarySignCheckbox.setState(signFlag);
            summarySignCheckbox.setEnabled(false);
            summaryPage.locked = true;
            showPage(1);
        }
        else if (requestName.equals("dispatchTransactions")) {
            SimpleNode networkV = getContext().getResponse().getNode("transactions", 0);
            setSelectedTransactionId(networkV.getString("transactionId"));
            setStatus(networkV.getString("status"));
            setStatus(networkV.getString("status"));
            // If dispatching failed, the handler returns before the answer page is shown.
            if (checkActionFailedInList()) {
                unusedCounter = 5;
                return;
            }
            // The answer page is filled from the dispatch response before it is shown.
            showStoredTransaction();
            showPage(2);
        } else if (requestName.equals("generatePrintDocument")) {
              printDocument();
        }
    }

    /**
     * Reopens a stored transfer on the input page for editing. It reads the request's transfer and
     * additional parameters, remembers the original as node2 for the resubmission, and then
     * refills the form.
     */
    private void doModifyTransaction() {
        Debug.info("doModifyTransaction");
        setEditMode(true);
        SimpleNode originalError = getExtraNode().getNode("transactions");
        SimpleNode requestNode = originalError.getNode("transactionRequest");
        SimpleNode transfer = requestNode.getNode("transfers");
        SimpleNode[] additionalParameters= originalError.getNodeArray("additionalParameters");
        setNode2(originalError);

        // The original logic version is used only for the warning below, while the form is
        // refilled under the version determined now.
        String origLogicVersion = readLogicVersion(additionalParameters);
        Debug.debug("origLogicVersion: " + origLogicVersion);
        // The logic version is determined anew for the current business date.
        determineLogicVersion();
        fillFormFromNode(transfer);
        bookCheckbox.setVisible(true);
        signCheckbox.setVisible(true);
        showPage(0);
        // Only when the stored date passes isTwo, the business date passes isOnOrAfterBl2012 and
        // the transfer was made under version one is the date recomputed and "warnT2DataChanged"
        // shown.
        if (FcTransferBL.isTwo(transfer.getString("executionDate")))
            if (FcTransferBL.isOnOrAfterBl2012(getBusinessDate()))
                if (FcTransferBL.isVersionOne(origLogicVersion)) {
                    configExecutionDate();
                    showConfirmDialogWithText("warnT2DataChanged", null, "warnT2DataChanged", okResult);
                }
    }

    /**
     * Shows a sent transaction read-only on the summary page. Its logic version comes from the
     * stored parameters, and the send, back and cancel buttons and both checkboxes are hidden, so
     * only ok remains.
     */
    public void showSentTransaction() {
        getContext().mainApplet.ready = true;
        setEditMode(false);
        SimpleNode originalError = getExtraNode().getNode("transactions");
        SimpleNode[] originalErrorParameters= originalError.getNodeArray("additionalParameters");
        SimpleNode requestNode = originalError.getNode("transactionRequest");
        SimpleNode requestTransfer = requestNode.getNode("transfers");
        SimpleNode responseTransfer = requestNode.getNode("transfers");
        loadLogicVersion(originalErrorParameters);
        fillSummaryPage(requestTransfer, responseTransfer,originalErrorParameters);

        sendToBankButton.setVisible(false);
        summaryOkButton.setVisible(true);
        backButton.setVisible(false);
        summaryCancelButton.setVisible(false);
        summarySignCheckbox.setVisible(false);
        summaryBookCheckbox.setVisible(false);

        showPage(1);
    }

    /**
     * Reads the first transaction returned by dispatchTransactions and passes it on together with
     * its "parameters" array.
     */
    public void showStoredTransaction() {
        SimpleNode networkV = getContext().getResponse().getNode("transactions", 0);
        fillAnswerFromTransaction(networkV, networkV.getNodeArray("parameters"));
    }

    /**
     * Fills the answer page after a successful dispatch, always with the tick and the ok button.
     * Amounts and dates come from the response transfer when there is one, and from the request
     * transfer otherwise.
     */
    private void fillAnswerFromTransaction(SimpleNode storeRespTransaction, SimpleNode[] params) {
        rejectedPanel.setVisible(false);
        acceptedPanel.setVisible(true);
        answerDoneButton.setVisible(false);
        deleteButton.setVisible(false);
        printButton.setVisible(false);
        answerOkButton.setVisible(true);

        SimpleNode responseNode = storeRespTransaction.getNode("transactionResponse");
        SimpleNode storeReqTransaction = storeRespTransaction.getNode("transactionRequest");
        SimpleNode answerNode = responseNode == null ? storeReqTransaction : responseNode;
        SimpleNode storeReqNode = answerNode.getNodeArray("transfers")[0];
        SimpleNode answerTransfer = storeReqTransaction.getNodeArray("transfers")[0];

        answerTransRefLabel.setVisible(true);
        if (responseNode != null){
            answerTransRefLabel.setText(orDash(responseNode.getString("backendId")));
        }
        // The source account is looked up from the transfer's customerAccount, and its currency
        // becomes the local amountCurrency, which is compared with the amount currency below.
        selectAccount(storeReqNode.getString("customerAccount"));

        answerCustomerLabel.setText(context.customerId);

        answerCustomerAccountLabel.setText(getSelectedAccount().getStringPath("account.formated"));
        String amountCurrency = getSelectedAccount().getStringPath("account.currency");

        selectAccount2(storeReqNode.getString("beneficiaryAccount"));
        answerBeneficiaryAccountLabel.setText(formatAccountNumber(getSelectedAccount2().getString("branch"),
        getSelectedAccount2().getString("customerId"), getSelectedAccount2().getString("suffix"),
        getSelectedAccount2().getString("currency"), getSelectedAccount2().getString("accountName")));

        answerAmountLabel.setText(formatAmount(storeReqNode));
        String reqCurrency = storeReqNode.getString("amountCurrency");

        boolean debitPartisVeledz=false;

        String estimatedAmount = getNodeValueByName(params, "ESTIMATED_AMOUNT");
        SimpleNode originalStoreReqNode = null;
        if (originalResponse != null && originalResponse.getNodeArray("transfers") != null) {
            originalStoreReqNode = originalResponse.getNodeArray("transfers")[0];
        }

        // The estimated debit is taken, in order, from the response transfer's debitAmount, then
        // from the ESTIMATED_AMOUNT parameter, and then from the test response kept in
        // originalResponse. If the account and amount currencies are equal, the row is hidden.
        if (amountCurrency != null && reqCurrency != null && !amountCurrency.equals(reqCurrency)) {
            if (responseNode != null) {
                debitPartisVeledz=true;
                answerEstimatedLabel.setText(formatDebitAmount(storeReqNode));
            } else if (estimatedAmount != null) {
                debitPartisVeledz=true;
                answerEstimatedLabel.setText(estimatedAmount + " " + getNodeValueByName(params, "ESTIMATED_CURRENCY"));
            } else if (originalStoreReqNode != null) {
                debitPartisVeledz=true;
                answerEstimatedLabel.setText(formatDebitAmount(originalStoreReqNode));
            }
        }
        UIUtils.setLabelVisible(answerEstimatedLabel, answerPage, debitPartisVeledz);

        setExchangeRateLabel(storeReqNode, params, fromAccountDev, answerExecutionRateLabel, false);
        setDateLabel(answerExecutionDateLabel, storeReqNode, "valueDate");
        answerBackendTimestampLabel.setText(orDash(getBackendTimestamp(answerNode)));
        answerNarrativeLabel.setText(orDash(storeReqNode.getString("beneficiaryNarrative")));
        answerCustomerLabel.setText(context.customerId);

        UIUtils.setLabelVisible(answerExchangeRateModeLabel, answerPage, isExchangeRateModeEnabled());
        if (isExchangeRateModeEnabled()) {
            setExchangeRateModeLabel(answerExchangeRateModeLabel, answerTransfer, storeReqNode);
        }

        UIUtils.setLabelVisible(answerFailureReasonLabel, answerPage, false);
        String subtitlePostfix = getSubtitle(storeRespTransaction, storeReqNode);
        // The footer, the conversion info and print/save appear only when hasBookedOrFailed holds
        // for the returned transactions.
        boolean hasBookedOrFailed = hasBookedOrFailed(getContext().getResponse().getNodeArray("transactions"));

        Debug.debug("subtitlePostfix: " + subtitlePostfix);
        answerHeaderLabel.setText(getResourceText("lb.ilansheader") + subtitlePostfix);
        if (hasBookedOrFailed) {
            answerFooterLabel.setText(getResourceText("lb.ilansfooter"));
            answerFooterLabel.setVisible(true);
            answerFxConversionInfoLabel.setVisible(true);
        } else {
            answerFooterLabel.setVisible(false);
            answerFxConversionInfoLabel.setVisible(false);
        }
        printSaveButton.setVisible(hasBookedOrFailed);
    }

    /**
     * Formats debitAmount with amountFormat and appends the debit currency after a space. A
     * missing currency leaves a trailing space.
     */
    private String formatDebitAmount(SimpleNode requestNode) {
        return amountFormat.format(requestNode.getDouble("debitAmount")) + " " + StringUtils.nullToEmpty(requestNode.getString("debitAmountCurrency"));
    }

    /**
     * Fills the summary labels mostly from respTransaction. reqTransaction is used only for the
     * exchange rate mode label. It also overwrites fromAccountDev with the selected account's
     * currency.
     */
    private void fillSummaryPage(SimpleNode reqTransaction, SimpleNode respTransaction, SimpleNode[] additionalParameters) {

        summaryCancelButton.setVisible(true);
        backButton.setVisible(true);
        sendToBankButton.setVisible(true);
        summaryOkButton.setVisible(false);
        selectAccount(respTransaction.getString("customerAccount"));
        fromAccountDev = getSelectedAccount().getStringPath("account.currency");

        summaryCustomerAccountLabel.setText(getSelectedAccount().getStringPath("account.formated"));
        summaryPartnerNameLabel.setText(context.customerId);


        selectAccount2(respTransaction.getStringPath("beneficiaryAccount"));
        String currency = getSelectedAccount2().getString("currency");

        summaryBeneficiaryAccountLabel.setText(formatAccountNumber(
            getSelectedAccount2().getString("branch"), getSelectedAccount2().getString("customerId"),
            getSelectedAccount2().getString("suffix"), currency,
            getSelectedAccount2().getString("accountName")));

        summaryAmountLabel.setText(formatAmount(respTransaction));
        String transactionCurrency = respTransaction.getString("amountCurrency");

        String estimatedAmount = this.getNodeValueByName(additionalParameters, "ESTIMATED_AMOUNT");
        boolean debitAmountPartisLero = false;
        // The estimated debit comes from the transfer's debitAmount first, then from the
        // ESTIMATED_AMOUNT parameter. For example, a EUR account with a USD amount shows one of
        // them, and equal currencies hide the row.
        if (fromAccountDev != null && transactionCurrency != null && !fromAccountDev.equals(transactionCurrency)) {

            if (respTransaction.contains("debitAmount")) {
                debitAmountPartisLero=true;
                summaryEstimatedLabel.setText(formatDebitAmount(respTransaction));
            } else if (estimatedAmount != null) {
                debitAmountPartisLero = true;
                summaryEstimatedLabel.setText(estimatedAmount + " " + getNodeValueByName(additionalParameters, "ESTIMATED_CURRENCY"));
            }
        }
        UIUtils.setLabelVisible(summaryEstimatedLabel, summaryPage, debitAmountPartisLero);
        setExchangeRateLabel(respTransaction, additionalParameters, fromAccountDev, summaryExecutionRateLabel, false);

        setDateLabel(summaryExecutionDateLabel, respTransaction, "valueDate");
        summaryNarrativeLabel.setText(orDash(respTransaction.getString("beneficiaryNarrative")));
        UIUtils.setLabelVisible(summaryExchangeRateModeLabel, summaryPage, isExchangeRateModeEnabled());

        if (isExchangeRateModeEnabled()) {
            setExchangeRateModeLabel(summaryExchangeRateModeLabel, reqTransaction, respTransaction);
        }
    }

    /**
     * Used in demo mode, where the backend supplies only a transaction id. The labels copy the
     * form texts, and the rate and date show "-".
     */
    private void fillSummaryFromForm() {
        sendToBankButton.setVisible(true);
        backButton.setVisible(true);
        summaryCancelButton.setVisible(true);
        summaryOkButton.setVisible(false);
        summaryCustomerAccountLabel.setText(accountChoice.getText());
        summaryPartnerNameLabel.setText(context.customerId);
        summaryBeneficiaryAccountLabel.setText(beneficiaryChoice.getText());
        summaryAmountLabel.setText(amountField.getValue() + " " + currencyChoice.getText());
        summaryExecutionRateLabel.setText("-");
        summaryExecutionDateLabel.setText("-");
        summaryNarrativeLabel.setText(orDash(narrativeArea.getText()));
        UIUtils.setLabelVisible(summaryExchangeRateModeLabel, summaryPage, isExchangeRateModeEnabled());
        summaryExchangeRateModeLabel.setText(exchangeRateModeChoice.getText());
    }

    /**
     * Shows the error text on a message page and returns true when getErrorText(true) yields one.
     * The fcTransfer2Test step proceeds only on false.
     */
    public boolean hasValidationErrors() {
        String errorMessage = getErrorText(true);
        if (errorMessage != null) {
            unusedCounter = 1;
            showMessagePage(errorMessage, null);
            return true;
        }
        return false;
    }

    /**
     * The input page asks before its changes are lost only while a transfer is being edited.
     */
    private void setEditMode(boolean editMode) {
        // doModifyTransaction passes true, while fillAnswerPage and showSentTransaction pass
        // false.
        inputPage.locked = editMode;
    }

    /**
     * The exchange rate mode can be chosen when the customer's mode, as given at login, is a
     * restricted one ("M").
     */
    private boolean isExchangeRateModeEnabled() {
        // The same check decides the MJCS_FLAG parameter, whether buildTransferRequest sends the
        // mode, and whether each page shows the mode row.
        return context.isRestrictedPage();
    }

    /**
     * The execution date can be chosen only under the first logic version, whose rules offer
     * more than one execution day.
     */
    private boolean isExecutionDateEnabled() {
        // The result follows the current logic version, so it can change after
        // determineLogicVersion or loadLogicVersion runs.
        return FcTransferBL.isVersionOne(getLogicVersion());
    }

}
