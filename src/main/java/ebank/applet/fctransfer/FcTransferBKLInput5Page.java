package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

/**
 * Page used to input the final step of the "bkl" and "bkm" functions.
 */
public class FcTransferBKLInput5Page extends FcTransferCommonNotificationPage
{
	/** chargeAccountChoice field */
	IChoice chargeAccountChoice;

	/** chargeBearerCheckbox field */
	ICheckbox chargeBearerCheckbox;

	/** chargeBearerFcCheckbox field */
	ICheckbox chargeBearerFcCheckbox;

	/** swiftCopyCheckbox field */
	ICheckbox swiftCopyCheckbox;

	/** notifyCheckbox field */
	ICheckbox notifyCheckbox;

	/**
	 * FcTransferBKLInput5Page constructor
	 */
	public FcTransferBKLInput5Page(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow called on showing the page
	 */
	@Override
	public void onShow()
	{
		setResourceKeys(new String[] { "HBCO", "JACF", "JAC", "SWCP", "BIG", "TIG", "FRET", "ERET", "LRET", "FAXN", "MAIL" });
		pageIndex2 = 10;
		setHelpTopic("FcTransfer#Input5");

		// A dummyLabel() comes before each checkbox that has no field label of its own.
		dummyLabel();
		chargeBearerCheckbox = chargeBearerCheckbox();
		layoutComponentTooltip(chargeBearerCheckbox, "chargebearer");

		dummyLabel();
		chargeBearerFcCheckbox = chargeBearerFcCheckbox();
		layoutComponentTooltip(chargeBearerFcCheckbox, "chargebearerfc");

		addPartnerComponent(chargeAccountChoice = chargeAccountNumberChoice());

		dummyLabel();
		addPartnerComponent(swiftCopyCheckbox = swiftCopyCheckbox());

		// The notification fields come from FcTransferCommonNotificationPage and sit between the
		// swift copy and the notify checkbox.
		setupNotification();

		pageIndex2 += 30;

		dummyLabel();
		notifyCheckbox = savePartnerCheckbox();

		// Sign and book share one row: only the sign checkbox advances fontSize, and book is
		// placed 100 to the right.
		signCheckbox = addCheckbox("sign", (ICheckboxGroup) null, 220, pageIndex2 += 30, 80, 240, (String) null, (String) null);
		bookCheckbox = addCheckbox("book", (ICheckboxGroup) null, 320, pageIndex2, 80, 240, (String) null, (String) null);

		initButtons();
	}

	/**
	 * saveToNode method
	 *
	 * @param node SimpleNode
	 */
	public void saveToNode(SimpleNode node)
	{
		// The charge account format is always written as "C". Only the number comes from the
		// choice.
		node.set("chargeAccountFormat", "C");
		node.set("chargeAccountNumber", chargeAccountChoice.getDisplayedItem());
		// The swift copy checkbox is handed to fillNotificationNode. This method sets no
		// "swiftCopy" key itself, yet fillFromRequest reads one.
		super.fillNotificationNode(node, swiftCopyCheckbox);
	}

	/**
	 * fillFromRequest
	 *
	 * @param node SimpleNode
	 */
	@Override
	public void fillFromRequest(SimpleNode node)
	{
		Debug.info("FcTransferBKLInput5Page - fillFromRequest");
		// The notification fields are restored by super first, then the charge account and swift
		// copy.
		super.fillFromRequest(node);
		chargeAccountChoice.selectByValue(node.getString("chargeAccountNumber"));
		swiftCopyCheckbox.setState(node.getBoolean("swiftCopy"));
	}
}
