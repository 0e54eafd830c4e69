/*
 * Holds one table row as a vector of ITable_TableElement cells plus layout state, and paints those
 * cells across the column widths. The row type chooses the layout: 1 is plain cells and 4 is plain
 * cells in bold. Type 3 is one bold value across the whole clip width, and type 2 places one value
 * in the first non-check column among blank cells, optionally with an image in front via
 * paintWithImage. getHeight caches the row height in text lines, taken from the tallest cell.
 */
package com.melsarel.ui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;
import java.util.Vector;

class ITable_TableLine
{
  Vector elements;
  int height;
  int type;
  int indent;
  boolean doubleMinHeight;
  boolean visible;
  boolean enabled;
  /**
   * Tree column of the row; paintWithImage shifts non-main cells by indentUnit times (treeDepth -
   * column).
   */
  int column;
  int mainIndex;
  ITable table;
  final ITable owner;
  
  ITable_TableLine(ITable tableTable, ITable paramTable, Object[] paramArrayOfObject)
  {
    owner = tableTable;
    height = -1;
    type = 1;
    indent = 0;
    doubleMinHeight = false;
    visible = true;
    enabled = true;
    column = 0;
    mainIndex = 0;
    table = null;
    table = paramTable;
    elements = new Vector();
    for (int i = 0; i < paramArrayOfObject.length; i++) {
      elements.addElement(new ITable_TableElement(tableTable, paramTable, paramArrayOfObject[i]));
    }
    type = 1;
  }
  
  /**
   * Only types 1 and 4 build cells here; any other type leaves elements null and type 1.
   */
  ITable_TableLine(ITable tableTable, ITable paramTable, Object[] paramArrayOfObject, int paramInt)
  {
    owner = tableTable;
    height = -1;
    type = 1;
    indent = 0;
    doubleMinHeight = false;
    visible = true;
    enabled = true;
    column = 0;
    mainIndex = 0;
    table = null;
    table = paramTable;
    if ((paramInt == 1) || (paramInt == 4))
    {
      elements = new Vector();
      for (int i = 0; i < paramArrayOfObject.length; i++) {
        elements.addElement(new ITable_TableElement(tableTable, paramTable, paramArrayOfObject[i]));
      }
      type = paramInt;
    }
  }
  
  /**
   * Builds type 3 or type 2 rows; for any other type, elements stays null and type stays 1.
   */
  ITable_TableLine(ITable tableTable, ITable paramTable, Object paramObject, int paramInt)
  {
    owner = tableTable;
    height = -1;
    type = 1;
    indent = 0;
    doubleMinHeight = false;
    visible = true;
    enabled = true;
    column = 0;
    mainIndex = 0;
    table = null;
    table = paramTable;
    if (paramInt == 3)
    {
      elements = new Vector();
      elements.addElement(new ITable_TableElement(tableTable, paramTable, paramObject));
      type = paramInt;
    }
    else if (paramInt == 2)
    {
      // skip the leading check columns
      mainIndex = 0;
      // Stops at the first column that is not a check column or whose indexInSelection is -1.
      while ((mainIndex < tableTable.columnWidths.length) && (tableTable.indexInSelection(mainIndex) != -1) && (tableTable.isCheckColumn(mainIndex))) {
        mainIndex += 1;
      }
      elements = new Vector();
      for (int i = 0; i < tableTable.columnWidths.length; i++) {
        elements.addElement(new ITable_TableElement(tableTable, paramTable, " "));
      }
      elements.setElementAt(new ITable_TableElement(tableTable, paramTable, paramObject), mainIndex);
      type = paramInt;
    }
  }
  
  public void setVisible(boolean paramBoolean)
  {
    visible = paramBoolean;
  }
  
  public boolean isVisible()
  {
    return visible;
  }
  
  void setElement(Object paramObject, int paramInt)
  {
    // Out-of-range indexes are ignored; the new cell is built fresh, and a height already cached
    // by getHeight is not recomputed.
    if ((paramInt >= 0) && (paramInt < elements.size())) {
      elements.setElementAt(new ITable_TableElement(owner, table, paramObject), paramInt);
    }
  }
  
  int getHeight()
  {
    // -1 marks the height as not yet computed; the maximum starts from -1, so a row without cells
    // stays -1 and is recomputed on each call.
    if (height == -1)
    {
      for (int i = 0; i < elements.size(); i++)
      {
        int j = ((ITable_TableElement)elements.elementAt(i)).getLineCount();
        if (j > height) {
          height = j;
        }
      }
      // doubleMinHeight raises a one-line row to two lines but leaves taller rows unchanged.
      if ((doubleMinHeight) && (height == 1)) {
        height = 2;
      }
    }
    return height;
  }
  
