/*
 * Runs a deposit-placement function across three pages: an entry form, a summary page that
 * dispatches the stored transaction, and a result page that shows the bank's answer. The work is a
 * chain of named requests. Each request is issued with doRequest2 and answered in
 * onRequestPerformed, which issues the next one: dictionary data, default sign flags, customer
 * properties, function accounts, then makeDeposit and dispatchTransactions when the user acts. The
 * state field picks the path after loading. State 1 restores an edited transaction onto the
 * summary, 2 shows a stored result, 3 reloads a draft into the form, and other values leave a
 * fresh form. Dictionary maps and the product-to-periods table built during loading are shared by
 * the handlers and by textValueChanged.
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

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Registered as a TextListener on productChoice so that every product change refills the period
 * choice through textValueChanged.
 */
public class Deposit extends BaseTransactionFunction implements TextListener {

	/**
	 * Shown in result labels for values the response does not supply. The result code also
	 * compares against it to skip parsing.
	 */
	private static String placeholder = "-";

	/**
	 * Copied from the status of the last makeDeposit or dispatchTransactions response, and cleared
	 * by resetFonts and the handle/show methods. hasKeStatus and hasReStatus read it.
	 */
	private String transactionStatus = null;

	private Format amountFormat = null;

	// Widgets.
	BasePage mainPage;

	BasePage backPage;

	IChoice accountChoice;

	IChoice productChoice;
	IChoice typeChoice;
	IChoice periodChoice;

	IBitmapButton awayButton;
	IBitmapButton cancelButton;
	IBitmapButton okButton;
	IBitmapButton printButton;
	IBitmapButton deleteButton;

	ITextField amountField;

	boolean ready3 = false;
	boolean submitted = false;

	ICheckbox signCheckbox;
	ICheckbox bookCheckbox;

	ILabel subtitleLabel;
	ILabel depositIdLabel;
	ILabel valueLabel;
	ILabel clientLabel;
	ILabel dateLabel;
	ILabel accountLabel;
	ILabel executionLabel;
	ILabel typeLabel;
	ILabel beginDateLabel;
	ILabel endDateLabel;
	ILabel noteLabel;
	ILabel endDateCaption;
	ILabel nextRollLabel;
	ILabel interestLabel;

	private ImgPanel rejectPanel;
	private ImgPanel successPanel;

	SummaryPage summaryPage;

	String rateUrl;
	String urlId;

	/**
	 * Despite the names, productRows receives the product id/label pairs (types3) and typeRows the
	 * period id/label pairs (periods3) built in the customerOtherProperties branch.
	 * textValueChanged reads typeRows.
	 */
	String[][] productRows;
	String[][] typeRows;

	/**
	 * Maps each product id from the customerOtherProperties response to a Vector of its distinct
	 * period ids, in first-seen order.
	 */
	Hashtable typesByProduct;
	/**
	 * The first eight characters of equationToday followed by a fixed 120000 suffix.
	 */
	String todayTimestamp;

	/**
	 * Set from the makeDeposit response or by restoreDraftForm. Its transactionId goes back into a
	 * new makeDeposit wrapper and is required by the sendtobank button.
	 */
	SimpleNode transaction = null;

	/**
	 * Account nodes keyed by branch, customerId and suffix joined with no separator;
	 * restoreEditedForm and restoreDraftForm rebuild the same key from a stored request.
	 */
	Hashtable accountNodes = new Hashtable();
	int selectedIndex = -1;

	ILabel idLabel;
	String statusText;

	@Override
	public void init() {
		amountFormat = (Format) resources.getObject("format.hufamount");

		unusedCounter = 5;
		statusText = new String();

		addPage(mainPage = new BasePage(), "Deposit");
		mainPage.setHelpTopic("Deposit#bpDeposit");

		// The form stays locked except while handleAccountsNode runs in the getFunctionAccounts
		// branch.
		mainPage.locked = true;

		accountChoice = mainPage.addLabeledChoice("accnum",
				1536, 0, 0, 260, 80, 250, 20, null, null);

		productChoice = mainPage.addLabeledChoice("depositproduct",
				1536, 0, 0, 260, 110, 250, 20, null, null);

		typeChoice = mainPage.addLabeledChoice("deposittype",
				1536, 0, 0, 260, 140, 250, 20, null, null);

		periodChoice = mainPage.addLabeledChoice("racetime",
				1536, 0, 0, 260, 170, 250, 20, null, null);

		amountField = mainPage.addLabeledTextField(50,
				"heldamount", 513, 0, 0, 260, 200, 250, 20,
				null, null, null);

		signCheckbox = mainPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 260, 80, 250, (String) null, (String) null);
		bookCheckbox = mainPage.addCheckbox("book", (ICheckboxGroup) null, 320 , 260, 80, 250, (String) null, (String) null);

		// Places an 18-pixel help icon directly to the right of the amount field, level with its
		// top edge.
		Rectangle bounds = amountField.getBounds();
		mainPage.addHelp(bounds.x + bounds.width, bounds.y,
				18, 18, resources.getString("tooltip.depositmain.deposit.lekotendo"));

		// The "rate" button opens rateUrl in a browser and logs the click through logURLClick.
		mainPage.addButtonWithStyle("rate", 140, 280, 240, 20, this,
				10);

