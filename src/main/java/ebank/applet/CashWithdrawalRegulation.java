/*
 * Drives a multi-page wizard for filing a cash withdrawal declaration or withdrawing an existing
 * one. init builds the pages once, and resetFonts restores them and requests dictionary keys,
 * which starts a chain of requests handled in onRequestPerformed. A reply showing an existing
 * declaration opens the existing page, which offers withdrawal through the delete page; otherwise
 * the account list feeds the first, second and third pages. Sending first posts a declaration
 * request, then dispatches the transaction id it returns, and the dispatch reply fills the result
 * page through updateResultPage. UI changes made from request replies are queued on the AWT event
 * thread with EventQueue.invokeLater.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ImgPanel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
* Provides KP utalvány szabályzat function
*/
public class CashWithdrawalRegulation extends BaseTransactionFunction
{
	/**
	 * Link and help text for the conditions buttons on every page. They are filled from the
	 * dictionary reply in onRequestPerformed and stay null until that reply arrives.
	 */
	private String conditionsUrl;
	private String conditionsHelp;

	/**
	 * Guards page creation, so a repeated init call does not add a second set of pages and shift
	 * the page indices.
	 */
	private boolean initialized = false;

	/**
	 * Sign and book choices taken when sendtobank is pressed on the third or existing page.
	 * buildTransactionNode copies them into each dispatch and repair request.
	 */
	private boolean signDeclaration = false;
	private boolean bookDeclaration = false;

	/**
	 * Used only for the revokeDate shown on the result page after a successful withdrawal; every
	 * other date uses dateFormat.
	 */
	private IDateFormat         timestampFormat                 = null;

	/**
	 * Reloads both date formats on every call, but creates the pages and dictionary keys only on
	 * the first call.
	 */
	@Override
	public void init()
	{
		centerRatio = 0.5;
		dateFormat     = (IDateFormat)resources.getObject("format.date");
		timestampFormat = (IDateFormat)resources.getObject("format.timestamp2");
		if (!initialized)
		{
			initialized=true;
			// The static page indices (firstPageIndex 1 up to deletePageIndex 6) follow this order
			// of addPage calls, with the placeholder ahead of them. Reordering these calls makes
			// showPage open the wrong page.
			addPage(new BasePage(), "CWRPlaceHolder");
			createFirstPage();
			createSecondPage();
			createThirdPage();
			createResultPage();
			createExistingPage();
			createDeletePage();
			// Built once and kept in a static field. resetFonts passes these keys to the
			// dictionary cache on each reset.
			dictionaryKeys = UrlUtil.buildUrlKeys(new String[]{"KETKP_ASZF_VALTOZAS"}, new DictionaryKey[]{trStatusKey, dispatchErrorsKey}, "", "", "");
		}
		else
		{
			Debug.info("CashWithdrawalRegulation function already initialized.");
		}
	}

	/**
	 * Shows an already processed declaration in repeat mode. The errors node becomes the extra
	 * node, and its request, response and first transactionMailDataItems entry drive
	 * updateResultPage with repeatAction true.
	 */
	public void showResult(SimpleNode errors, ActionListener listener)
	{
		setExtraNode(errors);

		// Detaches this function and any earlier copy of the given listener before attaching it.
		// Delete clicks then reach only the caller's listener, and calling this method again does
		// not register the listener twice.
		resultDeleteButton.removeActionListener(this);
		resultDeleteButton.removeActionListener(listener);
		resultDeleteButton.addActionListener(listener);

		SimpleNode request = getExtraNode().getNode("request");
		SimpleNode response = getExtraNode().getNode("response");
		//Build user result

		updateResultPage(getExtraNode().getNodePath("transactionMailDataItems.transactionMailDataItems[0]"), request, response, true);

		showPage(resultPageIndex);
	}



	/**
	 * Opens an already sent declaration read-only. A non-delete request fills the third page with
	 * only OK visible. A delete request fills the existing page the same way. The request node is
	 * read from transactions.transactionRequest of the errors node.
	 */
	@Override
	public void handleResponse(SimpleNode errors, String requestId)
	{
		setExtraNode(errors);

		SimpleNode request = getExtraNode().getNode("transactions").getNodePath("transactionRequest");

		if (!request.getBoolean("delete"))
		{
			// The account is shown as branch-customerId-suffix, so branch "11", customer id "2222"
			// and suffix "33" display as "11-2222-33".
			thirdAccountLabel.setText(request.getString("accountBranch") + "-" + request.getString("accountCustomerId") + "-" + request.getString("accountSuffix"));
			thirdGiroLabel.setText(request.getString("accountGiro"));
			// Acceptance is shown ticked. The sign and book boxes and the send, back and cancel
			// buttons are hidden, so OK is the only way out of the page.
			thirdAcceptCheckbox.setState(true);
			thirdNameLabel.setText(request.getString("userName"));
			thirdSignCheckbox.setVisible(false);
			thirdBookCheckbox.setVisible(false);
			sendButton.setVisible(false);
			thirdBackButton.setVisible(false);
			thirdCancelButton.setVisible(false);
			thirdOkButton.setVisible(true);

			showPage(thirdPageIndex);
		}
		else
		{
			existingNameLabel.setText(request.getString("userName"));
			existingAccountLabel.setText(request.getString("accountBranch") + "-" + request.getString("accountCustomerId") + "-" + request.getString("accountSuffix"));
			existingGiroLabel.setText(request.getString("accountGiro"));
			existingDateLabel.setText(getBackendTimestamp(request, "sentTimestamp"));
			existingStartLabel.setText(SimpleNodeUtils.getFormattedDate(request, dateFormat, "startDate"));
			existingEndLabel.setText(SimpleNodeUtils.getFormattedDate(request, dateFormat, "endDate"));

			// Only discount types "A" and "P" map to resource text (for example
			// "lb.resultdiscounttype_P"). An empty or any other value shows "?".
			String discountText = "?";
			if (!request.isEmpty("discountType"))
			{
				String discount = request.getString("discountType");
				if (discount.equals("A") || discount.equals("P"))
				{
					discountText = getResourceText("lb.resultdiscounttype_" + discount);
				}
			}
			existingDiscountLabel.setText(discountText);

			existingSignCheckbox.setVisible(false);
			existingBookCheckbox.setVisible(false);

			existingOkButton.setVisible(true);
			existingCancelButton.setVisible(false);
			newDeclarationButton.setVisible(false);
			withdrawButton.setVisible(false);
			existingSendButton.setVisible(false);
			existingBackButton.setVisible(false);

			showPage(existingPageIndex);
		}
	}



	@Override
	public void handleErrorResponse(SimpleNode errors, String requestId)
	{
		// not used here!!!
	}

	private BasePage firstPage;
	/**
	 * Package-visible index of the first page in showPage order. Its value depends on the addPage
	 * order in init.
	 */
	static int firstPageIndex=1;
	/**
	 * Running y position while the first page is laid out. Starting at 5 with 30-pixel rows, the
	 * choice sits at 5, the giro row at 35 and the statement area at 65.
	 */
	private int firstPageY                          = 5;
	private int firstRowHeight                      = 30;
	private int fieldX                              = 340;
	private int fieldWidth                          = 250;
	IChoice accountChoice;
	/**
	 * Account nodes in the same order as the choice items. Each item's value is its index as a
	 * string, and the choice handler and the send handler parse it back to look up the node here.
	 */
	Vector accountNodes;
	ILabel giroLabel;
	private ITextAreaHTML legalStmtArea;
	private ICheckbox acceptCheckbox;
	private ILabel acceptLabel;
	private IBitmapButton nextButton;


