/*
 * Keeps account balances in the DemoHandler attributes in step with each account named in a
 * history request. A balance already stored replaces the request's availableBalance; otherwise the
 * request's own value becomes the stored one.
 */
package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

public class AccountHistoryHandler implements DemoFunctionHandler
{
	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		SimpleNode[] accounts = request.getNodeArray("request");

		for (int i = 0; accounts != null && i < accounts.length; i++)
		{
			// The key joins branch, customerId and suffix with no separator, as the other balance
			// handlers do: branch 11, customerId 22 and suffix 3 give AccountBalance_11223.
			Double d = (Double) demoHandler.getAttribute("AccountBalance_" + accounts[i].getString("branch") + accounts[i].getString("customerId")
					+ accounts[i].getString("suffix"));
			// An account with neither a stored balance nor an availableBalance is left as it is.
			if (d == null && accounts[i].getString("availableBalance") != null)
			{
				demoHandler.setAttribute("AccountBalance_" + accounts[i].getString("branch") + accounts[i].getString("customerId") + accounts[i].getString("suffix"),
						new Double(accounts[i].getDouble("availableBalance")));
			}
			else if (d != null)
			{
				accounts[i].setDouble("availableBalance", d.doubleValue());
			}
		}
	}
}
