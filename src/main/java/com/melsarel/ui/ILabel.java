/*
 * Draws multi-line text. The constructor and setText unescape backslash sequences and split the
 * result on newlines into lines. paint wraps each line at spaces to the component width, stores
 * the wrapped result back into lines and draws each with an alignment offset and padding.
 * getWrappedHeight runs the same wrap for a given width without changing lines, and
 * getPreferredSize measures the stored lines. Border styles fill, dot or frame the background with
 * images before the text is drawn.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Label, which text may be splitted in lines due to Label's bounds.
 */
public class ILabel extends Component {
  protected Vector lines;
  protected String text;
  protected int alignment;
  public int borderStyle = 0; // 0 - no border; 1 - border with images; 2 - draw dashed line; 3 - fill background.
  /**
   * Style 1 draws indices 0 to 2: a 2-px left edge, a stretched middle and a 2-px right edge.
   */
  protected Image[] borderImages;
  /**
   * Fetched again from the current font before each measurement.
   */
  FontMetrics metrics;
  public int padding = 3;
  /**
   * Guards the wrap, and its replacement of lines, shared by paint and getWrappedHeight.
   */
  private Object lock = new Object();

  /**
   * Creates new label with blank text.
   */
  public ILabel() {
		this("", Label.LEFT);
  }

  /**
   * Creates new label with specified text
   * @param text - text of label
   */
  public ILabel(String text) {
		// 0 is the value of Label.LEFT.
		this(text, 0);
  }

  /**
   * Creates new label with specified text and alignment
   * @param text - text of label
   * @param align - alignment of label
   */
  public ILabel(String text, int align) {
    super();
    Tools.disableFocusTraversal(this);
    StringTokenizer tokenizer;

		// parse the input string
    tokenizer = new StringTokenizer(unescape(text), "\n");
		lines = new Vector();
    alignment = align;
    this.text = text;

		while (tokenizer.hasMoreTokens()) {
      lines.addElement(tokenizer.nextToken());
    }
  }

	/**
	 * The flag is ignored.
	 */
	public ILabel( String text, int align, boolean flag ) {
		this(text, align);
	}

  /**
   * Returns the text of label
	 * @return the text
   */
  public String getText() {
		return text;
  }

