/*
 * Manages login users and the accounts assigned to them, on a user list page and an account
 * assignment page. resetFonts sends "getFunctions", whose reply fills functionNodes with the
 * available account ids and then requests the user list through getLoadCommand. That reply
 * rebuilds userTable and userNodes, keyed by loginId. The list page's buttons either open the
 * account page (newUser, modify) or send a "setLoginStatus" request for the selected row.
 * sendtobank sends the assigned accounts with getSetCommand, and every set or status reply
 * triggers a fresh load. Several actions read the table's current selection, and editMode carries
 * the new-or-modify choice from the list page to the account page.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.IMultiChoice;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.SettingsPanel;

import java.text.Format;
import java.util.Hashtable;

/**
 * A login uzemeltetoinek letrehozasa
 */
class CreateUser extends BaseTopMenuFunction
{
	/**
	 * Upper limit on the user count; with db users loaded, newUser is enabled only while db is
	 * below this, so 10 users disable it. It is static and not final, so one value is shared by
	 * every instance, subclasses included.
	 */
	public static int maxUsers=10;
    BasePage userPage;//az ugyfel letrehozasa
    BasePage accountPage;// a bankszamalista vizualizalasa
    SettingsPanel userSettings;
    SettingsPanel accountSettings;
    private ILabel userCountLabel;
    private IBitmapButton cancelButton;
    private IBitmapButton deletePasswordButton;
    private IBitmapButton deactivateButton;
    private IBitmapButton activateButton;
    private IBitmapButton modifyButton;
    private IBitmapButton newUserButton;
    /**
     * Four buttons, right, left, rightAll and leftAll, that move lines between accountsChoice and
     * userAccountsChoice.
     */
    private IBitmapButton[] accountMoveButtons;
    private ITable userTable;
    private String[] userTableColumnNames;
    private int[] userTableColumnWidths;
    private int[] userTableColumnAlignments;
    private Format[] userTableColumnFormats;
    private Format[] userTableColumnParsers;
    private ITextField userNameField;
    private IMultiChoice accountsChoice;
    /**
     * Accounts assigned to the user being edited; each line name is the raw account id that
     * sendtobank sends as voId, and each line value is its formatted text.
     */
    private IMultiChoice userAccountsChoice;
    /**
     * One node per account from the "getFunctions" reply, each holding only an "account" key; it
     * starts empty, so newUser before that reply lists no accounts.
     */
    private SimpleNode[] functionNodes = new SimpleNode[0];
    /**
     * Maps loginId to the user node from the latest load; it is replaced on every load and looked
     * up with column 0 of the selected row.
     */
    private Hashtable userNodes = new Hashtable();
    /**
     * Set by modify and cleared by newUser and cancel; sendtobank reads it to decide whether to
     * add loginId, userId and the revoked accounts.
     */
    private boolean editMode=false;

