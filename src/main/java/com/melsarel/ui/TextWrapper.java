package com.melsarel.ui;

import ebank.tools.Debug;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A Class to provide Wrapping and logical navigation for text areas.
 * 
 */

public class TextWrapper {

	/**
	 * Wrapped lines in order; joining them gives the text back. A line ends in "\n" only where the
	 * text had a hard newline; soft-wrapped lines have none. layoutLines always leaves at least
	 * one element.
	 */
	protected Vector lines = new Vector();

	// Logical (not physical) cursor positions
	protected int caretX;
	protected int caretLine;

	protected int selStartX;
	protected int selStartLine;
	protected int selEndX;
	protected int selEndLine;

	public static int NONE = -1;

	/**
	 * The width is counted in characters, not pixels.
	 */
	protected int maxWidth = 80;


	// state for word finders etc.

	protected int anchorX;

	protected int anchorLine;

	protected boolean atStart;


	public TextWrapper() {
		setText("");
	}

	// Manipulation Routines
	

	/**
	 * Set the wrapped text to the supplied text
	 * @param text the text to be laid out
	 */
	public void setText(String text) {

		// replace any NUL characters
		String s1 = text == null ? "" : text;
		if (s1.indexOf(0) != -1)
			s1 = s1.replace('\0', '?');

		layoutLines(s1, maxWidth);

		// Reset the cursor positions
		caretX = 0;
		caretLine = 0;
		selStartX = 0;
		selStartLine = 0;
		selEndX = 0;
		selEndLine = 0;

	}

	/**
	 * Get the text (assumed to be correctly laid out)
	 */
	public String getText() {
		StringBuffer b = new StringBuffer("");
		for (int i = 0; i < lines.size(); i++)
			b.append((String) lines.elementAt(i));
		return b.toString();
	}

	/**
	 * Set the maximum line width
	 */

	public void setMaxWidth(int i) {
		// Existing lines are not re-wrapped; the new width applies from the next layout.
		maxWidth = i;

	}

	/**
	 * Set the CaretX (column) position
	 */

	public void setCaretX(int i) {
		caretX = i;
	}

	/**
	 * Set the CaretY (row) position
	 */

	public void setCaretLine(int i) {
		caretLine = i;
	}

	/**
	 * Set the start of the selection
	 */
	public void setSelectionStart(int x, int y) {
		selStartX = x;
		selStartLine = y;
	}

	/**
	 * Set the end of the selection
	 */

	public void setSelectionEnd(int x, int y) {
		selEndX = x;
		selEndLine = y;
	}

	/**
	 * Adjust the selection position having moved the cursor
	 */
	protected void refreshSelection(boolean adjustSelection, int oldX, int oldY) {

		// When extending, whichever selection end sat at the old caret follows the caret.
		// Otherwise the selection collapses onto the caret.
		if (adjustSelection) {
			if (selStartX == oldX && selStartLine == oldY)
				setSelectionStart(caretX, caretLine);
			else
				setSelectionEnd(caretX, caretLine);
		} else {
			setSelectionStart(caretX, caretLine);
			setSelectionEnd(caretX, caretLine);

		}
	}

	/**
	 * get the end X position of the selection
	 */
	public int getSelectionEndX() {
		return selEndX;
	}

	/**
	 * get the end line of the selection
	 */
	public int getSelectionEndLine() {
		return selEndLine;
	}

	/**
	 * Set the start of the selected text using the offset position within the
	 * String
	 * 
	 * @param offset
	 */
	public void moveSelectionStart(int offset) {
		int[] pos = toPosition(offset);
		setSelectionStart(pos[0], pos[1]);
	}

	/**
	 * Set the end of the selected text using the offset position within the
	 * String
	 * 
	 * @param offset
	 */

	public void moveSelectionEnd(int offset) {
		int[] pos = toPosition(offset);
		setSelectionEnd(pos[0], pos[1]);
	}

	/**
	 * get the CaretX (column) position
	 */
	public int getCaretX() {
		return caretX;
	}

	/**
	 * get the CaretLine (row) position
	 */
	public int getCaretLine() {
		return caretLine;
	}

	/**
	 * get the current cursor position as an offset into the string
	 */
	public int getCaretOffset() {
		return getOffset(caretX, caretLine);
	}

