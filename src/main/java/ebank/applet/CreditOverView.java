/*
 * Shows the credit card figures for an account chosen by the user, and on a second page the
 * blocked items for that account. resetFonts clears the labels and requests "getFunctionAccounts",
 * whose reply fills the account choice. When there is exactly one account, it is selected and
 * "away" is pressed automatically. "away" sends the chosen number with overviewFunction, and that
 * reply fills the summary labels and enables detail when the blocked amount is non-zero. detail
 * opens the blocked page and requests blockedItemsFunction, whose reply fills the table.
 * selectedAccountNumber carries the chosen account from the overview request to the blocked-items
 * request.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;

import ebank.tools.Debug;

import java.awt.Font;
import java.text.Format;
import java.text.NumberFormat;

/**
 * A hitelkartyak kezelesehez szukseges tablazat
 */
public class CreditOverView extends BaseFunction
{
    BasePage overviewPage;
    BasePage blockedPage;
    ITable blockedTable;
    ILabel summaryLabel;
    ILabel lastBalanceLabel;
    ILabel minPayLabel;
    ILabel dueDateLabel;
    ILabel creditsLabel;
    ILabel debitsLabel;
    ILabel balanceLabel;
    ILabel blockedLabel;
    ILabel availableLoanLabel;
    ILabel loanLabel;
    ILabel dateLabel;
    IChoice accountChoice;

    IBitmapButton detailButton;
    IBitmapButton awayButton;
    IBitmapButton printButton;

    /**
     * Filled by the "getFunctionAccounts" reply; "away" loops over it, so it must be loaded before
     * that button is used.
     */
    SimpleNode accounts[]; //bankszamlaszam

    /**
     * Filled by the overview reply; it may be null, which is then treated as zero entries.
     */
    SimpleNode creditCardAccounts[];     //hitelkartyaszamlak

    /**
     * Set from the choice's displayed item; detail sends its blocked-items request only when this
     * is not null.
     */
    String selectedAccountNumber; // kivalasztott bankszamla szam

    String overviewFunction;

    String blockedItemsFunction;

    /**
     * The request names are kept in fields, and onRequestPerformed matches each reply against
     * these same fields.
     */
    public CreditOverView()
    {
        overviewFunction = "getCreditCardOverview";
        blockedItemsFunction = "getCreditBlockedItems";
    }

