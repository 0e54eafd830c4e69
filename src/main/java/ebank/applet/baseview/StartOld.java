/*
 * Lays out a start page over a background image: a greeting line, an optional header row, a
 * marketing detail panel on the right, a news column on the left and an additional-offers link in
 * the bottom right corner. initView must run first, because it sets the background image, accent
 * colour, date format, listener and offers link that the other methods read. findLastButtonGroup
 * scans the context's node array and fills shared buffers with HTML. It then rebuilds the header,
 * detail and news components through showHeader, showDetail and showNews. computeGroupHeights
 * recentres the components on the image, and the getters expose the chosen message and news items
 * to callers.
 */
package ebank.applet.baseview;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.ImgPanel;

import ebank.applet.BaseView;
import ebank.applet.Context;
import ebank.applet.Details;
import ebank.applet.PersonalMessages;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.ActionListener;

public class StartOld extends Start {
	HTMLLabel greetingLabel;

	private Image backgroundImage;

	ImgPanel imagePanel;

	Details offersLink;

	/**
	 * Set by findLastButtonGroup when any node has category "5". It moves the detail and news
	 * panels down to leave room for the header row at y+50..80. In compact mode the titles sit at
	 * y+94 instead of y+50, and the panels start at y+124 instead of y+80. The detail panel is
	 * then 181 high instead of 225, and the news panel 176 instead of 220.
	 */
	boolean compactLayout = false;

	PersonalMessages textMessages;

	PersonalMessages detailMessages;

	HTMLLabel newsLabel;

	HTMLLabel newsTitle;

	HTMLLabel marketingTitle;

	ActionListener listener;

	String accentColor;

	SimpleNode selectedNode;

	StringBuffer headerText = new StringBuffer();

	StringBuffer detailText = new StringBuffer();

	StringBuffer titleText = new StringBuffer();

	Image icon = null;

	StringBuffer itemsText = new StringBuffer();

	StringBuffer lastItemText = new StringBuffer();

	IDateFormat dateFormat;

	String selectedId;

	String messageType;

	/**
	 * Written at indices itemIdx-1 by findLastButtonGroup, which reaches at most index 2, so it
	 * holds at most three news item bodies.
	 */
	String[] itemTexts = new String[3];

	/**
	 * Filled in step with itemTexts at the same indices 0 to 2, holding each news item's title
	 * wrapped by highlight.
	 */
	String[] itemTitles = new String[4];

