/*
 * Shared base for foreign-currency transfer functions that turns transfer responses into screen
 * text. init loads date, time, amount and exchange-rate formats from resources, so it has to run
 * before any formatting method here. A logic version is set either from a LOGIC_VERSION parameter
 * or from the business date. A status string and a secondary node are kept for subclasses.
 * Response error codes are filtered, looked up in an error dictionary and joined into one message.
 * The exchange-rate label is chosen from the transfer's currencies and the rate-availability flag.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ILabel;

import ebank.applet.fctransfer.FcTransferBL;
import ebank.applet.fctransfer.FcTransferConst;
import ebank.tools.ConvertUtils;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.StringUtils;

import java.text.Format;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class BaseFcTransferTransactionFunction extends BaseTransactionFunction implements FcTransferConst {

    /**
     * Status code tested by hasKeStatus and hasReStatus; null, as set by clearStatus, makes both
     * return false.
     */
    protected String status = null;
    protected SimpleNode node2 = null;
    protected IDateFormat dateFormat9;
    protected IDateFormat timeFormat2;
    protected IDateFormat timeTestReqFormat;
    protected Format amountFormat;
    protected Format exchangeRateFormat;
    /**
     * Stays null until setLogicVersion runs, either through loadLogicVersion from parameters or
     * through determineLogicVersion from the business date.
     */
    private String logicVersion = null;

    @Override
    public void init() {
        // Every formatter used by the date, amount and exchange-rate label methods is fetched
        // here, so those methods depend on init having run first.
        dateFormat9 = (IDateFormat) getResources().getObject("format.date");
        timeFormat2 = (IDateFormat) getResources().getObject("format.time");
        timeTestReqFormat = (IDateFormat) getResources().getObject("format.timetestreq");

        amountFormat = (Format) getResources().getObject("BaseFcTransferTransactionFunction.amountformat");
        exchangeRateFormat = (Format) getResources().getObject("BaseFcTransferTransactionFunction.exchangerateformat");
    }

    protected void setLogicVersion(String logicVersion) {
        this.logicVersion = logicVersion;
        Debug.info("logicVersion: " + this.logicVersion);
    }

    /**
     * The LOGIC_VERSION value is passed through StringUtils.defaultIfEmpty with "1.0" as the
     * fallback, so a missing parameter maps to the older logic.
     */
    protected String readLogicVersion(SimpleNode[] nodes) {
        String logicVersion = getNodeValueByName(nodes, "LOGIC_VERSION");
        return StringUtils.defaultIfEmpty(logicVersion, "1.0");
    }

    protected void loadLogicVersion(SimpleNode[] nodes) {
        String logicVersionInPar = readLogicVersion(nodes);
        Debug.debug("logicVersionInPar: " + logicVersionInPar);
        setLogicVersion(logicVersionInPar);
    }

    /**
     * The business date is the context start time; FcTransferBL.isBeforeBl2012 decides between
     * "1.0" for earlier dates and "1.1" otherwise.
     */
    protected void determineLogicVersion() {
        Date businessDate = getBusinessDate();
        if (FcTransferBL.isBeforeBl2012(businessDate)) {
            setLogicVersion("1.0");
        } else {
            setLogicVersion("1.1");
        }
        Debug.info("logicVersion: " + logicVersion);
    }

    public String getLogicVersion() {
        return logicVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void clearStatus() {
        this.status = null;
    }

    public void setNode2(SimpleNode node2) {
        this.node2 = node2;
    }

    public SimpleNode getNode2() {
        return this.node2;
    }

    public boolean hasNode() {
        return this.node2 != null;
    }

    public void clearNode() {
        this.node2 = null;
    }

    public String getErrorText(boolean detailedErrors) {
        // Only the first "transfers" node of the current response is examined for error codes.
        SimpleNode transferElements = context.response.getNode("transfers", 0);
        return buildErrorMessage(transferElements, detailedErrors);
    }

    /**
     * Removes the error codes to be ignored, returns the remaining error codes as an array.
     *
     * @param responseMessages response messages holding the error & warning codes
     * @param detailedErrors detailed error flag
     * @return error codes
     */
    private String[] removeIgnoredErrors(Vector responseMessages, boolean detailedErrors) {
        Debug.info("removeIgnoredErrors");
        Vector errorCodesToIgnore = new Vector();
        Vector filteredErrorCodes = new Vector();
        // Device error codes are ignored only in detailed-error mode; otherwise the ignore list
        // stays empty and every code passes through.
        if (detailedErrors) {
            ConvertUtils.addToVector(deviceErrorCodes, errorCodesToIgnore);
        }
        Debug.debug("Ignored errors: " + errorCodesToIgnore);
        if (errorCodesToIgnore.size() > 0) {
            for (int i = 0; i < responseMessages.size(); i++) {
                String e = (String) responseMessages.elementAt(i);
                if (errorCodesToIgnore.contains(e)) {
                    Debug.debug("Error " + e + " filtered");
                } else {
                    filteredErrorCodes.addElement(e);
                }
            }
        } else {
            // With nothing to ignore, the input vector itself is converted, keeping its order and
            // any duplicates.
            filteredErrorCodes = responseMessages;
        }
        Debug.info("Error codes after filter: " + filteredErrorCodes);
        String[] messages = new String[filteredErrorCodes.size()];
        for (int i = 0; i < filteredErrorCodes.size(); i++) {
            messages[i] = (String) filteredErrorCodes.elementAt(i);
        }
        return messages;
    }

    public String buildErrorMessage(SimpleNode transferElements, boolean detailedErrors) {

        // Without an errorCodes array there is nothing to report, and null is returned before the
        // error page is touched.
        SimpleNode[] errorCodes = transferElements.getNodeArray("errorCodes");
        if (errorCodes == null) {
            return null;
        }
        String defaultErrorText = resources.getString("common.error.text");
        Vector errorVector = new Vector();
        for (int i = 0; i < errorCodes.length; i++) {
            String messageID = errorCodes[i].getString("messageId");
            errorVector.addElement(messageID);
            Debug.info("Kapiti error code: " + messageID);
            Debug.info("Kapiti error text: " + errorCodes[i].getString("messageText"));
        }

        String[] strings = removeIgnoredErrors(errorVector, detailedErrors);

        // Only codes the error dictionary knows get text, and Hashtable key order is unspecified,
        // so the joined lines need not follow the order of the codes.
        Hashtable hash = getErrorMessages(strings);
        String messageText = "";
        Enumeration e = hash.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String message = (String) hash.get(key);
            messageText += (messageText.length() == 0 ? "" : "\n") + message;
        }
        Debug.info("Kapiti errors from IB_ERRORS: " + hash);
        String errorMessage = messageText;

        // The error page is made visible whenever an errorCodes array exists, even if the message
        // later turns out empty.
        setErrorPageVisible(true);
        // at least one code is not processed by the IB
        if (hash.size() < strings.length) {
            // modifying the text only in this case
            String newLine = (hash.size() == 0 ? "" : "\n");
            // Example: codes A and B, with only A in the dictionary, give a hash of size 1, which
            // is less than 2. The text becomes A's message, a newline, then the default text. When
            // no code is known, the default text stands alone with no leading newline.
            errorMessage += newLine + defaultErrorText;
        }

        Debug.info("error message: " + errorMessage);

        // An empty result, such as when no error codes remain after filtering, is returned as null
        // rather than as an empty string.
        if (!errorMessage.equals("")) {
            return errorMessage;
        }
        return null;
    }

    public void logUrlClick(String URL, String id) {
        try {
            // The browser opens before the click is logged. Any failure in opening or logging is
            // printed and swallowed, so the caller never sees it.
            context.mainApplet.openBrowser(URL);
            getContext().getRequest().set("urlId", id);
            getContext().getRequest().set("functionId", getFunctionId());
            doRequest2("logURLClick");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasKeStatus() {
        // A substring test on "KE", so "K", "E" and "KE" all count as a KE status; the same holds
        // for "RE" below.
        return status != null && "KE".indexOf(status) >= 0;
    }

    @Override
    public boolean hasReStatus() {
        return status != null && "RE".indexOf(status) >= 0;
    }

    /**
     * @param node transaction details containing transaction currency
     * @param accountList account list to get account currency
     * @param defaultCurrency the account currency used when the account list has none
     * @return true if different currencies, false otherwise
     */
    public boolean isFrontendConversion(SimpleNode node, SimpleNode[] accountList, String defaultCurrency) {
        // The account currency is debitAmountCurrency when present, else ACCOUNT_CURRENCY from the
        // account list, else the default. For example, a EUR account with a HUF transaction
        // currency returns true.
        String accountCurr;
        if (node.exists("debitAmountCurrency")) {
            accountCurr = node.getString("debitAmountCurrency");
        } else {
            accountCurr = getNodeValueByName(accountList, "ACCOUNT_CURRENCY");
            if (accountCurr == null) { // not received value from request -  default value is used
                accountCurr = defaultCurrency;
            }
        }
        Debug.debug("isFrontendConversion accountCurr: " + accountCurr);
        return !accountCurr.equals(node.getString("currency"));
    }

    /**
     * Three-valued result: null when either currency is missing, so callers can tell unknown apart
     * from equal.
     */
    public Boolean amountCurrenciesDiffer(SimpleNode node) {
        if (node.exists("creditAmountCurrency") && node.exists("debitAmountCurrency")) {
            return new Boolean(!node.getString("creditAmountCurrency").equals(node.getString("debitAmountCurrency")));
        } else {
            return null;
        }
    }

    private String formatExchangeRate(SimpleNode node, String rate, String num, String den) {
        double fourDecimalRate = node.getDouble(rate);
        // Truncates rather than rounds to four decimals. For example, 312.45678 times 10000 is
        // 3124567.8, floored to 3124567, which divided back gives 312.4567.
        fourDecimalRate = Math.floor(fourDecimalRate * 10000) / 10000;
        return exchangeRateFormat.format(new Double(fourDecimalRate)) + " " + node.getString(num) + "/" + node.getString(den);
    }

    /**
     * @param node transaction details
     * @param accountList account list
     * @param accountCurr account currency
     * @param label label to set
     * @param outgoing true if outgoing, false if incoming
     */
    public void setExchangeRateLabel(SimpleNode node, SimpleNode[] accountList, String accountCurr, ILabel label, boolean outgoing) {
        String finalStatus = null;
        Boolean available = null;
        if (node.exists("exchangeRateAvailableStatus")) {
            finalStatus = node.getString("exchangeRateAvailableStatus");
            available = new Boolean(finalStatus.equals("Y"));
        }

        // For outgoing transfers differ simply mirrors fc, so the calculation-rate branch below
        // can only be reached for incoming ones.
        boolean fc = isFrontendConversion(node, accountList, accountCurr);
        Boolean differ = (outgoing) ? new Boolean(fc) : amountCurrenciesDiffer(node);

        // Branches are tried in order and the first match sets the label. A dash is shown when
        // currencies match, cannot be compared, or the availability flag is absent. Example:
        // outgoing, EUR account, HUF transfer, flag Y gives fc and differ both true, which selects
        // the order fulfillment rate.
        if (!fc && (differ == null || !differ.booleanValue())) {
            // same currencies
            String valueText = "-";
            label.setText(valueText);
        } else if (differ == null) {
            // currencies cannot be compared
            String valueText = "-";
            label.setText(valueText);
        } else if (available == null) {
            // availability status absent
            String valueText = "-";
            label.setText(valueText);
        } else if (!available.booleanValue()) {
            // exchange rate not available
            if (fc && differ.booleanValue()) {
                String valueText = getResourceText("executionexchangerate.notavailable");
                label.setText(valueText);
            } else {
                String valueText = "-";
                label.setText(valueText);
            }
        } else if (fc && !differ.booleanValue()) {
            // calculation exchange rate
            String valueText = formatExchangeRate(node, "calculationExchangeRate", "calculationExchangeRateNumeratorCcy", "calculationExchangeRateDenominatorCcy");
            label.setText(valueText);
        } else if (fc && differ.booleanValue()) {
            // order fulfillment exchange rate
            String valueText = formatExchangeRate(node, "orderFulfillmentExchangeRate", "orderFulfillmentExchangeRateNumeratorCcy", "orderFulfillmentExchangeRateDenominatorCcy");
            label.setText(valueText);
        } else {
            String valueText = "-";
            label.setText(valueText);
        }
    }

    public void setExchangeRateModeLabel(ILabel label, SimpleNode node, SimpleNode transferResponse) {
        // Label text comes from resource key exchangeratemode.<mode>. A single-space mode keeps
        // the node's value; any other mode is replaced by the transfer response's mode when a
        // response is given.
        String rateMode = node.getString("exchangeRateMode");
        if (!rateMode.equals(" ")) {
            if (transferResponse == null) {
                rateMode = node.getString("exchangeRateMode");
            } else {
                rateMode = transferResponse.getString("exchangeRateMode");
            }
        }
        label.setText(getResourceText("exchangeratemode." + rateMode));
    }

    public void setDateLabel(ILabel label, SimpleNode node, String key) {
        setDateLabelWithDefault(label, node, key, "-");
    }

    public void setDateLabelWithDefault(ILabel label, SimpleNode node, String key, String defaultValue) {
        String value = defaultValue;
        if (node.exists(key)) {
            try {
                // A missing key, or a date that fails to parse, leaves the default text; the
                // exception is only printed.
                value = dateFormat9.format(node.getDate(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        label.setText(value);
    }

    public Hashtable getErrorMessages(String[] strings) {
        // Dictionary rows hold the error code in column 1 and its text in column 2; a null
        // dictionary yields an empty table.
        String[][] messages = getContext().getDictionaryCache().getValues(FcTransfer.transferExchangeErrorKey);
        Hashtable hash = new Hashtable();
        if (messages == null) {
            return hash;
        }
        Vector rest = ConvertUtils.toVector(strings);
        for (int i = 0; i < messages.length; i++) {
            String id = messages[i][1];
            // Each found code is removed from the wanted list, so the first matching row wins and
            // the scan stops once every code has text.
            if (!rest.contains(id)) {
                continue;
            }
            rest.removeElement(id);
            hash.put(id, messages[i][2]);
            if (rest.isEmpty()) {
                break;
            }
        }
        return hash;
    }

    public String formatAmount(SimpleNode req) {
        // Result is the formatted amount, a space, then the amountCurrency value.
        return amountFormat.format(new Double(req.getDouble("amount"))) + " " + StringUtils.nullToEmpty(req.getString("amountCurrency"));
    }

    public Format getAmountFormat() {
        return amountFormat;
    }

    /**
     * Dictionary request keys, each pairing a request name with a single argument.
     */
    public static DictionaryKey numberFormatKey = new DictionaryKey("getDictionaryEntrys", new String[]{"SZLASZAMFORMATUM"});
    public static DictionaryKey currencyCodesKey = new DictionaryKey("getDictionaryEntrys", new String[]{"FCTransferCurrencyCodes"});
    public static DictionaryKey internalCurrencyCodesKey = new DictionaryKey("getDictionaryEntrys", new String[]{"FCInternalTransferCurrencyCodes"});
    public static DictionaryKey transferTypesKey = new DictionaryKey("getDictionaryEntrys", new String[]{"FCTransferTypes"});
    public static DictionaryKey transferExchangeErrorKey = new DictionaryKey("getErrorMessages", new String[]{"transferExchange"});

    public static String toYesNo(boolean b) {
        return b ? "Y" : "N";
    }

    public Date getBusinessDate() {
        // Also the date that determineLogicVersion feeds to FcTransferBL.isBeforeBl2012.
        Debug.debug("business date: " + context.startTime);
        return context.startTime;
    }
}
