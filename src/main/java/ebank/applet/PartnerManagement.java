/*
 * Runs the partner-management function of the banking applet. It lets the user pick one of four
 * partner lists (account partners, postal partners, foreign-currency partners, mobile partners),
 * fetch it from the server, show it in a table and delete, import or export its entries. Account
 * partners can also be added and modified through two form pages. Button, dialog and choice
 * callbacks build `context.requestNode` and call `doRequest2`. `onRequestPerformed` then handles
 * the server answer by request id, refilling tables and setting the enabled state of buttons.
 * Fields such as `selectedRow`, `partnerType` and the partner node caches carry state from one
 * callback to the next.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.SettingsPanel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.StringUtils;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * One top-menu function made of eight pages. The indices later passed to `showPage` follow the
 * order in which `init` adds them: 0 functions, 1 partner tables, 2 postal, 3 foreign-currency, 4
 * add, 5 modify, 6 mobile, 7 format chooser.
 */
public class PartnerManagement extends BaseTopMenuFunction {

	/**
	 * The pages, in the same order as the `showPage` indices listed above the class.
	 */
	BasePage tablesPage;
	BasePage functionsPage;
	BasePage postPartnersPage;
	BasePage fcPartnersPage;
	BasePage addPage;
	BasePage modifyPage;
	BasePage mobilPartnersPage;

	/**
	 * One settings panel per page; `relayout` sizes each one to its page's bounds.
	 */
	SettingsPanel functionsPanel;
	SettingsPanel tablesPanel;
	SettingsPanel postPartnersPanel;
	SettingsPanel fcPartnersPanel;
	SettingsPanel addPanel;
	SettingsPanel modifyPanel;
	SettingsPanel mobilPartnersPanel;
	SettingsPanel formatChooserPanel;
	ImpexpFormatChooserPage formatChooserPage;

	/**
	 * On the add page, `partnerChoice` lists existing partners by name with their partnerId as
	 * value. `accountChoice` is refilled with the chosen partner's accounts, with partnerAccountId
	 * as value.
	 */
	IChoice partnerChoice;
	IChoice accountChoice;

	ITextField modifyAccountNumberField;
	ITextField modifyPartnerNameField;

	ITextArea addNarrativeArea;
	ITextArea modifyNarrativeArea;

	IBitmapButton addButton;
	IBitmapButton modifyButton;
	IBitmapButton deleteButton;
	IBitmapButton postPartnersDeleteButton;
	IBitmapButton fcPartnersDeleteButton;
	IBitmapButton add2Button;
	IBitmapButton modify2Button;
	IBitmapButton mobilPartnersDeleteButton;
	IBitmapButton partnersImportButton;
	IBitmapButton partnersExportButton;
	IBitmapButton postPartnersImportButton;
	IBitmapButton postPartnersExportButton;
	IBitmapButton mobilPartnersImportButton;
	IBitmapButton mobilPartnersExportButton;
	IBitmapButton fcPartnersImportButton;
	IBitmapButton fcPartnersExportButton;
	IBitmapButton nextButton;

	ITable partnersTable;
	ITable postPartnersTable;
	ITable fcPartnersTable;
	ITable mobilPartnersTable;

	ICheckboxGroup partnerGroup;

	ICheckbox partnerCheckbox;
	ICheckbox postPartnerCheckbox;
	ICheckbox fcPartnerCheckbox;
	ICheckbox mobilPartnerCheckbox;

	/**
	 * Raw partner and partner-account nodes from the last getPartnersAndAccounts answer; the add
	 * page and its choices read them.
	 */
	SimpleNode partnerNodes[];
	SimpleNode partnerAccountNodes[];
	/**
	 * Lookup tables keyed by partnerId and partnerAccountId. They are rebuilt on every
	 * getPartnersAndAccounts answer so that each account row can find its partner's name.
	 */
	Hashtable partnerNodesById;
	Hashtable partnerAccountNodesById;

	String defaultText = "";
	String emptyText = "";
	String deleteFlag = "";

	/**
	 * Row chosen for the pending delete or modify. The delete handlers in `onRequestPerformed`
	 * remove this row, so it must still point at the row confirmed in `onMessageBoxResult` when
	 * the server answers.
	 */
	int selectedRow;
	/**
	 * Row reselected after the partner table is reloaded; the importDocument answer sets it to the
	 * row selected before the import, or 0 if none was.
	 */
	int initialRow = 0;
	boolean importEnabled;
	/**
	 * One-letter code of the current list (T, P, M or D), set when import or export is pressed. It
	 * is reused when the format chooser's send button starts the import.
	 */
	String partnerType;
	/**
	 * Account id chosen automatically when a partner has exactly one account; it stands in for the
	 * account choice's displayed item in `onChoiceChanged`.
	 */
	String pendingAccountId = null;
	// true when the function data is already cached (then only the function accounts are asked)
	boolean preloaded = false;
	/**
	 * Dictionary key requested in `resetFonts` together with the common and mobile-provider
	 * dictionaries.
	 */
	static DictionaryKey settingsKey = new DictionaryKey("getSettings", new String[] { "PartnerManagement", "MaxActiveWAPPartner" });

