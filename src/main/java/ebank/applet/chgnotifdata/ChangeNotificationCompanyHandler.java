/*
 * Drives the company variant of the change notification flow. activate sets the code "company" and
 * registers input, summary and answer pages under the names Input, Summary and Answer, which the
 * getters return to the shared handler logic. buildRequest extends the common request with the
 * contact person name typed on the input page, so that page's onShow must have created the field
 * first. handleRequest only logs the key.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.ChangeNotificationData;
import ebank.tools.Debug;

public class ChangeNotificationCompanyHandler extends ChangeNotificationFunctionHandler implements ChangeNotificationConst {
	public ChangeNotificationCompanyInputPage inputPage;
	public ChangeNotificationCompanySummaryPage summaryPage;
	public ChangeNotificationCompanyAnswerPage answerPage;

	public ChangeNotificationCompanyHandler(ChangeNotificationData changeNotificationData) {
		super(changeNotificationData);
	}

	@Override
	public void activate() {
		Debug.log("ChangeNotificationCompanyHandler init");
		// The code is set before the pages are created and registered.
		setCode("company");

		inputPage  = new ChangeNotificationCompanyInputPage(this);
		getFunction().addPage(inputPage, "Input");

		summaryPage = new ChangeNotificationCompanySummaryPage(this);
		getFunction().addPage(summaryPage, "Summary");

		answerPage = new ChangeNotificationCompanyAnswerPage(this);
		getFunction().addPage(answerPage, "Answer");
	}

	@Override
	public void handleRequest(String requestKey) {
		Debug.log("ChangeNotificationCompanyHandler handleRequest : " + requestKey);
	}



	@Override
	public void buildRequest(SimpleNode input, boolean order) {
		Debug.log("ChangeNotificationCompanyHandler buildRequest");
		super.buildRequest(input, order);
		// Written into the request's "customer" node after the common fields are filled.
		input.getNode("customer").set("contactPersonName", inputPage.contactNameField.getValue());
	}

	@Override
	public ChangeNotificationCommonInputPage getInputPage() {
		return inputPage;
	}

	@Override
	public ChangeNotificationCommonSummaryPage getSummaryPage() {
		return summaryPage;
	}

	@Override
	public ChangeNotificationCommonAnswerPage getAnswerPage() {
		return answerPage;
	}

	@Override
	public int getInputStage() {
		return 3;
	}

	@Override
	public int getPageNumber() {
		return 4;
	}

	@Override
	public int getCurrentPage() {
		return 5;
	}
}
