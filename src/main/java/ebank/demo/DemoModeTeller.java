/*
 * Reports demo mode for a key: a Boolean stored under that key in the static table wins, otherwise
 * the caller's flag is returned.
 */
package ebank.demo;

import com.melsarel.simplenode.SimpleNode;

import java.util.Hashtable;

public class DemoModeTeller
{
	private static Hashtable ht = new Hashtable();

	public static boolean isDemoMode(String key, SimpleNode request, boolean isDemoModeOn)
	{
		Boolean b = (Boolean) ht.get(key);
		if (b != null)
		{
			return b.booleanValue();
		}
		else
			return isDemoModeOn;
	}

}
