/*
 * Runs the parts of a foreign-currency transfer applet that are shared by every transfer mode. It
 * creates the first input page and the view page, and it stores dictionary URLs, accounts and
 * partners from server responses. It reacts to buttons and choices, validates and masks account
 * fields, and fills the summary and answer pages. Requests follow a fixed order: sendTestRequest
 * builds and keeps testRequest, sendProductionRequest keeps the response as testResponse and wraps
 * testRequest into a transaction, and dispatchTransactions sends the sign and book flags.
 * Page-specific work is handed to the mode handler returned by getActiveHandler; this class's own
 * page getters return null.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.applet.TransferUrlUtil;
import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Works both as a handler for its own input page and as a shared helper that the mode handlers
 * call. Most of its methods read inputPage, so activate must run before any other method touches
 * the pages.
 */
public class FcTransferCommonHandler extends FcTransferFunctionHandler
{
	/**
	 * Created in activate and read by almost every method here; it is null before activation.
	 */
	public FcTransferInput1Page inputPage;
	/**
	 * Built on top of inputPage and registered under a name derived from it; its send button
	 * starts disabled.
	 */
	public FcTransferViewPage viewPage;

	/**
	 * Built fresh by sendTestRequest and reused by sendProductionRequest as the transactionRequest
	 * body; fillSummary and getTestTransfer read its "transfers" node.
	 */
	SimpleNode testRequest;
	/**
	 * Set by sendProductionRequest from the current response; fillSummary reads its transfers
	 * outside demo mode, and fillAnswerPage uses it as a fallback amount source.
	 */
	SimpleNode testResponse;

	/**
	 * Filled by the "getCustomerAccounts" response and scanned by getAccountType to find the
	 * selected account's type.
	 */
	SimpleNode[] customerAccounts;
	
	/**
	 * Element 0 and element 1 of the resolved "DEVIZA" data; the "conditions" button opens this
	 * URL and logs the click with this id.
	 */
	String devizaUrl;
	String devizaUrlId;
	
	/**
	 * Same pair resolved for "DEV_ARF"; used only by openArfConditions.
	 */
	String arfUrl;
	String arfUrlId;
	
	/**
	 * Logged with the fixed id "BANK_OPENING_HOURS" when the opening hours button is pressed.
	 */
	String bankOpeningHoursUrl;

	/**
	 * Stays null until a "getFcPartners" response arrives; that branch replaces a missing list
	 * with an empty array, so later loops and addPartnerFromResponse can work on it.
	 */
	SimpleNode[] partners = null;
	/**
	 * Set when a partner is picked in the beneficiary name choice; it is null when no listed
	 * partner has the selected id.
	 */
	SimpleNode selectedPartner = null;
	/**
	 * Set by any transfer mode choice and cleared by resetTransferState; while false, the "away"
	 * button triggers validation of the input page.
	 */
	boolean transferModeChosen = false;

	//store the calculated default value for charge bearer checkbox
	Boolean chargeBearerDefault = null;
	/**
	 * Same role for the checkbox that charges through the foreign-currency account; both defaults
	 * are cleared by refresh, restored by setChargeFlags and written out by writeChargeBearer,
	 * where null becomes an empty string.
	 */
	Boolean chargeBearerFcDefault = null;

