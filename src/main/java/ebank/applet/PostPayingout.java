/*
 * Drives a multi-page applet function that records postal payout items (payee name, identifier,
 * postal address, amount, statement), lists them in a summary table, deletes, exports, imports and
 * dispatches them, and then shows booking results. Button, choice and table events arrive in the
 * on* callbacks, which fill request nodes and call doRequest2 with a string id. onRequestPerformed
 * receives the answer under that same id and picks the next page or the next request. Opening the
 * function runs resetFonts, which starts the chain getDefaultSignFlags, then dictionary keys, then
 * getFunctionAccounts and then, depending on state, getPostPartners. The in-memory transaction
 * list, the confirmation or pending nodes, the selected transaction id and the flags storeOnly,
 * summaryPending and partnerSavePending carry state between a request and its response.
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
import ebank.tools.StringUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Postai kifizeteses
 */
public class PostPayingout extends BaseTransactionFunction {

	/**
	 * modifyButton sits on the summary page and is enabled only when the selected row is an open
	 * transaction. The two backInfo buttons are swapped in and out between the dispatch-result
	 * view and the showResult view.
	 */
	private IBitmapButton modifyButton, backInfoOkButton, backInfoCancelButton;

	/**
	 * Index of the item shown on the detail page. Going back from index 0 returns to the
	 * fillBackInfo totals instead of a previous item.
	 */
	private int detailIndex;

	/**
	 * Shown only by showResult, which moves its action listener from this class to the caller's
	 * delete listener.
	 */
	private IBitmapButton backInfoDeleteButton;

	/**
	 * On the back-info page it opens detail item 0.
	 */
	private IBitmapButton backInfoNextButton;

	/**
	 * On the delete page, deleteOkButton is used for the read-only view in showLeaveRequestPage,
	 * and deleteConfirmButton with deleteCancelButton for a real delete from the summary. Each
	 * path shows one group and hides the other.
	 */
	private IBitmapButton deleteCancelButton, deleteConfirmButton,
			deleteOkButton, summaryDeleteButton, newButton;

	/**
	 * The pages are created in init in this order. The showPage numbers used below follow it: 0
	 * input, 1 summary, 2 delete, 3 back-info, 4 detail, 5 format chooser.
	 */
	BasePage inputPage, summaryPage, deletePage, backInfoPage, detailPage;

	ImpexpFormatChooserPage formatChooserPage;

	/**
	 * The partner choice is rebuilt on every getPostPartners response. Its item text is "surName
	 * foreName" and its value is postPartnerId.
	 */
	IChoice accountChoice, summaryAccountChoice, partnerChoice;

	ITextField payerIdentifierField, zipCodeField,
			destinationPlaceField, destinationAddressField, amountField,
			statementField, surnameField, forenameField;

	ILabel accountGiroLabel, summaryAccountGiroLabel,
			deleteAccountLabel, deleteAccountGiroLabel, deletePartnerLabel,
			deleteZipCodeLabel, deleteDestinationPlaceLabel,
			deleteDestinationAddressLabel, deleteAmountLabel,
			deletePayerIdLabel, deleteStatementLabel, messageLabel,
			messageCaptionLabel;

	ILabel clientLabel, accountLabel, dateLabel, receivedCountLabel,
			receivedTotalLabel, bookedCountLabel, bookedTotalLabel,
			rejectedCountLabel, rejectedTotalLabel, sentCountLabel,
			sentTotalLabel, postCommissionLabel, idCodeLabel;

	ILabel detailPartnerNameLabel, detailPartnerIdLabel,
			detailPartnerAddressLabel, detailAmountLabel, detailStatementLabel,
			detailDateLabel, detailStatusLabel, detailErrorLabel,
			detailNumberLabel;

	ILabel sumAmountLabel, bundledErrorLabel, backendIdLabel;

	/**
	 * When checked, a successful postalPayment is followed by a savePostPartner request for the
	 * entered payee or the imported payees. resetFonts and showResultPage set it back to checked.
	 */
	ICheckbox saveCheckbox;

	/**
	 * Column 0 holds the local transaction id, and columns 11 and 12 hold the sign and book
	 * checkboxes. Several handlers read these indexes directly.
	 */
	ITable summaryTable;

	IBitmapButton modifyConfirmButton, sendButton, printButton,
			repairButton, sendSummaryButton, exportButton, importButton,
			detailNextButton, detailBackButton, detailPrintButton,
			detailDeleteButton, detailCancelButton;

	/**
	 * The two panels share the same bounds on the back-info page. The dispatch result and
	 * fillBackInfo make exactly one of them visible, based on whether any item failed.
	 */
	private ImgPanel rejectedPanel, successPanel;

	/**
	 * Incremented once for each item sent from the input page and used as that item's local "id".
	 * resetFonts does not reset it, so ids keep counting up across reopenings of the function.
	 */
	int sequenceNumber = 0;

	String selectedTransactionId2 = "0";

	long lastUpdate = 0L;

	/**
	 * Holds "I" for import or "E" for export. It is set before the format chooser opens and read
	 * again when that page's back or send button is pressed.
	 */
	String actionType;

	/**
	 * Recomputed in resetFonts from context.enabledFunctions. Import is enabled only when this
	 * flag is true and an account is chosen.
	 */
	boolean accountGiroEnabled;

	/**
	 * accountNodes maps both the formatted account number and the concatenation
	 * branch+customerId+suffix to the same account node. partnerNodes maps both postPartnerId and
	 * "surName foreName" to the same partner node, so a lookup by either choice value or choice
	 * text succeeds.
	 */
	Hashtable accountNodes, partnerNodes;

	boolean signFlagSetting = false;

	boolean bookFlagSetting = false;

	/**
	 * Returned by isPageDisabled. It is set true after a postalPayment response and false after a
	 * dispatch or a reset. While it is true, confirming the cancel dialog offers to save the
	 * recorded items.
	 */
	boolean storeOnly = true;

	/**
	 * Set when the save-transactions dialog is answered, so that the next dispatchTransactions
	 * response leaves to the base view instead of showing results.
	 */
	boolean summaryPending = false;

	/**
	 * Tells the getPostPartners handler that the partner list is being reloaded after a partner
	 * save, so it must continue the post-payment navigation rather than the state-3 path.
	 */
	boolean partnerSavePending = false;

	/**
	 * Dictionary keys requested from the dictionary cache at start-up, in showResult and in
	 * handleResponse.
	 */
	private static DictionaryKey[] dictionaryKeys = {
			PostPayingout.importErrorsKey, PostPayingout.dispatchErrorsKey,
			PostPayingout.trStatusKey };

	/**
	 * Manually entered items store the name under "surname" and imported items under "secondName".
	 * Passing both keys to defaultIfEmpty lets either kind of item supply the surname.
	 */
	private String composeSurname(SimpleNode node) {
		return StringUtils.defaultIfEmpty(node.getString("secondName"), node
				.getString("surname"));
	}

	/**
	 * Same pairing as composeSurname for the forename, using "firstName" from imports and
	 * "christianName" from manual entry.
	 */
	private String composeForename(SimpleNode node) {
		return StringUtils.defaultIfEmpty(node.getString("firstName"), node
				.getString("christianName"));
	}

	/**
	 * Builds the six pages and registers this object as listener on every button and table, so all
	 * of their events come back through onButtonPressed, onChoiceChanged and the table callbacks.
	 */
	@Override
	public void init() {
		Rectangle r;
		String[] columnKeys, headerKeys, columnRef;
		int[] columnWidth, alignWidth;
		Format[] columnFormat, exportFormat;

		// Matches the "utcancel" text key used by the cancel confirmation dialog on the format
		// chooser page.
		losechangesKey = "utcancel";

		clearTransactions();

		// inputPage
		addPage(inputPage = new BasePage(),
				"Postai címre kifizetés input képernyo");
		inputPage.setHelpTopic("PostPayingout#bpInput");
		inputPage.locked = true;

		// The "accnum" id chosen here is the qid that onChoiceChanged tests for.
		accountChoice = inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40,
				250, 20, null, null);

		accountGiroLabel = inputPage.addLabelPair("accountgiro", 6, 0, 240,
				65, 250, 20);

		partnerChoice = inputPage.addLabeledChoice("partnername", 1026, 0, 0, 240,
				90, 250, 20, null, null);

		surnameField = inputPage.addLabeledTextField(50, "surname", 514, 0, 0,
				240, 115, 250, 20, null, null, null);
		surnameField.setMask("0..24X");

		forenameField = inputPage.addLabeledTextField(50, "forename", 514, 0,
				0, 240, 140, 250, 20, null, null, null);
		forenameField.setMask("0..24X");

		payerIdentifierField = inputPage.addLabeledTextField(50,
				"payeridentifier", 2, 0, 0, 240, 165, 250, 20, null, null,
				null);
		payerIdentifierField.setMask("0..24X");
		// addHelp
		r = payerIdentifierField.getBounds();
		inputPage.addHelp(r.x + r.width, r.y, r.width, r.height, resources
				.getString("tooltip.transfer.postaikifiz"));

		zipCodeField = inputPage.addLabeledTextField(50, "zipcode", 522, 0, 0,
				240, 190, 250, 20, null, null, null);

		destinationPlaceField = inputPage.addLabeledTextField(50,
				"destinationplace", 514, 0, 0, 240, 215, 250, 20, null, null,
				null);
		destinationPlaceField.setMask("0..24X");

		destinationAddressField = inputPage.addLabeledTextField(50,
				"destinationaddress", 514, 0, 0, 240, 240, 250, 20, null,
				null, null);
		destinationAddressField.setMask("0..24X");

		// The user may type spaces and commas in the amount. Every send path strips them before
		// the amount goes into the request.
		amountField = inputPage.addLabeledTextField(50, "amount", 525, 0, 0,
				240, 265, 250, 20, null, null, null);

		statementField = inputPage.addLabeledTextField(50, "statement", 2, 0,
				0, 240, 290, 250, 20, null, null, null);
		// addHelp
		r = statementField.getBounds();
		inputPage.addHelp(r.x + r.width, r.y, r.width, r.height, resources
				.getString("tooltip.transfer.kozlemeny"));
		statementField.setMask("0..30X");

		saveCheckbox = inputPage.addCheckbox("save", (ICheckboxGroup) null,
				240, 320, 200, 13, (String) null, (String) null);

