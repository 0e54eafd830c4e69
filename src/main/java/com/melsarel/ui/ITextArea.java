/*
 * A scrolling, word-wrapped text area that draws into an off-screen image, handles caret,
 * selection, clipboard and key editing, and can turn anchor tags into underlined, clickable links.
 * A TextWrapper holds the text, wrapping, caret and selection, and this class maps mouse points
 * and keys onto it. topLine, the first wrapped line shown, is kept in step with the caret and the
 * vertical scrollbar. The scrollbar is never added as a child: paint draws it and
 * forwardToScrollbar hands it mouse events. paint must run before mouse handling, since it stores
 * the font metrics and visible row count those handlers read.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Scrollbar;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.util.Map;
import java.util.Vector;

/**
 * Listens to its own scrollbar so that moving it sets topLine; see adjustmentValueChanged.
 */
public class ITextArea extends ITextComponent implements AdjustmentListener {

    public static final Color LINK_COLOR = Color.blue;
    public static final Color SELECTED_TEXT_COLOR = Color.white;
    /**
     * True while the pointer is over a link piece; mouseMoved uses it so entered and exited each
     * fire once per hover.
     */
    protected boolean linkHovered = false;

    private int paddingX = 3;
    private int paddingY = 3;
    protected IScrollbar scrollbar;
    /**
     * Either this area or the scrollbar. A press outside the scrollbar sets it to this, and any
     * forwarded event sets it to the scrollbar, so drags and the release follow whichever got the
     * press. It starts null, so until the first press outside the scrollbar every drag and release
     * is forwarded.
     */
    private MouseMotionListener lastMouseTarget;
    /**
     * Working length used only inside stripTrailingNewline.
     */
    private int scratchLength;
    /**
     * The link piece last reported as entered; mouseMoved compares against it and reuses it for
     * the exited event.
     */
    private ITextArea$Link hoveredLink;
    private Image offscreenImage = null;
    /**
     * Number of whole text rows that fit inside the padding, recomputed on every paint from the
     * height and font height.
     */
    private int visibleLines = 0;
    /**
     * Index of the first wrapped line drawn; the scroll code keeps it between 0 and lineCount -
     * visibleLines, and updateScrollbar resets it to 0 when every line fits.
     */
    private int topLine = 0;
    private TextWrapper textWrapper = new TextWrapper();
    /**
     * Forces the wrap width to be recomputed on the next paint; set again whenever the off-screen
     * image is recreated after a resize.
     */
    private boolean needsWidthCalc = true;

    /**
     * When true, setText parses anchor tags. It defaults to false and the constructor does not set
     * it, so the text given to the constructor is never link-parsed.
     */
    protected boolean linksEnabled;
    /**
     * Whole links found by extractLinks; setText converts them into linkLines pieces and then
     * empties it.
     */
    protected Vector linkList = new Vector();
    /**
     * One slot per wrapped line: null when the line has no link, otherwise a Vector of link pieces
     * whose lineBounds are [first column, end column] on that line. Only assigned when setText
     * runs with links enabled.
     */
    protected Vector[] linkLines;
    /**
     * HTMLLinkEventListener objects; fireLinkEvent casts every element to that type.
     */
    protected Vector listeners = new Vector();

    protected Image[] images;
    private float lineSpacing = 0.0f;
    private boolean editable = true;

    /**
     * The scrollbar is configured but not added as a child component; this area paints it and
     * routes mouse events to it. The area registers itself for its own key, focus, mouse and
     * motion events, then sets the initial text.
     */
    public ITextArea(String text, int rows, int cols, Image[] imgs) {
        images = imgs;
        Tools.disableFocusTraversal(this);
        scrollbar = new IScrollbar(Scrollbar.VERTICAL);
        scrollbar.setMinimum(0);
        scrollbar.setValue(0);
        scrollbar.setEnabled(false);
        scrollbar.addAdjustmentListener(this);
        scrollbar.setBackground(new Color(200, 215, 215));

        scrollbar.setImages(images);
        scrollbar.setEnabled(false);
        this.addKeyListener(this);
        this.addFocusListener(this);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        setText(text);
    }

    // eventID: 0 = entered, 1 = exited, 2 = activated
    protected void fireLinkEvent(ITextArea$Link link, int eventID) {
        // One event carrying the link's URL is shared by every listener.
        LinkEvent evt = null;
        evt = new LinkEvent(this, link.url);
        // The list is cloned under its lock and the copy is iterated, so a listener that adds or
        // removes listeners during dispatch does not disturb the loop.
        Vector listenersCopy = null;
        synchronized (listeners) {
            listenersCopy = (Vector) listeners.clone();
        }
        // Any eventID other than 0, 1 or 2 notifies nobody.
        switch (eventID) {
            case 0:
                for (int i = 0; i < listenersCopy.size(); i++) {
                    ((HTMLLinkEventListener) listenersCopy.elementAt(i)).linkEntered(evt);
                }
                break;
            case 1:
                for (int i = 0; i < listenersCopy.size(); i++) {
                    ((HTMLLinkEventListener) listenersCopy.elementAt(i)).linkExited(evt);
                }
                break;
            case 2:
                for (int i = 0; i < listenersCopy.size(); i++) {
                    ((HTMLLinkEventListener) listenersCopy.elementAt(i)).linkActivated(evt);
                }
                break;
        }
    }

