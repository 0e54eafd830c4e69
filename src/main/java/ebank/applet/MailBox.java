/*
 * Lists mails in a table and reads or deletes them through server requests. resetFonts disables
 * the buttons and asks the dictionary cache for the channel and status keys. When a
 * getDictionaryData request completes, its items are stored and getMails is requested; that reply
 * fills the table and sorts it. Read and delete put mail ids into context.requestNode and call
 * doRequest2, and onRequestPerformed handles each reply by its request name. Opened mails are kept
 * in mailNodes by function id, so deleteMails and exit can close their tabs.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ITable;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.IStringCoder;

import java.text.Format;
import java.util.Enumeration;
import java.util.Hashtable;

public class MailBox extends BaseFunction
{

	private IDateFormat dateFormat;
	/**
	 * Holds a function id, not a mail id: the function id of the opened-mail page whose delete was
	 * pressed. The qudia result uses it as the mailNodes key and then resets it to null.
	 */
	private String selectedMailId = null;
	/**
	 * Maps a function id, or "IB999" when the reply has none, to the readMail response shown in
	 * its tab. A second mail read under the same function id replaces the first one.
	 */
	private Hashtable mailNodes = new Hashtable();
	/**
	 * Rows of the last getMails reply; deleteMails searches them to map each deleted mail id back
	 * to its function id.
	 */
	private SimpleNode mailItems[];

	BasePage mainPage;
	ITable table;
	IBitmapButton readButton;
	IBitmapButton deleteButton;
	int rowOffset = 0;
	int colOffset = 0;

	/**
	 * findDictionaryRow matches a code in column 0 of these dictionaries, and the code takes the
	 * display text from column 1.
	 */
	private static DictionaryKey mailKeys[] = {
				new DictionaryKey("getMailChannel", null), // 0
				new DictionaryKey("getMailStatus", null) // 1
			};

	public MailBox()
	{
	}

	@Override
	public void init()
	{
		dateFormat = (IDateFormat)(IDateFormat)resources.getObject("format.timestamp");
		addPage(mainPage = new BasePage(), "Tables");
		mainPage.setHelpTopic("MailBox#bpTables");
		String[] s = {"messagestatus", "mtimestamp", "mailrecordid", "subject", "status", "channelname"};
		int[] r = {0, 80, 0, 257, 75, 80};
		int[] a = {1, 1, 1, 1, 1, 1};
		Format f1[] = {null, dateFormat, null, null, null, null};
		Format f2[] = {null, dateFormat, null, null, null, null};

		// Column index 2 (mailrecordid) holds the mail id, which read, delete and deleteMails read
		// back with getCellText.
		table = mainPage.addTable("messages", s, r, a, f1, f2, 0, 40, 510, 280, this, null, null);
		table.setMultiSelect(true);

		// Read and delete get the same slot from createSlotPositions(3); exit gets slot 0.
		readButton = mainPage.addButton("read", createSlotPositions(3)[1], 9999, 80, 20, this);
		deleteButton = mainPage.addButton("delete", createSlotPositions(3)[1], 9999, 80, 20, this);
		mainPage.addButton("exit", createSlotPositions(3)[0], 9999, 80, 20, this);
	}

	@Override
	public void onButtonPressed(BasePage bp, String buttonName)
	{
		Debug.log("button pressed : " + buttonName);
		Debug.log("cp = " + currentPageIndex);
		Debug.log("cp.n = " + getCurrentPage().getName());
		Debug.log("cp.f = " + getCurrentPage().resourcePrefix);
		Debug.log("cp.p = " + getCurrentPage().getFunction());
		Debug.log("cp.n = " + getCurrentPage().helpTopic);
		Debug.log("bp = " + bp.getName());
		Debug.log("bp2 = " + bp.getClass().getName());
		Debug.log("bp.f = " + bp.resourcePrefix);
		Debug.log("bp.n = " + bp.helpTopic);
		Debug.log("bp.p = " + bp.getFunction());
		if (bp == mainPage)
		{
			if (buttonName.equals("read"))
			{
				// Read uses only the first selected row.
				String s = table.getCellText(table.getFirstSelected(), 2);
				Object values[];
				for (int i = 0; i < table.getRowCount(); i++)
				{
				}
				context.requestNode.add("mailId", s);
				values = table.getFirstSelectedValues();
				// Sets the status cell locally to the text for status code "R" before the request
				// is sent.
				values[4] = findDictionaryRow(mailKeys[1], "R", 0)[1];
				table.setRow(values, table.getFirstSelected());
				this.doRequest2("readMail");
			}
			else if (buttonName.equals("delete"))
			{
				String buttons[] = {"yes", "no"};
				// The answer comes back through onMessageBoxResult as dialog "qudiatab".
				bp.getFunction().showConfirmDialogWithText("qudiatab", "question", "deletetab", buttons);
			}
			else if (buttonName.equals("exit"))
			{
				String s;
				Enumeration e = mailNodes.keys();
				while (e.hasMoreElements())
				{
					// Closes the tab of each mail opened through read, then forgets them all.
					s = MainApplet.getFunctionName((String)e.nextElement());
					context.mainApplet.tabPanel.closeTab(s);
				}
				mailNodes.clear();

				context.mainApplet.showBaseView();
			}
		}
		else
		{
			if (buttonName.equals("delete"))
			{
				// Delete pressed on an opened mail page stores that page's function id so the
				// qudia result can find its mail node.
				selectedMailId = bp.getFunction().functionId;
				String buttons[] = {"yes", "no"};
				((BaseFunction)context.mainApplet.functions.get(context.mainApplet.tabPanel.getActiveName())).showDialog("qudia", "question", "delete", buttons, this, true);
			}
		}
	}

	@Override
	public void onMessageBoxResult(String dialogName, String buttonName)
	{
		Debug.log("Dialog button pressed: " + dialogName);
		if (dialogName.equals("qudia"))
		{
			((BaseFunction)context.mainApplet.functions.get(context.mainApplet.tabPanel.getActiveName())).removePageDialogs(null);
			if (buttonName.equals("yes"))
			{
				SimpleNode node = (SimpleNode)mailNodes.get(selectedMailId);
				context.requestNode.set("mailId", node.getString("mailId"));
				selectedMailId = null;
				readButton.setEnabled(false);
				deleteButton.setEnabled(false);
				this.doRequest2("deleteMails");
			}
		}
		else if (dialogName.equals("qudiatab"))
		{
			if (buttonName.equals("yes"))
			{
				// Every selected row's id is added, and the deleteMails handler reads them back
				// from context.previousRequest.
				int selected[] = table.getSelectedRows();
				for (int i = 0; i < selected.length; i++)
					context.requestNode.add("mailId", table.getCellText(selected[i], 2));
				readButton.setEnabled(false);
				deleteButton.setEnabled(false);
				this.doRequest2("deleteMails");
			}
		}
	}

	@Override
	public void onTableRowSelected(BasePage bp, ITable table, int row)
	{

		// Read is enabled only when exactly one row is selected; any other count, zero included,
		// still enables delete.
		if (this.table.getSelectedRows().length == 1)
		{
			readButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
		else
		{
			readButton.setEnabled(false);
			deleteButton.setEnabled(true);
		}
	}

	@Override
	public void onRequestPerformed(String requestName)
	{
		int i;

		if (requestName.equals("getDictionaryData"))
		{
			context.getDictionaryCache().storeItems(context.response);
			doRequest2("getMails");
		}
		if (requestName.equals("getMails"))
		{
			table.clearAllRows();
			mailItems = context.response.getNodeArray("mailItems");
			for (i = 0; mailItems != null && i < mailItems.length; i++)
			{
				String functionId = mailItems[i].getString("functionId");
				String[] value = new String[6];
				value[0] = mailItems[i].getString("status");
				try
				{
					// A timestamp that fails to format is logged and leaves the date cell null,
					// and the row is still added.
					value[1] = dateFormat.formatDate(mailItems[i].getDate("timeStamp"));
				}
				catch (Exception ex)
				{
					Debug.log("timestamp:", ex);
				}
				value[2] = mailItems[i].getString("mailId");
				// Mails with no function id or "IB999" carry an encoded subject. Other mails carry
				// a code that getTitleForCode turns into a title, and the subject is decoded when
				// no title is found.
				if (functionId == null || functionId.equals("IB999"))
				{
					value[3] = IStringCoder.decode(mailItems[i].getString("subject"));
				}
				else
				{
					value[3] = context.mainApplet.getTitleForCode(mailItems[i].getString("subject"));
					if (value[3] == null)
						value[3] = IStringCoder.decode(mailItems[i].getString("subject"));
				}
				// Status and channel codes are shown as the text from column 1 of their dictionary
				// rows.
				value[4] = findDictionaryRow(mailKeys[1], mailItems[i].getString("status"), 0)[1];
				value[5] = findDictionaryRow(mailKeys[0], mailItems[i].getString("channelId"), 0)[1];
				table.addRow(value);
			}
			// An empty list shows the no-result dialog and returns before sorting.
			if (table.getRowCount() == 0)
			{
				showNoResultDialog();
				return;
			}
			// Sorts on the timestamp column with direction -1.
			table.sortByColumn(1, -1);
		}
		else if (requestName.equals("deleteMails"))
		{
			// The ids come from the request that was sent, not from the delete reply.
			String[] mailIds = context.previousRequest.getStringArray("mailId");
			int selectedRows[] = new int[mailIds.length];
			for (int j = 0; j < mailIds.length; j++)
			{
				for (i = 0; i < mailItems.length; i++)
				{
					if (mailIds[j].equals(mailItems[i].getString("mailId")))
					{
						// Uses the same "IB999" default as readMail so the key matches mailNodes.
						String functionId = mailItems[i].getString("functionId") != null ? mailItems[i].getString("functionId") : "IB999";
						SimpleNode node = (SimpleNode)mailNodes.get(functionId);
						// A tab is closed only if the node stored under that function id holds
						// this same mail and its function is in state 2.
						if (node != null && node.getString("mailId").equals(mailIds[j]))
						{
							String s = node.getString("functionId");
							String name = MainApplet.getFunctionName(s != null ? s : "IB999");
							// close the opened mail only while it shows its result
							if (((BaseFunction)context.mainApplet.functions.get(name)).getState() == 2)
							{
								context.mainApplet.tabPanel.closeTab(name);
								context.mainApplet.closePage("MailBox");
								mailNodes.remove(functionId);
							}
						}
						break;
					}
				}
				// Finds the table row that shows this mail id so all matched rows can be removed
				// in one call.
				for (i = 0; i < table.getRowCount(); i++)
				{
					if (mailIds[j].equals(table.getCellText(i, 2)))
					{
						selectedRows[j] = i;
						break;
					}
				}

			}
			table.removeRows(selectedRows);
			if (context.demoMode)
			{
				context.mainApplet.closePage(this.functionName);
				if (table.getRowCount() == 0)
				{
					showNoResultDialog();
				}
			}
			else
			{
				context.mainApplet.openPage(this.functionName);
			}
		}
		else if (requestName.equals("readMail"))
		{
			Debug.log("MailBox: Read mail");
			String functionId = context.response.getString("functionId");
			if (functionId == null)
				functionId = "IB999";
			// The reply node is kept so that exit and deleteMails can find and close this mail's
			// tab.
			mailNodes.put(functionId, context.response);
			context.mainApplet.openPageWithNode(functionId, context.response, this);
		}
	}

	@Override
	public void resetFonts()
	{
		mainPage.resetAll();
		super.resetFonts();
		// Both buttons stay disabled until onTableRowSelected enables them.
		readButton.setEnabled(false);
		deleteButton.setEnabled(false);
		setErrorPageEnabled(false);
		// Starts the load chain: dictionary data first, then getMails.
		context.getDictionaryCache().requestKeys(this, mailKeys);
	}



}
