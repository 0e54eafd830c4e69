/*
 * Lays out the beneficiary, amount and optional-data part of the SEPA form and copies it to and
 * from request nodes. onShow builds the components top to bottom, using pageIndex2 as a vertical
 * cursor. The country, account and narrative components are registered as partner components.
 * toRequest writes the fields except the execution date, which the handler adds in loadFromNode.
 * fillFromRequest reads all of them back, including executionDate.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

/**
 * Purpose: SEPA Payment function page
 * Description: Used as a page of a SEPA Payment
 */
public class FcTransferSEVInput2Page extends FcTransferCommonInputPage
{

 /*
 SEPA-specific fields
 */

 IChoice beneficiaryCountryChoice;
 /**
  * These fields are package-private so the handler can read them directly; they stay null until
  * onShow runs.
  */
 IChoice amountCurrencyChoice;
 IChoice currencyChoice;
 IChoice executionDateChoice;
 ITextField beneficiaryAccountField;
 ITextField amountField;
 ILabel amountLabel;
 ITextArea narrativeArea;
 /**
  * Its state decides whether the handler puts the InputOpt page into the flow and writes optional
  * data to the request.
  */
 ICheckbox optionalDataCheckbox;

 public FcTransferSEVInput2Page(FcTransferFunctionHandler handler)
 {
  super(handler);
 }

 @Override
 public void onShow()
 {
  setResourceKeys(new String[]{"BBSW", "BAC",
                      "BACF", "OAMT", 
                      "OACY", "OCCY", 
                      "TDAY", "DRAN"});
                      
  // beneficiary fieldset
  pageIndex2 = 10;
  // The help topic is set before any component is added.
  setHelpTopic("FcTransfer#Input2");
  // Components added as partner components are the ones the handler fills from a selected partner.
  addPartnerComponent(beneficiaryCountryChoice = beneficiaryCountryChoice());
  addPartnerComponent(beneficiaryAccountField  = beneficiaryAccountField());
  layoutComponentTooltip(beneficiaryAccountField,"beneficiaryaccount");
  // amount fieldset
  amountField = amountField();  
  amountCurrencyChoice = amountCurrencyChoice();
  currencyChoice = currencyChoice();
  executionDateChoice = executionDateChoice();
  amountLabel = beneficiaryNarrativeLabel();
  addPartnerComponent(narrativeArea = beneficiaryNarrativeArea());
  
  // optional parameters
  optionalDataCheckbox = addCheckbox("optional_data", (ICheckboxGroup)null, 350, pageIndex2+=30, 150, 13, (String)null, (String)null);
  // The checkbox is placed 30 units below the previous row and is shown explicitly.
  optionalDataCheckbox.setVisible(true);
  // Tooltip beside optional data checkbox
  hungarianFaxBounds = optionalDataCheckbox.getBounds();
  addHelp(hungarianFaxBounds.x + hungarianFaxBounds.width,hungarianFaxBounds.y,hungarianFaxBounds.width,hungarianFaxBounds.height, getPageResource("tooltip.optional_data"));
  // The cursor moves down one row for the exchange rate button; the opening hours button reuses
  // the same row 200 units to the right.
  addButtonWithStyle("exchangerate", 120, pageIndex2 += 30, 200, 20, computeGroupHeights(), 10);
  addButtonWithStyle("opening_hours", 320, pageIndex2, 200, 20, computeGroupHeights(), 10);
  initButtons();
 }
  
 //writes the page's request fields into pSim
 public void toRequest(SimpleNode pSim)
 {
  getCommonHandler();
  pSim.set("beneficiaryCountryCode", beneficiaryCountryChoice.getDisplayedItem());
  // The account format "I" is the same format the handler validates and uses when formatting
  // partner accounts.
  pSim.set("beneficiaryAccountFormat", "I");
  FcTransferCommonUtil.setFormattedField(pSim, "beneficiaryAccount", beneficiaryAccountField, "I");
  // The amount is written through a helper rather than as raw field text.
  FcTransferCommonUtil.setAmountFromField(pSim, amountField);
  pSim.set("amountCurrency", amountCurrencyChoice.getDisplayedItem());
  pSim.set("currency", currencyChoice.getDisplayedItem());
  pSim.set("beneficiaryNarrative", narrativeArea.getText());
 }  
  
 public void fillFromRequest(SimpleNode pSim)
 {
  Debug.log("FcTransferSEVInput2Page - fillFromRequest");
  (beneficiaryCountryChoice).selectByValue(pSim.getString("beneficiaryCountryCode"));
  // The account text is rebuilt from the node through formatBeneficiaryAccount rather than taken
  // from a single key.
  beneficiaryAccountField.setText(FcTransferCommonUtil.formatBeneficiaryAccount(pSim));
  amountField.setText(pSim.getString("amount"));
  amountCurrencyChoice.selectByValue(pSim.getString("amountCurrency"));
  currencyChoice.selectByValue(pSim.getString("currency"));
  executionDateChoice.selectByValue(pSim.getString("executionDate"));
  narrativeArea.setText(pSim.getString("beneficiaryNarrative"));
 }  

}
