/*
 * Lets the user pick a date range and a credit, debit or both direction, and then requests the
 * loyalty points history and shows it in a table. The date choices accept typed dates or shortcut
 * items; onChoiceChanged turns a shortcut into a date text, and the calendars fill the choices. On
 * send, validateFields and then validateDates must pass before the dates and direction are written
 * to the shared request node and getLoyalityAccountHistory is sent. onRequestPerformed loads the
 * response into the table. Printing stays disabled after each reset until a history request has
 * been sent.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.InternetBankCalendar;

import ebank.tools.DateUtils;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

/**
 * Loyalty points history for one date range and direction. The range may start at most
 * maxRangeDays months before today and may span at most maxRangeDays months.
 */
public class LoyalityHistory extends BaseFunction {
  BasePage inputPage;
  /**
   * Each choice holds either a shortcut item, whose selected value is non-null, or a date text
   * that dateFormat26 parses.
   */
  IChoice fromDateChoice, toDateChoice;
  private ILabel fromLabel , toLabel;
  Help fromHelp;
  /**
   * Both calendars are created hidden and are shown only when their calendar action arrives.
   */
  InternetBankCalendar fromCalendar,toCalendar;
  IDateFormat dateFormat26 , timestampFormat ;
  Format yieldFormat ;
  /**
   * Both limits use this value, in months. For example, with today 10 July, the oldest from-date
   * is 10 January, and a to-date of 10 July needs a from-date of 10 January or later.
   */
  private static int maxRangeDays = 6;
  
  private IBitmapButton sendButton,printButton;
  ICheckboxGroup directionGroup;
  ICheckbox creditCheckbox,debitCheckbox,bothCheckbox;
  ITable transfersTable;
  
  /**
   * Keeps the most recent successful history response.
   */
  private SimpleNode historyNode;
  @Override
  public void init() {
    dateFormat26 = (IDateFormat)resources.getObject("format.date");
    timestampFormat = (IDateFormat)resources.getObject("format.timestampparser");
    yieldFormat = (Format)resources.getObject("format.yieldshort");
    buildInputPage();
  }

  private void buildInputPage() {
    addPage(inputPage = new BasePage(),"Input");
    inputPage.setHelpTopic("LoyalityHistory#bpInput");

    // Only the from choice is added with a label, at x 330; the to choice gets a plain "to" label
    // at x 601.
    fromDateChoice = inputPage.addLabeledChoice ("fromdate", 516, 0, 0, 330, 40, 115, 20 , this, null);
    fromLabel = inputPage.addAlignedLabel ("from",0,448, 40, 30, 20);
    toDateChoice = inputPage.addChoice ("todate", 516, 483, 40, 115, 20 , this, null);
    toLabel = inputPage.addAlignedLabel ("to",0,601, 40, 30, 20);
    Rectangle bounds=toLabel.getBounds ();
    // The help icon is placed directly right of the to label and takes that label's width and
    // height.
    fromHelp = inputPage.addHelp (bounds.x+bounds.width,bounds.y,bounds.width,bounds.height , getResourceText("tooltip.fromdate"));

    fromCalendar = inputPage.addCalendar (context.startTime, this, fromDateChoice,dateFormat26);
    fromCalendar.setVisible(false);
    toCalendar = inputPage.addCalendar (context.startTime, this, toDateChoice,dateFormat26);
    toCalendar.setVisible(false);

    directionGroup=new ICheckboxGroup();
    debitCheckbox=inputPage.addCheckbox ("debit",directionGroup,50,70,120,16,null,null);
    creditCheckbox=inputPage.addCheckbox ("credit",directionGroup,180,70,120,16,null,null);
    bothCheckbox=inputPage.addCheckbox ("both",directionGroup,310,70,120,16,null,null);
    // Only the debit checkbox is scaled; the other two keep their default scale.
    inputPage.setComponentScale(debitCheckbox,0.5);

    // The action name "sendCode" is what onButtonPressed matches to validate the input and send
    // the request.
    sendButton = inputPage.addButtonWithStyle("sendCode",200, 100, 130, 20, this, 7);
    
    String [] colLabels={"date","description","points","pointbalance"};
    int[] colWidths={  60, 237, 160, 104 };
    int[] colAligns={  1, 1, 2, 2};
    // The date column is parsed from the response with the timestamp format and shown with the
    // short date format; points use the yield format, and the other two columns are shown as they
    // are.
    Format [] displayFormats={dateFormat26,null,yieldFormat,null};
    Format [] parseFormats={timestampFormat,null,null,null};
    // Each key maps one column to a path in the response, in the same order as colLabels.
    String [] keys={"items.data.valueDate", "items.comment", "items.data.amount", "items.data.runningBalance"};

    transfersTable=inputPage.addTable("transfers", colLabels, colWidths, colAligns,displayFormats,parseFormats,0, 130, 550, 265,null,null,keys);
    transfersTable.setRowsEnabled(true);
    // The table is registered with this object as its action listener.
    transfersTable.setActionListener((ActionListener)this);

    
    // pos[0] is used for cancel and pos[1] for print.
    int[] pos=createSlotPositions ( 2);

    inputPage.addButton("cancel",pos[0], 9999, 60, 20, this  );
    printButton=inputPage.addButton("print",pos[1], 9999, 60, 20, this);
    
    
  }
  private void fillDateChoices() {
    // Both choices start on today's date text, and five shortcut items are added whose values
    // onChoiceChanged turns into concrete dates.
    fromDateChoice.selectItemByText(dateFormat26.formatDate(context.startTime));
    fromDateChoice.addItem(resources.getString("common.yesterday"), "yesterday");
    fromDateChoice.addItem(resources.getString("common.firsdayinmonth"), "firsdayinmonth");
    fromDateChoice.addItem(resources.getString("common.lastdayprevmonth"), "lastdayprevmonth");
    fromDateChoice.addItem(resources.getString("common.firstdayprevmonth"), "firstdayprevmonth");
    fromDateChoice.addItem(resources.getString("common.today"), "today");

    toDateChoice.selectItemByText(dateFormat26.formatDate(context.startTime));
    toDateChoice.addItem(resources.getString("common.yesterday"), "yesterday");
    toDateChoice.addItem(resources.getString("common.firsdayinmonth"), "firsdayinmonth");
    toDateChoice.addItem(resources.getString("common.lastdayprevmonth"), "lastdayprevmonth");
    toDateChoice.addItem(resources.getString("common.firstdayprevmonth"), "firstdayprevmonth");
    toDateChoice.addItem(resources.getString("common.today"), "today");
  }
  /**
   * Each reset clears the page and refills the date choices, then sets the direction to both and
   * disables print until the next history request is sent.
   */
  @Override
  public void resetFonts() {
    inputPage.resetAll();
    fillDateChoices();
    super.resetFonts();
    bothCheckbox.setState(true);
    printButton.setEnabled(false);
  }

