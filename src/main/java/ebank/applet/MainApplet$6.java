/*
 * Runnable that swaps applets inside a frame. The frame is hidden, the old applet is removed and
 * the new one added. The new applet's fonts, init and frame setup then run in that order before
 * the frame is packed and shown again.
 */
package ebank.applet;

import java.awt.Frame;

class MainApplet$6 implements Runnable {
     private final Frame frame;
     private final MainApplet oldApplet;
     private final MainApplet newApplet;
     final MainApplet applet;

     MainApplet$6(MainApplet applet, Frame frame, MainApplet oldApplet, MainApplet newApplet) {
          this.applet = applet;
          this.frame = frame;
          this.oldApplet = oldApplet;
          this.newApplet = newApplet;
     }

     public void run() {
          this.frame.setVisible(false);
          this.frame.remove(this.oldApplet);
          this.frame.add(this.newApplet);
          this.newApplet.initFonts();
          this.newApplet.init();
          this.newApplet.setupFrame();
          this.frame.pack();
          this.frame.setVisible(true);
     }
}
