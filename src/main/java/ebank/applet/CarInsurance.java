/*
 * Builds a single page of clickable insurance links and opens the matching web address when one is
 * clicked. init lays out empty link labels around the page centre. afterDataLoad then reads the
 * loaded values table, gives each link label its text through buildLink, and shows the page.
 * actionPerformed maps a clicked label back to its key in the same table and hands that value to
 * openBrowser. Any other event goes to the superclass.
 */
package ebank.applet;

import com.melsarel.ui.HTMLLabel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

public class CarInsurance extends Insurance
{

    @Override
    public void init()
    {
        BasePage page = new BasePage();
        addPage(page, "CarInsurance");
        page.setHelpTopic("CarInsurance");

        // Every label is placed relative to this anchor: 50 pixels left of the horizontal centre
        // and at the vertical centre. For example, a 600×400 page gives x=250 and y=200, so the
        // rows fall at y=200, 220, 260, 280, 300 and 340.
        layoutX = page.getSize().width / 2 - 50;
        layoutY = page.getSize().height / 2;

        // Link labels start with empty text and only get content in afterDataLoad. Each one
        // registers this class as its listener, so a click arrives in actionPerformed with the
        // label as the source.
        link4Label = new HTMLLabel("", false);
        link4Label.setFont(context.mainApplet.font("bold"));
        link4Label.setAlignment(0);
        link4Label.setForeground((Color)resources.getObject("color.button.foreground"));
        link4Label.setBounds(layoutX, layoutY, 400, 20);
        link4Label.setUnderlineLinks(true);
        link4Label.setActionListener(this);
        page.add(link4Label);

        // The static heading labels get no action listener, so clicks on them never reach
        // actionPerformed.
        HTMLLabel htmllabel2 = new HTMLLabel(getResourceText(functionName, "lb.choose_request"), false);
        htmllabel2.setFont(context.mainApplet.font("bold"));
        htmllabel2.setAlignment(0);
        htmllabel2.setBounds(layoutX, layoutY + 20, 400, 20);
        page.add(htmllabel2);

        HTMLLabel htmllabel3 = new HTMLLabel(getResourceText(functionName, "lb.takeout_insurance"), false);
        htmllabel3.setFont(context.mainApplet.font("bold"));
        htmllabel3.setAlignment(0);
        htmllabel3.setBounds(layoutX, layoutY + 60, 200, 20);
        page.add(htmllabel3);

        // The second column starts 200 pixels right of the anchor, beside the 200-wide first
        // column, which lets the paired links sit side by side.
        HTMLLabel htmllabel4 = new HTMLLabel(getResourceText(functionName, "lb.change_insurance"), false);
        htmllabel4.setFont(context.mainApplet.font("bold"));
        htmllabel4.setAlignment(0);
        htmllabel4.setBounds(layoutX + 200, layoutY + 60, 200, 20);
        page.add(htmllabel4);

        link5Label = new HTMLLabel("", false);
        link5Label.setFont(context.mainApplet.font("bold"));
        link5Label.setAlignment(0);
        link5Label.setForeground((Color)resources.getObject("color.button.foreground"));
        link5Label.setBounds(layoutX, layoutY + 80, 200, 20);
        link5Label.setUnderlineLinks(true);
        link5Label.setActionListener(this);
        page.add(link5Label);

        link2Label = new HTMLLabel("", false);
        link2Label.setFont(context.mainApplet.font("bold"));
        link2Label.setAlignment(0);
        link2Label.setForeground((Color)resources.getObject("color.button.foreground"));
        link2Label.setBounds(layoutX + 200, layoutY + 80, 200, 20);
        link2Label.setUnderlineLinks(true);
        link2Label.setActionListener(this);
        page.add(link2Label);

        link6Label = new HTMLLabel("", false);
        link6Label.setFont(context.mainApplet.font("bold"));
        link6Label.setAlignment(0);
        link6Label.setForeground((Color)resources.getObject("color.button.foreground"));
        link6Label.setBounds(layoutX, layoutY + 100, 200, 20);
        link6Label.setUnderlineLinks(true);
        link6Label.setActionListener(this);
        page.add(link6Label);


        // This second label in the same row shares INSURANCE_LINK6 with link6Label, for both its
        // text and its target address.
        link6SecondLabel = new HTMLLabel("", false);
        link6SecondLabel.setFont(context.mainApplet.font("bold"));
        link6SecondLabel.setAlignment(0);
        link6SecondLabel.setForeground((Color)resources.getObject("color.button.foreground"));
        link6SecondLabel.setBounds(layoutX+200, layoutY + 100, 200, 20);
        link6SecondLabel.setUnderlineLinks(true);
        link6SecondLabel.setActionListener(this);
        page.add(link6SecondLabel);


        link3Label = new HTMLLabel("", false);
        link3Label.setFont(context.mainApplet.font("bold"));
        link3Label.setAlignment(0);
        link3Label.setForeground((Color)resources.getObject("color.button.foreground"));
        link3Label.setBounds(layoutX, layoutY + 140, 400, 20);
        link3Label.setUnderlineLinks(true);
        link3Label.setActionListener(this);
        page.add(link3Label);

        // The cancel button is not an HTMLLabel, so its events take the super.actionPerformed
        // branch.
        page.addButton("cancel", createSlotPositions(1)[0], 9999, 110, 20, this);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // Events are told apart by source type: link labels are handled here, and everything else,
        // such as the cancel button, is delegated.
        if(actionevent.getSource() instanceof HTMLLabel)
        {
            HTMLLabel htmllabel = (HTMLLabel)actionevent.getSource();
            String s = null;
            // Labels are matched by reference against the stored fields, and each one is mapped to
            // its key in values.
            if(htmllabel == link4Label)
                s = (String)values.get("INSURANCE_LINK4");
            else if(htmllabel == link5Label)
                s = (String)values.get("INSURANCE_LINK5");
            else if(htmllabel == link2Label)
                s = (String)values.get("INSURANCE_LINK2");
            else if(htmllabel == link6Label
                    || htmllabel == link6SecondLabel )
                s = (String)values.get("INSURANCE_LINK6");
            else if(htmllabel == link3Label)
                s = (String)values.get("INSURANCE_LINK3");
            // The address opened is the raw value stored under the key, not the text built for
            // display.
            context.mainApplet.openBrowser(s);
        } else
        {
            super.actionPerformed(actionevent);
        }
    }

