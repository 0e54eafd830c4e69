/*
 * Runs the data entry, confirmation and result screens for one authority for collection, across
 * three pages added in index order: the entry page is 0, the summary page 1 and the result page 2.
 * resetFonts and the handleResponse, handleErrorResponse and showResult entry points each start a
 * request chain by asking the dictionary cache for urlKeys. The getDictionaryData reply stores the
 * link URLs and requests getDefaultSignFlags, whose reply requests getFunctionAccounts, whose
 * reply fills the account list. For states 1, 3 and 2 that reply then opens the confirm, draft or
 * result view. On the entry page, send builds a makeOrder request whose reply stores
 * transactionNode and opens the summary. Sending to the bank then issues dispatchTransactions with
 * that transaction id and the sign and book flags captured at send time, and its reply fills the
 * result page.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Transaction function for entering an authority for collection.
 */
public class AuthorityForCollection extends BaseTransactionFunction
{

  /**
   * Status string from the latest makeOrder or dispatchTransactions reply; it is cleared on reset
   * and by the response entry points, and hasKeStatus and hasReStatus read it.
   */
  private String transactionStatus = null;

  //data members
  BasePage mainPage;
  BasePage backPage; 
  SummaryPage summaryPage;
  SimpleNode[] accounts;
  IBitmapButton sendButton;
  IBitmapButton cancelButton; 
  IBitmapButton okButton;
  IBitmapButton printButton;

  IBitmapButton deleteButton;
  /**
   * Listener most recently attached to deleteButton by showResult, kept so the next call can
   * detach it before attaching the new one.
   */
  private java.awt.event.ActionListener deleteAction;

  IChoice accountChoice;
  ITextField serverIdField;
  ITextField customerIdField;
  ITextField beginDateField;
  ITextField endDateField;
  ITextField amountField;
  ITextField customerNameField;
  ITextField customerAddress1Field;
  ITextField customerAddress2Field;
  ITextField noteField;
  ILabel subtitleLabel;
  ILabel giroLabel;
  ILabel clientNameLabel;
  ILabel accountNumberLabel;
  ILabel inputDateLabel;
  ILabel serverIdLabel;
  ILabel customerIdLabel;
  ILabel beginDateLabel;
  ILabel endDateLabel;
  ILabel amountLabel;
  ILabel noteLabel;
  ILabel footerLabel;
  ILabel referenceLabel;
  ILabel limitToSupplierLabel;
  String providerUrl;
  String providerUrlId;
  String conditionsUrlId, conditionsUrl, openingHoursUrl;


  IDateFormat dateParser, dateFormat6;
  InternetBankCalendar beginDateCalendar, endDateCalendar;
  ICheckbox limitToSupplierCheckbox;

  /**
   * Copied from the checkboxes when send is pressed, so the later dispatch request carries the
   * choices made at send time even if the checkboxes change afterwards.
   */
  boolean signFlag = false;
  boolean bookFlag = false;
  ICheckbox signCheckbox, bookCheckbox; 

  /**
   * Returned by isPageDisabled; true from a successful makeOrder reply until a dispatch reply, a
   * reset or the confirm view clears it.
   */
  boolean actionEnabled = true;
  boolean loadingFlag = false;
  /**
   * Holds the transaction from the makeOrder reply or from a draft; its transactionId goes into
   * the next makeOrder request and into dispatchTransactions, so sendtobank needs it set first.
   */
  SimpleNode transactionNode = null;
  /**
   * Maps branch + customerId + suffix, concatenated as strings (e.g. "12", "345", "6" gives
   * "123456"), to the account node; it is rebuilt on every getFunctionAccounts reply.
   */
  java.util.Hashtable accountMap = new java.util.Hashtable();

  private ImgPanel rejectedIcon;
  private ImgPanel acceptedIcon;

  /**
   * Only key in dictionaryKeys; its first matching row supplies providerUrl for the url button.
   */
  DictionaryKey providerKey = new DictionaryKey( "getFunctionUrls", new String[]{"PROVID"} );
  DictionaryKey []dictionaryKeys = new DictionaryKey[] { providerKey };
  /**
   * dictionaryKeys extended with customer-type keys in init; the same array is requested each time
   * a request chain starts.
   */
  DictionaryKey[] urlKeys;

