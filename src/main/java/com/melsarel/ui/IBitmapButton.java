/*
 * Draws an image button whose picture follows its state (disabled, pressed, selected, focused,
 * otherwise normal), with an optional centred label, underline, border, dotted focus frame and
 * side icon. An optional IBitmapButtonFilter gives per-row pixel spans that both clip painting and
 * decide hit testing in contains; the spans are rebuilt whenever the size or filter changes. Mouse
 * presses and the Enter or Space keys set the pressed state and send an ActionEvent carrying the
 * label to the listener chain, by default on release. Tab hands focus on through an ImgPanel,
 * IMessageBox or IChoice parent, and hover is reported to the shared TooltipManager.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
	The IBitmapButton class provides a bitmap button, whose image is defined by 
	static bitmaps (normalImage and pressedImage).
*/

public class IBitmapButton extends Component implements java.awt.event.FocusListener, java.awt.event.KeyListener, java.awt.event.MouseListener {

   	/**
   	 * Shared manager instance that receives this button's enter and exit events.
   	 */
   	private TooltipManager tooltips=TooltipManager.getInstance();
	/**
	 * Shown above the button by showTooltip; while null, showTooltip does nothing.
	 */
	private HTMLLabel tooltipLabel=null;
  
	/**
	 * Chain built by AWTEventMulticaster; null until a listener is added.
	 */
	protected ActionListener actionListener;
	/**
	 * Drawn in the centre and sent as the action command of each fired event.
	 */
	protected String label;         

	private Image pressedImage;
	Image normalImage;
	private Image disabledImage;
	private Image selectedImage;
	private Image focusedImage;
	private Image focusedIcon;
	private Image icon;
	private IBitmapButtonFilter shapeFilter;
	private Color disabledColor;
	private Color pressedColor;
	/**
	 * Pixels the label moves right and down while pressed.
	 */
	private int textOffset;
	private boolean pressed = false;
	private boolean selected = false;
	private boolean enabled = true;
	/**
	 * Kept equal to the component size by every setSize and setBounds override; paint, contains
	 * and the spans use these rather than getSize.
	 */
	private int imageWidth = 100;
	private int imageHeight = 100;
	/**
	 * One array per row of x1,x2 pairs from the filter; built only while a filter is set.
	 */
	private int[][] spans;
	private boolean focused = false;  
	private boolean underlined=false;
	private Color bordercolor=new Color(118,132,132);
	private boolean tipVisible=false;
	private boolean bordered=false;
	
	/**
		Constructor for a button with only a normal and a pressed image.
	*/
	public IBitmapButton(Image normalImage, Image pressedImage, String label) {
		// No disabled or selected image, no filter, no text shift and no border.
		this(normalImage, pressedImage, null, null, label, null, null, 0, false);
	}
	
	/**
		Constructor for a button with full capabilities.
		@param normalImage the image to show normally (when enabled)
		@param pressedImage the image to show when the mouse button is depressed
		@param disabledImage the image to show when the button is disabled, or null
		@param selectedImage the image to show when the button is selected, or null
		@param label a label string which is drawn in the center of the button, or null
		@param shapeFilter the filter defining the clickable shape of the button, or null
		@param disabledColor the text color for disabled buttons, or null
		@param textOffset the number of pixels the label is to be shifted when the button is depressed
		@param bordered whether a border is drawn around the button
	*/

