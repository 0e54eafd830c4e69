package ebank.applet.fctransfer;

import com.melsarel.ui.ILabel;

import ebank.tools.UIUtils;

/**
 * FC transfer function answer data view.
 *
 */
public class FcTransferBKLAnswerPage extends FcTransferCommonAnswerPage {

	ILabel beneficiaryAccountLabel;

	ILabel beneficiaryBankNameLabel;


	public FcTransferBKLAnswerPage(FcTransferFunctionHandler handler) {
		super(handler);
	}

	@Override
	public void onShow() {
		super.onShow();
		
		setHelpTopic("FcTransfer#Answer");

		// calculated execution date
		calculatedExecutionDate = addLabelPair("ilanscalculatedexecutiondate", 0, 0, 220, yPos += 30, 240, 20);
		
		// customer
		customer = addLabelPair("ilanscustomer", 0, 0, 220, yPos += 30, 400, 40);

		// account number
		chargeAccountNumber = addLabelPair("ilanschargeaccountnumber", 0, 0, 220, yPos += 60, 240, 20);

		// transfer mode
		transferMode = addLabelPair("iltransfermode", 0, 0, 220, yPos += 30, 400, 20);

		// Rows are stacked by adding to yPos before each label; the customer and bank name rows
		// are 40 high, so the row after each of them starts 60 lower.
		beneficiaryName = addLabelPair("ilansbeneficiaryname", 0, 0, 220, (yPos += 30), 400, 20);

		beneficiaryAccountLabel = addLabelPair("ilansbeneficiaryaccount", 0, 0, 220, (yPos += 30), 240, 20);

		// The handler wraps the bank name text to width 40 before setting it on this label.
		beneficiaryBankNameLabel = addLabelPair("ilbeneficarybankname", 0, 0, 220, (yPos += 60), 400, 40);

		amount = addLabelPair("ilansamount", 0, 0, 220, (yPos += 30), 240, 20);

		currency = addLabelPair("ilanscurrency", 0, 0, 220, (yPos += 30), 240, 20);

		// estimated amount to be debited
		estimatedDebited = addLabelPair("ilestimateddebited", 0, 0, 220, yPos += 30, 240, 20);
		// The estimated amounts are laid out but hidden, and their rows still advance yPos.
		UIUtils.setLabelVisible(estimatedDebited, this, false);

		// amount estimated to be transferred
		estimatedTransferred = addLabelPair("ilestimatedtransferred", 0, 0, 220, yPos += 30, 240, 20);
		UIUtils.setLabelVisible(estimatedTransferred, this, false);

		// This leaves an extra 30-unit gap before the exchange rate row, which also starts at x
		// 300 instead of 220.
		yPos += 30;
		executionExchangeRate = addLabelPair("ilansexecutionexchangerate", 0, 0, 300, yPos += 30, 240, 20); 
		
	}

}
