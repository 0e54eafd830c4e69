/*
 * Lists collection items for one of the user's accounts in a table that can then be printed.
 * resetFonts asks for the accounts the user may list, and the getFunctionAccounts response fills
 * the account choice. Choosing an account builds filterNode and enables the data request button,
 * which sends getCollections. Its response fills the table and enables printing when rows come
 * back. filterNode must exist before getCollections returns, and onChoiceChanged or the
 * single-account path sets it before the request can be sent.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITable;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.Format;

public class NotCompletedMission extends BaseFunction
	implements TextListener
{
	BasePage page;
	ITable collectionsTable;
	IChoice accountChoice;
	SimpleNode filterNode;
	IBitmapButton requestButton;
	IBitmapButton closeButton;
	IBitmapButton printButton;

	@Override
	public void init()
	{
		addPage(page = new BasePage(), "NotCompletedMission");
		page.setHelpTopic("NotCompletedMission#bpNotCompletedMission");
		accountChoice = 
				page.addLabeledChoice("accnum",1536, 0, 0, 240, 40, 250, 20, null, null);

		requestButton = page.addButtonWithStyle("datarequest", 215, 70, 110, 20, this, 7);

		// The column arrays are parallel: index i of each describes one column, so all seven must
		// keep the same length and order.
		String[] colNames = { "servname", "custname", "custid", "duedate", "forrexc", "amount", "reason" };

		String[] colHead = { "collectings.companyName", "collectings.customerName", "collectings.customerNumber", "collectings.maturityDate", "FORREXC", "collectings.amount", "collectings.rejectReasonCode.text" };

		// The FORREXC column gets zero width; the getCollections handler supplies its values.
		int[] colPixelWidth = { 135, 135, 135, 90, 0, 104, 150 };

		int[] colTypeColumn = { 1, 1, 1, 1, 1, 2, 1 };

		// Only the due date and amount columns get formats: an input format for the response value
		// and an output format for display.
		Format[] outputFormats = { 
				null, 
				null, 
				null, 
				(Format)resources.getObject("format.date"), 
				null, 
				(Format)resources.getObject("format.amount"), 
				null };

		Format[] inputFormats = { 
				null, 
				null, 
				null, 
				(Format)resources.getObject("format.timestampparser"), 
				null, 
				(Format)resources.getObject("format.amountparser"), 
				null };

		collectionsTable = page.addTable("authority", colNames, colPixelWidth, colTypeColumn, outputFormats, inputFormats, 0, 95, 510, 225, null, null, colHead);

		collectionsTable.setRowsEnabled(false);
		printButton = page.addButton("print", createSlotPositions(2)[1], 9999, 110, 20, this);
		closeButton = page.addButton("close", createSlotPositions(2)[0], 9999, 110, 20, this);
	}

	@Override
	public void resetFonts()
	{
		page.resetAll();
		// Request and print start disabled: onChoiceChanged enables request, and a non-empty
		// result enables print.
		requestButton.setEnabled(false);
		printButton.setEnabled(false);
		super.resetFonts();
		this.setErrorPageVisible(false);

		// Only the list action is enabled in the account query.
		SimpleNode cond = new SimpleNode();
		cond.setBoolean("list", true);
		cond.setBoolean("store", false);
		cond.setBoolean("modify", false);
		cond.setBoolean("sign", false);
		cond.setBoolean("book", false);

		context.requestNode.set("enabledActions", cond);
		doRequest2("getFunctionAccounts");
	}

	@Override
	public void onButtonPressed(BasePage source, String action)
	{
		if (action.equals("datarequest")) {
			if (source.validateFields()) {
				// A fresh request node carries only the formatted account number.
				context.requestNode = new SimpleNode();
				setFormattedAccountNumber(context.requestNode, accountChoice.getSelectedValue(), true);

				requestButton.setEnabled(false);
				doRequest2("getCollections");
			}
		} else if (action.equals("print")) {
			page.saveSortData();
			doRequest2("generatePrintDocument");
		} else if (action.equals("close")) {
			context.mainApplet.showBaseView();
		}
	}

	@Override
	public void onRequestPerformed(String action)
	{
		String text;
		if (action.equals("getFunctionAccounts")) {
			accountChoice.clear();

			if (context.getResultCode() == 0) {
				SimpleNode[] accountNodes = context.response.getNodeArray("accounts");
				for (int i = 0; i < accountNodes.length; i++) {
					text = formatAccountNumber(accountNodes[i]);
					accountChoice.addItem(text, text);
				}

				// With exactly one account the choice is locked to it and filterNode is built as
				// onChoiceChanged would build it. The request button is then removed from the
				// disabled list and the data request is made at once.
				if (accountChoice.getItemCount() == 1)
				{
					accountChoice.setEnabled(false);
					text = formatAccountNumber(accountNodes[0]);
					accountChoice.selectByValue(text);
					filterNode = new SimpleNode();
					setFormattedAccountNumber(filterNode, accountChoice.getSelectedValue());

					context.mainApplet.disabledComponents.removeElement(requestButton);
					onButtonPressed(page, "datarequest");
				}
			} else {
				// Any non-zero result code shows the no-rights warning and returns to the base
				// view.
				showDialog("warning", "norights", new String[] { "ok" });
				context.mainApplet.showBaseView();
			}
			this.setErrorPageVisible(true);
		} else if (action.equals("getCollections")) {
			collectionsTable.clearAllRows();
			SimpleNode[] collectings = context.response.getNodeArray("collectings");
			String currency;
			if (collectings != null) {
				for (int i = 0; i < collectings.length; i++) {
					// Each row's FORREXC gets the filter's currency, or "-" when the filter has
					// none, so every row holds the same value.
					currency = filterNode.getString("currency");
					context.response.set("FORREXC", i, currency == null ? "-" : currency);
				}
			}
			page.fieldsFromNode(context.response);
			// An empty result shows the no-result dialog and keeps print disabled.
			if (collectionsTable.getRowCount() == 0) {
				showNoResultDialog();
				printButton.setEnabled(false);
			} else {
				printButton.setEnabled(true);
			}
			// Sorts by column index 3, the due date column.
			collectionsTable.sortByColumn(3, -1);
		} else if (action.equals("generatePrintDocument")) {
			printDocument();
		}
	}

	public void textValueChanged(TextEvent e)
	{
	}

	@Override
	public void onChoiceChanged(BasePage source, String action)
	{
		// Any choice change rebuilds filterNode from the selected account and enables the request
		// button.
		filterNode = new SimpleNode();
		setFormattedAccountNumber(filterNode, accountChoice.getSelectedValue());
		requestButton.setEnabled(true);
	}
}
