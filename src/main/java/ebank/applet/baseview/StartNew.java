/*
 * Shows a centred 881-pixel-wide panel that combines one featured message (category "7") in a
 * teaser label over a background image with up to three news items (category "6") rendered into an
 * HTML template inside a read-only editor pane. initView must run first: it builds the components,
 * loads the template from /layout/baseview.html and registers listeners that turn clicks into
 * ActionEvents for the supplied listener. findLastButtonGroup then rebuilds the content from the
 * context's node array, computeGroupHeights positions the components within the current size, and
 * cleanup clears the teaser, document and selected message. Filling and layout both run on the
 * event dispatch thread.
 */
package ebank.applet.baseview;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BaseView;
import ebank.applet.Context;
import ebank.applet.MainApplet;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;
import ebank.tools.PictureManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * BaseView implementation, displays categorized message boxes.
 * 
 */
public class StartNew extends Start {
	/**
	 * Teaser label bounds per message type, relative to the scroll pane's corner; "CHURN", "R" and
	 * "C" share one Rectangle instance, so changing it changes all three.
	 */
	static HashMap rectangles;
	/**
	 * Teaser fonts per message type; the map is only filled in initView, so lookups before that
	 * return null.
	 */
	static HashMap fonts;
	/**
	 * Picture names per message type; a type without an entry takes its background from the node's
	 * "icon" bytes, and "NOMESSAGE" is shown when no featured image was found.
	 */
	static HashMap backgroundImages;

	static {
		rectangles = new HashMap();
		Rectangle rectangle = new Rectangle(28, 28, 445, 375);
		rectangles.put("CHURN", rectangle);
		rectangles.put("R", rectangle);
		rectangles.put("C", rectangle);
		rectangles.put("M", new Rectangle(210, 65, 461, 220));
		rectangles.put("G", new Rectangle(210, 65, 461, 220));

		fonts = new HashMap();
		backgroundImages = new HashMap();
		backgroundImages.put("M", "personal_messages_bg.png");
		backgroundImages.put("G", "generic_marketing_bg.jpg");
		backgroundImages.put("CHURN", "altalanos.jpg");
		backgroundImages.put("NOMESSAGE", "nomessages_bg.jpg");
	}
	
	/**
	 * Serves as the key under which the news or no-news image is put into the document's image
	 * cache in findLastButtonGroup.
	 */
	URL newsIconUrl;

	JScrollPane scrollPane;
	JEditorPane editorPane;
	JButton moreMessagesButton;
	JLabel backgroundLabel;
	JLabel teaserLabel;
	JLabel measureLabel;
	/**
	 * Tracks whether the link cursor is showing, so mouseMoved restores the default cursor only
	 * once after leaving the region.
	 */
	boolean overLink;
	ActionListener listener;
	StringBuffer sb = new StringBuffer();
	StringBuffer spareBuffer = new StringBuffer();
	StringBuffer newsBuffer = new StringBuffer();
	IDateFormat dateFormat;
	String textColor;
	String messageId;
	String messageType;
	SimpleNode messageNode;
	/**
	 * Detail HTML per news item, indexed by news position 0 to 2; a fill overwrites only as many
	 * entries as it finds news items.
	 */
	String[] itemTexts = new String[3];
	String[] itemTitles = new String[4];
	Image newsImage;
	Image noNewsImage;
	/**
	 * Whole contents of /layout/baseview.html; each fill starts from this string and replaces its
	 * placeholders.
	 */
	String htmlTemplate;

