package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;

/**
 * Handler of the "bkm" function
 */
public class FcTransferBKMHandler extends FcTransferBKLHandler
{
	/**
	 * FcTransferBKMHandler constructor
	 *
	 * @param fcTransfer FcTransfer
	 */
	public FcTransferBKMHandler(FcTransfer fcTransfer)
	{
		super(fcTransfer);
	}

	/**
	 * Creates and registers the pages of this function
	 */
	@Override
	public void activate()
	{
		// Unlike bkv, bkm registers no input page 3. Page 2 is followed directly by the
		// bkm-specific page 4.
		Debug.info("FcTransferBKMHandler init");
		setActive(true);
		setCode("bkm");
		goToLastPage();

		// -- input page 2 (custom for "bkl")
		input2Page = new FcTransferBKLInput2Page(this);
		getFunction().addPage(input2Page, "Input2");
		// Each input page is paired with a view page, registered under getPageViewName and given
		// its own buttons.
		getFunction().addPage(view2Page = new FcTransferViewPage(getFcTransfer(), input2Page), getPageViewName(input2Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view2Page);

		// -- input page 4 (custom for "bkm")
		input4Page = new FcTransferBKMInput4Page(this);
		getFunction().addPage(input4Page, "Input4");
		getFunction().addPage(view4Page = new FcTransferViewPage(getFcTransfer(), input4Page), getPageViewName(input4Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view4Page);

		// -- input page 5
		input5Page = new FcTransferBKLInput5Page(this);
		getFunction().addPage(input5Page, "Input5");
		getFunction().addPage(view5Page = new FcTransferViewPage(getFcTransfer(), input5Page), getPageViewName(input5Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view5Page);

		// The view of input page 5 is the last step, so its next button is disabled.
		view5Page.sendButton.setEnabled(false);

		// special page (custom for bkm)
		summaryPage = new FcTransferBKMSummaryPage(this);
		getFunction().addPage(summaryPage, "Summary");

		// special page (custom for bkm)
		answerPage = new FcTransferBKMAnswerPage(this);
		getFunction().addPage(answerPage, "Answer");

		// bkv registers one more input/view pair and uses 9 and 10 here. These numbers move
		// together with the pages added above.
		setPageNumber(7);
		setCurrentPage(8);

		// Only the input pages are listed, in step order. View, summary and answer pages are not.
		functionPages.addElement(input2Page);
		functionPages.addElement(input4Page);
		functionPages.addElement(input5Page);
	}

	/**
	 * Sets the default values
	 */
	@Override
	public void refresh()
	{
		Debug.info("FcTransferBKMHandler setDefaultValues");

		super.refresh();

		// This runs after super's defaults, so the exchange rate mode is reset to the single-space
		// value last.
		getBkmInput4Page().exchangeRateModeChoice.selectByValue(" ");
	}

	/**
	 * Shows the signature fields
	 */
	@Override
	public void showSignFields()
	{
		super.showSignFields();
	}

	/**
	 * Sets the edit mode
	 */
	@Override
	public void setEditMode(boolean inputMode)
	{
		super.setEditMode(inputMode);
	}

	/**
	 * Handles a request
	 */
	@Override
	public void handleRequest(String function)
	{
		Debug.info("FcTransferBKMHandler handleRequest : " + function);
		super.handleRequest(function);

		if (function.equals("getDictionaryData"))
		{
			// The mode choice is filled only once super has processed the dictionary request.
			getCommonHandler().fillExchangeRateModes(getBkmInput4Page().exchangeRateModeChoice);
		}
	}

	// -- overridden callbacks and utilities

	/**
	 * Checks the fields of a page
	 */
	@Override
	public boolean checkFields(BasePage page)
	{
		Debug.info("FcTransferBKMHandler checkFields");

		if (!super.checkFields(page))
		{ return false; }

		// Exchange rate mode is checked only on page 4, and only after super's checks pass. The
		// check uses that page's currency choice.
		if (page == getBkmInput4Page())
		{
			if (!getCommonHandler().checkChoiceSelected(input4Page.currencyChoice, getBkmInput4Page().exchangeRateModeChoice))
			{ return false; }
			return true;
		} else
		return true;
	}

	/**
	 * Handles a pressed button
	 */
	@Override
	public void handleButton(BasePage page, String pressedButton)
	{
		Debug.info("FcTransferBKMHandler buttonPressed : " + pressedButton);
		super.handleButton(page, pressedButton);
	}

	/**
	 * Handles a modified choice
	 */
	@Override
	public void handleChoice(BasePage page, String choice)
	{
		Debug.info("FcTransferBKMHandler choiceModified : " + choice);
		super.handleChoice(page, choice);

		if (page == input4Page && choice.equals("currency"))
		{
			// When the currency changes on page 4, the mode choice is updated after super has
			// handled the change.
			getCommonHandler().updateExchangeRateMode(input4Page.currencyChoice, getBkmInput4Page().exchangeRateModeChoice);
		}
	}

	/**
	 * Handles a modified checkbox
	 */
	@Override
	public void handleCheckbox(BasePage page, String checkbox)
	{
		Debug.info("FcTransferBKMHandler checkboxModified");
		super.handleCheckbox(page, checkbox);
	}

	// -- overriden node management callbacks

	/**
	 * Overrides a loadFromNode method
	 */
	@Override
	public void loadFromNode(SimpleNode node)
	{
		super.loadFromNode(node);
	}

	/**
	 * Overrides a checkNode method
	 */
	@Override
	public void checkNode(SimpleNode node)
	{
		super.checkNode(node);

		// The mode is restored here from "transactionRequest.transfers", not in
		// FcTransferBKMInput4Page.fillFromRequest.
		SimpleNode transfer = node.getNodePath("transactionRequest.transfers");
		getBkmInput4Page().exchangeRateModeChoice.selectByValue(transfer.getString("exchangeRateMode"));
	}

	/**
	 * Overrides a processSubmit method
	 */
	@Override
	public void processSubmit(SimpleNode requestNode, SimpleNode n[])
	{
		super.processSubmit(requestNode, n);

		// This cast holds because activate() installs an FcTransferBKMSummaryPage as summaryPage.
		FcTransferBKMSummaryPage summ = (FcTransferBKMSummaryPage) summaryPage;
		getFcTransfer().setExchangeRateModeLabel(
			summ.exchangeRateModeLabel,
			getCommonHandler().getTestTransfer(),
			getCommonHandler().getResponseTransfer()
		);
	}

	/**
	 * Overrides a processSubmitArray method
	 */
	@Override
	public void processSubmitArray(SimpleNode requestNode, SimpleNode answers[])
	{
		super.processSubmitArray(requestNode, answers);

		// For the answer page, the mode dictionary and value are looked up in the request node by
		// this function's key.
		SimpleNode modes = getCommonHandler().getRequestTransfer(requestNode, getPageCount());
		SimpleNode today = getCommonHandler().getTransactionTransfer(requestNode, getPageCount());

		FcTransferBKMAnswerPage ans = (FcTransferBKMAnswerPage) answerPage;
		getFcTransfer().setExchangeRateModeLabel(
			ans.exchangeRateModeLabel,
			modes,
			today
		);
	}

	// -- specific handler calls

	/**
	 * Returns the input 4 page of this function
	 *
	 * @return FcTransferBKMInput4Page
	 */
	public FcTransferBKMInput4Page getBkmInput4Page()
	{
		// This cast holds only after activate() has set input4Page to an FcTransferBKMInput4Page.
		return (FcTransferBKMInput4Page) input4Page;
	}
}
