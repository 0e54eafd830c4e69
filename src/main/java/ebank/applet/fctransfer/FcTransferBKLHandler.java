/*
 * Runs the BKL variant of the foreign-currency transfer. activate builds three input pages (2, 4,
 * 5), each paired with a read-only view, plus a summary page and an answer page. Button, choice
 * and checkbox events are routed by comparing the calling page with these page fields. checkFields
 * must pass before the flow moves forward or sends. loadFromNode gathers every page into one
 * transfer node, bindNode adds the name/value additional parameters, and checkNode reads both back
 * and replays the change handlers. activate has to run first, because almost every other method
 * dereferences the page fields it sets.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.TextWrapper;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.applet.FcTransfer;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

/**
 * FC transfer BKL handler.
 */
public class FcTransferBKLHandler extends FcTransferFunctionHandler {

	/**
	 * Null until activate runs. Any handler method that touches these pages before then fails.
	 */
	public FcTransferBKLInput2Page input2Page;

	public FcTransferBKLInput4Page input4Page;

	public FcTransferBKLInput5Page input5Page;

	public FcTransferBKLSummaryPage summaryPage;


	public FcTransferBKLAnswerPage answerPage;


	/**
	 * Each view page wraps the matching input page and gets its own button layout in activate.
	 */
	public FcTransferViewPage view2Page;

	public FcTransferViewPage view4Page;

	public FcTransferViewPage view5Page;


	/**
	 * Constructor.
	 * @param transfer
	 */
	public FcTransferBKLHandler(FcTransfer transfer) {
		// The pages are created in activate rather than here, so a newly built handler has no
		// pages yet.
		super(transfer);
	}

