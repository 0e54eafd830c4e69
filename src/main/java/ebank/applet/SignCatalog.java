/*
 * Lists pending transactions, lets the user choose sign, revoke-signature (redosign) and book
 * actions for them, and dispatches those actions across four pages. resetFonts starts a request
 * chain: accounts first, then dictionary rows for services, states and update types, which fill
 * the filter page's choices. The filter page's next button builds a listTransactions request in
 * runSearch. The response may need a getCustomerNames round before fillResultTable builds the
 * result table, whose rows carry three checkbox columns. Checked rows are copied to the summary
 * page and sent with dispatchTransactions, and per-account, per-service counts then appear on the
 * confirmation page.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.DetailsPanel;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.InternetBankCalendar;
import com.melsarel.ui.TooltipManager;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Buttons, choices, checkboxes and tables report to the page handlers below with the page and the
 * component name. Requests go out through doRequest2, and onRequestPerformed handles each response
 * under the same name that was passed to doRequest2.
 */
public class SignCatalog extends BaseTransactionFunction {
	
	/**
	 * init adds the pages in this order: filter, result, summary, confirmation. The showPage
	 * indexes 0 to 3 used elsewhere follow that order.
	 */
	private BasePage filterPage;
	private BasePage resultPage;
	private BasePage summaryPage;
	private BasePage confirmPage;
	
	/**
	 * Show the selected transaction's creation and update history and its signatures on the result
	 * page. onTableChanged rebuilds both texts, and a successful delete clears them.
	 */
	HTMLLabel stateLabel;
	HTMLLabel signerLabel;
	/**
	 * Footer of the confirmation page. Its text switches between lb.footer and lb.timeoutfooter
	 * after each dispatchTransactions response.
	 */
	HTMLLabel footerLabel;
	
	DetailsPanel detailsPanel;
	
	private ILabel fromLabel, toLabel, fromAmountLabel, toAmountLabel, headerLabel;
	
	/**
	 * Sixteen images shared by every ICheckbox built for the table's checkbox columns; init sets
	 * their order.
	 */
	private Image[] checkboxImages;
	private ICheckboxGroup group;
	/**
	 * The two radio boxes share one group. The name of the selected one, remission or all, decides
	 * the account and service lists and the result column widths.
	 */
	private ICheckbox remissionBox, allBox;
	private IChoice accountChoice, serviceChoice; 
	private IChoice fromDateChoice, toDateChoice, stateChoice;
	private InternetBankCalendar fromCalendar, toCalendar;
	private ITextField fromAmount, toAmount;
	
	/**
	 * Result page buttons. Modify and delete follow the selected transaction's canModify and
	 * canDelete flags, and send follows whether any data row has an enabled, checked box.
	 */
	IBitmapButton groupButton, modifyButton, queryButton, deleteButton, sendButton, previousButton, cancelButton, repairButton;
	
	private ITable resultTable;
	/**
	 * Fourteen result columns. Column 0 is the transaction id used to find the matching node,
	 * column 6 the amount text, columns 10, 11 and 12 (sign, redosign, book) hold ICheckbox
	 * objects, and column 13 is the creation timestamp.
	 */
	private String[] resultColumns;
	/**
	 * All zero until fillResultTable replaces the array with widths chosen for the remission or
	 * all mode.
	 */
	private int[] resultWidths;
	private int[] resultVisible;
	private Format[] resultFormats;
	private Format[] resultParsers;
	private boolean[] resultEditable;
	private boolean[] resultChecked;
	
	/**
	 * The summary table has the same fourteen columns as the result table, so a result row's value
	 * array can be added to it unchanged.
	 */
	private ITable summaryTable;
	private String[] summaryColumns;
	private	int[] summaryWidths;
	private int[] summaryVisible;
	private Format[] summaryFormats;
	private Format[] summaryParsers;
	private boolean[] summaryEditable;
	private boolean[] summaryChecked;
	
	private ITable confirmTable;
	private String[] confirmColumns;
	private	int[] confirmWidths;
	private int[] confirmVisible;
	private Format[] confirmFormats;
	private Format[] confirmParsers;
	
	private IDateFormat dateFormat;
	private IDateFormat timestampParser;
	private IDateFormat timestampFormat;
	private DecimalFormat numberParser;
	private DecimalFormat amountParser;
	private DecimalFormat amountFormat;
	
	/**
	 * Accounts from getFunctionAccounts. A transaction's account is found by matching the branch,
	 * customerId and suffix parts of its voIdentifier.
	 */
	private SimpleNode[] accountNodes;
	/**
	 * Transactions from the last listTransactions response. Every lookup by id in this class scans
	 * this array linearly.
	 */
	private SimpleNode[] transactionNodes;
	/**
	 * Dispatch results kept for hasKeStatus, which sets the field back to null whenever it runs.
	 */
	private SimpleNode[] responseNodes = null;
	/**
	 * Account picked on the filter page. runSearch joins its branch, customerId and suffix into
	 * the voIdentifier filter.
	 */
	SimpleNode selectedAccount = null;
	/**
	 * Each id lookup loop in this class overwrites this field: totals, selection, checkbox clicks,
	 * delete and send. It therefore holds the last transaction looked up, which is not always the
	 * selected row's.
	 */
	SimpleNode selectedTransaction = null;
	
	private String[][] serviceRows;
	private String[][] stateRows;
	private String[][] updateTypeRows;
	/**
	 * Maps customer id to name. getCustomerNames fills it, and it lives as long as the function,
	 * so later searches request only ids not already in it.
	 */
	private Hashtable customerNames;
	
	/**
	 * Ids of transactions whose dispatch reported actionFailed. It is null when none failed; then
	 * the repair button stays hidden and refreshFunction reruns the filter search instead.
	 */
	private Vector failedIds = null;
	
	/**
	 * Tooltip labels added to the result page by the last fillResultTable.
	 */
	private Vector tooltipLabels = new Vector();
	
	/**
	 * Name of the last result or summary page button that sends a request. The getTransactions and
	 * dispatchTransactions responses branch on it.
	 */
	private String action = null;
	
	/**
	 * Three dictionary lookups, in this order: services, transaction states, update types.
	 * onRequestPerformed reads their values by index 0, 1 and 2.
	 */
	private static DictionaryKey[] dictionaryKeys = new DictionaryKey[] {
		new DictionaryKey("getDictionaryEntrys", new String[] { "TRFUNCTION" }),
		new DictionaryKey("getDictionaryEntrys", new String[] { "TRSTATUS" }),
		new DictionaryKey("getDictionaryEntrys", new String[] { "TRUPDATETYPE" })
	};		
	
	/**
	 * True when the next numbered-account pick must rebuild the service list. It is cleared once
	 * rebuilt, so switching between numbered accounts keeps the current service selection.
	 */
	private boolean needsAccountRefresh = true;
	
	/**
	 * Row whose details were last shown. -1 forces the next selection to rebuild the state and
	 * signer labels.
	 */
	private int lastSelectedRow = -1; 
	
	/**
	 * Builds all four pages once. Choice lists and table contents are filled later, by resetFonts
	 * and the request responses.
	 */
	@Override
	public void init() {
		// Created here rather than per search, so names fetched earlier are reused by later
		// searches.
		customerNames = new Hashtable();
		
		// dateFormat both formats and parses the filter dates. The timestamp formats serve the
		// detail labels and the creation column, and the amount and number formats serve the
		// amount filters and columns.
		dateFormat = (IDateFormat)resources.getObject("format.date");
		timestampParser = (IDateFormat)resources.getObject("format.timestampparser");
		timestampFormat = (IDateFormat)resources.getObject("format.timestamp");
		numberParser = (DecimalFormat)resources.getObject("format.numberparser");
		amountParser = (DecimalFormat)resources.getObject("format.amountparser");
		amountFormat = (DecimalFormat)resources.getObject("format.amount");
		
		//
		// create images for checkbox column in table
		//
		
		checkboxImages = new Image[16];
		// Indexes 0 to 11 hold the 12, 14 and 16 pixel checkbox images, each size in the order
		// checked, empty, checked disabled, empty disabled. Indexes 12 to 15 hold radio images.
		// Each ICheckbox receives the whole array.
		checkboxImages[0] = context.pictureManager.getImage("checkbox/checkbox12_checked.gif");
		checkboxImages[1] = context.pictureManager.getImage("checkbox/checkbox12_empty.gif");
		checkboxImages[2] = context.pictureManager.getImage("checkbox/checkbox12_checked_disabled.gif");
		checkboxImages[3] = context.pictureManager.getImage("checkbox/checkbox12_empty_disabled.gif");
		checkboxImages[4] = context.pictureManager.getImage("checkbox/checkbox14_checked.gif");
		checkboxImages[5] = context.pictureManager.getImage("checkbox/checkbox14_empty.gif");
		checkboxImages[6] = context.pictureManager.getImage("checkbox/checkbox14_checked_disabled.gif");
		checkboxImages[7] = context.pictureManager.getImage("checkbox/checkbox14_empty_disabled.gif");
		checkboxImages[8] = context.pictureManager.getImage("checkbox/checkbox16_checked.gif");
		checkboxImages[9] = context.pictureManager.getImage("checkbox/checkbox16_empty.gif");
		checkboxImages[10] = context.pictureManager.getImage("checkbox/checkbox16_checked_disabled.gif");
		checkboxImages[11] = context.pictureManager.getImage("checkbox/checkbox16_empty_disabled.gif");
		checkboxImages[12] = context.pictureManager.getImage("checkbox/radio01.gif");
		checkboxImages[13] = context.pictureManager.getImage("checkbox/radio02.gif");
		checkboxImages[14] = context.pictureManager.getImage("checkbox/radio01_dis.gif");
		checkboxImages[15] = context.pictureManager.getImage("checkbox/radio02_dis.gif");
		
/* 
 * FILTER PAGE
 * ============================================================================
 */
		
		addPage(filterPage = new BasePage(), "Filter");
		filterPage.setHelpTopic("SignCatalog#bpFilter");
		
		filterPage.addAlignedLabel("blank", 0, 230, 0, 150, 20);
	
		// Both radio boxes join this group, so only one of them is selected at a time.
		group = new ICheckboxGroup();
		
    	remissionBox = filterPage.addCheckbox("remission", group, 270, 0, 150, 20, null, null);
    	allBox = filterPage.addCheckbox("all", group, 450, 0, 150, 20, null, null);
    	
    	// The last argument names the accounts paths. getFunctionAccounts sets the accounts node
    	// and formats it before fieldsFromNode loads this choice.
    	accountChoice = filterPage.addLabeledChoice("accountnumber", 1024, 0, 0, 230, 20, 280, 20, null, 
    		new String[] { null, null, null, "accounts.formated", "accounts.accountNumber" });
    	
		serviceChoice = filterPage.addLabeledChoice("servicename", 1026, 0, 0, 230, 40, 280, 20, null, null);

    	// The date choices pass this object as listener, so picking a preset or typing a date
    	// reaches onChoiceChanged.
    	fromDateChoice = filterPage.addLabeledChoice("fromdate", 516, 0, 0, 230, 60, 115, 20, this, null);
    	fromLabel = filterPage.addAlignedLabel("from", 0, 337, 60, 30, 20);
    	toDateChoice = filterPage.addChoice("todate", 516, 370, 60, 115, 20, this, null);
    	toLabel = filterPage.addAlignedLabel("to", 0, 489, 60, 30, 20);
    	
    	// The calendars start hidden. The smallcalendar buttons move each one onto its date choice
    	// and show it.
    	fromCalendar = filterPage.addCalendar(context.serverTime, this, fromDateChoice, dateFormat);
    	fromCalendar.setVisible(false);
    	toCalendar = filterPage.addCalendar(context.serverTime, this, toDateChoice, dateFormat);
    	toCalendar.setVisible(false);
    	
		fromAmount = filterPage.addLabeledTextField(50, "fromamount", 13,
			 0, 0, 230, 80, 105, 20, null, null, null);
    	fromAmountLabel = filterPage.addAlignedLabel("from", 0, 337, 80, 30, 20);
		toAmount = filterPage.addTextField(50, "toamount", 13, 
			370, 80, 117, 20, null, null, null);
    	toAmountLabel = filterPage.addAlignedLabel("to", 0, 489, 80, 30, 20);
		
		stateChoice = filterPage.addLabeledChoice("state", 1026, 0, 0, 230, 100, 280, 20, null, null);

		// Slot 0 holds cancel on every page of this function.
		filterPage.addButton("next", createSlotPositions(2)[1], 9999, 80, 20, this);
		filterPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);

		
/* 
 * RESULT PAGE
 * ============================================================================
 */
		
		addPage(resultPage = new BasePage(), "Result");
		resultPage.setHelpTopic("SignCatalog#bpResult");
		resultPage.setFontSize(80);
		
		resultColumns = new String[] { "transactionid", "chargedaccnumber", "servicename", "batchid", 
			"beneficiaryname", "beneficiaryaccnumber", "amount", "currency", "transdesc", 
			"state", "sign", "redosign", "book", "createdate"
		};
		
		resultWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		resultVisible = new int[] { 1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 1 };
		 
		resultFormats = new Format[] { null, null, null, null, null, null, 
			(Format)resources.getObject("format.amountoverview"), null, null, null, 
			null, null, null, (Format)resources.getObject("format.timestamp")
		};
		resultParsers = new Format[] { null, null, null, null, null, null,
			(Format)resources.getObject("format.amountparser"), null, null, null, 
			null, null, null, (Format)resources.getObject("format.timestampparser")
		};
		
		resultEditable = new boolean[] { false, true, true, true, true, true, 
			true, true, false, true, false, false, false, true
		};
		
		resultChecked = new boolean[] { false, true, true, true, false, true, 
			false, true, false, true, false, false, false, false
		};
		
