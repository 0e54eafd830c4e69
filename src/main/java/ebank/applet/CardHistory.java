/*
 * Lets the user pick a card, a date range, an optional currency with an amount range and an
 * accounted-or-all filter, then fetches and shows that card's transactions. resetFonts resets the
 * input page, computes the six-month oldest start date and today's text, fills the date shortcuts
 * and requests the currency dictionary. The getDictionaryData response chains to getCardOverview,
 * whose response fills the card and currency choices and keeps the card list in cardsNode.
 * Pressing sendtobank validates the dates and amounts, builds context.requestNode and sends
 * getCardHistory, whose response gets a narrative per transaction before filling the history
 * table.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.InternetBankCalendar;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.text.Format;
import java.util.Date;

public class CardHistory extends BaseFunction {
  BasePage inputPage;
  BasePage historyPage;

  IChoice cardChoice;
  IChoice currencyChoice;
  IChoice fromDateChoice;
  IChoice toDateChoice;
  ITextField fromAmountField;
  ITextField toAmountField;

  ILabel headerLabel;
  ILabel fromDateLabel;
  ILabel toDateLabel;
  ILabel fromAmountLabel;
  ILabel toAmountLabel;
  ILabel cardNumberLabel;

  ICheckboxGroup checkboxGroup;
  ICheckbox acceptedCheckbox;
  ICheckbox allCheckbox;

  ITable historyTable;

  /**
   * Set from the chosen card's nameNumberTypeReal when sending, and shown as the history header
   * once getCardHistory answers.
   */
  String selectedCardName;
  /**
   * Number of table columns, read when deciding whether a single returned row is blank.
   */
  int columnCount = 0;
  Date startDate;
  Date endDate;
  /**
   * Earliest allowed start date, six months before context.startTime; it is set in resetFonts, so
   * resetFonts must run before sendtobank is handled.
   */
  Date oldestDate;

  IDateFormat dateFormat14;
  /**
   * Today's date as format.date text; a start or end date that formats to this text is sent as
   * context.serverTime instead of the parsed date.
   */
  String todayString;
  /**
   * Whole getCardOverview response; the card lookups in onChoiceChanged and sendtobank read its
   * cards array, so they need that response to have arrived first.
   */
  SimpleNode cardsNode;

  com.melsarel.ui.InternetBankCalendar fromCalendar;
  com.melsarel.ui.InternetBankCalendar toCalendar;

  /**
   * Keys requested from the dictionary cache in resetFonts; the currency entries fill
   * currencyChoice after the card overview arrives.
   */
  DictionaryKey[] dictionaryKeys = new DictionaryKey[] {
                                   DictionaryKey.CURRENCY
  };

  @Override
  public void init() {
    // cardChoice is tied to the cards.nameNumberType and cards.number paths, so fieldsFromNode on
    // the card overview response fills it.
    addPage(inputPage = new BasePage(), "Input");
    inputPage.setHelpTopic("CardHistory#bpInput");
    cardChoice = inputPage.addLabeledChoice("namenrtype", 1536, 0, 0, 230, 40, 280, 20, null, new String[] { "", "", "",
                                            "cards.nameNumberType", "cards.number" });

    cardNumberLabel = inputPage.addLabelPair("cardnumber", 1536, 0, 230, 70, 280, 20);

    // Both date choices take this as listener, so picking a shortcut entry reaches
    // onChoiceChanged, where it is replaced by a concrete date.
    fromDateChoice = inputPage.addLabeledChoice("fromdate", 516, 0, 0, 230, 100, 115, 20,
                                                 this, new String[] { "startDate", "startDate", "startDate", "", "", "" });
    fromDateLabel = inputPage.addAlignedLabel("from", 0, 348, 100, 30, 20);

    toDateChoice = inputPage.addChoice("todate", 516, 383, 100, 115, 20, this,
                                       new String[] { "endDate", "endDate", "endDate", "", "", "" });
    toDateLabel = inputPage.addAlignedLabel("to", 0, 501, 100, 30, 20);

    currencyChoice = inputPage.addLabeledChoice("currency", 1026, 0, 0, 230, 130, 280, 20, null, new String[] { "currency", "currency", "currency", "", "", "" });

    // The amount fields map to minAmount and maxAmount and stay read-only until a currency is
    // picked.
    fromAmountField = inputPage.addLabeledTextField(50, "fromamount", 1, 0, 0, 230, 160, 115, 20, null, "minAmount", null);
    fromAmountLabel = inputPage.addAlignedLabel("from", 0, 348, 160, 30, 20);

    toAmountField = inputPage.addTextField(50, "toamount", 1, 383, 160, 115, 20, null, "maxAmount", null);
    toAmountLabel = inputPage.addAlignedLabel("to", 0, 501, 160, 30, 20);

    // Both checkboxes share one group, so only one can be on; resetFonts turns allCheckbox on.
    checkboxGroup = new ICheckboxGroup();
    acceptedCheckbox = inputPage.addCheckbox("accounted", checkboxGroup, 145, 210, 140, 13, null, null);
    allCheckbox = inputPage.addCheckbox("all", checkboxGroup, 310, 210, 100, 13, null, null);

    inputPage.addButton("sendtobank", createSlotPositions(2)[1], 9999, 80, 20, this);
    inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);

    dateFormat14 = (IDateFormat)resources.getObject("format.date");

    // Pop-up calendars bound to each date choice, hidden until the matching small-calendar button
    // is pressed.
    fromCalendar = inputPage.addCalendar(context.startTime, this, fromDateChoice, dateFormat14);
    fromCalendar.setVisible(false);

    toCalendar = inputPage.addCalendar(context.startTime, this, toDateChoice, dateFormat14);
    toCalendar.setVisible(false);

    addPage(historyPage = new BasePage(), "History");
    historyPage.setHelpTopic("CardHistory#bpHistory");
    headerLabel = historyPage.addLabelPair("namenrtype", 1, 0, 130, 35, 360, 20);

    historyPage.addButtonWithStyle("printsave", createSlotPositions(2)[1]-0, 9999, 110, 20, this, 8);
    historyPage.addButton("back", createSlotPositions(2)[0], 9999, 60, 20, this);

    // The five parallel arrays must keep the same length and order: column i shows response path
    // history_columnRPCs[i], parses it with the timestamp or amount parser and displays it with
    // the date or amount format; null means plain text.
    String[] history_columnNames = { "trdate", "postingdate", "narrative", "amount", "currency" };
    String[] history_columnRPCs = { "transaction.transactionDate", "transaction.bookDate", "transaction.narrative", "transaction.amount",
                                    "transaction.currency" };
    int[] history_columnWidths = { 90, 90, 207, 104, 75 };
    int[] history_columnAligns = { 1, 1, 0, 2, 1 };
    java.text.Format[] history_printDisplayFormats = {
                                                     (java.text.Format)resources.getObject("format.date"),
                                                     (java.text.Format)resources.getObject("format.date"),
                                                     null,
                                                     (java.text.Format)resources.getObject("format.amountoverview"),
                                                     null };
    java.text.Format[] history_reqParseFormats = {
                                                 (java.text.Format)resources.getObject("format.timestampparser"),
                                                 (java.text.Format)resources.getObject("format.timestampparser"),
                                                 null,
                                                 (java.text.Format)resources.getObject("format.amountparseroverview"),
                                                 null };
    historyTable = historyPage.addTable("cardhistory", history_columnNames, history_columnWidths, history_columnAligns, history_printDisplayFormats,
                                        history_reqParseFormats, 0, 60, 510, 265, null, null, history_columnRPCs);
    historyTable.setRowsEnabled(false);
    // Kept for the blank-row check in onRequestPerformed.
    columnCount = history_columnNames.length;

    inputPage.selectDefaultButton("sendtobank");
  }

  @Override
  public void onButtonPressed(BasePage page, String name) {
    Debug.log("button pressed : " + name);
    if (page == inputPage) {
      if (name.equals("smallcalendarfromdate")) {

        // Unparsable date text is ignored, so the calendar still opens, just without taking the
        // choice's date.
        try {
          fromCalendar.setDateText(fromDateChoice.getText());
        }
        catch (Exception e) {
        }

        fromCalendar.setLocation(fromDateChoice.getLocation());
        fromCalendar.setVisible(true);
        fromCalendar.requestFocus();

      }

      if (name.equals("smallcalendartodate")) {

        try {
          toCalendar.setDateText(toDateChoice.getText());
        }
        catch (Exception e) {
        }

        toCalendar.setLocation(toDateChoice.getLocation());
        toCalendar.setVisible(true);
        toCalendar.requestFocus();

      }

      if (name.equals("sendtobank")) {
        if (page.validateFields()) {
          // Both date choices must parse; otherwise the press is dropped after a log line and
          // nothing is sent.
          try {
            startDate = dateFormat14.parseDate(fromDateChoice.getText());
            endDate = dateFormat14.parseDate(toDateChoice.getText());
          }
          catch (Exception ex) {
            Debug.log("exc in parse");
            return;
          }

          // Dates after the session start time are pulled back to it, and the choices are updated
          // to show the clamped value.
          Date currentDate = context.startTime;

          if (currentDate.before(endDate)) {
            endDate = currentDate;

            toDateChoice.selectItemByText(dateFormat14.formatDate(endDate));
          }
          if (currentDate.before(startDate)) {
            startDate = currentDate;

            fromDateChoice.selectItemByText(dateFormat14.formatDate(startDate));

          }

          // Comparing formatted texts lets a start on the same calendar day as oldestDate pass
          // even if its time is earlier; an earlier day is reset to oldestDate and the user is
          // warned without sending.
          if (startDate.before(oldestDate) && !dateFormat14.formatDate(startDate).equals(dateFormat14.formatDate(oldestDate))) {
            startDate = oldestDate;

            fromDateChoice.selectItemByText(dateFormat14.formatDate(startDate));

            showDialog("warning", "errtextoldest", new String[] { "ok" });
            return;
          }

          // Date.getMonth is zero-based and getYear counts from 1900, so subtracting three and
          // wrapping gives the month three months before endDate; an end in February (1) gives -2,
          // which becomes November (10) of the previous year.
          int month = endDate.getMonth() - 3;
          int year = endDate.getYear();

          if (month < 0) {
            month += 12;
            year--;
          }

          // The deprecated Date constructor normalises overflow, so an end on 31 May gives 31
          // February, which rolls into early March.
          Date oldestMaxDate = new Date(year, month, endDate.getDate());
          // Checks run in this order: end before start on a different day gives errtexthigher,
          // then a start before oldestMaxDate gives errtextmax; only after both pass is the
          // request built.
          if (endDate.before(startDate) && !dateFormat14.formatDate(startDate).equals(dateFormat14.formatDate(endDate))) {
            showDialog("warning", "errtexthigher", new String[] { "ok" });

            return;
          }
          else if (startDate.before(oldestMaxDate)) {
            showDialog("warning", "errtextmax", new String[] { "ok" });

            return;
          }
          else {

            Date systemDate = context.startTime;
            IDateFormat dateFormat = (IDateFormat)resources.getObject("format.date");
            Date defaultDate = context.serverTime;

            // If either amount is blank no amount comparison is done and the request goes out;
            // when both are filled, the else-if below rejects a from amount that is not smaller
            // than the to amount.
            if (fromAmountField.getValue().trim().equals("") || toAmountField.getValue().trim().equals("")) {

              // The chosen item is matched against each card's number; with no match selectedCard
              // stays null, cardNumber is not set here and selectedCardName keeps its previous
              // value.
              int selectedCardIndex = cardChoice.getSelectedIndex();
              String selectedCardNumber = cardChoice.getItemAt(selectedCardIndex);

              SimpleNode[] cards = cardsNode.getNodeArray("cards");
              SimpleNode selectedCard = null;
              for (int i = 0; i < cards.length; i++) {
                if (cards[i].getString("number").equals(selectedCardNumber)) {
                  selectedCardName = cards[i].getString("nameNumberTypeReal");
                  selectedCard = cards[i];
                  break;
                }
              }

              headerLabel.setText("");

              // The startDate and endDate set below come after this call, so they replace what the
              // date choices wrote under those names.
              inputPage.fieldsToNode(context.requestNode); //fill request node for getCardHistory

              try {

                if (selectedCard != null) {
                  String cardNumber = selectedCard.getString("number");
                  context.requestNode.set("cardNumber", cardNumber);
                }

              }
              catch (Exception e) {
                Debug.logException("Error: ", e);
              }

              // Dates are compared as format.date text: an end date formatting the same as
              // todayString is sent as context.serverTime, any other date as parsed.
              String startDateStr = dateFormat.formatDate(startDate);
              String endDateStr = dateFormat.formatDate(endDate);

              // today's date is sent as the default date

              try {
                if (startDateStr.equals(todayString))
                  context.requestNode.setDate("startDate", defaultDate);
                else
                  context.requestNode.setDate("startDate", startDate);

                if (endDateStr.equals(todayString))
                  context.requestNode.setDate("endDate", defaultDate);
                else
                  context.requestNode.setDate("endDate", endDate);
              }
              catch (Exception ex) {
                Debug.logException("", ex);
              }

              // Only the accounted filter adds transactionType D; with all selected the key is not
              // set here.
              if (acceptedCheckbox.isState()) {
                context.requestNode.set("transactionType", "D");
              }

              // Old rows are cleared and the history page is shown straight away; the table is
              // refilled when the getCardHistory response is handled.
              historyTable.clearAllRows();
              doRequest2("getCardHistory");
              showNextPage();

            }
            else if (((Number)fromAmountField.getParsedValue()).doubleValue() >=
                ((Number)toAmountField.getParsedValue()).doubleValue()) {
              // getParsedValue is cast to Number; equal amounts, such as 100 and 100, are rejected
              // as well.
              showDialog("warning", "errtextsmaller", new String[] { "ok" });
              return;
            }
            else {

              // Same request building as the blank-amount branch, reached only when both amounts
              // are filled and from is below to, so the amount fields hold values for fieldsToNode
              // to write under minAmount and maxAmount.
              int selectedCardIndex = cardChoice.getSelectedIndex();
              String selectedCardNumber = cardChoice.getItemAt(selectedCardIndex);

              SimpleNode[] cards = cardsNode.getNodeArray("cards");
              SimpleNode selectedCard = null;
              for (int i = 0; i < cards.length; i++) {
                if (cards[i].getString("number").equals(selectedCardNumber)) {
                  selectedCardName = cards[i].getString("nameNumberTypeReal");
                  selectedCard = cards[i];
                  break;
                }
              }

              headerLabel.setText("");

              inputPage.fieldsToNode(context.requestNode); //fill request node for getCardHistory

              try {

                if (selectedCard != null) {
                  String cardNumber = selectedCard.getString("number");
                  context.requestNode.set("cardNumber", cardNumber);
                }

              }
              catch (Exception e) {
                Debug.logException("Error: ", e);
              }

              String startDateStr = dateFormat.formatDate(startDate);
              String endDateStr = dateFormat.formatDate(endDate);

              // today's date is sent as the default date

              try {
                if (startDateStr.equals(todayString))
                  context.requestNode.setDate("startDate", defaultDate);
                else
                  context.requestNode.setDate("startDate", startDate);

                if (endDateStr.equals(todayString))
                  context.requestNode.setDate("endDate", defaultDate);
                else
                  context.requestNode.setDate("endDate", endDate);
              }
              catch (Exception ex) {
                Debug.logException("", ex);
              }

              if (acceptedCheckbox.isState()) {
                context.requestNode.set("transactionType", "D");
              }

              historyTable.clearAllRows();
              doRequest2("getCardHistory");
              showNextPage();
            }
          }
        }
      }
      else if (name.equals("cancel")) {
        context.mainApplet.showBaseView();
      }
    }
    else if (page == historyPage) {
      if (name.equals("back")) {
        showFirstPage();
      }
      else if (name.equals("printsave")) {
        // saveSortData runs before the request; the generatePrintDocument response then calls
        // printDocument.
        historyPage.saveSortData();
        doRequest2("generatePrintDocument");
      }
    }

  }

  @Override
  public void onRequestPerformed(String name) {

    // First step after the dictionary request: caches the dictionary items, then asks for the card
    // list.
    if (name.equals("getDictionaryData")) {
      context.getDictionaryCache().storeItems(context.response);

      doRequest2("getCardOverview");
    }
    else if (name.equals("getCardHistory")) {

      headerLabel.setText(selectedCardName);

      // build each transaction's narrative from its type, acceptor and terminal
      SimpleNode[] transactions = context.response.getNodeArray("transaction");
      // Each transaction gets a narrative joining the type's resource text (or the raw code when
      // none exists), the acceptor name and the terminal name with newlines, skipping blank parts;
      // type text T, acceptor A and no terminal give T followed by a newline and A.
      if (transactions != null) {
        String nar = "";
        for (int i = 0; i < transactions.length; i++) {
          try {
            nar = "";
            // isNull turns true once a part has been appended, so only later parts get a leading
            // newline.
            boolean isNull = false;
            String trType = transactions[i].getString("transactionType");
            if (trType != null) {
              if (!trType.trim().equals("")) {
                isNull = true;
                String trText = null;
                // A missing resource key only logs a warning, and the raw type code is used
                // instead.
                try {
                  trText = resources.getString("CardHistory.lb.trtype." + trType);
                }
                catch (Exception e) {
                  Debug.warn("CardHistory.lb.trtype." + trType + " missing in resources");

                }
                nar += (trText == null ? trType : trText);
              }
            }

            String merch = transactions[i].getString("acceptorName");
            if (merch != null) {
              if (!merch.trim().equals("")) {
                if (isNull) {
                  nar += "\n";
                }
                nar += merch;
                isNull = true;
              }
            }

            String terminal = transactions[i].getString("terminalName");
            if (terminal != null) {
              if (!terminal.trim().equals("")) {
                if (isNull) {
                  nar += "\n";
                }
                nar += terminal;
                isNull = true;
              }
            }

            transactions[i].set("narrative", nar);
          }
          catch (Exception e) {
            // A failure on one transaction is logged and leaves its narrative unset; the loop goes
            // on with the next one.
            Debug.logException("", e);
          }
        }
      }

      // The table is filled only after narratives are set, since its narrative column reads
      // transaction.narrative.
      historyPage.fieldsFromNode(context.response);
      // A single row whose cells are all blank counts as no result, just like an empty table.
      boolean isEmpty = true;
      if (historyTable.getRowCount() == 1) {
        for (int i = 0; i < columnCount; i++) {
          if (!historyTable.getCellText(0, i).trim().equals("")) {
            isEmpty = false;
            break;
          }
        }
      }
      if (historyTable.getRowCount() == 0 || (historyTable.getRowCount() == 1 && isEmpty)) {
        showNoResultDialog();
      }
    }
    else if (name.equals("getCardOverview")) {
      try {
        // Each card gets derived fields: accountNumber from branch, customerId and suffix,
        // cardNumber split into groups of four, and the two display labels used by the choice and
        // the history header.
        SimpleNode[] cards = context.response.getNodeArray("cards");
        if (cards != null) {
          for (int i = 0; i < cards.length; i++) {
            SimpleNode card = cards[i];
            card.set("accountNumber", card.getString("branch") + card.getString("customerId") + card.getString("suffix"));

            String cardNumberReal = card.getString("number");
            // For example 1234567890123456 becomes 1234 5678 9012 3456; the number needs at least
            // 12 characters, as a shorter one throws and the outer catch logs it before the
            // choices are filled.
            String cardNumber = cardNumberReal.substring(0, 4) + " " + cardNumberReal.substring(4, 8) + " " + cardNumberReal.substring(8, 12) + " " + cardNumberReal.substring(12);
            card.set("cardNumber", cardNumber);
            String nameNumberType = card.getString("ownerName") + " " + card.getPath("type.text") + " " + card.getString("currency") + " " + card.getPath("status.text");
            String nameNumberTypeReal = card.getString("ownerName") + " " + cardNumber + " " + card.getPath("type.text") + " " + card.getPath("status.text");
            card.set("nameNumberType", nameNumberType);
            card.set("nameNumberTypeReal", nameNumberTypeReal);

          }
        }

        inputPage.fieldsFromNode(context.response); //assigns properties to components
        cardsNode = context.response; //kept to look up the selected card

        // The currency choice gets a blank first entry, which keeps the amount fields locked, then
        // the dictionary currencies; a single card is handled at once so its number label shows
        // without a user pick.
        if (cardChoice.getItemCount() != 0) {

          currencyChoice.addItem("");

          fillChoice(DictionaryKey.CURRENCY, currencyChoice, 0, 1);

          if (cardChoice.getItemCount() == 1) {
            onChoiceChanged(inputPage, "namenrtype");
          }
        }
        else {
          // With no cards, the warning's ok button leads back to the base view through
          // onMessageBoxResult.
          showConfirmDialogWithText("warningnocard", null, "nocard", new String[] { "ok" });
        }

      }
      catch (Exception e) {
        Debug.logException("", e);
      }
    }
    else if (name.equals("generatePrintDocument")) {
      printDocument();
    }
  }

  @Override
  public void onMessageBoxResult(String warningName, String result) {
    if (warningName.equals("warningnocard")) {
      if (result.equals("ok")) {
        context.mainApplet.showBaseView();
      }
    }
  }

  @Override
  public void onChoiceChanged(BasePage page, String name) {
    Debug.log("choice modified : " + name);
    if (page == inputPage) {
      if (name.equals("namenrtype")) {
        // Shows the matching card's spaced cardNumber, or leaves the label blank if no card
        // matches.
        int selectedCardIndex = cardChoice.getSelectedIndex();
        String selectedCardNumber = cardChoice.getItemAt(selectedCardIndex);
        cardNumberLabel.setText("");

        SimpleNode[] cards = cardsNode.getNodeArray("cards");
        for (int i = 0; i < cards.length; i++) {
          if (cards[i].getString("number").equals(selectedCardNumber)) {
            cardNumberLabel.setText(cards[i].getString("cardNumber"));
            break;
          }
        }

      }
      else if (name.equals("currency")) {
        // Clearing the currency also clears and locks both amounts, so the blank-amount path is
        // taken on send.
        if (!currencyChoice.getText().trim().equals("")) {
          fromAmountField.setEditable(true);
          toAmountField.setEditable(true);
        }
        else {
          fromAmountField.setText("");
          toAmountField.setText("");

          fromAmountField.setEditable(false);
          toAmountField.setEditable(false);
        }
      }
      else if (name.equals("fromdate")) {
        // Shortcut entries added in resetFonts carry value keys; each is replaced by the date
        // shiftDate returns for today's text and the given code, selected as text in the same
        // choice, after dateFormat14 and todayString are refreshed.
        if (fromDateChoice.getSelectedValue() != null) {
          Date currentDate = context.startTime;
          dateFormat14 = (IDateFormat)resources.getObject("format.date");
          todayString = dateFormat14.formatDate(currentDate);

          if (fromDateChoice.getSelectedValue().equals("yesterday")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 0));
          }
          else if (fromDateChoice.getSelectedValue().equals("firsdayinmonth")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 2));
          }
          else if (fromDateChoice.getSelectedValue().equals("lastdayprevmonth")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 3));
          }
          else if (fromDateChoice.getSelectedValue().equals("firstdayprevmonth")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 5));
          }
          else if (fromDateChoice.getSelectedValue().equals("today")) {
            fromDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 4));
          }
        }
      }
      else if (name.equals("todate")) {
        // Same shortcut handling as the start date, applied to the end date choice.
        if (toDateChoice.getSelectedValue() != null) {
          Date currentDate = context.startTime;
          dateFormat14 = (IDateFormat)resources.getObject("format.date");
          todayString = dateFormat14.formatDate(currentDate);

          if (toDateChoice.getSelectedValue().equals("yesterday")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 0));
          }
          else if (toDateChoice.getSelectedValue().equals("firsdayinmonth")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 2));
          }
          else if (toDateChoice.getSelectedValue().equals("lastdayprevmonth")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 3));
          }
          else if (toDateChoice.getSelectedValue().equals("firstdayprevmonth")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 5));
          }
          else if (toDateChoice.getSelectedValue().equals("today")) {
            toDateChoice.selectItemByText(shiftDate(dateFormat14, todayString, 4));
          }
        }
      }
    }
  }

  @Override
  public void resetFonts() {

    // oldest allowed start date: six months before the current date
    Date currentDate = context.startTime;

    IDateFormat dateFormat = (IDateFormat)resources.getObject("format.dateparser");

    // Six months back with zero-based months: an August date (7) gives February (1) of the same
    // year, while March (2) gives -4, wrapped to September (8) of the previous year.
    int month = currentDate.getMonth() - 6;
    int year = currentDate.getYear();

    if (month < 0) {
      month += 12;
      year--;
    }
    oldestDate = new Date(year, month, currentDate.getDate());

    dateFormat14 = (IDateFormat)resources.getObject("format.date");
    todayString = dateFormat14.formatDate(currentDate);

    // The defaults below are applied after both resets: all transactions, today in both date
    // choices with five shortcut entries appended, and locked, empty amount and card-number
    // fields.
    inputPage.resetAll();
    super.resetFonts();

    allCheckbox.setState(true);

    cardChoice.setEnabled(true);

    fromDateChoice.selectItemByText(todayString);
    fromDateChoice.addItem(resources.getString("common.yesterday"), "yesterday");
    fromDateChoice.addItem(resources.getString("common.firsdayinmonth"), "firsdayinmonth");
    fromDateChoice.addItem(resources.getString("common.lastdayprevmonth"), "lastdayprevmonth");
    fromDateChoice.addItem(resources.getString("common.today"), "today");
    fromDateChoice.addItem(resources.getString("common.firstdayprevmonth"), "firstdayprevmonth");

    toDateChoice.selectItemByText(todayString);
    toDateChoice.addItem(resources.getString("common.yesterday"), "yesterday");
    toDateChoice.addItem(resources.getString("common.firsdayinmonth"), "firsdayinmonth");
    toDateChoice.addItem(resources.getString("common.lastdayprevmonth"), "lastdayprevmonth");
    toDateChoice.addItem(resources.getString("common.today"), "today");
    toDateChoice.addItem(resources.getString("common.firstdayprevmonth"), "firstdayprevmonth");

    setErrorPageVisible(false);
    fromAmountField.setEditable(false);
    toAmountField.setEditable(false);

    cardNumberLabel.setText("");

    // Requesting the currency key comes last; the getDictionaryData handler then asks for
    // getCardOverview.
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);

  }

}
