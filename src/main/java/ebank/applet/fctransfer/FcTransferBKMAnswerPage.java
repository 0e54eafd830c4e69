package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

/**
 *
 * Page used to show the answer
 *
 */
public class FcTransferBKMAnswerPage extends FcTransferBKLAnswerPage
{
	/** exchangeRateModeLabel field */
	ILabel exchangeRateModeLabel;

	/**
	 * FcTransferBKMAnswerPage constructor
	 */
	public FcTransferBKMAnswerPage(FcTransferFunctionHandler handler)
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

		// The y position is fixed after super's layout, so the mode label lands at 460 whatever
		// super left in fontSize.
		pageIndex2 = 430;

		exchangeRateModeLabel = addLabelPair("ilansexchangeratemode", 0, 0, 220, pageIndex2 += 30, 240, 20);
	}
}
