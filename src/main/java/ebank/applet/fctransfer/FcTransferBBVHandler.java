package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;
import ebank.tools.StringUtils;

/**
 * FC transfer BBV handler.
 */
public class FcTransferBBVHandler extends FcTransferBBLHandler {

	/**
	 * Constructor.
	 * @param transfer
	 */
	public FcTransferBBVHandler(FcTransfer transfer) {
		super(transfer);
	}

	/**
	 * Initialization.
	 */
	@Override
	public void activate() {
		// Builds the BBV page set from the BBV foreign transfer page plus the BBL
		// additional-information, summary and answer pages, each input page followed by its view
		// page.
		Debug.info("FcTransferBBVHandler init");

		setActive(true);

		// set code and create pages
		setCode("bbv");

		goToLastPage();
		// foreign transfer
		input2Page = new FcTransferBBVInput2Page(this);
		// input2Page must hold a FcTransferBBVInput2Page, because refreshNotificationOptions()
		// casts it to that type.
		getFunction().addPage(input2Page, "Input2");
		getFunction().addPage(input2ViewPage = new FcTransferViewPage(getFcTransfer(), input2Page), getPageViewName(input2Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), input2ViewPage);

		// additional information
		input3Page = new FcTransferBBLInput3Page(this);
		getFunction().addPage(input3Page, "Input3");
		getFunction().addPage(input3ViewPage = new FcTransferViewPage(getFcTransfer(), input3Page), getPageViewName(input3Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), input3ViewPage);
		input3ViewPage.sendButton.setEnabled(false);

		summaryPage = new FcTransferBBLSummaryPage(this);
		getFunction().addPage(summaryPage, "Summary");
		answerPage = new FcTransferBBLAnswerPage(this);
		getFunction().addPage(answerPage, "Answer");

		setPageNumber(5);
		setCurrentPage(6);

		// Only the two input pages are registered as function pages; view, summary and answer
		// pages are added to the function but not to this list.
		functionPages.addElement(input2Page); // foreign
		functionPages.addElement(input3Page); // addition info
	}

	/**
	 * Show sign buttons.
	 */
	@Override
	public void showSignButtons() {
		super.showSignButtons();
	}
	
	/**
	 * Turn on/off edit mode.
	 * @param edit		edit mode
	 */
	@Override
	public void setEditMode(boolean edit) {
		super.setEditMode(edit);
	}

	/**
	 *  Handles function requests.
	 *
	 * @param requestID	symbolic request function code
	 */
	@Override
	public void handleRequest(String requestID) {
		Debug.info("FcTransferBBVHandler handleRequest : " + requestID);

		super.handleRequest(requestID);
	}

	/**
	 * Checks own input form correctness. If everything
	 * seems to be correct, go to next page.
	 */
	@Override
	protected void continueIfValid(BasePage page) {
		// check field values and plausibility
		if (checkFields(page)) {

			// A HUF transfer shows an error and never advances from this page.
			if (isHufTransfer()) {
				showHufTransferError();
			} else {
				// check EUR execution date
				if (getCommonHandler().checkEurT2Warning(input2Page.currencyChoice
						.getDisplayedItem(), getTransferDate(), getExecutionDate())) {
					// When checkExecutionDate returns true the page stays put; confirming the
					// warnEurT2 dialog in handleDialogButton then does the same reset and
					// goForward as below.
					return;
				}

				// prepare next page
				input3Page.fillValuesFromSavedData();
				goForward();
			}
		}
	}

	/**
	 * Handles page button associated action.
	 *
	 * @param page		call page
	 * @param action	ButtonID of the button which action premission has asked
	 */
	@Override
	public void handleButton(BasePage page, String action) {
		Debug.info("FcTransferBBVHandler buttonPressed : " + action);

		// general actions
		super.handleButton(page, action);

		if (page == input2Page) {
			// foreign transfer
			if (action.equals("opening_hours")) {
				getCommonHandler().openBankOpeningHours();
			}
		}
	}

	/**
	 * Handle dialog's action.
	 *
	 * @param name		dialog window symbolic name
	 * @param button	clicked button symbolic name
	 */
	@Override
	public void handleDialogButton(String name, String button) {
		Debug.info("FcTransferBBVHandler dialogButtonPressed pressed id: " + name
				+ " buttonId: " + button);

		// This override does not call super, so only warnEurT2 is handled here.
		if (name.equals("warnEurT2") && button.equals("ok")) {
			input3Page.fillValuesFromSavedData();
			goForward();
		}
	}