	public IBitmapButton(Image normalImage, Image pressedImage,
		Image disabledImage, Image selectedImage,
		String label, IBitmapButtonFilter shapeFilter, 
		Color disabledColor, int textOffset, boolean bordered) 
	{
		Tools.disableFocusTraversal(this);
		this.label = label;
		this.shapeFilter = shapeFilter;
		this.normalImage = normalImage;
		this.pressedImage = pressedImage;
		this.disabledImage = disabledImage;
		this.selectedImage = selectedImage;
		this.disabledColor = disabledColor;
		this.textOffset = textOffset;

		addMouseListener(this);
		addFocusListener(this);
		addKeyListener(this);
		
		// The size comes from the first non-null of the normal, pressed and selected images, else
		// 100x100; getWidth(null) is -1 while an image is still loading, which also keeps 100x100.
		Image image = normalImage;
		if (image == null) image = pressedImage;
		if (image == null) image = selectedImage;
		if (image != null && image.getWidth(null) >= 0 && image.getHeight(null) >= 0) {
			imageWidth = image.getWidth(null);
			imageHeight = image.getHeight(null);
		}
		// shapeFilter is already assigned, so this override builds the spans at the initial size.
		setSize(imageWidth, imageHeight);
		this.bordered=bordered;
		
	 }
	 
	 public IBitmapButton(Image normalImage, Image pressedImage,
		Image disabledImage, Image selectedImage,
		String label, IBitmapButtonFilter shapeFilter, 
		Color disabledColor, int textOffset)
	 {
		this(normalImage, pressedImage, disabledImage, selectedImage, label, shapeFilter, disabledColor, textOffset, false);
	 } 

	 public IBitmapButton(Image normalImage, Image pressedImage, String label, Image focusedImage)
	 {
		this(normalImage, pressedImage, label);
		this.focusedImage=focusedImage;
	 }

	 public IBitmapButton(Image normalImage, Image pressedImage,
	 					Image disabledImage, Image selectedImage,
	 					String label, IBitmapButtonFilter shapeFilter, 
	 					Color disabledColor, int textOffset, Image focusedImage)
	 {
		this(normalImage,pressedImage,disabledImage,selectedImage,label,shapeFilter,disabledColor,textOffset);
		this.focusedImage=focusedImage;
	 }
	
	public void setBordered(boolean b)
	{bordered=b;}
	 
    public boolean isFocusTraversable() 
	{
  		return true;
    }
	
	//-------------------------------------
	// public methods:
	//-------------------------------------
	
	public void setUnderlined(boolean b){underlined=b;}

	public boolean isUnderlined(){return underlined;}

	public String getLabel(){ return label; }
	
	public void setLabel(String label) {
		 this.label = label; 
		 invalidate();
		 repaintButton();
	}

	/**
	 * Spans are rebuilt at the current size; with a null filter the old spans stay, but paint and
	 * contains no longer read them.
	 */
	public void setShapeFilter(IBitmapButtonFilter filter) {
		shapeFilter = filter;
		updateSpans();
	}

	public void setFocusedImage(Image image)
	{
		focusedImage = image;
	}

	/**
	 * The image setters do not repaint; a change appears on the next paint.
	 */
	public void setPressedImage(Image image)
	{
		pressedImage = image;
	}
	public Image getNormalImage()
	{
		return normalImage;
	}
	public void setNormalImage(Image image)
	{
		normalImage =image;
	}
	
	public void setDisabledColor(Color c) {
		disabledColor = c;
	}

	public void setPressedColor(Color c) {
		pressedColor = c;
	}

	public void setSelected(boolean flag) {
		selected = flag;
		repaintButton();
	}     
	
	public boolean isSelected() { return selected; }
	
	/**
	 * Clearing pressed means a disable during a press neither leaves the pressed image showing nor
	 * fires on the later release.
	 */
	public void setEnabled(boolean flag) {
		enabled = flag;
		pressed = false;
		repaintButton();
	}     
	
	public boolean isEnabled() { return enabled; }


	/**
	 * Repaints the parent's area under the button; any exception, such as when there is no parent
	 * yet, is ignored.
	 */
	public void repaintButton() {
		try {
			Rectangle r = getBounds();
			getParent().repaint(r.x, r.y, r.width, r.height);
		} catch(Exception e) { }
	}
	
	//-------------------------------------
	// drawing methods:
	//-------------------------------------
	
