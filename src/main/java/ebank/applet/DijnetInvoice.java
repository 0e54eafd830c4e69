/*
 * Drives the invoice screens of the applet: an invoice list, a read-only details page, a handle
 * page where the user chooses how to deal with an invoice, a summary page and a response page, all
 * built once in init and switched by page index. Data arrives through a chain of server requests
 * started in resetFonts and answered in onRequestPerformed, whose early branches each issue the
 * next request: registrations, dictionary entries, default sign flags, function accounts, and then
 * either the invoice list or a stored-transaction view picked by state. Invoice lists are cached
 * per type in invoiceData and are fetched only while the cached list is empty. Continue on the
 * handle page validates the choice and builds a transactions node in sendPaymentRequest; its reply
 * opens the summary page, whose send button dispatches the transaction and fills the response page
 * from the answer. selectedInvoice, transactionNode and transactionStatus carry state between
 * these steps, and resetFonts clears them.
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
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.DijnetInvoiceData.Invoice;
import ebank.applet.DijnetRegistrationData.Registration;
import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public class DijnetInvoice extends Dijnet
{
// ---- dictionary keys --------------------------------------------------------
	private static DictionaryKey invoiceTypeKey = new DictionaryKey("getDictionaryEntrys", new String[]{"EBPP_INVOICE_TYPE"});
	private static DictionaryKey invoiceStatusKey = new DictionaryKey("getDictionaryEntrys", new String[]{"EBPP_INVOICE_STATUS"});
	/**
	 * The order matters: index 1 feeds the invoice type choice and index 2 is searched by
	 * getStatusName, so reordering this array changes which dictionary each of them reads.
	 */
	private static DictionaryKey[] dictionaryKeys = new DictionaryKey[]{functionUrlsKey, invoiceTypeKey, invoiceStatusKey};

// ---- data -------------------------------------------------------------------

	private DijnetRegistrationData registrationData = null;
	/**
	 * Created lazily by onChoiceChanged and set to null by resetFonts, which forces both invoice
	 * lists to be fetched again on the next list display.
	 */
	private DijnetInvoiceData invoiceData = null;

// ---- data conversion --------------------------------------------------------
	private IDateFormat dateFormat18;
	private DecimalFormat amountFormat = null;
	/**
	 * Pages are added in init in the order list, details, handle, summary, response, and the
	 * showPage calls in this class use the indexes 0 to 4 in that same order.
	 */
	private BasePage listPage = null, detailsPage = null, handlePage = null;
	private SummaryPage summaryPage;
	private BasePage responsePage;