    /**
     * Replaces the whole text, rebuilds the per-line link table when links are enabled, notifies
     * textListeners and repaints.
     */
    public void setText(String text) {
        if (linksEnabled) {
            // Tags are stripped first so the wrapper's text and the link offsets refer to the same
            // plain text.
            textWrapper.setText(extractLinks(text));
            Vector lines = textWrapper.getLines();
            // Sized to the wrapped line count so paint and linkIndexAt can index it by line.
            linkLines = new Vector[lines.size()];
            for (int i = 0; i < linkList.size(); i++) {
                ITextArea$Link link = (ITextArea$Link) linkList.elementAt(i);
                // toPosition gives the column at [0] and the line at [1] for a plain-text offset,
                // as the loop below reads them.
                link.lineBounds = textWrapper.toPosition(link.start);
                link.endBounds = textWrapper.toPosition(link.end);

                for (int j = link.lineBounds[1]; j <= link.endBounds[1]; j++) {
                    if (linkLines[j] == null) {
                        linkLines[j] = new Vector();
                    }
                    ITextArea$Link line_link = new ITextArea$Link(this);
                    line_link.url = link.url;
                    line_link.lineBounds = new int[]{j > link.lineBounds[1] ? 0 : link.lineBounds[0],
                            j < link.endBounds[1] ? ((String) lines.elementAt(j)).length() : link.endBounds[0]};
                    linkLines[j].addElement(line_link);
                }
            }
            // Only the per-line pieces are kept; the whole-link records are no longer needed.
            linkList.removeAllElements();
        } else {
            textWrapper.setText(text);
        }
        // Fired for text set from code as well as for typed edits.
        if (textListeners != null) {
            textListeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
        }
        repaint();
    }

    protected String extractLinks(String html) {
        linkList.removeAllElements();
        int total = 0;
        StringBuffer sb = new StringBuffer("");
        int linkStartOffset = 0;
        int pos = -1;
        int innerPos = -1;
        while ((pos = indexOfIgnoreCase(html, "<A HREF=\"")) != -1) {
            ITextArea$Link link = new ITextArea$Link(this);
            sb.append(html.substring(0, pos));
            // linkStartOffset is the length of plain text emitted so far, which is where the next
            // link body begins.
            linkStartOffset = linkStartOffset + pos;
            html = html.substring(pos + "<A HREF=\"".length());
            // The closing quote and bracket are matched exactly. If it is absent, or no closing
            // tag is found below, parsing stops and the remaining text after the opening tag is
            // appended as plain text.
            innerPos = html.indexOf("\">");
            if (innerPos == -1) {
                break;
            }
            link.url = html.substring(0, innerPos);
            if (link.url.indexOf(":") == -1) {
                link.url = "http://" + link.url;
            }
            html = html.substring(innerPos + "\">".length());
            innerPos = indexOfIgnoreCase(html, "</A>");
            if (innerPos == -1) {
                break;
            }
            link.start = linkStartOffset;

            sb.append(html.substring(0, innerPos));
            html = html.substring(innerPos + "</A>".length());
            linkStartOffset = linkStartOffset + innerPos;
            link.end = linkStartOffset;
            linkList.addElement(link);
        }
        sb.append(html);
        return sb.toString();
    }

