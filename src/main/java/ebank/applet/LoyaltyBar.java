/*
 * Shows two prefixed values in a container sized 270 by 20, each beside its own copy of the same
 * bar image. The setters update the labels on the AWT event thread and then right-align the group
 * with updateLayout.
 */
package ebank.applet;

import com.melsarel.ui.ILabel;
import com.melsarel.ui.ImgPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;

public class LoyaltyBar extends Container {
    ILabel firstLabel;
    ILabel secondLabel;
    String firstPrefix;
    String secondPrefix;
    private ImgPanel firstBar;
    private ImgPanel secondBar;
    int imageWidth;
    int imageHeight;

    public LoyaltyBar(Font font, Image bar, String prefix1, String prefix2) {
        setPreferredSize(new Dimension(270,20));
        
        // Each prefix gets ": " appended, so a value is shown as prefix followed by colon, space
        // and value.
        firstPrefix = prefix1+ ": ";
        secondPrefix = prefix2+ ": ";
        
        imageWidth = bar.getWidth(null);
        imageHeight = bar.getHeight(null);
        
        firstBar = new ImgPanel(bar);
        firstBar.setOpaque(true);
        firstBar.setBounds(0,6,imageWidth,imageHeight);
        add(firstBar);
        firstLabel = new ILabel();
        firstLabel.padding = 0;
        firstLabel.setFont(font);
        firstLabel.setBounds(imageWidth+3,0,100,20);
        add(firstLabel);

        
        secondBar = new ImgPanel(bar);
        secondBar.setOpaque(true);
        // Starting positions only; updateLayout moves the bars and the first label once a value is
        // set.
        secondBar.setBounds(170-imageWidth-3,6,imageWidth,imageHeight);
        add(secondBar);
        secondLabel = new ILabel();
        secondLabel.padding = 0;
        secondLabel.setFont(font);
        secondLabel.setAlignment(2);
        secondLabel.setBounds(100,0,170,20);
        add(secondLabel);
    }

    /**
     * Works right to left from the preferred width. Example: width 270, second label 50 wide,
     * image 10 wide and first label 60 wide give secondBar x 207, firstLabel x 137 and firstBar x
     * 124. The second label itself is not moved.
     */
    final void updateLayout() {
        int size = secondLabel.getPreferredSize().width;
        int compX = this.getPreferredSize().width - size - imageWidth - 3;
        secondBar.setLocation(compX,6);
        compX -= 10 + firstLabel.getPreferredSize().width;
        firstLabel.setLocation(compX,0);
        compX -= imageWidth + 3;
        firstBar.setLocation(compX,6);
    }

    public void setFirstValue(final String val) {
        Runnable a = new Runnable() {
            public void run() {
                firstLabel.setText(firstPrefix+val);
                updateLayout();
            }
        };

        // Runs at once on the event thread, otherwise queues the update there.
        if (EventQueue.isDispatchThread()) {
            a.run();
        } else {
            EventQueue.invokeLater(a);
        }
    }

    public void setSecondValue(final String val) {
        Runnable a = new Runnable() {
            public void run() {
                secondLabel.setText(secondPrefix+val);
                updateLayout();
            }
        };

        if (EventQueue.isDispatchThread()) {
            a.run();
        } else {
            EventQueue.invokeLater(a);
        }
    }

    public void clearValues() {
    	// Clears the text without calling updateLayout, so the bars keep their last positions.
    	Runnable a = new Runnable() {
    		public void run() {
    			secondLabel.setText("");
    			firstLabel.setText("");
    		}
    	};

    	if (EventQueue.isDispatchThread()) {
    		a.run();
    	} else {
    		EventQueue.invokeLater(a);
    	}
    }
}
