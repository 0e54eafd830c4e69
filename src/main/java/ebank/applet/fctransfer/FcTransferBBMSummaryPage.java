/*
 * Summary page variant that adds an exchange rate mode label after the parent's rows; the
 * handler's processSubmit fills it.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

public class FcTransferBBMSummaryPage extends FcTransferBBLSummaryPage
{
    ILabel exchangeRateModeLabel;

    public FcTransferBBMSummaryPage(FcTransferFunctionHandler fiHandler)
    {
        super(fiHandler);
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // 130+30 places the label at row 160, the row of the parent's hidden estimated debited
        // label.
        pageIndex2 = 130;
        exchangeRateModeLabel = addLabelPair("ilexchangeratemode", 0, 0, 220, pageIndex2 += 30, 240, 20);
    }
}
