/*
 * Picks a canned response for a request from an XML file of sample exchanges named after the
 * channel and requestName. Each top-level child that pairs a GeneralRequest with a GeneralResponse
 * is a candidate. buildNode turns each candidate request into a node, and scoreMatch scores it
 * against the real request. The response of the best-scoring candidate is returned, built the same
 * way, with __CURRENTDATE templates turned into dates relative to today.
 */
package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.Context;
import ebank.tools.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nanoxml.XMLElement;

public class DemoResponseMatcher
{

	/**
	 * When false, every call parses the file again and nothing is added to xmlcache.
	 */
	public static boolean cacheEnabled = true;

	/**
	 * Parsed trees keyed by the full path. Entries are only added here, and a cached tree is
	 * shared by later calls, which only read it.
	 */
	public static Hashtable xmlcache = new Hashtable();

	public static SimpleNode matchResponse(Context context, String channel, SimpleNode request) throws IOException
	{
		String requestName = (String) request.get("requestName", 0);
		SimpleNode transactions = null;
		InputStream is = null;
		Object test = (Object) request.get("__TEST", 0);

		String xmlFileName = "";
		// az ez igazából a fájlnév valójában. de hát a teljes filenevet adjuk ide=-)
		if ("true".equals(test))
		{
			// With __TEST true the file is read relative to the working directory: channel WEB and
			// requestName getAccountHistory give
			// ../Applet_Resources/data/DemoData_web/getAccountHistory.xml.
			xmlFileName = "../Applet_Resources/data/DemoData_" + channel.toLowerCase() + "/" + requestName + ".xml";
			Debug.log(xmlFileName);
			File aFile = new File(xmlFileName);
			is = new FileInputStream(aFile);
		}
		else
		{
			// Otherwise the same file is loaded as a classpath resource from the root, through the
			// class of the context object.
			xmlFileName = "/data/DemoData_" + channel.toLowerCase() + "/" + requestName + ".xml";
			Debug.log(xmlFileName);
			is = context.getClass().getResourceAsStream(xmlFileName);
		}

		InputStreamReader r = new InputStreamReader(is, "UTF8");
		XMLElement xml = new XMLElement();
		// dbug > cache usage
		if (cacheEnabled && xmlcache.get(xmlFileName) != null)
		{
			xml = (XMLElement) xmlcache.get(xmlFileName);
		}
		else
		{
			xml.parseFromReader(r);
			if (cacheEnabled)
			{
				xmlcache.put(xmlFileName, xml);
			}
		}
		r.close();

		Vector v = xml.getChildren();

		Vector requestVector = new Vector();
		Vector responseVector = new Vector();

		for (int i = 0; i < v.size(); i++)
		{
			XMLElement subXML = (XMLElement) v.elementAt(i);
			Vector genreq = findElements(subXML, "GeneralRequest");
			Vector genresp = findElements(subXML, "GeneralResponse");
			// Only the first GeneralRequest and the first GeneralResponse of a child are used.
			if (genreq.elementAt(0) != null && genresp.elementAt(0) != null)
			{
				requestVector.addElement(genreq.elementAt(0));
				responseVector.addElement(genresp.elementAt(0));
			}
		}

		// The low start lets the first candidate win. A later candidate must score strictly
		// higher, so ties keep the earlier one.
		int max2 = -999999999;
		int ind = 0;
		for (int i = 0; i < requestVector.size(); i++)
		{
			int sc = scoreRequest(context, request, (XMLElement) requestVector.elementAt(i));
			if (sc > max2)
			{
				max2 = sc;
				ind = i;
			}
		}

		return buildNode(context, (XMLElement) responseVector.elementAt(ind));
	}

	private static int scoreRequest(Context context, SimpleNode req, XMLElement xml)
	{
		return scoreMatch(0, req, buildNode(context, xml));
	}

