package com.melsarel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

/**
 * Graphic scale indicating a percentage value between 0
 * and 100 visually. Suitable for progress bars or signal
 * strength indication.
 * <p>
 * The component can be controlled with the <code>setValue</code>
 * method, which accepts a floating point number between 0 and 100.
 */
public class Indicator
  extends Component
{
  private String text;
  private Image buffer;
  private Graphics bufferGraphics;
  /**
   * Kept between 0 and max; setValue never stores a negative value or one above max.
   */
  double value = 0;
  int max = 100;
  int textPosition = 100;
  /**
   * Only 's' draws a horizontal bar with text; any other value fills upward from the bottom edge
   * and draws no text.
   */
  int direction = 's';
  
  /**
   * Constructs a <code>Indicator</code>. The size of the component
   * defaults to 100 pixels by 10 pixels (width * height).
   */
  public Indicator()
  {
    super();
    this.text = new String();
    setSize( 100, 10);
  }
  
    
  /**
   * Changes the position of a text within the component. Values
   * between 100 and 112 are allowed.
   * @param pos the new position of the text. Possible values are
   * <ul>
   * <li>(no text): 100
   * <li>horizontal:
   * <ul>
   * <li>centered: 101
   * <li>follow slider: 102
   * </ul>
   * <li>(horizontal) fixed placements:
   * <ul>
   * <li>right: 103
   * <li>left: 104
   * <li>right (outside slider): 105
   * <li>left (outside slider): 106
   * </ul>
   * centered: 107; follow slider: 108; right: 109; left: 110;
   * right (outside slider): 111; left (outside slider): 112
   * </ul>
   */
  public int setTextPosition( int _pos)
  {
    // Positions outside 100..112 are ignored and the previous position stays; the caller gets back
    // the position now in effect.
    if (( _pos > 99) && ( _pos < 113)) 
      textPosition = _pos;
    return( textPosition);
  }
  
  
  /**
   * Returns the current value of this indicator.
   * 
   * @return the current percentage value of this indicator, a value 
   * between 0 and 100.
   */
  public double getValue()
  {
    return( value);
  }


  /**
   * Sets the current level for this indicator. Valid values are 0 to 100.
   * 
   * @param _value the value to set, a number between 0 and 100.
   * @return the new value (if the supllied value was out of range, the new
   * value could be different from the supplied value).
   */
  public double setValue( double _value)
  {
    // A negative value is ignored and leaves the current value unchanged; a value above max is
    // clamped, so setValue(150) stores 100.
    if( _value >= 0)
    {
      if( _value > max)
        _value = max;
      value = _value;
    }
    return( value);
  }
  
  
  /**
   * @see java.awt.Component#invalidate()
   */
  public void invalidate()
  {
    super.invalidate();
    // Dropping the buffer makes the next paint create a new one at the current size.
    buffer = null;
  }


  /**
   * Draws the graphical representation of the indicator.
   */
  public void paint( Graphics g)
  {
    int i, s, w, h, bar, fontHeight, y;
    String txt;
    if( buffer == null)
    {
      if( bufferGraphics != null)
        bufferGraphics.dispose();
      buffer = createImage( getSize().width, getSize().height);
      bufferGraphics = buffer.getGraphics();
    }
    Graphics2D graphics2D = (Graphics2D)bufferGraphics;
    // Copies the desktop text antialiasing setting onto the offscreen buffer so its text looks
    // like native text; skipped when the toolkit reports none.
    Map desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty( "awt.font.desktophints");
    if( desktopHints != null)
      graphics2D.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
          desktopHints.get( RenderingHints.KEY_TEXT_ANTIALIASING));
    txt = new String();
    bufferGraphics.setFont( getFont());
    FontMetrics fontMetrics = bufferGraphics.getFontMetrics();
    fontHeight = fontMetrics.getHeight();
    w = getSize().width;
    h = getSize().height;
    bufferGraphics.setColor( getBackground());
    bufferGraphics.fillRect( 0, 0, w-1, h-1);
    bufferGraphics.setColor( new Color( 146, 180, 182));
    bufferGraphics.drawRect( 0, 0, w-1, h-1);
    bufferGraphics.setColor( getForeground());
    i = 0;
    if( direction == 's')
      bar = (int)( value * w / max);
    else
      bar = (int)( value * h / max);
    if( direction == 's')
    {
      bufferGraphics.fillRect( 1, 1, bar-2, h-2);
      if( text.length() == 0)
      {
        txt += "" + (int)value;
        // Positions 107 to 112 add a percent sign to the number; 101 to 106 show the bare number.
        if( textPosition > 106)
          txt += " %";
      }
      else
      {
        txt = text;
      }
      s = fontMetrics.stringWidth( txt);
      switch( textPosition)
      {
        // center in whole component
        case 101:
        case 107: i = (w-s)/2; break;
        // center in bar
        case 102:
        case 108: i = (bar-s)/2; break;
        // right
        case 103:
        case 109: i = w-s-4; break;
        // left
        case 104:
        case 110: i = 4; break;
        // right (outside bar)
        case 105:
        case 111: i = bar+4; break;
        // left (outside bar)
        case 106:
        case 112: i = bar-s-4; break;
        // Only reached for 100, which draws no text.
        default: i = 0; break;
      }
      if( textPosition != 100)
      {
        // Keeps the text at least 4 pixels inside both edges, whatever the position rule computed.
        if( i < 4)
          i = 4;
        if( i > (w-s-4))
          i=w-s-4;
        // Centres the line vertically: height 20, font height 14 and ascent 11 give a baseline at
        // 3 + 11 = 14.
        y = (h - fontHeight)/2 + fontMetrics.getAscent();
        // the part of the text over the bar is drawn in the background colour
        bufferGraphics.setClip( 1, 1, bar-2, h-1);
        bufferGraphics.setColor( getBackground());
        bufferGraphics.drawString( txt, i, y);
        // The second pass draws the part right of the bar edge in the foreground colour, so the
        // text changes colour where it crosses the bar.
        bufferGraphics.setClip( bar-2, 1, w-1, h-1);
        bufferGraphics.setColor( getForeground());
        bufferGraphics.drawString( txt, i, y);
        // Restores the full clip so later drawing into the buffer is not cut off.
        bufferGraphics.setClip( 0, 0, w, h);
      }
    }
    else
    {
      // In vertical mode the bar grows from the bottom upward.
      bufferGraphics.fillRect( 1, h - (bar-1), w-2, bar-2);
    }
    // Everything is drawn offscreen first and copied in one call, which avoids visible flicker.
    g.drawImage( buffer, 0, 0, null);
  }

}