	/**
	 * Builds every page and control once; the data itself is loaded later, through `resetFonts`
	 * and the request callbacks.
	 */
	@Override
	public void init() {
		//Functions
		addPage((functionsPage = new BasePage()), "Functions");
		functionsPage.setHelpTopic("PartnerManagement#bpFunctions");

		// The four checkboxes share one group, so at most one list type is selected; the next,
		// back and import/export handlers test them in turn to learn which list is active.
		partnerGroup = new ICheckboxGroup();
		partnerCheckbox = functionsPage.addCheckbox("partner", partnerGroup, 170, 120, 250, 20, null, null);
		postPartnerCheckbox = functionsPage.addCheckbox("postpartner", partnerGroup, 170, 150, 250, 20, null, null);
		fcPartnerCheckbox = functionsPage.addCheckbox("fcpartner", partnerGroup, 170, 180, 250, 20, null, null);
		mobilPartnerCheckbox = functionsPage.addCheckbox("mobpartner", partnerGroup, 170, 210, 250, 20, null, null);
		// `createSlotPositions(n)` returns n horizontal slots for the bottom button row; next
		// takes slot 1 and cancel slot 0.
		nextButton = functionsPage.addButton("next", createSlotPositions(2)[1], 9999, 110, 20, this);
		functionsPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

		//Tables
		addPage((tablesPage = new BasePage()), "Tables");
		tablesPage.setHelpTopic("PartnerManagement#bpTables");
		partnersImportButton = tablesPage.addButton("import", 340, 90, 75, 20, this);
		partnersExportButton = tablesPage.addButton("export", 430, 90, 75, 20, this);
		// Column order matters: the handlers read cells back by index (0 name, 1 account number, 2
		// partnerId, 3 partnerAccountId, 5 narrative, 6 template name, 7 status). `iSectionNames`
		// maps each column to a node field path.
		String[] colNames = { "partner", "partneraccountnumber", "partnerid", "partneraccountid", "partmanid", "narrative", "templatename", "status", "payerId", "realPayerName", "realPayerId", "beneficiaryId", "realBeneficiaryName", "realBeneficiaryId" };
		String[] iSectionNames = { "partnerAccounts.partnerName", "partnerAccounts.partnerAccountNumber", "partnerAccounts.partnerId", "partnerAccounts.partnerAccountId", "partnerAccounts.customerId", "partnerAccounts.narrative", "partnerAccounts.templateName", "partnerAccounts.status", "partnerAccounts.payerId", "partnerAccounts.realPayerName", "partnerAccounts.realPayerId", "partnerAccounts.beneficiaryId", "partnerAccounts.realBeneficiaryName", "partnerAccounts.realBeneficiaryId" };
		// Only the name and account-number columns get visible width. The other twelve columns
		// have width 0 but still hold the ids and details the handlers read.
		int[] colWidth = { 200, 160, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int[] colType = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		Format[] fmt = { null, null, null, null, null, null, null, null, null, null, null, null, null, null };
		Format[] fmt2 = { null, null, null, null, null, null, null, null, null, null, null, null, null, null };

		partnersTable = tablesPage.addTable("partners", colNames, colWidth, colType, fmt, fmt2, 0, 115, 510, 140, this, null, iSectionNames);
		addButton = tablesPage.addButton("add", 90, 9999, 50, 20, this);
		modifyButton = tablesPage.addButton("modify", 170, 9999, 50, 20, this);
		deleteButton = tablesPage.addButton("delete", 250, 9999, 50, 20, this);
		tablesPage.addButton("back", 330, 9999, 50, 20, this);
		tablesPage.addButton("cancel", 410, 9999, 50, 20, this);

		//postPartners
		addPage((postPartnersPage = new BasePage()), "PostPartnerTables");
		postPartnersPage.setHelpTopic("PartnerManagement#bpPostPartnerTables");
		// Column 0 holds the postPartnerId that the delete confirmation sends; its width is 0.
		colNames = new String[] { "partnername.value", "partnername", "address" };
		iSectionNames = new String[] { "partners.postPartnerId", "partners.partnerName", "partners.address" };
		colWidth = new int[] { 0, 200, 292 };
		colType = new int[] { 1, 1, 0 };
		fmt = new Format[] { null, null, null };
		fmt2 = new Format[] { null, null, null };
		// This table and the foreign-currency and mobile tables are filled by `fieldsFromNode`
		// from the response, using the section names. Derived fields such as partnerName must
		// therefore be set on the nodes before that call.
		postPartnersTable = postPartnersPage.addTable("postpartners", colNames, colWidth, colType, fmt, fmt2, 0, 40, 510, 140, null, null, iSectionNames);
		postPartnersImportButton = postPartnersPage.addButton("import", createSlotPositions(5)[4], 9999, 110, 20, this);
		postPartnersExportButton = postPartnersPage.addButton("export", createSlotPositions(5)[3], 9999, 110, 20, this);
		postPartnersDeleteButton = postPartnersPage.addButton("delete", createSlotPositions(5)[2], 9999, 110, 20, this);
		postPartnersPage.addButton("back", createSlotPositions(5)[1], 9999, 110, 20, this);
		postPartnersPage.addButton("cancel", createSlotPositions(5)[0], 9999, 110, 20, this);

		//Devizapartners
		addPage((fcPartnersPage = new BasePage()), "FCPartnerTables");
		fcPartnersPage.setHelpTopic("PartnerManagement#bpFCPartnerTables");
		// Column 0 (fcPartnerId, width 0) is what the delete confirmation sends. The last column
		// shows transferModeText, which `onRequestPerformed` derives from transferMode.
		colNames = new String[] { "fcpartnerid", "fcpartnername", "fcpaccountnumber", "fcpaddress", "fctransfermode" };
		iSectionNames = new String[] { "partners.fcPartnerId", "partners.partnerName", "partners.pAccountNumber", "partners.pAddress", "partners.transferModeText" };
		colWidth = new int[] { 0, 120, 130, 130, 112 };
		colType = new int[] { 1, 1, 1, 1, 1 };
		fmt = new Format[] { null, null, null, null, null };
		fmt2 = new Format[] { null, null, null, null, null };
		fcPartnersTable = fcPartnersPage.addTable("fcpartners", colNames, colWidth, colType, fmt, fmt2, 0, 40, 510, 140, null, null, iSectionNames);
		fcPartnersImportButton = fcPartnersPage.addButton("import", createSlotPositions(5)[4], 9999, 110, 20, this);
		fcPartnersExportButton = fcPartnersPage.addButton("export", createSlotPositions(5)[3], 9999, 110, 20, this);
		fcPartnersDeleteButton = fcPartnersPage.addButton("delete", createSlotPositions(5)[2], 9999, 110, 20, this);
		fcPartnersPage.addButton("back", createSlotPositions(5)[1], 9999, 110, 20, this);
		fcPartnersPage.addButton("cancel", createSlotPositions(5)[0], 9999, 110, 20, this);

		//AddPartnerPage
		addPage((addPage = new BasePage()), "AddPartner");
		// The add and modify pages are locked, like the format chooser page.
		addPage.locked = true;
		addPage.addAlignedLabel("dummy", 0, 20, 70, 20, 20);
		partnerChoice = addPage.addLabeledChoice("partnername", 514, 0, 0, 240, 100, 250, 20, null, null);
		// The partner-name field takes up to 32 characters under this mask; the modify page uses
		// the same mask.
		partnerChoice.getTextField().setMask("0..32X");
		accountChoice = addPage.addLabeledChoice("partneraccountnumber", 518, 0, 0, 240, 160, 250, 20, null, null);
		// The account field accepts a length of 16 in addition to what its mask allows; the add
		// handler sets the mask and this length again each time the page opens.
		accountChoice.getTextField().addAllowedLength(16);
		addPage.addAlignedLabel("narrative", 0, 0, 220, 240, 20);
		addNarrativeArea = addPage.addArea("narrative", 140, 12, 10);
		addNarrativeArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
		addNarrativeArea.setBounds(240, 220, 250, 80);
		addNarrativeArea.setBackground((Color) getResources().getObject("color.textfield.background"));
		addNarrativeArea.setForeground((Color) getResources().getObject("color.textfield.foreground"));
		// The narrative is shown for reading only; on the add page it is filled from the selected
		// account's stored narrative.
		addNarrativeArea.setEditable(false);
		add2Button = addPage.addButton("add2", createSlotPositions(2)[1], 9999, 80, 20, this);
		addPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);

		//ModifyPartnerPage
		addPage((modifyPage = new BasePage()), "ModifyPartner");
		modifyPage.locked = true;
		modifyPartnerNameField = modifyPage.addLabeledTextField(50, "partnername", 514, 0, 0, 240, 130, 250, 20, null, null, null);
		modifyPartnerNameField.setMask("0..32X");
		modifyAccountNumberField = modifyPage.addLabeledTextField(50, "partneraccountnumber", 518, 0, 0, 240, 190, 250, 20, null, null, null);
		modifyAccountNumberField.addAllowedLength(16);
		modifyPage.addAlignedLabel("narrative", 0, 0, 220, 240, 20);
		modifyNarrativeArea = modifyPage.addArea("narrative", 140, 12, 10);
		modifyNarrativeArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
		modifyNarrativeArea.setBounds(240, 220, 250, 80);
		modifyNarrativeArea.setBackground((Color) getResources().getObject("color.textfield.background"));
		modifyNarrativeArea.setForeground((Color) getResources().getObject("color.textfield.foreground"));
		modifyNarrativeArea.setEditable(false);
		modify2Button = modifyPage.addButton("modify2", createSlotPositions(2)[1], 9999, 80, 20, this);
		modifyPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);

