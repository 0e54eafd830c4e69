/*
 * Manages a customer's e-billing registrations across four pages: a list, an entry form, a summary
 * and a response page. resetFonts starts a chain of server requests, each handled in
 * onRequestPerformed: dictionary data, default sign and book flags, function accounts, then the
 * registration list. When the inherited state is 1, 2 or 3, it shows a stored transaction's
 * read-only, booking-result or modify view instead of the list. List buttons pick a registration
 * by its id column and put the form in CREATE, MODIFY or DELETE mode, and submitRegistration turns
 * the form into a request whose reply leads either to the summary page for dispatch or straight to
 * the response page. The mode, selectedRegistration, transactionNode and transactionStatus fields
 * carry state between these steps and are cleared by the reset methods.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Vector;

/** Registration management for the Dijnet service */
public class  DijnetRegistration extends Dijnet
{
	/**
	 * Keys asked of the dictionary cache on first load and after handleResponse,
	 * handleErrorResponse or showResult; only the function-URL key is needed here.
	 */
	private static DictionaryKey[]	dictionaryKeys = new DictionaryKey[] { functionUrlsKey };

	/**
	 * Pages are added in the order list, form, summary, response, and the showPage calls in this
	 * class use 0 to 3 in that same order.
	 */
	private BasePage				listPage, formPage, responsePage;
	private SummaryPage				summaryPage;

	private ITable					regTable;
	private ITextField				nameField, regCodeField;
	private IChoice					accountChoice;

	private IBitmapButton			addButton, continueButton, backButton, formModifyButton, formCancelButton,
									okButton, printButton,
	listModifyButton, listDeleteButton, listCancelButton;

	private ILabel					confirmationLabel, nameLabel, regCodeLabel, accountLabel,
									backendIdLabel, customerNameLabel, timestampLabel, subtitleLabel, noteLabel,
									regNameValueLabel, regCodeValueLabel, accountValueLabel,
									responseCodeLabel;
	private Help					nameHelp, accountHelp, regCodeHelp;

	/**
	 * Created only when the dictionary reply arrives, so a non-null value tells resetFonts that
	 * the dictionary and sign flags are already loaded and it can go straight to the account
	 * request.
	 */
	private DijnetRegistrationData	registrationData = null;
	/**
	 * Loaded by the first delete and then kept, so later deletes reuse the same pending-invoice
	 * data without asking the server again.
	 */
	private DijnetInvoiceData		invoiceData = null;
	/**
	 * Set when a list row is chosen for modify or delete and cleared by resetForm; startDelete
	 * dereferences it, so a delete needs it non-null.
	 */
	private DijnetRegistrationData.Registration	selectedRegistration = null;
	/**
	 * One of CREATE, MODIFY or DELETE; it is sent as the request's function and also picks the
	 * request command and which buttons show.
	 */
	private String					mode = "CREATE";
	/**
	 * Set true here and not reassigned in this class; while true, a MODIFY is sent as
	 * ebppModifyRegistration and the sign and book boxes are hidden.
	 */
	private boolean					allowModify = true;

	/**
	 * Status from the latest registration-management or dispatch reply, read by hasKeStatus and
	 * hasReStatus; it is nulled whenever the screen is reset or a stored transaction is reopened.
	 */
	private String					transactionStatus = null;

