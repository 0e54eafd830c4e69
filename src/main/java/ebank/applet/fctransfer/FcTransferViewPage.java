package ebank.applet.fctransfer;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.applet.SummaryPage;

/**
 * Class FcTransferViewPage<br>
 * Description: Component to paint data, implementation of {@link SummaryPage}
 */

public class FcTransferViewPage extends SummaryPage implements FcTransferConst
{

 /**
  * @param pFormFunction Required parameter for super()
  * @param pSummaryPage Required parameter for super()
  */
 public FcTransferViewPage(BaseFunction pFormFunction, BasePage pSummaryPage)
 {
  super(pFormFunction, pSummaryPage);
  // Every view page gets the same formatting, whichever input page it shows.
  formatFor(35);
 }

 @Override
 public void onHide()
 {
  // Only delegates to the base page.
  super.onHide();
 }

}
