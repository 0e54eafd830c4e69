package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

/**
 * Page used to input the fourth step of the "bkl", "bkm" and "bkv" functions.
 */
public class FcTransferBKLInput4Page extends FcTransferCommonInputPage
{
	/** amountCurrencyChoice field */
	IChoice amountCurrencyChoice;

	/** currencyChoice field */
	IChoice currencyChoice;

	/** amountField field */
	ITextField amountField;

	/** exchangeRateLabel field */
	ILabel exchangeRateLabel;

	/** narrativeArea field */
	ITextArea narrativeArea;

	/** sameDayCheckbox field */
	ICheckbox sameDayCheckbox;

	/**
	 * FcTransferBKLInput4Page constructor
	 *
	 * @param handler FcTransferFunctionHandler
	 */
	public FcTransferBKLInput4Page(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow called on showing the page
	 */
	@Override
	public void onShow()
	{
		setResourceKeys(new String[] { "OAMT", "OACY", "OCCY", "TDAY", "DRAN" });
		// fontSize is the running y position. Only the explicit steps below advance it.
		pageIndex2 = 10;
		setHelpTopic("FcTransfer#Input4");

		// Each explicit step of 30 starts a new row. The builders that follow are created with
		// that y value.
		pageIndex2 += 30;

		amountField = amountField();
		amountCurrencyChoice = amountCurrencyChoice();
		currencyChoice = currencyChoice();

		pageIndex2 += 30;

		dummyLabel();
		sameDayCheckbox = executionDateCheckbox();

		pageIndex2 += 30;

		exchangeRateLabel = beneficiaryNarrativeLabel();
		addPartnerComponent(narrativeArea = beneficiaryNarrativeArea());

		// The second note uses fontSize without advancing it, so both notes share one row, at x
		// 120 and x 320.
		addButtonWithStyle("exchangerate", 120, pageIndex2 += 30, 200, 20, computeGroupHeights(), 10);
		addButtonWithStyle("opening_hours", 320, pageIndex2, 200, 20, computeGroupHeights(), 10);

		initButtons();
	}

	/**
	 * saveToNode method
	 *
	 * @param node SimpleNode
	 */
	public void saveToNode(SimpleNode node)
	{
		// The amount goes through setAmountFromField, while fillFromRequest puts the stored
		// "amount" string straight back into the field.
		FcTransferCommonUtil.setAmountFromField(node, amountField);
		node.set("amountCurrency", amountCurrencyChoice.getDisplayedItem());
		node.set("currency", currencyChoice.getDisplayedItem());
		node.set("beneficiaryNarrative", narrativeArea.getText());
	}

	/**
	 * fillFromRequest
	 *
	 * @param node SimpleNode
	 */
	public void fillFromRequest(SimpleNode node)
	{
		Debug.info("FcTransferBKLInput4Page - fillFromRequest");
		// Both currency choices are restored by value, so a code missing from a choice leaves it
		// as the choice handles it.
		amountField.setText(node.getString("amount"));
		amountCurrencyChoice.selectByValue(node.getString("amountCurrency"));
		currencyChoice.selectByValue(node.getString("currency"));
		narrativeArea.setText(node.getString("beneficiaryNarrative"));
	}
}
