/*
 * Shows four clickable HTML links for travel insurance and a cancel button. After the inherited
 * values table is loaded, afterDataLoad sets each link's text from its INSURANCE_LINK entry and
 * shows the page. A click on a link opens the URL stored under that link's key, and all other
 * actions go to the superclass.
 */
package ebank.applet;

import com.melsarel.ui.HTMLLabel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

public class TravelInsurance extends Insurance {

	@Override
	public void init() {
		BasePage page = new BasePage();
		this.addPage(page, "TravelInsurance");

		// The links start 50 pixels left of the page's horizontal centre, at its vertical centre.
		// For a 600 by 400 page they sit at x 250 and y 200, 240, 280 and 320.
		layoutX = page.getSize().width / 2 - 50;
		layoutY = page.getSize().height / 2;

		link4Label = new HTMLLabel("", false);
		link4Label.setFont(context.mainApplet.font("bold"));
		link4Label.setAlignment(0);
		link4Label.setForeground((Color) this.resources
				.getObject("color.button.foreground"));
		link4Label.setBounds(layoutX, layoutY, 400, 20);
		link4Label.setUnderlineLinks(true);
		link4Label.setActionListener(this);
		page.add(link4Label);

		link7Label = new HTMLLabel("", false);
		link7Label.setFont(context.mainApplet.font("bold"));
		link7Label.setAlignment(0);
		link7Label.setForeground((Color) this.resources
				.getObject("color.button.foreground"));
		link7Label.setBounds(layoutX, layoutY + 40, 400, 20);
		link7Label.setUnderlineLinks(true);
		link7Label.setActionListener(this);
		page.add(link7Label);

		link8Label = new HTMLLabel("", false);
		link8Label.setFont(context.mainApplet.font("bold"));
		link8Label.setAlignment(0);
		link8Label.setForeground((Color) this.resources
				.getObject("color.button.foreground"));
		link8Label.setBounds(layoutX, layoutY + 80, 400, 20);
		link8Label.setUnderlineLinks(true);
		link8Label.setActionListener(this);
		page.add(link8Label);

		link3Label = new HTMLLabel("", false);
		link3Label.setFont(context.mainApplet.font("bold"));
		link3Label.setAlignment(0);
		link3Label.setForeground((Color) this.resources
				.getObject("color.button.foreground"));
		link3Label.setBounds(layoutX, layoutY + 120, 400, 20);
		link3Label.setUnderlineLinks(true);
		link3Label.setActionListener(this);
		page.add(link3Label);

		int slots[] = this.createSlotPositions(1);
		page.addButton("cancel", slots[0], 9999, 110, 20, this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Only the four link labels are handled here; url stays null if the source is some other
		// HTMLLabel.
		if (ev.getSource() instanceof HTMLLabel) {
			HTMLLabel src = (HTMLLabel) ev.getSource();
			String url = null;
			if (src == link4Label) {
				url = (String) values.get("INSURANCE_LINK4");
			} else if (src == link7Label) {
				url = (String) values.get("INSURANCE_LINK7");
			} else if (src == link8Label) {
				url = (String) values.get("INSURANCE_LINK8");
			} else if (src == link3Label) {
				url = (String) values.get("INSURANCE_LINK3");
			}
			context.mainApplet.openBrowser(url);
		} else
			super.actionPerformed(ev);
	}

	@Override
	public void afterDataLoad() {
		// Only the four known keys set a label; any other key in values is skipped.
		for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
			String k = (String) keys.nextElement();
			if (k.equals("INSURANCE_LINK4"))
				link4Label.setText(buildLink(functionName, k));
			else if (k.equals("INSURANCE_LINK7"))
				link7Label.setText(buildLink(functionName, k));
			else if (k.equals("INSURANCE_LINK8"))
				link8Label.setText(buildLink(functionName, k));
			else if (k.equals("INSURANCE_LINK3"))
				link3Label.setText(buildLink(functionName, k));
		}
		// Shown only after the link texts are set.
		showPage(0);
	}

	private HTMLLabel link4Label;
	private HTMLLabel link7Label;
	private HTMLLabel link8Label;
	private HTMLLabel link3Label;

}
