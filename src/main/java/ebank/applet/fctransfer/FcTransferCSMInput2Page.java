/*
 * After the parent layout, onShow moves the cursor to 130 and adds the mode choice below it.
 * fillNode and fillFromRequest first run the parent's keys, then write or restore
 * "exchangeRateMode" from that choice.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

// The CSL input page extended with the exchange rate mode choice.
public class FcTransferCSMInput2Page
    extends FcTransferCSLInput2Page
{
    IChoice exchangeRateModeChoice;


    public FcTransferCSMInput2Page( FcTransferFunctionHandler hndl )
    {
        super( hndl );
    }


    @Override
    public void onShow()
    {
        super.onShow();
        setResourceKeys( new String[] { "RATM" });
        pageIndex2 = 130;
        exchangeRateModeChoice = exchangeRateModeChoice();
    }


    @Override
    public void fillNode(SimpleNode n)
    {
        super.fillNode(n);
        n.set("exchangeRateMode", exchangeRateModeChoice.getDisplayedItem());
    }


    @Override
    public void fillFromRequest(SimpleNode n)
    {
        Debug.log("FcTransferCSMInput2Page - fillFromRequest");
        super.fillFromRequest(n);
        exchangeRateModeChoice.selectByValue(n.getString("exchangeRateMode"));
    }

}