	/**
	 * Initialization.
	 */
	@Override
	public void activate() {
		Debug.info("FcTransferBKLHandler init");

		setActive(true);

		// set code and create pages
		setCode("bkl");

		goToLastPage();
		// foreign transfer
		input2Page = new FcTransferBKLInput2Page(this);
		// Eight pages are added in this order: Input2 and its view, Input4 and its view, Input5
		// and its view, Summary, Answer.
		getFunction().addPage(input2Page, "Input2");
		getFunction().addPage(view2Page = new FcTransferViewPage(getFcTransfer(), input2Page), getPageViewName(input2Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view2Page);

		// agreement/transfer data
		input4Page = new FcTransferBKLInput4Page(this);
		getFunction().addPage(input4Page, "Input4");
		getFunction().addPage(view4Page = new FcTransferViewPage(getFcTransfer(), input4Page), getPageViewName(input4Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view4Page);

		// confirmation
		input5Page = new FcTransferBKLInput5Page(this);
		getFunction().addPage(input5Page, "Input5");
		getFunction().addPage(view5Page = new FcTransferViewPage(getFcTransfer(), input5Page), getPageViewName(input5Page));
		FcTransferFunctionPage.layoutButtons(getFunction(), view5Page);
		// The view of the last input page cannot send. Sending starts from the away button on
		// input5Page, which calls sendTestRequest.
		view5Page.sendButton.setEnabled(false);

		// data summary
		summaryPage = new FcTransferBKLSummaryPage(this);
		getFunction().addPage(summaryPage, "Summary");


		// input complete
		answerPage = new FcTransferBKLAnswerPage(this);
		getFunction().addPage(answerPage, "Answer");

		setPageNumber(7);

		setCurrentPage(8);

		// Only the three input pages go into functionPages. The views, summary and answer pages do
		// not.
		functionPages.addElement(input2Page); // foreign
		functionPages.addElement(input4Page); // account
		functionPages.addElement(input5Page); // confirm
	}

	/**
	 * Turns edit mode off and shows the sign and book checkboxes.
	 */
	public void showSignFields() {
		// set edit mode feature off
		setEditMode(false);
		// Both checkboxes are shown only after edit mode has been turned off on every page.
		input5Page.bookCheckbox.setVisible(true);
		input5Page.signCheckbox.setVisible(true);
	}

	/**
	 * Turn on/off edit mode.
	 * @param edit		edit mode
	 */
	@Override
	public void setEditMode(boolean edit) {
		// Passes the flag to each of the five pages built in activate, so it must not be called
		// before activate.
		input2Page.clearPageFields(edit);
		input4Page.clearPageFields(edit);
		input5Page.clearPageFields(edit);
		summaryPage.clearPageFields(edit);
		answerPage.clearPageFields(edit);
	}

	@Override
	public void onRefresh() {
		// After the format is set to "C", handleChoice is called so the account field format
		// follows the new selection.
		input2Page.accountFormatChoice.selectByValue("C");
		handleChoice(input2Page,"beneficiaryaccountformat");
		
		// Sets the default confirmation choice "1" and shows the fax number label with it.
		input5Page.paymentConfirmationChoice.selectByValue("1");
		input5Page.faxNumberField.setLabelVisible(true);	
	}

	/**
	 * Sets default values on corresponding fields.
	 */
	@Override
	public void refresh() {
		Debug.info("FcTransferBKLHandler setDefaultValues");
		
		// choices init; may require and handled later
		onRefresh();

		input5Page.notifyCheckbox.setState(true);
	}

	/**
	 *  Handles function requests.
	 *
	 * @param requestID	symbolic request function code
	 */
	@Override
	public void handleRequest(String requestID) {
		Debug.info("FcTransferBKLHandler handleRequest : " + requestID);

		// Each request ID is matched in turn. An ID that matches none of them does nothing.
		if (requestID.equals("getDictionaryData")) {

			// The account formats are filled first, then setSelectedChoices is applied to the same
			// choice.
			getCommonHandler().fillFlaggedChoice(input2Page.accountFormatChoice, 4);

			setSelectedChoices(input2Page.accountFormatChoice);

			// country selectors
			getFcTransfer().fillChoice(DictionaryKey.COUNTRY, input2Page.beneficiaryCountryChoice, 0, 1);
			getFcTransfer().fillChoice(DictionaryKey.COUNTRY, input2Page.bankCountryChoice, 0, 1);

			// currency choices
			getFcTransfer().fillChoice(FcTransfer.currencyCodesKey, input4Page.currencyChoice, 0, 1);

			// payment confirmation choices
			getFcTransfer().fillChoice(FcTransfer.payCertLangKey, input5Page.paymentConfirmationLangChoice, 2, 1);
			getCommonHandler().fillPaymentConfirmationChoice(input5Page.paymentConfirmationChoice);
			// Handled at once, so the notification fields match the confirmation choice that was
			// just loaded.
			handleChoice(input5Page, "paymentconfirmation");
		} else if (requestID.equals("getFunctionAccounts")) {

			// Cleared before refilling, so a repeated account load does not add the entries twice.
			input5Page.chargeAccountChoice.clear();
			// account selectors loading
			getFcTransfer().fillAccountChoice(input5Page.chargeAccountChoice, "store");
		} else if (requestID.equals("getDefaultSignFlags")) {
			getFcTransfer().updateCheckboxes(input5Page.signCheckbox, input5Page.bookCheckbox);

		} else if (requestID.equals("fcTransfer2Test")) {
			// send the request to the server as test
			getCommonHandler().sendProductionRequest();
		} else if (requestID.equals("fcTransfer2")) {
			// send the request to the server
			getCommonHandler().showTestResult();
		} else if (requestID.equals("dispatchTransactions")) {
			// Loads the answer page after transactions are dispatched.
			getCommonHandler().loadAnswerPage();
		}
	}

	/**
	 * Checks own input form correctness.
	 * @return check is succeeded flag
	 */
	public boolean checkFields(BasePage page) {
		// Returns true only when every check for that page passes. A page that is none of the
		// three input pages (a view) always passes. An input page whose validateFields fails ends
		// at the final return false.
		Debug.info("FcTransferBKLHandler checkFields");

		if (page == input2Page) {
			if (page.validateFields()) {
                // With an empty SWIFT code, both bank name and bank address are required. For
                // example, SWIFT "" with name "X" and address "" shows
                // errorSwiftOrBankNameAndAddressMandatory and returns false. A non-empty SWIFT
                // code is checked against the bank country and then by validateSwiftInternal.
                ITextField field = input2Page.swiftCodeField;
                if (StringUtils.isEmpty(field.getValue())) {
                    if (StringUtils.isEmpty(input2Page.bankNameField.getValue())
                            || StringUtils.isEmpty(input2Page.bankAddressField.getValue())) {
                        getFcTransfer().showDialog("warning", "errorSwiftOrBankNameAndAddressMandatory", okResult);
                        return false;
                    }
                } else {
				    if (!getCommonHandler().validateSwiftCode(input2Page.swiftCodeField,input2Page.bankCountryChoice.getDisplayedItem(),true)) return false;
                    if (!getCommonHandler().validateSwiftInternal(field)) return false;
                }

				// The account number is checked last, against the format selected on the same
				// page.
				if (!getCommonHandler().validateAccountField(input2Page.accountFormatChoice,input2Page.accountField)) return false;

				return true;
			} else {
				// When field validation fails and the SWIFT field itself is invalid, that field is
				// registered and the specific SWIFT dialog is shown. Other invalid fields fall
				// through to return false without this dialog.
				if (!input2Page.swiftCodeField.isValid()) {
					input2Page.registerComponent(input2Page.swiftCodeField);
					getFcTransfer().showDialog("warning", "errorInvalidSwiftCode", okResult);
					return false;
				}
			}

		} else if (page == input4Page) {
			if (page.validateFields()) {
				// The amount must be non-zero, and the currency must be accepted for the account
				// currency and the bank country.
				if(!getCommonHandler().checkAmountNotZero(input4Page.amountField)) return false;
				if (!getCommonHandler().validateGiroCurrency(getCommonHandler().getAccountCurrency(),input4Page.currencyChoice.getDisplayedItem(),input2Page.bankCountryChoice.getDisplayedItem())) return false;

				// update charge options
				getCommonHandler().updateChargeCheckboxes(input2Page.bankCountryChoice.getDisplayedItem(),input4Page.amountCurrencyChoice.getDisplayedItem(),input4Page.currencyChoice.getDisplayedItem(),input5Page.chargeBearerCheckbox,input5Page.chargeBearerFcCheckbox);
	
				// The charge checkboxes on input5Page have already been refreshed from the bank
				// country and currencies by this point, so they reflect the data just entered.
				return true;
			}
		} else if (page == input5Page) {
			if (page.validateFields()) {
                // The email is checked only when something was typed. An empty email passes here.
                if (StringUtils.isNotEmpty(input5Page.emailField.getValue()) &&
                        !getFunction().checkEmailField(input5Page.emailField)) {
                    return false;
                }
				// The common handler decides whether the chosen confirmation and notification
				// checkboxes form a valid selection.
				if (!getCommonHandler().checkNotificationSelected(input5Page.paymentConfirmationChoice,input5Page.swiftCopyCheckbox,input5Page.notificationByFaxCheckbox,input5Page.notificationByEmailCheckbox,input5Page.notificationByMailCheckbox)) return false;
				return true;
			}
		} else {
		    // view
		    return true;
		}
		// Reached when validateFields fails on any of the three input pages.
		return false;
	}

	/**
	 * Used when leaving input4Page. If checkEurT2Warning returns true, the move stops here and
	 * resumes from the warnEurT2 dialog in handleDialogButton, which runs the same two steps. Both
	 * paths must stay in step.
	 */
	protected void handleAway(BasePage page) {
        if (checkFields(page)) {
            // check EUR execution date
            if (getCommonHandler().checkEurT2Warning(input4Page.currencyChoice.getDisplayedItem(), getTransferDate(), getExecutionDate())) {
                return;
            }

            // prepare next page
        	input5Page.fillValuesFromSavedData();
            goForward();
        }
    }

    @Override
    protected void onOwnBenAccount() {
        // Prefills the beneficiary page from saved data before showing page 1.
        input2Page.fillValuesFromSavedData();
        showPage(1);
    }

	/**
	 * Handles page button associated action.
	 *
	 * @param action	ButtonID of the button which action premission has asked
	 */
	@Override
	public void handleButton(BasePage page, String action) {
		Debug.info("FcTransferBKLHandler buttonPressed : " + action);

		// on account page
		if (page == getCommonHandler().inputPage) {
			// On the first input page, away acts only when its fields validate. An own beneficiary
			// account raises the ownBenAccountStatement dialog, whose answer is handled in
			// handleDialogButton. Any other account goes straight on.
			if (action.equals("away") && page.validateFields()) {
                if (getFcTransfer().isOwnBeneficiaryAccount()) {
                    getFcTransfer().checkOwnBeneficiaryAccount("ownBenAccountStatement");
                } else {
                    onOwnBenAccount();
                }
            }
		} else // foreign transfer
		if (page == input2Page) {
			// input4Page is prefilled only after input2Page passes checkFields.
			if (action.equals("away")) {
				if (checkFields(page)) {
					// prepare next page
					input4Page.fillValuesFromSavedData();
					goForward();
				}
            } else if (action.equals("back")) {
            	// allow back to first
				showPageWithShift(0, false);
            } else if (action.equals("cancel")) {
        		// Cancel leaves the function for the main applet's base view. The other input
        		// pages do the same.
        		getContext().getMainApplet().showBaseView();
        	}
		} else // agreement/transfer data
		if (page == input4Page) {
			if (action.equals("exchangerate")) {
				getCommonHandler().openArfConditions();
			} else if (action.equals("opening_hours")) {
				getCommonHandler().openBankOpeningHours();
			} else if (action.equals("away")) {
				// This goes through handleAway so the EUR T2 date warning can interrupt the move.
				handleAway(page);
            } else if (action.equals("back")) {
                goBack();
            } else if (action.equals("cancel")) {
        		getContext().getMainApplet().showBaseView();
        	}
		} else // data confirmation
		if (page == input5Page) {
			if (action.equals("away")) {
				if (checkFields(page)) {
					// After validation the request is sent as a test. The page itself is not
					// advanced here.
					getCommonHandler().sendTestRequest();
				}
            } else if (action.equals("back")) {
                goBack();
            } else if (action.equals("cancel")) {
        		getContext().getMainApplet().showBaseView();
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
		Debug.info("FcTransferBKLHandler dialogButtonPressed pressed id: " + name + " buttonId: " + button);

		// The base handling runs first, then the BKL-specific dialogs.
		super.handleDialogButton(name, button);

		// Confirming the T2 warning finishes the move from input4Page to input5Page that
		// handleAway stopped.
		if (name.equals("warnEurT2") && button.equals("ok")) {
			input5Page.fillValuesFromSavedData();
			goForward();
		} else if ("ownBenAccountStatement".equals(name)) {
            // An own account continues to the beneficiary page. A non-own account is passed back
            // to FcTransfer. Any other button does nothing.
            if ("ownBenAccount".equals(button)) {
                onOwnBenAccount();
            } else if ("notOwnBenAccount".equals(button)) {
                getFcTransfer().checkNotOwnBeneficiaryAccount();
            }
        }
	}

	/**
	 * Recomputes the same-day checkbox from getHandlerCodes. It is ticked when the first code is
	 * "0", and enabled only when some code is "0" and there is more than one code. For example,
	 * {"0","1"} gives ticked and enabled, {"0"} gives ticked but disabled, and {"1","2"} gives
	 * unticked and disabled. A null result leaves the checkbox unchanged.
	 */
	public void choiceCurrencyModified() {
		Debug.info("FcTransferBKLHandler choiceCurrencyModified");

		// check T+1 transfer
		String[] codes = FcTransferBL.getHandlerCodes(1, getCommonHandler().getAccountCurrency(),input2Page.bankCountryChoice.getDisplayedItem(),getCommonHandler().getAccountType(),StringUtils.nullToEmpty(input4Page.currencyChoice.getDisplayedItem()), getTransferDate(), getFcTransfer().getLogicVersion(),getCommonHandler());
		if(codes!=null) {
			input4Page.sameDayCheckbox.setState(codes[0].equals("0"));
			boolean isT2 = false;
			for (int i=0;i<codes.length;i++) {
				Debug.debug("execDays("+i+"): "+codes[i]);
				// same day transfer
				if (codes[i].equals("0") && codes.length>1) isT2 = true;
			}
			input4Page.sameDayCheckbox.setEnabled(isT2);
		}
	}
	
	/**
	 * Updates depending fields when a simple & dropdown menu's select was
	 * changed.
	 *
	 * @param choiceID	ID of the choice what was changed
	 */
	@Override
	public void handleChoice(BasePage page, String choiceID) {
		Debug.info("FcTransferBKLHandler choiceModified : " + choiceID);

		// own account number
		if (page == getCommonHandler().inputPage) {
			if (choiceID.equals("accnum")) {
				// The charge account, sign and book state are reset for the new account, then the
				// currency-dependent execution options are recomputed.
				getCommonHandler().resetAccountChoices(input5Page.signCheckbox,
						input5Page.bookCheckbox, input4Page.amountCurrencyChoice,input5Page.chargeAccountChoice);
				handleChoice(input4Page, "currency");
			} else // beneficiary name
			if (choiceID.equals("beneficiaryname")) {
				// Copies the selected partner into the pages. Each country is selected before its
				// own handleChoice, so the formats and the bank ID mask follow the new country
				// before the bank ID value is set. Any exception is only logged, which can leave
				// the fields partly filled.
				try {
					if (getCommonHandler().hasPartnerSelected()) {
						SimpleNode node = getCommonHandler().selectedPartner;
						input2Page.beneficiaryCountryChoice.selectByValue(StringUtils.nullToEmpty(node.getString("pCountryCode")));
						handleChoice(input2Page, "beneficiarycountrycode");
						UIUtils.setFieldFromNode(input2Page.bankNameField, node, "pBankName");
						UIUtils.setFieldFromNode(input2Page.bankAddressField, node, "pBankAddress");
						input2Page.bankCountryChoice.selectByValue(node.getString("pBankCountryCode"));
						handleChoice(input2Page, "beneficiarybankcountrycode");
						UIUtils.setFieldFromNode(input2Page.swiftCodeField, node, "pBankSwiftCode");
						UIUtils.setFieldFromNode(input2Page.bankIdField, node, "pBankId");
						UIUtils.setAreaFromNode(input4Page.narrativeArea, node, "pNarrative");

						getCommonHandler().setAccountFormat(input2Page,input2Page.accountFormatChoice,input2Page.accountField, node);
						getCommonHandler().setChargeAccount(input5Page, input5Page.chargeAccountChoice, node);

						// The SWIFT copy flag is set and then handled, so the notification fields
						// are enabled or reset to match it before the notifications are loaded.
						input5Page.swiftCopyCheckbox.setState(node.getBoolean("swiftCopy"));
						handleCheckbox(input5Page, "swiftcopy");
						getCommonHandler().loadNotifications(input5Page,node);

						getCommonHandler().setPaymentConfirmation(input5Page, node);
						
						updatePages();
					}
				} catch (Exception cx) {
					Debug.info("Error: ", cx);
				}
			} else if (choiceID.startsWith("transfermode")) {
				// A transfer mode change replays the currency, account format, confirmation and
				// fax handlers.
				handleChoice(input4Page, "currency");
				handleChoice(input2Page, "beneficiaryaccountformat");
				handleChoice(input5Page, "paymentconfirmation");
				handleCheckbox(input5Page, "hungarianfax");
			}
		} else // beneficiary country
		if (page == input2Page) {
			if (choiceID.equals("beneficiaryaccountformat")) {
				getCommonHandler().setAccountFieldFormat(input2Page.accountFormatChoice, input2Page.accountField, input2Page.bankCountryChoice);
			}else if (choiceID.equals("beneficiarybankcountrycode")) {

                // A new bank country refreshes the account format options and the field format,
                // masks the bank ID, and recomputes the currency codes, since getHandlerCodes
                // depends on the bank country.
                getCommonHandler().updateAccountFormatOptions(input2Page.accountFormatChoice, input2Page.bankCountryChoice);
				handleChoice(input2Page, "beneficiaryaccountformat");

				getCommonHandler().applyCountryMask(input2Page.bankIdField, input2Page.bankCountryChoice);
				
				handleChoice(input4Page, "currency");
			}
		} else // foreign transfer
		if (page == input4Page) {
			if (choiceID.equals("currency")) {
				choiceCurrencyModified();
			}
		} else // payment data
		if (page == input5Page) {
			if (choiceID.equals("paymentconfirmation")) {
				// The notification flags are updated before the confirmation language is adjusted.
				updateNotificationFlags();
				getCommonHandler().updatePaymentNotification(input5Page.paymentConfirmationChoice, input5Page.paymentConfirmationLangChoice);
			}
		}
	}

	/**
	 * Enables the notification fields if a payment confirmation or a SWIFT
	 * copy is requested, otherwise resets and disables them.
	 */
	private void updateNotificationFlags() {
		// Notifications are on when the confirmation choice passes isChoiceThree or SWIFT copy is
		// ticked. When off, the editable fields are reset before they are disabled. The fax and
		// email handlers then run so their own fields follow.
		boolean notificationOn = FcTransferCommonUtil.isChoiceThree(input5Page.paymentConfirmationChoice)
			|| input5Page.swiftCopyCheckbox.isState()
		;

		if (!notificationOn) {
			input5Page.resetEditableFields();
		}
		input5Page.setEditableEnabled(notificationOn);
		handleCheckbox(input5Page, "notificationbyfax");
		handleCheckbox(input5Page, "notificationbyemail");

	}

	/**
	 * Process checkboxes's action.
	 *
	 * @param checkboxID	ID of the checkbox what action was detected
	 */
	@Override
	public void handleCheckbox(BasePage page, String checkboxID) {
		Debug.info("FcTransferBKLHandler checkboxModified modified : " + checkboxID);

		// payment data
		if (page == input5Page) {
			// These are separate if statements rather than else-if. The IDs are distinct, so each
			// ID still runs only its own branch.
			if (checkboxID.equals("swiftcopy")) {				
				updateNotificationFlags();
			} if (checkboxID.equals("notificationbyfax")) {
				// The fax change also runs the Hungarian fax handler, so the fax mask follows the
				// updated field state.
				getCommonHandler().updateFcFieldState(input5Page.notificationByFaxCheckbox,input5Page.hungarianFaxCheckbox,input5Page.faxNumberField);
				handleCheckbox(input5Page, "hungarianfax");
			} if (checkboxID.equals("notificationbyemail")) {
				getCommonHandler().updateFieldEnabled(input5Page.notificationByEmailCheckbox,input5Page.emailField);
			} if (checkboxID.equals("hungarianfax")) {
				getCommonHandler().updateFaxMask(input5Page.hungarianFaxCheckbox,input5Page.faxNumberField);
			} if (checkboxID.equals("chargebearerfc") || checkboxID.equals("chargebearer")) {
				getCommonHandler().updateChargeCheckboxes(input2Page.bankCountryChoice.getDisplayedItem(),input4Page.amountCurrencyChoice.getDisplayedItem(),input4Page.currencyChoice.getDisplayedItem(), input5Page.chargeBearerCheckbox,input5Page.chargeBearerFcCheckbox);
			}
			// restricting "sign" & "book" checkboxes
			if (checkboxID.equals("sign") || checkboxID.equals("book")) {
				// Any sign or book toggle is passed to FcTransfer together with both checkboxes,
				// so their combined state can be adjusted.
				getFcTransfer().onCheckboxChanged(input5Page.signCheckbox,input5Page.bookCheckbox,checkboxID);
			}
		}
	}

	/**
	 * prepares submit parameters
	 */
	@Override
	public void prepareSubmit() {
		// Common submit preparation runs first, then the partner fields on all three input pages
		// are reset.
		getCommonHandler().prepareSubmit();
		input2Page.resetPartnerFields();
		input4Page.resetPartnerFields();
		input5Page.resetPartnerFields();
	}

	/**
	 * processes 1 server response node for display in app
	 *
	 * @param respNode	server repsonse
	 * @param reqNode	user template
	 */
	@Override
	public void processSubmit(SimpleNode respNode, SimpleNode[] reqNode) {		
		// The summary checkboxes mirror input5Page. Save partner comes from notifyCheckbox.
		summaryPage.signCheckbox.setState(input5Page.signCheckbox.isState());
		summaryPage.bookCheckbox.setState(input5Page.bookCheckbox.isState());
		summaryPage.savePartnerCheckbox.setState(input5Page.notifyCheckbox.isState());
		
		summaryPage.beneficiaryAccountLabel.setText(FcTransferCommonUtil.formatBeneficiaryAccount(respNode));
		// The bank name is wrapped to width 40, the same as on the answer page.
		summaryPage.beneficiaryBankNameLabel.setText(TextWrapper.wrapToWidth(respNode.getString("beneficiaryBankName"), 40));

		getCommonHandler().fillSummary(respNode,reqNode);
	}

	/**
	 * processes 2 server response nodes for display in app
	 * @param node response SimpleNode array
	 * @param nodes request SimpleNode array
	 */
	@Override
	public void processSubmitArray(SimpleNode node, SimpleNode[] nodes) {
		// The body and transfer parts are both located in the response using the current page
		// count.
		SimpleNode first = getCommonHandler().getTransactionBody(node, getPageCount());
		SimpleNode second = getCommonHandler().getTransactionTransfer(node, getPageCount());

		getCommonHandler().fillAnswerPage(first);

		answerPage.beneficiaryAccountLabel.setText(FcTransferCommonUtil.formatBeneficiaryAccount(second));
		// Unlike the summary, the answer page passes the bank name through orDash before wrapping
		// it.
		answerPage.beneficiaryBankNameLabel.setText(TextWrapper.wrapToWidth(BaseFunction.orDash(second.getString("beneficiaryBankName")), 40));
		
		getFcTransfer().updateAccountLabel(second,nodes,answerPage.exchangeRateLabel);
	}

	/**
	 * Charge bearer option value.
	 *
	 * @return		propert charge option
	 */
	public String getChargeBearer() {
		Debug.info("FcTransferBKLHandler getChargeBearer");

		// Combines the bank country, the account, amount and target currencies, and both charge
		// checkboxes under the BK transfer mode.
		return FcTransferBL.checkCharges(input2Page.bankCountryChoice.getDisplayedItem(),getCommonHandler().getAccountCurrency(),input4Page.amountCurrencyChoice.getDisplayedItem(),input4Page.currencyChoice.getDisplayedItem(),getCommonHandler(), input5Page.chargeBearerCheckbox.isState(), input5Page.chargeBearerFcCheckbox.isState(),FcTransferBL.transferModeBk);
	}


	/**
	 * According to the flag retrieves the proper execution date.
	 *
	 * @return		execution day
	 */
	public String getExecutionDate() {
		Debug.info("FcTransferBKLHandler getExecutionDate");

		// A ticked same-day box gives "0". Otherwise the first code is returned, unless it is "0",
		// in which case the second is returned. For example, {"0","2"} gives "2" and {"1","3"}
		// gives "1". This expects a non-null array with a second entry whenever the first is "0".
		if (input4Page.sameDayCheckbox.isState())  return "0";

		// gets execution day
		String[] codes = FcTransferBL.getHandlerCodes(1, getCommonHandler().getAccountCurrency(), input2Page.bankCountryChoice.getDisplayedItem(), getCommonHandler().getAccountType(), input4Page.currencyChoice.getDisplayedItem(), getTransferDate(), getFcTransfer().getLogicVersion(), getCommonHandler());
		return codes[0].equals("0") ? codes[1] : codes[0];
	}

	/**
	 * @return		transfer status
	 */
	@Override
	public String buildMessage(SimpleNode node) {
		Debug.info("FcTransferBKLHandler getTransferStatus");

		return FcTransferCommonUtil.getStatusMode(node);
	}

	/**
	 * Builds the transfer request.
	 *
	 * @param retreived	request node
	 */
	@Override
	public void loadFromNode(SimpleNode retreived) {

		// Builds exactly one transfer node. The common input page writes first, then input pages
		// 2, 4 and 5, and then the computed charge bearer and execution date are set.
		SimpleNode[] fcTransfer = new SimpleNode[1];
		fcTransfer[0] = new SimpleNode();
		getCommonHandler().inputPage.writeToNode(fcTransfer[0]);
		input2Page.saveToNode(fcTransfer[0]);
		input4Page.saveToNode(fcTransfer[0]);
		input5Page.saveToNode(fcTransfer[0]);

		fcTransfer[0].set("chargeBearer",getChargeBearer());

		fcTransfer[0].set("executionDate", getExecutionDate());

		// transferType "S" is set only when the context is not type B.
		if (!getContext().isTypeB()) fcTransfer[0].set("transferType","S");

		// Stored under "transfers". checkNode reads it back from "transactionRequest.transfers".
		retreived.set("transfers", fcTransfer);

		Debug.debug("built request: " + retreived);
	}

	/**
	 * Fills the pages from a saved request.
	 *
	 * @param retreived	saved request
	 */
	@Override
	public void checkNode(SimpleNode retreived) {

		// The common handler is filled first, then the three pages, then the additional parameters
		// written by bindNode.
		SimpleNode fcTransfer = retreived.getNodePath("transactionRequest.transfers");
		Debug.debug("fillFromRequest: " + fcTransfer);

		getCommonHandler().checkNode(retreived);

		input2Page.fillFromRequest(fcTransfer);
		input4Page.fillFromRequest(fcTransfer);
		input5Page.fillFromRequest(fcTransfer);

		SimpleNode[] values = retreived.getNodeArray("additionalParameters");
		Debug.debug("fillFromRequest additionalParameters: " + values);
		// EXECUTION_DATE
		if(!(this instanceof FcTransferBKVHandler)) {
			// The BKV subclass neither reads nor writes EXECUTION_DATE, matching bindNode. Only
			// the value "Y" ticks the same-day box.
			input4Page.sameDayCheckbox.setState(getFcTransfer().getNodeValueByName(
				values,"EXECUTION_DATE").equals("Y"));
		}

		getCommonHandler().setChargeFlags(values,input5Page.chargeBearerCheckbox,input5Page.chargeBearerFcCheckbox);

		// Applied here and again after the paymentconfirmation handler below, because
		// updateNotificationFlags can reset the editable fields when notifications are off.
		input5Page.setConfirmationChoices(values);
		getFcTransfer().updateCheckboxes(input5Page.signCheckbox, input5Page.bookCheckbox);

		// SAVE_PARTNER "Y" restores the tick that bindNode wrote from notifyCheckbox.
		input5Page.notifyCheckbox.setState(getFcTransfer().getNodeValueByName(
				values,"SAVE_PARTNER").equals("Y"));

		getCommonHandler().updateChargeCheckboxes(input2Page.beneficiaryCountryChoice.getDisplayedItem(),input4Page.amountCurrencyChoice.getDisplayedItem(),input4Page.currencyChoice.getDisplayedItem(), input5Page.chargeBearerCheckbox,input5Page.chargeBearerFcCheckbox);

		// The change handlers are replayed so dependent formats, masks and same-day options match
		// the loaded values.
		handleChoice(input4Page,"currency");

		handleChoice(input2Page,"beneficiarycountrycode");
		handleChoice(input2Page,"beneficiaryaccountformat");
		handleChoice(input2Page,"beneficiarybankcountrycode");
		handleChoice(input2Page,"chargeaccountnumber");

		// notifications & addresses
		handleChoice(input5Page, "paymentconfirmation");
		input5Page.setConfirmationChoices(values);
		
		// The checkbox handlers run last, so the fax, email and mask state follow the restored
		// notification choices.
		handleCheckbox(input5Page, "notificationbyfax");
		handleCheckbox(input5Page, "notificationbyemail");
		handleCheckbox(input5Page, "hungarianfax");

	}

	/**
	 * Adds the additional parameters of the transfer.
	 *
	 */
	@Override
	public void bindNode(SimpleNode retreived) {

		// LOGIC_VERSION
		retreived.add("additionalParameters", getFcTransfer().createNameValueNode("LOGIC_VERSION", getFcTransfer().getLogicVersion()));

		// EXECUTION_DATE=Y or N
		if (!(this instanceof FcTransferBKVHandler)) {
			// Written as a Y or N flag from the same-day checkbox, and read back in checkNode.
			retreived.add("additionalParameters", getFcTransfer().createNameValueNode("EXECUTION_DATE", getCheckboxFlag(input4Page.sameDayCheckbox)));
		}

		// The charge and notification parameters are read back in checkNode by setChargeFlags and
		// setConfirmationChoices.
		getCommonHandler().writeChargeBearer(input5Page.chargeBearerCheckbox,input5Page.chargeBearerFcCheckbox,retreived);

		// notifications
		getCommonHandler().writeNotifications(input5Page, retreived);

		// SAVE_PARTNER=Y or N
		retreived.add("additionalParameters", getFcTransfer().createNameValueNode("SAVE_PARTNER",getCheckboxFlag(input5Page.notifyCheckbox)));
	}

	/**
	 * Stores partner data into the node.
	 *
	 */
	@Override
	public void updateNode(SimpleNode values) {

		// The partner keys written here are the ones the beneficiaryname branch of handleChoice
		// reads back, so both sides must use the same names.
		getCommonHandler().updateNode(values);

			values.set("pCountryCode",input2Page.beneficiaryCountryChoice.getDisplayedItem());
			values.set("pBankName",input2Page.bankNameField.getValue());
			values.set("pBankAddress",input2Page.bankAddressField.getValue());
			values.set("pBankCountryCode",input2Page.bankCountryChoice.getDisplayedItem());
			values.set("pBankSwiftCode",input2Page.swiftCodeField.getValue());
			values.set("pBankId",input2Page.bankIdField.getValue());

			values.set("pAccountNumberFormat", input2Page.accountFormatChoice.getDisplayedItem());
			// The account number is stored through setFormattedValue using the selected account
			// format.
			FcTransferCommonUtil.setFormattedValue(values,"pAccountNumber",input2Page.accountField.getValue(),input2Page.accountFormatChoice.getDisplayedItem());

			values.set("pNarrative",input4Page.narrativeArea.getText());

			values.set("chargeAccount",input5Page.chargeAccountChoice.getDisplayedItem());

			FcTransferCommonUtil.setNotificationData(values,input5Page);
		
			// The SWIFT copy flag is stored as a boolean, and handleChoice restores it with
			// getBoolean.
			values.setBoolean("swiftCopy", input5Page.swiftCopyCheckbox.isState());
	}

	/**
	 * @return page
	 */
	@Override
	public FcTransferCommonInputPage getInputPage() {
		// Returns input5Page, the input page that holds the charge account, notification and sign
		// fields.
		return input5Page;
	}
	/**
	 * @return page
	 */
	@Override
	public FcTransferCommonAnswerPage getAnswerPage() {
		// This is the answer page whose beneficiary labels processSubmitArray fills.
		return answerPage;
	}
	/**
	 * @return page
	 */
	@Override
	public FcTransferCommonSummaryPage getSummaryPage() {
		// This is the summary page whose checkboxes and beneficiary labels processSubmit fills.
		return summaryPage;
	}

	/**
	 * @return whether the node can be skipped
	 */
	@Override
	public boolean canSkip(SimpleNode simple) {
		// Whether the node can be skipped is decided entirely by the common handler's
		// isEurAndTwoTransfer check.
		return getCommonHandler().isEurAndTwoTransfer(simple);
	}

}
