/*
 * Shows the customer's PAD documents in a sortable table and lets one be downloaded. resetFonts
 * disables the download button and sends a findPADDocuments request for the current customer.
 * onRequestPerformed stores the returned nodes in documents and fills the table, or shows the
 * no-result dialog when none come back. Selecting a row enables download, which sends the row's
 * pid with a downloadPADDocument request. When that request completes, the print URL is opened.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;

import ebank.tools.AccountUtils;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.text.Format;
import java.text.ParseException;
import java.util.Date;

public class PADStatement extends BaseFunction
{
    /**
     * The single page; the layout, button and table handlers act only when the current page is
     * this one.
     */
    BasePage page;
    private ITable resultTable;

    // data used to fill table
    private String[]  columnKeys;
    /**
     * All six column arrays are indexed by column and must stay the same length as columnKeys
     * (five), because addTable and setColumns read them in parallel.
     */
    private int[] columnWidths;
    private int[] columnFlags;
    private java.text.Format[] columnFormats;
    private java.text.Format[] columnParsers;
    private boolean[] columnSelectable;
    private boolean[] columnEnabled;
    
    IBitmapButton downloadButton;
    IBitmapButton cancelButton;

    /**
     * Nodes from the last findPADDocuments response; fillTable builds one row per node and assumes
     * the array is non-null.
     */
    private SimpleNode documents[];

    /**
     * Turns each period date into the text stored in the two date cells.
     */
    private IDateFormat dateFormat31;

    @Override
    public void init()
    {
        
        dateFormat31 = (IDateFormat)resources.getObject("format.date");
        // main page
        addPage(page = new BasePage(), "PADStatement");

        // table
        columnKeys = new String[]   {"pid",  "originalfilename", "accnumber", "periodfrom", "periodto"}; 
        // The pid and file name columns get zero width, but pid is still read back from column 0
        // when downloading.
        columnWidths =   new int[]    {0,        0,               80,            80,      80};
        columnFlags =   new int[]    {0,        0,               0,            1,      1};
        Format dateFormat = (Format)resources.getObject("format.date");
        Format dateParser = (Format)resources.getObject("format.dateparser");
        // Only the two period columns have a formatter and parser, which are the same resources
        // the date cells are formatted with.
        columnFormats = new Format[] {null, null, null, dateFormat, dateFormat};
        columnParsers = new Format[] {null, null, null, dateParser, dateParser};
        columnSelectable = new boolean[] {false,  false,           true,      true,   true };
        // Of the five columns, only the account number column is enabled.
        columnEnabled =   new boolean[] {false,  false,           true,      false,   false};
        // The starting bounds (0, 40, 510 by 280) are replaced in onLayoutFinished once this page
        // is current.
        resultTable = page.addTable("result", 
        		columnKeys,
                columnWidths,
                columnFlags,
                columnFormats,
                columnParsers,
                columnSelectable,
                columnEnabled,
                0,
                40,
                510,
                280,
                this, null, null);

        resultTable.setSortEnabled(true);
        resultTable.setGridVisible(false);
        
        ((ILabel)page.components.get("table.name.result")).setVisible(false);

        // argument is the number of buttons
        downloadButton = page.addButton("download",createSlotPositions(2)[1],9999,180, 20, this);
        // Cancel takes slot 0 and download slot 1 of the same two-slot layout.
        cancelButton = page.addButton("cancel",createSlotPositions(2)[0],9999,80, 20, this);
        downloadButton.setBordered(true);    
    }

    @Override
    public void onLayoutFinished()
    {
        // Worked example for a page at y 0, 590 wide and 600 high, with the table at y 40: the
        // table moves to x 40, y 60, gets width 590-40-40=510, and height 600-40-20-80=460.
        int gapBelowHeadAboveButtons = 20;
        int marginleft = 40;
        int marginright = 40;
        int marginbottom = 80;
        if (currentPage == page)
        {
            resultTable.setBounds(
                marginleft, 
                resultTable.getLocation().y + gapBelowHeadAboveButtons,  
                page.getSize().width - marginleft - marginright, 
                (page.getLocation().y + page.getSize().height) - resultTable.getLocation().y - gapBelowHeadAboveButtons - marginbottom);
        }       
    }

    private void fillTable()
    {
        resultTable.setPaintSuppressed(true);
        resultTable.clearAllRows();
        // Header captions come from the resource keys "PADStatement.table." plus each column key,
        // so they are re-read on every fill.
        String[] header = new String[columnKeys.length];
        for (int i=0; i<header.length; i++)
            header[i] = resources.getString("PADStatement.table." + columnKeys[i]);
        resultTable.setColumns(header, columnWidths, columnFlags, columnFormats, columnSelectable, columnEnabled);
        
        for (int j = 0; j < documents.length; j++)
        { 
        	// Cells follow the columnKeys order, but the node keys differ in case and name, for
        	// example giroAccount feeds the accnumber column.
        	Object[] row = new Object[5];
            row[0] = documents[j].getString("pid");
            row[1] = documents[j].getString("originalFileName");
            row[2] =  AccountUtils.formatGiro(documents[j].getString("giroAccount"));
            // A missing or unparseable start date leaves the cell null rather than aborting the
            // whole fill.
            try  
            { 
                Date d = documents[j].getDate("periodFrom");
                if (d != null)
                    row[3] = dateFormat31.formatDate(d);
                else
                    row[3] = null;
            } catch (ParseException ex) {
                row[3] = null;
            }
            try  
            { 
                if (documents[j].getDate("periodTo") != null)
                    row[4] = dateFormat31.formatDate(documents[j].getDate("periodTo"));
                else
                    row[4] = null;
            } catch (ParseException ex) {
                row[4] = null;
            }
            resultTable.addRow(row);
        }
        // Records the account and start-date columns, each with direction 1, as the sort state,
        // then sorts by the account column.
        resultTable.setSortState(new int[] {2,3}, new int[] {1, 1});
        resultTable.sortByColumn(2, 1);
        // Same -1 call that resetFunction uses before re-checking whether download may be enabled.
        resultTable.selectRowEvent(-1, false);
        // Painting stays suppressed from the clear until every row is added, then is turned back
        // on and one repaint is requested.
        resultTable.setPaintSuppressed(false);
        resultTable.requestRepaint();
    }

    @Override
    public void onButtonPressed(BasePage currentPage, String name)
    {
    	Debug.log("button pressed : " + name);
        // Cancel is handled on any page and does not return, but none of the later checks match
        // it.
        if (name.equals("cancel"))
        {
            context.mainApplet.showBaseView();
        }
        if (currentPage == page)
        {
            if (name.equals("group"))
            {
              resultTable.toggleGrouping();
              // Re-runs the selection check so the download button follows the selection after
              // grouping changes.
              onTableChanged(page, resultTable, -1, -1, 0,3);
              return;
            }
                    else if (name.equals("download"))
                    {
                        // Relies on download being enabled only while a row is selected. Column 0
                        // of that row holds the pid the server needs.
                        int index = resultTable.getFirstSelected();
                        context.requestNode.set("pid",  resultTable.getCellText(index, 0)); 
                        doRequest2("downloadPADDocument");                                      
            }
                                                
        }
    }

    @Override
    public void onMessageBoxResult(String button, String title)
    {
        // Returns to the base view only when isNoResultOk accepts this button and title, such as
        // the OK of the dialog below.
        if (isNoResultOk(button, title))
        {
            context.mainApplet.showBaseView();
        }
    }

    @Override
    public void showNoResultDialog()
    {
            // The same "noresult" key is used for the dialog's name, title and text, with a single
            // "ok" button.
            showConfirmDialogWithText("noresult",  
                    "noresult", 
                    "noresult", 
                    new String[]{"ok"});
    }

    @Override
    public void onRequestPerformed(String subfunctionName)
    {
        if (subfunctionName.equals("findPADDocuments"))
        {
            documents = context.response.getNodeArray("foundDocuments");

            // With no documents, download stays disabled and the page is still shown behind the
            // no-result dialog.
            if (documents == null || documents.length == 0)
            {
            	downloadButton.setEnabled(false);
            	showNoResultDialog();                
                showPage(0);
                return;                    
            }
            context.mainApplet.enableMenuItem(functionName);
            fillTable();
            showPage(0);
            resultTable.repaint();
        }
        else if (subfunctionName.equals("downloadPADDocument"))
        {
            // Runs after the download request succeeds; the fixed parameter is passed to
            // openPrintUrl as is.
            openPrintUrl("CM-PDF=1");
        }

    }

    @Override
    public void onTableChanged(BasePage cp, ITable table, int selectBeginRow, int selectEndRow, int selectBeginCol, int selectEndCol)
    {
        // Only the selection matters; the row and column arguments are ignored, so callers pass
        // placeholder values.
        if (cp == page) {
            if (table == resultTable) {
              int[] selection = table.getSelectedRows();
              if (selection != null && selection.length>0)
                downloadButton.setEnabled(true);
              else
                downloadButton.setEnabled(false);
            }
        }        
    }

    @Override
    public void resetFunction()
    {
        resultTable.selectRowEvent(-1, false); 
        // Clearing the selection and re-running the check leaves the download button disabled.
        onTableChanged(page, resultTable, -1, -1, 0,4);
    }
    
    @Override
    public void resetFonts() 
    {
        super.resetFonts();
        // Each call starts a new search, with download disabled until a row is selected in the new
        // results.
        downloadButton.setEnabled(false);
        context.requestNode.set("customerId", context.getCustomerId());
        doRequest2("findPADDocuments");

    }    

}
