package com.melsarel.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A custom implementation of a tabbed panel.
 *
 * Each tab within this panel must be identified by a unique String,
 * and instances of the ITab class are used to hold all other information
 * about those tabs.
 *
 * Tabs can be opened and closed programmatically, and alerts can be
 * set to get the users attention by blinking a tab's refresh button.
 * User input is reported to a registered ActionListener, whose command
 * is "open", "close", "refresh" or "reset" followed by the tab's name.
 */
public class ITabPanel extends Component implements MouseListener, MouseMotionListener
{
    /**
     * This is the width of images[3], the right-hand end piece of a tab. paint draws that piece in
     * the last arrowWidth pixels of each tab.
     */
    private int arrowWidth = 0;

    /**
     * Occupied slots are packed at the front of the array, and the first null marks the end.
     * tabCount, indexOf, getActiveName and tabNames all rely on this.
     */
    protected ITab[] tabs;
    protected Image[] images;
    protected Font font = new Font("Arial", Font.BOLD, 11);

    protected Color selectedColor;
    protected Color normalColor;

    protected boolean enabled = true;

    protected BlinkArrowThread blinkThread;

    /**
     * BlinkArrowThread toggles this every 500 ms. An alerting refresh button is drawn only while
     * it is true.
     */
    boolean blinkOn = true;

    transient ActionListener actionListener;


    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    boolean blinking = false;

    public boolean isFull()
    {
        for (int i=0; tabs != null && i < tabs.length; i++)
        {
            if (tabs[i] == null)
                return false;
        }

        return true;
    }

    /**
     * Constructor.
     *
     * Takes the images used to draw the tabs and their buttons.
     */
    public ITabPanel(Image[] images)
    {
        Tools.disableFocusTraversal(this);

        // The capacity is fixed at three. Once all slots are used, openTab replaces the active tab
        // instead of growing the array.
        tabs = new ITab[3];

        this.images = images;

        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseListener(new FocusCatcher());

        // This thread is never started. alert creates and starts its own thread.
        blinkThread = new BlinkArrowThread(this);

        // images must hold at least ten entries, because paint uses indices 0 through 9.
        arrowWidth = images[3].getWidth(null);
    }


    /**
     * Open a new tab with the indicated name, or select it if it is
     * already open. The tab's text is updated when text is not null.
     *
     * If the tab panel is full, the active tab is replaced.
     *
     * Returns
     * true - a new tab was opened
     * false - the tab was already open
     *
     */
    public boolean openTab(String name, String text)
    {
        System.out.println("!!!!!!!!!!!!! OPENTAB:" + name + " t:" + text);
        boolean opened = false;
        // The active tab is read before the loop below rewrites every active flag. If the panel is
        // full, this is the slot the new tab replaces.
        int activeIndex = indexOf(getActiveName());

        int i;

        // The loop both searches and deactivates. It leaves i at the first free slot, or at
        // tabs.length when the panel is full.
        for (i=0; i < tabs.length && tabs[i] != null; i++)
        {
            if (tabs[i].getName().equals(name))
            {
                opened = true;
                if (text != null)
                    tabs[i].setText(text);
                tabs[i].setActive(true);
            }
            else
            {
                tabs[i].setActive(false);
            }
        }

        if (!opened)
        {
            if (i >= tabs.length)
            {
                i = activeIndex;
            }

            tabs[i] = new ITab(this, name, text);
            tabs[i].setActive(true);
        }

        repaint();

        // Returns true only when a new ITab was created, including when it replaced the active
        // one.
        return !opened;
    }

    public void setSelectedText(String text)
    {
        int sel = selectedIndex();
        if (sel >= 0) tabs[sel].setText(text);
    }


    public boolean openTabAt(int i)
    {
        return openTab(tabNames()[i], null);
    }

    /**
     * Close the specified tab, removing it from the panel.
     * There is no notification event that accompanies closing
     * a tab.
     */
    public void closeTab(String name)
    {
        // If the panel is empty, last is -1, but indexOf then returns -1 and the method returns
        // before last is used.
        int last = tabCount() - 1;
        int index = indexOf(name);

        if (index < 0)
        {
            return;
        }

        // there will be a remove at the end of this switch
        switch (index)
        {
        // The closed tab is swapped into the last occupied slot so the remaining tabs stay packed.
        // The order is not preserved. For example, closing A in [A, B, C] leaves [C, B].
        case 0:
            swapTabs(0, last);
            break;

        case 1:
            swapTabs(1, last);
            break;

        case 2:
            swapTabs(2, last);
            break;
        }

        // remove the last tab, which now holds the closed one.
        // No event is fired for this.
        tabs[last] = null;

        repaint();
    }

