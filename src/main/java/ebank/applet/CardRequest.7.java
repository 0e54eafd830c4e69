package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.applet.fieldgroup.FieldGroupFor3DS;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Card request transaction. Its form components are tied to request keys through two static maps
 * so that page values can be copied into request nodes. Its change handler keeps buttons, yes/no
 * labels and dependent fields in step with checkbox state.
 */
public class CardRequest extends BaseTransactionFunction {

    SummaryPage cardSummaryPage;
    SummaryPage secondSummaryPage;
    SummaryPage thirdSummaryPage;
    SummaryPage feeSummaryPage;
    SummaryPage fifthSummaryPage;
    SummaryPage sixthSummaryPage;
    SummaryPage deliverySummaryPage;
    SummaryPage partnerSummaryPage;

    BasePage card3dsPage;
    BasePage cautionSignPage;
    BasePage cardPage;
    BasePage secondCard3dsPage;
    BasePage thirdCard3dsPage;
    BasePage chargeSignPage;
    BasePage accountPage;
    BasePage certPage;
    BasePage debit3dsPage;
    BasePage credit3dsPage;
    BasePage autoSignPage;
    BasePage assurancePage;
    BasePage privatePersonPage;

    /* Choice items */
    IChoice cardTypeChoice;
    IChoice deliveryBranchChoice;
    IChoice deliveryModeChoice;
    IChoice cardChoice2;
    IChoice cardChoiceList;
    IChoice cautionCoverChoice;
    IChoice cautionCurrencyChoice;
    IChoice cautionPeriodChoice;
    IChoice cautionRenewalChoice;
    IChoice deliveryBranchChoiceTwo;
    IChoice deliveryBranchChoiceThree;
    IChoice maritalStatusChoice;
    IChoice flatStatusChoice;
    IChoice qualificationChoice;
    IChoice otherBankCardChoice;
    IChoice otherBankRelationChoice;
    IChoice cardChoice;
    IChoice deliveryModeChoiceTwo;
    IChoice jobChoice;
    IChoice cardChoiceChoiceTwo;
    IChoice cardTypeChoiceTwo;
    IChoice cardKindChoice;
    IChoice requestModeChoice;
    IChoice cardAccountChoice;
    IChoice cautionCoverTypeChoice;
    IChoice cautionPeriodChoiceTwo;
    IChoice cautionCurrencyChoiceTwo;
    IChoice cautionRenewalChoiceTwo;
    IChoice assuranceChoice;
    IChoice mobileServicePrefixChoice;
    IChoice askChoice;
    IChoice deliveryBranchChoiceFour;
    IChoice creditPaybackModeChoice;
    IChoice assuranceCardChoice;
    IChoice partnerGenderChoice;
    IChoice assuranceChoiceTwo;
    IChoice deliveryBranchChoiceFive;
    IChoice mainCardOwnerRelationshipChoice;
    IChoice maritalStatusChoiceTwo;
    IChoice flatStatusChoiceTwo;
    IChoice qualificationChoiceTwo;
    IChoice workStatusChoice;
    IChoice workModeChoice;
    IChoice workPlaceProfileChoice;
    IChoice otherBankCardChoiceTwo;
    IChoice cardChoice3;
    IChoice hasComputerPlaceChoice;
    IChoice investmentTypeChoice;
    IChoice ownedCardsChoice;
    IChoice bankOfCardsChoice;
    IChoice deliveryModeChoiceThree;
    IChoice deliveryModeChoiceFour;
    IChoice jobChoiceTwo;

