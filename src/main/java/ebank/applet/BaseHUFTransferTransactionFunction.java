/*
 * Shared base for domestic transfer functions that sorts submitted transfers into a
 * TransactionResultSummary by outcome and writes status totals to labels. Each item is classed as
 * failed, rejected, cancelled, pending or submitted. For IG2/IG3 items, whether it counts as
 * pending or submitted depends on isBooked, and categorizeIg2NotBooked adds failed, warning or
 * info counts for loaded orders that are not booked. summarizeTransfers works on stored mail items
 * and removes each non-failed one. summarizeRequestResponse pairs request, response and mail-item
 * arrays by index.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ILabel;

import ebank.applet.transfer.TransactionResultSummary;
import ebank.tools.DateUtils;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.StringUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

public abstract class BaseHUFTransferTransactionFunction extends BaseTransactionFunction {

    /**
     * Three-valued: null for a null node. False when transactionStatus is empty or the order is
     * STORED. Otherwise true only for transactionStatus BOOKED.
     */
    public static Boolean isBooked(SimpleNode node) {
        if (node == null) {
            return null;
        }
        String transactionStatus = node.getString("transactionStatus");
        String orderStatus = node.getString("orderStatus");
        if (StringUtils.isEmpty(transactionStatus) || orderStatus.equals("STORED")) {
            return new Boolean(false);
        }
        return new Boolean(transactionStatus.equals("BOOKED"));
    }

    /**
     * Dictionary key appended to key lists by appendIg2Key.
     */
    static DictionaryKey ig2OrderStatusKey = new DictionaryKey("getIg2OrderTransactionStatus", new String[0]);

    /**
     * Only loaded orders with both statuses set get a summary; null is returned in every other
     * case. CVRWAIT and OPNWAIT add counts, and any other status yields an empty summary.
     */
    public static TransactionResultSummary categorizeIg2NotBooked(SimpleNode node) {
        if (node == null) {
            return null;
        }
        String transactionStatus = node.getString("transactionStatus");
        String orderStatus = node.getString("orderStatus");
        Debug.debug("categorizeIG2NotBooked: " + orderStatus + " " + transactionStatus);
        if (StringUtils.isEmpty(transactionStatus) || StringUtils.isEmpty(orderStatus)) {
            return null;
        }
        if (!orderStatus.equals("LOADED")) {
            return null;
        }
        TransactionResultSummary summary = new TransactionResultSummary();
        if (transactionStatus.equals("CVRWAIT")) {
            Date transactionErrorDate = null;
            Date deleteDateDueToLackOfFunds = null;
            try {
                transactionErrorDate = node.getDate("transactionRecordTimestamp");
                deleteDateDueToLackOfFunds = node.getDate("deleteDateDueToLackOfFunds");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            if ((transactionErrorDate != null) && (deleteDateDueToLackOfFunds != null)) {
                // Calendar days are compared via DateUtils.toDateString. A record stamped on the
                // same day as the deletion date counts as failed; any other day counts as a
                // warning.
                if (DateUtils.toDateString(transactionErrorDate).equals(DateUtils.toDateString(deleteDateDueToLackOfFunds))) {
                    summary.incrementFailedCount();
                } else {
                    summary.incrementWarningCount();
                }
            }
        } else if (transactionStatus.equals("OPNWAIT")) {
            summary.incrementInfoCount();
        }
        return summary;
    }

    protected TransactionResultSummary summarizeTransfers(SimpleNode[] nodeArray,
                                                          ILabel[] numberFieldsIncoming, ILabel[] budgetedFieldsIncoming, ILabel[] bookedFieldsIncoming, ILabel[] notBookedFieldsIncoming,
                                                          String transferKey) {

        TransactionResultSummary summary = new TransactionResultSummary();

        // A null array produces an empty summary, and hasBooked becomes false.
        for (int i = 0; (nodeArray != null) && (i < nodeArray.length); i++) {
            SimpleNode mailItem = nodeArray[i];
            String errorLabel = mailItem.getString("actionFailed");
            // The amount is read from the first transfer under the given key, or under "transfers"
            // when the key is null. It is truncated to a whole number, so 1500.75 counts as 1500.
            long amountVal = new Double(mailItem.getDoublePath(transferKey == null ? "transactionRequest.transfers[0].amount" : "transactionRequest." + transferKey + "[0].amount")).longValue();
            // A non-empty actionFailed marks the item as completed and failed. These items skip
            // the removal step below.
            if ((errorLabel != null) && !errorLabel.equals("")) {
                summary.addCompletedAmount(amountVal);
                summary.incrementCompletedCount();
                markTransactionFailed(nodeArray[i]);
            } else {
                SimpleNode transferResponse = mailItem.getNode("transactionResponse");
                if (transferResponse == null) {
                    // A KV item with no response is counted as cancelled and also as rejected.
                    if (mailItem.getString("status").equals("KV")) {
                        summary.incrementCancelledCount();
                        summary.addCancelledAmount(amountVal);
                    }
                    summary.incrementRejectedCount();
                    summary.addRejectedAmount(amountVal);
                } else if (!mailItem.getBoolean("booked")) {
                    summary.incrementRejectedCount();
                    summary.addRejectedAmount(amountVal);
                } else {
                    SimpleNode node2 = transferResponse.getNode("transfers");
                    // Items flagged as booked are split by the response's transfer status: BOOKED
                    // counts as pending, anything else as submitted plus the IG2 breakdown.
                    Boolean t = isBooked(node2);
                    if ((t != null) && t.booleanValue()) {

                        summary.incrementPendingCount();
                        summary.addPendingAmount(amountVal);
                    } else {

                        summary.incrementSubmittedCount();
                        summary.addSubmittedAmount(amountVal);
                        summary.merge(categorizeIg2NotBooked(node2));
                    }
                }

                // Every item that did not fail is removed from the transaction list once counted.
                removeTransactionItem(nodeArray[i].getString("transactionId"));
            }
        } // end for
        // True when at least one item counted as pending or submitted.
        hasBooked = summary.getPendingCount() + summary.getSubmittedCount() > 0;
        return summary;
    }

    protected TransactionResultSummary summarizeTransferList( SimpleNode[] transferList, ILabel[] fields1, ILabel[] fields2, ILabel[] fields3, ILabel[] fields4) {
        return summarizeTransfers(transferList, fields1, fields2, fields3, fields4, null);
    }

    protected TransactionResultSummary summarizeRequestResponse( SimpleNode transactionMailDataItem, ILabel[] fields1, ILabel[] fields2, ILabel[] fields3, ILabel[] fields4, String transferKey) {
        TransactionResultSummary summary = new TransactionResultSummary();
        // The three arrays are paired by index, so mailItems must have at least as many entries as
        // transferList.
        SimpleNode[] transferList = transactionMailDataItem.getNodePathArray(transferKey == null ? "request.transfers" : "request." + transferKey);
        SimpleNode[] response = transactionMailDataItem.getNodePathArray(transferKey == null ? "response.transfers" : "response." + transferKey);
        SimpleNode[] mailItems = transactionMailDataItem.getNodePathArray("transactionMailDataItems.transactionMailDataItems");
        for (int i = 0; (transferList != null) && (i < transferList.length); i++) {

            SimpleNode node = mailItems[i];
            boolean ig2 = hasIg2Version(node);
            // A missing response array leaves node2 null. isBooked then returns null, which counts
            // the item as submitted.
            SimpleNode node2 = response != null ? response[i] : null;
            String errorLabel = node == null ? null : node.getString("actionFailed");
            long amountVal = new Double(transferList[i].getDouble("amount")).longValue();
            if (StringUtils.isEmpty(errorLabel)) {
                if (ig2) {
                    Boolean t = isBooked(node2);
                    if ((t != null) && t.booleanValue()) {
                        summary.incrementPendingCount();
                        summary.addPendingAmount(amountVal);
                    } else {
                        summary.incrementSubmittedCount();
                        summary.addSubmittedAmount(amountVal);
                        summary.merge(categorizeIg2NotBooked(node2));
                    }
                } else {
                    // Items without an IG2/IG3 version are always counted as pending.
                    summary.incrementPendingCount();
                    summary.addPendingAmount(amountVal);
                }
            } else {
                summary.addCompletedAmount(amountVal);
                summary.incrementCompletedCount();
            }
        }
        return summary;
    }

    protected TransactionResultSummary summarizeRequestResponseDefault(SimpleNode transactionMailDataItem, ILabel[] fields1, ILabel[] fields2, ILabel[] fields3, ILabel[] fields4) {
        return summarizeRequestResponse(transactionMailDataItem, fields1, fields2, fields3, fields4, null);
    }

    protected boolean hasIg2Version(SimpleNode map) {
        // Only a VERSION parameter of "IG2" or "IG3" counts; a missing parameter returns false.
        String v = getNodeValueByName(map.getNodeArray("additionalParameters"), "VERSION");
        if (v != null && (v.equals("IG2") || v.equals("IG3"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns a new array one longer than the input, holding the same keys followed by
     * ig2OrderStatusKey; for example, three keys give four.
     */
    protected static DictionaryKey[] appendIg2Key(DictionaryKey[] keys) {
        DictionaryKey keys2[] = new DictionaryKey[keys.length + 1];
        for (int i = 0; i < keys.length; i++) {
            keys2[i] = keys[i];
        }
        keys2[keys.length] = ig2OrderStatusKey;
        return keys2;
    }

    /**
     * Nothing happens for a null status. Each label array needs at least two entries: index 0 gets
     * the count and index 1 the amount.
     */
    protected void fillAmountLabels( SimpleNode status, ILabel[] fields1, ILabel[] fields2, ILabel[] fields3, ILabel[] fields4) {
        if (status != null) {
            DecimalFormat amountFormat = (DecimalFormat) resources.getObject("format.hufamount");
            int enteredCount = status.getInt("enteredItemNumber");
            double enteredAmount = status.getDouble("enteredAmount");
            fields1[0].setText(amountFormat.format(enteredCount));
            fields1[1].setText(amountFormat.format(enteredAmount));

            // Accepted, received and rejected totals add the internal, external and Azur parts;
            // for example, 2, 3 and 0 accepted items show as 5.
            int acceptedCount = status.getInt("acceptedInternalItemNumber") + status.getInt("acceptedExternalItemNumber") + status.getInt("acceptedAzurItemNumber");
            double acceptedAmount = status.getDouble("acceptedInternalAmount") + status.getDouble("acceptedExternalAmount") + status.getDouble("acceptedAzurAmount");
            fields2[0].setText(amountFormat.format(acceptedCount));
            fields2[1].setText(amountFormat.format(acceptedAmount));

            double receivedCount = status.getInt("receivedInternalItemNumber") + status.getInt("receivedExternalItemNumber") + status.getInt("receivedAzurItemNumber");
            double receivedAmount = status.getDouble("receivedInternalAmount") + status.getDouble("receivedExternalAmount") + status.getDouble("receivedAzurAmount");
            fields3[0].setText(amountFormat.format(receivedCount));
            fields3[1].setText(amountFormat.format(receivedAmount));

            double rejectedCount = status.getInt("rejectedInternalItemNumber") + status.getInt("rejectedExternalItemNumber") + status.getInt("rejectedAzurItemNumber");
            double rejectedAmount = status.getDouble("rejectedInternalAmount") + status.getDouble("rejectedExternalAmount") + status.getDouble("rejectedAzurAmount");
            fields4[0].setText(amountFormat.format(rejectedCount));
            fields4[1].setText(amountFormat.format(rejectedAmount));

        }
    }
}
