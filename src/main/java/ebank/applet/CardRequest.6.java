package ebank.applet;

import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.util.Date;
import java.util.StringTokenizer;

public class CardRequest extends BaseTransactionFunction {

        SummaryPage cardSummaryPage;
        SummaryPage summaryPageB;
        SummaryPage summaryPageC;
        SummaryPage feeSummaryPage;
		SummaryPage summaryPageI;
		SummaryPage summaryPageS;

		BasePage basePage1;
		BasePage basePage2;
		BasePage basePage5;
		BasePage addressPage;
		BasePage basePage7;
		BasePage basePage9;
		BasePage accountPage;
		BasePage basePage14;
		BasePage basePage15;
        BasePage assurancePage;
        BasePage assuranceAPage;
        BasePage basePage24;
        BasePage basePage25;

		IBitmapButton debitEditButton;
		IBitmapButton debitDeleteButton;
		IBitmapButton deleteButton;
		IBitmapButton chargeNextButton;
		IBitmapButton chargeEditButton;
		IBitmapButton chargeAddButton;
		IBitmapButton chargePrevButton;
		IBitmapButton bookNextButton;
		IBitmapButton bookEditButton;
		IBitmapButton bookAddButton;
		IBitmapButton bookPrevButton;

        IChoice cardTypeChoice;
        IChoice cardChoice2;
		IChoice cardChoiceList;
		IChoice cautionCoverChoice;
		IChoice cautionCurrencyChoice;
		IChoice cautionPeriodChoice;
		IChoice cautionRenewalChoice;
        IChoice takeoverBranchChoice;
        IChoice takeoverBranchChoiceA;
        IChoice otherBankCardChoice;
        IChoice otherBankRelationChoice;
        IChoice cardChoice;
        IChoice cardKindChoiceA;
        IChoice cardKindChoiceD;
		IChoice cardKindChoice;
		IChoice requestModeChoice;
		IChoice cardAccountChoice;
		IChoice cautionCoverTypeChoice;
		IChoice cautionPeriodChoiceTwo;
		IChoice cautionCurrencyChoiceTwo;
		IChoice cautionRenewalChoiceTwo;
		IChoice assuranceChoice;
		IChoice regionCodeChoice;
		IChoice askChoice;
		IChoice creditTakeoverBranchChoice;
		IChoice assuranceCardChoice;
		IChoice assuranceAChoice;
		IChoice creditTakeoverBranchChoiceA;
		IChoice otherCardChoice;
		IChoice cardChoice3;
        IChoice ownedCardsChoice;
        IChoice bankOfCardsChoice;
        IChoice creditTakeoverChoice;
        IChoice creditTakeoverChoiceA;

		ITextField cardContactField;
		ITextField cardPhoneField;
		ITextField cautionAmountField;
		ITextField cautionDepositNumberField;
		ITextField cautionDepositAmountField;
		ITextField mobileServiceNumberField;

		ILabel debitHintLabel;
		ILabel creditHintLabel;
		ILabel labelField3;
		ILabel cardHintLabel;
		ILabel assuranceALabel;
		ILabel assuranceLabel;
		ILabel labelField31;
		ILabel labelField32;

        ITable cardListTable;
		ITable cardTableL;
        ITable cardTableJ;
		/**
		 * tableChanged reads dirtyFlag together with flag2 or carCreditFlag to decide whether rows
		 * may be edited.
		 */
		boolean dirtyFlag= false;
		boolean flag2= false;
		boolean carCreditFlag= false;
		boolean creditSelected= false;
		boolean alternateFlag= false;
		boolean flag6= false;
		boolean continuedFlag= false;

		/**
		 * This is a one-shot format override for validateDate, which falls back to "format.date"
		 * when it is null.
		 */
		IDateFormat dateFormat15;

	/**
	 * Holds the date parsed by the last validateDate call, or null if that parse failed.
	 */
	Date date= null;

	Help help;