	/**
	 * get the Vector of wrapped lines
	 */
	public Vector getLines() {
		return lines;
	}

	// Cursor Routines

	/**
	 * move the cursor left. When the cursor is on the first line and at the
	 * first character, this is a no-op.
	 */

	public void moveLeft() {
		int x = caretX;
		int y = caretLine;

		if (x > 0)
			x--;
		else if (y > 0) {
			String s = (String) lines.elementAt(y - 1);
			// The caret never sits on a newline. After "ab\n" it lands at column 2.
			x = s.endsWith("\n") ? s.length() - 1 : s.length();
			y--;
		}
		caretX = x;
		caretLine = y;
	}
	/**
	 * move the cursor right. When the cursor is at the end of the last line, this is a no-op
	 * 
	 */

	public void moveRight() {

		int x = caretX;
		int y = caretLine;

		String s = (String) lines.elementAt(y);
		// On a line ending in "\n" the caret stops before the newline. On a soft-wrapped or last
		// line it may go one past the last character.
		if (x < s.length() - (1) || (x < s.length() && !s.endsWith("\n")))
			x++;
		else if (y < (lines.size() - 1)) {
			x = 0;
			y++;
		}
		caretX = x;
		caretLine = y;
	}
	/**
	 * move the cursor up. When the cursor is on the first line, this is a no-op
	 * 
	 */

	public void moveUp() {
        int x = caretX;
		int y = caretLine;

		if (y > 0) {

			String s = (String) lines.elementAt(y - 1);

			// Clamp the column to the target line's length, excluding its newline.
			x = Math.min(x, s.endsWith("\n") ? s.length() - 1 : s.length());

			y--;
		}
		caretX = x;
		caretLine = y;

	}
	/**
	 * move the cursor down. When the cursor is on the last line, this is a no-op
	 * 
	 */

	public void moveDown() {
		int x = caretX;
		int y = caretLine;

		if ( y < lines.size() - 1 )
		{
			String s = (String) lines.elementAt(y + 1);
			x = Math.min(x, s.endsWith("\n") ? s.length() - 1 : s.length());
			
			y++;
		}

		caretX = x;
		caretLine = y;
	}
	/*
	 * move the cursor to the start of the line
	 */

	public void moveToLineStart() {
		caretX = 0;
	}
	/**
	 * move the cursor to the end of the line. If the line was word wrapped the
	 * cursor moves to the start of the next line. If on the last line it moves
	 * behind the last character.
	 */

	public void moveToLineEnd() {
		// On a soft-wrapped line, the end is the same offset as column 0 of the next line.
		if (((String) lines.elementAt(caretLine)).endsWith("\n"))
			caretX = ((String) lines.elementAt(caretLine)).length() - 1;
		else if (caretLine != lines.size() - 1) {
			caretX = 0;
			caretLine++;
		} else
			caretX = ((String) lines.elementAt(caretLine)).length();
	}
	/**
	 * move the cursor to the start of the String
	 */

	public void moveToStart() {
		caretLine = 0;
		caretX = 0;
	}
	/**
	 * move the cursor to the end of the string
	 */

	public void moveToEnd() {
		if (((String) lines.lastElement()).endsWith("\n"))
			caretX = Math.max(((String) lines.lastElement()).length() - 1, 0);
		else
			caretX = Math.max(((String) lines.lastElement()).length(), 0);

		caretLine = lines.size() - 1;

	}
	/**
	 * move the cursor to the start of the previous word
	 */

	public void moveWordLeft() {
		// The search stops on the whitespace before the word, so stepping right lands on the
		// word's first character. With atStart set, the anchor is already there.
		// Step back first so a caret already on a word's first character reaches the previous word.
		moveLeft();
		findPreviousWordStart();
		caretX = anchorX;
		caretLine = anchorLine;
		if (!atStart)
			moveRight();
	}
	/**
	 * move the cursor to the end of the current word
	 */

	public void moveWordRight() {
		findNextWordEnd();
		caretX = anchorX;
		caretLine = anchorLine;

	}

	/**
	 * find the start of the current word
	 */

