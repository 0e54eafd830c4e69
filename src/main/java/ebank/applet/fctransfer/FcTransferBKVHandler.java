/*
 * Drives the bkv transfer on top of the bkl handler, adding a correspondent-bank page as input 3
 * and using bkv versions of input pages 4 and 5, which add a transfer type, execution date and
 * document id. activate builds the input pages with their view pages, then the summary and answer
 * pages. The methods below route buttons, choice changes and node loading and saving between these
 * pages. The transfer type ties pages 4 and 5 together: it drives the document-id visibility on
 * page 5 and whether document data is loaded. Selecting a partner copies correspondent data, type,
 * narrative and document id in, and updateNode writes those keys back.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ITextField;

import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

/**
 * Handler of the "bkv" function
 */
public class FcTransferBKVHandler extends FcTransferBKLHandler
{
	/** input page #3 */
	public FcTransferBKVInput3Page inputPage3;

	/** view for page #3 */
	public FcTransferViewPage page3View;

	/**
	 * FcTransferBKVHandler constructor
	 *
	 * @param fcTransfer FcTransfer
	 */
	public FcTransferBKVHandler(FcTransfer fcTransfer)
	{
		super(fcTransfer);
	}

	/**
	 * Creates and registers the pages of this function
	 */
	@Override
	public void activate()
	{
		Debug.info("FcTransferBKVHandler init");
		setActive(true);
		setCode("bkv");
		goToLastPage();

		// -- input page 2
		input2Page = new FcTransferBKLInput2Page(this);
		// Each input page is registered under its "InputN" name and paired with a view page
		// registered under getPageViewName, whose buttons FcTransferFunctionPage lays out.
		getFunction().addPage(input2Page, "Input2");
		getFunction().addPage(view2Page = new FcTransferViewPage(getFcTransfer(), input2Page), getPageViewName(input2Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view2Page);

		// -- custom page 3 (only for bkv, to set correspondant data)
		inputPage3 = new FcTransferBKVInput3Page(this);
		getFunction().addPage(inputPage3, "Input3");
		getFunction().addPage(page3View = new FcTransferViewPage(getFcTransfer(), inputPage3), getPageViewName(inputPage3));
		FcTransferFunctionPage.layoutButtons(getFunction(), page3View);

		// -- custom page 4 (only for bkv, with transfer type)
		input4Page = new FcTransferBKVInput4Page(this);
		getFunction().addPage(input4Page, "Input4");
		getFunction().addPage(view4Page = new FcTransferViewPage(getFcTransfer(), input4Page), getPageViewName(input4Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view4Page);

		// -- custom page 5 (only for bkv, with document id)
		input5Page = new FcTransferBKVInput5Page(this);
		getFunction().addPage(input5Page, "Input5");
		getFunction().addPage(view5Page = new FcTransferViewPage(getFcTransfer(), input5Page), getPageViewName(input5Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view5Page);

		// The send button on the page-5 view starts disabled.
		view5Page.sendButton.setEnabled(false);

		// common page
		summaryPage = new FcTransferBKLSummaryPage(this);
		getFunction().addPage(summaryPage, "Summary");

		// common page
		answerPage = new FcTransferBKLAnswerPage(this);
		getFunction().addPage(answerPage, "Answer");

		setPageNumber(9);
		setCurrentPage(10);

		// Only the four input pages go into functionPages, in step order; the view, summary and
		// answer pages are left out.
		functionPages.addElement(input2Page);
		functionPages.addElement(inputPage3);
		functionPages.addElement(input4Page);
		functionPages.addElement(input5Page);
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
	 * Sets the edit mode, also on the input page 3
	 */
	@Override
	public void setEditMode(boolean inputMode)
	{
		super.setEditMode(inputMode);
		// inputPage3 is declared in this class, so its edit mode is applied here after the base
		// call.
		inputPage3.clearPageFields(inputMode);
	}

	/**
	 * Sets the default transfer type
	 */
	@Override
	public void onRefresh()
	{
		super.onRefresh();

		// "S" is also the type for which loadFromNode skips the document data.
		getInput4Page().transferTypeChoice.selectByValue("S");
	}

	/**
	 * Handles a request
	 */
	@Override
	public void handleRequest(String function)
	{
		Debug.info("FcTransferBKVHandler handleRequest : " + function);
		super.handleRequest(function);
		if (function.equals("getDictionaryData"))
		{
			getFcTransfer().fillChoice(
				FcTransfer.transferTypesKey,
				getInput4Page().transferTypeChoice,
				2,
				1,
				new String[] {
				"-", "T"
			},
				2,
				true,
				true
			);
		}
	}

	// -- overridden callbacks

	/**
	 * Checks the fields of a page
	 */
	@Override
	public boolean checkFields(BasePage page)
	{
		Debug.info("FcTransferBKVHandler checkFields");

		// The base checks run first for every page; only page 3 gets further checks, and any other
		// page that passes the base check is accepted.
		if (!super.checkFields(page))
		{ return false; }

		if (page == inputPage3)
		{
			if (page.validateFields())
			{
				// if correspondant bank swift code, check it
				ITextField f = getInput3Page().correspondentSwiftField;
				// An empty correspondent SWIFT code is allowed, while a filled one must pass
				// validateSwiftCode against page 2's bank country and then validateSwiftInternal;
				// the first failure returns false.
				if (StringUtils.isNotEmpty(f.getValue()))
				{
					if (!getCommonHandler().validateSwiftCode(f, input2Page.bankCountryChoice.getDisplayedItem(), false))
					{ return false; }
					if (!getCommonHandler().validateSwiftInternal(f))
					{ return false; }
				}
				return true;
			} else
			{
				// Page 3 is rejected in this branch either way, and when page 2's SWIFT field is
				// also invalid, that field is registered and the invalid-SWIFT warning dialog is
				// shown.
				if (!input2Page.swiftCodeField.isValid())
				{
					input2Page.registerComponent(input2Page.swiftCodeField);
					getFcTransfer().showDialog("warning", "errorInvalidSwiftCode", okResult);
					return false;
				}
				return false;
			}
		} else
		return true;
	}

	/**
	 * Handles a pressed button
	 */
	@Override
	public void handleButton(BasePage page, String pressedButton)
	{
		Debug.info("FcTransferBKVHandler buttonPressed : " + pressedButton);
		super.handleButton(page, pressedButton);

		if (page == inputPage3)
		{
			if (pressedButton.equals("away"))
			{
				if (checkFields(page))
				{
					// Page 4 is filled from the saved data before goForward is called.
					getInput4Page().fillValuesFromSavedData();
					goForward();
				}
			} else
			if (pressedButton.equals("back"))
			{
				goBack();
			} else
			if (pressedButton.equals("cancel"))
			{
				getContext().getMainApplet().showBaseView();
			}
		} else
		if (page == input4Page)
		{
			if (pressedButton.equals("away"))
			{
				if (checkFields(page))
				{
					// Re-running the transfertype handling after a valid page 4 brings page 5's
					// document-id visibility in line with the chosen type.
					handleChoice(getInput4Page(), "transfertype");
				}
			}
		}
	}

	/**
	 * Updates the execution dates after a currency change
	 */
	@Override
	public void choiceCurrencyModified()
	{
		Debug.info("FcTransferBKVHandler choiceCurrencyModified");
		// The sign codes come from the account currency and type, page 2's bank country, page 4's
		// currency (null becomes empty), the transfer date and the logic version; they then feed
		// fillExecutionDates, which refills page 4's execution date choice.
		String signCodes[] =
			FcTransferBL.getSignCodes(
				1,
				getCommonHandler().getAccountCurrency(),
				input2Page.bankCountryChoice.getDisplayedItem(),
				getCommonHandler().getAccountType(),
				StringUtils.nullToEmpty(getInput4Page().currencyChoice.getDisplayedItem()),
				getTransferDate(),
				getFcTransfer().getLogicVersion(),
				getCommonHandler()
		);

		getCommonHandler().fillExecutionDates(
			getInput4Page().executionDateChoice,
			signCodes,
			StringUtils.nullToEmpty(getInput4Page().currencyChoice.getDisplayedItem()),
			input2Page.bankCountryChoice.getDisplayedItem()
		);
	}

	/**
	 * Handles a modified choice
	 */
	@Override
	public void handleChoice(BasePage page, String choice)
	{
		Debug.info("FcTransferBKVHandler choiceModified : " + choice);
		super.handleChoice(page, choice);

		if (page == getCommonHandler().inputPage)
		{
			if (choice.equals("beneficiaryname"))
			{
				// Any exception is logged and swallowed, so fields after the failing step keep
				// their old values while choice handling carries on.
				try
				{
					if (getCommonHandler().hasPartnerSelected())
					{
						// Partner data uses the cBank* and pNarrative keys that updateNode writes,
						// not the correspondentBank* keys used in request nodes.
						SimpleNode partnerNode = getCommonHandler().selectedPartner;
						UIUtils.setFieldFromNode(inputPage3.correspondentBankNameField, partnerNode, "cBankName");
						UIUtils.setFieldFromNode(inputPage3.correspondentBankAddressField, partnerNode, "cBankAddress");
						UIUtils.setFieldFromNode(inputPage3.correspondentSwiftField, partnerNode, "cBankSwiftCode");
						UIUtils.setFieldFromNode(inputPage3.correspondentAccountField, partnerNode, "cBankAccountNumber");
						getInput4Page().transferTypeChoice.selectByValue(partnerNode.getString("transferType"));
						// The nested call sets page 5's document-id visibility for the partner's
						// transfer type before its document id is filled in.
						handleChoice(getInput4Page(), "transfertype");
						UIUtils.setAreaFromNode(getInput4Page().narrativeArea, partnerNode, "pNarrative");
						UIUtils.setAreaFromNode(getInput5Page().documentIdArea, partnerNode, "documentId");

						updatePages();
					}
				} catch (Exception e)
				{
					Debug.info("Error: ", e);
				}
			} else
			if (choice.startsWith("transfermode"))
			{
				// reset currency choice
				handleChoice(getInput4Page(), "currency");
			}
		} else
		if (page == getInput4Page())
		{
			// Of page 4's choices only "transfertype" is handled here; "currency", sent from the
			// transfermode branch above, reaches only super.handleChoice.
			if (choice.equals("transfertype"))
			{
				getCommonHandler().updateCommentVisibility(
					getInput4Page().transferTypeChoice,
					getInput5Page().documentIdLabel,
					getInput5Page().documentIdArea,
					getInput5Page()
				);
			}
		}

	}

	/**
	 * Handles a modified checkbox
	 */
	@Override
	public void handleCheckbox(BasePage page, String checkbox)
	{
		Debug.info("FcTransferBKVHandler checkboxModified");
		super.handleCheckbox(page, checkbox);
	}

	/**
	 * Returns the selected execution date
	 */
	@Override
	public String getExecutionDate()
	{
		Debug.info("FcTransferBKVHandler getExecutionDate");
		return getInput4Page().executionDateChoice.getDisplayedItem();
	}

	/**
	 * Returns the transfer status
	 */
	@Override
	public String buildMessage(SimpleNode node)
	{
		Debug.info("FcTransferBKVHandler getTransferStatus");
		// The text comes entirely from getHufProcessingMode on the node.
		return FcTransferCommonUtil.getHufProcessingMode(node);
	}

	// -- overriden node management callbacks

	/**
	 * Overrides a loadFromNode method
	 */
	@Override
	public void loadFromNode(SimpleNode node)
	{
		super.loadFromNode(node);

		// Page 3's fields are written into the first element of "transfers"; an empty array throws
		// ArrayIndexOutOfBoundsException.
		SimpleNode transfer = node.getNodeArray("transfers")[0];
		inputPage3.saveToNode(transfer);

		// Document data is read only when the transfer type is other than "S", the default set in
		// onRefresh.
		if (!getInput4Page().transferTypeChoice.getDisplayedItem().equals("S"))
		{
			FcTransferCommonUtil.setDocumentData(node, getInput5Page().documentIdArea);
		}
	}

	/**
	 * Overrides a checkNode method
	 */
	@Override
	public void checkNode(SimpleNode node)
	{
		super.checkNode(node);

		// The execution dates are recomputed before the saved date is selected below, so the
		// selection is made among dates for the current currency and bank country.
		choiceCurrencyModified();

		SimpleNode transfer = node.getNodePath("transactionRequest.transfers");
		getInput3Page().fillFromRequest(transfer);
		getInput4Page().executionDateChoice.selectByValue(transfer.getString("executionDate"));
	}

	/**
	 * Overrides a updateNode method
	 */
	@Override
	public void updateNode(SimpleNode node)
	{
		super.updateNode(node);

		// These keys match the ones read from the partner node in handleChoice.
		node.set("cBankName", inputPage3.correspondentBankNameField.getValue());
		node.set("cBankAddress", inputPage3.correspondentBankAddressField.getValue());
		node.set("cBankSwiftCode", inputPage3.correspondentSwiftField.getValue());
		node.set("cBankAccountNumber", inputPage3.correspondentAccountField.getValue());
		node.set("transferType", getInput4Page().transferTypeChoice.getDisplayedItem());
		node.set("pNarrative", getInput4Page().narrativeArea.getText());
		node.set("documentId", getInput5Page().documentIdArea.getText());
	}

	// -- specific handler calls

	/**
	 * Returns the input 3 page of this function
	 *
	 * @return FcTransferBKVInput3Page
	 */
	public FcTransferBKVInput3Page getInput3Page()
	{
		return inputPage3;
	}

	/**
	 * Returns the input 4 page of this function
	 *
	 * @return FcTransferBKVInput4Page
	 */
	public FcTransferBKVInput4Page getInput4Page()
	{
		return (FcTransferBKVInput4Page) input4Page;
	}

	/**
	 * Returns the input 5 page of this function
	 *
	 * @return FcTransferBKVInput5Page
	 */
	public FcTransferBKVInput5Page getInput5Page()
	{
		return (FcTransferBKVInput5Page) input5Page;
	}

	/**
	 * canSkip method
	 *
	 * @return true if it can skip
	 */
	@Override
	public boolean canSkip(SimpleNode node)
	{
		// Skipping is decided entirely by isEurAndTwoTransfer on the node.
		return getCommonHandler().isEurAndTwoTransfer(node);
	}

	/**
	 * onPageLoad method - selects the first execution date
	 */
	@Override
	public void onPageLoad()
	{
		Debug.info("FcTransferBKVHandler changeT2DayExecutionDate");
		// The first execution date is selected by passing its own item back to selectByValue.
		getInput4Page().executionDateChoice.selectByValue(getInput4Page().executionDateChoice.getItemAt(0));
	}
}