	/**
	 * Builds the page where the user picks an account, reads the statement and accepts it. Next
	 * stays disabled until the acceptance box is ticked.
	 */
	private void createFirstPage()
	{
		firstPage = new BasePage();
		addPage(firstPage, "CWRFirstPage");
		firstPage.setHelpTopic("CashWithdrawalRegulation#bpFirstPage");

		accountChoice = firstPage.addLabeledChoice("accnum", 1536, 0, 0, fieldX, firstPageY, fieldWidth, firstRowHeight, null, new String[]{null, null, null, "accounts.formated", "accounts.accountNumber"});
		firstPageY += firstRowHeight;

		giroLabel = firstPage.addLabelPair("giroaccnum", 0, 0, fieldX, firstPageY, fieldWidth, firstRowHeight);
		firstPageY += firstRowHeight;

		legalStmtArea = firstPage.addTextArea("legalStmtLabel", 65, 10, 10, null);
		legalStmtArea.setFont(context.mainApplet.font("main"));
		// Fixed panel size. With firstPageY at 65, the text area gets width 668 - 60 = 608 and
		// height 344 - (65 + 80) = 199.
		int phwidth = 668, phheight = 344;
		legalStmtArea.setBounds(30, firstPageY, phwidth - 60, phheight - (firstPageY + 80));
		legalStmtArea.setBackground(Color.white);
		legalStmtArea.setLinkColor(ITextAreaHTML.linkColor);
		legalStmtArea.setMargins(10, 10);
		legalStmtArea.setUnderlineLinks(true);
		// Links clicked inside the statement reach actionPerformed, which opens them in the
		// browser.
		legalStmtArea.addActionListener(this);
		legalStmtArea.setText(context.readTextResource("kpknyreg") );
		// In AWT, the component at index 0 is painted above its siblings.
		firstPage.add(legalStmtArea, 0);
		firstPageY += firstRowHeight;

		// The y position is measured from the panel height: firstPageY is 95 here, so the checkbox
		// and its label sit at 344 - 95 = 249.
		acceptCheckbox = firstPage.addCheckbox("acceptlegalstmt", (ICheckboxGroup) null, 30, phheight - firstPageY, 10, 20, null, null);
		acceptCheckbox.setFocusRing(false);
		acceptCheckbox.setState(false);

		acceptLabel = firstPage.addLabel("acceptlegalstmt", 50, phheight - firstPageY, phwidth - 80, 60);

		// Every page has a conditions button, and onButtonPressed logs and opens conditionsUrl for
		// each of them.
		firstPage.addButtonWithStyle("conditions", -150, 9996, 300, 20, this, 10);

		// Two slots: Next takes slot 1 and Cancel takes slot 0. The other pages use the same
		// right-to-left pattern with more slots.
		int[] firstRowSlots= createSlotPositions(2);
		nextButton = firstPage.addButton("next", firstRowSlots[1], 9999, 80, 20, this);
		firstPage.addButton("cancel", firstRowSlots[0], 9999, 110, 20, this);
	}


	private BasePage secondPage;
	private static int secondPageIndex=2;
	private int secondPageY = 5;
	private int secondRowHeight = 30;
	private int secondFieldX = 340;
	private int secondFieldWidth = 250;
	private ILabel declarerNameLabel;
	private ILabel declarerBirthNameLabel;
	private ILabel declarerMotherNameLabel;
	private ILabel declarerBirthDataLabel;
	private ICheckbox dataCorrectCheckbox;
	private IBitmapButton secondNextButton;
	ICheckbox signCheckbox;
	ICheckbox bookCheckbox;

	/**
	 * Builds the page that shows the declarer's personal data for checking, plus the sign and book
	 * choices. Next is enabled only while the data-correct box is ticked.
	 */
	private void createSecondPage()
	{
		secondPage = new BasePage();
		addPage(secondPage, "CWRSecondPage");
		secondPage.setHelpTopic("CashWithdrawalRegulation#bpSecondPage");
		// The page starts locked; resetFonts sets it locked again on each reset.
		secondPage.locked = true;

		declarerNameLabel = secondPage.addLabelPair("declaringusername", 0, 0, secondFieldX, secondPageY, secondFieldWidth, secondRowHeight);
		secondPageY += secondRowHeight;

		declarerBirthNameLabel = secondPage.addLabelPair("declaringuserbirthname", 0, 0, secondFieldX, secondPageY, secondFieldWidth, secondRowHeight);
		secondPageY += secondRowHeight;

		declarerMotherNameLabel = secondPage.addLabelPair("declaringusermothername", 0, 0, secondFieldX, secondPageY, secondFieldWidth, secondRowHeight);
		secondPageY += secondRowHeight;

		declarerBirthDataLabel = secondPage.addLabelPair("declaringuserbirthdata", 0, 0, secondFieldX, secondPageY, secondFieldWidth, secondRowHeight);
		secondPageY += secondRowHeight;

		int phwidth = 668;
		// The label is two rows high, but the cursor advances by only one row, so the data-correct
		// row starts inside its lower half.
		secondPage.addLabel("checkdata", 0, secondPageY, phwidth - 30, secondRowHeight * 2);
		secondPageY += secondRowHeight;

		dataCorrectCheckbox = secondPage.addCheckbox("datacorrect", (ICheckboxGroup) null, 30, secondPageY, 10, 20, null, null);
		secondPage.addLabel("datacorrect", 50, secondPageY, phwidth - 80, 20);
		secondPageY += secondRowHeight;

		// These boxes receive the defaults from the getDefaultSignFlags reply and are copied to
		// the third page when Next is pressed.
		signCheckbox = secondPage.addCheckbox("sign", (ICheckboxGroup) null, 100, secondPageY, 80, 13, null, null);
		bookCheckbox = secondPage.addCheckbox("book", (ICheckboxGroup) null, 200, secondPageY, 80, 13, null, null);

		secondPage.addButtonWithStyle("conditions", -150, 9996, 300, 20, this, 10);

		int[] secondRowSlots= createSlotPositions(3);
		secondPage.addButton("back", secondRowSlots[2], 9999, 80, 20, this);
		secondNextButton = secondPage.addButton("next", secondRowSlots[1], 9999, 80, 20, this);
		secondPage.addButton("cancel", secondRowSlots[0], 9999, 110, 20, this);
	}


	private BasePage thirdPage;
	private static int thirdPageIndex=3;
	private int thirdPageY = 5;
	private int thirdRowHeight = 20;
	private int thirdFieldX = 340;
	private int thirdFieldWidth = 250;

	private ILabel thirdAccountLabel;
	private ILabel thirdGiroLabel;
	private ICheckbox thirdAcceptCheckbox;
	private ILabel thirdNameLabel;
	private ICheckbox thirdSignCheckbox;
	private ICheckbox thirdBookCheckbox;
	private IBitmapButton sendButton;
	private IBitmapButton thirdBackButton ;
	private IBitmapButton thirdCancelButton;
	private IBitmapButton thirdOkButton;