  @Override
  public void init() {
    unusedCounter = 5;
    dateParser = (IDateFormat)resources.getObject("format.dateparser");
    dateFormat6 = (IDateFormat)resources.getObject("format.date");

    //build pages
    addPage(mainPage = new BasePage(), "AuthorityForCollection");
    mainPage.setHelpTopic("AuthorityForCollection#bpCollection");
    // Stays locked, except that the getFunctionAccounts branch unlocks it around
    // handleAccountsNode.
    mainPage.locked = true;

    accountChoice = mainPage.addLabeledChoice("accnum",
                                            1536, 0, 0, 240, 30, 250, 20, null, null);

    giroLabel = mainPage.addLabelPair("mustgiroacc", 0, 0, 240, 60, 250, 20);
    serverIdField = mainPage.addLabeledTextField(50, "serverid", 514,
                                             0, 0, 240, 90, 250, 20, null, null, null);
    serverIdField.setMask("0..13X");
    Rectangle location = serverIdField.getBounds();
    // Each help icon is 18 by 18 and sits directly to the right of the field, taken from the
    // field's bounds.
    mainPage.addHelp(location.x + location.width, location.y, 18, 18, resources.getString("tooltip.transfer.kozuzemi.authorization.szolgaltatoid"));

    customerIdField = mainPage.addLabeledTextField(50, "customerid", 514,
                                             0, 0, 240, 120, 250, 20, null, null, null);
    customerIdField.setMask("0..24X");
    location = customerIdField.getBounds();
    mainPage.addHelp(location.x + location.width, location.y, 18, 18, resources.getString("tooltip.transfer.kozuzemi.authorization.fogyasztoid"));

    // The two date fields are the only text fields registered with this function as listener; each
    // is later tied to its own calendar.
    beginDateField = mainPage.addLabeledTextField(50, "begindate", 516,
                                           0, 0, 240, 150, 250, 20, this, null, null);
    endDateField = mainPage.addLabeledTextField(50, "enddate", 4,
                                           0, 0, 240, 180, 250, 20, this, null, null);
    location = endDateField.getBounds();
    mainPage.addHelp(location.x + location.width, location.y, 18, 18, resources.getString("tooltip.transfer.kozuzemi.authorization.ervvege"));
    amountField = mainPage.addLabeledTextField(50, "amountbound", 13,
                                         0, 0, 240, 210, 250, 20, null, null, null);
    location = amountField.getBounds();
    mainPage.addHelp(location.x + location.width, location.y, 18, 18, resources.getString("tooltip.transfer.kozuzemi.authorization.ertekhatar"));

    mainPage.addLabel("limittosupplier", 0, 230, 240, 40);
    limitToSupplierCheckbox = mainPage.addCheckbox("limittosupplier", (ICheckboxGroup) null, 240, 230, 238, 40, (String) null, (String) null);

    customerNameField = mainPage.addLabeledTextField(50, "custname", 514,
                                               0, 0, 240, 270, 250, 20, null, null, null);
    customerNameField.setMask("0..35X");
    location = customerNameField.getBounds();
    mainPage.addHelp(location.x + location.width, location.y, 18, 18, resources.getString("tooltip.transfer.kozuzemi.authorization.fogyasztonev"));

    // The address is split into a 38-pixel field for the leading 4 characters and a second field
    // for the rest; send joins them with one space.
    customerAddress1Field = mainPage.addLabeledTextField(50, "custaddress1", 514,
                                                   0, 0, 240, 290, 38, 20, null, null, null);
    customerAddress1Field.setMask("4N");
    customerAddress2Field = mainPage.addTextField(50, "custaddress2", 514,
                                                        280, 290, 210, 20, null, null, null);
    customerAddress2Field.setMask("0..30X");
    noteField = mainPage.addLabeledTextField(50, "note", 2,
                                       0, 0, 240, 310, 250, 20, null, null, null);
    location = noteField.getBounds();
    mainPage.addHelp(location.x + location.width, location.y, 18, 18, resources.getString("tooltip.transfer.kozuzemi.authorization.kozlemeny"));
    noteField.setMask("0..70X");


    signCheckbox = mainPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 330, 80, 250, (String) null, (String) null);
    bookCheckbox = mainPage.addCheckbox("book", (ICheckboxGroup) null, 320, 330, 80, 250, (String) null, (String) null);

    mainPage.addButtonWithStyle("conditions", 120, 350, 200, 20, this, 10);
    mainPage.addButtonWithStyle("opening_hours", 320, 350, 200, 20, this, 10);

    sendButton = mainPage.addButton("send", createSlotPositions(2)[1], 9999, 110, 20, this);
    cancelButton = mainPage.addButton("cancel", createSlotPositions(2)[0],
                                      9999, 110, 20, this);

    mainPage.addButtonWithStyle("url", -200, 9996, 200, 20, this, 10);