	/**
	 * Builds all four pages once; the values shown later are filled in by resetFonts and the
	 * request handlers, not here.
	 */
	@Override
	public void init() {
		super.init();
		unusedCounter = 5;

		// init registration list page
		addPage( listPage = new BasePage(), "DijnetRegistrationList");
		listPage.setHelpTopic("Dijnet#bpRegistrationListPage");
		listPage.locked = true;

		String[] columnLabels = { "reg_id",  "registration_name",  "account_num"};
		int[] columnPositioning = { 0, 100, 200 };
		int[] columnAlignment = { 1, 1, 1 };
		regTable = listPage.addTable("reglist", columnLabels, columnPositioning, columnAlignment, null, null, 0, 80, 200, 50, this, null, null);
		listPage.addButtonWithStyle("conditions", -100, 9996,  200,  20, this, 10);
		// Six slot positions are made, and the list uses slots 5, 3, 2 and 0 for add, modify,
		// delete and cancel.
		int[] buttonPositions = createSlotPositions(6);
		addButton = listPage.addButton("add", buttonPositions[5], 9999, 110, 20, this);
		listModifyButton = listPage.addButton("modify", buttonPositions[3], 9999, 110, 20, this);
		listDeleteButton = listPage.addButton("delete", buttonPositions[2], 9999, 110, 20, this);
		listCancelButton = listPage.addButton("cancel", buttonPositions[0], 9999, 110, 20, this);

		// init registration form page
		addPage( formPage = new BasePage(), "DijnetRegistration");
		formPage.setHelpTopic("Dijnet#bpRegistrationPage");
		formPage.locked = true;
		confirmationLabel = formPage.addLabel("confirmation",  0,  30, 600, 60);
		nameField = formPage.addLabeledTextField( 50, "registration_name",  514,  0, 0, 350,  60, 250, 20, null, "registration_name", null);
		nameField.setMask("0..20X");
		// Each read-only label below gets its input's bounds moved down 2 pixels, so that in edit
		// mode (setEditMode(true)) it sits in the input's place; the help icon sits just right of
		// the input.
		Rectangle regNameBounds = nameField.getBounds();
		nameHelp = formPage.addHelp( regNameBounds.x + regNameBounds.width, regNameBounds.y, 18, 18, resources.getString("DijnetRegistration.tooltip.registration_name"));
		nameLabel = formPage.addLabel("registration_name", 0, 60, 350, 20);
		regNameBounds.y = regNameBounds.y + 2;
		nameLabel.setBounds( regNameBounds);
		nameLabel.setFont(context.mainApplet.font("bold2"));

		accountChoice = formPage.addLabeledChoice( "account_num", 1536, 0, 0, 250,  80, 250, 20, null, null);
		Rectangle accountBounds = accountChoice.getBounds();
		accountHelp = formPage.addHelp( accountBounds.x + accountBounds.width, accountBounds.y,  18, 18, resources.getString("DijnetRegistration.tooltip.account_num"));
		accountLabel = formPage.addLabel("account", 0, 80, 350, 20);
		accountBounds.y = accountBounds.y + 2;
		accountLabel.setBounds( accountBounds);
		accountLabel.setFont(context.mainApplet.font("bold2"));

		regCodeField = formPage.addLabeledTextField( 50, "dijnet_regcode",  524,  0,  0,  250, 110, 250, 20, null, "dijnet_regcode", null);
	    // Only a minimum length of 9 is enforced here; the check digit is tested later in
	    // validateForm.
	    regCodeField.setMinLength( 9);
		Rectangle regCodeBounds = regCodeField.getBounds();
		regCodeHelp = formPage.addHelp( regCodeBounds.x + regCodeBounds.width, regCodeBounds.y, 18, 18, resources.getString("DijnetRegistration.tooltip.dijnet_regcode"));
		regCodeLabel = formPage.addLabel("dijnet_regcode", 0, 110, 350, 20);
		regCodeBounds.y = regCodeBounds.y + 2;
		regCodeLabel.setBounds( regCodeBounds);
		regCodeLabel.setFont(context.mainApplet.font("bold2"));

		// signCheckbox and bookCheckbox are inherited fields; their default states come from the
		// getDefaultSignFlags reply.
		signCheckbox = formPage.addCheckbox("sign", (ICheckboxGroup)null, 220,  260, 80, 250, (String)null, (String)null);
		bookCheckbox = formPage.addCheckbox("book", (ICheckboxGroup)null, 320,  260, 80, 250, (String)null, (String)null);

		formPage.addButtonWithStyle("conditions", -100, 9996,  200,  20, this, 10);

		// The form uses slots 3 to 0 for continue, modify, back and cancel; adding and deleting
		// hide modify, and prepareModify hides continue, so only one submit button shows at a
		// time.
		buttonPositions = createSlotPositions(4);
		continueButton = formPage.addButton("continue", buttonPositions[3], 9999, 110, 20, this);
		formModifyButton = formPage.addButton("modify", buttonPositions[2], 9999, 110, 20, this);
		backButton = formPage.addButton("back", buttonPositions[1], 9999, 110, 20, this);
		formCancelButton = formPage.addButton("cancel", buttonPositions[0], 9999, 110, 20, this);

		// init booking summary page
		addPage( summaryPage = new SummaryPage(this, formPage), "Summary");
		summaryPage.locked = true;

		// init booking response page
		addPage( responsePage = new BasePage(), "DijnetRegistrationResponse");
		responsePage.setHelpTopic("Dijnet#bpResponseSummaryPage");

		subtitleLabel = responsePage.addAlignedLabel("subtitle",  0,  0,  40, 490, 20);
		// leftPanel (addCross) is shown for failed results and rightPanel (addPipe) for booked or
		// pending ones; each result method below sets the two to opposite visibility.
		leftPanel = responsePage.addCross(470, 40, 20, 20);
		rightPanel = responsePage.addPipe(470, 40, 20, 20);
		backendIdLabel     = responsePage.addLabelPair("transferId", 0,  0,  250,  60, 350, 20);
		customerNameLabel   = responsePage.addLabelPair("ilanscustomer", 0,  0,  140,  80,  350,  20);
		timestampLabel = responsePage.addLabelPair("ilansincomedate", 0,  0, 140, 120, 350,  20);
		regNameValueLabel = responsePage.addLabelPair("registration_name", 0,  0,  350, 140,  350,  20);
		regCodeValueLabel = responsePage.addLabelPair("dijnet_regcode", 0, 0, 200, 160,  350,  20);
		accountValueLabel   = responsePage.addLabelPair("account",  0,  0,  150,  180, 350, 20);
		responseCodeLabel = responsePage.addLabelPair("response_code",  0,  0,  150,  200, 350, 20);
		noteLabel       = responsePage.addAlignedLabel("note",  0,  0,  300,  490, 80);

		buttonPositions = createSlotPositions(2);
		printButton = responsePage.addButton("print", buttonPositions[1], 9999, 110, 20, this);
		okButton = responsePage.addButton("ok", buttonPositions[0], 9999, 110, 20, this);
	}

