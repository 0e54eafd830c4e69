/*
 * Draws and edits one line of text in an AWT component, checking each edit against a mask that
 * parseMask turns into ordered element descriptors, with an optional Format used for parsing,
 * validation and display. The raw text holds one character per mask slot: nullChar marks an empty
 * slot and maskChar marks a fixed position, whose shown character lives at the same index in
 * literalChars. With no fixed positions literalChars is null and the field is free-length.
 * processKeyEvent builds a candidate text, and matchMask must consume all of it before it replaces
 * the text, triggers a repaint and notifies text listeners. Focus changes hand the shared blink
 * thread to the focused field and, for password fields when the static key thread is enabled, make
 * that thread send random key strokes through reflected native methods, which processEvent then
 * consumes.
 */
package com.melsarel.ui;

import ebank.tools.Debug;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.Format;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runnable is used only by the static key thread, which runs a separate instance of this class.
 */
public class ITextField extends Component implements ResizableSummary, FocusListener, KeyListener, MouseListener, MouseMotionListener, Runnable {
	/**
	 * padX and padY are the pixel inset between the border and the text; paint clips to this
	 * inset, and positionAt subtracts padX from click positions.
	 */
	private int padX = 4, padY = 4;
	private final char nullChar = '\0';
	private final char maskChar = '\b';
	/**
	 * When true and the mask has fixed positions, a paste spreads the clipboard characters over
	 * the free slots instead of inserting them as one block.
	 */
	public boolean pasteMasked = false;

	private String mask;
	private Format format;
	/**
	 * After parseMask this vector is never empty, because a catch-all element is added when no
	 * element was parsed.
	 */
	private Vector elements;
	/**
	 * Integer lengths; isValid accepts the field when its count of real characters equals any of
	 * them.
	 */
	private Vector validLengths;
	/**
	 * Scan position of matchMask; the fields are shared, which is why matchMask is synchronized
	 * and why isValid can read elementIndex after calling matchLength.
	 */
	private int elementIndex, charIndex, slotIndex;
	private ITextField$MaskElement currentElement;

	/**
	 * A value of -1 or 0 disables the check; a positive value lets isValid accept any value at
	 * least this long.
	 */
	private int minLength = -1;

	/**
	 * cursorPos and the selection ends are indices into the raw text, and selStart may be greater
	 * than selEnd; scrollX is a pixel offset that paint keeps at zero or below.
	 */
	private int cursorPos = 0;
	private int scrollX = 0;
	private int selStart = 0;
	private int selEnd = 0;

	/**
	 * The raw text, the shown character for each fixed position (null for free-form masks), and,
	 * per position, nullChar for an editable slot or the literal for a fixed one.
	 */
	private String text;
	private String literalChars;
	private String fixedChars;
	/**
	 * Package-private so that the blink thread can read focused and toggle cursorOn.
	 */
	boolean focused = false;
	boolean cursorOn = false;
	private boolean required = false;
	private char echoChar = ' ';
	private boolean passwordMode = false;
	private boolean complete = false;

	/**
	 * A single blink thread serves every field; its owner points at the field that currently has
	 * focus.
	 */
	private static ITextField$CursorThread cursorThread = null;
	{text = decodeString("");}
	{literalChars = decodeString("");}
	{fixedChars = decodeString("");}

	/**
	 * Cached by paint and later read by positionAt to map mouse x positions to characters.
	 */
	private FontMetrics metrics = null;

	private Color selectionColor = new Color(57, 98, 54);
	private Color selectionTextColor = Color.lightGray;
	private ActionListener actionListener = null;
	private TextListener textListener = null;
	private boolean editable = true;
	/**
	 * When true, losing focus runs reformatText so the shown value is normalised by the Format.
	 */
	public boolean reformatOnBlur = true;

	/**
	 * The label is created only for required fields; setVisible and setLabelVisible pass
	 * visibility on to the label and the button.
	 */
	public  com.melsarel.ui.ILabel label;
	public  com.melsarel.ui.IBitmapButton button;

	private Color backgroundColor = null;
	private String tag = null;
	private String hint = null;

	/**
	 * Stored only for the ResizableSummary getters getScaleX and getScaleY.
	 */
	private float ratioX = 0f;
	private float ratioY = 0f;

	public ITextField() {
		this(decodeString(""), null, false);
	}

	public ITextField(boolean isRequired) {
		this(decodeString(""), null, isRequired);
	}

	public ITextField(String mask, boolean isRequired) {
		this(mask, null, isRequired);
	}

	public ITextField(String mask, Format format) {
		this(mask, format, false);
	}

	/**
	 * The mask must be parsed before anything else, because setText, painting and key handling all
	 * read elements, text, literalChars and fixedChars.
	 */
	public ITextField(String mask, Format format, boolean isRequired) {
		super();
		Tools.disableFocusTraversal(this);
		this.mask = mask;
		this.format = format;
		elements = new Vector();
		validLengths = new Vector();
		parseMask();
		setCursor(new Cursor(Cursor.TEXT_CURSOR));
		if(isRequired) {
			label = new com.melsarel.ui.ILabel(decodeString(""));
		}
		// A non-lenient DateFormat rejects out-of-range fields such as month 13 instead of rolling
		// them over, so isValid and getParsedValue report bad dates.
		if (this.format instanceof DateFormat) ((DateFormat)this.format).setLenient(false);

		// The static initialiser picks one native key API; the int variant needs a target instance
		// and a one-element argument array, and a failed newInstance is swallowed here.
		if(useIntApi){
			try{
				callArgs = new Object[1];
				reflectTarget = targetClass.newInstance();
			} catch(Exception e){
				randomInt(0);
			}
		}
		// The byte variant takes four arguments, the last of which stays fixed at 0.
		if(useByteApi)callArgs = new Object[4];
		if(useByteApi)callArgs[3] = new Integer(0);

		// The listener methods themselves are empty, but registering enables these event types, so
		// AWT routes them to the processKeyEvent and processFocusEvent overrides.
		addKeyListener(this);
		addFocusListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public boolean hasActionListener() {
		return actionListener != null;
	}

	public void setFormat(Format format) {
		this.format = format;
		if (this.format instanceof DateFormat) ((DateFormat)this.format).setLenient(false);
	}

	/**
	 * parseMask appends to text, literalChars and fixedChars, so these fields and the vectors are
	 * reset first; minLength is reset as well, while validLengths is rebuilt empty.
	 */
	public void setMask(String mask) {
		this.mask = mask;
		elements = new Vector();
		validLengths = new Vector();
		literalChars = decodeString("");
		fixedChars = decodeString("");
		text = decodeString("");
		resetMinLength();
		parseMask();
	}

	/**
	 * The value is read before setMask clears the text, and setText then fits it into the slots of
	 * the new mask.
	 */
	public void setMaskKeepText(String mask, boolean keepText) {
        String prev = getValue();
        setMask(mask);
        if (keepText) {
            setText(prev);
        }
    }
	public String getMask() {
		return mask;
	}

	public void addAllowedLength(int i) {
		validLengths.addElement(new Integer(i));
	}

	public void clearAllowedLengths() {
		validLengths.removeAllElements();
	}

	public void setMinLength(int i) {
		minLength = i;
	}

	public void resetMinLength() {
		minLength = -1;
	}

	/**
	 * Reads the mask as pairs of tokens (a count token, then a kind token), adds one MaskElement
	 * per pair, and then appends minCount slots for that element to text, literalChars and
	 * fixedChars.
	 */
	private void parseMask() {
		StringTokenizer st = new StringTokenizer(mask, decodeString(""), true);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// The mask marks are hidden strings this build cannot read: a lone token ends the mask.
			if (!st.hasMoreTokens()) break;
			String next = st.nextToken();
			// Without a readable count, an element takes exactly one character.
			int minCount = 1;
			int maxCount = 1;
			char[] allowedChars = null;
			// This branch keeps joining tokens until a closing mark, so listed characters or
			// literal text that contain delimiter characters stay in one token.
			if (token.startsWith(decodeString(""))) {
				while (next.equals(decodeString("")) == false)
				{
					token += next;
					next = st.nextToken();
				}
			}
			else if(token.startsWith(decodeString("")))
			{
				// This form makes an element optional and unbounded: zero or more characters.
				minCount = 0;
				maxCount = Integer.MAX_VALUE;
			}
			else
			{
				// Range form: the minimum is read before the separator and the maximum from two
				// characters past it; any unparseable bound falls back to 1.
				int cloneCount = token.indexOf(decodeString(""));
				if (cloneCount != -1) {
					try { minCount = Integer.parseInt(token.substring(0, cloneCount)); }
					catch (Exception e) { minCount = 1; }
					try {
						if (token.indexOf(decodeString(""), cloneCount) != -1) {
							maxCount = Integer.parseInt(token.substring(cloneCount + 2, token.indexOf(decodeString(""), cloneCount + 2)));
						} else {
							maxCount = Integer.parseInt(token.substring(cloneCount + 2));
						}
					} catch (Exception e) { maxCount = 1; }
				} else {
					// A plain number gives an exact count, so "3" yields min 3 and max 3; a
					// non-number keeps the default of 1.
					try { minCount  = Integer.parseInt(token); maxCount = minCount; }
					catch (Exception e) { minCount = 1; }
				}
			}
			if (next.equals(decodeString(""))) {
				elements.addElement(new ITextField$MaskElement(this, 1, minCount, maxCount, null));
			} else if (next.equals(decodeString(""))) {
				elements.addElement(new ITextField$MaskElement(this, 0, minCount, maxCount, null));
			} else if (next.equals(decodeString(""))) {
				elements.addElement(new ITextField$MaskElement(this, 5, minCount, maxCount, null));
			} else if (next.equals(decodeString(""))) {
				elements.addElement(new ITextField$MaskElement(this, 2, minCount, maxCount, null));
			} else if (next.equals(decodeString(""))) {
				// Listed characters are taken from the token after its first character.
				allowedChars = token.substring(1, token.length()).toCharArray();
				elements.addElement(new ITextField$MaskElement(this, 3, minCount, maxCount, allowedChars));
			} else if (next.equals(decodeString(""))) {
				allowedChars = token.substring(1, token.length()).toCharArray();
				// A literal element has exactly as many slots as it has characters.
				elements.addElement(new ITextField$MaskElement(this, 4, allowedChars.length, allowedChars.length, allowedChars));
			}
			// If no kind matched, this is the previous element, and its slots are appended again.
			ITextField$MaskElement element = (ITextField$MaskElement)elements.lastElement();
			int i = 0;
			// Only the minimum number of slots is allocated, so the raw text grows only when
			// typing fills optional slots. For literal "ab", the inner loop adds two markers,
			// leaving i at 2; the following i++ makes it 3 and ends the loop.
			while (i < element.minCount) {
				if (element.type == 4) {
					for (int j = 0; j < element.allowedChars.length; j++) {
						text += maskChar;
						literalChars += allowedChars[j];
						fixedChars+=allowedChars[j];
						i++;
					}
				} else {
					text += nullChar;
					literalChars += decodeString("");
					fixedChars += nullChar;
				}
				i++;
			}
		}
		// With no readable mark the field takes any text.
		if (elements.isEmpty()) {
			elements.addElement(new ITextField$MaskElement(this, 0, 0, Integer.MAX_VALUE, null));
		}
		// Without any fixed position the field becomes free-form: literalChars becomes null, which
		// setText, applyLiterals and key handling test for, and the pre-allocated slots are reset.
		if (text.indexOf(maskChar) == -1) {literalChars = null; fixedChars=decodeString("");text = decodeString("");}
	}

