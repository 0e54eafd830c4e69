/*
 * Builds a two-page investment account statement function: an input page where the user picks a
 * statement type and a from/to date range, and a table page that lists the returned rows. init
 * creates both pages, resetFonts fills the choices, and onChoiceChanged turns shortcut entries in
 * the date choices into concrete date text. Pressing send validates and range-checks the dates,
 * writes them into context.requestNode and calls doRequest2("getStatementCl"). onRequestPerformed
 * then fills statementTable from context.response and switches to page 1. On the table page, back
 * returns to page 0, close leaves for the base view, and print requests a print document that
 * onRequestPerformed prints when it arrives.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.InternetBankCalendar;

import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Date;

public class InvAccStatementCl extends BaseFunction
{
    /**
     * Page 0, registered first in init, holding the type and date inputs; page indexes passed to
     * showPage follow the order of the addPage calls.
     */
    BasePage     inputPage;
    /**
     * Page 1, showing statementTable after a getStatementCl response has been processed.
     */
    BasePage     tablePage;

    IChoice      typeChoice;
    IChoice      dateFromChoice;
    IChoice      dateToChoice;

    ILabel       fromLabel;
    ILabel       toLabel;
    ILabel       typeLabel;

    ITable       statementTable;

    InternetBankCalendar   dateFromCalendar;
    InternetBankCalendar   dateToCalendar;

    IBitmapButton sendButton;
    IBitmapButton cancelButton;

    IBitmapButton printButton;
    IBitmapButton closeButton;
    IBitmapButton backButton;



    /**
     * Dates last parsed from the two date choices when send is pressed; fromDate may be pulled
     * back to the server time or rejected before anything is sent.
     */
    Date         fromDate;
    Date         toDate;
    /**
     * Earliest from-date accepted, set once in init from the server time.
     */
    Date         minDate;

    /**
     * Date format from the format.date resource; it and todayText are fetched again on each date
     * choice change, so todayText follows the current context.serverTime.
     */
    IDateFormat  dateFormat24;
    String       todayText;

    public InvAccStatementCl()
    {}


    @Override
    public void init()
    {
        // earliest accepted start date: January 1st of the previous year
        minDate = new Date(context.serverTime.getYear() - 1, 0, 1);
        // todayText is the text resetFonts selects initially in both date choices.
        dateFormat24 = (IDateFormat) resources.getObject("format.date");
        todayText    = dateFormat24.formatDate(context.serverTime);

        addPage(inputPage = new BasePage(), "Input");
        inputPage.setHelpTopic("InvAccStatement#bpInput");

        // The type choice starts empty; resetFonts fills it with the E and R items.
        typeChoice      = inputPage.addLabeledChoice("type",
                 1536, 0,  0, 230,  40, 280, 20, null, null);

        // Passing this as listener routes edits of the date choices to onChoiceChanged; their
        // shortcut items are added in resetFonts.
        dateFromChoice  = inputPage.addLabeledChoice("datefrom",
                 516, 0,  0, 230,  70, 100, 20, this, null);

        fromLabel       = inputPage.addAlignedLabel("from", 0,
                                              337,  70, 30,  20);

        dateToChoice    = inputPage.addChoice("dateto",
                 516, 370,  70,  115, 20, this, null);

        toLabel         = inputPage.addAlignedLabel("to", 0,
                                              489,  70, 30,  20);

        // Each calendar is bound to its date choice and starts hidden; onButtonPressed shows it at
        // the choice's location when the matching small calendar key arrives.
        dateFromCalendar = inputPage.addCalendar(context.serverTime,
                                                 this, dateFromChoice, dateFormat24);
        dateFromCalendar.setVisible(false);

        dateToCalendar = inputPage.addCalendar(context.serverTime,
                                               this, dateToChoice, dateFormat24);
        dateToCalendar.setVisible(false);

        // With two slots, send takes slot 1 and cancel slot 0; the print, back and close buttons
        // below use slots 2, 1 and 0 of three.
        sendButton = inputPage.addButton("send",
                 createSlotPositions(2)[1], 9999, 80, 20, this);

        cancelButton = inputPage.addButton("cancel",
                 createSlotPositions(2)[0], 9999, 80, 20, this);

        inputPage.selectDefaultButton("send");


        addPage(tablePage = new BasePage(), "Table");
        // onRequestPerformed fills row[0] to row[4] in this column order, and the formats and
        // parsers arrays below must stay index-aligned with these keys.
        final String[]  labelKeys = {"description",  "date",  "quantity",      "amount", "note" };
        final int[]      columns  = {10,  10,  10,  10, 10};
        final int[]     alignment = {0, 1, 2, 2, 0};

        // Only the date column and the two numeric columns get a format and parser; the
        // description and note columns hold plain strings, so their entries are null.
        final Format[] formats =
            {null, (Format) resources.getObject("format.date"), (Format) resources.getObject("format.amount"),
            (Format) resources.getObject("format.amount"), null};

        final Format[] parsers =  {null,
            (Format) resources.getObject("format.dateparser"),
            (Format) resources.getObject("format.amountparser"),
            (Format) resources.getObject("format.amountparser"), null};

        statementTable = tablePage.addTable("statements", labelKeys, columns, alignment, formats,
                                            parsers, 0, 40, 510, 277, this, null, null);
        statementTable.setRowsEnabled(false);
        statementTable.setFixedWidths(true);


        typeLabel       = tablePage.addAlignedLabel("type", 0,
                                                    1000,  -20, 0,  0);

        printButton = tablePage.addButton("print", createSlotPositions(3)[2],
                                          9999, 80, 20, this);

        backButton = tablePage.addButton("back", createSlotPositions(3)[1],
                                          9999, 80, 20, this);


        closeButton = tablePage.addButton("close", createSlotPositions(3)[0],
                                          9999, 80, 20, this);
    }

    /**
     * Dispatches by page and key: on the input page the two small calendar keys open the matching
     * calendar, send runs the date checks and the request, and cancel returns to the base view; on
     * the table page close, print and back are handled. Other keys are only logged.
     */
    @Override
    public void onButtonPressed(BasePage basePage, String key)
    {
        Debug.log("button pressed : " + key);
        if(basePage == inputPage)
        {
            if (key.equals("smallcalendardatefrom"))
            {
                // The calendar is seeded with the choice's current text; if setting it throws, the
                // exception is ignored and the calendar still opens with whatever date it held.
                try
                {
                    dateFromCalendar.setDateText(dateFromChoice.getText());
                } catch (Exception e) {}
                dateFromCalendar.setLocation(dateFromChoice.getLocation());
                dateFromCalendar.setVisible(true);
                dateFromCalendar.requestFocus();
            }

            if (key.equals("smallcalendardateto"))
            {
                try
                {
                    dateToCalendar.setDateText(dateToChoice.getText());
                } catch (Exception e) {}
                dateToCalendar.setLocation(dateToChoice.getLocation());
                dateToCalendar.setVisible(true);
                dateToCalendar.requestFocus();
            }

            if (key.equals("send"))
            {
                // Dates are parsed and checked only when the page's field validation passes;
                // otherwise nothing is sent.
                if (basePage.validateFields())
                {
                    // A parse failure is only logged, leaving fromDate and toDate at their
                    // previous values for the checks below.
                    try
                    {
                        fromDate = dateFormat24.parseDate(dateFromChoice.getText());
                        toDate = dateFormat24.parseDate(dateToChoice.getText());
                    }
                    catch (Exception e)
                    {
                        Debug.logError("Parse error: ", e);
                    }

                    // A from-date later than the server time is pulled back to the server time,
                    // and the from choice is updated to show it.
                    if (context.serverTime.before(fromDate))
                    {
                        fromDate = context.serverTime;
                        dateFromChoice.selectItemByText(dateFormat24.formatDate(fromDate));
                    }

                    // Limit for a one-year span: the same day and month as toDate, one year
                    // earlier. For a to-date on day 10 of month 5 in year Y the limit is day 10 of
                    // month 5 in Y-1, so a from-date on day 9 of that month is rejected while day
                    // 10 passes. Date(int,int,int) counts years from 1900, so subtracting 1 from
                    // getYear moves back one calendar year.
                    Date maxDate = new Date (toDate.getYear() - 1, toDate.getMonth(),
                                             toDate.getDate());

                    // Checks run in this order, and each failure shows one warning and returns
                    // without sending: to before from, span longer than one year, then from before
                    // minDate.
                    if (toDate.before(fromDate))
                    {
                        showDialog("warning", "tobeforefrom",
                                   new String[] {"ok"});
                        return;
                    }

                    if (fromDate.before(maxDate))
                    {
                        showDialog("warning", "maxoneyear",
                            new String[] {"ok"});
                        return;
                    }

                    // Unlike the other checks, this one also resets the from choice to minDate's
                    // text before warning, so the next send starts from the earliest allowed day.
                    if (fromDate.before(minDate))
                    {
                        dateFromChoice.selectItemByText(dateFormat24.formatDate(minDate));
                        showDialog("warning", "lastyearfirstday",
                            new String[] {"ok"});
                        return;
                     }

                     // Request fields are set only after every check passed; the type is sent as
                     // the choice's displayed item and the two dates as Date values.
                     context.requestNode.set("kivonat_tipusa",  typeChoice.getDisplayedItem());
                     context.requestNode.setDate("kezdo_datum", fromDate);
                     context.requestNode.setDate("vegdatum", toDate);

                     // The response arrives in onRequestPerformed under the same key.
                     doRequest2("getStatementCl");
                }
            }
            else if (key.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        }



        if(basePage == tablePage)
        {
            if (key.equals("close"))
            {
                context.mainApplet.showBaseView();
            }
            else if (key.equals("print"))
            {
                // The document itself is printed when onRequestPerformed receives
                // generatePrintDocument.
                doRequest2("generatePrintDocument");
            }
            else if (key.equals("back"))
            {
                // Page 0 is inputPage, so the previous inputs remain for another query.
                showPage(0);
            }
        }
    }

    /**
     * For getStatementCl, rebuilds statementTable from the transactions node array: rows whose
     * sorjelzo is TE become ordinary rows, all others become footer rows, and NY rows can also
     * open a new section. For generatePrintDocument it calls printDocument.
     */
    @Override
    public void onRequestPerformed(String key)
    {
        if (key.equals("getStatementCl"))
        {
            // Clearing first makes each response replace, rather than extend, the previous
            // statement.
            statementTable.clearAllRows();
            statementTable.setAutoFitColumns(true);

            // section remembers the text of the last section added, so consecutive NY rows with
            // the same security name and unit add only one section header.
            String section       = null;
            int sectionIndex     = 0;

            // An exception anywhere in the loop stops processing of the remaining transactions,
            // but the rows added so far stay and page 1 is still shown.
            try
            {
               DecimalFormat formatter = (DecimalFormat) resources.getObject("format.amount");
               IDateFormat formatterDate = (IDateFormat) resources.getObject("format.date");
               SimpleNode[] transactions = context.response.getNodeArray("transactions");
               for (int nodeIx = 0; nodeIx < transactions.length; nodeIx++)
               {
                    String rowType = transactions[nodeIx].getString("sorjelzo");
                    // Cells follow the column order of labelKeys; any cell not set stays null.
                    String[] row = new String[5];

                    // Each field is formatted in its own try, so a missing or malformed value
                    // leaves only that one cell null and the row is still added.
                    try
                    {
                       // Column 3 takes ertekpapir_mennyiseg for every row type.
                       row[3] = formatter.format(transactions[nodeIx].getDouble("ertekpapir_mennyiseg"));
                    }
                    catch (Exception e)
                    {
                       Debug.logError("Parse error: ", e);
                    }

                    try
                    {
                       // Column 1 is the mozgas_datuma date, also filled for every row type.
                       row[1] = formatterDate.formatDate(transactions[nodeIx].getDate("mozgas_datuma"));
                    }
                    catch (Exception e)
                    {
                       Debug.logError("Parse error: ", e);
                    }

                    // TE rows carry a movement: description from mozgas_kod.text, the
                    // mozgas_osszege amount in column 2, and a note built from the transaction id
                    // and mozgas_jogcime.
                    if (rowType.equals("TE"))
                    {
                        row[0] = transactions[nodeIx].getStringPath("mozgas_kod.text");
                        try
                        {
                            row[2] = formatter.format(
                                    transactions[nodeIx].getDouble("mozgas_osszege"));
                        }
                        catch (Exception e)
                        {
                            Debug.logError("Parse error: ", e);
                        }

                        // When mozgas_iranya is T the amount gets a leading minus: a formatted
                        // amount X becomes "- X".
                        if (transactions[nodeIx].getString("mozgas_iranya").equals("T"))
                        {
                            row[2] = "- " + row[2];
                        }

                        // A missing transaction id becomes an empty string, so the note then
                        // starts with the newline before the purpose text.
                        row[4] = transactions[nodeIx].getString("tranzakcio_azonositoja") != null ?
                                transactions[nodeIx].getString("tranzakcio_azonositoja"):"";
                        String purpose = transactions[nodeIx].getString("mozgas_jogcime");
                        row[4] += "\n" + purpose;

                        statementTable.addRow(row);
                    }
                    else
                    {
                        // Unit shown in the section title: the localized piece label when
                        // darab_nevertek is D, otherwise the devizanem value.
                        String volumeCurrency = transactions[nodeIx].getString("darab_nevertek").equals("D") ?
                                resources.getString("InvAccStatementCl.lb.piece"):transactions[nodeIx].getString("devizanem");

                        // Non-TE rows take their description from ertekpapir_szamla_tipus.text,
                        // and column 2 is set to an empty string instead of null.
                        row[0] = transactions[nodeIx].getStringPath("ertekpapir_szamla_tipus.text");
                        row[2] = "";

                        // A header is added only when name and unit differ from the previous
                        // section; two NY rows for the same security in the same currency share
                        // one header.
                        if (rowType.equals("NY"))
                        {
                            String sectionText = transactions[nodeIx].getString("ertekpapir_megnevezes")
                                    + " (" + volumeCurrency + ")";
                            if (! sectionText.equals(section))
                            {
                                statementTable.addSection(sectionText);
                                section = sectionText;
                            }

                            // NY rows get the open label and ZE rows the close label; any other
                            // type leaves the note cell null.
                            row[4] = resources.getString("InvAccStatementCl.lb.open");
                        }
                        else if (rowType.equals("ZE"))
                        {
                            row[4] = resources.getString("InvAccStatementCl.lb.close");
                        }

                        // Every non-TE row, whether NY, ZE or another type, is added as a footer
                        // row.
                        statementTable.addFooterRow(row);
                    }
               }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Placed after the catch, so the table page appears even when processing stopped part
            // way.
            showPage(1);
        }
        else if (key.equals("generatePrintDocument"))
        {
            printDocument();
        }
    }

    /**
     * Replaces a shortcut entry picked in either date choice with real date text: the selected
     * value is mapped to a code for shiftDate, which is given today's text, and the result is
     * selected by text in the same choice. A null selection, or a value matching no shortcut,
     * leaves the choice as it is.
     */
    @Override
    public void onChoiceChanged(BasePage basePage, String choiceKey)
    {
        Debug.log("choice modified : " + choiceKey);

        if (basePage == inputPage)
        {
            if (choiceKey.equals("datefrom"))
            {
                if (dateFromChoice.getSelectedValue() != null)
                {
                    // Today's text is rebuilt from context.serverTime on every change, so
                    // shortcuts are computed from the current server time rather than the value
                    // seen in init.
                    Date d = context.serverTime;
                    dateFormat24 = (IDateFormat) resources.getObject("format.date");
                    todayText    = dateFormat24.formatDate(d);

                        // Value-to-code mapping: yesterday 0, firsdayinmonth 2, lastdayprevmonth
                        // 3, firstdayprevmonth 5, today 4; the dateto branch uses the same
                        // mapping, so both must change together.
                        if (dateFromChoice.getSelectedValue().equals("yesterday"))
                        {
                             dateFromChoice.selectItemByText(shiftDate(dateFormat24,todayText,0));

                        }
                        else if (dateFromChoice.getSelectedValue().equals("firsdayinmonth"))
                        {
                             dateFromChoice.selectItemByText(shiftDate(dateFormat24,todayText,2));
                        }
                        else if (dateFromChoice.getSelectedValue().equals("lastdayprevmonth"))
                        {
                             dateFromChoice.selectItemByText(shiftDate(dateFormat24,todayText,3));
                        }
                        else if (dateFromChoice.getSelectedValue().equals("firstdayprevmonth"))
                        {
                             dateFromChoice.selectItemByText(shiftDate(dateFormat24,todayText,5));
                        }
                        else if (dateFromChoice.getSelectedValue().equals("today"))
                        {
                             dateFromChoice.selectItemByText(shiftDate(dateFormat24,todayText,4));
                        }
                }
            }
            else if (choiceKey.equals("dateto"))
            {
                // Same handling as for datefrom, applied to dateToChoice.
                if (dateToChoice.getSelectedValue() != null)
                {
                    Date d = context.serverTime;
                    dateFormat24 = (IDateFormat) resources.getObject("format.date");
                    todayText    = dateFormat24.formatDate(d);

                        if (dateToChoice.getSelectedValue().equals("yesterday"))
                        {
                             dateToChoice.selectItemByText(shiftDate(dateFormat24,todayText,0));
                        }
                        else if (dateToChoice.getSelectedValue().equals("firsdayinmonth"))
                        {
                             dateToChoice.selectItemByText(shiftDate(dateFormat24,todayText,2));
                        }
                        else if (dateToChoice.getSelectedValue().equals("lastdayprevmonth"))
                        {
                             dateToChoice.selectItemByText(shiftDate(dateFormat24,todayText,3));
                        }
                        else if (dateToChoice.getSelectedValue().equals("firstdayprevmonth"))
                        {
                             dateToChoice.selectItemByText(shiftDate(dateFormat24,todayText,5));
                        }
                        else if (dateToChoice.getSelectedValue().equals("today"))
                        {
                             dateToChoice.selectItemByText(shiftDate(dateFormat24,todayText,4));
                        }
                }
            }
        }
   }

    /**
     * Rebuilds the input page: resets inputPage before super.resetFonts, hides the error page,
     * refills the type choice, and sets both date choices to today's text followed by five
     * shortcut items.
     */
    @Override
    public void resetFonts()
    {
        inputPage.resetAll();

        super.resetFonts();

        setErrorPageVisible(false);

        // Cleared before adding, so repeated calls do not duplicate the E and R items.
        typeChoice.clear();

        typeChoice.addItem(resources.getString("InvAccStatementCl.ch.E"), "E");
        typeChoice.addItem(resources.getString("InvAccStatementCl.ch.R"), "R");

        // The shortcut item values added here must match the strings tested in onChoiceChanged.
        dateFromChoice.selectItemByText(todayText);
        dateFromChoice.addItem(resources.getString("common.yesterday"),
                                                   "yesterday");
        dateFromChoice.addItem(resources.getString("common.firsdayinmonth"),
                                                   "firsdayinmonth");
        dateFromChoice.addItem(resources.getString("common.lastdayprevmonth"),
                                                   "lastdayprevmonth");
        dateFromChoice.addItem(resources.getString("common.firstdayprevmonth"),
                                                   "firstdayprevmonth");
        dateFromChoice.addItem(resources.getString("common.today"),
                                                   "today");

        dateToChoice.selectItemByText(todayText);
        dateToChoice.addItem(resources.getString("common.yesterday"),
                                                   "yesterday");
        dateToChoice.addItem(resources.getString("common.firsdayinmonth"),
                                                   "firsdayinmonth");
        dateToChoice.addItem(resources.getString("common.lastdayprevmonth"),
                                                   "lastdayprevmonth");
        dateToChoice.addItem(resources.getString("common.firstdayprevmonth"),
                                                   "firstdayprevmonth");
        dateToChoice.addItem(resources.getString("common.today"),
                                                   "today");
    }
}
