/*
 * Builds a summary page that, when shown, swaps the legalstatement bitmap button of sourcePage for
 * an underlined, hand-cursor button with the same bounds, name and action listener, and when
 * hidden copies the original button's visibility onto the replacement. Both methods rely on labels
 * being indexed in parallel with sourcePage.getComponents(), since the replacement is stored at,
 * and read back from, the original's index.
 */
package ebank.applet;

import com.melsarel.ui.IBitmapButton;

import ebank.tools.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;

/**
 * Summary page for investments. Replaces the legal statement button of the
 * source page with an underlined link-style button.
 */
public class InvestmentSummaryPage
    extends SummaryPage
{
    private String keyPrefix = "invsum_";

    public InvestmentSummaryPage(BaseFunction fmc, BasePage parent)
    {
        super(fmc, parent);
    }

    @Override
    public void onShow()
    {
        super.onShow();

        Component[] components = sourcePage.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (! (components[i] instanceof IBitmapButton))
            {
                continue;
            }

            IBitmapButton origButton = (IBitmapButton) components[i];
            if ("legalstatement".equals(origButton.getName()))
            {
                // The text comes from the button.legalstatement resource under resourcePrefix;
                // colours and font come from the shared button resources.
                IBitmapButton button = new IBitmapButton(null, null,
                        null, null,
                        getResource(resourcePrefix, "button.legalstatement"),
                        null, null, 0, null);
                button.setForeground((Color)resources.getObject("color.button" +
                        ".foreground"));
                button.setPressedColor( (Color) resources.getObject("color" +
                        ".button.pressed"));
                button.setDisabledColor( (Color) resources.getObject("color" +
                        ".button.disabled"));
                button.setFont(context.mainApplet.font("button"));
                button.setUnderlined(true);
                button.setCursor(new Cursor(Cursor.HAND_CURSOR));
                // Bounds and name are copied from the original, so the replacement occupies the
                // same place under the same name.
                button.setBounds(origButton.getBounds());
                button.setName(origButton.getName());
                button.addActionListener(function2);
                this.add(button);
                // Stored at the original's component index i; onHide reads the same index.
                labels.setElementAt(button, i);
            }
        }
    }

    @Override
    public void onHide()
    {
        Debug.log("InvestmentSummaryPage displayed");
        super.onHide();
        Component[] components = sourcePage.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (! (components[i] instanceof IBitmapButton))
            {
                continue;
            }

            IBitmapButton origButton = (IBitmapButton) components[i];
            if ("legalstatement".equals(origButton.getName()))
            {
                // Hiding the original legalstatement button on sourcePage therefore also hides its
                // link-style replacement.
                Debug.debug("origButton.isVisible(): " + origButton.isVisible());
                ((IBitmapButton) labels.elementAt(i)).setVisible(origButton.isVisible());
            }
        }
    }
}
