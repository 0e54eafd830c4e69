/*
 * Lays out the read-only summary label pairs for the bkl and bkv transfers, one pair per row, with
 * the estimated debited and transferred amounts hidden at first.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

import ebank.tools.UIUtils;

/**
 * Page used to show the input summary of the "bkl" and "bkv" functions.
 */
public class FcTransferBKLSummaryPage extends FcTransferCommonSummaryPage
{
	/** beneficiaryAccountLabel field */
	ILabel beneficiaryAccountLabel;

	/** beneficiaryBankNameLabel field */
	ILabel beneficiaryBankNameLabel;

	/**
	 * FcTransferBKLSummaryPage constructor
	 */
	public FcTransferBKLSummaryPage(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow called on showing the page
	 */
	@Override
	public void onShow()
	{
		super.onShow();
		// Resetting to 10 after super.onShow makes this layout start from the same point whatever
		// the superclass left; the increments written below total 360.
		pageIndex2 = 10;
		setHelpTopic("FcTransfer#Summary");

		paymentTypeLabel = addLabelPair("iltransfermode", 0, 0, 220, pageIndex2 += 30, 400, 20);
		beneficiaryNameLabel = addLabelPair("ilbeneficiaryname", 0, 0, 220, pageIndex2 += 30, 400, 20);

		beneficiaryAccountLabel = addLabelPair("ilbeneficiaryaccount", 0, 0, 220, pageIndex2 += 30, 240, 20);
		// The 60 step leaves a double row for the bank-name pair, the only one given 40 rather
		// than 20 in that argument position.
		beneficiaryBankNameLabel = addLabelPair("ilbeneficarybankname", 0, 0, 220, pageIndex2 += 60, 400, 40);
		amountLabel = addLabelPair("ilamount", 0, 0, 220, pageIndex2 += 30, 240, 20);
		currencyLabel = addLabelPair("ilcurrency", 0, 0, 220, pageIndex2 += 30, 240, 20);

		estimatedDebitedLabel = addLabelPair("ilestimateddebited", 0, 0, 220, pageIndex2 += 30, 240, 20);
		UIUtils.setLabelVisible(estimatedDebitedLabel, this, false);
		estimatedTransferredLabel = addLabelPair("ilestimatedtransferred", 0, 0, 220, pageIndex2 += 30, 240, 20);
		UIUtils.setLabelVisible(estimatedTransferredLabel, this, false);

		// This bare step adds 30 with no label, leaving a gap before the exchange-rate pair, which
		// is also the only one placed at 300 instead of 220.
		pageIndex2 += 30;

		executionExchangeRateLabel = addLabelPair("ilexecutionexchangerate", 0, 0, 300, pageIndex2 += 30, 240, 20);
		calculatedExecutionDateLabel = addLabelPair("ilcalculatedexecutiondate", 0, 0, 220, pageIndex2 += 30, 240, 20);
	}
}
