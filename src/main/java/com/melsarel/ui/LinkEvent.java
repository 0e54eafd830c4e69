package com.melsarel.ui;

import java.util.EventObject;

/**
 * An event carrying the URL of a link.
 */
public class LinkEvent
  extends EventObject
{
  /**
   * Replaceable after construction through setUrl.
   */
  protected String url;

  public LinkEvent( Object source, String url)
  {
    super( source);
    setUrl( url);
  }


  public void setUrl( String url)
  {
    this.url = url;
  }
}