  public void setTextFieldsVisible(boolean paramBoolean)
  {
    for (int i = 0; i < elements.size(); i++) {
      // Only type 1 rows touch their text fields, since types 2, 3 and 4 are excluded.
      if ((type != 2) && (type != 3) && (type != 4) && (((ITable_TableElement)elements.elementAt(i)).textField != null)) {
        ((ITable_TableElement)elements.elementAt(i)).textField.setVisible(paramBoolean);
      }
    }
  }
  
  void paintElements(Graphics graphics, int x, int y, int height, int realHeight, int[] widths, int[] halign)
  {
    for (int i = 0; i < elements.size(); i++)
    {
      Shape shape = graphics.getClip();
      // Style 1 is Font.BOLD; types 2 and 3 draw each cell left-aligned across the whole clip
      // width, not just its column.
      if (type == 2)
      {
        Font font = graphics.getFont();
        graphics.setFont(new Font(font.getName(), 
          1, font.getSize()));
        ((ITable_TableElement)elements.elementAt(i)).paint(graphics, x + indent + 3, y, shape.getBounds().width - indent - 6, 
          realHeight, 0);
        graphics.setFont(font);
      }
      else if (type == 3)
      {
        Font font = graphics.getFont();
        graphics.setFont(new Font(font.getName(), 1, font.getSize()));
        ((ITable_TableElement)elements.elementAt(i)).paint(graphics, x + indent + 3, y, shape.getBounds().width - indent - 6, realHeight, 
          0);
        graphics.setFont(font);
      }
      else
      {
        Font font = graphics.getFont();
        if (type == 4) {
          graphics.setFont(new Font(font.getName(), 1, font.getSize()));
        }
        // Other rows clip each cell to its column minus the indent and 3 px padding on both sides;
        // without halign every cell is centred.
        graphics.clipRect(x + indent + 3, y, widths[i] - indent - 6, realHeight);
        if (halign == null) {
          ((ITable_TableElement)elements.elementAt(i)).paint(graphics, x + indent + 3, y, widths[i] - indent - 6, realHeight, 1);
        } else {
          ((ITable_TableElement)elements.elementAt(i)).paint(graphics, x + indent + 3, y, widths[i] - indent - 6, realHeight, halign[i]);
        }
        graphics.setFont(font);
      }
      // Clip and font are restored for each cell, and x advances by the column width, so widths
      // needs an entry for every cell.
      graphics.setClip(shape);
      x += widths[i];
    }
  }
  
  void paintWithImage(Graphics graphics, int x, int y, int height, int realHeight, int[] widths, int[] halign, Image image)
  {
    // Only type 2 rows draw an image; other types draw nothing here.
    if (type != 2) {
      return;
    }
    for (int i = 0; i < elements.size(); i++)
    {
      Shape shape = graphics.getClip();
      Font font = graphics.getFont();
      graphics.setFont(new Font(font.getName(), 
        1, font.getSize()));
      if (i == mainIndex)
      {
        // The image starts 10 px past the padded start and is centred vertically; the value
        // follows 5 px after the image's right edge, left-aligned and without a column clip.
        graphics.drawImage(image, x + 10 + indent + 3, y + (realHeight - image.getHeight(null)) / 2, null);
        
        ((ITable_TableElement)elements.elementAt(i)).paint(graphics, x + 15 + image.getWidth(null) + indent + 3, y, 
          widths[i] - indent - 6 - 15 - image.getWidth(null), realHeight, 0);
      }
      else
      {
        graphics.clipRect(x + indent + 3, y, widths[i] - indent - 6, realHeight);
        // Other cells shift right by indentUnit*(treeDepth-column): unit 16, depth 3 and column 1
        // add 32 px.
        if (halign == null) {
          ((ITable_TableElement)elements.elementAt(i)).paint(graphics, x + indent + 3 + owner.indentUnit * (owner.treeDepth - column), y, widths[i] - indent - 6, realHeight, 1);
        } else {
          ((ITable_TableElement)elements.elementAt(i)).paint(graphics, x + indent + 3 + owner.indentUnit * (owner.treeDepth - column), y, widths[i] - indent - 6, realHeight, 
            halign[i]);
        }
      }
      graphics.setFont(font);
      graphics.setClip(shape);
      x += widths[i];
    }
  }
}
