/*
 * Company version of the answer page: it adds a contact name row above the common labels and fills
 * it from the answer's "customer" node. onShow must add the contact row before calling
 * createLabels so the common rows start one row lower.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ILabel;

import ebank.tools.Debug;
import ebank.tools.StringUtils;

public class ChangeNotificationCompanyAnswerPage extends ChangeNotificationCommonAnswerPage {
	ILabel contactNameLabel;

	public ChangeNotificationCompanyAnswerPage(ChangeNotificationFunctionHandler functionHandler) {
		super(functionHandler);
	}

	@Override
	public void onShow() {
		super.onShow();
		setHelpTopic("ChangeNotificationData#bpAnswer");

		createContactNameLabel();
		createLabels();
	}

	protected void createContactNameLabel() {
		// Both the value and its caption go into components2.
		components2.addElement(contactNameLabel = addLabelPair("contactname", 0, 0, 240, nextY += 30, 250, 20));
		components2.addElement(getLabelOf(contactNameLabel));
	}



	@Override
	public void fillAnswerPage(SimpleNode answer, SimpleNode input) {
		Debug.log("ChangeNotificationCompanyAnswerPage fillAnswerPage");
		super.fillAnswerPage(answer, input);
		// A second wrapper is built on the same "customer" node to read the contact person name.
		ChangeNotificationDataWrapper outputWrapper = new ChangeNotificationDataWrapper(answer.getNode("customer"));
		contactNameLabel.setText(StringUtils.orDash(outputWrapper.getString(ChangeNotificationDataWrapper.contactPersonNameKey)));
	}
}
