/*
 * Implements the Adjustable scrolling model and the mouse handling for a scrollbar that an owner
 * component draws. It holds the value, range and step sizes, and it turns presses and drags on the
 * arrows, track and thumb into clamped value changes. Each change goes through setValue, which
 * repaints owner, and then through setValueAndFire, which notifies the AdjustmentListeners.
 * Holding an arrow or the track starts a repeat thread that keeps stepping until release, while
 * dragging the thumb maps pixel position to a value.
 */
package com.melsarel.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Scrollbar logic with repeating arrow and page steps.
 */
public class IListScrollbar implements Adjustable, MouseListener, MouseMotionListener, Runnable{

    private AdjustmentListener adjustmentListener;
    private int blockIncrement;
    private int maximum;
    private int minimum;
    private int orientation;
    private int unitIncrement;
    private int visibleAmount;
    private int value;

    /**
     * dragging is true from press to release and keeps the repeat thread alive; the four held
     * flags choose which step the thread repeats.
     */
    private boolean dragging;
    private boolean decreaseArrowHeld;
    private boolean increaseArrowHeld;
    private boolean pageUpHeld;
    private boolean pageDownHeld;
    private boolean thumbDragging;

    /**
     * Pixel length of each arrow at the ends of the track, used to hit-test presses and to offset
     * thumb dragging.
     */
    private static final int ARROW_SIZE = 15;
    private static final Dimension PREFERRED_SIZE = new Dimension (15, 100);

    /**
     * Thumb start and length in pixels along the axis, plus trackLength, the pixel span that is
     * mapped to the value range during a drag.
     */
    private int thumbSize;
    private int thumbStart;
    private int trackLength;
    /**
     * Pointer position along the axis at the last press or drag; during a thumb drag it is reduced
     * by dragOffset so that it follows the leading edge of the thumb.
     */
    private int pointer;
    private int dragOffset;

    private Dimension size;


    private Component owner;
    private boolean enabled;

    /**
     * Volatile so that a running repeat loop notices when a newer press replaces it.
     */
    private volatile Thread repeatThread;