    @Override
    public void init()
    {
    	Font labelFont=context.mainApplet.font("bold2");

        addPage(overviewPage = new BasePage(), "OverView");
        overviewPage.setHelpTopic("CreditOverView#bpOverView");
        // Each choice item uses the formatted account text as both its label and its value, so
        // selectByValue and getDisplayedItem both work with that text.
        accountChoice = overviewPage.addLabeledChoice("accnum",
            1536, 0, 0, 260, 40, 250, 20, null, new String[] {
            null, null, null, "accounts.formated", "accounts.accountNumber"
        });
        awayButton = overviewPage.addButtonWithStyle("away", 215, 70, 60, 20, this, 7);
        minPayLabel = overviewPage.addLabelPair("minamount", 2, 0, 260, 100, 250, 20);
        dueDateLabel = overviewPage.addLabelPair("duedate", 2, 0, 260, 120, 250, 20);
        lastBalanceLabel = overviewPage.addLabelPair("lastbalance", 2, 0, 260, 140, 250, 20);
        creditsLabel = overviewPage.addLabelPair("credits", 2, 0, 260, 160, 250, 20);
        debitsLabel = overviewPage.addLabelPair("debits", 2, 0, 260, 180, 250, 20);
        balanceLabel = overviewPage.addLabelPair("balance", 2, 0, 260, 200, 250, 20);
        blockedLabel = overviewPage.addLabelPair("blocked", 2, 0, 260, 220, 250, 20);
        availableLoanLabel = overviewPage.addLabelPair("availableloan", 2, 0, 260, 240, 250, 20);
        loanLabel = overviewPage.addLabelPair("loan", 2, 0, 260, 260, 250, 20);
        dateLabel = overviewPage.addLabelPair("date", 2, 0, 260, 280, 250, 20);
        printButton = overviewPage.addButton("print", createSlotPositions(3)[2], 9999, 60, 20, this);
        detailButton = overviewPage.addButton("detail", createSlotPositions(3)[1], 9999, 60, 20, this);
        overviewPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);
        addPage(blockedPage = new BasePage(), "Blocked");
        blockedPage.setHelpTopic("CreditOverView#bpBlocked");
        // These four-entry arrays are parallel, one entry per column. The last array pairs each
        // column with a blockedItems path, including the formatedCardNumber and description fields
        // that the blocked-items reply sets on each item.
        String columns[] =
        {
            "cardnum", "amount", "datetime", "desc"
        };
        int widths[] =
        {
            130, 104, 120, 320
        };
        int alignments[] =
        {
            1, 2, 1, 0
        };
        Format formats[] =
        {
            null, (Format)resources.getObject("format.amountoverview"), (Format)resources.getObject("format.timestamp"), null
        };
        Format parsers[] =
        {
            null, (Format)resources.getObject("format.amountparseroverview"), (Format)resources.getObject("format.timestampparser"), null
        };
        // From here to the end of init, resources names this local array and hides the field, so
        // every Format lookup through the field has to come above this line.
        String resources[] =
        {
            "blockedItems.formatedCardNumber", "blockedItems.amount", "blockedItems.timestamp", "blockedItems.description"
        };
        blockedTable = blockedPage.addTable("blockeds", columns, widths, alignments, formats, parsers, 0, 35, 510, 270, null, null, resources);
        blockedTable.setRowsEnabled(false);
        blockedPage.addButton("back", createSlotPositions(1)[0], 9999, 60, 20, this);
        blockedPage.addLabel("summary", 0, 315, 95, 20);
        summaryLabel = blockedPage.addAlignedLabel(null, 2, 310, 315, 200, 20);
        summaryLabel.setFont(labelFont);
    }

    /**
     * Joins branch, customerId and suffix into one string, so an account and a card account match
     * when all three parts are equal.
     */
    protected String formatClavisTime(SimpleNode node) //clavis atalakitas
    {
        return node.getString("branch") + node.getString("customerId") + node.getString("suffix");
    }

    /**
     * Gombnyomas kezelese: a kivalasztott bankszamla adatainak es zarolt teteleinek lekerese.
     */
    @Override
    public void onButtonPressed(BasePage source, String button)
    {
        if(source == overviewPage)
        {
            if(button.equals("away"))
            {
                int accountindex = -1;
                String accountnumber;
                int cardaccountindex = -1;

                selectedAccountNumber = accountChoice.getDisplayedItem();
                accountnumber = selectedAccountNumber;
                int i = accounts.length;
                for(int j = 0; j < i; j++)
                {
	                if(accountnumber.equals(accounts[j].getString("accountNumber")))
	                {
	                    accountindex = j;
	                    break;
	                }
	            }

                // Sends the chosen account number with the overview request; its reply fills the
                // labels and disables away again.
                setFormattedAccountNumber(context.requestNode, accountnumber); // bankszamla szam elkuldese
                doRequest2(overviewFunction);
                return;
            }
            if(button.equals("detail"))
            {
                // The blocked page is cleared and shown, and the blocked amount is copied into its
                // summary, before the items are requested.
                blockedPage.resetAll();

                showNextPage();
                summaryLabel.setText(blockedLabel.getText());
                try
                {
                    if(selectedAccountNumber != null)
                    {
                        setFormattedAccountNumber(context.requestNode, selectedAccountNumber); // bankszamla szam elkuldese

                        doRequest2(blockedItemsFunction);// zarolt tetelek lekerese
                    }
                }
                catch(Exception e) { }
            }else if(button.equals("cancel"))
            {
            	context.mainApplet.showBaseView();
            }
            else if(button.equals("print"))
            {
                doRequest2("generatePrintDocument");
            }
        }else{
             // From the blocked page, back (its only button) returns to the overview page.
             showFirstPage();
        }
    }

    @Override
    public void onChoiceChanged(BasePage source, String cho)
    {
        Debug.log("choice modified : " + cho);
        // Any choice change re-enables away, and the overview reply disables it again, so away is
        // active only after the user picks an account.
        awayButton.setEnabled(true);
    }

    @Override
    public void onRequestPerformed(String command)
    {
        if(command.equals("getFunctionAccounts"))
        {

            if(context.isRequestOk())
            {
                accounts = context.response.getNodeArray("accounts");
                for(int i = 0; i < accounts.length; i++)// bankszamlaszamok betoltese a valasztoba
                {
                    String acctext = formatAccountNumber(accounts[i]);

                    accountChoice.addItem(acctext, acctext);
                }

                // With only one account there is nothing to choose: the choice is locked, that
                // account is selected and away is run directly.
                if(accountChoice.getItemCount() == 1) // ha csak 1 hitelkartya szama van, akkor nem kell tallozni
                {
                    accountChoice.setEnabled(false);
                    String acctext = formatAccountNumber(accounts[0]);
                    accountChoice.selectByValue(acctext);
                    onButtonPressed(overviewPage, "away");
                }
                if(accountChoice.getItemCount() == 0) // ha nem tartozik ugyfelhez hitelkartya
                    showNoResultDialog();
            }else
            {
                // A failed account request shows a warning, unlocks the page and returns to the
                // base view.
                showDialog("warning", "norights", new String[] {
                    "ok"
                });
                overviewPage.locked = false;
                context.mainApplet.showBaseView();
            }
            setErrorPageVisible(true);
        }else if(command.equals(overviewFunction))
        {
            creditCardAccounts = context.response.getNodeArray("creditCardAccount");
            if(accountChoice.getItemCount() == 0)
                showNoResultDialog();

            printButton.setEnabled(true);
            int cardaccountindex = -1;
            int accountindex = -1;

            selectedAccountNumber = accountChoice.getDisplayedItem();

            // k is 0 when the reply has no creditCardAccount, so the loops below are skipped.
            int k = creditCardAccounts == null ? 0 : creditCardAccounts.length;

            if(cardaccountindex == -1 && accountindex != -1) {

                String s = formatClavisTime(accounts[accountindex]);
                for(int i = 0; i < k; i++) {
                    String s2 = formatClavisTime(creditCardAccounts[i]);
                    if(s.equals(s2))
                        cardaccountindex = i;
                }
            }

            // Without a match, the first card account is used; with no card accounts at all, the
            // else branch clears the labels.
            if(cardaccountindex == -1 && k > 0) cardaccountindex = 0; // ha nem vilagos honnan dolgozunk, a cc tombbol

            if(cardaccountindex != -1) {
                try
                {

                    // Amounts are parsed with the amount parser and reformatted for display, while
                    // timestamps are parsed and shown as dates.
                    Format decformat = (Format)resources.getObject("format.amountoverview");
                    Format dateformat = (Format)resources.getObject("format.date");
                    Format dparser = (Format)resources.getObject("format.amountparseroverview");
                    Format tparser = (Format)resources.getObject("format.timestampparser");

                    lastBalanceLabel.setText(decformat.format(dparser.parseObject((creditCardAccounts[cardaccountindex].getString("lastCloseBalance")))));
                    minPayLabel.setText(decformat.format(dparser.parseObject(creditCardAccounts[cardaccountindex].getString("minPay"))));
                    // The due date has its own try, so a bad payDate shows "-" while the other
                    // labels are still filled. Any other parse failure is only logged and leaves
                    // the remaining labels with their earlier text.
                    try
                    {
                        dueDateLabel.setText(dateformat.format(tparser.parseObject(
                          creditCardAccounts[cardaccountindex].getString("payDate"))) + resources.getString("CreditOverView.duedate.postfix"));
                    }
                    catch(Exception e)
                    {
                        dueDateLabel.setText("-");
                    }
                    creditsLabel.setText(decformat.format(dparser.parseObject(
                        creditCardAccounts[cardaccountindex].getString("debit"))));
                    debitsLabel.setText(decformat.format(dparser.parseObject(
                        creditCardAccounts[cardaccountindex].getString("credit"))));
                    balanceLabel.setText(decformat.format(dparser.parseObject(
                        creditCardAccounts[cardaccountindex].getString("availableBalance"))));
                    blockedLabel.setText(decformat.format(dparser.parseObject(
                        creditCardAccounts[cardaccountindex].getString("blockedAmount"))));
                    availableLoanLabel.setText(decformat.format(dparser.parseObject(
                        creditCardAccounts[cardaccountindex].getString("availableCredit"))));
                    loanLabel.setText(decformat.format(dparser.parseObject(
                        creditCardAccounts[cardaccountindex].getString("fullCredit"))));
                    dateLabel.setText(dateformat.format(tparser.parseObject(
                        creditCardAccounts[cardaccountindex].getString("nextDate"))));

                    // The blocked amount is read back from its own label text with the display
                    // format, so detail follows exactly what is shown.
                    if((int)((NumberFormat)resources.getObject("format.amountoverview")).parse(blockedLabel.getText()).doubleValue() != 0)
                        detailButton.setEnabled(true);
                    else
                        detailButton.setEnabled(false);

                }
                catch(Exception e)
                {
                    Debug.log("formatting", e);
                }
            } else
            {
                lastBalanceLabel.setText("");
                minPayLabel.setText("");
                dueDateLabel.setText("");
                creditsLabel.setText("");
                debitsLabel.setText("");
                balanceLabel.setText("");
                blockedLabel.setText("");
                availableLoanLabel.setText("");
                loanLabel.setText("");
                dateLabel.setText("");
            }
            awayButton.setEnabled(false);
        }else if(command.equals(blockedItemsFunction))
        {
            // Each item gets a formatted card number and a three-line description built from the
            // authority number, the recipient's name and the recipient's city. The page then fills
            // the table from the whole response.
            SimpleNode blockedItems[] = context.response.getNodeArray("blockedItems");
            for(int i = 0; i < blockedItems.length; i++)
            {
                blockedItems[i].set("formatedCardNumber", formatCardNumber(blockedItems[i].getString("cardNumber")));
                String desc = resources.getString("CreditOverView.permissionnumber");
                desc = desc + blockedItems[i].getString("authorityNumber") + "\n";
                desc = desc + resources.getString("CreditOverView.accepter");
                desc = desc + blockedItems[i].getStringPath("recipient.name") + "\n";
                desc = desc + blockedItems[i].getStringPath("recipient.city");
                blockedItems[i].set("description", desc);
            }
            blockedPage.fieldsFromNode(context.response);
            // An empty blocked list shows the no-result dialog.
            if(blockedTable.getRowCount() == 0)
                showNoResultDialog();
        }else if(command.equals("generatePrintDocument"))
        {
            printDocument();
        }
    }


    @Override
    public void resetFonts()
    {
        // Puts the function back to its start state: empty labels, disabled buttons and a hidden
        // error page. It then requests the accounts with only the "list" action enabled.
        overviewPage.resetAll();
        super.resetFonts();
        printButton.setEnabled(false);
        detailButton.setEnabled(false);
        awayButton.setEnabled(false);
        setErrorPageVisible(false);
        lastBalanceLabel.setText("");
        minPayLabel.setText("");
        dueDateLabel.setText("");
        creditsLabel.setText("");
        debitsLabel.setText("");
        balanceLabel.setText("");
        blockedLabel.setText("");
        availableLoanLabel.setText("");
        loanLabel.setText("");
        dateLabel.setText("");
        SimpleNode enableds = new SimpleNode();
        enableds.setBoolean("list", true);
        enableds.setBoolean("store", false);
        enableds.setBoolean("modify", false);
        enableds.setBoolean("sign", false);
        enableds.setBoolean("book", false);
        context.requestNode.set("enabledActions", enableds);
        doRequest2("getFunctionAccounts");
    }
}