		awayButton = mainPage.addButton("away", createSlotPositions(2)[1], 9999, 110, 20, this);
		cancelButton = mainPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

		addPage(summaryPage = new SummaryPage(this, mainPage), "Summary");
		summaryPage.setHelpTopic("Deposit#spSummary");

		addPage(backPage = new BasePage(), "DepositBackView");
		backPage.setHelpTopic("Deposit#bpDepositBackView");
		subtitleLabel = backPage.addAlignedLabel("subtitle",
				0, 0, 40, 510, 20);

		// The id row stays hidden until a booked dispatch result or a stored result fills it.
		idLabel = backPage.addLabelPair("id", 2, 0, 260, 60, 250, 20);
		backPage.getLabelOf(idLabel).setVisible(false);
		idLabel.setVisible(false);

		typeLabel = backPage.addLabelPair("type", 2, 0, 260, 80, 250, 20);

		depositIdLabel = backPage.addLabelPair("depid", 2, 0, 260, 100, 250, 20);

		clientLabel = backPage.addLabelPair("client", 2, 0, 260, 120, 250, 20);

		accountLabel = backPage.addLabelPair("accnum",
				2, 0, 260, 140, 250, 20);

		dateLabel = backPage.addLabelPair("date",
				2, 0, 260, 160, 250, 20);

		executionLabel = backPage.addLabelPair("forexec",
				2, 0, 260, 180, 250, 20);

		valueLabel = backPage.addLabelPair("value", 2, 0, 260, 200, 250, 20);

		interestLabel = backPage.addLabelPair("hire", 2, 0, 260, 220, 250, 20);

		beginDateLabel = backPage.addLabelPair("begindate", 2, 0, 260, 240, 250, 20);

		endDateLabel = backPage.addLabelPair("enddate", 2, 260, 260, 260, 250, 20);

		// Both captions sit at the same position; the result views show exactly one of them,
		// chosen by whether the deposit type is E.
		endDateCaption = backPage.addAlignedLabel("enddatelab", 0,
				0, 260, 250, 20);
		nextRollLabel = backPage.addAlignedLabel("nextrolllab", 0,
				0, 260, 250, 20);

		noteLabel = backPage.addAlignedLabel("note", 1, 100, 280, 465, 50);

		// The reject cross and success pipe share one spot; each result view shows one and hides
		// the other.
		rejectPanel = backPage.addCross(484, 37, 20, 20);
		rejectPanel.setVisible(false);

		successPanel = backPage.addPipe(484, 37, 20, 20);

