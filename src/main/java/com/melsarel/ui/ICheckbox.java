/*
 * Draws an AWT checkbox from a caller-supplied image array and tracks its checked, enabled and
 * focused state; when joined to an ICheckboxGroup it behaves radio-style. Each paint picks an
 * image by enabled state, group membership and checked state, draws the label with a dotted focus
 * outline, and stores the clickable square (offsetX, offsetY, hitSize) that mouse handling later
 * tests. The compact and custom-paint layouts also resize the component while painting. A mouse
 * release, Space or Enter flips the state through setState and then notifies item listeners, while
 * arrow keys and Tab move focus.
 */
package com.melsarel.ui;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

public class ICheckbox extends Component implements ItemSelectable, FocusListener, KeyListener {

    private String  label;
    private boolean state;
    /**
     * Set by a mouse press and required on release, so a toggle needs a press on this component
     * before the release; it is cleared only when a release actually toggles.
     */
    private boolean pressed;
    private boolean clickAnywhere;          // Whether a click anywhere on the component toggles it
    private boolean compactMode    = false; /* Layout sized from the image and the label text */
    private boolean customPaint    = false; /* Paint with images chosen by font height */
    /**
     * Kept apart from the Component's own enabled state, because setEnabled below does not call
     * super; paint and the toggle paths read it through isEnabled.
     */
    private boolean enabled;

    /**
     * Null for a standalone box; when set, checking the box is routed through the group and the
     * group images at indices 12 to 15 are drawn.
     */
    private ICheckboxGroup group;

    private ItemListener itemListener;

    private Color color;
    /**
     * offsetX, offsetY and hitSize are recomputed on every paint and read by hitTest, so the
     * clickable square follows the last paint; before the first paint all three are 0 and only
     * clickAnywhere lets a click through.
     */
    private int hitSize; /* Side of the square area that reacts to mouse clicks */
    private int offsetX;
    private int offsetY;
    /**
     * Indexed by role: 8 to 11 are enabled checked, enabled unchecked, disabled checked and
     * disabled unchecked plain boxes; 12 to 15 are disabled unchecked, disabled checked, enabled
     * unchecked and enabled checked group boxes; 0 to 3 and 4 to 7 are plain sets picked by font
     * height in custom painting.
     */
    private Image[] images;
    /**
     * Mirrors focus events and makes paint draw the dotted outline around the label.
     */
    private boolean focused;
    /**
     * Only the default layout reads this; the compact and custom paths draw the outline whenever
     * focused.
     */
    private boolean focusRing = true;

    private String tag = null;
    private String hint = null;