	private static int scoreMatch(int score, SimpleNode bankNode, SimpleNode demoNode)
	{
		// Only keys of the real request are walked, and keys missing on either side add nothing.
		// Nested nodes add their scores into the same total.
		Hashtable bankValues = bankNode.getNodeMap();
		Hashtable demoValues = demoNode.getNodeMap();
		Enumeration bankKeys = bankValues.keys();
		while (bankKeys.hasMoreElements())
		{
			String key = (String) bankKeys.nextElement();
			Object bankObject = bankValues.get(key);
			Object demoObject = demoValues.get(key);

			if (bankObject == null || demoObject == null)
			{
				// if key -> one is null, ignore
				continue;
			}
			else if (bankObject instanceof SimpleNode)
			{
				if (demoObject instanceof SimpleNode)
				{
					score = scoreMatch(score, (SimpleNode) bankObject, (SimpleNode) demoObject);
					continue;
				}
				else
				{
					// A node facing a plain value loses 10 and still goes on to the text
					// comparison below.
					score -= 10;
				}
			}
			if (bankObject.getClass().isArray())
			{
				if (demoObject.getClass().isArray())
				{
					Object[] bankArray = (Object[]) bankObject;
					Object[] demoArray = (Object[]) demoObject;

					if (bankArray.length == 0)
					{
						// nothing to compare
					}
					else
					{
						// The penalty uses integer division. A real array of 2 against 5 sample
						// items gives 3 / 2 = 1, so minus 10; 4 against 5 gives 1 / 4 = 0, so no
						// penalty.
						int nonmatching = Math.abs(bankArray.length - demoArray.length);
						score -= (nonmatching / bankArray.length) * 10;
						if (demoArray.length == 0)
						{
							// nothing to compare
						}
						else
						{
							// Elements are compared by position, up to the shorter array's length.
							for (int ii = 0; ii < Math.min(bankArray.length, demoArray.length); ii++)
							{

								Object d = bankArray[ii];
								Object e = demoArray[ii];
								// if demoArray['__*'] default value is accepted
								if (e.equals("__*") || e.toString().startsWith(d.toString()))
								{
									if (e.toString().equals(d.toString()))
										score += 11;
									else
										score += 10;
								}
								else
									score -= 10;
							}
						}
					}

				}
				else
				{
					score -= 10;
				}

			}
			else if (demoObject.equals("__*") || demoObject.toString().startsWith(bankObject.toString()))
			{
				// Reached when the sample text is __* or begins with the real text. Real 123
				// scores 11 against 123 and 10 against 12345 or __*, and it loses 10 against 99.
				if (demoObject.toString().equals(bankObject.toString()))
					score += 11;
				else
					score += 10;
			}
			else
			{
				score -= 10;
			}
		}
		return score;
	}

	private static int nestingDepth = 0;

