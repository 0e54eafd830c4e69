/*
 * Shows an account's statements in three steps. resetFonts loads the accounts. next asks for the
 * chosen account's statement list. view asks for the text of the statement picked in the table,
 * which then shows on the statement page, where it can be printed or exported. Each step's server
 * answer arrives in onRequestPerformed, which fills the matching table or starts the next action.
 * selectedAccount keeps the account used for the list, so the choice is put back to it before a
 * statement is viewed, even if the user changed the choice in between. A format chooser page can
 * send either a print request, for PDF, or an export with the chosen type.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;

import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.text.Format;
import java.util.Date;

/**
 * Account statement
 */
public class AccStatement extends BaseFunction
{
	/** Egyéb lapok **/
	BasePage selectionPage, statementPage;
	ImpexpFormatChooserPage formatPage;
	IChoice accountChoice;
	ILabel warningLabel;
	ITable statementsTable, resultTable;
	IBitmapButton nextButton, viewButton, cancelButton, backButton, printSaveButton,
		changePostingButton;

	/** aktuális számlaszám ha van */
	String accountNumber;

	IDateFormat dateFormat;

	/** Az éppen kiválasztott számla tökéletesen formázva */
	public String selectedAccount = null;

	// Komponensek létrehozása
	@Override
	public void init()
	{
		// Kiválasztó oldal alkatrészeinek létrehozása
		addPage(selectionPage = new BasePage(), "Selection");
		selectionPage.setHelpTopic("AccStatement#bpSelection");

		// The choice starts with the item whose text is empty selected, so no account is chosen
		// until the list arrives.
		accountChoice = selectionPage.addLabeledChoice("accnum", 1536, 0, 0, 260, 40, 250, 20, null,null);
		accountChoice.selectItemByText("");

		nextButton = selectionPage.addButton("next", 215, 0x47, 80, 20, this);

		warningLabel = selectionPage.addAlignedLabel("warntosave", 1, 0, 110, 668, 40);
		warningLabel.setFont(context.mainApplet.font("bold2"));
		selectionPage.setComponentScale(warningLabel, 0.5);

		// The label, node name, width, align, format and parser arrays are parallel and each has
		// three entries, one per column; a new column needs an entry in every array.
		String colLabels[] =
		{ "statementselection", "serialnumber", "closebalance" };
		String colNodeNames[] =
		{ "items.endDate", "items.sequence", "items.closeBalance" };
		int colWidths[] =
		{ 90, 298, 104 };
		int colAligns[] =
		{ 1, 1, 2 };
		dateFormat = (IDateFormat) resources.getObject("format.date");
		// The end date column is shown with the date format but parsed with the timestamp parser,
		// and the closing balance uses the amount format and amount parser.
		Format colFormats[] =
		{ dateFormat, null,
		  (Format) resources.getObject("format.amount") };
		Format colParserFormats[] =
		{ (Format) resources.getObject("format.timestampparser"), null,
		  (Format) resources.getObject("format.amountparser") };

		statementsTable = selectionPage.addTable("statements", colLabels, colWidths, colAligns, colFormats, colParserFormats, 0, 130, 510, 180, this, null, colNodeNames);

		statementsTable.setMinHeight(180);

		int h[] = createSlotPositions(3);
		// Of the three slots, changeposting takes slot 2, view takes slot 1 and cancel takes slot
		// 0.
		changePostingButton = selectionPage.addButton("changeposting", h[2], 0x270f, 200, 20, this);
		changePostingButton.setTipVisible(true);
		changePostingButton.setEnabled(false);

		viewButton = selectionPage.addButton("view", h[1], 0x270f, 80, 20, this);
		cancelButton = selectionPage.addButton("cancel", h[0], 0x270f, 80, 20, this);

		// view stays disabled until a statement row is selected.
		viewButton.setEnabled(false);

		// Megjelenítõ oldal alkatrészeinek létrehozása
		addPage(statementPage = new BasePage(), "Statement");
		statementPage.setHelpTopic("AccStatement#bpStatement");

		String resultColLabels[] =
		{ "text"};
		String resultColNodeNames[] =
		{ "extractItems.extractText"
		};
		int resultColWidths[] =
		{ 850};
		int resultColAligns[] =
		{ 0};
		Format resultColFormats[] =
		{ null};
		Format resultColParserFormats[] =
		{ null};

		resultTable = statementPage.addTable("result", resultColLabels, resultColWidths, resultColAligns, resultColFormats, resultColParserFormats, 0, 50, 510, 250, this, null, resultColNodeNames);
		// A fixed width font keeps the single column of statement text aligned.
		resultTable.setFont(context.mainApplet.font("courier"));
		resultTable.setHeaderVisible(false);

		statementPage.addButton("export",createSlotPositions(3)[2],0x270f,110,20,this);
		printSaveButton = statementPage.addButtonWithStyle("printsave", createSlotPositions(3)[1]-0, 0x270f, 80, 20, this,8);
		backButton = statementPage.addButton("back", createSlotPositions(3)[0], 0x270f, 80, 20, this);

		// Formátumválasztó oldal létrehozása
		addPage(formatPage = new ImpexpFormatChooserPage(statementPage),"FormatChooser");
		formatPage.setHelpTopic("AccStatement#iefcpFChooser");
		formatPage.locked = true;
	}