    @Override
    public void tableChanged(BasePage basePage, ITable table, int selectedIndex) {
		if (table == cardTableJ) {
			if (state != 3) bookEditButton.setEnabled(false);

			bookNextButton.setEnabled(false);
			boolean editAllowed= true;
			alternateFlag= false;
			creditSelected= false;
			for (int i= 0; i < cardTableJ.getRowCount(); i++ ) {
				if (cardTableJ.getCellText(i, 2).equals("CREDIT")) {
					if (cardTableJ.getCellText(i, 3).startsWith("PC")) {
						creditSelected= true;
						// A single CREDIT "PC" row without both dirtyFlag and flag2 disables
						// editing for the whole table.
						if (!dirtyFlag || !flag2)
							editAllowed = false;
					}
				}
				else if (cardTableJ.getCellText(i, 2).equals("DEBIT")) {
					// The trailing space matters. "P" entries get labels of the form "P " plus
					// code, while "PE" entries are joined without a space, so only plain P kinds
					// match here.
					if (cardTableJ.getCellText(i, 3).startsWith("P ")) {
						alternateFlag= true;
						// A single DEBIT "P " row without both dirtyFlag and carCreditFlag
						// disables editing for the whole table.
						if ( !dirtyFlag || !carCreditFlag)
							editAllowed= false;
					}
				}
			}
			if (state != 3) bookEditButton.setEnabled(editAllowed);
			bookNextButton.setEnabled(alternateFlag || creditSelected);
			// With rows present, prev and add are enabled and flag6 set only outside state 1. In
			// state 1 they keep whatever they had.
			if (cardTableJ.getRowCount() > 0) {
				if (state != 1) {
					bookPrevButton.setEnabled(true);
					bookAddButton.setEnabled(true);
					flag6= true;
				}
			}
			else {
				bookPrevButton.setEnabled(false);
				bookAddButton.setEnabled(false);
				bookEditButton.setEnabled(false);
				flag6= false;
			}
		}
		else if (table == cardTableL) {
			if ( state != 3) chargeEditButton.setEnabled(false);

			chargeNextButton.setEnabled(false);
			boolean editAllowed= true;
			for (int i= 0; i < cardTableL.getRowCount(); i++ ) {
				if (cardTableL.getCellText(i, 3).startsWith("C")) {
					alternateFlag= true;
					if (!dirtyFlag || !alternateFlag)
						editAllowed = false;
				}
			}
			if (state != 3)
				chargeEditButton.setEnabled(editAllowed);
			chargeNextButton.setEnabled(alternateFlag);
			if (cardTableL.getRowCount() > 0) {
				chargePrevButton.setEnabled(true);
				chargeAddButton.setEnabled(true);
				flag6= true;
			}
			else {
				chargePrevButton.setEnabled(false);
				chargeAddButton.setEnabled(false);
				chargeEditButton.setEnabled(false);
				flag6= false;
			}
		}
		else if (table == cardListTable) {
			// Only this method sets continuedFlag, and it is set only here. Once state 3 has been
			// seen, debitEditButton is enabled whenever the list has rows.
			if (state == 3) {
                continuedFlag= true;
			}
			if (cardListTable.getRowCount() > 0) {
				debitDeleteButton.setEnabled(true);
				deleteButton.setEnabled(true);
				if (continuedFlag) {
					debitEditButton.setEnabled(true);
				}
				flag6= true;
		   }
		   else {
				debitDeleteButton.setEnabled(false);
				deleteButton.setEnabled(false);
				debitEditButton.setEnabled(false);
				flag6 = false;
		  }
		}
	}

	/**
	 * Parses the field and checks it against today. With flag true, a later date is rejected; with
	 * flag false, an earlier date is rejected, but only while the field is enabled. Today itself
	 * always passes. Leaves the parsed value in date, which stays null when parsing fails.
	 */
	private boolean validateDate(ITextField field, boolean flag) {
		date = null;
		Object dateStr = null;
		Date today;
		try {
			// A caller may preset dateFormat15, as validateShortDate does. Otherwise the default
			// "format.date" is loaded.
			if (dateFormat15 == null) dateFormat15 = (IDateFormat)resources.getObject("format.date");
			date = dateFormat15.parse(field.getText());
			today = context.currentDate;

			// Cleared only after a successful parse, so a preset format applies to one call. If
			// parsing fails, the preset stays for the next call.
			dateFormat15 = null;
		} catch (Exception e) {
	  		Debug.error("Hiba : ", e);
	 		return false;
		}


		if (flag) {
			if (today.before(date)) {
				field.setBackground((Color)resources.getObject("color.textfield.error"));
				showDialog("warning", "errordaycomptodaybefore", new String[] { "ok" });
					return false;
			}
		}
		else {
			if (field.isEnabled()
				&& today.after(date)) {
				field.setBackground((Color)resources.getObject("color.textfield.error"));
				showDialog("warning", "errordaycomptodayafter", new String[] { "ok" });
				return false;
			}
		}

   		return true;
	}

