/*
 * Runnable that hides the applet's info label; it is queued on the event thread once the session
 * loop ends.
 */
package ebank.applet;

class MainApplet$TimeoutThread$2 implements Runnable {
     final MainApplet$TimeoutThread thread;

     MainApplet$TimeoutThread$2(MainApplet$TimeoutThread thread) {
          this.thread = thread;
     }

     public void run() {
          this.thread.applet.infoLabel.setVisible(false);
     }
}
