/*
 * Lays out the answer page shown once a BKL transfer has been dispatched. onShow adds label pairs
 * from top to bottom, raising pageIndex2 before each row. The beneficiary account and bank name
 * labels are kept in their own fields so that the handler can fill them from the server response.
 * Both estimated-amount rows are built hidden.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

import ebank.tools.UIUtils;

/**
 * FC transfer function answer data view.
 *
 */
public class FcTransferBKLAnswerPage extends FcTransferCommonAnswerPage {

	/**
	 * Filled by the handler's processSubmitArray from the transfer part of the response, formatted
	 * as a beneficiary account.
	 */
	ILabel beneficiaryAccountLabel;

	/**
	 * Holds the beneficiary bank name from the response, wrapped to a width of 40 by the handler.
	 */
	ILabel beneficiaryBankNameLabel;


	/**
	 * All layout happens in onShow, so the label fields stay null until the page is first shown.
	 */
	public FcTransferBKLAnswerPage(FcTransferFunctionHandler handler) {
		super(handler);
	}

	@Override
	public void onShow() {
		super.onShow();
		
		setHelpTopic("FcTransfer#Answer");

		// calculated execution date
		executionDateLabel = addLabelPair("ilanscalculatedexecutiondate", 0, 0, 220, pageIndex2 += 30, 240, 20);
		
		// customer
		accountLabel = addLabelPair("ilanscustomer", 0, 0, 220, pageIndex2 += 30, 400, 40);

		// account number
		chargeAccountLabel = addLabelPair("ilanschargeaccountnumber", 0, 0, 220, pageIndex2 += 60, 240, 20);

		// transfer mode
		paymentTypeLabel = addLabelPair("iltransfermode", 0, 0, 220, pageIndex2 += 30, 400, 20);

		// Each row moves pageIndex2 down by 30 before it is placed. The row after a 40-high label
		// moves by 60 instead, so the taller label does not overlap it.
		beneficiaryNameLabel = addLabelPair("ilansbeneficiaryname", 0, 0, 220, (pageIndex2 += 30), 400, 20);

		beneficiaryAccountLabel = addLabelPair("ilansbeneficiaryaccount", 0, 0, 220, (pageIndex2 += 30), 240, 20);

		beneficiaryBankNameLabel = addLabelPair("ilbeneficarybankname", 0, 0, 220, (pageIndex2 += 30), 400, 40);

		amountLabel = addLabelPair("ilansamount", 0, 0, 220, (pageIndex2 += 60), 240, 20);

		currencyLabel = addLabelPair("ilanscurrency", 0, 0, 220, (pageIndex2 += 30), 240, 20);

		// estimated amount to be debited
		estimatedDebitedLabel = addLabelPair("ilestimateddebited", 0, 0, 220, pageIndex2 += 30, 240, 20);
		// Created hidden, so any code that needs this estimate has to make the label visible
		// itself.
		UIUtils.setLabelVisible(estimatedDebitedLabel, this, false);

		// amount estimated to be transferred
		estimatedTransferredLabel = addLabelPair("ilestimatedtransferred", 0, 0, 220, pageIndex2 += 30, 240, 20);
		UIUtils.setLabelVisible(estimatedTransferredLabel, this, false);

		// The extra step plus the step on the next line leaves the exchange rate row 60 below the
		// previous one, at a wider label column of 300.
		pageIndex2 += 30;
		exchangeRateLabel = addLabelPair("ilansexecutionexchangerate", 0, 0, 300, pageIndex2 += 30, 240, 20); 
		
	}

}
