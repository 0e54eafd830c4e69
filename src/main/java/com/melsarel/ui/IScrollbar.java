/*
 * Image-drawn scrollbar implementing Adjustable: a press on an arrow, the track or the thumb moves
 * value, and a background thread repeats arrow and track presses while the button stays down.
 * paint computes the track, arrow and thumb geometry into fields that the mouse handlers and the
 * repeat thread read, so hit testing uses the layout of the last paint. setImages must be called
 * before the first paint. Changes made through the mouse go through scrollTo, which clamps the
 * value and notifies adjustment listeners only when it actually changes.
 */
package com.melsarel.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class IScrollbar extends Component implements Adjustable, MouseListener, MouseMotionListener, Runnable
{ 
  //Event Handling
  private AdjustmentListener adjustmentListener = null;
  
  //scrollbar data
  private int minimum = 0;
  private int maximum = 100;
  private int visibleAmount = 25;
  /**
   * setValue and scrollTo keep this within minimum..maximum-visibleAmount; the setters for those
   * bounds do not reclamp it.
   */
  private int value = 0;
  
  /**
   * 1 (Adjustable.VERTICAL) gives a vertical bar; any other value draws a horizontal one.
   */
  private int orientation;
  private int blockIncrement = 10;
  private int unitIncrement = 1;
  
  //scrollbar state
  private boolean pressed = false;    ///is someone lurking on the scrollbar?
  /**
   * Each press sets one of these modes; mouseReleased clears them all.
   */
  private boolean decrementing = false;
  private boolean incrementing= false;
  private boolean pageDecrementing = false;
  private boolean pageIncrementing = false;
  private boolean thumbDragging = false;
  
  /**
   * Thumb length, thumb start and the track length between the arrows, in pixels along the scroll
   * axis; written by paint.
   */
  private int thumbLength;
  private int thumbOffset;
  private int trackLength;  //length of thumb traveling route
  
  private int mousePosition;   //mouse cursor position
  /**
   * Distance from the thumb's start to the point where the drag began, so the thumb keeps its
   * position under the pointer.
   */
  private int dragOffset;
  /**
   * volatile so a running repeat thread reads the latest value in its identity check.
   */
  private volatile Thread repeatThread;  //the current auto-repeat thread
    
  //colors
  Color trackColor = Color.lightGray;
  Color shadowColor = trackColor.darker();
  Color highlightColor = Color.lightGray.brighter();
  Color borderColor = Color.black;
  
  //metrics
  int arrowLength = 15;
  
  /**
   * Vertical bars use 0, 1 and 2 (top arrow, bottom arrow, thumb); horizontal ones use 5, 6 and 7
   * (left arrow, right arrow, thumb).
   */
  Image[] images = null;
  

    ///CONSTRUCTORS///////////////////////////////////////////////////////
    public IScrollbar()
    {
    //vertical scrollbar by default
    this(1);
    }


    public IScrollbar(int o)
    {
        // Starts at 20 by 100 pixels whatever the orientation.
        setSize(20, 100);
        orientation = o;
        addMouseListener(this);
        addMouseMotionListener(this);
    }
   

    public void setImages(Image[] i)
    {
      images = i;
    }
   
  
    ///ADD/REMOVE LISTENERS//////////////////////////////////////////////
    public void addAdjustmentListener(AdjustmentListener l)
    {
        adjustmentListener = AWTEventMulticaster.add(adjustmentListener, l);
    }

    ////GETTERS//////////////////////////////////////////////////
    public int getBlockIncrement()
    {
        return blockIncrement;
    }
    
    public int getMaximum()
    {
        return maximum;
    }
    
    public int getMinimum()
    {
        return minimum;
    }
    
    public int getOrientation()
    {
        return orientation;
    }
    
    public int getUnitIncrement()
    {
        return unitIncrement;
    } 
    
    public int getValue()
    {
        return value;
    }
    
    public int getVisibleAmount()
    {
        return visibleAmount;
    }
    
    ///REMOVE LISTENERS/////////////////////////////////////////////////
    public void removeAdjustmentListener(AdjustmentListener l)
    {
        adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, l);
    }  
    
    ///SETTERS/////////////////////////////////////////////////////////
    public void setBlockIncrement(int v)
    {
        blockIncrement = v;
    }
    
    public void setMaximum(int v)
    {
        maximum = v;
    }
    
    public void setMinimum(int v)
    {
        minimum = v;
    }
    
    public void setUnitIncrement(int v)
    {
        unitIncrement = v;
    }
    
    public void setValue(int v)
    {
      // Clamps like scrollTo but fires no event; Math.max comes last, so if maximum -
      // visibleAmount is below minimum the value becomes minimum. E.g. range 0..100 with
      // visibleAmount 25 turns setValue(90) into 75.
      value = Math.max(Math.min(v, this.maximum - this.visibleAmount), this.minimum);
      repaint();
    }
    
    
    /**
     * Repaints and notifies only when the clamped value differs from the old one, so pressing an
     * arrow at a limit fires nothing. The repeat thread calls this too, so listeners may run off
     * the AWT event thread.
     */
    private void scrollTo(int v, int type)
    {
      int previous = value;
      
      //make sure new value is within bounds
      this.value = Math.max(Math.min(v, this.maximum - this.visibleAmount), this.minimum);
      
      if(previous != this.value)
      {
        //fix up the screen
        repaint();
    
        //we've got a live one
        if(adjustmentListener != null)
        {
          AdjustmentEvent e = new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, value);  
          adjustmentListener.adjustmentValueChanged(e);
        }
      }
    } 
    
   
    public void setVisibleAmount(int v)
    {
        // value is not reclamped here; the next setValue or scrollTo does it.
        visibleAmount = v;
    } 


    //***********************************************************************************
    //*****  Drawing  ***********************************************************************
    //**********************************************************************************


    public void paint(Graphics g)
    {
        int w = getSize().width;
        int h = getSize().height;
        g.setColor(getBackground());
    
        //erase the previous scrollbar
        g.fillRect(0, 0, w, h);
    
        if(orientation == 1)  //vertical scrollbar
        {
          // E.g. height 100 with 15-pixel arrows leaves a 70-pixel track; arrowLength is taken
          // from the decrement arrow on every paint, replacing the initial 15.
          trackLength = h - images[0].getHeight(null) - images[1].getHeight(null);
          arrowLength = images[0].getHeight(null);
        }  

        else
        {  
          trackLength = w - images[5].getWidth(null) - images[6].getWidth(null);
          arrowLength = images[5].getWidth(null);
        }
  
        //compute thumbLength
        thumbLength = (int)(visibleAmount * ((double)trackLength / (maximum - minimum))) + 1;
        
        if(thumbLength < arrowLength)
          thumbLength = arrowLength;  
        
        //compute thumbOffset
        thumbOffset = (int)((value - minimum) * ((double)trackLength / (maximum - minimum))) + arrowLength;
        thumbOffset = Math.min(thumbOffset, trackLength);
        
        if(orientation == 1)  //vertical
        {
          // The thumb is skipped when disabled or when visibleAmount exceeds the range; the arrows
          // are drawn after it, so they stay on top.
          if(isEnabled() && visibleAmount <= maximum - minimum)
            g.drawImage(images[2], 0, thumbOffset, w, thumbLength, null);
            
          g.drawImage(images[0], 0, 0, null);
          g.drawImage(images[1], 0, h - images[1].getHeight(null), null); 
        }
        
        else
        {  
          if(isEnabled() && visibleAmount <= maximum - minimum)
            g.drawImage(images[7], thumbOffset, 0, thumbLength, h, null);  
            
          g.drawImage(images[5], 0, 0, null);
          g.drawImage(images[6], w - images[6].getWidth(null), 0, null);
        } 
    }  
      
  
    //***********************************************************************************
    //*****  Scrolling  ***********************************************************************
    //**********************************************************************************

    //the following is called when the mouse is pressed in one of the shaft areas
    //it starts a thread that will set the thumb position at regular intervals
    //if the mouse button remains down.  The initial pause before paging begins
    //is a little longer
    
    public void mousePressed(MouseEvent e)
    {
        // Right-button presses and presses on a disabled bar are ignored.
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
            return;
            
        if(!isEnabled())
            return;
            
        requestFocus();
            
        pressed = true;
        
        int dimension = 0;
        
        if(orientation == 1)
        {
            mousePosition = e.getY();
            dimension = getSize().height;
        }  

        else
        {
            mousePosition = e.getX();
            dimension = getSize().width;
        }  

        // Zones are tested in order: decrement arrow, increment arrow, track before the thumb,
        // thumb, track after it, using the thumb geometry from the last paint.
        if(mousePosition < arrowLength)
        {
            decrementing = true;
            scrollTo(value - unitIncrement, AdjustmentEvent.UNIT_DECREMENT);
        } 
        
        else if(mousePosition >= dimension - arrowLength)
        {
            incrementing = true;
            scrollTo(value + unitIncrement, AdjustmentEvent.UNIT_INCREMENT);
        } 
        
        else if(mousePosition < thumbOffset)
        {
            pageDecrementing = true;
            scrollTo(value - blockIncrement, AdjustmentEvent.BLOCK_DECREMENT);
        }
        
        else if(mousePosition < thumbOffset + thumbLength)
        {
            // A thumb press starts a drag and returns before any repeat thread is created;
            // mouseDragged moves the thumb from then on.
            dragOffset = mousePosition - thumbOffset;
            thumbDragging = true;
            
            return;
        }
        
        else
        {  
          pageIncrementing = true;
          scrollTo(value + blockIncrement, AdjustmentEvent.BLOCK_INCREMENT);
        }  
        
        // The repeat thread runs until mouseReleased clears pressed or a newer press replaces it.
        repeatThread = new Thread(this, "Scrollbar");
        repeatThread.start();
    }
       
    
    public void mouseReleased(MouseEvent e)
    {
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
            return;
    
        //when mouse goes up, turn off scrolling
        pressed = false;
        decrementing= false;
        incrementing = false;
        pageDecrementing = false;
        pageIncrementing = false;
        thumbDragging = false;
        
        repaint();
    }
    
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    
    
    //drag the thumb
    public void mouseDragged(MouseEvent e)
    {
        // Turns the thumb's new start back into a value, e.g. arrow 15, track 70, range 100 and a
        // start of 50 give (35 / 70) * 100 = 50; scrollTo then clamps it.
        if(thumbDragging)
        {
          if(orientation == 1)
            mousePosition = e.getY() - dragOffset;
          else
            mousePosition = e.getX() - dragOffset;
            
          //scroll to the dragged thumb position
          scrollTo((int)((double)(mousePosition - arrowLength) / trackLength * (maximum - minimum)) + minimum, AdjustmentEvent.TRACK);
        }
    }
    

    public void run()
    {
        // The first repeat waits 500 ms, later ones 50 ms.
        int scrollInterval = 500;
        
        while(pressed && repeatThread == Thread.currentThread())
        {
            //wait for a while before scrolling
            try
            {
                // An interrupt only ends the wait early.
                Thread.sleep(scrollInterval);
            } 
            
            catch(Exception e){}
    
            // Checked again after sleeping, so a release during the wait causes no extra step.
            if(!pressed || repeatThread != Thread.currentThread())
                break;
    
            //scroll some more
      
            if(incrementing)
                scrollTo(value + unitIncrement, AdjustmentEvent.UNIT_INCREMENT);
            
            else if(decrementing)
                scrollTo(value - unitIncrement, AdjustmentEvent.UNIT_DECREMENT);
            
            else if(pageIncrementing)
                scrollTo(value + blockIncrement, AdjustmentEvent.BLOCK_INCREMENT);
        	  
            else if(pageDecrementing)
               scrollTo(value - blockIncrement, AdjustmentEvent.BLOCK_DECREMENT);
        
            // Track paging stops once the thumb reaches the pointer: decrementing ends when the
            // thumb's start is at or before the pointer, incrementing when its end is at or past
            // it; the loop then idles until release.
            if(mousePosition >= thumbOffset)
                pageDecrementing = false;
                
            if(mousePosition <= thumbOffset + thumbLength)
                pageIncrementing = false;

            //scroll faster
            scrollInterval = 50;
        }
    }
}
