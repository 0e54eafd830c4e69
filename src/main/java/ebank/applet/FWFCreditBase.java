/*
 * Builds the shared page set of the credit application flows: nine data entry pages, ten
 * list-editing batch pages and seventeen summary pages, each given a step number in init.
 * onButtonPressed routes button presses by page and action key to the next step, running page
 * validation plus extra email, phone and date checks before moving forward. onRequestPerformed
 * fills the dictionary-backed choices once per reset and then calls fillFormFromTransaction, which
 * copies customer data from context.pendingNode into labels and fields. The away button of the
 * second income page packs the editable pages into a new SimpleNode kept as pendingNode, and
 * fillFormFromNode restores such a node. init must run before any handler, because it creates
 * every page and component the handlers touch.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.DictionaryKey;
import ebank.tools.FieldChecker;
import ebank.tools.IDateFormat;
import ebank.tools.RelationChecker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Base class of the credit flows.
 * It contains constants, methods and attributes that are common to the credit flows.
 * The common part contains the creation of the pages and their layout.
 */
public abstract class FWFCreditBase extends BaseTransactionFunction
{

    /**
     * DictionaryKey for country dictionary.
     */
    protected static DictionaryKey countryKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "COUNTRY" });

    /**
     * DictionaryKey for phone dictionary.
     */
    protected static DictionaryKey phoneTypeKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "PHONETYPE" });

    /**
     * DictionaryKey for marital dictionary.
     */
    protected static DictionaryKey maritalStatusKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "MARITALSTATUS" });

    /**
     * DictionaryKey for domain relation dictionary.
     */
    protected static DictionaryKey domainRelationKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "DOMAINRELATION" });

    /**
     * DictionaryKey for qualification dictionary.
     */
    protected static DictionaryKey qualificationKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "QUALIFICATION" });

    /**
     * DictionaryKey for legal relationship dictionary.
     */
    protected static DictionaryKey studentLegalRelationshipKey = new DictionaryKey("getFWFDictionaryEntries",
            new String[] { "STUDENTLEGALRELATIONSHIP" });

    /**
     * DictionaryKey for labor relation dictionary.
     */
    protected static DictionaryKey laborRelationKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "LABORRELATION" });

    /**
     * DictionaryKey for company activity dictionary.
     */
    protected static DictionaryKey companyActivityKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "COMPANYACTIVITY" });

    /**
     * DictionaryKey for classification dictionary.
     */
    protected static DictionaryKey classificationKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "CLASSIFICATION" });

    /**
     * DictionaryKey for occupation dictionary.
     */
    protected static DictionaryKey occupationKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "OCCUPATION" });

    /**
     * DictionaryKey for currency dictionary.
     */
    protected static DictionaryKey currencyKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "CURRENCY" });

    /**
     * DictionaryKey for income credit type dictionary.
     */
    protected static DictionaryKey incomeCreditTypeKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "INCOMECREDITTYPE" });

    /**
     * DictionaryKey for income due dictionary.
     */
    protected static DictionaryKey incomeDueKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "INCOMEDUE" });

    /**
     * DictionaryKey for income reduction title dictionary.
     */
    protected static DictionaryKey incomeReductionTitleKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "INCOMEREDUCTIONTITLE" });

    /**
     * DictionaryKey for other expense types dictionary.
     */
    protected static DictionaryKey otherExpenseTypeKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "OTHEREXPENSETYPE" });

    /**
     * DictionaryKey for domestic expense types dictionary.
     */
    protected static DictionaryKey domesticExpenseTypeKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "OTHEREXPENSETYPE" });

    /**
     * DictionaryKey for financial institution dictionary.
     */
    protected static DictionaryKey financialInstitutionKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "FINANCIALINSTITUTION" });

    /**
     * DictionaryKey for advance type dictionary.
     */
    protected static DictionaryKey advanceTypeKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "ADVANCETYPE" });

    /**
     * DictionaryKey for insurance company dictionary.
     */
    protected static DictionaryKey insuranceCompanyKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "INSURANCECOMPANY" });

    /**
     * DictionaryKey for insurance type dictionary.
     */
    protected static DictionaryKey insuranceTypeKey = new DictionaryKey("getFWFDictionaryEntries", new String[] { "INSURANCETYPE" });

    /**
     * List of all dictionary keys.
     */
    protected static DictionaryKey[] allDictionaryKeys = { countryKey, currencyKey, maritalStatusKey, phoneTypeKey, domainRelationKey, qualificationKey,
            companyActivityKey, laborRelationKey, classificationKey, occupationKey, incomeDueKey, financialInstitutionKey, incomeReductionTitleKey,
            advanceTypeKey, otherExpenseTypeKey, incomeCreditTypeKey, domesticExpenseTypeKey, studentLegalRelationshipKey };

    /**
     * true when waiting for dictionary data, false otherwise.
     */
    protected boolean dictionaryPending;

    /**
     * First personal data page.
     */
    BasePage personalData1Page;

    /**
     * Second personal data page.
     */
    BasePage personalData2Page;

    /**
     * Notification data page.
     */
    BasePage notificationDataPage;

    /**
     * Demographic data page.
     */
    BasePage demographyDataPage;

    /**
     * Workplace data page.
     */
    BasePage workplaceData1Page;

    /**
     * Second workplace data page.
     */
    BasePage workplaceData2Page;

    /**
     * Third workplace data page.
     */
    BasePage workplaceData3Page;

    /**
     * Income data page.
     */
    BasePage incomeData1Page;

    /**
     * Second income data page.
     */
    BasePage incomeData2Page;

    /**
     * Batch page for car list.
     */
    FWFBatchPage carsBatchPage;

    /**
     * Batch page for other income list.
     */
    FWFBatchPage incomesBatchPage;

    /**
     * Batch page for charges list.
     */
    FWFBatchPage chargesBatchPage;

    /**
     * Batch page for expense list.
     */
    FWFBatchPage expensesBatchPage;

    /**
     * Batch page for domestic expense list.
     */
    FWFBatchPage domesticExpensesBatchPage;

    /**
     * Batch page for other bank list.
     */
    FWFBatchPage otherBanksBatchPage;

    /**
     * Batch page for credit card list.
     */
    FWFBatchPage creditCardsBatchPage;

    /**
     * Batch page for loan list.
     */
    FWFBatchPage loansBatchPage;

    /**
     * Batch page for insurance list.
     */
    FWFBatchPage assurancesBatchPage;

    /**
     * Batch page for home saving list.
     */
    FWFBatchPage estateSavingsBatchPage;

    /**
     * FieldChecker which test for the end date of a loan
     */
    FieldChecker loansEndDateChecker;

    /**
     * FieldChecker which test for the start date of a home saving
     */
    FieldChecker estateSavingsStartDateChecker;

    /**
     * FieldChecker which test for the end date of a home saving
     */
    FieldChecker estateSavingsEndDateChecker;

    /**
     * Summary page for first personal data page.
     */
    SummaryPage personalData1SummaryPage;

    /**
     * Summary page for second personal data page.
     */
    SummaryPage personalData2SummaryPage;

    /**
     * Summary page for notification data page.
     */
    SummaryPage notificationSummaryPage;

    /**
     * Summary page for demographic data page.
     */
    SummaryPage demographySummaryPage;

    /**
     * Summary page for car list.
     */
    SummaryPage carsSummaryPage;

    /**
     * Summary page for workplace data page.
     */
    SummaryPage workplaceData1SummaryPage;

    /**
     * Summary page for second workplace data page.
     */
    SummaryPage workplaceData2SummaryPage;

    /**
     * Summary page for third workplace data page.
     */
    SummaryPage workplaceData3SummaryPage;

    /**
     * Summary page for first income data page.
     */
    SummaryPage incomeData1SummaryPage;

    /**
     * Summary page for other incomes list.
     */
    SummaryPage incomesSummaryPage;

    /**
     * Summary page for charges list.
     */
    SummaryPage chargesSummaryPage;

    /**
     * Summary page for expenses list.
     */
    SummaryPage expensesSummaryPage;

    /**
     * Summary page for domestic expenses list.
     */
    SummaryPage domesticExpensesSummaryPage;

    /**
     * Summary page for second income data page.
     */
    SummaryPage incomeData2SummaryPage;

    /**
     * Summary page for other bank list.
     */
    SummaryPage otherBanksSummaryPage;

    /**
     * Summary page for credit card list.
     */
    SummaryPage creditCardsSummaryPage;

    /**
     * Summary page for loan list.
     */
    SummaryPage loansSummaryPage;

    /**
     * Identifier for first personal data page.
     */
    protected int personalData1Step;

    /**
     * Identifier for second personal data page.
     */
    protected int personalData2Step;

    /**
     * Identifier for notification data page.
     */
    protected int notificationStep;

    /**
     * Identifier for demographic data page.
     */
    protected int demographyStep;

    /**
     * Identifier for car list.
     */
    protected int carsStep;

    /**
     * Identifier for workplace data page.
     */
    protected int workplace1Step;

    /**
     * Identifier for second workplace data page.
     */
    protected int workplace2Step;

    /**
     * Identifier for third workplace data page.
     */
    protected int workplace3Step;

    /**
     * Identifier for first income data page.
     */
    protected int incomeData1Step;

    /**
     * Identifier for other incomes list.
     */
    protected int incomesStep;

    /**
     * Identifier for charges list.
     */
    protected int chargesStep;

    /**
     * Identifier for expense list.
     */
    protected int expensesStep;

    /**
     * Identifier for domestic expense list.
     */
    protected int domesticExpensesStep;

    /**
     * Identifier for second income data page.
     */
    protected int incomeData2Step;

    /**
     * Identifier for other bank list.
     */
    protected int otherBanksStep;

    /**
     * Identifier for credit card list.
     */
    protected int creditCardsStep;

    /**
     * Identifier for loan list.
     */
    protected int loansStep;

    /**
     * Identifier for insurance list.
     */
    protected int assurancesStep;

    /**
     * Identifier for home saving list.
     */
    protected int estateSavingsStep;

    /**
     * Identifiers of the summary steps.
     */
    protected int summaryPersonalData2Step;

    /**
     * After init this holds 20. It is the target of the "sendtobank" action on the first personal
     * data summary page and of "back" on the notification summary page.
     */
    protected int summaryPersonalData1Step;

    /**
     * After init this holds 21. The second personal data summary page sends here, and the
     * demography summary page goes back here.
     */
    protected int summaryPersonalData2SendStep;

    /**
     * After init this holds 22. It is also the back step that the cars batch page receives in its
     * constructor, and the notification summary page sends here.
     */
    protected int summaryNotificationStep;

    /**
     * After init this holds 23. It is reached through the "cars" action on the demography summary
     * page.
     */
    protected int summaryDemographyCarsStep;

    /**
     * After init this holds 24. The cars batch page gets it as its third step argument, and "back"
     * on the second workplace summary page leads here.
     */
    protected int summaryWorkplace1Step;

    /**
     * After init this holds 25. It is reached from the first workplace summary page via
     * "sendtobank" and from the third workplace summary page via "back".
     */
    protected int summaryWorkplace2Step;

    /**
     * After init this holds 26. It is reached from the second workplace summary page via
     * "sendtobank" and from the first income summary page via "back".
     */
    protected int summaryWorkplace3Step;

    /**
     * After init this holds 27. It closes the list chain: the incomes batch page gets it as its
     * back neighbour, and the estate savings page or, without that section, the loans page gets it
     * as the step that follows.
     */
    protected int summaryIncomeStep;

    /**
     * After init this holds 28, reached through the "otherIncomes" action of the first income
     * summary page.
     */
    protected int summaryIncomesStep;

    /**
     * After init this holds 29, reached through the "incomeCharges" action of the first income
     * summary page.
     */
    protected int summaryChargesStep;

    /**
     * After init this holds 30, reached through the "expenses" action of the first income summary
     * page.
     */
    protected int summaryExpensesStep;

    /**
     * After init this holds 31, reached through the "domesticExpenses" action of the first income
     * summary page.
     */
    protected int summaryDomesticExpensesStep;

    /**
     * After init this holds 32. No step is assigned to it in the shown routing; it only takes its
     * place in the numbering.
     */
    protected int summaryIncomeData2Step;

    /**
     * After init this holds 33, reached through the "otherRelatedBanks" action of the second
     * income summary page.
     */
    protected int summaryOtherBanksStep;

    /**
     * After init this holds 34, reached through the "creditCards" action of the second income
     * summary page.
     */
    protected int summaryCreditCardsStep;

    /**
     * After init this holds 35, the last number handed out, so stepCounter ends at 36. It is
     * reached through the "loans" action of the second income summary page.
     */
    protected int summaryLoansStep;

    protected int summaryAssurancesStep;

    protected int summaryEstateSavingsStep;

    /**
     * Literal label for citizenship data.
     */
    ILabel citizenshipLabel;

    /**
     * Literal label for home id flag in personal data page.
     */
    ILabel hasHomeIdLabel;

    /**
     * Literal label for resident flag in personal data page.
     */
    ILabel residentLabel;

    /**
     * Literal label for identity card number in personal data page.
     */
    ILabel idCardNumberLabel;

    /**
     * Literal label for identity card expiration in personal data page.
     */
    ILabel idCardExpirationLabel;

    /**
     * Literal label for residential card number in personal data page.
     */
    ILabel residentialCardNumberLabel;

    /**
     * Literal label for entrepreneur card number in personal data page.
     */
    ILabel entrepreneurCardNumberLabel;

    /**
     * Literal label for tax number in personal data page.
     */
    ILabel taxNumberLabel;

    /**
     * Away button for first page of personal data.
     */
    IBitmapButton personalData1AwayButton;

    /**
     * Back button for first page of personal data.
     */
    IBitmapButton personalData1BackButton;

    /**
     * Cancel button for first page of personal data.
     */
    IBitmapButton personalData1CancelButton;

    /**
     * Literal label for permanent address in second page of personal data.
     */
    ILabel permanentAddressLabel;

    /**
     * Literal label for country in permanent address.
     */
    ILabel permanentCountryLabel;

    /**
     * Literal label for postal code in permanent address.
     */
    ILabel permanentPostalCodeLabel;

    /**
     * Literal label for town in permanent address.
     */
    ILabel permanentTownLabel;

    /**
     * Literal label for street in permanent address.
     */
    ILabel permanentStreetLabel;

    /**
     * Checkbox for confirmation before entering notification page.
     */
    ICheckbox confirmationCheckbox;

    /**
     * Away button for second page of personal data.
     */
    IBitmapButton personalData2AwayButton;

    /**
     * Back button for second page of personal data.
     */
    IBitmapButton personalData2BackButton;

    /**
     * Cancel button for second page of personal data.
     */
    IBitmapButton personalData2CancelButton;

    /**
     * Name of confirmation checkbox for personal data page 2.
     */
    String confirmationName = "confirmation";

    /**
     * Literal label for mobile country code in notification data.
     */
    ILabel mobileCountryLabel;

    /**
     * Text field for notification name in notification data.
     */
    ITextField notificationNameField;

    /**
     * Text field for postal Code in notification data.
     */
    ITextField notificationPostalCodeField;

    /**
     * Text field for town in notification data.
     */
    ITextField notificationTownField;

    /**
     * Text field for street in notification data.
     */
    ITextField notificationStreetField;

    /**
     * Text field for email address in notification data.
     */
    ITextField emailField;

    /**
     * Text field for phone number coutry code of customer in notification data.
     */
    ITextField phoneCountryCodeField;

    /**
     * Text field for phone number dialing code of customer in notification data.
     */
    ITextField phoneDialingCodeField;

    /**
     * Text field for phone number of customer in notification data.
     */
    ITextField phoneNumberField;

    /**
     * Text field for mobile number of customer in notification data.
     */
    ITextField mobileNumberField;

    /**
     * Text field for coutry code for work mobile number in notification data.
     */
    ITextField workMobileCountryCodeField;

    /**
     * Text field for dialing code for work mobile number in notification data.
     */
    ITextField workMobileDialingCodeField;

    /**
     * Text field for work mobile number in notification data.
     */
    ITextField workMobileNumberField;

    /**
     * Choice for notification country in notification data.
     */
    IChoice notificationCountryChoice;

    /**
     * Choice for dialing code for mobile number in notification data.
     */
    IChoice mobileDialingCodeChoice;

    /**
     * Choice for type of sim card in notification data.
     */
    IChoice workSimCardTypeChoice;

    /**
     * Away button for notification data page.
     */
    IBitmapButton notificationAwayButton;

    /**
     * Back button for notification data page.
     */
    IBitmapButton notificationBackButton;

    /**
     * Cancel button for notification data page.
     */
    IBitmapButton notificationCancelButton;

    /**
     * Text field for numbers of dependents in demography data.
     */
    ITextField numberOfDependantsField;

    /**
     * Text field for numbers of incomes in demography data.
     */
    ITextField numberOfIncomesField;

    /**
     * Text field for moving to current residence in demography data.
     */
    ITextField movedToCurrentResidenceField;

    /**
     * Choice for the marital status in demography data.
     */
    IChoice maritalStatusChoice;

    /**
     * Choice for the relation to the estate in demography data.
     */
    IChoice relationToEstateChoice;

    /**
     * Choice for the qualification in demography data.
     */
    IChoice qualificationChoice;

    /**
     * Choice for the student legal relationship in demography data.
     */
    IChoice studentLegalRelationshipChoice;

    /**
     * Choice for the number of other estates in demography data.
     */
    IChoice numberOfOtherEstatesChoice;

    /**
     * Checkbox for computer at home in demography data.
     */
    ICheckbox hasComputerAtHomeCheckbox;

    /**
     * Checkbox for internet access in demography data.
     */
    ICheckbox hasInternetCheckbox;

    /**
     * Away button for demography data page.
     */
    IBitmapButton demographyAwayButton;

    /**
     * Back button for demography data page.
     */
    IBitmapButton demographyBackButton;

    /**
     * Cancel button for demography data page.
     */
    IBitmapButton demographyCancelButton;

    /**
     * Choice for employment character in first workplace page.
     */
    IChoice employmentCharacterChoice;

    /**
     * Choice for workplace profile in first workplace page.
     */
    IChoice workplaceProfileChoice;

    /**
     * Choice for employer address country in first workplace page.
     */
    IChoice employerAddressCountryChoice;

    /**
     * Text field for workplace in first workplace page.
     */
    ITextField workplaceNameField;

    /**
     * Text field for employer address postal code first workplace page.
     */
    ITextField employerAddressPostalCodeField;

    /**
     * Text field for employer address town in first workplace page.
     */
    ITextField employerAddressTownField;

    /**
     * Text field for employer address street in first workplace page.
     */
    ITextField employerAddressStreetField;

    /**
     * Away button of first page of workplace data.
     */
    IBitmapButton workplace1AwayButton;

    /**
     * Back button of first page of workplace data.
     */
    IBitmapButton workplace1BackButton;

    /**
     * Cancel button of first page of workplace data.
     */
    IBitmapButton workplace1CancelButton;

    /**
     * Choice for workplace address country in second workplace page.
     */
    IChoice workplaceAddressCountryChoice;

    /**
     * Text field for workplace address postal code in second workplace page.
     */
    ITextField workplaceAddressPostalCodeField;

    /**
     * Text field for workplace address town in second workplace page.
     */
    ITextField workplaceAddressTownField;

    /**
     * Text field for workplace address street in second workplace page.
     */
    ITextField workplaceAddressStreetField;

    /**
     * Text field for workplace phone country code in second workplace page.
     */
    ITextField workplacePhoneCountryCodeField;

    /**
     * Text field for workplace phone dialing code in second workplace page.
     */
    ITextField workplacePhoneDialingCodeField;

    /**
     * Text field for workplace phone number in second workplace page.
     */
    ITextField workplacePhoneNumberField;

    /**
     * Text field for workplace direct phone country code in second workplace page.
     */
    ITextField workplacePhoneDirectCountryCodeField;

    /**
     * Text field for workplace direct phone dialing code in second workplace page.
     */
    ITextField workplacePhoneDirectDialingCodeField;

    /**
     * Text field for workplace direct phone number in second workplace page.
     */
    ITextField workplacePhoneDirectNumberField;

    /**
     * Text field for workplace direct phone extension in second workplace page.
     */
    ITextField workplacePhoneDirectExtField;

    /**
     * Text field for workplace mobile phone country code in second workplace page.
     */
    ITextField workplacePhoneMobileCountryCodeField;

    /**
     * Text field for workplace mobile phone dialing code in second workplace page.
     */
    ITextField workplacePhoneMobileDialingCodeField;

    /**
     * Text field for workplace mobile phone number in second workplace page.
     */
    ITextField workplacePhoneMobileNumberField;

    /**
     * Text field for workplace email in second workplace page.
     */
    ITextField workplaceEmailField;

    /**
     * Text field for boss name in second workplace page.
     */
    ITextField workSupervisorNameField;

    /**
     * Text field for boss phone country code in second workplace page.
     */
    ITextField workSupervisorCountryCodeField;

    /**
     * Text field for boss phone dialing code in second workplace page.
     */
    ITextField workSupervisorDialingCodeField;

    /**
     * Text field for boss phone number in second workplace page.
     */
    ITextField workSupervisorNumberField;

    /**
     * Text field for boss phone extension in second workplace page.
     */
    ITextField workSupervisorExtField;

    /**
     * Away button of second page of workplace data.
     */
    IBitmapButton workplace2AwayButton;

    /**
     * Back button of second page of workplace data.
     */
    IBitmapButton workplace2BackButton;

    /**
     * Cancel button of second page of workplace data.
     */
    IBitmapButton workplace2CancelButton;

    /**
     * Choice for workplace status in third workplace page.
     */
    IChoice workStatusChoice;

    /**
     * Choice for current job in third workplace page.
     */
    IChoice currentJobChoice;

    /**
     * Choice for contract type in third workplace page.
     */
    IChoice contractTypeChoice;

    /**
     * Checkbox for share in employer company in third workplace page.
     */
    ICheckbox hasShareInEmployerCompanyCheckbox;

    /**
     * Text field for workplace end date in third workplace page.
     */
    ITextField workEndDateField;

    /**
     * Text field for time in current activity in third workplace page.
     */
    ITextField timeInCurrentActivityField;

    /**
     * Text field for previous work time in third workplace page.
     */
    ITextField previousWorkTimeField;

    /**
     * Text field for previous work end date in third workplace page.
     */
    ITextField previousWorkEndDateField;

    /**
     * Text field for share in employer company in third workplace page.
     */
    ITextField shareInEmployerCompanyField;

    /**
     * Text field for workplace founded date in third workplace page.
     */
    ITextField workplaceFoundedField;

    /**
     * Away button of third page of workplace data.
     */
    IBitmapButton workplace3AwayButton;

    /**
     * Back button of third page of workplace data.
     */
    IBitmapButton workplace3BackButton;

    /**
     * Cancel button of third page of workplace data.
     */
    IBitmapButton workplace3CancelButton;

    /**
     * Name of hasShareInEmployerCompanyCheckbox, used to enable/disable the shareInEmployerCompanyField.
     */
    String hasShareInEmployerCompanyName = "hasShareInEmployerCompany";

    /**
     * FieldChecker for workEndDateField.
     */
    FieldChecker workEndDateChecker;

    /**
     * FieldChecker for timeInCurrentActivityField.
     */
    FieldChecker timeInCurrentActivityChecker;

    /**
     * FieldChecker for previousWorkEndDateField.
     */
    FieldChecker previousWorkEndDateChecker;

    /**
     * FieldChecker for workplaceFoundedField.
     */
    FieldChecker workplaceFoundedChecker;

    /**
     * Text field for net monthly pay in first income page.
     */
    ITextField monthlyNetIncomeField;

    /**
     * Text field for net income in last two years in first income page.
     */
    ITextField incomeLast2YearsField;

    /**
     * Text field for gross pay off in last two years in first income page.
     */
    ITextField grossPayoffLast2YearsField;

    /**
     * Text field for monthly domestic net income in first income page.
     */
    ITextField monthlyDomesticNetIncomeField;

    /**
     * Choice for currency of monthly net income in first income page.
     */
    IChoice monthlyNetIncomeCurrencyChoice;

    /**
     * Choice for months with income on CIB account in first income page.
     */
    IChoice monthsIncomeOnCIBAccountChoice;

    /**
     * Choice for currency domestic monthly net income in first income page.
     */
    IChoice monthlyDomesticNetIncomeCurrencyChoice;

    /**
     * Label for domestic expenses in first income page.
     */
    ILabel domesticExpensesLabel;

    /**
     * Away button of first page of page of income data.
     */
    IBitmapButton income1AwayButton;

    /**
     * Back button of first page of page of income data.
     */
    IBitmapButton income1BackButton;

    /**
     * Cancel button of first page of income data.
     */
    IBitmapButton income1CancelButton;

    /**
     * Away button of second page of page of income data.
     */
    IBitmapButton income2AwayButton;

    /**
     * Back button of second page of page of income data.
     */
    IBitmapButton income2BackButton;

    /**
     * Cancel button of second page of income data.
     */
    IBitmapButton income2CancelButton;

    /**
     * Checkbox for sign in income data page 2.
     */
    ICheckbox signCheckbox;

    /**
     * Checkbox for book in income data page 2.
     */
    ICheckbox bookCheckbox;

    /**
     * Spacing used for rows.
     */
    static int rowSpacing = 30;

    /**
     * Counter used to number the steps.
     */
    protected int stepCounter = 0;

    /**
     * Direction to be taken on "back" button.
     */
    protected int returnStep;

    /**
     * Direction to be taken on "back" button on summary pages.
     */
    protected int summaryReturnStep;

    /**
     * Direction to be taken on "back" button on first summary personal data page.
     */
    protected int summaryPersonalData1ReturnStep;

    /**
     * Current snapshot of customer data.
     */
    protected SimpleNode pendingNode;

    /**
     * Transactions node of the last error response.
     */
    protected SimpleNode transactionNode;

    /**
     * Credit status, checked against "KE" and "RE".
     */
    protected String creditStatus = null;

    /**
     * Indicates if page for assurances and saving should be used.
     */
    protected boolean hasAssurancesAndSavings = false;

    /**
     * Format for amounts.
     */
    protected DecimalFormat amountFormat = null;

    /**
     * Earliest date allowed for dates in credit data.
     */
    protected Date earliestDate = new GregorianCalendar(1900, 0, 1).getTime();

    /**
     * Current date.
     */
    protected Date currentDate = new Date();

    /**
     * Flag to disable the validation in some pages.
     */
    boolean skipValidation = false;

    /**
     * Set by the employment character; relaxes the previous work end date check.
     */
    boolean hasMonthlyPaybackState = false;

    /**
     * Format cache.
     */
    static Hashtable cachedFormats = new Hashtable();

    /**
     * Minimum Amount for loans.
     */
    protected BigDecimal minimumAmount = new BigDecimal(40000.0);

    /**
     * Maximum Amount for loans.
     */
    protected BigDecimal maximumAmount = new BigDecimal(800000.0);

    /**
     * Parser for amounts.
     */
    private DecimalFormat amountParser = null;

    //
    // Initialization.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Creates all pages, their components and the summary pages.
     */
    @Override
    public void init()
    {
        // Both formats come from the resource bundle. isMultipleOf, isAmountInRange and
        // isAmountNotLessThan all parse through amountParser, so none of them may be called before
        // init has run.
        amountParser = (DecimalFormat) resources.getObject("format.amountparseroverview");
        amountFormat = (DecimalFormat) resources.getObject("format.hufamount");

        //
        // Fix steps.
        personalData1Step = stepCounter++;
        // Each post-increment hands out the next number: personalData1Step gets 0 on the line
        // above, this one 1, and so on up to estateSavingsStep at 18. The order matches the order
        // of the addPage calls for the data and batch pages further down.
        personalData2Step = stepCounter++;
        notificationStep = stepCounter++;
        demographyStep = stepCounter++;
        carsStep = stepCounter++;
        workplace1Step = stepCounter++;
        workplace2Step = stepCounter++;
        workplace3Step = stepCounter++;
        incomeData1Step = stepCounter++;
        incomesStep = stepCounter++;
        chargesStep = stepCounter++;
        expensesStep = stepCounter++;
        domesticExpensesStep = stepCounter++;
        incomeData2Step = stepCounter++;
        otherBanksStep = stepCounter++;
        creditCardsStep = stepCounter++;
        loansStep = stepCounter++;
        assurancesStep = stepCounter++;
        estateSavingsStep = stepCounter++;

        // returnStep takes the counter value before the next increment, so it equals
        // summaryPersonalData2Step. With nineteen data steps numbered 0 to 18, both hold 19, and
        // "back" on the first personal data page therefore leads to that summary step.
        returnStep = stepCounter;
        summaryPersonalData2Step = stepCounter++;
        summaryPersonalData1Step = stepCounter++;
        summaryPersonalData2SendStep = stepCounter++;
        summaryNotificationStep = stepCounter++;
        summaryDemographyCarsStep = stepCounter++;
        summaryWorkplace1Step = stepCounter++;
        summaryWorkplace2Step = stepCounter++;
        summaryWorkplace3Step = stepCounter++;
        summaryIncomeStep = stepCounter++;
        summaryIncomesStep = stepCounter++;
        summaryChargesStep = stepCounter++;
        summaryExpensesStep = stepCounter++;
        summaryDomesticExpensesStep = stepCounter++;
        summaryIncomeData2Step = stepCounter++;
        summaryOtherBanksStep = stepCounter++;
        summaryCreditCardsStep = stepCounter++;
        // The summary counters run from 19 to 35, in the same order as the summary addPage calls
        // at the end of init.
        summaryLoansStep = stepCounter++;

        // Short class name, used as help topic of the pages.
        String fullType = getClass().getName();
        // The text after the last dot of the runtime class name is kept. Because getClass is
        // called on the concrete subclass, a class ebank.applet.SomeCredit gives the help topic
        // "SomeCredit" for every page that sets it.
        String type = fullType.substring(fullType.lastIndexOf(".") + 1);

        // Personal Data Page 1.
        personalData1Page = new BasePage();
        // addPage registers the page under the given resource key. The data pages are added in the
        // order of their step numbers.
        addPage(personalData1Page, "personalData1");
        personalData1Page.setHelpTopic(type);

        // Personal Data Page 2.
        personalData2Page = new BasePage();
        addPage(personalData2Page, "personalData2");
        personalData2Page.setHelpTopic(type);

        // Notification.
        notificationDataPage = new BasePage();
        addPage(notificationDataPage, "notificationData1");
        notificationDataPage.setHelpTopic(type);

        // Demography.
        demographyDataPage = new BasePage();
        addPage(demographyDataPage, "demographyData1");
        demographyDataPage.setHelpTopic(type);

        //
        // Cars.
        carsBatchPage = new FWFBatchPage(demographyStep, summaryNotificationStep, summaryWorkplace1Step, new FWFField[0]);
        // The cars page starts with an empty field array. Its step arguments point at
        // demographyStep, summaryNotificationStep and summaryWorkplace1Step. computeGroupHeights
        // runs right after addPage, as it does for every other batch page.
        addPage(carsBatchPage, "demographyData1_cars");
        carsBatchPage.computeGroupHeights();

        //
        // Workplace.
        workplaceData1Page = new BasePage();
        addPage(workplaceData1Page, "workplaceData1");
        workplaceData1Page.setHelpTopic(type);

        // Workplace.
        workplaceData2Page = new BasePage();
        addPage(workplaceData2Page, "workplaceData2");
        workplaceData2Page.setHelpTopic(type);

        // Workplace.
        workplaceData3Page = new BasePage();
        addPage(workplaceData3Page, "workplaceData3");
        workplaceData3Page.setHelpTopic(type);

        //
        // Income.
        incomeData1Page = new BasePage();
        addPage(incomeData1Page, "incomeData1");
        incomeData1Page.setHelpTopic(type);

        //
        // Other Incomes.
        FWFField currency;
        // The currency entry is assigned inside the array initializer, so the local keeps a
        // reference to that FWFField and its widths can be set after the array is built. The same
        // pattern repeats for every list below.
        FWFField arr[] = new FWFField[] {
            new FWFField("common.income.otherIncomes.reason.code", "choice", incomeDueKey),
            new FWFField("common.income.otherIncomes.amount", "amount"),
            currency = new FWFField("common.income.otherIncomes.currency.code", "choice", currencyKey, 0, 2, "22", true),
        };
        currency.width = 50; // breite von choice
        currency.columnWidth = 100; // breite der ganzen spalte fuer dieses feld
        // The second and third step arguments link each list page to its neighbours. Following
        // them gives the chain summary income, incomes, charges, expenses, domestic expenses,
        // other banks, credit cards, loans, then assurances and estate savings or straight back to
        // summary income. The first argument is the page holding the list's button.
        incomesBatchPage = new FWFBatchPage(incomeData1Step, summaryIncomeStep, chargesStep, arr);
        addPage(incomesBatchPage, "incomeData1_incomes");
        incomesBatchPage.setHelpTopic(type);
        incomesBatchPage.computeGroupHeights();

        //
        // Charges.
        arr = new FWFField[] {
            new FWFField("common.income.incomeCharges.reason.code", "choice", incomeReductionTitleKey),
            new FWFField("common.income.incomeCharges.amount", "amount"),
            currency = new FWFField("common.income.incomeCharges.currency.code", "choice", currencyKey, 0, 2, "22", true),
        };
        currency.width = 50; // breite von choice
        currency.columnWidth = 100; // breite der ganzen spalte fuer dieses feld
        // Charges sit between incomes and expenses in the chain. All four lists of the first
        // income page share incomeData1Step as their first argument.
        chargesBatchPage = new FWFBatchPage(incomeData1Step, incomesStep, expensesStep, arr);
        addPage(chargesBatchPage, "incomeData1_charges");
        chargesBatchPage.setHelpTopic(type);
        chargesBatchPage.computeGroupHeights();

        //
        // Expenses.
        arr = new FWFField[] {
            new FWFField("common.income.expenses.reason.code", "choice", otherExpenseTypeKey),
            new FWFField("common.income.expenses.amount", "amount"),
            currency = new FWFField("common.income.expenses.currency.code", "choice", currencyKey, 0, 2, "22", true),
        };
        currency.width = 50; // breite von choice
        currency.columnWidth = 100; // breite der ganzen spalte fuer dieses feld
        expensesBatchPage = new FWFBatchPage(incomeData1Step, chargesStep, domesticExpensesStep, arr);
        addPage(expensesBatchPage, "incomeData1_expenses");
        expensesBatchPage.setHelpTopic(type);
        expensesBatchPage.computeGroupHeights();

        //
        // Domestic Expenses.
        arr = new FWFField[] {
            new FWFField("common.income.domesticExpenses.reason.code", "choice", domesticExpenseTypeKey),
            new FWFField("common.income.domesticExpenses.amount", "amount"),
            currency = new FWFField("common.income.domesticExpenses.currency.code", "choice", currencyKey, 0, 2, "22", true),
        };
        currency.width = 50; // breite von choice
        currency.columnWidth = 100; // breite der ganzen spalte fuer dieses feld
        // The domestic expenses list hands over to otherBanksStep, so the chain crosses from the
        // first income page's lists to those of the second income page.
        domesticExpensesBatchPage = new FWFBatchPage(incomeData1Step, expensesStep, otherBanksStep, arr);
        addPage(domesticExpensesBatchPage, "incomeData1_domesticExpenses");
        domesticExpensesBatchPage.setHelpTopic(type);
        domesticExpensesBatchPage.computeGroupHeights();

        //
        // Income Data 2.
        incomeData2Page = new BasePage();
        addPage(incomeData2Page, "incomeData2");

        //
        // Other related banks.
        FWFField otherBank;
        arr = new FWFField[] {
            otherBank = new FWFField("common.income.otherRelatedBanks.bank.code", "choice", financialInstitutionKey, 0, 3),
            new FWFField("common.income.otherRelatedBanks.accountNumber", "accnumgiro"),
            new FWFField("common.income.otherRelatedBanks.creditLimit", "amount"), };
        // The bank choice is widened to 300 pixels. The same setting and selectable flag are used
        // for the credit card and loan bank choices below.
        otherBank.width = 300; // breite von choice
        otherBank.selectable = false;
        otherBanksBatchPage = new FWFBatchPage(incomeData2Step, domesticExpensesStep, creditCardsStep, arr);
        addPage(otherBanksBatchPage, "incomeData2_otherBanks");
        otherBanksBatchPage.setHelpTopic(type);
        otherBanksBatchPage.computeGroupHeights();

        // The component is looked up with the same path string given to the FWFField above. It
        // must therefore stay in step with that path, or get returns no component and markRequired
        // cannot run on it.
        ITextField tmpTF = (ITextField) otherBanksBatchPage.fieldComponents.get("common.income.otherRelatedBanks.creditLimit");
        tmpTF.markRequired();

        //
        // Credit cards.
        FWFField creditBank;
        arr = new FWFField[] {
            creditBank = new FWFField("common.income.creditCards.bank.code", "choice", financialInstitutionKey, 0, 3),
            new FWFField("common.income.creditCards.creditLimit", "amount"), };
        creditBank.width = 300; // breite von choice
        creditBank.selectable = false;
        creditCardsBatchPage = new FWFBatchPage(incomeData2Step, otherBanksStep, loansStep, arr);
        addPage(creditCardsBatchPage, "incomeData2_creditCards");
        creditCardsBatchPage.setHelpTopic(type);
        creditCardsBatchPage.computeGroupHeights();

        //
        // Loans.
        FWFField loanBank;
        FWFField monthlyPaybackCurrency;
        FWFField loanAmount;
        FWFField monthlyPaybackAmount;
        // The loan end date checker is created inline and stored in loansEndDateChecker while the
        // array is built. currentDate is its first bound and the second is left open, so an end
        // date may not fall before the date captured when this object was constructed.
        arr = new FWFField[] {
            loanBank = new FWFField("common.income.loans.bank.code", "choice", financialInstitutionKey, 0, 3),
            new FWFField("common.income.loans.loanType.code", "choice", advanceTypeKey),
            loanAmount = new FWFField("common.income.loans.amount", "amount"),
            currency = new FWFField("common.income.loans.currency.code", "choice", currencyKey, 0, 2, "22", true),
            monthlyPaybackAmount = new FWFField("common.income.loans.monthlyPaybackAmount", "amount"),
            monthlyPaybackCurrency = new FWFField("common.income.loans.monthlyPaybackCurrency.code", "choice", currencyKey, 0, 2, "22", true),
            new FWFField("common.income.loans.endDate", "date", loansEndDateChecker = new RelationChecker(this, currentDate, null, "loansEndDateError")), };
        // The amount fields are fixed at 130 pixels and both currency choices get the 50 and 100
        // widths used throughout, which keeps the columns of this seven-field list aligned.
        loanBank.width = 300; // breite von choice
        loanBank.selectable = false;
        loanAmount.width = 130;
        currency.width = 50; // breite von choice
        currency.columnWidth = 100; // breite der ganzen spalte fuer dieses feld
        monthlyPaybackAmount.width = 130;
        monthlyPaybackCurrency.width = 50; // breite von choice
        monthlyPaybackCurrency.columnWidth = 100; // breite der ganzen spalte fuer dieses feld
        // The assurances page only follows when the assurances and estate savings are included.
        loansBatchPage = new FWFBatchPage(incomeData2Step, creditCardsStep,
                hasAssurancesAndSavings ? assurancesStep : summaryIncomeStep, arr);
        // hasAssurancesAndSavings is read here and again when the second income page's buttons are
        // created. Changing it after init has no effect on the chain built at this point.
        addPage(loansBatchPage, "incomeData2_loans");
        loansBatchPage.setHelpTopic(type);
        loansBatchPage.computeGroupHeights();

        //
        // Insurances, we might not use the insurances part.
        FWFField cmp;
        FWFField monthlySumCurrency;
        // Assurance fields are built whether or not the section is used, so assurancesBatchPage is
        // never null. applyBatchMode relies on that, because it formats this page without testing
        // the flag.
        arr = new FWFField[] {
            cmp = new FWFField("common.income.assurances.company.code", "choice", insuranceCompanyKey, 0, 2),
            new FWFField("common.income.assurances.assuranceType.code", "choice", insuranceTypeKey),
            new FWFField("common.income.assurances.amount", "amount"),
            currency = new FWFField("common.income.assurances.currency.code", "choice", currencyKey, 0, 2, "22", true),
            new FWFField("common.income.assurances.monthlyAmount", "amount"),
            monthlySumCurrency = new FWFField("common.income.assurances.monthlyAmountCurrency.code", "choice", currencyKey, 0, 2, "22", true),
        };
        cmp.width = 250;
        currency.width = 50; // breite von choice
        currency.columnWidth = 100; // breite der ganzen spalte fuer dieses feld
        monthlySumCurrency.width = 50; // breite von choice
        // The assurances page sits between loans and estate savings in the chain.
        assurancesBatchPage = new FWFBatchPage(incomeData2Step, loansStep, estateSavingsStep, arr);
        addPage(assurancesBatchPage, "incomeData2_assurances");
        assurancesBatchPage.setHelpTopic(type);
        assurancesBatchPage.computeGroupHeights();

        //
        // Estate savings.
        estateSavingsStartDateChecker = new RelationChecker(this, null, currentDate, "estateSavingsStartDateError");
        // Here the earliest bound is a field path, not a Date. The end date is checked against the
        // start date entered in the same row of this list.
        estateSavingsEndDateChecker = new RelationChecker(this, "common.income.estateSavings.startDate", null, "estateSavingsEndDateError");
        arr = new FWFField[] {
            new FWFField("common.income.estateSavings.amount", "amount"),
            currency = new FWFField("common.income.estateSavings.currency.code", "choice", currencyKey, 0, 2, "22", true),
            new FWFField("common.income.estateSavings.startDate", "date", estateSavingsStartDateChecker),
            new FWFField("common.income.estateSavings.endDate", "date", estateSavingsEndDateChecker), };
        currency.width = 50; // breite von choice
        currency.columnWidth = 100; // breite der ganzen spalte fuer dieses feld
        // Estate savings is the last list page and hands over to summaryIncomeStep.
        estateSavingsBatchPage = new FWFBatchPage(incomeData2Step, assurancesStep, summaryIncomeStep, arr);
        addPage(estateSavingsBatchPage, "incomeData2_estateSavings");
        estateSavingsBatchPage.setHelpTopic(type);
        estateSavingsBatchPage.computeGroupHeights();

        //
        // Personal data 1.
        int personalRow = 0;
        // Each label pair takes the next row: personalRow goes from 0 to 7, giving y positions 0,
        // 30, 60 up to 210 with rowSpacing 30. These labels are read-only and are filled in
        // fillFormFromTransaction.
        citizenshipLabel = personalData1Page.addLabelPair("common.personal.citizenship", 0, 0, 200, personalRow++ * rowSpacing, 200, 30);
        hasHomeIdLabel = personalData1Page.addLabelPair("common.personal.hasHomeId", 0, 0, 200, personalRow++ * rowSpacing, 200, 30);
        residentLabel = personalData1Page.addLabelPair("common.personal.resident", 0, 0, 200, personalRow++ * rowSpacing, 200, 30);
        idCardNumberLabel = personalData1Page.addLabelPair("common.personal.idCardNumber", 0, 0, 200, personalRow++ * rowSpacing, 200, 30);
        idCardExpirationLabel = personalData1Page.addLabelPair("common.personal.idCardExpiration", 0, 0, 200, personalRow++ * rowSpacing, 200, 30);
        residentialCardNumberLabel = personalData1Page.addLabelPair("common.personal.residentialCardNumber", 0, 0, 200, personalRow++ * rowSpacing, 200, 30);
        entrepreneurCardNumberLabel = personalData1Page.addLabelPair("common.personal.entrepreneurCardNumber", 0, 0, 200, personalRow++ * rowSpacing, 200, 30);
        taxNumberLabel = personalData1Page.addLabelPair("common.personal.taxNumber", 0, 0, 200, personalRow++ * rowSpacing, 200, 30);

        // personal buttons page 1
        personalData1AwayButton = personalData1Page.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        // Every data page uses the same three slots from createSlotPositions(3): cancel in slot 0,
        // back in slot 1 and away in slot 2. Each passes this as listener, so presses arrive in
        // onButtonPressed.
        personalData1BackButton = personalData1Page.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        personalData1CancelButton = personalData1Page.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // Personal data 2.
        int addressRow = 0;
        // The bold heading takes row 0. The four address label pairs follow on rows 1 to 4, and
        // the confirmation checkbox lands on row 5, at y 150.
        permanentAddressLabel = personalData2Page.addAlignedLabel("permanentAddress", 0, 0, addressRow++ * rowSpacing, 200, 30);
        permanentAddressLabel.setFont((Font) resources.getObject("font.bold2"));
        permanentCountryLabel = personalData2Page.addLabelPair("common.personal.permanentCountry", 0, 0, 200, addressRow++ * rowSpacing, 200, 30);
        permanentPostalCodeLabel = personalData2Page.addLabelPair("common.personal.permanentPostalCode", 0, 0, 200, addressRow++ * rowSpacing, 200, 30);
        permanentTownLabel = personalData2Page.addLabelPair("common.personal.permanentTown", 0, 0, 200, addressRow++ * rowSpacing, 200, 30);
        permanentStreetLabel = personalData2Page.addLabelPair("common.personal.permanentStreet", 0, 0, 200, addressRow++ * rowSpacing, 200, 30);

        //
        // Confirmation before proceeding.
        confirmationCheckbox = personalData2Page.addCheckbox(confirmationName, (ICheckboxGroup) null, 200, addressRow++ * rowSpacing, 500, 60,
                (String) null, (String) null);
        // The help icon is placed at the checkbox's right edge, using its bounds after it was
        // added.
        Rectangle r = confirmationCheckbox.getBounds();
        personalData2Page.addHelpAt(r.x + r.width, r.y, 18, 18, resources.getString("FWFCreditBase.button.personalData.next"), 1);

        // personal buttons page 2
        personalData2AwayButton = personalData2Page.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        personalData2BackButton = personalData2Page.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        personalData2CancelButton = personalData2Page.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // Notification.
        int notificationRow = 0;
        notificationNameField =
                notificationDataPage.addLabeledTextField(50, "notificationName", 2,
                        0, 0, 200, notificationRow++ * rowSpacing, 200, 30, null, "common.personal.notificationName", "common.personal.notificationName");
        // The country choice is created empty. Its entries are added from the country dictionary
        // in onRequestPerformed.
        notificationCountryChoice =
                notificationDataPage.addLabeledChoice("notificationCountry", 1536,
                        0, 0, 200, notificationRow++ * rowSpacing, 200, 30, null, new String[] { "common.personal.notificationCountry.code" });
        notificationPostalCodeField =
                notificationDataPage.addLabeledTextField(50, "notificationPostalCode", 514,
                        0, 0, 200, notificationRow++ * rowSpacing, 200, 30, null, "common.personal.notificationPostalCode",
                        "common.personal.notificationPostalCode");
        notificationPostalCodeField.setMask("4N");
        notificationTownField =
                notificationDataPage.addLabeledTextField(50, "notificationTown", 514,
                        0, 0, 200, notificationRow++ * rowSpacing, 200, 30, null, "common.personal.notificationTown", "common.personal.notificationTown");

        notificationStreetField =
                notificationDataPage.addLabeledTextField(48, "notificationStreet", 514,
                        0, 0, 200, notificationRow++ * rowSpacing, 200, 30, null, "common.personal.notificationStreet", "common.personal.notificationStreet");
        emailField =
                notificationDataPage.addLabeledTextField(80, "email", 19,
                        0, 0, 200, notificationRow++ * rowSpacing, 200, 30, null, "common.personal.email", "common.personal.email");

        // The phone row is laid out by hand. The country code starts at x 200, the dialing code at
        // 200 + 40 + 10 = 250 and the number at 250 + 50 = 300 with width 100, and all three share
        // the row index because only the last call increments it.
        final int NN5a_WIDTH = 40;
        final int NU10_WIDTH = 100;
        final int SPACING = 10;
        int currentwidth = 200;
        phoneCountryCodeField =
                notificationDataPage.addLabeledTextField(3, "phoneNumber", 20,
                        0, 0, currentwidth, notificationRow * rowSpacing, NN5a_WIDTH, 30, null, "common.personal.phoneNumber.countDialCode",
                        "common.personal.phoneNumber.countDialCode");
        currentwidth += NN5a_WIDTH + SPACING;
        phoneDialingCodeField =
                notificationDataPage.addTextField(4, "phoneNumber", 21, currentwidth, notificationRow * rowSpacing, NN5a_WIDTH, 30, null,
                        "common.personal.phoneNumber.dialingCode", "common.personal.phoneNumber.dialingCode");
        currentwidth += NN5a_WIDTH + SPACING;
        phoneNumberField =
                notificationDataPage.addTextField(7, "phoneNumber", 16, currentwidth, notificationRow++ * rowSpacing, NU10_WIDTH, 30, null,
                        "common.personal.phoneNumber.phoneNumber", "common.personal.phoneNumber.phoneNumber");
        // The x position is reset before each phone row so that all three rows line their columns
        // up at 200, 250 and 300.
        currentwidth = 200;

        mobileCountryLabel =
                notificationDataPage.addLabelPair("mobileNumber", 0, 0, currentwidth, notificationRow * rowSpacing, NN5a_WIDTH, 30);
        // The country prefix for the private mobile is a fixed label, not an input, so only the
        // dialing code choice and the number are entered.
        mobileCountryLabel.setText("+36");
        currentwidth += NN5a_WIDTH + SPACING;
        // The three dialing code entries are added later in onRequestPerformed. The phone check in
        // onButtonPressed reads this choice's text, not its value.
        mobileDialingCodeChoice =
                notificationDataPage.addChoice("mobileNumber", 1024, currentwidth, notificationRow * rowSpacing, NN5a_WIDTH, 30, null, new String[] {
                    "common.personal.mobileNumber.dialingCode",
                });
        currentwidth += NN5a_WIDTH + SPACING;
        mobileNumberField =
                notificationDataPage.addTextField(10, "mobileNumber", 22,
                        currentwidth, notificationRow++ * rowSpacing, NU10_WIDTH, 30, null, "common.personal.mobileNumber.phoneNumber", "common.personal.mobileNumber.phoneNumber");

        currentwidth = 200;

        workMobileCountryCodeField =
                notificationDataPage.addLabeledTextField(3, "workMobileNumber", 20,
                        0, 0, currentwidth, notificationRow * rowSpacing, NN5a_WIDTH, 30, null, "common.personal.workMobileNumber.countDialCode",
                        "common.personal.workMobileNumber.countDialCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workMobileDialingCodeField =
                notificationDataPage.addTextField(4, "workMobileNumber", 21,
                        currentwidth, notificationRow * rowSpacing, NN5a_WIDTH, 30, null, "common.personal.workMobileNumber.dialingCode",
                        "common.personal.workMobileNumber.dialingCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workMobileNumberField =
                notificationDataPage.addTextField(10, "workMobileNumber", 16, currentwidth,
                        notificationRow * rowSpacing, NU10_WIDTH, 30, null, "common.personal.workMobileNumber.phoneNumber",
                        "common.personal.workMobileNumber.phoneNumber");
        // The SIM card type choice shares the work mobile row, at x 400, and its increment moves
        // on to the next row.
        currentwidth = 400;
        workSimCardTypeChoice =
                notificationDataPage.addChoice("workSimCardType", 1024, currentwidth, notificationRow++ * rowSpacing, 200, 30, null, new String[] {
                    "common.personal.workSimCardType.code",
                });

        // notification buttons
        notificationAwayButton = notificationDataPage.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        notificationBackButton = notificationDataPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        notificationCancelButton = notificationDataPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // Demography.
        int demographyRow = 0;

        maritalStatusChoice =
                demographyDataPage.addLabeledChoice("maritalStatus", 1536,
                        0, 0, 250, demographyRow++ * rowSpacing, 200, 20, null, new String[] { "common.personal.maritalStatus.code" });
        numberOfDependantsField =
                demographyDataPage.addLabeledTextField(50, "numberOfDependants", 524,
                        0, 0, 250, demographyRow++ * rowSpacing, 200, 20, null, "common.personal.numberOfDependants", "common.personal.numberOfDependants");
        numberOfIncomesField =
                demographyDataPage.addLabeledTextField(50, "numberOfIncomes", 524,
                        0, 0, 250, demographyRow++ * rowSpacing, 200, 20, null, "common.personal.numberOfIncomes", "common.personal.numberOfIncomes");
        // The help icon sits 20 pixels right of the field's right edge. The same offset is used
        // for every help icon placed from a field's bounds.
        Rectangle r1 = numberOfIncomesField.getBounds();
        demographyDataPage.addHelpAt(r1.x + r1.width + 20, r1.y, 18, 18, resources.getString("FWFCreditBase.tooltip.numberOfIncomes"), 0);
        movedToCurrentResidenceField =
                demographyDataPage.addLabeledTextField(50, "movedToCurrentResidence", 527,
                        0, 0, 250, demographyRow++ * rowSpacing, 200, 20, null, "common.personal.movedToCurrentResidence", "common.personal.movedToCurrentResidence");
        // The moved-in date uses the shared SimpleNode date format, which the page applies when
        // converting this field.
        demographyDataPage.setFieldFormat("movedToCurrentResidence", SimpleNode.getDateFormat());
        relationToEstateChoice =
                demographyDataPage.addLabeledChoice("relationToEstate", 1536,
                        0, 0, 250, demographyRow++ * rowSpacing, 200, 20, null, new String[] { "common.personal.relationToEstate.code" });
        qualificationChoice =
                demographyDataPage.addLabeledChoice("qualification", 1536,
                        0, 0, 250, demographyRow++ * rowSpacing, 200, 20, null, new String[] { "common.personal.qualification.code" });
        studentLegalRelationshipChoice =
                demographyDataPage.addLabeledChoice("studentLegalRelationship", 1536,
                        0, 0, 250, demographyRow++ * rowSpacing, 200, 20, null, new String[] { "common.personal.studentLegalRelationship.code" });

        // Both checkboxes start at x 400, to the right of where the labeled fields place their
        // inputs, and each takes a row of its own.
        hasComputerAtHomeCheckbox =
                demographyDataPage.addCheckbox("hasComputerAtHome", null, 400, demographyRow++ * rowSpacing, 400, 20,
                        "common.personal.hasComputerAtHome", "common.personal.hasComputerAtHome");
        hasInternetCheckbox =
                demographyDataPage.addCheckbox("hasInternet", null, 400, demographyRow++ * rowSpacing, 400, 20, "common.personal.hasInternet",
                        "common.personal.hasInternet");
        numberOfOtherEstatesChoice =
                demographyDataPage.addLabeledChoice("numberOfOtherEstates", 1536,
                        0, 0, 250, demographyRow++ * rowSpacing, 200, 20, null, new String[] { "common.personal.numberOfOtherEstates" });
        demographyAwayButton = demographyDataPage.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        demographyBackButton = demographyDataPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        demographyCancelButton = demographyDataPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // Workplace.
        int workRow = 0;

        // Changing this choice fires onChoiceChanged, which enables, disables or marks as required
        // most fields of the three workplace pages and two fields of the first income page.
        employmentCharacterChoice =
                workplaceData1Page.addLabeledChoice("employmentCharacter", 1536,
                        0, 0, 200, workRow++ * rowSpacing, 200, 30, null, new String[] { "common.work.employmentCharacter.code" });
        workplaceNameField =
                workplaceData1Page.addLabeledTextField(100, "workplace", 514,
                        0, 0, 200, workRow++ * rowSpacing, 200, 30, null, "common.work.workplace", "common.work.workplace");
        Rectangle r2 = workplaceNameField.getBounds();
        workplaceData1Page.addHelpAt(r2.x + r2.width + 20, r2.y, 18, 18, resources.getString("FWFCreditBase.tooltip.workplace"), 0);
        workplaceProfileChoice =
                workplaceData1Page.addLabeledChoice("workplaceProfile", 1536,
                        0, 0, 200, workRow++ * rowSpacing, 200, 30, null, new String[] { "common.work.workplaceProfile.code" });
        // The bold heading takes row 3 and its label is not kept in a field. The country choice
        // below is 40 pixels high.
        workplaceData1Page.addAlignedLabel("employerAddressCountry", 0, 0, workRow++ * rowSpacing, 200, 20).setFont((Font) resources.getObject("font.bold2"));
        employerAddressCountryChoice =
                workplaceData1Page.addLabeledChoice("employerAddressCountry", 1536,
                        0, 0, 200, workRow++ * rowSpacing, 200, 40, null, new String[] { "common.work.employerAddressCountry.code" });
        Rectangle r3 = employerAddressCountryChoice.getBounds();
        workplaceData1Page.addHelpAt(r3.x + r3.width + 20, r3.y, 18, 18, resources.getString("FWFCreditBase.tooltip.employerAddress"), 0);
        // A row is skipped because the country choice is 40 pixels high, more than the 30-pixel
        // row spacing, so the postal code field starts at row 6 clear of it.
        ++workRow;
        employerAddressPostalCodeField =
                workplaceData1Page.addLabeledTextField(50, "employerAddressPostalCode", 514,
                        0, 0, 200, workRow++ * rowSpacing, 200, 30, null, "common.work.employerAddressPostalCode", "common.work.employerAddressPostalCode");
        employerAddressPostalCodeField.setMask("4N");
        employerAddressTownField =
                workplaceData1Page.addLabeledTextField(50, "employerAddressTown", 514,
                        0, 0, 200, workRow++ * rowSpacing, 200, 30, null, "common.work.employerAddressTown", "common.work.employerAddressTown");
        employerAddressStreetField =
                workplaceData1Page.addLabeledTextField(48, "employerAddressStreet", 514,
                        0, 0, 200, workRow++ * rowSpacing, 200, 30, null, "common.work.employerAddressStreet", "common.work.employerAddressStreet");

        // workplace buttons page 1
        workplace1AwayButton = workplaceData1Page.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        workplace1BackButton = workplaceData1Page.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        workplace1CancelButton = workplaceData1Page.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // Workplace page 2.
        int workplaceRow = 0;

        // This choice is enabled and disabled together with the employer address fields, driven by
        // the same status in onChoiceChanged.
        workplaceAddressCountryChoice =
                workplaceData2Page
                        .addLabeledChoice(
                                "workplaceAddressCountry",
                                1024,
                                0,
                                0,
                                200,
                                workplaceRow++ * rowSpacing,
                                200,
                                30,
                                null,
                                new String[] { "common.work.workplaceAddressCountry.code" });
        Rectangle r4 = workplaceAddressCountryChoice.getBounds();
        workplaceData2Page.addHelpAt(r4.x + r4.width + 20, r4.y, 18, 18, resources.getString("FWFCreditBase.tooltip.workplaceAddress"), 0);
        workplaceAddressPostalCodeField =
                workplaceData2Page.addLabeledTextField(50, "workplaceAddressPostalCode", 2,
                        0, 0, 200, workplaceRow++ * rowSpacing, 200, 30, null, "common.work.workplaceAddressPostalCode",
                        "common.work.workplaceAddressPostalCode");
        workplaceAddressPostalCodeField.setMask("4N");
        workplaceAddressTownField =
                workplaceData2Page.addLabeledTextField(50, "workplaceAddressTown", 2,
                        0, 0, 200, workplaceRow++ * rowSpacing, 200, 30, null, "common.work.workplaceAddressTown", "common.work.workplaceAddressTown");
        workplaceAddressStreetField =
                workplaceData2Page.addLabeledTextField(48, "workplaceAddressStreet", 2,
                        0, 0, 200, workplaceRow++ * rowSpacing, 200, 30, null, "common.work.workplaceAddressStreet", "common.work.workplaceAddressStreet");

        // The three workplace phone groups all use the layout x 200, 250 and 300. The check before
        // the third workplace page treats them in this focus order.
        currentwidth = 200;
        workplacePhoneCountryCodeField =
                workplaceData2Page.addLabeledTextField(50, "workplacePhone", 20,
                        0, 0, currentwidth, workplaceRow * rowSpacing, NN5a_WIDTH, 30, null, "common.work.workplacePhone.countDialCode",
                        "common.work.workplacePhone.countDialCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workplacePhoneDialingCodeField =
                workplaceData2Page.addTextField(50, "workplacePhone", 21, currentwidth, workplaceRow * rowSpacing, NN5a_WIDTH,
                        30, null, "common.work.workplacePhone.dialingCode", "common.work.workplacePhone.dialingCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workplacePhoneNumberField =
                workplaceData2Page.addTextField(50, "workplacePhone", 16, currentwidth, workplaceRow++ * rowSpacing, NU10_WIDTH,
                        30, null, "common.work.workplacePhone.phoneNumber", "common.work.workplacePhone.phoneNumber");

        currentwidth = 200;
        workplacePhoneDirectCountryCodeField =
                workplaceData2Page.addLabeledTextField(4, "workplacePhoneDirect", 20,
                        0, 0, currentwidth, workplaceRow * rowSpacing, NN5a_WIDTH, 30, null, "common.work.workplacePhoneDirect.countDialCode",
                        "common.work.workplacePhoneDirect.countDialCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workplacePhoneDirectDialingCodeField =
                workplaceData2Page.addTextField(3, "workplacePhoneDirect", 21, currentwidth, workplaceRow * rowSpacing, NN5a_WIDTH,
                        30, null, "common.work.workplacePhoneDirect.dialingCode", "common.work.workplacePhoneDirect.dialingCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workplacePhoneDirectNumberField =
                workplaceData2Page.addTextField(10, "workplacePhoneDirect", 16, currentwidth, workplaceRow * rowSpacing, NU10_WIDTH,
                        30, null, "common.work.workplacePhoneDirect.phoneNumber", "common.work.workplacePhoneDirect.phoneNumber");

        // The extension field comes after the number, at 300 + 100 + 10 = 410, which makes this
        // row one column wider than the plain phone row.
        currentwidth += NU10_WIDTH + SPACING;
        workplacePhoneDirectExtField =
                workplaceData2Page.addTextField(10, "workplacePhoneDirect", 16, currentwidth, workplaceRow++ * rowSpacing, NU10_WIDTH,
                        30, null, "common.work.workplacePhoneDirect.extNumber", "common.work.workplacePhoneDirect.extNumber");

        currentwidth = 200;
        workplacePhoneMobileCountryCodeField =
                workplaceData2Page.addLabeledTextField(4, "workplacePhoneMobile", 20,
                        0, 0, currentwidth, workplaceRow * rowSpacing, NN5a_WIDTH, 30, null, "common.work.workplacePhoneMobile.countDialCode",
                        "common.work.workplacePhoneMobile.countDialCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workplacePhoneMobileDialingCodeField =
                workplaceData2Page.addTextField(3, "workplacePhoneMobile", 21, currentwidth, workplaceRow * rowSpacing, NN5a_WIDTH,
                        30, null, "common.work.workplacePhoneMobile.dialingCode", "common.work.workplacePhoneMobile.dialingCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workplacePhoneMobileNumberField =
                workplaceData2Page.addTextField(10, "workplacePhoneMobile", 16, currentwidth, workplaceRow++ * rowSpacing, NU10_WIDTH,
                        30, null, "common.work.workplacePhoneMobile.phoneNumber", "common.work.workplacePhoneMobile.phoneNumber");

        workplaceEmailField =
                workplaceData2Page.addLabeledTextField(80, "workplaceEmail", 19,
                        0, 0, 200, workplaceRow++ * rowSpacing, 200, 30, null, "common.work.workplaceEmail", "common.work.workplaceEmail");
        workSupervisorNameField =
                workplaceData2Page.addLabeledTextField(30, "workSupervisorName", 514,
                        0, 0, 200, workplaceRow++ * rowSpacing, 200, 30, null, "common.work.workSupervisorName", "common.work.workSupervisorName");

        // The supervisor phone row repeats the four-column layout of the direct phone row.
        currentwidth = 200;
        workSupervisorCountryCodeField =
                workplaceData2Page.addLabeledTextField(3, "workSupervisorPhone", 532,
                        0, 0, currentwidth, workplaceRow * rowSpacing, NN5a_WIDTH, 30, null, "common.work.workSupervisorPhone.countDialCode",
                        "common.work.workSupervisorPhone.countDialCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workSupervisorDialingCodeField =
                workplaceData2Page.addTextField(4, "workSupervisorPhone", 533, currentwidth, workplaceRow * rowSpacing, NN5a_WIDTH,
                        30, null, "common.work.workSupervisorPhone.dialingCode", "common.work.workSupervisorPhone.dialingCode");
        currentwidth += NN5a_WIDTH + SPACING;
        workSupervisorNumberField =
                workplaceData2Page.addTextField(10, "workSupervisorPhone", 528, currentwidth, workplaceRow * rowSpacing, NU10_WIDTH,
                        30, null, "common.work.workSupervisorPhone.phoneNumber", "common.work.workSupervisorPhone.phoneNumber");
        currentwidth += NU10_WIDTH + SPACING;
        workSupervisorExtField =
                workplaceData2Page.addTextField(10, "workSupervisorPhone", 16, currentwidth, workplaceRow++ * rowSpacing, NU10_WIDTH, 30,
                        null, "common.work.workSupervisorPhone.extNumber", "common.work.workSupervisorPhone.extNumber");

        // workplace buttons page 2
        workplace2AwayButton = workplaceData2Page.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        workplace2BackButton = workplaceData2Page.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        workplace2CancelButton = workplaceData2Page.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // Workplace page 3.
        int workStatusRow = 1;

        // workStatusRow starts at 1, so row 0 of the third workplace page is left empty.
        workStatusChoice =
                workplaceData3Page.addLabeledChoice("workStatus", 1536, 0, 0, 200, workStatusRow++ * rowSpacing, 200, 25, null,
                        new String[] { "common.work.workStatus.code" });
        currentJobChoice =
                workplaceData3Page.addLabeledChoice("currentJob", 1536, 0, 0, 200, workStatusRow++ * rowSpacing, 200, 25, null,
                        new String[] { "common.work.currentJob.code" });
        contractTypeChoice =
                workplaceData3Page.addLabeledChoice("contractType", 1536,
                        0, 0, 200, workStatusRow++ * rowSpacing, 200, 25, null, new String[] { "common.work.contractType.code" });
        workEndDateField =
                workplaceData3Page.addLabeledTextField(50, "workEndDate", 527,
                        0, 0, 250, workStatusRow++ * rowSpacing, 200, 25, null, "common.work.workEndDate", "common.work.workEndDate");
        // The end date starts out required but disabled. onChoiceChanged on the contract type
        // enables it only for a selected item other than "0".
        workEndDateField.setRequired(true);
        workEndDateField.setEnabled(false);
        // The checker is not attached to the field. It is called by hand in the away handler, in a
        // fixed order with the other three workplace checkers.
        workEndDateChecker = new RelationChecker(this, earliestDate, null, "workEndDateError");
        workplaceData3Page.setFieldFormat("workEndDate", SimpleNode.getDateFormat());
        timeInCurrentActivityField =
                workplaceData3Page.addLabeledTextField(50, "timeInCurrentActivity", 516,
                        0, 0, 200, workStatusRow++ * rowSpacing, 200, 60, null, "common.work.timeInCurrentActivity", "common.work.timeInCurrentActivity");
        Rectangle r5 = timeInCurrentActivityField.getBounds();
        timeInCurrentActivityChecker = new RelationChecker(this, earliestDate, null, "timeInCurrentActivityError");

        workplaceData3Page.addHelpAt(r5.x + r5.width + 20, r5.y, 18, 18, resources.getString("FWFCreditBase.tooltip.timeInCurrentActivity"), 0);
        // The time-in-activity field is 60 pixels high, so the next row is skipped. The previous
        // work time field gets the same treatment a few lines below.
        ++workStatusRow;
        previousWorkTimeField =
                workplaceData3Page.addLabeledTextField(50, "previousWorkTime", 512,
                        0, 0, 200, workStatusRow++ * rowSpacing, 200, 60, null, "common.work.previousWorkTime", "common.work.previousWorkTime");
        // The mask comes from resources. The away handler then expects at least six characters,
        // with digits at positions 0, 1, 3 and 4.
        previousWorkTimeField.setMask(resources.getString("mask.shortdate"));

        Rectangle r6 = previousWorkTimeField.getBounds();
        ++workStatusRow;
        workplaceData3Page.addHelpAt(r6.x + r6.width + 20, r6.y, 18, 18, resources.getString("FWFCreditBase.tooltip.previousWorkTime"), 0);
        previousWorkEndDateField =
                workplaceData3Page.addLabeledTextField(50, "previousWorkEndDate", 15,
                        0, 0, 250, workStatusRow++ * rowSpacing, 200, 25, null, "common.work.previousWorkEndDate", "common.work.previousWorkEndDate");
        workplaceData3Page.setFieldFormat("previousWorkEndDate", SimpleNode.getDateFormat());
        // Unlike the others, this checker takes a fresh Date as its latest bound, so the previous
        // job may not end after the time init ran.
        previousWorkEndDateChecker = new RelationChecker(this, earliestDate, new Date(), "previousWorkEndDateError");
        hasShareInEmployerCompanyCheckbox =
                workplaceData3Page.addCheckbox(hasShareInEmployerCompanyName, null, 400, workStatusRow++ * rowSpacing, 400, 60,
                        "common.work.hasShareInEmployerCompany", "common.work.hasShareInEmployerCompany");
        // The share field is created on the same row as the label added below, and only that label
        // call advances the row.
        shareInEmployerCompanyField =
                workplaceData3Page.addLabeledTextField(50, "shareInEmployerCompany", 514,
                        0, 0, 200, workStatusRow * rowSpacing, 200, 25, null, "common.work.shareInEmployerCompany", "common.work.shareInEmployerCompany");
        shareInEmployerCompanyField.setRequired(true);
        shareInEmployerCompanyField.setEnabled(false);
        // The small label sits at x 400 on the share field's row. Its increment is the one that
        // moves the layout on.
        workplaceData3Page.addLabel("shareInEmployerCompany", 400, workStatusRow++ * rowSpacing, 20, 40);
        workplaceFoundedField =
                workplaceData3Page.addLabeledTextField(50, "workplaceFounded", 4,
                        0, 0, 200, workStatusRow++ * rowSpacing, 200, 35, null, "common.work.workplaceFounded", "common.work.workplaceFounded");
        workplaceFoundedChecker = new RelationChecker(this, earliestDate, currentDate, "workplaceFoundedError");

        // workplace buttons page 3
        workplace3AwayButton = workplaceData3Page.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        workplace3BackButton = workplaceData3Page.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        workplace3CancelButton = workplaceData3Page.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // First income page.
        int incomeRow = 0;

        // The net income field and its currency choice share row 0, because only the choice's call
        // increments incomeRow. The choice sits at x 400 with width 50.
        monthlyNetIncomeField =
                incomeData1Page.addLabeledTextField(50, "monthlyNetIncome", 513,
                        0, 0, 200, incomeRow * rowSpacing, 200, 40, null, "common.income.monthlyNetIncome", "common.income.monthlyNetIncome");
        monthlyNetIncomeCurrencyChoice =
                incomeData1Page.addChoice("monthlyNetIncomeCurrency", 1536, 400, incomeRow++ * rowSpacing, 50, 40, null, new String[] {
                    "common.income.monthlyNetIncomeCurrency.code"
                });
        monthsIncomeOnCIBAccountChoice =
                incomeData1Page.addLabeledChoice("monthsIncomeOnCIBAccount", 1026, 0, 0, 200, incomeRow++ * rowSpacing, 200, 40, null,
                        new String[] { "common.income.monthsIncomeOnCIBAccount.code" });
        incomeLast2YearsField =
                incomeData1Page.addLabeledTextField(50, "incomeLast2Years", 513,
                        0, 0, 200, incomeRow++ * rowSpacing, 200, 30, null, "common.income.incomeLast2Years", "common.income.incomeLast2Years");
        grossPayoffLast2YearsField =
                incomeData1Page.addLabeledTextField(50, "grossPayoffLast2Years", 513,
                        0, 0, 230, incomeRow++ * rowSpacing, 200, 30, null, "common.income.grossPayoffLast2Years", "common.income.grossPayoffLast2Years");
        // These style-10 buttons open the list pages. Their action keys "otherIncomes",
        // "incomeCharges" and "expenses" are matched in onButtonPressed and map to incomesStep,
        // chargesStep and expensesStep.
        incomeData1Page.addButtonWithStyle("otherIncomes", 0, incomeRow++ * rowSpacing, 400, 30, this, 10);
        incomeData1Page.addButtonWithStyle("incomeCharges", 0, incomeRow++ * rowSpacing, 400, 30, this, 10);
        incomeData1Page.addButtonWithStyle("expenses", 0, incomeRow++ * rowSpacing, 400, 30, this, 10);
        domesticExpensesLabel = incomeData1Page.addAlignedLabel("domesticExpensesLabel", 0, 0, incomeRow++ * rowSpacing, 400, 30);
        Rectangle r7 = domesticExpensesLabel.getBounds();
        incomeData1Page.addHelpAt(r7.x + r7.width + 20, r7.y, 18, 18, resources.getString("FWFCreditBase.tooltip.monthlyDomesticNetIncome"), 0);

        monthlyDomesticNetIncomeField =
                incomeData1Page.addLabeledTextField(50, "monthlyDomesticNetIncome", 513,
                        0, 0, 200, incomeRow * rowSpacing, 200, 30, null, "common.income.monthlyDomesticNetIncome", "common.income.monthlyDomesticNetIncome");
        monthlyDomesticNetIncomeCurrencyChoice =
                incomeData1Page.addChoice("monthlyDomesticNetIncomeCurrency", 1536, 400, incomeRow++ * rowSpacing, 50, 30, null,
                        new String[] { "common.income.monthlyDomesticNetIncomeCurrency.code" });
        // The domestic expenses button comes after the domestic net income row, so it opens the
        // last list of the first income page.
        incomeData1Page.addButtonWithStyle("domesticExpenses", 0, incomeRow++ * rowSpacing, 400, 30, this, 10);
        // incomeData1Page buttons page 1
        income1AwayButton = incomeData1Page.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        income1BackButton = incomeData1Page.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        income1CancelButton = incomeData1Page.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // Second income page.
        int income2Row = 0;

        //
        // Other related banks.
        incomeData2Page.addButtonWithStyle("otherRelatedBanks", 0, income2Row++ * rowSpacing, 400, 30, this, 10);
        //
        // Credit cards.
        incomeData2Page.addButtonWithStyle("creditCards", 0, income2Row++ * rowSpacing, 400, 30, this, 10);
        //
        // Loans.
        incomeData2Page.addButtonWithStyle("loans", 0, income2Row++ * rowSpacing, 400, 30, this, 10);

        //
        // Sometimes the use of assurances and savings is disabled at all.
        if (hasAssurancesAndSavings)
        {
            // With the flag off, neither button exists, so the "assurances" and "estateSavings"
            // actions cannot come from this page, and the rows stay free for the checkboxes that
            // follow.
            incomeData2Page.addButtonWithStyle("assurances", 0, income2Row++ * rowSpacing, 400, 30, this, 10);
            //
            // Estate savings.
            incomeData2Page.addButtonWithStyle("estateSavings", 0, income2Row++ * rowSpacing, 400, 30, this, 10);
        }

        // Both checkboxes share one row at x 220 and 320. Their changes go through
        // onCheckboxChanged to the three-argument overload and then to the subclass's
        // onBeforeShow.
        signCheckbox = incomeData2Page.addCheckbox("sign", (ICheckboxGroup) null, 220, income2Row * rowSpacing, 80, 250, (String) null, (String) null);
        bookCheckbox = incomeData2Page.addCheckbox("book", (ICheckboxGroup) null, 320, income2Row++ * rowSpacing, 80, 250, (String) null, (String) null);

        // incomeData2Page buttons page 2
        income2AwayButton = incomeData2Page.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        income2BackButton = incomeData2Page.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        income2CancelButton = incomeData2Page.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        //
        // Summarizing the first two datapages.
        personalData1SummaryPage = new SummaryPage(this, personalData1Page);
        // Each SummaryPage wraps one source page. The summary pages are added in the order of the
        // summary step numbers assigned at the top of init.
        addPage(personalData1SummaryPage, "summaryPersonalData1");
        personalData1SummaryPage.setHelpTopic(type);

        personalData2SummaryPage = new SummaryPage(this, personalData2Page);
        addPage(personalData2SummaryPage, "summaryPersonalData2");
        personalData2SummaryPage.setHelpTopic(type);

        //
        // Notification data page.
        notificationSummaryPage = new SummaryPage(this, notificationDataPage);
        addPage(notificationSummaryPage, "summaryNotificationData1");
        notificationSummaryPage.setHelpTopic(type);

        //
        // Demography data page.
        demographySummaryPage = new SummaryPage(this, demographyDataPage);
        addPage(demographySummaryPage, "summaryDemographyData1");
        demographySummaryPage.setHelpTopic(type);
        // The cars summary wraps the batch page and gets an extra label at y 100.
        carsSummaryPage = new SummaryPage(this, carsBatchPage);
        addPage(carsSummaryPage, "summaryDemographyData1Cars");
        carsSummaryPage.setHelpTopic(type);
        carsSummaryPage.addLabel("summarycars", 0, 100, 200, 20);

        //
        // Workplace data pages.
        workplaceData1SummaryPage = new SummaryPage(this, workplaceData1Page);
        addPage(workplaceData1SummaryPage, "summaryWorkplaceData1");
        workplaceData1SummaryPage.setHelpTopic(type);
        workplaceData2SummaryPage = new SummaryPage(this, workplaceData2Page);
        addPage(workplaceData2SummaryPage, "summaryWorkplaceData2");
        workplaceData2SummaryPage.setHelpTopic(type);
        workplaceData3SummaryPage = new SummaryPage(this, workplaceData3Page);
        addPage(workplaceData3SummaryPage, "summaryWorkplaceData3");
        workplaceData3SummaryPage.setHelpTopic(type);

        //
        // Income pages.
        incomeData1SummaryPage = new SummaryPage(this, incomeData1Page);
        addPage(incomeData1SummaryPage, "summaryIncomeData1");
        incomeData1SummaryPage.setHelpTopic(type);
        incomesSummaryPage = new SummaryPage(this, incomesBatchPage);
        addPage(incomesSummaryPage, "summaryIncomeData1Incomes");
        incomesSummaryPage.setHelpTopic(type);
        incomesSummaryPage.addAlignedLabel("summaryincomes", 0, 20, 20, 200, 20);
        chargesSummaryPage = new SummaryPage(this, chargesBatchPage);
        addPage(chargesSummaryPage, "summaryIncomeData1Charges");
        chargesSummaryPage.setHelpTopic(type);
        chargesSummaryPage.addAlignedLabel("summarycharges", 0, 0, 20, 200, 20);
        expensesSummaryPage = new SummaryPage(this, expensesBatchPage);
        addPage(expensesSummaryPage, "summaryIncomeData1Expenses");
        expensesSummaryPage.setHelpTopic(type);
        expensesSummaryPage.addAlignedLabel("summaryexpenses", 0, 0, 20, 200, 20);
        domesticExpensesSummaryPage = new SummaryPage(this, domesticExpensesBatchPage);
        addPage(domesticExpensesSummaryPage, "summaryIncomeData1DomesticExpenses");
        domesticExpensesSummaryPage.setHelpTopic(type);
        domesticExpensesSummaryPage.addLabel("summarydomesticexpenses", 0, 20, 200, 20);
        incomeData2SummaryPage = new SummaryPage(this, incomeData2Page);
        addPage(incomeData2SummaryPage, "summaryIncomeData2");
        incomeData2SummaryPage.setHelpTopic(type);
        otherBanksSummaryPage = new SummaryPage(this, otherBanksBatchPage);
        addPage(otherBanksSummaryPage, "summaryIncomeData2OtherBanks");
        otherBanksSummaryPage.setHelpTopic(type);
        otherBanksSummaryPage.addAlignedLabel("summaryotherbanks", 0, 0, 20, 200, 20);
        creditCardsSummaryPage = new SummaryPage(this, creditCardsBatchPage);
        addPage(creditCardsSummaryPage, "summaryIncomeData2CreditCards");
        creditCardsSummaryPage.setHelpTopic(type);
        creditCardsSummaryPage.addAlignedLabel("summarycreditcards", 0, 0, 20, 200, 20);
        loansSummaryPage = new SummaryPage(this, loansBatchPage);
        addPage(loansSummaryPage, "summaryIncomeData2Loans");
        loansSummaryPage.setHelpTopic(type);
        loansSummaryPage.addAlignedLabel("summaryloans", 0, 0, 20, 200, 20);

        //
        // Style/Text personal data Summary pages.
        personalData1SummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        personalData1SummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        personalData2SummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        personalData2SummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        notificationSummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        notificationSummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        demographySummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        demographySummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        workplaceData1SummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        workplaceData1SummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        workplaceData2SummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        workplaceData2SummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        workplaceData3SummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        workplaceData3SummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        incomeData1SummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        incomeData1SummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        incomeData2SummaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        incomeData2SummaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        // The send button of the second income summary starts disabled. Nothing in this class
        // enables it again.
        incomeData2SummaryPage.sendButton.setEnabled(false);
    }

    /**
     * Enables the "away" button when the confirmation checkbox on personal data page 2
     * is checked.
     */
    void updateConfirmationState()
    {
        // The away button of the second personal data page follows the checkbox. It is called from
        // the checkbox handler, from fillFormFromNode and from resetFonts, so the button never
        // drifts from the checkbox state after any of them.
        personalData2AwayButton.setEnabled(confirmationCheckbox.isState());
    }

    /**
     * An empty hook run by resetFonts before the batch pages are reformatted. Subclasses in the
     * same package can override it.
     */
    void onInit()
    {
    }

    //
    // Events.
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Defines which page should be shown when the given button was pressed.
     *
     * @param p Page where button was pressed
     * @param action Action key of the button
     */
    @Override
    public void onButtonPressed(BasePage p, String action)
    {
        // Batch pages are tested first, and each one handles its own actions through handleAction.
        // No list action ever reaches the page-specific branches below.
        if (p instanceof FWFBatchPage)
            ((FWFBatchPage) p).handleAction(action);
        else if (p == personalData1Page)
        {
            if (action.equals("away"))
            {
                // When skipValidation is set, validateFields is not called at all, so the page is
                // left even with empty required fields.
                if (skipValidation || personalData1Page.validateFields())
                    showPage(personalData2Step);
            }
            else if (action.equals("back"))
                showPage(returnStep);
            else
                if (action.equals("cancel"))
                    context.mainApplet.showBaseView();
        }
        else if (p == personalData2Page)
        {
            if (action.equals("away"))
            {

                // The away button here is only enabled while the confirmation checkbox is ticked,
                // as kept by updateConfirmationState.
                if( skipValidation || personalData2Page.validateFields() )
                {
                    showPage(notificationStep);
                }
            }
            else
                if (action.equals("back"))
                    showPage(personalData1Step);
                else
                    if (action.equals("cancel"))
                        context.mainApplet.showBaseView();
        }
        else
            if (p == notificationDataPage)
            {
                if (action.equals("away"))
                {
                    if( skipValidation || notificationDataPage.validateFields() )
                    {
                        // The email and phone checks sit inside the validated branch, so they run
                        // even when skipValidation is true. An empty email passes, because
                        // isValidEmail accepts empty input.
                        if (!isValidEmail(emailField.getValue()))
                        {
                            emailField.setBackground((Color) resources.getObject("color.textfield.error"));
                            emailField.repaint();
                            return;
                        }

                        // At least one complete phone number is needed.
                        boolean hasPhone = false;
                        // One complete number is enough, checked in this order: all three landline
                        // parts filled, or a dialing code chosen with a mobile number of exactly
                        // seven characters, or all three work mobile parts filled. For example,
                        // code "30" with "1234567" passes, but with "123456" it falls through to
                        // the work mobile test.
                        if (!"".equals(phoneDialingCodeField.getValue().trim())
                            && !"".equals(phoneCountryCodeField.getValue().trim())
                            && !"".equals(phoneNumberField.getValue().trim()))
                            hasPhone = true;
                        else
                            if (!"".equals(mobileDialingCodeChoice.getText().trim())
                                && !"".equals(mobileNumberField.getValue().trim()) && mobileNumberField.getValue().trim().length() == 7)
                                hasPhone = true;
                            else
                                if( !"".equals(workMobileCountryCodeField.getValue().trim()) && !"".equals(workMobileDialingCodeField.getValue().trim()) && !"".equals(workMobileNumberField.getValue().trim()) )
                                    hasPhone = true;
                        // When no group is complete, all eight phone components are colored as
                        // errors and a warning dialog is shown. The return keeps the user on the
                        // page.
                        if( !hasPhone )
                        {
                            phoneDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                            phoneDialingCodeField.repaint();
                            phoneCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                            phoneCountryCodeField.repaint();
                            phoneNumberField.setBackground( (Color)resources.getObject("color.textfield.error"));
                            phoneNumberField.repaint();
                            mobileDialingCodeChoice.setBackground( (Color)resources.getObject("color.textfield.error"));
                            mobileDialingCodeChoice.repaint();
                            mobileNumberField.setBackground( (Color)resources.getObject("color.textfield.error"));
                            mobileNumberField.repaint();
                            workMobileCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                            workMobileCountryCodeField.repaint();
                            workMobileDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                            workMobileDialingCodeField.repaint();
                            workMobileNumberField.setBackground( (Color)resources.getObject("color.textfield.error"));
                            workMobileNumberField.repaint();
                            showDialog( "warning", "nophone", new String[] { "ok" } );
                            return;
                        }
                        // On success all eight phone components get their normal background back,
                        // so a coloring left over from an earlier failed attempt disappears before
                        // the demography page is shown.
                        phoneDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                        phoneDialingCodeField.repaint();
                        phoneCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                        phoneCountryCodeField.repaint();
                        phoneNumberField.setBackground( (Color)resources.getObject("color.textfield.background"));
                        phoneNumberField.repaint();
                        mobileDialingCodeChoice.setBackground( (Color)resources.getObject("color.textfield.background"));
                        mobileDialingCodeChoice.repaint();
                        mobileNumberField.setBackground( (Color)resources.getObject("color.textfield.background"));
                        mobileNumberField.repaint();
                        workMobileCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                        workMobileCountryCodeField.repaint();
                        workMobileDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                        workMobileDialingCodeField.repaint();
                        workMobileNumberField.setBackground( (Color)resources.getObject("color.textfield.background"));
                        workMobileNumberField.repaint();

                        showPage(demographyStep );
                    }
                }
                else
                    if (action.equals("back"))
                        showPage(personalData2Step);
                    else
                        if (action.equals("cancel"))
                            context.mainApplet.showBaseView();
            }
        else
            if (p == demographyDataPage)
            {
                // The "cars" action opens the cars list without validating the demography page.
                // Only "away" validates.
                if (action.equals("cars"))
                {
                    showPage(carsStep);
                }
                else
                    if (action.equals("away"))
                    {
                        if( skipValidation || demographyDataPage.validateFields() )
                        {
                            showPage(workplace1Step);
                        }
                    }
                    else
                        if (action.equals("back"))
                            showPage(notificationStep);
                        else
                            if (action.equals("cancel"))
                                context.mainApplet.showBaseView();
            }
            else
                if (p == workplaceData1Page)
                {
                    if (action.equals("away"))
                    {
                        // The first workplace page only validates and moves on. Which of its
                        // fields are required was decided earlier by onChoiceChanged.
                        if( skipValidation || workplaceData1Page.validateFields() )
                                showPage(workplace2Step );
                    }
                    else
                        if (action.equals("back"))
                            showPage(demographyStep );
                        else
                            if (action.equals("cancel"))
                                context.mainApplet.showBaseView();
                }
                else
                    if (p == workplaceData2Page)
                    {
                        if (action.equals("away"))
                        {
                            if( skipValidation || workplaceData2Page.validateFields() )
                            {

                                // The workplace email is checked the same way as the private
                                // email. On failure the field is colored and the handler returns
                                // without a dialog.
                                if( ! isValidEmail(workplaceEmailField.getValue()) )
                                {
                                    workplaceEmailField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplaceEmailField.repaint();
                                    return;
                                }

                                // A disabled group counts as satisfied, and groups are tested in
                                // focus order. hasPhone stays false only when the landline, direct
                                // and mobile groups are all enabled and each has at least one
                                // blank part. onChoiceChanged enables the groups together, so for
                                // employment codes "3" and "4" the check passes at once.
                                boolean hasPhone = false;
                                // checks in order of the focus
                                if( workplacePhoneDialingCodeField.isEnabled() )
                                {
                                    if( "".equals(workplacePhoneDialingCodeField.getValue().trim())
                                        || "".equals(workplacePhoneCountryCodeField.getValue().trim())
                                        || "".equals(workplacePhoneNumberField.getValue().trim())
                                        )
                                    {
                                        if( workplacePhoneDirectCountryCodeField.isEnabled() )
                                        {
                                            if( "".equals(workplacePhoneDirectCountryCodeField.getValue().trim())
                                                || "".equals(workplacePhoneDirectDialingCodeField.getValue().trim())
                                                || "".equals(workplacePhoneDirectNumberField.getValue().trim())
                                                )
                                            {
                                                if( workplacePhoneMobileCountryCodeField.isEnabled() )
                                                {
                                                    if( "".equals(workplacePhoneMobileCountryCodeField.getValue().trim())
                                                        || "".equals(workplacePhoneMobileDialingCodeField.getValue().trim())
                                                        || "".equals(workplacePhoneMobileNumberField.getValue().trim())
                                                        )
                                                    {
                                                        // this is the last phone number
                                                        // hasPhone = false
                                                    }
                                                    else
                                                        hasPhone = true;
                                                }
                                                else
                                                    hasPhone = true;
                                            }
                                            else
                                                hasPhone = true;
                                        }
                                        else // NOT workplacePhoneDirectCountryCodeField.isEnabled()
                                            hasPhone = true;
                                    }
                                    else
                                        hasPhone = true;
                                }
                                else // NOT workplacePhoneDialingCodeField.isEnabled()
                                    hasPhone = true;
                                // Failure colors all nine workplace phone components, shows the
                                // same warning dialog as the notification page and stays on the
                                // page.
                                if( !hasPhone )
                                {
                                    workplacePhoneDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneDialingCodeField.repaint();
                                    workplacePhoneCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneCountryCodeField.repaint();
                                    workplacePhoneNumberField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneNumberField.repaint();
                                    workplacePhoneDirectCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneDirectCountryCodeField.repaint();
                                    workplacePhoneDirectDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneDirectDialingCodeField.repaint();
                                    workplacePhoneDirectNumberField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneDirectNumberField.repaint();
                                    workplacePhoneMobileCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneMobileCountryCodeField.repaint();
                                    workplacePhoneMobileDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneMobileDialingCodeField.repaint();
                                    workplacePhoneMobileNumberField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                    workplacePhoneMobileNumberField.repaint();
                                    showDialog( "warning", "nophone", new String[] { "ok" } );
                                    return;
                                }
                                workplacePhoneDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneDialingCodeField.repaint();
                                workplacePhoneCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneCountryCodeField.repaint();
                                workplacePhoneNumberField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneNumberField.repaint();
                                workplacePhoneDirectCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneDirectCountryCodeField.repaint();
                                workplacePhoneDirectDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneDirectDialingCodeField.repaint();
                                workplacePhoneDirectNumberField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneDirectNumberField.repaint();
                                workplacePhoneMobileCountryCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneMobileCountryCodeField.repaint();
                                workplacePhoneMobileDialingCodeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneMobileDialingCodeField.repaint();
                                workplacePhoneMobileNumberField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                workplacePhoneMobileNumberField.repaint();

                                // The nine workplace phone components are reset to the normal
                                // background before the third workplace page is shown.
                                showPage(workplace3Step);
                            }
                        }
                        else
                            if (action.equals("back"))
                                showPage(workplace1Step);
                            else
                                if (action.equals("cancel"))
                                    context.mainApplet.showBaseView();
                    }
                    else
                        if (p == workplaceData3Page)
                        {
                            if (action.equals("away"))
                            {
                                if( skipValidation ||workplaceData3Page.validateFields() )
                                {
                                    // The previous work time is parsed from the masked text. For
                                    // "05.03." the characters at 0, 1, 3 and 4 give "0503". All
                                    // four must be digits, and the second pair may be at most 11,
                                    // so "02.12." fails.
                                    boolean validTime = true;

                                    String tmpTime = previousWorkTimeField.getValue();

                                    // Text shorter than six characters is invalid, which also
                                    // keeps the substring calls below from running past the end.
                                    if( tmpTime.length() < 6 )
                                        validTime = false;

                                    if( validTime )
                                    {
                                        // The dot at index 2 and the text from index 5 on are
                                        // dropped, leaving the two digit pairs joined as a
                                        // four-character string.
                                        tmpTime = tmpTime.substring(0, 2) + tmpTime.substring(3, 5);
                                        int i = 0;
                                        while( i < 4 )
                                        {
                                            if( !validTime )
                                                break;

                                            if( !Character.isDigit( tmpTime.charAt( i++ ) ) )
                                                validTime = false;
                                        }
                                    }

                                    // Only digits reach here, so parseShort cannot fail and is
                                    // never negative. The real limit is the second pair, read as a
                                    // byte: "0503" gives 3 and passes, "0512" gives 12 and fails.
                                    if( validTime )
                                        if( ( Short.parseShort( tmpTime ) < 0 )
                                            || ( Byte.parseByte( tmpTime.substring( 2, 4 ) ) > 11 ) )
                                            validTime = false;

                                    // The parse result only matters when the field is enabled and
                                    // non-empty. A disabled or empty field passes whatever
                                    // validTime says.
                                    if( previousWorkTimeField.isEnabled() )
                                        if( !previousWorkTimeField.getValue().isEmpty() )
                                        {
                                            if( validTime )
                                            {
                                            }
                                            else
                                            {
                                                previousWorkTimeField.setBackground( (Color)resources.getObject("color.textfield.error"));
                                                previousWorkTimeField.repaint();
                                                return;
                                            }
                                        }

                                    // Reaching this line means the time passed or was not checked,
                                    // so any earlier error coloring is cleared.
                                    previousWorkTimeField.setBackground( (Color)resources.getObject("color.textfield.background"));
                                    previousWorkTimeField.repaint();

                                    // The four date checkers run in a fixed order and the first
                                    // failure stops the handler. Each is given its field and no
                                    // extra argument.
                                    if( ! workEndDateChecker.checkField( workEndDateField, null ) )
                                        return;

                                    if( ! timeInCurrentActivityChecker.checkField( timeInCurrentActivityField, null ) )
                                        return;

                        			// The required flag of the previous end date is set just for
                        			// the isValid call below. If the time is "00.00." the end date
                        			// must be filled. Otherwise it becomes optional, but only when
                        			// hasMonthlyPaybackState is set, which onChoiceChanged does
                        			// for employment codes "1" and "6" to "10".
                        			if( ! "00.00.".equals( previousWorkTimeField.getValue() ) )
                        			{
                        				if( hasMonthlyPaybackState )
                        				{
                        					previousWorkEndDateField.setRequired( false );
                        				}
                        			}
                        			else
                        			{
                        				previousWorkEndDateField.setRequired( true );
                        			}

                        			// Both branches set the end date back to required afterwards.
                        			// The relaxed flag above therefore only lasts for this single
                        			// isValid call and does not leak into later validation.
                        			if( !previousWorkEndDateField.isValid() )
                        			{
                        			    previousWorkEndDateField.setBackground( (Color)resources.getObject("color.textfield.error") );
                        			    previousWorkEndDateField.repaint();
                        			    previousWorkEndDateField.setRequired( true );
                        			    return;
                        			}
                        			else
                        			{
                        			    previousWorkEndDateField.setBackground( (Color)resources.getObject("color.textfield.background") );
                        			    previousWorkEndDateField.repaint();
                        			    previousWorkEndDateField.setRequired( true );
                        			}

                        			// The date checker runs after the emptiness test, so an
                        			// optional, empty end date has already been accepted before
                        			// its range is checked here.
                        			if( ! previousWorkEndDateChecker.checkField( previousWorkEndDateField, null ) )
                                        return;
                                    if( ! workplaceFoundedChecker.checkField( workplaceFoundedField, null ) )
                                        return;

                                    // The first income page is shown only after all four checkers
                                    // pass.
                                    showPage(incomeData1Step);
                                }
                            }
                            else
                                if (action.equals("back"))
                                    showPage(workplace2Step);
                                else
                                    if (action.equals("cancel"))
                                        context.mainApplet.showBaseView();
                        }
                        else
                            if (p == incomeData1Page)
                            {
                                // The four list buttons open their batch pages without validating.
                                // Only "away" validates before the second income page.
                                if (action.equals("otherIncomes"))
                                {
                                    showPage(incomesStep);
                                }
                                else
                                    if (action.equals("incomeCharges"))
                                    {
                                        showPage(chargesStep);
                                    }
                                    else
                                        if (action.equals("expenses"))
                                        {
                                            showPage(expensesStep);
                                        }
                                        else
                                            if (action.equals("domesticExpenses"))
                                            {
                                                showPage(domesticExpensesStep);
                                            }
                                            else
                                                if (action.equals("away"))
                                                {
                                                    if( skipValidation || incomeData1Page.validateFields() )
                                                    {
                                                        showPage(incomeData2Step);
                                                    }
                                                }
                                                else
                                                    if (action.equals("back"))
                                                    {
                                                        showPage(workplace3Step);
                                                    }
                                                    else
                                                        if (action.equals("cancel"))
                                                            context.mainApplet.showBaseView();
                            }
                            else
                                if (p == incomeData2Page)
                                {
                                    // Assurance and estate savings actions are matched even when
                                    // the flag is off. Without their buttons, however, those
                                    // actions never come from this page.
                                    if (action.equals("otherRelatedBanks")) {
                                        showPage(otherBanksStep);
                                    }
                                    else
                                        if (action.equals("creditCards")) {
                                            showPage(creditCardsStep);
                                        }
                                        else
                                            if (action.equals("loans")) {
                                                showPage(loansStep);
                                            }
                                            else
                                                if (action.equals("assurances")) {
                                                    showPage(assurancesStep);
                                                }
                                                else
                                                    if (action.equals("estateSavings")) {
                                                        showPage(estateSavingsStep);
                                                    }
                                                    else
                                                        if (action.equals("away"))
                                                        {
                                                            // Away on the last data page shows no new page. It
                                                            // only builds the snapshot, which subclasses read
                                                            // through getPendingNode.
                                                            if( skipValidation || incomeData2Page.validateFields() )
                                                            {
                                                                // A fresh node is filled each time. The personal
                                                                // data pages are left out, because they only hold
                                                                // labels filled from context.pendingNode.
                                                                SimpleNode sn = new SimpleNode();

                                                                notificationDataPage.fieldsToNode(sn);
                                                                demographyDataPage.fieldsToNode(sn);
                                                                carsBatchPage.fieldsToNode(sn);
                                                                workplaceData1Page.fieldsToNode(sn);
                                                                workplaceData2Page.fieldsToNode(sn);
                                                                workplaceData3Page.fieldsToNode(sn);
                                                                // The masked text written by the third workplace
                                                                // page is replaced by its four-digit form, for
                                                                // example "05.03." becomes "0503". Anything shorter
                                                                // than six characters is stored as null.
                                                                // fillFormFromNode does the reverse.
                                                                String t = sn.getStringPath("common.work.previousWorkTime");
                                                                if( t != null && t.length() >= 6 )
                                                                    sn.setPath("common.work.previousWorkTime", t.substring( 0, 2 ) + t.substring( 3, 5 ));
                                                                else
                                                                    sn.setPath("common.work.previousWorkTime", null);
                                                                incomeData1Page.fieldsToNode(sn);
                                                                chargesBatchPage.fieldsToNode(sn);
                                                                domesticExpensesBatchPage.fieldsToNode(sn);
                                                                expensesBatchPage.fieldsToNode(sn);
                                                                incomesBatchPage.fieldsToNode(sn);
                                                                incomeData2Page.fieldsToNode(sn);
                                                                otherBanksBatchPage.fieldsToNode(sn);
                                                                creditCardsBatchPage.fieldsToNode(sn);
                                                                loansBatchPage.fieldsToNode(sn);
                                                                // The assurance and estate savings lists only go
                                                                // into the node when the section is in use, matching
                                                                // the test in fillFormFromNode.
                                                                if( hasAssurancesAndSavings )
                                                                {
                                                                    assurancesBatchPage.fieldsToNode(sn);
                                                                    estateSavingsBatchPage.fieldsToNode(sn);
                                                                }
                                                                // The node is stored only after every page has
                                                                // written into it, so a subclass reading
                                                                // getPendingNode never sees it half filled.
                                                                pendingNode = sn;
                                                            }
                                                        }
                                                        else
                                                            if (action.equals("back"))
                                                            {
                                                                showPage(incomeData1Step);
                                                            }
                                                            else
                                                                if (action.equals("cancel"))
                                                                    context.mainApplet.showBaseView();
                                }
                                else
                                    if (p == personalData1SummaryPage)
                                    {
                                        // The summary pages form a routing table of their own.
                                        // Send, back and cancel lead to fixed summary or list
                                        // steps. The back step used here,
                                        // summaryPersonalData1ReturnStep, is not assigned in this
                                        // class.
                                        if (action.equals("sendtobank")) {
                                            showPage(summaryPersonalData1Step);
                                        }
                                        else
                                            if (action.equals("back")) {
                                                showPage(summaryPersonalData1ReturnStep);
                                            }
                                            else
                                                if (action.equals("cancel"))
                                                    context.mainApplet.showBaseView();
                                    }
                                    else
                                        if (p == personalData2SummaryPage)
                                        {
                                            // The second personal data summary sends to step 21
                                            // and goes back to step 19, the value returnStep also
                                            // holds.
                                            if (action.equals("sendtobank")) {
                                                showPage(summaryPersonalData2SendStep);
                                            } else {
                                                if (action.equals("back")) {
                                                    showPage(summaryPersonalData2Step);
                                                } else {
                                                    if (action.equals("cancel")) {
                                                        context.mainApplet.showBaseView();
                                                    }
                                                }
                                            }
                                        }
                                        else
                                            if (p == notificationSummaryPage) {
                                                // The notification summary sends to step 22 and goes
                                                // back to step 20.
                                                if (action.equals("sendtobank")) {
                                                    showPage(summaryNotificationStep);
                                                } else {
                                                    if (action.equals("back")) {
                                                        showPage(summaryPersonalData1Step);
                                                    } else {
                                                        if (action.equals("cancel")) {
                                                            context.mainApplet.showBaseView();
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                                if (p == demographySummaryPage) {
                                                    // The demography summary has an extra "cars" action.
                                                    // Its send goes to carsStep, the cars list itself,
                                                    // and its back goes to step 21.
                                                    if (action.equals("cars")) {
                                                        showPage(summaryDemographyCarsStep);
                                                    } else {
                                                        if (action.equals("sendtobank")) {
                                                            showPage(carsStep);
                                                        } else {
                                                            if (action.equals("back")) {
                                                                showPage(summaryPersonalData2SendStep);
                                                            } else {
                                                                if (action.equals("cancel")) {
                                                                    context.mainApplet.showBaseView();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                else
                                                    if (p == workplaceData1SummaryPage) {
                                                        // The first workplace summary sends to step 25 and
                                                        // goes back to carsStep.
                                                        if (action.equals("sendtobank")) {
                                                            showPage(summaryWorkplace2Step);
                                                        } else {
                                                            if (action.equals("back")) {
                                                                showPage(carsStep);
                                                            } else {
                                                                if (action.equals("cancel")) {
                                                                    context.mainApplet.showBaseView();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    else
                                                        if (p == workplaceData2SummaryPage) {
                                                            // The second workplace summary sends to step 26 and
                                                            // goes back to step 24.
                                                            if (action.equals("sendtobank")) {
                                                                showPage(summaryWorkplace3Step);
                                                            } else {
                                                                if (action.equals("back")) {
                                                                    showPage(summaryWorkplace1Step);
                                                                } else {
                                                                    if (action.equals("cancel")) {
                                                                        context.mainApplet.showBaseView();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        else
                                                            if (p == workplaceData3SummaryPage) {
                                                                // The third workplace summary sends to
                                                                // summaryIncomeStep and goes back to step 25.
                                                                if (action.equals("sendtobank")) {
                                                                    showPage(summaryIncomeStep);
                                                                } else {
                                                                    if (action.equals("back")) {
                                                                        showPage(summaryWorkplace2Step);
                                                                    } else {
                                                                        if (action.equals("cancel")) {
                                                                            context.mainApplet.showBaseView();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            else
                                                                if (p == incomeData1SummaryPage) {
                                                                    // The first income summary maps its four list
                                                                    // actions to summary steps 28 to 31. Send goes to
                                                                    // the incomes list and back to step 26.
                                                                    if (action.equals("otherIncomes")) {
                                                                        showPage(summaryIncomesStep);
                                                                    } else {
                                                                        if (action.equals("incomeCharges")) {
                                                                            showPage(summaryChargesStep);
                                                                        } else {
                                                                            if (action.equals("expenses")) {
                                                                                showPage(summaryExpensesStep);
                                                                            } else {
                                                                                if (action.equals("domesticExpenses")) {
                                                                                    showPage(summaryDomesticExpensesStep);
                                                                                } else {
                                                                                    if (action.equals("sendtobank")) {
                                                                                        showPage(incomesStep);
                                                                                    } else {
                                                                                        if (action.equals("back")) {
                                                                                            showPage(summaryWorkplace3Step);
                                                                                        } else {
                                                                                            if (action.equals("cancel")) {
                                                                                                context.mainApplet.showBaseView();
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                else
                                                                    if (p == incomeData2SummaryPage) {
                                                                        // The second income summary maps its list actions to
                                                                        // the summary steps of those lists. Send leads to
                                                                        // the other banks list and back to the estate
                                                                        // savings list.
                                                                        if (action.equals("otherRelatedBanks")) {
                                                                            showPage(summaryOtherBanksStep);
                                                                        } else {
                                                                            if (action.equals("creditCards")) {
                                                                                showPage(summaryCreditCardsStep);
                                                                            } else {
                                                                                if (action.equals("loans")) {
                                                                                    showPage(summaryLoansStep);
                                                                                } else {
                                                                                    if (action.equals("assurances")) {
                                                                                        showPage(summaryAssurancesStep);
                                                                                    } else {
                                                                                        if (action.equals("estateSavings")) {
                                                                                            showPage(summaryEstateSavingsStep);
                                                                                        } else {
                                                                                            if (action.equals("sendtobank")) {
                                                                                                showPage(otherBanksStep);
                                                                                            } else {
                                                                                                if (action.equals("back")) {
                                                                                                    showPage(estateSavingsStep);
                                                                                                } else {
                                                                                                    if (action.equals("cancel")) {
                                                                                                        context.mainApplet.showBaseView();
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
    }

    //
    // page 0
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Processes the set of data that arrive from the dictionary.
     */
    @Override
    public void onRequestPerformed(String name) throws LeaveRequestPerformedException {
        // Dictionary data is only processed while dictionaryPending is set. resetFonts sets it
        // again, so this block runs once per reset however many dictionary responses arrive.
        if (name.equals("getDictionaryData") && dictionaryPending) {
            // Make sure we query the dictionary only once.

            dictionaryPending = false;

            // The response is stored in the dictionary cache first, because every fillChoice call
            // below reads its entries from there.
            context.getDictionaryCache().storeItems(context.response);

            // The dialing codes are fixed items, not dictionary entries. Each uses the same string
            // as text and value.
            mobileDialingCodeChoice.addItem( "20", "20" );
            mobileDialingCodeChoice.addItem( "30", "30" );
            mobileDialingCodeChoice.addItem( "70", "70" );
            // One country dictionary fills all three country choices.
            fillChoice(countryKey, notificationCountryChoice, 0, 1);
            fillChoice(countryKey, workplaceAddressCountryChoice, 0, 1);
            fillChoice(countryKey, employerAddressCountryChoice, 0, 1);

            fillChoice(currencyKey, monthlyNetIncomeCurrencyChoice, 0, 2);
            // After filling, both income currency choices are preset to the value "22", the same
            // value the list pages give their currency fields.
            monthlyNetIncomeCurrencyChoice.selectByValue( "22" );
            fillChoice(currencyKey, monthlyDomesticNetIncomeCurrencyChoice, 0, 2);
            monthlyDomesticNetIncomeCurrencyChoice.selectByValue( "22" );

            fillChoice(occupationKey, currentJobChoice, 0, 2);
            fillChoice(laborRelationKey, employmentCharacterChoice, 0, 1);
            fillChoice(maritalStatusKey, maritalStatusChoice, 0, 1 );
            fillChoice(incomeCreditTypeKey, monthsIncomeOnCIBAccountChoice, 0, 1 );
            fillChoice(qualificationKey, qualificationChoice, 0, 2 );
            fillChoice(domainRelationKey, relationToEstateChoice, 0, 2 );
            fillChoice(companyActivityKey, workplaceProfileChoice, 0, 1 );
            fillChoice(phoneTypeKey, workSimCardTypeChoice, 0, 1 );
            fillChoice(classificationKey, workStatusChoice, 0, 1 );
            fillChoice(studentLegalRelationshipKey, studentLegalRelationshipChoice, 0, 1);

            //
            // The contract type has two fixed items.
            contractTypeChoice.addItem(resources.getString("FWFCreditBase.ch.contracttype.value.0"), "0");
            contractTypeChoice.addItem(resources.getString("FWFCreditBase.ch.contracttype.value.1"), "1");

            // The count of other estates is a fixed list. Its last item, ">2", uses the same
            // string as text and value.
            numberOfOtherEstatesChoice.addItem( "0", "0" );
            numberOfOtherEstatesChoice.addItem( "1", "1" );
            numberOfOtherEstatesChoice.addItem( "2", "2" );
            numberOfOtherEstatesChoice.addItem( ">2", ">2" );

            // findLastButtonGroup runs after the choices are filled, and only on the batch pages
            // that are in use.
            carsBatchPage.findLastButtonGroup();
            chargesBatchPage.findLastButtonGroup();
            domesticExpensesBatchPage.findLastButtonGroup();
            expensesBatchPage.findLastButtonGroup();
            incomesBatchPage.findLastButtonGroup();
            creditCardsBatchPage.findLastButtonGroup();
            loansBatchPage.findLastButtonGroup();
            otherBanksBatchPage.findLastButtonGroup();
            if (hasAssurancesAndSavings) {
                assurancesBatchPage.findLastButtonGroup();
                estateSavingsBatchPage.findLastButtonGroup();
            }

            // Form data has to be restored only after all the fields have been loaded.
            fillFormFromTransaction();
        }
    }

    /**
     * Restores the editable pages from a node built by the away handler of the second income page,
     * in the same page order. The personal data pages are left as they are.
     */
    public void fillFormFromNode( SimpleNode data )
    {
        notificationDataPage.fieldsFromNode( data );
        demographyDataPage.fieldsFromNode( data );
        carsBatchPage.fieldsFromNode( data );
        workplaceData1Page.fieldsFromNode( data );
        workplaceData2Page.fieldsFromNode( data );
        workplaceData3Page.fieldsFromNode( data );
        // The stored four-digit time is put back into masked form, so "0503" becomes "05.03.". The
        // field is filled after the third workplace page has loaded, so this text replaces
        // whatever that page set for the field.
        String t = data.getStringPath("common.work.previousWorkTime");
        if( t != null )
            previousWorkTimeField.setText( t.substring( 0, 2 ) + "." + t.substring( 2 ) + "." );
        incomeData1Page.fieldsFromNode( data );
        chargesBatchPage.fieldsFromNode( data );
        domesticExpensesBatchPage.fieldsFromNode( data );
        expensesBatchPage.fieldsFromNode( data );
        incomesBatchPage.fieldsFromNode( data );
        incomeData2Page.fieldsFromNode( data );
        otherBanksBatchPage.fieldsFromNode( data );
        creditCardsBatchPage.fieldsFromNode( data );
        loansBatchPage.fieldsFromNode( data );
        if( hasAssurancesAndSavings )
        {
            assurancesBatchPage.fieldsFromNode( data );
            estateSavingsBatchPage.fieldsFromNode( data );
        }
        // A restored form is treated as already confirmed. Ticking the checkbox and then calling
        // updateConfirmationState enables the away button of the second personal data page.
        confirmationCheckbox.setState( true );
        updateConfirmationState();
    }

    /**
     * Reacts to three checkboxes: confirmation on the second personal data page, sign and book on
     * the second income page, and the share checkbox on the third workplace page.
     */
    @Override
    public void onCheckboxChanged( BasePage p, String fieldName )
    {
        if( p == personalData2Page )
        {
            if (fieldName.equals(confirmationName))
            {
                updateConfirmationState();
            }
        }
        else
            if (p == incomeData2Page) {
                // Sign and book changes go to the three-argument overload, and then onBeforeShow
                // lets the subclass react.
                onCheckboxChanged( signCheckbox, bookCheckbox, fieldName );
                onBeforeShow();
            }
            else
                if( p == workplaceData3Page )
                {
                    if( fieldName.equals( hasShareInEmployerCompanyName ) )
                    {
                        // A ticked share checkbox enables the share field and clears its required
                        // flag. An unticked one disables it and sets the flag.
                        shareInEmployerCompanyField.setRequired( !hasShareInEmployerCompanyCheckbox.isState() );
                        shareInEmployerCompanyField.setEnabled( hasShareInEmployerCompanyCheckbox.isState() );
                    }
                }
    }

    /**
     * Some fields should be readOnly and the rest of them should be activated
     * after performing some action (radiobutton/checkbox/textfield...)
     *
     * @param p
     *            Page where action was performed
     * @param fieldName
     *            Name of the choice/textfield
     */
    @Override
    public void onChoiceChanged(BasePage p, String fieldName)
    {
        // The employment character decides the enabled and required state of fields on the
        // workplace pages and the first income page. These settings stay in effect until the
        // choice changes again.
        if( p == workplaceData1Page )
        {
            if (fieldName.equals("employmentCharacter"))
            {
            	// A missing selection becomes "", which matches no branch below, so every status
            	// stays 0 and the whole group is disabled.
            	String eCode = employmentCharacterChoice.getDisplayedItem();
            	if( eCode == null )
            		eCode = "";
                // 0 = disabled, 1 = enabled and required, 2 = enabled and optional
                int workplaceNameStatus = 0;
                int workplaceProfileStatus = 0;
                int employerAddressStatus = 0;
                int workIncomeStatus = 0;
                int workSupervisorStatus = 0;
                int workStatusStatus = 0;
                int currentJobStatus = 0;
                int contractTypeStatus = 0;
                int timeInCurrentActivityStatus = 0;
                int previousWorkTimeStatus = 0;
                int shareInEmployerCompanyStatus = 0;
                int incomeLast2YearsStatus = 0;
                int workplacePhoneStatus = 0;

                // Code "1" enables twelve groups as optional, everything except the two
                // last-two-years income fields.
                if (eCode.equals("1")) {
                    workplacePhoneStatus = 2;
                    shareInEmployerCompanyStatus = 2;
                    previousWorkTimeStatus = 2;
                    timeInCurrentActivityStatus = 2;
                    contractTypeStatus = 2;
                    currentJobStatus = 2;
                    workStatusStatus = 2;
                    workSupervisorStatus = 2;
                    workIncomeStatus = 2;
                    employerAddressStatus = 2;
                    workplaceProfileStatus = 2;
                    workplaceNameStatus = 2;
                }
                else
                    if (eCode.equals("2"))
                    {
                        // Code "2" only enables the workplace phones, time in current activity,
                        // the employer and workplace addresses and the workplace name, all as
                        // optional.
                        workplacePhoneStatus = 2;
                        timeInCurrentActivityStatus = 2;
                        employerAddressStatus = 2;
                        workplaceNameStatus = 2;
                    }
                    else
                        if (eCode.equals("3") || eCode.equals("4"))
                        {
                            // everything stays disabled
                        }
                        else
                            if (eCode.equals("5"))
                            {
                                // Code "5" is the only one that makes fields required, status 1,
                                // for ten groups. Previous work time, the share checkbox and the
                                // last-two-years incomes stay disabled.
                                workplacePhoneStatus = 1;
                                timeInCurrentActivityStatus = 1;
                                contractTypeStatus = 1;
                                currentJobStatus = 1;
                                workStatusStatus = 1;
                                workSupervisorStatus = 1;
                                workIncomeStatus = 1;
                                employerAddressStatus = 1;
                                workplaceProfileStatus = 1;
                                workplaceNameStatus = 1;
                            }
                            else
                                if (eCode.equals("6"))
                                {
                                    // Codes "6", "7", "8", "9" and "10" give the same result: nine
                                    // groups optional, including the last-two-years incomes and
                                    // previous work time, with contract type, current job, work
                                    // status and the share checkbox disabled.
                                    workplacePhoneStatus = 2;
                                    incomeLast2YearsStatus = 2;
                                    previousWorkTimeStatus = 2;
                                    timeInCurrentActivityStatus = 2;
                                    workSupervisorStatus = 2;
                                    workIncomeStatus = 2;
                                    employerAddressStatus = 2;
                                    workplaceProfileStatus = 2;
                                    workplaceNameStatus = 2;
                                }
                                else
                                    if (eCode.equals("7") || eCode.equals("10"))
                                    {
                                        workplacePhoneStatus = 2;
                                        incomeLast2YearsStatus = 2;
                                        previousWorkTimeStatus = 2;
                                        timeInCurrentActivityStatus = 2;
                                        workSupervisorStatus = 2;
                                        workIncomeStatus = 2;
                                        employerAddressStatus = 2;
                                        workplaceProfileStatus = 2;
                                        workplaceNameStatus = 2;
                                    }
                                    else if (eCode.equals("8"))
                                    {
                                        workplacePhoneStatus = 2;
                                        incomeLast2YearsStatus = 2;
                                        previousWorkTimeStatus = 2;
                                        timeInCurrentActivityStatus = 2;
                                        workSupervisorStatus = 2;
                                        workIncomeStatus = 2;
                                        employerAddressStatus = 2;
                                        workplaceProfileStatus = 2;
                                        workplaceNameStatus = 2;
                                    }
                                    else
                                        if (eCode.equals("9"))
                                        {
                                            workplacePhoneStatus = 2;
                                            incomeLast2YearsStatus = 2;
                                            previousWorkTimeStatus = 2;
                                            timeInCurrentActivityStatus = 2;
                                            workSupervisorStatus = 2;
                                            workIncomeStatus = 2;
                                            employerAddressStatus = 2;
                                            workplaceProfileStatus = 2;
                                            workplaceNameStatus = 2;
                                        }

                if( workIncomeStatus == 2 )
                {
                    int hasWorkIncome = 1;
                }

                // All ten workplace phone components follow one status. That is what lets the
                // phone check in onButtonPressed treat a disabled first group as satisfied.
                workplacePhoneDialingCodeField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneCountryCodeField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneNumberField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneDirectDialingCodeField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneDirectCountryCodeField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneDirectNumberField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneDirectExtField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneMobileDialingCodeField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneMobileCountryCodeField.setEnabled(workplacePhoneStatus > 0);
                workplacePhoneMobileNumberField.setEnabled(workplacePhoneStatus > 0);
                // The required flag is set for every status below 2, so a disabled field, status
                // 0, is marked required as well. For example, code "3" leaves the workplace name
                // required but disabled.
                workplaceNameField.setRequired(workplaceNameStatus < 2);
                workplaceNameField.setEnabled(workplaceNameStatus > 0);
                workplaceProfileChoice.setTextEditable(workplaceProfileStatus < 2);
                workplaceProfileChoice.setEnabled(workplaceProfileStatus > 0);
                employerAddressCountryChoice.setTextEditable( employerAddressStatus < 2 );
                employerAddressCountryChoice.setEnabled( employerAddressStatus > 0 );
                employerAddressPostalCodeField.setRequired(employerAddressStatus < 2);
                employerAddressPostalCodeField.setEnabled(employerAddressStatus > 0);
                employerAddressStreetField.setRequired(employerAddressStatus < 2);
                employerAddressStreetField.setEnabled(employerAddressStatus > 0);
                employerAddressTownField.setRequired(employerAddressStatus < 2);
                employerAddressTownField.setEnabled(employerAddressStatus > 0);
                // The workplace address fields are only enabled or disabled with the employer
                // address. Their required flags are never touched here.
                workplaceAddressCountryChoice.setEnabled(employerAddressStatus > 0);
                workplaceAddressPostalCodeField.setEnabled(employerAddressStatus > 0);
                workplaceAddressStreetField.setEnabled(employerAddressStatus > 0);
                workplaceAddressTownField.setEnabled(employerAddressStatus > 0);
                workSupervisorNameField.setRequired(workSupervisorStatus < 2);
                workSupervisorNameField.setEnabled(workSupervisorStatus > 0);
                workSupervisorCountryCodeField.setRequired(workSupervisorStatus < 2);
                workSupervisorCountryCodeField.setEnabled(workSupervisorStatus > 0);
                workSupervisorDialingCodeField.setRequired(workSupervisorStatus < 2);
                workSupervisorDialingCodeField.setEnabled(workSupervisorStatus > 0);
                workSupervisorNumberField.setRequired(workSupervisorStatus < 2);
                workSupervisorNumberField.setEnabled(workSupervisorStatus > 0);
                // The supervisor extension is only enabled. Unlike the other supervisor fields, it
                // is never made required.
                workSupervisorExtField.setEnabled(workSupervisorStatus > 0);
                workStatusChoice.setTextEditable(workStatusStatus < 2);
                workStatusChoice.setEnabled(workStatusStatus > 0);
                currentJobChoice.setTextEditable(currentJobStatus < 2);
                currentJobChoice.setEnabled(currentJobStatus > 0);
                contractTypeChoice.setTextEditable(contractTypeStatus < 2);
                contractTypeChoice.setEnabled(contractTypeStatus > 0);

                // Choices use setTextEditable with the same below-2 rule in place of setRequired,
                // and text fields use setRequired.
                timeInCurrentActivityField.setRequired(timeInCurrentActivityStatus < 2);
                timeInCurrentActivityField.setEnabled(timeInCurrentActivityStatus > 0);
                previousWorkTimeField.setRequired(previousWorkTimeStatus < 2);
                previousWorkTimeField.setEnabled(previousWorkTimeStatus > 0);
                previousWorkEndDateField.setEnabled(previousWorkTimeStatus > 0);
                // hasMonthlyPaybackState is true exactly for codes "1" and "6" to "10". The third
                // workplace page's away handler reads it to relax the previous work end date.
                hasMonthlyPaybackState = ( previousWorkTimeStatus >= 2 )
                	? true
                	: false;

                hasShareInEmployerCompanyCheckbox.setEnabled(shareInEmployerCompanyStatus > 0);

                // Both last-two-years income fields on the first income page share one status, so
                // they are enabled or required together.
                incomeLast2YearsField.setRequired(incomeLast2YearsStatus < 2);
                incomeLast2YearsField.setEnabled(incomeLast2YearsStatus > 0);
                grossPayoffLast2YearsField.setRequired(incomeLast2YearsStatus < 2);
                grossPayoffLast2YearsField.setEnabled(incomeLast2YearsStatus > 0);
            }
        }
        else
            if( p == workplaceData3Page )
            {
                if (fieldName.equals("contractType"))
                {
    				// With no contract type selected, the end date is disabled, required and
    				// cleared.
    				if( contractTypeChoice.getDisplayedItem() == null )
    				{
    	                workEndDateField.setEnabled( false );
    	                workEndDateField.setRequired( true );
    	                workEndDateField.setText( "" );
    				}
    				else // 0 -> no date 1 -> date
    				{
    	                // Value "0" gives the same result as no selection: disabled, required and
    	                // cleared. Any other value, in practice "1", enables the date and makes it
    	                // optional.
    	                workEndDateField.setEnabled( contractTypeChoice.getDisplayedItem().equals( "0" ) ? false : true );
    	                workEndDateField.setRequired( contractTypeChoice.getDisplayedItem().equals( "0" ) ? true : false );
    	                if( contractTypeChoice.getDisplayedItem().equals( "0" ) )
    	                    workEndDateField.setText( "" );
    				}
                }
            }
    }

    /**
     * Resets the per-run state before the fonts are reapplied: it clears the status and the last
     * error transactions, and re-arms the one-time dictionary fill in onRequestPerformed.
     */
    @Override
    public void resetFonts()
    {
        creditStatus = null;
        transactionNode = null;
        dictionaryPending = true;
        updateConfirmationState();
        onInit();

        // Update the mode of all batch pages.
        applyBatchMode();
        super.resetFonts();
    }

    //
    // Result handling.
    ////////////////////////////////////////////

    /**
     * Fills the pages with the customer data.
     *
     */
    public void fillFormFromTransaction()
    {
        // In state 2 no customer data is copied. In other states the personal labels are filled,
        // and the editable fields only when the state is neither 1 nor 3.
        if (state != 2)
        {
            // Personal values come from the customer data.
            IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
            // The citizenship code is looked up in the country dictionary before display. When the
            // path is missing, tmpStr stays null and the label shows the missing-data text.
            String tmpStr = context.pendingNode.getStringPath("permanentCountryCode.code");
            if( tmpStr != null )
                tmpStr = findDictionaryValue(FWFCreditBase.countryKey, tmpStr, 0, 2);
            citizenshipLabel.setText(textOrMissing(tmpStr));
            // A customer type of "B" shows yes, any other value no.
            hasHomeIdLabel.setText(resources.getString("B".equals(context.customerType) ? "common.yes" : "common.no"));
            residentLabel.setText(resources.getString(context.pendingNode.getBoolean("domestic") ? "common.yes" : "common.no"));
            tmpStr = context.pendingNode.getString("identityCard");
            idCardNumberLabel.setText(textOrMissing(tmpStr));
            Date expiry = null;
            try
            {
                // An unparsable expiry date is swallowed and leaves expiry null, which the next
                // statement shows as missing data, the same as an absent date.
                expiry = context.pendingNode.getDate("idCardExpiry");
            }
            catch (ParseException dfe)
            {
            }
            idCardExpirationLabel.setText(expiry == null ? resources.getString("FWFCreditBase.lb.missingData") : dateFormat.format(expiry));
            tmpStr = context.pendingNode.getString("addressCard");
            // Missing values get different placeholders: the residential card gets its own
            // no-or-missing text, the entrepreneur card and tax number show "-", and the other
            // labels use textOrMissing.
            residentialCardNumberLabel.setText(tmpStr == null ? resources.getString("FWFCreditBase.lb.noOrMissingData") : tmpStr);
            tmpStr = context.pendingNode.getString("companyRegNo");
            entrepreneurCardNumberLabel.setText(tmpStr == null ? "-" : tmpStr);
            tmpStr = context.pendingNode.getString("taxNumber");
            taxNumberLabel.setText(tmpStr == null ? "-" : tmpStr);

            tmpStr = context.pendingNode.getStringPath("country.code");
            if( tmpStr != null )
                tmpStr = findDictionaryValue(FWFCreditBase.countryKey, tmpStr, 0, 1);
            permanentCountryLabel.setText(textOrMissing(tmpStr));
            tmpStr = context.pendingNode.getString("zipCode");
            permanentPostalCodeLabel.setText(textOrMissing(tmpStr));
            tmpStr = context.pendingNode.getString("city");
            permanentTownLabel.setText(textOrMissing(tmpStr));
            tmpStr = context.pendingNode.getString("street");
            permanentStreetLabel.setText(textOrMissing(tmpStr));

            // The editable fields of notification, demography, workplace and income are prefilled
            // from the customer data here. Fields with no source value are cleared with "".
            if (state != 3 && state != 1)
            {
                notificationNameField.setText(context.pendingNode.getString("notificationName"));

                tmpStr = context.pendingNode.getStringPath("notificationCountryCode.code");
                if( tmpStr != null )
                    notificationCountryChoice.selectByValue(tmpStr);

                notificationPostalCodeField.setText(context.pendingNode.getString("notificationZipCode"));
                notificationTownField.setText(context.pendingNode.getString("notificationCity"));
                notificationStreetField.setText(context.pendingNode.getString("notificationStreet"));
                emailField.setText(context.pendingNode.getString("email"));

                // The landline parts come from the country, region and number children of
                // phoneNumber.
                phoneCountryCodeField.setText(context.pendingNode.getStringPath("phoneNumber.country"));
                phoneDialingCodeField.setText(context.pendingNode.getStringPath("phoneNumber.region"));
                phoneNumberField.setText(context.pendingNode.getStringPath("phoneNumber.number"));

                // A NullPointerException during selection is swallowed, so the dialing code choice
                // keeps its current selection and the number below is still set.
                try
                {
                    mobileDialingCodeChoice.selectItemByText(context.pendingNode.getStringPath("mobilNumber.region"));
                }
                catch (NullPointerException npe)
                {
                }
                mobileNumberField.setText(context.pendingNode.getStringPath("mobilNumber.number"));

                // The work mobile has no source in the customer data and is always cleared.
                workMobileCountryCodeField.setText("");
                workMobileDialingCodeField.setText("");
                workMobileNumberField.setText("");

                // Only when a code is present is it converted through the dictionary and selected
                // by value. An absent code leaves the choice as it was.
                tmpStr = context.pendingNode.getStringPath("maritalStatus.code");
                if( tmpStr != null )
                    maritalStatusChoice.selectByValue(findDictionaryValue(FWFCreditBase.maritalStatusKey, tmpStr, 2, 0));

                numberOfDependantsField.setText(context.pendingNode.getString("dependentsNumber"));

                numberOfIncomesField.setText( "" );

                expiry = null;
                try
                {
                    expiry = context.pendingNode.getDate("houseSince");
                }
                catch (ParseException dfe)
                {
                }
                movedToCurrentResidenceField.setText( expiry == null ? "" : dateFormat.format(expiry) );

                tmpStr = context.pendingNode.getStringPath("housingState.code");
                if( tmpStr != null )
                    relationToEstateChoice.selectByValue(findDictionaryValue(FWFCreditBase.domainRelationKey, tmpStr, 1, 0));

                tmpStr = context.pendingNode.getStringPath("qualification.code");
                if( tmpStr != null )
                    qualificationChoice.selectByValue(findDictionaryValue(FWFCreditBase.qualificationKey, tmpStr, 1, 0));

                studentLegalRelationshipChoice.selectItemByText( "" );
                // Codes 1 and 3 tick the checkbox and any other value leaves it unticked. The same
                // rule is used for computer and internet.
                int tmpInt = context.pendingNode.getIntPath("computer.code");
                hasComputerAtHomeCheckbox.setState( (tmpInt == 1 ) || ( tmpInt == 3 ) );
                tmpInt = context.pendingNode.getIntPath("internet.code");
                hasInternetCheckbox.setState( (tmpInt == 1 ) || ( tmpInt == 3 ) );
                tmpStr = context.pendingNode.getStringPath("jobCaracter.code");
                if( tmpStr != null )
                    employmentCharacterChoice.selectByValue(findDictionaryValue(FWFCreditBase.laborRelationKey, tmpStr, 2, 0));
                // The employment character rules are applied as soon as the choice is set, before
                // the dependent workplace fields are filled, so their enabled and required state
                // matches the loaded code.
                onChoiceChanged(workplaceData1Page, "employmentCharacter");
                workplaceNameField.setText(context.pendingNode.getString("workplaceName"));
                employerAddressPostalCodeField.setText( "" );
                employerAddressTownField.setText( "" );
                employerAddressStreetField.setText( "" );

                workplaceAddressPostalCodeField.setText( "" );
                workplaceAddressTownField.setText( "" );
                workplaceAddressStreetField.setText( "" );

                // Of the workplace phones, only the plain and mobile groups are prefilled, from
                // phoneNumber2 and mobilNumber2. The direct group is cleared.
                workplacePhoneCountryCodeField.setText(context.pendingNode.getStringPath("phoneNumber2.country"));
                workplacePhoneDialingCodeField.setText(context.pendingNode.getStringPath("phoneNumber2.region"));
                workplacePhoneNumberField.setText(context.pendingNode.getStringPath("phoneNumber2.number"));

                workplacePhoneDirectCountryCodeField.setText( "" );
                workplacePhoneDirectDialingCodeField.setText( "" );
                workplacePhoneDirectNumberField.setText( "" );

                workplacePhoneMobileCountryCodeField.setText(context.pendingNode.getStringPath("mobilNumber2.country"));
                workplacePhoneMobileDialingCodeField.setText(context.pendingNode.getStringPath("mobilNumber2.region"));
                workplacePhoneMobileNumberField.setText(context.pendingNode.getStringPath("mobilNumber2.number"));

                workplaceEmailField.setText(context.pendingNode.getString("email2"));

                workSupervisorNameField.setText( "" );
                workSupervisorCountryCodeField.setText( "" );
                workSupervisorDialingCodeField.setText( "" );
                workSupervisorNumberField.setText( "" );

                tmpStr = context.pendingNode.getStringPath("jobStatus.code");
                if( tmpStr != null )
                    workStatusChoice.selectByValue(findDictionaryValue(FWFCreditBase.classificationKey, tmpStr, 2, 0));

                tmpStr = context.pendingNode.getStringPath("occupation.code");
                if( tmpStr != null )
                    currentJobChoice.selectByValue(findDictionaryValue(FWFCreditBase.occupationKey, tmpStr, 1, 0));

                contractTypeChoice.selectItemByText("");
                workEndDateField.setText( "" );

                expiry = null;
                try
                {
                    expiry = context.pendingNode.getDate("workSince");
                }
                catch (ParseException dfe)
                {
                }
                timeInCurrentActivityField.setText( expiry == null ? "" : dateFormat.format(expiry) );
                // The stored job time uses the four-digit form and is shown masked, for example
                // "0503" becomes "05.03.", as in fillFormFromNode.
                tmpStr = context.pendingNode.getString("previousJobTime");
                if( tmpStr != null )
                    previousWorkTimeField.setText( tmpStr.substring( 0, 2 ) + "." + tmpStr.substring( 2 ) + "." );

                hasShareInEmployerCompanyCheckbox.setState( false );
                shareInEmployerCompanyField.setText( "" );

                workplaceFoundedField.setText( "" );

                // The amount is parsed as a BigDecimal and its fraction dropped without rounding,
                // so "12345.67" shows as "12345".
                tmpStr = context.pendingNode.getString("monthlyRegularTransferAmount");
                if( tmpStr != null )
                    monthlyNetIncomeField.setText( new BigDecimal(tmpStr).toBigInteger().toString() );
            }
        }
    }

    /**
     * Gives the shared missing-data text for a null value and returns any non-null text unchanged,
     * including an empty string.
     */
    private String textOrMissing(String text)
    {
        return text == null ? resources.getString("FWFCreditBase.lb.missingData") : text;
    }

    /**
     * Updates the batch pages to the current state mode.
     */
    private void applyBatchMode()
    {
        // Every batch page is formatted for the current state, including the assurance and estate
        // savings pages when that section is off. This is safe because init always creates them.
        carsBatchPage.formatFor(state);
        chargesBatchPage.formatFor(state);
        domesticExpensesBatchPage.formatFor(state);
        expensesBatchPage.formatFor(state);
        incomesBatchPage.formatFor(state);
        assurancesBatchPage.formatFor(state);
        creditCardsBatchPage.formatFor(state);
        estateSavingsBatchPage.formatFor(state);
        loansBatchPage.formatFor(state);
        otherBanksBatchPage.formatFor(state);
    }

    /**
     * setExtraNode has to run before getExtraNode is read on the last line, where the transactions
     * child of the error response is kept for later use.
     */
    @Override
    public void handleErrorResponse(SimpleNode results, String tid)
    {
        creditStatus = null;

        setExtraNode(results);
        setSelectedTransactionId(tid);
        applyBatchMode();
        transactionNode = getExtraNode().getNode("transactions");
    }

    /**
     * Stores the result node and clears the credit status. Unlike the two handlers around it, it
     * does not set a transaction id or reformat the batch pages.
     */
    public void showResult(SimpleNode results, ActionListener retry)
    {
        creditStatus = null;
        setExtraNode(results);
    }

    /**
     * Same as the error path without keeping a transactions node, so transactionNode keeps
     * whatever value it last had.
     */
    @Override
    public void handleResponse(SimpleNode results, String tid)
    {
        creditStatus = null;

        setExtraNode(results);
        setSelectedTransactionId(tid);
        applyBatchMode();
    }

    /**
     * Implemented by subclasses; called whenever a field of the second income page changes.
     */
    protected abstract void onBeforeShow();

    /**
     * Returns the pending node.
     *
     * @return A node containing the data.
     */
    public SimpleNode getPendingNode()
    {
        // Null until the away button of the second income page has passed validation at least
        // once.
        return pendingNode;
    }

    //
    // misc
    ////////////////////////////////////////////////

    protected boolean isMultipleOf( String txt, int devider )
    {
        // The amount is parsed with amountParser and the remainder test uses intValue, which
        // truncates. A parsed 1500.7 is tested as 1500 and counts as a multiple of 100. Text the
        // parser rejects returns false.
        BigDecimal test;
        try
        {
        	test = new BigDecimal( amountParser.parse( txt ).doubleValue() );
        }
        catch (ParseException pe)
        {
            return false;
        }
        if( ( test.intValue() % devider ) != 0 )
            return false;
        return true;
    }

    /**
     * Parses the amount and accepts it when it lies between minimumAmount and maximumAmount, both
     * bounds included: 40000 and 800000 pass, 39999.5 fails. Unparsable text returns false.
     */
    protected boolean isAmountInRange( String ncop, String amount )
    {
        BigDecimal test;
        try
        {
        	test = new BigDecimal( amountParser.parse( amount ).doubleValue() );
        }
        catch (ParseException pe)
        {
            return false;
        }
        return test.compareTo( minimumAmount ) >= 0
            && test.compareTo( maximumAmount ) <= 0;
    }

    /**
     * Returns true when the first amount is at least the second, so equal values pass. If either
     * text fails to parse, the result is false.
     */
    protected boolean isAmountNotLessThan( String mncop, String ncop )
    {
        BigDecimal test1;
        BigDecimal test2;
        try
        {
        	test1 = new BigDecimal( amountParser.parse( mncop ).doubleValue() );
        	test2 = new BigDecimal( amountParser.parse( ncop ).doubleValue() );
        }
        catch (ParseException pe)
        {
            return false;
        }
        return test1.compareTo( test2 ) >= 0;
    }

    @Override
    public boolean hasKeStatus()
    {
        if( creditStatus != null
            && "KE".indexOf( creditStatus ) >= 0 )
            return true;
        return false;
    }

    @Override
    public boolean hasReStatus()
    {
        if( creditStatus != null
            && "RE".indexOf( creditStatus ) >= 0 )
            return true;
        return false;
    }

    /**
     * A light format check for an optional address. null, empty or blank input is accepted, so the
     * caller treats an empty field as valid.
     */
    protected boolean isValidEmail( String address )
    {
        if( address == null )
            return true;
        address = address.trim();
        if( address.length() == 0 )
            return true;
        // An address that starts or ends with '@' or '.' is rejected before the '@' is located.
        char firstChar = address.charAt( 0 );
        if( firstChar == '@' || firstChar == '.' )
            return false;
        firstChar = address.charAt( address.length() - 1 );
        if( firstChar == '@' || firstChar == '.' )
            return false;
        // There must be exactly one '@', and not at index 0. An address with no '@', such as "ab",
        // gives idx -1 and returns false.
        int idx = address.indexOf( '@' );
        if( idx > 0 && address.indexOf( '@', idx + 1 ) < 0 )
        {
            return address.indexOf( '.', idx ) > idx + 1;
        }
        return false;
    }
}
