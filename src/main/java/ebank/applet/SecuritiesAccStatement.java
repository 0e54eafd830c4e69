/*
 * Two-page statement viewer. resetFonts fills the request with fixed branch and suffix values plus
 * the customer id and asks for "getAccountStatementList". onRequestPerformed fills the selection
 * table with end date, sequence and closing balance. Selecting a row enables view; view parses the
 * selected date into extractEndDate and requests "getAccountStatement", whose text lines fill the
 * result table on page 1. Print requests "generatePrintDocument", and back and cancel navigate
 * away.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ITable;

import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;

public class SecuritiesAccStatement extends BaseFunction {

    BasePage selectionPage;
    BasePage statementPage;
    ITable statementsTable;
    ITable resultTable;
    IBitmapButton viewButton;
    IBitmapButton cancelButton;
    IBitmapButton backButton;
    IBitmapButton printButton;

    @Override
    public void init() {

        addPage(selectionPage = new BasePage(), "Selection");
        selectionPage.setHelpTopic("AccStatement#bpSelection");
        // Column order matches the row array built for "getAccountStatementList": formatted end
        // date, sequence, closing balance.
        final String[] str = new String[] { "statementselection", "serialnumber", "closebalance" };
        final int[] ali = new int[] { 1, 1, 2 };
        final int[] wi = new int[] { 90, 298, 0 };
        final Format[] fr = new Format[] { null, null, null };
        final Format[] of = new Format[] { null, null, null };
        statementsTable = selectionPage.addTable("statements", str, wi, ali, fr, of, 0, 110, 510, 180, this, null, null);
        viewButton = selectionPage.addButton("view", createSlotPositions(2)[1], 9999, 80, 20, this);
        cancelButton = selectionPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);
        viewButton.setEnabled(false);

        addPage(statementPage = new BasePage(), "Statement");
        statementPage.setHelpTopic("AccStatement#bpStatement");
        final String[] str1 = new String[] { "text" };
        final int[] ali1 = new int[] { 0 };
        final int[] wi1 = new int[] { 850 };
        final Format[] fr1 = new Format[] { null };
        final Format[] of1 = new Format[] { null };
        // A single text column with no header; the courier font shows the statement lines in a
        // fixed-width face.
        resultTable = statementPage.addTable("result", str1, wi1, ali1, fr1, of1, 0, 50, 510, 250, this, null, null);
        resultTable.setFont(context.mainApplet.font("courier"));
        resultTable.setHeaderVisible(false);
        // Print sits in the middle of three slots and back in the left one.
        printButton = statementPage.addButtonWithStyle("print", createSlotPositions(3)[1]-0, 9999, 80, 20, this, 8);
        backButton = statementPage.addButton("back", createSlotPositions(3)[0], 9999, 80, 20, this);

    }

    @Override
    public void onButtonPressed(final BasePage parent, final String button) {
        Debug.log("Button pressed : " + button);
        final IDateFormat fmt1 = (IDateFormat) resources.getObject("format.date");
        if (parent == selectionPage) {
            if (button.equals("view")) {
                // Uses the same fixed branch, suffix and customer values as the list request in
                // resetFonts.
                context.requestNode.set("branch", "9999");
                context.requestNode.set("suffix", "999");
                context.requestNode.set("customerId", context.customerId);
                try {
                    // Takes the first column of the first selected row, the displayed date string,
                    // and parses it back with the format.date resource. On a parse error this is
                    // logged and the request is still sent.
                    context.requestNode.setDate("extractEndDate", fmt1.parseDate((String) statementsTable.getFirstSelectedValues()[0]));
                }
                catch (final ParseException pe) {
                    Debug.logError("Error in parsing enddate... ", pe);
                }
                doRequest2("getAccountStatement");
                return;
            }
            if (button.equals("cancel")) {
                context.mainApplet.showBaseView();
                return;
            }
        }
        else if (parent == statementPage) {
            if (button.equals("back")) {
                showFirstPage();
                return;
            }
            if (button.equals("print")) {
                doRequest2("generatePrintDocument");
                return;
            }
        }
    }

    @Override
    public void onRequestPerformed(String id) {
        if (id.equals("getAccountStatementList")) {
            statementsTable.clearAllRows();
            final SimpleNode resultNode[] = context.response.getNodeArray("items");
            // With no items the table stays empty and a no-result dialog is shown.
            if (resultNode == null) {
                showNoResultDialog();
                return;
            }
            final Format format1 = (Format) resources.getObject("format.date");
            final DecimalFormat format2 = (DecimalFormat) resources.getObject("format.amountoverview");
            Object[] row = new Object[3];
            for (int i = 0; i < resultNode.length; i++) {
                // A row whose end date can't be formatted is skipped entirely.
                try {
                    row[0] = format1.format(resultNode[i].getDate("endDate"));
                }
                catch (Exception e) {
                    Debug.logError("Error in date format!", e);
                    continue;
                }
                row[1] = resultNode[i].getString("sequence");
                row[2] = format2.format(resultNode[i].getDouble("closeBalance"));
                statementsTable.addRow(row);
            }
        }
        else if (id.equals("getAccountStatement")) {
            resultTable.clearAllRows();
            final SimpleNode resultNode[] = context.response.getNodeArray("extractItems");
            // Even with no lines the no-result dialog is followed by showPage(1), so the viewer
            // opens on an empty table.
            if (resultNode == null || resultNode.length == 0) {
                showNoResultDialog();
            }
            else {
                Object[] row = new Object[1];
                for (int i = 0; i < resultNode.length; i++) {
                    row[0] = resultNode[i].getString("extractText");
                    resultTable.addRow(row);
                }
                // Lines are shown with no row selected and rows disabled, so they serve only as
                // display text.
                resultTable.selectRowNotify(-1);
                resultTable.setRowsEnabled(false);
            }
            showPage(1);
        }
        else if (id.equals("generatePrintDocument")) {
            printDocument();
        }
    }

    @Override
    public void onTableRowSelected(BasePage parent, ITable table, int selectedRow) {
        if (parent == selectionPage && table == statementsTable) {
            // View stays enabled after the first selection until resetFonts disables it again.
            viewButton.setEnabled(true);
        }
    }

    @Override
    public void resetFonts() {
        // Each reset reloads the statement list, disables view until a row is chosen and hides the
        // error page.
        selectionPage.resetAll();

        context.requestNode.set("branch", "9999");
        context.requestNode.set("suffix", "999");
        context.requestNode.set("customerId", context.customerId);

        doRequest2("getAccountStatementList");

        super.resetFonts();
        viewButton.setEnabled(false);
        setErrorPageVisible(false);
    }
}