    // Each calendar gets the date format and the field it writes into, and starts at
    // context.startTime.
    dateFormat6 = (IDateFormat)resources.getObject("format.date");
    beginDateCalendar = mainPage.addCalendar(context.startTime, this, beginDateField, dateFormat6);
    beginDateCalendar.setVisible(false);
    dateFormat6 = (IDateFormat)resources.getObject("format.date");
    endDateCalendar = mainPage.addCalendar(context.startTime, this, endDateField, dateFormat6);
    endDateCalendar.setVisible(false);

    // Added second, so showPage(1) shows the summary; backPage, added third, is showPage(2).
    addPage(summaryPage = new SummaryPage(this, mainPage), "Summary");
    summaryPage.locked = true;
    summaryPage.setHelpTopic("AuthorityForCollection#spSummary");

    addPage(backPage = new BasePage(), "CollectionBackView");
    backPage.setHelpTopic("AuthorityForCollection#bpCollectionBackView");


    // The cross and the pipe share the same bounds, and the code keeps just one visible: the pipe
    // by default, the cross only for a rejected result.
    rejectedIcon = backPage.addCross(470, 40, 20, 20);
    rejectedIcon.setVisible(false);
    acceptedIcon = backPage.addPipe(470, 40, 20, 20);

    subtitleLabel = backPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);

    referenceLabel = backPage.addLabelPair("ilanstransref",
                                   2, 0, 240, 60, 250, 40);
    clientNameLabel = backPage.addLabelPair("clientname",
                                   2, 0, 240, 80, 250, 40);
    accountNumberLabel = backPage.addLabelPair("accnum",
                                    2,  0, 240, 100, 250, 40);
    inputDateLabel = backPage.addLabelPair("dateofinput", 2,
                                           0, 240, 120, 250, 20);
    serverIdLabel = backPage.addLabelPair("servid", 2,
                                           0, 240, 140, 250, 20);
    customerIdLabel = backPage.addLabelPair("custid", 2,
                                   0, 240, 160, 250, 20);
    beginDateLabel = backPage.addLabelPair("begindate", 2,
                                   0, 240, 180, 250, 20);
    endDateLabel = backPage.addLabelPair("enddate", 2,
                                   0, 240, 200, 250, 20);
    amountLabel = backPage.addLabelPair("amountbound", 2,
                                   0, 240, 220, 250, 20);
    limitToSupplierLabel = backPage.addLabelPair("limittosupplier", 2,
                                   0, 240, 240, 250, 40);

    noteLabel = backPage.addLabelPair("note", 2,
                                   0, 240, 280, 250, 20);
    footerLabel = backPage.addAlignedLabel("footer", 0, 0,
                                   300, 490, 70);
    // Print, delete and ok take slots 2, 1 and 0 of three; delete starts hidden after each reset
    // and is shown only by showResult.
    printButton = backPage.addButton("print", createSlotPositions(3)[2], 9999, 110, 20, this);


    deleteButton = backPage.addButton("delete", createSlotPositions(3)[1],
                                     9999, 110, 20, this);

    okButton = backPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);

    mainPage.selectDefaultButton("send");
    // Built once here; every later dictionary request reuses this array.
    urlKeys = TransferUrlUtil.addCustomerTypeKeysWithDefaults("KOZUZ", dictionaryKeys);
  }

  public void clearForm()
  {
    // The giro label is not an input, so it is cleared here in addition to resetAll on the page.
    giroLabel.setText("");

    mainPage.resetAll();
  }

  @Override
  public void resetFonts()
  {
    // Returns the function to a fresh entry state. It clears the status, form, flags and
    // transaction, and restores summary buttons that showConfirmView hides. Then it shows page 0
    // and starts the request chain with the dictionary request.
    transactionStatus = null;
    clearForm();

    signFlag = false;
    bookFlag = false;
    actionEnabled = false;
    transactionNode = null;
    loadingFlag = false;
    // showConfirmView hides send and back, so they are made visible again for a new entry.
    summaryPage.sendButton.setVisible(true);
    summaryPage.backButton.setVisible(true);
    summaryPage.cancelButton.setVisible(true);
    deleteButton.setVisible(false);

    super.resetFonts();

    // Set after super.resetFonts so the client name appears on the result page from the start.
    clientNameLabel.setText(context.customerId);

    showPage(0);
    setErrorPageVisible( false );
    context.getDictionaryCache().requestKeys(this, urlKeys);
  }

  /**
   * Returns false when page validation fails or a date rule is broken, and shows a dialog for the
   * date cases. The begin date must not be before context.startTime. An empty end date is
   * accepted, and a begin date after the end date is rejected. If a date fails to parse, the
   * exception is logged and the method falls through to true.
   */
  public boolean validateDates(BasePage _page)
  {
    if ( ! _page.validateFields()) return false;

    Date today = null;
    today = context.startTime;

    try
    {
      Date beginDate = dateFormat6.parseDate(beginDateField.getValue());
      String[] options1 = new String[] {"ok"};
      // Example: startTime on the 10th and begin date the 9th colours the begin field as an error
      // and shows dateerror with the 10th formatted in the dialog key.
      if (beginDate.before(today))
      {
        beginDateField.setBackground((Color)resources.getObject("color.textfield.error"));
        beginDateField.repaint();
        showDialog("dateerror(" + dateFormat6.formatDate(today) + ")", options1);
        return false;
      } else
       if ( endDateField.getValue().equals("") )
       {
         return true;
       }
        else
        if ( beginDate.after(dateFormat6.parseDate(endDateField.getValue())) )
        {
          endDateField.setBackground((Color)resources.getObject("color.textfield.error"));
          endDateField.repaint();
          showDialog("dateerror1", options1);
          return false;
        }
        else
          return true;
    } catch (java.text.ParseException e) {
        Debug.error("Parse exception occured: " + e);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return true; // no auto validation!
  }

  @Override
  public void onButtonPressed(BasePage _page, String _id)
  {
    if (_page == mainPage)
    {
      Debug.log("button pressed : " + _id);
      // Each calendar button seeds its calendar from the field text, ignoring any failure, and
      // opens it at the field's position.
      if (_id.equals("smallcalendarbegindate"))
      {
        try
        {
          beginDateCalendar.setDateText(beginDateField.getValue());
        } catch (Exception e)
        {}
        beginDateCalendar.setLocation(beginDateField.getLocation());
        beginDateCalendar.setVisible(true);
        beginDateCalendar.requestFocus();
      }
      if (_id.equals("smallcalendarenddate"))
      {
        try
        {
          endDateCalendar.setDateText(endDateField.getValue());
        } catch (Exception e)
        {}
        endDateCalendar.setLocation(endDateField.getLocation());
        endDateCalendar.setVisible(true);
        endDateCalendar.requestFocus();
      }

      if (_id.equals("send"))
      {
        // Stops before any request is built if the fields or dates are invalid.
        if ( !validateDates( _page ) ) return;

        SimpleNode tNode = new SimpleNode();
        setFormattedAccountNumber(tNode, accountChoice.getText());
        tNode.set("companyId", serverIdField.getValue());
        tNode.set("customerName", customerNameField.getValue());
        tNode.set("customerNumber", customerIdField.getValue());
        // Joins the two address parts with one space, e.g. "1234" and "Main St" give "1234 Main
        // St", the form fillFormFromRequest splits again.
        tNode.set("customerAddress", customerAddress1Field.getValue().trim() +
                 " " + customerAddress2Field.getValue().trim());
        // the amount is sent without grouping spaces or commas
        java.util.StringTokenizer st = new java.util.StringTokenizer(amountField.getValue()," ,");
        // Concatenates the tokens left after removing spaces and commas, e.g. "12 500" becomes
        // "12500".
        String limit = "";
        while (st.hasMoreTokens()) limit = limit + st.nextToken();
        tNode.set("limit", limit);
        tNode.set("limitToSupplier", limitToSupplierCheckbox.isState()?"true":"false");

        IDateFormat dateFormat =(IDateFormat)resources.getObject( "format.date" );
        // If the begin date fails to parse, the stack trace is printed and the request goes out
        // without fromDate.
        try
        {
          tNode.setDate("fromDate",dateFormat.parseDate(beginDateField.getValue()));
          // toDate is set only for a non-blank end date, matching the open-ended case in
          // validateDates.
          if ((endDateField.getValue()!=null)&&(!endDateField.getValue().trim().equals("")))
             tNode.setDate("toDate",dateFormat.parseDate(endDateField.getValue()));
        } catch (ParseException pe)
        {
		 pe.printStackTrace();
        }

        tNode.set("narrative", noteField.getValue());

        SimpleNode rootNode = new SimpleNode();
        // The raw account text from the choice is also sent as a name-value pair beside the
        // request.
        rootNode.add("additionalParameters", createNameValueNode("accountNumber", accountChoice.getText()));
        rootNode.set("transactionRequest", tNode);
        // On a resend after back, or from a draft, the existing transaction id goes with the
        // request.
        if (transactionNode != null)
          rootNode.set("transactionId", transactionNode.get("transactionId"));

        // Captured now because the dispatch request is built later from these fields, not from the
        // checkboxes.
        signFlag = signCheckbox.isState();
        bookFlag = bookCheckbox.isState();
        context.requestNode.set("transactions", 0, rootNode);

        doRequest2("makeOrder");
      }
      else if (_id.equals("cancel"))
      {
        context.mainApplet.showBaseView();
      }
      else if (_id.equals("url"))
      {
        // Opens the provider link and then logs the click with logURLClick; any exception from
        // either step is silently dropped.
        try {
          context.mainApplet.openBrowser(providerUrl);
          // loggolas:
          context.requestNode.set("urlId", providerUrlId);
          context.requestNode.set("functionId", functionId);
          doRequest2("logURLClick");

        } catch (Exception e) {}
      }
      else if ("conditions".equals(_id))
      {
        try {
          context.mainApplet.openBrowser(conditionsUrl);
          // loggolas:
          context.requestNode.set("urlId", conditionsUrlId);
          context.requestNode.set("functionId", functionId);
          doRequest2("logURLClick");

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      else if ("opening_hours".equals(_id))
      {
        try {
          context.mainApplet.openBrowser(openingHoursUrl);
          // loggolas:
          context.requestNode.set("urlId", "BANK_OPENING_HOURS");
          context.requestNode.set("functionId", functionId);
          doRequest2("logURLClick");

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else if (_page == summaryPage)
    {
      Debug.log("button pressed in summary: " + _id);
      if (_id.equals("sendtobank"))
      {
        // The dispatch request stores the transaction, applies the saved sign and book flags and
        // never deletes or unsigns; it needs transactionNode set by makeOrder or a draft.
        SimpleNode req = new SimpleNode();
        req.setBoolean("sign", signFlag);
        req.setBoolean("book", bookFlag);
        req.setBoolean("delete", false);
        req.setBoolean("store", true);
        req.setBoolean("unsign", false);
        req.set("credential", "");
        req.set("transactionId", transactionNode.get("transactionId"));
        context.requestNode.set("transactions", req);
        doRequest2("dispatchTransactions");
      } else if (_id.equals("back"))
      {
        showPage(0);
      } else if (_id.equals("cancel"))
      {
           // In the confirm view (state 1) loseChangeAnswer is set before returning to the base
           // view; in other states it returns directly.
           if ( state == 1 )
          {
            context.mainApplet.loseChangeAnswer = true;
            context.mainApplet.showBaseView();
          }
        else
          context.mainApplet.showBaseView();
      }
    } else if (_page == backPage)
    {
      Debug.log("id: " + _id);
      if (_id.equals("ok"))
        context.mainApplet.showBaseView();
      else if (_id.equals("print"))
      {
        // The reply is handled in onRequestPerformed, which calls printDocument.
        doRequest2("generatePrintDocument");
      }
    }
  }

  @Override
  public void onRequestPerformed(String _id)
    throws LeaveRequestPerformedException
  {
    if (_id.equals( "getDefaultSignFlags" ))
    {
      // A flag is true only when the response value equals "I"; any other value gives false.
      setSignAndBook( context.response.getString("sign").equals("I"),
                      context.response.getString("book").equals("I") );
      updateCheckboxes( signCheckbox, bookCheckbox );
      // The store action is enabled for every state except 1 and 2.
      if (state != 1 && state != 2)
        context.requestNode.setBooleanPath("enabledActions.store", true);
      doRequest2("getFunctionAccounts");
    } else if (_id.equals("getFunctionAccounts"))
    {
      mainPage.locked = false;
      handleAccountsNode(context.response);
      mainPage.locked = true;

      // Filled for the "store" action before accounts is reread from the same response.
      fillAccountChoice(accountChoice, "store");
      accounts = context.response.getNodeArray("accounts");
      accountMap.clear();

      // Both checkboxes stay disabled here; the updateCheckboxes calls after an account is
      // selected set them again.
      signCheckbox.setEnabled(false);
      bookCheckbox.setEnabled(false);

      for (int i = 0; i < accounts.length; i++)
      {
        SimpleNode n = accounts[i];
        accountMap.put(n.getString("branch") + n.getString("customerId") +
                         n.getString("suffix"), n);
      }
      // With exactly one account it is selected automatically, and onChoiceChanged fills the giro
      // label and checkboxes as a user choice would.
      if (accounts.length == 1)
      {
        // a single account is selected automatically
        accountChoice.selectByValue(accountChoice.getItemAt(0));
        onChoiceChanged(mainPage, "accnum");
      }
      // States 1, 3 and 2 open the confirm, draft and result views, which need accountMap filled
      // just above; any other state keeps the entry page from resetFonts.
      if (state == 1)
      {
        showConfirmView();
        return;
      } else if (state == 3)
      {
        showDraftView();
        return;
      } else if (state == 2)
      {
        showResultView();
        return;
      }
    } else if (_id.equals("getDictionaryData"))
    {
      context.getDictionaryCache().storeItems(context.response);
      try
      {
         // Takes column 1 of the first provider row. Any lookup failure here is logged, and the
         // chain still continues below.
         providerUrl = findDictionaryRow(providerKey, "PROVID", 0)[1];
         providerUrlId = "PROVID";
         String[] urlData = TransferUrlUtil.resolveCustomerTypeUrl(context, "KOZUZ");
         conditionsUrl = urlData[0];
         conditionsUrlId = urlData[1];
         openingHoursUrl = TransferUrlUtil.getBankOpeningHours(context);
      } catch ( Exception e )
      {
        Debug.logException("Can't get provider list URL.", e);
      }

      setErrorPageVisible( true );

      // Next link of the chain begun by the dictionary request.
      doRequest2( "getDefaultSignFlags" );
    } else if (_id.equals("makeOrder"))
    {
      // A failed action stops here without changing the stored transaction.
      if (checkActionFailed()) return;
      SimpleNode nx = context.response.getNode("transactions", 0);
      setSelectedTransactionId(nx.getString("transactionId"));
      transactionStatus = nx.getString("status");
      actionEnabled = true;
      transactionNode = context.response.getNode("transactions", 0);
      // Restores the cancel label, which showConfirmView changes to ok.
      summaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));
      showPage(1);
    } else if (_id.equals("dispatchTransactions"))
    {
      // The id and status are stored before the failure check, so hasKeStatus and hasReStatus
      // reflect even a failed dispatch.
      SimpleNode nx = context.response.getNode("transactions", 0);
      setSelectedTransactionId( nx.getString( "transactionId" ) );
      transactionStatus = nx.getString("status");

      actionEnabled = false;

      if (checkActionFailedWithError()) return;

      rejectedIcon.setVisible(false);
      acceptedIcon.setVisible(true);
      footerLabel.setText(resources.getString("AuthorityForCollection.lb.footer")); 

      // Same first transaction as nx; its transactionResponse may be absent, which the reference
      // line handles with "-".
      SimpleNode response = context.response.getNodeArray("transactions")[0];
      SimpleNode st = response.getNode("transactionResponse");
      String backendId = "-";

   	  if (context.isRequestOk())
      {
        String subtitle = getSubtitle(response);
        // A booked result overrides the subtitle and shows the reference; otherwise the reference
        // and footer are hidden or cleared.
        if (response.getBoolean("booked"))
        {
          subtitle = resources.getString("common.lb.subtitle.booked_accepted");
          referenceLabel.setText((st==null||st.getString("backendId")==null)?backendId:st.getString("backendId"));
          backPage.getLabelOf(referenceLabel).setVisible(true);
          referenceLabel.setVisible(true);
        }
        else
        {
          backPage.getLabelOf(referenceLabel).setVisible(false);
          referenceLabel.setVisible(false);
          footerLabel.setText("");
        }
        // Print is both enabled and shown only when hasBookedOrFailed accepts the returned
        // transactions.
        printButton.setEnabled(hasBookedOrFailed( context.response.getNodeArray( "transactions" ) ) );
        printButton.setVisible(hasBookedOrFailed( context.response.getNodeArray( "transactions" ) ) );
        actionEnabled = false;

        subtitleLabel.setText(resources.getString("AuthorityForCollection.lb.subtitle") + subtitle);

        clientNameLabel.setText(context.customerId);

        // The result page is filled from the entry fields still on screen; only the input date and
        // reference come from the response.
        accountNumberLabel.setText(accountChoice.getText());
        inputDateLabel.setText(getBackendTimestamp(st));
        serverIdLabel.setText(serverIdField.getValue());
        customerIdLabel.setText(customerIdField.getValue());
        beginDateLabel.setText(beginDateField.getValue());
        endDateLabel.setText(endDateField.getValue());
        amountLabel.setText(amountField.getValue());
        limitToSupplierLabel.setText(limitToSupplierCheckbox.isState()?resources.getString("common.yes"):resources.getString("common.no"));
        noteLabel.setText(noteField.getValue());

        showPage(2);

      }
    } else if (_id.equals("generatePrintDocument"))
    {
      printDocument();
    }
  }

  @Override
  public void onChoiceChanged(BasePage _page, String _id)
  {
    try
    {
      // Finds the account whose formatted number matches the choice text and shows its three giro
      // parts joined by "-"; any exception, such as accounts not yet loaded, is ignored.
      for (int i = 0; i < accounts.length; i++)
      {
        SimpleNode n = accounts[i];
        if (formatAccountNumber(n).equals(accountChoice.getText()))
        {
          giroLabel.setText(n.getString("giro1") + "-" + n.getString("giro2") +
                            "-" + n.getString("giro3"));
          break;
        }
      }
    } catch (Exception e)
    {}

    if (_id.equals("accnum"))
    {
      // Only account changes update the selected account and the checkboxes.
      selectAccount(accountChoice.getSelectedValue());
      updateCheckboxes( signCheckbox, bookCheckbox );
    }
  }

  @Override
  public void onCheckboxChanged(BasePage _page, String _id)
  {
    if (_page.equals(mainPage)) {
      // Only entry page checkboxes are passed on to the shared sign and book handling.
      onCheckboxChanged( signCheckbox, bookCheckbox, _id );
    }
  }

  @Override
  protected boolean isPageDisabled()
  {
    // Returns actionEnabled as is, so the page counts as disabled exactly while actionEnabled is
    // true.
    return actionEnabled;
  }

  @Override
  public void handleErrorResponse(SimpleNode _extra, String transactionId)
  {
    // Like handleResponse, but also hides the delete button before restarting the request chain.
    deleteButton.setVisible(false);
    transactionStatus = null;
    setExtraNode( _extra );
    setSelectedTransactionId( transactionId );

    context.getDictionaryCache().requestKeys(this, urlKeys);
  }

  public void showResult(SimpleNode response, java.awt.event.ActionListener mordBackAction)
  {
    // Removes this function and any earlier deleteAction as listeners, so after the call only the
    // given listener handles delete.
    deleteButton.removeActionListener(this);
    if (deleteAction != null)
      deleteButton.removeActionListener(deleteAction);
    deleteAction = mordBackAction;
    deleteButton.addActionListener(mordBackAction);
    deleteButton.setVisible(true);
    transactionStatus = null;
    setExtraNode(response);

    context.getDictionaryCache().requestKeys(this, urlKeys);
  }

  @Override
  public void handleResponse(SimpleNode _extra, String transactionId)
  {
    transactionStatus = null;
    setExtraNode(_extra);
    setSelectedTransactionId( transactionId );

    context.getDictionaryCache().requestKeys(this, urlKeys);
  }

  private void showConfirmView()
  {
    // Fills the form from the stored request, hides sign and book, and leaves the summary with a
    // single cancel button relabelled ok.
    SimpleNode tNode = getExtraNode().getNode("transactions").getNode("transactionRequest");

    fillFormFromRequest(tNode);
    signCheckbox.setVisible(false);
    bookCheckbox.setVisible(false);
    actionEnabled = false;
    summaryPage.sendButton.setVisible(false);
    summaryPage.backButton.setVisible(false);
    summaryPage.cancelButton.setVisible(true);
    summaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
    showPage(1);
  }

  private void showResultView()
  {
    // The request and response come from the extra node; the account is looked up in accountMap,
    // filled just before this view opens.
    SimpleNode tNode = getExtraNode().getNode("request");
    SimpleNode r = getExtraNode().getNode("response");

    setErrorPageVisible( false );

    SimpleNode n = (SimpleNode) accountMap.get(tNode.getString("branch") +
      tNode.getString("customerId") + tNode.getString("suffix"));
    String subtitle = resources.getString("common.lb.subtitle.booked_accepted");

    // A non-null mail text marks the result as rejected and becomes the footer, with the cross
    // icon shown.
    String rejectedText = buildMailText(getExtraNode());

    if (rejectedText != null) {
      subtitle = resources.getString("common.lb.subtitle.rejected");
      rejectedIcon.setVisible(true);
      acceptedIcon.setVisible(false);
      footerLabel.setText( rejectedText );
    } else {
      footerLabel.setText(resources.getString("AuthorityForCollection.lb.footer")); 
      rejectedIcon.setVisible(false);
      acceptedIcon.setVisible(true);
    }

    subtitleLabel.setText(resources.getString("AuthorityForCollection.lb.subtitle") + subtitle);

    clientNameLabel.setText(context.customerId);
    accountNumberLabel.setText(formatAccountNumber(n));
    inputDateLabel.setText(getBackendTimestamp( r ));

    // The reference is always shown here, with "-" when the response or its backendId is missing.
    referenceLabel.setText((r==null||r.getString("backendId")==null)?"-":r.getString("backendId"));
    backPage.getLabelOf(referenceLabel).setVisible(true);
    referenceLabel.setVisible(true);

    serverIdLabel.setText(tNode.getString("companyId"));
    customerIdLabel.setText(tNode.getString("customerNumber"));

    // Dates arrive as timestamps and are reformatted to the date format; a failure is logged and
    // the label keeps its previous text.
    try {
      Date d=((IDateFormat)resources.getObject("format.timestampparser")).parseDate(tNode.getString("fromDate"));
      beginDateLabel.setText(((IDateFormat)resources.getObject("format.date")).formatDate(d));
    } catch (Exception e) {Debug.error("[AuthForColl] exception occured: "+e);}

    try {
      Date d=((IDateFormat)resources.getObject("format.timestampparser")).parseDate(tNode.getString("toDate"));
      endDateLabel.setText(((IDateFormat)resources.getObject("format.date")).formatDate(d));
    } catch (Exception e) {Debug.error("[AuthForColl] exception occured: "+e);}

    amountLabel.setText(tNode.getString("limit"));
    limitToSupplierLabel.setText(tNode.getBoolean("limitToSupplier") ?
        resources.getString("common.yes") : resources.getString("common.no"));

    noteLabel.setText(tNode.getString("narrative"));

    showPage(2);
    // Print is always available on a stored result, unlike after a dispatch.
    printButton.setVisible(true);
    printButton.setEnabled(true);
  }

  private void showDraftView()
  {
    // Shows the entry page with the draft loaded and all summary buttons visible; transactionNode
    // is set so the next send reuses the draft's transactionId.
    SimpleNode tNode = getExtraNode().getNode("transactions").getNode("transactionRequest");

    signCheckbox.setVisible(true);
    bookCheckbox.setVisible(true);
    summaryPage.sendButton.setVisible(true);
    summaryPage.backButton.setVisible(true);
    summaryPage.cancelButton.setVisible(true);

    fillFormFromRequest(tNode);
    transactionNode = getExtraNode().getNode("transactions");

    showPage(0);
  }

  private void fillFormFromRequest(SimpleNode tNode)
  {
    // Same key shape as accountMap, so the request's account can be found among the loaded
    // accounts.
    String clavis = tNode.getString("branch") + tNode.getString("customerId") +
      tNode.getString("suffix");
    SimpleNode an = (SimpleNode) accountMap.get(clavis);
    accountChoice.selectItemByText(formatAccountNumber(an));
    giroLabel.setText(an.getString("giro1") + "-" + an.getString("giro2") +
                       "-" + an.getString("giro3"));
    selectAccount(clavis);
    updateCheckboxes(signCheckbox, bookCheckbox);

    serverIdField.setValue(tNode.getString("companyId"));
    customerNameField.setValue(tNode.getString("customerName"));
    customerIdField.setValue(tNode.getString("customerNumber"));
    // the address is stored as a 4 digit postal code, a space and the rest
    String addr = tNode.getString("customerAddress");
    // Splits at a fixed position: "1234 Main St" gives "1234" and "Main St", so the stored address
    // needs at least 5 characters.
    String addr1 = addr.substring(0,4);
    String addr2 = addr.substring(5);
    customerAddress1Field.setValue(addr1);
    customerAddress2Field.setValue(addr2);

    IDateFormat dateFormat =(IDateFormat)resources.getObject( "format.date" );
    try
    {
      // A missing or unreadable date is logged as a warning and the field keeps its current text.
      String xdate = dateFormat.formatDate(tNode.getDate("fromDate"));
      beginDateField.setValue(xdate);
    } catch (Exception e)  { Debug.warn(""+e); }

    try
    {
      String xdate = dateFormat.formatDate(tNode.getDate("toDate"));
      endDateField.setValue(xdate);
    } catch (Exception e) { Debug.warn(""+e); }

    DecimalFormat dfAmount = (DecimalFormat)resources.getObject( "format.hufamount" );
    // The limit is shown in the amount format, not as the raw digits sent by send.
    amountField.setValue(dfAmount.format(tNode.getDouble("limit")));
    noteField.setValue(tNode.getString("narrative"));
  }

  @Override
  public boolean hasKeStatus() {
    // Substring test: a status of "KE", "K" or "E" counts; null never does.
    return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
  }

  @Override
  public boolean hasReStatus() {
    // Substring test on "RE": "RE", "R" or "E" count; null never does.
    return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
  }

}
