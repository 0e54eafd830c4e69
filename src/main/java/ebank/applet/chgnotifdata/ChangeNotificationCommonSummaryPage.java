/*
 * Read-only summary shown before a change notification is sent: value labels for the phone
 * numbers, email, notification name and address, sign and book checkboxes that cannot be changed,
 * and a four-slot button row (send to bank, back, cancel, ok). onShow builds the bottom area and
 * resets nextY; subclasses then call createLabels and later fillSummaryPage with the output
 * wrapper.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;

import ebank.tools.Debug;
import ebank.tools.StringUtils;

public class ChangeNotificationCommonSummaryPage extends ChangeNotificationFunctionPage {
	ILabel mobileLabel;
	ILabel phoneLabel;
	ILabel faxLabel;
	ILabel emailLabel;
	ILabel notificationNameLabel;
	ILabel notificationAddressLabel;
	ICheckbox bookCheckbox;
	ICheckbox signCheckbox;
	IBitmapButton sendToBankButton;
	IBitmapButton backButton;
	IBitmapButton cancelButton;
	IBitmapButton okButton;

	public ChangeNotificationCommonSummaryPage(ChangeNotificationFunctionHandler functionHandler) {
		super(functionHandler);
	}

	@Override
	public void onShow() {
		setEditable(true);

		nextY = 460;
		signCheckbox = addCheckbox("sign", (ICheckboxGroup) null, 220, nextY += 30, 80, 240, (String)null, (String)null);
		bookCheckbox = addCheckbox("book", (ICheckboxGroup) null, 320, nextY, 80, 240, (String)null, (String)null);
		// Disabled so they show their state without letting the user change it on this page.
		signCheckbox.setEnabled(false);
		bookCheckbox.setEnabled(false);
		// Four-slot row: send to bank in slot 3, back in 2, cancel in 1, ok in 0.
		sendToBankButton = addButton("sendtobank", getFunction().createSlotPositions(4)[3], 9999, 110, 20, getFunction());
		backButton = addButton("back", getFunction().createSlotPositions(4)[2], 9999, 110, 20, getFunction());
		cancelButton = addButton("cancel", getFunction().createSlotPositions(4)[1], 9999, 110, 20, getFunction());
		okButton = addButton("ok", getFunction().createSlotPositions(4)[0], 9999, 110, 20, getFunction());

		// Reset so createLabels places its first row at y 40.
		nextY = 10;
	}

	protected void createLabels() {
		// Rows are 30 px apart, from the mobile row at 40 down to the address row, which is 60 px
		// tall. The name and address rows and their caption labels are registered in fieldGroup
		// and addressFields.
		nextY += 30;
		mobileLabel = addLabelPair("mobile", 0, 0, 240, nextY, 250, 20);
		phoneLabel = addLabelPair("phone", 0, 0, 240, nextY += 30, 250, 20);
		faxLabel = addLabelPair("fax", 0, 0, 240, nextY += 30, 250, 20);
		emailLabel = addLabelPair("email", 0, 0, 240, nextY += 30, 250, 20);
		fieldGroup.addElement(notificationNameLabel = addLabelPair("notificationname", 0, 0, 240, nextY += 30, 250, 20));	
		fieldGroup.addElement(getLabelOf(notificationNameLabel));
		addressFields.addElement(notificationAddressLabel = addLabelPair("notificationaddress", 0, 0, 240, nextY += 30, 420, 60));	
		
		addressFields.addElement(getLabelOf(notificationAddressLabel));
	}

	public void fillSummaryPage(ChangeNotificationDataWrapper outputWrapper) {
		Debug.log("ChangeNotificationCommonSummaryPage fillSummaryPage");
		// Formats values the same way as the answer page, with each value passed through
		// StringUtils.orDash.
		mobileLabel.setText(StringUtils.orDash(getChangeNotificationData().getPhoneFromWrapper(outputWrapper, "mobilNumber")));
		phoneLabel.setText(StringUtils.orDash(getChangeNotificationData().getPhoneFromWrapper(outputWrapper, "phoneNumber")));
		faxLabel.setText(StringUtils.orDash(getChangeNotificationData().getPhoneFromWrapper(outputWrapper, "faxNumber")));
		emailLabel.setText(StringUtils.orDash(outputWrapper.getString("email")));
		notificationNameLabel.setText(StringUtils.orDash(outputWrapper.getString(ChangeNotificationDataWrapper.notificationNameKey)));
		notificationAddressLabel.setText(StringUtils.orDash(getChangeNotificationData().getAddressFromWrapper(outputWrapper)));
	}
}