	@Override
	public void initView(int xOffset, int yOffset, ActionListener listener, Image aImage) {
		// Read by BaseView.buildMessageHtml in findLastButtonGroup to format each node's
		// relevantFrom date.
		dateFormat = (IDateFormat) getResourceBundle().getObject("format.date");
		this.listener = listener;
		this.backgroundImage = aImage;
		imagePanel = new ImgPanel(aImage);
		imagePanel.setOpaque(true);

		StringBuffer greetingString = new StringBuffer();
		greetingString.append("<font color=\"#024e4c\">");

		String key = getContext().getCustomerType();
		String swCategory = (String) Context.typeCodes.get(key);
		if (swCategory == null) {
			swCategory = "";
		}

		// The accent colour falls back to a fixed orange when the customer type has no entry. It
		// colours the header, the news title, the marketing title, highlighted titles and related
		// links.
		accentColor = (String) BaseView.colorByCategory.get(key);
		if (accentColor == null) {
			accentColor = "#E96D33";
		}

		// Customer types "1" to "4" get a greeting built from two resource fragments with the
		// primary customer id between them; every other type gets the single lb.greeting3 text.
		if (key.equals("1") || key.equals("2") || key.equals("3") || key.equals("4")) {
			greetingString.append(getResource(getResourcePrefix(), "lb.greeting1"));
			greetingString.append(getContext().getPrimaryCustomerId());
			greetingString.append(getResource(getResourcePrefix(), "lb.greeting2"));
		} else
			greetingString.append(getResource(getResourcePrefix(), "lb.greeting3"));
		greetingString.append("</font>");
		greetingLabel = new HTMLLabel(greetingString.toString(), false);
		greetingLabel.setFont(new Font("Arial", Font.BOLD, 18));
		greetingLabel.setAlignment(1);
		// The greeting is inset 13 pixels on each side of the image width and is 50 pixels tall,
		// the band above the header row at y+50.
		greetingLabel.setBounds(xOffset + 13, yOffset, aImage.getWidth(null) - 26, 50);
		greetingLabel.setBackground(Color.white);
		// Index 0 places the label ahead of the image panel, which is added last without an index,
		// so the image panel stays behind every other component.
		add(greetingLabel, 0);

		String string = getResourceBundle().getString("BaseView.additionalOffers") + " >>";

		Font font = getContext().getMainApplet().font("bold2");

		offersLink = new Details(string, "marketingList", false, true);
		FontMetrics fontMetrics = offersLink.getFontMetrics(font);
		// The link width is the text width plus 23 pixels of padding, and the link is
		// right-aligned. For example, a 120-pixel text gives 143, placed at x = width - xOffset -
		// 143 and 22 pixels above the bottom margin.
		int adjustedLength = fontMetrics.stringWidth(string) + 23;
		offersLink.setFont(font);
		offersLink.setColor((Color) getResourceBundle().getObject("color.defaultfont.active"));
		offersLink.setBounds(getSize().width - xOffset - adjustedLength, getSize().height - yOffset - 22, adjustedLength, 14);
		offersLink.setBackground(Color.white);
		offersLink.setActionListener(listener);
		// The link stays hidden until findLastButtonGroup sees a non-null first node.
		offersLink.setVisible(false);
		add(offersLink, 1);

		add(imagePanel);
		imagePanel.setBounds(xOffset, yOffset, getSize().width, getSize().height);

	}

	@Override
	public void computeGroupHeights() {

		// Centres the background image in the panel: an 800x400 panel with a 700x340 image gives
		// xOffset 50 and yOffset 30. The show methods hard-code 700 and 340, so their positions
		// match these only for an image of that size.
		int xOffset = (getSize().width - backgroundImage.getWidth(null)) / 2;
		int yOffset = (getSize().height - backgroundImage.getHeight(null)) / 2;
		imagePanel.setBounds(xOffset, yOffset, getSize().width, getSize().height);
		greetingLabel.setBounds(xOffset + 13, yOffset, backgroundImage.getWidth(null) - 26, 50);

		// Here the padding is 32 pixels rather than the 23 used in initView, so the link widens
		// after the first resize.
		int adjustedLength = offersLink.getFontMetrics(offersLink.getFont()).stringWidth(offersLink.getText());
		adjustedLength += 32;
		offersLink.setBounds(getSize().width - xOffset - adjustedLength, getSize().height - yOffset - 22,
		                     adjustedLength, 14);

		// textMessages keeps its reference after being removed, so its bounds are still updated
		// here even when it is not shown.
		if (textMessages != null)
			textMessages.setBounds(xOffset + 13, yOffset + 50, backgroundImage.getWidth(null) - 26, 30);

		if (detailMessages != null) {
			if (compactLayout) {
				detailMessages.setBounds(xOffset + 331, yOffset + 184 - 60, backgroundImage.getWidth(null) - 331 - 13, 181);
				marketingTitle.setBounds(xOffset + 331, yOffset + 154 - 60, backgroundImage.getWidth(null) - 331 - 13, 30);

			} else {
				detailMessages.setBounds(xOffset + 331, yOffset + 80, backgroundImage.getWidth(null) - 331 - 13, 225);
				marketingTitle.setBounds(xOffset + 331, yOffset + 50, backgroundImage.getWidth(null) - 331 - 13, 30);
			}
		}
		if (newsLabel != null) {
			if (compactLayout) {
				newsLabel.setBounds(xOffset + 13, yOffset + 184 - 60, backgroundImage.getWidth(null) - 331 - 13, 176);
				newsTitle.setBounds(xOffset + 13, yOffset + 154 - 60, backgroundImage.getWidth(null) - 331 - 13, 30);
			} else {
				newsLabel.setBounds(xOffset + 13, yOffset + 80, backgroundImage.getWidth(null) - 331 - 13, 220);
				newsTitle.setBounds(xOffset + 13, yOffset + 50, backgroundImage.getWidth(null) - 331 - 13, 30);
			}
		}
	}

