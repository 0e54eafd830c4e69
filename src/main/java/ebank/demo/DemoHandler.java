/*
 * Answers client requests from sample data instead of a bank. process matches the request to a
 * canned response through DemoResponseMatcher, then invokeHandler runs the handler registered for
 * its requestName. Handlers share state only through this object's attributes, and they rely on
 * the context and channel that process sets on each call.
 */
package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.Context;
import ebank.tools.Debug;

import java.io.IOException;
import java.util.Hashtable;

public class DemoHandler
{
	String channel;
	/**
	 * Maps each requestName to its handler; names that share a handler class still get separate
	 * instances.
	 */
	Hashtable handlers = new Hashtable();
	/**
	 * State that lives as long as this object and is shared by every handler, such as stored
	 * balances and transfer lists.
	 */
	Hashtable attributes = new Hashtable();
	Context context = null;
	public static ebank.tools.IDateFormat dateFormat = new ebank.tools.IDateFormat("yyyy.MM.dd.");

	public DemoHandler()
	{
		handlers.put("transferForint", new TransferForintHandler());
		handlers.put("getCustomerPortfolio", new AccountOverviewHandler());
		handlers.put("getAccountHistory", new AccountHistoryHandler());
		handlers.put("createTransferHUF", new TransferHUFHandler());
		handlers.put("dispatchTransactions", new DispatchHandler());
		handlers.put("importDocument", new ImportDocumentHandler());
		handlers.put("postalPayment", new TransactionListHandler());
		handlers.put("createViberTransferHUF", new TransactionListHandler());

		handlers.put("getBaseViewData", new MessageImageHandler());
		handlers.put("getMessageList", new MessageImageHandler());
		handlers.put("getMessageDetails", new MessageImageHandler());
		handlers.put("exportDocument", new ExportDocumentHandler());

	}

	public SimpleNode process(Context context, String channel, SimpleNode input) throws IOException
	{
		this.context = context;
		this.channel = channel;

		SimpleNode session = new SimpleNode();
		// The logged-in user travels with the request under __session, so a sample request holding
		// a customerId there can score against it.
		input.set("__session", session);
		session.set("customerId", context.getUserName());

		com.melsarel.simplenode.SimpleNode request = null;
		com.melsarel.simplenode.SimpleNode output = null;

		Debug.log("DemoHandler request : " + input.toString());
		request = input;

		// handle getDictionaryData
		String method = (String) request.get("requestName", 0);
		// Dictionary items are matched one at a time. Each item becomes its own single-item
		// request, the matched items node gets that item's parameters copied back, and the results
		// are gathered in order into one response with rc 0.
		if (method.equals("getDictionaryData"))
		{
			SimpleNode req = request.getNode("request");

			SimpleNode resp1 = new SimpleNode();
			SimpleNode requests[] = req.getNodeArray("items");
			if (requests != null)
				for (int i = 0; i < requests.length; i++)
				{
					SimpleNode req2 = new SimpleNode();
					SimpleNode req3 = new SimpleNode();
					req2.set("requestName", method);
					req3.set("items", requests[i]);
					req2.set("request", req3);
					output = DemoResponseMatcher.matchResponse(context, channel, req2);
					req2 = output.getNode("response");

					Debug.log("DemoHandler response : " + req2.toString());

					req3 = req2.getNode("items");
					req3.set("parameters", requests[i].getStringArray("parameters"));
					resp1.set("items", i, req3);
				}
			SimpleNode resp = new SimpleNode();
			resp.set("response", resp1);
			resp.set("rc", "0");
			output = resp;
		}
		else
			output = DemoResponseMatcher.matchResponse(context, channel, request);

		// The handler gets the original request, not the per-item requests built above.
		invokeHandler(request, output);
		Debug.log("DemoHandler response : " + output.toString());
		return output;
	}

	public Object getAttribute(String key)
	{
		return attributes.get(key);
	}

	public Object setAttribute(String key, Object value)
	{
		return attributes.put(key, value);
	}

	private void invokeHandler(SimpleNode request, SimpleNode response)
	{
		String method = (String) request.get("requestName", 0);
		DemoFunctionHandler df = (DemoFunctionHandler) handlers.get(method);
		if (df != null)
		{
			df.handle(this, request, response);
		}
	}

}
