/*
 * Company version of the input form. onShow calls the base layout, stacks the contact name row
 * first and the common rows after it, then attaches text listeners last so every field created
 * before that point is covered. fillInputPage adds the contact person name to the common filling.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;
import ebank.tools.StringUtils;

public class ChangeNotificationCompanyInputPage extends ChangeNotificationCommonInputPage {
	ILabel contactNameLabel;

	ITextField contactNameField;

	public ChangeNotificationCompanyInputPage(ChangeNotificationFunctionHandler functionHandler) {
		super(functionHandler);
	}

	@Override
	public void onShow() {
		super.onShow();
		setHelpTopic("ChangeNotificationData#bpChangeNotificationData");

		createContactNameFields();
		createMobileFields();
		createPhoneFields();
		createFaxFields();
		createEmailField();
		createNotificationAddressField();
		createCountryAndAddressFields();
		// Must stay last, because addTextListeners only sees the components that already exist.
		addTextListeners(this);
	}



	protected void createContactNameFields() {
		// The label and field are registered in components2; the field sits at x 240 on the first
		// form row.
		components2.addElement(contactNameLabel = addAlignedLabel("contactname", 0, 0, nextY += 30, 120, 20));
		components2.addElement(contactNameField = addTextField(35, "contactname", 514, 240, nextY, 250, 20, null, null, null));
	}



	@Override
	public void fillInputPage(ChangeNotificationDataWrapper input) {
		Debug.log("ChangeNotificationCompanyInputPage fillInputPage");
		super.fillInputPage(input);
		contactNameField.setText(StringUtils.nullToEmpty(input.getString(ChangeNotificationDataWrapper.contactPersonNameKey)));
	}
}
