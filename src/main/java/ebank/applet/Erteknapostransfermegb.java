/*
 * Builds a multi-page wizard for entering HUF transfers with a chosen value date, collecting them
 * in a summary table and dispatching them to the backend. init lays out the pages, and
 * onButtonPressed routes each button by page and id. Each doRequest2 call returns asynchronously
 * into onRequestPerformed, which moves the flow on by action name: dictionary data, then function
 * accounts, then default sign flags, then partners, and later create, delete, dispatch, import,
 * export and print. Fields such as lastAccountNumber, pendingOptionalData, pendingNewTransfer and
 * requestNode carry state from a user action to the response that completes it. showResult,
 * handleResponse and handleErrorResponse store a transaction node and request dictionary keys, so
 * the later getDictionaryData response uses state to choose between the result info page, the
 * delete page and the input form.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILVTable;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.applet.transfer.TransferOptionalDataPage;
import ebank.applet.transfer.TransferOptionalDataUtils;
import ebank.applet.transfer.TransferUtils;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;

/** HUF Erteknapos transfer / megbízás. */
public class Erteknapostransfermegb extends BaseHUFTransferTransactionFunction implements FocusListener {

	/**
	 * Count and amount labels on the info page for each dispatch outcome, filled by
	 * updateSummaryLabels after a dispatch or by updateSummaryFromRequest when a stored result is
	 * viewed.
	 */
	private ILabel failedAmountLabel, failedNumLabel;
	/**
	 * ig2warningLabel is bold red and shown only when the summary helpers report a not-ok outcome;
	 * warnBundledErrorLabel is shown only right after a dispatch.
	 */
	private ILabel ig2acceptedAmountLabel, ig2acceptedNumLabel, ig2bookedAmountLabel, ig2bookedNumLabel, ig2sentAmountLabel, ig2sentNumLabel, ig2warningLabel, noteLabel, warnBundledErrorLabel;
	/**
	 * Summary-page button that moves every listed transaction to the account chosen in
	 * summaryAccountChoice by re-sending them all.
	 */
	private IBitmapButton awayButton;
	/**
	 * Response of the last getPartnersAndAccounts call; onChoiceChanged reads its partners and
	 * partnerAccounts arrays to fill the partner account list and the default narrative.
	 */
	private SimpleNode partnerData;
	/**
	 * Zero-based index of the transfer shown on the detail page; the back and next buttons step it
	 * by one.
	 */
	private int currentIndex;
	/**
	 * Account number last chosen; cancel restores it into both account choices, and the away
	 * button compares against it to skip re-sending when the account has not changed.
	 */
	private String lastAccountNumber;
	/**
	 * Set when a create response also sends partner data to save; the next getPartnersAndAccounts
	 * response clears it and returns to the summary instead of refilling the form.
	 */
	private boolean pendingOptionalData;
	/**
	 * True when the transfer just created had no selected transaction id, i.e. it was new; the
	 * partner reload then asks the qudia question instead of returning to the summary.
	 */
	private boolean pendingNewTransfer = false;
	/**
	 * Stored transaction node from showResult, handleResponse or handleErrorResponse; read by
	 * showBackInfo, the detail views, fillDeletePage and fillFormFromRequest.
	 */
	private SimpleNode requestNode;

	/**
	 * Parser for the amount column of the summary table.
	 */
	private Format amountParser;
	/**
	 * dateParser only formats the start and end times so they can be compared as days;
	 * dateFormat21 is the format typed in the date field and shown in the tables.
	 */
	private IDateFormat dateParser, dateFormat21;

	/**
	 * Formats and parses HUF amounts in the amount field, the tables and the sum label.
	 */
	private Format hufAmountFormat;
	private IBitmapButton modifyButton, infoNextButton, infoDeleteButton, detailBackButton, detailNextButton, detailDeleteButton, detailPrintButton, detailOkButton, infoOkButton, deleteCancelButton, deleteConfirmButton, deleteOkButton, summaryDeleteButton, newButton;
	private ILabel footerLabel, ownBenAccountLabel;
	private ImgPanel confirmedImage, rejectedImage;

	/**
	 * Pop-up calendar tied to dateField; hidden until the small calendar button is pressed.
	 */
	InternetBankCalendar calendar;
	BasePage mainPage, summaryPage, deletePage, infoPage, detailPage, importSummaryPage;
	TransferOptionalDataPage optionalDataPage;
	ImpexpFormatChooserPage formatChooserPage;
	IChoice accountChoice, summaryAccountChoice, partnerNameChoice, partnerAccountChoice;
	ITextField amountField, narrativeField;
	ITextField voucherField, dateField;
	ILabel accountLabel, summaryAccountLabel, kapitiMessageLabel, kapitiMessageTitleLabel, transferIdLabel, clientLabel, accountInfoLabel, dateInfoLabel, idLabel, sumAmountLabel;
	ILabel importOrderLabel, importAmountLabel, correctLabel, correctAmountLabel, importErrorLabel;
	ICheckbox saveCheckbox, optionalDataCheckbox;
	ITable transferTable;
	ILVTable detailTable, deleteTable;
	IBitmapButton importButton, exportButton, modifyButton2, sendButton, infoPrintButton, repairButton, sendToButton, errorListButton, optionalModifyButton, optionalSendButton;
	/**
	 * Column types for tableToNodeWithTypes; only the fourth column, the amount, is numeric.
	 */
	int[] tableColumnTypes = null;

	@Override
	public void init() {
		losechangesKey = "utcancel";
		dateParser = (IDateFormat) resources.getObject("format.dateparser");
		dateFormat21 = (IDateFormat) resources.getObject("format.date");

		// Pages are added in a fixed order, and the numbers passed to showPage elsewhere follow
		// it: 0 input, 1 optional data, 2 summary, 3 delete, 4 info, 5 detail, 6 import summary, 7
		// format chooser.
		addPage(mainPage = new BasePage(), "\u00c9rt\u00e9knapos forint \u00e1tutal\u00e1s input\tk\u00e9perny\u00f6");
		mainPage.setHelpTopic("Erteknapostransfermegb#bpInput");
		mainPage.locked = true;
		accountChoice = mainPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, null);
		accountLabel = mainPage.addLabelPair("accountgiro", 6, 0, 240, 70, 250, 20);
		partnerNameChoice = mainPage.addLabeledChoice("partnername", 514, 0, 0, 240, 100, 250, 20, null, null);
		partnerNameChoice.getTextField().setMask("0..32X");
		partnerAccountChoice = mainPage.addLabeledChoice("partneraccountnumber", 518, 0, 0, 240, 130, 250, 20, null, null);
		Rectangle cb = partnerAccountChoice.getBounds();
		mainPage.addHelp(cb.x + cb.width, cb.y, cb.width, cb.height, resources.getString("tooltip.transfer.kedv"));
		// Also accepts a 16-character account typed without separators, which submitTransfer
		// splits into two groups.
		partnerAccountChoice.getTextField().addAllowedLength(16);
		amountField = mainPage.addLabeledTextField(50, "amount", 525, 0, 0, 240, 190, 250, 20, null, null, null);

		narrativeField = mainPage.addLabeledTextField(50, "narrative", 2, 0, 0, 240, 220, 250, 20, null, null, null);
		Rectangle cb2 = narrativeField.getBounds();
		mainPage.addHelp(cb2.x + cb2.width, cb2.y, cb2.width, cb2.height, resources.getString("tooltip.transfer.kozlemeny"));
		narrativeField.setMask("0..140X");

		voucherField = mainPage.addLabeledTextField(50, "ig2bizonylatszam", 2, 0, 0, 240, 250, 250, 20, null, null, null);
		voucherField.setMask("0..35X");
		Rectangle cb3 = voucherField.getBounds();
		mainPage.addHelp(cb3.x + cb3.width, cb3.y, cb3.width, cb3.height, getResourceText("tooltip.ig2_bizonylatszam"));

		dateField = mainPage.addLabeledTextField(50, "dateoftransfer", 516, 0, 0, 240, 280, 250, 20, this, null, null);
		Rectangle cb4 = dateField.getBounds();
		mainPage.addHelp(cb4.x + cb4.width, cb4.y, cb4.width, cb4.height, resources.getString("tooltip.transfer.erteknapos.erteknap"));

		saveCheckbox = mainPage.addCheckbox("save", (ICheckboxGroup) null, 0, 310, 240, 13, (String) null, (String) null);
		optionalDataCheckbox = mainPage.addCheckbox("optional_data", (ICheckboxGroup) null, 350, 310, 200, 13, (String) null, (String) null);
		mainPage.setComponentScale(saveCheckbox, 0.5);
		optionalDataCheckbox.setVisible(true);

