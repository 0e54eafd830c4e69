/*
 * Adds the answer-page rows for this transfer mode below those that the base page's onShow places,
 * including beneficiary address and country labels that the handler fills from the response.
 */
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
    // pageIndex2 carries the running vertical position and is advanced before each row is placed.
    // After a label of height 40 the step is 60 instead of 30, so the next row does not overlap
    // it.
    executionDateLabel = addLabelPair("ilanscalculatedexecutiondate", 0, 0, 220, pageIndex2 += 30, 240, 20);

    accountLabel = addLabelPair("ilanscustomer", 0, 0, 220, pageIndex2 += 30, 400, 40);

    chargeAccountLabel = addLabelPair("ilanschargeaccountnumber", 0, 0, 220, pageIndex2 += 60, 240, 20);
    beneficiaryNameLabel = addLabelPair("ilansbeneficiaryname", 0, 0, 220, pageIndex2 += 30, 400, 20);
    beneficiaryAddressLabel = addLabelPair("ilansbeneficiaryaddress", 0, 0, 220, pageIndex2 += 30, 400, 40);
    beneficiaryCountryLabel = addLabelPair("ilansbeneficiarycountrycode", 0, 0, 220, pageIndex2 += 60, 240, 20);
    pageIndex2 += 30;
    amountLabel = addLabelPair("ilansamount", 0, 0, 220, pageIndex2 += 30, 240, 20);
    currencyLabel = addLabelPair("ilanscurrency", 0, 0, 220, pageIndex2 += 30, 240, 20);

    pageIndex2 += 30;
    exchangeRateLabel = addLabelPair("ilansexecutionexchangerate", 0, 0, 300, pageIndex2 += 30, 240, 20);

  }

}