  @Override
  public void onButtonPressed(BasePage page, String actionName) {
    if ( page == inputPage) {
      // An unparsable choice text is only logged, so the calendar still opens at the choice's
      // position, showing whatever date it had before.
      if ( actionName.equals("smallcalendarfromdate") ) {
        try {
          fromCalendar.setDateText(fromDateChoice.getText());
        }
        catch ( Exception e ) {
          Debug.log("ibcFrom",e);
        }
        fromCalendar.setLocation(fromDateChoice.getLocation());
        fromCalendar.setVisible(true);
        fromCalendar.requestFocus();
      } else if ( actionName.equals("smallcalendartodate")) {
        try {
          toCalendar.setDateText(toDateChoice.getText());
        }
        catch ( Exception e ) {Debug.log("ibcTo",e);}
        toCalendar.setLocation(toDateChoice.getLocation());

        toCalendar.setVisible(true);
        toCalendar.requestFocus();
      } else if ( actionName.equals("sendCode") ) {

        // validateDates runs only after the page fields pass; if it returns null, nothing is sent
        // and the print button keeps its state.
        if (page.validateFields()) {
          Date fromDate, toDate;
          Date [] d=validateDates();

          if (d == null) {
            return;
          }

          fromDate = d[0];
          toDate = d[1];

          String toDateString=((IDateFormat)resources.getObject("format.date")).formatDate(toDate);

          // When the to-date text equals context.dateText, the server's current time is sent
          // instead of the parsed day value.
          if (context.dateText!=null && context.dateText.equals(toDateString))
            toDate=context.serverTime;
    
          context.requestNode.setDate("fromDate",fromDate);
          context.requestNode.setDate("toDate",toDate);
          // Sent as B when both is checked, D when credit is checked, otherwise C.
          context.requestNode.set("creditDebitBoth",(bothCheckbox.isState())?"B":((creditCheckbox.isState())?"D":"C"));      
          doRequest2("getLoyalityAccountHistory");
          // Printing is enabled as soon as the request has been issued, without waiting for its
          // result.
          printButton.setEnabled(true);
        }
      } else if ("cancel".equals(actionName)) {
        // Returns to the base view; the page's inputs and table are left as they are.
        getContext().getMainApplet().showBaseView();
      } else if ("print".equals(actionName)) {
        // The print document is produced in onRequestPerformed once this request completes.
        doRequest2("generatePrintDocument");        
      } 
    }
  }

