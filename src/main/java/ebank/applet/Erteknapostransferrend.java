package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ILabel;

import ebank.applet.exceptions.LeaveRequestPerformedException;

import java.awt.Color;

/**
 * Lists the value-dated forint transfers of a chosen account (transfer type "E") and lets the
 * user view, modify or delete one, as Erteknaposinternalrend does for book transfers. The
 * beneficiary is a partner: its account may be typed on the modify page, where its check digits
 * are checked, and its name is sent instead of the customer's.
 */
public class Erteknapostransferrend extends Erteknaposinternalrend {

	@Override
	public void init() {
		super.init();
		transferType = "E";
		partnerChoice.setFocusOnText(true);
	}

	@Override
	public void onButtonPressed(BasePage p, String action) {
		if (p == modifyPage && action.equals("next") && partnerChoice.getDisplayedItem() == null) {
			if (!isValidCardNumber(partnerChoice.getText())) {
				partnerChoice.setBackground((Color) resources.getObject("color.textfield.error"));
				partnerChoice.repaint();
				showDialog("warning", "errorcdv", Const.okLabels);
				return;
			}
			// A typed account joins the accounts the modification may go to.
			String account = partnerChoice.getText().replaceAll("-", "");
			SimpleNode toAccount = new SimpleNode();
			toAccount.set("branch", account.substring(0, 8));
			toAccount.set("customerId", account.substring(8, 16));
			toAccount.set("suffix", account.substring(16));
			toAccount.set("accountNumber", account);
			toAccount.set("formated", partnerChoice.getText());
			SimpleNode[] accounts = new SimpleNode[partnerAccounts.length + 1];
			System.arraycopy(partnerAccounts, 0, accounts, 0, partnerAccounts.length);
			accounts[partnerAccounts.length] = toAccount;
			partnerAccounts = accounts;
			partnerChoice.addItem(toAccount.getString("formated"), account);
		}
		super.onButtonPressed(p, action);
		// The beneficiary account of the chosen transfer, as the list shows it.
		if (p == inputPage && action.equals("modify") && transfersTable.getFirstSelectedValues() != null) {
			partnerChoice.selectItemByText((String) transfersTable.getFirstSelectedValues()[2]);
		}
	}

	@Override
	public void doRequest2(String req) {
		if (req.equals("createModifyValueDatedTransfer")) {
			context.requestNode.setPath("transactions.transactionRequest.beneficiaryName", modifyPartnerNameLabel.getText());
		}
		super.doRequest2(req);
	}

	@Override
	public void onRequestPerformed(String code) throws LeaveRequestPerformedException {
		super.onRequestPerformed(code);
		if (code.equals("createModifyValueDatedTransfer")) {
			((ILabel) ((BasePage) pages.elementAt(2)).getComponentByName("partnername")).setText(modifyPartnerNameLabel.getText());
		}
	}
}
