/*
 * Two-page form for requesting an internet card, with a result page and two summary pages.
 * resetFonts starts a request chain: getDefaultSignFlags sets the sign and book checkbox defaults,
 * then the dictionary request fills the choices and the info URL. Depending on state, that reply
 * either prefills the form from the pending node or restores a stored transaction. Pressing
 * sendtobank on the second page builds a transaction request; its reply triggers
 * dispatchTransactions with the checked sign and book flags, and that reply fills the result page.
 * handleResponse, handleErrorResponse and showResult set an extra node first and then re-enter the
 * same chain.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.fieldgroup.FieldGroupFor3DS;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

public class InternetCardRequest  extends BaseTransactionFunction{

	protected BasePage mainPage;
	protected BasePage birthPage;

	protected ITextField nameOnCardField;
	protected ITextField titleField;
	protected ITextField lastNameField;
	protected ITextField firstNameField;
	protected ITextField maidenNameField;
	protected ITextField mothersNameField;
	protected ITextField birthPlaceField;
	protected ITextField birthDateField;
	protected ITextField residenceField;
	protected ITextField notificationAddressField;
	protected IChoice takeOverChoice;
	protected IChoice takeOverBranchChoice;
	protected ITextField idCardNumberField;
	protected ITextField passportNumberField;

	protected ITextField ownerNameField;

	protected BasePage resultPage;
	protected ILabel nameOnCardLabel;
	protected ILabel text1Label;
	protected ILabel dateLabel;
	protected ILabel ownerNameLabel;
	protected ILabel text2Label;

	protected InternetBankCalendar birthDateCalendar;

	protected String infoUrl;
	protected String infoUrlId;

	/**
	 * Holds the transaction returned by the server or restored from the extra node; while it is
	 * set, a new send carries its transactionId.
	 */
	SimpleNode transactionNode = null;

	ICheckbox signCheckbox;
	ICheckbox bookCheckbox;

	boolean signFlag = false;
	boolean bookFlag = false;

	boolean requestSent = false;

	boolean returnToList = false;

	SummaryPage summaryPage1;
	SummaryPage summaryPage2;

	FieldGroupFor3DS mobileFieldGroup;

	private ImgPanel pendingImage;
	private ImgPanel doneImage;

	/**
	 * Indices 0 and 1 fill the two take-over choices, 2 supplies the INTINFOURL entry, and 3 feeds
	 * the mobile region codes; the code addresses them only by index.
	 */
	private static DictionaryKey[] dictionaryKeys = {
        new DictionaryKey("getDictionaryEntrys", new String[]{"kartyaatvetel"}),
        new DictionaryKey("getDictionaryEntrys", new String[]{"fiok"}),
        new DictionaryKey("getFunctionUrls", new String[]{"INTINFOURL"}),
        new DictionaryKey("getDictionaryEntrys", new String[]{"mobilprefix"})
	};


	private IBitmapButton printButton;
	private IBitmapButton deleteButton;

	boolean signEnabled;
	boolean bookEnabled;


	@Override
	public void init() {
		int labelX = 50;
		int fieldX = 260;
		int fieldW = 270;
		int fieldH = 20;
		int yy;

		unusedCounter = 7;

		// Pages are added in the order Main, Main2, Result, summary1, summary2; the showPage calls
		// in this class use indices 0 to 3.
		addPage(mainPage = new BasePage(), "Main");
		mainPage.addAlignedLabel("maintitle", 0, 0, 20, 490, 20);
        mainPage.setHelpTopic("InternetCardRequest");

		nameOnCardField = mainPage.addLabeledTextField(labelX, "nameoncard", 514, 0, 0, fieldX, yy=60, fieldW, fieldH, null, null, null);
		Rectangle r = nameOnCardField.getBounds();
		mainPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.shoppingcard.application.nev"));
		nameOnCardField.setMask("1..23X");

		// The 3DS mobile fields are laid out from yy, here 60. The following yy += 60 pushes every
		// later field on this page down by that amount, e.g. the title row lands at 90 + 120 =
		// 210.
		mobileFieldGroup = new FieldGroupFor3DS(this, mainPage, yy);

		yy += 60;

		titleField = mainPage.addLabeledTextField(labelX, "nameprefix", 2, 0, 0, fieldX, 90 + yy, fieldW, fieldH, null, null, "title");

		lastNameField = mainPage.addLabeledTextField(labelX, "lastname", 514, 0, 0, fieldX, 120 + yy, fieldW, fieldH, null, null, "lastName");

		firstNameField = mainPage.addLabeledTextField(labelX, "firstname", 514, 0, 0, fieldX, 150 + yy, fieldW, fieldH, null, null, "firstName");

		maidenNameField = mainPage.addLabeledTextField(labelX, "maidenname", 2, 0, 0, fieldX, 180 + yy, fieldW, fieldH, null, null, "maidenName");

		mothersNameField = mainPage.addLabeledTextField(labelX, "mothersname", 514, 0, 0, fieldX, 210 + yy, fieldW, fieldH, null, null, "mothersName");

		// Hidden and disabled, this field only carries the composed owner name, which is filled
		// just before sending and restored from a stored request.
		ownerNameField = mainPage.addTextField(labelX, "ownername", 2, 0, 0, 0, 0, null, null, null);
		ownerNameField.setVisible(false);
		ownerNameField.setEnabled(false);

		mainPage.addButtonWithStyle("linkinformation", 100, 230 + yy, 310, 20, this, 10);

		int[] positions = createSlotPositions(2);
		mainPage.addButton("away", positions[1], 9999, 110, 20, this);
		mainPage.addButton("cancel", positions[0], 9999, 110, 20, this);
		mainPage.locked = true;


		addPage(birthPage = new BasePage(), "Main2");
        birthPage.setHelpTopic("InternetCardRequest");
		birthPage.locked = true;


		birthPlaceField = birthPage.addLabeledTextField(labelX, "birthplace", 514, 0, 0, fieldX, 30, fieldW, fieldH, null, null, "birthPlace");


		birthDateField = birthPage.addLabeledTextField(labelX, "birthdate", 516, 0, 0, fieldX, 60, fieldW, fieldH, this, null, "birthDate");
		// The calendar starts hidden and is shown over the birth date field when the
		// smallcalendarbirthdate key arrives in onButtonPressed.
		birthDateCalendar = birthPage.addCalendar(context.serverTime, this, birthDateField, (IDateFormat) resources.getObject("format.date"));
        birthDateCalendar.setBaseYear(1900);
		birthDateCalendar.setVisible(false);


		residenceField = birthPage.addLabeledTextField(labelX, "residence", 514, 0, 0, fieldX, 90, fieldW, fieldH, null, null, "residence.text");
		notificationAddressField = birthPage.addLabeledTextField(labelX, "notificationaddress", 2, 0, 0, fieldX, 120, fieldW, fieldH, null, null, null);

		takeOverChoice = birthPage.addLabeledChoice("takeover", 1536, 0, 0, fieldX, 150, fieldW, fieldH, null, null);

		takeOverBranchChoice = birthPage.addLabeledChoice("takeoverbranch", 1536, 0, 0, fieldX, 180, fieldW, fieldH, null, null);


		idCardNumberField = birthPage.addLabeledTextField(labelX, "idcardnumber", 514, 0, 0, fieldX, 210, fieldW, fieldH, null, null, "identityCard");

		passportNumberField = birthPage.addLabeledTextField(labelX, "passportnumber", 2, 0, 0, fieldX, 240, fieldW, fieldH, null, null, "passport");

		signCheckbox = birthPage.addCheckbox("sign", (ICheckboxGroup)null, 220, 310, 80, 250, (String) null, (String) null);
		bookCheckbox = birthPage.addCheckbox("book", (ICheckboxGroup)null, 320, 310, 80, 250, (String) null, (String) null);

		int[] slots = createSlotPositions(3);
		birthPage.addButton("sendtobank", slots[2],
		                    9999, 110, 20, this);
		birthPage.addButton("cancel", slots[0],
		                    9999, 110, 20, this);
		birthPage.addButton("back", slots[1],
		                    9999, 110, 20, this);
		birthPage.locked = true;


		addPage(resultPage = new BasePage(), "Result");
        resultPage.setHelpTopic("InternetCardRequest");
		int yyy = 40;

		pendingImage = resultPage.addCross(470, yyy, 20, 20);
		pendingImage.setVisible(false);
		doneImage = resultPage.addPipe(470, yyy, 20, 20);

		text1Label = resultPage.addAlignedLabel("text1", 0, 0, yyy, 510, 60);
		yyy = 70;
		nameOnCardLabel = resultPage.addLabelPair("nameoncard", 2, 0, fieldX, yyy, 250, fieldH);
		yyy += 30;
		dateLabel = resultPage.addLabelPair("date", 2, 0, fieldX, yyy, 250, fieldH);
		yyy += 30;
		ownerNameLabel = resultPage.addLabelPair("ownername", 2, 0, fieldX, yyy, 250, fieldH);
		yyy += 60;
		text2Label = resultPage.addAlignedLabel("text2", 0, 0, yyy, 510, 60);

		printButton = resultPage.addButton("print", createSlotPositions(3)[2], 9999, 110, 20, this);
		deleteButton = resultPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
		resultPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);

		addPage(summaryPage1 = new SummaryPage(this, mainPage), "summary1");
        summaryPage1.setHelpTopic("InternetCardRequest");
		// Both summary pages reuse SummaryPage's buttons with new bounds and labels; on the first
		// page the back button is disabled, on the second the send button.
		summaryPage1.backButton.setBounds(createSlotPositions(3)[2], 9999, 110, 20);
		summaryPage1.sendButton.setBounds(createSlotPositions(3)[1], 9999, 110, 20);
		summaryPage1.sendButton.setLabel(resources.getString("common.button.next"));
		summaryPage1.cancelButton.setLabel(resources.getString("common.button.ok"));
		summaryPage1.backButton.setEnabled(false);

		addPage(summaryPage2 = new SummaryPage(this, birthPage), "summary2");
        summaryPage2.setHelpTopic("InternetCardRequest");
		summaryPage2.backButton.setBounds(createSlotPositions(3)[2], 9999, 110, 20);
		summaryPage2.sendButton.setBounds(createSlotPositions(3)[1], 9999, 110, 20);
		summaryPage2.sendButton.setLabel(resources.getString("common.button.next"));
		summaryPage2.sendButton.setEnabled(false);
		summaryPage2.cancelButton.setLabel(resources.getString("common.button.ok"));

	}

	@Override
	public void resetFonts() {
		// Hides the delete button, which only showResult makes visible, clears the main page and
		// any held transaction, and then begins the request chain handled in onRequestPerformed.
		deleteButton.setVisible(false);
		mainPage.resetAll();
		super.resetFonts();
		transactionNode = null;
		mobileFieldGroup.enableFields();
		doRequest2("getDefaultSignFlags");
	}

	private void openUrl(String url, String urlId) {
		context.mainApplet.openBrowser(url);
		// The browser is opened first, then the urlId is added to the shared request node and the
		// click is logged with logURLClick.
		context.requestNode.add("urlId", urlId);
		doRequest2("logURLClick");
	}

	@Override
	public void onButtonPressed(BasePage page, String key) {
		// The first block handles the summary pages and the shared cancel key. The second block
		// then dispatches per form page, so a cancel on the main or birth page is handled by the
		// first block alone.
		if (page == summaryPage1) {
			if (key.equals("back")) {
				context.mainApplet.showBaseView();
			}
			if (key.equals("sendtobank")) {
				showNextPage();
			}
			if (key.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		} else if (page == summaryPage2) {
			if (key.equals("back")) {
				showPreviousPage();
			}
			if (key.equals("sendtobank")) {
				showPreviousPage();
			}
			if (key.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		} else {
			if (key.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
		}
		if (page.equals(mainPage)) {
			if (key.equals("linkinformation")) {
				openUrl(infoUrl, infoUrlId);
			} else if(key.equals("away")) {
				// Moving on from the first page requires its fields to pass validation; otherwise
				// the page stays put.
				if (mainPage.validateFields()) {
					showPage(1);
				}
			}
		} else if (page.equals(birthPage)) {
			if (key.equals("smallcalendarbirthdate")) {
				try {
					// If the typed birth date cannot be set, the exception is swallowed and the
					// calendar is still shown.
					birthDateCalendar.setDateText(birthDateField.getValue());
				} catch (Exception e) {
				}
				birthDateCalendar.setLocation(birthDateField.getLocation());
				birthDateCalendar.setVisible(true);
				birthDateCalendar.requestFocus();

			} else if (key.equals("sendtobank")) {
				if (birthPage.validateFields()) {

					IDateFormat df = (IDateFormat) resources.getObject("format.date");
					Date d = null;
					try {
						d = df.parseDate(birthDateField.getValue());
					} catch (Exception e) {
						Debug.log("exc in parse");
					}
					// A birth date later than the server time is rejected with a warning dialog,
					// and nothing is sent.
					if (context.serverTime.before(d)) {
						showDialog("warning","dateerror",new String[] {"ok"});
						return;
					}

					SimpleNode req = new SimpleNode();
					SimpleNode trans = new SimpleNode();
					trans.set("transactionRequest",req);

					// When a transaction is already held, its transactionId goes into the request
					// alongside the new data.
					if (transactionNode != null) {
						trans.set("transactionId",transactionNode.get("transactionId"));
					}
					context.requestNode.set("transactions",trans);

					// Owner name joins title, last name and first name with single spaces after
					// trimming each part, e.g. "", "Doe", "Jane" gives " Doe Jane".
					ownerNameField.setText(titleField.getValue().trim()+" "+lastNameField.getValue().trim()+" "+firstNameField.getValue().trim());

					req.add("printDate", ((IDateFormat) resources.getObject("format.timestamp")).formatDate(Calendar.getInstance().getTime()));
					req.add("title", titleField.getValue());
					req.add("lastName", lastNameField.getValue());
					req.add("firstName", firstNameField.getValue());
					req.add("nameOnCard", nameOnCardField.getValue());
					req.add("ownerName", ownerNameField.getValue());
					req.add("maidenName", maidenNameField.getValue());
					req.add("mothersName", mothersNameField.getValue());
					req.add("birthPlace", birthPlaceField.getValue());
					req.add("birthDate", birthDateField.getValue());
					req.add("residence", residenceField.getValue());
					req.add("notificationAddress", notificationAddressField.getValue());
					req.add("takeOver", takeOverChoice.getText());
					req.add("takeOverBranch", takeOverBranchChoice.getText());
					req.add("idCardNumber", idCardNumberField.getValue());
					req.add("passportNumber", passportNumberField.getValue());

					req.add("mobileNumberRegionCodeFor3ds", mobileFieldGroup.getRegionCodeChoice().getText());
					req.add("mobileNumberFor3ds", mobileFieldGroup.getMobileNumberField().getValue());
					// The not-provided checkbox state is sent as the text true or false.
					req.add("mobileNumberNotProvidedFor3ds", Boolean.valueOf(mobileFieldGroup.getNotProvidedCheckbox().isState()).toString());


					doRequest2("sendEMailInternetCardRequest");
				}
			} else if (key.equals("back")) {
				showPage(0);
			}
		} else if (page.equals(resultPage)) {
			if (key.equals("ok")) {
				context.mainApplet.showBaseView();
			} else if (key.equals("print")) {
				doRequest2("generatePrintDocument");
			}
		}
	}

	@Override
	public void onRequestPerformed(String eventName) {
		if (eventName.equals("getDefaultSignFlags")) {
			// The server returns the flags as strings, and only "I" counts as checked.
			// enabledActions gives separate booleans, which are also kept in signEnabled and
			// bookEnabled.
			setSignAndBook(context.response.getString("sign").equals("I"),context.response.getString("book").equals("I"));

			setDefaultSignAndBook(signEnabled = context.response.getBooleanPath("enabledActions.sign"),bookEnabled = context.response.getBooleanPath("enabledActions.book"));
			updateCheckboxes(
			        signCheckbox,
			        bookCheckbox
            );
			// Dictionary data is requested only after the sign flags arrive, so the two replies
			// are always handled in this order.
			context.getDictionaryCache().requestKeys(this, dictionaryKeys);

		} else if (eventName.equals("getDictionaryData")) {
			context.getDictionaryCache().storeItems(context.response);
			String[][] renewalStatuses = context.getDictionaryCache().getValues(dictionaryKeys[2]);
			if (renewalStatuses != null) {
				for (int i = 0; i < renewalStatuses.length; i++) {
					if (renewalStatuses[i][0].equals("INTINFOURL")) {
						infoUrl = renewalStatuses[i][1];
						infoUrlId = renewalStatuses[i][0];
						break;
					}
				}
			}

			fillChoice(dictionaryKeys[0], takeOverChoice, 0, 1);
			fillChoice(dictionaryKeys[1], takeOverBranchChoice, 0, 1);


			// Which view follows depends on state. With 1, onSuccess fills the form from the extra
			// node and shows page 3; with 3, the form is filled and page 0 is shown; with 2, the
			// booked result is shown. Any other value prefills the form from the pending node.
			if (state == 1) {
				onSuccess();
			} else if (state == 3) {
				populateFromTransaction();
			} else if (state == 2) {
				showBookedResult();
			} else {
				mainPage.fieldsFromNode(context.pendingNode);
				birthPage.fieldsFromNode(context.pendingNode);

				String address = "";

				String zip = context.pendingNode.getString("notificationZipCode");
				String city = context.pendingNode.getString("notificationCity");
				String street= context.pendingNode.getString("notificationStreet");

				// A non-empty notification zip selects the notification address parts; otherwise
				// the plain zipCode, city and street are used. Null parts become empty, e.g. zip
				// 1234, no city, street Main gives "1234  Main" with two spaces.
				if ((zip != null) && (!"".equals(zip))) {
					address = zip
				            + " " +
		                      (city == null ? "" : city)
		                    + " " + (street == null ? "" : street);
				} else {
					address = (context.pendingNode.getString("zipCode") == null ? "" : context.pendingNode.getString("zipCode"))
				            + " " +
		                      (context.pendingNode.getString("city") == null ? "" : context.pendingNode.getString("city"))
		                    + " " + (context.pendingNode.getString("street") == null ? "" : context.pendingNode.getString("street"));
				}



				notificationAddressField.setText(address);

				mobileFieldGroup.loadRegionCodes(dictionaryKeys[3]);
			}
		} else if (eventName.equals("sendEMailInternetCardRequest")) {
			requestSent = true;
			// The returned transaction is kept even when the request failed, so a later send
			// carries its id.
			transactionNode = context.response.getNode("transactions", 0);
			if (context.isRequestOk()) {

				signFlag = signCheckbox.isState();
				bookFlag = bookCheckbox.isState();

				// The dispatch node stores the transaction and signs or books it according to the
				// checkboxes at this moment; delete and unsign are always false.
				SimpleNode n = new SimpleNode();
				n.setBoolean("sign",signFlag);
				n.setBoolean("book",bookFlag);
				n.setBoolean("delete",false);
				n.setBoolean("store",true);
				n.setBoolean("unsign",false);
				n.set("transactionId",transactionNode.get("transactionId"));
				context.requestNode.set("transactions",n);
				doRequest2("dispatchTransactions");
			}
		} else if (eventName.equals("dispatchTransactions")) {
			// When checkActionFailedWithError reports true, the method returns before touching the
			// result page.
			if(checkActionFailedWithError()) return;
			pendingImage.setVisible(false);
			doneImage.setVisible(true);

			String status = "";

			if (context.response.getNode("transactions").getBoolean("booked")) {
				status = resources.getString("common.lb.subtitle.booked_accepted");
				text2Label.setVisible(true);
			} else {
				text2Label.setVisible(false);
				status = getSubtitle(context.response.getNode("transactions"));
			}
			// Print is shown and enabled only when hasBookedOrFailed is true for the returned
			// transactions.
			printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
			printButton.setEnabled(hasBookedOrFailed(context.response.getNodeArray("transactions")));


			text1Label.setText(resources.getString("InternetCardRequest.lb.text1") + status);
			nameOnCardLabel.setText(nameOnCardField.getValue());

			context.response.getNode("transactions").getNode("transactionResponse");
			dateLabel.setText(getTransactionTimestamp(context.response, "sentTimestamp"));
			ownerNameLabel.setText(lastNameField.getValue().trim()+" "+firstNameField.getValue().trim());
			showPage(2);
		} else if (eventName.equals("generatePrintDocument")) {
			printDocument();
		}
	}

	@Override
	public void onChoiceChanged(BasePage page, String key) {
		if(page.equals(birthPage)){
			if(key.equals("takeover")){
				// Only the displayed item "B" enables the branch choice; any other value disables
				// it and clears its selection.
				if(takeOverChoice.getDisplayedItem().equals("B")){
					takeOverBranchChoice.setEnabled(true);
					takeOverBranchChoice.setTextEditable(false);
				}else{
					takeOverBranchChoice.setEnabled(false);
					takeOverBranchChoice.setTextEditable(true);
					takeOverBranchChoice.selectItemByText("");
				}
			}
		}
	}

	@Override
	public void onMessageBoxResult(String type, String message) {
	}

	@Override
	public void handleErrorResponse(SimpleNode responses, String transaId) {
		deleteButton.setVisible(false);
		setExtraNode(responses);
		setSelectedTransactionId(transaId);
		doRequest2("getDefaultSignFlags");
	}

	/**
	 * Removing both listeners before adding l leaves l registered once and this object's own
	 * handler detached from the delete button, however often showResult runs.
	 */
	public void showResult(SimpleNode extra, ActionListener l ){
		deleteButton.removeActionListener(this);
		deleteButton.removeActionListener(l);
		deleteButton.addActionListener(l);
		deleteButton.setVisible(true);
		setExtraNode(extra);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	@Override
	public void handleResponse(SimpleNode responses, String transaId) {
		setExtraNode(responses);
		setSelectedTransactionId(transaId);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	private void populateFromTransaction() {
		SimpleNode requests = getExtraNode();
		SimpleNode request = requests.getNode("transactions").getNode("transactionRequest");
		// Keeping the stored transaction here makes a later send from the birth page carry its
		// transactionId.
		transactionNode = getExtraNode().getNode("transactions");
		fillFromRequest(request);
		showPage(0);
	}

	private void onSuccess() {
		requestSent = false;
		returnToList = true;
		SimpleNode requests = getExtraNode();
		SimpleNode request = requests.getNode("transactions").getNode("transactionRequest");
		fillFromRequest(request);
		showPage(3);
	}

	private void showBookedResult() {
		SimpleNode extra = getExtraNode();
		// Booked results read the request and response children of the extra node, not the
		// transactions child that the other restore paths use.
		SimpleNode r = extra.getNode("request");
		SimpleNode rr = extra.getNode("response");

		extra.getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");
		requestSent = false;

		String status = resources.getString("common.lb.subtitle.booked_accepted");
		text1Label.setText(resources.getString("InternetCardRequest.lb.text1") + status);
		text2Label.setVisible(true);
		nameOnCardLabel.setText(r.getString("nameOnCard"));
		ownerNameLabel.setText(r.getString("ownerName"));
		dateLabel.setText(getBackendTimestamp(rr, "sentTimestamp"));
		printButton.setVisible(true);
		printButton.setEnabled(true);

		showPage(2);
	}

	private void fillFromRequest(SimpleNode request) {
		titleField.setText(request.getString("title"));
		lastNameField.setText(request.getString("lastName"));
		firstNameField.setText(request.getString("firstName"));
		nameOnCardField.setText(request.getString("nameOnCard"));
		ownerNameField.setText(request.getString("ownerName"));
		maidenNameField.setText(request.getString("maidenName"));
		mothersNameField.setText(request.getString("mothersName"));
		birthPlaceField.setText(request.getString("birthPlace"));
		birthDateField.setText(request.getString("birthDate"));
		residenceField.setText(request.getString("residence"));
		notificationAddressField.setText(request.getString("notificationAddress"));
		takeOverChoice.selectItemByText(request.getString("takeOver"));
		takeOverBranchChoice.selectItemByText(request.getString("takeOverBranch"));
		idCardNumberField.setText(request.getString("idCardNumber"));
		passportNumberField.setText(request.getString("passportNumber"));
		mobileFieldGroup.getNotProvidedCheckbox().setState(request.getBoolean("mobileNumberNotProvidedFor3ds"));
		mobileFieldGroup.getRegionCodeChoice().selectItemByText(request.getString("mobileNumberRegionCodeFor3ds"));
		mobileFieldGroup.getMobileNumberField().setText(request.getString("mobileNumberFor3ds"));
		// Replaying the checkbox change on the main page makes the mobile fields' enabled state
		// follow the restored not-provided flag.
		onCheckboxChanged(mainPage, mobileFieldGroup.getNotProvidedCheckbox().getName());
	}

	@Override
	public void onCheckboxChanged(BasePage page, String key) {
		if(page == mainPage){
			if(key.equals(mobileFieldGroup.getNotProvidedCheckbox().getName())){
				mobileFieldGroup.updateEnabled();
			}
		}else if (page.equals(birthPage)) {
			// Birth-page checkbox changes go to the overload that takes both the sign and book
			// checkboxes.
			onCheckboxChanged(signCheckbox, bookCheckbox,key);
		}
	}

}
