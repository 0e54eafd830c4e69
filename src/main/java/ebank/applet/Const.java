/*
 * Holds a shared one-element button label array containing only "ok".
 */
package ebank.applet;

public class Const
  {
  public static final String[] okLabels = new String[] { "ok" };
  }
