/*
 * Runs a transfer function in forint amounts across five pages: input (0), summary table (1),
 * delete (2), result (3) and detail (4), which showPage addresses by those indices. resetFonts,
 * showResult and handleErrorResponse each request dictionary keys. The getDictionaryData reply
 * starts a chain in onRequestPerformed: getFunctionAccounts, then getCustomerAccounts, then
 * getDefaultSignFlags. Button handlers build request nodes in context.requestNode and send
 * createTransferHUF, deleteTransaction, dispatchTransactions or generatePrintDocument, and the
 * matching response branch updates the pages. transferNode, currentIndex, selectedAccountNumber
 * and partnerAccounts carry state between these callbacks, and the inherited transaction list
 * backs the summary table.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.applet.transfer.TransactionResultSummary;
import ebank.applet.transfer.TransferUtils;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

public class Azonnaliinternal extends BaseHUFTransferTransactionFunction {
	/**
	 * Used only as the validator of the amount column (index 3) in the summary table.
	 */
	private Format amountParser;

	private ILabel transferIdLabel;
	private IBitmapButton summaryModifyButton;

	private ImgPanel successImage;
	private ImgPanel failureImage;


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
	 * Beneficiary account nodes from the getCustomerAccounts reply; saveTransfer loops over this
	 * array, so that reply must have arrived before a transfer is saved.
	 */
	private SimpleNode[] partnerAccounts;
	/**
	 * Set in the createTransferHUF reply to true when no transaction id was selected, meaning the
	 * request created a new transfer rather than modifying one.
	 */
	private boolean needsConfirmation;
	/**
	 * Request node handed in by showResult, handleResponse or handleErrorResponse; showDetailItem,
	 * showDetailFromResponse and fillInputFromTransaction read its request, response and
	 * transactionMailDataItems parts.
	 */
	private SimpleNode transferNode;
	/**
	 * Index of the transfer shown on the detail page; the back button at index 0 rebuilds the
	 * result page instead of stepping to -1.
	 */
	private int currentIndex;
	/**
	 * Debit account number last chosen by the user; cancel restores both account choices to it,
	 * and the away button returns early when the summary choice still equals it.
	 */
	private String selectedAccountNumber;
	private IBitmapButton detailOkButton;
	private IBitmapButton detailDeleteButton;
	private IBitmapButton detailPrintButton;
	private IBitmapButton detailNextButton;
	private IBitmapButton detailBackButton;
	private IBitmapButton backInfoOkButton;
	private IBitmapButton backInfoDeleteButton;

	private IBitmapButton backInfoNextButton;

	private IBitmapButton deleteCancelButton;
	private IBitmapButton deleteConfirmButton;
	private IBitmapButton deleteOkButton;
	private IBitmapButton summaryDeleteButton;
	private IBitmapButton summaryNewButton;
	private Format hufAmountFormat;
	/**
	 * Copied into noteLabel's visibility on both paths that fill the result page.
	 */
	private boolean noteVisible = false;

	// GUI items
	BasePage inputPage;
	BasePage summaryPage;
	BasePage deletePage;
	BasePage backInfoPage;
	BasePage detailPage;

	IChoice accountChoice;
	IChoice summaryAccountChoice;
	IChoice partnerAccountChoice;

	ITextField amountField;
	ITextField narrativeField;

	ILabel fxInfoLabel;

	ILabel partnerNameLabel;

	ILabel deleteAccountLabel;
	ILabel deletePartnerNameLabel;
	ILabel deletePartnerAccountLabel;
	ILabel deleteAmountLabel;
	ILabel deleteNarrativeLabel;

	ILabel errorLabel;
	ILabel errorTitleLabel;

	ILabel clientLabel;
	ILabel accountLabel;
	ILabel dateLabel;
	ILabel idLabel;
	ILabel sumAmountLabel;

	ILabel detailPartnerAccountLabel;
	ILabel detailAmountLabel;
	ILabel detailNarrativeLabel;
	ILabel detailDateLabel;
	ILabel detailStatusLabel;
	ILabel detailErrorLabel;
	ILabel detailNumberLabel;
	ILabel noteLabel;
	ILabel detailNoteLabel;
	ILabel warnBundledErrorLabel;

	ITable transactionTable;

	IBitmapButton inputModifyButton;
	IBitmapButton inputSendButton;

	IBitmapButton backInfoPrintButton;
	IBitmapButton backInfoRepairButton;

	IBitmapButton summarySendToButton;

	/**
	 * Passed to tableToNodeWithTypes in refreshSummary; the fourth entry marks the amount column
	 * (index 3) as numeric.
	 */
	int[] tableAlignments = null;

	/**
	 * Built once per class: trStatusKey, the two-code keys for DEVIZA and DEV_ARF, the key added
	 * by appendIg2Key, and the customer-type keys for DEV_ARF_AFR; the reply to requesting these
	 * arrives as getDictionaryData.
	 */
	private static DictionaryKey[] dictionaryKeys = TransferUrlUtil.addCustomerTypeKeys("DEV_ARF_AFR", appendIg2Key(TransferUrlUtil.addTwoCodeCustomerTypeKeys("DEVIZA", "DEV_ARF", new DictionaryKey[] {trStatusKey })));
	/**
	 * These five values are filled in the getDictionaryData branch and handed to
	 * UIUtils.logUrlClick by the three link buttons; they stay null until that reply has arrived.
	 */
	String openingHours;
	String rateName;
	String rateValue;
	String afrRateName;
	String afrRateValue;

	public Azonnaliinternal() {
	}

	@Override
	public void init() {
		this.losechangesKey = "utcancel";

		addPage(inputPage = new BasePage(), "Eseti forint\t\u00e1tvezet\u00e9s input\tk\u00e9perny\u00f6");
		inputPage.setHelpTopic("Azonnaliinternal#bpInput");
		// The input page stays locked except while handleAccountsNode runs and on the exits taken
		// when accounts or partner accounts are missing.
		inputPage.locked = true;
		// Debit account choice; its displayed item is later used as an account number by
		// selectAccount, selectByValue and the same-account check in validateInput.
		accountChoice = inputPage.addLabeledChoice("accnum", 1536, 0,0, 240, 40, 250, 20, null, new String[]{null, null, null, "accounts.formated", "accounts.accountNumber"});
		partnerNameLabel = inputPage.addLabelPair("partnername", 0,0, 240, 70, 250, 20);
		partnerAccountChoice = inputPage.addLabeledChoice("partneraccountnumber", 1536, 0,0, 240, 100, 250, 20, null, null);

		final Rectangle bounds = partnerAccountChoice.getBounds();
		// Places a help tooltip directly to the right of the partner account choice, using the
		// choice's own width and height.
		inputPage.addHelp(bounds.x + bounds.width, bounds.y, bounds.width, bounds.height, resources.getString("tooltip.internaltransfer.kedv"));

		amountField = inputPage.addLabeledTextField(50, "amount", 525, 0, 0, 240, 130, 250, 20, null, null, null);

		narrativeField = inputPage.addLabeledTextField(50, "narrative", 2, 0, 0, 240, 160, 250, 20, null, null, null);
		narrativeField.setMask("0..52X");
		final Rectangle bounds1 = narrativeField.getBounds();
		// Adds an 18 by 18 help icon immediately right of the narrative field.
		inputPage.addHelp(bounds1.x + bounds1.width, bounds1.y, 18, 18, resources.getString("tooltip.internaltransfer.kozlemeny"));

		fxInfoLabel = inputPage.addAlignedLabel("fxConversionInfo", 0, 0, 190, inputPage.getWidth() - 50, 120);
		inputPage.setComponentScale(fxInfoLabel, 0.5);

		// The rate, afr_rate and opening_hours buttons do not send requests; onButtonPressed only
		// logs a URL click for them and returns.
		final IBitmapButton rate = inputPage.addButtonWithStyle("rate", 0, 220, 200, 20, this, 10);
		rate.setTipVisible(true);

		final IBitmapButton rateButton = inputPage.addButtonWithStyle("afr_rate", 200, 220, 400, 20, this, 10);
		rateButton.setTipVisible(true);

		final IBitmapButton openingHoursButton = inputPage.addButtonWithStyle("opening_hours", 600, 220, 200, 20, this, 10);
		openingHoursButton.setTipVisible(true);

		// Only the first link button is scaled; the other two keep their default scale.
		inputPage.setComponentScale(rate, 0.5);

		// send and modify2 share one slot; resetFonts, new and modify make only one of them
		// visible, and each validates and then calls saveTransfer.
		inputSendButton = inputPage.addButton("send", createSlotPositions(2)[1], 9999, 110, 20, this);
		inputModifyButton = inputPage.addButton("modify2", createSlotPositions(2)[1], 9999, 110, 20, this);

		inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
		inputPage.selectDefaultButton("send");

		addPage(summaryPage = new BasePage(), "Összesítö\ttáblázat képernyö");
		summaryPage.setHelpTopic("Azonnaliinternal#bpSummaryTablePage");
		summaryPage.locked = true;
		summaryAccountChoice = summaryPage.addLabeledChoice("accnumsum", 1536, 0, 0, 240, 40, 250, 20, null, new String[]{null, null, null, "accounts.formated", "accounts.accountNumber"});

		// The away button moves every transfer in the table onto the account chosen in
		// summaryAccountChoice.
		awayButton = summaryPage.addButton("away", 205, 70, 110, 20, this);

		hufAmountFormat = (Format) resources.getObject("format.hufamount");
		amountParser = (Format) resources.getObject("format.amountparser");

		// Column 0 holds the transaction id at width 0, and columns 5 and 6 hold the sign and book
		// checkboxes; setupTableCheckboxes, onTableChanged and every getFirstSelectedValues()[0]
		// read rely on these positions, so reordering the columns breaks them.
		String[] tableColumns = {"id", "partnername", "partneraccountnumber", "amount", "status", "sign", "book"};
		int[] columnWidths = {0, 140, 160, 104, 72, 10, 10};
		int[] columnAlignments = {0, 0, 1, 2, 1, 1, 1};
		Format[] columnFormats = {null, null, null, hufAmountFormat, null, null, null};
		Format[] columnValidators = {null, null, null, amountParser, null, null, null};
		String[] columnHeaders = {"item.transactionId","item.beneficiaryName", "item.beneficiaryAccount", "item.amount", "item.status.text", "item.sign", "item.book"};

		this.tableAlignments = new int[]{
			BasePage.NO_FORMAT,
			BasePage.NO_FORMAT,
			BasePage.NO_FORMAT,
			BasePage.FORMAT_NUMERIC
	    };

		transactionTable = summaryPage.addTable("summarytablepage", tableColumns, columnWidths, columnAlignments, columnFormats, columnValidators, 0, 100, 510, 160, this, null, columnHeaders);

		sumAmountLabel = summaryPage.addLabelPair("sumamount", 2, 0, 240, 270, 250, 20);
		// Its vertical position is reset in onTableRowSelected to sit 20 pixels below the sum
		// label whenever a selected row has an error message.
		errorLabel = summaryPage.addLabelPair("kapitimessage", 0, 80, 80, 300, 390, 60);

		errorTitleLabel = summaryPage.addAlignedLabel("kapitimessagelabel", 0, 0, 300, 70, 20);

		summarySendToButton = summaryPage.addButton("sendto", createSlotPositions(5)[4], 9999, 110, 20, this);
		summaryModifyButton = summaryPage.addButton("modify", createSlotPositions(5)[3], 9999, 110, 20, this);
		summaryNewButton = summaryPage.addButton("new", createSlotPositions(5)[2], 9999, 110, 20, this);
		summaryDeleteButton = summaryPage.addButton("delete", createSlotPositions(5)[1], 9999, 110, 20, this);

		summaryPage.addButton("cancel", createSlotPositions(5)[0], 9999, 110, 20, this);

		// The delete page serves two modes: a confirm mode (delete and cancel) opened from the
		// summary page, and a read-only mode (ok only) opened by handleResponse.
		addPage(deletePage = new BasePage(), "Törlés képernyö");
		deletePage.setHelpTopic("Azonnaliinternal#bpDeletePage");
		deletePage.locked = true;
		deleteAccountLabel = deletePage.addLabelPair("accnum", 0, 0, 240, 40, 250, 20);
		deletePartnerNameLabel = deletePage.addLabelPair("partnername", 0, 0, 240, 70, 250, 20);
		deletePartnerAccountLabel = deletePage.addLabelPair("partneraccountnumber", 6, 0, 240, 100, 250, 20);
		deleteAmountLabel = deletePage.addLabelPair("amount", 0, 0, 240, 130, 250, 20);
		deleteNarrativeLabel = deletePage.addLabelPair("narrative", 0, 0, 240, 160, 250, 20);

		// ok takes a slot from a three-slot layout while delete and cancel use a two-slot layout;
		// only one of the two modes is visible at a time.
		deleteOkButton = deletePage.addButton("ok", createSlotPositions(3)[2], 9999, 110, 20, this);
		deleteConfirmButton = deletePage.addButton("delete", createSlotPositions(2)[1], 9999, 110, 20, this);
		deleteCancelButton = deletePage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

		// The result page is not locked, unlike the input, summary and delete pages.
		addPage(backInfoPage = new BasePage(), "Visszaigazolás képernyö");
		backInfoPage.setHelpTopic("Azonnaliinternal#bpBackInfoPage");

		// Both images sit at the same spot; the dispatch and detail-from-response paths show
		// exactly one of them according to the completed flag of the summary.
		successImage = backInfoPage.addCross(470, 40, 20, 20);
		failureImage = backInfoPage.addPipe(470, 40, 20, 20);

		backInfoPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
		transferIdLabel = backInfoPage.addLabelPair("transferid", 0, 0, 140, 60, 350, 20);
		clientLabel = backInfoPage.addLabelPair("client", 0, 0, 140, 80, 350, 20);
		accountLabel = backInfoPage.addLabelPair("account", 0, 0, 140, 100, 350, 20);
		dateLabel = backInfoPage.addLabelPair("date", 0, 0, 140, 120, 350, 20);
		sentNumLabel = backInfoPage.addLabelPair("sentNum", 0, 0, 170, 140, 40, 20);
		sentAmountLabel = backInfoPage.addLabelPair("sentAmount", 2, 220, 430, 140, 140, 20);
		bookedNumLabel = backInfoPage.addLabelPair("bookedNum", 0, 0, 170, 160, 40, 20);
		bookedAmountLabel = backInfoPage.addLabelPair("bookedAmount", 2, 220, 430, 160, 140, 20);
		acceptedNumLabel = backInfoPage.addLabelPair("acceptedNum", 0, 0, 170, 200, 40, 20);
		acceptedAmountLabel = backInfoPage.addLabelPair("acceptedAmount", 2, 220, 430, 200, 140, 20);
		failedNumLabel = backInfoPage.addLabelPair("failedNum", 0, 0, 170, 220, 40, 20);
		failedAmountLabel = backInfoPage.addLabelPair("failedAmount", 2, 220, 430, 220, 140, 20);
		idLabel = backInfoPage.addLabelPair("id", 0, 0, 140, 240, 350, 20);

		noteLabel = backInfoPage.addAlignedLabel("note", 0, 0, 260, 800, 50);
		backInfoPage.setComponentScale(noteLabel, 0.5);

		// Stays hidden unless the dispatchTransactions reply yields a summary whose hasCompleted
		// is true.
		warnBundledErrorLabel = backInfoPage.addAlignedLabel("warnBundledError", 0, 50, 280, 490, 50);
		warnBundledErrorLabel.setForeground(Color.red);
		warnBundledErrorLabel.setVisible(false);

		// next uses a seven-slot layout while the other result buttons use six slots.
		backInfoNextButton = backInfoPage.addButton("next", createSlotPositions(7)[5], 9999, 110, 20, this);
		backInfoDeleteButton = backInfoPage.addButton("delete", createSlotPositions(6)[3], 9999, 110, 20, this);
		backInfoPrintButton = backInfoPage.addButton("print", createSlotPositions(6)[2], 9999, 110, 20, this);
		backInfoRepairButton = backInfoPage.addButton("repair", createSlotPositions(6)[1], 9999, 110, 20, this);
		backInfoOkButton = backInfoPage.addButton("ok", createSlotPositions(6)[0], 9999, 110, 20, this);

		// The detail page shows one transfer of transferNode at a time, driven by showDetailItem
		// and its back and next buttons.
		addPage(detailPage = new BasePage(), "Részletes visszaigazolás képernyö tételek");
		detailNumberLabel = detailPage.addLabelPair("number", 2, 0, 240, 40, 250, 20);
		detailPartnerAccountLabel = detailPage.addLabelPair("partneraccountnumber", 2, 0, 240, 60, 250, 20);
		detailAmountLabel = detailPage.addLabelPair("amount", 2, 0, 240, 80, 250, 20);
		detailNarrativeLabel = detailPage.addLabelPair("narrative", 2, 0, 80, 100, 410, 20);
		detailDateLabel = detailPage.addLabelPair("dateofterheles", 2, 0, 240, 120, 250, 20);
		detailStatusLabel = detailPage.addLabelPair("status", 2, 0, 240, 140, 250, 20);
		detailErrorLabel = detailPage.addLabelPair("error", 2, 0, 150, 160, 340, 60);
		// Hidden by default; showDetailItem shows it for a LOADED/CVRWAIT transfer or when the
		// item's VERSION parameter is IG3.
		detailNoteLabel = detailPage.addAlignedLabel("notedetails", 0, 0, 340, 800, 60);
		detailPage.setComponentScale(detailNoteLabel, 0.5);
		detailNoteLabel.setVisible(false);

		detailBackButton = detailPage.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
		detailNextButton = detailPage.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
		detailDeleteButton = detailPage.addButton("delete", createSlotPositions(5)[2], 19998, 80, 20, this);
		detailPrintButton = detailPage.addButton("print", createSlotPositions(5)[1], 19998, 80, 20, this);
		detailOkButton = detailPage.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
	}

	@Override
	public void onButtonPressed(BasePage page, String name) {
		// Dispatches on the page object first and the button name second; any name not matched on
		// a page is ignored.
		if (page == inputPage) {
			if (name.equals("rate")) {
				UIUtils.logUrlClick(this, rateName, rateValue);
				return;
			}

			if (name.equals("afr_rate")) {
				UIUtils.logUrlClick(this, afrRateName, afrRateValue);
				return;
			}

			if ("opening_hours".equals(name)) {
				UIUtils.logUrlClick(this, openingHours, "BANK_OPENING_HOURS");
				return;
			}

			// The choice between creating and modifying reaches the server through the selected
			// transaction id that saveTransfer writes, which the new button clears and the modify
			// button sets.
			if (name.equals("send")) {
				if (validateInput())
					saveTransfer(false);
			} else if (name.equals("modify2")) {
				if (validateInput())
					saveTransfer(true);
			} else if (name.equals("cancel")) {

				// With a selected id, the user came from modify or from an external entry; with
				// none, the user came from new or the first entry.
				if (getSelectedTransactionId() != null) {

					// if a new transfer was started and then cancelled
					// without adding to the summary table, exit function

					if (getTransactionItemCount() == 0 && state == 3) {
						context.mainApplet.showBaseView();
						return;
					}

					// if the account changed, set accountChoice back to original value

					accountChoice.selectByValue(selectedAccountNumber);
					summaryAccountChoice.selectByValue(selectedAccountNumber);

					refreshSummary();
					showPage(1);
				} else if (getTransactionItemCount() > 0) {

					// show the summary page, unless this was the
					// first transfer and cancelled - then exit function

					refreshSummary();
					showPage(1);
				} else {
					context.mainApplet.showBaseView();
				}
			}
		} else if (page == summaryPage) {
			if (name.equals(awayButton.getName())) {

				// moveHere is not read after this assignment.
				int moveHere = 0;
				SimpleNode actual = getAccountByNumber(summaryAccountChoice.getDisplayedItem()).getNode("account");
				SimpleNode transfers[] = getTransactionItems();
				// Refuses the move if any transfer's beneficiary giro parts equal the branch,
				// customerId and suffix of the target account, since that would send money to its
				// own source.
				for (int i=0; transfers != null && i < transfers.length; i++) {
					if (transfers[i].getString("beneficiaryGiro1").equals(actual.getString("branch")) &&
						transfers[i].getString("beneficiaryGiro2").equals(actual.getString( "customerId")) &&
						transfers[i].getString("beneficiaryGiro3").equals(actual.getString( "suffix")) ) {
						showDialog("warning", "sameAcc", new String[] {"ok"});
						return;
					}
				}
				// sendto is enabled again here because any summary-page choice change disables it
				// in onChoiceChanged.
				summarySendToButton.setEnabled(true);
				if (summaryAccountChoice.getDisplayedItem().equals(selectedAccountNumber))
					return;




				// Duplicate all transaction data one at a time

				selectedAccountNumber = summaryAccountChoice.getDisplayedItem();
				selectAccount(summaryAccountChoice.getDisplayedItem());
				accountChoice.selectByValue(summaryAccountChoice.getDisplayedItem());



				SimpleNode[] tr = getTransactions().getNodeArray("item");

				for (int i=0; i < tr.length; i++) {

					SimpleNode tNode = new SimpleNode();
					tNode.set("beneficiaryGiro1", tr[i].getString("beneficiaryGiro1"));
					tNode.set("beneficiaryGiro2", tr[i].getString("beneficiaryGiro2"));
					tNode.set("beneficiaryGiro3", tr[i].getString("beneficiaryGiro3"));
					tNode.set("beneficiaryName", tr[i].getString("beneficiaryName"));
					tNode.set("amount", tr[i].getString("amount"));
					tNode.set("narrative", tr[i].getString("narrative"));
					tNode.set("voucherNumber", tr[i].getString("voucherNumber"));
					SimpleNode transactionRequest = new SimpleNode();
					transactionRequest.set("branch", getSelectedAccount().getNode("account").getString("branch"));
					transactionRequest.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
					transactionRequest.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
					transactionRequest.set("transfers", tNode);
					SimpleNode transactionNode = new SimpleNode();
					transactionNode.set("transactionId", tr[i].getString("transactionId"));

					transactionNode.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
					transactionNode.add("additionalParameters", createNameValueNode("VERSION", "IG3"));

					transactionNode.set("transactionRequest", transactionRequest);
					// add rather than set, so the request carries one transactions entry per table
					// item.
					context.requestNode.add("transactions", transactionNode);
				}
				// A null confirmation node makes the createTransferHUF reply skip the confirmation
				// dialog and go straight to the refreshed summary.
				setConfirmationNode((SimpleNode) null);
				setSelectedTransactionId((String) null);
				doRequest2( "createTransferHUF");
			} else if (name.equals("new")) {

				// clearInputFields also clears the selected transaction id, so the next save
				// creates a new transfer.
				clearInputFields();

				// once a transfer has been added,
				// the account is remembered and cannot be
				// changed until all transactions in
				// the table have been removed from the table

				selectedAccountNumber = accountChoice.getDisplayedItem();
				// The debit account can only be changed while the table is empty.
				accountChoice.setEnabled(transactionTable.getRowCount() <= 0);

				// remove modify button, add add button

				inputSendButton.setVisible(true);
				inputModifyButton.setVisible(false);
				inputPage.selectDefaultButton(inputSendButton.getName());
				showPage(0);
			} else if (name.equals("modify")) {
				if (transactionTable.getFirstSelected() == -1) {
					showDialog("warning", "figy", new String[] {"ok"});
				} else {

					setSelectedTransactionId((String) transactionTable.getFirstSelectedValues()[0]);
					// Example: with two rows the account choice stays disabled; with one row it
					// follows summaryAccountChoice's enabled state.
					accountChoice.setEnabled(transactionTable.getRowCount() <= 1 && summaryAccountChoice.isEnabled());
					SimpleNode node = findTransactionItem(getSelectedTransactionId());
					// Refills the input page from the stored item; the amount is re-formatted from
					// its double value with the same format that saveTransfer parses with.
					partnerAccountChoice.selectItemByText(node.getString("beneficiaryAccount"));
					amountField.setText(hufAmountFormat.format(new Double(node.getDouble("amount"))));
					narrativeField.setText(node.getString("narrative"));

					// remove add button, show modify button

					inputSendButton.setVisible(false);
					inputPage.selectDefaultButton(inputModifyButton.getName());
					inputModifyButton.setVisible(true);

					showPage(0);
				}
			} else if (name.equals("delete")) {
				if (transactionTable.getFirstSelected() == -1) {
					showDialog("warning", "figy", new String[] {"ok"});
				} else {

					setSelectedTransactionId((String) transactionTable.getFirstSelectedValues()[0]);
					SimpleNode node = findTransactionItem(getSelectedTransactionId());

					// Fills the confirm-mode delete page from the chosen item and shows delete and
					// cancel instead of ok.
					deleteAccountLabel.setText(accountChoice.getText());
					deletePartnerNameLabel.setText(node.getString("beneficiaryName"));
					deletePartnerAccountLabel.setText(node.getString("beneficiaryAccount"));
					deleteAmountLabel.setText(hufAmountFormat.format(new Double(node.getDouble("amount"))));
					deleteNarrativeLabel.setText(node.getString("narrative"));

					deleteOkButton.setVisible(false);
					deleteConfirmButton.setVisible(true);
					deleteCancelButton.setVisible(true);
					deletePage.locked = true;
					showPage(2);
				}
			} else if (name.equals("sendto")) {
				SimpleNode tr[] = getTransactions().getNodeArray("item");
							// Each entry asks to store the item; sign needs the row's sign
							// checkbox and isSignEnabled2, and book additionally needs
							// isBookEnabled. Example: sign and book ticked but isSignEnabled2
							// false gives sign false and book false.
							for (int i=0; i < tr.length; i++) {
							SimpleNode transactionNode = new SimpleNode();
							transactionNode.set("transactionId", tr[i].getString("transactionId"));
							transactionNode.setBoolean("store", true);
							transactionNode.setBoolean("sign", tr[i].getBoolean("sign") && isSignEnabled2());
							transactionNode.setBoolean("book", tr[i].getBoolean("book") && isSignEnabled2() && isBookEnabled());
							context.requestNode.add("transactions", transactionNode);
							}

				doRequest2("dispatchTransactions");
			} else if (name.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		} else if (page == deletePage) {
			if (name.equals("delete")) {
				// A transaction that isTransactionOpen reports as not open is removed only from
				// the local list; otherwise the server is asked to delete it and the local removal
				// waits for the deleteTransaction reply.
				if (!isTransactionOpen(getSelectedTransactionId())) {
					removeTransactionItem(getSelectedTransactionId());
					setSelectedTransactionId((String) null);
					refreshSummary();
					showPage(1);
				} else {
					context.requestNode.setPath("transactions.transactionId", getSelectedTransactionId());
					doRequest2("deleteTransaction");
				}
			} else if (name.equals("cancel")) {
				refreshSummary();
				showPage(1);
			} else if (name.equals("ok")) {
				context.mainApplet.showBaseView();
			}
		} else if (page == backInfoPage) {
			if (name.equals("repair")) {
				// Returns to the summary with the first row selected so its error message and
				// modify state show at once.
				refreshSummary();
				transactionTable.selectRowNotify(0);
				showPage(1);
			} else if (name.equals("ok")) {
				context.mainApplet.showBaseView();
			} else if (name.equals("print")) {
				doRequest2( "generatePrintDocument");
			} else if (name.equals("next")) {
				showDetailItem(0);
			}
		} else if (page == detailPage) {
			if (name.equals("back")) {
				// currentIndex 0 leads back to the result page rebuilt from transferNode rather
				// than to another item.
				if (currentIndex == 0)
					showDetailFromResponse();
				else
					showDetailItem(currentIndex - 1);
			} else if (name.equals("next")) {
				// Reaching past the last item is prevented by showDetailItem, which enables next
				// only while more items follow.
				showDetailItem(currentIndex + 1);
			} else if (name.equals("print")) {
				doRequest2("generatePrintDocument");
			} else if (name.equals("ok")) {
				context.mainApplet.showBaseView();
			}
		}
	}

	private boolean validateInput() {
		// Page-level validation runs first; the checks below run only when it passes.
		if (!inputPage.validateFields())
			return false;

		// validate fields (mandatory fields and account choice are
		// guaranteed by the page description)

		if (amountField.getValue().trim().equals("0")) {
			amountField.setBackground((Color) resources.getObject("color.textfield.error"));
			amountField.repaint();
			showDialog("warning", "erroramount", new String[] {"ok"});
			return false;
		}

		// Debit and beneficiary account must differ; the displayed items of both choices are
		// compared as strings.
		if (accountChoice.getDisplayedItem().equals(partnerAccountChoice.getDisplayedItem()) ) {
			showDialog("warning", "sameAcc", new String[] {"ok"});
			return false;
		}

		return true;
	}

	public void clearInputFields() {
		// Clearing the id matters: saveTransfer writes it as transactionId, and null marks the
		// request as a new transfer.
		setSelectedTransactionId((String) null);
		partnerAccountChoice.selectItemByText("");
		amountField.setText("");
		narrativeField.setText("");
	}

	public void refreshSummary() {
		errorLabel.setVisible(false);
		errorTitleLabel.setVisible(false);

		transactionTable.clearAllRows();
		// The table is cleared and rebuilt from the inherited transaction list on every call.
		summaryPage.tableToNodeWithTypes(transactionTable, getTransactions(), tableAlignments);

		double[] amounts = getTransactions().getDoublePathArray("item.amount");

		// Stays true only while every status code is a substring of " RE RT"; for example RE or RT
		// keeps it true, while OK gives indexOf -1 and clears it. statusType is indexed in step
		// with amounts.
		boolean notAllReady = true;
		String[] statusType = getTransactions().getStringPathArray("item.status.code");

		double sumam = 0.0;
		for (int i = 0; amounts != null && i < amounts.length; i++) {
			sumam += amounts[i];
			if (" RE RT".indexOf(statusType[i]) < 0) 
				{
				notAllReady = false;
				}
		}

		setupTableCheckboxes(transactionTable, 5, 6, isSignEnabled2(), isBookEnabled());

		int tableSummaryFormat = transactionTable.getRowCount();
		sumAmountLabel.setText(hufAmountFormat.format(new Double(sumam)));

		// Selects row 0 when the table has exactly one row or nothing is selected, then calls
		// onTableRowSelected directly so the modify button and error label match the selection.
		if (tableSummaryFormat == 1 || transactionTable.getFirstSelectedValues() == null)
			transactionTable.selectRowNotify(0);
		// making sure the modify button gets updated.
		onTableRowSelected(inputPage, transactionTable, transactionTable.getFirstSelected());

		// sendto needs at least one row and every row in a ready status as tested above.
		summarySendToButton.setEnabled(tableSummaryFormat > 0 && notAllReady);
	}

	// builds the transaction node sent to the server
	public void saveTransfer(boolean modify) {
		SimpleNode transNode = new SimpleNode();
		// The beneficiary name is the customer id, and the beneficiary giro parts come from the
		// partner account whose accountNumber equals the displayed partner choice; if several
		// match, the last one wins.
		transNode.set("beneficiaryName", context.customerId);
		transNode.set("beneficiaryAccount", partnerAccountChoice.getText());
		for (int i = 0; i < partnerAccounts.length; i++) {
			if (partnerAccounts[i].getString("accountNumber").equals(partnerAccountChoice.getDisplayedItem())) {
				transNode.set("beneficiaryGiro1", partnerAccounts[i].getString("branch"));
				transNode.set("beneficiaryGiro2", partnerAccounts[i].getString("customerId"));
				transNode.set("beneficiaryGiro3", partnerAccounts[i].getString("suffix"));
			}
		}
		// If the amount text cannot be parsed, the error is only logged and the node is sent
		// without an amount.
		try {
			transNode.setDouble("amount", ((Number) hufAmountFormat.parseObject(amountField.getValue())).doubleValue());
		} catch (ParseException e) {
			Debug.error("Parse error:" + e);
		}
		transNode.set("narrative", narrativeField.getValue());

		// tNode is a copy of the transfer fields for the request, while transNode itself is kept
		// as the confirmation node.
		SimpleNode tNode = new SimpleNode();
		tNode.set("beneficiaryGiro1", transNode.getString("beneficiaryGiro1"));
		tNode.set("beneficiaryGiro2", transNode.getString("beneficiaryGiro2"));
		tNode.set("beneficiaryGiro3", transNode.getString("beneficiaryGiro3"));
		tNode.set("beneficiaryName", transNode.getString("beneficiaryName"));
		tNode.set("amount", transNode.getString("amount"));
		tNode.set("narrative", transNode.getString("narrative"));

		SimpleNode transactionRequest = new SimpleNode();
		transactionRequest.set("branch", getSelectedAccount().getNode("account").getString("branch"));
		transactionRequest.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
		transactionRequest.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
		transactionRequest.set("transfers", tNode);

		SimpleNode transactionNode = new SimpleNode();
		transactionNode.set("transactionId", getSelectedTransactionId());

		transactionNode.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
		transactionNode.add("additionalParameters", createNameValueNode("TO_ACCOUNT_NAME", partnerAccountChoice.getText()));
		transactionNode.add("additionalParameters", createNameValueNode("VERSION", "IG3"));

		transactionNode.set("transactionRequest", transactionRequest);
		// set rather than add, so this request carries a single transaction, unlike the away and
		// sendto paths.
		context.requestNode.set("transactions", transactionNode);
		// A non-null confirmation node sends the createTransferHUF reply down the confirmation
		// path.
		setConfirmationNode(transNode);
		doRequest2("createTransferHUF");
	}

	@Override
	public void onMessageBoxResult(String dialogName, String buttonName) {
		Debug.log("dialog button pressed ID: " + dialogName + " ButtonID: " + buttonName + "V");
		// qudia is the question shown after a new transfer is created: no goes to the summary, any
		// other answer clears the input page for another transfer.
		if (dialogName.equals("qudia")) {
			if (buttonName.equals("no")) {
				refreshSummary();
				showPage(1);
			} else {
				clearInputFields();
			}
		}
	}

	@Override
	public void onChoiceChanged(BasePage page, String fieldName) {
		if (page == inputPage) {
			// Changing the debit account selects it, mirrors it into the summary choice and
			// refills the partner choices from partnerAccounts.
			if (fieldName.equals("accnum")) {
				selectedAccountNumber = accountChoice.getDisplayedItem();
				selectAccount(accountChoice.getDisplayedItem());
				summaryAccountChoice.selectByValue(accountChoice.getDisplayedItem());
				fillAccountChoices(accountChoice, partnerAccountChoice, partnerAccounts);
			}
		} else if (page == summaryPage) {
			// Any choice change on the summary page disables sendto until away is pressed.
			summarySendToButton.setEnabled(false);
		}
	}

	@Override
	public void onTableChanged(BasePage page, ITable table, int row, int column, int index, int eventType) {
		if (table != transactionTable)
			return;

		// keeps the sign and book checkboxes of the changed row consistent

		if (eventType == 1) {
			toggleCheckboxes((ICheckbox) transactionTable.getRowValues(row)[5],
				(ICheckbox) transactionTable.getRowValues(row)[6],
				column == 5,
				(String) transactionTable.getRowValues(row)[0]);
		}
	}

	@Override
	public void onTableRowSelected(BasePage page, ITable table, int index) {
		if (table == transactionTable) {
			// The page argument is not checked, so refreshSummary can call this with inputPage.
			if (transactionTable.getFirstSelectedValues() == null)
				return;
			String selectedId = (String) transactionTable.getFirstSelectedValues()[0];
			errorLabel.setVisible(false);
			errorTitleLabel.setVisible(false);
			String errorMessage = findTransactionItem(selectedId).getString("errorMessage");
			if (errorMessage != null) {
				// show error message in label so the user is aware of the
				// error state of the transfer
				// reset the label position first
				errorLabel.setText(errorMessage);
				// The error label and its title are moved to 20 pixels below the sum label before
				// being shown.
				errorLabel.setLocation(errorLabel.getLocation().x, sumAmountLabel.getLocation().y + 20);
				errorTitleLabel.setLocation(errorTitleLabel.getLocation().x, sumAmountLabel.getLocation().y + 20);
				errorLabel.setVisible(true);
				errorTitleLabel.setVisible(true);
			} else {
				errorLabel.setVisible(false);
				errorTitleLabel.setVisible(false);
			}
			// Modify is allowed only for transactions that isTransactionOpen accepts.
			summaryModifyButton.setEnabled(isTransactionOpen(selectedId));
		}
	}

	@Override
	public void resetFonts() {
		// Resets the whole function, not only fonts: clears transaction state, returns to the
		// input page in send mode and finally requests the dictionary keys whose reply starts the
		// account-loading chain.
		inputPage.resetAll();
		summaryPage.resetAll();
		deletePage.resetAll();
		backInfoPage.resetAll();
		setSelectedTransactionId((String) null);
		setConfirmationNode((SimpleNode) null);
		setPendingNodes((SimpleNode[]) null);
		clearTransactions();
		needsConfirmation = false;
		showPage(0);
		accountChoice.setEnabled(true);
		partnerAccountChoice.setEnabled(true);
		inputSendButton.setVisible(true);
		inputModifyButton.setVisible(false);
		backInfoRepairButton.setVisible(true);
		backInfoPrintButton.setVisible(false);
		failureImage.setVisible(false);
		successImage.setVisible(false);
		summaryNewButton.setVisible(true);
		summaryDeleteButton.setVisible(true);
		partnerNameLabel.setText(context.customerId);
		super.resetFonts();

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	protected TransactionResultSummary summarizeTransfers(SimpleNode[] transactions,
			ILabel[] sentLabels, ILabel[] bookedLabels, ILabel[] acceptedLabels, ILabel[] failedLabels) {
		// Delegates to the inherited overload with null as the last argument.
		return summarizeTransfers(transactions, sentLabels, bookedLabels, acceptedLabels, failedLabels, null);
	}

	@Override
	protected void fillAmountLabels(SimpleNode node, ILabel[] sentLabels, ILabel[] bookedLabels, ILabel[] acceptedLabels, ILabel[] failedLabels) {
		// A null node leaves all labels unchanged.
		if (node == null) {
			return;
		}
		// The format.hufamount resource must be a DecimalFormat here, or the cast fails.
		DecimalFormat df = (DecimalFormat) resources.getObject("format.hufamount");
		// Each label array holds the count label at index 0 and the amount label at index 1.
		int enteredNum = node.getInt("enteredItemNumber");
		double enteredAmount = node.getDouble("enteredAmount");

		sentLabels[0].setText(df.format(enteredNum));
		sentLabels[1].setText(df.format(enteredAmount));

		int acceptedIntNum = node.getInt("acceptedInternalItemNumber");
		int acceptedExtNum = node.getInt("acceptedExternalItemNumber");
		int acceptedAzurNum = node.getInt("acceptedAzurItemNumber");

		double acceptedIntAmount = node.getDouble("acceptedInternalAmount");
		double acceptedExtAmount = node.getDouble("acceptedExternalAmount");
		double acceptedAzurAmount = node.getDouble("acceptedAzurAmount");

		int bookedIntNum = node.getInt("receivedInternalItemNumber");
		int bookedExtNum = node.getInt("receivedExternalItemNumber");
		int bookedAzurNum = node.getInt("receivedAzurItemNumber");
		double bookedNum = bookedIntNum + bookedExtNum;

		double bookedIntAmount = node.getDouble("receivedInternalAmount");
		double bookedExtAmount = node.getDouble("receivedExternalAmount");
		double bookedAzurAmount = node.getDouble("receivedAzurAmount");
		double bookedAmount = bookedIntAmount + bookedExtAmount;

		double failedNum = node.getInt("rejectedInternalItemNumber") + node.getInt("rejectedExternalItemNumber") + node.getInt("rejectedAzurItemNumber");
		double failedAmount = node.getDouble("rejectedInternalAmount") + node.getDouble("rejectedExternalAmount") + node.getDouble("rejectedAzurAmount");

		// Example: received internal 2, external 1, azur 1 and accepted internal 1 gives the
		// accepted labels a count of 3 (2 + 1) and the booked labels a count of 2 (1 + 1).
		int haveBooked = bookedAzurNum + acceptedIntNum + acceptedExtNum + acceptedAzurNum;
		double bookedAmountOnly = bookedAzurAmount + acceptedIntAmount + acceptedExtAmount + acceptedAzurAmount;

		acceptedLabels[0].setText(df.format(bookedNum));
		acceptedLabels[1].setText(df.format(bookedAmount));

		bookedLabels[0].setText(df.format(haveBooked));
		bookedLabels[1].setText(df.format(bookedAmountOnly));

		failedLabels[0].setText(df.format(failedNum));
		failedLabels[1].setText(df.format(failedAmount));
	}

	@Override
	public void onRequestPerformed(String xmlTag) throws LeaveRequestPerformedException {
		// getDictionaryData is the first reply of the loading chain; each later branch sends the
		// next request.
		if (xmlTag.equals("getDictionaryData")) {

			// Here refresh dictionary from xml

			context.getDictionaryCache().storeItems(context.response);

			// When state is 2 the function only displays an existing result from transferNode, so
			// account loading is skipped.
			if (state == 2) {
				showDetailFromResponse();
				return;
			}

			TransferUrlUtil.resolveCustomerTypeUrl(getContext(), "DEVIZA");
			String[] curArfs2 = TransferUrlUtil.resolveCustomerTypeUrl(getContext(), "DEV_ARF");

			// resolveCustomerTypeUrl returns a name at index 0 and a value at index 1, later
			// passed to logUrlClick.
			rateName = curArfs2[0];
			rateValue = curArfs2[1];

			String[] afrArfs = TransferUrlUtil.resolveCustomerTypeUrl(getContext(), "DEV_ARF_AFR");

			afrRateName = afrArfs[0];
			afrRateValue = afrArfs[1];

			openingHours = TransferUrlUtil.getBankOpeningHours(getContext());

			// Marks the store action so getFunctionAccounts returns accounts usable for storing
			// transfers, matching the store filter used below.
			context.requestNode.setBooleanPath("enabledActions.store", true);

			doRequest2("getFunctionAccounts");
		} else if (xmlTag.equals("getFunctionAccounts")) {
			inputPage.locked = false;
			handleAccountsNode(context.response);
			inputPage.locked = true;
			fillAccountChoice(accountChoice, "store");
			fillAccountChoice(summaryAccountChoice, "store");

			// With no debit account the function cannot run, so it warns and returns to the base
			// view.
			if (accountChoice.getItemCount() == 0) {
				showDialog("warning", "norights", new String[] {"ok"});
				inputPage.locked = false;
				context.mainApplet.showBaseView();
				return;
			}
			// A single debit account is selected automatically; onChoiceChanged is called directly
			// so the selected account, summary choice and partner choices follow it.
			if (accountChoice.getItemCount() == 1) {
				accountChoice.selectByValue(accountChoice.getItemAt(0));
				onChoiceChanged(inputPage, accountChoice.getName());
			}

			doRequest2("getCustomerAccounts");
		} else if (xmlTag.equals("getCustomerAccounts")) {
			formatAccounts(context.response);
			partnerAccounts = context.response.getNodeArray( "accounts");

			// At least two customer accounts are required, since one of them is the debit account.
			if (partnerAccounts == null || partnerAccounts.length <= 1) {
				showDialog("warning", "nopartneracc", new String[] {"ok"});
				inputPage.locked = false;
				context.mainApplet.showBaseView();
				return;
			}

			fillAccountChoices(accountChoice, partnerAccountChoice, partnerAccounts);

			if (partnerAccountChoice.getItemCount() == 0) {
				showDialog("warning", "nopartneracc", new String[] {"ok"});
				inputPage.locked = false;
				context.mainApplet.showBaseView();
				return;
			}
			if (partnerAccountChoice.getItemCount() == 1) {
				partnerAccountChoice.selectByValue(partnerAccountChoice.getItemAt(0));
			}

			doRequest2("getDefaultSignFlags");
		} else if (xmlTag.equals("getDefaultSignFlags")) {
			// Each flag counts as set only when the response string equals "I".
			setDefaultSignAndBook(context.response.getString("sign").equals("I"),
				context.response.getString("book").equals("I"));
			// When state is 3, the input page is prefilled from the transfer in transferNode.
			if (state == 3) {
				fillInputFromTransaction();
			}
		} else if (xmlTag.equals("createTransferHUF")) {
			// checkActionFailedInList returning true ends handling of this reply.
			if (checkActionFailedInList())
				return;
			context.response.getNodeArray("transactions");

			if (getConfirmationNode() != null) {
				getConfirmationNode();

				// decide if confirmation is needed from the
				// request was for a new transfer or a modification

				needsConfirmation = getSelectedTransactionId() == null;

				// populate confirmation node with
				// response data
				updateConfirmationNode();
				if (needsConfirmation) {
					// After a create the debit account is fixed: the choice is disabled and
					// removed from the main applet's disabledComponents list before the question
					// dialog opens.
					clearInputFields();
					context.mainApplet.disabledComponents.removeElement(accountChoice);
					accountChoice.setEnabled(false);
					showConfirmDialogWithText("qudia", "question", "text", new String[] {"yes", "no"});
					return;
				}
				refreshSummary();
				showPage(1);

				// The id is cleared only after the summary refresh so the next input starts as a
				// new transfer.
				setSelectedTransactionId((String) null);
			} else {
				refreshSummary();
				showPage(1);
			}
		} else if (xmlTag.equals("deleteTransaction")) {

			// Completes the server-side delete by dropping the item locally and returning to the
			// summary.
			removeTransactionItem(getSelectedTransactionId());
			setSelectedTransactionId((String) null);
			refreshSummary();
			showPage(1);

		} else if (xmlTag.equals("dispatchTransactions")) {

			// extract summary data from the response
			fillAmountLabels(context.response.getNodePathArray("transactions")[0].getNode("transactionResponse"),
								new ILabel[]{sentNumLabel, sentAmountLabel},
								new ILabel[]{bookedNumLabel, bookedAmountLabel},
								new ILabel[]{acceptedNumLabel, acceptedAmountLabel},
								new ILabel[]{failedNumLabel, failedAmountLabel});

			SimpleNode[] requests = context.response.getNodeArray("transactions");
			boolean bundledResponse = summarizeTransfers(requests, new ILabel[]{sentNumLabel, sentAmountLabel},
									   new ILabel[]{bookedNumLabel, bookedAmountLabel},
									   new ILabel[]{acceptedNumLabel, acceptedAmountLabel},
									   new ILabel[]{failedNumLabel, failedAmountLabel}).hasCompleted();

			noteLabel.setVisible(noteVisible);
			// hasCompleted drives the warning label, the repair button and which status image
			// shows.
			warnBundledErrorLabel.setVisible(bundledResponse);

			// After dispatch neither account choice can be changed; both are disabled and removed
			// from disabledComponents.
			accountChoice.setEnabled(false);
			summaryAccountChoice.setEnabled(false);
			context.mainApplet.disabledComponents.removeElement(accountChoice);
			context.mainApplet.disabledComponents.removeElement(summaryAccountChoice);

			backInfoDeleteButton.setVisible(false);
			backInfoNextButton.setVisible(false);
			backInfoOkButton.setVisible(true);
			backInfoRepairButton.setVisible(bundledResponse);
			summaryNewButton.setVisible(false);

			// Print is offered only when hasBookedOrFailed finds such an item among the replies.
			backInfoPrintButton.setVisible(hasBookedOrFailed(requests));
			successImage.setVisible(bundledResponse);
			failureImage.setVisible(!bundledResponse);

			accountLabel.setText(accountChoice.getText());
			clientLabel.setText(context.customerId);
			dateLabel.setText(getBackendTimestamp(context.response));
			transferIdLabel.setText(getBackendId(context.response));

			idLabel.setText(getTransactionResponseString2(context.response, "identifierCode"));
			showPage(3);
		} else if (xmlTag.equals("generatePrintDocument")) {
			printDocument();
		}
	}

	public void showResult(SimpleNode request, ActionListener doneButtonListener) {
		// Prepares the result page for an existing request; the page itself is filled when the
		// getDictionaryData reply arrives with state 2.
		transferNode = request;
		backInfoNextButton.setVisible(true);
		backInfoDeleteButton.setVisible(true);
		backInfoPrintButton.setVisible(true);
		backInfoRepairButton.setVisible(false);
		backInfoOkButton.setVisible(true);

		// Removing both listeners before adding the given one keeps it from being registered twice
		// on repeated calls and stops this class from handling those delete buttons.
		backInfoDeleteButton.removeActionListener(this);
		backInfoDeleteButton.removeActionListener(doneButtonListener);
		backInfoDeleteButton.addActionListener(doneButtonListener);

		detailDeleteButton.removeActionListener(this);
		detailDeleteButton.removeActionListener(doneButtonListener);
		detailDeleteButton.addActionListener(doneButtonListener);

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Transaction summary counters
	 0 - sent
	 1 - booked
	 2 - accepted
	 3 - failed
	 */
	protected TransactionResultSummary summarizeResponse(SimpleNode responseNode, ILabel[] sentLabels, ILabel[] bookedLabels, ILabel[] acceptedLabels, ILabel[] failedLabels) {
		// With a null path the request and response transfers are read from request.transfers and
		// response.transfers.
		return summarizeTransfersWithPrefix(responseNode, sentLabels, bookedLabels, acceptedLabels, failedLabels, null);
	}

	protected TransactionResultSummary summarizeTransfersWithPrefix(SimpleNode responseNode, ILabel[] sentLabels,
			ILabel[] bookedLabels, ILabel[] acceptedLabels, ILabel[] failedLabels, String path) {

		TransactionResultSummary summary = new TransactionResultSummary();

		// A path such as x reads request.x and response.x instead.
		SimpleNode[] transfers = responseNode.getNodePathArray(path == null ? "request.transfers" : "request." + path);
		SimpleNode[] respTransfers = responseNode.getNodePathArray(path == null ? "response.transfers" : "response." + path);
		SimpleNode[] mailTransfers = responseNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems");

		// Request transfers, mail items and response transfers are matched by index, so the mail
		// item array needs at least as many entries as the request transfers.
		for (int i = 0; transfers != null && i < transfers.length; i++) {
			SimpleNode trIt = mailTransfers[i];
			SimpleNode rtrnIt = respTransfers != null ? respTransfers[i] : null;

			String actionFailed = trIt == null ? null : trIt.getString("actionFailed");
			// The amount is truncated to a long, so 1500.75 counts as 1500.
			long amount = new Double(transfers[i].getDouble("amount")).longValue();
			// An item with a non-empty actionFailed counts under the completed counters; otherwise
			// IG2 items split by isCompleted, and other items count as pending.
			if (StringUtils.isEmpty(actionFailed)) {
				if (hasIg2Version(trIt)) {
					final Boolean completed = isCompleted(rtrnIt);
					if (completed != null && completed) {
						summary.incrementPendingCount();
						summary.addPendingAmount(amount);
					} else {
						summary.incrementSubmittedCount();
						summary.addSubmittedAmount(amount);
						// Not-completed IG2 items add their own breakdown from
						// categorizeIg2NotBooked on top of the submitted count.
						summary.merge(categorizeIg2NotBooked(rtrnIt));
					}
				} else {
					summary.incrementPendingCount();
					summary.addPendingAmount(amount);
				}
			} else {
				summary.addCompletedAmount(amount);
				summary.incrementCompletedCount();
			}
		}

		return summary;
	}

	private void showDetailFromResponse() {
		// extract summary data from the response

		fillAmountLabels(transferNode.getNode("response"), new ILabel[]{sentNumLabel, sentAmountLabel},
				new ILabel[]{bookedNumLabel, bookedAmountLabel},
				new ILabel[]{acceptedNumLabel, acceptedAmountLabel},
				new ILabel[]{failedNumLabel, failedAmountLabel} );

		// Only the first mail item is read, for the FROM_ACCOUNT_NAME shown as account.
		SimpleNode[] trLst = transferNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems");

		boolean bundledResponse = summarizeResponse(transferNode, new ILabel[]{sentNumLabel, sentAmountLabel},
					new ILabel[]{bookedNumLabel, bookedAmountLabel},
					new ILabel[]{acceptedNumLabel, acceptedAmountLabel},
					new ILabel[]{failedNumLabel, failedAmountLabel} ).hasCompleted();

		noteLabel.setVisible(noteVisible);
		// Unlike the dispatch path, the bundled-error warning is always hidden on this path.
		warnBundledErrorLabel.setVisible(false);

		successImage.setVisible(bundledResponse);
		failureImage.setVisible(!bundledResponse);

		clientLabel.setText(context.customerId);
		accountLabel.setText(getStringOrDash(trLst[0].getNodeArray("additionalParameters"), "FROM_ACCOUNT_NAME"));
		dateLabel.setText(getBackendTimestamp(transferNode.getNode("response")));
		transferIdLabel.setText(getBackendId(transferNode.getNode("response")));

		idLabel.setText(getStringOrDash2(transferNode.getNode("response"), "identifierCode"));

		showPage(3);
	}

	private Boolean isIg3Channel(SimpleNode responseNode) {
		SimpleNode paychId = responseNode.getNode("paymentChannelId");
		if(paychId != null) {
			// True only when a paymentChannelId node exists and its code equals IG3.
			return "IG3".equals(paychId.getString("code"));
		}
		return false;
	}

	private Boolean isOnHold(SimpleNode responseNode) {
		// A missing status gives false.
		return "HOLD".equals(responseNode.getString("transactionStatus"));
	}

	private String getStringOrDash(SimpleNode[] parameters, String name) {
		return orDash(getNodeValueByName(parameters, name));
	}

	private Boolean isCompleted(SimpleNode responseNode) {
		// Returns null without a response node; callers treat null as not completed.
		if(responseNode == null) {
			return null;
		}
		Boolean isIg3Channel = isIg3Channel(responseNode);
		// On the IG3 channel a HOLD status counts as completed; otherwise isBooked decides.
		if(isIg3Channel != null && isIg3Channel) {
			return isOnHold(responseNode);
		}
		return isBooked(responseNode);
	}

	private void showDetailItem(int index) {
		currentIndex = index;
		// size is the number of request transfers and bounds the next button.
		int size = transferNode.getNode("request").numberOfElements("transfers");
		SimpleNode detailRequest = transferNode.getNode("request").getNode("transfers", index);
		SimpleNode detailResponse = null;
		// The response part may be missing, leaving detailResponse null; the status logic below
		// then stays on the unknown text.
		if(transferNode.getNode("response") != null) detailResponse = transferNode.getNode("response").getNode("transfers", index);
		SimpleNode trIt = transferNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems", index);

		// Example: serial number 2 of five transfers shows as 2 / 5.
		detailNumberLabel.setText(detailRequest.getInt("serialNumber") + " / " + size);
		detailPartnerAccountLabel.setText(getStringOrDash(trIt.getNodeArray("additionalParameters"), "TO_ACCOUNT_NAME"));
		detailAmountLabel.setText(hufAmountFormat.format(new Double(detailRequest.getDouble("amount"))));
		detailNarrativeLabel.setText(detailRequest.getString("narrative"));

		try {
			// Any failure here, including a null response or date, leaves the date label empty.
			detailDateLabel.setText(((IDateFormat) resources.getObject("format.date")).formatDate(detailResponse.getDate("bookedValueDate")));
		} catch (Exception e) { e.printStackTrace(); detailDateLabel.setText(""); }

		String errorStr = "";
		String actionFailed = trIt == null ? null : trIt.getString("actionFailed");
		String[] errorCodes = trIt == null ? null : trIt.getStringArray("errorCodes");

		boolean anyErrors = false;

		for (int j = 0; errorCodes != null && j < errorCodes.length; j++) {
			// Empty codes and codes whose third and fourth characters are 00 are skipped; for
			// example AB00 is skipped and AB12 is kept. Non-empty codes need at least four
			// characters, and kept codes are joined with newlines.
			if (!errorCodes[j].equals("") && !errorCodes[j].substring(2, 4).equals("00")) {
				errorStr += (anyErrors ? "\n" : "") + errorCodes[j];
				anyErrors = true;
			}
		}

		detailNoteLabel.setVisible(false);
		if (anyErrors) {
			detailErrorLabel.setVisible(true);
			detailPage.getLabelOf(detailErrorLabel).setVisible(true);
			detailErrorLabel.setText(errorStr);
			// Any listed error code overrides the response status and shows the failure text.
			detailStatusLabel.setText(getResourceText( functionName, "lb.failureRC"));
		} else {
			detailErrorLabel.setVisible(false);
			detailPage.getLabelOf(detailErrorLabel).setVisible(false);
			String status = getResourceText( functionName, "lb.unknownRC");
			Boolean completed = isCompleted(detailResponse);
			if (completed != null && completed) {
				status = getResourceText( functionName, "lb.succesRC");
			} else if (detailResponse != null) {
				String transactionStatus = detailResponse.getString("transactionStatus");
				String orderStatus = detailResponse.getString("orderStatus");
				// A LOADED order in CVRWAIT gets the cover text followed by the deletion date at
				// 16:30, with -ig appended when the language is hu; if the date cannot be parsed,
				// the suffix stays empty.
				if( orderStatus != null && transactionStatus != null && orderStatus.equals("LOADED") && transactionStatus.equals("CVRWAIT")) {
					Object deleteDate = null;
					String deleteDateStr = "";
					try {
						deleteDate = detailResponse.getDate("deleteDateDueToLackOfFunds");
						deleteDateStr = " " + ((IDateFormat) resources.getObject("format.date")).formatDate((Date)deleteDate) + " 16:30";
						if (context.language.equalsIgnoreCase("hu")) {
							deleteDateStr = deleteDateStr + "-ig";
						}
					} catch (ParseException pe) {
						pe.printStackTrace();
					}
					status = getResourceText( functionName, "lb.coverRC" ) + " " + deleteDateStr;
					detailNoteLabel.setVisible(true);
				} else {
					status = TransferUtils.findStatusValue(context, ig2OrderStatusKey, detailResponse);
				}
			}
			detailStatusLabel.setText(status);
		}

		// An IG3 VERSION parameter replaces the note text and shows the note, even if the branch
		// above already showed it.
		if ("IG3".equals(getStringOrDash(trIt.getNodeArray("additionalParameters"), "VERSION"))) {
			detailNoteLabel.setText(getResourceText("lb.ig3note"));
			detailNoteLabel.setVisible(true);
		}

		detailNextButton.setEnabled(size > index + 1);

		showPage(4);
	}

	@Override
	public void handleResponse(SimpleNode request, String responseString) {
		transferNode = request;
		// responseString becomes the selected transaction id.
		setSelectedTransactionId(responseString);
		// Reads the single transactions entry of the request, its transfers node and its
		// additionalParameters.
		SimpleNode req = transferNode.getNode("transactions").getNode("transactionRequest").getNode("transfers");
		deleteAccountLabel.setText(getStringOrDash(transferNode.getNode("transactions").getNodeArray("additionalParameters"), "FROM_ACCOUNT_NAME"));
		deletePartnerNameLabel.setText(req.getString("beneficiaryName"));
		deletePartnerAccountLabel.setText(getStringOrDash(transferNode.getNode("transactions").getNodeArray("additionalParameters"), "TO_ACCOUNT_NAME"));
		deleteAmountLabel.setText(hufAmountFormat.format(new Double(req.getDouble("amount"))));
		deleteNarrativeLabel.setText(req.getString("narrative"));

		deleteOkButton.setVisible(true);
		deleteConfirmButton.setVisible(false);
		deleteCancelButton.setVisible(false);
		deletePage.locked = false;

		showPage(2);
	}

	@Override
	public void handleErrorResponse(SimpleNode request, String mittomutattunk) {
		// Clears the transaction list and requests dictionary keys, so the loading chain runs
		// again; when state is 3 the sign-flags reply then refills the input page from this
		// request.
		transferNode = request;
		clearTransactions();
		setSelectedTransactionId(mittomutattunk);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);


	}

	private void fillInputFromTransaction() {
		// Only the first transaction of transferNode is used.
		SimpleNode transactionRequest = transferNode.getNodePath("transactions[0].transactionRequest");
		SimpleNode requests = transactionRequest.getNode("transfers");

		accountChoice.setEnabled(true);
		SimpleNode selectedAcc = findAccount(transactionRequest.getString("branch"), transactionRequest.getString("customerId"), transactionRequest.getString("suffix"));
		// A debit account not found by branch, customerId and suffix leads to selecting by null.
		accountChoice.selectByValue(selectedAcc == null ? null : selectedAcc.getString("accountNumber"));
		// Calling onChoiceChanged refills the partner choices for the chosen account before the
		// partner is selected.
		onChoiceChanged(inputPage, accountChoice.getName());
		// The partner value is the three giro parts joined without separators; for example aaa,
		// bbb and ccc give aaabbbccc.
		partnerAccountChoice.selectByValue(requests.getString("beneficiaryGiro1")
						+ requests.getString("beneficiaryGiro2")
						+ requests.getString("beneficiaryGiro3"));
		amountField.setText(hufAmountFormat.format(new Double(requests.getDouble("amount"))));
		narrativeField.setText(requests.getString("narrative"));

		// The summary page loses new and delete, and the input page is switched to modify mode so
		// saving keeps the id set by handleErrorResponse.
		summaryNewButton.setVisible(false);
		summaryDeleteButton.setVisible(false);
		inputSendButton.setVisible(false);
		inputPage.selectDefaultButton(inputModifyButton.getName());
		inputModifyButton.setVisible(true);
		showPage(0);
	}
}
