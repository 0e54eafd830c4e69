/*
 * Shows up to three insurance link labels on one page and opens the browser for the one clicked.
 * init lays out the empty labels; afterDataLoad fills each from the inherited values map under
 * keys INSURANCE_LINK1 to INSURANCE_LINK3 and shows the page. actionPerformed maps a clicked label
 * back to the same key to fetch the target passed to openBrowser.
 */
package ebank.applet;

import com.melsarel.ui.HTMLLabel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

public class KGFBChange extends Insurance
{
    private HTMLLabel insuranceLink1Label;
    private HTMLLabel insuranceLink2Label;
    private HTMLLabel insuranceLink3Label;

    @Override
    public void init()
    {
        BasePage resultPage = new BasePage();
        addPage(resultPage, "KGFBChange");

        // Labels start at the page's centre as sized at this moment; the three rows sit at offsets
        // 0, 40 and 80 below it, the first 40 high and the others 20.
        layoutX = resultPage.getSize().width / 2;
        layoutY = resultPage.getSize().height / 2;

        insuranceLink1Label = new HTMLLabel("", false);
        insuranceLink1Label.setFont(context.mainApplet.font("bold"));
        insuranceLink1Label.setAlignment(0);
        insuranceLink1Label.setForeground((Color) resources.getObject("color" +
                ".button.foreground"));
        insuranceLink1Label.setBounds(layoutX, layoutY, 400, 40);
        insuranceLink1Label.setUnderlineLinks(true);
        // Registering this page as listener makes link clicks arrive in actionPerformed with the
        // label as source.
        insuranceLink1Label.setActionListener(this);
        resultPage.add(insuranceLink1Label);

        insuranceLink2Label = new HTMLLabel("", false);
        insuranceLink2Label.setFont(context.mainApplet.font("bold"));
        insuranceLink2Label.setAlignment(0);
        insuranceLink2Label.setForeground((Color) resources.getObject("color" +
                ".button.foreground"));
        insuranceLink2Label.setBounds(layoutX, layoutY + 40, 400, 20);
        insuranceLink2Label.setUnderlineLinks(true);
        insuranceLink2Label.setActionListener(this);
        resultPage.add(insuranceLink2Label);

        insuranceLink3Label = new HTMLLabel("", false);
        insuranceLink3Label.setFont(context.mainApplet.font("bold"));
        insuranceLink3Label.setAlignment(0);
        insuranceLink3Label.setForeground((Color) resources.getObject("color" +
                ".button.foreground"));
        insuranceLink3Label.setBounds(layoutX, layoutY + 80, 400, 20);
        insuranceLink3Label.setUnderlineLinks(true);
        insuranceLink3Label.setActionListener(this);
        resultPage.add(insuranceLink3Label);

        resultPage.addButton("cancel",
                             createSlotPositions(1)[0], 9999, 110, 20, this);
    }

    /**
     * Clicks from HTML labels open the browser; every other event, such as the cancel button, goes
     * to the inherited handler.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() instanceof HTMLLabel)
        {
            HTMLLabel labelPressed = (HTMLLabel)e.getSource();
            String nodeFound = null;
            // The label is identified by reference, and the value stored under its matching key in
            // values is passed to openBrowser.
            if (labelPressed == insuranceLink1Label)
            {
                nodeFound = (String) values.get("INSURANCE_LINK1");
            }
            else
            if (labelPressed == insuranceLink2Label)
            {
                nodeFound = (String) values.get("INSURANCE_LINK2");
            }
            else
            if (labelPressed == insuranceLink3Label)
            {
                nodeFound = (String) values.get("INSURANCE_LINK3");
            }
            context.mainApplet.openBrowser(nodeFound);
        }
        else
        {
            super.actionPerformed(e);
        }
    }


    @Override
    public void afterDataLoad()
    {
        // Only keys INSURANCE_LINK1 to INSURANCE_LINK3 are used; other keys in values are skipped,
        // and a label whose key is absent keeps its empty text.
        for (Enumeration en = values.keys(); en.hasMoreElements(); )
        {
            String name = (String) en.nextElement();

            if (name.equals("INSURANCE_LINK1"))
            {
                insuranceLink1Label.setText(buildLink(functionName, name));
            }
            else
            if (name.equals("INSURANCE_LINK2"))
            {
                insuranceLink2Label.setText(buildLink(functionName, name));
            }
            else
            if (name.equals("INSURANCE_LINK3"))
            {
                insuranceLink3Label.setText(buildLink(functionName, name));
            }
        }
        // Page 0 is the only page added in init.
        showPage(0);
    }
}