    /**
     * Overrides Component.setEnabled without calling it, so only this class's flag changes; the
     * repaint switches to the gray text and disabled images.
     */
    public void setEnabled(boolean arg) {
        enabled = arg;
        repaint();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Image[] getImages() {
        return images;
    }

    public void setCustomPaint(boolean arg) {
        customPaint = arg;
    }

    public ICheckbox(Image[] anImages) {
        this("", false, true, anImages);
    }

    public ICheckbox(String label, Image[] anImages) {
        this(label, false, true, anImages);
    }

    public ICheckbox(String label, boolean state, Image[] anImages) {
        this(label, state, true, anImages);
    }

    /**
     * The initial 125 by 20 size is what getPreferredSize reports until a compact or custom paint
     * resizes the component; the box listens to its own key and focus events.
     */
    public ICheckbox(String label, boolean state, boolean clickAnywhere, Image[] anImages) {
        Tools.disableFocusTraversal(this);

        images = anImages;
        this.label = label;
        this.state = state;
        this.clickAnywhere = clickAnywhere;
        enabled = true;
        group = null;

        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setSize(125, 20);

        addKeyListener(this);
        addFocusListener(this);
    }

    public String getLabel() {
        return label;
    }

    public boolean isState() {
        return state;
    }

    /**
     * When checking a grouped box the group is told first: setSelected unchecks the previous
     * selection and calls setState(true) on this box again, which the group cuts short, so state
     * ends true. Unchecking a grouped box does not notify the group, so getSelected then reports
     * null.
     */
    public void setState(boolean bolState) {
        if (group != null && bolState == true) {
            group.setSelected(this);
        }
        state = bolState;
        repaint();
    }

    public ICheckboxGroup getGroup() {
        return group;
    }

    /**
     * aGroup must be non-null, since addCheckbox is called unconditionally. group is assigned
     * before setSelected because the group ignores boxes whose getGroup is not itself; a box that
     * is already checked becomes the selection and unchecks the previous one.
     */
    public void setGroup(ICheckboxGroup aGroup) {
        group = aGroup;
        if (state) {
            group.setSelected(this);
        }
        group.addCheckbox(this);
    }

    public void setColor(Color aColor) {
        color = aColor;
    }

    /**
     * Switches to a layout sized from the checkbox image and the label text instead of the font height.
     *
     * @param arg
     */
    public void setCompactMode(boolean arg) {
        compactMode = arg;
    }

    /**
     * With false only a click on the box itself toggles it, not one on the label.
     */
    public void setLabelClickable(boolean arg) {
        clickAnywhere = arg;
    }

    public void paint(Graphics g) {
        if (customPaint) {
            paintImages(g);
        } else {
            Image anImage;

            // Compact layout resizes the component to the image plus the label instead of keeping
            // its set size, and centers the image vertically against a text box of height
            // txtHeight + 6.
            if (compactMode) {
                FontMetrics fm = g.getFontMetrics();
                int slength = fm.stringWidth(label);
                // txtHeight is an estimate built only from font metrics; every offset below is
                // measured from it.
                int txtHeight = 3 * fm.getAscent() - fm.getDescent() - fm.getMaxAdvance();
                anImage = null;

                if (isEnabled()) {
                    g.setColor(Color.black);
                    if (group != null) {
                        if (state) {
                            anImage = images[15];
                        } else {
                            anImage = images[14];
                        }
                    } else {
                        if (state) {
                            anImage = images[8];
                        } else {
                            anImage = images[9];
                        }
                    }
                } else {
                    g.setColor(Color.gray);
                    if (group != null) {
                        if (state) {
                            anImage = images[13];
                        } else {
                            anImage = images[12];
                        }
                    } else {
                        if (state) {
                            anImage = images[10];
                        } else {
                            anImage = images[11];
                        }
                    }
                }

                offsetX = 0;
                // With an empty label the component shrinks to the image, and the whole image is
                // the hit area.
                if (label.equals("")) {
                    offsetY = 0;
                    hitSize = anImage.getHeight(null);
                    ICheckbox.this.setSize(anImage.getWidth(null), anImage.getHeight(null));
                } else {
                    // An image at least txtHeight + 6 tall sets the height and sits at the top; a
                    // shorter one is centered. Example: image height 13, txtHeight 10: 13 < 16, so
                    // offsetY = 1 and hitSize = 16, and the width becomes image width + 8 + label
                    // width + 3.
                    offsetY = (anImage.getHeight(null) >= txtHeight + 6) ? 0 : (txtHeight + 6 - anImage.getHeight(null)) / 2;
                    hitSize = (anImage.getHeight(null) >= txtHeight + 6) ? anImage.getHeight(null) : txtHeight + 6;
                    ICheckbox.this.setSize(anImage.getWidth(null) + 8 + slength + 3, hitSize);
                }

                g.drawImage(anImage, offsetX, offsetY, null);

                if (!label.equals("")) {
                    int basePos = anImage.getWidth(null);
                    // The baseline is centered in the image when the image is taller, otherwise
                    // txtHeight + 3; with txtHeight 10 and a 13-high image that gives 13.
                    int textPos = (anImage.getHeight(null) >= txtHeight + 6) ? txtHeight + (anImage.getHeight(null) - txtHeight) / 2 : txtHeight + 3;

                    g.drawString(label, basePos + 8, textPos);
                    if (focused) {
                        // Dotted outline of single pixels every 2 px, running from 6 to label
                        // width + 10 past the image horizontally and from 2 above the text top to
                        // 2 below the baseline vertically.
                        for (int l = basePos + 6; l <= basePos + slength + 10; l = l + 2) {
                            // Top and bottom
                            g.drawLine(l, textPos - txtHeight - 2, l, textPos - txtHeight - 2); // Top
                            g.drawLine(l, textPos + 2, l, textPos + 2); // Bottom
                        }
                        for (int l = textPos - txtHeight - 2; l <= textPos + 2; l = l + 2) {
                            // Left and right
                            g.drawLine(basePos + 6, l, basePos + 6, l); // Left
                            g.drawLine(basePos + slength + 10, l, basePos + slength + 10, l); // Right
                        }
                    }
                }

            } else {
                // The default layout keeps the component's current size and gives the box area 80
                // % of the font height.
                g.setFont(getFont());
                FontMetrics fm = g.getFontMetrics();

                offsetX = 0;
                // The cast applies to the difference before the integer division. Example: height
                // 20, font height 15: hitSize = 12 and offsetY = (20 - 12) / 2 = 4.
                offsetY = (int)(this.getSize().height - .8 * fm.getHeight()) / 2;
                hitSize = (int)(.8 * fm.getHeight());

                if (isEnabled()) {
                    g.setColor(Color.black);
                    if (group != null) {
                        if (state) {
                            g.drawImage(images[15], offsetX, offsetY, null);
                        } else {
                            g.drawImage(images[14], offsetX, offsetY, null);
                        }
                    } else {
                        if (state) {
                            g.drawImage(images[8], offsetX, offsetY, null);
                        } else {
                            g.drawImage(images[9], offsetX, offsetY, null);
                        }
                    }
                } else {
                    g.setColor(Color.gray);
                    if (group != null) {
                        if (state) {
                            g.drawImage(images[13], offsetX, offsetY, null);
                        } else {
                            g.drawImage(images[12], offsetX, offsetY, null);
                        }
                    } else {
                        if (state) {
                            g.drawImage(images[10], offsetX, offsetY, null);
                        } else {
                            g.drawImage(images[11], offsetX, offsetY, null);
                        }
                    }
                }

                // Text starts at font height + 9 whatever the image width; textPos centers the
                // font height in the component, and the label is drawn 2 px below it.
                int basePos = fm.getHeight() + 1;
                int textPos = (this.getSize().height - fm.getHeight()) / 2 + fm.getAscent() - 1;
                g.drawString(label, basePos + 8, textPos + 2);
                // The outline spans the max ascent above textPos and the max descent below it,
                // stepping 2 px like the compact outline.
                if (focused && focusRing) {
                    for (int l = basePos + 6; l < basePos + fm.stringWidth(label) + 11; l = l + 2) {
                        // Top and bottom
                        g.drawLine(l, textPos - fm.getMaxAscent() - 1, l, textPos - fm.getMaxAscent() - 1); // Top
                        g.drawLine(l, textPos + fm.getMaxDescent() + 1, l, textPos + fm.getMaxDescent() + 1); // Bottom
                    }
                    for (int l = textPos - fm.getMaxAscent(); l < textPos + fm.getMaxDescent() + 2; l = l + 2) {
                        // Left and right
                        g.drawLine(basePos + 6, l, basePos + 6, l); // Left
                        g.drawLine(basePos + fm.stringWidth(label) + 10, l, basePos + fm.stringWidth(label) + 10, l); // Right
                    }
                }
            }
        }

    }

    /**
     * Uses the same layout as compact mode, but plain boxes take their images by font height: 14
     * or less uses indices 0 to 3, 15 or 16 uses 4 to 7, and 17 or more uses 8 to 11; grouped
     * boxes use 12 to 15 at any size.
     */
    public void paintImages(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int slength = fm.stringWidth(label);
        int txtHeight = 3 * fm.getAscent() - fm.getDescent() - fm.getMaxAdvance();
        Image anImage = null;

        Image checkedImage = null;
        Image uncheckedImage = null;
        Image disabledCheckedImage = null;
        Image disabledUncheckedImage = null;

        if (fm.getHeight() <= 14) {
            // Size 1
            checkedImage = images[0];
            uncheckedImage = images[1];
            disabledCheckedImage = images[2];
            disabledUncheckedImage = images[3];
        }
        if (fm.getHeight() >= 15 && fm.getHeight() <= 16) {
            // Size 2
            checkedImage = images[4];
            uncheckedImage = images[5];
            disabledCheckedImage = images[6];
            disabledUncheckedImage = images[7];
        }
        if (fm.getHeight() >= 17) {
            // Size 3
            checkedImage = images[8];
            uncheckedImage = images[9];
            disabledCheckedImage = images[10];
            disabledUncheckedImage = images[11];
        }

        if (isEnabled()) {
            g.setColor(Color.black);
            if (group != null) {
                if (state) {
                    anImage = images[15];
                } else {
                    anImage = images[14];
                }
            } else {
                if (state) {
                    anImage = checkedImage;
                } else {
                    anImage = uncheckedImage;
                }
            }
        } else {
            g.setColor(Color.gray);
            if (group != null) {
                if (state) {
                    anImage = images[13];
                } else {
                    anImage = images[12];
                }
            } else {
                if (state) {
                    anImage = disabledCheckedImage;
                } else {
                    anImage = disabledUncheckedImage;
                }
            }
        }

        offsetX = 0;
        // As in compact mode, the component is resized during painting, so its size and hit area
        // follow the current font and label.
        if (label.equals("")) {
            offsetY = 0;
            hitSize = anImage.getHeight(null);
            ICheckbox.this.setSize(anImage.getWidth(null), anImage.getHeight(null));
        } else {
            offsetY = (anImage.getHeight(null) >= txtHeight + 6) ? 0 : (txtHeight + 6 - anImage.getHeight(null)) / 2;
            hitSize = (anImage.getHeight(null) >= txtHeight + 6) ? anImage.getHeight(null) : txtHeight + 6;
            ICheckbox.this.setSize(anImage.getWidth(null) + 8 + slength + 3, hitSize);
        }

        g.drawImage(anImage, offsetX, offsetY, null);

        if (!label.equals("")) {
            int basePos = anImage.getWidth(null);
            int textPos = (anImage.getHeight(null) >= txtHeight + 6) ? txtHeight + (anImage.getHeight(null) - txtHeight) / 2 : txtHeight + 3;

            g.drawString(label, basePos + 8, textPos);
            if (focused) {
                for (int l = basePos + 6; l <= basePos + slength + 10; l = l + 2) {
                    // Top and bottom
                    g.drawLine(l, textPos - txtHeight - 2, l, textPos - txtHeight - 2); // Top
                    g.drawLine(l, textPos + 2, l, textPos + 2);                         // Bottom
                }
                for (int l = textPos - txtHeight - 2; l <= textPos + 2; l = l + 2) {
                    // Left and right
                    g.drawLine(basePos + 6, l, basePos + 6, l);                                   // Left
                    g.drawLine(basePos + slength + 10, l, basePos + slength + 10, l);             // Right
                }
            }
        }

    }

    /**
     * Reports the current size, so a layout manager sees whatever the last compact or custom paint
     * set, or 125 by 20 before that.
     */
    public Dimension getPreferredSize() {
        return new Dimension(getSize().width, getSize().height);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /*Implementing ItemSelectable*/

    public Object[] getSelectedObjects() {
        // Returns the label as the single selected object when checked, and null when unchecked.
        if (state) {
            Object[] arr = new Object[1];
            arr[0] = label;
            return arr;
        }
        return null;
    }

    public void addItemListener(ItemListener l) {
        if (l == null) {
            return;
        }
        // AWTEventMulticaster chains listeners into one, so a single field serves any number of
        // them.
        itemListener = AWTEventMulticaster.add(itemListener, l);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void removeItemListener(ItemListener l) {
        if (l == null) {
            return;
        }
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    public void processMouseEvent(MouseEvent e) {
        // Right-button events, and all events while disabled, return before
        // super.processMouseEvent, so registered mouse listeners never see them.
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
            return;
        }

        if (!isEnabled()) {
            return;
        }
        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // Taking focus here fires focusGained, which repaints with the outline.
                requestFocus();
                pressed = true;
                break;
            case MouseEvent.MOUSE_RELEASED:
                // The release must follow a press and fall inside hitTest's area; a release
                // elsewhere leaves pressed set.
                if (pressed && isEnabled() && hitTest(e.getPoint())) {
                    pressed = false;
                    if (group == null) {
                        setState(!state);
                        if (itemListener != null) {
                            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_FIRST,
                                    label, (state ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
                        }
                    } else {
                        // A checked grouped box stays checked when clicked, so a click cannot
                        // clear the group's selection; listeners hear only real changes, after
                        // setState, so the event carries the new state.
                        if (!state) {
                            setState(!state);
                            if (itemListener != null) {
                                itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_FIRST,
                                        label, (state ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
                            }
                        }
                    }
                }
                break;
        }
        super.processMouseEvent(e);
    }

    /**
     * Determines whether a click at the given point hits the checkbox.
     * Always true when the whole component is clickable.
     */
    private boolean hitTest(Point p) {
        if (clickAnywhere) {
            return (true);
        }
        // Bounds are strict: with offsetY 4 and hitSize 12, y from 5 to 15 hits while 4 and 16
        // miss.
        if (offsetX < p.x && offsetX + hitSize > p.x &&
                offsetY < p.y && offsetY + hitSize > p.y) {
            return (true);
        }
        return (false);
    }

    public String toString() {
        return "ICheckbox [" + " state=" + state + " ]";
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Same rule as a click: a standalone box flips either way, and a grouped one only goes
            // from unchecked to checked.
            if (isEnabled() && (state == false || group == null)) {
                setState(!state);
                if (itemListener != null) {
                    itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_FIRST,
                            label, (state ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
                }
            }
        } else {
            // Arrow keys move focus within the group and do nothing for a standalone box.
            if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_UP) {
                if (group != null) {
                    group.focusPrevious();
                    repaint();
                }
            } else if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_DOWN) {
                if (group != null) {
                    group.focusNext();
                    repaint();
                }
            } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
                // Tab is consumed so the default traversal does not also act; an ImgPanel parent
                // chooses the next component and is passed whether Shift is held.
                e.consume();
                if (getParent() instanceof ImgPanel) {
                    ((ImgPanel) getParent()).moveFocus(this, e.isShiftDown());
                } else {
                    transferFocus();
                }
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Syncing the group's index makes the next arrow key move relative to this box; an ImgPanel
     * parent is also told which component holds focus.
     */
    public void focusGained(FocusEvent fe) {
        if (group != null) {
            group.syncIndex(this);
        }
        focused = true;
        if (getParent() instanceof ImgPanel) {
            ((ImgPanel) getParent()).focusedComponent = this;
        }
        repaint();
    }


    public void focusLost(FocusEvent fe) {
        if (group != null) {
            group.syncIndex(this);
        }
        focused = false;
        repaint();
    }

    /**
     * Reports the box as keyboard-focusable to AWT's older focus API.
     */
    public boolean isFocusTraversable() {
        return true;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setFocusRing(boolean arg) {
        focusRing = arg;
    }
}
