/*
 * Builds a seven-page form for a mobile-bank request and sends it to the server. The main page
 * collects a main account, a region code, a phone number, a begin date and two tables of
 * per-account and per-card settings, which are filled through the add and delete sub-pages. When a
 * response arrives, resetFonts, handleResponse, showResult and handleErrorResponse each store
 * their state and request the region-code dictionary. onRequestPerformed then chains
 * getDictionaryData, getFunctionAccounts, getMobileBankSettings and getDefaultSignFlags, and
 * finally fills the details or edit view according to state. Sending chains
 * createMobileBankRequest and dispatchTransactions and then shows the back-view page.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

/**
 * Implements ItemListener only to react to the account-set checkboxes. Everything else arrives
 * through the base class callbacks overridden below.
 */
public class MobilBankRequest extends BaseTransactionFunction implements ItemListener {
  private ILabel backViewTitleLabel;
  /**
   * Shared amount format for the amount columns of all four tables and for the fill methods. It is
   * set in init, so init must run before any fill method.
   */
  private Format amountFormat;
  /**
   * Status string from the last createMobileBankRequest or dispatchTransactions response. Each
   * entry point resets it to null, and hasKeStatus and hasReStatus read it.
   */
  private String transactionStatus;
  /**
   * Server answer stored by handleResponse, showResult or handleErrorResponse.
   * fillDetailsFromTransaction and fillEditFormFromNode read transactions.transactionRequest.item
   * from it, and fillDetailsFromRequest reads request.item.
   */
  private SimpleNode requestNode;

  //details
  private IBitmapButton detailsOkButton, detailsCancelButton,
                        detailsDeleteButton,detailsPrintSaveButton ;
  private ITable detailsCardTable, detailsAccountTable;
  private ILabel detailsBeginDateLabel,
                 detailsPhoneLabel,
                 detailsAccountNumberLabel;

  /**
   * The index comments match the order in which init adds the pages, and they are the numbers this
   * class passes to showPage; for example, showPage(3) is used for the card set page and
   * showPage(6) for the details page.
   */
  BasePage mainPage,        //0.page
           accountSetPage,  //1.page
           accountDelPage,  //2.page
           cardSetPage,     //3.page
           cardDelPage,     //4.page
           backViewPage,    //5.page
           detailsPage;     //6.page

  ILabel accDelAccountNumLabel, accDelFromLoadLabel,
         accDelValueBoundForLoadLabel, accDelFromBookCreditLabel,
         accDelValueBoundForBookCreditLabel, accDelBalanceLabel,
         cardDelNameLabel, cardDelValueBoundLabel,backViewClientLabel,
         backViewDateLabel,countryCodeLabel,backViewPhoneLabel;

  IChoice mainAccountChoice,accountSetChoice,cardSetChoice,regionCodeChoice;
  ITextField phoneField, beginDateField, loadBoundField,
             bookCreditBoundField, cardBoundField;

  ITable accountTable, cardTable;
  ICheckbox loadCheckbox, bookCreditCheckbox,
            balanceCheckbox, signCheckbox, bookCheckbox;

  IBitmapButton sendToBankButton, mainCancelButton,addAccountButton,
                deleteAccountButton, accountSetButton, accountSetCancelButton,
                accountDelButton, accountDelCancelButton, cardSetButton,
                cardSetCancelButton, cardDelButton, cardDelCancelButton,
                backViewOkButton,printButton;
  /**
   * Row chosen for deletion. onMessageBoxResult sets it just before opening a delete page, and the
   * "del" handler of that page removes this row. Account and card deletion share the field.
   */
  int        selectedRowIndex;
  IDateFormat dateFormat;
  InternetBankCalendar calendar;
  /**
   * Single dictionary key, requested by every entry point and read back as entry 0 by fillChoice
   * when getDictionaryData completes.
   */
  private static DictionaryKey regionCodeKeys[] = {
      new DictionaryKey("getRegionCodes", null)
  };