	private static SimpleNode buildNode(Context context, XMLElement xml)
	{
		nestingDepth++;
		Vector v = xml.getChildren();
		SimpleNode node = new SimpleNode();
		Hashtable tmp = new Hashtable();
		for (int i = 0; i < v.size(); i++)
		{
			XMLElement subXML = (XMLElement) v.elementAt(i);
			Object obj = null;
			// && binds before ||. A child with non-empty text, or with no children, becomes its
			// text; any other child becomes a nested node.
			if (subXML.getContent() != null && !subXML.getContent().equals("") || subXML.getChildren().size() == 0)
			{
				obj = subXML.getContent();
				if (((String) obj).startsWith("__CURRENTDATE"))
					obj = resolveDateTemplate(context, (String) obj);
			}
			else
				obj = buildNode(context, subXML);
			Vector v1 = null;
			if (tmp.containsKey(subXML.getName()))
			{
				v1 = (Vector) tmp.get(subXML.getName());
			}
			else
			{
				v1 = new Vector();
				tmp.put(subXML.getName(), v1);
			}
			v1.addElement(obj);
		}
		// Children that share a name are gathered in document order, and the type of the first
		// value sets the array type.
		Enumeration keys = tmp.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			Vector val = (Vector) tmp.get(key);
			Object[] s = null;
			if (val.elementAt(0) instanceof String)
			{
				s = new String[val.size()];
				for (int i = 0; i < val.size(); i++)
				{
					s[i] = val.elementAt(i);
				}
			}
			else if (val.elementAt(0) instanceof SimpleNode)
			{
				s = new SimpleNode[val.size()];
				for (int i = 0; i < val.size(); i++)
				{
					s[i] = val.elementAt(i);
				}
			}

			// A name seen once is stored as a plain value, not as a one-item array.
			if (s.length > 1)
			{
				node.set(key, s);
			}
			else
			{
				node.set(key, s[0]);
			}

		}
		nestingDepth--;
		return node;
	}

	/**
	 * Looks at direct children only and compares names ignoring case.
	 */
	private static Vector findElements(XMLElement xml, String name)
	{
		Vector result = new Vector();
		Vector v = xml.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			XMLElement subXML = (XMLElement) v.elementAt(i);
			if (subXML.getName().equalsIgnoreCase(name))
				result.addElement(subXML);
		}
		return result;
	}

	/**
	 * After __CURRENTDATE comes an operator, a whole number and D or M. The operators - and + move
	 * back or forward and keep the time of day; = and # do the same at midnight. So
	 * __CURRENTDATE-3D is three days ago, and __CURRENTDATE#1M is midnight a month ahead. A bare
	 * prefix, or an offset that does not parse, gives now.
	 */
	private static String resolveDateTemplate(Context context, String currentDate)
	{
		if (currentDate.startsWith("__CURRENTDATE"))
		{
			Date d = new Date();

			String param = "";
			try
			{
				param = currentDate.substring(new String("__CURRENTDATE").length());
			}
			catch (Exception ex)
			{
			}
			int day = d.getDate();
			int month = d.getMonth();
			int year = d.getYear();

			// The time of day to the second, which is added back onto the midnight of the date
			// built from the fields.
			long ms = (long) (d.getHours() * 60 * 60 * 1000) + (d.getMinutes() * 60 * 1000) + (d.getSeconds() * 1000);

			if (param.startsWith("-"))
			{
				if (param.endsWith("D"))
				{
					try
					{
						day = day - Integer.parseInt(param.substring(1, param.length() - 1));
					}
					catch (Exception ex)
					{
					}
				}
				else if (param.endsWith("M"))
				{
					try
					{
						month = month - Integer.parseInt(param.substring(1, param.length() - 1));
					}
					catch (Exception ex)
					{
					}
				}
			}
			else if (param.startsWith("+"))
			{
				if (param.endsWith("D"))
				{
					try
					{
						day = day + Integer.parseInt(param.substring(1, param.length() - 1));
					}
					catch (Exception ex)
					{
					}
				}
				else if (param.endsWith("M"))
				{
					try
					{
						month = month + Integer.parseInt(param.substring(1, param.length() - 1));
					}
					catch (Exception ex)
					{
					}
				}
			}

			if (param.startsWith("="))
			{
				ms = 0;
				if (param.endsWith("D"))
				{
					try
					{
						day = day - Integer.parseInt(param.substring(1, param.length() - 1));
					}
					catch (Exception ex)
					{
					}
				}
				else if (param.endsWith("M"))
				{
					try
					{
						month = month - Integer.parseInt(param.substring(1, param.length() - 1));
					}
					catch (Exception ex)
					{
					}
				}
			}
			else if (param.startsWith("#"))
			{
				ms = 0;
				if (param.endsWith("D"))
				{
					try
					{
						day = day + Integer.parseInt(param.substring(1, param.length() - 1));
					}
					catch (Exception ex)
					{
					}
				}
				else if (param.endsWith("M"))
				{
					try
					{
						month = month + Integer.parseInt(param.substring(1, param.length() - 1));
					}
					catch (Exception ex)
					{
					}
				}
			}

			// The Date constructor takes years since 1900 and a zero-based month, as returned
			// above. It carries out-of-range days or months into the neighbouring month or year.
			currentDate = SimpleNode.date2String(new Date((new Date(year, month, day)).getTime() + ms));
		}
		return currentDate;
	}

}
