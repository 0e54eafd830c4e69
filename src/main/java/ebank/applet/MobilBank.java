/*
 * Drives the mobile bank notification function: it lists the customer's phone entries, lets the
 * user add, inspect, modify or delete an entry together with the accounts and cards it watches,
 * sends the changed entries as a batch, and shows the results on confirmation, mail and
 * signing-folder pages. resetFonts, handleResponse and showResult each request the dictionaries.
 * The getDictionaryData reply then picks a path by state: the sign summary, the mail summary, or
 * the chain getFunctionAccountsSupplementary, getCustomerMobileBankData, getDefaultSignFlags that
 * builds the list. The shared state is bankData with the entries, batchNodes caching its latest
 * entries, and responseNode and pageIndex for summary and detail paging.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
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
import ebank.tools.StringUtils;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.Format;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * Overview: A Mobil menü funkcionalitását lefedő GUI osztály
 * </p>
 */
public class MobilBank extends BaseTransactionFunction {

	/**
	 * init adds the list, settings, confirmation, mail summary, mail details, sign summary and
	 * sign details pages in that order. The showPage calls in this class use indices 0 to 6 in the
	 * same order.
	 */
	BasePage listPage;
	BasePage settingsPage;
	BasePage backInfoPage;
	BasePage mailSummaryPage;
	BasePage mailDetailsPage;
	BasePage placeholderPage;
	BasePage signSummaryPage;
	BasePage signDetailsPage;

	/**
	 * Holds one row per entry on the list page. Its first cell is the phone number that
	 * onButtonPressed passes to findEntry and onTableChanged passes to matchesAccountingKey.
	 */
	ITable mobilListTable;
	/**
	 * Code that walks this table's rows starts at index 1 and treats row 0 on its own. In
	 * onTableChanged, the cell in column 6 of row 0 is the checkbox that is enabled or disabled
	 * for the whole table.
	 */
	ITable accWatcherTable;
	ITable cardWatcherTable;

	/**
	 * The three result tables share five columns: phone, account watcher, card watcher, contract
	 * and status. Each is filled from bankData entries by fillBackList, fillSignSummary and
	 * fillMailSummary.
	 */
	ITable backMobilListTable;
	ITable signBackMobilListTable;
	ITable mailBackMobilListTable;

	/**
	 * Their states are read when the batch is dispatched and again when the result is rendered, so
	 * they must not change between those two points. getDefaultSignFlags sets their initial
	 * values.
	 */
	ICheckbox signCheckbox;
	ICheckbox bookCheckbox;

	/**
	 * The label shows a fixed "+36 - " prefix. The stored phone number is the selected region code
	 * followed by the field value. For example, region "30" with field "1234567" gives
	 * "301234567", and sendBatchRequest sends the "+36" country part separately.
	 */
	ILabel countryCodeLabel;
	IChoice regionChoice;
	ITextField phoneField;

	IBitmapButton addButton;
	IBitmapButton detailsButton;
	IBitmapButton modifyButton;
	IBitmapButton deleteButton;
	IBitmapButton sendToBankButton;
	IBitmapButton cancelButton;
	IBitmapButton setButton;
	IBitmapButton editModifyButton;
	IBitmapButton editDeleteButton;
	IBitmapButton backButton;
	IBitmapButton editCancelButton;
	IBitmapButton signNextButton;
	IBitmapButton signOkButton;

	/**
	 * showResult rewires the delete buttons on both mail pages to the adapter it receives. The
	 * other buttons on those pages report to this class.
	 */
	IBitmapButton mailDeleteButton;
	IBitmapButton mailPrintButton;
	IBitmapButton mailNextButton;
	IBitmapButton mailOkButton;

	ILabel mailPhoneLabel;
	ILabel mailContractLabel;
	ILabel mailLangLabel;
	ILabel mailAccNumLabel;
	ILabel mailStatusLabel;
	ILabel mailRejectLabel;

	IBitmapButton detailBackButton;
	IBitmapButton detailNextButton;
	IBitmapButton detailDeleteButton;
	IBitmapButton detailPrintButton;
	IBitmapButton detailOkButton;

	ITable mailAccWatcherTable;
	ITable mailCardWatcherTable;

	IChoice accNumChoice;
	IChoice languageChoice;

	ILabel backInfoTransferIdLabel;
	ILabel backInfoCustomerLabel;
	ILabel backInfoDateLabel;
	ILabel backInfoSubtitleLabel;
	ILabel backInfoNoteLabel;
	ILabel backInfoNote2Label;

	ILabel signCustomerLabel;
	ILabel signPhoneLabel;
	ILabel signContractLabel;
	ILabel signLangLabel;
	ILabel signAccNumLabel;

	IBitmapButton signDetailBackButton;
	IBitmapButton signDetailNextButton;
	IBitmapButton signDetailOkButton;

	ITable signAccWatcherTable;
	ITable signCardWatcherTable;

	/**
	 * Both panels are placed at the same bounds on the confirmation page. Each piece of result
	 * code makes exactly one of them visible.
	 */
	ImgPanel failureImagePanel;
	ImgPanel successImagePanel;

	IBitmapButton backInfoPrintButton;
	IBitmapButton backInfoOkButton;

	ILabel mailTransferIdLabel;
	ILabel mailCustomerLabel;
	ILabel mailDateLabel;
	ILabel mailSubtitleLabel;
	ILabel mailNoteLabel;

	/**
	 * These panels occupy the same spot on the mail summary. fillMailSummary shows the one created
	 * by addCross when a declined response exists, and the one created by addPipe otherwise.
	 */
	ImgPanel signedImagePanel;
	ImgPanel unsignedImagePanel;

	/**
	 * A funkcióhoz betöltendő dictionaryk kulcsai
	 */
	static DictionaryKey functionUrlsKey = new DictionaryKey(
			"getFunctionUrls", new String[] { "MOBILBANK" });
	/**
	 * Other code reads this array by position: index 0 is the region codes, index 1 the SMS
	 * language entries, and index 2 the function URLs. Reordering it would feed the wrong
	 * dictionary to the choices and language lookups.
	 */
	private static DictionaryKey[] dictionaryKeys = {
			new DictionaryKey("getRegionCodes", null),
			new DictionaryKey("getDictionaryEntrys",
					new String[] { "MOBILBANK_SMSNYELV" }), functionUrlsKey };

	/**
	 * Sixteen images in groups of four (checked, empty, checked disabled, empty disabled) for
	 * sizes 12, 14 and 16, followed by four radio images. Every ICheckbox built for the watcher
	 * tables receives this same array.
	 */
	private Image[] checkboxImages2;

	/**
	 * Loaded from resources in init. It formats the minimum amount columns and is reused by
	 * fillAccWatcherTable and fillCardWatcherTable when they install the editable columns.
	 */
	private Format amountFormat;

	/**
	 * Stays null until a reply arrives. It is replaced by a fresh instance when the accounts load
	 * and in both summary builders, so any data from an earlier path is dropped.
	 */
	private MobilBankData bankData = null;
	/**
	 * Caches the last result of bankData.getEntries(). It is refreshed by refreshMobilList,
	 * fillBackList, sendBatchRequest and the summary builders. The getDefaultSignFlags branch
	 * reads its length, which relies on refreshMobilList having run in the step before.
	 */
	private SimpleNode[] batchNodes;
	/**
	 * This five-column layout is shared by the confirmation and sign summary tables and by
	 * fillBackList. init declares a local seven-column columnWidths, so its uses of this layout
	 * write this.columnWidths explicitly.
	 */
	private int[] columnWidths = { 22, 50, 50, 50, 50 };
	private int[] columnFlags = { 1, 1, 1, 1, 1 };

	/**
	 * Set only by showModify and cleared on every list-page button. saveModifiedEntry compares the
	 * form against it and copies its preference and recourse fields.
	 */
	private SimpleNode editedNode = null;
	/**
	 * Holds the node passed to handleResponse or showResult. fillMailSummary and fillSignSummary
	 * read their batch items and parameters from it by path.
	 */
	private SimpleNode responseNode = null;
	/**
	 * Holds the index of the entry shown on a detail page. next and back move it by one, back at
	 * index 0 returns to the summary, and ok resets it to 0.
	 */
	private int pageIndex;
	/**
	 * Both are set when the dictionaries arrive and read by the conditions button on the list
	 * page. conditionsUrl is empty when the dictionary has no MOBILBANK row.
	 */
	String urlId;
	String conditionsUrl;
	/**
	 * Reset to null on each entry path and set from the first transaction's status after
	 * mobileBankRequest or dispatchTransactions. hasKeStatus and hasReStatus read it.
	 */
	private String transactionStatus = null;
	/**
	 * sendBatchRequest returns at once while this is true. It starts false.
	 */
	private boolean readOnly = false;

