/*
 * Runs a card activation through three pages: Input, Summary and Answer. resetFonts resets the
 * pages and sends getCardActivate. Each branch of onRequestPerformed then sends the next request:
 * cards, then function accounts, then default sign and book flags, and finally the input page is
 * shown. Typing a card number enables send only when it matches a loaded card. Send checks the
 * input and moves to the summary, and sendtobank runs activateCard and then dispatchTransactions
 * before showing the result. showResult and handleResponse fill the same answer page from nodes
 * passed in, without the request chain. cardsByNumber, cardNumber, expiry and transaction carry
 * state between steps.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CardActivate extends BaseTransactionFunction
    implements TextListener
{

    @Override
    public void init()
    {
        this.addPage(pageInput = new BasePage(), "Input");
        pageInput.setHelpTopic("CardActivation#bpInput");
        cardNumberField = pageInput.addLabeledTextField(50, "cardnumber", 530, 0, 0, 260, 40, 250, 20, null, null, null);
        Rectangle rectangle = cardNumberField.getBounds();
        pageInput.addHelp(rectangle.x + rectangle.width, rectangle.y, 18, 18, resources.getString("tooltip.extra.card.activate.kartyaszam"));
        cardNumberField.addTextListener((TextListener)this);
        // The expiry field gets a fixed mask. It is parsed later with expiryFormat, which is
        // MM/yy.
        expiryField = pageInput.addLabeledTextField(50, "expiry", 514, 0, 0, 260, 80, 250, 20, null, null, null);
        Rectangle rectangle1 = expiryField.getBounds();
        pageInput.addHelp(rectangle1.x + rectangle1.width, rectangle1.y, 18, 18, resources.getString("tooltip.extra.card.activate.lejarat"));
        expiryField.setMask("2N{/}2N");
        // expiryFormat is static, so turning off lenient parsing here affects every instance. A
        // strict parser rejects out-of-range values such as month 13 instead of rolling them into
        // the next year.
        expiryFormat.setLenient(false);
        sendButton = pageInput.addButton("send", createSlotPositions(2)[1], 9999, 80, 20, this);
        pageInput.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);
        pageInput.selectDefaultButton("send");
        // The input checkboxes hold the user's sign and book choice. The summary page has copies
        // of them that are disabled when the summary is shown.
        signCheckbox = pageInput.addCheckbox("sign", (ICheckboxGroup)null, 100, 370, 80, 13, (String)null, (String)null);
        bookCheckbox = pageInput.addCheckbox("book", (ICheckboxGroup)null, 200, 370, 80, 13, (String)null, (String)null);
        this.addPage(pageSummary = new BasePage(), "Summary");
        pageSummary.setHelpTopic("CardActivation#bpSummary");
        summaryCardNumberLabel = pageSummary.addLabelPair("cardnumber", 0, 0, 260, 40, 250, 20);
        summaryExpiryLabel = pageSummary.addLabelPair("expiry", 0, 0, 260, 80, 250, 20);
        pageSummary.addButton("sendtobank", createSlotPositions(3)[2], 9999, 80, 20, this);
        pageSummary.addButton("back", createSlotPositions(3)[1], 9999, 80, 20, this);
        pageSummary.addButton("cancel", createSlotPositions(3)[0], 9999, 80, 20, this);
        summarySignCheckbox = pageSummary.addCheckbox("sign", (ICheckboxGroup)null, 100, 370, 80, 13, (String)null, (String)null);
        summaryBookCheckbox = pageSummary.addCheckbox("book", (ICheckboxGroup)null, 200, 370, 80, 13, (String)null, (String)null);
        this.addPage(pageAnswer = new BasePage(), "Answer");
        pageAnswer.setHelpTopic("CardActivation#bpAnswer");
        // The cross and the pipe share the same position, and the code shows at most one of them
        // at a time to mark the result as rejected or booked.
        rejectedIcon = pageAnswer.addCross(470, 40, 20, 20);
        rejectedIcon.setVisible(false);
        bookedIcon = pageAnswer.addPipe(470, 40, 20, 20);
        answerHeaderLabel = pageAnswer.addAlignedLabel("ilansheader", 0, 0, 40, 400, 20);
        answerTransRefLabel = pageAnswer.addLabelPair("ilanstransref", 2, 0, 240, 80, 250, 20);
        answerCustomerLabel = pageAnswer.addLabelPair("ilanscustomer", 2, 0, 240, 100, 250, 20);
        answerDateLabel = pageAnswer.addLabelPair("ilansincomedate", 2, 0, 240, 120, 250, 20);
        answerCardNumberLabel = pageAnswer.addLabelPair("ilanscardnumber", 2, 0, 240, 140, 250, 20);
        answerExpiryLabel = pageAnswer.addLabelPair("ilansexpiry", 2, 0, 240, 160, 250, 20);
        answerHolderLabel = pageAnswer.addLabelPair("ilansownername", 2, 0, 240, 180, 250, 20);
        answerTypeLabel = pageAnswer.addLabelPair("ilanstype", 2, 0, 240, 200, 250, 20);
        answerFooterLabel = pageAnswer.addAlignedLabel("ilansfooter", 0, 0, 240, 490, 80);
        printButton = pageAnswer.addButton("print", createSlotPositions(2)[1], 9999, 80, 20, this);
        okButton = pageAnswer.addButton("ok", createSlotPositions(2)[0], 9999, 80, 20, this);
        // Print-save and delete are only made visible by showResult. resetFonts hides them again
        // for the live flow.
        printSaveButton = pageAnswer.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        deleteButton = pageAnswer.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
    }

    @Override
    public void onButtonPressed(BasePage basepage, String s)
    {
        Debug.log((new StringBuilder()).append("button pressed : ").append(s).append(", page : ").append(basepage).toString());
        // Cancel and ok leave the function from any page, before the page-specific handling below.
        if(s.equals("cancel") || s.equals("ok"))
        {
            context.mainApplet.showBaseView();
            return;
        }
        if(basepage == pageInput)
        {
            // validateFields must pass before any parsing. Without it the fixed substring offsets
            // below could run on a value that is too short.
            if(s.equals("send") && basepage.validateFields())
            {
                try
                {
                    cardNumber = cardNumberField.getValue();
                    // drop the separators of the formatted card number
                    cardNumber = cardNumber.substring(0, 4) + cardNumber.substring(5, 9) + cardNumber.substring(10, 14) + cardNumber.substring(15);
                    // The display form MM/yy is converted to the stored form yyMM. For example,
                    // "07/27" becomes "2707", and substring(2) then yields the month "07" for the
                    // check below.
                    expiry = storedExpiryFormat.format(expiryFormat.parse(expiryField.getValue()));
                    if(Integer.parseInt(expiry.substring(2)) > 12)
                    {
                        expiryField.setBackground((Color)resources.getObject("color.textfield.error"));
                        expiryField.repaint();
                    } else
                    {
                        // The summary shows the formatted field texts, while cardNumber and expiry
                        // keep the forms that will be sent.
                        summaryCardNumberLabel.setText(cardNumberField.getValue());
                        summaryExpiryLabel.setText(expiryField.getValue());
                        summarySignCheckbox.setState(signCheckbox.isState());
                        summarySignCheckbox.setEnabled(false);
                        summaryBookCheckbox.setState(bookCheckbox.isState());
                        summaryBookCheckbox.setEnabled(false);
                        showPage(1);
                    }
                }
                catch(ParseException parseexception)
                {
                    Debug.logException("parse error!", parseexception);
                    expiryField.setBackground((Color)resources.getObject("color.textfield.error"));
                    expiryField.repaint();
                }
            }
        } else
        if(basepage == pageSummary)
        {
            if(s.equals("sendtobank"))
            {
                SimpleNode simplenode = new SimpleNode();
                simplenode.set("expiryDate", expiry);
                simplenode.set("cardNumber", cardNumber);
                SimpleNode simplenode1 = new SimpleNode();
                simplenode1.set("transactionRequest", simplenode);
                // The card is looked up by the unseparated number. Send is only enabled when
                // textValueChanged found this key, so the entry comes from the same loaded list.
                SimpleNode simplenode2 = (SimpleNode)cardsByNumber.get(cardNumber);
                simplenode1.add("additionalParameters", createNameValueNode("holderName", simplenode2.getString("ownerName")));
                simplenode1.add("additionalParameters", createNameValueNode("cardTypeText", simplenode2.getStringPath("type.text")));
                // transaction is set by an earlier activateCard response and cleared in
                // resetFonts. Sending again after going back therefore reuses that transaction id.
                if(transaction != null)
                    simplenode1.set("transactionId", transaction.get("transactionId"));
                context.requestNode.add("transactions", simplenode1);
                doRequest2("activateCard");
            }
            if(s.equals("back"))
                showPage(0);
        } else
        if(basepage == pageAnswer && (s.equals("print") || s.equals("printsave")))
            doRequest2("generatePrintDocument");
    }

    @Override
    public void onRequestPerformed(String s)
        throws LeaveRequestPerformedException
    {
        // Step one of the chain: loaded cards are indexed by number. If there are none, a dialog
        // is shown and the user is returned to the base view.
        if(s.equals("getCardActivate"))
        {
            pageInput.locked = false;
            bookingFlag = true;
            SimpleNode asimplenode[] = context.response.getNodeArray("cards");
            if(asimplenode == null || asimplenode.length == 0)
            {
                showDialog("nocard", new String[] {
                    "ok"
                });
                context.mainApplet.showBaseView();
                return;
            }
            cardsByNumber = new Hashtable();
            for(int i = 0; i < asimplenode.length; i++)
                cardsByNumber.put(asimplenode[i].getString("number"), asimplenode[i]);

            // The store flag is set on the request before getFunctionAccounts is sent.
            context.requestNode.setBooleanPath("enabledActions.store", true);
            doRequest2("getFunctionAccounts");
        } else
        if(s.equals("getFunctionAccounts"))
        {
            handleAccountsNode(context.response);
            // keep only the cards that belong to an account usable in this function
            for(Enumeration enumeration = cardsByNumber.elements(); enumeration.hasMoreElements();)
            {
                SimpleNode simplenode = (SimpleNode)enumeration.nextElement();
                // A card is dropped when no account with its branch, customerId and suffix is
                // available to this function. If that leaves none, the nocard dialog follows.
                if(findAccount(simplenode.getString("branch"), simplenode.getString("customerId"), simplenode.getString("suffix")) == null)
                    cardsByNumber.remove(simplenode.getString("number"));
            }

            if(cardsByNumber.size() == 0)
            {
                showDialog("nocard", new String[] {
                    "ok"
                });
                context.mainApplet.showBaseView();
                return;
            } else
            {
                doRequest2("getDefaultSignFlags");
                return;
            }
        } else
        if(s.equals("getDefaultSignFlags"))
        {
            // The server marks each flag true with "I", and any other value counts as false.
            setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
            // No account is selected until a valid card number is typed, and send stays disabled
            // until then.
            selectAccount(null);
            updateCheckboxes(signCheckbox, bookCheckbox);
            sendButton.setEnabled(false);
            context.mainApplet.disabledComponents.removeElement(sendButton);
            showPage(0);
            // The page is locked again only after it has been shown.
            pageInput.locked = true;
        } else
        if(s.equals("activateCard"))
        {
            unusedCounter = 2;
            // A failed request goes to the error message page with the server's rc text, and
            // dispatch is skipped.
            if(!context.isRequestOk())
            {
                setErrorPageVisible(true);
                showMessagePage(context.rcText, null);
                return;
            }
            // The response transaction is kept so that dispatchTransactions can read its
            // additionalParameters, and so that a later sendtobank can reuse its id.
            SimpleNode simplenode1 = context.response.getNode("transactions", 0);
            transaction = simplenode1;
            setSelectedTransactionId(simplenode1.getString("transactionId"));
            status = simplenode1.getString("status");
            if(checkActionFailed())
                return;
            SimpleNode simplenode2 = new SimpleNode();
            simplenode2.set("transactionId", context.response.getStringPath("transactions[0].transactionId"));
            // Dispatch takes sign and book from the summary copies, which hold the choice made on
            // the input page.
            simplenode2.setBoolean("store", true);
            simplenode2.setBoolean("sign", summarySignCheckbox.isState());
            simplenode2.setBoolean("book", summaryBookCheckbox.isState());
            context.requestNode.set("transactions", simplenode2);
            doRequest2("dispatchTransactions");
        } else
        if(s.equals("dispatchTransactions"))
        {
            unusedCounter = 4;
            SimpleNode simplenode3 = context.response.getNode("transactions", 0);
            setSelectedTransactionId(simplenode3.getString("transactionId"));
            status = simplenode3.getString("status");
            if(checkActionFailedWithError())
                return;
            // The answer page takes the card number and expiry from the input fields, so they show
            // the formatted forms the user typed.
            answerCustomerLabel.setText(context.customerId);
            answerDateLabel.setText(getTransactionTimestamp(context.response));
            answerTransRefLabel.setText(getTransactionBackendId(context.response));
            answerCardNumberLabel.setText(cardNumberField.getValue());
            answerExpiryLabel.setText(expiryField.getValue());
            String s2 = getSubtitle(simplenode3);
            answerHeaderLabel.setText(getResourceText(functionName, "lb.ilansheader") + s2);
            answerFooterLabel.setText(getResourceText(functionName, "lb.ilansfooter"));
            rejectedIcon.setVisible(false);
            // A booked transaction shows holder and type from the server response. Otherwise they
            // come from the additionalParameters sent with activateCard, or "-" when those are
            // missing.
            if(simplenode3.getBoolean("booked"))
            {
                resources.getString("common.lb.subtitle.booked_completed");
                bookedIcon.setVisible(true);
                answerHolderLabel.setText(simplenode3.getNode("transactionResponse").getString("holderName"));
                answerTypeLabel.setText(simplenode3.getNode("transactionResponse").getStringPath("cardType.text"));
            } else
            {
                bookedIcon.setVisible(false);
                SimpleNode asimplenode2[] = transaction.getNodeArray("additionalParameters");
                if(asimplenode2 != null)
                {
                    answerHolderLabel.setText(getNodeValueByName(asimplenode2, "holderName"));
                    answerTypeLabel.setText(getNodeValueByName(asimplenode2, "cardTypeText"));
                } else
                {
                    answerHolderLabel.setText("-");
                    answerTypeLabel.setText("-");
                }
            }
            // The print button is shown only when hasBookedOrFailed accepts the returned
            // transactions.
            printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
            showPage(2);
        } else
        if(s.equals("generatePrintDocument"))
            printDocument();
    }

    @Override
    public void resetFonts()
    {
        // Resets the input page and locks both pages. It clears the stored transaction and
        // restores the answer buttons for the live flow, then starts the request chain again.
        pageInput.resetAll();
        super.resetFonts();
        pageInput.locked = true;
        pageSummary.locked = true;
        transaction = null;
        printButton.setVisible(true);
        okButton.setVisible(true);
        printSaveButton.setVisible(false);
        deleteButton.setVisible(false);
        doRequest2("getCardActivate");
    }

    /**
     * Shows a stored transaction from a node holding request and response on the answer page. A
     * null result from buildMailText means booked, and any other result means rejected.
     */
    public void showResult(SimpleNode simplenode, ActionListener actionlistener)
    {
        SimpleNode simplenode1 = simplenode.getNode("response");
        SimpleNode simplenode2 = simplenode.getNode("request");
        answerDateLabel.setText(getBackendTimestamp(simplenode1));
        answerTransRefLabel.setText(getBackendId(simplenode1));
        String s;
        if(buildMailText(simplenode) == null)
        {
            s = resources.getString("common.lb.subtitle.booked_completed");
            rejectedIcon.setVisible(false);
            bookedIcon.setVisible(true);
            answerHolderLabel.setText(simplenode1.getString("holderName"));
            answerTypeLabel.setText(simplenode1.getStringPath("cardType.text"));
        } else
        {
            s = resources.getString("common.lb.subtitle.rejected");
            rejectedIcon.setVisible(true);
            bookedIcon.setVisible(false);
            SimpleNode asimplenode[] = simplenode.getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");
            if(asimplenode != null)
            {
                answerHolderLabel.setText(getNodeValueByName(asimplenode, "holderName"));
                answerTypeLabel.setText(getNodeValueByName(asimplenode, "cardTypeText"));
            } else
            {
                answerHolderLabel.setText("-");
                answerTypeLabel.setText("-");
            }
        }
        answerHeaderLabel.setText(getResourceText(functionName, "lb.ilansheader") + s);
        answerFooterLabel.setText(getResourceText(functionName, "lb.ilansfooter"));
        answerCustomerLabel.setText(context.customerId);
        // Stored values are turned back into display form. For example, the expiry "2707" is shown
        // as "07/27". If parsing fails, the expiry label keeps its previous text.
        answerCardNumberLabel.setText(formatCardNumber(simplenode2.getString("cardNumber")));
        try
        {
            answerExpiryLabel.setText(expiryFormat.format(storedExpiryFormat.parse(simplenode2.getString("expiryDate"))));
        }
        catch(ParseException parseexception) { }
        printButton.setVisible(false);
        okButton.setVisible(true);
        printSaveButton.setVisible(true);
        deleteButton.setVisible(true);
        // Both listeners are removed before the given one is added, so delete no longer reaches
        // this class and repeated calls do not register the listener twice.
        deleteButton.removeActionListener(this);
        deleteButton.removeActionListener(actionlistener);
        deleteButton.addActionListener(actionlistener);
        showPage(2);
    }

    @Override
    public void handleResponse(SimpleNode simplenode, String s)
    {
        // Fills the answer page from one transaction node. Every field is first set to "-" so
        // values from an earlier display do not remain.
        SimpleNode simplenode1 = simplenode.getNode("transactions");
        SimpleNode simplenode2 = simplenode1.getNode("transactionRequest");
        SimpleNode simplenode3 = simplenode1.getNode("transactionResponse");
        answerTransRefLabel.setText("-");
        answerDateLabel.setText("-");
        answerHolderLabel.setText("-");
        answerTypeLabel.setText("-");
        answerFooterLabel.setText("");
        if(simplenode3 != null)
        {
            answerTransRefLabel.setText(simplenode3.getString("responseId"));
            try
            {
                // The date is shown as date, three spaces, then time, using the resource formats.
                // Any failure there leaves "-".
                Date date = simplenode3.getDate("responseTimeStamp");
                answerDateLabel.setText((new StringBuilder()).append(((IDateFormat)resources.getObject("format.date")).format(date)).append("   ").append(((IDateFormat)resources.getObject("format.time")).format(date)).toString());
            }
            catch(Exception exception)
            {
                answerDateLabel.setText("-");
            }
            answerHolderLabel.setText(simplenode3.getString("holderName"));
            answerTypeLabel.setText(simplenode3.getStringPath("cardType.text"));
            answerFooterLabel.setText(getResourceText(functionName, "lb.ilansfooter"));
        } else
        {
            // Without a server response, holder and type fall back to the additionalParameters in
            // the request node.
            SimpleNode asimplenode[] = simplenode1.getNodeArray("additionalParameters");
            if(asimplenode != null)
            {
                answerHolderLabel.setText(getNodeValueByName(asimplenode, "holderName"));
                answerTypeLabel.setText(getNodeValueByName(asimplenode, "cardTypeText"));
            } else
            {
                answerHolderLabel.setText("-");
                answerTypeLabel.setText("-");
            }
        }
        answerCustomerLabel.setText(context.customerId);
        answerCardNumberLabel.setText(formatCardNumber(simplenode2.getString("cardNumber")));
        try
        {
            answerExpiryLabel.setText(expiryFormat.format(storedExpiryFormat.parse(simplenode2.getString("expiryDate"))));
        }
        catch(ParseException parseexception) { }
        // The footer is cleared again here, so it ends empty whichever branch ran.
        answerFooterLabel.setText("");
        printButton.setVisible(false);
        okButton.setVisible(true);
        printSaveButton.setVisible(false);
        deleteButton.setVisible(false);
        showPage(2);
    }

    @Override
    public void handleErrorResponse(SimpleNode simplenode, String s)
    {
        context.mainApplet.showBaseView();
    }

    /**
     * Runs on every edit of the card number. Send is enabled and the account selected only while
     * the typed value reduces to a loaded 16-character card number; in every other case the
     * account is cleared and send is disabled.
     */
    public void textValueChanged(TextEvent textevent)
    {
        String s = extractCardNumber(cardNumberField.getValue());
        if(s != null)
        {
            SimpleNode simplenode = (SimpleNode)cardsByNumber.get(s);
            if(simplenode != null)
            {
                // The account key is branch, customerId and suffix joined without separators, the
                // same three parts that findAccount checked during loading.
                selectAccount((new StringBuilder()).append(simplenode.getString("branch")).append(simplenode.getString("customerId")).append(simplenode.getString("suffix")).toString());
                updateCheckboxes(signCheckbox, bookCheckbox);
                sendButton.setEnabled(true);
                return;
            }
        }
        selectAccount(null);
        updateCheckboxes(signCheckbox, bookCheckbox);
        sendButton.setEnabled(false);
    }

    /**
     * Removes spaces and returns the result only if it is exactly 16 characters; a null input, or
     * any other length, gives null. For example, "1234 5678 9012 3456" gives "1234567890123456",
     * while a partly typed "1234 5678" gives null. Characters are not checked to be digits.
     */
    private String extractCardNumber(String s)
    {
        if(s == null)
            return null;
        String s1 = "";
        for(StringTokenizer stringtokenizer = new StringTokenizer(s, " "); stringtokenizer.hasMoreTokens();)
            s1 = (new StringBuilder()).append(s1).append(stringtokenizer.nextToken()).toString();

        if(s1.length() == 16)
            return s1;
        else
            return null;
    }

    @Override
    public void onCheckboxChanged(BasePage basepage, String s)
    {
        // Only input-page checkboxes are handled, because the summary copies are disabled.
        if(basepage.equals(pageInput))
            onCheckboxChanged(signCheckbox, bookCheckbox, s);
    }

    private String status;
    private IBitmapButton sendButton;
    /**
     * Maps each unseparated card number to its card node. It is built in getCardActivate and
     * reduced in getFunctionAccounts.
     */
    private Hashtable cardsByNumber;
    private ICheckbox summaryBookCheckbox;
    private ICheckbox summarySignCheckbox;
    private ICheckbox bookCheckbox;
    private ICheckbox signCheckbox;
    private IBitmapButton printButton;
    private IBitmapButton okButton;
    private IBitmapButton deleteButton;
    private IBitmapButton printSaveButton;
    private ILabel summaryExpiryLabel;
    private ILabel summaryCardNumberLabel;
    private Vector items = new Vector();
    /**
     * cardNumber holds the 16 characters without separators, and expiry holds the yyMM form. Both
     * are set on send and used in the request built by sendtobank.
     */
    private String cardNumber;
    private String expiry;
    private ImgPanel rejectedIcon;
    private ImgPanel bookedIcon;
    /**
     * The two static formats convert between the MM/yy form that is typed and shown and the yyMM
     * form that is sent and stored.
     */
    private static SimpleDateFormat expiryFormat = new SimpleDateFormat("MM/yy");
    private static SimpleDateFormat storedExpiryFormat = new SimpleDateFormat("yyMM");
    BasePage pageInput;
    BasePage pageSummary;
    BasePage pageAnswer;
    ILabel answerCardNumberLabel;
    ILabel answerExpiryLabel;
    ILabel answerDateLabel;
    ILabel answerHolderLabel;
    ILabel answerTypeLabel;
    ILabel answerHeaderLabel;
    ILabel answerFooterLabel;
    ILabel answerTransRefLabel;
    ILabel answerCustomerLabel;
    ITextField cardNumberField;
    ITextField expiryField;
    SimpleNode transaction = null;
}
