/*
 * Builds a single page of three underlined link labels stacked near the page centre, plus a cancel
 * button. The label texts are filled in afterDataLoad from the loaded values, and a click on a
 * label opens the address stored under that label's key in a browser.
 */
package ebank.applet;

import com.melsarel.ui.HTMLLabel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

public class HomeInsurance extends Insurance {

    private HTMLLabel link4Label;
    private HTMLLabel link9Label;
    private HTMLLabel link3Label;


	@Override
	public void init() {
        BasePage page = new BasePage();
		addPage(page,  "HomeInsurance");
        // The labels start 50 px left of the horizontal centre, and the first sits at the vertical
        // centre. For a page 600 px wide, x is 250.
        layoutX = page.getSize().width/2-50;
        layoutY = page.getSize().height/2;

        link4Label = new HTMLLabel("", false);
        link4Label.setFont(context.mainApplet.font("bold"));
        link4Label.setAlignment(0);
		link4Label.setForeground((Color)resources.getObject("color.button.foreground"));
		link4Label.setBounds(layoutX, layoutY, 400, 20);
		link4Label.setUnderlineLinks(true);
		link4Label.setActionListener(this);
        page.add(link4Label);

        link9Label = new HTMLLabel("", false);
        link9Label.setFont(context.mainApplet.font("bold"));
        link9Label.setAlignment(0);
		link9Label.setForeground((Color)resources.getObject("color.button.foreground"));
		// Each further label is placed 40 px lower, so the three sit at layoutY, +40 and +80.
		link9Label.setBounds(layoutX, layoutY+40, 400, 20);
		link9Label.setUnderlineLinks(true);
		link9Label.setActionListener(this);
        page.add(link9Label);

        link3Label = new HTMLLabel("", false);
        link3Label.setFont(context.mainApplet.font("bold"));
        link3Label.setAlignment(0);
		link3Label.setForeground((Color)resources.getObject("color.button.foreground"));
		link3Label.setBounds(layoutX, layoutY+80, 400, 20);
		link3Label.setUnderlineLinks(true);
		link3Label.setActionListener(this);
        page.add(link3Label);

        int[] slotPositions = createSlotPositions(1);
        page.addButton("cancel", slotPositions[0], 9999, 110, 20, this);
	}





@Override
public void actionPerformed(ActionEvent actionEvent) {
    if ( actionEvent.getSource() instanceof HTMLLabel ) {
        HTMLLabel tmplabel = (HTMLLabel)actionEvent.getSource();

        String tmp = null;
        // Which label was clicked decides which values entry gives the address.
        if( tmplabel == link4Label )
            tmp = (String)values.get("INSURANCE_LINK4");
        else if( tmplabel == link9Label )
            tmp = (String)values.get("INSURANCE_LINK9");
        else if( tmplabel == link3Label )
            tmp = (String)values.get("INSURANCE_LINK3");


        context.mainApplet.openBrowser(tmp);
    } else
        super.actionPerformed(actionEvent);
}



	@Override
	public void afterDataLoad() {
		// At this point the data is successfully loaded.

		Enumeration keys = values.keys();
		    // Only keys present in values update a label; a label whose key is absent keeps the
		    // empty text it got in init.
		    while( keys.hasMoreElements() ) {
		        String key = (String) keys.nextElement();
		        if( key.equals("INSURANCE_LINK4") ) {
		            link4Label.setText( buildLink( functionName, key ));
		        } else
		        if( key.equals("INSURANCE_LINK9") ) {
		            link9Label.setText( buildLink( functionName, key ));
		        } else
		        if( key.equals("INSURANCE_LINK3") ) {
		            link3Label.setText( buildLink( functionName, key ));
		        }

		    }

		// Page 0 is the only page added in init, so this shows the link page once its texts are
		// set.
		showPage(0);
	}
}
