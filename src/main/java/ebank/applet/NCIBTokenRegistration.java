/*
 * Runs the token registration flow across four pages, added in the order input, info, summary and
 * answer. resetFonts clears the input state and requests dictionary keys. The dictionary response
 * then either asks the server for the user's registration device or, when showResult has set
 * fromTransaction, renders a stored result directly. From there each server response in
 * onRequestPerformed moves one page on: the device type opens the input page, the user id opens
 * the info page with its legal text, the created transaction opens the summary page and the
 * dispatch result opens the answer page. deviceType, userId and the selected transaction id are
 * shared state that later steps read, so these responses must arrive in that order.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public class NCIBTokenRegistration extends BaseTransactionFunction
{
	private BasePage infoPage;
	private BasePage inputPage;
	private BasePage answerPage;
	private ITextAreaHTML legalStatementHtml;
	private ILabel placeholderLabel;
	private ILabel subtitleLabel;
	private ICheckbox signCheckbox;
	private ICheckbox bookCheckbox;
	private ICheckbox acceptCheckbox;
	private ImgPanel failureImage;
	private ImgPanel successImage;
	private IBitmapButton infoNextButton;
	private IChoice regTypeChoice;
	private IChoice summaryRegTypeChoice;
	/**
	 * The transactionRequest node of a transaction opened through handleResponse;
	 * fillSummaryFields reads deviceType and deviceNumber from it.
	 */
	private SimpleNode transactionRequest;
	private ITextField phoneField;
	private ITextField serialField;
	private IBitmapButton backButton;
	private IDateFormat dateFormat28;
	private IDateFormat timestampFormat;
	/**
	 * Running y position shared by buildInputPage, buildSummaryPage and buildAnswerPage. Each row
	 * adds 30 and the answer text area adds 20, so with init's build order the input rows land at
	 * 40, 70, 100 and 130, the summary rows at 160, 190, 220 and 250, and the answer rows at 280
	 * to 420.
	 */
	int rowOffset = 10;
	/**
	 * Status of the current transaction: set from server responses, cleared by handleResponse, and
	 * replaced with the lower-cased response code in handleRegistrationResponse.
	 */
	private String transactionStatus;
	private DictionaryKey accountsKey;
	private DictionaryKey documentsKey;
	private boolean mailSent = false;
	private String documentsUrl;
	private String conditionsUrl;
	private boolean dataLoaded = false;
	private String defaultDeviceCode = "205";
	/**
	 * Device type value, "V" or "H" from the choice or whatever getRegistrationDevice returned.
	 * buildDocumentText, buildTransactionRequest and the answer template call methods on it, so it
	 * must be set before the info page is reached.
	 */
	private String deviceType;
	/**
	 * Set by the getUserId response and used in the legal text, the transaction request and the
	 * answer template.
	 */
	private String userId;
	private ITextField summarySerialField;
	private ITextField summaryPhoneField;
	private BasePage summaryPage;
	private ICheckbox summarySignCheckbox;
	private ICheckbox summaryBookCheckbox;
	private boolean pendingLoad = false;

	/**
	 * Set by handleResponse and showResult when the function opens an existing transaction. It
	 * sends the dictionary response to handleRegistrationResponse and makes fillSummaryFields read
	 * transactionRequest instead of the input page.
	 */
	private boolean fromTransaction = false;
	private IBitmapButton downloadButton;
	/**
	 * Document location from the server: set on dispatch for status KT or taken from the stored
	 * response. The download action sends it as originalFileName.
	 */
	private Object documentUrl;
	/**
	 * Transaction given to showResult; handleRegistrationResponse reads it once the dictionary
	 * data has arrived.
	 */
	private SimpleNode transactionNode;
	private ILabel customerLabel;
	private ILabel userLabel;
	private ILabel incomeDateLabel;
	private IDateFormat displayDateFormat;
	private IDateFormat timeStampParser;
	/**
	 * HTML template with {**1**} and {**2**} placeholders, loaded once in buildAnswerPage and
	 * filled for each dispatch.
	 */
	private String answerTemplate = "";
	private ITextAreaHTML answerHtml;
	private Help tokenHelp;
	private ILabel templateLabel;

	@Override
	public void init()
	{
		super.init();
		centerRatio = 0.5D;
		// The build order fixes the page order and, through the shared rowOffset, each page's row
		// positions; buildInputPage runs first so its rows start nearest the top.
		buildInputPage();
		buildInfoPage();
		buildSummaryPage();
		buildAnswerPage();
		displayDateFormat = ((IDateFormat)resources.getObject("format.date"));
	}

	private void buildInfoPage() {
		dateFormat28 = ((IDateFormat)resources.getObject("format.date"));
		timestampFormat = ((IDateFormat)resources.getObject("format.timestamp2"));

		addPage(infoPage = new BasePage(), "Info");
		infoPage.setHelpTopic("NCibContract#bpInfo");
		int w = infoPage.getSize().width;
		int h = infoPage.getSize().height;

		// Legal statement area; buildDocumentText fills its text when the getUserId response
		// arrives.
		legalStatementHtml = infoPage.addTextArea("legalStmtLabel", 
				65, 
				10, 
				10, 
				null);
		legalStatementHtml.setFont(context.mainApplet.font("main"));
		legalStatementHtml.setBounds(30, 60, w - 60, h - 120);
		legalStatementHtml.setBackground(Color.white);
		legalStatementHtml.setNormalBackground(MainApplet.LIGHT_BG);
		legalStatementHtml.setMargins(10, 10);
		legalStatementHtml.addActionListener(this);
		infoPage.add(legalStatementHtml, 0);

		// Accept checkbox. onCheckboxChanged ties the next button's enabled state to it, so the
		// user must tick it before the registration transaction can be created.
		acceptCheckbox = infoPage.addCheckbox("acceptInformative", 
				null, 
				30, 
				h - 50, 
				500, 
				13, 
				null, 
				null);
		acceptCheckbox.setFocusRing(false);
		acceptCheckbox.setState(false);
		placeholderLabel = infoPage.addLabelPair("placeholder", 0, 200, 400, h - 50, 400, 20);
		infoNextButton = infoPage.addButton("infonext", 100, 9999, 180, 20, this);
		infoNextButton.setTipVisible(true);
		infoPage.addButton("cancel", 300, 9999, 80, 20, this);
		infoPage.locked = true;
	}

	private void buildInputPage() {
		int fw = 630;
		inputPage = new BasePage();
		inputPage.defaultLength = 0.5D;
		addPage(inputPage, "Input1");
		inputPage.setHelpTopic("NCIBTokenRegistration#bpRegistrationBp");
		inputPage.addAlignedLabel("enterInputData", 1, 0, rowOffset += 30, fw, 40);

		// Offers two device types with the values "V" and "H".
		regTypeChoice = inputPage.addLabeledChoice("regtype", 
				1536, 
				0, 
				0, 
				240, 
				rowOffset += 30, 
				100, 
				20, 
				null, 
				new String[] {
				null, 
				null, 
				null, 
				"accounts.formated", 
				"accounts.accountNumber" });
		regTypeChoice.addItem("VICA Token", "V");
		regTypeChoice.addItem("Hard Token", "H");

		serialField = inputPage.addLabeledTextField(30, 
				"tokenSerial", 
				514, 
				0, 
				0, 
				240, 
				rowOffset += 30, 
				160, 
				20, 
				null, 
				null, 
				null);
		phoneField = inputPage.addLabeledTextField(30, 
				"tokenPhone", 
				514, 
				0, 
				0, 
				240, 
				rowOffset += 30, 
				160, 
				20, 
				null, 
				null, 
				null);
		// Puts the help icon just right of the phone field at its top edge; updateDeviceVisibility
		// shows it only together with the phone field.
		Rectangle r = phoneField.getBounds();
		tokenHelp = inputPage.addHelp(r.x + r.width, r.y, 18, 18, this.resources.getString("ncib.tooltip.vica"));
		tokenHelp.setVisible(false);
		// next takes slot 1 and cancel slot 0 of createSlotPositions(4), the same slots the
		// summary page uses for sendtobank and cancel.
		inputPage.addButton("next", this.createSlotPositions(4)[1], 9999, 110, 20, this);
		inputPage.addButton("cancel", this.createSlotPositions(4)[0], 9999, 110, 20, this);
		// Sign and book choices; the summary page mirrors their states.
		signCheckbox = inputPage.addCheckbox("sign", null, 100, 470, 80, 13, null, null);
		bookCheckbox = inputPage.addCheckbox("book", null, 200, 470, 80, 13, null, null);
		inputPage.locked = false;
	}

	/**
	 * Read-only copy of the input page: every control is disabled and fillSummaryFields fills
	 * them. It has sendtobank and back in place of next.
	 */
	private void buildSummaryPage() {
		int fw = 630;
		summaryPage = new BasePage();
		summaryPage.defaultLength = 0.5D;
		addPage(summaryPage, "Summary");
		summaryPage.setHelpTopic("NCIBTokenRegistration#bpRegistrationSummaryBp");
		summaryPage.addAlignedLabel("enterInputData", 1, 0, rowOffset += 30, fw, 40);
		summaryRegTypeChoice = summaryPage.addLabeledChoice("regtype", 
				1536, 
				0, 
				0, 
				240, 
				rowOffset += 30, 
				100, 
				20, 
				null, 
				new String[] {
				null, 
				null, 
				null, 
				"accounts.formated", 
				"accounts.accountNumber" });
		summaryRegTypeChoice.addItem("VICA Token", "V");
		summaryRegTypeChoice.addItem("Hard Token", "H");
		summaryRegTypeChoice.setEnabled(false);
		summarySerialField = summaryPage.addLabeledTextField(30, 
				"tokenSerialS", 
				514, 
				0, 
				0, 
				240, 
				rowOffset += 30, 
				160, 
				20, 
				null, 
				null, 
				null);
		summarySerialField.setEnabled(false);
		summarySerialField.setEditable(false);
		summaryPhoneField = summaryPage.addLabeledTextField(30, 
				"tokenPhoneS", 
				514, 
				0, 
				0, 
				240, 
				rowOffset += 30, 
				160, 
				20, 
				null, 
				null, 
				null);
		summaryPhoneField.setEnabled(false);
		summaryPhoneField.setEditable(false);
		summaryPage.addButton("sendtobank", this.createSlotPositions(4)[1], 9999, 110, 20, this);
		summaryPage.addButton("cancel", this.createSlotPositions(4)[0], 9999, 110, 20, this);
		summarySignCheckbox = summaryPage.addCheckbox("sign", null, 100, 470, 80, 13, null, null);
		summarySignCheckbox.setEnabled(false);
		summaryBookCheckbox = summaryPage.addCheckbox("book", null, 200, 470, 80, 13, null, null);
		summaryBookCheckbox.setEnabled(false);
		// back shows page index 0, the input page, so the device data can be changed and sent
		// through the info page again.
		backButton = summaryPage.addButton("back", this.createSlotPositions(4)[2], 9999, 110, 20, this);
		summaryPage.locked = true;
	}

	private void buildAnswerPage() {
		addPage(answerPage = new BasePage(), "Answer");
		answerPage.setHelpTopic("NCIBTokenRegistration#bpAnswer");
		// The failure cross and the success tick share one spot, and both result handlers make
		// exactly one of them visible.
		failureImage = answerPage.addCross(470, 40, 20, 20);
		failureImage.setVisible(false);
		successImage = answerPage.addPipe(470, 40, 20, 20);
		subtitleLabel = answerPage.addAlignedLabel("subtitle", 1, 0, rowOffset += 30, 630, 20);

		answerHtml = answerPage.addTextArea("legalStmtLabel", 65, 10, 10, null);
		answerHtml.setFont(context.mainApplet.font("main"));
		answerHtml.setBounds(30, rowOffset += 20, 700, 150);
		answerHtml.setBackground(Color.white);
		answerHtml.setNormalBackground(MainApplet.LIGHT_BG);
		answerHtml.setMargins(10, 10);
		answerHtml.addActionListener(this);
		answerHtml.setUnderlineLinks(true);
		answerPage.add(answerHtml, 0);
		answerTemplate = context.readTextResource("ncib_token_reg_1");

		templateLabel = answerPage.addAlignedLabel("template", 0, 0, rowOffset += 30, 630, 60);
		customerLabel = answerPage.addLabelPair("customer", 0, 0, 300, rowOffset += 30, 630, 60);
		userLabel = answerPage.addLabelPair("user", 0, 0, 300, rowOffset += 30, 630, 60);
		incomeDateLabel = answerPage.addLabelPair("incomeDate", 0, 0, 300, rowOffset += 30, 630, 60);
		// Link buttons whose targets, documentsUrl and conditionsUrl, are looked up when the
		// dictionary data arrives.
		answerPage.addButtonWithStyle("documents", -150, 9996, 400, 20, this, 10);
		answerPage.addButtonWithStyle("conditions", -150, 10002, 200, 20, this, 10);
		// The dispatch handler shows this button only when the status is KT and a document URL
		// came back.
		downloadButton = answerPage.addButton("download", this.createSlotPositions(3)[1], 9999, 180, 20, this);
		downloadButton.setTipVisible(true);
		answerPage.addButton("exit", this.createSlotPositions(3)[0], 9999, 110, 20, this);
	}

	@Override
	public void resetFonts()
	{
		super.resetFonts();
		// next stays disabled until the accept checkbox is ticked again (see onCheckboxChanged).
		infoNextButton.setEnabled(false);
		// The device type choice is disabled here; the getRegistrationDevice response sets its
		// value through selectByValue.
		regTypeChoice.setEnabled(false);
		regTypeChoice.setFocusOnText(false);
		summaryRegTypeChoice.setEnabled(false);
		acceptCheckbox.setState(false);
		serialField.setText("");
		phoneField.setText("");
		// When context.loaded is true, sign and book are ticked and left enabled; when false, both
		// are unticked and disabled. The same flag later picks the legal text and sets
		// hasSignPermission.
		if (context.loaded) {
			bookCheckbox.setState(true);
			signCheckbox.setState(true);
		} else {
			bookCheckbox.setState(false);
			bookCheckbox.setEnabled(false);
			signCheckbox.setState(false);
			signCheckbox.setEnabled(false);
		}
		
		// Asks for both dictionary keys with this function as receiver; the getDictionaryData
		// response in onRequestPerformed continues the flow.
		context.getDictionaryCache().requestKeys(this, new DictionaryKey[] { accountsKey, documentsKey });
	}

	/**
	 * null hides both fields and labels and shows the functiondisabled dialog, whose okay leads
	 * back to the base view. TRUE shows the phone field with its help icon, and FALSE shows the
	 * serial field.
	 */
	private void updateDeviceVisibility(Boolean currentDevice) {
		if (currentDevice == null) {
			serialField.setVisible(false);
			((ILabel)inputPage.getComponentByName("lb.tokenSerial")).setVisible(false);
			phoneField.setVisible(false);
			((ILabel)inputPage.getComponentByName("lb.tokenPhone")).setVisible(false);
			this.showConfirmDialogWithText("functiondisabled", null, "functiondisabled", new String[] { "okay" });
		} else if (currentDevice.booleanValue()) {
			serialField.setVisible(false);
			((ILabel)inputPage.getComponentByName("lb.tokenSerial")).setVisible(false);
			phoneField.setVisible(true);
			((ILabel)inputPage.getComponentByName("lb.tokenPhone")).setVisible(true);
			tokenHelp.setVisible(true);
		} else if (!currentDevice.booleanValue()) {
			serialField.setVisible(true);
			((ILabel)inputPage.getComponentByName("lb.tokenSerial")).setVisible(true);
			phoneField.setVisible(false);
			((ILabel)inputPage.getComponentByName("lb.tokenPhone")).setVisible(false);
			tokenHelp.setVisible(false);
		}
	}

	@Override
	public void onChoiceChanged(BasePage page, String action)
	{
		if (page == inputPage) {
			// Only changes on the input page count. The comparison ignores case, so "v" also picks
			// the phone variant, while buildTransactionRequest tests for "H" exactly.
			deviceType = regTypeChoice.getSelectedValue();
			updateDeviceVisibility(Boolean.valueOf(deviceType.equalsIgnoreCase("V")));
		}
	}

	@Override
	public void onRequestPerformed(String action)
	{
		int index;
		// Dictionary data arrived: cache it and resolve the two link URLs, taking the first entry
		// of each lookup.
		if (action.equals("getDictionaryData")) {
			context.getDictionaryCache().storeItems(context.response);
			documentsUrl = UrlUtil.getFunctionUrlByCustomer(context, "NCIB_RELATED_DOCS", "", "", "")[0];
			conditionsUrl = UrlUtil.getFunctionUrlByCustomer(context, "NCIB_RELATED_COND", "", "", "")[0];
			// customerId is put on the shared request node before either next step runs.
			context.requestNode.set("customerId", context.customerId);
			if (fromTransaction)
				handleRegistrationResponse();
			else
				doRequest2("getRegistrationDevice");
		} else if (action.equals("getRegistrationDevice")) {
			// A missing deviceType hides both input fields and shows the functiondisabled dialog.
			// Otherwise "V" shows the phone field and any other value the serial field.
			deviceType = context.response.getString("deviceType");
			if (deviceType == null)
				updateDeviceVisibility(null);
			else {
				updateDeviceVisibility(Boolean.valueOf("V".equals(deviceType)));
				regTypeChoice.selectByValue(deviceType);
			}
			// Shows page index 0, the input page, whether or not a device type came back.
			this.showPage(0);
		} else if (action.equals("getUserId")) {
			// A missing response, or any code other than OK in any case, stops the flow with the
			// functiondisabled dialog.
			if ((context.response == null) || (!context.response.getString("code").equalsIgnoreCase("OK"))) {
				this.showConfirmDialogWithText("functiondisabled", null, "functiondisabled", new String[] { "okay" });
				return;
			}
			userId = context.response.getString("userId");
			// userId must be set before buildDocumentText, which inserts it as {**4**}.
			legalStatementHtml.setText(buildDocumentText(context.loaded));
			this.showPage(1);
		} else if (action.equalsIgnoreCase("nCibRegistrationTransaction")) {
			SimpleNode transaction = null;
			// Only the first returned transaction is used; its id is kept for the later sendtobank
			// request.
			transaction = context.response.getNode("transactions", 0);
			setSelectedTransactionId(transaction.getString("transactionId"));
			transactionStatus = transaction.getString("status");
			unusedCounter = 7;
			// On failure the summary page is not shown and the back button is hidden.
			if (!checkActionFailed()) {
				fillSummaryFields();
				this.showPage(2); 
			} else {
				backButton.setVisible(false);
			}
		} else if (action.equals("dispatchTransactions")) {
			// Dispatch result: the partner and user names are read back from the document
			// parameters that buildTransactionRequest wrote.
			SimpleNode transaction = context.response.getNode("transactions", 0);
			transactionStatus = transaction.getString("status");
			String partner = "";
			String uName = "";
			SimpleNode[] doc = transaction.getNodePathArray("transactionRequest.deviceDocument.documentParams");
			if (doc != null) {
				for (index = 0; index < doc.length; index++) {
					SimpleNode p = doc[index];
					if (p.getString("key")
							.equalsIgnoreCase("businessPartnerName")) {
						partner = p.getString("value");
					} else if (p.getString("key").equalsIgnoreCase("userName"))
						uName = p.getString("value");
				}
			}
			setSelectedTransactionId(transaction.getString("transactionId"));
			boolean failed = false;
			// ti is the resource key for the subtitle, and it stays FAILURE when the response is
			// missing or not SUCCESS. Example: SUCCESS with status RT gives ROGZIT and the success
			// tick; SUCCESS with an unlisted status keeps FAILURE and marks the result failed.
			String ti = "FAILURE";
			if ((null != transaction.getNode("transactionResponse")) && 
					(transaction.getNode("transactionResponse")
							.getString("responseCode")
							.equalsIgnoreCase("SUCCESS"))) {
				transactionStatus = transaction.getString("status");
				if ((transactionStatus.equalsIgnoreCase("KE")) || 
						(transactionStatus.equalsIgnoreCase("RA")))
					ti = "TOBBES";
				else if ((transactionStatus.equalsIgnoreCase("KH")) || 
						(transactionStatus.equalsIgnoreCase("RE")))
					ti = "KONYAVELHET";
				else if (transactionStatus.equalsIgnoreCase("RT"))
					ti = "ROGZIT";
				else if (transactionStatus.equalsIgnoreCase("KT"))
					ti = "KONYVELT";
				else
					failed = true;
			}
			else {
				failed = true;
			}
			unusedCounter = 2;
			successImage.setVisible(!failed);
			failureImage.setVisible(failed);
			subtitleLabel.setText(this.getResourceText(this.functionName, ti));
			// For KT the URL is read from the first transaction's response, and the button is
			// shown only if that URL is not null; otherwise its visibility stays as it was.
			if (transactionStatus.equalsIgnoreCase("KT")) {
				documentUrl = context.response
						.getNodePathArray("transactions")[0]
								.getNodePath("transactionResponse")
								.getString("documentURL");
				if (documentUrl != null)
					downloadButton.setVisible(true);
			}
			else {
				downloadButton.setVisible(false);
			}
			customerLabel.setText(partner);
			userLabel.setText(uName);
			// The income date shown is the client's current date, not a value from the response.
			incomeDateLabel.setText(displayDateFormat.formatDate(new Date()));
			// The filled text goes to a local copy, so answerTemplate, which is loaded only in
			// buildAnswerPage, keeps its placeholders for every dispatch of this instance.
			String answerText = answerTemplate.replace("{**1**}", 
					new StringBuilder("<b>").append(userId).append("</b>").toString());
			// "H" gives the hard token label and any other type the other label.
			answerText = answerText.replace("{**2**}", 
					deviceType.equals("H") ? "<b>Hard Token</b>" : "<b>Vica Token</b>");
			answerHtml.setText(answerText);
			// On failure the filled text and the template label are hidden, leaving only the
			// subtitle, names and date.
			answerHtml.setVisible(!failed);
			templateLabel.setVisible(!failed);
			this.showPage(3);
		} else if (action.equals("createContext")) {
			// Reached from handleResponse, which already filled the summary page shown here.
			this.showPage(2);
		} else if (action.equals("createPrintContext")) {
			// Reached after the download action has put documentData on the request.
			this.openPrintUrl("CM-PDF=1");
		}
	}

	@Override
	public void onMessageBoxResult(String action, String message) {
		// Any message box answer leaves the function for the base view.
		context.mainApplet.showBaseView();
	}

	private void fillSummaryFields() {
		summaryRegTypeChoice.setEnabled(false);
		summaryPhoneField.setEnabled(false);
		summarySerialField.setEnabled(false);
		// For a fresh registration the summary copies the input page's field visibility, values
		// and checkbox states.
		if (!fromTransaction) {
			summaryRegTypeChoice.selectByValue(regTypeChoice.getDisplayedItem());
			summarySerialField.setVisible(serialField.isVisible());
			summarySerialField.setText(serialField.getValue());
			summarySerialField.setEnabled(false);
			summaryPhoneField.setVisible(phoneField.isVisible());
			summaryPhoneField.setText(phoneField.getValue());
			summaryPhoneField.setEnabled(false);
			((ILabel)summaryPage.getComponentByName("lb.tokenSerialS")).setVisible(serialField.isVisible());
			((ILabel)summaryPage.getComponentByName("lb.tokenPhoneS")).setVisible(phoneField.isVisible());
			summarySignCheckbox.setState(signCheckbox.isState());
			summarySignCheckbox.setEnabled(false);
			summaryBookCheckbox.setState(bookCheckbox.isState());
			summaryBookCheckbox.setEnabled(false);
		} else {
			// For an opened transaction deviceNumber goes into both fields, and deviceType decides
			// which one shows: "V" shows the phone field, anything else the serial field. Sign and
			// book are shown ticked.
			boolean visa = transactionRequest.getString("deviceType").equals("V");
			summaryRegTypeChoice.selectByValue(transactionRequest.getString("deviceType"));
			summarySerialField.setText(transactionRequest.getString("deviceNumber"));
			((ILabel)summaryPage.getComponentByName("lb.tokenSerialS")).setVisible(!visa);
			summarySerialField.setVisible(!visa);
			summaryPhoneField.setText(transactionRequest.getString("deviceNumber"));
			((ILabel)summaryPage.getComponentByName("lb.tokenPhoneS")).setVisible(visa);
			summaryPhoneField.setVisible(visa);
			summarySignCheckbox.setState(true);
			summarySignCheckbox.setEnabled(false);
			summaryBookCheckbox.setState(true);
			summaryBookCheckbox.setEnabled(false);
		}
	}

	@Override
	public void onButtonPressed(BasePage source, String action)
	{
		System.out.println("Something happened" + action);
		if (source == inputPage) {
			// next asks for the user id; the response moves on to the info page.
			if (action.equalsIgnoreCase("next"))
				doRequest2("getUserId");
			else if (action.equalsIgnoreCase("cancel"))
				context.mainApplet.showBaseView();
		} else if (source == infoPage) {
			if (action.equalsIgnoreCase("infonext")) {
				// Copies sign and book to the summary before the transaction is created;
				// fillSummaryFields copies them again if creation succeeds.
				summarySignCheckbox.setState(signCheckbox.isState());
				summaryBookCheckbox.setState(bookCheckbox.isState());
				SimpleNode input = new SimpleNode();
				input.set("transactionRequest", buildTransactionRequest());
				// The request carries one transactions entry that wraps the built
				// transactionRequest.
				context.requestNode.set("transactions", input);
				this.doRequest2("nCibRegistrationTransaction");
				return;
			}
			if (action.equalsIgnoreCase("cancel")) {
				context.mainApplet.showBaseView();
			}
		} else if (source == summaryPage) {
			if ("sendtobank".equals(action)) {
				// Refers to the stored transaction by the id saved from the
				// nCibRegistrationTransaction response and asks to store it. Sign and book come
				// from the input page checkboxes, and the entry is appended to transactions on the
				// shared request node.
				SimpleNode transaction = new SimpleNode();
				transaction.set("transactionId", this.getSelectedTransactionId());
				transaction.setBoolean("store", true);
				transaction.setBoolean("sign", signCheckbox.isState());
				transaction.setBoolean("book", bookCheckbox.isState());
				this.context.requestNode.add("transactions", transaction);
				this.doRequest2("dispatchTransactions");
				return;
			}
			if ("back".equals(action)) {
				this.showPage(0);
			} else if ("cancel".equals(action)) {
				// Cancelling from the summary sets loseChangeAnswer before leaving.
				this.context.mainApplet.loseChangeAnswer = true;
				this.context.mainApplet.showBaseView();
			}
		}
		else if (action.equals("functiondisabled"))
			context.mainApplet.showBaseView();
		else if (action.equals("download")) {
			// Passes the stored documentUrl as originalFileName; the createPrintContext response
			// then opens the print URL.
			SimpleNode tmp = new SimpleNode();
			tmp.set("originalFileName", documentUrl);
			context.requestNode.set("documentData", tmp);
			doRequest2("createPrintContext");
		}

		// Checked for every source after the page-specific handling: the link buttons log the
		// click with their URL, and exit or okay leave the function.
		if (action.equals("documents")) {
			UIUtils.logUrlClick(this, documentsUrl, "NCIB_RELATED_DOCS");
		} else if (action.equals("conditions")) {
			UIUtils.logUrlClick(this, conditionsUrl, "NCIB_RELATED_COND");
		} else if (action.equals("exit")) {
			context.mainApplet.showBaseView();
		} else if (action.equals("okay"))
			context.mainApplet.showBaseView();
	}

	@Override
	public void onCheckboxChanged(BasePage source, String action)
	{
		// Only the accept checkbox on the info page counts; next follows its state, so unticking
		// disables it again.
		if ((source.equals(this.infoPage)) && (action.equals("acceptInformative")))
			infoNextButton.setEnabled(acceptCheckbox.isState());
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		super.actionPerformed(event);
		// Matches the exact ITextAreaHTML class, not subclasses; a click in either HTML area logs
		// the fixed URL as both link and label.
		if (event.getSource().getClass().equals(ITextAreaHTML.class)) {
			String url = "https://ebanking.example";
			UIUtils.logUrlClick(this, url, url);
		}
	}

	@Override
	public void handleResponse(SimpleNode response, String objectId) {
		// Opens an existing transaction: its transactionRequest is kept for fillSummaryFields, the
		// status is cleared and the id is stored before the summary is filled.
		transactionRequest = response.getNodePath("transactions.transactionRequest");
		transactionStatus = null;
		setSelectedTransactionId(objectId);
		setExtraNode(response);
		fromTransaction = true;
		// The summary page is unlocked here, while buildSummaryPage leaves it locked.
		summaryPage.locked = false;
		fillSummaryFields();
		// objectId must be a decimal integer, or Integer.valueOf throws NumberFormatException
		// before createContext is sent.
		context.requestNode.setInt("transactionId", Integer.valueOf(objectId).intValue());
		doRequest2("createContext");
	}

	@Override
	public void handleErrorResponse(SimpleNode transaction, String code)
	{
	}

	public void showResult(SimpleNode transaction, ActionListener extra)
	{
		// Only records the transaction. Rendering waits for the dictionary response, which calls
		// handleRegistrationResponse because fromTransaction is now true.
		transactionNode = transaction;
		fromTransaction = true;
		context.getDictionaryCache().requestKeys(this, new DictionaryKey[] { accountsKey, documentsKey });
	}

	private void handleRegistrationResponse() {
		SimpleNode request = transactionNode.getNode("request");
		SimpleNode response = transactionNode.getNode("response");
		transactionNode.getNodePath("transactionMailDataItems.transactionMailDataItems[0]");
		transactionNode.getNode("transactionMailDataItems");
		String partner = "";
		String uName = "";
		// This array is read without a null check, so the stored request must contain
		// deviceDocument.documentParams.
		SimpleNode[] docs = request.getNodePathArray("deviceDocument.documentParams");
		SimpleNode p;
		for (int i = 0; i < docs.length; i++) {
			p = docs[i];
			if (p.getString("key").equalsIgnoreCase("businessPartnerName"))
				partner = p.getString("value");
			else if (p.getString("key").equalsIgnoreCase("userName"))
				uName = p.getString("value");
		}
		customerLabel.setText(partner);
		customerLabel.setVisible(true);
		userLabel.setText(uName);
		userLabel.setVisible(true);

		// Any response code other than SUCCESS, ignoring case, counts as failed.
		boolean failed = !response.getString("responseCode").equalsIgnoreCase("SUCCESS");
		successImage.setVisible(!failed);
		failureImage.setVisible(failed);
		// The timestamp is shown as year.month.day. hour:minute:second; a ParseException is
		// printed and leaves the label unchanged.
		timeStampParser = new IDateFormat("yyyy.MM.dd. HH:mm:ss");
		try {
			incomeDateLabel.setText(timeStampParser.formatDate(transactionNode.getDate("timeStamp")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The status becomes the lower-cased response code; on failure it is appended to the
		// lb.subtitle text.
		transactionStatus = response.getString("responseCode").toLowerCase();
		if (failed) {
			subtitleLabel.setText(new StringBuilder()
					.append(this.getResourceText(this.functionName, "lb.subtitle"))
					.append(transactionStatus)
					.toString());
		} else {
			// Later checks win, so book beats sign and sign beats store. Example: sign and book
			// both ticked gives lb.subtitle.success.book, and neither ticked gives
			// lb.subtitle.success.store.
			String situation = "store";
			if (summarySignCheckbox.isState()) {
				situation = "sign";
			}
			if (summaryBookCheckbox.isState()) {
				situation = "book";
			}
			subtitleLabel.setText(this.getResourceText(
					this.functionName, 
					new StringBuilder()
						.append("lb.subtitle.")
						.append(failed ? "failed" : "success")
						.append(".")
						.append(situation)
						.toString()));
		}
		// documentUrl is taken from the response here without changing the download button.
		documentUrl = response.getString("documentURL");
		this.showPage(3);
	}

	private String buildDocumentText(boolean b) {
		// The flag, context.loaded at the call site, picks between the two text resources.
		String key = b ? "ncib_token_reg_af" : "ncib_token_reg_naf";
		String text = context.readTextResource(key);
		// Placeholders 1 and 2 both take the customer id. Placeholders 5 and 6 depend on
		// deviceType: "H" gives the serial field value and any other type the phone field value.
		// userId and deviceType must already be set.
		text = text.replace("{**1**}", context.getCustomerId());
		text = text.replace("{**2**}", context.getCustomerId());
		text = text.replace("{**3**}", context.getUserName());
		text = text.replace("{**4**}", userId);
		text = text.replace("{**5**}", deviceType.equals("H") ? "Hard Token" : "Vica Token");
		text = text.replace("{**6**}", deviceType.equals("H") ? serialField.getValue() : phoneField.getValue());
		return text;
	}

	private SimpleNode buildTransactionRequest() {
		// Builds the request sent by the info page's next; deviceNumber is the serial for "H" and
		// the phone number for any other type.
		SimpleNode txRequest = new SimpleNode();
		txRequest.set("userId", userId);
		txRequest.set("userName", context.getUserName());
		txRequest.set("deviceType", deviceType);
		txRequest.set("deviceNumber", deviceType.equals("H") ? serialField.getValue() : phoneField.getValue());
		txRequest.set("contractingCustomerId", context.getCustomerId());

		SimpleNode doc = new SimpleNode();
		doc.set("userId", userId);
		// hasSignPermission mirrors context.loaded, the same flag that set the sign and book
		// defaults.
		doc.setBoolean("hasSignPermission", context.loaded);

		txRequest.set("deviceDocument", doc);

		// Six key/value parameters. The answer handlers later read businessPartnerName and
		// userName back from this list, and both partner parameters carry the customer id.
		Vector params = new Vector();
		SimpleNode param = new SimpleNode();
		param.set("key", "businessPartnerName");
		param.set("value", context.getCustomerId());
		params.add(param);

		param = new SimpleNode();
		param.set("key", "businessPartnerKapitiId");
		param.set("value", context.getCustomerId());
		params.add(param);

		param = new SimpleNode();
		param.set("key", "userName");
		param.set("value", context.getUserName());
		params.add(param);

		param = new SimpleNode();
		param.set("key", "userId");
		param.set("value", userId);
		params.add(param);

		param = new SimpleNode();
		param.set("key", "authenticatorType");
		param.set("value", deviceType);
		params.add(param);

		param = new SimpleNode();
		param.set("key", "authenticatorIdAndPhoneNumber");
		param.set("value", deviceType.equals("H") ? serialField.getValue() : phoneField.getValue());
		params.add(param);

		doc.set("documentParams", params);
		return txRequest;
	}
}
