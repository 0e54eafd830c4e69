/*
 * Drives a bank transfer function made of seven pages: input, summary table, delete, result, item
 * detail, import summary and an import format chooser, added in that order so that showPage
 * indexes 0 to 6 match them. Page callbacks (onButtonPressed, onChoiceChanged, onTableChanged,
 * onTableRowSelected) build request nodes in context.requestNode and send them with doRequest2.
 * The reply to each request comes back to onRequestPerformed under the same id, which often sends
 * the next request. resetFonts, showResult, handleResponse and handleErrorResponse each end by
 * requesting dictionary keys. Their reply starts the getFunctionAccounts, getDefaultSignFlags,
 * getPartnersAndAccounts chain, or jumps to the result or delete view when state is 2 or 1. Shared
 * state is the selected transaction id, the confirmation and pending nodes, partnersNode,
 * currentNode and two flags that decide where the partners reply leads.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * Both FocusListener methods further down have empty bodies, so registering this class for focus
 * events changes nothing.
 */
public class ViberTransfer extends BaseTransactionFunction implements FocusListener {
  /**
   * Loaded from the same "format.hufamount" resource as amountFormat and used only as the table
   * column format for the amount column.
   */
  private Format summaryAmountFormat;
  private ILabel transferIdLabel;
  private IBitmapButton modifyButton;
  private ILabel failedAmountLabel;
  private ILabel failedNumLabel;
  private ILabel acceptedAmountLabel;
  private ILabel acceptedNumLabel;
  private ILabel bookedAmountLabel;
  private ILabel bookedNumLabel;
  private ILabel sentAmountLabel;
  private ILabel sentNumLabel;
  private IBitmapButton awayButton;
  /**
   * Set true when a create reply sends partner data back with getPartnersAndAccounts. The partners
   * reply clears it and then shows the summary instead of prompting or filling the modify form.
   * getDefaultSignFlags clears it so that the first partners load is not taken as a save reply.
   */
  private boolean awaitingPartnerSave;
  /**
   * Set true by a single-item create reply when no transaction id was selected, i.e. a new item.
   * In state 0 it makes the partners reply, or a create without saving, ask the "qudia" question
   * instead of going to the summary. resetFonts and the import path clear it.
   */
  private boolean partnerPromptNeeded = false;
  private IBitmapButton resultOkButton;
  /**
   * Index of the request item shown on the detail page. The back and next buttons move it by one,
   * and back at 0 returns to the response summary.
   */
  private int currentItemIndex;
  private IBitmapButton resultDeleteButton;
  private IBitmapButton resultNextButton;
  private IBitmapButton cancelDeleteButton;
  private IBitmapButton deleteConfirmButton;
  private IBitmapButton okDeleteButton;
  private IBitmapButton deleteSummaryButton;
  private IBitmapButton newButton;
  /**
   * Node handed in by showResult, handleResponse or handleErrorResponse. showResponseSummary,
   * showDetailItem, showDeleteConfirmation and fillModifyForm read their data from it, so one of
   * those entry points must run first.
   */
  private SimpleNode currentNode;
  /**
   * Account number last chosen on either page. Cancel reselects it in both choices, and the
   * summary "away" button compares against it to skip a resend when the account did not change.
   */
  private String selectedAccountNumber;
  private Format amountFormat;
  /**
   * Last getPartnersAndAccounts response. It is null until that reply arrives, and onChoiceChanged
   * reads its partnerAccounts array to fill the partner account choice.
   */
  private SimpleNode partnersNode;
  BasePage inputPage;
  BasePage summaryPage;
  BasePage deletePage;
  BasePage resultPage;
  BasePage errorPage;
  BasePage importSummaryPage;
  ImpexpFormatChooserPage formatChooserPage;
  IChoice accountChoice;
  IChoice summaryAccountChoice;
  IChoice partnerChoice;
  IChoice partnerAccountChoice;
  ITextField amountField;
  ITextField narrativeField;
  ITextField voucherField;
  ILabel accountGiroLabel;
  ILabel summaryAccountGiroLabel;
  ILabel deleteAccountLabel;
  ILabel deleteAccountGiroLabel;
  ILabel deletePartnerNameLabel;
  ILabel deletePartnerAccountLabel;
  ILabel deleteAmountLabel;
  ILabel deleteNarrativeLabel;
  ILabel deleteVoucherLabel;
  ILabel errorMessageLabel;
  ILabel errorMessageTitleLabel;
  ILabel clientLabel;
  ILabel accountLabel;
  ILabel dateLabel;
  ILabel identifierLabel;
  ILabel sumAmountLabel;
  ILabel detailPartnerNameLabel;
  ILabel detailPartnerAccountLabel;
  ILabel detailAmountLabel;
  ILabel detailNarrativeLabel;
  ILabel detailVoucherLabel;
  ILabel detailDateLabel;
  ILabel detailStatusLabel;
  ILabel detailErrorLabel;
  ILabel detailNumberLabel;
  ILabel importCountLabel;
  ILabel importAmountLabel;
  ILabel correctCountLabel;
  ILabel correctAmountLabel;
  ILabel importErrorCountLabel;
  ILabel noteLabel;
  ILabel bundledErrorLabel;
  ICheckbox saveCheckbox;
  ICheckbox conditionsCheckbox;
  ITable summaryTable;
  IBitmapButton importButton;
  IBitmapButton exportButton;
  IBitmapButton modifySaveButton;
  IBitmapButton sendButton;
  IBitmapButton printButton;
  IBitmapButton repairButton;
  IBitmapButton sendToButton;
  IBitmapButton errorListButton;
  IBitmapButton detailNextButton;
  IBitmapButton detailBackButton;
  IBitmapButton detailPrintButton;
  IBitmapButton detailDeleteButton;
  IBitmapButton detailOkButton;
  private ImgPanel failurePanel;
  private ImgPanel successPanel;
  /**
   * Per-column format types passed to tableToNodeWithTypes in refreshSummary, filled in init.
   */
  int[] summaryColumnTypes = null;
  /**
   * Static key asking getFunctionUrls for this function's id. getDictionaryData looks up its row
   * to set dictionaryValue.
   */
  static DictionaryKey functionUrlsKey = new DictionaryKey("getFunctionUrls", new String[] { "VIBER1" });
  /**
   * The initializer value is replaced at the end of init by a list that also carries customer-type
   * keys. That final list is what every requestKeys call sends.
   */
  private DictionaryKey[] dictionaryKeys = {trStatusKey, functionUrlsKey};
  /**
   * This and the next four fields stay null until the getDictionaryData reply fills them. The
   * conditions and opening-hours buttons open these URLs.
   */
  String conditionsUrlId;
  String conditionsUrl;
  String functionId2;
  String dictionaryValue;
  String openingHoursUrl;

