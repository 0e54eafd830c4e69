/*
 * Runnable that puts the given text on the info label, switches the label to the "demo" font when
 * the flag is set, and shows it. The label must already exist.
 */
package ebank.applet;

class MainApplet$5 implements Runnable {
     private final String text;
     private final boolean demo;
     final MainApplet applet;

     MainApplet$5(MainApplet applet, String text, boolean demo) {
          this.applet = applet;
          this.text = text;
          this.demo = demo;
     }

     public void run() {
          this.applet.infoLabel.setText(this.text);
          if(this.demo) {
               this.applet.infoLabel.setFont(this.applet.font("demo"));
          }

          this.applet.infoLabel.setVisible(true);
     }
}
