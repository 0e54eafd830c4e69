/*
 * Drives a multi-step screen for value-dated forint transfers between the customer's own accounts.
 * The screen has five pages: an input form, a summary table of pending transfers, a delete or
 * read-only view, a confirmation page and a per-item detail page. Setup runs as a chain of
 * requests: the dictionary lookup leads to the debit accounts, then the customer accounts, then
 * the default sign and book flags. Each later step is started from onRequestPerformed when the
 * previous response arrives. Pending transfers live in the inherited transaction list, and every
 * edit is sent as a createTransferHUF request before the summary is redrawn. Sending the whole
 * batch with dispatchTransactions fills the confirmation page.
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
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

/**
 * Page flow is steered by the inherited state value, the selected transaction ID, the confirmation
 * node and the pending nodes. The handlers below read and reset these in a fixed order, so
 * changing one handler usually means checking the request callbacks that follow it.
 */
public class Erteknaposinternalmegb extends BaseTransactionFunction {
	/**
	 * Display format loaded from "format.hufamount". It is used for the summary total, the form
	 * and label amounts, and for parsing the typed amount in saveTransfer.
	 */
	private Format amountFormat;
	/**
	 * Loaded from "format.amountparser". It is used only as the parser for the amount column of
	 * the summary table.
	 */
	private Format hufAmountFormat;
	BasePage inputPage;
	BasePage summaryPage;
	BasePage deletePage;
	BasePage backInfoPage;
	IChoice accountChoice;
	IChoice summaryAccountChoice;
	IChoice partnerAccountChoice;
	ITextField amountField;
	ITextField narrativeField;
	ITextField dateField;
	ILabel partnerNameLabel;
	ILabel accountNumLabel;
	ILabel partnerNameDeleteLabel;
	ILabel partnerAccountDeleteLabel;
	ILabel amountDeleteLabel;
	ILabel errorMessageLabel;
	ILabel errorMessageLabel2;
	ILabel dateDeleteLabel;
	ILabel clientLabel;
	ILabel accountLabel;
	ILabel dateLabel;
	ILabel idLabel;
	ILabel narrativeLabel;
	private ILabel transferIdLabel;
	ILabel sumAmountLabel;
	private ILabel noteLabel;
	private ILabel warnBundledErrorLabel;
	private ILabel sentAmountLabel;
	private ILabel sentNumLabel;
	private ILabel bookedAmountLabel;
	private ILabel bookedNumLabel;
	private ILabel acceptedAmountLabel;
	private ILabel acceptedNumLabel;
	private ILabel failedAmountLabel;
	private ILabel failedNumLabel;
	ITable transferTable;
	private IBitmapButton modifyButton;
	IBitmapButton modifyButton2;
	IBitmapButton sendButton;
	private IBitmapButton newButton;
	private IBitmapButton deleteTransferButton;
	private IBitmapButton cancelDeleteButton;
	private IBitmapButton confirmDeleteButton;
	private IBitmapButton okDeleteButton;
	IBitmapButton repairButton;
	private IBitmapButton nextButton;
	private IBitmapButton deleteButton;
	IBitmapButton printButton;
	private IBitmapButton backInfoOkButton;
	IBitmapButton sendToButton;
	private IBitmapButton awayButton;
	private ImgPanel backInfoPanel;
	private ImgPanel backInfoErrorPanel;
	BasePage detailPage;
	ILabel detailNumberLabel;
	ILabel detailPartnerAccountLabel;
	ILabel detailAmountLabel;
	ILabel detailNarrativeLabel;
	ILabel detailDateLabel;
	ILabel detailStatusLabel;
	ILabel detailErrorLabel;
	private IBitmapButton backButton;
	private IBitmapButton detailBackButton;
	private IBitmapButton detailNextButton;
	private IBitmapButton detailDeleteButton;
	private IBitmapButton detailPrintButton;
	/**
	 * Node last handed in by showResult, handleResponse or handleErrorResponse. showDetail,
	 * showDetailItem and fillModifyForm read their request, response and mail-data items from it.
	 */
	private SimpleNode currentNode;
	/**
	 * Zero-based position of the item shown on the detail page, kept so that the back and next
	 * buttons can step from it.
	 */
	private int detailIndex;
	/**
	 * Customer accounts from the getCustomerAccounts response. saveTransfer searches them to turn
	 * the chosen partner account into branch, customerId and suffix parts.
	 */
	private SimpleNode[] accountRecords;
	InternetBankCalendar calendar;
	IDateFormat dateFormat19;
	IDateFormat dateParser;
	/**
	 * Keys requested from the dictionary cache. Every request for them ends in a getDictionaryData
	 * callback, which restarts the page flow.
	 */
	private static DictionaryKey[] dictionaryKeys = new DictionaryKey[]{
			trStatusKey
	};
	/**
	 * Set after a createTransferHUF response: true when the saved transfer had no selected
	 * transaction ID, which means it was a new entry rather than a modification.
	 */
	private boolean editMode;
	/**
	 * Debit account number the pending batch was built for. The input page's cancel and the
	 * summary's away button compare against it or restore it.
	 */
	private String selectedAccountNumber;
	/**
	 * Only the first four columns get a mode here (id, partner name, partner account and the
	 * numeric amount). This array is passed to tableToNodeWithTypes on every refresh.
	 */
	int[] summaryColumnModes = null;