	/**
	 * Létrehozza a funkció oldalait és azok GUI komponenseit.
	 */
	@Override
	public void init() {
		losechangesKey = "utcancel";
		unusedCounter = 9;

		// Each image is fetched once here and shared by every checkbox cell the tables create
		// later.
		checkboxImages2 = new Image[16];
		checkboxImages2[0] = context.pictureManager.getImage("checkbox/checkbox12_checked.gif");
		checkboxImages2[1] = context.pictureManager.getImage("checkbox/checkbox12_empty.gif");
		checkboxImages2[2] = context.pictureManager.getImage("checkbox/checkbox12_checked_disabled.gif");
		checkboxImages2[3] = context.pictureManager.getImage("checkbox/checkbox12_empty_disabled.gif");
		checkboxImages2[4] = context.pictureManager.getImage("checkbox/checkbox14_checked.gif");
		checkboxImages2[5] = context.pictureManager.getImage("checkbox/checkbox14_empty.gif");
		checkboxImages2[6] = context.pictureManager.getImage("checkbox/checkbox14_checked_disabled.gif");
		checkboxImages2[7] = context.pictureManager.getImage("checkbox/checkbox14_empty_disabled.gif");
		checkboxImages2[8] = context.pictureManager.getImage("checkbox/checkbox16_checked.gif");
		checkboxImages2[9] = context.pictureManager.getImage("checkbox/checkbox16_empty.gif");
		checkboxImages2[10] = context.pictureManager.getImage("checkbox/checkbox16_checked_disabled.gif");
		checkboxImages2[11] = context.pictureManager.getImage("checkbox/checkbox16_empty_disabled.gif");
		checkboxImages2[12] = context.pictureManager.getImage("checkbox/radio01.gif");
		checkboxImages2[13] = context.pictureManager.getImage("checkbox/radio02.gif");
		checkboxImages2[14] = context.pictureManager.getImage("checkbox/radio01_dis.gif");
		checkboxImages2[15] = context.pictureManager.getImage("checkbox/radio02_dis.gif");
		
		//Lista oldal
		listPage = new BasePage();
		addPage(listPage, "MobilBank");
		// refreshMobilList later sets locked to whether any entry has a pending action, and the
		// account load clears it only while loadAccounts runs.
		listPage.locked = true;
		listPage.setHelpTopic("MobilBank#bpMobilListPage");

		String columnNames[] = { "phone", "accwatcher", "cardwatcher", "contract" };
		int[] aiColumnWidth = { 22, 50, 50, 50 };
		int[] aiColumnFlags = { 1, 1, 1, 1 };
		// Four columns: phone, account watcher, card watcher and contract. refreshMobilList fills
		// them from MobilBankData.buildSummaryRow.
		mobilListTable = listPage.addTable("mobillist", columnNames, aiColumnWidth, aiColumnFlags, null, null, 0, 80, 200, 50, this, null, null);
		signCheckbox = listPage.addCheckbox("sign", (ICheckboxGroup)null, 220, 260, 80, 250, (String)null, (String)null);
		bookCheckbox = listPage.addCheckbox("book", (ICheckboxGroup)null, 320, 260, 80, 250, (String)null, (String)null);
		listPage.addButtonWithStyle("conditions", 220, 290, 300, 20, this, 10);
		
		// Each button takes one of six slot positions, from index 5 for add down to 0 for cancel.
		// The other pages follow the same pattern with their own slot counts.
		addButton = listPage.addButton("add", createSlotPositions(6)[5], 9999, 110, 20, this);
		detailsButton = listPage.addButton("details", createSlotPositions(6)[4], 9999, 110, 20, this);
		modifyButton = listPage.addButton("modify", createSlotPositions(6)[3], 9999, 110, 20, this);
		deleteButton = listPage.addButton("delete", createSlotPositions(6)[2], 9999, 110, 20, this);
		sendToBankButton = listPage.addButton("sendtobank", createSlotPositions(6)[1], 9999, 110, 20, this);
		cancelButton = listPage.addButton("cancel", createSlotPositions(6)[0], 9999, 110, 20, this);
		
		//Beállítás szerkesztése oldal
		settingsPage = new BasePage();
		addPage(settingsPage, "MobilBank");
		settingsPage.locked = true;
		settingsPage.setHelpTopic("MobilBank#bpMobilSettingPage");
		countryCodeLabel = settingsPage.addAlignedLabel("ilcountrycode", 0, 10, 60, 30, 20);
		// The country part is fixed text and cannot be edited. Only the region and the local
		// number are chosen on the form.
		countryCodeLabel.setText("+36 - ");

		String[] pakRegioCodes = new String[]{"regionCode", null, null, "rows.values[1]", "rows.values[0]"};
		regionChoice = settingsPage.addChoice("regiocode", 1538, 60, 60, 50, 20, null, pakRegioCodes);

		phoneField = settingsPage.addLabeledTextField(50, "phone", 514, 0, 0, 110, 60, 50, 20, null, "phoneNumber", null);
		phoneField.setMask("7N");
		// The help icon is placed directly to the right of the phone field, using the field's
		// bounds. It therefore follows the field if the field's layout changes.
		Rectangle bounds = phoneField.getBounds();
		settingsPage.addHelp(bounds.x + bounds.width, bounds.y, 18, 18, resources
				.getString("tooltip.extra.mobilbank.telefonszam"));

		String languageArray[] = { "msglang", null, null, "rows.values[1]", "rows.values[0]" };
		languageChoice = settingsPage.addLabeledChoice("msglang", 1536, 0, 200, 330, 60, 80, 30, null, languageArray);
		accNumChoice = settingsPage.addLabeledChoice("accnum", 1536, 0, 0, 150, 110, 230, 20, null, null);
		Rectangle rect = accNumChoice.getBounds();
		settingsPage.addHelp(rect.x + rect.width, rect.y, 18, 18, resources
				.getString("tooltip.extra.mobilbank.koltsegviselo"));

		// The column indices used throughout the class come from this order. Column 2 is the debit
		// checkbox, 3 the debit minimum, 4 the credit checkbox, 5 the credit minimum and 6 the
		// balance checkbox.
		String[] accTableKeys = { "grouping", "accnum", "load", "minboundload", "bookcredit", "minboundbookcredit", "balance" };

		// Tooltip-es fejlécek
		Vector v4 = new Vector();
		v4.addElement(resources.getString("MobilBank.table.minboundload"));
		Help help1 = settingsPage.addHelpIcon(resources.getString("MobilBank.tooltip.minboundload"), 1);
		v4.addElement(help1);

		Vector v5 = new Vector();
		v5.addElement(resources.getString("MobilBank.table.minboundbookcredit"));
		Help help2 = settingsPage.addHelpIcon(resources.getString("MobilBank.tooltip.minboundbookcredit"), 1);
		v5.addElement(help2);

		Vector v6 = new Vector();
		v6.addElement(resources.getString("MobilBank.table.balance"));
		Help help3 = settingsPage.addHelpIcon(resources.getString("MobilBank.tooltip.balance"), 1);
		v6.addElement(help3);

		// Columns 3, 5 and 6 use the Vector headers built above; the rest use plain resource
		// titles.
		Object[] columnHeaders = { resources.getString("MobilBank.table.grouping"), resources.getString("MobilBank.table.accnum"), resources.getString("MobilBank.table.load"), v4, 
				resources.getString("MobilBank.table.bookcredit"), v5, v6 };
		// This shadows the five-element field of the same name for the rest of init. The three
		// account tables use these seven widths.
		int[] columnWidths = { 0, 200, 90, 104, 95, 104, 87 };
		int[] columnflags = { 1, 1, 1, 2, 1, 2, 1 };
		// The format and parser are attached only to columns 3 and 5, the two minimum amounts.
		// Every other column gets null.
		amountFormat = (Format)resources.getObject("format.amount");
		Format amountParser = (Format)resources.getObject("format.amountparser");
		Format[] accTableFormats = { null, null, null, amountFormat, null, amountFormat, null };
		Format[] accTableParsers = { null, null, null, amountParser, null, amountParser, null };

		// Only column 1 is editable here, and only column 0 is requested. The same arrays are
		// reused for the mail and sign detail account tables.
		boolean[] accTableEditable = { false, true, false, false, false, false, false };
		boolean[] requestedColumnsArray = { true, false, false, false, false, false, false };

		// addTable creates the table with keys and widths. setColumnsWithTitles then installs the
		// composite headers.
		accWatcherTable = settingsPage.addTable("accwatcher", accTableKeys, columnWidths, columnflags, accTableFormats,
				accTableParsers, accTableEditable, requestedColumnsArray, 0, 210, 510, 100, this, null, null);
		accWatcherTable.setSortUpEnabled(true);
		accWatcherTable.setRowsEnabled(true);
		accWatcherTable.setSortDownEnabled(false);
		accWatcherTable.setSortIconEnabled(false);
		accWatcherTable.setMultiSelect(false);
		accWatcherTable.setMaxSelect(1);
		accWatcherTable.setIndentUnit(0);
		// This call replaces the plain titles with the headers built above, including the Vector
		// title-and-icon pairs.
		accWatcherTable.setColumnsWithTitles(accTableKeys, columnHeaders, columnWidths, columnflags, accTableFormats,
				accTableEditable, requestedColumnsArray);
		// The tips are switched off and the icons are added as children of the table, so they are
		// shown as part of its header.
		help1.showTipFlag = false;
		help2.showTipFlag = false;
		help3.showTipFlag = false;
		accWatcherTable.add(help1);
		accWatcherTable.add(help2);
		accWatcherTable.add(help3);

		// In the card table, column 4 is the debit checkbox and column 5 the minimum card load.
		// applyCardWatcherRow, hasSelectedItems and buildNodeFromForm use those indices.
		String[] cardTableKeys = { "grouping", "cardnum", "cardtype", "cardowner", "setcard", "mincardload" };
		Vector v7 = new Vector();
		v7.addElement(resources.getString("MobilBank.table.mincardload"));
		Help help4 = settingsPage.addHelpIcon(resources.getString("MobilBank.tooltip.mincardload"), 1);
		help4.showTipFlag = false;
		v7.addElement(help4);

		Object[] cardTableHeaders = { resources.getString("MobilBank.table.grouping"), resources.getString("MobilBank.table.cardnum"), resources.getString("MobilBank.table.cardtype"), resources
				.getString("MobilBank.table.cardowner"), resources.getString("MobilBank.table.setcard"), v7 };
		// Column 5 alone carries the amount format and parser, the same pattern as the account
		// table.
		int[] cardColumnWidths = { 0, 200, 200, 200, 90, 104};
		int[] cardColumnFlags = { 1, 1, 1, 1, 1, 2 };
		Format[] cardTableFormats = { null, null, null, null, null, amountFormat};
		Format[] cardTableParsers = { null, null, null, null, null, amountParser};
		boolean[] cardTableEditable = { false, true, false, false, false, false };
		boolean[] cardColumnsRequested = { true, false, false, false, false, false };

		cardWatcherTable = settingsPage.addTable("cardwatcher", cardTableKeys, cardColumnWidths, cardColumnFlags, cardTableFormats,
				cardTableParsers, cardTableEditable, cardColumnsRequested, 0, 330, 510, 100, this, null, null);
		cardWatcherTable.setSortUpEnabled(true);
		cardWatcherTable.setRowsEnabled(true);
		cardWatcherTable.setSortDownEnabled(false);
		cardWatcherTable.setSortIconEnabled(false);
		cardWatcherTable.setMultiSelect(false);
		cardWatcherTable.setMaxSelect(1);
		cardWatcherTable.setIndentUnit(0);
		cardWatcherTable.setColumnsWithTitles(cardTableKeys, cardTableHeaders, cardColumnWidths, cardColumnFlags,
				cardTableFormats, cardTableEditable, cardColumnsRequested);
		// Only help4 is added here. Its tip was already switched off above.
		cardWatcherTable.add( help4);

		setButton = settingsPage.addButton("set", createSlotPositions(5)[4], 9999, 110, 20, this);
		editModifyButton = settingsPage.addButton("modify", createSlotPositions(5)[3], 9999, 110, 20, this);
		editDeleteButton = settingsPage.addButton("delete", createSlotPositions(5)[2], 9999, 110, 20, this);
		backButton = settingsPage.addButton("back", createSlotPositions(5)[1], 9999, 110, 20, this);
		editCancelButton = settingsPage.addButton("cancel", createSlotPositions(5)[0], 9999, 110, 20, this);

		//Visszaigazolás képernyő
		backInfoPage = new BasePage();
		addPage(backInfoPage, "Visszaigazolás képernyő");
		backInfoPage.setHelpTopic("MobilBank#bpBackInfoSummaryPage");
		backInfoSubtitleLabel = backInfoPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);

		// The cross and pipe panels overlap. onRequestPerformed and fillBookingResult choose which
		// one is visible.
		failureImagePanel = backInfoPage.addCross(470, 40, 20, 20);
		successImagePanel = backInfoPage.addPipe(470, 40, 20, 20);
		backInfoTransferIdLabel = backInfoPage.addLabelPair("transferId", 0, 0, 140, 60, 350, 20);
		backInfoCustomerLabel = backInfoPage.addLabelPair("ilanscustomer", 0, 0, 140, 80, 350, 20);
		backInfoDateLabel = backInfoPage.addLabelPair("ilansincomedate", 0, 0, 140, 120, 350, 20);

		String[] columnNames2 = {"phone", "accwatcher", "cardwatcher", "contract", "status",};
		// Uses the five-column field layout, not the local seven-column array. setMinHeight keeps
		// the table from collapsing when it has few rows.
		backMobilListTable = backInfoPage.addTable("backmobillist", columnNames2, this.columnWidths, columnFlags, null, null, 0, 160, 200, 80, this, null, null);
		backMobilListTable.setMinHeight(60);

		backInfoNoteLabel = backInfoPage.addAlignedLabel("note", 0, 0, 300, 490, 60);
		backInfoNote2Label = backInfoPage.addAlignedLabel("note2", 0, 0, 320, 490, 40);
		// The second note is bold and black. fillBookingResult shows it only when booking was
		// requested.
		backInfoNote2Label.setFont(context.mainApplet.font("bold2"));
		backInfoNote2Label.setForeground(Color.black);
		
		// Print is hidden for sign or record results and shown after a booking result.
		backInfoPrintButton = backInfoPage.addButton("print", createSlotPositions(2)[1], 9999, 110, 20, this);
		backInfoOkButton = backInfoPage.addButton("ok", createSlotPositions(2)[0], 9999, 110, 20, this);

