package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

public class FcTransferCSLAnswerPage extends FcTransferCommonAnswerPage {

  ILabel beneficiaryCountryLabel;

  ILabel beneficiaryAddressLabel;

  public FcTransferCSLAnswerPage(FcTransferFunctionHandler h) {
    super(h);
  }

  @Override
  public void onShow() {
    super.onShow();
    setHelpTopic("FcTransfer#Answer");
    // Each createLabel advances currentY first. The label under the 40-high customer label moves
    // by 60 to clear it.
    executionDateLabel = addLabelPair("ilanscalculatedexecutiondate", 0, 0, 220, currentY += 30, 240, 20);

    customerLabel = addLabelPair("ilanscustomer", 0, 0, 220, currentY += 30, 400, 40);

    chargeAccountLabel = addLabelPair("ilanschargeaccountnumber", 0, 0, 220, currentY += 60, 240, 20);
    beneficiaryNameLabel = addLabelPair("ilansbeneficiaryname", 0, 0, 220, currentY += 30, 400, 20);
    beneficiaryAddressLabel = addLabelPair("ilansbeneficiaryaddress", 0, 0, 220, currentY += 60, 400, 40);
    beneficiaryCountryLabel = addLabelPair("ilansbeneficiarycountrycode", 0, 0, 220, currentY += 30, 240, 20);
    // Leaves an empty 30-pixel row before the amount block.
    currentY += 30;
    amountLabel = addLabelPair("ilansamount", 0, 0, 220, currentY += 30, 240, 20);
    currencyLabel = addLabelPair("ilanscurrency", 0, 0, 220, currentY += 30, 240, 20);

    currentY += 30;
    exchangeRateLabel = addLabelPair("ilansexecutionexchangerate", 0, 0, 300, currentY += 30, 240, 20);

  }

}
