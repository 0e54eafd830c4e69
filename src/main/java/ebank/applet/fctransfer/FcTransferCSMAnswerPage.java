/*
 * Adds an exchange-rate-mode label pair to the CSL answer page at y 490, after the parent layout,
 * by resetting the cursor to 460 and adding 30. The CSM handler fills this label in
 * processSubmitArray.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

public class FcTransferCSMAnswerPage
    extends FcTransferCSLAnswerPage
{
    ILabel exchangeRateModeLabel;


    public FcTransferCSMAnswerPage( FcTransferFunctionHandler hndl )
    {
        super( hndl );
    }


    @Override
    public void onShow()
    {
        super.onShow();
        pageIndex2 = 460;
        exchangeRateModeLabel = addLabelPair("ilansexchangeratemode", 0,0, 220, pageIndex2 += 30, 240, 20);
    }
}
