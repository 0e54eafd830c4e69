/*
 * Collects the signing credential for pending transactions and, in page states 11 and 13, first
 * requires a challenge code to be generated. onShow builds the widgets, and onHide sets the page
 * up for the current mode. In challenge modes the field stays read-only and signing is blocked
 * until refresh is pressed; refresh sends at most one "refreshChallengeCode" request per ten
 * seconds, and onRequestPerformed shows the result. Typing enables OK. OK or Enter in the field
 * narrows context.requestNode to transactions without a credential, stamps the credential,
 * validates and sends the pending request. savedNode keeps a copy of the request node that can be
 * restored when the context's node lacks transactions.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.RelocateableImgPanel;

import ebank.tools.Debug;
import ebank.tools.UIUtils;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.LinkedHashSet;

public class SecretKeyPage extends BasePage implements ActionListener, TextListener {

	IBitmapButton okButton;
	IBitmapButton backButton;
	IBitmapButton refreshButton;
	ITextField signField;
	String signText = null;
	private RelocateableImgPanel signPanel;
	ILabel longTimeLabel = null;
	ILabel challengeCodeLabel, challengeCodeInfoLabel;
	/**
	 * Millisecond timestamps for the refresh throttle; because lastGenerateTime starts at 0, the
	 * first refresh press always sends a request.
	 */
	private long clickTime = 0;
	private long lastGenerateTime = 0L;
	/**
	 * Last request node that had a transactions array; actionPerformed restores it when
	 * context.requestNode is null or has no transactions.
	 */
	private SimpleNode savedNode;
	private String statusText = "Kérjük generáljon";
	/**
	 * Cleared by onHide in challenge modes and set again by refresh; textValueChanged enables OK
	 * in those modes only while this is true.
	 */
	private boolean canSign = true;
	private Help helpLabel;

	public SecretKeyPage() {
		defaultLength = 0.5;
		locked = true;
	}

	@Override
	public void onShow() {
		ILabel label;
		label = addLabelPair("challengeCode", 1, 50, 500, 130, 400, 50);
		challengeCodeLabel = label;
		challengeCodeLabel.setVisible(true);

		label = addAlignedLabel("signtext", 1, 50, 70, 400, 50);
		label.setAlignment(1);
		// The field flags depend on whether the context is in state group A; the 0x200 bit is
		// added in both cases.
		int flags = (context.isStateGroupA() ? 26 : 25) | 0x200;
		// The resource key carries the page state as a suffix, so page state 11 looks up
		// "sign2AuthMode11" and the label differs per mode.
		signField = addLabeledTextField(50, "sign2AuthMode" + context.getPageState(), flags, 0, 0, 350, 180, 160, 20, null, null, null);
		signField.addTextListener(this);

		refreshButton = addButtonWithStyle("refresh", 520, 180, 30, 30, this, 666);
		refreshButton.setVisible(true);
		Rectangle refreshBounds = refreshButton.getBounds();
		// Places the help icon directly right of the refresh button, at x = refresh x + refresh
		// width, on the same y.
		helpLabel = addHelp(refreshBounds.x + refreshBounds.width, refreshBounds.y, 18, 18, this.getResource("common", "tooltip.psd2.secret"));

		longTimeLabel = addAlignedLabel("longtime", 1, 50, 220, 400, 50);
		longTimeLabel.setAlignment(1);
		longTimeLabel.setVisible(false);

		challengeCodeInfoLabel = addAlignedLabel("challengeCodeInfo", 1, 50, 270, 400, 100);

		// Image panel tied to the sign field; onHide shows it only in state group C.
		signPanel = this.addRelocatableImage(signField);
		signPanel.setVisible(false);

		okButton = addButton("ok", function.createSlotPositions(2)[1], 9999, 60, 20, this);
		okButton.setBordered(true);
		// OK starts disabled and is enabled later by textValueChanged or by a stored secret in
		// onHide.
		okButton.setEnabled(false);

		backButton = addButton("back", function.createSlotPositions(2)[0], 9999, 60, 20, this);
	}

	@Override
	public void onHide() {
		// Challenge modes make the field read-only and block signing until a code is generated.
		// Every other mode hides the challenge label, the refresh button and its help icon.
		if (this.needsChallengeCode()) {
			this.signField.setEditable(false);
			BaseFunction bf = (BaseFunction) context.mainApplet.functions.get(context.mainApplet.currentFunction);
			if (context.language.equalsIgnoreCase("HU"))
				this.statusText = "Kérjük generáljon kódot! ";
			else
				this.statusText = "Please generate code";
			this.challengeCodeLabel.setText(this.statusText);
			this.canSign = false;
		} else {
			UIUtils.setLabelVisible(this.challengeCodeLabel, this, false);
			this.challengeCodeLabel.setVisible(false);
			this.refreshButton.setVisible(false);
			this.helpLabel.setVisible(false);
		}
		// Sets the help tooltip and info text for the two challenge modes, in Hungarian or English
		// depending on context.language; other page states leave both unchanged.
		if (context.getPageState() == 11) {
			if (context.language.equalsIgnoreCase("hu")) {
				this.helpLabel.setTipText("A forgó nyilakat szimbolizáló ikon megnyomását követően a megbízás végrehajtásához szükséges aláíró\n kódszót push üzenet formájában küldjük el a Zentrix Mobilalkalmazásba!");
				this.challengeCodeInfoLabel.setText("A forgó nyilakat szimbolizáló ikon megnyomását követően a megbízás végrehajtásához szükséges aláíró kódszót push üzenet formájában küldjük el a Zentrix Mobilalkalmazásba!");
			} else {
				helpLabel.setTipText("After pushing the icon symbolizing rotating arrows you will receive a confirmation code trough push\n notification to your Zentrix Mobile application, witch you will have to enter in the \"Confirmation code received in push notification\"  field provided");
				this.challengeCodeInfoLabel.setText("After pushing the icon symbolizing rotating arrows you will receive a confirmation code trough push notification to your Zentrix Mobile application, witch you will have to enter in the \"Confirmation code received in push notification\"  field provided");
			}
		} else if (context.getPageState() == 13) {
			if (context.language.equalsIgnoreCase("hu")) {
				this.challengeCodeInfoLabel.setText("A forgó nyilakat szimbolizáló ikon megnyomását követően a képernyőn megjelenő \"Tranzakció megerősítő kód\"-ot írja be a Zentrix Hard Token 2-es funkciójába, majd az eszközön megjelenő kódot adja meg a \"Token által generált jelszó\" mezőben!");
				this.helpLabel.setTipText("A forgó nyilakat szimbolizáló ikon megnyomását követően a képernyőn megjelenő \"Tranzakció megerősítő kód\"-ot írja be \na Zentrix Hard Token 2-es funkciójába, majd az eszközön megjelenő kódot adja meg a \"Token által generált jelszó\" mezőben!");
			} else {
				this.challengeCodeInfoLabel.setText("After pushing the icon symbolizing rotating arrows please write the \"Transaction confirmation code\" into the Zentrix Hard Token function 2 (Sign), then enter the code presented ont he device into the \"Password generated by Token\" field.");
				this.helpLabel.setTipText("After pushing the icon symbolizing rotating arrows please write the \"Transaction confirmation code\" into the Zentrix Hard Token\n function 2 (Sign), then enter the code presented ont he device into the \"Password generated by Token\" field.");
			}
		}

		// resetAll runs after the mode texts are set; OK is then disabled so the page starts
		// unsigned unless a stored secret re-enables it below.
		resetAll();
		Debug.log("SecretKeyPage displayed");
		okButton.setEnabled(false);

		// The long-time notice is shown once: the flag is cleared as the label is made visible.
		if (getContext().longTimeNotice) {
			getContext().longTimeNotice = false;
			longTimeLabel.setVisible(true);
		}

		// With a stored secret the field shows a mask and OK is enabled without any typing.
		if (context.secretStored) {
			signField.setText("********");
			okButton.setEnabled(true);
		}

		signPanel.setVisible(context.isStateGroupC());

		super.onHide();
	}

	@Override
	public void onRequestPerformed(String action) {
		// Only "refreshChallengeCode" is handled here; any other action id is just printed.
		if (action.equalsIgnoreCase("refreshChallengeCode")) {
			// With no challengeCode in the response, a dialog tells the user the code was sent as
			// a push message and the label is hidden. Otherwise the returned code is shown in the
			// label.
			if (null == context.response.getString("challengeCode"))
			{
				BaseFunction bf = (BaseFunction) context.mainApplet.functions.get(context.mainApplet.currentFunction);
				String[] options = new String[1];
				options[0] = "ok";
				if (context.language.equalsIgnoreCase("hu"))
					bf.showDialogWithOptions("tomi gomb", "tomi aaa", "A megbízás végrehajtásához szükséges aláíró kódszót push üzenet formájában elküldtük Önnek a Zentrix Mobilalkalmazásba. Kérjük, adja meg a tranzakció hitelesítéséhez!", options, new BaseFunction() {
					}, false, 400, "label", 1);
				else
					bf.showDialogWithOptions("tomi gomb", "tomi aaa", "Confirmation code necessary for executing the order is sent as push notification via Zentrix Mobil application. Plese enter for transaction confirmation!", options, new BaseFunction() {
					}, false, 400, "label", 1);
				challengeCodeLabel.setVisible(false);
			} else {
				challengeCodeLabel.setText(context.response.getString("challengeCode"));
			}
		} else
			System.out.println("Ide beesett vmi+++");
	}

	public void actionPerformed(ActionEvent e) {
		// Restores the saved request node when the current one is missing or has no transactions;
		// otherwise snapshots the current one for later.
		if (context.requestNode == null || context.requestNode.getNodeArray("transactions") == null) {
			if (savedNode != null)
				context.requestNode = savedNode;
		} else
			savedNode = context.requestNode;
		Debug.log("SecretKeyPage - actionPerformed: " + e.getSource());
		Debug.log("SecretKeyPage - actionPerformed: OK " + (e.getSource() == okButton));
		Debug.log("SecretKeyPage - actionPerformed: signField " + (e.getSource() == signField));
		Debug.log("SecretKeyPage - actionPerformed: BACK " + (e.getSource() == backButton));
		// An OK press and Enter in the sign field (the text field's action event) share the
		// signing path.
		if (e.getSource() == okButton || e.getSource() == signField) {
			SimpleNode[] allTransaction;
			// Replaces context.requestNode with a node holding only transactions whose credential
			// is null or empty, so the loops below stamp only those.
			this.filterUnsigned();
			if (e.getSource() == okButton) {
				IBitmapButton sourceButton = (IBitmapButton) e.getSource();
				BasePage ownerPage = (BasePage) sourceButton.getParent();
				BaseFunction sourceFunction = (BaseFunction) context.mainApplet.functions.get(context.mainApplet.currentFunction);
				// forward the press to the overlapping button of the function's current page
				if ((BasePage) (sourceFunction.pages.elementAt(sourceFunction.currentPageIndex)) != ownerPage) {
					Component[] allContainerComponents = ((BasePage) (sourceFunction.pages.elementAt(sourceFunction.currentPageIndex))).getComponents();
					Rectangle ownerPageButtonBound = sourceButton.getBounds();
					for (int i = 0; i < allContainerComponents.length; i++) {
						if (allContainerComponents[i] instanceof IBitmapButton && ((IBitmapButton) allContainerComponents[i]).getBounds().intersects(ownerPageButtonBound)) {
							Debug.log("SecretKeyPage - actionPerformed - pressed button : " + sourceButton.getName());
							Debug.log("SecretKeyPage - actionPerformed - activated button : " + ((IBitmapButton) allContainerComponents[i]).getName());
							sourceFunction.onButtonPressed((BasePage) (sourceFunction.pages.elementAt(sourceFunction.currentPageIndex)), ((IBitmapButton) allContainerComponents[i]).getName());
							return;
						}
					}
				}
			}

			String credential = signField.getValue();
			// For function 058, a transaction flagged sign or unsign gets the credential only when
			// its transactionId maps through transactionFunctions to a function id whose
			// enabledFunctions entry is TRUE. A missing mapping or a null or false entry leaves it
			// unstamped.
			if (getFunction().functionId.equals("058")) {
				SimpleNode[] allUnsignedTransaction_058 = context.requestNode.getNodeArray("transactions");
				for (int i = 0; allUnsignedTransaction_058 != null && i < allUnsignedTransaction_058.length; i++) {
					if (allUnsignedTransaction_058[i].getBoolean("sign") || allUnsignedTransaction_058[i].getBoolean("unsign")) {
						Debug.log("needSecretKey - exit - transaction has sign: request NOT NEED authentication");
						String functionId = (String) context.transactionFunctions.get(allUnsignedTransaction_058[i].getString("transactionId"));
						Boolean functionData = (Boolean) context.enabledFunctions.get(functionId);
						Debug.log("needSecretKey - exit - Function: sign catalog -> transaction_id[" + allUnsignedTransaction_058[i].getString("transactionId") + "] trans_function_id[" + functionId + "] NEED authentication: " + functionData);
						if (null != functionData && functionData) {
							allUnsignedTransaction_058[i].set("credential", credential);
						}
					}
				}
			} else {
				// For all other functions every transaction whose sign flag is true gets the
				// credential.
				allTransaction = context.requestNode.getNodeArray("transactions");
				for (int i = 0; allTransaction != null && i < allTransaction.length; i++) {
					if (allTransaction[i].getBoolean("sign")) {
						allTransaction[i].set("credential", credential);
					}
				}
			}
			// call validate function on ok press
			if (e.getSource() == okButton) {
				// Credentials are already in the request when validation runs; on failure they
				// are cleared again before returning.
				if (!validateFields()) {
					// On failed validation each stamped credential is set to "" rather than null;
					// filterUnsigned treats "" as unsigned, so these transactions are picked up
					// again on the next try.
					SimpleNode[] stamped = context.requestNode.getNodeArray("transactions");
					for (int i = 0; stamped != null && i < stamped.length; i++) {
						if (stamped[i].getString("credential") != null) {
							stamped[i].set("credential", "");
						}
					}
					return;
				}
			}
			// validateFields runs only for OK presses. Enter in the field sends only while OK is
			// enabled, so blank text, or canSign false in a challenge mode, sends nothing.
			if (okButton.isEnabled()) {
				function.doRequest2(function.pendingRequest);
			} else {
				Debug.log("Ok button disabled.");
			}
		} else if (e.getSource() == backButton) {
			// Back drops the pending request, empties the request node and returns to the
			// function's first page.
			this.statusText = "Kérjük generáljon";
			function.pendingRequest = null;
			context.requestNode.clear();
			function.showFirstPage();
		} else if (e.getSource() == this.refreshButton) {
			// The field is unlocked and canSign set before the throttle check, so even a throttled
			// press re-enables signing.
			this.canSign = true;
			this.signField.setEditable(true);
			this.clickTime = System.currentTimeMillis();
			BaseFunction bf = (BaseFunction) context.mainApplet.functions.get(context.mainApplet.currentFunction);
			// A new code is requested only if more than 10000 ms have passed since the last one.
			// Example: a press 3500 ms after the last one gives (10000 - 3500) / 1000 + 1 = 7
			// seconds in the wait dialog.
			if ((clickTime - lastGenerateTime) > 10000L) {
				lastGenerateTime = System.currentTimeMillis();
				// Narrows the request to uncredentialed transactions before asking for a challenge
				// code for them.
				this.filterUnsigned();
				doRequest2("refreshChallengeCode");

			} else {
				String[] options = new String[1];
				options[0] = "ok";
				if (context.language.equalsIgnoreCase("hu"))
					bf.showDialogWithOptions("tomi gomb", "tomi aaa", "Az újabb kód generálásához kérjük várjon " + ((10000L - (clickTime - lastGenerateTime)) / 1000L + 1L) + " másodpercet!", options, new BaseFunction() {
					}, false, 300, "label", 1);
				else
					bf.showDialogWithOptions("tomi gomb", "tomi aaa", "To generate a new code please wait " + ((10000L - (clickTime - lastGenerateTime)) / 1000L + 1L) + " seconds!", options, new BaseFunction() {
					}, false, 300, "label", 1);
			}
		}
	}

	@Override
	public void textValueChanged(TextEvent e) {
		// Every edit clears any error colouring on the field before OK is re-evaluated.
		UIUtils.resetFieldColor((BaseFunction) context.mainApplet.functions.get(context.mainApplet.currentFunction), signField);
		if (this.needsChallengeCode())
			this.okButton.setEnabled((!UIUtils.isBlank(this.signField)) && (canSign));
		else
			this.okButton.setEnabled(!UIUtils.isBlank(this.signField));
	}

	public boolean needsChallengeCode() {
		int secretType = context.getPageState();
		if (secretType != 11 && secretType != 13)
			return false;
		else
			return true;
	}

	/**
	 * Adds each transaction whose credential is null or empty as a "transactions" entry, with its
	 * transactionId as a parallel "transactionId" entry, and makes the result the new
	 * context.requestNode. Example: with three transactions where only the second has credential
	 * "123", the result holds the first and third. With a null request node, an empty node is
	 * returned and the context is left unchanged.
	 */
	public SimpleNode filterUnsigned() {
		SimpleNode result = new SimpleNode();
		if (context.requestNode != null) {
			new LinkedHashSet<>();
			SimpleNode[] allTransaction = context.requestNode.getNodeArray("transactions");
			for (int i = 0; allTransaction != null && i < allTransaction.length; i++) {
				if (allTransaction[i].getString("credential") == null || allTransaction[i].getString("credential").equalsIgnoreCase("")) {
					result.add("transactions", allTransaction[i]);
					result.add("transactionId", allTransaction[i].get("transactionId"));
				}
			}
			context.requestNode = result;
		}
		return result;

	}

}