    public void addAdjustmentListener(AdjustmentListener listener) {
        adjustmentListener = AWTEventMulticaster.add(adjustmentListener, listener);
    }
    public int getBlockIncrement() {
        return blockIncrement;
    }
    public int getMaximum() {
        return maximum;
    }
    public int getMinimum() {
        return minimum;
    }
    public int getOrientation() {
        return orientation;
    }
    public int getUnitIncrement() {
        return unitIncrement;
    }
    public int getValue() {
        return value;
    }
    public int getVisibleAmount() {
        return visibleAmount;
    }
    public void removeAdjustmentListener(AdjustmentListener listener) {
        adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, listener);
    }
    public void setBlockIncrement(int blockIncrement) {
        this.blockIncrement = blockIncrement;
    }
    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }
    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }
    public void setUnitIncrement(int unitIncrement) {
        this.unitIncrement = unitIncrement;
    }

    /**
     * Clamps to the range from minimum to maximum - visibleAmount, with minimum winning when the
     * range is smaller than the visible amount; maximum 50 and visibleAmount 10 cap the value at
     * 40. Repaints owner only on a change and notifies no listeners.
     */
    public void setValue(int newValue) {
        newValue = Math.max(Math.min(newValue, maximum - visibleAmount), minimum);

        if (value != newValue) {
            value = newValue;
            owner.repaint();
        }
    }


    /**
     * Fires an event only when the clamped value actually changed, so pushing past either end
     * produces no event.
     */
    private void setValueAndFire(int newValue, int type) {
        int oldValue = value;
        setValue(newValue);

        if (oldValue != value && adjustmentListener != null) {
            adjustmentListener.adjustmentValueChanged(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                    type, value));
        }
    }


    public void setVisibleAmount(int visibleAmount) { this.visibleAmount = visibleAmount; }


    private boolean isEnabled() {
        return enabled;
    }


    /**
     * A kattintas helye szerint leptet, vagy megkezdi a thumb huzasat.
     */
    public void mousePressed(MouseEvent e) {
        // Hit-tests along the axis: the first ARROW_SIZE pixels step back one unit, the last
        // ARROW_SIZE pixels step forward, the track before the thumb steps back one block, the
        // track after it steps forward, and the thumb itself begins a drag. Example: on a
        // 100-pixel bar, a press at 90 lies in the last 15 pixels and steps forward.
        if (!isEnabled()) return;
        dragging = true;
        int d;
        if (orientation == Adjustable.VERTICAL) {
            pointer = e.getY();
            d = getDisplaySize().height;
        }
        else {
            pointer = e.getX();
            d = getDisplaySize().width;
        }
        if (pointer < ARROW_SIZE) {
            decreaseArrowHeld = true;
            setValueAndFire(value - unitIncrement, AdjustmentEvent.UNIT_DECREMENT);
        }
        else if (pointer >= (d - ARROW_SIZE)) {
            increaseArrowHeld = true;
            setValueAndFire(value + unitIncrement, AdjustmentEvent.UNIT_INCREMENT);
        }
        else if (pointer < thumbStart) {
            pageUpHeld = true;
            setValueAndFire(value - blockIncrement, AdjustmentEvent.BLOCK_DECREMENT);
        }
        else if (pointer < (thumbStart + thumbSize)){
            // Records where inside the thumb the press landed so the thumb does not jump under the
            // pointer; a drag starts no repeat thread.
            dragOffset = pointer - thumbStart;
            thumbDragging = true;
            return;
        }
        else {
            pageDownHeld = true;
            setValueAndFire(value + blockIncrement, AdjustmentEvent.BLOCK_INCREMENT);
        }
        // Every step press starts a new repeat thread, and assigning it to repeatThread makes any
        // older loop exit.
        repeatThread = new Thread(this);
        repeatThread.start();
    }


    /**
     * Clearing dragging and the held flags stops the repeat loop at its next check.
     */
    public void mouseReleased(MouseEvent evt) {
        dragging = false;
        decreaseArrowHeld = increaseArrowHeld = pageUpHeld = pageDownHeld = false;
        thumbDragging = false;
        owner.repaint();
    }


    public void mouseClicked(MouseEvent evt) { }
    public void mouseEntered(MouseEvent evt) { }
    public void mouseExited(MouseEvent evt) { }
    public void mouseMoved(MouseEvent evt) { }

    public void mouseDragged(MouseEvent e) {
        if (thumbDragging) {
            if (orientation == Adjustable.VERTICAL)
                pointer = e.getY() - dragOffset;
            else
                pointer = e.getX() - dragOffset;
            // Maps the leading edge of the thumb, measured past the first arrow, to a value in
            // proportion to trackLength; with minimum 0, maximum 50, trackLength 70 and the edge
            // at 50, the value is (35 / 70) * 50 = 25, which setValue then clamps.
            setValueAndFire(minimum + (int)(((pointer - ARROW_SIZE) / (double)trackLength) * (maximum - minimum)), AdjustmentEvent.TRACK);
        }
    }


    /**
     * Amig a gomb le van nyomva, ismetelten lepteti az erteket.
     */
    public void run() {
        // Waits 500 ms before the first repeat and 50 ms between later ones, and after each sleep
        // checks again that the button is still down and this thread is current. Listeners are
        // therefore called on this thread, not on the event dispatch thread.
        int n = 500;
        while (dragging && repeatThread == Thread.currentThread()) {
            try { Thread.sleep(n); } catch (Exception cancel) { }
            if (!dragging || repeatThread != Thread.currentThread()) break;
            if (increaseArrowHeld)
                setValueAndFire(value + unitIncrement, AdjustmentEvent.UNIT_INCREMENT);
            else if (decreaseArrowHeld)
                setValueAndFire(value - unitIncrement, AdjustmentEvent.UNIT_DECREMENT);
            else if (pageDownHeld)
                setValueAndFire(value + blockIncrement, AdjustmentEvent.BLOCK_INCREMENT);
            else if (pageUpHeld)
                setValueAndFire(value - blockIncrement, AdjustmentEvent.BLOCK_DECREMENT);
            // Paging stops once the thumb reaches the pointer, so holding down on the track does
            // not carry the thumb past it.
            if (pointer >= thumbStart)
                pageUpHeld = false;
            if (pointer <= (thumbStart + thumbSize))
                pageDownHeld = false;
            n = 50;
        }

    }
    /**
     * Size of the bar; mousePressed uses its height or width as the full length along the axis.
     */
    public Dimension getDisplaySize() { return size; }


}
