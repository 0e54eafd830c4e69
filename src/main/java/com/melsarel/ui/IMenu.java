/*
 * Draws a popup menu from ten bitmap pieces and drives it with the mouse and keyboard; a menu is
 * itself an item, so submenus nest inside their parent's item list. Items are appended with
 * addItem, but row rectangles, the menu's size and a submenu's position are worked out only on the
 * first paint, so items must be in place before the menu is first shown. Hovering, the arrow keys
 * and Enter select rows, open submenus and fire action events whose command comes from the chosen
 * item's name. Focus moves between the menus of one tree through synthetic focus events and the
 * static focusedMenu. A focus loss not marked by transferringFocus collapses the whole tree and
 * clears the root's activator button.
 */
package com.melsarel.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class IMenu extends IMenuItem implements FocusListener, KeyListener, MouseListener, MouseMotionListener
{
  /**
   * Direct child items in display order; index ii here matches index ii in itemBounds once layout
   * has run.
   */
  protected Vector items;
  /**
   * Row rectangles in this menu's own coordinates, filled once by the layout pass in paint and not
   * rebuilt afterwards.
   */
  protected Vector itemBounds;
  /**
   * Exactly ten images: 0/1 middle row selected/unselected, 2/3 submenu arrow bright/dim, 4/5 top
   * row, 6/7 submenu bottom row, 8/9 main-menu bottom row.
   */
  protected Image[] images;
  /**
   * Flattened item tree, set only on the root menu during layout.
   */
  protected IMenuItem[] allItems;
  /**
   * Cleared by the first paint, so layout runs once; nothing in this class sets it back to true.
   */
  protected boolean needsLayout = true;
  /**
   * Middle-row height and menu width, both read from images[0] in setImages.
   */
  protected int itemHeight = 0;
  protected int itemWidth = 0;

  /**
   * Set just before a menu hands focus to another menu of the same tree, so its focusLost skips
   * collapsing the tree; focusLost resets it.
   */
  protected boolean transferringFocus = false;
  /**
   * Shared by every menu: the menu that last gained focus, or null after any focus loss.
   */
  protected static IMenu focusedMenu;

  /**
   * Toggle button of the root menu; submenus reach it through getRootMenu.
   */
  protected IBitmapButton activatorButton;
  
  protected IMenu$ButtonListener buttonListener;
    /**
     * Chain built by AWTEventMulticaster; null until addActionListener is called.
     */
    transient ActionListener actionListener;
  

  public IMenu(String name, String label, Image[] i)
  {
    super(name, label);
    
    Tools.disableFocusTraversal(this);
    
    // Rejects anything but ten images and registers this menu's own listeners.
    setImages(i);
    // Stays hidden at 1x1 until shown; the first paint gives it its real size.
    setVisible(false);
    setBounds(0, 0, 1, 1);
  }


  /**
   * Replaces the image set and empties items and itemBounds, so calling it after addItem drops the
   * items already added.
   */
  public void setImages(Image[] i)
  {
    if(i.length != 10)
      throw(new RuntimeException("Invalid number of Images"));
    
    items = new Vector();
    itemBounds = new Vector();
    
    // Listeners are registered only on the first call, when images is still null, so repeated
    // calls add no duplicate handlers.
    boolean firstCall = (images == null);
    images = i;
    
    // Images must already be loaded, since getHeight and getWidth return -1 while an image's size
    // is unknown.
    itemHeight = images[0].getHeight(null);
    itemWidth = images[0].getWidth(null);
    
    if(firstCall)
    {
      addMouseListener(this);
      addMouseListener(new FocusCatcher());
      addMouseMotionListener(this);
      
      addFocusListener(this);
      addKeyListener(this);
    }
  }
  

  /**
   * Only a root menu (parentMenu null) may take the button; each call adds another ButtonListener,
   * which flips the button's selection on every action.
   */
  public void setActivatorButton(IBitmapButton b)
  {
    if(parentMenu != null)
      throw(new RuntimeException("Only the main menu needs activator button."));
      
    activatorButton = b;
    activatorButton.addActionListener(buttonListener = new IMenu$ButtonListener(this));
  }


  /**
   * Appends the item and makes this menu its parent; the row gets bounds only from the first
   * layout pass, so items added after that pass get none.
   */
  public IMenuItem addItem(IMenuItem item)
  {
    items.addElement(item);
    item.parentMenu = this;
    
    return(item);
  }
  
  
  public IMenuItem getItem(int index)
  {
    return((IMenuItem)items.elementAt(index));
  }
  
  
  /**
   * Returns a new array, so changing the array does not change the item list.
   */
  public IMenuItem[] getItems()
  {
    IMenuItem[] iMenuItem = new IMenuItem[getItemCount()];
    items.copyInto(iMenuItem);
    
    return(iMenuItem);
  }
  
  
  /**
   * Depth-first flattening: each item is followed by everything beneath it before its next
   * sibling, e.g. root [A, S, D] with S holding [B, C] gives [A, S, B, C, D].
   */
  public IMenuItem[] getAllItems()
  {
    //get a list of menu items on all levels
    Vector v = new Vector();
    IMenuItem[] iMenuItem = getItems();

    for(int ii = 0; ii < iMenuItem.length; ++ii)
    {
      v.addElement(iMenuItem[ii]);
      
      if(iMenuItem[ii] instanceof IMenu)
      {
        IMenuItem[] item = ((IMenu)iMenuItem[ii]).getAllItems();
        
        for(int yy = 0; yy < item.length; ++yy)
          v.addElement(item[yy]);
      }
    }
    
    iMenuItem = new IMenuItem[v.size()];
    
    for(int ii = 0; ii < v.size(); ++ii)
      iMenuItem[ii] = (IMenuItem)v.elementAt(ii);
    
    return(iMenuItem);
  }


  /**
   * Looks the row up by item name, not identity, and returns the rectangle at that index, or null
   * when no item here has that name; itemBounds must already be filled by paint, or elementAt
   * throws.
   */
  public Rectangle getItemBounds(IMenuItem item)
  {
    for(int ii = 0; ii < getItemCount(); ++ii)
    {
      if(item.getItemName().equals(getItem(ii).getItemName()))
        return((Rectangle)itemBounds.elementAt(ii));
    }
    
    return(null);
  }
    

  public int getItemCount()
  {
    return(items.size());
  }


  /**
   * First selected item in list order, or null when none is selected.
   */
  public IMenuItem getSelectedItem()
  {
    for(int ii = 0; ii < getItemCount(); ++ii)
    {
      if(((IMenuItem)items.elementAt(ii)).isSelected())
        return((IMenuItem)items.elementAt(ii));
    }
    
    return(null);
  }


  //Returns the zero-based index of the first occurrence of the specified item        
  public int indexOf(IMenuItem item)
  {
    for(int ii = 0; ii < getItemCount(); ++ii)
    {
      // Goes through the element's equals, which matches by item name (and for a submenu element
      // also requires an IMenu argument), so another item with the same name counts as found.
      if(((IMenuItem)items.elementAt(ii)).equals(item))
        return(ii);
    }
    
    return(-1);
  }

  
  public void setItemsFont(Font f)
  {
    for(int ii = 0; ii < getItemCount(); ++ii)
      ((IMenuItem)items.elementAt(ii)).setFont(f);
  }


  /**
   * A submenu item's setFont is this same method, so the font spreads down through the whole tree.
   */
  public void setFont(Font font)
  {
    super.setFont(font);  //use the menu's font for the main item
    setItemsFont(font);   //set the items' font 
  }
  
  
  public Object getFocusedMenu()
  {
    return(focusedMenu);
  }


  //******************************************************************************************************************************************************


  public void paint(Graphics g)
  {
    // Layout runs once: stacks row rectangles, places a submenu beside its parent row and sizes
    // the menu to the rows' total height.
    if(needsLayout)
    {
      needsLayout = false;
      int h = 0;
    
      // Submenus go to the front of the parent container (index 0) so they draw over this menu;
      // getParent() must be non-null here.
      for(int ii = 0; ii < getItemCount(); ++ii)
      {
        //add submenus to the parent container 
        if(items.elementAt(ii) instanceof IMenu)
          getParent().add((IMenu)items.elementAt(ii), 0);
       
        //create a correctly sized rectangle for each item
        int itemHeight = 0;
        
        // Each row's height follows the image drawn for it: first row images[4] (plus 5 when it is
        // the only row), last row images[6] in a submenu or images[8] in the main menu, middle
        // rows images[0].
        if(ii == 0)
        {
          itemHeight = images[4].getHeight(null);
          
          if(getItemCount() == 1)  //element is first and last 
            itemHeight += 5;
        }
        
        else if(ii == getItemCount() - 1)
        {
          if(parentMenu != null)
            itemHeight = images[6].getHeight(null);  
          else  
            itemHeight = images[8].getHeight(null);
        }
        
        else
          itemHeight = images[0].getHeight(null);
        
        // Rows stack from y=0, e.g. heights 20, 18 and 25 give rows at y 0, 20 and 38 and a total
        // h of 63.
        itemBounds.addElement(new Rectangle(0, h, images[0].getWidth(null), itemHeight));
        h += itemHeight;
      }
    
      // A submenu finds its own row in the parent by name, which needs the parent's layout to have
      // run; it overlaps the parent's right edge by 5 pixels and starts 2 pixels above that row,
      // never above the parent's top.
      if(parentMenu != null)
      {
        IMenu parentMenu = (IMenu)this.parentMenu;
        
        int ypos = 0;
        
        for(int ii = 0; ii < parentMenu.getItemCount(); ++ii)
        {
          if(((IMenuItem)parentMenu.items.elementAt(ii)).getItemName().equals(getItemName()))
          {
            ypos = ((Rectangle)parentMenu.itemBounds.elementAt(ii)).y;
            break;
          }
        }
        
        // E.g. parent x=10, width 120, y=50 and row y=40 give location (125, 88).
        setLocation(parentMenu.getBounds().x + parentMenu.getBounds().width - 5, parentMenu.getBounds().y + 
                    (ypos - 2 < 0 ? 0 : ypos - 2));
      }
  
      else
        allItems = getAllItems();  
  
      //keep a first level submenu from extending below the main menu
      int yPos = getBounds().y;
      
      if(parentMenu != null && ((IMenu)parentMenu).parentMenu == null)
      {
        IMenu parentMenu = (IMenu)this.parentMenu;
        // E.g. parent y=100 and height 200 give maxY 289; an 80-pixel submenu at y 250 would end
        // at 330, so it moves up to 209.
        int maxY = parentMenu.getBounds().y + parentMenu.getBounds().height - 11;
        
        if(yPos + h > maxY)
          yPos = maxY - h;
      }
  
      // Width comes from images[0], height from the stacked rows.
      setBounds(getBounds().x, yPos, itemWidth, h);
    }
        
    
    if(allItems != null)
    {
      //look for items with the same name
      
      Vector v = new Vector();
      String s = "";
  
      for(int ii = 0; ii < allItems.length; ++ii)
      {
        for(int yy = ii + 1; yy < allItems.length; ++yy)
        {
          if(allItems[ii].equals(allItems[yy]))
          {
            if(!v.contains(allItems[ii]))
              v.addElement(allItems[ii]);
          }
        }
      }
    
      if(!v.isEmpty())
      {
        for(int i = 0; i < v.size(); ++i)
          s += ((IMenuItem)v.elementAt(i)).getItemName() + ", ";
      }
    }
    
    
    //check if we have just the main item
    int i = 0;
    
    // i is the lowest count that fails: a submenu with no items or a main menu with one hides
    // itself and the exception aborts this paint.
    if(parentMenu == null)  //main menu must have at least 2 items
      i = 1;
    
    if(getItemCount() <= i)
    {
      setVisible(false);
      throw(new RuntimeException("Invalid number of elements"));
    }

    //start the actual drawing
    drawMenu(g);
    
    // super.paint is IMenuItem.paint, which draws nothing.
    super.paint(g);
  }
  
  
  /**
   * Skips Component.update's background clear and paints directly.
   */
  public void update(Graphics g)
  {
    paint(g);
  }
  
  
  /**
   * Draws the top, middle and bottom pieces from top to bottom, choosing the selected or
   * unselected image per row, then writes each label and, for submenu rows, an arrow.
   */
  public void drawMenu(Graphics g)
  {
    g.setFont(getFont());  //use the menu's font
    
    int x = 0, y = 0;
    int xx = 0, yy = 0;
    
    int bodyHeight = itemHeight;
    bodyHeight *= (getItemCount() - 2);
    
    bodyHeight += images[4].getHeight(null);
    
    //pick the menu's bottom
    Image image = null;
    
    if(parentMenu != null)
    {
      bodyHeight += images[6].getHeight(null);
      image = (((IMenuItem)items.lastElement()).isSelected()) ? images[6] : images[7];
    }  
    else
    {
      bodyHeight += images[8].getHeight(null);
      image = (((IMenuItem)items.lastElement()).isSelected()) ? images[8] : images[9];
    }
  
    
    g.drawImage((((IMenuItem)items.firstElement()).isSelected()) ? images[4] : images[5], xx + x, yy + y, null);
  
    // With a single row the bottom piece is drawn at y=2, over the top piece instead of below it.
    if(getItemCount() == 1)  //element is first and last
      y += 2;
    else
      y += images[4].getHeight(null);
    
    // Middle rows are 1 to count-2; with one or two items this loop draws nothing.
    for(int ii = 1; ii < getItemCount() - 1; ++ii)
    {
      g.drawImage((((IMenuItem)items.elementAt(ii)).isSelected()) ? images[0] : images[1], xx + x, yy + y, null);
      y += itemHeight;
    }
    
    g.drawImage(image, xx + x, yy + y, null);
      
    for(int ii = 0; ii < getItemCount(); ++ii)
    {
      Rectangle itemBounds = (Rectangle)this.itemBounds.elementAt(ii);
      
      // Labels start 6 pixels in, with the baseline 3 pixels below the row's middle, e.g. a row at
      // y=20 with height 18 gives baseline 32.
      int textXpos = itemBounds.x + 6;
      int textYpos = itemBounds.y + (itemBounds.height / 2) + 3;
      // The arrow's right side sits 10 pixels inside the row's right edge, centred vertically and
      // one pixel higher.
      int arrowXpos = itemBounds.x + itemBounds.width - (images[2].getWidth(null) + 10);
      int arrowYpos = (itemBounds.y + (itemBounds.height / 2)) - (images[2].getHeight(null) / 2) - 1;
      
      //adjust for submenu header and footer
      if(ii == 0)
      {
        if(getItemCount() == 1)  //element is first and last 
        {
          textYpos--;
          arrowYpos--;
        }
        
        else
        {
          textYpos++;
          arrowYpos++;
        }
      }  
      
      else if(ii == getItemCount() - 1)
      {
        // Bottom-row labels and arrows move up 2 pixels in a submenu and 7 in the main menu.
        if(parentMenu != null)
        {
          textYpos -= 2;
          arrowYpos -= 2;
        }
        
        else
        {
          textYpos -= 7;
          arrowYpos -= 7;
        }  
      } 
  
    
      //get the text color
      g.setColor(((IMenuItem)items.elementAt(ii)).getTextColor());
      
      //get the item's font
      g.setFont(((IMenuItem)items.elementAt(ii)).getFont());
      
      // Disabled items still draw, in the disabled color that getTextColor returns for them.
      g.drawString(((IMenuItem)items.elementAt(ii)).getLabel(), textXpos, textYpos);
          
      
      //draw a submenu arrow if needed
      if(items.elementAt(ii) instanceof IMenu)
      {
        // The bright arrow needs the row both selected and enabled; otherwise images[3] is used.
        if(((IMenuItem)items.elementAt(ii)).isSelected() && ((IMenuItem)items.elementAt(ii)).isEnabled())
          g.drawImage(images[2], arrowXpos, arrowYpos, null);
        else
          g.drawImage(images[3], arrowXpos, arrowYpos, null);
      }
    }
  }
  
  
  //hides all submenus from the activated item
  public void hideSubmenus()
  {
    // Works bottom up: each submenu first closes its own submenus, then hides and has its first
    // selected row cleared; the selection in this menu is left alone.
    for(int ii = 0; ii < getItemCount(); ++ii)
    {
      if(items.elementAt(ii) instanceof IMenu)
      {
        ((IMenu)items.elementAt(ii)).hideSubmenus();
        ((IMenu)items.elementAt(ii)).setVisible(false);
        
        IMenuItem item = ((IMenu)items.elementAt(ii)).getSelectedItem();
        
        if(item != null)
          item.setSelected(false);
      }
    }
  }
  
  
  /**
   * Unlike hideSubmenus, also hides this menu and clears its own selected row.
   */
  public void collapse()
  {
    hideSubmenus();
    setVisible(false);
    
    IMenuItem item = getSelectedItem();
    
    if(item != null)
      item.setSelected(false);
  }
  
 
  //returns the root menu we start from
  protected IMenu getRootMenu()   
  {
    // Walks parentMenu links upward; every parent must be an IMenu, as the cast requires.
    IMenu parent = (IMenu)parentMenu;
    IMenu root = this;
    
    while(parent != null)
    {
      root = parent;
      parent = (IMenu)parent.parentMenu;
    }

    return(root);
  }
  
  
  public void hideMenuTree()
  {
    getRootMenu().collapse();
  }


  public IMenu$ButtonListener getButtonListener()
  {
    return(buttonListener);
  }
  
  
  //disables the menu when none of its items is enabled
  public boolean allItemsDisabled()
  {
    // When no item is enabled, including an empty menu, the menu disables itself and true is
    // returned; this method never re-enables it.
    boolean b = false;
    IMenuItem[] item = getItems();
    
    for(int ii = 0; ii < item.length; ++ii)
    {
      if(item[ii].isEnabled())
      {
        b = true;
        break;
      }
    }
    
    if(!b)
      setEnabled(false);
      
    return(!b);
  }
  

  /**
   * Narrower than IMenuItem.equals: only another IMenu with the same name matches, so a plain item
   * named like this menu is not equal to it.
   */
  public boolean equals(Object o)
  {
    boolean b = false;
  
    if((o instanceof IMenu) && (((IMenuItem)o).getItemName().equals(getItemName())))
      b = true;
      
    return(b);
  }
  
  
  //***********************************************************************************************************************************
  //*****  Event Handling  ***********************************************************************************************************
  //***********************************************************************************************************************************
 
 
  public void mouseExited(MouseEvent e)
  {
  }
  
  
  public void mouseEntered(MouseEvent e) {}
  public void mouseClicked(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  
  
  /**
   * A release over the selected row fires only for an enabled leaf item, with the full item name
   * as command, while Enter cuts the name at the first colon; any other release is handled as a
   * move. Assumes addActionListener was called, since actionListener is null otherwise.
   */
  public void mouseReleased(MouseEvent e)
  {
    if(getSelectedItem() != null && getItemBounds(getSelectedItem()).contains(e.getPoint()) && !(getSelectedItem() instanceof IMenu) && (getSelectedItem().isEnabled()))
    {
      String actionCommand = getSelectedItem().getItemName();
      
      //fire the action event
      actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
    }
    
    else
      mouseMoved(e);
  } 
  public void mouseDragged(MouseEvent e) {}
  
  
  public void mouseMoved(MouseEvent e)
  {
    //transfer the focus
    if(focusedMenu != (IMenu)e.getSource())
    {
      // Sends a synthetic FOCUS_LOST to the old menu, flagged so its focusLost keeps the tree
      // open, then a FOCUS_GAINED that makes the menu under the pointer focusedMenu at once.
      if(focusedMenu != null)
      {
        focusedMenu.transferringFocus = true;
        
        focusedMenu.dispatchEvent(new FocusEvent(focusedMenu, FocusEvent.FOCUS_LOST));
      }
      ((IMenu)e.getSource()).dispatchEvent(new FocusEvent(((IMenu)e.getSource()), FocusEvent.FOCUS_GAINED));  
      ((IMenu)e.getSource()).requestFocus();
    }
    
    //repaint only when the selected item has changed
    boolean dirty = false;
  
    // The row under the pointer becomes selected and, if it is an enabled submenu, shown; every
    // other row is deselected and any open submenu on it collapsed.
    for(int ii = 0; ii < getItemCount(); ++ii)
    {
      if(((Rectangle)itemBounds.elementAt(ii)).contains(e.getPoint()))
      {
        if(!((IMenuItem)items.elementAt(ii)).isSelected())
        {
          dirty = true;
          ((IMenuItem)items.elementAt(ii)).setSelected(true);

          if(items.elementAt(ii) instanceof IMenu)
          {
            IMenu menu = (IMenu)items.elementAt(ii);
            
            if(menu.isEnabled())
              menu.setVisible(true);
          }
        }
      } 

      else
      {
        ((IMenuItem)items.elementAt(ii)).setSelected(false);    
        
        if(items.elementAt(ii) instanceof IMenu && ((IMenu)items.elementAt(ii)).isVisible())
          ((IMenu)items.elementAt(ii)).collapse();
      }
    }
    
    if(dirty)
      repaint();
  }


  public void keyPressed(KeyEvent e)
  {
    switch(e.getKeyCode())
    {
      case KeyEvent.VK_UP:
      case KeyEvent.VK_KP_UP:
      {
        if(getSelectedItem() != null)
        {
          IMenuItem item = getSelectedItem();
          int ii = indexOf(item);
          
          //close the currently open submenu, if any
          if(item instanceof IMenu)
            hideSubmenus();
          
          item.setSelected(false);

          // ii is tested before it drops, so index 0 wraps to the last row, e.g. with 3 rows 0
          // goes to 2 and 2 goes to 1.
          if(ii-- <= 0)
          {
            ii = getItemCount() - 1;
          }
          
          getItem(ii).setSelected(true);
        }    
          
        else
        {
          // With nothing selected, Up starts at the last row.
          getItem(getItemCount() - 1).setSelected(true);
        }  
        
        repaint();
        break;
      }
      
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_KP_DOWN:
      {
        if(getSelectedItem() != null)
        {
          IMenuItem item = getSelectedItem();
          int ii = indexOf(item);
          
          //close the currently open submenu, if any
          if(item instanceof IMenu)
            hideSubmenus();
          
          item.setSelected(false);
  
          // ii is tested before it rises, so the last row wraps to 0, e.g. with 3 rows 2 goes to 0
          // and 0 goes to 1.
          if(ii++ >= getItemCount() - 1)
          {
            ii = 0;   
          }
          
          getItem(ii).setSelected(true);
        }  
        else
        {  
          // With nothing selected, Down starts at the first row.
          getItem(0).setSelected(true);
        }  
      
        repaint();
        break;
      }
      
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_KP_LEFT:
      {
        // Only acts in a submenu: focus returns to the parent, flagged so this menu's focusLost
        // keeps the tree open, and then this submenu closes; in the main menu Left does nothing.
        if(parentMenu != null)
        {
          transferringFocus = true;
          
          dispatchEvent(new FocusEvent(this, FocusEvent.FOCUS_LOST));
          ((IMenu)parentMenu).dispatchEvent(new FocusEvent((IMenu)parentMenu, FocusEvent.FOCUS_GAINED));
          parentMenu.requestFocus();
          collapse();
        }
        
        break; 
      }
      
      case KeyEvent.VK_ESCAPE:
      {
        // A submenu hands focus back to its parent; the main menu passes focus on from its
        // container without setting transferringFocus, so a later focus loss takes the full close
        // path in focusLost.
        if(parentMenu != null)
        {
          transferringFocus = true;
          
          dispatchEvent(new FocusEvent(this, FocusEvent.FOCUS_LOST));
          ((IMenu)parentMenu).dispatchEvent(new FocusEvent((IMenu)parentMenu, FocusEvent.FOCUS_GAINED));
          
          parentMenu.requestFocus();
        }
        
        else
          getParent().transferFocus();
          
        collapse();
        
        break;
      }
      
      case KeyEvent.VK_RIGHT:
      case KeyEvent.VK_KP_RIGHT:
      {
        // Opens the selected enabled submenu with its first row selected and moves focus into it;
        // the submenu needs at least one item, or getItem(0) throws.
        IMenuItem item = getSelectedItem();
        
        if(item != null && item instanceof IMenu && item.isEnabled())
        {
          IMenu menu = (IMenu)item;
          
          menu.setVisible(true);
          menu.getItem(0).setSelected(true);
        
          transferringFocus = true;
          
          dispatchEvent(new FocusEvent(this, FocusEvent.FOCUS_LOST));
          menu.dispatchEvent(new FocusEvent(menu, FocusEvent.FOCUS_GAINED));
          menu.requestFocus();
          menu.repaint();
        }
            
        break;
      }
            
      case KeyEvent.VK_ENTER:
      {
        // A submenu opens the same way as with Right; an enabled leaf fires the action; with no
        // selection or a disabled item nothing happens.
        IMenuItem item = getSelectedItem();
        
        if(item != null && item.isEnabled())
        {
          if(item instanceof IMenu)
          {
            IMenu menu = (IMenu)item;
            
            menu.setVisible(true);
            menu.getItem(0).setSelected(true);
          
            transferringFocus = true;
            
            dispatchEvent(new FocusEvent(this, FocusEvent.FOCUS_LOST));
            menu.dispatchEvent(new FocusEvent(menu, FocusEvent.FOCUS_GAINED));
            menu.requestFocus();
            menu.repaint();
          }
          
          else
          {  
            // E.g. a name "open:recent" fires command "open"; a name without a colon is used
            // whole.
            String actionCommand = item.getItemName(); 
            int pos = -1;
            
            //strip everything from the first colon on, if any
            if((pos = actionCommand.indexOf(':')) != -1)  
              actionCommand = actionCommand.substring(0, pos);
            
            //fire the action event
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
          }
        }
        
        break;
      }
    }
  }
      
  
  public void keyTyped(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}

  
  public void focusGained(FocusEvent e)
  {
    focusedMenu = this;
  }


  public void focusLost(FocusEvent e)
  {
    // Only a loss not flagged by transferringFocus counts as leaving the menus; a submenu then
    // uses its root's activator button, which must have been set.
    if(!transferringFocus)
    {
      //deactivate the toggle button
      if(activatorButton != null)
        activatorButton.setSelected(false);
      else
        getRootMenu().activatorButton.setSelected(false);
      
      hideMenuTree();
    }
    
    // The flag covers one loss only; focusedMenu is cleared even when focus stays in the tree,
    // since the receiving menu's focusGained sets it again right after.
    transferringFocus = false;
    focusedMenu = null;
  }
    
  
  public synchronized void addActionListener(ActionListener l)
  {
    // Every listener added this way receives each action event.
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  
  public synchronized void removeActionListener(ActionListener l)
  {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }  
}
