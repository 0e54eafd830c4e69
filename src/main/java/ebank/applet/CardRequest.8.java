package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextField;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Card request function. It holds the form components and two kinds of lookup table: column
 * layouts built by initKeyMaps and per-customer-kind component maps built by initComponentMaps.
 */
public class CardRequest extends BaseTransactionFunction {

	SummaryPage cardSummaryPage;
	SummaryPage summaryPageB;
	SummaryPage summaryPageC;
	SummaryPage summaryPageS;
	IChoice deliveryBranchChoice;
	IChoice deliveryModeChoice;
	IChoice maritalStatusChoice;
	IChoice flatStatusChoice;
	IChoice qualificationChoice;
	IChoice otherBankCardChoice;
	IChoice otherBankRelationChoice;
	IChoice businessOptionChoice;
	IChoice jobChoice;
	IChoice privateMaritalStatusChoice;
	IChoice privateFlatStatusChoice;
	IChoice privateQualificationChoice;
	IChoice workStatusChoice;
	IChoice workModeChoice;
	IChoice workPlaceProfileChoice;
	IChoice privateOtherBankCardChoice;
	IChoice privateOtherBankRelationChoice;
	IChoice hasComputerPlaceChoice;
	IChoice investmentTypeChoice;
	IChoice ownedCardsChoice;
	IChoice bankOfCardsChoice;
	IChoice privateJobChoice;
	ITextField contactPersonField;
	ITextField contactPersonPhoneField;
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
	ICheckbox hasLifeAssuranceCheckbox;
	ICheckbox hasPensionAssuranceCheckbox;
	ICheckbox hasComputerCheckbox;
	ICheckbox hasMobileCheckbox;
	ICheckbox hasInternetCheckbox;
	ICheckbox privateHasLifeAssuranceCheckbox;
	ICheckbox privateHasPensionAssuranceCheckbox;
	ICheckbox privateHasMobileCheckbox;
	ICheckbox armyPpCheckbox;
	ICheckbox shareInEmployerCompanyCheckbox;
	ICheckbox ownsMoreEstatesCheckbox;
	ICheckbox hasPersonalLoanCheckbox;
	ICheckbox carCreditPpCheckbox;
	ICheckbox hasOtherLoanCheckbox;

	/**
	 * Each row is {code, message key}. The "_key" entries that use this table name column 0 and
	 * column 1 through their trailing Integer(0) and Integer(1). The codes here are "0" and "1".
	 */
	String[][] askOptions = {{"0", "CardRequest.cb.value.ask.no"}, {"1", "CardRequest.cb.value.ask.yes"}};

	/**
	 * Same {code, message key} row shape as askOptions, with codes "I" and "N". Every
	 * assuranceRequest_key entry refers to this table.
	 */
	String[][] valueOptionsB = {{"I", "common.yes"}, {"N", "common.no"}};

	/**
	 * These ten tables stay null until initKeyMaps and initComponentMaps run. Each call builds new
	 * tables and replaces the earlier references.
	 */
	Hashtable debitChoiceTexts;
	Hashtable debitBothTexts;
	Hashtable debitPlainTexts;
	Hashtable debitKindTexts;
	Hashtable chargeChoiceTexts;
	Hashtable chargePlainTexts;
	Hashtable bookTexts;
	Hashtable privateClientFieldComponents;
	Hashtable personalFieldComponents;
	Hashtable deliveryFieldComponents;

