/*
 * Runs a multi-page screen for listing securities orders over a date range and submitting a
 * revocation for a chosen one. The input page checks the dates and sends them. The returned
 * records fill the table page, whose first column holds the transaction id used to find each
 * record again. The details page shows one record as name/value rows and, when revoking, sends a
 * create request followed by a dispatch request that carries the sign and book flags. The answer
 * page then shows the outcome. The same details and answer pages are also reached from a stored
 * transaction through showResult, handleResponse or handleErrorResponse, with the inherited state
 * value choosing the view once the dictionary, account and sign-flag requests have finished.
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
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Pages are added in the order input, table, details, answer, so showPage indexes 0 to 3 refer to
 * them in that order. Server replies arrive in onRequestPerformed, keyed by the request name that
 * was passed to doRequest2.
 */
public class CommissionRevoke extends BaseTransactionFunction   {

  private DecimalFormat yieldShortFormat;
  private DecimalFormat yieldFormat;
  private ILabel transRefLabel;
  private IBitmapButton answerPrintSaveButton;
  private IBitmapButton answerOkButton;
  private IBitmapButton answerCancelButton;
  private IBitmapButton answerDeleteButton;
  private IBitmapButton answerPrintButton;
  private IBitmapButton detailsBackButton;
  /**
   * Stored transaction handed in by showResult, handleResponse or handleErrorResponse; read
   * instead of the table selection whenever state is not 0.
   */
  private SimpleNode selectedNode;
  private ILabel detailsHeader;
  private ImgPanel failedPanel;
  private ImgPanel successPanel;
  private ICheckbox bookCheckbox;
  private ICheckbox signCheckbox;
  /**
   * Status from the latest create or dispatch response, read by hasKeStatus and hasReStatus; reset
   * to null whenever a stored transaction is loaded.
   */
  private String status;
  private DecimalFormat amountFormat;
  /**
   * Records from the last getCommissionsCl reply, in the same order as the table rows; findRecord
   * searches them by transaction id.
   */
  private SimpleNode[] records;

  BasePage inputPage;
  BasePage tablePage;
  BasePage detailsPage;
  BasePage answerPage;
  IChoice dateFromChoice;
  IChoice dateToChoice;
  ILabel dateFromLabel;
  ILabel dateToLabel;
  ILabel customerLabel;
  ILabel incomeDateLabel;
  ILabel nameLabel;
  ILabel quantityLabel;
  ILabel valueDateLabel;
  ILabel validityLabel;
  ILabel revokeFeeLabel;
  ILabel footerLabel;
  ITable statementsTable;
  ITable detailsTable;
  IBitmapButton inputSendButton;
  IBitmapButton inputCancelButton;
  IBitmapButton tablePrintButton;
  IBitmapButton tableCloseButton;
  IBitmapButton tableBackButton;
  IBitmapButton revokeButton;
  IBitmapButton tableDetailsButton;
  IBitmapButton sendToBankButton;
  /**
   * fromDate and toDate hold the parsed input dates of the last send; lastYearStartDate is the
   * earliest allowed from-date.
   */
  Date fromDate, toDate, lastYearStartDate;
  IDateFormat dateFormat16;
  /**
   * Today's server date as text; refreshed on every preset choice and used to preselect both date
   * fields.
   */
  String todayString;
  ILabel answerHeader;
  InternetBankCalendar fromCalendar,toCalendar;

  @Override
  public void init() {
    // Both sides use Date's year-minus-1900 field, so for a server year Y this is 1 January of
    // Y-1.
    lastYearStartDate = new Date(context.serverTime.getYear() - 1, 0, 1);
    dateFormat16 = (IDateFormat) resources.getObject("format.date");
    amountFormat = (DecimalFormat) resources.getObject("format.hufamount");
    yieldFormat = (DecimalFormat) resources.getObject("format.yield");
    yieldShortFormat = (DecimalFormat) resources.getObject("format.yieldshort");
    todayString = dateFormat16.formatDate(context.serverTime);

    // Date choices accept typed dates as well as the preset items that resetFonts adds; each
    // calendar is bound to its choice and stays hidden until its small-calendar button is pressed.
    addPage(inputPage = new BasePage(), "Input");
    dateFromChoice = inputPage.addLabeledChoice("datefrom", 516, 0, 0, 230, 40, 100, 20, this, null);
    dateFromLabel = inputPage.addAlignedLabel("from", 0, 337, 40, 30, 20);
    dateToChoice = inputPage.addChoice("dateto", 516, 370, 40, 115, 20, this, null);
    dateToLabel = inputPage.addAlignedLabel("to", 0, 489, 40, 30, 20);
    inputSendButton = inputPage.addButton("send", createSlotPositions(2)[1], 9999, 80, 20, this);
    inputCancelButton = inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);
    fromCalendar = inputPage.addCalendar(context.serverTime, this, dateFromChoice, dateFormat16);
    fromCalendar.setVisible(false);
    toCalendar = inputPage.addCalendar(context.serverTime, this, dateToChoice, dateFormat16);
    toCalendar.setVisible(false);

    addPage(tablePage = new BasePage(), "Table");
    // The types, align and caption arrays describe six columns, and they must stay the same length
    // and in the same order as the values array built in onRequestPerformed for getCommissionsCl.
    int[] types = new int[]{0, 1, 1, 1, 1, 1};
    int[] align = new int[]{0, 0, 1, 2, 1, 0};
    String[] caption = new String[]{"trid", "name", "valuedate", "quantity", "retractable", "trcode"};
    statementsTable = tablePage.addTable("statements", caption, types, align, null, null, 0, 60, 510, 277, this, null, null);
    statementsTable.setFixedWidths(true);
    // Five slot positions for the five table buttons, filled from the last slot to the first.
    int[] slots = createSlotPositions(5);