	public void paint(Graphics g) {
		int x,y;
		// A missing colour falls back to the foreground once and then keeps that colour.
		if (pressedColor == null) pressedColor = getForeground();
		if (disabledColor == null) disabledColor = getForeground();
		
		Image image = null;
		// Priority is disabled, then pressed, selected and focused; a null image for the chosen
		// state falls straight back to normalImage, not to the next state.
		if (!enabled) {
			image = disabledImage;
			if (label != null && disabledColor != null)	g.setColor(disabledColor);
		} else {
			g.setColor(getForeground());
			if (pressed) image = pressedImage;
			else if (selected) image = selectedImage;
			else if (focused) image = focusedImage;
		}
		
		if (image == null) image = normalImage;
		if (image != null) {
			if (shapeFilter != null) {
				// With a filter the image is drawn once per span through a one-pixel-high clip, so
				// only the shape's pixels appear; the full clip is restored afterwards.
				for (y=0; y<imageHeight; y++)
					for (x=0; x<spans[y].length; x+=2) {
						g.setClip(spans[y][x], y, spans[y][x+1]-spans[y][x], 1);
						g.drawImage(image, 0, 0, imageWidth, imageHeight, this);
					}
				g.setClip(0, 0, imageWidth, imageHeight);
			} else
				g.drawImage(image, 0, 0, imageWidth, imageHeight, this);
		}
		Font f = getFont();
		if (f != null && label != null) 
		{
			// The text is centred in the width left beside the icon: a 120-pixel button with a
			// 16-pixel icon centres it in 119-22 = 97 pixels.
			int width =getSize().width-1;
			if(icon!=null) 
				width -=icon.getWidth(this)+6;
			
			g.setFont(f);
			FontMetrics fm = getFontMetrics(f);
			Color old=g.getColor();
			if (pressed) // if button is pressed, shift the text offset
			{
				g.setColor(pressedColor);
				// Baseline example: height 24 and font height 14 give (23+14)/2-2 = 16; pressing
				// adds textOffset to both x and y.
				g.drawString(label, textOffset + (width-fm.stringWidth(label))/2, textOffset+(getSize().height-1+fm.getHeight())/2-2);
				// The underline runs 2 pixels below the text's baseline.
				if(underlined)
					g.drawLine(textOffset + (width-fm.stringWidth(label))/2, textOffset+(getSize().height-1+fm.getHeight())/2, textOffset+(width+fm.stringWidth(label))/2, textOffset+(getSize().height-1+fm.getHeight())/2);
			}
			else 
			{
				g.setColor(old);
				g.drawString(label, (width-fm.stringWidth(label))/2, (getSize().height-1+fm.getHeight())/2-2);
				if(underlined)
					g.drawLine((width-fm.stringWidth(label))/2, (getSize().height-1+fm.getHeight())/2, (width+fm.stringWidth(label))/2, (getSize().height-1+fm.getHeight())/2);
			}
			// The border, focus frame and icon are drawn only when a font and a label exist, since
			// they sit inside this block.
			if(bordered)
			{
				g.setColor(bordercolor);
				g.drawRect(0,0,getSize().width-1, getSize().height-1);
			}
			// A dotted frame marks focus only when no focused image does.
			if (focused&&focusedImage==null) 
			{ 
				drawFocusDecoration(g,fm,old);
			}
			// The icon sits at x = width, right of the text area, near the bottom edge.
			if(icon!=null)
			{
				if(focused)
					g.drawImage(focusedIcon,width,getSize().height-2-icon.getHeight(this),this);
				else
					g.drawImage(icon,width,getSize().height-2-focusedIcon.getHeight(this),this);
			}
		}
	}
  	
