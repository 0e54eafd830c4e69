package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

/**
 * Registered for postalPayment. The sample answer tells of one payment: each further payment sent
 * (an import sends several at once) gets a copy of it, so the answer has one item per payment.
 */
public class PostalPaymentHandler implements DemoFunctionHandler
{

	public PostalPaymentHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		SimpleNode transactions[] = request.getNodePathArray("request.transactions");
		SimpleNode answer[] = response.getNodePathArray("response.transactions");
		try
		{
			for (int i = answer == null ? 0 : answer.length; answer != null && transactions != null && i < transactions.length; i++)
				response.getNode("response").add("transactions", SimpleNode.initialize(SimpleNode.serialize(answer[0])));
		}
		catch (Exception e)
		{
		}
	}
}