		Rectangle cb5 = optionalDataCheckbox.getBounds();
		mainPage.addHelp(cb5.x + cb5.width, cb5.y, cb5.width, cb5.height, getResourceText("tooltip.optional_data"));
		mainPage.addButtonWithStyle("conditions", 120, 330, 200, 20, this, 10);
		mainPage.addButtonWithStyle("opening_hours", 320, 330, 200, 20, this, 10);
		// send and modify2 share slot 1 of three; the handlers show only one of them at a time,
		// depending on whether a new transfer is entered or a listed one is modified.
		importButton = mainPage.addButton("import", createSlotPositions(3)[2], 9999, 110, 20, this);
		sendButton = mainPage.addButton("send", createSlotPositions(3)[1], 9999, 110, 20, this);
		modifyButton2 = mainPage.addButton("modify2", createSlotPositions(3)[1], 9999, 110, 20, this);
		mainPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);

		// The calendar starts at the session start time and writes the picked date into dateField
		// using dateFormat21.
		calendar = mainPage.addCalendar(context.startTime, this, dateField, dateFormat21);
		calendar.setVisible(false);

		addPage(optionalDataPage = new TransferOptionalDataPage(), "OptionalData");
		optionalDataPage.setHelpTopic("Erteknapostransfermegb#bpOptionalData");
		optionalDataPage.addReasonListLink(this);
		optionalDataPage.addButton("back", createSlotPositions(4)[3], 9999, 110, 20, this);
		optionalSendButton = optionalDataPage.addButton("send", createSlotPositions(4)[2], 9999, 110, 20, this);
		optionalModifyButton = optionalDataPage.addButton("modify2", createSlotPositions(4)[1], 9999, 110, 20, this);
		optionalDataPage.addButton("cancel", createSlotPositions(4)[0], 9999, 110, 20, this);

		addPage(summaryPage = new BasePage(), "\u00d6sszes\u00edt\u00f6\tt\u00e1bl\u00e1zat k\u00e9perny\u00f6");
		summaryPage.setHelpTopic("Erteknapostransfermegb#bpSummaryTablePage");
		summaryPage.locked = true;
		summaryAccountChoice = summaryPage.addLabeledChoice("accnumsum", 1536, 0, 0, 240, 40, 250, 20, null, null);
		summaryAccountLabel = summaryPage.addLabelPair("accountgiro", 6, 0, 240, 70, 250, 20);
		awayButton = summaryPage.addButton("away", 205, 80, 110, 20, this);

		hufAmountFormat = (Format) resources.getObject("format.hufamount");
		amountParser = (Format) resources.getObject("format.amountparser");
		// The widths, aligns, formats, parsers, fields and headers arrays run in parallel by
		// column; only column 3, the amount, has a formatter and a parser.
		int[] widths = { 0, 140, 160, 104, 100, 72, 10, 10 };
		int[] aligns = { 0, 0, 1, 2, 1, 1, 1, 1 };
		Format[] formats = { null, null, null, hufAmountFormat, null, null, null, null };
		Format[] parsers = { null, null, null, amountParser, null, null, null, null };
		// Columns 6 and 7, sign and book, are turned into checkboxes by setupTableCheckboxes in
		// refreshSummary.
		String[] fields = { "id", "partnername", "partneraccountnumber", "amount", "dateoftransfer", "status", "sign", "book" };
		String[] headers = { "item.transactionId", "item.beneficiaryName", "item.beneficiaryAccount", "item.amount", "item.valueDateFormat", "item.status.text", "item.sign", "item.book" };

		tableColumnTypes = new int[] { BasePage.NO_FORMAT, BasePage.NO_FORMAT, BasePage.NO_FORMAT, BasePage.FORMAT_NUMERIC };
		transferTable = summaryPage.addTable("summarytablepage", fields, widths, aligns, formats, parsers, 0, 100, 510, 160, this, null, headers);
		sumAmountLabel = summaryPage.addLabelPair("sumamount", 2, 0, 240, 270, 250, 20);
		kapitiMessageLabel = summaryPage.addLabelPair("kapitimessage", 0, 80, 80, 300, 390, 60);
		kapitiMessageTitleLabel = summaryPage.addAlignedLabel("kapitimessagelabel", 0, 0, 300, 70, 20);
		sendToButton = summaryPage.addButton("sendto", createSlotPositions(6)[5], 9999, 110, 20, this);
		modifyButton = summaryPage.addButton("modify", createSlotPositions(6)[4], 9999, 110, 20, this);
		newButton = summaryPage.addButton("new", createSlotPositions(6)[3], 9999, 110, 20, this);
		summaryDeleteButton = summaryPage.addButton("delete", createSlotPositions(6)[2], 9999, 110, 20, this);
		exportButton = summaryPage.addButton("export", createSlotPositions(6)[1], 9999, 110, 20, this);
		summaryPage.addButton("cancel", createSlotPositions(6)[0], 9999, 110, 20, this);

		addPage(deletePage = new BasePage(), "T\u00f6rl\u00e9s k\u00e9perny\u00f6");
		deletePage.setHelpTopic("Erteknapostransfermegb#bpDeletePage");
		deletePage.locked = true;
		deleteTable = deletePage.addLVTable("transfers", new int[] { 100, 200 }, 0, 25, 310, 190, new String[] {}, new String[] {});
		deleteOkButton = deletePage.addButton("ok", createSlotPositions(3)[2], 9999, 110, 20, this);
		deleteConfirmButton = deletePage.addButton("delete", createSlotPositions(2)[1], 9999, 110, 20, this);
		deleteCancelButton = deletePage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

		addPage(infoPage = new BasePage(), "Visszaigazol\u00e1s k\u00e9perny\u0151");
		infoPage.setHelpTopic("Erteknapostransfermegb#bpBackInfoPage");
		// The confirmed and rejected images sit at the same spot; the handlers show exactly one of
		// them, chosen by the outcome flag.
		confirmedImage = infoPage.addCross(470, 40, 20, 20);
		rejectedImage = infoPage.addPipe(470, 40, 20, 20);
		infoPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
		transferIdLabel = infoPage.addLabelPair("transferid", 0, 0, 140, 60, 350, 20);
		clientLabel = infoPage.addLabelPair("client", 0, 0, 140, 80, 350, 20);
		accountInfoLabel = infoPage.addLabelPair("account", 0, 0, 140, 100, 350, 20);
		dateInfoLabel = infoPage.addLabelPair("date", 0, 0, 140, 120, 350, 20);

		ig2sentNumLabel = infoPage.addLabelPair("ig2sentNum", 0, 0, 170, 140, 40, 20);
		ig2sentAmountLabel = infoPage.addLabelPair("ig2sentAmount", 2, 220, 430, 140, 140, 20);
		ig2bookedNumLabel = infoPage.addLabelPair("ig2bookedNum", 0, 0, 170, 160, 40, 20);
		ig2bookedAmountLabel = infoPage.addLabelPair("ig2bookedAmount", 2, 220, 430, 160, 140, 20);
		ig2acceptedNumLabel = infoPage.addLabelPair("ig2acceptedNum", 0, 0, 170, 180, 40, 20);
		ig2acceptedAmountLabel = infoPage.addLabelPair("ig2acceptedAmount", 2, 220, 430, 180, 140, 20);
		failedNumLabel = infoPage.addLabelPair("failedNum", 0, 0, 170, 200, 40, 20);
		failedAmountLabel = infoPage.addLabelPair("failedAmount", 2, 220, 430, 200, 140, 20);

		idLabel = infoPage.addLabelPair("id", 0, 0, 140, 220, 350, 20);
		ig2warningLabel = infoPage.addAlignedLabel("ig2warning", 0, 0, 230, 520, 40);
		ig2warningLabel.setFont(context.mainApplet.font("bold"));
		ig2warningLabel.setForeground(Color.red);
		ig2warningLabel.setVisible(false);

		noteLabel = infoPage.addAlignedLabel("note", 0, 0, 270, infoPage.getWidth() - 100, 70);
		infoPage.setComponentScale(noteLabel, 0.5);
		warnBundledErrorLabel = infoPage.addAlignedLabel("warnBundledError", 0, 0, 320, infoPage.getWidth() - 100, 20);
		infoPage.setComponentScale(warnBundledErrorLabel, 0.5);
		warnBundledErrorLabel.setForeground(Color.red);
		warnBundledErrorLabel.setVisible(false);

		infoNextButton = infoPage.addButton("next", createSlotPositions(7)[5], 9999, 110, 20, this);
		infoDeleteButton = infoPage.addButton("delete", createSlotPositions(6)[3], 9999, 110, 20, this);
		infoPrintButton = infoPage.addButton("print", createSlotPositions(6)[2], 9999, 110, 20, this);
		repairButton = infoPage.addButton("repair", createSlotPositions(6)[1], 9999, 110, 20, this);
		infoOkButton = infoPage.addButton("ok", createSlotPositions(6)[0], 9999, 110, 20, this);

		addPage(detailPage = new BasePage(), "R\u00e9szletes visszaigazol\u00e1s k\u00e9perny\u0151 t\u00e9telek");
		detailTable = detailPage.addLVTable("transfers", new int[] { 100, 200 }, 0, 25, 310, 480, new String[] {}, new String[] {});
		ownBenAccountLabel = detailPage.addAlignedLabel("ownBenAccountStatementAns", 0, 0, 280, detailPage.getWidth() - 100, 40);
		detailPage.setComponentScale(ownBenAccountLabel, 0.5);
		ownBenAccountLabel.setVisible(false);
		footerLabel = detailPage.addAlignedLabel("ig2footer", 0, 0, 350, detailPage.getWidth() - 100, 100);
		detailPage.setComponentScale(footerLabel, 0.5);
		detailBackButton = detailPage.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
		detailNextButton = detailPage.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
		detailDeleteButton = detailPage.addButton("delete", createSlotPositions(5)[2], 19998, 80, 20, this);
		detailPrintButton = detailPage.addButton("print", createSlotPositions(5)[1], 19998, 80, 20, this);
		detailOkButton = detailPage.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);

		addPage(importSummaryPage = new BasePage(), "Import\u00e1l\u00e1s \u00f6sszefoglal\u00f3 k\u00e9perny\u00f6");
		importSummaryPage.setHelpTopic("Erteknapostransfermegb#bpImportSummaryPage");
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

		addPage(formatChooserPage = new ImpexpFormatChooserPage(mainPage), "FormatChooser");
		formatChooserPage.setHelpTopic("Erteknapostransfermegb#iefcpFChooser");
		formatChooserPage.locked = true;

		// The send button is made the default on the input page until modify switches the default
		// to modify2.
		mainPage.selectDefaultButton("send");
		// The dictionary keys built here for the ERTN customer types, with the ig2 key appended,
		// are requested in resetFonts, showResult and the handle methods; their arrival as
		// getDictionaryData starts the request chain.
		partnerKeys = TransferUrlUtil.addCustomerTypeKeysWithDefaults("ERTN", new DictionaryKey[] { trStatusKey, TransferOptionalDataPage.functionUrlsKey });
		dictionaryKeys = appendIg2Key(partnerKeys);
	}

	@Override
	public void onButtonPressed(BasePage page, String id) {
		// The conditions and opening-hours links are checked before the page, so they work from
		// any page; each opens a browser and then logs the click, and any exception is only
		// printed, which also skips the log request.
		if("conditions".equals(id)) {
			try{
				context.mainApplet.openBrowser(conditionsUrlParam);
				context.requestNode.set("urlId", conditionsUrlId);
				context.requestNode.set("functionId", functionId);
				doRequest2("logURLClick");
			}catch (Exception e){
				e.printStackTrace();
			}
		} else if("opening_hours".equals(id)) {
			try{
				context.mainApplet.openBrowser(openingHoursUrlParam);
				context.requestNode.set("urlId", "BANK_OPENING_HOURS");
				context.requestNode.set("functionId", functionId);
				doRequest2("logURLClick");
			}catch (Exception e){
				e.printStackTrace();
			}

		} else {
			// Links on the optional-data page are passed on first; the same id then still goes
			// through the shared input-page handling below.
			if (page == optionalDataPage)
				optionalDataPage.onLinkClicked(this, id);
			if (page == mainPage || page == optionalDataPage) {
				// The calendar is filled from the field's current text before it opens; if that
				// text does not parse, the error is swallowed and the calendar keeps its previous
				// date.
				if (id.equals("smallcalendardateoftransfer")) {
					try {
						calendar.setDateText(dateField.getValue());
					} catch (Exception e) {
					}
					calendar.setLocation(dateField.getLocation());
					calendar.setVisible(true);
					calendar.requestFocus();
				}
				// Send and modify2 take one path: validate, then on the input page ask the
				// own-beneficiary question first and return, since onMessageBoxResult continues
				// from there; otherwise open the optional-data page if its checkbox is set, or
				// submit directly.
				if ("send".equals(id) || "modify2".equals(id)) {
					if (validateForm(page)) {
						if (page == mainPage && isOwnBeneficiaryAccount()) {
							checkOwnBeneficiaryAccount("ownBenAccountStatement");
							return;
						} else if (page == mainPage && optionalDataCheckbox.isState()) {
							showPage(1);
						} else {
							submitTransfer();
						}
					}
				} else if (id.equals("cancel")) {
					// When modifying a listed item, cancel leaves the function if the list is
					// empty in state 3; otherwise it puts the last account back into both choices
					// and returns to the summary. For a new entry it returns to the summary only
					// if the list has items.
					if (getSelectedTransactionId() != null) {
						if (getTransactionItemCount() == 0 && state == 3) {
							context.mainApplet.showBaseView();
						} else {
							accountChoice.selectByValue(lastAccountNumber);
							summaryAccountChoice.selectByValue(lastAccountNumber);
							refreshSummary();
							showPage(2);
						}
					} else {
						if (getTransactionItemCount() > 0) {
							refreshSummary();
							showPage(2);
						} else
							context.mainApplet.showBaseView();
					}
				} else if (id.equals("back")) {
					showPage(0);
				} else if (id.equals("import")) {
					// Import asks the own-beneficiary question as well; on the ownBenAccount
					// answer onMessageBoxResult opens the format chooser.
					if(isOwnBeneficiaryAccount()){
						checkOwnBeneficiaryAccount("ownBenAccountImportStatement");
						return;
					}
					formatChooserPage.openImpExp("I");
					showPage(7);
				}
			} else if (page == summaryPage) {
				// Pressing away re-enables sending and does nothing more if the chosen account
				// equals lastAccountNumber; otherwise it switches the selected account and labels
				// on both pages.
				if (id.equals(awayButton.getName())) {
					sendToButton.setEnabled(true);
					if (summaryAccountChoice.getDisplayedItem().equals(lastAccountNumber))
						return;
					else
						lastAccountNumber = summaryAccountChoice.getDisplayedItem();
					selectAccount(summaryAccountChoice.getDisplayedItem());
					accountLabel.setText(getSelectedAccount() == null ? "" : formatGiroNumber(getSelectedAccount().getNode("account")));
					summaryAccountLabel.setText(getSelectedAccount() == null ? "" : formatGiroNumber(getSelectedAccount().getNode("account")));
					accountChoice.selectByValue(summaryAccountChoice.getDisplayedItem());
					// Every listed item is rebuilt into a create request that keeps its
					// transactionId and optional data but carries the new account's branch,
					// customerId and suffix, so the whole list moves to that account in one
					// createTransferHUF call.
					SimpleNode[] arr = getTransactions().getNodeArray("item");
					for (int i = 0; i < arr.length; i++) {
						SimpleNode asd = new SimpleNode();
						asd.set("beneficiaryGiro1", arr[i].getString("beneficiaryGiro1"));
						asd.set("beneficiaryGiro2", arr[i].getString("beneficiaryGiro2"));
						asd.set("beneficiaryGiro3", arr[i].getString("beneficiaryGiro3"));
						asd.set("beneficiaryName", arr[i].getString("beneficiaryName"));
						asd.set("amount", arr[i].getString("amount"));
						asd.set("narrative", arr[i].getString("narrative"));
						asd.set("voucherNumber", arr[i].getString("voucherNumber"));
						asd.set("valueDate", arr[i].getString("valueDate"));
						TransferOptionalDataUtils.copyOptionalData(arr[i], asd);
						SimpleNode akt = new SimpleNode();
						akt.set("branch", getSelectedAccount().getNode("account").getString("branch"));
						akt.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
						akt.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
						akt.set("transfers", asd);
						SimpleNode request = new SimpleNode();
						request.set("transactionId", arr[i].getString("transactionId"));
						request.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
						request.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", formatGiroNumber(getSelectedAccount().getNode("account"))));
						request.add("additionalParameters", createNameValueNode("VERSION", "IG2"));
						addOwnBeneficiaryParameter(request);
						request.set("transactionRequest", akt);
						context.requestNode.add("transactions", request);
					}
					// Clearing the confirmation node and selected id keeps the create response out
					// of the single-form branch of onRequestPerformed.
					setConfirmationNode((SimpleNode) null);
					setSelectedTransactionId((String) null);
					doRequest2("createTransferHUF");
				} else if (id.equals("new")) {
					resetForm();
					lastAccountNumber = accountChoice.getDisplayedItem();
					// The account can only be changed while the list is empty; a listed batch
					// changes account only through the away button.
					accountChoice.setEnabled(transferTable.getRowCount() <= 0);
					sendButton.setVisible(true);
					modifyButton2.setVisible(false);
					importButton.setVisible(true);
					mainPage.selectDefaultButton(sendButton.getName());
					optionalDataCheckbox.setState(false);
					optionalSendButton.setVisible(true);
					optionalModifyButton.setVisible(false);
					showPage(0);
				} else if (id.equals("modify")) {
					// Modify and delete both need a selected row and show the figy warning
					// otherwise.
					if (transferTable.getFirstSelected() == -1) {
						showDialog("warning", "figy", new String[] { "ok" });
					} else {
						setSelectedTransactionId((String) transferTable.getFirstSelectedValues()[0]);
						// The account stays editable only when this is the sole row and the
						// summary account choice is enabled.
						accountChoice.setEnabled(transferTable.getRowCount() <= 1 && summaryAccountChoice.isEnabled());
						SimpleNode node = findTransactionItem(getSelectedTransactionId());
						// Selecting the partner name and firing onChoiceChanged rebuilds the
						// partner account list before the account text is selected; that call also
						// clears narrative and voucher, so those fields are filled afterwards.
						partnerNameChoice.selectItemByText(node.getString("beneficiaryName"));
						onChoiceChanged(mainPage, partnerNameChoice.getName());
						partnerAccountChoice.selectItemByText(node.getString("beneficiaryAccount"));
						amountField.setText(hufAmountFormat.format(node.getDouble("amount")));
						narrativeField.setText(node.getString("narrative"));
						voucherField.setText(node.getString("voucherNumber"));
						try {
							dateField.setText(dateFormat21.formatDate(node.getDate("valueDate")));
							calendar.setDate(node.getDate("valueDate"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						optionalDataPage.clearPageFields(true);
						optionalDataPage.fillFromNode(node);
						// computeGroupHeights returns whether the optional fields now hold data;
						// that result ticks the optional checkbox and picks the modify2 button
						// label.
						boolean allFilled = optionalDataPage.computeGroupHeights();
						modifyButton2.setLabel(getResourceText("button." + (allFilled ? "send" : "modify2")));

						// Modify mode: only modify2 is shown on the input page and only the
						// optional page's modify button on page 1, so the resubmission carries the
						// selected transaction id.
						sendButton.setVisible(false);
						importButton.setVisible(false);
						mainPage.selectDefaultButton(modifyButton2.getName());
						modifyButton2.setVisible(true);
						optionalDataCheckbox.setState(allFilled);

						optionalSendButton.setVisible(false);
						optionalModifyButton.setVisible(true);
						showPage(0);
					}
				} else if (id.equals("delete")) {
					if (transferTable.getFirstSelected() == -1) {
						showDialog("warning", "figy", new String[] { "ok" });
					} else {
						setSelectedTransactionId((String) transferTable.getFirstSelectedValues()[0]);
						SimpleNode node = findTransactionItem(getSelectedTransactionId());
						// The delete page shows the selected item read-only with confirm and
						// cancel; the ok button is kept for viewing a stored transaction through
						// fillDeletePage.
						deleteTable.clearAllRows();
						deletePage.setRowValueDefault(deleteTable, "lb.accnum", accountChoice.getText());
						deletePage.setRowValueDefault(deleteTable, "lb.accountgiro", accountLabel.getText());
						deletePage.setRowValueDefault(deleteTable, "lb.partnername", node.getString("beneficiaryName"));
						deletePage.setRowValueDefault(deleteTable, "lb.partneraccountnumber", node.getString("beneficiaryAccount"));
						deletePage.setRowValueDefault(deleteTable, "lb.amount", hufAmountFormat.format(node.getDouble("amount")));
						deletePage.setRowValueDefault(deleteTable, "lb.narrative", StringUtils.orDash(node.getString("narrative")));
						deletePage.setRowValueDefault(deleteTable, "tf.ig2bizonylatszam", StringUtils.orDash(node.getString("voucherNumber")));
						deletePage.setRowValueDefault(deleteTable, "lb.dateoftransfer" ,node.getString("valueDateFormat"));
						TransferOptionalDataUtils.fillTableFromNode(deletePage,  deleteTable,  node);
						deleteOkButton.setVisible(false);
						deleteConfirmButton.setVisible(true);
						deleteCancelButton.setVisible(true);
						deletePage.locked = true;
						showPage(3);
					}
				} else if (id.equals("sendto")) {
					// Every listed item is dispatched with store set; sign and book are requested
					// only when the row's checkbox is on and the matching permission is enabled.
					SimpleNode[] arr = getTransactions().getNodeArray("item");
					for (int i = 0; i < arr.length; i++) {
						SimpleNode request = new SimpleNode();
						request.set("transactionId", arr[i].getString("transactionId"));
						request.setBoolean("store", true);
						request.setBoolean("sign", arr[i].getBoolean("sign") && isSignEnabled2());
						request.setBoolean("book", arr[i].getBoolean("book") && isBookEnabled());
						context.requestNode.add("transactions", request);
					}
					doRequest2("dispatchTransactions");
				} else if (id.equals("cancel")) {
					context.mainApplet.showBaseView();
				} else if (id.equals("export")) {
					// The summary is refreshed before the XLS export is requested; the file is
					// written by exportToFile when exportDocument returns.
					refreshSummary();
					showPage(2);
					context.requestNode.set("exportType", "XLS");
					doRequest2("exportDocument");
				}
			} else if (page == deletePage) {
				if (id.equals("delete")) {
					// Open transactions are deleted on the backend and removed from the list when
					// deleteTransaction returns; other items are removed from the local list at
					// once.
					if (isTransactionOpen(getSelectedTransactionId())) {
						context.requestNode.setPath("transactions.transactionId", getSelectedTransactionId());
						doRequest2("deleteTransaction");
					} else {
						removeTransactionItem(getSelectedTransactionId());
						setSelectedTransactionId((String) null);
						refreshSummary();
						showPage(2);
					}
				} else if (id.equals("cancel")) {
					refreshSummary();
					showPage(2);
				} else if (id.equals("ok"))
					context.mainApplet.showBaseView();
			} else if (page == infoPage) {
				if (id.equals("repair")) {
					// Repair returns to the summary with the first row selected, so its error
					// message and modify state are shown.
					refreshSummary();
					transferTable.selectRowNotify(0);
					showPage(2);
				} else if (id.equals("ok"))
					context.mainApplet.showBaseView();
				else if (id.equals("print")) {
					doRequest2("generatePrintDocument");
				} else if (id.equals("next"))
					showTransfer(0);
			} else if (page == detailPage) {
				if (id.equals("back")) {
					// Back from the first transfer returns to the info page; next is enabled only
					// while more transfers follow (see the detail methods).
					if (currentIndex == 0)
						showBackInfo();
					else
						showTransfer(currentIndex - 1);
				} else if (id.equals("next"))
					showTransfer(currentIndex + 1);
				else if (id.equals("print")) {
					doRequest2("generatePrintDocument");
				} else if (id.equals("ok"))
					context.mainApplet.showBaseView();
			} else if (page == importSummaryPage) {
				if (id.equals("send")) {
					setConfirmationNode((SimpleNode) null);
					// With nothing pending, send returns to the summary if rows exist or to the
					// input page otherwise.
					if (getPendingNodes() == null || getPendingNodes().length == 0)
						showPage(transferTable.getRowCount() > 0 ? 2 : 0);
					else {
						// Each pending imported node becomes one create request under the
						// currently selected account; the confirmation node was cleared above so
						// the response takes the pending-nodes branch.
						for (int i = 0; i < getPendingNodes().length; i++) {
							SimpleNode asd = new SimpleNode();
							asd.set("beneficiaryGiro1", getPendingNodes()[i].getString("beneficiaryGiro1"));
							asd.set("beneficiaryGiro2", getPendingNodes()[i].getString("beneficiaryGiro2"));
							asd.set("beneficiaryGiro3", getPendingNodes()[i].getString("beneficiaryGiro3"));
							asd.set("beneficiaryName", getPendingNodes()[i].getString("beneficiaryName"));
							asd.set("amount", getPendingNodes()[i].getString("amount"));
							asd.set("narrative", getPendingNodes()[i].getString("narrative"));
							asd.set("voucherNumber", getPendingNodes()[i].getString("voucherNumber"));
							asd.set("valueDate", getPendingNodes()[i].getString("valueDate"));
							SimpleNode akt = new SimpleNode();
							akt.set("branch", getSelectedAccount().getNode("account").getString("branch"));
							akt.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
							akt.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
							TransferOptionalDataUtils.copyOptionalData(getPendingNodes()[i], asd);
							akt.set("transfers", asd);
							SimpleNode request = new SimpleNode();
							request.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
							request.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", formatGiroNumber(getSelectedAccount().getNode("account"))));
							request.add("additionalParameters", createNameValueNode("VERSION", "IG2"));
							addOwnBeneficiaryParameter(request);
							request.set("transactionRequest", akt);
							context.requestNode.add("transactions", request);
						}
						doRequest2("createTransferHUF");
					}
				} else if (id.equals("errorlist")) {
					// The error list is printed through the generic print request, marked by
					// printCase importerror.
					context.requestNode.set("printCase", "importerror");
					doRequest2("generatePrintDocument");
				} else if (id.equals("cancel")) {
					showPage(transferTable.getRowCount() > 0 ? 2 : 0);
				}
			} else if (page == formatChooserPage) {
				if (id.equals("back"))
					showPage(0);
				else if (id.equals("send")) {
					// The import starts only after the chooser's fields validate, using the
					// displayed format.
					if (page.validateFields())
						importFromFile2(formatChooserPage.formatChoice.getDisplayedItem());
				} else if (id.equals("cancel"))
					context.mainApplet.showBaseView();
			}
		}
	}

	/**
	 * Returns false after marking the offending field with the error colour and showing a warning.
	 * Input-page checks run in order: the page's own field validation, isValidCardNumber on the
	 * partner account, a zero amount, then the value-date rules; the optional page only checks
	 * highlightErrors, and other pages pass.
	 */
	private boolean validateForm(BasePage page) {
		Color cc = (Color) resources.getObject("color.textfield.error");
		if (page == mainPage) {
			if (mainPage.validateFields()) {
				if (!isValidCardNumber(partnerAccountChoice.getText())) {
					partnerAccountChoice.setBackground(cc);
					partnerAccountChoice.repaint();
					showDialog("warning", "errorcdv", Const.okLabels);
					return false;
				} else if (amountField.getValue().trim().equals("0")) {
					amountField.setBackground(cc);
					amountField.repaint();
					showDialog("warning", "erroramount", Const.okLabels);
					return false;
				} else {
					Date chosen = null;
					String today = "", todayPlus = "";
					// Parse failures are only logged, and today and todayPlus then stay empty.
					try {
						chosen = dateFormat21.parseDate(dateField.getValue());
						today = dateParser.formatDate(context.startTime);
						todayPlus = dateParser.formatDate(context.endTime);
					} catch (ParseException e) {
						Debug.logException("dateparse : ", e);
					}
					// oneYear is the chosen date moved back one year, built from its year, month
					// and day fields; the third check rejects when the end time falls before it,
					// i.e. a value date more than a year past the end time.
					Date oneYear = new Date(chosen.getYear() - 1, chosen.getMonth(), chosen.getDate());
					// Both date checks reject a value date before the end time: the first when
					// start and end fall on the same formatted day, the second when the end time
					// is after the start; both show the end time in the message.
					if (today.equals(todayPlus) && context.endTime.after(chosen)) {
						dateField.setBackground(cc);
						dateField.repaint();
						showDialog("warning", "errordaycomptoday(" + dateFormat21.formatDate(context.endTime) + ")", Const.okLabels);
						return false;
					} else if (context.endTime.after(context.startTime) && context.endTime.after(chosen)) {
						dateField.setBackground(cc);
						dateField.repaint();
						showDialog("warning", "errordaycomptoday(" + dateFormat21.formatDate(context.endTime) + ")", Const.okLabels);
						return false;
					} else if (context.endTime.before(oneYear)) {
						dateField.setBackground(cc);
						dateField.repaint();
						showDialog("warning", "errordaycompyear", Const.okLabels);
						return false;
					}
				}
			} else
				return false;
		} else if (page == optionalDataPage) {
			if (!optionalDataPage.highlightErrors())
				return false;
		}
		return true;
	}

	@Override
	public void onMessageBoxResult(String id, String status) {
		// qudia answers the question asked after a new transfer: no returns to the summary, yes
		// opens an empty form for another entry with the optional checkbox cleared.
		if (id.equals("qudia")) {
			if (status.equals("no")) {
				refreshSummary();
				showPage(2);
			} else {
				resetForm();
				showPage(0);
				optionalDataCheckbox.setState(false);
			}
		} else if (id.equals("loseoptionaldata")) {
			// Confirming the loss clears the optional page and resets the modify2 label; declining
			// ticks the checkbox again, undoing the uncheck.
			if (status.equals("yes")) {
				optionalDataPage.clearPageFields(true);
				modifyButton2.setLabel(getResourceText("button.modify2"));
			} else
				optionalDataCheckbox.setState(true);
		} else if ("ownBenAccountStatement".equals(id)) {
			// The ownBenAccount answer resumes the send or import that was interrupted in
			// onButtonPressed; notOwnBenAccount hands over to checkNotOwnBeneficiaryAccount.
			if ("ownBenAccount".equals(status)) {
				if (optionalDataCheckbox.isState())
					showPage(1);
				else
					submitTransfer();
			} else if ("notOwnBenAccount".equals(status)) {
				checkNotOwnBeneficiaryAccount();
			}
		} else if ("ownBenAccountImportStatement".equals(id)) {
			if ("ownBenAccount".equals(status)) {
				formatChooserPage.openImpExp("I");
				showPage(7);
			} else if ("notOwnBenAccount".equals(status)) {
				checkNotOwnBeneficiaryAccount();
			}
		}
	}

	/**
	 * Clears the selection and every input field, resets the calendar to the start time and
	 * empties the optional data. The final partnername change rebuilds the partner account list,
	 * and when that does not leave exactly one account it also unticks the optional checkbox.
	 */
	public void resetForm() {
		setSelectedTransactionId((String) null);
		partnerNameChoice.selectItemByText("");
		partnerAccountChoice.selectItemByText("");
		amountField.setText("");
		narrativeField.setText("");
		voucherField.setText("");
		dateField.setText("");
		calendar.setDate(context.startTime);
		optionalDataPage.clearPageFields(true);
		onChoiceChanged(mainPage, partnerNameChoice.getName());
	}

	/**
	 * Rebuilds the summary table from getTransactions and sums item.amount into the sum label. err
	 * stays true only if every status code is found in " RE RT"; for example {"RE","RT"} keeps it
	 * true while {"RE","XX"} sets it false. Sending is enabled only when rows exist and err is
	 * true.
	 */
	public void refreshSummary() {
		kapitiMessageLabel.setVisible(false);
		kapitiMessageTitleLabel.setVisible(false);
		transferTable.clearAllRows();
		summaryPage.tableToNodeWithTypes(transferTable, getTransactions(), tableColumnTypes);
		double[] ads = getTransactions().getDoublePathArray("item.amount");
		double sum = 0;
		boolean err = true;
		String[] statuses = getTransactions().getStringPathArray("item.status.code");
		for (int i = 0; ads != null && i < ads.length; i++) {
			sum += ads[i];
			if (" RE RT".indexOf(statuses[i]) < 0)
				err = false;
		}
		// Columns 6 and 7 become the sign and book checkboxes, enabled by the sign and book
		// permissions.
		setupTableCheckboxes(transferTable, 6, 7, isSignEnabled2(), isBookEnabled());
		int sze = transferTable.getRowCount();
		sumAmountLabel.setText(hufAmountFormat.format(sum));
		// The first row is selected when it is the only row or when nothing is selected;
		// onTableRowSelected then updates the message labels and the modify button.
		if (sze == 1 || transferTable.getFirstSelectedValues() == null)
			transferTable.selectRowNotify(0);
		onTableRowSelected(mainPage, transferTable, transferTable.getFirstSelected());
		exportButton.setEnabled(sze > 0);

		// Export is enabled for any non-empty list, but sending is enabled only when the status
		// check above passed.
		sendToButton.setEnabled(sze > 0 && err);
	}

	/**
	 * akt keeps the full entry, including beneficiaryAccount and valueDateFormat, as the
	 * confirmation node used after the response; asd2 is the narrower copy placed in the request.
	 * Pending nodes are cleared so the create response takes the confirmation branch. The
	 * transactionId is null for a new entry and the selected id when modifying.
	 */
	public void submitTransfer() {
		setPendingNodes((SimpleNode[]) null);
		SimpleNode akt = new SimpleNode();
		akt.set("beneficiaryName", partnerNameChoice.getText());
		akt.set("beneficiaryAccount", partnerAccountChoice.getText());
		// The typed account is split on "-". It must contain at least two groups, and the third is
		// optional, so "11111111-22222222" gives an empty beneficiaryGiro3. 16 characters without
		// separators give two 8-character groups.
		StringTokenizer st = new StringTokenizer(partnerAccountChoice.getText(), "-");
		if (st.countTokens() == 1 && partnerAccountChoice.getText().trim().length() == 16) {
			String plainAccount = partnerAccountChoice.getText().trim();
			st = new StringTokenizer(plainAccount.substring(0, 8) + "-" + plainAccount.substring(8), "-");
		}
		akt.set("beneficiaryGiro1", st.nextToken());
		akt.set("beneficiaryGiro2", st.nextToken());
		akt.set("beneficiaryGiro3", st.hasMoreTokens() ? st.nextToken() : "");
		Date asd = null;
		// Parse failures are only logged; the amount is then left unset and valueDate is stored as
		// null.
		try {
			asd = dateFormat21.parseDate(dateField.getValue());
			akt.setDouble("amount", ((Number) hufAmountFormat.parseObject(amountField.getValue())).doubleValue());
		} catch (ParseException e) {
			Debug.logError("Parse error:" + e);
		}
		akt.set("narrative", narrativeField.getValue());
		akt.set("voucherNumber", voucherField.getValue());
		akt.setDate("valueDate", asd);
		akt.set("valueDateFormat", dateField.getValue());
		optionalDataPage.saveToNode(akt);
		SimpleNode asd2 = new SimpleNode();
		asd2.set("beneficiaryGiro1", akt.getString("beneficiaryGiro1"));
		asd2.set("beneficiaryGiro2", akt.getString("beneficiaryGiro2"));
		asd2.set("beneficiaryGiro3", akt.getString("beneficiaryGiro3"));
		asd2.set("beneficiaryName", akt.getString("beneficiaryName"));
		asd2.set("amount", akt.getString("amount"));
		asd2.set("narrative", akt.getString("narrative"));
		asd2.set("voucherNumber", akt.getString("voucherNumber"));
		asd2.set("valueDate", akt.getString("valueDate"));
		optionalDataPage.saveToNode(asd2);
		SimpleNode request = new SimpleNode();
		request.set("branch", getSelectedAccount().getNode("account").getString("branch"));
		request.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
		request.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
		request.set("transfers", asd2);
		SimpleNode akt2 = new SimpleNode();
		akt2.set("transactionId", getSelectedTransactionId());
		akt2.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
		akt2.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", formatGiroNumber(getSelectedAccount().getNode("account"))));
		akt2.add("additionalParameters", createNameValueNode("VERSION", "IG2"));
		addOwnBeneficiaryParameter(akt2);
		akt2.set("transactionRequest", request);
		// set, not add, so this single transaction replaces anything already under transactions in
		// the request node.
		context.requestNode.set("transactions", akt2);
		setConfirmationNode(akt);
		doRequest2("createTransferHUF");
	}

	@Override
	public void onChoiceChanged(BasePage page, String id) {
		Debug.log("choice modified: " + page.getName() + " /\t" + id);
		if (page == mainPage) {
			// Choosing an account records lastAccountNumber, selects it, and mirrors the choice
			// and giro label onto the summary page; import is enabled only while the account text
			// is not blank.
			if (id.equals("accnum")) {
				lastAccountNumber = accountChoice.getDisplayedItem();
				selectAccount(accountChoice.getDisplayedItem());
				accountLabel.setText(getSelectedAccount() == null ? "" : formatGiroNumber(getSelectedAccount().getNode("account")));
				importButton.setEnabled(!accountChoice.getText().trim().equals(""));
				summaryAccountChoice.selectByValue(accountChoice.getDisplayedItem());
				summaryAccountLabel.setText(accountLabel.getText());
			} else if (id.equals("partnername")) {
				narrativeField.setText("");
				voucherField.setText("");
				partnerAccountChoice.clear();
				SimpleNode actPartner = null;
				SimpleNode[] ppp = partnerData.getNodeArray("partners");
				SimpleNode[] pp = partnerData.getNodeArray("partnerAccounts");
				for (int i = 0; pp != null && partnerNameChoice.getDisplayedItem() != null && i < pp.length; i++)
					if (partnerNameChoice.getDisplayedItem().equals(pp[i].getString("partnerId")))
						partnerAccountChoice.addItem(formatGiroNumber(pp[i].getString("part1"), pp[i].getString("part2"), pp[i].getString("part3")), pp[i].getString("partnerAccountId"));
				// With exactly one account it is selected and its stored narrative loaded through
				// the recursive call; otherwise the narrative and optional data are cleared and
				// the checkbox unticked.
				if (partnerAccountChoice.getItemCount() == 1) {
					partnerAccountChoice.selectByValue(partnerAccountChoice.getItemAt(0));
					onChoiceChanged(mainPage, partnerAccountChoice.getName());
				} else {
					narrativeField.setText("");
					optionalDataPage.clearPageFields(true);
					optionalDataCheckbox.setState(false);
				}
			} else if (id.equals("partneraccountnumber")) {
				SimpleNode[] pp = partnerData.getNodeArray("partnerAccounts");
				// The narrative of the first stored account whose id matches the selection is
				// filled in; with no match the field keeps its text.
				for (int i = 0; pp != null && i < pp.length; i++)
					if (pp[i].getString("partnerAccountId").equals(partnerAccountChoice.getDisplayedItem())) {
						narrativeField.setText(pp[i].getString("narrative"));
						return;
					}
			}
		} else if (page == summaryPage) {
			// Changing the summary account only updates its label and disables sending; the
			// transactions move only when away is pressed, which re-enables sending.
			if (id.equals("accnumsum")) {
				summaryAccountLabel.setText(formatGiroNumber(getAccountByNumber(summaryAccountChoice.getDisplayedItem()).getNode("account")));
				sendToButton.setEnabled(false);
			}
		}
	}

	@Override
	public void onCheckboxChanged(BasePage page, String id) {
		// Unticking the optional checkbox while optional data is present asks whether to drop it;
		// onMessageBoxResult handles the answer.
		if (page == mainPage && id.equals("optional_data") && !optionalDataCheckbox.isState() && optionalDataPage.computeGroupHeights()) {
			showConfirmDialogWithText("loseoptionaldata", (String) null, "loseoptionaldata", new String[] { "yes", "no" });
		}
	}

	@Override
	public void onTableChanged(BasePage page, ITable table, int rows, int rowi, int columns, int type) {
		if (table != transferTable)
			return;
		// For change type 1 on the transfer table, the row's sign (column 6) and book (column 7)
		// checkboxes, whether column 6 was the one changed, and the row's transaction id go to
		// toggleCheckboxes.
		if (type == 1)
			toggleCheckboxes((ICheckbox) transferTable.getRowValues(rows)[6], (ICheckbox) transferTable.getRowValues(rows)[7], rowi == 6, (String) transferTable.getRowValues(rows)[0]);
	}

	@Override
	public void onTableRowSelected(BasePage page, ITable table, int row) {
		if (table == transferTable) {
			if (transferTable.getFirstSelectedValues() == null)
				return;
			String id = (String) transferTable.getFirstSelectedValues()[0];
			kapitiMessageLabel.setVisible(false);
			kapitiMessageTitleLabel.setVisible(false);
			SimpleNode node = findTransactionItem(id);
			// A stored errorMessage for the selected item is shown with its title, moved to 20
			// pixels below the sum label; items without one hide both labels.
			String message = node.getString("errorMessage");
			if (message != null) {
				kapitiMessageLabel.setText(message);
				kapitiMessageLabel.setLocation(kapitiMessageLabel.getLocation().x, sumAmountLabel.getLocation().y + 20);
				kapitiMessageTitleLabel.setLocation(kapitiMessageTitleLabel.getLocation().x, sumAmountLabel.getLocation().y + 20);
				kapitiMessageLabel.setVisible(true);
				kapitiMessageTitleLabel.setVisible(true);
			} else {
				kapitiMessageLabel.setVisible(false);
				kapitiMessageTitleLabel.setVisible(false);
			}
			// Only open transactions can be modified.
			modifyButton.setEnabled(isTransactionOpen(id));
		}
	}

	public void focusLost(FocusEvent e) {
	}

	public void focusGained(FocusEvent e) {
	}

	@Override
	public void resetFonts() {
		// Full reset of the function: pages, optional data, selection, confirmation, pending nodes
		// and the transaction list are cleared, the input page is shown and the buttons return to
		// new-entry mode with saving ticked.
		mainPage.resetAll();
		summaryPage.resetAll();
		deletePage.resetAll();
		infoPage.resetAll();
		importSummaryPage.resetAll();
		optionalDataPage.clearPageFields(true);
		setSelectedTransactionId((String) null);
		setConfirmationNode((SimpleNode) null);
		setPendingNodes((SimpleNode[]) null);
		clearTransactions();
		pendingNewTransfer = false;
		accountLabel.setText("");
		summaryAccountLabel.setText("");
		showPage(0);
		accountChoice.setEnabled(true);
		saveCheckbox.setState(true);
		partnerNameChoice.setFocusOnText(true);
		partnerAccountChoice.setFocusOnText(true);
		sendButton.setVisible(true);
		modifyButton2.setVisible(false);
		repairButton.setVisible(true);
		infoPrintButton.setVisible(false);
		rejectedImage.setVisible(false);
		confirmedImage.setVisible(false);
		optionalSendButton.setVisible(true);
		optionalModifyButton.setVisible(false);
		exportButton.setVisible(true);
		exportButton.setEnabled(false);
		newButton.setVisible(true);
		newButton.setEnabled(true);
		summaryDeleteButton.setVisible(true);
		summaryDeleteButton.setEnabled(true);
		importButton.setVisible(true);
		importButton.setEnabled(false);
		errorListButton.setEnabled(true);
		exportButton.setEnabled(true);
		super.resetFonts();
		// Requesting the dictionary keys starts the chain that continues at getDictionaryData in
		// onRequestPerformed.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	private String conditionsUrlId;
	private String conditionsUrlParam;
	private String openingHoursUrlParam;

	private DictionaryKey[] partnerKeys = null;
	private DictionaryKey[] dictionaryKeys = null;

	@Override
	public void onRequestPerformed(String action) throws LeaveRequestPerformedException
	{
		if(action.equals("getDictionaryData"))
		{
			// Stores the dictionary items, resolves the conditions and opening-hours links for
			// ERTN and prepares the optional page before the state decides what comes next.
			context.getDictionaryCache().storeItems(context.response);
			String[] tmp = TransferUrlUtil.resolveCustomerTypeUrl(context,"ERTN");
			conditionsUrlParam = tmp[0];
			conditionsUrlId = tmp[1];
			openingHoursUrlParam = TransferUrlUtil.getBankOpeningHours(context);
			optionalDataPage.findLastButtonGroup();
			optionalDataPage.loadReasonListUrl(this);
			// State 2 shows the stored result and state 1 the read-only delete view; both return
			// without loading accounts.
			if(state == 2)
			{
				showBackInfo();
				return;
			} else if(state == 1) {
				fillDeletePage();
				return;
			} else if (state != 1 || state != 2)
				context.requestNode.setBooleanPath("enabledActions.store", true);
			doRequest2("getFunctionAccounts");
		}
		else if (action.equals("getFunctionAccounts")) {
			mainPage.locked = false;
			// After the accounts are loaded both choices are filled with store-enabled accounts;
			// with none the user is warned and sent back, with exactly one it is selected and its
			// change handler run.
			handleAccountsNode(context.response);
			mainPage.locked = true;
			fillAccountChoice(accountChoice, "store");
			fillAccountChoice(summaryAccountChoice, "store");
			if (accountChoice.getItemCount() == 0) {
				showDialog("warning", "norights", new String[]{"ok"});
				mainPage.locked = false;
				context.mainApplet.showBaseView();
			} else if (accountChoice.getItemCount() == 1) {
				accountChoice.selectByValue(accountChoice.getItemAt(0));
				onChoiceChanged(mainPage, accountChoice.getName());
			}
			doRequest2("getDefaultSignFlags");
		} else if (action.equals("getDefaultSignFlags")) {
			// The response's sign and book flags count as true only when they equal "I".
			setDefaultSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
			pendingOptionalData = false;
			doRequest2("getPartnersAndAccounts");
		} else if (action.equals("getPartnersAndAccounts")) {
			// Clears the partner fields and lists, keeps the response as partnerData and refills
			// the partner names.
			narrativeField.setText("");
			voucherField.setText("");
			partnerNameChoice.clear();
			partnerAccountChoice.clear();
			partnerData = context.response;
			SimpleNode[] ppp = partnerData.getNodeArray("partners");
			SimpleNode[] pp = partnerData.getNodeArray("partnerAccounts");
			for (int i = 0; ppp != null && i < ppp.length; i++)
				partnerNameChoice.addItem(ppp[i].getString("name"), ppp[i].getString("partnerId"));
			// In state 0 a new transfer leads to the qudia question and a save-only reload to the
			// summary; in state 3 a save reload goes to the summary, otherwise the stored
			// transaction is reopened in the form.
			if (state == 0) {
				if (pendingNewTransfer) {
					resetForm();
					context.mainApplet.disabledComponents.removeElement(accountChoice);
					accountChoice.setEnabled(false);
					showConfirmDialogWithText("qudia", "question", "text", new String[]{"yes", "no"});
				} else if (pendingOptionalData) {
					pendingOptionalData = false;
					refreshSummary();
					showPage(2);
					setSelectedTransactionId((String) null);
				}
			} else if (state == 3) {
				if (pendingOptionalData) {
					pendingOptionalData = false;
					refreshSummary();
					showPage(2);
					setSelectedTransactionId((String) null);
				} else
					fillFormFromRequest();
			}
		} else if (action.equals("createTransferHUF")) {

			// checkActionFailedInList decides whether the response is handled here at all.
			if(checkActionFailedInList())
				return;
			SimpleNode[] arr=context.response.getNodeArray("transactions");
			// A single form submission: pendingNewTransfer records whether it was a new entry, and
			// the confirmation node is updated from the response.
			if (getConfirmationNode() != null) {
				SimpleNode node = getConfirmationNode();
				pendingNewTransfer = getSelectedTransactionId() == null;
				updateConfirmationNode();
				// With saving ticked, the partner and account just used are sent with a partner
				// reload; the getPartnersAndAccounts branch then finishes the navigation through
				// pendingOptionalData and pendingNewTransfer.
				if (saveCheckbox.isState()) {
					pendingOptionalData = true;
					SimpleNode pp = new SimpleNode();
					SimpleNode pn = new SimpleNode();
					pp.set("partnerId", partnerNameChoice.getDisplayedItem());
					pp.set("name", partnerNameChoice.getText());
					pn.set("partnerAccountId", partnerAccountChoice.getDisplayedItem());
					pn.set("partnerId", partnerNameChoice.getDisplayedItem());
					pn.set("part1", node.getString("beneficiaryGiro1"));
					pn.set("part2", node.getString("beneficiaryGiro2"));
					pn.set("part3", node.getString("beneficiaryGiro3"));
					pn.set("narrative", node.getString("narrative"));
					context.requestNode.set("partner", pp);
					context.requestNode.set("partnerAccount", pn);
					doRequest2("getPartnersAndAccounts");
				} else if (pendingNewTransfer) {
					resetForm();
					context.mainApplet.disabledComponents.removeElement(accountChoice);
					accountChoice.setEnabled(false);
					showConfirmDialogWithText("qudia", "question", "text", new String[]{"yes", "no"});
				} else {
					refreshSummary();
					showPage(2);
					setSelectedTransactionId((String) null);
				}
			} else if (getPendingNodes() != null) {
				// An import: the pending nodes are applied to the list, and with saving ticked one
				// partner and account pair per node is added to the reload request;
				// pendingNewTransfer is cleared so the reload returns to the summary.
				SimpleNode[] nodes = getPendingNodes();
				applyPendingNodes();
				if (saveCheckbox.isState()) {
					pendingOptionalData = true;
					pendingNewTransfer = false;
					for (int i = 0; i < nodes.length; i++) {
						SimpleNode pp = new SimpleNode();
						SimpleNode pn = new SimpleNode();
						pp.set("name", nodes[i].getString("beneficiaryName"));
						pn.set("part1", nodes[i].getString("beneficiaryGiro1"));
						pn.set("part2", nodes[i].getString("beneficiaryGiro2"));
						pn.set("part3", nodes[i].getString("beneficiaryGiro3"));
						pn.set("narrative", nodes[i].getString("narrative"));
						context.requestNode.add("partner", pp);
						context.requestNode.add("partnerAccount", pn);
					}
					doRequest2("getPartnersAndAccounts");
				} else {
					refreshSummary();
					showPage(2);
				}
			} else {
				refreshSummary();
				showPage(2);
			}
		} else if (action.equals("deleteTransaction")) {
			// The backend deleted the item, so it is now removed from the list as well.
			removeTransactionItem(getSelectedTransactionId());
			setSelectedTransactionId((String) null);
			refreshSummary();
			showPage(2);
		} else if (action.equals("dispatchTransactions")) {
			SimpleNode[] arr = context.response.getNodeArray("transactions");
			// updateSummaryLabels fills the outcome labels and returns the overall ok flag, which
			// drives the images, the repair button, the warning and the bundled-error label.
			boolean ok = updateSummaryLabels(arr,
											 new ILabel[] { ig2sentNumLabel, ig2sentAmountLabel },
											 new ILabel[] { ig2bookedNumLabel, ig2bookedAmountLabel },
											 new ILabel[] { ig2acceptedNumLabel, ig2acceptedAmountLabel },
											 new ILabel[] { failedNumLabel, failedAmountLabel });
			infoDeleteButton.setVisible(false);
			infoNextButton.setVisible(false);
			infoOkButton.setVisible(true);
			repairButton.setVisible(ok);
			infoPrintButton.setVisible(hasBookedOrFailed(arr));
			confirmedImage.setVisible(ok);
			rejectedImage.setVisible(!ok);
			setStatusLabels(true);
			ig2warningLabel.setText(getResourceText("ig2coverwarning"));
			ig2warningLabel.setVisible(!ok);

			// After a dispatch the input and summary controls for adding or moving items are
			// hidden or disabled.
			importButton.setVisible(false);
			exportButton.setVisible(false);
			newButton.setVisible(false);
			accountChoice.setEnabled(false);
			summaryAccountChoice.setEnabled(false);
			context.mainApplet.disabledComponents.removeElement(accountChoice);
			context.mainApplet.disabledComponents.removeElement(summaryAccountChoice);

			accountInfoLabel.setText(accountChoice.getText());
			clientLabel.setText(context.customerId);
			dateInfoLabel.setText(getTransactionTimestamp(context.response));
			transferIdLabel.setText(getTransactionBackendId(context.response));
			idLabel.setText(getTransactionResponseString2(context.response, "identifierCode"));
			noteLabel.setText(getResourceText(
												 "ig2note"));
			noteLabel.setVisible(false);
			warnBundledErrorLabel.setVisible(ok);
			// The note is shown once at least one transaction without an actionFailed text is
			// booked.
			for (int i = 0; arr != null && i < arr.length; i++) {
				String err = arr[i].getString("actionFailed");
				if (err == null || err.equals("")) {
					if (arr[i].getBoolean("booked")) {
						noteLabel.setVisible(true);
						break;
					}
				}
			}
			ownBenAccountLabel.setVisible(isOwnBeneficiaryAccount());
			showPage(4);
		} else if (action.equals("importDocument")) {
			// Each imported record's beneficiaryAccount is split into 8, 8 and the rest; for
			// example a 24-character account gives three 8-character parts, and a 16-character one
			// leaves part 3 empty.
			SimpleNode[] arr = context.response.getNodePathArray("item[0].data");
			SimpleNode[] res = new SimpleNode[arr == null ? 0 : arr.length];
			for (int i = 0; i < res.length; i++) {
				res[i] = new SimpleNode();
				String benacc = arr[i].getString("beneficiaryAccount");
				String part1 = benacc.substring(0, 8);
				String part2 = benacc.substring(8, 16);

				String part3 = benacc.length() > 16 ? benacc.substring(16) : "";
				String partAcc = formatGiroNumber(part1, part2, part3);
				res[i].set("beneficiaryName", arr[i].getString("beneficiaryName"));
				res[i].set("beneficiaryGiro1", part1);
				res[i].set("beneficiaryGiro2", part2);
				res[i].set("beneficiaryGiro3", part3);
				res[i].set("beneficiaryAccount", partAcc);
				res[i].set("amount", arr[i].getString("amount"));
				res[i].set("narrative", arr[i].getString("narrative"));
				res[i].set("voucherNumber", arr[i].getString("voucherNumber"));
				res[i].set("valueDate", arr[i].getString("valueDate"));
				try {
					// A value date that cannot be formatted is only printed, leaving
					// valueDateFormat unset for that record.
					res[i].set("valueDateFormat", dateFormat21.formatDate(arr[i].getDate("valueDate")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				TransferOptionalDataUtils.copyOptionalData(arr[i], res[i]);

			}
			// The rebuilt nodes wait as pending nodes until send is pressed on the import summary
			// page.
			setPendingNodes(res);
			NumberFormat nf = (NumberFormat) resources.getObject("format.hufamount");
			// Counts are formatted with the HUF amount format as well; correct values are records
			// minus errors, e.g. 10 records with 2 errors show 8 correct.
			importOrderLabel.setText(nf.format(context.response.getInt("numberOfRecords")));
			importAmountLabel.setText(nf.format(context.response.getDouble("amountOfRecords")));
			correctLabel.setText(nf.format(context.response.getInt("numberOfRecords") - context.response.getInt("numberOfError")));
			correctAmountLabel.setText(nf.format(context.response.getDouble("amountOfRecords") - context.response.getDouble("amountOfError")));
			importErrorLabel.setText(nf.format(context.response.getInt("numberOfError")));
			// The error-list button is shown only when the import reported errors.
			errorListButton.setVisible(context.response.getInt("numberOfError")>0);
			showPage(6);
		} else if (action.equals("exportDocument")) {
			exportToFile();
		} else if (action.equals("generatePrintDocument")) {
			printDocument();
		}
	}

	/**
	 * Switches the sent, booked and accepted labels between the ig2 and plain resource keys; the
	 * failed labels are not changed.
	 */
	private void setStatusLabels(boolean ig2) {
		UIUtils.setLabelText(ig2sentNumLabel,infoPage,getResourceText(ig2?"lb.ig2sentNum":"lb.sentNum"));

		UIUtils.setLabelText(ig2sentAmountLabel,infoPage, getResourceText(ig2?"lb.ig2sentAmount":"lb.sentAmount"));
		UIUtils.setLabelText(ig2bookedNumLabel,infoPage,  getResourceText(ig2?"lb.ig2bookedNum":"lb.bookedNum"));
		UIUtils.setLabelText(ig2bookedAmountLabel,infoPage, getResourceText(ig2?"lb.ig2bookedAmount":"lb.bookedAmount"));
		UIUtils.setLabelText(ig2acceptedNumLabel,infoPage, getResourceText(ig2?"lb.ig2acceptedNum":"lb.acceptedNum"));
		UIUtils.setLabelText(ig2acceptedAmountLabel,infoPage, getResourceText(ig2?"lb.ig2acceptedAmount":"lb.acceptedAmount"));
	}

	/**
	 * Prepares the info page for viewing a stored result and makes deleteListener, instead of this
	 * class, handle both delete buttons; it is removed before being added so repeated calls do not
	 * add it twice. The dictionary request then leads to getDictionaryData, which uses state to
	 * decide what to show.
	 */
	public void showResult(SimpleNode node, ActionListener deleteListener) {
		this.requestNode = node;
		infoNextButton.setVisible(true);
		infoDeleteButton.setVisible(true);
		infoPrintButton.setVisible(true);
		repairButton.setVisible(false);
		infoOkButton.setVisible(true);
		infoDeleteButton.removeActionListener(this);
		infoDeleteButton.removeActionListener(deleteListener);
		infoDeleteButton.addActionListener(deleteListener);
		detailDeleteButton.removeActionListener(this);
		detailDeleteButton.removeActionListener(deleteListener);
		detailDeleteButton.addActionListener(deleteListener);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * The first mail-data item's version decides the ig2 layout and labels for the whole info
	 * page, and its FROM_ACCOUNT_NAME parameter supplies the account shown.
	 */
	private void showBackInfo(){

		SimpleNode[] arr0 = requestNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems");
		boolean ig2=hasIg2Version(arr0[0]);
		// updateSummaryFromRequest fills the outcome labels from the stored node and returns the
		// ok flag used for the images and the warning.
		boolean ok = updateSummaryFromRequest(requestNode,
											  new ILabel[] { ig2sentNumLabel, ig2sentAmountLabel },
											  new ILabel[] { ig2bookedNumLabel, ig2bookedAmountLabel },
											  new ILabel[] { ig2acceptedNumLabel, ig2acceptedAmountLabel },
											  new ILabel[] { failedNumLabel, failedAmountLabel });
		if (ig2) {
			ig2warningLabel.setText(getResourceText(
					"ig2coverwarning"));
			ig2warningLabel.setVisible(!ok);
		} else {
			ig2warningLabel.setVisible(false);
		}
		noteLabel.setText(getResourceText(ig2 ? "ig2note" : "lb.note"));
		noteLabel.setVisible(true);

		confirmedImage.setVisible(ok);
		rejectedImage.setVisible(!ok);

		clientLabel.setText(context.customerId);
		accountInfoLabel.setText(getNodeValueByName(arr0[0].getNodeArray("additionalParameters"), "FROM_ACCOUNT_NAME"));
		dateInfoLabel.setText(getBackendTimestamp(requestNode.getNode("response")));

		transferIdLabel.setText(getBackendId(requestNode.getNode("response")));
		idLabel.setText(getStringOrDash2(requestNode.getNode("response"),"identifierCode"));

		noteLabel.setVisible(true);
		warnBundledErrorLabel.setVisible(false);
		setStatusLabels(ig2);

		showPage(4);
	}

	/**
	 * Detail view for a transfer without the ig2 version; it numbers the item as serialNumber over
	 * the total and sets next to stay enabled only while a later transfer exists.
	 */
	private void showTransferDetail(int ind) {
		currentIndex = ind;
		int sz = requestNode.getNode("request").numberOfElements("transfers");
		SimpleNode arr = requestNode.getNode("request").getNode("transfers", ind);
		SimpleNode arr2 = requestNode.getNode("response") != null ? requestNode.getNode("response").getNode("transfers", ind) : null;
		SimpleNode mailData = requestNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems", ind);
		detailTable.clearAllRows();
		detailPage.setRowValueDefault(detailTable, "lb.number", arr.getInt("serialNumber") + " / " + sz);
		String rcValue = "";

		String error=mailData==null?null:mailData.getString("actionFailed");
		String[] codes=mailData==null?null:mailData.getStringArray("errorCodes");
		boolean hasErr = false;
		// An error code counts as a failure unless its characters at positions 2 and 3 are "00";
		// for example "AB00" is ignored while "AB12" is added, and failures are joined with
		// newlines.
		for (int i = 0; codes != null && i < codes.length; i++) {
			if (!codes[i].equals("") && !codes[i].substring(2, 4).equals("00")) {
				rcValue += (hasErr ? "\n" : "") + codes[i];
				hasErr = true;
			}
		}
		if (hasErr) {
			detailPage.setRowValue(detailTable, "lb.status", getResourceText(functionName, "lb.failureRC"), false);
			detailPage.setRowValue(detailTable, "lb.failureRC", rcValue, false);
		} else {
			detailPage.setRowValueDefault(detailTable, "lb.status", getResourceText(functionName,"lb.succesRC"));
		}

		detailPage.setRowValueDefault(detailTable, "lb.partnername", arr.getString("beneficiaryName"));
		detailPage.setRowValueDefault(detailTable, "lb.partneraccountnumber", formatGiroNumber(arr.getString("beneficiaryGiro1"), arr.getString("beneficiaryGiro2"), arr.getString("beneficiaryGiro3")));
		detailPage.setRowValueDefault(detailTable, "lb.amount", hufAmountFormat.format(new Double(arr.getDouble("amount"))));
		detailPage.setRowValueDefault(detailTable, "lb.narrative", StringUtils.orDash(arr.getString("narrative")));

		detailPage.setRowValueDefault(detailTable, "lb.bizonylatszam", StringUtils.orDash(arr.getString("voucherNumber")));
		try {
			detailPage.setRowValueDefault(detailTable, "lb.dateofterheles", ((IDateFormat) resources.getObject("format.date")).formatDate(arr.getDate("valueDate")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		detailNextButton.setEnabled(sz > ind + 1);
		showPage(5);
	}

	/**
	 * Detail view for an ig2 transfer: a non-null joinErrorCodes result means errors, and the
	 * status text is looked up from the response item with the ig2 order status key.
	 */
	private void showStatusDetail(int ind){
		currentIndex=ind;
		int sz = requestNode.getNode("request").numberOfElements("transfers");
		SimpleNode arr = requestNode.getNode("request").getNode("transfers", ind);
		SimpleNode arr2 = null;
		if(requestNode.getNode("response") != null) arr2 = requestNode.getNode("response").getNode("transfers", ind) ;
		SimpleNode mailData = requestNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems", ind);
		detailTable.clearAllRows();
		detailPage.setRowValueDefault(detailTable, "lb.number", arr.getInt("serialNumber") + " / " + sz);

		String rcValue = joinErrorCodes(mailData);
		String statusValue = TransferUtils.findStatusValue(context, ig2OrderStatusKey, arr2);
		Debug.logDebug("ig2Status: "+statusValue);
		if(rcValue != null) {
			detailPage.setRowValueDefault(detailTable, "lb.status",  StringUtils.defaultIfEmpty(statusValue,"-"));
			detailPage.setRowValue(detailTable, "lb.error", rcValue,  false);
		} else {
			// A booked transfer shows the plain status; otherwise the status gets a help icon with
			// the ig2 status tooltip.
			Boolean ig2tr= isBooked(arr2);
			if( ig2tr != null && ig2tr )
				detailPage.setRowValueDefault(detailTable,"lb.status", statusValue);
			else
				detailPage.setRowValueDefault(detailTable, "lb.status", detailPage.addHelpItem(statusValue, "i.gif", getResourceText("tooltip.ig2status")));
		}

		detailPage.setRowValueDefault(detailTable, "lb.partnername", arr.getString("beneficiaryName"));
		detailPage.setRowValueDefault(detailTable, "lb.partneraccountnumber", formatGiroNumber(arr.getString("beneficiaryGiro1"), arr.getString("beneficiaryGiro2"), arr.getString("beneficiaryGiro3")));
		detailPage.setRowValueDefault(detailTable, "lb.amount", hufAmountFormat.format(new Double(arr.getDouble("amount"))));
		detailPage.setRowValueDefault(detailTable, "lb.narrative", StringUtils.orDash(arr.getString("narrative")));

		detailPage.setRowValueDefault(detailTable, "tf.ig2bizonylatszam", StringUtils.orDash(arr.getString("voucherNumber")));
		try {
			detailPage.setRowValueDefault(detailTable, "lb.dateofterheles", ((IDateFormat) resources.getObject("format.date")).formatDate(arr.getDate("valueDate")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		TransferOptionalDataUtils.fillTableFromNode(detailPage, detailTable, arr);

		// The footer is shown only for transfers without errors.
		footerLabel.setVisible(rcValue==null);
		// Boolean.parseBoolean gives false for a missing parameter or anything other than "true"
		// in any case, so the own-beneficiary note is shown only when the parameter says true.
		boolean p = Boolean.parseBoolean(getNodeValueByName(mailData.getNodeArray("additionalParameters"), "IS_OWN_BENEFICARY_ACCOUNT"));
		ownBenAccountLabel.setVisible(p);
		detailNextButton.setEnabled(sz > ind + 1);
		showPage(5);
	}

	/**
	 * Each transfer's own version picks its detail layout, so one result can show both layouts
	 * while stepping through it.
	 */
	private void showTransfer(int ind){
		SimpleNode mailData=requestNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems", ind);
		if(hasIg2Version(mailData)) showStatusDetail(ind);
		else showTransferDetail(ind);
	}

	@Override
	public void handleResponse(SimpleNode node, String detailedTitle) {
		// Stores the node and uses detailedTitle as the selected transaction id; the requested
		// keys lead to getDictionaryData, where state picks the view.
		requestNode = node;
		setSelectedTransactionId(detailedTitle);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Read-only view of a stored transaction's first transfer, with the source account taken from
	 * its additional parameters; only ok is shown, which leaves the function.
	 */
	public void fillDeletePage(){
		SimpleNode arr = requestNode.getNode("transactions").getNode("transactionRequest").getNode("transfers");
		SimpleNode[] akt = requestNode.getNode("transactions").getNodeArray("additionalParameters");
		deleteTable.clearAllRows();
		deletePage.setRowValueDefault(deleteTable, "lb.accnum", getNodeValueByName(akt, "FROM_ACCOUNT_NAME"));
		deletePage.setRowValueDefault(deleteTable, "lb.accountgiro", getNodeValueByName(akt, "FROM_ACCOUNT_GIRO"));
		deletePage.setRowValueDefault(deleteTable, "lb.partnername", arr.getString("beneficiaryName"));
		deletePage.setRowValueDefault(deleteTable, "lb.partneraccountnumber", formatGiroNumber(arr.getString("beneficiaryGiro1"), arr.getString("beneficiaryGiro2"), arr.getString("beneficiaryGiro3")));
		deletePage.setRowValueDefault(deleteTable, "lb.amount", hufAmountFormat.format(new Double(arr.getDouble("amount"))));
		deletePage.setRowValueDefault(deleteTable, "lb.narrative", StringUtils.orDash(arr.getString("narrative")));

		deletePage.setRowValueDefault(deleteTable, "tf.ig2bizonylatszam", StringUtils.orDash(arr.getString("voucherNumber")));
		try {
			deletePage.setRowValueDefault(deleteTable, "lb.dateoftransfer" ,dateFormat21.formatDate(arr.getDate("valueDate")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		TransferOptionalDataUtils.fillTableFromNode(deletePage, deleteTable, arr);
		deleteOkButton.setVisible(true);
		deleteConfirmButton.setVisible(false);
		deleteCancelButton.setVisible(false);
		deletePage.locked = false;
		showPage(3);
	}

	@Override
	public void handleErrorResponse(SimpleNode node, String detailedTitle) {
		// Same as handleResponse but also empties the transaction list first.
		requestNode = node;
		clearTransactions();
		setSelectedTransactionId(detailedTitle);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Reopens a stored transaction for editing. The account is found by branch, customerId and
	 * suffix, and after each choice its change handler runs so dependent lists and labels are
	 * rebuilt before the next step; narrative and voucher are set after the partner handler, which
	 * clears them.
	 */
	private void fillFormFromRequest(){
		SimpleNode request = requestNode.getNodePath("transactions[0].transactionRequest");
		SimpleNode arr = request.getNode("transfers");
		accountChoice.setEnabled(true);
		SimpleNode acc = findAccount(request.getString("branch"), request.getString("customerId"), request.getString("suffix"));
		accountChoice.selectByValue(acc == null ? null : acc.getString("accountNumber"));
		onChoiceChanged(mainPage, accountChoice.getName());
		partnerNameChoice.selectItemByText(arr.getString("beneficiaryName"));
		onChoiceChanged(mainPage, partnerNameChoice.getName());
		partnerAccountChoice.selectItemByText(formatGiroNumber(arr.getString("beneficiaryGiro1"), arr.getString("beneficiaryGiro2"), arr.getString("beneficiaryGiro3")));
		amountField.setText(hufAmountFormat.format(new Double(arr.getDouble("amount"))));
		narrativeField.setText(arr.getString("narrative"));
		voucherField.setText(arr.getString("voucherNumber"));
		try {
			dateField.setText(dateFormat21.formatDate(arr.getDate("valueDate")));
			calendar.setDate(arr.getDate("valueDate"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		optionalDataPage.clearPageFields(true);
		optionalDataPage.fillFromNode(arr);
		// The optional checkbox is ticked only when the stored transfer carried optional data.
		optionalDataCheckbox.setState(optionalDataPage.computeGroupHeights());
		// The form opens in modify mode with the summary's export, new and delete buttons hidden,
		// since only this transaction is being edited.
		exportButton.setVisible(false);
		newButton.setVisible(false);
		summaryDeleteButton.setVisible(false);
		sendButton.setVisible(false);
		importButton.setVisible(false);
		mainPage.selectDefaultButton(modifyButton2.getName());
		modifyButton2.setVisible(true);
		showPage(0);
	}
}