	/**
	 * Any rewrite of the token is discarded; callers use only the returned count and the complete
	 * and elementIndex fields it leaves behind.
	 */
	private synchronized int matchLength(String token) {
		return matchMask(new Object[]{token});
	}

	// Returns how many characters of textHolder[0] fit the mask; backtracks over elements with optional slots.
	private synchronized int matchMask(Object[] textHolder){
		// Example with elements [digit 1..3, letter 1] and "12A": '1' fills the digit element and
		// pushes a point, then '2' fails as a letter, so the point is popped and the digit element
		// extends; 'A' then fills the letter element at the last index, and 3 is returned with
		// complete true.
		complete = false;
		elementIndex = 0;
		slotIndex = 0;
		charIndex = 0;
		// Element index of the backtrack point on top of the stack, so an element pushes only one
		// point while it stays current.
		int lastMaxSumPushed = -1;
		// backtracking points: x = element index, y = slot index, width = character index
		Stack stack = new Stack();
		currentElement = (ITextField$MaskElement)elements.elementAt(elementIndex);

		String str = (String)textHolder[0];

		char c;
		charIndex = 0;
		while (charIndex < str.length())
		{
			boolean matched = true;
			// The rewritten string is passed back through textHolder, so processKeyEvent stores
			// text with every fixed position holding maskChar, whatever was typed there.
			if(fixedChars!=null && charIndex<fixedChars.length() && fixedChars.charAt(charIndex)!=nullChar)
			{
				// fixed positions always hold the mask marker
				str=str.substring(0,charIndex)+maskChar+str.substring(charIndex+1);
				textHolder[0]=str;
			}
			else
			{
				c = str.charAt(charIndex);
				// An empty slot matches every element type, which lets partly filled fields pass.
				if (c == nullChar) { matched = true; }
				else {
					switch (currentElement.type) {
						case 0: {matched=true; break;}
						case 1: { if (!('0'<=c && c<='9')) matched = false; break;}
						case 2: {
							if (!('a'<=c && c<='z' || 'A'<=c && c<='Z')) {
								matched = false;
							}
							break;
						}
						case 3: {
							matched = false;
							for(int i = 0; i < currentElement.allowedChars.length; i++) {
								if (c == currentElement.allowedChars[i]) {
									matched = true;
									break;
								}
							}
							break;
						}
						case 4: {break;}
						case 5: {
							if (!('a'<=c && c<='z' || 'A'<=c && c<='Z' || '0'<=c && c<='9')){
								matched = false;
							}
							break;
						}
					}
				}
			}
			// With no backtrack point left, the returned count is the index of the first bad
			// character, so callers see a count smaller than the length.
			if (!matched) {
				complete = false;
				if (stack.empty()) {
					return charIndex;
				} else {
					// Restoring a point returns to the element that had optional slots, and the
					// charIndex++ below makes it take the next character, so the scan retries with
					// that element one character longer.
					Rectangle r = (Rectangle)(stack.pop());
					elementIndex = r.x;
					charIndex = r.width;
					slotIndex = r.y;
					currentElement = (ITextField$MaskElement)elements.elementAt(elementIndex);

					// The stack is peeked so that the restored element can push a new point of its
					// own.
					if(!stack.empty()){
						Rectangle r1 = (Rectangle)(stack.pop());
						stack.push(r1);
						lastMaxSumPushed = r1.x;
					} else {
						lastMaxSumPushed = -1;
					}
				}
			}

			if (matched)
			{
				slotIndex++;
				if (slotIndex == currentElement.maxCount)
				{
					// The last element is full and this is the final character, so everything was
					// consumed: for one digit element of 3 slots, "123" returns 3.
					if(elementIndex + 1 == elements.size() && charIndex >= str.length() - 1)
					{
						complete = true;
						return charIndex + 1;
					}
					else if(elementIndex + 1 == elements.size())
					{
						complete = false;
						if(stack.empty())
						{
							return charIndex;
						}
						else
						{
							Rectangle r = (Rectangle)(stack.pop());
							elementIndex = r.x;
							charIndex = r.width;
							slotIndex = r.y;
							currentElement = (ITextField$MaskElement)elements.elementAt(elementIndex);
						}
					}
					else
					{
						elementIndex++;
						slotIndex = 0;
						currentElement = (ITextField$MaskElement)elements.elementAt(elementIndex);
					}
				}
				else
				{
					// The minimum is met but the element is not full: a point is recorded so the
					// element can be extended later, and the scan moves on to the next element.
					if (slotIndex >= currentElement.minCount)
					{
						if(elementIndex != lastMaxSumPushed)
						{
							Rectangle r1 = new Rectangle(elementIndex, slotIndex, charIndex, 0);
							stack.push(r1);
							lastMaxSumPushed = r1.x;
						}
						if(elementIndex + 1 < elements.size())
						{
							elementIndex++;
							slotIndex = 0;
							currentElement = (ITextField$MaskElement)elements.elementAt(elementIndex);
						}
						else
						{
							// The last element can hold more characters, so the text already
							// satisfies the mask.
							complete = true;
						}
					}
				}
			}

			charIndex++;
		}
		// Once all characters are used, the mask is complete only if the current element met its
		// minimum and every later element has minCount 0.
		if(slotIndex >= currentElement.minCount)
		{
			complete = true;
			elementIndex++;
			while(elementIndex < elements.size())
			{
				if(((ITextField$MaskElement)elements.elementAt(elementIndex)).minCount > 0)
				{
					complete = false;
					break;
				}
				else
				{
					elementIndex++;
				}
			}
		}
		return charIndex;
	}

	private void onMaskMismatch() {
	}

	public Format getFormat() {
		return format;
	}

