/*
 * Holds the settings that MessageBoxExtended reads when it is built: frame images, text, button
 * labels and names, colours, size limits and mode flags. The confirm-checkbox flag and the confirm
 * button name are read again while painting and handling clicks, so changing them later changes
 * the box's behaviour. Each setter stores the reference it is given, so arrays stay shared with
 * the caller.
 */
package com.melsarel.ui;

import java.awt.Color;
import java.awt.Image;

public class MessageBoxExtendedConfig
{
    /**
     * Read at indices 0 to 9 by MessageBoxExtended.paint: corners and stretched edges, then two
     * images at the ends of the button row. It needs at least ten entries.
     */
    private Image[] frameImages;
    private String text;
    /**
     * One caption per button, and the number of buttons follows its length.
     */
    private String[] buttonLabels;
    /**
     * Read at the same positions as buttonLabels, so it needs at least as many entries; these
     * names identify buttons when clicks are handled.
     */
    private String[] buttonNames;
    private Image buttonImage;
    private Image buttonPressedImage;
    /**
     * Given to each button as both its normal and its pressed text colour.
     */
    private Color textColor;
    /**
     * Given to each button as its disabled colour.
     */
    private Color focusColor;
    private Image iconImage;
    /**
     * Passed to the content component's setUnderlineLinks.
     */
    private boolean autoScroll = false;
    /**
     * The box starts at exactly this size, and paint shrinks it to fit the content but never
     * exceeds it.
     */
    private int maxWidth = 200;
    private int maxHeight = 200;
    /**
     * Passed on only when textAreaMode selects the text-area content.
     */
    private Image[] htmlImages;
    private boolean textAreaMode = false;
    /**
     * When true, a checkbox is added under the text, the text area loses 20 pixels of height, and
     * the confirm button stays disabled and ignored until the checkbox is ticked.
     */
    private boolean confirmCheckbox = false;
    private String title;
    private String checkboxText;
    /**
     * Compared with buttonNames; if nothing matches, the checkbox still shows but holds back no
     * button.
     */
    private String confirmButtonName;
    /**
     * Passed to the checkbox only when confirmCheckbox is true.
     */
    private Image[] checkboxImages;

    public Image[] getFrameImages()
    {
        return frameImages;
    }

    public void setFrameImages(Image[] frameImages)
    {
        this.frameImages = frameImages;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String[] getButtonLabels()
    {
        return buttonLabels;
    }

    public void setButtonLabels(String[] buttonLabels)
    {
        this.buttonLabels = buttonLabels;
    }

    public String[] getButtonNames()
    {
        return buttonNames;
    }

    public void setButtonNames(String[] buttonNames)
    {
        this.buttonNames = buttonNames;
    }

    public Image getButtonImage()
    {
        return buttonImage;
    }

    public void setButtonImage(Image buttonImage)
    {
        this.buttonImage = buttonImage;
    }

    public Image getButtonPressedImage()
    {
        return buttonPressedImage;
    }

    public void setButtonPressedImage(Image buttonPressedImage)
    {
        this.buttonPressedImage = buttonPressedImage;
    }

    public Color getTextColor()
    {
        return textColor;
    }

    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }

    public Color getFocusColor()
    {
        return focusColor;
    }

    public void setFocusColor(Color focusColor)
    {
        this.focusColor = focusColor;
    }

    public Image getIconImage()
    {
        return iconImage;
    }

    public void setIconImage(Image iconImage)
    {
        this.iconImage = iconImage;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }

    public Image[] getHtmlImages()
    {
        return htmlImages;
    }

    public void setHtmlImages(Image[] htmlImages)
    {
        this.htmlImages = htmlImages;
    }

    public boolean isTextAreaMode()
    {
        return textAreaMode;
    }

    public void setTextAreaMode(boolean textAreaMode)
    {
        this.textAreaMode = textAreaMode;
    }

    public boolean isConfirmCheckbox()
    {
        return confirmCheckbox;
    }

    public void setConfirmCheckbox(boolean confirmCheckbox)
    {
        this.confirmCheckbox = confirmCheckbox;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getCheckboxText()
    {
        return checkboxText;
    }

    public void setCheckboxText(String checkboxText)
    {
        this.checkboxText = checkboxText;
    }

    public String getConfirmButtonName()
    {
        return confirmButtonName;
    }

    public void setConfirmButtonName(String confirmButtonName)
    {
        this.confirmButtonName = confirmButtonName;
    }

    public Image[] getCheckboxImages()
    {
        return checkboxImages;
    }

    public void setCheckboxImages(Image[] checkboxImages)
    {
        this.checkboxImages = checkboxImages;
    }

    public boolean isAutoScroll()
    {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll)
    {
        this.autoScroll = autoScroll;
    }
}
