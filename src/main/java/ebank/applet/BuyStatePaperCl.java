/*
 * Drives a three-page dialog for buying a state security. On the input page (0) the user picks a
 * security and a piece count, and totals are computed as they type. The summary page (1) appears
 * after the server creates the transaction, and the answer page (2) shows the result of
 * dispatching it. Each of resetFonts, showResult, handleResponse and handleErrorResponse ends by
 * requesting the dictionary keys, and onRequestPerformed then chains the server calls by action
 * name. The transaction id, status, margin and the informativeRead and mifidAccepted flags carry
 * state between these calls, while MifidFunctionHelper owns the MiFID controls on all three pages.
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

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * The text listener is registered on piecesField only, so every edit of the piece count triggers
 * textValueChanged.
 */
public class BuyStatePaperCl extends BaseTransactionFunction implements TextListener {

	// buttons
	private IBitmapButton summaryOkButton;

	/**
	 * Input-page sign flag; its state is copied to summarySignCheckbox when the summary is filled
	 * and is sent from there.
	 */
	private ICheckbox bookCheckbox;

	private ICheckbox signCheckbox;

	private ILabel errorLabel2;

	private ILabel errorLabel1;

	private ILabel summaryPiecesLabel;

	/**
	 * Shares slot 0 of three with summaryOkButton; only one of the two is visible at a time.
	 */
	private IBitmapButton summaryCancelButton;

	private IBitmapButton printButton;

	private IBitmapButton answerOkButton;

	private IBitmapButton deleteButton;

	private IBitmapButton printSaveButton;

	private IBitmapButton answerCancelButton;

	private IBitmapButton backButton;

	private IBitmapButton sendToBankButton;

	/**
	 * Set from getExtraNode for the pending and sent views, or directly by handleErrorResponse;
	 * restoreFromNode reads it.
	 */
	private SimpleNode currentNode; // the pending or booked node

	// images
	private ImgPanel failureImage;

	/**
	 * Shown together with failureImage at the same position, always with opposite visibility.
	 */
	private ImgPanel successImage;

	private ILabel summaryGrossAmountLabel;

	private ILabel summaryTotalLabel;

	private ILabel summaryQuantityLabel;

	private ILabel summaryYieldLabel;

	private ILabel summaryPriceLabel;

	private ILabel summaryNameLabel;

	private ICheckbox summaryBookCheckbox;

	private ICheckbox summarySignCheckbox;

	/**
	 * Records from the getMarketableSecurities response; null until that response arrives, which
	 * findSecurity tolerates.
	 */
	private SimpleNode[] securities;

	/**
	 * Recomputed by textValueChanged, sent as "marge" by sendClavisTransaction and shown on the
	 * summary page.
	 */
	private BigDecimal margin = BigDecimal.ZERO;

	/**
	 * Filled from the chosen security's ertekpapir_devizaneme just before it is sent as margeCcy.
	 */
	private String currency = "";

	// page 0 - input
	BasePage inputPage;

	// page 1 - summary
	BasePage summaryPage;

	// page 2 - answer
	BasePage answerPage;

	// page 0 - input
	ILabel yieldLabel;

	ILabel priceLabel;

	ILabel quantityLabel;

	ILabel amountLabel;

	ILabel grossAmountLabel;

	// page 2 - answer
	ILabel answerHeaderLabel;

	ILabel transRefLabel;

	ILabel footerLabel;

	ILabel customerLabel;

	ILabel incomeDateLabel;

	ILabel answerNameLabel;

	ILabel answerAmountLabel;

	ILabel answerYieldLabel;

	ILabel answerPriceLabel;

	ILabel answerValueLabel;

	// input field name, at page id 0
	ITextField piecesField;

	IChoice securityChoice;

	int state2 = 0;

	String text = "";

	/**
	 * Suffix for amount labels: the piece label text when darab_nevertek is "D", otherwise the
	 * security's currency code.
	 */
	String currencySymbol = "";

	boolean pendingFlag = false;

	private IDateFormat dateFormat11;

	private NumberFormat yieldFormat;

	private NumberFormat amountFormat;

	/**
	 * Transaction status from the last create or dispatch response; hasKeStatus and hasReStatus
	 * read it, and every entry point resets it to null.
	 */
	private String status = null;

	MifidFunctionHelper mifidHelper = null;

	/** The transaction mode, set to "PO" when a sent transaction is shown */
	private String mode = "BS";

	// MiFID stuff

	IBitmapButton sendButton;

	private IBitmapButton informativeButton;

	private IBitmapButton summaryInformativeButton;

	private ILabel informativeLabel;

	private ILabel summaryInformativeLabel;

	/**
	 * Passed to the MiFID helper for informative actions; reset when a security is chosen and
	 * reloaded from a stored request record.
	 */
	private String transparentUrl = null;

	/**
	 * Set once the informative document has been requested; until then, accepting the MiFID alert
	 * opens the document instead of sending.
	 */
	protected boolean informativeRead = false;

	/**
	 * True only when the informative step was reached by accepting the alert; getExanteDoc then
	 * resumes the send instead of only opening the PDF.
	 */
	protected boolean mifidAccepted = false;

	private ILabel marginLabel;

	private ILabel summaryMarginLabel;

	private ILabel answerMarginLabel;

	/** The total text for mifid call */
	private String totalText;

	/**
	 * Requested from the dictionary cache on every entry point; the getDictionaryData response
	 * starts the request chain.
	 */
	private static DictionaryKey dictionaryKeys[] = new DictionaryKey[] { MifidFunctionHelper.defaultKey, MifidFunctionHelper.statementsKey };