	/**
	 * Validates the given SWIFT code. If invalid, marks the field and displays a warning.
	 * 
	 * @param swiftField the checked swiftfield textfield
	 * 
	 * @return if valid returns <code>true</code>, otherwise <code>false</code>
	 */
	public boolean validateSwiftCode(ITextField swiftField, String internal, boolean allowNonHu)
	{
		// Only ASCII letters and digits are accepted, and this check runs before the
		// account-number check so that a bad character gets its own message.
		if (!StringUtils.containsOnly(swiftField.getValue(), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"))
		{
			markFieldError((Component) swiftField);
			getFcTransfer().showDialog("warning", "errorInvalidCharInSwiftCode", okResult);
			return false;
		}
		// internal and allowNonHu are passed through unchanged; the field is marked and a warning
		// is shown only on failure, and the same boolean is returned.
		boolean val = FcTransferCommonUtil.isValidAccountNumber(swiftField.getValue(), internal, allowNonHu);
		if (!val)
		{
			markFieldError((Component) swiftField);
			getFcTransfer().showDialog("warning", "errorInvalidSwiftCode", okResult);
		}
		return val;
	}

	/**
	 * Validates the given SWIFT code, checks if BIC code belongs to the bank itself.
	 * 
	 * @param swiftField the checked swiftfield textfield
	 * 
	 * @return if valid returns <code>true</code>, otherwise <code>false</code>
	 */
	public boolean validateSwiftInternal(ITextField swiftField)
	{
		// Uses the same character whitelist as validateSwiftCode, so both methods report bad
		// characters with the same message.
		if (!StringUtils.containsOnly(swiftField.getValue(), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"))
		{
			markFieldError((Component) swiftField);
			getFcTransfer().showDialog("warning", "errorInvalidCharInSwiftCode", okResult);
			return false;
		}
		// A false result from isExternalAccount means the code is rejected with the
		// "errorSwiftInternal" warning.
		boolean val = FcTransferCommonUtil.isExternalAccount(swiftField.getValue());
		if (!val)
		{
			markFieldError((Component) swiftField);
			getFcTransfer().showDialog("warning", "errorSwiftInternal", okResult);
		}
		return val;
	}

	/**
	 * If the currency of the first choice differs from the account currency, the checked choice
	 * must not be left empty; otherwise the checked choice is marked.
	 */
	public boolean checkChoiceSelected(IChoice mandatoryChoice, IChoice checkedChoice)
	{
		// The check applies only when the currency chosen in mandatoryChoice differs from the
		// selected account's currency. For example, with a EUR account and USD chosen, a
		// checkedChoice still on " " is marked and false is returned, but no dialog is shown.
		if (isChoiceCurrencyDifferent(mandatoryChoice))
		{
			// A single space is the value used here for an empty selection, as in
			// updateExchangeRateMode.
			if (checkedChoice.getSelectedValue().equals(" "))
			{
				markFieldError((Component) checkedChoice);
				return false;
			}
		}
		return true;
	}

	public boolean checkAmountNotZero(ITextField amountField)
	{
		Debug.debug("amount->" + amountField.getValue() + "<-");
		// Compares the trimmed text with exactly "0"; the field is marked and the "erroramount"
		// warning is shown only for that text.
		if (amountField.getValue().trim().equals("0"))
		{
			markFieldError((Component) amountField);
			getFcTransfer().showDialog("warning", "erroramount", okResult);
			return false;
		}
		return true;
	}

	/**
	 * Checks if at least one of the notification methods is checked.
	 */
	public boolean checkNotificationSelected(IChoice confirmationChoice, ICheckbox notByFax, ICheckbox notByEmail, ICheckbox notBySurface, ICheckbox notHunFax)
	{
		// The fax checkbox may be absent (null); in that case it counts as unchecked.
		boolean faxChecked = notByFax == null ? false : notByFax.isState();
		// Confirmation choice "1" is enough on its own only while fax is unchecked; otherwise
		// email, surface or Hungarian fax must be ticked. For example, "1" with fax ticked and the
		// rest clear shows the warning and returns false. The last three checkboxes must not be
		// null.
		if ((confirmationChoice.getSelectedValue().equals("1") && !faxChecked) || notByEmail.isState() || notBySurface.isState() || notHunFax.isState())
		{
			return true;
		}
		getFcTransfer().showDialog("warning", "errorNotificationMethodRequired", okResult);
		return false;
	}
	/**
	 * Returns true only when the warnEurT2 confirmation dialog was shown; any null argument is
	 * logged and returns false without a dialog.
	 */
	public boolean checkEurT2Warning(String paymentCurrency, Date executionDate, String beneficiaryCountryCode) {
		if (paymentCurrency == null || executionDate == null || beneficiaryCountryCode == null) {
			Debug.debug("warnBLDate2012EurT2 found null value");
			return false;
		}
		if (FcTransferBL.isEurAndTwo(paymentCurrency, beneficiaryCountryCode)
				&& FcTransferBL.isBeforeBl2012(executionDate)) {
			getFcTransfer().showConfirmDialogWithText("warnEurT2", null, "warnEurT2", okResult);
			return true;
		}
		return false;
	}
	
	/**
	 * Decides whether the cs transfer mode is offered; a null date counts as not available.
	 */
	public boolean isCsAvailable(Date executionDate) {
		if (executionDate == null) {
			Debug.debug("transferModeCsAvailable found null value");    
			return false;
		}
		return FcTransferBL.isBeforeBl2013(executionDate);
	}	

	/**
	 * Only stores the context; pages are not created until activate.
	 */
	public FcTransferCommonHandler(FcTransfer context)
	{
		super(context);
	}

	/**
	 * Builds the pages in a fixed order: the view page needs the input page, and its registered
	 * name is derived from it. Buttons are laid out before the send button is disabled.
	 */
	@Override
	public void activate()
	{
		Debug.info("FcTransferCommonHandler init");
		super.activate();

		setCode("");

		inputPage = new FcTransferInput1Page(this);
		getFcTransfer().addPage(inputPage, "Input1");
		viewPage = new FcTransferViewPage(getFcTransfer(), inputPage);
		getFcTransfer().addPage(viewPage, getPageViewName(inputPage));
		FcTransferFunctionPage.layoutButtons(getFcTransfer(), viewPage);
		viewPage.sendButton.setEnabled(false);
	}

	/**
	 * Clears fields through setEditMode(false), forgets that a transfer mode was chosen, and hides
	 * the SEPA label until the se mode is picked again.
	 */
	public void resetTransferState()
	{
		setEditMode(false);
		transferModeChosen = false;
		inputPage.sepaInfoLabel.setVisible(false);
	}

	/**
	 * Only clears the input page fields, passing editMode on to clearPageFields.
	 */
	@Override
	public void setEditMode(boolean editMode)
	{
		Debug.info("clearFields");
		inputPage.clearPageFields(editMode);
	}

	/**
	 * Dispatches on the name of the request whose response is now in the context; names not listed
	 * here are ignored.
	 */
	@Override
	public void handleRequest(String sendingPage) throws LeaveRequestPerformedException
	{
		Debug.info("FcTransferCommonHandler handleRequest : " + sendingPage);
		if (sendingPage.equals("getDictionaryData"))
		{
			// The dictionary is cached first, because later lookups such as isPsd2Country,
			// getEgtCountryCodes, fillFlaggedChoice and getAccountNumberLength read from this
			// cache.
			getContext().getDictionaryCache().storeItems(getContext().getResponse());
			// Element 0 of the returned array is the URL to open and element 1 is the id logged by
			// logUrlClick.
			String[] devizaUrlData = TransferUrlUtil.resolveCustomerTypeUrl(getContext(), "DEVIZA");
			devizaUrl = devizaUrlData[0];
			devizaUrlId = devizaUrlData[1];
			
			String[] arfUrlData = TransferUrlUtil.resolveCustomerTypeUrl(getContext(), "DEV_ARF");
			arfUrl = arfUrlData[0];
			arfUrlId = arfUrlData[1];
			
			bankOpeningHoursUrl = TransferUrlUtil.getBankOpeningHours(getContext());
			
			// The transfer mode list is rebuilt whenever dictionary data arrives.
			fillTransferModes();
		}
		else
			if (sendingPage.equals("getFunctionAccounts"))
			{
				inputPage.setFlag(false);
				getFcTransfer().handleAccountsNode(getContext().getResponse());
				inputPage.setFlag(true);
				// The account choice is emptied and refilled from FcTransfer after the accounts
				// node is handled and the page flag is restored.
				inputPage.accountChoice.clear();
				getFcTransfer().fillAccountChoice(inputPage.accountChoice, "store");
			}
			else
				if (sendingPage.equals("getCustomerAccounts"))
				{
					customerAccounts = getContext().getResponse().getNodeArray("accounts");
					Debug.debug("customer accounts: " + customerAccounts);
				}
				else
					if (sendingPage.equals("getDefaultSignFlags"))
					{
						// Each of the sign and book flags is true only when the response value is
						// exactly "I".
						getFcTransfer().setSignAndBook(getContext().getResponse().getString("sign").equals("I"), getContext().getResponse().getString("book").equals("I"));
					}
					else if (sendingPage.equals("getFcPartners"))
					{
						// The beneficiary list is emptied before the new partners are loaded; when
						// partners are present, the list is rebuilt with no mode filter given.
						inputPage.beneficiaryNameField.clear();
						partners = getContext().getResponse().getNodeArray("partners");
						if(partners != null)
							refreshPartnerChoice((String)null);
						else partners = new SimpleNode[0];
					}
					else if (sendingPage.equals("generatePrintDocument"))
					{
						// Reached after a print or printsave button on the answer page sends
						// "generatePrintDocument".
						getFcTransfer().generatePrintDocument();
					}
	}

	/**
	 * Only the input page is validated here; any other page passes.
	 */
	public boolean checkFields(BasePage page)
	{
		Debug.info("FcTransferCommonHandler checkFields");
		if (page == inputPage)
			return page.validateFields();
		return true;
	}

	/**
	 * Branches on page identity in order: input page, active summary page, active answer page, and
	 * finally whether the page currently shown is a view page.
	 */
	@Override
	public void handleButton(BasePage page, String buttonKey)
	{
		Debug.info("FcTransferCommonHandler buttonPressed : " + buttonKey);
		if (page == inputPage)
		{
			if (buttonKey.equals("conditions"))
			{
				// Opens the conditions URL resolved from the dictionary response and logs the
				// click.
				logUrlClick(devizaUrl, devizaUrlId);
			} else if ("opening_hours".equals(buttonKey)) {
				openBankOpeningHours();
			}
			else
				if (buttonKey.equals("away"))
				{
					// Validation runs only until a transfer mode is chosen, and its return value
					// is discarded here.
					if (!transferModeChosen)
					{
						checkFields(page);
					}
				}
				else if (buttonKey.equals("cancel"))
				{
					getContext().getMainApplet().showBaseView();
				}
		}
		else if (page == getActiveHandler().getSummaryPage())
		{
			Debug.info("button pressed on summary page: " + buttonKey);
			if (buttonKey.equals("sendtobank"))
			{
				// On the summary page the send button dispatches the stored transaction with the
				// summary's sign and book checkboxes.
				dispatchTransactions();
			}
			else
				if (buttonKey.equals("back"))
				{
					getActiveHandler().goBack();
				}
				else
					if (buttonKey.equals("cancel"))
					{
						getContext().getMainApplet().showBaseView();
					}
					else
						if ("ok".equals(buttonKey))
						{
							getContext().getMainApplet().showBaseView();
						}
		}
		else if (page == getActiveHandler().getAnswerPage())
		{
			Debug.info("button pressed on answer page: " + buttonKey);
			if (buttonKey.equals("print") || buttonKey.equals("printsave"))
			{
				// Both print buttons send the same request; its response is handled by the
				// "generatePrintDocument" branch of handleRequest.
				this.sendRequest("generatePrintDocument");
			} else if ("ok".equals(buttonKey)) {
				getContext().getMainApplet().showBaseView();
			}
		}
		else if (getFcTransfer().getPages().elementAt(getFcTransfer().getCurrentPageIndex()) instanceof FcTransferViewPage)
		{
			Debug.info("button pressed on view page: " + buttonKey);
			if (buttonKey.equals("sendtobank"))
			{
				// On the view page, send only advances the active handler; the actual dispatch
				// happens from the summary page.
				getActiveHandler().goForward();
			}
			else if (buttonKey.equals("back"))
			{
				getActiveHandler().goBack();
			}
			else if ("cancel".equals(buttonKey))
			{
				getContext().getMainApplet().showBaseView();
			}
		}
	}

	@Override
	public void handleChoice(BasePage page, String choiceKey)
	{
		Debug.info("FcTransferCommonHandler choiceModified : " + choiceKey);
		if (page == inputPage)
		{
			if (choiceKey.equals("accnum"))
			{
				// FcTransfer switches the selected account; getAccountType and getAccountCurrency
				// are called here only for their debug output, and their results are not used.
				getFcTransfer().selectAccount(inputPage.accountChoice.getSelectedValue());
				getAccountType();
				getAccountCurrency();
			}
			else if (choiceKey.equals("beneficiaryname"))
			{
				try
				{
					// A partner counts as selected only when the name choice has a selected value.
					if(hasPartnerSelected())
					{
						Debug.info("Partner selected");
						// prepareSubmit runs before the partner id is put into the request; for
						// this class it resets the partner fields.
						getActiveHandler().prepareSubmit();
						getContext().getRequest().set("fcPartnerId", inputPage.beneficiaryNameField.getSelectedValue());
						SimpleNode p = null;
						// Linear scan keeps the last partner whose id matches; if none matches, p
						// stays null and the next lines throw, which the catch below only logs.
						for (int i = 0; i < partners.length; i++)
						{
							if (partners[i].getString("fcPartnerId").equals(inputPage.beneficiaryNameField.getSelectedValue()))
								p = partners[i];
						}
	
						selectedPartner = p;
	
						UIUtils.setFieldFromNode(inputPage.beneficiaryAddressField, selectedPartner, "pAddress");
						UIUtils.setFieldFromNode(inputPage.customerNotificationField, selectedPartner, "customerNotificationData");
						
						// Selects the partner's stored transfer mode and replays the mode change
						// with the SkipFormSave suffix, so the previous handler's form is not
						// saved.
						inputPage.transferModeChoice.selectByValue(selectedPartner.getString("transferMode"));
						getFcTransfer().onChoiceChanged(inputPage, "transfermodeSkipFormSave");
					}
				}
				catch (Exception e)
				{
					Debug.logException("Error: ", e);
				}
			}
			else
				if (choiceKey.startsWith("transfermode"))
				{
					// Matches "transfermode" as well as the "transfermodeSkipFormSave" key used by
					// partner selection and checkNode.
					transferModeChosen = true;
					// Replays the account selection so that account-dependent fields are refreshed
					// for the new mode.
					getFcTransfer().onChoiceChanged(inputPage, "accnum");
					// The beneficiary address is required only in bb mode.
					getCommonHandler().inputPage.beneficiaryAddressField.setRequired(isModeBb());
	
					// save the selected page unless the form save is skipped
					if (getFcTransfer().getPreviousHandler() != getFcTransfer().getCommonHandler() && !choiceKey.endsWith("SkipFormSave"))
						getFcTransfer().getPreviousHandler().saveFormData();
	
					// The previous handler is updated only after its form was saved, so saved data
					// stays with the handler it came from.
					getFcTransfer().updatePreviousHandler();
	
					// Refreshes whichever handler is now active; for this class that also clears
					// the remembered charge defaults.
					getFcTransfer().getActiveHandler().refresh();
					// The SEPA info label is shown only in se mode.
					inputPage.sepaInfoLabel.setVisible(isModeSe());
				}
		}
	}

	@Override
	public void handleCheckbox(BasePage page, String checkboxKey)
	{
		// Checkbox events are only logged here; mode handlers handle their own checkboxes.
		Debug.info("FcTransferCommonHandler checkboxModified modified : " + checkboxKey);
	}

	private boolean matchesTransferMode(String mode)
	{
		// A null selection is turned into an empty string, which matches no mode; the comparison
		// ignores case.
		return StringUtils.nullToEmpty(inputPage.transferModeChoice.getSelectedValue()).equalsIgnoreCase(mode);
	}

	public boolean isModeBb()
	{
		return matchesTransferMode(FcTransferBL.transferModeBb);
	}

	public boolean isModeBk()
	{
		return matchesTransferMode(FcTransferBL.transferModeBk);
	}

	public boolean isModeSe()
	{
		return matchesTransferMode(FcTransferBL.transferModeSe);
	}
	
	public boolean isModeCs()
	{
		return matchesTransferMode(FcTransferBL.transferModeCs);
	}
	
	/**
	 * Compares the first column of each PSD2 country row without regard to case; a missing or
	 * empty dictionary, or a null code, gives false.
	 */
	public boolean isPsd2Country(String countryCode)
	{
		String[][] counties = getContext().getDictionaryCache().getValues(FcTransfer.psd2CountriesKey);
		if (counties != null && counties.length > 0) {
			for (int i = 0; i < counties.length; i++)
			{
				if (counties[i][0].equalsIgnoreCase(countryCode))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same lookup as isPsd2Country, using the PSD2 currency list.
	 */
	public boolean isPsd2Currency(String currency)
	{
		String[][] currencies = getContext().getDictionaryCache().getValues(FcTransfer.psd2CurrencyCodesKey);
		if (currencies != null && currencies.length > 0) {
  		for (int i = 0; i < currencies.length; i++)
  		{
  			if (currencies[i][0].equalsIgnoreCase(currency))
  			{
  				return true;
  			}
  		}
		}
		return false;
	}

	/**
	 * Returns the first column of every EGT country row, in dictionary order.
	 */
	public String[] getEgtCountryCodes()
	{
		String[][] egtCountries = getContext().getDictionaryCache().getValues(FcTransfer.egtCountriesKey);
		String[] codes = new String[egtCountries.length];
		for (int i = 0; i < egtCountries.length; i++)
		{
			codes[i] = egtCountries[i][0];
		}
		return codes;
	}

	/**
	 * Returns null rather than an empty array when the PSD2 country list is missing or empty.
	 */
	public String[] getPsd2CountryCodes()
	{
		String[][] psd2Countries = getContext().getDictionaryCache().getValues(FcTransfer.psd2CountriesKey);
		if (psd2Countries != null && psd2Countries.length > 0) {
  		String[] codes = new String[psd2Countries.length];
  		for (int i = 0; i < psd2Countries.length; i++)
  		{
  			codes[i] = psd2Countries[i][0];
  		}
  		return codes;
		}
		return null;
	}

	/**
	 * Returns the first column of every EGT currency row, in dictionary order.
	 */
	public String[] getEgtCurrencyCodes()
	{
		String[][] egtCurrencies = getContext().getDictionaryCache().getValues(FcTransfer.egtCurrencyCodesKey);
		String[] codes = new String[egtCurrencies.length];
		for (int i = 0; i < egtCurrencies.length; i++)
		{
			codes[i] = egtCurrencies[i][0];
		}
		return codes;
	}

	/**
	 * Adjusts the account format choice to the beneficiary country; nothing happens while the
	 * country is empty. "G" is added back for HU and "F" for other countries when missing and the
	 * active handler allows them, and "I" is selected only when the dictionary gives an account
	 * length for the country.
	 */
	public void updateAccountFormatOptions(IChoice format, IChoice countryCodeChoice)
	{
		String countryCode = countryCodeChoice.getSelectedValue();

		if (StringUtils.isNotEmpty(countryCode))
		{
			if (countryCode.equals("HU"))
			{
				UIUtils.selectChoice(format, "F");
				if (!format.hasItem("G") && getActiveHandler().isSelected("G"))
					getFcTransfer().fillChoice(FcTransfer.numberFormatKey, format, 2, 1, "G", 2, false, false, false);				

				// The selection is changed only when the form may be saved.
				if (canSaveForm())
					format.selectByValue("G");
			}
			else
			{
				if (!format.hasItem("F") && getActiveHandler().isSelected("F"))
					getFcTransfer().fillChoice(FcTransfer.numberFormatKey, format, 2, 1, "F", 2, false, false, false);

				UIUtils.selectChoice(format, "G");
			}

			if (getActiveHandler().isSelected("I"))
			{
				// getAccountNumberLength returns -1 for an unknown country and -2 for an
				// unparsable length, so both fall through to format "F". For example, a country
				// whose row lists 22 gets "I" selected.
				if (getAccountNumberLength(countryCode) >= 0)
				{
					if (!format.hasItem("I"))
						getFcTransfer().fillChoice(FcTransfer.numberFormatKey, format, 2, 1, "I", 2, false, false, false);
					
					if (canSaveForm())
						format.selectByValue("I");
				}
				else
				{
					UIUtils.selectChoice(format, "I");
					if (canSaveForm())
						format.selectByValue("F");
				}
	
			}
		}
	}

	public void setAccountFieldFormat(IChoice formatChoice, ITextField accountField, IChoice countryCodeChoice)
	{
		// Passes the current choice values through to applyAccountMask.
		applyAccountMask(formatChoice.getSelectedValue(), accountField, countryCodeChoice.getSelectedValue());
	}

	public void applyAccountMask(String format, ITextField accountField, String countryCode)
	{
		// A null format becomes empty, which disables the account field and clears it when the
		// form may be saved.
		format = StringUtils.nullToEmpty(format);

		if (format.equals("") && canSaveForm())
			accountField.setText("");

		accountField.setEnabled(!format.equals(""));

		if ("C".equals(format)) { // Bankszamla formatum
			setFieldMask(accountField, getFcTransfer().getResources().getString("mask.accNumShort"));
		} else if ("G".equals(format)) { // Giro formatum
			setFieldMask(accountField, getFcTransfer().getResources().getString("mask.accNumGiro"));
			// Giro accounts also accept a length of 16 on top of what the mask allows.
			accountField.addAllowedLength(16);
		} else if ("I".equals(format)) { // IBAN formatum
			String code = StringUtils.nullToEmpty(countryCode);
			// The IBAN mask is built from the country's dictionary length; an unknown length uses
			// the long IBAN mask from resources instead.
			int length = getAccountNumberLength(code);

			if (length >= 0)
			{
				try
				{
					int ans;
					// The prefix group counts as the first of the groups computed below, which is
					// why the loop starts at 1.
					String mask = "{" + code.toUpperCase() + "}2B";

					if (code.equals("HU"))
						mask = "{HU}2B";

					// length / 4 is integer division before the Float wrap, so ans is the whole
					// number of four-character groups. For example, 28 gives 7 groups: the prefix
					// plus six "{-}4B" groups.
					ans = new Float(length / 4).intValue();

					for (int i = 1; i < ans; i++)
					{
						mask += "{-}4B";
					}
					// ans becomes the remainder. For example, length 22 gives 5 groups and a
					// remainder of 2, so "{-}2B" is appended after four "{-}4B" groups.
					ans = length - (ans * 4);
					if (ans > 0)
					{
						mask += "{-}" + String.valueOf(ans) + "B";
					}

					setFieldMask(accountField, mask);
				}
				catch (Exception e)
				{
					// Any failure while building the mask is logged, and the field keeps its
					// previous mask.
					Debug.error("configBeneficiaryAccountFormat" + e);
				}
			}
			else
			{
				// When the length is unknown, the field is prefilled with the country code if
				// saving is allowed.
				if (canSaveForm())
					accountField.setText(code);

				setFieldMask(accountField, getFcTransfer().getResources().getString("mask.ibanlong"));
			}

			// Every IBAN case gets a minimum length of 18.
			accountField.setMinLength(18);
		} else {
			// Other non-empty formats get a generic mask, and the previous text is put back when
			// the form may be saved.
			String previousValue = accountField.getValue();
			setFieldMask(accountField, "0..34X");
			if (canSaveForm())
				accountField.setText(previousValue);
		}
	}

	/**
	 * Offers the two values "1" and "3" that checkNotificationSelected and setPaymentConfirmation
	 * test for.
	 */
	public void fillPaymentConfirmationChoice(IChoice choice)
	{
		choice.clear();
		choice.addItem(getFcTransfer().getResourceText("paymentconfirmation.1"), "1", false);
		choice.addItem(getFcTransfer().getResourceText("paymentconfirmation.3"), "3", false);
	}

	/**
	 * The language choice is filled and enabled only when isChoiceThree holds for the country
	 * choice; otherwise it is cleared, disabled and made text-editable. The same flag is returned.
	 */
	public boolean updatePaymentNotification(IChoice countryChoice, IChoice languageChoice)
	{
		boolean paymentNotificationNeeded = FcTransferCommonUtil.isChoiceThree(countryChoice);
		Debug.info("paymentNotificationNeeded: " + paymentNotificationNeeded);
		if (paymentNotificationNeeded) {
			getFcTransfer().fillChoice(FcTransfer.payCertLangKey, languageChoice, 2, 1);
		} else {
			languageChoice.clear();
		}
		languageChoice.setEnabled(paymentNotificationNeeded);
		languageChoice.setTextEditable(!paymentNotificationNeeded);
		return paymentNotificationNeeded;
	}

	/**
	 * The two modes "M" and "X" are used when the amount currency differs from the account
	 * currency.
	 */
	public void fillExchangeRateModes(IChoice choice)
	{
		choice.clear();
		choice.addItem(getFcTransfer().getResourceText("exchangeratemode.M"), "M", false);
		choice.addItem(getFcTransfer().getResourceText("exchangeratemode.X"), "X", false);
	}

	/**
	 * When currencies differ, the modes are refilled and the previous selection is kept, or " "
	 * when there was none, but only if the form may be saved. Otherwise the only item left is " ",
	 * selected and disabled.
	 */
	public void updateExchangeRateMode(IChoice currencyChoice, IChoice exchangeRateModeChoice)
	{
		if (isChoiceCurrencyDifferent(currencyChoice))
		{
			exchangeRateModeChoice.setEnabled(true);
			String prevVal = exchangeRateModeChoice.getSelectedValue();
			fillExchangeRateModes(exchangeRateModeChoice);
			
			if (canSaveForm()) {
				if (prevVal == null) {
					exchangeRateModeChoice.selectByValue(" ");
				} else {
					exchangeRateModeChoice.selectByValue(prevVal);
				}
			}
		}
		else // amount in account currency
		{
			exchangeRateModeChoice.clear();
			exchangeRateModeChoice.addItem(getFcTransfer().getResourceText("exchangeratemode. "), " ", false);
			exchangeRateModeChoice.selectByValue(" ");
			exchangeRateModeChoice.setEnabled(false);
		}
	}

	/**
	 * Modes are listed in the order se, bb, bk; cs is added for any state other than new, or for a
	 * new transfer whose date passes isCsAvailable.
	 */
	private void fillTransferModes()
	{
		inputPage.transferModeChoice.clear();
		inputPage.transferModeChoice.addItem(getFcTransfer().getResourceText("transfermode.se"), FcTransferBL.transferModeSe, false);
		inputPage.transferModeChoice.addItem(getFcTransfer().getResourceText("transfermode.bb"), FcTransferBL.transferModeBb, false);
		inputPage.transferModeChoice.addItem(getFcTransfer().getResourceText("transfermode.bk"), FcTransferBL.transferModeBk, false);
		if (!getFcTransfer().isStateNew() || isCsAvailable(getTransferDate())) {
			inputPage.transferModeChoice.addItem(getFcTransfer().getResourceText("transfermode.cs"), FcTransferBL.transferModeCs, false);
		}
	}

	/**
	 * The value "S" hides the label and comment and clears the comment text; any other non-empty
	 * value shows both. An empty selection shows both without a relayout.
	 */
	public void updateCommentVisibility(IChoice choiceToCheck, ILabel labelToHide, ITextArea commentField, FcTransferFunctionPage page)
	{
		if (StringUtils.isNotEmpty(choiceToCheck.getSelectedValue())) {
			boolean invisible = choiceToCheck.getSelectedValue().equals("S");
			if (invisible)
				commentField.setText("");
	
			page.setComponentVisible(labelToHide, !invisible);
			page.setComponentVisible(commentField, !invisible);
			getFcTransfer().relayout();
		}
		else
		{
			page.setComponentVisible(labelToHide, true);
			page.setComponentVisible(commentField, true);
		}
	}

	/**
	 * position selects the dictionary column that holds the "Y" flag; column 1 becomes the label
	 * and column 2 the value. The returned vector lists the added values in order, and it is empty
	 * when the dictionary is missing.
	 */
	public Vector fillFlaggedChoice(IChoice choice, int position)
	{
		Vector v = new Vector();
		choice.clear();
		String[][] vs = getContext().getDictionaryCache().getValues(FcTransfer.numberFormatKey);
		if (vs != null)
		{
			for (int i = 0; i < vs.length; i++)
			{
				if (vs[i][position].equals("Y"))
				{
					choice.addItem(vs[i][1], vs[i][2], true);
					v.addElement(vs[i][2]);
				}
			}
		}
		return v;
	}

	/**
	 * The default mask is set first, then replaced by column 1 of the bank-id format row found for
	 * the country, when one exists.
	 */
	public void applyCountryMask(ITextField beneficiaryAddress, IChoice beneficiaryCountryChoice)
	{
		String countryCode = beneficiaryCountryChoice.getSelectedValue();
		Debug.debug("countryCode: " + countryCode);

		String[] country = getFcTransfer().findDictionaryRow(FcTransfer.bankIdFormatKey, countryCode, 0);

		setFieldMask(beneficiaryAddress, "1..15X");
		if (StringUtils.isNotEmpty(countryCode) && country != null)
			setFieldMask(beneficiaryAddress, country[1]);
	}

	/**
	 * Each execution date becomes an item whose label comes from a resource key. The key depends
	 * on the business date, the active handler, the payment currency and the country.
	 */
	public void fillExecutionDates(IChoice executionDateChoice, String[] executionDates, String paymentCurrency, String countryCode)
	{
		executionDateChoice.clear();
		if (executionDates != null)
		{
			// This local variable shadows the field; labels come from the active handler's input
			// page resources.
			FcTransferCommonInputPage inputPage = getActiveHandler().getInputPage();
			for (int i = 0; i < executionDates.length; i++)
			{
				Debug.debug("executionDays(" + i + "): " + executionDates[i]);
				String execDateText = "???";
				
				// Before the 2012 business date the "executiondate.lv1d0." keys are used.
				if (FcTransferBL.isBeforeBl2012(getFcTransfer().getBusinessDate())) {
  				execDateText = getFcTransfer().getResourceText("executiondate.lv1d0." + executionDates[i]);
 				}
				else {
  				String resKey = "executiondate." + executionDates[i]; 
					// Only the BKV handler adds suffixes. For example, date "1" with HUF to
					// Hungary gives "executiondate.1.HUF.HU", EUR gives "executiondate.1.EUR", and
					// a listed PSD2 currency other than EUR or HUF to a PSD2 country gives
					// "executiondate.1.PSD2".
					if (getActiveHandler() instanceof FcTransferBKVHandler) {
    				if (isPsd2Country(countryCode) && !(FcTransferBL.isEur(paymentCurrency)) && !FcTransferBL.isHuf(paymentCurrency) && isPsd2Currency(paymentCurrency)) {
    					resKey += "." + "PSD2";
    				} else if (FcTransferBL.isHuf(paymentCurrency) || FcTransferBL.isEur(paymentCurrency)) {
    					resKey += "." + paymentCurrency;
    					if (FcTransferBL.isHungary(countryCode) && FcTransferBL.isHuf(paymentCurrency)) {
    						resKey += "." + "HU";
      				}
    				}
					}
					Debug.debug("resKey: " + resKey);
  				execDateText = inputPage.getPageResource(resKey);      		
      		Debug.debug("execDateText: " + execDateText);

  			}
				executionDateChoice.addItem(execDateText, executionDates[i], false);
			}
			// The choice can be changed only when there is more than one date, and the first date
			// is selected when the form may be saved. A null array leaves the choice empty with
			// its enabled state unchanged.
			executionDateChoice.setEnabled(executionDates.length > 1);
			
			if (canSaveForm())
				executionDateChoice.selectByValue(executionDates[0]);
		}
	}

	/**
	 * The current id and typed text are remembered before the list is cleared, so the selection
	 * survives filtering. The id is restored when present; otherwise the item is matched by text.
	 */
	public void refreshPartnerChoice(String transferMode)
	{
		String partnerId = inputPage.beneficiaryNameField.getSelectedValue();
		String partnerName = inputPage.beneficiaryNameField.getText();
		inputPage.beneficiaryNameField.clear();
		for (int i = 0; i < partners.length; i++)
		{
			try
			{
				// An empty mode lists every partner; a partner that throws while being read is
				// skipped silently.
				if (StringUtils.isEmpty(transferMode) || partners[i].getString("transferMode").equals(transferMode))
					inputPage.beneficiaryNameField.addItem(partners[i].getString("partnerName"), partners[i].getString("fcPartnerId"));
			}
			catch (Exception e)
			{}
		}
		if (partnerId != null)
			inputPage.beneficiaryNameField.selectByValue(partnerId);
		else inputPage.beneficiaryNameField.selectItemByText(partnerName);
	}

	/**
	 * In ctrlInfo, element 3 is the charge-bearer value and element 4 says whether it may be
	 * changed; elements 5 and 6 hold the same pair for the foreign-currency charge checkbox.
	 */
	public void updateChargeCheckboxes(String executionDate, String countryCode, String partnerCodeFormat, ICheckbox chargeBearerCheckbox, ICheckbox chargeBearerFcCheckbox)
	{
		int[] ctrlInfo = FcTransferBL.findControlRow(executionDate, getAccountCurrency(), countryCode, partnerCodeFormat, this, getActiveHandler().getShortCode());

		Debug.debug("ctrlInfo[3]: " + ctrlInfo[3]);
		Debug.debug("ctrlInfo[4]: " + ctrlInfo[4]);
		// A locked checkbox is forced to the computed value when the form may be saved, and then
		// disabled.
		if (ctrlInfo[4] == 0) // field is not changeable
		{
			if (canSaveForm())
				chargeBearerCheckbox.setState(ctrlInfo[3] == 1);
			chargeBearerCheckbox.setEnabled(false);
		}
		else
		{
			// field is changeable
			chargeBearerCheckbox.setEnabled(true);
			if (canSaveForm()) {
				boolean newValue = ctrlInfo[3] == 1; 
				// A changeable checkbox is overwritten only when the computed default differs from
				// the one remembered. For example, if the default stays true and the user unticks
				// the box, the next run leaves it unticked; if the default turns false, the box is
				// set to false.
				if (chargeBearerDefault == null || chargeBearerDefault.booleanValue() != newValue) {
					chargeBearerCheckbox.setState(newValue);
					chargeBearerDefault = new Boolean(newValue);
				}
			}	
		}

		Debug.debug("ctrlInfo[5]: " + ctrlInfo[5]);
		Debug.debug("ctrlInfo[6]: " + ctrlInfo[6]);

		// The foreign-currency charge checkbox is optional; callers pass null when the page has
		// none.
		if (chargeBearerFcCheckbox != null)
		{
			if (ctrlInfo[6] == 0) // field is not changeable
			{
				if (canSaveForm())
					chargeBearerFcCheckbox.setState(ctrlInfo[5] == 1);
				chargeBearerFcCheckbox.setEnabled(false);
			}
			else
			{
				// field is changeable
				chargeBearerFcCheckbox.setEnabled(true);
				if (canSaveForm()) {
					boolean newValue = ctrlInfo[5] == 1; 
					if (chargeBearerFcDefault == null || chargeBearerFcDefault.booleanValue() != newValue) {
						chargeBearerFcCheckbox.setState(newValue);
						chargeBearerFcDefault = new Boolean(newValue);
					}
				}	
			}

			// if charging through the fc account is set, the charge bearer
			// is checked and not changeable

			if (chargeBearerFcCheckbox.isState())
			{
				if (canSaveForm()) chargeBearerCheckbox.setState(true);
				chargeBearerCheckbox.setEnabled(false);
			}
		}
	}

	/**
	 * Later checks overwrite error, so only the last failing check is reported. For example, a
	 * giro value with an internal prefix in bk mode and a bad check digit shows "errorcdv".
	 */
	public boolean validateAccountFormat(String format, ITextField accountField) {
		String accountValue = accountField.getValue();

		String error = null;
		SimpleNode account = getFcTransfer().getAccountByNumber(inputPage.accountChoice.getSelectedValue());
		Debug.debug("account: " + account.toString());

		if ("C".equals(format)) { // Bankszamla formatum
			// Builds the debit account as branch-customerId-suffix so it can be compared with the
			// entered value; a match means the transfer would go to the same account.
			String hunAccid = account.getStringPath("account.branch") + "-" + account.getStringPath("account.customerId") + "-" + account.getStringPath("account.suffix");
			if (hunAccid.equals(accountValue))
			{
				error = "errormatch";
			}
		} else if ("G".equals(format)) { // Giro formatum
			String accid = account.getStringPath("account.giro1") + "-" + account.getStringPath("account.giro2") + "-" + account.getStringPath("account.giro3");
			// A value whose first three characters are a known transfer code is an internal giro
			// account: bk mode rejects it and bb mode requires it.
			if (isTransferCodePrefix(accountValue))
			{
				if (isModeBk())
					error = "errorInternal";
			}
			else
				if (isModeBb())
				{
					error = "errorNotInternal";
				}
			if (accid.equals(accountValue))
			{
				error = "errormatch";
			}
			if (!getFcTransfer().isValidCardNumber(accountValue))
			{
				error = "errorcdv";
			}
		}
		else
			if ("I".equals(format))
			{
				// sameCountry checks for the HU prefix; sameBank looks up the bank code only for
				// values longer than 8 characters.
				boolean sameCountry = accountValue.toUpperCase().startsWith("HU");
				boolean sameBank = accountValue != null && accountValue.length() > 8 && FcTransfer.transferCodes.contains(FcTransferCommonUtil.getBankCode(accountValue));

				// bb mode requires a HU value from the same bank; any other mode rejects a HU
				// value from the same bank.
				if (isModeBb())
				{
					if (sameCountry)
					{
						if (!sameBank)
							error = "errorNotInternal";
					}
					else
					{
						error = "errorNotInternal";
					}
				}
				else
					if (sameCountry && sameBank)
					{
						error = "errorInternal";
					}
				// A failed IBAN check replaces any earlier error.
				if (!getFcTransfer().isValidIban(accountValue.toUpperCase()))
				{
					error = "erroriban";
				}
				// For HU values the text after the country prefix is rejoined without dashes, and
				// the next two characters are dropped before comparing with the debit giro digits.
				// For example, "HU12-3456-7890" becomes "1234567890" and then "34567890".
				if (sameCountry)
				{
					String hungAccnumAccnumGiro = account.getStringPath("account.giro1") + account.getStringPath("account.giro2") + account.getStringPath("account.giro3");
					String hungAccnumAccnumIban = accountValue.toUpperCase().substring(2);

					StringTokenizer st = new StringTokenizer(hungAccnumAccnumIban, "-");
					String value = "";
					while (st.hasMoreTokens())
					{
						value += st.nextToken();
					}
					hungAccnumAccnumIban = value.substring(2);
					if (hungAccnumAccnumIban.equals(hungAccnumAccnumGiro))
					{
						error = "errormatch";
					}
				}
			}
			else
				if ("F".equals(format))
				{
					String hunAccid = account.getStringPath("account.branch") + "-" + account.getStringPath("account.customerId") + "-" + account.getStringPath("account.suffix");
					if (hunAccid.equals(accountValue))
					{
						error = "errormatch";
					}
				}
		// One field mark and one warning dialog at most, with the last error key found.
		if (error != null) {
			markFieldError((Component) accountField);
			Debug.error("accFormatError: " + error);
			getFcTransfer().showDialog("warning", error, okResult);
		}
		return (error == null);
	}

	public boolean validateAccountField(IChoice formatChoice, ITextField accountField) {
		// Takes the format from the choice and delegates to validateAccountFormat.
		String format = formatChoice.getSelectedValue();

		return validateAccountFormat(format, accountField);
	}

	public boolean validateGiroCurrency(String acctCurrency, String paymentCurrency, String beneficiaryCountryCode)
	{
		// Rejects a HUF account paying HUF to HU with the "errorGiro" warning;
		// beneficiaryCountryCode must not be null.
		if (FcTransferBL.isHuf(acctCurrency) && FcTransferBL.isHuf(paymentCurrency) && beneficiaryCountryCode.equals("HU"))
		{
			getFcTransfer().showDialog("warning", "errorGiro", okResult);
			return false;
		}
		return true;
	}

	public String getAccountCurrency()
	{
		// Returns null when no account matches the current selection; otherwise the currency is
		// read from the account's "account" node.
		SimpleNode account = getFcTransfer().getAccountByNumber(inputPage.accountChoice.getSelectedValue());
		if (account == null) {
			return null;
		}
		String accountCurrency = account.getNode("account").getString("currency");
		Debug.debug("account currency: " + accountCurrency);
		return accountCurrency;
	}

	public String getAccountType()
	{
		// Returns the type of the first customer account whose number equals the selection, or
		// null; customerAccounts must be loaded first.
		for (int i = 0; i < customerAccounts.length; i++)
		{
			if (customerAccounts[i].get("accountNumber").equals(inputPage.accountChoice.getSelectedValue()))
			{
				String accountType = customerAccounts[i].getString("accountType");
				Debug.debug("account type: " + accountType);
				return accountType;
			}
		}
		return null;
	}

	public boolean isDifferentCurrency(String checkedCurrency)
	{
		// Compares without regard to case; it needs a selected account with a currency.
		return !getAccountCurrency().equalsIgnoreCase(checkedCurrency);
	}

	public boolean isChoiceCurrencyDifferent(IChoice currencyChoice)
	{
		return isDifferentCurrency(currencyChoice.getSelectedValue());
	}

	@Override
	public void loadFromNode(SimpleNode requestTransfer)
	{
		// The input page writes its fields into the given node.
		inputPage.writeToNode(requestTransfer);
	}

	@Override
	public void checkNode(SimpleNode testRequest)
	{
		// Reads the stored transfer into the input page, then replays the mode change without a
		// form save so the matching mode handler becomes active.
		SimpleNode requestTransfer = testRequest.getNodePath("transactionRequest.transfers");
		inputPage.readFromNode(requestTransfer);

		handleChoice(inputPage, "transfermodeSkipFormSave");
	}

	public void setBeneficiaryFields(SimpleNode testTransfer, IChoice beneficiaryCountryCode, IChoice beneficiaryAccountFormat, ITextField beneficiaryAccount)
	{
		// The country choice may be null; the mask then uses "HU" as the country.
		if (beneficiaryCountryCode != null)
			beneficiaryCountryCode.selectByValue(testTransfer.getString("beneficiaryCountryCode"));
		String accFormat = testTransfer.getString("beneficiaryAccountFormat");
		beneficiaryAccountFormat.selectByValue(accFormat);
		// The mask is applied before the text is set, so the formatted account is entered under
		// the new mask.
		applyAccountMask(beneficiaryAccountFormat.getSelectedValue(), beneficiaryAccount, beneficiaryCountryCode == null ? "HU" : beneficiaryCountryCode.getSelectedValue());
		String benAccFormatted = FcTransferCommonUtil.formatAccount(accFormat, testTransfer.getString("beneficiaryAccount"));
		Debug.debug("benAccFormatted: " + benAccFormatted);
		beneficiaryAccount.setText(benAccFormatted);
	}

	public void setChargeFlags(SimpleNode[] additionalParameters, ICheckbox chargeBearerCheckbox, ICheckbox chargeBearerFcCheckbox)
	{
		// The stored parameter value "Y" ticks the checkbox; this value must be present.
		chargeBearerCheckbox.setState(getFcTransfer().getNodeValueByName(additionalParameters, "CHARGE_BEARER").equals("Y"));
		String defChargeBearer = getFcTransfer().getNodeValueByName(additionalParameters, "CHARGE_BEARER_DEF");
		// The default is reset to null when no stored default exists, so the next
		// updateChargeCheckboxes run overwrites the state with its computed value.
		chargeBearerDefault = null;
		if (StringUtils.isNotEmpty(defChargeBearer)){
			chargeBearerDefault = new Boolean(defChargeBearer.equals("Y"));
		}
		
		if (chargeBearerFcCheckbox != null)
		{
			chargeBearerFcCheckbox.setState(getFcTransfer().getNodeValueByName(additionalParameters, "CHARGE_BEARER_FC").equals("Y"));
			String defChargeBearerFc = getFcTransfer().getNodeValueByName(additionalParameters, "CHARGE_BEARER_FC_DEF");
			chargeBearerFcDefault = null;
			if (StringUtils.isNotEmpty(defChargeBearerFc)){
				chargeBearerFcDefault = new Boolean(defChargeBearerFc.equals("Y"));
			}
		}
	}

	public void updateFcFieldState(ICheckbox checkbox, ICheckbox chargeBearerCheckbox, ITextField field)
	{
		// The checkbox enables both the charge-bearer checkbox and the field; unchecking clears
		// the field while the transfer is editable, and the field is then marked required.
		boolean checked = checkbox.isState();
		chargeBearerCheckbox.setEnabled(checked);
		field.setEnabled(checked);
		if (!checked && getFcTransfer().isEditable()) clearTextField(field);
		field.setRequired(!checked);
	}

	public void updateFieldEnabled(ICheckbox checkbox, ITextField field)
	{
		// Same as updateFcFieldState but without a charge-bearer checkbox.
		boolean checked = checkbox.isState();
		field.setEnabled(checked);
		if (!checked && getFcTransfer().isEditable()) clearTextField(field);
		field.setRequired(!checked);		
	}

	public void updateFaxMask(ICheckbox faxNumberHungarianCheckbox, ITextField faxNumberField)
	{
		boolean hungarianFax = faxNumberHungarianCheckbox.isState();

		// The resource key is "fax.mask", or "fax.mask.hu" for a Hungarian number; the mask is
		// reset only when it differs from the current one.
		String mask = getFcTransfer().getResourceText("fax.mask" + (hungarianFax ? ".hu" : ""));
		if (!faxNumberField.getMask().equals(mask))
			setFieldMask(faxNumberField, mask);

		// Hungarian numbers accept lengths 8 and 9 only; for other numbers the existing allowed
		// lengths are left as they are.
		if (hungarianFax)
		{
			faxNumberField.clearAllowedLengths();
			faxNumberField.addAllowedLength(8);
			faxNumberField.addAllowedLength(9);
		}
	}

	public void resetAccountChoices(ICheckbox signCheckbox, ICheckbox bookCheckbox, IChoice accountCurrencyChoice, IChoice chargeAccountChoice)
	{
		getFcTransfer().updateCheckboxes(signCheckbox, bookCheckbox);

		// The charge account follows the debit account unless the transfer is already booked.
		if (!getFcTransfer().isStateBooked()) {
			chargeAccountChoice.selectByValue(inputPage.accountChoice.getSelectedValue());
		}

		getAccountType();
		String accCurrency = getAccountCurrency();

		// The currency choice offers an empty item plus the account currency; it is left untouched
		// when there is no account currency or no choice.
		if (accCurrency != null && accountCurrencyChoice != null) {
			accountCurrencyChoice.clear();
			accountCurrencyChoice.addItem("", "", false);
			accountCurrencyChoice.addItem(accCurrency, accCurrency, false);
		}
	}

	/**
	 * Opens the browser first, then sends urlId and functionId in a "logURLClick" request; if
	 * opening fails, the stack trace is printed and the click is not logged.
	 */
	public void logUrlClick(String urlDesc, String urlId) {
		try {
			getContext().getMainApplet().openBrowser(urlDesc);
			getContext().getRequest().set("urlId", urlId);
			getContext().getRequest().set("functionId", getFcTransfer().getFunctionId());
			this.sendRequest("logURLClick");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openArfConditions() {
		logUrlClick(arfUrl, arfUrlId);
	}
	
	public void openBankOpeningHours() {
		logUrlClick(bankOpeningHoursUrl, "BANK_OPENING_HOURS");
	}

	@Override
	public void prepareSubmit()
	{
		// Called by handleChoice just before a chosen partner's id is put into the request.
		inputPage.resetPartnerFields();
	}

	private void writeTransferMode(SimpleNode testTransfer)
	{
		// The active handler's short code is saved as the mode, except that a booked bk transfer
		// whose note is se is saved as se; the note is set in sendProductionRequest.
		String mode = getActiveHandler().getShortCode();
		if (mode.equals(FcTransferBL.transferModeBk) && getFcTransfer().getNote().equals(FcTransferBL.transferModeSe) && getFcTransfer().isStateBooked())
		{
			mode = FcTransferBL.transferModeSe;
			Debug.info("Partner save is SEPA transfer mode.");
		}
		testTransfer.set("transferMode", mode);
	}

	@Override
	public void updateNode(SimpleNode testTransfer)
	{
		// Copies the partner id and name, address, notification data and transfer mode into the
		// transfer node.
		testTransfer.set("fcPartnerId", inputPage.beneficiaryNameField.getSelectedValue());
		testTransfer.set("partnerName", inputPage.beneficiaryNameField.getText());
		writeTransferMode(testTransfer);
		testTransfer.set("pAddress", inputPage.beneficiaryAddressField.getValue());
		testTransfer.set("customerNotificationData", inputPage.customerNotificationField.getValue());

		// The charge account is written in format "C".
		testTransfer.set("chargeAccountFormat", "C");
	}

	public String formatNodeAccount(SimpleNode node, String tagAccountNumberFormat, String tagAccountNumber)
	{
		String acc = node.getString(tagAccountNumber);
		Debug.debug("acc: " + acc);
		// An own account is formatted by FcTransfer from its account node; any other account uses
		// the format stored under tagAccountNumberFormat.
		SimpleNode result = getFcTransfer().getAccountByNumber(acc);

		if (result == null) {
			return FcTransferCommonUtil.formatAccount(node.getString(tagAccountNumberFormat), acc);
		}

		return getFcTransfer().formatAccountNumber(result.getNode("account"));
	}

	public String formatAccountById(String accId)
	{
		Debug.debug("acc: " + accId);
		// Like formatNodeAccount, but an account that is not found is formatted as "C".
		SimpleNode result = getFcTransfer().getAccountByNumber(accId);

		if (result == null) {
			return FcTransferCommonUtil.formatAccount("C", accId);
		}

		return getFcTransfer().formatAccountNumber(result.getNode("account"));
	}

	public boolean hasPartnerSelected()
	{
		return inputPage.beneficiaryNameField.getSelectedValue() != null;
	}

	public void fillSummary(SimpleNode prequest, SimpleNode[] additionalParameters)
	{
		// Summary data comes from the test response transfers, or from testRequest in demo mode.
		FcTransferCommonSummaryPage summaryPage = getActiveHandler().getSummaryPage();

		SimpleNode requestTransfer = testResponse.getNode("transfers");
		if (getContext().isDemoMode()) requestTransfer = testRequest.getNode("transfers");

		int paymentMethod = requestTransfer.getInt("paymentMethod");
		
		if (summaryPage.paymentTypeLabel != null) {
			// Payment method 3 shows the "SEPA" label; any other method hides it.
			if (paymentMethod == 3) {
				UIUtils.setLabelVisible(summaryPage.paymentTypeLabel, summaryPage, true);
				summaryPage.paymentTypeLabel.setText("SEPA");
			} else {
				UIUtils.setLabelVisible(summaryPage.paymentTypeLabel, summaryPage, false);
			}
		}
				
		summaryPage.beneficiaryNameLabel.setText(requestTransfer.getString("beneficiaryName"));
		summaryPage.amountLabel.setText(getFcTransfer().formatAmount(prequest));
		String amountCurrency = prequest.getString("currency");
		summaryPage.currencyLabel.setText(amountCurrency);
		
		// Both estimates are hidden first and shown again only when the charge bearer is neither
		// "BEN" nor "OUR".
		UIUtils.setLabelVisible(summaryPage.estimatedDebitedLabel, summaryPage, false);
		UIUtils.setLabelVisible(summaryPage.estimatedTransferredLabel, summaryPage, false);
		
		String chargeBearer = requestTransfer.getString("chargeBearer");
		if (!"BEN".equals(chargeBearer) && !"OUR".equals(chargeBearer)) {
  		double debitToAccountNumber = requestTransfer.getDouble("debitAmount");
  		String debitCurrency = StringUtils.nullToEmpty(requestTransfer.getString("debitAmountCurrency"));
  		boolean showDebit = false;
  		// The total is the debit amount plus every non-zero, non-NaN commission, and a commission
  		// that fails to read counts as 0. For example, a debit of 100 with charges 2.5 and 0 shows
  		// "102.5" and the debit currency, subject to the amount format.
  		double teljesOsszeg = debitToAccountNumber;
		
  		SimpleNode[] commissions = requestTransfer.getNodeArray("charges");
			if (commissions != null) {
				for (int i = 0; i < commissions.length; i++) {
					SimpleNode commission = commissions[i];
					if (commission != null) {
						double commissionValue = 0;
						try {
							commissionValue = commission.getDouble("chargedCommissionsAmountInTransactionAccount");
							Debug.debug("---+++ charges[" + i + "]: " + commissionValue);
						} catch (Exception e1) {
						}           
						if (!Double.isNaN(commissionValue) && !(0 == Double.compare(0, commissionValue))) {
							teljesOsszeg += commissionValue;
						}	
					}
				}
			}
			
			// A zero total keeps the debited label hidden even though its text is set.
			if (0 != Double.compare(0, teljesOsszeg)) {
				showDebit = true;
			}
			String dbtAndCurrency = getFcTransfer().getAmountFormat().format(Double.valueOf(teljesOsszeg)) + " " + debitCurrency;
		
			summaryPage.estimatedDebitedLabel.setText(dbtAndCurrency);
			UIUtils.setLabelVisible(summaryPage.estimatedDebitedLabel, summaryPage, showDebit);
	
			String enteredCurrency = StringUtils.nullToEmpty(prequest.getString("amountCurrency"));
			// The transferred estimate is shown only when an amount currency was entered and it
			// differs from the request currency.
			if (!"".equals(enteredCurrency) && (!enteredCurrency.equals(amountCurrency))) {
				double creditToBeneficiaryAccountNumber = requestTransfer.getDouble("creditAmount");
				String creditCurrency = StringUtils.nullToEmpty(requestTransfer.getString("creditAmountCurrency"));
				String cdtAndCurrency = getFcTransfer().getAmountFormat().format(Double.valueOf(creditToBeneficiaryAccountNumber)) + " " + creditCurrency;
				summaryPage.estimatedTransferredLabel.setText(cdtAndCurrency);
				UIUtils.setLabelVisible(summaryPage.estimatedTransferredLabel, summaryPage, true);
			}
		}
		
		getFcTransfer().updateAccountLabel(requestTransfer, additionalParameters, summaryPage.executionExchangeRateLabel);
		// valueDate fills the date label, and the "definition in progress" resource text is passed
		// as its default.
		getFcTransfer().setDateLabelWithDefault(summaryPage.calculatedExecutionDateLabel, requestTransfer, "valueDate", getFcTransfer().getResourceText("calculatedexecutiondate.definitioninprogress"));		
	}

	public void fillAnswerPage(SimpleNode testTransaction)
	{
		FcTransferCommonAnswerPage answerNode = getActiveHandler().getAnswerPage();

		// Only the first transfer item of the transaction is shown.
		SimpleNode paymentOrderItem = testTransaction.getNodeArray("transfers")[0];

		answerNode.backendTimestampLabel.setText(BaseFunction.orDash(getFcTransfer().getBackendTimestamp(testTransaction)));
		answerNode.identifierLabel.setText(BaseFunction.orDash(getFcTransfer().getBackendId(testTransaction)));
		String itemState = getActiveHandler().buildMessage(paymentOrderItem);
		Debug.debug("item status: " + itemState);
		answerNode.itemStatusLabel.setText(getFcTransfer().getResourceText("itemStatus." + itemState));
		getFcTransfer().setDateLabelWithDefault(answerNode.executionDateLabel, paymentOrderItem, "valueDate", getFcTransfer().getResourceText("calculatedexecutiondate.definitioninprogress"));
		// The account label shows the customer id and the formatted debit account on separate
		// lines.
		answerNode.accountLabel.setText(getContext().getCustomerId() + "\n" + formatNodeAccount(paymentOrderItem, "customerAccountFormat", "customerAccount"));
		answerNode.chargeAccountLabel.setText(formatAccountById(paymentOrderItem.getString("chargeAccountNumber")));
		
		int paymentMethod = paymentOrderItem.getInt("paymentMethod");
		
		if (answerNode.paymentTypeLabel != null) {
			if (paymentMethod == 3) {
				UIUtils.setLabelVisible(answerNode.paymentTypeLabel, answerNode, true);
				answerNode.paymentTypeLabel.setText("SEPA");
			} else {
				UIUtils.setLabelVisible(answerNode.paymentTypeLabel, answerNode, false);
			}
		}
		
		answerNode.beneficiaryNameLabel.setText(paymentOrderItem.getString("beneficiaryName"));
		answerNode.amountLabel.setText(getFcTransfer().formatAmount(paymentOrderItem));
		answerNode.currencyLabel.setText(paymentOrderItem.getString("currency"));

		UIUtils.setLabelVisible(answerNode.estimatedDebitedLabel, answerNode, false);
		UIUtils.setLabelVisible(answerNode.estimatedTransferredLabel, answerNode, false);

		// debit and credit amounts come from the item itself, or else from the test response
		SimpleNode amountSource = null;
		// Amounts are taken from the item when it has debit, credit and bank country fields;
		// otherwise from the test response transfers if they have all three. With neither, both
		// estimates stay hidden.
		if (paymentOrderItem.contains("debitAmount") && paymentOrderItem.contains("creditAmount") && paymentOrderItem.contains("beneficiaryBankCountryCode"))
		{
			amountSource = paymentOrderItem;
		}
		else if (this.testResponse != null && getResponseTransfer().contains("debitAmount") && getResponseTransfer().contains("creditAmount") && getResponseTransfer().contains("beneficiaryBankCountryCode"))
		{
			amountSource = getResponseTransfer();
		}
		
		if (amountSource != null) {
			amountSource.getString("beneficiaryBankCountryCode");
			amountSource.getString("debitAmountCurrency");
			String amountCurrency = StringUtils.nullToEmpty(paymentOrderItem.getString("currency"));
			String chargeBearer = paymentOrderItem.getString("chargeBearer");
			if (!"BEN".equals(chargeBearer) && !"OUR".equals(chargeBearer)) {
	  		double debitToAccountNumber = amountSource.getDouble("debitAmount");
	  		String debitCurrency = StringUtils.nullToEmpty(amountSource.getString("debitAmountCurrency"));
	  		boolean showDebit = false;
	  		// Same total as in fillSummary: the debit amount plus every readable, non-zero,
	  		// non-NaN commission.
	  		double teljesOsszeg = debitToAccountNumber;
			
	  		SimpleNode[] commissions = amountSource.getNodeArray("charges");
				if (commissions != null) {
					for (int i = 0; i < commissions.length; i++) {
						SimpleNode commission = commissions[i];
						if (commission != null) {
							double commissionValue = 0;
							try {
								commissionValue = commission.getDouble("chargedCommissionsAmountInTransactionAccount");
								Debug.debug("---+++ answer charges[" + i + "]: " + commissionValue);
							} catch (Exception e) {
							}           
							if (!Double.isNaN(commissionValue) && !(0 == Double.compare(0, commissionValue))) {
								teljesOsszeg += commissionValue;
							}	
						}
					}
				}
				
				if (0 != Double.compare(0, teljesOsszeg)) {
					showDebit = true;
				}
				String dbtAndCurrency = getFcTransfer().getAmountFormat().format(Double.valueOf(teljesOsszeg)) + " " + debitCurrency;
			
				answerNode.estimatedDebitedLabel.setText(dbtAndCurrency);
				UIUtils.setLabelVisible(answerNode.estimatedDebitedLabel, answerNode, showDebit);

				// The entered currency comes from the amount source, while the compared currency
				// comes from the item.
				String enteredCurrency = StringUtils.nullToEmpty(amountSource.getString("amountCurrency"));
				if (!"".equals(enteredCurrency) && (!enteredCurrency.equals(amountCurrency))) {
					double creditToBeneficiaryAccountNumber = amountSource.getDouble("creditAmount");
					String creditCurrency = StringUtils.nullToEmpty(amountSource.getString("creditAmountCurrency"));
					String cdtAndCurrency = getFcTransfer().getAmountFormat().format(Double.valueOf(creditToBeneficiaryAccountNumber)) + " " + creditCurrency;
					answerNode.estimatedTransferredLabel.setText(cdtAndCurrency);
					UIUtils.setLabelVisible(answerNode.estimatedTransferredLabel, answerNode, true);
				}
			}	
		}
	}

	public void sendTestRequest()
	{
		// A fresh node is filled by the active handler and made the context request; it stays in
		// testRequest for sendProductionRequest and fillSummary.
		testRequest = new SimpleNode();

		getActiveHandler().loadFromNode(testRequest);
		getContext().setRequest(testRequest);

		Debug.debug("test request: " + getContext().getRequest());

		this.sendRequest("fcTransfer2Test");
	}

	@Override
	public void bindNode(SimpleNode testTransfer)
	{
		// Adds four name-value parameters, then any own-beneficiary parameter from FcTransfer;
		// MJCS_FLAG reflects whether the active handler's currency differs from the account
		// currency.
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("TRANSFER_MODE", getActiveHandler().getShortCode()));
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("CUSTOMER_NAME", getContext().getCustomerId()));
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("ACCOUNT_CURRENCY", getAccountCurrency()));
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("MJCS_FLAG", getFlagValue(isChoiceCurrencyDifferent(getActiveHandler().getCurrencyChoice()))));
		getFcTransfer().addOwnBeneficiaryParameter(testTransfer);	
	}

	public void dispatchTransactions()
	{
		SimpleNode dispatchNode = new SimpleNode();
		// Sign and book come from the active summary page; store is set to true, delete and unsign
		// to false, and the credential is left empty.
		dispatchNode.setBoolean("sign", getActiveHandler().getSummaryPage().signCheckbox.isState());
		dispatchNode.setBoolean("book", getActiveHandler().getSummaryPage().bookCheckbox.isState());

		dispatchNode.setBoolean("store", true);
		dispatchNode.setBoolean("delete", false);
		dispatchNode.setBoolean("unsign", false);
		dispatchNode.set("credential", "");
		dispatchNode.set("transactionId", getFcTransfer().getSelectedTransactionId());
		
		getContext().getRequest().set("transactions", dispatchNode);

		this.sendRequest("dispatchTransactions");
	}

	public void updateAnswerSubtitle(SimpleNode paymentOrderItem, SimpleNode[] transactions)
	{
		String singlePrimaryMessage = "";
		String primaryMessageKey = "empty";
		String warningMessage = "";
		String paymentOrderItemStatus = getActiveHandler().buildMessage(paymentOrderItem);

		// Only the two-page case reads a warning, so the error panels can appear only there.
		if (getPageCount() == 2)
		{
			warningMessage = getFcTransfer().buildErrorMessage(paymentOrderItem, false);
			primaryMessageKey = getFcTransfer().getResourceText("lb.subtitle." + paymentOrderItemStatus);
		}
		else
			if (getFcTransfer().hasBookedOrFailed(transactions))
			{
				primaryMessageKey = getFcTransfer().getResourceText("lb.subtitle." + paymentOrderItemStatus);

			}
			else
			{
				// Without booked or failed transactions, the subtitle suffix is the first
				// transaction's error text rather than a status text.
				primaryMessageKey = getFcTransfer().buildErrorMessage(transactions[0], false);
			}

		Debug.info("errors: " + warningMessage);
		boolean error = StringUtils.isNotEmpty(warningMessage);
		FcTransferCommonAnswerPage answerPage = getActiveHandler().getAnswerPage();

		answerPage.crossPanel.setVisible(error);
		UIUtils.setLabelVisible(answerPage.reasonForFailureLabel, answerPage, error);
		
		answerPage.pipePanel.setVisible(!error);
		answerPage.footerLabel.setVisible(!error);

		// An error switches the subtitle to "rejected" and shows the reason; otherwise the footer
		// text is chosen by the item status.
		if (error)
		{
			primaryMessageKey = getFcTransfer().getResourceText("lb.subtitle.rejected");
			answerPage.reasonForFailureLabel.setText(warningMessage);
		}
		else
		{
			answerPage.footerLabel.setText(answerPage.getPageResource("lb.footer." + paymentOrderItemStatus));
		}
		answerPage.subtitleLabel.setText(getFcTransfer().getResourceText("lb.subtitle") + " " + primaryMessageKey);
		Debug.debug("subtitlePostfix: " + primaryMessageKey);
	}

	public void loadAnswerPage()
	{
		// The transaction id and status of the first transaction are stored before the failure
		// check.
		SimpleNode f_01_kov = getContext().getResponse().getNode("transactions", 0);
		SimpleNode[] additionalParameters = f_01_kov.getNodeArray("parameters");
		getFcTransfer().setSelectedTransactionId(f_01_kov.getString("transactionId"));
		getFcTransfer().setStatus(f_01_kov.getString("status"));

		// When the action failed with an error, the answer page is not filled at all.
		if (getFcTransfer().checkActionFailedWithError())
		{
			return;
		}

		SimpleNode[] transactions = getContext().getResponse().getNodeArray("transactions");
		
		// Which part of the transaction is read depends on the page count; see getTransactionBody.
		SimpleNode paymentOrderItem = getTransactionTransfer(transactions[0], getPageCount());
		updateAnswerSubtitle(paymentOrderItem, transactions);
		// The print button is shown only when some transaction is booked or failed; only the ok
		// button is shown in every case.
		boolean sign = getFcTransfer().hasBookedOrFailed(getContext().getResponse().getNodeArray("transactions"));
		getActiveHandler().getAnswerPage().okButton.setVisible(true);
		getActiveHandler().getAnswerPage().printButton.setVisible(sign);
		FcTransferCommonAnswerPage answerPage = getActiveHandler().getAnswerPage();
		answerPage.okButtonThree.setVisible(false);
		answerPage.deleteButton.setVisible(false);
		answerPage.printSaveButton.setVisible(false);

		// Statuszfuggo adatok kitoltese
		getActiveHandler().processSubmitArray(transactions[0], additionalParameters);

		// Modalis infobox, ha cutoffautomatic vagy cutoffmanual
		final String status = getActiveHandler().buildMessage(paymentOrderItem);
		// The cutoff dialog is queued with invokeLater, so it runs on the event thread after this
		// method, including showCurrentPage, has returned.
		if ("cutoffautomatic".equals(status) || "cutoffmanual".equals(status)) {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					getFcTransfer().showDialogWithOptions("cutoffalert", "cutoffalert", status, new String[] { "ok" }, getFcTransfer(), true, 500, "warning", 1);
				}
			});
		}
		getActiveHandler().showCurrentPage();
	}

	/**
	 * Visszaadja, hogy a megjeleno kepernyofoktol fuggoen a tranzakcio melyik reszevel
	 * kell dolgozni (REQUEST, vagy RESPONSE).
	 */
	public SimpleNode getTransactionBody(SimpleNode kov, int pageIndex) {
		SimpleNode transaction;
		// A page index of 2 reads "response", or "request" as a fallback; other indexes read
		// "transactionResponse", or "transactionRequest" as a fallback.
		if (pageIndex == 2) {
			transaction = kov.getNode("response");
			if (transaction == null) {
				transaction = kov.getNode("request");
			}
		}
		else {
			transaction = kov.getNode("transactionResponse");
			if (transaction == null) {		
				transaction = kov.getNode("transactionRequest");
			}
		}
		return transaction;
	}
	/**
	 * Visszaadja a tranzakcio megfelelo reszenek elso transfers nodeját.
	 */
	public SimpleNode getTransactionTransfer(SimpleNode kov, int pageIndex) {
		// Returns the first transfer of the chosen body; the body must contain transfers.
		return getTransactionBody(kov, pageIndex).getNodeArray("transfers")[0];
	}

	/**
	 * Visszaadja a tranzakcio request reszet a megjeleno kepernyotol fuggoen.
	 */
	public SimpleNode getRequestBody(SimpleNode kov, int pageIndex) {
		SimpleNode request;
		// Same naming rule as getTransactionBody, but there is no fallback to the response.
		if (pageIndex == 2) {
			request = kov.getNode("request");
		}
		else {
			request = kov.getNode("transactionRequest");
		}
		return request;
	}
	/**
	 * Visszaadja a tranzakcio request reszenek elso transfers nodeját.
	 */

	public SimpleNode getRequestTransfer(SimpleNode kov, int pageIndex) {
		// Returns the first transfer of the request body.
		return getRequestBody(kov, pageIndex).getNodeArray("transfers")[0];
	}
	
	public int findErrorPageIndex(SimpleNode prequest)
	{
		// 100 marks that no page has matched yet; a transfer without error codes maps to page 0.
		int pageIndex = 100;
		SimpleNode[] errorCodes = prequest.getNode("transfers", 0).getNodeArray("errorCodes");
		if (errorCodes == null)
			return 0;
		for (int i = 0; i < errorCodes.length; i++)
		{
			String pageId = errorCodes[i].getString("correspondingFields");
			// Input page fields map to index 0, and a field on function page j maps to j + 1. The
			// smallest index wins: for example, errors on function pages 2 and 0 give 1, and any
			// input page error gives 0.
			if (inputPage.resourceKeys.contains(pageId))
				pageIndex = 0;
			for (int j = 0; j < getActiveHandler().functionPages.size(); j++)
			{
				Object page = getActiveHandler().functionPages.elementAt(j);
				if (page instanceof FcTransferFunctionPage)
				{
					if (((FcTransferFunctionPage)page).resourceKeys.contains(pageId) && j + 1 < pageIndex)
						pageIndex = j + 1;
				}
			}
		}
		// When no error field belongs to any page, the result falls back to 0.
		return (pageIndex < 100 ? pageIndex : 0);
	}

	public void addPartnerFromResponse()
	{
		// The response's "partnerName" value is used as the new partner's id.
		if (getContext().getResponse().get("partnerName") != null) {
			String newPartnerId = getContext().getResponse().getString("partnerName");

			if (newPartnerId != null)
			{
				SimpleNode[] oldPartners = partners;
				// The array is grown by one and the old entries copied over; partners must already
				// be non-null, which handleRequest ensures once partners were requested.
				partners = new SimpleNode[partners.length + 1];
				for (int i = 0; i < partners.length - 1; i++)
					partners[i] = oldPartners[i];

				// The partner node sent in the previous request gets the new id, and its pName
				// becomes the list label; the new item is then selected.
				SimpleNode newPartner = getContext().getPreviousRequest().getNode("partner");
				newPartner.set("fcPartnerId", newPartnerId);
				partners[partners.length - 1] = newPartner;

				String newPartnerName = getContext().getPreviousRequest().getStringPath("partner.pName");

				inputPage.beneficiaryNameField.addItem(newPartnerName, newPartnerId);
				inputPage.beneficiaryNameField.selectByValue(newPartnerId);
			}
		}
	}

	public void sendProductionRequest() {

		// Nothing is sent when FcTransfer reports that it repaired back navigation.
		if (getFcTransfer().repairBackNavigation())
			return;

		testResponse = getContext().getResponse();
		
		Debug.debug("testResponse: " + testResponse);
		// The note set here is what writeTransferMode later compares with the se mode.
		getFcTransfer().setNote(FcTransferCommonUtil.detectTransferMode(testResponse));
		
		SimpleNode paymentOrderResponse = getContext().getResponse().getNodePath("transfers");
		getFcTransfer().transactionId = paymentOrderResponse.getString("originalInternalItemId");
		Debug.info("originalInternalItemId: " + getFcTransfer().transactionId);
		SimpleNode next = new SimpleNode();

		SimpleNode paymentOrderRequest = testRequest.getNode("transfers");
		// originalInternalItemId from the test response is copied into the kept test request
		// before it is wrapped.
		paymentOrderRequest.set("originalInternalItemId", getFcTransfer().transactionId);
		Debug.debug("modified test request transfer: " + paymentOrderRequest);
		
		next.set("transactionRequest", testRequest);
		// This handler and the active handler each add their parameters; a booked transfer also
		// carries the selected transaction id.
		bindNode(next);
		getActiveHandler().bindNode(next);
		if (getFcTransfer().isStateBooked()) {
			next.set("transactionId", getFcTransfer().getSelectedTransactionId());
		}
		// The wrapped transaction goes into slot 0 of the request's transactions.
		getContext().getRequest().set("transactions", 0, next);

		Debug.debug("prod request: " + getContext().getRequest());
		this.sendRequest("fcTransfer2");
	}

	public void showTestResult()
	{
		SimpleNode transaction = getContext().getResponse().getNode("transactions",0);
		// Normally the echoed request transfer is used; demo mode uses the previous request's
		// first transfer instead.
		SimpleNode paymentOrderItem = transaction.getNode("transactionRequest").getNodeArray("transfers")[0];
		SimpleNode[] additionalParms = transaction.getNodeArray("additionalParameters");
		if (getContext().isDemoMode()) paymentOrderItem = getContext().getPreviousRequest().getNode("transactions",0).
			getNode("transactionRequest").getNodeArray("transfers")[0];
		getActiveHandler().processSubmit(paymentOrderItem, additionalParms);
	}

	public FcTransferFunctionHandler getActiveHandler()
	{
		// The active handler is owned by FcTransfer and changes whenever the transfer mode choice
		// changes.
		return getFcTransfer().getActiveHandler();
	}

	@Override
	public FcTransferCommonInputPage getInputPage()
	{
		// The common handler has no page of its own for this getter; the input, answer and summary
		// pages come from the active handler.
		return null;
	}

	@Override
	public void processSubmitArray(SimpleNode currentPage, SimpleNode[] transfers)
	{}

	@Override
	public void processSubmit(SimpleNode currentPage, SimpleNode[] transfers)
	{}

	@Override
	public FcTransferCommonAnswerPage getAnswerPage()
	{
		return null;
	}

	@Override
	public FcTransferCommonSummaryPage getSummaryPage()
	{
		return null;
	}

	public void setFieldMask(ITextField field, String mask)
	{
		// The second argument is true only when the transfer is not editable.
		field.setMaskKeepText(mask, !getFcTransfer().isEditable());
	}

	public void markFieldError(Component field)
	{
		// Sets the error color from resources and moves focus to the field, so when several fields
		// fail, the last one marked keeps the focus.
		field.setBackground((Color)getFcTransfer().getResources().getObject("color.textfield.error"));
		field.repaint();
		field.requestFocus();
	}

	public void clearTextField(ITextField field)
	{
		field.setText("");
		// Restores the normal background along with the empty text, which undoes markFieldError.
		field.setBackground((Color)getFcTransfer().getResources().getObject("color.textfield.background"));
		field.repaint();
	}

	public void clearChoice(IChoice choice)
	{
		// Clears the selection and restores the normal background.
		choice.clearSelection();
		choice.setBackground((Color)getFcTransfer().getResources().getObject("color.textfield.background"));
		choice.repaint();
	}

	public void clearCheckbox(ICheckbox checkbox)
	{
		// Unticks the box and restores the normal background.
		checkbox.setState(false);
		checkbox.setBackground((Color)getFcTransfer().getResources().getObject("color.textfield.background"));
		checkbox.repaint();
	}

	@Override
	public String buildMessage(SimpleNode f_02) {
		Debug.info("FcTransferCommonHandler getTransferStatus");
		// Callers use getActiveHandler().buildMessage; this class gives no status.
		return null;
	}

	public int getAccountNumberLength(String countryCode)
	{
		// Returns the length from the first row whose first column equals the country code; for
		// example, a row ("XX", "22") gives 22. The result is -1 for an empty or unlisted country
		// and -2 when the value cannot be parsed.
		if (StringUtils.isNotEmpty(countryCode)) {
			String[][] ibanLengths = getContext().getDictionaryCache().getValues(FcTransfer.accountNumberLengthKey);
			for (int i = 0; i < ibanLengths.length; i++)
			{
				if (countryCode.equals(ibanLengths[i][0]))
				{
					try
					{
						return Integer.valueOf(ibanLengths[i][1]).intValue();
					}
					catch (Exception e)
					{
						return -2;
					}
				}
			}
		}
		return -1;
	}

	public void setPaymentConfirmation(FcTransferCommonNotificationPage notificationPage, SimpleNode testTransfer)
	{
		String fulfilmentPaymentConfirmation = testTransfer.getString("fulfilmentPaymentConfirmation");
		// An empty stored value selects "1"; otherwise "3" is selected and the stored value
		// becomes the language. The choice event is raised before the language is selected.
		if (StringUtils.isEmpty(fulfilmentPaymentConfirmation)) {
			notificationPage.paymentConfirmationChoice.selectByValue("1");
			getActiveHandler().handleChoice(notificationPage, "paymentconfirmation");
		} else {
			notificationPage.paymentConfirmationChoice.selectByValue("3");
			getActiveHandler().handleChoice(notificationPage, "paymentconfirmation");
			notificationPage.paymentConfirmationLangChoice.selectByValue(fulfilmentPaymentConfirmation);
		}
	}

	public void setAccountFormat(BasePage currentPage, IChoice beneficiaryAccountFormatChoice, ITextField beneficiaryAccountField,
			SimpleNode beneficiaryData)
	{
		String accountFormat = beneficiaryData.getString("pAccountNumberFormat");
		// The choice event runs before the text is set, so the account is written under the mask
		// for the new format.
		beneficiaryAccountFormatChoice.selectByValue(accountFormat);
		getActiveHandler().handleChoice(currentPage, "beneficiaryaccountformat");
		beneficiaryAccountField.setText(FcTransferCommonUtil.formatAccount(accountFormat, beneficiaryData.getString("pAccountNumber")));
	}

	public void setChargeAccount(BasePage inputPage, IChoice chargeAccountChoice, SimpleNode testTransfer)
	{
		// The stored charge account is selected, then the choice event is raised through this
		// class's handleChoice.
		chargeAccountChoice.selectByValue(testTransfer.getString("chargeAccount"));
		handleChoice(inputPage, "chargeaccountnumber");
	}

	public void loadNotifications(FcTransferCommonNotificationPage notificationPage, SimpleNode testTransfer)
	{
		// Only keys present in the node are applied, each followed by the active handler's
		// checkbox event except mail; fax number and email are always passed to UIUtils.
		if (testTransfer.exists("notificationByFax"))
		{
			notificationPage.notificationByFaxCheckbox.setState(testTransfer.getBoolean("notificationByFax"));
			getActiveHandler().handleCheckbox(notificationPage, "notificationbyfax");
		}

		if (testTransfer.exists("notificationByEmail"))
		{
			notificationPage.notificationByEmailCheckbox.setState(testTransfer.getBoolean("notificationByEmail"));
			getActiveHandler().handleCheckbox(notificationPage, "notificationbyemail");
		}

		if (testTransfer.exists("notificationByMail"))
		{
			notificationPage.notificationByMailCheckbox.setState(testTransfer.getBoolean("notificationByMail"));
		}

		if (testTransfer.exists("faxCountry"))
		{
			notificationPage.hungarianFaxCheckbox.setState(testTransfer.getBoolean("faxCountry"));
			getActiveHandler().handleCheckbox(notificationPage, "hungarianfax");
		}

		UIUtils.setFieldFromNode(notificationPage.faxNumberField, testTransfer, "faxNumber");
		UIUtils.setFieldFromNode(notificationPage.emailField, testTransfer, "email");
	}

	public void writeNotifications(FcTransferCommonNotificationPage notificationPage, SimpleNode testTransfer)
	{
		// Writes the confirmation choice, its language and the Hungarian fax flag as name-value
		// parameters.
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("PAYMENT_CONFIRMATION", notificationPage.paymentConfirmationChoice.getSelectedValue()));
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("PAYMENT_CONFIRMATION_LANG", notificationPage.paymentConfirmationLangChoice.getSelectedValue()));
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("FAX_NUMBER_HUNGARY", getCheckboxFlag(notificationPage.hungarianFaxCheckbox)));
	}

	public void writeChargeBearer(ICheckbox chargeBearerCheckbox, ICheckbox chargeBearerFcCheckbox, SimpleNode testTransfer)
	{
		// Uses the same keys that setChargeFlags reads back; a null default is written as an empty
		// string, and the FC pair is written only when that checkbox exists.
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("CHARGE_BEARER", getCheckboxFlag(chargeBearerCheckbox)));
		testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("CHARGE_BEARER_DEF",
				chargeBearerDefault == null ? "" : getFlagValue(chargeBearerDefault.booleanValue())));
		if (chargeBearerFcCheckbox != null) {
			testTransfer.add("additionalParameters", getFcTransfer().createNameValueNode("CHARGE_BEARER_FC", getCheckboxFlag(chargeBearerFcCheckbox)));
			testTransfer.add("additionalParameters", 
					getFcTransfer().createNameValueNode("CHARGE_BEARER_FC_DEF", chargeBearerFcDefault == null ? "" : getFlagValue(chargeBearerFcDefault.booleanValue())));
		}
	}

	public boolean isTransferCodePrefix(String value)
	{
		// Values of three characters or fewer never match; otherwise the first three characters
		// are looked up among the transfer codes.
		return value != null && value.length() > 3 && FcTransfer.transferCodes.contains(value.substring(0, 3));
	}

	@Override
	public void refresh() {
		// Clearing the defaults makes the next updateChargeCheckboxes run write its computed
		// states.
		chargeBearerDefault = null;
		chargeBearerFcDefault = null;
		super.onRefresh();
	}

	public SimpleNode getTestTransfer()
	{
		// Needs sendTestRequest to have run first.
		return testRequest.getNode("transfers");
	}

	public SimpleNode getResponseTransfer()
	{
		// Needs sendProductionRequest to have stored testResponse first.
		return testResponse.getNode("transfers");
	}

	public boolean isTwoDayExecution(SimpleNode f_01_kov) {
		// Passes the node's executionDate to FcTransferBL.isTwo.
		return FcTransferBL.isTwo(f_01_kov.getString("executionDate"));
	}

	public boolean isEurAndTwoTransfer(SimpleNode f_01_kov) {
		// Passes the node's currency and executionDate to FcTransferBL.isEurAndTwo.
		return FcTransferBL.isEurAndTwo(f_01_kov.getString("currency"), f_01_kov.getString("executionDate"));
	}
}
