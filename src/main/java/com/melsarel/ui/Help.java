/*
 * Shows an image, shrunk to 90% when scaled, that acts as a help icon for a target label: hover
 * and movement are reported to the TooltipManager, a click shows the label and leaving hides it.
 * In scaled mode showTip restores the stored tip text, re-wraps it at spaces with indented
 * continuation lines when the label is wider than its parent, and places it above the
 * offsetX/offsetY anchor. Unscaled, the label is centred above this component's own bounds. Both
 * paths read a parent container's size, so the component involved must already be added to one.
 */
package com.melsarel.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Help  extends Component implements MouseListener,MouseMotionListener{     
	Image image;
	TooltipManager tooltips;
	/**
	 * Label moved and shown by showTip and hidden by hideTip; only HTMLLabel and ILabel targets
	 * get their text set.
	 */
	Component target;
	private boolean scaled=false;
	public boolean showTipFlag=true;
	/**
	 * Scaled-mode anchor: the label is centred on a span as wide as this icon that starts at
	 * offsetX, and its bottom edge is put at offsetY.
	 */
	private int offsetX=0;
	private int offsetY=0;
	private String tipText="";

	public Help(Image image,TooltipManager tooltips,Component target)
	{
		this.tooltips=tooltips;
		this.image=image;
		this.target=target;
		// The label's text is captured here and replaced by setTipText; a scaled showTip always
		// resets the label to this text before it wraps anything.
		if(target instanceof HTMLLabel)
			tipText=((HTMLLabel)target).getText();
		else if(target instanceof ILabel)
			tipText=((ILabel)target).getText();
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public void setScaled(boolean scaled){this.scaled=scaled;}
	public void setOffsetX(int offsetX){this.offsetX=offsetX;}
	public void setOffsetY(int offsetY){this.offsetY=offsetY;}
	
	/**
	 * Both the target label and tipText are changed, so the next scaled showTip wraps this text.
	 */
	public void setTipText(String text)
	{
		tipText=text;
		if(target instanceof HTMLLabel)
			((HTMLLabel)target).setText(text);
		else if(target instanceof ILabel)
			((ILabel)target).setText(text);
	}
	
	public void showTip()
	{
		// calculate optimum label size &width & height
		if(scaled)
		{
			if(target instanceof HTMLLabel)
			{
				((HTMLLabel)target).setText(tipText);
				((HTMLLabel)target).parseHtml();
				((HTMLLabel)target).computeLineSizes();
			}
			else if(target instanceof ILabel)
				((ILabel)target).setText(tipText);
	
			Dimension d=getPreferredSize();
			Dimension parent=target.getParent().getSize();
			if(target.getPreferredSize().width>parent.width) // need wrap text
			{	
				// Wrap widths are measured in a fixed Arial bold 12, not in the target's own font.
				FontMetrics fm=getToolkit().getFontMetrics(new Font("Arial",Font.BOLD,12));
				int start=0;
				int end=0;
				StringBuffer sb=new StringBuffer();
				// start marks the beginning of the current output line and end the last space seen
				// in it; equal values mean no space has been seen yet.
				for(int i=0;i<tipText.length();i++)   		
				{
					if(tipText.charAt(i)==' ')
						end=i;
					else if(tipText.charAt(i)=='\n')		
					{
						// An explicit newline is copied with the text before it and starts a fresh
						// line, so no indent is inserted there.
						sb.append(tipText.substring(start,i+1));
						start=end=i+1;
						continue;
					}
							
					// Lines not starting at index 0 are charged the width of the indent string,
					// and 20 pixels are kept as a margin inside the parent.
					if(fm.stringWidth(tipText.substring(start,i))+(start!=0?fm.stringWidth("                                       "):0) > parent.width-20)
					{		
							// Break at the last space and drop it; with no space in the line, cut
							// hard before i-1 when anything precedes it and carry on from there.
							if(start!=end)
							{
								sb.append(tipText.substring(start,end)+"\n"+"                                       ");
								// Skips the space so the next line starts at the following word.
								start=++end;
							}
							else if(i-1>start)
							{	
								sb.append(tipText.substring(start,i-1)+"\n"+"                                       ");
								start=end=i-1;
							}	
					}
					// The last character flushes whatever remains of the current line.
					if(i==(tipText.length()-1))
						sb.append(tipText.substring(start));
				}
				if(target instanceof HTMLLabel)
				{
					((HTMLLabel)target).setText(sb.toString());
					((HTMLLabel)target).parseHtml();
					((HTMLLabel)target).computeLineSizes();
				}
				else if(target instanceof ILabel)
					((ILabel)target).setText(sb.toString());
			}
			// Re-read after any wrapping, since the new text changes the label's size.
			Dimension d1=target.getPreferredSize();

			// Example: offsetX 100, icon width 18 and label width 60 give 100-(60-18)/2 = 79,
			// which is then clamped between 0 and the parent width minus 60.
			final int x=Math.min(Math.max(offsetX-(d1.width-d.width)/2,0),parent.width-d1.width);
			// The label ends just above offsetY but never starts closer than 10 pixels to the
			// parent's top.
			final int y=Math.max(offsetY-d1.height,10);

			target.setBounds(x,y,d1.width,d1.height);
			target.setVisible(true);
		}
		else
		{		
			// Without scaling the label keeps its current text and is not wrapped.
			if(target instanceof HTMLLabel)
			{
				((HTMLLabel)target).parseHtml();
				((HTMLLabel)target).computeLineSizes();
			}
			Dimension d=target.getPreferredSize();
			Rectangle r=this.getBounds();
			Dimension parent=getParent().getSize();
			// Centres the label over this icon: at x 50, width 20 and label width 80 it starts at
			// 50-30 = 20, then it is kept inside the parent.
			final int x=Math.min(Math.max(r.x-(d.width-r.width)/2,0),parent.width-d.width);
			final int y=Math.max(r.y-d.height,0);
			target.setBounds(x,y,d.width,d.height);
			target.setVisible(true);   
		}	
 	}

	public void hideTip()    
  	{
		target.setVisible(false);
	}


    public void paint(Graphics g)
	{ 
		if(scaled)
		{
			int i_width=image.getWidth(this); 
			int i_height=image.getHeight(this); 	
			final double r=0.9;
			g.drawImage(image,0,0,(int)(r*i_width),(int)(r*i_height),this);
		}
		else
			g.drawImage(image,0,0,this);
  	}

    /**
     * Matches the 90% size that paint uses, so layout reserves exactly the drawn area: a 20x20
     * image gives 18x18.
     */
    public Dimension getPreferredSize() 
	{	
		final double r=0.9;
		int width=scaled?(int)(r*image.getWidth(this)):image.getWidth(this);
		int height=scaled?(int)(r*image.getHeight(this)):image.getHeight(this); 	
		return new Dimension(width,height);
 	} 

 	public void mouseClicked(MouseEvent me)
  	{
		// The manager is told the pointer left before the label is shown here directly.
		tooltips.componentExited(this);
		showTip();
    }     
  
    public void mouseEntered(MouseEvent me)
    {
		tooltips.hoverComponent(this);
    }
    
	public void mouseExited(MouseEvent me)
    {
		tooltips.componentExited(this);
		hideTip();
	}        
    
	public void mouseMoved(MouseEvent me)
	{
		tooltips.hoverComponent(this);
    }

    public void mouseDragged(MouseEvent me){ }
	public void mousePressed(MouseEvent me){ }
	public void mouseReleased(MouseEvent me){ }

 	public boolean isFocusTraversable()
  	{
    	return false;
  	}

}
