/*
 * Bitmap button whose clickable area is a main rectangle plus a separate small arrow rectangle.
 * When focused, it draws a dotted frame. It fires its action on press only while no main menu is
 * active and only when it is not set to fire on release.
 */
package ebank.applet;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IBitmapButtonFilter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

class MainApplet$MenuActivatorButton extends IBitmapButton {
     /**
      * Main hit area: 112 by 79 pixels from the origin. The focus dots are also placed from this
      * rectangle.
      */
     private final Rectangle bounds = new Rectangle(0, 0, 112, 79);
     /**
      * Arrow area at (114, 59), 14 by 15, which lies outside the main rectangle and so needs its
      * own test in contains.
      */
     private final Rectangle arrowBounds = new Rectangle(114, 59, 14, 15);
     final MainApplet applet;

     public MainApplet$MenuActivatorButton(MainApplet applet, Image image, Image image1, Image image2, Image image3, String text, IBitmapButtonFilter filter, Color color, int mode) {
          super(image, image1, image2, image3, text, filter, color, mode);
          this.applet = applet;
     }

     /**
      * Draws single-pixel dots every 2 pixels in a brighter shade. The rows at y 61 and y 74 (79
      * minus 5) cover even x from 8 to 102, and the columns at x 8 and 103 (112 minus 9) cover odd
      * y from 61 to 73.
      */
     @Override
     protected void drawFocusDecoration(Graphics graphics, FontMetrics metrics, Color color) {
          graphics.setColor(color.brighter());

          int i;
          for(i = 8; i <= this.bounds.width - 9; i += 2) {
               graphics.drawLine(i, 61, i, 61);
               graphics.drawLine(i, this.bounds.height - 5, i, this.bounds.height - 5);
          }

          for(i = 61; i <= this.bounds.height - 5; i += 2) {
               graphics.drawLine(8, i, 8, i);
               graphics.drawLine(this.bounds.width - 9, i, this.bounds.width - 9, i);
          }

     }

     /**
      * Hit testing is the union of both rectangles, so a point outside both counts as outside the
      * button even if it lies within the component bounds.
      */
     public boolean contains(int x, int y) {
          return this.bounds.contains(x, y) || this.arrowBounds.contains(x, y);
     }

     /**
      * With a menu active, a press only takes focus and repaints. Otherwise it also sends an
      * ActionEvent with id 1001 (ACTION_PERFORMED) carrying the label, unless firing is left to
      * release.
      */
     @Override
     protected void handlePress(MouseEvent event) {
          if(this.applet.mainMenu.getActiveMenu() != null) {
               this.requestFocus();
               this.repaintButton();
          } else {
               this.requestFocus();
               this.repaintButton();
               if(!this.fireOnRelease) {
                    this.actionListener.actionPerformed(new ActionEvent(this, 1001, this.label));
               }
          }

     }
}
