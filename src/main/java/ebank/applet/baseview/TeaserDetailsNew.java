/*
 * Displays one marketing message as HTML in a scrollable pane, with a row of action buttons laid
 * over the pane's lower right corner. initView must run first: it builds the buttons, the pane and
 * its scroll pane, and loads the page template. bindNode later fills that template from a
 * SimpleNode and picks the buttons by message type, callback state and related function id.
 * setHeadline shows a plain title and body with only the back button, and findLastButtonGroup
 * clears the view. computeGroupHeights centres the 882 by 521 scroll pane and pins the buttons to
 * its corner, and reruns whenever the vertical scroll bar appears or disappears. The message
 * picture is shared through the document's imageCache property, keyed by marketingUrl, and the
 * pane paints it itself.
 */
package ebank.applet.baseview;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BaseView;
import ebank.applet.MainApplet;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;
import ebank.tools.LineSpacingHTMLEditorKit;
import ebank.tools.PictureManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Scanner;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Every button sends its action command to the listener given to initView; this view only decides
 * which buttons are shown and in what order.
 */
public class TeaserDetailsNew extends TeaserDetails {

	/**
	 * Key for the message picture in the document's imageCache, also passed to the editor kit;
	 * stays null if the URL cannot be built.
	 */
	URL marketingUrl;
	JEditorPane htmlPane;
	JScrollPane scrollPane;
	/**
	 * Row of buttons placed over the lower right of the scroll pane; it is added before the scroll
	 * pane, so Swing paints it on top.
	 */
	JPanel buttonPanel;
	/**
	 * Receives every button command and the descriptions of links that carry no URL.
	 */
	ActionListener listener;
	JButton relatedButton;
	JButton notInterestedButton;
	/**
	 * Same command as interestedButton but on the gray image; bindNode shows it instead when the
	 * related button is visible.
	 */
	JButton interestedGrayButton;
	JButton interestedButton;
	JButton backButton;
	
	/**
	 * Pads the related function id and returns that function's name, or "ok" when the id is null,
	 * blank or ".". The padding is written back into relatedFunctionId, so later checks in
	 * bindNode see the padded form. Example: " 7" becomes "07" once spaces turn into zeros, then
	 * "007".
	 */
	@Override
	public String getTitle() {
		if( relatedFunctionId != null && !relatedFunctionId.trim().equals("") && !relatedFunctionId.trim().equals(".")) {
			if( relatedFunctionId.indexOf(' ') > -1 ) {
				relatedFunctionId = relatedFunctionId.replace(' ', '0');
			}
			
			// Function ids are zero-padded to three digits
			switch( relatedFunctionId.length()) {
				case 1:
					relatedFunctionId = "00" + relatedFunctionId;
					break;
				case 2:
					relatedFunctionId = "0" + relatedFunctionId;
					break;
			}
			// Ids of three or more characters reach here unchanged.
			return MainApplet.getFunctionName(relatedFunctionId);
		}
		return "ok";
	}