	protected void drawFocusDecoration(Graphics g,FontMetrics fm,Color c) 
	{
		int width; 
		// Left edge of the frame is half the space beside the label minus 3: for width 100 and
		// label 40, (99-40)/2-3 = 26, so dots run from 26 to 74.
		width=(getSize().width-1-fm.stringWidth(label))/2-3; 
		g.setColor(c.brighter());
		int x;
		for(x=width;x<=getSize().width-width;x+=2)
		{
			g.drawLine(x,3,x,3);
			g.drawLine(x,getSize().height-3,x,getSize().height-3);	
		}	
		for(x=3;x<=getSize().height-3;x+=2)
		{
			g.drawLine(width,x,width,x);
			g.drawLine(getSize().width-width,x,getSize().width-width,x);
		}
	}

//-------------------------------------
// sizing methods:
//-------------------------------------

	public Dimension getPreferredSize() {
		return new Dimension(imageWidth, imageHeight);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Fields and spans are updated before super, so the new size is in place before the component
	 * itself resizes.
	 */
	public void setSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
		updateSpans();
		super.setSize(width, height);
	}

	public void setSize(Dimension d) {
		imageWidth = d.width;
		imageHeight = d.height;
		updateSpans();
		super.setSize(d);
	}

	public void setBounds(int x, int y, int width, int height) {
		imageWidth = width;
		imageHeight = height;
		updateSpans();
		super.setBounds(x, y, width, height);
	}

	public void setBounds(java.awt.Rectangle r) {
		imageWidth = r.width;
		imageHeight = r.height;
		updateSpans();
		super.setBounds(r);
	}

	//-------------------------------------
	// Event management:
	//-------------------------------------
	
	public void addActionListener(java.awt.event.ActionListener l) {
		// Listeners are combined, so each added one receives every event; adding null leaves the
		// chain unchanged.
		actionListener = java.awt.AWTEventMulticaster.add(actionListener , l);
	}
	
	public void removeActionListener(java.awt.event.ActionListener l) {
		actionListener = java.awt.AWTEventMulticaster.remove(actionListener , l);
	}
 
  public void setTooltipLabel(HTMLLabel label)
  {
  	tooltipLabel=label;
  }
  public HTMLLabel getTooltipLabel()
  {
  	return tooltipLabel;
  }
  
  public void setIcons(Image icon,Image focusedIcon)
  {
  	this.icon=icon;
	this.focusedIcon=focusedIcon;
   }

  public void showTooltip()
  {
  	// Only an enabled button shows its tooltip.
  	if(tooltipLabel!=null&&isEnabled())
  	{
		tooltipLabel.parseHtml();
		tooltipLabel.computeLineSizes();
		tooltipLabel.setVisible(true);
		Dimension d=tooltipLabel.getPreferredSize();
		Rectangle r=this.getBounds();
		Dimension parent=getParent().getSize();
		// Centres the label above the button and keeps it inside the parent: at x 40, width 30 and
		// label width 90 it starts at 40-30 = 10.
		final int x=Math.min(Math.max(r.x-(d.width-r.width)/2,0),parent.width-d.width);
		// The label's bottom meets the button's top, but it never goes above the parent's top
		// edge.
		final int y=Math.max(r.y-d.height,0);
		tooltipLabel.setBounds(x,y,d.width,d.height);
		}
 	}

	public void hideTooltip()    
  	{
		if(tooltipLabel!=null)
		{
			tooltipLabel.setVisible(false);
		}
    }
  
	public void mouseEntered(MouseEvent me)
    {
		tooltips.hoverComponent(this);
    }
    
	public void mouseExited(MouseEvent me)
    {
		tooltips.componentExited(this);
	}        
 
	/**
	 * Span ends count as hits: for the pair (2,5), x 5 hits and x 6 misses. Rows outside the
	 * height always miss.
	 */
	public boolean contains(int x, int y) {
		boolean s = false;
		if (shapeFilter != null) {
			if (y<imageHeight && y>=0) {
				for (int i=0; i<spans[y].length; i+=2) {
					s |= (x>=spans[y][i] && x<=spans[y][i+1]);
				}
			}
		} else {
			if (y<imageHeight && y>=0 && x<imageWidth && x>=0) s = true;
		}
		return s;
	}

