package com.melsarel.ui;

import ebank.tools.Debug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Scrollbar;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Container that parses a small HTML subset (br, a href, b, i, font color and their closing tags)
 * into TextElements and paints them through an offscreen buffer. A vertical IScrollbar is painted
 * into the right edge, and mouse events over that strip are forwarded to it.
 */
public class ITextAreaHTML
    extends ITextComponent
    implements AdjustmentListener {
	

	/**
	 * Inset of the text on each side. Paint uses it for clipping, row count and wrap width.
	 */
	private int marginX = 3;
	private int marginY = 3;
  protected IScrollbar scrollbar;
  private MouseMotionListener mouseOwner;
  private int textLength;
  private Image offscreenImage = null;
  private int visibleRows = 0;
  private int scrollOffset = 0;
  private int totalRows = 0;
  private TextWrapper textWrapper = new TextWrapper();
  private boolean needsLayout = true;

  protected Vector items = new Vector();
  protected Image[] images;

  private float fontScale = 0;

  /** Vector with all elements that should be displayed after the text is parsed */
  private Vector renderedElements;
  private Vector linkElements = new Vector();

  /**
   * Tokenizer for breaking down incoming text into tags and words.
   */
  private StringTokenizer tokenizer;

  /**
   * Flag if we're currently between tags indicating beginning and ending of link
   */
  private boolean inLink = false;
  private String linkHref = "";
  private int lineSpacing = 4; // default line spacing

  /**
   * Flag indicating whether link should be underlined for display
   */
  private boolean underlineLinks = false;

  /** Colour of link text; null keeps the colour of the surrounding text */
  private Color linkTextColor = null;

  /** Element which mouse cursor hovers over at the moment */
  private TextElement hoveredElement;
  /**
   * Container for dimensions and location of currently hovered element.
   */
  private Rectangle elementBounds = new Rectangle();

  /**
   * Link to actionlistener of this component
   */
  private ActionListener actionListener;

  /**
   * Flag indicating whether this component should fire
   * actions if bottom is reached
   */
  private boolean notifyBottom = false;

  public static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
  public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

  private Image headerImage;
  private boolean headerVisible;
  int headerHeight = 0;


  /**
   * The height is read with a null observer. AWT returns -1 while the image is still loading, so
   * headerHeight holds whatever was known at call time. No repaint is requested here.
   */
  public void setHeaderImage(Image headerImage) {
    this.headerImage = headerImage;
    if (headerImage != null)
      headerHeight = headerImage.getHeight(null);
    else
      headerHeight = 0;
  }

  public ITextAreaHTML(String text, int width, int height, Image[] img) {
    images = img;
    Tools.disableFocusTraversal(this);
    scrollbar = new IScrollbar(Scrollbar.VERTICAL);
    scrollbar.setMinimum(0);
    scrollbar.setValue(0);
    scrollbar.addAdjustmentListener(this);
    scrollbar.setBackground(new Color(200, 215, 215));
    scrollbar.setImages(img);
    scrollbar.setEnabled(false);
    addKeyListener(this);
    addFocusListener(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    setText(text);
    renderedElements = new Vector();
  }

  /**
   * Any new text scrolls back to the top. TEXT_FIRST has the same id as TEXT_VALUE_CHANGED.
   */
  public void setText(String text) {
    textWrapper.setText(text);
    scrollOffset = 0;
    if (textListeners != null)
      textListeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_FIRST));
    repaint();
  }

  /**
   * The whole text is parsed again on every paint, which rebuilds renderedElements and
   * linkElements. Link hit positions therefore reflect the most recent paint.
   */
  public void paint(Graphics g) {
    parseText();

    int w = getSize().width;
    int h = getSize().height;

    // The buffer is kept between paints and only replaced when the component size changes.
    if(offscreenImage != null
       && (offscreenImage.getWidth(null) != w
           || offscreenImage.getHeight(null) != h)) {
      offscreenImage.flush();
      offscreenImage = null;
    }
    if(offscreenImage == null)
      offscreenImage = createImage(w, h);

    Graphics buffer = offscreenImage.getGraphics();

    Graphics2D g2d = (Graphics2D) buffer;
    // Desktop text hints are null on platforms that publish none. Only text antialiasing is
    // copied.
    java.util.Map lookup = (java.util.Map) (Toolkit.getDefaultToolkit().
                                            getDesktopProperty("awt.font.desktophints"));

    if (lookup != null)
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                           lookup.get(RenderingHints.KEY_TEXT_ANTIALIASING));

    /** Space occupied by scrollbar */
    scrollbar.setSize(17, h - 2*marginY + 4);
    buffer.setColor(getBackground());
    /**
     * Clear the area inside the border
     */
    buffer.fillRect(1, 1, w - 2, h - 2);
    // The unclipped region is saved so the scrollbar can later be drawn outside the text clip.
    Shape prevClip = buffer.getClip();
    /**
     * Set clipping region for text and scrollbar... again leaving space for borders
     */
    buffer.clipRect(marginX, marginY, w - 2 * marginX, h - 2 * marginY);

    buffer.setFont(getFont());
    fontMetrics = buffer.getFontMetrics();
    // The row count uses the component font. For example, h=200, marginY=3 and a font height of 16
    // give 194/16 = 12 rows.
    visibleRows = (h -  marginY*2) / fontMetrics.getHeight();
    // Wrap width is counted in "A" widths and set only once, because needsLayout is cleared right
    // after. For example, w=300, marginX=3 and "A"=7 give (300-6-17+1)/7 = 39.
    if (needsLayout) {
      textWrapper.setMaxWidth(
        (w - 2*marginX - 17 + 1) / fontMetrics.stringWidth("A"));
    }
    needsLayout = false;

    int linePosition = fontMetrics.getMaxAscent();
    // This is the character index of the first visible row. The selection end is made relative to
    // it.
    int offset = textWrapper.getOffset(0, scrollOffset); // char. number where we should start painting text
    int selectionEndOffset = Math.max(textWrapper.getSelectionStartOffset(),
                                      textWrapper.getSelectionEndOffset()) -
        offset; // Adjust position of selection border... we just scrolled and it should be updated accordingly
    int currentCharacterPosition = 0;
    int lineNumber = 0;
    int currentX = 0;
    boolean firstWord = false;

    // The header moves up by whole rows as the text scrolls.
    if (headerImage != null && headerVisible) { //if there is header image on top
    	buffer.drawImage(headerImage,
          marginX,
          marginY + fontMetrics.getHeight() * (0 - scrollOffset),
          headerImage.getWidth(null),
          headerImage.getHeight(null),
          null);
    }

    for (int cv = 0; cv < renderedElements.size(); cv++) {
      boolean newLine = false;
      TextElement el = (TextElement) renderedElements.elementAt(cv);
      String text = el.text;
      currentX += el.getGap(); // Push word with correct distance from previous
      // A wrap happens once the running x passes w - marginX - 17 (the scrollbar) - 20. For
      // example, w=300 and marginX=3 give 260. Only the gap has been added at this point, so the
      // word's own width is not measured.
      if (el.text.equals("\n") || currentX >= w - marginX - 17 - 20) { // Start a new line
        if (currentX >=
            w - marginX - 17 - 20) { // If this happened, we started a new line also by force
          firstWord = true; // Flag that we've just started a new line by ourself
        }
        lineNumber++;
        newLine = true;
        currentX = 0;
        if (firstWord == true) {
          currentX += el.getGap(); // we could need this word
        }
      }

      currentCharacterPosition += text.length(); // We add current element's length to update character counter
      // The result is clamped to 0..text.length(). For example, length 5, selectionEndOffset 2 and
      // position 5 give min(5+2-5, 5) = 2, so drawing starts at char 2.
      int characterOffset = Math.max(Math.min(text.length() +
                                              selectionEndOffset -
                                              currentCharacterPosition,
                                              text.length()), 0);
      /** Calculate position on y axis */
      int TextY = linePosition + marginY +
          fontMetrics.getHeight() * (lineNumber - scrollOffset);
      // Every row below the header moves down by the header height plus an 11 px gap.
      if (headerVisible && headerImage != null) // if there is header image on top, increase ty by headerimage height
      	TextY += headerHeight + 11;
         

      buffer.setColor(el.selected && linkTextColor != null ? linkTextColor : el.color); // Set font color
      buffer.setFont(el.font); // Set current font
      // The shared fontMetrics field now holds the last element's font. rowAt and updateScrollbar
      // use that font later.
      fontMetrics = buffer.getFontMetrics(); // Set current fontMetrics
      // currentX already includes this element's gap, so the gap is subtracted to get the word
      // start.
      int x = marginX + currentX - el.getGap();

      if (!text.equals("") && newLine == true)
        x = marginX;

      // Line-break tokens only advance lineNumber. They are never drawn.
      if (!el.text.equals("\n") && !el.text.equals("\r")) {
        buffer.drawString(trimTrailingNewline(text.substring(characterOffset)),
                          x,
                          TextY);

        // mouseMoved and mouseReleased read indent and spacing as the screen x and the baseline y
        // of this element.
        if (el.selected == true) {
          /** Mark this element as being displayed on the concrete place on screen */
          el.setIndent(x);
          el.setSpacing(TextY);

          if (underlineLinks)
            buffer.drawLine(x, TextY + 1, x + el.getGap(), TextY + 1);
        }
      }
    }

    // When the header is not shown on top, it is drawn 22 px below the last text row, starting at
    // x=0.
    if (headerImage != null && !headerVisible) {
    	buffer.drawImage(headerImage,
    			           0,
    			           marginY + fontMetrics.getHeight() * (lineNumber - scrollOffset) + 22,
            		     headerImage.getWidth(null),
            		     headerImage.getHeight(null),
            		     null);
    }

    // The text clip is removed so the scrollbar, drawn outside the text rectangle, is not cut off.
    buffer.setClip(prevClip);
    buffer.clipRect(2, 2, w - 4, h - 4);

    buffer.setColor(getForeground());
    buffer.setClip(prevClip);

    Dimension d = scrollbar.getPreferredSize();
    buffer.translate(w - 3 - 17 + 2, 1);
    d.height = h - 2;
    // mouseDragged uses totalRows to limit how far it scrolls.
    totalRows = lineNumber;
    // This may reset scrollOffset to 0. The text already painted in this pass is not redrawn until
    // the next paint.
    updateScrollbar(lineNumber);
    scrollbar.setSize(d.width, d.height);
    try {
      scrollbar.paint(buffer);
    }
    finally {
      buffer.translate( -(w - 3 - 17 + 1), -2);
    }

    buffer.dispose();
    g.drawImage(offscreenImage, 0, 0, this);
  }

  /**
   * 1005 is FocusEvent.FOCUS_LOST. The blink thread starts only on a change to focused, and its
   * loop ends once focused is false.
   */
  protected void processFocusEvent(FocusEvent e) {
    if (e.getID() == 1005)
      focused = false;
    else if (!focused) {
      focused = true;

      if (hoverCursorEnabled == true) {
        blinkState = false;
        thread = new Thread(this);
        thread.start();
      }
    }

    repaint();
    super.processFocusEvent(e);
  }

  /**
   * Integer division truncates toward zero, so a result below 0 needs the pointer a full row above
   * the margin. For example, y=-20, marginY=3 and height 16 give -23/16 = -1.
   */
  private int rowAt(MouseEvent e) {
    return (e.getY() - marginY) / fontMetrics.getHeight();
  }

  /** Implementation of the MouseListener interface **/

  public void mousePressed(MouseEvent e) {
    if (dispatchMouseEvent(e))
      return;
  }

  public void mouseClicked(MouseEvent e) {
    if (dispatchMouseEvent(e))
      return;
  }

  /**
   * Dragging past the top or bottom scrolls one row per event. The value stays within
   * 0..max(totalRows - visibleRows, 0).
   */
  public void mouseDragged(MouseEvent e) {
    if (dispatchMouseEvent(e))
      return;
    if (!isEnabled())
      return;
    int index = rowAt(e);
    if (index < 0) {
      scrollOffset = Math.max(scrollOffset - 1, 0);
    }
    else if (index >= visibleRows) {
      scrollOffset = Math.min(scrollOffset + 1,
                              Math.max(totalRows - visibleRows, 0));
    }
    textWrapper.setCaretX(textWrapper.getSelectionEndX());
    textWrapper.setCaretLine(textWrapper.getSelectionEndLine());
    repaint();
  }

  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Only one trailing '\n' is removed. Null and empty input are returned unchanged. The length is
   * also stored in textLength.
   */
  protected String trimTrailingNewline(String s) {
    if (s == null || s.length() == 0)
      return s;
    textLength = s.length();
    if (s.charAt(textLength-1) == '\n')
      return s.substring(0, textLength-1);
    else
      return s;
  }


  /** Implementation of the Adjustmentlistener interface **/
  public void adjustmentValueChanged(AdjustmentEvent e) {
    // The bottom action fires on every adjustment made while at the bottom, not just the first
    // one.
    if (e.getSource() == scrollbar) {
      scrollOffset = scrollbar.getValue();
      /** If user scrolls the textarea he should get automatically
       * notifies if scrollbar reached bottom */
      if (notifyBottom && (actionListener != null)){
        if (scrollOffset >= (scrollbar.getMaximum()-scrollbar.getVisibleAmount())) {
          actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ACTION_COMMAND_BOTTOM_REACHED"));
        }
      }

    }
    repaint();
  }

  /**
   * Integer division happens before Math.round, so the header adds whole rows only. For example,
   * (50+11)/16 = 3. The maximum is lineNumber+2. When everything fits, scrolling resets to the top
   * and the scrollbar is disabled.
   */
  private void updateScrollbar(int lineNumber) {
	  if (headerImage != null) lineNumber += Math.round((headerHeight + 11)/fontMetrics.getHeight());
    if (visibleRows < lineNumber+2) {

      scrollbar.setEnabled(true);
      scrollbar.setMinimum(0);
      scrollbar.setMaximum(lineNumber+2);
      scrollbar.setValue(scrollOffset);
      scrollbar.setVisibleAmount(visibleRows);
    }
    else {
      scrollOffset = 0;
      scrollbar.setEnabled(false);
    }
  }

  /**** Mouse methods ****/
  public void mouseEntered(MouseEvent e) {
    if (dispatchMouseEvent(e))
      return;
    super.mouseEntered(e);
    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
  }

  public void mouseExited(MouseEvent e) {
    if (dispatchMouseEvent(e))
      return;
    super.mouseExited(e);
    setCursor(Cursor.getDefaultCursor());
  }


  public void mouseMoved(MouseEvent e) {
    if (dispatchMouseEvent(e))
      return;

    for (int cv = 0; cv < linkElements.size(); cv++) {
      hoveredElement = (TextElement)linkElements.elementAt(cv);
      hoveredElement.updateWidth();
      hoveredElement.updateHeight();
      elementBounds.x = hoveredElement.getIndent();
      elementBounds.y = hoveredElement.getSpacing() - hoveredElement.getTextHeight();
      elementBounds.width = hoveredElement.getTextWidth();
      elementBounds.height = hoveredElement.getTextHeight();
      if (elementBounds.contains(e.getPoint())) {
        setCursor(handCursor);
        return;
      }
      else {
        setCursor(defaultCursor);
      }
    }

  }


  public void mouseReleased(MouseEvent e) {
    if (dispatchMouseEvent(e))
      return;

    for (int cv = 0; cv < linkElements.size(); cv++) {
      hoveredElement = (TextElement)linkElements.elementAt(cv);
      hoveredElement.updateWidth();
      hoveredElement.updateHeight();
      elementBounds.x = hoveredElement.getIndent();
      elementBounds.y = hoveredElement.getSpacing() - hoveredElement.getTextHeight();
      elementBounds.width = hoveredElement.getTextWidth();
      elementBounds.height = hoveredElement.getTextHeight();
      if (actionListener != null && elementBounds.contains(e.getPoint())) {
        actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, hoveredElement.tooltip));
        return;
      }
    }
  }

  /**
   * The scrollbar gets events inside its strip. It also gets releases and drags unless the last
   * press happened in the text area, so a drag that starts on the scrollbar keeps reaching it
   * after leaving the strip. A return of true means the scrollbar consumed the event.
   */
  private boolean dispatchMouseEvent(MouseEvent e) {
    if (isInsideTextArea(e.getX(), e.getY()) ||
        ( (e.getID() == e.MOUSE_RELEASED || e.getID() == e.MOUSE_DRAGGED)
         && mouseOwner != this)) {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
          scrollbar.mousePressed(e);
          break;
        case MouseEvent.MOUSE_RELEASED:
          scrollbar.mouseReleased(e);
          break;
        case MouseEvent.MOUSE_DRAGGED:
          scrollbar.mouseDragged(e);
          break;
        case MouseEvent.MOUSE_MOVED:
          scrollbar.mouseMoved(e);
          break;
        case MouseEvent.MOUSE_CLICKED:
          scrollbar.mouseClicked(e);
          break;
        case MouseEvent.MOUSE_ENTERED:
          scrollbar.mouseEntered(e);
          break;
        case MouseEvent.MOUSE_EXITED:
          scrollbar.mouseExited(e);
          break;
      }
      mouseOwner = scrollbar;
      return true;
    }
    if (e.getID() == e.MOUSE_PRESSED)
      mouseOwner = this;
    return false;
  }

  /**
   * This is true for the right-hand scrollbar strip only: x from width - scrollbarWidth - 1 to
   * width - 1, and y from 1 to height - 1.
   */
  private boolean isInsideTextArea(int x, int y) {
    Dimension d = scrollbar.getSize();
    Dimension s = getSize();
    return s.width - d.width - 1 <= x && s.width - 1 >= x &&
        1 <= y && s.height - 1 >= y;
  }

  /** Implementation of the focuslistener interface **/
  public void focusLost(FocusEvent e) {
    // The selection collapses to the caret when focus leaves.
    textWrapper.moveSelectionStart(textWrapper.getCaretOffset());
    textWrapper.moveSelectionEnd(textWrapper.getCaretOffset());
    repaint();
  }


  /**
   * If an exception is thrown (for example, '<' at the end of the text or an unmatched </font>),
   * it is logged, and the elements parsed before it stay in the lists. inLink and linkHref are
   * reset at the start of each parse, so an unclosed <a> does not carry into the next parse.
   */
  protected void parseText() {

    String incomingText = textWrapper.getText();

    try {
      /**
       * Stack for saving previous font colors
       */
      Stack optionsStack = new Stack();
      /**
       * Cursor position on one line
       */
      int xOffset = 0;
      Font defaultFont = getFont();
      Color defaultColor = getForeground();
      /**
       * Line number in which we add parsed text
       */
      int cursorLine = 0;

      /**
       * Resets the list of rendered elements (in case we reuse this component)
       */
      renderedElements.removeAllElements();
      linkElements.removeAllElements();
      inLink = false;
      linkHref = "";

      // Delimiters are returned as tokens, so "<", ">", "\n" and "\r" each arrive as a token of
      // their own.
      tokenizer = new StringTokenizer(incomingText, "<>\n\r", true);

      /**
       * Parse incoming text word by word and take choice about what to store it in
       */
      /**
       *  If it's HTML code, store it in Tag class and store link info, style info etc.
       *  If it's text, store it in TextElement class
       */
      while (tokenizer.hasMoreTokens()) {
        String nextToken = tokenizer.nextToken();

        if (HTMLTools.isDelimiter(nextToken)) {
          if (nextToken.equals("<")) {
            /** Obtain new tag, which is next token */
            Tag nextTag = new Tag(tokenizer.nextToken());

            if (nextTag.getName().equals("br")) { // New line
              HTMLTools.addElements(renderedElements,
                            linkElements,
                            defaultFont,
                            getFontMetrics(defaultFont),
                            defaultColor,
                            "\n",
                            xOffset,
                            0,
                            cursorLine,
                            inLink,
                            linkHref, lineSpacing);

              xOffset = 0;
              cursorLine++;
            }

            // This applies only when the tag's attribute name is href.
            if (nextTag.getName().equals("a") && nextTag.getAttributeName().equals("href")) { // Link
              inLink = true;
              linkHref = nextTag.getAttributeValue();
            }

            // Opening bold keeps italic, and opening italic keeps bold. ITALIC + BOLD equals
            // ITALIC | BOLD.
            if (nextTag.getName().equals("b")) {
              // Write out bold characters
              int newFontStyle;
              if (defaultFont.isItalic())
                newFontStyle = defaultFont.ITALIC + defaultFont.BOLD;
              else
                newFontStyle = defaultFont.BOLD;
              defaultFont = new Font(defaultFont.getName(), newFontStyle,
                                     defaultFont.getSize());
            }
            if (nextTag.getName().equals("i")) {
              // Write out italics
              int newFontStyle;
              if (defaultFont.isBold())
                newFontStyle = defaultFont.ITALIC + defaultFont.BOLD;
              else
                newFontStyle = defaultFont.ITALIC;
              defaultFont = new Font(defaultFont.getName(), newFontStyle,
                                     defaultFont.getSize());
            }

            // The colour is pushed even without a color attribute, so every </font> has something
            // to pop.
            if (nextTag.getName().equals("font")) {
              // Save current color in stack
              optionsStack.push(defaultColor);
              if (nextTag.getAttributeName().equals("color")) { // font changes are limited to colour
                defaultColor = new Color(HTMLTools.parseColor(nextTag.getAttributeValue()));
              }

            }

            if (nextTag.getName().equals("/b")) {
              int newFontStyle;
              if (defaultFont.isItalic())
                newFontStyle = defaultFont.ITALIC;
              else
                newFontStyle = defaultFont.PLAIN;
              defaultFont = new Font(defaultFont.getName(), newFontStyle,
                                     defaultFont.getSize());
            }

            if (nextTag.getName().equals("/i")) {
              int newFontStyle;
              if (defaultFont.isBold())
                newFontStyle = defaultFont.BOLD;
              else
                newFontStyle = defaultFont.PLAIN;
              defaultFont = new Font(defaultFont.getName(), newFontStyle,
                                     defaultFont.getSize());
            }
            if (nextTag.getName().equals("/font")) {
              // Restore previous color
              defaultColor = (Color) optionsStack.pop();
            }

            if (nextTag.getName().equals("/a")) { // Link ends here
              inLink = false;
            }

            // The whole tag must be a single token, followed by '>'.
            tokenizer.nextToken(); // Skip other marker
          }

          // Both "\r" and "\n" count as breaks, so "\r\n" advances two lines.
          if (nextToken.equals("\n") || nextToken.equals("\r")) { // Newline
            HTMLTools.addElements(renderedElements,
                          linkElements,
                          defaultFont,
                          getFontMetrics(defaultFont),
                          defaultColor,
                          nextToken,
                          xOffset,
                          0,
                          cursorLine,
                          inLink,
                          linkHref, lineSpacing);

            xOffset = 0;
            cursorLine++;
          }

        }
        else {
          String text = HTMLTools.decodeEntities(nextToken);
          // The returned x carries on to the next word on the same line.
          xOffset = HTMLTools.addElements(renderedElements,
                                  linkElements,
                                  defaultFont,
                                  getFontMetrics(defaultFont),
                                  defaultColor,
                                  text,
                                  xOffset,
                                  0,
                                  cursorLine,
                                  inLink,
                                  linkHref, lineSpacing);
        }
      }

    }
    catch (Exception e) {
      Debug.log("Error while tokenizing incoming text. Maybe some HTML tags are incorrect?");
      String lookupString = "";

    }

  }

  /**
   * Each call replaces the previous listener. The multicaster in the base class is not used for
   * these actions.
   */
  public void addActionListener(ActionListener a) {
    actionListener = a; //listener is always only one
  }

  /**
   * Setter method for occasions when there's a header displayed on default textarea view
   */
  public void setHeaderVisible(boolean headerVisible) {
    this.headerVisible = headerVisible;
  }

  public void setUnderlineLinks(boolean underlineLinks) {
    this.underlineLinks = underlineLinks;
  }

  public void setLinkColor(Color linkColor) {
    this.linkTextColor = linkColor;
  }
  
  public void setScrollbarBackground(Color c){
	  scrollbar.setBackground(c);
  }

  public void setNormalBackground(Color c) {
	  this.normalBackground = c;
  }
  
  public void setEnabledBackground(Color c) {
	  this.enabledBackground = c;
  }

/**
 * New margins take effect on the next paint. The wrap width is not recomputed.
 */
public void setMargins(int marginX, int marginY) {
	this.marginX = marginX;
	this.marginY = marginY;
	
}
}
