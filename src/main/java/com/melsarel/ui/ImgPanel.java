/*
 * Container that paints an optional background image, either at natural size or stretched to the
 * panel, under an overridable overlay hook and its child components. A size given through setSize
 * or setBounds becomes its minimum and preferred size. It also moves keyboard focus among its
 * children. focusFirstComponent picks a remembered or first usable child, and moveFocus steps
 * forward or backward with wrap-around. In both, an ITextField child counts only while it is
 * editable.
 */
package com.melsarel.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class ImgPanel extends Container {
  Image image;
  Image cachedImage;
  int minWidth = 0;
  int minHeight = 0;
  int imageX = 0;
  int imageY = 0;
  boolean opaque = false;
  boolean scaled = false;
  /**
   * Remembered by focusFirstComponent and reused while it is still enabled and visible. resetFocus
   * clears it, and moveFocus leaves it unchanged.
   */
  Component focusedComponent;

  public ImgPanel() {
	  
    Tools.disableFocusTraversal(this);
  }

  public void setOpaque(boolean b) {
    opaque = b;
  }
  
  public void setScaled(boolean t){
	  scaled = t;
  }

  public ImgPanel(Image im) {
    image = im;
  }

  /**
   * With now set, the panel paints at once through getGraphics instead of waiting for a queued
   * repaint.
   */
  public void setImage(Image im, boolean now) {
    image = im;
    if(now) {
      paintNow();
    }
  }
  public void setImage(Image im) {
    setImage(im, true);
  }

  public void setSize(int w, int h) {
    super.setSize(w, h);
    minWidth = w;
    minHeight = h;
  }

  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    minWidth = w;
    minHeight = h;
  }

  public void paint(Graphics g) {
    // When opaque is false, the whole area is first filled with the background colour; when it is
    // true, nothing is filled before the image is drawn.
    if (!opaque) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getSize().width, getSize().height);
    }
    if (image != null) {
      if (scaled){
    	  g.drawImage(image, imageX, imageY, getSize().width, getSize().height, this);
      }
      else{
    	  g.drawImage(image, imageX, imageY, this);
      }
    }
    // The overlay draws over the image, and super.paint draws the children last so they sit on
    // top.
    paintOverlay(g);
    super.paint(g);
  }

  protected void paintOverlay(Graphics g) {
  }

  public void update(Graphics g) {
    paint(g);
  }

  public Dimension getMinimumSize() {
    return new Dimension(minWidth, minHeight);
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public void invalidate() {
    super.invalidate();
    cachedImage = null;
  }

  void paintNow() {
    Graphics g = getGraphics();
    // getGraphics returns null while the panel is not displayable, so nothing is painted here in
    // that case.
    if (g != null) {
      paint(g);
    }
  }

  public boolean isFocusTraversable() {
    return false;
  }


  public void resetFocus() {
    focusedComponent = null;
    focusFirstComponent();
  }

  public void focusFirstComponent() {
    if (focusedComponent != null && focusedComponent.isEnabled() && focusedComponent.isVisible()) {
      focusedComponent.requestFocus();
      repaint();
      return;
    }
    Component[] c = getComponents();
    // The search runs in two passes. The first needs a traversable, enabled, visible child; if
    // none qualifies, the second drops the enabled test. With no children, both loops are skipped
    // and only a repaint occurs.
    boolean isFocusable = false;
    for (int i = 0; i < c.length; i++) {

      isFocusable = c[i].isFocusTraversable() && c[i].isEnabled()
          && c[i].isVisible();

      if (c[i] instanceof ITextField) {
        isFocusable = isFocusable && ( (ITextField) c[i]).isEditable();
      }

      if (isFocusable) {
        focusedComponent = c[i];
        c[i].requestFocus();
        break;
      }
    }
    if (isFocusable == false) {
      for (int i = 0; i < c.length; i++) {

        isFocusable = c[i].isFocusTraversable()
            && c[i].isVisible();

        if (c[i] instanceof ITextField) {
          isFocusable = isFocusable && ( (ITextField) c[i]).isEditable();
        }

        if (isFocusable) {
          focusedComponent = c[i];
          c[i].requestFocus();
          break;
        }
      }
    }


    repaint();
  }

  void moveFocus(Component comp, boolean shifted) {

    Component[] c = getComponents();
    int i = 0;
    while (i < c.length && c[i] != comp) {
      i++;
    }
    // A component that is not a child is ignored. The search starts beside comp and stops on
    // reaching it again, so comp itself is never refocused. With three children and comp at index
    // 2, forward tries 0 then 1; with one child, (0 + 1) % 1 is 0 and no request is made.
    if (i < c.length) {
      int j;
      if (shifted) {
        j = i;
        if (--j < 0) {
          j = c.length - 1;
        }
        boolean isFocusable;
        while (j != i) {
          isFocusable = c[j].isFocusTraversable() && c[j].isEnabled()
              && c[j].isVisible();
          if (c[j] instanceof ITextField) {
            isFocusable = isFocusable && ( (ITextField) c[j]).isEditable();
          }
          if (isFocusable) {
            break;
          }
          if (--j < 0) {
            j = c.length - 1;
          }
        }
        if (j != i) {
          c[j].requestFocus();
        }
      }
      else {
        j = (i + 1) % c.length;
        boolean isFocusable;
        while (j != i) {
          isFocusable = c[j].isFocusTraversable() && c[j].isEnabled()
              && c[j].isVisible();
          if (c[j] instanceof ITextField) {
            isFocusable = isFocusable && ( (ITextField) c[j]).isEditable();
          }
          if (isFocusable) {
            break;
          }
          j = (j + 1) % c.length;
        }
        if (j != i) {
          c[j].requestFocus();
        }
      }
      return;
    }
  }
}
