/*
 * Shows a monthly account-package summary for one of the last six months and, under it, a table of
 * card transactions per branch. Picking a month, or resetting fonts, writes that month and year
 * into the request and sends "purchaseWithBankCard". A successful reply fills the labels and then
 * sends "purchaseWithBankCard Details", whose reply shows or hides the table. An error reply shows
 * a dialog and moves the month choice back to the last month that loaded. The choice values use a
 * "year.month" format, and the request code parses them by fixed character positions.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;

import ebank.tools.IDateFormat;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.text.Format;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class SzamlaCsomag extends BaseFunction
{

    BasePage page;
    /**
     * Each item's value is "year.month" with a one-based month and no leading zero; the request
     * code parses it by position.
     */
    IChoice dateChoice;
    String monthNames[];
    /**
     * Reused on each refill: it is reset to server time, then stepped back one month per item.
     */
    Calendar calendar;
    ILabel invoiceTipLabel;
    ILabel dateLabel;
    ILabel amountLabel;
    ILabel promotionalDiscountLabel;
    ILabel discountRateLabel;
    ILabel cardItemsLabel;
    /**
     * Kept in a field so its visibility can follow the promotional-discount label.
     */
    Help promotionalDiscountHelp;
    IDateFormat dateFormat;
    ITable transfersTable;

    public SzamlaCsomag()
    {
        calendar = new GregorianCalendar();
        // An empty selectedMonth means no month has loaded yet, so an error reply leaves the month
        // choice as it is.
        selectedMonth = "";
    }

    @Override
    public void init()
    {
        centerRatio = 0.5D;
        // Indexed by Calendar.MONTH, so entry 0 is January and the array needs twelve entries.
        monthNames = resources.getStringArray("calendar.months");
        dateFormat = (IDateFormat)resources.getObject("format.date");
        buildInputPage();
    }

    /**
     * Builds the only page: info labels with help icons, the month choice, a hidden two-column
     * table and a cancel button.
     */
    private void buildInputPage()
    {
        addPage(page = new BasePage(), "Input");
        page.setHelpTopic("SzamlaCsomag#bpInput");
        invoiceTipLabel = page.addLabelPair("ilSzlaTip", 0, 10, 100, 40, 250, 40);
        invoiceTipLabel.getBounds();
        dateLabel = page.addLabelPair("ilDate", 0, 10, 200, 70, 160, 20);
        dateChoice = page.addLabeledChoice("fromdate", 512, 0, 0, 330, 100, 150, 20, null, null);
        dateChoice.setFocusOnText(false);
        Rectangle dateChoiceBounds = dateChoice.getBounds();
        // Each help icon sits just right of its control, at x + width, with the same y and the
        // same size as the control.
        page.addHelp(dateChoiceBounds.x + dateChoiceBounds.width, dateChoiceBounds.y, dateChoiceBounds.width, dateChoiceBounds.height, getResourceText("tooltip.ilTimeInterval"));
        amountLabel = page.addLabelPair("ilAmount", 0, 10, 390, 140, 160, 20);
        cardItemsLabel = page.addLabelPair("ilNumberOfCardTransactionItems", 0, 10, 380, 160, 80, 20);
        Rectangle cardItemsLabelBounds = cardItemsLabel.getBounds();
        page.addHelp(cardItemsLabelBounds.x + cardItemsLabelBounds.width, cardItemsLabelBounds.y, cardItemsLabelBounds.width, cardItemsLabelBounds.height, getResourceText("tooltip.ilNumberOfCardTransactionItems"));
        discountRateLabel = page.addLabelPair("ilDiscountRate", 0, 10, 380, 180, 80, 20);
        Rectangle discountRateLabelBounds = discountRateLabel.getBounds();
        page.addHelp(discountRateLabelBounds.x + discountRateLabelBounds.width, discountRateLabelBounds.y, discountRateLabelBounds.width, discountRateLabelBounds.height, getResourceText("tooltip.ilDiscountRate"));
        promotionalDiscountLabel = page.addLabelPair("ilpromotionalDiscount", 0, 10, 150, 440, 180, 20);
        Rectangle promotionalDiscountLabelBounds = promotionalDiscountLabel.getBounds();
        // This icon is 5 pixels taller than its label; the others match their control's height.
        promotionalDiscountHelp = page.addHelp(promotionalDiscountLabelBounds.x + promotionalDiscountLabelBounds.width, promotionalDiscountLabelBounds.y, promotionalDiscountLabelBounds.width, promotionalDiscountLabelBounds.height + 5, getResourceText("tooltip.ilpromotionalDiscount"));
        // Two columns whose header text comes from the resource ids in tableHeaderTextResourceIds,
        // in the same order.
        String colnames[] = {
            "account", "number"
        };
        int colwidths[] = {
            30, 30
        };
        int coltypes[] = {
            1, 1
        };
        Format tableFormats[] = {
            null, null
        };
        Format tableSecondaryFormats[] = {
            null, null
        };
        String tableHeaderTextResourceIds[] = {
            "items.branch", "items.numberOfTransactions"
        };
        transfersTable = page.addTable("transfers", colnames, colwidths, coltypes, tableFormats, tableSecondaryFormats, 0, 460, 80, 50, null, null, tableHeaderTextResourceIds);
        transfersTable.setMinHeight(120);
        // The table stays hidden until a details reply has items; the component and the page's
        // table flag are always switched together.
        transfersTable.setVisible(false);
        page.setTableVisible("transfers", false);
        transfersTable.setRowsEnabled(true);
        transfersTable.setActionListener((ActionListener)this);
        int slots[] = createSlotPositions(1);
        page.addButton("cancel", slots[0], 9999, 60, 20, this);
    }

    /**
     * Adds six items, newest first, and selects only the first one, the server's current month.
     */
    private void fillMonthChoice()
    {
        calendar.setTime(context.getServerTime());
        // Each pass adds one month, then steps back one; from a server time in March the items are
        // March, February, January, then December, November and October of the year before.
        for(int i = 0; i < 6; i++)
        {
            // The label uses the zero-based month to pick its name; the value adds 1, so March
            // becomes value "<year>.3".
            dateChoice.addItem(calendar.get(1) + ". " + monthNames[calendar.get(2)], String.valueOf(calendar.get(1)) + "." + String.valueOf(calendar.get(2) + 1), false);
            if(i == 0)
                dateChoice.selectByValue(String.valueOf(calendar.get(1)) + "." + String.valueOf(calendar.get(2) + 1));
            // Calendar.add rolls the year back when it passes January, so year and month stay
            // consistent.
            calendar.add(2, -1);
        }

    }

    /**
     * Rebuilds the page and month list, then loads data for the month the refill just selected.
     */
    @Override
    public void resetFonts()
    {
        page.resetAll();
        fillMonthChoice();
        super.resetFonts();
        // With a four-digit year, the month is everything from index 5 on, one or two digits, and
        // the year is characters 0 to 3.
        context.requestNode.setInt("monthStamp", Integer.parseInt(dateChoice.getSelectedValue().substring(5)));
        context.requestNode.setInt("yearStamp", Integer.parseInt(dateChoice.getSelectedValue().substring(0, 4)));
        promotionalDiscountLabel.setFont(context.mainApplet.font("bold2"));
        doRequest2("purchaseWithBankCard");
        // The promo label, its help icon and the table stay hidden until the reply says to show
        // them.
        promotionalDiscountLabel.setVisible(false);
        promotionalDiscountHelp.setVisible(false);
        transfersTable.setVisible(false);
        page.setTableVisible("transfers", false);
    }

    /**
     * Each selection sends a new summary request for the chosen month; the details request follows
     * only if that succeeds.
     */
    @Override
    public void onChoiceChanged(BasePage page, String event)
    {
        context.requestNode.setInt("monthStamp", Integer.parseInt(dateChoice.getSelectedValue().substring(5)));
        context.requestNode.setInt("yearStamp", Integer.parseInt(dateChoice.getSelectedValue().substring(0, 4)));
        doRequest2("purchaseWithBankCard");
    }

    /**
     * Handles both replies. The summary reply chains the details request, so the table always
     * refers to the month the summary last loaded.
     */
    @Override
    public void onRequestPerformed(String event)
    {
        if(event.equals("purchaseWithBankCard"))
        {
            if(context.response.getNode("errors") == null)
            {
                try
                {
                    // invokeAndWait makes sure the labels are filled on the event thread before
                    // the details request below is sent.
                    EventQueue.invokeAndWait(new Runnable() {

                        public void run()
                        {
                            // Records the month that loaded, which the error branch uses to
                            // restore the choice.
                            selectedMonth = dateChoice.getSelectedValue();
                            invoiceTipLabel.setText(context.response.getNode("lastProductCode").getString("text"));
                            try
                            {
                                // If the date can't be parsed, the label is blanked instead of
                                // keeping the previous month's date.
                                dateLabel.setText(dateFormat.formatDate(context.response.getDate("dateOfLastChangeOfProductCode")));
                            } catch(ParseException e) {
                                dateLabel.setText("");
                            }
                            amountLabel.setText(context.response.getString("monthlyMaintenanceFee") + " " + context.response.getString("monthlyMaintenanceFeeCurrency"));
                            cardItemsLabel.setText(context.response.getString("numberOfCardTransactionItems"));
                            discountRateLabel.setText(context.response.getString("discountRate") + " %");
                            String promotionDisc = context.response.getString("promotionalDiscount");
                            promotionalDiscountLabel.setText(getResourceText(functionName, "text.ilpromotionalDiscount"));
                            // Shown only when the reply's flag equals "P", ignoring case; a
                            // missing flag hides it.
                            promotionalDiscountLabel.setVisible(null != promotionDisc && promotionDisc.equalsIgnoreCase("P"));
                            promotionalDiscountHelp.setVisible(promotionalDiscountLabel.isVisible());
                            transfersTable.setVisible(false);
                            page.setTableVisible("transfers", false);
                        }

                    }
);
                }
                catch(InvocationTargetException e)
                {
                    e.printStackTrace();
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Sent only after a summary reply without errors, and after the labels are
                // updated.
                doRequest2("purchaseWithBankCardDetails");
            } else
            {
                try
                {
                    EventQueue.invokeAndWait(new Runnable() {

                        public void run()
                        {
                            transfersTable.setVisible(false);
                            page.setTableVisible("transfers", false);
                            // Moves the choice back to the last month that loaded, so the choice
                            // and the shown data stay in step.
                            if(!selectedMonth.equals(""))
                                dateChoice.selectByValue(selectedMonth);
                        }

                    }
);
                }
                catch(InvocationTargetException e)
                {
                    e.printStackTrace();
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Builds a fault heading and a blank line, then one "messageId - messageText" line
                // for each error node.
                SimpleNode errs[] = context.response.getNodeArray("errors");
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append(getResourceText(functionName, "text.fault") + " \n\n");
                SimpleNode err;
                for(int i = 0; i < errs.length; i++)
                {
                    err = errs[i];
                    errorMsg.append(err.getString("messageId") + " - " + err.getString("messageText") + "\n");
                }

                showDialogWithOptions("warning", "hibakka", errorMsg.toString(), new String[] {
                    "ok"
                }, this, false, 400, "label", 1);
            }
        } else
        if(event.equals("purchaseWithBankCardDetails") && context.isRequestOk())
        {
            // The table is shown only when responseItemQuantity is above zero; a zero count clears
            // and hides it.
            SimpleNode responseNode = context.response;
            System.out.println("Elemsz\u00e1m:" + responseNode.getInt("responseItemQuantity"));
            if(responseNode.getInt("responseItemQuantity") > 0)
            {
                // invokeLater queues the UI change and does not wait for it, unlike the summary
                // branch.
                EventQueue.invokeLater(new Runnable() {

                    public void run()
                    {
                        transfersTable.setVisible(true);
                        page.setTableVisible("transfers", true);
                        transfersTable.clearAllRows();
                        // Fills the table again from the reply after clearing the rows, so rows
                        // from the earlier month never stay.
                        page.tableToNode(transfersTable, context.response);
                    }

                }
);
            } else
            {
                EventQueue.invokeLater(new Runnable() {

                    public void run()
                    {
                        transfersTable.setVisible(false);
                        transfersTable.clearAllRows();
                        page.setTableVisible("transfers", false);
                    }

                }
);
            }
        }
    }

    /**
     * Cancel returns to the base view; the function sends no request for it.
     */
    @Override
    public void onButtonPressed(BasePage thisPage, String name)
    {
        if("cancel".equals(name))
            getContext().getMainApplet().showBaseView();
    }

    /**
     * Holds the choice value of the last month that loaded, or "" if none has.
     */
    String selectedMonth;
}