	/**
	 * Builds the read-only confirmation page. Every checkbox on it is disabled, and it mirrors
	 * values copied from the first two pages or from a handled response.
	 */
	private void createThirdPage()
	{
		thirdPage = new BasePage();
		addPage(thirdPage, "CWRThirdPage");
		thirdPage.setHelpTopic("CashWithdrawalRegulation#bpThirdPage");
		thirdPage.locked = true;

		thirdNameLabel = thirdPage.addLabelPair("declaringusername", 0, 0, thirdFieldX, thirdPageY, thirdFieldWidth, thirdRowHeight);
		thirdPageY += thirdRowHeight;

		thirdAccountLabel = thirdPage.addLabelPair("accnum", 0, 0, thirdFieldX, thirdPageY, thirdFieldWidth, thirdRowHeight);
		thirdPageY += thirdRowHeight;

		thirdGiroLabel = thirdPage.addLabelPair("giroaccnum", 0, 0, thirdFieldX, thirdPageY, thirdFieldWidth, thirdRowHeight);
		thirdPageY += thirdRowHeight;

		// Disabled so the acceptance shown here can only come from the first page or from
		// handleResponse.
		thirdAcceptCheckbox = thirdPage.addCheckbox("acceptlegalstmt", (ICheckboxGroup) null, 30, thirdPageY, 10, 20, null, null);
		thirdAcceptCheckbox.setEnabled(false);

		int phwidth = 668;
		thirdPage.addLabel("acceptlegalstmt", 50, thirdPageY, phwidth - 80, thirdRowHeight * 2);
		thirdPageY += thirdRowHeight;

		thirdSignCheckbox = thirdPage.addCheckbox("sign", (ICheckboxGroup) null, 100, thirdPageY, 80, 13, null, null);
		thirdSignCheckbox.setEnabled(false);
		thirdBookCheckbox = thirdPage.addCheckbox("book", (ICheckboxGroup) null, 200, thirdPageY, 80, 13, null, null);
		thirdBookCheckbox.setEnabled(false);

		thirdPage.addButtonWithStyle("conditions", -150, 9996, 300, 20, this, 10);

		// Four slots: send uses 3, back 2, cancel 1 and OK 0. resetFonts hides OK; handleResponse
		// shows only OK.
		int[] tripleRowSlots= createSlotPositions(4);
		sendButton = thirdPage.addButton("sendtobank", tripleRowSlots[3], 9999, 80, 20, this);
		thirdBackButton  = thirdPage.addButton("back", tripleRowSlots[2], 9999, 80, 20, this);
		thirdCancelButton = thirdPage.addButton("cancel", tripleRowSlots[1], 9999, 110, 20, this);
		thirdOkButton = thirdPage.addButton("ok", tripleRowSlots[0], 9999, 110, 20, this);
	}


	private BasePage resultPage;
	static int resultPageIndex=4;
	private int resultY = 40;
	private int resultRowHeight = 30;
	private int resultFieldX = 340;
	private int resultFieldWidth = 250;
	private ImgPanel failedPanel;
	private ImgPanel okPanel;
	private ILabel resultTextLabel;
	private ILabel deletedTextLabel;

	private ILabel resultNameLabel;
	private ILabel resultDateLabel;
	private ILabel resultStartLabel;
	private ILabel resultEndLabel;
	private ILabel resultAccountLabel;
	private ILabel resultGiroLabel;
	private ILabel resultDiscountLabel;
	private ILabel errorLabel;
	private IBitmapButton resultOkButton;
	private IBitmapButton resultCancelButton;
	private IBitmapButton resultDeleteButton;
	private IBitmapButton downloadButton;
	private IBitmapButton repairButton;


	/**
	 * Builds the outcome page. updateResultPage decides which of its rows, icons and buttons are
	 * visible for each outcome.
	 */
	private void createResultPage()
	{
		resultPage = new BasePage();
		addPage(resultPage, "CWRResultPage");
		resultPage.setHelpTopic("CashWithdrawalRegulation#bpResultPage");
		resultPage.locked = false;

		// The success and failure icons share the same bounds. updateResultPage makes exactly one
		// of them visible.
		okPanel = resultPage.addPipe(470, 40, 20, 20);
		failedPanel = resultPage.addCross(470, 40, 20, 20);

		int phwidth = 668;
		resultTextLabel = resultPage.addLabel("resulttext_placeholder", 0, resultY, phwidth - 30, resultRowHeight * 2);
		resultY += resultRowHeight;

		// Shown only for a successful withdrawal whose reply carries a response node.
		deletedTextLabel = resultPage.addLabel("deleteresulttext_reallydeleted", 0, resultY, phwidth - 30, resultRowHeight * 2);
		deletedTextLabel.setFont(context.mainApplet.font("bold2"));
		resultY += resultRowHeight;

		resultNameLabel = resultPage.addLabelPair("declaringusername", 0, 0, resultFieldX, resultY, resultFieldWidth, resultRowHeight);
		resultY += resultRowHeight;

		resultDateLabel = resultPage.addLabelPair("resultdate", 0, 0, resultFieldX, resultY, resultFieldWidth, resultRowHeight);
		resultY += resultRowHeight;

		resultStartLabel = resultPage.addLabelPair("resultstartdate", 0, 0, resultFieldX, resultY, resultFieldWidth, resultRowHeight);
		resultY += resultRowHeight;

		resultEndLabel = resultPage.addLabelPair("resultenddate", 0, 0, resultFieldX, resultY, resultFieldWidth, resultRowHeight);
		resultY += resultRowHeight;

		resultAccountLabel = resultPage.addLabelPair("resultaccnum", 0, 0, resultFieldX, resultY, resultFieldWidth, resultRowHeight);
		resultY += resultRowHeight;

		resultGiroLabel = resultPage.addLabelPair("resultgiroaccnum", 0, 0, resultFieldX, resultY, resultFieldWidth, resultRowHeight);
		resultY += resultRowHeight;

		resultDiscountLabel = resultPage.addLabelPair("resultdiscounttype", 0, 0, resultFieldX, resultY, resultFieldWidth, resultRowHeight);
		resultY += resultRowHeight;

		// Error row used only in repeat mode when the transaction failed; the joined error codes
		// are appended to its text.
		errorLabel = resultPage.addLabel("ilanserror", 0, resultY, phwidth - 30, resultRowHeight * 2);
		errorLabel.setFont(context.mainApplet.font("bold2"));
		resultY += resultRowHeight;

		// Five slots: download 4, OK 3, delete 2, repair 1 and cancel 0.
		int[] fourRowSlots= createSlotPositions(5);
		downloadButton = resultPage.addButton("downloaddeclaration", fourRowSlots[4], 9999, 140, 20, this);
		downloadButton.setTipVisible(true);
		resultOkButton = resultPage.addButton("ok", fourRowSlots[3], 9999, 140, 20, this);
		// showResult replaces this button's listener with the caller's, so a delete click on a
		// repeat result does not reach onButtonPressed.
		resultDeleteButton = resultPage.addButton("delete", fourRowSlots[2], 19998, 80, 20, this);
		repairButton       = resultPage.addButton("repair", fourRowSlots[1], 19998, 80, 20, this);
		resultCancelButton    = resultPage.addButton("cancel", fourRowSlots[0], 19998, 80, 20, this);
	}


	private BasePage existingPage;
	/**
	 * False while the existing page only displays the declaration. Next on the delete page sets it
	 * true, which lets send and back act on the existing page; back on the delete page and
	 * resetFonts clear it.
	 */
	private boolean deleteMode = false;
	static int existingPageIndex=5;
	private int existingY = 5;
	private int existingRowHeight = 30;
	private int existingFieldX = 340;
	private int existingFieldWidth = 250;

	ILabel existingNameLabel;
	ILabel existingAccountLabel;
	ILabel existingGiroLabel;
	ILabel existingDateLabel;
	ILabel existingStartLabel;
	ILabel existingEndLabel;
	ILabel existingDiscountLabel;
	private ICheckbox existingAcceptCheckbox;
	private ILabel deleteAcceptLabel;
	ICheckbox existingSignCheckbox;
	ICheckbox existingBookCheckbox;
	IBitmapButton newDeclarationButton;
	IBitmapButton withdrawButton;
	private IBitmapButton existingSendButton;
	private IBitmapButton existingBackButton;
	private IBitmapButton existingCancelButton;
	private IBitmapButton existingOkButton;
	/**
	 * Taken from the existing-declaration reply. It decides whether the new-declaration and
	 * withdraw buttons are shown; resetFonts reuses the last value received.
	 */
	boolean userIsDeclarator = true;