	private void showHeader(String headline) {

		// The offsets assume a 700x340 background and centre the frame the same way
		// computeGroupHeights does for that size.
		int xOffset = (getSize().width - 700) / 2;
		int yOffset = (getSize().height - 340) / 2;
		if (textMessages != null) {
			// Each call replaces the previous header component, so repeated refreshes never stack
			// headers.
			remove(textMessages);
		}

		// Eight border pieces for the framed box; indices 3 and 4 reuse the same vertical strip,
		// and indices 1 and 6 reuse the same horizontal strip.
		Image[] img = new Image[8];

		img[0] = getContext().getPictureManager().getImage("background/keret/balfentsarok.gif");
		img[1] = getContext().getPictureManager().getImage("background/keret/vizszintescsik.gif");
		img[2] = getContext().getPictureManager().getImage("background/keret/jobbfentsarok.gif");
		img[3] = getContext().getPictureManager().getImage("background/keret/fuggolegescsik.gif");
		img[4] = getContext().getPictureManager().getImage("background/keret/fuggolegescsik.gif");
		img[5] = getContext().getPictureManager().getImage("background/keret/ballentsarok.gif");
		img[6] = getContext().getPictureManager().getImage("background/keret/vizszintescsik.gif");
		img[7] = getContext().getPictureManager().getImage("background/keret/jobblentsarok.gif");

		// The headline is the newline-joined text of all category-5 messages, shown bold in the
		// accent colour.
		String textMessage = "<font color=\"" + accentColor + "\"><b>" + headline + "</b></font>";
		textMessages = new PersonalMessages(img, xOffset + 13, yOffset + 50, backgroundImage.getWidth(null) - 26, 30,
		                                    textMessage, "", false);
		textMessages.setDetailsOffset(-6);
		textMessages.setBackground(Color.white);
		textMessages.setTextSize(1);
		textMessages.setFont(new Font("Serif", Font.BOLD, 12));
		add(textMessages, 0);
	}