		//Értesítő összefoglaló képernyő
		mailSummaryPage = new BasePage();
		addPage(mailSummaryPage, "Visszaigazolas osszefoglalo kepernyo");
		mailSummaryPage.setHelpTopic("MobilBank#bpMailSummaryPage");
		mailSubtitleLabel = mailSummaryPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);

		// Both panels are placed at the same bounds, and fillMailSummary toggles them.
		signedImagePanel = mailSummaryPage.addCross(470, 40, 20, 20);
		unsignedImagePanel = mailSummaryPage.addPipe(470, 40, 20, 20);
		mailTransferIdLabel = mailSummaryPage.addLabelPair("transferId", 0, 0, 140, 60, 350, 20);
		mailCustomerLabel = mailSummaryPage.addLabelPair("ilanscustomer", 0, 0, 140, 80, 350, 20);
		mailDateLabel = mailSummaryPage.addLabelPair("ilansincomedate", 0, 0, 140, 120, 350, 20);

		String[] columnNames3 = { "phone", "accwatcher", "cardwatcher", "contract", "status" };
		int[] aiColumnWidth2 = { 22, 50, 50, 50, 50 };
		int[] aiColumnFlags2 = { 1, 1, 1, 1, 1 };
		// This table has its own copies of the five-column widths and flags instead of the field
		// arrays, but the values are equal.
		mailBackMobilListTable = mailSummaryPage.addTable("backmobillist", columnNames3, aiColumnWidth2, aiColumnFlags2, null, null, 0, 160, 200, 60, this, null, null);
		mailBackMobilListTable.setMinHeight(60);

		mailNoteLabel = mailSummaryPage.addAlignedLabel("note", 0, 0, 250, 490, 80);
		mailNextButton = mailSummaryPage.addButton("next", createSlotPositions(4)[3], 9999, 110, 20, this);
		mailDeleteButton = mailSummaryPage.addButton("delete", createSlotPositions(4)[2], 9999, 110, 20, this);
		mailPrintButton = mailSummaryPage.addButton("print", createSlotPositions(4)[1], 9999, 110, 20, this);
		mailOkButton = mailSummaryPage.addButton("ok", createSlotPositions(4)[0], 9999, 110, 20, this);

		//Értesítő részletező képernyő
		mailDetailsPage = new BasePage();
		addPage(mailDetailsPage, "Visszaigazolas reszletezo kepernyo");
		mailDetailsPage.setHelpTopic("MobilBank#bpMailDetailsPage");
		mailPhoneLabel = mailDetailsPage.addLabelPair("phone", 0, 0, 120, 20, 160, 20);
		mailContractLabel = mailDetailsPage.addLabelPair("contract", 0, 250, 370, 20, 200, 20);
		mailLangLabel = mailDetailsPage.addLabelPair("msglang", 0, 0, 120, 40, 160, 20);
		mailAccNumLabel = mailDetailsPage.addLabelPair("accnum", 0, 250, 370, 40, 120, 20);
		mailStatusLabel = mailDetailsPage.addLabelPair("status", 0, 0, 80, 60, 120, 20);
		mailRejectLabel = mailDetailsPage.addLabelPair("reject", 0, 210, 330, 60, 200, 20);

		// Reuses the settings account table arrays. Unlike accWatcherTable, setColumnsWithTitles
		// is not called, so the tooltip headers are not installed here.
		mailAccWatcherTable = mailDetailsPage.addTable("accwatcher", accTableKeys, columnWidths, columnflags, accTableFormats,
				accTableParsers, accTableEditable, requestedColumnsArray, 0, 210, 510, 100, this, null, null);
		mailAccWatcherTable.setSortUpEnabled(true);
		mailAccWatcherTable.setRowsEnabled(true);
		mailAccWatcherTable.setSortDownEnabled(false);
		mailAccWatcherTable.setSortIconEnabled(false);
		mailAccWatcherTable.setMultiSelect(false);
		mailAccWatcherTable.setMaxSelect(1);
		mailAccWatcherTable.setIndentUnit(0);

		// The detail pages use five card columns with no setcard checkbox, so the minimum load
		// sits at index 4. fillCardWatcherRows fills exactly these five cells.
		String[] bankCardTableKeys = { "grouping", "cardnum", "cardtype", "cardowner", "mincardload" };
		int[] aiBankCardColumnWidths = { 0, 200, 200, 200, 104  };
		int[] aiBankCardColumnFlags = { 1, 1, 1, 1, 2 };
		Format[] aFormatBankCardTable = { null, null, null, null, amountFormat };
		Format[] parsersBankCardTable = { null, null, null, null, amountParser };
		boolean[] aEditBankCardTable = { false, true, false, false, false };
		boolean[] aRequestedColumsBankCardTable = { true, false, false, false, false };

		// Shares the card arrays with signCardWatcherTable below. A change to them affects both
		// detail pages.
		mailCardWatcherTable = mailDetailsPage.addTable("cardwatcher", bankCardTableKeys, aiBankCardColumnWidths, aiBankCardColumnFlags, aFormatBankCardTable,
				parsersBankCardTable, aEditBankCardTable, aRequestedColumsBankCardTable, 0, 330, 510, 100, this, null, null);
		mailCardWatcherTable.setSortUpEnabled(true);
		mailCardWatcherTable.setRowsEnabled(true);
		mailCardWatcherTable.setSortDownEnabled(false);
		mailCardWatcherTable.setSortIconEnabled(false);
		mailCardWatcherTable.setMultiSelect(false);
		mailCardWatcherTable.setMaxSelect(1);
		mailCardWatcherTable.setIndentUnit(0);

		detailBackButton = mailDetailsPage.addButton("back", createSlotPositions(5)[4], 9999, 110, 20, this);
		detailNextButton = mailDetailsPage.addButton("next", createSlotPositions(5)[3], 9999, 110, 20, this);
		detailDeleteButton = mailDetailsPage.addButton("delete", createSlotPositions(5)[2], 9999, 110, 20, this);
		detailPrintButton = mailDetailsPage.addButton("print", createSlotPositions(5)[1], 9999, 110, 20, this);
		detailOkButton = mailDetailsPage.addButton("ok", createSlotPositions(5)[0], 9999, 110, 20, this);

		//Aláírómappa kezelés összefoglaló képernyő
		signSummaryPage = new BasePage();
		addPage(signSummaryPage, "Visszaigazolas osszefoglalo");
		signSummaryPage.setHelpTopic("MobilBank#bpSignInfoSummaryPage");
		signCustomerLabel = signSummaryPage.addLabelPair("ilanscustomer", 0, 0, 140, 40, 350, 20);

		// Shares the five-column field layout with backMobilListTable, but has a lower minimum
		// height setting.
		signBackMobilListTable = signSummaryPage.addTable("backmobillist", columnNames2, this.columnWidths, columnFlags, null, null, 0, 160, 200, 50, this, null, null);

		signNextButton = signSummaryPage.addButton("next", createSlotPositions(2)[1], 9999, 110, 20, this);
		signOkButton = signSummaryPage.addButton("ok", createSlotPositions(2)[0], 9999, 110, 20, this);

		//Aláírómappa kezelés részletező képernyő
		signDetailsPage = new BasePage();
		addPage(signDetailsPage, "alairomappa kepernyo");
		signDetailsPage.setHelpTopic("MobilBank#bpSignInfoDetailsPage");
		signPhoneLabel = signDetailsPage.addLabelPair("phone", 0, 0, 120, 20, 160, 20);
		signContractLabel = signDetailsPage.addLabelPair("contract", 0, 250, 370, 20, 200, 20);
		signLangLabel = signDetailsPage.addLabelPair("msglang", 0, 0, 120, 40, 160, 20);
		signAccNumLabel = signDetailsPage.addLabelPair("accnum", 0, 250, 370, 40, 120, 20);

		signAccWatcherTable = signDetailsPage.addTable("accwatcher", accTableKeys, columnWidths, columnflags, accTableFormats,
				accTableParsers, accTableEditable, requestedColumnsArray, 0, 210, 510, 100, this, null, null);
		signAccWatcherTable.setSortUpEnabled(true);
		signAccWatcherTable.setRowsEnabled(true);
		signAccWatcherTable.setSortDownEnabled(false);
		signAccWatcherTable.setSortIconEnabled(false);
		signAccWatcherTable.setMultiSelect(false);
		signAccWatcherTable.setMaxSelect(1);
		signAccWatcherTable.setIndentUnit(0);

		signCardWatcherTable = signDetailsPage.addTable("cardwatcher", bankCardTableKeys, aiBankCardColumnWidths, aiBankCardColumnFlags, aFormatBankCardTable,
				parsersBankCardTable, aEditBankCardTable, aRequestedColumsBankCardTable, 0, 330, 510, 100, this, null, null);
		signCardWatcherTable.setSortUpEnabled(true);
		signCardWatcherTable.setRowsEnabled(true);
		signCardWatcherTable.setSortDownEnabled(false);
		signCardWatcherTable.setSortIconEnabled(false);
		signCardWatcherTable.setMultiSelect(false);
		signCardWatcherTable.setMaxSelect(1);
		signCardWatcherTable.setIndentUnit(0);

		// Only slots 4, 3 and 0 of five are used, so back, next and ok line up with the same
		// buttons on the mail details page.
		signDetailBackButton = signDetailsPage.addButton("back", createSlotPositions(5)[4], 9999, 110, 20, this);
		signDetailNextButton = signDetailsPage.addButton("next", createSlotPositions(5)[3], 9999, 110, 20, this);
		signDetailOkButton = signDetailsPage.addButton("ok", createSlotPositions(5)[0], 9999, 110, 20, this);
	}

	/**
	 * BaseTransactionFunction metódus megvalósítása
	 * 
	 * @param simplenode
	 * @param type
	 */
	@Override
	public void handleErrorResponse(SimpleNode simplenode, String type) {
	}

	/**
	 * Displays a stored result. It clears the status, keeps parentNode for the summary builders
	 * and requests the dictionaries; the getDictionaryData branch of onRequestPerformed then picks
	 * the page by state. Removing both listeners before adding the adapter keeps it registered
	 * exactly once on each delete button, even when showResult runs again.
	 */
	public void showResult(SimpleNode parentNode, ActionListener xmlSendAdapter) {
		transactionStatus = null;
		responseNode = parentNode;
		// A törlés gombok a kapott listenerhez kerülnek
		mailDeleteButton.removeActionListener(this);
		mailDeleteButton.removeActionListener(xmlSendAdapter);
		mailDeleteButton.addActionListener(xmlSendAdapter);
		detailDeleteButton.removeActionListener(this);
		detailDeleteButton.removeActionListener(xmlSendAdapter);
		detailDeleteButton.addActionListener(xmlSendAdapter);

		// Nothing is drawn yet. The page is shown only after the dictionary reply, because both
		// summaries need the language and region data.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Rebuilds bankData from the request and response batch items of responseNode and fills the
	 * mail summary table, labels and status images. It then shows page index 3. The mail details
	 * back button calls it again at index 0 to redraw the summary.
	 */
	private void fillMailSummary() {
		// The request batch items hold what was asked for, and the response items hold the bank's
		// answer. buildEntries pairs them so evaluateResponse can rate each entry.
		SimpleNode[] responseNodes = responseNode.getNodePathArray("request.batchItems");
		SimpleNode[] responseNodes2 = responseNode.getNodePathArray("response.batchItems");
		bankData = new MobilBankData();
		bankData.buildEntries(responseNodes, responseNodes2);

		mailBackMobilListTable.clearAllRows();
		batchNodes = bankData.getEntries();

		// One table row is added per entry. An empty batch leaves the table empty but still shows
		// the page.
		for (int i = 0; i < batchNodes.length; i++) {

			Object[] cells = new Object[5];
			Object[] rowObjects = MobilBankData.buildSummaryRow(batchNodes[i]);
			cells[0] = rowObjects[0];
			// A value of "0" in the account and card columns shows the missing text, and anything
			// else shows exist.
			cells[1] = rowObjects[1] == "0" ? getResourceText("missing") : getResourceText("exist");
			cells[2] = rowObjects[2] == "0" ? getResourceText("missing") : getResourceText("exist");
			// When evaluateResponse gives accepted, the contract column shows the completed status
			// text; otherwise it shows the pending text. The status column always shows the text
			// of the evaluation itself.
			String s = bankData.evaluateResponse(batchNodes[i]);
			if ("accepted".equals(s)) {
				cells[3] = getResourceText(MobilBankData.getCompletedStatus(batchNodes[i]));
			} else {
				cells[3] = getResourceText(MobilBankData.getPendingStatus(batchNodes[i]));
			}

			cells[4] = getResourceText(s);
			mailBackMobilListTable.addRow(cells);
		}

		mailSubtitleLabel.setText(getResourceText("lb.subtitle.booking"));
		// The date comes from the response node's backendTimestamp. When there is no response
		// node, the label shows "-".
		if (responseNode.getNode("response") != null) {
			mailDateLabel.setText(getBackendTimestamp(responseNode.getNode("response"), "backendTimestamp"));
		} else {
			mailDateLabel.setText("-");
		}
		// The customer name and logic version are read from the name/value parameters sent with
		// the request. sendBatchRequest always adds both.
		SimpleNode[] parameterNodes = responseNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");
		mailCustomerLabel.setText(getNodeValueByName(parameterNodes, "customerName"));
		String logicVersion = StringUtils.nullToEmpty(getNodeValueByName(parameterNodes,
				"LOGIC_VERSION"));
		// A LOGIC_VERSION of "2" selects the key "lb.note.mail.v2". Any other value, or a missing
		// one (made empty by nullToEmpty), selects "lb.note.mail".
		String modifier = "";
		if (logicVersion.equals("2")) {
			modifier = ".v" + logicVersion;
		}
		mailNoteLabel.setText(getResourceText("lb.note.mail" + modifier));

		// The transfer id is shown only when no entry was declined; otherwise it shows "-" and the
		// other image.
		if (!bankData.hasDeclinedResponse()) {
			signedImagePanel.setVisible(false);
			unsignedImagePanel.setVisible(true);
			mailTransferIdLabel.setText(responseNode.getStringPath("response.backendId"));
		} else {
			signedImagePanel.setVisible(true);
			unsignedImagePanel.setVisible(false);
			mailTransferIdLabel.setText("-");
		}

		showPage(3);
	}

	/**
	 * Fills the mail detail page for the entry at index: masked phone, accounting account,
	 * language, status, rejection reasons, and read-only account and card tables. It then shows
	 * page index 4. The caller keeps pageIndex in step with index.
	 */
	private void showMailDetail(int index) {
		SimpleNode rowNode = bankData.getEntry(index);
		mailPhoneLabel.setText(MobilBankData.maskPhoneNumber(rowNode.getString("phoneNumber")));
		mailAccNumLabel.setText(MobilBankData.formatAccountKey(rowNode.getString("accountingBranch"), rowNode.getString("accountingCustomerId"),
				rowNode.getString("accountingSuffix"), ""));

		// Scans the language dictionary for the first row whose code equals the entry's
		// languageCode. When nothing matches, the label keeps the text it had from an earlier
		// entry.
		String[][] languageRows = context.getDictionaryCache().getValues(dictionaryKeys[1]);
		for (int i = 0; i < languageRows.length; i++) {
			if (languageRows[i][0].equals(rowNode.getString("languageCode"))) {
				mailLangLabel.setText(languageRows[i][1]);
				break;
			}
		}

		mailStatusLabel.setText(getResourceText(bankData.evaluateResponse(rowNode)));

		// Elutasítási okok összegyűjtése a hibakódokból
		StringBuffer errorBuffer = new StringBuffer();
		// Each row pairs an error code with a description in column 1. The loop tolerates a null
		// table.
		String[][] errorCodesArray = bankData.getResponseTable(rowNode);
		String msg;
		for (int i = 0; errorCodesArray != null && i < errorCodesArray.length; i++) {

			// Codes ending in "00" are skipped, and any other code adds a reason. The resource key
			// uses the code's last two characters. For example, code "AB12" looks up
			// "MobilBank.status.reason.code.12"; if that lookup throws, the text falls back to "12
			// - " plus the description.
			if (errorCodesArray[i][0] != null && !errorCodesArray[i][0].endsWith("00")) {
				try {
					msg = resources.getString("MobilBank.status.reason.code." + errorCodesArray[i][0].substring(errorCodesArray[i][0].length() - 2));
				} catch (Exception e) {
					e.printStackTrace();
					msg = errorCodesArray[i][0].substring(errorCodesArray[i][0].length() - 2) + " - " + errorCodesArray[i][1];
				}
				errorBuffer.append(msg).append(";");
			}
		}

		// When reasons exist, the trailing ";" is cut off and the contract label shows the pending
		// status. With no reasons, the reject label shows "-" and the contract label the completed
		// status.
		if ((msg = errorBuffer.toString()) != null) {
			int msgLen = msg.length();
			if (msgLen > 0) {
				mailRejectLabel.setText(msg.substring(0, msgLen - 1));
				mailContractLabel.setText(getResourceText(MobilBankData.getPendingStatus(rowNode)));
			} else {
				mailRejectLabel.setText("-");
				mailContractLabel.setText(getResourceText(MobilBankData.getCompletedStatus(rowNode)));
			}
		}

		// Rögzített bekötött számlák
		fillAccWatcherRows(rowNode, this.mailDetailsPage, mailAccWatcherTable);
		// Rögzített bekötött kartyák
		fillCardWatcherRows(rowNode, this.mailDetailsPage, mailCardWatcherTable);

		// next is enabled only while a later entry exists. With 3 entries, index 1 gives 3 > 2 and
		// enables it; index 2 gives 3 > 3 and disables it.
		detailNextButton.setEnabled(bankData.getEntries().length > index + 1);
		showPage(4);
	}

	/**
	 * Builds bankData from the transactions paths of responseNode, fills the sign summary table
	 * and customer label, and shows page index 5. The sign details back button at index 0 calls it
	 * again.
	 */
	private void fillSignSummary() {
		// These paths differ from the mail summary's request and response paths because the
		// signing-folder node nests them under transactions.
		SimpleNode[] responseTransactionNodes = responseNode.getNodePathArray("transactions.transactionRequest.batchItems");
		SimpleNode[] responseNodes2 = responseNode.getNodePathArray("transactions.transactionResponse.batchItems");
		bankData = new MobilBankData();
		bankData.buildEntries(responseTransactionNodes, responseNodes2);

		SimpleNode[] parameterNodes = responseNode.getNodePathArray("transactions.additionalParameters");
		signCustomerLabel.setText(getNodeValueByName(parameterNodes, "customerName"));

		signBackMobilListTable.clearAllRows();
		batchNodes = bankData.getEntries();

		for (int i = 0; i < batchNodes.length; i++) {
			Object[] cells = new Object[5];
			Object[] rowObjects = MobilBankData.buildSummaryRow(batchNodes[i]);
			cells[0] = rowObjects[0];
			cells[1] = rowObjects[1] == "0" ? getResourceText("missing") : getResourceText("exist");
			cells[2] = rowObjects[2] == "0" ? getResourceText("missing") : getResourceText("exist");
			// Unlike the mail summary, the contract column here always shows the pending status,
			// whatever the response says.
			cells[3] = getResourceText(MobilBankData.getPendingStatus(batchNodes[i]));
			String status = bankData.evaluateResponse(batchNodes[i]);
			if ("accepted".equals(status)) {
				cells[4] = getResourceText("accepted");
			} else {
				cells[4] = getResourceText(status);
			}
			signBackMobilListTable.addRow(cells);
		}

		// An explicit repaint is requested after the rows change.
		signBackMobilListTable.requestRepaint();

		showPage(5);
	}

	/**
	 * BaseTransactionFunction metódus megvalósítása
	 * 
	 * @param simplenode
	 * @param type
	 */
	@Override
	public void handleResponse(SimpleNode simplenode, String type) {
		// Stores the node and uses type as the selected transaction id, then requests the
		// dictionaries. Page selection happens in the dictionary reply according to state.
		transactionStatus = null;
		responseNode = simplenode;
		setSelectedTransactionId(type);

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Mirrors showMailDetail for the signing folder. It sets phone, pending contract status,
	 * account and language, fills the two read-only tables and shows page index 6. It shows no
	 * status or rejection reasons.
	 */
	private void showSignDetail(int i) {
		SimpleNode rowNode = bankData.getEntry(i);
		signPhoneLabel.setText(MobilBankData.maskPhoneNumber(rowNode.getString("phoneNumber")));
		signContractLabel.setText(getResourceText(MobilBankData.getPendingStatus(rowNode)));
		signAccNumLabel.setText(MobilBankData.formatAccountKey(rowNode.getString("accountingBranch"), rowNode.getString("accountingCustomerId"),
				rowNode.getString("accountingSuffix"), ""));

		String[][] languageRows = context.getDictionaryCache().getValues(dictionaryKeys[1]);
		for (int j = 0; j < languageRows.length; j++) {
			if (languageRows[j][0].equals(rowNode.getString("languageCode"))) {
				signLangLabel.setText(languageRows[j][1]);
				break;
			}
		}

		fillAccWatcherRows(rowNode, signDetailsPage, signAccWatcherTable);
		fillCardWatcherRows(rowNode, signDetailsPage, signCardWatcherTable);

		// The same rule as the mail detail: next is enabled only when an entry exists after index
		// i.
		signDetailNextButton.setEnabled(bankData.getEntries().length > i + 1);
		showPage(6);
	}

	/**
	 * BaseTransactionFunction metódus megvalósítása Adatok bekérése, grid
	 * megjelenítés
	 */
	@Override
	public void resetFonts() {
		// Starts the normal list flow. It hides and resets the list page, disables the selection
		// buttons until a row is picked, clears the selected transaction and shows page 0. With a
		// default state, the dictionary reply then starts the account loading chain.
		transactionStatus = null;
		listPage.setVisible(false);
		listPage.resetAll();
		failureImagePanel.setVisible(false);
		detailsButton.setEnabled(false);
		deleteButton.setEnabled(false);
		modifyButton.setEnabled(false);
		sendToBankButton.setEnabled(false);

		// Clearing the transaction id here means a later sendBatchRequest sends no id until a
		// mobileBankRequest reply sets one.
		setSelectedTransactionId((String) null);
		showPage(0);
		super.resetFonts();

		// Requesting the dictionaries is the last step, so the reply finds the pages already
		// reset.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Megerősítő dialógus válaszának kezelése
	 */
	@Override
	public void onMessageBoxResult(String type, String answer) {
		// Handles the answers to confirmation dialogs. A yes to delete removes the entry whose
		// phone is in the form and saves. That dialog comes from saveModifiedEntry when no item is
		// selected.
		if ("delete".equals(type)) {
			if ("yes".equals(answer)) {
				bankData.removeEntry(regionChoice.getSelectedValue() + phoneField.getValue());
				saveAndReturn();
			}
		} else if ("close_failured".equals(type)) {
			if ("yes".equals(answer)) {
			}
			context.mainApplet.showBaseView();
		}
	}

	/**
	 * BaseTransactionFunction metódus megvalósítása
	 * @param page
	 * @param action
	 *            cancel, set, back, details, delete, modify, add, sendtobank,
	 *            ok, next, print
	 */
	@Override
	public void onButtonPressed(BasePage page, String action) {

		// Dispatches by page and action. List actions either leave the function, dispatch the
		// stored transaction, or fall through to the settings page. Settings actions validate and
		// save, delete, or go back. Result pages print, page through entries or return to the base
		// view.
		if (page == listPage) {
			// Clearing editedNode for every list action means saveModifiedEntry only sees the node
			// that showModify set during this visit.
			editedNode = null;

			// Opens the conditions link and logs the click with urlId and functionId. Any failure
			// is printed and the page stays as it is.
			if (action.equals("conditions")) {
				try {
					context.mainApplet.openBrowser(conditionsUrl);
					context.requestNode.set("urlId", urlId);
					context.requestNode.set("functionId", functionId);
					doRequest2("logURLClick");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			if ("add".equals(action)) {
				fillSettings();
			} else if ("cancel".equals(action)) {
				context.mainApplet.showBaseView();
				return;
			} else if ("sendtobank".equals(action)) {

				// The transaction id is read from context.response. This relies on the last
				// completed request having returned a transactions list, as the mobileBankRequest
				// reply does. The request stores the transaction and signs or books it according
				// to the two checkboxes.
				if (context.isRequestOk()) {
					SimpleNode transactionNode = new SimpleNode();
					// Keeping the id as the selected transaction lets later requests and the
					// result pages refer to the dispatched transaction.
					setSelectedTransactionId(context.response.getStringPath("transactions[0].transactionId"));
					transactionNode.set("transactionId", context.response.getStringPath("transactions[0].transactionId"));
					transactionNode.setBoolean("store", true);
					transactionNode.setBoolean("delete", false);
					transactionNode.setBoolean("unsign", false);
					transactionNode.setBoolean("sign", signCheckbox.isState());
					transactionNode.setBoolean("book", bookCheckbox.isState());
					context.requestNode.set("transactions", transactionNode);
					doRequest2("dispatchTransactions");
				}
				return;
			} else {
				// details, delete and modify act on the first selected row's entry. add, details,
				// delete and modify all end on the settings page below.
				Object[] selectedRow = mobilListTable.getFirstSelectedValues();
				if (selectedRow != null) {
					SimpleNode rowNode = bankData.findEntry((String) selectedRow[0]);
					if ("details".equals(action)) {
						showDetails(rowNode);
					} else if ("delete".equals(action)) {
						showDeleteConfirm(rowNode);
					} else if ("modify".equals(action)) {
						showModify(rowNode);
					}
				}
			}

			// The settings page opens in the mode the branch above prepared: blank add form,
			// read-only details, delete confirmation or editable modify.
			showPage(1);
		} else if (page == settingsPage) {
			if ("cancel".equals(action)) {
				context.mainApplet.showBaseView();
				return;
			} else if ("back".equals(action)) {
				showPage(0);
				return;
			} else if ("set".equals(action)) {
				// Validation runs before saving. A failed check leaves the page open with no
				// change to bankData.
				if (page.validateFields()) {
					saveNewEntry();
				}
				return;
			} else if ("delete".equals(action)) {
				// Removes the entry whose phone is currently in the form. If entries remain, the
				// list is saved and shown. If none remain, a blank add form opens with cancel in
				// place of back.
				bankData.removeEntry(regionChoice.getSelectedValue() + phoneField.getValue());
				// Reading getEntries after removal assumes removeEntry changes what getEntries
				// returns.
				if (bankData.getEntries().length > 0) {
					saveAndReturn();
					settingsPage.locked = true;
				} else {
					fillSettings();
					backButton.setVisible(false);
					editCancelButton.setVisible(true);
					settingsPage.locked = false;
					showPage(1);
				}
				return;
			} else if ("modify".equals(action)) {
				if (page.validateFields()) {
					saveModifiedEntry();
				}
				return;
			}
		} else if (page == backInfoPage) {
			// Print asks the server for a document, and the generatePrintDocument reply prints it.
			if ("print".equals(action)) {
				doRequest2("generatePrintDocument");
			} else if ("ok".equals(action)) {
				context.mainApplet.showBaseView();
			}
		} else if (page == placeholderPage) {
			context.mainApplet.showBaseView();
		} else if (page == mailSummaryPage) {
			if ("ok".equals(action)) {
				context.mainApplet.showBaseView();
			} else if ("next".equals(action)) {
				showMailDetail(0);
			} else if ("print".equals(action)) {
				doRequest2("generatePrintDocument");
			}
		} else if (page == mailDetailsPage) {
			if ("ok".equals(action)) {
				pageIndex = 0;
				context.mainApplet.showBaseView();
			} else if ("back".equals(action)) {
				// At index 0, back rebuilds the summary from responseNode instead of showing a
				// detail. Otherwise it steps to the previous entry.
				if (pageIndex == 0) {
					fillMailSummary();
				} else {
					showMailDetail(--pageIndex);
				}
			} else if ("next".equals(action)) {
				// pageIndex is increased before use. The next button is enabled only while a later
				// entry exists, which keeps the index in range.
				showMailDetail(++pageIndex);
			} else if ("print".equals(action)) {
				doRequest2("generatePrintDocument");
			}
		} else if (page == signSummaryPage) {
			if ("ok".equals(action)) {
				context.mainApplet.showBaseView();
			} else if ("next".equals(action)) {
				showSignDetail(0);
			}

		} else if (page == signDetailsPage) {
			if ("ok".equals(action)) {
				pageIndex = 0;

				context.mainApplet.showBaseView();
			} else if ("back".equals(action)) {
				// The same paging rule as the mail details page, applied to the signing-folder
				// entries.
				if (pageIndex == 0) {
					fillSignSummary();
				} else {
					showSignDetail(--pageIndex);
				}
			} else if ("next".equals(action)) {
				showSignDetail(++pageIndex);
			}
		}
	}

	/**
	 * A szerver válaszainak feldolgozása
	 * 
	 * @param action
	 *            a lekérdezés neve
	 */
	@Override
	public void onRequestPerformed(String action) throws LeaveRequestPerformedException {
		// Continues each step of the request chain. The dictionary reply fills the choices and
		// branches on state. The account, entry and sign-flag replies build bankData and the list.
		// The batch and dispatch replies record status and render results, and the print reply
		// prints.
		if (action.equals("getDictionaryData")) {
			context.getDictionaryCache().storeItems(context.response);

			fillChoice(dictionaryKeys[0], regionChoice, 0, 1);
			fillChoice(dictionaryKeys[1], languageChoice, 0, 1);

			// Both choices start on these values. fillSettings applies the same defaults to each
			// blank form.
			regionChoice.selectByValue("30");
			languageChoice.selectByValue("HU");

			urlId = "MOBILBANK";
			// Column 1 of the MOBILBANK row of the function URL dictionary is the conditions link.
			// When the row is missing, the link is an empty string.
			conditionsUrl = findDictionaryRow(functionUrlsKey,
					"MOBILBANK", 0) != null ? findDictionaryRow(functionUrlsKey,
							"MOBILBANK", 0)[1] : "";

			// State 1 shows the sign summary and state 2 the mail summary; state 3 stops here. Any
			// other value starts loading the accounts for the list.
			switch (state) {
			case 1:
				fillSignSummary();
				return;
			case 2:
				fillMailSummary();
				return;
			case 3:
				return;
			default:
				doRequest2("getFunctionAccountsSupplementary");
			}

		} else if (action.equals("getFunctionAccountsSupplementary")) {
			// listPage is unlocked only while loadAccounts runs and locked again right after.
			listPage.locked = false;

			loadAccounts(context.response, false);

			listPage.locked = true;
			fillAccountChoice(accNumChoice, "store");
			selectAccount((String) null);

			// A fresh bankData receives every account in the choice as an accounting key.
			// matchesAccountingKey later uses these keys to decide whether a list row may be
			// modified or deleted.
			bankData = new MobilBankData();
			for (int j = 0; j < accNumChoice.getItemCount(); j++) {
				bankData.addAccountingKey(splitAccountNumber(accNumChoice.getItemText(j), true));
			}
			doRequest2("getCustomerMobileBankData");
		} else if (action.equals("getCustomerMobileBankData")) {
			// The existing entries and the contractable accounts and cards are stored first.
			// refreshMobilList then fills the list and batchNodes, which the next reply needs.
			bankData.addExistingEntries(context.response);
			bankData.setContractableAccounts(context.response);
			bankData.setContractableCards(context.response);
			refreshMobilList();

			Debug.log("----- actual settings --- " + context.response.toString());

			// The sign flags are requested last, so their reply can decide between the list and
			// the add form.
			doRequest2("getDefaultSignFlags");

		} else if (action.equals("getDefaultSignFlags")) {
			SimpleNode parentNode = context.response;
			// The value "I" in sign or book turns that checkbox on. enabledActions controls which
			// of the two the user may change.
			setSignAndBook(parentNode.getString("sign").equals("I"), parentNode.getString("book").equals("I"));
			setDefaultSignAndBook(parentNode.getBooleanPath("enabledActions.sign"), parentNode.getBooleanPath("enabledActions.book"));
			updateCheckboxes(signCheckbox, bookCheckbox);
			// With no entries, the list page is skipped and a blank add form opens with cancel
			// visible and back hidden.
			if (batchNodes.length > 0) {
				listPage.setVisible(true);
				listPage.focusFirstComponent();
				editCancelButton.setVisible(false);
			} else {
				fillSettings();
				backButton.setVisible(false);
				editCancelButton.setVisible(true);

				showPage(1);
			}
		} else if (action.equals("mobileBankRequest")) {
			// On a failed batch request, status and id keep their previous values.
			if (checkActionFailed()) {
				return;
			}

			// The status and id of the first transaction are kept. hasKeStatus and hasReStatus use
			// the status, and the send-to-bank button uses the id.
			transactionStatus = context.response.getNode("transactions", 0).getString("status");
			setSelectedTransactionId(context.response.getStringPath("transactions[0].transactionId"));
		} else if (action.equals("dispatchTransactions")) {
			
			// A failed dispatch shows the mail error dialog instead of the confirmation page.
			if (context.isRequestOk()) {
				transactionStatus = context.response.getNode("transactions", 0).getString("status");
				SimpleNode transactionNode = context.response.getNodeArray("transactions")[0];

				String errorCode = transactionNode.getString("errorCodes");
				// An error code containing "MS" stops the rendering only when
				// checkActionFailedWithError also reports failure.
				if (errorCode != null && errorCode.indexOf("MS") != -1 && checkActionFailedWithError()) {
					return;
				}
				// These locals shadow the field. buildEntries pairs request and response items so
				// fillBackList can rate each entry.
				SimpleNode[] batchNodes = transactionNode.getNodePathArray("transactionRequest.batchItems");
				SimpleNode[] batchNodes2 = transactionNode.getNodePathArray("transactionResponse.batchItems");
				bankData.buildEntries(batchNodes, batchNodes2);
				// Date and transfer id show "-" until fillBookingResult fills them. Without
				// booking they keep "-".
				backInfoCustomerLabel.setText(context.customerId);

				backInfoDateLabel.setText("-");
				backInfoTransferIdLabel.setText("-");

				fillBackList();
				backInfoNote2Label.setVisible(false);

				// With booking, the result comes from fillBookingResult. Otherwise the signing or
				// recording texts are shown and the print button stays hidden.
				if (bookCheckbox.isState()) {
					fillBookingResult(transactionNode);
				} else {
					if (!bankData.hasDeclinedResponse()) {
						failureImagePanel.setVisible(false);
						successImagePanel.setVisible(true);
					} else {
						failureImagePanel.setVisible(true);
						successImagePanel.setVisible(false);
					}
					backInfoPrintButton.setVisible(false);
					if (signCheckbox.isState()) {
						backInfoSubtitleLabel.setText(getResourceText("lb.subtitle.signing"));
						backInfoNoteLabel.setText(getResourceText("lb.note.signing"));
					} else {
						backInfoSubtitleLabel.setText(getResourceText("lb.subtitle.recording"));
						backInfoNoteLabel.setText(getResourceText("lb.note.recording"));
					}
				}
				showPage(2);
				backMobilListTable.repaint();
			} else {
				// Returns without changing the page, so the list stays as it was.
				showMailErrorDialog();
				return;
			}
		} else if (action.equals("generatePrintDocument")) {
			printDocument();
		}
	}

	@Override
	public void onCheckboxChanged(BasePage page, String action) {
		// Only the list page has checkboxes handled here. Both are passed so the shared handler
		// can keep them consistent.
		if (page.equals(listPage)) {
			onCheckboxChanged(signCheckbox, bookCheckbox, action);
		}
	}

	/**
	 * Választómező változásának kezelése
	 * 
	 * @param action
	 *            a megváltozott mező neve
	 */
	@Override
	public void onChoiceChanged(BasePage page, String action) {
		// A new region makes the typed number meaningless, so the field is cleared and the
		// region's background is reset to the normal text field colour.
		if (action.equals("regiocode")) {
			phoneField.setText("");
			regionChoice.setBackground((Color) resources.getObject("color.textfield.background"));
			regionChoice.repaint();
		}
	}

	/**
	 * BaseTransactionFunction metódus megvalósítása
	 */
	@Override
	public void onTableChanged(BasePage page, ITable table, int row, int col, int clickCount, int mouseKey) {
		// A list selection always enables details. Modify and delete are enabled only when the
		// row's first cell matches an accounting key. With no selection, the buttons keep their
		// previous state.
		if (table == mobilListTable) {
			if (table.getFirstSelected() > -1) {
				Object[] selectedrow = mobilListTable.getFirstSelectedValues();
				// The phone cell is cast to String and passed as is.
				if (bankData.matchesAccountingKey((String) selectedrow[0])) {
					deleteButton.setEnabled(true);
					modifyButton.setEnabled(true);
				} else {
					deleteButton.setEnabled(false);
					modifyButton.setEnabled(false);
				}
				detailsButton.setEnabled(true);

			}
		} else if (table == backMobilListTable) {
			// Clicks in column 0 are ignored. Other clicks show the selected entry's rejection
			// reasons in the note label, one per line.
			if (table.getFirstSelected() > -1 && col > 0) {
				Object[] selectedrow = backMobilListTable.getFirstSelectedValues();
				SimpleNode rowNode = bankData.findEntry((String) selectedrow[0]);

				StringBuffer errorBuffer = new StringBuffer();
				String[][] errorCodesArray = bankData.getResponseTable(rowNode);
				String msg;
				for (int i = 0; errorCodesArray != null && i < errorCodesArray.length; i++) {

					// The same reason lookup as showMailDetail: the last two characters of a code
					// not ending in "00" select the resource, with a code-and-description
					// fallback.
					if (errorCodesArray[i][0] != null && !errorCodesArray[i][0].endsWith("00")) {
						try {
							msg = resources.getString("MobilBank.status.reason.code." + errorCodesArray[i][0].substring(errorCodesArray[i][0].length() - 2));
						} catch (Exception e) {
							e.printStackTrace();
							msg = errorCodesArray[i][0].substring(errorCodesArray[i][0].length() - 2) + " - " + errorCodesArray[i][1];
						}
						errorBuffer.append(msg).append("\n");
					}
				}

				// The trailing newline is removed. With no reasons, the note keeps its earlier
				// text.
				if ((msg = errorBuffer.toString()) != null) {
					if (!"".equals(msg)) {
						backInfoNoteLabel.setText(msg.substring(0, msg.length() - 1));
						backInfoNoteLabel.setForeground(Color.black);
					}
				}
			}
		} else if (table == accWatcherTable) {
			// Only mouse key 1 is handled. A click on a data row reapplies that row's rules and
			// disables the row-0 balance checkbox. A click on row 0 enables it and reapplies the
			// rules to every data row.
			if (mouseKey == 1) {
				ICheckbox allCheckbox = (ICheckbox) accWatcherTable.getRowValues(0)[6];
				if (row > 0) {
					applyAccWatcherRow(accWatcherTable.getRowValues(row));
					allCheckbox.setEnabled(false);
				} else {
					allCheckbox.setEnabled(true);
					for (int i = 1; i < accWatcherTable.getRowCount(); i++) {
						applyAccWatcherRow(accWatcherTable.getRowValues(i));
					}
				}
			}
		} else if (table == cardWatcherTable) {
			// The same pattern for cards: a data row updates only itself, and row 0 updates all
			// rows from index 1.
			if (mouseKey == 1) {
				if (row > 0) {
					applyCardWatcherRow(cardWatcherTable.getRowValues(row));
				} else {
					for (int i = 1; i < cardWatcherTable.getRowCount(); i++) {
						applyCardWatcherRow(cardWatcherTable.getRowValues(i));
					}
				}
			}
		}
	}

	/**
	 * Renders a booking result on the confirmation page. Success requires the transaction to be
	 * booked and no entry to be declined; otherwise it shows the failure texts with the note in
	 * red. Print is shown in both cases.
	 */
	private void fillBookingResult(SimpleNode node) {
		backInfoSubtitleLabel.setText(getResourceText("lb.subtitle.booking"));
		backInfoDateLabel.setText(getTransactionTimestamp(context.response, "backendTimestamp"));
		backInfoNoteLabel.setForeground(Color.black);
		backInfoNote2Label.setVisible(true);

		// Booked alone is not enough. A single declined entry switches the page to the failure
		// texts.
		if (node.getBoolean("booked") && !bankData.hasDeclinedResponse()) {
			failureImagePanel.setVisible(false);
			successImagePanel.setVisible(true);
			backInfoNoteLabel.setText(getResourceText("lb.note.success_booking"));
			backInfoNote2Label.setText(getResourceText("lb.note2.success_booking"));
			backInfoTransferIdLabel.setText(context.response.getStringPath("transactions[0].transactionResponse.backendId"));
		} else {
			failureImagePanel.setVisible(true);
			successImagePanel.setVisible(false);
			backInfoNoteLabel.setText(getResourceText("lb.note.failure_booking"));
			backInfoNoteLabel.setForeground(Color.red);
			backInfoNote2Label.setText(getResourceText("lb.note2.failure_booking"));
		}
		backInfoPrintButton.setVisible(true);
	}

	/**
	 * Resets the settings form for a new entry. It sets default region and language, clears the
	 * phone, reloads the account choice, and builds one account row and one card row per
	 * contractable item with all checkboxes off. Only the set button stays visible.
	 */
	private void fillSettings() {
		regionChoice.selectByValue("30");
		languageChoice.selectByValue("HU");
		phoneField.setValue("");
		accNumChoice.selectItemByText("");
		accWatcherTable.clearAllRows();
		cardWatcherTable.clearAllRows();

		// The choice is cleared and refilled, so fillEditForm's single-item list from a previous
		// details view does not persist.
		accNumChoice.clear();
		fillAccountChoice(accNumChoice, "store");

		enableInputs();

		// A null account list adds no rows, and fillAccWatcherTable then hides the table and its
		// label.
		SimpleNode[] accountNodes = bankData.getContractableAccounts();
		for (int i = 0; accountNodes != null && i < accountNodes.length; i++) {
			Object[] tableCells = new Object[7];

			tableCells[0] = "";
			tableCells[1] = MobilBankData.formatAccountKey(accountNodes[i].getString("branch"), accountNodes[i].getString("customerId"),
					accountNodes[i].getString("suffix"), accountNodes[i].getString("currency"));
			// Cells 3 and 5 start as strings. fillAccWatcherTable calls setEditableColumns on
			// those columns before its loop reads them as ITextField.
			tableCells[2] = new ICheckbox("", false, checkboxImages2);
			tableCells[3] = "";
			tableCells[4] = new ICheckbox("", false, checkboxImages2);
			tableCells[5] = "";
			tableCells[6] = new ICheckbox("", false, checkboxImages2);
			accWatcherTable.addRow(tableCells);
		}
		fillAccWatcherTable();

		// Cards follow the same pattern. Column 2 joins the type text with the main or additional
		// card text, chosen by the type flag code "P".
		SimpleNode[] cardNodes = bankData.getContractableCards();
		for (int i = 0; cardNodes != null && i < cardNodes.length; i++) {
			Object[] tableCells = new Object[6];

			tableCells[0] = "";
			tableCells[1] = formatCardNumber(cardNodes[i].getString("number"));
			// A type flag code of "P" selects the maincard text, and anything else the
			// additionalcard text.
			tableCells[2] = cardNodes[i].getPath("type.text") + " "
					+ ("P".equals(cardNodes[i].getPath("typeFlag.code")) ? getResourceText("maincard") : getResourceText("additionalcard"));
			tableCells[3] = cardNodes[i].get("ownerName");
			tableCells[4] = new ICheckbox("", false, checkboxImages2);
			tableCells[5] = "";

			cardWatcherTable.addRow(tableCells);
		}

		fillCardWatcherTable();

		// In add mode, modify and delete are hidden and only set is shown.
		editModifyButton.setVisible(false);
		editDeleteButton.setVisible(false);
		setButton.setVisible(true);
	}

	/**
	 * Shows a read-only entry. Only this mode passes true as the last argument, so the account
	 * choice contains just the entry's own account. Every action button except back is hidden.
	 */
	private void showDetails(SimpleNode rowNode) {
		fillEditForm(rowNode, false, true);
		disableInputs();
		editModifyButton.setVisible(false);
		setButton.setVisible(false);
		editDeleteButton.setVisible(false);
		editCancelButton.setVisible(false);
	}

	/**
	 * Shows the entry read-only with only the delete button, which removes it on the settings page
	 * branch.
	 */
	private void showDeleteConfirm(SimpleNode rowNode) {
		fillEditForm(rowNode, false, false);
		disableInputs();
		editModifyButton.setVisible(false);
		setButton.setVisible(false);
		editDeleteButton.setVisible(true);
		editCancelButton.setVisible(false);
	}

	/**
	 * Opens the entry for editing and records it as editedNode so saveModifiedEntry can compare
	 * and merge against it.
	 */
	private void showModify(SimpleNode rowNode) {
		fillEditForm(rowNode, true, false);
		editedNode = rowNode;
		enableInputs();
		editModifyButton.setVisible(true);
		setButton.setVisible(false);
		editDeleteButton.setVisible(false);
		editCancelButton.setVisible(false);
	}

	/**
	 * Loads an entry into the settings form. The phone is split into region code and local part,
	 * and language and accounting account are selected. The watcher tables are then rebuilt from
	 * the entry's tracked items, and zero minimums are shown blank.
	 */
	private void fillEditForm(SimpleNode node, boolean isModifyFunction, boolean addFlag) {
		regionChoice.selectByValue(MobilBankData.getLeadingCode(node.getString("phoneNumber")));
		phoneField.setValue(MobilBankData.getTrailingPart(node.getString("phoneNumber")));
		languageChoice.selectByValue(node.getString("languageCode"));

		accNumChoice.clear();
		String selectedAccount = getFormattedAccount(node.getString("accountingBranch"), node.getString("accountingCustomerId"),
				node.getString("accountingSuffix"));
		// For details, the choice holds only the entry's account. Otherwise the full store account
		// list is loaded and the entry's account is selected within it.
		if (addFlag) {
			accNumChoice.addItem(selectedAccount, selectedAccount);
		} else {
			fillAccountChoice(accNumChoice, "store");
		}
		accNumChoice.selectItemByText(selectedAccount);

		accWatcherTable.clearAllRows();
		Vector accVector = (Vector) null;
		// filterAccountItems is used only when the entry has no business function code and the
		// form is not in modify mode; otherwise all items come from getAccountItems.
		if (node.get("businessFunctionCode") == null && !isModifyFunction) {
			accVector = bankData.filterAccountItems(node);
		} else {
			accVector = bankData.getAccountItems(node);
		}
		Enumeration accEnumeration = accVector.elements();
		while (accEnumeration.hasMoreElements()) {
			SimpleNode n = (SimpleNode) accEnumeration.nextElement();
			Object[] tableCells = new Object[7];

			tableCells[0] = "";
			tableCells[1] = MobilBankData.formatAccountKey(n.getString("trackedBranch"), n.getString("trackedCustomerId"),
					n.getString("trackedSuffix"), n.getString("trackedCurrency"));
			tableCells[2] = new ICheckbox("", n.getBoolean("sendUponDebit"), checkboxImages2);
			// A stored minimum of "0" appears as an empty cell. buildNodeFromForm turns an empty
			// cell back into "0".
			tableCells[3] = n.getString("debitMinimum").equals("0") ? "" : n.getString("debitMinimum");
			tableCells[4] = new ICheckbox("", n.getBoolean("sendUponCredit"), checkboxImages2);
			tableCells[5] = n.getString("creditMinimum").equals("0") ? "" : n.getString("creditMinimum");
			tableCells[6] = new ICheckbox("", n.getBoolean("sendBalance"), checkboxImages2);

			accWatcherTable.addRow(tableCells);
		}
		fillAccWatcherTable();

		cardWatcherTable.clearAllRows();
		Vector cardVector = (Vector) null;
		// The same choice between filtered and full item lists as for accounts.
		if (node.get("businessFunctionCode") == null && !isModifyFunction) {
			cardVector = bankData.filterCardItems(node);
		} else {
			cardVector = bankData.getCardItems(node);
		}
		Enumeration cardEnumeration = cardVector.elements();
		while (cardEnumeration.hasMoreElements()) {
			SimpleNode n = (SimpleNode) cardEnumeration.nextElement();
			Object[] tableCells = new Object[6];
			tableCells[0] = "";
			tableCells[1] = formatCardNumber(n.getString("trackedCardNumber"));
			tableCells[2] = n.get("type") + " " + ("P".equals(n.get("flag")) ? getResourceText("maincard") : getResourceText("additionalcard"));
			tableCells[3] = n.get("ownerName");
			tableCells[4] = new ICheckbox("", n.getBoolean("sendUponDebit"), checkboxImages2);
			tableCells[5] = n.getString("debitMinimum").equals("0") ? "" : n.getString("debitMinimum");

			cardWatcherTable.addRow(tableCells);
		}
		fillCardWatcherTable();
	}

	/**
	 * Returns true when any account row has debit or credit checked, or any card row has debit
	 * checked. Balance alone does not count. Row 0 is skipped in both tables.
	 */
	private boolean hasSelectedItems() {
		for (int i = 1; i < accWatcherTable.getRowCount(); i++) {
			Object[] rowObjects = accWatcherTable.getRowValues(i);
			ICheckbox sendUponDebit = (ICheckbox) rowObjects[2];
			ICheckbox sendUponCredit = (ICheckbox) rowObjects[4];
			if (sendUponDebit.isState() || sendUponCredit.isState()) {
				return true;
			}
		}
		// The card loop runs only when no account row qualified.
		for (int i = 1; i < cardWatcherTable.getRowCount(); i++) {
			Object[] rowObjects = cardWatcherTable.getRowValues(i);
			ICheckbox sendUponDebit = (ICheckbox) rowObjects[4];
			if (sendUponDebit.isState()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the form as a new entry. A phone already in bankData shows the duplicate-number dialog,
	 * and a form with nothing selected shows the fill error. Otherwise the entry is built with
	 * only checked items marked SET, then saved and sent.
	 */
	private void saveNewEntry() {
		SimpleNode rowNode;
		// The duplicate check uses the same region-plus-field string that buildNodeFromForm stores
		// as phoneNumber.
		if ((rowNode = bankData.findEntry(regionChoice.getSelectedValue() + phoneField.getValue())) != null) {
			showDialog("mobilnumber.error", new String[] { "ok" });
			return;
		}

		// Nothing is added without a selected item, so every new entry watches at least one
		// account or card.
		if (hasSelectedItems()) {
			rowNode = buildNodeFromForm(true);
			bankData.addNewEntry(rowNode);
			saveAndReturn();
		} else {
			showDialog("fillerror", new String[] { "ok" });
		}
	}

	/**
	 * Saves the edit of editedNode. With the same phone, items are merged, or deletion is offered
	 * when nothing is selected. With a new phone, the old entry is replaced by a new one carrying
	 * the old preference and recourse fields, after a duplicate check.
	 */
	private void saveModifiedEntry() {
		SimpleNode rowNode;
		String phoneNumber = regionChoice.getSelectedValue() + phoneField.getValue();
		boolean flag = hasSelectedItems();
		// The phone typed in the form is compared with the edited entry's stored phone to decide
		// between merging and replacing.
		if (phoneNumber.equals(editedNode.getString("phoneNumber"))) {
			if (flag) {
				// An existing entry gets every row as a tracked item, while a not-yet-existing one
				// gets only checked rows marked SET.
				if (editedNode.getBoolean("isExist")) {
					bankData.mergeEntry(buildNodeFromForm(false), editedNode);
				} else {
					bankData.mergeEntry(buildNodeFromForm(true), editedNode);
				}
				saveAndReturn();
			} else {
				// Clearing every item on an unchanged number is treated as a delete request.
				// onMessageBoxResult removes the entry on yes.
				showConfirmDialogWithText("delete", (String) null, "delete", new String[] { "yes", "no" });
			}
		} else {
			// Without a selected item the number change is refused with the fill error, and
			// editedNode stays unchanged.
			if (flag) {
				if (bankData.findEntry(phoneNumber) != null) {
					showDialog("mobilnumber.error", new String[] { "ok" });
					return;
				}

				rowNode = buildNodeFromForm(true);

				// The replacement keeps the discount and start-date data of the old entry, which
				// sendBatchRequest uses for startTimeOfUse and the discount fields.
				rowNode.set("preferenceEndDate", editedNode.get("preferenceEndDate"));
				rowNode.set("preferencePercentage", editedNode.get("preferencePercentage"));
				rowNode.set("recourseStartingDate", editedNode.get("recourseStartingDate"));
				// The new entry is added before the old one is removed, so bankData is never left
				// without one of them.
				bankData.addNewEntry(rowNode);
				bankData.removeEntry(editedNode.getString("phoneNumber"));
				saveAndReturn();
			} else {
				showDialog("fillerror", new String[] { "ok" });
			}
		}
	}

	/**
	 * Builds an entry node from the form. When flag is true, only account rows with debit or
	 * credit checked and card rows with debit checked become tracked items, each marked SET. When
	 * flag is false, every row becomes a tracked item without a business function code.
	 */
	private SimpleNode buildNodeFromForm(boolean flag) {
		SimpleNode rowNode;
		rowNode = new SimpleNode();
		rowNode.add("phoneNumber", regionChoice.getSelectedValue()
				+ phoneField.getValue());
		String[] accountArray = splitAccountNumber(accNumChoice.getText(), true);
		rowNode.set("accountingBranch", accountArray[0]);
		rowNode.set("accountingCustomerId", accountArray[1]);
		rowNode.set("accountingSuffix", accountArray[2]);
		rowNode.add("languageCode", languageChoice.getSelectedValue());
		// Account rows start at index 1, the same as everywhere else these tables are walked.
		for (int i = 1; i < accWatcherTable.getRowCount(); i++) {
			Object[] rowObjects = accWatcherTable.getRowValues(i);
			ICheckbox sendUponDebit = (ICheckbox) rowObjects[2];
			ICheckbox sendUponCredit = (ICheckbox) rowObjects[4];
			ICheckbox sendBalance = (ICheckbox) rowObjects[6];
			SimpleNode trackedItems = new SimpleNode();
			// The condition is true for every row when flag is false. When flag is true, it is
			// true only for rows that notify on debit or credit.
			if (!flag || sendUponDebit.isState() || sendUponCredit.isState()) {
				if (flag) {
					trackedItems.set("businessFunctionCode", "SET");
				}

				String[] strings = splitAccountNumber((String) rowObjects[1], false);
				trackedItems.add("trackedBranch", strings[0]);
				trackedItems.add("trackedCustomerId", strings[1]);
				trackedItems.add("trackedSuffix", strings[2]);
				trackedItems.add("trackedCurrency", strings[3]);
				trackedItems.addBoolean("sendUponDebit", sendUponDebit.isState());
				String value = ((ITextField) rowObjects[3]).getValue();
				// An empty minimum is stored as "0". Any other value goes through digitsOnly
				// before being stored.
				trackedItems.add("debitMinimum", value.equals("") ? "0" : MobilBankData.digitsOnly(value));
				trackedItems.addBoolean("sendUponCredit", sendUponCredit.isState());
				String value2 = ((ITextField) rowObjects[5]).getValue();
				trackedItems.add("creditMinimum", value2.equals("") ? "0" : MobilBankData.digitsOnly(value2));
				trackedItems.addBoolean("sendBalance", sendBalance.isState());
				trackedItems.add("trackedItemType", "ACCOUNT");
				rowNode.add("trackedItems", trackedItems);
			}
		}
		// Card rows use the checkbox in column 4 and the minimum in column 5, as in the settings
		// card table layout.
		for (int i = 1; i < cardWatcherTable.getRowCount(); i++) {
			Object[] rowObjects = cardWatcherTable.getRowValues(i);
			ICheckbox checkBox = (ICheckbox) rowObjects[4];
			SimpleNode trackedNode = new SimpleNode();

			if (!flag || checkBox.isState()) {
				if (flag) {
					trackedNode.set("businessFunctionCode", "SET");
				}
				String value = ((ITextField) rowObjects[5]).getValue();
				trackedNode.add("debitMinimum", value.equals("") ? "0" : MobilBankData.digitsOnly(value));
				trackedNode.add("trackedCardNumber", MobilBankData.digitsOnly((String) rowObjects[1]));
				trackedNode.addBoolean("sendUponDebit", checkBox.isState());
				trackedNode.add("trackedItemType", "CARD");
				rowNode.add("trackedItems", trackedNode);
			}
		}
		return rowNode;
	}

	/**
	 * The order is list refresh, batch request, then page 0, so the list shows the new pending
	 * actions while the request is in flight.
	 */
	private void saveAndReturn() {
		refreshMobilList();
		sendBatchRequest();

		showPage(0);
	}

	/**
	 * Fills the confirmation table after a dispatch. Without booking, the column titles are reset
	 * from resources, contract shows the pending status and accepted appears as signed_accepted.
	 * With booking, contract shows the completed status and status shows the evaluation text.
	 */
	private void fillBackList() {
		// setColumns runs only when not booking. In the booking case the titles from init stay in
		// place.
		if (!bookCheckbox.isState()) {
			String[] columnNames = { resources.getString("MobilBank.table.phone"), resources.getString("MobilBank.table.accwatcher"),
					resources.getString("MobilBank.table.cardwatcher"), resources.getString("MobilBank.table.contract"),
					resources.getString("MobilBank.table.status") };

			boolean[] aEditFolosimTable = { false, false, false, false, false };
			boolean[] aRequestedFolosimTable = { false, false, false, false, false };
			backMobilListTable.setColumns(columnNames, columnWidths, columnFlags, null, aEditFolosimTable, aRequestedFolosimTable);
		}
		backMobilListTable.clearAllRows();
		batchNodes = bankData.getEntries();

		for (int i = 0; i < batchNodes.length; i++) {
			Object[] cells = new Object[5];
			Object[] rowObjects = MobilBankData.buildSummaryRow(batchNodes[i]);
			cells[0] = rowObjects[0];
			cells[1] = rowObjects[1] == "0" ? getResourceText("missing") : getResourceText("exist");
			cells[2] = rowObjects[2] == "0" ? getResourceText("missing") : getResourceText("exist");
			// The contract column depends on the book checkbox state, which is read again here
			// after the dispatch.
			if (!bookCheckbox.isState()) {
				cells[3] = getResourceText(MobilBankData.getPendingStatus(batchNodes[i]));
			} else {
				cells[3] = getResourceText(MobilBankData.getCompletedStatus(batchNodes[i]));
			}
			String s = bankData.evaluateResponse(batchNodes[i]);
			// Only an accepted entry without booking gets the separate signed_accepted text; every
			// other case shows the evaluation's own text.
			if (!bookCheckbox.isState() && "accepted".equals(s)) {
				cells[4] = getResourceText("signed_accepted");
			} else {
				cells[4] = getResourceText(s);
			}
			backMobilListTable.addRow(cells);
		}
	}

	/**
	 * Rebuilds the list table from bankData. Column 3 holds an entry's pending action type. A
	 * non-empty type is shown through actionNouns and marks the list as having changes, and an
	 * empty one shows valid. Send to bank is enabled and the list locked only when a change
	 * exists.
	 */
	private void refreshMobilList() {
		mobilListTable.clearAllRows();
		batchNodes = bankData.getEntries();
		boolean hasStatus = false;
		for (int i = 0; i < batchNodes.length; i++) {
			Object[] cells;
			cells = MobilBankData.buildSummaryRow(batchNodes[i]);
			cells[1] = cells[1] == "0" ? getResourceText("missing") : getResourceText("exist");
			cells[2] = cells[2] == "0" ? getResourceText("missing") : getResourceText("exist");
			// For example, an entry whose pending type maps in actionNouns to a noun key shows
			// that key's resource text; an entry with "" shows valid.
			String obTypeObj = (String) cells[3];
			if (!"".equals(obTypeObj)) {
				cells[3] = getResourceText((String) MobilBankData.actionNouns.get(obTypeObj));
				hasStatus = true;
			} else {
				cells[3] = getResourceText("valid");
			}
			mobilListTable.addRow(cells);
		}

		backButton.setVisible(true);
		// Send to bank stays disabled until at least one entry carries a pending action.
		sendToBankButton.setEnabled(hasStatus);
		listPage.locked = hasStatus;
	}

	/**
	 * Turns every entry with a business function code other than UNCHANGED into a batch item with
	 * its tracked accounts and cards. The batch is sent as mobileBankRequest under the selected
	 * transaction id, but only when at least one item was built.
	 */
	private void sendBatchRequest() {
		if (readOnly) {
			return;
		}

		SimpleNode batchItemsNode = new SimpleNode();
		batchNodes = bankData.getEntries();
		for (int i = 0; i < batchNodes.length; i++) {
			SimpleNode node = batchNodes[i];
			String functionCode = node.getString("businessFunctionCode");
			// Entries with no code or UNCHANGED are left out entirely, so an unmodified list sends
			// nothing.
			if (functionCode == null || "UNCHANGED".equals(functionCode)) {
				continue;
			}

			SimpleNode batchItemNode = new SimpleNode();
			batchItemNode.set("languageCode", node.getString("languageCode"));
			batchItemNode.set("phoneNumber", node.get("phoneNumber"));
			batchItemNode.set("phoneNumberCountry", "+36");
			batchItemNode.set("sourceBranch", node.get("accountingBranch"));
			batchItemNode.set("sourceCustomerId", node.get("accountingCustomerId"));
			batchItemNode.set("sourceSuffix", node.get("accountingSuffix"));
			batchItemNode.set("businessFunctionCode", node.get("businessFunctionCode"));

			try {
				// A new entry whose recourse date is empty or not before context.startTime starts
				// at startTime. Otherwise the recourse date is used. For example, an entry not
				// marked existing with no recourse date gets startTime, while an existing one
				// keeps its own date. A parse failure is printed and startTimeOfUse is left unset.
				if (!"true".equals(node.getString("isExist"))
						&& (node.isEmpty("recourseStartingDate")
						|| !node.isEmpty("recourseStartingDate") && !node.getDate(
								"recourseStartingDate").before(context.startTime))) {
					batchItemNode.setDate("startTimeOfUse", context.startTime);
				} else {
					batchItemNode
							.setDate("startTimeOfUse",
									node.getDate("recourseStartingDate"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The discount is sent only while its end date is not before context.startTime. An
				// expired or empty end date omits both discount fields.
				if (!node.isEmpty("preferenceEndDate")
						&& !node.getDate("preferenceEndDate").before(context.startTime)) {
					batchItemNode.set("discountPercent", node.get("preferencePercentage"));
					batchItemNode.set("discountEndDate", node.get("preferenceEndDate"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any code other than DEL is sent as SET.
			if ("DEL".equals(node.getString("businessFunctionCode"))) {
				batchItemNode.set("functionCode", "DEL");
			} else {
				batchItemNode.set("functionCode", "SET");
			}

			// Only account items with a business function code are sent. A non-DEL item that
			// notifies on neither credit nor debit is skipped.
			Enumeration accEnumeration = bankData.filterAccountItems(node).elements();
			while (accEnumeration.hasMoreElements()) {
				SimpleNode accountNode = (SimpleNode) accEnumeration.nextElement();
				if (accountNode.getString("businessFunctionCode") != null) {
					SimpleNode accountItemNode = new SimpleNode();
					if ("DEL".equals(accountNode.getString("businessFunctionCode"))) {
						accountItemNode.set("functionCode", "DEL");
					} else {
						// This continue skips the item and moves on to the next one; the entry's
						// other items are still processed.
						if (!accountNode.getBoolean("sendUponCredit") && !accountNode.getBoolean("sendUponDebit")) {
							continue;
						} else {
							accountItemNode.set("functionCode", "SET");
						}
					}
					accountItemNode.set("balanceNotificationFlag", accountNode.get("sendBalance"));
					accountItemNode.set("creditNotificationFlag", accountNode.get("sendUponCredit"));
					accountItemNode.set("debitNotificationFlag", accountNode.get("sendUponDebit"));
					accountItemNode.set("minCreditAmount", accountNode.get("creditMinimum"));
					accountItemNode.set("minDebitAmount", accountNode.get("debitMinimum"));
					accountItemNode.set("targetBranch", accountNode.get("trackedBranch"));
					accountItemNode.set("targetCustomerId", accountNode.get("trackedCustomerId"));
					accountItemNode.set("targetSuffix", accountNode.get("trackedSuffix"));
					accountItemNode.set("targetCurrency", accountNode.get("trackedCurrency"));
					accountItemNode.set("businessFunctionCode", accountNode.getString("businessFunctionCode"));

					batchItemNode.add("trackedAccounts", accountItemNode);
				}
			}

			// Card items follow the same rules; a non-DEL card without debit notification is
			// skipped.
			Enumeration cardEnumeration = bankData.filterCardItems(node).elements();
			while (cardEnumeration.hasMoreElements()) {
				SimpleNode cNode = (SimpleNode) cardEnumeration.nextElement();
				if (cNode.getString("businessFunctionCode") != null) {
					SimpleNode cardNode = new SimpleNode();
					if ("DEL".equals(cNode.getString("businessFunctionCode"))) {
						cardNode.set("functionCode", "DEL");
					} else {
						// Card items are skipped here only when debit notification is off.
						if (!cNode.getBoolean("sendUponDebit")) {
							continue;
						}
						cardNode.set("functionCode", "SET");
					}
					cardNode.set("debitNotificationFlag", cNode.get("sendUponDebit"));
					cardNode.set("minDebitAmount", cNode.get("debitMinimum"));
					cardNode.set("targetCardNumber", cNode.get("trackedCardNumber"));
					cardNode.set("businessFunctionCode", cNode.getString("businessFunctionCode"));
					cardNode.set("cardOwner", cNode.getString("ownerName"));

					// Missing parts are replaced by "---" for the code and "-" for the flag. For
					// example, a null code, flag "P" and type "X" give "--- P X".
					String typeCode = cNode.getString("typeCode");
					if (typeCode == null) {
						typeCode = "---";
					}
					String typeFlag = cNode.getString("typeFlagCode");
					if (typeFlag == null) {
						typeFlag = "-";
					}
					String typeText = cNode.getString("type");
					// The three parts are joined with single spaces into the card type text.
					cardNode.set("cardTypeText", typeCode + " " + typeFlag + " " + typeText);

					batchItemNode.add("trackedCards", cardNode);
				}
			}
			batchItemsNode.add("batchItems", batchItemNode);
		}

		// The request is sent only when at least one batch item was added; otherwise no request
		// leaves and no reply follows.
		if (batchItemsNode.getArray("batchItems") != null) {
			SimpleNode params = new SimpleNode();
			// customerName carries context.customerId, and LOGIC_VERSION is always "2". That value
			// makes fillMailSummary pick the .v2 note text.
			params.add("additionalParameters", createNameValueNode("customerName", context.customerId));
			params.add("additionalParameters", createNameValueNode("LOGIC_VERSION", "2"));

			params.set("transactionId", getSelectedTransactionId());
			params.set("transactionRequest", batchItemsNode);

			context.requestNode.set("transactions", params);
			doRequest2("mobileBankRequest");
		}
	}

	/**
	 * A form mezőinek szerkeszthetővé tétele
	 */
	private void enableInputs() {
		regionChoice.setEnabled(true);
		phoneField.setEnabled(true);
		languageChoice.setEnabled(true);
		accNumChoice.setEnabled(true);

		accWatcherTable.setEnabled(true);
		cardWatcherTable.setEnabled(true);
	}

	/**
	 * A form mezőinek szerkeszthetőségének megszüntetése
	 */
	private void disableInputs() {
		regionChoice.setEnabled(false);
		phoneField.setEnabled(false);
		languageChoice.setEnabled(false);
		accNumChoice.setEnabled(false);

		accWatcherTable.setEnabled(false);
		cardWatcherTable.setEnabled(false);
	}

	/**
	 * Számlák táblázat megjelenítése
	 */
	private void fillAccWatcherTable() {
		// The table and its label are hidden together when there are no rows. Otherwise the two
		// minimum columns are made editable with the digit pattern and amount format, rows are
		// sorted by column 1, and the enable rules are applied to each data row.
		ILabel tableLabel = (ILabel) settingsPage.components.get("table.name.accwatcher");

		if (accWatcherTable.getRowCount() == 0) {
			tableLabel.setVisible(false);
			accWatcherTable.setVisible(false);
		} else {
			tableLabel.setVisible(true);
			accWatcherTable.setVisible(true);

			// The two patterns and formats apply, in order, to columns 3 and 5, the debit and
			// credit minimums.
			accWatcherTable.setEditableColumns(new String[] { "1..15[0123456789]", "1..15[0123456789]" }, new Format[] {
					amountFormat, amountFormat }, new int[] { 3, 5 });

			// The sort by column 1 orders the rows by account number before the rules are applied.
			accWatcherTable.setSortState(new int[] { 0 }, new int[] { 1 });
			accWatcherTable.sortByColumn(1, 1);
			accWatcherTable.requestRepaint();

			// The rules are applied after sorting, so each row's fields match its own checkboxes.
			for (int i = 1; i < accWatcherTable.getRowCount(); i++) {
				applyAccWatcherRow(accWatcherTable.getRowValues(i));
			}
		}
	}

	/**
	 * Egy számla sor mezőinek engedélyezése a check boxok állapota alapján
	 */
	private void applyAccWatcherRow(Object[] rowObjects) {

		// A minimum field is editable only while its checkbox is checked. Unchecking clears it, so
		// buildNodeFromForm then stores "0". The balance checkbox is enabled only while debit or
		// credit is checked, and is unchecked otherwise.
		ICheckbox sendUponDebitCheckbox = (ICheckbox) rowObjects[2];
		ITextField debitMinimumField = (ITextField) rowObjects[3];
		if (sendUponDebitCheckbox.isState()) {
			debitMinimumField.setEditable(true);
			debitMinimumField.setEnabled(true);
		} else {
			debitMinimumField.setEditable(false);
			debitMinimumField.setEnabled(false);
			debitMinimumField.setText("");
		}

		ICheckbox sendUponCreditCheckbox = (ICheckbox) rowObjects[4];
		ITextField creditMinimumField = (ITextField) rowObjects[5];
		if (sendUponCreditCheckbox.isState()) {
			creditMinimumField.setEditable(true);
			creditMinimumField.setEnabled(true);
		} else {
			creditMinimumField.setEditable(false);
			creditMinimumField.setEnabled(false);
			creditMinimumField.setText("");
		}

		// Minden számlánál az egyenleg check box
		ICheckbox sendBalanceCheckbox = (ICheckbox) rowObjects[6];
		// Balance without debit or credit is not allowed, so it is unchecked when both are off.
		if (!sendUponDebitCheckbox.isState() && !sendUponCreditCheckbox.isState()) {
			sendBalanceCheckbox.setEnabled(false);
			sendBalanceCheckbox.setState(false);
		} else {
			sendBalanceCheckbox.setEnabled(true);
		}
	}

	/**
	 * Kártya táblázat megjelenítése a grideken
	 */
	private void fillCardWatcherTable() {
		ILabel cardTableLabel = (ILabel) settingsPage.components.get("table.name.cardwatcher");

		if (cardWatcherTable.getRowCount() == 0) {
			cardTableLabel.setVisible(false);
			cardWatcherTable.setVisible(false);
		} else {
			cardTableLabel.setVisible(true);
			cardWatcherTable.setVisible(true);

			cardWatcherTable .setEditableColumns(new String[] { "1..15[0123456789]" }, new Format[] {amountFormat }, new int[] { 5 });

			cardWatcherTable.setSortState(new int[] { 0 }, new int[] { 1 });
			cardWatcherTable.sortByColumn(1, 1);
			cardWatcherTable.requestRepaint();

			for (int i = 1; i < cardWatcherTable.getRowCount(); i++) {
				applyCardWatcherRow(cardWatcherTable.getRowValues(i));
			}
		}
	}

	/**
	 * Egy kártya sor minimum mezőjének engedélyezése a check box alapján
	 */
	private void applyCardWatcherRow(Object[] rowObjects) {
		// Mirrors the account rule for the single card minimum in column 5: unchecking debit
		// disables and clears it.
		ICheckbox sendUponDebitCheckbox = (ICheckbox) rowObjects[4];
		ITextField debitMinimumField = (ITextField) rowObjects[5];

		if (sendUponDebitCheckbox.isState()) {
			debitMinimumField.setEditable(true);
			debitMinimumField.setEnabled(true);
		} else {
			debitMinimumField.setEditable(false);
			debitMinimumField.setEnabled(false);
			debitMinimumField.setText("");
		}
	}

	/**
	 * Számla sorok megjelenítése az összefoglalókban
	 */
	private void fillAccWatcherRows(SimpleNode node, BasePage page, ITable watchertable) {
		// Rebuilds a read-only account table for a detail page from the entry's filtered items. It
		// hides the table and its label when no row is added.
		watchertable.clearAllRows();
		Enumeration accEnumeration = bankData.filterAccountItems(node).elements();
		while (accEnumeration.hasMoreElements()) {
			SimpleNode n = (SimpleNode) accEnumeration.nextElement();
			// Items marked DEL are hidden unless the whole entry is DEL, in which case all of its
			// items are listed.
			if (!"DEL".equals(n.getString("businessFunctionCode")) || "DEL".equals(node.getString("businessFunctionCode"))) {
				Object[] tableCells = new Object[7];

				tableCells[0] = "";
				tableCells[1] = MobilBankData.formatAccountKey(n.getString("trackedBranch"), n.getString("trackedCustomerId"),
						n.getString("trackedSuffix"), n.getString("trackedCurrency"));
				tableCells[2] = new ICheckbox("", n.getBoolean("sendUponDebit"), checkboxImages2);
				tableCells[3] = n.getString("debitMinimum").equals("0") ? "" : n.getString("debitMinimum");
				tableCells[4] = new ICheckbox("", n.getBoolean("sendUponCredit"), checkboxImages2);
				tableCells[5] = n.getString("creditMinimum").equals("0") ? "" : n.getString("creditMinimum");
				tableCells[6] = new ICheckbox("", n.getBoolean("sendBalance"), checkboxImages2);
				watchertable.addRow(tableCells);
			}
		}

		// The label is looked up in the page's own components, so each detail page toggles its own
		// label.
		ILabel tableLabel = (ILabel) page.components.get("table.name.accwatcher");
		if (watchertable.getRowCount() == 0) {
			tableLabel.setVisible(false);
			watchertable.setVisible(false);
		} else {
			watchertable.setEnabled(false);
			tableLabel.setVisible(true);
			watchertable.setVisible(true);
		}
	}

	/**
	 * Kártya sorok megjelenítése az ösrszefoglló oldalon
	 */
	private void fillCardWatcherRows(SimpleNode node, BasePage page, ITable watchertable) {
		// Mirrors fillAccWatcherRows for cards with the five-column detail layout. The minimum
		// sits in index 4, and zero is shown blank.
		watchertable.clearAllRows();
		Enumeration cardEnumeration = bankData.filterCardItems(node).elements();
		while (cardEnumeration.hasMoreElements()) {
			SimpleNode n = (SimpleNode) cardEnumeration.nextElement();
			if (!"DEL".equals(n.getString("businessFunctionCode"))
					|| "DEL".equals(node.getString("businessFunctionCode"))) {
				// Five cells match the detail card tables built in init, which have no setcard
				// column.
				Object[] tableCells = new Object[5];
				tableCells[0] = "";
				tableCells[1] = formatCardNumber(n.getString("trackedCardNumber"));
				tableCells[2] = n.get("type")+ " "+ ("P".equals(n.get("flag")) ? getResourceText("maincard"): getResourceText("additionalcard"));
				tableCells[3] = n.get("ownerName");
				tableCells[4] = n.getString("debitMinimum").equals("0") ? "" : n.getString("debitMinimum");

				watchertable.addRow(tableCells);
			}
		}

		ILabel tableLabel = (ILabel) page.components.get("table.name.cardwatcher");
		if (watchertable.getRowCount() == 0) {
			tableLabel.setVisible(false);
			watchertable.setVisible(false);
		} else {
			watchertable.setEnabled(false);
			tableLabel.setVisible(true);
			watchertable.setVisible(true);
		}
	}

	@Override
	public boolean hasKeStatus() {
		// True when a status is stored and it occurs within the string "KE".
		return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
	}

	@Override
	public boolean hasReStatus() {
		// True when a status is stored and it occurs within the string "RE".
		return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
	}
}