	protected void findPreviousWordStart() {
		anchorX = caretX;
		anchorLine = caretLine;

		// First skip whitespace backward, then the word itself, crossing onto the end of earlier
		// lines when column 0 is reached.
		String line = (String) lines.elementAt(anchorLine);

		atStart = false;
		// An empty line has no character to start from; the anchor stays at its column 0.
		if (line.length() == 0) {
			anchorX = 0;
			atStart = true;
			return;
		}
		// Start from the caret's character, or from the last character when the caret is past the
		// end.
		anchorX = Math.min(anchorX, line.length() - 1);

		// move cursor to first non-space character if not already

		while (Character.isWhitespace(line.charAt(anchorX))) {
			if (anchorX != 0)
				anchorX--;
			else {
				if (anchorLine == 0) {
					atStart = true;
					break;
				} else {
					anchorLine--;
					line = (String) lines.elementAt(anchorLine);
					anchorX = line.length() - 1;

				}
			}
		}


		// Ends on the whitespace before the word, or at line 0, column 0 with atStart set.
		while (!Character.isWhitespace(line.charAt(anchorX))) {
			if (anchorX != 0)
				anchorX--;
			else {
				if (anchorLine == 0) {
					atStart = true;
					break;
				} else {
					anchorLine--;
					line = (String) lines.elementAt(anchorLine);
					anchorX = line.length() - 1;

				}
			}
		}

    }

	/**
	 * find the end of the current word
	 */
	
	protected void findNextWordEnd() {
		anchorX = caretX;
		anchorLine = caretLine;

		// Moves over the rest of the word, then over the following whitespace. It ends at the next
		// word's start, at an empty line, or one past the last character of the text.
		String line = (String) lines.elementAt(anchorLine);

		// Do nothing if already on empty line or end of string

		if (line.length() == 0 || (anchorX >= line.length()))
			return;

		// move cursor to first space character

		while (!Character.isWhitespace(line.charAt(anchorX))) {
			if (anchorX != (line.length()-1))
				anchorX++;
			else {
				if (anchorLine == (lines.size() - 1)) {
					// One past the last character, so the caret can sit at the end of the text.
					anchorX++;
					break;
				} else {
					anchorLine++;
					line = (String) lines.elementAt(anchorLine);
					anchorX = 0;
                    // Break on empty line
                    if (line.length() == 0) break;
				}
			}
		}
		// Do nothing if already on empty line or end of string
		if (line.length() == 0 || (anchorX >= line.length()))
			return;
		
		// move cursor to last white space

		while (Character.isWhitespace(line.charAt(anchorX))) {
			if (anchorX != (line.length()-1))
				anchorX++;
			else {
				if (anchorLine == (lines.size() - 1)) {
					anchorX++;
					break;
				} else {
					anchorLine++;
					line = (String) lines.elementAt(anchorLine);
					anchorX = 0;
                    // Break on empty line
                    if (line.length() == 0) break;
				}
			}
		}
        
	}

	/**
	 * select the word containing the caret
	 */

	public void selectWord() {
		if (((String) lines.elementAt(caretLine)).length() == 0)
			return;

		findPreviousWordStart();
		setSelectionStart(anchorX, anchorLine);
		caretX = anchorX;
		caretLine = anchorLine;
		if (!atStart)
			moveRight();
		// The selection start is reset to the word's first character after stepping right.
		selStartX = caretX;
		selStartLine = caretLine;

		// The selection end is the next word's start, so trailing whitespace is included.
		findNextWordEnd();
		selEndX = anchorX;
		selEndLine = anchorLine;
		caretX = anchorX;
		caretLine = anchorLine;

	}

	// Private Routines:

	/**
	 * wrap the text to within the given maximum width boundary
	 */

