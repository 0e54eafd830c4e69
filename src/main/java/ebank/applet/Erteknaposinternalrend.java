/*
 * Drives a multi-page workflow that lists an account's value-dated transfers of type transferType
 * and then shows, modifies or deletes one of them. init adds the pages in the order input, modify,
 * modify summary, delete and result, and the showPage indices 0 to 4 used throughout follow that
 * order. Each action in onButtonPressed sends doRequest2 with a code, and onRequestPerformed
 * continues in the branch keyed by that same code. The chain getFunctionAccounts,
 * getDefaultSignFlags, getCustomerAccounts must finish before transfers can be queried or a stored
 * transaction loaded. A modification runs create, summary page, dispatch; a deletion runs create
 * and then dispatches at once; both end on the result page, with pendingAction telling the
 * dispatch branch which labels to copy.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.InternetBankCalendar;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

/**
 * The event callbacks overridden here receive the page that raised the event, and each one
 * compares it by identity against the page fields to pick the branch.
 */
public class Erteknaposinternalrend extends BaseTransactionFunction {

	//	transaction to modify
	private SimpleNode transactionData;
	/**
	 * Holds the last queryValueDatedHUFTransfers response. The details, modify and delete actions
	 * look up the selected row in its transfers array by referenceNumber, so it stays null until
	 * the first query returns.
	 */
	private SimpleNode transfersNode = null;

	private ILabel dateLabel;
	private ILabel clientLabel;
	private ILabel narrativeLabel;
	private ILabel partnerAccountLabel;
	private ILabel accountLabel;
	private ILabel partnerNameLabel;
	private ILabel amountLabel;
	private ILabel transferIdLabel;
	private ILabel errorLabel;
	private ILabel subtitleLabel;
	private ILabel errorDetailLabel;
	private ILabel noteLabel;
	private ILabel resultDateOfTransferLabel;

	private IBitmapButton printButton;
	private IBitmapButton resultOkButton;

	private IBitmapButton resultDeleteButton;
	private IBitmapButton resultCloseButton;
	private ILabel deleteNarrativeLabel;
	private ILabel deleteDateLabel;
	private ILabel deleteAmountLabel;
	private ILabel deletePartnerAccountLabel;
	private ILabel deletePartnerNameLabel;
	private ILabel deleteAccountGiroLabel;
	private ILabel deleteAccountLabel;
	private ILabel deleteSubtitleLabel;
	private IBitmapButton deleteBackButton;
	private IBitmapButton deleteOkButton;

	private IBitmapButton deleteConfirmButton;
	private IBitmapButton deleteCancelButton;
	private ICheckbox deleteBookCheckbox;
	private ICheckbox deleteSignCheckbox;

	private IBitmapButton sendToBankButton;
	private IBitmapButton modifySumBackButton;
	private IBitmapButton modifySumCancelButton;

	private ICheckbox modifySumSignCheckbox;
	private ICheckbox modifySumBookCheckbox;
	private ILabel modifySumDateLabel;
	private ILabel modifySumNarrativeLabel;
	private ILabel modifySumAmountLabel;
	private ILabel modifySumPartnerAccountLabel;
	private ILabel modifySumPartnerNameLabel;
	private ILabel modifySumAccountLabel;

	private BasePage modifySumPage;

	BasePage modifyPage;
	BasePage inputPage;
	BasePage deletePage;
	BasePage resultPage;

	private IBitmapButton detailsButton;
	IBitmapButton modifyButton;
	IBitmapButton deleteButton;
	IBitmapButton printSaveButton;
	IBitmapButton cancelButton;

	ILabel modifyAccountLabel;
	ILabel modifyPartnerNameLabel;

	IChoice accountChoice;
	IChoice partnerChoice;

	ITextField amountField;
	ITextField narrativeField;
	ITextField dateField;

	ITable transfersTable;

	IBitmapButton nextButton;
	private DecimalFormat amountFormat;

	private ImgPanel failurePanel;
	private ImgPanel successPanel;
	IDateFormat dateFormat20;

	InternetBankCalendar calendar;

	private ICheckbox bookCheckbox;
	private ICheckbox signCheckbox;
	/**
	 * Accounts from the getCustomerAccounts response. The partner choice list and
	 * findPartnerAccount both read from it, and the modify step looks up the chosen partner here
	 * by accountNumber.
	 */
	SimpleNode[] partnerAccounts;
	/**
	 * Set once a create or dispatch response reports failure. While it is set, cancel and back
	 * leave to the base view instead of returning to the input page. resetFonts and
	 * loadTransaction clear it.
	 */
	private boolean transactionSent;
	/**
	 * Status string from the latest create or dispatch response, read by hasKeStatus and
	 * hasReStatus. It is nulled whenever the function is reset or handed a new transaction.
	 */
	private String transactionStatus;
	/**
	 * Set to Modify or Delete just before dispatchTransactions is requested, so the dispatch
	 * response branch knows whether to take the result values from the modify summary labels or
	 * from the delete labels.
	 */
	private String pendingAction;
	/** Type of the transfers listed: "I" for book transfers. */
	String transferType = "I";

