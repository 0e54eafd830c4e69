package com.melsarel.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

/**
 * A multichoice list.
 */
public class IMultiChoice extends Container
    implements AdjustmentListener, FocusListener, KeyListener, MouseListener, MouseMotionListener, Runnable {
  /** Scrollbar for scrolling vertically. */
  IScrollbar vScrollbar;
  /** Scrollbar for scrolling horizontally. */
  IScrollbar hScrollbar;
  /** Index of the last line painted. */
  int lastLineIndex = 0;
  /** The bottom y-coordinate of the last line painted. */
  int lastLineBottom = 0;
  /** True if the layout of elements on the list has changed. */
  boolean layoutDirty = true;
  /** Keyboard navigation allowed. */
  boolean keyNavigable = true;
  /** Vector of the widths of the columns. */
  int columnWidths[];
  /** Horizontal alignment of elements (default: left justified). */
  int alignment;
  /** Vector of the lines making up this list. */
  Vector lines;
  /** Lock object. */
  Object lock = new Object();

  /** Caption of the list. */
  private String caption;

  /** Index of the current (focus) line. */
  int selectedLine = 0;
  /** Indices of selected lines. */
  int[] selectedIndices = null;

  /** Total width of the grid. */
  int totalWidth;
  /** Natural width of the grid. */
  int naturalWidth;

  /** Elements may be selected. */
  boolean selectable = true;
  /** Allow more than one selected line. */
  boolean multiSelect = false;
  /** True if the element is enabled. */
  boolean ready = true;
  /** True if the element should display a border. */
  boolean hasBorder = true;
  /** Draw the border around the element. */
  boolean drawBorder = true;

  /** The font metrics for the list. */
  FontMetrics fontMetrics;
  /** Background of selected lines. */
  Object selectionBackground;
  /** Element's foreground when selected. */
  Color selectionForeground;
  /** Color of links. */
  public Color linkColor = new Color(0, 0x45, 0x4A);
  /** Table grid color. */
  Color gridColor;
  /** Border color. */
  Color borderColor;
  /** A cursor object that looks like default. */
  Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
  /** A cursor object that looks like two columns. */
  Cursor resizeCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
  /** A cursor object that looks like a hand. */
  Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

  /** Listener to choice events. */
  private MultiChoiceListener listener = null;
  /** Listener to action events, caused by a link being clicked. */
  ActionListener actionListener;

  /** True if a repaint is needed. */
  boolean pendingRepaint = false;
  /** Ignore events from the element. */
  boolean ignoreEvents = false;
  /** Background thread, that causes repaints when it exits. */
  Thread refreshThread = null;
  /** Object used to perform double buffering. */
  private Image offscreenImage = null;

  /** True if the mouse is over a column divider, so a column is being resized. */
  boolean resizingColumn = false;
  /** Automatically fit the columns to the contents. */
  boolean autoFitColumns = true;
  /** When set, dragging a divider does not shrink the last column. */
  boolean columnsLocked = false;
  /** Keep track of mouse drag position while resizing columns. */
  int dragOffset = 0;
  /** The column being resized. */
  int dividerColumn = 0;
  /** True if the divider being dragged is at the right edge of the table. */
  boolean atRightEdge;
  /** Collator for the Hungarian locale. */
  private Collator collator;
  /** Bounds of the horizontal scrollbar. */
  private Rectangle horizontalBarBounds;
  /** Bounds of the vertical scrollbar. */
  private Rectangle verticalBarBounds;
  /** True if we are hovering over a link. */
  boolean linkHovered = false;

  /** Preferred width of the component. */
  private int preferredWidth = 0;
  /** True if we have been given focus. */
  private boolean hasFocus = false;

  /** Natural column widths. */
  int[] naturalColumnWidths;

  /** Anchor index of the selection. */
  private int anchorIndex = -1;

  /** Offset to vertical top position. */
  private int topOffset = -1;
  /** Height of a row. */
  private int lineHeight = -1;

  /**
   * Class that represents a line (record) of a choice list. A line consists of elements
   */
  class ChoiceLine {
    /** Elements that make up this line. */
    Vector elements;
    /** Cached number of rows (-1 if not computed yet). */
    int cachedRows = -1;
    /** Indenting. */
    int indent = 0;
    /** Use two rows if the line has a single row. */
    boolean multiRowIfSingle = false;
    /** Extra padding. */
    int extraPadding = 0;

    /**
     * Create an element as a single element line.
     *
     * @param name title
     * @param value Object to be returned
     */
    ChoiceLine(String name, Object value) {
      elements = new Vector();
      elements.addElement(new ChoiceElement(name, value));
    }

    /**
     * Number of lines in this record.
     *
     * @return the number of lines in this vertical element
     */
    int getRowCount() {
      // -1 marks the cache as empty. The result is the largest line count among the elements,
      // computed once.
      if (cachedRows == -1) {
        // Not computed yet, determine maximum of elements
        for (int i = 0; i < elements.size(); i++) {
          int rowCount = ((ChoiceElement) elements.elementAt(i)).getLineCount();
          if (rowCount > cachedRows) {
            cachedRows = rowCount;
          }
        }
        if (multiRowIfSingle && cachedRows == 1) {
          // Create extra line for padding
          cachedRows = 2;
        }
      }
      return cachedRows;
    }

    /**
     * Draw the elements on the current graphics object.
     *
     * @param g the graphics object
     * @param x left edge
     * @param y top edge
     * @param width width of table
     * @param height height of line
     * @param columns column widths
     * @param sizes alignments of the elements, or null to center them
     */
    void drawElements(Graphics g, int x, int y, int width, int height, int[] columns, int[] sizes) {
      // Elements are laid out left to right, one per column. The clip leaves indent + 3 pixels
      // clear on the left and 3 on the right.
      for (int i = 0; i < elements.size(); i++) {
        Shape originalClip = g.getClip();
        Font orginalFont = g.getFont();

        // Clip to rectangle
        g.clipRect(x + indent + 3, y, columns[i] - indent - 6, height);
        // Display
        if (sizes == null) {
          ((ChoiceElement) elements.elementAt(i)).drawText(g, x + 3, y, columns[i]
              - indent - 6, height, 1);
        } else {
          ((ChoiceElement) elements.elementAt(i)).drawText(g, x + 3, y, columns[i]
              - indent - 6, height, sizes[i]);
        }
        // Restore graphics variables
        g.setFont(orginalFont);
        // clipRect intersects with the current clip. Without restoring the clip and font after
        // each element, later columns would be clipped to nothing.
        g.setClip(originalClip);
        x += columns[i];
      }
    }
  }

  /**
   * An element of a choice.
   * Has a single line but may spawn several rows.
   */
  class ChoiceElement {
    /** Contents of the element. */
    Object value;
    /** Text displayed. */
    String text;
    /** Number of lines*/
    int lineCount;
    /** True if element is a link. */
    boolean isLink;
    /** Coordinates. */
    public Rectangle bounds;
    /** URL link. */
    String linkUrl;
    /** Title. */
    String name;

    /**
     * Create a new element for the given Choice.
     *
     * @param name name of element
     * @param value Object to be returned
     */
    ChoiceElement(String name, Object value) {
      // The line count is one more than the number of newlines, so "a\nb" gives 2. Only String and
      // Link values set text, and addLine rejects anything else.
      lineCount = 1;
      this.name = name;
      this.value = value;
      if (value instanceof String) {
        text = (String) value;
        for (int i = 0; i < text.length(); i++) {
          if (text.charAt(i) == '\n') {
            lineCount++;
          }
        }
        isLink = false;
      }
      // A Link displays its title. Its target becomes the action command when the link is
      // activated.
      if (value instanceof Link) {
        text = ((Link) value).getTitle();
        for (int i = 0; i < text.length(); i++) {
          if (text.charAt(i) == '\n') {
            lineCount++;
          }
        }
        isLink = true;
        linkUrl = ((Link) value).getTarget();
      }
    }

    /**
     * Return the number of lines comprising this element.
     *
     * @return the number of rows
     */
    public int getLineCount() {
      return lineCount;
    }

    /**
     * Draw the element.
     *
     * @param g graphics object
     * @param x top left x
     * @param y top left y
     * @param width width of tile
     * @param height height of tile
     * @param align alignment (1: centered, 2: right aligned, otherwise left aligned)
     */
    public void drawText(Graphics g, int x, int y, int width, int height, int align) {
      int offset = 0;
      FontMetrics f = g.getFontMetrics();
      int yFirst = 0;
      int yLast = 0;
      int lineEnd = 0;
      int maxLen = 0;
      int leftX = width;
      for (int i = 0; i < lineCount; i++) {
        lineEnd = text.indexOf("\n", offset);
        String txt = null;
        if (lineEnd > -1) {
          txt = text.substring(offset, lineEnd);
        } else {
          txt = text.substring(offset);
        }
        int datawidth = f.stringWidth(txt);
        int xOrigo = 0;
        switch (align) {
          case 1:
            // The -3 cancels the +3 added when drawing. Width 100 and text width 40 give xOrigo
            // 27, so the text starts at x + 30.
            xOrigo = (width - datawidth) / 2 - 3;
            break;
          case 2:
            xOrigo = width - datawidth - 3;
            break;
          default:
            break;
        }
        // Centers the whole block of lines vertically. Height 34 with one 15-pixel line of ascent
        // 12 gives extraSpace 9 and a baseline at 21.
        int extraSpace = (height - lineCount * f.getHeight()) / 2;
        int yOrigo = extraSpace + f.getAscent() + i * f.getHeight();
        // Draw an underline under a link if needed
        Color savedColor = g.getColor();
        if (isLink) {
          int datawidth2 = f.stringWidth(txt);
          g.setColor(linkColor);
          // Draw a line below the text
          g.drawLine(x + xOrigo + 3, y + yOrigo + 1, x + xOrigo + 3 + datawidth2, y + yOrigo + 1);
        }
        // Draw the text
        g.drawString(txt, x + xOrigo + 3, y + yOrigo);
        g.setColor(savedColor);
        // lineEnd is -1 only on the last line, where the loop ends anyway.
        offset = lineEnd + 1;
        if (i == 0) {
          yFirst = yOrigo;
        }
        if (i == lineCount - 1) {
          yLast = yOrigo;
        }
        if (leftX > xOrigo) {
          leftX = xOrigo;
        }
        if (maxLen < f.stringWidth(txt)) {
          maxLen = f.stringWidth(txt);
        }
      }
      // The bounds enclose every drawn line of this element, in the coordinates just painted.
      // mouseMoved uses them to detect hovering over a link.
      bounds = new Rectangle(x + leftX + 3, y + yFirst - f.getMaxAscent(), maxLen,
                             yLast - yFirst + f.getMaxAscent() + f.getMaxDescent());
    }
  }

  /**
   * Cstor.
   */
  public IMultiChoice() {
    // Disable focus traversal
    Tools.disableFocusTraversal(this);

    // Set layout for component
    setLayout(null);

    // Create vector for lines
    lines = new Vector();

    collator = Collator.getInstance(new Locale("hu", "hu"));

    // Add vertical scrollbar.
    vScrollbar = new IScrollbar();
    vScrollbar.addAdjustmentListener(this);
    vScrollbar.setBackground(new Color(200, 215, 215));
    vScrollbar.setUnitIncrement(16);
    // The scrollbars are children, so super.paint draws them into the offscreen image, and paint
    // sets their bounds itself.
    add(vScrollbar);

    // Add horizontal scrollbar.
    hScrollbar = new IScrollbar(Scrollbar.HORIZONTAL);
    hScrollbar.addAdjustmentListener(this);
    hScrollbar.setBackground(new Color(200, 215, 215));
    hScrollbar.setUnitIncrement(16);
    add(hScrollbar);

    // Set colors
    gridColor = new Color(0x66, 0x89, 0x8B);
    borderColor = new Color(0x66, 0x89, 0x8B);

    // Color of the element when selected
    selectionBackground = new Color(0xC8, 0xD8, 0xD8);
    selectionForeground = Color.black;

    // Add self as listener
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);
    addFocusListener(this);
  }

  /**
   * Set the caption of the list.
   *
   * @param caption caption string
   */
  public void setCaption(String caption) {
    this.caption = caption;
  }

  /**
   * Return the caption string.
   *
   * @return the caption as a string
   */
  public String getCaption() {
    return caption;
  }

  /**
   * Recompute the natural column widths of the table.
   */
  private void recomputeColumnWidths() {
    // Retrieve font
    Font f = getFont();
    Graphics g = getGraphics();
    // Get font metrics
    FontMetrics fm = g.getFontMetrics(f);
    g.getFontMetrics(new Font(f.getName(), Font.BOLD, f.getSize()));
    g.dispose();

    // Create array to store widest line in a column
    naturalColumnWidths = new int[columnWidths.length];

    // Set the array to non existent values
    int c;
    for (c = 0; c < columnWidths.length; c++) {
      naturalColumnWidths[c] = 0;
    }

    // Go through the whole list and determine widest element in each column
    int row;
    for (row = 0; row < lines.size(); row++) {
      ChoiceLine l = (ChoiceLine) lines.elementAt(row);
      FontMetrics fmTemp = fm;
      for (c = 0; c < l.elements.size(); c++) {
        if (columnWidths[c] == 0) {
          // Don't consider empty columns
        } else {
          ChoiceElement elem = (ChoiceElement) l.elements.elementAt(c);
          int offset = 0;
          for (int i = 0; i < elem.lineCount; i++) {
            int lineEnd = elem.text.indexOf("\n", offset);
            String s = null;
            if (lineEnd > -1) {
              s = elem.text.substring(offset, lineEnd);
            } else {
              s = elem.text.substring(offset);
            }
            int len = fmTemp.stringWidth(s) + 12;
            len += 2 * l.indent;
            if (len > naturalColumnWidths[c]) {
              naturalColumnWidths[c] = len;
            }
            offset = lineEnd + 1;
          }
        }
      }
    }

    // Calc total width using the natural column widths
    totalWidth = 0;
    int visibleColumns = 0;
    for (c = 0; c < columnWidths.length; c++) {
      columnWidths[c] = naturalColumnWidths[c];
      totalWidth += columnWidths[c];
      if (columnWidths[c] > 0) {
        visibleColumns++;
      }
    }
    // The preferred width adds the 17-pixel vertical scrollbar plus one pixel.
    preferredWidth = totalWidth + 17 + 1;

    // If viewport width is wider than the table, extend the
    // size of the columns proportionately
    if (totalWidth < getSize().width - 17 && visibleColumns > 0) {
      // Same even split as in paint, with the remainder going to the last column.
      int spaceToDivide = (getSize().width - totalWidth - 17) / visibleColumns;
      totalWidth = 0;
      for (c = 0; c < columnWidths.length - 1; c++) {
        if (columnWidths[c] > 0) {
          columnWidths[c] += spaceToDivide;
          totalWidth += columnWidths[c];
          if (visibleColumns-- == 0) {
            break;
          }
        }
      }
      // Ensure that the whole table width utilized
      totalWidth += columnWidths[c];
      if (columnWidths[c] > 0) {
        columnWidths[c] += (getSize().width - totalWidth - 17);
      }
      totalWidth = getSize().width - 17;
    }

    // Set natural width
    naturalWidth = totalWidth;
  }

  /**
   * Return the preferred width of the list, computed from the natural column widths.
   */
  public synchronized int getPreferredWidth() {
    // Needs a displayable component, since widths are measured through getGraphics(). It also
    // overwrites columnWidths.
    recomputeColumnWidths();
    return preferredWidth;
  }

  /**
   * Set the images used by the scrollbars.
   *
   * @param imgs vector of images
   */
  public void setScrollbarImages(Image[] imgs) {
    vScrollbar.setImages(imgs);
    hScrollbar.setImages(imgs);
  }

  /**
   * Return reference to the vertical scrollbar.
   *
   * @return a reference to the scrollbar object
   */
  public IScrollbar getVerticalScrollbar() {
    return vScrollbar;
  }

  /**
   * Set the ChoiceListener to be used when displaying the choice.
   *
   * @param l listener
   */
  public void setListener(MultiChoiceListener l) {
    listener = l;
  }

  /**
   * Set the alignment type for all columns.
   *
   * @param alignment alignment
   */
  public void setAlignment(int alignment) {
    this.alignment = alignment;
    repaint();
  }

  /**
   * Set the width of the single column in the table.
   *
   * @param width table width
   */
  public void setSingleColumnWidth(int width) {
    // Replaces any previous column layout with one column and forces a layout pass on the next
    // paint.
    columnWidths = new int[1];
    columnWidths[0] = width;
    totalWidth = width;
    naturalWidth = totalWidth;
    layoutDirty = true;
    autoFitColumns = true;
    repaint();
  }

  /**
   * Test if the parameters passed are valid
   *
   * @param value Object to be added
   * @return true if the item is in acceptable types
   */
  private boolean isValidItem(Object value) {
    // columnWidths must be set (for example by setSingleColumnWidth) before lines are added. Null
    // values and types other than String and Link are dropped silently.
    if (columnWidths.length < 1)
      return false;
    if (value == null)
      return false;
    if (!(value instanceof String) && !(value instanceof Link))
      return false;
    return true;
  }

  /**
   * Return number of lines in the list.
   *
   * @return number of lines
   */
  public int getLineCount() {
    return lines.size();
  }

  /**
   * Add an item to the menu.
   * @param line string name
   * @param value Object to be returned
   */
  public void addLine(String line, Object value) {
    if (!isValidItem(value)) {
      return;
    }
    lines.addElement(new ChoiceLine(line, value));
    layoutDirty = true;
    requestRepaint();
  }

  /**
   * Remove lines from the component.
   *
   * @param  lines line indices
   */
  public void removeLines(int[] lines) {
    // Indices refer to the list as it was before any removal. Later entries above a removed line
    // are decremented in the caller's array, so {3, 5} removes the lines originally numbered 3 and
    // 5.
    for (int i = 0; i < lines.length; i++) {
      removeLine(lines[i]);
      // Fix up indices of the lines still to be removed
      for (int j = i + 1; j < lines.length; j++)
        if (lines[j] > lines[i])
          lines[j]--;
    }
  }

  /**
   * Remove a line from the list.
   *
   * @param line index of line
   */
  public void removeLine(int line) {
    // Is the element selected?
    if (selectedIndices != null) {
      if (isSelected(line))
        deselectLine(line);
      if (selectedIndices != null) {
        // Indices above the removed line shift down by one so they keep naming the same lines.
        // Selection {2, 5} becomes {2, 4} after line 3 is removed.
        for (int i = 0; i < selectedIndices.length; i++)
          if (selectedIndices[i] > line)
            selectedIndices[i]--;
      }
    }
    lines.removeElementAt(line);
    layoutDirty = true;
    repaint();
  }

  /**
   * Return if the given line is selected.
   *
   * @param line index of line
   * @return true if the line is selected
   */
  private boolean isSelected(int line) {
    boolean isSelected = false;
    if (selectedIndices == null)
      return isSelected;
    for (int i = 0; i < selectedIndices.length; i++) {
      if (selectedIndices[i] == line) {
        isSelected = true;
        break;
      }
    }
    return isSelected;
  }

  /**
   * Deselect a line.
   *
   * @param line index of line
   */
  public void deselectLine(int line) {
    if (selectedIndices == null)
      return;
    for (int i = 0; i < selectedIndices.length; i++) {
      if (selectedIndices[i] == line) {
        // An empty selection is always null, never a zero-length array. Removing the last index
        // restores null, and the remaining indices keep their order.
        if (selectedIndices.length == 1)
          selectedIndices = null;
        else {
          int[] finalArray = new int[selectedIndices.length - 1];
          System.arraycopy(selectedIndices, 0, finalArray, 0, i);
          if (i < selectedIndices.length - 1)
            System.arraycopy(selectedIndices, i + 1, finalArray, i, selectedIndices.length - i - 1);
          selectedIndices = finalArray;
        }
        break;
      }
    }
  }

  /**
   * Add a line to the current selection.
   *
   * @param line index of line
   */
  public void addToSelection(int line) {
    // A null selection starts a new one-element array, keeping the rule that the selection is
    // either null or non-empty.
    if (selectedIndices == null) {
      selectedIndices = new int[1];
      selectedIndices[0] = line;
      return;
    }
    if (isSelected(line)) {
      return;
    }
    else {
      int[] finalArray = new int[selectedIndices.length + 1];
      System.arraycopy(selectedIndices, 0, finalArray, 0, selectedIndices.length);
      finalArray[selectedIndices.length] = line;
      selectedIndices = finalArray;
    }
  }

  /**
   * Clear the listbox.
   *
   */
  public void clearLines() {
    // Remove all elements
    lines.removeAllElements();
    layoutDirty = true;
    // Clear selection
    selectedIndices = null;
    // Home the scrollbar
    vScrollbar.setValue(0);
    repaint();
  }

  /**
   * Return the name associated with the given index.
   *
   * @param index index of line
   * @return name as a string
   */
  public String getLineName(int index) {
    return ((ChoiceElement) ((ChoiceLine) lines.elementAt(index)).elements.elementAt(0)).name;
  }

  /**
   * Return the object associated with the given index.
   *
   * @param index index of line
   * @return underlying object
   */
  public Object getLineValue(int index) {
    return ((ChoiceElement) ((ChoiceLine) lines.elementAt(index)).elements.elementAt(0)).value;
  }

  /**
   * Return the selected line index.
   *
   * @return selected index
   */
  public int getSelectedIndex() {
    // Returns the first index in insertion order, not necessarily the smallest.
    if (selectedIndices != null)
      return selectedIndices[0];
    else
      return -1;
  }

  /**
   * Return the all selected line indices.
   *
   * @return selected indices
   */
  public int[] getSelectedIndices() {
    if (selectedIndices != null) {
      int[] clone = new int[selectedIndices.length];
      System.arraycopy(selectedIndices, 0, clone, 0, selectedIndices.length);
      return clone;
    } else {
      return null;
    }
  }

  /**
   * Select the given line.
   *
   * @param index line index
   */
  public void setSelectedIndex(int index) {
    selectLine(index, true);
  }

  /**
   * Select the given line.
   *
   * @param index line index
   * @param notify notify listeners on event
   */
  public void selectLine(int index, boolean notify) {
    // An out-of-range index clears the selection and resets the focus line to 0 without notifying
    // the listener. In single-select mode a valid index replaces the selection.
    if (index >= 0 && index < lines.size()) {
      if (!multiSelect) {
        selectedIndices = null;
      }
      addToSelection(index);
      selectedLine = index;
      repaint();
      if (listener != null && notify)
        listener.choiceMade(new MultiChoiceEvent(this, index));
    } else {
      selectedIndices = null;
      selectedLine = 0;
      repaint();
    }
  }

  /**
   * Set the selectable flag.
   *
   * @param t selectable if true
   */
  public void setSelectable(boolean t) {
    selectable = t;
    repaint();
  }

  /**
   * Set the auto-fit columns flag.
   *
   * @param b flag
   */
  public void setAutoFit(boolean b) {
    autoFitColumns = b;
  }

  /**
   * Set multi select mode.
   *
   * @param t multi select mode flag
   */
  public void setMultiSelect(boolean t) {
    multiSelect = t;
    repaint();
  }

  /**
   * Queue repaint request to avoid frequent repaints.
   */
  public void requestRepaint() {
    // Repaints are coalesced. The first request starts a thread, and later requests made while it
    // runs only set pendingRepaint.
    synchronized (lock) {
      if (refreshThread == null) {
        refreshThread = new Thread(this, "MultiChoice");
        refreshThread.start();
      } else {
        pendingRepaint = true;
      }
    }
  }

  /**
   * Called when background thread started up.
   */
  public void run() {
    // Repaint the component
    repaint();

    // Signal that thread has exited
    synchronized (lock) {
      refreshThread = null;
      if (pendingRepaint) {
        pendingRepaint = false;
        repaint();
      }
    }
  }

  /**
   * Resize the panel.
   */
  @Override
  public void setBounds(int x, int y, int w, int h) {
    // Any resize re-enables auto-fit, so widths set by dragging are recomputed on the next paint.
    layoutDirty = true;
    setAutoFit(true);
    super.setBounds(x, y, w, h);
  }

  /**
   * Paint the panel.
   */
  @Override
  public synchronized void paint(Graphics g) {

    // Create offscreen image
    offscreenImage = createImage(getSize().width, getSize().height);

    // Use offscreen graphics for painting
    Graphics og = offscreenImage.getGraphics();

    // Set font properties
    g.setFont(getFont());
    // Both graphics get the component font. fontMetrics is taken from the offscreen one and is
    // reused later by hit testing and key navigation.
    og.setFont(getFont());

    // Determine metrics
    fontMetrics = og.getFontMetrics();

    // Should recompute the layout?
    if (layoutDirty) {
      // Set scrollbar metrics
      totalWidth = 0;
      for (int c = 0; c < columnWidths.length; c++) {
        totalWidth += columnWidths[c];
      }
      hScrollbar.setBounds(0, getSize().height - 17, getSize().width - 17 + 3, 17);
      hScrollbar.setMinimum(0);
      hScrollbar.setMaximum(totalWidth + 17);
      hScrollbar.setVisibleAmount(getSize().width);
      if (!resizingColumn) {
        hScrollbar.setValue(0);
      }

      // Recompute column widths if autofit mode used
      if (autoFitColumns) {
        FontMetrics fm = og.getFontMetrics();
        Font f = og.getFont();
        og.getFontMetrics(new Font(f.getName(), Font.BOLD, f.getSize()));

        // Create array to store widest line in a column
        naturalColumnWidths = new int[columnWidths.length];

        // Set the array to non existent values
        int c;
        for (c = 0; c < columnWidths.length; c++) {
          naturalColumnWidths[c] = 0;
        }

        // Go through the whole list and determine widest element in each column
        int row;
        for (row = 0; row < lines.size(); row++) {
          ChoiceLine l = (ChoiceLine) lines.elementAt(row);
          FontMetrics fmTemp = fm;
          for (c = 0; c < l.elements.size(); c++) {
            if (columnWidths[c] == 0) {
              // Don't consider empty columns
            } else {
              ChoiceElement elem = (ChoiceElement) l.elements.elementAt(c);
              int offset = 0;
              for (int i = 0; i < elem.lineCount; i++) {
                int lineEnd = elem.text.indexOf("\n", offset);
                String s = null;
                if (lineEnd > -1) {
                  s = elem.text.substring(offset, lineEnd);
                } else {
                  s = elem.text.substring(offset);
                }
                // Adds 12 pixels of padding plus the indent on both sides. For example, text 80
                // wide with indent 4 needs 80 + 12 + 8 = 100.
                int len = fmTemp.stringWidth(s) + 12;
                len += 2 * l.indent;
                if (len > naturalColumnWidths[c])
                  naturalColumnWidths[c] = len;
                offset = lineEnd + 1;
              }
            }
          }
        }

        // Special case - there's no record in the table yet,
        // fill its width automatically
        if (lines.size() == 0) {
          // With no lines every natural width is 0, so column 0 gets the whole viewport. This
          // needs at least one column.
          naturalColumnWidths[0] = getSize().width - 17;
        }

        // Calc total width using the natural column widths
        totalWidth = 0;
        int visibleColumns = 0;
        for (c = 0; c < columnWidths.length; c++) {
          columnWidths[c] = naturalColumnWidths[c];
          totalWidth += columnWidths[c];
          if (columnWidths[c] > 0)
            visibleColumns++;
        }
        preferredWidth = totalWidth + 17 + 1;

        // If viewport width is wider than the table, extend the
        // size of the columns proportionately
        if (totalWidth < getSize().width - 17 && visibleColumns > 0) {
          // Spare width is split evenly between visible columns, and the last column takes the
          // rounding remainder when it is nonzero. For example, columns 100, 50, 30 in a 300-pixel
          // viewport get 40 each: 140 and 90, then the last becomes 70 so the total is exactly
          // 300.
          int spaceToDivide = (getSize().width - totalWidth - 17) / visibleColumns;
          totalWidth = 0;
          for (c = 0; c < columnWidths.length - 1; c++) {
            if (columnWidths[c] > 0) {
              columnWidths[c] += spaceToDivide;
              totalWidth += columnWidths[c];
              if (visibleColumns-- == 0)
                break;
            }
          }
          // Ensure that the whole table width utilized
          totalWidth += columnWidths[c];
          if (columnWidths[c] > 0)
            columnWidths[c] += (getSize().width - totalWidth - 17);
          totalWidth = getSize().width - 17;
        }

        // Set natural width
        naturalWidth = totalWidth;
      }

      // Set scrollbar metrics again (they may have been
      // messed up in the above block)
      hScrollbar.setBounds(0, getSize().height - 17, getSize().width - 17, 17);
      hScrollbar.setMinimum(0);
      hScrollbar.setMaximum(totalWidth + 17);
      hScrollbar.setVisibleAmount(getSize().width);
      if (resizingColumn) {
        if (atRightEdge) {
          // Integer.MAX_VALUE asks for the furthest scroll position, which keeps the view pinned
          // to the right edge while the outer divider is dragged.
          hScrollbar.setValue(Integer.MAX_VALUE);
        } else {
          // Setting the scrollbar value again after its maximum changed can move the scroll
          // position. The difference is folded into dragOffset, so the next drag delta stays
          // measured against the same content position.
          dragOffset += hScrollbar.getValue();
          hScrollbar.setValue(hScrollbar.getValue());
          dragOffset -= hScrollbar.getValue();
        }
      } else {
        hScrollbar.setValue(0);
      }

      // Still, remove horizontal scrollbar if unneeded
      if (totalWidth <= getSize().width - 17) {
        hScrollbar.setVisible(false);
      } else {
        hScrollbar.setVisible(true);
      }

      int vertTop = 0;
      // Fit the vertical scrollbar above the horizontal one as needed
      if (hScrollbar.isVisible()) {
        vScrollbar.setBounds(getSize().width - 17, vertTop, 17, getSize().height - 17 - vertTop);
      } else {
        vScrollbar.setBounds(getSize().width - 17, vertTop, 17, getSize().height - vertTop);
      }

      // Compute total list height
      int totalHeight = 0;
      for (int i = 0; i < lines.size(); i++) {
        ChoiceLine l = (ChoiceLine) lines.elementAt(i);
        // Every row is font height + 2 pixels. A 2-row line with a 15-pixel font takes 34.
        totalHeight += l.getRowCount() * (fontMetrics.getHeight() + 2);
      }

      // Set the vertical scrollbars metrics
      topOffset = vertTop;
      lineHeight = fontMetrics.getHeight();
      vScrollbar.setMinimum(0);
      vScrollbar.setMaximum(totalHeight);

      if (hScrollbar.isVisible()) {
        vScrollbar.setVisibleAmount(getSize().height - 17 - vertTop);
      } else {
        vScrollbar.setVisibleAmount(getSize().height - vertTop);
      }
      // One unit step scrolls exactly one row.
      vScrollbar.setUnitIncrement(fontMetrics.getHeight() + 2);

      if (hScrollbar.isVisible()) {
        vScrollbar.setBlockIncrement(getSize().height - (fontMetrics.getHeight() + 2) - 17 - vertTop);
      } else {
        vScrollbar.setBlockIncrement(getSize().height - (fontMetrics.getHeight() + 2) - vertTop);
      }

      // Enable/disable vertical scrollbar depending on space taken
      // by data
      if (hScrollbar.isVisible()) {
        if (totalHeight < getSize().height - 17 - vertTop) {
          vScrollbar.setEnabled(false);
        } else {
          vScrollbar.setEnabled(true);
        }
      } else {
        if (totalHeight < getSize().height - vertTop) {
          vScrollbar.setEnabled(false);
        } else {
          vScrollbar.setEnabled(true);
        }
      }
      // Layout recomputed
      layoutDirty = false;
    }

    // Let the Container paint the scrollbars
    super.paint(og);

    horizontalBarBounds = hScrollbar.getBounds();
    verticalBarBounds = vScrollbar.getBounds();
    // Draw borders around the scrollbars
    og.setColor(Color.black);
    og.drawRect(horizontalBarBounds.x, horizontalBarBounds.y, horizontalBarBounds.width - 1,
        horizontalBarBounds.height - 1);
    og.drawRect(verticalBarBounds.x, verticalBarBounds.y, verticalBarBounds.width - 1,
        verticalBarBounds.height - 1);

    // Restrain painting to area not occupied by scrollbars
    og.setClip(0, 0, getSize().width - 17, getSize().height - 17);

    // Set font properties
    g.setFont(getFont());
    og.setFont(getFont());

    // Determine metrics
    fontMetrics = og.getFontMetrics();

    // Paint the list
    int currentOrigo = -vScrollbar.getValue();

    // Graphics clipped to one of the dimensions
    if (hScrollbar.isVisible()) {
      og.setClip(0, 0, getSize().width - 17, getSize().height - 17);
    }
    else {
      og.setClip(0, 0, getSize().width - 17, getSize().height);
    }
    int i;
    for (i = 0; i < lines.size(); i++) {
      ChoiceLine l = (ChoiceLine) lines.elementAt(i);
      int rowCount = l.getRowCount();
      int rowHeight = rowCount * (fontMetrics.getHeight() + 2);
      // Lines wholly above the viewport are skipped without drawing.
      if (currentOrigo + rowHeight < 0) {
        // Do not paint rows not covered by the clipping region
        currentOrigo += rowHeight;
        continue;
      }
      // Draw selected accents
      if (isSelected(i) && selectable) {
        if (selectionBackground != null) {
          og.setColor((Color) selectionBackground);
          // The fill starts at the scrolled left edge and spans totalWidth, so the highlight
          // follows horizontal scrolling.
          og.fillRect(-hScrollbar.getValue(), currentOrigo, totalWidth, rowHeight);
        }
      }
      else {
        // Prepare drawing over background color
        og.setColor(Color.white);
        og.fillRect(-hScrollbar.getValue(), currentOrigo, totalWidth, rowHeight);
      }
      // Set foreground
      if (isSelected(i)) {
        og.setColor(selectionForeground);
      } else {
        og.setColor(getForeground());
      }
      int height = getSize().height;
      if (hScrollbar.isVisible()) {
        height -= 17;
      }
      if (currentOrigo + rowHeight > 0 && currentOrigo < height) {
        l.drawElements(og, -hScrollbar.getValue(), currentOrigo, totalWidth, rowHeight,
                       columnWidths, new int[] {alignment});
        // Remembered for mousePressed, which hit-tests backward from this line.
        lastLineIndex = i;
        lastLineBottom = currentOrigo + rowHeight;
      }

      if (hasFocus && selectedLine == i && selectable) {
        // Draw dotted lines around current focus line
        for (int xs = 2 - hScrollbar.getValue(); xs <= totalWidth - 2 - hScrollbar.getValue(); xs += 2) {
          og.drawLine(xs, currentOrigo + 2, xs, currentOrigo + 2);
          og.drawLine(xs, currentOrigo - 2 + rowHeight, xs, currentOrigo - 2 + rowHeight);
        }
        for (int ys = currentOrigo + 2; ys <= currentOrigo - 2 + rowHeight; ys += 2) {
          og.drawLine(2 - hScrollbar.getValue(), ys, 2 - hScrollbar.getValue(), ys);
          og.drawLine(-2 + totalWidth - hScrollbar.getValue(), ys, -2 + totalWidth - hScrollbar.getValue(), ys);
        }
      }

      // Draw grid
      og.setColor(gridColor);
      int x = 0;
      for (int c = 0; c < columnWidths.length; c++) {
        og.drawLine(x - hScrollbar.getValue(), currentOrigo, x - hScrollbar.getValue(),
                    currentOrigo + rowHeight);
        // Move right
        x += columnWidths[c];
      }
      // Paint right column
      og.drawLine(x - hScrollbar.getValue(), currentOrigo, x - hScrollbar.getValue(), currentOrigo + rowHeight);
      // Next row
      currentOrigo += rowHeight;
      if (currentOrigo >= getSize().height) {
        break;
      }
    }
    // Space left? If so, paint it empty
    while (currentOrigo < getSize().height) {
      int rowHeight = fontMetrics.getHeight() + 2;
      // Prepare drawing over background color
      og.setColor(Color.white);
      og.fillRect(0, currentOrigo, totalWidth, rowHeight);
      // Draw grid
      og.setColor(gridColor);
      int x = 0;
      for (int c = 0; c < columnWidths.length; c++) {
        og.drawLine(x - hScrollbar.getValue(), currentOrigo, x - hScrollbar.getValue(),
                    currentOrigo + rowHeight);
        // Move right
        x += columnWidths[c];
      }
      // Paint right column
      og.drawLine(x - hScrollbar.getValue(), currentOrigo, x - hScrollbar.getValue(), currentOrigo + rowHeight);
      // Next row
      currentOrigo += rowHeight;
      i++;
    }

    // Paint extra line at the bottom
    og.setColor(gridColor);
    og.drawLine(0, getSize().height - 1, getSize().width - 17, getSize().height - 1);

    // Free offscreen image
    og.dispose();

    // Paint the offscreen image over the Container
    g.drawImage(offscreenImage, 0, 0, this);
  }

  /**
   * On adjustment.
   *
   * @param evt
   *            java.awt.event.AdjustmentEvent
   */
  public void adjustmentValueChanged(AdjustmentEvent evt) {
    repaint();
  }

  /**
   * Return the top edge of the specifed line. If the flag is set, return
   * the bottom edge of that line instead.
   *
   * @param lineIndex line index
   * @param bottom return bottom edge instead
   * @return y coordinate of the top (or bottom) of row
   */
  private int getLineTop(int lineIndex, boolean bottom) {
    int top = 0;
    if (fontMetrics == null)
      return top;
    // Returns 0 until the first paint has set fontMetrics. When bottom is set, lineIndex must be a
    // valid line.
    for (int i = 0; i < lineIndex && i < lines.size(); i++) {
      ChoiceLine l = (ChoiceLine) lines.elementAt(i);
      top += l.getRowCount() * (fontMetrics.getHeight() + 2);
    }
    if (bottom && lines.size() > 0) {
      ChoiceLine l = (ChoiceLine) lines.elementAt(lineIndex);
      top += l.getRowCount() * (fontMetrics.getHeight() + 2);
    }
    return top;
  }

  /**
   * Return the left x coordinate of the specifed column; if the flag is set,
   * the width of the last column is added.
   *
   * @param column column index
   * @param right add the width of the last column
   * @return x coordinate of the column
   */
  private int getColumnLeft(int column, boolean right) {
    int left = 0;
    for (int i = 0; i < column; i++) {
      left += columnWidths[i];
    }
    if (right && columnWidths.length > 0) {
      left += columnWidths[columnWidths.length - 1];
    }
    return left;
  }

  /**
   * Find the column that's underneath the x coordinate.
   *
   * @param x x coordinate
   * @return column index
   */
  private int getColumnAt(int x) {
    int c;
    // Returns the last column whose left edge lies strictly left of x, or -1 for x <= 0, so a
    // boundary pixel belongs to the column on its left. With columns 100 and 50, x = 100 gives 0
    // and x = 120 gives 1.
    for (c = 0; c < columnWidths.length && getColumnLeft(c, false) < x; c++);
    return c - 1;
  }

  /**
   * Find the line that's underneath the y coordinate.
   *
   * @param y y coordinate
   * @return line index
   */
  private int getLineAt(int y) {
    int l;
    // Lines follow the same rule, and a y below the last line maps to the last line.
    for (l = 0; l < lines.size() && getLineTop(l, false) < y; l++);
    return l - 1;
  }

  /**
   * Get the element at the specified column and line.
   *
   * @param x column index
   * @param y line index
   * @return element at the specified position
   */
  private ChoiceElement getElementAt(int x, int y) {
    if (x >= 0 && y >= 0) {
      if (y < lines.size()) {
        ChoiceLine line = (ChoiceLine) lines.elementAt(y);
        if (x < line.elements.size()) {
          return (ChoiceElement) line.elements.elementAt(x);
        }
      }
    }
    return null;
  }

  /**
   * Mouse moved over the component. Used to change cursors.
   *
   * @param e mouse event
   */
  public void mouseMoved(MouseEvent e) {
    if (!isEnabled())
      return;
    // Compare position with current column
    int mx = hScrollbar.getValue() + e.getX();
    // Go through the columns
    int w = 0;
    resizingColumn = false;
    for (int c = 0; c < columnWidths.length; c++) {
      // Only the 2-pixel band just right of an inner divider starts a resize. w > 0 excludes the
      // table's left edge, and the outer right edge is never tested because w is checked before
      // the last column's width is added.
      if (w > 0 && w <= mx && w + 2 > mx) {
        atRightEdge = (w >= totalWidth - 17);
        // The divider at the right edge can be dragged only when the natural width already
        // overflows the viewport.
        if (!atRightEdge || naturalWidth > getSize().width - 17) {
          setCursor(resizeCursor);
          resizingColumn = true;
          // The column being resized is the one left of the divider.
          dividerColumn = c - 1;
        }
        break;
      }
      w += columnWidths[c];
    }
    if (!resizingColumn) {
      setCursor(defaultCursor);
    }
    // Check if we are hovering over a clickable link
    if (e.getY() > 0) {
      ChoiceElement element = getElementAt(getColumnAt(e.getX() + hScrollbar.getValue()), getLineAt(e.getY() + vScrollbar.getValue()));
      // drawText recorded bounds in component coordinates with scrolling already applied, so they
      // are compared with the raw event position.
      if (element != null && element.isLink && element.bounds != null && element.bounds.contains(e.getX(), e.getY())) {
        setCursor(handCursor);
        linkHovered = true;
      } else {
        linkHovered = false;
      }
    }
  }

  /**
   * Mouse dragged with button held down... Used to resize columns.
   *
   * @param e mouse event
   */
  public void mouseDragged(MouseEvent e) {
    if (!isEnabled())
      return;
    synchronized (lock) {
      if (resizingColumn) {
        layoutDirty = true;
        autoFitColumns = false;
        // newWidth is the pointer movement since the previous drag event, not an absolute width.
        // dragOffset is moved to the current x on every event.
        int oldDragOffset = dragOffset;
        int newWidth = e.getX() - dragOffset;
        dragOffset = e.getX();
        // New width cannot be smaller than 2 pixels wide
        if (columnWidths[dividerColumn] + newWidth < 2) {
          // When the column would drop below 2 pixels, the step is cut so the column ends at 2,
          // and dragOffset is moved to where the divider actually is. For example, a 10-pixel
          // column dragged by -15 gets newWidth -8 and width 2.
          dragOffset -= newWidth;
          newWidth = -(columnWidths[dividerColumn] - 2);
          dragOffset += newWidth;
        }
        columnWidths[dividerColumn] += newWidth;
        totalWidth += newWidth;
        // The table is kept at least as wide as the viewport, so the rightmost nonzero column
        // absorbs any gap left by shrinking a column.
        if (totalWidth <= getSize().width - 17) {
          for (int c = columnWidths.length - 1; c >= 0; c--) {
            if (columnWidths[c] > 0) {
              int delta = (getSize().width - 17) - totalWidth;
              columnWidths[c] += delta;
              totalWidth += delta;
              break;
            }
          }
        } else {
          // If columns are not locked and the natural layout fits the viewport, growing one column
          // takes the same pixels from the last visible column. If that column would fall below 2
          // pixels, the whole step is undone, dragOffset included.
          if (!columnsLocked && naturalWidth <= getSize().width - 17) {
            for (int c = columnWidths.length - 1; c >= 0; c--) {
              if (columnWidths[c] > 0) {
                int delta = totalWidth - (getSize().width - 17);
                if (columnWidths[c] - delta < 2) {
                  columnWidths[dividerColumn] -= newWidth;
                  totalWidth -= newWidth;
                  dragOffset = oldDragOffset;
                } else {
                  // Remove excess pixels from the last visible column
                  columnWidths[c] -= delta;
                  totalWidth -= delta;
                }
                break;
              }
            }
          }
        }
        repaint();
      }
    }
  }

  /**
   * Mouse pressed. Select lines, start column resizing or follow links.
   *
   * @param e mouse event
   */
  public void mousePressed(MouseEvent e) {
    // Ignore the right button
    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      return;
    }

    if (!isEnabled())
      return;
    // Signal that this component gets all events
    requestFocus();
    // A press on a divider only records the drag origin and leaves the selection alone.
    if (resizingColumn) {
      dragOffset = e.getX();
      return;
    }
    int height = getSize().height;
    if (hScrollbar.isVisible()) {
      height -= 17;
    }

    // Compare coordinates with lines
    if (e.getY() > 0 && e.getY() < height && selectable) {
      int mouseY = e.getY();
      int lastBottom = lastLineBottom;
      int tempLine = lastLineIndex;
      // Hit testing walks backward from the last line painted, using lastLineBottom in viewport
      // coordinates. It therefore depends on the latest paint having run at the current scroll
      // position.
      while (tempLine >= 0) {
        if (lines.size() <= tempLine) {
          return;
        }
        // Determine height
        ChoiceLine l = (ChoiceLine) lines.elementAt(tempLine);
        int rowHeight = l.getRowCount() * (fontMetrics.getHeight() + 2);
        if (lastBottom > mouseY && lastBottom - rowHeight <= mouseY) {
          // A line has been hit
          int clickLine = tempLine;
          // Shift-click selects the range from the focus line (clamped to the last index) to the
          // clicked line, in either direction. The focus line itself does not move.
          if ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0 && multiSelect) {
            // Fill in the elements between the clicked one and the last
            // one selected.
            int min = Math.min(selectedLine, lines.size() - 1);
            selectedIndices = null;
            while (min != clickLine) {
              addToSelection(min);
              min += min > clickLine ? -1 : 1;
            }
            // Add last=clicked element
            addToSelection(clickLine);
          } else if ((e.getModifiers() & MouseEvent.CTRL_MASK) != 0 && multiSelect) {
            // Add or remove clicked line if already added
            if (isSelected(clickLine)) {
              deselectLine(clickLine);
            } else {
              addToSelection(clickLine);
            }
            selectedLine = clickLine;
          } else {
            selectedIndices = null;
            addToSelection(clickLine);
            selectedLine = clickLine;
          }
          repaint();
          break;
        }
        lastBottom -= rowHeight;
        tempLine--;
      }
    }

    // Paint the grid
    repaint();

    int col = getColumnAt(e.getX() + hScrollbar.getValue());
    int line = getLineAt(e.getY() + vScrollbar.getValue());

    if (col >= 0 && line >= 0 && e.getY() + vScrollbar.getValue() < getLineTop(line, true)) {
      final ChoiceLine l = (ChoiceLine) lines.elementAt(line);
      ChoiceElement elem = getElementAt(col, line);
      // A link fires only if mouseMoved saw the pointer inside the drawn text. A click elsewhere
      // in a link cell goes to the choice listener instead.
      if (elem.isLink && actionListener != null && linkHovered) {
        actionListener.actionPerformed(new ActionEvent(this,
            ActionEvent.ACTION_PERFORMED, elem.linkUrl));
      } else if (listener != null && selectable) {
        listener.choiceMade(new MultiChoiceEvent(this, line));
      }
    }

    // Paint the grid
    repaint();
  }

  /**
   * Mouse released. Unused.
   *
   * @param e mouse event
   */
  public void mouseReleased(MouseEvent e) {

  }

  /**
   * Mouse clicked. Unused.
   *
   * @param e mouse event
   */
  public void mouseClicked(MouseEvent e) {

  }

  /**
   * Mouse has entered the component. Unused.
   *
   * @param e mouse event
   */
  public void mouseEntered(MouseEvent e) {

  }

  /**
   * Mouse has exited the component. Unused.
   *
   * @param e mouse event
   */
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Return number of rows owned by a given line.
   *
   * @param line index of line
   * @return number of rows for the given line
   */
  private int getLineRowCount(int line) {
    ChoiceLine l = (ChoiceLine) lines.elementAt(line);
    return l.getRowCount();
  }

  /**
   * On key press. Handles keyboard navigation and selection.
   *
   * @param evt Description of Parameter
   */
  public void keyPressed(KeyEvent evt) {
    // Tab is always consumed, and focus moves only when the parent is an ImgPanel.
    if (evt.getKeyCode() == KeyEvent.VK_TAB) {
      if (getParent() instanceof ImgPanel) {
        ((ImgPanel) getParent()).moveFocus(this, evt.isShiftDown());
      }
      evt.consume();
      return;
    }
    // Every selection-moving key needs a current selection. focusGained supplies one whenever
    // lines exist.
    if (evt.getKeyCode() == KeyEvent.VK_HOME && selectedIndices != null) {
      // Do not select again, if the table is already at the top of the list
      int selectedIndex = getSelectedIndex();
      if (selectedIndex == 0)
        return;
      // Move the selection to the first line
      int min = 0;
      // Scroll to top of the table
      vScrollbar.setValue(0);
      // Fill in elements up to the first one?
      if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) != 0 && multiSelect) {
        // Add elements with smaller indices to select state
        for (int i = Math.min(selectedLine, lines.size() - 1); i >= 0; i--) {
          addToSelection(i);
        }
      } else {
        selectedIndices = null;
        // setSelectedIndex notifies the listener, unlike the shift-extend path.
        setSelectedIndex(min);
      }
      selectedLine = min;
      repaint();
    }
    if (evt.getKeyCode() == KeyEvent.VK_END && selectedIndices != null) {
      // Do not select again, if the table is already at the bottom of the list
      int selectedIndex = getSelectedIndex();
      if (selectedIndex == lines.size() - 1)
        return;
      // Move the selection to the end of the list
      int max = lines.size() - 1;
      // Scroll table to bottom
      vScrollbar.setValue(vScrollbar.getMaximum() - vScrollbar.getVisibleAmount());
      // Fill in elements after the initial one?
      if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) != 0 && multiSelect) {
        // Add elements with higher indices to select state
        int min = Math.min(selectedLine, lines.size() - 1);
        for (int i = min; i <= lines.size() - 1; i++) {
          addToSelection(i);
        }
      } else {
        selectedIndices = null;
        setSelectedIndex(max);
      }
      selectedLine = max;
      repaint();
    }
    if ((evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_KP_UP)
        && selectedIndices != null && selectedLine > 0) {
      int prevIndex = selectedLine - 1;
      // Adjust scrollbar position as needed
      int scroll = vScrollbar.getValue();
      if (getLineTop(prevIndex, false) < scroll) {
        // Scrolls by the target line's row count in unit steps. This equals the line's height
        // because paint sets the unit increment to one row.
        vScrollbar.setValue(scroll - getLineRowCount(prevIndex) * vScrollbar.getUnitIncrement());
      }
      // Extend selection?
      if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) != 0 && multiSelect) {
        addToSelection(prevIndex);
      } else {
        selectedIndices = null;
        setSelectedIndex(prevIndex);
      }
      selectedLine = prevIndex;
      repaint();
    }
    if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_KP_DOWN)
        && selectedIndices != null) {
      if (selectedLine >= lines.size() - 1) {
        return;
      }
      int nextIndex = selectedLine + 1;
      // Adjust scrollbar position as needed
      int scroll = vScrollbar.getValue() + vScrollbar.getVisibleAmount();
      if (getLineTop(nextIndex, true) > scroll) {
        vScrollbar.setValue(vScrollbar.getValue() + getLineRowCount(nextIndex) * vScrollbar.getUnitIncrement());
      }
      // Extend selection?
      if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) != 0 && multiSelect) {
        addToSelection(nextIndex);
      } else {
        selectedIndices = null;
        setSelectedIndex(nextIndex);
      }
      selectedLine = nextIndex;
      repaint();
    }
    if (evt.getKeyCode() == KeyEvent.VK_LEFT || evt.getKeyCode() == KeyEvent.VK_KP_LEFT) {
      int oldX = hScrollbar.getValue();
      if (oldX > 0) {
        hScrollbar.setValue(oldX - hScrollbar.getUnitIncrement());
        repaint();
      }
    }
    if (evt.getKeyCode() == KeyEvent.VK_RIGHT || evt.getKeyCode() == KeyEvent.VK_KP_RIGHT) {
      int oldX = hScrollbar.getValue();
      if (oldX < hScrollbar.getMaximum() - hScrollbar.getVisibleAmount()) {
        hScrollbar.setValue(oldX + hScrollbar.getUnitIncrement());
        repaint();
      }
    }
    if (evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN && selectedIndices != null) {
      // We are already at the very bottom?
      if (selectedLine >= lines.size() - 1) {
        return;
      }
      // Page Down first scrolls so the focus line is at the top, then counts forward. The loop
      // leaves i at the first line not completely visible, so i - 1 is the last complete one.
      int y = getLineTop(selectedLine, false);
      vScrollbar.setValue(Math.min(y, vScrollbar.getMaximum()));
      int i = selectedLine;
      // Determine the last line displayed completely
      while (i < lines.size() && y <= vScrollbar.getValue() + vScrollbar.getVisibleAmount()) {
        y += ((ChoiceLine) lines.elementAt(i)).getRowCount() * (fontMetrics.getHeight() + 2);
        if (y <= vScrollbar.getValue() + vScrollbar.getVisibleAmount())
          i++;
      }
      // Extend selection?
      if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) != 0 && multiSelect) {
        // Fill in the elements between the current one and the last
        // one displayed.
        int min = Math.min(selectedLine, i - 1);
        while (min != i) {
          addToSelection(min);
          min += min > i ? -1 : 1;
        }
        // Add last element
        addToSelection(i - 1);
      } else {
        selectedIndices = null;
        // Select the last line displayed
        setSelectedIndex(i - 1);
      }
      selectedLine = i - 1;
      repaint();
    }
    if (evt.getKeyCode() == KeyEvent.VK_PAGE_UP && selectedIndices != null) {
      // We are already at the very top?
      if (selectedLine <= 0)
        return;
      int y = getLineTop(selectedLine, true);
      vScrollbar.setValue(Math.max(y - vScrollbar.getVisibleAmount(), vScrollbar.getMinimum()));
      // Page Up starts from the first selected index, not from the focus line. The loop leaves i
      // at the line above the first completely visible one.
      int i = getSelectedIndex();
      // Determine the line above the first one displayed completely
      while (i >= 0 && y >= vScrollbar.getValue()) {
        y -= ((ChoiceLine) lines.elementAt(i)).getRowCount() * (fontMetrics.getHeight() + 2);
        if (y >= vScrollbar.getValue()) {
          i--;
        }
      }
      // Extend selection?
      if ((evt.getModifiers() & KeyEvent.SHIFT_MASK) != 0 && multiSelect) {
        // Fill in the elements between the current one and the first
        // one displayed.
        int max = Math.max(selectedLine, i + 1);
        while (max != i) {
          addToSelection(max);
          max += max > i ? -1 : 1;
        }
        // Add last element
        addToSelection(i + 1);
      } else {
        selectedIndices = null;
        // Select the first line displayed
        setSelectedIndex(i + 1);
      }
      selectedLine = i + 1;
      repaint();
    }
    if (evt.getKeyCode() == KeyEvent.VK_ENTER && selectedLine < lines.size()) {
      // Fires an action for every link in the focus line. Each line must hold at least one element
      // per column.
      ChoiceLine l = (ChoiceLine) lines.elementAt(selectedLine);
      // Iterate through all elements of the line
      for (int i = 0; i < columnWidths.length; i++) {
        ChoiceElement el = (ChoiceElement) l.elements.elementAt(i);
        if (el.isLink && actionListener != null) {
          actionListener.actionPerformed(new ActionEvent(this,
            ActionEvent.ACTION_PERFORMED, el.linkUrl));
        }
      }
    }
  }

  /**
   * On key released. Unused.
   *
   * @param evt Description of Parameter
   */
  public void keyReleased(KeyEvent evt) { }

  /**
   * On key typed. Unused.
   *
   * @param evt Description of Parameter
   */
  public void keyTyped(KeyEvent evt) { }

  /**
   * On focus gained. Selects the first line if nothing is selected.
   *
   * @param evt Description of Parameter
   */
  public void focusGained(FocusEvent evt) {
    hasFocus = true;
    // Focus selects line 0 when nothing is selected. On an empty list, setSelectedIndex leaves the
    // selection null.
    if (selectedIndices == null) {
      selectedLine = 0;
      setSelectedIndex(0);
    }
    repaint();
  }

  /**
   * On focus lost.
   *
   * @param evt Description of Parameter
   */
  public void focusLost(FocusEvent evt) {
    hasFocus = false;
    repaint();
  }

  /**
   * This component is focus traversable only if it isn't empty and is selectable.
   *
   * @return true if the list has lines and is selectable
   */
  @Override
  public boolean isFocusTraversable() {
    // An empty or unselectable list is skipped by focus traversal.
    return lines.size() != 0 && selectable;
  }

}
