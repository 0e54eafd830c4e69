package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

/**
 * Registered for requests that send several transactions at once (postalPayment and
 * createViberTransferHUF after an import). The sample answer tells of one transaction: each further
 * transaction sent gets a copy of it, so the answer has one item per transaction.
 */
public class TransactionListHandler implements DemoFunctionHandler
{

	public TransactionListHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		answerEach(request, response);
	}

	static void answerEach(SimpleNode request, SimpleNode response)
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
