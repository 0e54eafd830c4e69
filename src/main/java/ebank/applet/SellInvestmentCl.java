/*
 * Drives a three-page sell order for held securities: an input page to pick a holding and a piece
 * count, a summary page, and an answer page that shows the outcome. The entry points resetFonts,
 * handleResponse, handleErrorResponse and showResult each request dictionary keys. The
 * getDictionaryData response then starts a chain of service calls in onRequestPerformed that loads
 * sign flags, accounts and holdings, or goes straight to a stored pending, dispatched or editable
 * view depending on state. Pressing send asks for suitability info. The ok answer of the MiFID
 * alert first opens the informative document and, on a later ok, submits. The investmentSellCl and
 * dispatchTransactions responses then move the user on to the summary and answer pages. The fields
 * recordsByIsin, transaction, transparentUrl and the two alert flags carry data between these
 * asynchronous steps.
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

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

public class SellInvestmentCl extends BaseTransactionFunction  {
	
	/**
	 * Placeholder put into answer labels when no reference or rate values are available.
	 */
	private static String DASH = "-";
	
	/**
	 * Status of the last sell or dispatch response, tested by hasKeStatus and hasReStatus; every
	 * reset and response entry point sets it back to null before reloading.
	 */
	private String status = null;

	BasePage inputPage;
	BasePage summaryPage;
	BasePage answerPage;
	ILabel quantityLabel;
	ILabel warningLabel;
	ITextField piecesField;
	IChoice nameChoice;	
	
	ILabel transRefLabel;
	ILabel ilansHeaderLabel;
	ILabel ilansFooterLabel;
	ILabel customerLabel;
	ILabel incomeDateLabel;
	ILabel securityNameLabel;
	ILabel amountLabel;
	ILabel rateLabel;
	ILabel exchangeRateLabel;	
	String rateUrl;
	String urlId;		
	
	/**
	 * Dictionary key whose rows hold function URLs; onRequestPerformed takes column 1 of the
	 * RATURL row as the rate page address, and the MiFID helper loads its own URL from the same
	 * key.
	 */
	static DictionaryKey functionUrlsKey = new DictionaryKey ("getFunctionUrls", new String [] { "RATURL", MifidFunctionHelper.mifidName } );
	static DictionaryKey clavisAccountTypesKey = new DictionaryKey("getClavisAccountTypes", new String[0]);

	ICheckbox signCheckbox;
	ICheckbox bookCheckbox;
	

	/**
	 * Holdings from the last getInvestmentDataCl response, keyed by ISIN; nameChoice item values
	 * are the same ISINs, so getDisplayedItem results index into this table. It is null until that
	 * response arrives.
	 */
	Hashtable recordsByIsin = null;
	/**
	 * Transaction node held between steps: set from an investmentSellCl response or by
	 * showEditableTransaction, read by submitSell for its transactionId and needed non-null by the
	 * sendtobank action; resetFonts clears it.
	 */
	SimpleNode transaction = null;	
	
	/**
	 * Returned as is by isPageDisabled; set true after a successful sell request or when editing,
	 * false after dispatch, on reset and for the pending view.
	 */
	boolean summaryEnabled = true;
	boolean summaryPending = false;
	
	/**
	 * Informative document URL handed to the MiFID helper and stored in the sell request; cleared
	 * whenever the chosen security changes and restored from the stored request when a saved
	 * transaction is reopened.
	 */
	private String transparentUrl = null;
	
	private ImgPanel successPanel;
	private ImgPanel failurePanel;

	/**
	 * Keys requested from the dictionary cache by every reset and response entry point; their
	 * arrival triggers the getDictionaryData branch of onRequestPerformed.
	 */
	private static DictionaryKey [] dictionaryKeys = { 			
			functionUrlsKey,
			clavisAccountTypesKey,
			MifidFunctionHelper.statementsKey
	};	
	IBitmapButton printButton;
	IBitmapButton deleteButton;
	IBitmapButton summaryInformativeButton;
	IBitmapButton informativeButton;
	IBitmapButton sendButton;	


	MifidFunctionHelper mifidHelper = null;
	ILabel inputIlInformativeLabel;
	ILabel summaryIlInformativeLabel;
	
	/**
	 * mifidAlertShown records that the informative document was already opened in this round, so
	 * the next alert confirmation submits. mifidAlertPending marks that the opening came from the
	 * alert, so a later getExanteDoc response replays the confirmation instead of opening the
	 * print URL.
	 */
	private boolean mifidAlertShown = false;
	private boolean mifidAlertPending = false;
	
	
		
	/**
	 * Builds the pages in the order Input, Summary, Answer; later code uses showPage(0) for
	 * editing, showPage(1) for the pending view and showPage(2) for results. The input page starts
	 * locked and is only unlocked around account handling.
	 */
	@Override
	public void init() {
		unusedCounter = 5;
		addPage(inputPage = new BasePage(), "Input");
		inputPage.locked = true;
		inputPage.setHelpTopic("SellInvestment#bpInput");
		
		nameChoice = inputPage.addLabeledChoice("name", 1536, 0, 0, 200, 80, 310, 20, null, null);
		quantityLabel = inputPage.addLabelPair("quantity", 2, 0, 200, 120, 310, 20);		
		piecesField = inputPage.addLabeledTextField(50, "pieces", 513, 0, 0, 200, 160, 310, 20, null, null, null);
		
		// The MiFID helper is created before the send button exists, and setButtons later hands
		// send to it, so the helper's components sit in the area given to addMifidComponents.
		mifidHelper = new MifidFunctionHelper(this, inputPage);
		mifidHelper.addMifidComponents(0, 310, -1, true, 5);		
		inputPage.addButtonWithStyle("rate", -100, 9996, 200, 20, this, 10).setTipVisible(true);
		
		signCheckbox = inputPage.addCheckbox("sign", (ICheckboxGroup)null, 220, 450, 80, 250, (String) null, (String) null);
		bookCheckbox = inputPage.addCheckbox("book", (ICheckboxGroup)null, 320, 450, 80, 250, (String) null, (String) null);		
		
		// Send and cancel take positions 1 and 0 of a two-slot row from createSlotPositions; the
		// answer page uses a three-slot row for print, delete and ok.
		sendButton = inputPage.addButton("send", createSlotPositions(2)[1], 9999, 60, 20, this);
		mifidHelper.setButtons(new IBitmapButton[] { sendButton });
		inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);
		
		// The summary page receives this function and inputPage; its send, back and cancel buttons
		// are later toggled through the SummaryPage cast in the reset and show methods.
		addPage(summaryPage = new InvestmentSummaryPage (this, inputPage), "Summary");
		inputIlInformativeLabel = inputPage.addLabelPair("ilInformative", 2, 0, 300, 180, 300, 20);
		informativeButton = inputPage.addButtonWithStyle("informative", 120, 180, 450, 20, this, 10);
		summaryIlInformativeLabel = summaryPage.addLabelPair("ilInformative", 2, 0, 300, 180, 300, 20);		
		summaryInformativeButton = summaryPage.addButtonWithStyle("informative", 120, 180, 450, 20, this, 10);	
		summaryPage.setHelpTopic("SellInvestment#bpSummary");
		warningLabel = inputPage.addAlignedLabel("clwarningsell", 0, 0, 200, 500, 50);
		warningLabel.setFont(context.mainApplet.font("main.default"));
		
		
		addPage(answerPage = new BasePage(), "Answer");
		answerPage.setHelpTopic("SellInvestment#bpAnswer");
		// successPanel and failurePanel share one position; each result path shows one of them and
		// hides the other.
		successPanel = answerPage.addCross(470,40,20,20);
		successPanel.setVisible(false);
		failurePanel = answerPage.addPipe(470,40,20,20);
		
		ilansHeaderLabel = answerPage.addAlignedLabel("ilansheader", 0, 0, 40, 470, 50);
		mifidHelper.addPageText(answerPage, 0, 50, 300);

		transRefLabel = answerPage.addLabelPair("ilanstransref", 2, 0, 140, 80, 350, 20);
		customerLabel = answerPage.addLabelPair("ilanscustomer", 2, 0, 140, 100, 350, 20);
		incomeDateLabel = answerPage.addLabelPair("ilansincomedate", 2, 0, 140, 120, 350, 20);
		securityNameLabel = answerPage.addLabelPair("ilansname", 2, 0, 180, 140, 310, 20);
		amountLabel = answerPage.addLabelPair("ilansamount", 2, 0, 140, 160, 350, 20);
		exchangeRateLabel = answerPage.addLabelPair("ilansexchangerate", 2, 0, 260, 180, 230, 20);
		rateLabel = answerPage.addLabelPair("ilansrate", 2, 0, 260, 200, 230, 20);
		answerPage.addButtonWithStyle("informative", 120, 230, 450, 20, this, 10);		
		ilansFooterLabel = answerPage.addAlignedLabel("ilansfooter", 0, 0, 240, 490, 50);		

		printButton = answerPage.addButton("print", createSlotPositions(3)[2], 9999, 80, 20, this);
		deleteButton = answerPage.addButton("delete", createSlotPositions(3)[1], 9999, 80, 20, this);
		answerPage.addButton("ok", createSlotPositions(3)[0], 9999, 80, 20, this);
		
		inputPage.selectDefaultButton("send");
		
		// The informative label and button stay hidden until onChoiceChanged reveals them for a
		// chosen security.
		UIUtils.setLabelVisible(inputIlInformativeLabel, inputPage, false);
		informativeButton.setVisible(false);
	}
	
	@Override
	public void onPageShown(BasePage d) { }
		
	/**
	 * Only the ok answer of the mifidAlert box is handled. The getExanteDoc response also calls
	 * this directly when mifidAlertPending is set, replaying the confirmation after the document
	 * was opened; that second pass finds mifidAlertShown true and submits. canContinue false stops
	 * both steps.
	 */
	@Override
	public void onMessageBoxResult(String servicename, String label) {
		
		if (servicename.equalsIgnoreCase("mifidAlert") && label.equalsIgnoreCase("ok")) {
			
			if (!canContinue) return;
			
			if (inputPage.validateFields()) {
				
				// the first confirmation opens the informative document, the next one submits the order
				if (!mifidAlertShown) {
					
					mifidAlertShown = true;
					mifidAlertPending = true;
					mifidHelper.handleAction("informative", transparentUrl, (SimpleNode) recordsByIsin.get (nameChoice.getDisplayedItem()));
					
				} else {
					this.submitSell();
				}
				
			} else {
				// Failed validation colours the pieces field with the error colour and shows
				// errtext1, the same reaction as the send button.
				piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
				showDialog("errtext1", new String [] {"ok"});
				piecesField.repaint();
			}
			return;
		}		
		
	}	
	/**
	 * Builds the investmentSellCl request from the selected holding and the typed piece count,
	 * then sends it; the response is handled in onRequestPerformed. Any exception while parsing or
	 * building, including a missing record for the displayed item, is caught at the end and shown
	 * like a quantity error.
	 */
	private void submitSell() {
		try {
			
			long cnt = ((NumberFormat)resources.getObject("format.amount")).parse(this.quantityLabel.getText()).longValue();
			
			// Requested pieces must not exceed the held quantity read back from quantityLabel;
			// both are truncated to long, so holding 1500 and asking 1600 sends no request and
			// marks the pieces field as an error.
			if (((NumberFormat)resources.getObject("format.amount")).parse(this.piecesField.getValue()).longValue() <= cnt) {
						
				// The requested count is parsed again with format.hufamount and sent as an int
				// string, separately from the long comparison above.
				DecimalFormat df1 = (DecimalFormat) resources.getObject("format.hufamount");
					
				SimpleNode transactionRequest = new SimpleNode();
				SimpleNode rootRequestNode = new SimpleNode();
				transactionRequest.set("request", rootRequestNode);
				SimpleNode requestNode = new SimpleNode();
				rootRequestNode.set("records", requestNode);
				SimpleNode record = (SimpleNode) recordsByIsin.get (nameChoice.getDisplayedItem());
				requestNode.set("iSIN_kod", record.get("ertekpapir_ISIN_kod"));
				requestNode.set("darab_nevertek", record.get("darab_nevertek"));
				requestNode.set("devizanem", record.get("ertekpapir_devizaneme"));
				// Records without szamlatipus default the account type to "S"; otherwise the
				// nested code value is sent.
				requestNode.set("ertekpapir_szamla_tipus", record.get("szamlatipus") == null ? "S" : record.getPath("szamlatipus.code"));
				requestNode.set("transparent_url", transparentUrl);
				try {
					requestNode.set("igenyelt_ertekpapir_mennyiseg", "" + df1.parse(this.piecesField.getValue()).intValue());
				} catch (ParseException e2) {
					e2.printStackTrace();
				}
				try {
					requestNode.setDate("igenyelt_ugylet_erteknap", record.getDate("teljesites_igert_erteknapja"));
				} catch (ParseException e3) {
					e3.printStackTrace();
				}

				// The MiFID helper writes its code into the same records node before the outer
				// wrapper is assembled.
				mifidHelper.setMifidCode(requestNode);

				SimpleNode firstNode = new SimpleNode();
				
				// A held transaction, from editing or from an earlier sell response, puts its
				// transactionId into the request, so a resubmission carries the existing id; a
				// fresh order sends none.
				if (transaction != null)
					firstNode.set("transactionId", transaction.get("transactionId"));
	
				firstNode.set("transactionRequest", transactionRequest);
				// Name and held quantity travel as additional parameters; showPendingTransaction
				// and showDispatchedResult read them back by name with getNodeValueByName.
				firstNode.add("additionalParameters", createNameValueNode("ertekpapir_megnevezes", nameChoice.getText()));
				firstNode.add("additionalParameters", createNameValueNode("ertekpapir_mennyiseg", record.getString("ertekpapir_mennyiseg")));
				mifidHelper.addParameters(firstNode);
				
				// The wrapper goes into slot 0 of the transactions list in context.requestNode
				// before doRequest2 sends it.
				context.requestNode.set("transactions", 0, firstNode);
				doRequest2("investmentSellCl");			
			} else {
				piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
				showDialog("errtext", new String [] {"ok"});
				piecesField.repaint();
			}
		} catch (Exception pe) {
			piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
			showDialog("errtext", new String [] {"ok"});
			piecesField.repaint();
		}
	}	

	
	/**
	 * Dispatches by button name. MiFID text keys are checked before the named buttons, so a helper
	 * key that shares a name with a later branch is handled by the helper.
	 */
	@Override
	public void onButtonPressed(BasePage page, String buttonname) {
		
		// outside state 2 the informative button of the summary and answer pages opens the document directly
		if ((page.getName().equalsIgnoreCase("Summary") || page.getName().equalsIgnoreCase("Answer")) && buttonname.equalsIgnoreCase("informative") && this.getState() != 2) {
			openPrintUrl("CM-PDF=1");
			return;
		}
			
		if (mifidHelper.isTextKey(page, buttonname)) {
			
			// Pressing informative directly marks the document as shown with no pending alert. The
			// next alert confirmation then submits at once, and a getExanteDoc response opens the
			// print URL instead of replaying the alert.
			if (buttonname.equalsIgnoreCase("informative")) {
				mifidAlertShown = true;
				mifidAlertPending = false;
			}
			
			// Before holdings are loaded there is no record to pass, so the helper receives null.
			if (recordsByIsin == null) {
				mifidHelper.handleAction(buttonname, transparentUrl, null);
			} else {
				mifidHelper.handleAction(buttonname, transparentUrl, (SimpleNode) recordsByIsin.get (nameChoice.getDisplayedItem()));
			}
					
		} else		
			if (buttonname.equals("send")) {
			
				// Send does not submit. It hands complexity, instrument id, pieces, "S", "Q" and
				// currency to setMifidProductData and asks for getSuitabilityInfo; submission
				// happens only after the MiFID alert is confirmed.
				if (inputPage.validateFields()) {				
					
					setMifidProductData(
							((SimpleNode) recordsByIsin.get(this.nameChoice.getDisplayedItem())).getString("complexity_mifid2"), 
							((SimpleNode) recordsByIsin.get(this.nameChoice.getDisplayedItem())).getString("instrumentum_id"), 
							this.piecesField.getValue(), "S", "Q",
							((SimpleNode) recordsByIsin.get(this.nameChoice.getDisplayedItem())).getString("ertekpapir_devizaneme")
					);		
					doRequest2("getSuitabilityInfo");
					
				} else {
					piecesField.setBackground((Color) resources.getObject("color.textfield.error"));
					showDialog("errtext1", new String [] {"ok"});
					piecesField.repaint();
				}
				
			} else
				if (buttonname.equals("back")) {
					showPreviousPage();
					
				} else
					if (buttonname.equals("cancel")) {
						// In state 1 loseChangeAnswer is set before returning to the base view;
						// other states return directly.
						if (state == 1) {
							context.mainApplet.loseChangeAnswer = true;
							context.mainApplet.showBaseView();
						} else {
							context.mainApplet.showBaseView();
						}
						
					} else
						if (buttonname.equals("sendtobank")) {
							
							// Dispatches the held transaction with the sign and book checkbox
							// states, store set and delete and unsign cleared. transaction must be
							// non-null here, which holds after a successful investmentSellCl
							// response or after showEditableTransaction.
							SimpleNode transactionRequest = new SimpleNode();
							transactionRequest.setBoolean("sign", signCheckbox.isState());
							transactionRequest.setBoolean("book", bookCheckbox.isState());
							transactionRequest.setBoolean("delete", false);
							transactionRequest.setBoolean("store", true);
							transactionRequest.setBoolean("unsign", false);
							transactionRequest.set("credential", "");
							transactionRequest.set("transactionId", transaction.get("transactionId"));
							context.requestNode.set("transactions", transactionRequest);
							doRequest2("dispatchTransactions");
													
						} else
							if (buttonname.equals("legalstatement")) {
								
								mifidHelper.showWarning();
								
							} else
								if (buttonname.equals("ok")) {
									context.mainApplet.showBaseView();
									
								} else
									if (buttonname.equals("print")) {
										doRequest2 ("generatePrintDocument");
					
									} else
										if (buttonname.equals("rate")) {
											// Opens rateUrl, which is empty when no RATURL row
											// exists, and logs the click with urlId and
											// functionId; any exception is swallowed so the dialog
											// stays usable.
											try {
												context.mainApplet.openBrowser (rateUrl);
												context.requestNode.add("urlId", urlId);
												context.requestNode.add("functionId", functionId);
												doRequest2("logURLClick");
												
											} catch (Exception ex) {
												
											}
										}
	}			

	/**
	 * Holds two chains of checks. The first handles the setup sequence getDictionaryData,
	 * getDefaultSignFlags and getFunctionAccounts, each requesting the next. The second handles
	 * holdings, suitability, sell, dispatch, print and document responses. getFunctionAccounts
	 * ends by requesting getInvestmentDataCl, whose response reaches the second chain on a later
	 * call.
	 */
	@Override
	public void onRequestPerformed(String serviceName) throws LeaveRequestPerformedException {
		if (serviceName.equals("getDictionaryData")) {
			
			context.getDictionaryCache().storeItems (context.response);
			
			// Only in state 0 is the MiFID area hidden before a holding is chosen.
			if (state == 0)
				mifidHelper.hideAll();
			
			urlId = "RATURL";
			
			// findDictionaryRow is called once to test and once to read column 1; a missing row
			// leaves rateUrl empty.
			rateUrl = (findDictionaryRow (SellInvestmentCl.functionUrlsKey, urlId, 0) != null) ? findDictionaryRow (SellInvestmentCl.functionUrlsKey, urlId, 0)[1] : "";			
			mifidHelper.loadUrl(SellInvestmentCl.functionUrlsKey);
			
			// States 2 and 1 stop the setup chain here and render a stored transaction from the
			// extra node; other states go on to sign flags, accounts and holdings.
			if (state == 2) {
				showDispatchedResult();
				return;
			}
			
			if (state == 1) {
				showPendingTransaction();
				return;
			}
			
			doRequest2 ("getDefaultSignFlags");
			
		} else
			if (serviceName.equals("getDefaultSignFlags")) {
				
				// A flag equal to "I" turns its checkbox on; any other value turns it off.
				setSignAndBook (context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));

				if (state != 2) {
					
					context.requestNode.setBooleanPath("enabledActions.store", true);	
					doRequest2 ("getFunctionAccounts");
					
				} else
					if (state == 2) {
						showDispatchedResult();
						return;
					}				
				
			} else
				if (serviceName.equals("getFunctionAccounts")) {	
					
					// inputPage is unlocked only while handleAccountsNode runs and is locked again
					// right after.
					inputPage.locked = false;
					handleAccountsNode(context.response);
					inputPage.locked = true;
					
					this.fillAccountChoice((IChoice) null, "store");
					// The first entry of accountsWithActions is selected by branch, customerId and
					// suffix joined with no separator; for example "100", "2345" and "01" give
					// "100234501".
					SimpleNode account = context.response.getNodeArray("accountsWithActions") [0].getNode("account");
					selectAccount(account.getString("branch") + account.getString("customerId") + account.getString("suffix"));										
					updateCheckboxes(signCheckbox, bookCheckbox);					
					
					doRequest2 ("getInvestmentDataCl");					
				}
		
		
		// Each record is stored under its ertekpapir_ISIN_kod and added to nameChoice with
		// ertekpapir_megnevezes as text and the ISIN as value. The table is rebuilt on each
		// response, so a repeated ISIN keeps only the later record in it.
		if (serviceName.equals("getInvestmentDataCl")) {
			SimpleNode[] rootNode = context.response.getNodeArray("records");
			
			System.out.println("TESTER INFO");
			
			recordsByIsin = new Hashtable();
			if (rootNode != null) {
				for (int i = 0; i < rootNode.length; i++) {
					
					System.out.println(rootNode[i]);
					String isin = rootNode[i].getString("ertekpapir_ISIN_kod");
					recordsByIsin.put(isin, rootNode[i]);
					nameChoice.addItem(rootNode [i].getString("ertekpapir_megnevezes"), isin);
				}
			}
							
			// With no holdings the no-result dialog is shown. A single holding is selected at once
			// through onChoiceChanged so its quantity appears without user action. With more than
			// one, the user must choose.
			if (nameChoice.getItemCount() == 0) {
				showNoResultDialog();
				
			} else 
			if (nameChoice.getItemCount() == 1) {
				onChoiceChanged(inputPage, "name");
			}
			
			setErrorPageVisible (true);
		
			// State 3 restores a saved transaction only after the holdings are in nameChoice,
			// because showEditableTransaction selects the item by its ISIN value.
			if (state == 3) {
				showEditableTransaction();
			}
			setErrorPageVisible (true);
			
		} else
			if (serviceName.equals("getSuitabilityInfo")) {
				
				// Loads the suitability controls and shows the MiFID alert; its ok answer arrives
				// in onMessageBoxResult.
				loadWeshControls(context.response);
				showMifidAlert(messages, this);
				
			} else
				if (serviceName.equals("investmentSellCl")) {

					SimpleNode node = context.response.getNode("transactions", 0);
					
					// Id and status are stored before the failure check, so they are kept even
					// when that check returns early.
					setSelectedTransactionId(node.getString("transactionId"));		
					status = node.getString("status");
					
					if (checkActionFailed()) {
						return;
					}					
					summaryEnabled = true;
					// On success the returned transaction becomes the held one, which sendtobank
					// later dispatches.
					transaction = context.response.getNode("transactions", 0);
					showNextPage();
						
				} else
					if (serviceName.equals("dispatchTransactions")) {

						// The summary is disabled before the failure check, so it stays disabled
						// even when the dispatch fails.
						summaryEnabled = false;
						
						SimpleNode node = context.response.getNode("transactions", 0);
						
						setSelectedTransactionId(node.getString("transactionId"));
						status = node.getString("status");						
						
						if (checkActionFailedWithError()) {
							return;
						}						
						
						// On this path failurePanel is always shown and successPanel hidden;
						// showDispatchedResult chooses between them from buildMailText.
						successPanel.setVisible(false);
						failurePanel.setVisible(true);
						
						SimpleNode transactionNode = context.response.getNodeArray("transactions") [0];
						SimpleNode responseNode = transactionNode.getNode("transactionResponse");
						SimpleNode requestNode = transactionNode.getNode("transactionRequest");

						// Print is visible and enabled only when hasBookedOrFailed accepts the
						// returned transactions.
						printButton.setEnabled(hasBookedOrFailed(context.response.getNodeArray("transactions")));
						printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
						if (responseNode == null) {
							transRefLabel.setText(DASH);
						} else {
							try {
								transRefLabel.setText(responseNode.getString("keresazonosito"));
								
							} catch(Exception ex) {
								Debug.log("Exception occured in invBuy request: " + ex);
							}
						}

						customerLabel.setText(context.customerId);
						fillStatusLabels(context.response, incomeDateLabel, transRefLabel);
						// The header starts empty, so on this path a valaszkod other than 00, 02,
						// 03, 04, 05 or 06 leaves it blank.
						ilansHeaderLabel.setText("");
								
						String ilansHeader = resources.getString("SellInvestmentCl.lb.ilansheaderpre");
						IDateFormat dateParser = (IDateFormat) resources.getObject("format.timestampparser");
						IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");

						// With a response, teljesitett_tranzakcioertek goes to exchangeRateLabel
						// and teljesitett_ar_arfolyam, with the currency, to rateLabel. The two
						// captions are rebuilt to carry the currency in parentheses.
						if (responseNode != null) {
							
							mifidHelper.refresh();
							
							try {
								SimpleNode records = responseNode.getNode("records");									
								securityNameLabel.setText(nameChoice.getText());
								((ILabel) answerPage.components.get("ilansexchangerate.label")).setText(resources.getString("SellInvestmentCl.lb.ilansexchangerate") + " (" + records.getString("devizanem") + ") :");
								((ILabel) answerPage.components.get("ilansrate.label")).setText(resources.getString("SellInvestmentCl.lb.ilansrate") + " :");
								
								Number amount = ((NumberFormat) resources.getObject("format.amountparser")).parse(records.getString("teljesitett_tranzakcioertek"));
								double amountDouble = amount.doubleValue();
								exchangeRateLabel.setText(((NumberFormat) resources.getObject("format.amount")).format(amountDouble));								
								
								// The rate has its own try, so a missing or unparseable rate
								// leaves only rateLabel unfilled while the other labels are still
								// set.
								try {
									
									double exchangeDouble = ((NumberFormat) resources.getObject("format.amountparseroverview")).parse(records.getString("teljesitett_ar_arfolyam")).doubleValue();	
									rateLabel.setText(((NumberFormat) resources.getObject("format.amount")).format(exchangeDouble) + " " + records.getString("devizanem"));
									
								} catch (Exception ex) {
									Debug.log("[SellInvestmentCl]" + ex);
								}
								
								Date dt = dateParser.parse(records.getString("teljesitett_ugylet_erteknap"));
								String valaszkod = responseNode.getString("valaszkod");
								String dateF = ((IDateFormat) resources.getObject("format.date")).format (dt);	
								
								mifidHelper.setDefaultTexts();								
								// Codes 03, 04, 05 and 06 replace both value labels with the
								// null-value text, while 00 and 02 keep the parsed values. Footers
								// differ: 04 and 05 use ilansfooterend1, 06 uses a fixed footer
								// plus the helper's attention texts, and the rest use
								// ilansfooterend after the date.
								if (valaszkod.equals("03")) {
									
									ilansHeaderLabel.setText(ilansHeader + dateF + resources.getString("SellInvestmentCl.lb.ilansheaderend3"));
									rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
									exchangeRateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
									ilansFooterLabel.setText(resources.getString("SellInvestmentCl.lb.ilansfooter") + dateF + resources.getString("SellInvestmentCl.lb.ilansfooterend"));
									
								} else
									if (valaszkod.equals("00") || valaszkod.equals("02")) {
										
										ilansHeaderLabel.setText(ilansHeader + dateF + resources.getString("SellInvestmentCl.lb.ilansheaderend02"));
										
										ilansFooterLabel.setText(resources.getString("SellInvestmentCl.lb.ilansfooter") + dateF + resources.getString("SellInvestmentCl.lb.ilansfooterend"));
																			
									} else
										if (valaszkod.equals("04") || valaszkod.equals("05")) {
											
											ilansHeaderLabel.setText(ilansHeader + dateF + resources.getString("SellInvestmentCl.lb.ilansheaderend45"));
											rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
											exchangeRateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
											ilansFooterLabel.setText(resources.getString("SellInvestmentCl.lb.ilansfooter") + dateF + resources.getString("SellInvestmentCl.lb.ilansfooterend1"));	
											
										} else
											if (valaszkod.equals("06")) {
												
												mifidHelper.setTexts("SellInvestmentCl.lb.ilansfooter6_attention1", "SellInvestmentCl.lb.ilansfooter6_attention2");
												ilansHeaderLabel.setText(ilansHeader + dateF + resources.getString("SellInvestmentCl.lb.ilansheaderend06"));
												rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
												exchangeRateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
												ilansFooterLabel.setText(resources.getString("SellInvestmentCl.lb.ilansfooter6"));
												
											} 
								// Any exception earlier in this try, such as missing records or a
								// bad date, skips the remaining labels including this quantity; it
								// is only logged.
								Number number = ((NumberFormat) resources.getObject("format.amountparser")).parse(records.getString("teljesitett_ertekpapir_mennyiseg"));
								amountLabel.setText(((NumberFormat)resources.getObject("format.amount")).format (number));
								
							} catch (Exception ex) {
								
								Debug.log("Exception occured in investmentSell request: " + ex);							
							}
							
						} else {
							
								// Without a response only the request is known. The name is looked
								// up by ISIN in recordsByIsin, with "-" when absent. Rates become
								// dashes and the amount is the requested piece count.
								try{
									SimpleNode records = requestNode.getNode("request").getNode("records");
									SimpleNode dict = (SimpleNode) this.recordsByIsin.get(records.getString("iSIN_kod"));
									securityNameLabel.setText(dict == null ? "-" : dict.getString("ertekpapir_megnevezes"));
									exchangeRateLabel.setText(DASH);
									rateLabel.setText(DASH);
									amountLabel.setText(records.getString("igenyelt_ertekpapir_mennyiseg"));
									
								} catch (Exception ex) {
									Debug.log("Exception occured in invBuy request: " + ex);		
									ex.printStackTrace();
									
								}
								

								ilansFooterLabel.setText("");
								// The header uses the server date and picks the signed or the
								// recorded ending from the transaction's signed flag.
								if (transactionNode.getBoolean("signed")) {
									ilansHeaderLabel.setText(ilansHeader + dateFormat.format(context.serverTime) + resources.getString("BuyInvestmentCl.lb.ilansheaderend.signed"));
								} else {
									ilansHeaderLabel.setText(ilansHeader + dateFormat.format(context.serverTime) + resources.getString("BuyInvestmentCl.lb.ilansheaderend.record"));
								}
												
						}	
						mifidHelper.updateBottomVisibility();
						// Shows the answer page with the labels filled above.
						showPage(2);		
						

					} else
						if (serviceName.equals("generatePrintDocument")) {
							printDocument();
						} else 
							if (serviceName.equals("getExanteDoc")) {
							
							// If the document was opened from the MiFID alert, the confirmation is
							// replayed so the order is submitted; otherwise the document print URL
							// is opened.
							if (!mifidAlertPending) {
								openPrintUrl("CM-PDF=1");

							} else {
								onMessageBoxResult("mifidAlert", "ok");
							}
						}
	}
	
	/**
	 * Shows the MiFID note when isExemptCustomer returns true for the ISIN. With a statement, the
	 * additional label gets its text only when the note is shown, and its visibility follows the
	 * flag. Without a statement, the no-break text is set or cleared.
	 */
	private void updateMifidText(String isinCode) {
		
		boolean mifidDisplay = MifidFunctionHelper.isExemptCustomer(isinCode);
		
		if (mifidHelper.hasStatement) {
			
			if (mifidDisplay) {
				mifidHelper.additionalLabel.setText(getResourceText ("lb.mifidtextNoBreakbefPenzpiacV2"));
			}
			mifidHelper.additionalLabel.setVisible(mifidDisplay);
			
		} else
			if (mifidDisplay) {
				mifidHelper.setNoBreakText ("common.lb.mifidtextNoBreakPenzpiac");
				
			} else {
				mifidHelper.setNoBreakText((String) null);
			}
	}
	
	/**
	 * Only the name choice is handled. The quantity label is ertekpapir_mennyiseg parsed as a long
	 * and formatted with format.amount; a non-integer string throws, is printed and leaves the
	 * label unchanged. After the try, the informative controls become visible, transparentUrl is
	 * cleared and send is enabled, so any new selection drops the earlier document URL.
	 */
	@Override
	public void onChoiceChanged(BasePage page, String name) {
		
		if (name.equals("name")) {
			
			try {
				SimpleNode dict = null, selectedItem = null;
				
				String amount;
				if (nameChoice.getItemCount() == 1) {
					// a single holding is selected directly, without the product setup below
					SimpleNode singleItem = (SimpleNode) recordsByIsin.get(nameChoice.getItemAt(0));
					nameChoice.selectItemByText(singleItem.getString("ertekpapir_megnevezes"));					
					nameChoice.selectByValue(nameChoice.getItemAt(0));
					
					amount = ((NumberFormat) resources.getObject("format.amount")).format(Long.parseLong(singleItem.getString("ertekpapir_mennyiseg")));					
					quantityLabel.setText("" + amount);
					
				} else {
					// With several items the displayed ISIN picks the record, and only this path
					// loads the MiFID statement and refreshes the helper.
					selectedItem = dict = (SimpleNode) recordsByIsin.get(nameChoice.getDisplayedItem());	
				}

				if (dict != null) {
					
					mifidHelper.loadStatementFromNode(selectedItem);
					mifidHelper.updateDynamicVisibility();
					this.updateMifidText(dict.getString("ertekpapir_ISIN_kod"));
					mifidHelper.refresh();
					
					amount = ((NumberFormat) resources.getObject("format.amount")).format(Long.parseLong(dict.getString("ertekpapir_mennyiseg")));	
					quantityLabel.setText("" + amount);					
				}
				
				piecesField.setBackground((Color) resources.getObject("color.textfield.background"));
				piecesField.repaint();

			} catch (Exception ex) {				
				System.out.println(ex);
			}
			informativeButton.setVisible(true);
			UIUtils.setLabelVisible(inputIlInformativeLabel, inputPage, true);
			transparentUrl = null;
			sendButton.setEnabled(true);
		}
		
	}

	/**
	 * Returns the function to a fresh order. It clears status, the held transaction, both alert
	 * flags and the MiFID statement, restores checkbox and summary button visibility, hides delete
	 * and empties the input page. It then requests dictionary keys, whose arrival restarts the
	 * load chain in onRequestPerformed. Clearing mifidAlertShown means the next alert confirmation
	 * opens the document again.
	 */
	@Override
	public void resetFonts() {			
		summaryPage.locked = true;

		status = null;
		summaryEnabled = false;
		summaryPending = false;
		transaction = null;
		mifidAlertShown = false;
		mifidAlertPending = false;
		
		mifidHelper.clearStatement();
		
		this.signCheckbox.setVisible(true);
		this.bookCheckbox.setVisible(true);

		this.deleteButton.setVisible(false);
		( (SummaryPage) summaryPage).sendButton.setVisible(true);
		( (SummaryPage) summaryPage).backButton.setVisible(true);
		( (SummaryPage) summaryPage).cancelButton.setVisible(true);
		
		inputPage.resetAll();		
		quantityLabel.setText("");
		
		super.resetFonts();
		setErrorPageVisible (false);
		mifidHelper.refresh();
		UIUtils.setLabelVisible(inputIlInformativeLabel, inputPage, false);	
		informativeButton.setVisible(false);
		summaryInformativeButton.setVisible(true);
		transparentUrl = null;
		context.getDictionaryCache().requestKeys (this, dictionaryKeys);
	}
	
	/**
	 * Reports summaryEnabled unchanged; it is set by the sell, dispatch, reset and show methods.
	 */
	@Override
	protected boolean isPageDisabled() {
		return summaryEnabled;
	}

	/**
	 * MiFID text keys go to the helper; other input-page checkboxes go to the inherited handler
	 * together with the sign and book boxes.
	 */
	@Override
	public void onCheckboxChanged(BasePage page, String fieldname) {
				
		if (mifidHelper.isTextKey(page, fieldname)) {
			mifidHelper.handleClick(fieldname);					
		} else
			if (page.equals(inputPage)) {
				this.onCheckboxChanged (this.signCheckbox, this.bookCheckbox, fieldname);			
			}		
	}
	
	/**
	 * Reloads for a failed stored transaction: the summary is locked, delete hidden and the input
	 * cleared, the node is kept as the extra node and its id selected. The dictionary request then
	 * leads to the view for the current state.
	 */
	@Override
	public void handleErrorResponse (SimpleNode transaction, String fontsId) {
		
		summaryPage.locked = true;
		deleteButton.setVisible(false);

		status = null;
		
		inputPage.resetAll();		
		setExtraNode(transaction);
		setSelectedTransactionId(fontsId);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}
	
	/**
	 * Reloads like handleResponse but leaves the input page as it is and rewires the delete
	 * button. This class and the given listener are removed before the listener is added, so
	 * delete presses go to the caller's listener.
	 */
	public void showResult (SimpleNode transaction, ActionListener listener) {
		
		summaryPage.locked = false;			

		deleteButton.removeActionListener(this);
		deleteButton.removeActionListener(listener);
		deleteButton.addActionListener (listener);
		deleteButton.setVisible(true);
		
		status = null;
		
		setExtraNode(transaction);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);		
	}	

	
	/**
	 * Same reload as handleErrorResponse, except the summary page is unlocked and delete
	 * visibility is left unchanged.
	 */
	@Override
	public void handleResponse (SimpleNode transaction, String fontsId) {
		
		summaryPage.locked = false;
			
		status = null;
		
		inputPage.resetAll();
		setExtraNode(transaction);
		setSelectedTransactionId(fontsId);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);	
	}	
	
	
	/**
	 * Read-only summary view of a stored transaction. Records and additional parameters come from
	 * the extra node's transactions entry. The stored name is added to the choice with value
	 * SHOW_VALUE and selected, quantity and pieces are copied, and the checkboxes and the summary
	 * send and back buttons are hidden.
	 */
	private void showPendingTransaction() {
		
		SimpleNode transactionRequest = getExtraNode().getNode("transactions").getNode("transactionRequest").getNode("request").getNode("records");
		SimpleNode[] transactionAdditionalData = getExtraNode().getNode("transactions").getNodeArray("additionalParameters");
		
		String name = getNodeValueByName(transactionAdditionalData, "ertekpapir_megnevezes");
		// transparentUrl is restored from the stored request so the informative controls can open
		// the same document.
		transparentUrl = transactionRequest.getString("transparent_url");
		String amount = getNodeValueByName(transactionAdditionalData, "ertekpapir_mennyiseg");

		nameChoice.addItem(name, "SHOW_VALUE");
		nameChoice.selectByValue("SHOW_VALUE");		

		quantityLabel.setText(amount);
		piecesField.setText(transactionRequest.getString("igenyelt_ertekpapir_mennyiseg"));
		
		mifidHelper.setStatementFromNodes(transactionAdditionalData);
		mifidHelper.updateDynamicVisibility();
		this.updateMifidText(transactionRequest.getString("iSIN_kod"));
		context.mainApplet.loseChangeAnswer = true;

		signCheckbox.setVisible(false);
		bookCheckbox.setVisible(false);
		summaryEnabled = false;
		
		( (SummaryPage) summaryPage).sendButton.setVisible(false);
		( (SummaryPage) summaryPage).backButton.setVisible(false);
		( (SummaryPage) summaryPage).cancelButton.setVisible(true);
		
		showPage(1);
	}
	
	/**
	 * Answer-page view of a transaction that was already dispatched, read from the extra node.
	 * Here request, response and transactionMailDataItems sit at its top level rather than under a
	 * transactions entry.
	 */
	private void showDispatchedResult() {
		
		SimpleNode transactionRequest = getExtraNode().getNode("request");	
		SimpleNode transactionResponse = getExtraNode().getNode("response");		
		SimpleNode transactionAdditionalData[] = getExtraNode().getNodePathArray("transactionMailDataItems.transactionMailDataItems.additionalParameters");	

		mifidHelper.setStatementFromNodes(transactionAdditionalData);
		mifidHelper.updateBottomVisibility();
		
		SimpleNode requestNode = transactionRequest.getNode("request").getNode("records");
		
		// Without stored request records the summary informative controls are hidden, since there
		// is no transparent URL to open.
		if (requestNode != null) {
			transparentUrl = requestNode.getString("transparent_url");		
		} else {
			UIUtils.setLabelVisible(summaryIlInformativeLabel, summaryPage, false);	
			summaryInformativeButton.setVisible(false);
		}
		
		try {		
			transRefLabel.setText(transactionResponse.getString("keresazonosito"));
			
		} catch(Exception ex) {
			transRefLabel.setText(DASH);
			Debug.log("Exception occured in invBuy request: " + ex);
		}
		
		customerLabel.setText(context.customerId);
		ilansHeaderLabel.setText("");

		// A non-null buildMailText result marks a rejection: its text becomes the footer, the
		// header suffix switches to rejected and successPanel is shown. Otherwise failurePanel is
		// shown with the standard footer.
		String cutomerErrorMessage = buildMailText(getExtraNode());			
		String ilansHeaderData = resources.getString("common.lb.subtitle.booked_completed");			

		if (cutomerErrorMessage != null) {		
			ilansHeaderData = resources.getString("common.lb.subtitle.rejected");
			ilansFooterLabel.setText(cutomerErrorMessage);	
			successPanel.setVisible(true);
			failurePanel.setVisible(false);
			
		} else {
			ilansFooterLabel.setText(resources.getString("BuyInvestmentCl.lb.ilansfooter"));	
			successPanel.setVisible(false);
			failurePanel.setVisible(true);
		}
		
		String ilansHeader = resources.getString("SellInvestmentCl.lb.ilansheaderpre");
		IDateFormat dateParser = (IDateFormat) resources.getObject("format.timestampparser");

		// With a response, values are filled as after a fresh dispatch, except that an unlisted
		// valaszkod gets the error header ending with no date.
		if (transactionResponse != null) {
			
			mifidHelper.handleNode(transactionResponse);	
						
			fillStatusLabels(transactionResponse, incomeDateLabel, transRefLabel);
						
			try {
				SimpleNode records = transactionResponse.getNode("records");
				
				String name = getNodeValueByName(transactionAdditionalData, "ertekpapir_megnevezes");
				securityNameLabel.setText(name == null ? "-" : name);
				((ILabel) answerPage.components.get("ilansexchangerate.label")).setText(resources.getString("SellInvestmentCl.lb.ilansexchangerate") + " (" + records.getString("devizanem") + ") :");
				((ILabel) answerPage.components.get("ilansrate.label")).setText(resources.getString("SellInvestmentCl.lb.ilansrate") + " :");
				
				Number amount = ((NumberFormat) resources.getObject("format.amountparser")).parse(records.getString("teljesitett_tranzakcioertek"));
				double amountDouble = amount.doubleValue();
				exchangeRateLabel.setText(((NumberFormat) resources.getObject("format.amount")).format(amountDouble));								
				
				try {
					
					double exchangeDouble = ((NumberFormat) resources.getObject("format.amountparseroverview")).parse(records.getString("teljesitett_ar_arfolyam")).doubleValue();	
					rateLabel.setText(((NumberFormat) resources.getObject("format.amount")).format(exchangeDouble) + " " + records.getString("devizanem"));
					
				} catch (Exception ex) {
					Debug.log("[SellInvestmentCl] " + ex);
				}
				
				Date dt = dateParser.parse(records.getString("teljesitett_ugylet_erteknap"));
				String valaszkod = transactionResponse.getString("valaszkod");
				String dateF = ((IDateFormat) resources.getObject("format.date")).format (dt);	
				
				mifidHelper.setDefaultTexts();
				
				if (valaszkod.equals("03")) {
					
					ilansHeaderLabel.setText(ilansHeader + dateF + this.resources.getString("SellInvestmentCl.lb.ilansheaderend3"));
					rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
					exchangeRateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
					ilansFooterLabel.setText(this.resources.getString("SellInvestmentCl.lb.ilansfooter") + dateF + this.resources.getString("SellInvestmentCl.lb.ilansfooterend"));
					
				} else
					if (valaszkod.equals("00") || valaszkod.equals("02")) {
						
						ilansHeaderLabel.setText(ilansHeader + dateF + this.resources.getString("SellInvestmentCl.lb.ilansheaderend02"));
						ilansFooterLabel.setText(this.resources.getString("SellInvestmentCl.lb.ilansfooter") + dateF + this.resources.getString("SellInvestmentCl.lb.ilansfooterend"));
															
					} else
						if (valaszkod.equals("04") || valaszkod.equals("05")) {
							
							ilansHeaderLabel.setText(ilansHeader + dateF + this.resources.getString("SellInvestmentCl.lb.ilansheaderend45"));
							rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
							exchangeRateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
							ilansFooterLabel.setText(this.resources.getString("SellInvestmentCl.lb.ilansfooter") + dateF + this.resources.getString("SellInvestmentCl.lb.ilansfooterend1"));	
							
						} else
							if (valaszkod.equals("06")) {
								
								mifidHelper.setTexts("SellInvestmentCl.lb.ilansfooter6_attention1", "SellInvestmentCl.lb.ilansfooter6_attention2");
								ilansHeaderLabel.setText(ilansHeader + dateF + this.resources.getString("SellInvestmentCl.lb.ilansheaderend06"));
								rateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
								exchangeRateLabel.setText(resources.getString("common.lb.ilansnullvalue"));
								ilansFooterLabel.setText(this.resources.getString("SellInvestmentCl.lb.ilansfooter6"));
								
							} else {
								ilansHeaderLabel.setText(ilansHeader + resources.getString("SellInvestmentCl.lb.ilansheaderend_error"));
							}
						
					Number number = ((NumberFormat) resources.getObject("format.amountparser")).parse(records.getString("teljesitett_ertekpapir_mennyiseg"));
					amountLabel.setText(((NumberFormat)resources.getObject("format.amount")).format (number));
				
			} catch (Exception ex) {
				Debug.log("Exception occured in investmentSell request: " + ex);
				ex.printStackTrace();
				
			}
			
		} else {
			
			// Without a response, values come from the stored request; the header then joins the
			// server date, a fixed ending and the booked or rejected suffix chosen above.
			try{
				SimpleNode records = transactionRequest.getNode("request").getNode("records");
				
				String name = getNodeValueByName(transactionAdditionalData, "ertekpapir_megnevezes");
				securityNameLabel.setText(name == null ? "-" : name);
				
				exchangeRateLabel.setText(DASH);
				rateLabel.setText(DASH);
				
				amountLabel.setText(records.getString("igenyelt_ertekpapir_mennyiseg"));
				
			} catch (Exception ex) {
				Debug.log("Exception occured in invSell request: " + ex);		
				ex.printStackTrace();
				
			}
						
			IDateFormat dateF = (IDateFormat) resources.getObject("format.date");
			
			ilansHeaderLabel.setText(ilansHeader + dateF.format (context.serverTime) + resources.getString("BuyStockCl.lb.ilansheaderend") + ilansHeaderData);
			
		}

		// Print is always offered here, unlike the hasBookedOrFailed check after a fresh dispatch.
		printButton.setVisible(true);
		printButton.setEnabled(true);
		
		showPage(2);			
	}
	
	/**
	 * Reopens a saved transaction on the input page for changes. The transactions node becomes the
	 * held transaction, so submitSell sends its id. The holding is selected by ISIN and
	 * onChoiceChanged fills quantity and MiFID data. transparentUrl and pieces are set afterwards,
	 * because onChoiceChanged clears the URL.
	 */
	private void showEditableTransaction() {
		
		transaction = getExtraNode().getNode("transactions");		
		
		SimpleNode transactionRequest = getExtraNode().getNode("transactions").getNode("transactionRequest").getNode("request").getNode("records");
		SimpleNode[] transactionAdditionalData = getExtraNode().getNode("transactions").getNodeArray("additionalParameters");
		
		mifidHelper.setStatementFromNodes(transactionAdditionalData);	
		mifidHelper.updateDynamicVisibility();
		
		nameChoice.selectByValue(transactionRequest.getString("iSIN_kod"));
		this.onChoiceChanged(inputPage, "name");
		
		transparentUrl = transactionRequest.getString("transparent_url");
		piecesField.setText(transactionRequest.getString("igenyelt_ertekpapir_mennyiseg"));
		
		context.mainApplet.loseChangeAnswer = true;

		signCheckbox.setVisible(true);
		bookCheckbox.setVisible(true);
		summaryEnabled = true;

		( (SummaryPage) summaryPage).sendButton.setVisible(true);
		( (SummaryPage) summaryPage).backButton.setVisible(true);
		( (SummaryPage) summaryPage).cancelButton.setVisible(true);
		
		showPage(0);
		
	}
	
	
	/**
	 * True when status is a substring of "KE": "K", "E" and "KE" match, while "EK" and "RE" do
	 * not; null gives false.
	 */
	@Override
	public boolean hasKeStatus() {
		return status != null && "KE".indexOf(status) >= 0;
	}
	
	
	/**
	 * Same substring test against "RE": "R", "E" and "RE" match, so a status of "E" satisfies both
	 * this and hasKeStatus.
	 */
	@Override
	public boolean hasReStatus() {
		return status != null && "RE".indexOf(status) >= 0;
	}
	
}