	protected void layoutLines(String text, int maxWidth) {

		RevisedStringTokenizer tk;

		lines.removeAllElements();

		if (text.length() != 0 && text.startsWith("\n")) {

			// Add prepended newline as it would be eaten up in the tokenizing
			// process

			text = "\n" + text;
		}

		if (text.endsWith("\n"))
			text = text + "\n";

		tk = new RevisedStringTokenizer(text, "\n");

		while (tk.hasRemaining()) {
			String line = tk.nextToken();

			// Lines within maxWidth are kept whole. The newline is restored on every line except
			// the last token.
			if (line.length() <= maxWidth) {
				if (tk.hasRemaining())
					lines.addElement(line + "\n");
				else
					lines.addElement(line);
			}

			// Line is to be wrapped as more than maxWidth characters

			else {

				boolean lineDone = false;
				int pos = 0;

				// Loop through the line and add to the vector as maxWidth
				// length strings (taking care to break neatly into words where
				// possible)

				while (!lineDone) {

					// Index of the last character that fits. For example, pos 0 and maxWidth 80
					// give 79.
					int lineEnd = pos + maxWidth - 1;
					boolean wsfound = false;

					// Success if, resulting substring will be within the line
					// length anyway

					if (lineEnd >= (line.length() - 1)) {
						lineDone = true;
						lines.addElement(line.substring(pos)
								+ (tk.hasRemaining() ? "\n" : ""));
					}

					else {

						// Check the character just beyond maxWidth

						if (Character.isWhitespace(line.charAt(lineEnd + 1))) {
							wsfound = true;
						}

						// Need to find whitespace to wrap on

						else {
							// Break after the character just past the limit when it is whitespace.
							// Otherwise search back for the last whitespace within this window.
							while (lineEnd >= pos) {
								if (Character.isWhitespace(line.charAt(lineEnd))) {
									wsfound = true;
									break;
								}
								lineEnd--;
							}
						}

						if (!wsfound) {

							// With no whitespace, cut at exactly maxWidth characters.
							lines.addElement(line.substring(pos, pos + maxWidth));
							pos = pos + maxWidth;
						}

						else {
							// The whitespace stays at the end of this line, so no character is
							// lost and joining the lines restores the text.
							lines.addElement(line.substring(pos, lineEnd + 1));
							pos = lineEnd + 1;
						}

					}
				}
				
			}
		}

		// Drop one trailing newline from the final line.
		if (lines.size() != 0
				&& ((String) lines.lastElement()).endsWith("\n")) {
			String s1 = (String) lines.lastElement();

			lines.setElementAt(s1.substring(0, s1.length() - 1), lines.size() - 1);

		}

		// If an entirely blank string was supplied as input, add a blank string
        // to the vector.

		if (lines.size() == 0) {
			// Guarantees that line 0 exists, so caret code can index it even for empty text.
			lines.addElement("");

		}

	}

	/**
	 * return the offset in the string at the supplied x, y coordinate
	 */

	public int getOffset(int x, int y) {

		int offset = 0;



		// A y past the last line sums every line. x is added unchecked. With lines "ab\n" and
		// "cd", (1, 1) gives 3 + 1 = 4.
		int s = Math.min(lines.size(), y);

		for (int i = 0; i < s; i++) {
			offset += ((String) lines.elementAt(i)).length();
		}

		offset += x;
		return offset;

	}

	
	/**
	 * translate the supplied offset into the corresponding position
	 */

	public int[] toPosition(int offset) {
		int i = 0;

		for (i = 0; i < lines.size(); i++) {
			int length = ((String) lines.elementAt(i)).length();

            // The last line gets one extra slot so the offset equal to the text length maps to the
            // end of that line. With "ab\n" and "cd", offset 5 gives (2, 1). Larger offsets return
            // line index lines.size().
            if (i == lines.size() - 1) { length++;}
			if (offset < length)
				break;
			offset -= length;
		}

		return new int[] { offset, i };

	}

	/**
	 * return the offset of the start of the selected text within the string
	 */

	public int getSelectionStartOffset() {
		return getOffset(selStartX, selStartLine);
	}

	/**
	 * return the offset of the end of the selected text within the string
	 */

	public int getSelectionEndOffset() {
		return getOffset(selEndX, selEndLine);
	}

	/**
	 * get the number of lines of wrapped text
	 */
	public int getLineCount() {
		return lines.size();
	}


	/**
	 * Delete a single character or selection of characters immediately before
	 * the caret position.
	 */