	/**
	 * Resets the whole screen to the list page and restarts loading: on first use it asks the
	 * dictionary cache, and later calls skip to getFunctionAccounts because registrationData
	 * exists. It also clears transactionNode and the selected id, so the next submit does not
	 * carry an old transaction id.
	 */
	@Override
	public void resetFonts()
	{
		transactionStatus = null;

		// init fields
		listPage.setVisible( false);
		listPage.resetAll();

		signCheckbox.setVisible( true);
		bookCheckbox.setVisible( true);
		printButton.setVisible( true);

		formPage.resetAll();
		setEditMode( false);

		transactionNode = null;
		setSelectedTransactionId(null);
		super.resetFonts();

		showPage( 0);

		// load dictionary from server
		if ( registrationData != null)
			doRequest2( "getFunctionAccounts");
		else
			context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}


	/**
	 * Only form-page events are forwarded, since the sign and book boxes live on that page.
	 */
	@Override
	public void onCheckboxChanged( BasePage eventSource, String pageId) {
		if( eventSource.equals(formPage)) {
			onCheckboxChanged( signCheckbox, bookCheckbox, pageId);
		}
	}

	@Override
	public void onChoiceChanged( BasePage eventSource, String fName ) {
		// Switching account refreshes sign and book for the account now displayed.
		if (eventSource == formPage && fName.equals("account_num") )  {
			refreshCheckboxes(  accountChoice.getDisplayedItem() );
		}
	}


