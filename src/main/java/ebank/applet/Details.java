/*
 * A clickable text label drawn directly with AWT. It paints its text in the chosen colour and
 * underlines it either always or on hover, depending on the two underline settings. When clicked,
 * it sends an ActionEvent carrying its action command to the single registered listener.
 */
package ebank.applet;

import com.melsarel.ui.Link;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class Details extends Component implements MouseListener {
    String  text = "";
    String  actionCommand = "";
    boolean normalUnderline = false;
    boolean hoverUnderline = true;
    /**
     * Baseline offset used by paint. It is updated from the font's maximum ascent each time
     * getPreferredSize runs.
     */
    int     ascent = 0;
    /**
     * This initializer runs before the constructor, so it sees false. The constructor then sets it
     * from the normalUnderline argument.
     */
    boolean underlined = normalUnderline;
    Dimension size;
    ActionListener actionListener;
    boolean enabled = true;

    Color color;

    public Details(String text, String actionCommand, boolean normalUnderline, boolean hoverUnderline) {
        this.text = text;
        this.actionCommand = actionCommand;
        this.normalUnderline = normalUnderline;
        this.underlined = normalUnderline;
        this.hoverUnderline = hoverUnderline;
        this.addMouseListener(this);
    }

    public Details(Link l, boolean normalUnderline, boolean hoverUnderline) {
        this(l.getTitle(), l.getTarget(), normalUnderline, hoverUnderline);
    }

    public Details() {
        this(new Link(""), false, true);
    }

    public  void setText(String text) {
        this.text = text; repaint();
    }

    public  String getText() {
        return text;
    }

    public void setActionCommand(String command) {
        this.actionCommand = command;
    }

    /**
     * The size comes from the current font: the width of the text, and a height equal to the
     * maximum ascent plus the maximum descent. It also refreshes ascent as a side effect.
     */
    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        ascent = fm.getMaxAscent();
        return new Dimension(fm.stringWidth(text), fm.getMaxAscent() + fm.getMaxDescent());
    }

    public void setActionListener(ActionListener l) {
        this.actionListener = l;
    }

    public  void setColor(Color c) {
        color = c;
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(color);
        g.drawString(text, 0, ascent);
        // The size is recomputed on each paint so that the underline follows text or font changes.
        this.size = getPreferredSize();
        if (underlined) {
            // The underline is drawn on the bottom pixel row across the full text width.
            g.drawLine(0, this.size.height-1, this.size.width, this.size.height-1);
        }
    }

    public void mouseEntered(MouseEvent e) {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        // On hover the underline state takes the hover setting, and on exit it returns to the
        // normal setting, with a repaint each time.
        underlined = hoverUnderline;
        repaint();
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        underlined = normalUnderline;
        repaint();
    }

    /**
     * Focus is requested before the action fires. With no listener set, a click does nothing else.
     */
    public void mouseClicked(MouseEvent e) {
        requestFocus();
        if (actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(this,
                        ActionEvent.ACTION_PERFORMED, actionCommand));
        }
    }

}
