/*
 * Lightweight component holding one menu row's state: name, label, enabled and selected flags,
 * font and text colors. It draws nothing itself, because the owning IMenu paints its rows. equals
 * and hashCode go by the name alone, so two items with the same name are equal whatever their
 * labels.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

public class IMenuItem extends Component
{
  protected boolean enabled = true;
  protected boolean selected = false;
  protected String name;
  protected String label;
  protected Color textColor = new Color(255, 255, 255);
  protected Color disabledColor = new Color(90, 154, 148);
  protected Font font = new Font("Helvetica", Font.BOLD, 11);  //used for each item
  
  /**
   * Set by IMenu.addItem; menus cast it to IMenu.
   */
  public Component parentMenu;
  
  
  public IMenuItem(String name, String label)
  {
    super();
    
    this.name = name;
    this.label = label;
  }
  
  
  /**
   * Stored in this item's own field, which getFont returns, so the font is not inherited from a
   * container.
   */
  public void setFont(Font font)
  {
    this.font = font;
  }
  
  
  public Font getFont()
  {
    return(font);
  }
  

  public Color getTextColor()
  {
    return(enabled ? textColor : disabledColor);
  }
  
  
  public String getLabel()
  {
    return(label);
  }
 

  public String getItemName()
  {
    return(name);
  }
  

  public boolean isEnabled()
  {
    return(enabled);
  }
  
  
  /**
   * A plain flag that replaces Component's own enabled handling.
   */
  public void setEnabled(boolean b)
  {
    enabled = b;
  }
  
  
  public boolean isSelected()
  {
    return(selected);
  }

    
  public void setSelected(boolean b)
  {
    selected = b;
  }


  public void paint(Graphics g)
  {
    
  }
  

  public void update(Graphics g)
  {
    //do not clear components
    paint(g);
  }
  
  
  public int hashCode()
  {
    return(name == null ? 0 : name.hashCode());
  }
  
  
  public boolean equals(Object o)
  {
    boolean b = false;
  
    if((o instanceof IMenuItem) && (((IMenuItem)o).getItemName().equals(getItemName())))
      b = true;
      
    return(b);
  }  
}