	/**
	 * Builds the widgets once; bindNode, setHeadline and computeGroupHeights all use the fields
	 * set here, so it must run before them. Every button but back starts hidden and bindNode
	 * decides the rest.
	 */
	@Override
	public void initView(int width, int height, ActionListener listener, Image background, int[] marketingImageVisible) {
	
		try {
			marketingUrl = new URL("file:///ibank/marketing");
		} catch(MalformedURLException e) {
			Debug.error("Invalid fake uri!", e);
		}
		
		this.ready = true;
		dateFormat = (IDateFormat)getResourceBundle().getObject("format.date");
		
		String category = getContext().getCustomerType();
		
		// A category with no colour falls back to the fixed orange below; the colour is used for
		// the more-details link in bindNode.
		highlightColor = (String)BaseView.colorByCategory.get(category);
		
		if( highlightColor == null ) {
			highlightColor = "#E96D33";
		}
		
		this.listener = listener;
		
		PictureManager pm = getContext().getPictureManager();
		
		Font f = new Font("Arial", Font.BOLD, 16);
		ImageIcon buttonImage = null;		
		
		Class<?> cls = this.getClass();
	
		Image backgroundImage = pm.getImage("graybtn.png");
		buttonImage = new ImageIcon(backgroundImage);
		backButton = new JButton(buttonImage);
		backButton.setPreferredSize(new Dimension(buttonImage.getIconWidth(), buttonImage.getIconHeight()));
		backButton.setActionCommand("back");
		backButton.addActionListener(listener);
		backButton.setVisible(true);
		// Each button draws its image as the icon with the label centred over it; with content
		// area and border off, only the image shows.
		backButton.setOpaque(false);
		backButton.setContentAreaFilled(false);
		backButton.setBorderPainted(false);
		backButton.setFont(f);
		backButton.setForeground(Color.WHITE);
		backButton.setHorizontalTextPosition(SwingConstants.CENTER);
		backButton.setText(getResourceBundle().getString("common.button.campaignback"));
		backButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		backgroundImage = pm.getImage("graybtn.png");
		
		buttonImage = new ImageIcon(backgroundImage);
		notInterestedButton = new JButton(buttonImage);
		notInterestedButton.setPreferredSize(new Dimension(buttonImage.getIconWidth(), buttonImage.getIconHeight()));
		// Opens the not-interested popup; bindNode shows it only for "R" messages.
		notInterestedButton.setActionCommand("notinterestedPopup");
		notInterestedButton.addActionListener(listener);
		notInterestedButton.setVisible(false);
		notInterestedButton.setOpaque(false);
		notInterestedButton.setContentAreaFilled(false);
		notInterestedButton.setBorderPainted(false);
		notInterestedButton.setFont(f);
		notInterestedButton.setForeground(Color.WHITE);
		notInterestedButton.setHorizontalTextPosition(SwingConstants.CENTER);
		notInterestedButton.setText(getResourceBundle().getString("common.button.campaignnotinterested"));
		notInterestedButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		backgroundImage = pm.getImage("orangebtn.png");
		buttonImage = new ImageIcon(backgroundImage);
		interestedButton = new JButton(buttonImage);
		interestedButton.setPreferredSize(new Dimension(buttonImage.getIconWidth(), buttonImage.getIconHeight()));
		interestedButton.setActionCommand("interested");
		interestedButton.addActionListener(listener);
		interestedButton.setVisible(false);
		interestedButton.setOpaque(false);
		interestedButton.setContentAreaFilled(false);
		interestedButton.setBorderPainted(false);
		interestedButton.setFont(f);
		interestedButton.setForeground(Color.WHITE);
		interestedButton.setHorizontalTextPosition(SwingConstants.CENTER);
		interestedButton.setText(getResourceBundle().getString("common.button.campaigninterested"));
		interestedButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		backgroundImage = pm.getImage("graybtn.png");
		buttonImage = new ImageIcon(backgroundImage);
		interestedGrayButton = new JButton(buttonImage);
		interestedGrayButton.setPreferredSize(new Dimension(buttonImage.getIconWidth(), buttonImage.getIconHeight()));
		interestedGrayButton.setActionCommand("interested");
		interestedGrayButton.addActionListener(listener);
		interestedGrayButton.setVisible(false);
		interestedGrayButton.setOpaque(false);
		interestedGrayButton.setContentAreaFilled(false);
		interestedGrayButton.setBorderPainted(false);
		interestedGrayButton.setFont(f);
		interestedGrayButton.setForeground(Color.WHITE);
		interestedGrayButton.setHorizontalTextPosition(SwingConstants.CENTER);
		interestedGrayButton.setText(getResourceBundle().getString("common.button.campaigninterested"));
		interestedGrayButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		backgroundImage = pm.getImage("orangebtn.png");
		buttonImage = new ImageIcon(backgroundImage);
		// The related button gets no text or command here; bindNode sets both for each message.
		relatedButton = new JButton("", buttonImage);
		
		// The size is set as well as the preferred size because bindNode compares the label width
		// with getSize() to decide whether to widen the image, and a new button's size is zero
		// before layout.
		relatedButton.setSize(new Dimension(buttonImage.getIconWidth(), buttonImage.getIconHeight()));
		relatedButton.setPreferredSize(new Dimension(buttonImage.getIconWidth(), buttonImage.getIconHeight()));
		relatedButton.addActionListener(listener);
		relatedButton.setVisible(false);
		relatedButton.setOpaque(false);
		relatedButton.setContentAreaFilled(false);
		relatedButton.setBorderPainted(false);
		relatedButton.setFont(f);
		relatedButton.setForeground(Color.WHITE);
		relatedButton.setHorizontalTextPosition(SwingConstants.CENTER);
		relatedButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		this.buttonPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(this.buttonPanel, BoxLayout.LINE_AXIS);
		this.buttonPanel.setLayout(boxLayout);
		// With the java15 flag the panel is painted solid white instead of transparent, and
		// bindNode also skips caching the message picture.
		if( !getContext().getMainApplet().java15 ) {
			this.buttonPanel.setOpaque(false);
		} else {
			this.buttonPanel.setBackground(Color.WHITE);
		}
		// 832 pixels wide and as tall as the back button image; computeGroupHeights places the
		// panel by this preferred size.
		this.buttonPanel.setSize(new Dimension(832, backButton.getIcon().getIconHeight()));
		this.buttonPanel.setPreferredSize(new Dimension(832, backButton.getIcon().getIconHeight()));
		this.buttonPanel.setVisible(true);
		this.add(buttonPanel);
		
		// Paints the HTML with the desktop's text antialiasing, then draws the cached message
		// picture on top.
		htmlPane = new JEditorPane() {
			public void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D)g;
				
				// Retrieve font rendering hints from desktop
				Map<?,?> desktopHints = 
						        (Map<?,?>)Toolkit.getDefaultToolkit().
						          getDesktopProperty("awt.font.desktophints");
	
				if (desktopHints != null) {
					g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, desktopHints.get(RenderingHints.KEY_TEXT_ANTIALIASING));
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				}
				super.paintComponent(g2);
				
