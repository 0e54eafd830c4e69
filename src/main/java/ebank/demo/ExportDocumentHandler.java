package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import ebank.tools.Base64;

public class ExportDocumentHandler implements DemoFunctionHandler
{

	public ExportDocumentHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		// The exported file is Base64 text in the demo XML; the function writes exportedData as
		// bytes, so the text is replaced in place by the decoded bytes. An absent field stays
		// absent.
		SimpleNode r1 = response.getNode("response");
		String data = r1.getString("exportedData");
		if (data != null)
		{
			r1.remove("exportedData");
			r1.set("exportedData", Base64.decode(data));
		}
	}
}