		//mobilpartnersTable
		addPage((mobilPartnersPage = new BasePage()), "MobilPartnerTables");
		mobilPartnersPage.setHelpTopic("PartnerManagement#bpMobilPartnerTables");
		colNames = new String[] { "mobilpid", "phonenumber", "prefix", "postfix", "afaflag", "customername", "zipcode", "city", "street" };
		iSectionNames = new String[] { "partners.providerName", "partners.fullPhoneNumber", "partners.prefix", "partners.phoneNumber", "partners.afaFlag", "partners.customerName", "partners.zipCode", "partners.city", "partners.street" };
		colWidth = new int[] { 70, 70, 0, 0, 0, 130, 32, 120, 130 };
		colType = new int[] { 1, 0, 1, 1, 1, 1, 0, 1, 1 };
		fmt = new Format[] { null, null, null, null, null, null, null, null, null };
		fmt2 = new Format[] { null, null, null, null, null, null, null, null, null };
		mobilPartnersTable = mobilPartnersPage.addTable("mobpartners", colNames, colWidth, colType, fmt, fmt2, 0, 40, 510, 140, null, null, iSectionNames);
		mobilPartnersImportButton = mobilPartnersPage.addButton("import", createSlotPositions(5)[4], 9999, 110, 20, this);
		mobilPartnersExportButton = mobilPartnersPage.addButton("export", createSlotPositions(5)[3], 9999, 110, 20, this);
		mobilPartnersDeleteButton = mobilPartnersPage.addButton("delete", createSlotPositions(5)[2], 9999, 110, 20, this);
		mobilPartnersPage.addButton("back", createSlotPositions(5)[1], 9999, 110, 20, this);
		mobilPartnersPage.addButton("cancel", createSlotPositions(5)[0], 9999, 110, 20, this);

		//***ImpexpFormatChooserPage***
		addPage((formatChooserPage = new ImpexpFormatChooserPage(tablesPage)), "FormatChooser");
		formatChooserPage.setHelpTopic("PartnerManagement#iefcpFChooser");
		formatChooserPage.locked = true;
		// Each settings panel is added after all controls of its page have been created.
		functionsPage.add(functionsPanel = createSettingsPanel(this, 1));
		tablesPage.add(tablesPanel = createSettingsPanel(this, 1));
		postPartnersPage.add(postPartnersPanel = createSettingsPanel(this, 1));
		fcPartnersPage.add(fcPartnersPanel = createSettingsPanel(this, 1));
		addPage.add(addPanel = createSettingsPanel(this, 1));
		modifyPage.add(modifyPanel = createSettingsPanel(this, 1));
		mobilPartnersPage.add(mobilPartnersPanel = createSettingsPanel(this, 1));
		formatChooserPage.add(formatChooserPanel = createSettingsPanel(this, 1));

		functionsPage.selectedIndex = 70;
		tablesPage.selectedIndex = 70;
		postPartnersPage.selectedIndex = 70;
		fcPartnersPage.selectedIndex = 70;
		addPage.selectedIndex = 70;
		modifyPage.selectedIndex = 70;
		mobilPartnersPage.selectedIndex = 70;
		formatChooserPage.selectedIndex = 70;