				// Draw the cached message picture in the top right corner
				@SuppressWarnings("unchecked")
				Dictionary<Object,Object> imageCache = (Dictionary<Object,Object>) htmlPane.getDocument().getProperty("imageCache");
				if( imageCache != null ) {
					Image cachedImage =(Image)imageCache.get(marketingUrl);
					if( cachedImage != null ) {
						Rectangle rect = g2.getClipBounds();
						if (rect != null) {
							// The picture's right edge sits 28 pixels in from the clip's right
							// edge and its top 28 pixels down; a clip 882 wide and a picture 200
							// wide put it at x = 654.
							g2.drawImage(cachedImage, rect.width-28-cachedImage.getWidth(TeaserDetailsNew.this), 28, TeaserDetailsNew.this);
						}
					}
				}
			}
		};
		
		htmlPane.setEditable(false);
		htmlPane.setBorder(new EmptyBorder(0,0,0,0));
		// With no highlighter and no focus, the read-only text shows no selection.
		htmlPane.setHighlighter(null);
		htmlPane.setFocusable(false);
		htmlPane.setVisible(false);
		
		((DefaultCaret)htmlPane.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		
		// The caret above never updates, so setting new text does not scroll the view to it;
		// bindNode and setHeadline scroll to the top themselves.
		scrollPane = new JScrollPane(htmlPane);
		scrollPane.setBorder(new EmptyBorder(0,0,0,0));
		scrollPane.setPreferredSize(new Dimension(882,521));
		// Runs on every viewport change, scrolling included. When the vertical bar appears or
		// disappears, the layout is redone so the buttons move clear of it; the panel is always
		// repainted because it lies over the scrolled content.
		scrollPane.getViewport().addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				JScrollBar sb = scrollPane.getVerticalScrollBar();
				if( sb.isVisible() != scrollBarVisible ) {
					scrollBarVisible = sb.isVisible();
					computeGroupHeights();
				}
				buttonPanel.repaint();
				
			}
			
		});
		// Zero is JViewport's simple scroll mode, which repaints the whole view on each scroll
		// instead of copying pixels, so the overlaid buttons are not dragged along with the
		// content.
		scrollPane.getViewport().setScrollMode(0);
		scrollPane.setDoubleBuffered(true);
		
		this.add( scrollPane );
	
		htmlPane.setContentType("text/html");
		htmlPane.setEditorKit(new LineSpacingHTMLEditorKit(0.25f, marketingUrl));

		// The \A delimiter makes the whole resource one token, so next() returns the entire
		// template; an empty file would make next() throw.
		Scanner templateScanner = new Scanner(cls.getResourceAsStream("/layout/marketing.html"),"UTF-8");
		try {
			template = templateScanner.useDelimiter("\\A").next();
		} finally {
			templateScanner.close();
		}
		
		// Links with a URL open in the browser. For a link with no URL, the raw href, which is the
		// event's description, goes to the listener as an action command, so such links act like
		// buttons.
		htmlPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try       
		            {
						if( e.getURL() != null )  {
							Debug.debug("TeaserDetailsNew URL clicked: " + e.getURL().toURI());
							getContext().getMainApplet().openBrowser( e.getURL().toURI().toString() );
						} else {
							String number = e.getDescription();
							TeaserDetailsNew.this.listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, number));
						}
		            } catch (URISyntaxException ex)    {
		            		ex.printStackTrace();
		            }
				}
			}
		});
	}	
		
	String template;
	/**
	 * Set by bindNode from the node and padded in place by getTitle.
	 */
	String relatedFunctionId;
	IDateFormat dateFormat; 
	
	String highlightColor;
	
	/**
	 * Last seen visibility of the vertical scroll bar; the viewport listener compares against it
	 * to detect a change.
	 */
	boolean scrollBarVisible;
	
	@Override
	public void computeGroupHeights() {
		Runnable r = new Runnable() {
			public void run() {
				Dimension size = getSize();
				Debug.debug("size: " + size );
				
				int x = (size.width-882)/2;
				int y = (size.height-521)/2;
				int width = 882;
				int height = 521;
				
				if( x < 0 ) {
					x = 0;
					width = size.width;
				}
				if( y < 0 ) {
					y = 0;
					height = size.height;
				}
				
				scrollPane.setBounds(x,y,width,height);
	
				int sbW = 0;
				JScrollBar sb = scrollPane.getVerticalScrollBar();
				if( sb.isVisible() ) {
					scrollBarVisible = true;
					sbW = sb.getWidth();
				} else {
					scrollBarVisible = false;
				}
				
				Dimension pref = buttonPanel.getPreferredSize();
				// With x = 59, width 882, a 17 pixel scroll bar and the 832 wide panel, the panel
				// starts at x = 92; its bottom lines up with the pane's bottom.
				buttonPanel.setBounds(x+width-pref.width-sbW,y+height-pref.height,pref.width,pref.height);
				
				// Validating from the top ancestor lays the new bounds out across the whole
				// window.
				revalidateParents();
				buttonPanel.repaint();
			}
		};
		// Runs at once on the event thread; from any other thread it is queued, and this method
		// returns before the layout is done.
		if( EventQueue.isDispatchThread() ) {
			r.run();
		} else {
			EventQueue.invokeLater(r);
		}
	}
	
	@Override
	public void findLastButtonGroup() {

		Debug.debug("TeaserDetailsNew.cleanup");
		
		if( htmlPane != null ) {
			htmlPane.setVisible(false);
			// The new document from the kit replaces the old one, so the old text and its
			// properties are no longer reached through the pane.
			htmlPane.setDocument(htmlPane.getEditorKit().createDefaultDocument());
	
			@SuppressWarnings("unchecked")
			Dictionary<Object,Object> imageCache = (Dictionary<Object,Object>) htmlPane.getDocument().getProperty("imageCache");
	
			if( imageCache != null ) {
				Image cachedImage = (Image)imageCache.get(marketingUrl); 
				if (cachedImage != null) {
					imageCache.remove(marketingUrl);
				}
			}
	
			buttonPanel.removeAll();
			buttonPanel.add(Box.createHorizontalGlue());
			notInterestedButton.setVisible(false);
			interestedGrayButton.setVisible(false);
			interestedButton.setVisible(false);
			relatedButton.setVisible(false);
		}
	}

	@Override
	public void bindNode(final SimpleNode node) {
		
		Runnable r = new Runnable() {
			public void run() {
				JButton firstButton = null;
				
				// The glue goes in first so that every button added after it is pushed to the
				// right end of the row.
				buttonPanel.removeAll();
				buttonPanel.add(Box.createHorizontalGlue());
				
				String header = node.getString("title");

				StringBuffer addText = new StringBuffer();
				
				String messageType = node.getString("messageType");
				String category = node.getString("category");
				
				String template = TeaserDetailsNew.this.template;
				
				Image image = null;
				
				// CHURN messages use a fixed picture and the node's text as it is, with no related
				// link and no node picture; other types go through buildMessageHtml.
				if("CHURN".equals(messageType)) {
					PictureManager pm = getContext().getPictureManager();
					image = pm.getImage("altalanos_kicsi.jpg");
					addText.append(node.getString("text"));
				} else {
					try {
						String text = BaseView.buildMessageHtml(node, dateFormat, null, "relevantFrom", "text", 0, "details", false, true, true, category.equals("7"));
						if( "M".equals(messageType) )
							text = text.replace("\n", "<br>");
						addText.append(text);
					} catch (Exception e) {
						Debug.error("Failed to convert details string", e);
					}
					
					String relatedText = (String)node.getString("relatedText");
					// The more-details link needs both a non-empty relatedText and a relatedLink,
					// and it uses the highlight colour chosen in initView.
					if( relatedText != null && relatedText.length() > 0 && node.getString("relatedLink") != null ) {
						addText.append("\n"+getResourceBundle().getObject("link.moredetails") + " <font color=\"" + (highlightColor) + "\"><b><a href=\""+node.getString("relatedLink")+"\">"+relatedText+"</a></b></font>");
					}
					
					boolean pictureAbove = node.getBoolean("pictureAbove");
					byte[] imageData = (byte[])node.get("picture");
					if( imageData != null && !"".equals(imageData)) {
						PictureManager pm = getContext().getPictureManager();
						// The picture is decoded under a key built from the node id, with this
						// view as the image observer.
						image = pm.decodeImage("picture_"+node.getString("id"), imageData, TeaserDetailsNew.this);
					}
				}
				
				@SuppressWarnings("unchecked")
				Dictionary<Object,Object> imageCache = (Dictionary<Object,Object>) htmlPane.getDocument().getProperty("imageCache");
				// Swing's HTML image views look pictures up in this document property, so the
				// table is created on first use; otherwise the previous message's picture is
				// removed before a new one goes in.
				if( imageCache == null ) {
					imageCache = new Hashtable<Object,Object>();
					htmlPane.getDocument().putProperty("imageCache", imageCache);
				} else {
					imageCache.remove(marketingUrl);
				}
				
				// Under the java15 flag no picture is cached, so paintComponent draws none.
				if( image != null && !getContext().getMainApplet().java15 ) {
					imageCache.put(marketingUrl, image);
				}
				
				// Every occurrence of the placeholder in the template is replaced by the built
				// text.
				String html = template.replace("@@MARKETINGMSG@@", addText.toString());
				
				JScrollBar sb = scrollPane.getVerticalScrollBar();
				// Scrolls to the top before the new text goes in, since the caret never moves the
				// view.
				sb.setValue(sb.getMinimum());
				
				htmlPane.setText(html);
				
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						htmlPane.setVisible(true);
					}
				});
				
				// Any callback value other than N, F, C or CF is treated as N and written back to
				// the node.
				String callback = node.getString("callback");
				if( !"N".equals(callback) && !"F".equals(callback) && !"C".equals(callback) && !"CF".equals(callback)) {
					callback = "N";
					node.set("callback", callback);
				}
				
				// The interested button is left out for callback N, an already requested callback,
				// and M or G messages; in any other case it becomes firstButton.
				if( "N".equals(callback) || node.getBoolean("callbackRequested") 
						|| "M".equals(messageType)
						|| "G".equals(messageType) ) {
					interestedButton.setVisible(false);
					interestedGrayButton.setVisible(false);
				} else {
					firstButton = interestedButton;
				}
				
				relatedFunctionId = (String)node.getString("relatedFunctionId");
				
				if( relatedFunctionId != null && !relatedFunctionId.trim().equals("") && !relatedFunctionId.trim().equals(".") ) {
					
					// A related button is shown only for C and R messages whose usable id is among
					// the enabled functions.
					if( "C".equals(messageType) || "R".equals(messageType) ) {
						String relatedTitle = null;
						// getTitle pads relatedFunctionId as a side effect and returns the
						// function name, which serves both to look up the label and as the action
						// command.
						String functionId = getTitle();
						
						try {
							relatedTitle = (String)getResourceBundle().getString("iTab." + functionId);
						} catch(MissingResourceException e) {
						}
						
						if( relatedTitle != null ) {
							relatedButton.setText(relatedTitle);
							relatedButton.setActionCommand(functionId);
						} else {
							relatedButton.setText(getResourceBundle().getString("BaseView.relatedFunction"));
						}
						
						FontMetrics fm = relatedButton.getFontMetrics(relatedButton.getFont());
						String buttonText = relatedButton.getText();
						// Text width plus 40 pixels of margin; if that is wider than the current
						// button, the image is stretched to fit.
						int width = fm.stringWidth(buttonText)+40;
						
						Dimension d = relatedButton.getSize();
						// The widened size and icon are kept, so a later shorter label still gets
						// the wider image.
						if( width > d.width ) {
							
							Debug.debug("Too short button");
							d.width = width;
							relatedButton.setSize(d);
							relatedButton.setPreferredSize(d);
							
							// Setting the text to empty and back forces a change, since setting
							// the same text again would fire none.
							relatedButton.setText("");
							relatedButton.setText(buttonText);
							
							ImageIcon img = (ImageIcon)relatedButton.getIcon();
							
							int rW = img.getIconWidth();
							int rH = img.getIconHeight();
							
							Image sourceImg = img.getImage();
							
							BufferedImage bufImg = new BufferedImage(width, d.height, BufferedImage.TYPE_INT_ARGB);
	
							Graphics g = bufImg.getGraphics();
							
							// The whole source is drawn first, which supplies the left edge; the
							// middle strip is then tiled and the right edge drawn last.
							g.drawImage( sourceImg, 0, 0, null );
							
							// Keep the left/right edges of the image and repeat only the middle part
							int left = 37;
							int right = 37;
							
							// Up to ten copies of the middle strip are laid after the left edge,
							// and the last one is cut where the right edge starts. A 100 wide
							// source has a 26 pixel middle; for width 150 the copies cover 63 to
							// 89 and 89 to 113.
							for( int i = 0; i < 10; i++ ) {
								
								int dW0 = rW - right + i * (rW-left-right);
								int dW1 = rW - right + (i+1) * (rW-left-right);
								
								if( dW1 > (width-right) ) {
									dW1 = width - right;
								}
								
								g.drawImage( sourceImg, dW0, 0, dW1, rH, left, 0, rW-right, rH, null );
								if( dW1 == (width-right))  {
									break;
								}
							}
							
							// Copies the source's rightmost 37 pixels to the new right end, 113 to
							// 150 in that example.
							g.drawImage( sourceImg, width-right, 0, width, rH, rW-right, 0, rW, rH, null );
							
							ImageIcon buttonIcon = new ImageIcon(bufImg);
							relatedButton.setIcon(buttonIcon);
							relatedButton.revalidate();
						}
						
						// This checks the padded id that getTitle wrote back. When the related
						// button shows, the interested button swaps to its gray copy, so the
						// related button is the only orange one.
						if( getContext().enabledFunctions.containsKey(relatedFunctionId) ) {
							relatedButton.setVisible(true);
							if( firstButton != null )
								firstButton = interestedGrayButton;
		
						} else {		
							relatedButton.setVisible(false);
						}
					} else {
						relatedButton.setVisible(false);
					}
				} else {
					relatedButton.setVisible(false);
				}
	
				// Buttons go in the order not interested, interested, related, back, each followed
				// by a 2 pixel gap except back.
				if( "R".equals(messageType) ) {
					notInterestedButton.setVisible(true);
					buttonPanel.add(notInterestedButton);
					buttonPanel.add(Box.createRigidArea(new Dimension(2, 0)));
				}
				if( firstButton != null ) {
					firstButton.setVisible(true);
					buttonPanel.add(firstButton);
					buttonPanel.add(Box.createRigidArea(new Dimension(2, 0)));
				}
				if( relatedButton.isVisible() ) {
					buttonPanel.add(relatedButton);
					buttonPanel.add(Box.createRigidArea(new Dimension(2, 0)));
				}
	
				buttonPanel.add(backButton);
				buttonPanel.revalidate();
			}
		};
		
		// invokeAndWait makes a caller off the event thread wait until the panel is rebuilt.
		if( EventQueue.isDispatchThread() ) {
			r.run();
		} else {
			try {
				EventQueue.invokeAndWait(r);
			} catch(java.lang.reflect.InvocationTargetException e) {
				Debug.error("TeaseDetailsNew.fillDetailsComponents",e);
			} catch(InterruptedException e) {
				Debug.error("TeaseDetailsNew.fillDetailsComponents",e);
			}
		}
	}

	@Override
	public void setHeadline(String header, String textBody) {
		
			buttonPanel.removeAll();
			buttonPanel.add(Box.createHorizontalGlue());
			
			Image image = null;
			
			@SuppressWarnings("unchecked")
			Dictionary<Object,Object> imageCache = (Dictionary<Object,Object>) htmlPane.getDocument().getProperty("imageCache");
			if( imageCache != null ) {
				image = (Image)imageCache.get(marketingUrl);
				if( image != null ) {
					imageCache.remove(marketingUrl);
				}
			}
			
			StringBuilder html = new StringBuilder();
			
			if( header != null && header.length() > 0 ) {
				html.append("<h2>").append(header).append("</h2>");
			}
			
			html.append(textBody.replace("\n", "<br>"));
			
			HTMLDocument doc = (HTMLDocument) htmlPane.getDocument();
			StyleSheet css = doc.getStyleSheet();
			// The body rule gives a 21 pixel margin and 14 point Arial, set on the current
			// document's style sheet before the text goes in.
			css.addRule("body {margin: 21px; font-family: Arial; font-size: 14pt;}");
	
			JScrollBar sb = scrollPane.getVerticalScrollBar();
			sb.setValue(sb.getMinimum());
	
			htmlPane.setText("<html><body>"+html.toString()+"</body></html>");
			
			notInterestedButton.setVisible(false);
			interestedGrayButton.setVisible(false);
			interestedButton.setVisible(false);
			relatedButton.setVisible(false);
			
			buttonPanel.add(backButton);
			
			// Showing the pane and laying out the button row are posted to a later event rather
			// than done inline.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					htmlPane.setVisible(true);
					buttonPanel.revalidate();
				}
			});
			
		}
	
	@Override
	protected void paintOverlay(Graphics g) {
	}
	
	/**
	 * Invalidates this view and validates its topmost ancestor under the AWT tree lock, so layout
	 * runs over the whole hierarchy; with no parent, only this view is validated.
	 */
	final void revalidateParents() {
		synchronized(getTreeLock()) {
			invalidate();
			Container parent = getParent();
			
			if( parent == null ) {
				validate();
			} else {
				while(parent.getParent() != null ) {
					parent = parent.getParent();
				}
				parent.validate();
			}
		}
	}
}
