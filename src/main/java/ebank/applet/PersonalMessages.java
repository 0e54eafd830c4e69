/*
 * A lightweight AWT container showing a message: an HTML header label, a word-wrapped HTML body
 * label, and optionally a Details component in the lower right corner. Its layout is done inside
 * paint rather than by a layout manager. Each paint works out the edges from the eight border
 * images, or 5 px without them, and places the header, then the body beside an optional icon, then
 * the details. It fills the background, draws the border, paints the children, and finally draws
 * the icon, scaled to fit.
 */
package ebank.applet;

import com.melsarel.ui.HTMLLabel;

public class PersonalMessages extends java.awt.Container
{
    HTMLLabel headerLabel;
    HTMLLabel bodyLabel;
    /**
     * When non-null, at least eight images are needed. Indices 0, 2, 5 and 7 are drawn as the
     * corners (top-left, top-right, bottom-left, bottom-right), and 1, 3, 4 and 6 are stretched as
     * the top, left, right and bottom edges.
     */
    java.awt.Image[] borderImages;
    int width;
    int height;
    Details details = new Details();
    
    java.awt.Dimension preferredSize;
    boolean hasDetails = false;
    
    
    java.awt.Image backgroundImage;
    /**
     * Temporary header height used only while the header text is laid out and measured.
     */
    private static int headerHeight = 35;
    /**
     * Space between the icon and the body; paint uses 0 instead when there is no background image.
     */
    int iconGap = 5;

    boolean bordered = true;

    /**
     * Moves the header down on its next relayout only; the body position does not include it.
     */
    int detailsOffset = 0;

    
    public PersonalMessages(java.awt.Image[] borderImages, int x, int y, int w, int h, String header, String body, boolean hasDetails)
    {
        this.borderImages = borderImages;
        setLayout(null);
        setBounds (x, y, w, h);
        headerLabel = new HTMLLabel(header, false);
        headerLabel.setBackground(getBackground());
        bodyLabel = new HTMLLabel(body, false);
        bodyLabel.setBackground(getBackground());
        bodyLabel.setWordWrap(true);
        this.hasDetails = hasDetails;

        add(headerLabel);
        add(bodyLabel);
        if (hasDetails)
            add(details);
        if (borderImages == null)
        	bordered = false;
        
    }
    
    @Override
    public boolean isFocusTraversable()
    {
        // Keeps keyboard focus traversal from stopping on the container itself.
        return false;
    }
    public void setListener(java.awt.event.ActionListener l)
    {
        // Header and body share one listener, so both report to the same handler.
        headerLabel.setActionListener(l);
        bodyLabel.setActionListener(l);
    }
    
    public Details getDetails()
    {
    	return details;
    }
    
    public void setDetailsText(String text)
    {
        details.setText(text);	
    }

    public void addDetailsText(String text)
    {
        // Sets the action command of the details component, not its displayed text.
        details.setActionCommand(text);	
    }

    public void setDetailsColor(java.awt.Color col)
    {
        details.setColor(col);	
    }
    
    @Override
    public void setFont(java.awt.Font theFont)
    {
        // Only the two labels take this font; the details font is set separately through
        // setDetailsFont.
        headerLabel.setFont(theFont);
        bodyLabel.setFont(theFont);
    }
    
    public void setTextSize(int size)
    {
        headerLabel.setTextSize(size);
    	bodyLabel.setTextSize(size);
    }
    
    public void setDetailsFont(java.awt.Font theFont)
    {
        details.setFont(theFont);
    }

    public void setDetailsForeground(java.awt.Color color)
    {
    	details.setColor(color);
    }

    public void setBackgroundImage(java.awt.Image image)
    {
    	backgroundImage = image;
    }

    public void setDetailsOffset(int offset)
    {
    	detailsOffset = offset;	
    }
    
