package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import java.io.UnsupportedEncodingException;

/**
 * Registered for importDocument. The file sent is read in the demo's import format: its first line
 * names the fields of an item as the importing function reads them (for a transfer e.g.
 * beneficiaryAccount;beneficiaryName;amount;narrative), and each further line is one item with its
 * values in that order, split by ';'. The items become item.data of the answer, and their count and
 * the sum of their amounts numberOfRecords and amountOfRecords. An item whose amount is not a
 * number is left out and counted in numberOfError.
 */
public class ImportDocumentHandler implements DemoFunctionHandler
{

	public ImportDocumentHandler()
	{
	}

	public void handle(DemoHandler demoHandler, SimpleNode request, SimpleNode response)
	{
		String text;
		try
		{
			// The client sends text files in ISO-8859-2.
			text = new String((byte[]) request.getNode("request").get("data"), "ISO-8859-2");
		}
		catch (UnsupportedEncodingException e)
		{
			return;
		}
		String lines[] = text.split("\r?\n");
		String names[] = lines[0].split(";");
		SimpleNode item = new SimpleNode();
		int count = 0, errors = 0;
		double sum = 0;
		for (int i = 1; i < lines.length; i++)
		{
			if (lines[i].trim().equals(""))
				continue;
			String values[] = lines[i].split(";");
			SimpleNode data = new SimpleNode();
			for (int j = 0; j < names.length && j < values.length; j++)
				data.set(names[j].trim(), values[j].trim());
			count++;
			try
			{
				if (data.getString("amount") != null)
					sum += data.getDouble("amount");
				item.add("data", data);
			}
			catch (NumberFormatException e)
			{
				errors++;
			}
		}
		SimpleNode resp = response.getNode("response");
		resp.set("item", item);
		resp.setInt("numberOfRecords", count);
		resp.setDouble("amountOfRecords", sum);
		resp.setInt("numberOfError", errors);
	}
}
