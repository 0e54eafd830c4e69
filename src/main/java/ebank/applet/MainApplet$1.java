/*
 * Window listener for the frame that hosts the applet. Closing hides and disposes the frame. Once
 * the frame is closed, the shared temporary stream and file are released before System.exit ends
 * the JVM, so any later cleanup would never run.
 */
package ebank.applet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainApplet$1 extends WindowAdapter {
     final MainApplet applet;

     MainApplet$1(MainApplet applet) {
          super();
          this.applet = applet;
     }

     public void windowClosing(WindowEvent event) {
          this.applet.appletFrame.setVisible(false);
          this.applet.appletFrame.dispose();
          super.windowClosing(event);
     }

     public void windowClosed(WindowEvent event) {
          if(MainApplet.tempStream != null) {
               MainApplet.tempStream.close();
          }

          if(MainApplet.tempFile != null) {
               MainApplet.tempFile.delete();
          }

          System.exit(0);
     }
}