  @Override
  public void init() {
    unusedCounter = 9;
    dateFormat = (IDateFormat)resources.getObject("format.date");

    mainPage = new BasePage();
    addPage(mainPage, "MobilBankRequest");
    mainPage.setHelpTopic("MobilBankRequest#bpMobilRequest");
    mainPage.locked = true;
    //--- mainPageStuff
    mainAccountChoice = mainPage.addLabeledChoice("accnum", 1536,
                                               0, 0, 260, 30, 230, 20, null, null);
    // Each help icon is placed directly to the right of its control, using the control's bounds.
    // The variable r is reused for every later icon.
    Rectangle r = mainAccountChoice.getBounds();
    mainPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.mobilbank.mobilbankigenyles.koltsegviselo"));

    countryCodeLabel = mainPage.addAlignedLabel("ilcountrycode", 0, 100, 60, 50, 20);
    // The fixed country prefix is also copied into the back-view phone line when sending.
    countryCodeLabel.setText("+36 - ");

    // Its displayed item is sent as regionCode, and onChoiceChanged uses it to switch the phone
    // mask.
    regionCodeChoice = mainPage.addChoice("regiocode", 1538, 150, 60, 50, 20, null, new String[] { "regionCode", null, null, "rows.values[1]", "rows.values[0]" });

    phoneField = mainPage.addLabeledTextField(50, "phone", 514, 0, 0, 200, 60, 50, 20, null, "phoneNumber", null);
    r = phoneField.getBounds();
    mainPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.mobilbank.mobilbankigenyles.telefonszam"));
    // Starting mask; onChoiceChanged switches it to "6N" for region "60" and back to "7N" for any
    // other region.
    phoneField.setMask("7N");

    // The send handler parses this field and rejects a date earlier than context.startTime.
    // resetFonts fills it with the start date.
    beginDateField = mainPage.addLabeledTextField(50, "begindate", 4, 0, 260, 410, 60, 80, 20, this, "beginDate", null);

    // Columns 0 to 5 are the visible display strings. Columns 6 to 8 hold branch, customerId and
    // suffix, and columns 9 to 13 hold the raw boolean and amount strings that are sent to the
    // server.
    String[] fields = new String[] {
        "accnum", "load", "minboundload",
        "bookcredit", "minboundbookcredit",  "balance", "branch", "customerId", "suffix",
        "aload","aminbound","abookcredit","aminboundbook","abalance"
    };

    // Only the first six columns get a width. The eight zero-width columns keep the raw values
    // that the send loop reads back by index 6 to 13, so the order of fields must stay in step with
    // rowString in the set handler and rowValues in fillEditFormFromNode.
    int[] widths = new int[] {
        200, 90, 104, 95, 104, 87, 0, 0, 0, 0, 0,0, 0, 0
    };

    int[] aligns = new int[] {
        1, 1, 2,
        1, 2, 2,
        1,1,1,1,1,
        1, 1, 1
    };
    amountFormat = (Format)resources.getObject("format.amount");
    // Only the first six columns have entries here. Columns 2 and 4 format the load and
    // book-credit bounds.
    Format[] formats = new Format[] {
        null, null, amountFormat, null, amountFormat, null
    };

    accountTable = mainPage.addTable("accwatcher", fields, widths, aligns, formats, null, 0, 110, 510, 110, this, null, null);

    // Card table layout: column 0 holds the display text, column 1 the bound as typed, column 2
    // the raw card number and column 3 the raw bound. Only columns 0 and 1 have a width, and the
    // send loop reads columns 2 and 3.
    fields = new String[] {
        "cardnum", "minbound","cnumber","cbound"
    };
    widths = new int[] {
        285, 206,0,0
    };
    aligns = new int[] {
        1, 2,1, 1
     };
    formats = new Format[] {
      null, amountFormat
    };
    cardTable = mainPage.addTable("cardwatcher", fields, widths, aligns, formats, null, 0, 220, 510, 95, this, null, null);
    // The sign and book states pick the back-view title when sending and are passed to
    // dispatchTransactions. updateCheckboxes and onCheckboxChanged keep them in step.
    signCheckbox = mainPage.addCheckbox("sign", (ICheckboxGroup)null, 220, 260, 80, 250, (String)null, (String)null);
    bookCheckbox = mainPage.addCheckbox("book", (ICheckboxGroup)null, 320, 260, 80, 250, (String)null, (String)null);
    // The four buttons take slots 3 down to 0 of a four-slot row, with cancel in slot 0.
    addAccountButton = mainPage.addButton("add", createSlotPositions(4)[3],
                                               9999, 110, 20, this);
    deleteAccountButton = mainPage.addButton("delete", createSlotPositions(4)[2],
                                               9999, 110, 20, this);
    sendToBankButton = mainPage.addButton("sendtobank", createSlotPositions(4)[1],
                                               9999, 110, 20, this);
    mainCancelButton = mainPage.addButton("cancel", createSlotPositions(4)[0],
                                               9999, 110, 20, this);

    dateFormat = (IDateFormat)resources.getObject("format.date");
    // Calendar popup bound to beginDateField. It stays hidden until the "smallcalendarbegindate"
    // key is pressed.
    calendar = mainPage.addCalendar(context.startTime, this, beginDateField, dateFormat);
    calendar.setVisible(false);

    accountSetPage = new BasePage();
    addPage(accountSetPage, "MobilRequestAccSet");
    accountSetPage.setHelpTopic("MobilBankRequest#bpMobilRequestAccSet");
    accountSetPage.locked = true;
    //-----setAcoutPageStuff
    accountSetChoice = accountSetPage.addLabeledChoice("acc", 1536,
                                                     0, 130, 240, 80, 250, 20, null, new String[] { null, null, null, "accounts.formated", "accounts.accountNumber" });
    r = accountSetChoice.getBounds();
    accountSetPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.mobilbank.mobilbankigenyles.szamlaszam"));

    // The listener enables or disables loadBoundField to follow this box. The bookCredit box below
    // works the same way for its own field.
    loadCheckbox = accountSetPage.addCheckbox("fromload", (ICheckboxGroup)null, 0, 120, 100, 20, (String)null, (String)null);
    loadCheckbox.addItemListener(this);

    // Starts disabled through resetFonts and resetAccountForm, and is enabled only while
    // loadCheckbox is checked.
    loadBoundField = accountSetPage.addLabeledTextField(50, "valueboundforload", 513, 0, 140, 260, 120, 250, 20, null, null, null);

    bookCreditCheckbox = accountSetPage.addCheckbox("frombookcredit", (ICheckboxGroup)null, 0, 160, 100, 20, (String)null, (String)null);
    bookCreditCheckbox.addItemListener(this);

    bookCreditBoundField = accountSetPage.addLabeledTextField(50, "valueboundforbookcredit", 513, 0, 140, 260, 160, 250, 20, null, null, null);
    balanceCheckbox = accountSetPage.addCheckbox("balance", (ICheckboxGroup)null, 0, 200, 500, 20, (String)null, (String)null);
    balanceCheckbox.addItemListener(this);

    accountSetButton = accountSetPage.addButton("set", createSlotPositions(2)[1], 9999, 110, 20, this);
    accountSetCancelButton = accountSetPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

    // /AccountDelPage -------------------------------------------------------
    accountDelPage = new BasePage();
    addPage(accountDelPage, "MobilRequestAccDel");
    accountDelPage.setHelpTopic("MobilBankRequest#bpMobilRequestAccDel");
    accountDelPage.locked = true;
    //-----setAcoutDelPageStuff
    accDelAccountNumLabel = accountDelPage.addLabelPair("accnum", 2, 0, 240, 40, 250, 20);

    accDelFromLoadLabel = accountDelPage.addLabelPair("fromload", 2, 0, 240, 80, 250, 20);

    accDelValueBoundForLoadLabel = accountDelPage.addLabelPair("valueboundforload", 2, 0, 240, 120, 250, 20);

    accDelFromBookCreditLabel = accountDelPage.addLabelPair("frombookcredit", 2, 0, 240, 160, 250, 20);

    accDelValueBoundForBookCreditLabel = accountDelPage.addLabelPair("valueboundforbookcredit", 2, 0, 240, 200, 250, 20);

    accDelBalanceLabel = accountDelPage.addLabelPair("balance", 2, 0, 240, 240, 250, 20);

    accountDelButton = accountDelPage.addButton("del", createSlotPositions(2)[1], 9999, 110, 20, this);
    accountDelCancelButton = accountDelPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);


    // /CardSetPage -------------------------------------------------------
    cardSetPage = new BasePage();
    addPage(cardSetPage, "MobilRequestCardSet");
    cardSetPage.setHelpTopic("MobilBankRequest#bpMobilRequestCardSet");
    cardSetPage.locked = true;
    // Items are filled in getMobileBankSettings as "number, name" text with the card number as the
    // value.
    cardSetChoice = cardSetPage.addLabeledChoice("cardnumber", 1536,
                                               0, 0, 240, 80, 250, 20, null, null);

    cardBoundField = cardSetPage.addLabeledTextField(50, "valuebound", 1,
                                                     0, 0, 240, 120, 250, 20, null, null, null);

    r = cardSetChoice.getBounds();
    cardSetPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.mobilbank.mobilbankigenyles.kartya"));
    r = cardBoundField.getBounds();
    cardSetPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.mobilbank.mobilbankigenyles.minimum"));

    cardSetButton = cardSetPage.addButton("set", createSlotPositions(2)[1], 9999, 110, 20, this);
    cardSetCancelButton = cardSetPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