	/**
	 * True fires on press through handlePress; false, the default, fires on release.
	 */
	public void setFireOnPress(boolean flag) { fireOnRelease = !flag; }
	boolean armable = true;
	protected boolean fireOnRelease = true;
	
	protected void processMouseEvent(MouseEvent e) {
		// Right-button events return before super, so no MouseListener, including this one, sees
		// them.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) return;
		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				if (enabled) {
					pressed = true;
					handlePress(e);
				}
				break;
			case MouseEvent.MOUSE_RELEASED:
				if (pressed && enabled) {
					pressed = false;
					repaintButton();
					// Releasing outside the shape clears pressed without firing, so a press can be
					// cancelled by dragging off.
					if (fireOnRelease && contains(e.getPoint()) && actionListener != null) {
						actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
					}
				}
				break;
		}
		// Passes the event on so mouseEntered and mouseExited reach the tooltip manager.
		super.processMouseEvent(e);
	}
	
	protected void handlePress(MouseEvent e) {
		// Taking focus on press lets Enter, Space and Tab reach this button afterwards.
		requestFocus();
		repaintButton();
		if (!fireOnRelease) {
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
		}
	}

	/**
	 * On gain the button records itself as an ImgPanel parent's focused component; super still
	 * dispatches to focus listeners.
	 */
	public void processFocusEvent(FocusEvent e)
	{
		int id=e.getID();
		if(id==e.FOCUS_LOST)
		{
			focused = false;
			repaint();
		} 
		else 
		{
			focused = true;
			repaint();
			if(getParent() instanceof ImgPanel)
				((ImgPanel)(ImgPanel)getParent()).focusedComponent=this;
		}
		super.processFocusEvent(e);
	}

	public void focusLost(FocusEvent e) { }
	public void focusGained(FocusEvent e) { }
	
	protected void processKeyEvent(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
			switch (e.getID()) {
				case KeyEvent.KEY_PRESSED:
					// An Enter or Space press sets pressed even when disabled, but the release
					// fires only when enabled, with no position check.
					pressed = true;
					repaintButton();
					break;
				case KeyEvent.KEY_RELEASED:
					if (pressed && enabled) {
						pressed = false;
						repaintButton();
						actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
					}
					break;
			}
		} else if (e.getKeyCode() == KeyEvent.VK_TAB && e.getID() == KeyEvent.KEY_PRESSED) {
			// Tab follows the parent's own focus order; inside an IChoice an open list is clicked
			// first and focus moves on from the choice itself.
			if (getParent() instanceof ImgPanel) 
				((ImgPanel)(ImgPanel)getParent()).moveFocus(this, e.isShiftDown());

			else if(getParent() instanceof IMessageBox)
				{   ((IMessageBox)(IMessageBox)getParent()).show(this,e.isShiftDown()); 
				}
			else if (getParent() instanceof IChoice)
			{
				IChoice choice=(IChoice)(IChoice)getParent();
				if(choice.isListVisible())
					choice.performClick();
				if(choice.getParent() instanceof ImgPanel)
					((ImgPanel)(ImgPanel)choice.getParent()).moveFocus(choice, e.isShiftDown());
				else
					transferFocus();
			}
			else
				transferFocus();
			// Consuming Tab keeps it from being handled again further along.
			e.consume();
		}
	}

	public void keyPressed(KeyEvent e) { }
	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { }
	
	/**
	 * Asks the filter for each row at the current size; with no filter nothing is built.
	 */
	private void updateSpans() {
		if (shapeFilter == null) return;
		spans = new int[imageHeight][];
		for (int y=0; y<imageHeight; y++) {
			spans[y] = shapeFilter.getRowSpans(y, imageWidth, imageHeight, this);
		}
	}

	public void mouseClicked(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}


	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public boolean	isTipVisible(){return tipVisible;}
	public void		setTipVisible(boolean b){tipVisible=b;}
}
