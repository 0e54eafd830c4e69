/*
 * Collects the correspondent bank's name, address, SWIFT code and account for the bkv transfer.
 * onShow creates the four fields, saveToNode writes them into a request node under
 * correspondentBank* keys, and fillFromRequest reads the same keys back. The bkv handler validates
 * the SWIFT code entered here and fills these fields from a selected partner.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

/**
 * Page used to input the correspondent bank data of the "bkv" function.
 */
public class FcTransferBKVInput3Page extends FcTransferCommonInputPage
{
	/** correspondentBankNameField field */
	ITextField correspondentBankNameField;

	/** correspondentBankAddressField field */
	ITextField correspondentBankAddressField;

	/** correspondentSwiftField field */
	ITextField correspondentSwiftField;

	/** correspondentAccountField field */
	ITextField correspondentAccountField;

	/**
	 * FcTransferBKVInput3Page constructor
	 *
	 * @param handler FcTransferFunctionHandler
	 */
	public FcTransferBKVInput3Page(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow called on showing the page
	 */
	@Override
	public void onShow()
	{
		setResourceKeys(new String[] { "CBN", "CBA", "CBSW", "CBID" });
		// pageIndex2 restarts at 10 each time onShow runs, and the four "+= 30" steps below add
		// 120 in all, one before each field.
		pageIndex2 = 10;
		setHelpTopic("FcTransfer#Input3");

		addMessage("correspondentbankname");
		addPartnerComponent(correspondentBankNameField = addLabeledTextField(70, "correspondentbankname", 2, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null));
		correspondentBankNameField.setRatios(1.5f, 2);

		addMessage("correspondentbankaddress");
		addPartnerComponent(correspondentBankAddressField = addLabeledTextField(70, "correspondentbankaddress", 2, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null));
		correspondentBankAddressField.setRatios(1.5f, 2);

		addMessage("correspondentbankswiftcode");
		// Unlike the name and address fields, the SWIFT and account fields get no setRatios call.
		addPartnerComponent(correspondentSwiftField = addLabeledTextField(11, "correspondentbankswiftcode", 2, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null));

		addMessage("correspondentbankaccount");
		addPartnerComponent(correspondentAccountField = addLabeledTextField(30, "correspondentbankaccount", 2, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null));

		initButtons();
	}

	/**
	 * saveToNode method
	 *
	 * @param node SimpleNode
	 */
	public void saveToNode(SimpleNode node)
	{
		node.set("correspondentBankName", correspondentBankNameField.getValue());
		node.set("correspondentBankAddress", correspondentBankAddressField.getValue());
		node.set("correspondentBankSwiftCode", correspondentSwiftField.getValue());
		// The account is formatted with the fixed format "F", not with a format chosen on the page
		// as the beneficiary account on the bank page is.
		FcTransferCommonUtil.setFormattedField(node, "correspondentBankAccount", correspondentAccountField, "F");
	}

	/**
	 * fillFromRequest
	 *
	 * @param node SimpleNode
	 */
	public void fillFromRequest(SimpleNode node)
	{
		Debug.info("FcTransferBKVInput3Page - fillFromRequest");

		correspondentBankNameField.setText(node.getString("correspondentBankName"));
		correspondentBankAddressField.setText(node.getString("correspondentBankAddress"));
		correspondentSwiftField.setText(node.getString("correspondentBankSwiftCode"));
		// The account text is set straight from the stored value, without the formatting step used
		// by saveToNode.
		correspondentAccountField.setText(node.getString("correspondentBankAccount"));
	}
}