	/**
	 * Builds the page that shows the current declaration. In delete mode the same page serves as
	 * the withdrawal confirmation, with acceptance, sign and book rows and send and back buttons.
	 */
	private void createExistingPage()
	{
		existingPage = new BasePage();
		addPage(existingPage, "CWRExistingPage");
		existingPage.setHelpTopic("CashWithdrawalRegulation#bpExistingPage");
		existingPage.locked = false;

		existingNameLabel = existingPage.addLabelPair("declaringusername", 0, 0, existingFieldX, existingY, existingFieldWidth, existingRowHeight);
		existingY += existingRowHeight;

		existingAccountLabel = existingPage.addLabelPair("accnum", 0, 0, existingFieldX, existingY, existingFieldWidth, existingRowHeight);
		existingY += existingRowHeight;

		existingGiroLabel = existingPage.addLabelPair("giroaccnum", 0, 0, existingFieldX, existingY, existingFieldWidth, existingRowHeight);
		existingY += existingRowHeight;

		existingDateLabel = existingPage.addLabelPair("resultdate", 0, 0, existingFieldX, existingY, existingFieldWidth, existingRowHeight);
		existingY += existingRowHeight;

		existingStartLabel = existingPage.addLabelPair("resultstartdate", 0, 0, existingFieldX, existingY, existingFieldWidth, existingRowHeight);
		existingY += existingRowHeight;

		existingEndLabel = existingPage.addLabelPair("resultenddate", 0, 0, existingFieldX, existingY, existingFieldWidth, existingRowHeight);
		existingY += existingRowHeight;

		existingDiscountLabel = existingPage.addLabelPair("resultdiscounttype", 0, 0, existingFieldX, existingY, existingFieldWidth, existingRowHeight);
		existingY += existingRowHeight;

		// Fixed as ticked and disabled. It is hidden until the delete page's Next reveals it
		// together with deleteAcceptLabel.
		existingAcceptCheckbox = existingPage.addCheckbox("acceptlegalstmt", (ICheckboxGroup) null, 30, existingY, 10, 20, null, null);
		existingAcceptCheckbox.setState(true);
		existingAcceptCheckbox.setEnabled(false);
		existingAcceptCheckbox.setVisible(false);

		int phwidth = 668;
		deleteAcceptLabel = existingPage.addLabel("acceptdeletelegalstmt", 50, existingY, phwidth - 80, existingRowHeight * 2);
		deleteAcceptLabel.setVisible(false);
		existingY += existingRowHeight;

		existingSignCheckbox = existingPage.addCheckbox("sign", (ICheckboxGroup) null, 100, existingY, 80, 13, null, null);
		existingBookCheckbox = existingPage.addCheckbox("book", (ICheckboxGroup) null, 200, existingY, 80, 13, null, null);

		existingPage.addButtonWithStyle("conditions", -150, 9996, 300, 20, this, 10);

		// Six slots: new declaration 5, withdraw 4, send 3, back 2, cancel 1 and OK 0.
		int[] fiveRowSlots= createSlotPositions(6);

		newDeclarationButton = existingPage.addButton("newdeclaration", fiveRowSlots[5], 9999, 80, 20, this);
		withdrawButton = existingPage.addButton("withdrawdeclaration", fiveRowSlots[4], 9999, 80, 20, this);
		existingSendButton = existingPage.addButton("sendtobank", fiveRowSlots[3], 9999, 80, 20, this);
		existingBackButton  = existingPage.addButton("back", fiveRowSlots[2], 9999, 80, 20, this);
		existingCancelButton = existingPage.addButton("cancel", fiveRowSlots[1], 9999, 110, 20, this);
		existingOkButton = existingPage.addButton("ok", fiveRowSlots[0], 9999, 80, 20, this);
	}

	private BasePage deletePage;
	private static int deletePageIndex = 6;
	private int deleteY = 5;



	private int deleteRowHeight = 30;

	private int deleteFieldX = 340;
	private int deleteFieldWidth = 250;
	private ITextAreaHTML deleteLegalStmtArea;
	private ICheckbox deleteAcceptCheckbox;
	private IBitmapButton deleteNextButton;
	ICheckbox deleteSignCheckbox;
	ICheckbox deleteBookCheckbox;

	/**
	 * Builds the withdrawal statement page. The user must tick acceptance to enable Next, which
	 * leads to the existing page in delete mode.
	 */
	private void createDeletePage()
	{
		deletePage = new BasePage();
		addPage(deletePage, "CWRDeletePage");
		deletePage.setHelpTopic("CashWithdrawalRegulation#bpDeletePage");

		deleteLegalStmtArea = deletePage.addTextArea("deleteLegalStmtLabel", 65, 10, 10, null);
		deleteLegalStmtArea.setFont(context.mainApplet.font("main"));
		int phwidth = 668, phheight = 344;
		// With deleteY at 5, the statement area is 608 wide and 344 - (5 + 100) = 239 high.
		deleteLegalStmtArea.setBounds(30, deleteY, phwidth - 60, phheight - (deleteY + 100));
		deleteLegalStmtArea.setBackground(Color.white);
		deleteLegalStmtArea.setLinkColor(ITextAreaHTML.linkColor);
		deleteLegalStmtArea.setMargins(10, 10);
		deleteLegalStmtArea.setUnderlineLinks(true);
		deleteLegalStmtArea.addActionListener(this);
		deleteLegalStmtArea.setText(context.readTextResource("kpknydel") );
		deletePage.add(deleteLegalStmtArea, 0);
		deleteY += deleteRowHeight;


		deleteAcceptCheckbox = deletePage.addCheckbox("acceptlegalstmt", (ICheckboxGroup) null, 30, deleteY, 10, 20, null, null);
		deleteAcceptCheckbox.setFocusRing(false);
		deleteAcceptCheckbox.setState(false);

		deletePage.addLabel("acceptdeletelegalstmt", 50, deleteY, phwidth - 80, 20);
		deleteY += deleteRowHeight;

		deleteSignCheckbox = deletePage.addCheckbox("sign", (ICheckboxGroup) null, 100, deleteY, 80, 13, null, null);
		deleteBookCheckbox = deletePage.addCheckbox("book", (ICheckboxGroup) null, 200, deleteY, 80, 13, null, null);

		deletePage.addButtonWithStyle("conditions", -150, 9996, 300, 20, this, 10);

		int[] secondRowSlots= createSlotPositions(3);
		deleteNextButton = deletePage.addButton("next", secondRowSlots[2], 9999, 80, 20, this);
		deletePage.addButton("back", secondRowSlots[1], 9999, 80, 20, this);
		deletePage.addButton("cancel", secondRowSlots[0], 9999, 110, 20, this);
	}

