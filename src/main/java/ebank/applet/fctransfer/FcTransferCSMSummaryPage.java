/*
 * Adds the exchange-rate-mode label to the CSL summary at y 250, the row the parent leaves empty
 * between currency (220) and exchange rate (280). The CSM handler fills it in processSubmit.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

public class FcTransferCSMSummaryPage
    extends FcTransferCSLSummaryPage
{
    ILabel exchangeRateModeLabel;


    public FcTransferCSMSummaryPage( FcTransferFunctionHandler hndl )
    {
        super( hndl );
    }


    @Override
    public void onShow()
    {
        super.onShow();
        pageIndex2 = 220;
        exchangeRateModeLabel = addLabelPair("ilansexchangeratemode", 0,0, 220, pageIndex2 += 30, 240, 20);
    }
}
