/*
 * Runs a four-page flow for changing a customer's term deposits: a deposit table, an input page
 * where one of three actions is picked (expiry change, break or type change), a summary page and
 * an answer page. Every entry point requests dictionary keys, and onRequestPerformed then chains
 * getDictionaryData, getDefaultSignFlags, optionally getFunctionAccounts, and customerDeposits.
 * The `state` value decides whether that chain ends at the table, a stored transaction, a
 * submitted one or a result. Sending goes from onMessageBoxResult to modifyDeposit, then
 * dispatchTransactions, then fillAnswerPage. depositsByRef, pendingTransaction and actionType
 * carry data between these steps, so they must run in that order.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

public class DepositManagement extends BaseTransactionFunction
{
	/**
	 * Status of the last transaction returned by modifyDeposit or dispatchTransactions;
	 * hasKeStatus and hasReStatus test it, and every entry point clears it to null.
	 */
	private String pendingStatus = null;

    /**
     * Pages are added in init in the order table, input, summary, answer, so the showPage calls
     * with 1, 2 and 3 select input, summary and answer.
     */
    BasePage listPage;
	BasePage inputPage;
	BasePage answerPage;
	SummaryPage summaryPage;

	/**
	 * Holds the deposit type text the deposit would switch to; the CHANGETYPE answer copies it
	 * into ansDepType.
	 */
	ILabel newTypeField;
	ILabel newTypeLabel;
	ILabel ansHeaderBreak;
	ILabel ansHeaderExp;
	ILabel ansHeaderTyp;
	ILabel ansFooterBreak;
	ILabel ansFooterExp;
	ILabel ansFooterTyp;
	ILabel ansDepId;
	ILabel ansCustomer;
	ILabel ansAccNum;
	ILabel ansIncomeDate;
	ILabel ansAmount;
	ILabel ansStartDate;
	ILabel ansBreakDate;
	ILabel ansBreakDateLabel;
	ILabel ansExpDate;
	ILabel ansExpDateLabel;
	ILabel ansDepType;
	ILabel ansDepTypeLabel;
	ILabel ansInterest;
	ILabel ansInterestLabel;
	ILabel ansChangeDateLabel;
	ILabel transferId;


	ILabel inRefLabel;
	ILabel inInterestLabel;
	ILabel inOpenAmountLabel;
	ILabel inCurrentAmountLabel;
	ILabel inPeriodLabel;
	ILabel inDurationLabel;
	ILabel inDepTypeLabel;
	ILabel inNextRollLabel;

	IBitmapButton modifyButton;
	IBitmapButton cancelButton;
	IBitmapButton printButton;
	IBitmapButton deleteButton;

	ICheckboxGroup expiryGroup;
	ICheckbox expiryCheckbox;
	ICheckbox changeTypeCheckbox;
	ICheckbox breakCheckbox;

	ITable depositTable;

	/**
	 * Copied from the sign and book checkboxes when the modify request is built, so the later
	 * dispatch node carries the user's choice even after the input page is left.
	 */
	boolean signFlag = false;
	boolean bookFlag = false;

	ICheckbox signCheckbox;
	ICheckbox bookCheckbox;

	/**
	 * Returned by isPageDisabled; set true once a modifyDeposit response arrives, and false after
	 * a successful answer, a reset or a submitted-result view.
	 */
	boolean actionsVisible = true;
	boolean answered = false;

	/**
	 * Transaction node whose transactionId the dispatch requests send and whose
	 * additionalParameters fillAnswerPage reads; set from the modifyDeposit response or from a
	 * stored transaction in showStoredDeposit.
	 */
	SimpleNode pendingTransaction = null;

	/**
	 * Resource texts for the two repeating deposit types, loaded after each customerDeposits
	 * response; until then they are empty and no row matches them.
	 */
	String capitalizedText = "";
	String noncapitalizedText = "";
	/**
	 * Capitalized value sent with a type change: "true", "false", or empty when the deposit is not
	 * repeating.
	 */
	String capitalizedFlag = "";

	/**
	 * One of "BREAK", "EXPIRY" or "CHANGETYPE", set just before modifyDeposit is requested and
	 * read by fillAnswerPage to pick the answer layout.
	 */
	String actionType = "";
	String answerType = "";

	/**
	 * Formatter from the "format.date" resource, used to parse and format the dates shown on the
	 * pages.
	 */
	IDateFormat dateFormat17;
	IDateFormat dateParser;
	/** No answer carries a cutoff date; while it is null the comparison counts as past the cutoff. */
	Date cutoffDate;
	IDateFormat timestampFormat;

	/**
	 * Rebuilt on each customerDeposits response; keys are branch, type and reference joined by
	 * single spaces, e.g. "001 T1 42", the same string stored as fullReference and rebuilt by
	 * fillInputFromRequest.
	 */
	Hashtable depositsByRef;

	/**
	 * Date texts set by the modify button or by fillInputFromRequest, and parsed on send to test
	 * whether today is a rollover or end date.
	 */
	String endDateText;
	String prevRolloverText;

	SimpleNode pendingResponse = null;
	/**
	 * Cross and tick icons at the same spot on the answer page; the code shows exactly one of them
	 * for each answer.
	 */
	private ImgPanel rejectPanel;
	private ImgPanel successPanel;

	IBitmapButton printSaveButton;

	/**
	 * Deposit type codes for which modify stays disabled; only the keys are checked, with
	 * containsKey.
	 */
	private static Hashtable excludedTypes = new Hashtable();

	static
	{
		excludedTypes.put("LGR", "");
		excludedTypes.put("LO2", "");
		excludedTypes.put("LOF", "");
		excludedTypes.put("LOH", "");
		excludedTypes.put("LOK", "");
		excludedTypes.put("LOY", "");
		excludedTypes.put("LS", "");
		excludedTypes.put("LSR", "");
		excludedTypes.put("LU", "");
		excludedTypes.put("LUR", "");
		excludedTypes.put("MU", "");
		excludedTypes.put("MU1", "");
		excludedTypes.put("MU2", "");
		excludedTypes.put("MUH", "");
	}

	/**
	 * Dictionary entry whose first row's second column is appended to the product name of deposits
	 * that have cautionFlag set.
	 */
	public static DictionaryKey depositCautionKey = new DictionaryKey("getDictionaryEntry", new String[] {
		"GWDICT", "DepositCautionType"
	});

	/**
	 * Keys requested each time the flow starts; the cached answer supplies product names and the
	 * caution text.
	 */
	static DictionaryKey[] dictionaryKeys = {
		DictionaryKey.COMMON, DictionaryKey.COMMON, DictionaryKey.COMMON, DictionaryKey.COMMON,
		DictionaryKey.DEPOSIT_PRODUCTS, depositCautionKey
	};

	/**
	 * Builds the four pages and their controls once; the request chain later fills them.
	 */
	@Override
	public void init()
	{
		unusedCounter = 5;

		dateParser = (IDateFormat) resources.getObject("format.dateparser");
		timestampFormat = (IDateFormat) resources.getObject("format.timestampparser");
		dateFormat17 = (IDateFormat) resources.getObject("format.date");

		addPage(listPage = new BasePage(), "Table");

		listPage.setHelpTopic("DepositManagement#bpTable");

		// The column arrays are parallel, 17 entries each, indexed by column; columns of width 0
		// still carry values that later code reads by name, such as currency, dates and the change
		// flag.
		final String columnKeys[] = {
			"reference", "depprodname", "currency", "currentamount", "startamount", "rolloverperiod", "startdate",
			"nextrolldate", "deposittype", "period", "interest", "dealname", "id", "deposittypeid", "prevrollover",
			"change", "enddate"
		};

		int columnWidths[] = { 152, 80, 0, 104, 104, 165, 0, 0, 150, 85, 80, 0, 0, 0, 0, 0, 0 };

		String columnTitles[] = {
			"deposits.fullReference", "deposits.depProdName", "deposits.currency", "deposits.currentBalance",
			"deposits.openBalance", "deposits.ROLLOVERPERIOD", "deposits.openDate", "deposits.nextDate",
			"deposits.typeName", "deposits.period.text", "deposits.interest", "deposits.reference", "deposits.ID",
			"deposits.type", "deposits.prevDate", "deposits.modifyEnabled", "deposits.endDate"
		};

		int columnTypes[] = { 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

		Format columnFormats[] = {
			null, null, null, (Format) resources.getObject("format.amountoverview"),
			(Format) resources.getObject("format.amountoverview"), null,
			(Format) resources.getObject("format.date"), (Format) resources.getObject("format.date"), null, null,
			(Format) resources.getObject("format.amountoverview"), null, null, null,
			(Format) resources.getObject("format.date"), null, null
		};

		// Each date column is parsed with the timestamp parser and displayed with the date format;
		// amount columns likewise pair a parser with an overview format.
		Format columnParseFormats[] = {
			null, null, null, (Format) resources.getObject("format.amountparseroverview"),
			(Format) resources.getObject("format.amountparseroverview"), null,
			(Format) resources.getObject("format.timestampparser"), (Format) resources.getObject("format.timestampparser"), null, null,
			(Format) resources.getObject("format.amountparseroverview"), null, null, null, (Format) resources.getObject("format.timestampparser"),
			null, null
		};

		// setSortColumn(5) later refers to the sixth column here, rolloverperiod.
		depositTable = listPage.addTable("deposits", columnKeys, columnWidths, columnTypes, columnFormats,
														columnParseFormats, 0, 40, 510, 265, this, null, columnTitles);

		modifyButton = listPage.addButton("modify", createSlotPositions(3)[2], 9999, 80, 20, this);
		printButton = listPage.addButton("print", createSlotPositions(3)[1], 9999, 80, 20, this);
		cancelButton = listPage.addButton("cancel", createSlotPositions(3)[0], 9999, 80, 20, this);

		// All three list buttons start disabled; the customerDeposits handling and row selection
		// enable them.
		modifyButton.setEnabled(false);
		cancelButton.setEnabled(false);
		printButton.setEnabled(false);


		addPage(inputPage = new BasePage(), "Input");

		inputPage.setHelpTopic("DepositManagement#bpInput");

		// getFunctionAccounts clears this flag only around loadAccounts, then sets it again.
		inputPage.locked = true;

		inRefLabel = inputPage.addLabelPair("ilreferencelab", 2, 0, 240, 40, 250, 20);
		inCurrentAmountLabel = inputPage.addLabelPair("ilcurrentamountlab", 2, 0, 240, 100, 250, 20);
		inOpenAmountLabel = inputPage.addLabelPair("ilstartamountlab", 2, 0, 240, 130, 250, 20);
		inPeriodLabel = inputPage.addLabelPair("ilrolloverperiodlab", 2, 0, 240, 160, 250, 20);
		inDepTypeLabel = inputPage.addLabelPair("ildeposittypelab", 2, 0, 240, 190, 250, 20);
		inDurationLabel = inputPage.addLabelPair("ildurationlab", 2, 0, 240, 220, 250, 20);
		inInterestLabel = inputPage.addLabelPair("ilinterestlab", 2, 0, 240, 250, 250, 20);

		// The expiry, break and change-type checkboxes share this group, so at most one action is
		// chosen; sending with none selected shows a warning.
		expiryGroup = new ICheckboxGroup();

		expiryCheckbox = inputPage.addCheckbox("expiry", expiryGroup, 10, 279, 190, 20, null, null);
		inNextRollLabel = inputPage.addAlignedLabel("ilnextrolldatelab", 0, 210, 280, 80, 20);

		breakCheckbox = inputPage.addCheckbox("breakdeposit", expiryGroup, 330, 279, 200, 20, null, null);

		changeTypeCheckbox = inputPage.addCheckbox("changetype", expiryGroup, 10, 304, 115, 20, null, null);
		newTypeLabel = inputPage.addAlignedLabel("ilnewtypel", 0, 120, 305, 200, 35);
		newTypeField = inputPage.addLabelPair("ilnewtype", 0, 120, 180, 305, 200, 35);

		// Sign and book are outside the group and can be set independently of the action.
		signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 260, 80, 250, (String) null, (String) null);
		bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup) null, 320, 260, 80, 250, (String) null, (String) null);
		inputPage.addButton("sendtobank", createSlotPositions(2)[1], 9999, 80, 20, this);
		inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);

		// The summary page is built with the input page.
		addPage(summaryPage = new SummaryPage(this, inputPage), "Summary");

		summaryPage.setHelpTopic("DepositManagement#spSummary");

		addPage(answerPage = new BasePage(), "Answer");

		answerPage.setHelpTopic("DepositManagement#bpAnswer");

		// The cross starts hidden, so a fresh answer page shows the tick.
		rejectPanel = answerPage.addCross(490, 37, 20, 20);
		rejectPanel.setVisible(false);
		successPanel = answerPage.addPipe(490, 37, 20, 20);

		// The three headers share one position and the three footers another; each answer branch
		// makes only the one matching the action visible.
		ansHeaderBreak = answerPage.addAlignedLabel("ilansheaderbreak", 0, 0, 40, 490, 20);
		ansHeaderExp = answerPage.addAlignedLabel("ilansheaderexp", 0, 0, 40, 490, 20);
		ansHeaderTyp = answerPage.addAlignedLabel("ilansheadertyp", 0, 0, 40, 490, 20);
		ansFooterBreak = answerPage.addAlignedLabel("ilansfooterbreak", 0, 0, 280, 490, 50);
		ansFooterExp = answerPage.addAlignedLabel("ilansfooterexp", 0, 0, 280, 490, 50);
		ansFooterTyp = answerPage.addAlignedLabel("ilansfootertyp", 0, 0, 280, 490, 50);

		transferId = answerPage.addLabelPair("transferid", 2, 0, 240, 60, 250, 20);

		ansDepId = answerPage.addLabelPair("ilansdepid", 2, 0, 240, 80, 250, 20);
		ansCustomer = answerPage.addLabelPair("ilanscustomer", 2, 0, 240, 100, 250, 20);
		ansAccNum = answerPage.addLabelPair("ilansaccnum", 2, 0, 240, 120, 250, 20);
		ansIncomeDate = answerPage.addLabelPair("ilansincomedate", 2, 0, 250, 140, 250, 20);
		ansAmount = answerPage.addLabelPair("ilansamount", 2, 0, 240, 180, 250, 20);
		ansStartDate = answerPage.addLabelPair("ilansstartdate", 2, 0, 240, 200, 250, 20);
		// The expiry, break and change-date labels share the same row; visibility decides which
		// one appears.
		ansExpDateLabel = answerPage.addAlignedLabel("ilansexpdatelab", 0, 0, 220, 200, 20);
		ansExpDate = answerPage.addLabelPair("ilansexpdate", 2, 240, 240, 220, 250, 20);
		ansBreakDateLabel = answerPage.addAlignedLabel("ilansbreakdatelab", 0, 0, 220, 200, 20);
		ansBreakDate = answerPage.addLabelPair("ilansbreakdate", 2, 240, 240, 220, 250, 20);
		ansChangeDateLabel = answerPage.addAlignedLabel("ilanschangedatelab", 0, 0, 220, 200, 20);
		ansInterestLabel = answerPage.addAlignedLabel("ilansinterestlab", 0, 0, 240, 200, 20);
		ansInterest = answerPage.addLabelPair("ilansinterest", 2, 240, 240, 240, 250, 20);
		ansDepTypeLabel = answerPage.addAlignedLabel("ilansdeptypelab", 0, 0, 260, 200, 20);
		ansDepType = answerPage.addLabelPair("ilansdeptype", 2, 240, 240, 260, 250, 20);

		printSaveButton = answerPage.addButtonWithStyle(
			"printsave", createSlotPositions(3)[2] - 0, 9999, 80, 20, this, 7
		);

		deleteButton = answerPage.addButtonWithStyle(
			"delete", createSlotPositions(3)[1] - 0, 9999, 80, 20, this, 7
		);

		answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 80, 20, this);
	}

	/**
	 * Routes each button by page and id; ids not handled on a page are ignored.
	 */
	@Override
	public void onButtonPressed(BasePage page, String id)
	{
		Debug.log("button pressed : " + id + ", page : " + page);

		if(page == listPage)
		{
			if(id.equals("modify"))
			{
				// Modify needs a selected row; getFirstSelected returns -1 when there is none.
				if(depositTable.getFirstSelected() == -1)
				{
					showDialog("warning", "text", new String[] { "ok" });
					return;
				}

				summaryPage.sendButton.setVisible(true);
				summaryPage.backButton.setVisible(true);
				summaryPage.cancelButton.setVisible(true);

				// The input page is cleared before the selected row's cells are copied into it, so
				// values from an earlier deposit do not remain.
				inputPage.resetAll();

				int row = depositTable.getFirstSelected();

				inRefLabel.setText(depositTable.getCellTextByName(row, "reference"));
				inOpenAmountLabel.setText(depositTable.getCellTextByName(row, "startamount"));
				inCurrentAmountLabel.setText(depositTable.getCellTextByName(row, "currentamount"));
				inPeriodLabel.setText(depositTable.getCellTextByName(row, "rolloverperiod"));
				inDepTypeLabel.setText(depositTable.getCellTextByName(row, "deposittype"));
				inInterestLabel.setText(depositTable.getCellTextByName(row, "interest") + " %");
				inDurationLabel.setText(depositTable.getCellTextByName(row, "period"));
				inNextRollLabel.setText(depositTable.getCellTextByName(row, "nextrolldate"));
				// Picks the opposite type: a capitalized deposit may switch to non-capitalized
				// (flag "false") and vice versa; any other type text, as for non-repeating
				// deposits, leaves no target.
				if(depositTable.getCellTextByName(row, "deposittype").equals(capitalizedText))
				{
					newTypeField.setText(noncapitalizedText);
					capitalizedFlag = "false";
				}
				else if(depositTable.getCellTextByName(row, "deposittype").equals(noncapitalizedText))
				{
					newTypeField.setText(capitalizedText);
					capitalizedFlag = "true";
				}else{
					newTypeField.setText("");
					capitalizedFlag = "";
				}

				// Expiry change and type change only apply to the two repeating types; the break
				// checkbox stays enabled for every deposit.
				if(!depositTable.getCellTextByName(row, "deposittype").equals(capitalizedText) && !depositTable
					.getCellTextByName(row, "deposittype").equals(noncapitalizedText))
				{
					expiryCheckbox.setEnabled(false);
					changeTypeCheckbox.setEnabled(false);

					expiryCheckbox.setForeground((Color) resources.getObject("color.textfield.disabled"));
					inNextRollLabel.setForeground((Color) resources.getObject("color.textfield.disabled"));
					changeTypeCheckbox.setForeground((Color) resources.getObject("color.textfield.disabled"));
					newTypeLabel.setForeground((Color) resources.getObject("color.textfield.disabled"));
				}
				else
				{
					expiryCheckbox.setEnabled(true);
					changeTypeCheckbox.setEnabled(true);

					expiryCheckbox.setForeground((Color) resources.getObject("color.textfield.foreground"));
					inNextRollLabel.setForeground((Color) resources.getObject("color.textfield.foreground"));
					changeTypeCheckbox.setForeground((Color) resources.getObject("color.textfield.foreground"));
					newTypeLabel.setForeground((Color) resources.getObject("color.textfield.foreground"));
				}

				// The deposit node is found by the table's reference text; its target account
				// number is the three parts concatenated with no separator, e.g. "001" + "123" +
				// "01" gives "00112301", and that account's sign/book defaults then update the
				// checkboxes.
				SimpleNode node = (SimpleNode) depositsByRef.get(depositTable.getCellTextByName(row, "reference"));

				String fromAccNumber = node.getString("toBranch") + node.getString("toCustomerId") + node.getString(
					"toSuffix"
				);
				selectAccount(fromAccNumber);
				updateCheckboxes(signCheckbox, bookCheckbox);

				// Falls back to the start date when the deposit has not rolled over yet.
				prevRolloverText = "";
				if("".equals(depositTable.getCellTextByName(row, "prevrollover")))
				{
					prevRolloverText = depositTable.getCellTextByName(row, "startdate").toString();
				}
				else
				{
					prevRolloverText = depositTable.getCellTextByName(row, "prevrollover").toString();
				}

				// Falls back to the end date when there is no next rollover date.
				endDateText = depositTable.getCellTextByName(row, "nextrolldate");
				if(endDateText == null || "".equals(endDateText))
				{
					endDateText = depositTable.getCellTextByName(row, "enddate");
				}

				// showSubmittedResult relabels this button to OK, so it is set back to Cancel for
				// a normal modify.
				summaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));

				showNextPage();
			}
			else if(id.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
			else if(id.equals("print"))
			{
				// Sort data is saved before the print request.
				listPage.saveSortData();
				doRequest2("generatePrintDocument");
			}
		}
		else if(page == summaryPage)
		{
			Debug.log("button pressed in summary: " + id);

			// Dispatches the pending transaction with the remembered sign/book flags, store on and
			// delete/unsign off; pendingTransaction must already hold a transaction from
			// modifyDeposit or showStoredDeposit.
			if(id.equals("sendtobank"))
			{
				SimpleNode node = new SimpleNode();
				node.setBoolean("sign", signFlag);
				node.setBoolean("book", bookFlag);
				node.setBoolean("delete", false);
				node.setBoolean("store", true);
				node.setBoolean("unsign", false);
				node.set("credential", "");
				node.set("transactionId", pendingTransaction.get("transactionId"));

				context.requestNode.set("transactions", node);

				doRequest2("dispatchTransactions");
			}
			else if(id.equals("back"))
			{
				showPreviousPage();
			}
			else if(id.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
		}
		else if(page == inputPage)
		{
			if(id.equals("sendtobank"))
			{
				// Sending without any action selected only shows a warning.
				if(expiryGroup.getSelected() == null)
				{
					showDialog("warning", "text2", new String[] { "ok" });
				}
				else
				{
					Date prevrolloverDate = null;
					Date endDate = null;

					depositTable.getFirstSelected();
					int prevDateEquality = 0;
					int endDateEquality = 0;
					int afterRollover = 0;
					String sevendaysLater = "";

					try
					{
						// The flag is set only when the parsed previous rollover date equals
						// context.startTime exactly as Date values; an unparseable text leaves it
						// 0.
						prevrolloverDate = dateFormat17.parseDate(prevRolloverText);

						if(prevrolloverDate.equals(context.startTime))
						{
							prevDateEquality = 1;
							sevendaysLater = dateFormat17.formatDate(prevrolloverDate);
						}
					}
					catch(ParseException e)
					{
						Debug.log("dateparse prevrolloverDate: ", e);
					}

					try
					{
						// When both dates match, the end date's text is the one kept for the
						// dialog because it is assigned second.
						endDate = dateFormat17.parseDate(endDateText);
						if(endDate.equals(context.startTime))
						{
							endDateEquality = 1;
							sevendaysLater = dateFormat17.formatDate(endDate);
						}
					}
					catch(ParseException e)
					{
						Debug.log("dateparse endDate: ", e);
					}

					// afterRollover becomes 1 when startTime is equal to or later than cutoffDate.
					try
					{
						if(!context.startTime.before(cutoffDate))
						{
							afterRollover = 1;
						}
					}
					catch(Exception e)
					{
						afterRollover = 1;
					}

					// A confirmation is asked only for a break on a day that equals the previous
					// rollover or end date and is past the cutoff; e.g. a break whose end date
					// parses to startTime asks, while an expiry change never asks. Otherwise the
					// same handler runs as if "yes" had been pressed.
					if(breakCheckbox.isState() == true && (prevDateEquality != 0 || endDateEquality != 0) && afterRollover != 0)
					{
						String buttons[] = { "yes", "no" };
						resources.getString("DepositManagement.dialog.breaka");
						String text2 = resources.getString("DepositManagement.dialog.breakb");

						// The id "crack" routes the user's answer to onMessageBoxResult.
						showConfirmDialogWithText("crack", "question", "breaka(" + sevendaysLater + text2 + ")", buttons);
					}
					else
					{
						onMessageBoxResult("crack", "yes");
					}
				}
			}
			else if(id.equals("cancel"))
			{
				// In state 3 the input page was opened from a stored transaction, so cancel leaves
				// the function instead of going back to the table.
				if(state == 3)
				{
					context.mainApplet.showBaseView();
				}
				else
				{
					showPreviousPage();
				}

			}
		}
		else if(page == answerPage)
		{
			if(id.equals("ok"))
			{
				context.mainApplet.showBaseView();
			}
			else if(id.equals("printsave"))
			{
				doRequest2("generatePrintDocument");
			}
		}

	}

	/**
	 * Modify is enabled only when the row's change cell is "true", the deposit's target account
	 * allows enabledActions.modify, and the deposit type is not in excludedTypes; an exception
	 * during these lookups leaves it disabled.
	 */
	@Override
	public void onTableRowSelected(BasePage page, ITable table, int row)
	{
		if(!depositTable.getCellTextByName(row, "change").equalsIgnoreCase("true"))
		{
			modifyButton.setEnabled(false);
		}
		else
		{
			depositTable.getCellTextByName(row, "reference");
			SimpleNode node = (SimpleNode) depositsByRef.get(depositTable.getCellTextByName(row, "reference"));

			String fromAccNumber = node.getString("toBranch") + node.getString("toCustomerId") + node.getString("toSuffix");

			boolean accountAvailable = false;

			try
			{
				accountAvailable = getAccountByNumber(fromAccNumber).getBooleanPath("enabledActions.modify");
				if(accountAvailable)
				{
					accountAvailable = !excludedTypes.containsKey(node.getString("type"));
				}
			}
			catch(Exception e)
			{
				Debug.error(e.toString());
			}

			modifyButton.setEnabled(accountAvailable);
		}
	}

	/**
	 * Builds the modify request once the action is confirmed; only id "crack" with result "yes"
	 * does anything.
	 */
	@Override
	public void onMessageBoxResult(String id, String result)
	{
		if(id.equals("crack"))
		{
			if(result.equals("yes"))
			{
				int rowIndex = depositTable.getFirstSelected();
				String ref = depositTable.getCellTextByName(rowIndex, "reference");

				SimpleNode txrequest = new SimpleNode();
				SimpleNode node = new SimpleNode();

				// In state 3 the stored transaction and its request node are reused; otherwise a
				// new request is built from the selected deposit's node.
				if(state == 3)
				{
					node = getExtraNode().getNode("transactions");
					txrequest = node.getNode("transactionRequest");
				}
				else
				{
					SimpleNode dn = (SimpleNode) depositsByRef.get(ref);

					txrequest.set("depositRefereneceBranch", dn.get("branch"));
					txrequest.set("depositRefereneceType", dn.get("type"));
					txrequest.set("depositRefereneceNumber", dn.get("reference"));

					SimpleNode acc = findAccount(dn.getString("fromBranch"), dn.getString("fromCustomerId"), dn.getString("fromSuffix"));

					// additionalParameters is a name/value list copying the deposit's data;
					// fillAnswerPage reads it back from pendingTransaction, and
					// fillInputFromRequest reads it when a stored transaction is reopened.
					node.add("additionalParameters", createNameValueNode("reference", inRefLabel.getText()));
					node.add("additionalParameters", createNameValueNode("openBalance", dn.getString("openBalance")));
					node.add("additionalParameters", createNameValueNode("currentBalance", dn.getString("currentBalance")));
					node.add("additionalParameters", createNameValueNode("depositProduct", dn.getString("type")));
					node.add("additionalParameters", createNameValueNode("interest", dn.getString("interest")));

					node.add("additionalParameters", createNameValueNode("customerName", context.customerId));
					node.add("additionalParameters", createNameValueNode("periodText", dn.getStringPath("period.text")));
					node.add("additionalParameters", createNameValueNode("periodCode", dn.getStringPath("period.code")));

					node.add("additionalParameters", createNameValueNode("nextDate", dn.getString("nextDate")));
					node.add("additionalParameters", createNameValueNode("prevDate", dn.getString("prevDate")));
					node.add("additionalParameters", createNameValueNode("endDate", dn.getString("endDate")));
					node.add("additionalParameters", createNameValueNode("openDate", dn.getString("openDate")));

					node.add("additionalParameters", createNameValueNode("depositProductGroup", dn.getString("depositProductGroup")));
					node.add("additionalParameters", createNameValueNode("actualDiversion", dn.getString("actualDiversion")));

					// When the account cannot be formatted, the number is written as branch,
					// customer id and suffix joined by "-".
					try
					{
						node.add(
							"additionalParameters", createNameValueNode(
								"accountNumber", formatAccountNumber(acc)
							)
						);
					}
					catch(NullPointerException e)
					{
						node.add(
							"additionalParameters", createNameValueNode(
								"accountNumber", dn.getString("fromBranch") + "-" + dn.getString("fromCustomerId") + "-" + dn.getString(
									"fromSuffix"
								)
							)
						);
					}

					node.add("additionalParameters", createNameValueNode("currency", dn.getString("currency")));

					String endDate = dn.getString("endDate");
					String nextDate = dn.getString("nextDate");

					// A deposit counts as repeating when it has no end date or its end date
					// differs from the next date; e.g. equal end and next dates give a
					// non-repeating deposit with type "E", while a repeating one gets "FI" if
					// capitalized and "FN" if not.
					boolean repeating = ((endDate == null) || endDate.equals("")) || !endDate.equals(nextDate);
					boolean capitalized = dn.getBoolean("capitalized");

					node.add("additionalParameters", createNameValueNode("capitalized", capitalized ? "true" : "false"));
					node.add("additionalParameters", createNameValueNode("repeating", repeating ? "true" : "false"));

					String depositType;
					if(!repeating)
					{
						depositType = "E";
					}
					else
					{
						if(!capitalized)
						{
							depositType = "FN";
						}
						else
						{
							depositType = "FI";
						}
					}

					node.add("additionalParameters", createNameValueNode("depositType", depositType));

					// A break sends the interest account parts; an expiry change sends the
					// deposit's next date as expiryDate; a type change adds its fields further
					// down.
					if(breakCheckbox.isState() == true)
					{
						txrequest.set("interestBranch", dn.get("interestBranch"));
						txrequest.set("interestCustomerId", dn.get("interestCustomerId"));
						txrequest.set("interestSuffix", dn.get("interestSuffix"));
					}
					else if(expiryCheckbox.isState() == true)
					{
						txrequest.set("expiryDate", dn.get("nextDate"));
					}
				}

				node.set("transactionRequest", txrequest);

				// When a transaction is already pending, its transactionId is sent along with the
				// new request.
				if(pendingTransaction != null)
				{
					node.set("transactionId", pendingTransaction.get("transactionId"));
				}

				// The flags are read here because dispatchTransactions runs after the input page
				// is left.
				signFlag = signCheckbox.isState();
				bookFlag = bookCheckbox.isState();

				context.requestNode.set("transactions", 0, node);

				// Checks run in the order break, expiry, type change; each path sets actionType
				// and the request's function before requesting modifyDeposit.
				if(breakCheckbox.isState() == true)
				{
					actionType = "BREAK";
					txrequest.set("function", "break");
					doRequest2("modifyDeposit");
				}
				else if(expiryCheckbox.isState() == true)
				{
					actionType = "EXPIRY";
					txrequest.set("changeExpiry", "true");
					txrequest.set("changeInstruction", "false");
					txrequest.set("function", "service");
					doRequest2("modifyDeposit");
				}
				else if(changeTypeCheckbox.isState() == true)
				{
					actionType = "CHANGETYPE";
					txrequest.set("capitalized", capitalizedFlag);
					txrequest.set("function", "service");
					txrequest.set("changeInstruction", "true");
					txrequest.set("changeExpiry", "false");
					doRequest2("modifyDeposit");
				}
			}
			else if(result.equals("no"))
			{
			}
		}
	}

	/**
	 * Applies the same repeating rule as the request builder to a deposit node and returns the
	 * matching display text.
	 */
	private String depositTypeTextOf(SimpleNode dn)
	{
		// calc text
		String endDate = dn.getString("endDate");
		String nextDate = dn.getString("nextDate");

		boolean repeating = ((endDate == null) || endDate.equals("")) || !endDate.equals(nextDate);
		boolean capitalized = dn.getBoolean("capitalized");

		return depositTypeText(repeating, capitalized);
	}

	/**
	 * Repeating and capitalized gives the capitalized text, repeating only gives the
	 * non-capitalized text, and anything else gives the non-repeating text.
	 */
	private String depositTypeText(boolean repeating, boolean capitalized)
	{
		if(repeating)
		{
			if(capitalized)
			{
				return resources.getString("DepositManagement.text.capitalized");
			}
			else
			{
				return resources.getString("DepositManagement.text.noncapitalized");
			}
		}

		return resources.getString("DepositManagement.text.nonrepeat");
	}

	/**
	 * Advances the request chain; each handled operation either requests the next one or fills and
	 * shows a page.
	 */
	@Override
	public void onRequestPerformed(String operation) throws LeaveRequestPerformedException
	{
		if(operation.equals("getDictionaryData"))
		{
			// In state 2 only the dictionary is needed: the result is shown straight from the
			// extra node, with no deposit list loaded.
			context.getDictionaryCache().storeItems(context.response);
			if(state == 2)
			{
				fillAnswerFromResponse();
				return;
			}
			else
			{
				doRequest2("getDefaultSignFlags");
			}
		}
		else if(operation.equals("getDefaultSignFlags"))
		{
			// A value of "I" turns the default sign or book flag on.
			setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
			updateCheckboxes(signCheckbox, bookCheckbox);

			// States 1 and 2 skip the account request; the others ask only for accounts that allow
			// modify.
			if(state == 1 || state == 2)
			{
				doRequest2("customerDeposits");
			}
			else
			{
				context.requestNode.setBooleanPath("enabledActions.modify", true);
				doRequest2("getFunctionAccounts");
			}
		}
		else if(operation.equals("getFunctionAccounts"))
		{
			// loadAccounts runs with the input page unlocked, and the lock is set again right
			// after.
			inputPage.locked = false;
			loadAccounts(context.response, false);
			inputPage.locked = true;
			fillAccountChoice((IChoice) null, "modify");

			doRequest2("customerDeposits");
		}
		else if(operation.equals("customerDeposits"))
		{
			// A missing deposits array shows the no-result dialog and enables only cancel.
			SimpleNode deposits[] = context.response.getNodeArray("deposits");
			String[][] depositProductsName = context.getDictionaryCache().getValues(DictionaryKey.DEPOSIT_PRODUCTS);
			depositsByRef = new Hashtable();

			if(deposits == null)
			{
				showNoResultDialog();
				cancelButton.setEnabled(true);
				return;
			}

			// The caution suffix is the second column of the first dictionary row.
			String cautionType = context.getDictionaryCache().getValues(depositCautionKey)[0][1];

			// complete deposits info from prev-requests
			for(int cycle = 0; (deposits != null) && (cycle < deposits.length); cycle++)
			{
				// the source account is looked up, but the result is not used
				if((state == 1) || (state == 2))
				{
				}
				else
				{
					SimpleNode moveToAcc = findAccount(
						deposits[cycle].getString("fromBranch"), deposits[cycle].getString(
							"fromCustomerId"
						), deposits[cycle].getString("fromSuffix")
					);

					if(moveToAcc == null)
					{
					}
				}

				// deposit reference
				String diBranch = deposits[cycle].getString("branch");
				String diType = deposits[cycle].getString("type");
				String diRef = deposits[cycle].getString("reference");
				boolean caution = deposits[cycle].getBoolean("cautionFlag");
				String dKey = diBranch + " " + diType + " " + diRef;
				deposits[cycle].set("fullReference", dKey);

				depositsByRef.put(dKey, deposits[cycle]);

				//->show a product name for each deposit - BEGIN
				String pGroup = deposits[cycle].getString("depositProductGroup") == null ? "" : deposits[cycle].getString("depositProductGroup");
				String diverObj = deposits[cycle].getString("actualDiversion") == null ? "" : deposits[cycle].getString("actualDiversion");
				String dku = depositTypeTextOf(deposits[cycle]);

				deposits[cycle].set("typeName", dku);

				for(int cnlt = 0; cnlt < depositProductsName.length; cnlt++)
				{
					if(depositProductsName[cnlt][0].equalsIgnoreCase(pGroup) && depositProductsName[cnlt][1].equalsIgnoreCase(diverObj))
					{
						deposits[cycle].set("depProdName", depositProductsName[cnlt][2]+(caution?" "+cautionType:""));
					}
				}
				//->show a product name for each deposit - END

				//-> period field
				String origEqPeriodNumber = deposits[cycle].getString("origEqPeriodNumber") == null ? "" : deposits[cycle].getString("origEqPeriodNumber");
				String origEqPeriodType = deposits[cycle].getPath("origEqPeriodType.text") == null ? "" : "" + deposits[cycle].getPath("origEqPeriodType.text");
				deposits[cycle].setPath("period.text", origEqPeriodNumber + " " + origEqPeriodType);
				//<- period field
			}

			// The enrichment above must happen before this call so that the added fields reach the
			// page.
			listPage.fieldsFromNode(context.response);

			int tableRowCnt = depositTable.getRowCount();

			// no deposits
			if(tableRowCnt == 0)
			{
				showNoResultDialog();
			}

			cancelButton.setEnabled(true);

			// Rewrites every row for display: rolloverperiod becomes the previous rollover date
			// (or the start date) plus " - " plus the next date, and both amounts get the currency
			// appended, e.g. "1,000.00" and "EUR" give "1,000.00 EUR". The modify handler later
			// copies these amount texts with the currency included.
			for(int cnt = 0; cnt < tableRowCnt; cnt++)
			{
				Object rowValues[] = depositTable.getRowValues(cnt);

				String tmp = "";
				if("".equals(rowValues[depositTable.indexOfColumn("prevrollover")]))
				{
					tmp = rowValues[depositTable.indexOfColumn("startdate")].toString();
				}
				else
				{
					tmp = rowValues[depositTable.indexOfColumn("prevrollover")].toString();
				}

				rowValues[depositTable.indexOfColumn("rolloverperiod")] = tmp + " - " + rowValues[depositTable.indexOfColumn(
						 "nextrolldate"
					)];
				rowValues[depositTable.indexOfColumn("currentamount")] = rowValues[depositTable.indexOfColumn("currentamount")] + " " + rowValues[depositTable
							.indexOfColumn("currency")];
				rowValues[depositTable.indexOfColumn("startamount")] = rowValues[depositTable.indexOfColumn("startamount")] + " " + rowValues[depositTable
							.indexOfColumn("currency")];

				depositTable.setRow(rowValues, cnt);
			}
			depositTable.setSortColumn(5);

			// get text for dialog
			try
			{
				// These texts are loaded before any row is selected, so the modify handler and
				// fillInputFromRequest can compare against them.
				capitalizedText = resources.getString("DepositManagement.text.capitalized");
				noncapitalizedText = resources.getString("DepositManagement.text.noncapitalized");

			}
			catch(Exception e)
			{
				Debug.log("", e);
			}

			// check select
			if(depositTable.getRowCount() != 0)
			{
				// The first enablement of modify checks only row 0's change cell and deposits[0]'s
				// type; print and cancel become available whenever rows exist.
				if(depositTable.getCellTextByName(0, "change").equalsIgnoreCase("true"))
				{
					try
					{
						if(!excludedTypes.containsKey(deposits[0].getString("type")))
						{
							modifyButton.setEnabled(true);
						}
					}
					catch(Exception e)
					{
						Debug.error(e.toString());
					}
				}

				cancelButton.setEnabled(true);
				printButton.setEnabled(true);

				// State 1 leaves the table unselected; other states select row 0 with
				// notification.
				if(state != 1)
				{
					depositTable.selectRowNotify(0);
				}
			}
			setErrorPageVisible(true);

			// State 1 shows a submitted transaction read-only and state 3 reopens a stored one;
			// other states stay on the table.
			if(state == 1)
			{
				showSubmittedResult();
			}
			else if(state == 3)
			{
				showStoredDeposit();
			}
		}
		else if(operation.equals("modifyDeposit"))
		{
			// A failed modify stops here; otherwise the new transaction is dispatched at once with
			// the flags captured when the request was built.
			if(checkActionFailed())
			{
				return;
			}

			SimpleNode txn = context.response.getNode("transactions", 0);

			setSelectedTransactionId(txn.getString("transactionId"));
			pendingStatus = txn.getString("status");

			actionsVisible = true;

			pendingTransaction = context.response.getNode("transactions", 0);
			SimpleNode node = new SimpleNode();
			node.setBoolean("sign", signFlag);
			node.setBoolean("book", bookFlag);
			node.setBoolean("delete", false);
			node.setBoolean("store", true);
			node.setBoolean("unsign", false);
			node.set("credential", "");
			node.set("transactionId", pendingTransaction.get("transactionId"));

			context.requestNode.set("transactions", node);

			doRequest2("dispatchTransactions");
		}
		else if(operation.equals("dispatchTransactions"))
		{
			// The status is recorded before the failure check, so hasKeStatus and hasReStatus see
			// it even when the dispatch failed.
			SimpleNode txn = context.response.getNode("transactions", 0);

			setSelectedTransactionId(txn.getString("transactionId"));
			pendingStatus = txn.getString("status");

			if(checkActionFailedWithError())
			{
				return;
			}

			// The answer visuals are reset to success and default footer texts, since
			// fillAnswerFromResponse may have shown the cross or a mail text.
			rejectPanel.setVisible(false);
			successPanel.setVisible(true);

			ansFooterBreak.setText(resources.getString("DepositManagement.lb.ilansfooterbreak"));
			ansFooterExp.setText(resources.getString("DepositManagement.lb.ilansfooterexp"));
			ansFooterTyp.setText(resources.getString("DepositManagement.lb.ilansfootertyp"));

			// A date or number parse failure while filling the answer is logged, and the answer
			// page is not shown.
			try
			{
				fillAnswerPage();
				showPage(3);
			}
			catch(ParseException e)
			{
				Debug.log("", e);
			}
		}
		else if(operation.equals("generatePrintDocument"))
		{
			printDocument();
		}
	}

	/**
	 * Resets the flow's state and controls, then requests dictionary keys, which restarts the
	 * whole request chain.
	 */
	@Override
	public void resetFonts()
	{
		pendingStatus = null;

		listPage.resetAll();
		inputPage.resetAll();

		deleteButton.setVisible(false);

		signFlag = false;
		bookFlag = false;

		actionsVisible = false;
		answered = false;
		pendingTransaction = null;

		signCheckbox.setVisible(true);
		bookCheckbox.setVisible(true);

		summaryPage.sendButton.setVisible(true);
		summaryPage.backButton.setVisible(true);
		summaryPage.cancelButton.setVisible(true);

		super.resetFonts();

		setErrorPageVisible(false);

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	@Override
	protected boolean isPageDisabled()
	{
		return actionsVisible;
	}

	/**
	 * Fills the answer page after a dispatch; the parameters come from pendingTransaction, so this
	 * must run after modifyDeposit has set it.
	 */
	public void fillAnswerPage() throws ParseException
	{

		SimpleNode txn = context.response.getNode("transactions", 0);
		SimpleNode txresponse = txn.getNode("transactionResponse");
		SimpleNode txrequest = txn.getNode("transactionRequest");

		SimpleNode params[] = pendingTransaction.getNodeArray("additionalParameters");

		String idash = "-";

		// The print/save button appears only when hasBookedOrFailed holds for the returned
		// transactions.
		printSaveButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
		printSaveButton.setEnabled(hasBookedOrFailed(context.response.getNodeArray("transactions")));
		if(context.isRequestOk())
		{
			String subtitle = getSubtitle(txn);

			// A booked transaction shows the backend id, or "-" when there is none; otherwise the
			// transfer id row is hidden.
			if(context.response.getNode("transactions").getBoolean("booked"))
			{
				subtitle = resources.getString("common.lb.subtitle.booked_completed");
				transferId.setText(txresponse.getString("backendId") == null ? "-" : txresponse.getString("backendId"));
				answerPage.getLabelOf(transferId).setVisible(true);
				transferId.setVisible(true);
				if(actionType.equals("EXPIRY"))
				{
					ansFooterExp.setText(resources.getString("DepositManagement.lb.ilansfooterexp"));
				}
			}
			else
			{
				if(actionType.equals("EXPIRY"))
				{
					ansFooterExp.setText(resources.getString("DepositManagement.lb.ilansfootertyp"));
				}
				answerPage.getLabelOf(transferId).setVisible(false);
				transferId.setVisible(false);
			}

			actionsVisible = false;

			depositTable.getFirstSelected();

			// Each action branch shows only its own header, footer and date rows; the BREAK branch
			// shows the break date and hides the interest and type rows.
			if(actionType.equals("BREAK"))
			{
				ansHeaderBreak.setText(resources.getString("DepositManagement.lb.ilansheaderbreak") + subtitle);
				ansHeaderBreak.setVisible(true);
				ansHeaderExp.setVisible(false);
				ansHeaderTyp.setVisible(false);
				ansFooterBreak.setVisible(true);
				ansFooterExp.setVisible(false);
				ansFooterTyp.setVisible(false);
				ansBreakDateLabel.setVisible(true);
				ansBreakDate.setVisible(true);
				ansExpDateLabel.setVisible(false);
				ansExpDate.setVisible(false);
				ansChangeDateLabel.setVisible(false);
				ansDepTypeLabel.setVisible(false);
				ansDepType.setVisible(false);
				ansInterestLabel.setVisible(false);
				ansInterest.setVisible(false);

				// Unlike the other branches, a bad openDate here throws ParseException out to the
				// caller.
				Date date = ((IDateFormat)resources.getObject("format.timestampparser")).parseDate(getNodeValueByName(params, "openDate"));
				String dateString = ((IDateFormat)resources.getObject("format.date")).formatDate(date);

				ansStartDate.setText(dateString);

				String dString = idash;
				// A missing break date is shown as "-".
				if(null != txrequest && null != txrequest.getString("breakDate"))
				{
					Date date1 = (Date)(
						(IDateFormat)resources.getObject("format.timestampparser")
					).parseObject(txrequest.getString("breakDate"));
					dString = ((IDateFormat)resources.getObject("format.date")).formatDate(date1);
				}

				ansBreakDate.setText(dString);
				answerType = "BREAK";
			}
			else if(actionType.equals("CHANGETYPE"))
			{
				ansHeaderTyp.setText(resources.getString("DepositManagement.lb.ilansheadertyp") + subtitle);
				ansHeaderBreak.setVisible(false);
				ansHeaderExp.setVisible(false);
				ansHeaderTyp.setVisible(true);
				ansFooterBreak.setVisible(false);
				ansFooterExp.setVisible(false);
				ansFooterTyp.setVisible(true);
				ansBreakDateLabel.setVisible(false);
				ansBreakDate.setVisible(false);
				ansExpDateLabel.setVisible(false);
				ansExpDate.setVisible(true);
				ansChangeDateLabel.setVisible(true);
				ansDepTypeLabel.setVisible(true);
				ansDepType.setVisible(true);
				ansInterestLabel.setVisible(true);
				ansInterest.setVisible(true);

				String iString = idash;
				NumberFormat fm = (NumberFormat) resources.getObject("format.amount");
				String strTmp = getNodeValueByName(params, "interest");

				// Interest is parsed and reformatted with the amount format plus "%"; a value that
				// cannot be parsed throws out of the method.
				iString = fm.format(fm.parseObject(strTmp)) + "%";

				ansInterest.setText(iString);

				String dateString = idash;
				try
				{
					dateString = dateFormat17.formatDate(timestampFormat.parseDate(getNodeValueByName(params, "openDate")));
				}
				catch(ParseException e)
				{
				}

				ansStartDate.setText(dateString);

				String dString = idash;
				try
				{
					dString = dateFormat17.formatDate(timestampFormat.parseDate(getNodeValueByName(params, "nextDate")));
				}
				catch(ParseException e)
				{
				}

				ansExpDate.setText(dString);

				// The new type shown is the one computed on the input page.
				ansDepType.setText(newTypeField.getText());
				answerType = "CHANGETYPE";
			}
			else
			{
				if(actionType.equals("EXPIRY"))
				{
					ansHeaderExp.setText(resources.getString("DepositManagement.lb.ilansheaderexp") + subtitle);
					ansHeaderBreak.setVisible(false);
					ansHeaderExp.setVisible(true);
					ansHeaderTyp.setVisible(false);
					ansFooterBreak.setVisible(false);
					ansFooterExp.setVisible(true);
					ansFooterTyp.setVisible(false);
					ansBreakDateLabel.setVisible(false);
					ansBreakDate.setVisible(false);
					ansExpDateLabel.setVisible(true);
					ansExpDate.setVisible(true);
					ansChangeDateLabel.setVisible(false);
					ansDepTypeLabel.setVisible(false);
					ansDepType.setVisible(false);
					ansInterestLabel.setVisible(true);
					ansInterest.setVisible(true);

					String iString = idash;
					NumberFormat fm = (NumberFormat) resources.getObject("format.amount");
					String strTmp = getNodeValueByName(params, "interest");

					iString = fm.format(fm.parseObject(strTmp)) + "%";

					ansInterest.setText(iString);

					String dateString = idash;
					try
					{
						dateString = dateFormat17.formatDate(timestampFormat.parseDate(getNodeValueByName(params, "openDate")));
					}
					catch(ParseException e)
					{
					}

					ansStartDate.setText(dateString);

					String dString = idash;
					try
					{
						dString = dateFormat17.formatDate(timestampFormat.parseDate(getNodeValueByName(params, "nextDate")));
					}
					catch(ParseException e)
					{
					}

					ansExpDate.setText(dString);

					answerType = "EXPIRY";
				}
			}

			ansDepId.setText(getNodeValueByName(params, "reference"));
			ansCustomer.setText(getNodeValueByName(params, "customerName"));

			String toAccount = txrequest.getString("expirationBranch") + "-" + txrequest.getString(
					"expirationCustomerId"
				) + "-" + txrequest.getString("expirationSuffix");

			ansAccNum.setText(toAccount);

			// The backend timestamp comes in two parts, shown joined by " - ".
			final String[] backendTS = getBackendTimestampParts(txresponse);

			ansIncomeDate.setText(backendTS[0] + " - " + backendTS[1]);

			// An amount that cannot be parsed is ignored, and the label keeps its previous text.
			try
			{
				NumberFormat fm = (NumberFormat) resources.getObject("format.amount");
				String amQ = (fm.format(fm.parseObject(getNodeValueByName(params, "currentBalance"))));

				ansAmount.setText(amQ + " " + getNodeValueByName(params, "currency"));
			}
			catch(Exception pe)
			{
			}
		}
		else
		{
			Debug.log("error answer !");
		}
	}

	/**
	 * Hides delete, stores the failed transaction's data, and restarts the dictionary chain that
	 * later leads to the answer.
	 */
	@Override
	public void handleErrorResponse(SimpleNode extra, String transactionID)
	{
		deleteButton.setVisible(false);
		pendingStatus = null;

		setExtraNode(extra);
		setSelectedTransactionId(transactionID);

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Both listeners are removed before next is added, so next is registered exactly once and this
	 * object does not also handle delete.
	 */
	public void showResult(SimpleNode extra, ActionListener next)
	{
		deleteButton.removeActionListener(this);
		deleteButton.removeActionListener(next);
		deleteButton.addActionListener(next);
		deleteButton.setVisible(true);

		pendingStatus = null;

		setExtraNode(extra);

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Stores the extra node, passes operation on as the selected transaction id, and restarts the
	 * dictionary chain.
	 */
	@Override
	public void handleResponse(SimpleNode extra, String operation)
	{
		pendingStatus = null;
		setExtraNode(extra);
		setSelectedTransactionId(operation);

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Shows a submitted transaction read-only: sign and book are hidden, and only the summary's
	 * cancel button remains, relabeled OK.
	 */
	private void showSubmittedResult()
	{
		fillInputFromRequest();
		context.mainApplet.loseChangeAnswer = true;

		signCheckbox.setVisible(false);
		bookCheckbox.setVisible(false);

		actionsVisible = false;

		summaryPage.sendButton.setVisible(false);
		summaryPage.backButton.setVisible(false);
		summaryPage.cancelButton.setVisible(true);

		summaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));

		showPage(2);
	}

	/**
	 * Builds the answer page from the extra node's stored request, response and mail parameters
	 * instead of from a live request.
	 */
	private void fillAnswerFromResponse()
	{
		SimpleNode request = getExtraNode().getNode("request");
		SimpleNode response = getExtraNode().getNode("response");
		SimpleNode addParams[] = getExtraNode().getNodePathArray(
			"transactionMailDataItems.transactionMailDataItems.additionalParameters"
		);

		setErrorPageVisible(false);

		ansDepType.setText(
			depositTypeText(
				getNodeValueByName(addParams, "repeating").equals("true"), getNodeValueByName(
					addParams, "capitalized"
				).equals("true")
			)
		);

		try
		{
			String aBalance = getNodeValueByName(addParams, "currentBalance");
			// Amounts go through BigDecimal, then double, then the amount format, e.g. "1234.50"
			// becomes 1234.5 before formatting; a bad balance is logged and skipped.
			aBalance = "" + new BigDecimal(aBalance).doubleValue();
			NumberFormat fm = (NumberFormat) resources.getObject("format.amount");
			aBalance = fm.format(Double.parseDouble(aBalance));

			ansAmount.setText(aBalance + " " + getNodeValueByName(addParams, "currency"));
		}
		catch(Exception e)
		{
			Debug.error("[Deposit] exception occured: " + e);
		}

		ansCustomer.setText(getNodeValueByName(addParams, "customerName"));
		ansDepId.setText(
			request.getString("depositRefereneceBranch") + " " + request.getString("depositRefereneceType") + " " + request
			.getString("depositRefereneceNumber")
		);
		DecimalFormat fm = (DecimalFormat) resources.getObject("format.amountoverview");
		String aInterest = getNodeValueByName(addParams, "interest");
		aInterest = "" + new BigDecimal(aInterest).doubleValue();
		aInterest = fm.format(Double.parseDouble(aInterest));

		ansInterest.setText(aInterest + " %");
		ansAccNum.setText(
			request.getString("expirationBranch") + " " + request.getString("expirationCustomerId") + " " + request
			.getString("expirationSuffix")
		);

		IDateFormat stdTimestampParser = (IDateFormat) resources.getObject("format.timestampparser");

		try
		{
			ansStartDate.setText(
				((IDateFormat) resources.getObject("format.date")).formatDate(stdTimestampParser.parseDate(getNodeValueByName(addParams, "openDate")))
			);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			ansExpDate.setText(
				((IDateFormat) resources.getObject("format.date")).formatDate(stdTimestampParser.parseDate(getNodeValueByName(addParams, "nextDate")))
			);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// ansExpDate is first set from nextDate and then replaced by the request's expiryDate when
		// that can be formatted; each date failure only prints a stack trace.
		try
		{
			ansBreakDate.setText(
				((IDateFormat) resources.getObject("format.date")).formatDate(request.getDate("breakDate"))
			);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			ansExpDate.setText(
				((IDateFormat) resources.getObject("format.date")).formatDate(request.getDate("expiryDate"))
			);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		String msgText = buildMailText(getExtraNode());

		String subIndex = resources.getString("common.lb.subtitle.booked_completed");

		// A non-null mail text marks a rejection: the cross and rejected subtitle are shown, and
		// the text replaces the default footer.
		if(msgText != null)
		{
			subIndex = resources.getString("common.lb.subtitle.rejected");
			rejectPanel.setVisible(true);
			successPanel.setVisible(false);
		}
		else
		{
			rejectPanel.setVisible(false);
			successPanel.setVisible(true);
		}

		// Function "service" with changeExpiry selects the expiry layout, "service" without it
		// selects the type-change layout, and any other function selects the break layout.
		if(request.getString("function").equals("service"))
		{
			if(request.getBoolean("changeExpiry"))
			{
				ansHeaderExp.setText(resources.getString("DepositManagement.lb.ilansheaderexp") + subIndex);
				ansHeaderBreak.setVisible(false);
				ansHeaderExp.setVisible(true);
				ansHeaderTyp.setVisible(false);
				ansFooterBreak.setVisible(false);
				ansFooterExp.setVisible(true);

				if(msgText != null)
				{
					ansFooterExp.setText(msgText);
				}
				else
				{
					ansFooterExp.setText(resources.getString("DepositManagement.lb.ilansfooterexp"));
				}

				ansFooterTyp.setVisible(false);
				ansBreakDateLabel.setVisible(false);
				ansBreakDate.setVisible(false);
				ansExpDateLabel.setVisible(true);
				ansExpDate.setVisible(true);
				ansChangeDateLabel.setVisible(false);
				ansDepTypeLabel.setVisible(false);
				ansDepType.setVisible(false);
				ansInterestLabel.setVisible(true);
				ansInterest.setVisible(true);
			}
			else
			{
				// The parameters hold the type before the change, so the capitalized flag is
				// inverted to show the type after it.
				ansDepType.setText(
					depositTypeText(
						getNodeValueByName(addParams, "repeating").equals("true"),
						!getNodeValueByName(addParams, "capitalized").equals("true")
					)
				);

				ansHeaderTyp.setText(resources.getString("DepositManagement.lb.ilansheadertyp") + subIndex);
				ansHeaderBreak.setVisible(false);
				ansHeaderExp.setVisible(false);
				ansHeaderTyp.setVisible(true);
				ansFooterBreak.setVisible(false);
				ansFooterExp.setVisible(false);
				ansFooterTyp.setVisible(true);

				if(msgText != null)
				{
					ansFooterTyp.setText(msgText);
				}
				else
				{
					ansFooterTyp.setText(resources.getString("DepositManagement.lb.ilansfootertyp"));
				}

				ansBreakDateLabel.setVisible(false);
				ansBreakDate.setVisible(false);
				ansExpDateLabel.setVisible(false);
				ansExpDate.setVisible(true);
				ansChangeDateLabel.setVisible(true);
				ansDepTypeLabel.setVisible(true);
				ansDepType.setVisible(true);
				ansInterestLabel.setVisible(true);
				ansInterest.setVisible(true);
			}
		}
		else
		{
			ansHeaderBreak.setText(resources.getString("DepositManagement.lb.ilansheaderbreak") + subIndex);
			ansHeaderBreak.setVisible(true);
			ansHeaderExp.setVisible(false);
			ansHeaderTyp.setVisible(false);
			ansFooterBreak.setVisible(true);

			if(msgText != null)
			{
				ansFooterBreak.setText(msgText);
			}
			else
			{
				ansFooterBreak.setText(resources.getString("DepositManagement.lb.ilansfooterbreak"));
			}

			ansFooterExp.setVisible(false);
			ansFooterTyp.setVisible(false);
			ansBreakDateLabel.setVisible(true);
			ansBreakDate.setVisible(true);
			ansExpDateLabel.setVisible(false);
			ansExpDate.setVisible(false);
			ansChangeDateLabel.setVisible(false);
			ansDepTypeLabel.setVisible(false);
			ansDepType.setVisible(false);
			ansInterestLabel.setVisible(false);
			ansInterest.setVisible(false);
		}

		String[] backendTS = getBackendTimestampParts(response);

		ansIncomeDate.setText(backendTS[0] + " - " + backendTS[1]);
		// Shows "-" when there is no response or no backend id.
		transferId.setText((response != null) && (response.getString("backendId") != null) ? response.getString("backendId") : "-");
		answerPage.getLabelOf(transferId).setVisible(true);
		transferId.setVisible(true);

		printSaveButton.setVisible(true);
		printSaveButton.setEnabled(true);

		showPage(3);
	}

	/**
	 * Reopens a stored transaction on the input page; pendingTransaction is set to it so the
	 * summary's send dispatches that transaction.
	 */
	private void showStoredDeposit()
	{
		fillInputFromRequest();
		pendingTransaction = getExtraNode().getNode("transactions");

		signCheckbox.setVisible(true);
		bookCheckbox.setVisible(true);

		summaryPage.sendButton.setVisible(true);
		summaryPage.backButton.setVisible(true);
		summaryPage.cancelButton.setVisible(true);

		showPage(1);
	}

	/**
	 * Rebuilds the input page from a stored transaction's request and parameters; the account is
	 * selected only when the deposit is in depositsByRef and the state is not 1.
	 */
	public void fillInputFromRequest()
	{
		SimpleNode txrequest = getExtraNode().getNode("transactions").getNode("transactionRequest");

		String diBranch = txrequest.getString("depositRefereneceBranch");
		String diType = txrequest.getString("depositRefereneceType");
		String diRef = txrequest.getString("depositRefereneceNumber");
		String dKey = diBranch + " " + diType + " " + diRef;

		SimpleNode dn = (SimpleNode) depositsByRef.get(dKey);
		if(dn != null)
		{
			String fromAccNumber = dn.getString("toBranch") + dn.getString("toCustomerId") + dn.getString("toSuffix");

			if(state != 1)
			{
				selectAccount(fromAccNumber);
				updateCheckboxes(signCheckbox, bookCheckbox);
			}
		}

		// The page is cleared after account selection and before the parameters are written.
		inputPage.resetAll();

		SimpleNode params[] = getExtraNode().getNode("transactions").getNodeArray("additionalParameters");

		inRefLabel.setText(getNodeValueByName(params, "reference"));

		DecimalFormat fm = (DecimalFormat) resources.getObject("format.amount");
		IDateFormat stdDateFmt = (IDateFormat) resources.getObject("format.date");
		IDateFormat stdTimestampParser = (IDateFormat) resources.getObject("format.timestampparser");

		// A missing or non-numeric balance or interest makes BigDecimal throw out of this method.
		String aBalance = getNodeValueByName(params, "openBalance");
		aBalance = "" + new BigDecimal(aBalance).doubleValue();
		aBalance = fm.format(Double.parseDouble(aBalance));
		inOpenAmountLabel.setText(aBalance);

		aBalance = getNodeValueByName(params, "currentBalance");
		aBalance = "" + new BigDecimal(aBalance).doubleValue();
		aBalance = fm.format(Double.parseDouble(aBalance));
		inCurrentAmountLabel.setText(aBalance);

		inDepTypeLabel.setText(
			depositTypeText(
				getNodeValueByName(params, "repeating").equals("true"), getNodeValueByName(params, "capitalized").equals("true")
			)
		);
		inInterestLabel.setText(
			fm.format(new BigDecimal(getNodeValueByName(params, "interest")).doubleValue()) + " %"
		);
		inDurationLabel.setText(getNodeValueByName(params, "periodText"));

		//-----

		String dateString = "";
		// Dates that cannot be parsed leave empty texts.
		try
		{
			dateString = stdDateFmt.formatDate(stdTimestampParser.parseDate(getNodeValueByName(params, "nextDate")));
		}
		catch(Exception e)
		{
		}

		inNextRollLabel.setText(dateString);

		//-----

		String openDateString = "";
		try
		{
			openDateString = stdDateFmt.formatDate(stdTimestampParser.parseDate(getNodeValueByName(params, "openDate")));
		}
		catch(Exception e)
		{
		}

		// These are reset here so the later send check uses this transaction's dates, or empty
		// texts that will not parse.
		prevRolloverText = "";
		try
		{
			prevRolloverText = stdDateFmt.formatDate(stdTimestampParser.parseDate(getNodeValueByName(params, "prevDate")));
		}
		catch(Exception e)
		{
		}

		endDateText = "";
		try
		{
			endDateText = stdDateFmt.formatDate(stdTimestampParser.parseDate(getNodeValueByName(params, "endDate")));
		}
		catch(Exception e)
		{
		}
		// The period runs from the previous rollover date, or the open date when there was none,
		// to the next date.
		inPeriodLabel.setText((prevRolloverText.equals("") ? openDateString : prevRolloverText) + " - " + dateString);

		//-----

		boolean repeating = ("true".equals(getNodeValueByName(params, "repeating")));
		boolean capitalized = ("true".equals(getNodeValueByName(params, "capitalized")));

		// Same type toggle as the modify button, but decided from the stored repeating and
		// capitalized flags.
		if(repeating && capitalized)
		{
			newTypeField.setText(noncapitalizedText);
			capitalizedFlag = "false";
		}
		else if(repeating)
		{
			newTypeField.setText(capitalizedText);
			capitalizedFlag = "true";
		}
		else
		{
			newTypeField.setText("");
			capitalizedFlag = "";
		}

		//-----

		if(repeating)
		{
			expiryCheckbox.setEnabled(true);
			changeTypeCheckbox.setEnabled(true);

			expiryCheckbox.setForeground((Color) resources.getObject("color.textfield.foreground"));
			inNextRollLabel.setForeground((Color) resources.getObject("color.textfield.foreground"));
			changeTypeCheckbox.setForeground((Color) resources.getObject("color.textfield.foreground"));
			newTypeLabel.setForeground((Color) resources.getObject("color.textfield.foreground"));
		}
		else
		{
			expiryCheckbox.setEnabled(false);
			changeTypeCheckbox.setEnabled(false);

			expiryCheckbox.setForeground((Color) resources.getObject("color.textfield.disabled"));
			inNextRollLabel.setForeground((Color) resources.getObject("color.textfield.disabled"));
			changeTypeCheckbox.setForeground((Color) resources.getObject("color.textfield.disabled"));
			newTypeLabel.setForeground((Color) resources.getObject("color.textfield.disabled"));
		}

		// Restores the chosen action: function "break" checks break; otherwise changeExpiry picks
		// expiry, and its absence picks type change.
		if("break".equals(txrequest.getString("function")))
		{
			breakCheckbox.setState(true);
		}
		else
		{
			if(txrequest.getBoolean("changeExpiry"))
			{
				changeTypeCheckbox.setState(false);
				expiryCheckbox.setState(true);
			}
			else
			{
				changeTypeCheckbox.setState(true);
				expiryCheckbox.setState(false);
			}
		}
	}

	/**
	 * Only input-page checkbox changes are forwarded, with the sign and book boxes.
	 */
	@Override
	public void onCheckboxChanged(BasePage page, String text)
	{
		if(page.equals(inputPage))
		{
			onCheckboxChanged(signCheckbox, bookCheckbox, text);
		}
	}

	/**
	 * True when the status is a substring of "KE", e.g. "K", "E" or "KE"; "EK" gives false.
	 */
	@Override
	public boolean hasKeStatus()
	{
		return ((pendingStatus != null) && ("KE".indexOf(pendingStatus) >= 0));
	}

	/**
	 * Same substring test against "RE", e.g. "R", "E" or "RE".
	 */
	@Override
	public boolean hasReStatus()
	{
		return ((pendingStatus != null) && ("RE".indexOf(pendingStatus) >= 0));
	}


}
