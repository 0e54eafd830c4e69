/*
 * Shows HTML text, either as a single label or as a text area, above a row of image buttons inside
 * a frame of ten images, optionally with a checkbox that must be ticked before the confirm button
 * works. The constructor creates every child at the configured maximum size. paint then measures
 * the content, shrinks the box to fit, spreads the buttons evenly across the bottom and draws the
 * frame on top. Button and link actions arrive at actionPerformed, which passes them on to the one
 * registered listener unless the unticked checkbox holds back the confirm button. itemStateChanged
 * enables or disables that button as the checkbox changes.
 */
package com.melsarel.ui;

import ebank.tools.Debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MessageBoxExtended extends Container implements IMessageBox,ActionListener, FocusListener, ItemListener, MouseListener, MouseMotionListener
{
    /**
     * Ten frame images taken from the config; paint reads indices 0 to 9.
     */
    Image[] borderImages;
    /**
     * Box size found by the last full paint; both stay 0 until the second paint call, because the
     * first call returns early.
     */
    int boxWidth;
    int boxHeight;

    private String[] buttonLabels;
    ActionListener actionListener;
    Rectangle[] buttonBounds;
    IBitmapButton[] buttons;
    /**
     * Position of the button whose name equals the config's confirm button name, or -1 when no
     * name matches.
     */
    int defaultButtonIndex = -1;
    ICheckbox confirmCheckbox;

    private Component content;
    private int maxWidth = 200;
    private int maxHeight = 200;
    /**
     * Makes the first paint go only to an offscreen image and schedule another paint.
     */
    boolean firstPaint = true;
    Dimension buttonSize;
    /**
     * Sum of the buttons' initial widths; paint uses it as the least width the content may take.
     */
    private int buttonsWidth = 0;
    /**
     * Set by requestInitialFocus and cleared by the next full paint, which focuses the first
     * button.
     */
    private boolean pendingFocus = false;
    /**
     * Alignment handed to a label content; it stays 1 unless setAlignment changes it.
     */
    private int alignment = 1;
    private MessageBoxExtendedConfig config;

    public MessageBoxExtended(MessageBoxExtendedConfig config)
    {
        Tools.disableFocusTraversal(this);
        // With no layout manager, paint and the constructor place every child themselves through
        // setBounds.
        setLayout(null);

        this.config = config;

        maxWidth = config.getMaxWidth();
        maxHeight = config.getMaxHeight();
        borderImages = config.getFrameImages();

        buttonLabels = config.getButtonLabels();
        buttons = new IBitmapButton[buttonLabels.length];
        for (int i = 0; i < buttonLabels.length; i++)
        {
            buttons[i] = new IBitmapButton(
                config.getButtonPressedImage(),
                config.getButtonImage(),
                buttonLabels[i],
                config.getIconImage());
            buttons[i].setForeground(config.getTextColor());
            buttons[i].setPressedColor(config.getTextColor());
            buttons[i].setDisabledColor(config.getFocusColor());

            add(buttons[i]);
            // buttonNames is read at the same position as buttonLabels, so it needs at least as
            // many entries.
            String name = config.getButtonNames()[i];
            
            // If several names match, the last one wins, since the loop keeps overwriting; a null
            // name never matches.
            if (name != null && name.equals(this.config.getConfirmButtonName()))
                defaultButtonIndex = i;
                
            buttons[i].setName(name);
            buttons[i].addActionListener(this);

            // Widths add up across the loop; for example, three buttons 60 pixels wide give
            // buttonsWidth 180.
            buttonSize = buttons[i].getSize();
            buttonsWidth += buttonSize.width;
        }

        if (config.isTextAreaMode())
        {
            content = new ITextAreaHTML(config.getText(), 10, 10, config.getHtmlImages());
        }
        else
        {
            content = new HTMLLabel(config.getText());
        }

        if (content instanceof HTMLLabel)
        {
            ((HTMLLabel)content).setAlignment(alignment);
            ((HTMLLabel)content).setTruncate(true);
            ((HTMLLabel)content).setActionListener(this);
            ((HTMLLabel)content).setUnderlineLinks(config.isAutoScroll());
        }
        else if (content instanceof ITextAreaHTML)
        {
            ((ITextAreaHTML)content).addActionListener(this);
            ((ITextAreaHTML)content).setUnderlineLinks(config.isAutoScroll());
        }
        // The box starts at its maximum size so the content is first laid out in the largest area;
        // paint shrinks it later.
        setSize(maxWidth, maxHeight);

        // The text area loses 43 pixels of side margins and 64 pixels of top, bottom and
        // button-row space; for example, a 200 by 200 box leaves 157 by 136.
        int width = getSize().width - 10 - 10 - 13 - 10;
        int height = getSize().height - 10 - 5 - 14 - 10 - 20 - 5;
        
        if (this.config.isConfirmCheckbox())
        {
            // The checkbox takes 20 pixels under the text; at 200 pixels high the text keeps 116
            // and the checkbox sits at y 136.
            height -= 20;
        
            confirmCheckbox = new ICheckbox(this.config.getCheckboxText(), this.config.getCheckboxImages());
            confirmCheckbox.setName("confirmCheckbox");
            confirmCheckbox.addItemListener(this);
            
            confirmCheckbox.setBounds(24,20+height,width, 20);
            
            // The confirm button starts disabled and stays so until itemStateChanged sees the
            // checkbox ticked.
            if (defaultButtonIndex != -1)
                buttons[defaultButtonIndex].setEnabled(false);
        }
        
        content.setBounds(24, 20, width, height);
        content.setBackground(getBackground());

        add(content);

        if (this.config.isConfirmCheckbox())
        {
            add(confirmCheckbox);
        }
        
        
        
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
    }

    public void setAlignment(int alignment)
    {
        // Takes effect at once on a label content; a text-area content is left unchanged.
        this.alignment = alignment;
        if (content != null && content instanceof HTMLLabel)
        {
            ((HTMLLabel)content).setAlignment(this.alignment);
        }
    }

    private int interpolate(int x1, int x2, int max, int pos)
    {
        // Linear interpolation from x1 to x2 at step pos of max, truncated; for example, x1 10, x2
        // 187, max 3 and pos 1 give 10 + 177/3 = 69.
        return (int)(x1 + (double)((x2-x1)*pos) / max);
    }

    public void setButtonFont(Font font)
    {
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setFont(font);
        }
        repaint();
    }

    public void setContentFont(Font font)
    {
        content.setFont(font);
    }

    private void layoutButtons(Point p1, Point p2, int width, int height)
    {
        // Equal slots with a one-pixel gap between them; at least one label is needed because the
        // count is a divisor. For example, width 177 with three buttons gives w 58 and x 10, 70,
        // 130 when p1.x is 10.
        int w = (width - (buttonLabels.length - 1)) / buttonLabels.length;
        buttonBounds = new Rectangle[buttonLabels.length];

        for (int i = 0; i < buttonLabels.length; i++)
        {
            int x = interpolate(p1.x, p2.x, buttonLabels.length, i);
            Rectangle b = new Rectangle(x + i*1, p1.y, w, height);
            buttonBounds[i] = b;
        }
    }

    public void setActionListener(ActionListener actionListener)
    {
        // Replaces any earlier listener, so only one listener receives passed-on events.
        this.actionListener = actionListener;
    }

    public void requestInitialFocus()
    {
        // Focus is deferred because the buttons get their bounds only in paint.
        pendingFocus = true;
    }

    @Override
    public synchronized void paint(Graphics g)
    {
        if (firstPaint)
        {
            firstPaint = false;

            // This pass renders the children into an offscreen image the size of the box, so
            // nothing reaches the screen and boxWidth and boxHeight keep their old values.
            Image tempImage = createImage(getSize().width, getSize().height);
            super.paint(tempImage.getGraphics());

            // the first pass only paints offscreen; the real paint follows
            repaint();

            return;
        }

        int x = 10 + 10;
        int y = 20;

        // Same inner area as in the constructor, but taken from the current size, so after a
        // shrink the next paint lays the text out in the smaller area.
        int width = getSize().width - 10 - 10 - 13 - 10;
        int height = getSize().height - 10 - 5 - 14 - 10 - 20 - 5;

        if (config.isConfirmCheckbox())
        {
            height -= 20;
        }

        int calcWidth;
        int calcHeight;
        if (this.content instanceof HTMLLabel)
        {
            // A label needs the larger of its preferred width and the buttons' total, plus 25
            // pixels per gap between buttons; for example, preferred 120, buttons 180 and three
            // buttons give 230.
            calcWidth = Math.max(content.getPreferredSize().width, buttonsWidth);
            calcWidth += ((buttonLabels.length - 1) * 25);

            content.setBounds(x, y, width, height);
            ((HTMLLabel)this.content).layoutText();

            // The label is laid out at the current width first so its text height is known;
            // calcHeight never drops below the current text height.
            calcHeight = Math.max(((HTMLLabel)content).getContentHeight(), height);
        }
        else
        {
            // A text area keeps the size it was given, and the box fits around it.
            calcWidth = content.getSize().width;
            calcHeight = content.getSize().height;
        }

        // Adds the 43 margin pixels back and clamps to the maximum; for example, calcWidth 230
        // becomes 273 and is clamped to 200.
        this.boxWidth = Math.min(calcWidth + 10 + 10 + 13 + 10, maxWidth);
        this.boxHeight = calcHeight + 10 + 5 + 14 + 10 + 20 + 5;
        if (config.isConfirmCheckbox())
        {
            boxHeight += 20;
        }

        // Height is clamped only after the checkbox strip is added, so the checkbox counts against
        // the maximum.
        this.boxHeight = Math.min(this.boxHeight, maxHeight);

        g.setColor(getBackground());
        // Background fill inset by 5 pixels on every side.
        g.fillRect(5, 5, this.boxWidth - 10, this.boxHeight - 10);

        this.content.setBounds(x, y, width, height);

        // Resizes when either dimension differs.
        if (getSize().width != this.boxWidth || getSize().height != this.boxHeight)
        {
            setSize(this.boxWidth, this.boxHeight);
        }

        // The button row ends 14 pixels above the bottom, is 20 pixels high and runs from x 10 to
        // 13 pixels short of the right edge; a 200 by 200 box gives (10,166) to (187,186).
        int y1 = this.boxHeight - 14 - 20;
        int x1 = this.boxWidth - 13;
        int y2 = this.boxHeight - 14;
        int x2 = 10;

        g.setColor(getBackground());
        // Clears the row and the 5 pixels above it before the buttons move.
        g.fillRect(x2, y1 - 5, x1 - x2, y2 - y1 + 5);

        layoutButtons(new Point(x2, y1), new Point(x1, y2),
                     (x1 - x2), y2 - y1);

        for (int i = 0; i < this.buttons.length; i++)
        {
            // buttonBounds was just rebuilt with one entry per button, so the indices line up.
            this.buttons[i].setBounds(this.buttonBounds[i]);
        }

        // Children paint before the frame images, so the frame covers any child that reaches into
        // the edges.
        super.paint(g);

        // Images 0 to 2 are the top corners and the stretched top edge, 3 and 4 the stretched
        // sides, 5 to 7 the bottom corners and edge, all placed around 18-pixel corners; 8 and 9
        // sit at the left and right ends of the button row.
        g.drawImage(this.borderImages[0], 0, 0, this);
        g.drawImage(this.borderImages[1], 18, 0, this.boxWidth-36, 18, this);
        g.drawImage(this.borderImages[2], this.boxWidth-18, 0, this);
        g.drawImage(this.borderImages[3], 0, 18, 18, this.boxHeight-36, this);
        g.drawImage(this.borderImages[4], this.boxWidth-18, 18, 18, this.boxHeight-36, this);
        g.drawImage(this.borderImages[5], 0, this.boxHeight-18, this);
        g.drawImage(this.borderImages[6], 18, this.boxHeight-18, this.boxWidth-36, 18, this);
        g.drawImage(this.borderImages[7], this.boxWidth-18, this.boxHeight-18, this);
        g.drawImage(this.borderImages[8], x2, y1, this);
        g.drawImage(this.borderImages[9], x1-7, y1, this);

        // give the first button focus if it was requested
        if (pendingFocus)
        {
            // Cleared first so each request focuses the button once, not on every later paint.
            pendingFocus = false;

            if (this.buttons.length > 0)
            {
                this.buttons[0].requestFocus();
            }
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // End-of-text notices from the content are only logged and never passed on.
        if ("ACTION_COMMAND_BOTTOM_REACHED".equals(e.getActionCommand()))
        {
            Debug.debug("Bottom of text reached");
        }
        else if (this.actionListener != null)
        {
            // A click on the confirm button is dropped while the checkbox is unticked, even if the
            // button was enabled some other way.
            boolean bFireEvent = true;
            if (e.getSource() instanceof IBitmapButton)
            {
                String name = ((IBitmapButton)e.getSource()).getName();
                if (this.config.isConfirmCheckbox())
                {
                    if (name != null && name.equals(this.config.getConfirmButtonName()))
                    {
                        if (!this.confirmCheckbox.isState())
                        {
                            bFireEvent = false;
                        }
                    }
                }
            }
                
            if (bFireEvent)
            {
                // Passed on with the original source and command, so the listener can tell the
                // buttons apart by the source's name or by the command.
                this.actionListener.actionPerformed(new ActionEvent(e.getSource(),
                        ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
            }
        }
        else
        {
            // With no listener set, every event is only logged.
            Debug.debug("Unhandled MBE.actionPerformed: " + e.getSource().getClass().getName() +
                            " " + e.getActionCommand());
        }

    }

    /**
     * The box registers itself for its own mouse and focus events but ignores them all.
     */
    public void mousePressed(MouseEvent e) {}
    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseDragged(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e) {}

    public void show(Component oOld, boolean reverse)
    {
        // Moves focus from oOld to the next child that can take it, or to the previous one when
        // reverse is set, wrapping around the ends. Children are ordered buttons, then content,
        // then checkbox, so going forward from the last button tries the content, then the
        // checkbox, then the first button.
        Component[] comps = this.getComponents();

        int idx;
        for (idx = 0; idx < comps.length && comps[idx] != oOld; idx++);

        // If oOld is not a child, focus stays where it is; the same holds when no other child
        // qualifies, because the loop returns to idx.
        if (idx >= comps.length) return; // component not found

        if (reverse)
        {
            // backward
            int n = idx;
            if ((--n < 0)) n = comps.length - 1;

            while (n != idx)
            {
                boolean bFocusTraversable = (comps[n].isFocusTraversable() && comps[n].isEnabled());
                if (comps[n] instanceof ITextField)
                {
                    // A text field counts only when it is editable, whether or not it is enabled.
                    bFocusTraversable = ((ITextField)comps[n]).isEditable();
                }

                if (bFocusTraversable)
                {
                    break;
                }

                if ((--n < 0)) n = comps.length - 1;
            }
            if (n != idx)
            {
                comps[n].requestFocus();
            }
        }
        else
        {
            //forward
            int n = (idx + 1) % comps.length;

            while (n != idx)
            {
                boolean bFocusTraversable = (comps[n].isFocusTraversable() && comps[n].isEnabled());
                if (comps[n] instanceof ITextField)
                {
                    bFocusTraversable = ((ITextField)comps[n]).isEditable();
                }

                if (bFocusTraversable)
                {
                    break;
                }

                n = (n + 1) % comps.length;
            }
            if (n != idx)
            {
                comps[n].requestFocus();
            }
        }
    }

    public int getBoxWidth()
    {
        return this.boxWidth;
    }

    public int getBoxHeight()
    {
        return this.boxHeight;
    }

    @Override
    public void setCursor(Cursor cursor)
    {
        super.setCursor(cursor);
    }

    public void itemStateChanged(ItemEvent e)
    {
        // Ticking enables the confirm button and unticking disables it; with no matching button
        // only the log line is written.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            if (defaultButtonIndex != -1) this.buttons[defaultButtonIndex].setEnabled(true);
        }
        else
        {
            if (defaultButtonIndex != -1) this.buttons[defaultButtonIndex].setEnabled(false);
        }
        Debug.debug("MBE.itemStateChanged: " + e.getItem() + " " + e.getStateChange());
    }
}