	/**
	 * Builds all five pages and their controls once. The addPage order matches the indices passed
	 * to showPage elsewhere: 0 input, 1 summary, 2 delete, 3 confirmation, 4 detail. Pages are
	 * created locked, except for the confirmation and detail pages. Labels and buttons are named
	 * by resource keys, and onButtonPressed dispatches on those same names.
	 */
	@Override
	public void init(){
		losechangesKey = "utcancel";
		dateFormat19 = (IDateFormat) resources.getObject("format.date");
		dateParser = (IDateFormat) resources.getObject("format.dateparser");
		addPage(inputPage = new BasePage(), "\u00c9rt\u00e9knapos forint \u00e1tvezet\u00e9s input k\u00e9perny\u0151");
		inputPage.setHelpTopic("Erteknaposinternalmegb#bpInput");
		inputPage.locked = true;
		accountChoice = inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, null);
		partnerNameLabel = inputPage.addLabelPair("partnername", 0, 0, 240, 70, 250, 20);
		partnerAccountChoice = inputPage.addLabeledChoice("partneraccountnumber", 1536, 0, 0, 240, 100, 250, 20,
				null, null);
		// The help icon is placed just right of the partner choice, using the choice's own width
		// and height.
		Rectangle bounds = partnerAccountChoice.getBounds();
		inputPage.addHelp(bounds.x + bounds.width, bounds.y, bounds.width, bounds.height,
				resources.getString("tooltip.internaltransfer.kedv"));
		amountField = inputPage.addLabeledTextField(50, "amount", 525, 0, 0, 240, 130, 250, 20,
				null, null, null);
		narrativeField = inputPage.addLabeledTextField(50, "narrative", 2, 0, 0,
				240, 160, 250, 20, null, null, null);
		narrativeField.setMask("0..52X");
		Rectangle bounds1 = narrativeField.getBounds();
		inputPage.addHelp(bounds1.x + bounds1.width, bounds1.y, 18, 18, resources
				.getString("tooltip.internaltransfer.kozlemeny"));
		dateField = inputPage.addLabeledTextField(50, "dateoftransfer", 516, 0, 0, 240,
				190, 250, 20, this, null, null);
		// Send and modify2 share the same slot. The handlers keep exactly one of them visible,
		// depending on whether a new transfer or an edit is on screen.
		sendButton = inputPage.addButton("send", (createSlotPositions(3))[1], 9999, 110, 20, this);
		modifyButton2 = inputPage.addButton("modify2", (createSlotPositions(3))[1], 9999, 110, 20,
				this);
		inputPage.addButton("cancel", (createSlotPositions(3))[0], 9999, 110, 20, this);
		// The calendar fills dateField through dateFormat19 and stays hidden until the small
		// calendar button on the input page is pressed.
		calendar = inputPage.addCalendar(context.startTime, this, dateField,
				dateFormat19);
		calendar.setVisible(false);
		addPage(summaryPage = new BasePage(), "\u00d6sszes\u00edt\u00f6\tt\u00e1bl\u00e1zat k\u00e9perny\u00f6");
		summaryPage.setHelpTopic("Erteknaposinternalmegb#bpSummaryTablePage");
		summaryPage.locked = true;
		summaryAccountChoice = summaryPage.addLabeledChoice("accnumsum", 1536, 0, 0, 240, 40, 250, 20,
				null, null);
		awayButton = summaryPage.addButton("away", 205, 80, 110, 20, this);
		amountFormat = (Format) resources.getObject("format.hufamount");
		hufAmountFormat = (Format) resources.getObject("format.amountparser");
		// All six table arrays below are indexed by column. Column 0 has width 0, so the
		// transaction ID is hidden but still readable through getFirstSelectedValues()[0]. Columns
		// 6 and 7 hold the sign and book checkboxes.
		int colWidths[] = new int[]{
				0, 140, 160, 104, 100, 72, 10, 10
		};
		int colJustification[] = new int[]{
				0, 0, 1, 2, 1, 1, 1, 1
		};
		Format colFormats[] = new Format[]{
				null, null, null, amountFormat, null, null, null, null
		};
		Format colParsers[] = new Format[]{
				null, null, null, hufAmountFormat, null, null, null, null
		};
		String columnIDs[] = new String[]{
				"id", "partnername", "partneraccountnumber", "amount", "dateoftransfer", "status",
				"sign", "book"
		};
		// Data paths map each column to a field of the "item" nodes in the transaction list. For
		// example, column 3 shows item.amount through amountFormat.
		String dataPaths[] = new String[]{
				"item.transactionId", "item.beneficiaryName", "item.beneficiaryAccount",
				"item.amount", "item.valueDateFormat", "item.status.text", "item.sign",
				"item.book"
		};
		summaryColumnModes = new int[]{
				BasePage.NO_FORMAT, BasePage.NO_FORMAT, BasePage.NO_FORMAT, BasePage.FORMAT_NUMERIC
		};
		transferTable = summaryPage.addTable("summarytablepage", columnIDs, colWidths,
				colJustification, colFormats, colParsers, 0, 100, 510, 160,
				this, null, dataPaths);
		sumAmountLabel = summaryPage.addLabelPair("sumamount", 2, 0, 240, 270, 250, 20);
		// The error message labels start out hidden. onTableRowSelected moves them to 20 pixels
		// below the sum label and shows them when the selected item carries an errorMessage.
		errorMessageLabel = summaryPage.addLabelPair("kapitimessage", 0, 80, 80, 300, 390, 60);
		errorMessageLabel2 = summaryPage.addAlignedLabel("kapitimessagelabel", 0, 0, 300, 70,
				20);
		sendToButton = summaryPage.addButton("sendto", (createSlotPositions(6))[5], 9999, 110, 20,
				this);
		modifyButton = summaryPage.addButton("modify", (createSlotPositions(6))[4], 9999, 110,
				20, this);
		newButton = summaryPage.addButton("new", (createSlotPositions(6))[3], 9999, 110, 20, this);
		deleteTransferButton = summaryPage.addButton("delete", (createSlotPositions(6))[2], 9999, 110,
				20, this);
		summaryPage.addButton("cancel", (createSlotPositions(6))[0], 9999, 110, 20, this);
		addPage(deletePage = new BasePage(), "T\u00f6rl\u00e9s k\u00e9perny\u00f6");
		deletePage.setHelpTopic("Erteknaposinternalmegb#bpDeletePage");
		deletePage.locked = true;
		accountNumLabel = deletePage.addLabelPair("accnum", 0, 0, 240, 40, 250, 20);
		partnerNameDeleteLabel = deletePage.addLabelPair("partnername", 0, 0, 240, 70, 250, 20);
		partnerAccountDeleteLabel = deletePage.addLabelPair("partneraccountnumber", 6, 0, 240, 100,
				250, 20);
		amountDeleteLabel = deletePage.addLabelPair("amount", 0, 0, 240, 130, 250, 20);
		narrativeLabel = deletePage.addLabelPair("narrative", 0, 0, 240, 160, 250, 20);
		dateDeleteLabel = deletePage.addLabelPair("dateoftransfer", 0, 0, 240, 190, 250, 20);
		okDeleteButton = deletePage.addButton("ok", (createSlotPositions(3))[2], 9999, 110, 20, this);
		confirmDeleteButton = deletePage.addButton("delete", (createSlotPositions(2))[1], 9999, 110, 20,
				this);
		cancelDeleteButton = deletePage.addButton("cancel", (createSlotPositions(2))[0], 9999, 110, 20,
				this);
		addPage(backInfoPage = new BasePage(), "Visszaigazol\u00e1s k\u00e9perny\u0151");
		backInfoPage.setHelpTopic("Erteknaposinternalmegb#bpBackInfoPage");
		// The cross and pipe panels occupy the same spot. The response handlers always show one of
		// them and hide the other.
		backInfoPanel = backInfoPage.addCross(470, 40, 20, 20);
		backInfoErrorPanel = backInfoPage.addPipe(470, 40, 20, 20);
		backInfoPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
		transferIdLabel = backInfoPage.addLabelPair("transferid", 0, 0, 140, 60, 350, 20);
		clientLabel = backInfoPage.addLabelPair("client", 0, 0, 140, 80, 350, 20);
		accountLabel = backInfoPage.addLabelPair("account", 0, 0, 140, 100, 350, 20);
		dateLabel = backInfoPage.addLabelPair("date", 0, 0, 140, 120, 350, 20);
		sentNumLabel = backInfoPage.addLabelPair("sentNum", 0, 0, 170, 140, 40, 20);
		sentAmountLabel = backInfoPage.addLabelPair("sentAmount", 2, 220, 430, 140, 140, 20);
		bookedNumLabel = backInfoPage.addLabelPair("bookedNum", 0, 0, 170, 160, 40, 20);
		bookedAmountLabel = backInfoPage.addLabelPair("bookedAmount", 2, 220, 430, 160, 140,
				20);
		acceptedNumLabel = backInfoPage.addLabelPair("acceptedNum", 0, 0, 170, 180, 40, 20);
		acceptedAmountLabel = backInfoPage.addLabelPair("acceptedAmount", 2, 220, 430, 180,
				140, 20);
		failedNumLabel = backInfoPage.addLabelPair("failedNum", 0, 0, 170, 200, 40, 20);
		failedAmountLabel = backInfoPage.addLabelPair("failedAmount", 2, 220, 430, 200, 140,
				20);
		idLabel = backInfoPage.addLabelPair("id", 0, 0, 140, 220, 350, 20);
		noteLabel = backInfoPage.addAlignedLabel("note", 0, 0, 240, 490, 70);
		// Red warning that starts out hidden. Only the dispatchTransactions response makes it
		// visible, together with the repair button.
		warnBundledErrorLabel = backInfoPage.addAlignedLabel("warnBundledError", 0, 0, 260, 490, 50);
		warnBundledErrorLabel.setForeground(Color.red);
		warnBundledErrorLabel.setVisible(false);
		nextButton = backInfoPage.addButton("next", (createSlotPositions(7))[5], 9999, 110, 20, this);
		deleteButton = backInfoPage.addButton("delete", (createSlotPositions(6))[3], 9999, 110, 20,
				this);
		printButton = backInfoPage.addButton("print", (createSlotPositions(6))[2], 9999, 110, 20,
				this);
		repairButton = backInfoPage.addButton("repair", (createSlotPositions(6))[1], 9999, 110, 20,
				this);
		backInfoOkButton = backInfoPage.addButton("ok", (createSlotPositions(6))[0], 9999, 110, 20,
				this);
		addPage(detailPage = new BasePage(), "R\u00e9szletes visszaigazol\u00e1s k\u00e9perny\u00f6 t\u00e9telek");
		detailNumberLabel = detailPage.addLabelPair("number", 2, 0, 240, 40, 250, 20);
		detailPartnerAccountLabel = detailPage.addLabelPair("partneraccountnumber", 2, 0, 240,
				60, 250, 20);
		detailAmountLabel = detailPage.addLabelPair("amount", 2, 0, 240, 80, 250, 20);
		detailNarrativeLabel = detailPage.addLabelPair("narrative", 2, 0, 80, 100, 410, 20);
		detailDateLabel = detailPage.addLabelPair("dateofterheles", 2, 0, 240, 120, 250, 20);
		detailStatusLabel = detailPage.addLabelPair("status", 2, 0, 240, 140, 250, 20);
		detailErrorLabel = detailPage.addLabelPair("error", 2, 0, 150, 160, 340, 60);
		// The detail page buttons use a different vertical value (19998) and narrower widths than
		// the other pages. This keeps five buttons in one row.
		detailBackButton = detailPage.addButton("back", (createSlotPositions(5))[4], 19998, 80, 20, this);
		detailNextButton = detailPage.addButton("next", (createSlotPositions(5))[3], 19998, 80, 20, this);
		detailDeleteButton = detailPage.addButton("delete", (createSlotPositions(5))[2], 19998, 80, 20,
				this);
		detailPrintButton = detailPage.addButton("print", (createSlotPositions(5))[1], 19998, 80, 20,
				this);
		backButton = detailPage.addButton("ok", (createSlotPositions(5))[0], 19998, 80, 20, this);
	}

	/**
	 * Dispatches button presses by page and button name. Most actions either send a request, whose
	 * callback in onRequestPerformed finishes the step, or redraw the summary and switch pages
	 * directly.
	 */
	@Override
	public void onButtonPressed(BasePage basepage, String s){
		if (basepage == inputPage){
			// The calendar is first set to the typed date. A date that cannot be parsed is
			// ignored, so the calendar keeps its previous date, then it opens over the date field.
			if (s.equals("smallcalendardateoftransfer")){
				try{
					calendar.setDateText(dateField.getValue());
				}
				catch (Exception exception){
				}
				calendar.setLocation(dateField.getLocation());
				calendar.setVisible(true);
				calendar.requestFocus();
			}
			else if (s.equals("send")){
				// Send and modify2 run the same save path. saveTransfer and the createTransferHUF
				// response tell a new transfer from an edit by whether a transaction ID is
				// selected.
				if (validateInput())
					saveTransfer(false);
			}
			else if (s.equals("modify2")){
				if (validateInput())
					saveTransfer(true);
			}
			else if (s.equals("cancel")){
				// With no selected ID the form held a new entry: return to the summary if items
				// exist, otherwise leave. When an edit is cancelled, the debit account choices are
				// reset to the batch account before the summary is shown, unless the list is empty
				// while state is 3.
				if (getSelectedTransactionId() == null){
					if (getTransactionItemCount() > 0){
						refreshSummary();
						showPage(1);
					}
					else{
						context.mainApplet.showBaseView();
					}
				}
				else if (getTransactionItemCount() == 0 && state == 3){
					context.mainApplet.showBaseView();
				}
				else{
					accountChoice.selectByValue(selectedAccountNumber);
					summaryAccountChoice.selectByValue(selectedAccountNumber);
					refreshSummary();
					showPage(1);
				}
			}
		}
		else if (basepage == summaryPage){
			// The away button moves the whole pending batch to the debit account chosen in the
			// summary.
			if (s.equals(awayButton.getName())){
				// This local variable is never read.
				int saveRequest = 0;
				SimpleNode simplenode1 = getAccountByNumber(summaryAccountChoice.getDisplayedItem())
						.getNode("account");
				SimpleNode simplenodearray[] = getTransactionItems();
				// the new debit account must not be the beneficiary of any pending transfer
				for (int i = 0; simplenodearray != null && i < simplenodearray.length; i++){
					// An item blocks the move when all three of its beneficiary parts (branch,
					// customerId, suffix) equal those of the newly chosen account. If any one part
					// differs, the next item is checked.
					if (!simplenodearray[i].getString("beneficiaryGiro1").equals(
							simplenode1.getString("branch"))
							|| !simplenodearray[i].getString("beneficiaryGiro2").equals(
							simplenode1.getString("customerId"))
							|| !simplenodearray[i].getString("beneficiaryGiro3").equals(
							simplenode1.getString("suffix")))
						continue;
					showDialog("warning", "sameAcc", new String[]{
							"ok"
					});
					return;
				}
				// The send button is re-enabled here after onChoiceChanged disabled it. Choosing
				// the current account again ends the handler without any request.
				sendToButton.setEnabled(true);
				if (summaryAccountChoice.getDisplayedItem().equals(selectedAccountNumber))
					return;
				// The new account must be selected before the loop, because getSelectedAccount()
				// inside the loop supplies the debit parts for each rebuilt request.
				selectedAccountNumber = summaryAccountChoice.getDisplayedItem();
				selectAccount(summaryAccountChoice.getDisplayedItem());
				accountChoice.selectByValue(summaryAccountChoice.getDisplayedItem());
				// Each pending item is resent under its existing transactionId, with the same
				// transfer data and the new debit account. All rebuilt requests are added to one
				// createTransferHUF request.
				SimpleNode simplenodearray1[] = getTransactions().getNodeArray("item");
				for (int j = 0; j < simplenodearray1.length; j++){
					SimpleNode simplenode2 = new SimpleNode();
					simplenode2.set("beneficiaryGiro1", simplenodearray1[j]
							.getString("beneficiaryGiro1"));
					simplenode2.set("beneficiaryGiro2", simplenodearray1[j]
							.getString("beneficiaryGiro2"));
					simplenode2.set("beneficiaryGiro3", simplenodearray1[j]
							.getString("beneficiaryGiro3"));
					simplenode2.set("beneficiaryName", simplenodearray1[j]
							.getString("beneficiaryName"));
					simplenode2.set("amount", simplenodearray1[j].getString("amount"));
					simplenode2.set("narrative", simplenodearray1[j].getString("narrative"));
					simplenode2.set("voucherNumber", simplenodearray1[j]
							.getString("voucherNumber"));
					simplenode2.set("valueDate", simplenodearray1[j].getString("valueDate"));
					SimpleNode simplenode3 = new SimpleNode();
					simplenode3.set("branch", getSelectedAccount().getNode("account")
							.getString("branch"));
					simplenode3.set("customerId", getSelectedAccount().getNode("account")
							.getString("customerId"));
					simplenode3.set("suffix", getSelectedAccount().getNode("account")
							.getString("suffix"));
					simplenode3.set("transfers", simplenode2);
					SimpleNode simplenode4 = new SimpleNode();
					simplenode4.set("transactionId", simplenodearray1[j].getString("transactionId"));
					simplenode4.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME",
							getSelectedAccount().getNode("account").getString("formated")));
					simplenode4.set("transactionRequest", simplenode3);
					context.requestNode.add("transactions", simplenode4);
				}
				// Clearing the confirmation node and selected ID makes the createTransferHUF
				// response take the plain refresh branch.
				setConfirmationNode((SimpleNode) null);
				setSelectedTransactionId((String) null);
				doRequest2("createTransferHUF");
			}
			else if (s.equals("new")){
				// The debit account can only be changed while the table is empty, so all items in
				// a batch share one debit account.
				clearInput();
				selectedAccountNumber = accountChoice.getDisplayedItem();
				accountChoice.setEnabled(transferTable.getRowCount() <= 0);
				sendButton.setVisible(true);
				modifyButton2.setVisible(false);
				inputPage.selectDefaultButton(sendButton.getName());
				showPage(0);
			}
			else if (s.equals("modify")){
				// A selection is needed, because the transaction ID comes from the hidden column 0
				// of the first selected row.
				if (transferTable.getFirstSelected() == -1){
					showDialog("warning", "figy", new String[]{
							"ok"
					});
				}
				else{
					setSelectedTransactionId((String) transferTable.getFirstSelectedValues()[0]);
					// While editing, the debit account stays changeable only when this is the only
					// row and the summary choice itself is still enabled.
					accountChoice.setEnabled(transferTable.getRowCount() <= 1
							&& summaryAccountChoice.isEnabled());
					// The form is filled from the local transaction item. A valueDate that fails
					// to parse leaves the date field and calendar unchanged.
					SimpleNode simplenode = findTransactionItem(getSelectedTransactionId());
					partnerAccountChoice.selectItemByText(simplenode
							.getString("beneficiaryAccount"));
					amountField.setText(amountFormat.format(new Double(simplenode
							.getDouble("amount"))));
					narrativeField.setText(simplenode.getString("narrative"));
					try{
						dateField.setText(dateFormat19.formatDate(simplenode
								.getDate("valueDate")));
						calendar.setDate(simplenode.getDate("valueDate"));
					}
					catch (ParseException parseexception){
						parseexception.printStackTrace();
					}
					sendButton.setVisible(false);
					inputPage.selectDefaultButton(modifyButton2.getName());
					modifyButton2.setVisible(true);
					showPage(0);
				}
			}
			else if (s.equals("delete")){
				if (transferTable.getFirstSelected() == -1){
					showDialog("warning", "figy", new String[]{
							"ok"
					});
				}
				else{
					// Fills the delete page from the local item and puts it in confirm mode: ok
					// hidden, delete and cancel shown, page locked.
					setSelectedTransactionId((String) transferTable.getFirstSelectedValues()[0]);
					SimpleNode simplenode2 = findTransactionItem(getSelectedTransactionId());
					accountNumLabel.setText(accountChoice.getText());
					partnerNameDeleteLabel.setText(simplenode2.getString("beneficiaryName"));
					partnerAccountDeleteLabel
							.setText(simplenode2.getString("beneficiaryAccount"));
					amountDeleteLabel.setText(amountFormat.format(new Double(simplenode2
							.getDouble("amount"))));
					narrativeLabel.setText(simplenode2.getString("narrative"));
					try{
						dateDeleteLabel.setText(dateFormat19.formatDate(simplenode2
								.getDate("valueDate")));
					}
					catch (ParseException parseexception1){
					}
					okDeleteButton.setVisible(false);
					confirmDeleteButton.setVisible(true);
					cancelDeleteButton.setVisible(true);
					deletePage.locked = true;
					showPage(2);
				}
			}
			else if (s.equals("sendto")){
				// Each pending item is marked to be stored. Its sign and book flags are kept only
				// when the matching permission check also allows them. For example, a row with
				// sign ticked is sent with sign false when isSignEnabled2() returns false.
				SimpleNode simplenodearray2[] = getTransactions().getNodeArray("item");
				for (int k = 0; k < simplenodearray2.length; k++){
					SimpleNode simplenode5 = new SimpleNode();
					simplenode5.set("transactionId", simplenodearray2[k].getString("transactionId"));
					simplenode5.setBoolean("store", true);
					simplenode5.setBoolean("sign", simplenodearray2[k].getBoolean("sign")
							&& isSignEnabled2());
					simplenode5.setBoolean("book", simplenodearray2[k].getBoolean("book")
							&& isBookEnabled());
					context.requestNode.add("transactions", simplenode5);
				}
				doRequest2("dispatchTransactions");
			}
			else if (s.equals("cancel")){
				context.mainApplet.showBaseView();
			}
		}
		else if (basepage == deletePage){
			if (s.equals("delete")){
				// Items for which isTransactionOpen returns false are dropped locally without any
				// request. Otherwise the server deletion runs first, and the deleteTransaction
				// response removes the item.
				if (!isTransactionOpen(getSelectedTransactionId())){
					removeTransactionItem(getSelectedTransactionId());
					setSelectedTransactionId((String) null);
					refreshSummary();
					showPage(1);
				}
				else{
					context.requestNode.setPath("transactions.transactionId", getSelectedTransactionId());
					doRequest2("deleteTransaction");
				}
			}
			else if (s.equals("cancel")){
				refreshSummary();
				showPage(1);
			}
			else if (s.equals("ok"))
				context.mainApplet.showBaseView();
		}
		else if (basepage == backInfoPage){
			if (s.equals("repair")){
				refreshSummary();
				// Repair returns to the summary with the first row selected, so its error message
				// and modify state show at once.
				transferTable.selectRowNotify(0);
				showPage(1);
			}
			else if (s.equals("ok"))
				context.mainApplet.showBaseView();
			else if (s.equals("print")){
				doRequest2("generatePrintDocument");
			}
			else if (s.equals("next")){
				showDetailItem(0);
			}
		}
		else if (basepage == detailPage){
			if (s.equals("back")){
				// Back from the first item returns to the confirmation page through showDetail.
				// Next is only enabled when a later item exists, as set by showDetailItem.
				if (detailIndex == 0)
					showDetail();
				else
					showDetailItem(detailIndex - 1);
			}
			else if (s.equals("next")){
				showDetailItem(detailIndex + 1);
			}
			else if (s.equals("print")){
				doRequest2("generatePrintDocument");
			}
			else if (s.equals("ok"))
				context.mainApplet.showBaseView();
		}
	}

	/**
	 * Returns true only when field validation passes and the business rules hold. Each failure
	 * shows a warning or marks the field with the error colour, then returns false at the first
	 * broken rule.
	 */
	private boolean validateInput(){
		if (!inputPage.validateFields())
			return false;
		// Debit and partner account are compared by displayed text, so choosing the same account
		// on both sides is rejected.
		if (accountChoice.getDisplayedItem().equals(partnerAccountChoice.getDisplayedItem())){
			showDialog("warning", "sameAcc", new String[]{
					"ok"
			});
			return false;
		}
		// Only the exact text "0" after trimming is caught here.
		if (amountField.getValue().trim().equals("0")){
			amountField.setBackground((Color) resources.getObject("color.textfield.error"));
			amountField.repaint();
			showDialog("warning", "erroramount", new String[]{
					"ok"
			});
			return false;
		}
		// tdays and maxdays hold context.startTime and context.endTime formatted with dateParser.
		// Equal strings mean both fall on the same formatted day.
		Date date2 = null;
		String tdays = "";
		String maxdays = "";
		// If parsing fails, a debug error is logged, the date field is marked and the check fails.
		try{
			date2 = dateFormat19.parseDate(dateField.getValue());
			tdays = dateParser.formatDate(context.startTime);
			maxdays = dateParser.formatDate(context.endTime);
		}
		catch (ParseException e){
			Debug.error("dateparse : ", e);
			dateField.setBackground((Color) resources.getObject("color.textfield.error"));
			dateField.repaint();
			return false;
		}
		// the value date may lie at most one year after the next bank day
		Date date1 = new Date(date2.getYear() - 1, date2.getMonth(), date2.getDate());
		// Both checks reject a value date earlier than context.endTime with the same message. The
		// first applies when start and end format to the same day, the second when the end lies
		// after the start.
		if (tdays.equals(maxdays) && context.endTime.after(date2)){
			dateField.setBackground((Color) resources.getObject("color.textfield.error"));
			dateField.repaint();
			String args[] = {
					"ok"
			};
			showDialog("warning", "errordaycomptoday("
					+ dateFormat19.formatDate(context.endTime) + ")", args);
			return false;
		}
		// If endTime is not after startTime and the two format to different days, neither check
		// applies and an early date passes on to the next check.
		if (context.endTime.after(context.startTime) && context.endTime.after(date2)){
			dateField.setBackground((Color) resources.getObject("color.textfield.error"));
			dateField.repaint();
			String args[] = {
					"ok"
			};
			showDialog("warning", "errordaycomptoday("
					+ dateFormat19.formatDate(context.endTime) + ")", args);
			return false;
		}
		// date1 is the value date moved back one year, with the time of day dropped. For a value
		// date 14 months after endTime, date1 is 2 months after endTime, so endTime.before(date1)
		// is true and the date is rejected. A value date 11 months after endTime passes.
		if (context.endTime.before(date1)){
			dateField.setBackground((Color) resources.getObject("color.textfield.error"));
			dateField.repaint();
			showDialog("warning", "errordaycompyear", new String[]{
					"ok"
			});
			return false;
		}
		return true;
	}

	public void clearInput(){
		// Clearing the selected ID makes the next save count as a new transfer.
		setSelectedTransactionId((String) null);
		partnerAccountChoice.selectItemByText("");
		amountField.setText("");
		narrativeField.setText("");
		dateField.setText("");
		// The calendar goes back to context.startTime, while the date field itself is left empty.
		calendar.setDate(context.startTime);
	}

	/**
	 * Rebuilds the summary table from the transaction list, updates the total and decides whether
	 * the batch may be sent.
	 */
	public void refreshSummary(){
		errorMessageLabel.setVisible(false);
		errorMessageLabel2.setVisible(false);
		transferTable.clearAllRows();
		summaryPage.tableToNodeWithTypes(transferTable, getTransactions(), summaryColumnModes);
		// Amounts and status codes are read as parallel arrays with the same item order. The loop
		// walks them by the amount array's length.
		double adouble[] = getTransactions().getDoublePathArray("item.amount");
		boolean flag = true;
		String sa[] = getTransactions().getStringPathArray("item.status.code");
		double dnum = 0.0D;
		// sending is only allowed while every item has a status code listed here
		for (int i = 0; adouble != null && i < adouble.length; i++){
			// For example, amounts 1000 and 2500 give a total of 3500, shown through amountFormat.
			dnum += adouble[i];
			// A code counts as listed when it is a substring of " RE RT". "RE" is found at index 1
			// and "RT" at index 4, so both keep flag true. A code such as "OK" gives -1 and blocks
			// sending.
			if (" RE RT".indexOf(sa[i]) < 0)
				flag = false;
		}

		// The checkbox columns 6 and 7 are rebuilt after every refill, because clearAllRows drops
		// them.
		setupTableCheckboxes(transferTable, 6, 7, isSignEnabled2(), isBookEnabled());
		int i = transferTable.getRowCount();
		sumAmountLabel.setText(amountFormat.format(new Double(dnum)));
		// The first row is selected when it is the only row or when nothing is selected.
		// onTableRowSelected is then called directly to sync the error labels and modify button.
		if (i == 1 || transferTable.getFirstSelectedValues() == null)
			transferTable.selectRowNotify(0);
		onTableRowSelected(inputPage, transferTable, transferTable.getFirstSelected());
		// Sending needs at least one row, and every status must pass the check above.
		sendToButton.setEnabled(i > 0 && flag);
	}

	/**
	 * Builds the createTransferHUF request for the form contents. The same node is kept as the
	 * confirmation node, so the response can add it to the local list.
	 */
	public void saveTransfer(boolean flag){
		SimpleNode simplenode = new SimpleNode();
		// The beneficiary name is the customer ID, the same text resetFonts puts in
		// partnerNameLabel.
		simplenode.set("beneficiaryName", context.customerId);
		simplenode.set("beneficiaryAccount", partnerAccountChoice.getText());
		// The partner account is matched by displayed account number. With no matching record, the
		// three beneficiaryGiro parts stay unset.
		for (int i = 0; i < accountRecords.length; i++)
			if (accountRecords[i].getString("accountNumber").equals(
					partnerAccountChoice.getDisplayedItem())){
				simplenode.set("beneficiaryGiro1", accountRecords[i].getString("branch"));
				simplenode.set("beneficiaryGiro2", accountRecords[i].getString("customerId"));
				simplenode.set("beneficiaryGiro3", accountRecords[i].getString("suffix"));
			}
		Date date = null;
		// If either value fails to parse, the warning is logged and the request is still built. A
		// bad date leaves valueDate null, and a bad amount sets no amount.
		try{
			date = dateFormat19.parseDate(dateField.getValue());
			simplenode.setDouble("amount", ((Number) amountFormat.parseObject(amountField.getValue()))
					.doubleValue());
		}
		catch (ParseException parseexception){
			Debug.warn((new StringBuilder()).append("Parse error:")
					.append(parseexception).toString());
		}
		simplenode.set("narrative", narrativeField.getValue());
		simplenode.setDate("valueDate", date);
		simplenode.set("valueDateFormat", dateField.getValue());
		// The transfer part of the request repeats the confirmation node's fields, read back as
		// strings.
		SimpleNode simplenode2 = new SimpleNode();
		simplenode2.set("beneficiaryGiro1", simplenode.getString("beneficiaryGiro1"));
		simplenode2.set("beneficiaryGiro2", simplenode.getString("beneficiaryGiro2"));
		simplenode2.set("beneficiaryGiro3", simplenode.getString("beneficiaryGiro3"));
		simplenode2.set("beneficiaryName", simplenode.getString("beneficiaryName"));
		simplenode2.set("amount", simplenode.getString("amount"));
		simplenode2.set("narrative", simplenode.getString("narrative"));
		simplenode2.set("voucherNumber", simplenode.getString("voucherNumber"));
		simplenode2.set("valueDate", simplenode.getString("valueDate"));
		// The debit side comes from the account selected in the base class, split into branch,
		// customerId and suffix.
		SimpleNode simplenode3 = new SimpleNode();
		simplenode3.set("branch", getSelectedAccount().getNode("account").getString("branch"));
		simplenode3.set("customerId", getSelectedAccount().getNode("account").getString(
				"customerId"));
		simplenode3.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
		simplenode3.set("transfers", simplenode2);
		SimpleNode simplenode4 = new SimpleNode();
		// A null ID here means a new transfer. An existing ID makes the server treat the request
		// as a change to that transaction.
		simplenode4.set("transactionId", getSelectedTransactionId());
		simplenode4.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME",
				getSelectedAccount().getNode("account").getString("formated")));
		simplenode4.add("additionalParameters", createNameValueNode("TO_ACCOUNT_NAME",
				partnerAccountChoice.getText()));
		simplenode4.set("transactionRequest", simplenode3);
		// set, not add, so only this one transaction is in the request, unlike the batch rebuild
		// under the away button.
		context.requestNode.set("transactions", simplenode4);
		setConfirmationNode(simplenode);
		doRequest2("createTransferHUF");
	}

	/**
	 * Handles the question shown after a new transfer was saved. "no" returns to the summary; any
	 * other answer clears the form for another entry on the input page.
	 */
	@Override
	public void onMessageBoxResult(String s, String s1){
		if (s.equals("qudia"))
			if (s1.equals("no")){
				refreshSummary();
				showPage(1);
			}
			else{
				clearInput();
			}
	}

	/**
	 * Reacts to changes of either account choice.
	 */
	@Override
	public void onChoiceChanged(BasePage basepage, String s){
		if (basepage == inputPage){
			// Changing the debit account on the input page keeps the summary choice in step and
			// rebuilds the partner list from accountRecords.
			if (s.equals("accnum")){
				selectedAccountNumber = accountChoice.getDisplayedItem();
				selectAccount(accountChoice.getDisplayedItem());
				summaryAccountChoice.selectByValue(accountChoice.getDisplayedItem());
				// The summary choice only disables sending here. The away button checks the
				// choice, moves the batch and enables sending again.
				fillAccountChoices(accountChoice, partnerAccountChoice, accountRecords);
			}
		}
		else if (basepage == summaryPage && s.equals("accnumsum"))
			sendToButton.setEnabled(false);
	}

	/**
	 * Only changes with l equal to 1 in the transfer table are handled. The sign and book
	 * checkboxes of row i and the row's ID are passed on, with true when column j is 6, the sign
	 * column.
	 */
	@Override
	public void onTableChanged(BasePage basepage, ITable itable, int i, int j, int k, int l){
		if (itable != transferTable)
			return;
		if (l == 1)
			toggleCheckboxes((ICheckbox) transferTable.getRowValues(i)[6],
					(ICheckbox) transferTable.getRowValues(i)[7], j == 6,
					(String) transferTable.getRowValues(i)[0]);
	}

	/**
	 * Shows the selected item's error message under the sum label and enables modify only for
	 * transactions that isTransactionOpen reports as open.
	 */
	@Override
	public void onTableRowSelected(BasePage basepage, ITable itable, int i){
		if (itable == transferTable){
			if (transferTable.getFirstSelectedValues() == null)
				return;
			String tId = (String) transferTable.getFirstSelectedValues()[0];
			errorMessageLabel.setVisible(false);
			errorMessageLabel2.setVisible(false);
			// The item is looked up by the ID from hidden column 0.
			SimpleNode simplenode = findTransactionItem(tId);
			String s = simplenode.getString("errorMessage");
			if (s != null){
				errorMessageLabel.setText(s);
				errorMessageLabel.setLocation(errorMessageLabel.getLocation().x, sumAmountLabel
						.getLocation().y + 20);
				errorMessageLabel2.setLocation(errorMessageLabel2.getLocation().x, sumAmountLabel
						.getLocation().y + 20);
				errorMessageLabel.setVisible(true);
				errorMessageLabel2.setVisible(true);
			}
			else{
				errorMessageLabel.setVisible(false);
				errorMessageLabel2.setVisible(false);
			}
			// This also runs when refreshSummary triggers the selection, so the modify button
			// follows the first row after each refresh.
			modifyButton.setEnabled(isTransactionOpen(tId));
		}
	}

	/**
	 * Despite its name, this resets the whole function: the input, summary, delete and
	 * confirmation pages, the selection, the confirmation and pending nodes, the transaction list
	 * and button visibility. It then shows the input page.
	 */
	@Override
	public void resetFonts(){
		inputPage.resetAll();
		summaryPage.resetAll();
		deletePage.resetAll();
		backInfoPage.resetAll();
		setSelectedTransactionId((String) null);
		setConfirmationNode((SimpleNode) null);
		setPendingNodes((SimpleNode[]) null);
		clearTransactions();
		editMode = false;
		showPage(0);
		accountChoice.setEnabled(true);
		partnerAccountChoice.setEnabled(true);
		sendButton.setVisible(true);
		modifyButton2.setVisible(false);
		repairButton.setVisible(true);
		printButton.setVisible(false);
		backInfoErrorPanel.setVisible(false);
		backInfoPanel.setVisible(false);
		newButton.setVisible(true);
		deleteTransferButton.setVisible(true);
		// The partner name is fixed to the customer ID, because transfers only go between the
		// customer's own accounts.
		partnerNameLabel.setText(context.customerId);
		super.resetFonts();
		// The dictionary request starts the loading chain in onRequestPerformed. Nothing else in
		// this method sends a request.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Continues the flow after each request, keyed by the request name. Setup runs
	 * getDictionaryData, getFunctionAccounts, getCustomerAccounts and getDefaultSignFlags in
	 * order; the other names finish user actions.
	 */
	@Override
	public void onRequestPerformed(String s)
			throws LeaveRequestPerformedException{
		if (s.equals("getDictionaryData")){
			context.getDictionaryCache().storeItems(context.response);
			// State 2 goes straight to the confirmation page for a node given to showResult. Any
			// other state loads the debit accounts that allow storing.
			if (state == 2)
				showDetail();
			else{
				context.requestNode.setBooleanPath("enabledActions.store", true);
				doRequest2("getFunctionAccounts");
			}
		}
		else if (s.equals("getFunctionAccounts")){
			// The input page is unlocked only while the account response is handled, then locked
			// again.
			inputPage.locked = false;
			handleAccountsNode(context.response);
			inputPage.locked = true;
			fillAccountChoice(accountChoice, "store");
			fillAccountChoice(summaryAccountChoice, "store");
			// With no usable debit account the function shows "norights" and leaves. With exactly
			// one, it is selected and the choice handler is run by hand, because selecting it in
			// code does not fire onChoiceChanged.
			if (accountChoice.getItemCount() == 0){
				showDialog("warning", "norights", new String[]{
						"ok"
				});
				inputPage.locked = false;
				context.mainApplet.showBaseView();
			}
			else{
				if (accountChoice.getItemCount() == 1){
					accountChoice.selectByValue(accountChoice.getItemAt(0));
					onChoiceChanged(inputPage, accountChoice.getName());
				}
				doRequest2("getCustomerAccounts");
			}
		}
		else if (s.equals("getCustomerAccounts")){
			formatAccounts(context.response);
			accountRecords = context.response.getNodeArray("accounts");
			// At least two customer accounts are needed, one to debit and one to credit. Zero or
			// one shows "nopartneracc" and leaves.
			if (accountRecords == null || accountRecords.length <= 1){
				showDialog("warning", "nopartneracc", new String[]{
						"ok"
				});
				inputPage.locked = false;
				context.mainApplet.showBaseView();
			}
			else{
				fillAccountChoices(accountChoice, partnerAccountChoice, accountRecords);
				// The partner list can still come out empty after filling, which is handled the
				// same way. A single partner is preselected.
				if (partnerAccountChoice.getItemCount() == 0){
					showDialog("warning", "nopartneracc", new String[]{
							"ok"
					});
					inputPage.locked = false;
					context.mainApplet.showBaseView();
				}
				else{
					if (partnerAccountChoice.getItemCount() == 1)
						partnerAccountChoice.selectByValue(partnerAccountChoice.getItemAt(0));
					doRequest2("getDefaultSignFlags");
				}
			}
		}
		else if (s.equals("getDefaultSignFlags")){
			// A flag is true only when the response value is exactly "I". State 3 then loads the
			// transfer held in currentNode into the form.
			setSignAndBook(context.response.getString("sign").equals("I"), context.response
					.getString("book").equals("I"));
			if (state == 3)
				fillModifyForm();
		}
		else if (s.equals("createTransferHUF")){
			// When checkActionFailedInList returns true, this handler stops at once and leaves the
			// page as it is.
			if (checkActionFailedInList())
				return;
			context.response.getNodeArray("transactions");
			if (getConfirmationNode() != null){
				getConfirmationNode();
				// A new entry is added and the form cleared. The debit choice is then taken out of
				// the applet's disabledComponents list and disabled, so the batch account stays
				// fixed, and the user is asked whether to enter another transfer.
				editMode = getSelectedTransactionId() == null;
				updateConfirmationNode();
				if (editMode){
					clearInput();
					context.mainApplet.disabledComponents.removeElement(accountChoice);
					accountChoice.setEnabled(false);
					showConfirmDialogWithText("qudia", "question", "text",
							new String[]{
									"yes", "no"
							});
				}
				else{
					// An edited transfer returns to the summary, and its selection is cleared
					// afterwards.
					refreshSummary();
					showPage(1);
					setSelectedTransactionId((String) null);
				}
			}
			else if (getPendingNodes() != null){
				// Pending nodes are applied before the refresh so that the table shows them.
				applyPendingNodes();
				refreshSummary();
				showPage(1);
			}
			else{
				refreshSummary();
				showPage(1);
			}
		}
		else if (s.equals("deleteTransaction")){
			// The item is removed locally only after the server confirmed the deletion.
			removeTransactionItem(getSelectedTransactionId());
			setSelectedTransactionId((String) null);
			refreshSummary();
			showPage(1);
		}
		else if (s.equals("dispatchTransactions")){
			SimpleNode simplenodearray[] = context.response.getNodeArray("transactions");
			// updateSummaryLabels fills the count and amount pairs and returns the flag that
			// decides between the two result panels, the repair button and the red warning.
			boolean flag = updateSummaryLabels(simplenodearray, new ILabel[]{
							sentNumLabel, sentAmountLabel
					}, new ILabel[]{
							bookedNumLabel, bookedAmountLabel
					}, new ILabel[]{
							acceptedNumLabel, acceptedAmountLabel
					}, new ILabel[]{
							failedNumLabel, failedAmountLabel
					});
			deleteButton.setVisible(false);
			nextButton.setVisible(false);
			backInfoOkButton.setVisible(true);
			repairButton.setVisible(flag);
			printButton.setVisible(hasBookedOrFailed(simplenodearray));
			backInfoPanel.setVisible(flag);
			backInfoErrorPanel.setVisible(!flag);
			newButton.setVisible(false);
			accountChoice.setEnabled(false);
			summaryAccountChoice.setEnabled(false);
			// Both account choices are disabled and dropped from disabledComponents, so the sent
			// batch cannot change its account.
			context.mainApplet.disabledComponents.removeElement(accountChoice);
			context.mainApplet.disabledComponents.removeElement(summaryAccountChoice);
			accountLabel.setText(accountChoice.getText());
			clientLabel.setText(context.customerId);
			dateLabel.setText(getTransactionTimestamp(context.response));
			transferIdLabel.setText(getTransactionBackendId(context.response));
			idLabel.setText(getTransactionResponseString2(context.response, "identifierCode"));
			noteLabel.setVisible(false);
			warnBundledErrorLabel.setVisible(flag);
			// The note appears when any item was booked and its actionFailed is null or empty.
			for (int i = 0; simplenodearray != null && i < simplenodearray.length; i++){
				String str = simplenodearray[i].getString("actionFailed");
				if ((str == null || str.equals("")) && simplenodearray[i].getBoolean("booked")){
					noteLabel.setVisible(true);
					break;
				}
			}

			showPage(3);
		}
		else if (s.equals("generatePrintDocument"))
			printDocument();
	}

	public void showResult(SimpleNode simplenode, ActionListener actionlistener){
		// Prepares the confirmation page for a node given from outside. The delete buttons are
		// rewired to the given listener, and each removal happens before the add, so repeated
		// calls do not add the listener twice.
		currentNode = simplenode;
		nextButton.setVisible(true);
		deleteButton.setVisible(true);
		printButton.setVisible(true);
		repairButton.setVisible(false);
		backInfoOkButton.setVisible(true);
		deleteButton.removeActionListener(this);
		deleteButton.removeActionListener(actionlistener);
		deleteButton.addActionListener(actionlistener);
		detailDeleteButton.removeActionListener(this);
		detailDeleteButton.removeActionListener(actionlistener);
		detailDeleteButton.addActionListener(actionlistener);
		// The dictionary response then continues the flow according to state.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Fills the confirmation page from currentNode. The account name comes from the first
	 * mail-data item, so at least one item must exist.
	 */
	private void showDetail(){
		SimpleNode simplenodearray[] = currentNode.getNodePathArray("transactionMailDataItems." +
				"transactionMailDataItems");
		// The flag from updateSummaryFromRequest picks the cross or the pipe panel.
		boolean flag = updateSummaryFromRequest(currentNode, new ILabel[]{
				sentNumLabel, sentAmountLabel
		}, new ILabel[]{
				bookedNumLabel, bookedAmountLabel
		}, new ILabel[]{
				acceptedNumLabel, acceptedAmountLabel
		}, new ILabel[]{
				failedNumLabel, failedAmountLabel
		});
		backInfoPanel.setVisible(flag);
		backInfoErrorPanel.setVisible(!flag);
		clientLabel.setText(context.customerId);
		accountLabel.setText(getNodeValueByName(simplenodearray[0]
				.getNodeArray("additionalParameters"), "FROM_ACCOUNT_NAME"));
		dateLabel.setText(getBackendTimestamp(currentNode.getNode("response")));
		transferIdLabel.setText(getBackendId(currentNode.getNode("response")));
		idLabel.setText(getStringOrDash2(currentNode.getNode("response"), "identifierCode"));
		noteLabel.setVisible(true);
		warnBundledErrorLabel.setVisible(false);
		showPage(3);
	}

	/**
	 * Shows transfer i of currentNode on the detail page, using the request transfers for the data
	 * and the matching response transfer for the date.
	 */
	private void showDetailItem(int i){
		detailIndex = i;
		int j = currentNode.getNode("request").numberOfElements("transfers");
		SimpleNode simplenode = currentNode.getNode("request").getNode("transfers", i);
		SimpleNode obj = null;
		if (currentNode.getNode("response") != null)
			obj = currentNode.getNode("response").getNode("transfers", i);
		SimpleNode simplenode1 = currentNode.getNode("transactionMailDataItems").getNode(
				"transactionMailDataItems", i);
		// For example, serialNumber 2 in a request of 5 transfers shows "2 / 5".
		detailNumberLabel.setText(simplenode.getInt("serialNumber") + " / " + j);
		detailPartnerAccountLabel.setText(getNodeValueByName(simplenode1
				.getNodeArray("additionalParameters"), "TO_ACCOUNT_NAME"));
		// The partner account name comes from the mail-data item with the same index i.
		detailAmountLabel.setText(amountFormat.format(new Double(simplenode.getDouble("amount"))));
		detailNarrativeLabel.setText(simplenode.getString("narrative"));
		detailDateLabel.setText("");
		try{
			// With no response node, obj stays null. The resulting exception is caught below and
			// the date label stays empty. A booked value date is preferred over the
			// requested one.
			String s = obj.exists("bookedValueDate") ? "bookedValueDate"
					: "valueDate";
			detailDateLabel.setText(((IDateFormat) resources.getObject("format.date"))
					.formatDate(obj.getDate(s)));
		}
		catch (Exception exception){
			exception.printStackTrace();
		}
		String s1 = "";
		// A missing mail-data item leaves the error code array null, so the item counts as
		// successful.
		String s2 = simplenode1 != null ? simplenode1.getString("actionFailed") : null;
		String as[] = simplenode1 != null ? simplenode1.getStringArray("errorCodes") : null;
		boolean flag = false;
		// error codes whose third and fourth characters are "00" mean success
		for (int k = 0; as != null && k < as.length; k++)
			if (!as[k].equals("") && !as[k].substring(2, 4).equals("00")){
				// Failing codes are joined with line breaks. For codes "AB00" and "AB17", only
				// "AB17" is listed and the status reads as failure.
				s1 = (new StringBuilder()).append(s1).append(flag ? "\n" : "").append(as[k])
						.toString();
				flag = true;
			}

		if (flag){
			detailErrorLabel.setVisible(true);
			detailPage.getLabelOf(detailErrorLabel).setVisible(true);
			detailErrorLabel.setText(s1);
			detailStatusLabel.setText(getResourceText(functionName, "lb.failureRC"));
		}
		else{
			detailErrorLabel.setVisible(false);
			detailPage.getLabelOf(detailErrorLabel).setVisible(false);
			detailStatusLabel.setText(getResourceText(functionName, "lb.succesRC"));
		}
		// Next stays enabled while a later transfer exists. With 3 transfers, i = 1 enables it and
		// i = 2 disables it.
		detailNextButton.setEnabled(j > i + 1);
		showPage(4);
	}

	/**
	 * Shows a stored transaction read-only on the delete page. Only ok is visible and the page is
	 * unlocked. Details come from the request's transfers node and its name parameters.
	 */
	@Override
	public void handleResponse(SimpleNode simplenode, String transactionId){
		currentNode = simplenode;
		setSelectedTransactionId(transactionId);
		SimpleNode simplenode2 = currentNode.getNode("transactions").getNode("transactionRequest")
				.getNode("transfers");
		partnerNameDeleteLabel.setText(simplenode2.getString("beneficiaryName"));
		accountNumLabel.setText(getNodeValueByName(currentNode.getNode("transactions")
				.getNodeArray("additionalParameters"), "FROM_ACCOUNT_NAME"));
		partnerAccountDeleteLabel.setText(getNodeValueByName(currentNode
				.getNode("transactions").getNodeArray("additionalParameters"), "TO_ACCOUNT_NAME"));
		amountDeleteLabel.setText(amountFormat
				.format(new Double(simplenode2.getDouble("amount"))));
		narrativeLabel.setText(simplenode2.getString("narrative"));
		try{
			dateDeleteLabel.setText(dateFormat19.formatDate(simplenode2.getDate("valueDate")));
		}
		catch (ParseException parseexception){
			parseexception.printStackTrace();
		}
		okDeleteButton.setVisible(true);
		confirmDeleteButton.setVisible(false);
		cancelDeleteButton.setVisible(false);
		deletePage.locked = false;
		showPage(2);
	}

	/**
	 * Keeps the failed node and its ID, empties the local list and restarts through the dictionary
	 * request. The flow continues by state from there.
	 */
	@Override
	public void handleErrorResponse(SimpleNode simplenode, String transactionId){
		currentNode = simplenode;
		clearTransactions();
		setSelectedTransactionId(transactionId);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Fills the input form for editing the first transaction in currentNode.
	 */
	private void fillModifyForm(){
		SimpleNode simplenode = currentNode.getNodePath("transactions[0].transactionRequest");
		SimpleNode simplenode1 = simplenode.getNode("transfers");
		accountChoice.setEnabled(true);
		// The debit account is found by its three parts. With no match, a null value is selected.
		SimpleNode simplenode2 = findAccount(simplenode.getString("branch"), simplenode
				.getString("customerId"), simplenode.getString("suffix"));
		accountChoice.selectByValue(simplenode2 != null ? simplenode2.getString("accountNumber")
				: null);
		// The choice handler must run before the partner is selected, because it rebuilds the
		// partner list for the new debit account.
		onChoiceChanged(inputPage, accountChoice.getName());
		// Partner values are selected by the concatenated beneficiaryGiro1, beneficiaryGiro2 and
		// beneficiaryGiro3 parts.
		partnerAccountChoice.selectByValue((new StringBuilder()).append(
				simplenode1.getString("beneficiaryGiro1")).append(
				simplenode1.getString("beneficiaryGiro2")).append(
				simplenode1.getString("beneficiaryGiro3")).toString());
		amountField.setText(amountFormat.format(new Double(simplenode1.getDouble("amount"))));
		narrativeField.setText(simplenode1.getString("narrative"));
		try{
			dateField.setText(dateFormat19.formatDate(simplenode1.getDate("valueDate")));
			calendar.setDate(simplenode1.getDate("valueDate"));
		}
		catch (ParseException parseexception){
			parseexception.printStackTrace();
		}
		// New and delete are hidden, and only modify2 is offered, so this form can only save a
		// change.
		newButton.setVisible(false);
		deleteTransferButton.setVisible(false);
		sendButton.setVisible(false);
		inputPage.selectDefaultButton(modifyButton2.getName());
		modifyButton2.setVisible(true);
		showPage(0);
	}

}
