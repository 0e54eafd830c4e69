/*
 * Shows a customer's accounts, deposits and loans, each in its own table, and lets the user drill
 * into one item on a detail page. Dictionary data (deposit product names and the LXI link URLs) is
 * stored first; that reply triggers getCustomerPortfolio, whose reply fills the three tables and
 * keeps the raw nodes in accountItems, depositItems and loanItems. Linked table cells carry a key
 * string as their action command; onTableAction matches that key against the stored nodes, fills
 * labels, sets fields on context.requestNode and sends a detail request. The reply to that request
 * fills a page and shows it through showPage, while loan details need no request.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.Link;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

public class AccOverview extends BaseFunction {

  /**
   * Set when an account row is chosen for account information, from the account's
   * commissionType.code, and read when the getAccountInformation reply arrives to blank both
   * next-cycle dates.
   */
  private boolean kksCommission;

  /**
   * URL opened by the LXI link for type-B contexts; vUrl, evUrl and lUrl are only filled once the
   * dictionary reply has been handled, so the link depends on that reply having arrived.
   */
  private String vUrl;

  private String evUrl;

  private String lUrl;

  /**
   * Hidden at the start of each portfolio load and shown again only if at least one deposit has
   * type "LXI".
   */
  private IBitmapButton lxiLink;

  private DecimalFormat yieldFormat;

  private ILabel interestDate2Label;

  private ILabel interestAmount2Label;

  private ILabel loanInterest2Label;

  private ILabel loanInterestLabel;

  private ILabel interestDateLabel;

  private ILabel interestTaxLabel;

  private ILabel interestAmountLabel;

  private ILabel depositInterestLabel;

  private ILabel openDateLabel;

  private ILabel ibanLabel;

  private ILabel giroLabel;

  private ILabel accountTypeLabel;

  private BasePage accountInfoPage;

  private ITable depositDetailsTable;

  private IDateFormat dateFormat4;

  private DecimalFormat amountFormat;

  /**
   * Raw nodes from the last portfolio reply; onTableAction searches them by the same key that was
   * put into the table links, so they must stay in step with the table rows.
   */
  private SimpleNode[] loanItems;

  private SimpleNode[] depositItems;

  private SimpleNode[] accountItems;

  /**
   * Running y position for stacked label pairs; it is incremented before each use, so a start of
   * 40 with a step of 25 puts the first pair at 65.
   */
  int yOffset;

  BasePage overviewPage;

  BasePage blockedPage;

  BasePage depositsPage;

  BasePage loansPage;

  ITable accountsTable;

  ITable depositsTable;

  ITable loansTable;

  ILabel depositNameLabel;

  ILabel productNameLabel;

  ILabel balanceLabel;

  ILabel interestTaxRateLabel;

  ILabel durationLabel;

  ILabel blockedSummaryLabel;

  ILabel loanReferenceLabel;

  ILabel currencyLabel;

  ILabel startDateLabel;

  ILabel endDateLabel;

  ILabel sinkLabel;

  ILabel loanDateLabel;

  ILabel rateLabel;

  ILabel loanBalanceLabel;

  ILabel openBalanceLabel;

  Font boldFont;

  /**
   * Index 1 must remain the getFunctionUrls key, because the dictionary reply handler reads the
   * three LXI URLs through dictionaryKeys[1].
   */
  static DictionaryKey[] dictionaryKeys = {DictionaryKey.DEPOSIT_PRODUCTS,
                                           new DictionaryKey("getFunctionUrls", new String[]{"LXIURL_L", "LXIURL_EV", "LXIURL_V"}),

                                           DictionaryKey.DEPOSIT_PRODUCTS};

  /**
   * Create Layout for AccOverview function
   */
  @Override
  public void init() {
    // Builds all five pages in a fixed order: overview, blocked items, deposits, loans and account
    // info. The showPage calls use 1 for blocked, 2 for deposits, 3 for loans and 4 for account
    // info, matching this order.
    boldFont = context.mainApplet.font("bold2");

    addPage(overviewPage = new BasePage(), "OverView");
    overviewPage.setHelpTopic("AccOverview#bpOverView");

    // The number and date formats are shared by every table and label on all pages, so changing a
    // resource format changes them everywhere.
    amountFormat = (DecimalFormat)resources.getObject("format.amountoverview");
    yieldFormat = (DecimalFormat)resources.getObject("format.yieldshort");
    dateFormat4 = (IDateFormat)resources.getObject("format.date");
    Format timestampFormat = (Format)resources.getObject("format.timestampparser");

    // Accounts tabel
    String[] acc_fields = {"accid", "accno", "balance", "blocked", "loan"};
    // Field names, widths, alignments, formats and parsers are parallel arrays indexed by column;
    // the first column has width 0.
    int[] acc_columns = {0, 180, 104, 104, 104};
    int[] acc_aligns = {1, 1, 2, 2, 2};
    Format[] acc_formats = {null, null, amountFormat, amountFormat, amountFormat};
    Format[] acc_parsers = {null, null, amountFormat, amountFormat, amountFormat};

    // Row values added for this table are five-element arrays in field order, with the account
    // number first and the row's action links on columns 1 and 3.
    accountsTable = overviewPage.addTable("accounts", acc_fields, acc_columns, acc_aligns, acc_formats, acc_parsers, 0, 28, 510, 97, this, null, null);

    // Deposits tabel
    String[] dep_fields = {"reference", "dcurrency", "currentamount", "currentinterest", "date", "rate"};
    int[] dep_columns = {0, 70, 115, 115, 100, 90};
    int[] dep_aligns = {1, 1, 2, 2, 1, 2};
    Format[] dep_formats = {null, null, amountFormat, amountFormat, dateFormat4, amountFormat};
    Format[] dep_parsers = {null, null, amountFormat, amountFormat, timestampFormat, amountFormat, null, null};

    depositsTable = overviewPage.addTable("deposits", dep_fields, dep_columns, dep_aligns, dep_formats, dep_parsers, 0, 131, 510, 97, this, null, null);

    // Loan tabel
    String[] loans_fields = {"lreference", "lcurrency", "lbalance", "currentloan", "ldate", "lrate"};
    int[] loans_columns = {0, 70, 115, 115, 100, 90};
    int[] loans_aligns = {1, 2, 2, 2, 1, 2};
    Format[] loans_formats = {null, null, amountFormat, amountFormat, dateFormat4, amountFormat};
    Format[] loans_parsers = {null, null, amountFormat, amountFormat, timestampFormat, amountFormat};

    loansTable = overviewPage.addTable("loans", loans_fields, loans_columns, loans_aligns, loans_formats, loans_parsers, 0, 234, 510, 97, this, null, null);

    // Both buttons share one two-slot layout: cancel takes slot 0 and print takes slot 1.
    overviewPage.addButton("print", createSlotPositions(2)[1], 9999, 60, 20, this);
    overviewPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);

    // Starts visible but is hidden on each portfolio load unless an LXI deposit is present.
    lxiLink = overviewPage.addButtonWithStyle("LXIlink", -20, 9996, 300, 20, this, 10);

    // create all others
    addPage(blockedPage = new BasePage(), "Blocked");
    blockedPage.setHelpTopic("AccOverview#bpBlocked");

    String[] block_fields = {"bdnumber", "bdcurrency", "bdbalance", "bdstartdate", "bdtype"};
    int[] block_columns = {0, 0, 104, 90, 200};
    int[] block_aligns = {1, 1, 2, 1, 1};
    Format[] block_formats = {null, null, amountFormat, dateFormat4, null};
    Format[] block_parsers = {null, null, amountFormat, timestampFormat, null};
    String[] block_columnNames = {"blockedItems.id", "blockeds.bdCurrency", "blockedItems.amount", "blockedItems.startDate", "blockedItems.blockingType.text"};

    // Column names map table columns to paths in the getBlockedItems reply, which fieldsFromNode
    // reads; rows are not selectable.
    blockedPage.addTable("blockeds", block_fields, block_columns, block_aligns, block_formats, block_parsers, 0, 35, 510, 270, null, null, block_columnNames).setRowsEnabled(false);

    blockedPage.addButton("back", createSlotPositions(1)[0], 9999, 60, 20, this);
    blockedPage.addLabel("summary", 0, 315, 95, 20);
    blockedSummaryLabel = blockedPage.addAlignedLabel(null, 2, 310, 315, 200, 20);
    blockedSummaryLabel.setFont(this.boldFont);

    // Deposits
    addPage(depositsPage = new BasePage(), "Deposits");
    depositsPage.setHelpTopic("AccOverview#bpDeposits");

    String[] ddetails_fields = {"dnarrative", "ddate", "dbalance"};
    int[] ddetails_columns = {297, 90, 104};
    int[] ddetails_aligns = {1, 1, 2};
    Format[] ddetails_formats = {null, null, amountFormat};
    Format[] ddetails_parsers = {null, null, amountFormat};

    // Filled row by row from the depositItems of the getDepositDetails reply; rows are not
    // selectable.
    depositDetailsTable = depositsPage.addTable("ddetails", ddetails_fields, ddetails_columns, ddetails_aligns, ddetails_formats, ddetails_parsers, 0, 175, 510, 418, null, null, null);
    depositDetailsTable.setRowsEnabled(false);

    depositsPage.addButton("back", createSlotPositions(1)[0], 9999, 60, 20, this);
    depositNameLabel = depositsPage.addLabelPair("dreference", 2, 0, 200, 20, 150, 20);
    productNameLabel = depositsPage.addLabelPair("productName", 2, 0, 200, 45, 150, 20);
    durationLabel = depositsPage.addLabelPair("duration", 2, 0, 200, 70, 150, 20);
    balanceLabel = depositsPage.addLabelPair("balance", 2, 0, 200, 95, 150, 20);
    interestTaxRateLabel = depositsPage.addLabelPair("interesttaxrate", 2, 0, 200, 120, 70, 20);
    // The help icon is placed at the value label's x and y, 20 pixels wide and as tall as the
    // label.
    Rectangle bounds = interestTaxRateLabel.getBounds();
    depositsPage.addHelp(bounds.x, bounds.y, 20, bounds.height, resources.getString("tooltip.acc.interesttaxrate"));

    // Loans
    addPage(loansPage = new BasePage(), "Loans");
    loansPage.setHelpTopic("AccOverview#bpLoans");

    yOffset = 40;
    int moveYPosition = 25;
    int valueWidth = 290;
    int xPositionValue = 0;
    int labelWidth = 200;

    // With yOffset starting at 40 and a step of 25, the nine pairs land at y 65, 90, 115 and so on
    // up to 265 for the rate.
    loanReferenceLabel = loansPage.addLabelPair("lreference", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    currencyLabel = loansPage.addLabelPair("currency", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    openBalanceLabel = loansPage.addLabelPair("obalance", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    loanBalanceLabel = loansPage.addLabelPair("lbalance", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    startDateLabel = loansPage.addLabelPair("startdate", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    endDateLabel = loansPage.addLabelPair("enddate", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    sinkLabel = loansPage.addLabelPair("sink", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    loanDateLabel = loansPage.addLabelPair("date", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    rateLabel = loansPage.addLabelPair("rate", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);

    loansPage.addButton("back", createSlotPositions(1)[0], 9999, 60, 20, this);

    // Clicks on linked cells in these tables arrive at actionPerformed with the link's key as the
    // command.
    accountsTable.setActionListener(this);
    depositsTable.setActionListener(this);
    loansTable.setActionListener(this);

    addPage(accountInfoPage = new BasePage(), "AccountInfo");
    accountInfoPage.setHelpTopic("AccOverview#bpAccountInfo");

    // The layout variables are reset to the loan page's values, so the twelve pairs here run from
    // y 65 to 340.
    yOffset = 40;
    moveYPosition = 25;
    valueWidth = 290;
    xPositionValue = 0;
    labelWidth = 200;

    accountTypeLabel = accountInfoPage.addLabelPair("accountType", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    giroLabel = accountInfoPage.addLabelPair("giroNumber", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    ibanLabel = accountInfoPage.addLabelPair("ibanNumber", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    openDateLabel = accountInfoPage.addLabelPair("openDate", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    depositInterestLabel = accountInfoPage.addLabelPair("depositInterest", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    interestAmountLabel = accountInfoPage.addLabelPair("interestAmount", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    // This value label is only 70 wide, leaving room for the help icon placed at its bounds below.
    interestTaxLabel = accountInfoPage.addLabelPair("interestTax", 2, xPositionValue, labelWidth, yOffset += moveYPosition, 70, 20);

    bounds = interestTaxLabel.getBounds();
    accountInfoPage.addHelp(bounds.x, bounds.y, 20, bounds.height, resources.getString("tooltip.acc.interesttaxrate"));

    interestDateLabel = accountInfoPage.addLabelPair("interestDate", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    loanInterestLabel = accountInfoPage.addLabelPair("loanInterest", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    loanInterest2Label = accountInfoPage.addLabelPair("loanInterest2", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    interestAmount2Label = accountInfoPage.addLabelPair("interestAmount2", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);
    interestDate2Label = accountInfoPage.addLabelPair("interestDate2", 2, xPositionValue, labelWidth, yOffset += moveYPosition, valueWidth, 20);

    accountInfoPage.addButton("back", createSlotPositions(1)[0], 9999, 60, 20, this);

    accountsTable.setActionListener(this);
    depositsTable.setActionListener(this);
    loansTable.setActionListener(this);
  }

  /**
   * Catches any action events from the UI and dispatches them
   *
   * @param event An ActionEvent object
   */
  @Override
  public void actionPerformed(ActionEvent event) {

    // Table events go to onTableAction with the action string taken from the clicked Link; buttons
    // and all other events are left to BaseFunction.
    if (event.getSource() instanceof ITable) {
      onTableAction((ITable)event.getSource(), event.getActionCommand());
      return;
    }
    super.actionPerformed(event);
  }

  /**
   * Dispatch Button actions from the UI to the proper methods
   *
   * @param page          The page the button belongs to
   * @param actionCommand The actioncommand defined for the
   *                      specific button
   */
  @Override
  public void onButtonPressed(BasePage page, String actionCommand) {
    Debug.log("button pressed : " + actionCommand);

    // Only the overview page has more than one button; every other page has just "back".
    if (page == overviewPage) {
      if (actionCommand.equals("print")) {
        // The current sort state is saved before the print request, and the generatePrintDocument
        // reply later calls printDocument.
        overviewPage.saveSortData();
        doRequest2("generatePrintDocument");
      }
      else if (actionCommand.equals("cancel")) {
        // exit function
        context.mainApplet.showBaseView();
      }
      else if (actionCommand.equals("LXIlink")) {
        // Type-B contexts use the V URL, type-C contexts use the EV URL, and all others fall back
        // to the L URL. The matching id is sent with logURLClick so the server records which link
        // was opened.
        String url = lUrl;
        String urlId = "LXIURL_L";

        if (context.isTypeB()) {
          url = vUrl;
          urlId = "LXIURL_V";
        }
        else if (context.isTypeC()) {
          url = evUrl;
          urlId = "LXIURL_EV";
        }

        context.mainApplet.openBrowser(url);
        context.requestNode.add("urlId", urlId);
        doRequest2("logURLClick");
      }
    }
    else {
      // Any button on the blocked, deposit, loan or account-info page returns to the overview.
      showFirstPage(); // back
    }
  }

  /**
   * Dispatch DataTable actions from the UI to the proper methods
   *
   * @param source The source of the action
   * @param action The actioncommand defined for the
   *               specific function
   */
  public void onTableAction(ITable source, String action) {

    // Account actions are "A" or "B" followed by the account number built in the portfolio reply.
    // For branch "12", customerId "345" and suffix "6", a click on the account cell gives
    // "A123456" and leads to account information. A click on a blocked amount gives "B123456" and
    // leads to the blocked items. If no stored account matches, nothing happens.
    if (source == accountsTable) {
      boolean blocked = action.startsWith("B");

      // remove 'B' or 'A'
      String accountNr = action.substring(1);

      for (int i = 0; i < accountItems.length; i++) {
        if (accountItems[i].getString("accountNumber").equals(accountNr)) {
          if (blocked) {
            // The summary is written now from the stored node; the blocked table itself is filled
            // when the getBlockedItems reply arrives.
            blockedSummaryLabel.setText(amountFormat.format(new Double(accountItems[i].getDouble("blockedAmount"))) + " " +
                                        accountItems[i].getString("currency"));
            context.requestNode.set("branch", accountItems[i].getString("branch"));
            context.requestNode.set("customerId", accountItems[i].getString("customerId"));
            context.requestNode.set("suffix", accountItems[i].getString("suffix"));
            doRequest2("getBlockedItems");
          }
          else {
            context.requestNode.set("branch", accountItems[i].getString("branch"));
            context.requestNode.set("customerId", accountItems[i].getString("customerId"));
            context.requestNode.set("suffix", accountItems[i].getString("suffix"));
            // The flag has to be stored here because the getAccountInformation reply does not
            // carry the commission type.
            kksCommission = "KKS".equals(accountItems[i].getStringPath("commissionType.code"));
            doRequest2("getAccountInformation");
          }
          return;
        }
      }
    }
    else if (source == depositsTable) {
      String productGroup;
      String diversion;
      String actualProductDescription;
      String[][] products = context.getDictionaryCache().getValues(DictionaryKey.DEPOSIT_PRODUCTS);

      for (int i = 0; i < depositItems.length; i++) {
        String name = depositItems[i].getString("branch") + depositItems[i].getString("type") + depositItems[i].getString("reference");

        if (name.equals(action)) {
          depositNameLabel.setText(depositItems[i].getString("depositName"));
          // Null group or diversion becomes "" so the equalsIgnoreCase calls below never receive
          // null; the first product row that matches both wins, and "-" is shown when none does.
          productGroup = (depositItems[i].getString("depositProductGroup") == null) ? "" : depositItems[i].getString("depositProductGroup");
          diversion = (depositItems[i].getString("actualDiversion") == null) ? "" : depositItems[i].getString("actualDiversion");
          actualProductDescription = "-";

          // product rows: group, diversion, description
          for (int k = 0; k < products.length; k++) {
            if (products[k][0].equalsIgnoreCase(productGroup) && products[k][1].equalsIgnoreCase(diversion)) {
              actualProductDescription = products[k][2];
              break;
            }
          }

          productNameLabel.setText(actualProductDescription);

          balanceLabel.setText(amountFormat.format(depositItems[i].getDouble("currentBalance")) + " " + depositItems[i].getString("currency"));

          String periodNumber = (depositItems[i].getString("origEqPeriodNumber") == null) ? "" : depositItems[i].getString("origEqPeriodNumber");
          String periodType = (depositItems[i].getPath("origEqPeriodType.code") == null) ? "" : depositItems[i].getPath("origEqPeriodType.code").toString();

          // A period of "18" is shown as 18 plus the month text with no space and no type lookup.
          // An empty period shows "-". Any other period shows the number, a space and the text for
          // its type code; for example "6" with type code "M" gives "6 " followed by the text for
          // deposit.period.M.
          if ("18".equals(periodNumber)) {
            durationLabel.setText("18" + getResourceText(functionName, "deposit.period.M"));
          }
          else if ("".equals(periodNumber)) {
            durationLabel.setText("-");
          }
          else {
            durationLabel.setText(periodNumber + " " + getResourceText(functionName, "deposit.period." + periodType));
          }

          DecimalFormat format = (DecimalFormat)resources.getObject("format.yieldshort");

          // If the tax rate cannot be formatted as a number, the raw string is shown with the
          // percent sign and the error is logged.
          try {
            interestTaxRateLabel.setText(format.format(depositItems[i].getDouble("interestTaxRate")) + " %");
          }
          catch (Exception e) {
            interestTaxRateLabel.setText(depositItems[i].getString("interestTaxRate") + " %");
            Debug.logError(e.toString());
          }

          // These three fields identify the deposit for getDepositDetails; the detail page is
          // shown only when the reply arrives.
          context.requestNode.set("reference", depositItems[i].getString("reference"));
          context.requestNode.set("branch", depositItems[i].getString("branch"));
          context.requestNode.set("type", depositItems[i].getString("type"));

          doRequest2("getDepositDetails");
          return;
        }
      }
    }
    else if (source == loansTable) {
      //Requires a "date" field
      for (int i = 0; i < loanItems.length; i++) {
        // Loan actions are branch + type.code + reference, matching the key put into the balance
        // link for the same loan.
        String key = loanItems[i].getString("branch") + loanItems[i].getStringPath("type.code") + loanItems[i].getString("reference");

        if (key.equals(action)) {
          loanReferenceLabel.setText(loanItems[i].getString("branch") + " " + loanItems[i].getStringPath("type.code") + " " + loanItems[i].getString("reference"));
          currencyLabel.setText(loanItems[i].getString("currency"));
          openBalanceLabel.setText(amountFormat.format(new Double(loanItems[i].getString("openAmount"))));
          loanBalanceLabel.setText(amountFormat.format(new Double(loanItems[i].getString("currentAmount"))));

          Date date = null;
          Date nextDate = null;
          Date compareDate = null;
          double fundOrInterest = 0;

          // A date that fails to parse stays null, which makes the amount due "n.a." and leaves
          // the due date empty.
          try {
            compareDate = loanItems[i].getDate("date");
          }
          catch (ParseException e) {
          }

          try {
            nextDate = loanItems[i].getDate("nextDate");
          }
          catch (ParseException e) {
          }

          // the earlier date decides whether interest or fund is due; both when equal
          if (compareDate != null && nextDate != null) {
            // For example, with date on the 1st and nextDate on the 15th, the 1st is shown with
            // the interest. With the dates swapped, the 1st is shown with the fund. With equal
            // dates, nextDate is shown and, for interest 120 and fund 500, the amount is 620.
            if (compareDate.before(nextDate)) {
              date = compareDate;
              fundOrInterest = loanItems[i].getDouble("interest");
            }
            else {
              date = nextDate;
              fundOrInterest = loanItems[i].getDouble("fund");
            }

            if (compareDate.equals(nextDate)) {
              fundOrInterest = loanItems[i].getDouble("interest") + loanItems[i].getDouble("fund");
            }

            this.sinkLabel.setText("" + amountFormat.format(fundOrInterest));
          }
          else {
            this.sinkLabel.setText("n.a.");
          }

          // Each date label falls back to "" on any failure, including a missing or unparsable
          // date.
          try {
            startDateLabel.setText(dateFormat4.formatDate(loanItems[i].getDate("startDate")));
          }
          catch (Exception e) {
            startDateLabel.setText("");
          }

          try {
            endDateLabel.setText(dateFormat4.formatDate(loanItems[i].getDate("endDate")));
          }
          catch (Exception e) {
            endDateLabel.setText("");
          }

          try {
            loanDateLabel.setText(dateFormat4.formatDate(date));
          }
          catch (Exception e) {
            loanDateLabel.setText("");
          }
          rateLabel.setText(amountFormat.format(new Double(loanItems[i].getString("currentInterest"))) + "%");
          // Loan details are built entirely from the stored node, so the page is shown at once
          // without a server request.
          showPage(3);
          return;
        }
      }
    }
  }

  /**
   * Leave the function when the error is an accepted "no result"
   *
   * @param errorCode    The occured error code
   * @param errorMessage The actual error message
   */
  @Override
  public void onMessageBoxResult(String errorCode, String errorMessage) {

    // Only errors accepted as "no result" leave the function; any other message keeps the current
    // view.
    if (isNoResultOk(errorCode, errorMessage)) {
      // leave the function
      context.mainApplet.showBaseView();
    }
  }

  /**
   * Fill the dataTable with all data received from the
   * service
   *
   * @param function Function that called the method
   */
  @Override
  public void onRequestPerformed(String function) {

    // Dictionary reply: the cache is updated, and each URL is the second column of the
    // getFunctionUrls row whose first column is its id. Only then is the portfolio requested, so
    // the URLs are set before the overview can be used.
    if (function.equals("getDictionaryData")) {
      // Update Global Dictionary with new data
      context.getDictionaryCache().storeItems(context.response);
      lUrl = findDictionaryRow(AccOverview.dictionaryKeys[1], "LXIURL_L", 0)[1];
      evUrl = findDictionaryRow(AccOverview.dictionaryKeys[1], "LXIURL_EV", 0)[1];
      vUrl = findDictionaryRow(AccOverview.dictionaryKeys[1], "LXIURL_V", 0)[1];
      doRequest2("getCustomerPortfolio");
    }
    else if (function.equals("getCustomerPortfolio")) {
      //Insert accounts into table
      try {
        // Each table section has its own try block, so a failure in one still lets the others
        // fill; rows added before the failure stay in the table.
        accountsTable.clearAllRows();

        // Account names are matched to accounts by position in the reply.
        String[] accountNames = context.response.getStringArray("accountNames");
        accountItems = context.response.getNodeArray("accounts");

        for (int i = 0; accountItems != null && i < accountItems.length; i++) {
          // The account number stored here is both the first cell and the key that onTableAction
          // compares against.
          accountItems[i].set("accountNumber", accountItems[i].getString("branch") + accountItems[i].getString("customerId") + accountItems[i].getString("suffix"));
          accountItems[i].set("accountName", accountNames[i]);
          formatAccountField(accountItems[i]);
          Object[] temp = new Object[5];
          temp[0] = accountItems[i].getString("accountNumber");
          temp[1] = accountItems[i].getString("formated");

          // Accounts of type "IU" show their formatted number as plain text, so they cannot open
          // account information.
          if (!"IU".equals(accountItems[i].getString("type"))) {
            temp[1] = new Link(accountItems[i].getString("formated"), "A" + (String)temp[0]);
          }

          temp[2] = amountFormat.format(new Double(accountItems[i].getDouble("availableBalance")));

          temp[3] = amountFormat.format(new Double(accountItems[i].getDouble("blockedAmount")));

          // A blocked amount becomes a link only when it is positive; zero or negative amounts
          // stay plain text.
          if (accountItems[i].getDouble("blockedAmount") > 0) {
            temp[3] = new Link((String)temp[3], "B" + (String)temp[0]);
          }

          temp[4] = amountFormat.format(new Double(accountItems[i].getDouble("overdraft")));

          accountsTable.addRow(temp);
        }
      }
      catch (Exception ex) {
        Debug.logException("Exception in Account section...", ex);
      }

      //Insert deposits into table
      try {
        depositItems = context.response.getNodeArray("deposits");

        lxiLink.setVisible(false);

        // Each deposit row has six cells: reference, currency, the balance as a link keyed by
        // branch + type + reference, interest amount, next date and rate.
        for (int i = 0; depositItems != null && i < depositItems.length; i++) {
          depositItems[i].set("depositName", depositItems[i].getString("branch") + " " + depositItems[i].getString("type") + " " + depositItems[i].getString("reference"));
          Object[] temp = new Object[6];
          temp[0] = depositItems[i].getString("reference");
          temp[1] = depositItems[i].getString("currency");

          temp[2] = new Link(amountFormat.format(new Double(depositItems[i].getDouble("currentBalance"))), (depositItems[i].getString("branch") + depositItems[i].getString("type") + depositItems[i].getString("reference")));
          temp[3] = amountFormat.format(new Double(depositItems[i].getDouble("interestAmount")));

          try {
            temp[4] = dateFormat4.formatDate(depositItems[i].getDate("nextDate"));
          }
          catch (Exception e) {
            temp[4] = "";
          }

          String star = "";

          // LXI deposits are marked and make the LXI link visible
          if (depositItems[i].getString("type").equals("LXI")) {
            star = "*";
            lxiLink.setVisible(true);
          }

          temp[5] = amountFormat.format(new Double(depositItems[i].getDouble("interest"))) + star;
          depositsTable.addRow(temp);
        }
      }
      catch (Exception ex) {
        Debug.logException("Exception in Deposit section...", ex);
      }

      //insert the loans in the table
      try {
        loanItems = context.response.getNodeArray("loans");
        Date date = null;
        Date nextDate = null;
        Date compareDate = null;
        double fundOrInterest = 0;

        for (int i = 0; loanItems != null && i < loanItems.length; i++) {
          // The dates are cleared for each row so a value from the previous loan cannot leak into
          // this one. fundOrInterest is not cleared, but it is only read after being reassigned in
          // the same branch.
          date = nextDate = compareDate = null;
          String key = loanItems[i].getString("branch") + loanItems[i].getStringPath("type.code") + loanItems[i].getString("reference");

          Object[] temp = new Object[6];
          temp[0] = loanItems[i].getString("reference");
          temp[1] = loanItems[i].getString("currency");

          double currentLoanDouble = loanItems[i].getDouble("currentAmount");

          // A missing current amount (NaN) shows the key as plain text, so that loan has no link
          // and cannot open the detail page.
          if (Double.isNaN(currentLoanDouble)) {
            temp[2] = key;
          }
          else {
            temp[2] = new Link(amountFormat.format(new Double(currentLoanDouble)), key);
          }

          try {
            compareDate = loanItems[i].getDate("date");
          }
          catch (ParseException e) {
          }

          try {
            nextDate = loanItems[i].getDate("nextDate");
          }
          catch (ParseException e) {
          }

          // The date and amount choice is the same as in the loan detail handler, so the table row
          // and the detail page agree.
          if (compareDate != null && nextDate != null) {
            if (compareDate.before(nextDate)) {
              date = compareDate;
              fundOrInterest = loanItems[i].getDouble("interest");
            }
            else {
              date = nextDate;
              fundOrInterest = loanItems[i].getDouble("fund");
            }

            if (compareDate.equals(nextDate)) {
              fundOrInterest = loanItems[i].getDouble("interest") + loanItems[i].getDouble("fund");
            }

            temp[3] = amountFormat.format(fundOrInterest);
          }
          else {
            temp[3] = "n.a.";
          }

          try {
            temp[4] = dateFormat4.formatDate(date);
          }
          catch (Exception e) {
            temp[4] = "";
          }

          double currentRateDouble = loanItems[i].getDouble("currentInterest");

          // A missing rate shows "n.a." here, but the detail page formats currentInterest from its
          // string, so the two handle a missing rate in different ways.
          if (Double.isNaN(currentRateDouble)) {
            temp[5] = "n.a.";
          }
          else {
            temp[5] = amountFormat.format(new Double(currentRateDouble));
          }

          loansTable.addRow(temp);
        }
      }
      catch (Exception ex) {
        Debug.logException("Exception in Loan section...", ex);
      }

      // Sorting and first-row selection run after all three sections, even if one of them failed.
      accountsTable.setSortColumn(1);
      accountsTable.selectRowNotify(0);
      depositsTable.setSortColumn(4);
      depositsTable.selectRowNotify(0);

      loansTable.sortByColumn(4, -1);

      loansTable.selectRowNotify(0);
      overviewPage.repaint();
    }
    else if (function.equals("getBlockedItems")) {
      // The blocked page is reset, filled from the reply through its column names, and then shown.
      blockedPage.resetAll();
      blockedPage.fieldsFromNode(context.response);
      showPage(1);
    }
    else if (function.equals("getDepositDetails")) {
      depositsPage.resetAll();
      this.depositsPage.fieldsFromNode(context.response);

      SimpleNode[] items = context.response.getNodeArray("depositItems");

      depositDetailsTable.clearAllRows();

      // Each detail row has a narrative, a date (or the renewal text when the date is empty) and
      // an amount. A date or amount that fails to format leaves that cell blank.
      for (int i = 0; i < items.length; i++) {
        String[] tmp = new String[3];

        tmp[0] = items[i].getStringPath("narrative.text");

        if (!items[i].isEmpty("date")) {
          try {
            tmp[1] = dateFormat4.formatDate(items[i].getDate("date"));
          }
          catch (Exception ex0) {
            tmp[1] = "";
          }
        }
        else {
          tmp[1] = getResourceText("lb.renew");
        }

        try {
          tmp[2] = amountFormat.format(items[i].getDouble("amount"));
        }
        catch (Exception ex) {
          ex.printStackTrace();
          tmp[2] = "";
        }

        depositDetailsTable.addRow((Object[])tmp);
      }

      showPage(2);
    }
    else if (function.equals("getAccountInformation")) {
      // Account information values come from the reply, except kksCommission, which was set when
      // the account row was clicked.
      accountInfoPage.resetAll();

      String tempResult = context.response.getStringPath("rateP3.text");
      accountTypeLabel.setText(tempResult == null ? "-" : tempResult);
      giroLabel.setText(formatGiroNumber(context.response.getString("giroAccountNumber")));
      ibanLabel.setText(formatIban(context.response.getString("ibanAccountNumber")));

      try {
        openDateLabel.setText(dateFormat4.formatDate(context.response.getDate("accountOpenDate")));
      }
      catch (Exception e) {
        e.printStackTrace();
        openDateLabel.setText("-");
      }

      depositInterestLabel.setText(yieldFormat.format(context.response.getDouble("creditRate")) + "%");
      interestAmountLabel.setText(amountFormat.format(context.response.getDouble("creditInterest")));
      // An empty tax rate shows "-" instead of a formatted number.
      interestTaxLabel.setText(context.response.isEmpty("interestTaxRate") ? "-" : yieldFormat.format(context.response.getDouble("interestTaxRate")) + "%");
      try {
        // KKS commission accounts show no next cycle date
        if (kksCommission) {
          // Throwing jumps to the catch block, so the label gets the same "-" as a missing or
          // unparsable date.
          throw new Exception();
        }
        interestDateLabel.setText(dateFormat4.formatDate(context.response.getDate("creditNextCycle")));
      }
      catch (Exception e) {
        e.printStackTrace();
        interestDateLabel.setText("-");
      }

      loanInterestLabel.setText(yieldFormat.format(context.response.getDouble("debitRate")) + "%");
      loanInterest2Label.setText(yieldFormat.format(context.response.getDouble("penaltyInterestValue")) + "%");
      interestAmount2Label.setText(amountFormat.format(context.response.getDouble("debitAccruedInterest")));
      try {
        // Same rule as for the credit cycle date: KKS commission accounts show "-" for the debit
        // next cycle.
        if (kksCommission) {
          throw new Exception();
        }
        interestDate2Label.setText(dateFormat4.formatDate(context.response.getDate("debitNextCycle")));
      }
      catch (Exception e) {
        e.printStackTrace();
        interestDate2Label.setText("-");
      }

      showPage(4);
    }
    else if (function.equals("generatePrintDocument")) {
      printDocument();
    }
  }

  /**
   * Needs at least 28 characters; shorter or null input gives "". The first 28 characters are
   * split into seven groups of four joined by "-", and anything after position 28 is dropped.
   */
  private String formatIban(String iban) {
    if (iban == null || iban.length() < 28) {
      return "";
    }
    return iban.substring(0, 4) + "-" + iban.substring(4, 8) + "-" + iban.substring(8, 12) + "-" + iban.substring(12, 16) + "-" + iban.substring(16, 20) + "-" + iban.substring(20, 24) + "-" + iban.substring(24, 28);
  }

  /**
   * Needs at least 24 characters; shorter or null input gives "". The first 24 characters become
   * three groups of eight joined by "-", and anything longer is truncated.
   */
  private String formatGiroNumber(String giro) {
    if (giro == null || giro.length() < 24) {
      return "";
    }
    String result;

    return result = giro.substring(0, 8) + "-" + giro.substring(8, 16) + "-" + giro.substring(16, 24);
  }

  @Override
  public void resetFonts() {
    // After the overview page and the base fonts are reset, the dictionary keys are requested
    // again. The dictionary reply is handled under getDictionaryData, which reloads the URLs and
    // the portfolio.
    overviewPage.resetAll();
    super.resetFonts();
    context.getDictionaryCache().requestKeys(this, dictionaryKeys);
  }
}