// ---- components -------------------------------------------------------------

     	private ITable invoiceTable = null;
     	private IChoice invoiceTypeChoice = null;

     	// listPage
	private IBitmapButton  printButton, detailsButton, handleBillButton, listCancelButton;

     	// detailsPage
     	private ILabel detailRegistrationLabel, detailProviderLabel, detailPresentationLabel, detailDeadlineLabel, detailRemarksLabel, detailAmountLabel, detailStatusLabel, detailPaymentDateLabel, detailDebitedAccountLabel;
     	private IBitmapButton detailOkButton;

     	// handlePage
     	private ILabel handleRegistrationLabel, handleProviderLabel, handlePresentationLabel, handleDeadlineLabel, handleRemarksLabel, handleAmountLabel;
     	private ICheckboxGroup paymentOptionGroup;
     	private ICheckbox payNowBox, payLaterBox, rejectPayBox, suspendPayBox;
     	private ITextField paymentDateField;
     	private InternetBankCalendar paymentDateCalendar;
	private IChoice debitedAccountChoice;
	private IBitmapButton  continueButton, handleBackButton, handleCancelButton;

     	// responsePage
     	private ILabel responseTransferIdLabel, responseCustomerLabel, responseIncomeDateLabel, responseSubtitleLabel, responseNoteLabel, responseCodeLabel;
     	private ILabel responseProviderLabel, responseAmountLabel, responseDebitedAccountLabel, responsePayoutDateLabel;
     	private IBitmapButton responseOkButton, responsePrintButton;

     	/**
     	 * The dictionary keys requested after the registrations arrive; built at the end of init
     	 * from dictionaryKeys plus the customer type keys for the DIJNET function.
     	 */
     	private DictionaryKey[] transactionSpecs = null;
     	private String conditionsUrlId, conditionsUrl, openingHoursUrl;

	/**
	 * The invoice the details, handle and payment steps work on; set from the selected table row,
	 * or rebuilt from a stored transaction in showModifyView.
	 */
	private Invoice selectedInvoice = null;

	// invoice table columns
	String[] c_fields;
	/**
	 * Width 0 for column 0 keeps the invoice id in every row for lookup while not showing it; the
	 * archive layout shows all other columns.
	 */
	int[] c6WidthsArchive;
	/**
	 * The pending layout also gives width 0 to payment_date and debited_account, the columns at
	 * indexes 4 and 5.
	 */
	int[] c7WidthsPending;
	int[] c8Selectables;
	/**
	 * Per-column formatters, parallel to c_fields: dates for the deadline and payment date
	 * columns, amountFormat for the amount column, none elsewhere.
	 */
	Format[] c9Formats;
	Format[] c10Parsers;
	Object[] cTitles;

	/**
	 * Builds the components of all five pages in one pass and keeps references to those that later
	 * code fills or toggles; init makes no server request.
	 */
	@Override
    public void init()
    {
    	super.init();
    	unusedCounter = 5;
		dateFormat18 = (IDateFormat)resources.getObject("format.date");

    	// List Page Invoice

    	addPage(listPage = new BasePage(), "DijnetInvoiceList");
    	listPage.setHelpTopic("Dijnet#bpInvoiceList");
    	// The list page listens to this choice, so a change reaches onChoiceChanged, which loads
    	// or shows the list for the chosen type.
    	invoiceTypeChoice = listPage.addLabeledChoice("invoice_type", 1536, 0, 0, 220, 0, 230, 20, null, null);
    	invoiceTypeChoice.addActionListener(this);

    	// The field order here is the order in which showInvoiceList fills each row, and the order
    	// onButtonPressed relies on when it reads the invoice id from element 0.
    	c_fields = new String[]{"invoice_id", "registration_name", "provider_name", "payment_deadline", "payment_date", "debited_account", "amount", "status"};
		cTitles = new Object[]{"", resources.getString("DijnetInvoice.table.registration_name"), resources.getString("DijnetInvoice.table.provider_name"), resources.getString("DijnetInvoice.table.payment_deadline"), resources.getString("DijnetInvoice.table.payment_date"), resources.getString("DijnetInvoice.table.debited_account"), resources.getString("DijnetInvoice.table.amount"), resources.getString("DijnetInvoice.table.status")};
		c6WidthsArchive = new int[]{0,50,50,50,50,50,50,50};
		c7WidthsPending = new int[]{0,50,50,50,0,0,50,50};
		c8Selectables = new int[]{1,1,1,1,1,1,1,1};
		amountFormat = (DecimalFormat)resources.getObject("format.amount");
		IDateFormat dateFormat = (IDateFormat)resources.getObject("format.date");
		IDateFormat dateParser = (IDateFormat)resources.getObject("format.dateparser");
		c9Formats =    new Format[]{null, 	 null,       null,       dateFormat, dateFormat, null, amountFormat, null};
		c10Parsers =   new Format[]{null, 	 null,       null,       dateParser, dateParser, null, amountFormat, null};

		// The table starts with the archive widths; showInvoiceList sets the widths again for the
		// selected type on every display.
		invoiceTable = listPage.addTable("invoices", c_fields, c6WidthsArchive, c8Selectables, c9Formats, c10Parsers, 0, 80,200,50, this, null, null);

		listPage.addButtonWithStyle("dijnet", -100, 9996, 200, 20, this, 10);
    	// One vertical position shared by all the bottom-row buttons of every page.
    	int y = 0x270F;
		printButton  = listPage.addButton("print",    createSlotPositions(4)[3], y, 110, 20, this);
		detailsButton  = listPage.addButton("details",  createSlotPositions(4)[2], y, 110, 20, this);
		handleBillButton  = listPage.addButton("handlebill",  createSlotPositions(4)[1], y, 110, 20, this);
        listCancelButton  = listPage.addButton("cancel",  createSlotPositions(4)[0], y, 110, 20, this);

	// Details Page
	addPage(detailsPage = new BasePage(), "DijnetInvoiceDetails");
	detailsPage.setHelpTopic("Dijnet#bpInvoiceDetails");

	detailRegistrationLabel = detailsPage.addLabelPair("registration_name", 0, 0, 250, 20, 250, 20);
	detailProviderLabel = detailsPage.addLabelPair("provider_name", 0, 0, 140, 40, 160, 20);
	detailPresentationLabel = detailsPage.addLabelPair("payment_presentation", 0, 0, 240, 60, 160, 20);
	detailDeadlineLabel = detailsPage.addLabelPair("payment_deadline", 0, 0, 140, 80, 160, 20);
	detailRemarksLabel = detailsPage.addLabelPair("remarks", 0, 0,  140, 100, 550, 40);
	detailAmountLabel = detailsPage.addLabelPair("amount", 0, 0,  140, 120, 160, 20);
	detailStatusLabel = detailsPage.addLabelPair("status", 0, 0, 140, 140, 160, 20);
	detailPaymentDateLabel = detailsPage.addLabelPair("payment_date", 0, 0, 140, 160, 160, 20);
	detailDebitedAccountLabel = detailsPage.addLabelPair("debited_account", 0, 0, 140, 180, 160, 20);

	detailOkButton = detailsPage.addButton("ok", createSlotPositions(2)[0], y, 110, 20, this);

	/* Handle Page */
	addPage(handlePage = new BasePage(), "DijnetInvoiceHandle");
	handlePage.setHelpTopic("Dijnet#bpInvoiceHandle");

	handlePage.addButtonWithStyle("dijnet", -100, 9996, 200, 20, this, 10);
	handleRegistrationLabel = handlePage.addLabelPair("registration_name", 0, 0, 140, 0, 160, 20);
	handleProviderLabel = handlePage.addLabelPair("provider_name", 0, 0, 140, 20, 160, 20);
	handlePresentationLabel = handlePage.addLabelPair("payment_presentation", 0, 0, 220, 40, 160, 20);
	handleDeadlineLabel = handlePage.addLabelPair("payment_deadline", 0, 0, 220, 60, 200, 20);
	handleRemarksLabel = handlePage.addLabelPair("remarks", 0, 0, 140, 80, 260, 20);
	handleAmountLabel = handlePage.addLabelPair("amount", 0, 0, 140, 100, 160, 20);

	paymentOptionGroup = new ICheckboxGroup();
	payNowBox = handlePage.addCheckbox("paynow", paymentOptionGroup, 0, 120, 190, 20, null, null);
	payLaterBox = handlePage.addCheckbox("paylater", paymentOptionGroup, 0, 140, 170, 20, null, null);
	rejectPayBox = handlePage.addCheckbox("rejectpay", paymentOptionGroup, 200, 120, 190, 20, null, null);
	suspendPayBox = handlePage.addCheckbox("suspendpay", paymentOptionGroup, 200, 140, 170, 20, null, null);

	// The help icon is placed 5 pixels to the right of the suspend box, so with the 200 and 170
	// given to addCheckbox its x would be 375.
	Rectangle rs = suspendPayBox.getBounds();
	handlePage.addHelp(rs.x+rs.width+5, rs.y, 18, 18, resources.getString("DijnetInvoice.tooltip.suspendpay"));

	paymentDateField = handlePage.addLabeledTextField(50, "payment_date", 516, 0, 0, 140, 160, 110, 20, this, null, null);

	// The calendar is bound to paymentDateField and hidden until the smallcalendarpayment_date
	// button shows it at the field's location.
	paymentDateCalendar = handlePage.addCalendar(context.serverTime, this, paymentDateField, dateFormat18);
	paymentDateCalendar.setVisible(false);

	debitedAccountChoice = handlePage.addLabeledChoice("debited_account", 1536, 0, 0, 150, 220, 230, 20, null, null);
	signCheckbox = handlePage.addCheckbox("sign", (ICheckboxGroup) null, 220, 260, 80, 20, (String) null, (String) null);
	bookCheckbox = handlePage.addCheckbox("book", (ICheckboxGroup) null, 320, 260, 80, 20, (String) null, (String) null);

	handlePage.addButtonWithStyle("conditions", 120, 290, 200, 20, this, 10);
	handlePage.addButtonWithStyle("opening_hours", 320, 290, 200, 20, this, 10);

	continueButton = handlePage.addButton("continue", createSlotPositions(3)[2], y, 110, 20, this);
	handleBackButton = handlePage.addButton("back", createSlotPositions(3)[1], y, 110, 20, this);
 	handleCancelButton = handlePage.addButton("cancel", createSlotPositions(3)[0], y, 110, 20, this);

	// Summary Page
	addPage(summaryPage = new SummaryPage(this, handlePage), "Summary");
	summaryPage.setHelpTopic("Dijnet#bpSummary");
	summaryPage.locked = true;

	// Response Page
	addPage(responsePage = new BasePage(), "DijnetRegistrationResponse");
	responsePage.setHelpTopic("Dijnet#bpResponseSummaryPage");

	responseSubtitleLabel = responsePage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
	// A cross and a pipe share one position; the result views show exactly one of them depending
	// on the outcome.
	leftPanel = responsePage.addCross(470, 40, 20, 20);
	rightPanel = responsePage.addPipe(470, 40, 20, 20);

	responseTransferIdLabel = responsePage.addLabelPair("transferId", 0, 0, 200, 60, 350, 20);
	responseCustomerLabel = responsePage.addLabelPair("ilanscustomer", 0, 0, 140, 80, 350, 20);
	responseDebitedAccountLabel = responsePage.addLabelPair("debited_account", 0, 0, 140, 100, 350, 20);
	responseIncomeDateLabel = responsePage.addLabelPair("ilansincomedate", 0, 0, 140, 120, 350, 20);
	responseProviderLabel = responsePage.addLabelPair("provider_name", 0, 0, 140, 140, 350, 20);
	responseAmountLabel = responsePage.addLabelPair("amount", 0, 0,  140, 160, 350, 20);
	responsePayoutDateLabel = responsePage.addLabelPair("invoice_payout_date", 0, 0, 160, 180, 350, 20);
	responseCodeLabel = responsePage.addLabelPair("response_code", 0, 0, 140, 200, 350, 40);

	responseNoteLabel = responsePage.addAlignedLabel("note", 0, 0, 300, 490, 80);
	responsePrintButton  = responsePage.addButton("print",    createSlotPositions(2)[1], y, 110, 20, this);
	responseOkButton = responsePage.addButton("ok", createSlotPositions(2)[0], y, 110, 20, this);

	transactionSpecs = TransferUrlUtil.addCustomerTypeKeysWithDefaults("DIJNET", dictionaryKeys);
	}

	/**
	 * On the handle page, sign and book are passed to the shared handler, and every other box id
	 * belongs to the payment option group.
	 */
	@Override
	public void onCheckboxChanged(BasePage page, String fieldId)
	{
		if (page.equals(handlePage)) {
			if (fieldId.equals("sign") || fieldId.equals("book")) {
				onCheckboxChanged(signCheckbox, bookCheckbox, fieldId);
			} else {
				// Paying now or rejecting needs no date, so the field is emptied and locked; pay
				// later and suspend leave the date editable.
				if (fieldId.equals("paynow") || fieldId.equals("rejectpay")) {
					paymentDateCalendar.setEnabled(false);
					paymentDateField.setEnabled(false);
					paymentDateField.setText("");
				} else {
					paymentDateCalendar.setEnabled(true);
					paymentDateField.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Handles two choices: the debited account on the handle page and the invoice type on the list
	 * page.
	 */
	@Override
	public void onChoiceChanged(BasePage page, String fieldId)
	{
		if (page == handlePage) {
			if (fieldId.equals("debited_account")) {
				// Changing the debited account refreshes the sign and book boxes for the shown
				// account.
				refreshCheckboxes(debitedAccountChoice.getDisplayedItem());
			}
		} else if (page == listPage && fieldId.equals("invoice_type")) {

			// Either list request writes into invoiceData, so it must exist before doRequest2 is
			// issued.
			if (invoiceData == null) {

				invoiceData = new DijnetInvoiceData();
			}
			// An empty cached list triggers a fetch whose reply calls showInvoiceList; a non-empty
			// list is shown at once. An empty result is therefore fetched again on every selection
			// of its type.
			if ("P".equals(invoiceTypeChoice.getSelectedValue())) {
				if (invoiceData.getPendingInvoices().size() == 0) {
					doRequest2("listPendingItems");
				} else {
					showInvoiceList();
				}
			} else if ("A".equals(invoiceTypeChoice.getSelectedValue())) {
				if (invoiceData.getArchiveInvoices().size() == 0) {
					doRequest2("listArchiveItems");
				} else {
					showInvoiceList();
				}
			}
		}
	}

	// what to do if a button was clicked
	@Override
	public void onButtonPressed(BasePage page, final String id) {
		// Dispatches each button by its page first and its id second, so the same id such as
		// cancel or print can act differently on different pages.
		if (page == listPage) {
			if ("dijnet".equals(id)) {

				try {
					// The browser is opened before the click is logged; any exception in opening
					// or logging is printed and the page stays as it is.
					context.mainApplet.openBrowser(functionUrl);
					context.requestNode.set("urlId", transactionUrl);
					context.requestNode.set("functionId", functionId);
					doRequest2("logURLClick");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("cancel".equals(id)) {
				context.mainApplet.showBaseView();
			} else if ("print".equals(id)) {

				// The print case tells the server which list to render; any value other than P
				// prints the archive list.
				if (invoiceTypeChoice.getDisplayedItem().equals("P")) {
					context.requestNode.set("printCase", "pendingList");
				} else {
					context.requestNode.set("printCase", "archiveList");
				}
				doRequest2("generatePrintDocument");
			} else {

				// Every remaining id on the list page needs a selected row; with none, a dialog is
				// shown and nothing else happens.
				Object[] params = invoiceTable.getFirstSelectedValues();

				if (params == null) {
					final String[] buttons = {"ok"};
					showDialog("noInvoice", "", resources.getString("DijnetInvoice.dialog.noInvoice"), buttons, this, false);
					return;
				} else {
					// Element 0 is the invoice_id column, which is hidden but always present, and
					// findInvoice maps it back to the cached Invoice.
					selectedInvoice = invoiceData.findInvoice((String)params[0]);
				}
				if ("details".equals(id)) {
					showDetails();
				} else if ("handlebill".equals(id)) {
					showHandleView();
				}
			}

		} else if (page == detailsPage) {
			if ("ok".equals(id)) {
				showInvoiceList();
			} else if ("print".equals(id)) {
				doRequest2("generatePrintDocument");
			}
		} else if (page == handlePage) {
			if ("dijnet".equals(id)) {

				try {
					context.mainApplet.openBrowser(functionUrl);
					context.requestNode.set("urlId", transactionUrl);
					context.requestNode.set("functionId", functionId);
					doRequest2("logURLClick");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} else if ("cancel".equals(id)) {
				context.mainApplet.showBaseView();
				return;
			} else if ("back".equals(id)) {
				// Dropping the selection before going back means a later handle or details action
				// needs a new row choice.
				selectedInvoice = null;
				showInvoiceList();
			} else if ("continue".equals(id)) {

				// The background is reset only when validation passes; a date other than pay later
				// is emptied so that sendPaymentRequest sends no payment date.
				if (validatePayment()) {
					paymentDateField.setBackground((Color)resources.getObject("color.textfield.background"));
					if (!payLaterBox.isState()) {
						paymentDateField.setText("");
					}
					sendPaymentRequest();
				}

				return;
			} else if ("smallcalendarpayment_date".equals(id)) {
				// Opens the calendar over the date field and gives it focus so the picked date
				// goes into paymentDateField.
				paymentDateCalendar.setLocation(paymentDateField.getLocation());
				paymentDateCalendar.setVisible(true);
				paymentDateCalendar.requestFocus();

			} else if ("conditions".equals(id))
			{
				try
				{
					context.mainApplet.openBrowser(conditionsUrl);
					context.requestNode.set("urlId", conditionsUrlId);
					context.requestNode.set("functionId", functionId);

					doRequest2("logURLClick");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return;
			}
			if ("opening_hours".equals(id))
			{
				try
				{
					context.mainApplet.openBrowser(openingHoursUrl);
					context.requestNode.set("urlId", "BANK_OPENING_HOURS");
					context.requestNode.set("functionId", functionId);

					doRequest2("logURLClick");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return;
			}
		} else if (page == summaryPage) {
			// Sending dispatches the transaction built by ebppInvoiceManagement; its reply is
			// handled in the dispatchTransactions branch.
			if ("sendtobank".equals(id)) {

       			dispatchTransactions();
			} else if ("back".equals(id)) {

				showPreviousPage();
			} else if ("cancel".equals(id)) {
				context.mainApplet.showBaseView();
				return;
			}
		} else if (page == responsePage) {

			if ("print".equals(id)) {
				doRequest2("generatePrintDocument");
			} else if ("ok".equals(id)) {
				context.mainApplet.showBaseView();
			}
		}
	}

	/**
	 * Returns the module to its start state, then restarts the request chain; each field cleared
	 * here is refilled by that chain before it is used again.
	 */
	@Override
	public void resetFonts()
	{
		// Clearing transactionStatus makes hasKeStatus and hasReStatus return false until a new
		// reply sets a status.
		transactionStatus = null;
		listPage.setVisible(false);
		getTableTitle().setVisible(false);
		invoiceTable.setVisible(false);
		printButton.setVisible(false);
		detailsButton.setVisible(false);
		handleBillButton.setVisible(false);
		detailsPage.resetAll();
		handlePage.resetAll();
		summaryPage.resetAll();

		handleBackButton.setVisible(true);

		summaryPage.sendButton.setVisible(true);
		summaryPage.backButton.setVisible(true);
		summaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));
		summaryPage.cancelButton.setVisible(true);

		responseAmountLabel.setText("");
		responseCodeLabel.setText("");
		responseDebitedAccountLabel.setText("");
		responsePayoutDateLabel.setText("");
		responseProviderLabel.setText("");

		signCheckbox.setVisible(true);
		bookCheckbox.setVisible(true);

		// Clearing the transaction id, transactionNode, invoiceData and registrationData makes the
		// next payment a new transaction and forces both lists and the registrations to load
		// again.
		setSelectedTransactionId((String)null);
		transactionNode = null;
		invoiceData = null;
		registrationData = null;
		invoiceTypeChoice.clear();
	        responseNoteLabel.setVisible(true);
		// The list page is shown before super.resetFonts runs and before the first request is
		// issued.
		showPage(0);
		super.resetFonts();
		if (transactionMode) {
			doRequest2("getFunctionAccounts");
		} else {
			doRequest2("getEBPPRegistrations");
		}
	}

	/**
	 * Each branch handles the reply to one service name; the early branches each issue the next
	 * request, so the chain advances one reply at a time.
	 */
	@Override
	public void onRequestPerformed(String service) throws LeaveRequestPerformedException
	{
		if (service.equals("getEBPPRegistrations")) {
			registrationData = new DijnetRegistrationData();
			registrationData.loadRegistrations(context.response);
			// An empty registration list only shows a dialog; the chain still goes on to the
			// dictionary step.
			if (registrationData.getRegistrations().size() == 0) {
				showDialog("empty_registration", new String[] {"ok"});
			}
			// The dictionary reply is handled by the getDictionaryData branch below.
			context.getDictionaryCache().requestKeys(this, transactionSpecs);

		} else if (service.equals("getDictionaryData")) {
			// parse dictionary data
			context.getDictionaryCache().storeItems(context.response);

			// to get the description fields from the dictionary
			fillChoice(dictionaryKeys[1], invoiceTypeChoice, 0, 1);
			// Pending is selected by default, so the first list shown after a reset is the pending
			// one.
			invoiceTypeChoice.selectByValue("P");

			transactionUrl = "DIJNET";
			// The browser URL is column 1 of the DIJNET row of the function URL dictionary, or an
			// empty text when that row is missing.
			functionUrl = findDictionaryRow(functionUrlsKey, "DIJNET", 0) != null ? findDictionaryRow(functionUrlsKey, "DIJNET", 0)[1] : "";

			// The returned array holds the conditions URL at index 0 and its id at index 1; the id
			// is what the conditions button logs.
			String[] urls = TransferUrlUtil.resolveCustomerTypeUrl(this.context, "DIJNET");
			this.conditionsUrl = urls[0];
			this.conditionsUrlId = urls[1];
			this.openingHoursUrl = TransferUrlUtil.getBankOpeningHours(this.context);
			doRequest2("getDefaultSignFlags");

		} else if(service.equals("getDefaultSignFlags")) {
			// A flag counts as set only when its value is exactly I; any other value clears it.
			setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
			updateCheckboxes(signCheckbox, bookCheckbox);
			doRequest2("getFunctionAccounts");
		} else if(service.equals("getFunctionAccounts")){
			// The handle page is unlocked only while the accounts node is processed and is locked
			// again right after.
			handlePage.locked = false;
			handleAccountsNode(context.response);
			handlePage.locked = true;
			fillAccountChoice(debitedAccountChoice, "store");

			// State 1 shows a stored transaction read-only, 2 its result, 3 reopens it for change;
			// any other value shows the invoice list for the selected type.
			switch (state) {
				case 1:
					showTransactionView();
					break;
				case 2:
					showResponseView();
					break;
				case 3:
					showModifyView();
					break;
				default :
					onChoiceChanged(listPage, "invoice_type");
					setSelectedTransactionId((String)null);
			}
		} else if(service.equals("listPendingItems")) {

			Debug.log("--- listPendingItems response "+context.response);
			// Invoices are matched against the loaded registrations, so registrationData must be
			// filled by the earlier step of the chain.
			invoiceData.loadPendingInvoices(context.response, registrationData.getRegistrations());
			showInvoiceList();
		} else if(service.equals("listArchiveItems")) {

			Debug.log("--- listArchiveItems response "+context.response);
			invoiceData.loadArchiveInvoices(context.response, registrationData.getRegistrations());
			showInvoiceList();
	    	} else if (service.equals("ebppInvoiceManagement")) {

			Debug.log("--- ebppInvoiceManagement response "+context.response);
			// On a failed action nothing below runs: the transaction id, status and summary page
			// keep their earlier values.
			if (checkActionFailed()) {
				return;
			}
			// The first transactions node of the reply carries both the transaction id and the
			// status.
			SimpleNode node = context.response.getNode("transactions", 0);
			// The transaction id kept here is sent again by sendPaymentRequest through
			// transactionNode.
			setSelectedTransactionId(node.getString("transactionId"));
			transactionStatus = node.getString("status");
			transactionNode = context.response.getNode("transactions", 0);
			summaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));
			showNextPage();
	    	} else if (service.equals("dispatchTransactions")) {

			Debug.log("--- dispatchTransactions response "+context.response);

			// The id and status are stored before the error check, so hasKeStatus and hasReStatus
			// see the new status even when the check stops the branch.
			SimpleNode node = context.response.getNode("transactions", 0);
			setSelectedTransactionId(node.getString("transactionId"));
			transactionStatus = node.getString("status");

			if (checkActionFailedWithError()) {
				return;
			}

		    	// The response page is filled from the request echoed in the reply rather than
		    	// from selectedInvoice.
		    	Invoice invoice = toInvoice(node.getNode("transactionRequest"), registrationData.getRegistrations());

			responseCustomerLabel.setText(context.customerId);
			responseProviderLabel.setText(invoice.providerName);
			responseAmountLabel.setText(formatAmount(invoice.amount));
			responseDebitedAccountLabel.setText(joinParts(invoice.accountBranch, invoice.accountCustomerId, invoice.accountSuffix, (String)null));

			// The book box as it stands at send time picks the result layout: with booking the
			// backend data is shown, without it placeholders are shown.
			if (bookCheckbox.isState()) {
				showBookedResult(node, invoice);
			} else {
				showUnbookedResult(node);
			}
			// Index 4 is the response page, the fifth page added in init.
			showPage(4);
	    	} else if (service.equals("generatePrintDocument")) {
			printDocument();
		}

	}

	/**
	 * Keeps the error node and transaction id, then restarts the request chain from the
	 * registrations, so the page that opens depends on state once the accounts arrive.
	 */
	@Override
	public void handleErrorResponse(SimpleNode exception, String transactionIdentifier) {
		transactionStatus = null;
		setExtraNode(exception);
		setSelectedTransactionId(transactionIdentifier);
		doRequest2("getEBPPRegistrations");
	}


	/**
	 * Keeps the mail node and starts the chain at the dictionary step, skipping the registration
	 * request.
	 */
	public void showResult(SimpleNode mailNode, ActionListener actionListener)
	{
		transactionStatus = null;
		Debug.log("----------- show mail ="+mailNode);

		setExtraNode(mailNode);

		context.getDictionaryCache().requestKeys(this, transactionSpecs);
	}


	/**
	 * Same restart as handleErrorResponse, but the kept node is the mail node.
	 */
	@Override
	public void handleResponse(SimpleNode mailNode, String transactionIdentifier)
	{
		transactionStatus = null;
		setExtraNode(mailNode);
		setSelectedTransactionId(transactionIdentifier);
		doRequest2("getEBPPRegistrations");
	}

	/**
	 * Picks one of two resource texts for the debited account label on the response page.
	 */
	private void setDebitedAccountText(boolean ok) {
		((ILabel)responsePage.components.get("debited_account.label")).setText(resources.getString(ok ? "DijnetInvoice.lb.debited_account_ok" : "DijnetInvoice.lb.debited_account"));
	}

	/**
	 * Reopens a stored transaction on the handle page for change, with its invoice and debited
	 * account filled in.
	 */
	private void showModifyView()
	{
		handlePage.resetAll();
		SimpleNode transactionRequest = getExtraNode().getNode("transactions").getNode("transactionRequest");

		Debug.log("----------- modify tx="+transactionRequest);

		// The invoice is rebuilt from the stored transaction request, so a later continue sends
		// this invoice's data.
		selectedInvoice = toInvoice(transactionRequest, registrationData.getRegistrations());

		handleRegistrationLabel.setText(selectedInvoice.registrationName);
		handlePresentationLabel.setText(dateFormat18.formatDate(selectedInvoice.presentationDate));
		handleDeadlineLabel.setText(dateFormat18.formatDate(selectedInvoice.deadlineDate));
		handleProviderLabel.setText(selectedInvoice.providerName);
		handleAmountLabel.setText(formatAmount(selectedInvoice.amount));
		handleRemarksLabel.setText(selectedInvoice.remarks);

		// The account choice is refilled before selecting, because selectItemByText can only match
		// an existing item.
		fillAccountChoice(debitedAccountChoice, "store");
		String account = getFormattedAccount(selectedInvoice.accountBranch, selectedInvoice.accountCustomerId, selectedInvoice.accountSuffix);
		debitedAccountChoice.selectItemByText(account);

		// Back is hidden here, since this view is not reached from the invoice list.
		handleBackButton.setVisible(false);

		summaryPage.sendButton.setVisible(true);
		summaryPage.backButton.setVisible(true);
		summaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));
		summaryPage.cancelButton.setVisible(true);

		updateCheckboxes(signCheckbox, bookCheckbox);

		signCheckbox.setVisible(true);
		bookCheckbox.setVisible(true);

		// Setting transactionNode makes sendPaymentRequest send this transaction's id, so the
		// change applies to the stored transaction.
		transactionNode = getExtraNode().getNode("transactions");
		showPage(2);
	}

	/**
	 * Shows a stored transaction on the summary page read-only: the handle fields are filled and
	 * the payment option is set from the stored function.
	 */
	private void showTransactionView()
	{
		SimpleNode transactionRequest = getExtraNode().getNode("transactions").getNode("transactionRequest");
		Debug.log("----------- show tx="+transactionRequest);

		Invoice invoice = toInvoice(transactionRequest, registrationData.getRegistrations());

		handleRegistrationLabel.setText(invoice.registrationName);
		handlePresentationLabel.setText(dateFormat18.formatDate(invoice.presentationDate));
		handleDeadlineLabel.setText(dateFormat18.formatDate(invoice.deadlineDate));
		handleProviderLabel.setText(invoice.providerName);
		handleAmountLabel.setText(formatAmount(invoice.amount));
		handleRemarksLabel.setText(invoice.remarks);

		String account = getFormattedAccount(invoice.accountBranch, invoice.accountCustomerId, invoice.accountSuffix);
		debitedAccountChoice.selectItemByText(account);

		if (invoice.paymentDate != null) {
			paymentDateField.setText(dateFormat18.formatDate(invoice.paymentDate));
		} else {
			paymentDateField.setText("");
		}
		// The stored function picks the checkbox; see selectPaymentOption for the mapping.
		selectPaymentOption(transactionRequest);

		// Sign, book, back, send and the summary back button are hidden, and cancel is relabelled
		// ok, so the only action left leaves the view.
		signCheckbox.setVisible(false);
		bookCheckbox.setVisible(false);
		handleBackButton.setVisible(false);

		summaryPage.sendButton.setVisible(false);
		summaryPage.backButton.setVisible(false);
		summaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
		summaryPage.cancelButton.setVisible(true);
		context.mainApplet.loseChangeAnswer = true;
		showPage(3);
	}

	/**
	 * Rebuilds the response page from the kept node for a transaction already sent, using its
	 * request and, when present, its response.
	 */
	private void showResponseView()
	{
		SimpleNode transactionRequest = getExtraNode().getNode("request");
		SimpleNode transactionResponse = getExtraNode().getNode("response");
		String responseCode = null;

		// Without a response node the code stays null, so the subtitle falls to a fail text and
		// the else branch below is taken.
		if (transactionResponse != null) {
			responseCode = getResponseCode(transactionResponse);
		}

		String function = getFunction(transactionRequest);

		responseSubtitleLabel.setText(getBookingSubtitle(responseCode, function));
		// No registrations are passed, so the invoice is built only from the request data.
		Invoice invoice = toInvoice(transactionRequest, (Vector)null);

		responseCustomerLabel.setText(context.customerId);
		responseProviderLabel.setText(invoice.providerName);
		responseAmountLabel.setText(formatAmount(invoice.amount));
		responseDebitedAccountLabel.setText(joinParts(invoice.accountBranch, invoice.accountCustomerId, invoice.accountSuffix, (String)null));

		SimpleNode[] additionalParameters = getExtraNode().getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");
		// The customer label set above is replaced by the customerName additional parameter, which
		// is the value that stays.
		responseCustomerLabel.setText(getNodeValueByName(additionalParameters, "customerName"));

		// Codes 04 and 01 get the timeout note; every other code gets the booking note.
		if ("04".equals(responseCode) || "01".equals(responseCode)) {
			responseNoteLabel.setText(getResourceText("lb.note.booking_timeout"));
		} else {
			responseNoteLabel.setText(getResourceText("lb.note.booking"));
		}

		// Codes 00, 01 and 04 all show the pipe marker with the backend id and payout date; any
		// other code shows the cross marker with the mail text.
		if ("00".equals(responseCode) || "01".equals(responseCode) || "04".equals(responseCode)) {
			responseIncomeDateLabel.setText(getBackendTimestamp(transactionResponse, "backendTimestamp"));
			leftPanel.setVisible(false);
			rightPanel.setVisible(true);
			responseTransferIdLabel.setText(transactionResponse.getString("backendId"));

			if (invoice.paymentDate != null) {
				responsePayoutDateLabel.setText(dateFormat18.formatDate(invoice.paymentDate));
			} else {
				responsePayoutDateLabel.setText("-");
			}

			// Only a one-off payment with code 00 uses the ok text for the debited account label.
			if ("ONEOFF".equals(function) && "00".equals(responseCode)) {
				setDebitedAccountText(true);
			} else {
				setDebitedAccountText(false);
			}
			responseNoteLabel.setVisible(true);
			setResponseCodeVisible(false);
		} else {
			// On failure the timestamp may be missing, so a failed read shows a dash, and a failed
			// id read leaves the label as it was.
			try {
				responseIncomeDateLabel.setText(getBackendTimestamp(transactionResponse, "backendTimestamp"));
			} catch (Exception e) {
				responseIncomeDateLabel.setText("-");
			}
			try {
				responseTransferIdLabel.setText(transactionResponse.getString("backendId"));
			} catch (Exception e) {}

			leftPanel.setVisible(true);
			rightPanel.setVisible(false);

			String tmpStr = buildMailText(getExtraNode());
			responseCodeLabel.setText(tmpStr);
			setDebitedAccountText(false);
			responseNoteLabel.setVisible(false);
			setResponseCodeVisible(true);
		}
		responsePrintButton.setVisible(true);

		showPage(4);
	}

	/**
	 * Refills the table from the cached list of the selected type; widths, title and visible
	 * buttons depend on that type and on whether any row exists.
	 */
	private void showInvoiceList()
	{
		String invoiceType = invoiceTypeChoice.getSelectedValue();
		invoiceTable.clearAllRows();
		ILabel titleLabel = getTableTitle();
		boolean[] c_editable = null;

		// Every column gets an editable flag of true and a select flag of false before being
		// passed to the table.
		c_editable = new boolean[c_fields.length];
		boolean[] canSelect = new boolean[c_fields.length];
		for (int i = 0; i < c_fields.length; i++) {
			c_editable[i] = true;
			canSelect[i] = false;
		}
		Vector source = null;

		// Any value other than P is treated as the archive type.
		if ("P".equals(invoiceType)) {
			invoiceTable.setColumnsWithTitles(c_fields, cTitles, c7WidthsPending, c8Selectables, c9Formats, c_editable, canSelect);
			source = invoiceData.getPendingInvoices();
			titleLabel.setText(getResourceText("pending_invoices"));
		} else {
			invoiceTable.setColumnsWithTitles(c_fields, cTitles, c6WidthsArchive, c8Selectables, c9Formats, c_editable, canSelect);
			source = invoiceData.getArchiveInvoices();
			titleLabel.setText(getResourceText("archive_invoices"));
			// Archive invoices cannot be handled, so the handle button is hidden for them.
			handleBillButton.setVisible(false);

		}
		for (int i = 0; i < source.size(); i++) {
			Invoice row = (Invoice)source.elementAt(i);
			// Eight values in c_fields order; element 0 is the invoice id read back by
			// onButtonPressed.
			Object[] tableRow = new Object[8];

			tableRow[0] = row.invoiceId;
			tableRow[1] = row.registrationName;
			tableRow[2] = row.providerName;
			tableRow[3] = dateFormat18.formatDate(row.deadlineDate);
			// Archive rows may have no payment date, which shows as an empty cell.
			tableRow[4] = row.paymentDate == null ? "" : dateFormat18.formatDate(row.paymentDate);
			tableRow[5] = joinParts(row.accountBranch, row.accountCustomerId, row.accountSuffix, (String)null);
			tableRow[6] = formatAmount(row.amount);
			tableRow[7] = getStatusName(row);

			invoiceTable.addRow(tableRow);
		}
		// With no rows, print, details and handle are hidden, so the row-based actions of
		// onButtonPressed cannot be reached.
		if (invoiceTable.getRowCount() == 0) {
			printButton.setVisible(false);
			detailsButton.setVisible(false);
			handleBillButton.setVisible(false);
		} else {
			// The handle button is shown only for pending lists that have rows.
			if ("P".equals(invoiceType)) {
				invoiceTable.clearColumnWidth(4);
				invoiceTable.clearColumnWidth(5);
				handleBillButton.setVisible(true);
			}
			detailsButton.setVisible(true);
			printButton.setVisible(true);
		}

		titleLabel.setVisible(true);
		invoiceTable.setVisible(true);
		invoiceTable.requestRepaint();
		showPage(0);

	}

	/**
	 * Fills the details page from selectedInvoice, which onButtonPressed has just set from the
	 * selected row.
	 */
	private void showDetails() {

		detailAmountLabel.setText(formatAmount(selectedInvoice.amount));
		detailDeadlineLabel.setText(dateFormat18.formatDate(selectedInvoice.deadlineDate));
		detailPaymentDateLabel.setText(selectedInvoice.paymentDate == null  ? "-" : dateFormat18.formatDate(selectedInvoice.paymentDate));
		detailPresentationLabel.setText(dateFormat18.formatDate(selectedInvoice.presentationDate));
		detailProviderLabel.setText(selectedInvoice.providerName);
		detailRegistrationLabel.setText(selectedInvoice.registrationName);
		detailRemarksLabel.setText(selectedInvoice.remarks);
		detailStatusLabel.setText(getStatusName(selectedInvoice));

		// When the invoice has no account parts and its status is not 04, the account is taken
		// from the invoice's registration.
		if ((selectedInvoice.accountBranch == null) && (selectedInvoice.accountCustomerId == null) && (selectedInvoice.accountSuffix == null)&&
		(!"04".equals(selectedInvoice.status))) {
			Registration registration = registrationData.findRegistration(selectedInvoice.registrationId);
			detailDebitedAccountLabel.setText(joinParts(registration.accountBranch, registration.accountCustomerId, registration.accountSuffix, (String)null));
		} else {
			detailDebitedAccountLabel.setText(joinParts(selectedInvoice.accountBranch, selectedInvoice.accountCustomerId, selectedInvoice.accountSuffix, selectedInvoice.accountName));
		}
		// The label text shows whether the debited account belongs to a pending or an archived
		// invoice.
		ILabel debitedLabel = (ILabel)detailsPage.components.get("debited_account.label");
		if ("P".equals(invoiceTypeChoice.getSelectedValue())) {
			debitedLabel.setText(getResourceText("lb.debited_account"));
		} else {
			debitedLabel.setText(getResourceText("lb.archive_debited_account"));
		}
		showPage(1);
	}

	/**
	 * Prepares the handle page for the selected invoice; the page is reset first so no earlier
	 * payment option or date remains.
	 */
	private void showHandleView()
	{
		handlePage.resetAll();


		handleAmountLabel.setText(formatAmount(selectedInvoice.amount));
		paymentDateCalendar.setDate(context.serverTime);
		handlePresentationLabel.setText(dateFormat18.formatDate(selectedInvoice.presentationDate));
		handleDeadlineLabel.setText(dateFormat18.formatDate(selectedInvoice.deadlineDate));
		handleProviderLabel.setText(selectedInvoice.providerName);
		handleRegistrationLabel.setText(selectedInvoice.registrationName);
		handleRemarksLabel.setText(selectedInvoice.remarks);
		fillAccountChoice(debitedAccountChoice, "store");
		String account = null;

		// The same registration fallback as in showDetails, here without the status check.
		if ((selectedInvoice.accountBranch == null) && (selectedInvoice.accountCustomerId == null) && (selectedInvoice.accountSuffix == null)) {
			Registration registration = registrationData.findRegistration(selectedInvoice.registrationId);
			account = getFormattedAccount(registration.accountBranch, registration.accountCustomerId, registration.accountSuffix);
		} else {
			account = getFormattedAccount(selectedInvoice.accountBranch, selectedInvoice.accountCustomerId, selectedInvoice.accountSuffix);
		}
		debitedAccountChoice.selectItemByText(account);
		// The sign and book boxes are refreshed for the account just selected, as onChoiceChanged
		// does when the user picks one.
		refreshCheckboxes(debitedAccountChoice.getDisplayedItem());
		// Suspend is offered only for status 01, and then the date field is prefilled with the
		// stored payment date.
		if ("01".equals(selectedInvoice.status)) {
			suspendPayBox.setEnabled(true);
			paymentDateField.setText(dateFormat18.formatDate(selectedInvoice.paymentDate));
		} else {
			suspendPayBox.setEnabled(false);
		}
		showPage(2);
	}

	private ILabel getTableTitle()
	{
		return (ILabel)listPage.components.get("table.name.invoices");
	}

	/**
	 * Looks the status code up in the status dictionary, where column 0 is the code and column 1
	 * the name; returns null when no row matches. invoice.status must not be null.
	 */
	private String getStatusName(Invoice invoice)
	{
		String[][] invoiceStatuses = context.getDictionaryCache().getValues(dictionaryKeys[2]);
		for (int i = 0; i < invoiceStatuses.length; i++) {
			if (invoice.status.equals(invoiceStatuses[i][0])) {
				return invoiceStatuses[i][1];
			}
		}
		return null;
	}

	/**
	 * Sends the payment request
	 */
	private void sendPaymentRequest() {

    		// Builds an invoice node from selectedInvoice with the account chosen on the handle
    		// page, wraps it in a transaction request with a function chosen by the checked
    		// option, and sends it for ebppInvoiceManagement.
    		SimpleNode invoice = new SimpleNode();

		// Elements 0, 1 and 2 of the split account become the branch, customer id and suffix
		// below.
		String[] account = splitAccountNumber(debitedAccountChoice.getText(), true);

        	invoice.set("invoiceId", selectedInvoice.invoiceId);
		invoice.set("customerId", context.customerId);
		invoice.set("registrationId", selectedInvoice.registrationId);
		invoice.set("externalId", selectedInvoice.externalId);
        	invoice.set("serviceProvider", selectedInvoice.providerName);
		invoice.set("remarks", selectedInvoice.remarks);
		invoice.set("debitedAccountBranch", account[0]);
        	invoice.set("debitedAccountCustomerId", account[1]);
        	invoice.set("debitedAccountSuffix", account[2]);
        	invoice.set("amount", selectedInvoice.amount);
        	invoice.set("currency", "HUF");
        	invoice.set("status", selectedInvoice.status);
		invoice.setDate("paymentPresentationDate", selectedInvoice.presentationDate);
        	invoice.setDate("paymentDeadlineDate", selectedInvoice.deadlineDate);
		invoice.set("ebppServiceId", "DIJNET");

		try {
			// If the date field cannot be parsed, as after continue empties it for options other
			// than pay later, the exception is printed and no paymentDate is set.
			invoice.setDate("paymentDate", dateFormat18.parseDate(paymentDateField.getValue()));
		} catch (ParseException e2) {
			e2.printStackTrace();
		}

		SimpleNode transactionRequest = new SimpleNode();

		transactionRequest.set("invoice", invoice);

		// Pay now maps to ONEOFF; pay later maps to VALUEDATED_MODIFY for status 01 and to
		// VALUEDATED_CREATE otherwise.
		if (payNowBox.isState()) {
        		transactionRequest.set("function", "ONEOFF");
		} else if (payLaterBox.isState()) {
			if ("01".equals(selectedInvoice.status)) {
				transactionRequest.set("function", "VALUEDATED_MODIFY");
	    		} else {
	    			transactionRequest.set("function", "VALUEDATED_CREATE");
	    		}
		} else if (suspendPayBox.isState()) {
			// Suspend sets VALUEDATED_DELETE and changes the sent status to 02 only for status 01;
			// for any other status no function is set.
			if ("01".equals(selectedInvoice.status)) {
				transactionRequest.set("function", "VALUEDATED_DELETE");
				invoice.set("status", "02");
			}
		} else if (rejectPayBox.isState()) {
			transactionRequest.set("function", "REJECT");
		}

		SimpleNode transactions = new SimpleNode();
		// Without a transactionNode no transactionId is sent; with one, its id is sent again.
		if (transactionNode != null) {
			transactions.set("transactionId", transactionNode.get("transactionId"));
		}
		// The customer id is sent as the customerName parameter; showResponseView later reads that
		// name back from the kept node.
		transactions.add("additionalParameters", createNameValueNode("customerName", context.customerId));
		transactions.set("transactionRequest", transactionRequest);

		context.requestNode.set("transactions", transactions);
		doRequest2("ebppInvoiceManagement");
	}

	/**
	 * Shows the result of the payment when the invoice was booked
	 * @param transactions  the response transactions node
	 * @param invoice the invoice of the transaction
	 */
	private void showBookedResult(SimpleNode transactions, Invoice invoice)
	{
		// Shows the backend timestamp of the whole reply as the income date.
		responseIncomeDateLabel.setText(getTransactionTimestamp(context.response, "backendTimestamp"));
		String function = getFunction(transactions.getNodePath("transactionRequest"));

		// Without an invoice payment date, the backend timestamp is shown as the payout date,
		// except for REJECT and VALUEDATED_DELETE, which leave the label as resetFonts left it.
		if (invoice.paymentDate != null) {
			responsePayoutDateLabel.setText(dateFormat18.formatDate(invoice.paymentDate));
		} else if (!"REJECT".equals(function) && !"VALUEDATED_DELETE".equals(function)) {
			try {
				responsePayoutDateLabel.setText(dateFormat18.formatDate(transactions.getNode("transactionResponse").getDate("backendTimestamp")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		responseSubtitleLabel.setText(getSubtitle2(transactions));

		// A missing response node leaves bookingStatus null, which gives the note without timeout.
		String bookingStatus = null;
		try {
			bookingStatus = getResponseCode(transactions.getNodePath("transactionResponse"));
		} catch (Exception e) {
		}
		responseNoteLabel.setText(getStatusNote(transactions, "04".equals(bookingStatus) || "01".equals(bookingStatus)));

		// Booked shows the pipe marker and the backend id; not booked shows the cross marker and
		// the response code, with the note set again with timeout off.
		if (transactions.getBoolean("booked")) {
			leftPanel.setVisible(false);
			rightPanel.setVisible(true);

			responseTransferIdLabel.setText(transactions.getNode("transactionResponse").getString("backendId"));

			if ("ONEOFF".equals(function)) {
				setDebitedAccountText(true);
			} else {
				setDebitedAccountText(false);
			}
			setResponseCodeVisible(false);
		} else {
			leftPanel.setVisible(true);
			rightPanel.setVisible(false);

			try {
				responseNoteLabel.setText(getStatusNote(transactions, false));
			} catch (Exception e) {
			}
			setDebitedAccountText(false);
			setResponseCodeVisible(true);
		}
		responsePrintButton.setVisible(true);
	}

	/**
	 * Shows the result of the payment when it was not booked
	 * @param transactions  the response transactions node
	 */
	private void showUnbookedResult(SimpleNode transactions)
	{
		// Without booking there is no backend data, so the timestamp, id and payout date show
		// dashes and printing is hidden.
		responseIncomeDateLabel.setText("-");
		responseTransferIdLabel.setText("-");
		responseSubtitleLabel.setText(getSubtitle2(transactions));

		responseNoteLabel.setText(getStatusNote(transactions, false));
		responsePayoutDateLabel.setText("-");

		setResponseCodeVisible(false);
		leftPanel.setVisible(false);
		rightPanel.setVisible(true);

		setDebitedAccountText(false);
		responsePrintButton.setVisible(false);
	}

	/**
	 * Creates an invoice from the transactionRequest node
	 * @param transactionRequest  the node holding the invoice
	 * @return  the new Invoice object
	 */
	private Invoice toInvoice(SimpleNode transactionRequest, Vector registrationData) {
		// A new DijnetInvoiceData reads the invoice sub-node; the registration list may be null,
		// as showResponseView passes.
		return new DijnetInvoiceData().createInvoice(transactionRequest.getNodePath("invoice"), registrationData);
	}

	/**
	 * The response code label and its caption are shown or hidden together.
	 */
	private void setResponseCodeVisible(boolean visible)
	{
		((ILabel)responsePage.components.get("response_code.label")).setVisible(visible);
		responseCodeLabel.setVisible(visible);
	}

	/**
	 * The first true flag wins in the order booked, signed, stored; with none of them the subtitle
	 * is empty. For example signed true with function REJECT gives lb.subtitle.reject.signing.
	 */
	private String getSubtitle2(SimpleNode transactions)
	{
		String function = getFunction(transactions.getNodePath("transactionRequest"));

		// For a booked transaction the subtitle also depends on the response code, via
		// getBookingSubtitle.
		if (transactions.getBoolean("booked")) {
			return getBookingSubtitle(getResponseCode(transactions.getNodePath("transactionResponse")), function);
		} else if (transactions.getBoolean("signed")) {
			if ("REJECT".equals(function)) {
				return getResourceText("lb.subtitle.reject.signing");
			} else if ("VALUEDATED_DELETE".equals(function)) {
				return getResourceText("lb.subtitle.delete.signing");
			} else if ("VALUEDATED_MODIFY".equals(function)) {
				return getResourceText("lb.subtitle.modify.signing");
			} else {
				return getResourceText("lb.subtitle.pay.signing");
			}
		} else if (transactions.getBoolean("stored")) {
			if ("REJECT".equals(function)) {
				return getResourceText("lb.subtitle.reject.recording");
			} else if ("VALUEDATED_DELETE".equals(function)) {
				return getResourceText("lb.subtitle.delete.recording");
			} else if ("VALUEDATED_MODIFY".equals(function)) {
				return getResourceText("lb.subtitle.modify.recording");
			} else {
				return getResourceText("lb.subtitle.pay.recording");
			}
		} else {
			return "";
		}
	}

	/**
	 * Each valued or reject function gets its own success text for code 00 and a fail text
	 * otherwise; a failed VALUEDATED_CREATE uses the pay fail text.
	 */
	private String getBookingSubtitle(String responseCode, String function)
	{
		if ("REJECT".equals(function)) {
			if ("00".equals(responseCode)) {
				return getResourceText("lb.subtitle.reject.booking");
			} else {
				return getResourceText("lb.subtitle.reject.booking_fail");
			}
		} else if ("VALUEDATED_DELETE".equals(function)) {
			if ("00".equals(responseCode)) {
				return getResourceText("lb.subtitle.delete.booking");
			} else {
				return getResourceText("lb.subtitle.delete.booking_fail");
			}
		} else if ("VALUEDATED_MODIFY".equals(function)) {
			if ("00".equals(responseCode)) {
				return getResourceText("lb.subtitle.modify.booking");
			} else {
				return getResourceText("lb.subtitle.modify.booking_fail");
			}
		} else if ("VALUEDATED_CREATE".equals(function)) {
			if ("00".equals(responseCode)) {
				return getResourceText("lb.subtitle.valuedated.booking");
			} else {
				return getResourceText("lb.subtitle.pay.booking_fail");
			}
		} else if ("00".equals(responseCode)) {
			return getResourceText("lb.subtitle.pay.booking");
		} else if ("04".equals(responseCode) || "01".equals(responseCode)) {
			return getResourceText("lb.subtitle.pay.booking_timeout");
		} else {
			return getResourceText("lb.subtitle.pay.booking_fail");
		}
	}

	/**
	 * Maps the stored function back to the checkbox sendPaymentRequest would turn into it; both
	 * VALUEDATED_CREATE and VALUEDATED_MODIFY select pay later. Unknown functions check no box.
	 */
	private void selectPaymentOption(SimpleNode request) {
		String function = getFunction(request);
		if ("ONEOFF".equals(function)) {
			payNowBox.setState(true);
		} else if ("REJECT".equals(function)) {
			rejectPayBox.setState(true);
		} else if ("VALUEDATED_CREATE".equals(function) || "VALUEDATED_MODIFY".equals(function)) {
			payLaterBox.setState(true);
		} else if ("VALUEDATED_DELETE".equals(function)) {
			suspendPayBox.setState(true);
		}
	}

    /**
     * Only pay later is checked in depth; every other selected option passes.
     */
    private boolean validatePayment() {
    	// With no option checked the dialog is shown and sendPaymentRequest is not reached.
    	if (paymentOptionGroup.getSelected() == null) {
    		showDialog("no_payment_selection", new String[] {"ok"});
    		return false;
     	}
     	if (payLaterBox.isState()) {

		// The field check result is returned only after the date checks, so a date error dialog
		// comes first even when other fields also fail.
		boolean result = handlePage.validateFields();
		Date date;
		try {
			date = dateFormat18.parseDate(paymentDateField.getValue());
			// A date earlier than the server time is refused; a date equal to it passes.
			if (context.serverTime.after(date)) {
				showDialog("ivalid_payment_date", new String[] {"ok"});
				return false;
			}

			// With 30 days the limit is archiveDate plus 30 × 86,400,000 = 2,592,000,000 ms; since
			// the day count is a long the product is computed as long, as this value exceeds the
			// int range.
			if (date.getTime() > (selectedInvoice.archiveDate.getTime() + expiryDaysFromArchiveDate * 24 * 60 * 60 * 1000)) {
				showDialog("payment_date_after_arhive_date", new String[] {"ok"});
            			return false;
            		}
			// An unparseable date, including an empty field, prints the exception and fails
			// validation.
			return result;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}
	return true;
    }

	/**
	 * The amount text is parsed as a Double, so a null or non-numeric amount throws before
	 * amountFormat is applied.
	 */
	private String formatAmount(String amount)
	{
		return amountFormat.format(new Double(amount));
	}

	// Days after the invoice's archive date up to which a payment date is accepted
	public static long expiryDaysFromArchiveDate = 30;

    /**
     * Set from the ebppInvoiceManagement and dispatchTransactions replies and cleared by
     * resetFonts and by the handle and result callbacks.
     */
    private String transactionStatus = null;

    // Nothing in the applet sets this, so resetFonts always starts the chain with the registrations.
    private boolean transactionMode = false;

	/**
	 * True when the status is a substring of KE, so K, E and KE all count; null gives false.
	 */
	@Override
	public boolean hasKeStatus() {
		return (transactionStatus != null && "KE".indexOf(transactionStatus) >= 0);
	}

	/**
	 * True when the status is a substring of RE, so R, E and RE all count; null gives false.
	 */
	@Override
	public boolean hasReStatus() {
		return (transactionStatus != null && "RE".indexOf(transactionStatus) >= 0);
	}
}