	@Override
	public void init() {

		dateFormat20 = (IDateFormat)resources.getObject("format.date");
		//Bevitel
		inputPage=new BasePage();
		addPage(inputPage,"Input");
		inputPage.setHelpTopic("Erteknaposinternalrend#bpInput");

		accountChoice=inputPage.addLabeledChoice("accnum",1536,0,0,240,40,250,20,null,null);

		nextButton=inputPage.addButton("next",205,71,110,20,this);

		amountFormat=(DecimalFormat)resources.getObject("format.hufamount");
	
		// The five columns line up with the five values each row gets in the
		// queryValueDatedHUFTransfers branch. The reference column has width 0, so it takes no
		// visible space, yet its value is what getFirstSelectedValues()[0] returns and what the
		// row actions use to find the selected transfer.
		String[] fields={"reference","partnername","partneraccnum","amount","dateoftransfer"};
		int[] widths={0,237,160,104,65};
		int[] orders={1,0,1,2,1};
		Format[] formats={null,null,null,amountFormat,null};


		String[] keys={
			"transfers.referenceNumber",
			"transfers.beneficiaryName",
			"transfers.beneficiaryAccount",
			"transfers.amount",
			"transfers.valueDateFormat"};

		transfersTable=inputPage.addTable("transfers",fields,widths,orders,formats,null,0,125,510,180,null,null,keys);
		int[] positions=createSlotPositions(5);
		detailsButton=inputPage.addButton("details",positions[4],9999,110,20,this);

		 
		positions=createSlotPositions(4);
		modifyButton=inputPage.addButton("modify",positions[3],9999,110,20,this);
		deleteButton=inputPage.addButton("delete",positions[2],9999,110,20,this);
		printSaveButton=inputPage.addButtonWithStyle("printsave",positions[1],9999,110,20,this,7);
		cancelButton=inputPage.addButton("cancel",positions[0],9999,110,20,this);

		//Módosítás
		modifyPage=new BasePage();
		addPage(modifyPage,"bpModify");
		modifyPage.setHelpTopic("Erteknaposinternalrend#bpModify");
		modifyPage.locked=true;

		modifyAccountLabel=modifyPage.addLabelPair("accnum",1536,0,240,40,250,20);
		modifyPartnerNameLabel=modifyPage.addLabelPair("partnername",0,0,240,70,250,20);
		partnerChoice=modifyPage.addLabeledChoice("partneraccountnumber",1536,0,0,240,100,250,20,null,null);
		amountField=modifyPage.addLabeledTextField(50,"amount",525,0,0,240,130,250,20,null,null,null);
		narrativeField=modifyPage.addLabeledTextField(50,"narrative",2,0,0,240,160,250,20,null,null,null);
		narrativeField.setMask("0..52X");
		// The help icon is placed just right of the narrative field using the field's bounds, so
		// moving the field moves the icon with it.
		Rectangle r=narrativeField.getBounds();
		modifyPage.addHelp(r.x+r.width,r.y,18,18,resources.getString("tooltip.internaltransfer.kozlemeny"));

		dateField=modifyPage.addLabeledTextField(50,"dateoftransfer",516,0,0,240,190,250,20,this,null,null);
		// The calendar is bound to dateField and starts hidden. It is shown only when the
		// smallcalendardateoftransfer action arrives, and then it is placed at the date field's
		// location.
		calendar=modifyPage.addCalendar(context.serverTime,this,dateField,dateFormat20);
		calendar.setVisible(false);
		// These checkboxes decide how the modification is dispatched. Their states are copied into
		// the disabled summary checkboxes, and the dispatch request and the result note key are
		// built from those copies.
		signCheckbox=modifyPage.addCheckbox("sign",(ICheckboxGroup)null, 100,321,80,13,(String)null,(String)null);
		bookCheckbox=modifyPage.addCheckbox("book",(ICheckboxGroup)null, 200,321,80,13,(String)null,(String)null);

		positions=createSlotPositions(2);
		modifyPage.addButton("next",positions[1],9999,110,20,this);
		modifyPage.addButton("cancel",positions[0],9999,110,20,this);

		modifyPage.selectDefaultButton("next");

		// modosítás összefoglaló
		modifySumPage=new BasePage();
		addPage(modifySumPage,"bpModifySum");

		modifySumAccountLabel=modifySumPage.addLabelPair("accnum",1536,0,240,40,250,20);
		modifySumPartnerNameLabel=modifySumPage.addLabelPair("partnername",0,0,240,100,250,20);
		modifySumPartnerAccountLabel=modifySumPage.addLabelPair("partneraccnum",0,0,240,130,250,20);
		modifySumAmountLabel=modifySumPage.addLabelPair("amount",0,0,240,220,250,20);
		modifySumDateLabel=modifySumPage.addLabelPair("dateoftransfer",0,0,240,250,250,20);
		modifySumNarrativeLabel=modifySumPage.addLabelPair("narrative",0,0,240,310,250,20);

		modifySumSignCheckbox=modifySumPage.addCheckbox("sign",(ICheckboxGroup)null, 100,321,80,13,(String)null,(String)null);
		modifySumBookCheckbox=modifySumPage.addCheckbox("book",(ICheckboxGroup)null, 200,321,80,13,(String)null,(String)null);

		// Disabled so the user cannot change them here. The code sets them from the modify or
		// delete page checkboxes, and the modify dispatch reads them.
		modifySumSignCheckbox.setEnabled(false);
		modifySumBookCheckbox.setEnabled(false);

		positions=createSlotPositions(3);
		sendToBankButton=modifySumPage.addButton("sendtobank",positions[2],9999,110,20,this);

		positions=createSlotPositions(2);
		modifySumBackButton=modifySumPage.addButton("back",positions[1],9999,110,20,this);

		positions=createSlotPositions(3);
		modifySumCancelButton=modifySumPage.addButton("cancel",positions[0],9999,110,20,this);
		modifySumPage.setHelpTopic("Erteknaposinternalrend#bpModifySum");
		modifySumPage.locked=true;
		
		// delete
		deletePage=new BasePage();
		addPage(deletePage,"bpDelete");

		deletePage.setHelpTopic("Erteknaposinternalrend#bpDelete");
		deletePage.locked=true;

		deleteSubtitleLabel=deletePage.addAlignedLabel("subtitleD",0,0,40,490,20);
		deleteAccountLabel=deletePage.addLabelPair("accnum",1536,0,240,80,250,20);
		deleteAccountGiroLabel=deletePage.addLabelPair("accnumgiro",6,0,240,100,250,20);
		deletePartnerNameLabel=deletePage.addLabelPair("partnername",0,0,240,120,250,20);
		deletePartnerAccountLabel=deletePage.addLabelPair("partneraccnum",0,0,240,140,250,20);
		deleteAmountLabel=deletePage.addLabelPair("amount",0,0,240,160,250,20);
		deleteDateLabel=deletePage.addLabelPair("dateoftransfer",0,0,240,180,250,20);
		deleteNarrativeLabel=deletePage.addLabelPair("narrative",0,0,240,200,250,20);

		deleteSignCheckbox=deletePage.addCheckbox("sign",(ICheckboxGroup)null, 100,321,80,13,(String)null,(String)null);
		deleteBookCheckbox=deletePage.addCheckbox("book",(ICheckboxGroup)null, 200,321,80,13,(String)null,(String)null);
		positions=createSlotPositions(2);
		// Cancel and back share one slot, and each flow shows one of them. Details shows back, the
		// delete action shows cancel with confirm, and handleResponse hides both and shows ok.
		deleteConfirmButton=deletePage.addButton("delete",positions[1],9999,110,20,this);
		deleteCancelButton=deletePage.addButton("cancel",positions[0],9999,110,20,this);
		deleteBackButton=deletePage.addButton("back",positions[0],9999,110,20,this);
		positions=createSlotPositions(5);
		deleteOkButton=deletePage.addButton("ok",positions[0],9999+10000,80,20,this);

		//result
		resultPage=new BasePage();
		addPage(resultPage,"Visszaigazolás képernyő");
		resultPage.setHelpTopic("Erteknaposinternalrend#bpBackInfoPage");

		// The two panels occupy the same bounds. The result code makes one visible and the other
		// hidden, depending on whether the response reports a failure.
		successPanel=resultPage.addPipe(470, 40, 20,20);
		failurePanel=resultPage.addCross(470, 40, 20,20);

		subtitleLabel=resultPage.addAlignedLabel("subtitleM",0,0,40,490,20);
		transferIdLabel=resultPage.addLabelPair("transferId",2,0,240,60,250,20);
		clientLabel =resultPage.addLabelPair("client",2,0,240,80,250,20);
		accountLabel=resultPage.addLabelPair("account",2,0,240,100,250,20);
		dateLabel=resultPage.addLabelPair("date",2,0,240,120,250,20);

		partnerNameLabel=resultPage.addLabelPair("partnername",2,0,240,140,250,20);
		partnerAccountLabel=resultPage.addLabelPair("partneraccnum",2,0,240,160,250,20);
		amountLabel=resultPage.addLabelPair("amount",2,0,240,180,250,20);
		narrativeLabel=resultPage.addLabelPair("narrative",2,0,80,200,410,20);
		resultDateOfTransferLabel=resultPage.addLabelPair("dateoftransfer",2,0,240,220,250,20);

		// Returns two labels. The code writes the error text into the first and shows or hides
		// both together with the failure state.
		ILabel[] lbs=resultPage.addLabelPairArray("error",2,0,150,300,400,40);
		errorLabel=lbs[0];
		errorDetailLabel=lbs[1];
		noteLabel=resultPage.addAlignedLabel("noteM",0,0,300,490,50);

		positions=createSlotPositions(3);
		printButton=resultPage.addButton("print",positions[1],9999,110,20,this);
		resultOkButton=resultPage.addButton("ok",positions[0],9999,110,20,this);

		positions=createSlotPositions(5);
		// These two are made visible only in showResult, where the delete button is rewired to the
		// retry handler in place of this function. The dispatch branch, resetFonts and
		// loadTransaction hide them again.
		resultDeleteButton=resultPage.addButton("delete",positions[1],19998,80,20,this);
		resultCloseButton=resultPage.addButton("ok",positions[0],19998,80,20,this);


	}

