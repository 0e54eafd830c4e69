/*
 * Runs a five-page banking home view: a start page of messages, an image page, a teaser details
 * page, a marketing list and a callback request form. init adds the pages in that order, and the
 * index checks in layoutPageComponents and actionPerformed rely on it. User actions arrive in
 * actionPerformed, which ignores them until ready is true. Most actions fill context.requestNode
 * and call doRequest2, and onRequestPerformed handles each response by its request name. The
 * fields currentMessage, messages, branches and customerContact carry state between those calls,
 * and resetBaseView or resetState clears it.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.HTMLTools;
import com.melsarel.ui.Help;
import com.melsarel.ui.IArea;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.Link;

import ebank.applet.baseview.Start;
import ebank.applet.baseview.StartNew;
import ebank.applet.baseview.TeaserDetails;
import ebank.applet.baseview.TeaserDetailsNew;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;
import ebank.tools.PhoneNumberChecker;
import ebank.tools.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;

public class BaseView extends BaseFunction {
    /**
     * Maps customer category keys "1" to "5" to hex color strings; resetFonts looks up
     * context.customerType here and uses "#E96D33" when there is no entry.
     */
    public static final Hashtable colorByCategory = new Hashtable();
    /**
     * Maps the same category keys to name suffixes; it is filled by the static block below.
     */
    public static final Hashtable suffixByCategory;
    /**
     * The five pages; init adds them as start (index 0), image (1), teaser (2), marketing list (3)
     * and callback form (4), the order that getCurrentPageIndex and showPage use.
     */
    BasePage startPage;
    BasePage imagePage;
    BasePage teaserPage;
    BasePage marketingPage;
    BasePage callbackPage;
    /**
     * Shows the kep.gif background on the image page; layoutPageComponents re-centers it whenever
     * that page is current.
     */
    ImgPanel imagePanel;
    /**
     * Reassigned during init: hatter.gif for the start page, then kep.gif, which stays and sizes
     * the image panel and the marketing table afterwards.
     */
    private Image backgroundImage;
    private Image buttonBackgroundImage;
    Image icon = null;
    /**
     * Scratch offsets that are recomputed before each placement to center a box inside a page; for
     * example, a page 900 wide and an image 700 wide give offsetX 100.
     */
    int offsetX;
    int offsetY;
    ITable marketingTable;
    ILabel callbackFromLabel;
    ICheckboxGroup callbackTypeGroup;
    ICheckbox cib24Checkbox;
    ICheckbox branchCheckbox;
    ITextField phoneField;
    Help phoneHelp;
    ILabel phoneLabel;
    ILabel cib24PhoneLabel;
    IArea commentArea;
    ILabel commentLabel;
    ILabel branchLabel;
    IChoice branchChoice;
    ILabel cib24NoteLabel;
    /**
     * Recreated by every showPersonalMessage call and placed on the callback page;
     * setCallbackLayout positions it without a null check.
     */
    PersonalMessages messagePanel;
    /**
     * One HTML label per page that existed when initTooltips ran; the list is built only once.
     */
    Vector tooltipLabels;
    Dimension tooltipSize;
    boolean active = true;
    StringBuffer log = new StringBuffer();
    /**
     * Full message list from getMessageList; null means it has not been fetched, so the marketing
     * list button requests it only then, and resetState sets it back to null.
     */
    SimpleNode[] messages;
    /**
     * The message bound to the teaser page, from a getMessageDetails response or built locally for
     * CHURN; the callback form and the send checks read it.
     */
    SimpleNode currentMessage;
    /**
     * Branch nodes from getBranchList; null makes opening the callback form fetch them.
     */
    SimpleNode[] branches;
    /**
     * Customer phone numbers joined by getCustomerContactData; an empty value makes opening the
     * callback form fetch them again.
     */
    String customerContact = "";
    /**
     * Gate for actionPerformed; it becomes true once the base data (and, for campaign messages,
     * the view count) has been handled, and resetState clears it.
     */
    boolean ready = false;
    /**
     * Date format from the resource "format.date"; it renders the relevantFrom field in message
     * HTML.
     */
    IDateFormat dateFormat10;
    private String backgroundColor;

    static {
        // Categories 1, 2 and 4 share the same color, which is also the fallback in resetFonts.
        colorByCategory.put("1", "#E96D33");
        colorByCategory.put("2", "#E96D33");
        colorByCategory.put("3", "#B8394B");
        colorByCategory.put("4", "#E96D33");
        colorByCategory.put("5", "#948632");
        suffixByCategory = new Hashtable();
        suffixByCategory.put("1", "_P");
        suffixByCategory.put("2", "_P");
        suffixByCategory.put("3", "_EV");
        suffixByCategory.put("4", "_P");
        suffixByCategory.put("5", "_V");
    }

    /**
     * Turns each CR or LF into at most one space: no space is added at the start or after a space,
     * so "a\r\nb" gives "a b" and "\nx" gives "x". A null argument throws.
     */
    public static String stripNewlines(final String s) {
        final StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < s.length(); ++i) {
            final char c = s.charAt(i);
            if (c == '\n' || c == '\r') {
                // The check on the last buffered character is what merges a CRLF pair, or a space
                // followed by a newline, into a single space.
                if (stringBuffer.length() > 0 && stringBuffer.charAt(stringBuffer.length() - 1) != ' ') {
                    stringBuffer.append(' ');
                }
            }
            else {
                stringBuffer.append(s.charAt(i));
            }
        }
        return stringBuffer.toString();
    }

    // Keeps whole words (and the spaces between them) as long as the total length stays within n.
    public static String truncateToWidth(final String s, final int n) {
        // Spaces are returned as tokens, so they count toward n; for example, "hello world foo"
        // with n 11 gives "hello world", and with n 6 gives "hello " with its trailing space. A
        // first word longer than n gives an empty string.
        final StringBuffer sb = new StringBuffer();
        int length = 0;
        final StringTokenizer stringTokenizer = new StringTokenizer(s, " ", true);
        while (stringTokenizer.hasMoreTokens()) {
            final String token = stringTokenizer.nextToken();
            length += token.length();
            // Stops at the first token that overflows, so shorter tokens after it are never tried.
            if (length > n) {
                break;
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Replaces any earlier panel, so at most one message panel sits on the callback page. Offsets
     * center a 700x340 box on the start page's size; for example, a 900x500 page gives offsets 100
     * and 80 and a panel at 177,275. The details link's action goes to this object's
     * actionPerformed.
     */
    public void showPersonalMessage(final String title, final String text, final boolean linked) {
        if (this.messagePanel != null) {
            this.callbackPage.remove(this.messagePanel);
        }
        this.offsetX = (this.startPage.getSize().width - 700) / 2;
        this.offsetY = (this.startPage.getSize().height - 340) / 2;
        (this.messagePanel = new PersonalMessages(null, this.offsetX + 77, this.offsetY + 195, 540, 100, title, text, linked)).setDetailsText((String)super.resources.getObject("detail.link"));
        this.messagePanel.getDetails().setActionCommand("details");
        this.messagePanel.getDetails().setActionListener(this);
        this.messagePanel.setFont(super.context.mainApplet.font("main"));
        this.messagePanel.setDetailsFont(super.context.mainApplet.font("main"));
        this.messagePanel.setDetailsForeground((Color)super.resources.getObject("color.defaultfont.active"));
        this.messagePanel.setBackground(new Color(237, 247, 238));
        this.messagePanel.setBackgroundImage(this.icon);
        this.messagePanel.setListener(this);
        // Inserted at position 0 among the callback page's children, as the tooltip labels are on
        // their pages.
        this.callbackPage.add(this.messagePanel, 0);
    }

    /**
     * Runs only once because of the tooltipLabels guard. It adds one label per page in pages, each
     * the size of hatter.gif with the image as its background, and each visible only while
     * context.paused is set.
     */
    private void initTooltips() {
        if (this.tooltipLabels != null) {
            return;
        }
        this.tooltipLabels = new Vector();
        final String text = super.resources.getString("BaseView.tooltip.newuser");
        final Image image = super.context.pictureManager.getImage("hatter.gif");
        // AWT reports -1 for these dimensions while an image has not finished loading, which would
        // give the labels a negative size.
        this.tooltipSize = new Dimension(image.getWidth(null), image.getHeight(null));
        for (int i = 0; i < super.pages.size(); ++i) {
            final HTMLLabel htmlLabel = new HTMLLabel("<font color=\"#024e4c\">" + text + "</font>", true);
            htmlLabel.setBounds(35, 0, this.tooltipSize.width, this.tooltipSize.height);
            htmlLabel.setBackgroundImage(image);
            htmlLabel.setPaddingLeft(20);
            htmlLabel.setPaddingTop(5);
            htmlLabel.setVisible(super.context.paused);
            ((BasePage)super.pages.elementAt(i)).add(htmlLabel, 0);
            this.tooltipLabels.addElement(htmlLabel);
        }
    }

    /**
     * Builds every page and its controls in a fixed order. Each step centers its content by
     * halving the gap between the page size and an image or box size, and then adds the next page.
     */
    @Override
    public void init() {
        // The start page is created as StartNew and initialized through the Start type.
        this.startPage = new StartNew();
        this.addPage(this.startPage, "BaseView");
        this.backgroundImage = this.getContext().getPictureManager().getImage("background/keret/hatter.gif");
        // Centers the start-page frame image; for example, a page 800 high and an image 600 high
        // give offsetY 100.
        this.offsetX = (this.startPage.getSize().width - this.backgroundImage.getWidth(null)) / 2;
        this.offsetY = (this.startPage.getSize().height - this.backgroundImage.getHeight(null)) / 2;
        ((Start)this.startPage).initView(this.offsetX, this.offsetY, this, this.backgroundImage);
        this.addPage(this.imagePage = new BasePage(), "BaseView2");
        // From this point backgroundImage holds kep.gif; the marketing table offsets below and
        // layoutPageComponents use its size.
        this.backgroundImage = super.context.pictureManager.getImage("background/keret/kep.gif");
        this.imagePanel = new ImgPanel(this.backgroundImage);
        this.imagePanel.setOpaque(true);
        this.imagePage.add(this.imagePanel);
        this.offsetX = (this.imagePage.getSize().width - this.backgroundImage.getWidth(null)) / 2;
        this.offsetY = (this.imagePage.getSize().height - this.backgroundImage.getHeight(null)) / 2;
        // The panel is given the page's full size, starting at the centering offset.
        this.imagePanel.setBounds(this.offsetX, this.offsetY, this.imagePage.getSize().width, this.imagePage.getSize().height);
        this.teaserPage = new TeaserDetailsNew();
        this.addPage(this.teaserPage, "BaseView3");
        // The teaser page is centered on a separate image that has room for the buttons.
        this.buttonBackgroundImage = super.context.pictureManager.getImage("background/keret/hatter_gombokhoz.gif");
        this.offsetX = (this.teaserPage.getSize().width - this.buttonBackgroundImage.getWidth(null)) / 2;
        this.offsetY = (this.teaserPage.getSize().height - this.buttonBackgroundImage.getHeight(null)) / 2;
        ((TeaserDetails)this.teaserPage).initView(this.offsetX, this.offsetY, this, this.buttonBackgroundImage, this.createSlotPositions(1));
        this.addPage(this.marketingPage = new BasePage(), "MarketingListView");
        // Centers the table on kep.gif's dimensions, which are still in backgroundImage.
        this.offsetX = (this.marketingPage.getSize().width - this.backgroundImage.getWidth(null)) / 2;
        this.offsetY = (this.marketingPage.getSize().height - this.backgroundImage.getHeight(null)) / 2;
        // Three columns: an unlabeled icon column, the title and a details link, filled row by row
        // in the getMessageList response.
        final String[] columnTitles = { "", super.resources.getString("BaseView.marketingList.title"), super.resources.getString("BaseView.marketingList.details") };
        final int[] columnWidths = { 110, 80, 80 };
        final int[] columnAlignments = { 0, 1, 1 };
        final Format[] columnFormats = { null, null, null };
        final Format[] editFormats = { null, null, null };
        // The 510x280 size is only initial; layoutPageComponents resizes the table whenever page 3
        // is current.
        this.marketingTable = this.marketingPage.addTable("messages", columnTitles, columnWidths, columnAlignments, columnFormats, editFormats, this.offsetX, this.offsetY, 510, 280, this, null, null);
        this.marketingTable.setMultiSelect(false);
        this.marketingTable.setActionListener((ActionListener)this);
        this.marketingTable.setInsertIndex(70);
        this.marketingTable.setFixedColumns(new boolean[] { true, false, false });
        this.marketingPage.addButton("back", this.createSlotPositions(1)[0], 9999, 80, 20, this);
        this.addPage(this.callbackPage = new BasePage(), "CallbackRequestView");
        // The callback form is laid out in a 700x340 box: labels at offsetX+127 and inputs at
        // offsetX+297, one row every 30 pixels.
        this.offsetX = (this.callbackPage.getSize().width - 700) / 2;
        this.offsetY = (this.callbackPage.getSize().height - 340) / 2;
        this.callbackFromLabel = this.callbackPage.addAlignedLabel("callbackFrom", 2, this.offsetX + 127, this.offsetY + 5, 150, 20);
        this.callbackTypeGroup = new ICheckboxGroup();
        (this.cib24Checkbox = this.callbackPage.addCheckbox("cib24", this.callbackTypeGroup, this.offsetX + 297, this.offsetY + 5, 100, 20, null, null)).setFont(super.context.mainApplet.font("main"));
        this.cib24Checkbox.setCompactMode(true);
        (this.branchCheckbox = this.callbackPage.addCheckbox("branch", this.callbackTypeGroup, this.offsetX + 387, this.offsetY + 5, 100, 20, null, null)).setFont(super.context.mainApplet.font("main"));
        this.branchCheckbox.setCompactMode(true);
        this.phoneLabel = this.callbackPage.addAlignedLabel("phoneNo", 2, this.offsetX + 127, this.offsetY + 35, 150, 20);
        (this.phoneField = this.callbackPage.addTextField(25, "phoneNo", 16, this.offsetX + 297, this.offsetY + 35, 220, 20, null, "", "")).setFont(super.context.mainApplet.font("main"));
        // The help icon is placed just right of the phone field and one pixel lower, and
        // setCallbackLayout repeats this each time it moves the field.
        final Rectangle bounds = this.phoneField.getBounds();
        this.phoneHelp = this.callbackPage.addHelpAt(bounds.x + bounds.width, bounds.y + 1, 18, 18, super.resources.getString("tooltip.baseview.callbackphonenumber"), 0);
        // This label takes the phone field's slot; for each callback type only one of the two is
        // shown, the label holding the stored numbers.
        this.cib24PhoneLabel = this.callbackPage.addLabel(null, this.offsetX + 297, this.offsetY + 35, 220, 20);
        this.commentLabel = this.callbackPage.addAlignedLabel("comment", 2, this.offsetX + 127, this.offsetY + 65, 150, 20);
        // The text area gets its bounds, monospaced font and white background after creation.
        this.commentArea = this.callbackPage.addArea("comments", 190, 25, 5);
        this.commentArea.setBounds(this.offsetX + 299, this.offsetY + 65, 260, 45);
        this.commentArea.setFont(new Font("Monospaced", 0, 12));
        this.commentArea.setBackground(Color.white);
        this.branchLabel = this.callbackPage.addAlignedLabel("branch", 2, this.offsetX + 127, this.offsetY + 135, 150, 20);
        (this.branchChoice = this.callbackPage.addChoice("", 0, this.offsetX + 297, this.offsetY + 135, 220, 22, null, null)).setFont(super.context.mainApplet.font("main"));
        // The note shown with the stored-number ("C") option; setCallbackLayout moves it for each
        // type.
        this.cib24NoteLabel = this.callbackPage.addLabel("cib24PhoneNumberNote", this.offsetX + 297, this.offsetY + 115, 540, 81);
        this.callbackPage.addButton("send", this.createSlotPositions(1)[0], 9999, 80, 20, this);
        this.callbackPage.addButton("cancel", this.createSlotPositions(1)[0], 9999, 80, 20, this);
        // Read after the pages are built; buildMessageHtml receives it when the interested button
        // opens the form.
        this.dateFormat10 = (IDateFormat)super.resources.getObject("format.date");
        // Called last so that every page added above gets a tooltip label.
        this.initTooltips();
    }

    /**
     * Repositions only the current page's content and then re-bounds every tooltip label.
     */
    @Override
    public void layoutPageComponents() {
        if (this.getCurrentPageIndex() == 0) {
            ((Start)this.startPage).computeGroupHeights();
        }
        else if (this.getCurrentPageIndex() == 1) {
            // backgroundImage is kep.gif here because init left it that way.
            this.offsetX = (this.imagePage.getSize().width - this.backgroundImage.getWidth(null)) / 2;
            this.offsetY = (this.imagePage.getSize().height - this.backgroundImage.getHeight(null)) / 2;
            this.imagePanel.setBounds(this.offsetX, this.offsetY, this.imagePage.getSize().width, this.imagePage.getSize().height);
        }
        else if (this.getCurrentPageIndex() == 2) {
            ((TeaserDetails)this.teaserPage).computeGroupHeights();
        }
        else if (this.getCurrentPageIndex() == 3) {
            this.offsetX = (this.marketingPage.getSize().width - this.backgroundImage.getWidth(null)) / 2;
            this.offsetY = (this.marketingPage.getSize().height - this.backgroundImage.getHeight(null)) / 2;
            // The table takes the image height, capped at the page height minus 40; for example, a
            // page 300 high with an image 280 high gives 260, while a page 400 high gives 280.
            final int height = (this.marketingPage.getSize().height - 40 < this.backgroundImage.getHeight(null)) ? (this.marketingPage.getSize().height - 40) : this.backgroundImage.getHeight(null);
            this.marketingTable.setBounds(this.offsetX, this.offsetY, this.backgroundImage.getWidth(null), height);
        }
        else if (this.getCurrentPageIndex() == 4 && this.currentMessage != null) {
            this.setCallbackLayout(this.currentMessage.getString("callback"));
        }
        // The null check allows this to run before initTooltips has created the list.
        for (int i = 0; this.tooltipLabels != null && i < this.tooltipLabels.size(); ++i) {
            ((HTMLLabel)this.tooltipLabels.elementAt(i)).setBounds(35, 0, this.tooltipSize.width, this.tooltipSize.height);
        }
        if (this.getCurrentPage() != null) {
            this.getCurrentPage().repaint();
        }
    }

    // Positions the callback form for the given callback type: "CF" lets the user choose, "C" uses the stored numbers, "F" asks for a number and a branch.
    private void setCallbackLayout(final String s) {
        // Uses the same 700x340 centering as init. Values other than "CF", "C" and "F", including
        // null, leave every control as it is.
        this.offsetX = (this.callbackPage.getSize().width - 700) / 2;
        this.offsetY = (this.callbackPage.getSize().height - 340) / 2;
        // "CF" sets only positions here; which inputs are visible depends on the chosen checkbox,
        // as set in actionPerformed and onCheckboxChanged.
        if ("CF".equals(s)) {
            this.callbackFromLabel.setVisible(true);
            this.cib24Checkbox.setVisible(true);
            this.branchCheckbox.setVisible(true);
            this.callbackFromLabel.setBounds(this.offsetX + 127, this.offsetY + 5, 150, 20);
            // Both checkboxes get width 60 here, against 100 in init.
            this.cib24Checkbox.setBounds(this.offsetX + 297, this.offsetY + 5, 60, 20);
            this.branchCheckbox.setBounds(this.offsetX + 387, this.offsetY + 5, 60, 20);
            this.phoneLabel.setBounds(this.offsetX + 127, this.offsetY + 35, 150, 20);
            this.phoneField.setBounds(this.offsetX + 297, this.offsetY + 35, 220, 20);
            final Rectangle bounds = this.phoneField.getBounds();
            this.phoneHelp.setBounds(bounds.x + bounds.width, bounds.y + 1, 18, 18);
            this.cib24PhoneLabel.setBounds(this.offsetX + 297, this.offsetY + 35, 220, 20);
            this.commentLabel.setBounds(this.offsetX + 127, this.offsetY + 65, 150, 20);
            this.commentArea.setBounds(this.offsetX + 299, this.offsetY + 65, 260, 45);
            this.branchLabel.setBounds(this.offsetX + 127, this.offsetY + 135, 150, 20);
            this.branchChoice.setBounds(this.offsetX + 297, this.offsetY + 135, 220, 22);
            this.cib24NoteLabel.setBounds(this.offsetX + 77, this.offsetY + 115, 540, 75);
            this.messagePanel.setBounds(this.offsetX + 77, this.offsetY + 195, 540, 120);
        }
        else if ("C".equals(s)) {
            this.callbackFromLabel.setVisible(false);
            this.cib24Checkbox.setVisible(false);
            this.branchCheckbox.setVisible(false);
            this.phoneField.setVisible(false);
            this.phoneHelp.setVisible(false);
            this.cib24PhoneLabel.setVisible(true);
            this.branchLabel.setVisible(false);
            this.branchChoice.setVisible(false);
            this.cib24NoteLabel.setVisible(true);
            this.phoneLabel.setBounds(this.offsetX + 127, this.offsetY + 5, 150, 20);
            this.cib24PhoneLabel.setBounds(this.offsetX + 297, this.offsetY + 5, 220, 20);
            this.commentLabel.setBounds(this.offsetX + 127, this.offsetY + 35, 150, 20);
            this.commentArea.setBounds(this.offsetX + 299, this.offsetY + 35, 260, 45);
            this.cib24NoteLabel.setBounds(this.offsetX + 77, this.offsetY + 85, 540, 75);
            this.messagePanel.setBounds(this.offsetX + 77, this.offsetY + 165, 540, 120);
        }
        else if ("F".equals(s)) {
            this.callbackFromLabel.setVisible(false);
            this.cib24Checkbox.setVisible(false);
            this.branchCheckbox.setVisible(false);
            this.phoneField.setVisible(true);
            this.phoneHelp.setVisible(true);
            this.cib24PhoneLabel.setVisible(false);
            this.branchLabel.setVisible(true);
            this.branchChoice.setVisible(true);
            this.cib24NoteLabel.setVisible(false);
            this.phoneLabel.setBounds(this.offsetX + 127, this.offsetY + 5, 150, 20);
            this.phoneField.setBounds(this.offsetX + 297, this.offsetY + 5, 220, 20);
            final Rectangle bounds = this.phoneField.getBounds();
            this.phoneHelp.setBounds(bounds.x + bounds.width, bounds.y + 1, 18, 18);
            this.commentLabel.setBounds(this.offsetX + 127, this.offsetY + 35, 150, 20);
            this.commentArea.setBounds(this.offsetX + 299, this.offsetY + 35, 260, 45);
            this.branchLabel.setBounds(this.offsetX + 127, this.offsetY + 105, 150, 20);
            this.branchChoice.setBounds(this.offsetX + 297, this.offsetY + 105, 220, 22);
            // The message panel always sits below the last visible row: +195 for CF, +165 for C
            // and +135 for F.
            this.messagePanel.setBounds(this.offsetX + 77, this.offsetY + 135, 540, 120);
        }
    }

    /**
     * Decides between the message start page and the image page, based on the applet's baseView
     * flag.
     */
    @Override
    public void resetFonts() {
        if (super.context.mainApplet.baseView) {
            this.backgroundColor = (String)BaseView.colorByCategory.get(super.context.customerType);
            // Customer types that have no entry in colorByCategory get the default color.
            if (this.backgroundColor == null) {
                this.backgroundColor = "#E96D33";
            }
            this.showPage(0);
            if (super.context.nodeArray == null) {
                // The base data is fetched only when no earlier response is cached, and ready
                // stays false until onRequestPerformed handles the response.
                this.doRequest2("getBaseViewData");
            }
            else {
                // With cached data the view is usable at once, without a request.
                this.ready = true;
                ((Start)this.startPage).findLastButtonGroup();
            }
        }
        else {
            this.showPage(1);
        }
        super.context.mainApplet.pagePanel.requestFocus();
    }

    /**
     * Hides the labels without removing them; the null check allows a call before init.
     */
    public void hideTooltips() {
        for (int i = 0; this.tooltipLabels != null && i < this.tooltipLabels.size(); ++i) {
            ((HTMLLabel)this.tooltipLabels.elementAt(i)).setVisible(false);
        }
    }

    // Builds the HTML of a message from its title, date and text fields; as a link the text is shortened unless fullText is set.
    public static String buildMessageHtml(final SimpleNode simpleNode, final IDateFormat dateFormat, final String titleKey, final String dateKey, final String textKey, final int index, final String href, final boolean asLink, final boolean keepNewlines, final boolean withDate, final boolean fullText) {
        // Any exception, for example a date that is not a number, is caught below and the HTML
        // built so far is returned.
        String html = "";
        try {
            // As a link, the title opens an anchor whose href is the index when href is empty; for
            // example, index 3 gives <a href="3"><b>Title</b>. The anchor is closed only in the
            // text part.
            if (titleKey != null && simpleNode.exists(titleKey) && simpleNode.getString(titleKey) != null) {
                if (asLink) {
                    if (href.equals("")) {
                        html = html + "<a href=\"" + Integer.toString(index) + "\"><b>" + simpleNode.getString(titleKey) + "</b>";
                    }
                    else {
                        html = html + "<a href=\"" + href + "\"><b>" + simpleNode.getString(titleKey) + "</b>";
                    }
                }
                else {
                    html += simpleNode.getString(titleKey);
                }
            }
            if (withDate) {
                if (html.length() > 0) {
                    html += " ";
                }
                if (simpleNode.exists(dateKey) && simpleNode.getString(dateKey) != null) {
                    // A plain (non-link) message with a title gets its date on a new line after
                    // the title.
                    if (titleKey != null && !asLink) {
                        html += "\n";
                    }
                    // The date field holds seconds since the epoch, so it is multiplied by 1000 to
                    // get the milliseconds that Date expects.
                    html = html + "<font color=\"#b5b495\"><b>" + dateFormat.formatDate(new Date(Long.parseLong(simpleNode.getString(dateKey)) * 1000L)) + "</b></font>";
                }
            }
            if (textKey != null && simpleNode.exists(textKey) && simpleNode.getString(textKey) != null) {
                // Text after a title or date is separated by one newline for links and by two (a
                // blank line) otherwise.
                if ((withDate || (titleKey != null && simpleNode.exists(titleKey) && simpleNode.getString(titleKey) != null)) && html.length() > 0) {
                    html += "\n";
                    if (!asLink) {
                        html += "\n";
                    }
                }
                String text = keepNewlines ? simpleNode.getString(textKey) : stripNewlines(simpleNode.getString(textKey));
                // Only shortened link text is cut: text over 100 characters is trimmed to whole
                // words of at most 100 characters and "..." is added.
                if (asLink && !fullText) {
                    final int maxLength = 100;
                    if (text.length() > maxLength) {
                        text = truncateToWidth(text, maxLength) + "...";
                    }
                }
                html = html + "<font color=\"#014b4a\">" + text + "</font></a>";
                if (html.length() > 0) {
                    // The text part always ends with a blank line, because html is not empty once
                    // the text has been appended.
                    html += "\n\n";
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return html;
    }

    /**
     * Dispatches each response by the request name given to doRequest2. Every branch falls through
     * to relayout at the end except the early return after incrementViews is sent, whose own
     * response relayouts later.
     */
    @Override
    public void onRequestPerformed(final String request) {
        if (request.equals("getBaseViewData")) {
            // The message array is cached in context.nodeArray, so resetFonts can skip the request
            // next time; resetBaseView clears it.
            super.context.nodeArray = super.context.response.getNodeArray("messages");
            ((Start)this.startPage).findLastButtonGroup();
            if (super.context.nodeArray != null && super.context.nodeArray[0] != null) {
                final String messageType = super.context.nodeArray[0].getString("messageType");
                // Campaign-type first messages (C, M or R) have their view logged with actionType
                // "M" before the view becomes ready.
                if ("C".equals(messageType) || "M".equals(messageType) || "R".equals(messageType)) {
                    try {
                        final SimpleNode logData = new SimpleNode();
                        logData.add("title", super.context.nodeArray[0].get("title"));
                        logData.add("id", super.context.nodeArray[0].get("id"));
                        logData.add("actionType", "M");
                        // Product and campaign ids are logged only for types C and R.
                        if ("C".equals(messageType) || "R".equals(messageType)) {
                            logData.add("productId", super.context.nodeArray[0].get("productId"));
                            logData.add("campaignId", super.context.nodeArray[0].get("campaignId"));
                        }
                        super.context.requestNode.set("id", super.context.nodeArray[0].get("id"));
                        super.context.requestNode.set("messageType", messageType);
                        super.context.requestNode.set("marketingLogData", logData);
                        this.doRequest2("incrementViews");
                        // Returning here leaves ready false until the incrementViews response
                        // arrives.
                        return;
                    }
                    catch (NullPointerException ex) {
                        Debug.log("Invalid campaign message received, ignoring.", ex);
                        this.ready = true;
                    }
                }
                else {
                    this.ready = true;
                }
            }
            else {
                this.ready = true;
            }
        }
        else if (request.equals("incrementViews")) {
            this.ready = true;
        }
        else if (request.equals("getMessageList")) {
            // Only category "7" messages become rows, but each details link carries the index into
            // the full array; for example, if messages[0] is category 3 and messages[1] is
            // category 7, the single row links to "details_1".
            this.marketingTable.clearAllRows();
            this.messages = super.context.response.getNodeArray("messages");
            for (int i = 0; this.messages != null && i < this.messages.length; ++i) {
                if ("7".equals(this.messages[i].getString("category"))) {
                    final Object[] row = new Object[3];
                    final String id = this.messages[i].getString("id");
                    final byte[] iconBytes = (byte[])this.messages[i].get("icon");
                    row[0] = "";
                    if (iconBytes != null && iconBytes.length > 0) {
                        // The icon is decoded under a name built from the message id.
                        row[0] = super.context.pictureManager.decodeImage("icon_" + id, iconBytes, this.marketingPage);
                    }
                    // Long titles are broken into lines of about 40 characters to fit the narrow
                    // title column.
                    row[1] = this.wrapText(this.messages[i].getString("title"));
                    row[2] = new Link(super.resources.getString("BaseView.marketingList.details"), "details_" + i);
                    this.marketingTable.addRow(row);
                }
            }
        }
        else if (request.equals("getMessageDetails")) {
            // The first returned message becomes currentMessage and fills the teaser page.
            this.currentMessage = super.context.response.getNodeArray("messages")[0];
            ((TeaserDetails)this.teaserPage).bindNode(this.currentMessage);
            final String messageType = this.currentMessage.getString("messageType");
            // Opening details of a campaign-type message is logged with actionType "O" through
            // setDetailsClicked.
            if ("C".equals(messageType) || "R".equals(messageType) || "M".equals(messageType)) {
                final SimpleNode logData = new SimpleNode();
                logData.add("title", this.currentMessage.get("title"));
                logData.add("id", this.currentMessage.get("id"));
                logData.add("actionType", "O");
                if ("C".equals(messageType) || "R".equals(messageType)) {
                    logData.add("productId", this.currentMessage.get("productId"));
                    logData.add("campaignId", this.currentMessage.get("campaignId"));
                }
                super.context.requestNode.set("id", this.currentMessage.get("id"));
                super.context.requestNode.set("messageType", messageType);
                super.context.requestNode.set("marketingLogData", logData);
                this.doRequest2("setDetailsClicked");
            }
        }
        else if (request.equals("getBranchList")) {
            // Fills the branch choice with name and code pairs and then chains
            // getCustomerContactData, so both are refreshed together.
            this.branches = super.context.response.getNodeArray("branches");
            this.branchChoice.clear();
            for (int j = 0; this.branches != null && j < this.branches.length; ++j) {
                this.branchChoice.addItem(this.branches[j].getString("name"), this.branches[j].getString("code"), true);
            }
            this.doRequest2("getCustomerContactData");
        }
        else if (request.equals("getCustomerContactData")) {
            // Builds "+country region number" for the mobile, then for the landline, joined by ",
            // " only when both exist; for example, a mobile number alone gives a single "+..."
            // entry with no comma.
            this.customerContact = "";
            if (!"".equals(StringUtils.nullToEmpty(super.context.response.getStringPath("customer.mobilNumber.number")))) {
                this.customerContact = "+" + StringUtils.nullToEmpty(super.context.response.getStringPath("customer.mobilNumber.country")) + StringUtils.nullToEmpty(super.context.response.getStringPath("customer.mobilNumber.region")) + StringUtils.nullToEmpty(super.context.response.getStringPath("customer.mobilNumber.number"));
                if (!"".equals(StringUtils.nullToEmpty(super.context.response.getStringPath("customer.phoneNumber.number")))) {
                    this.customerContact += ", ";
                }
            }
            if (!"".equals(StringUtils.nullToEmpty(super.context.response.getStringPath("customer.phoneNumber.number")))) {
                this.customerContact = this.customerContact + "+" + StringUtils.nullToEmpty(super.context.response.getStringPath("customer.phoneNumber.country")) + StringUtils.nullToEmpty(super.context.response.getStringPath("customer.phoneNumber.region")) + StringUtils.nullToEmpty(super.context.response.getStringPath("customer.phoneNumber.number"));
            }
            // The label shows these numbers for "C" callbacks, and send uses its text as the phone
            // number.
            this.cib24PhoneLabel.setText(this.customerContact);
        }
        else if (request.equals("callbackRequested")) {
            final String[] buttons = { "ok" };
            // A zero return code means the callback was stored: the form is cleared, its
            // visibility is set back to the phone-entry layout, and the whole base view is reset
            // and shown again.
            if (super.context.rc == 0) {
                this.showDialog("callback.result.callbackStored", buttons);
                this.commentArea.setText("");
                this.phoneField.setText("");
                this.branchChoice.selectItemByText("");
                this.cib24Checkbox.setState(false);
                this.branchCheckbox.setState(false);
                this.callbackTypeGroup.setSelected(null);
                this.phoneField.setVisible(true);
                this.phoneHelp.setVisible(true);
                this.cib24PhoneLabel.setVisible(false);
                this.branchLabel.setVisible(false);
                this.branchChoice.setVisible(false);
                this.cib24NoteLabel.setVisible(false);
                resetBaseView(super.context);
                super.context.mainApplet.functions.clear();
                super.context.mainApplet.showBaseView();
            }
            else {
                // On failure the entered values are kept and the form page stays current.
                this.showDialog("callback.result.callbackError", buttons);
                this.showPage(4);
            }
        }
        else if (request.equals("confirmFunctionUse")) {
            // The function is opened by the page name stored as the teaser's title.
            super.context.mainApplet.openPage(((TeaserDetails)this.teaserPage).getTitle());
        }
        else if (request.equals("notInterested")) {
            // Declining resets the base view in the same way as a stored callback.
            resetBaseView(super.context);
            super.context.mainApplet.functions.clear();
            super.context.mainApplet.showBaseView();
        }
        this.relayout();
    }

    /**
     * Handles buttons for every page. Each named button is matched either as an IBitmapButton by
     * its name or as a JButton by its action command, and every event is ignored until ready is
     * true.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        if (!this.ready) {
            return;
        }
        // The back button returns to the start page from any page.
        if (actionEvent.getSource() instanceof IBitmapButton && ((IBitmapButton)actionEvent.getSource()).getName().equals("back")) {
            this.showPage(0);
        }
        else if (actionEvent.getSource() instanceof JButton && actionEvent.getActionCommand().equals("back")) {
            this.showPage(0);
        }
        else if ((actionEvent.getSource() instanceof IBitmapButton && ((IBitmapButton)actionEvent.getSource()).getName().equals(((TeaserDetails)this.teaserPage).getTitle())) || (actionEvent.getSource() instanceof JButton && actionEvent.getActionCommand().equals(((TeaserDetails)this.teaserPage).getTitle()))) {
            final SimpleNode logData = new SimpleNode();
            logData.add("title", this.currentMessage.get("title"));
            logData.add("id", this.currentMessage.get("id"));
            logData.add("actionType", "F");
            logData.add("productId", this.currentMessage.get("productId"));
            logData.add("campaignId", this.currentMessage.get("campaignId"));
            super.context.requestNode.set("marketingId", this.currentMessage.getString("id"));
            super.context.requestNode.set("marketingTitle", this.currentMessage.getString("title"));
            super.context.requestNode.set("messageType", this.currentMessage.getString("messageType"));
            super.context.requestNode.set("marketingLogData", logData);
            this.doRequest2("confirmFunctionUse");
        }
        else if (this.getCurrentPageIndex() == 0) {
            try {
                final Start start = (Start)this.startPage;
                if (actionEvent.getActionCommand().equals("details")) {
                    final String messageId = start.getMessageId();
                    final String messageType = start.getMessageType();
                    // CHURN messages are built locally from a text resource with the customer id
                    // substituted, so no details request is sent; category "7" marks them as
                    // full-text messages.
                    if ("CHURN".equals(messageType)) {
                        final SimpleNode currentMessage = new SimpleNode();
                        currentMessage.set("category", "7");
                        currentMessage.set("id", "churn");
                        currentMessage.set("text", this.getContext().readTextResource("altalanos").replace("@@CUSTOMERNAME@@", this.getContext().getCustomerId()));
                        currentMessage.set("messageType", "CHURN");
                        this.currentMessage = currentMessage;
                        ((TeaserDetails)this.teaserPage).bindNode(this.currentMessage);
                        this.showPage(2);
                    }
                    else if (messageId != null && messageId.length() > 0) {
                        super.context.requestNode.set("messageId", messageId);
                        super.context.requestNode.set("messageType", messageType);
                        ((TeaserDetails)this.teaserPage).findLastButtonGroup();
                        this.doRequest2("getMessageDetails");
                        this.showPage(2);
                    }
                }
                else if (actionEvent.getActionCommand().equals("notinterested")) {
                    final String messageId = start.getMessageId();
                    final String messageType = start.getMessageType();
                    final SimpleNode messageNode = start.getMessageNode();
                    final SimpleNode logData = new SimpleNode();
                    logData.add("title", messageNode.get("title"));
                    logData.add("id", messageNode.get("id"));
                    logData.add("actionType", "N");
                    logData.add("productId", messageNode.get("productId"));
                    logData.add("campaignId", messageNode.get("campaignId"));
                    if (messageId != null && messageId.length() > 0) {
                        super.context.requestNode.set("contactId", messageId);
                        super.context.requestNode.set("messageId", messageId);
                        super.context.requestNode.set("messageType", messageType);
                        super.context.requestNode.set("marketingLogData", logData);
                        this.doRequest2("notInterested");
                    }
                }
                else if (actionEvent.getActionCommand().equals("marketingList")) {
                    // The list is fetched only the first time; later visits reuse the rows already
                    // in the table.
                    if (this.messages == null) {
                        this.doRequest2("getMessageList");
                    }
                    this.showPage(3);
                }
                else {
                    try {
                        // A numeric command picks an item's headline; for example, "2" shows the
                        // third title and text. Any other command fails to parse and is opened as
                        // a page name.
                        final int index = Integer.parseInt(actionEvent.getActionCommand());
                        ((TeaserDetails)this.teaserPage).setHeadline(start.getItemTitles()[index], start.getItemTexts()[index]);
                        this.showPage(2);
                    }
                    catch (NumberFormatException nfe) {
                        super.context.mainApplet.openPage(actionEvent.getActionCommand());
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if (this.getCurrentPageIndex() == 2) {
            // "interested" builds the message panel for the callback form and then opens it.
            if ((actionEvent.getSource() instanceof IBitmapButton && ((IBitmapButton)actionEvent.getSource()).getName().equals("interested")) || (actionEvent.getSource() instanceof JButton && actionEvent.getActionCommand().equals("interested"))) {
                try {
                    // Falls back to the full text when the short description is null or empty.
                    String textKey = "shortDesc";
                    if (this.currentMessage.getString("shortDesc") == null || "".equals(this.currentMessage.getString("shortDesc"))) {
                        textKey = "text";
                    }
                    final boolean fullText = this.currentMessage.getString("category").equals("7");
                    String title = buildMessageHtml(this.currentMessage, this.dateFormat10, "title", "relevantFrom", null, 0, "details", false, true, true, fullText);
                    String text = buildMessageHtml(this.currentMessage, this.dateFormat10, null, "relevantFrom", textKey, 0, "details", false, false, false, fullText);
                    // The title HTML is bolded again as a whole.
                    title = "<b>" + title + "</b>";
                    this.showPersonalMessage(title, text, false);
                    byte[] iconBytes = (byte[])this.currentMessage.get("icon");
                    // With a StartNew start page the message icon is not used, so the panel has no
                    // background image.
                    if (this.startPage instanceof StartNew) {
                        iconBytes = null;
                    }
                    if (iconBytes != null && iconBytes.length > 0) {
                        final Image image = super.context.pictureManager.decodeImage("icon_" + this.currentMessage.getString("id"), iconBytes, this.callbackPage);
                        this.messagePanel.setBackgroundImage(image);
                    }
                    else {
                        this.messagePanel.setBackgroundImage((Image)null);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                // An empty contact also triggers the request chain, because getBranchList always
                // continues with getCustomerContactData.
                if (this.branches == null || "".equals(this.customerContact)) {
                    this.doRequest2("getBranchList");
                }
                final String callback = this.currentMessage.getString("callback");
                this.setCallbackLayout(callback);
                // For "CF" the visible inputs follow any earlier checkbox choice: branch shows
                // phone and branch, cib24 shows the stored numbers, and no choice shows only the
                // phone field.
                if ("CF".equals(callback)) {
                    final ICheckbox selected = this.callbackTypeGroup.getSelected();
                    if (selected != null && "branch".equals(selected.getName())) {
                        this.branchChoice.setVisible(true);
                        this.branchLabel.setVisible(true);
                        this.phoneField.setVisible(true);
                        this.phoneHelp.setVisible(true);
                        this.cib24PhoneLabel.setVisible(false);
                        this.cib24NoteLabel.setVisible(false);
                    }
                    else if (selected != null && "cib24".equals(selected.getName())) {
                        this.branchChoice.setVisible(false);
                        this.branchLabel.setVisible(false);
                        this.phoneField.setVisible(false);
                        this.phoneHelp.setVisible(false);
                        this.cib24PhoneLabel.setVisible(true);
                        this.cib24NoteLabel.setVisible(true);
                    }
                    else {
                        this.branchChoice.setVisible(false);
                        this.branchLabel.setVisible(false);
                        this.phoneField.setVisible(true);
                        this.phoneHelp.setVisible(true);
                        this.cib24PhoneLabel.setVisible(false);
                        this.cib24NoteLabel.setVisible(false);
                    }
                }
                this.showPage(4);
            }
            else if ((actionEvent.getSource() instanceof IBitmapButton && ((IBitmapButton)actionEvent.getSource()).getName().equals("notinterestedPopup")) || (actionEvent.getSource() instanceof JButton && actionEvent.getActionCommand().equals("notinterestedPopup"))) {
                this.showConfirmDialogWithText("notinterestedthanks", null, "notinterestedthanks", new String[] { "ok" });
            }
            else {
                // Other teaser buttons are opened as page names.
                super.context.mainApplet.openPage(actionEvent.getActionCommand());
            }
        }
        else if (this.getCurrentPageIndex() == 3) {
            // The prefix "details_" is 8 characters long, so substring(8) gives the index into
            // messages; for example, "details_12" gives 12.
            if (actionEvent.getActionCommand().startsWith("details_")) {
                try {
                    final int index = Integer.parseInt(actionEvent.getActionCommand().substring(8));
                    final String messageId = this.messages[index].getString("id");
                    final String messageType = this.messages[index].getString("messageType");
                    super.context.requestNode.set("messageId", messageId);
                    super.context.requestNode.set("messageType", messageType);
                    ((TeaserDetails)this.teaserPage).findLastButtonGroup();
                    this.doRequest2("getMessageDetails");
                    this.showPage(2);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        else if (this.getCurrentPageIndex() == 4) {
            // Cancel goes back to the teaser page without clearing the form.
            if (actionEvent.getSource() instanceof IBitmapButton && ((IBitmapButton)actionEvent.getSource()).getName().equals("cancel")) {
                this.showPage(2);
            }
            else if (actionEvent.getSource() instanceof IBitmapButton && ((IBitmapButton)actionEvent.getSource()).getName().equals("send")) {
                final String[] buttons = { "ok" };
                // For "CF" the user must pick an option; the chosen checkbox then sets
                // callbackFrom to "C" or "F", and the branch option needs a branch first.
                if ("CF".equals(this.currentMessage.getString("callback"))) {
                    final ICheckbox selected = this.callbackTypeGroup.getSelected();
                    if (selected == null) {
                        this.cib24Checkbox.setBackground((Color)super.resources.getObject("color.textfield.error"));
                        this.branchCheckbox.setBackground((Color)super.resources.getObject("color.textfield.error"));
                        this.cib24Checkbox.repaint();
                        this.branchCheckbox.repaint();
                        this.showDialog("callback.error.callbackType", buttons);
                        return;
                    }
                    if (selected.getName().equals("cib24")) {
                        super.context.requestNode.set("callbackFrom", "C");
                    }
                    else {
                        if (this.branchChoice.getSelectedValue() == null || "".equals(this.branchChoice.getSelectedValue())) {
                            this.showDialog("callback.error.branchMissing", buttons);
                            this.branchChoice.setBackground((Color)super.resources.getObject("color.textfield.error"));
                            this.branchChoice.repaint();
                            return;
                        }
                        super.context.requestNode.set("branchCode", this.branchChoice.getSelectedValue());
                        super.context.requestNode.set("branchName", this.branchChoice.getValueFor(this.branchChoice.getSelectedValue()));
                        super.context.requestNode.set("callbackFrom", "F");
                    }
                }
                else {
                    // Other messages use their own callback value directly as callbackFrom.
                    super.context.requestNode.set("callbackFrom", this.currentMessage.getString("callback"));
                }
                // Phone-entry callbacks need a non-empty number that PhoneNumberChecker accepts,
                // and a branch; for plain "F" messages this is the first branch check.
                if ("F".equals(super.context.requestNode.getString("callbackFrom"))) {
                    if (this.phoneField.getValue() == null || this.phoneField.getValue().equals("")) {
                        this.showDialog("callback.error.phoneNumberMissing", buttons);
                        this.phoneField.setBackground((Color)super.resources.getObject("color.textfield.error"));
                        this.phoneField.repaint();
                        return;
                    }
                    if (!PhoneNumberChecker.isValid(this.phoneField)) {
                        this.showDialog("callback.error.phoneNumberFormat", buttons);
                        this.phoneField.setBackground((Color)super.resources.getObject("color.textfield.error"));
                        this.phoneField.repaint();
                        return;
                    }
                    super.context.requestNode.set("phoneNumber", this.phoneField.getValue());
                    if (this.branchChoice.getSelectedValue() == null || "".equals(this.branchChoice.getSelectedValue())) {
                        this.showDialog("callback.error.branchMissing", buttons);
                        this.branchChoice.setBackground((Color)super.resources.getObject("color.textfield.error"));
                        this.branchChoice.repaint();
                        return;
                    }
                    super.context.requestNode.set("branchCode", this.branchChoice.getSelectedValue());
                    super.context.requestNode.set("branchName", this.branchChoice.getValueFor(this.branchChoice.getSelectedValue()));
                }
                else if ("C".equals(super.context.requestNode.getString("callbackFrom"))) {
                    if (this.cib24PhoneLabel.getText() == null || "".equals(this.cib24PhoneLabel.getText())) {
                        this.showDialog("callback.error.phoneNumberMissingCib24", buttons);
                        return;
                    }
                    super.context.requestNode.set("phoneNumber", this.cib24PhoneLabel.getText());
                }
                // Logs the callback request with actionType "V".
                final SimpleNode logData = new SimpleNode();
                logData.add("title", this.currentMessage.get("title"));
                logData.add("id", this.currentMessage.get("id"));
                logData.add("actionType", "V");
                logData.add("productId", this.currentMessage.get("productId"));
                logData.add("campaignId", this.currentMessage.get("campaignId"));
                super.context.requestNode.set("comment", this.commentArea.getText());
                // marketingId here carries the campaign id, whereas confirmFunctionUse sends the
                // message id.
                super.context.requestNode.set("marketingId", this.currentMessage.getString("campaignId"));
                super.context.requestNode.set("marketingTitle", this.currentMessage.getString("title"));
                super.context.requestNode.set("messageType", this.currentMessage.getString("messageType"));
                super.context.requestNode.set("marketingLogData", logData);
                final String shortDesc = this.currentMessage.getString("shortDesc");
                // Sends the short description when present, otherwise the full text, each as plain
                // text and as the original formatted string.
                if (shortDesc != null && !"".equals(shortDesc)) {
                    super.context.requestNode.set("marketingText", HTMLTools.toPlainText(shortDesc));
                    super.context.requestNode.set("marketingTextFormatted", shortDesc);
                }
                else {
                    final String text = this.currentMessage.getString("text");
                    super.context.requestNode.set("marketingText", HTMLTools.toPlainText(text));
                    super.context.requestNode.set("marketingTextFormatted", text);
                }
                this.doRequest2("callbackRequested");
            }
            else {
                super.context.mainApplet.openPage(actionEvent.getActionCommand());
            }
        }
    }

    /**
     * Only the callback page's checkboxes matter, and only when a box becomes checked; unchecking
     * leaves the visibility unchanged.
     */
    @Override
    public void onCheckboxChanged(final BasePage basePage, final String s) {
        if (basePage == this.callbackPage) {
            if ("cib24".equals(s)) {
                if (this.cib24Checkbox.isState()) {
                    this.branchChoice.setVisible(false);
                    this.branchLabel.setVisible(false);
                    this.phoneField.setVisible(false);
                    this.phoneHelp.setVisible(false);
                    this.cib24PhoneLabel.setVisible(true);
                    this.cib24NoteLabel.setVisible(true);
                }
            }
            else if ("branch".equals(s) && this.branchCheckbox.isState()) {
                this.branchChoice.setVisible(true);
                this.branchLabel.setVisible(true);
                this.phoneField.setVisible(true);
                this.phoneHelp.setVisible(true);
                this.cib24PhoneLabel.setVisible(false);
                this.cib24NoteLabel.setVisible(false);
            }
        }
    }

    /**
     * Clears the cached base data even when no view instance is registered, so the next resetFonts
     * fetches it again.
     */
    public static void resetBaseView(final Context context) {
        final BaseView baseView = (BaseView)context.mainApplet.functions.get("BaseView");
        context.nodeArray = null;
        if (baseView != null) {
            baseView.resetState();
        }
    }

    /**
     * Each control is null-checked because this can run before init has created it.
     */
    public void resetState() {
        // Blocks actions until the base data has been loaded again.
        this.ready = false;
        // Forces the marketing list to be fetched again on its next visit.
        this.messages = null;
        if (this.marketingTable != null) {
            this.marketingTable.clearAllRows();
        }
        if (this.startPage != null) {
            ((Start)this.startPage).cleanup();
        }
        if (this.callbackPage != null) {
            // The panel is removed from the page but the field keeps the old object, which
            // showPersonalMessage replaces.
            if (this.messagePanel != null) {
                this.callbackPage.remove(this.messagePanel);
            }
            if (this.callbackTypeGroup != null) {
                this.callbackTypeGroup.setSelected(null);
            }
            if (this.branchCheckbox != null) {
                this.branchCheckbox.setState(false);
            }
            if (this.cib24Checkbox != null) {
                this.cib24Checkbox.setState(false);
            }
            if (this.commentArea != null) {
                this.commentArea.setText("");
            }
            if (this.phoneField != null) {
                this.phoneField.setText("");
            }
            if (this.branchChoice != null) {
                this.branchChoice.selectItemByText("");
            }
        }
    }

    /**
     * Empties the cached numbers so that opening the callback form fetches the branches and
     * contact data again.
     */
    public static void clearCustomerContact(final Context context) {
        final BaseView baseView = (BaseView)context.mainApplet.functions.get("BaseView");
        if (baseView != null) {
            baseView.customerContact = "";
        }
    }

    // Breaks the line at the first space after every 40 characters.
    private String wrapText(final String s) {
        // Counts characters since the last break and turns the first space after 40 of them into a
        // newline, so the length is unchanged. After a break, the next one needs a space at least
        // 41 characters later.
        final StringBuffer sb = new StringBuffer(s);
        int column = 0;
        for (int i = 0; i < sb.length(); ++i) {
            ++column;
            if (column > 40 && sb.charAt(i) == ' ') {
                column = 0;
                sb.setCharAt(i, '\n');
            }
        }
        return sb.toString();
    }

    /**
     * OK on the autostart dialog opens TokenRemember. OK on the thanks dialog logs a decline of
     * currentMessage with actionType "N" and sends notInterested when it has an id, without the
     * contactId and messageId that the start-page path sets.
     */
    @Override
    public void onMessageBoxResult(final String dialogName, final String button) {
        if (dialogName.equals("autostarttokenremember") && button.equals("ok")) {
            super.context.mainApplet.openPage("TokenRemember");
        }
        else if (dialogName.equals("notinterestedthanks") && button.equals("ok")) {
            final String id = this.currentMessage.getString("id");
            final String messageType = this.currentMessage.getString("messageType");
            final SimpleNode logData = new SimpleNode();
            logData.add("title", this.currentMessage.get("title"));
            logData.add("id", id);
            logData.add("actionType", "N");
            logData.add("productId", this.currentMessage.get("productId"));
            logData.add("campaignId", this.currentMessage.get("campaignId"));
            if (id != null && id.length() > 0) {
                super.context.requestNode.set("messageType", messageType);
                super.context.requestNode.set("marketingLogData", logData);
                this.doRequest2("notInterested");
            }
        }
    }

    /**
     * Before the base data request, a dirty and inactive session in state group A gets the
     * autostart dialog; its OK is handled in onMessageBoxResult.
     */
    @Override
    public void onRequestStart(final String request) {
        Debug.log("postProcessRequestPerformed : " + request);
        if (request.equals("getBaseViewData") && super.context.isStateGroupA() && super.context.dirty && !super.context.active) {
            Debug.log("show dialog autostarttokenremember");
            this.showConfirmDialogWithText("autostarttokenremember", null, "autostarttokenremember", new String[] { "ok" });
        }
    }
}