    @Override
    public void init()
    {
        // The order of the addPage calls gives the indices that showPage(0) and showPage(1) use to
        // switch between these two pages.
        addPage(userPage = new BasePage(), functionName);
        userPage.setHelpTopic(functionName+"#bpCreateUser");
        userCountLabel=userPage.addLabelPair("userCount",0,0,250,80,250,20);
        // The five column arrays are parallel. Column 0 (loginId) is the key other methods read
        // through getFirstSelectedValues()[0], and modify reads column 1 (userName).
        userTableColumnNames = new String[]
                   {
                   "loginId","userName", "userState"};
        userTableColumnWidths = new int[]
        {
        100, 100, 100};
        userTableColumnAlignments = new int[]
        { 0, 0, 1};
        userTableColumnFormats = new Format[]
        {
        	null,null,null};
        userTableColumnParsers =  new Format[]
        {
        	null, null, null};
        userTable = userPage.addTable("userTable", userTableColumnNames, userTableColumnWidths, userTableColumnAlignments,userTableColumnFormats,userTableColumnParsers, 0, 90, 510, 280, this, null,null);
        userTable.setRowsEnabled(true);
        userTable.setMultiSelect(false);
        // createSlotPositions(6) yields one horizontal slot per button, and the six buttons take
        // slots 0 to 5 in order.
        cancelButton = userPage.addButton("cancel", createSlotPositions(6)[0], 9999, 110,20, this);
        deletePasswordButton = userPage.addButton("deletePassword", createSlotPositions(6)[1], 9999, 110,20, this);
        deactivateButton = userPage.addButton("deactivate", createSlotPositions(6)[2], 9999,110, 20, this);
        activateButton = userPage.addButton("activate", createSlotPositions(6)[3], 9999, 110,20, this);
        modifyButton = userPage.addButton("modify", createSlotPositions(6)[4], 9999,110, 20, this);
        newUserButton = userPage.addButton("newUser", createSlotPositions(6)[5], 9999, 110,20, this);
        // Every button but cancel starts disabled; the load reply and onTableRowSelected enable
        // them according to the user count and the selected user's status.
        deletePasswordButton.setEnabled(false);
        deactivateButton.setEnabled(false);
        activateButton.setEnabled(false);
        modifyButton.setEnabled(false);
        newUserButton.setEnabled(false);

        addPage(accountPage = new BasePage(), "NewUser");
        userNameField=accountPage.addLabeledTextField(50, "userName", 514, 0, 0, 260, 80, 250, 20, null, null, null);

		accountsChoice=accountPage.addMultiChoice("accounts", 0, 90, 100, 100, 0, this);
		accountMoveButtons=new IBitmapButton[4];
		accountMoveButtons[0]=accountPage.addButton("right", 50, 210, 20, 20, this);
		accountMoveButtons[1]=accountPage.addButton("left", 90, 210, 20, 20, this);
		accountMoveButtons[2]=accountPage.addButton("rightAll", 130, 210, 20, 20, this);
		accountMoveButtons[3]=accountPage.addButton("leftAll", 170, 210, 20, 20, this);
		accountPage.addButtons(accountMoveButtons);

        userAccountsChoice=accountPage.addMultiChoice("userAccounts", 0, 250, 100, 100, 0, this);

        // Multi-select lets right and left move several selected lines in one press.
        accountsChoice.setMultiSelect(true);
        accountsChoice.setAutoFit(true);
        userAccountsChoice.setMultiSelect(true);
        userAccountsChoice.setAutoFit(true);
        accountPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110,20, this);
        accountPage.addButton("sendtobank", createSlotPositions(2)[1], 9999,110, 20, this);
        // The panels are created from getPageSize, which returns 5 here and 6 in CreateViewUser.
        userPage.add(userSettings = createSettingsPanel(this, getPageSize()));
        accountPage.add(accountSettings = createSettingsPanel(this, getPageSize()));
        userPage.selectedIndex = 0x46;
        userPage.pageIndex = 10;
        accountPage.selectedIndex = 0x46;
        accountPage.pageIndex = 10;
    }

    public int getPageSize()
    {
        return 5;
    }

    @Override
    public void resetFonts()
    {
        super.resetFonts();
        // Starts the load chain: the "getFunctions" reply requests the user list in turn.
        doRequest2("getFunctions");
    }

    @Override
    public void onButtonPressed(BasePage page, String action)
    {
       // Both pages have a cancel button, so actions are told apart by page first.
       if(page==userPage)
       {
	       if(action.equals("cancel"))
	       {
	       		editMode=false;
	            context.mainApplet.showBaseView();
	       }else if(action.equals("newUser"))
	       {
	       		// A new user starts with an empty name and with every known account offered as
	       		// available.
	       		editMode=false;
	       		userNameField.setText("");
	       		accountsChoice.clearLines();
	       		userAccountsChoice.clearLines();
	       		for(int i=0;i<functionNodes.length;i++)
	       		{
	       			SimpleNode n=functionNodes[i];
	       			accountsChoice.addLine(n.getString("account"), formatAccountNumber(n.getString("account")));
	       		}
	       		showPage(1);
	       }else if(action.equals("modify"))
	       {
	       		editMode=true;
	       		// This needs a selected row: column 1 fills the name, and column 0 finds the user
	       		// node.
	       		userNameField.setText(userTable.getFirstSelectedValues()[1].toString());
	       		SimpleNode n=(SimpleNode)userNodes.get(userTable.getFirstSelectedValues()[0]);
	       		accountsChoice.clearLines();
	       		userAccountsChoice.clearLines();
	       		String[] s=(String[])n.getStringArray("voIds");
	       		// h holds the ids already assigned, so the loop below lists only the rest as
	       		// available. With accounts A, B, C and voIds {B}, the assigned list shows B and
	       		// the available list shows A and C.
	       		Hashtable h=new Hashtable();
	       		if(s!=null && s.length>0)
	       		{
		       		for(int i=0;i<s.length;i++)
		       		{
		       			userAccountsChoice.addLine(s[i], formatAccountNumber(s[i]));
		       			h.put(s[i], s[i]);
		       		}
		       	}
	       		for(int i=0;i<functionNodes.length;i++)
	       		{
	       			SimpleNode n1=functionNodes[i];
	       			if(h.get(n1.getString("account"))==null)
	       				accountsChoice.addLine(n1.getString("account"), formatAccountNumber(n1.getString("account")));
	       		}
	       		showPage(1);
       		}else if(action.equals("activate"))
   		    {
   		    	// activate, deactivate and deletePassword send the selected loginId, its current
   		    	// loginStatusId and a target status of 1, 5 or 3 respectively.
   		    	context.requestNode.set("loginId", userTable.getFirstSelectedValues()[0]);
   		    	int status=((SimpleNode)userNodes.get(userTable.getFirstSelectedValues()[0])).getInt("loginStatusId");
   		    	context.requestNode.setInt("currentStatusId", status);
   		    	context.requestNode.setInt("nextStatusId", 1);
   		    	doRequest2("setLoginStatus");
       		}else if(action.equals("deactivate"))
       		{
       			context.requestNode.set("loginId", userTable.getFirstSelectedValues()[0]);
       			int status=((SimpleNode)userNodes.get(userTable.getFirstSelectedValues()[0])).getInt("loginStatusId");
       			context.requestNode.setInt("currentStatusId", status);
       			context.requestNode.setInt("nextStatusId", 5);
       			doRequest2("setLoginStatus");
       		}else if(action.equals("deletePassword"))
       		{
       			context.requestNode.set("loginId", userTable.getFirstSelectedValues()[0]);
   		    	int status=((SimpleNode)userNodes.get(userTable.getFirstSelectedValues()[0])).getInt("loginStatusId");
   		    	context.requestNode.setInt("currentStatusId", status);
   		    	context.requestNode.setInt("nextStatusId", 3);
       			doRequest2("setLoginStatus");
       		}
       }else if(page==accountPage)
       {
	       // The sendtobank branch is separate from the if-else chain below; "sendtobank" matches
	       // none of those actions, and a failed validation sends nothing.
	       if(action.equals("sendtobank") && accountPage.validateFields())
	       {
	       		context.requestNode.set("userName", userNameField.getValue());
	       		Hashtable h=new Hashtable();
	       		// An empty assignment shows a dialog and returns before any request is sent;
	       		// onMessageBoxResult ignores that dialog's key, so the page stays open.
	       		if(userAccountsChoice.getLineCount()==0)
	       		{
	       			String[] buttonTitles = { "ok"};
	       			showConfirmDialogWithText("noVOsSelected", null, "noVOsSelected", buttonTitles);
	       			return;
	       		}
	       		// Each assigned account goes out as authorized=true, and h maps its id to its
	       		// display text for the check below.
	       		for(int i=0;i<userAccountsChoice.getLineCount();i++)
	       		{
	       			SimpleNode n=new SimpleNode();
	       			n.set("voId", userAccountsChoice.getLineName(i));
	       			n.setBoolean("authorized",true);
	       			context.requestNode.add("userVoItems", n);
	       			h.put(userAccountsChoice.getLineName(i), userAccountsChoice.getLineValue(i));
	       		}
	       		// When modifying, each previously assigned voId that is no longer in h is sent as
	       		// authorized=false. If the prior ids were A and B and only B remains, the request
	       		// carries B true and A false.
	       		if(editMode)
	       		{
	       			String userLoginId=(String)userTable.getFirstSelectedValues()[0];
	       			SimpleNode n=(SimpleNode)userNodes.get(userLoginId);
	       			String id=n.getString("userId");
		       		context.requestNode.set("loginId", userLoginId);
		       		context.requestNode.set("userId", id);
		       		String[] s=(String[])n.getStringArray("voIds");
		       		if(s!=null)
			       		for(int i=0;i<s.length;i++)
			       		{
			       			// a korabban hozzarendelt, de most kivett szamlak tiltasa
			       			if(h.get(s[i])==null)
			       			{
			       				SimpleNode n1=new SimpleNode();
			       				n1.set("voId", s[i]);
			       				n1.setBoolean("authorized", false);
			       				context.requestNode.add("userVoItems", n1);
			       			}
			       		}
	       		}
	           // The reply to this command triggers a reload of the user list.
	           doRequest2(getSetCommand());
	       }

	       if(action.equals("cancel"))
	       {
	       		editMode=false;
	            showPage(0);
	       }else if(action.equals("right"))
	       {

	       		// from accountsChoice to userAccountsChoice
	       		int[] indices = accountsChoice.getSelectedIndices();
	           	// All selected lines are copied first and then removed with the same indices, so
	           	// the indices stay valid while copying.
	           	if(indices != null)
	           	{
		           	for(int i = 0; i < indices.length; i++)
		           		userAccountsChoice.addLine(accountsChoice.getLineName(indices[i]), accountsChoice.getLineValue(indices[i]));

		           	accountsChoice.removeLines(indices);
	           	}

	       }else if(action.equals("left"))
	       {
	       		// from userAccountsChoice to accountsChoice
	       		int[] indices = userAccountsChoice.getSelectedIndices();

	           	if(indices != null)
	           	{
		           	for(int i = 0; i < indices.length; i++)
		           		accountsChoice.addLine(userAccountsChoice.getLineName(indices[i]), userAccountsChoice.getLineValue(indices[i]));

		           	userAccountsChoice.removeLines(indices);
	           	}

	       }else if(action.equals("rightAll"))
	       {
	       		// Copies every line in order, then empties the source list.
	       		int icount = accountsChoice.getLineCount();
	           	if(icount > 0)
	           	{
		           	for(int i = 0; i < icount; i++)
		           		userAccountsChoice.addLine(accountsChoice.getLineName(i), accountsChoice.getLineValue(i));

		           	accountsChoice.clearLines();
	           	}
	       }else if(action.equals("leftAll"))
	       {
	       		int icount = userAccountsChoice.getLineCount();
	           	if(icount > 0)
	           	{
		           	for(int i = 0; i < icount; i++)
		           		accountsChoice.addLine(userAccountsChoice.getLineName(i), userAccountsChoice.getLineValue(i));

		           	userAccountsChoice.clearLines();
	           	}
	       }

       }
    }

    @Override
    public void relayout()
    {
        // When the current page has a button group, one row height is reserved so the settings
        // panels end above the button row.
        int bheight = 0;
        prepareCurrentPage();
        layoutButtons();
        if(currentPage.currentGroup != null && currentPage.currentGroup.size() != 0)
            bheight = currentPage.rowHeight;
        layoutPageComponents();
        // Both panels are resized on every layout, whichever page is showing.
        userSettings.setBounds(0, 0, userPage.getBounds().width, userPage.getBounds().height - bheight);
        accountSettings.setBounds(0, 0, accountPage.getBounds().width, accountPage.getBounds().height - bheight);

        currentPage.ready = true;
        context.mainApplet.relayout = true;
        context.mainApplet.invalidate();
        context.mainApplet.repaint();
    }

    /**
     * Any other dialog result leaves this function for the "AccPersonalisation" page.
     */
    @Override
    public void onMessageBoxResult(String cn, String s)
    {
        // The missing-account warning keeps the account page open for the accounts to be assigned.
        if(!"noVOsSelected".equals(cn))
            context.mainApplet.openPage("AccPersonalisation");
    }

	@Override
	public void onRequestPerformed(String response)
	{
		Object tmpNode = null;
		// The load reply rebuilds the table and userNodes from scratch, so stale users never stay
		// in the map.
		if(response.equals(getLoadCommand()))
		{
			SimpleNode[] nodes=context.response.getNodeArray("users");
			userTable.clearAllRows();
			userNodes=new Hashtable();
			// db counts the users in the reply and stays 0 when the reply has none.
			int db=0;
			if(nodes!=null && nodes.length>0)
			{
				for(int i=0;i<nodes.length;i++)
				{
					userTable.addRow(new Object[]{nodes[i].getString("loginId"),nodes[i].getString("userName"),getStatusText(nodes[i].getInt("loginStatusId"))});
					userNodes.put(nodes[i].getString("loginId"), nodes[i]);
				}
				db=nodes.length;
			}
			// A reload loses the selection, so the action buttons are disabled again. A single row
			// is selected automatically, and onTableRowSelected is called directly so its buttons
			// are set.
			deletePasswordButton.setEnabled(false);
			deactivateButton.setEnabled(false);
			activateButton.setEnabled(false);
			modifyButton.setEnabled(false);
			newUserButton.setEnabled(false);
			if(userTable.getRowCount()==1)
			{
				userTable.selectRowNotify(0);
				onTableRowSelected(userPage, userTable, 0);
			}
			context.mainApplet.disabledComponents.removeElement(newUserButton);
			context.mainApplet.disabledComponents.removeElement(deletePasswordButton);
			context.mainApplet.disabledComponents.removeElement(deactivateButton);
			context.mainApplet.disabledComponents.removeElement(activateButton);
			context.mainApplet.disabledComponents.removeElement(modifyButton);
			// Shows the count against the limit, for example "3 / 10".
			userCountLabel.setText(""+db+" / "+maxUsers);
			if(db<maxUsers)
				newUserButton.setEnabled(true);
			else
				newUserButton.setEnabled(false);
			showPage(0);
		}else if(response.equals("getFunctions"))
		{
			// functionNodes is reset first, so a reply without voFunctions leaves it empty. Each
			// entry's voItem.voId becomes one account, and only then is the user list loaded.
			functionNodes=new SimpleNode[0];
			SimpleNode[] nodes=context.response.getNodeArray("voFunctions");
			if(nodes!=null && nodes.length>0)
			{
				functionNodes=new SimpleNode[nodes.length];
				for(int i=0;i<nodes.length;i++)
				{
					SimpleNode tn=nodes[i].getNode("voItem");
					SimpleNode n1=new SimpleNode();
					n1.set("account", tn.getString("voId"));
					functionNodes[i]=n1;
				}
			}
			doRequest2(getLoadCommand());
		}else if(response.equals(getSetCommand())){
			// Both set and status replies reload the list, which redraws the table and the button
			// states.
			doRequest2(getLoadCommand());
		}else if(response.equals("setLoginStatus"))
		{
			doRequest2(getLoadCommand());
		}
	}

    @Override
    public void onTableRowSelected(BasePage source, ITable table, int index)
    {
        if(source == userPage && table == userTable)
        {
        	modifyButton.setEnabled(true);
        	// The selected user's status sets the buttons: activate for 4, 5 or 6, deactivate for
        	// 1 to 4, deletePassword for 1 or 3, and modify always. Any other status, such as 0,
        	// leaves only modify.
        	int status=((SimpleNode)userNodes.get(table.getRowValues(index)[0].toString())).getInt("loginStatusId");
        	activateButton.setEnabled(status==4 || status==5 || status==6 );
        	deactivateButton.setEnabled(status==1 || status==2 || status==3  || status==4 );
        	deletePasswordButton.setEnabled(status==1 || status==3);
        }
    }
    /**
     * Only a 13-character id is split 4-6-3, so "1234567890123" becomes "1234-567890-123"; other
     * lengths come back unchanged. num must not be null.
     */
    private String formatAccountNumber(String num)
	{
	    String accountnum = num;
	    if(accountnum.length() == 13)
        	accountnum = accountnum.substring(0, 4) + "-" + accountnum.substring(4, 10) + "-" + accountnum.substring(10);
        return accountnum;
    }
	/**
	 * Statuses 1 and 3 both show the "status.active" text, and any status outside 1 to 6 shows an
	 * empty string.
	 */
	private String getStatusText(int status)
	{
		switch(status)
		{
			case 1:
				return getResourceText("status.active");
			case 2:
				return getResourceText("status.new");
			case 3:
				return getResourceText("status.active");
			case 4:
				return getResourceText("status.waitforactivation");
			case 5:
				return getResourceText("status.activeforbidden");
			case 6:
				return getResourceText("status.newforbidden");
		}
		return "";
   }
   /**
    * The subclass overrides these to change the request names, and onRequestPerformed compares
    * each reply against the same methods.
    */
   public String getLoadCommand(){return "loadUsers";}
   public String getSetCommand(){return "setUserData";}
}