    /* Text field items */
    ITextField cardHolderField;
    ITextField cardNumberField;
    ITextField cardExpiryField;
    ITextField cardLimitField;
    ITextField cardFeeField;
    ITextField cardNoteField;
    ITextField contactPersonField;
    ITextField contactPersonPhoneField;
    ITextField cardAccountField;
    ITextField attemptNameField;
    ITextField cardOwnerField;
    ITextField cardContactField;
    ITextField cardPhoneField;
    ITextField creditAccountField;
    ITextField creditHolderField;
    ITextField creditLimitField;
    ITextField creditFeeField;
    ITextField creditDateField;
    ITextField creditReasonField;
    ITextField creditRemarkField;
    ITextField creditOwnerField;
    ITextField creditContactField;
    ITextField egyenivPopulation1NumOfDependantsField;
    ITextField egyenivPopulation1HowLongLivesField;
    ITextField enterpriseProfileField;
    ITextField enterpriseStartDateField;
    ITextField numberOfParksField;
    ITextField numberOfParksOwnedField;
    ITextField numberOfParksBorrowedField;
    ITextField incomeLast2YearsField;
    ITextField egyenivPopulation2BeforeTwoYearsAvailField;
    ITextField numberOfOwedLoansField;
    ITextField loanBankName1Field;
    ITextField loanExpiration1Field;
    ITextField loanAmount1Field;
    ITextField loanBankName2Field;
    ITextField loanExpiration2Field;
    ITextField loanAmount2Field;
    ITextField egyenivPopulation3AvailsPerMonthField;
    ITextField egyenivPopulation3ValueOfFirmTransferField;
    ITextField debitLimitField;
    ITextField debitFeeField;
    ITextField debitNoteField;
    ITextField cautionAmountField;
    ITextField cautionDepositNumberField;
    ITextField cautionDepositAmountField;
    ITextField mobileServiceNumberField;
    ITextField creditAmountDemandField;
    ITextField maxAmountField;
    ITextField partnerSureNameField;
    ITextField partnerForeNameField;
    ITextField partnerMaidenNameField;
    ITextField partnerMothersNameField;
    ITextField partnerBirthPlaceField;
    ITextField dateField;
    ITextField partnerCitizenshipField;
    ITextField partnerIdentifierTwoField;
    ITextField partnerPassportIdTwoField;
    ITextField partnerNameOnCardTwoField;
    ITextField mainCardOwnerNameField;
    ITextField mainCreditCardNumberField;
    ITextField numberOfDependantsField;
    ITextField flatUseStartDateField;
    ITextField workplaceField;
    ITextField workplaceAddressField;
    ITextField privPopulation2PhoneOfWorkplaceField;
    ITextField workplaceFaxField;
    ITextField mobileNumberField;
    ITextField emailField;
    ITextField workStartDateField;
    ITextField workPreviousPeriodField;
    ITextField privPopulation2AvailsPerMonthField;
    ITextField flagChoiceField;
    ITextField armyServiceMissReasonField;
    ITextField ibanField;
    ITextField carLoanAmountField;
    ITextField noteField;

    /* Checkbox items */

    ICheckbox lifeAssuranceCheckbox;
    ICheckbox pensionAssuranceCheckbox;
    ICheckbox computerCheckbox;
    ICheckbox mobileCheckbox;
    ICheckbox internetCheckbox;
    ICheckbox lifeAssuranceCheckboxTwo;
    ICheckbox pensionAssuranceCheckboxTwo;
    ICheckbox mobileCheckboxTwo;
    ICheckbox armyPpCheckbox;
    ICheckbox coOwnerCheckbox;
    ICheckbox otherHouseCheckbox;
    ICheckbox personalCreditCheckbox;
    ICheckbox carCreditPpCheckbox;
    ICheckbox otherCreditCheckbox;

    /* Label items */

    ILabel lifeAssuranceLabelTwo;
    ILabel pensionAssuranceLabelTwo;
    ILabel mobileLabelTwo;
    ILabel armyServiceLabel;
    ILabel coOwnerLabel;
    ILabel otherHouseLabel;
    ILabel personalCreditLabel;
    ILabel carLoanLabel;
    ILabel otherCreditLabel;
    ILabel lifeAssuranceLabel;
    ILabel pensionAssuranceLabel;
    ILabel computerLabel;
    ILabel mobileLabel;
    ILabel internetLabel;

    // --- internal state ---
    Vector cardNodes;
    /**
     * Stays null until something assigns it. buildRequestNode stores it under "common" as it
     * stands.
     */
    SimpleNode commonNode = null;

    /* 3DS fields */
    FieldGroupFor3DS debitFieldGroup;
    /**
     * Each group belongs to one 3DS page. onComponentChanged matches pages to groups in pairs:
     * debit, credit, card, second card and third card.
     */
    FieldGroupFor3DS creditFieldGroup;
    FieldGroupFor3DS cardFieldGroup;
    FieldGroupFor3DS secondCardFieldGroup;
    FieldGroupFor3DS thirdCardFieldGroup;

    /* selector buttons/checkboxes */
    IBitmapButton cardPageButton;
    IBitmapButton deleteCardButton;
    ICheckbox cardPageCheckbox;
    ICheckbox certCheckbox;

