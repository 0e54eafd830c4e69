/*
 * Builds the second input step shared by the bkl, bkm and bkv handlers: the beneficiary country,
 * the beneficiary bank's name, address, country, SWIFT code and id, and the account format and
 * account. onShow creates every field. saveToNode copies them into a SimpleNode under fixed keys,
 * and fillFromRequest reads the same keys back. The fields are assigned only in onShow, so calling
 * saveToNode or fillFromRequest before it would reach null fields.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

/**
 * Page used to input the second step of the "bkl", "bkm" and "bkv" functions.
 */
public class FcTransferBKLInput2Page extends FcTransferCommonInputPage
{
	/** bankCountryChoice field */
	IChoice bankCountryChoice;

	/** accountFormatChoice field */
	IChoice accountFormatChoice;

	/** beneficiaryCountryChoice field */
	IChoice beneficiaryCountryChoice;

	/** bankNameField field */
	ITextField bankNameField;

	/** bankAddressField field */
	ITextField bankAddressField;

	/** swiftCodeField field */
	ITextField swiftCodeField;

	/** bankIdField field */
	ITextField bankIdField;

	/** accountField field */
	ITextField accountField;

	/**
	 * FcTransferBKLInput2Page constructor
	 *
	 * @param handler FcTransferFunctionHandler
	 */
	public FcTransferBKLInput2Page(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow called on showing the page
	 */
	@Override
	public void onShow()
	{
		setResourceKeys(new String[] { "CNAL", "BBN1", "BBA1", "BBCC", "CBSW", "BBID", "BACF", "BAC" });
		// pageIndex2 restarts at 10 each time onShow runs, and each "pageIndex2 += 30" below
		// advances it before the field that takes it is placed, so rows follow in call order.
		pageIndex2 = 10;
		setHelpTopic("FcTransfer#Input2");

		addPartnerComponent(beneficiaryCountryChoice = beneficiaryCountryChoice());

		addMessage("beneficiarybankname");
		addPartnerComponent(bankNameField = addLabeledTextField(70, "beneficiarybankname", 2, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null));
		bankNameField.setRatios(1.5f, 2);

		addMessage("beneficiarybankaddress");
		addPartnerComponent(bankAddressField = addLabeledTextField(70, "beneficiarybankaddress", 2, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null));
		bankAddressField.setRatios(1.5f, 2);

		addPartnerComponent(bankCountryChoice = beneficiaryBankCountryChoice());

		addPartnerComponent(swiftCodeField = beneficiarySwiftField());

		addMessage("beneficiarybankid");
		addPartnerComponent(bankIdField = addLabeledTextField(15, "beneficiarybankid", 2, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null));
		layoutComponentTooltip(bankIdField, "beneficiarybankid");

		addPartnerComponent(accountFormatChoice = beneficiaryAccountFormatChoice());
		layoutComponentTooltip(accountFormatChoice, "beneficiaryaccountformat");

		addPartnerComponent(accountField = beneficiaryAccountField());

		initButtons();
	}

	/**
	 * saveToNode method
	 *
	 * @param node SimpleNode
	 */
	public void saveToNode(SimpleNode node)
	{
		// Choices are stored by their displayed item, and fillFromRequest restores the bank
		// country with selectByValue on the same key.
		node.set("beneficiaryCountryCode", beneficiaryCountryChoice.getDisplayedItem());
		node.set("beneficiaryBankName", bankNameField.getValue());
		node.set("beneficiaryBankAddress", bankAddressField.getValue());
		node.set("beneficiaryBankCountryCode", bankCountryChoice.getDisplayedItem());
		node.set("beneficiaryBankSwiftCode", swiftCodeField.getValue());
		node.set("beneficiaryBankId", bankIdField.getValue());
		node.set("beneficiaryAccountFormat", accountFormatChoice.getDisplayedItem());
		// The account goes through setFormattedField together with the format picked in
		// accountFormatChoice, instead of a plain node.set like the lines above.
		FcTransferCommonUtil.setFormattedField(node, "beneficiaryAccount", accountField, accountFormatChoice.getDisplayedItem());
	}

	/**
	 * fillFromRequest
	 *
	 * @param node SimpleNode
	 */
	public void fillFromRequest(SimpleNode node)
	{
		Debug.info("FcTransferBKLInput2Page - fillFromRequest");
		// The beneficiary country, account format and account are restored together by
		// setBeneficiaryFields, while the bank fields are set one by one below.
		getCommonHandler().setBeneficiaryFields(node, beneficiaryCountryChoice, accountFormatChoice, accountField);

		bankNameField.setText(node.getString("beneficiaryBankName"));
		bankAddressField.setText(node.getString("beneficiaryBankAddress"));
		// The bank country is selected before applyCountryMask reads bankCountryChoice, and the
		// mask is applied before the saved bank id is written, so the id goes in under that
		// country's mask.
		bankCountryChoice.selectByValue(node.getString("beneficiaryBankCountryCode"));
		swiftCodeField.setText(node.getString("beneficiaryBankSwiftCode"));

		getCommonHandler().applyCountryMask(bankIdField, bankCountryChoice);
		bankIdField.setText(node.getString("beneficiaryBankId"));
	}
}
