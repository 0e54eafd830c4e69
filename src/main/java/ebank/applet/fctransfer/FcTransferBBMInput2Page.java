/*
 * Second input page variant that adds an exchange rate mode choice after the parent's layout and
 * carries it through fillRequest and fillFromRequest under the exchangeRateMode key.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

public class FcTransferBBMInput2Page extends FcTransferBBLInput2Page
{
    IChoice exchangeRateModeChoice;

    public FcTransferBBMInput2Page(FcTransferFunctionHandler fiHandler)
    {
        super(fiHandler);
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // Set again with only RATM after the parent's call.
        setResourceKeys(new String[]
                {
                    "RATM"
                });
        // The cursor is moved back to 70, inside the area the parent already laid out, before the
        // mode choice is created.
        pageIndex2 = 70;

        exchangeRateModeChoice = exchangeRateModeChoice();
    }

    @Override
    public void fillRequest(SimpleNode transfer)
    {
        super.fillRequest(transfer);
        transfer.set("exchangeRateMode", exchangeRateModeChoice.getDisplayedItem());
    }

    @Override
    public void fillFromRequest(SimpleNode request)
    {
        Debug.log("FcTransferBBMInput2Page - fillFromRequest");
        super.fillFromRequest(request);
        exchangeRateModeChoice.selectByValue(request.getString("exchangeRateMode"));
    }

}