	/**
	 * Replaces the marketing detail panel and its title. type selects the frame images and
	 * colours; a null type, used when no category-7 message exists, gives the unsuffixed frame.
	 */
	private void showDetail(String headline, String textMessage, boolean detailLink, String type, Image categoryIcon) {
		int xOffset = (getSize().width - 700) / 2;
		int yOffset = (getSize().height - 340) / 2;
		if (detailMessages != null) {
			remove(detailMessages);
		}

		if (marketingTitle != null) {
			remove(marketingTitle);
		}

		Image[] img = new Image[8];

		String extension = "";
		boolean useWhiteForeground = false;
		// "M" messages use the "_PM" frame set. "C" and "R" messages use the frame suffix mapped
		// to the customer type. All three switch the details link to white; any other type keeps
		// the plain frame and default link colour.
		if ("M".equals(type)) {
			extension = "_PM";
			useWhiteForeground = true;
		} else if ("C".equals(type) || "R".equals(type)) {
			extension = (String) BaseView.suffixByCategory.get(getContext().getCustomerType());
			useWhiteForeground = true;
		}

		img[0] = getContext().getPictureManager().getImage("background/keret/ablak/balfent" + extension + ".gif");
		img[1] = getContext().getPictureManager().getImage("background/keret/ablak/fentvizsz" + extension + ".gif");
		img[2] = getContext().getPictureManager().getImage("background/keret/ablak/jobbfent" + extension + ".gif");
		img[3] = getContext().getPictureManager().getImage("background/keret/ablak/balsz" + extension + ".gif");
		img[4] = getContext().getPictureManager().getImage("background/keret/ablak/jobbsz" + extension + ".gif");
		img[5] = getContext().getPictureManager().getImage("background/keret/ablak/ballent" + extension + ".gif");
		img[6] = getContext().getPictureManager().getImage("background/keret/ablak/lentvizsz" + extension + ".gif");
		img[7] = getContext().getPictureManager().getImage("background/keret/ablak/jobblent" + extension + ".gif");

		// The compact geometry starts the panel 44 pixels lower and shortens it from 225 to 181,
		// so its bottom edge stays 1 pixel higher than in the normal layout.
		if (compactLayout) {
			detailMessages = new PersonalMessages(img, xOffset + 331, yOffset + 184 - 60, backgroundImage.getWidth(null)
			        - 331 - 13, 181, headline, textMessage, detailLink);
		} else {
			detailMessages = new PersonalMessages(img, xOffset + 331, yOffset + 80, backgroundImage.getWidth(null) - 331
			        - 13, 225, headline, textMessage, detailLink);
		}
		detailMessages.setDetailsText((String) getResourceBundle().getObject("detail.link"));
		detailMessages.addDetailsText("details");
		// The details link reports to the same listener as the offers link, under the "details"
		// text registered above.
		detailMessages.getDetails().setActionListener(listener);

		detailMessages.setFont(getContext().getMainApplet().font("main"));
		detailMessages.setDetailsFont(getContext().getMainApplet().font("bold2"));
		detailMessages.setDetailsForeground((Color) getResourceBundle().getObject("color.defaultfont.active"));
		detailMessages.setBackground(new Color(237, 247, 238));

		// categoryIcon is null when there is no category-7 message or its icon bytes were missing
		// or empty.
		detailMessages.setBackgroundImage(categoryIcon);

		if (useWhiteForeground)
			detailMessages.setDetailsColor(Color.white);
		add(detailMessages, 0);

		String headerColor = accentColor;
		// "M" messages get a red marketing title; all others use the accent colour.
		if ("M".equals(type))
			headerColor = "#FF0000";
		marketingTitle = new HTMLLabel("<font color=\"" + headerColor + "\">"
		        + getResource(getResourcePrefix(), "lb.marketing") + "</font>", false);
		if (compactLayout) {
			marketingTitle.setBounds(xOffset + 331, yOffset + 154 - 60, backgroundImage.getWidth(null) - 331 - 13, 30);
		} else {
			marketingTitle.setBounds(xOffset + 331, yOffset + 50, backgroundImage.getWidth(null) - 331 - 13, 30);
		}

		marketingTitle.setBackground(Color.white);
		marketingTitle.setFont(new Font("Arial", Font.BOLD, 14));
		add(marketingTitle, 0);

		detailMessages.setListener(listener);
	}

	private void showNews(String text) {
		int xOffset = (getSize().width - 700) / 2;
		int yOffset = (getSize().height - 340) / 2;
		// The old title and label are removed only when both exist; findLastButtonGroup always
		// creates them together.
		if (newsTitle != null && newsLabel != null) {
			remove(newsTitle);
			remove(newsLabel);
		}

		newsTitle = new HTMLLabel("<font color=\"" + accentColor + "\">"
		        + getResource(getResourcePrefix(), "lb.news") + "</font>", false);
		if (compactLayout) {
			newsTitle.setBounds(xOffset + 13, yOffset + 154 - 60, backgroundImage.getWidth(null) - 331 - 13, 30);
		} else {
			newsTitle.setBounds(xOffset + 13, yOffset + 50, backgroundImage.getWidth(null) - 331 - 13, 30);
		}
		newsTitle.setBackground(Color.white);
		newsTitle.setFont(new Font("Arial", Font.BOLD, 14));
		add(newsTitle, 0);

		newsLabel = new HTMLLabel(text, false);
		// Truncation keeps the item list inside the fixed 220 or 176 pixel height.
		newsLabel.setTruncate(true);
		if (compactLayout) {
			newsLabel.setBounds(xOffset + 13, yOffset + 184 - 60, backgroundImage.getWidth(null) - 331 - 13, 176);
		} else {
			newsLabel.setBounds(xOffset + 13, yOffset + 80, backgroundImage.getWidth(null) - 331 - 13, 220);
		}
		newsLabel.setBackground(Color.white);
		newsLabel.setFont(getContext().getMainApplet().font("main"));
		newsTitle.setFont(new Font("Arial", Font.BOLD, 14));
		newsLabel.setActionListener(listener);
		add(newsLabel, 0);
	}

