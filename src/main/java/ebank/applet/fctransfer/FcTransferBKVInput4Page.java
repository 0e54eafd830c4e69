package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

/**
 * Page used to input the fourth step of the "bkv" function.
 */
public class FcTransferBKVInput4Page extends FcTransferBKLInput4Page
{
	/** transferTypeChoice field */
	IChoice transferTypeChoice;

	/** executionDateChoice field */
	IChoice executionDateChoice;

	/**
	 * FcTransferBKVInput4Page constructor
	 *
	 * @param handler FcTransferFunctionHandler
	 */
	public FcTransferBKVInput4Page(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow called on showing the page
	 */
	@Override
	public void onShow()
	{
		// This replaces the inherited layout without calling super.onShow(). sameDayCheckbox is
		// not created on this page.
		setResourceKeys(new String[] { "TRT", "OAMT", "OACY", "OCCY", "TDAY", "BEN" });
		pageIndex2 = 10;
		setHelpTopic("FcTransfer#Input4");

		addPartnerComponent(transferTypeChoice = transferTypeChoice());

		amountField = amountField();
		amountCurrencyChoice = amountCurrencyChoice();
		currencyChoice = currencyChoice();
		// An execution date choice takes the place of the checkbox.
		// FcTransferBKVHandler.choiceCurrencyModified fills it.
		executionDateChoice = executionDateChoice();
		exchangeRateLabel = beneficiaryNarrativeLabel();
		addPartnerComponent(narrativeArea = beneficiaryNarrativeArea());

		// The second note reuses the same y, so both notes share one row.
		addButtonWithStyle("exchangerate", 120, pageIndex2 += 30, 200, 20, computeGroupHeights(), 10);
		addButtonWithStyle("opening_hours", 320, pageIndex2, 200, 20, computeGroupHeights(), 10);

		initButtons();
	}

	/**
	 * saveToNode method
	 *
	 * @param node SimpleNode
	 */
	@Override
	public void saveToNode(SimpleNode node)
	{
		super.saveToNode(node);
		// The transfer type is added after super's amount, currency and narrative keys.
		FcTransferCommonUtil.setTransferType(node, transferTypeChoice);
	}

	/**
	 * fillFromRequest
	 *
	 * @param node SimpleNode
	 */
	@Override
	public void fillFromRequest(SimpleNode node)
	{
		Debug.info("FcTransferBKVInput4Page - fillFromRequest");
		super.fillFromRequest(node);
		// The transfer type is restored after super's amount, currency and narrative.
		transferTypeChoice.selectByValue(node.getString("transferType"));
	}
}
