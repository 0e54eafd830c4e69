/*
 * Lets the user pick an account, list its non-booked transfers and cancel one of them across four
 * pages: input (index 0), delete confirmation (1), summary (2) and answer (3). Each button press
 * fills context.requestNode and calls doRequest2, and onRequestPerformed dispatches on the
 * returned request code to fill the next page and call showPage. resetFonts, showResult and
 * handleResponse all end by requesting dictionary keys. When getDictionaryData arrives, the
 * inherited state value chooses between the answer page (2), the read-only summary (1) or the
 * normal chain of accounts and then sign flags. handleResponse and showResult store an outside
 * node in actionNode, which those two display paths read.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILVTable;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.applet.transfer.TransferOptionalDataUtils;
import ebank.applet.transfer.TransferUtils;
import ebank.tools.AccountUtils;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

import java.awt.event.ActionListener;
import java.text.Format;

/**
 * Törlésre várakozó tranzakció
 */
public class CancelTransfer extends BaseTransactionFunction
{
    /**
     * Status code of the last created or dispatched transaction; hasKeStatus and hasReStatus read
     * it, and resets and outside entry points set it back to null.
     */
    private String status;

    private BasePage inputPage, deletePage, summaryPage, backInfoPage;
    private IChoice accountChoice;
    private ILabel accountGiroLabel, infoLabel;
    private ITable transactionTable;
    private ILVTable deleteTable, summaryTable, answerTable;
    private ICheckbox deleteBookCheckbox, summaryBookCheckbox, deleteSignCheckbox, summarySignCheckbox;
    private IBitmapButton nextButton, cancelTransactionButton, printButton, cancelButton;
    private ImgPanel failedPanel, successPanel;
    private ILabel subtitleLabel;
    private ILabel answerNoteLabel;
    private IBitmapButton sendToBankButton, backButton, summaryCancelButton, summaryOkButton, answerPrintButton, answerOkButton, answerCancelButton, answerDeleteButton;
    private IDateFormat dateFormat13;
    private IDateFormat timestampFormat;
    private Format yieldFormat;

    // egyéb:
    private SimpleNode nonBookedNode = null;

    /**
     * Node handed in by showResult or handleResponse; showAnswerPage and showSummaryAnswer read
     * fixed paths from it, so it must be set before the dictionary response arrives with state 2
     * or 1.
     */
    private SimpleNode actionNode;
    /**
     * Texts resolved in the getDictionaryData branch and logged by the conditions and opening
     * hours buttons; they stay null until that response has been handled.
     */
    private String dictionaryNarrativeText;
    private String dictionaryTitle;
    private String openingHoursText;

    /**
     * Static, so shared by every instance; init rebuilds it, and resetFonts, showResult and
     * handleResponse request these keys to start the getDictionaryData handling.
     */
    static DictionaryKey[] dictionaryKeys = null;