    @Override
    public void paint(java.awt.Graphics g)
    {
        int diconheight = 0;
        int diconwidth = 0;
        int gap = iconGap;
        if (backgroundImage != null)
        {
        	diconheight = backgroundImage.getHeight(null);
            diconwidth = backgroundImage.getWidth(null);
        }
        else
        	gap = 0;

        width = getSize().width;
        height = getSize().height;

        // Edge sizes come from the corner images: 0 for the left and top, 2 for the right, and 5
        // for the bottom.
        int leftedge = bordered? borderImages[0].getWidth(null) : 5;            
        int rightedge = bordered? borderImages[2].getWidth(null) : 5;            
        int upperedge = bordered? borderImages[0].getHeight(null) : 5;
        int loweredge = bordered? borderImages[5].getHeight(null) :  5;
            
            
        // +3 adds a small margin below the measured header text; with content 20 high, the body
        // starts 23 below the top edge.
        int headerBottom = headerLabel.getContentHeight() + 3;
        // When dirty, the header is first given the full width and 35 px so layoutText can measure
        // it. It is then resized to its measured height plus 3 and shifted by detailsOffset.
        if (headerLabel.isLayoutDirty())
        {
            headerLabel.setBounds( 
                 leftedge, 
                 upperedge, 
                 getSize().width - leftedge - rightedge, 
                 headerHeight);
            headerLabel.layoutText();
            headerBottom = headerLabel.getContentHeight() + 3;
            headerLabel.setBounds( 
                leftedge, 
                upperedge + detailsOffset, 
                getSize().width - leftedge - rightedge, 
                headerBottom);
        }
        
        // Worked example with no border and no icon in a 300 by 100 box and headerBottom 23: the
        // body is at (5, 28), 290 wide and 100-5-5-23=67 high.
        bodyLabel.setBounds( 
                 leftedge + diconwidth + gap, 
                 headerBottom + upperedge, 
                 getSize().width - leftedge - rightedge - diconwidth - gap, 
                 getSize().height - upperedge - loweredge - headerBottom);
            
        
                        
        // The background is filled before the border and the children so both draw over it.
        g.setColor(getBackground()); 
        g.fillRect(0, 0, width, height);
        if (bordered)
        {
        	g.drawImage(borderImages[0], 0, 0, this);
            g.drawImage(borderImages[1], borderImages[0].getWidth(null), 0, width - borderImages[2].getWidth(null), borderImages[1].getHeight(null), this);
            g.drawImage(borderImages[2], width - borderImages[2].getWidth(null), 0, this);
            g.drawImage(borderImages[3], 0, borderImages[0].getHeight(null), borderImages[3].getWidth(null), height - borderImages[5].getHeight(null), this);
            g.drawImage(borderImages[4], width - borderImages[4].getWidth(null), borderImages[2].getHeight(null), borderImages[4].getWidth(null), height - borderImages[7].getHeight(null), this);
            g.drawImage(borderImages[5], 0, height - borderImages[5].getHeight(null), this);
            g.drawImage(borderImages[6], borderImages[5].getWidth(null), height - borderImages[6].getHeight(null), width - borderImages[7].getWidth(null), borderImages[6].getHeight(null), this);
            g.drawImage(borderImages[7], width - borderImages[7].getWidth(null), height - borderImages[7].getHeight(null), this);
        }
        if (hasDetails)
        {
        	preferredSize = details.getPreferredSize();
            // Details is pinned 18 px from the right edge and 3 px from the bottom at its
            // preferred size, and is recomputed on every paint.
            details.setBounds(width - preferredSize.width - 18, height - preferredSize.height - 3, 
        		preferredSize.width, preferredSize.height);

        }
        // Children are painted before the icon, so the icon ends up on top of them.
        super.paint(g);
        if (backgroundImage != null)
        {
            int diconheight2 = getSize().height - upperedge - loweredge - headerBottom;
            // If the icon is taller than the space below the header, it is scaled down keeping its
            // aspect ratio. For example, a 40 by 60 icon with 30 px of room becomes
            // floor(40*30/60)=20 wide and 30 high.
            if (diconheight2 < diconheight)
            {
                 diconwidth = (int)(Math.floor(diconwidth * ((float)diconheight2 / (float)diconheight)));
                 diconheight = diconheight2;
            }
            g.drawImage(
                backgroundImage, 
                leftedge, 
                headerBottom + 15,
                diconwidth,  
                diconheight, 
                null);
        }
    }
}
