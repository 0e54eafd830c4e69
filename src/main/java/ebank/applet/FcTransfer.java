/*
 * Runs a transfer function by coordinating a common handler, sevHandler and one of three handler
 * triples for the BB, BK and CS modes, chosen from the context: the V triple when the context is
 * type B, the M triple on a restricted page, otherwise the L triple. Requests, buttons, choices,
 * checkboxes and dialog results go first to the common handler and then to the handler of the
 * selected transfer mode. onRequestPerformed drives a fixed chain of server requests whose end
 * depends on the function state: a new transfer, a details view, a mailbox view or editing a
 * stored transaction. init must run before the other methods, since it creates the common handler
 * and sets lastVersion.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.applet.fctransfer.FcTransferBBLHandler;
import ebank.applet.fctransfer.FcTransferBBMHandler;
import ebank.applet.fctransfer.FcTransferBBVHandler;
import ebank.applet.fctransfer.FcTransferBKLHandler;
import ebank.applet.fctransfer.FcTransferBKMHandler;
import ebank.applet.fctransfer.FcTransferBKVHandler;
import ebank.applet.fctransfer.FcTransferBL;
import ebank.applet.fctransfer.FcTransferCSLHandler;
import ebank.applet.fctransfer.FcTransferCSMHandler;
import ebank.applet.fctransfer.FcTransferCSVHandler;
import ebank.applet.fctransfer.FcTransferCommonAnswerPage;
import ebank.applet.fctransfer.FcTransferCommonHandler;
import ebank.applet.fctransfer.FcTransferCommonInputPage;
import ebank.applet.fctransfer.FcTransferConst;
import ebank.applet.fctransfer.FcTransferFunctionHandler;
import ebank.applet.fctransfer.FcTransferSEVHandler;
import ebank.applet.transfer.TransferOptionalDataPage;
import ebank.tools.ConvertUtils;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Vector;

public class FcTransfer extends BaseFcTransferTransactionFunction implements FcTransferConst, FocusListener{


	public static DictionaryKey payCertLangKey = new DictionaryKey("getDictionaryEntrys", new String[] { "FCPayCertLang"  } );
	public static DictionaryKey accountNumberLengthKey = new DictionaryKey("getDictionaryEntrys", new String[] { "szlaszamibanhossz" } );

	public static DictionaryKey egtCountriesKey = new DictionaryKey("getDictionaryEntrys", new String[] { "TRANSFEREXCHANGEEGTCOUNTRIES" } );
	public static DictionaryKey psd2CountriesKey = new DictionaryKey("getDictionaryEntrys", new String[] { "TRANSFEREXCHANGEPSD2COUNTRIES" } );
	
	public static DictionaryKey egtCurrencyCodesKey = new DictionaryKey("getDictionaryEntrys", new String[] { "TRANSFEREXCHANGEEGTCURRENCYCODES" } );
	public static DictionaryKey psd2CurrencyCodesKey = new DictionaryKey("getDictionaryEntrys", new String[] { "TRANSFEREXCHANGEPSD2CURRENCYCODES" } );
	
	public static DictionaryKey bankIdFormatKey = new DictionaryKey("getDictionaryEntrys", new String[] { "BANKID_FORMAT" } );
	
	

	/**
	 * Dictionary keys needed before the pages are filled; init extends them with customer-type
	 * keys into urlKeys, which every requestKeys call in this class uses.
	 */
	static DictionaryKey[] transferUrlKeys = {
		DictionaryKey.COUNTRY, numberFormatKey, currencyCodesKey, payCertLangKey, 
		internalCurrencyCodesKey, FcTransfer.transferTypesKey, accountNumberLengthKey,  egtCountriesKey,
		egtCurrencyCodesKey, psd2CountriesKey, psd2CurrencyCodesKey, bankIdFormatKey, transferExchangeErrorKey, TransferOptionalDataPage.functionUrlsKey };
	private DictionaryKey[] urlKeys;
	public static Vector transferCodes = ConvertUtils.toVector(new String[] { 
		"107", "111"
	});
	
	public String transactionId; 
	/**
	 * Customer type the technical pages were last built for; initHandlers compares it with the
	 * context to decide whether to rebuild them.
	 */
	private String lastVersion; 
	/**
	 * resetFonts sets these to false/true, the details view to true/false, and modifyTransaction
	 * sets editable to false while checkNode loads data and to true afterwards; handlers read them
	 * through the public getters.
	 */
	boolean showingDetails = false;
	boolean editable = true;
	
	/**
	 * commonHandler is created in init; initHandlers creates sevHandler and only the triple that
	 * matches the context at that moment, so a triple never selected stays null.
	 */
	FcTransferCommonHandler commonHandler;
	FcTransferBBLHandler bblHandler;
	FcTransferBBMHandler bbmHandler;
	FcTransferBBVHandler bbvHandler;
	FcTransferBKLHandler bklHandler;
	FcTransferBKMHandler bkmHandler;
	FcTransferBKVHandler bkvHandler;
	
	FcTransferCSLHandler cslHandler;
	FcTransferCSMHandler csmHandler;
	FcTransferCSVHandler csvHandler;
	
	FcTransferSEVHandler sevHandler;
	String note = "";
	/**
	 * Shared by reference through getSavedFormData and emptied on every resetFonts.
	 */
	Hashtable savedFormData = new Hashtable();

	public boolean isShowingDetails() {
		return showingDetails;
	}

	public void setShowingDetails(boolean showingDetails) {
		this.showingDetails = showingDetails;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Last handler seen active by updatePreviousHandler; reset to null at the start of every
	 * initHandlers.
	 */
	FcTransferFunctionHandler previousHandler = null;

	public FcTransferCommonHandler getCommonHandler() {
		return commonHandler;
	}
	
    /**
     * Sends the request to the common handler, then sevHandler, then the three handlers of the
     * triple the context selects, in that order; a LeaveRequestPerformedException from any of them
     * skips the later handlers and reaches the caller.
     */
    public void dispatchAction(String action) throws LeaveRequestPerformedException {
    	commonHandler.handleRequest(action);
    	sevHandler.handleRequest(action);
    	
		if(getContext().isTypeB()){
			bbvHandler.handleRequest(action);
			bkvHandler.handleRequest(action);
			csvHandler.handleRequest(action);
			
		}else if(isMultiAccountMode()){
			bbmHandler.handleRequest(action);
			bkmHandler.handleRequest(action);
			csmHandler.handleRequest(action);
		
		
			
		}else{
			bblHandler.handleRequest(action);
			bklHandler.handleRequest(action);
			cslHandler.handleRequest(action);
		
			
		}
    }

    /**
     * Refreshes the same handlers in the same order as dispatchAction; called only when a new
     * transfer is started, after the customer accounts arrive.
     */
    private void setDefaultValues() {
    	Debug.log("setDefaultValues");
    	commonHandler.refresh();
    	sevHandler.refresh();
    	
		if(getContext().isTypeB()){
			bbvHandler.refresh();
			bkvHandler.refresh();
			csvHandler.refresh();
			
		}else if(isMultiAccountMode()){
			bbmHandler.refresh();
			bkmHandler.refresh();
			csmHandler.refresh();
		
			
		}else{
			bblHandler.refresh();
			bklHandler.refresh();
			cslHandler.refresh();
		
			
		}
    
    }

    /**
     * Wires the answer-page buttons of sevHandler and of the selected triple to this function and
     * the given listener; the common handler's answer page is not wired here.
     */
    public void registerListener(ActionListener listener) {
    	sevHandler.getAnswerPage().setButtonListeners(this, listener);
		if(getContext().isTypeB()){
			bbvHandler.getAnswerPage().setButtonListeners(this, listener);
			bkvHandler.getAnswerPage().setButtonListeners(this, listener);
			csvHandler.getAnswerPage().setButtonListeners(this, listener);
			
		}else if(isMultiAccountMode()){
			bbmHandler.getAnswerPage().setButtonListeners(this, listener);
			bkmHandler.getAnswerPage().setButtonListeners(this, listener);
			csmHandler.getAnswerPage().setButtonListeners(this, listener);
		
			
		}else{
			bblHandler.getAnswerPage().setButtonListeners(this, listener);
			bklHandler.getAnswerPage().setButtonListeners(this, listener);
			cslHandler.getAnswerPage().setButtonListeners(this, listener);
		
			
		}
    }
    
    /**
     * Together with the type B check, this restricted-page flag decides which triple is created
     * and used.
     */
    private boolean isMultiAccountMode(){
		return context.isRestrictedPage();
    }
    
    /**
     * These three getters return the member of the current triple for their mode, by the same type
     * B / restricted-page rule as initHandlers.
     */
    private FcTransferFunctionHandler getBbHandler(){
    	if(getContext().isTypeB()){
    		return bbvHandler;
    	}else{
    		return isMultiAccountMode() ? bbmHandler : bblHandler;
    	}
    }
    
	private FcTransferFunctionHandler getBkHandler(){
    	if(getContext().isTypeB()){
    		return bkvHandler;
    	}else{
    		return isMultiAccountMode() ? bkmHandler : bklHandler;
    	}
    }
    
	private FcTransferFunctionHandler getCsHandler(){
    	if(getContext().isTypeB()){
    		return csvHandler;
    	}else{
    		return isMultiAccountMode() ? csmHandler : cslHandler;
    	}
    }
    
    /**
     * Checks the common handler's mode flags in the order BB, BK, SE, CS and returns the first
     * match; with no mode set it returns the common handler itself, which the event methods below
     * test for so they do not call it twice.
     */
    public FcTransferFunctionHandler getActiveHandler() {
    	
    	if(commonHandler.isModeBb()){
    		return getBbHandler();
    	}else if(commonHandler.isModeBk()){
    		return getBkHandler();
    	}else if(commonHandler.isModeSe()){
    		return sevHandler;
    	}else if(commonHandler.isModeCs()){
    		return getCsHandler();
    	}else {
    		return commonHandler;
    	}
	}

    /**
     * Selects the given value in the common input page's transfer mode choice, then records the
     * handler active afterwards as previousHandler.
     */
    public void sendCommand(String command) {
        commonHandler.inputPage.transferModeChoice.selectByValue(command);
        updatePreviousHandler();
    }

    /**
     * Precondition: lastVersion is set, which init does before its first call. When the customer
     * type differs from lastVersion, the technical pages are removed before any handler is
     * created, the error and secret-key pages are added after, and lastVersion is updated so the
     * next call with the same type skips both steps.
     */
    private void initHandlers() {
    	previousHandler = null;
    	if(!lastVersion.equals(context.getCustomerType()))
		{
			removeTechnicalPages();
		}
		
    	// Each handler is created and activated once; later calls reuse it.
    	if(sevHandler == null){
    		sevHandler = new FcTransferSEVHandler(this);
    		sevHandler.activate();
    	}
		if(getContext().isTypeB()){
			if(bbvHandler == null){
				bbvHandler = new FcTransferBBVHandler(this);
				bbvHandler.activate();
			}
			if(bkvHandler == null){
				bkvHandler = new FcTransferBKVHandler(this);
				bkvHandler.activate();
			}
			if(csvHandler == null){
				csvHandler = new FcTransferCSVHandler(this);
				csvHandler.activate();
			}
			
		}else if(isMultiAccountMode()){
			if(bbmHandler == null){
				bbmHandler = new FcTransferBBMHandler(this);
				bbmHandler.activate();
			}
			if(bkmHandler == null){
				bkmHandler = new FcTransferBKMHandler(this);
				bkmHandler.activate();
			}
			if(csmHandler == null){
				csmHandler = new FcTransferCSMHandler(this);
				csmHandler.activate();
			}
		
			
		}else{
			if(bblHandler == null){
				bblHandler = new FcTransferBBLHandler(this);
				bblHandler.activate();
			}
			if(bklHandler == null){
				bklHandler = new FcTransferBKLHandler(this);
				bklHandler.activate();
			}
			if(cslHandler == null){
				cslHandler = new FcTransferCSLHandler(this);
				cslHandler.activate();
			}
			
		}
		if(!lastVersion.equals(context.getCustomerType()))
		{
			Debug.log("Adding technical pages...");
			showErrorPage();
			showSecretKeyPage();
			lastVersion = context.getCustomerType();
		}
		refreshPages();
    }

    @Override
    public void init() {
        super.init();
        // The common handler must exist before initHandlers, and lastVersion already equals the
        // current customer type, so this first call neither removes nor adds the technical pages.
        commonHandler = new FcTransferCommonHandler(this);
        commonHandler.activate();
        lastVersion = context.getCustomerType();
        initHandlers();
        // The result, built from the two literal codes and transferUrlKeys, is the key set
        // requested on each show and on each response.
        urlKeys = TransferUrlUtil.addTwoCodeCustomerTypeKeys("DEVIZA", "DEV_ARF", transferUrlKeys);
    }

    @Override
    public void onRequestPerformed(String request) throws LeaveRequestPerformedException {
    	Debug.log("requestPerformed : " + request);
        if(request.equals("getDictionaryData")) {
        	dispatchAction(request);
        	// The store action is enabled on the request unless the function is in the details or
        	// mailbox state.
        	if (getState() != 1 && getState() != 2) {
        		getContext().getRequest().setBooleanPath("enabledActions.store", true);
        	}

            doRequest2("getFunctionAccounts");
        } else if(request.equals("getFunctionAccounts")) {
        	dispatchAction(request);
            
            doRequest2("getCustomerAccounts");
        } else if(request.equals("getCustomerAccounts")) {
        	dispatchAction(request);
            if(getState() == 2) {
                showMailboxPage();
            } else if(getState() == 1) {
                showTransactionDetailsPage();
            } else {
                setDefaultValues();
                doRequest2("getDefaultSignFlags");
            }
        } else if(request.equals("getDefaultSignFlags")) {
        	dispatchAction(request);
            doRequest2("getFcPartners");
        } else if(request.equals("getFcPartners")) {
        	dispatchAction(request);
            	if(state == 3) {
                modifyTransaction();
            }
        } else if(request.equals("fcTransfer2")) {
        	// A failed action shows the error page and returns, so no partner is saved and the
        	// handler does not advance.
        	if (checkActionFailed()) {
        		return;
        	}
        	
        	// The first transaction of the reply supplies the id and status kept by the function.
        	SimpleNode transaction = getContext().getResponse().getNode("transactions", 0);
        	setSelectedTransactionId(transaction.getString("transactionId"));
        	setStatus(transaction.getString("status"));
        	
        	formatClavisTime(transaction);
        	getActiveHandler().handleRequest(request);
        	
        	// Outside demo mode, with the save partner checkbox ticked, the partner built by the
        	// active handler is sent first and goForward waits for the saveFcPartner reply;
        	// otherwise the handler advances at once.
        	if (!context.demoMode && getActiveHandler().getSummaryPage().savePartnerCheckbox.isState()) {
        		SimpleNode partnerNode = new SimpleNode();
        		getActiveHandler().updateNode(partnerNode);
        		getContext().getRequest().set("partner", partnerNode);
        		
        		Debug.verbose("partner save request: " + getContext().getRequest());
        		        		
        		doRequest2("saveFcPartner");
        	} else {
        		getActiveHandler().goForward();
        	}
        } else if(request.equals("saveFcPartner")) {
        	// The saved partner is added from the reply before advancing, so both paths through
        	// fcTransfer2 end in one goForward.
        	commonHandler.addPartnerFromResponse();
        	getActiveHandler().goForward();
        } else if(request.equals("generatePrintDocument")) {
        	printDocument();
        } else {
        	getActiveHandler().handleRequest(request);
        }
    }

    @Override
    public void resetFonts() {
    	Debug.log("show");
        clearNode();
        determineLogicVersion();

        setShowingDetails(false);
        setEditable(true);
        clearSavedFormData();
        initHandlers();
        
        super.resetFonts();
        
        commonHandler.resetTransferState();
        sevHandler.showSignButtons();
		if(getContext().isTypeB()){
			bbvHandler.showSignButtons();
			bkvHandler.showSignFields();
			csvHandler.showSignFlags();
			
		}else if(isMultiAccountMode()){
			bbmHandler.showSignButtons();
			bkmHandler.showSignFields();
			csmHandler.showSignFlags();
			
		}else{
			bblHandler.showSignButtons();
			bklHandler.showSignFields();
			cslHandler.showSignFlags();
			
		}
		// Records the active handler only after the common handler's transfer state has been
		// reset.
		updatePreviousHandler();
        showPage(0);

        getContext().getDictionaryCache().requestKeys(this, urlKeys);
    }
    

    @Override
    public void onButtonPressed(BasePage page, String buttonId) {
    	Debug.log("button pressed : " + buttonId);

        commonHandler.handleButton(page, buttonId);

    	FcTransferFunctionHandler handler = getActiveHandler();
    	Debug.verbose("Function handler is : " + handler.getClass().getName());
    	if(!(handler instanceof FcTransferCommonHandler)) {
    		handler.handleButton(page, buttonId);
    	}
    }

    @Override
    public void onMessageBoxResult(String dialogId, String buttonId) {
		Debug.log("dialogButtonPressed pressed id: " + dialogId + " buttonId: " + buttonId);

		commonHandler.handleDialogButton(dialogId, buttonId);
		
		FcTransferFunctionHandler handler = getActiveHandler();
    	Debug.verbose("Function handler is : " + handler.getClass().getName());
    	if(!(handler instanceof FcTransferCommonHandler)) {
    		handler.handleDialogButton(dialogId, buttonId);
    	}
    }

    @Override
    public void onChoiceChanged(BasePage page, String name) {
    	Debug.log("choice modified : " + name);
    	
        commonHandler.handleChoice(page, name);
		FcTransferFunctionHandler handler = getActiveHandler();
    	if(!(handler instanceof FcTransferCommonHandler)) {
    		handler.handleChoice(page, name);
    	}
    }

    @Override
    public void onCheckboxChanged(BasePage page, String name) {
    	Debug.log("checkbox modified : " + name);

        commonHandler.handleCheckbox(page, name);

    	FcTransferFunctionHandler handler = getActiveHandler();
    	if(!(handler instanceof FcTransferCommonHandler)) {
    		handler.handleCheckbox(page, name);
    	}
    }

    @Override
    public void handleResponse(SimpleNode response, String transactionId) {
    	Debug.log("showTransactionDetails");
    	determineLogicVersion();
        setExtraNode(response);
    	setSelectedTransactionId(transactionId);

    	getContext().getDictionaryCache().requestKeys(this, urlKeys);
    }

    /**
     * Read-only view: the logic version and transfer mode come from the transaction's
     * additionalParameters, the handler is put in edit mode and loaded with checkNode, the sign
     * and book checkboxes are hidden, and page 1 is shown without the handler's start-page shift.
     */
    public void showTransactionDetailsPage() {
    	Debug.log("doShowTransactionDetails");

        setShowingDetails(true);
        setEditable(false);
        
        SimpleNode responseNode = getExtraNode().getNode("transactions");
        SimpleNode[] additionalParameters = responseNode.getNodeArray("additionalParameters");

        loadLogicVersion(additionalParameters);
        
        setErrorPageVisible(false);
    	getContext().mainApplet.ready = true;

    	sendCommand(getNodeValueByName(additionalParameters, "TRANSFER_MODE"));
    	FcTransferFunctionHandler handler = getActiveHandler();
    	handler.setEditMode(true);

		Debug.verbose("Function handler is : " + handler.getClass().getName());
    	handler.checkNode(responseNode);

    	FcTransferCommonInputPage page = handler.getInputPage();
    	page.signCheckbox.setVisible(false);
    	page.bookCheckbox.setVisible(false);
    	 
    	handler.showPageWithShift(1, false);

    }

    /**
     * Stores the result node, wires the answer-page buttons to the listener and requests the
     * dictionary keys.
     */
    public void showResult(SimpleNode responseNode, ActionListener listener) {
       	determineLogicVersion();

    	setExtraNode(responseNode);

    	registerListener(listener);

    	getContext().getDictionaryCache().requestKeys(this, urlKeys);
    }

    /**
     * Mailbox view of a stored transaction: the transfer comes from the stored response when
     * present, else from the request, and only the first transfer and the first mail data item are
     * used, so both arrays must be non-empty.
     */
    public void showMailboxPage() {
    	Debug.log("doShowMailboxPage");

    	SimpleNode request = getExtraNode().getNode("request");
    	SimpleNode response = getExtraNode().getNode("response");
    	
    	SimpleNode transfer = (response == null ? request : response).getNodeArray("transfers")[0];
    	Debug.log("transfer: " + transfer);

    	SimpleNode[] transactions = getExtraNode().getNodePathArray("transactionMailDataItems.transactionMailDataItems");

    	SimpleNode[] additionalParameters = transactions[0].getNodeArray("additionalParameters");
    	loadLogicVersion(additionalParameters);
    	
    	setErrorPageVisible(false);

    	sendCommand(getNodeValueByName(additionalParameters, "TRANSFER_MODE"));
    	FcTransferFunctionHandler handler = getActiveHandler();

        Debug.verbose("Function handler is : " + handler.getClass().getName());
    	commonHandler.updateAnswerSubtitle(transfer, transactions);

    	// Resets the answer page to the mailbox button set: delete, print and the third OK button
    	// shown, print-and-save and the normal OK hidden, and the page unlocked.
    	FcTransferCommonAnswerPage page = handler.getAnswerPage();

    	page.deleteButton.setVisible(true);
    	page.printButton.setVisible(true);
    	page.okButtonThree.setVisible(true);

    	page.printSaveButton.setVisible(false);
    	page.okButton.setVisible(false);
    	page.locked = false;
    	 
        // Fills the handler's pages from the stored node, then shows the handler's current page
        // shifted by its start page.
        handler.processSubmitArray(getExtraNode(), additionalParameters);
        handler.showPage(handler.getCurrentPage());
    }

    @Override
    public void handleErrorResponse(SimpleNode response, String transactionId) {
    	determineLogicVersion();
		Debug.verbose("response: " + response);

		setExtraNode(response);
		setSelectedTransactionId(transactionId);

		getContext().getDictionaryCache().requestKeys(this, urlKeys);
    }

    /**
     * Opens a stored transaction for editing in state 3. Only the original logic version is read
     * here, for the check below; the error page is made visible, and the input page is shown at
     * absolute page 0 with the sign and book checkboxes visible.
     */
    private void modifyTransaction() {
    	Debug.log("doModifyTransaction");
        setShowingDetails(false);
        setEditable(false);
        
        SimpleNode transaction = getExtraNode().getNode("transactions");
		Debug.verbose("trans: " + transaction);
        formatClavisTime(transaction);
        
        SimpleNode[] additionalParameters = transaction.getNodeArray("additionalParameters");
        String origLogicVersion = readLogicVersion(additionalParameters);

        Debug.verbose("origLogicVersion: " + origLogicVersion);

        refreshPages();

        setErrorPageVisible(true);

        sendCommand(getNodeValueByName(additionalParameters, "TRANSFER_MODE"));
    	
        getCommonHandler().setActive(true);
        
    	FcTransferFunctionHandler handler = getActiveHandler();
        
        handler.setEditMode(true);
		Debug.verbose("Function handler is : " + handler.getClass().getName());
    	handler.checkNode(transaction);
    	setEditable(true);

    	FcTransferCommonInputPage page = handler.getInputPage();
    	page.signCheckbox.setVisible(true);
    	page.bookCheckbox.setVisible(true);
    	 
    	handler.showPageWithShift(0, false);
    	
    	SimpleNode transf = transaction.getNodePath("transactionRequest.transfers");
    	Debug.verbose("transf: " + transf);
    	
    	// The warning dialog appears after onPageLoad only when the handler can skip or proceed
    	// with the stored transfers, the business date passes FcTransferBL's on-or-after check and
    	// the original logic version is version one.
    	if((handler.canSkip(transf) || handler.canProceed(transf)) && (FcTransferBL.isOnOrAfterBl2012(getBusinessDate()) && FcTransferBL.isVersionOne(origLogicVersion))) {
    		handler.onPageLoad();
        	showConfirmDialogWithText("warnT2DataChanged", null, "warnT2DataChanged", okResult);
    	}
    }
    
    /**
     * Returns false when there is no error text; otherwise sets the back-navigation counter from
     * the first page with an error and shows the message. Each function page counts twice, and SE
     * mode counts one page fewer. Example: 3 pages, start page 2 and the error on page 0 give 2 +
     * 3*2 = 8; the error on page 1 gives (3 - 1)*2 + 1 = 5.
     */
    public boolean repairBackNavigation() {
        String errorText = getErrorText(true);

        if (errorText == null) {
           return false;
        }
 
        int firstPageNum = commonHandler.findErrorPageIndex(context.response);
        Debug.verbose("firstPageNum: " + firstPageNum);
        
        int commonPages = getActiveHandler().getFunctionPages().size();
        if(commonHandler.isModeSe()) {
        	commonPages = commonPages - 1;
        }
        
        if(firstPageNum == 0) {
        	super.unusedCounter = getActiveHandler().getStartPageNumber() + commonPages * 2 ;
        } else {
        	super.unusedCounter = (commonPages - firstPageNum) * 2 + 1;
        }
        
		Debug.verbose("repairBack: " + super.unusedCounter);

        showMessagePage(errorText, null);

        return true;
    }
 
    @Override
    public boolean checkActionFailed() {
        return checkActionFailedWithError();
    }
    
    @Override
    public boolean checkActionFailedWithError() {

        SimpleNode response = context.response;
        SimpleNode trans = response.getNode("transactions", 0);
        String actionFailed = trans.getString("actionFailed");
        Debug.log("actionFailed: " + actionFailed);

        if (actionFailed == null || actionFailed.length() == 0) {
           return false;
        }

        String errorText = joinErrorCodes(trans);
        Debug.log("error: " + errorText);

        if (errorText == null) {
           return false;
        }

        setErrorPageVisible(true);
        
    	super.unusedCounter = getPages().size();
		Debug.verbose("repairBack: " + super.unusedCounter);
        showMessagePage(errorText, null);

        return true;
    }
    

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
    
    public void updateAccountLabel(SimpleNode accountSelectNode, SimpleNode[] accounts, ILabel label) {
    	// Uses the common handler's account currency and its CS mode flag for the exchange-rate
    	// label.
    	setExchangeRateLabel(accountSelectNode, accounts, getCommonHandler().getAccountCurrency(), label, commonHandler.isModeCs());
    }

	/**
	 * Upper-cases the field's value when focus leaves it; the event source must be an ITextField,
	 * or the cast throws ClassCastException.
	 */
	public void focusLost(FocusEvent event) {
		Debug.log("focusLost");
		ITextField field = (ITextField) event.getSource();
		field.setText(field.getValue().toUpperCase());
	}

	/**
	 * Nothing happens on focus gain; the method only completes the FocusListener interface.
	 */
	public void focusGained(FocusEvent event) {
	}

    /**
     * Returns the live table, not a copy, so entries put through it are wiped by
     * clearSavedFormData.
     */
    public Hashtable getSavedFormData() {
		return savedFormData;
	}

	public void clearSavedFormData() {
    	Debug.log("clearSavedFormData");
		savedFormData.clear();
	}

	public FcTransferFunctionHandler getPreviousHandler() {
		return previousHandler;
	}
	
	/**
	 * Reassigns only when the active handler has changed, so the log line marks a real switch.
	 */
	public void updatePreviousHandler() {
		if (previousHandler != getActiveHandler()) {
			previousHandler = getActiveHandler();
    		Debug.verbose("Prev. function handler is : " + previousHandler.getClass().getName());
		}
	}

	@Override
	public void reshowCurrentPage() {
		showPage(this.currentPageIndex, true);
	}
    
}
