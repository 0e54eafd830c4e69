/*
 * Lets the user pick one of their accounts, give it a name and send that name to the server.
 * resetFonts asks for the account list. onRequestPerformed fills the choice, keying each entry by
 * its branch, customer id and suffix joined together. Any later response, such as the rename,
 * clears the form and asks for the list again. The accounts array from the last list response is
 * shared by the choice listener, which fills the name field, and by the modify handler, which
 * copies the chosen account's parts into the rename request.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.SettingsPanel;

import java.awt.Rectangle;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**nickname setting */
class AccPersonalisation extends BaseTopMenuFunction implements TextListener
{
	BasePage mainPage;
	IChoice accountChoice;
	ITextField nameField;
	IBitmapButton modifyButton, cancelButton;
	private SimpleNode[] accounts;
	int index = -1;
	SettingsPanel settingsPanel;

	@Override
	public void init()
	{
		addPage(mainPage = new BasePage(), "AccPersonalisation");
		mainPage.setHelpTopic("AccPersonalisation#bpAccPersonalisation");

		accountChoice = mainPage.addLabeledChoice(
		                    "accnum", 1536,
		                    0, 0, 260, 80, 250, 20, null, null);
		nameField = mainPage.addLabeledTextField(50, "accname",
		            2,
		            0, 0, 260, 120, 250, 20, null, null, null);

		// The help icon goes just right of the name field, at the same top edge, so it reads the
		// field's bounds after the field is placed.
		Rectangle r = nameField.getBounds();
		mainPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.settings.szamlanev.elnevezes"));
		nameField.setMask("1..8X");

		// Of the two slots, modify takes slot 1 and cancel takes slot 0.
		modifyButton = mainPage.addButton("modify", createSlotPositions(2)[1], 0x270f, 110, 20, this);
		cancelButton = mainPage.addButton("cancel", createSlotPositions(2)[0], 0x270f, 110, 20, this);

		settingsPanel = createSettingsPanel(this, 0);
		mainPage.add(settingsPanel);

		mainPage.selectedIndex = 70;
		mainPage.pageIndex = 10;

		// Changing the selected account fires textValueChanged, which shows that account's current
		// name.
		accountChoice.addTextListener((TextListener)this);
	}

	@Override
	public void resetFonts()
	{
		mainPage.resetAll();
		super.resetFonts();
		setErrorPageVisible(false);
		// When the context is hidden, the modify button stays disabled, so no rename can be sent.
		if(context.hidden)modifyButton.setEnabled(false);
		// Only the list action is switched on for the account request; store, modify, sign and
		// book are all set to false.
		SimpleNode eas = new SimpleNode();
		eas.setBoolean("list", true);
		eas.setBoolean("store", false);
		eas.setBoolean("modify", false);
		eas.setBoolean("sign", false);
		eas.setBoolean("book", false);
		context.requestNode.set("enabledActions", eas);

		doRequest2("getFunctionAccounts");
	}

	@Override
	public void onButtonPressed(BasePage page, String action)
	{
		if(page == mainPage)
		{
			if (action.equals("modify"))
			{
				// Nothing is sent unless the page fields pass validation and an account is shown
				// in the choice.
				if (mainPage.validateFields() && accountChoice.getDisplayedItem() != null)
				{
					SimpleNode accountNameItem = new SimpleNode();
					context.requestNode.set("accountNameItem", accountNameItem);

					// If no account matches, the request still goes out, carrying only accountName
					// without branch, customerId or suffix.
					for (int i = 0; accounts != null && i < accounts.length; ++i)
					{
						// warning! We check the 16 digit account number not the formated!!!
						if (accountChoice.getDisplayedItem().equals(accounts[i].getString("accountNumber")))
						{
							accountNameItem.set("branch", accounts[i].getString("branch"));
							accountNameItem.set("customerId", accounts[i].getString("customerId"));
							accountNameItem.set("suffix", accounts[i].getString("suffix"));
							break;
						}
					}

					accountNameItem.set("accountName", nameField.getValue());

					doRequest2("setAccountName");
				}
			}
			else if(action.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
		}
	}

	public void textValueChanged(TextEvent e)
	{
		// The field is emptied first, so it stays blank when no account matches or the list is not
		// yet loaded.
		nameField.setText("");

		for (int i = 0; accounts != null && i < accounts.length; ++i)
		{
			if (accountChoice.getDisplayedItem().equals(accounts[i].getString("accountNumber")))
			{
				// An empty accountName is shown as an empty string rather than as the stored
				// value.
				nameField.setText(accounts[i].isEmpty("accountName")?"":accounts[i].getString("accountName"));
				break;
			}
		}
	}

	@Override
	public void onRequestPerformed(String resultName)
	{
		if(resultName.equals("getFunctionAccounts"))
		{
			accountChoice.clear();
			if(context.getResultCode() == 0)
			{
				// s ends up holding the last key added; with a single account it is that account's
				// key.
				String s = "";
				accounts = context.response.getNodeArray("accounts");
				for(int i = 0; accounts != null && i < accounts.length; i++)
				{
					formatAccountField(accounts[i]);

					// The choice value is this plain concatenation, while the formatted text is
					// only shown. The account lookups in onButtonPressed and textValueChanged compare
					// against this value.
					accounts[i].set("accountNumber", accounts[i].getString("branch")
					                    + accounts[i].getString("customerId")
					                    + accounts[i].getString("suffix"));
					s = accounts[i].getString("accountNumber");
					accountChoice.addItem(accounts[i].getString("formated"), accounts[i].getString("accountNumber"));
				}

				// With exactly one account, it is selected by its key and the name field is filled
				// by calling the listener directly, with a null event.
				if(accountChoice.getItemCount() == 1)
				{
					accountChoice.selectByValue(s);
					textValueChanged(null);
				}
			}
			setErrorPageVisible(true);

			try
			{
				// Any exception here is swallowed, for example when no item is displayed.
				context.onMessage((String)accountChoice.getDisplayedItem());
			}
			catch(Exception e){}
		}
		else
		{
			// Every other response, such as setAccountName, resets the form and reloads the list,
			// so the choice shows the stored names.
			accountChoice.clear();
			nameField.setText("");
			doRequest2("getFunctionAccounts");
		}
	}

	@Override
	public void relayout()
	{
		prepareCurrentPage();
		layoutButtons();
	 	int buttonPanelHeight = 0;
		// The button row's height is kept free only when the current page has a non-empty button
		// group.
		if(currentPage.currentGroup != null && currentPage.currentGroup.size() != 0)
  			buttonPanelHeight = currentPage.rowHeight;

		layoutPageComponents();
 		// For example, a 400 pixel high page with a 20 pixel row height gives the settings panel a
 		// height of 380.
 		settingsPanel.setBounds(0, 0, mainPage.getBounds().width, mainPage.getBounds().height-buttonPanelHeight);

		currentPage.ready = true;
		context.mainApplet.relayout = true;
		context.mainApplet.invalidate();
		context.mainApplet.repaint();
	}
}