    /**
     * Text shorter than 7 characters is read as day.month, and only month > 12 is rejected. "15.3"
     * passes, "15" fails because the second token is missing, "15.13" fails, and "32.1" passes. A
     * blank month token leaves month at 0, which is accepted. Longer text must parse with
     * "format.shortdate1" and must not be after today.
     */
    private boolean validateShortDate(ITextField field) {
        if (field.getText().length() < 7) {
            int day = 0;
            int month = 0;
            String dateV = "";
            String verir = "";
            StringTokenizer tokenizer =
                new StringTokenizer(field.getText(), ".");
            try {
                dateV = tokenizer.nextToken();
                if (!dateV.trim().equals(""))
                    day =
                        Integer.parseInt(dateV);
                verir = tokenizer.nextToken();
                if (!verir.trim().equals(""))
                    month =
                        Integer.parseInt(verir);
                if (month > 12) {
					throw new Exception();
				}
			} catch (Exception e) {
				field.setBackground((Color)resources.getObject("color.textfield.error"));
				showDialog("warning", "errordateformat", new String[] { "ok" });
				return false;
			}
		}
		else {
			dateFormat15 = (IDateFormat)resources.getObject("format.shortdate1");
			return validateDate(field, true);
		}

		return true;
	}

    /**
     * Pads a one-character code with a space so labels match the ones built in dependencyChanged.
     * For example, {"C","UB"} gives "C UB" and {"CE","UB"} gives "CEUB". Needs at least two
     * elements.
     */
    private String buildCardLabel(String[] ss) {
		String space = ss[0].length() == 1 ? " " : "";
		return ss[0] + space + ss[1];
	}

	/**
	 * Acts only in the booked state. It removes every row whose fourth column is "N", but keeps
	 * the currently selected label so the user's choice survives. With no selection, all such rows
	 * are removed. Every row needs at least four columns.
	 */
	private void removeCardsFromChoice(String[][] s, IChoice c) {
        Debug.debug("removeCard");
		if (isStateBooked()) {
			for (int i= 0; i < s.length; i++) {
				boolean flag= s[i][3].equals("N");
				String cardinfo;
				cardinfo = buildCardLabel(s[i]);

				if (flag) {
					if (c.getSelectedValue() != null) {
						if (!c.getSelectedValue().equals(cardinfo)) {
                            Debug.debug( "remove card: "+cardinfo);
                            UIUtils.selectChoice(c, cardinfo);
                        }
                    } else {
                        Debug.debug( "remove card: "+cardinfo);
                        UIUtils.selectChoice(c, cardinfo);
                    }
				}
            }
		}
	}

