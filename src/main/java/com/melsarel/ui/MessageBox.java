/*
 * Builds a framed box with an HTMLLabel above a row of bitmap buttons and passes each button's
 * action to one ActionListener. Sizing happens in paint: from the second call on, it takes the box
 * width from the label and button widths, capped at maxWidth, lays out the label to get its
 * content height, resizes the box, places the buttons across the separator strip and draws the ten
 * frame images over the children. setSize and paint share the layout fields, and getBoxWidth and
 * getBoxHeight report what the last full paint computed. show moves focus between children in
 * either direction.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A MessageBox displays a HTML-formatted label
 * and a row of buttons. The component properly
 * positions all elements and automatically
 * handles the resizing of the MessageBox according
 * to the layout.
 */
public class MessageBox
  extends Container
  implements IMessageBox, ActionListener,
             FocusListener, MouseListener,
             MouseMotionListener
{

  Image images[];
  // corners, left, right, top, bottom, separator-left, separator-right
  // 0     1   2
  // 3   hole  4
  // 5     6   7
  // 8     9

  int labelX = 18;
  /**
   * Layout edges in pixels; setSize replaces these defaults in the constructor, and paint replaces
   * them again each time.
   */
  int contentRight  = 165;
  int labelY = 18;
  int labelBottom = 85;
  int separatorMargin = 10;

  int separatorRight = contentRight;
  int separatorTop = labelBottom + 5;
  int separatorBottom = separatorTop + 20;

  /**
   * Outer box size computed by paint; 0 until the second paint.
   */
  int boxWidth;
  int boxHeight;

  private String[] buttonLabels;

  ActionListener actionListener;

  Rectangle buttonBounds[];

  IBitmapButton buttons[];

  HTMLLabel label;

  /**
   * Upper bound on the box width in paint, and the label's first width in the constructor.
   */
  public int maxWidth = 200;

  /**
   * True until the first paint, which only paints the children off-screen.
   */
  boolean firstPaint = true;

  /**
   * lastButtonSize is the size of the last button created; buttonsWidth is the sum of all button
   * widths taken at construction.
   */
  Dimension lastButtonSize;
  private int buttonsWidth = 0;

  /**
   * Set by requestButtonFocus and cleared by the next full paint, which focuses the first button.
   */
  private boolean focusFirstButton  = false;

  private int labelAlignment = Label.CENTER;

  /**
   * Constructs a MessageBox showing the given HTML text and one button
   * per button label. The ten images draw the frame: the corners 0, 2, 5
   * and 7, the stretched edges 1, 3, 4 and 6 and the separator ends 8 and 9.
   */
  public MessageBox( Image[] images, String text, String[] buttonLabels, String buttonNames[],
      Image normalImage, Image pressedImage, Color normalFont, Image focusedImage )
  {
    super();

    Tools.disableFocusTraversal( this);

    setLayout( null);

    this.images = images;

    this.buttonLabels = buttonLabels;
    buttons = new IBitmapButton[this.buttonLabels.length];


    for( int i = 0; i < this.buttonLabels.length; i++)
    {
      buttons[i] = new IBitmapButton( normalImage, pressedImage, this.buttonLabels[i], focusedImage );
      buttons[i].setForeground( normalFont );
      buttons[i].setPressedColor( normalFont );
      buttons[i].setDisabledColor( normalFont );
      add( buttons[i]);
      // buttonNames needs an entry for every label, or an ArrayIndexOutOfBoundsException is
      // thrown.
      buttons[i].setName( buttonNames[i] );
      buttons[i].addActionListener( this);
      lastButtonSize = buttons[i].getSize();
      buttonsWidth += lastButtonSize.width;
    }

    label = new HTMLLabel( text);
    label.setAlignment( labelAlignment);
    // Through the override below, 200 by 200 sets contentRight 218, separatorBottom 218,
    // separatorTop 198 and labelBottom 193, all replaced later by paint.
    setSize( maxWidth, 200);
    label.setBounds( 0, 0, maxWidth, 200);
    add( label);
    label.setBackground( getBackground());

    addMouseListener( this);
    addMouseMotionListener( this);
    addFocusListener( this);
  }


  public void setLabelAlignment( int alignment)
  {
    // Only stored; the label receives it at the next paint.
    labelAlignment = alignment;
  }
  
  
  public void setMaxWidth( int _maxWidth)
  {
	  // Takes effect at the next paint.
	  maxWidth = _maxWidth;
  }

  private int interpolate( int a, int b, int n, int i)
  {
    return (int)( a + ((double)((b - a) * i)) / n);
  }


  public void setButtonFont( Font font)
  {
    for( int i = 0; i < buttons.length; i++)
    {
      buttons[i].setFont( font);
    }
    repaint();
  }


  public void setLabelFont( Font font)
  {
    label.setFont( font);
  }


  private void layoutButtons( Point topLeft, Point bottomRight, int w, int h)
  {
    int ypos, xpos;
    // Buttons share w equally with 1-pixel gaps. Example: w 150 from x 10 to 160 with two buttons
    // gives width 74 each at x 10 and 86, the second ending at 160.
    int buttonSize = (w - (buttonLabels.length-1) * 1) / buttonLabels.length;

    Rectangle buttonArea;

    buttonBounds = new Rectangle[buttonLabels.length];
    for( int i = 0; i < buttonLabels.length; ++i)
    {
      xpos = interpolate( topLeft.x, bottomRight.x, buttonLabels.length, i);
      buttonArea = new Rectangle( xpos + (1*i), topLeft.y, buttonSize, h);
      buttonBounds[i] = buttonArea;
    }
  }


  public void setActionListener( ActionListener a)
  {
    actionListener = a;
  }


  public void setSize( int w, int h)
  {
    // The 20-pixel separator strip ends at labelY + h, and the label ends 5 pixels above it.
    contentRight  = labelX + w;
    separatorRight = contentRight;
    separatorBottom = labelY + h;
    separatorTop = separatorBottom - 20;
    labelBottom = separatorTop - 5;
    super.setSize( w, h);
  }


  public void requestButtonFocus()
  {
    // Focus is deferred because the buttons get their bounds only in paint.
    focusFirstButton = true;
  }


  public synchronized void paint( Graphics graphics)
  {
    // These fixed margins override the field defaults on every paint.
    labelX = 20;
    labelY = 40;
    separatorMargin	  = 10;
    // The first call paints the children into a discarded off-screen image, asks for another paint
    // and returns, drawing nothing on screen.
    if( firstPaint)
    {
      firstPaint = false;
      super.paint( createImage( getSize().width, getSize().height).getGraphics());
      repaint();
      return;
    }
    // Width is the larger of label and buttons, plus 25 per extra button and 43 of padding, capped
    // at maxWidth. Example: label 150, buttons 160, two buttons give 228, capped to 200.
    boxWidth = Math.min( Math.max( label.getPreferredSize().width,
      buttonsWidth) + (buttonLabels.length-1)*25 + 10 + 13 + 10 + 10, maxWidth);
    contentRight    = boxWidth - 13 - 10;
    // The label is first laid out at its final width so its content height can be measured for
    // that width.
    label.setBounds( labelX, labelY, contentRight - labelX, labelBottom - labelY);
    label.setAlignment( labelAlignment);
    label.layout();
    int height = label.getContentHeight();
    // Example: a content height of 40 gives a box height of 149.
    boxHeight = height + 10 + 14 + 20 + 30 + 30 + 5;
    graphics.setColor( getBackground());
    graphics.fillRect( 5, 5, boxWidth - 10, boxHeight - 10);
    // labelBottom equals boxHeight - 34, the separatorTop set below, so the label ends where the
    // button strip begins.
    labelBottom = labelY + height + 30 + 5;
    label.setBounds( labelX, labelY, contentRight - labelX, labelBottom - labelY);
    // Resizes when either width or height differs from the computed box.
    if( (getSize().width != boxWidth) || (getSize().height != boxHeight))
      setSize( boxWidth, boxHeight);
    // setSize above rewrites the separator fields from labelY, so they are set again here from the
    // box size.
    separatorTop    = boxHeight - 14 - 20;
    separatorRight  = boxWidth - 13;
    separatorBottom = boxHeight - 14;
    graphics.setColor( getBackground());
    graphics.fillRect( separatorMargin, labelBottom,
                       separatorRight - separatorMargin, separatorBottom - labelBottom);
    // Buttons span the separator strip from separatorMargin to separatorRight, 20 pixels high.
    layoutButtons( new Point( separatorMargin, separatorTop),
	                 new Point( separatorRight, separatorBottom),
	                 separatorRight - separatorMargin, separatorBottom - separatorTop);

    // position the buttons
    for( int i = 0; i < buttonLabels.length; i++)
    {
      buttons[i].setBounds( buttonBounds[i]);
    }

    // Children are painted first so the frame images are drawn over their edges.
    super.paint( graphics);
    // Corners are drawn unscaled, the four edges stretched to fill the 18-pixel border between
    // them, and the separator ends at both ends of the button strip.
    graphics.drawImage( images[0], 0, 0, this);
    graphics.drawImage( images[1], 18, 0, boxWidth - 36, 18, this);
    graphics.drawImage( images[2], boxWidth - 18, 0, this);
    graphics.drawImage( images[3], 0, 18, 18, boxHeight - 36, this);
    graphics.drawImage( images[4], boxWidth - 18, 18, 18, boxHeight - 36, this);
    graphics.drawImage( images[5], 0, boxHeight - 18, this);
    graphics.drawImage( images[6], 18, boxHeight - 18, boxWidth - 36, 18, this);
    graphics.drawImage( images[7], boxWidth - 18, boxHeight - 18, this);
    graphics.drawImage( images[8], separatorMargin, separatorTop, this);
    graphics.drawImage( images[9], separatorRight - 7, separatorTop, this);
    if( focusFirstButton)
    {
      focusFirstButton = false;
      if( buttons.length > 0)
        buttons[0].requestFocus();
    }
  }


  public void actionPerformed( ActionEvent event)
  {
    // The button's event is sent again with the button as source and its action command, so the
    // listener can tell the buttons apart; without a listener it is dropped.
    if( actionListener != null)
      actionListener.actionPerformed( new ActionEvent( event.getSource(),
                                        ActionEvent.ACTION_PERFORMED,
                                        event.getActionCommand()));
  }


  public void mousePressed( MouseEvent p1)
  {
  }


  public void mouseClicked( MouseEvent p1)
  {
  }


  public void mouseEntered( MouseEvent p1)
  {
  }


  public void mouseExited( MouseEvent p1)
  {
  }


  public void mouseReleased( MouseEvent p1)
  {
  }


  public void mouseDragged( MouseEvent p1)
  {
  }

  
  public void mouseMoved( MouseEvent event)
  {
  }


  public void focusGained( FocusEvent p1)
  {
  }


  public void focusLost( FocusEvent p1)
  {
  }
  
  
  public void show( Component comp, boolean backwards)
  {
    // Finds comp among the children, then focuses the nearest child after it, or before it when
    // backwards, wrapping around, that is focus-traversable and enabled; an ITextField counts only
    // when it is editable. If comp isn't a child or no other child qualifies, focus stays where it
    // is.
    Component[] children = getComponents();
    int i;
    for( i = 0; ( i < children.length) && (children[i] != comp); ++i);
    if( i < children.length)
    {
      if( backwards)
      {
        // Example: with three children and comp at index 0, the search starts at index 2.
        int previous = i - 1;
        if( previous < 0)
          previous = children.length - 1;
        while( previous != i)
        {
          boolean traversable = children[previous].isFocusTraversable() && children[previous].isEnabled();
          if( children[previous] instanceof ITextField)
            traversable = ((ITextField)children[previous]).isEditable();
          if( traversable)
            break;
          previous--;
		  if( previous < 0)
		    previous = children.length - 1;
        }
        if( previous != i)
          children[previous].requestFocus();
      }
      else
      {
        int next = (i+1) % children.length;
        while( next != i) 
        {
          boolean traversable = children[next].isFocusTraversable() && children[next].isEnabled();
          if( children[next] instanceof ITextField)
            traversable = ((ITextField)children[next]).isEditable();
          if( traversable)
            break;
          next = (next+1) % children.length;
        }
        if( next != i)
          children[next].requestFocus();
      }
    }
  }


  /**
   * Value from the last full paint; 0 before the second paint.
   */
  public int getBoxWidth() {
    return this.boxWidth;
  }    
  
  public int getBoxHeight() {
    return this.boxHeight;
  }
  
}