	@Override
	public void onButtonPressed(BasePage eventSource, String eventName) {

		// The conditions button is on both the list and form pages, so it is handled before the
		// page checks; it opens functionUrl and logs the click with urlId and functionId, and any
		// exception is printed and the press ends there.
		if ( "conditions".equals( eventName)){
			try {
				context.mainApplet.openBrowser(functionUrl);
				context.requestNode.set("urlId", transactionUrl);
				context.requestNode.set("functionId", functionId);
				doRequest2( "logURLClick");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		if (eventSource == listPage)  {
			// Every list button first restores default button visibility, undoing what an earlier
			// modify or delete hid.
			resetButtons();
			if ( "add".equals( eventName) )  { // new registration
				resetForm();
				formModifyButton.setVisible(false);
				// resetForm hides the confirmation label, so it is shown again here only for a new
				// registration.
				confirmationLabel.setVisible(true);
				showPage( 1);
			}  else if ( "cancel".equals( eventName) )  {
				context.mainApplet.showBaseView();
			}  else  {  // registration selected for modification or deletion
				// get selected registration
				Object[] params = regTable.getFirstSelectedValues();
				// Column 0 of a row holds the registration id (see fillRegistrationList), which
				// findRegistration looks up; with no row selected nothing happens.
				if ( params != null )	{
					selectedRegistration = registrationData.findRegistration( (String)params[0]);
					if ( "modify".equals( eventName) ) { // registration selected
						setEditMode( false);
						prepareModify( selectedRegistration);
						showPage( 1);
					} else if ( "delete".equals( eventName) ) {
						// The first delete fetches pending invoices and continues in the
						// listPendingItems reply; later deletes call startDelete directly with the
						// kept invoiceData.
						if (invoiceData == null)
							doRequest2( "listPendingItems");
						else this.startDelete();
					}
				}
			}
		}  else if (eventSource == formPage)  {
			// Both submit buttons run the same checks, the page's field rules and then
			// validateForm, and submitRegistration runs only if both pass; the mode then decides
			// what it sends.
			if ( "modify".equals( eventName) )  {
				// validate
				if ( eventSource.validateFields() ) {
					if ( validateForm() )  {
						submitRegistration();
					}
				}
			} else if ( "continue".equals( eventName) )  {
				// validate
				if ( eventSource.validateFields() )  {
					if ( validateForm() )  {
						submitRegistration();
					}
				}
			} else if ( "back".equals( eventName) )  {
				// Back restores the buttons and returns to a blank CREATE form before showing the
				// list.
				resetButtons();
				resetForm();
				showPage( 0);
			} else if ( "cancel".equals( eventName) )  {
				context.mainApplet.showBaseView();
			}
		} else if ( eventSource == summaryPage) {
			// sendtobank dispatches the stored transaction, and its reply comes back as
			// dispatchTransactions.
			if ( "sendtobank".equals( eventName)) {
				dispatchTransactions();
			} else if ( eventName.equals( "back")) {
				showPreviousPage();
			} else if  ( eventName.equals( "cancel")) {
				context.mainApplet.showBaseView();
			}
		} else if (eventSource == responsePage) {
			if ( "print".equals( eventName)) {
				doRequest2( "generatePrintDocument");
			}  else if ( "ok".equals( eventName)) {
				context.mainApplet.showBaseView();
			}
		}
	}

	@Override
	public void onRequestPerformed( String cmd) throws LeaveRequestPerformedException {
		// Replies arrive here by command name and chain into the next request until the list or a
		// stored-transaction view is shown; on first load they come as getDictionaryData,
		// getDefaultSignFlags, getFunctionAccounts, getEBPPRegistrations.
		if ( cmd.equals( "getDictionaryData")) {
			context.getDictionaryCache().storeItems( context.response);

			transactionUrl = "DIJNET";
			// The function URL is column 1 of the dictionary row found under the same key as
			// transactionUrl, or an empty string when no row matches.
			functionUrl = findDictionaryRow( functionUrlsKey, "DIJNET", 0) !=  null
					? findDictionaryRow( functionUrlsKey, "DIJNET", 0)[1] : "";
			registrationData = new DijnetRegistrationData();
			doRequest2( "getDefaultSignFlags");
		} else if ( cmd.equals( "getDefaultSignFlags")) {
			setSignAndBook( context.response.getString( "sign").equals( "I"), context.response.getString( "book").equals( "I"));
			updateCheckboxes( signCheckbox, bookCheckbox);
			doRequest2( "getFunctionAccounts");
		} else if ( cmd.equals( "getFunctionAccounts")) {
			// The form is unlocked only while the account reply is stored, then locked again
			// before the choice is filled.
			formPage.locked = false;
			handleAccountsNode( context.response);
			formPage.locked = true;
			fillAccountChoice( accountChoice, "store");
			// State 1, 2 or 3 shows the opened stored transaction instead of loading the list: 1
			// the read-only summary, 2 the booking result, 3 the modify form.
			switch ( state) {
				case 1:
					showReadOnlyTransaction(); return;
				case 2:
					showBookingResult(); return;
				case 3:
					showModifyForm(); return;
				default:
					break;
			}
			doRequest2( "getEBPPRegistrations");
		} else if ( cmd.equals( "getEBPPRegistrations")) {
			// The data is cleared before loading, so reloads such as the one after a modify do not
			// duplicate entries.
			registrationData.clear();
			registrationData.loadRegistrations(context.response);

			fillRegistrationList();

			// With no registrations yet, the user goes straight to a blank form with modify and
			// back hidden, since there is no list to return to.
			if (registrationData.getRegistrations().size() > 0) {
				listPage.setVisible(true);
				listPage.focusFirstComponent();
				showPage(0);
			} else {  // no registration record, display form page
				resetForm();
				formModifyButton.setVisible(false);
				backButton.setVisible(false);
				showPage(1);
			}
		} else if ( cmd.equals( "listPendingItems")) {
			Debug.log( "---- listPendingItems response " + context.response);
			invoiceData = new DijnetInvoiceData();
			// Pending invoices are matched against the current registrations, then startDelete
			// decides whether the delete may go on.
			invoiceData.loadPendingInvoices( context.response, registrationData.getRegistrations());
			this.startDelete();
		} else if ( cmd.equals( "ebppModifyRegistration")) {
			// The registration shown is rebuilt from the request just sent, not read from the
			// reply.
			SimpleNode txRequest = context.previousRequest.getNodePath( "transactions.transactionRequest");
			DijnetRegistrationData.Registration registration = toRegistration( txRequest);

			customerNameLabel.setText( context.customerId);
			accountValueLabel.setText(joinParts(registration.accountBranch, registration.accountCustomerId, registration.accountSuffix, null));
			regCodeValueLabel.setText( registration.registrationId);
			regNameValueLabel.setText( registration.registrationName);

			// Any code other than "00" counts as failure; a missing response or a null code takes
			// the success branch and reloads the list.
			String responseCode = context.response != null ? getResponseCode(context.response) : null;
			if (responseCode != null && ! responseCode.equals("00"))  {
				updateResponseCode(responseCode);
				// showResultDetails needs a transactions node with booked, transactionResponse and
				// transactionRequest, and it reads the timestamp from context.response, so a
				// wrapper is built and context.response is swapped to it for that call and
				// restored right after.
				SimpleNode transactions = new SimpleNode();
				transactions.setBoolean( "booked", true);
				transactions.set( "transactionResponse", context.response);
				transactions.set( "transactionRequest", context.previousRequest.getNodePath( "transactions.transactionRequest"));

				SimpleNode additionalNode = new SimpleNode();
				additionalNode.add( "transactions", transactions);
				SimpleNode popResponse = context.response;
				context.response = additionalNode;
				showResultDetails(transactions, responseCode);
				context.response = popResponse;
				noteLabel.setText("");

				printButton.setVisible( false);
				showPage(3);
			}  else  { // modify succeeded, refresh registrations list
				// On success the list state is reset as in resetFonts and the registrations are
				// requested again, so the list shows the changed entry.
				listPage.setVisible(false);
				listPage.resetAll();
				signCheckbox.setVisible( true);
				bookCheckbox.setVisible( true);
				printButton.setVisible( true);

				transactionNode = null;
				setSelectedTransactionId(null);
				showPage(0);
				doRequest2("getEBPPRegistrations");
			}
		}  else if (cmd.equals("ebppRegistrationManagement")) {
			Debug.log( "--- ebppRegistrationManagement response " + context.response);
			// Handling stops here when checkActionFailed reports a failure.
			if (checkActionFailed()) {
				return;
			}
			SimpleNode tn = context.response.getNode("transactions", 0);
			setSelectedTransactionId(tn.getString( "transactionId"));
			transactionStatus = tn.getString( "status");

			// Kept so that a later submit carries this transactionId.
			transactionNode = context.response.getNode("transactions", 0);
			summaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));
			// MODIFY reaches this branch only when allowModify is false; it is dispatched at once,
			// without showing the summary.
			if ( "MODIFY".equals( getMode())) {
				dispatchTransactions();
			}  else  {
				showNextPage();
				// The summary label named sum_confirmation is hidden, and the loop stops at the
				// first match.
				for ( int i = 0; i < summaryPage.getComponents().length; i ++) {
					Component component = summaryPage.getComponents()[i];
					if ( component instanceof ILabel && ((ILabel) component).getName().equals( "sum_confirmation")) {
						((ILabel) component).setVisible( false);
						break;
					}
				}
			}
		}  else if (cmd.equals( "dispatchTransactions")) {
			Debug.log( "--- dispatchTransactions response " + context.response);
			// The id and status are stored before the error check, so hasKeStatus and hasReStatus
			// see this reply's status even when handling stops there.
			SimpleNode tn = context.response.getNode("transactions", 0);
			setSelectedTransactionId(tn.getString( "transactionId"));
			transactionStatus = tn.getString( "status");
			if ( checkActionFailedWithError()) {
				return;
			}
			DijnetRegistrationData.Registration registration = toRegistration( tn.getNode( "transactionRequest"));

			customerNameLabel.setText( context.customerId);
			accountValueLabel.setText(joinParts(registration.accountBranch, registration.accountCustomerId, registration.accountSuffix, null));
			regCodeValueLabel.setText( registration.registrationId);
			regNameValueLabel.setText( registration.registrationName);

			// The code is null when the reply has no transactionResponse, and updateResponseCode
			// then hides the code row.
			String responseCode = tn.getNode( "transactionResponse") !=  null? getResponseCode( tn.getNode( "transactionResponse")): null;
			updateResponseCode( responseCode);
			// With book checked the booking details are shown; otherwise showDispatchResult fills
			// in placeholders.
			if (bookCheckbox.isState())
				showResultDetails( tn, responseCode);
			else showDispatchResult(tn);

			showPage( 3);
		} else if (cmd.equals( "generatePrintDocument")) {
			printDocument();
		}
	}

