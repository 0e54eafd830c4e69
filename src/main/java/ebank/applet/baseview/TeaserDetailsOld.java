/*
 * Shows the details of one teaser message: a bold title label above an HTML text area, both laid
 * over a background image panel, with an "interested" button, a related-function button and a back
 * button. initView creates the components and sizes them around the image, and computeGroupHeights
 * re-centres the same layout when the view size changes. bindNode fills everything from a
 * SimpleNode and decides which buttons show, while setHeadline shows plain text and hides both
 * action buttons. relatedFunctionId is written by bindNode and rewritten by getTitle, and image2
 * keeps the image for later relayout, so initView must run before the other methods.
 */
package ebank.applet.baseview;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ImgPanel;

import ebank.applet.BaseView;
import ebank.applet.MainApplet;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;

public class TeaserDetailsOld extends TeaserDetails {
    HTMLLabel messageLabel;
    ITextAreaHTML detailArea;
    ImgPanel imagePanel;
    IBitmapButton relatedButton, interestedButton;

    private Image image2;

    String relatedFunctionId;

    IDateFormat dateFormat;

    String messageColor;

    public TeaserDetailsOld() {
        super();
    }

    /**
     * Returns "ok" when there is no usable related function id (null, blank or "."); otherwise it
     * normalises the id in place and returns the name MainApplet.getFunctionName gives for it. The
     * field keeps the padded form, and bindNode relies on that for its enabledFunctions lookup.
     */
    @Override
    public String getTitle() {
        if (relatedFunctionId == null || relatedFunctionId.trim().equals("") || relatedFunctionId.trim().equals(".")) {
            return "ok";
        } else {
            // pad the function id to three digits
            if (relatedFunctionId.indexOf(' ') > -1) {
                // Spaces become zeros first, so " 7" turns into "07" and is then padded to "007".
                relatedFunctionId = relatedFunctionId.replace(' ', '0');
            }
            // Ids of one or two characters get leading zeros up to three ("5" becomes "005"); ids
            // of three or more characters pass through unchanged.
            switch (relatedFunctionId.length()) {
                case 1:
                    relatedFunctionId = "00" + relatedFunctionId;
                    break;
                case 2:
                    relatedFunctionId = "0" + relatedFunctionId;
                    break;
                default:
                    break;
            }

            return MainApplet.getFunctionName(relatedFunctionId);
        }
    }

    @Override
    public void initView(int left, int top, ActionListener listener, Image image, int[] widths) {
        // Kept for bindNode, which passes it to BaseView.buildMessageHtml.
        dateFormat = (IDateFormat) getResourceBundle().getObject("format.date");

        String category = getContext().getCustomerType();

        // The colour depends on the customer type and falls back to a fixed value; bindNode uses
        // it to colour the "more details" link.
        messageColor = (String) BaseView.colorByCategory.get(category);
        if (messageColor == null) {
            messageColor = "#E96D33";
        }

        // Stored so computeGroupHeights can re-centre without a new image argument.
        image2 = image;

        imagePanel = new ImgPanel(image);
        imagePanel.setOpaque(true);

        // A top margin under 20 px is dropped entirely; computeGroupHeights applies the same rule.
        if (top < 20) {
            top = 0;
        }

        // Created here, but it only gets its bounds once the title height is known.
        detailArea = addTextArea("detailLabel", 65, 10, 10, null);

        detailArea.setFont(getContext().getMainApplet().font("main"));

        messageLabel = new HTMLLabel("", false);
        Font mFont = new Font("Arial", Font.BOLD, 14);
        messageLabel.setFont(mFont);
        messageLabel.setAlignment(0);
        // The label is laid out at a provisional 14 px height to measure its content, then resized
        // to that measured height h1; insets of 13 px on each side give a width of the image width
        // minus 26.
        messageLabel.setBounds(left + 13, top + 8, image.getWidth(null) - 26, 14);
        messageLabel.layoutText();
        int h1 = messageLabel.getContentHeight();
        messageLabel.setBounds(left + 13, top + 8, image.getWidth(null) - 26, h1);
        messageLabel.setBackground(Color.white);
        messageLabel.setActionListener(listener);

        detailArea.setFont(getContext().getMainApplet().font("main"));
        // The text area starts right under the title, and the two share 280 px: with h1 = 18 the
        // area starts at top + 26 and is 262 px high.
        detailArea.setBounds(left + 13, top + 8 + h1, image.getWidth(null) - 26, 280 - h1);
        detailArea.setBackground(Color.white);
        detailArea.addActionListener(listener);

        // Inserting at index 0 puts the label, then the area, in front of the image panel, which
        // is added last and so drawn behind them.
        add(detailArea, 0);
        add(messageLabel, 0);
        add(imagePanel);

        interestedButton = addButton("interested", widths[0], 9999, 80, 20, listener);
        // When no bindNode has run yet, relatedFunctionId is null, so this button is created under
        // the name "ok".
        relatedButton = addButton(getTitle(), widths[0], 9999, 80, 20, listener);
        relatedButton.setTipVisible(true);
        addButton("back", widths[0], 9999, 80, 20, listener);
        imagePanel.setBounds(left, top, getSize().width, getSize().height);
    }

