/*
 * Runnable that hosts the applet in a new standalone Frame with a GridLayout, sized to its
 * preferred size. It then runs font setup, init and frame setup before packing and showing the
 * frame.
 */
package ebank.applet;

import java.awt.Frame;
import java.awt.GridLayout;

final class MainApplet$7 implements Runnable {
     final MainApplet applet;

     MainApplet$7(MainApplet applet) {
          this.applet = applet;
     }

     public void run() {
          Frame frame = new Frame();
          frame.setLayout(new GridLayout());
          frame.add(this.applet);
          frame.setSize(this.applet.getPreferredSize());
          this.applet.initFonts();
          this.applet.init();
          this.applet.setupFrame();
          frame.pack();
          frame.setVisible(true);
     }
}