	public void deleteBackward() {
		String s = getText();
		int x = caretX;
		int y = caretLine;
		int i = lines.size();
		int m = maxWidth;

		
		// See if there is a selection

		if ( normalizeSelection()) {
			// The selection is ordered here, so start is not greater than end.
			int start = getSelectionStartOffset();
			int end = getSelectionEndOffset();
			int pos = getOffset(selStartX, selStartLine);
			layoutLines(s.substring(0, start) + s.substring(end, s.length()), m);
			// Recomputed from the offset because re-wrapping can move characters to another line.
			int[] r = toPosition(pos);
			x = r[0];
			y = r[1];
        }
        else {
            if (y < i) 
            {
                int pos = getOffset(x,y);
                // At offset 0 there is nothing before the caret, and the text is left unchanged.
                if (pos > 0 ) 
                {
                    layoutLines(s.substring(0, pos - 1) + s.substring(pos, s.length()), m);
                    int [] r = toPosition(pos-1);
                    x = r[0];
                    y = r[1];
                }
            }
		}
		// Every edit leaves the caret and both selection ends at one point.
		caretX = x;
		selStartX = x;
		selEndX = x;
		caretLine = y;
		selStartLine = y;
		selEndLine = y;
	}

	/**
	 * Delete a single character or selection of characters immediately after
	 * the caret position.
	 */

	public void deleteForward() {
		String s = getText();
		int x = caretX;
		int y = caretLine;
		int i = lines.size();
		int m = maxWidth;

		// See if there is a selection
		if ( normalizeSelection()) {

			int start = getSelectionStartOffset();
			int end = getSelectionEndOffset();
			int pos = getOffset(selStartX, selStartLine);
			layoutLines(s.substring(0, start) + s.substring(end, s.length()), m);
			int[]r = toPosition(pos);
			x = r[0];
			y = r[1];

		} else if (y < i) {
			int pos = getOffset(x, y);
			// When pos is the last index, the text is truncated before it. When pos is at the end,
			// the text is unchanged.
			if (pos < (s.length() - 1))
				layoutLines(s.substring(0, pos) + s.substring(pos + 1, s.length()), m);
			else if (pos < s.length())
				layoutLines(s.substring(0, pos), m);
			int[] r = toPosition(pos);
			x = r[0];
			y = r[1];

		}
		caretX = x;
		selStartX = x;
		selEndX = x;
		caretLine = y;
		selStartLine = y;
		selEndLine = y;

	}

	
	/**
	 * Normalize the selection so that the start and end are as they would normally appear
	 * in the text display.
	 *
	 * @return true if there is a selection defined
	 */
	
	protected boolean normalizeSelection() {
		// There is a valid selection
		if (!(selStartX == selEndX && selStartLine == selEndLine)) {
			// Swap so that start is not after end. Callers pass these offsets to substring in that
			// order.
			if (getOffset(selStartX, selStartLine) > getOffset(selEndX, selEndLine)) {
				int i = selEndX;
				int j = selEndLine;

				selEndX = selStartX;
				selEndLine = selStartLine;

				selStartX = i;
				selStartLine = j;
			}
			return true;
		}
		else {
		  return false;
		}
	}

	
	/**
	 * return the currently selected text
	 */
	public String getSelectedText() {
		if (normalizeSelection()) {
			return getText().substring(getSelectionStartOffset(), getSelectionEndOffset());
		} 
		else {
			return "";
		}
	}

	/**
	 * insert the supplied text at the current caret position. if there is a
	 * selection present, then it is replaced
	 */

	public void insertText(String s) {

		// Fast path when the caret is at the end of the text: afterwards the caret moves to the
		// new end.
		int[] of = toPosition(getText().length());
		if (of[0] == caretX && of[1] == caretLine) {
			if (normalizeSelection()) {
				String s1 = getText();
				layoutLines(s1.substring(0, getSelectionStartOffset()) + s + s1.substring(getSelectionEndOffset()), maxWidth);

			} else
				layoutLines(getText() + s, maxWidth);
			
			int pos = getText().length();
			int[] pos1 = toPosition(pos);

			selEndX = pos1[0];
			selEndLine = pos1[1];
			caretX = selEndX;
			caretLine = selEndLine;
			selStartX = selEndX;
			selStartLine = selEndLine;

		} else {
			
			// Replace any selection with the supplied text

			normalizeSelection();
			
			// With no selection, start and end coincide and nothing is removed.
			String s1 = getText();
			int pos = getSelectionStartOffset();
			layoutLines(s1.substring(0, pos) + s + s1.substring(getSelectionEndOffset(), s1.length()), maxWidth);
			int[] pos1 = toPosition(pos + s.length());

			// Line wrapping may extend beyond caretline; the position still
			// comes from the same offset

			if (pos1[1] != caretLine) {
				pos1 = toPosition(pos + s.length());
			}

			setSelectionEnd(pos1[0], pos1[1]);

			caretX = selEndX;
			caretLine = selEndLine;
			selStartX = selEndX;
			selStartLine = selEndLine;

		}

	}

