/*
 * Resize listener for the applet. When both the width and the height reach the applet's minimums
 * and resizing is enabled, it flags the applet for relayout and clip reset. A smaller size is only
 * logged, and the flags are left unchanged.
 */
package ebank.applet;

import ebank.tools.Debug;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MainApplet$2 extends ComponentAdapter {
     final MainApplet applet;

     MainApplet$2(MainApplet applet) {
          this.applet = applet;
     }

     public void componentResized(ComponentEvent event) {
          int width = event.getComponent().getWidth();
          int height = event.getComponent().getHeight();
          Debug.debug("MainApplet.componentResized(w, h, resizeEnabled): " + width + ", " + height + ", " + this.applet.resizeEnabled);
          if(width >= this.applet.minWidth && height >= this.applet.minHeight) {
               if(this.applet.resizeEnabled) {
                    this.applet.needsRelayout = true;
                    this.applet.clipReset = true;
               }
          } else {
               Debug.debug("MainApplet.componentResized(): too small window");
          }

     }
}