  @Override
  public void onChoiceChanged(BasePage page, String actionName) {
    Debug.log ("choice modified : "+actionName);
    if ( page == inputPage) {

      if (actionName.equals("fromdate")) {
        // A non-null value means a shortcut item was picked; it is replaced by the date text that
        // shiftDate derives from today's text with the listed code, so the choice shows a date and
        // not the shortcut.
        if (fromDateChoice.getSelectedValue() != null) {
          String todayString = dateFormat26.formatDate(context.startTime);
          if (fromDateChoice.getSelectedValue().equals("yesterday")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,0));
          }
          else if (fromDateChoice.getSelectedValue().equals("firsdayinmonth")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,2));
          }
          else if (fromDateChoice.getSelectedValue().equals("lastdayprevmonth")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,3));
          }
          else if (fromDateChoice.getSelectedValue().equals("firstdayprevmonth")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,5));
          }
          else if (fromDateChoice.getSelectedValue().equals("today")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,4));
          }
        } else {
          // A typed date that is later than the start time, or that fails to parse, is replaced
          // with today's date text.
          String source = fromDateChoice.getText();
          try {
            if (dateFormat26.parseDate(source).after (context.startTime))
              source = dateFormat26.formatDate(context.startTime);
          }
          catch ( ParseException e) {
            source = dateFormat26.formatDate(context.startTime);
            Debug.log("date parse error",e);
          }
          fromDateChoice.selectItemByText(source);
        }
      } else if (actionName.equals("todate")) {
        // Same handling as the from choice, applied to the to choice.
        if (toDateChoice.getSelectedValue() != null) {
          String todayString = dateFormat26.formatDate(context.startTime);
          if (toDateChoice.getSelectedValue().equals("yesterday")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,0));
          }
          else if (toDateChoice.getSelectedValue().equals("firsdayinmonth")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,2));
          }
          else if (toDateChoice.getSelectedValue().equals("lastdayprevmonth")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,3));
          }
          else if (toDateChoice.getSelectedValue().equals("firstdayprevmonth")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,5));
          }
          else if (toDateChoice.getSelectedValue().equals("today")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat26,todayString,4));
          }
        } else {
          String source = toDateChoice.getText();
          try {
            if (dateFormat26.parseDate(source).after (context.startTime))
              source = dateFormat26.formatDate(context.startTime);
          }
          catch ( ParseException e) {
            Debug.log("date parse error",e);
            source = dateFormat26.formatDate(context.startTime);
          }
          toDateChoice.selectItemByText(source);
        }
      }
    }
  }

  @Override
  public void onRequestPerformed(String actionName) {
    if ( actionName.equals("getLoyalityAccountHistory")) {
      if ( context.isRequestOk() ) {
        // The table is cleared first, so rows from an earlier range don't remain when the new
        // response is loaded through the column keys.
        historyNode=context.response;
        transfersTable.clearAllRows();
        inputPage.tableToNode(transfersTable, context.response);
      }
    } else  if ( actionName.equals("generatePrintDocument")) {
      // Reached when the print request from the print button completes.
      printDocument();
    }
  }

  /**
   * Returns {fromDate, toDate}, or null when a date cannot be parsed or after a warning dialog. The checks run in this order: too
   * old, to before from, span too long.
   */
  private Date[] validateDates() {
    Date fromDate = null;
    Date toDate = null;
  
    try {
      // If either text fails to parse, null is returned without showing a dialog.
      fromDate = dateFormat26.parseDate(fromDateChoice.getText());
      toDate = dateFormat26.parseDate(toDateChoice.getText());
    }
    catch ( Exception e) {Debug.log("from/toDate",e); return null;}

    // Today at midnight, built from the start time's year, month and day, so a chosen date of
    // today is not treated as later than today.
    Date d=new Date(context.startTime.getYear(),context.startTime.getMonth(),context.startTime.getDate());
  
    // Dates after today are reset to today
    if ( d.before(fromDate)) {
      // A clamped date is also written back into its choice, and checking goes on.
      fromDateChoice.selectItemByText(dateFormat26.formatDate(d));
      fromDate = d;
    }
    if ( d.before(toDate)) {
      toDateChoice.selectItemByText(dateFormat26.formatDate(d));
      toDate = d;
    }

    // Example: with today 10 July, a from-date of 5 January resets the choice to 10 January, shows
    // the oldest warning and returns null, so the user has to send again.
    Date oldestDate=DateUtils.addMonths(d, -maxRangeDays);
    if (fromDate.before(oldestDate)) {
      fromDateChoice.selectItemByText(dateFormat26.formatDate(oldestDate));
      showDialog("warning", "errtextoldest", Const.okLabels);
      return null;
    }

    // The comparison is strict, so equal from and to dates pass.
    if (toDate.before(fromDate)) {
      showDialog("warning", "errtexthigher", Const.okLabels);
      return null;
    }
  
    // With to 10 July, from 9 January is rejected and from 10 January is accepted.
    if (fromDate.before(DateUtils.addMonths(toDate, -maxRangeDays))) {
      showDialog("warning", "errtextmax", Const.okLabels);
      return null;
    }

    // Both dates are at most today here, and the span and age limits hold.
    return new Date[]{fromDate, toDate};
  }
}