		functionsPage.pageIndex = 10;
		tablesPage.pageIndex = 10;
		postPartnersPage.pageIndex = 10;
		fcPartnersPage.pageIndex = 10;
		addPage.pageIndex = 10;
		modifyPage.pageIndex = 10;
		mobilPartnersPage.pageIndex = 10;
		formatChooserPage.pageIndex = 10;
	}

	/**
	 * Invoked when a button in the windowbar or in
	 * a tablepage panel is pressed.
	 * 
	 * @param	page	the contextPage which calls the method.
	 * @param	buttonName	the id of buttons:
	 * 		"cancel", "back"		   	  			  for windowbar buttons,
	 * 		"next", "send"			  for setting page buttons
	 * 		"add", "modify", "delete", "import", "export" for table page buttons,
	 * 		"add2", "modify2"					      for add, modify page buttons
	 */
	@Override
	public void onButtonPressed(BasePage page, String buttonName) {
		// All handlers below are independent `if` blocks keyed on the calling page. The block at
		// the end adds the shared cancel handling for the add and modify pages and the
		// import/export handling for all other pages.
		Debug.log("button pressed : " + buttonName + ", page : " + page);
		if (page == functionsPage) {
			if (buttonName.equals("next")) {
				// The checked box decides which list is cleared, requested and shown; the answer
				// fills it later in `onRequestPerformed`. The add button stays disabled until the
				// partner answer has arrived, because adding needs `partnerNodes`.
				if (this.partnerCheckbox.isState()) {
					partnersTable.clearAllRows();
					this.addButton.setEnabled(false);
					doRequest2("getPartnersAndAccounts");
					showPage(1);
				} else if (this.postPartnerCheckbox.isState()) {
					postPartnersTable.clearAllRows();
					doRequest2("getPostPartners");
					showPage(2);
				} else if (this.fcPartnerCheckbox.isState()) {
					fcPartnersTable.clearAllRows();
					doRequest2("getFcPartners");
					showPage(3);
				} else if (this.mobilPartnerCheckbox.isState()) {
					mobilPartnersTable.clearAllRows();
					doRequest2("getMobilePartners");
					showPage(6);
				} else {
					showDialog("warning", "mustselect", new String[] { "ok" });
				}
			} else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		}
		//PostPartnersPage
		if (page == postPartnersPage) {
			if (buttonName.equals("delete")) {
				// Deleting needs a selected row; the confirmation dialog id (surepp here) tells
				// `onMessageBoxResult` which list to delete from.
				if (postPartnersTable.getFirstSelected() == -1) { //nem volt sor kijelölve
					showWarningDialog();
				} else {
					showConfirmDialogWithText("surepp", null, "delete", new String[] { "yes", "no" });
				}
			} else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			} else if (buttonName.equals("back")) {
				showPage(0);
			}
		}
		//DevizaPartnersPage
		if (page == fcPartnersPage) {
			if (buttonName.equals("delete")) {
				if (fcPartnersTable.getFirstSelected() == -1) { //nem volt sor kijelölve
					showWarningDialog();
				} else {
					showConfirmDialogWithText("surefcp", null, "delete", new String[] { "yes", "no" });
				}
			} else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			} else if (buttonName.equals("back")) {
				showPage(0);
			}
		}
		//MobilPartnersPage
		if (page == mobilPartnersPage) {
			if (buttonName.equals("delete")) {
				if (mobilPartnersTable.getFirstSelected() == -1) { //nem volt sor kijelölve
					showWarningDialog();
				} else {
					showConfirmDialogWithText("suremob", null, "delete", new String[] { "yes", "no" });
				}
			} else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			} else if (buttonName.equals("back")) {
				showPage(0);
			}
		}
		//Tables
		if (page == tablesPage) {
			if (buttonName.equals("add")) { //Partner hozzáadása
				addPage.resetAll();
				this.addNarrativeArea.setText("");
				// Fills the partner choice from the cached partner nodes, so a
				// getPartnersAndAccounts answer must have arrived first.
				for (int i = 0; i < partnerNodes.length; i++) {
					this.partnerChoice.addItem(partnerNodes[i].getString("name"), partnerNodes[i].getString("partnerId"));
				}
				// The account mask comes from resources and is applied again every time, along
				// with the extra allowed length of 16.
				this.accountChoice.getTextField().setMask(resources.getString("mask.accNumGiro"));
				this.accountChoice.getTextField().addAllowedLength(16);
				this.add2Button.setLabel(getResourceText("button.add2"));
				showPage(4);
			} else if (buttonName.equals("modify")) { //Partner módosítása
				modifyPage.resetAll();
				this.modifyNarrativeArea.setText("");
				// Prefills the modify form from the first selected row: cell 0 name, cell 1
				// account number, cell 5 narrative.
				Object[] partnerData = partnersTable.getFirstSelectedValues();
				modifyPartnerNameField.setText("");
				this.modifyAccountNumberField.setMask(resources.getString("mask.accNumGiro"));
				this.modifyAccountNumberField.addAllowedLength(16);
				this.modifyAccountNumberField.setEditable(true);
				modifyPartnerNameField.setEditable(true);
				this.modifyPartnerNameField.setText((String) partnerData[0]);
				this.modifyAccountNumberField.setText((String) partnerData[1]);
				this.modifyNarrativeArea.setText((String) partnerData[5]);
				this.modify2Button.setLabel(getResourceText("button.modify2"));
				showPage(5);
			} else if (buttonName.equals("delete")) { //Partner törlése
				if (partnersTable.getFirstSelected() == -1) { //nem volt sor kijelölve
					showWarningDialog();
				} else {
					showConfirmDialogWithText("sure", null, "delete", new String[] { "yes", "no" });
				}
			} else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			} else if (buttonName.equals("back")) {
				showPage(0);
			} else if (buttonName.equals("active") || buttonName.equals("inactive")) {
				context.requestNode = new SimpleNode();
				SimpleNode partner = new SimpleNode();
				SimpleNode partnerAccount = new SimpleNode();
				context.requestNode.set("partner", partner);
				context.requestNode.set("partnerAccount", partnerAccount);
				try {
					int[] rows = partnersTable.getSelectedRows();

					for (int i = 0; i < rows.length; i++) {
						// A row shown with the yes status text gets status 0 and keeps its
						// template name. Otherwise the template name is taken from cell 6, or from
						// the partner name when cell 6 is empty, cut to 20 characters: a
						// 25-character name is sent as its first 20.
						if (partnersTable.getCellText(rows[i], 7).equals(resources.getString("common.button.yes"))) {
							partnerAccount.set("status", "0");
							partnerAccount.set("templateName", partnersTable.getCellText(rows[i], 6));

						} else {
							if (partnersTable.getCellText(rows[i], 6).equals("")) {
								if (partnersTable.getCellText(rows[i], 0).length() > 20) {
									partnerAccount.set("templateName", partnersTable.getCellText(rows[i], 0).substring(0, 20));
								} else {
									partnerAccount.set("templateName", partnersTable.getCellText(rows[i], 0));
								}
							} else {
								partnerAccount.set("templateName", partnersTable.getCellText(rows[i], 6));
							}
						}
						String tempPartnerId = partnersTable.getCellText(rows[i], 2);
						partner.set("partnerId", tempPartnerId);
						partner.set("name", partnersTable.getCellText(rows[i], 0));

						partnerAccount.set("partnerId", tempPartnerId);
						partnerAccount.set("partnerAccountId", partnersTable.getCellText(selectedRow, 3));

						// The account number is split on hyphens into part1, part2 and so on; for
						// example "1234-5678-9012" gives part1=1234, part2=5678, part3=9012.
						String tempAccNumber = partnersTable.getCellText(rows[i], 1);
						StringTokenizer st = new StringTokenizer(tempAccNumber, "-");
						int j = 0;
						while (st.hasMoreElements()) {
							partnerAccount.set("part" + (++j), st.nextToken());
						}
					}
				} catch (Exception e) {
					Debug.error("Hiba : (in)activate");
				}

				// The request is sent under the getPartnersAndAccounts id, so its answer is
				// handled like a fresh list load and refills the table.
				doRequest2("getPartnersAndAccounts");
			}

		}
		if (page == modifyPage) {
			// Field validation runs first, then the account number must pass `isValidCardNumber`.
			// On failure the field turns to the error colour, the errorcdv dialog is shown and
			// nothing is sent.
			if (buttonName.equals("modify2") && page.validateFields()) { //módosít gomb lenyomása a modify oldalon
				selectedRow = partnersTable.getFirstSelected();
				if (!isValidCardNumber(modifyAccountNumberField.getValue())) {
					modifyAccountNumberField.setBackground((Color) resources.getObject("color.textfield.error"));
					modifyAccountNumberField.repaint();
					showDialog("errorcdv", new String[] { "ok" });
					return;
				}

				try {
					context.requestNode = new SimpleNode();
					SimpleNode partner = new SimpleNode();
					SimpleNode partnerAccount = new SimpleNode();
					context.requestNode.set("partner", partner);
					context.requestNode.set("partnerAccount", partnerAccount);
					// Cells 2 and 3 of the selected row supply the partnerId and partnerAccountId
					// that the modified values belong to.
					String tempPartnerId = partnersTable.getCellText(selectedRow, 2);

					partner.set("partnerId", tempPartnerId);
					partner.set("customerId", context.getCustomerId());
					partner.set("name", modifyPartnerNameField.getValue());

					partnerAccount.set("partnerId", tempPartnerId);
					partnerAccount.set("partnerAccountId", partnersTable.getCellText(selectedRow, 3));
					partnerAccount.set("customerId", context.getCustomerId());

					partnerAccount.set("narrative", this.modifyNarrativeArea.getText());
					// A modified account is always sent with status 0.
					partnerAccount.set("status", "0");

					String tempAccNumber = modifyAccountNumberField.getValue();
					StringTokenizer st = new StringTokenizer(tempAccNumber, "-");
					int i = 0;
					while (st.hasMoreElements()) {
						partnerAccount.set("part" + (++i), st.nextToken());
					}

				} catch (Exception e) {
					Debug.error("Hiba : modify2");

				}
				// As with add and activate, the getPartnersAndAccounts id makes the answer reload
				// the table.
				doRequest2("getPartnersAndAccounts");//Request
			}
		}
		//Add page
		if (page == addPage) {
			if (buttonName.equals("add2")) { //OK gomb lenyomása az Add oldalon
				// The request node replaces `context.requestNode` before validation runs; if
				// validation fails, no request is sent.
				context.requestNode = new SimpleNode();
				SimpleNode partner = new SimpleNode();
				SimpleNode partnerAccount = new SimpleNode();
				context.requestNode.set("partner", partner);
				context.requestNode.set("partnerAccount", partnerAccount);
				partnerAccount.set("status", "1");

				// Same two-step check as on the modify page: form validation, then
				// `isValidCardNumber` on the typed account number.
				if (page.validateFields()) {

					if (!isValidCardNumber(accountChoice.getText())) {
						accountChoice.setBackground((Color) resources.getObject("color.textfield.error"));
						accountChoice.repaint();
						showDialog("errorcdv", new String[] { "ok" });
						return;
					}

					try {
						// partnerId is set only when the partner choice yields a displayed item,
						// and partnerAccountId only when the account choice does. Otherwise those
						// ids are left out of the nodes.
						if (this.partnerChoice.getDisplayedItem() != null) {
							partner.set("partnerId", this.partnerChoice.getDisplayedItem());
							partnerAccount.set("partnerId", this.partnerChoice.getDisplayedItem());
						}
						if (this.accountChoice.getDisplayedItem() != null)
							partnerAccount.set("partnerAccountId", this.accountChoice.getDisplayedItem());
						partner.set("customerId", context.getCustomerId());
						partner.set("name", partnerChoice.getText());
						partnerAccount.set("status", "0");
						partnerAccount.set("customerId", context.getCustomerId());
						partnerAccount.set("narrative", this.addNarrativeArea.getText());

						String tempAccNumber = accountChoice.getText();
						StringTokenizer st = new StringTokenizer(tempAccNumber, "-");
						int i = 0;
						while (st.hasMoreElements()) {
							partnerAccount.set("part" + (++i), st.nextToken());
						}

					} catch (Exception e) {
						Debug.error("Hiba : add3");
					}

					Debug.verbose("add partner request: " + context.requestNode);
					// The add request is sent under the getPartnersAndAccounts id, and the
					// reloaded list arrives in its answer.
					doRequest2("getPartnersAndAccounts");//Request
				} //if (page.validateFields())
			}
		} else if (page == formatChooserPage) {
			// Back returns to the list page that matches the checked box, using the same page
			// indices as the next button.
			if (buttonName.equals("back")) {
				if (partnerCheckbox.isState())
					showPage(1);
				else if (postPartnerCheckbox.isState())
					showPage(2);
				else if (mobilPartnerCheckbox.isState())
					showPage(6);
				else if (fcPartnerCheckbox.isState())
					showPage(3);
			} else if (buttonName.equals("send")) {
				if (page.validateFields()) {
					try {
						// Imports with the chosen format and the list code saved in `partnerType`
						// when import was pressed; errors are only logged.
						importFromFile3(formatChooserPage.formatChoice.getDisplayedItem(), partnerType);
					} catch (Exception e) {
						Debug.log("[PartnerManagement] importPartner error : ", e);
					}
				}
			} else if (buttonName.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		}

		// Cancel on the add or modify page goes back to the partner table rather than to the base
		// view. These two pages have no import or export buttons, so the else branch never applies
		// to them.
		if ((page == modifyPage) || (page == this.addPage)) {
			if (buttonName.equals("cancel")) {
				showPage(1);
			}
		} else {
			// Import and export set `partnerType` from the checked box: T partners, P postal, M
			// mobile, D foreign-currency.
			if (buttonName.equals("export") || buttonName.equals("import")) {
				if (this.partnerCheckbox.isState())
					partnerType = "T";
				else if (this.postPartnerCheckbox.isState())
					partnerType = "P";
				else if (this.mobilPartnerCheckbox.isState())
					partnerType = "M";
				else if (this.fcPartnerCheckbox.isState())
					partnerType = "D";

				if (buttonName.equals("export")) {
					// Export adds its parameters to the current `context.requestNode` instead of
					// creating a new one; the exportDocument answer calls `exportToFile`.
					context.requestNode.set("exportType", "XLS");
					context.requestNode.set("subFunction", partnerType);
					doRequest2("exportDocument");
				} else if (buttonName.equals("import")) {
					formatChooserPage.openImpExpWithCode("I", partnerType);
					showPage(7);
				}
			}
		}
	}

	/**
	 * Invoked when a dialog closes (after YES or NO
	 * button pressed or dialog created with no buttons.)
	 * 
	 * @param	dialogId the id of dialog's caption.
	 * @param	response the id of the button's caption. 
	 */
	@Override
	public void onMessageBoxResult(String dialogId, String response) {
		// Each dialog id belongs to one list. A yes answer stores the first selected row in
		// `selectedRow` and sends that row's id, which the delete answer later relies on to remove
		// the same row.
		if (dialogId.equals("sure")) {
			if (response.equals("yes")) {
				selectedRow = partnersTable.getFirstSelected();
				try {
					context.requestNode = new SimpleNode();
					context.requestNode.set("partnerAccountId", partnersTable.getCellText(selectedRow, 3));
				} catch (Exception e) {
					Debug.error("Hiba : dialogButtonPressed," + dialogId);
				}
				doRequest2("deletePartnerAccount");//Request
			} else if (response.equals("no")) {
				Debug.log("partnermanagement sure dialog no pressed");
			}
		} else if (dialogId.equals("relation")) {
			// The relation dialog, when answered yes, sends the same partner-account delete as
			// sure.
			if (response.equals("yes")) {
				selectedRow = partnersTable.getFirstSelected();
				try {
					context.requestNode = new SimpleNode();
					context.requestNode.set("partnerAccountId", partnersTable.getCellText(selectedRow, 3));
				} catch (Exception e) {
					Debug.error("Hiba : dialogButtonPressed," + dialogId);
				}
				doRequest2("deletePartnerAccount");//Request
			}
		} else if (dialogId.equals("surepp")) {
			if (response.equals("yes")) {
				// Postal partners are deleted by the id in hidden column 0.
				selectedRow = postPartnersTable.getFirstSelected();
				try {
					context.requestNode = new SimpleNode();
					context.requestNode.set("postPartnerId", postPartnersTable.getCellText(selectedRow, 0));
				} catch (Exception e) {
					Debug.error("Hiba : dialogButtonPressed," + dialogId);
				}
				doRequest2("deletePostPartner");//Request
			} else if (response.equals("no")) {
				Debug.log("postpartnermanagement sure dialog no pressed");
			}
		} else if (dialogId.equals("surefcp")) {
			if (response.equals("yes")) {
				selectedRow = fcPartnersTable.getFirstSelected();
				// For the foreign-currency and mobile deletes the cell read is not wrapped in a
				// try block, unlike the partner and postal cases.
				context.requestNode = new SimpleNode();
				context.requestNode.set("fcPartnerId", fcPartnersTable.getCellText(selectedRow, 0));
				doRequest2("deleteFcPartner");//Request
			} else if (response.equals("no")) {
				Debug.log("devizapartnermanagement sure dialog no pressed");
			}
		} else if (dialogId.equals("suremob")) {
			if (response.equals("yes")) {
				selectedRow = mobilPartnersTable.getFirstSelected();
				context.requestNode = new SimpleNode();
				// A mobile partner is identified by prefix (column 2) and phone number (column 3)
				// rather than by an id.
				context.requestNode.set("prefix", mobilPartnersTable.getCellText(selectedRow, 2));
				context.requestNode.set("phoneNumber", mobilPartnersTable.getCellText(selectedRow, 3));
				doRequest2("deleteMobilePartner");//Request
			} else if (response.equals("no")) {
				Debug.log("mobilpartnermanagement sure dialog no pressed");
			}
		}
	}

	/**
	 * Invoked when the server has answered a request.
	 * 
	 * @param	requestId type of request.
	 * 		"getPartnersAndAccounts"	  requests list of partners for this customer
	 * 		"deletePartnerAccount"		  deletes one partnerAccount
	 * 		"getPostPartners"	  	  	  requests list of postpartners for this customer
	 * 		"deletePostPartner"			  deletes one of the customer's postPartner
	 * 		"getFcPartners"	  			  requests list of devizapartners for this customer
	 * 		"deleteFcPartner"			  deletes one of the customer's devizapartner
	 * 		"getMobilePartners"	  		  requests list of mobilpartners for this customer
	 * 		"deleteMobilePartner"	      deletes one of the customer's mobilpartner
	 */
	@Override
	public void onRequestPerformed(String requestId) {
		// Dictionary data is put into the shared dictionary cache.
		if (requestId.equals("getDictionaryData")) {
			context.getDictionaryCache().storeItems(context.response);
		} else if (requestId.equals("getPartnersAndAccounts")) {
			partnersTable.clearAllRows();
			// A missing partners or partnerAccounts array is treated as empty, so the loops and
			// lookups below always have an array to work on.
			partnerNodes = context.response.getNodeArray("partners");
			partnerAccountNodes = context.response.getNodeArray("partnerAccounts");
			if (partnerNodes == null)
				partnerNodes = new SimpleNode[0];
			if (partnerAccountNodes == null)
				partnerAccountNodes = new SimpleNode[0];
			// Both lookup tables are rebuilt from scratch; a duplicate id keeps the node that
			// comes later in the array.
			partnerNodesById = new Hashtable();
			for (int i = 0; i < partnerNodes.length; i++) {
				partnerNodesById.put(partnerNodes[i].getString("partnerId"), partnerNodes[i]);
			}
			partnerAccountNodesById = new Hashtable();
			for (int i = 0; i < partnerAccountNodes.length; i++)
				partnerAccountNodesById.put(partnerAccountNodes[i].getString("partnerAccountId"), partnerAccountNodes[i]);
			partnersImportButton.setEnabled(true);

			//feltöltjük a táblázatot
			if (partnerAccountNodes != null) {
				for (int i = 0; i < partnerAccountNodes.length; i++) {
					SimpleNode n = partnerAccountNodes[i];
					// Each account row takes its partner's name and id from the lookup table, so
					// every account's partnerId is expected to be among the returned partners.
					SimpleNode pn = (SimpleNode) partnerNodesById.get(n.getString("partnerId"));
					String[] row = new String[14];
					row[0] = pn.getString("name");
					// The displayed account number joins part1 to part3 with hyphens, the reverse
					// of the split done before sending.
					row[1] = n.getString("part1") + "-" + n.getString("part2") + "-" + n.getString("part3");
					row[2] = pn.getString("partnerId");
					row[3] = n.getString("partnerAccountId");
					row[4] = "";
					row[5] = n.getString("narrative") == null ? "" : n.getString("narrative");
					row[6] = StringUtils.nullToEmpty(n.getString("templateName"));
					// Status "1" is shown as the yes text and any other value as the no text; the
					// activate handler compares against the same yes text.
					if (n.getString("status").equals("1"))
						row[7] = resources.getString("common.button.yes");
					else
						row[7] = resources.getString("common.button.no");
					row[8] = StringUtils.nullToEmpty(n.getString("payerId"));
					row[9] = StringUtils.nullToEmpty(n.getString("realPayerName"));
					row[10] = StringUtils.nullToEmpty(n.getString("realPayerId"));
					row[11] = StringUtils.nullToEmpty(n.getString("beneficiaryId"));
					row[12] = StringUtils.nullToEmpty(n.getString("realBeneficiaryName"));
					row[13] = StringUtils.nullToEmpty(n.getString("realBeneficiaryId"));

					this.partnersTable.addRow((Object[]) row);
					partnersExportButton.setEnabled(true);
				}
			}
			this.addButton.setEnabled(true);
			// With no rows, the no-result dialog is shown and modify, delete, export and the table
			// are disabled. Otherwise the rows are sorted on the name column, `initialRow` is
			// reselected and the row-selected handler runs to set the delete button. Afterwards
			// the partner choice on the add page is refilled and the table page is shown.
			if (partnersTable.getRowCount() == 0) {
				showNoResultDialog();
				context.mainApplet.disabledComponents.removeElement(deleteButton);
				context.mainApplet.disabledComponents.removeElement(partnersTable);

				modifyButton.setEnabled(false);
				deleteButton.setEnabled(false);
				partnersTable.setEnabled(false);
				partnersExportButton.setEnabled(false); //nincs mit exportálni
			} else {
				modifyButton.setEnabled(true);
				deleteButton.setEnabled(true);
				partnersExportButton.setEnabled(true);
				partnersTable.setEnabled(true);
				partnersTable.sortByColumn(0, 1);
				partnersTable.selectRowNotify(initialRow);
				onTableRowSelected(tablesPage, partnersTable, initialRow);
			}

			//kontomasolas Addpage-ebe
			for (int i = 0; i < partnerNodes.length; i++)
				this.partnerChoice.addItem(partnerNodes[i].getString("name"), partnerNodes[i].getString("partnerId"));
			showPage(1);
		} else if (requestId.equals("deletePartnerAccount")) {
			deleteFlag = "N";
			// Removes the row confirmed earlier. The buttons and table are taken out of the main
			// applet's `disabledComponents` before their state is set from the remaining row
			// count.
			partnersTable.removeRow(selectedRow);
			context.mainApplet.disabledComponents.removeElement(deleteButton);
			context.mainApplet.disabledComponents.removeElement(partnersTable);
			context.mainApplet.disabledComponents.removeElement(partnersExportButton);

			if (partnersTable.getRowCount() == 0) {
				deleteButton.setEnabled(false);
				partnersTable.setEnabled(false);
				partnersExportButton.setEnabled(false); //nincs mit exportálni
			} else {
				deleteButton.setEnabled(true);
				partnersTable.setEnabled(true);
				partnersExportButton.setEnabled(true);
			}

		} else if (requestId.equals("getPostPartners")) {
			// Builds the display fields before `fieldsFromNode`. For example, zipCode "1000",
			// destinationPlace "A" and destinationAddress "B" give address "1000 A, B"; null parts
			// become empty strings.
			SimpleNode partners[] = context.response.getNodeArray("partners");
			for (int i = 0; (partners != null) && (i < partners.length); i++) {
				partners[i].set("partnerName", StringUtils.nullToEmpty(partners[i].getString("surName")) + " " + StringUtils.nullToEmpty(partners[i].getString("foreName")));
				partners[i].set("address", StringUtils.nullToEmpty(partners[i].getString("zipCode")) + " " + StringUtils.nullToEmpty(partners[i].getString("destinationPlace")) + ", " + StringUtils.nullToEmpty(partners[i].getString("destinationAddress")));
			}

			// Fills the postal table from the response through the section names set in `init`.
			postPartnersPage.fieldsFromNode(context.response);

			context.mainApplet.disabledComponents.removeElement(postPartnersDeleteButton);
			context.mainApplet.disabledComponents.removeElement(postPartnersTable);
			context.mainApplet.disabledComponents.removeElement(postPartnersExportButton);
			if (postPartnersTable.getRowCount() == 0) {
				showNoResultDialog();
				postPartnersExportButton.setEnabled(false);
				postPartnersDeleteButton.setEnabled(false);
				postPartnersTable.setEnabled(false);
			} else {
				postPartnersExportButton.setEnabled(true);
				postPartnersDeleteButton.setEnabled(true);
				postPartnersTable.setEnabled(true);
			}
		} else if (requestId.equals("getFcPartners")) {
			SimpleNode partnerNodes[] = context.response.getNodeArray("partners");

			if (partnerNodes != null) {
				for (int i = 0; i < partnerNodes.length; i++) {
					// A non-empty transferMode is turned into text through the FcTransfer resource
					// key "transfermode." plus the code; if no text is found, the raw code is
					// shown.
					String transmode = partnerNodes[i].getString("transferMode");
					if ((null != transmode) && (!"".equals(transmode))) {
						String transmodetext = getResourceText("FcTransfer", "transfermode." + transmode);
						if (null != transmodetext) {
							partnerNodes[i].set("transferModeText", transmodetext);
						} else {
							partnerNodes[i].set("transferModeText", transmode);
						}
					}
				}
			}

			fcPartnersPage.fieldsFromNode(context.response);

			context.mainApplet.disabledComponents.removeElement(fcPartnersDeleteButton);
			context.mainApplet.disabledComponents.removeElement(fcPartnersTable);
			context.mainApplet.disabledComponents.removeElement(fcPartnersExportButton);
			if (fcPartnersTable.getRowCount() == 0) {
				showNoResultDialog();
				fcPartnersDeleteButton.setEnabled(false);
				fcPartnersTable.setEnabled(false);
				fcPartnersExportButton.setEnabled(false); //nincs mit exportálni
			} else {
				fcPartnersDeleteButton.setEnabled(true);
				fcPartnersTable.setEnabled(true);
				fcPartnersExportButton.setEnabled(true);
			}

		} else if (requestId.equals("getMobilePartners")) {
			SimpleNode partnerNodes[] = context.response.getNodeArray("partners");

			for (int i = 0; (partnerNodes != null) && (i < partnerNodes.length); i++) {
				// The full phone number is prefix followed directly by number, with no separator.
				partnerNodes[i].set("fullPhoneNumber", "" + partnerNodes[i].getString("prefix") + partnerNodes[i].getString("phoneNumber"));

				String mobilPId = partnerNodes[i].getString("mobilPid");
				String mobilpName = "";
				if ((mobilPId != null) && !(mobilPId.length() == 0)) {
					// The provider is looked up in the mobile-provider dictionary by mobilPid, and
					// element 4 of the matching row becomes providerName. Nodes with no id or no
					// match get no providerName.
					String[] dr = findDictionaryRow(DictionaryKey.MOBILE_PROVIDERS, mobilPId, 0);
					if (dr != null) {
						partnerNodes[i].set("providerName", dr[4]);
					}
				}
			}

			mobilPartnersPage.fieldsFromNode(context.response);

			context.mainApplet.disabledComponents.removeElement(mobilPartnersDeleteButton);
			context.mainApplet.disabledComponents.removeElement(mobilPartnersTable);
			context.mainApplet.disabledComponents.removeElement(mobilPartnersExportButton);
			if (mobilPartnersTable.getRowCount() == 0) {
				showNoResultDialog();
				mobilPartnersDeleteButton.setEnabled(false);
				mobilPartnersTable.setEnabled(false);
				mobilPartnersExportButton.setEnabled(false); //nincs mit exportálni
			} else {
				mobilPartnersDeleteButton.setEnabled(true);
				mobilPartnersTable.setEnabled(true);
				mobilPartnersExportButton.setEnabled(true);
			}
		} else if (requestId.equals("deletePostPartner")) {
			postPartnersTable.removeRow(selectedRow);
			context.mainApplet.disabledComponents.removeElement(postPartnersDeleteButton);
			context.mainApplet.disabledComponents.removeElement(postPartnersTable);
			context.mainApplet.disabledComponents.removeElement(postPartnersExportButton);
			if (postPartnersTable.getRowCount() == 0) {
				postPartnersTable.setEnabled(false);
				postPartnersDeleteButton.setEnabled(false);
				postPartnersExportButton.setEnabled(false); //nincs mit exportálni
			} else {
				postPartnersTable.setEnabled(true);
				postPartnersDeleteButton.setEnabled(true);
				postPartnersExportButton.setEnabled(true);
			}
		} else if (requestId.equals("deleteFcPartner")) {
			fcPartnersTable.removeRow(selectedRow);
			context.mainApplet.disabledComponents.removeElement(fcPartnersExportButton);
			context.mainApplet.disabledComponents.removeElement(fcPartnersDeleteButton);
			context.mainApplet.disabledComponents.removeElement(fcPartnersTable);
			if (fcPartnersTable.getRowCount() == 0) {
				fcPartnersTable.setEnabled(false);
				fcPartnersDeleteButton.setEnabled(false);
				fcPartnersExportButton.setEnabled(false); //nincs mit exportálni
			} else {
				fcPartnersTable.setEnabled(true);
				fcPartnersDeleteButton.setEnabled(true);
				fcPartnersExportButton.setEnabled(true);
			}
		} else if (requestId.equals("deleteMobilePartner")) {
			mobilPartnersTable.removeRow(selectedRow);
			context.mainApplet.disabledComponents.removeElement(mobilPartnersDeleteButton);
			context.mainApplet.disabledComponents.removeElement(mobilPartnersTable);
			context.mainApplet.disabledComponents.removeElement(mobilPartnersExportButton);
			if (mobilPartnersTable.getRowCount() == 0) {
				mobilPartnersTable.setEnabled(false);
				mobilPartnersDeleteButton.setEnabled(false);
				mobilPartnersExportButton.setEnabled(false); //nincs mit exportálni
			} else {
				mobilPartnersTable.setEnabled(true);
				mobilPartnersDeleteButton.setEnabled(true);
				mobilPartnersExportButton.setEnabled(true);
			}
		} else if (requestId.equals("exportDocument")) {
			exportToFile();
		} else if (requestId.equals("importDocument")) {
			// After a partner import the current selection is kept in `initialRow` and the list is
			// reloaded. For the other list types, pressing next on the functions page is replayed,
			// which reloads whichever list is checked.
			if (partnerCheckbox.isState()) { //subfunction
				if (partnersTable.getFirstSelected() == -1) { //nem volt sor kijelölve
					initialRow = 0;
				} else {
					initialRow = partnersTable.getFirstSelected(); //orig. selected row
				}
				partnersTable.clearAllRows();
				doRequest2("getPartnersAndAccounts"); //refresh data
			} else {
				onButtonPressed(functionsPage, "next");
			}
		}

	}

	/**
	 * Invoked when a choice may changed.
	 * 
	 * @param	page	the contextPage which calls the method.
	 * @param	chosenOne	the id of the modified choice.
	 */
	@Override
	public void onChoiceChanged(BasePage page, String chosenOne) {
		Debug.log("choice modified : " + chosenOne);
		// Only the add page's two choices are handled.
		if (page == this.addPage) {
			if (chosenOne.equals("partnername")) {
				pendingAccountId = null;
				// The partner id comes from the selected value, falling back to the displayed
				// item; with neither there is nothing to look up.
				String pId = partnerChoice.getSelectedValue();
				if (pId == null)
					pId = partnerChoice.getDisplayedItem();
				if (pId == null)
					return;
				accountChoice.clear();
				this.addNarrativeArea.setText("");
				Object pn = null;
				SimpleNode partner = (SimpleNode) partnerNodesById.get(pId);
				String pa_Id = "";
				// Lists every cached account whose partnerId matches, labelled "part1-part2-part3"
				// with partnerAccountId as value; `pa_Id` keeps the id of the last match.
				for (int i = 0; i < partnerAccountNodes.length; i++) {
					if (pId.equals(partnerAccountNodes[i].getString("partnerId"))) {
						SimpleNode n = partnerAccountNodes[i];
						pa_Id = n.getString("partnerAccountId");
						this.accountChoice.addItem(n.getString("part1") + "-" + n.getString("part2") + "-" + n.getString("part3"), n.getString("partnerAccountId"));
						String pa = n.getString("part1") + "-" + n.getString("part2") + "-" + n.getString("part3");
					}
				}

				// With exactly one account, it is selected and remembered in `pendingAccountId`,
				// and the account branch is called directly so its narrative appears without a
				// second user action.
				if (accountChoice.getItemCount() == 1) {
					accountChoice.selectByValue(pa_Id);
					pendingAccountId = pa_Id;
					this.onChoiceChanged(this.addPage, "partneraccountnumber");
				}
			} //END of PartnerChoice
			else if (chosenOne.equals("partneraccountnumber")) {
				// Runs only when there is a displayed account or a pending one from the
				// single-account case.
				if ((accountChoice.getDisplayedItem() == null) && (pendingAccountId == null))
					return;
				this.addNarrativeArea.setText("");

				try {
					// The narrative of the first cached account whose id matches is shown; with no
					// match the area stays empty.
					String pa_Id = accountChoice.getDisplayedItem();
					if (pa_Id == null)
						pa_Id = pendingAccountId;
					for (int i = 0; i < partnerAccountNodes.length; i++) {
						if (pa_Id.equals(partnerAccountNodes[i].getString("partnerAccountId"))) {
							this.addNarrativeArea.setText(partnerAccountNodes[i].getString("narrative"));
							break;
						}
					}
					return;

				} catch (Exception e) {
					Debug.error("narrative, title feltöltés: " + e);
				}
			} //END of partneraccountnumberChoice
		} //END of AddPage Choices
	}

	/**
	 * Invoked when a row of a table
	 * and it's element modifies in any way.
	 *
	 * @param	page	the contextPage which calls the method.
	 * @param	table	the id of modifies table.
	 * @param	rowNr	the number of row which has modified.
	 */
	@Override
	public void onTableRowSelected(BasePage page, ITable table, int rowNr) {
		// Delete is enabled only with exactly one selected row; with none or several, both modify
		// and delete are disabled. Modify is not re-enabled here.
		if (table == partnersTable) {
			if (partnersTable.getSelectedRows().length == 1) {
				deleteButton.setEnabled(true);
			} else {
				modifyButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
		}
	}

	/**
	 * Resets the pages and controls and loads the data the function needs.
	 */
	@Override
	public void resetFonts() {
		// Runs each time the function opens. It clears the pages and the checkbox selection and
		// disables the partner-table controls until data arrives.
		this.functionsPage.resetAll();
		this.tablesPage.resetAll();
		this.postPartnersPage.resetAll();
		this.fcPartnersPage.resetAll();
		this.mobilPartnersPage.resetAll();

		this.partnersExportButton.setEnabled(false);
		this.partnersImportButton.setEnabled(false);
		this.addButton.setEnabled(false);
		this.modifyButton.setEnabled(false);
		this.deleteButton.setEnabled(false);
		this.partnersTable.setEnabled(false);
		this.partnerCheckbox.setState(false);
		this.postPartnerCheckbox.setState(false);
		this.fcPartnerCheckbox.setState(false);
		this.mobilPartnerCheckbox.setState(false);

		// The import buttons of the postal, mobile and foreign-currency pages follow
		// `importEnabled`; their export buttons start enabled.
		importEnabled = context.enabledFunctions.containsKey("98");
		importEnabled = true;
		//import database tool
		this.postPartnersImportButton.setEnabled(importEnabled);
		this.postPartnersExportButton.setEnabled(true);
		this.mobilPartnersImportButton.setEnabled(importEnabled);
		this.mobilPartnersExportButton.setEnabled(true);
		this.fcPartnersImportButton.setEnabled(importEnabled);
		this.fcPartnersExportButton.setEnabled(true);
		super.resetFonts();

		context.mainApplet.pagePanel.repaint();

		// With cached data only the function accounts are requested and next stays disabled.
		// Otherwise the three dictionaries are requested with this object passed to `requestKeys`.
		if (preloaded) {
			//cache data preloaded
			nextButton.setEnabled(false);
			doRequest2("getFunctionAccounts");
		} else {
			DictionaryKey[] keys = new DictionaryKey[] { DictionaryKey.COMMON, settingsKey, DictionaryKey.MOBILE_PROVIDERS };
			context.getDictionaryCache().requestKeys(this, keys);
		}

	}

	@Override
	public void relayout() {
		// Lays out the current page first, then sizes every panel. When the current page has a
		// non-empty button group, a margin of one row height is reserved: a page 400 high with
		// rowHeight 20 gives panels 380 high.
		int buttonMargin = 0;
		prepareCurrentPage();
		layoutButtons();
		if ((currentPage.currentGroup != null) && (currentPage.currentGroup.size() != 0))
			buttonMargin = currentPage.rowHeight;
		layoutPageComponents();
		functionsPanel.setBounds(0, 0, functionsPage.getBounds().width, functionsPage.getBounds().height - buttonMargin);
		tablesPanel.setBounds(0, 0, tablesPage.getBounds().width, tablesPage.getBounds().height - buttonMargin);
		postPartnersPanel.setBounds(0, 0, postPartnersPage.getBounds().width, postPartnersPage.getBounds().height - buttonMargin);
		fcPartnersPanel.setBounds(0, 0, fcPartnersPage.getBounds().width, fcPartnersPage.getBounds().height - buttonMargin);
		addPanel.setBounds(0, 0, addPage.getBounds().width, addPage.getBounds().height - buttonMargin);
		modifyPanel.setBounds(0, 0, modifyPage.getBounds().width, modifyPage.getBounds().height - buttonMargin);
		mobilPartnersPanel.setBounds(0, 0, mobilPartnersPage.getBounds().width, mobilPartnersPage.getBounds().height - buttonMargin);
		formatChooserPanel.setBounds(0, 0, formatChooserPage.getBounds().width, formatChooserPage.getBounds().height - buttonMargin);
		// Marks the page ready and asks the main applet for a new layout and repaint.
		currentPage.ready = true;
		context.mainApplet.relayout = true;
		context.mainApplet.invalidate();
		context.mainApplet.repaint();
	}

}
