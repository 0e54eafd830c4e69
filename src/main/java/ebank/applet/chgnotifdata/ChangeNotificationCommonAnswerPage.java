/*
 * Shows the bank's answer to a change-notification request as label pairs: reference, incoming
 * date, the three phone numbers, email, notification name and address. onShow builds the subtitle,
 * a hidden footer and two button rows; subclasses then call createLabels, which stacks rows from
 * the shared nextY cursor. fillAnswerPage reads the answer node and its "customer" child to fill
 * the labels.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ImgPanel;

import ebank.tools.Debug;
import ebank.tools.StringUtils;

public class ChangeNotificationCommonAnswerPage extends ChangeNotificationFunctionPage {
	ILabel transRefLabel;
	ILabel incomeDateLabel;
	ILabel mobileLabel;
	ILabel phoneLabel;
	ILabel faxLabel;
	ILabel emailLabel;
	ILabel notificationNameLabel;
	ILabel notificationAddressLabel;

	ILabel footerLabel;
	ILabel subtitleLabel;

	ImgPanel topPanel;
	ImgPanel bottomPanel;
	IBitmapButton printButton;
	IBitmapButton okButton;

	IBitmapButton cancelButton;
	IBitmapButton deleteButton;
	IBitmapButton printCopyButton;

	public ChangeNotificationCommonAnswerPage(ChangeNotificationFunctionHandler functionHandler) {
		super(functionHandler);
	}

	@Override
	public void onShow() {
		// nextY is a running vertical cursor shared with the create methods; the nextY += 30
		// inside the call puts the subtitle at y 40.
		nextY = 10;
		topPanel = addCross(470, 40, 20, 20);
		bottomPanel = addPipe(470, 40, 20, 20);
		bottomPanel.setVisible(false);
		topPanel.setVisible(false);

		subtitleLabel = addAlignedLabel("subtitle", 0, 0, nextY += 30, 490, 20);
		// The footer sits 450 px lower, at y 490.
		nextY += 450;
		footerLabel = addLabelPair("footer", 0, 0, 240, nextY, 250, 20);
		footerLabel.setVisible(false);

		// Two button layouts are built: a two-slot row (print, ok) that stays visible and a
		// three-slot row (print copy, delete, cancel) that starts hidden;
		// createSlotPositions(n)[i] picks slot i of an n-slot row.
		printButton = addButton("print", getFunction().createSlotPositions(2)[1], 9999, 110, 20, getFunction());
		okButton = addButton("ok", getFunction().createSlotPositions(2)[0], 9999, 110, 20, getFunction());

		printCopyButton = addButton("print", getFunction().createSlotPositions(3)[2], 19998, 80, 20, getFunction());
		deleteButton = addButton("delete", getFunction().createSlotPositions(3)[1], 9999, 110, 20, getFunction());
		cancelButton = addButton("cancel", getFunction().createSlotPositions(3)[0], 9999, 110, 20, getFunction());

		printCopyButton.setVisible(false);
		deleteButton.setVisible(false);
		cancelButton.setVisible(false);

		// Reset so that the first row createLabels adds lands at y 70, just below the subtitle.
		nextY = 40;
	}

	protected void createLabels() {
		// Each row is 30 px below the previous one. Starting from 40 this puts the reference at 70
		// and the email at 220; a subclass that adds its own row first shifts all of them down by
		// 30. The address row is 60 px tall.
		nextY += 30;
		transRefLabel = addLabelPair("ilanstransref", 0, 0, 240, nextY, 250, 20);
		nextY += 30;
		incomeDateLabel = addLabelPair("ilansincomedate", 0, 0, 240, nextY, 250, 20);
		nextY += 30;
		mobileLabel = addLabelPair("mobile", 0, 0, 240, nextY, 250, 20);
		nextY += 30;
		phoneLabel = addLabelPair("phone", 0, 0, 240, nextY, 250, 20);
		nextY += 30;
		faxLabel = addLabelPair("fax", 0, 0, 240, nextY, 250, 20);
		nextY += 30;
		emailLabel = addLabelPair("email", 0, 0, 240, nextY, 250, 20);
		nextY += 30;
		// The name value and its caption label are both registered in fieldGroup, so code working
		// on that group reaches both of them.
		fieldGroup.addElement(notificationNameLabel = addLabelPair("notificationname", 0, 0, 240, nextY, 250, 20));	

		fieldGroup.addElement(getLabelOf(notificationNameLabel));
		nextY += 30;
		// The address row and its caption go into addressFields in the same way.
		addressFields.addElement(notificationAddressLabel = addLabelPair("notificationaddress", 0, 0, 240, nextY, 420, 60));	
		addressFields.addElement(getLabelOf(notificationAddressLabel));
	}

	
	public void fillAnswerPage(SimpleNode answer, SimpleNode input) {
		Debug.log("ChangeNotificationCommonAnswerPage fillAnswerPage");
		new ChangeNotificationDataWrapper(input.getNode("customer"));
		ChangeNotificationDataWrapper outputWrapper = new ChangeNotificationDataWrapper(answer.getNode("customer"));
		// The reference and timestamp come from the answer node itself, while the remaining values
		// come from its "customer" child; each optional value goes through StringUtils.orDash
		// before it is shown.
		transRefLabel.setText(getChangeNotificationData().getBackendId(answer));
		incomeDateLabel.setText(getChangeNotificationData().getBackendTimestamp(answer));
		mobileLabel.setText(StringUtils.orDash(getChangeNotificationData().getPhoneFromWrapper(outputWrapper, "mobilNumber")));
		phoneLabel.setText(StringUtils.orDash(getChangeNotificationData().getPhoneFromWrapper(outputWrapper, "phoneNumber")));
		faxLabel.setText(StringUtils.orDash(getChangeNotificationData().getPhoneFromWrapper(outputWrapper, "faxNumber")));
		emailLabel.setText(StringUtils.orDash(outputWrapper.getString("email")));
		notificationNameLabel.setText(StringUtils.orDash(outputWrapper.getString(ChangeNotificationDataWrapper.notificationNameKey)));
		notificationAddressLabel.setText(StringUtils.orDash(getChangeNotificationData().getAddressFromWrapper(outputWrapper)));
	}
}
