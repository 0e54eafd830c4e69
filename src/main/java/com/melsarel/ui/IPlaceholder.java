/*
 * Component that paints nothing and reports itself as not focus traversable, taking up space
 * without appearing.
 */
package com.melsarel.ui;

import java.awt.Component;
import java.awt.Graphics;

public class IPlaceholder extends Component
{
  public IPlaceholder()
  {
    Tools.disableFocusTraversal(this);
  }

  public void paint(Graphics g)
  {
  }

  
  public boolean isFocusTraversable()
  {
    return(false);
  }
}