	@Override
	public void onButtonPressed(BasePage p, String action) {
		if(p==inputPage){
			if(action.equals("next")){
				// next is disabled while the query is pending. Choosing an account in
				// onChoiceChanged is what enables it again.
				nextButton.setEnabled(false);

 				// The transfer query is keyed by the selected account's branch, customerId and
 				// suffix together with transferType. The response lands in the
 				// queryValueDatedHUFTransfers branch.
 				context.requestNode.set("branch",getSelectedAccount().getNode("account").getString("branch"));
 				context.requestNode.set("customerId",getSelectedAccount().getNode("account").getString("customerId"));
 				context.requestNode.set("suffix",getSelectedAccount().getNode("account").getString("suffix"));
 				context.requestNode.set("transferType",transferType);
 				doRequest2("queryValueDatedHUFTransfers");

			}else if(action.equals("details")){

				// With no row selected, a warning dialog appears and nothing else changes.
				if(transfersTable.getFirstSelectedValues()==null){
					showDialog("figy","figy",new String[]{"ok"});
					return;
				}
	
				//A kijelőlt table eleme
				String ref=(String)transfersTable.getFirstSelectedValues()[0];
				
				SimpleNode transfer=null;

				//Megkeressük a user által kijelőlt tranzakciót
				SimpleNode[] transfers=transfersNode.getNodeArray("transfers");
				for(int i=0; transfers!=null && i<transfers.length;i++){
					if(transfers[i].getString("referenceNumber").equals(ref)){
						transfer=transfers[i];
						break;
					}
				}

				deletePartnerNameLabel.setText(transfer.getString("beneficiaryName"));
				SimpleNode toAccount=findPartnerAccount(transfer.getString("beneficiaryAccountBranch"),transfer.getString("beneficiaryAccountCustomerId"),transfer.getString("beneficiaryAccountSuffix"));

				// A partner found in partnerAccounts is shown by its formated value. Otherwise the
				// account text is built from the transfer's own beneficiary fields with
				// formatBeneficiaryGiroNumber.
				deletePartnerAccountLabel.setText(toAccount==null?formatBeneficiaryGiroNumber(transfer):toAccount.getString("formated"));

				deleteAmountLabel.setText(amountFormat.format(new Double(transfer.getDouble("amount"))));
				deleteNarrativeLabel.setText(transfer.getString("narrative"));
				try{
					deleteDateLabel.setText(dateFormat20.formatDate(transfer.getDate("valueDate")));
				}catch(ParseException e){
					e.printStackTrace();
				}
				// Details reuses the delete page as a read-only view. It fills the same labels as
				// the delete action, but it shows only the back button and hides the sign, book,
				// confirm and cancel controls.
				deleteBookCheckbox.setVisible(false);
				deleteSignCheckbox.setVisible(false);
				deleteConfirmButton.setVisible(false);
				deleteCancelButton.setVisible(false);
				deleteBackButton.setVisible(true);
				deleteOkButton.setVisible(false);
				deleteSubtitleLabel.setVisible(false);
				showPage(3);
			} else if(action.equals("modify")) {


				// Clearing the selected id means the following createModifyValueDatedTransfer
				// request carries a null transactionId. The id that response returns is stored
				// again.
				setSelectedTransactionId((String)null);

				if(transfersTable.getFirstSelectedValues()==null){
					showDialog("figy","figy",new String[]{"ok"});
					return;
				}

				//A kijelőlt table eleme
				String ref=(String)transfersTable.getFirstSelectedValues()[0];

				SimpleNode transfer=null;

				//Megkeressük a user által kijelőlt tranzakciót
				SimpleNode[] transfers=transfersNode.getNodeArray("transfers");
				for(int i=0; transfers!=null && i<transfers.length;i++){
					if(transfers[i].getString("referenceNumber").equals(ref)){
						transfer=transfers[i];
						break;
					}
				}

				modifyPartnerNameLabel.setText(transfer.getString("beneficiaryName"));
				SimpleNode toAccount=findPartnerAccount(transfer.getString("beneficiaryAccountBranch"),transfer.getString("beneficiaryAccountCustomerId"),transfer.getString("beneficiaryAccountSuffix"));
				partnerChoice.selectByValue(toAccount==null?null:toAccount .getString("accountNumber"));
				// The modify form is prefilled from the stored transfer. The amount goes through
				// amountFormat, and the value date is set both as text in dateField and as the
				// calendar's current date, so opening the calendar starts at that date.
				amountField.setText(amountFormat.format(new Double(transfer.getDouble("amount"))));
				narrativeField.setText(transfer.getString("narrative"));
				try{
					dateField.setText(dateFormat20.formatDate(transfer.getDate("valueDate")));
					calendar.setDate(transfer.getDate("valueDate"));
				}catch(ParseException e){
					e.printStackTrace();
				}
				showPage(1);
			} else if(action.equals("delete")) {


				if(transfersTable.getFirstSelectedValues()==null){
					showDialog("figy","figy",new String[]{"ok"});
					return;
				}

				//A kijelőlt table eleme
				String ref=(String)transfersTable.getFirstSelectedValues()[0];

				SimpleNode transfer=null;

				//Megkeressük a user által kijelőlt tranzakciót
				SimpleNode[] transfers=transfersNode.getNodeArray("transfers");
				for(int i=0; transfers!=null && i<transfers.length;i++){
					if(transfers[i].getString("referenceNumber").equals(ref)){
						transfer=transfers[i];
						break;
					}
				}

				deletePartnerNameLabel.setText(transfer.getString("beneficiaryName"));
				SimpleNode toAccount=findPartnerAccount(transfer.getString("beneficiaryAccountBranch"),transfer.getString("beneficiaryAccountCustomerId"),transfer.getString("beneficiaryAccountSuffix"));

				deletePartnerAccountLabel.setText(toAccount==null?formatBeneficiaryGiroNumber(transfer):toAccount.getString("formated"));

				deleteAmountLabel.setText(amountFormat.format(new Double(transfer.getDouble("amount"))));
				deleteNarrativeLabel.setText(transfer.getString("narrative"));
				try{
					deleteDateLabel.setText(dateFormat20.formatDate(transfer.getDate("valueDate")));
				}catch(ParseException e){
					e.printStackTrace();
				}
				// Unlike details, this view shows the sign and book checkboxes and the confirm and
				// cancel buttons, so the user can choose how the deletion is dispatched.
				deleteBookCheckbox.setVisible(true);
				deleteSignCheckbox.setVisible(true);
				deleteConfirmButton.setVisible(true);
				deleteCancelButton.setVisible(true);
				deleteBackButton.setVisible(false);
				deleteOkButton.setVisible(false);
				deleteSubtitleLabel.setVisible(false);

				// The page changes only when unusedCounter differs from -3. The selected id is
				// cleared first, so the state 0 delete request is sent with a null transactionId.
				if(unusedCounter!=-3){
					setSelectedTransactionId((String)null);
					showPage(3);
				}

			} else if(action.equals("cancel")) {
				context.mainApplet.showBaseView();
			} else if(action.equals("printsave")) {
				// The table's sort settings are saved before the print document is requested. The
				// generatePrintDocument response then calls printDocument.
				inputPage.saveSortData();
				doRequest2("generatePrintDocument");
			} 
		} else if(p==modifyPage){

			// Parsing the typed date may fail. The exception is swallowed so the calendar still
			// opens at the date field's location and takes focus.
			if(action.equals("smallcalendardateoftransfer")){

				try {
					calendar.setDateText(dateField.getValue());
				} catch(Exception e) {}

				calendar.setLocation(dateField.getLocation());
				calendar.setVisible(true);
				calendar.requestFocus();
			}else if(action.equals("next")){

				// validateInput shows its own warning dialog when a check fails, so this branch
				// just stops.
				if(!validateInput()){
					return;
				}

				Object obj0 = null, obj1 = null, obj2 = null, obj3 = null;

				String uniqueId;
				String branch;
				String customerId;
				String suffix;

				// In state 0 the transfer comes from the table: the reference is the selected
				// row's hidden reference value and the source is the selected account. In any
				// other state both come from the transactionRequest inside transactionData.
				if(state == 0){
					uniqueId = (String)transfersTable.getFirstSelectedValues()[0];

					branch = getSelectedAccount().getNode("account").getString("branch");
					customerId = getSelectedAccount().getNode("account").getString("customerId");
					suffix = getSelectedAccount().getNode("account").getString("suffix");
				}else{ 

					SimpleNode internalHUF=transactionData.getNode("transactions").getNode("transactionRequest");
					uniqueId	=internalHUF.getString("uniqueReference");
					branch = 	internalHUF.getString("branch");
					customerId =internalHUF.getString("customerId");
					suffix =	internalHUF.getString("suffix");
				}

				// A new request node is built for the modification. isDelete false marks it as a
				// modify, which showResult, handleResponse and loadTransaction test later.
				SimpleNode internalHUF = new SimpleNode();
				internalHUF.set("branch",branch);	
				internalHUF.set("customerId",customerId);
				internalHUF.set("suffix",suffix);
				internalHUF.set("uniqueReference",uniqueId);
				internalHUF.setBoolean("isDelete",false);

				// The partner is found by matching accountNumber against the text displayed in
				// partnerChoice. Its branch, customerId and suffix become beneficiaryGiro1 to
				// beneficiaryGiro3, which loadTransaction later passes to findPartnerAccount.
				SimpleNode toAccount=null;
				for(int i=0; partnerAccounts!=null && i<partnerAccounts.length;i++){
					if(partnerAccounts[i].getString("accountNumber").equals(partnerChoice.getDisplayedItem())){
						toAccount=partnerAccounts[i];
						break;
					}
				}

				internalHUF.set("beneficiaryGiro1",	toAccount.getString("branch"));
				internalHUF.set("beneficiaryGiro2",	toAccount.getString("customerId"));
				internalHUF.set("beneficiaryGiro3",	toAccount.getString("suffix"));

				// The beneficiary name is set to context.customerId, and the summary page shows
				// the same value as the partner name.
				internalHUF.set("beneficiaryName",context.customerId);
	
				// A parse failure is only logged, which leaves amount unset in the request. The
				// field has already passed modifyPage validation in validateInput by this point.
				try
				{
					internalHUF.setDouble("amount",((Number)amountFormat.parseObject(amountField.getValue())).doubleValue());
				}catch(ParseException ex)
				{
					Debug.warn("Parse error:"+ex);
				}
				internalHUF.set("narrative",narrativeField.getValue());

				try {
					internalHUF.setDate("valueDate",dateFormat20.parseDate(dateField.getValue()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The named parameters FROM_ACCOUNT_NAME, FROM_ACCOUNT_GIRO and TO_ACCOUNT_NAME
				// are the ones showResult and handleResponse later look up by name to fill the
				// account labels.
				SimpleNode internalHUFs=new SimpleNode();
				internalHUFs.set("transactionId",getSelectedTransactionId());
 				internalHUFs.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
 				internalHUFs.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", formatGiroNumber(getSelectedAccount().getNode("account"))));
 				internalHUFs.add("additionalParameters", createNameValueNode("TO_ACCOUNT_NAME", toAccount.getString("formated")));

				internalHUFs.set("transactionRequest",internalHUF);
				context.requestNode.set("transactions",internalHUFs);

				// The request node is also recorded with setConfirmationNode before it is sent.
				// resetFonts clears it.
				setConfirmationNode(internalHUF);

				doRequest2("createModifyValueDatedTransfer");

			} else if(action.equals("cancel")) {
				// In state 0, before a failed send, cancel returns to the input page. Otherwise
				// the function leaves to the base view.
				if(state == 0 && !transactionSent){
					showPage(0);

				} else {
					context.mainApplet.showBaseView();
				}	
			}
		} else if(p==modifySumPage){
			// The dispatch request carries the transaction id from the create step plus the store,
			// sign and book flags, which are read from the disabled summary checkboxes.
			if(action.equals("sendtobank")){//dispatchTransactions
				SimpleNode transactions = new SimpleNode();
				transactions.set("transactionId",getSelectedTransactionId());
				transactions.setBoolean("store",true);
				transactions.setBoolean("sign",modifySumSignCheckbox.isState());
				transactions.setBoolean("book",modifySumBookCheckbox.isState());

				context.requestNode.add("transactions",transactions);
				pendingAction = "Modify";

				doRequest2("dispatchTransactions");
			} else if(action.equals("cancel")){
				if(state == 0 && !transactionSent){
					context.requestNode.setPath("transactions.transactionId",getSelectedTransactionId());
					doRequest2("deleteTransaction");
				} else {
					context.mainApplet.showBaseView();
				}	
			} else if(action.equals("back")){
					showPage(1);
			}
		} else if(p==deletePage){
			// In state 0 the request is built from the selected table row and the selected
			// account. In any other state, the stored transactionRequest and its
			// additionalParameters are sent back as they are, with the current transaction id.
			if(action.equals("delete")) {

				if(state == 0){

					//A kijelőlt table eleme
					String ref=(String)transfersTable.getFirstSelectedValues()[0];

					SimpleNode transfer=null;

					//Megkeressük a user által kijelőlt tranzakciót
					SimpleNode[] transfers=transfersNode.getNodeArray("transfers");
					for(int i=0; transfers!=null && i<transfers.length;i++){
						if(transfers[i].getString("referenceNumber").equals(ref)){
							transfer=transfers[i];
							break;
						}
					}

					SimpleNode internalHUF = new SimpleNode();

					internalHUF.set("branch"    ,getSelectedAccount().getNode("account").getString("branch"));
					internalHUF.set("customerId",getSelectedAccount().getNode("account").getString("customerId"));
					internalHUF.set("suffix"    ,getSelectedAccount().getNode("account").getString("suffix"));
					internalHUF.set("uniqueReference"    ,ref);
					internalHUF.set("amount"    ,transfer.get("amount"));

					SimpleNode internalHUFs=new SimpleNode();
					internalHUFs.set("transactionId",getSelectedTransactionId()); 
					internalHUFs.set("transactionRequest",internalHUF);

					// additionalParameters starts from toNameValueNodes(transfer) and then gets
					// the source account parts, payeeName and display names. When isDelete is set,
					// handleResponse, showResult and loadTransaction read these values back by
					// name.
					internalHUFs.set("additionalParameters",toNameValueNodes(transfer));
					internalHUFs.add("additionalParameters", createNameValueNode("branch", getSelectedAccount().getNode("account").getString("branch")));
					internalHUFs.add("additionalParameters", createNameValueNode("customerId", getSelectedAccount().getNode("account").getString("customerId")));
					internalHUFs.add("additionalParameters", createNameValueNode("suffix", getSelectedAccount().getNode("account").getString("suffix")));
					internalHUFs.add("additionalParameters", createNameValueNode("payeeName", context.customerId));
 					internalHUFs.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_NAME", getSelectedAccount().getNode("account").getString("formated")));
 					internalHUFs.add("additionalParameters", createNameValueNode("FROM_ACCOUNT_GIRO", formatGiroNumber(getSelectedAccount().getNode("account"))));
 					// TO_ACCOUNT_NAME takes the partner text already shown on the delete page.
 					// That text is either the formated partner account or the number built from
 					// the transfer's beneficiary fields.
 					internalHUFs.add("additionalParameters", createNameValueNode("TO_ACCOUNT_NAME", deletePartnerAccountLabel.getText()));

					context.requestNode.set("transactions",internalHUFs);
				} else {
					SimpleNode transaction = transactionData.getNode("transactions");
					SimpleNode confirmationNode = transaction.getNode("transactionRequest");

					SimpleNode internalHUFs=new SimpleNode();
					internalHUFs.set("transactionId",getSelectedTransactionId()); 
					internalHUFs.set("transactionRequest",confirmationNode);
					internalHUFs.set("additionalParameters",transaction.getNodeArray("additionalParameters"));

					context.requestNode.set("transactions",internalHUFs);
				}
				doRequest2("createDeleteValueDatedTransfer");
			}else if(action.equals("cancel") || action.equals("back")) {
				if(state==0 && !transactionSent){
					showPage(0);
				}else{
					context.mainApplet.showBaseView();
				}
			}else if(action.equals("ok")){
				context.mainApplet.showBaseView();
			} else if(action.equals("printsave")){
				context.requestNode.set("printCase","MAIL");
				doRequest2("generatePrintDocument");
			}
		} else if(p==resultPage){
			if(action.equals("ok") || action.equals("cancel")){
				context.mainApplet.showBaseView();
			}else if(action.equals("print")){
				doRequest2("generatePrintDocument");
			}
		}
	}

	@Override
	public void onChoiceChanged(BasePage p, String id) {
		if(p==inputPage) {
			if(id.equals("accnum")){
				// With no displayed account, next is disabled and nothing else is touched.
				if(accountChoice.getDisplayedItem()==null){
					nextButton.setEnabled(false);
					return;
				}
				selectAccount(accountChoice.getDisplayedItem());

 				String name =  formatGiroNumber(getSelectedAccount().getNode("account"));

				nextButton.setEnabled(true);
				deleteAccountGiroLabel.setText(name);
				modifyAccountLabel.setText(accountChoice.getText());
				deleteAccountLabel.setText(accountChoice.getText());
				// updateCheckboxes sets both page pairs for the new account, and the summary pair
				// then copies the delete pair's states.
				updateCheckboxes(deleteSignCheckbox,deleteBookCheckbox);
				updateCheckboxes(signCheckbox,bookCheckbox);
				modifySumSignCheckbox.setState(deleteSignCheckbox.isState());
				modifySumBookCheckbox.setState(deleteBookCheckbox.isState());

				detailsButton.setEnabled(false);
				modifyButton.setEnabled(false);
				deleteButton.setEnabled(false);
				printSaveButton.setEnabled(false);

				transfersTable.clearAllRows();
				fillAccountChoices(accountChoice,partnerChoice,partnerAccounts);
			}
		}

		if(p==modifyPage){

			// Opens the calendar the same way the button branch does, for when the action arrives
			// as a choice change.
			if(id.equals("smallcalendardateoftransfer")){
				try {
					calendar.setDateText(dateField.getValue());
				} catch(Exception e) {}
				calendar.setLocation(dateField.getLocation());
				calendar.setVisible(true);
				calendar.requestFocus();
			}
		}
	}

	/**
	 * Runs these checks in order and returns false at the first one that fails, each after its own
	 * warning: field validation, source equal to partner, zero amount, then three value date
	 * checks against the context times. The date and amount checks also paint the offending field
	 * with the error colour.
	 */
	private boolean validateInput(){

		if(!modifyPage.validateFields()){
			return false;
		}

		// Source and partner are compared by the text displayed in both choices, so picking the
		// same account on both sides is rejected.
		if(accountChoice.getDisplayedItem().equals(partnerChoice.getDisplayedItem())){
			showDialog("warning","sameAcc",new String[]{"ok"});
			return false;
		}
		// The amount text is trimmed before it is compared with 0, so an entry of 0 with
		// surrounding spaces is also rejected here.
		if(amountField.getValue().trim().equals("0")){
			amountField.setBackground((Color)resources.getObject("color.textfield.error"));
			amountField.repaint();
			String[] buttons={"ok"};
			showDialog("warning","erroramount",buttons);
			return false;
		}

		Date toTodayCompDate = null;
		String comprDate = "";
		String today = "";
		try {
			toTodayCompDate = dateFormat20.parseDate(dateField.getValue());
			comprDate  = dateFormat20.formatDate(context.serverTime);
			today = dateFormat20.formatDate(context.startTime);
		} catch (ParseException e) {
			Debug.error("dateparse : ",e);
		}


		// The one-year bound keeps the entered month and day and moves the year back by one, using
		// the deprecated Date year, month and day constructor, so its time of day is midnight.
		Date minusOneYearDate = new Date(toTodayCompDate.getYear()-1,toTodayCompDate.getMonth(),toTodayCompDate.getDate());

		// When the server time and start time format to the same text, a value date earlier than
		// endTime is rejected, and the message shows endTime.
		if(comprDate.equals(today) && context.endTime.after(toTodayCompDate) ){
			dateField.setBackground((Color)resources.getObject("color.textfield.error"));
			dateField.repaint();
			String[] buttons={"ok"};
			showDialog("warning","errordaycomptoday("+dateFormat20.formatDate(context.endTime)+")",buttons);
			return false;
		}
		// If startTime lies after serverTime, the value date may not be earlier than startTime,
		// and the message shows startTime.
		if(context.startTime.after(context.serverTime) && context.startTime.after(toTodayCompDate)){
			dateField.setBackground((Color)resources.getObject("color.textfield.error"));
			dateField.repaint();
			String[] buttons={"ok"};
			showDialog("warning","errordaycomptoday("+dateFormat20.formatDate(context.startTime)+")",buttons);
			return false;
		}
		// startTime being before the entered date minus one year means the value date lies more
		// than a year after startTime, so it is rejected.
		if(context.startTime.before(minusOneYearDate)){
			dateField.setBackground((Color)resources.getObject("color.textfield.error"));
			dateField.repaint();
			String[] buttons={"ok"};
			showDialog("warning","errordaycompyear",buttons);
			return false;
		}

		return true;

	}

	@Override
	public void onRequestPerformed(String code) throws LeaveRequestPerformedException {

		if(code.equals("getFunctionAccounts")) {

			handleAccountsNode(context.response);
			fillAccountChoice(accountChoice,"list");

			// With no accounts, a no-rights warning is shown and the function exits. With exactly
			// one, it is selected and onChoiceChanged is called by hand so the dependent widgets
			// are filled as if the user had chosen it.
			if(accountChoice.getItemCount() == 0) {
				showDialog("warning","norights",new String[]{"ok"});
				context.mainApplet.showBaseView();
				return;
			}

			if (accountChoice.getItemCount() == 1){
				accountChoice.selectByValue(accountChoice.getItemAt(0));
				onChoiceChanged(inputPage,accountChoice.getName());
			}
			doRequest2("getDefaultSignFlags");

		}else if(code.equals("getDefaultSignFlags")){

			setSignAndBook(context.response.getString("sign").equals("I"),context.response.getString("book").equals("I"));
			updateCheckboxes(deleteSignCheckbox,deleteBookCheckbox);
			updateCheckboxes(signCheckbox,bookCheckbox);

			modifySumSignCheckbox.setState(deleteSignCheckbox.isState());
			modifySumBookCheckbox.setState(deleteBookCheckbox.isState());

			doRequest2("getCustomerAccounts");

		}else if(code.equals("getCustomerAccounts")) {

			formatAccounts(context.response);
			partnerChoice.clear();
			partnerAccounts=context.response.getNodeArray("accounts");

			// The function needs at least two customer accounts, one as source and one as partner.
			// A response with a single account has length 1 and takes this warning-and-leave
			// branch, and so does a missing array.
			if(partnerAccounts==null || partnerAccounts.length<=1){
				showDialog("warning","nopartneracc",new String[]{"ok"});

				inputPage.locked=false;
				context.mainApplet.showBaseView();
				return;
			}

			fillAccountChoices(accountChoice,partnerChoice,partnerAccounts);

			// If the partner list ends up empty after filling, the same warning is shown and the
			// function leaves.
			if(partnerChoice.getItemCount()==0){
				showDialog("warning","nopartneracc",new String[]{"ok"});
				context.mainApplet.showBaseView();
				return;
			}
			if (partnerChoice.getItemCount() == 1) {
				partnerChoice.selectByValue(partnerChoice.getItemAt(0));
			}
			// In state 0, a user with exactly one account goes straight to the transfer query
			// because next is pressed in code. In state 3, the stored transaction in
			// transactionData is loaded into the forms.
			if(state==0){
				if (accountChoice.getItemCount() == 1){
					onButtonPressed(inputPage,nextButton.getName());
				}
			}else if(state==3){
				loadTransaction();
			}

		}else if (code.equals("queryValueDatedHUFTransfers")){
			// The table is rebuilt from scratch and the selected id cleared, so no earlier
			// selection or id survives a new query.
			transfersTable.clearAllRows();

			setSelectedTransactionId((String)null);

			transfersNode=context.response;
			SimpleNode[] transfers=transfersNode.getNodeArray("transfers");
			for(int i=0; transfers!=null && i<transfers.length; i++){
				// Each row holds five values in the column order set up in init. A missing
				// beneficiary name becomes empty text, and a value date that fails to format also
				// becomes empty text instead of stopping the loop.
				Object[] lineInTable=new Object[5];
				lineInTable[0]=transfers[i].getString("referenceNumber");
				lineInTable[1]=transfers[i].getString("beneficiaryName")!=null?transfers[i].getString("beneficiaryName"):"";

				SimpleNode toAccount=findPartnerAccount(transfers[i].getString("beneficiaryAccountBranch"),transfers[i].getString("beneficiaryAccountCustomerId"),transfers[i].getString("beneficiaryAccountSuffix"));
				lineInTable[2]=(toAccount==null? formatBeneficiaryGiroNumber(transfers[i]):toAccount.getString("formated"));

				lineInTable[3]=amountFormat.format(transfers[i].getDouble("amount"));
				try {
					lineInTable[4]	=dateFormat20.formatDate(transfers[i].getDate("valueDate"));
				} catch(Exception e) {
					lineInTable[4] = "";
				}
				transfersTable.addRow(lineInTable);
			}

			// Details follows the list permission, while modify and delete both follow the modify
			// permission, and print needs only a non-empty table. An empty result disables all
			// four buttons and shows the no-result dialog.
			boolean modifyPermit=getSelectedAccount().getBooleanPath("enabledActions.modify");
			boolean listPermit=getSelectedAccount().getBooleanPath("enabledActions.list");
			if(transfersTable.getRowCount()==0){
				detailsButton.setEnabled(false);
				modifyButton.setEnabled(false);
				deleteButton.setEnabled(false);
				printSaveButton.setEnabled(false);
				showNoResultDialog();
				return;
			}
			detailsButton.setEnabled(listPermit);
			modifyButton.setEnabled(modifyPermit);
			deleteButton.setEnabled(modifyPermit);
			printSaveButton.setEnabled(true);

			// Column 4 is the value date column, so rows are ordered by value date.
			transfersTable.setSortColumn(4);
		}else if(code.equals("generatePrintDocument")){
			printDocument();
		}else if(code.equals("createModifyValueDatedTransfer")){

			// The first transactions entry supplies the transaction id, which is kept for the
			// dispatch step, and the status read by hasKeStatus and hasReStatus.
			SimpleNode transactions = context.response.getNode("transactions",0);
			setSelectedTransactionId(transactions.getString("transactionId"));
			transactionStatus=transactions.getString("status");

			// unusedCounter gets 6 after a modify create and 4 after a delete create. The dispatch
			// failure branch restores the same two values according to pendingAction.
			unusedCounter = 6;

			// On failure there is no page change here. Both back buttons are hidden, and
			// transactionSent makes cancel leave the function.
			if(checkActionFailed()){
				deleteBackButton.setVisible(false);
				modifySumBackButton.setVisible(false);
				transactionSent = true;
				return;
			}

			// The summary copies what is on the modify page rather than the request node, so it
			// shows exactly what the user saw and chose.
			modifySumAccountLabel.setText(modifyAccountLabel.getText());
			modifySumPartnerNameLabel.setText(context.customerId);
			modifySumPartnerAccountLabel.setText(partnerChoice.getText());
			modifySumAmountLabel.setText(amountField.getValue());
			modifySumDateLabel.setText(dateField.getValue());
			modifySumNarrativeLabel.setText(narrativeField.getValue());
			modifySumSignCheckbox.setState(signCheckbox.isState());
			modifySumBookCheckbox.setState(bookCheckbox.isState());
			showPage(2);
		}else if(code.equals("createDeleteValueDatedTransfer")){
			SimpleNode transactions = context.response.getNode("transactions",0);
			setSelectedTransactionId(transactions.getString("transactionId"));
			transactionStatus=transactions.getString("status");

			unusedCounter = 4;

			if(checkActionFailed()){
				deleteBackButton.setVisible(false);
				modifySumBackButton.setVisible(false);
				transactionSent = true;
				return;
			}

			// A deletion has no summary step. Once created, it is dispatched at once with the sign
			// and book states from the delete page.
			SimpleNode confirmationNode  = new SimpleNode();
			confirmationNode.set("transactionId",getSelectedTransactionId());
			confirmationNode.setBoolean("store", true);
			confirmationNode.setBoolean("sign",deleteSignCheckbox.isState());
			confirmationNode.setBoolean("book",deleteBookCheckbox.isState());

			context.requestNode.add("transactions",confirmationNode);

			pendingAction = "Delete";

			doRequest2("dispatchTransactions");
		}else if(code.equals("dispatchTransactions")){

			SimpleNode transactions = context.response.getNode("transactions",0);
			setSelectedTransactionId(transactions.getString("transactionId"));
			transactionStatus=transactions.getString("status");

			// A dispatch error restores unusedCounter for the pending action and removes the back
			// routes, as the create branches do.
			if(checkActionFailedWithError()){
				if (pendingAction.equals("Modify")) {
					unusedCounter=6;
				} else {
					unusedCounter=4;
				}
				deleteBackButton.setVisible(false);
				modifySumBackButton.setVisible(false);
				transactionSent = true;
				return;
			}

			// Success means the response has no actionFailed entry, and the tick and cross panels
			// follow that result.
			boolean success = transactions.isEmpty("actionFailed");

			// The subtitle key is built as res, then the action, then success or failed, then the
			// dispatch mode. A successful modify with sign checked and book unchecked gives
			// res.modify.success.sign; a checked book gives .book whatever sign is, and neither
			// checked gives .store.
			String note = success ? "success" : "failed";
			successPanel.setVisible(success);
			failurePanel.setVisible(!success);

			if(pendingAction.equals("Modify")) {

				note = "modify.".concat(note);

				if(!modifySumBookCheckbox.isState() && !modifySumSignCheckbox.isState()){
					note += ".store";
				}else if(!modifySumBookCheckbox.isState() && modifySumSignCheckbox.isState()){
					note += ".sign";
				}else if(modifySumBookCheckbox.isState()){
					note += ".book";
				}
 
				note="res.".concat(note);

				partnerNameLabel.setText(modifySumPartnerNameLabel.getText());
				partnerAccountLabel.setText(modifySumPartnerAccountLabel.getText());
				amountLabel.setText(modifySumAmountLabel.getText());
				narrativeLabel.setText(modifySumNarrativeLabel.getText());
				resultDateOfTransferLabel.setText(modifySumDateLabel.getText());

				// The extra note appears only for a successful modify that was booked.
				noteLabel.setVisible(success && modifySumBookCheckbox.isState());

				accountLabel.setText(modifySumAccountLabel.getText());
			}else if(pendingAction.equals("Delete")) {

				note = "delete.".concat(note);

				if(!deleteBookCheckbox.isState() && !deleteSignCheckbox.isState()){
					note += ".store";
				}else if(!deleteBookCheckbox.isState() && deleteSignCheckbox.isState()){
					note += ".sign";
				}else if(deleteBookCheckbox.isState()){
					note += ".book";
				}

				note="res.".concat(note);

				partnerNameLabel.setText(deletePartnerNameLabel.getText());
				partnerAccountLabel.setText(deletePartnerAccountLabel.getText());
				amountLabel.setText(deleteAmountLabel.getText());
				narrativeLabel.setText(deleteNarrativeLabel.getText());
				resultDateOfTransferLabel.setText(deleteDateLabel.getText());
				noteLabel.setVisible(false);
				accountLabel.setText(deleteAccountLabel.getText());
			}

			subtitleLabel.setText(getResourceText(functionName, note  ));
			clientLabel.setText (context.customerId);

			dateLabel.setText(getTransactionTimestamp(context.response));
			transferIdLabel.setText(getTransactionBackendId(context.response));

			// The error text starts as the resource text and is replaced by the error codes when
			// there are any. Codes A and B give A,  B, joined by a comma and two spaces. With no
			// codes, the resource text stays.
			String error = getResourceText(functionName, "error.text");

			String[] codes =  transactions.getStringArray("errorCodes");

			for(int i=0;codes!=null && i<codes.length;i++){
				error = (i==0?"":error+",  ")+ codes[i];
			}

			errorLabel.setText(success ? getResourceText(functionName,"lb.succesRC"):error );
			errorLabel.setVisible(!success);
			errorDetailLabel.setVisible(!success);

			// Print visibility depends on hasBookedOrFailed over all returned transactions. The ok
			// button replaces the stored-transaction delete and close buttons.
			printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));

			resultOkButton.setVisible(true);
			resultDeleteButton.setVisible(false);
			resultCloseButton.setVisible(false);

			showPage(4);

		}else if(code.equals("deleteTransaction")){
			// After the deleteTransaction response, the input page is shown again.
			showPage(0);
		}
	}

	@Override
	public void resetFonts() {
		transactionSent = false;


		inputPage.resetAll();
		modifyPage.resetAll();
		deletePage.resetAll();
		resultPage.resetAll();
		modifySumPage.resetAll();

		accountChoice.setEnabled(true);
		nextButton.setEnabled(false);

		detailsButton.setEnabled(false);
		modifyButton.setEnabled(false);
		deleteButton.setEnabled(false);
		printSaveButton.setEnabled(false);
		resultDeleteButton.setVisible(false);
		resultCloseButton.setVisible(false);
		resultOkButton.setVisible(true);
		deleteOkButton.setVisible(false);
		showPage(0);
		setSelectedTransactionId((String)null);
		setConfirmationNode((SimpleNode)null);

		deletePage.locked = true;
		modifyPage.locked = true;
		modifySumPage.locked = true;
		transactionStatus = null;
		super.resetFonts();
		doRequest2("getFunctionAccounts");
	}

	/**
	 * Shows a stored transaction on the result page, reading the request, response and first
	 * transactionMailDataItems entry from transactionData. The ok button is hidden in favour of
	 * delete and close, and delete is handed to retryHandler.
	 */
	public void showResult(SimpleNode transactionData,ActionListener retryHandler) {

		transactionStatus = null;
		this.transactionData = transactionData;

		resultPage.locked=false;
		resultDeleteButton.setVisible(true);
		resultCloseButton.setVisible(true);
		resultOkButton.setVisible(false);

		// Both listeners are removed before the handler is added, so repeated calls leave the
		// button with that one handler and without this function.
		resultDeleteButton.removeActionListener(this);
		resultDeleteButton.removeActionListener(retryHandler);
		resultDeleteButton.addActionListener(retryHandler);

		SimpleNode request = this.transactionData.getNode("request");
		this.transactionData.getNode("response");
		SimpleNode mailData =this.transactionData.getNodePath("transactionMailDataItems.transactionMailDataItems[0]");

		// isDelete decides where the shown values come from: the request for a modify, or the
		// named additionalParameters of the mail data for a delete.
		boolean delete = request.getBoolean("isDelete");
		boolean success = mailData.isEmpty("actionFailed");
		failurePanel.setVisible(!success);
		successPanel.setVisible(success);

		String error = getResourceText(functionName, "error.text");

		String[] codes =  mailData.getStringArray("errorCodes");
		for(int i=0;codes!=null && i<codes.length;i++){
			error = (i==0?"":error+",  ")+ codes[i];
		}

		errorLabel.setText(error);
		errorLabel.setVisible(!success);
		errorDetailLabel.setVisible(!success);
		if(success){
			noteLabel.setVisible(true);
		}else{
			noteLabel.setVisible(false);
		}

		dateLabel.setText(getBackendTimestamp(transactionData.getNode("response")));
		transferIdLabel.setText(getBackendId(transactionData.getNode("response")));


  		subtitleLabel.setText(getResourceText(functionName, "mailtitle."+(success?"success.":"failed.")+(delete?"delete":"modify")));

		String payeeName = request.getString("payeeName");
		String beneficiaryName =request.getString("beneficiaryName");
		String amountFormated =amountFormat.format(new Double(request.getDouble("amount")));
  		String narrative = request.getString("narrative");
 		java.util.Date date = null;
		try {
			date = request.getDate("valueDate");
		} catch (ParseException e) {
		}

		SimpleNode[] parameters =mailData.getNodeArray("additionalParameters");
		String from = getNodeValueByName(parameters,"FROM_ACCOUNT_NAME");
		String to = getNodeValueByName(parameters,"TO_ACCOUNT_NAME");

		if(delete){
			payeeName =  getNodeValueByName(parameters,"payeeName");
			beneficiaryName =  getNodeValueByName(parameters,"beneficiaryName");
			amountFormated =(amountFormat.format(new Double( getNodeValueByName(parameters,"amount"))));
			narrative =  getNodeValueByName(parameters,"narrative");
			date = null;
			try {
				date = SimpleNode.string2Date( getNodeValueByName(parameters,"valueDate"));
			} catch (ParseException e) {
			}
		}
		clientLabel.setText(payeeName);
		accountLabel.setText(from);
		partnerNameLabel.setText( beneficiaryName);
		partnerAccountLabel.setText(to);
		amountLabel.setText(amountFormated);
		narrativeLabel.setText(narrative);
		resultDateOfTransferLabel.setText(dateFormat20.formatDate(date));
		showPage(4);
	}

	@Override
	public void handleResponse(SimpleNode transactionData, String transactionId) {
		this.transactionStatus = null;
		this.transactionData = transactionData;
		setSelectedTransactionId(transactionId);

		deletePage.locked=false;

		SimpleNode rawTransactionData = this.transactionData.getNode("transactions");
		SimpleNode request = rawTransactionData.getNode("transactionRequest");

		boolean delete = request.getBoolean("isDelete");

		deleteSignCheckbox.setVisible(false);
		deleteBookCheckbox.setVisible(false);
		deleteConfirmButton.setVisible(false);
		deleteCancelButton.setVisible(false);
		deleteBackButton.setVisible(false);
		deleteOkButton.setVisible(true);

		String payeeName = request.getString("payeeName");
		String beneficiaryName =request.getString("beneficiaryName");
		String amountFormated =amountFormat.format(new Double(request.getDouble("amount")));
  		String narrative = request.getString("narrative");
		String voucherNumber = request.getString("voucherNumber");
 		java.util.Date date = null;
		try {
			date = request.getDate("valueDate");
		} catch (ParseException e) {
		}

		SimpleNode[] parameters =rawTransactionData.getNodeArray("additionalParameters");
		String from = getNodeValueByName(parameters,"FROM_ACCOUNT_NAME");
		String to = getNodeValueByName(parameters,"TO_ACCOUNT_NAME");

		// For a delete, the values come from the named parameters. The partner account is rebuilt
		// from beneficiaryGiro1 to beneficiaryGiro3 with formatGiroNumber instead of being taken
		// from TO_ACCOUNT_NAME.
		if(delete){
			payeeName =  getNodeValueByName(parameters,"payeeName");
			beneficiaryName =  getNodeValueByName(parameters,"beneficiaryName");
			to = formatGiroNumber( getNodeValueByName(parameters,"beneficiaryGiro1"),
				 getNodeValueByName(parameters,"beneficiaryGiro2"),
				 getNodeValueByName(parameters,"beneficiaryGiro3"));
			amountFormated =(amountFormat.format(new Double( getNodeValueByName(parameters,"amount"))));
			narrative =  getNodeValueByName(parameters,"narrative");
			voucherNumber =  getNodeValueByName(parameters,"voucherNumber");
			date = null;
			try {
				date = SimpleNode.string2Date( getNodeValueByName(parameters,"valueDate"));
			} catch (ParseException e) {
			}
		}
		deleteAccountLabel.setText(from);
		deleteAccountGiroLabel.setText(getNodeValueByName(parameters,"FROM_ACCOUNT_GIRO"));
		deletePartnerNameLabel.setText(beneficiaryName);
		deletePartnerAccountLabel.setText(to);
		deleteAmountLabel.setText(amountFormated);
		deleteDateLabel.setText(dateFormat20.formatDate(date));
		deleteNarrativeLabel.setText(narrative);
		deleteSubtitleLabel.setVisible(true);
		deleteSubtitleLabel.setText(getResourceText(functionName, "lb.subtitle.details."+(delete?"delete":"modify")));

		showPage(3);
	}

	@Override
	public void handleErrorResponse(SimpleNode transactionData, String transactionId) {
		this.transactionStatus = null;
		this.transactionData = transactionData;

		clearTransactions();
		setSelectedTransactionId(transactionId);
		doRequest2("getFunctionAccounts");
	}

	/**
	 * Reopens a stored transaction for editing: a delete goes to the delete page in confirm mode,
	 * and a modify goes to the prefilled modify page. In both cases the source account is found
	 * with findAccount and selected in accountChoice.
	 */
	private void loadTransaction() {
		transactionSent = false;

		SimpleNode rawTransactionData = this.transactionData.getNode("transactions");
		SimpleNode internalHuf = rawTransactionData.getNode("transactionRequest");

		if(internalHuf.getBoolean("isDelete")){


			SimpleNode[] parameters =rawTransactionData.getNodeArray("additionalParameters");

			String payeeName = getNodeValueByName(parameters,"payeeName");

			String fromBranch =  getNodeValueByName(parameters,"branch");
			String fromCustomerId =  getNodeValueByName(parameters,"customerId");
			String fromSuffix =  getNodeValueByName(parameters,"suffix");

			String beneficiaryName = getNodeValueByName(parameters,"beneficiaryName");
			String toAccount = getNodeValueByName(parameters,"TO_ACCOUNT_NAME");
			String amountFormated =(amountFormat.format(new Double( getNodeValueByName(parameters,"amount"))));
			String narrative =  getNodeValueByName(parameters,"narrative");
			String voucherNumber =  getNodeValueByName(parameters,"voucherNumber");
			java.util.Date date = null;
			try {
				date = SimpleNode.string2Date( getNodeValueByName(parameters,"valueDate"));
			} catch (ParseException e) {
			}

			SimpleNode fromAccount = findAccount(fromBranch,fromCustomerId,fromSuffix);

			accountChoice.selectByValue(fromAccount.getString("accountNumber"));
			// The choice is set in code, so onChoiceChanged is called directly to refresh the
			// labels, the sign and book checkboxes and the partner list for this account.
			onChoiceChanged(inputPage,accountChoice.getName());

			deletePartnerNameLabel.setText(beneficiaryName);
			deletePartnerAccountLabel.setText(toAccount);
			deleteAmountLabel.setText(amountFormated );
			deleteNarrativeLabel.setText(narrative);
			deleteDateLabel.setText(dateFormat20.formatDate(date));

			deleteBookCheckbox.setVisible(true);
			deleteSignCheckbox.setVisible(true);
			deleteConfirmButton.setVisible(true);
			deleteCancelButton.setVisible(true);
			deleteBackButton.setVisible(false);
			deleteOkButton.setVisible(false);
			resultCloseButton.setVisible(false);
			resultDeleteButton.setVisible(false);
			deleteSubtitleLabel.setVisible(true);
			deleteSubtitleLabel.setText(getResourceText(functionName, "lb.subtitle.delete.modify"));
			showPage(3);
		}else{

			String payeeName = internalHuf.getString("payeeName");
			String fromBranch =  internalHuf.getString("branch");
			String fromCustomerId =  internalHuf.getString("customerId");
			String fromSuffix =  internalHuf.getString("suffix");
			String beneficiaryName = internalHuf.getString("beneficiaryName");

			String amountFormated =(amountFormat.format(new Double( internalHuf.getDouble("amount"))));
			String narrative =  internalHuf.getString("narrative");
			String voucherNumber =  internalHuf.getString("voucherNumber");
			java.util.Date date = null;
			try {
				date = internalHuf.getDate("valueDate");
			} catch (ParseException e) {
			}

			SimpleNode fromAccount = findAccount(fromBranch,fromCustomerId,fromSuffix);

			accountChoice.selectByValue(fromAccount.getString("accountNumber"));
			onChoiceChanged(inputPage,accountChoice.getName());

			// The partner is selected only after onChoiceChanged, which refills partnerChoice.
			// beneficiaryGiro1 to beneficiaryGiro3 hold the branch, customerId and suffix the
			// modify step copied from the partner, so they match findPartnerAccount's second test.
			SimpleNode toAccount =findPartnerAccount(internalHuf.getString("beneficiaryGiro1"),	internalHuf.getString("beneficiaryGiro2"),	internalHuf.getString("beneficiaryGiro3"));

			partnerChoice.selectByValue(toAccount==null?null:toAccount.getString("accountNumber"));

			modifyPartnerNameLabel.setText(beneficiaryName);
			amountField.setText(amountFormated);
			narrativeField.setText(narrative);
			dateField.setText(dateFormat20.formatDate(date));
			calendar.setDate(date);

			showPage(1);
		}
	}


	/**
	 * Returns the first partner account whose giro1 to giro3, or else whose branch, customerId and
	 * suffix, equal the three given parts; both tests run on each account before moving to the
	 * next. Returns null when partnerAccounts is null or nothing matches.
	 */
	private SimpleNode findPartnerAccount(String fromBranch,String fromCustomerId,String fromSuffix){
		Debug.trace("getToAccount part1: "+fromBranch);
		Debug.trace("getToAccount part2: "+	fromCustomerId);
		Debug.trace("getToAccount part3: "+fromSuffix);

		for(int i=0; partnerAccounts!=null &&i<partnerAccounts.length;i++){
			if(partnerAccounts[i].getString("giro1").equals(fromBranch)&&
				partnerAccounts[i].getString("giro2").equals(fromCustomerId)&&
				partnerAccounts[i].getString("giro3").equals(fromSuffix)){
				return partnerAccounts[i];
			}
			if(partnerAccounts[i].getString("branch").equals(fromBranch)&&
				partnerAccounts[i].getString("customerId").equals(fromCustomerId)&&
				partnerAccounts[i].getString("suffix").equals(fromSuffix)){
				return partnerAccounts[i];
			}
		}

		return null;
	}

	@Override
	public boolean hasKeStatus(){
		// True when the status is a substring of KE: K, E and KE match, while R gives indexOf -1
		// and therefore false. A null status, as after a reset, is false.
		return transactionStatus != null && "KE".indexOf(transactionStatus) >= 0;
	}

	@Override
	public boolean hasReStatus(){
		// Uses the same substring test against RE, so R, E and RE match, and a status of E counts
		// here and in hasKeStatus.
		return transactionStatus != null && "RE".indexOf(transactionStatus) >= 0;
	}

	@Override
	public void onCheckboxChanged(BasePage p, String changedId) {
		if(p.equals(deletePage)){
			onCheckboxChanged(deleteSignCheckbox, deleteBookCheckbox, changedId);
			modifySumSignCheckbox.setState(deleteSignCheckbox.isState());
			modifySumBookCheckbox.setState(deleteBookCheckbox.isState());
		}else if(p.equals(modifyPage)){
			onCheckboxChanged(signCheckbox,bookCheckbox,changedId);
			modifySumSignCheckbox.setState(signCheckbox.isState());
			modifySumBookCheckbox.setState(bookCheckbox.isState());
		}
	}
}
