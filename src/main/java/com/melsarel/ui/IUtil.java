/*
 * Utility class whose only member is a private static Vector named cache.
 */
package com.melsarel.ui;

import java.util.Vector;

public class IUtil {
  private static Vector cache = new Vector();

}
