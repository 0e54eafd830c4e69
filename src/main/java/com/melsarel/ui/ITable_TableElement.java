/*
 * Wraps one table cell value and draws it. Strings and link titles are drawn as multi-line text,
 * images are scaled to fit, and checkboxes, choices and text fields are embedded components
 * painted at the cell's position. The constructor classifies the value, registers the element as
 * listener and counts the text lines the cell needs; ITable_TableLine reads getLineCount to size
 * rows and calls paint with each cell's rectangle.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.image.ImageObserver;
import java.util.Map;
import java.util.Vector;

class ITable_TableElement
  implements ItemListener, MouseListener, TextListener, ImageObserver
{
  /**
   * The cell's original object; paint and the listeners choose their branch by its runtime type.
   */
  Object value;
  /**
   * Area last drawn by paint; for a text cell with help it ends up as the help icon's area, and it
   * is null before the first paint.
   */
  public Rectangle bounds;
  String text;
  /**
   * Number of text lines the cell needs; ITable_TableLine uses the largest one as the row height.
   */
  int lineCount;
  /**
   * True only for Link values; paint then draws a line one pixel below the baseline in the owner's
   * title colour.
   */
  boolean strikethrough;
  String url;
  ICheckbox checkBox;
  ITextField textField;
  IChoice choice;
  Help help;
  /**
   * Table passed by the caller, used for row height and to host text fields; owner, the enclosing
   * table, hosts choices and supplies page and colours.
   */
  ITable table;
  final ITable owner;
  
  ITable_TableElement(ITable tableTable, ITable paramTable, Object paramObject)
  {
    owner = tableTable;
    lineCount = 1;
    checkBox = null;
    textField = null;
    choice = null;
    help = null;
    table = null;
    table = paramTable;
    value = paramObject;
    int i;
    // The type checks are independent ifs; each newline adds a line, so a string with two newlines
    // gives lineCount 3.
    if ((paramObject instanceof String))
    {
      text = ((String)paramObject);
      for (i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '\n') {
          lineCount += 1;
        }
      }
      strikethrough = false;
    }
    if ((paramObject instanceof Link))
    {
      text = ((Link)paramObject).getTitle();
      for (i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '\n') {
          lineCount += 1;
        }
      }
      strikethrough = true;
      url = ((Link)paramObject).getTarget();
    }
    // getWidth and getHeight return -1 while the image is still loading and register this element
    // as observer, so imageUpdate supplies the size later.
    if ((paramObject instanceof Image)) {
      setImageSize(((Image)paramObject).getWidth(this), ((Image)paramObject).getHeight(this));
    }
    // Embedded components register this element as listener and keep a one-line height, except a
    // choice, which asks for two lines.
    if ((paramObject instanceof ICheckbox))
    {
      checkBox = ((ICheckbox)paramObject);
      checkBox.addItemListener(this);
      checkBox.setCustomPaint(true);
      text = "";
      strikethrough = false;
      lineCount = 1;
    }
    if ((paramObject instanceof ITextField))
    {
      textField = ((ITextField)paramObject);
      textField.addTextListener(this);
      textField.setPaintSuspended(true);
      text = "";
      strikethrough = false;
      lineCount = 1;
      table.add((Component)paramObject);
    }
    if ((paramObject instanceof IChoice))
    {
      choice = ((IChoice)paramObject);
      choice.addItemListener(this);
      tableTable.add(choice);
      text = "";
      strikethrough = false;
      lineCount = 2;
    }
    // Only a two-element vector of a String followed by a Help becomes text with a help icon;
    // other vectors leave text unset.
    if ((paramObject instanceof Vector)) {
      if (((Vector)paramObject).size() == 2)
      {
        if ((((Vector)paramObject).elementAt(0) instanceof String)) {
          if ((((Vector)paramObject).elementAt(1) instanceof Help))
          {
            text = ((String)((Vector)paramObject).elementAt(0));
            for (i = 0; i < text.length(); i++) {
              if (text.charAt(i) == '\n') {
                lineCount += 1;
              }
            }
            help = ((Help)((Vector)paramObject).elementAt(1));
            help.setScaled(true);
            strikethrough = false;
          }
        }
      }
    }
  }
  
  public int getLineCount()
  {
    return lineCount;
  }
  
  /**
   * State change 1 is ItemEvent.SELECTED, so an enabled checkbox is checked on select and
   * unchecked otherwise; disabled checkboxes keep their state.
   */
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    if (((value instanceof ICheckbox)) && 
      (checkBox.isEnabled())) {
      checkBox.setState(paramItemEvent.getStateChange() == 1);
    }
    if ((value instanceof IChoice)) {
      choice.itemStateChanged(paramItemEvent);
    }
  }
  
  /**
   * Resets the edited field's background to the bundle colour color.textfield.background, repaints
   * it, then calls the main applet's mouseMoved with null.
   */
  public void textValueChanged(TextEvent paramTextEvent)
  {
    ((Component)paramTextEvent.getSource()).setBackground(
      (Color)owner.page.getResourceBundle().getObject("color.textfield.background"));
    ((Component)paramTextEvent.getSource()).repaint();
    owner.page.getContext().getMainApplet().mouseMoved(null);
  }
  
  public void mousePressed(MouseEvent paramMouseEvent) {}
  
  public void mouseReleased(MouseEvent paramMouseEvent) {}
  
  public void mouseClicked(MouseEvent paramMouseEvent) {}
  
  public void mouseEntered(MouseEvent paramMouseEvent) {}
  
  public void mouseExited(MouseEvent paramMouseEvent) {}
  
  public void paint(Graphics graphics, int x, int y, int width, int height, int halign)
  {
    Graphics2D g2d = (Graphics2D)graphics;
    Map map = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
    if (map != null) {
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, map.get(RenderingHints.KEY_TEXT_ANTIALIASING));
    }
    FontMetrics fontmetrics = graphics.getFontMetrics();
    int start = 0;
    int top = 0;
    int bottom = 0;
    int minleft = width;
    int minright = 0;
    if ((value instanceof Image))
    {
      Image image = (Image)value;
      int img_width = ((Image)value).getWidth(null);
      int img_height = ((Image)value).getHeight(null);
      // Scales to fit the cell while keeping the aspect ratio and never enlarging: a 200x100 image
      // in a 100x80 cell has ratio 2, and 80*2 exceeds 100, so it is drawn 100x50.
      double d = (double)img_width / img_height;
      int left = 0;
      if (height * d > width)
      {
        img_width = Math.min(width, img_width);
        img_height = (int)(img_width / d);
      }
      else
      {
        img_height = Math.min(height, img_height);
        img_width = (int)(img_height * d);
      }
      // 0 is left, 1 centre and 2 right, each with a 3 px inset; any other value leaves left at 0
      // rather than x.
      switch (halign)
      {
      case 0: 
        left = x + 3;
        break;
      case 1: 
        left = x + (width - img_width) / 2 - 3;
        break;
      case 2: 
        left = x + width - img_width - 3;
      }
      int imageTop = y + (height - img_height) / 2 - 1;
      graphics.drawImage(image, left, imageTop, img_width, img_height, null);
      bounds = new Rectangle(left, imageTop, img_width, img_height);
    }
    else if ((value instanceof ICheckbox))
    {
      checkBox.paintImages(graphics);
      int left = 0;
      int boxWidth = checkBox.getPreferredSize().width;
      int boxHeight = checkBox.getPreferredSize().height;
      // Vertical centring rounds to the nearest pixel: a 13 px box in a 20 px cell gets boxTop
      // y+4.
      int boxTop = y + (int)((height - boxHeight) / 2.0D + 0.5D);
      switch (halign)
      {
      case 0: 
        left = x + 3;
        break;
      case 1: 
        left = x + (int)((width - boxWidth) / 2.0D + 0.5D);
        break;
      case 2: 
        left = x + width - boxWidth - 3;
      }
      bounds = new Rectangle(left, boxTop, boxWidth, boxHeight);
      // The component gets the painted bounds so its position matches what is drawn; translate
      // moves the origin to the box for its own paint and is undone afterwards.
      checkBox.setBounds(bounds);
      graphics.translate(left, boxTop);
      checkBox.paint(graphics);
      graphics.translate(-left, -boxTop);
    }
    else if ((value instanceof IChoice))
    {
      int left = x;
      int choiceWidth = width;
      int choiceHeight = height;
      int choiceTop = y + (height - choiceHeight) / 2 - 1;
      bounds = new Rectangle(left, choiceTop, choiceWidth, choiceHeight);
      choice.setBounds(bounds);
      graphics.translate(left, choiceTop);
      choice.paint(graphics);
      graphics.translate(-left, -choiceTop);
    }
    else if ((value instanceof ITextField))
    {
      int left = x;
      int fieldWidth = width;
      int fieldHeight = height - 1;
      int fieldTop = y + (height - fieldHeight) / 2 + 1;
      bounds = new Rectangle(left, fieldTop, fieldWidth, fieldHeight);
      textField.setBounds(bounds);
      graphics.translate(left, fieldTop);
      textField.paintContent(graphics);
      graphics.translate(-left, -fieldTop);
    }
    else
    {
      for (int num = 0; num < lineCount; num++)
      {
        int end = text.indexOf("\n", start);
        String str;
        if (end > -1) {
          str = text.substring(start, end);
        } else {
          str = text.substring(start);
        }
        int strWidth = fontmetrics.stringWidth(str);
        int offset = 0;
        // Case 0 keeps offset 0; centring and right alignment reserve the help icon's width plus a
        // 10 px gap when help is present.
        switch (halign)
        {
        case 1: 
          offset = (width - strWidth - (help != null ? help.getPreferredSize().width + 10 : 0)) / 2 - 3;
          break;
        case 2: 
          offset = width - strWidth - 3 - (help != null ? help.getPreferredSize().width + 10 : 0);
        }
        // The block of lines is centred vertically: height 40 with two lines of font height 15 and
        // ascent 12 gives baselines 17 and 32.
        int baseline = (height - lineCount * fontmetrics.getHeight()) / 2 + fontmetrics.getAscent() + num * fontmetrics.getHeight();
        Color color = graphics.getColor();
        if (strikethrough)
        {
          int length = fontmetrics.stringWidth(str);
          graphics.setColor(owner.titleColor);
          graphics.drawLine(x + offset + 3, y + baseline + 1, x + offset + 3 + length, y + baseline + 1);
        }
        graphics.drawString(str, x + offset + 3, y + baseline);
        graphics.setColor(color);
        start = end + 1;
        if (num == 0) {
          top = baseline;
        }
        if (num == lineCount - 1) {
          bottom = baseline;
        }
        // minleft tracks the smallest offset and minright the widest line, which becomes the
        // bounds' width rather than a right edge.
        if (minleft > offset) {
          minleft = offset;
        }
        if (minright < fontmetrics.stringWidth(str)) {
          minright = fontmetrics.stringWidth(str);
        }
      }
      bounds = new Rectangle(x + minleft + 3, y + top - fontmetrics.getMaxAscent(), minright, bottom - top + fontmetrics.getMaxAscent() + fontmetrics.getMaxDescent());
      if (help != null)
      {
        int helpLeft = bounds.x + bounds.width + 10;
        int helpWidth = help.getPreferredSize().width;
        int helpHeight = help.getPreferredSize().height;
        int helpTop = y + (int)((height - helpHeight) / 2.0D + 0.5D);
        // clip the help icon to the right edge of the cell
        int visibleWidth = x + width >= helpLeft + helpWidth ? helpWidth : helpWidth - (helpLeft + helpWidth - (x + width));
        // The help area starts 5 px lower and is 10 px shorter when showTipFlag is set, otherwise
        // 5 px shorter; with a cell right edge of 200, helpLeft 190 and width 16, visibleWidth is
        // 10.
        bounds = new Rectangle(helpLeft, helpTop + (help.showTipFlag ? 5 : 0), visibleWidth, helpHeight - (help.showTipFlag ? 10 : 5));
        
        help.setBounds(bounds);
        help.setOffsetX(owner.getBounds().x + helpLeft);
        help.setOffsetY(owner.getBounds().y + helpTop);
        
        graphics.translate(helpLeft, helpTop);
        help.paint(graphics);
        graphics.translate(-helpLeft, -helpTop);
      }
    }
  }
  
  public boolean imageUpdate(Image paramImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    // Under the ImageObserver contract, returning true asks for more updates; once width and
    // height are both known, the size is applied and false stops further calls.
    if ((paramInt5 == -1) || (paramInt4 == -1))
    {
      return true;
    }
    setImageSize(paramInt4, paramInt5);
    return false;
  }
  
  private void setImageSize(int width, int height)
  {
    if (owner.fontMetrics == null) {
      owner.getFontMetrics(owner.getFont());
    }
    strikethrough = false;
    if (height != -1) {
      // Row count for an image: 50 px high with a 20 px row height gives 50/20+1 = 3 lines.
      lineCount = (height / table.getRowHeight() + 1);
    }
    text = "";
  }
}
