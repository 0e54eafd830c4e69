/*
 * Draws a white panel framed by four corner images, with a bold title and up to seven clickable
 * text items in two rows, each preceded by the same icon. A mouse press on an item becomes an
 * ActionEvent carrying that item's fixed command string. Item rectangles are measured once, on the
 * first paint, from font metrics and from flags of the parent page's Context, which decide whether
 * items 2, 4, 5 and 6 appear. mousePressed and mouseMoved hit-test against those rectangles, so
 * clicks and the hand cursor do nothing before the first paint. The parent must be a BasePage.
 */
package com.melsarel.ui;

import ebank.applet.BasePage;
import ebank.applet.Context;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class SettingsPanel extends Component implements FocusListener, MouseListener, MouseMotionListener
{
    /**
     * Indices 0 to 3 are the top-left, top-right, bottom-left and bottom-right corner images;
     * index 4 is the icon drawn before each item.
     */
    protected Image[] images = new Image[5];
    /**
     * Index 0 is the highlight colour, 1 the normal text colour and 2 the colour used when the
     * panel is disabled.
     */
    protected Color[] colors = new Color[3];
    /**
     * Item labels sit at indices 0 to 6 and the title at index 7.
     */
    protected String[] labels = new String[8];

    public static final Font titleFont = new Font("Arial", Font.BOLD, 14);
    public static final Font labelFont = new Font("Arial", Font.BOLD, 11);

    /**
     * Hit areas filled in by the first paint; an entry stays null when its item is hidden, and the
     * mouse handlers skip null entries.
     */
    protected Rectangle[] itemBounds = new Rectangle[7];

    /**
     * Cleared on the first paint, so later changes to fonts or Context flags do not move the
     * items.
     */
    private boolean needsLayout = true;

    public static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);


    /**
     * Command sent for each item; index i pairs with labels[i] and itemBounds[i].
     */
    public static final String[] actionCommands = new String[7];
    static
    {
        actionCommands[0] = "accname";
        actionCommands[1] = "partners";
        actionCommands[2] = "password";
        actionCommands[3] = "fontsize";
        actionCommands[4] = "token";
        actionCommands[5] = "user";
        actionCommands[6] = "viewuser";
    }
    
    /**
     * Text colour per item: colors[1] for all of them, except colors[0] for the highlighted one.
     */
    protected Color[] itemColors = new Color[7];

    /**
     * Chain built by addActionListener; it stays null until a listener is added.
     */
    transient ActionListener actionListener;


    /**
     * This is the constructor for the settings panel.  This takes all
     * of the data required to draw and layout the panel.
     *
     * @param aImages Image[]
     * @param aColors Color[]
     * @param aLabels String[]
     * @param highlighted index of the highlighted item, 7 for none
     */
    public SettingsPanel(Image[] aImages, Color[] aColors, String[] aLabels, int highlighted)
    {
        Tools.disableFocusTraversal(this);

        // Elements are copied one by one, so aImages needs at least 5 entries, aColors 3 and
        // aLabels 8; shorter arrays throw ArrayIndexOutOfBoundsException.
        images[0] = aImages[0];
        images[1] = aImages[1];
        images[2] = aImages[2];
        images[3] = aImages[3];
        images[4] = aImages[4];

        colors[0] = aColors[0];
        colors[1] = aColors[1];
        colors[2] = aColors[2];

        labels[7] = aLabels[7];

        labels[0] = aLabels[0];
        labels[1] = aLabels[1];
        labels[2] = aLabels[2];
        labels[3] = aLabels[3];
        labels[4] = aLabels[4];
        labels[5] = aLabels[5];
        labels[6] = aLabels[6];

        itemColors[0] = aColors[1];
        itemColors[1] = aColors[1];
        itemColors[2] = aColors[1];
        itemColors[3] = aColors[1];
        itemColors[4] = aColors[1];
        itemColors[5] = aColors[1];
        itemColors[6] = aColors[1];

        if (highlighted != 7) // 7 means no item is highlighted
        {
            // Any value other than 7 must lie in 0 to 6, or this line throws
            // ArrayIndexOutOfBoundsException.
            itemColors[highlighted] = aColors[0];
        }

        addMouseMotionListener(this);
        addMouseListener(this);
        addFocusListener(this);
    }

    /**
     * Called by other components that wish to add an action listener to
     * this component.
     */
    public synchronized void addActionListener(ActionListener listener)
    {
        // AWTEventMulticaster chains the listeners so each one added receives every event.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    @Override
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
    }

    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
    }

    public void mouseExited(MouseEvent event)
    {
        // Leaving resets the cursor, because mouseMoved sets it only while the pointer is inside.
        setCursor(defaultCursor);
    }

    public void mouseEntered(MouseEvent event)
    {

    }

    public void mouseClicked(MouseEvent event)
    {

    }
    
    /**
     * Fires the action command of the clicked item.
     */
    public void mousePressed(MouseEvent event)
    {
        // A disabled panel ignores presses and resets the cursor.
        if (!isEnabled())
        {
          setCursor(defaultCursor);
          return;
        }

        // Items are tested in index order; the first rectangle that contains the point fires its
        // command and triggers a repaint.
        for (int i = 0; i < itemBounds.length; i++)
        {
          if (itemBounds[i] != null && itemBounds[i].contains(event.getPoint()))
          {
            actionListener.actionPerformed(
              new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                              actionCommands[i]));

            repaint();

            return;
          }
        }
    }

    public void mouseReleased(MouseEvent event)
    {

    }

    public void mouseDragged(MouseEvent event)
    {
    }

    /**
     * Shows the hand cursor while over an item.
     */
    public void mouseMoved(MouseEvent event)
    {
        if (!isEnabled())
        {
          setCursor(defaultCursor);
          return;
        }

        // Hand cursor over any item rectangle, default cursor everywhere else.
        for (int i = 0; i < itemBounds.length; i++)
        {
          if (itemBounds[i] != null && itemBounds[i].contains(event.getPoint()))
          {
              setCursor(handCursor);
              return;
          }
        }

        setCursor(defaultCursor);
    }

    @Override
    public void paint(Graphics g)
    {
        // The cast requires a BasePage parent; its Context decides which optional items are laid
        // out and drawn.
        Context context = ((BasePage)getParent()).getContext();

        // Layout runs once and takes its font metrics from the Graphics of the first paint.
        if (needsLayout)
        {
          needsLayout = false;

          g.setFont(titleFont);

          // Items start 65 pixels after the title, which is drawn at x 25 in the title font; a
          // 100-pixel title puts item 0 at x 190.
          int x = 25 + g.getFontMetrics().stringWidth(labels[7]) + 65;

          g.setFont(labelFont);

          FontMetrics metrics = g.getFontMetrics();

          // Each rectangle matches text drawn on baseline 19: the top is 19 minus the ascent and
          // the height is ascent plus descent. Each next item starts 65 pixels after the end of
          // the previous one's text.
          itemBounds[0] = new Rectangle(x, 19 - metrics.getAscent(),
                                        metrics.stringWidth(labels[0]),
                                        metrics.getAscent() + metrics.getDescent());
          x += metrics.stringWidth(labels[0]) + 65;

          itemBounds[1] = new Rectangle(x, 19 - metrics.getAscent(),
                                        metrics.stringWidth(labels[1]),
                                        metrics.getAscent() + metrics.getDescent());
          x += metrics.stringWidth(labels[1]) + 65;

          // Item 2 gets a rectangle only under this flag; otherwise item 3 moves left into its
          // place.
          if (context.isStateGroupB())
          {
            itemBounds[2] = new Rectangle(x, 19 - metrics.getAscent(),
                                          metrics.stringWidth(labels[2]),
                                          metrics.getAscent() + metrics.getDescent());
            x += metrics.stringWidth(labels[2]) + 65;
          }

          itemBounds[3] = new Rectangle(x, 19 - metrics.getAscent(),
                                          metrics.stringWidth(labels[3]),
                                          metrics.getAscent() + metrics.getDescent());

          // second row
          g.setFont(titleFont);

          // The second row starts at the same x as the first row.
          x = 25 + g.getFontMetrics().stringWidth(labels[7]) + 65;

          g.setFont(labelFont);

          metrics = g.getFontMetrics();

          if (context.isStateGroupC())
          {
            // The top is 19 plus descent plus 15; paint's baseline of 19 plus height plus 15 then
            // sits one ascent below it. For example, ascent 11 and descent 3 give a top of 37 and
            // a baseline of 48.
            itemBounds[4] = new Rectangle(x, 19 + metrics.getDescent() + 15,
                                          metrics.stringWidth(labels[4]),
                                          metrics.getAscent() + metrics.getDescent());
            x += metrics.stringWidth(labels[4]) + 65;
          }
          // Items 5 and 6 depend on the same flag, so they appear or disappear together.
          if (context.isFeatureEnabled())
          {
            itemBounds[5] = new Rectangle(x, 19 + metrics.getDescent() + 15,
                                          metrics.stringWidth(labels[5]),
                                          metrics.getAscent() + metrics.getDescent());
            x += metrics.stringWidth(labels[5]) + 65;
          }

          if (context.isFeatureEnabled())
          {
              itemBounds[6] = new Rectangle(x, 19 + metrics.getDescent() + 15,
                                            metrics.stringWidth(labels[6]),
                                            metrics.getAscent() + metrics.getDescent());
          }
        }

        // Corners are drawn at natural size, 10 pixels in from each side; the top ones sit at y 0
        // and the bottom ones 10 pixels above the bottom. Sizes are read with a null observer, so
        // the images must already be loaded for the sizes to be known.
        g.drawImage(images[0], 10, 0, images[0].getWidth(null), images[0].getHeight(null), null);
        g.drawImage(images[1], getBounds().width - 10 - images[1].getWidth(null), 0,
                    images[1].getWidth(null), images[1].getHeight(null), null);
        g.drawImage(images[2], 10, getBounds().height - 10 - images[2].getHeight(null),
                    images[2].getWidth(null), images[2].getHeight(null), null);
        g.drawImage(images[3], getBounds().width - 10 - images[3].getWidth(null),
                    getBounds().height - 10 - images[3].getHeight(null),
                    images[3].getWidth(null), images[3].getHeight(null), null);

        g.setColor(Color.white);

        // White strip across the top between the two top corners.
        g.fillRect(10 + images[0].getWidth(null), 0,
                   getBounds().width - 20 - images[1].getWidth(null) - images[0].getWidth(null),
                   images[1].getHeight(null));

        // If the top corner is under 60 pixels high, a full-width band fills down to y 60 and the
        // body starts at 64; otherwise the body starts 4 pixels below the corner. Either way a
        // 4-pixel line is left unfilled.
        if (images[1].getHeight(null) < 60)
        {
          g.fillRect(10, images[0].getHeight(null),
                     getBounds().width - 20, 60 - images[1].getHeight(null));
        }

        if (images[1].getHeight(null) < 60)
        {
          g.fillRect(10, 60 + 4,
                     getBounds().width - 20,
                     getBounds().height - 10 - images[2].getHeight(null) - 60 - 4);
        }
        else
        {
          g.fillRect(10, images[0].getHeight(null) + 4,
                     getBounds().width - 20,
                     getBounds().height - 10 - images[2].getHeight(null)
                     - images[0].getHeight(null) - 4);
        }

        // White strip across the bottom between the two bottom corners.
        g.fillRect(10 + images[2].getWidth(null), getBounds().height - 10 - images[2].getHeight(null),
                   getBounds().width - 20 - images[2].getWidth(null)
                   - images[3].getWidth(null), images[2].getHeight(null));

        // When the panel is disabled, the title and all items use the disabled colour, which
        // overrides the highlight.
        g.setColor(isEnabled() ? colors[1] : colors[2]);

        g.setFont(titleFont);
        g.drawString(labels[7], 25, 19);

        g.setFont(labelFont);

        g.setColor(isEnabled() ? itemColors[0] : colors[2]);
        // The icon sits 10 pixels left of the item text, with its top at y 11.
        g.drawImage(images[4], itemBounds[0].x - images[4].getWidth(null) - 10, 11, null);
        g.drawString(labels[0], itemBounds[0].x, 19);

        g.setColor(isEnabled() ? itemColors[1] : colors[2]);
        g.drawImage(images[4], itemBounds[1].x - images[4].getWidth(null) - 10, 11, null);
        g.drawString(labels[1], itemBounds[1].x, 19);

        // Uses the same Context flags as the layout step, so only items that got rectangles are
        // drawn.
        if (context.isStateGroupB())
        {
          g.setColor(isEnabled() ? itemColors[2] : colors[2]);
          g.drawImage(images[4], itemBounds[2].x - images[4].getWidth(null) - 10, 11, null);
          g.drawString(labels[2], itemBounds[2].x, 19);
        }

        g.setColor(isEnabled() ? itemColors[3] : colors[2]);
        g.drawImage(images[4], itemBounds[3].x - images[4].getWidth(null) - 10, 11, null);
        g.drawString(labels[3], itemBounds[3].x, 19);

        if (context.isStateGroupC())
        {
          g.setColor(isEnabled() ? itemColors[4] : colors[2]);
          // The second-row icon and baseline sit lower than the first row's by the item height
          // plus 15.
          g.drawImage(images[4], itemBounds[4].x - images[4].getWidth(null) - 10, 11 + itemBounds[4].height + 15, null);
          g.drawString(labels[4], itemBounds[4].x, 19 + itemBounds[4].height + 15);
        }

        if (context.isFeatureEnabled())
        {
          g.setColor(isEnabled() ? itemColors[5] : colors[2]);
          g.drawImage(images[4], itemBounds[5].x - images[4].getWidth(null) - 10, 11 + itemBounds[5].height + 15, null);
          g.drawString(labels[5], itemBounds[5].x, 19 + itemBounds[5].height + 15);
        }

        if (context.isFeatureEnabled())
        {
            g.setColor(isEnabled() ? itemColors[6] : colors[2]);
            g.drawImage(images[4], itemBounds[6].x - images[4].getWidth(null) - 10, 11 + itemBounds[6].height + 15, null);
            g.drawString(labels[6], itemBounds[6].x, 19 + itemBounds[6].height + 15);
        }

        super.paint(g);
    }


    public void focusGained(FocusEvent event)
    {
    }

    public void focusLost(FocusEvent event)
    {
    }

    @Override
    public boolean isFocusTraversable()
    {
        // Reports the panel as not focus-traversable, so keyboard focus traversal passes over it.
        return false;
    }
}
