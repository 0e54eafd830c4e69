/*
 * Answer page variant that adds an exchange rate mode label below the parent's rows; the handler
 * fills it in processSubmitArray.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

public class FcTransferBBMAnswerPage extends FcTransferBBLAnswerPage
{
    ILabel exchangeRateModeLabel;

    public FcTransferBBMAnswerPage(FcTransferFunctionHandler fiHandler)
    {
        super(fiHandler);
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // Placed at a fixed row, 370+30=400, whatever row the parent's layout ended on.
        pageIndex2 = 370;
        exchangeRateModeLabel = addLabelPair("ilansexchangeratemode", 0, 0, 220, pageIndex2 += 30, 240, 20);
    }

}
