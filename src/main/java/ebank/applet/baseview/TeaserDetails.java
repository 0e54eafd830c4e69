package ebank.applet.baseview;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BasePage;

import java.awt.Image;
import java.awt.event.ActionListener;

/**
 * Detail view for the teaser group.
 */
public abstract class TeaserDetails extends BasePage {
	/**
	 *  Initialize the object layout.
	 */
	public abstract void initView(int xOffset, int yOffset, ActionListener listener, Image img, int seqPointer[]);

	/**
	 *  Compute the size and position of the objects.
	 */
	public abstract void computeGroupHeights();

	/**
	 * Abstract with no default, so every concrete teaser detail page must supply it along with the
	 * layout methods.
	 */
	public abstract void findLastButtonGroup();

	/**
	 *  Bind the node to the page.
	 */
	public abstract void bindNode(SimpleNode sn);

    /**
     *  Set the headline of the message.
     */
    public abstract void setHeadline(String headline, String link);

	/**
	 * Return the title of the message.
	 */
	public abstract String getTitle();

}