	/**
	 * Az oldalakon lévő gombok eseménykezelõje
	 * @param action gomb neve
	 */
	@Override
	public void onButtonPressed(BasePage page, String action)
	{
		Debug.log("button pressed : " + action);

		if(page == selectionPage)
		{
			if(action.equals("next"))
			{
				// next is disabled after each press and is turned back on only by a change of the
				// account choice in onChoiceChanged.
				nextButton.setEnabled(false);

				if(page.validateFields())
				{
					// A new request node is used, so no keys left over from an earlier request are
					// sent.
					context.requestNode = new SimpleNode();

					// The account is remembered here, because view and row selection later put the
					// choice back to it.
					selectedAccount = accountChoice.getSelectedValue();

					setFormattedAccountNumber(context.requestNode,accountChoice.getSelectedValue(),true);

					statementsTable.clearAllRows();

					doRequest2("getAccountStatementList");

					viewButton.setEnabled(false);

				}
			}
			else if(action.equals("view"))
			{
				context.requestNode = new SimpleNode();

				// If no row can be read or parsed, the error is logged and the request goes on
				// with a null end date.
				Date date = null;

				try
				{
					date = dateFormat.parseDate(statementsTable
					        .getCellText(statementsTable.getFirstSelected(), 0));
				}
				catch(Exception e)
				{
					Debug.logError("extractEndDate", e);
				}

				context.requestNode.setDate("extractEndDate", date);

				setFormattedAccountNumber(context.requestNode,selectedAccount,true);

				// The choice is set back to the listed account before its text is stored in
				// accountNumber, so the statement is tied to the account whose list was shown.
				accountChoice.selectByValue(selectedAccount);

				accountNumber = accountChoice.getText();

				statementPage.resetAll();

				doRequest2("getAccountStatement");
			}
			else if(action.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}else if(action.equals("changeposting"))
			{
				context.setBackButtonEnabled(true);
				context.mainApplet.openPage("EDeliveryRegistration");
			}
		}
		else if(page == statementPage)
		{
			if(action.equals("back"))
			{
				showFirstPage();
			}
			else if(action.equals("printsave"))
			{
				doRequest2("generatePrintDocument");
			}
			else if(action.equals("export"))
			{
				// The file id is added to the request node that is current at this point, rather
				// than to a new one.
				context.requestNode.set("fileId", "TXT");
				doRequest2("exportDocument");
			}
		}
		else if(page == formatPage)
		{
			if(action.equals("back"))
			{
				// Page index 1 is the index shown once getAccountStatement is answered.
				showPage(1);
			}
			else if(action.equals("send"))
			{
				if(page.validateFields())
				{
					showPage(1);
					// PDF is handled as a print document; every other format is sent as an export,
					// with the format name as exportType.
					if(formatPage.formatChoice.getDisplayedItem().equals("PDF"))
					{
						doRequest2("generatePrintDocument");
					}
					else
					{
						context.requestNode.set("exportType",
						        formatPage.formatChoice.getDisplayedItem());
						doRequest2("exportDocument");
					}
				}
			}
			else if(action.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
		}
	}

	/**
	 * Üzenetet továbbító megvalósítása
	 * @param transaction a szerver válaszának a típusa
	 */
	@Override
	public void onRequestPerformed(String transaction)
	{
		if(transaction.equals("getFunctionAccounts"))
		{
			accountChoice.clear();

			if(context.getResultCode() == 0)
			{
				SimpleNode nodes[] = context.response.getNodeArray("accounts");

				// The same formatted number serves as both the shown text and the value, so later
				// lookups by value use the formatted form.
				for(int i = 0; i < nodes.length; i++)
				{
					String formatedNumber = formatAccountNumber(nodes[i]);
					accountChoice.addItem(formatedNumber, formatedNumber);
				}

				// With a single account, the choice is locked, that account is selected and next
				// is pressed in code. nextButton is first removed from the applet's
				// disabledComponents list, so the whole flow runs down to the statement list
				// without any user input.
				if(accountChoice.getItemCount() == 1)
				{
					accountChoice.setEnabled(false);

					String formatedNumber = formatAccountNumber(nodes[0]);
					accountChoice.selectByValue(formatedNumber);

					context.mainApplet.disabledComponents.removeElement(nextButton);

					onButtonPressed(selectionPage, "next");
				}
			}
			else
			{
				// A non-zero result code shows the norights warning and leaves the function.
				showDialog("warning", "norights", new String[]
				        { "ok" });
				context.mainApplet.showBaseView();
			}

			setErrorPageVisible(true);
		}
		else if(transaction.equals("getAccountStatementList"))
		{
			selectionPage.fieldsFromNode(context.response);

			if(statementsTable.getRowCount() == 0)
			{
				showNoResultDialog();
			}

			// The list is sorted on the end date column, column 0.
			statementsTable.sortByColumn(0, -1);
		}
		else if(transaction.equals("getAccountStatement"))
		{
			statementPage.fieldsFromNode(context.response);
			showPage(1);

			if(resultTable.getRowCount() == 0)
			{
				showNoResultDialog();
			}
			else
			{
				// csak a #-jellel kezdõdõ sorok eltávolítása
				SimpleNode nodes[] = context.response.getNodeArray("extractItems");
				// Each removal shifts later rows up by one, so the table index is i minus the rows
				// already removed. For example, with # lines at items 1 and 2, both are removed at
				// table index 1. This relies on the table rows matching extractItems one to one,
				// in the same order.
				int rowsRemoved = 0;
				for(int i = 0; i < nodes.length; i++)
					if(nodes[i].getString("extractText").startsWith("#"))
					{
						resultTable.removeRow(i - rowsRemoved);
						rowsRemoved++;
					}
			}
		}
		else if(transaction.equals("exportDocument"))
		{
			exportToFile();
		}
		else if(transaction.equals("generatePrintDocument"))
		{
			printDocument();
		}
	}

	/** Táblázatsor kiválasztásának kezelése */
	@Override
	public void onTableRowSelected(BasePage page, ITable table, int row)
	{
		// Picking a row puts the choice back to the listed account, so view asks for that
		// account's statement.
		if(page == selectionPage && table == statementsTable)
		{
			accountChoice.selectByValue(selectedAccount);
			this.viewButton.setEnabled(true);
		}
	}

	/** Figyelmezteti az oldalt, hogy egyik komponens állpatvátoztatáson esett át
	 * @param name a komponens név-id-je
	*/
	@Override
	public void onChoiceChanged(BasePage page, String name)
	{
		Debug.log("choice modified : " + name);

		// A new account makes the shown list stale, so view is disabled until next loads a new
		// list.
		if(page == selectionPage && name.equals("accnum"))
		{
			nextButton.setEnabled(true);
			viewButton.setEnabled(false);
		}
	}

	/** Figyelmezteti hogy az oldal aktíválva lett
	*/
	@Override
	public void resetFonts()
	{
		selectionPage.resetAll();
		// After the reset, the choice goes back to the empty-text item, and next stays disabled
		// until the user changes the account.
		accountChoice.selectItemByText("");
		super.resetFonts();

		nextButton.setEnabled(false);

		// changeposting is enabled only when the enabled functions contain the key "174".
		changePostingButton.setEnabled(context.enabledFunctions
		        .containsKey("174"));
		setErrorPageVisible(false);

		context.requestNode.setBooleanPath("enabledActions.list", true);

		doRequest2("getFunctionAccounts");
	}
}
