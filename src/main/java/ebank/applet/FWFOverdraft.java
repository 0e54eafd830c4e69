/*
 * Runs a multi-page overdraft application wizard: a conditions page, a credit data page, a summary
 * page, a result page and a read-only credit data summary, added after the pages the base class
 * builds. Setup is a request chain driven through onRequestPerformed. The full dictionary request,
 * when dictionaryPending is set, loads the loan type rows and the info URL, then asks for default
 * sign flags, then for function accounts, which fill the account choice. Choosing an account
 * requests loan targets and currencies, and choosing a currency requests the amount limits. Income
 * data sends fwfOverdraftRequest, and the summary sends dispatchTransactions, whose response fills
 * the result page. In states 3 and 1, handleStep replays a stored transaction, advancing one step
 * per dictionary response.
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

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

public class FWFOverdraft extends FWFCreditBase
{
  /**
   * Serves as the parameter of functionUrlsKey and as the value searched in column 0 of its rows,
   * and is sent as urlId when the info link is clicked.
   */
  private static String urlFunctionId = "FHIURL";

  /**
   * Fetches the loan type rows for this product; loadLoanTypeRows indexes them by column 1.
   */
  private static DictionaryKey dictionaryEntriesKey = new DictionaryKey("getFWFDictionaryEntries",
                        new String[] {"LOANTYPE", "4", "OVERDRAFT"});
  private static DictionaryKey functionUrlsKey = new DictionaryKey("getFunctionUrls",
                        new String[] {urlFunctionId});

  /**
   * Sized two larger than the inherited key list so that the static block below fills exactly the
   * two extra slots. The superclass's statics are initialised first, so allDictionaryKeys already
   * exists here.
   */
  private static DictionaryKey[] dictionaryKeys = new DictionaryKey[allDictionaryKeys.length +2];
  static
  {
    // Inherited keys come first and this class's two keys are appended. resetFonts,
    // handleErrorResponse and handleResponse request the whole array to restart the setup chain.
    System.arraycopy(allDictionaryKeys, 0, dictionaryKeys, 0, allDictionaryKeys.length);
    int index = allDictionaryKeys.length;
    dictionaryKeys[index++] = dictionaryEntriesKey;
    dictionaryKeys[index++] = functionUrlsKey;
  }

  /**
   * Maps an account's commission type code to a commission type, and several codes share KO. An
   * account appears in the account choice only if its code is in this table and the mapped value
   * is also a key of loanTypeRows. For example, code XXL maps to MK, and that account is listed
   * only when loanTypeRows contains MK.
   */
  private static Hashtable commissionTypeCodes = new Hashtable();
  static
  {
    commissionTypeCodes.put("CLS", "KO");
    commissionTypeCodes.put("ONL", "KO");
    commissionTypeCodes.put("XLS", "KO");
    commissionTypeCodes.put("EVA", "KO");
    commissionTypeCodes.put("XXL", "MK");
    commissionTypeCodes.put("CST", "CK");

    // Stores two BigDecimal values under CK in the inherited cachedFormats table; they are built
    // from double literals.
    BigDecimal[] decimals = {new BigDecimal(20000.00), new BigDecimal(50000.00)};
    cachedFormats.put("CK", decimals);
  }

  /**
   * Dictionary rows keyed by column 1 (a commission type), each kept whole; column 0 of the row
   * becomes loanTypeCode. It stays null until loadLoanTypeRows runs in the setup chain, and both
   * account filtering and account selection read it.
   */
  private Hashtable loanTypeRows;
  /**
   * Target of the info link, taken from column 1 of the function URL row, or an empty string when
   * no such row exists.
   */
  String url;

  /**
   * Null until an account is chosen; while it is null, onInit leaves the relationship choice
   * untouched.
   */
  private String commissionType; // derived from the selected account

  /**
   * Sent as loanType.code and used as a parameter of the LOANTARGET, CREDITCURRENCY and
   * BASEPARAMETER lookups, so an account must be selected before any of them is requested.
   */
  private String loanTypeCode;

  /**
   * Keeps the unfiltered account array from the getFunctionAccounts response; only the matching
   * accounts are copied into accountChoice.
   */
  private SimpleNode[] accountsWithActions2;

  private BasePage              infoPage, creditDataPage, resultPage;
  private SummaryPage           summaryPage, summaryCreditDataPage;

  /** Index of the conditions page within the page list. */
  private int                   infoPageIndex;
  /**
   * Each index takes stepCounter++ right before its addPage call, so showPage with that index
   * reaches that page.
   */
  private int                   creditDataPageIndex;
  private int                   summaryPageIndex;
  private int                   resultPageIndex;
  private int                   summaryCreditDataPageIndex;

  // informative Page 1
  private ILabel                    infoLabel;
  private String                    infoLabelName       = "informative";

  /**
   * Event handlers compare incoming names against these strings, for example acceptConditionsName
   * in onCheckboxChanged and accountNoName and creditLimitCurrencyName in onChoiceChanged.
   */
  private String                    acceptConditionsName        = "acceptconditions";
  private String                    accountNoName               = "accountNo";
  private String                    creditTargetName            = "creditTarget";
  private String                    creditLimitCurrencyName     = "creditLimitCurrency";
  private String                    creditLimitAcceptableCurrencyName        = "creditLimitAcceptableCurrency";

  private IBitmapButton             infoLinkButton;
  private IBitmapButton             awayButton, cancelButton;

  private ICheckbox                 acceptConditionsCheckbox;

  private ITextField                creditLimitField;
  private ITextField                creditLimitAcceptableField;
  private IChoice                   creditTargetChoice;
  private IChoice                   creditLimitCurrencyChoice;
  private IChoice                   creditLimitAcceptableCurrencyChoice;
  private IChoice                   accountChoice;

  private IBitmapButton             creditBackButton;
  private IBitmapButton             creditAwayButton;
  private IBitmapButton             creditCancelButton;
  private IBitmapButton             sendToBankButton, summaryBackButton, summaryCancelButton;

  /**
   * Disabled copies of the inherited signCheckbox and bookCheckbox, shown on the summary page.
   * Their state is copied in on checkbox changes, in onBeforeShow, after account selection, after
   * the default flags arrive, and in batch or reset mode.
   */
  private ICheckbox                 signCheckbox3, bookCheckbox3;

  // result page
  private ILabel                    titleLabel, customerLabel, responseTimeLabel,
                                    creditAmountLabel, subtitleLabel, loanTypeLabel, accountNoLabel;
  private IBitmapButton             okButton, printSaveButton, deleteButton;
  /**
   * Both images sit at the same spot. Every branch that sets them shows exactly one, and the cross
   * starts hidden.
   */
  ImgPanel rejectedImage;
  ImgPanel acceptedImage;

  /**
   * Used as a set of pages; init unlocks every page that is a key here.
   */
  Hashtable enabledPages = new Hashtable();

  /**
   * Holds the keys of the most recent dictionary request. The non-pending branch of
   * onRequestPerformed walks it to decide which choices to fill, so every requestKeys call here
   * first stores the array it sends.
   */
  private DictionaryKey[] dictionaryRequests = null;
  /**
   * Together with lookupCount, drives the handleStep replay. While pendingLookup is true in state
   * 3 or 1, each dictionary response raises lookupCount by one and runs that step, giving 0 then 1
   * then 2. resetPages returns both to their initial values.
   */
  boolean pendingLookup = false;
  int lookupCount = 0;

  /** Fixed commission types.*/
  public static Hashtable fixedCommissionTypes=new Hashtable();

  /**
   * onInit only tests whether the commission type is a key here, so the mapped value is not read
   * in this class.
   */
  static
  {
    fixedCommissionTypes.put("CK", "29");
  }

  /**
   * Create this panel with all its widgets.
   */
  @Override
  public void init()
  {
    // The page indexes below continue from whatever stepCounter holds after the base class has
    // initialised.
    super.init();


    // initialize informative page
    infoPageIndex = stepCounter++;
    addPage(infoPage = new BasePage(), "informative1");
    infoPage.setHelpTopic("FWFOverdraft");

    creditDataPageIndex = stepCounter++;
    addPage(creditDataPage = new BasePage(), "creditdata1");
    creditDataPage.setHelpTopic("FWFOverdraft");

    int row = 0;
    infoLabel = infoPage.addLabel(infoLabelName, 0, row * rowSpacing, 400,
                                  60);
    // Skips row 1, so the checkbox lands on row 2 and the link button on row 3.
    row += 2;
    acceptConditionsCheckbox = infoPage.addCheckbox(acceptConditionsName, (ICheckboxGroup)null,
                            0, row++ * rowSpacing, 400, 20, (String)null, (String)null);
    infoLinkButton = infoPage.addButtonWithStyle("infolink", 0, row++ * rowSpacing, 400, 30, this, 10);

    awayButton    = infoPage.addButton("away", createSlotPositions(2)[1], 9999, 60, 20, this);
    cancelButton  = infoPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);

    row = 0;
    accountChoice = creditDataPage.addLabeledChoice(accountNoName, 1536, 0, 0, 200, row++ * rowSpacing, 200, 30, null, null);

    creditTargetChoice =
      creditDataPage.addLabeledChoice(creditTargetName, 1536, 0, 0, 200, row++ * rowSpacing,
                                    200, 30, null, new String[] {"creditTarget.code"});

    // Uses row without incrementing it, so the currency choice added next shares the line and its
    // row++ moves on. Here both use row 2, and the next pair both use row 3.
    creditLimitField =
      creditDataPage.addLabeledTextField(50, "creditLimit", 525, 0, 0, 200,
                                         row * rowSpacing, 200, 30, null, "creditLimit", "creditLimit");

    creditLimitCurrencyChoice =
      creditDataPage.addChoice(creditLimitCurrencyName, 1536, 400,
                               row++ * rowSpacing, 50, 30, null,
                               new String[] {"creditLimitCurrency.code"});

    creditLimitAcceptableField =
      creditDataPage.addLabeledTextField(50, "creditLimitAcceptable", 525, 0, 0, 200,
                                         row * rowSpacing, 200, 30, null, "creditLimitAcceptable", "creditLimitAcceptable");

    creditLimitAcceptableCurrencyChoice =
      creditDataPage.addChoice(creditLimitAcceptableCurrencyName, 1536, 400,
                               row++ * rowSpacing, 50, 30, null,
                               new String[] {"creditLimitAcceptableCurrency.code"});

    // Cannot be changed by the user; onChoiceChanged copies the credit limit currency into it, and
    // both choices are filled from the same currency rows.
    creditLimitAcceptableCurrencyChoice.setEnabled(false);

    creditAwayButton   = creditDataPage.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
    creditBackButton   = creditDataPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
    creditCancelButton = creditDataPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

    // initialize summary page
    summaryPageIndex = stepCounter++;
    addPage(summaryPage = new SummaryPage(this, creditDataPage), "summary");
    summaryPage.setHelpTopic("FWFOverdraft");

    // initialize result page
    resultPageIndex = stepCounter++;
    addPage(resultPage = new BasePage(), "result");
    resultPage.setHelpTopic("FWFOverdraft");

    // The two mirror checkboxes sit side by side on row 8; only the second call advances row.
    row = 8;
    signCheckbox3 = summaryPage.addCheckbox("sign", (ICheckboxGroup)null, 220,
        row * rowSpacing, 80, 250, (String) null, (String) null);

    bookCheckbox3 = summaryPage.addCheckbox("book", (ICheckboxGroup)null, 320,
        row++ * rowSpacing, 80, 250, (String) null, (String) null);

    signCheckbox3.setEnabled(false);
    bookCheckbox3.setEnabled(false);

    // The summary page's own buttons are hidden and replaced by the three below. Their presses
    // reach onButtonPressed as sendtobank, back and cancel, with summaryPage as the page.
    summaryPage.sendButton.setVisible(false);
    summaryPage.cancelButton.setVisible(false);
    summaryPage.backButton.setVisible(false);

    sendToBankButton = summaryPage.addButton("sendtobank", createSlotPositions(3)[2], 9999,
            60, 20, this);
    summaryBackButton = summaryPage.addButton("back", createSlotPositions(3)[1], 9999,
            60, 20, this);
    summaryCancelButton = summaryPage.addButton("cancel", createSlotPositions(3)[0], 9999,
            60, 20, this);


    // initialize result page
    row = 0;

    titleLabel = resultPage.addAlignedLabel("title", 0, 0, 40, 510, 40);
    row += 2;
    customerLabel = resultPage.addLabelPair("customer", 0, 0, 200, row++ * rowSpacing, 400, 40);
    responseTimeLabel = resultPage.addLabelPair("responseTime", 0, 0, 200, row++ * rowSpacing, 400, 40);
    loanTypeLabel = resultPage.addLabelPair("loanType", 0, 0, 200, row++ * rowSpacing, 400, 40);
    accountNoLabel = resultPage.addLabelPair("accountNo", 0, 0, 200, row++ * rowSpacing, 400, 40);
    creditAmountLabel = resultPage.addLabelPair("requestedCreditAmount", 0, 0, 200, row++ * rowSpacing, 400, 40);
    subtitleLabel = resultPage.addLabel("subtitle", 200, row++ * rowSpacing, 500, 90);
    // The cross and the tick share coordinates, so showing one and hiding the other swaps the
    // verdict mark.
    rejectedImage = resultPage.addCross(484, 37, 20, 20);
    rejectedImage.setVisible(false);
    acceptedImage = resultPage.addPipe(484, 37, 20, 20);

    printSaveButton = resultPage.addButton("printsave", createSlotPositions(3)[2], 9999, 60, 20, this);
    // Hidden by resetFonts, applyBatchMode and resetForm, and shown only by showResult(). Its
    // listener is replaced in showResult(response, deleteListener).
    deleteButton    = resultPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
    okButton        = resultPage.addButton("ok", createSlotPositions(3)[0], 9999, 60, 20, this);


    // Added after the result page, so its index is the highest of this class's five pages.
    summaryCreditDataPageIndex = stepCounter++;
    addPage(summaryCreditDataPage = new SummaryPage(this, creditDataPage), "summaryCreditData1");
    summaryCreditDataPage.setHelpTopic("FWFOverdraft");

    // Relabels this summary page's own buttons: send shows the away text, cancel shows the ok
    // text, and back is disabled.
    summaryCreditDataPage.sendButton.setLabel(resources.getString("common.button.away"));
    summaryCreditDataPage.cancelButton.setLabel(resources.getString("common.button.ok"));
    summaryCreditDataPage.backButton.setEnabled(false);

    unusedCounter = stepCounter - 35;

    // special case: after the info-page comes the credit data page
    returnStep = creditDataPageIndex;

    // Points the inherited return-step fields at this class's two summary pages.
    summaryPersonalData1ReturnStep = summaryCreditDataPageIndex;
    summaryReturnStep = summaryPageIndex;

    // enabled pages
    enabledPages.put(resultPage, resultPage);
    // Pages in enabledPages (only resultPage) are unlocked, and so is any page whose name starts
    // with summary other than summaryPage; all the rest are locked. For example,
    // summaryCreditData1 is unlocked, while the page named summary passes the prefix test but is
    // summaryPage itself and stays locked.
    Vector v = getPages();
    for (int i = 0; i < v.size(); i++)
    {
      BasePage p = (BasePage)v.elementAt(i);
               if (enabledPages.containsKey(p))
               {
                   p.locked = false;
               }
               else if (p.getName().startsWith("summary") && p != summaryPage)
               {
                   p.locked = false;
               }
               else
               {
                   p.locked = true;
               }
    }

  }

  @Override
  public void onButtonPressed(BasePage page, String name)
  {
    // The base class sees every press first; this method then dispatches on page identity and
    // button name.
    super.onButtonPressed(page, name);
    if (page == infoPage)
    {
      // open url
      if (name.equals("infolink"))
      {
              try
              {
                 // Opens the link, then sends logURLClick with urlId and functionId in the request
                 // node. Any exception is only logged, so a failed click gives the user no dialog.
                 context.mainApplet.openBrowser(url);
                 context.requestNode.add("urlId",urlFunctionId);
                 context.requestNode.add("functionId",functionId);
                 doRequest2("logURLClick");
              }
              catch(Exception e)
              {
                 Debug.logError("Error: ",e);
              }
      }
      // away to next step
      else if (name.equals("away"))
      {
        // Reachable only when the conditions checkbox is ticked, because updateConfirmationState
        // enables away just in that case.
        showPage(creditDataPageIndex);
      }
      else if (name.equals("cancel"))
        context.mainApplet.showBaseView();
    }
    else if (page == creditDataPage)
    {
      if (name.equals("away"))
      {
        // Checks run in order: field validation, multiples of 10000, the amount range, then credit
        // limit against acceptable limit. The first failure shows its dialog and the page stays.
        // For example, a limit of 25000 fails the second check, and 10000 is inserted into the
        // postfix text.
        if (creditDataPage.validateFields())
        {
        	if (!isMultipleOf(creditLimitField.getValue(), 10000) || !isMultipleOf(creditLimitAcceptableField.getValue(), 10000))
          {
            String[] t2 = new String[] {"ok"};
            String t3 = MessageFormat.format(resources.getString("FWFOverdraft.dialog.erroramountDividePostfix"), new String[] {"10000"});
            // The dialog key carries the formatted postfix text inside parentheses.
            showDialog("warning", "erroramountDivide(" + t3 + ")", t2);
          }
          else if (!(isAmountInRange(commissionType, creditLimitField.getValue()) &&
                     isAmountInRange(commissionType, creditLimitAcceptableField.getValue())))
          {
            String[] t2 = new String[] {"ok"};
            // The message shows the selected currency with minimumAmount and maximumAmount, which
            // the BASEPARAMETER response sets after a currency is chosen.
            String[] t4 = new String[] {creditLimitCurrencyChoice.getText(),
                                        amountFormat.format(minimumAmount),
                                        amountFormat.format(maximumAmount)};
            String t3 = MessageFormat.format(resources.getString("FWFOverdraft.dialog.erroramountPostfix"), t4);
            showDialog("warning", "erroramountPrefix(" + t3 + ")", t2);
          }
          else if (!isAmountNotLessThan(creditLimitField.getValue(), creditLimitAcceptableField.getValue()))
          {
            String[] t2 = new String[] {"ok"};
            // Reached when the credit limit fails the comparison against the acceptable limit.
            showDialog("warning", "erroramountAcceptable", t2);
          }
          else
            showPage(personalData1Step);
        }
      }
      else if (name.equals("back"))
      {
              // Back returns to the conditions page; the credit data page is entered only through
              // it.
              showPage(infoPageIndex);
      }
      else if (name.equals("cancel"))
              context.mainApplet.showBaseView();
    }
    else if (page == incomeData2Page)
    {
      // Sending from the inherited income data page builds the transaction from the pending node
      // and the credit data fields, adds the account split into its three parts and the loan type
      // code, then wraps it as transactions.transactionRequest.item.
      if (name.equals("away"))
      {
        SimpleNode transaction = getPendingNode();
        creditDataPage.fieldsToNode(transaction);

        // resolve account
        String accountNumber = accountChoice.getText();
        // Parts 0, 1 and 2 become branch, customerId and suffix; showResult later joins them back
        // with spaces.
        String parts[] = splitAccountNumber(accountNumber, true);
        transaction.set("branch",     parts[0]);
        transaction.set("customerId", parts[1]);
        transaction.set("suffix",     parts[2]);

        // resolve loan type
        transaction.setPath("loanType.code", loanTypeCode);
        SimpleNode transactionRequest = new SimpleNode();
        transactionRequest.set("item", transaction);

        SimpleNode request = new SimpleNode();
        request.set("transactionRequest", transactionRequest);
        // transactionNode is null before the first fwfOverdraftRequest response, so only a later
        // send carries the earlier transaction id.
        if (transactionNode != null)
          request.set("transactionId", transactionNode.get("transactionId"));

        context.requestNode.set("transactions", request);

        doRequest2("fwfOverdraftRequest");
      }
    }
    else if (page == summaryCreditDataPage)
    {
            if (name.equals("sendtobank"))
            {
                // The button relabeled as away moves on to the inherited summaryPersonalData2Step.
                showPage(summaryPersonalData2Step);
            }
            else if (name.equals("cancel"))
            {
              context.mainApplet.showBaseView();
            }

    }
    else if (page == summaryPage)
    {
      if (name.equals("sendtobank"))
      {
            // Sign and book come from the user's checkboxes, store is true, and delete and unsign
            // are false. transactionId comes from transactionNode, which the fwfOverdraftRequest
            // response sets before it shows this page.
            SimpleNode transactions = new SimpleNode();
            transactions.setBoolean("sign",   signCheckbox.isState());
            transactions.setBoolean("book",   bookCheckbox.isState());
            transactions.setBoolean("delete", false);
            transactions.setBoolean("store",  true);
            transactions.setBoolean("unsign", false);

            transactions.set("transactionId", transactionNode.get("transactionId"));

            context.requestNode.set("transactions", transactions);
            doRequest2("dispatchTransactions");
      }
      else if (name.equals("back"))
              showPage(incomeData2Step);
      else if (name.equals("cancel"))
              context.mainApplet.showBaseView();
    }
    else if (page == resultPage)
    {
      // Ok returns to the base view; printsave issues generatePrintDocument, whose completion
      // prints in onRequestPerformed.
      if (name.equals("ok"))
        context.mainApplet.showBaseView();
      else if (name.equals("printsave"))
        doRequest2("generatePrintDocument");
    }
  }

  // fade in and out for the confirmation checkbox
  @Override
  public void updateConfirmationState()
  {
    super.updateConfirmationState();
    // Away is enabled exactly when the conditions are accepted. This runs on checkbox change, in
    // resetFonts and in replay step 2.
    awayButton.setEnabled(acceptConditionsCheckbox.isState());
  }

  @Override
  public void onCheckboxChanged(ICheckbox signBox, ICheckbox bookBox, String name)
  {
    // Copies both states into the summary mirrors before the base class handles the change.
    bookCheckbox3.setState(bookBox.isState());
    signCheckbox3.setState(signBox.isState());
    super.onCheckboxChanged(signBox, bookBox, name);
  }


  @Override
  public void onCheckboxChanged(BasePage page, String name)
  {
          // Only the conditions checkbox on the info page is handled here; every other change goes
          // to the base class.
          if (page == infoPage && name.equals(acceptConditionsName))
                  updateConfirmationState();
          else
                  super.onCheckboxChanged(page, name);
  }


  /**
   * Mirrors the sign and book states onto the summary checkboxes.
   */
  @Override
  protected void onBeforeShow()
  {
    signCheckbox3.setState(signCheckbox.isState());
    bookCheckbox3.setState(bookCheckbox.isState());
  }

  @Override
  public void onChoiceChanged(BasePage page, String fieldName)
  {
          super.onChoiceChanged(page, fieldName);
          if (page == creditDataPage)
          {
                  if (fieldName.equals(accountNoName))
                  {
                          // Selection maps the account's commission code to a commission type and
                          // takes column 0 of that type's loan type row. For example, CLS maps to
                          // KO, and loanTypeCode becomes loanTypeRows.get("KO")[0]. Account
                          // filtering added only accounts whose type has a row, so the lookup
                          // finds one.
                          selectAccount(accountChoice.getDisplayedItem());

                          // determine commission type and corresponding loan type
                          SimpleNode account = getSelectedAccount();
                          String commCode = account.getStringPath("account.commissionType.code");
                          commissionType  = (String)commissionTypeCodes.get(commCode);
                          loanTypeCode    = ((String[])loanTypeRows.get(commissionType))[0];

                          updateCheckboxes(signCheckbox, bookCheckbox);

                          bookCheckbox3.setState(bookCheckbox.isState());
                          signCheckbox3.setState(signCheckbox.isState());

                          // Refreshes the mirrors and reapplies onInit for the new commission
                          // type.
                          onBeforeShow();
                          onInit();

                          // Requests loan targets and currencies for the loan type in one call.
                          // The single response fills creditTargetChoice and both currency
                          // choices.
                          dictionaryRequests = new DictionaryKey[] {
                                                  new DictionaryKey("getFWFDictionaryEntries",
                                                                  new String[] {"LOANTARGET",
                                                                                loanTypeCode}),
                                                  new DictionaryKey("getFWFDictionaryEntries",
                                                                  new String[] {"CREDITCURRENCY",
                                                                                loanTypeCode})};
                          context.getDictionaryCache().requestKeys(this, dictionaryRequests);
                  }
                  else if (fieldName.equals(creditLimitCurrencyName))
                  {
                          // The acceptable currency follows the credit currency. The BASEPARAMETER
                          // request then uses the loan type and currency, and its response sets
                          // the amount limits.
                          creditLimitAcceptableCurrencyChoice
                                  .selectByValue(creditLimitCurrencyChoice.getDisplayedItem());

                          dictionaryRequests = new DictionaryKey[]{
                              new DictionaryKey("getFWFDictionaryEntries",
                                                new String[]{"BASEPARAMETER", loanTypeCode,
                                                                             creditLimitCurrencyChoice.getDisplayedItem()})};
                          context.getDictionaryCache().requestKeys(this, dictionaryRequests);
                  }
          }
  }
  /** Fills the credit data page from the given item and accepts the conditions.*/
  @Override
  public void fillFormFromNode(SimpleNode item)
  {
    super.fillFormFromNode(item);
    creditDataPage.fieldsFromNode(item);

    acceptConditionsCheckbox.setState(true);
  }

  @Override
  public void resetFonts()
  {
    // Clears pages and replay state, shows the conditions page, syncs the away button and requests
    // the full key set, starting the setup chain.
    resetPages();
    super.resetFonts();
    showPage(infoPageIndex);
    updateConfirmationState();
    dictionaryRequests = dictionaryKeys;
    context.getDictionaryCache().requestKeys(this, dictionaryRequests);

    // The delete button appears only after showResult() fills the result page.
    deleteButton.setVisible(false);
  }
  private void resetPages()
  {
    // Zeroes the replay counters so that the next replay starts again at step 0.
    lookupCount = 0;
    pendingLookup = false;
       Vector v = getPages();
    for (int i = 0; i < v.size(); i++)
      ((BasePage)v.elementAt(i)).resetAll();
  }
  @Override
  public void handleErrorResponse(SimpleNode response, String origin)
  {
    // After an error, the form is reset and setup reruns: dictionaryPending is set before the full
    // key set is requested, so the response takes the setup branch.
    resetPages();
    super.handleErrorResponse(response, origin);
    dictionaryPending = true;
    dictionaryRequests = dictionaryKeys;
    context.getDictionaryCache().requestKeys(this, dictionaryRequests);
  }
  @Override
  public void showResult(SimpleNode response, ActionListener deleteListener)
  {
    // Removing this panel and deleteListener before adding deleteListener leaves the button with
    // exactly that one listener, however often results are shown.
    deleteButton.removeActionListener(this);
    deleteButton.removeActionListener(deleteListener);
    deleteButton.addActionListener(deleteListener);
    resetPages();
    super.showResult(response, deleteListener);
    showResult();
  }
  @Override
  public void handleResponse(SimpleNode response, String origin)
  {
    // Resets, lets the base class process the response, shows the credit data summary, then reruns
    // setup with dictionaryPending set.
    resetPages();
    super.handleResponse(response, origin);
    showPage(summaryCreditDataPageIndex);
    dictionaryPending = true;
    dictionaryRequests = dictionaryKeys;
    context.getDictionaryCache().requestKeys(this, dictionaryRequests);
  }

  // Step 0: select the account, step 1: select the currency, step 2: fill the pages
  public void handleStep(int step)
  {
    // Replays the stored request item in three steps. Each of the first two issues a dictionary
    // request whose response calls the next step.
    SimpleNode item = getExtraNode().getNodePath("transactions.transactionRequest.item");
    switch (step)
    {
      case 0: accountChoice.setEnabled(true);
              // Step 0 finds the account by the stored branch, customerId and suffix, selects it
              // and fires the account change. The loan target and currency response then raises
              // lookupCount to 1.
              SimpleNode account = findAccount(item.getString("branch"),
                                                              item.getString("customerId"),
                                                              item.getString("suffix"));

              accountChoice.selectByValue(account.getString("accountNumber"));
              pendingLookup = true;
              onChoiceChanged(creditDataPage, accountNoName);
              break;
      // Step 1 selects the stored currency and fires the currency change. The BASEPARAMETER
      // response raises lookupCount to 2.
      case 1: String currencyCode = item.getStringPath("creditLimitCurrency.code");
              creditLimitCurrencyChoice.selectByValue(currencyCode);
              pendingLookup = true;
              onChoiceChanged(creditDataPage, creditLimitCurrencyName);
              break;
      // Step 2 clears pendingLookup so that later responses stop advancing, fills the form,
      // replays two inherited choice handlers, then shows the conditions page in state 3 and the
      // credit data summary otherwise. A step above 2 matches no case and does nothing.
      case 2: pendingLookup = false;
              fillFormFromNode(item);
              onChoiceChanged(workplaceData1Page, "employmentCharacter");
              onChoiceChanged(workplaceData3Page, "contractType");
              updateConfirmationState();
                              onInit();
              showPage(state == 3 ? infoPageIndex : summaryCreditDataPageIndex);
              break;
    }
  }

  /** Change the state of some fields depending on the commission type of the customer's account.*/
  @Override
  void onInit()
  {
    super.onInit();

    // Before any account is chosen, the inherited field state is left as is. A fixed commission
    // type gives an enabled choice whose text cannot be edited; any other type gives an editable
    // but disabled one.
    if (commissionType != null)
    {
      if (fixedCommissionTypes.containsKey(commissionType))
      {
        studentLegalRelationshipChoice.setTextEditable(false);
        studentLegalRelationshipChoice.setEnabled(true);
      }
      else
      {
        studentLegalRelationshipChoice.setTextEditable(true);
        studentLegalRelationshipChoice.setEnabled(false);
      }
    }
  }
  public void applyBatchMode()
  {
    deleteButton.setVisible(false);
    // Batch mode accepts the conditions itself, then replays from step 0.
    acceptConditionsCheckbox.setState(true);
    handleStep(0);
    bookCheckbox3.setState(bookCheckbox.isState());
    signCheckbox3.setState(signCheckbox.isState());
  }
  public void resetForm()
  {
    deleteButton.setVisible(false);
    // Unlike batch mode, this leaves the conditions checkbox as it is.
    handleStep(0);
    bookCheckbox3.setState(bookCheckbox.isState());
    signCheckbox3.setState(signCheckbox.isState());
  }
  public void showResult()
  {
    SimpleNode item = getExtraNode().getNodePath("request.item");
    SimpleNode transaction = getExtraNode().getNode("response");

    String resultTitle;
    // A null mail text selects the accepted title, tick and subtitle; any other value selects the
    // rejected ones.
    if (buildMailText(getExtraNode()) == null)
    {
        resultTitle = resources.getString("common.lb.subtitle.booked_accepted");
        rejectedImage.setVisible(false);
        acceptedImage.setVisible(true);
        subtitleLabel.setText(resources.getString("FWFOverdraft.lb.subtitle"));
    }
    else
    {
        resultTitle = resources.getString("common.lb.subtitle.rejected");
        rejectedImage.setVisible(true);
        acceptedImage.setVisible(false);
        subtitleLabel.setText(resources.getString("FWFOverdraft.lb.subtitle.failed"));
    }
    printSaveButton.setVisible(true);
    titleLabel.setText(resources.getString("FWFOverdraft.lb.title") + resultTitle);
    customerLabel.setText(item.getString("customerName"));
    responseTimeLabel.setText(getBackendTimestamp(transaction, "sentTimestamp"));

    // creditLimit is parsed as a BigDecimal, so a non-numeric string throws NumberFormatException.
    BigDecimal amount = new BigDecimal(item.getString("creditLimit"));
    creditAmountLabel.setText(amountFormat.format(amount) + " " + item.getStringPath("creditLimitCurrency.text"));

    String accountNumber = item.getString("branch") + " " + item.getString("customerId") + " " + item.getString("suffix");
    accountNoLabel.setText(accountNumber);
    loanTypeLabel.setText(item.getStringPath("loanType.text"));

    deleteButton.setVisible(true);
    showPage(resultPageIndex);
  }
  /** Handles the completion of the given request. */
  @Override
  public void onRequestPerformed(String key) throws LeaveRequestPerformedException
  {
    boolean loadCurrencies = false;
    if (key.equals("getDictionaryData"))
    {
      // When dictionaryPending is set, the setup chain runs: loan type rows and the info URL,
      // then getDefaultSignFlags, whose handler requests getFunctionAccounts.
      if (dictionaryPending)
      {
        super.onRequestPerformed(key);
        loadLoanTypeRows();
              // Read Main-FHI URL
              String[] sa=findDictionaryRow(functionUrlsKey,urlFunctionId,0);
              // A missing row leaves url empty; column 1 of the row holds the address.
              url = (sa==null)?"":sa[1];

        doRequest2("getDefaultSignFlags");
      }
      else
      {
        // The non-pending branch stores the response in the cache, then acts on each requested key
        // by its first parameter.
        context.getDictionaryCache().storeItems(context.response);

        for (int i = 0; i < dictionaryRequests.length; i++)
        {
          String currentKey = dictionaryRequests[i].getParameters()[0];
          if (currentKey.equals("LOANTARGET"))
            fillChoice(dictionaryRequests[i], creditTargetChoice, 0, 2);
          else if (currentKey.equals("CREDITCURRENCY"))
          {
            fillChoice(dictionaryRequests[i], creditLimitCurrencyChoice, 0, 2);
            fillChoice(dictionaryRequests[i], creditLimitAcceptableCurrencyChoice, 0, 2);
            loadCurrencies = true;
          }
          else if (currentKey.equals("BASEPARAMETER"))
          {
            // Reads only the first BASEPARAMETER row: column 0 is the minimum and column 1 the
            // maximum.
            String[] result = context.getDictionaryCache().getValues(dictionaryRequests[i])[0];
            minimumAmount = new BigDecimal(result[0]);
            maximumAmount = new BigDecimal(result[1]);

          }
        }
        // In states 3 and 1, a response advances the replay while pendingLookup is set. In all
        // other states, a currency list with exactly one entry is selected automatically, which in
        // turn requests its amount limits.
        if(state == 3 || state == 1)
        {
              if(pendingLookup)
              {
                lookupCount ++;
          handleStep(lookupCount);
              }
        }
          else if (loadCurrencies && creditLimitCurrencyChoice.getItemCount() == 1)
        {
          creditLimitCurrencyChoice.selectByValue(creditLimitCurrencyChoice.getItemAt(0));
          onChoiceChanged(creditDataPage, creditLimitCurrencyName);
        }
      }
    }
    else if (key.equals("getDefaultSignFlags"))
    {
            SimpleNode defaultFlags = context.response;
            boolean sign = defaultFlags.getString("sign").equals("I");
            boolean book = defaultFlags.getString("book").equals("I");

            setSignAndBook(sign, book);
            updateCheckboxes(signCheckbox, bookCheckbox);

            bookCheckbox3.setState(bookCheckbox.isState());
            signCheckbox3.setState(signCheckbox.isState());

            // Accounts are requested with the store action enabled.
            context.requestNode.setBooleanPath("enabledActions.store", true);
            doRequest2("getFunctionAccounts");
    }
    else if (key.equals("getFunctionAccounts"))
    {
            if (context.isRequestOk())
      {
          // The conditions page is unlocked only for the duration of handleAccountsNode and
          // relocked right after.
          infoPage.locked = false;
          handleAccountsNode(context.response);
          infoPage.locked = true;
          setUsesAccountActions(true);

        accountsWithActions2 = context.response.getNodeArray("accountsWithActions");
        // Keeps only accounts whose commission code maps to a type present in loanTypeRows.
        for (int i = 0; i < accountsWithActions2.length; i++)
        {
          SimpleNode account = accountsWithActions2[i].getNode("account");
          String code = account.getStringPath("commissionType.code");
          String miCode = (String)commissionTypeCodes.get(code);
          if (miCode != null && loanTypeRows.containsKey(miCode))
          {
            String accountText = formatAccountNumber(account);
            accountChoice.addItem(accountText, account.getString("accountNumber"));
          }
        }
        // With no eligible account, the user gets a warning and is sent back to the base view.
        if (accountChoice.getItemCount() == 0)
        {
          showDialog("warning", "norights", new String[] {"ok"});
          infoPage.locked = false;
          context.mainApplet.showBaseView();
          infoPage.locked = true;
        }
        else
        {

                                                // State 3 runs batch mode, state 1 resets the form,
                                                // and otherwise a single eligible account is
                                                // selected automatically.
                                                if (state==3)
                                                {
                applyBatchMode();
                                                }
                                                else if (state==1)
                                                {
              resetForm();
                                                }
                                                else if (accountChoice.getItemCount() == 1)
                                                {
                accountChoice.selectByValue(accountChoice.getItemAt(0));
                                                        onChoiceChanged(creditDataPage, accountNoName);
                                                }
        }
      }
      else
      {
        showDialog("warning", "norights", new String[] {"ok"});
        infoPage.locked = false;
              context.mainApplet.showBaseView();
        infoPage.locked = true;
      }
    }
    else if (key.equals("fwfOverdraftRequest"))
    {
      if (checkActionFailed())
        return;

      // Keeps the first returned transaction; the summary's dispatch later reads its
      // transactionId.
      transactionNode = context.response.getNode("transactions", 0);
      setSelectedTransactionId(transactionNode.getString("transactionId"));
      creditStatus = transactionNode.getString("status");
      showPage(summaryPageIndex);
    }
    else if (key.equals("dispatchTransactions"))
    {
      if (checkActionFailedWithError())
        return;

      // The tick is shown whatever the outcome; the booked flag changes only the title and
      // subtitle. printsave is shown according to hasBookedOrFailed over all returned
      // transactions.
      SimpleNode transaction = context.response.getNodeArray("transactions")[0];

      rejectedImage.setVisible(false);
      acceptedImage.setVisible(true);


      String result = getSubtitle(transaction);
      if (transaction.getBoolean("booked"))
      {
        result = resources.getString("common.lb.subtitle.booked_accepted");
        subtitleLabel.setText(resources.getString("FWFOverdraft.lb.subtitle"));
      }
      else
        subtitleLabel.setText(resources.getString("FWFOverdraft.lb.subtitle.failed"));

      titleLabel.setText(resources.getString("FWFOverdraft.lb.title") + result);

      SimpleNode request = context.response.getNodePath("transactions.transactionRequest.item");
      SimpleNode response = context.response.getNodePath("transactions.transactionResponse");


      setSelectedTransactionId(transaction.getString("transactionId"));
      creditStatus = transaction.getString("status");

      customerLabel.setText(context.customerId);
      BigDecimal amount = new BigDecimal(request.getString("creditLimit"));
      creditAmountLabel.setText(amountFormat.format(amount) + " " + request.getStringPath("creditLimitCurrency.text"));
      responseTimeLabel.setText(getTransactionTimestamp(context.response, "sentTimestamp"));

      String accountNumber = request.getString("branch") + " " + request.getString("customerId") + " " + request.getString("suffix");
      accountNoLabel.setText(accountNumber);
      loanTypeLabel.setText(request.getStringPath("loanType.text"));

      printSaveButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));

      showPage(resultPageIndex);
    }
    else if (key.equals("generatePrintDocument"))
    {
      printDocument();
    }
  }

  private void loadLoanTypeRows()
  {
          // Builds a fresh table keyed by column 1 and keeps each row whole. A later row with the
          // same key replaces the earlier one.
          String[][] result = context.getDictionaryCache().getValues(dictionaryEntriesKey);

    // initialize our datastructures with the dictionary entries
    loanTypeRows = new Hashtable();
    for (int i = 0; i < result.length; i++)
      loanTypeRows.put(result[i][1], result[i]);
  }
}
