/*
 * First input page of the foreign-currency transfer: onShow builds the account, beneficiary name,
 * transfer mode, address and notification rows, a hidden SEPA info label and two buttons.
 * writeToNode and readFromNode copy these controls to and from a SimpleNode, so both need onShow
 * to have run first.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

public class FcTransferInput1Page extends FcTransferCommonInputPage {
	
	public IChoice transferModeChoice;
	IChoice accountChoice;
	IChoice beneficiaryNameField;
	ITextField beneficiaryAddressField;
	ITextField customerNotificationField;
	public ILabel sepaInfoLabel;	
	
	public FcTransferInput1Page(FcTransferFunctionHandler handler) {
		super(handler);
	}
			
	@Override
	public void onShow() {
		
		// Resource keys this page adds to the inherited resourceKeys vector.
		setResourceKeys(new String[] {"ACF", "OAC", "BN1", "BA1", "MNT"});
		setSimpleButtons(true);
		
		// Resets the row position; the first control lands at 40 because every labeled factory
		// adds 30 first.
		pageIndex2 = 10;
		setHelpTopic("FcTransfer#Input1");
		
		addMessage("accnum");
		accountChoice = addLabeledChoice("accnum", 1536, 0, 0, 240, pageIndex2 += 30, 200, 20, null, null);
		layoutComponentTooltip(accountChoice, "accnum");
		
		addMessage("beneficiaryname");
		beneficiaryNameField = addLabeledChoice("beneficiaryname", 514, 0, 0, 240, pageIndex2 += 30, 240, 20, null, null);
		beneficiaryNameField.setRatios(2.0F, 2.0F);
		
		addMessage("transfermode");
		transferModeChoice = addLabeledChoice("transfermode", 1538, 0, 0, 240, pageIndex2 += 30, 240, 20, null, null);
		
		addMessage("beneficiaryaddress");
		beneficiaryAddressField = addLabeledTextField(70, "beneficiaryaddress", 
				514, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null);		
		// The address and notification fields are partner components, so resetPartnerFields and
		// resetInvalidPartnerFields cover them.
		addPartnerComponent(beneficiaryAddressField);
		beneficiaryAddressField.setRatios(2.0F, 2.0F);
		
		addMessage("customernotificationdata");
		customerNotificationField = addLabeledTextField(35, "customernotificationdata", 
				514, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null);
		addPartnerComponent(customerNotificationField);
		
		// Starts hidden; the public field lets other code show it.
		sepaInfoLabel = addAlignedLabel("sepainfo", 0, 0, pageIndex2 += 30, 500, 80);
		sepaInfoLabel.setVisible(false);
		
		// Both buttons share one row, at x 120 and 320.
		addButtonWithStyle("conditions", 120, pageIndex2 += 30, 200, 20, computeGroupHeights(), 10);
		addButtonWithStyle("opening_hours", 320, pageIndex2, 200, 20, computeGroupHeights(), 10);
		initButtons();
	}
	
	public void writeToNode(SimpleNode node) {
		// The account format is always "C", matching the format passed for customerAccount.
		node.set("customerAccountFormat", "C");
		getCommonHandler();
		FcTransferCommonUtil.setFormattedValue(node, "customerAccount", accountChoice.getDisplayedItem(), "C");
		node.set("beneficiaryName", beneficiaryNameField.getText());
		node.set("beneficiaryAddress", beneficiaryAddressField.getValue());
		node.set("customerNotificationData", customerNotificationField.getValue());		
	}
	
	public void readFromNode(SimpleNode n) {
		Debug.log("FcTransferInput1Page - fillFromRequest");
		accountChoice.selectByValue(n.getString("customerAccount"));
		// After selecting by stored value, passes the shown item to FcTransfer so the rest of the
		// transfer follows the chosen account.
		getFcTransfer().selectAccount(accountChoice.getDisplayedItem());
		beneficiaryNameField.selectItemByText(n.getString("beneficiaryName"));
		beneficiaryAddressField.setText(n.getString("beneficiaryAddress"));
		customerNotificationField.setText(n.getString("customerNotificationData"));
	}
	
}
