/*
 * Drives a three-page screen for enabling or blocking collection items on an account. The main
 * page loads the account's collections into a table and shows a status for each one. The verify
 * page confirms an enable or block request and sends it with sign and book flags. The back-view
 * page shows the result. Each server reply returns through onRequestPerformed under its command
 * name, which picks the next request or page. The usual chain is getDefaultSignFlags, then
 * dictionary data, then getFunctionAccounts, then getCollections, then modifyCollection, then
 * dispatchTransactions. The numeric state field picks the branch: state 1 resumes a finished
 * transaction, 2 shows booked details, and 3 edits an existing transaction.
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

import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Hashtable;

public class WaitingForGrant extends BaseTransactionFunction {

    @Override
    public void init() {
        unusedCounter=5;
        buffer=new String();

        // Pages are added in the order main, verify, back-view, and showPage(1) and showPage(2)
        // later refer to them by this order. The verify page starts locked and the main page
        // unlocked.
        addPage( mainPage = new BasePage(), "WaitingForGrant");
        mainPage.setHelpTopic("WaitingForGrant#bpWaitingForGrant");
        mainPage.locked = false;

        addPage(verifyPage = new BasePage(),"WaitingForGrantVerify");
        verifyPage.setHelpTopic("WaitingForGrant#bpWaitingForGrant");
        verifyPage.locked = true;
        addPage(backViewPage = new BasePage(),"WaitingForGrantBackView");
        backViewPage.setHelpTopic("WaitingForGrant#bpWaitingForGrantBackView");

        accountChoice =mainPage.addLabeledChoice("accnum", 1536,  0, 0, 5+235, 40,250, 20, null, null);
                awayButton =mainPage.addButtonWithStyle("away", 5+210, 70, 110, 20, this, 7);
        // The keys and column paths run in parallel. The row arrays read later use these
        // positions: 3 is the due date, 4 is enabledOverLimit, 5 is blocked, 6 is the amount, 8 is
        // the limit and 9 is the reference number.
        String[] keys={"servname" , "custname" , "custid" , "duedate" , "limitenabled" , "disabled" , "amount" , "status", "valuebound", "reference"};
        String[] columns={"collectings.companyName" , "collectings.customerName" , "collectings.customerNumber" , "collectings.maturityDate" , "collectings.enabledOverLimit" , "collectings.blocked" , "collectings.amount" , "collectings.status" ,"collectings.limit", "collectings.referenceNumber"};
        // The due date column is shown with format.date and parsed with format.timestampparser.
        // The amount and limit columns use format.amount and format.amountparser, and the rest are
        // plain strings. Columns 4, 5 and 9 have zero width but still supply values by index.
        authorityTable = mainPage.addTable("authority", keys, new int[] {135, 135, 135, 90, 0, 0, 104, 150, 109, 0}, new int[] {1, 1, 1, 1, 1, 1, 2, 1, 2, 1}, new Format[] { null, null, null, (Format)resources.getObject("format.date"), null, null, (Format)resources.getObject("format.amount"), null, (Format)resources.getObject("format.amount"), null}, new Format[] { null, null, null, (Format)resources.getObject("format.timestampparser"), null, null, (Format)resources.getObject("format.amountparser"), null, (Format)resources.getObject("format.amountparser"), null}, 0, 95, 510, 225, this,null,columns);


        enableButton =mainPage.addButtonWithStyle("enable", createSlotPositions(4)[3]-0 , 9999, 110, 20, this, 7);
        disableButton =mainPage.addButton("disable", createSlotPositions(4)[2]-0, 9999, 110, 20, this);
        printButton =mainPage.addButton("print", createSlotPositions(4)[1]+0, 9999, 110, 20, this);
        closeButton =mainPage.addButton("close", createSlotPositions(4)[0]+0, 9999, 110, 20, this);
        verifyTitle =verifyPage.addAlignedLabel("title0",0,  0, 40, 5+485, 20);
        verifyTitle.setVisible(false);
        verifyAccountNumber =verifyPage.addLabelPair("accnum0", 2, 0, 5+235, 100,250, 20);
        verifyServiceName =verifyPage.addLabelPair("servname", 2, 0, 5+235, 140,250, 20);
        verifyCustomerName =verifyPage.addLabelPair("custname", 2, 0, 5+235, 160,250, 20);
        verifyCustomerId =verifyPage.addLabelPair("custid", 2, 0, 5+235, 180,250, 20);
        verifyDate =verifyPage.addLabelPair("date", 2, 0, 5+235, 200,250, 20);
        verifyAmount =verifyPage.addLabelPair("amount", 2, 0, 5+235, 220,250, 20);
        verifyAmountBound =verifyPage.addLabelPair("amountbound", 2, 0, 5+235, 240,250, 20);
        signCheckbox =verifyPage.addCheckbox("sign", (ICheckboxGroup)null, 5+215, 260, 80, 250,(String)null,(String)null);
        bookCheckbox =verifyPage.addCheckbox("book", (ICheckboxGroup)null, 5+215+100, 260, 80, 250,(String) null,(String) null);
        summaryEnableButton =verifyPage.addButton("enable", createSlotPositions(4)[3], 9999, 80, 20, this);
        summaryDisableButton =verifyPage.addButton("disable", createSlotPositions(4)[2], 9999, 80, 20, this);
        sendToBankButton =verifyPage.addButton("sendtobank", createSlotPositions(4)[1], 9999, 80, 20, this);
        summaryCancelButton =verifyPage.addButton("cancel", createSlotPositions(4)[0], 9999, 80, 20, this);
        backViewTitle =backViewPage.addAlignedLabel("title",0,  0, 40, 5+485, 20);
        backViewTransRef =backViewPage.addLabelPair("ilanstransref", 2, 0, 5+235, 60,250, 40);
        backViewClientName =backViewPage.addLabelPair("clientname", 2, 0, 5+235, 80,250, 20);
        backViewAccountNumber =backViewPage.addLabelPair("accnum", 2, 0, 5+235, 100,250, 20);
        backViewInputDate =backViewPage.addLabelPair("dateofinput", 2, 0, 5+235, 120,250, 20);
        backViewServiceName =backViewPage.addLabelPair("servname", 2, 0, 5+235, 140,250, 20);
        backViewCustomerName =backViewPage.addLabelPair("custname", 2, 0, 5+235, 160,250, 20);
        backViewCustomerId =backViewPage.addLabelPair("custid", 2, 0, 5+235, 180,250, 20);
        backViewDate =backViewPage.addLabelPair("date", 2, 0, 5+235, 200,250, 20);
        backViewAmount =backViewPage.addLabelPair("amount", 2, 0, 5+235, 220,250, 20);
        backViewAmountBound =backViewPage.addLabelPair("amountbound", 2, 0, 5+235, 240,250, 20);
        backViewFooter =backViewPage.addAlignedLabel("footer",0,  0, 270, 5+485, 70);
        backViewPrintButton =backViewPage.addButton("print", createSlotPositions(3)[2], 9999, 110, 20, this);
        backViewDeleteButton =backViewPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
        backViewOkButton =backViewPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);
        // The cross and pipe panels share one position. Only one of them is made visible at a
        // time: the cross for a rejected result, the pipe for a booked one.
        rejectedPanel = backViewPage.addCross(5+465, 40, 20, 20);
        rejectedPanel.setVisible(false);
        bookedPanel = backViewPage.addPipe(5+465, 40, 20, 20);
    }

    @Override
    public void resetFonts(){
         status = null;
         signFlag = false;
         bookFlag = false;
         refreshPending = false;
         transactionLoaded = false;
         currentTransaction = null;
         requestNode = null;
         matchedCollection = null;
         matchedAccount = null;
         verifyTitle.setVisible(false);
         backViewDeleteButton.setVisible(false);
         sendToBankButton.setVisible(true);
         summaryDisableButton.setVisible(false);
         summaryEnableButton.setVisible(false);
         mainPage.resetAll();
        awayButton.setEnabled(false);
        enableButton.setEnabled(false);
        disableButton.setEnabled(false);
        printButton.setEnabled(false);
        super.resetFonts();
        setErrorPageVisible(false);
        doRequest2("getDefaultSignFlags");
    }

    @Override
    public void onButtonPressed(BasePage page, String command) {
        // Each page's buttons are handled in their own branch, so the same command name (enable,
        // disable, print) can do different things on different pages.
        if(page == mainPage) {
            if(command.equals("away")) {
                // Collections are loaded only after the page's fields validate. A fresh
                // requestNode holding just the formatted account number is sent as the
                // getCollections request. The away button stays disabled until the account choice
                // changes again.
                if(page.validateFields()) {
                    context.requestNode = new SimpleNode();
                    setFormattedAccountNumber(context.requestNode, accountChoice.getText(), true);
                    awayButton.setEnabled(false);
                    doRequest2("getCollections");
                }
            } else if(command.equals("enable")) {
                // A return value of -1 means no table row is selected, so a dialog is shown and no
                // request is built.
                if(authorityTable.getFirstSelected() == -1) {
                    showDialog("figy", new String [] {"ok"});
                    return;
                }
                backViewTitle.setText(resources.getString("WaitingForGrant.lb.title1"));
                enableAction = true;
                Object[] row=authorityTable.getFirstSelectedValues();

                SimpleNode request=new SimpleNode();
                setFormattedAccountNumber(request,accountChoice.getText(), true);
                request.set("referenceNumber",(String)row[9]);
                // The hidden reference column (index 9) is the key into collectionsByReference,
                // which holds the full collection node from the last getCollections reply.
                SimpleNode collectingNode = (SimpleNode)collectionsByReference.get((String)row[9]);
                String limitEnabled = (String)row[4];
                String disabled = (String)row[5];
                // Enabling always sends blocked=false. enabledOverLimit is true unless the row is
                // blocked and not already over-limit enabled. For example, a row with limitEnabled
                // "false" and disabled "TRUE" sends enabledOverLimit=false. A row with
                // limitEnabled "false" and disabled "false" sends true.
                if (limitEnabled.toUpperCase().equals("TRUE") || !disabled.toUpperCase().equals("TRUE")){
                    request.set("enabledOverLimit","true");
                    request.set("blocked","false");
                } else {
                    request.set("enabledOverLimit","false");
                    request.set("blocked","false");
                }

                SimpleNode transaction=new SimpleNode();
                // In state 3 the verify labels were already filled from the stored transaction, so
                // they are not overwritten from the table. The additionalParameters below then
                // read the labels as they stand.
                if(state != 3) {
                    verifyAccountNumber.setText(accountChoice.getText());
                    verifyServiceName.setText((String)authorityTable.getFirstSelectedValues()[0]);
                    verifyCustomerName.setText((String)authorityTable.getFirstSelectedValues()[1]);
                    verifyCustomerId.setText((String)authorityTable.getFirstSelectedValues()[2]);
                    verifyDate.setText((String)authorityTable.getFirstSelectedValues()[3]);
                    verifyAmount.setText((String)authorityTable.getFirstSelectedValues()[6]);
                    verifyAmountBound.setText((String)authorityTable.getFirstSelectedValues()[8]);
                    companyId = collectingNode.getString("companyId");
                }
                // These name/value pairs travel with the transaction. fillFromTransaction and
                // showBookedDetails later read them back by name, so the names must match on both
                // sides.
                transaction.add("additionalParameters",createNameValueNode("accountNumber",accountChoice.getText()));
                transaction.add("additionalParameters",createNameValueNode("accountCustomerName",context.customerId));
                transaction.add("additionalParameters",createNameValueNode("companyName",verifyServiceName.getText()));
                transaction.add("additionalParameters",createNameValueNode("companyId",companyId));
                transaction.add("additionalParameters",createNameValueNode("customerName",verifyCustomerName.getText()));
                transaction.add("additionalParameters",createNameValueNode("customerNumber",verifyCustomerId.getText()));
                transaction.add("additionalParameters",createNameValueNode("maturityDate",collectingNode.getString("maturityDate")));
                transaction.add("additionalParameters",createNameValueNode("amount",collectingNode.getString("amount")));
                transaction.add("additionalParameters",createNameValueNode("limit",collectingNode.getString("limit")));
                // The currency is element 3 of the split account number.
                transaction.add("additionalParameters",createNameValueNode("currency",splitAccountNumber(accountChoice.getText(),false)[3]));
                transaction.set("transactionRequest",request);
                // If a transaction already exists (after an error, edit or earlier modify), its id
                // is reused so that transaction is modified and no new one is created.
                if (currentTransaction!=null){
                    transaction.set("transactionId",currentTransaction.get("transactionId"));
                }
                // This writes into context.requestNode, which must already exist from an away
                // press or from the state 1/3 branch of getFunctionAccounts.
                context.requestNode.set("transactions",0,transaction);
                doRequest2("modifyCollection");
            } else if(command.equals("disable")) {
                if(authorityTable.getFirstSelected() == -1) {
                    showDialog("figy", new String [] {"ok"});
                    return;
                }
                backViewTitle.setText(resources.getString("WaitingForGrant.lb.title"));
                enableAction = false;
                Object[] row=authorityTable.getFirstSelectedValues();

                SimpleNode request=new SimpleNode();
                setFormattedAccountNumber(request,accountChoice.getText(), true);
                request.set("referenceNumber",(String)row[9]);
                // Disabling always sends enabledOverLimit=false and blocked=true, whatever the
                // row's current flags are.
                request.set("enabledOverLimit","false");
                request.set("blocked","true");
                SimpleNode collectingNode = (SimpleNode)collectionsByReference.get((String)row[9]);
                SimpleNode transaction=new SimpleNode();
                if(state != 3) {
                    verifyAccountNumber.setText(accountChoice.getText());
                    verifyServiceName.setText((String)authorityTable.getFirstSelectedValues()[0]);
                    verifyCustomerName.setText((String)authorityTable.getFirstSelectedValues()[1]);
                    verifyCustomerId.setText((String)authorityTable.getFirstSelectedValues()[2]);
                    verifyDate.setText((String)authorityTable.getFirstSelectedValues()[3]);
                    verifyAmount.setText((String)authorityTable.getFirstSelectedValues()[6]);
                    verifyAmountBound.setText((String)authorityTable.getFirstSelectedValues()[8]);
                    companyId = collectingNode.getString("companyId");
                }
                transaction.add("additionalParameters",createNameValueNode("accountNumber",accountChoice.getText()));
                transaction.add("additionalParameters",createNameValueNode("accountCustomerName",context.customerId));
                transaction.add("additionalParameters",createNameValueNode("companyName",verifyServiceName.getText()));
                transaction.add("additionalParameters",createNameValueNode("companyId",companyId));
                transaction.add("additionalParameters",createNameValueNode("customerName",verifyCustomerName.getText()));
                transaction.add("additionalParameters",createNameValueNode("customerNumber",verifyCustomerId.getText()));
                transaction.add("additionalParameters",createNameValueNode("maturityDate",collectingNode.getString("maturityDate")));
                transaction.add("additionalParameters",createNameValueNode("amount",collectingNode.getString("amount")));
                transaction.add("additionalParameters",createNameValueNode("limit",collectingNode.getString("limit")));
                transaction.add("additionalParameters",createNameValueNode("currency",splitAccountNumber(accountChoice.getText(),false)[3]));
                transaction.set("transactionRequest",request);
                // The transaction node is placed into the request before its transactionId is set.
                // The id is set on the same node object afterwards.
                context.requestNode.set("transactions",0,transaction);
                if (currentTransaction!=null){
                    transaction.set("transactionId",currentTransaction.get("transactionId"));
                }
                doRequest2("modifyCollection");
            } else if(command.equals("print")) {
                mainPage.saveSortData();
                doRequest2("generatePrintDocument");
            } else if(command.equals("close")) {
                context.mainApplet.showBaseView();
            }
        } else if(page == verifyPage) {
            Debug.log("button pressed in summary: "  + command);
            if(command.equals("sendtobank")) {
                // The checkbox states are stored in the fields first, so signFlag and bookFlag
                // match what was sent.
                signFlag = signCheckbox.isState();
                bookFlag = bookCheckbox.isState();
                // The dispatch node asks the server to store the transaction, with optional sign
                // and book, and not to delete or unsign it. It depends on currentTransaction,
                // which a successful modifyCollection reply sets.
                SimpleNode dispatch=new SimpleNode();
                dispatch.setBoolean("sign",signFlag);
                dispatch.setBoolean("book",bookFlag);
                dispatch.setBoolean("delete",false);
                dispatch.setBoolean("store",true);
                dispatch.setBoolean("unsign",false);
                dispatch.set("credential","");
                dispatch.set("transactionId",currentTransaction.get("transactionId"));
                context.requestNode.set("transactions",dispatch);
                doRequest2("dispatchTransactions");
            } else if(command.equals("enable")) {
                backViewTitle.setText(resources.getString("WaitingForGrant.lb.title1"));
                enableAction = true;
                SimpleNode request=new SimpleNode();
                // In this branch the data comes from the stored matchedCollection and
                // matchedAccount, not from the table. Both are found while handling
                // getFunctionAccounts and getCollections in state 3.
                setFormattedAccountNumber(request,formatAccountNumber(matchedAccount), true);
                request.set("referenceNumber",matchedCollection.getString("referenceNumber"));
                String limitEnabled = matchedCollection.getString("enabledOverLimit");
                String disabled = matchedCollection.getString("blocked");
                if (limitEnabled.toUpperCase().equals("TRUE") || !disabled.toUpperCase().equals("TRUE")){
                    request.set("enabledOverLimit","true");
                    request.set("blocked","false");
                } else {
                    request.set("enabledOverLimit","false");
                    request.set("blocked","false");
                }
                SimpleNode transaction=new SimpleNode();
                transaction.set("transactionRequest",request);
                if (currentTransaction!=null){
                    transaction.set("transactionId",currentTransaction.get("transactionId"));
                }
                context.requestNode.set("transactions",0,transaction);
                doRequest2("modifyCollection");
            } else if(command.equals("disable")) {
                backViewTitle.setText(resources.getString("WaitingForGrant.lb.title"));
                enableAction = false;
                SimpleNode request=new SimpleNode();
                setFormattedAccountNumber(request,formatAccountNumber(matchedAccount), true);
                request.set("referenceNumber",matchedCollection.getString("referenceNumber"));
                request.set("enabledOverLimit","false");
                request.set("blocked","true");
                SimpleNode transaction=new SimpleNode();
                transaction.set("transactionRequest",request);

                context.requestNode.set("transactions",0,transaction);
                if (currentTransaction!=null){
                    transaction.set("transactionId",currentTransaction.get("transactionId"));
                }
                doRequest2("modifyCollection");
            } else if(command.equals("cancel")) {
                // In state 1, cancel also sets loseChangeAnswer on the main applet before going
                // back to the base view.
                if(state == 1)
                    context.mainApplet.loseChangeAnswer=true;
                context.mainApplet.showBaseView();
            }
        } else if(page == backViewPage) {
            if(command.equals("ok")) {
                context.mainApplet.showBaseView();
            } else
                doRequest2("generatePrintDocument");
        }
    }

    @Override
    public void onRequestPerformed(String command) throws LeaveRequestPerformedException {
        if(command.equals("getDefaultSignFlags")) {
            // A value of "I" turns the matching default flag on. The checkboxes are then brought
            // in line before the dictionary keys are requested, and that reply comes back as
            // getDictionaryData.
            setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            updateCheckboxes(signCheckbox, bookCheckbox);
            context.getDictionaryCache().requestKeys(this, dictionaryKeys);
        } else if(command.equals("getDictionaryData")) {
            context.getDictionaryCache().storeItems(context.response);
            // States 1 and 2 return here without loading the function accounts: state 1 goes
            // straight to the collections and state 2 to the booked details. Any other state asks
            // for the accounts that allow the list action.
            if(state == 1 || state == 2) {
                if(state == 1) {
                    doRequest2("getCollections");
                } else {
                    showBookedDetails();
                }
                return;
            }
            context.requestNode.setBooleanPath("enabledActions.list", true);
            doRequest2("getFunctionAccounts");
        } else if(command.equals("getFunctionAccounts")) {
            mainPage.locked = false;
            handleAccountsNode(context.response);
            fillAccountChoice(accountChoice, "list");
            if(context.getResultCode() == 0) {
                SimpleNode[] accountNodes = context.response.getNodeArray("accounts");
                for(int i = 0; i < accountNodes.length; i++) {
                    SimpleNode t = accountNodes[i];
                    // matchedAccount is the account whose branch, customerId and suffix equal
                    // those of the stored transaction request. The loop does not break, so the
                    // last match wins. formatAccountNumber is called on every account.
                    if( requestNode!= null && requestNode.getString("branch").equals(t.getString("branch"))&&
                            requestNode.getString("customerId").equals(t.getString("customerId")) &&
                            requestNode.getString("suffix").equals(t.getString("suffix"))) {
                        matchedAccount=t;
                    }
                    formatAccountNumber(t);
                }
                // With exactly one account the choice is locked to it and the away press is
                // simulated. The button is first removed from the applet's disabled list, so the
                // account's collections load without user input.
                if(accountChoice.getItemCount() == 1) {
                    accountChoice.setEnabled(false);
                    String accountText = formatAccountNumber(accountNodes[0]);
                    accountChoice.selectItemByText(accountText);
                    onChoiceChanged(mainPage, "accnum");
                    context.mainApplet.disabledComponents.removeElement(awayButton);
                    onButtonPressed(mainPage, "away");
                }
                // In states 1 and 3 the collections are loaded for the stored transaction's
                // account, rebuilt from its branch, customerId and suffix. This runs even if the
                // single-account path above already sent a request.
                if ((state==1)||(state==3)) {
                    context.requestNode=new SimpleNode();
                    context.requestNode.set("branch",requestNode.getString("branch"));
                    context.requestNode.set("customerId",requestNode.getString("customerId"));
                    context.requestNode.set("suffix",requestNode.getString("suffix"));
                    awayButton.setEnabled(false);
                    doRequest2("getCollections");
                    return;
                } else if (state==2){
                    showBookedDetails();
                    return;
                }
            } else {
                showDialog("warning", "norights", new String [] {"ok"});
                context.mainApplet.showBaseView();
            }
            // Reached only when the result code is non-zero or the state is not 1, 2 or 3.
            setErrorPageVisible(true);

        } else if(command.equals("getCollections")) {
            authorityTable.clearAllRows();
            try {
                // collectionsByReference is rebuilt on every reply. A null collectings array is
                // treated as empty, so the table ends up with no rows.
                collectionsByReference = new Hashtable();
                SimpleNode[] collectionNodes = context.response.getNodeArray("collectings");
                if(collectionNodes == null)
                    collectionNodes = new SimpleNode[0];
                boolean matchedCollectionFound = false;
                companyIds = new String[collectionNodes.length];
                for(int i = 0; i < collectionNodes.length; i++) {
                    SimpleNode t = collectionNodes[i];
                    boolean limitEnabled = t.getBoolean("enabledOverLimit");
                    boolean disabled = t.getBoolean("blocked");
                    double limit = t.getDouble("limit");
                    double amount = t.getDouble("amount");
                    companyIds[i] = t.getString("companyId");
                    String status = "";
                    // Status codes from the two flags: a blocked item is "T" whatever its limit
                    // flag. An over-limit-enabled item is "E". Otherwise an item whose amount is
                    // over its limit is "L", else "V". For example, amount 1200 with limit 1000
                    // and both flags false gives "L". Amount 800 with the same limit gives "V".
                    if(limitEnabled && disabled)
                        status = "T";
                    else if(limitEnabled && !disabled)
                        status = "E";
                    else if(!limitEnabled && disabled)
                        status = "T";
                    else if(!limitEnabled && !disabled) {
                        if(amount > limit)
                            status = "L";
                        else
                            status = "V";
                    }
                    // reject reason code 51 overrides the computed status
                    SimpleNode rejectReason = t.getNode("rejectReasonCode");
                    if (rejectReason != null){
                        String reasonCode=rejectReason.getString("code");
                        if ((reasonCode!=null)&&(reasonCode.equals("51"))){
                            status="F";
                        }
                    }
                    // Both the localized status text and the raw code are stored on the node. The
                    // table's status column path reads the text, and onTableRowSelected reads the
                    // code.
                    t.set("status", context.messages.getString("WaitingForGrant.table.status." + status));
                    t.set("statusCode",status);
                    collectionsByReference.put(t.getString("referenceNumber"),t);
                    // matchedCollection is the first collection whose reference number equals the
                    // stored request's. It is only looked for when a current transaction exists.
                    if((currentTransaction != null) && (!matchedCollectionFound) && requestNode.getString("referenceNumber") != null && requestNode.getString("referenceNumber").equals(t.getString("referenceNumber"))) {
                        matchedCollection=t;
                        matchedCollectionFound = true;
                    }
                }
            } catch (Exception e) {
                // A failure part-way through leaves the rows processed so far in
                // collectionsByReference.
                Debug.logError("Error : ", e);
            }

            // In states 1 and 3 the table is not filled from the reply. Only the lookup data built
            // above is used.
            if((state != 1) && (state != 3))
                mainPage.fieldsFromNode(context.response);

            if(state == 1) {
                showCompletedState();
                return;
            } else if(state == 3) {
                signCheckbox.setVisible(true);
                bookCheckbox.setVisible(true);
                updateCheckboxes(signCheckbox, bookCheckbox);
                showEditState();
                return;
            } else if(authorityTable.getRowCount() == 0) {
                showNoResultDialog();
                disableButton.setEnabled(false);
                printButton.setEnabled(false);
            } else {
                signCheckbox.setVisible(true);
                bookCheckbox.setVisible(true);
                updateCheckboxes(signCheckbox, bookCheckbox);
                enableButton.setEnabled(true);
                disableButton.setEnabled(true);
                printButton.setEnabled(true);
            }
            // Rows are sorted by the due date column, index 3.
            authorityTable.sortByColumn(3, -1);
        } else if(command.equals("modifyCollection")) {
            // If the action failed, nothing more is done and the user stays on the current page.
            if(checkActionFailed())
                return;
            // The returned transaction becomes currentTransaction and its status becomes the
            // status field. This is what sendtobank, hasKeStatus and hasReStatus depend on.
            refreshPending = true;
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            status = transaction.getString("status");
            currentTransaction = transaction;
            // In state 3 the table may be empty, so the back-view labels are not copied from the
            // selected row.
            if(state == 3) {
                backViewInputDate.setText("-");
            } else {
                backViewClientName.setText(context.customerId);
                backViewAccountNumber.setText(accountChoice.getText());
                backViewInputDate.setText("-");
                backViewServiceName.setText((String)authorityTable.getFirstSelectedValues()[0]);
                backViewCustomerName.setText((String)authorityTable.getFirstSelectedValues()[1]);
                backViewCustomerId.setText((String)authorityTable.getFirstSelectedValues()[2]);
                backViewDate.setText((String)authorityTable.getFirstSelectedValues()[3]);
                backViewAmount.setText((String)authorityTable.getFirstSelectedValues()[6]);
                backViewAmountBound.setText((String)authorityTable.getFirstSelectedValues()[8]);
            }
            if(state == 3) {
                summaryDisableButton.setVisible(false);
                summaryEnableButton.setVisible(false);
                sendToBankButton.setVisible(true);
            }
            verifyTitle.setVisible(false);
            summaryCancelButton.setLabel(resources.getString("common.button.cancel"));
            // Shows the verify page, index 1 by the order in init.
            showPage(1);
        } else if(command.equals("dispatchTransactions")) {
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            status = transaction.getString("status");
            SimpleNode dtransaction = context.response.getNodeArray("transactions")[0];
            SimpleNode response = dtransaction.getNode("transactionResponse");
            String date = "-";
            // When checkActionFailedWithError reports a failure, the method returns before the
            // page switch. Otherwise the back-view page is shown even if the request was not OK,
            // but its labels are only updated when it was.
            if (checkActionFailedWithError()) return;
            if(context.isRequestOk()) {
                String subtitle =getSubtitle(dtransaction);
                rejectedPanel.setVisible(false);
                bookedPanel.setVisible(true);
                backViewFooter.setVisible(false);
                backViewInputDate.setText(getBackendTimestamp(response));
                refreshPending = false;
                // Only a booked transaction shows the backend id as the transaction reference, or
                // "-" if there is none. For others both the value and its label are hidden.
                if (dtransaction.getBoolean("booked")){
                    subtitle=resources.getString("common.lb.subtitle.booked_completed");

                    backViewTransRef.setText(response.getString("backendId") == null ? "-" : response.getString("backendId"));
                    backViewPage.getLabelOf(backViewTransRef).setVisible(true);
                    backViewTransRef.setVisible(true);
                } else {
                    backViewPage.getLabelOf(backViewTransRef).setVisible(false);
                    backViewTransRef.setVisible(false);
                }
                backViewPrintButton.setEnabled(hasBookedOrFailed(context.response.getNodeArray("transactions")));
                backViewPrintButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
                // The title depends on enableAction, which the last enable or disable press set.
                if(enableAction)
                    backViewTitle.setText(resources.getString("WaitingForGrant.lb.title") +subtitle);
                else
                    backViewTitle.setText(resources.getString("WaitingForGrant.lb.title1")+subtitle);
            }
            showPage(2);
        } else if(command.equals("generatePrintDocument"))
            printDocument();
    }

    @Override
    public void onTableRowSelected(BasePage page, ITable table, int row) {
        // Enables enable and disable from the selected row's flags. When the account has no modify
        // right, both are off. Blocked rows allow only enable. Over-limit-enabled rows allow only
        // disable. Rows with neither flag allow both if the amount is over the limit, else only
        // disable. A status of "F" then turns both off. For example, amount 1200 with limit 1000
        // and no flags enables both buttons.
        if(table == authorityTable) {
            Object[] values=authorityTable.getFirstSelectedValues();
            try {
                String limitBound=(String)values[8];
                String amount=(String)values[6];
                String limitEnabled = (String)values[4];
                String disabled = (String)values[5];
                // Amounts are parsed back from the table's displayed text with format.amount. A
                // parse failure or a missing lookup entry ends up in the catch and leaves the
                // buttons as they were.
                double limit = ((NumberFormat)resources.getObject("format.amount")).parse(limitBound).doubleValue();
                double amountValue = ((NumberFormat)resources.getObject("format.amount")).parse(amount).doubleValue();
                String status = ((SimpleNode)collectionsByReference.get((String)values[9])).getString("statusCode");
                if (!modifiable){
                    enableButton.setEnabled(false);
                    disableButton.setEnabled(false);
                } else if (limitEnabled.toUpperCase().equals("TRUE") && disabled.toUpperCase().equals("TRUE")){
                    enableButton.setEnabled(true);
                    disableButton.setEnabled(false);
                } else if (limitEnabled.toUpperCase().equals("TRUE") && !disabled.toUpperCase().equals("TRUE")) {
                    enableButton.setEnabled(false);
                    disableButton.setEnabled(true);
                } else if (!limitEnabled.toUpperCase().equals("TRUE") && disabled.toUpperCase().equals("TRUE")) {
                    enableButton.setEnabled(true);
                    disableButton.setEnabled(false);
                } else if (!limitEnabled.toUpperCase().equals("TRUE") && !disabled.toUpperCase().equals("TRUE")) {
                    if(amountValue > limit) {
                        enableButton.setEnabled(true);
                        disableButton.setEnabled(true);
                    } else {
                        enableButton.setEnabled(false);
                        disableButton.setEnabled(true);
                    }
                }
                if(( status!= null) && status.equals("F")) {
                    enableButton.setEnabled(false);
                    disableButton.setEnabled(false);
                }
            } catch (Exception e) {
                Debug.logError("Exception occured:",e);
            }
        }
    }

    @Override
    public void onChoiceChanged(BasePage page, String fieldName) {
        // Any choice change enables the away button, so collections can be reloaded for the new
        // selection.
        awayButton.setEnabled(true);
        if(fieldName.equals("accnum")) {
            selectAccount(accountChoice.getDisplayedItem());
            SimpleNode account=getAccountByNumber(accountChoice.getDisplayedItem());
            try {
                // modifiable comes from the account's enabledActions.modify. If the lookup or path
                // read throws, editing is treated as not allowed.
                modifiable=account.getBooleanPath("enabledActions.modify");
            } catch (Exception e){
                e.printStackTrace();
                modifiable=false;
            }
            updateCheckboxes(signCheckbox, bookCheckbox);
        }
    }

    @Override
    public void handleErrorResponse(SimpleNode extra, String transactionId) {
        // The error path goes through getDefaultSignFlags, so the sign and book defaults are
        // reloaded before the dictionary keys. The delete button is hidden here.
        backViewDeleteButton.setVisible(false);
        status = null;
        setExtraNode(extra);
        currentTransaction = extra.getNode("transactions");
        requestNode= extra.getNode("transactions").getNode("transactionRequest");
        setSelectedTransactionId(transactionId);
        doRequest2("getDefaultSignFlags");
    }

    public void showResult(SimpleNode extra, ActionListener deleteActionListener) {
        // Removing the listener before adding it keeps repeated calls from registering it twice.
        // Removing this class's own listener sends delete presses only to the given listener.
        backViewDeleteButton.removeActionListener(this);
        backViewDeleteButton.removeActionListener(deleteActionListener);
        backViewDeleteButton.addActionListener(deleteActionListener);
        backViewDeleteButton.setVisible(true);
        status = null;
        setExtraNode(extra);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    @Override
    public void handleResponse(SimpleNode extra, String transactionId) {
        // Stores the transaction and its request so that later replies can match the account and
        // collection. Unlike handleErrorResponse, it skips the sign-flag request and starts with
        // the dictionary keys.
        status = null;
        setExtraNode(extra);
        currentTransaction = extra.getNode("transactions");
        requestNode= extra.getNode("transactions").getNode("transactionRequest");
        setSelectedTransactionId(transactionId);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }
    /**
     * State 1 view: the verify page in read-only form, with the send and the enable/disable
     * buttons and both checkboxes hidden. The cancel button is relabelled as ok.
     */
    private void showCompletedState() {
        SimpleNode request = getExtraNode().getNode("transactions").getNode("transactionRequest");
        fillFromTransaction();
        sendToBankButton.setVisible(false);
        summaryDisableButton.setVisible(false);
        summaryEnableButton.setVisible(false);
        summaryCancelButton.setLabel(resources.getString("common.button.ok"));
        signCheckbox.setVisible(false);
        bookCheckbox.setVisible(false);
        refreshPending=false;
        showPage(1);
    }
    private void showBookedDetails(){
        // Reads the extra node's request and response, not the transactions node used by the other
        // views.
        SimpleNode transaction=getExtraNode().getNode("request");
        SimpleNode response=getExtraNode().getNode("response");
        setErrorPageVisible(false);
        String subtitle =resources.getString("common.lb.subtitle.booked_completed");
        String mailtext = buildMailText(getExtraNode());
        // A non-null mail text marks the result as rejected. The cross panel and the text in the
        // footer are shown instead of the booked pipe.
        if (mailtext != null){
            subtitle=resources.getString("common.lb.subtitle.rejected");
            rejectedPanel.setVisible(true);
            bookedPanel.setVisible(false);
            backViewFooter.setText(mailtext);
            backViewFooter.setVisible(true);
        } else {
            backViewFooter.setText(resources.getString("WaitingForGrant.lb.footer"));
            backViewFooter.setVisible(false);
            rejectedPanel.setVisible(false);
            bookedPanel.setVisible(true);
        }
        // An unblocked request gets the "title" caption and a blocked one gets "title1".
        if(!transaction.getBoolean("blocked"))
            backViewTitle.setText(resources.getString("WaitingForGrant.lb.title") + subtitle);
        else
            backViewTitle.setText(resources.getString("WaitingForGrant.lb.title1") + subtitle);
        backViewClientName.setText(context.customerId);
        backViewInputDate.setText(getBackendTimestamp(response));
        // The transaction reference falls back to "-" when there is no response or no backend id.
        backViewTransRef.setText(response!=null && response.getString("backendId") != null ? response.getString("backendId") : "-");

        backViewPage.getLabelOf(backViewTransRef).setVisible(true);
        backViewTransRef.setVisible(true);
        SimpleNode[] nodes=getExtraNode().getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");
        backViewAccountNumber.setText(getNodeValueByName(nodes, "accountNumber"));
        backViewServiceName.setText(getNodeValueByName(nodes, "companyName"));
        backViewCustomerName.setText(getNodeValueByName(nodes, "customerName"));
        backViewCustomerId.setText(getNodeValueByName(nodes, "customerNumber"));
        String value="-";
        try {
            // The maturity date is parsed with the timestamp parser and shown with the date
            // format. If that fails the raw value stays, or "-" if reading the value itself threw.
            value=getNodeValueByName(nodes, "maturityDate");
            IDateFormat parser = (IDateFormat)resources.getObject("format.timestampparser");
            IDateFormat formatter = (IDateFormat)resources.getObject("format.date");
            Date date = parser.parseDate(value);
            value = formatter.formatDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backViewDate.setText(value);

        String amount=getNodeValueByName(nodes, "amount");
        String limit=getNodeValueByName(nodes, "limit");
        try {
            DecimalFormat formatter = (DecimalFormat)resources.getObject("format.amount");
            // Amounts are stored as plain decimal strings. Double.valueOf followed by the amount
            // format gives the displayed text, and on failure the raw strings are shown.
            amount = formatter.format(Double.valueOf(amount).doubleValue());
            limit = formatter.format(Double.valueOf(limit).doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        backViewAmount.setText(amount);
        backViewAmountBound.setText(limit);
        backViewPrintButton.setVisible(true);



        backViewPrintButton.setEnabled(true);
        showPage(2);
    }
    private void showEditState() {
        // State 3 view: selects the account that matches the stored request and runs the choice
        // handler so modifiable and the checkboxes follow it. The verify labels are then filled
        // and the enable/disable buttons are offered in place of send.
        SimpleNode transaction=getExtraNode().getNode("transactions").getNode("transactionRequest");
        String accountNumber=transaction.getString("branch")+transaction.getString("customerId")+transaction.getString("suffix");
        SimpleNode account=findAccount(transaction.getString("branch"),transaction.getString("customerId"),transaction.getString("suffix"));
        String accountText = formatAccountNumber(account);
        accountChoice.selectItemByText(accountText);
        onChoiceChanged(mainPage, "accnum");
        fillFromTransaction();
        sendToBankButton.setVisible(false);
        summaryDisableButton.setVisible(true);
        summaryEnableButton.setVisible(true);
        // Missing flags count as false. Only a blocked transaction can be enabled and only an
        // unblocked one can be disabled, so exactly one of the two buttons is on.
        boolean enabledOverLimit=false, disabled=false;
        if(transaction.getString("enabledOverLimit")!=null)
            enabledOverLimit=transaction.getBoolean("enabledOverLimit");
        if(transaction.getString("blocked")!=null)
            disabled=transaction.getBoolean("blocked");
        summaryCancelButton.setLabel(resources.getString("common.button.cancel"));
        showPage(1);
        summaryDisableButton.setEnabled( !disabled );
        summaryEnableButton.setEnabled( disabled );
    }
    private void fillFromTransaction() {
        verifyTitle.setVisible( true );
        // The verify title shows the enable wording unless the stored request is blocked.
        boolean enable = getExtraNode().getNode("transactions").getNode("transactionRequest").getBoolean("blocked") ? false : true;
        if(enable)
            verifyTitle.setText(resources.getString("WaitingForGrant.lb.titleEnable"));
        else
            verifyTitle.setText(resources.getString("WaitingForGrant.lb.titleBlock"));
        // Reads the additionalParameters written when the transaction was built, and fills both
        // the verify and the back-view labels from them.
        SimpleNode[] nodes=getExtraNode().getNode("transactions").getNodeArray("additionalParameters");
        String value="-";
        try {
            value=getNodeValueByName(nodes, "maturityDate");
            IDateFormat parser = (IDateFormat)resources.getObject("format.timestampparser");
            IDateFormat formatter = (IDateFormat)resources.getObject("format.date");
            Date date = parser.parseDate(value);
            value = formatter.formatDate(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String amount=getNodeValueByName(nodes, "amount");
        String limit=getNodeValueByName(nodes, "limit");
        try {
            DecimalFormat formatter = (DecimalFormat)resources.getObject("format.amount");
            amount = formatter.format(Double.valueOf(amount).doubleValue());
            limit = formatter.format(Double.valueOf(limit).doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }

        verifyAccountNumber.setText(getNodeValueByName(nodes, "accountNumber"));
        verifyServiceName.setText(getNodeValueByName(nodes, "companyName"));
        verifyCustomerName.setText(getNodeValueByName(nodes, "customerName"));
        verifyCustomerId.setText(getNodeValueByName(nodes, "customerNumber"));
        verifyDate.setText(value);
        verifyAmount.setText(amount);
        verifyAmountBound.setText(limit);

        backViewAccountNumber.setText(getNodeValueByName(nodes, "accountNumber"));
        backViewServiceName.setText(getNodeValueByName(nodes, "companyName"));
        backViewCustomerName.setText(getNodeValueByName(nodes, "customerName"));
        backViewCustomerId.setText(getNodeValueByName(nodes, "customerNumber"));
        backViewDate.setText(value);
        backViewAmount.setText(amount);
        backViewAmountBound.setText(limit);
    }

    @Override
    public void onCheckboxChanged(BasePage page, String fieldName) {
        if(page.equals(verifyPage))
            onCheckboxChanged(signCheckbox, bookCheckbox, fieldName);
    }

    @Override
    public boolean hasKeStatus() {
        // A substring test: status "K", "E" or "KE" all count.
        return status != null && "KE".indexOf(status) >= 0;
    }

    @Override
    public boolean hasReStatus() {
        // A substring test: status "R", "E" or "RE" all count.
        return status != null && "RE".indexOf(status) >= 0;
    }

    IBitmapButton sendToBankButton;
    IBitmapButton summaryEnableButton, summaryDisableButton, summaryCancelButton;
    BasePage mainPage, verifyPage;
    ILabel verifyTitle, verifyAccountNumber, verifyServiceName, verifyCustomerName, verifyCustomerId, verifyDate, verifyAmount, verifyAmountBound;
    BasePage backViewPage;
    ITable authorityTable;
    IChoice accountChoice;
    ILabel backViewTitle, backViewClientName, backViewAccountNumber, backViewInputDate, backViewServiceName, backViewCustomerName, backViewCustomerId, backViewDate, backViewAmount, backViewAmountBound, backViewFooter;
    ILabel backViewTransRef;
    IBitmapButton awayButton, disableButton, enableButton, closeButton, printButton;
    IBitmapButton backViewPrintButton;
    IBitmapButton backViewDeleteButton;
    IBitmapButton backViewOkButton;
    boolean signFlag = false;
    boolean bookFlag = false;
    ICheckbox signCheckbox, bookCheckbox;
    /**
     * Set after a successful modify and cleared after a successful dispatch or when the completed
     * state is shown.
     */
    boolean refreshPending=true;
    boolean transactionLoaded=false;
    /**
     * The transaction from the last modify reply or handed in by handleResponse. Its id is reused
     * by later modify and dispatch requests.
     */
    SimpleNode currentTransaction=null;
    /**
     * The transactionRequest of a handed-in transaction. Its branch, customerId, suffix and
     * referenceNumber are used to find the matching account and collection.
     */
    SimpleNode requestNode=null;
    SimpleNode matchedCollection=null;
    SimpleNode matchedAccount=null;
    /**
     * Maps each reference number to its collection node from the last getCollections reply, with
     * status and statusCode added.
     */
    Hashtable collectionsByReference=null;
    String buffer;
    String[] companyIds;
    /**
     * Copied from the selected collection outside state 3 and sent as a transaction parameter.
     */
    String companyId;
    /**
     * Status of the last modified or dispatched transaction, and null after a reset or a new
     * handed-in transaction.
     */
    private String status=null;
    int selectedIndex=-1;
    /**
     * True after an enable press and false after a disable press. It picks the back-view title
     * after dispatch.
     */
    boolean enableAction;
    private ImgPanel rejectedPanel,bookedPanel;
    private static DictionaryKey[] dictionaryKeys = {
        DictionaryKey.COMMON
    };

    /**
     * Copied from the selected account's modify right. When false, the row buttons stay disabled.
     */
    boolean modifiable=false;
}
