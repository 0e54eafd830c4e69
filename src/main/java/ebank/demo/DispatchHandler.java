package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Registered for dispatchTransactions. A booked transfer stored by TransferHUFHandler moves its
 * amount from the stored balance of its account to the stored balance of its beneficiary, when
 * that is an own account.
 */
public class DispatchHandler implements DemoFunctionHandler
{

	public DispatchHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		SimpleNode transactions[] = request.getNodePathArray("request.transactions");
		Vector v = (Vector) demoHandler.getAttribute("createTransferHUF");
		// The item count and the sum of the stored transfers sent, before booking empties their slots.
		int count = 0;
		double sum = 0;
		for (int i = 0; v != null && transactions != null && i < transactions.length; i++)
		{
			int idx = storedIndex(v, transactions[i]);
			if (idx < 0)
				continue;
			count++;
			sum += ((SimpleNode) v.elementAt(idx)).getNode("transactionRequest").getNode("transfers").getDouble("amount");
		}
		// The sample answer tells of one transfer: each further transaction sent gets a copy of it.
		if (count > 0)
			TransactionListHandler.answerEach(request, response);
		for (int i = 0; v != null && transactions != null && i < transactions.length; i++)
		{
			int idx = storedIndex(v, transactions[i]);
			if (idx < 0)
				continue;
			SimpleNode tr = ((SimpleNode) v.elementAt(idx)).getNode("transactionRequest");
			SimpleNode transfer = tr.getNode("transfers");
			SimpleNode answer[] = response.getNodePathArray("response.transactions");
			if (answer != null && i < answer.length)
			{
				// The answer tells of the transfer sent: its id and its request. Its counts and sums,
				// where the sample answer has one item of the sample amount, tell of all the stored
				// transfers sent.
				String sample = answer[i].getStringPath("transactionRequest.transfers.amount");
				answer[i].set("transactionId", transactions[i].getString("transactionId"));
				answer[i].set("transactionRequest", tr);
				SimpleNode status = answer[i].getNode("transactionResponse");
				for (Enumeration e = status == null ? null : status.getNodeMap().keys(); e != null && e.hasMoreElements();)
				{
					String key = (String) e.nextElement();
					if (key.endsWith("Amount") && status.getString(key).equals(sample))
						status.setDouble(key, sum);
					else if (key.endsWith("ItemNumber") && status.getString(key).equals("1"))
						status.setInt(key, count);
				}
			}
			// A booked transfer moves its amount once, and its slot is emptied. A value-dated one
			// moves on its value date, which the demo never reaches.
			if (!transactions[i].getBoolean("book") || transfer.getString("valueDate") != null)
				continue;
			v.setElementAt(null, idx);
			String debit = "AccountBalance_" + tr.getString("branch") + tr.getString("customerId") + tr.getString("suffix");
			String credit = "AccountBalance_" + transfer.getString("beneficiaryGiro1") + transfer.getString("beneficiaryGiro2")
					+ transfer.getString("beneficiaryGiro3");
			// Balances are stored when the accounts are first listed: list them now if not yet.
			if (demoHandler.getAttribute(debit) == null)
			{
				SimpleNode portfolio = new SimpleNode();
				portfolio.set("requestName", "getCustomerPortfolio");
				portfolio.set("requesterId", "AccOverview");
				try
				{
					demoHandler.process(demoHandler.context, demoHandler.channel, portfolio);
				}
				catch (IOException e)
				{
				}
			}
			Double d = (Double) demoHandler.getAttribute(debit);
			if (d != null)
				demoHandler.setAttribute(debit, new Double(d.doubleValue() - transfer.getDouble("amount")));
			d = (Double) demoHandler.getAttribute(credit);
			if (d != null)
				demoHandler.setAttribute(credit, new Double(d.doubleValue() + transfer.getDouble("amount")));
		}
	}

	/** The slot of the stored transfer that the transaction sent names, or -1. */
	private int storedIndex(Vector v, SimpleNode transaction)
	{
		int idx = -1;
		try
		{
			idx = Integer.parseInt(transaction.getString("transactionId"));
		}
		catch (NumberFormatException e)
		{
		}
		if (idx < 0 || idx >= v.size() || v.elementAt(idx) == null)
			return -1;
		return idx;
	}
}
