/*
 * Runs a one-off forint transfer function across eight pages built in init: the entry form,
 * optional data, the summary table, delete confirmation, the result page, per-record detail, the
 * import summary and the import format chooser. The showPage indices 0 to 7 follow the order in
 * which init adds those pages. Button, choice, checkbox and table callbacks fill
 * context.requestNode and call doRequest2. onRequestPerformed then continues each flow under the
 * action's name, and at start it chains dictionary data, accounts, default sign flags and
 * partners. Fields such as partnerSavePending, newTransferPending, selectedAccountNumber,
 * currentNode and pendingWarningKey carry state from a request to its response, or from one dialog
 * to the next.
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
import ebank.applet.transfer.TransactionResultSummary;
import ebank.applet.transfer.TransferOptionalDataPage;
import ebank.applet.transfer.TransferOptionalDataUtils;
import ebank.applet.transfer.TransferUtils;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.StringUtils;
import ebank.tools.TransferIdType;
import ebank.tools.UIUtils;
import ebank.tools.ValidationUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every page button and link is registered with this object as its listener, so each press comes
 * back into onButtonPressed with the page and the button name. The focus callbacks required by
 * FocusListener are left empty.
 */
public class Esetitransfer extends BaseHUFTransferTransactionFunction implements FocusListener {

