/*
 * Draws a scrollable, sortable table of rows into an off-screen image, either flat or as a tree of
 * collapsible group rows whose checkbox cells are kept in step up and down the groups. Rows live
 * in the lines Vector as ITable_TableLine objects whose type marks data (1), group (2), section
 * (3) and footer (4) lines; the insert and remove methods edit that Vector, shift the selectedRows
 * indexes and set layoutDirty. paint does the layout when layoutDirty is set: it fits column
 * widths to their text, sizes both scrollbars and records fontMetrics, headerHeight, hitLine and
 * hitBottom, which the mouse and key handlers read, so hit testing depends on an earlier paint.
 * Header clicks drive a single-column sort in flat mode or the multi-level
 * sortColumns/sortDirections list in tree mode, and rebuildRows turns levels on check columns into
 * group lines. Clicks, checkbox toggles and keys are reported to the TableListener as TableEvent
 * objects and to the ActionListener as ActionEvent objects.
 */
package com.melsarel.ui;

import ebank.applet.BasePage;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.Collator;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The component listens to its own mouse, key, focus and scrollbar events, and is its own Runnable
 * for the helper thread started by requestRepaint.
 */
public class ITable extends Container
  implements AdjustmentListener, FocusListener, KeyListener, MouseListener, MouseMotionListener, Runnable
{
  /**
   * Column last passed to setSortColumn, returned by getLastSelected; addRow resets it to -1.
   */
  private int pressedIndex = -1;
  /**
   * While true, paint returns at once and draws nothing.
   */
  private boolean paintSuppressed = false;

  // 0: flat table, 1: grouped tree table
  private int viewMode = 0;

  /**
   * Both scrollbars are child components placed by paint in a 17 px strip on the right and bottom
   * edges.
   */
  IScrollbar vScrollbar;
  IScrollbar hScrollbar;
  /**
   * Index and bottom y of the last row paint drew; mousePressed starts from this row and walks
   * upward to find the clicked row.
   */
  int hitLine = 0;
  int hitBottom = 0;

  /**
   * layoutDirty makes the next paint redo widths and scrollbar ranges. In tree mode layoutPending
   * lets that layout reset or adjust the horizontal scroll; a click on a row clears it so the next
   * layout keeps the scroll position, and each tree layout sets it again.
   */
  boolean layoutDirty = true;
  boolean layoutPending = true;

  /**
   * Pixel width per column. A width of 0 hides the column: auto-fit skips it, sort icons skip it,
   * and rebuildRows sets it for columns turned into group levels.
   */
  int[] columnWidths;

  /**
   * Per-column indents handed to the line painting for data rows; the header gets null instead.
   */
  int[] lineIndents;

  /**
   * Per-column Format used by compareCells to compare dates or numbers rather than text; a missing
   * entry falls back to text collation.
   */
  Format[] columnFormats;

  /**
   * In tree mode only columns flagged here react to header clicks and show sort icons there.
   */
  boolean[] imageColumns;

  /**
   * Columns flagged here keep their width during auto-fit and cannot be resized by dragging.
   */
  boolean[] fixedColumns;

  /**
   * Number of true entries in imageColumns, recomputed by setColumns; caps how many sort levels
   * header clicks may add.
   */
  int imageColumnCount = 0;
  /**
   * Number of sort levels added by header clicks in tree mode; cleared with the sort state.
   */
  int selectedCount = 0;

  /**
   * Sort levels on these columns become group levels in rebuildRows and are sorted first by
   * applySortLevelsFrom.
   */
  boolean[] checkColumns;

  int checkColumnCount = 0;
  /**
   * Number of group levels built by the current rebuildRows pass; building stops when it reaches
   * maxSelect.
   */
  int pageCount = 0;

  /**
   * Guards the width changes made while dragging a column edge.
   */
  Object lock = new Object();

  ITable_TableLine headerLine;
  /**
   * Pixel height of the header as drawn by the last paint, 0 without a header; hit tests subtract
   * it from the mouse y.
   */
  int headerHeight = 0;

  /**
   * Column titles registered by setColumnsWithTitles, searched by indexOfColumn; each call appends
   * rather than replaces.
   */
  Vector headerNames2;

  /**
   * Declared as Object but cast to Color wherever it is painted.
   */
  Object headerBackground;
  Color borderColor;
  boolean showBorder = false;
  /**
   * Fill and text colours for group rows, chosen by group level modulo 5, so level 6 reuses the
   * level 1 colour.
   */
  Color[] groupColors;
  Color[] groupTextColors;
  /**
   * Copy of the widths given to setColumns, restored column by column by resetColumnWidth.
   */
  int[] originalWidths;
  /**
   * Deepest group level added so far; in tree mode the header and totalWidth are shifted right by
   * treeDepth * indentUnit pixels.
   */
  int treeDepth = 0;

  /**
   * Upper bound for the number of group levels rebuildRows builds and for the numbers drawn on
   * tree-mode header icons.
   */
  int maxSelect = 2147483647;

  /**
   * Pixels of indent per group level in tree mode, e.g. level 2 with the default 10 starts at x =
   * 20.
   */
  int indentUnit = 10;

  Color lineColor;
  Color sectionTextColor;
  /**
   * Row index used by every public method is the position in this Vector, header excluded.
   */
  Vector lines;

  /**
   * Row that carries the keyboard focus box in flat mode and anchors shift-selection and arrow-key
   * movement.
   */
  int focusRow = 0;

  /**
   * Selected row indexes in the order they were selected, or null for no selection; never an empty
   * array after deselectRow.
   */
  int[] selectedRows = null;

  Object selectedBackground;
  Color selectedTextColor;

  /**
   * Metrics of the font used in the last paint; row heights in the hit-test and key code come from
   * it, so it is null until the first paint.
   */
  FontMetrics fontMetrics;

  public Color titleColor = new Color(0, 69, 74);

  /**
   * Column re-sorted by sortByColumn when the last tree-mode sort level is removed.
   */
  int sortStart = 0;

  int defaultSortOrder = 1;

  /**
   * Column of the flat-mode single sort, or -1 when unsorted; the flat header draws the ascending
   * or descending icon only on it.
   */
  int sortColumn = -1;

  /**
   * Sort levels: column indexes in priority order, with the matching directions in sortDirections;
   * only the first sortCount entries count. Both arrays are sized to the column count.
   */
  int[] sortColumns = null;

  int sortCount = 0;
  // 1 ascending, -1 descending
  int sortDirection = defaultSortOrder;
  int[] sortDirections = null;

  /**
   * Sum of the visible column widths (plus tree indent in tree mode) after the last layout;
   * maxWidth is its value right after auto-fit.
   */
  int totalWidth;
  int maxWidth;

  /**
   * Images by index: 0 ascending, 1 descending, 2 unsorted, 3 and 4 the two header buttons right
   * of the tree-mode header, 5 and 6 the expanded and collapsed group toggles.
   */
  Image[] icons;

  boolean showSortIcons = true;

  boolean showRowLines = true;

  boolean showGrid = true;

  Color gridColor;

  Color headerTextColor;

  boolean sortable = true;

  /**
   * Gates setSortState and rebuildRows; together with sortDownEnabled it also shows icons[3].
   */
  boolean sortUpEnabled = false;

  /**
   * Enables the top half of the area right of the tree-mode header, whose click calls rebuildRows.
   */
  boolean sortDownEnabled = false;

  /**
   * Enables the bottom half of that area, whose click clears the sort levels.
   */
  boolean sortIconEnabled = false;

  /**
   * When false, clicks do not select rows, selection is not highlighted and no focus box is drawn.
   */
  boolean rowsEnabled = true;

  boolean multiSelect = false;

  /**
   * Line types that removeHiddenRows deletes; null deletes nothing.
   */
  int[] hiddenTypes = null;

  /**
   * While true, each add or insert of a data, section or footer row first calls clearRowsState,
   * removing group rows and resetting widths and sort.
   */
  boolean clearOnAdd = true;

  /**
   * True while rebuildRows has built groups; toggleGrouping uses it to decide between removing and
   * building them.
   */
  boolean changed = false;

  /**
   * Default, west-resize and hand cursors, by their AWT cursor type constants.
   */
  Cursor defaultCursor = new Cursor(0);
  Cursor resizeCursor = new Cursor(10);
  Cursor handCursor = new Cursor(12);

  private TableListener tableListener = null;

  ActionListener actionListener;

  /**
   * A request arriving while the helper thread exists only sets repaintPending, which run reads
   * after its own repaint.
   */
  boolean repaintPending = false;
  boolean repaintRequested = false;
  Thread repaintThread = null;

  /**
   * Recreated at the component size on every paint, so the table is drawn off screen and copied in
   * one step.
   */
  private Image offscreenImage = null;

  /**
   * Set by mouseMoved while the pointer is over a column edge; mousePressed then starts a resize
   * instead of selecting.
   */
  boolean resizing = false;
  /**
   * When true the next layout measures content and recomputes widths; dragging a column edge
   * clears it and setBounds sets it again.
   */
  boolean autoFitColumns = true;

  /**
   * When true a widening drag does not shrink the last column to keep the table within the
   * viewport.
   */
  boolean fixedWidths = false;

  /**
   * Mouse x of the last drag step, so each mouseDragged applies only the movement since the
   * previous event; layout shifts it when the scroll position changes.
   */
  int scrollCarry = 0;

  /**
   * Column left of the edge being dragged, chosen by mouseMoved.
   */
  int resizeColumn = 0;
  /**
   * True when the dragged edge lies within 17 px of the right end of the content; layout then
   * keeps the view scrolled to the right end.
   */
  boolean atLastColumn;
  private Collator collator;
  private Rectangle hBarBounds;
  private Rectangle vBarBounds;
  /**
   * True while the pointer is over an element with its strikethrough flag set; a click then fires
   * the ActionListener with the element url.
   */
  boolean overSortButton = false;

  /**
   * When not -1, addRow gives the new line a height of insertIndex / getRowHeight() + 1 units.
   */
  int insertIndex = -1;

  /**
   * Content width plus the 17 px scrollbar and one pixel, computed by the auto-fit.
   */
  private int preferredWidth = 0;
  private int minHeight = 0;

  private boolean focused = false;

  private String[] headerNames = null;
  private String[] headerTitles = null;
  BasePage page = null;

  /**
   * Widest measured text per column from the last auto-fit, before any spare space is spread.
   */
  int[] contentWidths;
  private int lastRowOffset = -1;
  /**
   * Top of the vertical scrollbar from the last layout (header offset), -1 before it;
   * getPreferredHeight builds on it.
   */
  private int contentHeight = -1;
  private int rowHeight = -1;
  /**
   * Element whose help component last got mouseEntered, so it can get mouseExited when the pointer
   * leaves.
   */
  private ITable_TableElement hoverElement = null;
  private String title;

  /**
   * Keeps the page so header clicks can reach it in mouseClicked.
   */
  public ITable(BasePage basePage)
  {
    this();
    this.page = basePage;
  }

  /**
   * Uses null layout, so paint positions both scrollbars itself; the table listens to its own
   * input events, so no outside wiring is needed.
   */
  public ITable()
  {
    Tools.disableFocusTraversal(this);
    setLayout(null);
    this.lines = new Vector();
    // Text cells are compared with Hungarian collation rules, after lower-casing, in compareCells.
    this.collator = Collator.getInstance(new Locale("hu", "hu"));
    this.vScrollbar = new IScrollbar();
    this.vScrollbar.addAdjustmentListener(this);
    this.vScrollbar.setBackground(new Color(200, 215, 215));
    this.vScrollbar.setUnitIncrement(16);
    add(this.vScrollbar);
    this.hScrollbar = new IScrollbar(0);
    this.hScrollbar.addAdjustmentListener(this);
    this.hScrollbar.setBackground(new Color(200, 215, 215));
    this.hScrollbar.setUnitIncrement(16);
    add(this.hScrollbar);
    this.headerBackground = new Color(146, 180, 182);

    this.borderColor = Color.black;
    this.groupColors = new Color[5];
    this.groupColors[0] = new Color(102, 137, 139);
    this.groupColors[1] = new Color(126, 158, 160);
    this.groupColors[2] = new Color(150, 176, 177);
    this.groupColors[3] = new Color(177, 198, 199);
    this.groupColors[4] = new Color(202, 216, 217);
    this.groupTextColors = new Color[5];

    for (int i = 0; i < 5; i++) {
      this.groupTextColors[i] = Color.black;
    }

    this.lineColor = new Color(102, 137, 139);
    this.sectionTextColor = Color.black;
    this.gridColor = new Color(102, 137, 139);
    this.headerTextColor = new Color(102, 137, 139);
    this.selectedBackground = new Color(200, 216, 216);
    this.selectedTextColor = Color.black;
    this.headerNames2 = new Vector();
    addMouseListener(this);
    addMouseMotionListener(this);
    addKeyListener(this);
    addFocusListener(this);
  }

  public void setViewMode(int i)
  {
    this.viewMode = i;
  }

  public void setTitle(String s)
  {
    this.title = s;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setSortUpEnabled(boolean flag)
  {
    this.sortUpEnabled = flag;
  }

  public void setSortDownEnabled(boolean flag)
  {
    this.sortDownEnabled = flag;
  }

  public void setSortIconEnabled(boolean flag)
  {
    this.sortIconEnabled = flag;
  }

  public void setMaxSelect(int i)
  {
    this.maxSelect = i;
  }

  public boolean isChanged()
  {
    return this.changed;
  }

  /**
   * Measures every line's text and grows the non-fixed columns to fit, then spreads any spare
   * viewport width over the shown columns, the same auto-fit paint does in flat mode. It measures
   * through getGraphics, so it needs a displayable component.
   */
  private void recalcColumnWidths()
  {
    Font font = getFont();
    Graphics graphics = getGraphics();
    FontMetrics fontmetrics = graphics.getFontMetrics(font);
    // Footer and section rows are drawn bold, so they are measured with a bold font of the same
    // name and size.
    FontMetrics boldMetrics = graphics.getFontMetrics(new Font(font.getName(), 1, font.getSize()));

    // Created lazily with all false when setFixedColumns was never called.
    if (this.fixedColumns == null) {
      this.fixedColumns = new boolean[this.columnWidths.length];
    }
    this.contentWidths = new int[this.columnWidths.length];
    for (int k2 = 0; k2 < this.columnWidths.length; k2++)
    {
      this.contentWidths[k2] = 0;
    }

    // Index -1 stands for the header line, so header titles also widen their columns.
    for (int k = -1; k < this.lines.size(); k++) {
      ITable_TableLine line;
      if (k == -1)
        line = this.headerLine;
      else
        line = (ITable_TableLine)this.lines.elementAt(k);
      if (line == null) {
        continue;
      }
      FontMetrics lineMetrics = fontmetrics;
      if ((line.type == 4) || (line.type == 3))
        lineMetrics = boldMetrics;
      for (int column = 0; column < line.elements.size(); column++)
      {
        // Hidden columns (width 0) are never measured and stay hidden.
        if (this.columnWidths[column] == 0) {
          continue;
        }
        ITable_TableElement element = (ITable_TableElement)line.elements.elementAt(column);
        int lineStart = 0;
        for (int j3 = 0; j3 < element.lineCount; j3++) {
          int lineEnd = element.text.indexOf("\n", lineStart);
          String textLine = null;
          if (lineEnd > -1)
            textLine = element.text.substring(lineStart, lineEnd);
          else {
            textLine = element.text.substring(lineStart);
          }
          // Cell width is text width plus 12 px padding, twice the line indent and, with a help
          // component, 10 px plus its preferred width; e.g. 40 px text in the header (indent 5)
          // needs 40 + 12 + 10 = 62 px.
          int textWidth = lineMetrics.stringWidth(textLine) + 12 + 2 * line.indent + (element.help == null ? 0 : 10 + element.help.getPreferredSize().width);
          if (textWidth > this.contentWidths[column]) {
            this.contentWidths[column] = textWidth;
          }
          // On the last line lineEnd is -1, so lineStart goes back to 0; the loop ends there
          // anyway.
          lineStart = lineEnd + 1;
        }
      }
    }
    // Fixed columns keep their width; the rest take exactly their measured width.
    this.totalWidth = 0;
    int shownColumns = 0;
    for (int column = 0; column < this.columnWidths.length; column++) {
      if (!this.fixedColumns[column]) {
        this.columnWidths[column] = this.contentWidths[column];
      }
      this.totalWidth += this.columnWidths[column];
      if (this.columnWidths[column] > 0)
        shownColumns++;
    }
    this.preferredWidth = (this.totalWidth + 17 + 1);
    // Spare space is spread only when the content is narrower than the viewport minus the
    // scrollbar. Example: viewport 300, three 50 px columns: extra = (300 - 150 - 17) / 3 = 44, so
    // the first two become 94 and the last takes the remainder 300 - 238 - 17 = 45, giving 95 and
    // a total of 283.
    if ((this.totalWidth < getSize().width - 17) && (shownColumns > 0)) {
      int extra = (getSize().width - this.totalWidth - 17) / shownColumns;
      this.totalWidth = 0;
      int column;
      for (column = 0; column < this.columnWidths.length - 1; column++) {
        if (this.columnWidths[column] > 0) {
          if (!this.fixedColumns[column]) {
            this.columnWidths[column] += extra;
          }
          this.totalWidth += this.columnWidths[column];
          if (shownColumns-- == 0) {
            break;
          }
        }
      }
      // The loop stops before the last column, which here gets whatever the integer division left
      // over, fixed or not.
      this.totalWidth += this.columnWidths[column];
      if (this.columnWidths[column] > 0) {
        this.columnWidths[column] += getSize().width - this.totalWidth - 17;
      }
      this.totalWidth = (getSize().width - 17);
    }
    this.maxWidth = this.totalWidth;
    graphics.dispose();
  }

  /**
   * Runs the full measurement each call, so the value reflects the current rows and font.
   */
  public synchronized int getPreferredWidth() {
    recalcColumnWidths();
    return this.preferredWidth;
  }

  public void setIndentUnit(int i) {
    this.indentUnit = i;
  }

  /**
   * Both scrollbars share the same images.
   */
  public void setScrollIcons(Image[] aimage) {
    this.vScrollbar.setImages(aimage);
    this.hScrollbar.setImages(aimage);
  }

  public IScrollbar getVerticalScrollbar() {
    return this.vScrollbar; }

  public void setIcons(Image[] aimage) {
    this.icons = aimage;
  }

  public void setTableListener(TableListener tablelistener) {
    this.tableListener = tablelistener;
  }

  public void setActionListener(ActionListener actionlistener) {
    this.actionListener = actionlistener;
  }

  /**
   * widths is kept, with a copy in originalWidths; indents are the line indents, and
   * imageFlags/checkFlags mark image and check columns. Each array is indexed by column.
   */
  public void setColumns(Object[] headerCells, int[] widths, int[] indents, Format[] formats, boolean[] imageFlags, boolean[] checkFlags)
  {
    // The header is an ordinary table line built from the header cells, with indent 5 and a
    // doubled minimum height.
    this.headerLine = new ITable_TableLine(this, this, headerCells);
    this.headerLine.indent = 5;
    this.headerLine.doubleMinHeight = true;
    this.columnWidths = widths;
    // The widths array itself becomes columnWidths and is resized in place later, so the copy
    // keeps the starting widths for resetColumnWidth.
    this.originalWidths = new int[widths.length];
    for (int i = 0; i < widths.length; i++) {
      this.originalWidths[i] = widths[i];
    }
    this.lineIndents = indents;
    this.columnFormats = formats;
    this.imageColumns = imageFlags;
    this.checkColumns = checkFlags;

    // The counts are recomputed for the new columns.
    this.imageColumnCount = 0;
    this.checkColumnCount = 0;
    for (int j = 0; j < imageFlags.length; j++) {
      if (imageFlags[j]) {
        this.imageColumnCount += 1;
      }
    }
    for (int j = 0; j < checkFlags.length; j++) {
      if (checkFlags[j]) {
        this.checkColumnCount += 1;
      }
    }
    // Setting columns discards any sort levels, sizing the arrays to the new column count.
    this.sortColumns = new int[widths.length];
    this.sortCount = 0;
    this.sortDirections = new int[widths.length];

    // Initial width estimate includes the tree indent; paint replaces it at the next layout.
    this.totalWidth = (this.treeDepth * this.indentUnit);
    for (int k = 0; k < widths.length; k++) {
      this.totalWidth += widths[k];
    }
    this.maxWidth = this.totalWidth;
    this.layoutDirty = true;
    this.autoFitColumns = true;
    repaint();
  }

  /**
   * Titles feed indexOfColumn only; the header shows cols.
   */
  public void setColumnsWithTitles(String[] titles, Object[] cols, int[] data1, int[] data2, Format[] formats, boolean[] data3, boolean[] data4)
  {
    for (int i = 0; i < titles.length; i++) {
      this.headerNames2.addElement(titles[i]);
    }

    setColumns(cols, data1, data2, formats, data3, data4);
  }

  /**
   * Passing false drops the header line, which makes headerHeight 0 at the next paint; passing
   * true does not bring it back.
   */
  public void setHeaderVisible(boolean visible) {
    if (!visible)
      this.headerLine = null;
  }

  /**
   * A row is accepted only with exactly one non-null cell per column, each a String, ITextField,
   * Link, Image, ICheckbox, IChoice or Vector; anything else makes the caller return without
   * adding.
   */
  private boolean isValidRow(Object[] objects)
  {
    if (objects.length != this.columnWidths.length) {
      return false;
    }

    for (int pos = 0; pos < objects.length; pos++) {
      if (objects[pos] == null)
        return false;
      if ((!(objects[pos] instanceof String)) && (!(objects[pos] instanceof ITextField)) && (!(objects[pos] instanceof Link)) && (!(objects[pos] instanceof Image)) && (!(objects[pos] instanceof ICheckbox)) && (!(objects[pos] instanceof IChoice)) && (!(objects[pos] instanceof Vector)))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Same types as isValidRow except ITextField, so setCell cannot put a text field into a cell.
   */
  private boolean isValidCell(Object object)
  {
    if (object == null) return false;
    if ((!(object instanceof String)) && (!(object instanceof Link)) && (!(object instanceof Image)) && (!(object instanceof ICheckbox)) && (!(object instanceof IChoice)) && (!(object instanceof Vector)))
    {
      return false;
    }
    return true;
  }

  public int getRowCount() {
    return this.lines.size();
  }

  public void setInsertIndex(int i) {
    this.insertIndex = i; }

  /**
   * Returns the table to its ungrouped state: removes group rows, restores original widths, shows
   * hidden lines and clears sort and group counters.
   */
  private void clearRowsState() {
    collapseGroups();
    this.treeDepth = 0;
    for (int j = 0; j < this.columnWidths.length; j++) {
      resetColumnWidth(j);
    }
    for (int k = 0; k < this.lines.size(); k++) {
      ((ITable_TableLine)this.lines.elementAt(k)).setVisible(true);
    }
    this.sortColumn = -1;
    this.sortDirection = this.defaultSortOrder;
    this.sortCount = 0;
    this.selectedCount = 0;
    this.pageCount = 0;
    this.layoutDirty = true;
  }

  /**
   * Appends a line to the end; the selection needs no shifting because no existing index moves.
   */
  public void addRow(Object[] objects)
  {
    this.pressedIndex = -1;
    if (this.clearOnAdd) {
      clearRowsState();
    }
    if (!isValidRow(objects)) {
      return;
    }
    ITable_TableLine tablelines = new ITable_TableLine(this, this, objects);
    if (this.insertIndex != -1) {
      // Example: insertIndex 40 with a row height of 15 gives 40 / 15 + 1 = 3 units.
      tablelines.height = (this.insertIndex / getRowHeight() + 1);
    }
    this.lines.addElement(tablelines);
    this.layoutDirty = true;
  }

  /**
   * Section lines (type 3) hold one object and split sorting into separate runs.
   */
  public void addSection(Object obj) {
    if (this.clearOnAdd) {
      clearRowsState();
    }
    this.lines.addElement(new ITable_TableLine(this, this, obj, 3));
    this.layoutDirty = true;
  }

  /**
   * Footer lines (type 4) are drawn bold and cannot be selected by clicks or keys.
   */
  public void addFooterRow(Object[] objects) {
    if (this.clearOnAdd) {
      clearRowsState();
    }
    if (!isValidRow(objects))
      return;
    this.lines.addElement(new ITable_TableLine(this, this, objects, 4));
    this.layoutDirty = true;
  }

  public void insertRow(Object[] objects, int row)
  {
    if (this.clearOnAdd) {
      clearRowsState();
    }
    if (!isValidRow(objects)) {
      return;
    }
    this.lines.insertElementAt(new ITable_TableLine(this, this, objects), row);

    // Shifts selected indexes at or after row, so the selection stays on the same rows.
    if (this.selectedRows != null) {
      for (int j = 0; j < this.selectedRows.length; j++) {
        if (this.selectedRows[j] >= row)
          this.selectedRows[j] += 1;
      }
    }
    this.layoutDirty = true;
  }

  /**
   * level may raise treeDepth.
   */
  public void addGroupLine(Object obj, int position, int level, boolean expanded) {
    if (level > this.treeDepth) {
      this.treeDepth = level;
    }
    ITable_TableLine groupLine = new ITable_TableLine(this, this, obj, 2);
    // The line's column field holds its group level, which drives indent, colour and the extent of
    // the group.
    groupLine.column = level;
    // enabled doubles as the expanded flag: paint shows icons[5] when true and icons[6] when
    // false.
    groupLine.enabled = expanded;
    this.lines.insertElementAt(groupLine, position);

    // Indexes at or after the new group line move down by one so selected rows stay on the same
    // data.
    if (this.selectedRows != null) {
      for (int k = 0; k < this.selectedRows.length; k++) {
        if (this.selectedRows[k] >= position)
          this.selectedRows[k] += 1;
      }
    }
    this.layoutDirty = true;
  }

  /**
   * Shifts the selection like insertRow so selected rows keep their data.
   */
  public void insertSection(Object obj, int row)
  {
    if (this.clearOnAdd) {
      clearRowsState();
    }
    this.lines.insertElementAt(new ITable_TableLine(this, this, obj, 3), row);

    if (this.selectedRows != null) {
      for (int j = 0; j < this.selectedRows.length; j++) {
        if (this.selectedRows[j] >= row)
          this.selectedRows[j] += 1;
      }
    }
    this.layoutDirty = true;
  }

  public void insertFooterRow(Object[] objects, int row)
  {
    if (this.clearOnAdd) {
      clearRowsState();
    }
    if (!isValidRow(objects)) {
      return;
    }
    this.lines.insertElementAt(new ITable_TableLine(this, this, objects, 4), row);
    if (this.selectedRows != null) {
      for (int j = 0; j < this.selectedRows.length; j++) {
        if (this.selectedRows[j] >= row)
          this.selectedRows[j] += 1;
      }
    }
    this.layoutDirty = true;
  }

  /**
   * Replaces the whole line in place without touching selection or clearing grouping.
   */
  public void setRow(Object[] objects, int row)
  {
    if (!isValidRow(objects)) {
      return;
    }
    this.lines.setElementAt(new ITable_TableLine(this, this, objects), row);

    this.layoutDirty = true;
  }

  /**
   * Invalid or null values are ignored; otherwise only the given cell of that line changes.
   */
  public void setCell(Object object, int row, int column)
  {
    if (!isValidCell(object)) {
      return;
    }
    ((ITable_TableLine)this.lines.elementAt(row)).setElement(object, column);
  }

  /**
   * Each removal shifts later indexes greater than the removed one down by one so they still name
   * the intended rows; e.g. [2, 5] removes row 2 and then the row that was 5, now 4. The caller's
   * array is modified.
   */
  public void removeRows(int[] rows) {
    for (int i = 0; i < rows.length; i++) {
      removeRow(rows[i]);
      for (int j = i + 1; j < rows.length; j++)
        if (rows[j] > rows[i])
          rows[j] -= 1;
    }
  }

  /**
   * Deselects the row and pulls selected indexes above it down by one, so the selection follows
   * its rows; the row's text fields are removed from their parent before the line goes.
   */
  public void removeRow(int row)
  {
    if (this.selectedRows != null) {
      if (isSelected(row)) {
        deselectRow(row);
      }

      // Checked again because deselectRow sets the array to null when the removed row was the only
      // selection.
      if (this.selectedRows != null)
        for (int k = 0; k < this.selectedRows.length; k++)
          if (this.selectedRows[k] > row)
            this.selectedRows[k] -= 1;
    }
    removeRowComponents(row);
    this.lines.removeElementAt(row);
    this.layoutDirty = true;
    repaint();
  }

  /**
   * Linear scan of selectedRows; false when nothing is selected.
   */
  private boolean isSelected(int row) {
    boolean found = false;
    if (this.selectedRows == null) return found;
    for (int j = 0; j < this.selectedRows.length; j++)
      if (this.selectedRows[j] == row) {
        found = true;
        break;
      }
    return found;
  }

  /**
   * Rebuilds the array without row; removing the last entry sets it to null.
   */
  public void deselectRow(int row) {
    if (this.selectedRows == null) return;
    for (int k = 0; k < this.selectedRows.length; k++)
      if (this.selectedRows[k] == row) {
        if (this.selectedRows.length == 1) {
          this.selectedRows = null;
        } else {
          // Copies the entries before and after position k; e.g. [4, 7, 9] without 7 becomes [4,
          // 9].
          int[] remaining = new int[this.selectedRows.length - 1];
          System.arraycopy(this.selectedRows, 0, remaining, 0, k);
          if (k < this.selectedRows.length - 1) {
            System.arraycopy(this.selectedRows, k + 1, remaining, k, this.selectedRows.length - k - 1);
          }

          this.selectedRows = remaining;
        }
        break;
      }
  }

  /**
   * Appends row and ignores duplicates.
   */
  public void selectRow(int row) {
    if (this.selectedRows == null) {
      this.selectedRows = new int[1];
      this.selectedRows[0] = row;
      return;
    }
    if (isSelected(row))
      return;
    int[] enlarged = new int[this.selectedRows.length + 1];
    System.arraycopy(this.selectedRows, 0, enlarged, 0, this.selectedRows.length);
    enlarged[this.selectedRows.length] = row;

    this.selectedRows = enlarged;
  }

  /**
   * Also resets the flat sort state and scrolls to the top, but keeps columns and group depth.
   */
  public void clearAllRows()
  {
    int j;
    for (j = 0; j < this.lines.size(); j++) {
      removeRowComponents(j);
    }
    this.lines.removeAllElements();
    this.layoutDirty = true;
    this.selectedRows = null;
    this.sortColumn = -1;
    this.sortDirection = 1;
    this.vScrollbar.setValue(0);
    repaint();
  }

  /**
   * Text field cells are separate components, so removing a row must detach them from their parent
   * or they would stay on screen.
   */
  public void removeRowComponents(int row) {
    ITable_TableLine line = (ITable_TableLine)this.lines.elementAt(row);
    for (int k = 0; k < line.elements.size(); k++) {
      ITable_TableElement element = (ITable_TableElement)line.elements.elementAt(k);
      if ((element.textField == null) || (element.textField.getParent() == null))
        continue;
      element.textField.getParent().remove(element.textField);
    }
  }

  /**
   * Returns the cell value objects, not their texts, in column order.
   */
  public Object[] getRowValues(int row)
  {
    ITable_TableLine line = (ITable_TableLine)this.lines.elementAt(row);
    Object[] values = new Object[line.elements.size()];
    for (int j = 0; j < values.length; j++) {
      values[j] = ((ITable_TableElement)line.elements.elementAt(j)).value;
    }
    return values;
  }

  /**
   * Uses the first entry of selectedRows, which is the earliest selected row, not the lowest
   * index.
   */
  public Object[] getFirstSelectedValues()
  {
    if (this.selectedRows != null)
      return getRowValues(this.selectedRows[0]);
    return null;
  }

  public boolean isGroupRow(int i)
  {
    if ((i >= 0) && (this.lines.size() > i))
      return ((ITable_TableLine)this.lines.elementAt(i)).type == 2;
    return false;
  }

  public boolean isSectionRow(int i) {
    if ((i >= 0) && (this.lines.size() > i))
      return ((ITable_TableLine)this.lines.elementAt(i)).type == 3;
    return false;
  }

  public boolean isFooterRow(int i) {
    if ((i >= 0) && (this.lines.size() > i))
      return ((ITable_TableLine)this.lines.elementAt(i)).type == 4;
    return false;
  }

  /**
   * Returns -1 for an index outside the rows.
   */
  public int getRowType(int i) {
    if ((i >= 0) && (this.lines.size() > i))
      return ((ITable_TableLine)this.lines.elementAt(i)).type;
    return -1;
  }

  /**
   * Returns the line's group level (its column field), 0 for rows outside groups.
   */
  public int getRowIndent(int i) {
    if ((i >= 0) && (this.lines.size() > i))
      return ((ITable_TableLine)this.lines.elementAt(i)).column;
    return -1;
  }

  public int getFirstSelected()
  {
    if (this.selectedRows != null) {
      return this.selectedRows[0];
    }
    return -1;
  }

  /**
   * Returns a copy, so callers cannot change the selection through it; null when nothing is
   * selected.
   */
  public int[] getSelectedRows()
  {
    int[] ai = null;
    if (this.selectedRows != null) {
      ai = new int[this.selectedRows.length];
      System.arraycopy(this.selectedRows, 0, ai, 0, this.selectedRows.length);
    }
    return ai;
  }

  public void selectRowNotify(int i)
  {
    selectRowEvent(i, true);
  }

  /**
   * Outside the row range it clears the selection and focus without notifying. Otherwise
   * single-select mode drops the old selection, the row becomes focus, and with flag set the
   * listener gets a TableEvent for the row with column -1.
   */
  public void selectRowEvent(int i, boolean flag)
  {
    if ((i < 0) || (i >= this.lines.size())) {
      this.selectedRows = null;
      this.focusRow = 0;
      repaint();
    } else {
      if (!this.multiSelect) {
        this.selectedRows = null;
      }
      selectRow(i);
      this.focusRow = i;
      repaint();
      if ((this.tableListener != null) && (flag)) {
        this.tableListener.tableEventOccurred(new TableEvent(this, i, -1, 1, 0));
      }
    }
  }

  public void setRowsEnabled(boolean flag) {
    this.rowsEnabled = flag;
    repaint();
  }

  public void setAutoFitColumns(boolean flag) {
    this.autoFitColumns = flag;
  }

  public void setFixedWidths(boolean flag) {
    this.fixedWidths = flag;
  }

  public void setMultiSelect(boolean flag) {
    this.multiSelect = flag;
    repaint();
  }

  /**
   * Repaint from a short-lived helper thread.
   */
  public void requestRepaint()
  {
    if (this.repaintThread == null) {
      this.repaintThread = new Thread(this, "Table");
      this.repaintThread.start();
    } else {
      this.repaintPending = true;
    }
  }

  /**
   * Clears the thread reference before checking repaintPending, so a new request after this point
   * starts a new thread.
   */
  public void run()
  {
    repaint();
    this.repaintThread = null;
    if (this.repaintPending) repaint();
  }

  /**
   * A size change forces a layout and re-enables auto-fit, so columns refit the new width.
   */
  @Override
  public void setBounds(int x, int y, int width, int height) {
    this.layoutDirty = true;
    setAutoFitColumns(true);
    super.setBounds(x, y, width, height);
  }

  @Override
  public synchronized void paint(Graphics g) {
    if (this.paintSuppressed) {
      return;
    }

    // The buffer is rebuilt every paint so it always matches the current size.
    this.offscreenImage = createImage(getSize().width, getSize().height);
    Graphics graphics = this.offscreenImage.getGraphics();
    if (this.viewMode == 0) {
      g.setFont(getFont());
      graphics.setFont(getFont());
      this.fontMetrics = graphics.getFontMetrics();
      if (this.layoutDirty) {
        this.totalWidth = 0;
        for (int j = 0; j < this.columnWidths.length; j++) {
          this.totalWidth += this.columnWidths[j];
        }
        // The horizontal range is set from the current widths here and again after the auto-fit
        // below, which may change totalWidth.
        this.hScrollbar.setBounds(0, getSize().height - 17, getSize().width - 17 + 3, 17);
        this.hScrollbar.setMinimum(0);
        this.hScrollbar.setMaximum(this.totalWidth + 17);
        this.hScrollbar.setVisibleAmount(getSize().width);
        if (!this.resizing)
          this.hScrollbar.setValue(0);
        // Same measurement and spreading as recalcColumnWidths; see there for the worked example.
        if (this.autoFitColumns) {
          FontMetrics fontmetrics = graphics.getFontMetrics();
          Font font = graphics.getFont();
          FontMetrics fontmetrics1 = graphics.getFontMetrics(new Font(font.getName(), 1, font.getSize()));

          this.contentWidths = new int[this.columnWidths.length];
          for (int i2 = 0; i2 < this.columnWidths.length; i2++)
          {
            this.contentWidths[i2] = 0;
          }

          for (int i2 = -1; i2 < this.lines.size(); i2++) {
            Object obj1 = null;
            ITable_TableLine tablelines;
            if (i2 == -1)
              tablelines = this.headerLine;
            else
              tablelines = (ITable_TableLine)this.lines.elementAt(i2);
            if (tablelines == null) {
              continue;
            }
            FontMetrics _fontmetrics = fontmetrics;
            // Footer and section rows are measured bold, as they are drawn.
            if ((tablelines.type == 4) || (tablelines.type == 3))
              _fontmetrics = fontmetrics1;
            for (int i4 = 0; i4 < tablelines.elements.size(); i4++)
            {
              if (this.columnWidths[i4] == 0) {
                continue;
              }
              ITable_TableElement tableelement = (ITable_TableElement)tablelines.elements.elementAt(i4);
              int j5 = 0;
              for (int l5 = 0; l5 < tableelement.lineCount; l5++) {
                int i6 = tableelement.text.indexOf("\n", j5);
                String s = null;
                if (i6 > -1)
                  s = tableelement.text.substring(j5, i6);
                else {
                  s = tableelement.text.substring(j5);
                }
                int l4 = _fontmetrics.stringWidth(s) + 12 + 2 * tablelines.indent + (tableelement.help == null ? 0 : 10 + tableelement.help.getPreferredSize().width);
                if (l4 > this.contentWidths[i4]) {
                  this.contentWidths[i4] = l4;
                }
                j5 = i6 + 1;
              }
            }
          }
          this.totalWidth = 0;
          int j2 = 0;
          for (int j3 = 0; j3 < this.columnWidths.length; j3++) {
            if (!this.fixedColumns[j3]) {
              this.columnWidths[j3] = this.contentWidths[j3];
            }
            this.totalWidth += this.columnWidths[j3];
            if (this.columnWidths[j3] > 0)
              j2++;
          }
          this.preferredWidth = (this.totalWidth + 17 + 1);
          // Spare width goes to the shown columns; the last one takes the remainder so the content
          // ends exactly at the scrollbar.
          if ((this.totalWidth < getSize().width - 17) && (j2 > 0)) {
            int extra = (getSize().width - this.totalWidth - 17) / j2;
            this.totalWidth = 0;
            int j3;
            for (j3 = 0; j3 < this.columnWidths.length - 1; j3++) {
              if (this.columnWidths[j3] > 0) {
                if (!this.fixedColumns[j3]) {
                  this.columnWidths[j3] += extra;
                }
                this.totalWidth += this.columnWidths[j3];
                if (j2-- == 0) {
                  break;
                }
              }
            }
            this.totalWidth += this.columnWidths[j3];
            if (this.columnWidths[j3] > 0) {
              this.columnWidths[j3] += getSize().width - this.totalWidth - 17;
            }
            this.totalWidth = (getSize().width - 17);
          }
          this.maxWidth = this.totalWidth;
        }
        this.hScrollbar.setBounds(0, getSize().height - 17, getSize().width - 17, 17);
        this.hScrollbar.setMinimum(0);
        this.hScrollbar.setMaximum(this.totalWidth + 17);
        this.hScrollbar.setVisibleAmount(getSize().width);
        // Outside a drag the view jumps back to the left edge on every layout.
        if (!this.resizing)
          this.hScrollbar.setValue(0);
        else if (this.atLastColumn)
          this.hScrollbar.setValue(2147483647);
        else {
          // While dragging, the value is set again within the new range; any move of the view is
          // added to scrollCarry, so the next drag delta stays relative to the content.
          this.scrollCarry += this.hScrollbar.getValue();

          this.hScrollbar.setValue(this.hScrollbar.getValue());
          this.scrollCarry -= this.hScrollbar.getValue();
        }
        // The horizontal bar is shown only when the content is wider than the viewport minus the
        // vertical bar.
        if (this.totalWidth <= getSize().width - 17)
          this.hScrollbar.setVisible(false);
        else {
          this.hScrollbar.setVisible(true);
        }

        // The vertical bar starts below the header. With a 2-unit header and a 13 px font this is
        // 2 * 15 - 4 = 26, equal to the headerHeight drawn later (2 * 13).
        int i = 0;
        if (this.headerLine != null) {
          i = this.headerLine.getHeight() * (this.fontMetrics.getHeight() + 2) - 4;
        }
        if (this.hScrollbar.isVisible())
          this.vScrollbar.setBounds(getSize().width - 17, i, 17, getSize().height - 17 - i);
        else {
          this.vScrollbar.setBounds(getSize().width - 17, i, 17, getSize().height - i);
        }
        // Total pixel height of all rows, each unit being the font height plus 2 px; it becomes
        // the vertical scroll range.
        int i2 = 0;
        for (int k = 0; k < this.lines.size(); k++) {
          i2 += ((ITable_TableLine)this.lines.elementAt(k)).getHeight() * (this.fontMetrics.getHeight() + 2);
        }
        this.contentHeight = i;
        this.rowHeight = this.fontMetrics.getHeight();

        this.vScrollbar.setMinimum(0);
        this.vScrollbar.setMaximum(i2);
        if (this.hScrollbar.isVisible())
          this.vScrollbar.setVisibleAmount(getSize().height - 17 - i);
        else
          this.vScrollbar.setVisibleAmount(getSize().height - i);
        // One unit increment equals one row unit in pixels; the arrow-key code multiplies row
        // units by it to scroll by whole rows.
        this.vScrollbar.setUnitIncrement(this.fontMetrics.getHeight() + 2);
        // A page scroll moves by the viewport minus one row, so one row stays in view; e.g. height
        // 217, header 26, 13 px font, with the horizontal bar: 217 - 15 - 17 - 26 = 159.
        if (this.hScrollbar.isVisible())
          this.vScrollbar.setBlockIncrement(getSize().height - (this.fontMetrics.getHeight() + 2) - 17 - i);
        else {
          this.vScrollbar.setBlockIncrement(getSize().height - (this.fontMetrics.getHeight() + 2) - i);
        }

        // The vertical bar is disabled when all rows fit in the visible area.
        if (this.hScrollbar.isVisible()) {
          if (i2 < getSize().height - 17 - i)
            this.vScrollbar.setEnabled(false);
          else
            this.vScrollbar.setEnabled(true);
        }
        else if (i2 < getSize().height - i)
          this.vScrollbar.setEnabled(false);
        else {
          this.vScrollbar.setEnabled(true);
        }

        this.layoutDirty = false;
      }

      // Scrollbar outlines are drawn into the buffer here and again on the real graphics after the
      // children paint.
      this.hBarBounds = this.hScrollbar.getBounds();
      this.vBarBounds = this.vScrollbar.getBounds();
      graphics.setColor(Color.black);
      graphics.drawRect(this.hBarBounds.x, this.hBarBounds.y, this.hBarBounds.width - 1, this.hBarBounds.height - 1);

      graphics.drawRect(this.vBarBounds.x, this.vBarBounds.y, this.vBarBounds.width - 1, this.vBarBounds.height - 1);

      // Table content is clipped to exclude the scrollbar strips.
      graphics.setClip(0, 0, getSize().width - 17, getSize().height - 17);
      this.headerHeight = 0;
      if (this.headerLine != null) {
        this.fontMetrics = graphics.getFontMetrics();
        // Header height uses the plain font height per unit, without the 2 px row padding.
        this.headerHeight = (this.headerLine.getHeight() * this.fontMetrics.getHeight());

        // The header background spans the full width, including above the vertical bar, then each
        // column cell is filled and separated by a line.
        if (this.headerBackground != null) {
          graphics.setClip(0, 0, getSize().width, getSize().height - 17);
          graphics.setColor((Color)this.headerBackground);
          graphics.fillRect(0, 0, getSize().width, this.headerHeight);
          graphics.setClip(0, 0, getSize().width - 17, getSize().height - 17);
          int j2 = -this.hScrollbar.getValue();
          for (int k3 = 0; k3 < this.columnWidths.length; k3++) {
            graphics.setColor((Color)this.headerBackground);
            graphics.fillRect(j2 + 1, 0, this.columnWidths[k3] - 1, this.headerHeight);
            graphics.setColor(this.lineColor);
            graphics.drawLine(j2, 0, j2, this.headerHeight);
            j2 += this.columnWidths[k3];
          }
        }
        // With showBorder, an outline around the header and lines at each column edge are drawn on
        // top.
        if (this.showBorder) {
          graphics.setColor(this.borderColor);
          graphics.drawRect(-this.hScrollbar.getValue(), 0, this.totalWidth + 17 - 1, this.headerHeight - 1);
          int j2 = this.columnWidths[0];
          for (int k3 = 0; k3 < this.columnWidths.length - 1; k3++) {
            graphics.drawLine(j2 - this.hScrollbar.getValue(), 0, j2 - this.hScrollbar.getValue(), this.headerHeight);

            j2 += this.columnWidths[(k3 + 1)];
          }
          graphics.drawLine(j2 - this.hScrollbar.getValue(), 0, j2 - this.hScrollbar.getValue(), this.headerHeight);
        }

        graphics.setColor(this.borderColor);
        graphics.setClip(0, 0, getSize().width - 17, this.headerHeight);

        // Header cells are drawn shifted left by the horizontal scroll and clipped to the header
        // strip.
        this.headerLine.paintElements(graphics, -this.hScrollbar.getValue(), 0, this.totalWidth, this.headerHeight, this.columnWidths, null);

        int j2 = -this.hScrollbar.getValue();
        // Every shown column gets a sort icon at its right edge: the sort column shows ascending
        // or descending, all others the unsorted icon.
        if (this.sortable) {
          for (int l3 = 0; l3 < this.columnWidths.length; l3++) {
            if (this.columnWidths[l3] == 0) continue;
            if (l3 == this.sortColumn) {
              if (this.sortDirection == 1)
                graphics.drawImage(this.icons[0], j2 + this.columnWidths[l3] - this.icons[0].getWidth(null) - 2, (this.headerHeight - this.icons[0].getHeight(null)) / 2, null);
              else
                graphics.drawImage(this.icons[1], j2 + this.columnWidths[l3] - this.icons[1].getWidth(null) - 2, (this.headerHeight - this.icons[1].getHeight(null)) / 2, null);
            }
            else {
              graphics.drawImage(this.icons[2], j2 + this.columnWidths[l3] - this.icons[2].getWidth(null) - 2, (this.headerHeight - this.icons[2].getHeight(null)) / 2, null);
            }

            j2 += this.columnWidths[l3];
          }
        }
      }

      g.setFont(getFont());
      graphics.setFont(getFont());
      this.fontMetrics = graphics.getFontMetrics();
      // y of the first row in viewport coordinates; rows above the viewport make it negative.
      int i2 = this.headerHeight - this.vScrollbar.getValue();
      int l3 = 0;

      if (this.hScrollbar.isVisible()) {
        graphics.setClip(0, this.headerHeight, getSize().width - 17, getSize().height - 17 - this.headerHeight);
      }
      else {
        graphics.setClip(0, this.headerHeight, getSize().width - 17, getSize().height - this.headerHeight);
      }

      // Rows are walked from the top; rows ending above the viewport only advance y, and the loop
      // stops once y passes the bottom.
      for (; l3 < this.lines.size(); l3++) {
        ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(l3);
        int j = tablelines.getHeight() * (this.fontMetrics.getHeight() + 2);

        if (i2 + j < 0) {
          i2 += j;
        }
        else {
          // Selected rows get the selection background (when rowsEnabled), section rows the line
          // colour, others white.
          if ((isSelected(l3)) && (this.rowsEnabled)) {
            if (this.selectedBackground != null) {
              graphics.setColor((Color)this.selectedBackground);
              graphics.fillRect(-this.hScrollbar.getValue(), i2, this.totalWidth, j);
            }

          }
          else if (tablelines.type == 3) {
            graphics.setColor(this.lineColor);
            graphics.fillRect(-this.hScrollbar.getValue(), i2, this.totalWidth, j);
          }
          else {
            graphics.setColor(Color.white);
            graphics.fillRect(-this.hScrollbar.getValue(), i2, this.totalWidth, j);
          }

          if (isSelected(l3))
            graphics.setColor(this.selectedTextColor);
          else if (tablelines.type == 3)
            graphics.setColor(this.sectionTextColor);
          else {
            graphics.setColor(getForeground());
          }
          int height = getSize().height;
          if (this.hScrollbar.isVisible()) height -= 17;
          // Only rows intersecting the visible area paint their cells; each such row updates
          // hitLine and hitBottom, so they end on the last row drawn.
          if ((i2 + j > 0) && (i2 < height)) {
            tablelines.paintElements(graphics, -this.hScrollbar.getValue(), i2, this.totalWidth, j, this.columnWidths, this.lineIndents);

            this.hitLine = l3;
            this.hitBottom = (i2 + j);
          }

          // The focus box is a dotted rectangle 2 px inside the focus row, one dot every 2 px.
          if ((this.focused) && (this.focusRow == l3) && (this.rowsEnabled))
          {
            int l7 = -this.hScrollbar.getValue() + 2;
            while (l7 <= -this.hScrollbar.getValue() + this.totalWidth - 2) {
              graphics.drawLine(l7, i2 + 2, l7, i2 + 2);

              graphics.drawLine(l7, i2 + j - 2, l7, i2 + j - 2);

              l7 += 2;
            }

            int i5 = i2 + 2;
            while (i5 <= i2 + j - 2) {
              graphics.drawLine(-this.hScrollbar.getValue() + 2, i5, -this.hScrollbar.getValue() + 2, i5);

              graphics.drawLine(-this.hScrollbar.getValue() + this.totalWidth - 2, i5, -this.hScrollbar.getValue() + this.totalWidth - 2, i5);

              i5 += 2;
            }

          }

          // Each row gets a top grid line when showGrid is set, and column lines; section rows
          // span all columns, so they get only the left edge.
          graphics.setColor(this.gridColor);
          if (this.showGrid) {
            graphics.drawLine(0, i2, getSize().width - 17, i2);
          }
          int l7 = 0;
          for (int k5 = 0; k5 < this.columnWidths.length; k5++) {
            if ((tablelines.type != 3) || (k5 == 0)) {
              graphics.drawLine(l7 - this.hScrollbar.getValue(), i2, l7 - this.hScrollbar.getValue(), i2 + j);
            }

            l7 += this.columnWidths[k5];
          }
          graphics.drawLine(l7 - this.hScrollbar.getValue(), i2, l7 - this.hScrollbar.getValue(), i2 + j);

          i2 += j;

          if (i2 >= getSize().height)
            break;
        }
      }
      // Empty rows of one unit fill the space below the last row, so the grid continues to the
      // bottom.
      while (i2 < getSize().height) {
        int lineHeight = this.fontMetrics.getHeight() + 2;
        graphics.setColor(Color.white);
        graphics.fillRect(0, i2, this.totalWidth, lineHeight);
        graphics.setColor(this.gridColor);

        int j3 = 0;
        for (int i1 = 0; i1 < this.columnWidths.length; i1++) {
          graphics.drawLine(j3 - this.hScrollbar.getValue(), i2, j3 - this.hScrollbar.getValue(), i2 + lineHeight);

          j3 += this.columnWidths[i1];
        }
        graphics.drawLine(j3 - this.hScrollbar.getValue(), i2, j3 - this.hScrollbar.getValue(), i2 + lineHeight);

        if (this.showGrid)
          graphics.drawLine(0, i2, getSize().width - 17, i2);
        i2 += lineHeight;
        l3++;
      }

      graphics.setColor(this.gridColor);
      graphics.drawLine(0, getSize().height - 1, getSize().width - 17, getSize().height - 1);
    }
    else if (this.viewMode == 1) {
      g.setFont(getFont());
      graphics.setFont(getFont());
      this.fontMetrics = graphics.getFontMetrics();
      // Width of the tree indent before the first column; e.g. treeDepth 2 with indentUnit 10
      // gives 20 px.
      int j1 = this.treeDepth * this.indentUnit;
      if (this.layoutDirty)
      {
        this.totalWidth = 0;
        for (int k = 0; k < this.columnWidths.length; k++) {
          this.totalWidth += this.columnWidths[k];
        }

        // The indent is added only when some column is shown.
        if (this.totalWidth > 0) {
          this.totalWidth += j1;
        }
        this.hScrollbar.setBounds(0, getSize().height - 17, getSize().width - 17 + 3, 17);
        this.hScrollbar.setMinimum(0);
        this.hScrollbar.setMaximum(this.totalWidth + 17);
        this.hScrollbar.setVisibleAmount(getSize().width);
        // The horizontal reset happens only while layoutPending is set, so a layout after a click
        // keeps the scroll position.
        if ((this.layoutPending) && (!this.resizing))
          this.hScrollbar.setValue(0);
        if (this.autoFitColumns) {
          FontMetrics fontmetrics1 = graphics.getFontMetrics();
          Font font1 = graphics.getFont();
          FontMetrics fontmetrics5 = graphics.getFontMetrics(new Font(font1.getName(), 1, font1.getSize()));

          this.contentWidths = new int[this.columnWidths.length];
          for (int k = 0; k < this.columnWidths.length; k++)
          {
            this.contentWidths[k] = 0;
          }

          for (int k = -1; k < this.lines.size(); k++) {
            Object obj2 = null;
            ITable_TableLine tablelines2;
            if (k == -1)
              tablelines2 = this.headerLine;
            else
              tablelines2 = (ITable_TableLine)this.lines.elementAt(k);
            // Collapsed lines are not measured and their text fields are hidden; visible lines
            // show theirs again.
            if ((tablelines2 == null) || (!tablelines2.isVisible()))
            {
              if (tablelines2 != null) {
                tablelines2.setTextFieldsVisible(false);
              }
              continue;
            }

            tablelines2.setTextFieldsVisible(true);
            FontMetrics _fontmetrics1 = fontmetrics1;
            // Group rows are measured bold too in tree mode.
            if ((tablelines2.type == 2) || (tablelines2.type == 4) || (tablelines2.type == 3))
            {
              _fontmetrics1 = fontmetrics5;
            }
            for (int i1 = 0; i1 < tablelines2.elements.size(); i1++)
            {
              if (this.columnWidths[i1] == 0) {
                continue;
              }
              ITable_TableElement tableelement1 = (ITable_TableElement)tablelines2.elements.elementAt(i1);
              int i3 = 0;
              for (int i4 = 0; i4 < tableelement1.lineCount; i4++) {
                int j4 = tableelement1.text.indexOf("\n", i3);
                String s1 = null;
                if (j4 > -1)
                  s1 = tableelement1.text.substring(i3, j4);
                else {
                  s1 = tableelement1.text.substring(i3);
                }
                int j2 = _fontmetrics1.stringWidth(s1) + 12 + 2 * tablelines2.indent + (tableelement1.help == null ? 0 : 10 + tableelement1.help.getPreferredSize().width);
                if (j2 > this.contentWidths[i1]) {
                  this.contentWidths[i1] = j2;
                }
                i3 = j4 + 1;
              }
            }
          }
          this.totalWidth = 0;
          int k1 = 0;
          for (int l1 = 0; l1 < this.columnWidths.length; l1++) {
            if (!this.fixedColumns[l1]) {
              this.columnWidths[l1] = this.contentWidths[l1];
            }
            this.totalWidth += this.columnWidths[l1];
            if (this.columnWidths[l1] > 0)
              k1++;
          }
          if (this.totalWidth > 0)
            this.totalWidth += j1;
          this.preferredWidth = (this.totalWidth + 17 + 1);
          if ((this.totalWidth < getSize().width - 17) && (k1 > 0)) {
            int extra = (getSize().width - this.totalWidth - 17) / k1;

            // The redistributed total starts from the indent, so spare width is computed after it.
            this.totalWidth = j1;
            int l1;
            for (l1 = 0; l1 < this.columnWidths.length - 1; l1++) {
              if (this.columnWidths[l1] > 0) {
                if (!this.fixedColumns[l1]) {
                  this.columnWidths[l1] += extra;
                }
                this.totalWidth += this.columnWidths[l1];
                if (k1-- == 0) {
                  break;
                }
              }
            }
            this.totalWidth += this.columnWidths[l1];
            if (this.columnWidths[l1] > 0) {
              this.columnWidths[l1] += getSize().width - this.totalWidth - 17;
            }
            this.totalWidth = (getSize().width - 17);
          }
          this.maxWidth = this.totalWidth;
        }
        this.hScrollbar.setBounds(0, getSize().height - 17, getSize().width - 17, 17);
        this.hScrollbar.setMinimum(0);
        this.hScrollbar.setMaximum(this.totalWidth + 17);
        this.hScrollbar.setVisibleAmount(getSize().width);
        if ((this.layoutPending) && (!this.resizing))
          this.hScrollbar.setValue(0);
        else if ((this.layoutPending) && (this.atLastColumn))
          this.hScrollbar.setValue(2147483647);
        else if (this.layoutPending) {
          this.scrollCarry += this.hScrollbar.getValue();

          this.hScrollbar.setValue(this.hScrollbar.getValue());
          this.scrollCarry -= this.hScrollbar.getValue();
        }
        if (this.totalWidth <= getSize().width - 17)
          this.hScrollbar.setVisible(false);
        else {
          this.hScrollbar.setVisible(true);
        }

        int headerOffset = 0;
        if (this.headerLine != null) {
          headerOffset = this.headerLine.getHeight() * (this.fontMetrics.getHeight() + 2) - 4;
        }

        if (this.hScrollbar.isVisible())
          this.vScrollbar.setBounds(getSize().width - 17, headerOffset, 17, getSize().height - 17 - headerOffset);
        else {
          this.vScrollbar.setBounds(getSize().width - 17, headerOffset, 17, getSize().height - headerOffset);
        }

        // Only visible lines add to the scroll range, so collapsing a group shortens it.
        int rowsHeight = 0;
        for (int k2 = 0; k2 < this.lines.size(); k2++) {
          ITable_TableLine tablelines3 = (ITable_TableLine)this.lines.elementAt(k2);
          if (tablelines3.isVisible()) {
            rowsHeight += tablelines3.getHeight() * (this.fontMetrics.getHeight() + 2);
          }
        }
        this.contentHeight = headerOffset;
        this.rowHeight = this.fontMetrics.getHeight();

        this.vScrollbar.setMinimum(0);
        this.vScrollbar.setMaximum(rowsHeight);
        if (this.hScrollbar.isVisible())
          this.vScrollbar.setVisibleAmount(getSize().height - 17 - headerOffset);
        else
          this.vScrollbar.setVisibleAmount(getSize().height - headerOffset);
        this.vScrollbar.setUnitIncrement(this.fontMetrics.getHeight() + 2);
        if (this.hScrollbar.isVisible())
          this.vScrollbar.setBlockIncrement(getSize().height - (this.fontMetrics.getHeight() + 2) - 17 - headerOffset);
        else {
          this.vScrollbar.setBlockIncrement(getSize().height - (this.fontMetrics.getHeight() + 2) - headerOffset);
        }

        if (this.hScrollbar.isVisible()) {
          if (rowsHeight < getSize().height - 17 - headerOffset)
            this.vScrollbar.setEnabled(false);
          else
            this.vScrollbar.setEnabled(true);
        }
        else if (rowsHeight < getSize().height - headerOffset)
          this.vScrollbar.setEnabled(false);
        else {
          this.vScrollbar.setEnabled(true);
        }

        this.layoutDirty = false;
        // Set again after each tree layout, so later layouts may reset the scroll unless a click
        // clears it first.
        this.layoutPending = true;
      }

      this.headerHeight = 0;
      if (this.headerLine != null) {
        this.fontMetrics = graphics.getFontMetrics();
        this.headerHeight = (this.headerLine.getHeight() * this.fontMetrics.getHeight());
      }
      g.setFont(getFont());
      graphics.setFont(getFont());
      this.fontMetrics = graphics.getFontMetrics();
      // y of the first row; hidden lines below get height 0 and add nothing to it.
      int byte2 = this.headerHeight - this.vScrollbar.getValue();
      int j5 = 0;
      if (this.hScrollbar.isVisible()) {
        graphics.setClip(0, this.headerHeight, getSize().width - 17, getSize().height - 17 - this.headerHeight);
      }
      else
      {
        graphics.setClip(0, this.headerHeight, getSize().width - 17, getSize().height - this.headerHeight);
      }
      // current and previous indentation level of the group being painted
      int byte0 = 0;
      int j4 = 0;

      for (; j5 < this.lines.size(); j5++) {
        ITable_TableLine obj1 = (ITable_TableLine)this.lines.elementAt(j5);
        int l2 = 0;
        if (obj1.isVisible()) {
          l2 = obj1.getHeight() * (this.fontMetrics.getHeight() + 2);
        }

        // Rows wholly above the viewport only advance y; invisible rows add 0 and are skipped.
        if (byte2 + l2 < 0) {
          byte2 += l2;
        }
        else if (obj1.isVisible())
        {
          // The indent strip left of the level stays white; only the part from the level onward is
          // highlighted.
          if ((isSelected(j5)) && (this.rowsEnabled)) {
            if (this.selectedBackground != null) {
              graphics.setColor(Color.white);
              graphics.fillRect(-this.hScrollbar.getValue(), byte2, byte0 * this.indentUnit, l2);

              graphics.setColor((Color)this.selectedBackground);
              graphics.fillRect(-this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2, this.totalWidth - byte0 * this.indentUnit, l2);
            }

          }
          else if (obj1.type == 2) {
            // Entering a group: its level becomes the current indent. E.g. a level 1 group with
            // indentUnit 10 leaves 10 px white and fills from x = 10 in groupColors[1].
            j4 = byte0;
            byte0 = obj1.column;
            graphics.setColor(Color.white);
            graphics.fillRect(-this.hScrollbar.getValue(), byte2, byte0 * this.indentUnit, l2);

            graphics.setColor(this.groupColors[(obj1.column % this.groupColors.length)]);
            graphics.fillRect(-this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2, this.totalWidth - byte0 * this.indentUnit, l2);

          }
          else if (obj1.type == 3) {
            graphics.setColor(Color.white);
            graphics.fillRect(-this.hScrollbar.getValue(), byte2, byte0 * this.indentUnit, l2);

            graphics.setColor(this.lineColor);
            graphics.fillRect(-this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2, this.totalWidth - byte0 * this.indentUnit, l2);
          }
          else
          {
            graphics.setColor(Color.white);
            graphics.fillRect(-this.hScrollbar.getValue(), byte2, byte0 * this.indentUnit, l2);

            graphics.fillRect(-this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2, this.totalWidth - byte0 * this.indentUnit, l2);
          }

          if (isSelected(j5)) {
            graphics.setColor(this.selectedTextColor);
          }
          else if (obj1.type == 2) {
            graphics.setColor(this.groupTextColors[(obj1.column % this.groupTextColors.length)]);
          }
          else if (obj1.type == 3)
            graphics.setColor(this.sectionTextColor);
          else {
            graphics.setColor(getForeground());
          }
          int byte1 = getSize().height;
          if (this.hScrollbar.isVisible()) byte1 -= 17;
          // Rows intersecting the visible area are drawn shifted right by the current indent and
          // record hitLine and hitBottom.
          if ((byte2 + l2 > 0) && (byte2 < byte1)) {
            if ((obj1.isVisible()) && (obj1.type != 2))
            {
              obj1.paintElements(graphics, -this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2, this.totalWidth - byte0 * this.indentUnit, l2, this.columnWidths, this.lineIndents);
            }
            else if (obj1.isVisible())
            {
              // Group rows draw their cells with the expand or collapse image chosen from enabled.
              Image image2 = obj1.enabled ? this.icons[5] : this.icons[6];
              obj1.paintWithImage(graphics, -this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2, this.totalWidth - byte0 * this.indentUnit, l2, this.columnWidths, this.lineIndents, image2);
            }

            this.hitLine = j5;
            this.hitBottom = (byte2 + l2);
          }

          // In tree mode the focus box goes on the most recently selected row, the last entry of
          // selectedRows, and runs from the indent to the scrollbar.
          if ((this.focused) && (isSelected(j5)) && (j5 == this.selectedRows[(this.selectedRows.length - 1)]) && (this.rowsEnabled))
          {
            int j6 = -this.hScrollbar.getValue() + byte0 * this.indentUnit + 2;
            while (j6 <= getSize().width - 17 - 2) {
              graphics.drawLine(j6, byte2 + 2, j6, byte2 + 2);

              graphics.drawLine(j6, byte2 + l2 - 2, j6, byte2 + l2 - 2);

              j6 += 2;
            }

            int j7 = byte2 + 2;
            while (j7 <= byte2 + l2 - 2) {
              graphics.drawLine(-this.hScrollbar.getValue() + byte0 * this.indentUnit + 2, j7, -this.hScrollbar.getValue() + byte0 * this.indentUnit + 2, j7);

              graphics.drawLine(getSize().width - 17 - 2, j7, getSize().width - 17 - 2, j7);

              j7 += 2;
            }

          }

          graphics.setColor(this.gridColor);
          if (this.showGrid) {
            // The row's top line starts at the deeper of the current and previous group level;
            // e.g. previous 1 and current 2 start it at 20 px.
            if (obj1.type == 1)
              graphics.drawLine(byte0 * this.indentUnit, byte2, getSize().width - 17, byte2);
            else {
              graphics.drawLine(maxInt(byte0, j4) * this.indentUnit, byte2, getSize().width - 17, byte2);
            }

          }

          int lineX = 0;
          for (int k4 = 0; k4 < this.columnWidths.length; k4++) {
            // Data and footer rows get a line at every column edge; group and section rows only at
            // the left edge.
            if ((obj1.type != 3) && (obj1.type != 2) || (k4 == 0))
            {
              graphics.drawLine(lineX - this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2, lineX - this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2 + l2);
            }

            lineX += this.columnWidths[k4];
          }
          // Group rows span the full width, so their right edge is at the scrollbar rather than
          // after the last column.
          if (obj1.type != 2)
            graphics.drawLine(lineX - this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2, lineX - this.hScrollbar.getValue() + byte0 * this.indentUnit, byte2 + l2);
          else {
            graphics.drawLine(getSize().width - 17, byte2, getSize().width - 17, byte2 + l2);
          }

          byte2 += l2;

          if (byte2 >= getSize().height)
            break;
        }
      }
      // Space below the last row is filled white in one rectangle.
      if (byte2 < getSize().height) {
        graphics.setColor(Color.white);
        graphics.fillRect(0, byte2, this.totalWidth, getSize().height - byte2);

        if (this.showGrid) {
          graphics.setColor(this.gridColor);
          graphics.drawLine(byte0 * this.indentUnit, byte2, getSize().width - 17, byte2);
        }

      }

      this.hBarBounds = this.hScrollbar.getBounds();
      this.vBarBounds = this.vScrollbar.getBounds();
      graphics.setColor(Color.black);
      if (this.hScrollbar.isVisible()) {
        graphics.drawRect(this.hBarBounds.x, this.hBarBounds.y, this.hBarBounds.width - 1, this.hBarBounds.height - 1);
      }
      graphics.drawRect(this.vBarBounds.x, this.vBarBounds.y, this.vBarBounds.width - 1, this.vBarBounds.height - 1);

      graphics.setClip(0, 0, getSize().width - 17, getSize().height - 17);
      this.headerHeight = 0;
      if (this.headerLine != null) {
        this.fontMetrics = graphics.getFontMetrics();
        this.headerHeight = (this.headerLine.getHeight() * this.fontMetrics.getHeight());

        if (this.headerBackground != null) {
          graphics.setClip(0, 0, getSize().width, getSize().height - 17);

          graphics.setColor((Color)this.headerBackground);
          graphics.fillRect(0, 0, getSize().width, this.headerHeight);

          graphics.setColor(this.lineColor);
          graphics.drawLine(0, 0, getSize().width, 0);
          graphics.drawLine(0, 1, getSize().width, 1);

          // The 17 px strip right of the header holds two buttons: icons[3] in the top half and
          // icons[4] in the bottom half; mousePressed tests the same halves.
          if ((this.sortUpEnabled) && (this.sortDownEnabled)) {
            graphics.drawImage(this.icons[3], getSize().width - 17 + (17 - this.icons[3].getWidth(null)) / 2, (this.headerHeight / 2 - this.icons[3].getHeight(null)) / 2, null);
          }

          if ((this.sortable) && (this.sortIconEnabled)) {
            graphics.drawImage(this.icons[4], getSize().width - 17 + (17 - this.icons[4].getWidth(null)) / 2, this.headerHeight / 2 + (this.headerHeight / 2 - this.icons[4].getHeight(null)) / 2, null);
          }

          graphics.setClip(0, 0, getSize().width - 17, getSize().height - 17);

          graphics.setColor(this.lineColor);
          graphics.drawLine(0, 0, 0, this.headerHeight);

          // Header cells start after the tree indent, aligned with the indented data columns.
          int k5 = -this.hScrollbar.getValue() + j1;
          for (int i6 = 0; i6 < this.columnWidths.length; i6++) {
            graphics.setColor((Color)this.headerBackground);
            graphics.fillRect(k5 + 1, 2, this.columnWidths[i6] - 1, this.headerHeight - 2);

            graphics.setColor(this.lineColor);
            graphics.drawLine(k5, 0, k5, this.headerHeight);
            k5 += this.columnWidths[i6];
          }
          graphics.drawLine(k5 - 1, 0, k5 - 1, this.headerHeight);

          graphics.setColor(this.lineColor);
          graphics.drawLine(0, this.headerHeight - 1, getSize().width - 17, this.headerHeight - 1);
        }

        if (this.showBorder) {
          graphics.setColor(this.borderColor);

          // The border outline starts after the tree indent, matching the header cells.
          graphics.drawRect(-this.hScrollbar.getValue() + j1, 0, this.totalWidth - j1 - 1, this.headerHeight - 1);

          int i5 = this.columnWidths[0];
          for (int j2 = 0; j2 < this.columnWidths.length - 1; j2++)
          {
            graphics.drawLine(i5 - this.hScrollbar.getValue() + j1, 0, i5 - this.hScrollbar.getValue() + j1, this.headerHeight);

            i5 += this.columnWidths[(j2 + 1)];
          }
        }

        graphics.setColor(this.borderColor);
        graphics.setClip(0, 0, getSize().width - 17, this.headerHeight);

        this.headerLine.paintElements(graphics, -this.hScrollbar.getValue() + j1, 0, this.totalWidth - j1, this.headerHeight, this.columnWidths, null);

        // Only image columns show sort icons: sorted ones show ascending or descending icons,
        // unsorted ones the neutral icon, 7 px from the right edge.
        int l6 = -this.hScrollbar.getValue() + j1;
        if (this.sortable) {
          boolean showNumbers = true;
          for (int i7 = 0; i7 < this.columnWidths.length; i7++) {
            if (this.columnWidths[i7] == 0) continue;

            Object obj3 = null;
            if ((indexInSelection(i7) != -1) && (this.imageColumns[i7]))
            {
              Image image3;
              if (this.sortDirections[indexInSelection(i7)] == 1)
                image3 = this.icons[0];
              else
                image3 = this.icons[1];
              // Sorted check columns also get a small number: the count of check-column levels up
              // to and including this one. E.g. sortColumns [2, 5, 7] with columns 2 and 7 checked
              // numbers column 7 as 2.
              if ((this.checkColumns[i7]) && (showNumbers)) {
                Font font3 = graphics.getFont();
                Font font2 = new Font(font3.getName(), 1, 8);
                graphics.setFont(font2);

                FontMetrics fontmetrics4 = graphics.getFontMetrics(font2);

                graphics.setColor(this.lineColor);
                int count = 0;
                int index = indexInSelection(i7);
                for (int j8 = 0; (j8 <= index) && (count < this.maxSelect); j8++) {
                  if (this.checkColumns[this.sortColumns[j8]]) count++;
                }
                // Once a column's count reaches maxSelect, showNumbers is cleared, so columns
                // further right get no number.
                if (count == this.maxSelect)
                  showNumbers = false;
                // Centers the number under the icon: (icon width - text width) / 2, e.g. (12 - 6)
                // / 2 = 3 px.
                int l8 = (image3.getWidth(null) - fontmetrics4.charsWidth(("" + count).toCharArray(), 0, ("" + count).length())) / 2;

                graphics.drawString("" + count, l6 + this.columnWidths[i7] - 7 - image3.getWidth(null) + l8, (this.headerHeight - image3.getHeight(null)) / 2 + image3.getHeight(null) + fontmetrics4.getHeight());

                graphics.setFont(font3);
              }

              graphics.drawImage(image3, l6 + this.columnWidths[i7] - image3.getWidth(null) - 7, (this.headerHeight - image3.getHeight(null)) / 2, null);

            }
            else if (this.imageColumns[i7]) {
              Image image1 = this.icons[2];
              graphics.drawImage(image1, l6 + this.columnWidths[i7] - image1.getWidth(null) - 7, (this.headerHeight - image1.getHeight(null)) / 2, null);
            }

            l6 += this.columnWidths[i7];
          }
        }

      }

      graphics.setColor(this.gridColor);

      graphics.drawLine(0, 0, 0, getSize().height);

      graphics.drawLine(0, getSize().height - 1, getSize().width - 17, getSize().height - 1);
    }

    // The buffer's graphics are released before copying it to the screen.
    graphics.dispose();

    g.drawImage(this.offscreenImage, 0, 0, this);

    // Child components (scrollbars, text fields) paint over the copied image, so their outlines
    // are drawn again afterwards.
    super.paint(g);

    this.hBarBounds = this.hScrollbar.getBounds();
    this.vBarBounds = this.vScrollbar.getBounds();

    g.setColor(Color.black);
    if (this.hScrollbar.isVisible())
      g.drawRect(this.hBarBounds.x, this.hBarBounds.y, this.hBarBounds.width - 1, this.hBarBounds.height - 1);

    g.drawRect(this.vBarBounds.x - 1, this.vBarBounds.y, this.vBarBounds.width, this.vBarBounds.height - 1);
  }

  private int maxInt(int i, int j)
  {
    return i > j ? i : j;
  }

  /**
   * Uses the metrics of the last paint when available, otherwise the component font; e.g. a 13 px
   * font gives 15.
   */
  protected int getRowHeight() {
    FontMetrics fontmetrics = this.fontMetrics;
    if (fontmetrics == null) {
      fontmetrics = getFontMetrics(getFont());
    }
    return fontmetrics.getHeight() + 2;
  }

  /**
   * Room for the header offset plus three rows; e.g. offset 30 and row height 15 give 30 + 3 * 17
   * = 81, raised to minHeight when smaller. Before any layout both stored values are -1.
   */
  public int getPreferredHeight() {
    int i = this.contentHeight + 3 * (this.rowHeight + 2);
    if (i < this.minHeight)
      i = this.minHeight;
    return i;
  }

  public void setMinHeight(int i) {
    this.minHeight = i;
  }

  /**
   * The direction must be stored before setSortColumn, which reads it through compareCells.
   */
  public void sortByColumn(int column, int direction) {
    this.sortDirection = direction;
    setSortColumn(column);
  }

  /**
   * Single-level sort by column. pressedIndex is set even when sorting is off or there are fewer
   * than two rows.
   */
  public void setSortColumn(int column)
  {
    this.pressedIndex = column;
    // Sorting within separate runs means section, group and footer rows stay where they are.
    if ((!this.sortable) || (this.lines == null) || (this.lines.size() <= 1)) return;

    sortRange(0, this.lines.size() - 1, column);
    this.sortColumns[0] = column;
    this.sortCount = 1;
    this.sortDirections[0] = this.sortDirection;
    repaint();
  }

  /**
   * Reapplies all sort levels in priority order through applySortLevels.
   */
  private void applyAscendingSort() {
    if ((!this.sortable) || (this.lines == null) || (this.lines.size() <= 1)) return;

    applySortLevels(0, this.lines.size() - 1);
    repaint();
  }

  /**
   * Reapplies the levels with check-column levels first through applySortLevelsFrom.
   */
  private void applyDescendingSort() {
    if ((!this.sortable) || (this.lines == null) || (this.lines.size() <= 1)) return;

    applySortLevelsFrom(0, this.lines.size() - 1);
    repaint();
  }

  /**
   * Returns the element text, which compareCells parses or collates.
   */
  public String getCellText(int row, int column) {
    return ((ITable_TableElement)((ITable_TableLine)this.lines.elementAt(row)).elements.elementAt(column)).text;
  }

  /**
   * Throws when title is not among the titles from setColumnsWithTitles.
   */
  public int indexOfColumn(String title)
  {
    int count = this.headerNames2.size();
    for (int j = 0; j < count; j++) {
      if (title.equals(this.headerNames2.elementAt(j))) {
        return j;
      }
    }

    throw new RuntimeException();
  }

  public String getCellTextByName(int row, String title) {
    return getCellText(row, indexOfColumn(title));
  }

  /**
   * Only type 1 lines take part in sorting and grouping.
   */
  private boolean isDataRow(ITable_TableLine tablelines) {
    return tablelines.type == 1;
  }

  /**
   * Sorts each run of consecutive data rows (type 1) in from..to on its own, so group, section and
   * footer rows keep their places. Example: for rows D D S D D D at 0..5, where S is a section, the
   * runs are 0..1 and 3..5.
   */
  private void sortRange(int from, int to, int column) {
    boolean seekingRunStart = true;
    boolean inRun = true;
    // Sized for the worst case where every row starts its own run.
    int[] runStarts = new int[to - from + 1];
    int[] runEnds = new int[to - from + 1];
    int runCount = 0;
    for (int row = from; row <= to; row++) {
      ITable_TableLine line = (ITable_TableLine)this.lines.elementAt(row);
      // A non-data row ends the open run at the row before it.
      if ((!isDataRow(line)) && (inRun)) {
        if (row > from)
          runEnds[(runCount - 1)] = (row - 1);
        seekingRunStart = true;
        inRun = false;
      }
      else if ((isDataRow(line)) && (seekingRunStart)) {
        runStarts[(runCount++)] = row;
        seekingRunStart = false;
        inRun = true;

        // A run starting on the last row is one row long.
        if (row == to)
          runEnds[(runCount - 1)] = row;
      }
      else if ((isDataRow(line)) && (row == to)) {
        runEnds[(runCount - 1)] = row;
      }

    }

    for (int run = 0; run < runCount; run++)
      bubbleSortRange(runStarts[run], runEnds[run], column);
  }

  /**
   * Adjacent-swap sort of rows from..to by column. The result depends on sortDirection, which
   * compareCells reads, so callers set sortDirection before each call. The selection is moved
   * along with swapped rows so it stays on the same data.
   */
  private void bubbleSortRange(int from, int to, int column)
  {
    // Each outer pass bubbles the largest remaining value toward the end; equal values are never
    // swapped.
    for (int l = to; l > 0; l--)
      for (int i1 = from; i1 < l; i1++) {
        String s = getCellText(i1, column);
        String s1 = getCellText(i1 + 1, column);
        if (compareCells(s, s1, column) > 0) {
          ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i1 + 1);
          ITable_TableLine tablelines1 = (ITable_TableLine)this.lines.elementAt(i1);
          this.lines.setElementAt(tablelines, i1);
          this.lines.setElementAt(tablelines1, i1 + 1);

          // When only one of the two swapped rows is selected, the selection moves with it; when
          // both are selected nothing changes.
          if (isSelected(i1)) {
            if (!isSelected(i1 + 1)) {
              deselectRow(i1);
            }
            selectRow(i1 + 1);
          } else if (isSelected(i1 + 1)) {
            if (!isSelected(i1)) {
              deselectRow(i1 + 1);
            }
            selectRow(i1);
          }
        }
      }
  }

  /**
   * Multi-level sort: sorts from..to by the first level, then for each further level sorts each
   * block of rows that share the previous level's value. E.g. after sorting by A the rows x, x, y,
   * y, y form blocks 0..1 and 2..4, each sorted by B.
   */
  private void applySortLevels(int i, int j)
  {
    if (this.sortCount > 0) {
      this.sortDirection = this.sortDirections[0];
      sortRange(i, j, this.sortColumns[0]);
    }
    for (int k = 1; k < this.sortCount; k++) {
      int l = i;

      // Finds the first data row, which starts the first block.
      for (ITable_TableLine first = (ITable_TableLine)this.lines.elementAt(l); (l < j) && (!isDataRow(first)); first = (ITable_TableLine)this.lines.elementAt(++l)) {
      }

      for (int i1 = l + 1; i1 <= j; i1++) {
        this.sortDirection = this.sortDirections[(k - 1)];
        ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i1);
        // A data row whose previous-level value differs from the block start closes the block
        // before it; only blocks of two or more rows are sorted.
        if ((isDataRow(tablelines)) && (compareCells(getCellText(l, this.sortColumns[(k - 1)]), getCellText(i1, this.sortColumns[(k - 1)]), this.sortColumns[(k - 1)]) != 0)) {
          this.sortDirection = this.sortDirections[k];
          if (l != i1 - 1)
            sortRange(l, i1 - 1, this.sortColumns[k]);
          l = i1;
        }
        else if ((isDataRow(tablelines)) && (i1 == j)) {
          this.sortDirection = this.sortDirections[k];
          if (l != i1)
            sortRange(l, i1, this.sortColumns[k]);
        }
      }
    }
  }

  /**
   * Like applySortLevels, but levels on check columns are applied first. Levels before the first
   * check level are remembered in ai; each later check level sub-sorts blocks of the level just
   * before it; the last check level is then put at the front of ai, and the remaining ai levels
   * are applied as nested sub-sorts.
   */
  private void applySortLevelsFrom(int i, int j)
  {
    int[] ai = new int[this.sortCount];
    int k = 0;
    int l = -1;
    int k2;
    // The first check-column level sorts the whole range; earlier non-check levels are deferred.
    for (k2 = 0; k2 < this.sortCount; k2++) {
      if (isCheckColumn(this.sortColumns[k2])) {
        this.sortDirection = this.sortDirections[k2];
        sortRange(i, j, this.sortColumns[k2]);
        l = k2;
        break;
      }
      ai[k2] = k2;
      k++;
    }

    for (k2 = k2 + 1; k2 < this.sortCount; k2++) {
      if (isCheckColumn(this.sortColumns[k2])) {
        int i1 = i;

        for (ITable_TableLine first = (ITable_TableLine)this.lines.elementAt(i1); (i1 < j) && (!isDataRow(first)); first = (ITable_TableLine)this.lines.elementAt(++i1)) {
        }

        for (int l1 = i1 + 1; l1 <= j; l1++) {
          this.sortDirection = this.sortDirections[(k2 - 1)];
          ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(l1);
          if ((isDataRow(tablelines)) && (compareCells(getCellText(i1, this.sortColumns[(k2 - 1)]), getCellText(l1, this.sortColumns[(k2 - 1)]), this.sortColumns[(k2 - 1)]) != 0)) {
            this.sortDirection = this.sortDirections[k2];
            if (i1 != l1 - 1)
              sortRange(i1, l1 - 1, this.sortColumns[k2]);
            i1 = l1;
          }
          else if ((isDataRow(tablelines)) && (l1 == j)) {
            this.sortDirection = this.sortDirections[k2];
            if (i1 != l1)
              sortRange(i1, l1, this.sortColumns[k2]);
          }
        }
        l = k2;
      }
      else {
        ai[k] = k2;
        k++;
      }
    }
    // Shifts the deferred levels right so the last check level leads the nested pass; k counts the
    // entries in ai.
    if (l != -1) {
      for (int i2 = k; i2 > 0; i2--) {
        ai[i2] = ai[(i2 - 1)];
      }
      ai[0] = l;
      k++;
    }
    // Without any check-column level the whole range is sorted by the first level, as in
    // applySortLevels.
    if ((this.sortCount > 0) && 
      (l == -1)) {
      this.sortDirection = this.sortDirections[0];
      sortRange(i, j, this.sortColumns[0]);
    }

    // Each remaining level sorts blocks that share the value of the level before it in ai.
    for (k2 = 1; k2 < k; k2++) {
      int j1 = i;

      for (ITable_TableLine first = (ITable_TableLine)this.lines.elementAt(j1); (j1 < j) && (!isDataRow(first)); first = (ITable_TableLine)this.lines.elementAt(++j1)) {
      }

      for (int i3 = j1 + 1; i3 <= j; i3++) {
        this.sortDirection = this.sortDirections[ai[(k2 - 1)]];
        ITable_TableLine tablelines1 = (ITable_TableLine)this.lines.elementAt(i3);
        if ((isDataRow(tablelines1)) && (compareCells(getCellText(j1, this.sortColumns[ai[(k2 - 1)]]), getCellText(i3, this.sortColumns[ai[(k2 - 1)]]), this.sortColumns[ai[(k2 - 1)]]) != 0)) {
          this.sortDirection = this.sortDirections[ai[k2]];
          if (j1 != i3 - 1)
            sortRange(j1, i3 - 1, this.sortColumns[ai[k2]]);
          j1 = i3;
        }
        else if ((isDataRow(tablelines1)) && (i3 == j)) {
          this.sortDirection = this.sortDirections[ai[k2]];
          if (j1 != i3)
            sortRange(j1, i3, this.sortColumns[ai[k2]]);
        }
      }
    }
  }

  /**
   * Returns a negative, zero or positive number, multiplied by sortDirection, so -1 reverses the
   * order. Date and number formats compare parsed values; e.g. with a NumberFormat, "9" against
   * "10" gives -1, whereas text collation would put "10" first.
   */
  public int compareCells(String text, String otherText, int column)
  {
    Format format = null;
    // A column without a format, or beyond the array, falls back to text collation.
    try {
      format = this.columnFormats[column];
    }
    catch (Exception e) {
      format = null;
    }
    if ((format instanceof DateFormat)) {
      try {
        Date date = ((DateFormat)format).parse(text);
        Date date2 = ((DateFormat)format).parse(otherText);
        if (date.before(date2)) return -1 * this.sortDirection;
        if (date.after(date2)) return 1 * this.sortDirection;
        return 0;
      }
      catch (Exception exception1) {
        // A DateFormat column whose texts fail to parse is compared by plain String.compareTo, not
        // collation.
        return text.compareTo(otherText) * this.sortDirection;
      }
    }if ((format instanceof IDateFormat)) {
      try {
        Date date1 = ((IDateFormat)format).parseDate(text);
        Date date3 = ((IDateFormat)format).parseDate(otherText);
        if (date1.before(date3)) return -1 * this.sortDirection;
        if (date1.after(date3)) return 1 * this.sortDirection;
        return 0;
      }
      catch (Exception exception2)
      {
      }
    }
    else if ((format instanceof NumberFormat)) {
      try {
        double d = ((NumberFormat)format).parse(text).doubleValue();
        double d2 = ((NumberFormat)format).parse(otherText).doubleValue();
        if (d < d2) return -1 * this.sortDirection;
        if (d > d2) return 1 * this.sortDirection;
        return 0;
      }
      catch (Exception exception3)
      {
      }
    }

    // Text and unparsable IDateFormat or NumberFormat cells use the Hungarian collator on
    // lower-cased text, so case does not affect order.
    return this.collator.compare(text.toLowerCase(), otherText.toLowerCase()) * this.sortDirection;
  }

  /**
   * Hides the column; resetColumnWidth brings back the width given to setColumns.
   */
  public void clearColumnWidth(int i) {
    this.columnWidths[i] = 0;
  }

  public void resetColumnWidth(int i) {
    this.columnWidths[i] = this.originalWidths[i];
  }

  /**
   * Applies externally given levels through rebuildRows, then starts empty level arrays. The given
   * arrays are used directly during the rebuild.
   */
  public void setSortState(int[] columns, int[] directions) {
    if (this.sortUpEnabled) {
      this.sortColumns = columns;
      this.sortCount = this.sortColumns.length;
      this.sortDirections = directions;
      rebuildRows();
      this.sortColumns = new int[this.columnWidths.length];
      this.sortDirections = new int[this.columnWidths.length];
    }
  }

  public boolean isCheckColumn(int i) {
    return this.checkColumns[i];
  }

  /**
   * Rebuilds grouping from the sort levels: removes hidden types and group rows, restores widths,
   * sorts check-column levels first, then inserts group lines for each level on a check column and
   * hides that column. The sort levels are cleared afterwards.
   */
  public void rebuildRows() {
    if (this.sortUpEnabled) {
      removeHiddenRows();
      collapseGroups();
      this.treeDepth = 0;
      this.changed = false;
      for (int k = 0; k < this.columnWidths.length; k++) {
        resetColumnWidth(k);
      }
      for (int l = 0; l < this.lines.size(); l++) {
        ((ITable_TableLine)this.lines.elementAt(l)).setVisible(true);
      }
      applyDescendingSort();

      if (this.lines.size() > 0) {
        int i = 0;
        int j = 0;
        // Group levels are counted without non-check levels: j counts the skipped ones, so levels
        // [check, plain, check] become group levels 0 and 1. Building stops after maxSelect group
        // levels.
        for (int i1 = 0; (i1 < this.sortCount) && (this.pageCount < this.maxSelect); i1++) {
          if (isCheckColumn(this.sortColumns[i1])) {
            // The first g rows are the opening group lines of earlier levels, so row g (g = i1 -
            // j) is where this level's first group line goes.
            ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i1 - j);
            tablelines.column = (i1 - j);
            if (isDataRow(tablelines)) {
              addGroupLine(getCellText(i1 - j, this.sortColumns[i1]), i1 - j, i1 - j, true);
            }
            else {
              addGroupLine("", i1 - j, i1 - j, true);
            }
            // Skips lines that are not data rows after the new group line, so _i is the first data
            // row of the group.
            int _i = i1 - j + 1;
            for (ITable_TableLine tablelines1 = (ITable_TableLine)this.lines.elementAt(_i); (_i < this.lines.size()) && (!isDataRow(tablelines1)); tablelines1 = (ITable_TableLine)this.lines.elementAt(++_i)) {
              tablelines1.column = (i1 - j);
            }
            for (int j2 = _i + 1; j2 < this.lines.size(); j2++) {
              this.sortDirection = this.sortDirections[i1];
              ITable_TableLine tablelines1 = (ITable_TableLine)this.lines.elementAt(j2);
              // A data row starts a new group when its value differs from the group's first row,
              // or when a higher-level group line (i set) was crossed since then, even if the
              // value repeats. E.g. values a, a, b insert a group line before the b row.
              if ((isDataRow(tablelines1)) && ((compareCells(getCellText(_i, this.sortColumns[i1]), getCellText(j2, this.sortColumns[i1]), this.sortColumns[i1]) != 0) || (i != 0)))
              {
                tablelines1.column = (i1 - j);
                addGroupLine(getCellText(j2, this.sortColumns[i1]), j2, i1 - j, true);

                // Skips past the data row that just moved down behind the inserted group line.
                j2++;
                _i = j2;
                i = 0;
              } else if (tablelines1.type == 2) {
                i = 1;
              }
              else
                tablelines1.column = (i1 - j);
            }
            // The grouped column's value is now in the group line, so the column is hidden.
            clearColumnWidth(this.sortColumns[i1]);

            this.pageCount += 1;
            this.changed = true;
          } else {
            j++;
          }
        }
      }
      // Group checkboxes are set up only after all group lines exist.
      updateGroupCheckStates();
      this.sortColumn = -1;
      this.sortDirection = this.defaultSortOrder;
      this.sortCount = 0;
      this.selectedCount = 0;
      this.layoutDirty = true;
      this.vScrollbar.setValue(0);
    }
  }

  private boolean isHiddenType(int i) {
    if (this.hiddenTypes == null) return false;
    for (int j = 0; j < this.hiddenTypes.length; j++) {
      if (this.hiddenTypes[j] == i) {
        return true;
      }

    }

    return false;
  }

  /**
   * Index steps back after each removal so the row moved into the gap is checked too.
   */
  public void removeHiddenRows()
  {
    for (int i = 0; i < this.lines.size(); i++)
      if (isHiddenType(((ITable_TableLine)this.lines.elementAt(i)).type))
        removeRow(i--);
  }

  /**
   * Removes every group row and sets the level of the remaining lines back to 0.
   */
  public void collapseGroups()
  {
    for (int i = 0; i < this.lines.size(); i++)
      if (((ITable_TableLine)this.lines.elementAt(i)).type == 2)
        removeRow(i--);
      else
        ((ITable_TableLine)this.lines.elementAt(i)).column = 0;
    this.pageCount = 0;
  }

  /**
   * For each group row, builds a checkbox in the group line for each checkbox column of its data
   * rows, enabled when any data row's box is enabled and checked when all data rows' boxes are
   * checked. The group's extent runs to the next group line at the same or a higher level, so
   * nested groups are included.
   */
  private void updateGroupCheckStates()
  {
    boolean[] flag = new boolean[this.columnWidths.length];
    boolean[] flag1 = new boolean[this.columnWidths.length];
    for (int i = 0; i < this.lines.size(); i++) {
      ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i);
      if (tablelines.type != 2)
        continue;
      int j = i;
      int i1;
      // Stops at the next group line whose level is not deeper than this group's; nested groups
      // stay inside.
      for (i1 = j + 1; (i1 < this.lines.size()) && ((((ITable_TableLine)this.lines.elementAt(i1)).type != 2) || (((ITable_TableLine)this.lines.elementAt(i1)).column > tablelines.column)); i1++);
      for (int l2 = 0; l2 < this.columnWidths.length; l2++) {
        flag[l2] = false;
        flag1[l2] = true;
      }
      for (int j1 = j; j1 < i1; j1++)
        if (((ITable_TableLine)this.lines.elementAt(j1)).type == 1) {
          for (int i2 = 0; i2 < ((ITable_TableLine)this.lines.elementAt(j1)).elements.size(); i2++) {
            if (((ITable_TableElement)((ITable_TableLine)this.lines.elementAt(j1)).elements.elementAt(i2)).checkBox == null)
              continue;
            if (((ITable_TableElement)((ITable_TableLine)this.lines.elementAt(j1)).elements.elementAt(i2)).checkBox.isEnabled()) {
              flag[i2] = true;
            }

            if (!((ITable_TableElement)((ITable_TableLine)this.lines.elementAt(j1)).elements.elementAt(i2)).checkBox.isState()) {
              flag1[i2] = false;
            }

            // A new checkbox with the data row's images replaces the group cell; each data row
            // replaces it again, so the last one stays.
            tablelines.elements.setElementAt(new ITable_TableElement(this, this, new ICheckbox(((ITable_TableElement)((ITable_TableLine)this.lines.elementAt(j1)).elements.elementAt(i2)).checkBox.getImages())), i2);
          }

        }

      // Aggregated flags apply only to group cells that now hold a checkbox.
      for (int j2 = 0; j2 < this.columnWidths.length; j2++) {
        if (((ITable_TableElement)tablelines.elements.elementAt(j2)).checkBox == null) {
          continue;
        }
        if (!flag[j2]) {
          ((ITable_TableElement)tablelines.elements.elementAt(j2)).checkBox.setEnabled(false);
        }

        if (!flag1[j2])
          continue;
        ((ITable_TableElement)tablelines.elements.elementAt(j2)).checkBox.setState(true);
      }
    }
  }

  /**
   * Toggles the checkbox at column j of row i and keeps group boxes consistent: unchecking clears
   * the boxes of the enclosing groups; checking a data row checks each enclosing group whose range
   * is fully checked; toggling a group sets all rows beneath it to its new state. Section and
   * hidden rows are ignored.
   */
  public void toggleCheck(int i, int j)
  {
    ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i);
    if (tablelines.type == 3)
      return;
    if (!tablelines.isVisible()) {
      return;
    }
    int k = tablelines.column;

    // Only cells holding an ICheckbox can be toggled.
    ITable_TableElement tableelement = getElement(j, i);
    if (!(tableelement.value instanceof ICheckbox)) return;

    if (tablelines.type == 2) {
      ICheckbox checkbox = (ICheckbox)tableelement.value;

      // itemStateChanged gets DESELECTED (2) when the box is checked and SELECTED (1) otherwise;
      // the code below reads isState as the new state.
      tableelement.itemStateChanged(new ItemEvent(checkbox, 701, checkbox.getLabel(), checkbox.isState() ? 2 : 1));

      int j1 = k - 1;

      // Unchecked group: walks upward clearing the boxes of the parent groups, one level at a time
      // (level - 1, level - 2 and so on).
      if (!checkbox.isState()) {
        for (int k2 = i - 1; (k2 >= 0) && (j1 >= 0); k2--) {
          ITable_TableLine tablelines2 = (ITable_TableLine)this.lines.elementAt(k2);
          if ((tablelines2.type == 2) && (tablelines2.column == j1)) {
            ITable_TableElement tableelement2 = getElement(j, k2);
            tableelement2.itemStateChanged(new ItemEvent((ICheckbox)tableelement2.value, 701, ((ICheckbox)tableelement2.value).getLabel(), 2));

            j1--;
          }
        }

      }

      // Every row under the group, up to the next group at the same or a higher level, takes the
      // group's new state; section rows and non-checkbox cells are skipped.
      int k1 = k;
      for (int l2 = i + 1; l2 < this.lines.size(); l2++) {
        ITable_TableLine tablelines3 = (ITable_TableLine)this.lines.elementAt(l2);
        if ((tablelines3.type == 2) && (tablelines3.column <= k1))
        {
          break;
        }if (tablelines3.type == 3)
        {
          continue;
        }ITable_TableElement tableelement3 = getElement(j, l2);
        if ((tableelement3.value instanceof ICheckbox)) {
          tableelement3.itemStateChanged(new ItemEvent((ICheckbox)tableelement3.value, 701, ((ICheckbox)tableelement3.value).getLabel(), checkbox.isState() ? 1 : 2));
        }
      }

      // Checked group: for each higher level finds the range of the enclosing group and checks its
      // line when every box in that range is checked, stopping at the first level that is not
      // fully checked.
      int l1 = k - 1;
      if (checkbox.isState())
      {
        int i2 = i;
        int k3 = i;
        for (; l1 >= 0; l1--) {
          i2--;
          for (; i2 >= 0; i2--) {
            ITable_TableLine tablelines1 = (ITable_TableLine)this.lines.elementAt(i2);
            if ((tablelines1.type == 2) && (tablelines1.column <= l1)) {
              break;
            }
          }
          i2++;
          k3++;
          for (; k3 < this.lines.size(); k3++) {
            ITable_TableLine tablelines4 = (ITable_TableLine)this.lines.elementAt(k3);
            if ((tablelines4.type == 2) && (tablelines4.column <= l1)) {
              break;
            }
          }
          k3--;
          if ((i2 <= 0) || (!allChecked(i2, k3, j))) {
            return;
          }
          ITable_TableElement tableelement1 = getElement(j, i2 - 1);
          tableelement1.itemStateChanged(new ItemEvent((ICheckbox)tableelement1.value, 701, ((ICheckbox)tableelement1.value).getLabel(), 1));
        }

      }

    }
    else
    {
      ICheckbox checkbox1 = (ICheckbox)tableelement.value;

      tableelement.itemStateChanged(new ItemEvent(checkbox1, 701, checkbox1.getLabel(), checkbox1.isState() ? 2 : 1));

      // Unchecked data row: clears the enclosing group boxes starting at the row's own level.
      if (!checkbox1.isState()) {
        int l1 = k;
        for (int l2 = i - 1; (l2 >= 0) && (l1 >= 0); l2--) {
          ITable_TableLine tablelines5 = (ITable_TableLine)this.lines.elementAt(l2);
          if ((tablelines5.type == 2) && (tablelines5.column == l1)) {
            ITable_TableElement tableelement4 = getElement(j, l2);
            tableelement4.itemStateChanged(new ItemEvent((ICheckbox)tableelement4.value, 701, ((ICheckbox)tableelement4.value).getLabel(), 2));

            l1--;
          }
        }

      } else {
        // Checked data row: the run of non-group lines around it is its group's body; when all its
        // boxes are checked, the group line just above is checked.
        int k2;
        for (k2 = i - 1; (k2 >= 0) && (((ITable_TableLine)this.lines.elementAt(k2)).type != 2); k2--);
        k2++;

        int j3;
        for (j3 = i + 1; (j3 < this.lines.size()) && (((ITable_TableLine)this.lines.elementAt(j3)).type != 2); j3++);
        j3--;

        if ((k2 > 0) && 
          (allChecked(k2, j3, j))) {
          ITable_TableElement tableelement5 = getElement(j, k2 - 1);
          tableelement5.itemStateChanged(new ItemEvent((ICheckbox)tableelement5.value, 701, ((ICheckbox)tableelement5.value).getLabel(), 1));

          // Then each higher level is checked the same way. E.g. groups G0 at 0 and G1 at 1 with
          // data at 2 and 3: checking row 2 checks G1 when rows 2 and 3 are checked, then G0 when
          // rows 1 to the end of G0 are all checked.
          for (int i3 = k - 1; i3 >= 0; i3--) {
            k2--;
            while (k2 >= 0) {
              ITable_TableLine tablelines6 = (ITable_TableLine)this.lines.elementAt(k2);
              if ((tablelines6.type == 2) && (tablelines6.column <= i3)) {
                break;
              }
              k2--;
            }

            k2++;

            j3++;
            while (j3 < this.lines.size()) {
              ITable_TableLine tablelines7 = (ITable_TableLine)this.lines.elementAt(j3);
              if ((tablelines7.type == 2) && (tablelines7.column <= i3))
              {
                break;
              }j3++;
            }
            j3--;

            if ((k2 <= 0) || (!allChecked(k2, j3, j))) {
              return;
            }
            ITable_TableElement tableelement6 = getElement(j, k2 - 1);
            tableelement6.itemStateChanged(new ItemEvent((ICheckbox)tableelement6.value, 701, ((ICheckbox)tableelement6.value).getLabel(), 1));
          }

        }

      }

    }

  }

  /**
   * Keeps group checkboxes' enabled state consistent with the data row at i, j: an enabled box
   * enables its enclosing groups; a disabled one disables each enclosing group whose range has no
   * enabled box left, stopping at the first that does.
   */
  public void updateCheckEnabled(int i, int j)
  {
    ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i);
    if ((tablelines.type == 3) || (tablelines.type == 2))
      return;
    if (!tablelines.isVisible()) {
      return;
    }
    int k = tablelines.column;

    ITable_TableElement tableelement = getElement(j, i);
    if (!(tableelement.value instanceof ICheckbox)) return;

    // Walks upward enabling the group line at each level from the row's own level down to 0.
    if (((ICheckbox)tableelement.value).isEnabled())
    {
      int l1 = k;
      for (int k2 = i - 1; (k2 >= 0) && (l1 >= 0); k2--) {
        ITable_TableLine tablelines2 = (ITable_TableLine)this.lines.elementAt(k2);
        if ((tablelines2.type == 2) && (tablelines2.column == l1)) {
          ((ICheckbox)getElement(j, k2).value).setEnabled(true);

          l1--;
        }
      }

    }
    else
    {
      // Finds the run of non-group lines around the row, its group's body, as in toggleCheck.
      int k2;
      for (k2 = i - 1; (k2 >= 0) && (((ITable_TableLine)this.lines.elementAt(k2)).type != 2); k2--);
      k2++;

      int j3;
      for (j3 = i + 1; (j3 < this.lines.size()) && (((ITable_TableLine)this.lines.elementAt(j3)).type != 2); j3++);
      j3--;

      if ((k2 > 0) && 
        (noneEnabled(k2, j3, j))) {
        ((ICheckbox)getElement(j, k2 - 1).value).setEnabled(false);

        // Each higher level widens the range to the enclosing group and disables its line only
        // while nothing in it is enabled.
        for (int i3 = k - 1; i3 >= 0; i3--) {
          k2--;
          while (k2 >= 0) {
            ITable_TableLine tablelines3 = (ITable_TableLine)this.lines.elementAt(k2);
            if ((tablelines3.type == 2) && (tablelines3.column <= i3)) {
              break;
            }
            k2--;
          }

          k2++;

          j3++;
          while (j3 < this.lines.size()) {
            ITable_TableLine tablelines4 = (ITable_TableLine)this.lines.elementAt(j3);
            if ((tablelines4.type == 2) && (tablelines4.column <= i3))
            {
              break;
            }j3++;
          }
          j3--;

          if ((k2 <= 0) || (!noneEnabled(k2, j3, j))) {
            return;
          }
          ((ICheckbox)getElement(j, k2 - 1).value).setEnabled(false);
        }

      }

    }

  }

  /**
   * Builds a tree of ITable_CBGroup objects for checkbox column i from group lines in order,
   * attaching each data row's checkbox to the most recent group, then lets every top-level group
   * update its state.
   */
  public void buildCheckGroups(int i)
  {
    Vector vector = new Vector();
    ITable_CBGroup checkgroup = null;
    groups:
    for (int k1 = 0; k1 < this.lines.size(); k1++) {
      ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(k1);
      if (tablelines.type == 2) {
        checkgroup = new ITable_CBGroup(this);
        checkgroup.checkbox = ((ITable_TableElement)tablelines.elements.elementAt(i)).checkBox;

        checkgroup.checkboxes = new Vector();
        checkgroup.childGroups = new Vector();
        // A nested group needs an earlier top-level group; without one the build stops.
        if (tablelines.column != 0) {
          if (vector.isEmpty()) {
            break;
          }
          ITable_CBGroup checkgroup2 = (ITable_CBGroup)vector.lastElement();
          // Follows the last child down: a group without children becomes the parent, a group at
          // the same depth becomes a sibling. E.g. levels 0, 1, 1, 2 give A, B under A, C under A,
          // D under C.
          do {
            if (checkgroup2.childGroups.isEmpty()) {
              checkgroup.parentGroup = checkgroup2;
              checkgroup.depth = tablelines.column;
              checkgroup2.childGroups.addElement(checkgroup);
              continue groups;
            }
            checkgroup2 = (ITable_CBGroup)checkgroup2.childGroups.lastElement();
          }
          while (checkgroup2.depth != tablelines.column);
          checkgroup.parentGroup = checkgroup2.parentGroup;
          checkgroup.depth = tablelines.column;
          checkgroup2.parentGroup.childGroups.addElement(checkgroup);
          continue;
        }
        checkgroup.parentGroup = null;
        checkgroup.depth = 0;
        vector.addElement(checkgroup);
      }
      else if ((tablelines.type == 1) && (checkgroup != null)) {
        checkgroup.checkboxes.addElement(((ITable_TableElement)tablelines.elements.elementAt(i)).checkBox);
      }

    }

    for (int j1 = 0; j1 < vector.size(); j1++)
      ((ITable_CBGroup)vector.elementAt(j1)).updateState();
  }

  /**
   * Empties the sort levels and the flat sort column without reordering any rows.
   */
  public void clearSort()
  {
    this.sortColumn = -1;
    this.sortDirection = this.defaultSortOrder;
    this.sortColumns = new int[this.columnWidths.length];
    this.sortDirections = new int[this.columnWidths.length];
    this.sortCount = 0;
    this.selectedCount = 0;
    repaint();
  }

  /**
   * Shows the rows of the group at i (level j) up to the next group at level j or higher. A nested
   * collapsed group is shown but its rows stay hidden until a group at its level or higher
   * appears, which resumes showing.
   */
  public void expandGroup(int i, int j) {
    boolean flag = true;
    Vector vector = new Vector();
    for (int i1 = i + 1; i1 < this.lines.size(); i1++) {
      ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i1);
      if ((tablelines.type == 2) && (tablelines.column <= j)) {
        return;
      }
      if (flag) {
        // A collapsed nested group: its level is remembered and rows after it are skipped.
        if ((tablelines.type == 2) && (!tablelines.enabled)) {
          vector.addElement(new Integer(tablelines.column));
          flag = false;
          tablelines.setVisible(true);
        } else {
          tablelines.setVisible(true);
        }
      }
      else if ((tablelines.type == 2) && (!tablelines.enabled)) {
        if (tablelines.column <= ((Integer)vector.elementAt(vector.size() - 1)).intValue()) {
          vector.removeElementAt(vector.size() - 1);
          vector.addElement(new Integer(tablelines.column));
          flag = false;
          tablelines.setVisible(true);
        }
      }
      else if ((tablelines.type == 2) && (tablelines.column <= ((Integer)vector.elementAt(vector.size() - 1)).intValue()))
      {
        vector.removeElementAt(vector.size() - 1);
        flag = true;
        tablelines.setVisible(true);
      }
    }
  }

  /**
   * Hides every row after the group up to the next group at its level or higher, nested groups
   * included.
   */
  public void collapseGroup(int i, int j)
  {
    for (int k = i + 1; k < this.lines.size(); k++) {
      ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(k);
      if ((tablelines.type == 2) && (tablelines.column <= j)) {
        return;
      }
      if (tablelines.isVisible())
        tablelines.setVisible(false);
    }
  }

  public void adjustmentValueChanged(AdjustmentEvent adjustmentevent) {
    repaint();
  }

  /**
   * Sum of the pixel heights of the visible lines before row i; with flag, row i's own height is
   * added, giving its bottom. Returns 0 before the first paint sets fontMetrics.
   */
  private int getRowY(int i, boolean flag) {
    int j = 0;

    if (this.fontMetrics == null) {
      return j;
    }

    for (int i1 = 0; (i1 < i) && (i1 < this.lines.size()); i1++) {
      ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i1);
      if (tablelines.isVisible()) {
        j += tablelines.getHeight() * (this.fontMetrics.getHeight() + 2);
      }
    }
    if ((flag) && (this.lines.size() > 0)) {
      ITable_TableLine tablelines1 = (ITable_TableLine)this.lines.elementAt(i);
      if (tablelines1.isVisible()) {
        j += tablelines1.getHeight() * (this.fontMetrics.getHeight() + 2);
      }
    }

    return j;
  }

  /**
   * Sum of the widths before column i; with flag the width of the last column is added.
   */
  private int getColumnX(int i, boolean flag) {
    int j = 0;

    for (int k = 0; k < i; k++) {
      j += this.columnWidths[k];
    }
    if ((flag) && (this.columnWidths.length > 0)) {
      j += this.columnWidths[(this.columnWidths.length - 1)];
    }

    return j;
  }

  /**
   * Returns the column whose left edge lies before content x j. E.g. widths 50 and 50: x 70 gives
   * 1; x past the last column gives the last column; x 0 or less gives -1.
   */
  private int getColumnAt(int j)
  {
    int k;
    for (k = 0; (k < this.columnWidths.length) && 
      (getColumnX(k, false) < j); k++)
    {
    }

    return k - 1;
  }

  /**
   * Same search over row tops: the last row starting above y, -1 for y of 0 or less, the last row
   * for y below the content.
   */
  private int getRowAt(int j) {
    int k;
    for (k = 0; (k < this.lines.size()) && 
      (getRowY(k, false) < j); k++)
    {
    }

    return k - 1;
  }

  /**
   * Returns null for negative or out-of-range row or column instead of throwing.
   */
  private ITable_TableElement getElement(int j, int k) {
    if ((j < 0) || (k < 0) || (k >= this.lines.size())) {
      return null;
    }

    ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(k);
    if (j >= tablelines.elements.size())
      return null;
    return (ITable_TableElement)tablelines.elements.elementAt(j);
  }

  /**
   * Chooses the cursor: near a column edge it arms a resize; over a help component or a
   * strikethrough element it shows the hand cursor and updates hoverElement and overSortButton.
   */
  public void mouseMoved(MouseEvent mouseevent)
  {
    if (!isEnabled()) {
      return;
    }

    // Edges are compared in content coordinates, so the horizontal scroll is added to the mouse x.
    int k = this.hScrollbar.getValue() + mouseevent.getX();
    int j1 = 0;

    this.resizing = false;
    for (int i = 0; i < this.columnWidths.length; i++) {
      // A pointer 0 or 1 px right of the left edge of column i arms resizing of column i - 1; e.g.
      // widths 100 and 80 react at x 100 and 101. The right edge of the last column is not a
      // handle.
      if ((j1 > 0) && (j1 <= k) && (j1 + 2 > k))
      {
        // The edge next to the right end is resizable only when the content is wider than the
        // viewport.
        this.atLastColumn = (j1 >= this.totalWidth - 17);
        if ((!this.atLastColumn) || (this.maxWidth > getSize().width - 17)) {
          setCursor(this.resizeCursor);
          this.resizing = true;
          this.resizeColumn = (i - 1);
        }
        break;
      }

      j1 += this.columnWidths[i];
    }
    if (!this.resizing) setCursor(this.defaultCursor);

    // The header is excluded, so row lookups subtract headerHeight before searching.
    if (mouseevent.getY() > this.headerHeight) {
      ITable_TableElement tableelement = getElement(getColumnAt(mouseevent.getX() + this.hScrollbar.getValue()), getRowAt(mouseevent.getY() + this.vScrollbar.getValue() - this.headerHeight));

      if ((tableelement != null) && (tableelement.help != null) && (tableelement.bounds != null) && (tableelement.bounds.contains(mouseevent.getX(), mouseevent.getY())))
      {
        tableelement.help.mouseEntered(mouseevent);
        this.hoverElement = tableelement;
        setCursor(this.handCursor);
      } else if (this.hoverElement != null) {
        this.hoverElement.help.mouseExited(mouseevent);
        this.hoverElement = null;
      }

      // Element bounds are in viewport coordinates, so they are tested against the raw mouse
      // position.
      if ((tableelement != null) && (tableelement.strikethrough) && (tableelement.bounds != null) && (tableelement.bounds.contains(mouseevent.getX(), mouseevent.getY())))
      {
        setCursor(this.handCursor);
        this.overSortButton = true;
      } else {
        this.overSortButton = false;
      }
    }
  }

  /**
   * Resizes column resizeColumn by the horizontal movement since the last event, keeping it at
   * least 2 px, then lets the last shown column absorb the difference so the table fills the
   * viewport when possible.
   */
  public void mouseDragged(MouseEvent mouseevent)
  {
    if (!isEnabled()) {
      return;
    }
    synchronized (this.lock) {
      if ((this.resizing) && (!this.fixedColumns[this.resizeColumn]))
      {
        this.layoutDirty = true;
        this.autoFitColumns = false;
        // The old carry is kept so the whole step can be undone below.
        int l = this.scrollCarry;
        int k = mouseevent.getX() - this.scrollCarry;
        this.scrollCarry = mouseevent.getX();
        // Clamps the column to 2 px, e.g. a 50 px column dragged by -60 moves only -48; the carry
        // is corrected by the same amount.
        if (this.columnWidths[this.resizeColumn] + k < 2) {
          this.scrollCarry -= k;
          k = -(this.columnWidths[this.resizeColumn] - 2);
          this.scrollCarry += k;
        }

        this.columnWidths[this.resizeColumn] += k;

        this.totalWidth += k;
        // Narrower than the viewport: the last shown column grows by the gap. E.g. available 400,
        // widths 200, 200 dragged by -50: 150, 250.
        if (this.totalWidth <= getSize().width - 17) {
          for (int i = this.columnWidths.length - 1; i >= 0; i--) {
            if (this.columnWidths[i] <= 0)
              continue;
            int j = getSize().width - 17 - this.totalWidth;
            this.columnWidths[i] += j;
            this.totalWidth += j;
            break;
          }
        }
        else if ((!this.fixedWidths) && (this.maxWidth <= getSize().width - 17)) {
          for (int i = this.columnWidths.length - 1; i >= 0; i--) {
            if (this.columnWidths[i] <= 0)
              continue;
            int j = this.totalWidth - (getSize().width - 17);
            // When the last column would drop below 2 px the whole step is undone and the carry
            // restored.
            if (this.columnWidths[i] - j < 2) {
              this.columnWidths[this.resizeColumn] -= k;
              this.totalWidth -= k;
              this.scrollCarry = l; break;
            }
            this.columnWidths[i] -= j;
            this.totalWidth -= j;
            break;
          }
        }

        repaint();
      }
    }
  }

  /**
   * Position of column i in the active sort levels, or -1 when it is not one of them.
   */
  final int indexInSelection(int i)
  {
    for (int j = 0; j < this.sortCount; j++) {
      if (this.sortColumns[j] == i) {
        return j;
      }
    }

    return -1;
  }

  /**
   * True when the visible lines are taller than the space below the header and above the
   * horizontal bar.
   */
  private boolean hasOverflow() {
    int l = getSize().height - this.headerHeight;
    if (this.hScrollbar.isVisible()) {
      l -= 17;
    }
    int k = 0;
    for (int i = 0; i < this.lines.size(); i++) {
      ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i);
      if (tablelines.isVisible()) {
        k += tablelines.getHeight() * (this.fontMetrics.getHeight() + 2);
      }
      if (k > l) {
        return true;
      }
    }
    return false;
  }

  /**
   * Handles a press by mode. Flat mode: selects rows, changes the sort column from header clicks,
   * then repaints at once and dispatches the clicked cell. Tree mode: also toggles groups, manages
   * sort levels and propagates checkbox changes. Both forward clicks on help components.
   */
  public void mousePressed(MouseEvent mouseevent)
  {
    if (this.viewMode == 0) {
      // Presses with the right-button/meta modifier bit are ignored.
      if ((mouseevent.getModifiers() & 0x4) != 0) {
        return;
      }

      if (!isEnabled()) {
        return;
      }

      requestFocus();

      // Over a column edge, the press only records the start x for mouseDragged.
      if (this.resizing) {
        this.scrollCarry = mouseevent.getX();
        return;
      }

      int j = getSize().height;
      if (this.hScrollbar.isVisible())
        j -= 17;
      // Row area below the header and above the horizontal bar; section and footer rows cannot be
      // selected.
      if ((mouseevent.getY() > this.headerHeight) && (mouseevent.getY() < j) && (this.rowsEnabled)) {
        int i = mouseevent.getY();
        int l = this.hitBottom;
        // Walks upward from the last painted row, subtracting heights from its bottom until the
        // row containing the mouse y is found.
        for (int i1 = this.hitLine; i1 >= 0; i1--) {
          if (this.lines.size() <= i1)
            return;
          ITable_TableLine tablelines1 = (ITable_TableLine)this.lines.elementAt(i1);
          int i2 = tablelines1.getHeight() * (this.fontMetrics.getHeight() + 2);

          if ((l > i) && (l - i2 <= i))
          {
            if ((tablelines1.type != 3) && (tablelines1.type != 4)) {
              // Shift with multiSelect selects the range from the focus row to the clicked row;
              // the focus row stays the anchor.
              if (((mouseevent.getModifiers() & 0x1) != 0) && (this.multiSelect)) {
                int j1 = Math.min(this.focusRow, this.lines.size() - 1);
                this.selectedRows = null;
                while (j1 != i1) {
                  selectRow(j1);
                  j1 += (j1 > i1 ? -1 : 1);
                }

                selectRow(i1);
              }
              else if (((mouseevent.getModifiers() & 0x2) != 0) && (this.multiSelect)) {
                if (isSelected(i1))
                  deselectRow(i1);
                else {
                  selectRow(i1);
                }
                this.focusRow = i1;
              }
              else
              {
                // A plain click replaces the selection; no listener is notified here.
                this.selectedRows = null;
                selectRow(i1);
                this.focusRow = i1;
              }
              repaint();
            }
            break;
          }
          l -= i2;
        }

      }
      else if ((mouseevent.getY() < this.headerHeight) && (this.sortable)) {
        // Header click: the column is found in content coordinates with 2 px of slack on its left
        // edge.
        int i = this.hScrollbar.getValue() + mouseevent.getX();

        int k = 0;
        for (int j2 = 0; j2 < this.columnWidths.length; j2++) {
          if ((k <= i + 2) && (k + this.columnWidths[j2] > i))
          {
            // The direction flips on every header click, also when switching to another column.
            if (this.sortColumn == j2) {
              this.sortDirection *= -1;
            }
            else {
              this.sortColumn = j2;
              this.sortDirection *= -1;
            }
            setSortColumn(j2);
            break;
          }
          k += this.columnWidths[j2];
        }

      }

      // Paints at once with the component's graphics so the selection and sort show before the
      // cell is dispatched.
      Graphics graphics = getGraphics();
      paint(graphics);
      graphics.dispose();
      int j3 = getColumnAt(mouseevent.getX() + this.hScrollbar.getValue());
      int k1 = getRowAt(mouseevent.getY() + this.vScrollbar.getValue() - this.headerHeight);
      if ((j3 >= 0) && (k1 >= 0)) {
        ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(k1);
        // A click on a section row sends the TableEvent with its type and 0 and stops.
        if (tablelines.type == 3) {
          if (this.tableListener != null) {
            this.tableListener.tableEventOccurred(new TableEvent(this, k1, j3, tablelines.type, 0));
          }

          return;
        }
        ITable_TableElement tableelement = getElement(j3, k1);
        // In flat mode a checkbox click toggles only that cell and sends the TableEvent with 1 as
        // its last argument.
        if ((tableelement.value instanceof ICheckbox) && (tableelement.bounds != null) && (tableelement.bounds.contains(mouseevent.getX(), mouseevent.getY())))
        {
          ICheckbox checkbox = (ICheckbox)tableelement.value;

          tableelement.itemStateChanged(new ItemEvent(checkbox, 701, checkbox.getLabel(), checkbox.isState() ? 2 : 1));

          if (this.tableListener != null)
            this.tableListener.tableEventOccurred(new TableEvent(this, k1, j3, tablelines.type, 1));
        }
        else if (((tableelement.value instanceof ITextField)) && (tableelement.bounds != null) && (tableelement.bounds.contains(mouseevent.getX(), mouseevent.getY())))
        {
          ITextField itextfield1 = (ITextField)tableelement.value;

          itextfield1.setEnabled(true);
          itextfield1.setEditable(true);

          itextfield1.mousePressed(mouseevent);
        }
        else if ((tableelement.strikethrough) && (this.actionListener != null) && (this.overSortButton))
        {
          this.actionListener.actionPerformed(new ActionEvent(this, 1001, tableelement.url));
        }
        else if (this.tableListener != null)
          this.tableListener.tableEventOccurred(new TableEvent(this, k1, j3, tablelines.type, 0));
      }
    }
    else if (this.viewMode == 1) {
      if ((mouseevent.getModifiers() & 0x4) != 0) {
        return;
      }

      if (!isEnabled()) {
        return;
      }

      requestFocus();

      if (this.resizing) {
        this.scrollCarry = mouseevent.getX();
        return;
      }

      int k2 = getSize().height;
      if (this.hScrollbar.isVisible())
        k2 -= 17;
      if ((mouseevent.getY() > this.headerHeight) && (mouseevent.getY() < k2) && (this.rowsEnabled)) {
        int j = this.hScrollbar.getValue() + mouseevent.getX();
        int i4 = mouseevent.getY();
        int k3 = this.hitBottom;
        for (int i6 = this.hitLine; i6 >= 0; i6--) {
          if (this.lines.size() <= i6)
            return;
          ITable_TableLine tablelines2 = (ITable_TableLine)this.lines.elementAt(i6);
          int k5 = 0;
          if (tablelines2.isVisible()) {
            k5 = tablelines2.getHeight() * (this.fontMetrics.getHeight() + 2);
          }

          if ((k3 > i4) && (k3 - k5 <= i4))
          {
            // A press on a group row only toggles it, and only inside the icon area 13 px right of
            // its indent, as wide as icons[5]; group rows are never selected.
            if (tablelines2.type == 2) {
              if ((j > tablelines2.column * this.indentUnit + 3 + 10) && (j < tablelines2.column * this.indentUnit + 3 + 10 + this.icons[5].getWidth(null)))
              {
                tablelines2.enabled = (!tablelines2.enabled);
                if (tablelines2.enabled) {
                  expandGroup(i6, tablelines2.column);
                }
                else {
                  collapseGroup(i6, tablelines2.column);
                  // After collapsing, the view returns to the top when the rest now fits.
                  if (!hasOverflow()) {
                    this.vScrollbar.setValue(0);
                  }
                }

                this.layoutDirty = true;
              }
              break;
            }
            // Presses in the indent left of a row's level do nothing; selection otherwise follows
            // the flat-mode rules.
            if (j > tablelines2.column * this.indentUnit) {
              if ((tablelines2.type != 3) && (tablelines2.type != 4)) {
                if (((mouseevent.getModifiers() & 0x1) != 0) && (this.multiSelect)) {
                  int j1 = Math.min(this.focusRow, this.lines.size() - 1);
                  this.selectedRows = null;
                  while (j1 != i6) {
                    selectRow(j1);
                    j1 += (j1 > i6 ? -1 : 1);
                  }
                  selectRow(i6);
                  break;
                }
                if (((mouseevent.getModifiers() & 0x2) != 0) && (this.multiSelect)) {
                  if (isSelected(i6))
                    deselectRow(i6);
                  else {
                    selectRow(i6);
                  }
                  this.focusRow = i6;
                  break;
                }
                this.selectedRows = null;
                selectRow(i6);
                this.focusRow = i6;
              }
              break;
            }
          }
          k3 -= k5;
        }

      }
      else if ((mouseevent.getY() < this.headerHeight) && (this.sortable)) {
        int j = this.hScrollbar.getValue() + mouseevent.getX();
        int i4 = mouseevent.getY();

        int l = this.treeDepth * this.indentUnit;
        // The top half of the strip right of the header rebuilds groups (with sortDownEnabled) and
        // sends the TableEvent with -1, -1, 0 and 3.
        if ((j - this.hScrollbar.getValue() > getSize().width - 17 - 1) && (j - this.hScrollbar.getValue() < getSize().width) && (i4 >= 0) && (i4 < this.headerHeight / 2) && (this.sortDownEnabled))
        {
          rebuildRows();
          if (this.tableListener != null) { this.tableListener.tableEventOccurred(new TableEvent(this, -1, -1, 0, 3));
          } }
        else if ((j - this.hScrollbar.getValue() > getSize().width - 17 - 1) && (j - this.hScrollbar.getValue() < getSize().width) && (i4 >= this.headerHeight / 2) && (i4 < this.headerHeight) && (this.sortIconEnabled))
        {
          clearSort();
          if (this.tableListener != null) { this.tableListener.tableEventOccurred(new TableEvent(this, -1, -1, 0, 4)); }
        }
        else {
          for (int k4 = 0; k4 < this.columnWidths.length; k4++) {
            // Only image columns react; header cells start after the tree indent.
            if ((l > j + 2) || (l + this.columnWidths[k4] <= j) || (!this.imageColumns[k4]))
            {
              l += this.columnWidths[k4];
            }
            else
            {
              // New levels are refused once selectedCount reaches imageColumnCount - 1; e.g. four
              // image columns allow three levels from clicks.
              if ((this.selectedCount >= this.imageColumnCount - 1) && (indexInSelection(k4) == -1)) return;
              if (this.sortColumn != k4) {
                this.sortColumn = k4;
              }
              int l2 = -1;
              // Clicking the last level cycles it: descending turns ascending, ascending removes
              // the level. A new level starts descending, so three clicks add, flip and remove it.
              if ((indexInSelection(this.sortColumn) != -1) && (indexInSelection(this.sortColumn) == this.sortCount - 1))
              {
                if (this.sortDirections[indexInSelection(this.sortColumn)] == -1) {
                  this.sortDirection = 1;
                  this.sortDirections[(this.sortCount - 1)] = this.sortDirection;
                }
                else {
                  this.sortDirection = -1;
                  this.sortCount -= 1;

                  this.selectedCount -= 1;
                }
              }
              else if (indexInSelection(k4) != -1) {
                int position = indexInSelection(k4);
                this.sortDirection = this.sortDirections[position];
                this.sortDirection *= -1;
                this.sortDirections[position] = this.sortDirection;
              }
              else {
                this.sortDirection = -1;
                this.sortColumns[this.sortCount] = this.sortColumn;
                this.sortDirections[(this.sortCount++)] = this.sortDirection;

                this.selectedCount += 1;
              }

              // With no levels left the rows are re-sorted by sortStart in the default direction
              // and the single-sort entry this adds is cleared.
              if (this.sortCount <= 0) {
                sortByColumn(this.sortStart, this.defaultSortOrder);
                this.sortCount = 0;
              }
              else {
                applyAscendingSort();
              }
              break;
            }
          }
        }
      }

      int k1 = getColumnAt(mouseevent.getX() + this.hScrollbar.getValue());
      int l1 = getRowAt(mouseevent.getY() + this.vScrollbar.getValue() - this.headerHeight);

      if ((k1 >= 0) && (l1 >= 0)) {
        ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(l1);
        if (tablelines.type == 3) {
          if (this.tableListener != null) {
            this.tableListener.tableEventOccurred(new TableEvent(this, l1, k1, tablelines.type, 0));
          }

          return;
        }

        // Hidden rows cannot be clicked.
        if (!tablelines.isVisible())
          return;
        int l3 = tablelines.column;
        int l4 = tablelines.type;
        ITable_TableElement itable_tableelement2 = getElement(k1, l1);
        if ((itable_tableelement2.value instanceof ICheckbox) && (itable_tableelement2.bounds != null) && (itable_tableelement2.bounds.contains(mouseevent.getX(), mouseevent.getY())))
        {
          // Same group-checkbox propagation as toggleCheck, but the upward walk for checked groups
          // stops with break, so the listener below is still notified.
          if (tablelines.type == 2)
          {
            ICheckbox icheckbox1 = (ICheckbox)itable_tableelement2.value;

            itable_tableelement2.itemStateChanged(new ItemEvent(icheckbox1, 701, icheckbox1.getLabel(), icheckbox1.isState() ? 2 : 1));

            int j4 = l3 - 1;

            if (!icheckbox1.isState()) {
              for (int _i = l1 - 1; (_i >= 0) && (j4 >= 0); _i--) {
                ITable_TableLine tablelines3 = (ITable_TableLine)this.lines.elementAt(_i);
                if ((tablelines3.type == 2) && (tablelines3.column == j4)) {
                  ITable_TableElement itable_tableelement6 = getElement(k1, _i);
                  itable_tableelement6.itemStateChanged(new ItemEvent((ICheckbox)itable_tableelement6.value, 701, ((ICheckbox)itable_tableelement6.value).getLabel(), 2));

                  j4--;
                }
              }

            }

            int k5 = l3;
            for (int i6 = l1 + 1; i6 < this.lines.size(); i6++) {
              ITable_TableLine tablelines6 = (ITable_TableLine)this.lines.elementAt(i6);
              if ((tablelines6.type == 2) && (tablelines6.column <= k5))
              {
                break;
              }if (tablelines6.type == 3)
              {
                continue;
              }ITable_TableElement itable_tableelement11 = getElement(k1, i6);
              if ((itable_tableelement11.value instanceof ICheckbox)) {
                itable_tableelement11.itemStateChanged(new ItemEvent((ICheckbox)itable_tableelement11.value, 701, ((ICheckbox)itable_tableelement11.value).getLabel(), icheckbox1.isState() ? 1 : 2));
              }
            }

            int l8 = l3 - 1;
            if (icheckbox1.isState())
            {
              int i7 = l1;
              int l7 = l1;
              for (; l8 >= 0; l8--) {
                i7--;
                for (; i7 >= 0; i7--) {
                  ITable_TableLine tablelines7 = (ITable_TableLine)this.lines.elementAt(i7);
                  if ((tablelines7.type == 2) && (tablelines7.column <= l8)) {
                    break;
                  }
                }
                i7++;
                l7++;
                for (; l7 < this.lines.size(); l7++) {
                  ITable_TableLine tablelines8 = (ITable_TableLine)this.lines.elementAt(l7);
                  if ((tablelines8.type == 2) && (tablelines8.column <= l8)) {
                    break;
                  }
                }
                l7--;
                if ((i7 <= 0) || (!allChecked(i7, l7, k1))) {
                  break;
                }
                ITable_TableElement itable_tableelement13 = getElement(k1, i7 - 1);
                itable_tableelement13.itemStateChanged(new ItemEvent((ICheckbox)itable_tableelement13.value, 701, ((ICheckbox)itable_tableelement13.value).getLabel(), 1));
              }

            }

          }
          else
          {
            // Data-row checkbox: same propagation as the data-row part of toggleCheck.
            ICheckbox icheckbox = (ICheckbox)itable_tableelement2.value;

            itable_tableelement2.itemStateChanged(new ItemEvent(icheckbox, 701, icheckbox.getLabel(), icheckbox.isState() ? 2 : 1));

            if (!icheckbox.isState()) {
              int j4 = l3;
              for (int j6 = l1 - 1; (j6 >= 0) && (j4 >= 0); j6--) {
                ITable_TableLine tablelines4 = (ITable_TableLine)this.lines.elementAt(j6);
                if ((tablelines4.type == 2) && (tablelines4.column == j4)) {
                  ITable_TableElement itable_tableelement7 = getElement(k1, j6);
                  itable_tableelement7.itemStateChanged(new ItemEvent((ICheckbox)itable_tableelement7.value, 701, ((ICheckbox)itable_tableelement7.value).getLabel(), 2));

                  j4--;
                }
              }

            }
            else
            {
              int j7;
              for (j7 = l1 - 1; (j7 >= 0) && (((ITable_TableLine)this.lines.elementAt(j7)).type != 2); j7--);
              j7++;
              int i8;
              for (i8 = l1 + 1; (i8 < this.lines.size()) && (((ITable_TableLine)this.lines.elementAt(i8)).type != 2); i8++);
              i8--;
              if ((j7 > 0) && 
                (allChecked(j7, i8, k1))) {
                ITable_TableElement itable_tableelement9 = getElement(k1, j7 - 1);
                itable_tableelement9.itemStateChanged(new ItemEvent((ICheckbox)itable_tableelement9.value, 701, ((ICheckbox)itable_tableelement9.value).getLabel(), 1));

                for (int k8 = l3 - 1; k8 >= 0; k8--) {
                  j7--;
                  while (j7 >= 0) {
                    ITable_TableLine tablelines8 = (ITable_TableLine)this.lines.elementAt(j7);
                    if ((tablelines8.type == 2) && (tablelines8.column <= k8)) {
                      break;
                    }
                    j7--;
                  }

                  j7++;

                  i8++;
                  while (i8 < this.lines.size()) {
                    ITable_TableLine tablelines9 = (ITable_TableLine)this.lines.elementAt(i8);
                    if ((tablelines9.type == 2) && (tablelines9.column <= k8))
                    {
                      break;
                    }i8++;
                  }
                  i8--;

                  if ((j7 <= 0) || (!allChecked(j7, i8, k1))) {
                    break;
                  }
                  ITable_TableElement itable_tableelement12 = getElement(k1, j7 - 1);
                  itable_tableelement12.itemStateChanged(new ItemEvent((ICheckbox)itable_tableelement12.value, 701, ((ICheckbox)itable_tableelement12.value).getLabel(), 1));
                }

              }

            }

          }

          // The TableEvent carries the line type read before propagation and 1 as its last
          // argument.
          if (this.tableListener != null)
            this.tableListener.tableEventOccurred(new TableEvent(this, l1, k1, l4, 1));
          this.layoutPending = false;
        }
        else if ((itable_tableelement2.strikethrough) && (this.actionListener != null) && (this.overSortButton))
        {
          this.actionListener.actionPerformed(new ActionEvent(this, 1001, itable_tableelement2.url));
        }
        else if (this.tableListener != null)
          this.tableListener.tableEventOccurred(new TableEvent(this, l1, k1, tablelines.type, 0));
        // Keeps the horizontal scroll position during the next tree layout.
        this.layoutPending = false;
      }
    }
    // In both modes a press on a help component's bounds is forwarded to it as a click.
    if (mouseevent.getY() > this.headerHeight)
    {
      int i4 = getColumnAt(mouseevent.getX() + this.hScrollbar.getValue());
      int k = getRowAt(mouseevent.getY() + this.vScrollbar.getValue() - this.headerHeight);
      if ((i4 >= 0) && (k >= 0)) {
        ITable_TableElement tableelement1 = getElement(i4, k);
        if ((tableelement1 != null) && (tableelement1.help != null) && (tableelement1.bounds != null) && (tableelement1.bounds.contains(mouseevent.getX(), mouseevent.getY())))
        {
          tableelement1.help.mouseClicked(mouseevent);
        }
      }
    }
    // Repaints at once so checkbox and group changes show without waiting for the event queue.
    Graphics graphics = getGraphics();
    paint(graphics);
    graphics.dispose();
  }

  /**
   * True when every checkbox in rows i..j of column k is checked; section rows and non-checkbox
   * cells are skipped, so a range without checkboxes counts as checked.
   */
  private boolean allChecked(int i, int j, int k)
  {
    for (int l = i; l <= j; l++) {
      if (((ITable_TableLine)this.lines.elementAt(l)).type == 3) continue;
      ITable_TableElement tableelement = getElement(k, l);
      if (!(tableelement.value instanceof ICheckbox)) continue;
      if (!((ICheckbox)tableelement.value).isState())
        return false;
    }
    return true;
  }

  /**
   * True when no checkbox in rows i..j of column k is enabled; skips rows like allChecked.
   */
  private boolean noneEnabled(int i, int j, int k) {
    for (int l = i; l <= j; l++) {
      if (((ITable_TableLine)this.lines.elementAt(l)).type == 3) continue;
      ITable_TableElement tableelement = getElement(k, l);
      if (!(tableelement.value instanceof ICheckbox)) continue;
      if (((ICheckbox)tableelement.value).isEnabled())
        return false;
    }
    return true;
  }

  public void mouseReleased(MouseEvent mouseevent) {
  }

  /**
   * Body clicks go to a text field (made editable first) or a help component under the pointer. A
   * header click on column 3 calls the owning page later on the event queue, only when the page
   * has a particular name and that header cell has a particular text.
   */
  public void mouseClicked(MouseEvent mouseevent) {
    if (mouseevent.getY() > this.headerHeight) {
      int i = getColumnAt(mouseevent.getX() + this.hScrollbar.getValue());
      int j = getRowAt(mouseevent.getY() + this.vScrollbar.getValue() - this.headerHeight);

      if ((i < 0) || (j < 0)) {
        return;
      }
      ITable_TableElement tableelement = getElement(i, j);

      if ((tableelement.value instanceof ITextField) && (tableelement.bounds != null) && (tableelement.bounds.contains(mouseevent.getX(), mouseevent.getY())))
      {
        ITextField itextfield = (ITextField)tableelement.value;

        itextfield.setEnabled(true);
        itextfield.setEditable(true);

        itextfield.mouseClicked(mouseevent);
      }
      else if ((tableelement.help != null) && (tableelement.bounds != null) && (tableelement.bounds.contains(mouseevent.getX(), mouseevent.getY())))
      {
        tableelement.help.mouseClicked(mouseevent);
      }
    } else {
      int k = getColumnAt(mouseevent.getX() + this.hScrollbar.getValue());
      if ((this.page != null) && (this.page.getName().equalsIgnoreCase("TokenOrgBp")) && (k == 3) && (((ITable_TableElement)this.headerLine.elements.get(3)).text.equalsIgnoreCase("ViCA Token")))
        EventQueue.invokeLater(new Runnable()
        {
          public void run() {
            ITable.this.page.hintTokenRendeles();
          }
        });
    }
  }

  public void mouseEntered(MouseEvent mouseevent)
  {
  }

  public void mouseExited(MouseEvent mouseevent) {
  }

  /**
   * Height of the line in row units, before multiplying by the pixel height of one unit.
   */
  private int getRowUnits(int i) {
    return ((ITable_TableLine)this.lines.elementAt(i)).getHeight();
  }

  /**
   * Handles keys by their KeyEvent codes: Tab moves focus through an ImgPanel parent; Home, End,
   * arrows and page keys move the selection past group, section and footer rows and scroll to keep
   * it visible; left and right scroll horizontally; Enter fires the ActionListener for
   * strikethrough cells in the focus row. Several blocks can run for one key only when their codes
   * match.
   */
  public void keyPressed(KeyEvent keyevent)
  {
    // Tab is consumed so the default focus traversal does not also move focus.
    if (keyevent.getKeyCode() == 9) {
      if ((getParent() instanceof ImgPanel))
        ((ImgPanel)getParent()).moveFocus(this, keyevent.isShiftDown());
      keyevent.consume();
      return;
    }if ((keyevent.getKeyCode() == 36) && (this.selectedRows != null) && (getFirstSelected() != 0))
    {
      // Home: scrolls to the top; with Shift and multiSelect it adds every row from the focus row
      // up to 0, otherwise it selects and reports the first selectable row, keeping the focus row
      // when none exists.
      int i1 = 0;
      this.vScrollbar.setValue(0);
      if (((keyevent.getModifiers() & 0x1) != 0) && (this.multiSelect)) {
        int l = Math.min(this.focusRow, this.lines.size() - 1);
        while (l >= 0) {
          selectRow(l);
          l--;
        }
      }
      else {
        this.selectedRows = null;
        do {
          ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(i1);
          if ((tablelines.type == 2) || (tablelines.type == 3) || (tablelines.type == 4))
          {
            i1++;

            if (i1 >= this.lines.size()) {
              i1 = this.focusRow;
              selectRowNotify(this.focusRow);
              break;
            }
          }
          else
          {
            selectRowNotify(i1);
            break;
          }
        }
        while ((i1 < this.lines.size()) || (i1 >= 0));
      }
      this.focusRow = i1;
      repaint();
    }

    // End mirrors Home from the last row upward, scrolling to the bottom.
    if ((keyevent.getKeyCode() == 35) && (this.selectedRows != null) && (getFirstSelected() != this.lines.size() - 1))
    {
      int j1 = this.lines.size() - 1;

      this.vScrollbar.setValue(this.vScrollbar.getMaximum() - this.vScrollbar.getVisibleAmount());
      if (((keyevent.getModifiers() & 0x1) != 0) && (this.multiSelect)) {
        int i = Math.min(this.focusRow, this.lines.size() - 1);
        while (i <= this.lines.size() - 1) {
          selectRow(i);
          i++;
        }
      }
      else {
        this.selectedRows = null;
        do {
          ITable_TableLine tablelines2 = (ITable_TableLine)this.lines.elementAt(j1);
          if ((tablelines2.type == 2) || (tablelines2.type == 3) || (tablelines2.type == 4))
          {
            j1--;

            if (j1 < 0) {
              j1 = this.focusRow;
              selectRowNotify(this.focusRow);
              break;
            }
          }
          else
          {
            selectRowNotify(j1);
            break;
          }
        }
        while (j1 >= 0);
      }
      this.focusRow = j1;
      repaint();
    }

    // Up (also keypad up) looks for the nearest selectable row above the focus; when none exists
    // the focus stays and the view scrolls to the top.
    if (((keyevent.getKeyCode() == 38) || (keyevent.getKeyCode() == 224)) && (this.selectedRows != null) && (this.focusRow > 0))
    {
      boolean flag = false;
      int i2 = this.focusRow - 1;
      ITable_TableLine tablelines3 = (ITable_TableLine)this.lines.elementAt(i2);
      while ((tablelines3.type == 2) || (tablelines3.type == 3) || (tablelines3.type == 4))
      {
        i2--;

        if (i2 < 0) {
          i2 = this.focusRow;
          flag = true;
          break;
        }tablelines3 = (ITable_TableLine)this.lines.elementAt(i2);
      }

      if (flag) {
        this.vScrollbar.setValue(0);
      }
      else {
        // Scrolls only when the target's top is above the view, by the heights of the rows passed;
        // e.g. moving from 5 to 3 over a section row with 15 px units scrolls up 30.
        int k2 = this.vScrollbar.getValue();
        if (getRowY(i2, false) < k2) {
          int l3 = 0;
          for (int i4 = this.focusRow - 1; i4 >= i2; i4--) {
            l3 += getRowUnits(i4) * this.vScrollbar.getUnitIncrement();
          }

          this.vScrollbar.setValue(k2 - l3);
        }
      }
      // Shift with multiSelect extends the selection without notifying; otherwise the single new
      // selection is reported to the listener.
      if (((keyevent.getModifiers() & 0x1) != 0) && (this.multiSelect)) {
        selectRow(i2);
      }
      else {
        this.selectedRows = null;
        selectRowNotify(i2);
      }

      this.focusRow = i2;
      repaint();
    }

    // Down (also keypad down) mirrors Up; when no selectable row is below, the view scrolls to the
    // end.
    if (((keyevent.getKeyCode() == 40) || (keyevent.getKeyCode() == 225)) && (this.selectedRows != null) && (this.focusRow < this.lines.size() - 1))
    {
      boolean flag1 = false;
      int j2 = this.focusRow + 1;
      ITable_TableLine tablelines4 = (ITable_TableLine)this.lines.elementAt(j2);
      while ((tablelines4.type == 2) || (tablelines4.type == 3) || (tablelines4.type == 4))
      {
        j2++;

        if (j2 >= this.lines.size()) {
          j2 = this.focusRow;
          flag1 = true;
          break;
        }tablelines4 = (ITable_TableLine)this.lines.elementAt(j2);
      }

      // The end position is the total of all row heights minus the visible amount.
      if (flag1) {
        int i3 = 0;
        for (int l4 = 0; l4 < this.lines.size(); l4++) {
          i3 += getRowUnits(l4) * this.vScrollbar.getUnitIncrement();
        }

        this.vScrollbar.setValue(i3 - this.vScrollbar.getVisibleAmount());
      }
      else {
        // Scrolls only when the target's bottom is below the view, by the heights of the rows
        // passed.
        int j3 = this.vScrollbar.getValue() + this.vScrollbar.getVisibleAmount();
        if (getRowY(j2, true) > j3) {
          int j4 = 0;
          for (int i5 = this.focusRow + 1; i5 <= j2; i5++) {
            j4 += getRowUnits(i5) * this.vScrollbar.getUnitIncrement();
          }

          this.vScrollbar.setValue(this.vScrollbar.getValue() + j4);
        }
      }
      if (((keyevent.getModifiers() & 0x1) != 0) && (this.multiSelect)) {
        selectRow(j2);
      }
      else {
        this.selectedRows = null;
        selectRowNotify(j2);
      }

      this.focusRow = j2;
      repaint();
    }

    // Left and Right (and the keypad versions) scroll by one unit increment within the range and
    // repaint.
    if ((keyevent.getKeyCode() == 37) || (keyevent.getKeyCode() == 226)) {
      int k1 = this.hScrollbar.getValue();
      if (k1 > 0) {
        this.hScrollbar.setValue(k1 - this.hScrollbar.getUnitIncrement());
        repaint();
      }
    }
    if ((keyevent.getKeyCode() == 39) || (keyevent.getKeyCode() == 227)) {
      int l1 = this.hScrollbar.getValue();
      if (l1 < this.hScrollbar.getMaximum() - this.hScrollbar.getVisibleAmount()) {
        this.hScrollbar.setValue(l1 + this.hScrollbar.getUnitIncrement());
        repaint();
      }
    }
    // Page Down scrolls the focus row to the top, counts the rows that fully fit, and moves to the
    // last of them. E.g. focus at row 10, 15 px rows, 100 px visible: rows 10 to 15 fit, so row 15
    // is selected.
    if ((keyevent.getKeyCode() == 34) && (this.selectedRows != null) && (this.focusRow < this.lines.size() - 1))
    {
      int k = getRowY(this.focusRow, false);

      this.vScrollbar.setValue(Math.min(k, this.vScrollbar.getMaximum()));
      int k3 = this.focusRow;
      while ((k3 < this.lines.size()) && (k <= this.vScrollbar.getValue() + this.vScrollbar.getVisibleAmount()))
      {
        k += ((ITable_TableLine)this.lines.elementAt(k3)).getHeight() * (this.fontMetrics.getHeight() + 2);

        if (k <= this.vScrollbar.getValue() + this.vScrollbar.getVisibleAmount()) {
          k3++;
        }
      }

      // Without Shift the chosen row is the nearest selectable one at or above the last fitting
      // row, or the focus row when none exists.
      if (((keyevent.getModifiers() & 0x1) == 0) || (!this.multiSelect)) {
        this.selectedRows = null;
        int i6 = k3 - 1;
        while (true) {
          ITable_TableLine tablelines5 = (ITable_TableLine)this.lines.elementAt(i6);
          if ((tablelines5.type != 2) && (tablelines5.type != 3) && (tablelines5.type != 4))
          {
            selectRowNotify(i6);
          }
          else {
            if (--i6 >= 0) {
              continue;
            }
            i6 = this.focusRow;
            selectRowNotify(this.focusRow);
          }
          k3 = i6 + 1;
          break;
        }
      }
      else {
        // With Shift and multiSelect every row from the focus to the chosen row is added.
        for (int i6 = Math.min(this.focusRow, k3 - 1); i6 != k3; i6 += (i6 > k3 ? -1 : 1)) {
          selectRow(i6);
        }
        selectRow(k3 - 1);
      }

      this.focusRow = (k3 - 1);
      repaint();
    }

    // Page Up mirrors Page Down: the focus row's bottom goes to the bottom of the view, and the
    // walk goes upward while rows stay inside it.
    if ((keyevent.getKeyCode() == 33) && (this.selectedRows != null) && (this.focusRow > 0))
    {
      // Starts from the bottom of the focus row, so the focus row itself is counted as fitting.
      int l = getRowY(this.focusRow, true);

      this.vScrollbar.setValue(Math.max(l - this.vScrollbar.getVisibleAmount(), this.vScrollbar.getMinimum()));
      int l3 = this.focusRow;
      while ((l3 >= 0) && (l >= this.vScrollbar.getValue())) {
        l -= ((ITable_TableLine)this.lines.elementAt(l3)).getHeight() * (this.fontMetrics.getHeight() + 2);

        if (l >= this.vScrollbar.getValue())
          l3--;
      }
      // Without Shift the nearest selectable row at or below the first fitting row is chosen, or
      // the focus row when none exists.
      if (((keyevent.getModifiers() & 0x1) == 0) || (!this.multiSelect)) {
        this.selectedRows = null;
        int j5 = l3 + 1;
        while (true) {
          ITable_TableLine tablelines6 = (ITable_TableLine)this.lines.elementAt(j5);
          if ((tablelines6.type != 2) && (tablelines6.type != 3) && (tablelines6.type != 4))
          {
            System.out.println("!!!" + j5);
            selectRowNotify(j5);
          }
          else {
            j5++;
            if (j5 < this.lines.size()) {
              continue;
            }
            j5 = this.focusRow;
            selectRowNotify(this.focusRow);
          }
          l3 = j5 - 1;
          break;
        }
      }
      else {
        for (int j5 = Math.max(this.focusRow, l3 + 1); j5 != l3; j5 += (j5 > l3 ? -1 : 1)) {
          selectRow(j5);
        }
        selectRow(l3 + 1);
      }

      this.focusRow = (l3 + 1);
      repaint();
    }

    // Enter fires one ActionEvent per strikethrough cell in the focus row, each with that cell's
    // url.
    if (keyevent.getKeyCode() == 10) {
      ITable_TableLine tablelines = (ITable_TableLine)this.lines.elementAt(this.focusRow);
      ITable_TableElement itable_tableelement = null;
      for (int i3 = 0; i3 < this.columnWidths.length; i3++) {
        itable_tableelement = (ITable_TableElement)tablelines.elements.elementAt(i3);
        if ((itable_tableelement.strikethrough) && (this.actionListener != null))
          this.actionListener.actionPerformed(new ActionEvent(this, 1001, itable_tableelement.url));
      }
    }
  }

  public void keyReleased(KeyEvent keyevent)
  {
  }

  public void keyTyped(KeyEvent keyevent) {
  }

  /**
   * On focus with nothing selected, the first selectable row is selected and reported, so keyboard
   * navigation has a starting row.
   */
  public void focusGained(FocusEvent focusevent) {
    this.focused = true;

    if (this.selectedRows == null) {
      for (int i = 0; i < getRowCount(); i++) {
        if ((!isGroupRow(i)) && (!isSectionRow(i)) && (!isFooterRow(i)))
        {
          this.focusRow = i;
          selectRowNotify(i);
          break;
        }
      }
    }
    repaint();
  }

  public void focusLost(FocusEvent focusevent) {
    this.focused = false;
    repaint();
  }

  /**
   * Only tables that have rows and allow row selection take part in focus traversal.
   */
  @Override
  public boolean isFocusTraversable() {
    return (this.lines.size() != 0) && (this.rowsEnabled);
  }

  public String[] getHeaderNames()
  {
    return this.headerNames;
  }

  public void setHeaderNames(String[] aname)
  {
    this.headerNames = aname;
  }

  public String[] getHeaderTitles()
  {
    return this.headerTitles;
  }

  public void setHeaderTitles(String[] aname)
  {
    this.headerTitles = aname;
  }

  public void setPaintSuppressed(boolean flag)
  {
    this.paintSuppressed = flag;
  }

  /**
   * Returns pressedIndex, the column last passed to setSortColumn, not a selected row.
   */
  public int getLastSelected() {
    return this.pressedIndex;
  }

  public int getSortOrder() {
    return this.sortDirection;
  }

  /**
   * Turns the given columns into text fields in every row except group and section rows; titles[i]
   * and formats[i] belong to columns[i]. A String cell keeps its text, any other value becomes an
   * empty field, and setRow installs the new line.
   */
  public void setEditableColumns(String[] titles, Format[] formats, int[] columns) {
    int rowCount = getRowCount();
    for (int row = 0; row < rowCount; row++) {
      if ((isGroupRow(row)) || (isSectionRow(row))) {
        continue;
      }

      Object[] values = getRowValues(row);
      for (int i = 0; i < columns.length; i++) {
        int column = columns[i];
        String s = "";
        if ((values[column] instanceof String)) {
          s = (String)values[column];
        }
        ITextField itextfield = new ITextField(titles[i], formats[i]);
        values[column] = itextfield;
        itextfield.setText(s);
      }
      setRow(values, row);
    }
  }

  /**
   * Text fields in the table follow the enabled state as their editable flag.
   */
  @Override
  public void setEnabled(boolean flag) {
    super.setEnabled(flag);

    Component[] components = getComponents();
    if (components == null) return;
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];
      if ((component instanceof ITextField))
        ((ITextField)component).setEditable(flag);
    }
  }

  public void setSortEnabled(boolean flag) {
    this.sortable = flag; }

  public void setGridVisible(boolean flag) {
    this.showGrid = flag;
    repaint();
  }

  /**
   * Builds the groups from the sort levels, or removes them again when they are shown.
   */
  public void toggleGrouping() {
    if (this.changed) {
      clearRowsState();
      this.changed = false;
      repaint();
    } else {
      rebuildRows();
    }
  }

  /**
   * The array is used as given; auto-fit leaves flagged columns at their width and drags cannot
   * resize them.
   */
  public void setFixedColumns(boolean[] flag) {
    this.fixedColumns = flag;
  }
}