    /**
     * Close all tabs.
     */
    public void closeAllTabs()
    {
        // The count is taken once, because tabCount stops at the first null and would shrink while
        // the loop clears slots.
        int tabCount = tabCount();

        for (int i=0; i < tabCount; i++)
        {
            tabs[i] = null;
        }

        repaint();
    }

    public int tabCount()
    {
        int i;
        for (i=0; i < tabs.length && tabs[i] != null; i++)
        {
            //no statement
        }

        return i;
    }


    /**
     * Return the index of the tab with that name.
     * If the tab doesn't exist or the value is null, return -1.
     */
    public int indexOf(String name)
    {
        for (int i=0; name != null && i < tabs.length; i++)
        {
            // Since slots are packed, the first null means the name is not present.
            if (tabs[i] == null)
                return -1;

            if (tabs[i].getName().equals(name))
                return i;
        }

        return -1;
    }

    public int selectedIndex()
    {
        return indexOf(getActiveName());
    }

    /**
     * Designate a particular tab as being resettable or not.
     */
    public void setResettable(String name, boolean resettable)
    {
        int index = indexOf(name);
        if (index != -1)
        {
            tabs[index].setResettable(resettable);
        }
    }

    /**
     * Designate a particular tab as being refreshable or not.
     */
    public void setRefreshable(String name, boolean refreshable)
    {
        int index = indexOf(name);
        if (index != -1)
        {
            tabs[index].setRefreshable(refreshable);
        }
    }

    /**
     * Indicate that a particular tab requires the user's attention.
     * Do this by blinking the refresh button for that tab.
     */
    public void alert(String name)
    {
        int index = indexOf(name);

        // Only refreshable tabs can alert. setAlerting also masks the flag with refreshable.
        if (index != -1 && tabs[index].isRefreshable())
        {
            tabs[index].setAlerting(true);
        }

        // A new thread is created each time because a Thread can be started only once. While
        // blinking is true, the running thread keeps going.
        if (!blinking)
        {
            blinkThread = new BlinkArrowThread(this);
            blinkThread.setDaemon(true);
            blinkThread.startBlinking();
        }

    }

    /**
     * Clear the needs attention alert for the specific tab.
     * If we clear the final outstanding alert, shut off the
     * blinking.
     */
    public void clearAlert(String name)
    {
        int pos = indexOf(name);
        if (pos != -1)
        {
            tabs[pos].setAlerting(false);
        }
        else
        {
            return;
        }

        boolean needsAttention = false;
        for (int i=0; i < tabCount(); i++)
        {
            needsAttention |= tabs[i].isAlerting();
        }

        if (!needsAttention)
        {
            stopBlinking();
        }
    }

    /**
     * Stop the blinking of the refresh buttons.
     */
    public void stopBlinking()
    {
        // This only clears the flag. The thread exits after its current 500 ms sleep and restores
        // blinkOn to true.
        blinkThread.stopBlinking();
    }

    public void swapTabs(int first, int second)
    {
        ITab temp = tabs[first];
        tabs[first] = tabs[second];
        tabs[second] = temp;
    }


    /**
     * Return the name of the currently selected tab,
     * or null if no tab is selected.
     */
    public String getActiveName()
    {
        for (int i=0; i < tabs.length && tabs[i] != null; i++)
        {
            if (tabs[i].isActive())
            {
                return tabs[i].getName();
            }
        }

        return null;
    }

    public String closeActive()
    {
        String activeName = getActiveName();
        if (activeName != null)
        {
            closeTab(activeName);
        }
        return activeName;
    }

    /**
     * Return an array of the names of all tabs, updated for the
     * current name positioning.
     */
    public String[] tabNames()
    {
        int i;
        for (i=0; i < tabs.length && tabs[i] != null; i++)
        {
            //no statement
        }

        String[] names = new String[i];

        for (i=0; i < names.length; i++)
        {
            names[i] = tabs[i].getName();
        }

        return names;
    }

    /**
     * Change the color used to draw the foreground of the
     * selected tab.
     */
    public void setSelectedColor(Color c)
    {
        selectedColor = c;
    }