	/**
	 * Returns every page to its starting state, then clears the selected transaction, the
	 * confirmation node and the transactions. The dictionary key request issued last starts the
	 * onRequestPerformed chain.
	 */
	@Override
	public void resetFonts()
	{
		firstPage.resetAll();
		accountChoice.selectItemByText("");
		acceptCheckbox.setState(false);
		// Next is re-enabled only by ticking acceptance again in onCheckboxChanged.
		nextButton.setEnabled(false);
		giroLabel.setText("");
		firstPage.locked = false;

		secondPage.resetAll();
		secondNextButton.setEnabled(false);
		secondPage.locked = true;

		thirdPage.resetAll();
		thirdAcceptCheckbox.setEnabled(false);
		thirdSignCheckbox.setVisible(true);
		thirdSignCheckbox.setEnabled(false);
		thirdBookCheckbox.setVisible(true);
		thirdBookCheckbox.setEnabled(false);
		sendButton.setVisible(true);
		thirdBackButton.setVisible(true);
		thirdCancelButton.setVisible(true);
		// The third page goes back to its editable-flow layout: send, back and cancel are visible,
		// and OK is hidden until handleResponse shows it.
		thirdOkButton.setVisible(false);
		thirdPage.locked = true;

		resultPage.locked = false;

		deleteMode = false;
		existingAcceptCheckbox.setVisible(false);
		deleteAcceptLabel.setVisible(false);
		existingSignCheckbox.setEnabled(false);
		existingSignCheckbox.setVisible(false);
		existingBookCheckbox.setEnabled(false);
		existingBookCheckbox.setVisible(false);
		// Uses the userIsDeclarator value from the last existing-declaration reply, or true before
		// any reply.
		newDeclarationButton.setVisible(userIsDeclarator);
		withdrawButton.setVisible(userIsDeclarator);
		existingCancelButton.setVisible(true);
		existingSendButton.setVisible(false);
		existingBackButton.setVisible(false);

		existingOkButton.setVisible(false);
		deleteAcceptCheckbox.setState(false);
		deleteNextButton.setEnabled(false);

		super.resetFonts();

		// With no selected transaction id, the next send posts a fresh cashWithdrawalDeclaration
		// instead of re-dispatching an old transaction.
		setSelectedTransactionId((String)null);
		setConfirmationNode(null);
		clearTransactions();

		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}


	/**
	 * Handles each reply by its request id and issues the next request. The chain runs dictionary
	 * data, then the existing-declaration check, then either the existing page or the account
	 * list, and then the default sign flags. Sending runs the declaration request, then dispatch,
	 * then the result page.
	 */
	@Override
	public void onRequestPerformed(String requestId)
	{
		if (requestId.equals("getDictionaryData"))
		{
			// The reply is stored in the cache before the conditions lookup below, so the lookup
			// can find the KETKP_ASZF_VALTOZAS key.
			context.getDictionaryCache().storeItems(context.response);

			// Element 0 is used as the conditions URL and element 1 as its help text.
			String[] conditionsKeys = UrlUtil.getFunctionUrlByCustomer(context, "KETKP_ASZF_VALTOZAS", "", "", "");
			conditionsUrl = conditionsKeys[0];
			conditionsHelp = conditionsKeys[1];

			doRequest2("getExistingCashWithdrawalDeclaration");
		}
		else if (requestId.equals("getExistingCashWithdrawalDeclaration"))
		{
			if (context.response.getBoolean("hasDeclaration"))
			{
				// The reply is captured in a final local, so the queued runnable reads this reply
				// rather than whatever context.response holds once the getDefaultSignFlags request
				// below has run.
				final SimpleNode response = context.response;
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						SimpleNode request = response;
						existingNameLabel.setText(request.getString("userName"));
						existingAccountLabel.setText(request.getString("accountBranch") + "-" + request.getString("accountCustomerId") + "-" + request.getString("accountSuffix"));
						// Unlike handleResponse, which shows the single accountGiro field, this
						// reply's giro is built from its three parts joined with "-".
						existingGiroLabel.setText(request.getString("accountGiro1") + "-" + request.getString("accountGiro2") + "-" + request.getString("accountGiro3"));
						existingDateLabel.setText(getBackendTimestamp(request, "sentTimestamp"));
						existingStartLabel.setText(SimpleNodeUtils.getFormattedDate(request, dateFormat, "startDate"));
						// An empty end date is shown as "-".
						if (!request.isEmpty("endDate"))
						{
							existingEndLabel.setText(SimpleNodeUtils.getFormattedDate(request, dateFormat, "endDate"));
						}
						else
						{
							existingEndLabel.setText("-");
						}

						String discountText = "?";
						if (!request.isEmpty("discountType"))
						{
							String discount = request.getString("discountType");

							if (discount.equals("A") || discount.equals("P"))
							{
								discountText = getResourceText("lb.resultdiscounttype_" + discount);
							}
						}
						existingDiscountLabel.setText(discountText);



						if(request.getBoolean("userIsDeclarator"))
						{
							userIsDeclarator = true;
						}
						else
						{
							userIsDeclarator = false;
						}

						newDeclarationButton.setVisible(userIsDeclarator);
						withdrawButton.setVisible(userIsDeclarator);

						showPage(existingPageIndex);
					}
				});

