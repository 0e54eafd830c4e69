/*
 * Behaves exactly like the CSL third input page. Each override calls its parent, and
 * fillFromRequest only adds a log line first.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;

import ebank.tools.Debug;

public class FcTransferCSVInput3Page
    extends FcTransferCSLInput3Page
{

    public FcTransferCSVInput3Page( FcTransferFunctionHandler hndl )
    {
        super( hndl );
    }

    @Override
    public void onShow()
    {
        super.onShow();
    }


    public void fillNode(SimpleNode n)
    {
        super.fillNode(n);
    }

    @Override
    public void fillFromRequest(SimpleNode n)
    {
        Debug.log("FcTransferCSVInput3Page - fillFromRequest");
        super.fillFromRequest(n);
    }

}