    /**
     * Change the color used to draw the foreground of the
     * non-selected tabs.
     */
    public void setNormalColor(Color c)
    {
        normalColor = c;
    }

    /**
     * Globaly change the font for all tabs.
     */
    public void setFont(Font font)
    {
        this.font = font;
    }

    public Font getFont()
    {
        return font;
    }

    /**
     * Simple method for drawing the currently opened tabs on the screen.
     * Call the super class when we are finished.
     */
    public void paint(Graphics gc)
    {
        gc.setColor(this.getBackground());
        gc.fillRect(0, 0, getSize().width, getSize().height);

        // Each tab is preceded by an 8 pixel gap. For example, with an inactive tab (150) first,
        // the second tab starts at 8 + 150 + 8 = 166.
        int x = 8;

        for (int i = 0; i < tabCount(); i++)
        {
            // The body image is clipped short of the end piece, so images[1] and images[2] may be
            // wider than any tab.
            gc.setClip(x, 0, tabs[i].getTabWidth() - arrowWidth, getSize().height);
            gc.drawImage(images[tabs[i].isActive() ? 1 : 2], x, 0, null);

            gc.setClip(x + tabs[i].getTabWidth() - arrowWidth, 0, x + tabs[i].getTabWidth(), getSize().height);
            gc.drawImage(images[tabs[i].isActive() ? 3 : 4], x + tabs[i].getTabWidth() - arrowWidth, 0, null);

            // paint sets the bounds and button rectangles that mousePressed and mouseMoved
            // hit-test. Until the first paint, no click or hover is recognised.
            tabs[i].setBounds(x, 0, tabs[i].getTabWidth(), getSize().height);

            gc.setClip(x, 0, tabs[i].getTabWidth(), getSize().height);
            gc.setFont(font);

            // The shortened text is computed once per tab and again after setText. It is not
            // recomputed after setFont.
            if (tabs[i].displayText == null) tabs[i].updateDisplayText(gc.getFontMetrics());

            gc.setColor(tabs[i].getColor());
            // This centres the text vertically. For example, with height 24, font height 14 and
            // max descent 3, the baseline is 24 - ((24 - 14) / 2 + 3) = 16.
            gc.drawString(tabs[i].getLabel(), x + 10, getSize().height - ((getSize().height - gc.getFontMetrics().getHeight()) / 2 + gc.getFontMetrics().getMaxDescent()));

            // x is advanced before the buttons are placed. The buttons are therefore positioned
            // leftward from the start of the next tab.
            x += tabs[i].getTabWidth() + 8;

            // The close button sits 18 + width + 1 pixels left of the next tab's x, centred
            // vertically.
            tabs[i].closeRect = new Rectangle(x - (18 + images[5].getWidth(null) + 1), (getSize().height - images[5].getHeight(null)) / 2, images[5].getWidth(null), images[5].getHeight(null));

            if (tabs[i].closeHover && enabled)
            {
                gc.drawImage(images[7], tabs[i].closeRect.x, tabs[i].closeRect.y, null);
            }
            else
            {
                gc.drawImage(images[5], tabs[i].closeRect.x, tabs[i].closeRect.y, null);
            }

            if (tabs[i].isRefreshable())
            {
                // The refresh button sits 8 + its width + 1 pixels left of the close button.
                tabs[i].refreshRect = new Rectangle(tabs[i].closeRect.x - (8 + images[0].getWidth(null) + 1), (getSize().height - images[0].getHeight(null)) / 2, images[0].getWidth(null), images[0].getHeight(null));

                // An alerting refresh button is hidden during the off half of each blink and
                // whenever the panel is disabled. Non-alerting buttons are always drawn.
                if (!tabs[i].isAlerting() || (isEnabled() && blinkOn && tabs[i].isAlerting()))
                {
                    if (tabs[i].refreshHover && enabled)
                    {
                        gc.drawImage(images[6], tabs[i].refreshRect.x, tabs[i].refreshRect.y, null);
                    }
                    else
                    {
                        gc.drawImage(images[0], tabs[i].refreshRect.x, tabs[i].refreshRect.y, null);
                    }
                }
            }

            if (tabs[i].isResettable())
            {
                // The reset button goes to the left of refresh when the tab has one, otherwise to
                // the left of close.
                Rectangle shift = tabs[i].isRefreshable() ? tabs[i].refreshRect : tabs[i].closeRect;

                tabs[i].resetRect = new Rectangle(shift.x - (8 + images[8].getWidth(null) + 1), (getSize().height - images[8].getHeight(null)) / 2, images[8].getWidth(null), images[8].getHeight(null));

                if (tabs[i].resetHover && enabled)
                {
                    gc.drawImage(images[9], tabs[i].resetRect.x, tabs[i].resetRect.y, null);
                }
                else
                {
                    gc.drawImage(images[8], tabs[i].resetRect.x, tabs[i].resetRect.y, null);
                }
            }
        }


        super.paint(gc);
    }

