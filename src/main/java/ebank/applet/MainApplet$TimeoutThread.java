/*
 * Background thread that counts idle seconds while the user is logged in and feeds the info label
 * every second. The label shows the context's date text, or an m:ss countdown once the remaining
 * time is within the refresh interval. When idle time reaches warningTime, the thread resets the
 * session and queues the login and timeout dialog on the event thread. It shares loggedIn and
 * idleCounter with the applet, and clearing loggedIn ends the loop. In demo mode the loop never
 * runs and the label shows DEMO.
 */
package ebank.applet;

import ebank.tools.Debug;

import java.awt.EventQueue;

class MainApplet$TimeoutThread extends Thread {
     final MainApplet applet;

     public MainApplet$TimeoutThread(MainApplet applet) {
          super("TimeoutThread");
          this.applet = applet;
     }

     public void run() {
          Debug.debug("TimeoutThread started");
          if(this.applet.context.demoMode) {
               this.applet.loggedIn = false;
          } else {
               this.applet.loggedIn = true;
          }

          while(this.applet.loggedIn) {
               try {
                    Thread.sleep(1000L);
                    // A second counts as idle only when every sent request has completed; this
                    // loop never lowers the counter except at timeout.
                    if(this.applet.context.requestCount == this.applet.context.completedCount) {
                         ++this.applet.idleCounter;
                    }
               } catch (Exception e) {
                    ;
               }

               String text = this.applet.context.dateText;
               // near the timeout the label shows the remaining time as m:ss
               if(this.applet.context.warningTime - this.applet.idleCounter <= this.applet.context.refreshInterval) {
                    // Example: 125 seconds left gives 125/60 = 2 and 125%60 = 5, padded to 2:05.
                    String countdown = "" + (this.applet.context.warningTime - this.applet.idleCounter) / 60 + ":";
                    if((this.applet.context.warningTime - this.applet.idleCounter) % 60 < 10) {
                         countdown = countdown + "0";
                    }

                    text = countdown + "" + (this.applet.context.warningTime - this.applet.idleCounter) % 60;
               }

               this.applet.scheduleUpdate(text, false);
               // On timeout the counter is zeroed and loggedIn cleared first, so this pass is the
               // loop's last.
               if(this.applet.context.warningTime - this.applet.idleCounter <= 0) {
                    try {
                         this.applet.idleCounter = 0;
                         this.applet.loggedIn = false;
                         this.applet.context.mainApplet.resetSession();
                         EventQueue.invokeLater(new MainApplet$TimeoutThread$1(this));
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
               }
          }

          if(this.applet.context.demoMode) {
               this.applet.scheduleUpdate("DEMO", true);
          } else {
               EventQueue.invokeLater(new MainApplet$TimeoutThread$2(this));
          }

     }
}
