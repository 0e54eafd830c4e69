package ebank.applet.fctransfer;

/*
Purpose: function object of SEPA Payment
Description: The summary of a SEPA Payment
*/
public class FcTransferSEVSummaryPage extends FcTransferBBLSummaryPage
{
  public FcTransferSEVSummaryPage(FcTransferFunctionHandler handler)
  {
   super(handler);
  }
  
  @Override
  public void onShow()
  {
   // Only delegates; this page adds no layout of its own.
   super.onShow();
  }  
}