    // CardDelPage --------------------------------------------------------
    cardDelPage = new BasePage();
    addPage(cardDelPage, "MobilRequestCardDel");
    cardDelPage.setHelpTopic("MobilBankRequest#MobilRequestCardDel");
    cardDelPage.locked = true;
    // Shows columns 0 and 1 of the selected card row before it is deleted.
    cardDelNameLabel = cardDelPage.addLabelPair("nameset", 2, 0, 240, 80, 250, 20);
    cardDelValueBoundLabel = cardDelPage.addLabelPair("valuebound", 2, 0, 240, 120, 250, 20);

    cardDelButton = cardDelPage.addButton("del", createSlotPositions(2)[1], 9999, 110, 20, this);
    cardDelCancelButton = cardDelPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);

    // / BackPage ---------------------------------------
    backViewPage = new BasePage();
    addPage(backViewPage, "MobilRequestBackView");
    backViewPage.setHelpTopic("MobilBankRequest#bpMobilRequestBackView");

    backViewPage.addPipe(470, 40, 20, 20);
    backViewTitleLabel = backViewPage.addAlignedLabel("backviewtitle", 0, 0, 40, 490, 20);

    // The send handler fills these labels before the request goes out. After dispatch, the date
    // label is overwritten with the sent timestamp.
    backViewClientLabel = backViewPage.addLabelPair("backviewclient", 2, 0, 140, 80, 350, 20);
    backViewDateLabel = backViewPage.addLabelPair("backviewdate", 2, 0, 140, 100, 350, 20);

    backViewPhoneLabel = backViewPage.addLabelPair("backviewphone", 2, 0, 200, 120, 290, 20);
    backViewPage.addAlignedLabel("backviewfootnote", 0, 0, 140, 490, 20);

    // Its visibility is decided after dispatch by hasBookedOrFailed.
    printButton = backViewPage.addButton("print", createSlotPositions(2)[1], 9999, 110, 20, this);
    backViewOkButton = backViewPage.addButton("ok", createSlotPositions(2)[0], 9999, 110, 20, this);

    // detailsPageStuff-----------------
    detailsPage = new BasePage();
    // Read-only details view, added under the same name as the main page and left unlocked. Its
    // tables carry only the six visible account columns and two card columns, because nothing is
    // sent from it.
    addPage(detailsPage, "MobilBankRequest");
    detailsPage.setHelpTopic("MobilBankRequest#bpDetails");
    detailsPage.locked = false;
    detailsAccountNumberLabel = detailsPage.addLabelPair("accnum", 0, 0, 175, 20, 315, 20);
    detailsPhoneLabel = detailsPage.addLabelPair("phone", 0, 0, 175, 40, 315, 20);
    detailsBeginDateLabel = detailsPage.addLabelPair("begindate", 0, 0, 175, 60, 315, 20);

    fields = new String[] {
        "accnum", "load", "minboundload",
        "bookcredit", "minboundbookcredit", "balance"
    };

    widths = new int[] {
        200, 90, 104, 95, 104, 87
    };

    aligns = new int[] {
        1, 1, 2,
        1, 2, 2
    };

    formats = new Format[] {
        null, null, amountFormat, null, amountFormat, null
    };

    detailsAccountTable = detailsPage.addTable("accwatcher", fields, widths, aligns, formats,
                                         null, 0, 110, 510, 110, this, null, null);

    fields = new String[] {
        "cardnum", "minbound"
    };
    widths = new int[] {
        285, 206
    };
    aligns = new int[] {
        1, 2
    };
    formats = new Format[] {
        null, amountFormat
    };
    detailsCardTable = detailsPage.addTable("cardwatcher", fields, widths, aligns, formats,
                                            null, 0, 220, 510, 95, this, null, null);
    detailsPrintSaveButton = detailsPage.addButton("printsave",
        createSlotPositions(3)[2], 19998, 80, 20, this);
    detailsDeleteButton = detailsPage.addButton("delete",
        createSlotPositions(3)[1], 9999, 110, 20, this);
    detailsCancelButton = detailsPage.addButton("cancel",
        createSlotPositions(3)[0], 9999, 110, 20, this);
    // Ok and cancel share slot 0. fillDetailsFromTransaction shows only ok, and
    // fillDetailsFromRequest shows only cancel, delete and print/save.
    detailsOkButton = detailsPage.addButton("ok", createSlotPositions(3)[0],
                                                 9999, 110, 20, this);
  }

  /**
   * Clears the card form after a card row is added or cancelled, so the next add starts empty.
   */
  private void resetCardForm() {
    cardSetChoice.clearSelection();
    cardBoundField.setText("");
  }

  /**
   * Returns the account form to its starting state. The two bound fields are disabled here
   * directly so that they match the unchecked boxes.
   */
  private void resetAccountForm() {
    loadCheckbox.setState(false);
    bookCreditCheckbox.setState(false);
    balanceCheckbox.setState(false);
    accountSetChoice.clearSelection();
    loadBoundField.setText("");
    bookCreditBoundField.setText("");
    loadBoundField.setEnabled(false);
    bookCreditBoundField.setEnabled(false);
  }

  /**
   * Dispatches first on the page and then on the button key. Only the main page's "sendtobank" key
   * talks to the server; the other keys edit the tables or switch pages.
   */
  @Override
  public void onButtonPressed(BasePage page, String key) {
    //mainPage---------------------------------
    if (page == mainPage) {
      if (key.equals("smallcalendarbegindate")) {
        // The current field text is copied into the calendar. Any parse error is swallowed, so the
        // calendar still opens when the field holds an unparseable date.
        try {
          calendar.setDateText(beginDateField.getValue());
        }
        catch (Exception e) {}
        calendar.setLocation(beginDateField.getLocation());
        calendar.setVisible(true);
        calendar.requestFocus();
      }
      if (key.equals("sendtobank")) {
        // Send flow: validate the fields, check the begin date, require at least one row, fill the
        // back-view labels, then build and send the request.
        if (mainPage.validateFields()) {
          Date date = null, today = context.startTime;
          try {
            date = dateFormat.parseDate(beginDateField.getValue());
          }
          catch (ParseException pe) {
            // A parse failure is only logged here and leaves date null.
            Debug.logException("dateparse : ", pe);
          }
          // A begin date earlier than context.startTime is rejected. The dialog key carries the
          // formatted start date after the "(dateerror)" prefix.
          if (today.after(date)) {
            String[] buttons = {
                "ok"};
            showDialog("(dateerror)" + dateFormat.formatDate(today), buttons);
            return;
          }
          // At least one account row or card row must exist, otherwise the fillerror dialog
          // appears and nothing is sent.
          if ( (cardTable.getRowCount() <= 0) &&
              (accountTable.getRowCount() <= 0)) {
            showDialog("fillerror", new String[] {
                       "ok"});
            return;
          }
          // Book takes precedence over sign; when neither box is checked, the "store" title is
          // kept.
          String viewTitle = getResourceText("lb.backviewtitle.store");
          if (bookCheckbox.isState()) {
            viewTitle = getResourceText("lb.backviewtitle.book");
          }
          else if (signCheckbox.isState()) {
            viewTitle = getResourceText("lb.backviewtitle.sign");
          }
          backViewTitleLabel.setText(viewTitle);
          backViewClientLabel.setText(context.customerId);
          backViewDateLabel.setText(context.dateText + " - " +
                                    context.timeText);
          backViewPhoneLabel.setText(countryCodeLabel.getText() +
                                     regionCodeChoice.getDisplayedItem() +
                                     " " + phoneField.getValue());
          // Each account row's hidden columns 6 to 13 become one "accounts" child node, and each
          // card row's columns 2 and 3 become one "cards" child node. The index order must match
          // the set handler and fillEditFormFromNode.
          SimpleNode tr = new SimpleNode();
          int rowCount = accountTable.getRowCount();
          for (int i = 0; i < rowCount; i++) {
            Object[] obj = accountTable.getRowValues(i);
            SimpleNode accountNode = new SimpleNode();
            accountNode.set("branch", (String)obj[6]);
            accountNode.set("customerId", (String)obj[7]);
            accountNode.set("suffix", (String)obj[8]);
            accountNode.set("load", (String)obj[9]);
            accountNode.set("minboundLoad", (String)obj[10]);
            accountNode.set("bookCredit", (String)obj[11]);
            accountNode.set("minBoundBookCredit", (String)obj[12]);
            accountNode.set("balance", (String)obj[13]);
            tr.add("accounts", accountNode);
          }
          rowCount = cardTable.getRowCount();
          for (int i = 0; i < rowCount; i++) {
            Object[] obj = cardTable.getRowValues(i);
            SimpleNode cardNode = new SimpleNode();
            cardNode.set("cardNumber", (String)obj[2]);
            cardNode.set("minBound", (String)obj[3]);
            tr.add("cards", cardNode);
          }
          // The top-level account fields come from the account selected on the main page, not from
          // the table rows.
          tr.set("branch", getSelectedAccount().getNode("account").getString("branch"));
          tr.set("customerId", getSelectedAccount().getNode("account").getString("customerId"));
          tr.set("suffix", getSelectedAccount().getNode("account").getString("suffix"));
          tr.set("regionCode", regionCodeChoice.getDisplayedItem());
          tr.set("phoneNumber", phoneField.getValue());
          try {
            // The date was already parsed above, so an exception here is only swallowed.
            tr.setDate("beginDate", dateFormat.parseDate(beginDateField.getValue()));
          }
          catch (ParseException ex) {}

          SimpleNode request = new SimpleNode();

          // The transaction id is whatever getSelectedTransactionId holds; resetFonts and
          // showResult set it to null, and handleResponse sets it to the id of the loaded
          // transaction.
          request.set("transactionId", getSelectedTransactionId());
          request.add(
              "additionalParameters",
              createNameValueNode(
              "FROM_ACCOUNT_NAME",
              getSelectedAccount().getNode("account").getString(
              "formated")));

          request.set("transactionRequest", tr);
          // The request goes into context.requestNode under "transactions" before doRequest2. The
          // reply is handled in onRequestPerformed under createMobileBankRequest.
          context.requestNode.set("transactions", request);

          doRequest2("createMobileBankRequest");
        }
      }
      else if (key.equals("cancel")) {
        context.mainApplet.showBaseView();
      }
      else if (key.equals("add")) {
        // Add and delete ask whether the action concerns an account or a card. The answer returns
        // to onMessageBoxResult with dialog key "add" or "del" and button key "acc", "card" or
        // "cancel".
        showConfirmDialogWithText("add", null, "add",
                                  new String[] {"acc", "card", "cancel"});
      }
      else if (key.equals("delete")) {
        showConfirmDialogWithText("del", null, "del",
                                  new String[] {"acc", "card", "cancel"});
      }
    }
    //AccounSetPageStuff-----------------------------
    else if (page == accountSetPage) {
      if (key.equals("set")) {
        // Duplicate check runs before validation. It compares column 0 of each existing row with
        // the choice text, which is the same string the set handler stores in column 0.
        for (int i = 0; i < accountTable.getRowCount(); i++) {
          if (accountTable.getCellText(i, 0).equals(accountSetChoice.
              getText())) {
            showDialog("sameaccerror", new String[] {
                "ok"});
            return;
          }
        }
        if (accountSetPage.validateFields()) {
          // The 14-column row follows the layout of the table defined in init: display strings in
          // columns 0 to 5, split account key in 6 to 8, raw values in 9 to 13.
          String[] rowString = new String[14];
          rowString[0] = accountSetChoice.getText();
          boolean loadState = loadCheckbox.isState();
          rowString[1] = resources.getString("MobilBankRequest.lb." +
                                             (loadState ? "yes" : "no"));
          // The visible bound stays blank when the option is off. Column 10 is still taken from
          // the parsed field value, and a null or failing parse gives "".
          rowString[2] = (loadState ? loadBoundField.getValue() : "");
          rowString[9]=SimpleNode.boolean2String(loadState);
          try {
            // The parsed value is cast to Number and stored through double2String. Any exception,
            // including a failed cast, leaves column 10 as "".
            rowString[10]=(loadBoundField.getParsedValue()==null?"":SimpleNode.double2String(((Number)loadBoundField.getParsedValue()).doubleValue()));
          }
          catch(Exception ex){rowString[10]="";}
          boolean bookCreditState = bookCreditCheckbox.isState();
          rowString[3] = resources.getString("MobilBankRequest.lb." +
              (bookCreditState ? "yes" : "no"));
          rowString[4] = (bookCreditState ? bookCreditBoundField.getValue() :
                          "");
          rowString[11]=SimpleNode.boolean2String(bookCreditState);
          try {
            rowString[12]=(bookCreditBoundField.getParsedValue()==null?"":SimpleNode.double2String(((Number)bookCreditBoundField.getParsedValue()).doubleValue()));
          }
          catch(Exception ex){rowString[12]="";}
          boolean balanceState = balanceCheckbox.isState();
          rowString[5] = resources.getString("MobilBankRequest.lb." +
              (balanceState ? "yes" : "no"));
          rowString[13]=SimpleNode.boolean2String(balanceState);
          String displayedItem = accountSetChoice.getDisplayedItem();
          // The split relies on getDisplayedItem returning the concatenated key stored in
          // getMobileBankSettings, with a four-character branch and a six-character customerId.
          // For example, key "AAAABBBBBBCC" gives branch "AAAA", customerId "BBBBBB" and suffix
          // "CC". A string shorter than ten characters would throw
          // StringIndexOutOfBoundsException.
          rowString[6] = displayedItem.substring(0, 4);
          rowString[7] = displayedItem.substring(4, 10);
          rowString[8] = displayedItem.substring(10);
          // A row is added only if at least one of the three options is checked. Otherwise the
          // seterror dialog appears and the form stays open with its inputs intact.
          if (loadCheckbox.isState() || bookCreditCheckbox.isState() ||
              balanceCheckbox.isState()) {
            accountTable.addRow(rowString);
          }
          else {
            showDialog("seterror", new String[] {
                "ok"});
            return;
          }
          // The first row is selected with notification, then the form is cleared and the main
          // page is shown again.
          accountTable.selectRowNotify(0);
          resetAccountForm();
          showPage(0);
        }
      }
      else if (key.equals("cancel")) {
        resetAccountForm();
        // Cancel goes back with showPreviousPage, while set and the other pages return with
        // showPage(0).
        showPreviousPage();
      }
    }
    //DelAccPageStuff------------------------------
    else if (page == accountDelPage) {
      if (key.equals("del")) {
        // Removes the row recorded when the delete dialog was answered, then selects row 0 again.
        accountTable.removeRow(selectedRowIndex);
        accountTable.selectRowNotify(0);
        showPage(0);
      }
      else if (key.equals("cancel")) {
        showPage(0);
      }
    }
    //CardSetPageStuff------------------------
    else if (page == cardSetPage) {
      if (key.equals("set")) {
        // Same duplicate check as for accounts, comparing column 0 with the card choice text.
        for (int i = 0; i < cardTable.getRowCount(); i++) {
          if (cardTable.getCellText(i, 0).equals(cardSetChoice.getText())) {
            showDialog("samecarderror", new String[] {
                "ok"});
            return;
          }
        }
        if (cardSetPage.validateFields()) {
          // Column 2 stores the card number value that the send loop reads back. Column 3 stores
          // the parsed bound, or "" when parsing fails or yields null.
          String[] rowString = new String[4];
          rowString[0] = cardSetChoice.getText();
          rowString[1] = cardBoundField.getValue();
          rowString[2] = cardSetChoice.getDisplayedItem();
          try {
            rowString[3]=(cardBoundField.getParsedValue()==null?"":SimpleNode.double2String(((Number)cardBoundField.getParsedValue()).doubleValue()));
          }
          catch(Exception ex){rowString[3]="";}
          cardTable.addRow(rowString);
          cardTable.selectRowNotify(0);
          resetCardForm();
          showPage(0);
        }
      }
      if (key.equals("cancel")) {
        resetCardForm();
        showPage(0);
      }
    }
    //DelCardPageStuff-----------------------------
    else if (page == cardDelPage) {
      if (key.equals("del")) {
        cardTable.removeRow(selectedRowIndex);
        cardTable.selectRowNotify(0);
        showPage(0);
      }
      else if (key.equals("cancel")) {
        showPage(0);
      }
    }
    //BackPageStuff------------------------------
    else if (page == backViewPage) {
      if (key.equals("ok")) {
        context.mainApplet.showBaseView();
      }
      else if (key.equals("print")) {
        // The reply is handled in onRequestPerformed, which calls printDocument.
        doRequest2("generatePrintDocument");
      }
    }

    else if (page == detailsPage) {
      // Ok and cancel both leave the details view. The delete key has no branch here; showResult
      // hands it to the listener it is given.
      if (key.equals("ok") || key.equals("cancel")) {
        context.mainApplet.showBaseView();
      }

      else if (key.equals("printsave")) {
        doRequest2("generatePrintDocument");
      }
    }
  }

  /**
   * Enables the bound field that belongs to the toggled checkbox and resets its background to the
   * configured text-field colour. Any other source is ignored.
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    if (source == loadCheckbox) {
      if (loadCheckbox.isState())
        loadBoundField.setEnabled(true);
      else
        loadBoundField.setEnabled(false);
      loadBoundField.setBackground( (Color)resources.getObject(
          "color.textfield.background"));
    }
    else if (source == bookCreditCheckbox) {
      if (bookCreditCheckbox.isState())
        bookCreditBoundField.setEnabled(true);
      else
        bookCreditBoundField.setEnabled(false);
      bookCreditBoundField.setBackground( (Color)resources.getObject(
          "color.textfield.background"));
    }
  }

  @Override
  public void onMessageBoxResult(String dialogKey, String bpKey) {
    Debug.log("dialogButtonPressed = " + dialogKey);
    // The "figy" warning shown by the delete branch needs no follow-up action.
    if (dialogKey.equals("figy")) {
    }
    if (dialogKey.equals("add")) {
      if (bpKey.equals("acc")) {
        // The account set page always opens with both bound fields disabled, because its
        // checkboxes start unchecked after resetAccountForm.
        loadBoundField.setEnabled(false);
        bookCreditBoundField.setEnabled(false);
        showNextPage();
      }
      else if (bpKey.equals("card")) {
        // Index 3 is cardSetPage.
        showPage(3);
      }
    }

    else if (dialogKey.equals("del")) {
      if (bpKey.equals("acc")) {

        // With no row selected, a warning appears and no page is opened. Otherwise the six visible
        // columns are copied into the labels, empty ones are dashed, and the row index is recorded
        // before page 2 opens.
        if(accountTable.getFirstSelected()<0)
          {
            showDialog("figy", new String[] {"ok"});
            return;
            }else{
          if (accountTable.getRowCount() > 0) {
            accDelAccountNumLabel.setText( (String)accountTable.
                                          getFirstSelectedValues()[0]);
            accDelFromLoadLabel.setText( (String)accountTable.
                                        getFirstSelectedValues()[1]);
            accDelValueBoundForLoadLabel.setText( (String)accountTable.
                getFirstSelectedValues()[2]);
            accDelFromBookCreditLabel.setText( (String)accountTable.
                getFirstSelectedValues()[3]);
            accDelValueBoundForBookCreditLabel.setText( (String)accountTable.
                getFirstSelectedValues()[4]);
            accDelBalanceLabel.setText( (String)accountTable.
                                       getFirstSelectedValues()[5]);
            setDashIfEmpty(accDelAccountNumLabel);
            setDashIfEmpty(accDelFromLoadLabel);
            setDashIfEmpty(accDelValueBoundForLoadLabel);
            setDashIfEmpty(accDelFromBookCreditLabel);
            setDashIfEmpty(accDelValueBoundForBookCreditLabel);
            setDashIfEmpty(accDelBalanceLabel);

            selectedRowIndex = accountTable.getFirstSelected();
            showPage(2);
          }
        }
      }
      else if (bpKey.equals("card")) {
        // Card version of the same flow: columns 0 and 1 go into the labels, the index is recorded
        // and page 4 opens.
        if(cardTable.getFirstSelected()<0)
        {
          showDialog("figy", new String[] {"ok"});
          return;
        }
        else{
        if (cardTable.getRowCount() > 0) {
          cardDelNameLabel.setText( (String)cardTable.
                                   getFirstSelectedValues()[0]);
          cardDelValueBoundLabel.setText( (String)cardTable.
                                         getFirstSelectedValues()[1]);
          setDashIfEmpty(cardDelNameLabel);
          setDashIfEmpty(cardDelValueBoundLabel);

          selectedRowIndex = cardTable.getFirstSelected();
          showPage(4);
        }
      }
       }
    }
  }

  @Override
  public void onChoiceChanged(BasePage page, String key) {
    // A new main account is selected in the base class, and the sign and book checkboxes are
    // refreshed for it.
    if (key.equals("accnum")) {
      // get options for this account
      selectAccount(mainAccountChoice.getDisplayedItem());
      updateCheckboxes(signCheckbox, bookCheckbox);
    }
    if (key.equals("regiocode")) {
      // The phone field is cleared so that no number typed under the previous mask remains. For
      // example, choosing "60" sets mask "6N", and any other region sets "7N".
      phoneField.setText("");
      if (regionCodeChoice.getDisplayedItem().equals("60")) {
        phoneField.setMask("6N");
      }
      else {
        phoneField.setMask("7N");
      }
      regionCodeChoice.setBackground( (Color)resources.getObject(
          "color.textfield.background"));
      regionCodeChoice.repaint();
    }
  }

  /**
   * Request chain on load: getDictionaryData, then getFunctionAccounts, then
   * getMobileBankSettings, then getDefaultSignFlags, after which state picks the view. Send chain:
   * createMobileBankRequest, then dispatchTransactions, then the back view.
   */
  @Override
  public void onRequestPerformed(String requestKey) throws
      LeaveRequestPerformedException {
    if (requestKey.equals("getDictionaryData")) {
      context.getDictionaryCache().storeItems(context.response);
      // Fills the region choice from the cached dictionary, then continues the chain.
      fillChoice(regionCodeKeys[0], regionCodeChoice, 0, 1);
      doRequest2("getFunctionAccounts");
    }
    else if (requestKey.equals("getFunctionAccounts")) {
      // The main page is unlocked only while handleAccountsNode runs and is locked again straight
      // after.
      mainPage.locked = false;
      handleAccountsNode(context.response);
      mainPage.locked = true;
      fillAccountChoice(mainAccountChoice, "store");
      selectAccount( (String)null);
      // With exactly one account, it is selected automatically and onChoiceChanged is called
      // directly, so the sign and book checkboxes update as if the user had picked it.
      if (mainAccountChoice.getItemCount() == 1) {
        mainAccountChoice.selectByValue(mainAccountChoice.getItemAt(0));
        onChoiceChanged(mainPage, mainAccountChoice.getName());
      }
      doRequest2("getMobileBankSettings");
    }
    else if(requestKey.equals("getMobileBankSettings")){
      cardSetChoice.clear();
      SimpleNode cards[] = context.response.getNodeArray("cards");
      // A null card array leaves the choice empty, because the loop condition checks for null
      // first.
      for (int i = 0; cards != null && i < cards.length; i++) {
        String cardNumber = cards[i].getString("cardNumber");
        cardSetChoice.addItem(cardNumber + ", " +
                              cards[i].getString("name"), cardNumber);
      }
      if (cardSetChoice.getItemCount() == 1) {
        cardSetChoice.selectByValue(cardSetChoice.getItemAt(0));
        onChoiceChanged(cardSetPage, cardSetChoice.getName());
      }
      accountSetChoice.clear();
      SimpleNode accounts[] = context.response.getNodeArray("accounts");
      for (int i = 0; accounts != null && i < accounts.length; i++) {
        // The value key is branch+customerId+suffix. The fill methods use the same concatenation
        // with selectByValue, and the set handler splits it back apart.
        String key = accounts[i].getString("branch")+
        accounts[i].getString("customerId")+accounts[i].getString("suffix");
        String value=
               formatAccountNumber(
                    accounts[i].getString("branch"),
                    accounts[i].getString("customerId"),
                    accounts[i].getString("suffix"),
                    accounts[i].getString("currency"),
                    "");
        // The formatted text is trimmed before it is used as the display text, which the duplicate
        // check compares with column 0.
        accountSetChoice.addItem(value.trim(), key);
      }
      if (accountSetChoice.getItemCount() == 1) {
        accountSetChoice.selectByValue(accountSetChoice.getItemAt(0));
        onChoiceChanged(accountSetPage, accountSetChoice.getName());
      }
      doRequest2("getDefaultSignFlags");
    }
    else if (requestKey.equals("getDefaultSignFlags")) {
      // A flag counts as on only when its value is exactly "I".
      setSignAndBook(context.response.getString("sign").equals("I"),
          context.response.getString("book").equals("I"));
      updateCheckboxes(signCheckbox, bookCheckbox);
      // state 1 shows a read-only transaction view, state 2 a read-only request view with delete
      // and print, and state 3 reopens the editable main form. Any other value leaves the main
      // page as loaded.
      if (state == 1) {
        fillDetailsFromTransaction();
      }
      else if (state == 2) {
        fillDetailsFromRequest();
      }
      else if (state == 3) {
        fillEditFormFromNode();
      }
    }
    else if (requestKey.equals("createMobileBankRequest")) {
      // Id and status are stored before checkActionFailed, so they are kept even when that check
      // stops the flow.
      SimpleNode transactions = context.response.getNode("transactions", 0);
      setSelectedTransactionId(transactions.getString("transactionId"));
      transactionStatus = transactions.getString("status");

      if (checkActionFailed()) {
        return;
      }


      // The dispatch node carries the new transaction id with store always set to true and the
      // current sign and book checkbox states.
      SimpleNode tr = new SimpleNode();
      tr.set("transactionId", context.response.getStringPath("transactions[0].transactionId"));
      tr.setBoolean("store", true);
      tr.setBoolean("sign", signCheckbox.isState());
      tr.setBoolean("book", bookCheckbox.isState());
      context.requestNode.set("transactions", tr);

      doRequest2("dispatchTransactions");

    }
    else if (requestKey.equals("dispatchTransactions")) {
      SimpleNode transactions = context.response.getNode("transactions", 0);
      setSelectedTransactionId( transactions.getString("transactionId"));
      transactionStatus = transactions.getString("status");
      // On error the flow stops here and the back view is not shown.
      if (checkActionFailedWithError()) {
        return;
      }
      // The timestamp set before sending is replaced by the server's sentTimestamp. Print is
      // offered only when hasBookedOrFailed holds for the returned transactions.
      backViewDateLabel.setText(getTransactionTimestamp(context.response, "sentTimestamp"));
      printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
      showPage(5);
    }
    else if (requestKey.equals("generatePrintDocument")) {
      printDocument();
    }
  }

  /**
   * Prepares a fresh request: it resets the three editable pages, disables the bound fields, sets
   * the begin date to the start date and clears the id and status before requesting the
   * region-code dictionary.
   */
  @Override
  public void resetFonts() {
    mainPage.resetAll();
    accountSetPage.resetAll();
    cardSetPage.resetAll();
    loadBoundField.setEnabled(false);
    bookCreditBoundField.setEnabled(false);
    beginDateField.setText(dateFormat.formatDate(context.startTime));
    super.resetFonts();
    transactionStatus = null;
setSelectedTransactionId(  (String)null);
    context.getDictionaryCache().requestKeys(this, regionCodeKeys);
  }

  @Override
  public void handleResponse(SimpleNode answer, String transactionId) {
    // Keeps the answer for the fill method that the sign-flag step picks later by state.
    this.requestNode = answer;
setSelectedTransactionId(transactionId);
    transactionStatus = null;
    context.getDictionaryCache().requestKeys(this, regionCodeKeys);
  }

   /**
    * Builds the read-only details view from the stored transaction. Account text comes from
    * accountSetChoice when its key is known; when the choice yields null or empty text,
    * formatGiroNumber is used instead. As a side effect, this moves the accountSetChoice
    * selection.
    */
   public void fillDetailsFromTransaction() {
   SimpleNode transaction = requestNode.getNode("transactions")
       .getNode("transactionRequest")
       .getNode("item");
   detailsAccountNumberLabel.setText(getFormattedAccount(transaction.getString(
       "branch"),
       transaction.getString("customerId"), transaction.getString("suffix")));
   // For example, region "30" and number "1234567" display as "+36 - 30-1234567".
   detailsPhoneLabel.setText("+36 - " + transaction.getString("regionCode") +
                           "-" + transaction.getString("phoneNumber"));
   try {
     detailsBeginDateLabel.setText(dateFormat.formatDate(transaction.
         getDate("beginDate")));
   }
   catch (ParseException pe) {}
   detailsAccountTable.clearAllRows();
   SimpleNode ns[] = transaction.getNodeArray("accounts");
   for (int i = 0; ns != null && i < ns.length; i++) {
     String[] rowValues = new String[6];
     accountSetChoice.selectByValue(ns[i].getString("branch") +
                                    ns[i].getString("customerId") +
                                    ns[i].getString("suffix"));
     rowValues[0] = accountSetChoice.getText();
     if(rowValues[0]==null||rowValues[0].equals(""))
     rowValues[0] = formatGiroNumber(ns[i]);
     boolean optionOn = ns[i].getBoolean("load");
     rowValues[1] = resources.getString("MobilBankRequest.lb." +
                                        (optionOn ? "yes" : "no"));
     // The bound is formatted only when the option is on; otherwise the cell is blank.
     rowValues[2] = (optionOn ? amountFormat.format(new Double(ns[i].getDouble(
         "minboundLoad"))) : "");
     optionOn = ns[i].getBoolean("bookCredit");
     rowValues[3] = resources.getString("MobilBankRequest.lb." +
                                        (optionOn ? "yes" : "no"));
     rowValues[4] = (optionOn ? amountFormat.format(new Double(ns[i].getDouble(
         "minBoundBookCredit"))) : "");
     optionOn = ns[i].getBoolean("balance");
     rowValues[5] = resources.getString("MobilBankRequest.lb." +
                                        (optionOn ? "yes" : "no"));
     detailsAccountTable.addRow(rowValues);
   }
   detailsCardTable.clearAllRows();
   ns = transaction.getNodeArray("cards");
   for (int i = 0; ns != null && i < ns.length; i++) {
     String[] rowValues = new String[2];
     rowValues[0] = formatCardNumber(ns[i].getString("cardNumber"));
     // The card bound is blank when the node has no minBound key.
     rowValues[1] = (ns[i].contains("minBound") ? amountFormat.format(new Double(ns[i].getDouble("minBound"))) : "");
     detailsCardTable.addRow(rowValues);
   }
   // This view shows only the ok button.
   detailsPrintSaveButton.setVisible(false);
   detailsDeleteButton.setVisible(false);
   detailsCancelButton.setVisible(false);
   detailsOkButton.setVisible(true);
   showPage(6);
 }

