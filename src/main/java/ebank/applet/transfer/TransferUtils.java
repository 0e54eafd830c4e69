/*
 * Static helpers for displaying a transfer: looking up a status text in a three-column dictionary,
 * finding the transfer node for the selected table row, and filling a label-value table with the
 * transfer's details. fillTransferRow reads the order type, status, optional delete data, one date
 * that depends on the order type, the accounts, the amount and the text fields from the node. It
 * then appends the optional party rows through TransferOptionalDataUtils.
 */
package ebank.applet.transfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ILVTable;
import com.melsarel.ui.ITable;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.applet.Context;
import ebank.tools.AccountUtils;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.StringUtils;

import java.text.Format;

public abstract class TransferUtils
{
    public static String findDictionaryValue(Context context, DictionaryKey lookupKey, String orderStatus, String transactionStatus)
    {
    	// Each row is matched on column 0 against orderStatus and column 1 against
    	// transactionStatus, and column 2 is returned. An empty status is compared as "-", so an
    	// empty transactionStatus matches a row whose second column is "-". The first match wins;
    	// a missing dictionary or no match returns null.
    	String[][] ordersStatusDictionary = context.getDictionaryCache().getValues(lookupKey);
    	for (int i = 0; ordersStatusDictionary != null && i < ordersStatusDictionary.length; i++)
            if ((ordersStatusDictionary[i][0]).equals(StringUtils.defaultIfEmpty(orderStatus, "-")) && ((ordersStatusDictionary[i][1]).equals(StringUtils.defaultIfEmpty(transactionStatus, "-"))))
                    return ordersStatusDictionary[i][2];
    	return null;
    }
    public static String findStatusValue(Context context, DictionaryKey ordersStatusKey, SimpleNode transferNode)
    {
    	if (transferNode == null)
    		return null;
    	return findDictionaryValue(context, ordersStatusKey, transferNode.getString("orderStatus"), transferNode.getString("transactionStatus"));
    }
    public static SimpleNode findTransferNode(ITable lvTable, SimpleNode list)
    {
    	// Column 0 of the first selected row holds the order id and column 1 the transaction id;
    	// the transaction id is used whenever it is not empty.
    	String orderIdStr = (String)lvTable.getFirstSelectedValues()[0];
    	String transactionIdStr = (String)lvTable.getFirstSelectedValues()[1];
    	if (StringUtils.isNotEmpty(transactionIdStr))
    		return SimpleNodeUtils.findNode(list, "transfers", "transactionId", transactionIdStr);
    	else
    		return SimpleNodeUtils.findNode(list, "transfers", "orderId", orderIdStr);
    }

    public static void fillTransferRow (Context context, BaseFunction function, BasePage page,
    		IDateFormat df, Format nf, DictionaryKey ordersStatusKey, DictionaryKey deleteReasonKey, SimpleNode transferNode, ILVTable lvTable, boolean setError, boolean isStaledOrDeleted, boolean clearTable)
    {
    	if (clearTable)
        	lvTable.clearAllRows();
        // The resource key prefix depends on bookTransfer; for example, order type ESSUT on a book
        // transfer gives "ig2booktransferordertype.ESSUT".
        String key = "ig2ordertype.";
        // orderType is used with equals further down, so the node must carry an orderType value.
        String orderType = transferNode.getString("orderType");
        if (transferNode.getBoolean("bookTransfer"))
        	key = "ig2booktransferordertype.";
        page.setRowValueDefault(lvTable, "lb.ig2orderType", function.getResourceText(key+orderType));
        page.setRowValueDefault(lvTable, "lb.transactionStatus", findStatusValue(context, ordersStatusKey, transferNode));
        // When setError is true, a status-reason row is added from the resource keyed by
        // transactionStatus.
        if (setError)
        	page.setRowValueDefault(lvTable, "lb.transactionStatusReason", function.getResourceText("ig2statusreason." + transferNode.getString("transactionStatus")));
        if (isStaledOrDeleted)
        {
        	page.setRowValue(lvTable, "lb.deleteReason", function.findDictionaryValue(deleteReasonKey, transferNode.getString("deleteReason"), 0, 1), false);
        	page.setRowValue(lvTable, "lb.deleteDate", SimpleNodeUtils.getFormattedDate(transferNode, df, "deleteTimestamp"), false);
        }
        // Only ESSUT, ERSUT and RNSUT add a date row; RNSUT reads submissionTimestamp for its
        // lb.RNSUT.dueDate row.
        if (orderType.equals("ESSUT"))
        {
        	page.setRowValueDefault(lvTable, "lb.ESSUT.submissionTimestamp", SimpleNodeUtils.getFormattedDate(transferNode, df, "submissionTimestamp"));
        }
        else if (orderType.equals("ERSUT"))
        {
        	page.setRowValueDefault(lvTable, "lb.ERSUT.valueDate", SimpleNodeUtils.getFormattedDate(transferNode, df, "valueDate"));
        }
        else if (orderType.equals("RNSUT"))
        {
        	page.setRowValueDefault(lvTable, "lb.RNSUT.dueDate", SimpleNodeUtils.getFormattedDate(transferNode, df, "submissionTimestamp"));
        }
        page.setRowValue(lvTable, "lb.accountGIRO", AccountUtils.formatGiro(transferNode.getString("accountGIRO")), false);
        page.setRowValue(lvTable, "lb.accountIBAN", AccountUtils.formatIban(transferNode.getString("accountIBAN")), false);
		page.setRowValue(lvTable, "lb.beneficiaryName", transferNode.getString("beneficiaryName"), false);
		page.setRowValueDefault(lvTable, "lb.beneficiaryAccountGIRO", AccountUtils.formatGiro(transferNode.getString("beneficiaryAccountGIRO")));
		page.setRowValueDefault(lvTable, "lb.beneficiaryAccountIBAN", AccountUtils.formatIban(transferNode.getString("beneficiaryAccountIBAN")));
        // The amount is formatted with nf and followed by a space and the currency code.
        page.setRowValueDefault(lvTable, "lb.amount", nf.format(new Double(transferNode.getDouble("amount"))) + " " + transferNode.getString("currency"));
		page.setRowValueDefault(lvTable, "lb.narrative", StringUtils.orDash(transferNode.getString("narrative")));
        page.setRowValueDefault(lvTable, "lb.referenceToOperation", StringUtils.orDash(transferNode.getString("referenceToOperation")));
        // The optional party rows are appended last, after all the fixed transfer rows.
        TransferOptionalDataUtils.fillTableFromNode(page, lvTable, transferNode);
    }
}
