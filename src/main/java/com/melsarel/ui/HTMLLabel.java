/*
 * Renders a small HTML subset as a lightweight component: br, a href, b, i, font color, their
 * closing tags, and line breaks. Layout is lazy: setText, setTextSize and invalidate only set
 * layoutDirty, and the next paint with a positive width runs layoutText. layoutText parses the
 * text into TextElement runs through HTMLTools.addElements, measures lines, optionally wraps and
 * truncates, and builds lineOffsets with one alignment offset per element. paint draws each
 * element at that offset plus its indent and spacing. The mouse handlers rebuild hit boxes the
 * same way to find links in the links list.
 */
package com.melsarel.ui;

import ebank.tools.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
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
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public class HTMLLabel extends Component implements MouseListener, MouseMotionListener {

    private int paddingTop = 0;
    private int paddingLeft = 0;
    private int paddingBottom = 0;
    private int paddingRight = 0;

    private String text;
    private StringTokenizer tokenizer;
    private Vector elements;
    private static final Color BORDER_COLOR = new Color(190, 190, 190);

    // character code of the extra space separator, see HTMLTools.codeToString
    private int spaceCode = 4;

    /**
     * Computed while the component has no size yet; layoutText and paint recompute it from the
     * current width before it is used.
     */
    private int availableWidth = getSize().width - paddingLeft - paddingRight;

    /**
     * Output of splitElement; fitElement and wrapLines read both parts right after the call.
     */
    private TextElement leftPart;
    private TextElement rightPart;

    private boolean layoutDirty = false;

    /**
     * 0 aligns rows left, 1 centres them and 2 aligns them right, through computeOffset.
     */
    private int alignment = 0;
    public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
    public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * lineOffsets holds one Integer per element, in the same order as elements; lineWidths and
     * lineHeights hold one Integer per source line.
     */
    private Vector lineOffsets = new Vector();
    private Vector lineWidths = new Vector();
    private Vector lineHeights = new Vector();
    private Image backgroundImage = null;
    /**
     * Link state while parsing: <a href=...> sets it, </a> clears it, and it is passed to
     * addElements with each run.
     */
    private boolean inLink = false;
    private String linkHref = "";
    private Vector links = new Vector();
    /**
     * Reused for every link test by mouseReleased and mouseMoved.
     */
    Rectangle hitBox = new Rectangle();
    TextElement currentElement;
    ActionListener actionListener;
    /**
     * A bordered label draws a grey frame and shifts elements right by paddingLeft. truncate and
     * wordWrap switch the optional steps of layoutText.
     */
    private boolean bordered = false;
    private boolean shown = true;
    private boolean underlineLinks = false;
    private boolean truncate = false;
    private boolean wordWrap = true;

    /**
     * Registers itself as its own mouse and motion listener. Nothing is parsed until the first
     * paint.
     */
    public HTMLLabel(String s) {
        super();

        Tools.disableFocusTraversal(this);
        text = s;
        elements = new Vector();
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public HTMLLabel(String s, boolean b) {
        this(s);
        bordered = b;
    }

    public boolean isBordered() {
        return bordered;
    }

    /**
     * Links are dropped at once, so no link can be hit until the next paint parses the new text.
     */
    public void setText(String newText) {
        text = newText;
        layoutDirty = true;
        links.removeAllElements();
        repaint();
    }

    public String getText() {
        return text;
    }

    /**
     * Clones elem twice: leftPart keeps the text before position, and rightPart keeps the rest.
     * rightPart restarts at indent 0, and its spacing grows by its text height, which places it
     * one line lower. Example: "Hello" split at 2 gives "He" and "llo".
     */
    private void splitElement(TextElement elem, int position) {
        leftPart = (TextElement) elem.clone();
        rightPart = (TextElement) elem.clone();
        // left part of the string
        leftPart.text = elem.text.substring(0, position);
        rightPart.setIndent(0);
        rightPart.updateHeight();
        rightPart.setSpacing(rightPart.getSpacing() + rightPart.getTextHeight());
        // right part of the string
        rightPart.text = elem.text.substring(position, rightPart.text.length());
    }

    /**
     * Returns the element's right edge; if it overflows the line, splits it
     * and returns the width of the wrapped part.
     */
    private int fitElement(Font font, TextElement elem, int currentX) {
        int w = 0;

        // idx grows while the prefix still ends left of availableWidth, and the split falls at idx
        // - 1. Example: availableWidth 100, currentX 80 and 8-pixel characters give prefixes
        // ending at 88 and 96, then 104, so idx stops at 3 and 2 characters stay on the line. If
        // even one character overflows, the left part is empty.
        int idx = 1;
        elem.updateWidth();

        java.awt.FontMetrics fm = getFontMetrics(font);

        if ((w = elem.getTextWidth() + currentX) > availableWidth) {
            // loop while the string is less than layout width
            while (fm.stringWidth(elem.text.substring(0, idx)) + currentX < availableWidth) {
                idx++;
            }
            splitElement(elem, idx - 1);
            rightPart.updateWidth();

            w = rightPart.getTextWidth();
        }

        return w;
    }

    /**
     * The extra space character made from spaceCode, and both line-break characters, count as
     * separators just like a plain space.
     */
    private boolean isSeparator(TextElement el) {
        return el.text.equals(" ") || el.text.equals(HTMLTools.codeToString(spaceCode)) || el.text.equals("\n") || el.text.equals("\r");
    }

    /**
     * Moves every element from start to the end down one line by adding its own text height to its
     * spacing; index is left unchanged.
     */
    private void updateOffsetsFrom(int start) {
        TextElement tmp;

        for (int i = start; i < elements.size(); i++) {
            tmp = (TextElement) elements.elementAt(i);
            tmp.updateHeight();
            tmp.setSpacing(tmp.getSpacing() + tmp.getTextHeight());
            elements.setElementAt(tmp, i);
        }
    }

    /**
     * Adds offset to the indent of each element from start onward that shares start's index, and
     * stops at the first element of another line or at the end.
     */
    private void shiftLine(int start, int offset) {
        TextElement tmp;
        int position = start;
        int lineNumber = ((TextElement) elements.elementAt(position)).index;

        while (position < elements.size() && (tmp = (TextElement) elements.elementAt(position)).index == lineNumber) {
            tmp.setIndent(tmp.getIndent() + offset);

            elements.setElementAt(tmp, position);
            position++;
        }
    }

    /**
     * Walks elements and adds their widths into currentX. lastSeparator marks the first element
     * after a separator, which is the start of the current word. When a non-separator pushes
     * currentX past availableWidth, the whole word first moves to the next line; if it still
     * overflows, the element is split.
     */
    protected void wrapLines() {
        TextElement el;
        boolean lastWasSeparator = true;
        int lastSeparator = 0;

        int currentX = 0;
        for (int i = 0; i < elements.size(); i++) {
            el = (TextElement) elements.elementAt(i);
            el.updateWidth();
            currentX += el.getTextWidth();

            if (lastWasSeparator) {
                lastSeparator = i;
            }

            // A line break restarts the running width, because the elements after it begin a new
            // line.
            if (el.text.equals("\n") || el.text.equals("\r")) {
                currentX = 0;
            }

            if (currentX > availableWidth && !isSeparator(el)) {
                // A word at indent 0 already starts its line, so moving it down would not help.
                // Otherwise the word and everything after it move one line down, and the line
                // shifts left by the word's indent so the word starts at x 0. Example: a word at
                // indent 150 with currentX 190 and width 180 shifts by -150, leaving currentX at
                // 40.
                if (((TextElement) elements.elementAt(lastSeparator)).getIndent() > 0) {
                    // updating offsets
                    updateOffsetsFrom(lastSeparator);

                    currentX -= ((TextElement) elements.elementAt(lastSeparator)).getIndent();
                    shiftLine(lastSeparator, -((TextElement) elements.elementAt(lastSeparator)).getIndent());
                }

                // A word longer than the line is split inside the current element: leftPart
                // replaces it and rightPart is inserted after it. The loop visits rightPart next
                // and adds its width to the reset currentX.
                if (currentX > availableWidth) {
                    fitElement(el.font, el, currentX - el.getTextWidth());
                    lastWasSeparator = false;
                    elements.setElementAt(leftPart, i);
                    elements.insertElementAt(rightPart, i + 1);
                    rightPart.updateWidth();
                    // Elements after the split on the same source line move down with it and shift
                    // left so they start right after rightPart. Example: currentX 230 at the end
                    // of the split element and rightPart 30 wide give an offset of -200, so an
                    // element at indent 230 lands at 30.
                    if (i + 2 < elements.size()) {
                        updateOffsetsFrom(i + 2);
                        shiftLine(i + 2, rightPart.getTextWidth() - currentX);
                    }
                    currentX = 0;
                }
            } else {
                lastWasSeparator = isSeparator(el);
            }
        }

    }

    /**
     * Like the padding, truncate and wordWrap setters, this does not set layoutDirty, so it only
     * takes effect at the next layout.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Keeps the font name and style and lays the text out again in the new size.
     */
    public void setTextSize(int size) {
        Font font = getFont();
        setFont(new Font(font.getName(), font.getStyle(), size));
        layoutDirty = true;
        repaint();
    }

    /**
     * Rows are keyed here by spacing, which wrapLines changes when it moves elements down, while
     * index still names the source line.
     */
    private int sumRowWidths(int rowNum) {
        int width = 0;
        TextElement el;

        for (int i = 0; i < elements.size(); i++) {
            el = (TextElement) elements.elementAt(i);
            el.updateWidth();
            if (el.getSpacing() == rowNum) {
                width += el.getTextWidth();
            }
        }

        return width;
    }

    /**
     * Example: availableWidth 200 and a row 120 wide give 0 for alignment 0, 40 for 1 and 80 for
     * 2.
     */
    private int computeOffset(int rowWidth) {
        return (int) (alignment * 0.5 * (availableWidth - rowWidth));
    }

    /**
     * Needs lineOffsets and places each element as paint does. An element whose bottom, y plus the
     * maximum descent, passes the height minus paddingBottom is disabled, and paint stops at it.
     * The most recent element with room for "..." before the right padding is marked pressed, so
     * paint draws "..." in its place.
     */
    private void truncateLines() {
        TextElement truncatable = null;

        int additionalOffset = 0;

        if (bordered) {
            additionalOffset = paddingLeft;
        }

        for (int i = 0; i < elements.size(); i++) {
            TextElement el = (TextElement) elements.elementAt(i);

            if (truncatable == null) {
                truncatable = el;
            }

            FontMetrics fm = getFontMetrics(el.font);

            int w = fm.stringWidth("..."), x, y;

            x = ((Integer) lineOffsets.elementAt(i)).intValue();
            y = el.getSpacing() + fm.getMaxAscent() + paddingTop;
            x += el.getIndent() + additionalOffset;

            if (y + fm.getMaxDescent() > getSize().height - paddingBottom) {
                el.setEnabled(false);
                truncatable.setPressed(true);
            } else if (x + w < getSize().width - paddingRight) {
                truncatable = el;
            }
        }
    }

    /**
     * Adds one entry per element. Consecutive elements with the same spacing share one row width,
     * which sumRowWidths recomputes only when the spacing changes.
     */
    private void computeLineOffsets() {
        int c = 0, currentLineWidth = 0;
        TextElement el = new TextElement();

        c = 0;

        lineOffsets.removeAllElements();

        if (elements.size() > 0) {
            c = (el = (TextElement) elements.elementAt(0)).getSpacing();
            currentLineWidth = sumRowWidths(c);
            lineOffsets.addElement(new Integer(computeOffset(currentLineWidth)));
            for (int i = 1; i < elements.size(); i++) {
                if ((el = (TextElement) elements.elementAt(i)).getSpacing() != c) {
                    c = el.getSpacing();
                    currentLineWidth = sumRowWidths(c);
                }
                lineOffsets.addElement(new Integer(computeOffset(currentLineWidth)));
            }
        }
    }

    /**
     * Splits text on <, >, and line breaks, keeping the delimiters as tokens. After <, the next
     * token is the tag body, and the > after it is consumed. Font, color and link state change
     * with the tags and go to addElements with each text run. addElements returns the x where the
     * next run starts, and each line break resets it to 0 and advances lineNumber.
     */
    protected void parseHtml() {
        try {
            String tmp;

            Font font;

            Color color;

            Stack colorStack = new Stack();

            int lineNumber = 0;
            int indent = 0;

            font = getFont();
            color = getForeground();
            elements.removeAllElements();
            links.removeAllElements();
            inLink = false;
            linkHref = "";

            tokenizer = new StringTokenizer(text, "<>\n\r", true);

            while (tokenizer.hasMoreTokens()) {
                tmp = tokenizer.nextToken();

                if (HTMLTools.isDelimiter(tmp)) {

                    if (tmp.equals("<")) {
                        Tag currentTag = new Tag(tokenizer.nextToken());

                        if (currentTag.getName().equals("br")) {
                            indent = HTMLTools.addElements(elements, links, font, getFontMetrics(font),
                                    color, "\n", indent, 0, lineNumber, inLink, linkHref, spaceCode);

                            indent = 0;
                            lineNumber++;
                        }

                        if (currentTag.getName().equals("a")) {
                            if (currentTag.getAttributeName().equals("href")) {
                                inLink = true;
                                linkHref = currentTag.getAttributeValue();
                            }
                        }

                        // b and i each add their style bit and keep the other one; the closing
                        // tags remove only their own bit.
                        if (currentTag.getName().equals("b")) {
                            font = new Font(font.getName(), (font.isItalic() ? Font.BOLD
                                    | Font.ITALIC : Font.BOLD), font.getSize());
                        }

                        if (currentTag.getName().equals("i")) {
                            font = new Font(font.getName(), (font.isBold() ? Font.BOLD
                                    | Font.ITALIC : Font.ITALIC), font.getSize());
                        }

                        if (currentTag.getName().equals("font")) {
                            // The previous color is pushed for every font tag, with or without a
                            // color attribute, so each </font> pops exactly one level.
                            colorStack.push(color);

                            if (currentTag.getAttributeName().equals("color")) {
                                color = new Color(HTMLTools.parseColor(currentTag.getAttributeValue()));
                            }
                        }

                        if (currentTag.getName().equals("/b")) {
                            font = new Font(font.getName(), (font.isItalic() ? Font.ITALIC : Font.PLAIN), font.getSize());
                        }

                        if (currentTag.getName().equals("/i")) {
                            font = new Font(font.getName(), (font.isBold() ? Font.BOLD : Font.PLAIN), font.getSize());
                        }

                        if (currentTag.getName().equals("/font")) {
                            color = (Color) colorStack.pop();
                        }

                        if (currentTag.getName().equals("/a")) {
                            inLink = false;
                        }

                        // skip the closing '>'
                        tokenizer.nextToken();
                    }

                    if (tmp.equals("\n") || tmp.equals("\r")) {
                        indent = HTMLTools.addElements(elements, links, font, getFontMetrics(font),
                                color, tmp, indent, 0, lineNumber, inLink, linkHref, spaceCode);
                        indent = 0;
                        lineNumber++;
                    }
                } else {
                    // Entities in text between tags are decoded before the text is added.
                    tmp = HTMLTools.decodeEntities(tmp);
                    indent = HTMLTools.addElements(elements, links, font, getFontMetrics(font),
                            color, tmp, indent, 0, lineNumber, inLink, linkHref, spaceCode);
                }
            }
        } catch (Exception e) {
            // Any exception ends parsing here and keeps the elements built so far; examples are a
            // tag left open at the end, or a </font> that empties the color stack. text is
            // cleared, so later layouts parse nothing.
            Debug.log("Error while tokenizing incoming text. Maybe some HTML tags are incorrect?");
            text = "";
        }
    }

    public void setBackgroundImage(Image img) {
        backgroundImage = img;
    }

    /**
     * Setting layoutDirty makes the next paint lay the text out again for the new size.
     */
    public void invalidate() {
        super.invalidate();
        layoutDirty = true;
    }

    /**
     * Returns 0 for null; otherwise it starts from the first entry, so v must hold at least one
     * Integer.
     */
    private int maxOf(Vector v) {
        int max = 0;

        if (v != null) {
            max = ((Integer) v.elementAt(0)).intValue();
            for (int i = 0; i < v.size(); i++) {
                int newVal = ((Integer) v.elementAt(i)).intValue();
                if (newVal > max) {
                    max = newVal;
                }
            }
        }

        return max;
    }

    /**
     * Counts line sizes (widths and heights) This method is used when view
     * layout changes. The sizes are stored in a Vectors as java.lang.Integers
     */
    protected void computeLineSizes() {
        int currentLine;
        int currentHeight, currentWidth;
        // clear size data
        lineWidths.removeAllElements();
        lineHeights.removeAllElements();
        // if elements are not yet parsed or parsed incorrectly
        if (elements.isEmpty()) {
            return;
        }
        // initialize with the first element
        TextElement currentElement = (TextElement) elements.elementAt(0);
        currentElement.updateWidth();
        currentElement.updateHeight();
        currentWidth = currentElement.getTextWidth();
        currentLine = currentElement.index;
        currentHeight = currentElement.getTextHeight();

        // does the current element belong to the current line?
        for (int i = 1; i < elements.size(); i++) {
            currentElement = (TextElement) elements.elementAt(i);
            currentElement.updateWidth();
            currentElement.updateHeight();

            // if the current element belongs to the same line
            if (currentElement.index == currentLine) {
                int h = currentElement.getTextHeight();
                // does the new element increase the height?
                if (h > currentHeight) {
                    currentHeight = h;
                }
                // counting width
                currentWidth += currentElement.getTextWidth();
            } else {
                // adding a new line
                lineWidths.addElement(new Integer(currentWidth));
                lineHeights.addElement(new Integer(currentHeight));
                // initializing variables with the current element's values
                currentWidth = currentElement.getTextWidth();
                currentHeight = currentElement.getTextHeight();
                currentLine = currentElement.index;
            }
        }

        lineWidths.addElement(new Integer(currentWidth));
        lineHeights.addElement(new Integer(currentHeight));
    }

    /**
     * Only paint runs the layout, so this returns 0 by 0 before the first paint with a positive
     * width. The width is the widest line plus the side padding, and the height is the sum of the
     * line heights plus the top and bottom padding.
     */
    public Dimension getPreferredSize() {
        int height = 0, width = 0;

        if (lineWidths.size() > 0 && lineHeights.size() > 0) {
            width = maxOf(lineWidths) + getPaddingLeft() + getPaddingRight();
            height = getPaddingTop() + getPaddingBottom();

            for (int i = 0; i < lineHeights.size(); i++) {
                height += ((Integer) lineHeights.elementAt(i)).intValue();
            }

            return new Dimension(width, height);
        } else {
            return new Dimension(0, 0);
        }
    }

    /**
     * Returns the lowest element bottom (spacing plus maximum ascent and descent) over all
     * elements. Padding is not included, and the result is 0 when there are no elements.
     */
    public int getContentHeight() {
        TextElement tmp;
        FontMetrics fm;
        int contentHeight = 0;

        if (elements.size() > 0) {
            tmp = (TextElement) elements.elementAt(0);
            fm = getFontMetrics(tmp.font);
            contentHeight = tmp.getSpacing() + fm.getMaxAscent() + fm.getMaxDescent();

            for (int i = 1; i < elements.size(); i++) {
                tmp = (TextElement) elements.elementAt(i);
                fm = getFontMetrics(tmp.font);
                if (tmp.getSpacing() + fm.getMaxAscent() + fm.getMaxDescent() > contentHeight) {
                    contentHeight = tmp.getSpacing() + fm.getMaxAscent() + fm.getMaxDescent();
                }
            }
        }

        return contentHeight;
    }

    /**
     * The order matters. availableWidth comes first because wrapping reads it. wrapLines comes
     * before computeLineOffsets because offsets are grouped by the spacing that wrapping changes.
     * truncateLines comes last because it reads lineOffsets.
     */
    public void layoutText() {
        availableWidth = getSize().width - paddingLeft - paddingRight;

        parseHtml();
        computeLineSizes();
        if (wordWrap) {
            wrapLines();
        }

        computeLineOffsets();

        if (truncate) {
            truncateLines();
        }
    }

    public void setPaddingTop(int top) {
        paddingTop = top;
    }

    public void setPaddingLeft(int left) {
        paddingLeft = left;
    }

    public void setPaddingBottom(int bottom) {
        paddingBottom = bottom;
    }

    public void setPaddingRight(int right) {
        paddingRight = right;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * The background is painted only while shown, and layout waits for a positive availableWidth.
     * A label hidden with setVisible(false) is actually hidden here, on the next paint.
     */
    public synchronized void paint(Graphics g) {
        int x = 0, y = 0;
        int additionalOffset = 0;
        availableWidth = getSize().width - paddingLeft - paddingRight;

        if (shown) {
            if (backgroundImage != null) {
                g.drawImage(backgroundImage, 0, 0, this);
            } else {
                g.setColor(getBackground());
                g.fillRect(0, 0, getSize().width, getSize().height);
            }
        }

        if (availableWidth > 0) {
            if (layoutDirty) {
                layoutText();

                layoutDirty = false;
            }

            if (!shown) {
                super.setVisible(false);
            } else {
                if (bordered) {
                    g.setColor(BORDER_COLOR);
                    g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
                    additionalOffset = paddingLeft;
                }

                for (int i = 0; i < elements.size(); i++) {
                    TextElement el = (TextElement) elements.elementAt(i);
                    x = ((Integer) lineOffsets.elementAt(i)).intValue();
                    g.setFont(el.font);
                    FontMetrics fm = getFontMetrics(el.font);
                    g.setColor(el.color);
                    // Line-break elements are skipped unless truncation marked one as pressed, in
                    // which case "..." is drawn there. The first disabled element ends painting,
                    // and nothing after it is drawn.
                    if (!el.text.equals("\n") && !el.text.equals("\r") || el.isPressed()) {
                        if (!el.isEnabled()) {
                            return;
                        }
                        x += el.getIndent() + additionalOffset;
                        y = el.getSpacing() + fm.getMaxAscent() + paddingTop;
                        if (el.isPressed()) {
                            g.drawString("...", x, y);
                        } else {
                            g.drawString(el.text, x, y);
                            // Selected elements get a line one pixel below the baseline when
                            // underlineLinks is on.
                            if (el.selected && underlineLinks) {
                                g.drawLine(x, y + 1, x + el.width, y + 1);
                            }

                        }
                    }
                }
            }
        }
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    // MouseListenerMethods
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        // Only the first link whose box contains the release point fires, with that element's
        // tooltip as the action command. Nothing fires while actionListener is null.
        for (int i = 0; i < links.size(); i++) {
            currentElement = (TextElement) links.elementAt(i);
            currentElement.updateWidth();
            currentElement.updateHeight();

            // Each box is placed where paint draws the element: line offset, indent and border
            // padding across, spacing and top padding down. A link that wrapping split is no longer
            // in elements and gets no line offset.
            int at = elements.indexOf(currentElement);
            hitBox.x = currentElement.getIndent() + (at < 0 ? 0 : ((Integer) lineOffsets.elementAt(at)).intValue()) + (bordered ? paddingLeft : 0);
            hitBox.y = currentElement.getSpacing() + paddingTop;
            hitBox.width = currentElement.getTextWidth();
            hitBox.height = currentElement.getTextHeight();

            if (actionListener != null && hitBox.contains(e.getPoint())) {
                actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                        currentElement.tooltip));
                return;
            }
        }

        return;
    }

    public void mouseEntered(MouseEvent e) {
        return;
    }

    public void mouseExited(MouseEvent e) {
        return;
    }

    public void mousePressed(MouseEvent e) {
        return;
    }

    // MouseMotionListenerMethods
    public void mouseMoved(MouseEvent e) {
        // The first link under the pointer sets the hand cursor and stops the loop. Each link
        // missed before it sets the default cursor, and with no links the cursor is left as it is.
        for (int i = 0; i < links.size(); i++) {
            currentElement = (TextElement) links.elementAt(i);
            currentElement.updateWidth();
            currentElement.updateHeight();

            int at = elements.indexOf(currentElement);
            hitBox.x = currentElement.getIndent() + (at < 0 ? 0 : ((Integer) lineOffsets.elementAt(at)).intValue()) + (bordered ? paddingLeft : 0);
            hitBox.y = currentElement.getSpacing() + paddingTop;
            hitBox.width = currentElement.getTextWidth();
            hitBox.height = currentElement.getTextHeight();

            if (hitBox.contains(e.getPoint())) {
                setCursor(HAND_CURSOR);
                return;
            } else {
                setCursor(DEFAULT_CURSOR);
            }
        }

        return;
    }

    public void mouseDragged(MouseEvent e) {
        return;
    }

    /**
     * Showing takes effect at once. Hiding only records shown as false, and paint then hides the
     * component.
     */
    public void setVisible(boolean visible) {
        shown = visible;

        if (visible) {
            super.setVisible(true);
        }

        repaint();
    }

    public boolean isFocusTraversable() {
        return false;
    }

    public void setUnderlineLinks(boolean underlineLinks) {
        this.underlineLinks = underlineLinks;
    }

    public boolean isLayoutDirty() {
        return layoutDirty;
    }

    public void setTruncate(boolean truncate) {
        this.truncate = truncate;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }
}