		// Handlers read the last entry of getSelectedRows, and the first selected row for
		// getTransactions.
		resultTable = resultPage.addTable("result", resultColumns, resultWidths, resultVisible, resultFormats,
			resultParsers, resultEditable, resultChecked, 0, 40, 510, 280, this, null, null);
		resultTable.setSortUpEnabled(true);
		resultTable.setRowsEnabled(true);
		resultTable.setSortDownEnabled(false);
		resultTable.setSortIconEnabled(false);
		resultTable.setMultiSelect(false);
		resultTable.setMaxSelect(2);
		resultTable.setIndentUnit(0);
		((ILabel)resultPage.components.get("table.name.result")).setVisible(false);
		
		// onLayoutFinished replaces these bounds and lays the state and signer labels inside the
		// panel.
		detailsPanel = resultPage.addDetailsPanel("details", 30, 600, 200, 100);
		
		stateLabel = new HTMLLabel(resources.getString("SignCatalog.lb.blank"), false);
		stateLabel.setFont(context.mainApplet.font("main"));
		stateLabel.setAlignment(0);
		stateLabel.setBounds(0, 400, 255, 90);
		
		signerLabel = new HTMLLabel(resources.getString("SignCatalog.lb.blank"), false);
		signerLabel.setFont(context.mainApplet.font("main"));
		signerLabel.setAlignment(0);
		signerLabel.setBounds(255, 400, 255, 90);
		
		// Index 0 puts the labels first in the page's component order, so AWT paints them above
		// the details panel.
		resultPage.add(stateLabel, 0);
		resultPage.add(signerLabel, 0);
		
		groupButton = resultPage.addButton("group", createSlotPositions(7)[6], 9999, 80, 20, this);
		modifyButton = resultPage.addButton("modify", createSlotPositions(7)[5], 9999, 80, 20, this);
		queryButton = resultPage.addButton("query", createSlotPositions(7)[4], 9999, 80, 20, this);
		deleteButton = resultPage.addButton("delete", createSlotPositions(7)[3], 9999, 80, 20, this);
		sendButton = resultPage.addButton("send", createSlotPositions(7)[2], 9999, 80, 20, this);
		previousButton = resultPage.addButton("previous", createSlotPositions(7)[1], 9999, 80, 20, this);
		cancelButton = resultPage.addButton("cancel", createSlotPositions(7)[0], 9999, 80, 20, this);

/* 
 * SUMMARY PAGE
 * ============================================================================
 */
		
		addPage(summaryPage = new BasePage(), "Summary");
		summaryPage.setHelpTopic("SignCatalog#bpSummary");
		summaryPage.locked = true;
		
		summaryColumns = new String[] { "transactionid", "chargedaccnumber", "servicename", "batchid", 
			"beneficiaryname", "beneficiaryaccnumber", "amount", "currency", "transdesc", 
			"state", "sign", "redosign", "book", "createdate"
		};
		
		summaryWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		summaryVisible = new int[] { 1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 1 };
		 
		summaryFormats = new Format[] { null, null, null, null, null, null, 
			(Format)resources.getObject("format.amountoverview"), null, null, null, 
			null, null, null, (Format)resources.getObject("format.timestamp")
		};
		summaryParsers = new Format[] { null, null, null, null, null, null,
			(Format)resources.getObject("format.amountparser"), null, null, null, 
			null, null, null, (Format)resources.getObject("format.timestampparser")
		};
		
		summaryEditable = new boolean[] { false, true, true, false, false, false, 
			false, false, false, false, false, false, false, true
		};
		
		summaryChecked = new boolean[] { false, true, true, false, false, false, 
			false, false, false, false, false, false, false, false
		};
		
		summaryTable = summaryPage.addTable("summary", summaryColumns, summaryWidths, summaryVisible, summaryFormats,
			summaryParsers, summaryEditable, summaryChecked, 0, 40, 510, 280, this, null, null);
		summaryTable.setSortUpEnabled(true);
		summaryTable.setRowsEnabled(true);
		summaryTable.setSortDownEnabled(false);
		summaryTable.setSortIconEnabled(false);
		summaryTable.setMultiSelect(false);
		summaryTable.setMaxSelect(2);
		summaryTable.setIndentUnit(0);
		((ILabel)summaryPage.components.get("table.name.summary")).setVisible(false);
		
		summaryPage.addAlignedLabel("blank", 0, 0, 240, 510, 100);

		summaryPage.addButton("up", createSlotPositions(6)[5], 9999, 80, 20, this);
		summaryPage.addButton("down", createSlotPositions(6)[4], 9999, 80, 20, this);
		summaryPage.addButton("home", createSlotPositions(6)[3], 9999, 80, 20, this);
		summaryPage.addButton("end", createSlotPositions(6)[2], 9999, 80, 20, this);
		summaryPage.addButton("send", createSlotPositions(6)[1], 9999, 80, 20, this);
		summaryPage.addButton("cancel", createSlotPositions(6)[0], 9999, 80, 20, this);

/* 
 * CONFIRMATORY PAGE
 * ============================================================================
 */
		
		addPage(confirmPage = new BasePage(), "Confirmatory");
		confirmPage.setHelpTopic("SignCatalog#bpConfirmatory");
		
		headerLabel = confirmPage.addLabel("header", 0, 10, 455, 20);
		
		// Nine columns: account, service name, then the counts sent, accepted, signed, unsigned,
		// booked, accepted but not booked, and rejected. The send branch of onRequestPerformed
		// fills them.
		confirmColumns = new String[] { "chargedaccnumber", "cservicename", "sended", "accepted", "signed", "unsigned", "booked", "accepted_but_not_booked", "rejected" };
		confirmWidths = new int[] { 0, 60, 10, 0, 0, 0, 10, 10, 10 };
		confirmVisible = new int[] { 0, 0, 1, 1, 1, 1, 1, 1, 1 };
		confirmFormats = new Format[] { null, null, null, null, null, null, null, null, null };
		confirmParsers = new Format[] { null, null, null, null, null, null, null, null, null };
		
		confirmTable = confirmPage.addTable("confirmatory", confirmColumns, confirmWidths, confirmVisible, confirmFormats,
			confirmParsers, 0, 30, 510, 340, this, null, null);
		confirmTable.setSortUpEnabled(false);
		confirmTable.setRowsEnabled(false);
		confirmTable.setMultiSelect(false);
		
		// onRequestPerformed switches this text to the timeout variant after a dispatch that
		// reports one.
		footerLabel = new HTMLLabel(this.getResourceText("lb.footer"), false);
		footerLabel.setFont(context.mainApplet.font("main"));
		footerLabel.setAlignment(0);
		footerLabel.setBounds(0, 320, 510, 110);
		confirmPage.add(footerLabel);
		
		confirmPage.addButton("print", createSlotPositions(3)[2], 9999, 80, 20, this);
		repairButton = confirmPage.addButton("repair", createSlotPositions(3)[1], 9999, 80, 20, this);
		confirmPage.addButton("ok", createSlotPositions(3)[0], 9999, 80, 20, this);
		
