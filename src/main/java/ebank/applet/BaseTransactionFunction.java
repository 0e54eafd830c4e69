package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.MessageBoxExtendedConfig;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.Image;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Base class for all transaction functions.
 */
public abstract class BaseTransactionFunction extends BaseFunction
                                              implements MailboxHandler {
  /** Dictionary name for import errors. */
  public static final DictionaryKey importErrorsKey =
                                new DictionaryKey("getDictionaryEntrys",
                                                  new String[] {"IMPORTERRORS"});

  /** Dictionary name for transaction status. */
  public static final DictionaryKey trStatusKey =
                                 new DictionaryKey("getDictionaryEntrys",
                                                   new String[] {"TRSTATUS"});

  /** Dictionary name for dispatch transaction errors. */
  public static final DictionaryKey dispatchErrorsKey =
                                new DictionaryKey("getDictionaryEntrys",
                                                  new String[] {"DISPATCHTR_ERRORS"});

  /** Next ID to use in DEMO mode. */
  protected static int transactionIdCounter = 0;

  /** Array of checkbox images. */
  protected Image[] checkboxImages = null;



   /** wesh messages. */
  List messages = new ArrayList();

  /** MiFID - mehet-e tovább a tranzakció*/
  boolean canContinue = false;

  /** MiFID - van-e lehetőség cancel */
  boolean needCancel = false;

  /** WESH válasz DISCLAIMER szövegei*/
  HashMap disclaimers = new HashMap();

  /** Selected account. */
  SimpleNode selectedAccount = null;

  private boolean ownBeneficiaryAccount = false;


  boolean hasBooked = false;
  /**
   * If this member variable is true, that means, this function uses account
   * action informations to inidicate whether signing and booking is allowed
   * for the selected account.
   */
  private boolean usesAccountActions = false;

  /** Default for book checkbox. */
  private boolean defaultBook = false;

  /** Default for sign checkbox. */
  private boolean defaultSign = false;

  /** Sign indicator. */
  private boolean signed = false;

  /** Book indicator. */
  private boolean booked = false;

  /** Node which stores items for the grid containing transaction details. */
  private SimpleNode transactions = new SimpleNode();

  /** Transaction nodes returned in transaction module status response. */
  private SimpleNode[] pendingNodes = null;

  /** Confirmation node. */
  private SimpleNode confirmationNode;

  /** Extra node, used in some functions only. */
  private SimpleNode extraNode;

  /** Ready indicator. */
  private boolean ready = true;

  /** Accounts with actions. */
  private SimpleNode[] accountsWithActions;

  /** ID of the transaction to be signed. */
  protected String selectedTransactionId;


  /** wesh alkódja, ha érvényben van. */
  private final String weshControlCode = "188";

  /**
   * Sets two checkboxes in a table.
   *
   * @param table      Table to process.
   * @param signIndex  Index of the first checkbox.
   * @param bookIndex  Index of the second checkbox.
   * @param signValue  Sign parameter.
   * @param signResult Sign result.
   */
  protected void setupTableCheckboxes(ITable table, int signIndex,
                               int bookIndex, boolean signValue,
                               boolean signResult) {
    // The array is built once per instance and the same 16 images are handed to every ICheckbox
    // created below. It holds four images for each of the sizes 12, 14 and 16 (checked, empty,
    // checked disabled, empty disabled), then four radio images. Keep the positions as they are,
    // because the whole array is passed along rather than a single image.
    if (checkboxImages == null) {
      // Create checkbox image array if it has not been created yet.
      checkboxImages = new Image[16];
      checkboxImages[0] = context.pictureManager.getImage("checkbox/checkbox12_checked.gif");
      checkboxImages[1] = context.pictureManager.getImage("checkbox/checkbox12_empty.gif");
      checkboxImages[2] = context.pictureManager.getImage("checkbox/checkbox12_checked_disabled.gif");
      checkboxImages[3] = context.pictureManager.getImage("checkbox/checkbox12_empty_disabled.gif");
      checkboxImages[4] = context.pictureManager.getImage("checkbox/checkbox14_checked.gif");
      checkboxImages[5] = context.pictureManager.getImage("checkbox/checkbox14_empty.gif");
      checkboxImages[6] = context.pictureManager.getImage("checkbox/checkbox14_checked_disabled.gif");
      checkboxImages[7] = context.pictureManager.getImage("checkbox/checkbox14_empty_disabled.gif");
      checkboxImages[8] = context.pictureManager.getImage("checkbox/checkbox16_checked.gif");
      checkboxImages[9] = context.pictureManager.getImage("checkbox/checkbox16_empty.gif");
      checkboxImages[10] = context.pictureManager.getImage("checkbox/checkbox16_checked_disabled.gif");
      checkboxImages[11] = context.pictureManager.getImage("checkbox/checkbox16_empty_disabled.gif");
      checkboxImages[12] = context.pictureManager.getImage("checkbox/radio01.gif");
      checkboxImages[13] = context.pictureManager.getImage("checkbox/radio02.gif");
      checkboxImages[14] = context.pictureManager.getImage("checkbox/radio01_dis.gif");
      checkboxImages[15] = context.pictureManager.getImage("checkbox/radio02_dis.gif");
    }

    // Loop through all the rows in a table.
    int rows = table.getRowCount();
    // A cell counts as selected only when it holds the String "true". Null, any other text or a
    // non-String value means unselected. Because the cells are replaced by ICheckbox objects,
    // running this twice on the same table shows every box unchecked the second time.
    for (int i = 0; i < rows; i++) {
      // The row array is changed in place and then written back with setRow.
      Object[] rowValues = table.getRowValues(i);
      // Check selection status in the sign column.
      boolean signSelected = (rowValues[signIndex] != null &&
                              rowValues[signIndex] instanceof String &&
                              ((String)rowValues[signIndex]).equals("true"));
      // Create the ICheckbox information for the column.
      rowValues[signIndex] =
                new ICheckbox("", signValue && signSelected, checkboxImages);
      // Disable the sign checkbox if sign is disabled.
      ((ICheckbox)rowValues[signIndex]).setEnabled(signValue);

      // Check selection status in the book column.
      boolean bookSelected = (rowValues[bookIndex] != null &&
                              rowValues[bookIndex] instanceof String &&
                              ((String)rowValues[bookIndex]).equals("true"));
      // Create the ICheckbox information for the column.
      rowValues[bookIndex] = new ICheckbox("", signResult && bookSelected &&
                                                 signValue && signSelected,
                                           checkboxImages);
      // Disable the book checkbox if sign is disabled.
      ((ICheckbox)rowValues[bookIndex]).setEnabled(signResult && signValue
                                                   && signSelected);
      // Update table row with new values.
      table.setRow(rowValues, i);
    }
  }

  /**
   * Sets sign/book status in temporary transaction list.
   *
   * @param item Transaction item.
   * @param defaultSign Default sign
   * @param defaultBook Default book
   */
  protected void storeTransactionItem(SimpleNode item,
                               boolean defaultSign, boolean defaultBook) {
    // Get the unique identifier.
    String transactionId = item.getString("transactionId");
    // Presume the item is not in the tree.
    boolean existingItem = false;
    // Loop through all the items in the tree.
    SimpleNode[] items = transactions.getNodeArray("item");
    // An ID already in the tree keeps its earlier sign/book flags, and the incoming item takes its
    // place at the same index, so grid order is kept. Only new IDs get the defaults. Every stored
    // item must carry a transactionId, or the equals call throws.
    for (int i = 0; items != null && i < items.length; i++) {
      // Check the ID.
      if (items[i].getString("transactionId").equals(transactionId)) {
        // If we have found the ID then copy sign and book status.
        item.setBoolean("sign", items[i].getBoolean("sign"));
        item.setBoolean("book", items[i].getBoolean("book"));
        // Update the item in the tree.
        transactions.set("item", i, item);
        existingItem = true;
        // Only the first match is replaced. IDs stay unique because items are added only when no
        // match is found.
        break;
      }
    }
    // If the item is not already in the tree.
    if (!existingItem) {
      // Set default sign and book status.
      item.setBoolean("sign", defaultSign);
      item.setBoolean("book", defaultBook);
      // Insert item into the tree.
      transactions.add("item", item);
    }
  }

  /**
   * Finds a transaction item.
   *
   * @param id Transaction ID.
   * @return Transaction item if found, <code>null</code> otherwise.
   */
  protected SimpleNode findTransactionItem(String id) {
    // Loop through all the items in the tree.
    SimpleNode[] items = transactions.getNodeArray("item");
    // The first item with the ID wins. Stored items without a transactionId make the comparison
    // throw.
    for (int i = 0; items != null && i < items.length; i++) {
      // Return with the item if found.
      if (items[i].getString("transactionId").equals(id)) {
        return items[i];
      }
    }
    // No such item.
    return null;
  }

  /**
   * Returns the transaction status code. In case of a transaction not
   * accessible by the front-end the error status code is returned.
   *
   * @param id Transaction ID.
   * @return Status code.
   */
  protected String getTransactionStatusCode(String id) {
    // Any failure gives "RE": an unknown ID (null item), a missing status node, or a missing code.
    try {
      return findTransactionItem(id).getNode("status").getString("code");
    } catch (Exception e) {
      // It is a transaction not accessible by the front-end,
      // return with the error status code.
      return "RE";
    }
  }

  /**
   * Indicates whether the transaction specified by <code>id</code> is in
   * open state or better to say doesn't have one of the statuses
   * MT, KT, HL, KV or TT.
   *
   * @param id Transaction ID.
   * @return <code>true</code> if the transaction is opened,
   *         <code>false</code> otherwise.
   */
  protected boolean isTransactionOpen(String id) {
    // Matching is a substring search in this list. "RE" is not in it, so an unknown ID counts as
    // open. A one-letter code such as "T" would count as closed.
    return "MT KT HL KV TT".indexOf(getTransactionStatusCode(id)) < 0;
  }

  /**
   * Removes transaction item.
   *
   * @param id Transaction ID.
   */
  protected void removeTransactionItem(String id) {
    // Loop through all the items in the tree.
    SimpleNode[] items = transactions.getNodeArray("item");
    for (int i = 0; items != null && i < items.length; i++) {
      // Remove item if found.
      if (items[i].getString("transactionId").equals(id)) {
        transactions.remove("item", i);
        return;
      }
    }
  }

  /**
   * Returns node with all the transactions to be displayed in the grid.
   *
   * @return Array of SimpleNodes containing the transactions.
   */
  protected SimpleNode[] getTransactionItems() {
    return transactions.getNodeArray("item");
  }

  /**
   * Returns the current number of the transaction items.
   *
   * @return Number of items.
   */
  protected int getTransactionItemCount() {
    return transactions.numberOfElements("item");
  }

  /**
   * Returns if there is KE status.
   *
   * @return <code>true</code> if there is at least one KE status,
   *         <code>false</code> otherwise.
   */
  public boolean hasKeStatus() {
    // States 1 and 2, and a displayed error page, suppress the check entirely.
    if (state == 2 || state == 1 || errorPage.buttonsHidden) {
      return false;
    }
    String[] statusCodes = transactions.getStringPathArray("item.status.code");
    for (int i = 0; statusCodes != null && i < statusCodes.length; i++) {
      // Substring test: besides "KE" itself, the codes "K", "E" and the empty string also match.
      if ("KE".indexOf(statusCodes[i]) >= 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns if there is RE status.
   *
   * @return <code>true</code> if there is at least one RE status,
   *         <code>false</code> otherwise.
   */
  public boolean hasReStatus() {
    // No check in states 1 and 2 or when flagged by the error page.
    if (state == 2 || state == 1 || errorPage.buttonsHidden) {
      return false;
    }

    // Check status codes.
    String[] statusCodes = transactions.getStringPathArray("item.status.code");
    for (int i = 0; statusCodes != null && i < statusCodes.length; i++) {
      // Check whether one of the statuses is "Hiba".
      if ("RE".indexOf(statusCodes[i]) >= 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Applies transactions from pending nodes.
   */
  public void applyPendingNodes() {
    // Response transactions are paired with pendingNodes by index. pendingNodes must be set and
    // the response must have at least as many entries. In demo mode an ID that is missing or already
    // in the grid comes from the shared static counter: with the counter at 5, "5", "6" and "7".
    SimpleNode[] transactions = context.response.getNodeArray("transactions");
    for (int i = 0; i < pendingNodes.length; i++) {
      // Set corrected transfer ID.
        String transactionId = transactions[i].getString("transactionId");
        if (context.demoMode && (transactionId == null || findTransactionItem(transactionId) != null)) {
          transactionId = "" + (transactionIdCounter++);
        }
        pendingNodes[i].set("transactionId", transactionId);

        // Set status.
        String statusCode = transactions[i].getString("status");
        pendingNodes[i].setPath("status.code", statusCode);
        // Column 1 of the dictionary row found for the code supplies the display text.
        pendingNodes[i].setPath("status.text",
                                findDictionaryRow(trStatusKey, statusCode, 0)[1]);

      // Mark the nodes with sign/book status.
      storeTransactionItem(pendingNodes[i], signed, booked);
    }
    // Clear pending node. Apply is a one time action.
    pendingNodes = null;
  }

  /**
   * Updates transaction node corresponding to the transaction just created,
   * with the one just returned in the response, holding status information.
   */
  public void updateConfirmationNode() {
    // Get the transaction ID.
    String transactionId = context.response.
                              getStringPath("transactions[0].transactionId");

    // Get sign and book status.
    boolean sign = signed;
    // When the selected transaction is in the grid, its own sign/book flags take priority over the
    // global ones. Its entry is then removed, so the confirmation node is stored as a fresh item
    // under the ID from the response.
    boolean book = booked;
    SimpleNode item = selectedTransactionId == null ? null :
                        findTransactionItem(selectedTransactionId);
    if (item != null) {
      sign = item.getBoolean("sign");
      book = item.getBoolean("book");

      // Remove the status entry from transaction items.
      removeTransactionItem(selectedTransactionId);
    }

    // In demo mode a selected transaction keeps its ID, so the confirmation node takes the place
    // of the entry just removed. Without one, a missing or already used ID takes a counter value.
    if (context.demoMode) {
      // Set corrected transfer ID.
      if (selectedTransactionId != null) {
        transactionId = selectedTransactionId;
      } else if (transactionId == null || findTransactionItem(transactionId) != null) {
        transactionId = "" + (transactionIdCounter++);
      }
    }
    // The ID is set after the removal above, so storeTransactionItem normally adds the node at the
    // end of the list.
    confirmationNode.set("transactionId", transactionId);

    // Set status.
    String statusCode = context.response.getStringPath("transactions[0].status");
    confirmationNode.setPath("status.code", statusCode);
    confirmationNode.setPath("status.text",
                             findDictionaryRow(trStatusKey, statusCode, 0)[1]);

    // Mark the nodes with sign/book status.
    storeTransactionItem(confirmationNode, sign, book);
  }

  /**
   * Update data contained by a transaction item marked as failed.
   *
   * @param transaction Node describing the transaction which could not
   *                    be executed.
   */
  public void markTransactionFailed(SimpleNode transaction) {
    // Get error codes.
    StringBuffer errors = new StringBuffer();
    String firstErrorCode = transaction.getString("errorCodes", 0);

    // Get failure cause.
    String failureCause = transaction.getString("actionFailed");
    // Each code gets a leading newline. Codes A and B give "\nA\nB", unlike joinErrorCodes, which
    // puts no newline before the first code.
    if (firstErrorCode != null) {
      String[] errorCodeArray = transaction.getStringArray("errorCodes");
      for (int i = 0; i < errorCodeArray.length; i++) {
        errors.append("\n");
        errors.append(errorCodeArray[i]);
      }
    }

    String statusCode = transaction.getString("status");

    // Get the transaction item from our tree.
    SimpleNode item = findTransactionItem(transaction.getString("transactionId"));

    // Update status.
    item.remove("status");
    // The transaction must already be in the grid, because item is null for an unknown ID. The old
    // status node is removed before the path is rebuilt.
    item.setPath("status.code", statusCode);
    item.setPath("status.text",
                 findDictionaryRow(trStatusKey, statusCode, 0)[1]);

    // Set arror message.
    item.set("errorMessage", errors.toString());
  }

  /**
   * Process the response of the wesh module call.
   *
   * @param response Wesh module response.
   * @param id       Operation ID.
   */
  public abstract void handleResponse(SimpleNode response, String id);

  /**
   * Process the response of the wesh module call.
   *
   * @param response Wesh module response.
   * @param id       Operation ID.
   */
  public abstract void handleErrorResponse(SimpleNode response, String id);

  /**
   * Get the selectedTransactionId attribute of the BaseTransactionFunction object
   *
   * @return The selectedTransactionId value
   */
  public String getSelectedTransactionId() {
    return selectedTransactionId;
  }

  /**
   * Sets the selectedTransactionId attribute of the
   * BaseTransactionFunction object
   *
   * @param selectedTransactionId The new selectedTransactionId value
   */
  public void setSelectedTransactionId(String selectedTransactionId) {
    this.selectedTransactionId = selectedTransactionId;
  }

  /**
   * Access method for the transactions property.
   *
   * @return the current value of the transactions property
   */
  public SimpleNode getTransactions() {
    return transactions;
  }

  /** Clears the transaction tree. */
  public void clearTransactions() {
    transactions.clear();
  }

  /**
   * Access method for the pendingNodes property.
   *
   * @return the current value of the pendingNodes property
   */
  public SimpleNode[] getPendingNodes() {
    return pendingNodes;
  }

  /**
   * Sets the pendingNodes attribute of the BaseTransactionFunction object
   *
   * @param pendingNodes The new pendingNodes value
   */
  public void setPendingNodes(SimpleNode[] pendingNodes) {
    // applyPendingNodes needs this to be set and resets it to null after one use.
    this.pendingNodes = pendingNodes;
  }

  /**
   * Access method for the confirmationNode property.
   *
   * @return the current value of the confirmationNode property
   */
  public SimpleNode getConfirmationNode() {
    return confirmationNode;
  }

  /**
   * Sets the confirmationNode attribute of the BaseTransactionFunction object
   *
   * @param confirmationNode The new confirmationNode value
   */
  public void setConfirmationNode(SimpleNode confirmationNode) {
    this.confirmationNode = confirmationNode;
  }

  /**
   * Access method for the extraNode property.
   *
   * @return the current value of the extraNode property
   */
  public SimpleNode getExtraNode() {
    return extraNode;
  }

  /**
   * Sets the extraNode attribute of the BaseTransactionFunction object
   *
   * @param extraNode The new extraNode value
   */
  public void setExtraNode(SimpleNode extraNode) {
    this.extraNode = extraNode;
  }

  /**
   * Accounts property getter.
   *
   * @return Accounts array.
   */
  public SimpleNode[] getAccountsWithActions() {
    return accountsWithActions;
  }

  /**
   * Account response message handler.
   *
   * @param response Node holding the account data.
   * @throws LeaveRequestPerformedException if this function has performed the
   *         leave operation so no more calls should be made.
   */
  public void handleAccountsNode(SimpleNode response)
                                        throws LeaveRequestPerformedException {
    loadAccounts(response, true);
  }

  /**
   * Loads account info.
   *
   * @param response    Node holding the account info.
   * @param quitOnError Quit on error.
   * @throws LeaveRequestPerformedException if this function has performed the
   *         leave operation so no more calls should be made.
   */
  public void loadAccounts(final SimpleNode response,
                                        boolean quitOnError)
                                        throws LeaveRequestPerformedException {
    SimpleNode safe = response;
    // With quitOnError the user is warned and sent back, and the exception stops the caller.
    // Otherwise an empty node is used, leaving this function with no account list.
    if (context.rc == -5) {
      if (quitOnError) {
        // Show warning if no rights to view accounts.
        showDialog("warning", "norights", new String[] {"ok"});
        // Go back to home page.
        context.mainApplet.openPage("BaseView");
        // Immediately leave without performing any operation.
        throw new LeaveRequestPerformedException();
      } else {
        safe = new SimpleNode();
      }
    }

    // Store the received data.
    accountsWithActions = safe.getNodeArray("accountsWithActions");

    // accountNumber is the plain concatenation of the three parts: "117", "00123" and "001" give
    // "11700123001". A null part becomes the text "null". selectAccount and getAccountByNumber
    // match on this value. Every entry must have an account child.
    for (int i = 0; accountsWithActions != null && i < accountsWithActions.length; i++) {
        SimpleNode account = accountsWithActions[i].getNode("account");
        account.set("accountNumber",account.getString("branch") + account.getString("customerId") + account.getString("suffix"));
    }

  }

  /**
   * Returns an account with the specified number.
   *
   * @param branch     Branch division of the account number.
   * @param customerId Form ID part of the account number.
   * @param suffix     Sub ID part of the account number.
   * @return SimpleNode of the account found in the accounts tree.
   */
  public SimpleNode findAccount(String branch, String customerId,String suffix) {
    // Loop through all the accounts.
    for (int i = 0; accountsWithActions != null && i < accountsWithActions.length; i++) {
      // Get account data.
      SimpleNode account = accountsWithActions[i].getNode("account");
      // Compare account numbers.
      if (account.getString("branch").equals(branch) &&
          account.getString("customerId").equals(customerId) && account.getString("suffix").equals(suffix)) {
        // Return in case of hit.
        return account;
      }
    }
    // Not found.
    return null;
  }

  /**
   * Formats an account to be displayed in choices and texts.
   *
   * @param branch     Branch division of the account number.
   * @param customerId Form ID part of the account number.
   * @param suffix     Sub ID part of the account number.
   * @return Formatted account number.
   */
  public String getFormattedAccount(String branch,
                                                 String customerId,
                                         String suffix) {
    // Get account object.
    SimpleNode account = findAccount(branch, customerId,suffix);
    // Format the account if no formatted version is available but the
    // unformatted object has been found.
    if (account != null && account.getString("formated") == null) {
      // The formatted text is cached on the account node for later calls. An account that is not
      // found falls back to formatGiroNumber.
      formatAccountField(account);
    }
    // Return formatted data if we got one.
    return account != null && account.getString("formated") != null ? account.getString("formated") :
                                                          formatGiroNumber(branch, customerId,suffix);
  }

  /**
   * Fill the choice with the active account ids.
   *
   * @param accountChoice   Choice to fill.
   * @param enabledAction Enabled action name to check.
   */
  public void fillAccountChoice(IChoice accountChoice,
                                             String enabledAction) {
    // From here on, isBookEnabled and isSignEnabled2 use the selected account's actions until
    // setDefaultSignAndBook switches back to the defaults.
    usesAccountActions = true;
    if (accountsWithActions != null) {
      // Clear the choice.
      if (accountChoice != null) {
        accountChoice.clear();
      }

      // Loop through all accounts.
      for (int i = 0; i < accountsWithActions.length; i++) {
        // Proceed if enabled action is not given, or if it's given and
        // enabled for the account being processed.
        if (enabledAction == null ||
            accountsWithActions[i].getBooleanPath("enabledActions." +
                                                  enabledAction)) {
          // Set returned name to the full account number.
          SimpleNode account = accountsWithActions[i].getNode("account");
          // "formated" is rewritten on every call, but only for accounts that pass the action
          // filter.
          account.set("formated",
                formatAccountNumber(account.getString("branch"),
                                    account.getString("customerId"),
                                    account.getString("suffix"),account.getString("currency"),account.getString("accountName")));

          // This reads selectedAccount, not the account in the loop. With no selection the
          // exception branch sets the flag to false.
          try {
            // Check whether the selected account is an investment account.
            ownBeneficiaryAccount = selectedAccount.getBooleanPath("account.isInvestmentAccount");
            Debug.debug("Investment account selected.");
          } catch (Exception e) {
            ownBeneficiaryAccount = false;
          }

          // The formatted text is displayed, and the concatenated accountNumber is the item's
          // value.
          if (accountChoice != null) {
            accountChoice.addItem(account.getString("formated"),
                                  account.getString("accountNumber"));
          }
        }
      }
    } else {
      Debug.log("No accounts to process for this function.");
    }
  }

  /**
   * Selects a specified item.
   *
   * @param accountNumber Account number to select.
   */
  public void selectAccount(String accountNumber) {
    // The selection is cleared first, so a null or unmatched number leaves nothing selected. Past
    // the null check, accountsWithActions must be loaded or the loop throws.
    selectedAccount = null;

    // Just return if account number is empty.
    if (accountNumber == null) {
      return;
    }

    // Look for the account number.
    for (int i = 0; i < accountsWithActions.length; i++) {
      System.out.println("a" + i + ":" + accountsWithActions[i]);
      if (accountsWithActions[i].getStringPath("account.accountNumber").
                                                       equals(accountNumber)) {
        System.out.println("SELECTED:" + accountsWithActions[i]);
        selectedAccount = accountsWithActions[i];

        // The investment flag is updated only on a match. A miss keeps its previous value.
        try {
        // Check whether the selected account is an investment account.
        ownBeneficiaryAccount = selectedAccount.getBooleanPath("account.isInvestmentAccount");
          Debug.debug("Investment account selected.");
        } catch (Exception e) {
          ownBeneficiaryAccount = false;
        }

        return;
      }
    }
  }

  /**
   * Returns an account based on its account number.
   *
   * @param accountNumber Account number.
   * @return Account found or <code>null</code>.
   */
  public SimpleNode getAccountByNumber(String accountNumber) {
    // Return if account number is empty.
    if (accountNumber == null) {
      return null;
    }

    // Look for the account number.
    for (int i = 0; i < accountsWithActions.length; i++) {
      if (accountsWithActions[i].getStringPath("account.accountNumber").
                                                        equals(accountNumber)) {
        return accountsWithActions[i];
      }
    }

    // Return not found.
    return null;
  }

  /**
   * Selected account property getter.
   *
   * @return Selected account.
   */
  public SimpleNode getSelectedAccount() {
    return selectedAccount;
  }

  /**
   * Indicates whether booking is enabled.
   *
   * @return <code>true</code> when book is enabled,
   *         <code>false</code> otherwise.
   */
  public boolean isBookEnabled() {
    // In account-action mode nothing can be booked until an account is selected.
    if (usesAccountActions) {
      return selectedAccount == null ?
        false : selectedAccount.getBooleanPath("enabledActions.book");
    } else {
      return defaultBook;
    }
  }

  /**
   * Indicates whether signing is enabled.
   *
   * @return <code>true</code> when signing is enabled,
   *         <code>false</code> otherwise.
   */
  public boolean isSignEnabled2() {
    if (usesAccountActions) {
      return selectedAccount == null ?
        false : selectedAccount.getBooleanPath("enabledActions.sign");
    } else {
      return defaultSign;
    }
  }

  /**
   * Sets sing and book indicators to the given state.
   *
   * @param sign Sign indicator state.
   * @param book Book indicator state.
   */
  public void setSignAndBook(boolean sign, boolean book) {
    signed = sign;
    booked = book;
  }

  /**
   * Sets default values to sign and book indicators.
   *
   * @param sign Default sign indicator value.
   * @param book Default book indicator value.
   */
  public void setDefaultSignAndBook(boolean sign, boolean book) {
    // Switches off account-action mode set by fillAccountChoice.
    usesAccountActions = false;
    defaultSign = sign;
    defaultBook = book;
  }

  /**
   * Indicates whether the transaction(s) have already been signed.
   *
   * @return <code>true</code> when signed,
   *         <code>false</code> otherwise.
   */
  public boolean isSigned() {
    return signed;
  }

  /**
   * Indicates whether the transaction(s) have already been booked.
   *
   * @return <code>true</code> when booked,
   *         <code>false</code> otherwise.
   */
  public boolean isBooked() {
    return booked;
  }

  /**
   * Updates the two checkboxes according to their status.
   *
   * @param signCheckbox Sign checkbox.
   * @param bookCheckbox Book checkbox.
   */
  public void updateCheckboxes(ICheckbox signCheckbox,
                                            ICheckbox bookCheckbox) {
    // Set checkbox states.
    System.out.print("isSignEnabled()"+isSignEnabled2());
    // When sign is not allowed, both boxes are cleared on screen. The signed and booked fields
    // themselves are left unchanged.
    if (isSignEnabled2()) {
      // Set sign status to enabled.
      signCheckbox.setEnabled(true);
      signCheckbox.setState(signed);
      // Add checkbox into the list of active input components.
      context.mainApplet.disabledComponents.addElement(signCheckbox);
    } else {
      // Reset sign status to false.
      signCheckbox.setEnabled(false);
      signCheckbox.setState(false);
      bookCheckbox.setState(false);
      // Remove checkbox from the list of active input components.
      context.mainApplet.disabledComponents.removeElement(signCheckbox);
    }
    // This test reads the sign state set just above, so the sign block must run first. Book can be
    // enabled only while sign is checked.
    if (isBookEnabled() && signCheckbox.isState()) {
      // Set book status to enabled and reset status to the default.
      bookCheckbox.setEnabled(true);
      bookCheckbox.setState(booked);
      // Add checkbox into the list of active input components.
      context.mainApplet.disabledComponents.addElement(bookCheckbox);
    } else {
      // Reset book status to disabled and to false.
      bookCheckbox.setEnabled(false);
      bookCheckbox.setState(false);
      // Remove checkbox from the list of active input components.
      context.mainApplet.disabledComponents.removeElement(bookCheckbox);
    }
  }

  /**
   * Store the status of the checkboxes.
   *
   * @param signCheckbox Sign checkbox.
   * @param bookCheckbox Book checkbox.
   * @param checkbox     Changed checkbox.
   */
  public void onCheckboxChanged(ICheckbox signCheckbox,
                                             ICheckbox bookCheckbox,
                                             String checkbox) {
    // Changing sign re-runs updateCheckboxes, which may clear the book box on screen. The booked
    // field keeps its last value until the book box itself changes.
    if (checkbox.equals(signCheckbox.getName())) {
      // Store new state.
      signed = signCheckbox.isState();
      // Update checkbox states.
      updateCheckboxes(signCheckbox, bookCheckbox);
    } else if (checkbox.equals(bookCheckbox.getName())) {
      // Store new state.
      booked = bookCheckbox.isState();
      // The warning appears only when book is switched off.
      if (!booked) {
        showDialog("warning", "bookcheckboxwarning" , new String[] {"ok"});
      }
    }
  }

  /**
   * Get value of a specific node identified by name from an array of nodes with
   * element structure of name-value.
   *
   * @param nodes Nodes to process.
   * @param name  Name of the node to get the value of.
   * @return Value of the named element.
   */
  public String getNodeValueByName(SimpleNode[] nodes,
                                                String name) {
    // Loop through all the nodes.
    for (int i = 0; nodes != null && i < nodes.length; i++) {
      // Return value if name found.
      if (nodes[i].getString("name").equals(name)) {
        // The first node with the name wins. Nodes without a name make the comparison throw.
        return nodes[i].getString("value");
      }
    }
    // No such node.
    return null;
  }

  /**
   * Convert each string nodes to name-value string nodes.
   *
   * @param value Node whose child elements should be converted.
   * @return Array of name-value nodes.
   */
  protected SimpleNode[] toNameValueNodes(SimpleNode value) {
    // Get the node hashtable.
    Hashtable nodeMap = value.getNodeMap();
    // Get the iterator for the hashtable.
    Enumeration keys = nodeMap.keys();
    // Only direct String values become pairs; child nodes are skipped. Hashtable enumeration order
    // is unspecified, so the order of the pairs is not the order of insertion.
    Vector v = new Vector();
    while (keys.hasMoreElements()) {
      // Get an iterator.
      String s = (String)keys.nextElement();
      // Get node bound to the pressent key.
      Object o = nodeMap.get(s);
      // Consider only string nodes.
      if (o instanceof String) {
        SimpleNode node = new SimpleNode();
        node.set("name", s);
        node.set("value", (String)o);
        v.addElement(node);
      }
    }
    // Move data from the vector to an array.
    SimpleNode[] nodes = new SimpleNode[v.size()];
    // Loop through vector elements.
    for (int i = 0; i < nodes.length; i++) {
      // Move data into the node array.
      nodes[i] = (SimpleNode)v.elementAt(i);
    }

    return nodes;
  }

  /**
   * Creates a name-value node.
   *
   * @param name Name.
   * @param value    Value.
   * @return Generated node.
   */
  public SimpleNode createNameValueNode(String name, String value) {
    // Create a new node.
    SimpleNode n = new SimpleNode();
    n.set("name", name);
    n.set("value", value);
    return n;
  }

  /**
   * Indicates whether the selected action has failed.
   *
   * @return <code>true</code> when the action failed,
   *         <code>false</code> otherwise.
   */
  protected boolean checkActionFailed() {
    // Get the transaction node.
    SimpleNode transaction = context.response.getNode("transactions");
    // Get action failed indicator.
    String actionFailed = transaction.getString("actionFailed");
    // A missing or empty flag means success. Only the first transactions node is checked.
    if (actionFailed == null || actionFailed.length() == 0) {
      // Action succeeded.
      return false;
    }
    // Get the error message.
    String errorMessage = joinErrorCodes(transaction);
    // Show the message.
    setErrorPageVisible(false);
    // The error page is flagged false here, unlike in checkActionFailedWithError.
    showMessagePage(errorMessage, null);
    return true;
  }

  /**
   * Indicates whether the selected action has failed based on a list of
   * error nodes.
   *
   * @return <code>true</code> when the action failed,
   *         <code>false</code> otherwise.
   */
  protected boolean checkActionFailedInList() {
    // Get transaction nodes.
    SimpleNode[] nodes =
                    context.response.getNodeArray("transactions");

    // Loop through all the nodes.
    for (int i = 0; i < nodes.length; i++) {
      // Only the first failing transaction's error codes are shown, and the loop stops there. The
      // response must hold a transactions array.
      SimpleNode transaction = nodes[i];

      // Get the failed indicator.
      String actionFailed = transaction.getString("actionFailed");
      if (actionFailed != null && actionFailed.length() != 0) {
        // Get the error message.
        String errorMessage = joinErrorCodes(transaction);
        // Show the message.
        setErrorPageVisible(false);
        showMessagePage(errorMessage, null);
        return true;
      }
    }
    // If we reached this far then it is a success.
    return false;
  }

  /**
   * Indicates whether the selected action has failed returning an
   * error node.
   *
   * @return <code>true</code> when the action failed,
   *         <code>false</code> otherwise.
   */
  public boolean checkActionFailedWithError() {
    // Get the transaction node.
    SimpleNode transaction = context.response.getNode("transactions");
    // Get action failed indicator.

    String actionFailed = transaction.getString("actionFailed");
    Debug.debug("actionFailed: "+actionFailed);
    if (actionFailed == null || actionFailed.length() == 0) {
      // Action succeeded.
      return false;
    }

    // Special function for which we do not run into an error page.
    if (this instanceof SpecialErrorFunction && ((SpecialErrorFunction)this).isSpecialError()) {
      // Reports failure without showing anything, so such a function has to present the error
      // itself.
      return true;
    }

    // Get the error message.
    String errorMessage = joinErrorCodes(transaction);
    // Show the message.
    setErrorPageVisible(true);
    showMessagePage(errorMessage, null);
    return true;
  }

  /**
   * Builds mail text to be displayed on the error page.
   * <p/>
   * Error text comprises of importt error codes and error text prepared
   * by individual functions.
   *
   * @param transaction Transaction node.
   * @return Text received.
   */
  public String buildMailText(SimpleNode transaction) {
    // Get function specific text.
    String specific = null;
    if (this instanceof SpecialErrorFunction) {
      // Convert function to interface.
      SpecialErrorFunction function = (SpecialErrorFunction)this;
      // Get the sepcified text.
      specific = function.getSpecialErrorText(transaction);
    }

    // Get import error codes text from mailbox.
    String imports = joinErrorCodes(
                       transaction.getNode("transactionMailDataItems").
                       getNode("transactionMailDataItems"));

    // With only the specific text, the result starts with a newline: "\n" plus that text.
    if (imports == null && specific == null) {
      return null;
    }
    return (imports == null ? "" : imports) +
           (specific == null ? "" : "\n" + specific);
  }

  /**
   * Join all the error codes into a single string, seperated by newline.
   *
   * @param transaction Node holding the error codes.
   * @return String describing the errors.
   */
  protected String joinErrorCodes(SimpleNode transaction) {
    // Presume we have no error codes.
    String joined = null;

    // Get error codes.
    if (transaction.getString("errorCodes", 0) != null) {
      // null means there are no codes. Codes A, B and C give "A\nB\nC".
      joined = "";
      // Join all the error codes.
      String[] errorCodeArray =
                      transaction.getStringArray("errorCodes");
      for (int j = 0; j < errorCodeArray.length; j++) {
        joined += ((j == 0 ? "" : "\n") + errorCodeArray[j]);
      }
    }
    return joined;
  }

  /**
   * Sets sign and book checkboxes.
   *
   * @param signCheckbox Sign checkbox.
   * @param bookCheckbox Book checkbox.
   * @param checkAll     Indicates whether this is a check all command.
   * @param id           Item selected.
   */
  public void toggleCheckboxes(ICheckbox signCheckbox,
                                            ICheckbox bookCheckbox,
                                            boolean checkAll,
                                            String id) {
    // Inverse the status of the clicked checkbox.
    if (checkAll && signCheckbox.isEnabled()) {
      // Toggle sign status.
      signCheckbox.setState(!signCheckbox.isState());
      // Unchecking sign also clears and disables book. Checking it only re-enables book as allowed
      // and leaves it unchecked. With checkAll set but sign disabled, the book branch below runs
      // instead.
      if (!signCheckbox.isState()) {
        bookCheckbox.setState(false);
        bookCheckbox.setEnabled(false);
      } else {
        bookCheckbox.setEnabled(isBookEnabled());
      }
    } else if (bookCheckbox.isEnabled()) {
      // Toggle book status.
      bookCheckbox.setState(bookCheckbox.isEnabled() &&
                            !bookCheckbox.isState());
      if (!bookCheckbox.isState()) {
        showDialog("warning", "bookcheckboxwarning", new String[] {"ok"});
      }
    }

    // Store the new status.
    findTransactionItem(id).setBoolean("sign", signCheckbox.isState());
    // The ID must be in the grid, or findTransactionItem returns null and this throws.
    findTransactionItem(id).
            setBoolean("book", bookCheckbox.isState());
  }

  /**
   * Creates a node and fills it based on a name-value pair array.
   *
   * @param value Name-value pair array.
   * @return Node filled with name-value pairs.
   */
  public SimpleNode createNodeFromNameValues(SimpleNode[] value) {
    SimpleNode node = new SimpleNode();
    for (int i = 0; value != null && i < value.length; i++) {
      node.add(value[i].getString("name"),
                 value[i].getString("value"));
    }
    return node;
  }

  /**
   * This function updates summary labels at confirmation page.
   *
   * @param transactionItems All transactions to process.
   * @param summaryLine1     First summary line.
   * @param summaryLine2     Second summary line.
   * @param summaryLine3     Third summary line.
   * @param summaryLine4     Fourth summary line.
   * @return <code>true</code> if at least one transaction
   *         has failed,<code>false</code> otherwise.
   */
  protected boolean updateSummaryLabels(SimpleNode[] transactionItems, ILabel[] summaryLine1, ILabel[] summaryLine2, ILabel[] summaryLine3, ILabel[] summaryLine4) {
    // A null path means the amount is read from transactionRequest.transfers.
    return updateSummaryLabelsForPath(transactionItems, summaryLine1, summaryLine2, summaryLine3, summaryLine4, null);
  }

  /**
   * This function updates summary labels at confirmation page.
   *
   * @param transactionItems All transactions to process.
   * @param summaryLine1     First summary line.
   * @param summaryLine2     Second summary line.
   * @param summaryLine3     Third summary line.
   * @param summaryLine4     Fourth summary line.
   * @param amountPath Amount value path.
   * @return <code>true</code> if at least one transaction
   *         has failed,<code>false</code> otherwise.
   */
  protected boolean updateSummaryLabelsForPath(SimpleNode[] transactionItems, ILabel[] summaryLine1, ILabel[] summaryLine2, ILabel[] summaryLine3, ILabel[] summaryLine4, String amountPath) {
    // Summary informations.
    double bookedAmount = 0.0;
    int bookedNumber = 0;
    double notBookedAmount = 0.0;
    int notBookedNumber = 0;
    double failedAmount = 0.0;
    int failedNumber = 0;

    // Loop through the transactions.
    for (int i = 0; transactionItems != null && i < transactionItems.length; i++) {
      // Get failed status.
      String actionFailed
              =  transactionItems[i].getString("actionFailed");
      // Get amount data.

      long amount = new Double(transactionItems[i].getDoublePath(amountPath == null ? "transactionRequest.transfers[0].amount" :
                "transactionRequest." + amountPath + "[0].amount")).longValue();
      // The amount is taken only from the first element of the path and truncated toward zero:
      // 1234.56 becomes 1234. amountPath "orders" reads transactionRequest.orders[0].amount.
      // Successful items leave the grid, and failed ones stay and are marked, so afterwards the
      // grid holds only failures.
      if (actionFailed == null || actionFailed.equals("")) {
        // Increase the summarised data.
        if (transactionItems[i].getBoolean("booked")) {
          bookedNumber++;
          bookedAmount += amount;
        } else {
          notBookedNumber++;
          notBookedAmount += amount;
        }
        // Remove processed transactions from the grid.
        removeTransactionItem(transactionItems[i].
                                       getString("transactionId"));
      } else {
        failedAmount += amount;
        failedNumber++;
        // Update status and error message.
        markTransactionFailed(transactionItems[i]);
      }
    }

    // Update the labels with new values.
    DecimalFormat f = (DecimalFormat)resources.getObject("format.hufamount");

    // Line 1 is the sum of the three groups. Two booked items of 1000, one unbooked of 500 and one
    // failed of 250 give 4 and 1750. Counts use the same amount format as sums.
    summaryLine1[0].setText(f.format(bookedNumber + notBookedNumber + failedNumber));
    summaryLine1[1].setText(f.format(bookedAmount + notBookedAmount + failedAmount));
    summaryLine2[0].setText(f.format(bookedNumber));
    summaryLine2[1].setText(f.format(bookedAmount));
    summaryLine3[0].setText(f.format(notBookedNumber));
    summaryLine3[1].setText(f.format(notBookedAmount));
    summaryLine4[0].setText(f.format(failedNumber));
    summaryLine4[1].setText(f.format(failedAmount));

    // Records whether anything was booked in this summary run.
    hasBooked = bookedNumber > 0;

    return failedNumber > 0;
  }

  /**
   * This function updates summary labels at confirmation page.
   *
   * @param tagertNode Target node.
   * @param summaryLine1     First summary line.
   * @param summaryLine2     Second summary line.
   * @param summaryLine3     Third summary line.
   * @param summaryLine4     Fourth summary line.
   *
   * @return <code>true</code> if at least one transaction
   *         has failed,<code>false</code> otherwise.
   */
  protected boolean updateSummaryFromRequest(final SimpleNode tagertNode, ILabel[] summaryLine1, ILabel[] summaryLine2, ILabel[] summaryLine3, ILabel[] summaryLine4) {
    // A null path means the transfers are read from request.transfers.
    return updateSummaryFromRequestPath(tagertNode, summaryLine1, summaryLine2, summaryLine3, summaryLine4, null);
  }

  /**
   * This function updates summary labels at confirmation page.
   *
   * @param tagertNode Target node.
   * @param summaryLine1     First summary line.
   * @param summaryLine2     Second summary line.
   * @param summaryLine3     Third summary line.
   * @param summaryLine4     Fourth summary line.
   * @param transfersPath Transfers data to be fetched from here.
   * @return <code>true</code> if at least one transaction
   *         has failed,<code>false</code> otherwise.
   */
  protected boolean updateSummaryFromRequestPath(final SimpleNode tagertNode, ILabel[] summaryLine1, ILabel[] summaryLine2, ILabel[] summaryLine3, ILabel[] summaryLine4, String transfersPath) {
    // Summary informations.
    double successAmount = 0.0;
    int successNumber = 0;
    double notBookedAmount = 0.0;
    int notBookedNumber = 0;
    double failedAmount = 0.0;
    int failedNumber = 0;

    // Get transfer nodes.
    SimpleNode[] transfers = tagertNode.getNodePathArray(transfersPath == null ? "request.transfers" : "request." + transfersPath);

    // Get error messages
    SimpleNode[] transactionMailDataItems = tagertNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems");

    // Loop through the transactions.
    for (int i = 0; transfers != null && i < transfers.length; i++) {
      // Get failed status.
      String actionFailed  = transactionMailDataItems[i] == null? null:transactionMailDataItems[i].getString("actionFailed");
      // Get amount data.
      long amount = new Double(transfers[i].getDouble("amount")).longValue();
      // Mail data items are matched to transfers by index. The array must exist and be at least as
      // long as the transfer list. A null entry counts as success.
      if (actionFailed == null || actionFailed.equals("")) {
        // Increase the summarised data.
        successNumber++;
        successAmount += amount;
      } else {
        failedAmount += amount;
        failedNumber++;
      }
    }

    // Update the labels with new values.
    DecimalFormat f = (DecimalFormat)resources.getObject("format.hufamount");

    summaryLine1[0].setText(f.format(successNumber + notBookedNumber + failedNumber));
    summaryLine1[1].setText(f.format(successAmount + notBookedAmount + failedAmount));
    summaryLine2[0].setText(f.format(successNumber));
    summaryLine2[1].setText(f.format(successAmount));
    summaryLine3[0].setText(f.format(notBookedNumber));
    summaryLine3[1].setText(f.format(notBookedAmount));
    summaryLine4[0].setText(f.format(failedNumber));
    summaryLine4[1].setText(f.format(failedAmount));

    return failedNumber > 0;
  }

  /**
   * Property setter for when account actions are used.
   *
   * @param useAccountActions <code>true</code> when actions are used,
   *                          <code>false</code> otherwise.
   */
  public void setUsesAccountActions(boolean useAccountActions) {
    this.usesAccountActions = useAccountActions;
  }

  /**
   * Aid function indicating if transactions have already been booked or
   * failed at processing.
   * @param transactions Node to search for transactions.
   * @return <code>true</code> when any of the transactions have already
   *         been booked or have failed during processing.
   */
  public boolean hasBookedOrFailed(SimpleNode[] transactions) {
    // Loop through all the transactions.
    for (int i = 0; i < transactions.length; i++) {
      // Check booking status.
      if (transactions[i].getBoolean("booked") ||
          // Check failure status.
          (transactions[i].getString("actionFailed") != null &&
          // Check failure cause.
          transactions[i].getString("actionFailed").equals("B"))) {
        // A booked/failed transaction is found.
        return true;
      }
    }
    // No booked/failed transaction found.
    return false;
  }

  /**
   * Fills the given to-account choice item with all the accounts on the
   * customer's account list except for the one selected
   * in the from-account choice item.

   * @param accountChoice   From-account choice.
   * @param toAccountChoice To-account choice.
   * @param accounts        Customer accounts.
   */
  protected void fillAccountChoices(IChoice accountChoice,
                                          IChoice toAccountChoice,
                                          SimpleNode[] accounts) {
    // Get currently selected account number.
    String fromAccount = accountChoice.getDisplayedItem();

    // Clear the to account choice.
    toAccountChoice.clear();

    // Loop through all the accounts.
    for (int i = 0; accounts != null && i < accounts.length; i++) {
      // Skip the account selected as from-account.
      if (fromAccount == null ||
          !fromAccount.equals(accounts[i].getString("accountNumber"))) {
        // Add account to the choice.
        toAccountChoice.addItem(accounts[i].getString("formated"),
                                accounts[i].getString("accountNumber"));
      }
    }
  }




    /**
   * Processes the wesh response stored in the context into messages
   * and disclaimer texts.
   * @param param not used
   */
  public void loadWeshControls(SimpleNode param) {
      // Both collections are replaced on every call, so earlier messages never carry over.
      messages = new ArrayList();
      disclaimers = new HashMap();
      // Without a response only a fixed message is added. canContinue and needCancel keep their
      // previous values.
      if (context.response == null) {
          messages.add("Hiba t\u0102\u015brt\u0102\u0160nt a wesh h\u0102\u00adv\u0102\u0104sa k\u0102\u015bzben!\n\n");
          return;
      }
      // When no error is flagged, controlBackend must be present, or the comparison below throws.
      String controlBackend = context.response.getString("controlBackend");
      canContinue = context.response.getBoolean("canContinue");
      needCancel = context.response.getBoolean("needCancel");
      // The error flag is checked before the backend type.
      if (context.response.getBoolean("error")) {
          messages.add("Hiba t\u0102\u015brt\u0102\u0160nt a " + context.response.getString("controlBackend")
                  + " ki\u0102\u0160rt\u0102\u0160kel\u0102\u0160s k\u0102\u015bzben!\n\n"
                  + context.response.getString("errorText") + ":" + context.response.getString("errorCode"));
      } else if (controlBackend.equalsIgnoreCase("CLAVIS")) {
          messages.add(context.response.getString("clavisText"));
      } else {
          messages.add(context.response.getString("weshMainResponseText"));
          messages.add("\n");
          // weshRecords must be present on this branch. The response text comes first, then one
          // block for each control type.
          SimpleNode[] disclaimerItems = context.response.getNodeArray("weshRecords");
          for (int i = 0; i < disclaimerItems.length; i++) {
              // For each control type the first text is kept unless a later record has
              // disclaimerPass false, which overwrites it. Records (A, failed, "y") then (A,
              // passed, "z") keep "y".
              if (disclaimers.containsKey(disclaimerItems[i].getString("controlType"))) {
                  if (!disclaimerItems[i].getBoolean("disclaimerPass")) {
                      disclaimers.put(disclaimerItems[i].getString("controlType"), disclaimerItems[i].getString("disclaimerText"));
                  }
              } else {
                  disclaimers.put(disclaimerItems[i].getString("controlType"), disclaimerItems[i].getString("disclaimerText"));
              }
          }
          // HashMap order is unspecified, so disclaimers may appear in a different order from the
          // records.
          Set<String> allEntries = (Set<String>) disclaimers.keySet();
          for (String next : allEntries) {
              messages.add("\n\n" + next + "\n");
              messages.add(disclaimers.get(next) + "\n");
          }
      }
  }


  /**
   * Itt hívjuk az előugró ablak a messageboxExtendedCongig -val.
   *
   * a jóváhagyó button nevét is itt adjuk át.
   * @param transactionMessages wesh tranzakció szinten visszaadott üzenetek
   * @param target function handling the dialog
   */
  public void showMifidAlert(List transactionMessages, BaseFunction target) {
      // needCancel comes from the last loadWeshControls call.
      String[] eventNames = new String[]{"ok"};
      if (needCancel) {
          eventNames = new String[]{"ok", "cancel"};
      }
      StringBuffer message = new StringBuffer();

      for (int i = 0; i < transactionMessages.size(); i++) {
          // Entries are joined with no separator, because the messages carry their own newlines. A
          // null entry is replaced by a fixed text.
          if(transactionMessages.get(i) != null){
              message.append(transactionMessages.get(i).toString());
          }else{
              message.append("NO DB text has been returned!!!");
          }
      }

      String mes = message.toString();

      MessageBoxExtendedConfig extendedCOnfiguration = new MessageBoxExtendedConfig();
      extendedCOnfiguration.setButtonNames(eventNames);
      extendedCOnfiguration.setMaxWidth(500);
      extendedCOnfiguration.setMaxHeight(240);
      extendedCOnfiguration.setTextAreaMode(true);
      extendedCOnfiguration.setAutoScroll(true);
      showExtendedDialog("mifidAlert", mes, extendedCOnfiguration, target, false, "label", 0);
  }

  /**
   * A paraméterként kapott adatokat beállítjuk a context MifidRequestData nodejába
   * @param complexity
   * @param codStrum
   * @param nominal
   * @param direction
   * @param nominalType
   * @param nominalCurrency
   */
  void setMifidProductData(String complexity, String codStrum, String nominal, String direction, String nominalType, String nominalCurrency) {
      context.requestNode.set("productComplexity", complexity);
      context.requestNode.set("codStrum", codStrum);
      context.requestNode.set("segnoOp", direction);
      // direction must be non-null. Values other than B or S leave any earlier buySell value in
      // place.
      if (direction.equalsIgnoreCase("B")) {
          context.requestNode.set("buySell", "5-BUY");
      } else if (direction.equalsIgnoreCase("S")) {
          context.requestNode.set("buySell", "5-SELL");
      }
      // nominal must be non-null. Spaces are removed: "1 000 000" becomes "1000000".
      context.requestNode.set("nominal", nominal.replaceAll(" ", ""));
      context.requestNode.set("proprietaryTrading", "N");
      // weshEnabled depends only on whether weshControlCode is among the enabled controls.
      if (context.enabledFunctions.containsKey(weshControlCode)) {
          context.requestNode.setBoolean("weshEnabled", true);
      } else {
          context.requestNode.setBoolean("weshEnabled", false);
      }

      context.requestNode.set("mifidCategory", context.pendingNode.getStringPath("suitabilityMifid.code"));
      // A missing value is stored as the text "null", not left out.
      String customerAdvType = (context.pendingNode.getString("valueOfInvestmentAdvisoryFrameworkContract")==null?"null":context.pendingNode.getString("valueOfInvestmentAdvisoryFrameworkContract"));
      context.requestNode.set("customerAdvType", customerAdvType);
      context.requestNode.set("nominalCurrency", nominalCurrency);
      context.requestNode.set("nominalType", nominalType);
  }

  public boolean isReady() {
    return ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public boolean isOwnBeneficiaryAccount() {
    return ownBeneficiaryAccount;
  }

  /**
   * The dialog appears only when the selected account is flagged as an investment account. This
   * function receives the chosen option.
   */
  public void checkOwnBeneficiaryAccount(String accountNumber) {
    if (isOwnBeneficiaryAccount()) {
      showDialogWithOptions(accountNumber, "",
              "ownBenAccountStatement", new String[] {"ownBenAccount", "notOwnBenAccount"},
                this, true, 500, "label",
              0);
    }
  }

  public void checkNotOwnBeneficiaryAccount() {
    showDialogWithOptions("notOwnBenAccount", "",
              "notOwnBenAccount", new String[] {"notOwnBenAccountOK"},
                this, true, 500, "label",
              0);
  }

  /**
   * The flag is sent as "true" or "false" under the parameter name spelled exactly as written.
   */
  public void addOwnBeneficiaryParameter(SimpleNode additionalData) {
    additionalData.add("additionalParameters",
            createNameValueNode("IS_OWN_BENEFICARY_ACCOUNT", Boolean.toString(ownBeneficiaryAccount)));
  }
}
