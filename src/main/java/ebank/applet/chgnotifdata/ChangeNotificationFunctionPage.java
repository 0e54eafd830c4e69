package ebank.applet.chgnotifdata;

import ebank.applet.ChangeNotificationData;
import ebank.applet.FunctionPage;
import ebank.tools.Debug;
import ebank.tools.StringUtils;

import java.util.Vector;

/** Base page of the change notification function */
public class ChangeNotificationFunctionPage extends FunctionPage
{
  //next vertical position for the layout
    int nextY = 10;
  
  //for disable/enable (addressFields also for summary) 
  protected Vector addressFields = new Vector();
  
  /**
   * Toggled as a group by initFieldVisibility and returnToInput.
   */
  protected Vector fieldGroup = new Vector();
  
  /**
   * Extra components collected by subclasses, such as the company contact row.
   */
  protected Vector components2 = new Vector();

  // false while the page only shows data (details and mailbox views)
  protected boolean editable = true;
  
  //---------------------------------------------------------------------------
  public ChangeNotificationFunctionPage()
  {
    super();
  }
  
  //---------------------------------------------------------------------------
  public ChangeNotificationFunctionPage(ChangeNotificationFunctionHandler handler)
  {
    super(handler);
  }
  
  //---------------------------------------------------------------------------
  public ChangeNotificationData getChangeNotificationData()
  {
    return (ChangeNotificationData) computeGroupHeights();
  }
 
  //---------------------------------------------------------------------------
  public void setEditable(boolean newEditable)
  {
    this.editable = newEditable;
  }
  
  //---------------------------------------------------------------------------
  public String appendHandlerValue(String key, String separator, boolean useShortCode)
  {
    // A null result is only logged. The key is then returned unchanged.
    if (findLastButtonGroup() == null)
    {
      Debug.warn("Handler is null!");
    }    
    // Empty values append nothing. Example: with code "priv" and separator ".", "lb.subtitle"
    // becomes "lb.subtitle.priv".
    if (useShortCode)
    {
      // append shortcode if handler is set and shortcode is available
      key += findLastButtonGroup() != null ? 
          (StringUtils.isEmpty(findLastButtonGroup().getShortCode()) ? "" : separator + findLastButtonGroup().getShortCode())
          : "";  
    }
    else
    {
      // append code if handler is set and code is available
      key += findLastButtonGroup() != null ? 
          (StringUtils.isEmpty(findLastButtonGroup().getCode()) ? "" : separator + findLastButtonGroup().getCode())
          : "";
    }
    
    return key;
  }
  
  //---------------------------------------------------------------------------
  public String appendHandlerText(String key, String separator)
  {
    // append code if handler is set and code is available
    key = appendHandlerValue(key, separator, false); 
    return key;
  }
  
  //---------------------------------------------------------------------------
  public String appendDotValue(String key)
  {
    // append code if handler is set and code is available
    key = appendHandlerText(key, ".");
    return key;
  }
  
  //---------------------------------------------------------------------------
  //tries the handler specific key first, then the plain key
  @Override
  public String getResource(String prefix, String key)
  {
    String k = appendDotValue(key); 
    Debug.log("resource key to find: " + k);
    
    String value = null;
    
    // The suffixed key is tried only when something was appended. Its exceptions are swallowed, so
    // a missing specific key falls back to the plain key.
    if (!k.equals(key))
    {
      try
      {
        value = super.getResource(prefix, k);
      }
      catch (Exception e)
      {
      }
    }
    
    if (value == null)
    {
      // Exceptions from the plain key lookup propagate.
      value = super.getResource(prefix, key);
    }
    
    return value;
  }
  
}