  @Override
  public void init() {

  	 // Resource key stored in the inherited losechangesKey field before any page is built.
  	 losechangesKey = "utcancel";

   	// Page 0: the entry form for one transfer. Every page is addressed by its position in this
   	// addPage sequence.
   	addPage(inputPage = new BasePage(), "Viber forint \u00e1tutal\u00e1s r\u00f6gz\u00edt\u0151 k\u00e9perny\u00f6");
    inputPage.setHelpTopic("Viber#bpInput");
  	inputPage.locked = true;
        accountChoice = inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] {null, null, null, "accounts.formated", "accounts.accountNumber"});
        accountGiroLabel = inputPage.addLabelPair("accountgiro", 6, 0, 240, 70, 250, 20);

  	partnerChoice = inputPage.addLabeledChoice("partnername", 514, 0, 0, 240, 100, 250, 20, null, null);
  	partnerChoice.getTextField().setMask("0..32X");
  	partnerAccountChoice = inputPage.addLabeledChoice("partneraccountnumber", 518, 0, 0, 240, 130, 250, 20, null, null);

  	// Places a help icon directly to the right of the partner account choice with the same width
  	// and height, at x = x + width of the choice.
  	Rectangle accountBounds = partnerAccountChoice.getBounds();
        inputPage.addHelp(accountBounds.x + accountBounds.width,
                accountBounds.y, accountBounds.width,
            accountBounds.height, resources.getString("tooltip.transfer.kedv"));

  	// Lets the account text have 16 characters. submitTransfer splits such a text with no
  	// separators into two 8-character groups.
  	partnerAccountChoice.getTextField().addAllowedLength(16);
  	amountField = inputPage.addLabeledTextField(50, "amount", 525, 0, 0, 240, 190, 250, 20, null, null, null);
  	narrativeField = inputPage.addLabeledTextField(50, "narrative", 514, 0, 0, 240, 220, 250, 20, null, null, null);
        Rectangle narrativeBounds = narrativeField.getBounds();
        inputPage.addHelp(narrativeBounds.x + narrativeBounds.width,
                narrativeBounds.y , narrativeBounds.width,
            narrativeBounds.height,resources.getString("tooltip.transfer.kozlemeny"));

  	// The 52 in this mask matches the length to which onChoiceChanged cuts narratives taken from
  	// incompatible partner accounts.
  	narrativeField.setMask("0..52X");
  	voucherField = inputPage.addLabeledTextField(50, "bizonylatszam", 8, 0, 0, 240, 250, 250, 20, null, null, null);
  	saveCheckbox = inputPage.addCheckbox("save", (ICheckboxGroup) null, 240, 280, 170, 20, (String) null, (String)null);
  	conditionsCheckbox = inputPage.addCheckbox("conditions", (ICheckboxGroup) null, 240, 310, 420, 20, (String) null, (String)null);

        // These two buttons open the conditions and opening-hours URLs resolved from dictionary
        // data and log the click; both are handled in onButtonPressed.
        inputPage.addButtonWithStyle("conditions", 120, 330, 200, 20, this, 10);
        inputPage.addButtonWithStyle("opening_hours", 320, 330, 200, 20, this, 10);
        
  	// Send and modify2 share slot 1 of 3. new, modify, fillModifyForm and resetFonts keep exactly
  	// one of them visible.
  	importButton = inputPage.addButton("import", createSlotPositions(3)[2], 9999, 110, 20, this);
  	sendButton = inputPage.addButton("send", createSlotPositions(3)[1], 9999, 110, 20, this);
  	modifySaveButton = inputPage.addButton("modify2", createSlotPositions(3)[1], 9999, 110, 20, this);
  	inputPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        
    	// Page 1: table of the items collected so far, with the account chooser, total amount and
    	// dispatch buttons.
    	addPage(summaryPage = new BasePage(), "\u00d6sszes\u00edt\u00f6 t\u00e1bl\u00e1zat k\u00e9perny\u00f6");
        summaryPage.setHelpTopic("Viber#bpSummaryTablePage");
    	summaryPage.locked = true;
    	summaryAccountChoice = summaryPage.addLabeledChoice("accnumsum", 1536, 0, 0, 240, 40, 250, 20, null, new String[] {null, null, null, "accounts.formated", "accounts.accountNumber"});
    	summaryAccountGiroLabel = summaryPage.addLabelPair("accountgiro", 6, 0, 240, 70, 250, 20);
    	// Resends every listed item under the account picked in summaryAccountChoice (see
    	// onButtonPressed).
    	awayButton = summaryPage.addButton("away", 205, 80, 110, 20, this);
        amountFormat = (Format)resources.getObject("format.hufamount");
        summaryAmountFormat = (Format)resources.getObject("format.hufamount");
        // Seven column widths and alignments. The last two columns hold the sign and book
        // checkboxes that refreshSummary sets up at indexes 5 and 6.
        int cols[] = { 0, 140, 160,104,72,10,10 };
        int colalign[] = { 0, 0, 1, 2, 1, 1, 1 };
        Format amountFormats[] = { null, null, null, amountFormat, null, null, null };
        Format colform[] = { null, null, null, summaryAmountFormat, null, null, null };
  	String[] summaryColumnIds = new String[] {"id", "partnername", "partneraccountnumber", "amount","status",
                                                                  "sign",
                                                                  "book"};
        // Each column id at the same index reads its value from these paths under the transactions
        // node; the id path gives column 0, which the row handlers cast to a transaction id.
        String[] summaryColumnPaths = new String[] {"item.transactionId",
            "item.beneficiaryName",
            "item.beneficiaryAccount",
            "item.amount", "item.status.text",
            "item.sign", "item.book"};
        summaryColumnTypes = new int[] {
            BasePage.NO_FORMAT,
            BasePage.NO_FORMAT,
            BasePage.NO_FORMAT,
            BasePage.FORMAT_NUMERIC};
  	// The table reports edits and selection back to this class through onTableChanged and
  	// onTableRowSelected.
  	summaryTable = summaryPage.addTable("summarytablepage", summaryColumnIds, cols, colalign, amountFormats, colform, 0, 100, 510, 160, this, null, summaryColumnPaths);

  	sumAmountLabel = summaryPage.addLabelPair("sumamount", 2, 0, 240, 270, 250, 20);
        
  	// The error message and its title are hidden by default. onTableRowSelected shows them below
  	// the sum line when the selected item carries an errorMessage.
  	errorMessageLabel = summaryPage.addLabelPair("kapitimessage", 0, 80, 80, 300, 390, 60);
  	errorMessageTitleLabel = summaryPage.addAlignedLabel("kapitimessagelabel", 0, 0, 300, 70, 20);
        // Six button slots; sendto and export are enabled by refreshSummary only when the table
        // has rows.
        sendToButton = summaryPage.addButton("sendto", createSlotPositions(6)[5], 9999, 110, 20, this);
        modifyButton = summaryPage.addButton("modify", createSlotPositions(6)[4], 9999, 110, 20, this);
        newButton = summaryPage.addButton("new", createSlotPositions(6)[3], 9999, 110, 20, this);
        deleteSummaryButton = summaryPage.addButton("delete", createSlotPositions(6)[2], 9999, 110, 20, this);
        exportButton = summaryPage.addButton("export", createSlotPositions(6)[1], 9999, 110, 20, this);
        summaryPage.addButton("cancel", createSlotPositions(6)[0], 9999, 110, 20, this);
    	// Page 2: shows one item for deletion. The delete and cancel pair serves items in this
    	// session. The ok button serves the read-only view from showDeleteConfirmation, and only
    	// one set is visible at a time.
    	addPage(deletePage = new BasePage(), "T\u00f6rl\u00e9s k\u00e9perny\u00f6");
        deletePage.setHelpTopic("Viber#bpDeletePage");
    	deletePage.locked = true;
    	deleteAccountLabel = deletePage.addLabelPair("accnum", 0, 0, 175, 40, 315, 20);
    	deleteAccountGiroLabel = deletePage.addLabelPair("accountgiro", 6, 0, 175, 70, 315, 20);
    	deletePartnerNameLabel = deletePage.addLabelPair("partnername", 0, 0, 175, 100, 315, 20);
    	deletePartnerAccountLabel = deletePage.addLabelPair("partneraccountnumber", 6, 0, 175, 130, 315, 20);
    	deleteAmountLabel = deletePage.addLabelPair("amount", 0, 0, 175, 220, 315, 20);
    	deleteNarrativeLabel = deletePage.addLabelPair("narrative", 0, 0, 175, 250, 315, 20);
    	deleteVoucherLabel = deletePage.addLabelPair("bizonylatszam", 0, 0, 175, 280, 315, 20);
        okDeleteButton = deletePage.addButton("ok", createSlotPositions(3)[2], 9999, 110, 20, this);
        deleteConfirmButton = deletePage.addButton("delete", createSlotPositions(2)[1], 9999, 110, 20, this);
        cancelDeleteButton = deletePage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
  	// Page 3: dispatch or response summary. The failure cross and success pipe share one position
  	// and are shown one at a time.
  	addPage(resultPage = new BasePage(), "Visszaigazol\u00e1s k\u00e9perny\u00f6");
        resultPage.setHelpTopic("Viber#bpBackInfoPage");
        failurePanel = resultPage.addCross( 470, 40, 20, 20);
        successPanel = resultPage.addPipe( 470, 40, 20, 20);


  	resultPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
        
  	transferIdLabel = resultPage.addLabelPair("transferid", 0, 0, 140, 60, 350, 20);
  	
  	clientLabel = resultPage.addLabelPair("client", 0, 0, 140, 80, 350, 20);
  	accountLabel = resultPage.addLabelPair("account", 0, 0, 140, 100, 350, 20);
  	dateLabel = resultPage.addLabelPair("date", 0, 0, 140, 120, 350, 20);
  	sentNumLabel = resultPage.addLabelPair("sentNum", 0, 0, 170, 140, 40, 20);
  	sentAmountLabel = resultPage.addLabelPair("sentAmount", 2, 220, 430, 140, 140, 20);
  	bookedNumLabel = resultPage.addLabelPair("bookedNum", 0, 0, 170, 160, 40, 20);
  	bookedAmountLabel = resultPage.addLabelPair("bookedAmount", 2, 220, 430, 160, 140, 20);
  	acceptedNumLabel = resultPage.addLabelPair("acceptedNum", 0, 0, 170, 180, 40, 20);
  	acceptedAmountLabel = resultPage.addLabelPair("acceptedAmount", 2, 220, 430, 180, 140, 20);
  	failedNumLabel = resultPage.addLabelPair("failedNum", 0, 0, 170, 200, 40, 20);
  	failedAmountLabel = resultPage.addLabelPair("failedAmount", 2, 220, 430, 200, 140, 20);
  	identifierLabel = resultPage.addLabelPair("id", 0, 0, 140, 220, 350, 20);
  	noteLabel = resultPage.addAlignedLabel("note", 0, 50, 240, 490, 50);
  	// Hidden until a dispatch reply reports a failure.
  	bundledErrorLabel = resultPage.addAlignedLabel("warnBundledError", 0, 50, 260, 490, 50);
        bundledErrorLabel.setForeground(Color.red);
        bundledErrorLabel.setVisible(false);
  	// Next and delete are shown by showResult and hidden after a dispatch; print, repair and ok
  	// fill the remaining slots.
  	resultNextButton = resultPage.addButton("next", createSlotPositions(7)[5], 9999, 110, 20, this);
  	resultDeleteButton = resultPage.addButton("delete", createSlotPositions(6)[3], 9999, 110, 20, this);
  	printButton = resultPage.addButton("print", createSlotPositions(6)[2], 9999, 110, 20, this);
  	repairButton = resultPage.addButton("repair", createSlotPositions(6)[1], 9999, 110, 20, this);
  	resultOkButton = resultPage.addButton("ok", createSlotPositions(6)[0], 9999, 110, 20, this);
		
    	// Page 4: per-item detail of a stored response, stepped through with back and next.
    	addPage(errorPage = new BasePage(), "R\u00e9szletes visszaigazol\u00e1s k\u00e9perny\u00f6 t\u00e9telek");
        detailNumberLabel = errorPage.addLabelPair("number", 2, 0, 240, 40, 250, 20);
    	detailPartnerNameLabel = errorPage.addLabelPair("partnername", 2, 0, 240, 60, 250, 20);
    	detailPartnerAccountLabel = errorPage.addLabelPair("partneraccountnumber", 2, 0, 240, 80, 250, 20);
    	detailAmountLabel = errorPage.addLabelPair("amount", 2, 0, 240, 140, 250, 20);
    	detailNarrativeLabel = errorPage.addLabelPair("narrative", 2, 0, 80, 160, 410, 20);
    	detailVoucherLabel = errorPage.addLabelPair("bizonylatszam", 2, 0, 240, 180, 250, 20);
    	detailDateLabel = errorPage.addLabelPair("dateofterheles", 2, 0, 240, 200, 250, 20);
    	detailStatusLabel = errorPage.addLabelPair("status", 2, 0, 240, 220, 250, 20);
            detailErrorLabel = errorPage.addLabelPair("error", 2, 0, 150, 240, 340, 60);

  	detailBackButton = errorPage.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
  	detailNextButton = errorPage.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
  	detailDeleteButton = errorPage.addButton("delete", createSlotPositions(5)[2], 19998, 80, 20, this);
  	detailPrintButton = errorPage.addButton("print", createSlotPositions(5)[1], 19998, 80, 20, this);
  	detailOkButton = errorPage.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);

      // Page 5: counts and amounts of an imported file, with send to create the pending items.
      addPage(importSummaryPage = new BasePage(),
              "Import\u00e1l\u00e1s \u00f6sszefoglal\u00f3 k\u00e9perny\u00f6");
      importSummaryPage.setHelpTopic("Viber#bpImportSummaryPage");
      importSummaryPage.locked = true;
      importSummaryPage.addAlignedLabel("importtitle", 0, 0, 40, 490, 40);
      importCountLabel = importSummaryPage.addLabelPair("importorder", 2, 0, 240, 80, 250, 20);
      importAmountLabel = importSummaryPage.addLabelPair("importamount", 2, 0, 240, 100, 250, 20);
      correctCountLabel = importSummaryPage.addLabelPair("correct", 2, 0, 240, 120, 250, 20);
      correctAmountLabel = importSummaryPage.addLabelPair("correctamount", 2, 0, 240, 140, 250,
                         20);
      importErrorCountLabel = importSummaryPage.addLabelPair("importerror", 2, 0, 240, 160, 250, 20);
      importSummaryPage.addAlignedLabel("importfooter", 0, 0, 180, 490, 60);
      importSummaryPage.addButton("send", createSlotPositions(3)[2],
          9999, 110, 20, this);
      errorListButton = importSummaryPage.addButton("errorlist", createSlotPositions(3)[1], 9999, 110, 20, this);
      importSummaryPage.addButton("cancel", createSlotPositions(3)[0],
          9999, 110, 20, this);

      // Page 6: chooses the import format, built around inputPage. Its back button returns to page
      // 0.
      addPage(formatChooserPage = new ImpexpFormatChooserPage(inputPage), "FormatChooser");
      formatChooserPage.setHelpTopic("Viber#iefcpFChooser");
      formatChooserPage.locked = true;
      inputPage.selectDefaultButton("send");
   	
      // Overwrites the field initializer. From here on every requestKeys call sends the transfer
      // status key, the function URL key and the customer-type keys.
      dictionaryKeys = TransferUrlUtil.addCustomerTypeKeysWithDefaults("VIBER", new DictionaryKey[] {trStatusKey, functionUrlsKey});
  }

    @Override
    public void onButtonPressed(BasePage page, String name) {
        Debug.log("button pressed : " + name);
        if (page == inputPage) {
            if (name.equals("conditions")) {
                // Opens the URL and then logs the click with logURLClick. If opening throws, the
                // log request is skipped and the trace is only printed, so the page stays usable.
                try {
                    context.mainApplet.openBrowser(conditionsUrl);
                    context.requestNode.set("urlId", conditionsUrlId);
                    context.requestNode.set("functionId", functionId);
                    doRequest2("logURLClick");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("opening_hours".equals(name)) {
                try {
                    context.mainApplet.openBrowser(openingHoursUrl);
                    context.requestNode.set("urlId", "BANK_OPENING_HOURS");
                    context.requestNode.set("functionId", functionId);
                    doRequest2("logURLClick");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Both buttons build the same request after validation. Only the selected
                // transaction id, set by modify and cleared by new and resetForm, tells a new item
                // from an edited one.
                if (name.equals("send")) {  
                    if (validateForm()) {
                        submitTransfer(false);
                    }
                } else if (name.equals("modify2")) {
                    if (validateForm()) {
                        submitTransfer(true);
                    }
                } else if (name.equals("cancel")) {
                    // With an item being edited, cancel leaves the function when the list is empty
                    // in state 3. Otherwise it restores the saved account in both choices and
                    // returns to the summary. Without an item, it goes to the summary when items
                    // exist, else leaves.
                    if (getSelectedTransactionId() != null) {
                        if (getTransactionItemCount() == 0 && state == 3) {
                            context.mainApplet.showBaseView();
                        } else {
                            accountChoice.selectByValue(selectedAccountNumber);
                            summaryAccountChoice.selectByValue(selectedAccountNumber);
                            refreshSummary();
                            showPage(1);
                        }
                    } else if (getTransactionItemCount() > 0) {
                        refreshSummary();
                        showPage(1);
                    } else {
                        context.mainApplet.showBaseView();
                    }
                } else if (name.equals("import")) {
                    // Opens the chooser in import mode ("I"). Its send button then reads the file
                    // in the chosen format.
                    formatChooserPage.openImpExp("I");
                    showPage(6);
                }
            }
        } else if (page == summaryPage) {
            if (name.equals(awayButton.getName())) {
                // Nothing happens with an empty table. If the chosen account equals the stored
                // one, only sendto is re-enabled, undoing the disable done by the summary account
                // change.
                if (summaryTable.getRowCount() == 0) {
                    return;
                }
                sendToButton.setEnabled(true);
                if (summaryAccountChoice.getDisplayedItem().equals(this.selectedAccountNumber)) {
                    return;
                }
                selectedAccountNumber = summaryAccountChoice.getDisplayedItem();
                selectAccount(summaryAccountChoice.getDisplayedItem());
                accountGiroLabel.setText(getSelectedAccount() == null ? "" : formatGiroNumber(getSelectedAccount().getNode("account")));
                summaryAccountGiroLabel.setText(getSelectedAccount() == null ? "" : formatGiroNumber(getSelectedAccount().getNode("account")));
                accountChoice.selectByValue(summaryAccountChoice.getDisplayedItem());
                SimpleNode items[] = getTransactions().getNodeArray("item");
                for (int j = 0; j < items.length; j++) {
                    // Sign and book stay true only when the item asked for them and the function
                    // allows them, e.g. a signed item with signing disabled becomes unsigned.
                    items[j].setBoolean("sign", items[j].getBoolean("sign") && isSignEnabled2());
                    items[j].setBoolean("book", items[j].getBoolean("book") && isBookEnabled());
                    SimpleNode transaction = new SimpleNode();
                    SimpleNode beneficiary = new SimpleNode();
                    beneficiary.set("beneficiaryGiro1", items[j].getString("beneficiaryGiro1"));
                    beneficiary.set("beneficiaryGiro2", items[j].getString("beneficiaryGiro2"));
                    beneficiary.set("beneficiaryGiro3", items[j].getString("beneficiaryGiro3"));
                    beneficiary.set("beneficiaryName", items[j].getString("beneficiaryName"));
                    beneficiary.set("amount", items[j].getString("amount"));
                    beneficiary.set("narrative", items[j].getString("narrative"));
                    beneficiary.set("voucherNumber", items[j].getString("voucherNumber"));
                    SimpleNode transactionRequest = new SimpleNode();
                    transactionRequest.set("branch", getSelectedAccount().getNode("account").getString("branch"));
                    transactionRequest.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
                    transactionRequest.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
                    transactionRequest.set("item", beneficiary);
                    transaction.set("transactionId", items[j].getString("transactionId"));
                    // Each resent item carries the new account's formatted name and giro text,
                    // which showDeleteConfirmation and showResponseSummary later read back by
                    // name.
                    transaction.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
                    transaction.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", accountGiroLabel.getText()));
                    transaction.set("transactionRequest", transactionRequest);
                    context.requestNode.add("transactions", transaction);
                }
                // Clearing the confirmation node keeps the create reply out of its single-item
                // branch.
                setConfirmationNode((SimpleNode) null);
                setSelectedTransactionId((String) null);
                doRequest2("createViberTransferHUF");
            } else if (name.equals("new")) {
                // Starts a fresh entry. The account can be changed only while the table is empty,
                // so every listed item keeps one source account.
                resetForm();
                selectedAccountNumber = accountChoice.getDisplayedItem();
                accountChoice.setEnabled(summaryTable.getRowCount() <= 0);
                sendButton.setVisible(true);
                modifySaveButton.setVisible(false);
                importButton.setVisible(true);
                inputPage.selectDefaultButton(sendButton.getName());
                showPage(0);
            } else if (name.equals("modify")) {
                // Modify and delete need a selected row, otherwise a "figy" warning is shown.
                if (summaryTable.getFirstSelected() == -1) {
                    showDialog("warning", "figy", new String[]{"ok"});
                } else {
                    setSelectedTransactionId((String) summaryTable.getFirstSelectedValues()[0]);
                    // The account stays changeable only when at most one row exists and the
                    // summary chooser is still enabled.
                    accountChoice.setEnabled(summaryTable.getRowCount() <= 1 && summaryAccountChoice.isEnabled());
                    SimpleNode item = findTransactionItem(getSelectedTransactionId());
                    // The partner is selected and its change handler run before the account is
                    // picked, because that handler rebuilds the account list and clears the
                    // narrative and voucher. That is why those two fields are set afterwards.
                    partnerChoice.selectItemByText(item.getString("beneficiaryName"));
                    onChoiceChanged(inputPage, partnerChoice.getName());
                    partnerAccountChoice.selectItemByText(item.getString("beneficiaryAccount"));
                    amountField.setText(amountFormat.format(new Double(item.getDouble("amount"))));
                    narrativeField.setText(item.getString("narrative"));
                    voucherField.setText(item.getString("voucherNumber"));
                    sendButton.setVisible(false);
                    importButton.setVisible(false);
                    inputPage.selectDefaultButton(modifySaveButton.getName());
                    modifySaveButton.setVisible(true);
                    showPage(0);
                }
            } else if (name.equals("delete")) {
                if (summaryTable.getFirstSelected() == -1) {
                    showDialog("warning", "figy", new String[]{"ok"});
                } else {
                    setSelectedTransactionId((String) summaryTable.getFirstSelectedValues()[0]);
                    SimpleNode item = findTransactionItem(getSelectedTransactionId());
                    // The source account comes from the input page choice, which the summary and
                    // input choices keep in step.
                    deleteAccountLabel.setText(accountChoice.getText());
                    deleteAccountGiroLabel.setText(accountGiroLabel.getText());
                    deletePartnerNameLabel.setText(item.getString("beneficiaryName"));
                    deletePartnerAccountLabel.setText(item.getString("beneficiaryAccount"));
                    deleteAmountLabel.setText(amountFormat.format(new Double(item.getDouble("amount"))));
                    deleteNarrativeLabel.setText(item.getString("narrative"));
                    deleteVoucherLabel.setText(item.getString("voucherNumber"));
                    // Shows the delete/cancel pair and hides ok, the reverse of
                    // showDeleteConfirmation.
                    okDeleteButton.setVisible(false);
                    deleteConfirmButton.setVisible(true);
                    cancelDeleteButton.setVisible(true);
                    deletePage.locked = true;
                    showPage(2);
                }
            } else if (name.equals("sendto")) {
                // Sends every listed item for dispatch with store set. Sign and book are again
                // narrowed by what the function allows. The reply fills page 3.
                SimpleNode items[] = getTransactions().getNodeArray("item");
                for (int j = 0; j < items.length; j++) {
                    SimpleNode transaction = new SimpleNode();
                    transaction.set("transactionId", items[j].getString("transactionId"));
                    transaction.setBoolean("store", true);
                    transaction.setBoolean("sign", items[j].getBoolean("sign") && isSignEnabled2());
                    transaction.setBoolean("book", items[j].getBoolean("book") && isBookEnabled());
                    context.requestNode.add("transactions", transaction);
                }
                doRequest2("dispatchTransactions");
            } else if (name.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (name.equals("export")) {
                // The table is rebuilt before export is requested as XLS, and the reply calls
                // exportToFile.
                refreshSummary();
                showPage(1);
                context.requestNode.set("exportType", "XLS");
                doRequest2("exportDocument");
            }
        } else if (page == deletePage) {
            if (name.equals("delete")) {
                // An item for which isTransactionOpen is false is only dropped from the local
                // list. Otherwise a deleteTransaction request is sent, and its reply does the same
                // local removal. Export and sendto are disabled first when this is the last row.
                if (!isTransactionOpen(getSelectedTransactionId())) {
                    removeTransactionItem(getSelectedTransactionId());
                    setSelectedTransactionId((String) null);
                    refreshSummary();
                    showPage(1);
                } else {
                    context.requestNode.setPath("transactions.transactionId", getSelectedTransactionId());
                    if (summaryTable.getRowCount() == 1) {
                        exportButton.setEnabled(false);
                        sendToButton.setEnabled(false);
                    }
                    doRequest2("deleteTransaction");
                }
            } else if (name.equals("cancel")) {
                refreshSummary();
                showPage(1);
            } else if (name.equals("ok")) {
                context.mainApplet.showBaseView();
            }
        } else if (page == resultPage) {
            if (name.equals("repair")) {
                // Back to the summary with the first row selected, so its error message is shown.
                refreshSummary();
                summaryTable.selectRowNotify(0);
                showPage(1);
            } else if (name.equals("ok")) {
                context.mainApplet.showBaseView();
            } else if (name.equals("print")) {
                doRequest2("generatePrintDocument");
            } else if (name.equals("next")) {
                showDetailItem(0);
            }
        } else if (page == errorPage) {
            if (name.equals("back")) {
                if (currentItemIndex == 0) {
                    this.showResponseSummary();
                } else {
                    showDetailItem(currentItemIndex - 1);
                }
            } else if (name.equals("next")) {
                // No bound is checked here. showDetailItem disables next on the last item.
                showDetailItem(currentItemIndex + 1);
            } else if (name.equals("print")) {
                doRequest2("generatePrintDocument");
            } else if (name.equals("ok")) {
                context.mainApplet.showBaseView();
            }
        } else if (page == importSummaryPage) {
            if (name.equals("send")) {
                setConfirmationNode((SimpleNode) null);
                // With nothing pending, the user lands on the summary if rows exist, otherwise on
                // the input page.
                if (getPendingNodes() == null || getPendingNodes().length == 0) {
                    showPage(summaryTable.getRowCount() > 0 ? 1 : 0);
                } else {
                    // One create entry per imported item, all under the currently selected
                    // account. No transactionId is set, so each is created new.
                    for (int i = 0; i < getPendingNodes().length; i++) {
                        SimpleNode transaction = new SimpleNode();
                        SimpleNode beneficiary = new SimpleNode();
                        beneficiary.set("beneficiaryGiro1", getPendingNodes()[i].getString("beneficiaryGiro1"));
                        beneficiary.set("beneficiaryGiro2", getPendingNodes()[i].getString("beneficiaryGiro2"));
                        beneficiary.set("beneficiaryGiro3", getPendingNodes()[i].getString("beneficiaryGiro3"));
                        beneficiary.set("beneficiaryName", getPendingNodes()[i].getString("beneficiaryName"));
                        beneficiary.set("amount", getPendingNodes()[i].getString("amount"));
                        beneficiary.set("narrative", getPendingNodes()[i].getString("narrative"));
                        beneficiary.set("voucherNumber", getPendingNodes()[i].getString("voucherNumber"));
                        SimpleNode transactionRequest = new SimpleNode();
                        transactionRequest.set("branch", getSelectedAccount().getNode("account").getString("branch"));
                        transactionRequest.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
                        transactionRequest.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
                        transactionRequest.set("item", beneficiary);
                        transaction.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
                        transaction.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", accountGiroLabel.getText()));
                        transaction.set("transactionRequest", transactionRequest);
                        context.requestNode.add("transactions", transaction);
                    }
                    doRequest2("createViberTransferHUF");
                }
            } else if (name.equals("errorlist")) {
                // Prints the import error list by setting printCase before the print request.
                context.requestNode.set("printCase", "importerror");
                doRequest2("generatePrintDocument");
            } else if (name.equals("cancel")) {
                showPage(summaryTable.getRowCount() > 0 ? 1 : 0);
            }
        } else if (page == formatChooserPage) {
            if (name.equals("back")) {
                showPage(0);
            } else if (name.equals("send")) {
                // The format chooser's fields must validate before the file is read with the
                // displayed format.
                if (page.validateFields()) {
                    importFromFile2(formatChooserPage.formatChoice.getDisplayedItem());
                }
            } else if (name.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        }
    }
  
    @Override
    public void onCheckboxChanged(BasePage page, String id) {
        if (page == inputPage && id.equals("conditions")) {
            importButton.setEnabled(conditionsCheckbox.isState() && accountChoice.getText() != null && !accountChoice.getText().trim().equals(""));
            sendButton.setEnabled(conditionsCheckbox.isState());
            modifySaveButton.setEnabled(conditionsCheckbox.isState());
        }
    }
    /**
     * Reapplies the button enablement after code sets the conditions checkbox state directly.
     */
    public void refreshConditions()
    {
        onCheckboxChanged(inputPage, "conditions");
    }
    /**
     * Checks run in order and the first failure stops: page field validation, the card-number
     * check on the partner account, then a zero amount. A failing field is painted with the error
     * color and a warning dialog is shown.
     */
    private boolean validateForm() {
        if (!inputPage.validateFields()) {
            return false;
        }
        if (!isValidCardNumber(partnerAccountChoice.getText())) {
            partnerAccountChoice.setBackground((Color) resources.getObject("color.textfield.error"));
            partnerAccountChoice.repaint();
            showDialog("warning", "errorcdv", new String[]{"ok"});
            return false;
        }
        // Compares the trimmed text with "0". For example, " 0 " is rejected here.
        if (amountField.getValue().trim().equals("0")) {
            amountField.setBackground((Color) resources.getObject("color.textfield.error"));
            amountField.repaint();
            showDialog("warning", "erroramount", new String[]{"ok"});
            return false;
        }
        return true;
    }

    /**
     * Clears the entry fields and the selected id. The final change call rebuilds the partner
     * account list for an empty partner, which clears the narrative and voucher again.
     */
    public void resetForm() {
        setSelectedTransactionId((String) null);
        partnerChoice.selectItemByText("");
        partnerAccountChoice.selectItemByText("");
        amountField.setText("");
        narrativeField.setText("");
        voucherField.setText("");
        onChoiceChanged(inputPage, partnerChoice.getName());
    }

    /**
     * Rebuilds the table from the transactions node, then totals the amounts and checks each
     * status. For example, amounts 1000 and 2500 give a sum of 3500.
     */
    public void refreshSummary() {
        errorMessageLabel.setVisible(false);
        errorMessageTitleLabel.setVisible(false);
        summaryTable.clearAllRows();
        summaryPage.tableToNodeWithTypes(summaryTable,
            getTransactions(),summaryColumnTypes);
        double[] amt = getTransactions().getDoublePathArray("item.amount");
        boolean legalState = true;
        String[] status = getTransactions().getStringPathArray("item.status.code");
        double sum = 0;
        for (int i = 0; amt != null && i < amt.length; i++) {
            sum += amt[i];
            // A status counts as legal when " RE RT" contains it. For example, "RE" and "RT" are
            // found, while "OK" gives -1 and blocks sendto.
            if (" RE RT".indexOf(status[i]) < 0) {
                legalState = false;
            }
        }
        setupTableCheckboxes(summaryTable, 5, 6, isSignEnabled2(), isBookEnabled());
        int rowCount = summaryTable.getRowCount();
        sumAmountLabel.setText(amountFormat.format(new Double(sum)));
        // Selects row 0 when there is exactly one row or no selection, then runs the row handler
        // directly so the error label and modify button match the selection.
        if (rowCount == 1 ||
            summaryTable.getFirstSelectedValues() == null) {
            summaryTable.selectRowNotify(0);
        }
        onTableRowSelected(inputPage, summaryTable, summaryTable.getFirstSelected());
        exportButton.setEnabled(rowCount > 0);
        sendToButton.setEnabled(rowCount > 0 && legalState);
    }

    /**
     * Builds one beneficiary from the form, keeps it as the confirmation node for the reply and
     * sends the create request with that single transaction.
     */
    public void submitTransfer(boolean modify) {
        setPendingNodes((SimpleNode[]) null);
        SimpleNode beneficiaryNode = new SimpleNode();
        beneficiaryNode.set("beneficiaryName", partnerChoice.getText());
        beneficiaryNode.set("beneficiaryAccount", partnerAccountChoice.getText());
        // The account text is split on "-". It must contain at least two parts, or be 16 characters
        // without separators, which split into two 8-character parts. The third part is optional.
        // For example, "12345678-87654321" gives an empty beneficiaryGiro3, while three groups fill
        // all three fields.
        StringTokenizer parser = new StringTokenizer(partnerAccountChoice.getText(), "-");
        if (parser.countTokens() == 1 && partnerAccountChoice.getText().trim().length() == 16) {
            String plainAccount = partnerAccountChoice.getText().trim();
            parser = new StringTokenizer(plainAccount.substring(0, 8) + "-" + plainAccount.substring(8), "-");
        }
        // nextToken throws NoSuchElementException when fewer than two groups exist. The
        // card-number check in validateForm runs before this in the button paths.
        beneficiaryNode.set("beneficiaryGiro1", parser.nextToken());
        beneficiaryNode.set("beneficiaryGiro2", parser.nextToken());
        beneficiaryNode.set("beneficiaryGiro3", parser.hasMoreTokens() ? parser.nextToken() : "");
        try {
            // On a parse failure the error is logged and no amount is set on the node.
            beneficiaryNode.setDouble("amount", ((Number) amountFormat.parseObject(amountField.getValue())).doubleValue());
        } catch (ParseException e) {
            Debug.logError("Parse error:" + e);
        }
        beneficiaryNode.set("narrative", narrativeField.getValue());
        beneficiaryNode.set("voucherNumber", voucherField.getValue());
        setConfirmationNode(beneficiaryNode);
        SimpleNode beneficiary = new SimpleNode();
        beneficiary.set("beneficiaryGiro1", beneficiaryNode.getString("beneficiaryGiro1"));
        beneficiary.set("beneficiaryGiro2", beneficiaryNode.getString("beneficiaryGiro2"));
        beneficiary.set("beneficiaryGiro3", beneficiaryNode.getString("beneficiaryGiro3"));
        beneficiary.set("beneficiaryName", beneficiaryNode.getString("beneficiaryName"));
        beneficiary.set("amount", beneficiaryNode.getString("amount"));
        beneficiary.set("narrative", beneficiaryNode.getString("narrative"));
        beneficiary.set("voucherNumber", beneficiaryNode.getString("voucherNumber"));
        SimpleNode transactionRequest = new SimpleNode();
        transactionRequest.set("branch", getSelectedAccount().getNode("account").getString("branch"));
        transactionRequest.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
        transactionRequest.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
        transactionRequest.set("item", beneficiary);
        SimpleNode transaction = new SimpleNode();
        // Null for a new item; the id set by modify or fillModifyForm for an edited one.
        transaction.set("transactionId", getSelectedTransactionId());
        transaction.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
        transaction.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", accountGiroLabel.getText()));
        transaction.set("transactionRequest", transactionRequest);
        // set, not add, so the request carries exactly one transaction.
        context.requestNode.set("transactions", transaction);
        setConfirmationNode(beneficiaryNode);
        doRequest2("createViberTransferHUF");
  }

    @Override
    public void onMessageBoxResult(String id, String name) {
        if (id.equals("qudia"))
        {
            if (name.equals("no")) {
                refreshSummary();
                showPage(1);
            } else {
                resetForm();
            }
        }
    }

    @Override
    public void onChoiceChanged(BasePage page,
        String choiceId) {
        Debug.log("choice modified: " +
            page.getName() + " / " + choiceId);
        if (page == inputPage) {
            // Stores the choice, selects the account, updates its giro label and mirrors the
            // selection into the summary chooser so both pages agree.
            if (choiceId.equals("accnum")) {
                selectedAccountNumber = accountChoice.getDisplayedItem();
                selectAccount(accountChoice.getDisplayedItem());
                accountGiroLabel.setText(getSelectedAccount() == null ? "" : formatGiroNumber(getSelectedAccount().getNode("account")));
                importButton.setEnabled(conditionsCheckbox.isState() && !accountChoice.getText().trim().equals(""));
                summaryAccountChoice.selectByValue(accountChoice.getDisplayedItem());
                summaryAccountGiroLabel.setText(accountGiroLabel.getText());
            } else if (choiceId.equals("partnername")) {
                // Rebuilds the account list for the chosen partner from partnersNode. The partner
                // is matched by the choice's value, or by its displayed item when no value is
                // selected.
                narrativeField.setText("");
                voucherField.setText("");
                partnerAccountChoice.clear();
                partnersNode.getNodeArray("partners");
                SimpleNode partnerAccounts[] = partnersNode.getNodeArray("partnerAccounts");
                String partnerName = partnerChoice.getSelectedValue();
                if (partnerName == null) {
                    partnerName = partnerChoice.getDisplayedItem();
                }
                for (int i = 0; partnerAccounts != null && partnerName != null && i < partnerAccounts.length; i++) {
                    if (partnerName.equals(partnerAccounts[i].getString("partnerId")))
                        partnerAccountChoice.addItem(formatGiroNumber(partnerAccounts[i].getString("part1"),
                            partnerAccounts[i].getString("part2"),
                            partnerAccounts[i].getString("part3")),
                            partnerAccounts[i].getString("partnerAccountId"));
                }
                // A partner with exactly one account gets it selected, and the account handler
                // fills its narrative. With two or more accounts nothing is selected and the
                // narrative stays empty.
                if (partnerAccountChoice.getItemCount() == 1) {
                    partnerAccountChoice.selectByValue(partnerAccountChoice.getItemAt(0));
                    onChoiceChanged(inputPage, partnerAccountChoice.getName());
                } else {
                    narrativeField.setText("");
                }
            } else if (choiceId.equals("partneraccountnumber")) {
                // Finds the account whose id equals the displayed item, then sets the save box and
                // narrative from it. It stops at the first match.
                SimpleNode partnerAccounts[] = partnersNode.getNodeArray("partnerAccounts");
                for (int i = 0; partnerAccounts != null && i < partnerAccounts.length; i++) {
                    if (partnerAccounts[i].getString("partnerAccountId").equals(partnerAccountChoice.getDisplayedItem())) {
                        boolean ig1Incompatible = partnerAccounts[i].getBoolean("ig1Incompatible");
                        // Saving is unchecked for every account and allowed only for compatible
                        // ones, so incompatible partner data is never saved back.
                        saveCheckbox.setEnabled(!ig1Incompatible);
                        saveCheckbox.setState(false);
                        String narrative =
                                partnerAccounts[i].getString("narrative");
                        // incompatible partner data: narrative is cut to the field's 52 characters
                        if (ig1Incompatible && narrative != null && narrative.length() > 52) {
                            narrative = narrative.substring(0, 52);
                        }
                        narrativeField.setText(narrative);
                        // The warning appears only while the input page is showing, so calls made
                        // while filling forms from other pages stay silent.
                        if (ig1Incompatible && getCurrentPage() == inputPage) {
                            showDialog("warning", "warnIg1IncompatibleParnterData", new String[]{"ok"});
                        }
                        return;
                    }
                }
            }
        } else if (page == summaryPage && choiceId.equals("accnumsum")) {
            // A new summary account disables sendto until "away" resends the items under it.
            summaryAccountGiroLabel.setText(formatGiroNumber(getAccountByNumber(summaryAccountChoice.getDisplayedItem()).getNode("account")));
            sendToButton.setEnabled(false);
        }
    }
    
    @Override
    public void onTableChanged(BasePage page,
        ITable table, int row, int column,
        int verticalPos, int horizontalPos) {
        // Only the summary table is handled. When horizontalPos is 1, the row's sign (5) and book
        // (6) checkboxes and its id go to toggleCheckboxes, with the flag telling whether column 5
        // was hit.
        if (table != summaryTable) {
          return;
        }
        if (horizontalPos == 1) {
            toggleCheckboxes(
                (ICheckbox)summaryTable.getRowValues(row)[5], (ICheckbox)summaryTable.getRowValues(row)[6],
                column == 5, (String)summaryTable.getRowValues(row)[0]);
        }
    }
    
    @Override
    public void onTableRowSelected(BasePage page, ITable table, int row) {
        if (table == summaryTable) {
            if (summaryTable.getFirstSelectedValues() == null) {
                return;
            }
            String id = (String) summaryTable.getFirstSelectedValues()[0];
            errorMessageLabel.setVisible(false);
            errorMessageTitleLabel.setVisible(false);
            String error = findTransactionItem(id).getString("errorMessage");
            if (error != null) {
                errorMessageLabel.setText(error);
                // The error text and title are moved to 20 pixels below the sum line before being
                // shown.
                errorMessageLabel.setLocation(errorMessageLabel.getLocation().x, sumAmountLabel.getLocation().y + 20);
                errorMessageTitleLabel.setLocation(errorMessageTitleLabel.getLocation().x, sumAmountLabel.getLocation().y + 20);
                errorMessageLabel.setVisible(true);
                errorMessageTitleLabel.setVisible(true);
            } else {
                errorMessageLabel.setVisible(false);
                errorMessageTitleLabel.setVisible(false);
            }
            // Modify is allowed only for items that isTransactionOpen reports as true.
            modifyButton.setEnabled(isTransactionOpen(id));
        }
    }
    public void focusLost(FocusEvent e) {
          
    }
    public void focusGained(FocusEvent e) {
          
    }
    @Override
    public void resetFonts() {
    	inputPage.resetAll();
    	summaryPage.resetAll();
    	deletePage.resetAll();
    	resultPage.resetAll();
    	importSummaryPage.resetAll();
      conditionsCheckbox.setState(false);
    	refreshConditions();
      setSelectedTransactionId((String) null);

      setConfirmationNode((SimpleNode) null);
      setPendingNodes((SimpleNode[]) null);
      clearTransactions();
      partnerPromptNeeded = false;
      accountGiroLabel.setText("");
      summaryAccountGiroLabel.setText("");
      showPage(0);
      accountChoice.setEnabled(true);
      saveCheckbox.setState(true);
      partnerChoice.setFocusOnText(true);
      partnerAccountChoice.setFocusOnText(true);
      sendButton.setVisible(true);
      modifySaveButton.setVisible(false);
      repairButton.setVisible(true);
      printButton.setVisible(false);
      successPanel.setVisible(false);
      failurePanel.setVisible(false);
      exportButton.setVisible(true);
      // This disable is overridden by the setEnabled(true) further down, so export ends enabled.
      exportButton.setEnabled(false);
      newButton.setVisible(true);
      newButton.setEnabled(true);
      deleteSummaryButton.setVisible(true);
      deleteSummaryButton.setEnabled(true);
      importButton.setVisible(true);
      importButton.setEnabled(false);
      errorListButton.setEnabled(true);
      exportButton.setEnabled(true);
    	inputPage.locked = true;
    	summaryPage.locked = true;
    	deletePage.locked = true;
    	errorPage.locked = true;
      importSummaryPage.locked = true;
      saveCheckbox.setState(true);
        saveCheckbox.setEnabled(true);
        // The base reset runs after the local resets, and the dictionary request comes last so its
        // reply finds the pages already reset.
        super.resetFonts();
        context.getDictionaryCache().requestKeys(this,dictionaryKeys);

  }
  @Override
  public void onRequestPerformed(String id)
      throws LeaveRequestPerformedException  {
      if (id.equals("getDictionaryData")) {
          context.getDictionaryCache().storeItems(context.response);
          functionId2 = "VIBER1";
          // Column 1 of the function URL row, or "" when no row exists.
          dictionaryValue = findDictionaryRow(functionUrlsKey, "VIBER1",0) != null ? findDictionaryRow(functionUrlsKey, "VIBER1",0)[1] : "";
          // Index 0 holds the conditions URL and index 1 its id, which is logged on click.
          String[] tmpUrls = TransferUrlUtil.resolveCustomerTypeUrl(context, "VIBER");
          conditionsUrl = tmpUrls[0];
          conditionsUrlId = tmpUrls[1];
          openingHoursUrl = TransferUrlUtil.getBankOpeningHours(context);
          // State 2 shows the stored response and state 1 the delete view, without loading
          // accounts. Other states continue with the account request below.
          if (state == 2) {
              showResponseSummary();
              return;
          }
          if (state == 1) {
              showDeleteConfirmation();
              return;
          }
          if (state == 2) {
              showResponseSummary();
              return;
          } 
          // Asks only for accounts with the store action enabled.
          context.requestNode.setBooleanPath("enabledActions.store", true);
          doRequest2("getFunctionAccounts");
      } else if (id.equals("getFunctionAccounts")) {
          // The input page is unlocked just while the accounts node is handled.
          inputPage.locked = false;
          handleAccountsNode(context.response);
          inputPage.locked = true;
          fillAccountChoice(accountChoice, "store");
          fillAccountChoice(summaryAccountChoice, "store");
          // With no usable account a "norights" warning is shown and the function is left. With
          // exactly one, it is selected and its change handler run.
          if (accountChoice.getItemCount() == 0) {
            showDialog("warning", "norights", new String[] {"ok"});
            inputPage.locked = false;
            context.mainApplet.showBaseView();
            return;
          }
          if (accountChoice.getItemCount() == 1) {
              accountChoice.selectByValue(accountChoice.getItemAt(0));
              onChoiceChanged(inputPage, accountChoice.getName());
          }
          doRequest2("getDefaultSignFlags");
      } else if (id.equals("getDefaultSignFlags")) {
          // Sign and book are enabled only when the reply holds exactly "I".
          setSignAndBook(context.response.getString("sign").equals("I"),context.response.getString("book").equals("I"));
          awaitingPartnerSave = false;
          doRequest2("getPartnersAndAccounts");
      } else if (id.equals("getPartnersAndAccounts")) {
          narrativeField.setText("");
          voucherField.setText("");
          partnerChoice.clear();
          partnerAccountChoice.clear();
          // The partner choice is refilled from this response, and partnersNode is kept for later
          // account lookups.
          partnersNode = context.response;
          SimpleNode partners[] =  partnersNode.getNodeArray("partners");
          partnersNode.getNodeArray("partnerAccounts");
          for (int i = 0; partners != null && i < partners.length; i++) {
              partnerChoice.addItem(partners[i].getString("name"), partners[i].getString("partnerId"));
          }
          // What follows depends on state and the two flags. In state 0 a pending prompt wins over
          // a pending save, and in state 3 a reply without a save fills the modify form. Other
          // states do nothing more.
          if (state == 0)  {
              if (partnerPromptNeeded) {
                  resetForm();
                  // The account choice is taken off disabledComponents and then disabled, the same
                  // way as after a dispatch.
                  context.mainApplet.disabledComponents.removeElement(accountChoice);
                  accountChoice.setEnabled(false);
                  showConfirmDialogWithText("qudia", "question",
                    "text", new String[] {"yes", "no"});
              } else if (awaitingPartnerSave) {
                  awaitingPartnerSave = false;
                  refreshSummary();
                  showPage(1);
                  setSelectedTransactionId((String) null);
              }
          } else if (state == 3) {
              if (awaitingPartnerSave) {
                  awaitingPartnerSave = false;
                  refreshSummary();
                  showPage(1);
                  setSelectedTransactionId((String) null);
              } else {
                  fillModifyForm();
              }
          }
      } else if (id.equals("createViberTransferHUF")) {
          // Stops when checkActionFailedInList reports a failure.
          if (checkActionFailedInList()) {
              return;
          }
          context.response.getNodeArray("transactions");

          // Three cases: a single item from the form (confirmation node set), an import (pending
          // nodes set), or a resend from "away" (neither).
          if (getConfirmationNode() != null) {
              SimpleNode transaction = getConfirmationNode();
              partnerPromptNeeded = getSelectedTransactionId() == null;
              updateConfirmationNode();
              // With saving on, the partner and account built from the form and the confirmation
              // node are sent with getPartnersAndAccounts. That reply continues the flow using
              // awaitingPartnerSave.
              if (saveCheckbox.isState()) {
                  awaitingPartnerSave = true;
                  SimpleNode partner = new SimpleNode();
                  SimpleNode partnerAccount = new SimpleNode();
                  partner.set("partnerId", partnerChoice.getDisplayedItem());
                  partner.set("name", partnerChoice.getText());
                  partnerAccount.set("partnerAccountId", partnerAccountChoice.getDisplayedItem());
                  partnerAccount.set("partnerId", partnerChoice.getDisplayedItem());
                  partnerAccount.set("part1", transaction.getString("beneficiaryGiro1"));
                  partnerAccount.set("part2", transaction.getString("beneficiaryGiro2"));
                  partnerAccount.set("part3", transaction.getString("beneficiaryGiro3"));
                  partnerAccount.set("narrative", transaction.getString("narrative"));
                  context.requestNode.set("partner", partner);
                  context.requestNode.set("partnerAccount", partnerAccount);
                  doRequest2("getPartnersAndAccounts");
              } else {
                  if (partnerPromptNeeded) {
                      resetForm();
                      context.mainApplet.disabledComponents.removeElement(accountChoice);
                      accountChoice.setEnabled(false);
                      showConfirmDialogWithText("qudia", "question",
                            "text", new String[]{"yes", "no"});
                  } else {
                      refreshSummary();
                      showPage(1);
                      setSelectedTransactionId((String) null);
                  }
              }
          } else if (getPendingNodes() != null) {
              // With saving on, every imported item adds its own partner and account pair, without
              // partner ids. partnerPromptNeeded is cleared so the partners reply goes to the
              // summary.
              SimpleNode transactions[] = getPendingNodes();
              applyPendingNodes();
              if (saveCheckbox.isState()) {
                  awaitingPartnerSave = true;
                  partnerPromptNeeded = false;
                  for (int i = 0; i < transactions.length; i++) {
                      SimpleNode partner = new SimpleNode();
                      SimpleNode partnerAccount = new SimpleNode();
                      partner.set("name", transactions[i].getString("beneficiaryName"));
                      partnerAccount.set("part1", transactions[i].getString("beneficiaryGiro1"));
                      partnerAccount.set("part2", transactions[i].getString("beneficiaryGiro2"));
                      partnerAccount.set("part3", transactions[i].getString("beneficiaryGiro3"));
                      partnerAccount.set("narrative", transactions[i].getString("narrative"));
                      context.requestNode.add("partner", partner);
                      context.requestNode.add("partnerAccount", partnerAccount);
                  }
                  doRequest2("getPartnersAndAccounts");
              } else {
                  refreshSummary();
                  showPage(1);
              }
          } else {
              refreshSummary();
              showPage(1);

          }
      } else if (id.equals("deleteTransaction")) {
          // Removes the item locally only after the delete reply, the same as the local path on
          // the delete page.
          removeTransactionItem(getSelectedTransactionId());
          setSelectedTransactionId((String) null);
          refreshSummary();
          showPage(1);
      } else if (id.equals("dispatchTransactions")) {
          // Fills page 3 from the dispatch reply. updateSummaryLabelsForPath writes the sent,
          // booked, accepted and failed counts and amounts and returns whether to show the failure
          // view.
          SimpleNode transactions[] = context.response.getNodeArray("transactions");
          accountLabel.setText(accountChoice.getText());
          boolean failurePage =
              updateSummaryLabelsForPath(transactions,
                    new ILabel[] {sentNumLabel,sentAmountLabel},
                  new ILabel[] { bookedNumLabel, bookedAmountLabel },
                  new ILabel[] { acceptedNumLabel, acceptedAmountLabel },
                  new ILabel[] { failedNumLabel, failedAmountLabel },
                  "item");
          // hasBooked is read from inherited state after the summary call above.
          noteLabel.setVisible(hasBooked);
          bundledErrorLabel.setVisible(failurePage);
          // After dispatch both account choosers stay disabled, and only ok, plus repair on
          // failure, remain.
          accountChoice.setEnabled(false);
          summaryAccountChoice.setEnabled(false);
          context.mainApplet.disabledComponents.removeElement(accountChoice);
          context.mainApplet.disabledComponents.removeElement(summaryAccountChoice);
          resultDeleteButton.setVisible(false);
          resultNextButton.setVisible(false);
          resultOkButton.setVisible(true);
          repairButton.setVisible(failurePage);
          newButton.setVisible(false);
          exportButton.setVisible(false);
          printButton.setVisible(hasBookedOrFailed(transactions));
          failurePanel.setVisible(failurePage);
          successPanel.setVisible(!failurePage);
          clientLabel.setText(context.customerId);
          transferIdLabel.setText(getTransactionBackendId(context.response));
          dateLabel.setText(getTransactionTimestamp(context.response));
          identifierLabel.setText(getTransactionResponseString2(context.response,
              "identifierCode"));
          showPage(3);
      } else if (id.equals("importDocument")) {
          // Converts each imported row into a pending item by splitting the account text by
          // position. For example, "1111111122222222" gives "11111111", "22222222" and an empty
          // third group.
          SimpleNode nodes[] = context.response.getNodePathArray("item[0].data");
          SimpleNode transactions[] = new SimpleNode[nodes == null ? 0 : nodes.length];
          for (int i = 0; i < transactions.length; i++) {
              String beneficiaryAccount;
              transactions[i] = new SimpleNode();
              beneficiaryAccount = nodes[i].getString("beneficiaryAccount");
              // An account text shorter than 16 characters makes substring throw here.
              String giro1 = beneficiaryAccount.substring(0, 8);
              String giro2 = beneficiaryAccount.substring(8, 16);
              String giro3 = beneficiaryAccount.length() > 16 ? beneficiaryAccount.substring(16) : "";
              beneficiaryAccount = formatGiroNumber(giro1, giro2, giro3);
              transactions[i].set("beneficiaryName", nodes[i].getString("beneficiaryName"));
              transactions[i].set("beneficiaryGiro1", giro1);
              transactions[i].set("beneficiaryGiro2", giro2);
              transactions[i].set("beneficiaryGiro3", giro3);
              transactions[i].set("beneficiaryAccount", beneficiaryAccount);
              transactions[i].set("amount", nodes[i].getString("amount"));
              transactions[i].set("narrative", nodes[i].getString("narrative"));
              transactions[i].set("voucherNumber", nodes[i].getString("voucherNumber"));
          }
          setPendingNodes(transactions);
          NumberFormat numberFormat = (NumberFormat)resources.getObject("format.hufamount");
          // The correct count is records minus errors, and the correct amount likewise. For
          // example, 10 records with 2 errors show 8.
          importCountLabel.setText(numberFormat.format(context.response.getInt("numberOfRecords")));
          importAmountLabel.setText(numberFormat.format(context.response.getDouble("amountOfRecords")));
          correctCountLabel.setText(numberFormat.format(context.response.getInt("numberOfRecords") - context.response.getInt("numberOfError")));
          correctAmountLabel.setText(numberFormat.format(context.response.getDouble("amountOfRecords") - context.response.getDouble("amountOfError")));
          importErrorCountLabel.setText(numberFormat.format(context.response.getInt("numberOfError")));
          errorListButton.setVisible(context.response.getInt("numberOfError") > 0);
          showPage(5);
      } else if (id.equals("exportDocument")) {
          exportToFile();
      } else if (id.equals("generatePrintDocument")) {
          printDocument();
      }
  }
  public void showResult(SimpleNode result,ActionListener listener)
  {
    this.currentNode = result;
    resultNextButton.setVisible(true);
    resultDeleteButton.setVisible(true);
    printButton.setVisible(true);
    repairButton.setVisible(false);
    resultOkButton.setVisible(true);
    resultDeleteButton.removeActionListener(this);
    resultDeleteButton.removeActionListener(listener);
    resultDeleteButton.addActionListener(listener);
    detailDeleteButton.removeActionListener(this);
    detailDeleteButton.removeActionListener(listener);
    detailDeleteButton.addActionListener(listener);
    context.getDictionaryCache().requestKeys(this,dictionaryKeys);
  }

    
  /**
   * Fills page 3 from currentNode. The flag returned by updateSummaryFromRequestPath shows the
   * cross when true and the pipe when false. The account name comes from the first mail data item,
   * so at least one must exist.
   */
  private void showResponseSummary() {
    SimpleNode nodes[] = currentNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems");
      boolean hasBooked =
              updateSummaryFromRequestPath(currentNode,
                    new ILabel[] {sentNumLabel,sentAmountLabel},
                  new ILabel[] { bookedNumLabel, bookedAmountLabel },
                  new ILabel[] { acceptedNumLabel, acceptedAmountLabel },
                  new ILabel[] { failedNumLabel, failedAmountLabel },
              "item");
    noteLabel.setVisible(true);
    bundledErrorLabel.setVisible(false);
    failurePanel.setVisible(hasBooked);
    successPanel.setVisible(!hasBooked);
    clientLabel.setText(context.customerId);
    accountLabel.setText(getNodeValueByName(nodes[0].getNodeArray("additionalParameters"),
        "FROM_ACCOUNT_NAME"));

    dateLabel.setText(getBackendTimestamp(currentNode.getNode("response")));
    transferIdLabel.setText(getBackendId(currentNode.getNode("response")));
    identifierLabel.setText(getStringOrDash2(currentNode.getNode("response"),
        "identifierCode"));
    showPage(3);
  }

    /**
     * Fills page 4 with request item i and its response and mail data items at the same index. The
     * counter shows serialNumber over the item count, e.g. "2 / 5".
     */
    private void showDetailItem(int i) {
        this.currentItemIndex = i;
        int itemnum = currentNode.getNode("request").numberOfElements("item");
        SimpleNode item = currentNode.getNode("request").getNode("item", i);
        SimpleNode responseItem = null;
      if (currentNode.getNode("response") != null) {

          responseItem = currentNode.getNode("response").getNode("item", i);
        }
        // A missing mail data node leaves errorCodes null, so the item shows as successful.
        SimpleNode mailNode = currentNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems", i);
        detailNumberLabel.setText(item.getInt("serialNumber") + " / " + itemnum);
        detailPartnerNameLabel.setText(item.getString("beneficiaryName"));
        detailPartnerAccountLabel.setText(formatGiroNumber(item.getString("beneficiaryGiro1"),
            item.getString("beneficiaryGiro2"),
            item.getString("beneficiaryGiro3")));
        detailAmountLabel.setText(amountFormat.format(new Double(item.getDouble("amount"))));
        detailNarrativeLabel.setText(item.getString("narrative"));
        detailVoucherLabel.setText(item.getString("voucherNumber"));
        // A missing response item or date throws here. The trace is printed and the date label
        // is cleared.
        try {
            detailDateLabel.setText(((IDateFormat)resources.getObject("format.date")).format(responseItem.getDate("bookedValueDate")));
        } catch (Exception e) {
            detailDateLabel.setText("");
            e.printStackTrace();
        }
        String errorMsg = "";
        String actionFailed =
                mailNode == null ? null : mailNode.getString("actionFailed");
        String[] errorCodes = mailNode == null ? null : mailNode.getStringArray("errorCodes");
        boolean hasError = false;
        // codes whose third and fourth characters are "00" are not errors
        for (int k = 0; errorCodes != null && k < errorCodes.length; k++) {
            if (!errorCodes[k].equals("") &&
                    !errorCodes[k].substring(2,4).equals("00")) {
                errorMsg += (hasError ? "\n" : "") + errorCodes[k];
                hasError = true;
            }
        }
        if (hasError) {
          detailErrorLabel.setVisible(true);
          errorPage.getLabelOf(detailErrorLabel).setVisible(true);
          detailErrorLabel.setText(errorMsg);
          detailStatusLabel.setText(getResourceText(functionName,
              "lb.failureRC"));
        } else {
          detailErrorLabel.setVisible(false);
          errorPage.getLabelOf(detailErrorLabel).setVisible(false);
          detailStatusLabel.setText(getResourceText(functionName,
              "lb.succesRC"));
        }
        // Next stays enabled while another item follows, e.g. with 3 items it is disabled at i =
        // 2.
        detailNextButton.setEnabled(itemnum > i + 1);
        showPage(4);
    }

    @Override
    public void handleResponse(SimpleNode node,String requestName) {
        conditionsCheckbox.setState(true);
        refreshConditions();
        currentNode = node;
        setSelectedTransactionId(requestName);
        context.getDictionaryCache().requestKeys(this,dictionaryKeys);
    }
    
    /**
     * Read-only view of the stored transaction. Its account name and giro come from the
     * additionalParameters written at create time, and only ok is offered.
     */
    public void showDeleteConfirmation() {
      SimpleNode beneficiary = currentNode.getNode("transactions").getNode("transactionRequest").getNode("item");
      SimpleNode additionalParameters[] = currentNode.getNode("transactions").getNodeArray("additionalParameters");
      deleteAccountLabel.setText(getNodeValueByName(additionalParameters, "FROM_ACCOUNT_NAME"));
      deleteAccountGiroLabel.setText(getNodeValueByName(additionalParameters, "FROM_ACCOUNT_GIRO"));
      deletePartnerNameLabel.setText(beneficiary.getString("beneficiaryName"));
      deletePartnerAccountLabel.setText(formatGiroNumber(beneficiary.getString("beneficiaryGiro1"),
      								   beneficiary.getString("beneficiaryGiro2"),
      								   beneficiary.getString("beneficiaryGiro3")));
      deleteAmountLabel.setText(amountFormat.format(new Double(beneficiary.getDouble("amount"))));
      deleteNarrativeLabel.setText(beneficiary.getString("narrative"));
      deleteVoucherLabel.setText(beneficiary.getString("voucherNumber"));
      okDeleteButton.setVisible(true);
      deleteConfirmButton.setVisible(false);
      cancelDeleteButton.setVisible(false);
      deletePage.locked = false;
      showPage(2);
    }

    @Override
    public void handleErrorResponse(SimpleNode request,String transactionId) {
        conditionsCheckbox.setState(true);
        refreshConditions();
        currentNode = request;
        clearTransactions();
        setSelectedTransactionId(transactionId);
        saveCheckbox.setState(false);
        saveCheckbox.setEnabled(false);
        context.getDictionaryCache().requestKeys(this,dictionaryKeys);
    }

    /**
     * Loads the first stored transaction into the form for editing. The account is matched by
     * branch, customerId and suffix, and its handler run. Then the partner and its handler, then
     * the account text, and the amount, narrative and voucher last, since the partner handler
     * clears those two fields.
     */
    private void fillModifyForm() {
        SimpleNode txNode = currentNode.getNodePath("transactions[0].transactionRequest");
        SimpleNode partnerItemNode = txNode.getNode("item");
        accountChoice.setEnabled(true);
        SimpleNode accountNode = findAccount(txNode.getString("branch"),
                txNode.getString("customerId"),
                txNode.getString("suffix"));
        accountChoice.selectByValue(accountNode == null ? null : accountNode.getString("accountNumber"));
        onChoiceChanged(inputPage, accountChoice.getName());
        partnerChoice.selectItemByText(partnerItemNode.getString("beneficiaryName"));
        onChoiceChanged(inputPage, partnerChoice.getName());
        partnerAccountChoice.selectItemByText(formatGiroNumber(partnerItemNode.getString("beneficiaryGiro1"),
                partnerItemNode.getString("beneficiaryGiro2"),
                partnerItemNode.getString("beneficiaryGiro3")));
        amountField.setText(amountFormat.format(new Double(partnerItemNode.getDouble("amount"))));
        narrativeField.setText(partnerItemNode.getString("narrative"));
        voucherField.setText(partnerItemNode.getString("voucherNumber"));
        exportButton.setVisible(false);
        newButton.setVisible(false);
        deleteSummaryButton.setVisible(false);
        sendButton.setVisible(false);
        importButton.setVisible(false);
        inputPage.selectDefaultButton(modifySaveButton.getName());
        modifySaveButton.setVisible(true);
        showPage(0);

    }
}
