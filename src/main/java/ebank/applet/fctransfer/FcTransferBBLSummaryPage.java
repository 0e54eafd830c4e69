/*
 * Summary page that, after the shared summary layout, restarts its own rows at 10 and stacks
 * beneficiary, amount, currency, two hidden estimate rows, exchange rate and execution date labels
 * 30 apart. beneficiaryAccountLabel is filled by the handler's processSubmit.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

import ebank.tools.UIUtils;

public class FcTransferBBLSummaryPage extends FcTransferCommonSummaryPage
{
    ILabel beneficiaryAccountLabel;

    public FcTransferBBLSummaryPage(FcTransferFunctionHandler fiHandler)
    {
        super(fiHandler);
    }

    @Override
    public void onShow()
    {
        super.onShow();

        // Reset after super.onShow, so the rows land at 40, 70, 100, 130, 160 and 190.
        pageIndex2 = 10;
        setHelpTopic("FcTransfer#Summary");

        beneficiaryNameLabel = addLabelPair("ilbeneficiaryname", 0, 0, 220, pageIndex2 += 30, 400, 20);
        beneficiaryAccountLabel = addLabelPair("ilbeneficiaryaccount", 0, 0, 220, pageIndex2 += 30, 240, 20);
        amountLabel = addLabelPair("ilamount", 0, 0, 220, pageIndex2 += 30, 240, 20);
        currencyLabel = addLabelPair("ilcurrency", 0, 0, 220, pageIndex2 += 30, 240, 20);
        estimatedDebitedLabel = addLabelPair("ilestimateddebited", 0, 0, 220, pageIndex2 += 30, 240, 20);
        UIUtils.setLabelVisible(estimatedDebitedLabel, this, false);
        estimatedTransferredLabel = addLabelPair("ilestimatedtransferred", 0, 0, 220, pageIndex2 += 30, 240, 20);
        UIUtils.setLabelVisible(estimatedTransferredLabel, this, false);
        // The extra step leaves an empty row at 220, so the exchange rate lands at 250 (x=300) and
        // the execution date at 280.
        pageIndex2 += 30;
        executionExchangeRateLabel = addLabelPair("ilexecutionexchangerate", 0, 0, 300, pageIndex2 += 30, 240, 20);
        calculatedExecutionDateLabel = addLabelPair("ilcalculatedexecutiondate", 0, 0, 220, pageIndex2 += 30, 240, 20);
    }
}
