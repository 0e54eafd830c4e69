/*
 * Splits a string into all of its tokens at construction, keeping an empty token between two
 * adjacent delimiters, then hands them out in order by removing each one from the front of a list.
 */
package com.melsarel.ui;

import java.util.StringTokenizer;
import java.util.Vector;

public class RevisedStringTokenizer {

  private StringTokenizer tk = null;
  private Vector tok = new Vector();
  private int numTokens = 0;

  /** Constructor takes a string to be tokenized and a 
   * delimiter string.
   * Two consecutive delimiters yield an empty token.
   */
  public RevisedStringTokenizer(String s, String delim) {
    tk = new StringTokenizer(s, delim, true);

    boolean lastDelimFound = false;
    while (tk.hasMoreTokens()) {
      String next = tk.nextToken();
      // With delimiters returned, each delimiter arrives as its own one-character token; for
      // example, "a,,b" with "," gives a, "", b, while a leading or trailing comma adds nothing.
      if (delim.indexOf(next.charAt(0)) != -1) {
        if (lastDelimFound) {
          tok.addElement("");
        }
      } else {
        tok.addElement(next);
      }

      lastDelimFound = (delim.indexOf(next.charAt(0)) != -1);
    }

    numTokens = tok.size();
  }

  public Object nextObject() {
    // Vector.firstElement throws NoSuchElementException once the list is empty, so check
    // hasMoreTokens first.
    Object o = tok.firstElement();
    tok.removeElementAt(0);
    return o;
  }

  public String nextToken() {
    return (String) nextObject();
  }

  public boolean hasMoreTokens() {
    return tok.size() != 0;
  }

  public boolean hasRemaining() {
    return hasMoreTokens();
  }
}
