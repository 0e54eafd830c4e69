package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

/**
 * Page used to input the fourth step of the "bkm" function.
 */
public class FcTransferBKMInput4Page extends FcTransferBKLInput4Page
{
	/** exchangeRateModeChoice field */
	IChoice exchangeRateModeChoice;

	/**
	 * FcTransferBKMInput4Page constructor
	 */
	public FcTransferBKMInput4Page(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow called on showing the page
	 */
	@Override
	public void onShow()
	{
		super.onShow();

		// Called again after super.onShow(), this time with the "RATM" key only.
		setResourceKeys(new String[] { "RATM" });
		// The mode choice is placed from a fixed y of 160, whatever super left in fontSize.
		pageIndex2 = 160;

		exchangeRateModeChoice = exchangeRateModeChoice();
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
		// The exchange rate mode is written after super's amount, currency and narrative.
		node.set("exchangeRateMode", exchangeRateModeChoice.getDisplayedItem());
	}

	/**
	 * fillFromRequest
	 *
	 * @param node SimpleNode
	 */
	@Override
	public void fillFromRequest(SimpleNode node)
	{
		Debug.info("FcTransferBKMInput4Page - fillFromRequest");
		// The exchange rate mode is not restored here. FcTransferBKMHandler.checkNode selects it.
		super.fillFromRequest(node);
	}
}