	/**
	 * Builds the three pages in order, so page indices 0, 1 and 2 used by showPage map to Input,
	 * Summary and Answer.
	 */
	@Override
	public void init(){
		unusedCounter = 5;
		
		// set formats
		dateFormat11 = (IDateFormat) resources.getObject("format.date");
		yieldFormat = (NumberFormat) resources.getObject("format.yield");
		amountFormat = (NumberFormat) resources.getObject("format.amount");

		// input
		addPage(inputPage = new BasePage(), "Input");
		inputPage.setHelpTopic("BuyStatePaper#bpInput");
		// The input page starts locked.
		inputPage.locked = true;

		securityChoice = inputPage.addLabeledChoice("name", 1536, 0, 0, 170, 40, 330, 20, null, null);
		priceLabel = inputPage.addLabelPair("price", 2, 0, 170, 70, 330, 20);
		yieldLabel = inputPage.addLabelPair("yield", 2, 0, 170, 100, 330, 20);
		inputPage.addAlignedLabel("amount", 2, 0, 130, 170, 20);
		piecesField = inputPage.addTextField(50, "pieces", 525, 170, 130, 94, 20, null, null, null);
		// Every change to the piece count recalculates amount, gross amount and margin through
		// textValueChanged.
		piecesField.addTextListener((TextListener) this);
		inputPage.addAlignedLabel("piecesn", 0, 265, 130, 25, 20);
		quantityLabel = inputPage.addAlignedLabel(null, 0, 290, 130, 100, 20);
		inputPage.addAlignedLabel(null, 0, 390, 130, 10, 20).setText("=");
		amountLabel = inputPage.addAlignedLabel(null, 2, 400, 130, 100, 20);
		grossAmountLabel = inputPage.addLabelPair("amount2", 2, 0, 170, 160, 330, 20);

		mifidHelper = new MifidFunctionHelper(this, inputPage);
		informativeLabel = inputPage.addLabelPair("ilInformative", 2, 0, 300, 200, 300, 20);
		// The informative label and button stay hidden until a security is chosen in
		// onChoiceChanged.
		UIUtils.setLabelVisible(informativeLabel, inputPage, false);

		informativeButton = inputPage.addButtonWithStyle("informative", 120, 200, 400, 20, this, 10);
		informativeButton.setVisible(false);

		marginLabel = inputPage.addLabelPair("marge", 2, 0, 170, 180, 330, 20);

		mifidHelper.addMifidComponents(0, 220, true);

		signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 450, 80, 240, (String) null, (String) null);
		bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, 320, 450, 80, 240, (String) null, (String) null);

		sendButton = inputPage.addButton("send", createSlotPositions(2)[1], 9999, 60, 20, this);
		// Kept disabled until onChoiceChanged runs for a selected security.
		sendButton.setEnabled(false);

		mifidHelper.setButtons(new IBitmapButton[0]);
		inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);
		inputPage.selectDefaultButton("send");

		// summary
		addPage(summaryPage = new BasePage(), "Summary");
		summaryPage.setHelpTopic("BuyStatePaper#bpSummary");
		summaryPage.locked = true;
		summaryNameLabel = summaryPage.addLabelPair("name", 0, 0, 170, 40, 330, 20);
		summaryPriceLabel = summaryPage.addLabelPair("price", 2, 0, 170, 70, 330, 20);
		summaryYieldLabel = summaryPage.addLabelPair("yield", 2, 0, 170, 100, 330, 20);
		summaryPage.addAlignedLabel("amount", 2, 0, 130, 170, 20);
		summaryPiecesLabel = summaryPage.addAlignedLabel("pieces", 2, 170, 130, 94, 20);
		summaryPage.addAlignedLabel("piecesn", 0, 265, 130, 25, 20);
		summaryQuantityLabel = summaryPage.addAlignedLabel(null, 0, 290, 130, 100, 20);
		summaryPage.addAlignedLabel(null, 0, 390, 130, 10, 20).setText("=");
		summaryTotalLabel = summaryPage.addAlignedLabel(null, 2, 400, 130, 100, 20);
		summaryGrossAmountLabel = summaryPage.addLabelPair("amount2", 2, 0, 170, 160, 330, 20);
		summaryMarginLabel = summaryPage.addLabelPair("marge", 2, 0, 170, 180, 330, 20);

		summaryInformativeLabel = summaryPage.addLabelPair("ilInformative", 2, 0, 300, 200, 300, 20);
		// On the summary page the informative controls start visible; showSentTransaction hides
		// them when no stored record is found.
		UIUtils.setLabelVisible(summaryInformativeLabel, summaryPage, true);

		summaryInformativeButton = summaryPage.addButtonWithStyle("informative", 120, 200, 450, 20, this, 10);
		summaryInformativeButton.setVisible(true);

		mifidHelper.addPageComponents(summaryPage, 0, 210, -1);

		summarySignCheckbox = summaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 450, 80, 250, (String) null, (String) null);
		summaryBookCheckbox = summaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, 450, 80, 250, (String) null, (String) null);
		// The summary checkboxes are read-only mirrors of the input-page checkboxes; their states
		// are what sendtobank submits.
		summarySignCheckbox.setEnabled(false);
		summaryBookCheckbox.setEnabled(false);

		sendToBankButton = summaryPage.addButton("sendtobank", createSlotPositions(3)[2], 9999, 60, 20, this);
		backButton = summaryPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
		summaryCancelButton = summaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);
		// Placed on the same slot as summaryCancelButton: createClavisTransaction shows cancel,
		// back and sendtobank, while showPendingTransaction shows only ok.
		summaryOkButton = summaryPage.addButton("ok", createSlotPositions(3)[0], 9999, 60, 20, this);

		// answer
		addPage(answerPage = new BasePage(), "Answer");
		answerPage.setHelpTopic("BuyStatePaper#bpAnswer");
		answerHeaderLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 490, 20);

		mifidHelper.addPageText(answerPage, 0, 50, 300);

		transRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 140, 60, 350, 20);
		customerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 140, 80, 350, 20);
		incomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0, 140, 100, 350, 20);
		answerNameLabel = answerPage.addLabelPair("ilansname", 2, 0, 180, 120, 310, 20);

		answerValueLabel = answerPage.addLabelPair("ilansvalue", 2, 0, 140, 140, 350, 20);
		answerAmountLabel = answerPage.addLabelPair("ilansamount", 2, 0, 140, 160, 350, 20);
		answerPriceLabel = answerPage.addLabelPair("ilansprice", 2, 0, 140, 180, 350, 20);
		answerYieldLabel = answerPage.addLabelPair("ilansyield", 2, 0, 140, 200, 350, 20);
		answerMarginLabel = answerPage.addLabelPair("marge", 2, 0, 140, 220, 350, 20);

		answerPage.addButtonWithStyle("informative", 120, 240, 450, 20, this, 10);

		// Only the first label of the pair receives the error codes; the second is shown and
		// hidden along with it.
		ILabel[] errorLabels = answerPage.addLabelPairArray("error", 2, 0, 140, 250, 350, 20);
		errorLabel1 = errorLabels[0];
		errorLabel2 = errorLabels[1];
		footerLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 260, 490, 40);

		successImage = answerPage.addPipe(470, 40, 20, 20);
		// Both icons share one spot; the dispatch and sent-view code show exactly one of them.
		failureImage = answerPage.addCross(470, 40, 20, 20);

		// buttons
		printButton = answerPage.addButton("print", createSlotPositions(2)[1], 9999, 80, 20, this);
		answerOkButton = answerPage.addButton("ok", createSlotPositions(2)[0], 9999, 80, 20, this);

		printSaveButton = answerPage.addButton("printsave", createSlotPositions(3)[2], 9999, 80, 20, this);
		deleteButton = answerPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
		answerCancelButton = answerPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

	}

	/**
	 * The event is never read, so onChoiceChanged and restoreFromNode call this with null to
	 * recompute after changing the security or the piece count.
	 */
	public void textValueChanged(TextEvent e) {
		// The margin part runs only when a piece count is typed and the displayed item matches a
		// loaded security.
		if (!piecesField.getValue().equals("") && findSecurity(securityChoice.getDisplayedItem()) != null) {
			SimpleNode node = findSecurity(securityChoice.getDisplayedItem());
			BigDecimal price = new BigDecimal(node.getString("alapcimlet"));
			// Margin is pieces × marge × alapcimlet / 100; for example 3 pieces, marge 2 and
			// alapcimlet 10000 give 600. Dividing by 100 always ends in a finite decimal, so
			// BigDecimal.divide cannot throw here. The piece count is parsed with amountFormat,
			// as in the try below, and text that cannot be parsed clears the margin text.
			try {
				BigDecimal pieces = new BigDecimal(amountFormat.parse(piecesField.getValue()).toString());
				margin = pieces.multiply(new BigDecimal(node.getString("marge").replaceAll(" ", ""))).multiply(price).divide(new BigDecimal(100));
				marginLabel.setText(amountFormat.format((long) margin.doubleValue()) + " " + currencySymbol);

				// Nominal total as a plain decimal string, e.g. 3 pieces of 10000 give "30000";
				// passed to setMifidProductData when send is pressed.
				totalText = (pieces.multiply(price)).toString();
			} catch (Exception exc) {
				marginLabel.setText("");
			}
		}

		// Both totals are blanked first, so an empty piece count leaves them empty.
		amountLabel.setText("");
		grossAmountLabel.setText("");
		if (piecesField.getValue().equals("")) {
			return;
		}
		try {
			// Figures are parsed back from the label texts set in onChoiceChanged; parse reads the
			// leading number, so trailing " %" or currency text is ignored.
			double price = yieldFormat.parse(priceLabel.getText()).doubleValue();
			double innerTotal = amountFormat.parse(quantityLabel.getText()).doubleValue();
			long pieces = amountFormat.parse(piecesField.getValue()).longValue();
			amountLabel.setText(amountFormat.format((long) (innerTotal * pieces)) + " " + currencySymbol);
			// Gross amount is price percent × denomination × pieces / 100, rounded half up by
			// adding 0.5 before truncation: 98.5 % of 10000 × 3 gives 29550.5, shown as 29550;
			// amountLabel shows 10000 × 3 = 30000.
			grossAmountLabel.setText(amountFormat.format((long) (price * innerTotal * pieces / 100 + 0.5)) + " " + currencySymbol);
		} catch (Exception exc) {
			// Any parse failure, such as no security chosen yet, leaves both totals blank.
			amountLabel.setText("");
			grossAmountLabel.setText("");
		}
	}

	/**
	 * Informative presses on the summary or answer page open the PDF directly unless the state is
	 * 2; every other action is routed by name.
	 */
	@Override
	public void onButtonPressed(BasePage page, String action) {
		if ((page.getName().equalsIgnoreCase("Summary") || page.getName().equalsIgnoreCase("Answer")) && action.equalsIgnoreCase("informative") && getState() != 2) {
			openPrintUrl("CM-PDF=1");
		} else {
			// Informative pressed from the input page clears mifidAccepted, so the later
			// getExanteDoc response only opens the document and does not resume sending.
			if (mifidHelper.isTextKey(page, action)) {
				if (action.equalsIgnoreCase("informative")) {
					informativeRead = true;
					mifidAccepted = false;
				}
				mifidHelper.handleAction(action, transparentUrl, findSecurity(securityChoice.getDisplayedItem()));
			} else if (action.equals("send")) {
				if (inputPage.validateFields()) {
					// Loads the selected security's MiFID product data; the getSuitabilityInfo
					// response then shows the MiFID alert.
					SimpleNode ntmp = findSecurity(securityChoice.getSelectedValue());
					setMifidProductData(ntmp.getString("komplex"),ntmp.getString("instrumentum_id"),totalText,"B","C",ntmp.getString("ertekpapir_devizaneme"));
					doRequest2("getSuitabilityInfo");
				} else {
					// error container
					piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
					showDialog(("errtext1"), new String[] { ("ok") });
					piecesField.repaint();
				}
			} else if (action.equals("sendtobank")) {
				SimpleNode ntemp = new SimpleNode();
				// The id comes from the createClavisTransaction response; sign and book come from
				// the disabled summary checkboxes, which mirror the input page.
				ntemp.set("transactionId", getSelectedTransactionId());
				ntemp.setBoolean("sign", summarySignCheckbox.isState());
				ntemp.setBoolean("book", summaryBookCheckbox.isState());
				context.requestNode.set("transactions", ntemp);
				doRequest2("dispatchTransactions");
			} else if (action.equals("back")) {
				showPreviousPage();
			} else if (action.equals("legalstatement")) {
				mifidHelper.showWarning();
			} else if (action.equals("cancel") || action.equals("ok")) {
				context.mainApplet.showBaseView();
			} else if (action.startsWith("print")) {
				generatePrintDocument();
			}
		}
	}

	/**
	 * Only an "ok" on the "mifidAlert" box acts, and only while canContinue is set. The first
	 * accept marks the informative step as read and accepted and lets the helper handle it; the
	 * next accept sends the transaction.
	 */
	@Override
	public void onMessageBoxResult(String id, String ret) {
		if (id.equalsIgnoreCase("mifidAlert") && ret.equalsIgnoreCase("ok")) {
			if (!this.canContinue) {
				return;
			}
			if (inputPage.validateFields()) {
				if (!informativeRead) {
					informativeRead = true;
					mifidAccepted = true;
					mifidHelper.handleAction("informative", transparentUrl, findSecurity(securityChoice.getDisplayedItem()));
				} else {
					sendClavisTransaction();
				}
			} else {
				// error container
				piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
				showDialog(("errtext1"), new String[] { ("ok") });
				piecesField.repaint();
			}
		}
	}

	/**
	 * Builds the createClavisTransaction request from the displayed security and the current
	 * input. The response is handled in onRequestPerformed, which fills the summary page.
	 */
	private void sendClavisTransaction() {
		// cimlet adatok kitoltese
		SimpleNode node = findSecurity(securityChoice.getDisplayedItem());
		SimpleNode request = new SimpleNode();
		request.set("recordType", node.getString("recordType"));
		request.set("iSIN_kod", node.getString("ertekpapir_ISIN_kod"));
		request.set("devizanem", node.getString("ertekpapir_devizaneme"));
		request.set("ertekpapir_szamla_tipus", "S");
		request.set("ervenyesseg_kezdete", "");
		request.set("ervenyesseg_vege", "");
		request.set("megbizas_tipusa", "");
		request.set("darab_nevertek", node.getString("darab_nevertek"));

		// margin adatok berakasa
		request.set("marge", margin.toString());
		currency = node.getString("ertekpapir_devizaneme");
		request.set("margeCcy", currency.toString());

		// osszeg bekerese
		try {
			// Requested quantity is pieces × alapcimlet, e.g. 3 × 10000 = 30000; if the count
			// cannot be parsed the field is left unset and the error is logged.
			request.set("igenyelt_ertekpapir_mennyiseg", "" + amountFormat.parse(piecesField.getValue()).longValue() * node.getLong("alapcimlet"));
		} catch (ParseException e) {

			Debug.error("igenyelt_ertekpapir_mennyiseg - parse error", e);
		}

		// igenyelt mezok kitoltese
		request.set("igenyelt_arfolyam_ertek_netto", "");
		request.set("igenyelt_ugylet_erteknap", node.getString("teljesites_igert_erteknapja"));
		request.set("igenyelt_ar_arfolyam", node.getString("ar_arfolyam"));
		request.set("igenyelt_hozam", node.getString("hozam"));

		mifidHelper.setMifidCode(request);

		SimpleNode transaction = new SimpleNode();
		transaction.set("transactionId", getSelectedTransactionId());
		transaction.set("transactionRequest", new SimpleNode());
		// Nested as transactionRequest.request.records, the path that showPendingTransaction and
		// restoreFromNode read back.
		transaction.getNode("transactionRequest").setPath("request.records", request);
		// These name/value pairs let the pending and sent views rebuild the security's name,
		// denomination and maturity date with createNodeFromNameValues.
		transaction.add("additionalParameters", createNameValueNode("ertekpapir_megnevezes", node.getString("ertekpapir_megnevezes")));
		transaction.add("additionalParameters", createNameValueNode("alapcimlet", node.getString("alapcimlet")));
		transaction.add("additionalParameters", createNameValueNode("lejarat_datuma", node.getString("lejarat_datuma")));
		mifidHelper.addParameters(transaction);

		context.requestNode.set("transactions", transaction);

		doRequest2("createClavisTransaction");
	}

	/**
	 * Each branch handles one response and usually fires the next request. A new order runs
	 * getDictionaryData, getFunctionAccounts, getDefaultSignFlags, getMarketableSecurities;
	 * sending runs getSuitabilityInfo, createClavisTransaction, dispatchTransactions.
	 */
	@Override
	public void onRequestPerformed(String action) throws LeaveRequestPerformedException {
		if (action.equals("getDictionaryData")) {
			// dictionaries
			context.getDictionaryCache().storeItems(context.response);
			mifidHelper.loadUrl();

			// In state 0 the MiFID controls are hidden until a security is chosen.
			if (state == 0) {
				mifidHelper.hideAll();
			}

			// States 2 and 1 show a stored sent or pending transaction from the extra node and
			// stop the chain; any other state loads accounts for a new order.
			if (state == 2) {
				showSentTransaction();
				return;
			} else if (state == 1) {
				showPendingTransaction();
				return;
			} else {
				doRequest2("getFunctionAccounts");
			}

		} else if (action.equals("getFunctionAccounts")) {
			handleAccountsNode(context.response);
			// A default flag is on only when the first account's enabled action both exists and is
			// true.
			setDefaultSignAndBook(context.response.exists("accountsWithActions[0].enabledActions.sign") && context.response.getBooleanPath("accountsWithActions[0].enabledActions.sign"), context.response.exists("accountsWithActions[0].enabledActions.book") && context.response.getBooleanPath("accountsWithActions[0].enabledActions.book"));

			doRequest2("getDefaultSignFlags");
		} else if (action.equals("getDefaultSignFlags")) {
			// Sign and book are on only when the response value equals "I".
			setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));

			updateCheckboxes(signCheckbox, bookCheckbox);

			doRequest2("getMarketableSecurities");
		} else if (action.equals("getMarketableSecurities")) {
			securities = context.response.getNodeArray("records");

			securityChoice.clear();
			for (int i = 0; i < securities.length; i++) {
				String maturityDate = "";
				try {
					maturityDate = dateFormat11.formatDate(securities[i].getDate("lejarat_datuma"));
				} catch (ParseException e) {
				}
				// Item text is the name followed by the maturity date in brackets, left blank if
				// the date cannot be parsed; the item value is the ISIN code.
				securityChoice.addItem(securities[i].getString("ertekpapir_megnevezes") + " (" + maturityDate + ")", securities[i].getString("ertekpapir_ISIN_kod"));

			}

			// check if we got no securities in the response
			if (securityChoice.getItemCount() == 0) {
				showNoResultDialog();
			} else if (securityChoice.getItemCount() == 1) {
				securityChoice.selectByValue(securityChoice.getItemAt(0));
				onChoiceChanged(this.inputPage, securityChoice.getName());
			}

			// Restoring needs the security list loaded, because restoreFromNode selects the item
			// by ISIN.
			if (state == 3) {
				restoreFromNode();
			}
		} else if (action.equals("getSuitabilityInfo")) {
			loadWeshControls(context.response);
			showMifidAlert(messages, this);
		} else if (action.equals("createClavisTransaction")) {
			// Id and status are stored before the failure check, so hasKeStatus and hasReStatus
			// reflect this response.
			setSelectedTransactionId(context.response.getNode("transactions", 0).getString("transactionId"));
			status = context.response.getNode("transactions", 0).getString("status");
			// handle action failed
			if (checkActionFailed()) {
				return;
			}

			// The summary copies the input-page label texts as they are, so it shows the same
			// formatted figures; only the margin is re-formatted from the margin field.
			summaryNameLabel.setText(securityChoice.getText());
			summaryPriceLabel.setText(priceLabel.getText());
			summaryYieldLabel.setText(yieldLabel.getText());
			summaryPiecesLabel.setText(piecesField.getValue());
			summaryQuantityLabel.setText(quantityLabel.getText());
			summaryTotalLabel.setText(amountLabel.getText());
			summaryGrossAmountLabel.setText(grossAmountLabel.getText());
			summaryMarginLabel.setText(amountFormat.format((long) margin.doubleValue()) + " " + currencySymbol);
			
			mifidHelper.updatePageVisibility();
			summaryMarginLabel.setVisible(true);

			backButton.setVisible(true);
			sendToBankButton.setVisible(true);
			summaryCancelButton.setVisible(true);
			summaryOkButton.setVisible(false);

			summarySignCheckbox.setVisible(true);
			summaryBookCheckbox.setVisible(true);
			summarySignCheckbox.setState(signCheckbox.isState());
			summaryBookCheckbox.setState(bookCheckbox.isState());

			showPage(1);
		} else if (action.equals("dispatchTransactions")) {
			SimpleNode node = context.response.getNode("transactions", 0);
			setSelectedTransactionId(node.getString("transactionId"));
			status = node.getString("status");
			// handle action failed with error string
			if (checkActionFailedWithError()) {
				return;
			}

			// A non-empty errorCodes value switches the page to the error state: error labels and
			// cross shown, tick hidden.
			boolean dbError = !node.isEmpty("errorCodes");
			errorLabel1.setVisible(dbError);
			errorLabel2.setVisible(dbError);
			if (dbError) {
				errorLabel1.setText(node.getString("errorCodes"));
			}
			successImage.setVisible(!dbError);
			failureImage.setVisible(dbError);

			// populating the confirmation page
			SimpleNode recordNode = null;
			String answerHeader = "";
			String footerText = "";

			recordNode = node.getNodePath("transactionResponse" + ".records[0]");
			// Figures default to "-" and are filled only for a booked transaction.
			answerValueLabel.setText("-");
			answerAmountLabel.setText("-");
			answerPriceLabel.setText("-");
			answerYieldLabel.setText("-");

			if (node.getBoolean("booked")) {
				mifidHelper.refresh();

				// message text
				try {
					// Header is a prefix, the value date and a suffix chosen by "failed" or the
					// response valaszkod; any exception, such as a missing date, leaves header and
					// footer empty.
					answerHeader = getResourceText(functionName, "lb.ilansheader") + dateFormat11.formatDate(recordNode.getDate("teljesitett_ugylet_erteknap")) + getResourceText(functionName, "lb.ilansheader." + (dbError ? "failed" : node.getStringPath(("transactionResponse" + ".valaszkod"))));
					footerText = getResourceText(functionName, "lb.ilansfooter") + dateFormat11.formatDate(recordNode.getDate("teljesitett_ugylet_erteknap")) + getResourceText(functionName, "lb.ilansfooterend");
				} catch (Exception e) {
				}

				answerValueLabel.setText(recordNode.isEmpty(("teljesitett_ertekpapir_mennyiseg")) ? "-" : amountFormat.format(recordNode.getDouble("teljesitett_ertekpapir_mennyiseg")) + " " + currencySymbol);

				answerAmountLabel.setText(recordNode.isEmpty(("teljesitett_tranzakcioertek")) ? "-" : amountFormat.format(recordNode.getDouble("teljesitett_tranzakcioertek")) + " " + currencySymbol);

				answerPriceLabel.setText(recordNode.isEmpty(("teljesitett_ar_arfolyam")) ? "-" : yieldFormat.format(recordNode.getDouble("teljesitett_ar_arfolyam")) + " %");

				answerYieldLabel.setText(recordNode.isEmpty(("teljesitett_hozam")) ? "-" : yieldFormat.format(recordNode.getDouble("teljesitett_hozam")) + " %");
			} else if (node.getBoolean("signed")) {
				answerHeader = getResourceText(functionName, "lb.ilansheader.sign" + (dbError ? ".failed" : ""));
			} else {
				answerHeader = getResourceText(functionName, "lb.ilansheader.store" + (dbError ? ".failed" : ""));
			}
			answerHeaderLabel.setText(answerHeader);
			customerLabel.setText(context.customerId);

			fillStatusLabels(context.response, this.incomeDateLabel, this.transRefLabel);

			answerNameLabel.setText(securityChoice.getText());

			footerLabel.setText(footerText);

			answerCancelButton.setVisible(false);
			deleteButton.setVisible(false);
			printSaveButton.setVisible(false);
			answerOkButton.setVisible(true);
			// Printing is offered only when hasBookedOrFailed accepts the returned transactions.
			printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));

			mifidHelper.updateBottomVisibility();
			// The answer repeats the margin text already shown on the summary page.
			answerMarginLabel.setText(summaryMarginLabel.getText());

			showPage(2);

		} else if (action.equals("generatePrintDocument")) {
			printDocument();
		} else if (action.equals("getExanteDoc")) {
			// After the accept path (mifidAccepted true, informativeRead already true) this
			// re-enters onMessageBoxResult, which now sends the transaction; otherwise only the
			// PDF opens.
			if (mifidAccepted == false) {
				openPrintUrl("CM-PDF=1");
			} else {
				onMessageBoxResult("mifidAlert", "ok");
			}
		}

	}

	@Override
	public void onChoiceChanged(BasePage page, String name) {
		// Choosing a security resets transparentUrl, reveals the informative controls, enables
		// send and reloads the labels the totals are parsed from.
		if (name.equals("name")) {
			transparentUrl = null;
			informativeButton.setVisible(true); 

			UIUtils.setLabelVisible(informativeLabel, inputPage, true);
			sendButton.setEnabled(true);

			SimpleNode node = findSecurity(securityChoice.getDisplayedItem());
			Debug.debug("security: " + node);
			
			mifidHelper.loadStatementFromNode(node);			
			mifidHelper.updateDynamicVisibility();
			mifidHelper.updateCheckbox();
			
			priceLabel.setText(yieldFormat.format(node.getDouble("ar_arfolyam")) + " %");
			yieldLabel.setText(yieldFormat.format(node.getDouble("hozam")) + " %");
			// The denomination goes into quantityLabel, where textValueChanged and restoreFromNode
			// read it back.
			quantityLabel.setText(amountFormat.format(node.getInt("alapcimlet")));
			currencySymbol = node.getString("darab_nevertek").equals("D") ? getResourceText(functionName, "lb.piece") : node.getString("ertekpapir_devizaneme");
			// Recomputes the totals for the new security using the piece count already typed.
			textValueChanged(null);
		}
	}

	/**
	 * Linear search comparing the given string with each record's ertekpapir_ISIN_kod; returns the
	 * first match, or null when nothing matches or the list is not loaded yet.
	 */
	private SimpleNode findSecurity(String isin) {
		for (int i = 0; securities != null && i < securities.length; i++) {
			if (securities[i].getString("ertekpapir_ISIN_kod").equals(isin)) {
				return securities[i];
			}
		}
		return null;
	}

	/**
	 * Returns the function to a blank new-order state: clears id, status and input figures,
	 * restores the default button sets, resets MiFID flags, then requests dictionaries to restart
	 * the chain.
	 */
	@Override
	public void resetFonts() {
		setSelectedTransactionId((String) null);
		status = null;
		inputPage.resetAll();
		yieldLabel.setText("");
		quantityLabel.setText("");
		priceLabel.setText("");
		amountLabel.setText("");
		grossAmountLabel.setText("");
		marginLabel.setText("");

		mifidHelper.clearStatement();
		
		summarySignCheckbox.setVisible(true);
		summaryBookCheckbox.setVisible(true);
		sendToBankButton.setVisible(true);
		backButton.setVisible(true);
		summaryCancelButton.setVisible(true);
		// Restores the new-order summary layout that showPendingTransaction changes.
		summaryOkButton.setVisible(false);

		printButton.setVisible(true);
		answerOkButton.setVisible(true);
		printSaveButton.setVisible(false);
		deleteButton.setVisible(false);
		answerCancelButton.setVisible(false);

		super.resetFonts();
		// The summary lock is set again after the superclass reset.
		summaryPage.locked = true;

		mifidHelper.updateCheckbox();
		UIUtils.setLabelVisible(informativeLabel, inputPage, false);
		UIUtils.setLabelVisible(this.summaryInformativeLabel, this.summaryPage, true);
		informativeButton.setVisible(false);
		informativeRead = false;
		mifidAccepted = false;
		summaryInformativeButton.setVisible(true);

		transparentUrl = null;
		context.requestNode.setBooleanPath("enabledActions.store", true);

		// dictionaries
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/*
	 * Shows the transaction view mode
	 */
	public void showResult(SimpleNode node, ActionListener transactionHandler) {
		// replace the delete button listener
		deleteButton.removeActionListener(this);
		// The delete button is moved from this function to transactionHandler; removing the
		// handler first keeps repeated calls from adding it twice.
		deleteButton.removeActionListener(transactionHandler);
		deleteButton.addActionListener(transactionHandler);
		setSelectedTransactionId((String) null);
		status = null;
		// The node is kept as the extra node, which the dictionary response hands to
		// showSentTransaction or showPendingTransaction depending on state.
		setExtraNode(node);
		// dictionaries
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Fills the answer page from a stored sent transaction. The request record supplies margin and
	 * MiFID URL, the mail data supplies parameters and failure flags, and the response record
	 * supplies the executed figures.
	 */
	private void showSentTransaction() {
		currentNode = getExtraNode();

		SimpleNode record = currentNode.getNode("request").getNode("request").getNode("records");
		// set MiFID stuff
		if (record != null) {
			transparentUrl = record.getString("transparent_url");
		} else {
			UIUtils.setLabelVisible(this.summaryInformativeLabel, this.summaryPage, false);
			this.summaryInformativeButton.setVisible(false);
		}

		// The margin row is shown only when the stored request record carries a marge value.
		String marge = record != null ? record.getString("marge") : null;
		String margeCcy = record != null ? record.getString("margeCcy") : null;

		if (marge != null) {
			answerMarginLabel.setText(amountFormat.format(record.getDouble("marge")) + " " + margeCcy);
			answerMarginLabel.setVisible(true);
		} else {
			answerMarginLabel.setVisible(false);
		}

		answerOkButton.setVisible(true);
		printButton.setVisible(false);
		printSaveButton.setVisible(true);
		deleteButton.setVisible(true);
		answerCancelButton.setVisible(false);

		customerLabel.setText(context.customerId);
		SimpleNode mailNode = currentNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems");
		SimpleNode parameters[] = mailNode.getNodePathArray("additionalParameters");

		mifidHelper.setStatementFromNodes(parameters);
		mifidHelper.updateBottomVisibility();
		// Marks the view as showing a sent transaction.
		mode = "PO";

		fillStatusLabels(currentNode, this.incomeDateLabel, this.transRefLabel);
		// Failure is taken from a non-empty actionFailed entry in the mail data, not from
		// errorCodes.
		boolean failedTransaction = !mailNode.isEmpty(("actionFailed"));
		errorLabel1.setVisible(failedTransaction);
		errorLabel2.setVisible(failedTransaction);
		if (failedTransaction) {
			errorLabel1.setText(mailNode.getString("errorCodes"));
		}

		SimpleNode propNode = currentNode.getNode("request").getNode("request").getNode("records");
		SimpleNode answerNode = currentNode.getNode("response").getNode("records");
		mifidHelper.handleNode(currentNode.getNode("response"));

		successImage.setVisible(!failedTransaction);

		failureImage.setVisible(failedTransaction);

		String answerHeader = "";
		String footerText = "";

		try {
			// Same header and footer construction as for a fresh dispatch; an exception leaves
			// both empty.
			answerHeader = getResourceText(functionName, "lb.ilansheader") + dateFormat11.formatDate(answerNode.getDate("teljesitett_ugylet_erteknap")) + getResourceText(functionName, "lb.ilansheader." + (failedTransaction ? "failed" : currentNode.getNode("response").getString("valaszkod")));
			footerText = getResourceText(functionName, "lb.ilansfooter") + dateFormat11.formatDate(answerNode.getDate("teljesitett_ugylet_erteknap")) + getResourceText(functionName, "lb.ilansfooterend");
		} catch (Exception e) {
		}

		SimpleNode security = createNodeFromNameValues(mailNode.getNodeArray("additionalParameters"));
		answerHeaderLabel.setText(answerHeader);
		customerLabel.setText(context.customerId);
		// Replaces the income date text set by fillStatusLabels above with the context date and
		// time.
		this.incomeDateLabel.setText(context.dateText + " - " + context.timeText);

		currencySymbol = propNode.getString("darab_nevertek").equals("D") ? getResourceText(functionName, "lb.piece") : propNode.getString("devizanem");
		String matDate = "";
		try {
			matDate = dateFormat11.formatDate(security.getDate("lejarat_datuma"));
		} catch (ParseException e) {
		}
		this.answerNameLabel.setText(security.getString("ertekpapir_megnevezes") + " (" + matDate + ")");

		answerValueLabel.setText(answerNode.isEmpty("teljesitett_ertekpapir_mennyiseg") ? "-" : amountFormat.format(answerNode.getDouble("teljesitett_ertekpapir_mennyiseg")) + " " + currencySymbol);
		answerAmountLabel.setText(answerNode.isEmpty("teljesitett_tranzakcioertek") ? "-" : amountFormat.format(answerNode.getDouble("teljesitett_tranzakcioertek")) + " " + currencySymbol);
		answerPriceLabel.setText(answerNode.isEmpty("teljesitett_ar_arfolyam") ? "-" : yieldFormat.format(answerNode.getDouble("teljesitett_ar_arfolyam")) + " %");
		answerYieldLabel.setText(answerNode.isEmpty("teljesitett_hozam") ? "-" : yieldFormat.format(answerNode.getDouble("teljesitett_hozam")) + " %");

		footerLabel.setText(footerText);

		showPage(2);

	}

	@Override
	public void handleResponse(SimpleNode node, String transId) {
		setExtraNode(node);
		setSelectedTransactionId(transId);
		status = null;
		// dictionaries
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Shows a created but undispatched transaction on the summary page with only the ok button.
	 * Figures are rebuilt from the stored request record and its additionalParameters, not from
	 * the input page.
	 */
	private void showPendingTransaction() {
		// summary
		currentNode = getExtraNode();

		sendToBankButton.setVisible(false);
		backButton.setVisible(false);
		summaryCancelButton.setVisible(false);
		summaryOkButton.setVisible(true);

		summarySignCheckbox.setVisible(false);
		summaryBookCheckbox.setVisible(false);

		SimpleNode transaction = currentNode.getNode("transactions");
		SimpleNode propNode = transaction.getNode("transactionRequest").getNode("request").getNode("records");
		SimpleNode fp[] = transaction.getNodeArray("additionalParameters");

		SimpleNode security = createNodeFromNameValues(fp);
		transparentUrl = propNode.getString("transparent_url");
		String marge = propNode.getString("marge");
		// The summary margin is set only when the stored record holds a marge value.
		if (marge != null) {
			summaryMarginLabel.setText(amountFormat.format(propNode.getDouble("marge")) + " " + propNode.getString("margeCcy"));
		}

		mifidHelper.setStatementFromNodes(fp);
		mifidHelper.updateDynamicVisibility();

		currencySymbol = propNode.getString("darab_nevertek").equals("D") ? getResourceText(functionName, "lb.piece") : propNode.getString("devizanem");
		String matDate = "";
		try {
			matDate = dateFormat11.formatDate(security.getDate("lejarat_datuma"));
		} catch (ParseException e) {
		}
		this.summaryNameLabel.setText(security.getString("ertekpapir_megnevezes") + " (" + matDate + ")");

		summaryPriceLabel.setText(yieldFormat.format(propNode.getDouble("igenyelt_ar_arfolyam")) + " %");
		summaryYieldLabel.setText(yieldFormat.format(propNode.getDouble("igenyelt_hozam")) + " %");
		double quantity = propNode.getDouble("igenyelt_ertekpapir_mennyiseg");
		double denomination = security.getDouble("alapcimlet");
		// Pieces are recovered as requested quantity / denomination, e.g. 30000 / 10000 = 3.
		summaryPiecesLabel.setText(amountFormat.format(quantity / denomination));
		summaryQuantityLabel.setText(amountFormat.format(denomination));

		// calculating yieldValue
		try {
			// Same total and gross formulas as textValueChanged, parsed back from the labels just
			// filled; a parse failure shows "-" for both.
			double p = yieldFormat.parse((summaryPriceLabel.getText())).doubleValue();
			double m = amountFormat.parse((summaryQuantityLabel.getText())).doubleValue();
			long pieces = amountFormat.parse((summaryPiecesLabel.getText())).longValue();
			summaryTotalLabel.setText(amountFormat.format((long) (m * pieces)) + " " + currencySymbol);
			summaryGrossAmountLabel.setText(amountFormat.format((long) (p * m * pieces / 100 + 0.5)) + " " + currencySymbol);
		} catch (ParseException e) {
			summaryTotalLabel.setText("-");
			summaryGrossAmountLabel.setText("-");
		}

		mifidHelper.updatePageVisibility();
		summaryPage.locked = true;
		showPage(1);
	}
 
	/**
	 * Keeps the node as currentNode, which restoreFromNode reads once the security list has loaded
	 * in state 3.
	 */
	@Override
	public void handleErrorResponse(SimpleNode node, String transId) {
		summaryPage.locked = true;
		currentNode = node;
		setSelectedTransactionId(transId);
		status = null;
		context.requestNode.setBooleanPath("enabledActions.store", true);

		// dictionaries
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Refills the input page from currentNode: selects the stored security by ISIN, derives the
	 * piece count and recomputes totals. Needs securities loaded, so it runs from the
	 * getMarketableSecurities branch.
	 */
	public void restoreFromNode() {
		SimpleNode transaction = currentNode.getNode("transactions");
		SimpleNode propNode = transaction.getNode("transactionRequest").getNode("request").getNode("records");
		SimpleNode fp[] = transaction.getNodeArray("additionalParameters");

		mifidHelper.setStatementFromNodes(fp);
		mifidHelper.updateDynamicVisibility();

		// fields
		securityChoice.selectByValue(propNode.getString("iSIN_kod"));
		onChoiceChanged(this.inputPage, securityChoice.getName());

		transparentUrl = propNode.getString("transparent_url");

		double quantity = propNode.getDouble("igenyelt_ertekpapir_mennyiseg");
		// Falls back to 1 if the denomination label cannot be parsed, so the piece field then
		// shows the raw quantity.
		double denomination = 1;

		try {
			denomination = amountFormat.parse(quantityLabel.getText()).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Pieces = stored quantity / denomination taken from quantityLabel, e.g. 30000 / 10000 =
		// 3.
		piecesField.setValue(amountFormat.format(quantity / denomination));
		String marge = propNode.getString("marge");
		if (marge != null) {
			marginLabel.setText(marge + " " + propNode.getString("margeCcy"));
		}

		// Recomputes totals and margin for the restored count, replacing the margin text set just
		// above when the count parses.
		textValueChanged(null);

		showPage(0);

	}

	@Override
	public boolean hasKeStatus() {
		// True when status is non-null and occurs within the string "KE"; hasReStatus applies the
		// same test to "RE".
		return status != null && "KE".indexOf(status) >= 0;
	}

	@Override
	public boolean hasReStatus() {
		return status != null && "RE".indexOf(status) >= 0;
	}

	/**
	 * MiFID checkbox keys go to the helper; other changes act only on the input page, where the
	 * base handler receives the input sign and book checkboxes.
	 */
	@Override
	public void onCheckboxChanged(BasePage page, String action) {
		if (mifidHelper.isTextKey(page, action)) {
			mifidHelper.handleClick(action);
		} else {
			if (page.equals(inputPage)) {
				onCheckboxChanged(signCheckbox, bookCheckbox, action);
			}
		}
	}

}