    @Override
    public void dependencyChanged(BasePage basePage, String dependID) {
        Debug.info("bp, id = "+dependID);
        if (basePage == basePage14) {
           if (dependID.equals("cardkind")) {
              String[][] depends;
              if (cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
                  depends = context.getDictionary().getEntries(dictionaryKeysC[1]);
                  cardKindChoiceD.removeAllItems();
				   // DEBIT offers only "P" and "PE" entries that pass isAllowed. "P" gets a space
				   // before the code and "PE" does not, matching buildCardLabel and the "P "
				   // prefix test in tableChanged.
				   for (int i= 0; i < depends.length; i++)
					   if ( isAllowed(depends[i][3])) {
					   if (depends[i][0].equals("P"))
					   {
						   cardKindChoiceD.addItem(
										  depends[i][2],
										  depends[i][0] + " " + depends[i][1]);
                       }
					   else if (depends[i][0].equals("PE"))
							   cardKindChoiceD.addItem(
										  depends[i][2],
										  depends[i][0] + depends[i][1]);
				   }
                // Switching to DEBIT clears the caution amount and mobile number as it hides them,
                // so values entered for CREDIT do not carry over.
                creditHintLabel.setVisible(false);
                cautionAmountField.setText("");
				cautionAmountField.setEnabled(false);
                cautionAmountField.setVisible(false);
				cautionAmountField.setReadOnly(true);
				cautionAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
				debitHintLabel.setVisible(true);
				cardAccountChoice.setEnabled(true);
				cardAccountChoice.setVisible(true);
				cardAccountChoice.getEditor().setReadOnly(false);
				cardHintLabel.setVisible(true);
                assuranceCardChoice.setEnabled(true);
                assuranceCardChoice.setVisible(true);
                assuranceCardChoice.getEditor().setReadOnly(false);
                askChoice.setSelectedText("");
                askChoice.setVisible(false);
                askChoice.setEnabled(false);
                askChoice.getEditor().setReadOnly(true);
                labelField3.setVisible(false);
                regionCodeChoice.setSelectedText("");
                regionCodeChoice.setVisible(false);
                regionCodeChoice.setEnabled(false);
                regionCodeChoice.getEditor().setReadOnly(true);
                mobileServiceNumberField.setText("");
                mobileServiceNumberField.setVisible(false);
                mobileServiceNumberField.setEnabled(false);
                mobileServiceNumberField.setReadOnly(true);
				labelField31.setVisible(false);
				labelField32.setVisible(false);
				help.setVisible(false);
				setCardButtonsVisible(false, true);
              } else  if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                // CREDIT offers only "PC" entries that pass isAllowed, joined to their code
                // without a space.
                depends =
                context.getDictionary().getEntries(dictionaryKeysC[1]);
                cardKindChoiceD.removeAllItems();
                for (int i = 0; i < depends.length; i++)
                    if (depends[i][0].equals("PC") && isAllowed(depends[i][3]))
                        cardKindChoiceD.addItem(
                                       depends[i][2],
                                       depends[i][0] + depends[i][1]);
                creditHintLabel.setVisible(true);
                cautionAmountField.setVisible(true);
				cautionAmountField.setEnabled(true);
				cautionAmountField.setReadOnly(false);
                debitHintLabel.setVisible(false);
                cardAccountChoice.setSelectedText("");
                cardAccountChoice.setEnabled(false);
                cardAccountChoice.setVisible(false);
                cardAccountChoice.getEditor().setReadOnly(true);
				cardAccountChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                cardHintLabel.setVisible(false);
                assuranceCardChoice.setSelectedText("");
                assuranceCardChoice.setEnabled(false);
                assuranceCardChoice.setVisible(false);
                assuranceCardChoice.getEditor().setReadOnly(true);
				assuranceCardChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                askChoice.setSelectedText("");
                askChoice.setVisible(true);
				askChoice.setEnabled(true);
                askChoice.getEditor().setReadOnly(false);
				askChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				labelField3.setVisible(true);
				regionCodeChoice.setSelectedText("");
				regionCodeChoice.setVisible(true);
                regionCodeChoice.setEnabled(true);
                regionCodeChoice.getEditor().setReadOnly(false);
				regionCodeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                mobileServiceNumberField.setText("");
                mobileServiceNumberField.setVisible(true);
                mobileServiceNumberField.setEnabled(true);
                mobileServiceNumberField.setReadOnly(false);
				mobileServiceNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
				labelField31.setVisible(true);
				labelField32.setVisible(true);
				help.setVisible(true);
				setCardButtonsVisible(true, false);
              }
			// Re-runs the request-mode rule after a card-kind switch, because that rule enables
			// the caution amount only for CREDIT and would otherwise leave it as the previous kind
			// set it.
			if (requestModeChoice.getSelectedValue() != null)
                   if (!requestModeChoice.getSelectedText().equals("")) dependencyChanged(basePage15, "cardreqmodpm");
           }
           else
           if (dependID.equals("cardtype")) {
               // Drops the "N" entries before the selection is read below. The current selection
               // is always kept.
               removeCardsFromChoice(
               context.getDictionary()
                       .getEntries(dictionaryKeysC[1]),
               cardKindChoiceD);
               // The match is case-insensitive on the displayed text. A GOLD CREDIT card fixes
               // both assurance choices to the same resource text, makes them read-only, and
               // mirrors that text in both labels.
               if ((cardKindChoiceD.getSelectedText().trim().toUpperCase().indexOf(
                       "GOLD")
				   != -1)
				   && cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                 assuranceChoice.setSelectedText(
                 resources.getString(
                         "CardRequest.lb.lbassurancepano"));
                 assuranceChoice.setEnabled(false);
                 assuranceChoice.getEditor().setReadOnly(true);
				 assuranceLabel.setText(
                         resources.getString(
                                 "CardRequest.lb.lbassurancepano"));
				 assuranceChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				 assuranceAChoice.setSelectedText(
				 resources.getString(
						 "CardRequest.lb.lbassurancepano"));
				 assuranceAChoice.setEnabled(false);
				 assuranceAChoice.getEditor().setReadOnly(true);
				 assuranceALabel.setText(
						 resources.getString(
								 "CardRequest.lb.lbassurancepano"));
				assuranceAChoice.setBackground((Color)resources.getObject("color.textfield.background"));
             } else {
                assuranceChoice.setSelectedText("");
				assuranceChoice.setEnabled(true);
				assuranceChoice.getEditor().setReadOnly(false);
				assuranceAChoice.setSelectedText("");
				assuranceAChoice.setEnabled(true);
				assuranceAChoice.getEditor().setReadOnly(false);
            }
			   // A PE DEBIT card clears and disables the whole request-mode and caution block. Any
			   // other card re-enables it and keeps the existing values.
			   if (cardKindChoiceD.getSelectedValue().startsWith("PE") && cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
				   requestModeChoice.setSelectedText("");
                  requestModeChoice.setEnabled(false);
				  requestModeChoice.getEditor().setReadOnly(true);
				  requestModeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionCoverTypeChoice.setSelectedText("");
                  cautionCoverTypeChoice.setEnabled(false);
				  cautionCoverTypeChoice.getEditor().setReadOnly(true);
				  cautionCoverTypeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionDepositNumberField.setText("");
                  cautionDepositNumberField.setEnabled(false);
				  cautionDepositNumberField.setReadOnly(true);
				  cautionDepositNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionDepositAmountField.setText("");
                  cautionDepositAmountField.setEnabled(false);
				  cautionDepositAmountField.setReadOnly(true);
				  cautionDepositAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionCurrencyChoiceTwo.setSelectedText("");
                  cautionCurrencyChoiceTwo.setEnabled(false);
				  cautionCurrencyChoiceTwo.getEditor().setReadOnly(true);
				  cautionCurrencyChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionPeriodChoiceTwo.setSelectedText("");
				  cautionPeriodChoiceTwo.setEnabled(false);
				  cautionPeriodChoiceTwo.getEditor().setReadOnly(true);
				  cautionPeriodChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionRenewalChoiceTwo.setSelectedText("");
				  cautionRenewalChoiceTwo.setEnabled(false);
				  cautionRenewalChoiceTwo.getEditor().setReadOnly(true);
				  cautionRenewalChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
			   } else {
                  requestModeChoice.setEnabled(true);
                  requestModeChoice.getEditor().setReadOnly(false);
                  cautionCoverTypeChoice.setEnabled(true);
                  cautionCoverTypeChoice.getEditor().setReadOnly(false);
                  cautionDepositNumberField.setEnabled(true);
                  cautionDepositNumberField.setReadOnly(false);
                  cautionDepositAmountField.setEnabled(true);
                  cautionDepositAmountField.setReadOnly(false);
                  cautionCurrencyChoiceTwo.setEnabled(true);
                  cautionCurrencyChoiceTwo.getEditor().setReadOnly(false);
                  cautionPeriodChoiceTwo.setEnabled(true);
                  cautionPeriodChoiceTwo.getEditor().setReadOnly(false);
                  cautionRenewalChoiceTwo.setEnabled(true);
                  cautionRenewalChoiceTwo.getEditor().setReadOnly(false);
              }

              // Order matters: the request-mode rule runs first, and mode "02" clears the cover
              // type, so the cover rule below then sees empty text and is skipped. This keeps
              // re-enabled fields disabled wherever the current mode or cover would disable them.
              if (requestModeChoice.getSelectedValue() != null)
                   if (!requestModeChoice.getSelectedText().equals("")) dependencyChanged(basePage15, "cardreqmodpm");

              if (cautionCoverTypeChoice.getSelectedValue() != null)
                if (!cautionCoverTypeChoice.getSelectedText().equals("")) dependencyChanged(basePage15, "cardcollpm");
            }
		}
		else if ( basePage == basePage15) {
           if (dependID.equals("cardreqmodpm")) {

		   // Mode "01" enables cover type, period and renewal. The caution amount is enabled only
		   // for CREDIT, and the deposit fields are left to the cover rule.
		   if (requestModeChoice.getSelectedValue().trim().equals("01")) {
               if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) { 
                  cautionAmountField.setEnabled(true);
				  cautionAmountField.setReadOnly(false);
               }
			   cautionCoverTypeChoice.setEnabled(true);
               cautionCoverTypeChoice.getEditor().setReadOnly(false);
				cautionPeriodChoiceTwo.setEnabled(true);
               cautionPeriodChoiceTwo.getEditor().setReadOnly(false);
				cautionRenewalChoiceTwo.setEnabled(true);
                cautionRenewalChoiceTwo.getEditor().setReadOnly(false);
		   } else if (requestModeChoice.getSelectedValue().trim().equals("02")) {
                  if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                     cautionAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
                     cautionAmountField.setEnabled(false);
                     cautionAmountField.setReadOnly(true);
				    cautionAmountField.setText("");
                  }
				cautionCoverTypeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
               cautionDepositNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
               cautionDepositAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
               cautionCurrencyChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
                cautionPeriodChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
                cautionRenewalChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
												
					cautionCoverTypeChoice.setEnabled(false);
                 cautionCoverTypeChoice.getEditor().setReadOnly(true);
				 cautionCoverTypeChoice.setSelectedText("");
                 cautionDepositNumberField.setEnabled(false);
                 cautionDepositNumberField.setReadOnly(true);
                 cautionDepositNumberField.setText("");
                 cautionDepositAmountField.setEnabled(false);
                 cautionDepositAmountField.setReadOnly(true);
                 cautionDepositAmountField.setText("");
                 cautionCurrencyChoiceTwo.setEnabled(false);
                 cautionCurrencyChoiceTwo.getEditor().setReadOnly(true);
				 cautionCurrencyChoiceTwo.setSelectedText("");
                 cautionPeriodChoiceTwo.setEnabled(false);
                 cautionPeriodChoiceTwo.getEditor().setReadOnly(true);
                 cautionPeriodChoiceTwo.setSelectedText("");
                 cautionRenewalChoiceTwo.setEnabled(false);
                 cautionRenewalChoiceTwo.getEditor().setReadOnly(true);
				 cautionRenewalChoiceTwo.setSelectedText("");

			}
		   }
           // This is checked independently of the mode branch above. Cover "02" enables the
           // deposit fields, "01" clears and disables them, and any other value leaves them
           // unchanged.
           if (dependID.equals("cardcollpm")) { 
                  if (cautionCoverTypeChoice.getSelectedValue().trim().equals("02")) {
                      cautionDepositNumberField.setEnabled(true);
                      cautionDepositNumberField.setReadOnly(false);
                      cautionDepositAmountField.setEnabled(true);
                      cautionDepositAmountField.setReadOnly(false);
                      cautionCurrencyChoiceTwo.setEnabled(true);
				      cautionCurrencyChoiceTwo.getEditor().setReadOnly(false);
				  }  else if (cautionCoverTypeChoice.getSelectedValue().trim().equals("01")) {
					  cautionDepositNumberField.setEnabled(false);
					  cautionDepositNumberField.setReadOnly(true);
					  cautionDepositNumberField.setText("");
					  cautionDepositAmountField.setEnabled(false);
                      cautionDepositAmountField.setReadOnly(true);
					  cautionDepositAmountField.setText("");
                      cautionCurrencyChoiceTwo.setEnabled(false);
				      cautionCurrencyChoiceTwo.getEditor().setReadOnly(true);
					  cautionCurrencyChoiceTwo.setSelectedText("");
					  cautionDepositNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
					  cautionDepositAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
					  cautionCurrencyChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
				  }

		   }
		}
        else if (basePage == assurancePage) {
            if (dependID.equals("assurancepm")) {
              assuranceLabel.setText(assuranceChoice.getSelectedText());
			} else if (dependID.equals("smspa")) {
                // "1" enables the mobile number and region, "0" clears and disables them, and any
                // other value changes nothing.
                if (askChoice.getSelectedValue().trim().equals("1")) {
					mobileServiceNumberField.setEnabled(true);
					mobileServiceNumberField.setReadOnly(false);
                    regionCodeChoice.setEnabled(true);
                    regionCodeChoice.getEditor().setReadOnly(false);
                } else if (askChoice.getSelectedValue().trim().equals("0")) {
					mobileServiceNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
                    regionCodeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
					mobileServiceNumberField.setEnabled(false);
                    mobileServiceNumberField.setReadOnly(true);
					mobileServiceNumberField.setText("");
                    regionCodeChoice.setEnabled(false);
                    regionCodeChoice.getEditor().setReadOnly(true);
                    regionCodeChoice.setSelectedText("");
                }
            } else if (dependID.equals("regiocodepa")) {
				// Changing the region clears the number, because the accepted length changes: "6N"
				// for region "60" and "7N" for every other region.
				mobileServiceNumberField.setText("");
				regionCodeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				if (regionCodeChoice.getSelectedValue().equals("60")) {
					mobileServiceNumberField.setFormat("6N");
				} else
				{
					mobileServiceNumberField.setFormat("7N");
				}
            } else if (dependID.equals("takeoverm")) {
                // Only "B" enables the branch choice. Every other value clears and disables it.
                if (creditTakeoverChoice.getSelectedValue().trim().equals("B")) {
                    creditTakeoverBranchChoice.setEnabled(true);
                    creditTakeoverBranchChoice.getEditor().setReadOnly(false);
                } else  { 
                   creditTakeoverBranchChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                   creditTakeoverBranchChoice.setEnabled(false);
                  creditTakeoverBranchChoice.getEditor().setReadOnly(true);
                  creditTakeoverBranchChoice.setSelectedText("");
                 }
            }
        }
        else if (basePage == assuranceAPage) {
            if (dependID.equals("assurancepm")) {
              assuranceALabel.setText(assuranceAChoice.getSelectedText());
            } else if (dependID.equals("takeovera")) {
                if (creditTakeoverChoiceA.getSelectedValue().trim().equals("B")) {
                    creditTakeoverBranchChoiceA.setEnabled(true);
                    creditTakeoverBranchChoiceA.getEditor().setReadOnly(false);
                } else  { 
                   creditTakeoverBranchChoiceA.setBackground((Color)resources.getObject("color.textfield.background"));
                   creditTakeoverBranchChoiceA.setEnabled(false);
                  creditTakeoverBranchChoiceA.getEditor().setReadOnly(true);
                  creditTakeoverBranchChoiceA.setSelectedText("");
                 }
            }
        }
	   else if (basePage == basePage24) {
			if (dependID.equals("othercardep")) {
				if (!otherCardChoice.getSelectedValue().trim().equals("")) {
					cardChoice3.setEnabled(true);
					cardChoice3.getEditor().setReadOnly(false);
				} else  { 
				   cardChoice3.setBackground((Color)resources.getObject("color.textfield.background"));
				   cardChoice3.getEditor().setReadOnly(true);
				   cardChoice3.setSelectedText("");
				 }
			}
		}
		else if (basePage == basePage25) {
            if (dependID.equals("otherbankcardspp")) {
                // Both "NO" and an empty selection clear and disable the bank choice.
                if (ownedCardsChoice.getSelectedValue().trim().equals("NO") || ownedCardsChoice.getSelectedValue().trim().equals("")) {
				   bankOfCardsChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				   bankOfCardsChoice.setEnabled(false);
				  bankOfCardsChoice.getEditor().setReadOnly(true);
				  bankOfCardsChoice.setSelectedText("");
                }
				else  { 
                    bankOfCardsChoice.setEnabled(true);
                    bankOfCardsChoice.getEditor().setReadOnly(false);
				 }
			}
		}
       else if (basePage == basePage5) {
            // A key of "T" hides the "CE"+"UB" entry. "C" entries get a space before the code and
            // "CE" entries do not, so the "CEUB" key below matches the joined form.
            if (dependID.equals("cardchoicee")) {
              boolean uaccount= true;
				if (cardChoice2.getSelectedKey().equals("T"))
                   uaccount= false;
               String[][] depends =
                       context.getDictionary()
                               .getEntries(dictionaryKeysB[1]);
                cardChoiceList.removeAllItems();
                for (int i = 0; i < depends.length; i++)
					if ( isAllowed(depends[i][3])) {
					if (depends[i][0].equals("C")) {
                        cardChoiceList.addItem(
                                depends[i][2],
                                depends[i][0]
                                        + " "
                                        + depends[i][1]);
					} else if (
							   depends[i][0].equals("CE")
									   && (uaccount
												   ||  !(depends[i][1]
                                                   .equals("UB"))))
						cardChoiceList.addItem(
								depends[i][2],
                                depends[i][0] + depends[i][1]);
                }
              } else
              if (dependID.equals("cardtype")) {
                removeCardsFromChoice(
                context.getDictionary()
                        .getEntries(dictionaryKeysB[1]),
                cardChoiceList);

                // "CEUB" locks and disables the cover, contact, phone and caution choices but
                // keeps their values.
                if (cardChoiceList.getSelectedKey().equals("CEUB")) {
                    cautionCoverChoice.setLocked(true);
					cautionCoverChoice.setEnabled(false);
					cardPhoneField.setReadOnly(true);
                    cardPhoneField.setEnabled(false);
					cardContactField.setReadOnly(true);
                    cardContactField.setEnabled(false);
					cautionCurrencyChoice.setLocked(true);
                    cautionCurrencyChoice.setEnabled(false);
					cautionPeriodChoice.setLocked(true);
                    cautionPeriodChoice.setEnabled(false);
					cautionRenewalChoice.setLocked(true);
                    cautionRenewalChoice.setEnabled(false);
                } else {
                    cautionCoverChoice.setLocked(false);
					cautionCoverChoice.setEnabled(true);
					// Resets cover to its first item, which must exist. The cover rule below then
					// re-derives contact, phone and currency from that item.
					cautionCoverChoice.select(cautionCoverChoice.getItem(0));
					cardPhoneField.setEnabled(true);
					cardContactField.setEnabled(true);
					cautionCurrencyChoice.setEnabled(true);
					cautionPeriodChoice.setEnabled(true);
					cautionPeriodChoice.setLocked(false);
					cautionRenewalChoice.setEnabled(true);
					cautionRenewalChoice.setLocked(false);
                    dependencyChanged(addressPage, "cardcollem");
                }
            }
        } else if (basePage == addressPage) {
			if (dependID.equals("cardcollem")) {
                  // Cover "02" enables contact, phone and currency, "01" clears and disables them,
                  // and other values change nothing.
                  if (cautionCoverChoice.getSelectedValue().trim().equals("02")) {
					  cardContactField.setEnabled(true);
					  cardContactField.setReadOnly(false);
					  cardPhoneField.setEnabled(true);
					  cardPhoneField.setReadOnly(false);
                      cautionCurrencyChoice.setEnabled(true);
				      cautionCurrencyChoice.getEditor().setReadOnly(false);
				  }  else if (cautionCoverChoice.getSelectedValue().trim().equals("01")) {
					  cardContactField.setBackground((Color)resources.getObject("color.textfield.background"));
					  cardPhoneField.setBackground((Color)resources.getObject("color.textfield.background"));
					  cautionCurrencyChoice.setBackground((Color)resources.getObject("color.textfield.background"));
					  cardContactField.setEnabled(false);
					  cardContactField.setReadOnly(true);
					  cardContactField.setText("");
					  cardPhoneField.setEnabled(false);
					  cardPhoneField.setReadOnly(true);
					  cardPhoneField.setText("");
                      cautionCurrencyChoice.setEnabled(false);
				      cautionCurrencyChoice.getEditor().setReadOnly(true);
					  cautionCurrencyChoice.setSelectedText("");
				  }
            }
        }
		else if (basePage == basePage7) {
			if (dependID.equals("takeoverm")) {
                // Only "B" enables takeoverBranchChoice. Every other value clears and disables it.
                if (cardChoice.getSelectedValue().trim().equals("B")) {
                  takeoverBranchChoice.setEnabled(true);
                  takeoverBranchChoice.getEditor().setReadOnly(false);
                  }
                else  { 
                   takeoverBranchChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                   takeoverBranchChoice.setEnabled(false);
                  takeoverBranchChoice.getEditor().setReadOnly(true);
                  takeoverBranchChoice.setSelectedText("");
				} 
			}
		}
		else if ( basePage == basePage9) {
			if (dependID.equals("takeovera")) {
				// Only "B" enables takeoverBranchChoiceA. Every other value clears and disables
				// it.
				if (cardKindChoiceA.getSelectedValue().trim().equals("B")) {
					takeoverBranchChoiceA.setEnabled(true);
					takeoverBranchChoiceA.getEditor().setReadOnly(false);
				} else  { 
				   takeoverBranchChoiceA.setBackground((Color)resources.getObject("color.textfield.background"));
				   takeoverBranchChoiceA.setEnabled(false);
				   takeoverBranchChoiceA.getEditor().setReadOnly(true);
				   takeoverBranchChoiceA.setSelectedText("");
				 }
			}
		}
		else if (basePage == accountPage ) {
			if (dependID.equals("othercardep")) {
				if (!otherBankCardChoice.getSelectedValue().trim().equals("")) {
					otherBankRelationChoice.setEnabled(true);
					otherBankRelationChoice.getEditor().setReadOnly(false);
				} else  { 
				   otherBankRelationChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				   otherBankRelationChoice.getEditor().setReadOnly(true);
				   otherBankRelationChoice.setSelectedText("");
				 }
			}
		}
		else if ( basePage == basePage1 && dependID.equals("cardtype")) {
					   removeCardsFromChoice(
					   context.getDictionary()
							   .getEntries(dictionaryKeysA[0]),
					   cardTypeChoice);
		}
	}
}
