package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;
import ebank.tools.IDateFormat;
import ebank.tools.IStringCoder;

import java.awt.TextArea;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class MailBoxRead extends BaseTransactionFunction  {

    private IBitmapButton        cancelButton;
    private IBitmapButton        printSaveButton;
    private IBitmapButton        backButton;
    private IBitmapButton        nextButton;

    BasePage        page;
    ILabel          dateLabels [];

    ILabel          subjectLabels [];
    ILabel          timestampLabel;
    String          defaultText = "";

    Vector          pageItems;
    Vector          pageTexts;
    int             currentPage2 = 0;
    int             pageCount = 0;
    private static IDateFormat timestampFormat = null;


    @Override
    public void init () {
        addPage (page = new BasePage (), "Mail");
        page.setHelpTopic ("MailBox#bpTables");

        dateLabels = page.addLabelPairArray ("date",    0,  10,  60, -20, 100, 20);
        subjectLabels = page.addLabelPairArray ("subject",    0,  120, 160, -20, 360, 20);
        nextButton  = page.addButton ("next", createSlotPositions (5)[4], 19998, 80, 20, this);
        backButton  = page.addButton ("back", createSlotPositions (5)[3], 19998, 80, 20, this);
        printSaveButton  = page.addButton ("printsave", createSlotPositions (5)[2], 19998, 80, 20, this);
        cancelButton  = page.addButton ("cancel", createSlotPositions (5)[0], 19998, 80, 20, this);
        timestampLabel = new ILabel("", 2);
        timestampLabel.setBounds(0x172, -1, 0, 0);
        timestampLabel.setVisible(false);
        page.add(timestampLabel);
        pageItems = new Vector ();
        pageTexts = new Vector ();
    }


    @Override
    public void onLayoutFinished () {
        int shift = 20 - dateLabels[1].getLocation().x;
        int labelWidth = subjectLabels[1].getLocation().x - dateLabels[1].getLocation().x;
        dateLabels[1].setLocation (dateLabels[1].getLocation().x + shift, dateLabels[1].getLocation().y);
        dateLabels[0].setLocation (dateLabels[0].getLocation().x + shift, dateLabels[0].getLocation().y);
        subjectLabels[1].setLocation (subjectLabels[1].getLocation().x - labelWidth, subjectLabels[1].getLocation().y);
        subjectLabels[0].setLocation (subjectLabels[0].getLocation().x - labelWidth, subjectLabels[0].getLocation().y);
    }

    @Override
    public void resetFonts () {
    }


    @Override
    public void onRequestPerformed (String e) {
    }


    @Override
    public void onButtonPressed (BasePage bpActiveForm, String e) {
        if (e.equals ("printsave")) {
            Debug.log ("MailBoxRead: ResultMail -> Print");
            String text = "";
            for (int i = 0; i <= pageCount; i++) {
                for (int j = 0; j < pageItems.size();j+=2) {
                    if (((Integer)pageItems.elementAt(j+1)).intValue() == i) {
                        page.components.put(((ILabel)pageItems.elementAt(j)).getName(), pageItems.elementAt(j));
                    }
                }
                text  += renderTemplate ((String)pageTexts.elementAt(i), false, true);
                if (context.demoMode) return;
                for (int j = 0; j < pageItems.size();j+=2) {
                    if (((Integer)pageItems.elementAt(j+1)).intValue() == i) {
                        page.components.remove(((ILabel)pageItems.elementAt(j)).getName());
                    }
                }
            }
            // quote it
            StringBuffer quoted = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '\"') {
                    quoted.append("\\\"");
                }
                else if (ch == '\\') {
                    quoted.append("\\\\");
                }
                else if (ch == '\n') {
                    // skip
                }
                else {
                    quoted.append (ch);
                }
            }
            quoted.append ("\\n");
            try {
                context.mainApplet.evalScript("printWindow(\"" + quoted.toString() + "\")");
                }
            catch (Exception e2) {Debug.logException ("printWindow", e2);}

         }
         else if (e.equals ("next")) {
            Debug.log ("MailBoxRead: ResultMail -> Next");
            for (int j = 0; j < pageItems.size(); j+=2) {
                int pn = ((Integer)pageItems.elementAt(j+1)).intValue();
                if (pn == currentPage2) {
                    ((ILabel)pageItems.elementAt(j)).setVisible(false);
                }
                else if (pn == currentPage2 + 1) {
                    ((ILabel)pageItems.elementAt(j)).setVisible(true);
                }
            }
            currentPage2++;
            nextButton.setEnabled(currentPage2 != pageCount);
            backButton.setEnabled(currentPage2 != 0);
            relayout();
         }
         else if (e.equals ("back")) {
            Debug.log ("MailBoxRead: ResultMail -> Back");
            nextButton.setEnabled(true);
            for (int j = 0; j < pageItems.size(); j+=2) {
                int pn = ((Integer)pageItems.elementAt(j+1)).intValue();
                if (pn == currentPage2) {
                    ((ILabel)pageItems.elementAt(j)).setVisible(false);
                }
                else if (pn == currentPage2 - 1) {
                    ((ILabel)pageItems.elementAt(j)).setVisible(true);
                }
            }
            currentPage2--;
            nextButton.setEnabled(currentPage2 != pageCount);
            backButton.setEnabled(currentPage2 != 0);
            relayout();
         }
         else if (e.equals ("cancel")) {
            context.mainApplet.openPage("BaseView");
         }
    }


    @Override
    public void handleResponse (SimpleNode clicked, String where) {
    }


    @Override
    public void handleErrorResponse (SimpleNode clicked, String where) {
    }


    public void showResult (SimpleNode response, ActionListener listener) {
         Debug.log ("MailBoxRead: show result page");
         printSaveButton.addActionListener (listener);
         cancelButton.addActionListener (listener);
         IDateFormat dateFormat = (IDateFormat)resources.getObject ("format.date");
         try {
             dateLabels[0].setText (dateFormat.formatDate (response.getDate ("timeStamp")));
         }
         catch (ParseException e) {Debug.logException ("timestamp", e);}
         subjectLabels[0].setText (IStringCoder.decode (response.getString ("subject")));
         for (int j = 0; j < pageItems.size(); j+=2) {
            page.remove ((ILabel)pageItems.elementAt(j));
         }
         pageItems.removeAllElements();
         pageTexts.removeAllElements();
         currentPage2 = 0;
         pageCount = 0;

         StringTokenizer st = new StringTokenizer (response.getString ("text"), "\u0001");
         String firstPage = st.nextToken();
         pageTexts.addElement(firstPage);
         int lastX = -100;
         int firstX = Integer.MAX_VALUE;
         int sizeX = 0;
         while (st.hasMoreTokens()) {
            String t = st.nextToken();
            // a token starting with \u0003 begins the next page
            if (t.startsWith("\u0003")) {
                if (t.length() == 1) continue;
                String nextPage = t.substring(1);
                pageTexts.addElement(nextPage);
                pageCount ++;
                t = st.nextToken();
            }
            try {
                // position, size, alignment and border style as two-digit base-36 values
                int x = Integer.parseInt(t.substring(0, 2), 36);
                int y = Integer.parseInt(t.substring(2, 4), 36);
                int w = Integer.parseInt(t.substring(4, 6), 36);
                int h = Integer.parseInt(t.substring(6, 8), 36);
                int al = Integer.parseInt(t.substring(8, 10), 36);
                int bs = Integer.parseInt(t.substring(10, 12), 36);
                if (bs == 2) {
                    st.nextToken();
                    continue;
                }
                String  value = t.substring(13).replace('\u0002','\n');
                if (x < firstX) {
                   firstX = x;
                }
                int itemtop = y;

                ILabel aItem;
                aItem = page.addAlignedLabel(null, al, x, y, w,  h);
                aItem.borderStyle = bs;
                aItem.setText (IStringCoder.decode(value));
                if (t.substring(12, 13).equals("B")) {
                    aItem.setFont (context.mainApplet.font("bold"));
                }
                aItem.setName (st.nextToken());
                if (pageCount > 0) {
                    aItem.setVisible (false);
                }
                pageItems.addElement(aItem);
                pageItems.addElement(new Integer(pageCount));
            }
            catch (Exception e) {
                Debug.logException ("Mailbox :", e);
            }
        }
        nextButton.setEnabled(pageCount != 0);
        backButton.setEnabled(false);
        relayout();
        showPage (0);
    }


    public String  renderTemplate (String name, boolean forSave, boolean forHtml) {
        if (context.demoMode) {
            String [] params = {"ok"};
            ((BaseFunction)context.mainApplet.functions.get (context.mainApplet.currentFunction)).showDialog ("demoprint", params);
            return "";
        }
        boolean isInHeader = false;
        String tableName = "";
        String componentName = "";
        ITable table = null;
        int size = 0;
        boolean tableEmpty = false;

        StringBuffer allText = new StringBuffer ();
        String line;
        InputStream in = null;
        try {
            timestampFormat = (IDateFormat)resources.getObject("format.timestamp");
            timestampLabel.setText (timestampFormat.formatDate (Calendar.getInstance().getTime()));
            in = this.getClass().getResourceAsStream(resources.getString ("printtemplatepath") + name);
            BufferedReader br = new BufferedReader (new InputStreamReader(in));

            for (line = br.readLine(); line != null; line = br.readLine()) {
                int dt = line.indexOf("<!-- DATA ");
                while (dt != -1) {
                    int et = line.indexOf("-->", dt);
                    String dataName = line.substring(dt + 9, et);
                    StringTokenizer dataTokens = new StringTokenizer (dataName);
                    while (dataTokens.hasMoreTokens()) {
                        dataName = dataTokens.nextToken();
                        if (dataName.equals("tableheader")) {
                            isInHeader = true;
                            componentName = "";
                            if (dataTokens.hasMoreTokens()) {
                                tableName = dataTokens.nextToken();
                                if (page.components.containsKey (tableName)) {
                                    Object base = page.components.get (tableName);
                                    if (base instanceof ITable) {
                                        table = (ITable)base;
                                        size = table.getRowCount();
                                        if (size == 0) {
                                            size = 1;
                                            tableEmpty = true;
                                        }
                                        else {
                                            tableEmpty = false;
                                        }
                                    }
                                }
                            }
                        }
                        else if (dataName.equals("tablestart")) {
                            isInHeader = false;
                            boolean rowSep = false;
                            Vector data = new Vector ();
                            Vector dataSep = new Vector ();
                            String rowLine = br.readLine();
                            while (rowLine != null) {
                                int rowDt = rowLine.indexOf("<!-- DATA ");
                                if (rowDt != -1) {
                                    dataName = rowLine.substring(rowDt + 9, rowLine.indexOf("-->", rowDt)).trim();
                                    if (dataName.equals("tableend")) {
                                        rowLine = null;
                                        continue;
                                    }
                                    else if (dataName.equals("tableseparator")) {
                                        rowSep = true;
                                        rowLine = br.readLine();
                                        continue;
                                    }
                                    else if (rowSep) {
                                        dataSep.addElement(rowLine);
                                    }
                                    else {
                                        data.addElement(rowLine);
                                    }
                                    rowLine = br.readLine();
                                    continue;
                                }
                                if (rowSep) {
                                    dataSep.addElement(rowLine);
                                }
                                else {
                                    data.addElement(rowLine);
                                }
                                rowLine = br.readLine();
                            }
                            for (int r = 0; r  < size; r++) {
                                if (table.isSectionRow(r)) {
                                    for (int c = 0; c < dataSep.size(); c++) {
                                        String cellText = "";
                                        int cellDt = ((String)dataSep.elementAt(c)).indexOf("<!-- DATA ");
                                        if (cellDt != -1) {
                                            String part = ((String)dataSep.elementAt(c)).substring(0, cellDt);
                                            int cellEt = ((String)dataSep.elementAt(c)).indexOf("-->", cellDt);
                                            int tColumn = 0;
                                            cellText = table.getCellText (r, tColumn);
                                            int cr = cellText.indexOf("\n");
                                            while (cr != -1) {
                                                cellText = cellText.substring(0, cr) + "<BR>" + cellText.substring(cr + 1);
                                                cr = cellText.indexOf("\n", cr + 3);
                                            }
                                            part += cellText;
                                            part += ((String)dataSep.elementAt(c)).substring(cellEt + 3);
                                            cellText = part;
                                        }
                                        else cellText = (String)dataSep.elementAt(c);
                                        if (!forHtml) {
                                            for (int i = 0; i < cellText.length(); i++) {
                                                char ch = cellText.charAt(i);
                                                if (ch == '\"') {
                                                    allText.append("\\\"");
                                                }
                                                else if (ch == '\\') {
                                                    allText.append("\\\\");
                                                }
                                                else if (ch == '\n') {
                                                    // skip
                                                }
                                                else {
                                                    allText.append (ch);
                                                }
                                            }
                                            allText.append("\\n");
                                        }
                                        else allText.append(cellText);

                                    }
                                }
                                else {
                                    for (int c = 0; c < data.size(); c++) {
                                        String cellText = "";
                                        int cellDt = ((String)data.elementAt(c)).indexOf("<!-- DATA ");
                                        if (cellDt != -1) {
                                            String part = ((String)data.elementAt(c)).substring(0, cellDt);
                                            int cellEt = ((String)data.elementAt(c)).indexOf("-->", cellDt);
                                            String tableColumn = ((String)data.elementAt(c)).substring(cellDt + 9, cellEt).trim();

                                            String [] tableColumns = (String [])page.tableColumnNames.get (tableName);
                                            int tColumn = -1;
                                            for (int i = 0; i < tableColumns.length; i++) {
                                                if (tableColumns[i].equals (tableColumn)) {
                                                    tColumn = i;
                                                    break;
                                                }
                                            }
                                            if (tableEmpty) {
                                                cellText = "&nbsp;";
                                            }
                                            else {
                                                cellText = replaceHtml(table.getCellText (r, tColumn));
                                            }
                                            if (cellText.trim().equals("")) {
                                                cellText = "&nbsp;";
                                            }
                                            int cr = cellText.indexOf("\n");
                                            while (cr != -1) {
                                                cellText = cellText.substring(0, cr) + "<BR>" + cellText.substring(cr + 1);
                                                cr = cellText.indexOf("\n", cr + 3);
                                            }
                                            part += cellText;
                                            part += ((String)data.elementAt(c)).substring(cellEt + 3);
                                            cellText = part;

                                        }
                                        else cellText = (String)data.elementAt(c);
                                        if (!forHtml) {
                                            for (int i = 0; i < cellText.length(); i++) {
                                                char ch = cellText.charAt(i);
                                                if (ch == '\"') {
                                                    allText.append("\\\"");
                                                }
                                                else if (ch == '\\') {
                                                    allText.append("\\\\");
                                                }
                                                else if (ch == '\n') {
                                                    // skip
                                                }
                                                else {
                                                    allText.append (ch);
                                                }
                                            }
                                            allText.append("\\n");
                                        }
                                        else allText.append(cellText);
                                    }
                                }
                            }
                        }
                        else {
                            componentName = dataName.trim();
                        }
                    }
                    String part = line.substring(0, dt);
                    if (isInHeader) {
                        String cellText = "";
                        if (page.tableColumnNames.containsKey(tableName)) {
                            String [] tableColumns = (String [])page.tableColumnNames.get (tableName);
                            for (int i = 0; i < tableColumns.length; i++) {
                                if (tableColumns[i].equals (componentName)) {
                                    cellText = getResourceText(functionName, "table." + tableColumns[i]);
                                    int cr = cellText.indexOf("\n");
                                    while (cr != -1) {
                                        cellText = cellText.substring(0, cr) + "<BR>" + cellText.substring(cr + 1);
                                        cr = cellText.indexOf("\n", cr + 3);
                                    }
                                }
                            }
                        }
                        part += cellText;
                    }
                    else if (page.components.containsKey (componentName)) {
                        Object o = page.components.get (componentName);
                        if (o instanceof ITextField) {
                            if (((ITextField)o).getValue().equals("")) {
                                part += "&nbsp;";
                            }
                            else part += replaceHtml(((ITextField)o).getValue());
                        }
                        else if (o instanceof TextArea) {
                            if (((TextArea)o).getText().equals("")) {
                                part += "&nbsp;";
                            }
                            else part += replaceHtml(((TextArea)o).getText());
                        }
                        else if (o instanceof ITextArea) {
                            if (((ITextArea)o).getText().equals("")) {
                                part += "&nbsp;";
                            }
                            else part += replaceHtml(((ITextArea)o).getText());
                        }
                        else if (o instanceof ILabel) {
                            if (((ILabel)o).getText().equals("")) {
                                part += "&nbsp;";
                            }
                            else part += replaceHtml(((ILabel)o).getText());
                        }
                        else if (o instanceof IChoice) {
                            if (((IChoice)o).getText().equals("")) {
                                part += "&nbsp;";
                            }
                            else part += replaceHtml(((IChoice)o).getTextField().getValue());
                        }
                        else if (o instanceof ICheckbox) {
                            if (((ICheckbox)o).isState()) {
                                part += " Checked ";
                            }
                        }
                    }
                    line = part + line.substring(et + 3);
                    dt = line.indexOf("<!-- DATA ");
                }
                if (!forHtml) {
                    for (int i = 0; i < line.length(); i++) {
                        char ch = line.charAt(i);
                        if (ch == '\"') {
                            allText.append("\\\"");
                        }
                        else if (ch == '\\') {
                            allText.append("\\\\");
                        }
                        else if (ch == '\n') {
                            // skip
                        }
                        else {
                            allText.append (ch);
                        }
                    }
                    allText.append("\\n");
                }
                else allText.append(line);
            }
            if (!forHtml) {
                if (forSave) {
                    context.mainApplet.evalScript("saveWindow(\"" + allText.toString() + "\")");
                }
                else {
                    context.mainApplet.evalScript("printWindow(\"" + allText.toString() + "\")");
                }
            }

        }
        catch (Exception e) {
            Debug.logException ("in printing : ", e);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception e) {
                    Debug.logException ("in printing : ", e);
                }
            }
        }
        return allText.toString();
    }


    private String replaceHtml(String text) {
        return replaceAll2(replaceAll2(text, "<", "&lt;"), ">", "&gt;");
    }


    @Override
    public String replaceAll2 (String input, String  searchString, String replaceString) {
        String  output    = "";
        String  remaining = input;

        int index = 0;

        while ((index = remaining.indexOf(searchString)) != -1) {
            output += remaining.substring(0, index) + replaceString;
            remaining = remaining.substring(index + searchString.length());
        }
        output += remaining;
        return output;
    }

}
