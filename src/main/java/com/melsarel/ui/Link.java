/*
 * Holds a title and a target with no setters; the one-argument constructor uses the target as
 * title, and the no-argument one leaves both null.
 */
package com.melsarel.ui;

/**
 * A link with a title and a target.
 */
public class Link
{
  private String target;
  private String title;

  public Link()
  {
  }


  public Link( String target)
  {
    this.target = target;
    this.title = target;
  }


  public Link( String title, String target)
  {
    this.title = title;
    this.target = target;
  }


  public String getTitle()
  {
    return title;
  }


  public String getTarget()
  {
    return target;
  }
}