    @Override
    public void afterDataLoad()
    {
        // Walks every loaded key and ignores any that are not link keys. A link whose key is
        // absent keeps its empty text from init.
        Enumeration enumeration = values.keys();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            String s = (String)enumeration.nextElement();
            if(s.equals("INSURANCE_LINK4"))
                link4Label.setText(buildLink(functionName, s));
            else
            if(s.equals("INSURANCE_LINK5"))
                link5Label.setText(buildLink(functionName, s));
            else
            if(s.equals("INSURANCE_LINK2"))
                link2Label.setText(buildLink(functionName, s));
            else
            if(s.equals("INSURANCE_LINK6"))
            {
                // Both link6 labels show the same built text because they point to the same entry.
                link6Label.setText(buildLink(functionName, s));
                link6SecondLabel.setText(buildLink(functionName, s));
            }
            else
            if(s.equals("INSURANCE_LINK3"))
                link3Label.setText(buildLink(functionName, s));
        } while(true);
        // The page is shown only after the link texts are filled in.
        showPage(0);
    }

    /**
     * The link labels are kept as fields so actionPerformed can compare the event source against
     * them by reference.
     */
    private HTMLLabel link4Label;
    private HTMLLabel link5Label;
    private HTMLLabel link2Label;
    private HTMLLabel link6Label;
    private HTMLLabel link6SecondLabel;
    private HTMLLabel link3Label;
}
