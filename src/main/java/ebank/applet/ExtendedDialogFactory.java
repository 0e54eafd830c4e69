/*
 * Builds a MessageBoxExtended by filling the caller's config in place and then passing it to the
 * constructor. Frame, button, scroll and checkbox images come from the context's picture manager,
 * while button labels, dialog text and checkbox text come from the function's resource texts.
 * Scroll images are added only in text-area mode, and checkbox images only when a confirm checkbox
 * is requested. After construction the box gets a white background, fonts taken from the main
 * applet by name, and the given alignment. No state is kept between calls.
 */
package ebank.applet;

import com.melsarel.ui.MessageBoxExtended;
import com.melsarel.ui.MessageBoxExtendedConfig;

import ebank.tools.Debug;
import ebank.tools.PictureManager;

import java.awt.Color;
import java.awt.Image;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class ExtendedDialogFactory {
    /**
     * When dialog is true, _tokenName is a resource key, optionally followed by a parenthesised
     * suffix that is appended as is; when false it is used as the literal text. contentFont is a
     * font name resolved by mainApplet.font, and alignment is passed straight to setAlignment.
     */
    public static MessageBoxExtended create(Context context,String _tokenName,MessageBoxExtendedConfig config,BaseFunction function,boolean dialog,String contentFont,int alignment)
    {

        PictureManager manager = context.pictureManager;
        MessageBoxExtended mbex=null;
        String tokenName = _tokenName;

        // The normal and pressed button images load the same file, so a button looks the same when
        // pressed; the focused image becomes the icon image.
        Image buttonImage = manager.getImage("confirm/button_line.gif");
        Image buttonPressedImage = manager.getImage("confirm/button_line.gif");
        Image buttonIconImage = manager.getImage("confirm/button_line_focused.gif");

        // Ten frame images are set in a fixed order that setFrameImages receives as is, so slots
        // must not be reordered.
        Image[] frameImages = new Image[10];
        frameImages[0] = manager.getImage("confirm/bf_sarok.gif");
        frameImages[1] = manager.getImage("confirm/tetej.gif");
        frameImages[2] = manager.getImage("confirm/jf_sarok.gif");
        frameImages[3] = manager.getImage("confirm/bal.gif");
        frameImages[4] = manager.getImage("confirm/jobb.gif");
        frameImages[5] = manager.getImage("confirm/bl_sarok.gif");
        frameImages[6] = manager.getImage("confirm/ajj.gif");
        frameImages[7] = manager.getImage("confirm/jl_sarok.gif");
        frameImages[8] = manager.getImage("confirm/gombresz_04.gif");
        frameImages[9] = manager.getImage("confirm/gombresz_02.gif");

        // Labels keep the order of the config's button names, each looked up as "button." plus the
        // name in the function's resources; an empty name array gives no labels.
        String[] buttonTokens = config.getButtonNames();
        String[] buttonLabels = new String[buttonTokens.length];

        for(int i=0;i<buttonTokens.length;i++)
            buttonLabels[i] =  function.getResourceText(function.functionName,"button."+buttonTokens[i]);

        String dialogText = null;

        if(dialog)
        {
            // '(' and ')' are both delimiters and are dropped, so "confirm(3 items)" yields
            // "confirm" and "3 items", and the text becomes resource "dialog.confirm" followed
            // directly by "3 items"; tokens after the second are ignored.
            StringTokenizer tokenizer = new StringTokenizer(tokenName,"()");
            int tokenCount = tokenizer.countTokens();
            String[]    tokens = new String[tokenCount];

            // The loop checks hasMoreElements before every nextToken and is bounded by
            // countTokens; if it still throws, the exception is only logged and the unfilled slots
            // stay null.
            try
            {
                int i = 0;
                while(tokenizer.hasMoreElements())
                    tokens[i++] = tokenizer.nextToken();
            }
            catch(NoSuchElementException nsee)
            {
                Debug.error("NoSuchElementException occured: "+nsee);
            }

            // With zero or one token (no parentheses), the whole tokenName is used as the key
            // after "dialog.".
            if(tokenCount > 1)
                dialogText = function.getResourceText(function.functionName,"dialog."+tokens[0])+tokens[1];
            else
                dialogText = function.getResourceText(function.functionName,"dialog."+tokenName);

        }
        else
            dialogText = tokenName;


        // The config's title is reused as a checkbox resource key: a non-null, non-empty title is
        // looked up as "cb." plus the title and set as the checkbox text, while the title itself
        // stays unchanged.
        String checkBoxToken = config.getTitle();

        if(checkBoxToken != null && checkBoxToken.length() > 0)
        {
            String _checkBoxText = function.getResourceText(function.functionName,"cb."+checkBoxToken);
            config.setCheckboxText(_checkBoxText);
        }

        // Text-area mode needs ten scroll images; slots 2-4 share one file and slots 7-9 share
        // another.
        if(config.isTextAreaMode()){
            Image[] htmlImages = new Image[10];
            htmlImages[0] = manager.getImage("scroll_nyil_fel.gif");
            htmlImages[1] = manager.getImage("scroll_nyil_le.gif");
            htmlImages[2] = manager.getImage("scroll_fugg_1.gif");
            htmlImages[3] = manager.getImage("scroll_fugg_1.gif");
            htmlImages[4] = manager.getImage("scroll_fugg_1.gif");
            htmlImages[5] = manager.getImage("scroll_nyil_bal.gif");
            htmlImages[6] = manager.getImage("scroll_nyil_jobb.gif");
            htmlImages[7] = manager.getImage("scroll_vizsz_1.gif");
            htmlImages[8] = manager.getImage("scroll_vizsz_1.gif");
            htmlImages[9]  = manager.getImage("scroll_vizsz_1.gif");
            config.setHtmlImages(htmlImages);
        }

        // Sixteen images in four groups of four: checked, empty, checked-disabled and
        // empty-disabled for sizes 12, 14 and 16, then the four radio images.
        if(config.isConfirmCheckbox()){
            Image[] checkboxImages = new Image[16];
            checkboxImages[0] = manager.getImage("checkbox/checkbox12_checked.gif");
            checkboxImages[1] = manager.getImage("checkbox/checkbox12_empty.gif");
            checkboxImages[2] = manager.getImage("checkbox/checkbox12_checked_disabled.gif");
            checkboxImages[3] = manager.getImage("checkbox/checkbox12_empty_disabled.gif");
            checkboxImages[4] = manager.getImage("checkbox/checkbox14_checked.gif");
            checkboxImages[5] = manager.getImage("checkbox/checkbox14_empty.gif");
            checkboxImages[6] = manager.getImage("checkbox/checkbox14_checked_disabled.gif");
            checkboxImages[7] = manager.getImage("checkbox/checkbox14_empty_disabled.gif");

            checkboxImages[8] = manager.getImage("checkbox/checkbox16_checked.gif");
            checkboxImages[9] = manager.getImage("checkbox/checkbox16_empty.gif");
            checkboxImages[10] = manager.getImage("checkbox/checkbox16_checked_disabled.gif");
            checkboxImages[11] = manager.getImage("checkbox/checkbox16_empty_disabled.gif");
            checkboxImages[12] = manager.getImage("checkbox/radio01.gif");
            checkboxImages[13] = manager.getImage("checkbox/radio02.gif");
            checkboxImages[14] = manager.getImage("checkbox/radio01_dis.gif");
            checkboxImages[15] = manager.getImage("checkbox/radio02_dis.gif");

            config.setCheckboxImages(checkboxImages);
        }

        // Every setter must run before the constructor below, which receives the config.
        config.setFrameImages(frameImages);

        config.setText(dialogText);
        config.setButtonLabels(buttonLabels);
        config.setButtonImage(buttonImage);
        config.setButtonPressedImage(buttonPressedImage);
        // Both colours are cast from resource objects, so a resource that is not a Color throws
        // ClassCastException here.
        config.setTextColor((Color)function.getResourceObject("color.button.foreground"));
        config.setFocusColor((Color)function.getResourceObject("color.button.disabled"));
        config.setIconImage(buttonIconImage);

        // The "button" font serves both as the general font and the button font; only the content
        // font is chosen by the caller.
        mbex = new MessageBoxExtended(config);
        mbex.setBackground(Color.white);
        mbex.setFont(context.mainApplet.font("button"));
        mbex.setContentFont(context.mainApplet.font(contentFont));
        mbex.setButtonFont(context.mainApplet.font("button"));
        mbex.setAlignment(alignment);

        return mbex;

    }
}
