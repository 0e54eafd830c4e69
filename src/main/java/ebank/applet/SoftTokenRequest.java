/*
 * Runs a four-page soft token request: an info page whose legal statement must be accepted, an
 * input page for the mobile number, a summary page that sends the request, and a result page.
 * resetFonts resets every page, shows page 0 and asks the dictionary cache for region codes and
 * link texts, which the getDictionaryData branch of onRequestPerformed then reads. Sending from
 * the summary page puts a transactions node into context.requestNode and issues
 * "softTokenRequest"; that reply calls dispatchTransaction, and the "dispatchTransactions" reply
 * fills the result page through updateSummary and sets actionFailed. initializeView and
 * handleResponse fill the same pages from a stored extra node instead of a live reply.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.Hashtable;

public class SoftTokenRequest extends BaseSoftTokenFunction
{
	/**
	 * Added in this order in init, so they are page indexes 0 to 3 for showPage,
	 * getCurrentPageIndex and currentPageIndex.
	 */
	private BasePage infoPage, inputPage, summaryPage, backInfoPage;
	ITextAreaHTML legalStmtText;
	ILabel customerNameLabel, inputCustomerNameLabel, mobileLabel, summaryCustomerNameLabel,
		summaryMobileLabel, subtitleLabel, noteLabel, incomeDateLabel, contractChangeDateLabel,
		backCustomerNameLabel, backMobileLabel, qrCodeLabel, activationCodeLabel, validUntilLabel,
		errorLabel, newLoginIdLabel;
	IChoice regionCodeChoice;
	ITextField mobileNumberField;

	ICheckbox acceptCheckbox;
	/**
	 * Disabled input-page copies of the sign and book flags; resetFonts sets both to true, and the
	 * input page's next button copies them into the inherited signCheckbox and bookCheckbox.
	 */
	private ICheckbox signCheckbox6, bookCheckbox6;
	private IBitmapButton infoNextButton, inputNextButton, inputCancelButton;
	private ImgPanel okPanel, failurePanel;
	private IBitmapButton tokenMoreInfoButton, exitButton, downloadContractButton;
	/** Dictionary key to get the region codes of mobile numbers */
	static DictionaryKey regionCodesKey = new DictionaryKey("getRegionCodes", null);
	/** Dictionary keys registered when the function is reset */
	static DictionaryKey[] dictionaryKeys;

	private String moreInfoTitle, moreInfoText;
	private String conditionsTitle, conditionsText;

	/**
	 * Running y coordinate: each "yOffset+=n" moves down before a row is placed, and init sets it
	 * to 40 again before building the summary and result pages.
	 */
	int yOffset = 10;
	private IDateFormat dateFormat35, timestampFormat;
	/**
	 * Set only from the dispatchTransactions reply and cleared in resetFonts; the result page's ok
	 * button reads it.
	 */
	private boolean actionFailed = false; // flag to handle failed transaction in dispatchTransactions response

	@Override
	public void init() {
		// Read before the pages are built; updateSummary formats the response dates with them.
		dateFormat35 = (IDateFormat) resources.getObject("format.date");
		timestampFormat = (IDateFormat) resources.getObject("format.timestamp2");

		int labelPosition = 0;

		addPage(infoPage = new BasePage(), "Info");
		infoPage.setHelpTopic("SoftTokenRequest#bpInfo");
		customerNameLabel = infoPage.addLabelPair("customername", labelPosition, 30, 220, 10, 400, 20);
		legalStmtText = infoPage.addTextArea("legalStmtLabel", 65, 10, 10, null);
		legalStmtText.setFont(context.mainApplet.font("main"));
		int w = infoPage.getSize().width;
		int h = infoPage.getSize().height;
		// Leaves a 30px margin on each side and 120px vertically for the header, checkbox and
		// buttons; on a 700x500 page the area is 640x380 at (30,60).
		legalStmtText.setBounds(30, 60, w-60, h-120);
		legalStmtText.setBackground(Color.white);
		legalStmtText.setScrollbarBackground(MainApplet.LIGHT_BG);
		legalStmtText.setMargins(10, 10);
		legalStmtText.addActionListener(this);
		infoPage.add(legalStmtText, 0);
		// Placed 50px above the page bottom and unchecked, so infoNextButton stays off until
		// onCheckboxChanged sees it checked.
		acceptCheckbox = infoPage.addCheckbox("acceptlegalstmt", (ICheckboxGroup) null, 30, h-50, 500, 13, (String) null, (String) null);
		acceptCheckbox.setFocusRing(false);
		acceptCheckbox.setState(false);
		infoPage.addButtonWithStyle("conditions", -150, 9996, 400, 20, this, 10);
		// createSlotPositions(2) yields two button x positions; next takes slot 1 and cancel slot
		// 0.
		infoNextButton = infoPage.addButton("next", createSlotPositions(2)[1], 9999, 80, 20, this);
		infoPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
		infoPage.locked = true;

		inputPage = new BasePage();
		inputPage.defaultLength = 0.5;
		addPage(inputPage, "Input");
		inputPage.setHelpTopic("SoftTokenRequest#bpInput");
		int labelWidth = 630;
		// On the first init yOffset starts at 10, so the rows land at 40, 70, 100, 110, 120 and
		// 150, and the mobile row at 180.
		inputCustomerNameLabel = inputPage.addLabelPair("customername", 0, 0, 220, yOffset+=30, labelWidth, 20);
		inputPage.addAlignedLabel("tokeninfo", 0, 0, yOffset+=30, labelWidth, 40);
		tokenMoreInfoButton = inputPage.addButtonWithStyle("tokenmoreinfo", 0, yOffset+=30, labelWidth, 20, this, 10);
		inputPage.addAlignedLabel("requestprocessinfo", 0, 0, yOffset+=10, labelWidth, 150);
		ILabel infoAboutAccessLabel = inputPage.addAlignedLabel("warningaboutaccess", 0, 0, yOffset+=10, labelWidth, 60);
		infoAboutAccessLabel.setFont(getContext().getMainApplet().font("bold2"));
		inputPage.addAlignedLabel("mobilelab", 0, 0, yOffset+=30, labelWidth, 20);
		mobileLabel = inputPage.addAlignedLabel("mobile", 0, 0, yOffset+=30, 200, 20);
		// The prefix label, region choice, separator and number field all share the mobile row's
		// y, set apart only by x.
		inputPage.addAlignedLabel("countryprefix", 0, 0, yOffset, 60, 20);
		regionCodeChoice = inputPage.addLabeledChoice("mobilenumberregiocode", 1024, 0, 0, 40, yOffset, 50, 20, null, null);
		inputPage.addAlignedLabel("phoneseparator", 0, 90, yOffset, 20, 20);
		mobileNumberField = inputPage.addTextField(7, "mobilenumber", 2, 100, yOffset, 80, 20, null, null, null);
		mobileNumberField.setMask("7N");

		// Shared y value for the bottom buttons of the input and result pages.
		int p = 9999;
		signCheckbox6 = inputPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, (String) null, (String) null);
		signCheckbox6.setEnabled(false);
		bookCheckbox6 = inputPage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, (String) null, (String) null);
		bookCheckbox6.setEnabled(false);
		inputPage.addButtonWithStyle("conditions", -150, 9996, 400, 20, this, 10);
		inputPage.addButton("back", createSlotPositions(3)[2], p, 110, 20, this);
		inputNextButton = inputPage.addButton("next", createSlotPositions(3)[1], p, 110, 20, this);
		inputCancelButton = inputPage.addButton("cancel", createSlotPositions(3)[0], p, 110, 20, this);
		inputPage.locked = true;

		summaryPage = new BasePage();
		summaryPage.defaultLength = 0.5;
		addPage(summaryPage, "Summary");
		summaryPage.setHelpTopic("SoftTokenRequest#bpSummary");
		// Summary rows start at 70 no matter how far the input page layout moved yOffset.
		yOffset = 40;
		summaryCustomerNameLabel = summaryPage.addLabelPair("customername", 0, 0, 220, yOffset+=30, 400, 40);
		ILabel starLabel = summaryPage.addAlignedLabel("warningaboutaccess", 0, 0, yOffset+=10, labelWidth, 60);
		starLabel.setFont(getContext().getMainApplet().font("bold2"));
		summaryPage.addAlignedLabel("mobilelab", 0, 0, yOffset+=30, labelWidth, 20);
		summaryMobileLabel = summaryPage.addLabelPair("mobile", 0, 0, 220, yOffset+=30, labelWidth, 20);

		addCheckboxes(summaryPage);
		addButtons(summaryPage);
		summaryPage.locked = true;

		backInfoPage = new BasePage();
		backInfoPage.defaultLength = 0.5;
		addPage(backInfoPage, "BackInfo");
		backInfoPage.setHelpTopic("SoftTokenRequest#bpBackInfoPage");
		labelPosition = 2;
		int separatorX = 340;
		int x = 470, y = 40;
		// Both panels sit at (470,40); updateSummary makes exactly one of them visible.
		failurePanel = backInfoPage.addPipe(x, y, 20, 20);
		okPanel = backInfoPage.addCross(x, y, 20, 20);
		subtitleLabel = backInfoPage.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
		// Result rows land at 70, 100, 130, 160, then 210 for the mobile number, 330 for the QR
		// label and panel, 360, 420, 450 and 480.
		yOffset = 40;
		backCustomerNameLabel = backInfoPage.addLabelPair("customername", labelPosition, 0, separatorX, yOffset+=30, labelWidth, 20);
		incomeDateLabel = backInfoPage.addLabelPair("ilansincomedate", labelPosition, 0, separatorX, yOffset+=30, labelWidth, 20);
		contractChangeDateLabel = backInfoPage.addLabelPair("ilanscontractchangedate", labelPosition, 0, separatorX, yOffset+=30, labelWidth, 20);
		newLoginIdLabel = backInfoPage.addLabelPair("ilansnewloginid", labelPosition, 0, separatorX, yOffset+=30, labelWidth, 20);
		// Only the caption of the new login id pair is set in bold.
		backInfoPage.getLabelOf(newLoginIdLabel).setFont(context.mainApplet.font("bold2"));
		backMobileLabel = backInfoPage.addLabelPair("ilansmobilenumber", labelPosition, 0, separatorX, yOffset+=50, labelWidth, 40);
		qrCodeLabel = backInfoPage.addAlignedLabel("ilansqrcode", 0, 0, yOffset+=120, separatorX, 100);
		addQrPanel(backInfoPage, yOffset);
		activationCodeLabel = backInfoPage.addLabelPair("ilansactivationcode", labelPosition, 0, separatorX, yOffset+=30, labelWidth, 20);
		validUntilLabel = backInfoPage.addLabelPair("ilansvaliduntil", labelPosition, 0, separatorX, yOffset+=60, labelWidth, 20);
		noteLabel = backInfoPage.addAlignedLabel("ilansnote", 0, 0, yOffset+=30, labelWidth, 120);
		noteLabel.setFont(context.mainApplet.font("bold2"));
		errorLabel = backInfoPage.addLabelPair("ilanserror", labelPosition, 0, separatorX, yOffset+=30, labelWidth, 40);
		exitButton = backInfoPage.addButton("exit", createSlotPositions(5)[4], p, 140, 20, this);
		downloadContractButton = backInfoPage.addButton("downloadcontract", createSlotPositions(5)[3], p, 140, 20, this);
		// These inherited button fields are reassigned to result-page buttons; the
		// dispatchTransactions reply hides the last three of them.
		qrButton = backInfoPage.addButton("ok", createSlotPositions(5)[2], p, 140, 20, this);
		nextButton = backInfoPage.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
		previewButton = backInfoPage.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);

		downloadContractButton.setTipVisible(true);

		setReady(false);

		String[] functionNames = new String[] { "TOKEN_MOREINFO", "TOKEN_CONDITIONS" };
		// The two link functions plus the region codes key; resetFonts requests this static array
		// on every reset.
		dictionaryKeys = UrlUtil.buildUrlKeysWithDefaults(functionNames, new DictionaryKey[] { regionCodesKey });
	}

	/**
	 * Buttons are routed by page first, because the same name acts differently per page, e.g.
	 * "cancel" on the summary page also clears loseChangeAnswer.
	 */
	@Override
	public void onButtonPressed(BasePage page, String name) {
		if (page == infoPage) {
			if (name.equals("conditions"))
				UIUtils.logUrlClick(this, conditionsTitle, conditionsText);
			else if (name.equals("next"))
				showPage(1);
			else if (name.equals("cancel"))
				context.mainApplet.showBaseView();
		}
		else if (page == inputPage) {
			if (name.equals("conditions"))
				UIUtils.logUrlClick(this, conditionsTitle, conditionsText);
			else if (name.equals("next")) {
				// On a validation failure nothing is copied and the input page stays shown.
				if (inputPage.validateFields()) {
					signCheckbox.setState(signCheckbox6.isState());
					bookCheckbox.setState(bookCheckbox6.isState());
					summaryCustomerNameLabel.setText(context.getCustomerId());
					// Uses the same region choice and number field as the node sent from the
					// summary page.
					summaryMobileLabel.setText(buildAuthCodeFromFields(regionCodeChoice, mobileNumberField));
					showPage(2);
				}
			}
			else if (name.equals("tokenmoreinfo"))
				UIUtils.logUrlClick(this, moreInfoTitle, moreInfoText);
			else if (name.equals("back"))
				showPage(0);
			else if (name.equals("cancel"))
				context.mainApplet.showBaseView();
		}
		else if (page == summaryPage) {
			if (name.equals("sendtobank")) {

				SimpleNode transactionRequestNode = new SimpleNode();
				transactionRequestNode.set("mobileNumber", buildAuthCode(regionCodeChoice.getDisplayedItem(), mobileNumberField.getValue(), false));
				
				SimpleNode transactionsNode = new SimpleNode();
				transactionsNode.set("transactionRequest", transactionRequestNode);
				// Three entries are added under the same name; the statement version is fixed at
				// "1" and the language and customer id come from context.
				transactionsNode.add("additionalParameters", createNameValueNode("LEGAL_STMT_VERSION", Integer.toString(1)));
				transactionsNode.add("additionalParameters", createNameValueNode("LEGAL_STMT_LANG", context.language));
				transactionsNode.add("additionalParameters", createNameValueNode("customerName", context.customerId));
				// Placed in the shared context.requestNode before doRequest2; the reply arrives in
				// onRequestPerformed as "softTokenRequest".
				context.requestNode.set("transactions", transactionsNode);
				Debug.log("request: "+context.requestNode);
				doRequest2("softTokenRequest");
			}
			else if (name.equals("back"))
				showPage(1);
			else if (name.equals("cancel")) {
				context.mainApplet.loseChangeAnswer = false;
				context.mainApplet.showBaseView();
			}
			else if (name.equals("ok"))
				context.mainApplet.showBaseView();
		}
		else if (page == backInfoPage) {
			if(name.equals("ok")) {
				// an open transaction can only be left once it has failed
				if(hasKeStatus())
				{
					if (!actionFailed)
						return;
					context.mainApplet.showBaseView();
				}
				else
					context.mainApplet.showBaseView();
			}
			else if(name.equals("downloadcontract")) {
				doRequest2("downloadSoftTokenContract");
			}
			else if (name.equals("exit")) {
				// The dialog type "logoutwarning" is what onMessageBoxResult matches to open
				// Logout when "ok" is chosen.
				showConfirmDialogWithText("logoutwarning","logoutwarning","logoutwarning",new String[] { "ok","cancel"});
				return;
			}
		}
	}

	/**
	 * Each request type continues the flow: dictionary data fills the input page, softTokenRequest
	 * starts dispatching, dispatchTransactions fills the result page, and
	 * autoProcessPendingTransactions shows it.
	 */
	@Override
	public void onRequestPerformed(String type) {
		if (type.equals("getDictionaryData")) {
			// Items must be cached first, since fillChoice and getDefaultFunctionUrl read them
			// from the cache.
			context.getDictionaryCache().storeItems(context.response);
			fillChoice(regionCodesKey, regionCodeChoice, 0, 1);

			// Each lookup returns a title at index 0 and a text at index 1, which logUrlClick gets
			// from the more-info and conditions buttons.
			String[] moreInfo = UrlUtil.getDefaultFunctionUrl(context, "TOKEN_MOREINFO");
			moreInfoTitle = moreInfo[0];
			moreInfoText = moreInfo[1];

			String[] conditions = UrlUtil.getDefaultFunctionUrl(context, "TOKEN_CONDITIONS");
			conditionsTitle = conditions[0];
			conditionsText = conditions[1];

			if (context.demoMode) {
				showDialog("warning", "demofunction", new String[] { "ok" } );
				return;
			}
		}
		else if (type.equals("softTokenRequest")) {
			// When checkActionFailed reports a failure, the reply is not read and nothing is
			// dispatched.
			if (checkActionFailed()) {
				return;
			}
			// Only the first transaction is read; its id and status are stored before
			// dispatchTransaction runs.
			SimpleNode transactionNode = context.response.getNode("transactions", 0);
			setSelectedTransactionId(transactionNode.getString("transactionId"));
			status = transactionNode.getString("status");

			if (context.isRequestOk())
				dispatchTransaction();
		}
		else if (type.equals("dispatchTransactions")) {

			SimpleNode transactionNode = context.response.getNode("transactions", 0);
			SimpleNode requestMsg = transactionNode.getNode("transactionRequest");
			SimpleNode responseMsg = transactionNode.getNode("transactionResponse");
			setSelectedTransactionId(transactionNode.getString("transactionId"));
			status = transactionNode.getString("status");
			// The action counts as successful when the reply's actionFailed element is empty, and
			// the field keeps the opposite for the ok button.
			boolean success = transactionNode.isEmpty("actionFailed");
			actionFailed = !success;
			String subTitle = success ? getSubtitle(transactionNode) : resources.getString("common.lb.subtitle.rejected");
			subtitleLabel.setText(getResourceText("lb.subtitle") +subTitle);
			updateSummary(transactionNode, requestMsg, responseMsg, success);
			// Hidden after every dispatch reply, whether it succeeded or not.
			nextButton.setVisible(false);
			previewButton.setVisible(false);
			qrButton.setVisible(false);

			// On failure a fresh storeQuestions table records CLOSE for this function and pending
			// transactions are processed; that reply clears status and shows page 3, while success
			// shows page 3 at once.
			if (!success) {
				exitButton.setVisible(false);
				context.mainApplet.loseChangeAnswer = true;
				context.getMainApplet().storeQuestions = new Hashtable();
				context.getMainApplet().storeQuestions.put("CLOSE", new String[] { functionName });
				autoProcessPendingTransactions();
			}
			else {
				exitButton.setVisible(true);
				showPage(3);
			}
		}
		else if (type.equals("downloadSoftTokenContract"))
			openPrintUrl("CM-PDF=1");
		else if (type.equals("autoProcessPendingTransactions")) {
			status = null;
			showPage(3);
		}
	}

	/**
	 * Serves as the function's full reset: pages, checkboxes and buttons return to their start
	 * state, page 0 is shown, transaction state is cleared and the dictionary keys are requested
	 * again.
	 */
	@Override
	public void resetFonts() {
		inputPage.resetAll();
		super.resetFonts();
		actionFailed = false;

		signCheckbox6.setState(true);
		bookCheckbox6.setState(true);

		acceptCheckbox.setState(false);
		infoNextButton.setEnabled(false);
		// Undoes showTransactionResult, which hides these summary controls and shows ok, so a new
		// run starts with send, back and cancel.
		this.signCheckbox.setVisible(true);
		this.bookCheckbox.setVisible(true);
		this.sendButton.setVisible(true);
		this.backButton.setVisible(true);
		this.cancelButton.setVisible(true);
		this.okButton.setVisible(false);
		summaryPage.locked = true;
		customerNameLabel.setText(context.getCustomerId());
		inputCustomerNameLabel.setText(context.getCustomerId());
		// Legal text is chosen by customer type in getRequestTitle.
		legalStmtText.setText(getRequestTitle());
		showPage(0);

		setSelectedTransactionId((String)null);
		setConfirmationNode((SimpleNode)null);
		status = null;

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Keeps infoNextButton enabled exactly while the legal statement checkbox is ticked.
	 */
	@Override
	public void onCheckboxChanged(BasePage page, String name) {
		if (page.equals(infoPage)) {
			if (name.equals("acceptlegalstmt"))
				infoNextButton.setEnabled(acceptCheckbox.isState());
		}
	}

	/**
	 * Fills the result page from the stored extra node: request, response and the first
	 * transactionMailDataItems entry, with exit hidden.
	 */
	@Override
	void initializeView()
	{
		SimpleNode requestMsg = getExtraNode().getNode("request");
		SimpleNode responseMsg = getExtraNode().getNode("response");
		SimpleNode transactionNode = getExtraNode().getNodePath("transactionMailDataItems.transactionMailDataItems[0]");

		// Same test as the dispatch reply: an empty actionFailed element means booked; the
		// actionFailed field is not changed here.
		boolean booked = transactionNode.isEmpty("actionFailed");
		String subTitle = resources.getString(booked ? "common.lb.subtitle.booked" : "common.lb.subtitle.rejected");
		subtitleLabel.setText(getResourceText("lb.subtitle") +subTitle);
		exitButton.setVisible(false);
		updateSummary(transactionNode, requestMsg, responseMsg, booked);

		showPage(3);
	}

	/**
	 * Clears status, stores the reply as the extra node and unlocks the summary page before
	 * showing the result.
	 */
	@Override
	public void handleResponse(SimpleNode responseNode, String status) {
		this.status = null;
		setExtraNode(responseNode);
		setSelectedTransactionId(status);
		summaryPage.locked = false;
		showTransactionResult();
	}

	/**
	 * Turns the summary page into a result view: checkboxes and send, back and cancel are hidden,
	 * ok is shown, and ok on this page returns to the base view.
	 */
	private void showTransactionResult() {
		SimpleNode transactionNode = getExtraNode().getNode("transactions");
		SimpleNode respI = transactionNode.getNodePath("transactionResponse");
		Debug.log("respI: "+respI);
		this.signCheckbox.setVisible(false);
		this.bookCheckbox.setVisible(false);
		this.sendButton.setVisible(false);
		this.backButton.setVisible(false);
		this.cancelButton.setVisible(false);
		this.okButton.setVisible(true);
		showPage(2);
	}

	/** Fills the result page from the transaction's request and response. */
	private void updateSummary(SimpleNode rootNode, SimpleNode requestMsg, SimpleNode responseMsg, boolean success)
	{
		// Exactly one of the two panels is shown for either outcome.
		okPanel.setVisible(!success);
		failurePanel.setVisible(success);
		downloadContractButton.setVisible(success);
		noteLabel.setVisible(success);
		// The valid-until caption is bold only on success.
		backInfoPage.getLabelOf(validUntilLabel).setFont(context.mainApplet.font(success ? "bold2":"main"));
		UIUtils.setLabelVisible(errorLabel, backInfoPage, !success);
		
		backCustomerNameLabel.setText(context.getCustomerId());
		// Income date is read from the response on success and from the request otherwise; the
		// other fields show "-" on failure.
		incomeDateLabel.setText(getBackendTimestamp(success ? responseMsg : requestMsg, "sentTimestamp"));
		contractChangeDateLabel.setText(success ? SimpleNodeUtils.getFormattedDate(responseMsg, dateFormat35, "sentTimestamp") : "-");
		validUntilLabel.setText(success ? SimpleNodeUtils.getFormattedDate(responseMsg, timestampFormat, "activationCodeValidUntil") : "-");
		backMobileLabel.setText(success ? getMobileNumber(responseMsg) : "-");
		activationCodeLabel.setText(success ? responseMsg.getString("tokenActivationCode") : "-");

		// the new login id is only shown when the response carries one
		UIUtils.setLabelVisible(newLoginIdLabel, backInfoPage, false);
		if(success)
		{
			String newLoginId = responseMsg.getString("newLoginId");
			if(newLoginId != null && newLoginId.length() > 0)
			{
				newLoginIdLabel.setText(newLoginId);
				UIUtils.setLabelVisible(newLoginIdLabel, backInfoPage, true);
			}
		}
		// On failure the error codes come from the transaction node, not the response.
		if(!success)
			errorLabel.setText(rootNode.getString("errorCodes"));

		// The QR panel and label show only on success, and the code is drawn from the response
		// only then.
		qrPanel.setVisible(success);
		qrCodeLabel.setVisible(success);
		if(success)
			showQrCode(responseMsg, backInfoPage);
	}

	private String getRequestTitle() {
		// The resource name ends in "_C" when isTypeB is true and "_P" otherwise, e.g.
		// "softtokenrequest_C".
		return context.readTextResource("softtokenrequest"+ (context.isTypeB() ? "_C" : "_P"));
	}

	@Override
	public void layoutPageComponents()
	{
		// Page 0 is laid out here: on a 700x500 page the text area becomes 640x410 at (30,30) and
		// the checkbox moves to (30,450); other pages use the base layout.
		if(getCurrentPageIndex() == 0) {
			int w = infoPage.getSize().width;
			int h = infoPage.getSize().height;
			legalStmtText.setBounds(30, 30, w-60, h-90);
			acceptCheckbox.setLocation(30, h-50);
		}
		else
			super.layoutPageComponents();
	}

	@Override
	public void onMessageBoxResult(String type, String button) {
		// "activate" dialogs either open SoftTokenActivate or return to the base view;
		// "logoutwarning" comes from the exit button.
		if(type.equals("activate"))
		{
			if (button.equals("activate"))
				context.mainApplet.openPage("SoftTokenActivate");
			else if (button.equals("cancel"))
				context.mainApplet.showBaseView();
		}
		else if(type.equals("logoutwarning"))
		{
			if (button.equals("ok"))
				context.mainApplet.openPage("Logout");
		}
	}

	@Override
	public void onRequestStart(final String type) {
		// Only a dispatch started while the result page is shown queues a refresh, which
		// invokeLater runs on the AWT event thread after the current event.
		if("dispatchTransactions".equals(type) && currentPageIndex == 3)
		{
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					getContext().getMainApplet().refreshOnEdt();
				}
			});
		}
	}
}
