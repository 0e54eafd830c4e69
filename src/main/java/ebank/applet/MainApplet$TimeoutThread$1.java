/*
 * Runnable that opens the Login function, then has the function stored under the applet's current
 * function id show its timeout dialog.
 */
package ebank.applet;

class MainApplet$TimeoutThread$1 implements Runnable {
     final MainApplet$TimeoutThread thread;

     MainApplet$TimeoutThread$1(MainApplet$TimeoutThread thread) {
          this.thread = thread;
     }

     public void run() {
          this.thread.applet.context.mainApplet.openFunction("Login");
          ((BaseFunction)this.thread.applet.functions.get(this.thread.applet.currentFunction)).showTimeoutDialog();
     }
}