 		// Repair becomes enabled only when a dispatch reports failed ids.
 		repairButton.setEnabled(false);
	}

	/**
	 * Resizes the current page's table to fit the page. On the result page, BOTTOM_BORDER is left
	 * below the table for the details panel and its two labels.
	 */
	@Override
	public void onLayoutFinished() {
		int GAP = 10;
		int SMALL_GAP = 20;
		int LEFT_BORDER = 40;
		int RIGHT_BORDER = 40;
		// A font larger than 12 gets 200 pixels at the bottom instead of 180, and the labels get
		// 110 pixels of height instead of 90.
		int BOTTOM_BORDER = detailsPanel.getFont().getSize() > 12 ? 200 : 180;
		
		// Space the panel keeps for its title and borders; the labels are placed inside it.
		int detailsPanelHeight = detailsPanel.getTopOffset() + detailsPanel.getTitleHeight(); 
		int detailsPanelLeftWidth = detailsPanel.getLeftOffset() + detailsPanel.getLeftBorder();
		int detailsPanelRightWidth = detailsPanel.getRightOffset() + detailsPanel.getRightBorder();
		int detailsPanelBottomHeight = detailsPanel.getBottomOffset() + detailsPanel.getBottomBorder();
		int detailsPanelGap = 10;
		
		if (currentPage == resultPage) {
			// The table starts at LEFT_BORDER and moves down SMALL_GAP. Its height is what remains
			// to the page bottom after SMALL_GAP and BOTTOM_BORDER.
			resultTable.setBounds(LEFT_BORDER, resultTable.getLocation().y + SMALL_GAP, 
				resultPage.getSize().width - LEFT_BORDER - RIGHT_BORDER,
				resultPage.getLocation().y + resultPage.getSize().height - resultTable.getLocation().y - SMALL_GAP - BOTTOM_BORDER);
			
			// Inner width shared by the two labels. For example, a table 430 wide with left and
			// right widths of 10 and a gap of 10 gives 430 - 10 - 10 - 20 = 390, so each label is
			// 195 wide.
			int labelWidth = resultTable.getSize().width - detailsPanelLeftWidth - detailsPanelRightWidth - 2 * detailsPanelGap; 
			
			detailsPanel.setBounds(resultTable.getLocation().x, resultTable.getLocation().y + resultTable.getSize().height + GAP, 
				resultTable.getSize().width, detailsPanelHeight + 2 * detailsPanelGap + (detailsPanel.getFont().getSize() > 12 ? 110 : 90));
			
			stateLabel.setBounds(resultTable.getLocation().x + detailsPanelLeftWidth + detailsPanelGap, 
				resultTable.getLocation().y + resultTable.getSize().height + GAP + detailsPanelHeight + detailsPanelGap, labelWidth / 2, detailsPanel.getFont().getSize() > 12 ? 110 : 90);
			
			signerLabel.setBounds(resultTable.getLocation().x + detailsPanelLeftWidth + detailsPanelGap + labelWidth / 2, 
				resultTable.getLocation().y + resultTable.getSize().height + GAP + detailsPanelHeight + detailsPanelGap, labelWidth / 2, detailsPanel.getFont().getSize() > 12 ? 110 : 90);
		}
		else if (currentPage == summaryPage) {
			// The summary page has no details panel, so its table also takes the panel's height
			// plus GAP.
			summaryTable.setBounds(LEFT_BORDER, summaryTable.getLocation().y + SMALL_GAP, 
				summaryPage.getSize().width - LEFT_BORDER - RIGHT_BORDER,
				summaryPage.getLocation().y + summaryPage.getSize().height - summaryTable.getLocation().y - SMALL_GAP - BOTTOM_BORDER + GAP + detailsPanel.getSize().height);
		}
		else if (currentPage == confirmPage) {
			// Aligns the header with the table's left edge and puts the footer 20 pixels below the
			// table.
			headerLabel.setLocation(confirmTable.getLocation().x, headerLabel.getLocation().y);
			footerLabel.setBounds(confirmTable.getLocation().x, confirmTable.getLocation().y 
				+ confirmTable.getSize().height + 20, confirmTable.getSize().width, 110);
		}
	}

	/**
	 * Puts a placeholder item (value, string) at the top of the choice and keeps the current
	 * selection. It does nothing if the first item already has that value and text. For example,
	 * items A and B with B selected become placeholder, A, B, with B still selected. The choice
	 * must have at least one item, since item 0 is read first.
	 */
	private void replaceChoiceItem(IChoice choice, String value, String string) {
		if (choice.getItemAt(0).equals(value)
		&&  choice.getItemText(0).equals(string))
			return;

		// Read before clear, so the user's pick survives the rebuild.
		String selectedValue = choice.getSelectedValue();
		String[][] choiceItems = new String[choice.getItemCount()][2];
		int i = 0;

		for (i = 0; i < choice.getItemCount(); i++) {
			choiceItems[i][0] = choice.getItemAt(i);
			choiceItems[i][1] = choice.getItemText(i);
		}
		choice.clear();
		choice.addItem(string, value, false);
		for (i = 0; i < choiceItems.length; i++)
			choice.addItem(choiceItems[i][1], choiceItems[i][0], false);
	
		choice.selectByValue(selectedValue);
	}
	
	/**
	 * Rebuilds the choice without its first item and then calls selectItemByText with an empty
	 * string. Callers use it where the first item is the placeholder added by replaceChoiceItem.
	 * With items placeholder, A, B the choice becomes A, B.
	 */
	private void removeFirstItem(IChoice choice) {
		String[][] items = new String[choice.getItemCount()][2];
		int i = 0;
		int itemCount = choice.getItemCount();
	
		for (i = 0; i < itemCount - 1; i++) {
			items[i][0] = choice.getItemAt(i + 1);
			items[i][1] = choice.getItemText(i + 1);
		}
		choice.clear();
		
		for (i = 0; i < itemCount - 1; i++) 
			choice.addItem(items[i][1], items[i][0], false);
		
		choice.selectItemByText("");
	}
	
	/**
	 * The remission branch keeps every item but the last. This relies on the
	 * without-account-number entry being last, since the all branch appends it at the end. Any
	 * other command only resets the selection.
	 */
	private void updateAccountChoice(String command) {
		if (command.equals("remission")) {
			// removing 'Transactions without account number' item					
			String[][] items = new String[accountChoice.getItemCount()][2];
			int i = 0;
			int itemCount = accountChoice.getItemCount();
		
			for (i = 0; i < itemCount - 1; i++) { 
				items[i][0] = accountChoice.getItemAt(i);
				items[i][1] = accountChoice.getItemText(i);
			}
			accountChoice.clear();
			
			for (i = 0; i < itemCount - 1; i++) 
				accountChoice.addItem(items[i][1], items[i][0], false);
		}
		else if (command.equals("all")) {
			// adding 'Transactions without account number' item
			accountChoice.addItem(resources.getString("common.transactionswithoutaccountnumber"), "trwithoutaccnum", false);
		}
		accountChoice.selectItemByText("");
	}
	
	private void updateServiceChoice(String command) {
		serviceChoice.clear();
		
		if (command.equals("remission")) {
			for (int i = 0; i < serviceRows.length; i++) {
				if (serviceRows[i][1].equals("I")) {
					serviceChoice.addItem(serviceRows[i][6], serviceRows[i][0]);
				}
			}
		}
		else if (command.equals("all")) {
			for (int i = 0; i < serviceRows.length; i++) {
				serviceChoice.addItem(serviceRows[i][6], serviceRows[i][0]);
			}
		}
		else if (command.equals("allwithaccnum")) {
			for (int i = 0; i < serviceRows.length; i++) {
				if (serviceRows[i][2].equals("I")) {
					serviceChoice.addItem(serviceRows[i][6], serviceRows[i][0]);
				}
			}
		}
		else if (command.equals("allwithoutaccnum")) {
			for (int i = 0; i < serviceRows.length; i++) {
				if (serviceRows[i][2].equals("N")) {
					serviceChoice.addItem(serviceRows[i][6], serviceRows[i][0]);
				}
			}
		}
		serviceChoice.selectItemByText("");
	}
	
	/**
	 * Lists every state label from stateRows, with the state code as its value.
	 */
	private void updateStateChoice() {
		stateChoice.clear();
		for (int i = 0; i < stateRows.length; i++) {
			stateChoice.addItem(stateRows[i][1], stateRows[i][0]);
		}
		stateChoice.selectItemByText("");
	}	
	
	/**
	 * Switching between remission and all first drops the account placeholder, so
	 * updateAccountChoice sees only real accounts with the without-account-number entry last. It
	 * then rebuilds both lists for the new mode and forces the next account pick to rebuild
	 * services.
	 */
	@Override
	public void onCheckboxChanged(BasePage page, String name) {
		Debug.log("radiobutton on page pressed: " + name);
		if (page == filterPage) {
			if (accountChoice.getDisplayedItem() != null) {
				removeFirstItem(accountChoice);
			}
			updateAccountChoice(name);
			updateServiceChoice(name);
			needsAccountRefresh = true;
		}
	}
	
	/**
	 * The account, service and state choices carry a top placeholder (allaccountnumber,
	 * allservicename, allstate) only while a real item is chosen, and picking the placeholder
	 * removes it again. The date choices turn preset values into concrete dates and clamp typed
	 * dates.
	 */
	@Override
	public void onChoiceChanged(BasePage page, String name) {
		Debug.log("choice on page modified: " + name);
		if (page == filterPage) {
		 	if (name.equals("accountnumber")) {
		 		// Stays null when no account's accountNumber equals the displayed value, as with
		 		// the trwithoutaccnum entry.
		 		selectedAccount = null;
			 	for (int i = 0; i < accountNodes.length; i++) {
					if (accountNodes[i].getString("accountNumber").equals(accountChoice.getDisplayedItem())) {
						selectedAccount = accountNodes[i];
						break;
					}
				}
			 	if (accountChoice.getDisplayedItem() != null) {
				 	// The all-accounts placeholder was picked: it is removed, and in all mode
				 	// every service is listed again.
				 	if (accountChoice.getDisplayedItem().equals("allaccountnumber")) {
						removeFirstItem(accountChoice);
				 		if (allBox.isState())
				 			updateServiceChoice("all");
				 		needsAccountRefresh = true;
				 	}
				 	else {
						if (allBox.isState()) {
				 			// Transactions without an account number only fit services flagged N.
				 			// needsAccountRefresh is set so a later numbered account rebuilds the
				 			// list.
				 			if (accountChoice.getDisplayedItem().equals("trwithoutaccnum")) {
								updateServiceChoice("allwithoutaccnum");
					 			needsAccountRefresh = true;
				 			}
				 			else {
				 				// Moving between numbered accounts keeps the current service list
				 				// and selection. The list is rebuilt only after a mode change, the
				 				// placeholder, or the N list.
				 				if (needsAccountRefresh) {
									updateServiceChoice("allwithaccnum");
				 					needsAccountRefresh = false;
			   			 		}
				 			}
				 		}
						// Keeps the all-accounts placeholder at the top so the user can go back to
						// it.
						replaceChoiceItem(accountChoice, "allaccountnumber", resources.getString("common.allaccountnumber")); 
				 	}
				}
		 	}
		 	else if (name.equals("servicename")) {
			 	if (serviceChoice.getDisplayedItem() != null) {
				 	if (serviceChoice.getDisplayedItem().equals("allservicename")) {
						removeFirstItem(serviceChoice);
				 	}
				 	else {
						replaceChoiceItem(serviceChoice, "allservicename", resources.getString("common.allservicename")); 
				 	}
			 	}
		 	}
		 	else if (name.equals("fromdate")) {
		 		// A non-null selected value means a preset item was picked, and it is replaced by
		 		// a date text. A null value means the text was typed.
		 		if (fromDateChoice.getSelectedValue() != null) {
					String today = dateFormat.format(context.serverTime);
					if (fromDateChoice.getSelectedValue().equals("today")) {
				 		// The presets today, yesterday and first day of month are replaced by the
				 		// date text shiftDate returns for codes 4, 0 and 2.
				 		fromDateChoice.selectItemByText(shiftDate(dateFormat, today, 4));
				 	}
					else if (fromDateChoice.getSelectedValue().equals("yesterday")) {
				 		fromDateChoice.selectItemByText(shiftDate(dateFormat, today, 0));
				 	}
					else if (fromDateChoice.getSelectedValue().equals("firsdayinmonth")) {
				 		fromDateChoice.selectItemByText(shiftDate(dateFormat, today, 2));
				 	}
					else if (fromDateChoice.getSelectedValue().equals("last30day")) {
						// last30day goes 29 days back: 29 * 24 * 3600 * 1000L = 2,505,600,000 ms.
						// The trailing L makes the final product a long, so the range including
						// today spans 30 days.
						fromDateChoice.selectItemByText(dateFormat.format(
	  		 				new Date(context.serverTime.getTime() - 29 * 24 * 3600 * 1000L))
		  		 		);
				 	}
		 		}
		 		else {
					// A typed date after server time, or one that does not parse, is replaced by
					// today's date.
					String fromDate = fromDateChoice.getText();
					try {
						if (dateFormat.parse(fromDate).after(context.serverTime))
							fromDate = dateFormat.format(context.serverTime);
					}
					catch (ParseException pe) {
						fromDate = dateFormat.format(context.serverTime);	
					}
					fromDateChoice.selectItemByText(fromDate);
		 		}
		 	}
		 	else if (name.equals("todate")) {
		 		// Same handling as the from date.
		 		if (toDateChoice.getSelectedValue() != null) {
		 			String today = dateFormat.format(context.serverTime);
					if (toDateChoice.getSelectedValue().equals("today")) {
				 		toDateChoice.selectItemByText(shiftDate(dateFormat, today, 4));
				 	}
					else if (toDateChoice.getSelectedValue().equals("yesterday")) {
				 		toDateChoice.selectItemByText(shiftDate(dateFormat, today, 0));
				 	}
					else if (toDateChoice.getSelectedValue().equals("firsdayinmonth")) {
				 		toDateChoice.selectItemByText(shiftDate(dateFormat, today, 2));
				 	}
					else if (toDateChoice.getSelectedValue().equals("last30day")) {
				 		toDateChoice.selectItemByText(dateFormat.format(
		  		 			new Date(context.serverTime.getTime() - 29 * 24 * 3600 * 1000L))
			  		 	);
				 	}
		 		}
		 		else {
					String toDate = toDateChoice.getText();
					try {
						if (dateFormat.parse(toDate).after(context.serverTime))
							toDate = dateFormat.format(context.serverTime);
					}
					catch (ParseException pe) {
						toDate = dateFormat.format(context.serverTime); 
					}
					toDateChoice.selectItemByText(toDate);
		 		}
		 	}
		 	else if (name.equals("state")) {
				// Same placeholder handling as the service choice, with the allstate value.
				if (stateChoice.getDisplayedItem() != null) {
				 	if (stateChoice.getDisplayedItem().equals("allstate")) {
						removeFirstItem(stateChoice);
				 	}
				 	else {
						replaceChoiceItem(stateChoice, "allstate", resources.getString("common.allstate")); 
				 	}
				}
		 	}
		}
	}
	
	/**
	 * Appends a HUF total to each group header row of the result table. Rows are walked in order;
	 * a type 2 row closes the previous group and opens a new one, and type 1 rows add their AMOUNT
	 * parameter when their service is summable. A group gets a total only if it has a data row,
	 * every data row is summable, and no CURRENCY parameter differs from HUF. For example, two
	 * summable HUF rows of 1000 and 2500 append the numberParser text for 3500.
	 */
	private void updateTotals() {
		double headerTotal = 0; 
		String headerLabel = null;
		String functionId = null;
		int headerIdx = 0;
		boolean groupContainsValidRow = false;
		String summaryLabel = resources.getString("SignCatalog.table.row.summarylabel");
		int i, j;
		boolean isHUF = false;
		
		for (i = 0; i < resultTable.getRowCount(); i++) {
			int rowType = resultTable.getRowType(i);
			// Finds the node by the column 0 id; this also overwrites the shared
			// selectedTransaction.
			if (rowType == 1) {
				String transactionId = resultTable.getCellText(i, 0);
				for (j = 0; j < transactionNodes.length; j++) {
					if (transactionNodes[j].getNode("transaction").getString("transactionId").equals(transactionId)) {
						selectedTransaction = transactionNodes[j];
						break;
					}
				}
				functionId = selectedTransaction.getNode("transaction").getString("functionId");
				
				// amounts are only summed for services flagged with "I" in dictionary column 3
				boolean summable = false;
				for (j = 0; j < serviceRows.length; j++) {
					if (functionId.equals(serviceRows[j][0]) && serviceRows[j][3].equals("I")) {
						summable = true;
						break;
					}
				}

				if (summable) {
					SimpleNode[] selectedParameters = selectedTransaction.getNode("transaction").getNodeArray("parameters");
					if (selectedParameters != null && selectedParameters.length != 0) {
						for (j = 0; j < selectedParameters.length; j++) {
							String paramName = selectedParameters[j].getString("name");
							if (paramName.equals("CURRENCY")) {
								String value = selectedParameters[j].getString("value");
								// A missing or non-HUF currency turns off the total for the whole
								// group. isHUF becomes true again only at the next header.
								if (value == null || !(value.equals("HUF"))) {
									isHUF = false;
								}
							}
							else if (paramName.equals("AMOUNT")) {
								if (!selectedParameters[j].isEmpty("value")) {
									headerTotal += selectedParameters[j].getDouble("value");
								}
							}
						}
					}
				}
				else {
					// A non-summable service in the group also suppresses the group's total.
					isHUF = false;
				}
				groupContainsValidRow = true;
			}
			else if (rowType == 2) {
				// Closes the previous group. A header directly followed by another header has
				// groupContainsValidRow false, so only headers whose own data rows follow them get
				// a total.
				if (groupContainsValidRow && isHUF && headerLabel != null) {
					try {
						headerLabel += " (" + summaryLabel + " " + numberParser.format(headerTotal) + " HUF)";
					} 
					catch (Exception e) {
						headerLabel += " (" + summaryLabel + " " + numberParser.format(headerTotal) + " HUF)";
					}
					resultTable.setCell(headerLabel, headerIdx, 0);
				}
				// The header text is read after the previous group's text is written, so each
				// group starts from its own label.
				headerLabel = resultTable.getCellText(i, 0);
				headerIdx = i;
				isHUF = true;
				groupContainsValidRow = false;
				headerTotal = 0;
			}
		}
		// The last group has no following header, so it is closed after the loop.
		if (groupContainsValidRow && isHUF && headerLabel != null) {
			try {
				headerLabel += " (" + summaryLabel + " " + numberParser.format(headerTotal) + " HUF)";
			} 
			catch (Exception e) {
				headerLabel += " (" + summaryLabel + " " + numberParser.format(headerTotal) + " HUF)";
			}
			resultTable.setCell(headerLabel, headerIdx, 0);
		}
	}
	
	/**
	 * Handles result table events. With a selection, the last selected row's transaction sets the
	 * buttons and, if that row changed, the detail labels. Checkbox events (eventType 1) then
	 * cascade between the sign, redosign and book columns and recompute whether send is allowed.
	 * eventType 4 re-sorts and re-totals the table, and eventType 3 re-totals only when the table
	 * reports a change.
	 */
	@Override
	public void onTableChanged(BasePage page, ITable table, int row, int column, int rowType, int eventType) {
		int i, j;
		// Names used only for logging, indexed by the codes: rowType 1 is a data row, 2 a group
		// row and 4 a summary row.
		String[] rowType_ = { "hader", "data", "groupery", "separate", "summary" };
		String[] eventType_ = { "table row", "checkbox", "choise", "group button", "reset button" };
		Debug.log("row and column in table pressed: " + row + " and " + column);
		Debug.log("event type: click on " + eventType_[eventType]);
		Debug.log("row type: " + rowType_[rowType] + " row");
		if (page == resultPage && table == resultTable) {
			int[] selectedRows = table.getSelectedRows();
			if (selectedRows != null && selectedRows.length > 0) {
				// The last selected row decides which transaction drives the buttons and labels.
				String transactionId = table.getCellText(selectedRows[selectedRows.length - 1], 0);
				for (i = 0; i < transactionNodes.length; i++) {
					if (transactionNodes[i].getNode("transaction").getString("transactionId").equals(transactionId)) {
						selectedTransaction = transactionNodes[i];
						break;
					}
				}
				// Modify and delete follow the transaction's server flags, and query is enabled
				// for any selected row.
				modifyButton.setEnabled(selectedTransaction.getBoolean("canModify"));
				queryButton.setEnabled(true);
				deleteButton.setEnabled(selectedTransaction.getBoolean("canDelete"));
				
				// The label text is rebuilt only when the selected row changes, not on every
				// checkbox click within the same row.
				if (selectedRows[selectedRows.length - 1] != lastSelectedRow) {
					lastSelectedRow = selectedRows[selectedRows.length - 1];
					
					String startString = "";
					String signedString = "";
					
					// Without a transactionState node, both labels show the blank text.
					if (selectedTransaction.getNode("transactionState") == null) {
						stateLabel.setText(resources.getString("SignCatalog.lb.blank"));
						signerLabel.setText(resources.getString("SignCatalog.lb.blank"));
					}
					else {
						// Names are looked up in customerNames, filled before the table was built.
						// Each line ends with a newline for the HTML label.
						if (selectedTransaction.getNode("transactionState").getString("createdBy") != null) {
							startString += resources.getString("common.transactioncreatedby") + 
								"<b>" + (String)customerNames.get(selectedTransaction.getNode("transactionState").getString("createdBy")) + "</b>\n";
						}
						// A timestamp formatting failure is logged and only that line is left out,
						// so the rest of the label still shows.
						try {
							if (selectedTransaction.getNode("transactionState").getString("created") != null && 
								!selectedTransaction.getNode("transactionState").getString("created").equals("")) {
								startString += resources.getString("common.transactioncreatedat") + 
									"<b>" + timestampFormat.format(selectedTransaction.getNode("transactionState").getDate("created")) + "</b>\n";
							}
						}
						catch (Exception e) {
							Debug.log("transaction details label: ", e);
						}
						if (selectedTransaction.getNode("transactionState").getString("updatedBy") != null) {
							startString += "\n" + resources.getString("common.transactionupdatedby") + 
								"<b>" + (String)customerNames.get(selectedTransaction.getNode("transactionState").getString("updatedBy")) + "</b>\n";
						}
						try {
							if (selectedTransaction.getNode("transactionState").getString("updated") != null && 
								!selectedTransaction.getNode("transactionState").getString("updated").equals("")) {
								startString += resources.getString("common.transactionupdatedat") + 
								"<b>" + timestampFormat.format(selectedTransaction.getNode("transactionState").getDate("updated")) + "</b>\n";
							}
						}
						catch (Exception e) {
							Debug.log("transaction details label: ", e);
						}
						
						// The lastUpdateType code is shown as its updateTypeRows label, and an
						// unknown code is shown as it is.
						String updatedStatus = selectedTransaction.getNode("transactionState").getString("lastUpdateType");
						
						if (updatedStatus != null) {
							for (i = 0; i < updateTypeRows.length; i++) {
								if (updateTypeRows[i][0].equals(updatedStatus)) {
									updatedStatus = updateTypeRows[i][1];
									break;
								}
							}
							startString += resources.getString("common.transactionupdatedstatus") + 
								"<b>" + updatedStatus + "</b>";
						} 
						
						// Signer lines are numbered from 1, and each is followed by its signing
						// time when signedAt is not empty.
						SimpleNode[] signers = selectedTransaction.getNode("transactionState").getNodeArray("signatures");
						if (signers != null) {
							for (i = 0; i < signers.length; i++) {
								signedString += (i+1) + ". " + resources.getString("common.transactionsigner") + 
									"<b>" + (String)customerNames.get(signers[i].getString("signer")) + "</b>\n";
								try {
									if (!signers[i].getString("signedAt").equals("")) {
										signedString += resources.getString("common.transactionsignedat") + 
											"<b>" + timestampFormat.format(signers[i].getDate("signedAt")) + "</b>\n";
									}
								}
								catch (Exception e) {
									Debug.log("transaction details label: ", e);
								}
							}
						}
						
						stateLabel.setText(startString);
						signerLabel.setText(signedString);
					}
				}				

				// Checkbox click. values are the clicked row's cells; columns 10, 11 and 12 hold
				// the sign, redosign and book boxes.
				if (eventType == 1) {
					Object values [] = table.getRowValues(row);
					ICheckbox alairas = (ICheckbox) values[10];
					ICheckbox visszavonas = (ICheckbox) values[11];
					ICheckbox konyveles = (ICheckbox) values[12];
					
					// An enabled sign box was clicked. The transaction is looked up again by the
					// clicked row's id, which can differ from the selected row.
					if (column == 10 && alairas.isEnabled()) {
						String id = (String) values[0];
						for (i = 0; i < transactionNodes.length; i++) {
							if (transactionNodes[i].getNode("transaction").getString("transactionId").equals(id)) {
								selectedTransaction = transactionNodes[i];
								break;
							}
						}
						if (rowType == 1) {
							// Checking sign also checks redosign when that box is enabled. It
							// turns on book if book was disabled and unchecked and the transaction
							// allows booking.
							if (alairas.isState()) {
								if (visszavonas.isEnabled()) {
									visszavonas.setState(true);
									table.toggleCheck(row, 11);
								}
								boolean canBook = selectedTransaction.getBoolean("canBook");
								if (!konyveles.isEnabled() && !konyveles.isState() && canBook) {
									konyveles.setEnabled(true);
									konyveles.setState(true);
									table.toggleCheck(row, 12);
									table.updateCheckEnabled(row, 12);
								}
							}
							else {
								// Unchecking sign disables and clears book only when the
								// transaction has no existing signatures. This matches
								// fillResultTable, which enables book for an unsigned transaction
								// only when signatures already exist.
								SimpleNode signers[] = null;
								if (selectedTransaction.getNode("transactionState") != null) {
									signers = selectedTransaction.getNode("transactionState").getNodeArray("signatures");
								}
								if (signers == null || signers.length == 0) {
									konyveles.setEnabled(false);
									konyveles.setState(false);
									table.toggleCheck(row, 12);
									table.updateCheckEnabled(row, 12);
								}
							}
						}
						else if (rowType == 2) {
							// A group row's sign box applies the same book rules to every data row
							// inside the group.
							if (alairas.isState() && visszavonas.isEnabled()) {
								visszavonas.setState(true);
								table.toggleCheck(row, 11);
							}
							
							// The walk starts below the group row and stops at the first row with
							// a smaller indent, or at a group row of the same indent. Summary rows
							// and other non-data rows inside are skipped. For example, for a group
							// at indent 0, the indent 1 rows under it are visited until the next
							// indent 0 group.
							int counter = row + 1;
							int alcsoportbaKeruloKonyvelesekSzama = 0;
							int utolsoKonyvElesselNemferhetoSor = -1;
							int groupLevel = table.getRowIndent(row);
							// walk the rows belonging to this group, skipping summary rows
							while (counter < table.getRowCount()) {
								if (table.getRowType(counter) == 4) {
									counter++;
									continue; 
								}
								
								if (table.getRowIndent(counter) >= groupLevel) {
									if (!(table.getRowIndent(counter) == groupLevel && table.getRowType(counter) == 2)) {
										if (table.getRowType(counter) != 1) {
											counter++;
											continue;
										}
						
										values = table.getRowValues(counter);
										id = (String) values[0];
										for (i = 0; i < transactionNodes.length; i++) {
											if (transactionNodes[i].getNode("transaction").getString("transactionId").equals(id)) {
												selectedTransaction = transactionNodes[i];
												break;
											}
										}
				
										ICheckbox alairas1 = (ICheckbox) values[10];
										ICheckbox visszavonas1 = (ICheckbox) values[11];
										ICheckbox konyveles1 = (ICheckbox) values[12];
										
										// Only enabled sign boxes are handled. A checked one turns
										// book on as enabled but unchecked, and updateCheckEnabled
										// is called only for the first such row in the walk.
										if (alairas1.isEnabled()) {
											if (alairas1.isState()) {
												boolean canBook = selectedTransaction.getBoolean("canBook");
												if (!konyveles1.isEnabled() && !konyveles1.isState() && canBook) {
													konyveles1.setEnabled(true);
													konyveles1.setState(false);
													if (alcsoportbaKeruloKonyvelesekSzama == 0) {
														table.updateCheckEnabled(counter, 12);
														alcsoportbaKeruloKonyvelesekSzama++;
													}
												}
											}
											else {
												SimpleNode signers[] = null;
												if (selectedTransaction.getNode("transactionState") != null) {
													signers = selectedTransaction.getNode("transactionState").getNodeArray("signatures");
												}
												// Rows with no signatures lose book, and the last
												// such row is remembered.
												if (signers == null || signers.length == 0) {
													konyveles1.setEnabled(false);
													konyveles1.setState(false);
													utolsoKonyvElesselNemferhetoSor = counter;
												}
											}
										}										
										counter++;
									}
									else {
										break;
									}
								}
								else {
									break;
								}
							}
							// updateCheckEnabled runs for that last row only when no row in the
							// walk had book turned on.
							if (alcsoportbaKeruloKonyvelesekSzama == 0 && utolsoKonyvElesselNemferhetoSor != -1) {
								table.updateCheckEnabled(utolsoKonyvElesselNemferhetoSor, 12);
							}
						}
					}
					else if (column == 11 && visszavonas.isEnabled() && visszavonas.isState()) {
						if (alairas.isEnabled()) {
							alairas.setState(true);
							table.toggleCheck(row, 10);
						}
						if (konyveles.isEnabled()) {
							konyveles.setState(true);
							table.toggleCheck(row, 12);
						}
					}
					else if (column == 12 && konyveles.isEnabled() && konyveles.isState() && visszavonas.isEnabled()) {
						visszavonas.setState(true);
						table.toggleCheck(row, 11);
					}
					
					// Group check states are rebuilt for all three columns. Send is then enabled
					// if any data row has an enabled, checked box.
					table.buildCheckGroups(10);
					table.buildCheckGroups(11);
					table.buildCheckGroups(12);
					boolean valtozott = false;
					for (i = 0; i < resultTable.getRowCount(); i++) {
						if (resultTable.getRowType(i) == 1 &&
							hasCheckedBox(i)) {
							valtozott = true;
							break;
						}
					}
					sendButton.setEnabled(valtozott);
				}
			}
			// eventType 4 comes from resetFunction. It reapplies the grouping on columns 1 and 2,
			// sorts by column 13, recomputes the header totals and paints at once.
			if (eventType == 4) {
				resultTable.setSortState(
					new int[] { 1, 2 }, 
					new int[] { 1, 1 }
				);
				resultTable.sortByColumn(13, -1);
				resultTable.clearSort();
				updateTotals();
				resultTable.paint(resultTable.getGraphics());
			}
			else if (eventType == 3) {
				if (table.isChanged()) {
					updateTotals();
				}
			}
		}
	}
	
	/**
	 * True when any of the row's three boxes is both enabled and checked. Disabled boxes that
	 * fillResultTable pre-checked, such as a KT row's book box, do not count. Cells 10 to 12 must
	 * be ICheckbox objects, so callers pass only data rows.
	 */
	private boolean hasCheckedBox(int row) {
		Object values [] = resultTable.getRowValues(row);
		ICheckbox alairas = (ICheckbox) values[10];
		ICheckbox visszavonas = (ICheckbox) values[11];
		ICheckbox konyveles = (ICheckbox) values[12];
		if ((alairas.isEnabled() && alairas.isState()) 
			|| (visszavonas.isEnabled() && visszavonas.isState())
			|| (konyveles.isEnabled() && konyveles.isState())) {
			return true;
		}
		else 
			return false;
	}
		
	private void runSearch() {		
		// voIdentifier is branch + customerId + suffix, the form that splitVoIdentifier cuts apart
		// again.
		if (accountChoice.getDisplayedItem() != null && selectedAccount != null) {						
			context.requestNode.set("voIdentifier", selectedAccount.getString("branch") 
				+ selectedAccount.getString("customerId") + selectedAccount.getString("suffix"));																										
		}
		if (serviceChoice.getDisplayedItem() != null) {
			context.requestNode.add("functionId", serviceChoice.getDisplayedItem());
		}
		else if (remissionBox.isState()) {
			for (int i = 0; i < serviceRows.length; i++) {
				if (serviceRows[i][1].equals("I")) 
					context.requestNode.add("functionId", serviceRows[i][0]);
			}
		}
		else if (accountChoice.getDisplayedItem() != null) {
			if (accountChoice.getDisplayedItem().equals("trwithoutaccnum")) {
				for (int i = 0; i < serviceRows.length; i++) {
					if (serviceRows[i][2].equals("N")) 
						context.requestNode.add("functionId", serviceRows[i][0]);
				}
			}
			else {
				for (int i = 0; i < serviceRows.length; i++) {
					if (serviceRows[i][2].equals("I")) 
						context.requestNode.add("functionId", serviceRows[i][0]);
				}
			}
		}
		else {
			for (int i = 0; i < serviceRows.length; i++) { 
				context.requestNode.add("functionId", serviceRows[i][0]);
			}
		}
		
		try {
			// A date that does not parse is logged and left out of the request.
			context.requestNode.setDate("creationStartDate", dateFormat.parse(fromDateChoice.getText()));
		}
		catch (Exception e) {
			Debug.log("date (from): ", e);
		}
		try {
			// Moves the end to the last millisecond of that day: 24 * 3600 * 1000 - 1 = 86,399,999
			// ms after the parsed date. Transactions created at any time on the to date therefore
			// match.
			context.requestNode.setDate("creationEndDate", 
				new Date(dateFormat.parse(toDateChoice.getText()).getTime() + 24 * 3600 * 1000L - 1));																										
		}
		catch (Exception e) {
			Debug.log("date (to): ", e);
		}	
		if (stateChoice.getDisplayedItem() != null) {
			context.requestNode.add("states", stateChoice.getDisplayedItem());
		}
		else {
			for (int i = 0; i < stateRows.length; i++) {
				if (stateRows[i][2].equals("I")) 
					context.requestNode.add("states", stateRows[i][0]);
			}
		}
		double d;
		
		try {
			d = amountFormat.parse(fromAmount.getValue()).doubleValue();
			context.requestNode.setDouble("fromAmount", d);
		}
		catch (Exception e) {
			// an empty or invalid amount is not sent
		}
		
		try {
			d = amountFormat.parse(toAmount.getValue()).doubleValue();
			context.requestNode.setDouble("toAmount", d);
		}
		catch (Exception e) {
			// an empty or invalid amount is not sent
		}
		
						
		doRequest2("listTransactions");
	}
		
	/**
	 * Routes button presses by page. Cancel on any page goes back to the base view before the page
	 * checks.
	 */
	@Override
	public void onButtonPressed(BasePage page, String name) {
		int i;
		
		Debug.log("button on page pressed: " + name);
		
		if (name.equals("cancel")) {
			context.mainApplet.showBaseView();
		}
		else if (page == filterPage) {
			if (name.equals("smallcalendarfromdate")) {
				try {
					// A date text the calendar cannot take is logged, and the calendar opens
					// anyway.
					fromCalendar.setDateText(fromDateChoice.getText());
				}
				catch (Exception e) {
					Debug.log("internet bank calendar (from): ", e);
				}
				fromCalendar.setLocation(fromDateChoice.getLocation());
	
				fromCalendar.setVisible(true);
				fromCalendar.requestFocus();
			}
			else if (name.equals("smallcalendartodate")) {
				try {
					toCalendar.setDateText(toDateChoice.getText());
				}
				catch (Exception e) {
					Debug.log("internet bank calendar (to): ", e);
				}
				toCalendar.setLocation(toDateChoice.getLocation());
	
				toCalendar.setVisible(true);
				toCalendar.requestFocus();
			}
			else if (name.equals("next")) {
				// Runs only if validateFields passes. The date checks then run in order, and the
				// first failure shows a warning and stops. They catch a from date after today
				// (both dates are clamped to today), a to date after today, a to date before the
				// from date, and a from date more than 30 days back, which is reset to 29 days
				// back. For example, with server time on day 40, a from date on day 5 is before
				// the day 10 minimum and becomes day 11.
				if (page.validateFields()) {				
					Date fromDate = null;
					Date toDate = null;
					Object account = null;
					Object servicename = null;
					
					Date today = context.serverTime;
					long minDate = today.getTime() - 30 * 24 * 3600 * 1000L;
					Date mindate = new Date(minDate);
					
					try {
						fromDate = dateFormat.parse(fromDateChoice.getText());
						toDate = dateFormat.parse(toDateChoice.getText());
					}
					catch (Exception e) {
						Debug.log("date (from/to): ", e);
					}
					
					if (today.before(fromDate)) {
						fromDateChoice.selectItemByText(dateFormat.format(today));
						if (today.before(toDate)) {
							toDateChoice.selectItemByText(dateFormat.format(today));
						}
						showDialog("warning", "notdateinfuture", new String[] { "ok" });
						return;
					}
					else if (today.before(toDate)) {
						toDateChoice.selectItemByText(dateFormat.format(today));
						showDialog("warning", "notdateinfuture", new String[] { "ok" });
						return;
					}
					else if (toDate.before(fromDate)) {
						showDialog("warning", "todatenosmallerasfromdate", new String[] { "ok" });
						return;
					}
					else if (fromDate.before(mindate)) {
						Date newFromDate = new Date(context.serverTime.getTime() - 29 * 24 * 3600 * 1000L);
						fromDateChoice.selectItemByText(dateFormat.format(newFromDate));
						showDialog("warning", "fromdatesmallerasmindate", new String[] { "ok" });
						return;
					}
					
					// The amount order is checked only when both amounts are positive. Empty or
					// invalid amounts stay 0 and skip the check, so 500 to 100 warns but 0 to 100
					// does not.
					double fromValue = 0, toValue = 0;
					try {
						fromValue = amountFormat.parse(fromAmount.getValue()).doubleValue();
					}
					catch (Exception e) {
					}
					try {
						toValue = amountFormat.parse(toAmount.getValue()).doubleValue();
					}
					catch (Exception e) {
					}
					if (fromValue > 0 && toValue > 0 && fromValue > toValue) {
						showDialog("warning", "toamountnosmallerasfromamount", new String[] { "ok" });
						return;
					}
					// Action buttons start disabled until a row is selected, and previous is
					// enabled.
					groupButton.setVisible(true);
					modifyButton.setEnabled(false);
					queryButton.setEnabled(false);
					deleteButton.setEnabled(false);
					sendButton.setEnabled(false);
					previousButton.setEnabled(true);
										
					runSearch();
				}
			}
		}
		else if (page == resultPage) {
			// Regroups the rows, then reuses the eventType 3 path so totals are recomputed when
			// rebuildRows changed the table.
			if (name.equals("group")) {
				resultTable.rebuildRows();
				onTableChanged(resultPage, resultTable, -1, -1, 0, 3);
				return;
			} 
			else if (name.equals("previous")) {
				context.mainApplet.tabPanel.setRefreshable(functionName, false);
				context.mainApplet.tabPanel.setResettable(functionName, false);
				showPage(0);
				return;
			}
			// Every remaining button needs a selected row; the first selected row's column 0 id is
			// the target.
			if (resultTable.getSelectedRows() == null) {
				return;
			}
			String id = (String)resultTable.getFirstSelectedValues()[0];
			action = name;
			
			// Modify and query both fetch the full transaction. The getTransactions response uses
			// action to open it for editing or for viewing.
			if (name.equals("modify")) {
				context.requestNode.set("transactionIds", id);
				doRequest2("getTransactions");
			} 
			else if (name.equals("query")) {
				context.requestNode.set("transactionIds", id);
				doRequest2("getTransactions");
			} 
			else if (name.equals("delete")) {
				// All action buttons are disabled while the delete runs. The dispatch entry has
				// only its delete flag set.
				modifyButton.setEnabled(false);
				queryButton.setEnabled(false);
				deleteButton.setEnabled(false);
				sendButton.setEnabled(false);
				if (resultTable.getFirstSelectedValues() != null) {
					SimpleNode selectedTransaction = new SimpleNode();
					selectedTransaction.set("transactionId", id);
					selectedTransaction.setBoolean("store", false);
					selectedTransaction.setBoolean("sign", false);
					selectedTransaction.setBoolean("unsign", false);
					selectedTransaction.setBoolean("book", false);
					selectedTransaction.setBoolean("delete", true);
					context.requestNode.add("transactions", selectedTransaction);
					doRequest2("dispatchTransactions");
				}
			}
			else if (name.equals("send")) {
				// Copies every data row with an enabled, checked box into the summary table. Each
				// of the row's three boxes is then frozen: a disabled checked box is unchecked,
				// and an enabled box is disabled but keeps its state. The summary send later reads
				// exactly these states.
				context.mainApplet.tabPanel.setRefreshable(functionName, false);
				context.mainApplet.tabPanel.setResettable(functionName, false);

				if (summaryTable.getRowCount() != 0) {
					summaryTable.clearAllRows();
				}

				String[] columns = new String[summaryColumns.length];
				for (i = 0; i < columns.length; i++) {
					columns[i] = resources.getString("SignCatalog.table." + summaryColumns[i]);
				}
				// Assigns the same array, so the summary column widths are the ones
				// fillResultTable chose for the result table.
				summaryWidths = resultWidths;
				summaryTable.setColumns(columns, summaryWidths, summaryVisible, summaryFormats, summaryEditable, summaryChecked);

				for (i = 0; i < resultTable.getRowCount(); i++) {
					int rowType = resultTable.getRowType(i);
					if (rowType == 1 && hasCheckedBox(i)) {
						Object values [] = resultTable.getRowValues(i);
						ICheckbox alairas = (ICheckbox) values[10];
						ICheckbox visszavonas = (ICheckbox) values[11];
						ICheckbox konyveles = (ICheckbox) values[12];
						
						if (!alairas.isEnabled() && alairas.isState()) {
							alairas.setState(false);
						}
						else if (alairas.isEnabled()) {
							alairas.setEnabled(false);
						}
						if (!visszavonas.isEnabled() && visszavonas.isState()) {
							visszavonas.setState(false);
						}
						else if (visszavonas.isEnabled()) {
							visszavonas.setEnabled(false);
						}
						if (!konyveles.isEnabled() && konyveles.isState()) {
							konyveles.setState(false);
						}
						else if (konyveles.isEnabled()) {
							konyveles.setEnabled(false);
						}
						summaryTable.addRow(values);
					}					
				}
				
				// Grouping is applied only when rows were copied.
				if (summaryTable.getRowCount() > 0) 
					summaryTable.setSortState(
						new int[] { 1, 2 }, 
						new int[] { 1, 1 }
					);
				
				// The boxes on the summary's group rows are disabled.
				for (i = 0; i < summaryTable.getRowCount(); i++) {
					int rowType = summaryTable.getRowType(i);
					if (rowType == 2) {
						Object values [] = summaryTable.getRowValues(i);
						ICheckbox alairas = (ICheckbox) values[10];
						ICheckbox visszavonas = (ICheckbox) values[11];
						ICheckbox konyveles = (ICheckbox) values[12];
						
						alairas.setEnabled(false);
						visszavonas.setEnabled(false);
						konyveles.setEnabled(false);
					}
				}
				// Sorting by column 13 needs at least two rows.
				if (summaryTable.getRowCount() > 1) {
					summaryTable.sortByColumn(13, -1);
					summaryTable.clearSort();
				}
				
				// If no row qualified, the result page stays shown.
				if (summaryTable.getRowCount() > 0) {
					showPage(2);
					summaryTable.repaint();
				}
			}
		}
		else if (page == summaryPage) {
			// action is set before any branch, so the dispatchTransactions response sees send from
			// this page.
			action = name;
			if (name.equals("send")) {
				// Builds one dispatch entry per data row, walking from the last row to the first,
				// so entries are added in reverse display order. store is true only when the
				// transaction's status is RE; sign, unsign and book copy the three box states.
				int rowNum = summaryTable.getRowCount();
				if (rowNum > 0) {
					for (i = rowNum - 1; i >= 0; i--) {
						
						if (summaryTable.getRowType(i) != 1)
							continue;
						
						Object values [] = summaryTable.getRowValues(i);
						String selectedId = (String)values[0];
						
						ICheckbox alairas = (ICheckbox) values[10];
						ICheckbox visszavonas = (ICheckbox) values[11];
						ICheckbox konyveles = (ICheckbox) values[12];
						
						SimpleNode swbStoredRequest = new SimpleNode();
						SimpleNode transaction = findTransactionNode(selectedId);
						swbStoredRequest.set("transactionId", selectedId);
						swbStoredRequest.setBoolean("store", transaction.getStringPath("transaction.status").equals("RE"));
						swbStoredRequest.setBoolean("sign", alairas.isState());
						swbStoredRequest.setBoolean("unsign", visszavonas.isState());
						swbStoredRequest.setBoolean("book", konyveles.isState());
						swbStoredRequest.setBoolean("delete", false);
						
						context.requestNode.add("transactions", swbStoredRequest);
					}
					// No request is sent when the summary is empty.
					doRequest2("dispatchTransactions");
				}
				return;
			} 
			else {
				if (summaryTable.getSelectedRows() == null) {
					return;
				}
			}

			// The moves below act on the last selected row.
			int selectedRows [] = summaryTable.getSelectedRows(); 
			int id = selectedRows[selectedRows.length - 1];
			
			// up and down swap the row with its neighbour only when that neighbour is a data row,
			// so rows never leave their group. The selection follows the moved row.
			if (name.equals("up")) {
				if (id > 0 && summaryTable.getRowType(id - 1) == 1) { 
					Object values1 [] = summaryTable.getRowValues(id - 1);
					Object values2 [] = summaryTable.getRowValues(id);
					summaryTable.setRow(values2, id - 1);
					summaryTable.setRow(values1, id);
					summaryTable.deselectRow(id);
					summaryTable.selectRow(id - 1);
					summaryTable.repaint();
				} 
			}
			else if (name.equals("down")) {
				if (id < summaryTable.getRowCount()-1 && summaryTable.getRowType(id + 1) == 1) {
					Object values1 [] = summaryTable.getRowValues(id + 1);
					Object values2 [] = summaryTable.getRowValues(id);
					summaryTable.setRow(values2, id + 1);
					summaryTable.setRow(values1, id);
					summaryTable.deselectRow(id);
					summaryTable.selectRow(id + 1);
					summaryTable.repaint();
				}
			}
			else if (name.equals("home")) {
				// home walks up to the nearest non-data row and swaps the selected row with the
				// first data row under it. This is a swap, not a shift: with data rows 3 to 6
				// under a header at 2, pressing home on row 6 gives the order 6, 4, 5, 3.
				i = id - 1;
				while (i >= 0) {
					if (summaryTable.getRowType(i) != 1) {
						if (i + 1 != id) {
							Object values1 [] = summaryTable.getRowValues(i + 1);
							Object values2 [] = summaryTable.getRowValues(id);
							summaryTable.setRow(values2, i + 1);
							summaryTable.setRow(values1, id);
							summaryTable.deselectRow(id);
							summaryTable.selectRow(i + 1);
							summaryTable.repaint();
						}
						break;
					}
					i--;
				}
				// When no non-data row lies above, the walk ends at -1 and the swap is with row 0.
				if (i < 0 && i + 1 != id) {
					Object values1 [] = summaryTable.getRowValues(i + 1);
					Object values2 [] = summaryTable.getRowValues(id);
					summaryTable.setRow(values2, i + 1);
					summaryTable.setRow(values1, id);
					summaryTable.deselectRow(id);
					summaryTable.selectRow(i + 1);
					summaryTable.repaint();
				}
			}
			else if (name.equals("end")) {
				// end mirrors home downwards, swapping with the last data row before the next
				// non-data row or the end of the table.
				i = id + 1;
				while (i < summaryTable.getRowCount()) {
					if (summaryTable.getRowType(i) != 1) {
						if (i - 1 != id) {
							Object values1 [] = summaryTable.getRowValues(i - 1);
							Object values2 [] = summaryTable.getRowValues(id);
							summaryTable.setRow(values2, i - 1);
							summaryTable.setRow(values1, id);
							summaryTable.deselectRow(id);
							summaryTable.selectRow(i - 1);
							summaryTable.repaint();
						}
						break;
					}
					i++;
				}
				if (i >= summaryTable.getRowCount() && i - 1 != id) {
					Object values1 [] = summaryTable.getRowValues(i - 1);
					Object values2 [] = summaryTable.getRowValues(id);
					summaryTable.setRow(values2, i - 1);
					summaryTable.setRow(values1, id);
					summaryTable.deselectRow(id);
					summaryTable.selectRow(i - 1);
					summaryTable.repaint();
				}
			}
		}
		else if (page == confirmPage) {
			
			if (name.equals("ok")) { 
				context.mainApplet.showBaseView();
			}
			else if (name.equals("repair")) {
				// Lists only the failed transactions again, with the result buttons disabled and
				// the group button hidden.
				groupButton.setVisible(false);
				modifyButton.setEnabled(false);
				queryButton.setEnabled(false);
				deleteButton.setEnabled(false);
				sendButton.setEnabled(false);
				repairButton.setEnabled(false);
				previousButton.setEnabled(false);

				// failedIds is null when no transaction failed, and then nothing is requested.
				if (failedIds != null) {
					 
					for (Enumeration en = failedIds.elements(); en.hasMoreElements();) {
			            context.requestNode.add("transactionIds", (String)en.nextElement());
			        }					
					doRequest2("listTransactions");
				}
			}	
			else if (name.equals("print")) {
				// The print document is produced once this request returns, in onRequestPerformed.
				doRequest2("generatePrintDocument");
			}
		}
	}	
	
	/**
	 * Cuts a voIdentifier into three parts by its length. Length 13 gives parts of 4, 6 and 3
	 * characters, 16 gives two 8-character parts and an empty third, and 24 gives three
	 * 8-character parts. Any other length, or null, gives three empty strings, which
	 * fillResultTable shows as the without-account-number text. For example, 1234567890123 becomes
	 * 1234, 567890 and 123.
	 */
	private String[] splitVoIdentifier(String voIdentifier) {
		String[] voIdentifierChunks = new String[3];
		if (voIdentifier == null || (voIdentifier.length() != 13
			&& voIdentifier.length() != 16 && voIdentifier.length() != 24)) {
			voIdentifierChunks[0] = "";
			voIdentifierChunks[1] = "";
			voIdentifierChunks[2] = "";
		}
		else if (voIdentifier.length() == 13) {
			voIdentifierChunks[0] = voIdentifier.substring(0, 4);
			voIdentifierChunks[1] = voIdentifier.substring(4, 10);
			voIdentifierChunks[2] = voIdentifier.substring(10, 13);
		}
		else if (voIdentifier.length() == 16) {
			voIdentifierChunks[0] = voIdentifier.substring(0, 8);
			voIdentifierChunks[1] = voIdentifier.substring(8, 16);
			voIdentifierChunks[2] = "";
		}
		else if (voIdentifier.length() == 24) {
			voIdentifierChunks[0] = voIdentifier.substring(0, 8);
			voIdentifierChunks[1] = voIdentifier.substring(8, 16);
			voIdentifierChunks[2] = voIdentifier.substring(16, 24);
		}
		return voIdentifierChunks;
	}
	
	/**
	 * Counts one more entry for a service under an account in a two-level table: account key to a
	 * Hashtable of service code to Integer count. The first call for a pair stores 1 and each
	 * later call adds 1, so three calls for the same pair leave 3.
	 */
	private void countEntry(Hashtable table, String voIdentifierStr, String serviceCode) {
		Hashtable temp = null;
		if (table.get(voIdentifierStr) == null) { 
			temp = new Hashtable();
			temp.put(serviceCode, new Integer(1));
			table.put(voIdentifierStr, temp);
		} 
		else {
			temp = (Hashtable) table.get(voIdentifierStr);
			if (temp.get(serviceCode) == null) {
				temp.put(serviceCode, new Integer(1));
			}
			else {
				// Integer is immutable, so the count is replaced rather than updated in place.
				int db1 = ((Integer)temp.get(serviceCode)).intValue() + 1;
				temp.remove(serviceCode);
				temp.put(serviceCode, new Integer(db1));
			}
		}
	}
		
	/**
	 * Rebuilds the result table from transactionNodes, one row of fourteen cells per transaction,
	 * then applies grouping, sorting by creation time and group totals. Painting is suppressed
	 * during the rebuild and turned back on at the end. Column widths depend on the remission or
	 * all mode. Checkbox states follow each transaction's state status and its signed, canSign,
	 * canRevoke and canBook flags.
	 */
	private void fillResultTable() {		
		SimpleNode[] temp;
		int i, j, k;
		String voId = null;
		String serviceCode = null;
		String idString = null;
		String paramName = null;
		String paramValue = null;
		String status = null;
		
		boolean szukit = true;
		
		String tranDescCode = null;
		
		// Row indexes change with the rebuild, so the detail labels are rebuilt on the next
		// selection.
		lastSelectedRow = -1;
		resultTable.setPaintSuppressed(true);
		resultTable.clearAllRows();
		// Each fill adds one hidden tooltip label per failed transaction to resultPage, so the
		// previous fill's labels are removed first.
		for (i = 0; i < tooltipLabels.size(); i++) {
			resultPage.remove((HTMLLabel)tooltipLabels.elementAt(i));
		}
		tooltipLabels.removeAllElements();
		
		String[] columns = new String[resultColumns.length];
		for (i = 0; i < columns.length; i++) {
			columns[i] = resources.getString("SignCatalog.table." + resultColumns[i]);
		}
		
		// Remission mode shows the beneficiary, amount and currency columns, while all mode gives
		// that width to the description column. Column 3 gets a width only when a batch id
		// appears.
		if (group.getSelected().getName().equals("remission")) {
			resultWidths = new int[] { 0, 80, 80, 0, 100, 80, 60, 30, 0, 60, 15, 30, 30, 0 }; 
		}
		else {
			resultWidths = new int[] { 0, 80, 80, 0, 0, 0, 0, 0, 215, 60, 15, 30, 30, 0 }; 
		}
		
		resultTable.setColumns(columns, resultWidths, resultVisible, resultFormats, resultEditable, resultChecked);
		
		for (i = 0; i < transactionNodes.length; i++) {
			Object values1[] = new Object[14];
			
			// Column 0 holds the transaction id that every later lookup by row relies on.
			idString = transactionNodes[i].getNode("transaction").getString("transactionId");
			values1[0] = idString;
			
			voId = transactionNodes[i].getNode("transaction").getString("voIdentifier");
			String[] voIdentifierChunks = splitVoIdentifier(voId);

			String voId_1 = voIdentifierChunks[0];
			String voId_2 = voIdentifierChunks[1];
			String voId_3 = voIdentifierChunks[2];
			
			// This local shadows the selectedAccount field, so the filter choice kept in the field
			// is not touched.
			SimpleNode selectedAccount = null;
			for (j = 0; j < accountNodes.length; j++) {
				if (accountNodes[j].getString("branch").equals(voId_1)
				&&  accountNodes[j].getString("customerId").equals(voId_2)
				&&  accountNodes[j].getString("suffix").equals(voId_3)) {
					selectedAccount = accountNodes[j];
					break;
				}
			}
			// A known account gets the full formatAccountNumber text. An all-empty voIdentifier
			// gets the without-account-number text, and any other gets the giro number of its
			// parts.
			if (selectedAccount != null) {
				values1[1] = formatAccountNumber(selectedAccount.getString("branch"), selectedAccount.getString("customerId"),
					selectedAccount.getString("suffix"), selectedAccount.getString("currency"), selectedAccount.getString("accountName")); 
			} else {
				if (voId_1.equals("") && voId_2.equals("") && voId_3.equals("")) {
					values1[1] = resources.getString("common.transactionswithoutaccountnumber");
				} else {
					values1[1] = formatGiroNumber(voId_1, voId_2, voId_3); 
				}
			}
			
			serviceCode = transactionNodes[i].getNode("transaction").getString("functionId");			
			
			// values1[2-nek meg kell keresni a serviceCode alapjan a view szolgaltatasnevet.
			// a serviceRows [sorID][0] az a serviceCode, [sorID][6] a serviceName
		
			for (j = 0; j < serviceRows.length; j++) {
				if (serviceRows[j][0].equals(serviceCode)) {
					values1[2] = serviceRows[j][6];
					break;
				}
			}
			
			// storePackId goes to column 3; a missing or empty value leaves an empty string.
			idString = transactionNodes[i].getNode("transaction").getString("storePackId");
			if (idString != null && !idString.equals("")) {
				// the batch id column gets a width once the first batch appears
				if (szukit) {
					resultWidths[3] = 40;
					resultTable.setColumns(columns, resultWidths, resultVisible, resultFormats, resultEditable, resultChecked);
					szukit = false;
				}
				values1[3] = idString;
			}
			else {
				values1[3] = "";
			}
			
			temp = transactionNodes[i].getNode("transaction").getNodeArray("parameters");
			
			// Defaults for rows that lack these parameters: dashes, and HUF as the currency.
			values1[4] = "-";
			values1[5] = "-";
			values1[6] = "-";
			values1[7] = "HUF";
			
			if (temp != null && temp.length != 0) {
				for (j = 0; j < temp.length; j++) {
					paramName = temp[j].getString("name");
					paramValue = temp[j].getString("value");
					
					// Parameters without a name, or with an empty value, are skipped, so the
					// defaults stay.
					if (paramName == null || paramValue == null || paramValue.equals("")) {
						continue;
					}
					
					if (paramName.equals("BENEFICIARY_NAME")) {
						values1[4] = paramValue;
					}
					else if (paramName.equals("BENEFICIARY_ACCOUNT")) {
						// kedvezmenyezett szamla - formatalni kell
						if (paramValue.equals("$BENEFICIARY_ACCOUNT")) {
							continue;
						}
						// Split like a voIdentifier, so lengths other than 13, 16 or 24 give empty
						// parts.
						String [] tempChunks = splitVoIdentifier(paramValue);
						values1[5] = formatGiroNumber(tempChunks[0], tempChunks[1], tempChunks[2]);
					}
					else if (paramName.equals("AMOUNT")) {
						// Parsed with amountParser and shown with numberParser; text that fails to
						// parse is shown as received.
						try {
							Number n = amountParser.parse(paramValue);
							double amt = n.doubleValue();
							values1[6] = numberParser.format(amt);
						}
						catch (Exception e) {
							values1[6] = paramValue;
						}
					}
					else if (paramName.equals("CURRENCY")) {
						values1[7] = paramValue;
					}
				}
			}
			
			tranDescCode = "";
			for (j = 0; j < serviceRows.length; j++) {
				if (serviceRows[j][0].equals(serviceCode)) {
					tranDescCode = serviceRows[j][7];
					break;
				}
			}
			
			// Read from the node's top level, not from its transaction child.
			values1[8] = transactionNodes[i].isEmpty("description") ? "" : transactionNodes[i].getString("description");
			
			// The status code is replaced by its stateRows label; an unknown code gives an empty
			// label.
			status = transactionNodes[i].getNode("transaction").getString("status");
			String statusLabel = "";
			for (j = 0; j < stateRows.length; j++) {
				if (stateRows[j][0].equals(status)) {
					statusLabel = stateRows[j][1];
					break;
				}
			}
			
			String tooltipText = null;
			// A failed action builds tooltip text that lists each error code on its own line, or
			// the unknown-failure text when no codes are given.
			String actionFailed = transactionNodes[i].getNode("transactionState").getString("actionFailed");
			if (actionFailed != null && !actionFailed.equals("")) {
				tooltipText = resources.getString("common.transactionfailurecause") + "<b> ";
				String errorCodes[] = transactionNodes[i].getNode("transactionState").getStringArray("errorCodes");
				if (errorCodes != null && errorCodes.length > 0) {
					for (k = 0; k < errorCodes.length; k++) {
						tooltipText += (k == 0 ? "" : "\n                                       ") + errorCodes[k];
					}
				} else {
					tooltipText += resources.getString("common.unknownfailure");
				}
				tooltipText += "</b>";
			}
			
			// A tooltip turns column 9 into a Vector of the label and a Help icon that shows the
			// hidden HTML label. The label is added to resultPage and recorded in tooltipLabels
			// for removal on the next fill. Without a tooltip, column 9 is just the label text.
			if (tooltipText != null && !tooltipText.equals("")) {
				Image image = context.pictureManager.getImage("i.gif");
				HTMLLabel htmlLabel = new HTMLLabel(tooltipText, true);
				htmlLabel.setFont(new Font("Arial", Font.PLAIN, 12)); 
				htmlLabel.setBackground(new Color(254, 252, 229));
				htmlLabel.setPaddingLeft(10);
				htmlLabel.setPaddingRight(10);
				htmlLabel.setPaddingTop(5);
				htmlLabel.setPaddingBottom(5);
				htmlLabel.setAlignment(0);
				htmlLabel.setVisible(false);
				Help helpIcon = new Help(image, TooltipManager.getInstance(), htmlLabel);
				Vector v = new Vector();
				v.addElement(statusLabel);
				v.addElement(helpIcon);
				resultPage.add(htmlLabel, 0);
				tooltipLabels.addElement(htmlLabel);
				values1[9] = v;
			}
			else {
				values1[9] = statusLabel;
			}
			
			// Each row gets three new ICheckbox objects sharing the image array; all start
			// unchecked and disabled.
			values1[10] = new ICheckbox(checkboxImages);
			values1[11] = new ICheckbox(checkboxImages);
			values1[12] = new ICheckbox(checkboxImages);
			
			String transactionStateStatus = transactionNodes[i].getNode("transactionState").getString("status");
			
			boolean signed = transactionNodes[i].getBoolean("signed");
			
			boolean canSign = transactionNodes[i].getBoolean("canSign");
			boolean canRevoke = transactionNodes[i].getBoolean("canRevoke");
			boolean canBook = transactionNodes[i].getBoolean("canBook");
			
			((ICheckbox) values1[10]).setState(false);
			((ICheckbox) values1[10]).setEnabled(false);
			((ICheckbox) values1[11]).setState(false);
			((ICheckbox) values1[11]).setEnabled(false);
			((ICheckbox) values1[12]).setState(false);
			((ICheckbox) values1[12]).setEnabled(false);
			
			// Status KT shows book checked, and sign checked if signed, with every box disabled.
			// KE and HL show sign checked if signed, also all disabled.
			if (transactionStateStatus.equals("KT")) {
				if (signed) {
					((ICheckbox) values1[10]).setState(true);
				}
				((ICheckbox) values1[12]).setState(true);
			} 
			else if (transactionStateStatus.equals("KE") || transactionStateStatus.equals("HL")) {
				if (signed) {
					((ICheckbox) values1[10]).setState(true);
				}
			} 
			else if (!signed) {
				// For other unsigned transactions, sign is enabled by canSign. Book is enabled
				// only with canBook and at least one existing signature.
				if (canSign) {
					((ICheckbox) values1[10]).setEnabled(true);
				}
				if (canBook) {
					SimpleNode selectedSigners[] = null;
					if (transactionNodes[i].getNode("transactionState") != null) {
						selectedSigners = transactionNodes[i].getNode("transactionState").getNodeArray("signatures");
					}
					if (selectedSigners != null && selectedSigners.length != 0) {
						((ICheckbox) values1[12]).setEnabled(true);
					}
				}
			} 
			else {
				// signed = true
				((ICheckbox) values1[10]).setState(true);
				// Signed transactions show sign checked but disabled; redosign and book are
				// enabled by canRevoke and canBook.
				if (canRevoke) {
					((ICheckbox) values1[11]).setEnabled(true);
				}
				if (canBook) {
					((ICheckbox) values1[12]).setEnabled(true);
				}
			}
			
			// A missing or unparseable creation date leaves column 13 empty.
			try {
				values1[13] = timestampFormat.format(transactionNodes[i].getNode("transactionState").getDate("created"));
			} 
			catch (Exception e) { 
				values1[13] = "";
			} 
			
			resultTable.addRow(values1);
		}
		
		// Rows are grouped by columns 1 and 2 and sorted by column 13 before updateTotals walks
		// them, because updateTotals reads the row types and their order.
		resultTable.setSortState(
			new int[] { 1, 2 }, 
			new int[] { 1, 1 }
		);
		resultTable.sortByColumn(13, -1);
		resultTable.clearSort();
		updateTotals();
		resultTable.setPaintSuppressed(false);
		resultTable.requestRepaint();
	}
		
	/**
	 * Handles each response by request name. The account and dictionary responses fill the filter
	 * page, and listTransactions may chain into getCustomerNames before the result page is shown.
	 * getTransactions opens the chosen transaction. dispatchTransactions serves both delete and
	 * send, scanning for a timeout for the footer and, for send, building the confirmation table.
	 */
	@Override
	public void onRequestPerformed(String requestName) {
		int i, j;
		if (requestName.equals("getFunctionAccounts")) {
			// Without accounts the function is not usable: a warning is shown and the base view
			// returns.
			if (context.isRequestOk()) {
				// The accounts are stored under accounts, formatted and loaded into the account
				// choice, which then gets the without-account-number entry. The dictionary request
				// follows.
				accountNodes = context.response.getNodePathArray("accountsWithActions.account");
				context.response.set("accounts", accountNodes);
				formatAccounts(context.response);
				accountChoice.clear();
				filterPage.fieldsFromNode(context.response);
				updateAccountChoice("all");
				needsAccountRefresh = true;
				
				context.getDictionaryCache().requestKeys(this, dictionaryKeys);
			}
			else {
				showDialog("warning", "norights", new String[] { "ok" });
				filterPage.locked = false;
				context.mainApplet.showBaseView();
			}
		}
		else if (requestName.equals("getDictionaryData")) {
			// The dictionary rows are stored in the cache and read back by the same keys, in the
			// order services, states, update types.
			if (context.isRequestOk()) {
				context.getDictionaryCache().storeItems(context.response);
				
				serviceRows = context.getDictionaryCache().getValues(dictionaryKeys[0]);
				stateRows = context.getDictionaryCache().getValues(dictionaryKeys[1]);
				updateTypeRows = context.getDictionaryCache().getValues(dictionaryKeys[2]);
				
				updateServiceChoice("all");
				updateStateChoice();
			}
		}
		else if (requestName.equals("listTransactions")) {
			transactionNodes = context.response.getNodeArray("transactions");
			
			// An empty result shows the no-result dialog and stays on the filter page.
			if (transactionNodes == null || transactionNodes.length == 0) {
				showNoResultDialog();
				showPage(0);
				return;
			}
			
			// Refresh and reset are enabled only once a result exists; previous, send and
			// resetFonts turn them off again.
			context.mainApplet.tabPanel.setRefreshable(functionName, true);
			context.mainApplet.tabPanel.setResettable(functionName, true);
						
			// Collects creator, updater and signer ids not yet in customerNames. oldNames keeps an
			// id from being added twice to one request: two transactions created by the same
			// unknown id add it once, and numberofnames counts 1.
			Hashtable oldNames = new Hashtable();
			int numberofnames = 0;
			
			for (i = 0; i < transactionNodes.length; i++) {
				if (transactionNodes[i].getNode("transactionState") == null) {
					continue;
				}
				
				String tmp = transactionNodes[i].getNode("transactionState").getString("createdBy");
				if (tmp != null && customerNames.get(tmp) == null) {
					if (oldNames.get(tmp) == null) {
						oldNames.put(tmp, "");
						context.requestNode.add("customerIds", tmp);
						numberofnames++;
					}
				}
				tmp = transactionNodes[i].getNode("transactionState").getString("updatedBy");
				if (tmp != null && customerNames.get(tmp) == null) {
					if (oldNames.get(tmp) == null) {
						oldNames.put(tmp, "");		
						context.requestNode.add("customerIds", tmp);
						numberofnames++;
					}
				}
				// A transaction without signatures moves on to the next one once its creator and
				// updater are checked.
				SimpleNode[] signerNames = transactionNodes[i].getNode("transactionState").getNodeArray("signatures");
				if (signerNames == null || signerNames.length == 0) {
					continue;
				}
				for (j = 0; j < signerNames.length; j++) {
					tmp = signerNames[j].getString("signer");
					if (tmp != null && customerNames.get(tmp) == null) {
						if (oldNames.get(tmp) == null) {
							oldNames.put(tmp, "");
							context.requestNode.add("customerIds", tmp);
							numberofnames++;
						}
					}
				}
			}
			// If names are missing, the table is filled only after getCustomerNames returns;
			// otherwise it is filled now.
			if (numberofnames > 0) {
				doRequest2("getCustomerNames");
			} 
			else {
				fillResultTable();
				showPage(1);
				resultTable.repaint();
			}			
		}
		else if (requestName.equals("getCustomerNames")) {
			// A failed name request leaves the filter page shown and the table unfilled.
			if (context.isRequestOk()) {
				SimpleNode customerNameNodes [] = context.response.getNodeArray("customer");
				for (i = 0; i < customerNameNodes.length; i++) {
					customerNames.put(customerNameNodes[i].getString("customerId"), customerNameNodes[i].getString("customerName"));
				}
				fillResultTable();
				showPage(1);
				resultTable.repaint();
			}
		}
		else if (requestName.equals("getTransactions")) {
			if (context.isRequestOk()) {
				// The target is the first selected row's id, and action decides whether the editor
				// or the viewer opens.
				String selectedId = resultTable.getCellText(resultTable.getFirstSelected(), 0);
				for (i = 0; i < transactionNodes.length; i++) {
					if (transactionNodes[i].getNode("transaction").getString("transactionId").equals(selectedId)) {
						selectedTransaction = transactionNodes[i];
						break;
					}
				}
				if (action != null) {
					String selectedFunction = selectedTransaction.getStringPath("transaction.functionId");  
					if (action.equals("modify")) {
						context.mainApplet.openTransactionModify(selectedFunction, selectedId, context.response);
					} 
					else if (action.equals("query")) {
						context.mainApplet.openTransaction(selectedFunction, selectedId, context.response);
					}
				}
			}
		} 
		else if (requestName.equals("dispatchTransactions")) {
			// failedIds is reset on every dispatch response, before the request status is checked.
			failedIds = null;
			boolean failed = false;
			if (!context.isRequestOk()) {
				return;
			}
			if (action != null) {
				responseNodes = context.response.getNodeArray("transactions");
			
				// Nodes with a transactionResponse child are skipped. A booked node, status KV, or
				// an error code starting with MS01 marks the dispatch as failed, which selects the
				// timeout footer. The MS01 break leaves only the error code loop, so scanning goes
				// on with the next node.
				for (i = 0; i < responseNodes.length; i++) {
					Debug.trace("snaDispResponse[" + i + "]: " + responseNodes[i]);
					SimpleNode n = responseNodes[i]; 
					if (n.exists("transactionResponse")) {
						continue;
					}
					else if (n.getBoolean("booked") || n.getString("status").equals("KV")) {
						failed = true;
						Debug.trace("timeout detected");
						break;
					}
					else if (!n.isEmpty("actionFailed")) {
						String errorCodes[] = n.getStringArray("errorCodes");
						if (errorCodes != null && errorCodes.length > 0) {
							for (j = 0; j < errorCodes.length; j++) {
								if (errorCodes[j].startsWith("MS01")) {
									failed = true;
									Debug.trace("timeout detected"); 
									break;
								}
							}
						}
					}
				}
				
				// The delete branch reads only the first response node. An actionFailed there
				// shows the error codes joined with commas; otherwise a deleted transaction is
				// taken out of the table.
				if (action.equals("delete")) {
					if (responseNodes != null && responseNodes.length > 0) {
						if (!responseNodes[0].isEmpty("actionFailed")) {
							String tippszoveg = "";
							String errorCodes[] = responseNodes[0].getStringArray("errorCodes");
							if (errorCodes != null && errorCodes.length > 0) {
								for (j = 0; j < errorCodes.length; j++) {
									tippszoveg += (j == 0 ? errorCodes[j] : ", " + 
									errorCodes[j]);
								}
							} 
							else {
								tippszoveg += resources.getString("common.unknownfailure");
							}
							showDialog("deletefailure(" + tippszoveg + ")", new String[] { "ok" });	
						}
						else {
							SimpleNode[] s = context.response.getNodeArray("transactions");
							if (s[0].getBoolean("deleted")) {
								stateLabel.setText("");
								signerLabel.setText("");
								if (resultTable.getFirstSelected() != -1) {
									int row = resultTable.getFirstSelected();
									int rowNum = resultTable.getRowCount();
									// Tests whether the selected data row is the only one in its
									// group: a group row directly above, and below it the end of
									// the table, a summary row or another group row. If it is not
									// alone, only the row is removed and its amount is taken off
									// the group's summary row.
									if (!(resultTable.getRowType(row) == 1 
											&& row > 0 && resultTable.getRowType(row - 1) == 2 &&
											(!(row < rowNum - 1) || resultTable.getRowType(row + 1) == 4 
											|| resultTable.getRowType(row + 1) == 2))) {
										
										String deletedid = resultTable.getCellText(row, 0);
										for (i = 0; i < transactionNodes.length; i++) {
											if (transactionNodes[i].getNode("transaction").getString("transactionId").equals(deletedid)) {
												selectedTransaction = transactionNodes[i];
												break;
											}
										}
										
										boolean service = false;
										String serviceCode2 = selectedTransaction.getNode("transaction").getString("functionId");
										for (j = 0; j < serviceRows.length; j++) {
											if (serviceCode2.equals(serviceRows[j][0]) && serviceRows[j][3].equals("I")) {
												service = true;
												break;
											}
										}
										if (service) {
											// subtract the deleted amount from the summary row that follows the data rows
											for (i = row + 1; i < rowNum; i++) {
												if (resultTable.getRowType(i) != 1) {
													if (resultTable.getRowType(i) == 4) {
														Object originalvalues[] = resultTable.getRowValues(i);
														try {
															String beforeDelete = (String)resultTable.getRowValues(row)[6];
															if (!beforeDelete.equals("")) 
																originalvalues[6] = numberParser.format(numberParser.parse((String) originalvalues[6]).doubleValue() - (numberParser.parse(beforeDelete).doubleValue()));
														}
														catch(Exception e) {
															originalvalues[6] = "";
														}
														resultTable.removeRow(i);
														
														resultTable.insertFooterRow(originalvalues, i);
													}
													break;
												}
											}
										}
										resultTable.removeRow(row);											
									} 
									else {
										// The row was alone in its group, so its summary row is
										// removed and then the row itself with the group rows
										// above it.
										if (!(row <= rowNum - 1)) {
											return;
										}
										
										if (row < rowNum - 1 && resultTable.getRowType(row + 1) == 4) {
											resultTable.removeRow(row + 1);
											rowNum--;
										}
										
										// As the last row, it is removed together with every group
										// row directly above it.
										if (row == rowNum - 1) {
											resultTable.removeRow(row);
											row--;
											while (row >= 0) {
												if (resultTable.getRowType(row) == 2) {
													resultTable.removeRow(row);	
													row--;											
												} 
												else {
													break;
												}		
											}
										}											
										else if (resultTable.getRowType(row + 1) == 2) {
											// A group row follows, so the row is removed, and the
											// group rows above go while their indent is not
											// smaller than the row after them. A parent group that
											// still has other children therefore stays.
											resultTable.removeRow(row);
											row--;
											while (row >= 0) {
												if (resultTable.getRowType(row) != 2) {
													break;
												}
												if (resultTable.getRowIndent(row) < resultTable.getRowIndent(row + 1)) {
													break;														
												}
												resultTable.removeRow(row);												
												row--;
											}
										}
									}
									// If no rows remain, the filter page is shown again.
									if (resultTable.getRowCount() <= 0) {
										showNoResultDialog();
										showPage(0);
										return;
									}
								}
							}
						}
					}
				}
				else if (action.equals("send")) {
					// sentItems counts the summary's data rows per account text and service code.
					// Response nodes without actionFailed are then counted as booked, signed or
					// unsigned, and failed ids are collected for repair.
					Hashtable sentItems = new Hashtable();
					SimpleNode selectedAccount = null;
					String voId;
					String account;
					String serviceCode;
					String selectedId;
					int k;
					
					int rowNum = summaryTable.getRowCount();
					for (j = 0; j < rowNum; j++) {
						if (summaryTable.getRowType(j) != 1) {
							continue;
						}
						else {
							String selectedId2 = summaryTable.getCellText(j, 0);
							for (i = 0; i < transactionNodes.length; i++) {
								if (transactionNodes[i].getNode("transaction").getString("transactionId").equals(selectedId2)) {
									selectedTransaction = transactionNodes[i];
									break;
								}
							}
							voId = selectedTransaction.getNode("transaction").getString("voIdentifier");
							String[] voIdentifierChunks = splitVoIdentifier(voId);
							
							String voId_1 = voIdentifierChunks[0];
							String voId_2 = voIdentifierChunks[1];
							String voId_3 = voIdentifierChunks[2];
							
							selectedAccount = null;
							for (k = 0; k < accountNodes.length; k++) {
								if (accountNodes[k].getString("branch").equals(voId_1)
								&&  accountNodes[k].getString("customerId").equals(voId_2)
								&&  accountNodes[k].getString("suffix").equals(voId_3)) {
									selectedAccount = accountNodes[k];
									break;
								}
							}
							if (selectedAccount != null) {
								account = formatAccountNumber(selectedAccount.getString("branch"), selectedAccount.getString("customerId"),
									selectedAccount.getString("suffix"), selectedAccount.getString("currency"), selectedAccount.getString("accountName"));
							} 
							else {
								account = formatGiroNumber(voId_1, voId_2, voId_3);
							}
							
							countEntry(sentItems, 
								account, 
								selectedTransaction.getNode("transaction").getString("functionId"));
						}
					}
					Hashtable signedItems = new Hashtable();
					Hashtable unsignedItems = new Hashtable();
					Hashtable bookedItems = new Hashtable();
					if (responseNodes != null && responseNodes.length != 0) {
						boolean firstFailed = true;
						repairButton.setEnabled(false);
						for (i = 0; i < responseNodes.length; i++) {
							selectedId = responseNodes[i].getString("transactionId");
							
							for (j = 0; j < transactionNodes.length; j++) {
								if (transactionNodes[j].getNode("transaction").getString("transactionId").equals(selectedId)) {
									selectedTransaction = transactionNodes[j];
									break;
								}
							}
							
							if (responseNodes[i].isEmpty("actionFailed")) { 
								voId = selectedTransaction.getNode("transaction").getString("voIdentifier");
								
								String[] voIdentifierChunks = splitVoIdentifier(voId);
								
								String voId_1 = voIdentifierChunks[0];
								String voId_2 = voIdentifierChunks[1];
								String voId_3 = voIdentifierChunks[2];
								
								SimpleNode selectedAccount1 = null;
								for (k = 0; k < accountNodes.length; k++) {
									if (accountNodes[k].getString("branch").equals(voId_1)
									&&  accountNodes[k].getString("customerId").equals(voId_2)
									&&  accountNodes[k].getString("suffix").equals(voId_3)) {
										selectedAccount1 = accountNodes[k];
										break;
									}
								}
								if (selectedAccount1 != null) {
									account = formatAccountNumber(selectedAccount1.getString("branch"), selectedAccount1.getString("customerId"),
										selectedAccount1.getString("suffix"), selectedAccount1.getString("currency"), selectedAccount1.getString("accountName"));
								} 
								else {
									account = formatGiroNumber(voId_1, voId_2, voId_3);
								}
								
								serviceCode = selectedTransaction.getNode("transaction").getString("functionId");
								
								boolean proba = false;
								boolean unproba = false;
								boolean book = false;
								// Each response counts in one bucket only: booked before signed,
								// and signed before unsigned.
								if (responseNodes[i].getBoolean("booked")) {
									book = true;
								}
								else if (responseNodes[i].getBoolean("signed")) {
									proba = true;
								}
								else if (responseNodes[i].getBoolean("unsigned")) {
									unproba = true;
								}
								
								if (book) {
									countEntry(bookedItems, account, serviceCode);
								}
								else if (proba) {
									countEntry(signedItems, account, serviceCode);
								}
								else if (unproba) {
									countEntry(unsignedItems, account, serviceCode);
								}
							} 
							else {
								// The first failure creates failedIds, and any failure enables
								// repair.
								if (firstFailed) {
									failedIds = new Vector(); 
									firstFailed = false;
								}
								failedIds.addElement(selectedId);
								repairButton.setEnabled(true);
							}
						} 
					}
					// The confirmation table is rebuilt from the summary rows. A row is added for
					// the first summary row of each account and service pair. Its counts are
					// removed from the tables as they are read, so later rows for the same pair
					// find nothing in sentItems and add no row.
					if (confirmTable.getRowCount() != 0) {
						confirmTable.clearAllRows();
					}
					boolean mifidteszt = false;
					for (j = 0; j < rowNum; j++) {
						if (summaryTable.getRowType(j) != 1) {
							continue;
						}
						else {
							String selectedId2 = summaryTable.getCellText(j, 0);
							for (i = 0; i < transactionNodes.length; i++) {
								if (transactionNodes[i].getNode("transaction").getString("transactionId").equals(selectedId2)) {
									selectedTransaction = transactionNodes[i];
									break;
								}
							}
							voId = selectedTransaction.getNode("transaction").getString("voIdentifier");
							
							String[] voIdentifierChunks = splitVoIdentifier(voId);
							
							String voId_1 = voIdentifierChunks[0];
							String voId_2 = voIdentifierChunks[1];
							String voId_3 = voIdentifierChunks[2];
							
							selectedAccount = null;
							for (k = 0; k < accountNodes.length; k++) {
								if (accountNodes[k].getString("branch").equals(voId_1)
								&&  accountNodes[k].getString("customerId").equals(voId_2)
								&&  accountNodes[k].getString("suffix").equals(voId_3)) {
									selectedAccount = accountNodes[k];
									break;
								}
							}
							if (selectedAccount != null) {
								account = formatAccountNumber(selectedAccount.getString("branch"), selectedAccount.getString("customerId"),
									selectedAccount.getString("suffix"), selectedAccount.getString("currency"), selectedAccount.getString("accountName"));
							} 
							else {
								account = formatGiroNumber(voId_1, voId_2, voId_3);
							}
							
							serviceCode = selectedTransaction.getNode("transaction").getString("functionId");
							if (sentItems.get(account) != null &&
								((Hashtable)sentItems.get(account)).get(serviceCode) != null) {
								Object values1[] = new Object[9];
								// Account texts that are empty or only dashes are shown as the
								// without-account-number text.
								values1[0] = (!account.trim().equals("") && !account.trim().equals("-") && !account.trim().equals("--")) 
									? account : resources.getString("common.transactionswithoutaccountnumber");
									
								for (k = 0; k < serviceRows.length; k++) {
									if (serviceRows[k][0].equals(serviceCode)) {
										values1[1] = serviceRows[k][6];
										break;
									}
								}
								
								int sendedItemsCount = ((Integer)((Hashtable)sentItems.get(account)).get(serviceCode)).intValue();
								((Hashtable)sentItems.get(account)).remove(serviceCode);
								values1[2] = "" + sendedItemsCount;
								
								int signedItemsCount = 0;
								if (signedItems.get(account) != null &&
									((Hashtable)signedItems.get(account)).get(serviceCode) != null) {
									signedItemsCount = ((Integer)((Hashtable)signedItems.get(account)).get(serviceCode)).intValue();
									((Hashtable)signedItems.get(account)).remove(serviceCode);
								}
								values1[4] = "" + signedItemsCount;
								
								int unsignedItemsCount = 0;
								if (unsignedItems.get(account) != null &&
									((Hashtable)unsignedItems.get(account)).get(serviceCode) != null) {
									unsignedItemsCount = ((Integer)((Hashtable)unsignedItems.get(account)).get(serviceCode)).intValue();
									((Hashtable)unsignedItems.get(account)).remove(serviceCode);
								}
								values1[5] = "" + unsignedItemsCount;
								
								int bookedItemsCount = 0;
								if (bookedItems.get(account) != null &&
									((Hashtable)bookedItems.get(account)).get(serviceCode) != null) {
									bookedItemsCount = ((Integer)((Hashtable)bookedItems.get(account)).get(serviceCode)).intValue();
									((Hashtable)bookedItems.get(account)).remove(serviceCode);
								}
								values1[6] = "" + bookedItemsCount;
								
								// A MifidTest service with at least one booked item sets
								// mifidteszt, so customer data is requested after the page is
								// shown.
								if (serviceCode.equals(MainApplet.getFunctionCode("MifidTest")) && bookedItemsCount > 0) {
									mifidteszt = true;
								}
								
								// Accepted is signed + unsigned + booked. Column 7 is accepted
								// minus booked, and column 8 is sent minus accepted. For example,
								// 5 sent with 2 signed, 1 unsigned and 1 booked gives 4 accepted,
								// 3 accepted but not booked, and 1 rejected.
								int acceptedItemsCount = signedItemsCount + unsignedItemsCount + bookedItemsCount; 
								values1[3] = "" + acceptedItemsCount;
								values1[7] = "" + (acceptedItemsCount - bookedItemsCount);
								values1[8] = "" + (sendedItemsCount - acceptedItemsCount);
								confirmTable.addRow(values1);
							}
						}
					}
					
					// Rows are sorted by account, and a section row is inserted before each new
					// account. The i++ in the insertSection call moves past the inserted row, so
					// the next comparison reads a data row.
					confirmTable.sortByColumn(0, 1);
					String prev = null;
					for (i = 0; i < confirmTable.getRowCount(); i++) {
						Object value[] = confirmTable.getRowValues(i);
						String curr = (String)value[0];
						if (i == 0 || !curr.equals(prev)) {
							confirmTable.insertSection(curr, i++);
							prev = curr;
						}
					}
					
					// Repair is shown only when failures exist.
					repairButton.setVisible(failedIds != null && failedIds.size() > 0);
					showPage(3);
					
					// This return skips the footer update that follows.
					if (mifidteszt) {
						doRequest2("getCustomerBaseData");
						return;
					}
				}
			}			
			// In every other case, including delete, the footer reflects the timeout scan.
			footerLabel.setText(getResourceText(failed ? "lb.timeoutfooter" : "lb.footer"));
		}
		else if (requestName.equals("generatePrintDocument")) {
			// Runs only after the generatePrintDocument request has returned.
			printDocument();
		}		
		else if (requestName.equals("getCustomerBaseData")) {
			// Follows the getCustomerBaseData request made after a MifidTest booking.
			MifidFunctionHelper.refreshCustomer(context.response, context);
		}
	}		
	
	/**
	 * Returns the function to a fresh filter page and starts the account request that fills it.
	 * The filter fields are reset before super.resetFonts. The date presets are added after the
	 * default dates are chosen: the from date 29 days back, the to date today.
	 */
	@Override
	public void resetFonts() {
		context.mainApplet.tabPanel.setRefreshable(functionName, false);
		context.mainApplet.tabPanel.setResettable(functionName, false);		
		selectedAccount = null;
		filterPage.resetAll();
		lastSelectedRow = -1;
		super.resetFonts();
		remissionBox.setState(false);
		allBox.setState(true);

		fromDateChoice.selectItemByText(dateFormat.format(
			new Date(context.serverTime.getTime() - 29 * 24 * 3600 * 1000L)));
		fromDateChoice.addItem(resources.getString("common.today"), "today", false);
		fromDateChoice.addItem(resources.getString("common.yesterday"), "yesterday", false);
		fromDateChoice.addItem(resources.getString("common.firsdayinmonth"), "firsdayinmonth", false);
		fromDateChoice.addItem(resources.getString("common.last30day"), "last30day", false);
		
		toDateChoice.selectText(dateFormat.format(context.serverTime), false);
		toDateChoice.addItem(resources.getString("common.today"), "today", false);
		toDateChoice.addItem(resources.getString("common.yesterday"), "yesterday", false);
		toDateChoice.addItem(resources.getString("common.firsdayinmonth"), "firsdayinmonth", false);
		toDateChoice.addItem(resources.getString("common.last30day"), "last30day", false);
		
		// Clearing failures makes refreshFunction rerun the filter search.
		failedIds = null;
		doRequest2("getFunctionAccounts");
	}

	public void showResult(SimpleNode request, ActionListener source) {
	}

	@Override
	public void handleResponse(SimpleNode response, String dispatchName) {
	}

	@Override
	public void handleErrorResponse(SimpleNode response, String dispatchName) {
	}
	
	/**
	 * True when the response node of any failed id has status KE. responseNodes is set to null on
	 * every call, so a second call without a new dispatch returns false.
	 */
	@Override
	public boolean hasKeStatus() {
		if (failedIds != null && failedIds.size() > 0) {
			if (responseNodes != null && responseNodes.length > 0) {
				for (int i = 0; i < failedIds.size(); i++) {
					String failedId = (String)failedIds.elementAt(i);
					for (int j = 0; j < responseNodes.length; j++) {
						if (failedId.equals(responseNodes[j].getString("transactionId"))
							&& responseNodes[j].getString("status").equals("KE")) {
							responseNodes = null;
							return true; 
						}
					}
				}
			}
		}
		responseNodes = null;
		return false;	
	}
	
	@Override
	public boolean hasReStatus() {
		return false;
	}
	
	/**
	 * Acts only in state 1. It disables the action buttons and lists either the failed
	 * transactions again or the filter search results.
	 */
	@Override
	public void refreshFunction() {
		if (state != 1) {
			return;
		}
		
		modifyButton.setEnabled(false);
		queryButton.setEnabled(false);
		deleteButton.setEnabled(false);
		sendButton.setEnabled(false);
		
		if (failedIds != null) {
			 
			for (Enumeration en = failedIds.elements(); en.hasMoreElements();) {
	            context.requestNode.add("transactionIds", (String)en.nextElement());
	        }					
			doRequest2("listTransactions");
		}
		else { 
			runSearch();
		}
	}
	
	/**
	 * In state 1, clears the sort and replays the eventType 4 path of onTableChanged, which
	 * regroups, re-sorts and re-totals the result table.
	 */
	@Override
	public void resetFunction() {
		if (state != 1) {
			return;
		}
		resultTable.clearSort();
		onTableChanged(resultPage, resultTable, -1, -1, 0, 4);
	}
	
	/**
	 * Returns the first transaction whose transaction.transactionId equals the id, or null when
	 * none matches.
	 */
	private SimpleNode findTransactionNode(String transactionId) {
		for (int i = 0; i < transactionNodes.length; i++) {
			if (transactionNodes[i].getStringPath("transaction.transactionId").equals(transactionId)) {
				return transactionNodes[i];
			}
		}
		return null;
	}

}