				// Requested on both paths, so the existing, delete, second and third page boxes
				// get the bank's defaults.
				doRequest2("getDefaultSignFlags");
			}
			else
			{
				doRequest2("getCustomerAccountsForCashWithdrawal");
			}
		}
		else if (requestId.equals("getCustomerAccountsForCashWithdrawal"))
		{
			formatAccounts(context.response);
			final String response = context.response.getString("responseCode");
			final SimpleNode[] nodeArray = context.response.getNodeArray("accounts");
			// A missing or empty account list, or a response code other than "0", shows the
			// warning "noaccount_" plus the code and returns to the base view. A code of "7", for
			// example, gives "noaccount_7".
			if (nodeArray == null || nodeArray.length < 1 || !"0".equals(response))
			{
				String[] buttons = { "ok" };
				showDialog("warning", "noaccount_" + response, buttons);
				firstPage.locked = false;
				context.mainApplet.showBaseView();
				return;
			}
			// The old vector is emptied and then replaced with one sized to the new list.
			if (accountNodes != null)
			{
				accountNodes.removeAllElements();
			}
			accountNodes = new Vector(nodeArray.length);

			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					SimpleNode node;
					for (int i = 0; nodeArray != null && i < nodeArray.length; i++)
					{
						node = nodeArray[i];
						// The item value is the loop index, which matches the node's position in
						// accountNodes.
						accountChoice.addItem(node.getString("formated"), String.valueOf(i));
						accountNodes.addElement(node);
					}

					showPage(firstPageIndex);
				}
			});

			doRequest2("getDefaultSignFlags");
		}
		else if (requestId.equals("getDefaultSignFlags"))
		{
			// The flag is set only when the field is exactly "I"; any other value leaves it false.
			setSignAndBook(context.response.getString("sign").equals("I"), context.response.getString("book").equals("I"));

			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					// The same defaults are copied to the sign and book pairs of the second,
					// existing and delete pages.
					signCheckbox.setState(isSigned());
					bookCheckbox.setState(isBooked());
					existingSignCheckbox.setState(isSigned());
					existingBookCheckbox.setState(isBooked());

					deleteSignCheckbox.setState(isSigned());
					deleteBookCheckbox.setState(isBooked());
				}
			});
		}
		else if (requestId.equals("cashWithdrawalDeclaration"))
		{
			// When checkActionFailed reports a failure, nothing further happens in this branch.
			if (checkActionFailed())
			{
				return;
			}

			// Storing the id sends later sends and repairs down the re-dispatch path.
			setSelectedTransactionId(context.response.getNode("transactions", 0).getString("transactionId"));

			if (context.isRequestOk())
			{
				// Only a successful declaration reply leads on to dispatch. buildTransactionNode
				// overwrites the transactions entry of the request node with the flag node, using
				// the id just stored.
				updateConfirmationNode();
				buildTransactionNode();

				Debug.debug("CWR.requestPerformed.cashWithdrawalDeclaration: " + context.requestNode);

				doRequest2("dispatchTransactions");
			}
		}
		else if (requestId.equals("dispatchTransactions"))
		{
			// Reads the first transaction of the dispatch reply; its request and response nodes
			// and its id feed the result page.
			final SimpleNode trResponseNode = context.response.getNode("transactions", 0);

			final SimpleNode request = trResponseNode.getNode("transactionRequest");
			final SimpleNode response = trResponseNode.getNode("transactionResponse");
			setSelectedTransactionId(trResponseNode.getString("transactionId"));

			// The transaction is marked before the result page is built, so that page sees the
			// failure state.
			markTransactionFailed(trResponseNode);

			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					updateResultPage(trResponseNode, request, response, false);
					showPage(resultPageIndex);
				}
			});
		}
		else if (requestId.equals("downloadCashWithdrawalDeclaration"))
		{
			// Opens the print URL with the "CM-PDF=1" parameter once the download request
			// completes.
			openPrintUrl("CM-PDF=1");
		}
	}

	/**
	 * Builds the flag node for dispatch and repair from signDeclaration and bookDeclaration, with
	 * delete false, store true, unsign false and the selected transaction id. It then places the
	 * node under transactions in the request node.
	 */
	private SimpleNode buildTransactionNode()
	{
		SimpleNode transactionRequest = new SimpleNode();

		transactionRequest.setBoolean("sign", signDeclaration);
		transactionRequest.setBoolean("book", bookDeclaration);
		transactionRequest.setBoolean("delete", false);
		transactionRequest.setBoolean("store", true);
		transactionRequest.setBoolean("unsign", false);
		transactionRequest.set("transactionId", getSelectedTransactionId());

		context.requestNode.set("transactions", transactionRequest);
		return transactionRequest;
	}

	/**
	 * Chooses the text, icons, data rows and buttons for an outcome. Success means trResponseNode
	 * has no actionFailed entry. For example, a fresh withdrawal that comes back signed but not
	 * booked shows "lb.deleteresulttext_signed" with the data rows, and the download button stays
	 * hidden.
	 */
	private void updateResultPage(SimpleNode trResponseNode, SimpleNode request, SimpleNode response, boolean repeatAction)
	{
		boolean resultSuccessful = trResponseNode.isEmpty("actionFailed");
		boolean deleteTransaction = request.getBoolean("delete");

		failedPanel.setVisible(!resultSuccessful);
		okPanel.setVisible(resultSuccessful);

		boolean filledDataVisible = false;
		boolean revokeVisible = false;
		boolean deleteVisible = false;
		boolean downloadVisible = false;
		boolean repairVisible = false;
		boolean errorVisible = false;
		boolean endDateVisible = false;


		// Unlocked by default; only a fresh failure locks the page.
		resultPage.locked = false;
		String resultText = "";
		if (resultSuccessful && !repeatAction)
		{
			filledDataVisible = true;

			String resText;
			// Checked in priority order booked, signed, stored, else rejected. Only the booked
			// case offers the download button.
			if (trResponseNode.getBoolean("booked"))
			{
				resText = "resulttext_booked";
				downloadVisible = true;
			}
			else if (trResponseNode.getBoolean("signed"))
			{
				resText = "resulttext_signed";
			}
			else if (trResponseNode.getBoolean("stored"))
			{
				resText = "resulttext_stored";
			}
			else
			{
				resText = "resulttext_rejected";
			}
			// Withdrawals use the same keys with a "delete" prefix, so "resulttext_booked" becomes
			// "deleteresulttext_booked".
			if (deleteTransaction)
			{
				resText = "delete" + resText;
			}

			resultText = getResourceText("lb." + resText);
		}
		// In repeat mode a success is shown as booked whatever the flags say, and the download
		// button is offered.
		if (resultSuccessful && repeatAction)
		{
			String resText = "resulttext_booked";
			if (deleteTransaction)
			{
				resText = "delete" + resText;
			}

			resultText = getResourceText("lb." + resText);

			filledDataVisible = true;
			downloadVisible = true;
		}
		if (!resultSuccessful)
		{
			if (repeatAction)
			{
				filledDataVisible = true;
				String errorCodes = joinErrorCodes(trResponseNode);
				errorLabel.setText(getResourceText("lb.ilanserror") + errorCodes);
				if (deleteTransaction)
				{
					resultText = getResourceText("lb.deleteresulttext_rejected");
				}
				else
				{
					resultText = getResourceText("lb.resulttext_rejected");
				}

				errorVisible = true;
			}
			else
			{
				// A fresh failure takes the errorMessage of the matching transaction item, falling
				// back to the raw errorCodes. The data rows stay hidden in this case.
				resultText = null;
				SimpleNode foundNode = findTransactionItem(getSelectedTransactionId());
				if (foundNode != null)
				{
					resultText = foundNode.getString("errorMessage");
				}
				if (resultText == null)
				{
					resultText = trResponseNode.getString("errorCodes");
				}

				resultPage.locked = true;

				// The repair button is offered only when the error codes begin with "MS08".
				if (trResponseNode.getString("errorCodes").startsWith("MS08"))
				{
					repairVisible = true;
				}
			}
		}

		resultTextLabel.setText(resultText);


		if (filledDataVisible)
		{
			resultNameLabel.setText(request.getString("userName"));
			UIUtils.setLabelVisible(resultNameLabel, resultPage, true);


			// The sent time comes from the response on success and from the request on failure.
			resultDateLabel.setText(getBackendTimestamp(resultSuccessful ? response : request, "sentTimestamp"));
			UIUtils.setLabelVisible(resultDateLabel, resultPage, true);



			// Start, end and discount rows are filled only for a success that has a response node.
			// Without one, the start and end rows stay hidden because both visibility flags remain
			// false.
			if (resultSuccessful && response != null)
			{
				String resultStartText = "lb.resultstartdate";
				// For a withdrawal, the start row is relabelled and shows the revoke time in the
				// timestamp format. The end row is shown, with "-" when no end date is present.
				if (deleteTransaction)
				{
					deleteVisible = true;
					resultStartText = "lb.deletestartdate";

					if (!response.isEmpty("revokeDate"))
					{
						resultStartLabel.setText(SimpleNodeUtils.getFormattedDate(response, timestampFormat, "revokeDate") );
						revokeVisible = true;
					}

					endDateVisible = true;

					if (!response.isEmpty("endDate"))
					{
						resultEndLabel.setText(SimpleNodeUtils.getFormattedDate(response, dateFormat, "endDate"));
					}
					else
					{
						resultEndLabel.setText("-");
					}
				}
				else
				{
					// For a new declaration, the start row is shown only when a start date exists.
					// The end row stays hidden.
					if (!response.isEmpty("startDate"))
					{
						resultStartLabel.setText(SimpleNodeUtils.getFormattedDate(response, dateFormat, "startDate"));
						revokeVisible = true;
					}
				}

				// Sets the start row's caption to the key chosen above: "lb.deletestartdate" for a
				// withdrawal, otherwise "lb.resultstartdate".
				UIUtils.setLabelText(resultStartLabel, resultPage, getResourceText(resultStartText) );


				if (!response.isEmpty("discountType"))
				{
					String discountText = "?";
					String discount = response.getString("discountType");

					if (discount.equals("A") || discount.equals("P"))
					{
						discountText = getResourceText("lb.resultdiscounttype_" + discount);
					}
					resultDiscountLabel.setText(discountText);
					UIUtils.setLabelVisible(resultDiscountLabel, resultPage, true);
				}
				else
				{
					UIUtils.setLabelVisible(resultDiscountLabel, resultPage, false);
				}
			}

			UIUtils.setLabelVisible(resultStartLabel, resultPage, revokeVisible);
			if(endDateVisible)
			{
				UIUtils.setLabelVisible(resultEndLabel, resultPage, true);
			}
			else
			{
				UIUtils.setLabelVisible(resultEndLabel, resultPage, false);
			}

			// Account and giro rows are taken from the request, so they are shown on failure as
			// well as on success.
			resultAccountLabel.setText(request.getString("accountBranch") + "-" + request.getString("accountCustomerId") + "-" + request.getString("accountSuffix"));
			UIUtils.setLabelVisible(resultAccountLabel, resultPage, true);

			resultGiroLabel.setText(request.getString("accountGiro"));
			UIUtils.setLabelVisible(resultGiroLabel, resultPage, true);


		}
		else
		{
			// Every data row is hidden when no filled data applies, which is the fresh-failure
			// case.
			UIUtils.setLabelVisible(resultNameLabel, resultPage, false);
			UIUtils.setLabelVisible(resultDateLabel, resultPage, false);
			UIUtils.setLabelVisible(resultStartLabel, resultPage, false);
			UIUtils.setLabelVisible(resultEndLabel, resultPage, false);
			UIUtils.setLabelVisible(resultAccountLabel, resultPage, false);
			UIUtils.setLabelVisible(resultGiroLabel, resultPage, false);
			UIUtils.setLabelVisible(resultDiscountLabel, resultPage, false);
		}

		deletedTextLabel.setVisible(deleteVisible);
		errorLabel.setVisible(errorVisible);
		downloadButton.setVisible(downloadVisible);



		// A fresh result offers OK and possibly repair. A repeat result offers OK and the delete
		// button wired by showResult.
		if (!repeatAction)
		{
			resultDeleteButton.setVisible(false);
			resultCancelButton.setVisible(false);
			repairButton.setVisible(repairVisible);
			resultOkButton.setVisible(true);
		} else
		{
			resultDeleteButton.setVisible(true);
			resultCancelButton.setVisible(false);
			repairButton.setVisible(false);
			resultOkButton.setVisible(true);
		}
	}

	/**
	 * Selecting an account looks up its node by the index stored as the item value and shows its
	 * formatted giro number. The label update is queued on the event thread.
	 */
	@Override
	public void onChoiceChanged(BasePage page, String itemId)
	{
		if (page == firstPage)
		{
			if (itemId.equals("accnum"))
			{
				int index = Integer.parseInt(accountChoice.getSelectedValue() );
				final SimpleNode node = (SimpleNode)accountNodes.elementAt(index);
				firstPage.locked = true;
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						giroLabel.setText(formatGiroNumber(node) );
					}
				});
			}
		}
	}

	/**
	 * Routes each button by the page it sits on, then by button id. The conditions button behaves
	 * the same on every page.
	 */
	@Override
	public void onButtonPressed(BasePage page, String buttonId)
	{
		if (page == firstPage)
		{
			//ilanspage
			if (buttonId.equals("conditions"))
			{
				UIUtils.logUrlClick(this, conditionsUrl, conditionsHelp);
			}
			else if (buttonId.equals("next"))
			{
				if (page.validateFields())
				{
					// The birth data row joins statusText and the formatted lastDate with ", ".
					// When lastDate is null the date part is empty, so the row ends in ", ".
					IDateFormat format = (IDateFormat)resources.getObject("format.date");
					String birthDateText = "";
					if (context.lastDate != null)
					{
						birthDateText = format.format(context.lastDate);
					}
					declarerNameLabel.setText(context.userName);
					declarerBirthDataLabel.setText(context.statusText + ", " + birthDateText);
					declarerBirthNameLabel.setText(context.secondaryText);
					declarerMotherNameLabel.setText(context.infoText);

					showPage(secondPageIndex);
				}
			}
			else if (buttonId.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
		}
		else if (page == secondPage)
		{
			//UserData
			if (buttonId.equals("conditions"))
			{
				UIUtils.logUrlClick(this, conditionsUrl, conditionsHelp);
			}
			else if (buttonId.equals("next"))
			{
				// The third page is filled from earlier choices: the account's formatted number,
				// the giro text, the acceptance state, the declarer name, and the sign and book
				// states.
				int index = Integer.parseInt(accountChoice.getSelectedValue() );
				final SimpleNode node = (SimpleNode)accountNodes.elementAt(index);
				thirdAccountLabel.setText(node.getString("formated") );
				thirdGiroLabel.setText(giroLabel.getText() );
				thirdAcceptCheckbox.setState(acceptCheckbox.isState());
				thirdNameLabel.setText(declarerNameLabel.getText() );

				thirdSignCheckbox.setState(signCheckbox.isState());
				thirdBookCheckbox.setState(bookCheckbox.isState());

				showPage(thirdPageIndex);
			}
			else if (buttonId.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
			else if (buttonId.equals("back"))
			{
				showPage(firstPageIndex);
			}
		}
		else if (page == thirdPage)
		{
			//Confirm
			if (buttonId.equals("conditions"))
			{
				UIUtils.logUrlClick(this, conditionsUrl, conditionsHelp);
			}
			else if (buttonId.equals("sendtobank"))
			{
				int index = Integer.parseInt(accountChoice.getSelectedValue() );
				final SimpleNode node = (SimpleNode)accountNodes.elementAt(index);

				signDeclaration = thirdSignCheckbox.isState();
				bookDeclaration = thirdBookCheckbox.isState();

				// With no transaction yet, a new request with the account fields and delete false
				// is posted as cashWithdrawalDeclaration and kept as the confirmation node.
				// Otherwise the existing transaction is dispatched again with the current flags.
				if (getSelectedTransactionId() == null)
				{
					SimpleNode transactionRequest = new SimpleNode();

					// ACCOUNT FIELDS
					transactionRequest.set("accountBranch", node.getString("branch"));
					transactionRequest.set("accountCustomerId", node.getString("customerId"));
					transactionRequest.set("accountSuffix", node.getString("suffix"));
					// The formatted giro and its three raw parts are both sent.
					transactionRequest.set("accountGiro", formatGiroNumber(node));
					transactionRequest.set("accountGiro1",node.getString("giro1"));
					transactionRequest.set("accountGiro2",node.getString("giro2"));
					transactionRequest.set("accountGiro3",node.getString("giro3"));

					// FLAGS
					transactionRequest.setBoolean("delete", false);

					SimpleNode transactionNode = new SimpleNode();
					transactionNode.set("transactionRequest", transactionRequest);

					context.requestNode.set("transactions", transactionNode);
					setConfirmationNode(transactionNode);

					Debug.debug("CWR.sendtobank request: " + context.requestNode);

					doRequest2("cashWithdrawalDeclaration");
				}
				else
				{
					buildTransactionNode();

					Debug.debug("CWR.sendtobank again: " + context.requestNode);

					doRequest2("dispatchTransactions");
				}
			}
			else if (buttonId.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
			else if (buttonId.equals("back"))
			{
				showPage(secondPageIndex);
			}
			else if (buttonId.equals("ok"))
			{
				// Unlocks the third page before leaving, so that page's locked state does not
				// carry over.
				thirdPage.locked = false;
				context.mainApplet.showBaseView();
			}
		}
		else if (page == resultPage)
		{
			if (buttonId.equals("ok"))
			{
				thirdPage.locked = false;
				context.mainApplet.showBaseView();
			}
			else if (buttonId.equals("downloaddeclaration"))
			{
				doRequest2("downloadCashWithdrawalDeclaration");
			}
			else if (buttonId.equals("repair"))
			{
				// Re-dispatches the selected transaction with the sign and book flags from the
				// last send.
				buildTransactionNode();

				Debug.debug("CWR.buttonPressed.repair: " + context.requestNode);

				doRequest2("dispatchTransactions");
			}
		}
		else if (page == existingPage)
		{//EXISTING DECLARATION PAGE
			if (buttonId.equals("conditions"))
			{
				UIUtils.logUrlClick(this, conditionsUrl, conditionsHelp);
			}
			else if (buttonId.equals("withdrawdeclaration"))
			{
				// The answer arrives in onMessageBoxResult under "deleteinfopopup", where "yes"
				// opens the delete page.
				showConfirmDialogWithText("deleteinfopopup", "warning", "deleteinfo", new String[]{"yes", "no"});
			}
			else if (buttonId.equals("newdeclaration"))
			{
				doRequest2("getCustomerAccountsForCashWithdrawal");
			}
			else if (buttonId.equals("sendtobank"))
			{
				// Acts only in delete mode. A first withdrawal send carries only the delete flag,
				// with no account fields.
				if (deleteMode)
				{
					signDeclaration = existingSignCheckbox.isState();
					bookDeclaration = existingBookCheckbox.isState();

					if (getSelectedTransactionId() == null)
					{
						SimpleNode transactionRequest = new SimpleNode();

						// FLAGS
						transactionRequest.setBoolean("delete", true);

						SimpleNode transactionNode = new SimpleNode();
						transactionNode.set("transactionRequest", transactionRequest);

						context.requestNode.set("transactions", transactionNode);
						setConfirmationNode(transactionNode);

						Debug.debug("CWR.existingsendtobank request: " + context.requestNode);

						doRequest2("cashWithdrawalDeclaration");
					}
					else
					{
						buildTransactionNode();

						Debug.debug("CWR.deleteinfopopup again: " + context.requestNode);

						doRequest2("dispatchTransactions");
					}
				}
			}
			else if (buttonId.equals("cancel"))
			{
				context.mainApplet.showBaseView();

			}
			else if (buttonId.equals("back"))
			{//Back
				// Back leads to the delete page only in delete mode; otherwise the press does
				// nothing.
				if (deleteMode)
				{
					showPage(deletePageIndex);
				}
			}
			else if (buttonId.equals("ok"))
			{//Ok
				context.mainApplet.showBaseView();
			}
		}
		else if (page == deletePage)
		{//DELETE DECLARATION PAGE
			if (buttonId.equals("conditions"))
			{
				UIUtils.logUrlClick(this, conditionsUrl, conditionsHelp);
			}
			else if (buttonId.equals("next"))
			{
				// Turns the existing page into the withdrawal confirmation. It shows the fixed
				// acceptance row, copies the delete page's sign and book states into disabled
				// boxes, and swaps the new and withdraw buttons for send and back.
				existingAcceptCheckbox.setVisible(true);
				deleteAcceptLabel.setVisible(true);

				existingSignCheckbox.setState(deleteSignCheckbox.isState());
				existingSignCheckbox.setEnabled(false);
				existingSignCheckbox.setVisible(true);

				existingBookCheckbox.setState(deleteBookCheckbox.isState());
				existingBookCheckbox.setEnabled(false);
				existingBookCheckbox.setVisible(true);

				deleteMode = true;
				newDeclarationButton.setVisible(false);
				withdrawButton.setVisible(false);
				existingSendButton.setVisible(true);
				existingBackButton.setVisible(true);

				showPage(existingPageIndex);
			}
			else if (buttonId.equals("back"))
			{
				// Restores the existing page's display-only layout, matching what resetFonts sets,
				// before showing it again.
				existingAcceptCheckbox.setVisible(false);
				deleteAcceptLabel.setVisible(false);
				existingSignCheckbox.setEnabled(false);
				existingSignCheckbox.setVisible(false);
				existingBookCheckbox.setEnabled(false);
				existingBookCheckbox.setVisible(false);
				deleteMode = false;
				newDeclarationButton.setVisible(userIsDeclarator);
				withdrawButton.setVisible(userIsDeclarator);
				existingBackButton.setVisible(false);
				existingSendButton.setVisible(false);

				showPage(existingPageIndex);
			}
			else if (buttonId.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
		}
	}

	/**
	 * Keeps book tied to sign on the second, existing and delete pages. Unticking sign unticks
	 * book, and ticking book while sign is off ticks sign. Unticking book while sign is on shows a
	 * warning and leaves book unticked.
	 */
	@Override
	public void onCheckboxChanged(BasePage page, String checkboxId)
	{
		if (page == firstPage)
		{
			if (checkboxId.equals("acceptlegalstmt"))
			{
				// Next follows the acceptance box both ways, so unticking it disables Next again.
				nextButton.setEnabled(acceptCheckbox.isState());
				firstPage.locked = true;
			}
		}
		else if (page == secondPage)
		{
			if (checkboxId.equals("datacorrect"))
			{
				secondNextButton.setEnabled(dataCorrectCheckbox.isState());
			}
			else if (checkboxId.equals("sign"))
			{
				if (!signCheckbox.isState())
				{
					bookCheckbox.setState(false);
				}
			}
			else if (checkboxId.equals("book"))
			{
				if (signCheckbox.isState() && !bookCheckbox.isState())
				{
					showDialog("warning", "bookcheckboxwarning", new String[]{"ok"});
				}
				else if (!signCheckbox.isState() && bookCheckbox.isState())
				{
					signCheckbox.setState(true);
				}
			}
		}
		else if (page == existingPage)
		{
			if (checkboxId.equals("sign"))
			{
				if (!existingSignCheckbox.isState())
				{
					existingBookCheckbox.setState(false);
				}
			}
			else if (checkboxId.equals("book"))
			{
				if (existingSignCheckbox.isState() && !existingBookCheckbox.isState())
				{
					showDialog("warning", "bookcheckboxwarning", new String[]{"ok"});
				}
				else if (!existingSignCheckbox.isState() && existingBookCheckbox.isState())
				{
					existingSignCheckbox.setState(true);
				}
			}
		}
		else if (page == deletePage)
		{
			if (checkboxId.equals("sign"))
			{
				if (!deleteSignCheckbox.isState())
				{
					deleteBookCheckbox.setState(false);
				}
			}
			else if (checkboxId.equals("book"))
			{
				if (deleteSignCheckbox.isState() && !deleteBookCheckbox.isState())
				{
					showDialog("warning", "bookcheckboxwarning", new String[]{"ok"});
				}
				else if (!deleteSignCheckbox.isState() && deleteBookCheckbox.isState())
				{
					deleteSignCheckbox.setState(true);
				}
			}
			else if (checkboxId.equals("acceptlegalstmt"))
			{
				// Next on the delete page follows its acceptance box.
				deleteNextButton.setEnabled(deleteAcceptCheckbox.isState());
				deletePage.locked = true;
			}
		}
	}

	/**
	 * Handles dialog answers by dialog id. Any other dialog id or button is ignored.
	 */
	@Override
	public void onMessageBoxResult(String dialogId, String buttonId)
	{
		if (dialogId.equals("cashwithdrawaldemo"))
		{
			if (buttonId.equals("ok"))
			{
				context.mainApplet.showBaseView();

				return;
			}
		}
		else if (dialogId.equals("deleteinfopopup"))
		{
			if (buttonId.equals("yes"))
			{
				Debug.debug("Delete confirmed");
				// The withdrawal acceptance is cleared each time the delete page opens, so it must
				// be ticked again before Next works.
				deleteAcceptCheckbox.setState(false);
				deleteNextButton.setEnabled(false);
				showPage(deletePageIndex);
			}
		}
	}

	/**
	 * Actions from HTML labels and HTML text areas are links whose action command is handed to the
	 * browser. All other actions go to the base class.
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() instanceof HTMLLabel || ae.getSource() instanceof ITextAreaHTML)
		{
			context.mainApplet.openBrowser(ae.getActionCommand());
		}
		else
		{
			super.actionPerformed(ae);
		}
	}

	/**
	 * Static, so all instances share the keys set on the first init call.
	 */
	private static DictionaryKey[] dictionaryKeys;
}
