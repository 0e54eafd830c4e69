/*
 * Abstract AWT container that gives text widgets a common base: empty focus, key, mouse and
 * mouse-motion handlers for subclasses to override, a cursor-blink loop, colour switching on
 * enable and disable, and listener registration. The blink loop in run depends on the volatile
 * focused flag, which subclasses set when focus arrives and clear when it leaves. It flips
 * blinkState for their paint code to read. Subclasses also fill fontMetrics while painting and use
 * the colour fields kept here.
 */
package com.melsarel.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;

/**
 * Basic text component
 */
public abstract class ITextComponent
    extends Container
    implements FocusListener, KeyListener, MouseListener, MouseMotionListener, Runnable {

  /**
   * Used to implement cursor blinking
   */
  protected Thread thread = null;

  /**
   * Action and text listeners - if they're enabled for this component
   */
  protected ActionListener actionListeners = null;
  /**
   * Both listener fields start null. AWTEventMulticaster.add returns the new listener itself when
   * the existing one is null, so the first listener is stored unwrapped and later ones are chained
   * onto it.
   */
  protected TextListener textListeners = null;


  /**
   * Interval in ms after which the text cursor will change its state - blink off/on
   */
  protected static int blinkInterval = 300;


  /**
   * Is the component focused?
   */
  protected volatile boolean focused = false;

  /**
   * text blink on/off state
   */
  protected volatile boolean blinkState = false;

  /**
   * was the component enabled?
   */
  protected boolean wasEnabled = true;

  /**
   * Should we enable hover cursor?
   */
  protected boolean hoverCursorEnabled = true;

  protected int selectionStart = 0;
  protected int selectionEnd = 0;
  protected int cursorPosition = 0;

  protected FontMetrics fontMetrics = null;

  // default font
  protected static final Font defaultFont = new Font("Monospaced", Font.PLAIN,
      12);


  // default colors

  public static final Color linkColor = new Color(0, 0, 128); ;

  public static final Color whiteColor = Color.white;

  protected Color normalBackground = Color.white;
  protected Color alertColor = Color.red;
  protected Color disabledForeground = new Color( 128, 128, 128);
  protected Color enabledBackground = Color.white;
  protected Color enabledForeground = Color.black;
  protected Color focusBackground = Color.red;
  protected Color textColor = Color.black;

  /**
   * Each pass flips blinkState, requests a repaint and sleeps blinkInterval ms. Because focused is
   * volatile, clearing it from another thread ends the loop within one sleep. Exceptions from
   * sleep, including interruption, are ignored, so only the focused flag stops the thread.
   */
  public void run() {
    while (focused) {
      blinkState = (!blinkState);
      repaint();
      try {
        Thread.sleep(blinkInterval);
      }
      catch (Exception e) {

      };
    }
  }

  /**
   * Colours change only when the component has a parent. Disabling saves the current enabled state
   * in wasEnabled and greys the text. It turns focusBackground into alertColor and anything else
   * into normalBackground. Enabling maps alertColor back to focusBackground; otherwise it uses
   * enabledBackground only if the component was enabled before the last disable and the hover
   * cursor is on. With the default colours, a red background stays red through a disable and
   * enable cycle.
   */
  public void setEnabled(boolean enabled) {
    if (getParent() != null){
      if (!enabled){
    // changing the component to non-enabled
        wasEnabled = isEnabled();
        setForeground(disabledForeground);
        if ((getBackground()).equals(focusBackground)) {
          setBackground(alertColor);
        }
        else {
          setBackground(normalBackground);
        }
      }
      else if (true == enabled){
        // changing back to enabled
        setForeground(enabledForeground);
        if ((getBackground()).equals(alertColor)) {
          setBackground(focusBackground);
        }
        else if (wasEnabled && isHoverCursorEnabled()) {
          setBackground(enabledBackground);
        }
        else {
          setBackground(normalBackground);
        }
      }
      repaint();
    }
    // Called last so that isEnabled above still reports the state from before this call.
    super.setEnabled(enabled);
  }

  public boolean isHoverCursorEnabled() {
    return hoverCursorEnabled;
  }

  public void setHoverCursorEnabled(boolean setHoverCursorEnabled) {
    hoverCursorEnabled = setHoverCursorEnabled;
    if (setHoverCursorEnabled) {
      setCursor(new Cursor(Cursor.TEXT_CURSOR));
    }
    else {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    repaint();
  }

  protected Clipboard getClipboard() {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    return (toolkit.getSystemClipboard());
  }

  public void addActionListener(ActionListener a) {
    actionListeners = AWTEventMulticaster.add(actionListeners, a);
  }

  public void addTextListener(TextListener a) {
    textListeners = AWTEventMulticaster.add(textListeners, a);
  }

  // Default mouse and focus listeners get nothing

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void focusGained(FocusEvent e) {
  }

  public void focusLost(FocusEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  // convenience methods

  protected String stripControlChars(String s) {
    // Keeps only characters at or above 0x20, so tab, newline and other ASCII control characters
    // are dropped, while DEL and all non-ASCII characters stay. A null argument throws
    // NullPointerException.
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c >= 0x20)
        sb.append(c);
    }
    return sb.toString();
  }

  // update paints directly without clearing the background

  public void update(Graphics g) {
    paint(g);
  }

  // Default implementations of the focus traversable method returns true

  public boolean isFocusTraversable() {
    return true;
  }
  // Default implementations of click gets nothing.

  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
  }


}
