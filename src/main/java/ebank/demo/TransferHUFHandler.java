package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import java.util.Vector;

public class TransferHUFHandler implements DemoFunctionHandler
{
	public TransferHUFHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		Vector v = (Vector) demoHandler.getAttribute("createTransferHUF");
		if (v == null)
		{
			v = new Vector();
			demoHandler.setAttribute("createTransferHUF", v);
		}

		// Replaces the matched response body with a fresh one that lists each submitted
		// transaction with status RE.
		SimpleNode resp = new SimpleNode();
		response.set("response", resp);

		SimpleNode transactions[] = request.getNodePathArray("request.transactions");
		for (int i = 0; i < transactions.length; i++)
		{
			SimpleNode tr = new SimpleNode();
			// A new transaction gets its list index as its id. A transaction that carries an id
			// overwrites that slot; the list grows to an id it did not issue (a stored item that
			// SignCatalog opens).
			if (transactions[i].isEmpty("transactionId"))
			{
				tr.setInt("transactionId", v.size());

				System.out.println("v[" + v.size() + "]!!!!!!!!!!!!=" + transactions[i]);
				v.addElement(transactions[i]);

			}
			else
			{
				int idx = transactions[i].getInt("transactionId");
				if (idx >= v.size())
					v.setSize(idx + 1);
				System.out.println("v[" + idx + "]!!!!!!!!!!!!=" + transactions[i]);
				v.setElementAt(transactions[i], idx);
				tr.setInt("transactionId", idx);
			}
			tr.set("transactionRequest", transactions[i].getNode("transactionRequest"));
			tr.set("status", "RE");
			resp.add("transactions", tr);
		}
	}
}