	/**
	 * Insert a character at the caret position. If there is a selection it is replaced by the character
	 * @param ch the character to insert at the caret position
	 */

	public void insertChar(int ch) {

		String s = getText();
		int x = caretX;
		int y = caretLine;
		int i = lines.size();
		int m = maxWidth;

		// see if there is a selection
		if (normalizeSelection()) {

			int start = getSelectionStartOffset();
			int end = getSelectionEndOffset();
			int pos = getOffset(selStartX, selStartLine);
			// The caret goes just after the inserted character.
			layoutLines(s.substring(0, start) + (char) ch + s.substring(end, s.length()), m);
			int[] r = toPosition(pos+1);
			x = r[0];
			y = r[1];
		} 

		else if (y >= i) {
			
			// A caret line past the last line appends the character as its own element without
			// re-wrapping.
			lines.addElement("" + (char) ch);
			
			if (ch == '\n') {
				
				x = 0;
				y++;
				
			} else {
				
				x++;
			}
		} else {
			
			int pos = getOffset(x, y);
			layoutLines(s.substring(0, pos) + (char) ch + s.substring(pos, s.length()), m);
			int[] r = toPosition(pos+1);
			x = r[0];
			y = r[1];
			
		}
		caretX = x;
		selStartX = x;
		selEndX = x;
		caretLine = y;
		selStartLine = y;
		selEndLine = y;
	}

	/**
	 * return a String representation of this object
	 */

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer("TextWrapper");
		for (int i = 0; i < lines.size(); i++) {
			String ss = (String) lines.elementAt(i);
			if (ss.endsWith("\n")) {
				b.append("|" + ss.substring(0, ss.length() - 1) + "|<ENTER><BR>");
			} else
				b.append("|" + ss + "|<BR>");

		}
		return b.toString();

	}




	/**
	 * Wrap the text to within the given maximum width boundary.
	 * Lines without a space are broken into maxWidth sized chunks.
     *  
     * @param origText the text to be wrapped
     * @param maxWidth the allowable width per line
     *   
     * @return String containing the wrapped text
	 */
	public static String wrapToWidth(String origText, int maxWidth) 
	{

		StringBuffer wrappedText = new StringBuffer();
		// StringTokenizer yields no empty tokens, so blank lines are dropped.
		StringTokenizer st = new StringTokenizer(origText, "\n", false);
		while (st.hasMoreTokens())
		{
			String stext = (String) st.nextToken();
			// Only lines without a space are chunked. A line containing a space is kept whole with
			// " \n" appended.
			int whiteSpace = stext.indexOf( " ");
			
			// No white space to wrap on.  Is just one big word.
			if (whiteSpace < 0)
			{
				// Length 25 with maxWidth 10 gives two full chunks and a remainder of 5. maxWidth
				// must be positive, or the division throws ArithmeticException.
				int numOfNewLines = (stext.length()/maxWidth);
				Debug.log("numOfNewLines: " + numOfNewLines);
				
				// Break the one big word into smaller chunks
				for (int ii = 0; ii < numOfNewLines; ii++)
				{
					wrappedText.append(stext.substring(maxWidth*ii, maxWidth*(ii+1)) );
					wrappedText.append("\n");
				}
				
				if ( (stext.length()%maxWidth) > 0)
				{
					wrappedText.append(stext.substring(maxWidth*numOfNewLines, stext.length() ) );
					wrappedText.append("\n");
				}
			}
			else
			{
				// Every output line ends in "\n", including the last.
				wrappedText.append(stext + " \n");
			}
		}
		
		Debug.log("after wrapping: " + wrappedText.toString() );
		return (wrappedText.toString());
	}

}