		// send and modify2 share slot 1 of the three-slot row. Callers always show one and hide
		// the other, so they never overlap visibly.
		importButton = inputPage.addButton("import", createSlotPositions(3)[2],
				9999, 110, 20, this);
		sendButton = inputPage.addButton("send", createSlotPositions(3)[1],
				9999, 110, 20, this);
		modifyConfirmButton = inputPage.addButton("modify2",
				createSlotPositions(3)[1], 9999, 110, 20, this);
		inputPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20,
				this);

		inputPage.selectDefaultButton("send");

		// summaryPage
		addPage(summaryPage = new BasePage(),
				"Összesítő táblázat képernyő");
		summaryPage.setHelpTopic("PostPayingout#bpSummaryTablePage");
		summaryPage.locked = true;

		// The "accnumsum" id is handled in onChoiceChanged by re-sending every item under the
		// newly chosen account.
		summaryAccountChoice = summaryPage.addLabeledChoice("accnumsum", 1536, 0, 0,
				240, 40, 250, 20, null, null);
		summaryAccountGiroLabel = summaryPage.addLabelPair("accountgiro", 6,
				0, 240, 70, 250, 20);

		// The three name arrays run in parallel with the width, alignment and format arrays, 13
		// entries each. Index 0 is the id, 6 the amount, 11 sign and 12 book.
		columnKeys = new String[] { "id", "partnername", "payeridentifier",
				"zipcode", "destinationplace", "destinationaddress", "amount",
				"statement", "statusLabel", "surname", "forename", "sign",
				"book" };
		columnRef = new String[] { "item.transactionId", "item.partnerName",
				"item.addresseeId", "item.postalCode", "item.town",
				"item.street", "item.amount", "item.narrative",
				"item.statusLabel", "item.surName", "item.foreName",
				"item.sign", "item.book" };
		headerKeys = new String[] { "item.transactionId", "item.partnerName",
				"item.addresseeId", "item.postalCode", "item.town",
				"item.street", "item.amount", "item.narrative",
				"item.statusLabel", "item.surName", "item.foreName",
				"item.sign", "item.book" };
		columnWidth = new int[] { 0, 90, 0, 65, 80, 90, 104, 0, 60, 0, 0, 10,
				10 };
		alignWidth = new int[] { 0, 0, 2, 2, 0, 0, 2, 0, 0, 0, 0, 1, 1 };
		// Only the amount column, index 6, gets a formatter (format.hufamount) for both export and
		// display.
		exportFormat = new Format[] { null, null, null, null, null, null,
				(Format) resources.getObject("format.hufamount"), null, null,
				null, null, null, null };
		columnFormat = new Format[] { null, null, null, null, null, null,
				(Format) resources.getObject("format.hufamount"), null, null,
				null, null, null, null };
		summaryTable = summaryPage.addTable("summarytablepage", columnKeys,
				columnWidth, alignWidth, exportFormat, columnFormat, 0, 100,
				510, 160, this, columnRef, headerKeys);

		sumAmountLabel = summaryPage.addLabelPair("sumamount", 2, 0, 240, 270,
				250, 20);
		// Shows the errorMessage of the selected summary row. onTableRowSelected moves it to 20
		// pixels below the sum label before making it visible.
		messageLabel = summaryPage.addLabelPair("kapitimessage", 0, 80, 80,
				300, 510, 60);
		messageCaptionLabel = summaryPage.addAlignedLabel("kapitimessagelabel",
				0, 0, 300, 70, 20);

		sendSummaryButton = summaryPage.addButton("sendb",
				createSlotPositions(6)[5], 9999, 110, 20, this);
		modifyButton = summaryPage.addButton("modify",
				createSlotPositions(6)[4], 9999, 110, 20, this);
		newButton = summaryPage.addButton("new", createSlotPositions(6)[3],
				9999, 110, 20, this);
		summaryDeleteButton = summaryPage.addButton("delete",
				createSlotPositions(6)[2], 9999, 110, 20, this);
		exportButton = summaryPage.addButton("export",
				createSlotPositions(6)[1], 9999, 110, 20, this);
		summaryPage.addButton("cancel", createSlotPositions(6)[0], 9999, 110,
				20, this);

		// deletePage
		addPage(deletePage = new BasePage(), "Törlés képernyő");
		deletePage.setHelpTopic("PostPayingout#bpDeletePage");
		deletePage.locked = true;

		deleteAccountLabel = deletePage.addLabelPair("accnum", 0, 0, 240, 40,
				250, 20);
		deleteAccountGiroLabel = deletePage.addLabelPair("accountgiro", 6, 0,
				240, 70, 250, 20);
		deletePartnerLabel = deletePage.addLabelPair("partnername", 0, 0, 240,
				100, 250, 20);
		deletePayerIdLabel = deletePage.addLabelPair("payeridentifier", 0, 0,
				240, 130, 100, 20);
		deleteZipCodeLabel = deletePage.addLabelPair("zipcode", 0, 0, 240,
				160, 50, 20);
		deleteDestinationPlaceLabel = deletePage.addLabelPair(
				"destinationplace", 0, 0, 240, 190, 250, 20);
		deleteDestinationAddressLabel = deletePage.addLabelPair(
				"destinationaddress", 0, 0, 240, 220, 250, 20);
		deleteAmountLabel = deletePage.addLabelPair("amount", 0, 0, 240, 250,
				150, 20);
		deleteStatementLabel = deletePage.addLabelPair("statement", 0, 0, 240,
				280, 250, 20);
		// The OK button uses the three-slot layout, while delete and cancel use the two-slot one.
		// The three are never shown together.
		deleteOkButton = deletePage.addButton("ok", createSlotPositions(3)[2],
				9999, 110, 20, this);
		deleteConfirmButton = deletePage.addButton("delete",
				createSlotPositions(2)[1], 9999, 110, 20, this);
		deleteCancelButton = deletePage.addButton("cancel",
				createSlotPositions(2)[0], 9999, 110, 20, this);

		// backInfoPage
		addPage(backInfoPage = new BasePage(),
				"Visszaigazolás képernyő");
		backInfoPage.setHelpTopic("PostPayingout#bpBackInfoPage");
		backInfoPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
		backendIdLabel = backInfoPage.addLabelPair("transferid", 0, 0, 140,
				60, 350, 20);
		clientLabel = backInfoPage.addLabelPair("client", 0, 0, 140, 80, 350,
				20);
		accountLabel = backInfoPage.addLabelPair("account", 0, 0, 140, 100,
				350, 20);
		dateLabel = backInfoPage.addLabelPair("date", 0, 0, 140, 120, 350, 20);
		receivedCountLabel = backInfoPage.addLabelPair("fogutnum", 0, 0, 170,
				140, 40, 20);
		receivedTotalLabel = backInfoPage.addLabelPair("fogutossz", 2, 220,
				430, 140, 140, 20);
		bookedCountLabel = backInfoPage.addLabelPair("konyvutnum", 0, 0, 170,
				160, 40, 20);
		bookedTotalLabel = backInfoPage.addLabelPair("konyvutossz", 2, 220,
				430, 160, 140, 20);
		rejectedCountLabel = backInfoPage.addLabelPair("elfogutnum", 0, 0,
				170, 180, 40, 20);
		rejectedTotalLabel = backInfoPage.addLabelPair("elfogutossz", 2, 220,
				430, 180, 140, 20);
		sentCountLabel = backInfoPage.addLabelPair("elututnum", 0, 0, 170,
				200, 40, 20);
		sentTotalLabel = backInfoPage.addLabelPair("elututossz", 2, 220, 430,
				200, 140, 20);
		postCommissionLabel = backInfoPage.addLabelPair("postcommission", 0,
				0, 170, 220, 60, 20);
		idCodeLabel = backInfoPage.addLabelPair("id", 0, 0, 170, 240, 350, 20);
		backInfoPage.addAlignedLabel("note", 0, 0, 260, 490, 50);
		// Stays hidden until a dispatch response contains at least one failed item.
		bundledErrorLabel = backInfoPage.addAlignedLabel("warnBundledError",
				0, 0, 280, 490, 50);
		bundledErrorLabel.setForeground(Color.red);
		bundledErrorLabel.setVisible(false);

		backInfoNextButton = backInfoPage.addButton("next",
				createSlotPositions(6)[5], 9999, 110, 20, this);
		backInfoDeleteButton = backInfoPage.addButton("delete",
				createSlotPositions(6)[4], 9999, 110, 20, this);
		printButton = backInfoPage.addButton("print",
				createSlotPositions(6)[3], 9999, 110, 20, this);
		repairButton = backInfoPage.addButton("repair",
				createSlotPositions(6)[2], 9999, 110, 20, this);
		backInfoOkButton = backInfoPage.addButton("ok",
				createSlotPositions(6)[1], 9999, 110, 20, this);
		backInfoCancelButton = backInfoPage.addButton("cancel",
				createSlotPositions(6)[0], 9999, 110, 20, this);

		// The cross and the pipe are drawn at the same spot next to the subtitle, and only one of
		// them is made visible.
		rejectedPanel = backInfoPage.addCross(470, 40, 20, 20);
		successPanel = backInfoPage.addPipe(470, 40, 20, 20);

		// detailPage
		addPage(detailPage = new BasePage(),
				"Részletes visszaigazolás képernyő tételek");

		detailNumberLabel = detailPage.addLabelPair("number", 2, 0, 240, 40,
				250, 20);
		detailPartnerNameLabel = detailPage.addLabelPair("partnername", 2, 0,
				240, 60, 250, 20);
		detailPartnerIdLabel = detailPage.addLabelPair("partneridentifier", 2,
				0, 240, 80, 250, 20);
		detailPartnerAddressLabel = detailPage.addLabelPair("partneraddress",
				2, 0, 240, 100, 250, 20);
		detailAmountLabel = detailPage.addLabelPair("amount", 2, 0, 240, 120,
				250, 20);
		detailStatementLabel = detailPage.addLabelPair("statement", 2, 0, 240,
				140, 250, 20);
		detailDateLabel = detailPage.addLabelPair("dateofterheles", 2, 0, 240,
				160, 250, 20);
		detailStatusLabel = detailPage.addLabelPair("status", 2, 0, 240, 180,
				250, 20);
		detailErrorLabel = detailPage.addLabelPair("error", 2, 0, 80, 200, 410,
				60);

		// The detail page uses a five-slot row with narrower buttons (80 instead of 110) to fit
		// five actions.
		detailNextButton = detailPage.addButton("next",
				createSlotPositions(5)[4], 19998, 80, 20, this);
		detailBackButton = detailPage.addButton("back",
				createSlotPositions(5)[3], 19998, 80, 20, this);
		detailPrintButton = detailPage.addButton("printsave",
				createSlotPositions(5)[2], 19998, 80, 20, this);
		detailDeleteButton = detailPage.addButton("delete",
				createSlotPositions(5)[1], 19998, 80, 20, this);
		detailCancelButton = detailPage.addButton("cancel",
				createSlotPositions(5)[0], 19998, 80, 20, this);

		// formatChooserPage
		addPage(formatChooserPage = new ImpexpFormatChooserPage(inputPage),
				"FormatChooser");

		formatChooserPage.setHelpTopic("PostPayingout#iefcpFChooser");
		formatChooserPage.locked = true;

	}

	/**
	 * Dispatches first on the page object and then on the button name. Most branches either move
	 * to another page or start a request whose outcome is handled in onRequestPerformed.
	 */
	@Override
	public void onButtonPressed(BasePage page, String buttonName) {
		SimpleNode transactionNode, amountNode, transaction;
		SimpleNode[] transactions;
		boolean OK;
		String transactionId, d2;
		StringTokenizer st;

		Debug.log("button pressed : " + buttonName);

		if (page == inputPage) {
			if (buttonName.equals("send")) {
				if (page.validateFields()) {
					// Field validation runs first, then a trimmed amount of exactly "0" is refused
					// with a highlighted field and a warning. No request is sent in that case.
					if ((amountField.getValue().trim()).equals("0")) {
						amountField.setBackground((Color) resources
								.getObject("color.textfield.error"));
						amountField.repaint();
						showDialog("warning", "erroramount", new String[] {
								"ok", });
					} else {
						// The local id comes from the counter. For example, the third item sent in
						// a session gets id "3".
						sequenceNumber++;
						d2 = "" + sequenceNumber;
						amountNode = new SimpleNode();

						amountNode.set("id", d2);
						// partnerName is "surname forename" with a single space, the same shape
						// used as a partnerNodes key and as the partner choice text.
						amountNode.set("partnerName", surnameField.getValue()
								+ " " + forenameField.getValue());
						amountNode.set("surname", surnameField.getValue());
						amountNode.set("christianName", forenameField
								.getValue());
						amountNode.set("addresseeId", payerIdentifierField
								.getValue());
						amountNode.set("postalCode", zipCodeField.getValue());
						amountNode
								.set("town", destinationPlaceField.getValue());
						amountNode.set("street", destinationAddressField
								.getValue());

						// amountFormatted keeps the typed text, while amount gets the text with
						// spaces and commas removed, so "12 500" becomes "12500".
						d2 = amountField.getValue();
						amountNode.set("amountFormatted", d2);
						// strip the grouping spaces and commas from the amount
						st = new java.util.StringTokenizer(d2, " ,");
						d2 = "";
						while (st.hasMoreTokens())
							d2 = d2 + st.nextToken();
						amountNode.set("amount", d2);
						amountNode.set("narrative", statementField.getValue());
						amountNode.set("statusLabel", resources
								.getString("PostPayingout.lb.recorded"));

						// buildTransactionNode reads this node back through getConfirmationNode,
						// so it must be set before that call. A non-null confirmation node also
						// tells the postalPayment handler that a single manual item was sent.
						setConfirmationNode(amountNode);

						transactionNode = buildTransactionNode();

						transaction = new SimpleNode();

						transaction.set("transactionRequest", transactionNode);

						// The item is written at index 0 of "transactions", so the request carries
						// just this one transaction.
						context.requestNode.set("transactions", 0, transaction);

						// Adds the formatted number of the selected account as the
						// FROM_ACCOUNT_NAME parameter. This needs getSelectedAccount to have an
						// account, which the accnum choice handler sets.
						transaction.add("additionalParameters",
								createNameValueNode("FROM_ACCOUNT_NAME",
										getSelectedAccount()
												.getNode("account").getString(
														"formated")));

						doRequest2("postalPayment");
					}
				}
			} else if (buttonName.equals("modify2")) {
				// Same validation and zero check as send, applied to an edited item.
				if (page.validateFields()) {
					if ((amountField.getValue().trim()).equals("0")) {
						amountField.setBackground((Color) resources
								.getObject("color.textfield.error"));
						amountField.repaint();
						showDialog("warning", "erroramount", new String[] {
								"ok", });
					} else {
						// The old row is removed from the table at once. The list is rebuilt from
						// the transactions node once the postalPayment response arrives.
						if (summaryTable.getFirstSelected() != -1)
							summaryTable.removeRow(summaryTable
									.getFirstSelected());
						amountNode = new SimpleNode();
						// The stored item is compared field by field. Its status label is kept
						// only if surname, forename, zip code, town, street and amount are all
						// unchanged. Payer identifier and statement are not compared, so editing
						// only the statement keeps the old status.
						transaction = findTransactionItem(getSelectedTransactionId());
						OK = (surnameField.getValue()).equals(composeSurname(transaction));
						OK &= (forenameField.getValue()).equals(composeForename(transaction));
						OK &= (zipCodeField.getValue()).equals(transaction
								.getString("postalCode"));
						OK &= (destinationPlaceField.getValue())
								.equals(transaction.getString("town"));
						OK &= (destinationAddressField.getValue())
								.equals(transaction.getString("street"));
						// This compares the raw field text with the stored, stripped amount.
						// Typing "12 500" against a stored "12500" counts as a change and resets
						// the status to recorded.
						OK &= (amountField.getValue())
								.equals(transaction.getString("amount"));
						if (!OK) {
							amountNode.set("statusLabel", resources
									.getString("PostPayingout.lb.recorded"));
						} else {
							amountNode.set("statusLabel", transaction
									.getString("statusLabel"));
						}
						amountNode.set("partnerName", surnameField.getValue()
								+ " " + forenameField.getValue());
						amountNode.set("surname", surnameField.getValue());
						amountNode.set("christianName", forenameField
								.getValue());
						amountNode.set("addresseeId", payerIdentifierField
								.getValue());
						amountNode.set("postalCode", zipCodeField.getValue());
						amountNode
								.set("town", destinationPlaceField.getValue());
						amountNode.set("street", destinationAddressField
								.getValue());
						d2 = amountField.getValue();
						amountNode.set("amountFormatted", d2);
						st = new java.util.StringTokenizer(d2, " ,");
						d2 = "";
						while (st.hasMoreTokens())
							d2 = d2 + st.nextToken();
						amountNode.set("amount", d2);

						amountNode.set("narrative", statementField.getValue());

						setConfirmationNode(amountNode);

						transactionNode = buildTransactionNode();

						// Unlike send, the request carries the selected transactionId, so it
						// refers to the existing transaction instead of creating another one.
						transaction = new SimpleNode();
						transaction.set("transactionId",
								getSelectedTransactionId());
						transaction.set("transactionRequest", transactionNode);
						context.requestNode.set("transactions", 0, transaction);

						doRequest2("postalPayment");
					}
				}
			} else if (buttonName.equals("cancel")) {
				// Cancelling with no recorded items leaves the function. Otherwise cancelEdit
				// returns to the rebuilt summary.
				if (getTransactionItemCount() == 0)
					context.mainApplet.showBaseView();
				else
					cancelEdit();
			} else if (buttonName.equals("import")) {
				// Marks the chooser as an import, so its back button returns to the input page and
				// its send button calls importFromFile2.
				actionType = "I";
				formatChooserPage.openImpExp(actionType);
				showPage(5);
			}
		} // page == inputPage
		else if (page == summaryPage) {
			// Resets the input page to new-item mode: send visible, modify2 hidden, import
			// enabled.
			if (buttonName.equals("new")) {
				clearForm();
				sendButton.setVisible(true);
				modifyConfirmButton.setVisible(false);
				importButton.setEnabled(true);

				showPage(0);
			} else if (buttonName.equals("modify")) {
				// Modify needs a selected row. The item is looked up by the id in column "id", and
				// its stored values are loaded into the input fields.
				if (summaryTable.getFirstSelected() == -1)
					showErrorPageContent();
				else {
					transactionId = (String) summaryTable.getRowValues(summaryTable
							.getFirstSelected())[summaryTable
							.indexOfColumn("id")];
					setSelectedTransactionId(transactionId);
					amountNode = findTransactionItem(getSelectedTransactionId());
					selectedTransactionId2 = transactionId;

					// The account is locked while an existing item is edited, and every account
					// change goes through the summary-page choice instead.
					accountChoice.setEnabled(false);
					partnerChoice.selectItemByText(amountNode
							.getString("partnerName"));

					surnameField.setText(composeSurname(amountNode));
					forenameField.setText(composeForename(amountNode));
					payerIdentifierField.setText(amountNode
							.getString("addresseeId"));
					zipCodeField.setText(amountNode.getString("postalCode"));
					destinationPlaceField.setText(amountNode.getString("town"));
					destinationAddressField.setText(amountNode
							.getString("street"));
					// The field receives the stripped amount stored on the item, for example
					// "12500", not the originally typed format.
					amountField.setText(amountNode.getString("amount"));
					statementField.setText(amountNode.getString("narrative"));

					sendButton.setVisible(false);
					modifyConfirmButton.setVisible(true);
					accountChoice.setEnabled(false);
					importButton.setEnabled(false);

					showPage(0);
				}
			} else if (buttonName.equals("delete")) {
				// Fills the delete page from the selected item. The account labels are copied from
				// the input page, which shows the currently chosen account.
				if (summaryTable.getFirstSelected() == -1)
					showErrorPageContent();
				else {
					transactionId = (String) summaryTable.getRowValues(summaryTable
							.getFirstSelected())[summaryTable
							.indexOfColumn("id")];
					setSelectedTransactionId(transactionId);
					amountNode = findTransactionItem(transactionId);

					deleteAccountLabel.setText(accountChoice.getText());
					deleteAccountGiroLabel
							.setText(accountGiroLabel.getText());
					deletePartnerLabel.setText(amountNode
							.getString("partnerName"));
					deletePayerIdLabel.setText(amountNode
							.getString("addresseeId"));
					deleteZipCodeLabel.setText(amountNode
							.getString("postalCode"));
					deleteDestinationPlaceLabel.setText(amountNode
							.getString("town"));
					deleteDestinationAddressLabel.setText(amountNode
							.getString("street"));
					deleteAmountLabel.setText(amountNode.getString("amount"));
					deleteStatementLabel
							.setText(amountNode.getString("narrative"));

					// Switches the delete page to confirm mode: delete and cancel active, OK
					// hidden.
					deleteOkButton.setEnabled(false);
					deleteOkButton.setVisible(false);
					deleteConfirmButton.setEnabled(true);
					deleteConfirmButton.setVisible(true);
					deleteCancelButton.setEnabled(true);
					deleteCancelButton.setVisible(true);
					showPage(2);
				}
			} else if (buttonName.equals("sendb")) {
				// Builds one dispatch entry per recorded item, all with store=true. sign and book
				// are the item's own flags ANDed with the function's sign and book permissions, so
				// an item with sign=true is sent unsigned when isSignEnabled2 returns false.
				messageLabel.setText("");
				messageCaptionLabel.setVisible(false);

				transactions = getTransactions().getNodeArray("item");
				for (int ll = 0; ll < transactions.length; ll++) {
					SimpleNode transaction2 = new SimpleNode();
					transaction2.set("transactionId", transactions[ll]
							.getString("transactionId"));
					transaction2.setBoolean("store", true);
					transaction2.setBoolean("sign", transactions[ll]
							.getBoolean("sign")
							&& isSignEnabled2());
					transaction2.setBoolean("book", transactions[ll]
							.getBoolean("book")
							&& isBookEnabled());
					context.requestNode.add("transactions", transaction2);
				}
				doRequest2("dispatchTransactions");

			} else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			} else if (buttonName.equals("export")) {
				actionType = "E";
				formatChooserPage.openImpExp(actionType);
				showPage(5);
			}
		} // page == summaryPage
		else if (page == deletePage) {
			// An item that is not open (local only) is dropped at once. An open one needs a
			// deleteTransaction request, and its response removes the item locally.
			if (buttonName.equals("delete")) {
				if (!isTransactionOpen(getSelectedTransactionId())) {
					removeTransactionItem(getSelectedTransactionId());
					setSelectedTransactionId((String) null);
					refreshSummary();
				} else {
					// deleteTransaction
					context.requestNode.setPath("transactions.transactionId",
							getSelectedTransactionId());
					doRequest2("deleteTransaction");
				}
			} else if (buttonName.equals("cancel")) {
				refreshSummary();
			} else if (buttonName.equals("ok")) {
				context.mainApplet.showBaseView();
			}
		} // page == deletePage
		else if (page == backInfoPage) {
			// repair reloads the summary with row 0 selected so failed items can be edited. These
			// first two tests are separate ifs, but the button names are distinct, so only one
			// branch runs.
			if (buttonName.equals("repair")) {
				summaryTable.clearAllRows();
				refreshSummary();
				summaryTable.selectRowNotify(0);
			}
			if (buttonName.equals("ok")) {
				clearForm();
				summaryTable.clearAllRows();

				context.mainApplet.showBaseView();
			}
			// print asks for a print document, and the response calls printDocument.
			if (buttonName.equals("print")) {
				doRequest2("generatePrintDocument");
			} else if (buttonName.equals("next"))
				showDetailItem(0);
			else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		} // page == backInfoPage
		else if (page == detailPage) {
			// At index 0, back shows the back-info totals again by calling fillBackInfo. Otherwise
			// it steps one item back.
			if (buttonName.equals("back")) {
				if (detailIndex == 0)
					fillBackInfo();
				else
					showDetailItem(detailIndex - 1);
			} else if (buttonName.equals("printsave")) {
				doRequest2("generatePrintDocument");
			} else if (buttonName.equals("next"))
				showDetailItem(detailIndex + 1);
			else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		} // page == detailPage
		else if (page == formatChooserPage) {
			// Back from an export returns to the summary through cancelEdit. Back from an import
			// returns to the input page.
			if (buttonName.equals("back")) {
				if (actionType.equals("E")) {
					cancelEdit();
				} else if (actionType.equals("I")) {
					showPage(0);
				}
			} else if (buttonName.equals("send")) {
				// An export first shows the summary page and then requests the document in the
				// chosen format. An import hands the chosen format to importFromFile2, whose
				// answer arrives as "importDocument".
				if (page.validateFields()) {
					if (actionType.equals("E")) {
						showPage(1);
						context.requestNode.set("exportType", formatChooserPage.formatChoice
								.getDisplayedItem());
						doRequest2("exportDocument");
					} else if (actionType.equals("I")) {
						importFromFile2(formatChooserPage.formatChoice
								.getDisplayedItem());
					}
				}
			} else if (buttonName.equals("cancel")) {
				// The answer comes back in onMessageBoxResult under "queutcancel".
				showConfirmDialogWithText("queutcancel", "question",
						"utcancel", new String[] { "yes", "no" });
			}
		}

	}

	/**
	 * Clears the partner choice and every input field. The chosen account, the save checkbox and
	 * the button modes are left unchanged.
	 */
	public void clearForm() {
		partnerChoice.selectItemByText("");
		amountField.setText("");
		zipCodeField.setText("");
		destinationPlaceField.setText("");
		destinationAddressField.setText("");
		payerIdentifierField.setText("");
		statementField.setText("");
		surnameField.setText("");
		forenameField.setText("");
	}

	/**
	 * With no recorded items, returns to an empty input page and unlocks the account choice.
	 * Otherwise it clears the table, copies the input account to the summary choice and rebuilds
	 * the summary.
	 */
	public void cancelEdit() {
		if (getTransactionItemCount() == 0) {
			clearForm();
			showPage(0);
			accountChoice.setEnabled(true);
		} else {
			summaryTable.clearAllRows();
			summaryAccountChoice.selectItemByText(accountChoice.getText());
			summaryPage.tablesToNode(getTransactions());
			refreshSummary();
		}
	}

	/**
	 * With no items, falls back to the empty input page. Otherwise it refills the table from the
	 * transactions node, totals the amounts, decides whether sending is allowed, sets up the
	 * checkboxes and selection, and shows the summary page.
	 */
	public void refreshSummary() {
		double sum;
		int i, allSendable;
		String[] statuscode;
		int max = 0, rowCount;
		SimpleNode[] items = getTransactions().getNodeArray("item");
		if (items != null)
			max = items.length;
		if (max == 0) {
			clearForm();
			sendButton.setVisible(true);
			modifyConfirmButton.setVisible(false);
			showPage(0);
			accountChoice.setEnabled(true);
		} else {
			messageLabel.setVisible(false);
			messageCaptionLabel.setVisible(false);

			// The rows are cleared first. The row count read afterwards drives the selection and
			// button states, so this call is what puts the items back into the table.
			summaryTable.clearAllRows();
			summaryPage.tableToNode(summaryTable, getTransactions());

			// For example, amounts 1000 and 2500 give a sum of 3500, which is shown through
			// format.hufamount.
			double[] amount = getTransactions().getDoublePathArray(
					"item.amount");
			sum = 0;
			allSendable = 1;
			statuscode = getTransactions()
					.getStringPathArray("item.status.code");
			// sending is only allowed when every item has an RE or RT status
			for (i = 0; amount != null && i < amount.length; i++) {
				sum += amount[i];
				// Each status code must be found inside " RE RT". One item with any other code,
				// for example "XX", sets allSendable to 0 and disables the summary send button.
				if (" RE RT".indexOf(statuscode[i]) < 0)
					allSendable = 0;
			}
			// Columns 11 and 12 are the sign and book checkbox columns defined in init.
			setupTableCheckboxes(summaryTable, 11, 12, isSignEnabled2(),
					isBookEnabled());
			rowCount = summaryTable.getRowCount();
			sumAmountLabel.setText(((Format) resources
					.getObject("format.hufamount")).format(new Double(sum)));
			// Row 0 is selected when it is the only row or nothing is selected. onTableRowSelected
			// is then called directly, so the error message and the modify button always match the
			// current selection.
			if (rowCount == 1 || summaryTable.getFirstSelectedValues() == null)
				summaryTable.selectRowNotify(0);
			onTableRowSelected(inputPage, summaryTable, summaryTable
					.getFirstSelected());
			exportButton.setEnabled(rowCount > 0);
			sendSummaryButton.setEnabled(rowCount > 0 && allSendable != 0);
			showPage(1);
		}
	}

	/**
	 * Handles the answers to the dialogs this class opens: "qudia", "queutcancel" and
	 * "savetransactions".
	 */
	@Override
	public void onMessageBoxResult(String dialog, String choice) {
		Debug.log("dialog button pressed : " + dialog);

		// "qudia" appears after a new item has been stored. "yes" does nothing in this method
		// beyond the check below, and "no" clears the message and returns to the summary.
		if (dialog.equals("qudia")) {
			if (choice.equals("yes"))
				;
			else if (choice.equals("no")) {
				messageLabel.setText("");
				messageCaptionLabel.setVisible(false);
				cancelEdit();
			}
			// Unless the save checkbox is checked, the form is cleared whichever answer was given.
			if (!saveCheckbox.isState()) {
				clearForm();
			}
		} else if (dialog.equals("queutcancel")) {
			if (choice.equals("yes")) {
				// If items have been stored but not dispatched (storeOnly), the user is asked
				// whether to keep them. Otherwise the function is left at once.
				context.mainApplet.loseChangeAnswer = true;
				if (isPageDisabled())
					showSaveTransactionsDialog();
				else
					context.mainApplet.showBaseView();
			} else if (choice.equals("no")) {
				refreshSummary();
			}
		}
		// This is a separate if, not an else. Setting summaryPending makes the coming
		// dispatchTransactions response leave to the base view. Both answers send every item with
		// store=true and sign=false and book=false, and "no" also adds delete=true.
		if (dialog.equals("savetransactions")) {
			summaryPending = true;
			if (choice.equals("yes")) // If we save the transactions
			{
				SimpleNode[] message1 = getTransactions()
						.getNodeArray("item");
				for (int ll = 0; ll < message1.length; ll++) {
					SimpleNode message1a = new SimpleNode();
					message1a.set("transactionId", message1[ll]
							.getString("transactionId"));
					message1a.setBoolean("store", true);
					message1a.setBoolean("sign", false);
					message1a.setBoolean("book", false);
					context.requestNode.add("transactions", message1a);
				}
				doRequest2("dispatchTransactions");
			} else { // otherwise the transactions are marked for deletion
				SimpleNode[] message2a = getTransactions()
						.getNodeArray("item");
				for (int ll = 0; ll < message2a.length; ll++) {
					SimpleNode message2b = new SimpleNode();
					message2b.set("transactionId", message2a[ll]
							.getString("transactionId"));
					message2b.setBoolean("store", true);
					message2b.setBoolean("sign", false);
					message2b.setBoolean("book", false);
					message2b.setBoolean("delete", true);
					context.requestNode.add("transactions", message2b);
				}
				doRequest2("dispatchTransactions");

			}
		}
	}

	/**
	 * Reacts to the account and partner choices on the input page and to the account choice on the
	 * summary page.
	 */
	@Override
	public void onChoiceChanged(BasePage page, String qid) {
		String x;
		SimpleNode formatedAccountNumber, partnerNode, accountNode, itemsNode;
		SimpleNode accountRequest, itemsNode2;
		SimpleNode[] itemsNode3;
		int i;

		Debug.log("choice modified : " + qid);

		if (page == inputPage) {
			if (qid.equals("accnum")) {

				// The account change sets customerId on the request and then requests the partner
				// list, which the getPostPartners handler loads into the partner choice.
				context.requestNode.set("customerId", context.getCustomerId());

				selectAccount(accountChoice.getDisplayedItem());
				// This lookup uses the formatted account number, one of the two keys stored for
				// each account in getFunctionAccounts.
				formatedAccountNumber = (SimpleNode) accountNodes
						.get(accountChoice.getText());

				// The giro label text is "giro1-giro2-giro3" and is shown on the input, summary
				// and delete pages.
				x = formatedAccountNumber.getString("giro1") + "-"
						+ formatedAccountNumber.getString("giro2") + "-"
						+ formatedAccountNumber.getString("giro3");

				accountGiroLabel.setText(x);
				summaryAccountGiroLabel.setText(x);
				deleteAccountGiroLabel.setText(x);

				doRequest2("getPostPartners");

				// Import stays disabled when the account text is blank, whatever
				// accountGiroEnabled holds.
				if (!((accountChoice.getText()).trim()).equals(""))
					importButton.setEnabled(accountGiroEnabled);
				else
					importButton.setEnabled(false);
			} else if (qid.equals("partnername")) {
				// The selected value is the postPartnerId, and the displayed item is the "surName
				// foreName" text. Both are keys in partnerNodes, so either one finds the partner.
				x = partnerChoice.getSelectedValue();
				if (x == null)
					x = partnerChoice.getDisplayedItem();
				Debug.debug("PostPayingout: partner choosen: " + x);
				partnerNode = (SimpleNode) partnerNodes.get(x);
				// Choosing a partner clears the amount and overwrites name, identifier, address
				// and statement with the saved partner's values.
				amountField.setText("");
				surnameField.setText(partnerNode.getString("surName"));
				forenameField.setText(partnerNode.getString("foreName"));
				payerIdentifierField.setText(partnerNode
						.getString("payerIdentifier"));
				zipCodeField.setText(partnerNode.getString("zipCode"));
				destinationPlaceField.setText(partnerNode
						.getString("destinationPlace"));
				destinationAddressField.setText(partnerNode
						.getString("destinationAddress"));
				statementField.setText(partnerNode.getString("statement"));
			}
		} else if (page == summaryPage) {
			// Changing the account on the summary page re-sends every recorded item under that
			// account's branch, customerId and suffix. Each item keeps its transactionId, so it is
			// updated rather than created, all in one postalPayment request.
			if (qid.equals("accnumsum")) {
				accountNode = (SimpleNode) accountNodes
						.get(summaryAccountChoice.getText());
				x = accountNode.getString("giro1") + "-"
						+ accountNode.getString("giro2") + "-"
						+ accountNode.getString("giro3");

				accountGiroLabel.setText(x);
				summaryAccountGiroLabel.setText(x);
				deleteAccountGiroLabel.setText(x);

				itemsNode3 = getTransactions().getNodeArray("item");
				for (i = 0; i < itemsNode3.length; i++) {
					itemsNode2 = new SimpleNode();
					itemsNode = new SimpleNode();
					itemsNode.set("partnerName", itemsNode3[i]
							.getString("partnerName"));
					// composeSurname and composeForename map both imported and manually entered
					// items onto the surname and christianName keys the request uses.
					itemsNode.set("surname", composeSurname(itemsNode3[i]));
					itemsNode.set("christianName", composeForename(itemsNode3[i]));
					itemsNode.set("addresseeId", itemsNode3[i]
							.getString("addresseeId"));
					itemsNode.set("postalCode", itemsNode3[i]
							.getString("postalCode"));
					itemsNode.set("town", itemsNode3[i].getString("town"));
					itemsNode.set("street", itemsNode3[i]
							.getString("street"));
					itemsNode.set("amount", itemsNode3[i]
							.getStringPath("amount"));
					itemsNode.set("narrative", itemsNode3[i]
							.getStringPath("narrative"));

					accountRequest = new SimpleNode();

					accountRequest.set("branch", accountNode
							.getString("branch"));

					accountRequest.set("customerId", accountNode
							.getString("customerId"));

					accountRequest.set("suffix", accountNode
							.getString("suffix"));

					accountRequest.set("items", itemsNode);

					itemsNode2.set("transactionId", itemsNode3[i]
							.getString("transactionId"));
					itemsNode2.set("transactionRequest", accountRequest);
					context.requestNode.add("transactions", itemsNode2);
				}

				doRequest2("postalPayment");
			}
		}
	}

	/**
	 * Only summary-table events of type 1 are handled. The row's sign and book checkboxes, whether
	 * column 11 (sign) was the one clicked, and the row id from column 0 go to toggleCheckboxes.
	 */
	@Override
	public void onTableChanged(BasePage page, ITable table, int row,
			int ix, int selectedBranch, int event) {
		if (table != summaryTable)
			return;
		if (event == 1) {
			toggleCheckboxes((ICheckbox) summaryTable.getRowValues(row)[11],
					(ICheckbox) summaryTable.getRowValues(row)[12],
					ix == 11, (String) summaryTable.getRowValues(row)[0]);

		}
	}

	/**
	 * For the selected summary row, shows its errorMessage below the sum label or hides the
	 * message. It enables modify only when the transaction is open.
	 */
	@Override
	public void onTableRowSelected(BasePage page, ITable table, int rangeStart) {
		String id, x;
		if (table == summaryTable) {
			if (summaryTable.getFirstSelectedValues() == null)
				return;
			id = (String) summaryTable.getFirstSelectedValues()[0];
			messageLabel.setVisible(false);
			messageCaptionLabel.setVisible(false);
			x = findTransactionItem(id).getString("errorMessage");
			if (x != null) {
				messageLabel.setText(x);
				messageLabel.setLocation(messageLabel.getLocation().x,
						sumAmountLabel.getLocation().y + 20);
				messageCaptionLabel.setLocation(messageCaptionLabel
						.getLocation().x, sumAmountLabel.getLocation().y + 20);
				messageLabel.setVisible(true);
				messageCaptionLabel.setVisible(true);
			} else {
				messageLabel.setVisible(false);
				messageCaptionLabel.setVisible(false);
			}
			modifyButton.setEnabled(isTransactionOpen(id));
		}
	}

	/**
	 * Continues each request chain. Every branch is keyed by the id passed to doRequest2, and
	 * several branches send the next request or open a page depending on state and the pending
	 * flags.
	 */
	@Override
	public void onRequestPerformed(String id) throws LeaveRequestPerformedException {
		SimpleNode transactionsRequest, partnerNode, transaction, responseNode;
		SimpleNode accountNode, accountRequest, failedItem, itemsNode2;
		SimpleNode[] itemsNode, itemsNode3, nodesBackup;
		int i, j, k, nBooked, nAccepted, nFailed;
		long amount;
		boolean booked;
		double totalBooked, totalAccepted, totalFailed;
		String x, d, s;
		Hashtable failed;
		Format f1;

		if (id.equals("getDefaultSignFlags")) {
			// Each flag is true only when the response value is exactly "I". The dictionary key
			// request that follows continues start-up.
			setSignAndBook(context.response.getString("sign").equals("I"), context.response
					.getString("book").equals("I"));
			context.getDictionaryCache().requestKeys(this, dictionaryKeys);
		} else if (id.equals("getDictionaryData")) {
			context.getDictionaryCache().storeItems(context.response);
			// With state 2, the stored extra node is shown as a result through fillBackInfo, and
			// no accounts are loaded.
			if (state == 2) {
				fillBackInfo();
				return;
			}
			doRequest2("getFunctionAccounts");
		} else if (id.equals("getFunctionAccounts")) {
			// The input page is unlocked only while handleAccountsNode processes the response and
			// is locked again right after.
			inputPage.locked = false;
			handleAccountsNode(context.response);
			inputPage.locked = true;

			fillAccountChoice(accountChoice, "store");
			fillAccountChoice(summaryAccountChoice, "store");
			// accountNodes is built only for result code 0. Each account is stored under two keys,
			// see the field comment.
			if (context.getResultCode() == 0) {
				accountNodes = new Hashtable();
				itemsNode = context.response.getNodeArray("accounts");
				for (i = 0; i < itemsNode.length; i++) {
					accountNode = itemsNode[i];
					// accounts are looked up by formatted number and by branch + customerId + suffix
					x = formatAccountNumber(accountNode);
					accountNodes.put(x, accountNode);
					accountNodes.put(accountNode.getString("branch")
							+ accountNode.getString("customerId")
							+ accountNode.getString("suffix"), accountNode);
				}
				// A single account is selected automatically. Its change handler is not run for
				// state 3, because showResultPage selects the account itself.
				if (accountChoice.getItemCount() == 1) {
					accountChoice.selectByValue(accountChoice.getItemAt(0));
					if (state != 3)
						onChoiceChanged(inputPage, "accnum");
				}
				// State 3 continues by loading partners, and that response opens showResultPage.
				// State 1 opens the read-only leave-request view.
				if (state == 3)
					doRequest2("getPostPartners");
				else if (state == 1)
					showLeaveRequestPage();
			} else {
				showDialog("warning", "norights", new String[] {
						"ok", });
				context.mainApplet.showBaseView();
			}
			// The error page is made visible on both the success and the failure path.
			setErrorPageVisible(true);
		} else if (id.equals("savePostPartner")) {
			// The flag makes the getPostPartners handler finish the post-payment navigation once
			// the refreshed partner list arrives.
			partnerSavePending = true;
			doRequest2("getPostPartners");
			clearForm();

		} else if (id.equals("getPostPartners")) {
			// For example, a partner with surName "A", foreName "B" and id "7" is stored under
			// both "7" and "A B", and appears in the choice as "A B" with value "7".
			itemsNode = context.response.getNodeArray("partners");
			partnerNodes = new Hashtable();
			partnerChoice.clear();
			if (itemsNode != null) {
				for (i = 0; i < itemsNode.length; i++) {
					accountNode = itemsNode[i];
					s = accountNode.getString("postPartnerId");
					x = accountNode.getString("surName") + " "
							+ accountNode.getString("foreName");
					partnerNodes.put(s, accountNode);
					partnerNodes.put(x, accountNode);

					partnerChoice.addItem(x, s);

				}
			}
			importButton.setEnabled(accountGiroEnabled
					&& !((accountChoice.getText()).trim()).equals(""));

			// After a partner save, a null selected id means a single new item: the form is
			// cleared, the account is locked and the "qudia" dialog asks about continuing. A
			// non-null id (a modified item or an import) goes to the summary page.
			if (partnerSavePending) { // the partner was saved after the transaction
				partnerSavePending = false;
				if (getSelectedTransactionId() == null) {
					clearForm();

					context.mainApplet.disabledComponents.removeElement(accountChoice);
					accountChoice.setEnabled(false);

					showConfirmDialogWithText("qudia", "question", "text",
							new String[] { "yes", "no", });
					return;
				}
				refreshSummary();
				showPage(1);
				setSelectedTransactionId((String) null);
			} else if (state == 3)
				showResultPage();

		} else if (id.equals("postalPayment")) {
			// Returns immediately when checkActionFailedInList reports a failure, and none of the
			// navigation below happens.
			if (checkActionFailedInList())
				return;

			// From here on isPageDisabled is true, so cancelling offers to save the stored items.
			storeOnly = true;

			context.response.getNodeArray("transactions");

			// A confirmation node means one item was sent from the input page. Pending nodes mean
			// an import.
			if (getConfirmationNode() != null) {
				if (currentPageIndex == 2) {
				}
				getConfirmationNode();

				updateConfirmationNode();

				summaryAccountChoice.selectByValue(accountChoice.getDisplayedItem());

				// With the save checkbox checked, the entered payee is also saved as a partner,
				// and navigation continues in the savePostPartner and getPostPartners handlers.
				if (saveCheckbox.isState()) { // save the partner as well
					partnerNode = new SimpleNode();
					context.requestNode.set("partner", partnerNode);

					// If we have picked up a name from the partner list
					if (partnerChoice.getLabelFor(partnerChoice.getText()) != null
							&& partnerChoice.getText().equals(
									surnameField.getValue() + " "
											+ forenameField.getValue())) {
						partnerNode.set("postPartnerId", partnerChoice
								.getLabelFor(partnerChoice.getText()));
					}

					partnerNode.set("surName", surnameField.getValue());
					partnerNode.set("foreName", forenameField.getValue());
					partnerNode.set("payerIdentifier", payerIdentifierField
							.getValue());
					partnerNode.set("zipCode", zipCodeField.getValue());
					partnerNode.set("destinationPlace",
							destinationPlaceField.getValue());
					partnerNode.set("destinationAddress",
							destinationAddressField.getValue());
					partnerNode.set("statement", statementField.getValue().trim());

					sendSummaryButton.setEnabled(true);
					doRequest2("savePostPartner");

				} else if (getSelectedTransactionId() == null) {
					clearForm();
					context.mainApplet.disabledComponents.removeElement(accountChoice);
					accountChoice.setEnabled(false);
					showConfirmDialogWithText("qudia", "question", "text",
							new String[] { "yes", "no", });
				} else { // We just return to the old summary page
					refreshSummary();
					showPage(1);
					setSelectedTransactionId((String) null);
				}
			} else if (getPendingNodes() != null) {
				// The pending nodes are copied before applyPendingNodes runs, because they are
				// still needed to build the partner save request.
				nodesBackup = getPendingNodes();
				applyPendingNodes();

				if (saveCheckbox.isState()) { // if we save the partners
					// A non-null selected id makes the getPostPartners handler go to the summary
					// after the partner save instead of asking "qudia".
					setSelectedTransactionId("");
					partnerSavePending = true;
					for (i = 0; i < nodesBackup.length; i++) {
						partnerNode = new SimpleNode();
						partnerChoice.selectItemByText("");
						for (j = 0; j < nodesBackup.length; j++) {
							partnerNode.set("partnerId", partnerChoice
									.getItemForText(nodesBackup[i]
											.getString("secondName")
											+ " "
											+ nodesBackup[i]
													.getString("firstName")));
						}
						// Imported nodes use secondName, firstName, addresseeId, postalCode, town,
						// street and narrative. These are mapped onto the partner keys used by
						// savePostPartner, one partner entry per imported item.
						partnerNode.set("surName", nodesBackup[i]
								.getString("secondName"));
						partnerNode.set("foreName", nodesBackup[i]
								.getString("firstName"));
						partnerNode.set("payerIdentifier", nodesBackup[i]
								.getString("addresseeId"));
						partnerNode.set("zipCode", nodesBackup[i]
								.getString("postalCode"));
						partnerNode.set("destinationPlace", nodesBackup[i]
								.getString("town"));
						partnerNode.set("destinationAddress", nodesBackup[i]
								.getString("street"));
						partnerNode.set("statement", nodesBackup[i]
								.getString("narrative"));
						context.requestNode.add("partner", partnerNode);
					}

					doRequest2("savePostPartner");
				} else {
					refreshSummary();
					showPage(1);
				}
			}
		} else if (id.equals("deleteTransaction")) {
			// The server has deleted the item, so the local copy is removed and the summary
			// rebuilt. If nothing is left, that means the empty input page.
			removeTransactionItem(getSelectedTransactionId());
			setSelectedTransactionId((String) null);
			refreshSummary();
		} else if (id.equals("dispatchTransactions")) {
			context.response.getNodeArray("transactions");

			// The print button appears only if hasBookedOrFailed returns true for the returned
			// transactions.
			printButton.setVisible(hasBookedOrFailed(context.response
					.getNodeArray("transactions")));

			storeOnly = false;

			// A dispatch started from the save-transactions dialog leaves the function here.
			// loseChangeAnswer is true only for the duration of the showBaseView call.
			if (summaryPending) {
				context.mainApplet.loseChangeAnswer = true;
				context.mainApplet.showBaseView();
				context.mainApplet.loseChangeAnswer = false;
				summaryPending = false;
				return;
			}

			// Each returned item is tallied. An item with a non-empty actionFailed counts as
			// failed and stays in the local list, marked rejected with its typed amount restored.
			// Any other item counts as booked or accepted and is removed, so afterwards only
			// failed items remain for repair.
			itemsNode = context.response.getNodeArray("transactions");
			totalBooked = 0;
			nBooked = 0;
			totalAccepted = 0;
			nAccepted = 0;
			totalFailed = 0;
			nFailed = 0;
			failed = new Hashtable();

			findTransactionItem(itemsNode[0].getString("transactionId"));

			// Backend id, id code, postal charge and date come from the first item's
			// transactionResponse only. This needs at least one item in the response.
			transactionsRequest = itemsNode[0]
					.getNode("transactionResponse");

			for (i = 0; i < itemsNode.length; i++) {
				x = itemsNode[i].getString("actionFailed");
				// The amount is converted to long, which drops any fraction: 1234.56 is counted as
				// 1234.
				amount = new Double(itemsNode[i]
						.getDoublePath("transactionRequest.items[0].amount"))
						.longValue();
				itemsNode[i].getBoolean("stored");
				itemsNode[i].getBoolean("signed");
				booked = itemsNode[i].getBoolean("booked");
				if (x != null && !x.equals("")) {
					totalFailed += amount;
					nFailed++;
					failedItem = findTransactionItem(itemsNode[i]
							.getString("transactionId"));
					markTransactionFailed(itemsNode[i]);
					failedItem.set("statusLabel", resources
							.getString("PostPayingout.lb.rejected"));
					failedItem.set("amount", failedItem
							.getString("amountFormatted"));
					failed.put(itemsNode[i].getString("transactionId"),
							itemsNode[i]);
				} else {
					if (booked) {
						nBooked++;
						totalBooked += amount;
					} else {
						totalAccepted += amount;
						nAccepted++;
					}
					removeTransactionItem(itemsNode[i].getString("transactionId"));
				}
			}
			backInfoCancelButton.setVisible(false);
			backInfoDeleteButton.setVisible(false);
			backInfoNextButton.setVisible(false);
			backInfoOkButton.setVisible(true);
			backInfoOkButton.setEnabled(true);

			// repair, the bundled error warning and the rejected cross appear only when at least
			// one item failed.
			repairButton.setVisible(nFailed > 0);

			bundledErrorLabel.setVisible(nFailed > 0);
			rejectedPanel.setVisible(nFailed > 0);
			successPanel.setVisible(nFailed <= 0);

			backendIdLabel.setText(transactionsRequest != null && transactionsRequest.getStringPath("backendId") != null ?
					transactionsRequest.getString("backendId") : "-");
			idCodeLabel.setText(transactionsRequest != null && transactionsRequest.getStringPath("idCode") != null ?
					transactionsRequest.getString("idCode") : "-");
			backInfoPage.getLabelOf(backendIdLabel).setVisible(true);
			backendIdLabel.setVisible(true);

			f1 = (Format) resources.getObject("format.hufamount");
			// For example, one booked item of 1000, one unbooked of 2000 and one failed of 500
			// give received 3 / 3500, booked 1 / 1000, the rejected labels 1 / 2000 and the sent
			// labels 1 / 500.
			receivedCountLabel.setText(f1.format(new Long(nBooked
					+ nAccepted + nFailed)));
			receivedTotalLabel.setText(f1.format(new Double(totalBooked
					+ totalAccepted + totalFailed)));
			rejectedCountLabel.setVisible(true);
			backInfoPage.getLabelOf(rejectedCountLabel).setVisible(true);
			rejectedTotalLabel.setVisible(true);
			backInfoPage.getLabelOf(rejectedTotalLabel).setVisible(true);
			bookedCountLabel.setText(f1.format(new Long(nBooked)));
			bookedTotalLabel.setText(f1.format(new Double(totalBooked)));

			// The rejected labels show the accepted-but-not-booked items, and the sent labels show
			// the failed ones.
			rejectedCountLabel.setText(f1.format(new Long(nAccepted)));
			rejectedTotalLabel.setText(f1.format(new Double(totalAccepted)));

			sentCountLabel.setText(f1.format(new Long(nFailed)));
			sentTotalLabel.setText(f1.format(new Double(totalFailed)));
			// The postal charge shows "-" when there is no response node, when the value is NaN,
			// or when reading it throws.
			if (transactionsRequest != null) {
				try {
					double charge = transactionsRequest.getDouble("postalCharge");
					if (Double.isNaN(charge)) {
						postCommissionLabel.setText("-");
					} else {
						postCommissionLabel.setText(f1.format(new Double(charge)));
					}
				} catch (Exception e) {
					postCommissionLabel.setText("-");
				}
			} else {
				postCommissionLabel.setText("-");
			}

			clientLabel.setText(context.customerId);

			responseNode = itemsNode[0].getNode("transactionResponse");
			dateLabel.setText(getBackendTimestamp(responseNode));

			accountNode = getSelectedAccount();

			// The account label is "branch customerId suffix" taken from the selected account.
			x = accountNode.getPath("account.branch") + " "
					+ accountNode.getPath("account.customerId") + " "
					+ accountNode.getPath("account.suffix");
			accountLabel.setText(x);
			showPage(3);
		} else if (id.equals("importDocument")) {
			// Rows without an amount are skipped and leave a null slot. The array is then
			// compacted, so rows [A, no amount, B] become [A, null, B] and then [A, B] with k = 2.
			itemsNode3 = context.response.getNodePathArray("item[0].data");
			itemsNode = new SimpleNode[itemsNode3 == null ? 0
					: itemsNode3.length];
			for (i = 0; i < itemsNode.length; i++) {
				if (itemsNode3[i].getString("amount") == null) {
					continue;
				}
				itemsNode[i] = new SimpleNode();
				// The three narrative parts are joined, with a missing part treated as "".
				itemsNode[i]
						.set(
								"narrative",
								(itemsNode3[i].getString("narrative1") == null ? ""
										: itemsNode3[i].getString("narrative1"))
										+ (itemsNode3[i]
												.getString("narrative2") == null ? ""
												: itemsNode3[i]
														.getString("narrative2"))
										+ (itemsNode3[i]
												.getString("narrative3") == null ? ""
												: itemsNode3[i]
														.getString("narrative3")));

				itemsNode[i].set("statusLabel", resources
						.getString("PostPayingout.lb.imported"));

				itemsNode[i].set("partnerName", itemsNode3[i]
						.getString("secondName")
						+ " " + itemsNode3[i].getString("firstName"));
				itemsNode[i].set("firstName", itemsNode3[i]
						.getString("firstName"));
				itemsNode[i].set("secondName", itemsNode3[i]
						.getString("secondName"));
				itemsNode[i].set("addresseeId", itemsNode3[i]
						.getString("addresseeId"));
				itemsNode[i].set("postalCode", itemsNode3[i]
						.getString("postalCode"));
				itemsNode[i].set("town", itemsNode3[i].getString("town"));
				itemsNode[i].set("street", itemsNode3[i].getString("street"));

				itemsNode[i].set("amountFormatted", itemsNode3[i]
						.getString("amount"));
				itemsNode[i].set("amount", itemsNode3[i]
						.getString("amount"));

			}
			k = 0;
			for (i = 0; i < itemsNode.length; i++) {
				if (itemsNode[i] != null)
					itemsNode[k++] = itemsNode[i];
			}
			nodesBackup = new SimpleNode[k];
			System.arraycopy(itemsNode, 0, nodesBackup, 0, k);
			setPendingNodes(nodesBackup);
			// Clearing the confirmation node makes the postalPayment handler take the
			// pending-nodes (import) path.
			setConfirmationNode((SimpleNode) null);
			// When nothing usable was imported, no request is sent. The summary is shown if the
			// table has rows, otherwise the input page.
			if (getPendingNodes() == null || getPendingNodes().length == 0) {
				showPage(summaryTable.getRowCount() > 0 ? 1 : 0);
				return;
			}
			for (i = 0; i < getPendingNodes().length; i++) {
				transaction = new SimpleNode();
				d = getPendingNodes()[i].getString("narrative");

				k = 0;

				// split the narrative into three 10-character parts
				if (d.length() > 10) {
					transaction.set("narrative1", d.substring(0, 10));
					if (d.length() > 20) {
						transaction.set("narrative2", d.substring(10, 20));
						if (d.length() > 30) {
							transaction.set("narrative3", d.substring(20, 30));
						} else {
							transaction.set("narrative3", d.substring(20));
						}
					} else {
						transaction.set("narrative2", d.substring(10));
					}
				} else
					transaction.set("narrative1", d);

				transaction.set("partnerName", getPendingNodes()[i]
						.getString("partnerName"));
				transaction.set("christianName", getPendingNodes()[i]
						.getString("firstName"));
				transaction.set("surname", getPendingNodes()[i]
						.getString("secondName"));
				transaction.set("addresseeId", getPendingNodes()[i]
						.getString("addresseeId"));
				transaction.set("postalCode", getPendingNodes()[i]
						.getString("postalCode"));
				transaction.set("town", getPendingNodes()[i]
						.getString("town"));
				transaction.set("street", getPendingNodes()[i]
						.getStringPath("street"));
				transaction.set("amount", getPendingNodes()[i]
						.getStringPath("amount"));

				accountRequest = new SimpleNode();
				// Every imported item is booked against the account currently chosen on the input
				// page.
				setFormattedAccountNumber(accountRequest, accountChoice.getText());
				accountRequest.set("items", transaction);

				itemsNode2 = new SimpleNode();
				itemsNode2.add("additionalParameters",
						createNameValueNode("FROM_ACCOUNT_NAME",
								getSelectedAccount().getNode("account")
										.getString("formated")));
				itemsNode2.set("transactionRequest", accountRequest);
				context.requestNode.add("transactions", itemsNode2);
			}
			summaryAccountChoice.selectItemByText(accountChoice.getText());
			accountNode = (SimpleNode) accountNodes.get(accountChoice
					.getText());
			x = accountNode.getString("giro1") + "-"
					+ accountNode.getString("giro2") + "-"
					+ accountNode.getString("giro3");

			accountGiroLabel.setText(x);
			summaryAccountGiroLabel.setText(x);

			doRequest2("postalPayment");
			// cancelEdit runs right after the request is sent, before its response arrives, and
			// shows the summary as it stands.
			cancelEdit();
		} else if (id.equals("exportDocument")) {
			exportToFile();
		} else if (id.equals("generatePrintDocument")) {
			printDocument();
		}

	}

	/**
	 * Besides resetting fonts, this puts the whole function back to its starting state: pages
	 * reset, flags cleared, transaction list emptied, buttons in new-item mode. It then starts the
	 * start-up request chain.
	 */
	@Override
	public void resetFonts() {
		inputPage.resetAll();
		summaryPage.resetAll();
		deletePage.resetAll();
		backInfoPage.resetAll();
		super.resetFonts();

		signFlagSetting = false;
		bookFlagSetting = false;
		storeOnly = false;
		summaryPending = false;

		clearTransactions();

		accountGiroLabel.setText("");
		summaryAccountGiroLabel.setText("");

		showPage(0);
		setErrorPageVisible(false);
		accountChoice.setEnabled(true);

		saveCheckbox.setState(true);
		saveCheckbox.setVisible(true);
		saveCheckbox.setEnabled(true);

		sendButton.setVisible(true);
		modifyConfirmButton.setVisible(false);

		repairButton.setVisible(true);
		printButton.setVisible(false);

		successPanel.setVisible(false);
		rejectedPanel.setVisible(false);

		importButton.setEnabled(false);
		// Import depends on this flag, which is read from context.enabledFunctions on every reset.
		accountGiroEnabled = context.enabledFunctions.containsKey("98");

		exportButton.setEnabled(true);
		exportButton.setVisible(true);
		exportButton.setEnabled(false);

		newButton.setVisible(true);
		newButton.setEnabled(true);
		summaryDeleteButton.setVisible(true);
		summaryDeleteButton.setEnabled(true);

		// Start of the chain: sign flags, then dictionary keys, then accounts, then partners or a
		// result view.
		doRequest2("getDefaultSignFlags");
	}

	/**
	 * Turns the confirmation node into a request item and returns a wrapper carrying the account
	 * and the item under "items". The node must have a narrative, because its length is read
	 * without a null check.
	 */
	private SimpleNode buildTransactionNode() {
		String x, y;
		SimpleNode accountRequest, transactionNode;
		double amount;
		int ratio;
		java.util.StringTokenizer st;
		DecimalFormat df2;

		accountRequest = new SimpleNode();
		// The account number is set on both the wrapper and the item node.
		setFormattedAccountNumber(accountRequest, accountChoice.getText());

		transactionNode = getConfirmationNode();
		setFormattedAccountNumber(transactionNode, accountChoice.getText());

		amount = 0;

		x = transactionNode.getString("narrative");

		ratio = 0;
		// split the narrative into three 10-character parts
		if (x.length() > 10) {
			transactionNode.set("narrative1", x.substring(0, 10));
			if (x.length() > 20) {
				transactionNode.set("narrative2", x.substring(10, 20));
				if (x.length() > 30) {
					transactionNode.set("narrative3", x.substring(20, 30));
				} else {
					transactionNode.set("narrative3", x.substring(20));
				}
			} else {
				transactionNode.set("narrative2", x.substring(10));
			}
		} else
			transactionNode.set("narrative1", x);

		// The stripped amount replaces "amount" only if format.amountparser can parse it. On a
		// ParseException the item keeps the text as typed, while amountFormatted already holds
		// that text either way.
		y = transactionNode.getString("amount");
		transactionNode.set("amountFormatted", y);
		st = new java.util.StringTokenizer(y, " ,");
		x = "";
		while (st.hasMoreTokens())
			x = x + st.nextToken();
		df2 = (DecimalFormat) resources.getObject("format.amountparser");
		try {
			amount = amount + df2.parse(x).doubleValue();
			transactionNode.set("amount", x);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		accountRequest.add("items", transactionNode);

		return accountRequest;
	}

	/**
	 * While items are stored but not dispatched, the page counts as disabled, and the cancel
	 * dialog uses this to offer the save-transactions question.
	 */
	@Override
	protected boolean isPageDisabled() {
		return storeOnly;
	}

	/**
	 * Unlike handleResponse, this clears the local transactions and restarts the full chain from
	 * getDefaultSignFlags. The selected id and the extra node are kept for the result view.
	 */
	@Override
	public void handleErrorResponse(SimpleNode itemsNode2, String transactionId) {
		setExtraNode(itemsNode2);
		clearTransactions();
		setSelectedTransactionId(transactionId);
		doRequest2("getDefaultSignFlags");
	}

	/**
	 * Loads the first transaction of the extra node back into the input page for correction, in
	 * modify mode with the account locked. It needs accountNodes and partnerNodes to be filled
	 * already, which the getFunctionAccounts and getPostPartners responses do before calling it.
	 */
	private void showResultPage() {
		SimpleNode transactionRequest, itemsNode2, accountNode;
		String giroNumber;

		transactionRequest = getExtraNode().getNodePath("transactions[0].transactionRequest");
		itemsNode2 = transactionRequest.getNode("items");

		// Lock some fields
		accountChoice.setEnabled(false);

		// The account is found by the branch+customerId+suffix key, the second key stored for each
		// account.
		accountNode = (SimpleNode) accountNodes.get(transactionRequest
				.getString("branch")
				+ transactionRequest.getString("customerId")
				+ transactionRequest.getString("suffix"));

		giroNumber = accountNode.getString("giro1") + "-"
				+ accountNode.getString("giro2") + "-"
				+ accountNode.getString("giro3");

		accountGiroLabel.setText(giroNumber);
		summaryAccountGiroLabel.setText(giroNumber);

		accountChoice.selectItemByText(formatAccountNumber(accountNode));
		accountChoice.selectByValue(formatAccountNumber(accountNode));
		selectAccount(accountChoice.getDisplayedItem());

		forenameField.setText(composeForename(itemsNode2));
		surnameField.setText(composeSurname(itemsNode2));

		String name = surnameField.getValue() + " " + forenameField.getValue();
		// If a saved partner has the same "surname forename", selecting it runs the partnername
		// handler, which overwrites the fields with the partner's data. The item's own identifier,
		// address and amount are set afterwards and win.
		if (partnerNodes.get(name) == null) {
			partnerChoice.selectItemByText("");
		} else {
			String partnerId = ((SimpleNode) partnerNodes.get(name)).getString("postPartnerId");
			partnerChoice.selectByValue(partnerId);
			onChoiceChanged(inputPage, "partnername");
		}
		payerIdentifierField.setText(itemsNode2.getString("addresseeId"));
		zipCodeField.setText(itemsNode2.getString("postalCode"));
		destinationPlaceField.setText(itemsNode2.getString("town"));
		destinationAddressField.setText(itemsNode2.getString("street"));
		amountField.setText(itemsNode2.getString("amount"));

		// The statement is set from the item only when narrative1 exists. Otherwise it keeps
		// whatever the partner handler put there.
		if (itemsNode2.getString("narrative1") != null)
			statementField.setText(itemsNode2.getString("narrative1")
					+ (itemsNode2.getString("narrative2") == null ? ""
							: itemsNode2.getString("narrative2"))
					+ (itemsNode2.getString("narrative3") == null ? ""
							: itemsNode2.getString("narrative3")));

		// In this correction view the summary cannot add, delete or export, and the input page
		// offers only modify2.
		exportButton.setVisible(false);
		exportButton.setEnabled(false);
		newButton.setVisible(false);
		newButton.setEnabled(false);
		summaryDeleteButton.setVisible(false);
		summaryDeleteButton.setEnabled(false);
		sendButton.setVisible(false);
		importButton.setVisible(false);

		inputPage.selectDefaultButton(modifyConfirmButton.getName());
		modifyConfirmButton.setVisible(true);

		saveCheckbox.setState(true);
		// Show the modify/input page
		showPage(0);
	}

	/**
	 * Switches the back-info and detail pages to a read-only result view. Its delete buttons send
	 * their events to the caller's listener.
	 */
	public void showResult(SimpleNode itemsNode2, ActionListener deleteListener) {
		setExtraNode(itemsNode2);

		backInfoDeleteButton.setVisible(true);
		backInfoDeleteButton.setEnabled(true);
		// From here the delete buttons go to the caller's listener and no longer reach
		// onButtonPressed.
		backInfoDeleteButton.removeActionListener(this);
		// The caller's listener is removed before it is added, so calling this more than once does
		// not register it twice.
		backInfoDeleteButton.removeActionListener(deleteListener);
		backInfoDeleteButton.addActionListener(deleteListener);

		backInfoCancelButton.setVisible(true);
		backInfoCancelButton.setEnabled(true);
		backInfoCancelButton.setLabel("OK");

		backInfoNextButton.setVisible(true);
		backInfoNextButton.setEnabled(true);

		repairButton.setVisible(false);
		bundledErrorLabel.setVisible(false);
		backInfoOkButton.setVisible(false);
		printButton.setVisible(true);

		detailDeleteButton.setVisible(true);
		detailDeleteButton.setEnabled(true);
		detailDeleteButton.removeActionListener(this);
		detailDeleteButton.removeActionListener(deleteListener);
		detailDeleteButton.addActionListener(deleteListener);

		// The dictionary response that follows shows fillBackInfo only when state is 2.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Stores the node and id without clearing the local transactions, then continues with the
	 * dictionary keys.
	 */
	@Override
	public void handleResponse(SimpleNode itemsNode2, String transactionId) {
		setExtraNode(itemsNode2);
		setSelectedTransactionId(transactionId);

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Shows the stored transaction read-only on the delete page with only OK active, using the
	 * same account lookup key as showResultPage.
	 */
	public void showLeaveRequestPage() {
		SimpleNode transactionRequest, itemsNode2, accountNode;
		String d, x;

		transactionRequest = getExtraNode().getNodePath("transactions[0].transactionRequest");
		itemsNode2 = transactionRequest.getNode("items");

		accountNode = (SimpleNode) accountNodes.get(transactionRequest
				.getString("branch")
				+ transactionRequest.getString("customerId")
				+ transactionRequest.getString("suffix"));

		deleteAccountLabel.setText(formatAccountNumber(accountNode));

		d = accountNode.getString("giro1") + "-"
				+ accountNode.getString("giro2") + "-"
				+ accountNode.getString("giro3");

		deleteAccountGiroLabel.setText(d);

		// The payee name is "surname forename", taken from whichever name keys the item carries.
		x = composeSurname(itemsNode2) + " "
				+ composeForename(itemsNode2);
		deletePartnerLabel.setText(x);
		deletePayerIdLabel.setText(itemsNode2.getString("addresseeId"));
		deleteZipCodeLabel.setText(itemsNode2.getString("postalCode"));
		deleteDestinationPlaceLabel.setText(itemsNode2.getString("town"));
		deleteDestinationAddressLabel.setText(itemsNode2.getString("street"));
		deleteAmountLabel.setText(itemsNode2.getString("amount"));
		if (itemsNode2.getString("narrative1") != null)
			deleteStatementLabel.setText(itemsNode2.getString("narrative1")
					+ (itemsNode2.getString("narrative2") == null ? ""
							: itemsNode2.getString("narrative2"))
					+ (itemsNode2.getString("narrative3") == null ? ""
							: itemsNode2.getString("narrative3")));

		deleteOkButton.setEnabled(true);
		deleteOkButton.setVisible(true);
		deleteConfirmButton.setEnabled(false);
		deleteConfirmButton.setVisible(false);
		deleteCancelButton.setEnabled(false);
		deleteCancelButton.setVisible(false);

		// The delete page is unlocked for this view, unlike the locked state set in init.
		deletePage.locked = false;

		showPage(2);
	}

	/**
	 * Computes the back-info totals from the extra node. A request item counts as failed when the
	 * mail-data item at the same index has a non-empty actionFailed, so both arrays must line up
	 * by index. Every other item counts as booked.
	 */
	private void fillBackInfo() {

		SimpleNode node, backendResponse;
		SimpleNode[] itemsNode2;
		double total1, totalFailed;
		int i, count1, countFailed;
		long amount;
		Format nf;

		node = getExtraNode();
		itemsNode2 = node.getNodePathArray("request.items");
		node.getNodePathArray("response.items");
		SimpleNode[] mailDataItems = node
				.getNodePathArray("transactionMailDataItems.transactionMailDataItems");
		node.getString("errorCode");

		total1 = 0;
		count1 = 0;
		totalFailed = 0;
		countFailed = 0;
		// Amounts are truncated to whole units. For example, 1999.9 adds 1999.
		for (i = 0; i < itemsNode2.length; i++) {
			amount = new Double(itemsNode2[i].getDouble("amount")).longValue();
			if (mailDataItems != null
					&& mailDataItems[i] != null
					&& !mailDataItems[i].isEmpty("actionFailed")) {
				countFailed++;
				totalFailed += amount;
			} else {
				count1++;
				total1 += amount;
			}
		}

		rejectedPanel.setVisible(countFailed > 0);
		successPanel.setVisible(countFailed <= 0);

		// This view has no accepted-but-not-booked category, so those labels are hidden.
		rejectedCountLabel.setVisible(false);
		backInfoPage.getLabelOf(rejectedCountLabel).setVisible(false);
		rejectedTotalLabel.setVisible(false);
		backInfoPage.getLabelOf(rejectedTotalLabel).setVisible(false);

		nf = (Format) resources.getObject("format.hufamount");

		receivedCountLabel.setText(nf.format(new Long(count1 + countFailed)));
		receivedTotalLabel.setText(nf.format(new Double(total1 + totalFailed)));

		bookedCountLabel.setText(nf.format(new Long(count1)));
		bookedTotalLabel.setText(nf.format(new Double(total1)));

		sentCountLabel.setText(nf.format(new Long(countFailed)));
		sentTotalLabel.setText(nf.format(new Double(totalFailed)));
		// The postal charge comes from the response node, or "-" when there is none.
		if (node.getNode("response") != null)
			postCommissionLabel.setText(nf.format(new Double(node.getNode("response")
					.getDouble("postalCharge"))));
		else
			postCommissionLabel.setText("-");

		clientLabel.setText(context.customerId);
		accountLabel
				.setText(formatGiroNumber(node.getStringPath("request.branch"),
						node.getStringPath("request.customerId"), node.getStringPath("request.suffix")));

		backendResponse = node.getNode("response");
		dateLabel.setText(getBackendTimestamp(backendResponse));

		backendIdLabel.setText(backendResponse != null && backendResponse.getString("backendId") != null ?
				backendResponse.getString("backendId") : "-");
		idCodeLabel.setText(backendResponse != null && backendResponse.getStringPath("idCode") != null ?
				backendResponse.getString("idCode") : "-");
		backInfoPage.getLabelOf(backendIdLabel).setVisible(true);
		backendIdLabel.setVisible(true);

		showPage(3);
	}

	/**
	 * Shows request item index with its mail-data item. For example, index 0 of 3 is labelled "1 /
	 * 3". Any exception is only printed, and the page is then not shown.
	 */
	private void showDetailItem(int index) {
		try {
			SimpleNode requestItem1, itemMailData1, node;
			String x;
			String errors;
			int hasErrors, i, itemCount;

			node = getExtraNode();
			detailIndex = index;

			itemCount = node.getNode("request").numberOfElements("items");

			requestItem1 = node.getNode("request").getNode("items", index);

			itemMailData1 = node.getNode("transactionMailDataItems") == null ? null
					: node.getNode("transactionMailDataItems")
							.getNode("transactionMailDataItems", index);

			detailNumberLabel.setText((index + 1) + " / " + itemCount);

			detailPartnerNameLabel.setText(composeSurname(requestItem1)
					+ " " + composeForename(requestItem1));
			detailPartnerIdLabel.setText(requestItem1.getString("addresseeId"));
			detailPartnerAddressLabel.setText(requestItem1.getString("town")
					+ " " + requestItem1.getString("street") + " "
					+ requestItem1.getString("postalCode"));
			Format nf = (Format) resources
					.getObject("format.hufamount");
			detailAmountLabel.setText(nf.format(new Double(requestItem1
					.getDouble("amount"))));

			// Joins the parts as "narrative1 narrative2 narrative3", dropping a missing part and
			// its space.
			detailStatementLabel.setText(requestItem1
					.getString("narrative1")
					+ " "
					+ (requestItem1.getString("narrative2") == null ? ""
							: requestItem1.getString("narrative2")
									+ (requestItem1.getString("narrative3") == null ? ""
											: " " + requestItem1
													.getString("narrative3"))));

			try {
				IDateFormat formatter = (IDateFormat) resources
						.getObject("format.date");
				// A missing response or bookDate clears the date label. The rest of the item is
				// still shown.
				detailDateLabel.setText(formatter.format(node.getNode("response").getDate("bookDate")));
			} catch (Exception e) {
				detailDateLabel.setText("");
				e.printStackTrace();
			}

			errors = "";
			// Error codes come from the mail-data item at the same index. Without mail data the
			// item is shown as successful.
			x = itemMailData1 == null ? null : itemMailData1.getString("actionFailed");
			String errorCodes[] = itemMailData1 == null ? null : itemMailData1.getStringArray("errorCodes");
			hasErrors = 0;
			// error codes with "00" at positions 2-3 mean success
			for (i = 0; errorCodes != null && i < errorCodes.length; i++) {
				// A code counts as an error when it is non-empty and either shorter than 4
				// characters or not "00" at positions 2-3. So "AB00" is success while "AB12" and
				// "AB" are errors. Errors are joined with newlines.
				if (!errorCodes[i].equals("") && (errorCodes[i].length() < 4 || !errorCodes[i].substring(2, 4).equals("00"))) {
					errors += (hasErrors != 0 ? "\n" : "") + errorCodes[i];
					hasErrors = 1;
				}
			}
			if (hasErrors != 0) {
				detailErrorLabel.setVisible(true);
				detailErrorLabel.setEnabled(true);
				detailPage.getLabelOf(detailErrorLabel).setVisible(true);
				detailErrorLabel.setText(errors);
				detailStatusLabel.setText(getResourceText(functionName,
						"lb.failureRC"));
			} else {
				detailErrorLabel.setVisible(false);
				detailPage.getLabelOf(detailErrorLabel).setVisible(false);
				detailStatusLabel.setText(getResourceText(functionName,
						"lb.succesRC"));
			}
			// Next is disabled on the last item. For example, with 3 items it is off at index 2.
			detailNextButton.setEnabled((itemCount > index + 1));

			showPage(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