	/**
	 * This and the next two entry points store the given node as the extra node and restart the
	 * load chain through the dictionary cache; getFunctionAccounts then reads state to pick the
	 * view.
	 */
	@Override
	public void handleErrorResponse( SimpleNode tn, String transactionId) {
		transactionStatus = null;
		setExtraNode( tn);
		setSelectedTransactionId( transactionId);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Unlike the other two entry points, this does not change the selected transaction id.
	 */
	public void showResult( SimpleNode request, ActionListener iActionListener) {
		transactionStatus = null;
		Debug.log( "----------- show mail =" + request);
		setExtraNode( request);
		context.getDictionaryCache().requestKeys( this, dictionaryKeys);
	}

	@Override
	public void handleResponse( SimpleNode tn, String transactionId)  {
		transactionStatus = null;
		Debug.log( "----------- show tx details=" + tn);
		setExtraNode(tn);
		setSelectedTransactionId( transactionId);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	/**
	 * Reopens a stored transaction for editing: it fills the form from the transaction's request
	 * and sets transactionNode to its transactions node, so the next submit carries that
	 * transactionId, and the summary cancel button is relabelled ok.
	 */
	private void showModifyForm() {
		SimpleNode node = getExtraNode().getNode( "transactions").getNode( "transactionRequest");
		Debug.log( "----------- modify tx=" + node);

		// fill fields from SimpleNode
		DijnetRegistrationData.Registration registration = new DijnetRegistrationData().parseRegistration( node.getNodePath( "registration"));
		String accountNum = getFormattedAccount( registration.accountBranch, registration.accountCustomerId, registration.accountSuffix);
		accountChoice.selectItemByText( accountNum);
		refreshCheckboxes( accountChoice.getDisplayedItem());
		signCheckbox.setVisible( true);
		bookCheckbox.setVisible( true);
		regCodeField.setText( registration.registrationId);
		nameField.setText( registration.registrationName);

		backButton.setVisible( false);

		summaryPage.sendButton.setVisible( true);
		summaryPage.backButton.setVisible( true);

		summaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
		summaryPage.cancelButton.setVisible( true);

		transactionNode = getExtraNode().getNode( "transactions");

		showPage( 1);
	}

	/**
	 * Shows a stored transaction on the summary page with send and back hidden and the cancel
	 * button relabelled ok; the form is filled first, the summary page is unlocked and
	 * loseChangeAnswer is set before the page is shown.
	 */
	private void showReadOnlyTransaction() {
		SimpleNode node = getExtraNode().getNode( "transactions").getNode( "transactionRequest");
		Debug.log( "----------- show tx=" + node);

		setEditMode( false);
		DijnetRegistrationData.Registration registration = toRegistration( node);

		accountChoice.selectItemByText(joinParts(registration.accountBranch, registration.accountCustomerId, registration.accountSuffix, null));
		regCodeField.setText( registration.registrationId);
		nameField.setText( registration.registrationName);

		signCheckbox.setVisible( false);
		bookCheckbox.setVisible( false);
		backButton.setVisible( false);

		summaryPage.sendButton.setVisible( false);
		summaryPage.backButton.setVisible( false);

		summaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
		summaryPage.cancelButton.setVisible( true);

		printButton.setVisible( true);

		summaryPage.locked = false;
		context.mainApplet.loseChangeAnswer = true;

		showPage( 2);
	}

	/**
	 * Reads the request and response children of the extra node. Codes "00" and "01" show the
	 * right panel, backend id and note, and "01" picks the timeout note; any other code shows the
	 * left panel and puts the mail text in the code row, and a failure while reading backendId or
	 * building that text is ignored, leaving those labels unchanged.
	 */
	private void showBookingResult() {
		SimpleNode transactionRequest = getExtraNode().getNode( "request");
		SimpleNode transactionResponse = getExtraNode().getNode( "response");
		String transactionType = getFunction( transactionRequest);

		String responseCode = getResponseCode( transactionResponse);
		subtitleLabel.setText( getBookingSubtitle( responseCode, transactionType));

		printButton.setVisible( true);
		updateResponseCode( responseCode);

		if ("01".equals( responseCode))
			noteLabel.setText(getResourceText("lb.note.booking_timeout"));
		else noteLabel.setText(getResourceText("lb.note.booking"));

		if ("00".equals( responseCode) || "01".equals( responseCode)) {
			leftPanel.setVisible( false);
			rightPanel.setVisible( true);
			backendIdLabel.setText( transactionResponse.getString( "backendId"));
			noteLabel.setVisible( true);
		} else {
			noteLabel.setVisible( false);
			try {
				backendIdLabel.setText( transactionResponse.getString( "backendId"));
			} catch (Exception e) {}
			leftPanel.setVisible( true);
			rightPanel.setVisible( false);
			try {
				String text = buildMailText( getExtraNode());
				responseCodeLabel.setText( text);
			} catch (Exception e) {}
		}

		DijnetRegistrationData.Registration registration = toRegistration( transactionRequest);

		customerNameLabel.setText( context.customerId);
		timestampLabel.setText(getBackendTimestamp(transactionResponse, "backendTimestamp"));

		accountValueLabel.setText(joinParts(registration.accountBranch, registration.accountCustomerId, registration.accountSuffix, null));
		regCodeValueLabel.setText( registration.registrationId);
		regNameValueLabel.setText( registration.registrationName);
		printButton.setVisible( true);

		showPage( 3);
	}

	/**
	 * Rows are id, name and formatted account, matching the column labels set in init.
	 */
	private void fillRegistrationList() {
		regTable.clearAllRows();
		Vector registrations = registrationData.getRegistrations();
		for ( int i = 0; i < registrations.size(); i ++) {
			DijnetRegistrationData.Registration registration = ( DijnetRegistrationData.Registration)registrations.elementAt( i);
			Object[] row = new Object[3];
			row[ 0] = registration.registrationId;
			row[ 1] = registration.registrationName;
			row[ 2] = getFormattedAccount( registration.accountBranch, registration.accountCustomerId, registration.accountSuffix);
			regTable.addRow( row);
		}
	}

	/**
	 * In MODIFY only the form's modify button submits; fillFormFields hides the code input, so the
	 * code cannot be changed.
	 */
	private void prepareModify(DijnetRegistrationData.Registration registration) {
		fillFormFields(registration);
		setMode("MODIFY");
		continueButton.setVisible(false);  // hide continue button in MODIFY mode
		confirmationLabel.setVisible(false);
	}

	/**
	 * startDelete has already switched to edit mode, so the registration shows read-only, with the
	 * account text and name copied into the labels; continue then submits it with function DELETE.
	 */
	private void prepareDelete(DijnetRegistrationData.Registration registration) {
		fillFormFields(registration);
		setMode("DELETE");
		// disable account choice
		accountChoice.setEnabled(false);
		formModifyButton.setVisible(false);
		accountLabel.setText(accountChoice.getText());
		nameLabel.setText(registration.registrationName);
		confirmationLabel.setVisible(false);
	}

	/**
	 * The id goes into regCodeLabel while the input is hidden, so submitRegistration falls back to
	 * the label's text and validateForm skips the check-digit test.
	 */
	private void fillFormFields(DijnetRegistrationData.Registration registration) {
		nameField.setText(registration.registrationName);
		regCodeLabel.setText(registration.registrationId);
		regCodeLabel.setVisible(true);
		regCodeField.setVisible(false);
		regCodeHelp.setVisible(false);

		String accountNum = getFormattedAccount(registration.accountBranch, registration.accountCustomerId, registration.accountSuffix);
		accountChoice.selectItemByText(accountNum);
		refreshCheckboxes( accountChoice.getDisplayedItem());
	}

	/**
	 * Restores the default visibility and labels that modify, delete and the stored-transaction
	 * views change.
	 */
	private void resetButtons()
	{
		addButton.setEnabled(true);
		listDeleteButton.setEnabled(true);
		listModifyButton.setEnabled(true);
		formModifyButton.setVisible(true);
		continueButton.setVisible( true);
		backButton.setVisible( true);
		accountChoice.setEnabled( true);

		summaryPage.sendButton.setVisible( true);
		summaryPage.backButton.setVisible( true);
		summaryPage.cancelButton.setLabel(resources.getString("common.button.cancel"));
		summaryPage.cancelButton.setVisible( true);
	}

	/**
	 * Rebuilds the account choice from the stored accounts and returns to CREATE mode with no
	 * selected registration.
	 */
	private void resetForm() {
		formPage.resetAll();
		accountChoice.clear();
		fillAccountChoice( accountChoice, "store");
		setEditMode( false);
		setMode( "CREATE");
		selectedRegistration = null;
		confirmationLabel.setVisible( false);
	}

	/**
	 * The name must be free among the stored registrations, with selectedRegistration passed in
	 * (null for a new one); the check digit is tested only while the code input is visible, which
	 * is for a new registration.
	 */
	private boolean validateForm() {
		// validate forms
		if (! registrationData.isRegistrationNameAvailable(nameField.getValue().trim(), selectedRegistration)) {
			// registration name is duplicated, display error
			this.showDialog( "registration_name.error", new String[] { "ok" });
			return false;
		}
		// check dijnet_regcode
		if ( regCodeField.isVisible() && !registrationData.isValidCheckDigit( regCodeField.getValue())) {
			// show error
			this.showDialog( "registration_key.error", new String[] { "ok" });
			return false;
		}
		return true;
	}

	/**
	 * Puts transactions.transactionRequest, holding the registration and function set to the mode,
	 * into context.requestNode; the account text is split into branch, customer id and suffix.
	 * MODIFY with allowModify is sent as ebppModifyRegistration, and every other case as
	 * ebppRegistrationManagement.
	 */
	private void submitRegistration() {
		SimpleNode registration = new SimpleNode();
		// set account number
		String[] accountNumNodes = splitAccountNumber(accountChoice.getText(), true);
		registration.set("accountBranch", accountNumNodes[0]);
		registration.set("accountCustomerId", accountNumNodes[1]);
		registration.set("accountSuffix", accountNumNodes[2]);

		// set customerId, registration id and name....
		registration.set("customerId", context.customerId);
		// A non-blank typed code wins; otherwise the code shown in regCodeLabel for modify and
		// delete is sent.
		registration.set("registrationId",	((regCodeField.getValue() != null) &&  ! regCodeField.getValue().trim().equals(""))
				? regCodeField.getValue().trim()
				: regCodeLabel.getText());
		registration.set("registrationName", nameField.getValue().trim());
		registration.set("ebppServiceId", "DIJNET");
		SimpleNode transactionRequest = new SimpleNode();
		transactionRequest.set( "registration", registration);
		transactionRequest.set("function", getMode());
		SimpleNode transActions = new SimpleNode();
		// reuse the existing transaction id, if any
		if ( transactionNode != null ) {
			// transactionNode is set by the management reply and by showModifyForm and is cleared
			// on reset, so a resubmission carries that earlier transactionId.
			transActions.set( "transactionId", transactionNode.get("transactionId"));
		}
		transActions.add( "additionalParameters", createNameValueNode( "customerName", context.customerId));
		transActions.set( "transactionRequest", transactionRequest);
		context.requestNode.set("transactions", transActions);
		// send request
		if ( allowModify && "MODIFY".equals( getMode())) {
			doRequest2( "ebppModifyRegistration");
		}  else  {
			doRequest2( "ebppRegistrationManagement");
		}
	}

	/**
	 * Fills the response page from a transactions node: booked true shows the right panel and the
	 * note, otherwise the left panel; a "01" code picks the timeout form of the status note.
	 */
	private void showResultDetails(SimpleNode transactions, String responseCode) {
		updateResponseCode(getResponseCode( transactions.getNode( "transactionResponse")));
		timestampLabel.setText(getTransactionTimestamp(context.response, "backendTimestamp"));
		subtitleLabel.setText( getSubtitle3( transactions));
		backendIdLabel.setText( transactions.getNode( "transactionResponse").getString( "backendId"));
		noteLabel.setText(getStatusNote( transactions, "01".equals(responseCode)));

		if ( transactions.getBoolean( "booked")) {
			leftPanel.setVisible( false);
			rightPanel.setVisible( true);
			backendIdLabel.setText( transactions.getNode( "transactionResponse").getString( "backendId"));
			noteLabel.setVisible( true);
		} else {
			leftPanel.setVisible( true);
			rightPanel.setVisible( false);
			noteLabel.setVisible( false);
		}
		printButton.setVisible( true);
	}

	/**
	 * For results shown without booking details: timestamp and backend id show dashes, the right
	 * panel shows and print is hidden.
	 */
	private void showDispatchResult(SimpleNode transactions) {
		timestampLabel.setText("-");
		backendIdLabel.setText( "-");
		subtitleLabel.setText( getSubtitle3( transactions));
		noteLabel.setText(getStatusNote( transactions, false));
		leftPanel.setVisible( false);
		rightPanel.setVisible( true);
		printButton.setVisible( false);
	}

	/**
	 * In MODIFY with allowModify, sign and book are hidden because that path skips the summary and
	 * the dispatch reply where bookCheckbox is read.
	 */
	private void setMode( String mode)
	{
		if ( this.allowModify && mode.equals( "MODIFY"))
		{
			bookCheckbox.setVisible( false);
			signCheckbox.setVisible( false);
		}  else  {
			bookCheckbox.setVisible( true);
			signCheckbox.setVisible( true);
			printButton.setVisible( true);
		}
		this.mode = mode;
	}

	private String getMode() {
		return mode;
	}

	/**
	 * Parses the registration child of a request node with a fresh data object.
	 */
	private DijnetRegistrationData.Registration toRegistration(SimpleNode requestNode) {
		return new DijnetRegistrationData().parseRegistration( requestNode.getNodePath( "registration"));
	}

	/**
	 * The subtitle follows the first flag set, in the order booked, signed, stored; CREATE and
	 * MODIFY use the register texts and any other function the delete texts, and with no flag set
	 * the subtitle is empty.
	 */
	private String getSubtitle3( SimpleNode transactions)
	{
		String modifyType = this.getFunction( transactions.getNodePath( "transactionRequest"));
		if ( transactions.getBoolean( "booked"))
		{
			return getBookingSubtitle( getResponseCode( transactions.getNodePath( "transactionResponse")), modifyType);
		}  else if ( transactions.getBoolean( "signed")) {
			if ( "CREATE".equals( modifyType) || "MODIFY".equals( modifyType))
			{
				return getResourceText("lb.subtitle.register.signing");
			}
			return getResourceText("lb.subtitle.delete.signing");
		} else if ( transactions.getBoolean( "stored")) {
			if ( "CREATE".equals( modifyType) || "MODIFY".equals( modifyType))
			{
				return getResourceText("lb.subtitle.register.recording");
			}
			return getResourceText("lb.subtitle.delete.recording");
		}
		return "";
	}

	/**
	 * "00" is success, "01" a timeout, and anything else, null included, a failure; for example
	 * code "05" with DELETE gives lb.subtitle.delete.booking_fail.
	 */
	private String getBookingSubtitle( String responseCode, String modifyType) {
		if ( "CREATE".equals( modifyType) || "MODIFY".equals( modifyType)) {
			if ("00".equals( responseCode))
				return getResourceText("lb.subtitle.register.booking");
			else if ("01".equals( responseCode))
				return getResourceText("lb.subtitle.register.timeout");
			else return getResourceText("lb.subtitle.register.booking_fail");
		} else {
			if ("00".equals( responseCode))
				return getResourceText("lb.subtitle.delete.booking");
			else if ("01".equals( responseCode))
				return getResourceText("lb.subtitle.delete.timeout");
			else return getResourceText("lb.subtitle.delete.booking_fail");
		}
	}

	/**
	 * Needs invoiceData and selectedRegistration set; a registration with any pending invoice
	 * cannot be deleted and only gets an error dialog.
	 */
	private void startDelete() {
		if (invoiceData.getPendingInvoices( selectedRegistration.registrationId).size() > 0) {
      // show error
      this.showConfirmDialogWithText( "pending_invoice", null, "pending_invoice.error", new String[] { "ok" });
		} else {
			setEditMode(true);
			prepareDelete(selectedRegistration);
			showPage( 1);
		}
	}

	/**
	 * The code row, both the caption and the value, shows only for an error code: null, "00" and
	 * "01" hide it, while "05" shows it.
	 */
	private void updateResponseCode(String responseCode) {
		((ILabel)responsePage.components.get("response_code.label")).setVisible( responseCode !=  null && ! "00".equals( responseCode) && ! "01".equals( responseCode));
		responseCodeLabel.setVisible( responseCode !=  null && ! "00".equals( responseCode) && ! "01".equals( responseCode));
	}

	/**
	 * true swaps the inputs and help icons for read-only labels and shows the confirmation label;
	 * false does the reverse.
	 */
	private void setEditMode( boolean onOff) {
		nameField.setVisible(!onOff);
		regCodeField.setVisible(!onOff);
		accountChoice.setVisible(!onOff);
		nameHelp.setVisible(!onOff);
		accountHelp.setVisible(!onOff);
		regCodeHelp.setVisible(!onOff);
		accountLabel.setVisible(onOff);
		regCodeLabel.setVisible(onOff);
		nameLabel.setVisible(onOff);

		confirmationLabel.setVisible(onOff);
	}

	/**
	 * A substring test on "KE", so status K, E or KE matches and R does not.
	 */
	@Override
	public boolean hasKeStatus() {
		return transactionStatus !=  null && "KE".indexOf( transactionStatus) >= 0;
	}

	/**
	 * The same test on "RE", so status R, E or RE matches and K does not.
	 */
	@Override
	public boolean hasReStatus() {
		return transactionStatus !=  null && "RE".indexOf( transactionStatus) >= 0;

	}
}
