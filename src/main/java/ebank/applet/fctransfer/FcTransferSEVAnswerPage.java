/*
 * Answer page that keeps the BBL answer page's behaviour; onShow only delegates.
 */
package ebank.applet.fctransfer;

public class FcTransferSEVAnswerPage extends FcTransferBBLAnswerPage {
	
	public FcTransferSEVAnswerPage(FcTransferFunctionHandler handler) {
		super(handler);
	}

	@Override
	public void onShow() {
		super.onShow();
	}
	
}
