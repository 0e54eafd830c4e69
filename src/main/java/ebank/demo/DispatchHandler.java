package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

/**
 * Registered for dispatchTransactions. This handler sets nothing on the response.
 */
public class DispatchHandler implements DemoFunctionHandler
{

	public DispatchHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		request.getNodePathArray("request.transactions");
	}
}
