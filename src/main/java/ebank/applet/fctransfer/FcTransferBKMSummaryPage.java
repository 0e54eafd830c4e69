package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

/**
 *
 * Page used to show the input summary of the "bkm" function
 *
 */
public class FcTransferBKMSummaryPage extends FcTransferBKLSummaryPage
{
	/** exchangeRateModeLabel field */
	ILabel exchangeRateModeLabel;

	/**
	 * FcTransferBKMSummaryPage constructor
	 */
	public FcTransferBKMSummaryPage(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow method
	 */
	@Override
	public void onShow()
	{
		super.onShow();

		// A fixed start, so the mode label lands at 190 + 30 = 220.
		pageIndex2 = 190;

		exchangeRateModeLabel = addLabelPair("ilexchangeratemode", 0, 0, 220, pageIndex2 += 30, 240, 20);
	}
}