    tablePrintButton = tablePage.addButton("print", slots[4], 9999, 80, 20, this);
    revokeButton = tablePage.addButton("revoke", slots[3], 9999, 80, 20, this);
    tableDetailsButton = tablePage.addButton("details", slots[2], 9999, 80, 20, this);
    tableBackButton = tablePage.addButton("back", slots[1], 9999, 80, 20, this);
    tableCloseButton = tablePage.addButton("close", slots[0], 9999, 80, 20, this);

    addPage(detailsPage = new BasePage(), "Details");
    String[] caption1 = new String[] { "name", "value" };
    int[] type = new int[] { 1, 1 };
    int[] align1 = new int[] { 0, 0 };

    detailsHeader = detailsPage.addAlignedLabel("ilansheader", 0, 0, 0, 450, 20);
    // The details table is a plain label/value list: it has no header and its rows cannot be
    // selected.
    detailsTable = detailsPage.addTable("details", caption1, type, align1, null, null, 0, 20, 510, 295, this, null, null);
    detailsTable.setFixedWidths(true);
    detailsTable.setHeaderVisible(false);
    detailsTable.setRowsEnabled(false);
    int[] slots2 = createSlotPositions(2);
    // Sign and book checkboxes are only shown on the revoke path and in the modify view; their
    // states decide the dispatch flags and the answer header text.
    signCheckbox = detailsPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 260, 80, 250, null, null);
    bookCheckbox = detailsPage.addCheckbox("book", (ICheckboxGroup) null, 320, 260, 80, 250, null, null);
    sendToBankButton = detailsPage.addButton("sendtobank", slots2[1], 9999, 80, 20, this);
    detailsBackButton = detailsPage.addButton("back", slots2[0], 9999, 80, 20, this);

    addPage(answerPage = new BasePage(), "Answer");
    // The pipe and cross icons share one position; the dispatch and book-result handlers show
    // exactly one of them.
    successPanel = answerPage.addPipe(470, 40, 20, 20);
    failedPanel = answerPage.addCross(470, 40, 20, 20);
    answerHeader = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 450, 40);
    transRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 280, 80, 230, 20);
    customerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 280, 100, 230, 20);
    incomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0, 160, 120, 350, 20);
    nameLabel = answerPage.addLabelPair("ilansname", 2, 0, 160, 140, 350, 20);
    quantityLabel = answerPage.addLabelPair("ilansquantity", 2, 0, 160, 160, 350, 20);
    valueDateLabel = answerPage.addLabelPair("ilansvaluedate", 2, 0, 160, 180, 350, 20);
    validityLabel = answerPage.addLabelPair("ilansvalidity", 2, 0, 160, 200, 350, 20);
    revokeFeeLabel = answerPage.addLabelPair("ilansrevokefee", 2, 0, 160, 220, 350, 20);
    footerLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 240, 470, 50);
    int[] answerSlots = createSlotPositions(3);
    // The five answer buttons share three slots: print overlaps delete and ok overlaps cancel, so
    // resetFonts and showResult each make only one set visible.
    answerPrintSaveButton = answerPage.addButton("printsave", createSlotPositions(3)[2], 9999, 80, 20, this);
    answerDeleteButton = answerPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
    answerCancelButton = answerPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
    answerPrintButton = answerPage.addButton("print", answerSlots[1], 9999, 80, 20, this);
    answerOkButton = answerPage.addButton("ok", answerSlots[0], 9999, 80, 20, this);

    inputPage.selectDefaultButton("send");
  }

  @Override
  public void onButtonPressed(BasePage page, String buttonId) {

    // Button ids are compared per page because different pages reuse the same ids, such as back,
    // cancel and print.
    Debug.log("button pressed : " + buttonId);

    if (page == inputPage) {
      if(buttonId.equals("smallcalendardatefrom"))
      {
         // If the typed text cannot be set on the calendar, the error is ignored and the calendar
         // opens on whatever date it last held.
         try {
          fromCalendar.setDateText(dateFromChoice.getText());
        }
        catch (Exception ex) {
        }
        // The calendar pops up at the position of the choice it fills.
        fromCalendar.setLocation(dateFromChoice.getLocation());
        fromCalendar.setVisible(true);
        fromCalendar.requestFocus();
      }

      if(buttonId.equals("smallcalendardateto"))
      {
         try {
          toCalendar.setDateText(dateToChoice.getText());
        }
        catch (Exception ex) {
        }
        toCalendar.setLocation(dateToChoice.getLocation());
        toCalendar.setVisible(true);
        toCalendar.requestFocus();
      }

      if (buttonId.equals("send")) {
        // Field validation runs first; on failure nothing is parsed or sent.
        if (page.validateFields()) {
           try {
            fromDate = dateFormat16.parseDate(dateFromChoice.getText());
            toDate = dateFormat16.parseDate(dateToChoice.getText());
          }
          catch (Exception ex) {
            Debug.log("exc in parse");
            return;
          }
        // If either parse fails, the exception is logged and no request is sent.
        if(fromDate.before(lastYearStartDate))
        {
           // A from-date earlier than 1 January of last year is replaced by that day in the field
           // and a warning is shown; the user must press send again.
           dateFromChoice.selectItemByText(dateFormat16.formatDate(lastYearStartDate));
           showDialog("warning", "lastyearfirstday", new String[]{"ok"});
           return;
        }

        // the queried interval may span at most one year
        Date maxDate = new Date(toDate.getYear() - 1, toDate.getMonth(), toDate.getDate());
        // A to-date earlier than the from-date is rejected only when the two format to different
        // days, so both dates on the same day pass even if their time parts differ.
        if (toDate.before(fromDate) && !dateFormat16.formatDate(fromDate).equals(dateFormat16.formatDate(toDate))) {
          showDialog("warning", "tobeforefrom", new String[]{"ok"});
        } else if (fromDate.before(maxDate)) {
          // maxDate is toDate moved back one year; with a to-date on the 15th of a month in year
          // Y, any from-date before the 15th of that month in Y-1 is rejected.
          showDialog("warning", "maxoneyear", new String[]{"ok"});
        } else {
          // Revoke and details stay disabled until a row is selected, because the new table has no
          // selection yet.
          revokeButton.setEnabled(false);
          tableDetailsButton.setEnabled(false);
          // The dates go into the shared request node before doRequest2; the reply is handled
          // under getCommissionsCl.
          context.requestNode.setDate("kezdo_datum", fromDate);
          context.requestNode.setDate("vegdatum", toDate);
          doRequest2("getCommissionsCl");
        }
      }
      }
      else if (buttonId.equals("cancel")) {
        context.mainApplet.showBaseView();
      }
    } else if (page == tablePage) {
      if (buttonId.equals("close")) {
        context.mainApplet.showBaseView();
      } else if (buttonId.startsWith("print")) {
        generatePrintDocument();
      } else if (buttonId.equals("back")) {
        showPage(0);
      } else if (buttonId.equals("details") || buttonId.equals("revoke")) {
        // Details and revoke share one page: revoke also shows the send button and the sign and
        // book checkboxes, and the header text key ends with the pressed button id.
        detailsTable.clearAllRows();
        // The first value of the selected row is the transaction id from column 0, which
        // findRecord uses to look up the full record.
        SimpleNode record = findRecord((String) statementsTable.getFirstSelectedValues()[0]);
        fillDetailsTable(record);
        sendToBankButton.setVisible(buttonId.equals("revoke"));
        detailsBackButton.setVisible(true);
        signCheckbox.setVisible(buttonId.equals("revoke"));
        bookCheckbox.setVisible(buttonId.equals("revoke"));
        detailsHeader.setText(getResourceText(functionName, "lb.ilansheader." + buttonId));
        detailsHeader.setVisible(true);
        showPage(2);
      }
    }
    else if (page == detailsPage) {
      if (buttonId.equals("back")) {
        // States 1 and 3 come from a stored transaction that has no table behind it, so back
        // leaves the function instead of returning to the list.
        if (state == 1) {
          context.mainApplet.showBaseView();
        }
        else if (state == 3) {
          context.mainApplet.showBaseView();
        }
        else {
          showPage(1);
        }
      }
      else if (buttonId.equals("sendtobank")) {
        // The revoke transaction is built from the selected record in state 0 and from the stored
        // transaction's parameters in any other state. Either way it carries the current
        // transaction id and a request holding the record's transaction id.
        SimpleNode transaction = new SimpleNode();
        transaction.set("transactionId", getSelectedTransactionId());
        if (state == 0) {
          SimpleNode record = findRecord((String) statementsTable.getFirstSelectedValues()[0]);
          // The record is flattened into name/value parameters. The two coded fields are then
          // added again as plain entries holding only their code values.
          transaction.set("additionalParameters", toNameValueNodes(record));
          transaction.add("additionalParameters", createNameValueNode("visszavonhato_tetel", record.getStringPath("visszavonhato_tetel.code")));
          transaction.add("additionalParameters", createNameValueNode("tranzakcio_kod", record.getStringPath("tranzakcio_kod.code")));
          SimpleNode request = new SimpleNode();
          request.setPath("records.tranzakcio_azonositoja", (String) statementsTable.getFirstSelectedValues()[0]);
          transaction.setPath("transactionRequest.request", request);
        }
        else {
          // Stored parameters are reused as they are, and the record id is read back from them by
          // name.
          transaction.set("additionalParameters", selectedNode.getNode("transactions").getNodeArray("additionalParameters"));
          SimpleNode request = new SimpleNode();
          request.setPath("records.tranzakcio_azonositoja", getNodeValueByName(selectedNode.getNode("transactions").getNodeArray("additionalParameters"), "tranzakcio_azonositoja"));
          transaction.setPath("transactionRequest.request", request);
        }
        // The node is appended to the shared request node; the create reply continues in
        // onRequestPerformed under createRevokeCommissionCl.
        context.requestNode.add("transactions", transaction);
        doRequest2("createRevokeCommissionCl");
      }
    }
    else if (page == answerPage) {
      if (buttonId.equals("ok")) {
        context.mainApplet.showBaseView();
      }
      else if (buttonId.startsWith("print")) {
        generatePrintDocument();
      }
    }
  }

  /**
   * Appends one label/value row for each field the record has, in a fixed order; missing or empty
   * fields add no row. The same two-element array is refilled for each row. Coded fields are
   * translated through the dictionary. A dictionary lookup failure is logged and that row is
   * skipped, and a date parse failure skips its row silently.
   */
  private void fillDetailsTable(SimpleNode record) {
    String[] values = new String[2];

    if (!record.isEmpty("ertekpapir_megnevezes")) {
      values[0] = getResourceText(functionName, "details.Ertekpapir_megnevezes");
      values[1] = record.getString("ertekpapir_megnevezes") + "(" + record.getString("ertekpapir_devizaneme") + ")";
      detailsTable.addRow(values);
    }
        try{
          if(record.get("tranzakcio_kod")!=null){
            values[0] = getResourceText(functionName, "details.Tranzakcio_kod");
            // dictionaryKeys index 1 serves transaction codes, 2 serves statuses and 3 serves
            // order types, so the order of that array must not change.
            values[1] = findDictionaryValue(dictionaryKeys[1], record.getStringPath("tranzakcio_kod.code"), 0, 1);
            detailsTable.addRow(values);
          }
        }
        catch(Exception e){Debug.logError("Tranzakcio_kod: "+ e);}
    if (!record.isEmpty("tranzakcio_azonositoja")) {
      values[0] = getResourceText(functionName, "details.Tranzakcio_azonositoja");
      values[1] = record.getString("tranzakcio_azonositoja");
      detailsTable.addRow(values);
    }
          try{
          if(record.get("tranzakcio_statusza")!= null && record.getStringPath("tranzakcio_statusza.code") !=null){
            values[0] = getResourceText(functionName, "details.Tranzakcio_statusza");
            values[1] = findDictionaryValue(dictionaryKeys[2], record.getStringPath("tranzakcio_statusza.code"), 0, 1);
             detailsTable.addRow(values);
             }
          }
         catch(Exception e){Debug.logError("Tranzakcio_statusza: "+ e);}
    if (!record.isEmpty("eredeti_megbizas")) {
      values[0] = getResourceText(functionName, "details.Eredeti_megbizas");
      values[1] = record.getString("eredeti_megbizas");
      detailsTable.addRow(values);
    }

    try {
      if (record.get("megbizas_tipusa") != null && record.getStringPath("megbizas_tipusa.code") != null) {
        values[0] = getResourceText(functionName, "details.Megbizas_tipusa");
        values[1] = findDictionaryValue(dictionaryKeys[3], record.getStringPath("megbizas_tipusa.code"), 0, 1);
        detailsTable.addRow(values);
      }
    }
    catch (Exception e) {
      Debug.logError("Megbizas_tipusa: " + e);
    }

    // One row covers the validity range, shown when either bound is present; if either bound
    // cannot be parsed as a date, the row is left out.
    if (!record.isEmpty("ervenyesseg_kezdete") || !record.isEmpty("ervenyesseg_vege")) {
      values[0] = getResourceText(functionName, "details.Ervenyesseg_kezdete");
      try {
        values[1] = dateFormat16.formatDate(record.getDate("ervenyesseg_kezdete")) + " - " +
                    dateFormat16.formatDate(record.getDate("ervenyesseg_vege"));
      detailsTable.addRow(values);

      } catch (ParseException e) {
      }
    }
    // The quantity unit is the piece label when darab_nevertek is D and the currency otherwise.
    String fxc = record.getString("darab_nevertek").equals("D") ?
                    getResourceText(functionName, "lb.piece") :
                    record.getString("ertekpapir_devizaneme");
    // Side E gets a leading minus; for example a quantity of 100 with side E and type D shows as
    // minus 100 followed by the piece label, in amountFormat's style.
    String posNeg = record.getString("vetel_eladas").equals("E") ? "-" : "";
    if (!record.isEmpty("ertekpapir_mennyiseg")) {
      values[0] = getResourceText(functionName, "details.Ertekpapir_mennyiseg");
      values[1] = posNeg + amountFormat.format(record.getDouble("ertekpapir_mennyiseg")) + " " + fxc;
      detailsTable.addRow(values);

    }
    if (!record.isEmpty("teljesult_mennyiseg")) {
      values[0] = getResourceText(functionName, "details.Teljesult_mennyiseg");
      values[1] = posNeg + amountFormat.format(record.getDouble("teljesult_mennyiseg")) + " " + fxc;
      detailsTable.addRow(values);
    }
    // The price unit is the reverse of the quantity unit: percent when darab_nevertek is not D,
    // and the currency when it is D.
    fxc = !record.getString("darab_nevertek").equals("D") ?
          "%" :
          record.getString("ertekpapir_devizaneme");
    if (!record.isEmpty("ar_arfolyam")) {
      values[0] = getResourceText(functionName, "details.Ar_arfolyam");
      values[1] = yieldFormat.format(record.getDouble("ar_arfolyam")) + " " + fxc;
      detailsTable.addRow(values);
    }
    if (!record.isEmpty("arfolyamertek_netto")) {
      values[0] = getResourceText(functionName, "details.Arfolyamertek_netto");
      values[1] = yieldShortFormat.format(record.getDouble("arfolyamertek_netto")) + " " + record.getString("ertekpapir_devizaneme");
      detailsTable.addRow(values);
    }
    if (!record.isEmpty("arfolyamertek_brutto")) {
      values[0] = getResourceText(functionName, "details.Arfolyamertek_brutto");
      values[1] = yieldShortFormat.format(record.getDouble("arfolyamertek_brutto")) + " " + record.getString("ertekpapir_devizaneme");
      detailsTable.addRow(values);
    }
    if (!record.isEmpty("szamitott_jutalek")) {
      values[0] = getResourceText(functionName, "details.Szamitott_jutalek");
      values[1] = yieldShortFormat.format(record.getDouble("szamitott_jutalek")) + " " + record.getString("ertekpapir_devizaneme");
      detailsTable.addRow(values);
    }
    if (!record.isEmpty("kamatado")) {
      values[0] = getResourceText(functionName, "details.Kamatado");
      values[1] = yieldShortFormat.format(record.getDouble("kamatado")) + " " + record.getString("ertekpapir_devizaneme");
      detailsTable.addRow(values);
    }
    if (!record.isEmpty("felhalmozott_kamat")) {
      values[0] = getResourceText(functionName, "details.Felhalmozott_kamat");
      // Accrued interest and yield are always shown as percentages in the longer yield format.
      values[1] = yieldFormat.format(record.getDouble("felhalmozott_kamat")) + " %";
      detailsTable.addRow(values);
    }
    if (!record.isEmpty("hozam")) {
      values[0] = getResourceText(functionName, "details.Hozam");
      values[1] = yieldFormat.format(record.getDouble("hozam")) + " %";
      detailsTable.addRow(values);
    }
    if (!record.isEmpty("eloleg")) {
      values[0] = getResourceText(functionName, "details.Eloleg");
      values[1] = yieldShortFormat.format(record.getDouble("eloleg")) + " " + record.getString("ertekpapir_devizaneme");
      detailsTable.addRow(values);
    }

    if (!record.isEmpty("erteknap")) {
      values[0] = getResourceText(functionName, "details.Erteknap");
      try {
        values[1] = dateFormat16.formatDate(record.getDate("erteknap"));
        detailsTable.addRow(values);
      } catch (ParseException e) {
      }
    }

    if (!record.isEmpty("penz_elszamolas_napja")) {
      values[0] = getResourceText(functionName, "details.Penz_elszamolas_napja");
      try {
        values[1] = dateFormat16.formatDate(record.getDate("penz_elszamolas_napja"));
        detailsTable.addRow(values);
      } catch (ParseException e) {
      }
    }

    if (!record.isEmpty("ertekpapir_elszamolas_napja")) {
      values[0] = getResourceText(functionName, "details.Ertekpapir_elszamolas_napja");
      try {
        values[1] = dateFormat16.formatDate(record.getDate("ertekpapir_elszamolas_napja"));
        detailsTable.addRow(values);
      } catch (ParseException e) {
      }
    }

    if (!record.isEmpty("kotesi_ido")) {
      values[0] = getResourceText(functionName, "details.Kotesi_ido");
      try {
        Date date = record.getDate("kotesi_ido");
        // The timestamp format is fetched from resources at this point, and any failure drops the
        // row.
        values[1] = ((IDateFormat) resources.getObject("format.timestamp")).formatDate(date);
        detailsTable.addRow(values);
      }
      catch (Exception e) {

      }
    }

    // The place of settlement is a nested node, and its text part is shown.
    if (record.getNode("teljesites_helye") != null) {
      values[0] = getResourceText(functionName, "details.Teljesites_helye");
      try {
        values[1] = record.getStringPath("teljesites_helye.text");
        detailsTable.addRow(values);
      }
      catch (Exception e) {}
    }

    if (!record.isEmpty("system_exp_log_date") || !record.isEmpty("system_exp_log_time")) {
      values[0] = getResourceText(functionName, "details.System_exp_log_date");
      try {
        // The log date is formatted, while the log time is appended in the Date's default string
        // form.
        values[1] = dateFormat16.formatDate(record.getDate("system_exp_log_date")) + " " +
                  record.getDate("system_exp_log_time");
        detailsTable.addRow(values);
      } catch (ParseException e) {
      }
    }
  }

  @Override
  public void onRequestPerformed(String request) throws LeaveRequestPerformedException {

    // This branch and the next two form a chain started by requestKeys: dictionary data, then
    // function accounts, then default sign flags. Only the last step opens a view, chosen by
    // state.
    if (request.equals("getDictionaryData")) {
      context.getDictionaryCache().storeItems(context.response);
      doRequest2("getFunctionAccounts");
    }
    else if (request.equals("getFunctionAccounts")) {
      handleAccountsNode(context.response);
      // Each default flag is true only when the path exists on the first account and is true, so a
      // missing path means false.
      setDefaultSignAndBook(context.response.exists("accountsWithActions[0].enabledActions.sign") && context.response.getBooleanPath("accountsWithActions[0].enabledActions.sign"), context.response.exists("accountsWithActions[0].enabledActions.book") && context.response.getBooleanPath("accountsWithActions[0].enabledActions.book"));
      doRequest2("getDefaultSignFlags");
    }
    else if (request.equals("getDefaultSignFlags")) {
      // Sign and book are on when the server sends I. The enabledActions from the same reply then
      // set the defaults, and updateCheckboxes applies both to the two checkboxes.
      setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));
      setDefaultSignAndBook(context.response.getBooleanPath("enabledActions.sign"), context.response.getBooleanPath("enabledActions.book"));
      updateCheckboxes(signCheckbox, bookCheckbox);
      // State 0 opens no view here, so the input page stays as resetFonts left it.
      if (state == 1) {
        showDetailsView();
      }
      else if (state == 2) {
        showBookResult();
      }
      else if (state == 3) {
        showModifyView();
      }
    }
    else if (request.equals("getCommissionsCl")) {
      // The table is rebuilt from scratch and records is replaced, so findRecord always searches
      // the latest reply; a missing records array gives an empty table.
      statementsTable.clearAllRows();
      statementsTable.setAutoFitColumns(true);
      records = context.response.getNodeArray("records");
      for (int i = 0; records != null && i < records.length; i++) {
        String[] values = new String[6];
        values[0] = records[i].getString("tranzakcio_azonositoja");
        values[1] = records[i].getString("ertekpapir_megnevezes") +
                    "(" + records[i].getString("ertekpapir_devizaneme") + ")";
        try {
          values[2] = dateFormat16.formatDate(records[i].getDate("erteknap"));
        } catch (ParseException e) {
          // A value date that cannot be parsed is shown as a dash instead of dropping the row.
          values[2] = "-";
        }
        String posNeg = records[i].getString("vetel_eladas").equals("E") ? "-" : "";
        String currency = records[i].getString("darab_nevertek").equals("D") ?
                          getResourceText(functionName, "lb.piece") :
                          records[i].getString("ertekpapir_devizaneme");
        values[3] = posNeg + amountFormat.format(records[i].getDouble("ertekpapir_mennyiseg")) + " " + currency;
        // The retractable column shows the yes label only for code 1 and the no label for anything
        // else.
        values[4] = records[i].getStringPath("visszavonhato_tetel.code").equals("1") ? getResourceText(functionName, "button.yes") : getResourceText(functionName, "button.no");
        // The last column translates the transaction code through dictionary key 1.
        values[5] = findDictionaryValue(dictionaryKeys[1], records[i].getStringPath("tranzakcio_kod.code"), 0, 1);
        statementsTable.addRow(values);
      }
      // An empty result shows the no-result dialog and leaves the input page on screen.
      if (statementsTable.getRowCount() < 1) {
        showNoResultDialog();
      }
      else {
        revokeButton.setEnabled(false);
        tableDetailsButton.setEnabled(false);
        // Both buttons are taken off the applet's disabledComponents list while staying disabled,
        // so only a row selection enables them.
        context.mainApplet.disabledComponents.removeElement(revokeButton);
        context.mainApplet.disabledComponents.removeElement(tableDetailsButton);
        showPage(1);
      }
    }
    else if (request.equals("createRevokeCommissionCl")) {
      // The id and status are stored before checkActionFailed runs, so the status checks see the
      // new values; on failure the handler stops here.
      SimpleNode resp = context.response.getNode("transactions", 0);
      setSelectedTransactionId(resp.getString("transactionId"));
      status = resp.getString("status");
      if(checkActionFailed())
        return;

      SimpleNode newTransactionNode = new SimpleNode();
      newTransactionNode.set("transactionId", context.response.getStringPath("transactions[0].transactionId"));
      // The dispatch request stores the new transaction and passes the checkbox states as its sign
      // and book flags; set replaces the transactions sent with the create request.
      newTransactionNode.setBoolean("store", true);
      newTransactionNode.setBoolean("sign", signCheckbox.isState());
      newTransactionNode.setBoolean("book", bookCheckbox.isState());

      context.requestNode.set("transactions", newTransactionNode);
      doRequest2("dispatchTransactions");
    }
    else if (request.equals("dispatchTransactions")) {
      SimpleNode resp = context.response.getNode("transactions", 0);
      setSelectedTransactionId(resp.getString("transactionId"));
      status = resp.getString("status");
      if(checkActionFailedWithError())
        return;

      // The dispatch counts as failed when the first transaction returns any errorCodes.
      boolean failed = !resp.isEmpty("errorCodes");
      customerLabel.setText(context.customerId);
      fillStatusLabels(context.response, incomeDateLabel, transRefLabel, "tranzakcio_azonositoja");
      // The header suffix is book when both boxes are checked, sign when only sign is checked, and
      // store otherwise (book alone also gives store). For example, sign checked and book
      // unchecked with no errors selects lb.ilansheader1.sign.success.
      answerHeader.setText(getResourceText(functionName, "lb.ilansheader") +
                           dateFormat16.formatDate(context.serverTime) +
                           getResourceText(functionName, "lb.ilansheader1." + (signCheckbox.isState() ? (bookCheckbox.isState() ? "book" : "sign") : "store") + (failed ? ".failed" : ".success")));
      successPanel.setVisible(!failed);
      failedPanel.setVisible(failed);
      SimpleNode record = null;

      // In state 0 the record comes from the table selection; otherwise it is rebuilt from the
      // stored transaction's parameters.
      if (state == 0) {
        record = findRecord((String) statementsTable.getFirstSelectedValues()[0]);
      }
      else {
        record = createNodeFromNameValues(selectedNode.getNode("transactions").getNodeArray("additionalParameters"));
      }
      String currency = record.getString("darab_nevertek").equals("D") ?
                        getResourceText(functionName, "lb.piece") :
                        record.getString("ertekpapir_devizaneme");
      nameLabel.setText(record.getString("ertekpapir_megnevezes") +
                        "(" + record.getString("ertekpapir_devizaneme") + ")");
      quantityLabel.setText(amountFormat.format(record.getDouble("ertekpapir_mennyiseg")) + " " + currency);
      try {
        valueDateLabel.setText(dateFormat16.formatDate(record.getDate("erteknap")));
      }
      catch (Exception ex) {
        valueDateLabel.setText("-");
      }

      try {
        validityLabel.setText(dateFormat16.formatDate(record.getDate("ervenyesseg_kezdete")) +
                              " - " + dateFormat16.formatDate(record.getDate("ervenyesseg_vege")));
      }
      catch (Exception ex) {
        validityLabel.setText("-");
      }

      // The revocation fee and footer are shown only when the reply marks the transaction as
      // booked; otherwise the fee is a dash and the footer is empty.
      if (resp.getBoolean("booked")) {
        revokeFeeLabel.setText(amountFormat.format(resp.getDoublePath("transactionResponse.records.visszavonasi_dij")) + " " + record.getString("ertekpapir_devizaneme"));
        footerLabel.setText(resources.getString("CommissionRevoke.lb.ilansfooter"));
      }
      else {
        revokeFeeLabel.setText("-");
        footerLabel.setText("");
      }

      answerPrintButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));

      showPage(3);
    }
    else if (request.equals("generatePrintDocument")) {
      // Reached when the print request started by generatePrintDocument returns.
      printDocument();
    }
  }

  @Override
  public void onChoiceChanged(BasePage page, String choiceId) {
    Debug.log("choice modified : " + choiceId);
     if(page == inputPage)
    {
      // Picking a preset item replaces it in the field with a concrete date text, computed by
      // shiftDate from today's server date and a mode code. Typed dates have no matching value and
      // are left alone.
      if(choiceId.equals("datefrom"))
      {
         if(dateFromChoice.getSelectedValue()!= null)
          {
           // todayString is refreshed on each pick, so presets follow the current server time
           // rather than the time at init.
           Date date = context.serverTime;
            todayString = dateFormat16.formatDate(date);
            if(dateFromChoice.getSelectedValue().equals("yesterday"))
              dateFromChoice.selectItemByText(shiftDate(dateFormat16, todayString, 0));
            else if(dateFromChoice.getSelectedValue().equals("firsdayinmonth"))
              dateFromChoice.selectItemByText(shiftDate(dateFormat16, todayString, 2));
            else if(dateFromChoice.getSelectedValue().equals("lastdayprevmonth"))
              dateFromChoice.selectItemByText(shiftDate(dateFormat16, todayString, 3));
            else if(dateFromChoice.getSelectedValue().equals("firstdayprevmonth"))
              dateFromChoice.selectItemByText(shiftDate(dateFormat16, todayString, 5));
            else if(dateFromChoice.getSelectedValue().equals("today"))
              dateFromChoice.selectItemByText(shiftDate(dateFormat16, todayString, 4));
          }
      }
      else if(choiceId.equals("dateto"))
      {
         if(dateToChoice.getSelectedValue()!= null)
          {
            Date date = context.serverTime;
             todayString = dateFormat16.formatDate(date);
             if(dateToChoice.getSelectedValue().equals("yesterday"))
               dateToChoice.selectItemByText(shiftDate(dateFormat16, todayString, 0));
             else if(dateToChoice.getSelectedValue().equals("firsdayinmonth"))
               dateToChoice.selectItemByText(shiftDate(dateFormat16, todayString, 2));
             else if(dateToChoice.getSelectedValue().equals("lastdayprevmonth"))
               dateToChoice.selectItemByText(shiftDate(dateFormat16, todayString, 3));
             else if(dateToChoice.getSelectedValue().equals("firstdayprevmonth"))
               dateToChoice.selectItemByText(shiftDate(dateFormat16, todayString, 5));
             else if(dateToChoice.getSelectedValue().equals("today"))
               dateToChoice.selectItemByText(shiftDate(dateFormat16, todayString, 4));
          }
      }
    }
  }



  @Override
  public void resetFonts() {
    // The sequence is: clear the transaction id, reset the input page, let the base class reset,
    // and hide any error page. After that both date fields are set to today and the five preset
    // items are appended to each.
    setSelectedTransactionId((String)null);
    inputPage.resetAll();
    super.resetFonts();
    setErrorPageVisible(false);
    dateFromChoice.selectItemByText(todayString);
    dateFromChoice.addItem(resources.getString("common.yesterday"),"yesterday");
    dateFromChoice.addItem(resources.getString("common.firsdayinmonth"),"firsdayinmonth");
    dateFromChoice.addItem(resources.getString("common.lastdayprevmonth"),"lastdayprevmonth");
    dateFromChoice.addItem(resources.getString("common.firstdayprevmonth"),"firstdayprevmonth");
    dateFromChoice.addItem(resources.getString("common.today"),"today");
    dateToChoice.selectItemByText(todayString);
    dateToChoice.addItem(resources.getString("common.yesterday"),"yesterday");
    dateToChoice.addItem(resources.getString("common.firsdayinmonth"),"firsdayinmonth");
    dateToChoice.addItem(resources.getString("common.lastdayprevmonth"),"lastdayprevmonth");
    dateToChoice.addItem(resources.getString("common.firstdayprevmonth"),"firstdayprevmonth");
    dateToChoice.addItem(resources.getString("common.today"),"today");
    // The answer page gets its normal-flow buttons, print and ok, undoing what showResult may have
    // set.
    answerPrintButton.setVisible(true);
    answerOkButton.setVisible(true);
    answerPrintSaveButton.setVisible(false);
    answerDeleteButton.setVisible(false);
    answerCancelButton.setVisible(false);
    // Requesting the dictionary keys starts the reply chain that ends in getDefaultSignFlags.
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

  @Override
  public void onTableRowSelected(BasePage page, ITable table, int rowIndex) {
    // Column 0 of the clicked row is the transaction id; details is enabled for any found record,
    // while revoke needs the retractable code 1.
    SimpleNode record = findRecord((String) table.getRowValues(rowIndex)[0]);
    if (record != null) {
        revokeButton.setEnabled(record.getStringPath("visszavonhato_tetel.code").equals("1"));
        tableDetailsButton.setEnabled(true);
    }
  }

  /**
   * Linear search returning the first record whose transaction id equals id; returns null when
   * there are no records or no match.
   */
  private SimpleNode findRecord(String id) {
    for (int i = 0; records != null && i < records.length; i++) {
      if (records[i].getString("tranzakcio_azonositoja").equals(id)) {
        return records[i];
      }
    }
    return null;
  }

  /**
   * Index 0 is the inherited status key; indexes 1 to 3 are read by position in fillDetailsTable
   * and in the table fill.
   */
  private static DictionaryKey[] dictionaryKeys = new DictionaryKey[]{
    trStatusKey,
    new DictionaryKey("getDictionaryEntrys", new String[]{"CLAVIS_BTRT"}),
    new DictionaryKey("getDictionaryEntrys", new String[]{"CLAVIS_TRSTAT"}),
    new DictionaryKey("getDictionaryEntrys", new String[]{"CLAVIS_MEGBTI"})
  };

  /**
   * Loads a stored result for display: status and id are cleared, and the answer buttons switch to
   * ok, print-save and delete. The view opens only after the dictionary chain reaches
   * getDefaultSignFlags and state picks it.
   */
  public void showResult(SimpleNode result, ActionListener deleteListener) {
    selectedNode = result;
    setSelectedTransactionId((String)null);
    status = null;
    // Removing this listener and any earlier copy of deleteListener before adding it means a
    // delete press reaches only the given listener, and only once.
    answerDeleteButton.removeActionListener(this);
    answerDeleteButton.removeActionListener(deleteListener);
    answerDeleteButton.addActionListener(deleteListener);
    answerPrintButton.setVisible(false);
    answerOkButton.setVisible(true);
    answerPrintSaveButton.setVisible(true);
    answerDeleteButton.setVisible(true);
    answerCancelButton.setVisible(false);
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

  /**
   * Fills the answer page from a stored booked transaction, the view used for state 2. Data comes
   * from the nested mail-data node and the stored response, not from the table.
   */
  public void showBookResult() {
    customerLabel.setText(context.customerId);
     SimpleNode mailData = selectedNode.getNode("transactionMailDataItems").getNode("transactionMailDataItems");
    fillStatusLabels(selectedNode, incomeDateLabel, transRefLabel, "tranzakcio_azonositoja");
    // Failure is marked by any non-empty actionFailed entry; the header always uses the book
    // wording with a failed or success suffix.
    boolean failed = !mailData.isEmpty("actionFailed");
    answerHeader.setText(getResourceText(functionName, "lb.ilansheader") +
                          dateFormat16.formatDate(context.serverTime) +
                          getResourceText(functionName, "lb.ilansheader1.book" + (failed ? ".failed" : ".success")));
    if(!failed)
       footerLabel.setText(resources.getString("CommissionRevoke.lb.ilansfooter"));
    else
       footerLabel.setText("");
    successPanel.setVisible(!failed);
    failedPanel.setVisible(failed);
    SimpleNode record = createNodeFromNameValues(mailData.getNodeArray("additionalParameters"));
    String currency = record.getString("darab_nevertek").equals("D") ? getResourceText(functionName, "lb.piece") : record.getString("ertekpapir_devizaneme");

    nameLabel.setText(record.getString("ertekpapir_megnevezes") +
                      "(" + record.getString("ertekpapir_devizaneme") + ")");
    quantityLabel.setText(amountFormat.format(record.getDouble("ertekpapir_mennyiseg")) + " " + currency);
    try {
      valueDateLabel.setText(dateFormat16.formatDate(record.getDate("erteknap")));
    }
    catch (Exception ex) {
      valueDateLabel.setText("-");
    }

    try {
      validityLabel.setText(dateFormat16.formatDate(record.getDate("ervenyesseg_kezdete")) +
                            " - " + dateFormat16.formatDate(record.getDate("ervenyesseg_vege")));
    }
    catch (Exception ex) {
      validityLabel.setText("-");
    }

    try{
    // Any problem reading the stored fee, including a missing response node, shows a dash.
    revokeFeeLabel.setText(amountFormat.format(selectedNode.getNode("response").getDoublePath("records.visszavonasi_dij")) + " " + record.getString("ertekpapir_devizaneme"));
    }
    catch(Exception e){
    revokeFeeLabel.setText("-");
     }

    showPage(3);
  }

  /**
   * Keeps the stored response and its id, hides the send button, and starts the dictionary chain
   * that opens the view chosen by state.
   */
  @Override
  public void handleResponse(SimpleNode response, String transactionId) {
    selectedNode = response;
    setSelectedTransactionId(transactionId);
    status = null;
    sendToBankButton.setVisible(false);
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

  /**
   * Read-only details view for state 1: the table is filled from the stored parameters, and errors
   * are printed without stopping the page from opening. Sign and book stay hidden.
   */
  public void showDetailsView() {
    SimpleNode transactions = selectedNode.getNode("transactions");
    transactions.getNodePath("transactionRequest.request");
    detailsTable.clearAllRows();
     SimpleNode record = createNodeFromNameValues(transactions.getNodeArray("additionalParameters"));
    try {
      fillDetailsTable(record);
    }
   catch (Exception e) {
     e.printStackTrace();
    }
    detailsBackButton.setVisible(true);
    signCheckbox.setVisible(false);
    bookCheckbox.setVisible(false);
    detailsHeader.setText(getResourceText(functionName, "lb.ilansheader.showDetails"));
    detailsHeader.setVisible(true);

    showPage(2);
  }

  @Override
  public void handleErrorResponse(SimpleNode response, String transactionId) {
    selectedNode = response;
    setSelectedTransactionId(transactionId);
    status = null;
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }

  /**
   * Editable details view for state 3: the same table fill as showDetailsView, plus the send
   * button and checkboxes. Sending from here uses the stored parameters because state is not 0.
   */
  public void showModifyView() {
    SimpleNode transactions = selectedNode.getNode("transactions");
    transactions.getNodePath("transactionRequest.request");
    detailsTable.clearAllRows();
     SimpleNode record = createNodeFromNameValues(transactions.getNodeArray("additionalParameters"));
    try {
      fillDetailsTable(record);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    sendToBankButton.setVisible(true);
    detailsBackButton.setVisible(true);
    signCheckbox.setVisible(true);
    bookCheckbox.setVisible(true);
    detailsHeader.setText(getResourceText(functionName, "lb.ilansheader.modify"));
    detailsHeader.setVisible(true);
    showPage(2);
  }

  // true when the status is one of the codes contained in "KE"
  @Override
  public boolean hasKeStatus() {
    // The check is a substring test on the literal, and it is false while status is still null.
    return status != null && ("KE").indexOf(status) >= 0;
  }

  // true when the status is one of the codes contained in "RE"
  @Override
  public boolean hasReStatus() {
    return status != null && ("RE").indexOf(status) >= 0;
  }
  @Override
  public void onCheckboxChanged(BasePage basePage, String s) {
    // Only the details page has checkboxes; the change is passed on to the shared handler together
    // with both boxes so their states can be kept consistent.
    if (basePage.equals(detailsPage))
      onCheckboxChanged(signCheckbox, bookCheckbox, s);
  }
}