    /**
     * Builds each page once, in the order that fixes the page indices used by showPage (0 main, 1
     * optional data, 2 summary, 3 delete, 4 result, 5 detail, 6 import summary, 7 format chooser).
     * It wires every button back to this object and ends by computing the dictionary keys that
     * resetFonts, showResult and the handle methods request.
     */
    @Override
    public void init() {

        losechangesKey = "utcancel";

        //--------------
        //Bázis adatok:
        //--------------

        addPage(mainPage = new BasePage(), "Eseti forint átutalás rögzítő képernyö");
        mainPage.setHelpTopic("Esetitransfer#bpInput");
        mainPage.locked = true;

        accountChoice = mainPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] {
            null, null, null, "accounts.formated", "accounts.accountNumber"
        });
        accountGiroLabel = mainPage.addLabelPair("accountgiro", 6, 0, 240, 70, 250, 20);

        transferIdTypeChoice = mainPage.addLabeledChoice("transferIdType", 1536, 0, 0, 240, 100, 250, 20, null, null);
        // items are added in fillTransferIdTypeChoice

        partnerChoice = mainPage.addLabeledChoice("partnername", 514, 0, 0, 240, 130, 250, 20, null, null);
        partnerChoice.getTextField().setMask("0..32X");
        partnerAccountChoice = mainPage.addLabeledChoice("partneraccountnumber", 518, 0, 0, 240, 160, 250, 20, null, null);
        Rectangle r = partnerAccountChoice.getBounds();
        // The help icon is placed just right of the partner account choice. It is shown and hidden
        // together with that choice by enableAccountFields, disableSecondaryIdFields and
        // setSecondaryIdMode.
        partnerHelp = mainPage.addHelp(r.x + r.width, r.y, r.width, r.height, resources.getString("tooltip.transfer.eseti"));

        partnerAccountChoice.getTextField().setMask("0..16X");
        // The secondary identifier field sits on the same row, y 160, as partnerAccountChoice, and
        // initSecondaryIdFields puts the phone widgets on that row too. setSecondaryIdMode keeps
        // only one of these groups visible for the chosen identifier type.
        secondaryIdField = mainPage.addLabeledTextField(200, "secondaryIdGeneral", 514, 0, 0, 240, 160, 250, 20, null, null, null);
        initSecondaryIdFields();

        amountField = mainPage.addLabeledTextField(50, "amount", 525, 0, 0, 240, 220, 250, 20, null, null, null);

        // 0..140X
        narrativeField = mainPage.addLabeledTextField(50, "narrative", 2, 0, 0, 240, 250, 250, 20, null, null, null);
        r = narrativeField.getBounds();
        mainPage.addHelp(r.x + r.width, r.y, r.width, r.height, resources.getString("tooltip.transfer.kozlemeny"));
        narrativeField.setMask("0..140X");

        voucherNumberField = mainPage.addLabeledTextField(50, "ig2bizonylatszam", 2, 0, 0, 240, 280, 250, 20, null, null, null);
        voucherNumberField.setMask("0..35X");
        r = voucherNumberField.getBounds();
        mainPage.addHelp(r.x + r.width, r.y, r.width, r.height, getResourceText("tooltip.ig2_bizonylatszam"));

        // When checked, a successful createTransferHUF response attaches a partner save to the
        // following getPartnersAndAccounts request. resetFonts checks it by default, and the
        // non-account identifier modes uncheck and disable it.
        saveCheckbox = mainPage.addCheckbox("save", (ICheckboxGroup) null, 140, 310, 160, 13, (String) null, (String) null);
        optionalDataCheckbox = mainPage.addCheckbox("optional_data", (ICheckboxGroup) null, 350, 310, 150, 13, (String) null, (String) null);
        
        mainPage.setComponentScale(saveCheckbox, 0.5);
        // When checked, send on the main page moves to the optional data page instead of
        // submitting. Unchecking it while optional data is filled raises the loseoptionaldata
        // confirmation in onCheckboxChanged.
        optionalDataCheckbox.setVisible(true);
        r = optionalDataCheckbox.getBounds();
        mainPage.addHelp(r.x + r.width, r.y, r.width, r.height, getResourceText("tooltip.optional_data"));

        mainPage.addButtonWithStyle("conditions", 50, 340, 150, 20, this, 10);
        mainPage.addButtonWithStyle("opening_hours", 220, 340, 150, 20, this, 10);

        // Send and modify2 share slot 1 of the three-slot row. The new flow shows send and import
        // and hides modify2, while the modify flows show modify2 and hide send and import.
        importButton = mainPage.addButton("import", createSlotPositions(3)[2], 9999, 110, 20, this);
        sendButton = mainPage.addButton("send", createSlotPositions(3)[1], 9999, 110, 20, this);
        modify2Button = mainPage.addButton("modify2", createSlotPositions(3)[1], 9999, 110, 20, this);
        mainPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);

        // The optional data page repeats back, send, modify2 and cancel on a four-slot row. The
        // new and modify flows toggle optionalSendButton and optionalModify2Button together with
        // their main-page counterparts.
        addPage(optionalDataPage = new TransferOptionalDataPage(), "OptionalData");
        optionalDataPage.setHelpTopic("Esetitransfer#bpOptionalData");
        optionalDataPage.addReasonListLink(this);
        optionalDataPage.addButton("back", createSlotPositions(4)[3], 9999, 110, 20, this);
        optionalSendButton = optionalDataPage.addButton("send", createSlotPositions(4)[2], 9999, 110, 20, this);
        optionalModify2Button = optionalDataPage.addButton("modify2", createSlotPositions(4)[1], 9999, 110, 20, this);
        optionalDataPage.addButton("cancel", createSlotPositions(4)[0], 9999, 110, 20, this);

        //--------------------------
        //Összesítő táblázat képernyő:
        //--------------------------

        addPage(summaryPage = new BasePage(), "Összesítö táblázat képernyö");
        summaryPage.setHelpTopic("Esetitransfer#bpSummaryTablePage");
        summaryPage.locked = true;

        summaryAccountChoice = summaryPage.addLabeledChoice("accnumsum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] {
            null, null, null, "accounts.formated", "accounts.accountNumber"
        });
        summaryAccountGiroLabel = summaryPage.addLabelPair("accountgiro", 6, 0, 240, 70, 250, 20);
        // Away moves every collected item to the account picked in summaryAccountChoice and sends
        // them again with createTransferHUF.
        awayButton = summaryPage.addButton("away", 205, 80, 110, 20, this);

        // Both formats come from the format.hufamount resource. amountFormat also parses the
        // amount field in submitNewTransfer and formats amounts on the form, delete and detail
        // pages.
        amountFormat = (Format) (Format) resources.getObject("format.hufamount");
        summaryAmountFormat = (Format) (Format) resources.getObject("format.hufamount");
        // These arrays are parallel, with one entry per column: id, type name, partner,
        // identifier, amount, status, sign and book. refreshSummary turns the sign and book
        // columns, at indices 6 and 7, into checkboxes. Column 0 holds the transaction id that the
        // row callbacks read back.
        int[] w = new int[] {0, 100, 140, 160, 104, 72, 10, 10};
        int[] a = new int[] {0, 0, 0, 1, 2, 1, 1, 1};
        Format[] f = new Format[] {null, null, null, null, amountFormat, null, null, null};
        Format[] fSummary = new Format[] {null, null, null, null, summaryAmountFormat, null, null, null};
        String[] n = new String[] {"id", "transferIdTypeName", "partnername", "transferIdGeneral", "amount", "status", "sign", "book"};
        String[] t = new String[] {"item.transactionId", "item.transferIdTypeName", "item.beneficiaryName", "item.transferIdGeneral", "item.amount", "item.status.text", "item.sign", "item.book"};
        // Only the first five columns get a type, and column 4, the amount, is marked numeric.
        // refreshSummary passes this array to tableToNodeWithTypes when it refills the table.
        summaryColumnTypes = new int[] {BasePage.NO_FORMAT, BasePage.NO_FORMAT, BasePage.NO_FORMAT, BasePage.NO_FORMAT, BasePage.FORMAT_NUMERIC};
        summaryTable = summaryPage.addTable("summarytablepage", n, w, a, f, fSummary, 0, 100, 510, 160, this, null, t);

        sumAmountLabel = summaryPage.addLabelPair("sumamount", 2, 0, 240, 270, 250, 20);
        // refreshSummary hides both error labels. onTableRowSelected shows them with the selected
        // item's errorMessage, 20 pixels below the sum label.
        capitalMessageLabel = summaryPage.addLabelPair("kapitimessage", 0, 80, 80, 300, 390, 60);
        errorLabel = summaryPage.addAlignedLabel("kapitimessagelabel", 0, 0, 300, 70, 20);

        // refreshSummary enables send-to only when rows exist and every status allows resending.
        // Picking another account in the summary choice disables it again until away has resent
        // the items.
        sendToButton = summaryPage.addButton("sendto", createSlotPositions(6)[5], 9999, 110, 20, this);
        summaryModifyButton = summaryPage.addButton("modify", createSlotPositions(6)[4], 9999, 110, 20, this);
        summaryNewButton = summaryPage.addButton("new", createSlotPositions(6)[3], 9999, 110, 20, this);
        summaryDeleteButton = summaryPage.addButton("delete", createSlotPositions(6)[2], 9999, 110, 20, this);
        exportButton = summaryPage.addButton("export", createSlotPositions(6)[1], 9999, 110, 20, this);
        summaryPage.addButton("cancel", createSlotPositions(6)[0], 9999, 110, 20, this);

        //--------------
        //Törlés képernyő:
        //--------------

        addPage(deletePage = new BasePage(), "Törlés képernyö");
        deletePage.setHelpTopic("Esetitransfer#bpDeletePage");
        deletePage.locked = true;

        deleteTable = deletePage.addLVTable("transfers", new int[] {
            100, 200
        }, 0, 25, 310, 250, new String[0], new String[0]);
        // Ok stands alone for the read-only view built by fillDeleteConfirmation. Confirm and
        // cancel use a two-slot row for deletes started from the summary, and each flow shows its
        // own set and hides the other.
        deleteOkButton = deletePage.addButton("ok", createSlotPositions(3)[2], 9999, 110, 20, this);
        deleteConfirmButton = deletePage.addButton("delete", createSlotPositions(2)[1], 9999, 110, 20, this);
        deleteCancelButton = deletePage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

        //-----------------------------
        //Visszaigazolás képernyő:
        //-----------------------------

        addPage(backInfoPage = new BasePage(), "Visszaigazolás képernyö");
        backInfoPage.setHelpTopic("Esetitransfer#bpBackInfoPage");

        // hibákra = kereszt; ha nincs hiba: dicsőség tükre
        failedImagePanel = backInfoPage.addCross(470, 40, 20, 20);
        // The failure cross and the success tick share one position. Each result fill makes one of
        // them visible according to its failed flag, and resetFonts hides both.
        successImagePanel = backInfoPage.addPipe(470, 40, 20, 20);

        backInfoPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
        transferIdLabel = backInfoPage.addLabelPair("transferid", 0, 0, 140, 60, 350, 20);
        clientLabel = backInfoPage.addLabelPair("client", 0, 0, 140, 80, 350, 20);
        accountLabel = backInfoPage.addLabelPair("account", 0, 0, 140, 100, 350, 20);
        dateLabel = backInfoPage.addLabelPair("date", 0, 0, 140, 120, 350, 20);
        sentNumLabel = backInfoPage.addLabelPair("ig2sentNum", 0, 0, 200, 140, 40, 20);
        sentAmountLabel = backInfoPage.addLabelPair("ig2sentAmount", 2, 230, 480, 140, 200, 20);
        bookedNumLabel = backInfoPage.addLabelPair("bookedNum", 0, 0, 200, 160, 40, 20);
        bookedAmountLabel = backInfoPage.addLabelPair("bookedAmount", 2, 230, 480, 160, 200, 20);
        acceptedNumLabel = backInfoPage.addLabelPair("ig2acceptedNum", 0, 0, 200, 180, 40, 20);
        acceptedAmountLabel = backInfoPage.addLabelPair("ig2acceptedAmount", 2, 230, 480, 180, 200, 20);
        failedNumLabel = backInfoPage.addLabelPair("failedNum", 0, 0, 200, 200, 40, 20);
        failedAmountLabel = backInfoPage.addLabelPair("failedAmount", 2, 230, 480, 200, 200, 20);
        idLabel = backInfoPage.addLabelPair("id", 0, 0, 140, 220, 350, 20);
        ig2warningLabel = backInfoPage.addAlignedLabel("ig2warning", 0, 0, 230, backInfoPage.getWidth() - 100, 50);
        backInfoPage.setComponentScale(ig2warningLabel, .5);
        ig2warningLabel.setVisible(false);
        noteLabel = backInfoPage.addAlignedLabel("note", 0, 0, 290, backInfoPage.getWidth() - 100, 60);
        backInfoPage.setComponentScale(noteLabel, .5);
        // Only the dispatchTransactions result shows this red bold label, when its failed flag is
        // set. fillBackInfo hides it.
        warnBundledErrorLabel = backInfoPage.addAlignedLabel("warnBundledError", 1, 100, 350, 490, 20);
        warnBundledErrorLabel.setFont(context.mainApplet.font("bigbold"));
        warnBundledErrorLabel.setForeground(Color.red);
        warnBundledErrorLabel.setVisible(false);
        backInfoNextButton = backInfoPage.addButton("next", createSlotPositions(7)[5], 9999, 110, 20, this);
        backInfoDeleteButton = backInfoPage.addButton("delete", createSlotPositions(6)[3], 9999, 110, 20, this);
        printButton = backInfoPage.addButton("print", createSlotPositions(6)[2], 9999, 110, 20, this);
        repairButton = backInfoPage.addButton("repair", createSlotPositions(6)[1], 9999, 110, 20, this);
        backInfoOkButton = backInfoPage.addButton("ok", createSlotPositions(6)[0], 9999, 110, 20, this);

        //--------------------------------------
        //Részletes visszaigazolás képernyö rekord:
        //--------------------------------------

        addPage(detailPage = new BasePage(), "Részletes visszaigazolás képernyő tételek");
        // The detail table is refilled row by row for each record by showDetailRecord or
        // showDetailRecordWithOptional.
        detailTable = detailPage.addLVTable("transfers", new int[] {
            100, 200
        }, 0, 25, 310, 480, new String[0], new String[0]);
        // This label becomes visible on the detail page only when the record's
        // IS_OWN_BENEFICARY_ACCOUNT parameter parses as true.
        ownBenAccountStatementLabel = detailPage.addAlignedLabel("ownBenAccountStatementAns", 0, 0, 290, detailPage.getWidth() - 100, 40);
        detailPage.setComponentScale(ownBenAccountStatementLabel, .5);
        ownBenAccountStatementLabel.setVisible(false);
        footerLabel = detailPage.addAlignedLabel("ig2footer", 0, 0, 360, detailPage.getWidth() - 100, 80);
        detailPage.setComponentScale(footerLabel, .5);
        // The detail buttons step through the request's transfers via showDetailAt. Back from
        // record 0 returns to the result page, and next is enabled only while a later record
        // exists.
        detailBackButton = detailPage.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        detailNextButton = detailPage.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        detailDeleteButton = detailPage.addButton("delete", createSlotPositions(5)[2], 19998, 80, 20, this);
        detailPrintButton = detailPage.addButton("print", createSlotPositions(5)[1], 19998, 80, 20, this);
        importOkButton = detailPage.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);

        //---------------------------
        //Importálás összefoglaló képernyő:
        //---------------------------

        addPage(importSummaryPage = new BasePage(), "Importálás összefoglaló képernyö");
        importSummaryPage.setHelpTopic("Esetitransfer#bpImportSummaryPage");
        importSummaryPage.locked = true;

        importSummaryPage.addAlignedLabel("importtitle", 0, 0, 40, 490, 40);

        importOrderLabel = importSummaryPage.addLabelPair("importorder", 2, 0, 240, 80, 250, 20);
        importAmountLabel = importSummaryPage.addLabelPair("importamount", 2, 0, 240, 100, 250, 20);
        correctLabel = importSummaryPage.addLabelPair("correct", 2, 0, 240, 120, 250, 20);
        correctAmountLabel = importSummaryPage.addLabelPair("correctamount", 2, 0, 240, 140, 250, 20);
        importErrorLabel = importSummaryPage.addLabelPair("importerror", 2, 0, 240, 160, 250, 20);

        importSummaryPage.addAlignedLabel("importfooter", 0, 0, 180, 490, 60);

        importSummaryPage.addButton("send", createSlotPositions(3)[2], 9999, 110, 20, this);
        errorListButton = importSummaryPage.addButton("errorlist", createSlotPositions(3)[1], 9999, 110, 20, this);
        importSummaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);

        //-----------------------------
        //FormatChooserPage:
        //-----------------------------
        addPage(formatChooserPage = new ImpexpFormatChooserPage(mainPage), "FormatChooser");
        formatChooserPage.setHelpTopic("Esetitransfer#iefcpFChooser");
        formatChooserPage.locked = true;
        //-----------------------------

        mainPage.selectDefaultButton("send");

        // urlKeys adds this function's customer-type URL keys to the status and optional-data URL
        // keys. dictionaryKeys appends the IG2 key, and every dictionary request in this class
        // asks for that combined array.
        urlKeys = TransferUrlUtil.addCustomerTypeKeysWithDefaults("ESETI", new DictionaryKey[] {
            trStatusKey,
            TransferOptionalDataPage.functionUrlsKey
        });
        dictionaryKeys = appendIg2Key(urlKeys);
    }

    private Format summaryAmountFormat;
    private ILabel transferIdLabel;
    private IBitmapButton summaryModifyButton;
    private ILabel failedAmountLabel, failedNumLabel, acceptedAmountLabel, acceptedNumLabel, bookedAmountLabel, bookedNumLabel,
            sentAmountLabel, sentNumLabel;
    private IBitmapButton awayButton;
    /**
     * Set when a successful createTransferHUF attaches a partner save to getPartnersAndAccounts.
     * The partners response then returns to the summary instead of asking about a new item.
     * getDefaultSignFlags resets it.
     */
    private boolean partnerSavePending;
    /**
     * True when the last createTransferHUF was for a new item, that is with no selected
     * transaction id. The response then asks the qudia question, where "no" leads to the summary
     * and any other answer to an empty form.
     */
    private boolean newTransferPending = false;
    private IBitmapButton backInfoOkButton;
    /**
     * Index of the transfer shown on the detail page. Back and next move relative to it, and back
     * at 0 leaves for the result page.
     */
    private int selectedIndex;
    private IBitmapButton backInfoDeleteButton, backInfoNextButton, deleteCancelButton, deleteConfirmButton, deleteOkButton,
            summaryDeleteButton, summaryNewButton;
    private Help partnerHelp;
    private ILabel footerLabel, ownBenAccountStatementLabel;
    /**
     * Stored transaction handed in by handleResponse, handleErrorResponse or showResult.
     * fillBackInfo, both detail views, fillDeleteConfirmation and fillModifyForm read their data
     * from it.
     */
    private SimpleNode currentNode;
    /**
     * Last account picked. Away compares against it to skip resending when the summary account is
     * unchanged, and cancel during a modification restores both account choices to it.
     */
    private String selectedAccountNumber;
    private Format amountFormat;
    /**
     * Raw getPartnersAndAccounts response. Both partner choices are rebuilt from its partners and
     * partnerAccounts arrays, so it must be loaded before the partnername or partneraccountnumber
     * handlers run.
     */
    private SimpleNode partnersNode;
    /**
     * Holds the request node built for dispatchTransactions. The response handler puts it back
     * into context.requestNode.
     */
    private SimpleNode savedRequest;
    BasePage mainPage;
    TransferOptionalDataPage optionalDataPage;
    BasePage summaryPage;
    BasePage deletePage;
    BasePage backInfoPage;
    BasePage detailPage;
    BasePage importSummaryPage;
    ImpexpFormatChooserPage formatChooserPage;
    IChoice accountChoice, summaryAccountChoice, partnerChoice, partnerAccountChoice;
    private IChoice transferIdTypeChoice;
    ITextField amountField, narrativeField, voucherNumberField;
    private ITextField secondaryIdField, secondaryIdPhoneCountryCodeField, secondaryIdPhoneNumberField;
    ILabel accountGiroLabel, summaryAccountGiroLabel, capitalMessageLabel, errorLabel, clientLabel, accountLabel, dateLabel, idLabel,
            sumAmountLabel, importOrderLabel, importAmountLabel, correctLabel, correctAmountLabel, importErrorLabel, ig2warningLabel, noteLabel,
            warnBundledErrorLabel;
    private ILabel secondaryIdPhoneLabel, secondaryIdPhoneSeparatorLabel;
    ICheckbox saveCheckbox, optionalDataCheckbox;
    ITable summaryTable;
    ILVTable detailTable, deleteTable;
    IBitmapButton importButton, exportButton, modify2Button, sendButton, printButton, repairButton, sendToButton, errorListButton,
            detailNextButton, detailBackButton, detailPrintButton, detailDeleteButton, importOkButton, optionalModify2Button, optionalSendButton;
    private ImgPanel failedImagePanel, successImagePanel;
    /**
     * Column types for the first five summary columns, assigned in init and passed on each refill.
     */
    int[] summaryColumnTypes = null;
    private DictionaryKey[] urlKeys = null;
    private DictionaryKey[] dictionaryKeys = null;
    private String conditionsUrlId;
    private String conditionsUrl;
    private String openingHoursUrl;
    /**
     * The four phone widgets. MBNB shows them as a group, and every other mode hides them as a
     * group.
     */
    private List secondaryIdComponents;

    /**
     * Dispatches first on the page, then on the button name. Conditions and opening_hours are
     * handled before that for any page. Actions that need the server fill context.requestNode and
     * call doRequest2, and the flow resumes in onRequestPerformed under the same action name.
     */
    @Override
    public void onButtonPressed(BasePage page, String button) {

        Debug.trace("button pressed : " + button);

        if ("conditions".equals(button)) {
            // The browser opens first and the click is then logged with logURLClick. Any exception
            // is printed and swallowed, and the method returns without further dispatch.
            try {
                context.mainApplet.openBrowser(conditionsUrl);
                context.requestNode.set("urlId", conditionsUrlId);
                context.requestNode.set("functionId", functionId);
                doRequest2("logURLClick");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if ("opening_hours".equals(button)) {
            try {
                context.mainApplet.openBrowser(openingHoursUrl);
                context.requestNode.set("urlId", "BANK_OPENING_HOURS");
                context.requestNode.set("functionId", functionId);
                doRequest2("logURLClick");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (page == optionalDataPage) {
            // Runs for every button on the optional page before the shared main/optional handling
            // below runs for the same name.
            optionalDataPage.onLinkClicked(this, button);
        }

        if (page == mainPage || page == optionalDataPage) {
            if ("send".equals(button) || "modify2".equals(button)) {
                // Send and modify2 first validate the current page. On the main page, an
                // own-beneficiary account raises a statement dialog whose answer
                // onMessageBoxResult handles. Otherwise a checked optional box moves to page 1 and
                // an unchecked one submits. From the optional page, a passing check submits at
                // once.
                if (!validateInput(page))
                    return;
                if (page == mainPage && isOwnBeneficiaryAccount()) {
                    checkOwnBeneficiaryAccount("ownBenAccountStatement");
                    return;
                }
                if (page == mainPage && optionalDataCheckbox.isState()) {
                    showPage(1);
                }
                else {
                    submitNewTransfer();
                }
            }
            else if (button.equals("cancel")) {
                // A selected id means an existing item is being edited. With no collected items in
                // state 3 the function is left; otherwise both account choices return to
                // selectedAccountNumber and the summary is shown. Without a selected id, the
                // summary is shown only if items exist, and an empty list leaves the function.
                if (getSelectedTransactionId() != null) { // modosítás
                    if ((getTransactionItemCount() == 0) && (state == 3)) { // modosítás
                        context.mainApplet.showBaseView();
                        return;
                    }
                    else {
                        accountChoice.selectByValue(selectedAccountNumber);
                        summaryAccountChoice.selectByValue(selectedAccountNumber);
                        refreshSummary();
                        showPage(2);
                    }
                }
                else if (getTransactionItemCount() > 0) { // új tétel
                    refreshSummary();
                    showPage(2);
                }
                else {
                    context.mainApplet.showBaseView();
                }
            }
            else if ("back".equals(button)) {
                showPage(0);
            }
            else if ("import".equals(button)) {
                // Import also needs the own-beneficiary statement first. The chooser page opens in
                // mode "I", and its send runs importFromFile2, whose importDocument response fills
                // the import summary.
                if (isOwnBeneficiaryAccount()) {
                    checkOwnBeneficiaryAccount("ownBenAccountImportStatement");
                    return;
                }
                formatChooserPage.openImpExp("I");
                showPage(7);
            }
        }
        else if (page == summaryPage) {
            // Acts only when rows exist and the summary account differs from
            // selectedAccountNumber. Every collected item is then rebuilt as a createTransferHUF
            // transaction under the new account's branch, customerId and suffix.
            if (button.equals(awayButton.getName())) {
                // Csak akkor lehet elküldeni, ha van sor összegyűjtve:
                if (summaryTable.getRowCount() == 0)
                    return;
                sendToButton.setEnabled(true);

                //ha változott a rekord előzőhöz képest, akkor számla váltás történt.
                if (summaryAccountChoice.getDisplayedItem().equals(selectedAccountNumber)) {
                    return;
                }
                else {
                    selectedAccountNumber = summaryAccountChoice.getDisplayedItem();
                }

                selectAccount(summaryAccountChoice.getDisplayedItem());
                this.accountGiroLabel.setText(getSelectedAccount() == null ? "" : formatAccountNumber(getSelectedAccount().getNode("account")));
                summaryAccountGiroLabel.setText(getSelectedAccount() == null ? "" : formatAccountNumber(getSelectedAccount().getNode("account")));
                this.accountChoice.selectByValue(summaryAccountChoice.getDisplayedItem());
                SimpleNode[] items = getTransactions().getNodeArray("item");
                for (int i = 0; i < items.length; i++) {
                    // Stored sign and book flags are cleared when the current rights no longer
                    // allow them. For example, an item with sign true keeps it only while
                    // isSignEnabled2() returns true.
                    items[i].setBoolean("sign", items[i].getBoolean("sign") && isSignEnabled2());
                    items[i].setBoolean("book", items[i].getBoolean("book") && isBookEnabled());
                    // tranzakció request gyűjtése:
                    SimpleNode transfer = new SimpleNode();
                    transfer.set("beneficiaryGiro1", items[i].getString("beneficiaryGiro1"));
                    transfer.set("beneficiaryGiro2", items[i].getString("beneficiaryGiro2"));
                    transfer.set("beneficiaryGiro3", items[i].getString("beneficiaryGiro3"));
                    transfer.set("beneficiaryName", items[i].getString("beneficiaryName"));
                    transfer.set("amount", items[i].getString("amount"));
                    transfer.set("narrative", items[i].getString("narrative"));
                    transfer.set("voucherNumber", items[i].getString("voucherNumber"));
                    TransferOptionalDataUtils.copyOptionalData(items[i], transfer);
                    SimpleNode transRq = new SimpleNode();
                    transRq.set("branch", getSelectedAccount().getNode("account").getString("branch"));
                    transRq.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
                    transRq.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
                    transRq.set("transfers", transfer);
                    SimpleNode trans = new SimpleNode();
                    trans.set("transactionId", items[i].getString("transactionId"));
                    trans.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
                    trans.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", this.accountGiroLabel.getText()));
                    trans.add("additionalParameters", createNameValueNode("VERSION", "IG3"));
                    addOwnBeneficiaryParameter(trans);
                    trans.set("transactionRequest", transRq);

                    // Items are appended with add, so the request carries one transactions entry
                    // per item, each with its existing transactionId.
                    context.requestNode.add("transactions", trans);
                    Debug.log("createTransferHUF request: " + trans);
                }
                // Clearing the confirmation node keeps the response out of the single-transfer
                // branch of the createTransferHUF handler.
                setConfirmationNode((SimpleNode) null);
                setSelectedTransactionId((String) null); // új rekord küldése
                doRequest2("createTransferHUF");

            }
            else if (button.equals("new")) {
                // Starts a fresh entry and remembers the current account as selectedAccountNumber.
                // The send and import buttons replace modify2 on both form pages, and the optional
                // box starts unchecked.
                resetForm();
                selectedAccountNumber = this.accountChoice.getDisplayedItem();
                // The account choice stays editable only while the table is empty, so the account
                // cannot change under items already collected.
                this.accountChoice.setEnabled(summaryTable.getRowCount() <= 0);
                sendButton.setVisible(true);
                modify2Button.setVisible(false);
                importButton.setVisible(true);
                mainPage.selectDefaultButton(sendButton.getName());
                optionalDataCheckbox.setState(false);
                optionalSendButton.setVisible(true);
                optionalModify2Button.setVisible(false);
                showPage(0);
            }
            else if (button.equals("modify")) {
                if (summaryTable.getFirstSelected() == -1) { // nincs sor kiválasztva
                    showDialog("warning", "figy", new String[] {
                        "ok"
                    });
                }
                else {
                    // The id in column 0 of the selected row identifies the item. The account
                    // choice stays editable only for a single row and only while the summary
                    // account choice is enabled.
                    setSelectedTransactionId((String) summaryTable.getFirstSelectedValues()[0]);
                    this.accountChoice.setEnabled(summaryTable.getRowCount() <= 1 && summaryAccountChoice.isEnabled()); // csak az utolso elemnel engedem
                    SimpleNode sn = findTransactionItem(getSelectedTransactionId());
                    // The type is selected and its handler run first, because that handler clears
                    // the partner and identifier fields. Partner, identifier or account, amount
                    // and the remaining fields are filled only after it.
                    transferIdTypeChoice.selectByValue(sn.getString("transferIdType"));
                    onChoiceChanged(mainPage, transferIdTypeChoice.getName());
                    partnerChoice.selectItemByText(sn.getString("beneficiaryName"));
                    if (sn.getNode("secondaryIdType") != null && sn.getNode("secondaryIdType").getString("code") != null) {
                        fillSecondaryIdFields(sn);
                    }
                    else {
                        // For account transfers, the partnername handler rebuilds the partner's
                        // account list, and only then can the stored account text be selected.
                        onChoiceChanged(mainPage, partnerChoice.getName());
                        partnerAccountChoice.selectItemByText(sn.getString("beneficiaryAccount"));
                    }
                    
                    amountField.setText(amountFormat.format(new Double(sn.getDouble("amount"))));
                    narrativeField.setText(sn.getString("narrative"));
                    voucherNumberField.setText(sn.getString("voucherNumber"));
                    optionalDataPage.clearPageFields(true);
                    optionalDataPage.fillFromNode(sn);
                    
                    boolean optional = optionalDataPage.computeGroupHeights();
                    // computeGroupHeights reports whether the item carries optional data. If it
                    // does, modify2 takes the send text and the optional box is checked, so
                    // pressing it opens the optional page.
                    modify2Button.setLabel(getResourceText("button." + (optional ? "send" : "modify2")));
                    
                    sendButton.setVisible(false);
                    importButton.setVisible(false);
                    modify2Button.setVisible(true);
                    mainPage.selectDefaultButton(modify2Button.getName());
                    optionalDataCheckbox.setState(optional);
                    optionalSendButton.setVisible(false);
                    optionalModify2Button.setVisible(true);
                    showPage(0);
                }
            }
            else if (button.equals("delete")) {
                if (summaryTable.getFirstSelected() == -1) { // nincs sor kiválasztva
                    showDialog("warning", "figy", new String[] {
                        "ok"
                    });
                }
                else {
                    // Builds an editable confirmation of the selected item, with confirm and
                    // cancel shown and ok hidden. The removal itself happens when delete is
                    // pressed on the delete page.
                    setSelectedTransactionId((String) summaryTable.getFirstSelectedValues()[0]);
                    SimpleNode sn = findTransactionItem(getSelectedTransactionId());

                    deleteTable.clearAllRows();
                    deletePage.setRowValueDefault(deleteTable, "lb.accnum", this.accountChoice.getText());
                    deletePage.setRowValueDefault(deleteTable, "lb.accountgiro", this.accountGiroLabel.getText());
                    deletePage.setRowValueDefault(deleteTable, "lb.transferIdTypeName", sn.getString("transferIdTypeName"));
                    deletePage.setRowValueDefault(deleteTable, "lb.partnername", StringUtils.orDash(sn.getString("beneficiaryName")));
                    deletePage.setRowValueDefault(deleteTable, "lb.transferIdGeneral", sn.getString("transferIdGeneral"));
                    deletePage.setRowValueDefault(deleteTable, "lb.amount", amountFormat.format(new Double(sn.getDouble("amount"))));
                    deletePage.setRowValueDefault(deleteTable, "lb.narrative", StringUtils.orDash(sn.getString("narrative")));
                    deletePage.setRowValueDefault(deleteTable, "tf.ig2bizonylatszam", StringUtils.orDash(sn.getString("voucherNumber")));
                    TransferOptionalDataUtils.fillTableFromNode(deletePage, deleteTable, sn);

                    deleteOkButton.setVisible(false);
                    deleteConfirmButton.setVisible(true);
                    deleteCancelButton.setVisible(true);
                    deletePage.locked = true;
                    showPage(3);
                }
            }
            else if (button.equals("sendto")) {
                // Dispatch sends only ids and flags. Store is always true, and sign needs the
                // item's flag and isSignEnabled2. Book needs the item's flag plus both sign and
                // book rights, so without sign rights no item is marked for booking.
                SimpleNode[] items = getTransactions().getNodeArray("item");
                for (int i = 0; i < items.length; i++) {
                    // tranzakció request gyűjtése:
                    SimpleNode trans = new SimpleNode();
                    trans.set("transactionId", items[i].getString("transactionId"));
                    trans.setBoolean("store", true);
                    trans.setBoolean("sign", items[i].getBoolean("sign") && isSignEnabled2());
                    trans.setBoolean("book", items[i].getBoolean("book") && isSignEnabled2() && isBookEnabled());
                    context.requestNode.add("transactions", trans);
                }
                // The request node is kept by reference so that the dispatchTransactions response
                // can put it back.
                savedRequest = context.requestNode;
                doRequest2("dispatchTransactions");
            }
            else if (button.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
            else if (button.equals("export")) {
                refreshSummary();
                showPage(2);
                context.requestNode.set("exportType", "XLS");
                doRequest2("exportDocument");
            }
        }
        else if (page == deletePage) {
            if (button.equals("delete")) {
                if (!isTransactionOpen(getSelectedTransactionId())) { // If the transaction is not saved, then just remove from local table.
                    removeTransactionItem(getSelectedTransactionId());
                    setSelectedTransactionId((String) null);
                    refreshSummary();
                    showPage(2);
                    return;
                }
                // An item that exists on the server is deleted there. The deleteTransaction
                // response removes it locally and refreshes the summary.
                context.requestNode.setPath("transactions.transactionId", getSelectedTransactionId());
                // With one row left the table will be empty after the delete, so export and
                // send-to are disabled beforehand.
                if (summaryTable.getRowCount() == 1) {
                    exportButton.setEnabled(false);
                    sendToButton.setEnabled(false);
                }
                doRequest2("deleteTransaction");
            }
            else if (button.equals("cancel")) {
                refreshSummary();
                showPage(2);
            }
            else if (button.equals("ok")) {
                // Ok is visible only in the read-only view from fillDeleteConfirmation, and it
                // leaves the function.
                context.mainApplet.showBaseView();
            }
        }
        else if (page == backInfoPage) {
            if (button.equals("repair")) {
                // Repair returns to the summary with row 0 selected, so onTableRowSelected shows
                // that item's error message.
                refreshSummary();
                summaryTable.selectRowNotify(0);
                showPage(2);
            }
            else if (button.equals("ok")) {
                context.mainApplet.showBaseView();
            }
            else if (button.equals("print")) {
                doRequest2("generatePrintDocument");
            }
            else if (button.equals("next")) {
                showDetailAt(0);
            }
        }
        else if (page == detailPage) {
            if (button.equals("back")) {
                // Back at record 0 rebuilds the result page from currentNode; otherwise it steps
                // one record back.
                if (selectedIndex == 0) {
                    fillBackInfo();
                }
                else {
                    showDetailAt(selectedIndex - 1);
                }
            }
            else if (button.equals("next")) {
                showDetailAt(selectedIndex + 1);
            }
            else if (button.equals("print")) {
                doRequest2("generatePrintDocument");
            }
            else if (button.equals("ok")) {
                context.mainApplet.showBaseView();
            }
        }
        else if (page == importSummaryPage) {
            if (button.equals("send")) {
                // Clearing the confirmation node while the pending nodes stay set sends the
                // createTransferHUF response through the imported-batch branch. With nothing
                // pending, the user goes to the summary if rows exist, else to the form.
                setConfirmationNode((SimpleNode) null);
                if (getPendingNodes() == null || getPendingNodes().length == 0) {
                    showPage((summaryTable.getRowCount() > 0) ? 2 : 0);
                    return;
                }
                // One transaction is appended per imported row. None carries a transactionId or
                // the own-beneficiary parameter that the single-entry path adds.
                for (int i = 0; i < getPendingNodes().length; i++) {
                    // tranzakció request gyűjtése:
                    SimpleNode transfer = new SimpleNode();
                    transfer.set("beneficiaryGiro1", getPendingNodes()[i].getString("beneficiaryGiro1"));
                    transfer.set("beneficiaryGiro2", getPendingNodes()[i].getString("beneficiaryGiro2"));
                    transfer.set("beneficiaryGiro3", getPendingNodes()[i].getString("beneficiaryGiro3"));
                    transfer.set("beneficiaryName", getPendingNodes()[i].getString("beneficiaryName"));
                    transfer.set("amount", getPendingNodes()[i].getString("amount"));
                    transfer.set("narrative", getPendingNodes()[i].getString("narrative"));
                    transfer.set("voucherNumber", getPendingNodes()[i].getString("voucherNumber"));
                    
                    SimpleNode transRq = new SimpleNode();
                    transRq.set("branch", getSelectedAccount().getNode("account").getString("branch"));
                    transRq.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
                    transRq.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
                    TransferOptionalDataUtils.copyOptionalData(getPendingNodes()[i], transfer);
                    transRq.set("transfers", transfer);
                    SimpleNode trans = new SimpleNode();
                    trans.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
                    trans.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", this.accountGiroLabel.getText()));
                    trans.add("additionalParameters", createNameValueNode("VERSION", "IG3"));
                    trans.set("transactionRequest", transRq);
                    context.requestNode.add("transactions", trans);
                }
                doRequest2("createTransferHUF");
            }
            else if (button.equals("errorlist")) {
                context.requestNode.set("printCase", "importerror");
                doRequest2("generatePrintDocument");
            }
            else if (button.equals("cancel")) {
                showPage((summaryTable.getRowCount() > 0) ? 2 : 0);
            }
        }
        else if (page == formatChooserPage) {
            if (button.equals("back")) {
                showPage(0);
            }
            else if (button.equals("send")) {
                // The chooser page validates its own fields before the displayed format is handed
                // to importFromFile2.
                if (page.validateFields()) {
                    importFromFile2(formatChooserPage.formatChoice.getDisplayedItem());
                }
            }
            else if (button.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        }
    }
    
    /**
     * Returns false at the first failing check, after colouring the field and showing a warning.
     * On the main page, generic field validation runs first, then the format check for the
     * selected identifier type, then the amount test. The optional page only asks highlightErrors.
     */
    private boolean validateInput(BasePage page) {
        Color error = (Color) resources.getObject("color.textfield.error");
        if (page == mainPage) {
            if (!mainPage.validateFields()) {
                return false;
            }
            // Account transfers run isValidCardNumber on the partner account text. The phone check
            // validates the joined country code, separator and number from secondaryIdPhoneValue.
            if (isTransferIdType(TransferIdType.ACNR) && !isValidCardNumber(partnerAccountChoice.getText())) {
                partnerAccountChoice.setBackground(error);
                partnerAccountChoice.repaint();
                showDialog("warning", "errorcdv", Const.okLabels);
                return false;
            }
            if (isTransferIdType(TransferIdType.MBNB) && !ValidationUtil.isPhoneNumber(secondaryIdPhoneValue())) {
                secondaryIdPhoneCountryCodeField.setBackground(error);
                secondaryIdPhoneCountryCodeField.repaint();
                secondaryIdPhoneNumberField.setBackground(error);
                secondaryIdPhoneNumberField.repaint();
                
                showDialog("warning", "errorSecondaryIdPhone", Const.okLabels);
                return false;
            }
            if (isTransferIdType(TransferIdType.EMAL) && !ValidationUtil.isEmail(secondaryIdField.getValue())) {
                secondaryIdField.setBackground(error);
                secondaryIdField.repaint();
                
                showDialog("warning", "errorSecondaryIdEmail", Const.okLabels);
                return false;
            }
            if (isTransferIdType(TransferIdType.TXNB) && !ValidationUtil.isAccountNumber(secondaryIdField.getValue())) {
                secondaryIdField.setBackground(error);
                secondaryIdField.repaint();
                
                showDialog("warning", "errorSecondaryIdTaxNumber", Const.okLabels);
                return false;
            }
            if (isTransferIdType(TransferIdType.TXID) && !ValidationUtil.isTenDigits(secondaryIdField.getValue())) {
                secondaryIdField.setBackground(error);
                secondaryIdField.repaint();
                
                showDialog("warning", "errorSecondaryIdTaxId", Const.okLabels);
                return false;
            }
            // Only the exact text "0", after trimming, is caught here.
            if (amountField.getValue().trim().equals("0")) {
                amountField.setBackground(error);
                amountField.repaint();
                
                showDialog("warning", "erroramount", Const.okLabels);
                return false;
            }
        }
        else if (page == optionalDataPage) {
            if (!optionalDataPage.highlightErrors()) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Clears the selected id and every entry field, puts back the default phone country code and
     * clears optional data. It ends by running the partnername handler, so the account list,
     * narrative and optional box follow the now empty partner.
     */
    public void resetForm() {
        setSelectedTransactionId((String) null);
        partnerChoice.selectItemByText("");
        partnerAccountChoice.selectItemByText("");
        secondaryIdField.setText("");
        secondaryIdPhoneCountryCodeField.setText(getResourceText("tf.secondaryIdPhoneCountryCodeDefault"));
        secondaryIdPhoneNumberField.setText("");
        amountField.setText("");
        narrativeField.setText("");
        voucherNumberField.setText("");
        optionalDataPage.clearPageFields(true);
        onChoiceChanged(mainPage, partnerChoice.getName());
    }
    
    /**
     * Rebuilds the summary from getTransactions() and sums the item amounts into the total label.
     * It also decides whether send-to is allowed. For example, amounts 1000 and 2500.5 with
     * statuses RE and RT give a total of 3500.5 and enable send-to.
     */
    public void refreshSummary() {
        capitalMessageLabel.setVisible(false);
        errorLabel.setVisible(false);
        summaryTable.clearAllRows();
        summaryPage.tableToNodeWithTypes(summaryTable, getTransactions(), summaryColumnTypes);
        double[] amounts = getTransactions().getDoublePathArray("item.amount");
        boolean recreate = true;
        String[] statuses = getTransactions().getStringPathArray("item.status.code");
        double amount = 0.0d;
        // Assumes statuses has at least as many entries as amounts. Each status code must occur in
        // " RE RT" for resend to stay allowed: RE and RT pass, while OK drops recreate to false.
        for (int i = 0; (amounts != null) && (i < amounts.length); i++) {
            amount += amounts[i];
            if (" RE RT".indexOf(statuses[i]) < 0)
                recreate = false;
        }
        setupTableCheckboxes(summaryTable, 6, 7, isSignEnabled2(), isBookEnabled());
        int row = summaryTable.getRowCount();
        sumAmountLabel.setText(amountFormat.format(new Double(amount)));
        // A single row, or no current selection, selects row 0. The error display and
        // modify-button state below then refer to a real row whenever one exists.
        if ((row == 1) || (summaryTable.getFirstSelectedValues() == null)) {
            summaryTable.selectRowNotify(0);
        }
        onTableRowSelected(mainPage, summaryTable, summaryTable.getFirstSelected());
        showPage(2);
        exportButton.setEnabled(row > 0);
        sendToButton.setEnabled(row > 0 && recreate);
    }
    
    /**
     * Builds two nodes. transfer is the full local record, kept as the confirmation node for the
     * response handler. transferForRequest is the subset sent to the server.
     */
    public void submitNewTransfer() {
        // Clearing the pending nodes makes the createTransferHUF response take the single-transfer
        // branch.
        setPendingNodes((SimpleNode[]) null);
        SimpleNode transfer = new SimpleNode();
        transfer.set("beneficiaryName", partnerChoice.getText());
        TransferIdType transferType = TransferIdType.valueOf(transferIdTypeChoice.getSelectedValue());
        transfer.set("transferIdType", transferType.toString());
        transfer.set("transferIdTypeName", transferIdTypeNames().get(transferType));
        switch(transferType) {
        case ACNR:
            transfer.set("beneficiaryAccount", partnerAccountChoice.getText());
            // For example, "AAAAAAAA-BBBBBBBB" gives giro1 AAAAAAAA, giro2 BBBBBBBB and an empty
            // giro3, while a third group fills giro3. Two tokens are read unconditionally, so at
            // least two groups are needed.
            StringTokenizer st = new StringTokenizer(partnerAccountChoice.getText(), "-");
            transfer.set("beneficiaryGiro1", st.nextToken());
            transfer.set("beneficiaryGiro2", st.nextToken());
            transfer.set("beneficiaryGiro3", st.hasMoreTokens() ? st.nextToken() : "");
            transfer.set("transferIdGeneral", partnerAccountChoice.getText());
            break;
        case MBNB:
            fillSecondaryId(transfer, secondaryIdPhoneValue());
            break;
        default:
            fillSecondaryId(transfer, secondaryIdField.getValue());
        }
        
        // If parsing fails, the error is only logged and the amount stays unset on the transfer.
        try {
            transfer.setDouble("amount", ((Number) amountFormat.parseObject(amountField.getValue())).doubleValue());
        }
        catch (ParseException e) {
            Debug.error("Parse error:" + e);
        }
        transfer.set("narrative", narrativeField.getValue());
        transfer.set("voucherNumber", voucherNumberField.getValue());
        optionalDataPage.saveToNode(transfer);
        setConfirmationNode(transfer);

        Debug.log("snLastTransaction (1): " + getConfirmationNode());
        // Account transfers send the three giro parts. All other types send the secondary id node
        // and values that fillSecondaryId put on transfer.
        SimpleNode transferForRequest = new SimpleNode();
        if (isTransferIdType(TransferIdType.ACNR)) {
            transferForRequest.set("beneficiaryGiro1", transfer.getString("beneficiaryGiro1"));
            transferForRequest.set("beneficiaryGiro2", transfer.getString("beneficiaryGiro2"));
            transferForRequest.set("beneficiaryGiro3", transfer.getString("beneficiaryGiro3"));
        }
        else {
            transferForRequest.set("secondaryIdType", transfer.getNode("secondaryIdType"));
            transferForRequest.set("secondaryId", transfer.getString("secondaryId"));
            transferForRequest.set("secondaryIdByCustomer", transfer.getString("secondaryIdByCustomer"));
            transferForRequest.set("secondaryIdCountryCode", transfer.getString("secondaryIdCountryCode"));
        }
        transferForRequest.set("beneficiaryName", transfer.getString("beneficiaryName"));
        transferForRequest.set("amount", transfer.getString("amount"));
        transferForRequest.set("narrative", transfer.getString("narrative"));
        transferForRequest.set("voucherNumber", transfer.getString("voucherNumber"));
        optionalDataPage.saveToNode(transferForRequest);
        // tranzakció request gyűjtése:
        SimpleNode transRq = new SimpleNode();
        transRq.set("branch", getSelectedAccount().getNode("account").getString("branch"));
        transRq.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
        transRq.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
        transRq.set("transfers", transferForRequest);
        
        SimpleNode trans = new SimpleNode();
        // A null selected id asks the server for a new item, while an id set by the modify flow
        // targets the existing one.
        trans.set("transactionId", getSelectedTransactionId());
        trans.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
        trans.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", accountGiroLabel.getText()));
        trans.add("additionalParameters", createNameValueNode("VERSION", "IG3"));
        addOwnBeneficiaryParameter(trans);
        trans.set("transactionRequest", transRq);
        // set replaces any earlier entry, so exactly one transaction goes out in this request.
        context.requestNode.set("transactions", trans);
        
        setConfirmationNode(transfer);
        Debug.log("snLastTransaction (2): " + getConfirmationNode());
        doRequest2("createTransferHUF");
    }
    
    /**
     * Continues flows that were parked behind dialogs. The branch is chosen by the dialog name
     * passed when the dialog was shown, and the choice by the button the user pressed.
     */
    @Override
    public void onMessageBoxResult(String button, String alertChoice) {

        // qudia follows a successful new entry. "no" goes to the summary, and any other answer
        // clears the form for another item with the optional box unchecked.
        if (button.equals("qudia")) {
            if (alertChoice.equals("no")) {
                refreshSummary();
                showPage(2);
            }
            else {
                resetForm();
                showPage(0);
                optionalDataCheckbox.setState(false);
            }
        }
        else if (button.equals("loseoptionaldata")) {
            // Confirming discards the optional data and restores the modify2 label. Declining
            // checks the optional box again.
            if (alertChoice.equals("yes")) {
                optionalDataPage.clearPageFields(true);
                modify2Button.setLabel(getResourceText("button.modify2"));
            }
            else {
                optionalDataCheckbox.setState(true);
            }
        }
        else if (button.equals("coverwarning")) {
            // After the cover warning closes, the cutoff warning that dispatchTransactions stored
            // in pendingWarningKey is shown. Its dialog name equals the key, so closing it clears
            // the key in the next branch.
            if (pendingWarningKey != null) {
                showDialogWithOptions(pendingWarningKey, pendingWarningKey, pendingWarningKey, new String[] {"ok"}, this, true, 500, "warning", 1);
            }
        }
        else if (button.equals(pendingWarningKey)) {
            pendingWarningKey = null;
        }
        else if ("ownBenAccountStatement".equals(button)) {
            // Confirming an own beneficiary account continues exactly as send would: to the
            // optional page or straight to submission. A denial goes to
            // checkNotOwnBeneficiaryAccount.
            if ("ownBenAccount".equals(alertChoice)) {
                if (optionalDataCheckbox.isState()) {
                    showPage(1);
                }
                else {
                    submitNewTransfer();
                }
            }
            else if ("notOwnBenAccount".equals(alertChoice)) {
                checkNotOwnBeneficiaryAccount();
            }
            pendingWarningKey = null;
        }
        else if ("ownBenAccountImportStatement".equals(button)) {
            // The import statement works the same way but continues to the import format chooser.
            if ("ownBenAccount".equals(alertChoice)) {
                formatChooserPage.openImpExp("I");
                showPage(7);
            }
            else if ("notOwnBenAccount".equals(alertChoice)) {
                checkNotOwnBeneficiaryAccount();
            }
        }
    }
    
    private String pendingWarningKey = null;
    
    /**
     * Reacts to choice changes on the main and summary pages. Several flows call it directly to
     * reuse these cascades after setting a value in code.
     */
    @Override
    public void onChoiceChanged(BasePage page, String choice) {
        Debug.trace("choice modified: " + page.getName() + " / " + choice);

        SimpleNode[] pas;
        if (page == mainPage) {
            if (choice.equals("accnum")) {
                // Remembers the account, selects it, shows its giro number and mirrors it into the
                // summary choice. Import is enabled only when an account text exists.
                selectedAccountNumber = this.accountChoice.getDisplayedItem();
                selectAccount(this.accountChoice.getDisplayedItem());
                accountGiroLabel.setText(getSelectedAccount() == null ? "" : formatAccountNumber(getSelectedAccount().getNode("account")));
                importButton.setEnabled(!accountChoice.getText().trim().equals(""));
                summaryAccountChoice.selectByValue(accountChoice.getDisplayedItem());
                summaryAccountGiroLabel.setText(accountGiroLabel.getText());
            }
            else if (choice.equals("transferIdType")) {
                // A new identifier type empties every partner and identifier field first.
                // setSecondaryIdMode then switches which fields are visible and which masks apply.
                partnerChoice.selectItemByText("");
                partnerAccountChoice.selectItemByText("");
                secondaryIdField.setText("");
                secondaryIdPhoneCountryCodeField.setText(getResourceText("tf.secondaryIdPhoneCountryCodeDefault"));
                secondaryIdPhoneNumberField.setText("");
                
                String selectedValue = transferIdTypeChoice.getSelectedValue();
                Debug.trace("Selected value for transferIdType: " + selectedValue);
                setSecondaryIdMode(TransferIdType.valueOf(selectedValue));
            }
            else if (choice.equals("partnername")) {
                narrativeField.setText(""); // Ha bármit módosít, akkor ürítsük a közlemény mezőt.
                voucherNumberField.setText("");
                partnerAccountChoice.clear();

                // Only accounts whose partnerId equals the selected value are listed. When no
                // value is selected, the displayed item is compared instead.
                pas = partnersNode.getNodeArray("partnerAccounts");
                String partne;
                partne = partnerChoice.getSelectedValue();
                if (partne == null) {
                    partne = partnerChoice.getDisplayedItem();
                }
                for (int i = 0; pas != null && partnerChoice.getDisplayedItem() != null && i < pas.length; i++) {
                    if (partne.equals(pas[i].getString("partnerId"))) {
                        partnerAccountChoice.addItem(formatGiroNumber(pas[i].getString("part1"), pas[i].getString("part2"), pas[i].getString("part3")), pas[i]
                                .getString("partnerAccountId"));
                    }
                }
                // A partner with exactly one account has it selected automatically, and the
                // partneraccountnumber handler copies its narrative. Otherwise the narrative,
                // optional data and optional box are reset.
                if (partnerAccountChoice.getItemCount() == 1) {
                    partnerAccountChoice.selectByValue(partnerAccountChoice.getItemAt(0));
                    onChoiceChanged(mainPage, partnerAccountChoice.getName());
                }
                else {
                    narrativeField.setText("");
                    optionalDataPage.clearPageFields(true);
                    optionalDataCheckbox.setState(false);
                }
            }
            else if (choice.equals("partneraccountnumber")) {
                // Copies the saved narrative of the first matching partner account. If no account
                // matches, the field is left as it is.
                pas = partnersNode.getNodeArray("partnerAccounts");
                for (int i = 0; pas != null && i < pas.length; i++) {
                    if (pas[i].getString("partnerAccountId").equals(partnerAccountChoice.getDisplayedItem())) {
                        narrativeField.setText(pas[i].getString("narrative"));
                        break;
                    }
                }
            }
        }
        else if (page == summaryPage) {
            if (choice.equals("accnumsum")) {
                // Changing the summary account only updates its giro label and disables send-to.
                // The items move to that account when away is pressed.
                summaryAccountGiroLabel.setText(formatAccountNumber(getAccountByNumber(summaryAccountChoice.getDisplayedItem()).getNode("account")));
                sendToButton.setEnabled(false);
            }
        }
    }
    
    /**
     * Reacts only to summary table changes in col 1. It passes the row's sign and book checkboxes
     * (columns 6 and 7), whether from is 6, and the row's transaction id to toggleCheckboxes.
     */
    @Override
    public void onTableChanged(BasePage page, ITable table, int row, int from, int to, int col) {

        if (table != summaryTable)
            return;

        if (col == 1) {
            toggleCheckboxes((ICheckbox) summaryTable.getRowValues(row)[6], (ICheckbox) summaryTable.getRowValues(row)[7], from == 6, (String) summaryTable
                    .getRowValues(row)[0]);
        }
    }
    
    /**
     * Ha a kiválasztott sorban hiba van, azt megjelenítjük.
     */
    @Override
    public void onTableRowSelected(BasePage page, ITable table, int row) {

        // Shows the selected item's errorMessage under the sum label, or hides both error labels
        // when it has none.
        if (table == summaryTable) {
            if (summaryTable.getFirstSelectedValues() == null) {
                return;
            }
            String id = (String) summaryTable.getFirstSelectedValues()[0];
            capitalMessageLabel.setVisible(false);
            errorLabel.setVisible(false);
            
            SimpleNode t = findTransactionItem(id);
            String err = t.getString("errorMessage");
            if (err != null) {
                capitalMessageLabel.setText(err);
                capitalMessageLabel.setLocation(capitalMessageLabel.getLocation().x, sumAmountLabel.getLocation().y + 20);
                errorLabel.setLocation(errorLabel.getLocation().x, sumAmountLabel.getLocation().y + 20);
                capitalMessageLabel.setVisible(true);
                errorLabel.setVisible(true);
            }
            else {
                capitalMessageLabel.setVisible(false);
                errorLabel.setVisible(false);
            }
            
            // Modify is enabled only for items that isTransactionOpen accepts.
            summaryModifyButton.setEnabled(isTransactionOpen(id));
        }
    }
    
    /**
     * Required by FocusListener; focus changes trigger nothing here.
     */
    public void focusLost(FocusEvent e) {
    }
    
    public void focusGained(FocusEvent e) {
    }
    
    /**
     * Resets the whole function to its starting state. It clears pages, transactions, the selected
     * id, confirmation and pending nodes, and restores the default visibility and enablement of
     * every button.
     */
    @Override
    public void resetFonts() {
        mainPage.resetAll();
        summaryPage.resetAll();
        deletePage.resetAll();
        backInfoPage.resetAll();
        importSummaryPage.resetAll();
        optionalDataPage.clearPageFields(true);
        
        setSelectedTransactionId((String) null);
        setConfirmationNode((SimpleNode) null);
        setPendingNodes((SimpleNode[]) null);
        clearTransactions();
        
        newTransferPending = false;
        
        accountGiroLabel.setText("");
        summaryAccountGiroLabel.setText("");
        showPage(0);
        accountChoice.setEnabled(true);
        summaryAccountChoice.setEnabled(true);
        saveCheckbox.setState(true);
        partnerChoice.setFocusOnText(true);
        partnerAccountChoice.setFocusOnText(true);
        enableAccountFields();
        sendButton.setVisible(true);
        modify2Button.setVisible(false);
        repairButton.setVisible(true);
        printButton.setVisible(false);
        successImagePanel.setVisible(false);
        failedImagePanel.setVisible(false);
        optionalSendButton.setVisible(true);
        optionalModify2Button.setVisible(false);
        exportButton.setVisible(true);
        exportButton.setEnabled(false);
        summaryNewButton.setVisible(true);
        summaryNewButton.setEnabled(true);
        summaryDeleteButton.setVisible(true);
        summaryDeleteButton.setEnabled(true);
        importButton.setVisible(true);
        importButton.setEnabled(false);
        errorListButton.setEnabled(true);
        exportButton.setEnabled(true);
        mainPage.locked = true;
        summaryPage.locked = true;
        deletePage.locked = true;
        errorPage.locked = true;
        importSummaryPage.locked = true;
        pendingWarningKey = null;
        super.resetFonts();

        // The dictionary request is sent after super.resetFonts. Its getDictionaryData response
        // starts the loading chain in onRequestPerformed.
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);

        // The type list is filled only when empty, and account transfer is then the default type.
        fillTransferIdTypeChoice();
        transferIdTypeChoice.selectByValue(TransferIdType.ACNR.toString());
    }

    /**
     * Continues each flow when the response for the named action arrives. On entry the chain is
     * getDictionaryData, then getFunctionAccounts, then getDefaultSignFlags, then
     * getPartnersAndAccounts, each branch sending the next request.
     */
    @Override
    public void onRequestPerformed(String action) throws LeaveRequestPerformedException {
        if (action.equals("getDictionaryData")) {
            context.getDictionaryCache().storeItems(context.response);

            // resolveCustomerTypeUrl returns the conditions URL first and its id second. Both are
            // used by the conditions button to open and log the link.
            String[] urlData = TransferUrlUtil.resolveCustomerTypeUrl(context, "ESETI");
            conditionsUrl = urlData[0];
            conditionsUrlId = urlData[1];
            openingHoursUrl = TransferUrlUtil.getBankOpeningHours(context);

            optionalDataPage.findLastButtonGroup();
            optionalDataPage.loadReasonListUrl(this);

            // In state 2 the result page is filled from currentNode, and in state 1 the read-only
            // delete view. Any other state starts the entry flow by loading the accounts that
            // allow storing.
            if (state == 2) {
                fillBackInfo();
            }
            else if (state == 1) {
                fillDeleteConfirmation();
            }
            else if (state == 2) {
                fillBackInfo();
            }
            else {
                context.requestNode.setBooleanPath("enabledActions.store", true);
                doRequest2("getFunctionAccounts");
            }
        }
        else if (action.equals("getFunctionAccounts")) {
            // The main page is unlocked only while handleAccountsNode processes the accounts, then
            // locked again.
            mainPage.locked = false;
            handleAccountsNode(context.response);
            mainPage.locked = true;
            fillAccountChoice(accountChoice, "store");
            fillAccountChoice(summaryAccountChoice, "store");
            // With no usable account, a warning is shown and the function is left. With exactly
            // one, it is selected and the accnum handler runs, as a manual pick would.
            if (accountChoice.getItemCount() == 0) {
                showDialog("warning", "norights", new String[]{"ok"});
                mainPage.locked = false;
                context.mainApplet.showBaseView();
                return;
            }
            else if (accountChoice.getItemCount() == 1) {
                accountChoice.selectByValue(accountChoice.getItemAt(0));
                onChoiceChanged(mainPage, accountChoice.getName());
            }
            doRequest2("getDefaultSignFlags");
        }
        else if (action.equals("getDefaultSignFlags")) {
            // The default sign and book flags are set only when the response holds "I" for them.
            setDefaultSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            // Cleared so the first partners response does not jump to the summary.
            partnerSavePending = false;
            doRequest2("getPartnersAndAccounts");
        }
        else if (action.equals("getPartnersAndAccounts")) {
            narrativeField.setText("");
            voucherNumberField.setText("");
            partnerChoice.clear();
            partnerAccountChoice.clear();
            // The choices are emptied and rebuilt from this response, which also serves later
            // partner-save requests.
            partnersNode = context.response;
            loadPartners();
            // In state 0 a pending new entry asks the qudia question, and a pending partner save
            // returns to the summary. In state 3 a pending save returns to the summary; otherwise
            // the form is filled for modifying currentNode.
            if (state == 0) {
                if (newTransferPending) {
                    resetForm();
                    context.mainApplet.disabledComponents.removeElement(accountChoice);
                    accountChoice.setEnabled(false);
                    showConfirmDialogWithText("qudia", "question", "text", new String[] {
                        "yes", "no"
                    });
                }
                else if (partnerSavePending) {
                    partnerSavePending = false;
                    refreshSummary();
                    showPage(2);
                    setSelectedTransactionId((String) null);
                }
            }
            else if (state == 3) {
                if (partnerSavePending) {
                    partnerSavePending = false;
                    refreshSummary();
                    showPage(2);
                    setSelectedTransactionId((String) null);
                }
                else {
                    fillModifyForm();
                }
            }
        }
        else if (action.equals("createTransferHUF")) {
            // A failed action stops here. A confirmation node means a single entry, pending nodes
            // mean an imported batch, and neither means items were resent by away.
            if (checkActionFailed()) {
                return;
            }
            context.response.getNodeArray("transactions");
            if (getConfirmationNode() != null) {
                // tmp keeps the giro parts and narrative as they were before
                // updateConfirmationNode, and the partner save below reads them.
                SimpleNode tmp = getConfirmationNode(); // régi state
                                                           // megőrzése
                newTransferPending = (getSelectedTransactionId() == null);
                // newTransferPending, set just above, tells the later partners response or the
                // branch below whether to ask about another new item.
                updateConfirmationNode();
                if (saveCheckbox.isState()) {
                    partnerSavePending = true;
                    // The partner's displayed id, typed name and entered account are attached to a
                    // getPartnersAndAccounts request. Its response reloads the partner list and
                    // then, because of the flags, returns to the summary or asks about a new item.
                    SimpleNode partnerRq = new SimpleNode();
                    SimpleNode partnerAccRq = new SimpleNode();
                    partnerRq.set("partnerId", partnerChoice.getDisplayedItem());
                    partnerRq.set("name", partnerChoice.getText());
                    partnerAccRq.set("partnerAccountId", partnerAccountChoice.getDisplayedItem());
                    partnerAccRq.set("partnerId", partnerChoice.getDisplayedItem());
                    partnerAccRq.set("part1", tmp.getString("beneficiaryGiro1"));
                    partnerAccRq.set("part2", tmp.getString("beneficiaryGiro2"));
                    partnerAccRq.set("part3", tmp.getString("beneficiaryGiro3"));
                    partnerAccRq.set("narrative", tmp.getString("narrative"));
                    context.requestNode.set("partner", partnerRq);
                    context.requestNode.set("partnerAccount", partnerAccRq);
                    doRequest2("getPartnersAndAccounts");
                }
                else {
                    // Without a partner save, a new entry asks the qudia question at once. A
                    // modification returns to the summary and clears the selected id.
                    if (newTransferPending) {
                        resetForm();
                        context.mainApplet.disabledComponents.removeElement(accountChoice);
                        accountChoice.setEnabled(false);
                        showConfirmDialogWithText("qudia", "question", "text", new String[] {
                            "yes", "no"
                        });
                    }
                    else {
                        refreshSummary();
                        showPage(2);
                        setSelectedTransactionId((String) null);
                    }
                }
            }
            else if (getPendingNodes() != null) {
                // tmp keeps the imported rows before applyPendingNodes, and their beneficiary
                // names and accounts become the partner records.
                SimpleNode[] tmpa = getPendingNodes(); // régi array megőrzése
                applyPendingNodes();
                if (saveCheckbox.isState()) {
                    partnerSavePending = true;
                    newTransferPending = false;
                    // Imported partners carry no ids, only names, giro parts and narratives.
                    // newTransferPending is false, so the partners response goes to the summary.
                    for (int i = 0; i < tmpa.length; i++) {
                        SimpleNode partnerRq = new SimpleNode();
                        SimpleNode partnerAccRq = new SimpleNode();
                        partnerRq.set("name", tmpa[i].getString("beneficiaryName"));
                        partnerAccRq.set("part1", tmpa[i].getString("beneficiaryGiro1"));
                        partnerAccRq.set("part2", tmpa[i].getString("beneficiaryGiro2"));
                        partnerAccRq.set("part3", tmpa[i].getString("beneficiaryGiro3"));
                        partnerAccRq.set("narrative", tmpa[i].getString("narrative"));
                        context.requestNode.add("partner", partnerRq);
                        context.requestNode.add("partnerAccount", partnerAccRq);
                    }
                    doRequest2("getPartnersAndAccounts");
                }
                else {
                    refreshSummary();
                    showPage(2);
                }
            }
            else {
                refreshSummary();
                showPage(2);
            }
        }
        else if (action.equals("deleteTransaction")) {
            // The server delete succeeded, so the item is dropped locally and the summary is
            // rebuilt.
            removeTransactionItem(getSelectedTransactionId());
            setSelectedTransactionId((String) null);
            refreshSummary();
            showPage(2);
        }
        else if (action.equals("dispatchTransactions")) {
            // The amount labels are first filled from the first transaction's response only.
            // summarizeTransferList then fills them again across all returned transactions.
            fillAmountLabels(context.response.getNodePathArray("transactions")[0].getNode("transactionResponse"), new ILabel[] {
                sentNumLabel, sentAmountLabel
            }, new ILabel[] {
                bookedNumLabel, bookedAmountLabel
            }, new ILabel[] {
                acceptedNumLabel, acceptedAmountLabel
            }, new ILabel[] {
                failedNumLabel, failedAmountLabel
            });
            // Puts back the request node saved by send-to.
            context.requestNode = savedRequest;
            SimpleNode[] transactions = context.response.getNodeArray("transactions");
            accountLabel.setText(accountChoice.getText());
            TransactionResultSummary summary = summarizeTransferList(transactions, new ILabel[] { sentNumLabel, sentAmountLabel },
                    new ILabel[] { bookedNumLabel, bookedAmountLabel },
                    new ILabel[] { acceptedNumLabel, acceptedAmountLabel },
                    new ILabel[] { failedNumLabel, failedAmountLabel });

            // failed is taken from summary.hasCompleted(), notBooked from hasSubmitted() and
            // timeOut from hasCancelled(). These three flags drive the styling, buttons and
            // dialogs below.
            boolean failed = summary.hasCompleted();
            boolean notBooked = summary.hasSubmitted();
            boolean timeOut = summary.hasCancelled();
            Debug.log("hasFailed: " + failed);
            Debug.log("hasNotBooked: " + notBooked + " (cutoff: " + summary.getInfoCount() + ", coverSame: " + summary.getFailedCount() + ", coverNext: " + summary.getWarningCount() + ")");
            Debug.log("hasTimeout: " + timeOut);

            updateSentLabels(true);
            // A timeout shows a red bold timeout warning and note. Otherwise the cover warning
            // appears only when notBooked, and the note depends on hasBooked, which this class
            // does not set.
            if (timeOut) {
                ig2warningLabel.setFont(context.mainApplet.font("bold"));
                ig2warningLabel.setForeground(Color.red);
                ig2warningLabel.setText(timeOut ? getResourceText("ig2timeoutwarning") : "");
                ig2warningLabel.setVisible(timeOut);
                noteLabel.setText(getResourceText("ig2timeoutnote"));
                noteLabel.setVisible(true);
            }
            else {
                ig2warningLabel.setFont(context.mainApplet.font("main"));
                ig2warningLabel.setForeground(Color.black);
                ig2warningLabel.setText(notBooked ? getResourceText("ig2coverwarning") : "");
                ig2warningLabel.setVisible(notBooked);
                noteLabel.setText(hasBooked ? getResourceText("ig2note") : "");
                noteLabel.setVisible(hasBooked);
            }
            // The account choices are locked once the dispatch result is shown. Repair is offered
            // only when failed is set, and new and export are hidden.
            warnBundledErrorLabel.setVisible(failed); // komoly hiba is elofordulhat
            Color color = failed ? Color.red : Color.black;
            UIUtils.setLabelColor(failedNumLabel, backInfoPage, color);
            UIUtils.setLabelColor(failedAmountLabel, backInfoPage, color);
            accountChoice.setEnabled(false);
            summaryAccountChoice.setEnabled(false);
            context.mainApplet.disabledComponents.removeElement(accountChoice);
            context.mainApplet.disabledComponents.removeElement(summaryAccountChoice);
            backInfoDeleteButton.setVisible(false);
            backInfoNextButton.setVisible(false);
            backInfoOkButton.setVisible(true);
            repairButton.setVisible(failed);
            summaryNewButton.setVisible(false);
            exportButton.setVisible(false);
            // Print is shown only when hasBookedOrFailed accepts the returned transactions.
            printButton.setVisible(hasBookedOrFailed(transactions));
            failedImagePanel.setVisible(failed);
            successImagePanel.setVisible(!failed);
            clientLabel.setText(context.customerId);
            transferIdLabel.setText(getTransactionTimestamp(context.response));
            dateLabel.setText(formatClavisTime(context.response));
            idLabel.setText(getTransactionResponseString2(context.response, "identifierCode"));
            // The result page shows the own-beneficiary statement when isOwnBeneficiaryAccount
            // returns true.
            this.ownBenAccountStatementLabel.setVisible(isOwnBeneficiaryAccount());
            showPage(4);
            // If warning or info flags are set, the cutoff warning is chosen. If the failed flag
            // is also set, the cutoff key is stored in pendingWarningKey and the cover warning is
            // shown first; onMessageBoxResult then shows the stored one.
            if (notBooked) {
                String msgKey = null;
                if (summary.hasWarning() || summary.hasInfo()) {
                    msgKey = "cutoffwarning";
                }
                if (summary.hasFailed()) {
                    pendingWarningKey = msgKey;
                    msgKey = "coverwarning";
                }
                final String message = msgKey;
                // The dialog is queued on the AWT event queue, so it opens after events already
                // queued, including the switch to page 4.
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        showDialogWithOptions(message, message, message, new String[]{"ok"}, Esetitransfer.this, true, 500, "warning", 1);
                    }

                });
            }
        }
        else if (action.equals("importDocument")) {

            // Maps each imported row into a pending account transfer with giro parts, display text
            // and optional data. A response without data gives an empty pending array.
            SimpleNode[] data = context.response.getNodePathArray("item[0].data");
            SimpleNode[] transfers = new SimpleNode[data == null ? 0 : data.length];
            for (int i = 0; i < transfers.length; i++) {
                transfers[i] = new SimpleNode();
                String account = data[i].getString("beneficiaryAccount");
                // The account is cut into 8-character groups. For example, 24 characters give
                // three groups and 16 give an empty giro3. At least 16 characters are needed.
                String giro1 = account.substring(0, 8);
                String giro2 = account.substring(8, 16);
                String giro3 = account.length() > 16 ? account.substring(16) : "";
                String displayedAccount = formatGiroNumber(giro1, giro2, giro3);
                transfers[i].set("transferIdTypeName", transferIdTypeNames().get(TransferIdType.ACNR));
                transfers[i].set("beneficiaryName", data[i].getString("beneficiaryName"));
                transfers[i].set("beneficiaryGiro1", giro1);
                transfers[i].set("beneficiaryGiro2", giro2);
                transfers[i].set("beneficiaryGiro3", giro3);
                transfers[i].set("beneficiaryAccount", displayedAccount);
                transfers[i].set("transferIdGeneral", displayedAccount);
                transfers[i].set("amount", data[i].getString("amount"));
                transfers[i].set("narrative", data[i].getString("narrative"));
                transfers[i].set("voucherNumber", data[i].getString("voucherNumber"));
                TransferOptionalDataUtils.copyOptionalData(data[i], transfers[i]);
            }
            // The pending rows are kept until send on the import summary turns them into
            // createTransferHUF transactions.
            setPendingNodes(transfers);

            NumberFormat format = (NumberFormat) resources.getObject("format.hufamount");
            importOrderLabel.setText(format.format(context.response.getInt("numberOfRecords")));
            importAmountLabel.setText(format.format(context.response.getDouble("amountOfRecords")));
            // The correct count and amount are totals minus errors. For example, 10 records with 2
            // errors show 8 correct.
            correctLabel.setText(format.format(context.response.getInt("numberOfRecords") - context.response.getInt("numberOfError")));
            correctAmountLabel.setText(format.format(context.response.getDouble("amountOfRecords") - context.response.getDouble("amountOfError")));
            importErrorLabel.setText(format.format(context.response.getInt("numberOfError")));
            // The error list button appears only when the import reported errors.
            errorListButton.setVisible(context.response.getInt("numberOfError") > 0);
            showPage(6);
        }
        else if (action.equals("exportDocument")) {
            exportToFile();
        }
        else if (action.equals("generatePrintDocument")) {
            printDocument();
        }
    }
    
    /**
     * With ig2 true the labels take the lb.ig2 texts, otherwise the plain ones. The booked and
     * failed labels keep their texts.
     */
    private void updateSentLabels(boolean ig2) {
        UIUtils.setLabelText(sentNumLabel, backInfoPage, getResourceText(ig2 ? "lb.ig2sentNum" : "lb.sentNum"));
        UIUtils.setLabelText(sentAmountLabel, backInfoPage, getResourceText(ig2 ? "lb.ig2sentAmount" : "lb.sentAmount"));
        UIUtils.setLabelText(acceptedNumLabel, backInfoPage, getResourceText(ig2 ? "lb.ig2acceptedNum" : "lb.acceptedNum"));
        UIUtils.setLabelText(acceptedAmountLabel, backInfoPage, getResourceText(ig2 ? "lb.ig2acceptedAmount" : "lb.acceptedAmount"));
    }
    
    /**
     * Entry point for showing a stored transaction. It keeps the node, sets the result buttons and
     * reroutes both delete buttons to l. The dictionary request then leads to getDictionaryData,
     * which fills the page for the current state.
     */
    public void showResult(SimpleNode sn, ActionListener l) {
        currentNode = sn;
        backInfoNextButton.setVisible(true);
        backInfoDeleteButton.setVisible(true);
        printButton.setVisible(true);
        repairButton.setVisible(false);
        backInfoOkButton.setVisible(true);
        // Removing l before adding it keeps it registered once even when this method runs again.
        // Removing this stops the local delete handling for these buttons.
        backInfoDeleteButton.removeActionListener(this);
        backInfoDeleteButton.removeActionListener(l);
        backInfoDeleteButton.addActionListener(l);
        detailDeleteButton.removeActionListener(this);
        detailDeleteButton.removeActionListener(l);
        detailDeleteButton.addActionListener(l);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }
    
    /**
     * Rebuilds the result page from currentNode's stored response and mail data items. IG2
     * versions get the cover warning and IG2 labels, and older ones the plain labels.
     */
    private void fillBackInfo() {
        fillAmountLabels(currentNode.getNode("response"),
                new ILabel[] {sentNumLabel, sentAmountLabel},
                new ILabel[] {bookedNumLabel, bookedAmountLabel},
                new ILabel[] {acceptedNumLabel, acceptedAmountLabel},
                new ILabel[] {failedNumLabel, failedAmountLabel});
        SimpleNode[] mailDataItems = currentNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems");
        // The version of the first mail item decides the layout, so at least one item must exist.
        boolean ig2 = hasIg2Version(mailDataItems[0]);
        TransactionResultSummary summary = summarizeRequestResponseDefault(currentNode,
            new ILabel[] {sentNumLabel, sentAmountLabel},
            new ILabel[] {bookedNumLabel, bookedAmountLabel},
            new ILabel[] {acceptedNumLabel, acceptedAmountLabel},
            new ILabel[] {failedNumLabel, failedAmountLabel});
        boolean failed = summary.hasCompleted();
        boolean notBooked = summary.hasSubmitted();
        Debug.log("hasFailed: " + failed);
        Debug.log("hasNotBooked: " + notBooked);
        
        if (ig2) {
            ig2warningLabel.setFont(context.mainApplet.font("main"));
            ig2warningLabel.setForeground(Color.black);
            ig2warningLabel.setText(notBooked ? getResourceText("ig2coverwarning") : "");
            ig2warningLabel.setVisible(notBooked);
        }
        else {
            ig2warningLabel.setVisible(false);
        }
        noteLabel.setText(getResourceText(ig2 ? "ig2note" : "lb.note"));
        noteLabel.setVisible(true);
        updateSentLabels(ig2);
        warnBundledErrorLabel.setVisible(false);
        Color color = failed ? Color.red : Color.black;
        UIUtils.setLabelColor(failedNumLabel, backInfoPage, color);
        UIUtils.setLabelColor(failedAmountLabel, backInfoPage, color);
        failedImagePanel.setVisible(failed);
        successImagePanel.setVisible(!failed);
        clientLabel.setText(context.customerId);
        // The account shown is the FROM_ACCOUNT_NAME parameter stored when the transaction was
        // built.
        accountLabel.setText(getNodeValueByName(mailDataItems[0].getNodeArray("additionalParameters"), "FROM_ACCOUNT_NAME"));
        dateLabel.setText(getBackendTimestamp(currentNode.getNode("response")));
        transferIdLabel.setText(getBackendId(currentNode.getNode("response")));
        idLabel.setText(getStringOrDash2(currentNode.getNode("response"), "identifierCode"));
        showPage(4);
    }
    
    /**
     * Detail layout for records without an IG2 version. Status comes only from the mail item's
     * error codes, and the identifier is always the giro number.
     */
    private void showDetailRecord(int index) {
        this.selectedIndex = index;
        // num counts the request's transfers. For example, the third of five records shows "3 / 5"
        // if its serialNumber is 3.
        int num = currentNode.getNode("request").numberOfElements("transfers");
        SimpleNode transfer = currentNode.getNode("request").getNode("transfers", index);
        SimpleNode responseTransfer = null;
        if (currentNode.getNode("response") != null) {
            responseTransfer = currentNode.getNode("response").getNode("transfers", index);
        }
        SimpleNode mailItem = currentNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems", index);

        detailTable.clearAllRows();
        detailPage.setRowValueDefault(detailTable, "lb.number", transfer.getInt("serialNumber") + " / " + num);
        String errors = "";
        // Empty codes and codes with "00" at positions 2 to 4 are skipped, and the rest are joined
        // with newlines. For example, "AB00" is skipped and "AB12" listed; any listed code marks
        // the record failed.
        String resp = mailItem == null ? null : mailItem.getString("actionFailed");
        String[] erc = mailItem == null ? null : mailItem.getStringArray("errorCodes");
        boolean err = false;
        for (int i = 0; erc != null && i < erc.length; i++) {
            if (!erc[i].equals("") && !erc[i].substring(2, 4).equals("00")) { // a statuszkodok 2-3 karaktere
                errors += ((err ? "\n" : "")) + erc[i];
                err = true;
            }
        }
        if (err) {
            detailPage.setRowValue(detailTable, "lb.status", getResourceText(functionName, "lb.failureRC"), false);
            detailPage.setRowValue(detailTable, "lb.error", errors, false);
        }
        else {
            detailPage.setRowValueDefault(detailTable, "lb.status", getResourceText(functionName, "lb.succesRC"));
        }
        detailPage.setRowValueDefault(detailTable, "lb.partnername", transfer.getString("beneficiaryName"));
        detailPage.setRowValueDefault(detailTable, "lb.transferIdGeneral",
                formatGiroNumber(transfer.getString("beneficiaryGiro1"), transfer.getString("beneficiaryGiro2"), transfer.getString("beneficiaryGiro3")));
        detailPage.setRowValueDefault(detailTable, "lb.amount", amountFormat.format(new Double(transfer.getDouble("amount"))));
        detailPage.setRowValueDefault(detailTable, "lb.narrative", StringUtils.orDash(transfer.getString("narrative")));
        detailPage.setRowValueDefault(detailTable, "lb.bizonylatszam", StringUtils.orDash(transfer.getString("voucherNumber")));
        // If there is no response transfer or value date, the exception is printed and the value
        // date row is left out.
        try {
            detailPage.setRowValueDefault(detailTable, "lb.dateofterheles", ((IDateFormat) resources.getObject("format.date")).format(responseTransfer.getDate("bookedValueDate")));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        footerLabel.setVisible(false);
        // Next stays enabled while a later record exists. For example, with 5 records it is
        // enabled at index 3 and disabled at index 4.
        detailNextButton.setEnabled(num > index + 1);
        showPage(5);
    }
    
    /**
     * Detail layout for IG2 records. Status text comes from the record's order status, optional
     * data rows are added, and a footer note is chosen from the version and booking state.
     */
    private void showDetailRecordWithOptional(int index) {
        this.selectedIndex = index;
        int num = currentNode.getNode("request").numberOfElements("transfers");
        SimpleNode transfer = currentNode.getNode("request").getNode("transfers", index);
        SimpleNode responseTransfer = null;
        if (currentNode.getNode("response") != null) {
            responseTransfer = currentNode.getNode("response").getNode("transfers", index);
        }
        SimpleNode mailItem = currentNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems", index);

        detailTable.clearAllRows();
        detailPage.setRowValueDefault(detailTable, "lb.number", transfer.getInt("serialNumber") + " / " + num);

        // Errors go first. A record counts as booked only when isBooked returns true, and any
        // other result marks it not booked with a help tooltip on the status.
        String errors = joinErrorCodes(mailItem);
        String trifStatusText = TransferUtils.findStatusValue(context, ig2OrderStatusKey, responseTransfer);
        Boolean booked = isBooked(responseTransfer);
        boolean notBooked = false;
        if (errors != null) {
            detailPage.setRowValueDefault(detailTable, "lb.status", trifStatusText);
            detailPage.setRowValue(detailTable, "lb.error", errors, false);
        }
        else if (booked != null && booked) {
            detailPage.setRowValueDefault(detailTable, "lb.status", trifStatusText);
        }
        else {
            detailPage.setRowValueDefault(detailTable, "lb.status",
                    detailPage.addHelpItem(trifStatusText, "i.gif", getResourceText("tooltip.ig2status")));
            notBooked = true;
        }
        String display;
        // A customer-entered secondary identifier is shown when present; otherwise the giro number
        // is shown.
        String backendDisplay = transfer.getString("secondaryIdByCustomer");
        if (backendDisplay != null) {
            display = backendDisplay;
        }
        else {
            display = formatGiroNumber(transfer.getString("beneficiaryGiro1"), transfer.getString("beneficiaryGiro2"),
                    transfer.getString("beneficiaryGiro3"));
        }
        detailPage.setRowValueDefault(detailTable, "lb.partnername", StringUtils.orDash(transfer.getString("beneficiaryName")));
        detailPage.setRowValueDefault(detailTable, "lb.transferIdGeneral", display);
        detailPage.setRowValueDefault(detailTable, "lb.amount", amountFormat.format(new Double(transfer.getDouble("amount"))));
        detailPage.setRowValueDefault(detailTable, "lb.narrative", StringUtils.orDash(transfer.getString("narrative")));
        detailPage.setRowValueDefault(detailTable, "tf.ig2bizonylatszam", StringUtils.orDash(transfer.getString("voucherNumber")));
        try {
            detailPage.setRowValueDefault(detailTable, "lb.dateofterheles", ((IDateFormat) resources.getObject("format.date")).format(responseTransfer.getDate("bookedValueDate")));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        TransferOptionalDataUtils.fillTableFromNode(detailPage, detailTable, transfer);
        footerLabel.setVisible(false);
        String noteResourceKey = null;
        // IG3 records always get the IG3 note. Others get a footer only when error-free and not
        // booked: info gives the cutoff text, warning the cover-next text, failed the cover text,
        // and no summary the cutoff text.
        if ("IG3".equals(getNodeValueByName(mailItem.getNodeArray("additionalParameters"), "VERSION"))) {
            noteResourceKey = "lb.ig3note";
        }
        else if (errors == null && notBooked) {
            TransactionResultSummary summary = categorizeIg2NotBooked(responseTransfer);
            if (summary != null) {
                if (summary.hasInfo()) {
                    noteResourceKey = "ig2footercutoffwarning";
                }
                else if (summary.hasWarning()) {
                    noteResourceKey = "ig2footercovernextwarning";
                }
                else if (summary.hasFailed()) {
                    noteResourceKey = "ig2footercoverwarning";
                }
            }
            else {
                noteResourceKey = "ig2footercutoffwarning";
            }
        }
        if (noteResourceKey != null) {
            footerLabel.setText(getResourceText(noteResourceKey));
            footerLabel.setVisible(true);
        }
        // Boolean.parseBoolean yields true only for "true" in any case, so a missing parameter
        // hides the label.
        ownBenAccountStatementLabel.setVisible(Boolean.parseBoolean(getNodeValueByName(mailItem.getNodeArray("additionalParameters"), "IS_OWN_BENEFICARY_ACCOUNT")));
        detailNextButton.setEnabled(num > index + 1);
        showPage(5);
    }
    
    /**
     * The version of the mail item at index decides which layout shows that record.
     */
    private void showDetailAt(int index) {
        if (hasIg2Version(currentNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems", index))) {
            showDetailRecordWithOptional(index);
        }
        else {
            showDetailRecord(index);
        }
    }
    
    /**
     * Keeps the stored transaction and its id, then requests the dictionary keys. The response
     * fills the page that the current state calls for.
     */
    @Override
    public void handleResponse(SimpleNode sn, String tId) {
        currentNode = sn;
        setSelectedTransactionId(tId);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }
    
    /**
     * Builds the read-only delete view from currentNode's first transaction, showing only ok and
     * unlocking the page. The destination is the secondary id when it is non-empty, else the giro
     * number.
     */
    public void fillDeleteConfirmation() {
        SimpleNode req;
        req = currentNode.getNode("transactions").getNode("transactionRequest").getNode("transfers");
        SimpleNode[] addParams = currentNode.getNode("transactions").getNodeArray("additionalParameters");
        String destAccount = null;
        if (StringUtils.isNotEmpty(req.getString("secondaryId"))) {
            destAccount = req.getString("secondaryId");
        }
        else {
            destAccount = formatGiroNumber(req.getString("beneficiaryGiro1"), req.getString("beneficiaryGiro2"), req.getString("beneficiaryGiro3"));
        }

        deleteTable.clearAllRows();
        deletePage.setRowValueDefault(deleteTable, "lb.accnum", getNodeValueByName(addParams, "FROM_ACCOUNT_NAME"));
        deletePage.setRowValueDefault(deleteTable, "lb.accountgiro", getNodeValueByName(addParams, "FROM_ACCOUNT_GIRO"));
        deletePage.setRowValueDefault(deleteTable, "lb.partnername", StringUtils.orDash(req.getString("beneficiaryName")));
        deletePage.setRowValueDefault(deleteTable, "lb.transferIdGeneral", destAccount);
        deletePage.setRowValueDefault(deleteTable, "lb.amount", amountFormat.format(new Double(req.getDouble("amount"))));
        deletePage.setRowValueDefault(deleteTable, "lb.narrative", StringUtils.orDash(req.getString("narrative")));
        deletePage.setRowValueDefault(deleteTable, "lb.bizonylatszam", StringUtils.orDash(req.getString("voucherNumber")));
        TransferOptionalDataUtils.fillTableFromNode(deletePage, deleteTable, req);

        deleteOkButton.setVisible(true);
        deleteConfirmButton.setVisible(false);
        deleteCancelButton.setVisible(false);
        deletePage.locked = false;
        showPage(3);
    }
    
    /**
     * Same as handleResponse, but the local transaction list is cleared first.
     */
    @Override
    public void handleErrorResponse(SimpleNode sn, String tId) {
        currentNode = sn;
        clearTransactions();
        setSelectedTransactionId(tId);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }
    
    /**
     * Fills the main form from the stored transaction for modification: account, identifier type
     * and value, partner, amount, narrative, voucher and optional data. It switches to modify2.
     */
    private void fillModifyForm() {
        SimpleNode req22 = currentNode.getNodePath("transactions[0].transactionRequest");
        SimpleNode req = req22.getNode("transfers");
        accountChoice.setEnabled(true);
        // The account is found by branch, customerId and suffix. If none matches, null is selected
        // before the accnum handler runs.
        SimpleNode acc = findAccount(req22.getString("branch"), req22.getString("customerId"), req22.getString("suffix"));
        accountChoice.selectByValue((acc == null) ? null : acc.getString("accountNumber"));
        onChoiceChanged(mainPage, accountChoice.getName());
        // A secondary id type code selects that mode and fills its fields. Otherwise the account
        // fields are shown and the giro number selected.
        if (req.getNode("secondaryIdType") != null && req.getNode("secondaryIdType").getString("code") != null) {
            TransferIdType secondaryIdType = TransferIdType.valueOf(req.getNode("secondaryIdType").getString("code"));
            setSecondaryIdMode(secondaryIdType);
            fillSecondaryIdFields(req);
            fillTransferIdTypeChoice();
            transferIdTypeChoice.selectByValue(secondaryIdType.toString());
        }
        else {
            enableAccountFields();
            partnerAccountChoice.selectItemByText(formatGiroNumber(req.getString("beneficiaryGiro1"), req.getString("beneficiaryGiro2"), req.getString("beneficiaryGiro3")));
            fillTransferIdTypeChoice();
            transferIdTypeChoice.selectByValue(TransferIdType.ACNR.toString());
        }
        partnerChoice.selectItemByText(req.getString("beneficiaryName"));
        onChoiceChanged(mainPage, partnerChoice.getName());
        // The partnername handler just cleared the account list, so the giro number is selected
        // again for account transfers.
        if (isTransferIdType(TransferIdType.ACNR)) {
            partnerAccountChoice.selectItemByText(formatGiroNumber(req.getString("beneficiaryGiro1"), req.getString("beneficiaryGiro2"), req.getString("beneficiaryGiro3")));
        }
        amountField.setText(amountFormat.format(new Double(req.getDouble("amount"))));
        narrativeField.setText(req.getString("narrative"));
        voucherNumberField.setText(req.getString("voucherNumber"));
        optionalDataPage.clearPageFields(true);
        optionalDataPage.fillFromNode(req);
        // The optional box is checked exactly when computeGroupHeights reports optional data.
        optionalDataCheckbox.setState(optionalDataPage.computeGroupHeights());
        
        exportButton.setVisible(false);
        summaryNewButton.setVisible(false);
        summaryDeleteButton.setVisible(false);
        sendButton.setVisible(false);
        importButton.setVisible(false);
        mainPage.selectDefaultButton(modify2Button.getName());
        modify2Button.setVisible(true);
        showPage(0);
    }

    /**
     * Unchecking the optional box on the main page while optional data exists asks before
     * discarding it. onMessageBoxResult clears the data or checks the box again.
     */
    @Override
    public void onCheckboxChanged(BasePage page, String choice) {
        if (page == mainPage && "optional_data".equals(choice) && !optionalDataCheckbox.isState() && optionalDataPage.computeGroupHeights()) {
            showConfirmDialogWithText("loseoptionaldata", null, "loseoptionaldata", new String[] {"yes", "no"});
        }
    }
    
    /**
     * When getPartnersAndAccounts starts while isStateBooked is true, a queued task enables the
     * partner arrow and save checkbox for account transfers only, and checks or unchecks save to
     * match.
     */
    @Override
    public void onRequestStart(String requestCode) {
        Debug.log("postProcessRequestPerformed: " + requestCode);
        if ("getPartnersAndAccounts".equals(requestCode) && isStateBooked()) {
            EventQueue.invokeLater(new Runnable() {
                
                public void run() {
                    if (isTransferIdType(TransferIdType.ACNR)) {
                        partnerChoice.getArrowButton().setEnabled(true);
                        saveCheckbox.setEnabled(true);
                        saveCheckbox.setState(true);
                    }
                    else {
                        partnerChoice.getArrowButton().setEnabled(false);
                        saveCheckbox.setEnabled(false);
                        saveCheckbox.setState(false);
                    }
                }
                
            });
        }
    }
    
    /**
     * Adds each partner by name with its partnerId as value. A response without partners adds
     * nothing.
     */
    private void loadPartners() {
        SimpleNode[] p = partnersNode.getNodeArray("partners");
        for (int i = 0; p != null && i < p.length; i++) {
            partnerChoice.addItem(p[i].getString("name"), p[i].getString("partnerId"));
        }
    }
    
    /**
     * An enabled partner list loads the saved partners and makes the name text optional. A
     * disabled one is emptied and requires a typed name.
     */
    private void setPartnerEnabled(boolean b) {
        partnerChoice.getArrowButton().setEnabled(b);
        if (b) {
            loadPartners();
            partnerChoice.getTextField().setRequired(false);
        }
        else {
            partnerChoice.clear();
            partnerChoice.getTextField().setRequired(true);
        }
    }
    
    /**
     * Shows the account choice and its help, hides the secondary and phone fields, and enables and
     * checks the partner save.
     */
    private void enableAccountFields() {
        mainPage.setComponentVisible(partnerAccountChoice, true);
        mainPage.setComponentVisible(partnerHelp, true);
        mainPage.setComponentVisible(secondaryIdField, false);
        UIUtils.hideAll(new Vector(secondaryIdComponents));
        saveCheckbox.setEnabled(true);
        saveCheckbox.setState(true);
    }
    
    /**
     * Shows the single secondary identifier field in place of the account choice. Partner
     * selection and partner saving are switched off.
     */
    private void disableSecondaryIdFields() {
        setPartnerEnabled(false);
        mainPage.setComponentVisible(partnerAccountChoice, false);
        mainPage.setComponentVisible(partnerHelp, false);
        mainPage.setComponentVisible(secondaryIdField, true);
        UIUtils.hideAll(new Vector(secondaryIdComponents));
        saveCheckbox.setEnabled(false);
        saveCheckbox.setState(false);
    }
    
    /**
     * Maps each type to its itm resource text. The map is a HashMap, so iterating it does not
     * follow the enum's declaration order.
     */
    private Map transferIdTypeNames() {
        Map map = new HashMap();
        for (TransferIdType t : TransferIdType.values()) {
            map.put(t, getResourceText("itm." + t.toString()));
        }
        return map;
    }
    
    /**
     * Builds the phone widgets on the same row as the account choice: country code, separator
     * label and number. Only setSecondaryIdMode shows them.
     */
    private void initSecondaryIdFields() {
        secondaryIdPhoneLabel = mainPage.addAlignedLabel("secondaryIdPhoneLabel", 0, 0, 160, 250, 20);
        secondaryIdPhoneCountryCodeField = mainPage.addTextField(6, "secondaryIdPhoneCountryCode", 514, 240, 160, 50, 20, null, null, null);
        // + 1..5N
        secondaryIdPhoneCountryCodeField.setMask("[+]1..5N");
        secondaryIdPhoneCountryCodeField.setText(getResourceText("tf.secondaryIdPhoneCountryCodeDefault"));
        
        secondaryIdPhoneSeparatorLabel = mainPage.addAlignedLabel("secondaryIdPhoneSeparator", 0, 290, 160, 20, 20);
        // 1..12N
        secondaryIdPhoneNumberField = mainPage.addTextField(12, "secondaryIdPhoneNumber", 514, 300, 160, 80, 20, null, null, null);
        secondaryIdPhoneNumberField.setLabelVisible(false);
        secondaryIdPhoneNumberField.setMask("1..12N");
        
        // The list is kept as secondaryIdComponents so the modes can show or hide the four widgets
        // together.
        secondaryIdComponents = Arrays.asList(new Component[] {secondaryIdPhoneLabel, secondaryIdPhoneCountryCodeField, secondaryIdPhoneSeparatorLabel, secondaryIdPhoneNumberField});
    }
    
    /**
     * Compares the selected value with the type's name, so a selection must exist. resetFonts and
     * fillModifyForm always make one.
     */
    private boolean isTransferIdType(TransferIdType type) {
        return transferIdTypeChoice.getSelectedValue().equals(type.toString());
    }
    
    /**
     * Retitles the label created with secondaryIdField, so the same field serves email, tax number
     * and tax id.
     */
    private void setSecondaryIdLabel(String resourceName) {
        ILabel label = (ILabel) mainPage.getComponentByName("lb.secondaryIdGeneral");
        label.setText(getResourceText(resourceName));
    }
    
    /**
     * Joins country code, separator text and number. fillSecondaryIdFields splits on the same
     * separator when an item is loaded back.
     */
    private String secondaryIdPhoneValue() {
        return secondaryIdPhoneCountryCodeField.getValue() +
                getResourceText("lb.secondaryIdPhoneSeparator") +
                secondaryIdPhoneNumberField.getValue();
    }
    
    /**
     * Writes the chosen type code and the value as secondaryId, the customer's own form and the
     * general identifier shown in the summary. The country code is always HU.
     */
    private void fillSecondaryId(SimpleNode transfer, String value) {
        SimpleNode type = new SimpleNode();
        type.set("code", transferIdTypeChoice.getSelectedValue());
        transfer.add("secondaryIdType", type);
        transfer.set("secondaryId", value);
        transfer.set("secondaryIdByCustomer", value);
        transfer.set("secondaryIdCountryCode", "HU");
        transfer.set("transferIdGeneral", value);
    }
    
    /**
     * For phone numbers the stored value is split on the separator: the first part goes to the
     * country code field and the second to the number field. At least two parts are needed. Other
     * types fill the single field.
     */
    private void fillSecondaryIdFields(SimpleNode req) {
        TransferIdType secondaryIdType = TransferIdType.valueOf(req.getNode("secondaryIdType").getString("code"));
        
        switch(secondaryIdType) {
        case MBNB:
            String[] phoneNumberFragments = req.getString("secondaryId").split(getResourceText("lb.secondaryIdPhoneSeparator"));
            secondaryIdPhoneCountryCodeField.setText(phoneNumberFragments[0]);
            secondaryIdPhoneNumberField.setText(phoneNumberFragments[1]);
            break;
        default:
            secondaryIdField.setText(req.getString("secondaryId"));
        }
    }
    
    /**
     * Adds the items only when the list is empty, so repeated calls from resetFonts and
     * fillModifyForm never duplicate them.
     */
    private void fillTransferIdTypeChoice() {
        if (transferIdTypeChoice.getItemCount() == 0) {
            Iterator iter = transferIdTypeNames().entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                transferIdTypeChoice.addItem((String) entry.getValue(), ((TransferIdType) entry.getKey()).toString());
            }
        }
    }
    
    /**
     * Switches the visible input group for the selected identifier type. Account transfers enable
     * partners and saving; phone shows the four phone widgets; email, tax number and tax id use
     * the single field with their own mask and label.
     */
    private void setSecondaryIdMode(TransferIdType type) {
        switch(type) {
        case ACNR:
            setPartnerEnabled(true);
            enableAccountFields();
            break;
        // Phone mode disables partner selection and saving and hides the account and single
        // fields. The phone number's own label stays hidden.
        case MBNB:
            setPartnerEnabled(false);
            mainPage.setComponentVisible(partnerAccountChoice, false);
            mainPage.setComponentVisible(partnerHelp, false);
            mainPage.setComponentVisible(secondaryIdField, false);
            UIUtils.showAll(new Vector(secondaryIdComponents));
            secondaryIdPhoneNumberField.setLabelVisible(false);
            saveCheckbox.setEnabled(false);
            saveCheckbox.setState(false);
            break;
        case EMAL:
            disableSecondaryIdFields();
            // Email accepts 1 to 200 characters from lowercase letters, digits and "+-.@".
            secondaryIdField.setMask("1..200" + "[" + "abcdefghijklmnopqrstuvwxyz0123456789+-.@" + "]");
            setSecondaryIdLabel("tf.secondaryIdEmail");
            break;
        case TXNB:
            disableSecondaryIdFields();
            // 1..13[0123456789-]
            secondaryIdField.setMask("1..13" + "[" + "0123456789-" + "]");
            setSecondaryIdLabel("tf.secondaryIdTaxNumber");
            break;
        case TXID:
            disableSecondaryIdFields();
            secondaryIdField.setMask("1..10N");
            setSecondaryIdLabel("tf.secondaryIdTaxId");
            break;
        }
    }
    
}