    /**
     * Case-insensitive search from the start of s; returns -1 when target is absent or longer than
     * s.
     */
    private static int indexOfIgnoreCase(String s, String target) {
        for (int i = 0; i + target.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, target, 0, target.length())) {
                return i;
            }
        }
        return -1;
    }

    public String getText() {
        return textWrapper.getText();
    }

    /**
     * Draws border, background, the visible lines with selection highlight, link runs and
     * underlines, the caret and the scrollbar into the off-screen image. The finished image is
     * then copied to the screen in one drawImage call.
     */
    public void paint(Graphics g) {
        int width = getSize().width;
        int height = getSize().height;

        // The off-screen image is created on the first paint and again whenever the size changes,
        // and reused otherwise.
        if (offscreenImage == null || offscreenImage.getWidth(null) != width || offscreenImage.getHeight(null) != height) {
            offscreenImage = createImage(width, height);
            needsWidthCalc = true;
        }

        Graphics gImage = offscreenImage.getGraphics();
        Graphics2D g2d = (Graphics2D) gImage;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Applies the desktop's text antialiasing hint when the toolkit reports one.
        Map desktopProperty = (Map)
                toolkit.getDesktopProperty("awt.font.desktophints");
        if (desktopProperty != null) {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    desktopProperty.get(RenderingHints.KEY_TEXT_ANTIALIASING));
        }


        // draw border
        gImage.setColor(new Color(146, 180, 182));
        gImage.drawLine(0, 0, 0, height - 1);
        gImage.drawLine(1, 0, width - 1, 0);
        gImage.drawLine(0, height - 1, width - 1, height - 1);
        gImage.drawLine(width - 1, 0, width - 1, height - 2);

        // draw scrollbar
        scrollbar.setSize(17, height - 2 * paddingY + 4);
        // Background is filled inside the one-pixel border.
        gImage.setColor(getBackground());
        gImage.fillRect(1, 1, width - 2, height - 2);
        gImage.setColor(new Color(146, 180, 182));
        gImage.drawRect(getSize().width - scrollbar.getSize().width - 2, 0, 18, height - 2 * paddingY + 5);

        // draw text
        Shape oldClip = gImage.getClip();
        // Text is clipped to the padded area so long lines stay inside the border.
        gImage.clipRect(paddingX, paddingY, width - 2 * paddingX, height - 2 * paddingY);
        gImage.setFont(getFont());
        // Kept in the field so the mouse helpers, which run outside paint, measure with the same
        // font.
        fontMetrics = gImage.getFontMetrics();

        // With height 100, paddingY 3 and font height 16, (100 - 6) / 16 = 5 rows.
        visibleLines = (height - paddingY * 2) / (fontMetrics.getHeight());
        if (needsWidthCalc) {
            // Wrap width is a character count based on the width of "A". A 200-pixel width with
            // "A" 7 pixels wide gives (200-6-17+1)/7 = 25 columns. It is computed on the first
            // paint and after each resize.
            textWrapper.setMaxWidth((width - 2 * paddingX - 17 + 1) / fontMetrics.stringWidth("A"));
        }
        needsWidthCalc = false;
        int rowPos = fontMetrics.getMaxAscent();
        // Selection offsets are made relative to the start of the top visible line so they can be
        // compared with the running length of drawn lines.
        int startOffset = textWrapper.getOffset(0, topLine);
        // min and max order the endpoints, so a selection made backwards highlights the same
        // range.
        int relativeStart = Math.min(textWrapper.getSelectionStartOffset(), textWrapper.getSelectionEndOffset()) - startOffset;
        int relativeEnd = Math.max(textWrapper.getSelectionStartOffset(), textWrapper.getSelectionEndOffset()) - startOffset;
        int len = 0;
        String s = "";
        Vector lines = textWrapper.getLines();

        // Runs before drawing because it may reset topLine to 0 when every line fits.
        updateScrollbar();

        // Stops at the last line when fewer lines remain than rows fit.
        int maxIterations = Math.min(visibleLines, lines.size() - topLine);
        for (int i = topLine; i < topLine + maxIterations; i++) {
            s = (String) lines.elementAt(i);
            // len becomes the end offset of this line relative to the top line, so len -
            // s.length() is its start, and x1 and x2 are the selection endpoints clamped to this
            // line. With lines 'abc\n' and 'defg' and relative selection 2 to 6, the first line
            // gets x1 = 2, x2 = 4 and the second x1 = 0, x2 = 2.
            len += s.length();
            int x1 = Math.min(Math.max(s.length() + relativeStart - len, 0), s.length());
            int x2 = Math.max(Math.min(s.length() + relativeEnd - len, s.length()), 0);
            // An empty line has nothing to draw, so its links are skipped too.
            if (s.equals("")) {
                continue;
            }
            gImage.setColor(getForeground());
            // Each line is drawn in three runs: text before the selection in the foreground color,
            // the selection in light gray over a green box, then the rest in the foreground color.
            // A trailing newline is removed before each run is drawn or measured.
            gImage.drawString(stripTrailingNewline(s.substring(0, x1)), paddingX, rowPos + paddingY + ((i - topLine) * fontMetrics.getHeight()));
            gImage.setColor(new Color(57, 98, 54));
            gImage.fillRect(paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x1))),
                    paddingY + ((i - topLine) * fontMetrics.getHeight()),
                    fontMetrics.stringWidth(stripTrailingNewline(s.substring(x1, x2))), fontMetrics.getHeight());
            gImage.setColor(Color.lightGray);
            gImage.drawString(stripTrailingNewline(s.substring(x1, x2)),
                    paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x1))),
                    rowPos + paddingY + ((i - topLine) * fontMetrics.getHeight()));
            gImage.setColor(getForeground());
            gImage.drawString(stripTrailingNewline(s.substring(x2)),
                    paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x2))),
                    rowPos + paddingY + ((i - topLine) * fontMetrics.getHeight()));

            // draw links
            if (linksEnabled && linkLines[i] != null) {
                for (int j = 0; j < linkLines[i].size(); j++) {
                    ITextArea$Link link = (ITextArea$Link) linkLines[i].elementAt(j);
                    int[] linkBounds = link.lineBounds;
                    int x3 = Math.max(Math.min(linkBounds[1], x1), linkBounds[0]);
                    int x4 = Math.min(Math.max(linkBounds[0], x2), linkBounds[1]);

                    // The underline sits one pixel above the bottom of the row.
                    int underlineY = paddingY + ((i - topLine + 1) * fontMetrics.getHeight()) - 1;
                    gImage.setColor(LINK_COLOR);
                    gImage.drawString(stripTrailingNewline(s.substring(linkBounds[0], x3)),
                            paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, linkBounds[0]))),
                            rowPos + paddingY + ((i - topLine) * fontMetrics.getHeight()));

                    // draw underline
                    gImage.drawLine(paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, linkBounds[0]))),
                            underlineY,
                            paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x3))),
                            underlineY);

                    gImage.setColor(SELECTED_TEXT_COLOR);
                    gImage.drawString(stripTrailingNewline(s.substring(x3, x4)),
                            paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x3))),
                            rowPos + paddingY + ((i - topLine) * fontMetrics.getHeight()));

                    // draw underline
                    gImage.drawLine(paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x3))),
                            underlineY,
                            paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x4))),
                            underlineY);

                    gImage.setColor(LINK_COLOR);
                    gImage.drawString(stripTrailingNewline(s.substring(x4, linkBounds[1])),
                            paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x4))),
                            rowPos + paddingY + ((i - topLine) * fontMetrics.getHeight()));

                    // draw underline
                    gImage.drawLine(paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, x4))),
                            underlineY,
                            paddingX + fontMetrics.stringWidth(stripTrailingNewline(s.substring(0, linkBounds[1]))),
                            underlineY);


                }
            }

        }
        // The clip is restored, then narrowed to inside the border before the caret is drawn.
        gImage.setClip(oldClip);
        gImage.clipRect(2, 2, width - 4, height - 4);

        // draw text cursor if focused, and cursor blink interval is on
        gImage.setColor(getForeground());
        // The caret x is the caret column times the width of "X". It is drawn only while focused,
        // during the on phase of blinkState, and with hoverCursorEnabled set.
        if (focused && blinkState && hoverCursorEnabled) {
            gImage.fillRect(paddingX + (fontMetrics.stringWidth("X") * textWrapper.getCaretX()),
                    paddingY + (fontMetrics.getHeight() * (textWrapper.getCaretLine() - topLine)),
                    1, fontMetrics.getHeight());
        }

        gImage.setClip(oldClip);
        // The scrollbar is painted into the same image after moving the origin to the right edge;
        // the finally block translates back even if painting throws.
        Dimension r = this.scrollbar.getPreferredSize();

        gImage.translate(width - paddingX - 17 + 2, paddingY - 2);
        r.height = height - 2;
        this.scrollbar.setSize(r.width, r.height);
        try {
            this.scrollbar.paint(gImage);
        } finally {
            gImage.translate(-(width - paddingX - 17 + 1), -paddingY + 1);
        }
        gImage.dispose();
        g.drawImage(offscreenImage, 0, 0, this);
    }

    /**
     * Returns the index within linkLines[y] of the first piece whose columns contain x, inclusive
     * at both ends, or -1. x and y are a column and a wrapped line from the non-clamping helpers,
     * where -1 means outside the text. linkLines must already have been built by setText with
     * links enabled.
     */
    protected int linkIndexAt(int x, int y) {
        if (x == -1 || y == -1) {
            return -1;
        }
        if (linkLines[y] != null) {
            for (int i = 0; i < linkLines[y].size(); i++) {
                ITextArea$Link link = (ITextArea$Link) linkLines[y].elementAt(i);
                int[] linkBounds = link.lineBounds;
                if (x >= linkBounds[0] && x <= linkBounds[1]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Only a gain while not already focused resets blinkState and starts a new thread running this
     * area, and only with hoverCursorEnabled set, so repeated gain events start no extra threads.
     * A loss only clears focused.
     */
    protected void processFocusEvent(FocusEvent e) {
        if (e.getID() == FocusEvent.FOCUS_LOST) {
            focused = false;
        } else if (!focused) {
            focused = true;
            if (hoverCursorEnabled) {
                blinkState = false;
                thread = new Thread(this);
                thread.start();
            }
        }
        repaint();
        super.processFocusEvent(e);
    }

    /**
     * Column under the mouse, clamped to the text.
     */
    private int charIndexAt(MouseEvent e) {
        return charIndexAtPoint(e, true);
    }

    /**
     * Walks the characters of the line under the mouse, adding each width until it reaches the
     * mouse x, stopping at the last character, and steps back one if it overshot. On the last line
     * of text not ending in a newline it adds one, so the caret can sit after the final character.
     * With clampToText false it first adds the width of the character it stopped on and returns -1
     * if the mouse is still further right, so clicks past a line's end miss links.
     */
    private int charIndexAtPoint(MouseEvent e, boolean clampToText) {
        int line = lineAt(e);
        int i = 0;
        int charIndex = 0;
        // With no lines, an empty string is used and the walk yields 0.
        String s = textWrapper.getLines().size() == 0 ? "" : (String) textWrapper.getLines().elementAt(line);
        int pos = e.getX() - paddingX;
        // For 'abc' with 7-pixel characters and the mouse 10 pixels in, the walk stops at index 2
        // with 14 pixels, then steps back to 1 before the last-line adjustment.
        while (charIndex < s.length() - 1 && i < pos) {
            i += fontMetrics.charWidth(s.charAt(charIndex));
            charIndex++;
        }
        if (clampToText) {
        } else {
            if (textWrapper.getLines().size() - 1 == line && !textWrapper.getText().equals("") && !textWrapper.getText().endsWith("\n")) {
                i = i + fontMetrics.charWidth(s.charAt(charIndex));
            }
            if (i < pos) {
                return -1;
            }
        }
        if (i > pos && charIndex > 0) {
            charIndex--;
        }
        if (textWrapper.getLines().size() - 1 == line && !textWrapper.getText().equals("") && !textWrapper.getText().endsWith("\n")) {
            charIndex++;
        }
        return charIndex;
    }

    private int lineAt(MouseEvent e) {
        return lineAtPoint(e, true);
    }

    private int lineAtPoint(MouseEvent e, boolean clampToText) {
        if (textWrapper.getLines().size() == 0) {
            return 0;
        }
        if (clampToText)
            return Math.min(textWrapper.getLines().size() - 1, Math.min(Math.max((e.getY() - paddingY) / fontMetrics.getHeight(), 0),
                    visibleLines - 1) + topLine);
        else {
            int line = Math.min(Math.max((e.getY() - paddingY) / fontMetrics.getHeight(), 0),
                    visibleLines - 1) + topLine;
            if (line > textWrapper.getLines().size() - 1) {
                return -1;
            }
            return line;
        }
    }

    /**
     * Raw visible row, not clamped, so mouseDragged can tell when the pointer is above or below
     * the text. Java division truncates toward zero, so with paddingY 3 and font height 16, y = 0
     * gives 0 and only y of -13 or less gives -1.
     */
    private int rowAt(MouseEvent e) {
        return (e.getY() - paddingY) / fontMetrics.getHeight();
    }

    /**
     * Presses on the scrollbar or with the right button are not handled here. The caret moves to
     * the clicked column and line, and the selection collapses there, so a following drag extends
     * it from this anchor.
     */
    public void mousePressed(MouseEvent e) {
        if (forwardToScrollbar(e)) {
            return;
        }
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        requestFocus();
        textWrapper.setCaretX(charIndexAt(e));
        textWrapper.setCaretLine(lineAt(e));
        textWrapper.setSelectionStart(textWrapper.getCaretX(), textWrapper.getCaretLine());
        textWrapper.setSelectionEnd(textWrapper.getCaretX(), textWrapper.getCaretLine());
    }

    /**
     * Link activation is checked before the enabled test, so a disabled area still fires
     * linkActivated. A click with a count above 1 selects a word, and the caret then moves to the
     * selection end.
     */
    public void mouseClicked(MouseEvent e) {
        if (forwardToScrollbar(e)) {
            return;
        }
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            return;
        }
        int linkIndex = -1;
        // The non-clamping helpers are used so clicks past a line's end or below the last line
        // never hit a link.
        if (linksEnabled && (linkIndex = linkIndexAt(charIndexAtPoint(e, false), lineAtPoint(e, false))) != -1) {
            fireLinkEvent((ITextArea$Link) linkLines[lineAtPoint(e, false)].elementAt(linkIndex), 2);
        }
        if (!isEnabled()) {
            return;
        }
        if (e.getClickCount() > 1) {
            textWrapper.selectWord();
        }
        textWrapper.setCaretX(textWrapper.getSelectionEndX());
        textWrapper.setCaretLine(textWrapper.getSelectionEndLine());
        repaint();
    }

    /**
     * Dragging above or below the text scrolls one line per drag event, never before the first
     * line or past lineCount - visibleLines, then extends the selection to the clamped point under
     * the mouse and moves the caret with it. With 50 lines and 10 visible rows, topLine stops at
     * 40.
     */
    public void mouseDragged(MouseEvent e) {
        if (forwardToScrollbar(e)) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        int row = rowAt(e);
        if (row < 0)
            topLine = Math.max(topLine - 1, 0);
        else if (row >= visibleLines)
            topLine = Math.min(topLine + 1, Math.max(textWrapper.getLineCount() - visibleLines, 0));

        textWrapper.setSelectionEnd(charIndexAt(e), lineAt(e));
        textWrapper.setCaretX(textWrapper.getSelectionEndX());
        textWrapper.setCaretLine(textWrapper.getSelectionEndLine());
        repaint();
    }

    /**
     * Paints directly without clearing first; paint covers the whole component with the off-screen
     * image.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Key presses handle focus moves, navigation, deletes and Enter; typed characters handle
     * clipboard shortcuts and insertion. Handled events are repainted and consumed, while
     * unhandled ones pass on unconsumed.
     */
    protected void processKeyEvent(KeyEvent e) {
        // Caret position before the key, given to refreshSelection as the old position when Shift
        // extends the selection.
        int x = textWrapper.getCaretX();
        int y = textWrapper.getCaretLine();
        boolean processed = true;
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            int key = e.getKeyCode();
            // Tab always moves focus, even with hoverCursorEnabled off, backwards with Shift,
            // through ImgPanel when that is the parent.
            if (key == KeyEvent.VK_TAB) {
                e.consume();
                if (this.getParent() instanceof ImgPanel) {
                    ((ImgPanel) this.getParent()).moveFocus(this, e.isShiftDown());
                } else {
                    transferFocus();
                }
                return;
            }
            // With hoverCursorEnabled off, no pressed key other than Tab is handled.
            if (!hoverCursorEnabled) {
                processed = false;
            } else if (key == KeyEvent.VK_LEFT) {
                textWrapper.moveLeft();
                // Ctrl+Left moves one character and then by a word; Ctrl+Right does the same to
                // the right.
                if (e.isControlDown()) {
                    textWrapper.moveWordLeft();
                }
                textWrapper.refreshSelection(e.isShiftDown(), x, y);
                ensureLineVisible(y, textWrapper.getCaretLine());
            } else if (key == KeyEvent.VK_RIGHT) {
                textWrapper.moveRight();
                if (e.isControlDown()) {
                    textWrapper.moveWordRight();
                }
                textWrapper.refreshSelection(e.isShiftDown(), x, y);
                ensureLineVisible(y, textWrapper.getCaretLine());
            } else if (key == KeyEvent.VK_UP) {
                textWrapper.moveUp();
                textWrapper.refreshSelection(e.isShiftDown(), x, y);
                ensureLineVisible(y, textWrapper.getCaretLine());
            } else if (key == KeyEvent.VK_DOWN) {
                textWrapper.moveDown();
                textWrapper.refreshSelection(e.isShiftDown(), x, y);
                ensureLineVisible(y, textWrapper.getCaretLine());
            } else if (key == KeyEvent.VK_HOME) {
                if (e.isControlDown()) {
                    textWrapper.moveToStart();
                } else {
                    textWrapper.moveToLineStart();
                }
                textWrapper.refreshSelection(e.isShiftDown(), x, y);
                ensureLineVisible(y, textWrapper.getCaretLine());
            } else if (key == KeyEvent.VK_END) {
                if (e.isControlDown()) {
                    textWrapper.moveToEnd();
                } else {
                    textWrapper.moveToLineEnd();
                }
                textWrapper.refreshSelection(e.isShiftDown(), x, y);
                ensureLineVisible(y, textWrapper.getCaretLine());
            } else if (key == KeyEvent.VK_PAGE_DOWN) {
                // Ctrl+PageDown sends the caret to the end. Plain PageDown only scrolls by
                // visibleLines - 1 so one line stays in view, leaving the caret where it is; with
                // topLine 0, 10 rows and 50 lines, one press gives topLine 9, capped at 40.
                if (e.isControlDown()) {
                    textWrapper.moveToEnd();
                    textWrapper.refreshSelection(e.isShiftDown(), x, y);
                    ensureLineVisible(y, textWrapper.getCaretLine());
                } else
                    topLine = Math.min(topLine + visibleLines - 1, Math.max(textWrapper.getLineCount() - visibleLines, 0));
            } else if (key == KeyEvent.VK_PAGE_UP) {
                // PageUp mirrors PageDown, stopping at topLine 0.
                if (e.isControlDown()) {
                    textWrapper.moveToStart();
                    textWrapper.refreshSelection(e.isShiftDown(), x, y);
                    ensureLineVisible(y, textWrapper.getCaretLine());
                } else
                    topLine = Math.max(topLine - visibleLines + 1, 0);
            } else if (key == KeyEvent.VK_BACK_SPACE) {
                // Deletes go through textWrapper and fire textListeners, like typed input.
                textWrapper.deleteBackward();
                ensureLineVisible(y, textWrapper.getCaretLine());
                if (textListeners != null) {
                    textListeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
                }
            } else if (key == KeyEvent.VK_DELETE) {
                textWrapper.deleteForward();
                ensureLineVisible(y, textWrapper.getCaretLine());
                if (textListeners != null) {
                    textListeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
                }
            } else if (key == KeyEvent.VK_ENTER && editable) {
                // Enter inserts a character only when editable; otherwise the press falls to the
                // final else and is left unprocessed.
                textWrapper.insertChar(key);
                ensureLineVisible(y, textWrapper.getCaretLine());
                if (textListeners != null) {
                    textListeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
                }
            } else {
                processed = false;
            }
        } else if (e.getID() == KeyEvent.KEY_TYPED) {
            char key = e.getKeyChar();
            // Copy runs before the hoverCursorEnabled test, so it works even when editing keys are
            // off. Ctrl+C, Ctrl+X and Ctrl+V typed usually arrive as control codes 3, 24 and 22,
            // hence the extra checks. Nothing is copied for an empty selection, and because Ctrl
            // is down the chain below leaves the event unprocessed.
            if (key == KeyEvent.VK_COPY || e.isControlDown() && (key == 'C' || key == 3)) {
                Clipboard clipboard = getClipboard();
                String toCopy = textWrapper.getSelectedText();
                if (clipboard != null && toCopy.length() != 0) {
                    StringSelection selection = new StringSelection(toCopy);
                    clipboard.setContents(selection, selection);
                }
            }
            if (!hoverCursorEnabled) {
                processed = false;
            }

            else if (key == KeyEvent.VK_CUT || (e.isControlDown() && (key == 'X' || key == 24))) {
                Clipboard clipboard = getClipboard();
                String toCopy = textWrapper.getSelectedText();
                if (clipboard != null && toCopy.length() != 0) {
                    StringSelection selection = new StringSelection(toCopy);
                    clipboard.setContents(selection, selection);

                    // The text is deleted with deleteForward only after it has been put on the
                    // clipboard; with no clipboard or an empty selection, cut changes nothing.
                    textWrapper.deleteForward();
                    if (textListeners != null) {
                        textListeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
                    }
                    ensureLineVisible(y, textWrapper.getCaretLine());
                }
                ensureLineVisible(y, textWrapper.getCaretLine());

            } else if (key == KeyEvent.VK_PASTE || (e.isControlDown() && (key == 'V' || key == 22))) {
                Clipboard clipboard = getClipboard();
                if (clipboard != null) {
                    Transferable paste = clipboard.getContents(this);
                    if (paste != null) {
                        try {
                            // Pasted text has control characters filtered first. If the clipboard
                            // holds no string data, getTransferData throws, the exception is
                            // swallowed and nothing is inserted.
                            String s = (String) paste.getTransferData(DataFlavor.stringFlavor);
                            s = stripControlChars(s);
                            textWrapper.insertText(s);
                            if (textListeners != null) {
                                textListeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                ensureLineVisible(y, textWrapper.getCaretLine());
            } else if (key == KeyEvent.CHAR_UNDEFINED ||
                    key == KeyEvent.VK_TAB ||
                    key == KeyEvent.VK_DELETE ||
                    key == KeyEvent.VK_BACK_SPACE ||
                    key == KeyEvent.VK_ENTER ||
                    key == '\f' ||
                    e.isActionKey() ||
                    e.isControlDown() ||
                    e.isAltDown()) {
                // Keys already handled on press (Enter, Backspace, Delete, Tab), undefined
                // characters, form feed, action keys and anything with Ctrl or Alt are not
                // inserted, so Enter is not inserted twice.
                processed = false;
            } else {
                textWrapper.insertChar(key);
                ensureLineVisible(y, textWrapper.getCaretLine());
                if (textListeners != null) {
                    textListeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
                }
            }
        } else {
            processed = false;
        }
        if (processed) {
            repaint();
            e.consume();
        }
    }

    /**
     * Keeps characters at or above space and newlines, turns each tab into four spaces and drops
     * every other control character, carriage return included: 'a\tb\r\n' becomes 'a    b\n'.
     */
    @Override
    protected String stripControlChars(String input) {
        StringBuffer output = new StringBuffer(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch >= 32 || ch == '\n') {
                output.append(ch);
            } else if (ch == '\t') {
                output.append("    ");
            }
        }
        return output.toString();
    }

    /**
     * Removes one trailing newline so it is neither drawn nor measured; null and empty input come
     * back unchanged.
     */
    protected String stripTrailingNewline(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        scratchLength = input.length();
        if (input.charAt(scratchLength - 1) == '\n') {
            return input.substring(0, scratchLength - 1);
        } else {
            return input;
        }
    }

    protected void ensureLineVisible(int previousY, int currentY) {
        if (currentY < topLine)
            topLine = currentY;
        else if (currentY >= topLine + visibleLines)
            topLine = currentY - visibleLines + 1;
    }

    /**
     * Scrollbar movement sets topLine directly; events from any other source only cause a repaint.
     */
    public void adjustmentValueChanged(AdjustmentEvent evt) {
        if (evt.getSource() == scrollbar)
            topLine = scrollbar.getValue();
        repaint();
    }

    /**
     * Called from paint once visibleLines is known. The range runs from 0 to the line count with a
     * thumb of visibleLines, so the value maps one to one onto topLine.
     */
    private void updateScrollbar() {
        int numLines = textWrapper.getLines().size();
        if (visibleLines < numLines) {
            scrollbar.setEnabled(true);
            scrollbar.setMinimum(0);
            scrollbar.setMaximum(numLines);
            scrollbar.setValue(topLine);
            scrollbar.setVisibleAmount(visibleLines);
        } else {
            topLine = 0;
            scrollbar.setEnabled(false);
        }
    }

    /**
     * Over the scrollbar the event goes to it; elsewhere the pointer becomes a text cursor.
     */
    public void mouseEntered(MouseEvent e) {
        if (forwardToScrollbar(e)) {
            return;
        }
        super.mouseEntered(e);
        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

    public void mouseExited(MouseEvent e) {
        if (forwardToScrollbar(e)) {
            return;
        }
        super.mouseExited(e);
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Tracks which link piece is under the pointer. entered fires when hovering starts or the
     * piece changes, with a hand cursor; exited fires once on leaving all links, using the last
     * hovered piece. Moving straight from one piece to another fires entered for the new one
     * without exited for the old.
     */
    public void mouseMoved(MouseEvent e) {
        if (forwardToScrollbar(e)) {
            return;
        }
        if (linksEnabled) {
            int linkIndex = linkIndexAt(charIndexAtPoint(e, false), lineAtPoint(e, false));
            if (linkIndex != -1) {
                ITextArea$Link oldLink = hoveredLink;
                // Looked up on the same line the index came from, since indexes are per line.
                hoveredLink = (ITextArea$Link) linkLines[lineAtPoint(e, false)].elementAt(linkIndex);
                if (!linkHovered || oldLink != hoveredLink) {
                    fireLinkEvent(hoveredLink, 0);
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    linkHovered = true;
                }
            } else {
                if (linkHovered) {
                    fireLinkEvent(hoveredLink, 1);
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    linkHovered = false;
                } else if (!getCursor().equals(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR))) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }
            }
        } else if (!getCursor().equals(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR))) {
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }
    }

    /**
     * Only releases meant for the scrollbar need handling.
     */
    public void mouseReleased(MouseEvent e) {
        if (forwardToScrollbar(e)) {
            return;
        }
    }

    // Passes the event to the scrollbar when it is over it or the scrollbar owns the current drag
    private boolean forwardToScrollbar(MouseEvent e) {
        // A press outside the scrollbar sets lastMouseTarget to this, so later drags and the
        // release stay with the text even over the scrollbar. Once the scrollbar has received an
        // event, drags and the release go to it wherever the pointer is. The cursor becomes the
        // default one for each forwarded event, and true tells the caller to do nothing more.
        if ((isOverScrollbar(e.getX(), e.getY())) ||
                ((e.getID() == MouseEvent.MOUSE_DRAGGED || e.getID() == MouseEvent.MOUSE_RELEASED) && lastMouseTarget != this)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            switch (e.getID()) {
                case MouseEvent.MOUSE_CLICKED:
                    scrollbar.mouseClicked(e);
                    break;
                case MouseEvent.MOUSE_PRESSED:
                    scrollbar.mousePressed(e);
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    scrollbar.mouseReleased(e);
                    break;
                case MouseEvent.MOUSE_MOVED:
                    scrollbar.mouseMoved(e);
                    break;
                case MouseEvent.MOUSE_ENTERED:
                    scrollbar.mouseEntered(e);
                    break;
                case MouseEvent.MOUSE_EXITED:
                    scrollbar.mouseExited(e);
                    break;
                case MouseEvent.MOUSE_DRAGGED:
                    scrollbar.mouseDragged(e);
                    break;
            }
            lastMouseTarget = scrollbar;
            return true;
        } else {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                lastMouseTarget = this;
            }
            return false;
        }
    }

    /**
     * The strip is the rightmost scrollbar-width columns plus one, inside the top and bottom
     * border rows: with width 200 and a 17-pixel scrollbar, x from 182 to 199 and y from 1 to
     * height - 1.
     */
    private boolean isOverScrollbar(int x, int y) {
        Dimension dim = scrollbar.getSize();
        Dimension dim2 = this.getSize();
        return dim2.width - dim.width - 1 <= x && dim2.width - 1 >= x && 1 <= y && dim2.height - 1 >= y;
    }

    /**
     * Collapses the selection to the caret when focus leaves, so no highlight stays while
     * unfocused.
     */
    public void focusLost(FocusEvent e) {
        textWrapper.moveSelectionStart(textWrapper.getCaretOffset());
        textWrapper.moveSelectionEnd(textWrapper.getCaretOffset());
        repaint();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

}