		printButton = backPage.addButton("print",
				createSlotPositions(3)[2], 9999, 110, 20, this);
		deleteButton = backPage.addButton("delete",
				createSlotPositions(3)[1], 9999, 110, 20, this);
		okButton = backPage.addButton("ok",
				createSlotPositions(3)[0], 9999, 110, 20, this);
		// Listening on the product choice keeps periodChoice limited to the periods paired with
		// the chosen product.
		productChoice.addTextListener(this);
		mainPage.selectDefaultButton("away");
	}

	@Override
	public void resetFonts() {
		// Puts the function back to a fresh form: clears the status, transaction and flags, hides
		// delete, and shows the controls that restoreEditedForm hides. It then asks the dictionary
		// cache for dictionaryKeys, the same request the handle/show methods make before the chain
		// in onRequestPerformed continues.
		transactionStatus = null;

		mainPage.resetAll();
		accountChoice.setEnabled(true);

		super.resetFonts();

		setErrorPageVisible(false);
		deleteButton.setVisible(false);

		ready3 = false;
		submitted = false;

		transaction = null;

		signCheckbox.setVisible(true);
		bookCheckbox.setVisible(true);

		// restoreEditedForm hides these buttons, so they must be shown again before a new entry.
		summaryPage.sendButton.setVisible(true);
		summaryPage.backButton.setVisible(true);
		summaryPage.cancelButton.setVisible(true);

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	@Override
	public void onButtonPressed(BasePage page, String buttonId) {
		// The same button ids ("cancel") exist on several pages, so the page is checked first.
		if (page == mainPage) {
			Debug.log("button pressed : " + buttonId);
			if (buttonId.equals("away")) {
				// Stops without sending anything if any field on the form fails validation.
				if (!page.validateFields()) {
					return;
				}

				// Elements 0, 1 and 2 are the branch, the customer id and the suffix of the chosen
				// account.
				String[] branchCustomerSuffix = splitAccountNumber(accountChoice.getText(), true);

				// fill the request
				SimpleNode request = new SimpleNode();
				request.set("depositBranch", branchCustomerSuffix[0]);
				request.set("depositCustomerId", branchCustomerSuffix[1]);
				request.set("depositSuffix", branchCustomerSuffix[2]);

				// Maps the type code to two flags. E gives non-continuous and not capitalized, FI
				// gives continuous and capitalized, FN gives continuous and not capitalized. Any
				// other code is sent as continuous with no capitalized entry. restoreEditedForm
				// and restoreDraftForm reverse this mapping.
				String type = typeChoice.getDisplayedItem();
				if (type.equals("E")) {
					request.set("isContinous", "false");
					request.set("capitalized", "false");
				} else {
					request.set("isContinous", "true");
					if (type.equals("FI"))
						request.set("capitalized", "true");
					else if (type.equals("FN"))
						request.set("capitalized", "false");
				}

				request.set("type", productChoice.getDisplayedItem());
				request.set("period", periodChoice.getDisplayedItem());

				// Parses the amount with the field's current format, which onChoiceChanged set for
				// the account's currency. On a ParseException the error is logged and the request
				// is still sent without an amount.
				try {
					Number d = ((Number) amountField.getFormat().parseObject(amountField.getValue()));
					request.setDouble("amount", d.doubleValue());
				} catch (ParseException e) {
					Debug.error("Parse error:" + e);
				}
				// wrap the request
				SimpleNode wrapper = new SimpleNode();
				// When the user comes back from the summary, the existing transactionId is sent
				// again so the same transaction is reused.
				if (transaction != null) {
					wrapper.set("transactionId", transaction.get("transactionId"));
				}
				wrapper.set("transactionRequest", request);
				context.requestNode.set("transactions", 0, wrapper);
				// The currency is taken as the second whitespace-separated token of the account
				// text. If there is no second token, the exception is swallowed and currency keeps
				// its initial value.
				String currency = "";
				try {
					StringTokenizer st = new StringTokenizer(accountChoice.getText());
					st.nextToken();
					currency = st.nextToken();
				} catch (Exception e) {
				}
				wrapper.add("additionalParameters", createNameValueNode("currency", currency));
				wrapper.add("additionalParameters", createNameValueNode("depositType", typeChoice.getDisplayedItem()));
				wrapper.add("additionalParameters", createNameValueNode("depositProduct", productChoice.getDisplayedItem() + productSuffix));
				wrapper.add("additionalParameters", createNameValueNode("raceTime", periodChoice.getDisplayedItem()));
				wrapper.add("additionalParameters", createNameValueNode("customerName", context.customerId));
				wrapper.add("additionalParameters", createNameValueNode("accountNumber", accountChoice.getText()));
				// The makeDeposit branch of onRequestPerformed handles the answer and moves on to
				// the summary.
				doRequest2("makeDeposit");
			} else if (buttonId.equals("cancel")) {
				context.mainApplet.showBaseView();
			} else if (buttonId.equals("rate")) {
				// Opens the rate page first, then logs the click with the url id and function id.
				context.mainApplet.openBrowser(rateUrl);

				context.requestNode.set("urlId", urlId);
				context.requestNode.set("functionId", functionId);

				doRequest2("logURLClick");
			}
		} else if (page == summaryPage) {
			Debug.log("button pressed in summary: " + buttonId);
			if (buttonId.equals("sendtobank")) {
				// fill the request
				SimpleNode request = new SimpleNode();
				// Dispatches the stored transaction with the user's sign and book choices, always
				// asking it to be stored and never deleted or unsigned.
				request.setBoolean("sign", signCheckbox.isState());
				request.setBoolean("book", bookCheckbox.isState());
				request.setBoolean("delete", false);
				request.setBoolean("store", true);
				request.setBoolean("unsign", false);
				// transaction must already be set by a makeDeposit response or by
				// restoreDraftForm; otherwise this line throws.
				request.set("transactionId", transaction.get("transactionId"));

				context.requestNode.set("transactions", request);
				doRequest2("dispatchTransactions");
			} else if (buttonId.equals("back")) {
				showPreviousPage();
			} else if (buttonId.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		} else if (page == backPage) {
			Debug.log("button pressed in summary: " + buttonId);
			if (buttonId.equals("ok")) {
				context.mainApplet.showBaseView();
			} else if (buttonId.equals("print")) {
				doRequest2("generatePrintDocument");
			}
		}
	}

	@Override
	public void onRequestPerformed(String functionId) throws LeaveRequestPerformedException {
		// Stores the dictionary answer, then builds lookup maps from column 0 (code) to column 1
		// (name) for products, periods and deposit types.
		if (functionId.equals("getDictionaryData")) {
			context.getDictionaryCache().storeItems(context.response);

			String[][] products = context.getDictionaryCache().getValues(DictionaryKey.DEPOSIT_PRODUCTS);
			String[][] racetimes = context.getDictionaryCache().getValues(DictionaryKey.DEPOSIT_PERIODS);
			String[][] types = context.getDictionaryCache().getValues(DictionaryKey.DEPOSIT_TYPES);

			productNames = new Hashtable();
			for (int i = 0; i < products.length; i++) {
				productNames.put(products[i][0], products[i][1]);
			}

			periodNames = new Hashtable();
			for (int i = 0; i < racetimes.length; i++) {
				periodNames.put(racetimes[i][0], racetimes[i][1]);
			}

			depositTypeNames = new Hashtable();
			for (int i = 0; i < types.length; i++) {
				depositTypeNames.put(types[i][0], types[i][1]);
			}

			// State 2 needs only the dictionaries, to show a stored result; every other state
			// continues loading the form.
			if (state == 2) {
				showStoredResult();
			} else {
				doRequest2("getDefaultSignFlags");
			}
		} else if (functionId.equals("getDefaultSignFlags")) {
			// A flag counts as set only when the response value is exactly "I".
			setSignAndBook(
				context.response.getString("sign").equals("I"),
				context.response.getString("book").equals("I"));

			updateCheckboxes(signCheckbox, bookCheckbox);

			// When the context has a non-empty customer type, "tip" is sent as "vall" for a type-B
			// context and as "egyen" otherwise.
			if (needsCustomerType()) {
				if (context.isTypeB()) {
					context.requestNode.set("tip", "vall");
				} else {
					context.requestNode.set("tip", "egyen");
				}
			}

			doRequest2("customerOtherProperties");
		} else if (functionId.equals("customerOtherProperties")) {
			// Keeps characters 0–8 and appends 120000. For example, "abcdefghXY" becomes
			// "abcdefgh120000". A value shorter than eight characters throws here.
			todayTimestamp = context.response.getString("equationToday");
			todayTimestamp = todayTimestamp.substring(0, 4)
				+ todayTimestamp.substring(4, 6)
				+ todayTimestamp.substring(6, 8)
				+ "120000";

			String[][] products = context.getDictionaryCache().getValues(DictionaryKey.DEPOSIT_PRODUCTS);
			String[][] racetimes = context.getDictionaryCache().getValues(DictionaryKey.DEPOSIT_PERIODS);
			String[][] types = context.getDictionaryCache().getValues(DictionaryKey.DEPOSIT_TYPES);

			// Reads the numbered keys depositType01/depositPeriod01 upward, stopping at the first
			// missing type or after 100. Each type value is a product id whose periods are
			// collected into typesByProduct.
			int maxPairs = 100;
			String[][] pairs = new String[maxPairs][2];
			String base1 = "depositType";
			String base2 = "depositPeriod";

			typesByProduct = new Hashtable();

			int typeIdx = 1;
			for (typeIdx = 1; typeIdx <= maxPairs; typeIdx++) {
				// Pads indexes below 10 with a leading zero: 2 becomes "02" and 10 stays "10".
				String numString = ((typeIdx < 10) ? "0" : "") + typeIdx; // pl.
																			// 02
				String typeKey = base1 + numString;
				String type = context.response.getString(typeKey);
				if (type == null)
					break;
				pairs[typeIdx - 1][0] = type; // az adott termékajánlat típusa

				Vector periods = (Vector) typesByProduct.get(type);
				if (periods == null) {
					periods = new Vector();
					typesByProduct.put(type, periods);
				}
				String periodKey = base2 + numString;
				String period = context.response.getString(periodKey);
				pairs[typeIdx - 1][1] = period;
				if (!periods.contains(period)) {
					periods.addElement(period);
				}
			}

			Vector types2 = new Vector();
			Vector periods2 = new Vector();
			// typeIdx ends at the first missing index, or 101 when all 100 are present, so
			// rowCount is capped at 100. For example, with 01 and 02 present, typeIdx is 3 and
			// rows 0–2 are scanned; the unfilled row 2 is skipped by the null checks below.
			int rowCount = (typeIdx < pairs.length) ? typeIdx : pairs.length;
			for (int j = 0; j < rowCount; j++) {
				if (pairs[j][0] != null && !types2.contains(pairs[j][0])) {
					types2.addElement(pairs[j][0]);
				}
				if (pairs[j][1] != null && !periods2.contains(pairs[j][1])) {
					periods2.addElement(pairs[j][1]);
				}
			}

			// Gives each distinct product id a label from the product dictionary: column 3 of the
			// row whose column 2 equals the id plus productSuffix. The last matching row wins, and
			// no match leaves the label null.
			String[][] types3 = new String[types2.size()][2];
			for (int j = 0; j < types2.size(); j++) {
				String itemId = (String) types2.elementAt(j);
				types3[j][0] = itemId;
				for (int i = 0; i < products.length; i++) {
					if (products[i][2].equals(types2.elementAt(j) + productSuffix)) {
						types3[j][1] = products[i][3];
					}
				}
			}

			String[][] periods3 = new String[periods2.size()][2];
			for (int j = 0; j < periods2.size(); j++) {
				String period = (String) periods2.elementAt(j);
				periods3[j][0] = period;
				for (int i = 0; i < racetimes.length; i++) {
					// The first character of a period is its count and the rest is a code looked
					// up in column 2 of the period dictionary. For example, "3X" becomes "3 " plus
					// column 3 of the row with code "X".
					if (racetimes[i][2].equals(period.substring(1))) {
						periods3[j][1] = period.substring(0, 1) + " "
							+ racetimes[i][3];
					}
				}
				// "18" is handled separately: it takes the label of the "M" row and overrides any
				// label found for code "8" above.
				if ("18".equals(period)) {
					for (int i = 0; i < racetimes.length; i++) {
						if (racetimes[i][2].equals("M")) {
							periods3[j][1] = "18 " + racetimes[i][3];
						}
					}
				}
			}

			// The type choice lists every dictionary deposit type, unlike products and periods,
			// which come from the customer response.
			typeChoice.clear();
			for (int i = 0; i < types.length; i++) {
				typeChoice.addItem(types[i][1], types[i][0]);
			}

			productRows = types3;
			typeRows = periods3;

			urlId = "DEPRAT";
			// The DEPRAT row's column 1 is the rate link; without that row rateUrl falls back to a
			// literal.
			rateUrl = (findDictionaryRow(functionUrlsKey, "DEPRAT", 0) != null) ? findDictionaryRow(functionUrlsKey, "DEPRAT",
				0)[1] : "";
			productChoice.clear();
			boolean match = false;
			// Adds each product once per distinct label text. A product without a label is shown
			// under its id.
			for (int j = 0; j < types3.length; j++) {
				match = false;
				for (int i = 0; i < productChoice.getItemCount(); i++) {
					if (productChoice.getItemCount() > 0
						&& productChoice.getItemText(i).equals(types3[j][1])) {
						match = true;
						break;
					}
				}
				if (!match) {
					if (types3[j][1] == null) {
						types3[j][1] = types3[j][0];
					}
					productChoice.addItem(types3[j][1], types3[j][0]);
				}
			}

			// With exactly one product it is preselected, and textValueChanged runs by hand so the
			// period list fills without user input.
			if (productChoice.getItemCount() == 1) {
				productChoice.selectItemByText(productChoice.getItemText(0));
				textValueChanged(new TextEvent(productChoice, TextEvent.TEXT_VALUE_CHANGED));
			}

			setErrorPageVisible(true);

			// The store action is enabled only for fresh entries and drafts, not for states 1 and
			// 2.
			if (state != 1
				&& state != 2) {
				context.requestNode.setBooleanPath("enabledActions.store", true);
			}

			doRequest2("getFunctionAccounts");
		} else if (functionId.equals("getFunctionAccounts")) {
			mainPage.locked = false;
			handleAccountsNode(context.response);
			mainPage.locked = true;

			accountChoice.clear();

			fillAccountChoice(accountChoice, "store");
			accountNodes.clear();

			if (context.getResultCode() == 0) {
				SimpleNode[] accounts = context.response.getNodeArray("accounts");
				// Indexes the returned accounts under the same joined key that the restore methods
				// rebuild from a stored request.
				for (int i = 0; i < accounts.length; i++) {
					SimpleNode n = accounts[i];
					accountNodes.put(n.getString("branch")
						+ n.getString("customerId")
						+ n.getString("suffix"), n);
				}

				setErrorPageVisible(true);

				if (state == 1) {
					restoreEditedForm();
				} else if (state == 3) {
					restoreDraftForm();
				} else {
					// A single account is selected and locked, and onChoiceChanged runs so the
					// amount format matches its currency.
					if (accountChoice.getItemCount() == 1) {
						accountChoice.setEnabled(false);
						String key = formatAccountNumber(accounts[0]);
						accountChoice.selectItemByText(key);
						onChoiceChanged(mainPage, "accnum");
					}
				}
			} else {
				// A non-zero result code means the customer has no rights here; after the warning
				// the user goes back to the base view.
				showDialog("warning", "norights", new String[] { "ok" });
				context.mainApplet.showBaseView();
			}
		} else if (functionId.equals("makeDeposit")) {
			// On failure checkActionFailed handles the response and the function stays on the
			// form.
			if (checkActionFailed())
				return;

			SimpleNode transactionsNode = context.response.getNode("transactions", 0);

			setSelectedTransactionId(transactionsNode.getString("transactionId"));
			transactionStatus = transactionsNode.getString("status");

			transaction = context.response.getNode("transactions", 0);

			// Relabels the summary's cancel button, because restoreEditedForm may have labelled it
			// OK.
			summaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));

			showNextPage();
		} else if (functionId.equals("dispatchTransactions")) {
			// The id and status are stored before the failure check, so hasKeStatus and
			// hasReStatus also reflect a failed dispatch.
			SimpleNode transactionsNode = context.response.getNode("transactions", 0);

			setSelectedTransactionId(transactionsNode.getString("transactionId"));
			transactionStatus = transactionsNode.getString("status");

			if (checkActionFailedWithError()) {
				return;
			}

			rejectPanel.setVisible(false);
			successPanel.setVisible(true);

			noteLabel.setText(resources.getString("Deposit.lb.note"));

			SimpleNode item = context.response.getNodeArray("transactions")[0];
			SimpleNode respNode = item.getNode("transactionResponse");

			String ref = placeholder;
			String hire = placeholder;
			String rollDate = placeholder;
			String nextRollDate = placeholder;
			if (respNode != null) {
				// The reference is branch-type-number from the response. Without a
				// transactionResponse, it and the other three values stay at placeholder.
				ref = (String) respNode.getString("depositRefereneceBranch") + "-"
					+ respNode.getString("depositRefereneceType") + "-"
					+ respNode.getString("depositRefereneceNumber");
				hire = respNode.getString("interestRate");
				rollDate = respNode.getString("startDate");
				nextRollDate = respNode.getString("nextInterestTurn");
			}

			// Print is offered only when hasBookedOrFailed accepts the returned transactions.
			printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
			printButton.setEnabled(hasBookedOrFailed(context.response.getNodeArray("transactions")));

			String status;
			status = getSubtitle(item);
			// A booked item overrides getSubtitle's text and shows the backend id and the note;
			// this path needs respNode to be present.
			if (item.getBoolean("booked")) {
				status = resources.getString("common.lb.subtitle.booked_completed");
				idLabel.setText(respNode.getString("backendId"));
				backPage.getLabelOf(idLabel).setVisible(true);
				idLabel.setVisible(true);
				noteLabel.setVisible(true);
			} else {
				backPage.getLabelOf(idLabel).setVisible(false);
				idLabel.setVisible(false);
				noteLabel.setVisible(false);
			}

			subtitleLabel.setText(resources.getString("Deposit.lb.subtitle") + status);
			depositIdLabel.setText(ref);
			clientLabel.setText(context.customerId);
			dateLabel.setText(getBackendTimestamp(respNode));

			// Shows the first 15 characters of the account text, so that text must be at least 15
			// characters long.
			accountLabel.setText((accountChoice.getText()).substring(0, 15));

			try {
				StringTokenizer st = new StringTokenizer(accountChoice.getText());
				st.nextToken();
				executionLabel.setText(st.nextToken());
			} catch (Exception e) {
			}

			typeLabel.setText(typeChoice.getText());

			valueLabel.setText(amountField.getValue());
			// The rate is parsed with one resource format and shown with another plus " %". A
			// parse failure is logged and leaves the label unchanged.
			if (hire != null && (!hire.equals(placeholder))) {
				try {
					Format decimalFormat = (Format) resources.getObject("format.yieldnodecimalparser");
					Number number = ((NumberFormat) decimalFormat).parse(hire);

					decimalFormat = (Format) resources.getObject("format.yieldnodecimal");
					interestLabel.setText(((NumberFormat) decimalFormat).format(number) + " %");
				} catch (Exception e) {
					Debug.error("[Deposit] exception occured: " + e);
				}

			} else {
				interestLabel.setText(placeholder);
			}

			if (rollDate != null && (!rollDate.equals(placeholder))) {
				try {
					Date todayDate = ((IDateFormat) resources.getObject("format.timestampparser")).parseDate(rollDate);

					IDateFormat shortFormat = (IDateFormat) resources.getObject("format.date");
					beginDateLabel.setText(shortFormat.formatDate(todayDate));
				} catch (Exception e) {
					Debug.error("[Deposit] exception occured: " + e);
				}
			} else {
				beginDateLabel.setText(placeholder);
			}

			// Non-E (continuous) deposits show the next-roll caption; E deposits show the end-date
			// caption.
			if (!typeChoice.getDisplayedItem().equals("E")) {
				endDateCaption.setVisible(false);
				nextRollLabel.setVisible(true);
			} else {
				endDateCaption.setVisible(true);
				nextRollLabel.setVisible(false);
			}

			// A date that cannot be parsed is dropped silently and the label keeps its previous
			// text.
			if (nextRollDate == null || nextRollDate.equals(placeholder)) {
				endDateLabel.setText(placeholder);
			} else {
				try {
					Date nextDate = ((IDateFormat) resources.getObject("format.timestampparser")).parseDate(nextRollDate);

					IDateFormat shortFormat = (IDateFormat) resources.getObject("format.date");
					endDateLabel.setText(shortFormat.formatDate(nextDate));
				} catch (Exception e) {
				}
			}

			showPage(2);
		} else if (functionId.equals("generatePrintDocument")) {
			printDocument();
		}
	}

	public void textValueChanged(TextEvent e) {
		// reset periods to contain only applicable
		periodChoice.clear();
		// Rebuilds the period list for the displayed product. Periods are added in typeRows order,
		// not in the product's own order, and only those in the product's typesByProduct entry are
		// kept. The event argument is not read, so the restore methods pass null. typesByProduct
		// must already be built by the customerOtherProperties branch.
		Vector periods = (Vector) typesByProduct.get(productChoice.getDisplayedItem());

		if (periods != null) {
			for (int i = 0; i < typeRows.length; i++)
				for (int j = 0; j < periods.size(); j++) {
					String acceptedPeriod = (String) periods.elementAt(j);
					if (typeRows[i][0].equals(acceptedPeriod)) {
						periodChoice.addItem(typeRows[i][1], acceptedPeriod,
							false);
						break;
					}
				}
		}

	}

	@Override
	public void handleErrorResponse(SimpleNode node, String transactionId) {
		// Each entry point records the node to show and then requests the dictionary keys again,
		// which reruns loading with the current state.
		deleteButton.setVisible(false);

		transactionStatus = null;
		setExtraNode(node);
		setSelectedTransactionId(transactionId);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Itt lehet törölni a tranzakciót.
	 */
	public void showResult(SimpleNode node, ActionListener listener) {
		// Both listeners are removed before listener is added back, so repeated calls register it
		// once and the delete button no longer reaches this function's own handler.
		deleteButton.removeActionListener(this);
		deleteButton.removeActionListener(listener);
		deleteButton.addActionListener(listener);
		deleteButton.setVisible(true);

		transactionStatus = null;
		setExtraNode(node);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	@Override
	public void handleResponse(SimpleNode node, String transactionId) {
		transactionStatus = null;
		setExtraNode(node);
		setSelectedTransactionId(transactionId);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	private void restoreEditedForm() {
		// Rebuilds the form from an edited transaction, then shows it read-only on the summary.
		SimpleNode transaction = ((SimpleNode) getExtraNode().getNode("transactions"));
		SimpleNode transactionRequest = transaction.getNode("transactionRequest");

		String accountKey = transactionRequest.getString("depositBranch")
			+ transactionRequest.getString("depositCustomerId")
			+ transactionRequest.getString("depositSuffix");
		SimpleNode n = (SimpleNode) accountNodes.get(accountKey);
		accountChoice.selectItemByText(formatAccountNumber(n));
		// The account is selected first because onChoiceChanged sets the amount format used to
		// redisplay the amount below.
		onChoiceChanged(mainPage, "accnum");

		// Reverses the flag mapping used by the "away" button: continuous and capitalized gives
		// FI, continuous only gives FN, anything else gives E.
		String type = transactionRequest.getBoolean("isContinous") ? (transactionRequest.getBoolean("capitalized") ? "FI" : "FN") : "E";
		typeChoice.selectByValue(type);
		productChoice.selectByValue(transactionRequest.getString("type"));
		// The period list is refilled for the restored product before the stored period is
		// selected; otherwise that period might not be in the list yet.
		textValueChanged(null);
		periodChoice.selectByValue(transactionRequest.getString("period"));

		try {
			Double d = new Double(transactionRequest.getDouble("amount"));
			String item = amountField.getFormat().format(d);
			amountField.setText(item);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Hides the sign controls and every summary button but cancel, which is relabelled OK, so
		// the edited transaction can only be viewed.
		signCheckbox.setVisible(false);
		bookCheckbox.setVisible(false);
		context.mainApplet.loseChangeAnswer = true;

		summaryPage.sendButton.setVisible(false);
		summaryPage.backButton.setVisible(false);
		summaryPage.cancelButton.setVisible(true);

		summaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));

		showPage(1);
	}

	private void showStoredResult() {
		SimpleNode request;

		// Fills the result page from the stored request, response and mail data of the extra node.
		SimpleNode transaction = getExtraNode();
		request = transaction.getNode("request");
		SimpleNode item = transaction.getNode("response");

		setErrorPageVisible(false);

		String ref = placeholder;
		String hire = placeholder;
		String rollDate = placeholder;
		String nextRollDate = placeholder;
		String type = placeholder;

		String customerName = placeholder;
		String currency = placeholder;

		SimpleNode[] addUserInfos = getExtraNode().getNodePathArray(
			"transactionMailDataItems.transactionMailDataItems.additionalParameters");

		if (item != null) {
			// When the response has no reference branch, the whole reference is placeholder;
			// otherwise it is branch-type-number.
			ref = (String) item.getString("depositRefereneceBranch") == null ? placeholder : (String) item.getString("depositRefereneceBranch")
				+ "-"
				+ item.getString("depositRefereneceType")
				+ "-"
				+ item.getString("depositRefereneceNumber");
			hire = item.getString("interestRate");
			rollDate = item.getString("startDate");
			nextRollDate = item.getString("nextInterestTurn");

			type = getNodeValueByName(addUserInfos, "depositType");
			customerName = getNodeValueByName(addUserInfos, "customerName");
			currency = getNodeValueByName(addUserInfos, "currency");
		}

		String statusText = null;
		// A non-null mail text marks the stored transaction as rejected: the cross is shown, along
		// with the text as the note. Otherwise it counts as booked and completed.
		statusText = buildMailText(getExtraNode());
		String st = resources.getString("common.lb.subtitle.booked_completed");

		if (statusText != null) {
			st = resources.getString("common.lb.subtitle.rejected");
			noteLabel.setText(statusText);
			noteLabel.setVisible(true);
			rejectPanel.setVisible(true);
			successPanel.setVisible(false);
		} else {
			noteLabel.setText(resources.getString("Deposit.lb.note"));
			noteLabel.setVisible(true);
			rejectPanel.setVisible(false);
			successPanel.setVisible(true);
		}

		// Always shows the id row, with "-" when there is no response or no backend id.
		idLabel.setText((item == null || item.getString("backendId") == null) ? "-" : item.getString("backendId"));
		backPage.getLabelOf(idLabel).setVisible(true);
		idLabel.setVisible(true);

		subtitleLabel.setText(resources.getString("Deposit.lb.subtitle") + st);
		depositIdLabel.setText(ref);
		clientLabel.setText(customerName);
		dateLabel.setText(getBackendTimestamp(item));

		accountLabel.setText(request.getString("depositBranch") + " "
			+ request.getString("depositCustomerId") + " " + request.getString("depositSuffix"));

		executionLabel.setText(currency);
		// The type code from the mail parameters is shown by its dictionary name.
		typeLabel.setText((String) depositTypeNames.get(type));

		try {
			Format format = (Format) resources.getObject("format.amount");
			String item_ = ((NumberFormat) format).format(request.getDouble("amount"));
			valueLabel.setText(item_);
		} catch (Exception e) {
			Debug.error("[Deposit] exception occured: " + e);
		}

		try {
			Format decimalFormat = (Format) resources.getObject("format.yieldnodecimalparser");
			Number number = ((NumberFormat) decimalFormat).parse(hire);

			decimalFormat = (Format) resources.getObject("format.yieldnodecimal");
			interestLabel.setText(((NumberFormat) decimalFormat).format(number) + " %");
		} catch (Exception e) {
			Debug.error("[Deposit] exception occured: " + e);
		}

		try {
			Date d = ((IDateFormat) resources.getObject("format.timestampparser")).parseDate(rollDate);

			IDateFormat shortFormat = (IDateFormat) resources.getObject("format.date");
			beginDateLabel.setText(shortFormat.formatDate(d));
		} catch (Exception e) {
			Debug.error("[Deposit] exception occured: " + e);
		}

		// If there was no response, the type stays placeholder and the caption visibility is left
		// as it was.
		if (!type.equals(placeholder)) {
			if (!type.equals("E")) {
				endDateCaption.setVisible(false);
				nextRollLabel.setVisible(true);
			} else {
				endDateCaption.setVisible(true);
				nextRollLabel.setVisible(false);
			}
		}

		try {
			Date nextDate = ((IDateFormat) resources.getObject("format.timestampparser")).parseDate(nextRollDate);

			IDateFormat shortFormat = (IDateFormat) resources.getObject("format.date");
			endDateLabel.setText(shortFormat.formatDate(nextDate));
		} catch (Exception e) {
		}

		showPage(2);
	}

	// let's restore the form if edited earlier
	private void restoreDraftForm() {
		// Loads a draft back into the editable form, then, unlike restoreEditedForm, keeps every
		// control usable.
		SimpleNode transaction = ((SimpleNode) getExtraNode().getNode("transactions"));
		SimpleNode transactionRequest = transaction.getNode("transactionRequest");

		String accountKey = transactionRequest.getString("depositBranch")
			+ transactionRequest.getString("depositCustomerId")
			+ transactionRequest.getString("depositSuffix");
		SimpleNode n = (SimpleNode) (accountNodes.get(accountKey));
		accountChoice.selectItemByText(formatAccountNumber(n));
		onChoiceChanged(mainPage, "accnum");

		String type = transactionRequest.getBoolean("isContinous") ? (transactionRequest.getBoolean("capitalized") ? "FI" : "FN") : "E";
		typeChoice.selectByValue(type);
		productChoice.selectByValue(transactionRequest.getString("type"));
		textValueChanged(null);
		periodChoice.selectByValue(transactionRequest.getString("period"));

		try {
			Double d = new Double(transactionRequest.getDouble("amount"));
			String item = amountField.getFormat().format(d);
			amountField.setText(item);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Also selects the account by its joined key, whereas onChoiceChanged passes the displayed
		// item.
		selectAccount(accountKey);

		signCheckbox.setVisible(true);
		bookCheckbox.setVisible(true);

		summaryPage.sendButton.setVisible(true);
		summaryPage.backButton.setVisible(true);
		summaryPage.cancelButton.setVisible(true);

		updateCheckboxes(signCheckbox, bookCheckbox);

		// Stores the draft so that a later "away" or "sendtobank" reuses its transactionId.
		this.transaction = getExtraNode().getNode("transactions");

		showPage(0);
	}

	@Override
	public void onChoiceChanged(BasePage page, String field) {
		// Only the account field is handled: it selects the account and sets the amount format and
		// mask from the currency.
		if (field.equals("accnum")) {
			selectAccount(accountChoice.getDisplayedItem());

			SimpleNode account = getAccountByNumber(accountChoice.getDisplayedItem());
			// Currency names are compared without regard to case: HUF and YEN have their own
			// formats, and every other currency uses the deposit format.
			if (((String) account.getStringPath("account.currency")).equalsIgnoreCase("HUF")) {
				amountField.setFormat((Format) resources.getObject("format.hufamount"));
				amountField.setMask(resources.getString("mask.hufamount"));
			} else {
				if (((String) account.getStringPath("account.currency")).equalsIgnoreCase("YEN")) {
					amountField.setFormat((Format) resources.getObject("format.amountdeposityen"));
					amountField.setMask(resources.getString("mask.amount"));
				} else {
					amountField.setFormat((Format) resources.getObject("format.amountdeposit"));
					amountField.setMask(resources.getString("mask.amount"));
				}
			}
			updateCheckboxes(signCheckbox, bookCheckbox);
		}
	}

	@Override
	public void onCheckboxChanged(BasePage page, String field) {
		// Only checkbox changes on the entry form are handled.
		if (page.equals(mainPage)) {
			onCheckboxChanged(signCheckbox, bookCheckbox, field);
		}
	}

	@Override
	public boolean hasKeStatus() {
		// True when the status is a substring of "KE", such as "K", "E" or "KE".
		return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
	}

	@Override
	public boolean hasReStatus() {
		// True when the status is a substring of "RE", such as "R", "E" or "RE".
		return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
	}

	/**
	 * Appended to a product id where the product table (column 2) and the request name it; the
	 * table holds the ids as they are.
	 */
	String productSuffix = "";

	/**
	 * customerOtherProperties gets the customer type ("tip") once the selected customer's type is
	 * known.
	 */
	boolean needsCustomerType() {
		return context.customerType != null && !context.customerType.equals("");
	}

	Hashtable productNames;
	Hashtable periodNames;
	Hashtable depositTypeNames;

	/**
	 * Asks for the DEPRAT function url; the customerOtherProperties branch reads it into rateUrl.
	 */
	static DictionaryKey functionUrlsKey = new DictionaryKey("getFunctionUrls", new String[] { "DEPRAT" });
	/**
	 * Requested again on every reset and handle/show call. These keys provide the url, products,
	 * periods and types the loading chain reads.
	 */
	static DictionaryKey[] dictionaryKeys = {
		functionUrlsKey,
		DictionaryKey.DEPOSIT_PRODUCTS,
		DictionaryKey.DEPOSIT_PERIODS,
		DictionaryKey.DEPOSIT_TYPES,
	};
}
