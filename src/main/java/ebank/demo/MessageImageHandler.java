/*
 * Decodes the Base64 text of each message's icon and picture in the matched response, so sample
 * XML can carry images as text. It serves the base view, message list and message detail requests.
 */
package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import ebank.tools.Base64;

public class MessageImageHandler implements DemoFunctionHandler
{

	public MessageImageHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{

		SimpleNode r1 = response.getNode("response");
		SimpleNode r2[] = r1.getNodeArray("messages");
		if (r2 != null)
		{
			for (int i = 0; i < r2.length; i++)
			{
				SimpleNode r3 = r2[i];
				String icon = r3.getString("icon");
				if (icon != null)
				{
					r3.remove("icon");
					r3.set("icon", Base64.decode(icon));
				}

				String picture = r3.getString("picture");
				if (picture != null)
				{
					r3.remove("picture");
					r3.set("picture", Base64.decode(picture));
				}
			}
		}
	}
}