	// Maps each field name to its column index; "_key" entries hold the lookup table followed by its column indexes
	private void initKeyMaps() {
		// Three value types share one table. An Integer is a column position, an Object[] is the
		// lookup behind a "_key" entry, and a String appears once, as mobileServicePrefix. Readers
		// must test the type before casting. A chooser whose text comes before its value uses two
		// columns (cardChoice text 0 and value 1, cardKind 2/3, cardType 4/5). The other lookups
		// keep text and value in the same column, e.g. partnerGender 13/13.
		debitChoiceTexts = new Hashtable();
		debitChoiceTexts.put("cardChoice", new Integer(1));
		debitChoiceTexts.put("cardChoice_text", new Integer(0));
		// The trailing "P" is the only element after the table that is not an Integer. All debit
		// layouts put "P" here and all charge layouts put "V".
		debitChoiceTexts.put("cardChoice_key", new Object[]{debitCardKeys[0], new Integer(0), new Integer(1), "P"});
		debitChoiceTexts.put("cardKind", new Integer(3));
		debitChoiceTexts.put("cardKind_text", new Integer(2));
		// This is the highest debitCardKeys index used. The array must be non-null and hold at
		// least 33 entries when initKeyMaps runs, or this line throws.
		debitChoiceTexts.put("cardKind_key", new Object[]{debitCardKeys[32], new Integer(0), new Integer(1)});
		debitChoiceTexts.put("cardType", new Integer(5));
		debitChoiceTexts.put("cardType_text", new Integer(4));
		// cardType_key names three columns (0, 1, 2) where the other lookups name two.
		debitChoiceTexts.put("cardType_key", new Object[]{debitCardKeys[1], new Integer(0), new Integer(1), new Integer(2)});
		debitChoiceTexts.put("partnerNameOnCard", new Integer(6));
		debitChoiceTexts.put("partnerSureName", new Integer(7));
		debitChoiceTexts.put("partnerForeName", new Integer(8));
		debitChoiceTexts.put("partnerMaidenName", new Integer(9));
		debitChoiceTexts.put("partnerMothersName", new Integer(10));
		debitChoiceTexts.put("partnerBirthPlace", new Integer(11));
		debitChoiceTexts.put("partnerBirthDate", new Integer(12));
		debitChoiceTexts.put("partnerGender", new Integer(13));
		debitChoiceTexts.put("partnerGender_text", new Integer(13));
		debitChoiceTexts.put("partnerGender_key", new Object[]{debitCardKeys[16], new Integer(0), new Integer(1)});
		debitChoiceTexts.put("partnerCitizenship", new Integer(14));
		debitChoiceTexts.put("partnerIdentifier", new Integer(15));
		debitChoiceTexts.put("partnerPassportId", new Integer(16));
		debitChoiceTexts.put("assuranceRequest", new Integer(17));
		debitChoiceTexts.put("assuranceRequest_text", new Integer(17));
		debitChoiceTexts.put("assuranceRequest_key", new Object[]{valueOptionsB, new Integer(0), new Integer(1)});
		debitChoiceTexts.put("deliveryMode", new Integer(18));
		debitChoiceTexts.put("deliveryMode_text", new Integer(18));
		debitChoiceTexts.put("deliveryMode_key", new Object[]{debitCardKeys[13], new Integer(0), new Integer(1)});
		debitChoiceTexts.put("deliveryBranch", new Integer(19));
		debitChoiceTexts.put("deliveryBranch_text", new Integer(19));
		debitChoiceTexts.put("deliveryBranch_key", new Object[]{debitCardKeys[14], new Integer(0), new Integer(1)});
		debitChoiceTexts.put("mainCardOwnerName", new Integer(20));
		debitChoiceTexts.put("mainCreditCardNumber", new Integer(21));
		debitChoiceTexts.put("mainCardOwnerRelationship", new Integer(22));
		debitChoiceTexts.put("mainCardOwnerRelationship_text", new Integer(22));
		debitChoiceTexts.put("mainCardOwnerRelationship_key", new Object[]{debitCardKeys[17], new Integer(0), new Integer(1)});

		// Matches debitChoiceTexts up to column 16. Inserting partnerCoverAccountType at 17 moves
		// assuranceRequest, deliveryMode and deliveryBranch one column later (18, 19, 20 instead
		// of 17, 18, 19). Columns are positional, so adding or removing a field means renumbering
		// every later entry in that layout.
		debitBothTexts = new Hashtable();
		debitBothTexts.put("cardChoice", new Integer(1));
		debitBothTexts.put("cardChoice_text", new Integer(0));
		debitBothTexts.put("cardChoice_key", new Object[]{debitCardKeys[0], new Integer(0), new Integer(1), "P"});
		debitBothTexts.put("cardKind", new Integer(3));
		debitBothTexts.put("cardKind_text", new Integer(2));
		debitBothTexts.put("cardKind_key", new Object[]{debitCardKeys[32], new Integer(0), new Integer(1)});
		debitBothTexts.put("cardType", new Integer(5));
		debitBothTexts.put("cardType_text", new Integer(4));
		debitBothTexts.put("cardType_key", new Object[]{debitCardKeys[1], new Integer(0), new Integer(1), new Integer(2)});
		debitBothTexts.put("partnerNameOnCard", new Integer(6));
		debitBothTexts.put("partnerSureName", new Integer(7));
		debitBothTexts.put("partnerForeName", new Integer(8));
		debitBothTexts.put("partnerMaidenName", new Integer(9));
		debitBothTexts.put("partnerMothersName", new Integer(10));
		debitBothTexts.put("partnerBirthPlace", new Integer(11));
		debitBothTexts.put("partnerBirthDate", new Integer(12));
		debitBothTexts.put("partnerGender", new Integer(13));
		debitBothTexts.put("partnerGender_text", new Integer(13));
		debitBothTexts.put("partnerGender_key", new Object[]{debitCardKeys[16], new Integer(0), new Integer(1)});
		debitBothTexts.put("partnerCitizenship", new Integer(14));
		debitBothTexts.put("partnerIdentifier", new Integer(15));
		debitBothTexts.put("partnerPassportId", new Integer(16));
		debitBothTexts.put("partnerCoverAccountType", new Integer(17));
		debitBothTexts.put("partnerCoverAccountType_text", new Integer(17));
		debitBothTexts.put("partnerCoverAccountType_key", new Object[]{debitCardKeys[4], new Integer(0), new Integer(1)});
		debitBothTexts.put("assuranceRequest", new Integer(18));
		debitBothTexts.put("assuranceRequest_text", new Integer(18));
		debitBothTexts.put("assuranceRequest_key", new Object[]{valueOptionsB, new Integer(0), new Integer(1)});
		debitBothTexts.put("deliveryMode", new Integer(19));
		debitBothTexts.put("deliveryMode_text", new Integer(19));
		debitBothTexts.put("deliveryMode_key", new Object[]{debitCardKeys[13], new Integer(0), new Integer(1)});
		debitBothTexts.put("deliveryBranch", new Integer(20));
		debitBothTexts.put("deliveryBranch_text", new Integer(20));
		debitBothTexts.put("deliveryBranch_key", new Object[]{debitCardKeys[14], new Integer(0), new Integer(1)});

		debitPlainTexts = new Hashtable();
		debitPlainTexts.put("cardChoice", new Integer(1));
		debitPlainTexts.put("cardChoice_text", new Integer(0));
		debitPlainTexts.put("cardChoice_key", new Object[]{debitCardKeys[0], new Integer(0), new Integer(1), "P"});
		debitPlainTexts.put("cardKind", new Integer(3));
		debitPlainTexts.put("cardKind_text", new Integer(2));
		debitPlainTexts.put("cardKind_key", new Object[]{debitCardKeys[32], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cardType", new Integer(5));
		debitPlainTexts.put("cardType_text", new Integer(4));
		debitPlainTexts.put("cardType_key", new Object[]{debitCardKeys[1], new Integer(0), new Integer(1), new Integer(2)});
		debitPlainTexts.put("nameOnCard", new Integer(6));
		debitPlainTexts.put("ownerPersonalId", new Integer(7));
		debitPlainTexts.put("ownerPassportId", new Integer(8));
		// From here on the plain and kind layouts differ from the partner layouts. Columns 6 to 8
		// hold the owner's own name and ids rather than partner data.
		debitPlainTexts.put("requestMode", new Integer(9));
		debitPlainTexts.put("requestMode_text", new Integer(9));
		debitPlainTexts.put("requestMode_key", new Object[]{debitCardKeys[5], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cautionAmount", new Integer(10));
		debitPlainTexts.put("cautionCoverType", new Integer(11));
		debitPlainTexts.put("cautionCoverType_text", new Integer(11));
		debitPlainTexts.put("cautionCoverType_key", new Object[]{debitCardKeys[6], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cautionDepositNumber", new Integer(12));
		debitPlainTexts.put("cautionDepositAmountProposed", new Integer(13));
		debitPlainTexts.put("cautionDepositCurrencyProposed", new Integer(14));
		debitPlainTexts.put("cautionDepositCurrencyProposed_text", new Integer(14));
		debitPlainTexts.put("cautionDepositCurrencyProposed_key", new Object[]{debitCardKeys[7], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cautionDepositPeriod", new Integer(15));
		debitPlainTexts.put("cautionDepositPeriod_text", new Integer(15));
		debitPlainTexts.put("cautionDepositPeriod_key", new Object[]{debitCardKeys[8], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cautionDepositRenewal", new Integer(16));
		debitPlainTexts.put("cautionDepositRenewal_text", new Integer(16));
		debitPlainTexts.put("cautionDepositRenewal_key", new Object[]{debitCardKeys[9], new Integer(0), new Integer(1)});
		debitPlainTexts.put("assuranceRequest", new Integer(17));
		debitPlainTexts.put("assuranceRequest_text", new Integer(17));
		debitPlainTexts.put("assuranceRequest_key", new Object[]{valueOptionsB, new Integer(0), new Integer(1)});
		debitPlainTexts.put("mobileServiceRequested", new Integer(18));
		debitPlainTexts.put("mobileServiceRequested_text", new Integer(18));
		debitPlainTexts.put("mobileServiceRequested_key", new Object[]{askOptions, new Integer(0), new Integer(1)});
		// Unlike the other entries, this value is a String naming "mobileServiceNumber". That
		// field's column sits under "mobileServiceNumber_postfix" on the next line, at 19.
		// Renaming one of the two requires renaming the other.
		debitPlainTexts.put("mobileServicePrefix", "mobileServiceNumber");
		debitPlainTexts.put("mobileServiceNumber_postfix", new Integer(19));
		// Delivery and credit columns follow the mobile service pair, so they sit two columns
		// later than in debitKindTexts (20, 21 instead of 18, 19).
		debitPlainTexts.put("deliveryMode", new Integer(20));
		debitPlainTexts.put("deliveryMode_text", new Integer(20));
		debitPlainTexts.put("deliveryMode_key", new Object[]{debitCardKeys[13], new Integer(0), new Integer(1)});
		debitPlainTexts.put("deliveryBranch", new Integer(21));
		debitPlainTexts.put("deliveryBranch_text", new Integer(21));
		debitPlainTexts.put("deliveryBranch_key", new Object[]{debitCardKeys[14], new Integer(0), new Integer(1)});
		debitPlainTexts.put("creditAmountDemand", new Integer(22));
		debitPlainTexts.put("minimalCreditAmountDemand", new Integer(23));
		debitPlainTexts.put("creditPaybackMode", new Integer(24));
		debitPlainTexts.put("creditPaybackMode_text", new Integer(24));
		debitPlainTexts.put("creditPaybackMode_key", new Object[]{debitCardKeys[15], new Integer(0), new Integer(1)});

		// Matches debitPlainTexts up to column 9. Column 10 holds coverAccountType instead of
		// cautionAmount, and the layout ends at deliveryBranch 19 with no mobile service or credit
		// columns.
		debitKindTexts = new Hashtable();
		debitKindTexts.put("cardChoice", new Integer(1));
		debitKindTexts.put("cardChoice_text", new Integer(0));
		debitKindTexts.put("cardChoice_key", new Object[]{debitCardKeys[0], new Integer(0), new Integer(1), "P"});
		debitKindTexts.put("cardKind", new Integer(3));
		debitKindTexts.put("cardKind_text", new Integer(2));
		debitKindTexts.put("cardKind_key", new Object[]{debitCardKeys[32], new Integer(0), new Integer(1)});
		debitKindTexts.put("cardType", new Integer(5));
		debitKindTexts.put("cardType_text", new Integer(4));
		debitKindTexts.put("cardType_key", new Object[]{debitCardKeys[1], new Integer(0), new Integer(1), new Integer(2)});
		debitKindTexts.put("nameOnCard", new Integer(6));
		debitKindTexts.put("ownerPersonalId", new Integer(7));
		debitKindTexts.put("ownerPassportId", new Integer(8));
		debitKindTexts.put("requestMode", new Integer(9));
		debitKindTexts.put("requestMode_text", new Integer(9));
		debitKindTexts.put("requestMode_key", new Object[]{debitCardKeys[5], new Integer(0), new Integer(1)});
		debitKindTexts.put("coverAccountType", new Integer(10));
		debitKindTexts.put("coverAccountType_text", new Integer(10));
		debitKindTexts.put("coverAccountType_key", new Object[]{debitCardKeys[4], new Integer(0), new Integer(1)});
		debitKindTexts.put("cautionCoverType", new Integer(11));
		debitKindTexts.put("cautionCoverType_text", new Integer(11));
		debitKindTexts.put("cautionCoverType_key", new Object[]{debitCardKeys[6], new Integer(0), new Integer(1)});
		debitKindTexts.put("cautionDepositNumber", new Integer(12));
		debitKindTexts.put("cautionDepositAmountProposed", new Integer(13));
		debitKindTexts.put("cautionDepositCurrencyProposed", new Integer(14));
		debitKindTexts.put("cautionDepositCurrencyProposed_text", new Integer(14));
		debitKindTexts.put("cautionDepositCurrencyProposed_key", new Object[]{debitCardKeys[7], new Integer(0), new Integer(1)});
		debitKindTexts.put("cautionDepositPeriod", new Integer(15));
		debitKindTexts.put("cautionDepositPeriod_text", new Integer(15));
		debitKindTexts.put("cautionDepositPeriod_key", new Object[]{debitCardKeys[8], new Integer(0), new Integer(1)});
		debitKindTexts.put("cautionDepositRenewal", new Integer(16));
		debitKindTexts.put("cautionDepositRenewal_text", new Integer(16));
		debitKindTexts.put("cautionDepositRenewal_key", new Object[]{debitCardKeys[9], new Integer(0), new Integer(1)});
		debitKindTexts.put("assuranceRequest", new Integer(17));
		debitKindTexts.put("assuranceRequest_text", new Integer(17));
		debitKindTexts.put("assuranceRequest_key", new Object[]{valueOptionsB, new Integer(0), new Integer(1)});
		debitKindTexts.put("deliveryMode", new Integer(18));
		debitKindTexts.put("deliveryMode_text", new Integer(18));
		debitKindTexts.put("deliveryMode_key", new Object[]{debitCardKeys[13], new Integer(0), new Integer(1)});
		debitKindTexts.put("deliveryBranch", new Integer(19));
		debitKindTexts.put("deliveryBranch_text", new Integer(19));
		debitKindTexts.put("deliveryBranch_key", new Object[]{debitCardKeys[14], new Integer(0), new Integer(1)});

		// Charge layouts take their lookups from chargeCardKeys. They have no cardKind, so
		// cardType moves up to text 2, value 3. chargePlainTexts reaches index 9, so
		// chargeCardKeys must hold at least 10 entries.
		chargeChoiceTexts = new Hashtable();
		chargeChoiceTexts.put("cardChoice", new Integer(1));
		chargeChoiceTexts.put("cardChoice_text", new Integer(0));
		chargeChoiceTexts.put("cardChoice_key", new Object[]{chargeCardKeys[0], new Integer(0), new Integer(1), "V"});
		chargeChoiceTexts.put("cardType", new Integer(3));
		chargeChoiceTexts.put("cardType_text", new Integer(2));
		chargeChoiceTexts.put("cardType_key", new Object[]{chargeCardKeys[1], new Integer(0), new Integer(1), new Integer(2)});
		// The charge partner layout keeps the partner's full name in one column (4). The debit
		// partner layouts split it into surname and forename.
		chargeChoiceTexts.put("partnerFullName", new Integer(4));
		chargeChoiceTexts.put("partnerMaidenName", new Integer(5));
		chargeChoiceTexts.put("partnerMothersName", new Integer(6));
		chargeChoiceTexts.put("partnerBirthPlace", new Integer(7));
		chargeChoiceTexts.put("partnerBirthDate", new Integer(8));
		chargeChoiceTexts.put("partnerCitizenship", new Integer(9));
		chargeChoiceTexts.put("partnerIdentifier", new Integer(10));
		chargeChoiceTexts.put("partnerPassportId", new Integer(11));
		chargeChoiceTexts.put("partnerNameOnCard", new Integer(12));
		chargeChoiceTexts.put("entrepreneurName", new Integer(13));
		chargeChoiceTexts.put("deliveryMode", new Integer(14));
		chargeChoiceTexts.put("deliveryMode_text", new Integer(14));
		chargeChoiceTexts.put("deliveryMode_key", new Object[]{chargeCardKeys[7], new Integer(0), new Integer(1)});
		chargeChoiceTexts.put("deliveryBranch", new Integer(15));
		chargeChoiceTexts.put("deliveryBranch_text", new Integer(15));
		chargeChoiceTexts.put("deliveryBranch_key", new Object[]{chargeCardKeys[8], new Integer(0), new Integer(1)});

		chargePlainTexts = new Hashtable();
		chargePlainTexts.put("cardChoice", new Integer(1));
		chargePlainTexts.put("cardChoice_text", new Integer(0));
		chargePlainTexts.put("cardChoice_key", new Object[]{chargeCardKeys[0], new Integer(0), new Integer(1), "V"});
		chargePlainTexts.put("cardType", new Integer(3));
		chargePlainTexts.put("cardType_text", new Integer(2));
		chargePlainTexts.put("cardType_key", new Object[]{chargeCardKeys[1], new Integer(0), new Integer(1), new Integer(2)});
		chargePlainTexts.put("nameOnCard", new Integer(4));
		chargePlainTexts.put("entrepreneurName", new Integer(5));
		chargePlainTexts.put("ownerPassportId", new Integer(6));
		chargePlainTexts.put("cautionCoverType", new Integer(7));
		chargePlainTexts.put("cautionCoverType_text", new Integer(7));
		chargePlainTexts.put("cautionCoverType_key", new Object[]{chargeCardKeys[3], new Integer(0), new Integer(1)});
		chargePlainTexts.put("cautionDepositNumber", new Integer(8));
		chargePlainTexts.put("cautionDepositAmountProposed", new Integer(9));
		chargePlainTexts.put("cautionDepositCurrencyProposed", new Integer(10));
		chargePlainTexts.put("cautionDepositCurrencyProposed_text", new Integer(10));
		chargePlainTexts.put("cautionDepositCurrencyProposed_key", new Object[]{chargeCardKeys[4], new Integer(0), new Integer(1)});
		chargePlainTexts.put("cautionDepositPeriod", new Integer(11));
		chargePlainTexts.put("cautionDepositPeriod_text", new Integer(11));
		chargePlainTexts.put("cautionDepositPeriod_key", new Object[]{chargeCardKeys[5], new Integer(0), new Integer(1)});
		chargePlainTexts.put("cautionDepositRenewal", new Integer(12));
		chargePlainTexts.put("cautionDepositRenewal_text", new Integer(12));
		chargePlainTexts.put("cautionDepositRenewal_key", new Object[]{chargeCardKeys[6], new Integer(0), new Integer(1)});
		chargePlainTexts.put("deliveryMode", new Integer(13));
		chargePlainTexts.put("deliveryMode_text", new Integer(13));
		chargePlainTexts.put("deliveryMode_key", new Object[]{chargeCardKeys[8], new Integer(0), new Integer(1)});
		chargePlainTexts.put("deliveryBranch", new Integer(14));
		chargePlainTexts.put("deliveryBranch_text", new Integer(14));
		chargePlainTexts.put("deliveryBranch_key", new Object[]{chargeCardKeys[9], new Integer(0), new Integer(1)});

		// This layout has no cardChoice column, so cardType starts at column 0, with text and
		// value in the same column. It shares the chargeCardKeys[1] lookup with the charge
		// layouts.
		bookTexts = new Hashtable();
		bookTexts.put("cardType", new Integer(0));
		bookTexts.put("cardType_text", new Integer(0));
		bookTexts.put("cardType_key", new Object[]{chargeCardKeys[1], new Integer(0), new Integer(1), new Integer(2)});
		bookTexts.put("entrepreneurName", new Integer(1));
		bookTexts.put("nameOnCard", new Integer(2));
		bookTexts.put("ownerPersonalId", new Integer(3));
		bookTexts.put("ownerPassportId", new Integer(4));
		bookTexts.put("companyCardOwnerPosition", new Integer(5));
		bookTexts.put("companyCardOwnerPhoneNumber", new Integer(6));
	}

	// Maps node field names to the form components they are copied into
	private void initComponentMaps() {
		// Hashtable rejects null values. This method may run only after every component field
		// named below has been assigned, or the first still-null one throws NullPointerException.
		deliveryFieldComponents = new Hashtable();
		deliveryFieldComponents.put("deliveryMode", deliveryModeChoice);
		deliveryFieldComponents.put("deliveryBranch", deliveryBranchChoice);
		deliveryFieldComponents.put("contactPerson", contactPersonField);
		deliveryFieldComponents.put("contactPersonPhone", contactPersonPhoneField);

		// Each key is also the field name fillFromNode reads from the node, so renaming a key
		// changes which node field fills the component. The same key can lead to different
		// components in different maps. For example, numberOfDependants fills
		// egyenivPopulation1NumOfDependantsField here but numberOfDependantsField in
		// privateClientFieldComponents.
		personalFieldComponents = new Hashtable();
		personalFieldComponents.put("maritalStatus", maritalStatusChoice);
		personalFieldComponents.put("flatStatus", flatStatusChoice);
		personalFieldComponents.put("numberOfDependants", egyenivPopulation1NumOfDependantsField);
		personalFieldComponents.put("flatUseStartDate", egyenivPopulation1HowLongLivesField);
		personalFieldComponents.put("job", jobChoice);
		personalFieldComponents.put("qualification", qualificationChoice);
		personalFieldComponents.put("enterpriseProfile", enterpriseProfileField);
		personalFieldComponents.put("enterpriseStartDate", enterpriseStartDateField);
		personalFieldComponents.put("numberOfParks", numberOfParksField);
		personalFieldComponents.put("numberOfParksOwned", numberOfParksOwnedField);
		personalFieldComponents.put("numberOfParksBorrowed", numberOfParksBorrowedField);
		personalFieldComponents.put("incomeLast2Years", incomeLast2YearsField);
		personalFieldComponents.put("grossPayoffLast2Years", egyenivPopulation2BeforeTwoYearsAvailField);
		personalFieldComponents.put("numberOfOwedLoans", numberOfOwedLoansField);
		personalFieldComponents.put("loanBankName1", loanBankName1Field);
		personalFieldComponents.put("loanExpiration1", loanExpiration1Field);
		personalFieldComponents.put("loanAmount1", loanAmount1Field);
		personalFieldComponents.put("loanBankName2", loanBankName2Field);
		personalFieldComponents.put("loanExpiration2", loanExpiration2Field);
		personalFieldComponents.put("loanAmount2", loanAmount2Field);
		personalFieldComponents.put("workMonthlyNetIncome", egyenivPopulation3AvailsPerMonthField);
		personalFieldComponents.put("amountOfMonthlyTransferUndertaken", egyenivPopulation3ValueOfFirmTransferField);
		personalFieldComponents.put("hasLifeAssurance", hasLifeAssuranceCheckbox);
		personalFieldComponents.put("hasPensionAssurance", hasPensionAssuranceCheckbox);
		personalFieldComponents.put("hasComputer", hasComputerCheckbox);
		personalFieldComponents.put("hasMobile", hasMobileCheckbox);
		personalFieldComponents.put("hasInternet", hasInternetCheckbox);
		personalFieldComponents.put("otherBankCard", otherBankCardChoice);
		personalFieldComponents.put("otherBankRelation", otherBankRelationChoice);

		// The largest of the three maps. Text fields, choices and checkboxes are mixed freely,
		// because fillFromNode decides how to fill each one by its runtime type.
		privateClientFieldComponents = new Hashtable();
		privateClientFieldComponents.put("maritalStatus", privateMaritalStatusChoice);
		privateClientFieldComponents.put("flatStatus", privateFlatStatusChoice);
		privateClientFieldComponents.put("numberOfDependants", numberOfDependantsField);
		privateClientFieldComponents.put("flatUseStartDate", flatUseStartDateField);
		privateClientFieldComponents.put("job", privateJobChoice);
		privateClientFieldComponents.put("qualification", privateQualificationChoice);
		privateClientFieldComponents.put("workplace", workplaceField);
		privateClientFieldComponents.put("workplaceAddress", workplaceAddressField);
		privateClientFieldComponents.put("workplacePhoneNumber", privPopulation2PhoneOfWorkplaceField);
		privateClientFieldComponents.put("workplaceFax", workplaceFaxField);
		privateClientFieldComponents.put("mobileNumber", mobileNumberField);
		privateClientFieldComponents.put("email", emailField);
		privateClientFieldComponents.put("workStatus", workStatusChoice);
		privateClientFieldComponents.put("workMode", workModeChoice);
		privateClientFieldComponents.put("workPlaceProfile", workPlaceProfileChoice);
		privateClientFieldComponents.put("workStartDate", workStartDateField);
		privateClientFieldComponents.put("workPreviousPeriod", workPreviousPeriodField);
		privateClientFieldComponents.put("workMonthlyNetIncome", privPopulation2AvailsPerMonthField);
		privateClientFieldComponents.put("otherBankCard", privateOtherBankCardChoice);
		privateClientFieldComponents.put("otherBankRelation", privateOtherBankRelationChoice);
		privateClientFieldComponents.put("hasLifeAssurance", privateHasLifeAssuranceCheckbox);
		privateClientFieldComponents.put("hasComputerPlace", hasComputerPlaceChoice);
		privateClientFieldComponents.put("hasPensionAssurance", privateHasPensionAssuranceCheckbox);
		privateClientFieldComponents.put("hasMobile", privateHasMobileCheckbox);
		privateClientFieldComponents.put("monthlyRegularTransferToPrivateAccount", flagChoiceField);
		privateClientFieldComponents.put("armyServiceDone", armyPpCheckbox);
		privateClientFieldComponents.put("armyServiceMissReason", armyServiceMissReasonField);
		privateClientFieldComponents.put("investmentType", investmentTypeChoice);
		privateClientFieldComponents.put("shareInEmployerCompany", shareInEmployerCompanyCheckbox);
		privateClientFieldComponents.put("ownsMoreEstates", ownsMoreEstatesCheckbox);
		privateClientFieldComponents.put("ownedCards", ownedCardsChoice);
		privateClientFieldComponents.put("bankOfCards", bankOfCardsChoice);
		privateClientFieldComponents.put("hasPersonalLoan", hasPersonalLoanCheckbox);
		privateClientFieldComponents.put("personalLoanMonthlyAmount", ibanField);
		privateClientFieldComponents.put("hasCarLoan", carCreditPpCheckbox);
		privateClientFieldComponents.put("carLoanMonthlyAmount", carLoanAmountField);
		privateClientFieldComponents.put("hasOtherLoan", hasOtherLoanCheckbox);
		privateClientFieldComponents.put("otherLoanMonthlyAmount", noteField);
	}

	/**
	 * Copies values from the node into the components of the map that matches the customer kind. A
	 * field the node lacks leaves its component as it was, so earlier content is kept, not
	 * cleared. Text fields are set without any handler call. Each choice or checkbox change is
	 * followed by a call to the page's event handler.
	 */
	private void fillFromNode(SimpleNode node) {

		// Pick the component map that matches the kind of customer
		Hashtable components = null;
		// If both checks are true, the private customer branch wins. A customer who is neither
		// gets only the four delivery fields.
		if (context.isPrivateCustomer())
			components = privateClientFieldComponents;
		else if (context.isEntrepreneur())
			components = personalFieldComponents;
		else
			components = deliveryFieldComponents;
		// Hashtable enumeration order is unspecified. The handlers called below may run before or
		// after other fields are filled, so a handler that reads another component may still see
		// that component's old value.
		for (Enumeration e = components.keys(); e.hasMoreElements();) {
			String fieldname = (String) e.nextElement();
			String value = node.getString(fieldname);
			// A null from getString marks the field as absent. Absent fields are skipped, not
			// reset.
			if (value == null)
				continue;
			// Every value in the chosen map must be an AWT Component, or this cast throws
			// ClassCastException.
			Component component = (Component) components.get(fieldname);
			// A component of any type other than the three tested here is skipped without error.
			if (component instanceof ITextField) {
				((ITextField) component).setText(value);
			} else if (component instanceof IChoice) {
				IChoice choice = (IChoice) component;
				choice.selectByValue(value);
				// The handler is called explicitly after the programmatic selection, so the page
				// reacts as it would to a user change. The choice's parent must be a BasePage, or
				// the cast throws ClassCastException.
				onPageEvent((BasePage) choice.getParent(), choice.getName());
			} else if (component instanceof ICheckbox) {
				ICheckbox checkbox = (ICheckbox) component;
				// The string only decided that the field is present. The checkbox state comes from
				// node.getBoolean for the same field name.
				checkbox.setState(node.getBoolean(fieldname));
				// Same handler rule as for choices: the parent must be a BasePage, and the handler
				// runs once per checkbox that is set.
				onCheckboxEvent((BasePage) checkbox.getParent(), checkbox.getName());
			}
		}
	}
}