	/**
	 * Switches the field to password mode: every shown character is painted as c, and processEvent
	 * starts the key thread when this field gains focus.
	 */
	public void setEchoChar(char c) {
		passwordMode = true;
		echoChar = c;
		repaint();
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Every key branch in processKeyEvent checks editable, and the blinking cursor is drawn only
	 * when it is true.
	 */
	public void setEditable(boolean b)
	{
		editable = b;
		if (editable) {
			setCursor(new Cursor(Cursor.TEXT_CURSOR));
		} else {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		repaint();
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		setLabelVisible(b);
		if (button != null) button.setVisible(b);
	}

	public void setLabelVisible(boolean b) {
		if (label != null) {
			label.setVisible(b);
		}
	}

	/**
	 * Clears the selection, cursor and scroll position before the text is rebuilt.
	 */
	public void setText(String text) {
		if (text == null) { text = decodeString(""); }
		selEnd = 0;
		selStart = 0;
		cursorPos = 0;
		scrollX = 0;

		// Free-form case: characters are added one at a time and each is kept only if matchLength
		// accepts the whole prefix, so with digit-only elements "1a2" keeps "12".
		if (literalChars == null) {
			String correctPart = decodeString("");
			for (int i = 0; i < text.length(); i++) {
				this.text = correctPart + text.charAt(i);
				if (matchLength(this.text) != this.text.length()) {
					this.text = correctPart;
				} else {
					correctPart += text.charAt(i);
				}
			}
			this.text = correctPart;
		} else {
			// Masked case: position i of the input fills position i of the raw text, fixed
			// positions keep their marker and skip the input character at that index, and missing
			// input leaves empty slots; for raw "\0\0\b\0", input "12-3" gives "12\b3" and "12"
			// gives "12\b\0".
			String newText = decodeString("");
			for (int i = 0; i < getRawText().length(); i++) {
				if (getRawText().charAt(i) != maskChar) {
					if (text.length() > i) {
						newText = newText + text.charAt(i);
					} else {
						newText = newText + nullChar;
					}
				} else {
					newText = newText + maskChar;
				}
			}
			this.text = newText;
		}
		// Reapplies the stored background colour after every text change.
		if (backgroundColor != null) {
			setBackground(backgroundColor);
		}
		repaint();
	}

	public void setBackgroundColor(Color c) {
		backgroundColor = c;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public String getRawText() {
		return text;
	}

	/**
	 * Removes empty slots; stripMask below removes fixed-position markers in the same way.
	 */
	private String stripEmpty(String text) {
		String newText = decodeString("");
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != nullChar) {
				newText = newText + text.charAt(i);
			}
		}
		return newText;
	}

	private String stripMask(String text) {
		String newText = decodeString("");
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != maskChar) {
				newText = newText + text.charAt(i);
			}
		}
		return newText;
	}

	/**
	 * Swaps each empty slot for a constant placeholder so that painting shows where input is still
	 * missing.
	 */
	private String fillEmptySlots(String text) {
		String newText = decodeString("");
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != nullChar) {
				newText = newText + text.charAt(i);
			} else {
				newText = newText + decodeString("");
			}
		}
		return newText;
	}

	/**
	 * literalChars is aligned with the raw text index by index, so each marker becomes the literal
	 * stored at its own position.
	 */
	private String applyLiterals(String text) {
		if (literalChars != null) {
			String newText = decodeString("");
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == maskChar) {
					newText += literalChars.charAt(i);
				} else {
					newText += text.charAt(i);
				}
			}
			return newText;
		} else {
			return text;
		}
	}

	/**
	 * Like applyLiterals, but drops everything after the last filled slot unless only markers
	 * follow it: raw "12\b\0" gives "12", while raw "12\b" keeps the trailing literal.
	 */
	private String applyLiteralsTrimmed(String text) {
		if (literalChars != null) {
			String newText = decodeString("");
			int lastValid = 0;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) != maskChar && text.charAt(i) != nullChar) {
					lastValid = i;
				}
			}
			boolean allEmpty = true;
			for (int i = lastValid + 1; i < text.length(); i++) {
				if (text.charAt(i) != maskChar) {
					allEmpty = false;
					break;
				}
			}
			if (allEmpty) {
				lastValid = text.length() - 1;
			}
			for (int i = 0; i <= lastValid; i++) {
				if (text.charAt(i) == maskChar) {
					newText += literalChars.charAt(i);
				} else {
					newText += text.charAt(i);
				}
			}
			return newText;
		} else {
			return text;
		}
	}

	/**
	 * Returns the initial value when no slot holds a real character; otherwise it applies
	 * literals, trims and drops empty slots. With a Format, the raw text (markers included) is
	 * parsed and formatted again, and a parse failure keeps the stripped string.
	 */
	public String getValue() {
		boolean allEmpty = true;
		for (int i = 0; i < getRawText().length(); i++) {
			if (getRawText().charAt(i) != nullChar && getRawText().charAt(i) != maskChar) {
				allEmpty = false;
				break;
			}
		}
		if (allEmpty) return decodeString("");
		String newText = stripEmpty(applyLiteralsTrimmed(getRawText()));
		if (format != null) {
			try {
				newText = format.format(format.parseObject(getRawText()));
			} catch (Exception e) {}
		}
		return newText;
	}

	/**
	 * Moving the cursor collapses any selection onto it.
	 */
	public void setCursorPos(int cursorPos) {
		this.cursorPos = cursorPos;
		selStart = cursorPos;
		selEnd = cursorPos;
		repaint();
	}

	public int getCursorPos()
	{
		return cursorPos;
	}

	/**
	 * The cursor follows the end of the selection, so shift-arrow keys extend from end.
	 */
	public void setSelection(int start, int end) {
		selStart = start;
		selEnd = end;
		cursorPos = selEnd;
		repaint();
	}

	public boolean isRequired() {
		return required;
	}

	/**
	 * The label is hidden when the field is required and shown when it is not.
	 */
	public void setRequired(boolean required) {
		this.required = required;
		setLabelVisible(!this.required);
	}

	public void markRequired() {
		required = true;
		setLabelVisible(!required);
	}

	/**
	 * An empty field returns the required flag. Otherwise a Format parse failure rejects the
	 * value, and then an allowed length, the minimum length or a complete mask match each accept
	 * it, in that order.
	 */
	@Override
	public boolean isValid() {
		String textToTest = stripEmpty(getRawText());
		if (stripMask(textToTest).length() == 0) {
			return required;
		}
		if (format != null) {
			try {
				format.parseObject(getValue());
			} catch (Exception e) {
				return false;
			}
		}
		// updates complete and elementIndex
		matchLength(textToTest);

		for (int i = 0; i < validLengths.size(); i++) {
			int len = ((Integer)validLengths.elementAt(i)).intValue();
			if (stripMask(textToTest).length() == len) {
				return true;
			}
		}

		if (minLength > 0) {
			if (getValue().length() >= minLength) {
				return true;
			}
		}

		// The mask must be matched completely, with the scan ending at or after the last element.
		if (complete && elementIndex >= elements.size() - 1) {
			return true; }

		return false;
	}

	/**
	 * Returns null without a Format, for an empty value, or when parsing fails; a parse failure is
	 * also logged.
	 */
	public Object getParsedValue() {
		if (format != null) {
			if (getValue() == null || decodeString("").equals(getValue())) return null;
			try {
				return format.parseObject(getValue());
			} catch (Exception e) {
				Debug.logError(decodeString("") + getValue(), e);
				return null;
			}
		} else {
			return null;
		}
	}

    /**
     * Non-String values are passed through the Format first, while Strings, and any value when
     * there is no Format, go in via toString.
     */
    public void setValue(Object value) {
		if (format != null && !(value instanceof String)) {
			setText(format.format(value));
		} else {
			setText(value.toString());
		}
	}

	@Override
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * Same drawing as paint, but without the border or padY: the text starts at the top edge and
	 * the clip is not reset before the cursor is drawn.
	 */
	public void paintContent(Graphics g){
		int s=0;
		int width = getSize().width;
		int height = getSize().height;
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);

		g.setColor(Color.white);
		g.setColor(new Color(146, 180, 182));

		g.setClip(padX, s, width - 2, height - 2);

		g.setFont(getFont());
		String displayText = fillEmptySlots(applyLiterals(getRawText()));

		if (!focused) {
			boolean allEmpty = true;
			for (int i = 0; i < getRawText().length(); i++) {
				if (getRawText().charAt(i) != nullChar && getRawText().charAt(i) != maskChar) {
					allEmpty = false;
					break;
				}
			}
			if (allEmpty) {
				displayText = decodeString("");
			}
		}
		if (!focused) {
			try {
				// With no Format this call throws and the catch keeps displayText unchanged; the
				// same holds for unparseable text.
				displayText = format.format(format.parseObject(displayText));
			} catch (Exception e) {}
		}
		if (passwordMode) {
			String replacementText = decodeString("");
			for (int i = 0; i < displayText.length(); i++) {
				replacementText += echoChar;
			}
			displayText = replacementText;
		}
		metrics = g.getFontMetrics();
		String subStr = displayText;
		try {
			// A cursor past the end of the display text leaves the whole string as the measured
			// prefix.
			subStr = subStr.substring(0, getCursorPos());
		} catch (Exception e) {}
		int pixels = metrics.stringWidth(subStr);
		// Keeps the cursor visible: with width 100 and padX 4 the view is 92 px, so a 120 px
		// prefix at scrollX 0 gives scrollX -28.
		if (scrollX + pixels < 0) {
			scrollX = -pixels;
		} else if (scrollX + pixels > width - padX * 2) {
			scrollX = width - padX * 2 - pixels;
		}
		// When the text end would leave a gap on the right while the text is scrolled, the text is
		// pulled back so its end meets the right edge.
		if (scrollX < (width - padX * 2) - metrics.stringWidth(displayText)) {
			if (scrollX < 0) {
				scrollX = (width - padX * 2) - metrics.stringWidth(displayText);
			}
		}
		if (scrollX > 0) {
			scrollX = 0;
		}
		int txtY = metrics.getMaxAscent();

		// Selection indices refer to the raw text but are applied to the display text, whose
		// length can differ after formatting, so the indices are ordered and clamped.
		int start = selStart;
		int end = selEnd;
		if (selStart > selEnd) {
			end = selStart;
			start = selEnd;
		}
		if (start < 0) start = 0;
		if (start > displayText.length()) start = displayText.length();
		if (end < 0) end = 0;
		if (end > displayText.length()) end = displayText.length();

		// The selection is filled first and the text is drawn in three runs, so only the selected
		// run uses selectionTextColor.
		int preSelWidth = metrics.stringWidth(displayText.substring(0, start));
		int selWidth = metrics.stringWidth(displayText.substring(start, end));

		g.setColor(selectionColor);
		g.fillRect(scrollX + preSelWidth + padX, s, selWidth, metrics.getHeight());

		g.setColor(getForeground());
		g.drawString(displayText.substring(0, start), scrollX + padX, txtY + s);
		g.drawString(displayText.substring(end), scrollX + padX  + preSelWidth + selWidth, txtY + s);

		g.setColor(selectionTextColor);
		g.drawString(displayText.substring(start, end), scrollX + padX  + preSelWidth, txtY + s);

		g.setColor(getForeground());
		if (focused && cursorOn && editable) {
			g.fillRect(scrollX + pixels + padX, s, 1, metrics.getHeight());
		}
	}

	boolean paintSuspended = false;

	@Override
	public void paint(Graphics g){
		if(paintSuspended)return;
		int width = getSize().width;
		int height = getSize().height;

		if(!(getBackground().equals(Color.white))){
        	g.setColor(getBackground());
        	g.fillRect(0,0,width,height);
        }

        g.setColor(Color.white);
        g.fillRect(2,2,width-4,height-4);

        g.setColor(new Color(146,180,182));

        g.drawLine(2,2,2,height-2);
        g.drawLine(2,2,width-2,2);
        g.drawLine(width-2,2,width-2,height-2);
        g.drawLine(2,height-2,width-2,height-2);

		g.setClip(padX, padY, width - 2 * padX, height - 2 * padY);

		g.setFont(getFont());
		String displayText = fillEmptySlots(applyLiterals(getRawText()));

		if (!focused) {
			boolean allEmpty = true;
			for (int i = 0; i < getRawText().length(); i++) {
				if (getRawText().charAt(i) != nullChar && getRawText().charAt(i) != maskChar) {
					allEmpty = false;
					break;
				}
			}
			if (allEmpty) {
				displayText = decodeString("");
			}
		}
		if (!focused) {
			try {
				displayText = format.format(format.parseObject(displayText));
			} catch (Exception e) {}
		}
		if (passwordMode) {
			String replacementText = decodeString("");
			for (int i = 0; i < displayText.length(); i++) {
				replacementText += echoChar;
			}
			displayText = replacementText;
		}
		metrics = g.getFontMetrics();
		String subStr = displayText;
		try {
			subStr = subStr.substring(0, getCursorPos());
		} catch (Exception e) {}
		int pixels = metrics.stringWidth(subStr);
		if (scrollX + pixels < 0) {
			scrollX = -pixels;
		} else if (scrollX + pixels > width - padX * 2) {
			scrollX = width - padX * 2 - pixels;
		}
		if (scrollX < (width - padX * 2) - metrics.stringWidth(displayText)) {
			if (scrollX < 0) {
				scrollX = (width - padX * 2) - metrics.stringWidth(displayText);
			}
		}
		if (scrollX > 0) {
			scrollX = 0;
		}
		int txtY = metrics.getMaxAscent();

		int start = selStart;
		int end = selEnd;
		if (selStart > selEnd) {
			end = selStart;
			start = selEnd;
		}
		if (start < 0) start = 0;
		if (start > displayText.length()) start = displayText.length();
		if (end < 0) end = 0;
		if (end > displayText.length()) end = displayText.length();

		int preSelWidth = metrics.stringWidth(displayText.substring(0, start));
		int selWidth = metrics.stringWidth(displayText.substring(start, end));

		g.setColor(selectionColor);
		g.fillRect(scrollX + preSelWidth + padX, padY, selWidth, metrics.getHeight());

		g.setColor(getForeground());
		g.drawString(displayText.substring(0, start), scrollX + padX, txtY + padY);
		g.drawString(displayText.substring(end), scrollX + padX  + preSelWidth + selWidth, txtY + padY);

		g.setColor(selectionTextColor);
		g.drawString(displayText.substring(start, end), scrollX + padX  + preSelWidth, txtY + padY);

		// Widens the clip to the inside of the frame so a cursor at the padding edge is still
		// drawn.
		g.setClip(2, 2, width - 4, height - 4);

		g.setColor(getForeground());
		if (focused && cursorOn && editable) {
			g.fillRect(scrollX + pixels + padX, padY, 1, metrics.getHeight());
		}
	}

	/**
	 * Drops every character below 32, such as newlines and tabs, from pasted text.
	 */
	String sanitize(String token) {
		StringBuffer buff = new StringBuffer(token.length());
		for(int i = 0; i < token.length(); i++) {
			char c = token.charAt(i);
			if (c >= 32) {
				buff.append(c);
			}
		}

		return buff.toString();
	}

	@Override
	protected void processKeyEvent(KeyEvent event) {

		// An unfocused field ignores every key event.
		if(!focused) return;
		String newText = text;
		int ss = selStart;
		int se = selEnd;
		if (selStart > selEnd) {
			se = selStart;
			ss = selEnd;
		}
		// Saved so a rejected edit can restore the cursor and selection.
		int oldSelStart = selStart;
		int oldSelEnd = selEnd;
		int oldCursorPos = cursorPos;

		boolean ctrl = event.isControlDown();
		boolean alt = event.isAltDown();

		// Cleared for keys this method leaves to other listeners.
		boolean consume = true;
		int keyCode = event.getKeyCode();
		if (event.getID() == KeyEvent.KEY_PRESSED && editable) {

			if (keyCode == KeyEvent.VK_LEFT) {
				// Mode 1: the cursor steps left over fixed markers, and with Ctrl it moves on to
				// the start of the space-separated word.
				if(editMode == 1) {
					if (cursorPos > 0) {
						cursorPos--;
						while (cursorPos > 0 && newText.charAt(cursorPos - 1) == maskChar) {
							cursorPos--;
						}

						if (ctrl) {
							while (cursorPos > 0 && getRawText().charAt(cursorPos - 1) != ' ') {
								cursorPos--;
							}
							while (cursorPos > 0 && getRawText().charAt(cursorPos) == ' ') {
								cursorPos--;
							}
						}
					}
					selEnd = cursorPos;
					if (!event.isShiftDown()) selStart = cursorPos;
				} else if(editMode == 2) {
					boolean moved = false;
					if (cursorPos > 0) {
						cursorPos--;
						while (cursorPos > 0 && newText.charAt(cursorPos - 1) == maskChar) {
							moved = true;
							cursorPos--;
						}
						while (cursorPos > 0 && newText.charAt(cursorPos - 1) == nullChar) {
							moved = true;
							cursorPos--;
						}
						if (ctrl) {
							while (cursorPos > 0 && getRawText().charAt(cursorPos - 1) != ' ') {
								cursorPos--;
							}
							while (cursorPos > 0 && getRawText().charAt(cursorPos) == ' ') {
								cursorPos--;
							}
						}
					}
					selEnd = cursorPos;
					if (!event.isShiftDown()) selStart = cursorPos;
				}
			} else if (keyCode == KeyEvent.VK_RIGHT) {
				if(editMode == 1) {
					if (cursorPos < getRawText().length()) {
						cursorPos++;
						while (cursorPos < getRawText().length() && newText.charAt(cursorPos) == maskChar) {
							cursorPos++;
						}

						if (ctrl) {
							while (cursorPos < getRawText().length() && getRawText().charAt(cursorPos - 1) != ' ') {
								cursorPos++;
							}
							while (cursorPos < getRawText().length() && getRawText().charAt(cursorPos) == ' ') {
								cursorPos++;
							}
						}
					}
					selEnd = cursorPos;
					if (!event.isShiftDown()) selStart = cursorPos;
				} else if(editMode == 2) {
					// Mode 2: skip empty slots, step over one character, then skip any markers.
					if (cursorPos < getRawText().length()) {
						while (cursorPos < getRawText().length() && newText.charAt(cursorPos) == nullChar) {
							cursorPos++;
						}
						if (cursorPos < getRawText().length()) {
							cursorPos++;
						}
						while (cursorPos < getRawText().length() && newText.charAt(cursorPos) == maskChar) {
							cursorPos++;
						}
						if (ctrl) {
							while (cursorPos < getRawText().length() && getRawText().charAt(cursorPos - 1) != ' ') {
								cursorPos++;
							}
							while (cursorPos < getRawText().length() && getRawText().charAt(cursorPos) == ' ') {
								cursorPos++;
							}
						}
					}
					selEnd = cursorPos;
					if (!event.isShiftDown()) selStart = cursorPos;
				}
			} else if (keyCode == KeyEvent.VK_HOME) {
				cursorPos = 0;
				selEnd = cursorPos;
				if (!event.isShiftDown()) selStart = cursorPos;
			} else if (keyCode == KeyEvent.VK_END) {
				cursorPos = getRawText().length();
				selEnd = cursorPos;
				if (!event.isShiftDown()) selStart = cursorPos;
			} else if (keyCode == KeyEvent.VK_BACK_SPACE) {
				// Mode 1, no selection: masked text turns the previous slot empty, free-form text
				// deletes it; the cursor still moves back when that character is a marker.
				if(editMode == 1) {
					if (ss == se) {
						if (cursorPos > 0) {
							if (newText.charAt(cursorPos - 1) != maskChar) {
								if (literalChars != null) {
									newText = getRawText().substring(0, cursorPos - 1) + nullChar + getRawText().substring(cursorPos, getRawText().length());
								} else {
									newText = getRawText().substring(0, cursorPos - 1) + getRawText().substring(cursorPos, getRawText().length());
								}
							}
							cursorPos--;
						}
					} else {
						// A selection becomes empty slots with its markers kept; in free-form text
						// it is removed.
						String replacementText = getRawText().substring(ss, se);
						String str = decodeString("");
						if (literalChars != null) {
							for (int i = 0; i < replacementText.length(); i++) {
								if (replacementText.charAt(i) == maskChar) {
									str += maskChar;
								} else {
									str += nullChar;
								}
							}
						}
						newText = getRawText().substring(0, ss) + str + getRawText().substring(se, getRawText().length());
						cursorPos = ss;
					}
					selEnd = cursorPos;
					selStart = cursorPos;
				} else if(editMode == 2) {
					boolean faceplanted = false;
					// The extra trailing marker ensures that indexOf(maskChar) always finds a
					// segment end, and the final substring drops it again.
					String str = new String(newText);
					str += maskChar;
					if (ss == se) {
						if (cursorPos > 0) {
							if (!(newText.charAt(cursorPos - 1) == maskChar) && !(newText.charAt(cursorPos - 1) == nullChar)) {
								cursorPos--;
								if (literalChars != null) {
									// The rest of the segment shifts left and an empty slot is
									// added before the segment end: raw "123\b" with the cursor at
									// 2 becomes "13\0\b".
									newText = str.substring(0, cursorPos) + str.substring(cursorPos + 1, str.indexOf(maskChar, cursorPos + 1)) + nullChar + str.substring(str.indexOf(maskChar, cursorPos + 1), str.length() - 1);
								} else {
									newText = getRawText().substring(0, cursorPos) + getRawText().substring(cursorPos + 1, getRawText().length());
								}
							} else {
								// When a marker or empty slot precedes the cursor, the nearest
								// filled character to the left is deleted instead; if there is
								// none, the cursor goes to 0.
								int idx = cursorPos - 1;
								while (idx >= 0 && (newText.charAt(idx) == maskChar || newText.charAt(idx) == nullChar)) {
									idx--;
								}
								if (idx != -1) faceplanted = true;
								if (faceplanted) {
									cursorPos = idx;
									newText = str.substring(0, cursorPos) + str.substring(cursorPos + 1, str.indexOf(maskChar, cursorPos + 1)) + nullChar + str.substring(str.indexOf(maskChar, cursorPos + 1), str.length() - 1);
								} else {
									cursorPos = 0;
								}
							}
						}
					} else {
						String replacementText = getRawText().substring(ss, se);
						String str2 = decodeString("");
						// Despite its name, lastNonMask holds the index of the last marker inside
						// the selection; the characters after the selection shift left, either to
						// the selection start or to just past that marker.
						int lastNonMask = -1;
						if (literalChars != null) {
							for (int i = 0; i < replacementText.length(); i++) {
								if (replacementText.charAt(i) == maskChar) {
									str2 += maskChar;
									lastNonMask = i;
								} else {
									str2 += nullChar;
								}
							}
							if (lastNonMask != -1) {
								newText = str.substring(0, ss) + str2.substring(0, lastNonMask + 1) + str.substring(se, str.indexOf(maskChar, se)) + str2.substring(lastNonMask + 1, str2.length()) + str.substring(str.indexOf(maskChar, se), str.length() - 1);
							} else {
								newText = str.substring(0, ss) + str.substring(se, str.indexOf(maskChar, se)) + str2 + str.substring(str.indexOf(maskChar, se), str.length() - 1);
							}
						} else {
							newText = getRawText().substring(0, ss) + str2 + getRawText().substring(se, getRawText().length());
						}
						cursorPos = ss;
					}
					selEnd = cursorPos;
					selStart = cursorPos;
				}
			} else if (keyCode == KeyEvent.VK_DELETE) {
				// Mode 1, no selection: masked text empties the slot and moves the cursor past any
				// following markers, while free-form text deletes the character.
				if(editMode == 1) {
					if (ss == se) {
						if (cursorPos < getRawText().length()) {
							if (newText.charAt(cursorPos) != maskChar) {
								if (literalChars != null) {
									newText = getRawText().substring(0, cursorPos) + nullChar + getRawText().substring(cursorPos + 1, getRawText().length());
									cursorPos++;
									while (cursorPos < newText.length() && text.charAt(cursorPos) == maskChar) {
										cursorPos++;
									}
								} else {
									newText = getRawText().substring(0, cursorPos) + getRawText().substring(cursorPos + 1, getRawText().length());
								}
							} else {
								cursorPos++;
							}
						}
					} else {
						String replacementText = getRawText().substring(ss, se);
						String str = decodeString("");
						if (literalChars != null) {
							for (int i = 0; i < replacementText.length(); i++) {
								if (replacementText.charAt(i) == maskChar) {
									str += maskChar;
								} else {
									str += nullChar;
								}
							}
						}
						newText = getRawText().substring(0, ss) + str + getRawText().substring(se, getRawText().length());
						cursorPos = ss;
					}
					selEnd = cursorPos;
					selStart = cursorPos;
				} else if(editMode == 2) {
					boolean faceplanted = false;
					String str = new String(newText);
					str += maskChar;
					if (ss == se) {
						if (cursorPos < getRawText().length()) {
							if (!(newText.charAt(cursorPos) == maskChar)) {
								if (literalChars != null) {
									// On an empty slot or a marker, the next filled character to
									// the right is deleted, with its segment shifting left; if
									// there is none, nothing changes.
									if (newText.charAt(cursorPos) == nullChar) {
										int idx = cursorPos;
										while (idx < newText.length() && (newText.charAt(idx) == maskChar || newText.charAt(idx) == nullChar)) {
											idx++;
										}
										if (idx != getRawText().length()) faceplanted = true;
										if (faceplanted) {
											cursorPos = idx;
											if (!(newText.charAt(cursorPos) == nullChar)) {
												newText = str.substring(0, cursorPos) + str.substring(cursorPos + 1, str.indexOf(maskChar, cursorPos + 1)) + nullChar + str.substring(str.indexOf(maskChar, cursorPos + 1), str.length() - 1);
											}
										}
									} else {
										newText = str.substring(0, cursorPos) + str.substring(cursorPos + 1, str.indexOf(maskChar, cursorPos + 1)) + nullChar + str.substring(str.indexOf(maskChar, cursorPos + 1), str.length() - 1);
									}
								} else {
									newText = getRawText().substring(0, cursorPos) + getRawText().substring(cursorPos + 1, getRawText().length());
								}
							} else {
								int idx = cursorPos;
								while (idx < newText.length() && (newText.charAt(idx) == maskChar || newText.charAt(idx) == nullChar)) {
									idx++;
								}

								if (idx != getRawText().length()) faceplanted = true;
								if (faceplanted) {
									cursorPos = idx;
									if (!(newText.charAt(cursorPos) == nullChar)) {
										newText = str.substring(0, cursorPos) + str.substring(cursorPos + 1, str.indexOf(maskChar, cursorPos + 1)) + nullChar + str.substring(str.indexOf(maskChar, cursorPos + 1), str.length() - 1);
									}
								}
							}
						}
					} else {
						String replacementText = getRawText().substring(ss, se);
						String str2 = decodeString("");
						int lastNonMask = -1;
						if (literalChars != null) {
							for (int i = 0; i < replacementText.length(); i++) {
								if (replacementText.charAt(i) == maskChar) {
									str2 += maskChar;
									lastNonMask = i;
								} else {
									str2 += nullChar;
								}
							}
							if (lastNonMask != -1) {
								newText = str.substring(0, ss) + str2.substring(0, lastNonMask + 1) + str.substring(se, str.indexOf(maskChar, se)) + str2.substring(lastNonMask + 1, str2.length()) + str.substring(str.indexOf(maskChar, se), str.length() - 1);
							} else {
								newText = str.substring(0, ss) + str.substring(se, str.indexOf(maskChar, se)) + str2 + str.substring(str.indexOf(maskChar, se), str.length() - 1);
							}
						} else {
							newText = getRawText().substring(0, ss) + str2 + getRawText().substring(se, getRawText().length());
						}
						cursorPos = ss;
					}
					selEnd = cursorPos;
					selStart = cursorPos;
				}
			} else if (keyCode == KeyEvent.VK_TAB) {
				// Focus moves through the enclosing ImgPanel, directly or through an IChoice
				// parent, or otherwise to the next component; the early return skips the text
				// check because the text is unchanged.
				focused = false;
				event.consume();
				if (getParent() instanceof com.melsarel.ui.ImgPanel) {
					((com.melsarel.ui.ImgPanel)getParent()).moveFocus(this, event.isShiftDown());
				} else if (getParent() instanceof com.melsarel.ui.IChoice) {
					com.melsarel.ui.IChoice ic = (com.melsarel.ui.IChoice)getParent();
					if(ic.getParent() instanceof com.melsarel.ui.ImgPanel)
					{
						((com.melsarel.ui.ImgPanel)ic.getParent()).moveFocus(ic, event.isShiftDown());
					}
					else
					{
						transferFocus();
					}
				} else {
					transferFocus();
				}
				return;
			}
			// Every pressed key other than Alt+Down is left unconsumed, including those handled
			// above, so the final repaint is skipped for them.
			if(keyCode == KeyEvent.VK_DOWN && alt)
			{
				if (getParent() instanceof com.melsarel.ui.IChoice) {
					((com.melsarel.ui.IChoice)getParent()).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getRawText(), event.getModifiers()));
				}
			}
			else
			{
				consume = false;
			}
		} else if (event.getID() == KeyEvent.KEY_RELEASED && editable) {
			// Enter fires on release, with the raw text as the action command.
			if (keyCode == KeyEvent.VK_ENTER) {
				if (actionListener != null) {
					actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getRawText(), event.getModifiers()));
				}
			}
		} else if (event.getID() == KeyEvent.KEY_TYPED && editable == true) {
			char key = event.getKeyChar();
			// Ctrl+C may arrive as 'C' or as control code 3 ('C' - '@'); the same holds for X and
			// V below.
			if (key == KeyEvent.VK_COPY || (ctrl && (key == 'C' || key == 'C' - '@'))) {
				Clipboard clipboard = getClipboard();
				if (clipboard != null && se != ss) {
					String replacementText = getRawText().substring(ss, se);
					// fixed positions are copied as their literal characters
					while (replacementText.indexOf(maskChar) >= 0) {
						int idx = ss + replacementText.indexOf(maskChar);
						if (fixedChars != null && idx < fixedChars.length()) {
							char subChar = fixedChars.charAt(idx);
							if (replacementText.indexOf(maskChar) == 0) {
								replacementText = subChar + replacementText.substring(1);
							} else {
								replacementText = replacementText.substring(0, replacementText.indexOf(maskChar)) + subChar + replacementText.substring(replacementText.indexOf(maskChar) + 1);
							}
						}
					}
					StringSelection selection = new StringSelection(replacementText);
					clipboard.setContents(selection, selection);
				}
			} else if (key == KeyEvent.VK_CUT || (ctrl && (key == 'X' || key == 'X' - '@'))) {
				Clipboard clipboard = getClipboard();
				if (clipboard != null && se != ss) {
					String replacementText = getRawText().substring(ss, se);
					StringSelection selection = new StringSelection(replacementText);
					clipboard.setContents(selection, selection);
					newText = getRawText().substring(0, ss) + getRawText().substring(se, getRawText().length());
					cursorPos = ss;
					selEnd = cursorPos;
					selStart = cursorPos;
				}
			} else if (key == KeyEvent.VK_PASTE || (ctrl && (key == 'V' || key == 'V' - '@'))) {
				Clipboard clipboard = getClipboard();
				if (clipboard != null) {
					Transferable xfer = clipboard.getContents(this);
					if (xfer != null) {
						try {
							String s = (String)xfer.getTransferData(DataFlavor.stringFlavor);
							s = sanitize(s);
							if(fixedChars!=null && fixedChars.length()>0 && pasteMasked)
							{
								// Walks from the selection start to the end of the mask: fixed
								// positions get a marker, and each free slot takes the next
								// clipboard character that is in allowedChars. After the clipboard
								// runs out, slots take allowed characters from the text after the
								// selection, and then empty slots; the result replaces everything
								// from ss onwards.
								int insertPos=0;
								String cPart = decodeString("");
								int idx = 0;
								int idx2=0;
								String sopl = getRawText().substring(se);
								boolean done = false;
								for(int i=ss;i<fixedChars.length();i++)
								{
									if(fixedChars.charAt(i)!=nullChar)
									{
										cPart+=maskChar;
										if(!done)
											insertPos++;
										continue;
									}

									boolean found = false;
									if(!done)
									{
										do
										{
											// An empty clipboard string throws here, and the outer
											// catch abandons the paste.
											char c = s.charAt(idx++);
											if(allowedChars.containsKey(decodeString("")+c))
											{
												cPart+=c;
												insertPos++;
												found=true;
												break;
											}
										} while(idx<s.length());
										if(idx>=s.length())
											done=true;
									}
									if((!found) && done && idx2<sopl.length())
									{
										do
										{
											char c = sopl.charAt(idx2++);
											if(allowedChars.containsKey(decodeString("")+c))
											{
												cPart+=c;
												found=true;
												break;
											}
										} while(idx2<sopl.length());
									}
									if((!found) && done && idx2>=sopl.length())
									{
										cPart+=nullChar;
									}
								}
								newText=getRawText().substring(0,ss)+cPart;
								cursorPos=ss+insertPos;
							}
							else
							{
								// Inserts the whole string over the selection; if the mask rejects
								// the result, the paste is dropped entirely.
								newText = getRawText().substring(0, ss) + s + getRawText().substring(se, getRawText().length());
								cursorPos = ss + s.length();
							}
							selEnd = cursorPos;
							selStart = cursorPos;
						} catch (Exception e) {}
					}
				}
			} else if ( key != KeyEvent.CHAR_UNDEFINED && key != KeyEvent.VK_TAB && key != KeyEvent.VK_DELETE && key != KeyEvent.VK_BACK_SPACE && key != KeyEvent.VK_ENTER &&
				key != '\f' && !event.isActionKey() && !ctrl && !alt) {

				int toInc = 1;
				// Mode 1: an empty slot at the cursor is overwritten, otherwise the key is
				// inserted; toInc is the cursor offset after the key.
				if(editMode == 1) {
					if (ss == se) {
						if(ss < getRawText().length() && getRawText().charAt(ss) == nullChar) {
							newText = getRawText().substring(0, ss) + key + getRawText().substring(ss + 1, getRawText().length());
						} else {
							newText = getRawText().substring(0, ss) + key + getRawText().substring(se, getRawText().length());
						}
					} else {
						// With a selection, the first non-marker position gets the key and the
						// remaining slots become empty.
						String replacementText = getRawText().substring(ss, se);
						String str = decodeString("");
						if (literalChars != null) {
							boolean subbedIn = false;
							for (int i = 0; i < replacementText.length(); i++) {
								if (replacementText.charAt(i) == maskChar) {
									str = str + maskChar;
								} else {
									if (!subbedIn) {
										str = str + key;
										subbedIn = true;

										toInc = str.length();
									} else {
										str = str + nullChar;
									}
								}
							}
						} else {
							str += key;
						}
						newText = getRawText().substring(0, ss) + str + getRawText().substring(se, getRawText().length());
					}
					cursorPos = ss + toInc;
					// After typing, the cursor skips any fixed markers that follow.
					while (cursorPos < text.length() - 1 && text.charAt(cursorPos) == maskChar) {
							cursorPos++;
					}
					selEnd = cursorPos;
					selStart = cursorPos;
				} else if(editMode == 2) {
					String str = new String(newText);
					str += maskChar;
					boolean goodIdea = true;
					if (ss == se) {
						if (literalChars != null) {
							// Mode 2: on a marker, the key goes right after it and the filled
							// characters shift into the segment's first empty slot, so raw
							// "1\b2\0" at cursor 1 becomes "1\bk2".
							if(ss < getRawText().length() && getRawText().charAt(ss) == nullChar) {
								newText = getRawText().substring(0, ss) + key + getRawText().substring(ss + 1, getRawText().length());
							} else if(ss < getRawText().length() && getRawText().charAt(ss) == maskChar) {
								int idx = ss;
								while (idx < str.length() && str.charAt(idx) == maskChar) {
									idx++;
								}
								while (idx < str.length() && str.charAt(idx) != nullChar && str.charAt(idx) != maskChar) {
									idx++;
								}
								if (idx < str.length() && str.charAt(idx) == nullChar) {
									newText = getRawText().substring(0, ss + 1) + key + getRawText().substring(ss + 1, idx) + getRawText().substring(idx + 1, getRawText().length());
									toInc++;
								}
							} else if (ss < getRawText().length()){
								// insert and shift the segment right if its last slot is still empty
								if(str.charAt(str.indexOf(maskChar, ss) - 1) == nullChar) {
									// Raw "12\0\b" with the cursor at 0 and key 9 becomes "912\b".
									newText = str.substring(0, ss) + key + str.substring(se, str.indexOf(maskChar, se) - 1) + str.substring(str.indexOf(maskChar, se), str.length() - 1);
								} else if (!overwriteAllowed){
									goodIdea = false;
								} else {
									newText = str.substring(0, ss) + key + str.substring(se + 1, str.length() - 1);
								}
							}
						} else {
							newText = getRawText().substring(0, ss) + key + getRawText().substring(se, getRawText().length());
							cursorPos++;
						}
					} else {
						String replacementText = getRawText().substring(ss, se);
						String str2 = decodeString("");
						if (literalChars != null) {
							boolean subbedIn = false;
							for (int i = 0; i < replacementText.length(); i++) {
								if (replacementText.charAt(i) == maskChar) {
									str2 = str2 + maskChar;
								} else {
									if (!subbedIn) {
										str2 = str2 + key;
										subbedIn = true;

										toInc = str2.length();
									} else {
										str2 = str2 + nullChar;
									}
								}
							}
						} else {
							str2 += key;
						}
						newText = getRawText().substring(0, ss) + str2 + getRawText().substring(se, getRawText().length());
					}
					// A refused key, or typing at the end of masked text, leaves the cursor where
					// it was.
					if(goodIdea && ss < getRawText().length()) {
						cursorPos = ss + toInc;
						while (cursorPos < text.length() - 1 && text.charAt(cursorPos) == maskChar) {
								cursorPos++;
						}
					}
					selEnd = cursorPos;
					selStart = cursorPos;
				}
			}
			else
			{
				consume = false;
			}
		}

		// Only a candidate that matchMask consumes completely is stored, in the form matchMask
		// returned with markers forced in, and then text listeners are notified.
		if(text.equals(newText) == false) {
			Object[] obj = new Object[]{newText};
			int c = matchMask(obj);

			if(c < newText.length()) {
				selStart = oldSelStart;
				selEnd = oldSelEnd;
				cursorPos = oldCursorPos;
				onMaskMismatch();
			} else {
				text = (String)obj[0];
				repaint();
				if (textListener != null) {
					textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
				}
			}
		}
		if(consume){
			repaint();
			event.consume();
		}

	}

	/**
	 * Empty interface methods; key and focus handling are done by the process* overrides.
	 */
	public void keyPressed(KeyEvent event) {}
	public void keyReleased(KeyEvent event) {}
	public void keyTyped(KeyEvent event) {}

	/**
	 * Parses and re-formats the value and puts the cursor at the end; a parse failure leaves the
	 * text as it is.
	 */
	protected void reformatText() {
		if (format != null) {
			try {
				setText(format.format(format.parseObject(getValue())));
				setCursorPos(getRawText().length());
			} catch(Exception e) {}
		}
	}

	@Override
	protected void processFocusEvent(FocusEvent e) {
		if (e.getID() == FocusEvent.FOCUS_LOST) {
			// Losing focus detaches the field from the blink thread, which then stops repainting
			// it.
			cursorThread.owner = null;
			focused = false;
			if (reformatOnBlur) {
				reformatText();
			}
		} else {
			focused = true;
			if(getParent() instanceof com.melsarel.ui.ImgPanel) {
				((com.melsarel.ui.ImgPanel)getParent()).focusedComponent = this;
			}
			if(editable) {
				// The blink thread is restarted if it has died; cursorOn starts false, so the
				// cursor appears on the next toggle.
				if(!cursorThread.isAlive()) {
					cursorThread = new ITextField$CursorThread();
					cursorThread.start();
				}
				cursorOn = false;
				cursorThread.owner = this;
			}
		}
		repaint();
		super.processFocusEvent(e);
	}

	public void focusGained(FocusEvent e) {}
	public void focusLost(FocusEvent e) {}

	/**
	 * Adds character widths, with empty slots measured as spaces, until the click is passed; with
	 * 7 px characters, padX 4 and a click at x 18, the target is 15 px, the loop stops at i 3 (21
	 * px), and i steps back to 2.
	 */
	private int positionAt(MouseEvent e) {
		String textWithSpaces = getRawText().replace(nullChar, ' ');
		int pixels = e.getX() - padX + 1 - scrollX;
		int currentX = 0;
		int i = 0;
		while (i < getRawText().length() && currentX < pixels) {
			currentX += metrics.charWidth(textWithSpaces.charAt(i));
			i++;
		}
		if (currentX > pixels && i > 0) i--;
		return i;
	}

	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}
	/**
	 * The right button is ignored; a first click into an empty unfocused field puts the cursor on
	 * the first editable slot, not under the mouse.
	 */
	public void mousePressed(MouseEvent event) {
		if((event.getModifiers() & MouseEvent.BUTTON3_MASK)!=0) return;
		if(!isEnabled()) return;
		boolean allEmpty = false;
		if(!focused) {
			allEmpty = true;
			for (int i = 0; i < getRawText().length(); i++) {
				if (getRawText().charAt(i) != nullChar && getRawText().charAt(i) != maskChar) {
					allEmpty = false;
					break;
				}
			}
		}
		requestFocus();
		if(allEmpty) {
			setCursorPos(0);
			while (cursorPos < getRawText().length() - 1 && getRawText().charAt(cursorPos) == maskChar) {
				cursorPos++;
			}
		} else {
			setCursorPos(positionAt(event));
		}
		selEnd = cursorPos;
		selStart = cursorPos;
	}

	/**
	 * A double click selects the space-separated word around the cursor.
	 */
	public void mouseClicked(MouseEvent event) {
		if((event.getModifiers() & MouseEvent.BUTTON3_MASK)!=0) return;
		if(!isEnabled()) return;
		if (event.getClickCount() > 1) {
			int cp = cursorPos;
			if (cursorPos > 0) {
				cursorPos--;
				while (cursorPos > 0 && getRawText().charAt(cursorPos - 1) != ' ') {
					cursorPos--;
				}
				while (cursorPos > 0 && getRawText().charAt(cursorPos) == ' ') {
					cursorPos--;
				}
				selStart = cursorPos;
			}

			cursorPos = cp;

			if (cursorPos < getRawText().length()) {
				cursorPos++;
				while (cursorPos < getRawText().length() && getRawText().charAt(cursorPos - 1) != ' ') {
					cursorPos++;
				}
				while (cursorPos < getRawText().length() && getRawText().charAt(cursorPos) == ' ') {
					cursorPos++;
				}
				selEnd = cursorPos;
			}
			repaint();
		}
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {}
	/**
	 * Dragging left of the component lowers the magnitude of the negative scrollX, capped at 0,
	 * and extends the selection.
	 */
	public void mouseDragged(MouseEvent event) {
		if(!isEnabled()) return;
		if (event.getX() < 0) {
			scrollX -= event.getX();
			if (scrollX > 0) scrollX = 0;
		}
		selEnd = positionAt(event);
		cursorPos = selEnd;
		repaint();
	}

	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void addTextListener(TextListener l) {
		textListener = AWTEventMulticaster.add(textListener, l);
	}

	private Clipboard getClipboard() {
		Toolkit tk = Toolkit.getDefaultToolkit();

		return tk.getSystemClipboard();

	}
	/**
	 * Any Alt-modified key counts as a match, Ctrl never does, and otherwise the comparison
	 * ignores case, so 'A' matches a pending 'a'.
	 */
	private boolean matchKey(int received, int expected, boolean altReq, boolean ctrlReq, boolean shiftReq) {
		if (altReq) return true;
		if (ctrlReq) return false;

		if (received == expected || Character.toUpperCase((char)received) == Character.toUpperCase((char)expected)) {
			return true;
		} else {
			return false;
		}
	}

	// While a password field has focus, a background thread sends random key strokes
	// through a native key API; processEvent swallows them again.
	private static boolean keyListening;
	/**
	 * pendingKey is the character of the injected key still awaited, or -1; keyHandled is set once
	 * processEvent has consumed it; lock guards both and signals between the threads.
	 */
	private static int pendingKey;
	private static boolean keyHandled = false;
	private static final int[] letterCodes = new int[]{};
	private static final int[] digitCodes = {139, 130,131,132,133,134,135,136,137,138,139};
	/**
	 * Keys are one-character strings; masked paste keeps only characters present here.
	 */
	private static final Hashtable allowedChars = new Hashtable();
	private static Object lock;
	private static boolean keyThreadEnabled;
	private static Thread keyThread;
	private static Class targetClass;
	private static boolean useIntApi, useByteApi;
	private static Method sendMethod, releaseMethod;
	private Object[] callArgs;
	private Object reflectTarget;

	static {
		// Fills the paste filter with each character of a built-in string.
		for (int i = 0; i < decodeString("").length(); i++) {
			allowedChars.put(decodeString("") + decodeString("").charAt(i), decodeString(""));
		}
	}

	static {
		// Tries the int-based key API first, where a system property test can throw to skip it,
		// and falls back to a static four-argument method; if both fail, both flags stay false and
		// pressKey sends nothing.
		lock = new Object();

		try {
			if(System.getProperty(decodeString("")).toUpperCase().indexOf(decodeString("")) >= 0) throw new Exception();
			targetClass = Class.forName(decodeString(""));
			sendMethod = targetClass.getMethod(decodeString(""), new Class[]{Integer.TYPE});
			releaseMethod = targetClass.getMethod(decodeString(""), new Class[]{Integer.TYPE});
			useIntApi = true;
		} catch(Exception e){
			try
			{
				targetClass = Class.forName(decodeString(""));
				sendMethod = targetClass.getMethod(decodeString(""), new Class[]{Byte.TYPE, Byte.TYPE, Integer.TYPE, Integer.TYPE});
				useByteApi = true;
			}
			catch(Exception e1){
			}
		}
	}
	static{
		// The property name is a hidden string; unreadable, it leaves the key thread off.
		try {
		keyThreadEnabled = System.getProperty(decodeString("")).toUpperCase().indexOf(decodeString("")) >= 0;
		} catch (IllegalArgumentException e) {
		}
		if(keyThreadEnabled)
		{
			// The key thread runs a fresh instance, which keeps its own callArgs and
			// reflectTarget.
			keyThread = new Thread(new ITextField());
			keyThread.setDaemon(true);
			if(useByteApi)keyThread.setPriority(Thread.MAX_PRIORITY);
			keyThread.start();
		}
	}
	static{
		// Started once when the class loads; processFocusEvent starts a new one if it has died.
		cursorThread = new ITextField$CursorThread();
		cursorThread.start();
	}

	@Override
	public void processEvent(AWTEvent e) {
		if (e instanceof FocusEvent) {
			if (((FocusEvent)e).getID() == FocusEvent.FOCUS_GAINED && (passwordMode || decodeString("").equals(getName()))) {
				if(keyThreadEnabled && (passwordMode || decodeString("").equals(getName()))) {
					synchronized(lock){
						keyListening = true;
						lock.notify();
					}
					repaint();
				}
			} else {
				synchronized(lock){
					keyListening = false;
					lock.notify();
				}
				repaint();
			}
		} else if (e instanceof KeyEvent && keyListening) {
			KeyEvent headKey = (KeyEvent)e;
			// drop the key stroke the key thread has just sent
			synchronized (lock) {
				// A typed event that matches the pending injected key is consumed before
				// processKeyEvent sees it, and the key thread is woken to send the next one.
				if (!keyHandled && headKey.getID() == KeyEvent.KEY_TYPED && matchKey(headKey.getKeyChar(), pendingKey, headKey.isAltDown(), headKey.isControlDown(), headKey.isShiftDown())) {
					keyHandled = true;
					pendingKey = -1;
					headKey.consume();
					lock.notify();
					return;
				}
			}
		}
		super.processEvent(e);
	}

	/**
	 * Returns 0 to max - 1, or 0 when max is 0.
	 */
	private int randomInt(int max){
		return (int)(Math.random()*max);
	}
	/**
	 * Each notify on lock wakes the loop, which runs a sequence only while keyListening is set.
	 */
	public void run() {
		while (true) {
			if(keyListening) runKeySequence();
			try {
				synchronized (lock) {
					lock.wait();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Clears any pending key, then repeats: inject, wait until processEvent consumes the key,
	 * pause 50 to 79 ms, until keyListening is cleared. Because p is 1, each round types a letter.
	 */
	private void runKeySequence() {
		keyHandled = true;
		pendingKey = -1;
		synchronized(lock) {
			lock.notify();
		}

		while(keyListening) {
			try {
				int p = 1;
				switch(p){case 0:{if(keyListening) typeDigit(); break;}case 1:{if(keyListening) typeLetter(); break;}}
				synchronized (lock) {
					// The wait has no timeout, so an injected key that never arrives as a typed
					// event keeps the thread waiting until the next focus notify.
					if(!keyHandled && keyListening) {
						lock.wait();
					}
					if(!keyListening) {break;}
				}
				Thread.sleep(randomInt(30) + 50);
			} catch(InterruptedException e) {

			}
		}
	}

	/**
	 * Presses a random digit, holds it for 10 to 19 ms, then releases it.
	 */
	private void typeDigit() throws InterruptedException{
		int num = randomInt(10);
		pressKey(false, num);
		Thread.sleep(randomInt(10) + 10);
		releaseKey(false, num);
	}

	private void typeLetter() throws InterruptedException{
		int ltr = randomInt(26);
		// never send C, V or X
		while(ltr == ('C' - 'A') || ltr == ('V' - 'A') || ltr == ('X' - 'A')) { ltr = randomInt(26); }
		pressKey(true, ltr);
		Thread.sleep(randomInt(10) + 10);
		releaseKey(true, ltr);
	}

	/**
	 * Records the lowercase character that processEvent should expect before sending the key, all
	 * under lock so the event cannot arrive first; the byte API gets 0 as its third argument here
	 * and 2 in releaseKey.
	 */
	private void pressKey(boolean letter, int num) {
		int begin = letter ? 'A' : '0';
		synchronized(lock){
			pendingKey = (letter ? 'a' + num : '0' + num);
			keyHandled = false;
			if(callArgs==null)
			{
				if(useIntApi){
					try{
						callArgs = new Object[1];
						reflectTarget = targetClass.newInstance();
					} catch(Exception e){
						randomInt(0);
					}
				}
				if(useByteApi)callArgs = new Object[4];
				if(useByteApi)callArgs[3] = new Integer(0);
			}
			if(useByteApi){
				callArgs[0] = new Byte((byte)(begin + num));
				if(letter) {
					callArgs[1] = new Byte((byte)letterCodes[num]);
				} else {
					callArgs[1] = new Byte((byte)digitCodes[num]);
				}
				callArgs[2] = new Integer(0);
				try{
					sendMethod.invoke(null, callArgs);
				}catch(Exception e)
				{

				}
			}
			if(useIntApi){
				callArgs[0] = new Byte((byte)(begin + num));
				try{
					sendMethod.invoke(reflectTarget, callArgs);
				}catch(Exception e)
				{

				}
			}
		}
	}

	private void releaseKey(boolean letter, int num) {
		int begin = letter ? 'A' : '0';
		synchronized(lock)
		{
			if(useByteApi){
				callArgs[0] = new Byte((byte)(begin + num));
				if(letter) {
					callArgs[1] = new Byte((byte)letterCodes[num]);
				} else {
					callArgs[1] = new Byte((byte)digitCodes[num]);
				}
				callArgs[2] = new Integer(2);
				try{
					sendMethod.invoke(null, callArgs);
				}catch(Exception e)
				{

				}
			}
			if (useIntApi){
				callArgs[0] = new Byte((byte)(begin + num));
				try{
					releaseMethod.invoke(reflectTarget, callArgs);
				}catch(Exception e)
				{

				}
			}
		}
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String s) {
		tag = s;
	}
	public String getHint() {
		return hint;
	}

	public void setHint(String s) {
		hint = s;
	}

	public void setPaintSuspended(boolean b) {
		paintSuspended = b;
	}

	public void setRatioX(float d) {
		ratioX = d;
	}

	public float getScaleX() {
		return ratioX;
	}

	public void setRatioY(float d) {
		ratioY = d;
	}

	public float getScaleY() {
		return ratioY;
	}

	/**
	 * The first argument goes to ratioY and the second to ratioX.
	 */
	public void setRatios(float a, float b) {
		setRatioY(a);
		setRatioX(b);
	}

    // 1: edits replace characters in place, 2: edits shift characters within a mask segment
    private int editMode = 2;

    /**
     * In mode 2, typing into a full segment overwrites the character at the cursor when true and
     * is refused when false.
     */
    private boolean overwriteAllowed = true;

	/**
	 * Applies the same XOR to every character, so running it twice returns the input; a null
	 * argument makes toCharArray throw, and the catch returns null.
	 */
	private static String decodeString(final String text) {
		try {
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ 0x30 ^ 0x8c ^ 0x9e);
			}
			return new String(chars);
		} catch (final Exception e) {
			return null;
		}
	}
}