	/**
	 * updates execution date options
	 */
	private void updateExecutionDates() {
		// Destination country is fixed to "HU" for this variant; a null displayed currency is
		// passed on as an empty string.
		String[] codes = FcTransferBL.getBeforeDateCodes(1, getCommonHandler().getAccountCurrency(),
				"HU", getCommonHandler().getAccountType(),
				StringUtils.nullToEmpty(refreshNotificationOptions().currencyChoice.getDisplayedItem()), getTransferDate(), getFcTransfer().getLogicVersion());
		getCommonHandler().fillExecutionDates(refreshNotificationOptions().executionDate, codes,
				StringUtils.nullToEmpty(refreshNotificationOptions().currencyChoice.getDisplayedItem()), "HU");
	}

	/**
	 * Updates depending fields when a simple & dropdown menu's select was
	 * changed.
	 *
	 * @param page		page where the choice was changed
	 * @param choiceID	ID of the choice what was changed
	 */
	@Override
	public void handleChoice(BasePage page, String choiceID) {
		Debug.info("FcTransferBBVHandler choiceModified : " + choiceID);

		// base functions
		super.handleChoice(page, choiceID);

		// Changing the account or transfer mode re-runs the currency handling, so the execution
		// date options follow the new selection.
		if (page == getCommonHandler().inputPage) {
			if (choiceID.equals("accnum")
					|| choiceID.startsWith("transfermode")) {
				handleChoice(input2Page, "currency");
			}

		} else // foreign transfer
		if (page == input2Page) {

			if (choiceID.equals("currency")) {
				updateExecutionDates();
			}
		}
	}

	/**
	 * Process checkboxes's action.
	 *
	 * @param page			page where the checkbox was changed
	 * @param checkboxID	ID of the checkbox what action was detected
	 */
	@Override
	public void handleCheckbox(BasePage page, String checkboxID) {
		Debug.info("FcTransferBBVHandler checkboxModified");

		// base functions
		super.handleCheckbox(page, checkboxID);
	}

	/**
	 * Retrieves the selected execution date.
	 *
	 * @return		execution day
	 */
	@Override
	public String getExecutionDate() {
		// The execution date is the item displayed in the BBV choice, not one derived from handler
		// codes as in the BKL handler.
		Debug.info("FcTransferBBVHandler getExecutionDate");

		// gets execution day
		return refreshNotificationOptions().executionDate.getDisplayedItem();
	}

	

	/**
	 * @return		transfer status
	 */
	@Override
	public String buildMessage(SimpleNode node) {
		Debug.info("FcTransferBBVHandler getTransferStatus");

		// This variant reports the waiting processing mode instead of the plain status mode used
		// by the BKL handler.
		return FcTransferCommonUtil.getWaitingProcessingMode(node);
	}

	/**
	 * Builds the transfer request.
	 *
	 * @param values	request node
	 */
	@Override
	public void loadFromNode(SimpleNode values) {
		super.loadFromNode(values);
	}

	/**
	 * Fills the pages from a saved request.
	 *
	 * @param values	saved request
	 */
	@Override
	public void checkNode(SimpleNode values) {
		super.checkNode(values);

		// The execution date options are refilled before the saved value is selected, so
		// selectByValue searches the list for the current currency.
		updateExecutionDates();

		SimpleNode transfer = values.getNodePath("transactionRequest.transfers");

		handleChoice(input2Page, "currency");

		refreshNotificationOptions().executionDate.selectByValue(transfer.getString("executionDate"));
	}

	/**
	 * Stores partner data into the node.
	 *
	 * @param values	node to fill
	 */
	@Override
	public void updateNode(SimpleNode values) {
		super.updateNode(values);
	}

	/**
	 * @return		the foreign transfer page as BBV input page
	 */
	public FcTransferBBVInput2Page refreshNotificationOptions() {

		// The cast relies on activate() having stored a FcTransferBBVInput2Page in input2Page.
		return (FcTransferBBVInput2Page) input2Page;
	}

	/**
	 * @param node
	 * @return
	 */
	@Override
	public boolean canProceed(SimpleNode node) {
		return getCommonHandler().isTwoDayExecution(node);
	}

	/**
	 * @return
	 */
	@Override
	public boolean canSkip(SimpleNode node) {
		return getCommonHandler().isEurAndTwoTransfer(node);
	}

	/**
	 * Selects the first execution date.
	 */
	@Override
	public void onPageLoad() {
		Debug.info("FcTransferBBVHandler changeT2DayExecutionDate");
		// The first option of the execution date list becomes the selection.
		refreshNotificationOptions().executionDate
				.selectByValue(refreshNotificationOptions().executionDate
						.getItemAt(0));
	}	

}
