/*
 * Records every transferForint exchange by appending its request and response as a pair to the
 * SD_TRANSFER_FORINT_LIST attribute, creating the list on first use.
 */
package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import java.util.Vector;

public class TransferForintHandler implements DemoFunctionHandler
{

	public TransferForintHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		Vector v1 = (Vector) demoHandler.getAttribute("SD_TRANSFER_FORINT_LIST");
		if (v1 == null)
		{
			v1 = new Vector();
			demoHandler.setAttribute("SD_TRANSFER_FORINT_LIST", v1);
		}
		v1.addElement(new Object[] { request, response });
	}
}