    @Override
    public void init()
    {
        unusedCounter = 5;
        // dateFormat13 and yieldFormat display dates and amounts, while timestampFormat and
        // amountFormat are the matching parsers passed to the transaction table.
        dateFormat13 = (IDateFormat) resources.getObject("format.date");
        timestampFormat = (IDateFormat) resources.getObject("format.timestampparser");
        yieldFormat = (Format) resources.getObject("format.yieldshort");
        Format amountFormat = (Format) resources.getObject("format.amountoverview");

        // 1. input page
        addPage(inputPage = new BasePage(), "Input");
        inputPage.setHelpTopic("CancelTransfer#bpInput");
        accountChoice = inputPage.addLabeledChoice("accnum", 1536, 0, 0, 240, 40, 250, 20, null, null);
        accountGiroLabel = inputPage.addLabelPair("accnumgiro", 6, 0, 240, 70, 250, 20);

	    nextButton = inputPage.addButton("next", 205, 101, 110, 20, this);
		// Column indexes matter elsewhere: 1 is the transactionId sent in the delete request, 2
		// and 3 are looked up to fill 8, 6 is reformatted as GIRO and 9 drives isDeletable.
		// transactionStatus appears twice so column 8 can be replaced with dictionary text while 3
		// keeps the raw code.
		String[] fieldIDs1 = new String[] {
            "orderId", "transactionId", "orderStatus", "transactionStatus", "businessDate",
			"beneficiaryName", "beneficiaryAccountGIRO", "amount", "transactionStatus", "isDeletable"
		};
		String[] innerClassSelectedFields = new String[] {
			"transfers." + "orderId", "transfers." + "transactionId", "transfers." + "orderStatus", "transfers." + "transactionStatus", "transfers." + "businessDate",
			"transfers." + "beneficiaryName", "transfers." + "beneficiaryAccountGIRO", "transfers." + "amount", "transfers." + "transactionStatus", "transfers." + "isDeletable"
        };
        // Zero widths hide columns 0-3 and 9, but their values are still loaded and read by the
        // code.
        int[] widths  = {0, 0, 0, 0,  90, 300, 300, 104, 104, 0};
        int[] aligns  = {1, 1, 1, 1,   1,   0,   0,   2,   1, 1};
		Format[] innerClassFormats = new Format[]      {
		    null, null, null, null, dateFormat13, null, null, yieldFormat, null, null
        };
        Format[] innerClassParsers = new Format[]      {
		    null, null, null, null, timestampFormat, null, null, amountFormat, null, null
        };
		transactionTable = inputPage.addTable("nonbookedtransaction", fieldIDs1, widths, aligns, innerClassFormats, innerClassParsers, 0, 135, 510, 400, this, null, innerClassSelectedFields);

        infoLabel = inputPage.addAlignedLabel("info", 0, 0, 450, 510, 65);

        inputPage.addButtonWithStyle("conditions", -150, 9996, 200, 20, this, 10);
        inputPage.addButtonWithStyle("opening_hours", -100, 9996, 200, 20, this, 10);
        cancelTransactionButton = inputPage.addButton("canceltransaction", createSlotPositions(3)[2], 9999, 110, 20, this);
        printButton = inputPage.addButton("print", createSlotPositions(3)[1], 9999, 110, 20, this);
        cancelButton = inputPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        // Print stays off until loadNonBookedTransactions finds at least one row.
        printButton.setEnabled(false);

        // 2. delete page
        addPage(deletePage = new BasePage(), "DeleteTransaction");
        deletePage.setHelpTopic("CancelTransfer#bpDeleteTransaction");
        deleteTable = deletePage.addLVTable("deletenonbookedtransaction", new int[] {100, 200},
                                      0, 25, 310, 200, new String[0], new String[0]);
        // The confirmation tables only show values; their rows cannot be edited.
        deleteTable.setRowsEnabled(false);
        deleteSignCheckbox = deletePage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, (String) null, (String) null);
        deleteBookCheckbox = deletePage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, (String) null, (String) null);

        // These button names repeat the input page's; onButtonPressed tells them apart only by the
        // page argument.
        deletePage.addButton("canceltransaction", createSlotPositions(3)[1], 9999, 110, 20, this);
        deletePage.addButton("back", createSlotPositions(3)[2], 9999, 110, 20, this);
        deletePage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);

        // 3. summary page
        addPage(summaryPage = new BasePage(), "Summary");
        summaryPage.setHelpTopic("CancelTransfer#bpSummary");
        summaryTable = summaryPage.addLVTable("summarynonbookedtransaction", new int[] {100, 200},
                                      0, 25, 310, 200, new String[0], new String[0]);
        summaryTable.setRowsEnabled(false);
        summarySignCheckbox = summaryPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, (String) null, (String) null);
        summaryBookCheckbox = summaryPage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, (String) null, (String) null);
        // The summary checkboxes only mirror the delete page ones, which are copied over after
        // every change.
        summarySignCheckbox.setEnabled(false);
        summaryBookCheckbox.setEnabled(false);

        sendToBankButton = summaryPage.addButton("sendtobank", createSlotPositions(4)[3], 9999, 110, 20, this);
        backButton       = summaryPage.addButton("back", createSlotPositions(4)[2], 9999, 110, 20, this);
        summaryCancelButton = summaryPage.addButton("cancel", createSlotPositions(4)[1], 9999, 110, 20, this);
        summaryOkButton  = summaryPage.addButton("ok", createSlotPositions(4)[0], 9999, 110, 20, this);
        // Only handleResponse clears this flag; resetFonts sets it again.
        summaryPage.locked = true;

	    // 4. válasz képernyő
	    addPage(backInfoPage = new BasePage(), "Visszaigazolás képernyö");
	    backInfoPage.setHelpTopic("CancelTransfer#bpBackInfoPage");
	    // Both icons sit at the same spot; the answer handlers make exactly one of them visible.
	    successPanel = backInfoPage.addPipe(470, 40, 20, 20);
	    failedPanel = backInfoPage.addCross(470, 40, 20, 20);
	    subtitleLabel = backInfoPage.addAlignedLabel("subtitleD", 0, 0, 40, 490, 20);
	    answerTable = backInfoPage.addLVTable("answernonbookedtransaction",
				new int[] {100, 200}, 0, 70, 310, 200, new String[0], new String[0]);

        answerNoteLabel = backInfoPage.addAlignedLabel("answernote", 0, 0, 300, 490, 40);
        answerPrintButton = backInfoPage.addButton("print", createSlotPositions(3)[1], 9999, 110, 20, this);
	    answerOkButton = backInfoPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);
	    // Delete and cancel are hidden after a dispatch and only showResult makes delete visible
	    // with its own listener.
	    answerDeleteButton = backInfoPage.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
	    answerCancelButton = backInfoPage.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);

        // The order status key is added because both the row loader and fillTransferRow look it up
        // in the dictionary cache.
        dictionaryKeys = TransferUrlUtil.addCustomerTypeKeysWithDefaults("CANCEL", new DictionaryKey[] {BaseHUFTransferTransactionFunction.ig2OrderStatusKey});
    }

    /**
     * Copies branch, customerId and suffix of the selected account into n; selectAccount must
     * already have run through onChoiceChanged.
     */
    private void copySelectedAccount(SimpleNode n)
    {
        SimpleNode accountNode = getSelectedAccount().getNode("account");
        n.set("branch", accountNode.getString("branch"));
        n.set("customerId", accountNode.getString("customerId"));
        n.set("suffix", accountNode.getString("suffix"));
    }

    @Override
    public void onButtonPressed(BasePage page, String button)
    {
		final String BTN_CONDITIONS = "conditions";
		final String BTN_OPENING_HOURS = "opening_hours";

        if (page == inputPage) {
        	 if (button.equals(BTN_CONDITIONS)) {
                 UIUtils.logUrlClick(this, dictionaryTitle, dictionaryNarrativeText);
             }
             else if (button.equals(BTN_OPENING_HOURS)) {
                 UIUtils.logUrlClick(this, openingHoursText, "BANK_OPENING_HOURS");
             }
            else if (button.equals("next")) {
                // Disabled against a second request; it is enabled again only when the account
                // choice changes to a real item.
                nextButton.setEnabled(false);
                copySelectedAccount(context.requestNode);
                context.requestNode.set("accountNumberFormat", "C");
                context.requestNode.set("accountNumber", accountChoice.getDisplayedItem());
                Debug.debug("request: " + context.requestNode);
                doRequest2("getNonBookedTransactions");
            } else if (button.equals("canceltransaction")) {
                // Without a selected row a warning dialog is shown and the page stays as it is.
                if (transactionTable.getFirstSelectedValues() == null) {
                    showDialog("figy", "figy", new String[] {"ok"});
                } else {
                    // The full transfer node is found in the stored list response by the selected
                    // row, written into the delete table, and then page 1 is shown.
                    SimpleNode transferNode = TransferUtils.findTransferNode(transactionTable, nonBookedNode);
        			Debug.debug("nonbooked trans: " + transferNode);
                    TransferUtils.fillTransferRow(context, this, deletePage, dateFormat13, yieldFormat, BaseHUFTransferTransactionFunction.ig2OrderStatusKey, null, transferNode, deleteTable, true, false, true);
                    showPage(1);
                }
            } else if (button.equals("print")) {
                context.requestNode.set("printCase", "nonbookedTransactions");
                doRequest2("generatePrintDocument");
            } else if (button.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        } else if (page == deletePage) {
            if (button.equals("canceltransaction")) {
                // Builds transactions{transactionId, transactionRequest{branch, customerId,
                // suffix, items{transactionId}}, additionalParameters}; the item id comes from
                // column 1 of the selected row.
                SimpleNode requestNode1 = new SimpleNode();
                SimpleNode requestNode2 = new SimpleNode();
                copySelectedAccount(requestNode1);
                requestNode2.set("transactionId", transactionTable.getFirstSelectedValues()[1]);
                requestNode1.set("items", requestNode2);
                SimpleNode requestNode = new SimpleNode();
                // This is whatever the last create or dispatch response or handleResponse stored,
                // and null after resetFonts.
                requestNode.set("transactionId", getSelectedTransactionId());
                requestNode.set("transactionRequest", requestNode1);
                requestNode.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
                context.requestNode.set("transactions", requestNode);
                Debug.debug("request: " + context.requestNode);
                doRequest2("createDeleteWaitingTransactions");
            } else if (button.equals("back")) {
                showPage(0);
            } else if (button.equals("cancel")) {
                context.mainApplet.showBaseView();
            }
        } else if (page == summaryPage) {
            if (button.equals("sendtobank")) {
                // store is always true, while sign and book come from the summary checkboxes,
                // which mirror the delete page choices.
                SimpleNode transactionsNode = new SimpleNode();
                transactionsNode.set("transactionId", getSelectedTransactionId());
                transactionsNode.setBoolean("store", true);
                transactionsNode.setBoolean("sign", summarySignCheckbox.isState());
                transactionsNode.setBoolean("book", summaryBookCheckbox.isState());
                context.requestNode.set("transactions", transactionsNode);
                doRequest2("dispatchTransactions");
            } else if (button.equals("back")) {
                // Back returns to the input page, not to the delete page.
                showPage(0);
            } else if (button.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (button.equals("ok")) {
                context.mainApplet.showBaseView();
            }
        } else if (page == backInfoPage) {
			// Delete presses on this page reach the listener that showResult attaches, because
			// showResult removes this object as a listener of that button.
			if (button.equals("ok")) {
			    context.mainApplet.showBaseView();
			} else if (button.equals("print")) {
                context.requestNode.set("printCase", "cancelTransfer");
                doRequest2("generatePrintDocument");
            }
        }
    }

    @Override
    public void onChoiceChanged(BasePage page, String field)
    {
        if (page == inputPage) {
            if (field.equals("accnum")) {

                // No displayed account leaves next disabled, so no request can run without an
                // account.
                if (accountChoice.getDisplayedItem() == null) {
                    nextButton.setEnabled(false);
                } else {
					// Sets the account that copySelectedAccount and the GIRO label read.
					selectAccount(accountChoice.getDisplayedItem());
                	String account = formatGiroNumber(getSelectedAccount().getNode("account"));
                    nextButton.setEnabled(true);
                    accountGiroLabel.setText(account);
                    // Account-specific sign and book defaults go to the delete checkboxes first
                    // and are then mirrored to the summary.
                    this.updateCheckboxes(deleteSignCheckbox, deleteBookCheckbox);
                    summarySignCheckbox.setState(deleteSignCheckbox.isState());
                    summaryBookCheckbox.setState(deleteBookCheckbox.isState());
                    // Rows from the previously chosen account are dropped, so next must be pressed
                    // again before print or cancel.
                    transactionTable.clearAllRows();
                    printButton.setEnabled(false);
                }
            }
        }
    }



    /**
     * Keeps the whole response in nonBookedNode for later row lookup and fills the table through
     * the transfers.* field paths. With no rows it shows the no-result dialog and stays on page 0.
     * Otherwise each row gets a formatted GIRO in column 6 and, in column 8, the dictionary text
     * found from order status (2) and transaction status (3).
     */
    private void loadNonBookedTransactions(BasePage currentPage, ILabel label, ITable table)
    {
        nonBookedNode = context.response;
        table.clearAllRows();
        // Overwrites the GIRO text set in onChoiceChanged with the choice's own text.
        label.setText(accountChoice.getText());
        currentPage.fieldsFromNode(context.response);
        if (table.getRowCount() == 0) {
	        printButton.setEnabled(false);
	        showNoResultDialog();
	        showPage(0);
	        return;
        }
		for (int i = 0; i < table.getRowCount(); i++) {
			Object[] row = table.getRowValues(i);
			row[6] = AccountUtils.formatGiro((String) row[6]);
			row[8] = TransferUtils.findDictionaryValue(context, BaseHUFTransferTransactionFunction.ig2OrderStatusKey, (String) row[2], (String) row[3]);
			table.setRow(row, i);
		}
		printButton.setEnabled(true);
    }

    @Override
    public void onRequestPerformed(String requestCode) throws LeaveRequestPerformedException
    {
        if (requestCode.equals("getDictionaryData")) {
            context.getDictionaryCache().storeItems(context.response);

            String[] result = TransferUrlUtil.resolveCustomerTypeUrl(context, "CANCEL");
            dictionaryTitle = result[0];
            dictionaryNarrativeText = result[1];
            openingHoursText = TransferUrlUtil.getBankOpeningHours(context);

            // state is inherited; 2 and 1 are the outside entry modes and any other value starts
            // the normal account load.
            if (state == 2) {
				showAnswerPage();
			} else if (state == 1) {
                showSummaryAnswer();
            } else {
                // Asks only for accounts allowing the list action, which matches the "list" filter
                // used by fillAccountChoice.
                context.requestNode.setBooleanPath("enabledActions.list", true);
                doRequest2("getFunctionAccounts");
            }
        } else if (requestCode.equals("getFunctionAccounts")) {
            this.handleAccountsNode(context.response);
            this.fillAccountChoice(accountChoice, "list");
            // With no account the user is warned and sent back; with exactly one it is selected
            // and the change handler is run by hand so next becomes enabled.
            if (accountChoice.getItemCount() == 0) {
                showDialog("warning", "norights", new String[] {"ok"});
                context.mainApplet.showBaseView();
            } else if (accountChoice.getItemCount() == 1) {
                accountChoice.selectByValue(accountChoice.getItemAt(0));
                onChoiceChanged(inputPage, accountChoice.getName());
            }
            // Sign flags are requested in every case, including right after the no-rights return.
            doRequest2("getDefaultSignFlags");
        } else if (requestCode.equals("getDefaultSignFlags")) {
            // Only the exact value "I" turns a flag on; any other string leaves it off.
            this.setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            this.updateCheckboxes(deleteSignCheckbox, deleteBookCheckbox);
            summarySignCheckbox.setState(deleteSignCheckbox.isState());
            summaryBookCheckbox.setState(deleteBookCheckbox.isState());
        } else if (requestCode.equals("getNonBookedTransactions")) {
            if (context.isRequestOk())
			    loadNonBookedTransactions(inputPage, accountGiroLabel, transactionTable);
        } else if (requestCode.equals("createDeleteWaitingTransactions")) {
            // Id and status are stored before the failure check, so the status accessors see them
            // even when the action failed.
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            status = transaction.getString("status");
            if (checkActionFailed()) return;
            summaryTable.clearAllRows();
            // The summary shows the same rows that were confirmed on the delete page.
            UIUtils.copyTableRows(deleteTable, summaryTable);
            showPage(2);
        } else if (requestCode.equals("dispatchTransactions")) {
            SimpleNode transaction = context.response.getNode("transactions", 0);
            setSelectedTransactionId(transaction.getString("transactionId"));
            status = transaction.getString("status");
            if (checkActionFailedWithError()) return;
            SimpleNode requestNode = transaction.getNodePath("transactionRequest.items[0].waitingTransactionData");
            // The dispatch counts as successful when the transaction has no actionFailed entry.
            boolean success = transaction.isEmpty("actionFailed");
            String subtitleString = success ? "success" : "failed";
            successPanel.setVisible(success);
            failedPanel.setVisible(!success);
            answerTable.clearAllRows();
            backInfoPage.setRowValueDefault(answerTable, "lb.client", context.customerId);
            backInfoPage.setRowValueDefault(answerTable, "lb.date", getTransactionTimestamp(context.response));
            backInfoPage.setRowValueDefault(answerTable, "lb.transferId", getTransactionBackendId(context.response));
            fillAnswerPage(requestNode);
            String subtitle = getSubtitle(transaction);
            // A booked transaction replaces the subtitle from getSubtitle with the
            // booked-completed text.
            if (transaction.getBoolean("booked")) {
                subtitle = resources.getString("common.lb.subtitle.booked_completed");
            }
            subtitleLabel.setText(getResourceText("lb.subtitleD") + subtitle);
			// Print is offered only when hasBookedOrFailed holds for the returned transactions
			// array.
			answerPrintButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
            // Hides the buttons that showResult may have made visible earlier.
            answerDeleteButton.setVisible(false);
            answerCancelButton.setVisible(false);
            showPage(3);
		} else if (requestCode.equals("generatePrintDocument")) {
            // Both print cases end here; printCase in the request chose the document.
            printDocument();
        }
    }

    /**
     * Restarts the flow: restores the summary controls hidden by showSummaryAnswer, clears id,
     * confirmation and status, and asks for dictionary keys, whose response loads the accounts.
     */
    @Override
    public void resetFonts()
    {
        inputPage.resetAll();
        super.resetFonts();
        accountGiroLabel.setText("");
        nextButton.setEnabled(false);
        cancelTransactionButton.setEnabled(false);
        summarySignCheckbox.setVisible(true);
        summaryBookCheckbox.setVisible(true);
        sendToBankButton.setVisible(true);
        backButton.setVisible(true);
        summaryCancelButton.setVisible(true);
        summaryOkButton.setVisible(false);
        summaryPage.locked = true;
        showPage(0);
        setSelectedTransactionId((String) null);
        setConfirmationNode((SimpleNode) null);
        status = null;
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    @Override
    public void handleErrorResponse(SimpleNode response, String optionalClue) {

    }

    @Override
    public boolean hasKeStatus() {
        // True when status is a substring of "KE", e.g. "K", "E" or "KE"; "KX" gives false.
        return status != null && "KE".indexOf(status) >= 0;
    }

    @Override
    public boolean hasReStatus() {
        return status != null && "RE".indexOf(status) >= 0;
    }


    @Override
    public void onCheckboxChanged(BasePage page, String field)
    {
        // Only the delete page checkboxes can be edited; the summary ones are kept in step here.
        if (page.equals(deletePage)) {
            this.onCheckboxChanged(deleteSignCheckbox, deleteBookCheckbox, field);
            summarySignCheckbox.setState(deleteSignCheckbox.isState());
            summaryBookCheckbox.setState(deleteBookCheckbox.isState());
        }
    }



    @Override
    public void onTableRowSelected(BasePage page, ITable table, int row)
    {
        Debug.debug("tableChanged");
        // Cancel is enabled only for a selected row whose column 9 marks it deletable.
        if (page == inputPage && table == transactionTable) {
            if (transactionTable.getFirstSelectedValues() == null) {
                cancelTransactionButton.setEnabled(false);
            } else {
            	cancelTransactionButton.setEnabled(isDeletable());
            }
		}
	}

    /**
     * Only the exact string "true" in column 9 counts; "TRUE", null or empty give false. A row
     * must be selected, because the selected values are indexed directly.
     */
    private boolean isDeletable() {
        String deletable = (String) transactionTable.getFirstSelectedValues()[9];
        return StringUtils.isNotEmpty(deletable) ? deletable.equals("true") : false;
    }

	/**
	 * Entry point for showing an outside result: it stores the node and shows delete and ok. It
	 * then moves delete's action to listener, removing that listener first so it is never
	 * registered twice. The dictionary request that follows leads to showAnswerPage when state is
	 * 2.
	 */
	public void showResult(SimpleNode result, ActionListener listener)
	{
		status = null;
		actionNode = result;
		answerDeleteButton.setVisible(true);
		answerCancelButton.setVisible(false);
		answerOkButton.setVisible(true);
		answerDeleteButton.removeActionListener(this);
		answerDeleteButton.removeActionListener(listener);
		answerDeleteButton.addActionListener(listener);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

    private void showAnswerPage()
	{
		actionNode.getNode("request");
		// Details come from request.items[0].waitingTransactionData, timestamp and id from
		// response, and success and errors from the first transactionMailDataItems entry.
		SimpleNode requestNode1 = actionNode.getNodePath("request.items[0].waitingTransactionData");
		SimpleNode responseNode = actionNode.getNode("response");
		SimpleNode responseNode1 = actionNode.getNodePath("transactionMailDataItems.transactionMailDataItems[0]");
        boolean success = responseNode1.isEmpty("actionFailed");
        failedPanel.setVisible(!success);
        successPanel.setVisible(success);
        String subtitleString = success ? "common.lb.subtitle.booked_completed" : "common.lb.subtitle.rejected";
        subtitleLabel.setText(getResourceText("lb.subtitleD") + resources.getString(subtitleString));
        String error = joinErrorCodes(responseNode1);
        answerNoteLabel.setVisible(success);
        answerTable.clearAllRows();
        // A null result from joinErrorCodes adds no error row.
        if (error != null) {
            backInfoPage.setRowValue(answerTable, "lb.error", error, false);
        }
        backInfoPage.setRowValueDefault(answerTable, "lb.client", requestNode1.getString("customerName"));
        backInfoPage.setRowValueDefault(answerTable, "lb.date", getBackendTimestamp(responseNode));
        backInfoPage.setRowValueDefault(answerTable, "lb.transferId", getBackendId(responseNode));
		fillAnswerPage(requestNode1);
		showPage(3);
	}

    /**
     * Stores the outside response, takes the transaction id from optionalClue and unlocks the
     * summary page; the dictionary response then shows the read-only summary when state is 1.
     */
    @Override
    public void handleResponse(SimpleNode response, String optionalClue)
    {
        status = null;
        actionNode = response;
        setSelectedTransactionId(optionalClue);
	    summaryPage.locked = false;
	    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}


    /**
     * Shows a read-only summary: the checkboxes and send, back and cancel are hidden and only ok
     * remains, until resetFonts restores them.
     */
    private void showSummaryAnswer()
	{
		SimpleNode reqTransactionNode = actionNode.getNode("transactions");
		SimpleNode requestNode = reqTransactionNode.getNodePath("transactionRequest..items[0].waitingTransactionData");
		summarySignCheckbox.setVisible(false);
        summaryBookCheckbox.setVisible(false);
        sendToBankButton.setVisible(false);
        backButton.setVisible(false);
        summaryCancelButton.setVisible(false);
        summaryOkButton.setVisible(true);
        TransferUtils.fillTransferRow(context, this, summaryPage, dateFormat13, yieldFormat, BaseHUFTransferTransactionFunction.ig2OrderStatusKey, null, requestNode, summaryTable, true, false, true);
        showPage(2);
	}
    
    /**
     * Writes the beneficiary, GIRO account, amount, narrative, reference and value date rows, then
     * any optional transfer data; empty narrative and reference show a dash.
     */
    private void fillAnswerTable(BasePage currentPage, ILVTable targetTable, SimpleNode node)
	{
		currentPage.setRowValueDefault(targetTable, "lb.ansbeneficiaryName", node.getString("beneficiaryName"));
		currentPage.setRowValueDefault(targetTable, "lb.ansbeneficiaryAccount", AccountUtils.formatGiro(node.getString("beneficiaryAccountGIRO")));
		// The amount is boxed because Format.format takes an Object.
		currentPage.setRowValueDefault(targetTable, "lb.ansamount", yieldFormat.format(new Double(node.getDouble("amount"))));
		currentPage.setRowValue(targetTable, "lb.ansnarrative", StringUtils.orDash(node.getString("narrative")), true);
        currentPage.setRowValue(targetTable, "lb.ansreferenceToOperation", StringUtils.orDash(node.getString("referenceToOperation")), true);
		currentPage.setRowValueDefault(targetTable, "lb.ansvalueDate", SimpleNodeUtils.getFormattedDate(node, dateFormat13, "businessDate"));
		TransferOptionalDataUtils.fillTableFromNode(currentPage, targetTable, node);
	}

	private void fillAnswerPage(SimpleNode node)
	{
		fillAnswerTable(backInfoPage, answerTable, node);
	}
}