	@Override
	public void initView(final int width, final int height, ActionListener listener, Image close) {
		try {
			// The URL is never opened; it only needs to be a stable, valid key for the image
			// cache.
			newsIconUrl = new URL("file:///ibank/newsicon");
		}
		catch (MalformedURLException e) {
			Debug.error("Invalid fake uri!", e);
		}
		// Used to render each news item's relevantFrom date.
		dateFormat = (IDateFormat) getResourceBundle().getObject("format.date");
		this.listener = listener;

		setBackground(MainApplet.BG);

		PictureManager picManager = getContext().getPictureManager();
		// Starts hidden; a fill shows it when more than one category "7" message arrives, and a
		// click sends "marketingList" to the listener.
		ImageIcon icon0 = new ImageIcon(picManager.getImage("moremessages.png"));
		moreMessagesButton = new JButton(icon0);
		moreMessagesButton.setPreferredSize(new Dimension(icon0.getIconWidth(), icon0.getIconHeight()));
		moreMessagesButton.setActionCommand("marketingList");
		moreMessagesButton.addActionListener(listener);
		moreMessagesButton.setVisible(false);
		moreMessagesButton.setOpaque(false);
		moreMessagesButton.setContentAreaFilled(false);
		moreMessagesButton.setBorderPainted(false);
		moreMessagesButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		add(moreMessagesButton);
		
		// Filled here because the lane font is only reachable through the context; the three large
		// types share one 28-point font, "M" and "G" use 14-point Arial.
		Font font = getContext().getMainApplet().laneFont.deriveFont(Font.PLAIN, 28);
		fonts.put("CHURN", font);
		fonts.put("R", font);
		fonts.put("C", font);
		font = new Font("Arial", Font.PLAIN, 14);
		fonts.put("M", font);
		fonts.put("G", font);
		
		// Never added to the panel; measureHtml uses it only to work out how tall an HTML string
		// becomes at a given width.
		measureLabel = new JLabel();
		measureLabel.setForeground(Color.black);
		
		teaserLabel = new JLabel();
		teaserLabel.setForeground(Color.black);
		teaserLabel.setVisible(true);
		teaserLabel.setFocusable(false);
		teaserLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		add(teaserLabel);
		
		// Its 881x420 size matches the region that mouse handlers treat as clickable.
		backgroundLabel = new JLabel();
		backgroundLabel.setVisible(true);
		backgroundLabel.setPreferredSize(new Dimension(881, 420));
		backgroundLabel.setFocusable(false);
		backgroundLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		add(backgroundLabel);
		
		// Paints text with the desktop's antialiasing setting when the toolkit reports one, and
		// then also switches on shape antialiasing.
		editorPane = new JEditorPane() {
			public void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;

				@SuppressWarnings("unchecked")
				Map<RenderingHints.Key, Object> desktopHints = (Map<RenderingHints.Key, Object>) Toolkit
						.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");

				if (desktopHints != null) {
					g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							desktopHints.get(RenderingHints.KEY_TEXT_ANTIALIASING));
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				}

				super.paintComponent(g2);
			}
		};
		editorPane.setEditable(false);
		editorPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		// No highlighter and no focus so the read-only pane cannot show a selection.
		editorPane.setHighlighter(null);
		editorPane.setFocusable(false);
		
		((DefaultCaret) editorPane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		scrollPane = new JScrollPane(editorPane);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		// The top 881x420 part holds the message area; the lower 100 pixels hold the rest of the
		// template and the more-messages button.
		scrollPane.setPreferredSize(new Dimension(881, 520));
		add(scrollPane);
		
		Class cl = getClass();
		newsImage = picManager.getImage("news.png");
		noNewsImage = picManager.getImage("nonews.png");

		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; if the resource is missing, the Scanner constructor throws and setup stops
		// here.
		Scanner templateScanner = new Scanner(cl.getResourceAsStream("/layout/baseview.html"), "UTF-8");
		try {
			htmlTemplate = templateScanner.useDelimiter("\\A").next();
		} finally {
			templateScanner.close();
		}
		
		// Must precede the first setText so the template is parsed as HTML and getDocument returns
		// the HTMLDocument the listeners cast to.
		editorPane.setContentType("text/html");
		
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Links that resolve to a URL open in the browser; links whose href yields no URL,
				// such as the news items' numeric hrefs, reach the listener with the href as
				// action command.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						if (e.getURL() != null) {
							Debug.debug("StartNew URL clicked: " + e.getURL().toURI());
							getContext().getMainApplet().openBrowser(e.getURL().toURI().toString());
						}
						else {
							String desc = e.getDescription();
							StartNew.this.listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, desc));
						}
					}
					catch (URISyntaxException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
		
		editorPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Debug.debug("StartNew mouse clicked: " + e.paramString());

				// ha az egér a klikkelhetõ terület fölött van:
				if (((HTMLDocument) editorPane.getDocument()).getElement("mainm") != null &&
						e.getX() <= 881 && e.getY() <= 420) {
					if ("R".equals(messageType) && closeButtonBounds.contains(e.getPoint())) {
						Debug.debug("StartNew X clicked");
						StartNew.this.listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "notinterested"));
					}
					else {
						Debug.debug("StartNew teaser clicked");
						StartNew.this.listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "details"));
					}
				}
			}
		});
		
		editorPane.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				final JEditorPane pane = editorPane;
				final HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
				final Cursor defaultCursor = kit.getDefaultCursor();
				final Element el = ((HTMLDocument) editorPane.getDocument()).getElement("marketingmessage");

				// The tooltip is changed only when its presence must flip, and the change is
				// queued with invokeLater.
				if ("R".equals(messageType) && closeButtonBounds.contains(e.getPoint())) {
					if (pane.getToolTipText() == null) {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								pane.setToolTipText(getResourceBundle().getString("common.button.campaignnotinterested"));
							}
						});
					}
				}
				else if (pane.getToolTipText() != null) {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							pane.setToolTipText(null);
						}
					});
				}
				
				// ha a keret fölött, az egér klikkelhetõ terület fölött van:
				if (el != null && e.getX() <= 881 && e.getY() <= 420) {
					pane.setCursor(kit.getLinkCursor());
					overLink = true;
				}
				else if (overLink) {
					pane.setCursor(kit.getDefaultCursor());
					overLink = false;
				}
			}
		});
		
		editorPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Debug.debug("Property changed: " + evt.getPropertyName());
			}
		});
		
		String type = getContext().getCustomerType();
		String typeText = (String) Context.typeCodes.get(type);
		if (typeText == null) {
			typeText = "";
		}
		
		// Colour for highlighted titles and related links, chosen by customer type, with a fixed
		// fallback when the type has no entry.
		textColor = (String) BaseView.colorByCategory.get(type);
		if (textColor == null) {
			textColor = "#E96D33";
		}
	}

	@Override
	public void computeGroupHeights() {

		Runnable dispatch = new Runnable() {
			public void run() {
				// Centres the 881x520 pane, e.g. a 1001x600 panel gives x=60 and y=40; a smaller
				// panel gives negative offsets and the pane is clipped.
				int x = (getSize().width - 881) / 2;
				int y = (getSize().height - 520) / 2;
				scrollPane.setBounds(x, y, 881, 520);
				
				Dimension pref = moreMessagesButton.getPreferredSize();
				// Places the button in the bottom-right corner of the scroll pane.
				moreMessagesButton.setBounds(x + 881 - pref.width, y + 520 - pref.height, pref.width, pref.height);;
				
				// For type "M" the teaser lands at x+210, y+65 with size 461x220; an unknown or
				// null type keeps the label's previous bounds.
				Rectangle rect = (Rectangle) rectangles.get(messageType);
				if (rect != null) {
					teaserLabel.setBounds(x + rect.x, y + rect.y, rect.width, rect.height);
				}
				backgroundLabel.setBounds(x, y, 881, 420);
			}
		};
		// Off the dispatch thread the layout is queued, so it may happen after this method
		// returns.
		if (EventQueue.isDispatchThread()) {
			dispatch.run();
		}
		else {
			EventQueue.invokeLater(dispatch);
		}
	}
	
	@Override
	public void findLastButtonGroup() {

		Runnable dispatch = new Runnable() {
			public void run() {
				boolean teaser = false;

				// Cleared so a repeated fill does not append to the previous content.
				sb.setLength(0);
				spareBuffer.setLength(0);
				newsBuffer.setLength(0);
				
				String html = htmlTemplate;

				boolean seventh = false;
				int sixCount = 0;
				boolean sixAllowed = true;
				boolean hideItems = false;
				int itemCount = 0;
				Image backgroundImage = null;

				try {
					SimpleNode[] nodeArray = getContext().nodeArray;
					// First pass only records whether any category "7" node exists; a node without
					// a category throws, the catch logs it and the editor text is not replaced.
					for (int j = 0; nodeArray != null && j < nodeArray.length; j++) {
						SimpleNode node = nodeArray[j];
						final String category = node.getString("category");
						if (category.equals("5")) {
						}
						if (category.equals("7")) {
							seventh = true;
						}
					}
					
					// az ÁLTALÁNOS üzenet készítése
					Context context = getContext();
					// Adds a synthetic "CHURN" message only when no category "7" node exists, the
					// language is "HU" and the customer is type A or C; it goes into a local copy
					// one slot longer, so the context's array is left as it was.
					if (!seventh && "HU".equals(context.language) &&
							(context.isTypeA() || context.isTypeC())) {
						SimpleNode altalanos = new SimpleNode();
						altalanos.set("category", "7");
						altalanos.set("id", "churn");
						String rovid = context.readTextResource("altalanos_rovid");
						Debug.debug("StartNew.altalanosRovid: " + rovid);
						rovid = rovid.replace("@@CUSTOMERNAME@@", context.getCustomerId());
						altalanos.set("shortDesc", rovid);
						altalanos.set("messageType", "CHURN");
						SimpleNode[] clone = new SimpleNode[nodeArray == null ? 1 : nodeArray.length + 1];
						if (nodeArray != null) {
							System.arraycopy(nodeArray, 0, clone, 0, nodeArray.length);
						}
						clone[clone.length - 1] = altalanos;
						nodeArray = clone;
						seventh = true;
					}
					
					for (int j = 0; nodeArray != null && j < nodeArray.length; j++) {
						SimpleNode node = nodeArray[j];
						final String category = node.getString("category");
						final String messageId = node.getString("id");
						String text = node.getString("text");
						if (text == null) {
							text = "";
						}
						String title = node.getString("title");
						if (title == null) {
							title = "";
						}
						if (category.equals("5")) {
							sb.append(text);
							sb.append("\n");
						}
						else if (category.equals("7")) {
							// Every category "7" node counts toward itemCount, but only the first
							// one, while seventh is still true, becomes the featured message.
							itemCount++;
							if (seventh) {
								StartNew.this.messageNode = node;
								StartNew.this.messageType = node.getString("messageType");
								seventh = false;
								hideItems = true;
								String description = node.getString("shortDesc");
								if (description == null) {
									description = "";
								}
								
								// "M" turns newlines into <br> inside a margined body, "G" shows
								// the node's "text" instead of its short description, other types
								// use the description as it stands.
								if ("M".equals(messageType)) {
									description = "<body style=\"margin: 21px;\">" + 
											description.replace("\n", "<br>") + "</body>";
								}
								else if ("G".equals(messageType)) {
									description = "<body style=\"margin: 21px;\">" +
											node.getString("text") + "</body>";
								}

								String marketingMessageHtml = "";

								html = html.replace("@@MARKETINGMSG@@", marketingMessageHtml);
								Font font = (Font) StartNew.fonts.get(messageType);
								measureLabel.setFont(font);
								teaserLabel.setFont(font);
								String s = "<html>" + description + "</html>";

								// Shrinks the text until its measured height fits the type's
								// rectangle: each pass cuts at the last space and appends "...",
								// so the previous ellipsis goes with the cut word.
								Rectangle bounds = (Rectangle) rectangles.get(messageType);
								if (bounds != null) {
									teaserLabel.setPreferredSize(bounds.getSize());
									Dimension dim = measureHtml(s, true, bounds.width);
									while (dim.height > bounds.height) {
										description = description.substring(0, description.lastIndexOf(' ')) + "...";
										s = "<html>" + description + "</html>";
										dim = measureHtml(s, true, bounds.width);
									}
									Debug.debug("Preferred height: " + dim);
								}
								teaserLabel.setText(s);
								teaserLabel.setVisible(true);
								
								// A type with a named picture uses it; otherwise the node's "icon"
								// bytes are decoded under a name built from the message id.
								String backgroundImageName = (String) backgroundImages.get(messageType);
								if (backgroundImageName == null) {
									byte[] bytes = (byte[]) node.get("icon");
									if (bytes != null && !"".equals(bytes)) {
										backgroundImage = context.getPictureManager().decodeImage("picture_teaser_" + messageId, bytes, StartNew.this);
									}
								}
								else {
									backgroundImage = context.getPictureManager().getImage(backgroundImageName);
								}
								
								teaser = false;
								StartNew.this.messageId = messageId;
							}
						}
						else if (category.equals("6")) {
							// The third news item clears sixAllowed, so later category "6" nodes
							// are skipped; sixCount is also the item's 1-based position.
							if (sixAllowed) {
								if (++sixCount >= 3) {
									sixAllowed = false;
								}
								long relevantFrom = node.getLong("relevantFrom");
								String relevantFromDisplay = "";
								// relevantFrom holds seconds, hence the factor of 1000; zero or
								// less shows no date.
								if (relevantFrom > 0) {
									relevantFromDisplay = dateFormat.format(new Date(relevantFrom * 1000));
								}
								
								title = String.format("%s <b>%s</b> - %s", relevantFromDisplay, title, text);
								// The href is the 0-based position, so a click reaches the
								// listener as "0", "1" or "2"; the first two lines may be 700
								// pixels wide, the third 550.
								text = String.format("<div><a href=\"%d\">%s</a><div>", sixCount - 1, truncateToWidth(title, sixCount < 3 ? 700 : 550));
								// A small spacer separates each news line from the one before it.
								if (sixCount > 1) {
									newsBuffer.append("<div style=\"font-size: 8pt;\">&nbsp;</div>");
								}
								newsBuffer.append(text);
								itemTitles[sixCount - 1] = highlight(node, "title");
								String itemText = BaseView.buildMessageHtml(node,
										dateFormat,
										null,
										"relevantFrom",
										"text",
										j,
										Integer.toString(sixCount - 1), false, true, true, teaser);
								itemTexts[sixCount - 1] = itemText;
								String relatedText = node.getString("relatedText");
								if (relatedText == null) {
									relatedText = "";
								}
								else if ((relatedText = relatedText.trim()).length() > 0) {
								}
								String relatedLink = node.getString("relatedLink");
								if (relatedLink != null) {
									relatedLink = relatedLink.trim();
								}
								
								// A "more details" link is added only when the trimmed related
								// text is non-empty and a related link exists.
								if (relatedText != null && relatedText.length() > 0 && relatedLink != null) {
									itemTexts[sixCount - 1] = new StringBuilder().append(itemTexts[sixCount - 1]).
											append("\n").
											append((String) getResourceBundle().getObject("link.moredetails")).
											append(" <font color=\"").
											append(textColor).
													append("\"><b><a href=\"").
													append(relatedLink).
													append("\">").
													append(relatedText).
													append("</a></b></font>").
													toString();
								}
							}
						}
					}
					// Visible only when more than one category "7" node was seen, including the
					// synthetic one.
					moreMessagesButton.setVisible(itemCount > 1);
					
					html = html.replace("@@NEWSMSG@@", newsBuffer);

					// Swing's HTML image views look up image sources in this document property, so
					// the template's reference to newsIconUrl is served from here; cleanup
					// installs a fresh document, hence the cache is recreated when missing.
					@SuppressWarnings({ "unchecked", "rawtypes" })
					Dictionary<URL, Image> imageCache = (Dictionary<URL, Image>) editorPane.getDocument().getProperty("imageCache");
					if (imageCache == null) {
						imageCache = new Hashtable<URL, Image>();
						editorPane.getDocument().putProperty("imageCache", imageCache);
					}
					
					if (backgroundImage != null) {
						backgroundLabel.setIcon(new ImageIcon(backgroundImage));
						backgroundLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						backgroundLabel.setVisible(true);
					}
					else {
						backgroundLabel.setIcon(new ImageIcon(context.getPictureManager().getImage((String) backgroundImages.get("NOMESSAGE"))));
						backgroundLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						backgroundLabel.setVisible(true);
					}
					// The news picture is shown once at least one news item was added, the no-news
					// picture otherwise.
					if (newsImage != null && sixCount > 0) {
						imageCache.put(newsIconUrl, newsImage);
					}
					else {
						imageCache.put(newsIconUrl, noNewsImage);
					}

					// Comes last so the image cache already holds the icon when the new HTML is
					// laid out.
					editorPane.setText(html);
				}
				catch (Exception ex) {
					Debug.error("Occured an error in BaseView:requestPerformed: ", ex);
				}
			}
		};
		// invokeAndWait means the getters already return the new message once this method returns
		// to a caller on another thread.
		if (EventQueue.isDispatchThread()) {
			dispatch.run();
		}
		else {
			try {
				EventQueue.invokeAndWait(dispatch);
			}
			catch (InvocationTargetException e) {
				Debug.error("StartNew.fillBaseViewComponent", e);
			}
			catch (InterruptedException e) {
				Debug.error("StartNew.fillBaseViewComponent", e);
			}
		}
	}

	@Override
	public void cleanup() {
		Debug.debug("StartNew.cleanup");
		if (teaserLabel != null) {
			teaserLabel.setText("");
			teaserLabel.setVisible(false); 
		}
		if (editorPane != null) {
			// A fresh document drops both the text and the image cache property.
			editorPane.setDocument(editorPane.getEditorKit().createDefaultDocument());
		}
		if (backgroundLabel != null) {
			backgroundLabel.setVisible(false);
		}
		// After cleanup the getters return null until the next fill selects a message.
		messageId = null;
		messageType = null;
		messageNode = null;
	}
	
	@Override
	protected String highlight(SimpleNode node, String key) {
		String value = "";
		if (node.exists(key) && node.getString(key) != null) {
			value = "<font color=\"" +
					textColor + "\"><b>" + node.getString(key) + "</b></font>"; 
		}
		return value;
	}

	@Override
	public String getMessageId() {
		return messageId;
	}
	
	@Override
	public String getMessageType() {
		return messageType;
	}
	
	@Override
	public SimpleNode getMessageNode() {
		return messageNode;
	}
	
	@Override
	public String[] getItemTexts() {
		return itemTexts;
	}
	
	@Override
	public String[] getItemTitles() {
		return itemTitles;
	}
	/**
	 * Pane coordinates of the close square for "R" messages, spanning x 840 to 866 and y 15 to 41.
	 */
	static final Rectangle closeButtonBounds = new Rectangle(840, 15, 26, 26);

	/**
	 * Truncates the text to fit the viewing area width.
	 * @param text The received text
	 * @param width The viewing area available space in pixels
	 * @return The width limited text
	 */
	public String truncateToWidth(String text, int width) {
		String reduced = text;
		
		// Keeps only the first line, cut at the earlier of the first newline or "<br>" in any
		// letter case; later lines are dropped without an ellipsis.
		int crPos = reduced.indexOf('\n');
		int brPos = reduced.toLowerCase().indexOf("<br>");
		if (crPos > -1 || brPos > -1) {
			if (crPos < 0) {
				crPos = text.length();
			}
			if (brPos < 0) {
				brPos = text.length();
			}
			reduced = text.substring(0, Math.min(crPos, brPos));
		}
		
		StringBuilder sb = new StringBuilder();
		// Spaces come back as tokens, so they are measured and kept; widths use bold 12-point
		// Arial whatever font shows the text, and the loop stops at the first token that no longer
		// fits.
		StringTokenizer st = new StringTokenizer(reduced, " ", true);
		FontMetrics fMetrix = getFontMetrics(new Font("Arial", Font.BOLD, 12));
		
		while (st.hasMoreTokens()) {

			String nextWord = st.nextToken();
			if ((fMetrix.stringWidth(sb.toString()) + fMetrix.stringWidth(nextWord)) <= width) {
				sb.append(nextWord);
			}
			else {
				break;
			}
		}
		// E.g. if "Hello " fits but "world" does not, the result is "Hello ..."; a text that fits
		// entirely is returned unchanged.
		if (sb.length() < reduced.length()) {
			sb.append("...");
		}
		return sb.toString();
	}
	
	public Dimension measureHtml(String html, boolean fixedWidth, int value) {
		// The text must start with "<html>", otherwise the label stores no View under
		// BasicHTML.propertyKey and the lookup below returns null.
		measureLabel.setText(html);
		View view = (View) measureLabel.getClientProperty(BasicHTML.propertyKey);
		// Fixing one axis and leaving the other at zero lets the preferred span give the wrapped
		// size, e.g. fixedWidth true with 461 gives the height the text needs at 461 pixels.
		view.setSize(fixedWidth ? value : 0, fixedWidth ? 0 : value);
		float spWidth = view.getPreferredSpan(View.X_AXIS);
		float spHeight = view.getPreferredSpan(View.Y_AXIS);
		return new Dimension((int) Math.ceil(spWidth), (int) Math.ceil(spHeight));
	}
}