/**
 * Entry point for a stored request with its own delete action. The id and status are cleared. The
 * delete button loses this as its listener, and deleteListener is removed and re-added so that it
 * is the listener left on the button.
 */
public void showResult(SimpleNode resultNode, ActionListener deleteListener) {
   this.requestNode = resultNode;
setSelectedTransactionId((String)null);
   transactionStatus = null;
   detailsDeleteButton.removeActionListener(this);
   detailsDeleteButton.removeActionListener(deleteListener);
   detailsDeleteButton.addActionListener(deleteListener);
   context.getDictionaryCache().requestKeys(this, regionCodeKeys);
 }

 /**
  * Same table filling as fillDetailsFromTransaction, but read from request.item. It shows
  * print/save, delete and cancel and hides ok.
  */
 public void fillDetailsFromRequest() {
   SimpleNode request = requestNode.getNode("request").getNode("item");
   detailsAccountNumberLabel.setText(getFormattedAccount(request.getString(
       "branch"),
       request.getString("customerId"), request.getString("suffix")));
   detailsPhoneLabel.setText("+36 - " + request.getString("regionCode") + "-" +
                             request.getString("phoneNumber"));
   try {
     detailsBeginDateLabel.setText(dateFormat.formatDate(request.getDate("beginDate")));
   }
   catch (ParseException pe) {}
   detailsAccountTable.clearAllRows();
   SimpleNode ns[] = request.getNodeArray("accounts");
   for (int i = 0; ns != null && i < ns.length; i++) {
     String[] rowValues = new String[6];
     accountSetChoice.selectByValue(ns[i].getString("branch") +
                                    ns[i].getString("customerId") +
                                    ns[i].getString("suffix"));
     rowValues[0] = accountSetChoice.getText();
     if(rowValues[0]==null||rowValues[0].equals(""))
     rowValues[0] = formatGiroNumber(ns[i]);
     boolean optionOn = ns[i].getBoolean("load");
     rowValues[1] = resources.getString("MobilBankRequest.lb." + (optionOn?"yes":"no"));
     rowValues[2] = (optionOn ? amountFormat.format(new Double(ns[i].getDouble("minboundLoad"))) : "");
     optionOn = ns[i].getBoolean("bookCredit");
     rowValues[3] = resources.getString("MobilBankRequest.lb." +
                                        (optionOn ? "yes" : "no"));
     rowValues[4] = (optionOn ? amountFormat.format(new Double(ns[i].getDouble("minBoundBookCredit"))) : "");
     optionOn = ns[i].getBoolean("balance");
     rowValues[5] = resources.getString("MobilBankRequest.lb." +
                                        (optionOn ? "yes" : "no"));
     detailsAccountTable.addRow(rowValues);
   }
   detailsCardTable.clearAllRows();
   ns = request.getNodeArray("cards");
   for (int i = 0; ns != null && i < ns.length; i++) {
     String[] rowValues = new String[2];
     rowValues[0] = formatCardNumber(ns[i].getString("cardNumber"));
     rowValues[1] = (ns[i].contains("minBound") ? amountFormat.format(new Double(ns[i].getDouble("minBound"))) : "");
     detailsCardTable.addRow(rowValues);
   }
   detailsPrintSaveButton.setVisible(true);
   detailsDeleteButton.setVisible(true);
   detailsCancelButton.setVisible(true);
   detailsOkButton.setVisible(false);
   showPage(6);
 }

 /**
  * Stores an error answer exactly as handleResponse does, so the same load chain and state-based
  * view follow.
  */
 @Override
 public void handleErrorResponse(SimpleNode answer, String transactionId) {
   this.requestNode = answer;
   setSelectedTransactionId(transactionId);
   transactionStatus = null;
   context.getDictionaryCache().requestKeys(this, regionCodeKeys);
 }

 /**
  * Restores the editable main page from the stored transaction. Each account row is rebuilt with
  * all 14 columns, with the raw columns copied verbatim, so that sending again reads the same
  * values back by index.
  */
 public void fillEditFormFromNode() {
    SimpleNode transaction = requestNode.getNode("transactions")
        .getNode("transactionRequest")
        .getNode("item");
    mainAccountChoice.selectByValue(transaction.getString("branch") +
                                    transaction.getString("customerId") +
                                    transaction.getString("suffix"));
    // The change handler is called directly so that the base class selects the restored account
    // and refreshes the sign and book checkboxes.
    onChoiceChanged(mainPage, mainAccountChoice.getName());
    regionCodeChoice.selectByValue(transaction.getString("regionCode"));
    onChoiceChanged(mainPage, regionCodeChoice.getName());
    // The phone text is set after the region change handler, because handling "regiocode" clears
    // phoneField.
    phoneField.setText(transaction.getString("phoneNumber"));
    try {
      beginDateField.setText(dateFormat.formatDate(transaction.getDate("beginDate")));
    }
    catch (ParseException pe) {}

    accountTable.clearAllRows();
    SimpleNode ns[] = transaction.getNodeArray("accounts");
    for (int i = 0; ns != null && i < ns.length; i++) {
      String[] rowValues = new String[14];
      // The formatted account is the default text. It is replaced by the choice text when
      // accountSetChoice holds this key, keeping column 0 consistent with the duplicate check.
      rowValues[0] = getFormattedAccount(ns[i].getString("branch"),
                                         ns[i].getString("customerId"),
                                         ns[i].getString("suffix"));
      if(accountSetChoice.hasItem(ns[i].getString("branch") +
                                  ns[i].getString("customerId") +
                                  ns[i].getString("suffix"))){
      accountSetChoice.selectByValue(ns[i].getString("branch") +
                                     ns[i].getString("customerId") +
                                     ns[i].getString("suffix"));
      rowValues[0] = accountSetChoice.getText();
      }
      boolean optionOn = ns[i].getBoolean("load");
      rowValues[1] = resources.getString("MobilBankRequest.lb." + (optionOn?"yes":"no"));
      rowValues[2] = (optionOn ? amountFormat.format(new Double(ns[i].getDouble("minboundLoad"))) : "");
      // The raw strings are copied without re-parsing. A missing bound becomes "", matching what
      // the set handler stores for an empty field.
      rowValues[9] = ns[i].getString("load");
      rowValues[10] = (ns[i].getString("minboundLoad")==null?"":ns[i].getString("minboundLoad"));


      optionOn = ns[i].getBoolean("bookCredit");
      rowValues[3] = resources.getString("MobilBankRequest.lb." + (optionOn?"yes":"no"));
      rowValues[4] = (optionOn ? amountFormat.format(new Double(ns[i].getDouble("minBoundBookCredit"))) : "");
      rowValues[11] = ns[i].getString("bookCredit");
      rowValues[12] = (ns[i].getString("minBoundBookCredit")==null?"":ns[i].getString("minBoundBookCredit"));

      optionOn = ns[i].getBoolean("balance");
      rowValues[5] = resources.getString("MobilBankRequest.lb." + (optionOn?"yes":"no"));
      rowValues[13] = ns[i].getString("balance");
      accountSetChoice.getDisplayedItem();
      rowValues[6] = ns[i].getString("branch");
      rowValues[7] = ns[i].getString("customerId");
      rowValues[8] = ns[i].getString("suffix");
      accountTable.addRow(rowValues);
    }
    cardTable.clearAllRows();
    ns = transaction.getNodeArray("cards");
    for (int i = 0; ns != null && i < ns.length; i++) {
      String[] rowValues = new String[4];
      // Column 0 defaults to the formatted card number and is replaced by the choice text when the
      // card is known. Column 2 keeps the raw number and column 3 the raw bound, which the send
      // loop reads.
      rowValues[0] = formatCardNumber(ns[i].getString("cardNumber"));
      if(cardSetChoice.hasItem(ns[i].getString("cardNumber"))){
      cardSetChoice.selectByValue(ns[i].getString("cardNumber"));
      rowValues[0] = cardSetChoice.getText();
     }
      rowValues[1] = (ns[i].contains("minBound") ? amountFormat.format(new Double(ns[i].getDouble("minBound"))) : "");
      rowValues[2] = ns[i].getString("cardNumber");
      rowValues[3] = (ns[i].getString("minBound")==null?"":ns[i].getString("minBound"));
      cardTable.addRow(rowValues);
    }
    showPage(0);
  }

 @Override
 public boolean hasKeStatus() {
  // True when the status is a substring of "KE", such as "K", "E" or "KE"; a null status gives
  // false.
  return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
}

@Override
public boolean hasReStatus() {
  // Same test against "RE", for example "R", "E" or "RE".
  return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
}

@Override
public void onCheckboxChanged(BasePage page, String key) {
   // Only checkbox changes on the main page are forwarded to the base helper, together with the
   // sign and book boxes.
   if(page.equals(mainPage))
      onCheckboxChanged(signCheckbox,bookCheckbox,key);
}
}
