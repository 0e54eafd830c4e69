/*
 * Answer page that, after the shared answer layout, appends a column of label pairs: execution
 * date, customer, charge account, beneficiary name and account, amount, currency, two hidden
 * estimate rows and the execution exchange rate. Each row is placed by advancing the shared
 * pageIndex2 cursor, mostly by 30. The beneficiary account label is kept in its own field so the
 * handler's processSubmitArray can fill it with currency and formatted account text.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

import ebank.tools.UIUtils;

public class FcTransferBBLAnswerPage extends FcTransferCommonAnswerPage
{
    /**
     * Filled by the handler after submission, not by this page.
     */
    ILabel beneficiaryAccountLabel;

    public FcTransferBBLAnswerPage(FcTransferFunctionHandler fiHandler)
    {
        super(fiHandler);
    }

    @Override
    public void onShow()
    {
        // The parent's onShow runs first, and every row below advances pageIndex2 from the value
        // it has at that point.
        super.onShow();
        setHelpTopic("FcTransfer#Answer");

        pageIndex2 += 30;
        executionDateLabel = addLabelPair("ilanscalculatedexecutiondate", 0, 0, 220, pageIndex2, 240, 20);

        pageIndex2 += 30;
        accountLabel = addLabelPair("ilanscustomer", 0, 0, 220, pageIndex2, 400, 40);

        // The customer row is 40 high, so the next row steps 60 instead of the usual 30.
        pageIndex2 += 60;
        chargeAccountLabel = addLabelPair("ilanschargeaccountnumber", 0, 0, 220, pageIndex2, 240, 20);

        pageIndex2 += 30;
        beneficiaryNameLabel = addLabelPair("ilansbeneficiaryname", 0, 0, 220, pageIndex2, 400, 20);

        pageIndex2 += 30;
        beneficiaryAccountLabel = addLabelPair("ilansbeneficiaryaccount", 0, 0, 220, pageIndex2, 240, 20);

        pageIndex2 += 30;
        amountLabel = addLabelPair("ilansamount", 0, 0, 220, pageIndex2, 240, 20);

        pageIndex2 += 30;
        currencyLabel = addLabelPair("ilanscurrency", 0, 0, 220, pageIndex2, 240, 20);

        pageIndex2 += 30;
        estimatedDebitedLabel = addLabelPair("ilestimateddebited", 0, 0, 220, pageIndex2, 240, 20);
        // The estimated debited and transferred rows keep their vertical slots but start hidden.
        UIUtils.setLabelVisible(estimatedDebitedLabel, this, false);

        pageIndex2 += 30;
        estimatedTransferredLabel = addLabelPair("ilestimatedtransferred", 0, 0, 220, pageIndex2, 240, 20);
        UIUtils.setLabelVisible(estimatedTransferredLabel, this, false);

        // Two steps leave an empty 30-unit row before the exchange rate label, which is also
        // indented to x=300 instead of 220.
        pageIndex2 += 30;
        pageIndex2 += 30;
        exchangeRateLabel = addLabelPair("ilansexecutionexchangerate", 0, 0, 300, pageIndex2, 240, 20);
    }
}
