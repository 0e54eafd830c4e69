/*
 * Runnable that clears and hides the status panel, hides the info label if one exists, and then
 * repaints the applet.
 */
package ebank.applet;

class MainApplet$4 implements Runnable {
     final MainApplet applet;

     MainApplet$4(MainApplet applet) {
          this.applet = applet;
     }

     public void run() {
          this.applet.statusPanel.clear();
          this.applet.statusPanel.setVisible(false);
          if(this.applet.infoLabel != null) {
               this.applet.infoLabel.setVisible(false);
          }

          this.applet.repaint();
     }
}