	/**
	 * Rebuilds the dynamic content from getContext().nodeArray. Category 5 nodes feed the header,
	 * the first category 7 node feeds the detail panel, and the leading category 6 nodes feed the
	 * news column.
	 */
	@Override
	public void findLastButtonGroup() {
		boolean isImageNecessary = false;

		// The shared buffers are cleared so text from a previous refresh is not appended to.
		headerText.setLength(0);
		titleText.setLength(0);
		detailText.setLength(0);
		itemsText.setLength(0);
		lastItemText.setLength(0);

		boolean firstMessage = true;
		boolean firstItem = true;
		int itemIdx = 0;
		try {
			int i;
			SimpleNode[] nodes = getContext().nodeArray;

			// The offers link depends only on the first array slot being non-null.
			if (nodes != null && nodes.length > 0 && nodes[0] != null) {
				offersLink.setVisible(true);
			} else
				offersLink.setVisible(false);

			// category "5" messages switch to the layout with a header row
			compactLayout = false;
			// A null element in the array makes getString throw. The catch below then logs the
			// error and skips the rest of the rebuild.
			for (i = 0; nodes != null && i < nodes.length; i++) {
				if (nodes[i].getString("category").equals("5")) {
					compactLayout = true;
					break;
				}
			}

			// Without category-5 messages, the header row from an earlier refresh is taken off the
			// panel.
			if (!compactLayout && textMessages != null)
				remove(textMessages);

			for (i = 0; nodes != null && i < nodes.length; i++) {

				SimpleNode node = nodes[i];
				String mainCategory = node.getString("category");
				String id = node.getString("id");

				if (mainCategory.equals("5")) {
					headerText.append(node.getString("text"));
					headerText.append("\n");
				} else if (mainCategory.equals("7") && firstMessage) {
					firstMessage = false;
					selectedNode = node;
					boolean appendSimpleTextLink = true;
					boolean forceEnglish = false;
					messageType = node.getString("messageType");

					// "M" messages pass forceEnglish to buildMessageHtml for the body text but not
					// for the title.
					if ("M".equals(messageType))
						forceEnglish = true;

					// The body uses shortDesc when it is present and non-empty, and falls back to
					// the full text field otherwise.
					if (node.getString("shortDesc") == null || "".equals(node.getString("shortDesc")))
						detailText.append(BaseView
								.buildMessageHtml(node, dateFormat, null, "relevantFrom", "text", i, "details", true,
								                  forceEnglish, false, appendSimpleTextLink));
					else
						detailText.append(BaseView
								.buildMessageHtml(node, dateFormat, null, "relevantFrom", "shortDesc", i, "details",
								                  true, forceEnglish, false, appendSimpleTextLink));

					titleText.append(BaseView
							.buildMessageHtml(node, dateFormat, "title", "relevantFrom", null, i, "details", true,
							                  false, true, appendSimpleTextLink));

					byte[] byteArray = (byte[]) node.get("icon");

					if (byteArray != null && byteArray.length > 0) {
						// Icon bytes are decoded under the key "icon_" plus the node id; missing
						// or empty bytes reset icon to null.
						icon = getContext().getPictureManager().decodeImage("icon_" + id, byteArray, this);
					} else
						icon = null;

					isImageNecessary = false;

					selectedId = node.getString("id");
				} else if (mainCategory.equals("6") && firstItem) {
					// itemIdx counts accepted items. In normal layout it takes 1, 2, then 3; at 3
					// the limit is reached, so firstItem turns false after this third item and
					// later category-6 nodes are ignored. In compact layout the limit is 2, giving
					// two items.
					itemIdx++;
					if (itemIdx < (compactLayout ? 2 : 3)) {
					} else
						firstItem = false;
					itemsText
							.append(BaseView.buildMessageHtml(node, dateFormat, "title", "relevantFrom", "text", i,
							                                  Integer.toString(itemIdx - 1), true, false, true,
							                                  isImageNecessary));

					itemTitles[itemIdx - 1] = highlight(node, "title");
					itemTexts[itemIdx - 1] = BaseView.buildMessageHtml(node, dateFormat, null, "relevantFrom", "text", i,
					                                                   Integer.toString(itemIdx - 1), false, true, true,
					                                                   isImageNecessary);

					String relatedText = node.getString("relatedText");
					if (relatedText != null)
						relatedText = relatedText.trim();
					String relatedLink = node.getString("relatedLink");
					if (relatedLink != null)
						relatedLink = relatedLink.trim();
					// The more-details link is added only when relatedText is non-empty after
					// trimming and relatedLink is non-null; an empty relatedLink still produces a
					// link.
					if (relatedText != null && relatedText.length() > 0 && relatedLink != null) {
						itemTexts[itemIdx - 1] += "\n"
								+ ((String) getResourceBundle().getObject("link.moredetails"))
								+ " <font color=\""
								+ accentColor
								+ "\"><b>"
								+ "<a href=\""
								+ relatedLink
								+ "\">"
								+
								relatedText + "</a></b></font>";
					}

					// lastItemText is replaced rather than appended to, so it ends up holding the
					// last accepted item's text.
					lastItemText = new StringBuffer(itemTexts[itemIdx - 1]);
				}
			}

			// The header is rebuilt only when some category-5 text was collected.
			if (!headerText.toString().equals(""))
				showHeader(headerText.toString());
			// The detail panel is always rebuilt. If no category-7 node was found, firstMessage is
			// still true, so type and icon become null and the details link is disabled because
			// detailText is empty.
			showDetail(titleText.toString(), detailText.toString(), !detailText.toString().equals(""),
			           firstMessage ? null : messageType, firstMessage ? null : icon);
			showNews(itemsText.toString());

		} catch (Exception e) {
			// Any exception is only logged; components already rebuilt before the failure stay,
			// and the rest keep their previous state.
			Debug.log("Occured an error in BaseView:requestPerformed: ", e);
		}
	}

	@Override
	public void cleanup() {
		if (textMessages != null)
			remove(textMessages);

		if (detailMessages != null)
			remove(detailMessages);

		if (marketingTitle != null)
			remove(marketingTitle);

		if (newsTitle != null)
			remove(newsTitle);

		if (newsLabel != null)
			remove(newsLabel);

		selectedNode = null;
	}

	@Override
	protected String highlight(SimpleNode node, String key) {
		String value = "";
		if (node.exists(key)) {
			if (node.getString(key) != null)
				value = "<font color=\"" + accentColor + "\"><b>" + node.getString(key) + "</b></font>";
		}

		return value;
	}

	@Override
	public String getMessageId() {
		return selectedId;
	}

	@Override
	public String getMessageType() {
		return messageType;
	}

	@Override
	public SimpleNode getMessageNode() {
		return selectedNode;
	}

	@Override
	public String[] getItemTexts() {
		// The internal array itself is returned, so callers see later refreshes and any entries
		// left from earlier ones.
		return itemTexts;
	}

	@Override
	public String[] getItemTitles() {
		return itemTitles;
	}

}
