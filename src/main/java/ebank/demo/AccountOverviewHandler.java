/*
 * Seeds and applies stored balances for the accounts in a portfolio response. The first listing of
 * an account stores its sample balance, and later listings show the stored value, which
 * DispatchHandler may have changed.
 */
package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

public class AccountOverviewHandler implements DemoFunctionHandler
{
	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		SimpleNode accounts[] = response.getNodePathArray("response.accounts");

		for (int i = 0; accounts != null && i < accounts.length; i++)
		{
			// check if a stored balance exists for the account
			Double d = (Double) demoHandler.getAttribute("AccountBalance_" + accounts[i].getString("branch") + accounts[i].getString("customerId")
					+ accounts[i].getString("suffix"));
			if (d == null)
			{
				demoHandler.setAttribute("AccountBalance_" + accounts[i].getString("branch") + accounts[i].getString("customerId") + accounts[i].getString("suffix"),
						new Double(accounts[i].getDouble("availableBalance")));
			}
			else
			{
				// The response is rewritten in place, so the client sees the balance after demo
				// transfers.
				accounts[i].setDouble("availableBalance", d.doubleValue());
			}
		}
	}
}
