/*
 * Draws a month calendar over a background image and lets the user pick a date with the mouse or
 * keys, reporting it to one ActionListener as a text date. setDate derives the year, month, day,
 * month length and first-weekday column that layoutDayCells, paint and the navigation methods
 * share, and every navigation step rebuilds that state by calling setDate with a new Date. Paint
 * measures fonts and the image once, then lays out the day cells on every call; mouse hit-testing
 * reads the cells from the latest paint. Losing focus or pressing Escape hides the component, and
 * alignToAnchor moves it to the anchor's position, kept inside the parent.
 */
package com.melsarel.ui;

import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The general calendar custom component.
 * Based on a background image, the component draws the
 * calendar according to the defined colours and position.
 * Supports mouse interaction and keyboard interaction.
 */
public class InternetBankCalendar
  extends Component
  implements FocusListener, KeyListener,
  MouseListener
{

  Image background;
  IDateFormat dateFormat;

  GregorianCalendar calendar = new GregorianCalendar();

  /**
   * Click areas of the previous- and next-month markers, 7 by 9 pixels, in background-image
   * coordinates; mousePressed tests them only when no day cell was hit.
   */
  private static final Dimension markerSize           = new Dimension( 7, 9);
  private static final Rectangle prevButton           = new Rectangle( new Point( 10, 120), markerSize);
  private static final Rectangle nextButton           = new Rectangle( new Point( 149, 120), markerSize);
  private static final Color highlightColor           = new Color( 0xff, 0x80, 0x00);
  /**
   * Month lengths for a common year, indexed by the 0-based month; daysInMonth(int, boolean)
   * returns 29 for February in leap years instead.
   */
  private static final int[] daysInMonth              = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  /**
   * Rotation used when setDayNames stores the names: 1 for Sunday-first, 0 for Monday-first.
   * setDate sets it, so setDate has to run before setDayNames.
   */
  private int weekStartOffset	  = 1;

  private int imageWidth;
  private int imageHeight;

  private int year, month, day;
  private int daysInCurrentMonth;
  /**
   * 1-based grid column of the month's first day; column 1 is Sunday, or Monday when mondayFirst
   * is set.
   */
  private int firstWeekday;
  private int[] dayNameWidths;  // pixel widths for each element of dayNames

  private boolean mondayFirst;
  /**
   * Stays true until the first paint has measured the fonts and the background image.
   */
  private boolean needsInit = true;

  String[] dayNames;
  String[] monthNames;

  /**
   * Size of the highlight box and of every day cell, measured once in the first paint.
   */
  Dimension highlightSize = new Dimension();
  /**
   * Index 0 holds day 1; only the first daysInCurrentMonth entries are filled, and the array is
   * rebuilt on every paint.
   */
  Rectangle[] dayCells;

  ActionListener actionListener;

  /**
   * previousMonth stops at January of this year.
   */
  private int baseYear = 2000;

  Component anchor;


  public InternetBankCalendar(  Image background, Date date, String[] dayNames,
      String[] monthNames, boolean mondayFirst, Component anchor)
  {
    super();

    Tools.disableFocusTraversal(this);

    this.mondayFirst = mondayFirst;
    this.background = background;
    this.anchor = anchor;

    // setDate runs before setDayNames because it sets weekStartOffset, which setDayNames uses to
    // place the names.
    setDate( date);
    setDayNames( dayNames);
    setMonthNames( monthNames);
    addMouseListener( this);
    addKeyListener( this);
    addFocusListener( this);
  }
  
  public void setBaseYear( int _year)
  {
    baseYear = _year;
  }


  public void setActionListener( ActionListener actionListener)
  {
    this.actionListener = actionListener;
  }


  /**
   * Point i of n equal integer steps from a to b, truncated; i equal to n gives b. Example: a 11,
   * b 167, n 7, i 2 gives 11 + 312/7 = 55.
   */
  private int interpolate( int a, int b, int n, int i)
  {
    return a + ((b - a) * i / n);
  }


  private void layoutDayCells( Point topLeft, Point bottomRight, int w, int h)
  {
    int row, column, xpos, ypos;
    Rectangle cell;
    dayCells = new Rectangle[31];
    // Cells follow in reading order from the first weekday's column. Example: firstWeekday 3 puts
    // day 1 (index 0) in column 2, row 0 and day 6 (index 5) in column 0, row 1; in the grid paint
    // uses, column 2 is at x 55 and row 1 at y 39.
    for( int day = 0; day < daysInCurrentMonth; ++day)
    {
      column  = (firstWeekday - 1 + day) % 7;
      row     = (firstWeekday - 1 + day) / 7;
      xpos    = interpolate( topLeft.x, bottomRight.x, 7, column);
      ypos    = interpolate( topLeft.y, bottomRight.y, 6, row);
      cell    = new Rectangle( xpos, ypos, w, h);
      dayCells[day] = cell;
    }
  }


  private void previousMonth()
  {
    // In January of baseYear the whole step is skipped.
    if( (year != baseYear) || (month != 0))
    {
      if( month == 0)
        --year;
      // Adding 12 keeps the result in 0..11, so month 0 becomes 11.
      month = (month - 1 + 12) % 12;
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.set( Calendar.YEAR, year);
      calendar.set( Calendar.MONTH, month);
      calendar.set( Calendar.DATE, 1);
      // The day is clamped to the new month's length, so 31 March becomes 28 or 29 February.
      day = Math.min( day, daysInMonth( month, calendar.isLeapYear( year)));
      // Date takes the year minus 1900 and a 0-based month; setDate then recomputes the month
      // length and first weekday.
      setDate( new Date( year-1900, month, day));
    }
  }


  private int daysInMonth( int month, boolean isLeapYear)
  {
    if( (month == 1) && isLeapYear)
      return 29;
    return daysInMonth[month];
  }


  private void nextMonth()
  {
    if( month == 11)
      ++year;
    month = (month + 1) % 12;
    GregorianCalendar calendar = new GregorianCalendar();
	calendar.set( Calendar.YEAR, year);
	calendar.set( Calendar.MONTH, month);
	calendar.set( Calendar.DATE, 1);
    // Same clamp as in previousMonth; for example 31 October becomes 30 November.
    day = Math.min( day, daysInMonth( month, calendar.isLeapYear( year)));
    setDate( new Date( year-1900, month, day));
  }


  private void nextDay()
  {
    // On the last day of the month the day stays put, though setDate still runs.
    if( day < daysInCurrentMonth)
      ++day;
    setDate( new Date( year-1900, month, day));
  }


  private void previousDay()
  {
    // On day 1 the day stays put; navigation by day never leaves the month.
    if( day > 1)
      --day;
    setDate( new Date( year-1900, month, day));
  }


  private void previousWeek()
  {
    // Moves back seven days, or to day 1 when that would leave the month.
    if( day > 7)
      day -= 7;
    else
      day = 1;
    setDate( new Date( year-1900, month, day));
  }


  private void nextWeek()
  {
    // Example in a 30-day month: day 20 goes to 27 because 20 is below 23, while day 25 goes to
    // 30.
    if( day < daysInCurrentMonth - 7)
      day += 7;
    else
      day = daysInCurrentMonth;
    setDate( new Date( year-1900, month, day));
  }


  /**
   * Returns the 0-based index of the first cell containing pos, or -1 when none does.
   */
  private int dayAt( Point pos)
  {
    int candidate = -1;
    for( int i = 0; (i < daysInCurrentMonth) && (candidate == -1); ++i)
      if( dayCells[i].contains( pos))
        candidate = i;
    return candidate;
  }


  private void fireActionEvent( Date date)
  {
    String dateString;
    // With no listener nothing is formatted or sent.
    if( actionListener == null)
      return;
    // The action command carries the date as text, formatted by dateFormat when one is set,
    // otherwise by Date.toString().
    if( dateFormat == null)
      dateString = date.toString();
    else
      dateString = dateFormat.format( date);
    actionListener.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED,
      dateString));
  }


  public void setDateFormat( IDateFormat dateFormat)
  {
    this.dateFormat = dateFormat;
  }


  public void mouseClicked( MouseEvent event)
  {
  }


  public void keyPressed( KeyEvent event)
  {
    // Each key is tested separately. Navigation keys change the selected date and repaint, Enter
    // reports the date without changing it, and Escape hides the component.
    if( event.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
    {
      nextMonth();
      repaint();
    }
    if( event.getKeyCode() == KeyEvent.VK_PAGE_UP)
    {
      previousMonth();
      repaint();
    }
    if( (event.getKeyCode() == KeyEvent.VK_LEFT) || (event.getKeyCode() == KeyEvent.VK_NUMPAD4))
    {
      previousDay();
      repaint();
    }
    if( (event.getKeyCode() == KeyEvent.VK_RIGHT) || (event.getKeyCode() == KeyEvent.VK_NUMPAD6))
    {
      nextDay();
      repaint();
    }
    if( (event.getKeyCode() == KeyEvent.VK_UP) || (event.getKeyCode() == KeyEvent.VK_NUMPAD8))
    {
      previousWeek();
      repaint();
    }
    if( (event.getKeyCode() == KeyEvent.VK_DOWN) || (event.getKeyCode() == KeyEvent.VK_NUMPAD2))
    {
      nextWeek();
      repaint();
    }
    if( (event.getKeyCode() == KeyEvent.VK_ENTER))
    {
      // fire a click
      fireActionEvent( new Date( year-1900, month, day));
    }
    if( (event.getKeyCode() == KeyEvent.VK_ESCAPE))
    {
      setVisible( false);
    }
  }


  /**
   * Initializes all values within the calendar which depend on the current
   * date. Sets the current date to the supplied date object.
   */
  public void setDate( Date date)
  {
    GregorianCalendar calendar = new GregorianCalendar();

    // The calendar is set to the 1st of the given month so DAY_OF_WEEK gives the weekday the grid
    // starts on, 1 for Sunday through 7 for Saturday.
    calendar.set( Calendar.YEAR, date.getYear() + 1900);
    calendar.set( Calendar.MONTH, date.getMonth());
    calendar.set( Calendar.DATE, 1);

    firstWeekday = calendar.get( Calendar.DAY_OF_WEEK);
    // When mondayFirst is true, Sunday (1) becomes 7 and Monday (2) becomes 1; otherwise Sunday
    // stays in column 1.
    if( mondayFirst)
    {
      // shift so that the week starts on Monday
      firstWeekday = (firstWeekday + 5) % 7 + 1;
      // With Monday first, Saturday (7) maps to (7 + 5) % 7 + 1 = 6, and the day names are stored
      // without rotation.
      weekStartOffset = 0;
    }
    else
    {
      weekStartOffset = 1;
    }

    calendar.set( Calendar.DATE, date.getDate());

    year = date.getYear() + 1900;
    month = date.getMonth();
    day = date.getDate();
    daysInCurrentMonth = daysInMonth( month, calendar.isLeapYear( year));
  }


  public void setDateText( String dateText)
    throws ParseException
  {
    // A date format has to be set first; a ParseException from it is passed on to the caller.
    setDate( dateFormat.parse( dateText));
  }
  
  
  private void setDayNames( String[] dayNames)
  {
    this.dayNames = new String[7];
    // Name i goes to slot (i + weekStartOffset) % 7. With offset 1 the seventh name moves to slot
    // 0 and the rest shift right by one; with offset 0 they keep their places. Extra names wrap
    // and overwrite earlier slots, and missing ones leave slots null.
    for( int i = 0; i < dayNames.length; ++i)
	  this.dayNames[(i + weekStartOffset) % 7] = dayNames[i];
  }


  private void setMonthNames( String[] monthNames)
  {
    this.monthNames = new String[12];
    // Names are copied in order; more than twelve throw ArrayIndexOutOfBoundsException, and fewer
    // leave the later months null.
    for( int i = 0; i < monthNames.length; ++i)
      this.monthNames[i] = monthNames[i];
  }


  /**
   * Computes the pixel widths of the strings in <var>dayNames</var>,
   * using the currently active font, and stores them in
   * <var>dayNameWidths</var> (see <tt>paint()</tt>.)
   */
  private void measureDayNames()
  {
    FontMetrics metrics = getFontMetrics( getFont());
    dayNameWidths = new int[7];
    for( int i = 0; i < 7; ++i)
      dayNameWidths[i] = metrics.stringWidth( dayNames[i]);
  }


  /**
   * Returns the position at which the specified string has to be drawn
   * to appear centered within a bounding rectangle.
   */
  private Point centerText( String text, Point topLeft, Dimension size) {
    Point point = new Point();
    FontMetrics metrics = getFontMetrics( getFont());
    point.x = topLeft.x + (size.width - metrics.stringWidth( text)) / 2;
    // The baseline sits half of the maximum ascent below the box's middle. Example: a box 16 high
    // and an ascent of 10 give a baseline 13 pixels below the top.
    point.y = topLeft.y + (size.height + metrics.getMaxAscent()) / 2;
    return point;
  }


  /**
   * Paints the calendar. First, the background is painted. Next, the
   * day names and the highlighted day are painted. Finally, the days
   * of the month and the current year and month are painted.
   */
  public void paint( Graphics graphics)
  {
    FontMetrics metrics = getFontMetrics( getFont());
    int textHeight = metrics.getMaxAscent() + metrics.getMaxDescent();

    // One-time setup: the highlight is as wide as two underscores and 3 pixels shorter than a text
    // line, and the component takes the background image's size.
    if( needsInit)
    {
      measureDayNames();
      highlightSize.width  = metrics.stringWidth( "__");
      highlightSize.height = metrics.getMaxAscent() + metrics.getMaxDescent() - 3;

      imageWidth = background.getWidth( this);
      imageHeight = background.getHeight( this);

      needsInit = false;
      setSize( imageWidth, imageHeight);
    }

    graphics.drawImage( background, 0, 0, this);

    // Cells are rebuilt on every paint because the month may have changed since the last one.
    layoutDayCells( new Point( 11, 24), new Point( 167, 117),
      highlightSize.width, highlightSize.height);
    graphics.setColor( Color.white);
    
    // draw the day names
    for( int i = 0; i < 7; ++i)
    {
      // Day names are centred on points spaced evenly from x 18 to 174, all on one baseline near
      // the top.
      int x = interpolate( 18, 174, 7, i);
      graphics.drawString( dayNames[i], x - dayNameWidths[i]/2, textHeight+2);
    }

    // draw highlighted day
    graphics.setColor( highlightColor);
    // day is 1-based, so the selected cell is at index day - 1.
    graphics.fillRect( dayCells[day-1].x, dayCells[day-1].y, highlightSize.width, highlightSize.height);
    
    // draw the days in the current month
    graphics.setColor( Color.black);
    for( int i = 0; i < daysInCurrentMonth; ++i)
    {
      String text = String.valueOf( i + 1);
      // Each number is centred on a point 7 pixels right of its cell's left edge, with its
      // baseline one pixel above the cell top plus the maximum ascent.
      graphics.drawString( text,
        dayCells[i].x - metrics.stringWidth( text)/2 + 7,
        dayCells[i].y + metrics.getMaxAscent() - 1);
    }

    // draw the current month
    String text = String.valueOf( year) + "." + monthNames[month];
    // Year and month name, joined by a dot, are centred in the strip between the two month
    // markers.
    Point point = centerText( text, new Point( 17, 117), new Dimension( 132, 16));
    graphics.drawString( text, point.x, point.y);
  }


  public void keyTyped( KeyEvent e)
  {
  }


  public void keyReleased( KeyEvent e)
  {
  }


  public void mouseEntered( MouseEvent p1)
  {
  }


  public void mouseExited( MouseEvent p1)
  {
  }


  public void mousePressed( MouseEvent event)
  {
    int candidate = dayAt( event.getPoint());

    // Only a press outside every day cell is tested against the month markers.
    if( candidate == -1)
    {
      if( prevButton.contains( event.getPoint()))
      {
        previousMonth();
        repaint();
      }
      if( nextButton.contains( event.getPoint()))
      {
        nextMonth();
        repaint();
      }
    }
    else {
      // candidate is 0-based, so 1 is added to get the day of the month.
      setDate( new Date( year-1900, month, 1 + candidate));
      repaint();
    }
    // Taking focus lets the keys work and lets focusLost hide the calendar later.
    requestFocus();
  }


  public void mouseReleased( MouseEvent p1)
  {
    int candidate = dayAt( p1.getPoint());
    // A date is reported only when the release is over a day cell; it is the selected day, which
    // the preceding press sets when it hit a cell.
    if( candidate != -1)
    {
      // fire a click
      fireActionEvent( new Date( year-1900, month, day));
    }
  }


  public void focusGained( FocusEvent p1)
  {
  }


  public void focusLost( FocusEvent p1)
  {
    // Losing focus hides the calendar, the same as Escape.
    setVisible( false);
  }
  
  public void alignToAnchor()
  {
    // Component.setLocation(Point) calls setLocation(int, int), so the clamping below applies.
    setLocation( anchor.getLocation());    
  }
  
  public void setLocation( int x, int y)
  {
    // Without a parent there is no clamping. Otherwise a component sticking out past the right or
    // bottom edge is moved in to leave a 10-pixel margin; example: parent 300 wide, component 180
    // wide, x 200 becomes 110.
    if( getParent() != null)
    {
      Dimension parentSize = getParent().getSize();
      if( x + getSize().width > parentSize.width)
        x = parentSize.width - getSize().width - 10;
      if( y + getSize().height > parentSize.height)
        y = parentSize.height - getSize().height - 10;
    }
    super.setLocation( x, y);
  }
}
