/*
 * Declares what a marketing-message view must provide: one-time setup with a size, an action
 * listener and a close image, layout, filling from the current messages, clearing, and read access
 * to the chosen message and to per-item texts and titles.
 */
package ebank.applet.baseview;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BasePage;

import java.awt.Image;
import java.awt.event.ActionListener;

/**
 * The abstraction for displaying marketing messages.
 * 
 */
public abstract class Start extends BasePage {
	public abstract void initView(int width, int height, ActionListener listener, Image close);
	public abstract void computeGroupHeights();
	public abstract void findLastButtonGroup();
	public abstract void cleanup();
	protected abstract String highlight(SimpleNode node, String key);
	public abstract String getMessageId();
	public abstract String getMessageType();
	public abstract SimpleNode getMessageNode();
	public abstract String[] getItemTexts();
	public abstract String[] getItemTitles();
	
}