  /**
	 * Sets the text of label
	 * @param text - the text of label
   */
  public void setText(String text) {
	Rectangle bounds;
		StringTokenizer tokenizer;

    // A null text leaves the current text and lines unchanged.
    if (text == null)
      return;
    tokenizer = new StringTokenizer(unescape(text), "\n");
    this.text = text;
    lines.removeAllElements();
    while (tokenizer.hasMoreTokens()) {
	  String line = "";
      line = tokenizer.nextToken();
      lines.addElement(line);
    }
    // Needs a parent: the repaint is requested on the parent over this label's bounds.
    bounds = getBounds();
    getParent().repaint(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  private String unescape(String s) {
    int len = s.length();
    StringBuffer buf = new StringBuffer(len);
    char ch;
    for (int i = 0; i < len;) {
      ch = s.charAt(i++);
      if (ch == '\\' && i < len) {
        ch = s.charAt(i++);
        if (ch == 'u') {
          int value = 0;
          for (int j = 0; j < 4; j++) {
            ch = s.charAt(i++);
            switch (ch) {
              case '0': case '1': case '2': case '3': case '4':
              case '5': case '6': case '7': case '8': case '9':
                value = (value << 4) + ch - '0';
                break;
              case 'a': case 'b': case 'c':
              case 'd': case 'e': case 'f':
                value = (value << 4) + 10 + ch - 'a';
                break;
              case 'A': case 'B': case 'C':
              case 'D': case 'E': case 'F':
                value = (value << 4) + 10 + ch - 'A';
                break;
              default:
                throw new IllegalArgumentException(
                    "Malformed \\uxxxx encoding.");
            }
          }
          buf.append((char) value);
        }
        else {
          if (ch == 't') {
            ch = '\t';
          }
          else if (ch == 'r') {
            ch = '\r';
          }
          else if (ch == 'n') {
            ch = '\n';
          }
          else if (ch == 'f') {
            ch = '\f';
          }
          buf.append(ch);
        }
      }
      else {
        buf.append(ch);
      }
    }
    return buf.toString();
  }

  /**
   * Returns alignment of label
   * @return alignment
   */
  public int getAlignment() {
		return alignment;
  }

  /**
   * Set the alignment of label
   * @param alignment - the new alignment
   */
  public void setAlignment(int alignment) {
		this.alignment = alignment;
  }

  /**
   * Width is the widest stored line plus padding on both sides; height is font height plus 3 per
   * line, e.g. two lines at 15 px give 36. After a paint, the stored lines are already wrapped.
   */
  public Dimension getPreferredSize() {
	int x = 0;

    updateFontMetrics();

    for (int i = 0; i < lines.size(); i++) {
      if (x < metrics.stringWidth( (String) lines.elementAt(i)))
	x = metrics.stringWidth( (String) lines.elementAt(i));
    }
    return new Dimension(x + padding * 2,
			 metrics.getHeight() * lines.size() + lines.size() * 3);
  }

  public int getWrappedHeight(int width) {
    StringTokenizer[] tokens;
    String text, addToText, newText;
    int stringWidth = 0;
    Vector newLines;

    updateFontMetrics();

    synchronized(lock) {
      tokens = new StringTokenizer[lines.size()];
      newLines = new Vector();
      for (int i = 0; i < lines.size(); i++) {
        tokens[i] = new StringTokenizer( (String) lines.elementAt(i), " ");
      }
      text = "";
      newText = "";
      for (int i = 0; i < tokens.length; i++) {
        while (tokens[i].hasMoreTokens()) {
          addToText = tokens[i].nextToken();
          // Greedy wrap: a word joins the line while the line width plus word width plus padding
          // stays under width. E.g. width 100, padding 3: words of 40 and 50 px join (40+50+3 =
          // 93), and a third of 30 px starts a new line. A word wider than width sits alone on its
          // line.
          if (stringWidth + metrics.stringWidth(addToText) + padding < width) {
            if (!text.equals("")) {
              text += " ";
            }
            text += addToText;
            newText = text;
            stringWidth = metrics.stringWidth(newText);
          }
          else {
            if (!newText.equals("")) {
              newLines.addElement(newText);
            }
            newText = addToText;
            text = newText;
            stringWidth = metrics.stringWidth(newText);
          }
        }
        // Each original line always ends a wrapped line, even when empty.
        newLines.addElement(newText);
        stringWidth = 0;
        newText = "";
        text = "";
      }
    }
    return metrics.getHeight() * newLines.size() + newLines.size() * 3;
  }

  protected void updateFontMetrics() {
    Font f = getFont();
    metrics = Toolkit.getDefaultToolkit().getFontMetrics(f);
  }

  /**
   *  Paints the label on the screen
   *  @param g - the graphics context for painting
   */
  @Override
public void paint(Graphics g) {
    if (borderStyle == 2) {
      g.setColor(getBackground());
      Dimension r = getSize();
      g.fillRect(0, 0, r.width, r.height);
      g.setColor(new Color(84, 107, 79));
      // Style 2 draws one dot every 4 px along the top and bottom rows.
      for (int dotX = 0; dotX < r.width; dotX += 4) {
        g.drawLine(dotX, 0, dotX, 0);
        g.drawLine(dotX, r.height - 1, dotX, r.height - 1);
      }
    }
    else if (borderStyle == 1) {
      Dimension r = getSize();
      g.drawImage(borderImages[0], 0, 0, 2, r.height, null);
      g.drawImage(borderImages[1], 2, 0, r.width - 4, r.height, null);
      g.drawImage(borderImages[2], r.width - 2, 0, 2, r.height, null);
    }
    else if (borderStyle == 3) {
      g.setColor(getBackground());
      Dimension r = getSize();
      g.fillRect(0, 0, r.width, r.height);
    }

    updateFontMetrics();

		StringTokenizer[] tokens;
    String text, addToText, newText;
    int stringWidth = 0;
    int[] x;

    tokens = new StringTokenizer[lines.size()];
    Vector newLines = new Vector();
    g.setFont(getFont());
    g.setColor(getForeground());

    synchronized(lock) {
      for (int i = 0; i < lines.size(); i++) {
        tokens[i] = new StringTokenizer( (String) lines.elementAt(i), " ");
      }
      text = "";
      newText = "";
      for (int i = 0; i < tokens.length; i++) {
        while (tokens[i].hasMoreTokens()) {
          addToText = tokens[i].nextToken();
          if (stringWidth + metrics.stringWidth(addToText) + padding < this.getSize().width) {
            if (!text.equals("")) {
              text += " ";
            }
            text += addToText;
            newText = text;
            stringWidth = metrics.stringWidth(newText);
          }
          else {
            if (!newText.equals("")) {
              newLines.addElement(newText);
            }
            newText = addToText;
            text = newText;
            stringWidth = metrics.stringWidth(newText);
          }
        }
        newLines.addElement(newText);
        stringWidth = 0;
        newText = "";
        text = "";
      }
      // Later paints wrap these already-split lines, so widening the label never rejoins them
      // until setText rebuilds lines.
      lines = newLines;
      x = new int[newLines.size()];
    }
    switch (alignment) {
      case Label.LEFT:
        for (int i = 0; i < x.length; i++)
    x[i] = 0;
        break;
      case Label.CENTER:
        for (int i = 0; i < x.length; i++)
    x[i] = (this.getSize().width - metrics.stringWidth( (String) lines.elementAt(i))) / 2 - padding;
        break;
      case Label.RIGHT:
        for (int i = 0; i < x.length; i++)
    x[i] = this.getSize().width - metrics.stringWidth( (String) lines.elementAt(i)) - 2 * padding;
        break;
    }
    for (int i = 0; i < lines.size(); i++) {
      // Baseline of line i is font height times (i+1) plus 2 px per line above it.
      g.drawString( (String) lines.elementAt(i), x[i] + padding,
        metrics.getHeight() * (i + 1) + 2 * i);
    }
  }

  /**
   * Keeps the label out of focus traversal.
   */
  public boolean isFocusTraversable() {
	return false;
  }
}
