/*
 * Runs a three-page loyalty registration flow. On the input page the customer accepts the terms,
 * has a verification code emailed and chooses sign and book options. The summary page mirrors
 * those values for confirmation, and the answer page reports the outcome. Server calls are chained
 * through onRequestPerformed: dictionary data, then default sign/book flags, then contact data on
 * load; checkCode on send; createLoyalityTransacton and then dispatchTransactions on submit.
 * Button presses and dialog answers are routed by page and label, while termsAccepted and
 * emailSent together gate the send button. handleResponse and the public showResult reuse the
 * summary and answer pages to display an existing record.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class LoyalityRegistration extends BaseTransactionFunction implements ItemListener {
	private IBitmapButton conditionsButton;
	private IBitmapButton loyalityButton;
	private IBitmapButton sendToBankButton;
	private IBitmapButton okButton;
	private IBitmapButton printButton;
	private IBitmapButton repairButton;
	private IBitmapButton deleteButton;
	private IBitmapButton cancelButton;
	private IBitmapButton sendButton;
	private IBitmapButton sendCodeButton;
	
	private IBitmapButton summaryOkButton;
	private IBitmapButton summaryCancelButton;
	private IBitmapButton backButton;
	
	private ITextAreaHTML legalText;
	ICheckbox termsCheckbox;
	ICheckbox summaryTermsCheckbox;
	ILabel nameLabel;
	ILabel emailField;
	ILabel notificationLabel;
	ILabel summaryNameLabel;
	ILabel summaryEmailLabel;
	ILabel summaryCodeLabel;
	ILabel answerStatementLabel;
	ILabel answerTimeLabel;
	ILabel extraInfoLabel;
	ILabel codeLabel;
	ILabel errorLabel;
	ILabel answerTextLabel;
	ILabel answerEmailLabel;
	
	ICheckbox signCheckbox;
	ICheckbox bookCheckbox;
	private ICheckbox summarySignCheckbox;
	private ICheckbox summaryBookCheckbox;
	
	private ITextField codeField;
	/**
	 * Last code the customer entered; the send branch keeps the previous value here when the code
	 * field is empty.
	 */
	private String verificationCode;
	
	/**
	 * signFlag and bookFlag are snapshots of the checkboxes taken on sendtobank;
	 * buildTransactionRequest reads them, so a later repair resends the same choices.
	 */
	private boolean signFlag = false;
	private boolean bookFlag = false;
	
	private SimpleNode customerNode;
	private ImgPanel successIcon;
	private ImgPanel failureIcon;
	
	/**
	 * The send button is enabled only once both emailSent and termsAccepted are true, by whichever
	 * of the two events happens second.
	 */
	private boolean emailSent;
	private boolean termsAccepted;
	
	BasePage inputPage;
	BasePage summaryPage;
	BasePage answerPage;
	/**
	 * Static, so these values are shared by every instance; the URLs and titles are filled when
	 * the getDictionaryData response arrives.
	 */
	private static DictionaryKey[] dictionaryKeys;
	private static String conditionsUrl;
	private static String conditionsTitle;
	private static String loyalityUrl;
	private static String loyalityTitle;
	
	public String getVerificationCode() {
		return verificationCode;
	}
	
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
	
	public LoyalityRegistration() {
		verificationCode = "";
		emailSent= false;
		termsAccepted = false;
	}
	
	@Override
	public void init() {
		super.init();
		centerRatio = 0.5;
		// Elsewhere showPage(0), showPage(1) and showPage(2) are used for input, summary and
		// answer, which matches the order in which the pages are added here.
		buildInputPage();
		buildSummaryPage();
		buildAnswerPage();
		// Keys for the VP_ASZF and HUSEG function codes plus the status and error keys; resetFonts
		// requests them, and the reply comes back as getDictionaryData.
		dictionaryKeys = UrlUtil.buildUrlKeys(new String[] {"VP_ASZF", "HUSEG"}, new DictionaryKey[] {
				trStatusKey, dispatchErrorsKey }, "", "", "");				
	}

	private void buildInputPage() {
		inputPage = new BasePage();
		addPage(inputPage, "Input");
		inputPage.setHelpTopic("LoyalityRegistration#bpInput");

		legalText = inputPage.addTextArea("legalStmtLabel", 65, 10, 10, null);
		legalText.setFont(context.mainApplet.font("main"));
		legalText.setBounds(30, 20, 600, 120);
		legalText.setBackground(Color.white);
		legalText.setMargins(10, 10);
		legalText.addActionListener(this);
		legalText.setText(getResourceText("defaultText"));
		legalText.setHoverCursorEnabled(false);
		
		termsCheckbox = inputPage.addCheckbox("regacc_data", null, 30, 90, 20, 20, null, null);
		inputPage.addLabel("regacc_data", 50, 90, 550, 40);
		// itemStateChanged uses this checkbox to lock the pages and to enable the code and send
		// buttons.
		termsCheckbox.addItemListener(this);
		
		
		notificationLabel = inputPage.addAlignedLabel("notificationData", 0, 30, 100, 600, 20);
		notificationLabel.setFont(context.mainApplet.font("bold2"));
		
		nameLabel = inputPage.addLabelPair("nname", 0, 20, 120, 160, 200, 20);
		Rectangle nameRect = nameLabel.getBounds();
		inputPage.addHelp(nameRect.x+nameRect.width+10, nameRect.y, 18, 18, getResourceText("tooltip.loyality.nname"));
		emailField = inputPage.addLabelPair("email", 0, 20, 120, 180, 200, 20);
		Rectangle emailRect = emailField.getBounds();
		inputPage.addHelp(emailRect.x+emailRect.width+10, emailRect.y, 18, 18, getResourceText("tooltip.loyality.email"));
		// 4. "kód küldése gomb"
		codeLabel =inputPage.addAlignedLabel("notificationCode", 0, 100, 270, 600, 20);
		sendCodeButton = inputPage.addButtonWithStyle("sendCode", 200, 270, 100, 20,
				this, 7);
		// Stays disabled until the terms are ticked while an email address is shown.
		sendCodeButton.setEnabled(false);
		Rectangle bounds = sendCodeButton.getBounds();
        inputPage.addHelp(bounds.x+bounds.width+10, bounds.y, 18, 18,
        		getResourceText("tooltip.loyality.code"));		
		codeField = inputPage.addLabeledTextField(50,"verificationCode", 514, 0, 20, 250, 291, 200, 20, null,null,null);
		codeField.setMask("8N");
		Rectangle codeRect = codeField.getBounds();
		inputPage.addHelp(codeRect.x+codeRect.width+10, codeRect.y, 18, 18, getResourceText("tooltip.loyality.checkcode"));

		int[] slots = createSlotPositions(3);

		signCheckbox = inputPage.addCheckbox("sign", null, 220, 330, 80, 250,
				null, null);
		// Sign and book are kept consistent in itemStateChanged: book cannot stay ticked without
		// sign.
		signCheckbox.addItemListener(this);

		bookCheckbox = inputPage.addCheckbox("book", null, 320, 330, 80, 250,
				null, null);
		bookCheckbox.addItemListener(this);
		

		conditionsButton = inputPage.addButtonWithStyle("conditions", -150, 9996, 230,
				20, this, 10);

		loyalityButton = inputPage.addButtonWithStyle("loyality", -150, 9996, 300, 20,
				this, 10);


		inputPage.addButton("cancel", slots[1], 9999, 60, 20, this);
		sendButton = inputPage.addButton("send", slots[2], 9999, 80, 20, this);
	}
		
	private void buildSummaryPage() {
		summaryPage = new BasePage();
		addPage(summaryPage, "Summary");
		summaryPage.setHelpTopic("LoyalityRegistration#bpSummary");
				
		notificationLabel = summaryPage.addAlignedLabel("notificationData", 0, 30, 100, 600, 20);
		notificationLabel.setFont(context.mainApplet.font("bold2"));
		
		summaryNameLabel = summaryPage.addLabelPair("nname", 0, 40, 200, 160, 250, 20);
		summaryNameLabel.setFont(context.mainApplet.font("bold2"));	
		
		summaryEmailLabel = summaryPage.addLabelPair("email", 0, 40, 120, 180, 250, 20);
		summaryEmailLabel.setFont(context.mainApplet.font("bold2"));

		summaryCodeLabel = summaryPage.addLabelPair("verificationCode", 0, 40, 280, 220, 450, 20);
		// Display-only copies: the summary widgets are disabled and filled from the input page
		// when send is pressed.
		summaryCodeLabel.setEnabled(false);
		
		summaryTermsCheckbox = summaryPage.addCheckbox("regacc_data", null, 30, 240, 20, 20, null, null);
		summaryPage.addLabel("regacc_data", 50, 240, 550, 40);
		summaryTermsCheckbox.setState(true);
		summaryTermsCheckbox.setEnabled(false);
		
		summarySignCheckbox = summaryPage.addCheckbox("sign", null, 200, 330, 80, 250,
				null, null);
		summarySignCheckbox.setEnabled(false);
		
		summaryBookCheckbox = summaryPage.addCheckbox("book", null, 280, 330, 80, 250,
				null, null);
		summaryBookCheckbox.setEnabled(false);
		
		int[] slots1= createSlotPositions(4);
		
		sendToBankButton = summaryPage.addButton("sendtobank", slots1[2], 9999, 80, 20, this);
		
		summaryCancelButton = summaryPage.addButton("cancel", slots1[0], 9999, 60,20,this);
		
		backButton = summaryPage.addButton("back", slots1[1], 9999, 100, 20, this);
		
		// Hidden on the normal send path and shown by handleResponse when an existing record is
		// displayed read-only.
		summaryOkButton = summaryPage.addButton("ok", slots1[3], 9999, 120, 20, this);				
		
	}

	private void buildAnswerPage() {
		answerPage = new BasePage();
		addPage(answerPage, "Answer");
		answerPage.setHelpTopic("LoyalityRegistration#bpAnswer");
		
		failureIcon = answerPage.addPipe(470, 40, 20,20);
		// Both icons share one position, and showResult makes only one of them visible.
		successIcon = answerPage.addCross(470, 40, 20,20);
		
		answerTextLabel = answerPage.addAlignedLabel("placeholder", 1, 30, 40, 400, 30);
		
		answerStatementLabel = answerPage.addLabelPair("nyilatkozattevotul", 0, 40, 160, 160, 250, 20);
		answerStatementLabel.setFont(context.mainApplet.font("bold2"));
		answerStatementLabel.setVisible(false);
		
		answerTimeLabel = answerPage.addLabelPair("ido", 0, 40, 160, 180, 250, 20);
		answerTimeLabel.setVisible(false);
		
		answerEmailLabel = answerPage.addLabelPair("emailA", 0, 40, 360, 200, 550, 20);
		answerEmailLabel.setVisible(false);
		
		extraInfoLabel = answerPage.addAlignedLabel("placeholder", 0, 40, 280, 550, 60);
		extraInfoLabel.setText(getResourceText("lb.extra"));
		
		errorLabel = answerPage.addLabel("ilanserror", 0, 300, 638, 60);
		errorLabel.setFont(context.mainApplet.font("bold2"));
		
		int[] slots1= createSlotPositions(5);
		
		okButton = answerPage.addButton("ok1", slots1[0], 9999, 80, 20, this);
		deleteButton = answerPage.addButton("delete", slots1[1], 19998, 80, 20, this);
		repairButton= answerPage.addButton("repair", slots1[2], 19998, 80,20,this);
		cancelButton = answerPage.addButton("cancel", slots1[3], 19998, 80, 20, this);
		
		printButton = answerPage.addButton("print", slots1[4], 9999, 350, 20, this);
		printButton.setTipVisible(true);
	}
	

	@Override
	public void onRequestPerformed(String code) {
		if (code.equals("getDictionaryData")) {
			// The load chain continues with the defaults request below, and that response in turn
			// requests the contact data.
			context.getDictionaryCache().storeItems(context.response);
			String[] conditionsFnc = UrlUtil.getFunctionUrlByCustomer(context,
					"VP_ASZF", "", "", "");
			conditionsUrl = conditionsFnc[0];
			conditionsTitle = conditionsFnc[1];
			String[] loyalityFnc = UrlUtil.getFunctionUrlByCustomer(context,
					"HUSEG", "", "", "");
			loyalityUrl = loyalityFnc[0];
			loyalityTitle = loyalityFnc[1];

			doRequest2("getDefaultSignFlags");
		} else if (code.equals("getDefaultSignFlags")) {
			// Each flag is true only when the response holds the string "I".
			setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString(
			"book").equals("I"));

			// The checkbox updates are queued on the AWT event thread; the next request is sent
			// without waiting for them.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					signCheckbox.setState(isSigned());
					bookCheckbox.setState(isBooked());
				}
			});
			doRequest2("getCustomerContactData");
		} else if (code.equals("getCustomerContactData")) {
			customerNode = context.response.getNode("customer");
			nameLabel.setText(context.getCustomerId());
			emailField.setText(customerNode.getString("email"));
			// The non-short-circuit & evaluates both sides. Example: robinsonFlag false with an
			// empty email shows the initwarning3 text; robinsonFlag true with an empty email
			// reaches the confirm dialog below; a present email with robinsonFlag true shows no
			// dialog.
			boolean display = !customerNode.getBoolean("robinsonFlag") 
			& (null == emailField.getText() || emailField.getText().equals(""));
			if (display) {
				// Every one of these dialogs is named initwarning1, so answering nemok in any of
				// them opens ChangeNotificationData.
				showLabelDialog("initwarning1", "question", "initwarning3",
						new String[] { "nemok", "cancel" });
			}
			else {
				if (null == emailField.getText() || emailField.getText().equals("")){
					showConfirmDialogWithText("initwarning1", "question", "initwarning2",
							new String[] { "nemok", "cancel" });
				}
				else if (!customerNode.getBoolean("robinsonFlag")) {
					showLabelDialog("initwarning1", "question", "initwarning1",
							new String[] { "nemok", "rendi" });
				}
			}
		} else if (code.equals("generateCodeAndSendEmail")) {
			// Only logs, because the button and field state was already updated when the request
			// was sent.
			Debug.debug("Code has been created...");
		} else if (code.equals("checkCode")) {
			if (!context.response.getBoolean("validCode")) {
				// The result of the codeproblem dialog re-enables sendCode and clears the code
				// field, whatever button is pressed.
				showConfirmDialogWithText("codeproblem", "warning", "codeproblem",
						new String[] { "ok" });
			} else {
				showPage(1);
			}
		}else if (code.equals("createLoyalityTransacton")) {
			if (checkActionFailed()) {
				return;
			}
			// Once an id is stored, submitTransaction takes the dispatch branch instead of
			// creating a new transaction.
			setSelectedTransactionId(context.response.getNode("transactions", 0).getString("transactionId"));
			if (context.isRequestOk()) {
				updateConfirmationNode();
				buildTransactionRequest();
				doRequest2("dispatchTransactions");
			}
		} else if (code.equals("dispatchTransactions")) {
			// The entered code is cleared after dispatch.
			codeField.setValue("");
            final SimpleNode transaction = context.response.getNode("transactions", 0);
            final SimpleNode transactionRequest = transaction.getNode("transactionRequest");
            final SimpleNode transactionResponse = transaction.getNode(
                            "transactionResponse");
            
            setSelectedTransactionId(transaction.getString("transactionId"));
            markTransactionFailed(transaction);
            
            // The outcome is applied on the event thread. A booked transaction marks the customer
            // as registered, and the loyalty bar stays visible only when both grade text and point
            // balance are non-empty.
            EventQueue.invokeLater(new Runnable() {
				public void run() {
					if (transaction.getBoolean("booked")) {
						context.setLoyaltyRegistered(true);
						LoyaltyBar lo = context.mainApplet.loyaltyBar;
						String val = transactionResponse.getStringPath("originalResponse.grade.text");
						String pb = transactionResponse.getStringPath("originalResponse.actualPointBalance");
						
						if (val != null && val.length() > 0 && pb!= null && pb.length() > 0) {
							lo.setFirstValue(val);
							lo.setSecondValue(pb);
							lo.setVisible(true);
						} else {
							lo.setVisible(false);
						}
					}
					// adatError is false here, so the answer is built from the live dispatch
					// result.
					showResult(transaction, transactionRequest, transactionResponse,
							false);
					showPage(2);
				}
			});
		} else if (code.equals("downloadLoyaltyRegistration")) {
			openPrintUrl("CM-PDF=1");
		}
	}
	
	@Override
	public void onButtonPressed(BasePage page, String buttonLabel) {
		if (page == inputPage) {
			if ("conditions".equals(buttonLabel)) {
				UIUtils.logUrlClick(this, conditionsUrl, conditionsTitle);
			} else if ("loyality".equals(buttonLabel)) {
				UIUtils.logUrlClick(this, loyalityUrl, loyalityTitle);
			} else if (buttonLabel.equals("send")) {
				if (isInputValid(page)) {
					summaryNameLabel.setText(context.getCustomerId());
					summaryEmailLabel.setText(customerNode.getString("email"));
					summaryCodeLabel.setText(codeField.getValue());
					summaryBookCheckbox.setState(bookCheckbox.isState());
					summarySignCheckbox.setState(signCheckbox.isState());
					summaryOkButton.setVisible(false);
					// An empty field keeps the code already held, so returning from the summary
					// page without retyping still carries it.
					setVerificationCode((codeField.getValue() != null && 
							!codeField.getValue().equals("")) ? codeField.getValue() : verificationCode);
					
					// checkCode reads the code from the request node; a valid reply opens the
					// summary page.
					context.requestNode.set("code", getVerificationCode());
					if (null == emailField.getText() || emailField.getText().equals("") ) {
							showConfirmDialogWithText("initwarning1", "question", "initwarning2",
									new String[] { "nemok", "cancel" });
					} else {
						doRequest2("checkCode"); //next step
					}
				}
			} else if ("sendCode".equals(buttonLabel)) {
				// The code is actually requested in onMessageBoxResult, once the customer confirms
				// with sendCode.
				showConfirmDialogWithText("emailwarning", "emailwarning", "emailwarning", new String[] {"sendCode", "cancel"});
			} else if ("cancel".equals(buttonLabel)) {
				context.mainApplet.showBaseView();
			}
		} else if (page == summaryPage) {
			if ("back".equals(buttonLabel)) {
				showPage(0);
			} else if (buttonLabel.equals("sendtobank")) {
				// The input-page checkboxes are read, not the disabled summary copies, though both
				// hold the same state at this point.
				signFlag = signCheckbox.isState();
				bookFlag = bookCheckbox.isState();
				submitTransaction(); // next step
			} else if ("cancel".equals(buttonLabel)) {
				context.mainApplet.showBaseView();
			}
			else if (buttonLabel.equals("ok")) {
				// Reached only in the read-only view set up by handleResponse.
				summaryPage.locked = false;
				context.mainApplet.showBaseView();
			}
		} else if (page == answerPage) {
			if (buttonLabel.equals("ok1")) {
				answerPage.locked = false;
				context.mainApplet.showBaseView();
			} else if (buttonLabel.equals("print")) {
				doRequest2("downloadLoyaltyRegistration");
			} else if (buttonLabel.equals("repair")) {
				// Repair resends dispatch for the already stored transaction id with the last sign
				// and book snapshot.
				buildTransactionRequest();
				Debug.debug("CWR.buttonPressed.repair: " + context.requestNode);
				doRequest2("dispatchTransactions");
			}
		}
	}

	@Override
	public void onMessageBoxResult(String dialogName, String buttonLabel) {
		if ("initwarning1".equals(dialogName) && "nemok".equals(buttonLabel)) {
			context.setNotificationDataRequested(true);
			context.mainApplet.openPage("ChangeNotificationData");
		} else if ("codeproblem".equals(dialogName)) {
			sendCodeButton.setEnabled(true);
			codeField.setValue("");
		} else if ("emailwarning".equals(dialogName) && "sendCode".equals(buttonLabel)){ 
			// With no email the field is tinted with the error colour and no request is sent.
			if (null == emailField.getText() || emailField.getText().equals("")) {
				emailField.setBackground((Color)resources.getObject("color.textfield.error"));
				emailField.repaint();
			}
			else {
				SimpleNode node = new SimpleNode();
				node.set("userEmail", customerNode.getString("email"));
				// Replaces the whole request node, so it carries only userEmail for
				// generateCodeAndSendEmail.
				context.requestNode = node;
				sendCodeButton.setEnabled(false);
				if(termsAccepted) {
					sendButton.setEnabled(true);
				}
				emailSent=true;
				codeField.setValue("");
				doRequest2("generateCodeAndSendEmail");
			}
		}
	}
	
	private void showResult(SimpleNode adat,
            SimpleNode debug, SimpleNode valasz, boolean adatError) {
        // Success means the actionFailed entry is empty.
        boolean success = adat.isEmpty("actionFailed");
        successIcon.setVisible(!success);
        failureIcon.setVisible(success);

        boolean normalMessage = false;
        boolean booked = false;
        boolean showRepairButton = false;
        boolean errorLabel1 = false;
        boolean extraLabel = false;
        answerPage.locked = false;

        String result = "";
        // The result key follows the first true flag, in the order booked, signed, stored, then
        // rejected. Example: booked false and signed true gives lb.resulttext_signed.
        if (success) {
                if (!adatError) {
                        normalMessage = true;
                        String keyBase = "";
                        if (adat.getBoolean("booked")) {
                                keyBase = "resulttext_booked";
                                booked = true;
                                answerTimeLabel.setText(getBackendTimestampPath(valasz, "originalResponse.backendTimestamp"));
                                answerTimeLabel.setFont(context.mainApplet.font("bold2"));
                                UIUtils.setLabelVisible(answerTimeLabel, answerPage, true);
                        } else if (adat.getBoolean("signed")) {
                                keyBase = "resulttext_signed";
                        } else if (adat.getBoolean("stored")) {
                                keyBase = "resulttext_stored";
                        } else {
                                keyBase = "resulttext_rejected";
                        }
                        result = getResourceText("lb." + keyBase);
                }
        }
        if (success) {
                // In record-display mode a successful item is always reported as booked.
                if (adatError) {
                	String keyBase = "resulttext_booked";
                	result = getResourceText("lb." + keyBase);
                	normalMessage = true;
                        booked = true;
                }
        } else {
        	// A failed item in record-display mode appends its joined error codes to the
        	// lb.ilanserror text.
        	if (adatError) {
                        normalMessage = true;
                        String codes = joinErrorCodes(adat);
                        errorLabel.setText(getResourceText("lb.ilanserror") + codes);
                        result = getResourceText("lb.resulttext_rejected");
                        errorLabel1 = true;
                } else {
                        // Uses the stored item's errorMessage when there is one, otherwise the raw
                        // errorCodes. The page is locked, and codes starting with MS08 offer the
                        // repair button.
                        String errorText = null;
                        SimpleNode errorItem = findTransactionItem(getSelectedTransactionId());
                        if (errorItem != null) {
                                errorText = errorItem.getString("errorMessage");
                        }
                        if (errorText == null) {
                                errorText = adat.getString("errorCodes");
                        }
                        result = errorText;
                        answerPage.locked = true;
                        if (adat.getString("errorCodes").startsWith("MS08")) {
                                showRepairButton = true;
                        }
                }
        }

        answerTextLabel.setText(result);
        answerStatementLabel.setText(context.getCustomerId());
        answerEmailLabel.setText(debug.getString("email"));
        // The email label is shown only on success; without a normal message all the detail labels
        // are hidden.
        if (normalMessage) {
                UIUtils.setLabelVisible(answerStatementLabel, answerPage, true);
                UIUtils.setLabelVisible(answerEmailLabel, answerPage, (success) ? true
                                : false);
                extraInfoLabel.setVisible(success);
        } else {
                UIUtils.setLabelVisible(answerStatementLabel, answerPage, false);
                UIUtils.setLabelVisible(answerEmailLabel, answerPage, false);
                extraInfoLabel.setVisible(false);
        }

        // The delete button appears only in record-display mode, where the public showResult wires
        // its listener.
        if (!adatError) {
                deleteButton.setVisible(false);
                cancelButton.setVisible(false);
                repairButton.setVisible(showRepairButton);
                okButton.setVisible(true);
        } else {
                deleteButton.setVisible(true);
                cancelButton.setVisible(false);
                repairButton.setVisible(false);
                okButton.setVisible(true);
        }
        // Printing is offered only for booked results and triggers downloadLoyaltyRegistration.
        printButton.setVisible(booked);
        errorLabel.setVisible(errorLabel1);
	}
	
	private boolean isInputValid(BasePage page) {
		// Validates the input page's fields; the page argument is not consulted.
		if (!inputPage.validateFields()) {
			return false;
		}
		return true;
	}

	@Override
	public void resetFonts() {
		super.resetFonts();
		emailField.setText("");
		inputPage.resetAll();
		sendButton.setEnabled(false);
		// Both boxes start ticked; the getDefaultSignFlags response overwrites them later.
		bookCheckbox.setState(true);
		signCheckbox.setState(true);
		sendCodeButton.setEnabled(false);
		emailSent = false;
		termsAccepted = false;
		summaryTermsCheckbox.setVisible(true);
		inputPage.locked  = false;
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
		UIUtils.setLabelVisible(answerTimeLabel, answerPage, false);
		// Clearing the id makes the next submitTransaction create a new transaction.
		setSelectedTransactionId((String) null);
		setConfirmationNode((SimpleNode)null);
		clearTransactions();
	}
	
	public void itemStateChanged(ItemEvent itemevent) {
		// Ticking the terms locks both pages. sendCode is enabled only when an email is shown, and
		// send only if a code was already emailed.
		if (itemevent.getSource() == termsCheckbox
				&& itemevent.getStateChange() == ItemEvent.SELECTED) {
			inputPage.locked = true;
			if (null != emailField.getText() && !emailField.getText().equals("")) {
				sendCodeButton.setEnabled(true);
			}
			summaryPage.locked = true;
			termsAccepted = true;
			if (emailSent) {
				sendButton.setEnabled(true);
			}
		} else if (itemevent.getSource() == termsCheckbox
				&& itemevent.getStateChange() == ItemEvent.DESELECTED) {
			sendCodeButton.setEnabled(false);
			sendButton.setEnabled(false);
			summaryPage.locked = false;
			inputPage.locked = false;			
			termsAccepted = false;
		} else if (itemevent.getSource() == signCheckbox) {
			if (!signCheckbox.isState()) {
				bookCheckbox.setState(false);
			}
		} else if (itemevent.getSource() == bookCheckbox) {
			// Unticking book while sign is on only shows a warning and leaves the boxes as they
			// are. Ticking book while sign is off ticks sign. Example: both off, tick book, and
			// sign becomes on.
			if (signCheckbox.isState() && !bookCheckbox.isState()) {
               showDialog("warning", "bookcheckboxwarning",new
                         String[] {"ok"}) ;
            }
			else if(!signCheckbox.isState() && bookCheckbox.isState()) {
				signCheckbox.setState(true);
			}
			
		}
	}

	private void submitTransaction() {
		// Without a selected id a new transaction is built, holding transactionRequest with
		// originalRequest, notificationName, email and the code under verificationCOde. It is also
		// kept as the confirmation node before createLoyalityTransacton is sent.
		if (getSelectedTransactionId() == null) {
			SimpleNode newNode = new SimpleNode();
			SimpleNode transactionNode = new SimpleNode();
			transactionNode.set("transactionRequest", newNode);
			newNode.set("originalRequest", new SimpleNode());
			newNode.set("notificationName",
					customerNode.getString("notificationName"));
			newNode.set("email", customerNode.getString("email"));
			newNode.set("verificationCOde", getVerificationCode());
			context.requestNode.set("transactions", transactionNode);
			setConfirmationNode(transactionNode);
			doRequest2("createLoyalityTransacton");
		} else {
			buildTransactionRequest();
			doRequest2("dispatchTransactions");
		}
	}

	private SimpleNode buildTransactionRequest() {
		// create the request
		SimpleNode newNode = new SimpleNode();
		// store is always true and delete and unsign always false; only sign and book vary, taken
		// from the snapshot made on sendtobank.
		newNode.setBoolean("sign", signFlag);
		newNode.setBoolean("book", bookFlag);
		newNode.setBoolean("delete", false);
		newNode.setBoolean("store", true);
		newNode.setBoolean("unsign", false);
		newNode.set("transactionId", getSelectedTransactionId());
		
		// Replaces any transactions entry already in the request node.
		context.requestNode.set("transactions", newNode);
		return newNode;
	}

	@Override
	public void handleResponse(SimpleNode link, String func) {
		setExtraNode(link);
		SimpleNode simplenode1 = getExtraNode().getNode("transactions").
				getNodePath("transactionRequest");
		summaryNameLabel.setText(simplenode1.getString("notificationName"));
		summaryEmailLabel.setText(simplenode1.getString("email"));
		summaryCodeLabel
				.setText(simplenode1.getString("verificationCOde"));
		sendToBankButton.setVisible(false);
		backButton.setVisible(false);
		summaryCancelButton.setVisible(false);
		summaryOkButton.setVisible(true);
		summaryBookCheckbox.setVisible(false);
		summarySignCheckbox.setVisible(false);
		showPage(1);
	}

	@Override
	public void handleErrorResponse(SimpleNode simplenode, String s) {
	}
	
	/**
	 * Shows a mail-data item on the answer page in record-display mode, where adatError is true.
	 */
	public void showResult(SimpleNode link, ActionListener actionlistener) {
		setExtraNode(link);
		// Both listeners are removed before the caller's is added, so delete reaches only the
		// caller's listener and repeated calls do not stack it.
		deleteButton.removeActionListener(this);
		deleteButton.removeActionListener(actionlistener);
		deleteButton.addActionListener(actionlistener);
		SimpleNode request = getExtraNode().getNode("request");
		SimpleNode response = getExtraNode().getNode("response");
		showResult(getExtraNode().getNodePath("transactionMailDataItems"
				+ ".transactionMailDataItems[0]"), request, response, true);
		showPage(2);
	}    
}
