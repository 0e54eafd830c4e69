/*
 * Paints a framed panel with a title bar. The four corner images go at the component's corners,
 * and a bar of one fixed color fills the space between the two top corners. Thin strips of the
 * same color run along the left, right and bottom edges between the corners, and the label is
 * drawn in bold on the bar. Border widths, title height and offsets are exposed through getters.
 * The focus listener methods do nothing, and the panel reports that it cannot take focus by
 * traversal.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class DetailsPanel extends Component implements FocusListener {

    protected String label;
    protected Image cornerImages[] = new Image[4];

    // размер в котором выводится текст заголовка
    protected int titleHeight = 25;

    // размеры рамки
    protected int leftBorder = 2;
    protected int rightBorder = 2;
    protected int bottomBorder = 2;

    // совпадение каких сторон рамки и закруглений предусмотрено(если 0, то
    // закругления на рамку не заходят)
    protected int topOffset = 0;
    protected int leftOffset = 0;
    protected int rightOffset = 0;
    protected int bottomOffset = 0;

    /**
     * images must hold at least four entries, in the order top-left, top-right, bottom-left,
     * bottom-right, which is how paint places them.
     */
    public DetailsPanel(Image images[], String label) {
        super();
        Tools.disableFocusTraversal(this);
        this.label = label;
        this.cornerImages[0] = images[0];
        this.cornerImages[1] = images[1];
        this.cornerImages[2] = images[2];
        this.cornerImages[3] = images[3];
        addFocusListener(this);
    }

    public void setEnabled(boolean value) {
        super.setEnabled(value);
    }

    public void setVisible(boolean value) {
        super.setVisible(value);
    }

    /**
     * Corner sizes come from getWidth(null) and getHeight(null), which return -1 while an image is
     * still loading.
     */
    public void paint(Graphics g) {
        g.drawImage(cornerImages[0], leftOffset, topOffset, cornerImages[0].getWidth(null), cornerImages[0]
                .getHeight(null), null);
        g.drawImage(cornerImages[1], getSize().width - rightOffset - cornerImages[1].getWidth(null), topOffset,
                cornerImages[1].getWidth(null), cornerImages[1].getHeight(null), null);
        g.drawImage(cornerImages[2], leftOffset, getSize().height - bottomOffset - cornerImages[2].getHeight(null),
                cornerImages[2].getWidth(null), cornerImages[2].getHeight(null), null);
        g.drawImage(cornerImages[3], getSize().width - rightOffset - cornerImages[3].getWidth(null), getSize().height
                - bottomOffset - cornerImages[3].getHeight(null), cornerImages[3].getWidth(null), cornerImages[3]
                .getHeight(null), null);

        // The title bar spans between the two top corners and is titleHeight tall. Each side strip
        // runs from below a top corner to above the bottom corner on the same side, and the bottom
        // strip runs between the two bottom corners. Example: width 200, corners 10 wide and
        // offsets 0 give a bar 180 wide starting at x 10.
        g.setColor(new Color(102, 137, 139));
        g.fillRect(leftOffset + cornerImages[0].getWidth(null), topOffset, getSize().width
                - (leftOffset + cornerImages[0].getWidth(null) + cornerImages[1].getWidth(null) + rightOffset),
                titleHeight);
        g.fillRect(leftOffset, topOffset + cornerImages[0].getHeight(null), leftBorder, getSize().height
                - (topOffset + cornerImages[0].getHeight(null) + cornerImages[2].getHeight(null) + bottomOffset));
        g.fillRect(getSize().width - rightOffset - rightBorder, topOffset + cornerImages[1].getHeight(null),
                rightBorder, getSize().height
                        - (topOffset + cornerImages[1].getHeight(null) + cornerImages[3].getHeight(null) + bottomOffset));
        g.fillRect(leftOffset + cornerImages[2].getWidth(null), getSize().height - bottomOffset - bottomBorder,
                getSize().width - (leftOffset + cornerImages[2].getWidth(null) + cornerImages[3].getWidth(null)
                        + rightOffset), bottomBorder);

        // вывод текста заголовка
        g.setColor(Color.black);
        Font f = getFont();
        f = new Font(f.getName(), Font.BOLD, f.getSize());
        g.setFont(f);
        FontMetrics fm = getToolkit().getFontMetrics(f);

        int x = leftOffset + cornerImages[0].getWidth(null);
        // This ascent is height minus descent, that is ascent plus leading. Example: height 16,
        // descent 4, ascent 12 and leading 0 give y = 0 + (25 - 12) / 2 + 12 = 18, which centres
        // the text in a 25-pixel bar.
        int ascent = fm.getHeight() - fm.getDescent();
        int y = topOffset + (titleHeight - ascent) / 2 + fm.getAscent();

        g.drawString(label, x, y);

        super.paint(g);
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Returning false keeps the panel out of keyboard focus traversal.
     */
    public boolean isFocusTraversable() {
        return false;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public int getLeftBorder() {
        return leftBorder;
    }

    public int getRightBorder() {
        return rightBorder;
    }

    public int getBottomBorder() {
        return bottomBorder;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getRightOffset() {
        return rightOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }
}
