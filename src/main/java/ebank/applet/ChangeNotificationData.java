/*
 * Runs the notification-data change function as a chain of server requests, each sent from
 * onRequestPerformed when the previous answer arrives: getDictionaryData, then
 * getDefaultSignFlags, then getCustomerContactData, and after the user's input
 * modifyCustomerContactDataTest, modifyCustomerContactData and dispatchTransactions. Page, button,
 * checkbox, choice and dialog events go to one of two handlers: the company one when the context
 * is type B, the private one otherwise. The request steps and the handlers share the fields
 * notificationMethodCode, customerNode and transactionStatus. When state is 1 or 2, the chain
 * stops early and shows again a stored extra node, which handleResponse or showResult set.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.MessageBoxExtendedConfig;

import ebank.applet.chgnotifdata.ChangeNotificationCommonInputPage;
import ebank.applet.chgnotifdata.ChangeNotificationCompanyHandler;
import ebank.applet.chgnotifdata.ChangeNotificationConst;
import ebank.applet.chgnotifdata.ChangeNotificationDataWrapper;
import ebank.applet.chgnotifdata.ChangeNotificationFunctionHandler;
import ebank.applet.chgnotifdata.ChangeNotificationPrivHandler;
import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.StringUtils;
import ebank.tools.UrlUtil;

import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ChangeNotificationData extends BaseTransactionFunction implements ChangeNotificationConst, TextListener {

    /**
     * handleTestErrors skips message ids listed here even when their severity marks them as
     * errors; the static block adds the only entry.
     */
    public static Vector ignoredErrorCodes = new Vector();

    static {
	ignoredErrorCodes.addElement("UFL0017");
    }

    /**
     * Customer node from the last getCustomerContactData response; null until that response
     * arrives.
     */
    private SimpleNode customerNode;
    /**
     * Starts empty, which getDictionaryData treats as no earlier data to show again; it is later
     * set from a customer node or from a transaction's additional parameters and is sent back as
     * an additional parameter.
     */
    private String notificationMethodCode = "";

    /**
     * Read from resources in init; buildPhoneNumber needs them set first, because string
     * concatenation would otherwise insert "null".
     */
    String phoneSeparator;
    String countryPrefix;

    /**
     * Joins the non-empty parts: the country gets the prefix before it, and the country and region
     * each get the separator after them. With prefix "+" and separator "-", ("36", "", "123")
     * gives "+36-123"; all parts empty give "".
     */
    public String buildPhoneNumber(String country, String region, String number) {
	StringBuffer sb = new StringBuffer();

	if (!StringUtils.isEmpty(country))
	    sb.append(countryPrefix + country + phoneSeparator);
	if (!StringUtils.isEmpty(region))
	    sb.append(region + phoneSeparator);
	if (!StringUtils.isEmpty(number))
	    sb.append(number);

	return sb.toString();
    }

    /**
     * Reads the country, region and number children below the given path (for path "phone":
     * "phone.country" and so on) and formats them with buildPhoneNumber.
     */
    public String getPhoneFromWrapper(ChangeNotificationDataWrapper node, String path) {
	return buildPhoneNumber(node.getStringPath(path + ".country"), node.getStringPath(path + ".region"),
		node.getStringPath(path + ".number"));
    }

    /**
     * Leaves out empty parts and puts a line break after the city. The country code is looked up
     * in the dictionary at dictionaryKeys[0], and column 1 of its row is used, so that dictionary
     * must already be cached. For zip "Z", city "C", street "S" and no country, the result is "Z C
     * \nS".
     */
    public String formatAddress(String co, String zip, String city, String street) {
	StringBuffer retval = new StringBuffer();

	if (!StringUtils.isEmpty(co)) {
	    String[] row = findDictionaryRow(dictionaryKeys[0], co, 0);
	    retval.append(row[1] + " ");
	}

	if (!StringUtils.isEmpty(zip))
	    retval.append(zip + " ");

	if (!StringUtils.isEmpty(city))
	    retval.append(city + " \n");

	if (!StringUtils.isEmpty(street))
	    retval.append(street);

	return retval.toString();
    }

    public String getAddressFromWrapper(ChangeNotificationDataWrapper node) {
	return formatAddress(node.getStringPath("notificationCountryCode.code", false),
		node.getString("notificationZipCode", false), node.getString("notificationCity", false),
		node.getString("notificationStreet", false));
    }

    public SimpleNode getCustomerNode() {
	return customerNode;
    }

    /**
     * buildErrorMessages reads this dictionary: column 1 is matched against the error entries and
     * column 2 is the message text.
     */
    public static DictionaryKey errorMessagesKey = new DictionaryKey("getErrorMessages",
	    new String[] { "customerDataMaintenance" });

    /**
     * Returns the node's notificationMethod.code value passed through StringUtils.nullToEmpty;
     * every caller stores the result as notificationMethodCode.
     */
    public String formatClavisTime(SimpleNode custNode) {
	// notificationMethod, code
	String cx = StringUtils.nullToEmpty(custNode.getStringPath("notificationMethod.code"));

	return cx;

    }

    /**
     * Listed in dictionaryKeys, so it is requested together with the other keys.
     */
    public static DictionaryKey functionUrlsKey = new DictionaryKey("getFunctionUrls", new String[] { "FATKA" });

    /**
     * resetFonts, handleResponse and showResult request these keys; the order matters because
     * formatAddress reads index 0 as the country dictionary.
     */
    public DictionaryKey[] dictionaryKeys = new DictionaryKey[] { DictionaryKey.COUNTRY, errorMessagesKey,
	    functionUrlsKey };

    /**
     * Creates and activates both handlers once; getFunctionHandler and every event method rely on
     * both existing, so none of them may run before init.
     */
    @Override
    public void init() {
	super.init();

	phoneSeparator = getResourceText("lb.phoneseparator");
	countryPrefix = getResourceText("lb.countryprefix");

	privHandler = new ChangeNotificationPrivHandler(this);
	privHandler.activate();

	companyHandler = new ChangeNotificationCompanyHandler(this);
	companyHandler.activate();
    }

    /**
     * Set from the last modify or dispatch response; cleared on reset and whenever a stored
     * transaction or mailbox item is opened.
     */
    private String transactionStatus = null;

    private ChangeNotificationPrivHandler privHandler;

    private ChangeNotificationCompanyHandler companyHandler;

    /**
     * Filled from the FATKA function URLs when the dictionary data arrives.
     */
    public String primaryUrl;

    public String secondaryUrl;

    /**
     * Chooses the handler anew on each call, so a different context type gives the other handler.
     */
    public ChangeNotificationFunctionHandler getFunctionHandler() {
	return getContext().isTypeB() ? (ChangeNotificationFunctionHandler) companyHandler
		: (ChangeNotificationFunctionHandler) privHandler;
    }

    /**
     * Exact comparison, e.g. isMethodCode("P") is true only after a code of "P" was stored.
     */
    public boolean isMethodCode(String method) {
	return notificationMethodCode.equals(method);
    }

    /**
     * Maps each entry of the vector to its error message; entries without a message get the technical error text.
     * Found entries are removed from the vector.
     */
    public Hashtable buildErrorMessages(Vector errorFields2) {
	// Null when the cache holds no rows for errorMessagesKey; the method then returns an empty
	// table.
	String[][] errorMessages = getContext().getDictionaryCache().getValues(errorMessagesKey);
	String technicalError = getResourceText("error.technical");

	Hashtable retval = new Hashtable();

	// TODO fill Hashtable with technical error if errorMessages not
	// present
	if (errorMessages == null)
	    return retval;

	// Walks the dictionary once and stops as soon as every entry has been matched. Entries "A" and
	// "B" with a row only for "A" give A mapped to that row's text and B handled below.
	for (int i = 0; i < errorMessages.length; i++) {
	    String[] errorRow = errorMessages[i];
	    String errorCode = errorRow[1];

	    if (errorFields2.contains(errorCode)) {
		errorFields2.removeElement(errorCode);

		retval.put(errorCode, errorRow[2]);

		if (errorFields2.isEmpty())
		    break;

	    }
	}

	// Entries still left had no dictionary row, so each is mapped to itself followed by the
	// technical error text, e.g. "B " plus that text.
	for (int i = 0; i < errorFields2.size(); i++) {
	    String errorCode = (String) errorFields2.elementAt(i);
	    retval.put(errorCode, errorCode + " " + technicalError);
	}

	return retval;
    }

    /**
     * Drops entries with severity below 20 and ignored message ids, and looks up the rest as
     * "messageId.correspondingFields". Returns true after showing the joined messages on the error
     * page, so the caller stops. Returns false when there are no error codes, no messages, or no
     * error dictionary.
     */
    protected boolean handleTestErrors() {
	Debug.info("handleTestErrors");

	String errorMessage = "";

	SimpleNode[] errors = context.response.getNodeArray("errorCodes");

	if (errors == null) {
	    // not checked
	    return false;
	}

	Vector errorFields2 = new Vector();

	for (int i = 0; i < errors.length; i++) {
	    String messageId = errors[i].getString("messageId");

	    Debug.warn("Error code: " + messageId);
	    if (errors[i].getInt("severity") < 20) {
		continue; // handle only errors, no warnings, etc
	    }

	    if (ignoredErrorCodes.contains(messageId)) {
		continue; // not a real error
	    }

	    String field = errors[i].getString("correspondingFields");
	    errorFields2.addElement(messageId + "." + field);
	}

	Hashtable activeErrorMessages = buildErrorMessages(errorFields2);

	// build up one single error message from individual messages
	Enumeration e = activeErrorMessages.keys();

	// Messages are joined with line breaks in the Hashtable's key order, which need not match the
	// order of the errors in the response.
	while (e.hasMoreElements()) {
	    String errorCode = (String) e.nextElement();
	    String message = (String) activeErrorMessages.get(errorCode);

	    errorMessage += (errorMessage.length() == 0 ? "" : "\n") + message;
	}

	Debug.info("Kapiti errors from IB_ERRORS: " + activeErrorMessages);
	Debug.info("error message: " + errorMessage);

	if (!errorMessage.equals("")) {
	    unusedCounter = 1;
	    Debug.trace("repairBack: " + unusedCounter);
	    setErrorPageVisible(true);
	    showMessagePage(errorMessage, null);
	    return true;

	}

	return false;
    }

    @Override
    public void onRequestPerformed(String action) throws LeaveRequestPerformedException {
	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();
	ChangeNotificationCommonInputPage inputPage = functionHandler.getInputPage();
	// First answer of the chain: stores the dictionary rows, takes the FATKA URLs, fills the
	// country choice using columns 0 and 1, and lets the handler react.
	if (action.equals("getDictionaryData")) {
	    context.getDictionaryCache().storeItems(context.response);
	    String[] funcUrls = UrlUtil.getFunctionUrlByCustomer(context, "FATKA", "", "", "");
	    primaryUrl = funcUrls[0];
	    secondaryUrl = funcUrls[1];

	    fillChoice(DictionaryKey.COUNTRY, inputPage.countryChoice, 0, 1);
	    inputPage.countryChoice.refresh();

	    functionHandler.handleRequest(action);

	    // A non-empty method code means data was loaded before. In that case, state 1 shows the
	    // transaction details again and state 2 shows the mailbox page again, and no further
	    // request is sent.
	    if (!StringUtils.isEmpty(notificationMethodCode)) {

		if (state == 1) { // show old output
		    refreshTransactionDetails();
		    return;
		} else if (state == 2) { // show old output
		    refreshMailboxPage();
		    return;
		}
	    }

	    // continue otherwise
	    doRequest2("getDefaultSignFlags");

	} else if (action.equals("getDefaultSignFlags")) {
	    // A value "I" sets the sign or book flag; the enabledActions flags become the defaults.
	    setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));

	    boolean sBoo = context.response.getBooleanPath("enabledActions.sign");
	    boolean bBoo = context.response.getBooleanPath("enabledActions.book");
	    setDefaultSignAndBook(sBoo, bBoo);

	    // The store action is enabled in the request only outside states 1 and 2.
	    if (state != 1 && state != 2)
		context.requestNode.setBooleanPath("enabledActions.store", true);

	    // checkbox adatok bizonsagaert..
	    updateCheckboxes(inputPage.signCheckbox, inputPage.bookCheckbox);

	    functionHandler.handleRequest(action);

	    doRequest2("getCustomerContactData");
	} else if (action.equals("getCustomerContactData")) {
	    customerNode = context.response.getNode("customer");

	    // The code from this customer decides field visibility before either a stored view or the
	    // input page is shown.
	    notificationMethodCode = formatClavisTime(customerNode);

	    Debug.info("notificationMethodCode: " + notificationMethodCode);
	    getFunctionHandler().initFieldVisibility();

	    if (state == 1) {
		refreshTransactionDetails();
		return;
	    } else if (state == 2) {
		refreshMailboxPage();
		return;
	    }

	    // Both branches show the same "onlynotificationdata" warning with this object as the
	    // listener, so its answer reaches onMessageBoxResult.
	    ChangeNotificationDataWrapper wrapper = new ChangeNotificationDataWrapper(customerNode);
	    functionHandler.fillInputPage(wrapper);

	    if (isMethodCode("P")) {
		MessageBoxExtendedConfig cfg = new MessageBoxExtendedConfig();
		cfg.setButtonNames(new String[] { "ok" });
		cfg.setMaxWidth(550);
		cfg.setMaxHeight(280);
		cfg.setTextAreaMode(true);
		cfg.setConfirmCheckbox(false);
		cfg.setConfirmButtonName("ok");
		cfg.setAutoScroll(true);
		showExtendedDialog("warning", "onlynotificationdata", cfg, this, true, "main", 0);

	    } else {

		MessageBoxExtendedConfig cfg = new MessageBoxExtendedConfig();
		cfg.setButtonNames(new String[] { "ok" });
		cfg.setMaxWidth(550);
		cfg.setMaxHeight(280);
		cfg.setTextAreaMode(true);
		cfg.setConfirmCheckbox(false);
		cfg.setConfirmButtonName("ok");
		cfg.setAutoScroll(true);
		showExtendedDialog("warning", "onlynotificationdata", cfg, this, true, "main", 0);

	    }

	}

	else if (action.equals("modifyCustomerContactDataTest")) {

	    // Test errors end the step here. Otherwise, the request carries the handler's transaction
	    // request, the selected transaction id and notificationMethodCode as a name/value
	    // additional parameter.
	    if (handleTestErrors())
		return;

	    SimpleNode trRequest = new SimpleNode();

	    functionHandler.buildDispatchRequest(trRequest);

	    SimpleNode tData = new SimpleNode();

	    // transactionData/additionalParameters

	    SimpleNode addPar = createNameValueNode("notificationMethodCode", notificationMethodCode);
	    tData.add("additionalParameters", addPar);
	    tData.set("transactionId", getSelectedTransactionId());
	    tData.set("transactionRequest", trRequest);

	    context.requestNode.set("transactions", tData);

	    Debug.trace("modifyCustomerContactData req : " + context.requestNode.toString());

	    doRequest2("modifyCustomerContactData");
	} else if (action.equals("modifyCustomerContactData")) {
	    // Only the first transaction is read. Its id and status are stored before
	    // checkActionFailed runs, and the summary page is filled only when that check does not
	    // stop the step.
	    BaseView.clearCustomerContact(context);
	    SimpleNode tData = context.response.getNode("transactions", 0);

	    setSelectedTransactionId(tData.getString("transactionId"));

	    SimpleNode trRequest = tData.getNode("transactionRequest");
	    ChangeNotificationDataWrapper wrapper = new ChangeNotificationDataWrapper(trRequest.getNode("customer"));

	    transactionStatus = tData.getString("status");

	    Debug.trace("transactionId : " + tData.getString("transactionId"));
	    Debug.trace("trStatus : " + transactionStatus);

	    if (checkActionFailed())
		return;

	    functionHandler.fillSummaryPage(wrapper);

	} else if (action.equals("dispatchTransactions")) {

	    // Derived from the handler's input stage: stage 3 gives 5.
	    unusedCounter = 8 - getFunctionHandler().getInputStage();
	    SimpleNode tData = context.response.getNode("transactions", 0);

	    setSelectedTransactionId(tData.getString("transactionId"));
	    transactionStatus = tData.getString("status");

	    if (checkActionFailedWithError())
		return;

	    // All returned transactions, not just the first, go to the answer page.
	    functionHandler.fillAnswerPage(context.response.getNodeArray("transactions"));

	}

	else if (action.equals("generatePrintDocument")) {
	    printDocument();
	}

    }

    @Override
    public void onButtonPressed(BasePage page, String id) {
	Debug.info("button pressed : " + id);

	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();

	// Presses on any page are handled entirely by the current handler.
	functionHandler.handleButton(page, id);
    }

    @Override
    public void onMessageBoxResult(String name, String value) {
	Debug.info("dialogButtonPressed : " + name);
	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();

	// Dialog answers, including the warning shown after getCustomerContactData, go to the
	// handler's onEvent.
	functionHandler.onEvent(name, value);
    }

    @Override
    public void onCheckboxChanged(BasePage page, String id) {
	Debug.info("checkbox modified : " + id);

	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();
	ChangeNotificationCommonInputPage inputPage = functionHandler.getInputPage();
	functionHandler.handleCheckbox(page, id);

    }

    boolean modified = false;

    public void textValueChanged(TextEvent e) {
	Debug.info("textValueChanged");
	// Any change sets modified. Only the first change after the send button was disabled, as
	// resetFonts does, enables send, makes it the default button and sets the page's locked flag.
	modified = true;

	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();
	ChangeNotificationCommonInputPage inputPage = functionHandler.getInputPage();

	if (!inputPage.sendButton.isEnabled()) {
	    inputPage.sendButton.setEnabled(true);
	    inputPage.selectDefaultButton("send");
	    inputPage.locked = true;
	}

    }

    @Override
    public void onChoiceChanged(BasePage page, String id) {
	Debug.info("choice modified : " + id);

	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();
	functionHandler.handleChoice(page, id);

    }

    /**
     * Resets the function state before it is shown again.
     */
    @Override
    public void resetFonts() {
	super.resetFonts();
	transactionStatus = null;

	modified = false;
	setSelectedTransactionId((String) null);

	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();

	functionHandler.getInputPage().sendButton.setEnabled(false);

	// The handler goes back to input, and the send button stays disabled until the first text
	// change.
	functionHandler.returnToInput();
	setErrorPageVisible(true);

	// The dictionary keys are requested again on every reset.
	context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    @Override
    public boolean hasKeStatus() {
	// True when the status is a substring of "KE", such as "K" or "E"; null gives false.
	return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
    }

    @Override
    public boolean hasReStatus() {
	// Same test as hasKeStatus, against "RE".
	return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
    }

    @Override
    public void handleErrorResponse(SimpleNode response, String req) {
    }

    @Override
    public void handleResponse(SimpleNode response, String transactionId) {
	// Entry point for showing a stored transaction: keeps the response as the extra node that
	// refreshTransactionDetails reads, makes the summary read-only and requests the dictionaries.
	Debug.info("showTransactionDetails");

	transactionStatus = null;

	setExtraNode(response);

	Debug.trace("showTransactionDetails response: " + response.toString());
	setSelectedTransactionId(transactionId);

	// editing is NOT allowed in details mode
	getFunctionHandler().getSummaryPage().setEditable(false);

	context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Show transaction details page again
     */
    public void refreshTransactionDetails() {
	Debug.info("doShowTransactionDetails");
	// Needs the extra node set by handleResponse, holding transactions with
	// transactionRequest/customer and additionalParameters.
	SimpleNode request = getExtraNode().getNode("transactions").getNode("transactionRequest");

	SimpleNode[] addPars = getExtraNode().getNode("transactions").getNodeArray("additionalParameters");

	ChangeNotificationDataWrapper wrapper = new ChangeNotificationDataWrapper(request.getNode("customer"));

	Debug.trace("custNode : " + wrapper.toString());
	Debug.trace("trans : " + getExtraNode().getNode("transactions"));

	// Taken from the saved parameter, so field visibility matches the stored transaction.
	notificationMethodCode = getNodeValueByName(addPars, "notificationMethodCode");

	Debug.info("notificationMethodCode: " + notificationMethodCode);

	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();
	functionHandler.initFieldVisibility();
	functionHandler.showSummaryPage(wrapper);
    }

    public void showResult(SimpleNode extraNode, ActionListener listener) {
	Debug.info("showMailboxPage");
	transactionStatus = null;

	// Keeps the node for refreshMailboxPage; the handler then shows the confirmation with the
	// given listener.
	setExtraNode(extraNode);

	context.getDictionaryCache().requestKeys(this, dictionaryKeys);

	getFunctionHandler().showConfirmation(listener);
    }

    /**
     * Show confirmation page again
     */
    public void refreshMailboxPage() {
	Debug.info("doShowMailboxPage");
	// Reads the node set by showResult; the method code comes from the response's customer node,
	// or from the request's when there is no response.
	SimpleNode request = getExtraNode().getNode("request");

	SimpleNode response = getExtraNode().getNode("response");

	// without a response the request data is shown
	if (response == null)
	    response = request;

	setErrorPageVisible(false);

	notificationMethodCode = formatClavisTime(response.getNode("customer"));
	Debug.info("notificationMethodCode: " + notificationMethodCode);

	ChangeNotificationFunctionHandler functionHandler = getFunctionHandler();

	Debug.trace("dataNode: " + response);
	functionHandler.initFieldVisibility();
	functionHandler.showResult(response, request);
    }
}