    /** Map for registering which display key Strings correspond with the Component objects **/
    private static Hashtable cardFieldKeys = null;
    /**
     * Same layout as cardFieldKeys: the component object is the key and the request key string is
     * the value. It covers the loan and personal data fields.
     */
    private static Hashtable loanFieldsMap = null;

    ICheckbox cautionSignCheckbox;
    ICheckbox bookCheckbox;
    ICheckbox chargeAutoSignCheck;
    ICheckbox bookCardCheckbox;
    ICheckbox bookAutoSignCheck;
    ICheckbox bookCautionCheckbox;
    /**
     * Handles a change to the component called name on page. The sign/book check runs first and on
     * its own. The page chain below never matches the three sign pages, so those pages only get
     * onCheckboxChanged.
     */
    @Override
    public void onComponentChanged(BasePage page, String name) {
        if (name.equals("sign") || name.equals("book")) {
            if (page == chargeSignPage) {
                // Each sign page passes its own pair of checkboxes, so the same "sign" or "book"
                // name acts on different components depending on the page.
                onCheckboxChanged(chargeAutoSignCheck, bookCardCheckbox, name);
            } else if (page == cautionSignPage) {
                onCheckboxChanged(cautionSignCheckbox, bookCheckbox, name);
            } else if (page == autoSignPage) {
                onCheckboxChanged(bookAutoSignCheck, bookCautionCheckbox, name);
            }
        }
        // The card page button follows the checkbox state on every change on this page, whatever
        // name changed.
        if (page == cardPage) {
            if (cardPageCheckbox.isState()) {
                cardPageButton.setEnabled(true);
            } else {
                cardPageButton.setEnabled(false);
            }
        } else if (page == certPage) {
            if (certCheckbox.isState()) {
                deleteCardButton.setEnabled(true);
            } else {
                deleteCardButton.setEnabled(false);
            }
        } else if (page == accountPage) {
            // The yes/no label text comes from resources, so it follows the loaded locale. The
            // same names also occur on assurancePage, where they map to different checkboxes, so
            // the page decides which pair is updated.
            if (name.equals("lifeassuranceep")) {
                if (lifeAssuranceCheckbox.isState()) {
                    lifeAssuranceLabel.setText(resources.getString("common.button.yes"));
                } else {
                    lifeAssuranceLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("pensionassuranceep")) {
                if (pensionAssuranceCheckbox.isState()) {
                    pensionAssuranceLabel.setText(resources.getString("common.button.yes"));
                } else {
                    pensionAssuranceLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveacomputerep")) {
                if (computerCheckbox.isState()) {
                    computerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    computerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveamobileep")) {
                if (mobileCheckbox.isState()) {
                    mobileLabel.setText(resources.getString("common.button.yes"));
                } else {
                    mobileLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveainternetep")) {
                if (internetCheckbox.isState()) {
                    internetLabel.setText(resources.getString("common.button.yes"));
                } else {
                    internetLabel.setText(resources.getString("common.button.no"));
                }
            }
        } else if (page == assurancePage) {
            if (name.equals("lifeassuranceep")) {
                if (lifeAssuranceCheckboxTwo.isState()) {
                    lifeAssuranceLabelTwo.setText(resources.getString("common.button.yes"));
                } else {
                    lifeAssuranceLabelTwo.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("pensionassuranceep")) {
                if (pensionAssuranceCheckboxTwo.isState()) {
                    pensionAssuranceLabelTwo.setText(resources.getString("common.button.yes"));
                } else {
                    pensionAssuranceLabelTwo.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveamobileep")) {
                if (mobileCheckboxTwo.isState()) {
                    mobileLabelTwo.setText(resources.getString("common.button.yes"));
                } else {
                    mobileLabelTwo.setText(resources.getString("common.button.no"));
                }
            }
        } else if (page == privatePersonPage) {
            // On this page, a checked army checkbox disables and clears the reason field. The
            // three credit checkboxes below work the other way: checked enables their amount
            // field, unchecked disables and clears it.
            if (name.equals("havearmypp")) {
                if (armyPpCheckbox.isState()) {
                    armyServiceLabel.setText(resources.getString("common.button.yes"));
                    armyServiceMissReasonField.setBackground((Color)resources.getObject("color.textfield.background"));
                    armyServiceMissReasonField.setEnabled(false);
                    armyServiceMissReasonField.setReadOnly(true);
                    // Clearing the value as the field is locked means copyPageFields reads an
                    // empty string rather than text entered earlier.
                    armyServiceMissReasonField.setValue("");
                } else {
                    armyServiceLabel.setText(resources.getString("common.button.no"));
                    armyServiceMissReasonField.setEnabled(true);
                    armyServiceMissReasonField.setReadOnly(false);
                }
            } else if (name.equals("coownerpp")) {
                if (coOwnerCheckbox.isState()) {
                    coOwnerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    coOwnerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveotherhousepp")) {
                if (otherHouseCheckbox.isState()) {
                    otherHouseLabel.setText(resources.getString("common.button.yes"));
                } else {
                    otherHouseLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveperscreditpp")) {
                if (personalCreditCheckbox.isState()) {
                    personalCreditLabel.setText(resources.getString("common.button.yes"));
                    ibanField.setEnabled(true);
                    ibanField.setReadOnly(false);
                } else {
                    personalCreditLabel.setText(resources.getString("common.button.no"));
                    ibanField.setBackground((Color)resources.getObject("color.textfield.background"));
                    ibanField.setEnabled(false);
                    ibanField.setReadOnly(true);
                    ibanField.setValue("");
                }
            } else if (name.equals("havecarcreditpp")) {
                if (carCreditPpCheckbox.isState()) {
                    carLoanLabel.setText(resources.getString("common.button.yes"));
                    carLoanAmountField.setEnabled(true);
                    carLoanAmountField.setReadOnly(false);
                } else {
                    carLoanLabel.setText(resources.getString("common.button.no"));
                    carLoanAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
                    carLoanAmountField.setEnabled(false);
                    carLoanAmountField.setReadOnly(true);
                    carLoanAmountField.setValue("");
                }
            } else if (name.equals("haveothercreditpp")) {
                if (otherCreditCheckbox.isState()) {
                    otherCreditLabel.setText(resources.getString("common.button.yes"));
                    noteField.setEnabled(true);
                    noteField.setReadOnly(false);
                } else {
                    otherCreditLabel.setText(resources.getString("common.button.no"));
                    noteField.setBackground((Color)resources.getObject("color.textfield.background"));
                    noteField.setEnabled(false);
                    noteField.setReadOnly(true);
                    noteField.setValue("");
                }
            }
        } else if (page == debit3dsPage) {
            // Only the group's not-provided checkbox triggers a refresh. Other component names on
            // a 3DS page are ignored here.
            if (name.equals(debitFieldGroup.getNotProvidedCheckbox().getName())) {
                debitFieldGroup.updateEnabled();
            }
        } else if (page == credit3dsPage) {
            if (name.equals(creditFieldGroup.getNotProvidedCheckbox().getName())) {
                creditFieldGroup.updateEnabled();
            }
        } else if (page == card3dsPage) {
            if (name.equals(cardFieldGroup.getNotProvidedCheckbox().getName())) {
                cardFieldGroup.updateEnabled();
            }
        } else if (page == secondCard3dsPage) {
            if (name.equals(secondCardFieldGroup.getNotProvidedCheckbox().getName())) {
                secondCardFieldGroup.updateEnabled();
            }
        } else if (page == thirdCard3dsPage) {
            if (name.equals(thirdCardFieldGroup.getNotProvidedCheckbox().getName())) {
                thirdCardFieldGroup.updateEnabled();
            }
        }
    }

    @Override
    public void fillChoice(DictionaryKey what, IChoice choice, int valueIndex, int textIndex, boolean clearChoice) {
        if (clearChoice) {
            choice.clear();
        }
        String[][] choiceValues = context.getDictionary().getValues(what);
        // Every row must have more columns than both valueIndex and textIndex, or the array access
        // throws.
        for (int i = 0; i < choiceValues.length; i++) {
            choice.addItem(choiceValues[i][textIndex], choiceValues[i][valueIndex]);
        }
    }

    /**
     * Shows the page, stores urlId in context.parameters and then runs the "logURLClick" action.
     * Navigation comes first, so the page is already shown when the logging action runs, even if
     * that action fails.
     */
    private void openUrlWithId(String pageId, String urlId) {
        context.navigator.show(pageId);
        context.parameters.add("urlId", urlId);
        executeAction("logURLClick");
    }

    /**
     * Maps every component in the array to the same key. Hashtable rejects null keys with
     * NullPointerException. The catch logs that case and moves on, so a component that is still
     * null is left out without stopping the rest. A component listed twice keeps a single entry. A
     * component registered under two keys keeps the key of the last call.
     */
    private static void registerFieldKeys(Hashtable h, String key, Object[] components) {
        for (int i = 0; i < components.length; i++) {
            try {
                h.put(components[i], key);
            } catch (NullPointerException e) {
                Debug.error("No key for value " + key + " - " + e);
            }
        }
    }

    /** Method to initialise the Field Key mapping stuffs **/
    private void initFieldKeys() {
        cardFieldKeys = new Hashtable();
        registerFieldKeys(cardFieldKeys, "cardKind", new Object[] { cardKindChoice });
        registerFieldKeys(cardFieldKeys, "cardType", new Object[] { cardTypeChoiceTwo, cardChoiceList, cardTypeChoice });
        registerFieldKeys(cardFieldKeys, "cardChoice", new Object[] { cardChoiceChoiceTwo, cardChoice2 });
        // The key is what is written into the request node, whatever the component's name says.
        // Several components on different pages can feed the same key.
        registerFieldKeys(cardFieldKeys, "nameOnCard", new Object[] { cardHolderField, cardAccountField,
                debitLimitField });
        registerFieldKeys(cardFieldKeys, "ownerPersonalId", new Object[] { cardExpiryField, debitFeeField });
        registerFieldKeys(cardFieldKeys, "ownerPassportId", new Object[] { cardLimitField, cardOwnerField,
                debitNoteField });
        registerFieldKeys(cardFieldKeys, "requestMode", new Object[] { requestModeChoice });
        registerFieldKeys(cardFieldKeys, "coverAccountType", new Object[] { cardAccountChoice });
        registerFieldKeys(cardFieldKeys, "cautionAmount", new Object[] { cautionAmountField });
        registerFieldKeys(cardFieldKeys, "cautionCoverType", new Object[] { cautionCoverTypeChoice, cautionCoverChoice });
        registerFieldKeys(cardFieldKeys, "cautionDepositNumber", new Object[] { cautionDepositNumberField,
                cardContactField });
        registerFieldKeys(cardFieldKeys, "cautionDepositAmountProposed", new Object[] { cautionDepositAmountField,
                cardPhoneField });
        registerFieldKeys(cardFieldKeys, "cautionDepositCurrencyProposed", new Object[] { cautionCurrencyChoiceTwo,
                cautionCurrencyChoice });
        registerFieldKeys(cardFieldKeys, "cautionDepositPeriod", new Object[] { cautionPeriodChoiceTwo,
                cautionPeriodChoice });
        registerFieldKeys(cardFieldKeys, "cautionDepositRenewal", new Object[] { cautionRenewalChoiceTwo,
                cautionRenewalChoice });
        registerFieldKeys(cardFieldKeys, "assuranceRequest", new Object[] { assuranceChoice, assuranceChoiceTwo });
        // Repeating a component in this list leaves one map entry, so the repeat has no effect.
        registerFieldKeys(cardFieldKeys, "deliveryMode", new Object[] { deliveryModeChoiceThree, deliveryModeChoiceTwo,
                cardChoice, deliveryModeChoiceThree, deliveryModeChoiceFour });
        registerFieldKeys(cardFieldKeys, "deliveryBranch", new Object[] { deliveryBranchChoiceFour,
                deliveryBranchChoiceThree, deliveryBranchChoiceTwo, deliveryBranchChoiceFour,
                deliveryBranchChoiceFive });
        registerFieldKeys(cardFieldKeys, "mobileServiceRequested", new Object[] { askChoice });
        registerFieldKeys(cardFieldKeys, "mobileServicePrefix", new Object[] { mobileServicePrefixChoice });
        registerFieldKeys(cardFieldKeys, "mobileServiceNumber", new Object[] { mobileServiceNumberField });
        registerFieldKeys(cardFieldKeys, "creditAmountDemand", new Object[] { creditAmountDemandField });
        registerFieldKeys(cardFieldKeys, "minimalCreditAmountDemand", new Object[] { maxAmountField });
        registerFieldKeys(cardFieldKeys, "creditPaybackMode", new Object[] { creditPaybackModeChoice });

        // Each group's region code choice and mobile number field share one key across all 3DS
        // pages. Only one page is copied into a given node, so the values do not clash.
        registerFieldKeys(cardFieldKeys, "mobileNumberRegionCodeFor3ds",
                          new Object[] { debitFieldGroup.getRegionCodeChoice(),
                                         creditFieldGroup.getRegionCodeChoice(),
                                         cardFieldGroup.getRegionCodeChoice(),
                                         cardFieldGroup.getRegionCodeChoice(),
                                         secondCardFieldGroup.getRegionCodeChoice(),
                                         secondCardFieldGroup.getRegionCodeChoice(),
                                         thirdCardFieldGroup.getRegionCodeChoice(),
                                         thirdCardFieldGroup.getRegionCodeChoice() });
        registerFieldKeys(cardFieldKeys, "mobileNumberFor3ds",
                          new Object[] { debitFieldGroup.getMobileNumberField(),
                                         creditFieldGroup.getMobileNumberField(),
                                         cardFieldGroup.getMobileNumberField(),
                                         cardFieldGroup.getMobileNumberField(),
                                         secondCardFieldGroup.getMobileNumberField(),
                                         secondCardFieldGroup.getMobileNumberField(),
                                         thirdCardFieldGroup.getMobileNumberField(),
                                         thirdCardFieldGroup.getMobileNumberField() });

        registerFieldKeys(cardFieldKeys, "partnerFullName", new Object[] { creditAccountField });
        registerFieldKeys(cardFieldKeys, "partnerSureName", new Object[] { partnerSureNameField });
        registerFieldKeys(cardFieldKeys, "partnerForeName", new Object[] { partnerForeNameField });
        registerFieldKeys(cardFieldKeys, "partnerMaidenName", new Object[] { partnerMaidenNameField, creditHolderField });
        registerFieldKeys(cardFieldKeys, "partnerMothersName", new Object[] { partnerMothersNameField, creditLimitField });
        registerFieldKeys(cardFieldKeys, "partnerBirthPlace", new Object[] { partnerBirthPlaceField, creditFeeField });
        registerFieldKeys(cardFieldKeys, "partnerBirthDate", new Object[] { dateField, creditDateField });
        registerFieldKeys(cardFieldKeys, "partnerGender", new Object[] { partnerGenderChoice });
        registerFieldKeys(cardFieldKeys, "partnerCitizenship", new Object[] { partnerCitizenshipField });
        registerFieldKeys(cardFieldKeys, "partnerIdentifier", new Object[] { creditReasonField, partnerIdentifierTwoField });
        registerFieldKeys(cardFieldKeys, "partnerNameOnCard", new Object[] { creditOwnerField, partnerNameOnCardTwoField });
        registerFieldKeys(cardFieldKeys, "partnerPassportId", new Object[] { creditRemarkField, partnerPassportIdTwoField });
        registerFieldKeys(cardFieldKeys, "partnerCoverAccountType", new Object[] { assuranceCardChoice });
        registerFieldKeys(cardFieldKeys, "mainCardOwnerName", new Object[] { mainCardOwnerNameField });
        registerFieldKeys(cardFieldKeys, "mainCreditCardNumber", new Object[] { mainCreditCardNumberField });
        registerFieldKeys(cardFieldKeys, "mainCardOwnerRelationship", new Object[] { mainCardOwnerRelationshipChoice });

        registerFieldKeys(cardFieldKeys, "entrepreneurName", new Object[] { cardNumberField, attemptNameField,
                creditContactField });
        registerFieldKeys(cardFieldKeys, "companyCardOwnerPosition", new Object[] { cardFeeField });
        registerFieldKeys(cardFieldKeys, "companyCardOwnerPhoneNumber", new Object[] { cardNoteField });

        // Loan and personal data keys live in their own map. This lets callers pass a different
        // map to copyPageFields for loan pages.
        loanFieldsMap = new Hashtable();
        registerFieldKeys(loanFieldsMap, "maritalStatus", new Object[] { maritalStatusChoiceTwo, maritalStatusChoice });
        registerFieldKeys(loanFieldsMap, "flatStatus", new Object[] { flatStatusChoiceTwo, flatStatusChoice });
        registerFieldKeys(loanFieldsMap, "numberOfDependants", new Object[] { numberOfDependantsField,
                egyenivPopulation1NumOfDependantsField });
        registerFieldKeys(loanFieldsMap, "flatUseStartDate", new Object[] { flatUseStartDateField,
                egyenivPopulation1HowLongLivesField });
        registerFieldKeys(loanFieldsMap, "job", new Object[] { jobChoiceTwo, jobChoice });
        registerFieldKeys(loanFieldsMap, "qualification", new Object[] { qualificationChoiceTwo, qualificationChoice });
        registerFieldKeys(loanFieldsMap, "workplace", new Object[] { workplaceField });
        registerFieldKeys(loanFieldsMap, "workplaceAddress", new Object[] { workplaceAddressField });
        registerFieldKeys(loanFieldsMap, "workplacePhoneNumber", new Object[] { privPopulation2PhoneOfWorkplaceField });
        registerFieldKeys(loanFieldsMap, "workplaceFax", new Object[] { workplaceFaxField });
        registerFieldKeys(loanFieldsMap, "mobileNumber", new Object[] { mobileNumberField });
        registerFieldKeys(loanFieldsMap, "email", new Object[] { emailField });
        registerFieldKeys(loanFieldsMap, "workStatus", new Object[] { workStatusChoice });
        registerFieldKeys(loanFieldsMap, "workMode", new Object[] { workModeChoice });
        registerFieldKeys(loanFieldsMap, "workPlaceProfile", new Object[] { workPlaceProfileChoice });
        registerFieldKeys(loanFieldsMap, "workStartDate", new Object[] { workStartDateField });
        registerFieldKeys(loanFieldsMap, "workPreviousPeriod", new Object[] { workPreviousPeriodField });
        registerFieldKeys(loanFieldsMap, "workMonthlyNetIncome", new Object[] { privPopulation2AvailsPerMonthField,
                egyenivPopulation3AvailsPerMonthField });
        registerFieldKeys(loanFieldsMap, "otherBankCard", new Object[] { otherBankCardChoiceTwo, otherBankCardChoice });
        registerFieldKeys(loanFieldsMap, "otherBankRelation", new Object[] { cardChoice3, otherBankRelationChoice });
        registerFieldKeys(loanFieldsMap, "hasLifeAssurance", new Object[] { lifeAssuranceCheckboxTwo,
                lifeAssuranceCheckbox });
        registerFieldKeys(loanFieldsMap, "hasComputerPlace", new Object[] { hasComputerPlaceChoice });
        registerFieldKeys(loanFieldsMap, "hasPensionAssurance", new Object[] { pensionAssuranceCheckboxTwo,
                pensionAssuranceCheckbox });
        registerFieldKeys(loanFieldsMap, "hasMobile", new Object[] { mobileCheckboxTwo, mobileCheckbox });
        registerFieldKeys(loanFieldsMap, "monthlyRegularTransferToPrivateAccount", new Object[] { flagChoiceField });
        registerFieldKeys(loanFieldsMap, "armyServiceDone", new Object[] { armyPpCheckbox });
        registerFieldKeys(loanFieldsMap, "armyServiceMissReason", new Object[] { armyServiceMissReasonField });
        registerFieldKeys(loanFieldsMap, "investmentType", new Object[] { investmentTypeChoice });
        registerFieldKeys(loanFieldsMap, "shareInEmployerCompany", new Object[] { coOwnerCheckbox });
        registerFieldKeys(loanFieldsMap, "ownsMoreEstates", new Object[] { otherHouseCheckbox });
        registerFieldKeys(loanFieldsMap, "ownedCards", new Object[] { ownedCardsChoice });
        registerFieldKeys(loanFieldsMap, "bankOfCards", new Object[] { bankOfCardsChoice });
        registerFieldKeys(loanFieldsMap, "hasPersonalLoan", new Object[] { personalCreditCheckbox });
        registerFieldKeys(loanFieldsMap, "personalLoanMonthlyAmount", new Object[] { ibanField });
        registerFieldKeys(loanFieldsMap, "hasCarLoan", new Object[] { carCreditPpCheckbox });
        registerFieldKeys(loanFieldsMap, "carLoanMonthlyAmount", new Object[] { carLoanAmountField });
        registerFieldKeys(loanFieldsMap, "hasOtherLoan", new Object[] { otherCreditCheckbox });
        registerFieldKeys(loanFieldsMap, "otherLoanMonthlyAmount", new Object[] { noteField });
        registerFieldKeys(loanFieldsMap, "deliveryMode", new Object[] { deliveryModeChoice });
        registerFieldKeys(loanFieldsMap, "deliveryBranch", new Object[] { deliveryBranchChoice });
        registerFieldKeys(loanFieldsMap, "contactPerson", new Object[] { contactPersonField });
        registerFieldKeys(loanFieldsMap, "contactPersonPhone", new Object[] { contactPersonPhoneField });
        registerFieldKeys(loanFieldsMap, "enterpriseProfile", new Object[] { enterpriseProfileField });
        registerFieldKeys(loanFieldsMap, "enterpriseStartDate", new Object[] { enterpriseStartDateField });
        registerFieldKeys(loanFieldsMap, "numberOfParks", new Object[] { numberOfParksField });
        registerFieldKeys(loanFieldsMap, "numberOfParksOwned", new Object[] { numberOfParksOwnedField });
        registerFieldKeys(loanFieldsMap, "numberOfParksBorrowed", new Object[] { numberOfParksBorrowedField });
        registerFieldKeys(loanFieldsMap, "incomeLast2Years", new Object[] { incomeLast2YearsField });
        registerFieldKeys(loanFieldsMap, "grossPayoffLast2Years", new Object[] { egyenivPopulation2BeforeTwoYearsAvailField });
        registerFieldKeys(loanFieldsMap, "numberOfOwedLoans", new Object[] { numberOfOwedLoansField });
        registerFieldKeys(loanFieldsMap, "loanBankName1", new Object[] { loanBankName1Field });
        registerFieldKeys(loanFieldsMap, "loanExpiration1", new Object[] { loanExpiration1Field });
        registerFieldKeys(loanFieldsMap, "loanAmount1", new Object[] { loanAmount1Field });
        registerFieldKeys(loanFieldsMap, "loanBankName2", new Object[] { loanBankName2Field });
        registerFieldKeys(loanFieldsMap, "loanExpiration2", new Object[] { loanExpiration2Field });
        registerFieldKeys(loanFieldsMap, "loanAmount2", new Object[] { loanAmount2Field });
        registerFieldKeys(loanFieldsMap, "amountOfMonthlyTransferUndertaken", new Object[] {
                egyenivPopulation3ValueOfFirmTransferField });
        registerFieldKeys(loanFieldsMap, "hasComputer", new Object[] { computerCheckbox });
        registerFieldKeys(loanFieldsMap, "hasInternet", new Object[] { internetCheckbox });
    }

    /**
     * Copies each component of page that has an entry in fieldKeys into vars under its key.
     * Components without an entry are skipped. A registered component that is none of the three
     * types below is also skipped. A later component with the same key overwrites an earlier one.
     */
    private void copyPageFields(BasePage page, SimpleNode vars, Hashtable fieldKeys) {
        Component[] components = page.getComponents();
        for (int i = 0; i < components.length; i++) {
            Object key = fieldKeys.get(components[i]);
            if (key != null) {
                // The order of these checks matters only for a component that implements more than
                // one of the interfaces. Such a component is handled by the first branch it
                // matches.
                if (components[i] instanceof ITextField) {
                    vars.set((String)key, ((ITextField)components[i]).getValue());
                } else if (components[i] instanceof IChoice) {
                    // A choice contributes its displayed item, not the value passed to addItem in
                    // fillChoice.
                    vars.set((String)key, ((IChoice)components[i]).getDisplayedItem());
                } else if (components[i] instanceof ICheckbox) {
                    // Checkboxes are stored through setBoolean, unlike the string values of text
                    // fields and choices.
                    vars.setBoolean((String)key, ((ICheckbox)components[i]).isState());
                }
            }
        }
    }

    /**
     * Builds the request root. It sets customerType when a customer kind matches, stores
     * commonNode under "common", and adds every card node under "cards" in the order of cardNodes.
     * cardNodes must be set before this is called.
     */
    private SimpleNode buildRequestNode() {
        SimpleNode node = new SimpleNode();

        // Only the first matching kind is used: corporate gives "K", private "P", entrepreneur
        // "V". If none matches, customerType is not set.
        if (context.isCorporateCustomer())
            node.set("customerType", "K");
        else if (context.isPrivateCustomer())
            node.set("customerType", "P");
        else if (context.isEntrepreneurCustomer())
            node.set("customerType", "V");

        node.set("common", commonNode);
        for (int i = 0; i < cardNodes.size(); i++) {
            SimpleNode cardNode = (SimpleNode)cardNodes.elementAt(i);

            // Each card node goes through parseCardFields before it is stored, so the stored node
            // is whatever that call leaves.
            parseCardFields(cardNode);

            // The index follows the position in cardNodes. For example, three card nodes become
            // "cards" entries 0, 1 and 2. An empty vector adds no "cards" entries.
            node.set("cards", i, cardNode);
        }
        return node;
    }

}
