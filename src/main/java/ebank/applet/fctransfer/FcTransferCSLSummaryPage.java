/*
 * Summary page for the CSL variant. super.onShow first lays out the lower block, meaning sign,
 * book, save-partner, footer and buttons from y 490 down. Then this method restarts the cursor at
 * 10 and stacks label pairs: name at 40, address at 100, country at 130, amount at 190, currency
 * at 220, exchange rate at 280 and calculated execution date at 310. The 160 and 250 rows are left
 * empty.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

public class FcTransferCSLSummaryPage
    extends FcTransferCommonSummaryPage
{
    ILabel beneficiaryAddressLabel;
    ILabel beneficiaryCountryLabel;


    public FcTransferCSLSummaryPage( FcTransferFunctionHandler hndl )
    {
        super( hndl );
    }


    @Override
    public void onShow()
    {
        // Calling the parent first creates the checkboxes, footer and buttons. The labels below
        // are then added above them.
        super.onShow();
        pageIndex2 = 10;
        setHelpTopic("FcTransfer#Summary");
        this.beneficiaryNameLabel        = addLabelPair("ilbeneficiaryname", 0,0, 220, pageIndex2 += 30, 400, 20);
        // The address label is 40 high, so the cursor jumps by 60 (40 to 100) to clear the taller
        // name-to-address gap.
        this.beneficiaryAddressLabel     = addLabelPair("ilbeneficiaryaddress", 0,0, 220, pageIndex2 += 60, 400, 40);
        this.beneficiaryCountryLabel     = addLabelPair("ilbeneficiarycountrycode", 0,0, 220, pageIndex2 += 30, 240, 20);
        pageIndex2 += 30;
        this.amountLabel                 = addLabelPair("ilamount", 0,0, 220, pageIndex2 += 30, 240, 20);
        this.currencyLabel               = addLabelPair("ilcurrency", 0,0, 220, pageIndex2 += 30, 240, 20);
        pageIndex2 += 30;
        this.executionExchangeRateLabel  = addLabelPair("ilexecutionexchangerate", 0,0, 300, pageIndex2 += 30, 240, 20);
        this.calculatedExecutionDateLabel= addLabelPair("ilcalculatedexecutiondate", 0,0, 220, pageIndex2 += 30, 240, 20);
    }

}