    public void update(Graphics gc)
    {
        // Skips the default background clear, since paint fills the whole area itself.
        paint(gc);
    }

    public int getHeight()
    {
        return getBounds().height;
    }

    public int getWidth()
    {
        return getBounds().width;
    }

    public void mouseExited(MouseEvent event)
    {
        //no statement
    }

    public void mouseEntered(MouseEvent event)
    {
        //no statement
    }

    public void mouseClicked(MouseEvent event)
    {
        //no statement
    }

    public void mousePressed(MouseEvent event)
    {
        if (enabled)
        {
            // Buttons lie inside the tab bounds, so they are tested first, with reset, refresh and
            // close taking priority in that order. actionListener is used without a null check, so
            // addActionListener must be called before the first press.
            for (int i = 0; i < tabCount(); i++)
            {
                if (tabs[i].resetRect != null && tabs[i].resetRect.contains(event.getPoint()))
                {
                    if (!tabs[i].isActive())
                    {
                        // Clicking a button on an inactive tab selects it first, then reports the
                        // command. openTab keeps existing tabs in place, so tabs[i] is still the
                        // same tab afterwards.
                        openTabAt(i);
                    }

                    // The command is the verb immediately followed by the tab name, with no
                    // separator, e.g. "reset" + "Main" gives "resetMain".
                    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "reset" + tabs[i].getName()));
                }
                else if (tabs[i].refreshRect != null && tabs[i].refreshRect.contains(event.getPoint()))
                {
                    if (!tabs[i].isActive())
                    {
                        openTabAt(i);
                    }

                    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "refresh" + tabs[i].getName()));
                }
                else if (tabs[i].closeRect != null && tabs[i].closeRect.contains(event.getPoint()))
                {
                    if (!tabs[i].isActive())
                    {
                        openTabAt(i);
                    }

                    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "close" + tabs[i].getName()));
                }
                else if (tabs[i].getBounds().contains(event.getPoint()))
                {
                    // Clicking the body of the already active tab reports nothing.
                    if (!tabs[i].isActive())
                    {
                        openTabAt(i);
                        actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "open" + tabs[i].getName()));
                    }
                }
            }
        }
    }

    public void mouseDragged(MouseEvent event)
    {

    }

    public void mouseMoved(MouseEvent event)
    {
        boolean refresh = false;

        if (enabled)
        {
            for (int i = 0; i < tabCount(); i++)
            {
                boolean oldCloseHover = tabs[i].closeHover;
                boolean oldRefreshHover = tabs[i].refreshHover;
                boolean oldResetHover = tabs[i].resetHover;

                tabs[i].closeHover = false;
                tabs[i].refreshHover = false;
                tabs[i].resetHover = false;

                if (tabs[i].closeRect != null && tabs[i].closeRect.contains(event.getPoint()))
                {
                    tabs[i].closeHover = true;
                }
                else if (tabs[i].refreshRect != null && tabs[i].refreshRect.contains(event.getPoint()))
                {
                    tabs[i].refreshHover = true;
                }
                else if (tabs[i].resetRect != null && tabs[i].resetRect.contains(event.getPoint()))
                {
                    tabs[i].resetHover = true;
                }

                // Repaints only when at least one hover flag actually changed.
                refresh |= (oldCloseHover != tabs[i].closeHover) | (oldRefreshHover != tabs[i].refreshHover) | (oldResetHover != tabs[i].resetHover);
            }
        }
        else
        {
            // While disabled, all hover highlights are cleared and the panel is always repainted.
            refresh = true;

            for (int i = 0; i < tabCount(); i++)
            {
                tabs[i].closeHover = false;
                tabs[i].refreshHover = false;
                tabs[i].resetHover = false;
            }
        }

        if (refresh)
        {
            repaint();
        }
    }

    public void mouseReleased(MouseEvent event)
    {
        //no statement
    }

    public synchronized void addActionListener(ActionListener listener)
    {
        // The multicaster lets several listeners share this single field.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    /**
     * When there is a need to get the user's attention, blink
     * the refresh arrow until the blinking is stopped.
     */
    static class BlinkArrowThread extends Thread
    {
        final ITabPanel tabPanel;

        public BlinkArrowThread(ITabPanel tabPanel)
        {
            super("BlinkArrowThread");

            this.tabPanel = tabPanel;
        }

        public void startBlinking()
        {
            tabPanel.blinking = true;
            this.start();
        }

        public void stopBlinking()
        {
            tabPanel.blinking = false;
        }

        /**
         * Until someone calls stopBlinking(), toggle the
         * blinkOn flag in the tabPanel.
         */
        public void run()
        {
            while (tabPanel.blinking && tabPanel.blinkThread == this)
            {
                try
                {
                    // Interruptions are swallowed, so only stopBlinking ends the loop.
                    Thread.sleep(500);
                    tabPanel.blinkOn = !tabPanel.blinkOn;
                    tabPanel.repaint();
                }
                catch (Exception e)
                {
                    //an interruption does not stop the blinking.
                }
            }

            //we can only lose blinking if stopBlinking() is called.
            //return the arrow button to the on state.
            if (!tabPanel.blinking)
            {
                tabPanel.blinkOn = true;
            }
        }
    }

    /**
     * Each instance of this class represents a single
     * tab within an ITabPanel.
     */
    public static class ITab
    {
        private String name;
        private String text;
        String displayText;
        private Rectangle bounds;

        private boolean active = false;

        private boolean hasReset = false;
        private boolean refreshable = false;

        Rectangle resetRect;
        Rectangle refreshRect;

        Rectangle closeRect;

        private boolean alerting = false;

        boolean closeHover = false;
        boolean refreshHover = false;
        boolean resetHover = false;

        final ITabPanel panel;

        /**
         * Constructor.
         *
         * Each tab is identified by name.
         */
        public ITab(ITabPanel panel, String name, String text)
        {
            this.panel = panel;

            this.name = name;
            this.text = text;
        }

        public void setText(String text)
        {
            this.text = text;
            displayText = null;
        }

        // shortens the text with "..." until it fits the tab
        protected void updateDisplayText(FontMetrics fm)
        {
            if (fits(fm.stringWidth(text)))
            {
                displayText = text;
            }
            else
            {
                int i;

                // Characters are dropped from the end until the text plus "..." fits. If nothing
                // fits, i reaches 0 and displayText is just "...".
                for (i=text.length(); !fits(fm.stringWidth(displayText = text.substring(0, i) + "...")) && i > 0; i--)
                {
                    //no statement
                }
            }
        }

        private boolean fits(int textWidth)
        {
            // The available width is 120 minus the widths of the reset and refresh images,
            // regardless of which buttons the tab shows. For example, with two 16 pixel images it
            // is 88.
            return (120 - panel.images[8].getWidth(null) - panel.images[0].getWidth(null) >= textWidth);
        }

        public void setBounds(int x, int y, int w, int h)
        {
            bounds = new Rectangle(x, y, w, h);
        }

        public Rectangle getBounds()
        {
            return bounds;
        }

        public Color getColor()
        {
            return active ? panel.selectedColor : panel.normalColor;
        }

        public String getName()
        {
            return name;
        }

        public String getLabel()
        {
            // The active tab is wider (250 versus 150) and shows the full text. Inactive tabs show
            // the shortened form.
            return active ? text : displayText;
        }

        public void setActive(boolean active)
        {
            this.active = active;
        }

        public boolean isActive()
        {
            return active;
        }

        public void setResettable(boolean hasReset)
        {
            this.hasReset = hasReset;
        }

        public boolean isResettable()
        {
            return hasReset;
        }

        public void setRefreshable(boolean refreshable)
        {
            this.refreshable = refreshable;
        }

        public boolean isRefreshable()
        {
            return refreshable;
        }

        public int getTabWidth()
        {
            return active ? 250 : 150;
        }

        public void setAlerting(boolean alerting)
        {
            // A tab that is not refreshable can never alert, so setRefreshable must be called
            // before setAlerting.
            this.alerting = alerting & refreshable;
        }

        public boolean isAlerting()
        {
            return alerting;
        }
    }
}
