/*
 * Wraps a SimpleNode of customer data and reads strings from it under two rules: a missing value
 * may be replaced by the value under a mapped alternative key, and values of listed keys come back
 * upper-cased. fallbackKeys and upperCaseKeys are static tables shared by every instance.
 * getString treats empty as missing and applies upper-casing; getStringPath falls back only on
 * null and never upper-cases. hasAddressData tells whether any notification address key exists on
 * the node.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.simplenode.SimpleNode;

import ebank.tools.Debug;
import ebank.tools.StringUtils;

import java.util.Hashtable;
import java.util.Vector;

public class ChangeNotificationDataWrapper
{

 /**
  * The wrapped node; every lookup here reads from it and nothing in this class writes to it.
  */
 private SimpleNode node;
  
  // key -> alternative key used when the value is missing
  public static Hashtable fallbackKeys = new Hashtable();
  
  /**
   * Shared key names, so the pages' lookups and the fallback and upper-case tables use the same
   * spelling.
   */
  public static String contactPersonNameKey = "contactPersonName";
  public static String notificationNameKey = "notificationName";

 // current allowed AddressData keys
 public static String[] addressFieldKeys = 
  {
    "notificationCountryCode", "notificationZipCode", 
    "notificationCity", "notificationStreet" 
   }; 

 
  /**
   * Runs after fallbackKeys and notificationNameKey are set, because static initialisers run in
   * textual order; the dotted country key only matches a lookup given exactly that path string.
   */
  static 
  {
    fallbackKeys.put(notificationNameKey, "customerFullName");
    
    //AddressData
    fallbackKeys.put("notificationCountryCode.code", "permanentCountryCode.code");
    fallbackKeys.put("notificationZipCode", "zipCode");
    fallbackKeys.put("notificationCity", "city");
    fallbackKeys.put("notificationStreet", "street");
  }
 

  /**
   * Membership is checked against the key actually read, so a value taken from a fallback key is
   * upper-cased only if that fallback key is also listed here.
   */
  public static Vector upperCaseKeys = new Vector();
  static
  {
    upperCaseKeys.addElement(contactPersonNameKey);
    upperCaseKeys.addElement(notificationNameKey);
    upperCaseKeys.addElement("notificationCity");
    upperCaseKeys.addElement("notificationStreet");
    //notificationCountryCode not affected
  }
  
  
//---------------------------------------------------------------------------
  public ChangeNotificationDataWrapper(SimpleNode n)
  {
    node = n;
  }

  //---------------------------------------------------------------------------
  private String applyUpperCase(String value, String key)
  {
    // A null value or key is returned untouched, so null passes straight through to callers.
    if (value == null || key == null)
    {
      return value;
    }
    if (upperCaseKeys.contains(key))
    {
      // String.toUpperCase() here uses the default locale.
      return value.toUpperCase();
    }
    return value;
  }

  //---------------------------------------------------------------------------
  public String getString(String key, boolean fallback)
  {
    String value = node.getString(key);

    if (StringUtils.isEmpty(value))
    {
      //fall back to the alternative key
      Debug.log("key not found or empty value: " + key);
      // With fallback off the caller gets "" instead of the empty or null value.
      if (!fallback)
      {
        //no fallback
        return "";
      }
      //check if we have an alternative key
      if (fallbackKeys.containsKey(key))
      {
        String fallbackKey = (String) fallbackKeys.get(key);
        // Example: notificationName empty, so customerFullName is read; customerFullName is not in
        // upperCaseKeys, so it comes back in its stored case, or as whatever node.getString gives
        // when it is missing too.
        return applyUpperCase(node.getString(fallbackKey), fallbackKey);
      }
    }
    // Reached when the value is present, or when it is empty and the key has no fallback; in that
    // case the empty value or null is returned unchanged.
    return applyUpperCase(value, key);
  }

  //---------------------------------------------------------------------------
  public String getString(String key)
  {
    return getString(key, true);    
  }

  //---------------------------------------------------------------------------
  public String getStringPath(String key, boolean fallback)
  {
    // Unlike getString, only null triggers the fallback, so a stored empty string is returned as
    // it is, and no upper-casing is applied on either path.
    String value = node.getStringPath(key);

    if (value == null)
    {
      //fall back to the alternative key
      Debug.log("path not found: " + key);
      if (!fallback)
      {
        //no fallback
        return "";
      }
      //check if we have an alternative key
      if (fallbackKeys.containsKey(key))
      {
        String fallbackKey = (String) fallbackKeys.get(key);
        // Example: "notificationCountryCode.code" is null, so the value at
        // "permanentCountryCode.code" is returned, which may itself be null.
        return node.getStringPath(fallbackKey);
      }
    }
    return value;
  }

  //---------------------------------------------------------------------------
  public String getStringPath(String key)
  {
    return getStringPath(key, true);
  }

  //---------------------------------------------------------------------------
  public boolean hasAddressData()
  {
    // True as soon as any of the four address keys exists on the node, whatever its value; a node
    // with none of them gives false.
    for (int i = 0; i < addressFieldKeys.length; i++)
    {
      if (node.exists(addressFieldKeys[i]))
      {
        return true;
      }
    }
    return false;
  }
    
  //---------------------------------------------------------------------------  
  @Override
  public String toString()
  {
    return node.toString();
  }

}
