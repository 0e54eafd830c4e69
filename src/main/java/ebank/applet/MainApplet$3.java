/*
 * Runnable that clears and hides the status panel. When the context has a function id, it fills
 * the panel with that id and the retry count, and disables the "LoyalityHistory" menu item if the
 * response reports no point account. It then repaints.
 */
package ebank.applet;

class MainApplet$3 implements Runnable {
     final MainApplet applet;

     MainApplet$3(MainApplet applet) {
          this.applet = applet;
     }

     public void run() {
          this.applet.statusPanel.clear();
          this.applet.statusPanel.setVisible(false);
          if(this.applet.context.getFunctionId() != null) {
               this.applet.statusPanel.setPrimaryText(this.applet.context.getFunctionId());
               this.applet.statusPanel.setSecondaryText(Integer.toString(this.applet.context.getRetryCount()));
               if(!this.applet.context.response.getBoolean("hasPointAccount")) {
                    this.applet.context.mainApplet.disableMenuItem("LoyalityHistory");
               }
          }

          this.applet.repaint();
     }
}