    @Override
    public void computeGroupHeights() {
        // Centres the image in the current view: a 600 px wide view with a 500 px image gives left
        // = 50, and the vertical offset is computed the same way and zeroed below 20. The label
        // and text area are then measured and placed exactly as in initView.
        int w0 = image2.getWidth(null);
        int left = (getSize().width - w0) / 2;

        int top = (getSize().height - image2.getHeight(null)) / 2;
        if (top < 20) {
            top = 0;
        }

        messageLabel.setBounds(left + 13, top + 8, w0 - 26, 14);
        messageLabel.layoutText();
        int h1 = messageLabel.getContentHeight();
        messageLabel.setBounds(left + 13, top + 8, w0 - 26, h1);

        detailArea.setBounds(left + 13, top + 8 + h1, w0 - 26, 280 - h1);

        messageLabel.setBounds(left + 13, top + 8, w0 - 26, h1);

        imagePanel.setBounds(left, top, getSize().width, getSize().height);
    }

    @Override
    public void findLastButtonGroup() {
        // The null checks allow this to run before initView has created the components; it clears
        // the picture, body and title.
        if (detailArea != null) {
            detailArea.setHeaderImage((Image)null);
            detailArea.setText("");
        }

        if (messageLabel != null) {
            messageLabel.setText("");
        }
    }

    @Override
    public void bindNode(SimpleNode node) {
        // Builds the HTML body and an optional link, sets the picture and the title, and then
        // decides which buttons to show from the message type, callback and related function
        // fields.
        String title = node.getString("title");
        StringBuffer buffer = new StringBuffer();

        String messageType = node.getString("messageType");
        String category = node.getString("category");
        try {
            boolean isPersonalized = false;
            // Messages of type "M" are rendered as personalised.
            if ("M".equals(messageType)) {
                isPersonalized = true;
            }

            buffer.append(BaseView.buildMessageHtml(node, dateFormat, null, "relevantFrom", "text", 0, "details", false,
                isPersonalized, true, category.equals("7")));
        } catch (Exception e) {
            // If building the HTML fails, the error is printed and the method continues, so the
            // body may hold only the link or nothing.
            e.printStackTrace();
        }

        String relatedText = node.getString("relatedText");
        // The link is added only when relatedText is non-empty and a relatedLink exists, and it is
        // coloured with the customer-type colour.
        if (relatedText != null && relatedText.length() > 0 && node.getString("relatedLink") != null) {
            buffer.append("\n" + (String) getResourceBundle().getObject("link.moredetails") + " <font color=\"" + messageColor + "\"><b><a href=\"" +
                node.getString("relatedLink") + "\">" + relatedText + "</a></b></font>");
        }

        boolean pictureRight = node.getBoolean("pictureAbove");
        byte[] recBytes = (byte[]) node.get("picture");

        // The picture is decoded under the key "picture_" plus the node id; with no bytes the
        // header image is cleared, so a previous message's picture does not stay on screen.
        if (recBytes != null && recBytes.length > 0) {
            Image recommendPic = getContext().getPictureManager().decodeImage("picture_" + node.getString("id"), recBytes, this);
            detailArea.setHeaderImage(recommendPic);
        } else {
            detailArea.setHeaderImage((Image)null);
        }

        messageLabel.setText(title);
        detailArea.setText(buffer.toString());
        detailArea.setHeaderVisible(pictureRight);

        String callback = node.getString("callback");
        // Any callback value other than N, F, C or CF is normalised to "N" and written back into
        // the node.
        if (!"N".equals(callback) && !"F".equals(callback) && !"C".equals(callback) && !"CF".equals(callback)) {
            callback = "N";
            node.set("callback", callback);
        }

        // "Interested" is hidden when no callback is offered, one was already requested, or the
        // message type is M or G.
        if ("N".equals(callback) || node.getBoolean("callbackRequested") || "M".equals(messageType) || "G".equals(messageType)) {
            interestedButton.setVisible(false);
        } else {
            interestedButton.setVisible(true);
        }

        relatedFunctionId = node.getString("relatedFunctionId");
        // The related button can only appear for message types C and R that carry a usable
        // function id.
        if (relatedFunctionId != null && !relatedFunctionId.trim().equals("") && !relatedFunctionId.trim().equals(".") &&
            ("C".equals(messageType) || "R".equals(messageType))) {

            // getTitle pads relatedFunctionId here, so the enabledFunctions check below uses the
            // three-digit form.
            String title2 = getTitle();
            String nameorig;
            try {
                // A missing "iTab." entry falls back to a generic label and leaves the button name
                // unchanged.
                nameorig = getResourceBundle().getString("iTab." + title2);
            } catch (MissingResourceException e) {
                nameorig = null;
            }

            if (nameorig != null) {
                relatedButton.setLabel(nameorig);
                relatedButton.setName(title2);
            } else {
                relatedButton.setLabel(getResourceBundle().getString("BaseView.relatedFunction"));
            }

            // The button fits its label plus 20 px but is never narrower than getFontSize(): a 70
            // px label gives a 90 px button.
            int width =
                relatedButton.getFontMetrics(relatedButton.getFont()).stringWidth(relatedButton.getLabel()) + 20;
            if (width < getFontSize()) {
                width = getFontSize();
            }

            Rectangle rrrr = relatedButton.getBounds();
            relatedButton.setBounds(rrrr.x, rrrr.y, width, rrrr.height);

            // The button shows only when the padded id is among the context's enabled functions.
            if (getContext().enabledFunctions.containsKey(relatedFunctionId)) {
                relatedButton.setVisible(true);
            } else {
                relatedButton.setVisible(false);
            }
        } else {
            relatedButton.setVisible(false);
        }
    }

    @Override
    public void setHeadline(String headline, String text) {
        // Used for plain text without message data: the picture is cleared and both action buttons
        // are hidden.
        detailArea.setText(text);
        messageLabel.setText(headline);

        detailArea.setHeaderImage((Image)null);

        interestedButton.setVisible(false);
        relatedButton.setVisible(false);
    }
}
