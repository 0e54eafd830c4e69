/*
 * Drives a four-page card limit function: a table of the customer's cards, an input page for new
 * purchase, cash and monthly limits, a summary page that sends the saved transaction to the bank,
 * and an answer page with the result. onRequestPerformed chains requests by response name:
 * dictionary data, then default sign flags, then function accounts, then the card overview, which
 * adds derived flags to each card node before it fills the table. Pressing send first runs
 * saveCardLimitTest, compares the returned limits with the requested ones to set needConfirm, and
 * then sends saveCardLimit. The state field decides whether a stored transaction is shown
 * read-only, reopened for editing or shown as an answer. Shared fields such as selectedCard,
 * cardsByNumber, transactionNode and the two test nodes carry data between these steps, so the
 * steps must run in this order.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILVTable;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.Format;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Listens to its own three new-limit fields as a TextListener, so the send button follows whether
 * any new limit has been typed.
 */
public class CardOverView
    extends BaseTransactionFunction
    implements TextListener {

    /**
     * Status string of the last saved or dispatched transaction; hasKeStatus and hasReStatus read
     * it, and resetFonts sets it back to null.
     */
    private String transactionStatus = null;
    /**
     * Pages in the order init adds them; the showPage(1), showPage(2) and showPage(3) calls
     * elsewhere reach the input, summary and answer pages by that order.
     */
    BasePage tablePage, inputPage, summaryPage, answerPage;

    /**
     * Input-page labels that show the selected card's current values; fillSummaryPage and the
     * answer page later copy their texts, so they must be filled before a save.
     */
    ILabel cardOwnerLabel;
    ILabel cardNumberLabel;
    ILabel typeLabel;
    ILabel buyLimitLabel;
    ILabel buyCurrencyLabel;
    ILabel cashLimitLabel;
    ILabel cashCurrencyLabel;
    ILabel monthlyLimitLabel;
    ILabel monthlyCurrencyLabel;

    /**
     * Answer-page labels, filled either from a dispatchTransactions response or, for a stored
     * transaction, by fillAnswerPage.
     */
    ILabel answerHeaderLabel;
    ILabel answerCardOwnerLabel;
    ILabel answerCardNumberLabel;
    ILabel answerTypeLabel;
    ILabel answerIncomeDateLabel;
    ILabel answerBuyLimitLabel;
    ILabel answerCashLimitLabel;
    ILabel answerNextBuyLimitLabel;
    ILabel answerNextCashLimitLabel;
    ILabel answerMonthlyLimitLabel;
    ILabel monthlyChargeLabel;
    ILabel answerMonthlyChargeLabel;
    ILabel answerFooterLabel;
    /**
     * Tooltips beside the buy and cash fields; their texts are chosen from the card type and
     * currency, on modifylimit and in fillInputFromRequest.
     */
    Help buyLimitHelp;
    Help cashLimitHelp;

    IBitmapButton modifyLimitButton;
    IBitmapButton cancelButton;
    IBitmapButton sendButton;
    IBitmapButton printButton;
    IBitmapButton deleteButton;
    IBitmapButton summaryCancelButton;
    IBitmapButton sendToBankButton;
    IBitmapButton summaryBackButton;
    IBitmapButton summaryOkButton;

    /**
     * New-limit inputs; a blank field means keep the current limit, because copyLimitField then
     * falls back to the card or table value.
     */
    ITextField newBuyLimitField;
    ITextField newCashLimitField;
    ITextField newMonthlyLimitField;

    /**
     * Card table whose column order follows the keys array in init; many getCellText calls use
     * fixed indexes into it.
     */
    ITable cardTable;
    boolean ready2 = false;
    /**
     * Sign and book choices, taken from the input-page checkboxes when sendtobank is pressed.
     */
    boolean signFlag = false;
    boolean bookFlag = false;

    /**
     * The input-page pair can be edited; the summary pair mirrors it and is disabled in init.
     */
    ICheckbox signCheckbox;
    ICheckbox bookCheckbox;
    ICheckbox summarySignCheckbox;
    ICheckbox summaryBookCheckbox;
    ICheckbox confirmCheckbox;
    ILabel confirmLabel;

    /**
     * Transaction returned by saveCardLimit or taken from the extra node in showInputPage; both
     * sendtobank and the real save read its transactionId.
     */
    SimpleNode transactionNode = null;
    /**
     * Request and response of the saveCardLimitTest round; needsConfirmation compares them, and
     * extractLimits formats them for the summary.
     */
    SimpleNode testRequestNode = null;
    SimpleNode testResponseNode = null;

    /**
     * Per-card flags, set on modifylimit, in fillInputFromRequest and in fillAnswerPage before
     * setLimitVisibility runs.
     */
    private boolean needMonthlyLimit;
    private boolean needBuyLimit;
    private boolean isBvk;
    /**
     * Maps the raw card number, without spaces, to its card node from the latest getCardOverview;
     * it is cleared and refilled on each overview response, and a later duplicate number replaces
     * an earlier one.
     */
    Hashtable cardsByNumber = new Hashtable();
    /**
     * Card node picked for editing; when it is null, sendSaveRequest reads the card data from the
     * selected table row instead.
     */
    SimpleNode selectedCard = null;

    /**
     * Cross and pipe images at the same position; the answer paths show one of them and hide the
     * other.
     */
    private ImgPanel rejectedPanel;
    private ImgPanel successPanel;

    /**
     * Two-column label and value table, rebuilt by fillSummaryPage.
     */
    ILVTable summaryTable;
    /**
     * Display and parser formats for amounts, loaded at the start of init because the table format
     * arrays hold these references.
     */
    private Format amountFormat;
    private Format amountParserFormat;

    /**
     * Set by checkConfirmation when the bank's test response changes a visible limit; it ties
     * sendToBankButton to the confirm checkbox and is sent as NEED_CONFIRM.
     */
    boolean needConfirm;
    /**
     * Title and text of the default function URL for CHANGE_CARD_LIMIT, used by the conditions
     * button.
     */
    private String helpText;
    private String helpTitle;
    /**
     * One dictionary key, used both for loading and for mapping card type codes to display text in
     * fillAnswerPage and fillInputFromRequest.
     */
    static DictionaryKey cardLimitKey = new DictionaryKey("getDictionaryEntrys",
        new String[] {
        "ARKSYS_KARTYAK"});
    /**
     * Built in init from cardLimitKey with the defaults for CHANGE_CARD_LIMIT; resetFonts,
     * showResult and the handle methods request these keys, so init must run first.
     */
    static DictionaryKey[] cardLimitKeys = null;

    /**
     * Card type codes marked isBVK Y in getCardOverview; the cash-limit controls are shown only
     * for types outside this list.
     */
    static Vector bvkCardTypes = new Vector();

    static {
        bvkCardTypes.addElement("BA");
        bvkCardTypes.addElement("BB");
        bvkCardTypes.addElement("BD");
        bvkCardTypes.addElement("BE");
        bvkCardTypes.addElement("BG");
        bvkCardTypes.addElement("BH");
        bvkCardTypes.addElement("BK");
        bvkCardTypes.addElement("BM");
        bvkCardTypes.addElement("MN");
        bvkCardTypes.addElement("OL");
        bvkCardTypes.addElement("BJ");
        bvkCardTypes.addElement("BN");
    }

    /**
     * Card type codes marked needBuyLimit N, which hides the buy-limit controls and selects the
     * separate cash tooltip.
     */
    static Vector noBuyLimitCardTypes = new Vector();

    static {
        noBuyLimitCardTypes.addElement("SA");
        noBuyLimitCardTypes.addElement("SB");
        noBuyLimitCardTypes.addElement("SC");
        noBuyLimitCardTypes.addElement("SD");
        noBuyLimitCardTypes.addElement("SF");
        noBuyLimitCardTypes.addElement("SG");
        noBuyLimitCardTypes.addElement("SH");
    }

    @Override
    public void init() {
        amountFormat = (Format) resources.getObject("format.amount");
        amountParserFormat = (Format) resources.
            getObject("format.amountparser");

        unusedCounter = 5;

        tablePage = new BasePage();
        addPage(tablePage, "Table");

        // Uses the runtime class name, so a subclass such as CardLimit gets its help topics under
        // its own name.
        String className = this.getClass().getName();
        String simpleClassName = className.substring(className.lastIndexOf(".") +
            1);

        tablePage.setHelpTopic(simpleClassName + "#bpTable");

        tablePage.locked = false;
        // Table column keys; their positions are the indexes getCellText uses throughout, for
        // example 1 card number with spaces, 5 currency, 11 raw number, 13 isBVK, 14
        // needMonthlyLimit, 17 needBuyLimit and 18 type code.
        String[] keys = new String[] {
            "ownername", "cardnumber", "cardtype", "buylimit", "cashlimit",
            "currency",
            "insurancetype", "expiry", "flag", "status", "accnum", "cardid",
            "statuscode", "isbvk", "needmonthlylimit", "monthlylimit",
            "monthlycharge",
            "needbuylimit", "cardtypecode"
        };
        String[] hiddens = null;
        int[] sizes;
        // CardLimit gives the buy and cash limit columns a width of 150, while other classes give
        // them 0; the later columns of width 0 still hold the data that row lookups read.
        if (this instanceof CardLimit) {
            sizes = new int[] {
                185, 150, 150, 150, 150, 0, 100, 90, 0, 100, 140, 0, 0, 0, 0,
                0,0,0,0};
        }
        else {
            sizes = new int[] {
                185, 150, 150, 0, 0, 0, 100, 90,
                0, 100, 140, 0, 0, 0, 0, 0, 0,0,0,
            };
        }
        int[] hAligns = new int[] {
            1, //ownerName
            1, //cardNumber
            1, //type
            2, //buy limit
            2, //cash limit
            1, //currency
            1, //insurancetype
            1, //expiry
            1, //flag
            1, //status
            1, //accnum
            1, //cardid
            1, //statuscode
            1, //isbvk
            1, //needmonthlylimit
            1, //monthlylimit
            1, //monthlycharge
            1, //needbuylimit
            1 //cardtypecode
        };
        // Display formats, one per key: amounts go through amountFormat and the expiry through the
        // short date format.
        Format[] formats = new Format[] {
            null, //ownerName
            null, //cardNumber
            null, //type
            amountFormat, //buy limit
            amountFormat, //cash limit

            null, //currency
            null, //insurancetype
            (Format) resources.getObject("format.shortdate1"), //expiry
            null, //flag
            null, //status
            null, //accnum
            null, //cardid
            null, //statuscode
            null, //isbvk
            null, //needmonthlylimit
            amountFormat, //monthlylimit
            amountFormat, //monthlycharge
            null, //needbuylimit
            null //typecode
        };

        // Parser formats, one per column of the formats array, with the amount parser for amounts
        // and the timestamp parser for the expiry.
        Format[] parserFormats = new Format[] {
            null, //ownerName
            null, //cardNumber
            null, //type
            amountParserFormat, //buy limit
            amountParserFormat, //cash limit

            null, //currency
            null, //insurancetype
            (Format) resources.getObject(
            "format.timestampparser"), //expiry
            null, //flag
            null, //status
            null, //accnum
            null, //cardid
            null, //statuscode
            null, //isbvk
            null, //needmonthlylimit
            amountParserFormat, //monthlylimit
            amountParserFormat, //monthlycharge
            null, //needbuylimit
            null //typecode
        };

        // The last array maps each column to a path in the response; tablesToNode in the
        // getCardOverview branch fills the rows from these paths, including fields that branch
        // adds, such as cards.cardNumber and cards.isBVK.
        cardTable = tablePage.addTable("cards", keys, sizes, hAligns, formats,
                                       parserFormats, 0, 40, 510, 290, this,
                                       hiddens,
                                       new String[] {
                                                   "cards.ownerName",
                                                   "cards.cardNumber",
                                                   "cards.type.text",
                                                   "cards.buyLimit",
                                                   "cards.cashLimit",
                                                   "cards.currency",
                                                   "cards.insurance.text",
                                                   "cards.expiry",
                                                   "cards.typeFlag.text",
                                                   "cards.status.text",
                                                   "cards.accountNumber",
                                                   "cards.number",
                                                   "cards.status.code",
                                                   "cards.isBVK",
                                                   "cards.needMonthlyLimit",
                                                   "cards.monthlyLimitAmount",
                                                   "cards.monthlyPeriodSpend",
                                                   "cards.needBuyLimit",
                                                   "cards.type.code"
        });

        // onTableRowSelected enables this button and resetFonts disables it, so it acts only once
        // a row is chosen.
        modifyLimitButton = tablePage.addButton("modifylimit",
                                                createSlotPositions(2)[1], 9999,
                                                80, 20, this);
        tablePage.attachHelpTo(modifyLimitButton,
                               resources.getString(
            "CardOverView.tooltip." + "modifylimit"));
        cancelButton = tablePage.addButton("cancel", createSlotPositions(2)[0],
                                           9999, 80, 20,
                                           this);

        inputPage = new BasePage();
        addPage(inputPage, "Input");

        inputPage.setHelpTopic(simpleClassName + "#bpInput");
        inputPage.locked = false;

        cardOwnerLabel = inputPage.addLabelPair("ilcardowner", 2, 0, 240, 20,
                                                250, 20);
        cardNumberLabel = inputPage.addLabelPair("ilcardnumber", 2, 0, 240, 50,
                                                 250, 20);
        typeLabel = inputPage.addLabelPair("iltype", 2, 0, 240, 80, 250, 20);

        buyLimitLabel = inputPage.addLabelPair("ilbuylimit", 2, 0, 240, 110,
                                               250, 20);
        newBuyLimitField = inputPage.addLabeledTextField(50,
            "newbuylimit", 1,
            0, 0, 280, 140, 150, 20,
            null, null, null);
        newBuyLimitField.setMask("13N");
        // Each help icon is placed 20 pixels to the right of its field's bounds, at the field's y
        // position.
        Rectangle helpBounds = newBuyLimitField.getBounds();
        buyLimitHelp = inputPage.addHelpAt(helpBounds.x + helpBounds.width + 20,
                                           helpBounds.y, 18, 18,
                                           resources.getString(
            "CardOverView.tooltip." + "buylimit"), 0);
        newBuyLimitField.addTextListener(this);

        buyCurrencyLabel = inputPage.addAlignedLabel("ilcurrency", 2, 440, 140,
            30, 20);
        buyCurrencyLabel.setFont(super.context.mainApplet.font("bold2"));

        cashLimitLabel = inputPage.addLabelPair("ilcashlimit", 2, 0, 240, 170,
                                                250, 20);
        newCashLimitField = inputPage.addLabeledTextField(50,
            "newcashlimit", 1,
            0, 0, 280, 200, 150, 20,
            null, null, null);
        newCashLimitField.setMask("13N");
        helpBounds = newCashLimitField.getBounds();
        cashLimitHelp = inputPage.addHelpAt(helpBounds.x + helpBounds.width + 20,
                                            helpBounds.y, 18, 18,
                                            resources.getString(
            "CardOverView.tooltip." + "cashlimit"), 0);
        newCashLimitField.addTextListener(this);

        cashCurrencyLabel = inputPage.addAlignedLabel("ilcurrency", 2, 440, 200,
            30, 20);
        cashCurrencyLabel.setFont(super.context.mainApplet.font("bold2"));

        monthlyLimitLabel = inputPage.addLabelPair("ilmonthlylimit", 2, 0, 240,
            230, 250, 20);

        monthlyChargeLabel = inputPage.addLabelPair("ilmonthlycharge", 2, 0, 240,
            260, 250, 20);

        newMonthlyLimitField = inputPage.addLabeledTextField(50,
            "newmonthlylimit", 1,
            0, 0, 280, 290, 150, 20,
            null, null, null);
        newMonthlyLimitField.setMask("13N");
        newMonthlyLimitField.addTextListener(this);

        monthlyCurrencyLabel = inputPage.addAlignedLabel("ilcurrency", 2, 440,
            290,
            50,
            20);
        monthlyCurrencyLabel.setFont(super.context.mainApplet.font("bold2"));

        // Sign and book checkboxes; updateCheckboxes sets them from the defaults loaded by
        // getDefaultSignFlags.
        signCheckbox = inputPage.
            addCheckbox("sign", (ICheckboxGroup)null, 220, 320, 80, 250, null,
                        null);
        bookCheckbox = inputPage.
            addCheckbox("book", (ICheckboxGroup)null, 320, 320, 80, 250, null,
                        null);

        inputPage.addButtonWithStyle("conditions", -150, 9996, 200, 20, this,
                                     10);

        sendButton = inputPage.addButton("send", createSlotPositions(2)[1], 9999,
                                         80, 20, this);

        cancelButton = inputPage.addButton("back", createSlotPositions(2)[0],
                                           9999, 80, 20,
                                           this);

        // send is disabled again on each modifylimit and is turned back on by textValueChanged.
        inputPage.selectDefaultButton("send");

        summaryPage = new BasePage();
        addPage(summaryPage, "Summary");

        summaryPage.setHelpTopic(simpleClassName + "#bpSummary");

        summaryPage.locked = true;

        summaryTable = summaryPage.addLVTable("summary", new int[] {
                                              100, 200},
                                              0, 15, 310, 400,
                                              new String[0], new String[0]);

        // The confirm checkbox and its label are shown or hidden together by setConfirmVisible.
        confirmCheckbox = summaryPage.
            addCheckbox("confirm", (ICheckboxGroup)null, 120, 440, 20, 20, null,
                        null);
        confirmCheckbox.setFocusRing(false);
        confirmLabel = summaryPage.addLabel("confirmlab", 140, 440, 500, 40);
        summarySignCheckbox = summaryPage.
            addCheckbox("sign", (ICheckboxGroup)null, 220, 480, 80, 250, null,
                        null);
        summaryBookCheckbox = summaryPage.
            addCheckbox("book", (ICheckboxGroup)null, 320, 480, 80, 250, null,
                        null);

        // The summary pair only mirrors the input checkboxes, and the input checkboxes hold the
        // values read on sendtobank.
        summarySignCheckbox.setEnabled(false);
        summaryBookCheckbox.setEnabled(false);

        // resetFonts and showInputPage show send-to-bank, back and cancel and hide ok;
        // showConfirmPage does the reverse for read-only viewing.
        sendToBankButton = summaryPage.addButton("sendtobank",
            createSlotPositions(4)[3], 9999,
            80, 20, this);
        summaryBackButton = summaryPage.addButton("back",
            createSlotPositions(4)[2], 9999,
            80, 20, this);
        summaryCancelButton = summaryPage.addButton("cancel",
            createSlotPositions(4)[1], 9999,
            80, 20, this);
        summaryOkButton = summaryPage.addButton("ok", createSlotPositions(4)[0],
                                                9999, 80, 20,
                                                this);

        addPage(answerPage = new BasePage(), "Answer");
        answerPage.setHelpTopic(simpleClassName + "#bpAnswer");
        answerHeaderLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 20, 490,
            20);

        answerCardOwnerLabel = answerPage.addLabelPair("ilanscardowner", 2, 0, 240,
            40,
            250, 20);
        answerCardNumberLabel = answerPage.addLabelPair("ilanscardnumber", 2, 0,
            240,
            60, 250, 20);
        answerTypeLabel = answerPage.addLabelPair("ilanstype", 2, 0, 240,
            80,
            250, 20);
        answerIncomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0,
            240,
            100,
            250, 20);

        answerBuyLimitLabel = answerPage.addLabelPair("ilanssetbuylimit", 2, 0,
                                                      240,
                                                      120, 250, 20);

        answerCashLimitLabel = answerPage.addLabelPair("ilanssetcashlimit", 2, 0,
            240,
            140,
            250, 20);
        answerNextBuyLimitLabel = answerPage.addLabelPair("ilansnextbuylimit", 2,
            0, 240,
            160, 250, 20);
        answerNextCashLimitLabel = answerPage.addLabelPair("ilansnextcashlimit",
            2, 0, 240,
            180, 250, 20);

        answerMonthlyChargeLabel = answerPage.addLabelPair("ilansmonthlycharge",
            2, 0,
            240,
            200, 250, 20);
        answerMonthlyLimitLabel = answerPage.addLabelPair("ilanssetmonthlylimit", 2,
            0,
            240,
            220, 250, 20);

        answerFooterLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 240, 400, 20);

        // The answer page starts with the cross hidden and the pipe shown.
        rejectedPanel = answerPage.addCross(484,
                                            37, 20, 20);
        rejectedPanel.setVisible(false);

        successPanel = answerPage.addPipe(484,
                                          37, 20, 20);

        // print and delete are kept as fields because print depends on the result and delete is
        // shown only through showResult.
        printButton = answerPage.addButton("print", createSlotPositions(3)[2],
                                           9999, 80, 20, this);
        deleteButton = answerPage.addButton("delete", createSlotPositions(3)[1],
                                            9999, 80, 20,
                                            this);
        answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 80, 20, this);

        // Rebuilt on every init, replacing the static array.
        cardLimitKeys = UrlUtil.buildSingleUrlKeysWithDefaults(
            "CHANGE_CARD_LIMIT", new DictionaryKey[] {
            cardLimitKey});

    }

    /**
     * Dispatches first by page and then by button name; each page handles only its own buttons,
     * and an unknown name does nothing.
     */
    @Override
    public void onButtonPressed(BasePage page, String button) {
        Debug.log("button pressed : " + button + ", page : " + page);

        if (page == tablePage) {
            if (button.equals("modifylimit")) {
                // Clears any earlier transaction, so the save that follows sends no transactionId
                // instead of reusing an old one.
                super.setSelectedTransactionId((String)null);
                transactionNode = null;

                // Reads the selected row by column index, following the keys array in init.
                int row = cardTable.getFirstSelected();
                String cardNumber = cardTable.getCellText(row, 1);
                String currency = cardTable.getCellText(row, 5);
                String type = cardTable.getCellText(row, 18);

                // Types without a buy limit get only the special cash tooltip, since
                // setLimitVisibility below hides the buy help for them; other cards choose by
                // currency, and USD and EUR get their own texts.
                if (noBuyLimitCardTypes.contains(type)) {
                    cashLimitHelp.setTipText(resources.getString(
                        "CardLimit.tooltip." + "cashlimit" + "_szimba"));
                }
                else if ("USD".equalsIgnoreCase(currency)) {
                    buyLimitHelp.setTipText(resources.getString(
                        "CardLimit.tooltip." + "buylimit" + "_USD"));
                    cashLimitHelp.setTipText(resources.getString(
                        "CardLimit.tooltip." + "cashlimit" + "_USD"));
                }
                else if ("EUR".equalsIgnoreCase(currency)) {
                    buyLimitHelp.setTipText(resources.getString(
                        "CardLimit.tooltip." + "buylimit" + "_EUR"));
                    cashLimitHelp.setTipText(resources.getString(
                        "CardLimit.tooltip." + "cashlimit" + "_EUR"));
                }
                else {
                    buyLimitHelp.setTipText(resources.getString(
                        "CardLimit.tooltip." + "buylimit"));
                    cashLimitHelp.setTipText(resources.getString(
                        "CardLimit.tooltip." + "cashlimit"));
                }
                selectedCard = (SimpleNode)cardsByNumber.get(cardNumber);
                cardOwnerLabel.setText(cardTable.getCellText(row, 0));
                cardNumberLabel.setText(cardTable.getCellText(row, 1));
                typeLabel.setText(cardTable.getCellText(row, 2));
                // Current limits are shown with the currency appended, for example cell texts 500
                // 000 and EUR give 500 000 EUR.
                buyLimitLabel.setText(cardTable.getCellText(row, 3) + " " +
                                      cardTable.getCellText(row, 5));
                buyCurrencyLabel.setText(cardTable.getCellText(row, 5));
                cashLimitLabel.setText(cardTable.getCellText(row, 4) + " " +
                                       cardTable.getCellText(row, 5));
                cashCurrencyLabel.setText(cardTable.getCellText(row, 5));

                monthlyLimitLabel.setText(cardTable.getCellText(row, 15) + " " +
                                          cardTable.getCellText(row, 5));
                monthlyCurrencyLabel.setText(cardTable.getCellText(row, 5));
                monthlyChargeLabel.setText(cardTable.getCellText(row, 16) + " " +
                                           cardTable.getCellText(row, 5));

                // send stays off until a limit is typed; resetAll clears the input page before the
                // visibility and checkbox setup below.
                sendButton.setEnabled(false);
                inputPage.resetAll();

                // Column 13 holds the isBVK flag set in getCardOverview; this local is true when
                // the flag is N, and setLimitVisibility takes true as showing the cash field,
                // while the isBvk field keeps the opposite value, true for types in bvkCardTypes.
                boolean isBVK = cardTable.getCellText(row, 13).equals("N");
                needMonthlyLimit = cardTable.getCellText(row, 14).equals("Y");
                needBuyLimit = cardTable.getCellText(row, 17).equals("Y");

                setLimitVisibility(isBVK, needMonthlyLimit, needBuyLimit);
                this.isBvk = !isBVK;

                signCheckbox.setVisible(true);
                bookCheckbox.setVisible(true);
                updateCheckboxes(signCheckbox, bookCheckbox);
                showNextPage();
            }
            else if (button.equals("cancel")) {
                super.context.mainApplet.showBaseView();
            }
        }
        else if (page == inputPage) {
            if (button.equals("conditions")) {
                // Uses the help title and text loaded from the default function URL in the
                // getDictionaryData branch.
                UIUtils.logUrlClick(this, helpTitle, helpText);
            }
            else if (button.equals("send")) {
                // Starts the two-round save with the test request.
                sendSaveRequest(true);
            }
            else if (button.equals("cancel")) {
                super.context.mainApplet.showBaseView();
            }
            else if (button.equals("back")) {
                // In state 3 the input page was opened directly through showInputPage, so back
                // leaves the function instead of returning to the table.
                if (this.state != 3) {
                    showPreviousPage();
                }
                else {
                    super.context.mainApplet.showBaseView();
                }
            }
        }
        else if (page == summaryPage) {
            // Marks the function ready for every summary button before the button-specific
            // handling; cancel may change it again.
            setReady(true);
            if (button.equals("sendtobank")) {
                super.errorPageBlocking = true;

                // The flags come from the input-page checkboxes, not from the disabled summary
                // copies.
                signFlag = signCheckbox.isState();
                bookFlag = bookCheckbox.isState();

                SimpleNode basicRequestNode = new SimpleNode();
                basicRequestNode.setBoolean("sign", signFlag);
                basicRequestNode.setBoolean("book", bookFlag);
                // The dispatch asks to store the transaction, with delete and unsign both false.
                basicRequestNode.setBoolean("delete", false);
                basicRequestNode.setBoolean("store", true);
                basicRequestNode.setBoolean("unsign", false);
                // transactionNode must already be set, by saveCardLimit or showInputPage, because
                // its transactionId names what is dispatched.
                basicRequestNode.set("transactionId",
                           this.transactionNode.get("transactionId"));
                super.context.requestNode.set("transactions", basicRequestNode);
                doRequest2("dispatchTransactions");
            }
            else if (button.equals("back")) {
                super.context.mainApplet.relayout = true;
                showPreviousPage();
            }
            else if (button.equals("cancel")) {
                // In state 1 the summary is a read-only view; in any other state, when
                // confirmation was needed, readiness follows the confirm checkbox, so an unticked
                // box leaves the function not ready.
                if (this.state == 1) {
                    super.context.mainApplet.relayout = true;
                    super.context.mainApplet.showBaseView();
                }
                else {
                    if (needConfirm) {
                        setReady(confirmCheckbox.isState());
                    }
                    super.context.mainApplet.relayout = false;
                    super.context.mainApplet.showBaseView();
                }
            }
            else if (button.equals("ok")) {
                super.context.mainApplet.relayout = true;
                super.context.mainApplet.showBaseView();
            }
        }
        else if (page == answerPage) {
            if (button.equals("print")) {
                // The response is handled in onRequestPerformed, which calls printDocument.
                doRequest2("generatePrintDocument");
            }
            else if (button.equals("ok")) {
                super.context.mainApplet.showBaseView();
            }
        }
    }

    /**
     * Continues each request chain by response name; after a dictionary load, the
     * getDictionaryData branch and the state field decide where the chain goes next.
     */
    @Override
    public void onRequestPerformed(String responseName) throws
        LeaveRequestPerformedException {
        if (responseName.equals("getDictionaryData")) {
            super.context.getDictionaryCache().storeItems(super.context.response);

            // Index 0 becomes the help title and index 1 the help text.
            String[] defaultFunctionUrl = UrlUtil.
                getDefaultFunctionUrl(super.context,
                                      "CHANGE_CARD_LIMIT");
            helpTitle = defaultFunctionUrl[0];
            helpText = defaultFunctionUrl[1];

            // State 2 shows a finished transaction from the extra node straight on the answer
            // page, state 1 reloads the cards, and states 0 and 3 first load the sign defaults;
            // any other state stops here.
            if (state == 2) {
                SimpleNode node = getExtraNode();
                SimpleNode responseNode = node.getNode("response");
                fillAnswerPage(node.getNode("request"), responseNode);
                showPage(3);
            }
            else if (state == 1) {
                doRequest2("getCardOverview");
            }
            else if (state == 0 || state == 3) {
                doRequest2("getDefaultSignFlags");
            }
        }
        else if (responseName.equals("getDefaultSignFlags")) {
            setDefaultSignAndBook(super.context.response.getString("sign").equals("I"),
                                  super.context.response.getString("book").equals("I"));
            updateCheckboxes(signCheckbox, bookCheckbox);
            doRequest2("getFunctionAccounts");
        }
        else if (responseName.equals("getFunctionAccounts")) {
            // The table page is unlocked while the accounts are handled and locked again only for
            // CardLimit.
            tablePage.locked = false;
            handleAccountsNode(super.context.response);
            if (this instanceof CardLimit) {
                tablePage.locked = true;
            }
            fillAccountChoice((IChoice)null, "modify");

            doRequest2("getCardOverview");
        }
        else if (responseName.equals("getCardOverview")) {
            SimpleNode cardNodes[] = super.context.response.getNodeArray("cards");
            // Clearing first keeps a repeated overview from duplicating rows or keeping cards that
            // are no longer returned.
            cardsByNumber.clear();
            cardTable.clearAllRows();

            // A response without cards leaves the table empty, which in the default state leads to
            // the no-result dialog below.
            if (cardNodes != null) {
                for (int i = 0; i < cardNodes.length; i++) {
                    SimpleNode actualCardNode = cardNodes[i];
                    // The displayed account number joins branch, customerId and suffix with
                    // dashes.
                    actualCardNode.set("accountNumber",
                                       actualCardNode.getString("branch")
                                       + "-" +
                                       actualCardNode.getString("customerId")
                                       + "-"
                                       + actualCardNode.getString("suffix"));

                    String cardNumber = actualCardNode.getString("number");
                    cardsByNumber.put(cardNumber, actualCardNode);
                    // Card numbers must have at least 12 characters or substring throws; a
                    // 16-digit number 1234567890123456 becomes 1234 5678 9012 3456.
                    actualCardNode.set("cardNumber",
                                       cardNumber.substring(0, 4) + " " +
                                       cardNumber.substring(4, 8) + " " +
                                       cardNumber.substring(8, 12) + " " +
                                       cardNumber.substring(12));

                    // The type text gets the T or F resource appended, chosen by the typeFlag
                    // code; any code other than T takes the F text.
                    String cardType = actualCardNode.getNode("type").getString("code");
                    actualCardNode.getNode("type").set("text",
                        actualCardNode.getNode("type").getString("text") + " " +
                        (actualCardNode.getNode("typeFlag").getString("code").equals(
                                                "T") ?
                         resources.getString("BVKRequest.ch.cardType." +
                                         "T")
                         : resources.getString("BVKRequest.ch.cardType." +
                                           "F")));

                    // These derived Y and N fields fill table columns 13, 17 and 14, which
                    // modifylimit reads back.
                    if (bvkCardTypes.contains(cardType)) {
                        actualCardNode.set("isBVK", "Y");
                    }
                    else {
                        actualCardNode.set("isBVK", "N");
                    }

                    if (noBuyLimitCardTypes.contains(cardType)) {
                        actualCardNode.set("needBuyLimit", "N");
                    }
                    else {
                        actualCardNode.set("needBuyLimit", "Y");
                    }

                    // Only type VH needs a monthly limit.
                    if ("VH".equals(cardType)) {
                        actualCardNode.set("needMonthlyLimit", "Y");
                    }
                    else {
                        actualCardNode.set("needMonthlyLimit", "N");
                    }
                }
            }
            // Fills the table from the enriched response through the column paths given in init.
            tablePage.tablesToNode(super.context.response);

            // State 1 shows the stored transaction read-only, state 3 opens it for editing, state
            // 2 leaves the page as it is, and any other state only warns when no card came back.
            if (state == 1) {
                showConfirmPage();
            }
            else if (state == 3) {
                showInputPage();
            }
            else if (state == 2) {
                ;
            }
            else {
                if (cardTable.getRowCount() == 0) {
                    showNoResultDialog();
                }
            }
        }
        else if (responseName.equals("saveCardLimitTest")) {
            // Keeps the test response for needsConfirmation and the summary, then sends the real
            // save straight away.
            testResponseNode = super.context.response;
            Debug.debug("test resp: " + testResponseNode);

            checkConfirmation();

            sendSaveRequest(false);
        }
        else if (responseName.equals("saveCardLimit")) {
            // When checkActionFailed returns true, the summary is not filled and the page does not
            // change.
            if (checkActionFailed()) {
               return;
            }

            // The first transaction in the response becomes both the selected transaction and the
            // stored transactionNode.
            SimpleNode t = super.context.response.getNode("transactions", 0);
            super.setSelectedTransactionId(t.getString("transactionId"));

            transactionStatus = t.getString("status");
            transactionNode = super.context.response.getNode("transactions", 0);
            fillSummaryPage();
            // The summary checkboxes copy the input choices before the next page is shown.
            confirmCheckbox.setEnabled(true);
            summarySignCheckbox.setState(signCheckbox.isState());
            summaryBookCheckbox.setState(bookCheckbox.isState());
            showNextPage();
        }
        else if (responseName.equals("dispatchTransactions")) {
            // The id and status are stored before the failure check, so hasKeStatus and
            // hasReStatus see them even when the dispatch failed.
            SimpleNode t = super.context.response.getNode("transactions", 0);
            super.setSelectedTransactionId(t.getString("transactionId"));
            transactionStatus = t.getString("status");

            if (checkActionFailedWithError()) {
               return;
            }

            rejectedPanel.setVisible(false);
            successPanel.setVisible(true);
            answerFooterLabel.setText(resources.getString("CardLimit.lb" + ".ilansfooter"));

            if (super.context.isRequestOk()) {
                // This transactionNode is a local holding the first dispatched transaction; the
                // field of the same name keeps the saved one.
                SimpleNode transactionNode = super.context.response.getNodeArray("transactions")[0];
                SimpleNode responseNode = transactionNode.getNode("transactionResponse");

                // Owner, number and type are copied from the input-page labels, which still hold
                // the selected card.
                this.answerCardOwnerLabel.setText(cardOwnerLabel.getText());
                answerCardNumberLabel.setText(cardNumberLabel.getText());
                answerTypeLabel.setText(typeLabel.getText());
                answerIncomeDateLabel.setText(getBackendTimestamp(responseNode));
                String subTitle = getSubtitle(transactionNode);

                // A booked transaction replaces the subtitle from getSubtitle.
                if (transactionNode.getBoolean("booked")) {
                    subTitle = resources.getString(
                        "common.lb" + ".subtitle.booked");
                }
                // print is both enabled and shown only when hasBookedOrFailed holds for the
                // returned transactions.
                printButton.setEnabled(hasBookedOrFailed(super.context.response.
                    getNodeArray("transactions")));
                printButton.setVisible(hasBookedOrFailed(super.context.response.
                    getNodeArray("transactions")));

                answerHeaderLabel.setText(resources.getString("CardLimit.lb" + ".ilansheader") +
                                                          subTitle);
                fillLimitLabels(responseNode,
                                answerBuyLimitLabel, answerNextBuyLimitLabel,
                                answerCashLimitLabel, answerNextCashLimitLabel,
                                answerMonthlyLimitLabel);

                // The response has no monthly charge, so the input page's text is reused.
                answerMonthlyChargeLabel.setText(monthlyChargeLabel.getText());
                showPage(3);
            }
            else {
                // When the request is not ok, an authorization failure message is shown instead of
                // the answer page.
                showMessagePage(resources.getString("common.dialog.authfailed"), null);
            }
        }
        else if (responseName.equals("generatePrintDocument")) {
            printDocument();
        }
    }

    /**
     * Egy sor kivalasztasa a tablazatban
     * @param page BasePage
     * @param table ITable
     * @param selected int
     */
    @Override
    public void onTableRowSelected(BasePage page, ITable table, int selected) {
        if (page == tablePage &&
            table == cardTable) {
            // Column 1 holds the spaced display number; joining its tokens gives back the raw key
            // used in cardsByNumber, for example 1234 5678 9012 3456 gives 1234567890123456.
            String cardNumber = (String)(cardTable.getRowValues(selected))[
                1];
            StringTokenizer t = new StringTokenizer(cardNumber, " ");
            cardNumber = "";
            while (t.hasMoreTokens()) {
                cardNumber += t.nextToken();
            }
            // The row must come from the latest overview so that the lookup finds a node.
            SimpleNode actualCardNode = (SimpleNode)cardsByNumber.get(cardNumber);
            // selectAccount gets branch, customerId and suffix joined without separators, unlike
            // the dashed account number shown in the table.
            String number = actualCardNode.getString("branch") + "" +
                actualCardNode.getString("customerId") + "" +
                actualCardNode.getString("suffix");
            selectAccount(number);

            modifyLimitButton.setEnabled(false);
            modifyLimitButton.setEnabled(true);
        }
    }

    /**
     * send is enabled when at least one of the three fields holds text that is not blank after
     * trimming, for example only the cash field holding 100; when all three are empty or
     * whitespace it is disabled. Hidden fields count as well.
     */
    public void textValueChanged(TextEvent te) {
        if (newBuyLimitField.getValue().trim().equals("") &&
            newCashLimitField.getValue().trim().equals("") &&
            newMonthlyLimitField.getValue().trim().equals("")) {
            sendButton.setEnabled(false);
        }
        else {
            sendButton.setEnabled(true);
        }
    }

    /**
     * Resets the function for a fresh start: it clears the transaction state, restores the
     * editable summary layout, hides delete, and ends by requesting cardLimitKeys from the
     * dictionary cache.
     */
    @Override
    public void resetFonts() {
        super.setSelectedTransactionId((String)null);
        signFlag = false;
        bookFlag = false;
        transactionStatus = null;
        selectedCard = null;

        summaryCancelButton.setVisible(true);
        summaryBackButton.setVisible(true);
        sendToBankButton.setVisible(true);
        summaryOkButton.setVisible(false);

        summarySignCheckbox.setVisible(true);
        summaryBookCheckbox.setVisible(true);
        confirmCheckbox.setVisible(true);

        deleteButton.setVisible(false);

        super.resetFonts();
        tablePage.resetAll();
        inputPage.resetAll();

        modifyLimitButton.setEnabled(false);
        super.errorPageBlocking = false;

        // modify limit is hidden when functionId is 003.
        modifyLimitButton.setVisible(!functionId.equals("003"));

        super.context.getDictionaryCache().requestKeys(this, cardLimitKeys);
    }

    /**
     * Shows a finished transaction with delete bound to the caller's listener; removing this class
     * and the given listener before adding the listener keeps repeated calls from registering it
     * twice and leaves this class off delete.
     */
    public void showResult(SimpleNode node, ActionListener actionListener) {
        deleteButton.removeActionListener(this);
        deleteButton.removeActionListener(actionListener);
        deleteButton.addActionListener(actionListener);
        deleteButton.setVisible(true);
        super.setExtraNode(node);
        answerIncomeDateLabel.setText(getBackendTimestamp(node.getNode("response")));
        super.context.getDictionaryCache().requestKeys(this, cardLimitKeys);
    }

    /**
     * Stores the node and the transaction id for the state-specific branches in
     * onRequestPerformed, then requests the dictionary keys.
     */
    @Override
    public void handleResponse(SimpleNode node, String string) {
        super.setExtraNode(node);
        super.setSelectedTransactionId(string);
        super.context.getDictionaryCache().requestKeys(this, cardLimitKeys);
    }

    /**
     * Works like handleResponse, but also shows sign and book again and hides delete.
     */
    @Override
    public void handleErrorResponse(SimpleNode node, String string) {
        signCheckbox.setVisible(true);
        bookCheckbox.setVisible(true);
        deleteButton.setVisible(false);
        super.setExtraNode(node);
        super.setSelectedTransactionId(string);
        super.context.getDictionaryCache().requestKeys(this, cardLimitKeys);
    }

    /**
     * Read-only view of a stored transaction: it fills the input and summary pages from the extra
     * node's transactionRequest, hides sign and book, and swaps send-to-bank, back and cancel for
     * ok. The confirm checkbox is shown and ticked only when the NEED_CONFIRM additional parameter
     * reads true; a missing value counts as false.
     */
    private void showConfirmPage() {
        SimpleNode transactionRequestNode = getExtraNode().getNode("transactions").
                                            getNode("transactionRequest");
        SimpleNode additionalParametersNode[] = getExtraNode().getNode(
            "transactions")
            .getNodeArray("additionalParameters");
        fillInputFromRequest(transactionRequestNode);
        fillSummaryPage();
        summarySignCheckbox.setVisible(false);
        summaryBookCheckbox.setVisible(false);

        String confirmAddParam = getNodeValueByName(additionalParametersNode,
            "NEED_CONFIRM");
        boolean needConfirmAdd = StringUtils.toBooleanOr(confirmAddParam, false);
        Debug.debug("needConfirmAdd: " + needConfirmAdd);
        setConfirmVisible(needConfirmAdd);
        confirmCheckbox.setState(needConfirmAdd);

        summaryCancelButton.setVisible(false);
        summaryBackButton.setVisible(false);
        sendToBankButton.setVisible(false);
        summaryOkButton.setVisible(true);

        showPage(2);
    }

    /**
     * Reopens a stored transaction for editing; setting the transactionNode field lets the next
     * save reuse its transactionId and lets sendtobank dispatch it.
     */
    private void showInputPage() {
        fillInputFromRequest(getExtraNode().getNode("transactions").getNode("transactionRequest"));

        this.transactionNode = getExtraNode().getNode("transactions");

        summaryCancelButton.setVisible(true);
        summaryBackButton.setVisible(true);
        sendToBankButton.setVisible(true);
        summaryOkButton.setVisible(false);

        showPage(1);
    }

    /**
     * Kitoltom a valasz oldalt, a keres es a valasz adatai alapjan.
     */
    private void fillAnswerPage(SimpleNode request, SimpleNode response) {
        // Card details come from the stored request; the type code is replaced by its dictionary
        // text when column 0 of an entry matches, and a code without an entry stays as the raw
        // code.
        answerCardOwnerLabel.setText(request.getString("cardOwner"));
        answerCardNumberLabel.setText(request.getString("cardNumber"));

        String typeStr = request.getString("cardType");
        String[][] cardTypes = context.getDictionaryCache().getValues(cardLimitKey);
        answerTypeLabel.setText(typeStr);
        for (int i = 0; i < cardTypes.length; i++) {
            if (cardTypes[i][0].equals(typeStr)) {
                answerTypeLabel.setText(cardTypes[i][1]);
                break;
            }
        }

        // The flags come straight from the type code, as in getCardOverview, since no card node is
        // used here; the first argument is true for types outside bvkCardTypes.
        boolean isBVK = !bvkCardTypes.contains(typeStr);
        needMonthlyLimit = "VH".equals(typeStr);
        needBuyLimit = !noBuyLimitCardTypes.contains(typeStr);
        setLimitVisibility(isBVK, needMonthlyLimit, needBuyLimit);
        fillLimitLabels(response,
            answerBuyLimitLabel, answerNextBuyLimitLabel,
            answerCashLimitLabel, answerNextCashLimitLabel,
            answerMonthlyLimitLabel);
        answerMonthlyChargeLabel.setText(monthlyChargeLabel.getText());

        // A non-null text from buildMailText marks the transaction as rejected: the header gets
        // the rejected subtitle, the footer shows the text and the cross replaces the pipe;
        // otherwise the booked subtitle and the standard footer are shown.
        String rejectText = buildMailText(getExtraNode());
        String bookedText = resources.getString("common.lb" + ".subtitle.booked");
        if (rejectText != null) {
            String rejectedText = resources.getString("common.lb" +
                ".subtitle.rejected");
            answerHeaderLabel.setText(resources.getString("CardLimit.lb" + ".ilansheader") +
                                      rejectedText);
            answerFooterLabel.setText(rejectText);
            rejectedPanel.setVisible(true);
            successPanel.setVisible(false);
        }
        else {
            answerHeaderLabel.setText(resources.getString("CardLimit.lb" + ".ilansheader") +
                                      bookedText);
            answerFooterLabel.setText(resources.getString("CardLimit.lb" + ".ilansfooter"));
            rejectedPanel.setVisible(false);
            successPanel.setVisible(true);
        }

        printButton.setVisible(true);
    }

    /**
     * Fills the input page from a transaction request whose cardNumber is looked up in
     * cardsByNumber, so it must be the raw number. When the card is found, currency, type and the
     * limit flags come from the card node; otherwise they come from the request and the current
     * limits show a dash. The new-limit fields are prefilled only with values present in the
     * request, and the parameter hides the transactionNode field, which stays unchanged.
     */
    private void fillInputFromRequest(SimpleNode transactionNode) {
        String cardNumber = transactionNode.getString("cardNumber");

        selectedCard = (SimpleNode)cardsByNumber.get(cardNumber);

        String currency;
        String type;
        if (selectedCard != null) {
            currency = selectedCard.getString("currency");
            type = selectedCard.getStringPath("type.code");
        }
        else {
            currency = transactionNode.getString("currency");
            type = transactionNode.getString("cardType");
        }

        // Types without a buy limit get the special cash text, USD cards their own texts, and
        // every other currency the plain texts.
        if (noBuyLimitCardTypes.contains(type)) {
            cashLimitHelp.setTipText(resources.getString(
                "CardLimit.tooltip." + "cashlimit" + "_szimba"));
        }
        else if ("USD".equalsIgnoreCase(currency)) {
            buyLimitHelp.setTipText(resources.getString(
                "CardLimit.tooltip." + "buylimit" + "_USD"));
            cashLimitHelp.setTipText(resources.getString(
                "CardLimit.tooltip." + "cashlimit" + "_USD"));
        }
        else {
            buyLimitHelp.setTipText(resources.getString(
                "CardLimit.tooltip." + "buylimit"));
            cashLimitHelp.setTipText(resources.getString(
                "CardLimit.tooltip." + "cashlimit"));
        }

        if (selectedCard != null) {
            // The flags are read back from the card's derived Y and N fields; in both branches the
            // isBvk field keeps the opposite of the first value passed to setLimitVisibility.
            boolean isBVK = !"Y".equals(selectedCard.getString("isBVK"));
            needMonthlyLimit = "Y".equals(selectedCard.getString(
                "needMonthlyLimit"));
            needBuyLimit = "Y".equals(selectedCard.getString("needBuyLimit"));
            setLimitVisibility(isBVK, needMonthlyLimit, needBuyLimit);
            this.isBvk = !isBVK;
        }
        else {
            // Without a card node, the same flags are computed from the type code lists.
            this.isBvk = bvkCardTypes.contains(type);
            needBuyLimit = !noBuyLimitCardTypes.contains(type);
            needMonthlyLimit = "VH".equals(type);
            setLimitVisibility(!this.isBvk, needMonthlyLimit, needBuyLimit);
        }

        // A null dictionary result leaves the raw type code as the label text.
        String[][] cardTypes = context.getDictionaryCache().getValues(cardLimitKey);

        typeLabel.setText(type);
        if (cardTypes != null) {
            for (int i = 0; i < cardTypes.length; i++) {
                if (cardTypes[i][0].equals(type)) {
                    typeLabel.setText(cardTypes[i][1]);
                    break;
                }
            }
        }
        cardOwnerLabel.setText(transactionNode.getString("cardOwner"));
        cardNumberLabel.setText(cardNumber);

        buyCurrencyLabel.setText(currency);
        cashCurrencyLabel.setText(currency);
        monthlyCurrencyLabel.setText(currency);

        // A dash stands for an unknown current limit when the card is not in cardsByNumber.
        buyLimitLabel.setText(selectedCard == null ? "-" :
                              selectedCard.getStringPath("buyLimit"));
        if (transactionNode.getString("purchaseLimit") != null) {
            newBuyLimitField.setText(transactionNode.getString("purchaseLimit"));
        }
        cashLimitLabel.setText(selectedCard == null ? "-" :
                               selectedCard.getStringPath("cashLimit"));
        if (transactionNode.getString("cashLimit") != null) {
            newCashLimitField.setText(transactionNode.getString("cashLimit"));
        }
        monthlyLimitLabel.setText(selectedCard == null ? "-" :
                                  selectedCard.getStringPath("monthlyLimitAmount"));
        monthlyChargeLabel.setText(selectedCard == null ? "-" :
                                   selectedCard.getStringPath("monthlyPeriodSpend"));
        if (transactionNode.getString("monthlyLimitAmount") != null) {
            newMonthlyLimitField.setText(transactionNode.getString(
                "monthlyLimitAmount"));
        }
    }

    /**
     * Applies the three flags to the input and answer controls. The first flag shows the cash
     * controls: when it is true the cash field is cleared and editable, and when it is false the
     * field is disabled, hidden and set to 2, which sendSaveRequest then sends as cashLimit
     * because the field is not blank. needMonthlyLimit shows the monthly limit, charge and new
     * field, and needBuyLimit shows the buy controls on both pages.
     */
    private void setLimitVisibility(boolean isBvk, boolean needMonthlyLimit,
                                    boolean needBuyLimit) {
        newCashLimitField.setVisible(true);

        if (!isBvk) {
            newCashLimitField.setText("2");
        }
        else {
            newCashLimitField.setText("");
        }
        newCashLimitField.setEnabled(isBvk);
        newCashLimitField.setEditable(isBvk);

        newCashLimitField.setVisible(isBvk);
        cashLimitLabel.setVisible(isBvk);
        cashCurrencyLabel.setVisible(isBvk);
        // Labels made by addLabelPair and addLabeledTextField are found by component names ending
        // in .label, so these names must match the names used in init.
        cashLimitHelp.setVisible(isBvk);

        ((ILabel)inputPage.components.get("newcashlimit.label")).setVisible(isBvk);
        ((ILabel)inputPage.components.get("ilcashlimit.label")).setVisible(isBvk);

        // The answer-page cash labels follow the same flag, so a hidden cash limit is hidden on
        // both pages.
        answerCashLimitLabel.setVisible(isBvk);
        answerNextCashLimitLabel.setVisible(isBvk);
        ((ILabel)answerPage.components.get("ilanssetcashlimit.label")).
            setVisible(isBvk);
        ((ILabel)answerPage.components.get("ilansnextcashlimit.label")).setVisible(isBvk);

        monthlyLimitLabel.setVisible(needMonthlyLimit);
        monthlyLimitLabel.setEnabled(needMonthlyLimit);
        monthlyChargeLabel.setVisible(needMonthlyLimit);
        newMonthlyLimitField.setVisible(needMonthlyLimit);
        newMonthlyLimitField.setEnabled(needMonthlyLimit);
        monthlyCurrencyLabel.setVisible(needMonthlyLimit);

        answerMonthlyLimitLabel.setEnabled(needMonthlyLimit);
        answerMonthlyLimitLabel.setVisible(needMonthlyLimit);
        answerMonthlyChargeLabel.setVisible(needMonthlyLimit);

        buyLimitLabel.setVisible(needBuyLimit);
        newBuyLimitField.setVisible(needBuyLimit);
        ((ILabel)inputPage.components.get("newbuylimit.label")).setVisible(
            needBuyLimit);
        buyLimitHelp.setVisible(needBuyLimit);
        buyCurrencyLabel.setVisible(needBuyLimit);

        inputPage.getLabelOf(buyLimitLabel).setVisible(needBuyLimit);
        answerBuyLimitLabel.setVisible(needBuyLimit);
        answerPage.getLabelOf(answerBuyLimitLabel).setVisible(needBuyLimit);

        answerNextBuyLimitLabel.setVisible(needBuyLimit);
        answerPage.getLabelOf(answerNextBuyLimitLabel).setVisible(needBuyLimit);

        ((ILabel)inputPage.components.get("ilmonthlylimit.label")).setVisible(
            needMonthlyLimit);
        ((ILabel)inputPage.components.get("ilmonthlycharge.label")).setVisible(
            needMonthlyLimit);
        ((ILabel)inputPage.components.get("newmonthlylimit.label")).setVisible(
            needMonthlyLimit);

        ( (ILabel) answerPage.components.get("ilanssetmonthlylimit.label")).
            setVisible(
                needMonthlyLimit);
        ( (ILabel) answerPage.components.get("ilansmonthlycharge.label")).
            setVisible(
                needMonthlyLimit);

    }

    /**
     * Sign and book changes on the input page go to the base-class overload; on the summary page
     * the confirm box enables send-to-bank when needConfirm is set, and otherwise send-to-bank is
     * always enabled.
     */
    @Override
    public void onCheckboxChanged(BasePage page, String checkbox) {
        Debug.debug("checkboxModified " + checkbox);
        if (page == inputPage) {
            if (checkbox.equals("sign") || checkbox.equals("book")) {
                onCheckboxChanged(signCheckbox, bookCheckbox, checkbox);
            }
        }
        else if (page == summaryPage) {
            if (checkbox.equals("confirm")) {
                Debug.debug("needConfirm: " + needConfirm);
                if (needConfirm) {
                    sendToBankButton.setEnabled(confirmCheckbox.isState());
                }
                else {
                    sendToBankButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * True when the status is a substring of KE, such as KE, K or E; a null status gives false.
     */
    @Override
    public boolean hasKeStatus() {
        return transactionStatus != null &&
            "KE".indexOf(transactionStatus) >= 0;
    }

    /**
     * True when the status is a substring of RE, such as RE, R or E; a null status gives false.
     */
    @Override
    public boolean hasReStatus() {
        return transactionStatus != null &&
            "RE".indexOf(transactionStatus) >= 0;
    }

    /**
     * Stores the field text, passed through StringUtils.removeDelimiters with a space delimiter,
     * under the request name.
     */
    private void copyTextField(SimpleNode s, String name, ITextField tf) {
        s.set(name, StringUtils.removeDelimiters(tf.getValue(), " "));
    }

    /**
     * Current limit used when a field is blank: the card node's value when a card is known;
     * otherwise the selected table cell text is parsed with the display amount format and
     * formatted again with the parser format. A cell that fails to parse throws ParseException,
     * which sendSaveRequest catches.
     */
    private void copyTableLimit(SimpleNode s, SimpleNode card, String snName,
                                String cardName, ITable table, int col) throws
        ParseException {
        s.set(snName,
              (card != null) ?
              card.get(cardName)
              :
              ( (Format) resources.getObject(
            "format.amountparser")).
              format( ( (Format) resources.getObject(
            "format.amount")).parseObject(table.getCellText(table.
            getFirstSelected(), col)))

                  );
    }

    /**
     * A blank field keeps the current limit and a filled one sends the typed value, so every
     * request carries all three limits; for example, with buy typed and cash and monthly blank,
     * purchaseLimit comes from the field and the other two come from the card.
     */
    private void copyLimitField(SimpleNode s, SimpleNode card, String snName,
                                String cardName, ITable table, int col,
                                ITextField tf) throws ParseException {
        if (UIUtils.isBlank(tf)) {
            copyTableLimit(s, card, snName, cardName, table, col);
        }
        else {
            copyTextField(s, snName, tf);
        }
    }

    /**
     * Builds the limit request in two modes. With test true it sends the card number, currency,
     * page fields and the three limits as saveCardLimitTest and keeps the request for later
     * comparison. With test false it adds owner and type, wraps the request with the stored
     * transactionId, if any, and the NEED_CONFIRM parameter, and sends saveCardLimit. Card data
     * come from selectedCard when it is set, otherwise from table columns 11, 5 and 18 of the
     * selected row.
     */
    private void sendSaveRequest(boolean test) {
        SimpleNode node = new SimpleNode();
        SimpleNode transactionRequestNode = new SimpleNode();

        transactionRequestNode.add("cardNumber",
                                   (selectedCard != null) ?
                                   selectedCard.get("number")
                                   : cardTable.getCellText(cardTable.getFirstSelected(), 11));

        transactionRequestNode.add("currency",
                                   (selectedCard != null) ?
                                   selectedCard.get("currency")
                                   : cardTable.getCellText(cardTable.
            getFirstSelected(), 5));

        inputPage.fieldsToNode(transactionRequestNode);

        try {
            copyLimitField(transactionRequestNode, selectedCard, "purchaseLimit",
                           "buyLimit", cardTable, 3,
                           newBuyLimitField);
            copyLimitField(transactionRequestNode, selectedCard, "cashLimit",
                           "cashLimit", cardTable, 4,
                           newCashLimitField);
            copyLimitField(transactionRequestNode, selectedCard,
                           "monthlyLimitAmount", "monthlyLimitAmount", cardTable,
                           15, newMonthlyLimitField);

            if (test) {
                super.context.setRequest(transactionRequestNode);
                // testRequestNode is read from context.requestNode right after setRequest; it is
                // the base side in needsConfirmation and gives the requested values on the
                // summary.
                testRequestNode = super.context.requestNode;
                Debug.debug("test req: " + testRequestNode);
                doRequest2("saveCardLimitTest");
            }
            else {
                transactionRequestNode.set("cardOwner", cardOwnerLabel.getText());
                transactionRequestNode.set("cardType",
                                           (selectedCard != null) ?
                                           selectedCard.getStringPath("type.code")
                                           : cardTable.getCellText(cardTable.
                    getFirstSelected(), 18));

                SimpleNode basicRequestNode = new SimpleNode();
                if (this.transactionNode != null) {
                    basicRequestNode.set("transactionId",
                                         this.transactionNode.get("transactionId"));
                }
                // needConfirm here is the value checkConfirmation computed from the test round
                // just before.
                basicRequestNode.add("additionalParameters",
                                     createNameValueNode("NEED_CONFIRM",
                    StringUtils.booleanToYesNo(needConfirm)));

                basicRequestNode.set("transactionRequest",
                                     transactionRequestNode);
                super.context.requestNode.set("transactions", 0, basicRequestNode);
                doRequest2("saveCardLimit");
            }
        }
        catch (Exception ex) {
            // Any failure, such as a ParseException from a table cell, is only logged, and no
            // request is sent after that point.
            Debug.error("Hiba : ", ex);
        }
    }

    /**
     * Returns null for an empty amount so that callers can choose a default; for example 1 000 and
     * EUR give 1 000 EUR.
     */
    private String appendCurrency(String amount, String currency) {
        if (StringUtils.isNotEmpty(amount)) {
            return amount + " " + currency;
        }
        return null;
    }

    /**
     * A limit of 0.0 shows the resource text for the nulla key, a limit of exactly
     * 9999999999999.99 the text for the infinite key, and any other value is reformatted from the
     * parser format to the display format. The currency is appended and an empty result becomes a
     * dash, so 0.0 with nulla.buy and EUR gives that text followed by EUR.
     */
    private String formatLimit(SimpleNode s, String value, String nullabuy,
                               String infinitebuy, String currency) {
        String amount = null;
        double limit = s.getDouble(value);
        Debug.debug("limit: " + limit);
        if (limit == 0.0) {
            amount = getResourceText(nullabuy);
        }
        else if (limit == 9999999999999.99D) {
            amount = getResourceText(infinitebuy);
        }
        else {
            amount = SimpleNodeUtils.reformatNumber(s, this.amountFormat,
                                                    this.amountParserFormat,
                                                    value);
        }
        return StringUtils.defaultIfEmpty(appendCurrency(amount, currency), "-");
    }

    /**
     * An empty amount gives null here instead of a dash, and the caller stores that null as it is.
     */
    private String formatAmount(SimpleNode s, String value, String currency) {
        String amount = SimpleNodeUtils.reformatNumber(s, this.amountFormat,
            this.amountParserFormat, value);
        return appendCurrency(amount, currency);
    }

    /**
     * Returns ten strings that default to a dash: 0 is the test node's currency, 1 purchase, 2
     * next purchase, 3 cash, 4 next cash, 5 monthly limit; 6 is the base node's currency, 7
     * purchase, 8 cash, 9 monthly limit. A null node leaves its half as dashes, and formatAmount
     * can put null in a slot when the amount is empty.
     */
    private String[] extractLimits(SimpleNode sTest, SimpleNode sBas) {
        Debug.debug("extractData");
        String[] ret = new String[] {
            "-", "-", "-", "-", "-", "-",
            "-", "-", "-", "-"};

        if (sTest != null) {
            ret[0] = sTest.getString("currency");

            ret[1] = formatAmount(sTest, "purchaseLimit", ret[0]);
            ret[2] = formatLimit(sTest, "nextPurchaseLimit", "nulla.buy",
                                 "infinite.buy", ret[0]);

            ret[3] = formatAmount(sTest, "cashLimit", ret[0]);
            ret[4] = formatLimit(sTest, "nextCashLimit", "nulla.cash",
                                 "infinite.cash",
                                 ret[0]);

            ret[5] = formatAmount(sTest, "monthlyLimitAmount", ret[0]);
        }

        if (sBas != null) {
            ret[6] = sBas.getString("currency");
            ret[7] = formatAmount(sBas, "purchaseLimit", ret[6]);
            ret[8] = formatAmount(sBas, "cashLimit", ret[6]);
            ret[9] = formatAmount(sBas, "monthlyLimitAmount", ret[6]);
        }
        return ret;
    }

    private void fillLimitLabels(SimpleNode transactionResponseNode, ILabel
                                 answerBuyLimitLabel,
                                 ILabel answerNextBuyLimitLabel,
                                 ILabel answerCashLimitLabel,
                                 ILabel answerNextCashLimitLabel,
                                 ILabel answerMonthlyLimitLabel) {
        // Only the response side is passed, so only slots 1 to 5 are used; the parameters hide the
        // answer label fields of the same names.
        Debug.debug("fillData");
        SimpleNode nullNode = null;
        String[] data = extractLimits(transactionResponseNode, nullNode);

        answerBuyLimitLabel.setText(data[1]);
        answerNextBuyLimitLabel.setText(data[2]);
        answerCashLimitLabel.setText(data[3]);
        answerNextCashLimitLabel.setText(data[4]);
        answerMonthlyLimitLabel.setText(data[5]);

    }

    /**
     * True when the value of any visible new-limit field differs, compared as doubles, between the
     * request (baseNode) and the test response (testNode); for example, a requested purchaseLimit
     * of 200000 answered as 150000 gives true. Hidden fields, such as the cash field for types in
     * bvkCardTypes, are never compared, and both nodes must be non-null.
     */
    private boolean needsConfirmation(SimpleNode testNode, SimpleNode baseNode) {
        Debug.debug("needConfirmation");
        if (newBuyLimitField.isVisible() &&
            (baseNode.getDouble("purchaseLimit") !=
             testNode.getDouble("purchaseLimit"))
            ) {
            return true;
        }
        if (newCashLimitField.isVisible() &&
            (baseNode.getDouble("cashLimit") !=
             testNode.getDouble("cashLimit"))) {
            return true;
        }
        if (newMonthlyLimitField.isVisible() &&
            (baseNode.getDouble("monthlyLimitAmount") !=
             testNode.getDouble("monthlyLimitAmount"))) {
            return true;
        }
        return false;
    }

    /**
     * Runs after each test response: it shows the confirm controls only when needed and always
     * clears the checkbox, so the user must tick it again.
     */
    private void checkConfirmation() {
        Debug.debug("checkConfirm");
        needConfirm = needsConfirmation(testResponseNode, testRequestNode);

        setConfirmVisible(needConfirm);
        confirmCheckbox.setState(false);
    }

    /**
     * Megerositest itt megveto/elvegzo checkbox.
     *
     * @param visible boolean
     */
    private void setConfirmVisible(boolean visible) {
        confirmCheckbox.setVisible(visible);
        confirmLabel.setVisible(visible);
    }

    /**
     * Rebuilds the summary table. For each limit it adds the current value, the requested value
     * from the request node and the resulting value from the test response, plus the next limits
     * for buy and cash. Current values appear only when isStateSigned is false and their label is
     * visible, while the requested and new rows follow the visibility of the new-limit field.
     * Monthly rows have no next value, and the monthly charge comes with the current monthly
     * limit.
     */
    private void fillSummaryPage() {
        Debug.debug("fillSummaryPage");
        summaryTable.clearAllRows();
        // a kartya adatai mindig latszanak

        summaryPage.setRowValueDefault(summaryTable, "lb" + ".sumcardowner",
                                       cardOwnerLabel.getText());
        summaryPage.setRowValueDefault(summaryTable, "lb" + ".sumcardnumber",
                                       cardNumberLabel.getText());
        summaryPage.setRowValueDefault(summaryTable, "lb" + ".sumtype",
                                       typeLabel.getText());
        summaryTable.recalcColumnWidths();

        String[] data = extractLimits(testResponseNode, testRequestNode);
        boolean hasBasic = !isStateSigned();

        if (hasBasic && buyLimitLabel.isVisible()) {
            summaryPage.setRowValueDefault(summaryTable, "lb" + ".sumbuylimit",
                                           buyLimitLabel.getText());
        }
        if (newBuyLimitField.isVisible()) {
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".sumrequestedbuylimit", data[7]);
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".sumnewbuylimit", data[1]);
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".sumnextbuylimit", data[2]);
            summaryTable.recalcColumnWidths();
        }
        if (hasBasic && cashLimitLabel.isVisible()) {
            summaryPage.setRowValueDefault(summaryTable, "lb" + ".sumcashlimit",
                                           cashLimitLabel.getText());
        }
        if (newCashLimitField.isVisible()) {
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".sumrequestedcashlimit", data[8]);
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".sumnewcashlimit", data[3]);
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".sumnextcashlimit", data[4]);
            summaryTable.recalcColumnWidths();
        }

        if (hasBasic && monthlyLimitLabel.isVisible()) {
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".summonthlylimit",
                                           monthlyLimitLabel.getText());
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".summonthlycharge",
                                           monthlyChargeLabel.getText());
        }
        if (newMonthlyLimitField.isVisible()) {
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".sumrequestedmonthlylimit",
                                           data[9]);
            summaryPage.setRowValueDefault(summaryTable,
                                           "lb" + ".sumnewmonthlylimit",
                                           data[5]);
        }
    }

    /**
     * Runs when a request starts: before saveCardLimit the confirm handler sets send-to-bank
     * again, using the needConfirm that checkConfirmation already set; before getCardOverview the
     * confirm checkbox is enabled unless the transaction is signed.
     */
    @Override
    public void onRequestStart(String responseName) {
        Debug.debug("postProcessRequestPerformed: " + responseName);
        if (responseName.equals("saveCardLimit")) {
            onCheckboxChanged(summaryPage, "confirm");
        }
        else if (responseName.equals("getCardOverview")) {
            confirmCheckbox.setEnabled(true);
            if (isStateSigned()) {
                confirmCheckbox.setEnabled(false);
            }
        }
    }
}
