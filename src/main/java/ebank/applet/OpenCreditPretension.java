/*
 * Runs a credit application wizard with two flows, picked in init by context.isTypeA(): an
 * entrepreneur flow sent from the bank relations page, and a private flow sent from the private
 * demographics page. init adds the pages in a fixed order, and the page constants mirror that
 * order. onButtonPressed validates the shown page, moves on with showPage, and at the send step
 * packs every answer into one SimpleNode item. onRequestPerformed chains the server replies:
 * dictionaries, accounts, sign and book defaults, then create, dispatch and the overview text.
 * When state is 1 or 2 the details pages show a stored request; state 3 reloads it into the entry
 * fields.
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
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

//----------------------------------------------------------------------------------------
/**
 * Hiteligénylés felülete egyéni vállalkozók és magánszemélyek részére.
 */

class OpenCreditPretension extends BaseTransactionFunction implements FocusListener {
        //------------------------------------------------------------------------------
	// Konstansok
        //------------------------------------------------------------------------------

	// Oldalak sorszáma (a hozzáadás sorrendjében)
	private static final int PROSPECTUS_EV					= 0;
	/**
	 * Each index must equal the zero-based position of the matching addPage call in init.
	 * prospectusPage is added first, so it is 0. prospectusPrivPage is the thirteenth page added,
	 * so PROSPECTUS_PRIV is 12. Inserting or moving an addPage call shifts every later page, and
	 * every constant after it, including the details indices, must then be renumbered.
	 */
	private static final int CREDENTIAL_PAGE				= 1;
	private static final int ADVERTISEMENT_PAGE				= 2;
	private static final int DEMOGRAPHICAL_PAGE				= 3;
	private static final int ATTEMPT_PAGE					= 4;
	private static final int ATTEMPT1_PAGE					= 5;
	private static final int BANKRELATIONS_PAGE				= 6;
	/**
	 * Both flows finish here. The dispatchTransactions branch of onRequestPerformed calls
	 * showPage(OVERVIEW_EV) after the entrepreneur send and after the private send alike, so this
	 * page's labels must suit both flows.
	 */
	private static final int OVERVIEW_EV					= 7;
	/**
	 * The private entry pages are numbered in creation order, not in navigation order. The away
	 * buttons go CREDENTIAL_PRIV, ADVERTISEMENT_PRIV, WORKPLACE_PRIV, WORKPLACE_PRIV2, then
	 * DEMOGRAPHICAL_PRIV, which holds the send button.
	 */
	private static final int CREDENTIAL_PRIV				= 8;
	private static final int ADVERTISEMENT_PRIV				= 9;
	private static final int WORKPLACE_PRIV					= 10;
	private static final int DEMOGRAPHICAL_PRIV				= 11;
	/**
	 * The private start page, shown by resetFonts when isPrivate is true. It is 12 and not 7
	 * because prospectusPrivPage is added after the private demographics page in init.
	 */
	private static final int PROSPECTUS_PRIV				= 12;
	private static final int WORKPLACE_PRIV2				= 13;

	// Összegző (details) oldalak sorszáma
	private static final int CREDENTIAL_DETAILS_EV				= 14;
	/**
	 * The details pages are navigated only inside the state 1 or 2 branch of onButtonPressed, by
	 * next and back. They show labels and disabled checkboxes rather than editable fields.
	 */
	private static final int ADVERTISEMENT_DETAILS_EV			= 15;
	private static final int DEMOGRAPHICAL_DETAILS_EV			= 16;
	private static final int ATTEMPT_DETAILS_EV				= 17;
	private static final int ATTEMPT1_DETAILS_EV				= 18;
	private static final int BANKRELATIONS_DETAILS_EV			= 19;
	/**
	 * Both details chains end on this overview: the entrepreneur chain from
	 * BANKRELATIONS_DETAILS_EV and the private chain from DEMOGRAPHICAL_DETAILS_PRIV. The step
	 * onto it is allowed only when state is not 1.
	 */
	private static final int OVERVIEW_DETAILS_EV				= 20;
	private static final int CREDENTIAL_DETAILS_PRIV			= 21;
	private static final int ADVERTISEMENT_DETAILS_PRIV			= 22;
	private static final int WORKPLACE_DETAILS_PRIV				= 23;
	private static final int DEMOGRAPHICAL_DETAILS_PRIV			= 24;
	private static final int WORKPLACE_DETAILS_PRIV2			= 25;

	// Indexek a dictionaryKeys tömbben
	private static final int DICT_NEME					= 0;
	/**
	 * Each DICT_ constant is a position in dictionaryKeys, and onRequestPerformed picks the
	 * dictionary for each choice through these positions. Reordering or inserting entries in that
	 * array requires updating these constants to match.
	 */
	private static final int DICT_CSALADI_ALLAPOT			= 1;
	private static final int DICT_LAKAS_JOG					= 2;
	private static final int DICT_SCHOLASTIC_LEVEL			= 3;
	private static final int DICT_OTHER_CARD				= 4;
	private static final int DICT_BANK_RELATION				= 5;
	private static final int DICT_BASE_OF_ATTEMPT			= 6;
	private static final int DICT_TYPE_OF_LABOUR			= 8;
	private static final int DICT_ALLOTMENT					= 9;
	private static final int DICT_JOB						= 10;
	/**
	 * Points at the getFunctionUrls entry, the last element of dictionaryKeys. onRequestPerformed
	 * reads fhiUrl from its rows through findDictionaryRow.
	 */
	private static final int DICT_URLS						= 11;

	
	// FHI URL
	private static final String FHIURL_KEY					= "FHIURL";

	/**
	 * Set from context.isTypeA() at the start of init. True selects the private pages,
	 * dictionaries, send path, print case and details chain; false selects the entrepreneur ones.
	 * resetFonts and the response handlers branch on it, so init must have run before them.
	 */
	private boolean isPrivate;

        //------------------------------------------------------------------------------
	// Attribútumok
        //------------------------------------------------------------------------------

	//----------------------------------------------------------------------------------------
	// Oldalak
        //----------------------------------------------------------------------------------------

	BasePage					prospectusPage;
	BasePage					credentialPage;
	BasePage					advertisementPage;
	BasePage					demographicalPage;
	BasePage					attemptPage;
	BasePage					attempt1Page;
	BasePage					bankRelationsPage;
	/**
	 * The overview page closes both send flows. Its labels are filled in the dispatchTransactions
	 * branch rather than in init.
	 */
	BasePage					overviewPage;
	
	BasePage					prospectusPrivPage;
	BasePage					credentialPrivPage;
	BasePage					advertisementPrivPage;
	BasePage					workplacePrivPage;
	BasePage					workplacePriv2Page;
	BasePage					demographicalPrivPage;

	// Összegző oldalak
	BasePage					credentialDetailsPage;
	/**
	 * Details pages show stored answers through label pairs created by addLabelPair.
	 * fillRequestDetails and fillDetailsFromTransaction fill them with the same keys that the send
	 * methods write.
	 */
	BasePage					advertisementDetailsPage;
	BasePage					demographicalDetailsPage;
	BasePage					attemptDetailsPage;
	BasePage					attempt1DetailsPage;
	BasePage					bankRelationsDetailsPage;
	BasePage					overviewDetailsPage;
	
	/**
	 * Private details pages. Their next and back buttons follow the private chain: credential,
	 * advertisement, workplace, workplace 2, demographics, then the overview.
	 */
	BasePage					credentialPrivDetailsPage;
	BasePage					advertisementPrivDetailsPage;
	BasePage					workplacePrivDetailsPage;
	BasePage					workplacePriv2DetailsPage;
	BasePage					demographicalPrivDetailsPage;

	// attribútumok

	ILabel						toTimeLabel;

	ILabel						toTimePrivLabel;
	/**
	 * Shows the own plus rental sum that focusLost computes. The entrepreneur send stores this
	 * label's text, not a new calculation, as numOfDepot. fillEditFields restores it, and
	 * resetFonts and handleErrorResponse clear it.
	 */
	ILabel						ownRentalSumLabel;
	
	/**
	 * Receives the text built after dispatch: the failure message with error codes, or the book,
	 * sign or store text chosen from the transaction status and checkboxes.
	 */
	ILabel						overviewLabel;
	/**
	 * Two-element label arrays from addLabelPairArray; the code uses only indices 0 and 1. After
	 * dispatch, element 0 gets context.userName. Both elements stay hidden unless the sign or
	 * store case is chosen.
	 */
	ILabel			       		credentialNameLabels[];

	
	/**
	 * Works like credentialNameLabels. Element 0 gets today's date formatted by dateFormat30 after
	 * every dispatch, even when the pair stays hidden.
	 */
	ILabel						recipientDateLabels[];
	/**
	 * Headings above the two credit detail groups on the bank page. init sets them bold at size
	 * 11.
	 */
	ILabel						credenceLabel1;
	ILabel						credenceLabel2;
	ILabel						prospectusTextLabel;

	// Checkbox-ok válasz labeljei
	ILabel						demoPrivLifeAnswerLabel;
	/**
	 * Hidden labels that mirror each demographics checkbox as the yes or no resource text. init
	 * registers each under lb plus the checkbox id in its page's components map, and
	 * onCheckboxChanged keeps the entry-page ones in step with their checkboxes.
	 */
	ILabel						demoPrivPensionAnswerLabel;
	ILabel						demoPrivComputerAnswerLabel;
	ILabel						demoPrivMobileAnswerLabel;
	ILabel						demoPrivInternetAnswerLabel;
	ILabel						demoLifeAnswerLabel;
	ILabel						demoPensionAnswerLabel;
	ILabel						demoComputerAnswerLabel;
	ILabel						demoMobileAnswerLabel;
	ILabel						demoInternetAnswerLabel;
	/**
	 * Details-page copies of the answer labels. init sets them to no, and onCheckboxChanged does
	 * not update them because it handles only entry pages.
	 */
	ILabel						demoPrivDetailsLifeAnswerLabel;
	ILabel						demoPrivDetailsPensionAnswerLabel;
	ILabel						demoPrivDetailsComputerAnswerLabel;
	ILabel						demoPrivDetailsMobileAnswerLabel;
	ILabel						demoPrivDetailsInternetAnswerLabel;
	ILabel						demoDetailsLifeAnswerLabel;
	ILabel						demoDetailsPensionAnswerLabel;
	ILabel						demoDetailsComputerAnswerLabel;
	ILabel						demoDetailsMobileAnswerLabel;
	ILabel						demoDetailsInternetAnswerLabel;

	// ----------------------
	// Összegző oldalak labeljei
	ILabel						creditLabel;
	ILabel						transferLabel;
	ILabel						addressNameLabel;
	ILabel						addressZipLabel;
	ILabel						addressPlaceLabel;
	ILabel						addressStreetLabel;
	ILabel						addressPhoneLabel;
	ILabel						mobileLabel;
	ILabel						emailLabel;
	ILabel						accessTimeFromLabel;
	ILabel						accessTimeToLabel;
	ILabel						detailsToTimeLabel;
	ILabel						sexLabel;
	ILabel						maritalStatusLabel;
	ILabel						houseOfYouLabel;
	ILabel						numOfDependantsLabel;
	ILabel						howLongLivesLabel;
	ILabel						scholasticGraduateLabel;
	ILabel						attemptNameLabel;
	ILabel						attemptZipLabel;
	ILabel						attemptPlaceLabel;
	ILabel						attemptStreetLabel;
	ILabel						attemptPhoneLabel;
	ILabel						baseActOfAttemptLabel;
	ILabel						jobLabel;
	ILabel						beginingOfAttemptLabel;
	ILabel						ownLabel;
	ILabel						rentalBonaLabel;
	ILabel						numOfDepotLabel;
	ILabel						avail1Label;
	ILabel						avail2Label;
	ILabel						inland1Label;
	ILabel						inland2Label;
	ILabel						availsPerMonthLabel;
	ILabel						pieceOfCredenceLabel;
	ILabel						credenceLabel1Details;
	ILabel						credenceInstitute1Label;
	ILabel						endOfCredence1Label;
	ILabel						valueOfCredence1Label;
	ILabel						credenceLabel2Details;
	ILabel						credenceInstitute2Label;
	ILabel						endOfCredence2Label;
	ILabel						valueOfCredence2Label;
	ILabel						otherBankRelationLabel;
	ILabel						otherCardLabel;
	/**
	 * Set only by fillRequestDetails, with the failure text and codes or the book text taken from
	 * the first mail item. The dispatch path writes overviewLabel instead.
	 */
	ILabel						overviewBookLabel;
	// ----------------------
	// PRIVÁT összegző oldalak
	ILabel						creditPrivLabel;
	ILabel						transferPrivLabel;
	ILabel						addressNamePrivLabel;
	ILabel						addressZipPrivLabel;
	ILabel						addressPlacePrivLabel;
	ILabel						addressStreetPrivLabel;
	ILabel						addressPhonePrivLabel;
	ILabel						mobilePrivLabel;
	ILabel						emailPrivLabel;
	ILabel						accessTimeFromPrivLabel;
	ILabel						accessTimeToPrivLabel;
	ILabel						toTimePrivDetailsLabel;
	ILabel						nameOfWorkplaceLabel;
	ILabel						workplaceZipLabel;
	ILabel						workplaceCityLabel;
	ILabel						workplaceStreetLabel;
	ILabel						workplacePhoneLabel;
	ILabel						nameOfHRLabel;
	ILabel						phoneOfHRLabel;
	ILabel						sexPrivLabel;
	ILabel						maritalStatusPrivLabel;
	ILabel						houseOfYouPrivLabel;
	ILabel						numOfDependantsPrivLabel;
	ILabel						howLongLivesPrivLabel;
	ILabel						scholasticPrivLabel;
	ILabel						otherBankRelationPrivLabel;
	ILabel						otherCardPrivLabel;
	ILabel						baseActOfEmployerLabel;
	ILabel						typeOfLabourLabel;
	ILabel						jobPrivLabel;
	ILabel						allotmentLabel;
	ILabel						howLongWorkingLabel;
	ILabel						prevLabDurationLabel;
	ILabel						availsPerMonthPrivLabel;
	// ----------------------
	ICheckbox					lifeAssuranceDetailsCheckbox;
	/**
	 * These ten checkboxes show stored booleans on the details pages. showResult and
	 * handleResponse disable all of them so the view cannot change the displayed answers.
	 */
	ICheckbox					pensionAssuranceDetailsCheckbox;
	ICheckbox					computerDetailsCheckbox;
	ICheckbox					mobileDetailsCheckbox;
	ICheckbox					internetDetailsCheckbox;
	ICheckbox					lifeAssurancePrivDetailsCheckbox;
	ICheckbox					pensionAssurancePrivDetailsCheckbox;
	ICheckbox					computerPrivDetailsCheckbox;
	ICheckbox					mobilePrivDetailsCheckbox;
	ICheckbox					internetPrivDetailsCheckbox;
	// ----------------------
	// Összegző oldalak gombjai
	IBitmapButton					credentialDetailsOkButton;
	/**
	 * Details buttons use five slots: ok in slot 0, printsave in 1, delete in 2, next in 3 and
	 * back in 4. showResult shows print and delete, while handleResponse hides them.
	 */
	IBitmapButton					credentialDetailsNextButton;
	IBitmapButton					credentialDetailsBackButton;
	IBitmapButton					credentialDetailsPrintButton;
	/**
	 * onButtonPressed has no delete branch. In the showResult view, showResult detaches this
	 * object from every details delete button and routes clicks to the listener it was given.
	 */
	IBitmapButton					credentialDetailsDeleteButton;
	IBitmapButton					advertisementDetailsOkButton;
	IBitmapButton					advertisementDetailsNextButton;
	IBitmapButton					advertisementDetailsBackButton;
	IBitmapButton					advertisementDetailsPrintButton;
	IBitmapButton					advertisementDetailsDeleteButton;
	IBitmapButton					demographicalDetailsOkButton;
	IBitmapButton					demographicalDetailsNextButton;
	IBitmapButton					demographicalDetailsBackButton;
	IBitmapButton					demographicalDetailsPrintButton;
	IBitmapButton					demographicalDetailsDeleteButton;
	IBitmapButton					attemptDetailsOkButton;
	IBitmapButton					attemptDetailsNextButton;
	IBitmapButton					attemptDetailsBackButton;
	IBitmapButton					attemptDetailsPrintButton;
	IBitmapButton					attemptDetailsDeleteButton;
	IBitmapButton					attempt1DetailsOkButton;
	IBitmapButton					attempt1DetailsNextButton;
	IBitmapButton					attempt1DetailsBackButton;
	IBitmapButton					attempt1DetailsPrintButton;
	IBitmapButton					attempt1DetailsDeleteButton;
	IBitmapButton					bankRelationsDetailsOkButton;
	IBitmapButton					bankRelationsDetailsNextButton;
	IBitmapButton					bankRelationsDetailsBackButton;
	IBitmapButton					bankRelationsDetailsPrintButton;
	IBitmapButton					bankRelationsDetailsDeleteButton;
	IBitmapButton					overviewDetailsOkButton;
	IBitmapButton					overviewDetailsNextButton;
	IBitmapButton					overviewDetailsBackButton;
	IBitmapButton					overviewDetailsPrintButton;
	IBitmapButton					overviewDetailsDeleteButton;
	IBitmapButton					credentialPrivDetailsOkButton;
	IBitmapButton					credentialPrivDetailsNextButton;
	IBitmapButton					credentialPrivDetailsBackButton;
	IBitmapButton					credentialPrivDetailsPrintButton;
	IBitmapButton					credentialPrivDetailsDeleteButton;
	IBitmapButton					advertisementPrivDetailsOkButton;
	IBitmapButton					advertisementPrivDetailsNextButton;
	IBitmapButton					advertisementPrivDetailsBackButton;
	IBitmapButton					advertisementPrivDetailsPrintButton;
	IBitmapButton					advertisementPrivDetailsDeleteButton;
	IBitmapButton					workplacePrivDetailsOkButton;
	IBitmapButton					workplacePrivDetailsNextButton;
	IBitmapButton					workplacePrivDetailsBackButton;
	IBitmapButton					workplacePrivDetailsPrintButton;
	IBitmapButton					workplacePrivDetailsDeleteButton;
	IBitmapButton					demographicalPrivDetailsOkButton;
	IBitmapButton					demographicalPrivDetailsNextButton;
	IBitmapButton					demographicalPrivDetailsBackButton;
	IBitmapButton					demographicalPrivDetailsPrintButton;
	IBitmapButton					demographicalPrivDetailsDeleteButton;
	IBitmapButton					workplacePriv2DetailsOkButton;
	IBitmapButton					workplacePriv2DetailsNextButton;
	IBitmapButton					workplacePriv2DetailsBackButton;
	IBitmapButton					workplacePriv2DetailsPrintButton;
	IBitmapButton					workplacePriv2DetailsDeleteButton;
	// ----------------------
	// Beviteli mezők
	ITextField credentialCreditField;
	/**
	 * The credit amount entered here is parsed with the amount format three times: on leaving the
	 * credit page, in the income check on attempt1Page, and in the send. It must therefore still
	 * parse at each of those points.
	 */
	ITextField credentialTransferField;
	ITextField adNameField;
	ITextField adZipField;
	ITextField adPlaceField;
	ITextField adStreetField;
	ITextField adPhoneField;
	ITextField adMobileField;
	ITextField adEmailField;
	ITextField adAccessTimeFromField;
	ITextField adAccessTimeToField;
	/**
	 * Private contact hours. They are checked on the private advertisement page and again on the
	 * private credit page; each check runs only when both fields are non-blank.
	 */
	ITextField adPrivAccessTimeFromField;
	ITextField adPrivAccessTimeToField;
	ITextField demoNumOfDependantsField;
	ITextField demoHowLongLivesField;
	ITextField attemptNameField;
	ITextField attemptZipField;
	ITextField attemptPlaceField;
	ITextField attemptStreetField;
	ITextField attemptPhoneField;
	ITextField attemptJobField;
	ITextField attemptBeginingField;
	/**
	 * Own and rental values. Both register this object as focus listener, so leaving either one
	 * recomputes ownRentalSumLabel.
	 */
	ITextField attemptOwnField;
	ITextField attemptRentalBonaField;
	ITextField attemptAvail1Field;
	ITextField attemptAvail2Field;
	ITextField attemptInland1Field;
	ITextField attemptInland2Field;
	ITextField attemptAvailsPerMonthField;
	/**
	 * Number of existing credits. focusLost compares its trimmed text with 0 and 1 to lock or
	 * unlock the two credit detail groups. The send uses the parsed count to decide which end
	 * dates must be in the future and which are sent.
	 */
	ITextField bankPieceOfCredenceField;
	ITextField bankCredenceInstitute1Field;
	ITextField bankEndOfCredence1Field;
	ITextField bankValueOfCredence1Field;
	ITextField bankCredenceInstitute2Field;
	ITextField bankEndOfCredence2Field;
	ITextField bankValueOfCredence2Field;
	ITextField bankOtherRelationField;
	ITextField credentialPrivCreditField;
	ITextField credentialPrivTransferField;
	ITextField adPrivNameField;
	ITextField adPrivZipField;
	ITextField adPrivPlaceField;
	ITextField adPrivStreetField;
	ITextField adPrivPhoneField;
	ITextField adPrivMobileField;
	ITextField adPrivEmailField;
	ITextField workplaceNameField;
	ITextField workplaceZipField;
	ITextField workplaceCityField;
	ITextField workplaceStreetField;
	ITextField workplacePhoneField;
	ITextField workplaceHRNameField;
	ITextField workplaceHRPhoneField;
	ITextField workplaceHowLongWorkingField;
	ITextField workplacePrevLabDurationField;
	ITextField workplaceAvailsPerMonthField;

	ITextField demoPrivNumOfDependantsField;
	ITextField demoPrivHowLongLivesField;

	/**
	 * Choices filled from cached dictionary entries in onRequestPerformed. fillEditFields later
	 * selects stored values by their displayed text, so the lists must be filled before editing
	 * begins.
	 */
	IChoice demoSexChoice;
	IChoice demoMaritalStatusChoice;
	IChoice demoHouseOfYouChoice;
	IChoice demoScholasticChoice;
	/**
	 * Filled only when isPrivate is false, from the same dictionary as workplaceBaseActChoice,
	 * which is filled only in the private flow.
	 */
	IChoice attemptBaseActChoice;
	IChoice bankOtherCardChoice;
	IChoice workplaceBaseActChoice;
	/**
	 * Its displayed item decides in onChoiceChanged which workplace fields are required and
	 * whether three choices accept typed text.
	 */
	IChoice workplaceTypeOfLabourChoice;
	IChoice workplaceJobChoice;
	IChoice workplaceAllotmentChoice;
	IChoice demoPrivSexChoice;
	IChoice demoPrivMaritalStatusChoice;
	IChoice demoPrivHouseOfYouChoice;
	IChoice bankPrivOtherRelationChoice;
	IChoice demoPrivScholasticChoice;
	IChoice bankPrivOtherCardChoice;
	// ----------------------
	ICheckbox					prospectusAcceptCheckbox;
	/**
	 * Acceptance boxes of the two prospectus pages. onCheckboxChanged turns each state change into
	 * enabling or disabling that page's OK button.
	 */
	ICheckbox					prospectusPrivAcceptCheckbox;
	ICheckbox					demoLifeAssuranceCheckbox;
	ICheckbox					demoPensionAssuranceCheckbox;
	ICheckbox					demoComputerCheckbox;
	ICheckbox					demoMobileCheckbox;
	ICheckbox					demoInternetCheckbox;
	ICheckbox					demoPrivLifeAssuranceCheckbox;
	ICheckbox					demoPrivPensionAssuranceCheckbox;
	ICheckbox					demoPrivComputerCheckbox;
	ICheckbox					demoPrivMobileCheckbox;
	ICheckbox					demoPrivInternetCheckbox;
	/**
	 * Sign and book choices of the private send. Their defaults come from getDefaultSignFlags, and
	 * their states go into the dispatch request and the overview text.
	 */
	ICheckbox					demoPrivSignCheckbox;
	ICheckbox					demoPrivBookCheckbox;
	/**
	 * Sign and book choices of the entrepreneur send, used in the same way as the private pair on
	 * the private demographics page.
	 */
	ICheckbox					bankSignCheckbox;
	ICheckbox					bankBookCheckbox;
	// ----------------------
	// Nyomógombok
	IBitmapButton					prospectusOkButton;
	IBitmapButton					prospectusCancelButton;
	IBitmapButton					prospectusPrivOkButton;
	IBitmapButton					workplacePriv2CancelButton;
	IBitmapButton					credentialAwayButton;
	IBitmapButton					credentialBackButton;
	IBitmapButton					credentialCancelButton;
	IBitmapButton					advertisementAwayButton;
	IBitmapButton					advertisementBackButton;
	IBitmapButton					advertisementCancelButton;
	IBitmapButton					demographicalAwayButton;
	IBitmapButton					demographicalBackButton;
	IBitmapButton					demographicalCancelButton;
	IBitmapButton					attempt1AwayButton;
	IBitmapButton					attemptAwayButton;
	IBitmapButton					attempt1BackButton;
	IBitmapButton					attemptBackButton;
	IBitmapButton					attempt1CancelButton;
	IBitmapButton					attemptCancelButton;
	IBitmapButton					bankSendButton;
	IBitmapButton					bankBackButton;
	IBitmapButton					bankCancelButton;
	IBitmapButton					overviewOkButton;
	IBitmapButton					credentialPrivAwayButton;
	IBitmapButton					credentialPrivBackButton;
	IBitmapButton					credentialPrivCancelButton;
	IBitmapButton					adPrivAwayButton;
	IBitmapButton					adPrivBackButton;
	IBitmapButton					adPrivCancelButton;
	IBitmapButton					workplacePrivAwayButton;
	IBitmapButton					workplacePrivBackButton;
	IBitmapButton					prospectusPrivCancelButton;
	IBitmapButton					demoPrivSendButton;
	IBitmapButton					demoPrivBackButton;
	IBitmapButton					demoPrivCancelButton;
	IBitmapButton					prospectusUrlButton;						// a leírás gombja


	//----------------------------------------------------------------------------------------
	// Egyéb attribútumok
        //----------------------------------------------------------------------------------------

	// FHI URL értéke

	String						fhiUrl;
	/**
	 * fhiUrl and fhiUrlKey are set together when dictionaries arrive. openUrl opens fhiUrl and
	 * logs the click with fhiUrlKey as the urlId.
	 */
	String						fhiUrlKey;

	/**
	 * Monthly income parsed on workplacePriv2Page. It is reset to 0 before each parse, so an
	 * unparseable amount counts as zero income; a credit of 40000 then fails the test, since 40000
	 * is not at most 0 times 2.
	 */
	long						availsPerMonthAmount = 0L;

	// Dátum megjelenítő formátum
	
	IDateFormat					dateFormat30;
	
	// Szám megjelenítő/feldolgozó formátum
	
	NumberFormat					amountFormat;


	//  data returned from the server
 	private SimpleNode[]			transactionNodes = null;
	/**
	 * The status string of transactions[0] from the latest create or dispatch reply. hasKeStatus,
	 * hasReStatus and the overview text read it. transactionNodes holds the transaction array from
	 * a create reply, handleResponse or handleErrorResponse, and clearTransactionState nulls both.
	 */
	private String				transactionStatus = null;
	/**
	 * The node passed to showResult. fillRequestDetails reads request.item and
	 * transactionMailDataItems from it when state is 2.
	 */
	private SimpleNode			requestNode = null;
	

	// Dictionary kérések
	private static DictionaryKey			dictionaryKeys[] = {
    	    new DictionaryKey( "getDictionaryEntrys", new String[]{"neme"} ),
    	    new DictionaryKey( "getDictionaryEntrys", new String[]{"csaladiallapot"} ),
    	    new DictionaryKey( "getDictionaryEntrys", new String[]{"lakasjog"} ),
	    new DictionaryKey( "getDictionaryEntrys", new String[]{"vegzettseg"} ),
	    new DictionaryKey( "getDictionaryEntrys", new String[]{"egyebbankkartya"} ),
	    new DictionaryKey( "getDictionaryEntrys", new String[]{"bankkapcsolat"} ),
	    new DictionaryKey( "getDictionaryEntrys", new String[]{"vallalkozasalaptev"} ),
	    new DictionaryKey( "getDictionaryEntrys", new String[]{"igenylesformaja"} ),
	    new DictionaryKey( "getDictionaryEntrys", new String[]{"munkaviszjellege"} ),
	    new DictionaryKey( "getDictionaryEntrys", new String[]{"beosztas"} ),
	    new DictionaryKey( "getDictionaryEntrys", new String[]{"foglalkozas"} ),
	    new DictionaryKey(	"getFunctionUrls", new String[]{FHIURL_KEY} )
	};

	/**
	 * onMessageBoxResult clears this flag when any dialog closes. While it is true, focusLost does
	 * nothing, and focus reaching the transfer field is sent to the message box button.
	 */
	private boolean				focusSuppressed = false;

	//------------------------------------------------------------------------------------------
	// Oldalak felépítése
        //------------------------------------------------------------------------------------------
	@Override
	public void init() {
		
		// The flow is fixed here before any page is built. Later reads of isPrivate assume init
		// has already run.
		isPrivate = context.isTypeA();
    
	    	losechangesKey = "canceldialog";
	    
		//-------------------------------------------------------------------------------------------
		// Formázók
	        //-------------------------------------------------------------------------------------------
		dateFormat30 = (IDateFormat)resources.getObject("format.date");
		// Used for the send and for the fill methods. Several validation steps fetch format.amount
		// from resources again instead of using this field, so they rely on the same resource.
		amountFormat = (NumberFormat)resources.getObject("format.amount");
		

		//-------------------------------------------------------------------------------------------
		// Tájékoztató (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( prospectusPage = new BasePage(), "ProspectusEgyeniv" );
		// All pages share the OpenCreditPretension help topic; the details pages mostly use
		// OpenCreditPretensionDetails.
		prospectusPage.setHelpTopic("OpenCreditPretension");	
		prospectusPage.locked=true;
		prospectusPage.addLabel("label",0, 50, 585, 20);

		prospectusTextLabel = prospectusPage.addLabel("label1",0,90,585, 200);
	
		// A change of this box reaches onCheckboxChanged, which enables the OK button only while
		// the box is checked.
		prospectusAcceptCheckbox=prospectusPage.addCheckbox("accept",(ICheckboxGroup)null,0,280,400,20,(String)null,(String)null);

		prospectusAcceptCheckbox.setCompactMode(true);

		// createSlotPositions(n) returns positions for n buttons in a row; this page uses two
		// slots, OK in slot 1 and cancel in slot 0. Entry pages keep cancel in slot 0 and the
		// forward button in the last slot.
		prospectusOkButton=prospectusPage.addButton("ok",createSlotPositions(2)[1],9999, 110, 20, this);

		// OK starts disabled. Checking the accept box enables it, and onButtonPressed checks the
		// box state again before moving to the credit page.
		prospectusOkButton.setEnabled(false);

		prospectusCancelButton=prospectusPage.addButton("cancel",createSlotPositions(2)[0],9999, 110, 20, this);


		//-------------------------------------------------------------------------------------------
		// Igénylési adatlap (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( credentialPage = new BasePage(), "CredencialApplicationEgyeniv" );
		credentialPage.setHelpTopic("OpenCreditPretension");	
		credentialPage.locked=true;

		// The text field arguments are passed as addLabeledTextField expects. The caption id
		// creditec is reused on credentialPrivPage and on both credit details pages.
		credentialCreditField=credentialPage.addLabeledTextField(50,"creditec",513,0,0,240, 70, 250, 20,null,null,null);

		credentialCreditField.addFocusListener(this);
		credentialTransferField= credentialPage.addLabeledTextField(50,"transferec",513,0,0,240, 100, 250, 20,null,null,null);

		// This registration lets focusGained move focus from the transfer field to the message box
		// button while focusSuppressed is true.
		credentialTransferField.addFocusListener(this);
						
		// Three-slot row: away (forward) in slot 2, back in 1, cancel in 0. The same layout
		// repeats on every entry page.
		credentialAwayButton=credentialPage.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		credentialBackButton=credentialPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		credentialCancelButton=credentialPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);

		// Hirdetésfelvétel adatai (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( advertisementPage = new BasePage(), "AdvertisementDataEgyeniv" );
		advertisementPage.setHelpTopic("OpenCreditPretension");	
		advertisementPage.locked=true;

		// Contact fields for the entrepreneur. The send writes each one under the same key that
		// the fill methods read back: addressName, addressZip, addressPlace, addressStreet,
		// addressPhone, mobil and email.
		adNameField=advertisementPage.addLabeledTextField(50,"addressnameea",2,0,0,240, 40, 250, 20,null,null,null);
		adZipField=advertisementPage.addLabeledTextField(50,"addresszipea",12,0,0,240, 70, 250, 20,null,null,null);
		adPlaceField=advertisementPage.addLabeledTextField(50,"addressplaceea",2,0,0,240, 100, 250, 20,null,null,null);
		adStreetField=advertisementPage.addLabeledTextField(50,"addressstreetea",2,0,0,240, 130, 250, 20,null,null,null);
		adPhoneField=advertisementPage.addLabeledTextField(50,"addressphoneea",514,0,0,240, 160, 250, 20,null,null,null);
		adMobileField=advertisementPage.addLabeledTextField(50,"mobilea",2,0,0,240, 190, 250, 20,null,null,null);
		adEmailField=advertisementPage.addLabeledTextField(50,"emailea",2,0,0,240, 220, 250, 20,null,null,null);
		// Contact hour fields. The away handler checks them as integers only when both are
		// non-blank.
		adAccessTimeFromField=advertisementPage.addLabeledTextField(2,"accesstime1",524,0,0,240, 250, 25, 40,null,null,null);
		adAccessTimeToField=advertisementPage.addLabeledTextField(2,"accesstime2",524,0,300,370, 250, 25, 20,null,null,null);
		
		// The to-hours caption; its bounds are read just below to place the help icon.
		toTimeLabel = advertisementPage.addLabel("totime",450, 250, 50, 20);
		
		Rectangle rectangle = toTimeLabel.getBounds();
		// An 18 by 18 help icon placed at the caption's right edge and top, carrying the
		// access-time tooltip text from resources.
		advertisementPage.addHelp(rectangle.x + rectangle.width,rectangle.y,18,18,
					resources.getString("tooltip.credit.pretension.accesstime"));

		// Phone masks come from resources, while the zip and hour masks are written inline.
		adPhoneField.setMask(resources.getString("mask.phonenumber"));
		adMobileField.setMask(resources.getString("mask.phonenumber"));
		adZipField.setMask("4N");
		adAccessTimeFromField.setMask("2N");
		adAccessTimeToField.setMask("2N");
	
		advertisementAwayButton=advertisementPage.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		advertisementBackButton=advertisementPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		advertisementCancelButton=advertisementPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);
		

		// Demográfia (egyéni)
		//-------------------------------------------------------------------------------------------
		addPage( demographicalPage = new BasePage(), "DemographicalDataEgyeniv" );
		demographicalPage.setHelpTopic("OpenCreditPretension");
		demographicalPage.locked=true;

		// Choices for sex, marital status and housing. They start empty here; onRequestPerformed
		// fills them once the dictionaries arrive.
		demoSexChoice=demographicalPage.addLabeledChoice("sexed",1536,0,0,240, 40, 250, 20,null,null);
		demoMaritalStatusChoice=demographicalPage.addLabeledChoice("maritalstatused",1536,0,0,240, 70, 250, 20,null,null);
		demoHouseOfYouChoice=demographicalPage.addLabeledChoice("houseofyoued",1536,0,0,240, 100, 250, 20,null,null);
		demoNumOfDependantsField=demographicalPage.addLabeledTextField(50,"numofdependantsed",523,0,0,240, 130, 250, 25,null,null, null); 

		demoHowLongLivesField=demographicalPage.addLabeledTextField(50,"howlonglivesed", 516, 0,0,240, 160, 250, 25,null,null, null);

		// The residence date is later parsed with dateFormat30, by isFutureDate on leaving the
		// page and again at send time. Text that fails to parse passes the future check but fails
		// the send with the dataerror warning.
		demoHowLongLivesField.setMask(resources.getString("mask.date"));

		demoScholasticChoice=demographicalPage.addLabeledChoice("scholasticgraduateed",1536,0,0,240, 190, 250, 20,null,null);


		// Five yes/no checkboxes. Their states go into the send as booleans, and each change
		// updates the matching hidden answer label.
		demoLifeAssuranceCheckbox=demographicalPage.addCheckbox("lifeassuranceed",(ICheckboxGroup)null,0,220,250,20,(String)null,(String)null);
		demoPensionAssuranceCheckbox=demographicalPage.addCheckbox("pensionassuranceed",(ICheckboxGroup)null,0,240,250,20,(String)null,(String)null);
		demoComputerCheckbox=demographicalPage.addCheckbox("haveacomputered",(ICheckboxGroup)null,0,260,250,20,(String)null,(String)null);
		demoMobileCheckbox=demographicalPage.addCheckbox("haveamobileed",(ICheckboxGroup)null,0,280,250,20,(String)null,(String)null);
		demoInternetCheckbox=demographicalPage.addCheckbox("haveainterneted",(ICheckboxGroup)null,0,300,250,20,(String)null,(String)null);

		demographicalAwayButton=demographicalPage.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		demographicalBackButton=demographicalPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		demographicalCancelButton=demographicalPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);

		// Answer labels are built directly rather than through addLabel, so init adds them to the
		// page, hides them and registers them in components by hand.
		demoLifeAnswerLabel = new ILabel("");
		demoPensionAnswerLabel = new ILabel("");
		demoComputerAnswerLabel = new ILabel("");
		demoMobileAnswerLabel = new ILabel("");
		demoInternetAnswerLabel = new ILabel("");

		demographicalPage.add(demoLifeAnswerLabel);
		demographicalPage.add(demoPensionAnswerLabel);
		demographicalPage.add(demoComputerAnswerLabel);
		demographicalPage.add(demoMobileAnswerLabel);
		demographicalPage.add(demoInternetAnswerLabel);

		demoLifeAnswerLabel.setVisible(false);
		demoPensionAnswerLabel.setVisible(false);
		demoComputerAnswerLabel.setVisible(false);
		demoMobileAnswerLabel.setVisible(false);
		demoInternetAnswerLabel.setVisible(false);

		// Keys are lb followed by the checkbox id, for example lblifeassuranceed for
		// lifeassuranceed. These are the same ids that onCheckboxChanged receives.
		demographicalPage.components.put("lblifeassuranceed", demoLifeAnswerLabel);
		demographicalPage.components.put("lbpensionassuranceed", demoPensionAnswerLabel);
		demographicalPage.components.put("lbhaveacomputered", demoComputerAnswerLabel);
		demographicalPage.components.put("lbhaveamobileed", demoMobileAnswerLabel);
		demographicalPage.components.put("lbhaveainterneted", demoInternetAnswerLabel);	

		// They start as no to match unchecked boxes. onCheckboxChanged switches them on every
		// change.
		demoLifeAnswerLabel.setText(resources.getString("common.button.no"));
		demoPensionAnswerLabel.setText(resources.getString("common.button.no"));
		demoComputerAnswerLabel.setText(resources.getString("common.button.no"));
		demoMobileAnswerLabel.setText(resources.getString("common.button.no"));
		demoInternetAnswerLabel.setText(resources.getString("common.button.no"));
	
		// Vállalkozói adatok (egyéni)
		//-------------------------------------------------------------------------------------------
		addPage( attemptPage = new BasePage(), "AttemptDataEgyeniv" );
		attemptPage.setHelpTopic("OpenCreditPretension");
		attemptPage.locked=true;

		// Business name and address fields. The send stores them as attemptName and the attAddress
		// keys.
		attemptNameField=attemptPage.addLabeledTextField(50,"attemptnameead",514,0,0,240, 40, 250, 20,null,null,null);
		attemptZipField=attemptPage.addLabeledTextField(50,"attaddresszipead",514,0,0,240, 70, 250, 20,null,null,null);
		attemptPlaceField=attemptPage.addLabeledTextField(50,"attaddressplaceead",514,0,0,240, 100, 250, 20,null,null,null);
		attemptStreetField=attemptPage.addLabeledTextField(50,"attaddressstreetead",514,0,0,240, 130, 250, 20,null,null,null);
		attemptPhoneField=attemptPage.addLabeledTextField(50,"attaddressphoneead",514,0,0,240, 160, 250, 20,null,null,null);
		// The business base-activity choice, filled from the DICT_BASE_OF_ATTEMPT dictionary when
		// isPrivate is false.
		attemptBaseActChoice=attemptPage.addLabeledChoice("baseactofattemptead",1536,0,0,240, 190, 250, 20,null,null);
		attemptJobField=attemptPage.addLabeledTextField(50,"jobead",514,0,0,240, 220, 250, 20,null,null,null);
		// Business start date. The away handler rejects a parseable date that lies after
		// context.startTime.
		attemptBeginingField=attemptPage.addLabeledTextField(50,"beginingofattemptead", 516,0,0,240, 250, 250, 20,null,null,null);

		attemptPhoneField.setMask(resources.getString("mask.phonenumber"));
		attemptZipField.setMask("4N");

		attemptAwayButton=attemptPage.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		attemptBackButton=attemptPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		attemptCancelButton=attemptPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);
 
		// Vállalkozói adatok 2. (egyéni)
		//-------------------------------------------------------------------------------------------
		addPage( attempt1Page = new BasePage(), "AttemptDataEgyeniv1" );
		attempt1Page.setHelpTopic("OpenCreditPretension");
		attempt1Page.locked=true;

		// Focus listener registration so that leaving the field updates the own plus rental sum.
		attemptOwnField=attempt1Page.addLabeledTextField(50,"ownead",11,0,0,290, 40, 250, 20,null,null,null);
		attemptOwnField.addFocusListener(this);

		attemptRentalBonaField=attempt1Page.addLabeledTextField(50,"rentalbonaead",11,0,0,290, 70, 250, 20,null,null,null);
		attemptRentalBonaField.addFocusListener(this);

		// Only the value label of the numofdepot pair is kept. It displays the sum, and its text
		// is sent as numOfDepot.
		ownRentalSumLabel = attempt1Page.addLabelPair("numofdepot",2,0,240, 100, 250, 20);

		// The year used to prefix the income captions. If the date work below fails, it stays 0
		// and the captions start with -2 and -1.
		int year = 0;
		try {
			// dateText is parsed with format.date, formatted again as yyyy, and that text parsed
			// as an int. A dateText in year Y gives Y.
			year = Integer.parseInt((new IDateFormat("yyyy")).format(((IDateFormat)resources.getObject("format.date")).parse(context.dateText)));
		} catch (Exception e)  {
			Debug.log("Dátum formázás hiba: "+e);
		}

		// A jövedelem mezők címkéi elé az előző két év kerül
		attemptAvail1Field=attempt1Page.addLabeledTextField(50,"availead",513,0,26,290, 130, 250, 20,null,null,null);
		// This relies on addLabeledTextField registering the caption under the field id plus
		// ".label".
		ILabel tempLabel = (ILabel)attempt1Page.components.get("availead.label");
		// The first income caption gets Y-2: for a dateText in year Y the caption text is Y-2, a
		// space, then the original caption.
		tempLabel.setText(""+(year-2)+" "+tempLabel.getText());

		attemptAvail2Field=attempt1Page.addLabeledTextField(50,"availlead",513,0,26,290, 160, 250, 20,null,null,null);
		tempLabel = (ILabel)attempt1Page.components.get("availlead.label");
		// The second income caption gets Y-1, so the pair reads Y-2 then Y-1.
		tempLabel.setText(""+(year-1)+" "+tempLabel.getText());

		attemptInland1Field=attempt1Page.addLabeledTextField(50,"inlandead",513,0,26,290, 190, 250, 20,null,null,null);
		tempLabel = (ILabel)attempt1Page.components.get("inlandead.label");
		// The inland pair repeats the pattern: inlandead is prefixed with Y-2 and inland1ead with
		// Y-1, matching avail1 and avail2.
		tempLabel.setText(""+(year-2)+" "+tempLabel.getText());

		attemptInland2Field=attempt1Page.addLabeledTextField(50,"inland1ead",513,0,26,290, 220, 250, 20,null,null,null);
		tempLabel = (ILabel)attempt1Page.components.get("inland1ead.label");
		tempLabel.setText(""+(year-1)+" "+tempLabel.getText());

		// Monthly income. Leaving attempt1Page requires it non-blank and twice its value at least
		// the credit amount.
		attemptAvailsPerMonthField=attempt1Page.addLabeledTextField(50,"availspermonthead",513,0,0,290,250,250,20,null,null,null);

		attempt1AwayButton=attempt1Page.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		attempt1BackButton=attempt1Page.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		attempt1CancelButton=attempt1Page.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);

		// Banki kapcsolatok (egyéni)
		//-------------------------------------------------------------------------------------------
		addPage( bankRelationsPage = new BasePage(), "BankRelationsOfCustomerEgyeniv" );
		// Bank relations page: the credit count, two credit detail groups, other relations and
		// card, the sign and book boxes, and the entrepreneur send button.
		bankRelationsPage.setHelpTopic("OpenCreditPretension");
		bankRelationsPage.locked=true;

		// The credit count field; its focus listener is added further down.
		bankPieceOfCredenceField=bankRelationsPage.addLabeledTextField(50,"pieceofcredenceeb",523,0,0,240, 20, 250, 20,null,null,null);
		
		credenceLabel1=bankRelationsPage.addAlignedLabel("credenceeb1",0,0,50,100,20);


		bankCredenceInstitute1Field=bankRelationsPage.addLabeledTextField(50,"credenceinstituteeb",514,0,0,240, 80, 250, 20,null,null,null);
		bankEndOfCredence1Field=bankRelationsPage.addLabeledTextField(50,"endofcredenceeb", 516, 0,0,240, 110, 250, 20,null,null,null);
		bankValueOfCredence1Field=bankRelationsPage.addLabeledTextField(50,"valueofcredenceeb",513,0,0,240, 140, 250, 20,null,null,null);
		 

		credenceLabel2=bankRelationsPage.addAlignedLabel("credenceeb2",0,0,170,100,20);
		
		bankCredenceInstitute2Field=bankRelationsPage.addLabeledTextField(50,"credenceinstituteeb1",514,0,0,240, 200, 250, 20,null,null,null);
		bankEndOfCredence2Field=bankRelationsPage.addLabeledTextField(50,"endofcredenceeb1", 516, 0,0,240, 230, 250, 20,null,null,null);
		bankValueOfCredence2Field=bankRelationsPage.addLabeledTextField(50,"valueofcredenceeb1",513,0,0,240, 260, 250, 20,null,null,null);
		bankOtherRelationField=bankRelationsPage.addLabeledTextField(50,"otherbankrelationeb",2,0,0, 240, 290, 250, 20,null,null,null);
		bankOtherCardChoice=bankRelationsPage.addLabeledChoice("othercardeb",1024,0,0,240, 320, 250, 20,null,null);

		// Leaving the count field runs focusLost, which locks or unlocks the detail groups by the
		// count.
		bankPieceOfCredenceField.addFocusListener(this);
		
		credenceLabel1.setFont(new Font("",Font.BOLD,11));
		// The six credit detail fields start disabled. resetFonts and handleErrorResponse enable
		// them, after which focusLost controls only whether they are editable.
		bankCredenceInstitute1Field.setEnabled(false);
		bankEndOfCredence1Field.setEnabled(false);
		bankValueOfCredence1Field.setEnabled(false);

		credenceLabel2.setFont(new Font("",Font.BOLD,11));
		bankCredenceInstitute2Field.setEnabled(false);
		bankEndOfCredence2Field.setEnabled(false);
		bankValueOfCredence2Field.setEnabled(false);

		// Sign and book sit side by side. Their defaults are applied by updateCheckboxes after the
		// getDefaultSignFlags reply.
		bankSignCheckbox=bankRelationsPage.addCheckbox("sign",(ICheckboxGroup)null,0,350,100,20,(String)null,(String)null);
		bankBookCheckbox=bankRelationsPage.addCheckbox("book",(ICheckboxGroup)null,100,350,100,20,(String)null,(String)null);

		
		// The last entrepreneur page has sendtobank instead of away. That id makes onButtonPressed
		// build and post the request.
		bankSendButton=bankRelationsPage.addButton("sendtobank",createSlotPositions(3)[2],9999, 110, 20, this);
		bankBackButton=bankRelationsPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		bankCancelButton=bankRelationsPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);
			
		
		// Összefoglaló oldal
        	//-------------------------------------------------------------------------------------------
		addPage( overviewPage= new BasePage(), "OverviewEgyeniv" );
		overviewPage.locked=false;
		overviewPage.setHelpTopic("OpenCreditPretension");

		// A large label for the result text. The dispatch branch of onRequestPerformed overwrites
		// it after every send.
		overviewLabel=overviewPage.addLabel("labeleo.book",0,160,490,150);

		// Label pair arrays for the user name and the date. The dispatch branch shows them only in
		// the sign and store cases.
		credentialNameLabels= overviewPage.addLabelPairArray("nameofcredential",0,0,240,190, 250,20);

		recipientDateLabels= overviewPage.addLabelPairArray("dateofrecepient",0,0,240,220, 250,20);
  
		// A single button: ok returns to the base view.
		overviewOkButton=overviewPage.addButton("ok",createSlotPositions(1)[0],9999, 110, 20, this);
	
		//-------------------------------------------------------------------------------------------
		// Igénylési adatlap (privát)
	        //-------------------------------------------------------------------------------------------
		addPage( credentialPrivPage = new BasePage(), "CredencialApplicationPriv" );
		credentialPrivPage.setHelpTopic("OpenCreditPretension");	
		credentialPrivPage.locked=true;

		// The private credit field. The away handler parses it before validation, then checks the
		// range, then divisibility by 10000, then that transfer is non-blank.
		credentialPrivCreditField=credentialPrivPage.addLabeledTextField(50,"creditec",513,0,0,240, 70, 250, 20,null,null,null);
		credentialPrivTransferField=credentialPrivPage.addLabeledTextField(50,"transferpc",513,0,0,240, 100, 250, 20,null,null,null);						

		credentialPrivAwayButton=credentialPrivPage.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		credentialPrivBackButton=credentialPrivPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		credentialPrivCancelButton=credentialPrivPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);

		// The default button for this page is away, the forward action.
		credentialPrivPage.selectDefaultButton("away");

		// Hirdetésfelvétel adatai (privát)
		//-------------------------------------------------------------------------------------------
		addPage( advertisementPrivPage = new BasePage(), "AdvertisementDataPriv" );
		advertisementPrivPage.setHelpTopic("OpenCreditPretension");	
		advertisementPrivPage.locked=true;

		// A heading above the private contact fields.
		advertisementPrivPage.addAlignedLabel("mainman",1,0,40,490,20);

		// The private contact fields use the same caption ids as the entrepreneur ones, and their
		// values are sent under the same keys.
		adPrivNameField=advertisementPrivPage.addLabeledTextField(50,"addressnameea",2,0,0,240, 60, 250, 20,null,null,null);
		adPrivZipField=advertisementPrivPage.addLabeledTextField(50,"addresszipea",12,0,0,240, 90, 250, 20,null,null,null);
		adPrivPlaceField=advertisementPrivPage.addLabeledTextField(50,"addressplaceea",2,0,0,240, 120, 250, 20,null,null,null);
		adPrivStreetField=advertisementPrivPage.addLabeledTextField(50,"addressstreetea",2,0,0,240, 150, 250, 20,null,null,null);
		adPrivPhoneField=advertisementPrivPage.addLabeledTextField(50,"addressphoneea",514,0,0,240, 180, 250, 20,null,null,null);
		adPrivMobileField=advertisementPrivPage.addLabeledTextField(50,"mobilea",2,0,0,240, 210, 250, 20,null,null,null);
		adPrivEmailField=advertisementPrivPage.addLabeledTextField(50,"emailea",2,0,0,240, 240, 250, 20,null,null,null);

		adPrivPhoneField.setMask(resources.getString("mask.phonenumber"));
		adPrivMobileField.setMask(resources.getString("mask.phonenumber"));
		adPrivZipField.setMask("4N");
		
		adPrivAwayButton=advertisementPrivPage.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		adPrivBackButton=advertisementPrivPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		adPrivCancelButton=advertisementPrivPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);
		toTimeLabel = advertisementPrivPage.addLabel("totime",450, 270, 50, 20);
		// Private contact hours, placed on the same row as the to-hours caption.
		adPrivAccessTimeFromField=advertisementPrivPage.addLabeledTextField(2,"accesstime1",524,0,0,240, 270, 25, 40,null,null,null);
		adPrivAccessTimeToField=advertisementPrivPage.addLabeledTextField(2,"accesstime2",524,0,300,370, 270, 25, 20,null,null,null);
		toTimePrivLabel = advertisementPrivPage.addLabel("totime",450, 270, 50, 20);
		rectangle = toTimeLabel.getBounds();
		advertisementPrivPage.addHelp(rectangle.x + rectangle.width,rectangle.y,18,18,
					resources.getString("tooltip.credit.pretension.accesstime"));
	
		// The hour masks match the entrepreneur page.
		adPrivAccessTimeFromField.setMask("2N");
		adPrivAccessTimeToField.setMask("2N");

		advertisementPrivPage.selectDefaultButton("away");

		// Munkahelyi adatok (privát)
		//-------------------------------------------------------------------------------------------
		addPage( workplacePrivPage = new BasePage(), "PretenderWorkplaceDataPriv" );
		workplacePrivPage.setHelpTopic("OpenCreditPretension");
		workplacePrivPage.locked=true;

		// Whether these workplace fields are required is switched by onChoiceChanged from the
		// type-of-labour choice on the next page.
		workplaceNameField=workplacePrivPage.addLabeledTextField(50,"nameofworkplacepp",514,0,0,250,40,240,20,null,null,null);
		workplaceZipField=workplacePrivPage.addLabeledTextField(50,"addressofworkplacezippp",524,0,0,250,70,240,20,null,null,null);
		workplaceCityField=workplacePrivPage.addLabeledTextField(50,"addressofworkplacecitypp",514,0,0,250,100,240,20,null,null,null);
		workplaceStreetField=workplacePrivPage.addLabeledTextField(50,"addressofworkplacestreetpp",514,0,0,250,130,240,20,null,null,null);
		workplacePhoneField=workplacePrivPage.addLabeledTextField(50,"phoneofworkplacepp",514,0,0,250,160,240,20,null,null,null);
		workplaceHRNameField=workplacePrivPage.addLabeledTextField(50,"nameofhrpp",514,0,0,250,190,240,20,null,null,null);
		workplaceHRPhoneField=workplacePrivPage.addLabeledTextField(50,"phoneofhrpp",514,0,0,250,220,240,20,null,null,null);		
		
		// Zip and phone masks as on the contact pages.
		workplaceZipField.setMask("4N");
		workplacePhoneField.setMask(resources.getString("mask.phonenumber"));
		workplaceHRPhoneField.setMask(resources.getString("mask.phonenumber"));

		workplacePrivAwayButton=workplacePrivPage.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		workplacePrivBackButton=workplacePrivPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		workplacePriv2CancelButton=workplacePrivPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);

		workplacePrivPage.selectDefaultButton("away");

		// Demográfia (privát)
		//-------------------------------------------------------------------------------------------
		addPage( demographicalPrivPage = new BasePage(), "DemographicalDataPriv" );
		demographicalPrivPage.setHelpTopic("OpenCreditPretension");
		demographicalPrivPage.locked=true;

		// Private demographics mirror the entrepreneur ones, with the bank relation and card
		// choices added.
		demoPrivSexChoice=demographicalPrivPage.addLabeledChoice("sexed",1536,0,0,240, 30, 250, 20,null,null);
		demoPrivMaritalStatusChoice=demographicalPrivPage.addLabeledChoice("maritalstatused",1536,0,0,240, 60, 250, 20,null,null);
		demoPrivHouseOfYouChoice=demographicalPrivPage.addLabeledChoice("houseofyoued",1536,0,0,240, 90, 250, 20,null,null);
		demoPrivNumOfDependantsField=demographicalPrivPage.addLabeledTextField(50,"numofdependantsed",523,0,0,240, 120, 250, 20,null,null,null);
		demoPrivHowLongLivesField=demographicalPrivPage.addLabeledTextField(50,"howlonglivesed",516,0,0,240, 150, 250, 20,null,null,null);

		// The private residence date is checked by isFutureDate before the send and parsed again
		// while the item is built.
		demoPrivHowLongLivesField.setMask(resources.getString("mask.date"));

		demoPrivScholasticChoice=demographicalPrivPage.addLabeledChoice("scholasticgraduateed",1536,0,0,240,180,250,20,null,null);
		// Here other bank relation is a dictionary choice; on the entrepreneur bank page it is
		// free text.
		bankPrivOtherRelationChoice=demographicalPrivPage.addLabeledChoice("otherbankrelationpd",1024,0,0,240,210,250,20,null,null);
		bankPrivOtherCardChoice=demographicalPrivPage.addLabeledChoice("othercardeb",1024,0,0,240,240,250,20,null,null);


		// The checkboxes sit in two columns, alternating between x 0 and x 240.
		demoPrivLifeAssuranceCheckbox=demographicalPrivPage.addCheckbox("lifeassuranceed",(ICheckboxGroup)null,0,270,200,20,(String)null,(String)null);
		demoPrivPensionAssuranceCheckbox=demographicalPrivPage.addCheckbox("pensionassuranceed",(ICheckboxGroup)null,240,270,250,20,(String)null,(String)null);
		demoPrivComputerCheckbox=demographicalPrivPage.addCheckbox("haveacomputered",(ICheckboxGroup)null,0,295,200,20,(String)null,(String)null);
		demoPrivMobileCheckbox=demographicalPrivPage.addCheckbox("haveamobileed",(ICheckboxGroup)null,240,295,250,20,(String)null,(String)null);
		demoPrivInternetCheckbox=demographicalPrivPage.addCheckbox("haveainterneted",(ICheckboxGroup)null,0,320,200,20,(String)null,(String)null);
		// The private sign and book boxes are on this page because it carries the private
		// sendtobank button.
		demoPrivSignCheckbox=demographicalPrivPage.addCheckbox("sign",(ICheckboxGroup)null,0,350,100,20,(String)null,(String)null);
		demoPrivSignCheckbox.setCompactMode(true);
		demoPrivBookCheckbox=demographicalPrivPage.addCheckbox("book",(ICheckboxGroup)null,100,350,100,20,(String)null,(String)null);
		demoPrivBookCheckbox.setCompactMode(true);

		// sendtobank on this page triggers the private send in onButtonPressed.
		demoPrivSendButton=demographicalPrivPage.addButton("sendtobank",createSlotPositions(3)[2],9999, 110, 20, this);
		demoPrivBackButton=demographicalPrivPage.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		demoPrivCancelButton=demographicalPrivPage.addButton("cancel",createSlotPositions(3)[0],9999, 110, 20, this);

		demographicalPrivPage.selectDefaultButton("away");

		// Hidden answer labels for the private demographics, built and registered as on the
		// entrepreneur page.
		demoPrivLifeAnswerLabel = new ILabel("");
		demoPrivPensionAnswerLabel = new ILabel("");
		demoPrivComputerAnswerLabel = new ILabel("");
		demoPrivMobileAnswerLabel = new ILabel("");
		demoPrivInternetAnswerLabel = new ILabel("");

		demographicalPrivPage.add(demoPrivLifeAnswerLabel);
		demographicalPrivPage.add(demoPrivPensionAnswerLabel);
		demographicalPrivPage.add(demoPrivComputerAnswerLabel);
		demographicalPrivPage.add(demoPrivMobileAnswerLabel);
		demographicalPrivPage.add(demoPrivInternetAnswerLabel);

		demoPrivLifeAnswerLabel.setVisible(false);
		demoPrivPensionAnswerLabel.setVisible(false);
		demoPrivComputerAnswerLabel.setVisible(false);
		demoPrivMobileAnswerLabel.setVisible(false);
		demoPrivInternetAnswerLabel.setVisible(false);

		// Registered under the same lb keys as on the entrepreneur page; each page has its own
		// components map.
		demographicalPrivPage.components.put("lblifeassuranceed", demoPrivLifeAnswerLabel);
		demographicalPrivPage.components.put("lbpensionassuranceed", demoPrivPensionAnswerLabel);
		demographicalPrivPage.components.put("lbhaveacomputered", demoPrivComputerAnswerLabel);
		demographicalPrivPage.components.put("lbhaveamobileed", demoPrivMobileAnswerLabel);
		demographicalPrivPage.components.put("lbhaveainterneted", demoPrivInternetAnswerLabel);

		demoPrivLifeAnswerLabel.setText(resources.getString("common.button.no"));
		demoPrivPensionAnswerLabel.setText(resources.getString("common.button.no"));
		demoPrivComputerAnswerLabel.setText(resources.getString("common.button.no"));
		demoPrivMobileAnswerLabel.setText(resources.getString("common.button.no"));
		demoPrivInternetAnswerLabel.setText(resources.getString("common.button.no"));

		//-------------------------------------------------------------------------------------------
		// Tájékoztató (privát)
	        //-------------------------------------------------------------------------------------------
		addPage( prospectusPrivPage = new BasePage(), "ProspectusPriv" );
		prospectusPrivPage.setHelpTopic("OpenCreditPretension");	
		prospectusPrivPage.locked=true;
		prospectusPrivPage.defaultLength=0.5;

		prospectusPrivPage.addLabel("label21",0,80,585,140);

		// Acceptance box; its change enables or disables the private OK button.
		prospectusPrivAcceptCheckbox=prospectusPrivPage.addCheckbox("accept",(ICheckboxGroup)null,0,230,300,20,(String)null,(String)null);

		// The page's URL button. Its url id makes onButtonPressed call openUrl with fhiUrl, which
		// is set once the dictionaries arrive.
		prospectusUrlButton=prospectusPrivPage.addButtonWithStyle("url",100,280,300,20,this,10);

		prospectusPrivOkButton=prospectusPrivPage.addButton("ok",createSlotPositions(2)[1],9999, 110, 20, this);
		prospectusPrivCancelButton=prospectusPrivPage.addButton("cancel",createSlotPositions(2)[0],9999, 110, 20,this);

		// Private OK starts disabled and is enabled only while the accept box is checked. The OK
		// handler for this page does not check the box again.
		prospectusPrivOkButton.setEnabled(false);

		// Munkahelyi adatok 2. (privát)
		//-------------------------------------------------------------------------------------------
		addPage( workplacePriv2Page = new BasePage(), "PretenderWorkplaceDataPriv2" );
		workplacePriv2Page.setHelpTopic("OpenCreditPretension");
		workplacePriv2Page.locked=true;

		// Employer base activity, type of labour, job and allotment choices, filled from their
		// dictionaries only in the private flow.
		workplaceBaseActChoice=workplacePriv2Page.addLabeledChoice("baseactofemployerpp",1536,0,0,250,40,240,20,null,null);
		workplaceTypeOfLabourChoice=workplacePriv2Page.addLabeledChoice("typeoflabourpp",1536,0,0,250,70,240,20,null,null);		
		workplaceJobChoice=workplacePriv2Page.addLabeledChoice("jobpp",1536,0,0,250,100,240,20,null,null);
		workplaceAllotmentChoice=workplacePriv2Page.addLabeledChoice("allotmentpp",1536,0,0,250,130,240,20,null,null);
		// Time at the current workplace. The away handler passes non-blank values to
		// isValidDateField, which splits them on dots into year and month.
		workplaceHowLongWorkingField=workplacePriv2Page.addLabeledTextField(50,"howlongworkingpp",516,0,0,250,150,240,20,null,null,null);

		// Previous work duration, masked with the short date mask and sent as raw text.
		workplacePrevLabDurationField=workplacePriv2Page.addLabeledTextField(50,"prevlabdurationpp",512,0,0,250,180,240,20,null,null,null);
		rectangle = workplacePrevLabDurationField.getBounds();

		workplacePriv2Page.addHelp(rectangle.x + rectangle.width,rectangle.y,18,18,
				resources.getString("tooltip.credit.pretension.munkaviszony"));

		// Monthly income for the private flow. The away handler requires it non-blank and twice
		// its value at least the credit.
		workplaceAvailsPerMonthField=workplacePriv2Page.addLabeledTextField(50,"availspermonthpp",513,0,0,250,210,240,20,null,null,null);
		rectangle = workplaceAvailsPerMonthField.getBounds();
		workplacePriv2Page.addHelp(rectangle.x + rectangle.width,rectangle.y,18,18,
				resources.getString("tooltip.credit.pretension.jovedelem"));


		// This field uses the short date format from format.shortdate1, not dateFormat30. Its
		// value is sent as raw text, not as a date.
		workplaceHowLongWorkingField.setFormat((IDateFormat)resources.getObject("format.shortdate1"));
  
		workplacePrevLabDurationField.setMask(resources.getString("mask.shortdate"));
		workplaceHowLongWorkingField.setMask(resources.getString("mask.shortdate1"));

		// Forward, back and cancel for the second workplace page, in the same slots as the other
		// entry pages.
		workplacePrivAwayButton=workplacePriv2Page.addButton("away",createSlotPositions(3)[2],9999, 110, 20, this);
		workplacePrivBackButton=workplacePriv2Page.addButton("back",createSlotPositions(3)[1],9999, 110, 20, this);
		workplacePriv2CancelButton=workplacePriv2Page.addButton("cancel",createSlotPositions(3)[0],9999 , 110, 20, this);

		workplacePriv2Page.selectDefaultButton("away");

		//-------------------------------------------------------------------------------------------
		// Összegző oldalak
        	//-------------------------------------------------------------------------------------------
		// Igénylési adatok (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( credentialDetailsPage = new BasePage(), "CredencialApplicationEgyenivDetails" );
		// The details pages use the OpenCreditPretensionDetails help topic.
		credentialDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	
		credentialDetailsPage.locked=true;	

		// The credit and transfer values are shown as stored strings, not reformatted.
		creditLabel=credentialDetailsPage.addLabelPair("creditec",0,0,240,70,250,20);
		transferLabel=credentialDetailsPage.addLabelPair("transferec",0,0,240,100, 250,20);

		credentialDetailsBackButton=credentialDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		// The first details page has no previous page, so its back button stays disabled, and
		// onButtonPressed has no back branch for it.
		credentialDetailsBackButton.setEnabled(false);

		// next moves to the advertisement details; delete, printsave and ok are handled by the
		// shared code in the state branch.
		credentialDetailsNextButton=credentialDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);

		credentialDetailsDeleteButton = credentialDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);

		credentialDetailsPrintButton=credentialDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
	
		credentialDetailsOkButton=credentialDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);

		// Hirdetésfelvétel adatai (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( advertisementDetailsPage = new BasePage(), "AdvertisementDataEgyenivDetails" );
		advertisementDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	
		advertisementDetailsPage.locked=true;	

		addressNameLabel=advertisementDetailsPage.addLabelPair("addressnameea",0,0,240,40,250,20);
		addressZipLabel=advertisementDetailsPage.addLabelPair("addresszipea",0,0,240,70, 250,20);
		addressPlaceLabel=advertisementDetailsPage.addLabelPair("addressplaceea",0,0,240,100, 250,20);
		addressStreetLabel=advertisementDetailsPage.addLabelPair("addressstreetea",0,0,240,130, 250,20);
		addressPhoneLabel=advertisementDetailsPage.addLabelPair("addressphoneea",0,0,240,160, 250,20);
		mobileLabel=advertisementDetailsPage.addLabelPair("mobilea",0,0,240,190, 250,20);
		emailLabel=advertisementDetailsPage.addLabelPair("emailea",0,0,240,220, 250,20);
		// Stored contact hours, laid out like the entry fields.
		accessTimeFromLabel=advertisementDetailsPage.addLabelPair("accesstime1",0,0,240,250, 25, 40);
		accessTimeToLabel=advertisementDetailsPage.addLabelPair("accesstime2",0,300,370,250, 25, 20);
		detailsToTimeLabel = advertisementDetailsPage.addLabel("totime",450, 250, 50, 20);
		
		advertisementDetailsBackButton=advertisementDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		advertisementDetailsNextButton=advertisementDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		advertisementDetailsDeleteButton = advertisementDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		advertisementDetailsPrintButton=advertisementDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		advertisementDetailsOkButton=advertisementDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);
		
		
		// Demográfia (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( demographicalDetailsPage = new BasePage(), "DemographicalDataEgyenivDetails" );
		demographicalDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	

		// Stored demographics shown as label pairs.
		sexLabel=demographicalDetailsPage.addLabelPair("sexed",0,0,240,40, 250,20);
		maritalStatusLabel=demographicalDetailsPage.addLabelPair("maritalstatused",0,0,240,70, 250,20);
		houseOfYouLabel=demographicalDetailsPage.addLabelPair("houseofyoued",0,0,240,100, 250,20);
		numOfDependantsLabel=demographicalDetailsPage.addLabelPair("numofdependantsed",0,0,240,130, 250,25);

		howLongLivesLabel=demographicalDetailsPage.addLabelPair("howlonglivesed",0,0,240,160, 250,25);
		scholasticGraduateLabel=demographicalDetailsPage.addLabelPair("scholasticgraduateed",0,0,240,190, 250,20);

		// Checkboxes, not labels, show the stored booleans. showResult and handleResponse disable
		// them.
		lifeAssuranceDetailsCheckbox=demographicalDetailsPage.addCheckbox("lifeassuranceed",(ICheckboxGroup)null,0,220,250,20,(String)null,(String)null);
		pensionAssuranceDetailsCheckbox=demographicalDetailsPage.addCheckbox("pensionassuranceed",(ICheckboxGroup)null,0,240,250,20,(String)null,(String)null);
		computerDetailsCheckbox=demographicalDetailsPage.addCheckbox("haveacomputered",(ICheckboxGroup)null,0,260,250,20,(String)null,(String)null);
		mobileDetailsCheckbox=demographicalDetailsPage.addCheckbox("haveamobileed",(ICheckboxGroup)null,0,280,250,20,(String)null,(String)null);
		internetDetailsCheckbox=demographicalDetailsPage.addCheckbox("haveainterneted",(ICheckboxGroup)null,0,300,250,20,(String)null,(String)null);

		demographicalDetailsBackButton=demographicalDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		demographicalDetailsNextButton=demographicalDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		demographicalDetailsDeleteButton = demographicalDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		demographicalDetailsPrintButton=demographicalDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		demographicalDetailsOkButton=demographicalDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);

		// Hidden answer labels for the entrepreneur demographics details page, registered like
		// those on the entry page.
		demoDetailsLifeAnswerLabel = new ILabel("");
		demoDetailsPensionAnswerLabel = new ILabel("");
		demoDetailsComputerAnswerLabel = new ILabel("");
		demoDetailsMobileAnswerLabel = new ILabel("");
		demoDetailsInternetAnswerLabel = new ILabel("");

		demographicalDetailsPage.add(demoDetailsLifeAnswerLabel);
		demographicalDetailsPage.add(demoDetailsPensionAnswerLabel);
		demographicalDetailsPage.add(demoDetailsComputerAnswerLabel);
		demographicalDetailsPage.add(demoDetailsMobileAnswerLabel);
		demographicalDetailsPage.add(demoDetailsInternetAnswerLabel);

		demoDetailsLifeAnswerLabel.setVisible(false);
		demoDetailsPensionAnswerLabel.setVisible(false);
		demoDetailsComputerAnswerLabel.setVisible(false);
		demoDetailsMobileAnswerLabel.setVisible(false);
		demoDetailsInternetAnswerLabel.setVisible(false);

		demographicalDetailsPage.components.put("lblifeassuranceed", demoDetailsLifeAnswerLabel);
		demographicalDetailsPage.components.put("lbpensionassuranceed", demoDetailsPensionAnswerLabel);
		demographicalDetailsPage.components.put("lbhaveacomputered", demoDetailsComputerAnswerLabel);
		demographicalDetailsPage.components.put("lbhaveamobileed", demoDetailsMobileAnswerLabel);
		demographicalDetailsPage.components.put("lbhaveainterneted", demoDetailsInternetAnswerLabel);

		demoDetailsLifeAnswerLabel.setText(resources.getString("common.button.no"));
		demoDetailsPensionAnswerLabel.setText(resources.getString("common.button.no"));
		demoDetailsComputerAnswerLabel.setText(resources.getString("common.button.no"));
		demoDetailsMobileAnswerLabel.setText(resources.getString("common.button.no"));
		demoDetailsInternetAnswerLabel.setText(resources.getString("common.button.no"));

		// Vállalkozói adatok (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( attemptDetailsPage = new BasePage(), "AttemptDataEgyenivDetails" );
		attemptDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	

		// Stored business data. fillRequestDetails formats the start date with dateFormat30.
		attemptNameLabel=attemptDetailsPage.addLabelPair("attemptnameead",0,0,240,40,250,20);
		attemptZipLabel=attemptDetailsPage.addLabelPair("attaddresszipead",0,0,240,70, 250,20);
		attemptPlaceLabel=attemptDetailsPage.addLabelPair("attaddressplaceead",0,0,240,100, 250,20);
		attemptStreetLabel=attemptDetailsPage.addLabelPair("attaddressstreetead",0,0,240,130, 250,20);
		attemptPhoneLabel=attemptDetailsPage.addLabelPair("attaddressphoneead",0,0,240,160, 250,20);
		baseActOfAttemptLabel=attemptDetailsPage.addLabelPair("baseactofattemptead",0,0,240,190, 250,20);
		jobLabel=attemptDetailsPage.addLabelPair("jobead",0,0,240,220, 250,20);
		beginingOfAttemptLabel=attemptDetailsPage.addLabelPair("beginingofattemptead",0,0,240,250, 250,20);

		attemptDetailsBackButton=attemptDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		attemptDetailsNextButton=attemptDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		attemptDetailsDeleteButton = attemptDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		attemptDetailsPrintButton=attemptDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		attemptDetailsOkButton=attemptDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);

		// Vállalkozói adatok 2. (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( attempt1DetailsPage = new BasePage(), "AttemptDataEgyeniv1Details" );
		attempt1DetailsPage.setHelpTopic("OpenCreditPretensionDetails");	

		ownLabel=attempt1DetailsPage.addLabelPair("ownead",0,0,290,40,250,20);
		rentalBonaLabel=attempt1DetailsPage.addLabelPair("rentalbonaead",0,0,290,70, 250,20);
		// Shows the stored numOfDepot string, which is the sum label text from the entry page.
		numOfDepotLabel=attempt1DetailsPage.addLabelPair("numofdepot",2,0,240,100, 250,20);
		// These details captions get no year prefix, unlike the matching entry captions on
		// attempt1Page.
		avail1Label=attempt1DetailsPage.addLabelPair("availead",0,26,290,130, 250,20);
		avail2Label=attempt1DetailsPage.addLabelPair("availlead",0,26,290,160, 250,20);
		inland1Label=attempt1DetailsPage.addLabelPair("inlandead",0,26,290,190, 250,20);
		inland2Label=attempt1DetailsPage.addLabelPair("inland1ead",0,26,290,220, 250,20);
		availsPerMonthLabel=attempt1DetailsPage.addLabelPair("availspermonthead",0,0,290,250, 250,20);

		attempt1DetailsBackButton=attempt1DetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		attempt1DetailsNextButton=attempt1DetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		attempt1DetailsDeleteButton = attempt1DetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		attempt1DetailsPrintButton=attempt1DetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		attempt1DetailsOkButton=attempt1DetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);
	
		// Banki kapcsolatok (egyéni)
	        //-------------------------------------------------------------------------------------------
		addPage( bankRelationsDetailsPage = new BasePage(), "BankRelationsOfCustomerEgyenivDetails" );
		bankRelationsDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	

		// The count label; the fill methods leave it empty when the stored count is blank or 0.
		pieceOfCredenceLabel = bankRelationsDetailsPage.addLabelPair("pieceofcredenceeb",0,0,240,20, 250, 20);

		// Bold headings for the two stored credit groups.
		credenceLabel1Details=bankRelationsDetailsPage.addAlignedLabel("credenceeb1",0,0,50,100,20);

		credenceInstitute1Label=bankRelationsDetailsPage.addLabelPair("credenceinstituteeb",0,0,240,80, 250,20);
		endOfCredence1Label=bankRelationsDetailsPage.addLabelPair("endofcredenceeb",0, 0, 240,110, 250,20);
		valueOfCredence1Label=bankRelationsDetailsPage.addLabelPair("valueofcredenceeb",0,0,240,140, 250,20);

		credenceLabel2Details=bankRelationsDetailsPage.addAlignedLabel("credenceeb2",0,0,170,100,20);

		credenceInstitute2Label=bankRelationsDetailsPage.addLabelPair("credenceinstituteeb1",0,0,240,200, 250,20);
		endOfCredence2Label=bankRelationsDetailsPage.addLabelPair("endofcredenceeb1",0, 0, 240,230, 250,20);
		valueOfCredence2Label=bankRelationsDetailsPage.addLabelPair("valueofcredenceeb1",0,0,240,260, 250,20);
		otherBankRelationLabel=bankRelationsDetailsPage.addLabelPair("otherbankrelationeb",0,0,240,290, 250,20);
		otherCardLabel=bankRelationsDetailsPage.addLabelPair("othercardeb",0,0,240,320, 250,20);

		credenceLabel1Details.setFont(new Font("",Font.BOLD,11));
		credenceLabel2Details.setFont(new Font("",Font.BOLD,11));
		bankRelationsDetailsBackButton=bankRelationsDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		bankRelationsDetailsNextButton=bankRelationsDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		bankRelationsDetailsDeleteButton = bankRelationsDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		bankRelationsDetailsPrintButton=bankRelationsDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		bankRelationsDetailsOkButton=bankRelationsDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);
		
		// Összefoglaló oldal
	        //-------------------------------------------------------------------------------------------
		addPage( overviewDetailsPage= new BasePage(), "OverviewEgyenivDetails" );
		overviewDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	


		// The result text for the details overview, filled by fillRequestDetails.
		overviewBookLabel=overviewDetailsPage.addLabel("labeleo.book",0,160,490,150);
  

		overviewDetailsBackButton=overviewDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		overviewDetailsNextButton=overviewDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		// The overview is the last details page, so its next button stays disabled.
		overviewDetailsNextButton.setEnabled(false);
		overviewDetailsDeleteButton = overviewDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		overviewDetailsPrintButton=overviewDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		overviewDetailsOkButton=overviewDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);
		
		// Igénylési adatok (privát)
	        //-------------------------------------------------------------------------------------------
		addPage( credentialPrivDetailsPage = new BasePage(), "CredencialApplicationPrivDetails" );
		credentialPrivDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	

		// The private credit and transfer values are shown as stored strings.
		creditPrivLabel=credentialPrivDetailsPage.addLabelPair("creditec",0,0,240,70,250,20);
		transferPrivLabel=credentialPrivDetailsPage.addLabelPair("transferpc",0,0,240,100, 250,20);

		credentialPrivDetailsBackButton=credentialPrivDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		// The first private details page has no previous page, so its back button stays disabled.
		credentialPrivDetailsBackButton.setEnabled(false);

		credentialPrivDetailsNextButton=credentialPrivDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);

		credentialPrivDetailsDeleteButton = credentialPrivDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);

		credentialPrivDetailsPrintButton=credentialPrivDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
	
		credentialPrivDetailsOkButton=credentialPrivDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);

		// next is the default button on the private details pages.
		credentialPrivDetailsPage.selectDefaultButton("next");

	//-------------------------------------------------------------------------------------------
		// Hirdetésfelvétel adatai (privát)
	        //-------------------------------------------------------------------------------------------
		addPage( advertisementPrivDetailsPage = new BasePage(), "AdvertisementDataPrivDetails" );
		advertisementPrivDetailsPage.setHelpTopic("OpenCreditPretension");	
		advertisementPrivDetailsPage.addAlignedLabel("mainman",1,0,40,490,20);

		// Private contact labels, filled from the same keys as the entrepreneur ones.
		addressNamePrivLabel=advertisementPrivDetailsPage.addLabelPair("addressnameea",0,0,240,60, 250, 20);
		addressZipPrivLabel=advertisementPrivDetailsPage.addLabelPair("addresszipea",0,0,240,90, 250, 20);
		addressPlacePrivLabel=advertisementPrivDetailsPage.addLabelPair("addressplaceea",0,0,240,120, 250, 20);
		addressStreetPrivLabel=advertisementPrivDetailsPage.addLabelPair("addressstreetea",0,0,240,150, 250, 20);
		addressPhonePrivLabel=advertisementPrivDetailsPage.addLabelPair("addressphoneea",0,0,240,180, 250, 20);
		mobilePrivLabel=advertisementPrivDetailsPage.addLabelPair("mobilea",0,0,240,210, 250, 20);
		emailPrivLabel=advertisementPrivDetailsPage.addLabelPair("emailea",0,0,240,240, 250, 20);
		detailsToTimeLabel = advertisementPrivDetailsPage.addLabel("totime",450,270,50,20);
		accessTimeFromPrivLabel=advertisementPrivDetailsPage.addLabelPair("accesstime1",0,0,240,270, 25, 40);
		accessTimeToPrivLabel=advertisementPrivDetailsPage.addLabelPair("accesstime2",0,300,370,270, 25, 20);
		toTimePrivDetailsLabel = advertisementPrivDetailsPage.addLabel("totime",450,270,50,20);
		advertisementPrivDetailsBackButton=advertisementPrivDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		advertisementPrivDetailsNextButton=advertisementPrivDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		advertisementPrivDetailsDeleteButton = advertisementPrivDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		advertisementPrivDetailsPrintButton=advertisementPrivDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		advertisementPrivDetailsOkButton=advertisementPrivDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);

		advertisementPrivDetailsPage.selectDefaultButton("next");

		// Munkahelyi adatok (privát)
		//-------------------------------------------------------------------------------------------
		addPage( workplacePrivDetailsPage = new BasePage(), "PretenderWorkplaceDataPrivDetails" );
		workplacePrivDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	


		// Stored workplace address and HR contact.
		nameOfWorkplaceLabel=workplacePrivDetailsPage.addLabelPair("nameofworkplacepp",0,0,250,40,240,20);
		workplaceZipLabel=workplacePrivDetailsPage.addLabelPair("addressofworkplacezippp",0,0,250,70,240,20);
		workplaceCityLabel=workplacePrivDetailsPage.addLabelPair("addressofworkplacecitypp",0,0,250,100,240,20);
		workplaceStreetLabel=workplacePrivDetailsPage.addLabelPair("addressofworkplacestreetpp",0,0,250,130,240,20);
		workplacePhoneLabel=workplacePrivDetailsPage.addLabelPair("phoneofworkplacepp",0,0,250,160,240,20);
		nameOfHRLabel=workplacePrivDetailsPage.addLabelPair("nameofhrpp",0,0,250,190,240,20);		
		phoneOfHRLabel=workplacePrivDetailsPage.addLabelPair("phoneofhrpp",0,0,250,220,240,20);

		workplacePrivDetailsBackButton=workplacePrivDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		workplacePrivDetailsNextButton=workplacePrivDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		workplacePrivDetailsDeleteButton = workplacePrivDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		workplacePrivDetailsPrintButton=workplacePrivDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		workplacePrivDetailsOkButton=workplacePrivDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);

		workplacePrivDetailsPage.selectDefaultButton("next");

		// Demográfia (privát)
	        //-------------------------------------------------------------------------------------------
		addPage( demographicalPrivDetailsPage = new BasePage(), "DemographicalDataPrivDetails" );
		demographicalPrivDetailsPage.setHelpTopic("OpenCreditPretensionDetails");	

		// Stored private demographics, including bank relation and card.
		sexPrivLabel=demographicalPrivDetailsPage.addLabelPair("sexed",0,0,240,30, 250,20);
		maritalStatusPrivLabel=demographicalPrivDetailsPage.addLabelPair("maritalstatused",0,0,240,60, 250,20);
		houseOfYouPrivLabel=demographicalPrivDetailsPage.addLabelPair("houseofyoued",0,0,240,90, 250,20);
		numOfDependantsPrivLabel=demographicalPrivDetailsPage.addLabelPair("numofdependantsed",0,0,240,120, 250,20);

		howLongLivesPrivLabel=demographicalPrivDetailsPage.addLabelPair("howlonglivesed",0,0,240,150, 250,20);
		scholasticPrivLabel=demographicalPrivDetailsPage.addLabelPair("scholasticgraduateed",0,0,240,180, 250,20);
		otherBankRelationPrivLabel=demographicalPrivDetailsPage.addLabelPair("otherbankrelationpd",0,0,240,210, 250,20);
		otherCardPrivLabel=demographicalPrivDetailsPage.addLabelPair("othercardeb",0,0,240,240, 250,20);

		// Checkboxes for the private stored booleans, disabled by showResult and handleResponse.
		lifeAssurancePrivDetailsCheckbox=demographicalPrivDetailsPage.addCheckbox("lifeassuranceed",(ICheckboxGroup)null,0,270,200,20,(String)null,(String)null);
		pensionAssurancePrivDetailsCheckbox=demographicalPrivDetailsPage.addCheckbox("pensionassuranceed",(ICheckboxGroup)null,240,270,250,20,(String)null,(String)null);
		computerPrivDetailsCheckbox=demographicalPrivDetailsPage.addCheckbox("haveacomputered",(ICheckboxGroup)null,0,295,200,20,(String)null,(String)null);
		mobilePrivDetailsCheckbox=demographicalPrivDetailsPage.addCheckbox("haveamobileed",(ICheckboxGroup)null,240,295,250,20,(String)null,(String)null);
		internetPrivDetailsCheckbox=demographicalPrivDetailsPage.addCheckbox("haveainterneted",(ICheckboxGroup)null,200,320,200,20,(String)null,(String)null);

		demographicalPrivDetailsBackButton=demographicalPrivDetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		demographicalPrivDetailsNextButton=demographicalPrivDetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		demographicalPrivDetailsDeleteButton = demographicalPrivDetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		demographicalPrivDetailsPrintButton=demographicalPrivDetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		demographicalPrivDetailsOkButton=demographicalPrivDetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);

		demographicalPrivDetailsPage.selectDefaultButton("next");

		// Hidden answer labels for the private demographics details page.
		demoPrivDetailsLifeAnswerLabel = new ILabel("");
		demoPrivDetailsPensionAnswerLabel = new ILabel("");
		demoPrivDetailsComputerAnswerLabel = new ILabel("");
		demoPrivDetailsMobileAnswerLabel = new ILabel("");
		demoPrivDetailsInternetAnswerLabel = new ILabel("");

		demographicalPrivDetailsPage.add(demoPrivDetailsLifeAnswerLabel);
		demographicalPrivDetailsPage.add(demoPrivDetailsPensionAnswerLabel);
		demographicalPrivDetailsPage.add(demoPrivDetailsComputerAnswerLabel);
		demographicalPrivDetailsPage.add(demoPrivDetailsMobileAnswerLabel);
		demographicalPrivDetailsPage.add(demoPrivDetailsInternetAnswerLabel);

		demoPrivDetailsLifeAnswerLabel.setVisible(false);
		demoPrivDetailsPensionAnswerLabel.setVisible(false);
		demoPrivDetailsComputerAnswerLabel.setVisible(false);
		demoPrivDetailsMobileAnswerLabel.setVisible(false);
		demoPrivDetailsInternetAnswerLabel.setVisible(false);

		demographicalPrivDetailsPage.components.put("lblifeassuranceed", demoPrivDetailsLifeAnswerLabel);
		demographicalPrivDetailsPage.components.put("lbpensionassuranceed", demoPrivDetailsPensionAnswerLabel);
		demographicalPrivDetailsPage.components.put("lbhaveacomputered", demoPrivDetailsComputerAnswerLabel);
		demographicalPrivDetailsPage.components.put("lbhaveamobileed", demoPrivDetailsMobileAnswerLabel);
		demographicalPrivDetailsPage.components.put("lbhaveainterneted", demoPrivDetailsInternetAnswerLabel);

		demoPrivDetailsLifeAnswerLabel.setText(resources.getString("common.button.no"));
		demoPrivDetailsPensionAnswerLabel.setText(resources.getString("common.button.no"));
		demoPrivDetailsComputerAnswerLabel.setText(resources.getString("common.button.no"));
		demoPrivDetailsMobileAnswerLabel.setText(resources.getString("common.button.no"));
		demoPrivDetailsInternetAnswerLabel.setText(resources.getString("common.button.no"));

		// Munkahelyi adatok 2. (privát)
	        //-------------------------------------------------------------------------------------------
		addPage( workplacePriv2DetailsPage = new BasePage(), "PretenderWorkplaceDataPriv2Details" );
		workplacePriv2DetailsPage.setHelpTopic("OpenCreditPretensionDetails");	

		// Stored employment data. howLongWorking and prevLabDuration are shown as the raw strings
		// that were sent.
		baseActOfEmployerLabel=workplacePriv2DetailsPage.addLabelPair("baseactofemployerpp",0,0,250,40,240,20);
		typeOfLabourLabel=workplacePriv2DetailsPage.addLabelPair("typeoflabourpp",0,0,250,70,240,20);		
		jobPrivLabel=workplacePriv2DetailsPage.addLabelPair("jobpp",0,0,250,100,240,20);
		allotmentLabel=workplacePriv2DetailsPage.addLabelPair("allotmentpp",0,0,250,130,240,20);
		howLongWorkingLabel=workplacePriv2DetailsPage.addLabelPair("howlongworkingpp",0,0,250,150,240,20);
		prevLabDurationLabel=workplacePriv2DetailsPage.addLabelPair("prevlabdurationpp",0,0,250,180,240,20);
		availsPerMonthPrivLabel=workplacePriv2DetailsPage.addLabelPair("availspermonthpp",0,0,250,210,240,20);

		workplacePriv2DetailsBackButton=workplacePriv2DetailsPage.addButton("back",createSlotPositions(5)[4],9999, 110, 20, this);
		workplacePriv2DetailsNextButton=workplacePriv2DetailsPage.addButton("next",createSlotPositions(5)[3],9999, 110, 20, this);
		workplacePriv2DetailsDeleteButton = workplacePriv2DetailsPage.addButton("delete",createSlotPositions(5)[2],9999, 110, 20, this);
		workplacePriv2DetailsPrintButton=workplacePriv2DetailsPage.addButton("printsave",createSlotPositions(5)[1],9999, 110, 20, this);
		workplacePriv2DetailsOkButton=workplacePriv2DetailsPage.addButton("ok",createSlotPositions(5)[0],9999, 110, 20, this);

		workplacePriv2DetailsPage.selectDefaultButton("next");
		}
	
	//-----------------------------------------------------------------------------------------------
	// Checkbox-ok igazítása
	//-----------------------------------------------------------------------------------------------

	@Override
	public void onLayoutFinished() {
		// After layout, the internet checkbox is moved to the sign checkbox's x position while
		// keeping its own y position.
		demoPrivInternetCheckbox.setLocation(demoPrivSignCheckbox.getLocation().x,demoPrivInternetCheckbox.getLocation().y);
	}

	//-----------------------------------------------------------------------------------------------
	// Komponensek alapállapotba állítása
	//-----------------------------------------------------------------------------------------------
	@Override
	public void resetFonts() {
	
		// Server data is dropped first, so hasKeStatus and hasReStatus return false until a new
		// create or dispatch reply sets transactionStatus.
		clearTransactionState();
				
		// Every page added in init, including the details pages, goes through BasePage.resetAll.
		Vector pages = getPages();
		
		for (int i = 0; i < pages.size(); i++)
			((BasePage)pages.elementAt(i)).resetAll();
		
		// Undo init's disabling of the credit detail fields; from here on, focusLost on the count
		// field decides only whether they are editable.
		bankCredenceInstitute1Field.setEnabled(true);
		bankEndOfCredence1Field.setEnabled(true);
		bankValueOfCredence1Field.setEnabled(true);
	    	bankCredenceInstitute2Field.setEnabled(true);
		bankEndOfCredence2Field.setEnabled(true);
		bankValueOfCredence2Field.setEnabled(true);

		// Re-enable the workplace fields and choices; their required flags are set separately by
		// onChoiceChanged.
		workplaceNameField.setEnabled(true);
		workplaceZipField.setEnabled(true);
		workplaceCityField.setEnabled(true);
		workplaceStreetField.setEnabled(true);
		workplacePhoneField.setEnabled(true);
		workplaceBaseActChoice.setEnabled(true);
		workplaceJobChoice.setEnabled(true);
		workplaceAllotmentChoice.setEnabled(true);
		workplaceHowLongWorkingField.setEnabled(true);

		// Clear the own plus rental sum, so a new application does not send an old numOfDepot
		// value.
		ownRentalSumLabel.setText("");

		// fillEditFields hides the back buttons of the first credit pages while editing; here they
		// are shown again for a new application.
		credentialBackButton.setVisible(true);
		credentialPrivBackButton.setVisible(true);
	
		// Start on the prospectus page of the flow chosen in init.
		showPage(isPrivate ? PROSPECTUS_PRIV : PROSPECTUS_EV);
		setSelectedTransactionId((String)null);
		
		super.resetFonts();

		// The dictionary request comes last. Its reply fills the choices and, unless state is 1 or
		// 2, continues to the account and sign flag requests.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	//-----------------------------------------------------------------------------------------------
	// Reagálás a gombnyomásra
	//-----------------------------------------------------------------------------------------------
	@Override
	public void onButtonPressed(BasePage page, String id) {

		// cancel is checked before any page match, so it leaves the wizard from every page and no
		// page branch handles it.
		if(id.equals("cancel")) {
			context.mainApplet.showBaseView();
		} else if (page == prospectusPage) {
			if (id.equals("ok")) {
				// The accept box is checked again even though OK is enabled only while it is
				// checked.
				if (prospectusAcceptCheckbox.isState()) {
					showPage(CREDENTIAL_PAGE);
				}
			} else if (id.equals("url")) {
				openUrl(fhiUrl,fhiUrlKey);
			}
		} else if (page == prospectusPrivPage) {
			if (id.equals("ok")) {
				// Private OK moves on without checking the accept box; it relies on the button
				// being enabled only while the box is checked.
				showPage(CREDENTIAL_PRIV);
			} else if (id.equals("url")) {
				openUrl(fhiUrl,fhiUrlKey);
			}
						
		} else if (page == credentialPage) {
			if (id.equals("away")) {
		
				// Field validation comes first; the amount checks below run only when it passes.
				if (credentialPage.validateFields()) {
					// A failed parse leaves 0. Zero passes the divisibility test, since 0 equals
					// 0, and then fails the range test with valueerror.
					long amount=0;
					try {
						amount = amountFormat.parse(credentialCreditField.getValue()).longValue();
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					// A hitelösszegnek tízezerrel oszthatónak kell lennie
					if (amount/10000.0 != (int)(amount/10000L))
						showDialog("valueerror2", new String[] { "ok" } );
					else if (amount >= 40000L && amount <= 800000L) {
						// Range 40000 to 800000 inclusive, tested after divisibility. 50000 passes
						// both tests; 45000 fails divisibility, since 4.5 is not 4; 900000 is
						// divisible but out of range.
						showPage(ADVERTISEMENT_PAGE);
					}
					else
						showDialog("valueerror", new String[] { "ok" } );
				}
				
			} else if (id.equals("back")) {	
						showPage(PROSPECTUS_EV);
			}

		} else if (page == advertisementPage) {
			if (id.equals("away")) {
				if (advertisementPage.validateFields()) {
					// The email is checked only when non-blank. On failure focus returns to the
					// field and the page stays.
					if (!adEmailField.getValue().trim().equals("") && !checkEmailField(adEmailField)) {
						adEmailField.requestFocus();
						return;
					}

					// The hour check runs only when both hours are filled.
					if (!adAccessTimeFromField.getValue().trim().equals("") &&
					!adAccessTimeToField.getValue().trim().equals("")) {
						int fromAccessTime = new Integer(adAccessTimeFromField.getValue()).intValue();
						int toAccessTime = new Integer(adAccessTimeToField.getValue()).intValue();
					
						// Rejected when the start is after the end or either hour is above 24: 18
						// to 9 and 9 to 25 both fail, while 8 to 8 passes.
						if ( (fromAccessTime > toAccessTime) || (fromAccessTime>24) || (toAccessTime>24) ) {	
							showDialog("warning","accesstime",new String[] { "ok" } );
							adAccessTimeFromField.requestFocus();
							return;
						}
					}
				
					showPage(DEMOGRAPHICAL_PAGE);
				}
					
			} else if (id.equals("back")) {
					showPage(CREDENTIAL_PAGE);
			}

		} else if (page == demographicalPage) {					
			if (id.equals("away")) {
				if (demographicalPage.validateFields()) {		
					// isFutureDate returns false for text that does not parse, so such a date
					// passes here. The send later parses it again and shows the dataerror warning.
					if (isFutureDate(demoHowLongLivesField.getValue())) {
						showDialog("dateerror", new String[] { "ok" } );
						demoHowLongLivesField.requestFocus();
						return;
					}
				
					showPage(ATTEMPT_PAGE);
					}
						
			} else if (id.equals("back")) {
					showPage(ADVERTISEMENT_PAGE);
			}

		} else if (page == attemptPage) {
			if (id.equals("away")) {
				if (attemptPage.validateFields()) {
					// The business start date gets the same future check, and unparseable text
					// passes it as well.
					if (isFutureDate(attemptBeginingField.getValue())) {
						showDialog("dateerror", new String[] { "ok" } );
						attemptBeginingField.requestFocus();
						return;
					}
					
					showPage(ATTEMPT1_PAGE);	
				}
					
			} else if (id.equals("back")) {
					showPage(DEMOGRAPHICAL_PAGE);
			}

		} else if (page == attempt1Page) {
			if (id.equals("away")) {
				// With a blank income the condition fails and nothing happens: the page stays and
				// no dialog is shown.
				if (attempt1Page.validateFields() && !attemptAvailsPerMonthField.getValue().trim().equals("")) {
					long unused = 0;
					// A havi jövedelem kétszerese nem lehet kisebb a hitelösszegnél
					try {	
						// Rejected when twice the income is below the credit: income 150000
						// against credit 400000 gives 300000 < 400000 and valueerror1, while
						// 200000 gives 400000 and passes. A parse failure in either amount is
						// swallowed, and the page stays.
						if (((NumberFormat)resources.getObject("format.amount")).parse(attemptAvailsPerMonthField.getValue()).longValue() * 2L
								< ((NumberFormat)resources.getObject("format.amount")).parse(credentialCreditField.getValue()).longValue())
							showDialog("valueerror1", new String[] { "ok" } );
						else
							showPage(BANKRELATIONS_PAGE);	
					}
					catch (Exception e) { 
					}						
				}
					
			} else if (id.equals("back")) {
					showPage(ATTEMPT_PAGE);
			}

		} else if (page == bankRelationsPage) {
			if (id.equals("sendtobank")) {
				if (bankRelationsPage.validateFields()) {
					// If the count does not parse, it stays 0 and both end date checks below are
					// skipped.
					int pieceOfCredence=0;
					try {
						pieceOfCredence =new Integer(bankPieceOfCredenceField.getValue()).intValue();
					} catch (Exception e) {}
					
					// One or more credits require the first end date to lie after startTime; an
					// unparseable date counts as not future and is rejected here. With a count of
					// 2, a past first end date stops at this warning before the second date is
					// checked.
					if (pieceOfCredence>0 && !isFutureDate(bankEndOfCredence1Field.getValue())) {
						showDialog("warning","errordaycomptodayafter",new String[] { "ok" } );
						bankEndOfCredence1Field.requestFocus();
						return;
					}
					// Two or more credits also require the second end date to be in the future.
					if (pieceOfCredence>1 && !isFutureDate(bankEndOfCredence2Field.getValue())) {
						showDialog("warning","errordaycomptodayafter",new String[] { "ok" } );
						bankEndOfCredence2Field.requestFocus();
						return;
					}
					
					// Everything from here to sendRequest shares one catch. A non-numeric credit
					// count or an unparseable residence, business-start or credit-end date throws.
					// The catch prints the stack trace and shows the "dataerror" warning; nothing
					// is sent.
					try {
						// One flat node carries every answer. fillRequestDetails,
						// fillDetailsFromTransaction and fillEditFields read the same key names
						// back, so renaming a key here requires the same change in all three.
						SimpleNode emailItem=new SimpleNode();
						int piece=0;
						// Only a literally empty count becomes 0. Any other text that is not an
						// int (non-numeric, or too large, e.g. 12345678901) throws
						// NumberFormatException and abandons the send through the outer catch.
						if (!"".equals(bankPieceOfCredenceField.getValue()))
							piece = new Integer(bankPieceOfCredenceField.getValue()).intValue();

						emailItem.setDate("howLongLives", dateFormat30.parse(demoHowLongLivesField.getValue()));
						emailItem.setDate("beginingOfAttempt", dateFormat30.parse(attemptBeginingField.getValue()));

						// End dates are sent only for the counted credits: a count of 1 sends
						// endOfCredence1, and a count of 2 or more sends both.
						if (piece>0) {
							emailItem.setDate("endOfCredence1", dateFormat30.parse(bankEndOfCredence1Field.getValue()));
							if (piece>1)
							emailItem.setDate("endOfCredence2", dateFormat30.parse(bankEndOfCredence2Field.getValue()));
						}

						// The count goes as an int; the fill methods treat a blank stored count as
						// 0 and show an empty field.
						emailItem.setInt("pieceOfCredence", piece);

						// The credit was limited to 40000..800000 on the credit page, so intValue
						// keeps it exact. A parse failure sends 0.
						int credit=0;
						try {credit=amountFormat.parse(credentialCreditField.getValue()).intValue();}
						catch (Exception e) { e.printStackTrace();}

						emailItem.setInt("credit", credit);

						int transfer=0;
						try {transfer=amountFormat.parse(credentialTransferField.getValue()).intValue();}
						catch (Exception e) { e.printStackTrace();}

						emailItem.setInt("transfer", transfer);
						
						// Contact strings are sent as typed, including empty strings for blank
						// optional fields.
						emailItem.set("addressName",adNameField.getValue());
						emailItem.set("addressZip",adZipField.getValue());
						emailItem.set("addressPlace",adPlaceField.getValue());
						emailItem.set("addressStreet",adStreetField.getValue());
						emailItem.set("addressPhone",adPhoneField.getValue());
						emailItem.set("mobil",adMobileField.getValue());
						emailItem.set("email",adEmailField.getValue());
						
						emailItem.set("attemptName",attemptNameField.getValue());
						emailItem.set("attAddressZip",attemptZipField.getValue());
						emailItem.set("attAddressPlace",attemptPlaceField.getValue());
						emailItem.set("attAddressStreet",attemptStreetField.getValue());
						emailItem.set("attAddressPhone",attemptPhoneField.getValue());
						// Choices are sent by displayed text, which fillEditFields later matches
						// again with selectItemByText.
						emailItem.set("baseActOfAttempt",attemptBaseActChoice.getText());
						emailItem.set("job",attemptJobField.getValue());
																	
						// numOfDepot is the text of the sum label, as formatted by focusLost or
						// restored by fillEditFields, not a value computed at send time.
						emailItem.set("numOfDepot",ownRentalSumLabel.getText());
						emailItem.set("own",attemptOwnField.getValue());
						emailItem.set("rentalBona",attemptRentalBonaField.getValue());
						emailItem.set("avail1",attemptAvail1Field.getValue());
						emailItem.set("inland1",attemptInland1Field.getValue());
						emailItem.set("avail2",attemptAvail2Field.getValue());
						emailItem.set("inland2",attemptInland2Field.getValue());
						emailItem.set("rentalBona",attemptRentalBonaField.getValue());

						// Monthly income goes as an int; a parse failure sends 0 and prints the
						// stack trace.
						int incomePerMonth=0;
						try {
							incomePerMonth=amountFormat.parse(attemptAvailsPerMonthField.getValue()).intValue();
							}
						catch (Exception e) { 
								e.printStackTrace();
								}
							
						emailItem.setInt("availsPerMonth", incomePerMonth);

						emailItem.set("sex",demoSexChoice.getText());
						emailItem.set("maritalStatus",demoMaritalStatusChoice.getText());
						emailItem.set("houseOfYou",demoHouseOfYouChoice.getText());
						emailItem.set("numOfDependants",demoNumOfDependantsField.getValue());
						emailItem.set("scholasticGraduate",demoScholasticChoice.getText());

						// Checkbox states are sent as booleans and read back with getBoolean by
						// the fill methods.
						emailItem.setBoolean("lifeAssurance", demoLifeAssuranceCheckbox.isState());
						emailItem.setBoolean("pensionAssurance", demoPensionAssuranceCheckbox.isState());
						emailItem.setBoolean("haveAComputer", demoComputerCheckbox.isState());
						emailItem.setBoolean("haveAMobile", demoMobileCheckbox.isState());
						emailItem.setBoolean("haveAInternet", demoInternetCheckbox.isState());

						// Credit detail fields are sent as typed. Locked fields were cleared by
						// focusLost, so they send empty strings.
						emailItem.set("otherBankRelation",bankOtherRelationField.getValue());
						emailItem.set("credenceInstitute1",bankCredenceInstitute1Field.getValue());
						emailItem.set("valueOfCredence1",bankValueOfCredence1Field.getValue());
						emailItem.set("credenceInstitute2",bankCredenceInstitute2Field.getValue());
						emailItem.set("valueOfCredence2",bankValueOfCredence2Field.getValue());

						// otherCard is set only when the choice has a selected value; otherwise
						// the key is absent, and the fill methods show or select an empty string.
						if(bankOtherCardChoice.getSelectedValue()!=null)
							emailItem.set("otherCard",bankOtherCardChoice.getText());

						emailItem.set("accessTimeFrom",adAccessTimeFromField.getValue());
						emailItem.set("accessTimeTo",adAccessTimeToField.getValue());

						// The item is nested under transactionRequest. The fill methods read
						// stored transactions from transactionRequest.item.
						SimpleNode transactionRequest=new SimpleNode();
						transactionRequest.set("transactionRequest",emailItem);

						// The request goes on the shared context.requestNode right before
						// doRequest2, and onRequestPerformed handles the reply under the same
						// action name.
						context.requestNode.set("transactions",transactionRequest);
		
						doRequest2("createSendEMailOpenCreditPretensionEV");

					} catch (Exception e) {
						e.printStackTrace();
						showDialog("warning", "dataerror", new String[] { "ok" });
					}	
				}
									
			} else if (id.equals("back")) {
					showPage(ATTEMPT1_PAGE);
			}

		} else if (page == overviewPage) {
			if (id.equals("ok")) {
				// ok on the overview returns to the base view.
				context.mainApplet.showBaseView();
			}

		} else if (page == credentialPrivPage) {
			if (id.equals("away")) {
				// The credit is parsed before validateFields runs; on failure it stays 0, which
				// then fails the range test with valueerror.
				long credit = 0;
				try {
					credit = ((NumberFormat)resources.getObject("format.amount")).parse(credentialPrivCreditField.getValue()).longValue();
				} catch (Exception e) {}

				if (credentialPrivPage.validateFields()) {
					// Unlike the entrepreneur page, the range is tested before divisibility. 45000
					// is in range but fails divisibility with valueerror2, while 30000 fails the
					// range with valueerror.
					if (credit >= 40000L && credit <= 800000L) {
						if (credit/10000.0 != (int)(credit/10000L))
							showDialog("valueerror2", new String[] { "ok" } );
						else if (!credentialPrivTransferField.getValue().trim().equals("")) {
							// The private access hours are also checked here, on the credit page,
							// although the fields sit on the advertisement page. The check is
							// skipped while either field is blank, so this normally only matters
							// when editing a stored request. On a bad range, focus is requested on
							// adPrivAccessTimeFromField, the private page's field.
							if (!adPrivAccessTimeFromField.getValue().trim().equals("") &&
									!adPrivAccessTimeToField.getValue().trim().equals("")) {
								int fromAccessTime = new Integer(adPrivAccessTimeFromField.getValue()).intValue();
								int toAccessTime = new Integer(adPrivAccessTimeToField.getValue()).intValue();
							
								if ( (fromAccessTime > toAccessTime) || (fromAccessTime>24) || (toAccessTime>24) ) {	
									showDialog("warning","accesstime",new String[] { "ok" } );
									adPrivAccessTimeFromField.requestFocus();
									return;
								}
							}

							// Reached only with a credit in range, divisible by 10000, and a
							// non-blank transfer; an empty transfer gets transfererror instead.
							showPage(ADVERTISEMENT_PRIV);
						}
						else
							showDialog("transfererror", new String[] { "ok" } );
					}
					else {
						showDialog("valueerror", new String[] { "ok" } );
					}					
				}					
							
			} else if (id.equals("back")) {
				showPage(PROSPECTUS_PRIV);
			}

		} else if (page == advertisementPrivPage) {
			if (id.equals("away")) {
				if (advertisementPrivPage.validateFields()) {
					// The email is checked only when non-blank, as on the entrepreneur page.
					if (!adPrivEmailField.getValue().trim().equals("") && !checkEmailField(adPrivEmailField)) {
						adPrivEmailField.requestFocus();
						return;
					}

					// The same hour rule: the start may not be after the end, and neither hour may
					// exceed 24.
					if (!adPrivAccessTimeFromField.getValue().trim().equals("") &&
						!adPrivAccessTimeToField.getValue().trim().equals("")) {
						int fromAccessTime = new Integer(adPrivAccessTimeFromField.getValue()).intValue();
						int toAccessTime = new Integer(adPrivAccessTimeToField.getValue()).intValue();
						
						if ( (fromAccessTime > toAccessTime) || (fromAccessTime>24) || (toAccessTime>24) ) {	
							showDialog("warning","accesstime",new String[] { "ok" } );
							adPrivAccessTimeFromField.requestFocus();
							return;
						}
					}

					showPage(WORKPLACE_PRIV);
				}
					
			} else if (id.equals("back")) {
					showPage(CREDENTIAL_PRIV);
			}

		} else if (page == workplacePrivPage) {
			if (id.equals("away")) {
				// The first workplace page only runs field validation before moving to the second.
				if (workplacePrivPage.validateFields()) {
					showPage(WORKPLACE_PRIV2);
				}
					
			} else if (id.equals("back")) {
					showPage(ADVERTISEMENT_PRIV);
			}

		} else if (page == workplacePriv2Page) {
			if (id.equals("away")) {
				if (workplacePriv2Page.validateFields()) {

					// A blank income gets valueerror1 here, while a blank income on attempt1Page
					// leaves the page without a dialog.
					if (!workplaceAvailsPerMonthField.getValue().trim().equals("")) {
						availsPerMonthAmount = 0;
						try {	
							availsPerMonthAmount = ((NumberFormat)resources.getObject("format.amount")).parse(workplaceAvailsPerMonthField.getValue()).longValue();							
						}
						catch (Exception e) { }			

						// The credit from the private credit page; a parse failure leaves 0 and
						// prints the stack trace.
						long credit=0;
						try {credit = ((NumberFormat)resources.getObject("format.amount")).parse(credentialPrivCreditField.getValue()).longValue();}
						catch (Exception e) { e.printStackTrace();}						

						// A havi jövedelem kétszerese nem lehet kisebb a hitelösszegnél
						if (credit <= availsPerMonthAmount*2)  {
							// Accepted when the credit is at most twice the income: income 200000
							// allows up to 400000, while 410000 gets valueerror1. A non-blank work
							// start must then pass isValidDateField, which shows dateerror itself
							// for a future value.
							if (!workplaceHowLongWorkingField.getValue().equals("") && !isValidDateField(workplaceHowLongWorkingField)) {
								return;
							}

							showPage(DEMOGRAPHICAL_PRIV);
						}
						else
							showDialog("valueerror1", new String[] { "ok" } );
					}
					else
						showDialog("valueerror1", new String[] { "ok" } );
				}
					
			} else if (id.equals("back")) {
					showPage(WORKPLACE_PRIV);
			}

		} else if (page == demographicalPrivPage) {
			if (id.equals("sendtobank")) {
				if (demographicalPrivPage.validateFields()) {
					// isFutureDate returns false on parse errors, so an unparseable residence date
					// passes this check.
					if (isFutureDate(demoPrivHowLongLivesField.getValue())) {
						showDialog("dateerror", new String[] { "ok" } );
						demoPrivHowLongLivesField.requestFocus();
						return;
					}
			
					// Only ParseException is caught in the private send; it shows the "dataerror"
					// warning. Any other exception raised while building the item propagates out
					// of onPageAction.
					try {

						// The private item reuses the entrepreneur key names where the data
						// overlaps, such as credit, addressName, sex and availsPerMonth; the
						// workplace keys belong to this flow only.
						SimpleNode emailItem=new SimpleNode();
	
						// Credit and transfer are parsed as on the entrepreneur send; a failure
						// sends 0.
						int credit=0;
						try {credit=amountFormat.parse(credentialPrivCreditField.getValue()).intValue();}
						catch (Exception e) { e.printStackTrace();}

						emailItem.setInt("credit", credit);

						int transfer=0;
						try {transfer=amountFormat.parse(credentialPrivTransferField.getValue()).intValue();}
						catch (Exception e) { e.printStackTrace();}

						emailItem.setInt("transfer", transfer);

						emailItem.set("addressName",adPrivNameField.getValue());
						emailItem.set("addressZip",adPrivZipField.getValue());
						emailItem.set("addressPlace",adPrivPlaceField.getValue());
						emailItem.set("addressStreet",adPrivStreetField.getValue());
						emailItem.set("addressPhone",adPrivPhoneField.getValue());
						emailItem.set("mobil",adPrivMobileField.getValue());
						emailItem.set("email",adPrivEmailField.getValue());

						// Demográfia
			
						emailItem.set("sex",demoPrivSexChoice.getText());
						// Demographic choices are sent by displayed text.
						emailItem.set("maritalStatus",demoPrivMaritalStatusChoice.getText());
						emailItem.set("houseOfYou",demoPrivHouseOfYouChoice.getText());
						emailItem.set("numOfDependants",demoPrivNumOfDependantsField.getValue());
						// Residence date parse failure throws ParseException: nothing is sent and
						// the "dataerror" warning is shown.
						emailItem.setDate("howLongLives", dateFormat30.parse(demoPrivHowLongLivesField.getValue()));
						emailItem.set("scholasticGraduate",demoPrivScholasticChoice.getText());
						emailItem.setBoolean("lifeAssurance", demoPrivLifeAssuranceCheckbox.isState());
						emailItem.setBoolean("pensionAssurance", demoPrivPensionAssuranceCheckbox.isState());
						emailItem.setBoolean("haveAComputer", demoPrivComputerCheckbox.isState());
						emailItem.setBoolean("haveAMobile", demoPrivMobileCheckbox.isState());
						emailItem.setBoolean("haveAInternet", demoPrivInternetCheckbox.isState());
	
						// Both bank choices are sent by displayed text, even when nothing is
						// selected.
						emailItem.set("otherBankRelation",bankPrivOtherRelationChoice.getText());
						emailItem.set("otherCard",bankPrivOtherCardChoice.getText());
					
						// Munkahely
					
						emailItem.set("nameOfWorkplace",workplaceNameField.getValue());
						// Workplace strings are sent as typed.
						emailItem.set("addressOfWorkplaceZip",workplaceZipField.getValue());
						emailItem.set("addressOfWorkplaceCity",workplaceCityField.getValue());
						emailItem.set("addressOfWorkplaceStreet",workplaceStreetField.getValue());
						emailItem.set("phoneOfWorkplace",workplacePhoneField.getValue());

						emailItem.set("baseActOfEmployer",workplaceBaseActChoice.getText());
						emailItem.set("typeOfLabour",workplaceTypeOfLabourChoice.getText());
						emailItem.set("job",workplaceJobChoice.getText());
						emailItem.set("allotment",workplaceAllotmentChoice.getText());

						// Work start and previous duration are sent as raw text, not parsed as
						// dates, so fillEditFields puts them back unchanged.
						emailItem.set("howLongWorking",workplaceHowLongWorkingField.getValue());
						emailItem.set("prevLabDuration",workplacePrevLabDurationField.getValue()); 

						int incomePerMonth=0;
						try {
							incomePerMonth=amountFormat.parse(workplaceAvailsPerMonthField.getValue()).intValue();
							}
						catch (Exception e) { 
								e.printStackTrace();
								}
						
						emailItem.setInt("availsPerMonth", incomePerMonth);

						// Private contact hours and the HR contact go last. They use the HRPP keys
						// that the fill methods read.
						emailItem.set("accessTimeFrom",adPrivAccessTimeFromField.getValue());
						emailItem.set("accessTimeTo",adPrivAccessTimeToField.getValue());
						emailItem.set("nameOfHRPP",workplaceHRNameField.getValue());
						emailItem.set("phoneOfHRPP",workplaceHRPhoneField.getValue());

						SimpleNode transactionRequest = new SimpleNode();
						transactionRequest.set("transactionRequest", emailItem);
	
						context.requestNode.set("transactions", transactionRequest);
						// The private action name differs from the entrepreneur one, and
						// onRequestPerformed reads the private sign and book boxes for it.
						doRequest2("createSendEMailOpenCreditPretensionPC");
					} catch (ParseException e) {
						e.printStackTrace();
						showDialog("warning", "dataerror", new String[] { "ok" });
					}
				}
				
			} else if (id.equals("back")) {
					showPage(WORKPLACE_PRIV2);
			}
		// Összegző oldalak (2: eredmény megjelenítése, 1: tranzakció megtekintése)
		} else if (state == 2 || state == 1) {
	 		// printsave and ok are handled before any page match. printCase picks the print
	 		// template by flow, and the generatePrintDocument reply calls printDocument.
	 		if (id.equals("printsave")) {
	 			context.requestNode.set("printCase",isPrivate ? "mail_private_individual" : "mail_private_entrepreneur");				
				doRequest2("generatePrintDocument");
	 		} else if (id.equals("ok")) {
	 			context.mainApplet.showBaseView();
			} else if (page == credentialDetailsPage) {
		       		// The first details page has only next; back is disabled on it.
		       		if (id.equals("next")) showPage(ADVERTISEMENT_DETAILS_EV);

			} else if (page == advertisementDetailsPage) {	

			        if (id.equals("next")) showPage(DEMOGRAPHICAL_DETAILS_EV);
			        else if (id.equals("back")) showPage(CREDENTIAL_DETAILS_EV);	

			} else if (page == demographicalDetailsPage) {

				if (id.equals("next")) showPage(ATTEMPT_DETAILS_EV);
			        else if (id.equals("back")) showPage(ADVERTISEMENT_DETAILS_EV);

			} else if (page == attemptDetailsPage) {	

				if (id.equals("next")) showPage(ATTEMPT1_DETAILS_EV);
			        else if (id.equals("back")) showPage(DEMOGRAPHICAL_DETAILS_EV);	

			} else if (page == attempt1DetailsPage) {	

				if (id.equals("next")) showPage(BANKRELATIONS_DETAILS_EV);
			        else if (id.equals("back")) showPage(ATTEMPT_DETAILS_EV);	

			} else if (page == bankRelationsDetailsPage) {
			 	// The overview is reachable only when state is not 1. handleResponse also disables
			 	// this next button, while showResult enables it.
			 	if (id.equals("next") && state != 1) {
		       			showPage(OVERVIEW_DETAILS_EV);
				}
				else if (id.equals("back")) {
					showPage(ATTEMPT1_DETAILS_EV);
				}

			} else if (page == overviewDetailsPage) {
	
				// Back from the shared overview returns to the last details page of the active
				// flow.
				if (id.equals("back"))
					showPage( isPrivate ? DEMOGRAPHICAL_DETAILS_PRIV : BANKRELATIONS_DETAILS_EV);

			} else if (page == credentialPrivDetailsPage) {
		 		// The private details chain runs credential, advertisement, workplace, workplace
		 		// 2, demographics, then the overview.
		 		if (id.equals("next")) showPage(ADVERTISEMENT_DETAILS_PRIV);

			} else if (page == advertisementPrivDetailsPage) {	

			        if (id.equals("next")) showPage(WORKPLACE_DETAILS_PRIV);
			        else if (id.equals("back")) showPage(CREDENTIAL_DETAILS_PRIV);

			} else if (page == workplacePrivDetailsPage) {
			 	if (id.equals("next")) {
					showPage(WORKPLACE_DETAILS_PRIV2);
				}
				else if (id.equals("back")) {
			        	showPage(ADVERTISEMENT_DETAILS_PRIV);
				}

			} else if (page == workplacePriv2DetailsPage) {
		       	if (id.equals("next"))
				showPage(DEMOGRAPHICAL_DETAILS_PRIV);
		       	else if (id.equals("back")) {
				showPage(WORKPLACE_DETAILS_PRIV);
				}

			} else if (page == demographicalPrivDetailsPage) {
			 	// Like the entrepreneur chain, the private one reaches OVERVIEW_DETAILS_EV only
			 	// when state is not 1.
			 	if (id.equals("next") && state != 1) {
					showPage(OVERVIEW_DETAILS_EV);
				}
		       		else if (id.equals("back"))
					showPage(WORKPLACE_DETAILS_PRIV2);
			}
		}			
	}
	//------------------------------------------------------------------------------------------
	// Dialógus bezárásakor
	//------------------------------------------------------------------------------------------
	@Override
	public void onMessageBoxResult(String id, String response) {	
	
		// Closing any dialog clears the flag, so focusLost handling resumes.
		focusSuppressed = false;
	}
	//------------------------------------------------------------------------------------------
	// Szerver válaszának feldolgozása
    	//------------------------------------------------------------------------------------------
	@Override
	public void onRequestPerformed(String action) throws LeaveRequestPerformedException {

		// Handles the dictionaries requested through getDictionaryCache().requestKeys. storeItems
		// caches the reply before the lookups below read it.
		if (action.equals("getDictionaryData")) {
			
			context.getDictionaryCache().storeItems(context.response);			
			
			// fhi url
		
			fhiUrl = findDictionaryRow(dictionaryKeys[DICT_URLS], FHIURL_KEY, 0)[1];
			// fhiUrl is element 1 of the row that findDictionaryRow returns for FHIURL_KEY from
			// the URL lookup; openUrl sends it together with this key.
			fhiUrlKey = FHIURL_KEY;
		
			// demográfia
			fillChoice(dictionaryKeys[DICT_NEME],demoSexChoice,0,1);
			// Each demographic dictionary fills the entrepreneur choice and the private choice
			// alike.
			fillChoice(dictionaryKeys[DICT_NEME],demoPrivSexChoice,0,1);

			fillChoice(dictionaryKeys[DICT_CSALADI_ALLAPOT],demoMaritalStatusChoice,0,1);
			fillChoice(dictionaryKeys[DICT_CSALADI_ALLAPOT],demoPrivMaritalStatusChoice,0,1);

			fillChoice(dictionaryKeys[DICT_LAKAS_JOG],demoHouseOfYouChoice,0,1);
			fillChoice(dictionaryKeys[DICT_LAKAS_JOG],demoPrivHouseOfYouChoice,0,1);

			fillChoice(dictionaryKeys[DICT_SCHOLASTIC_LEVEL],demoScholasticChoice,0,1);
			fillChoice(dictionaryKeys[DICT_SCHOLASTIC_LEVEL],demoPrivScholasticChoice,0,1);

			// banki kapcsolatok
			fillChoice(dictionaryKeys[DICT_OTHER_CARD],bankOtherCardChoice,0,1);
			// The card dictionary feeds both flows, while the bank relation dictionary feeds only
			// the private choice.
			fillChoice(dictionaryKeys[DICT_OTHER_CARD],bankPrivOtherCardChoice,0,1);
			fillChoice(dictionaryKeys[DICT_BANK_RELATION],bankPrivOtherRelationChoice,0,1);

			// vállalkozói adatok / munkahelyi adatok
			if (!isPrivate)
				fillChoice(dictionaryKeys[DICT_BASE_OF_ATTEMPT],attemptBaseActChoice,0,1);
			else {
				// The base activity dictionary fills the choice of the active flow, and only the
				// private flow loads the three employment dictionaries.
				fillChoice(dictionaryKeys[DICT_BASE_OF_ATTEMPT],workplaceBaseActChoice,0,1);
				fillChoice(dictionaryKeys[DICT_TYPE_OF_LABOUR],workplaceTypeOfLabourChoice,0,1);
				fillChoice(dictionaryKeys[DICT_ALLOTMENT],workplaceAllotmentChoice,0,1);
				fillChoice(dictionaryKeys[DICT_JOB],workplaceJobChoice,0,1);
			}

			// When state is 2, the node given to showResult is shown; the method returns before
			// any account request.
			if (state == 2) {
				fillRequestDetails();
				return;
			}

			// When state is 1, transactionNodes stored by handleResponse or handleErrorResponse is
			// shown, again without account requests.
			if (state == 1) {
				fillDetailsFromTransaction();
				return;
			}
			
			// For any other state, store is flagged as an enabled action before the accounts
			// request continues the chain.
			context.requestNode.setBooleanPath("enabledActions.store", true);

			// Kérés a számlákra.
			
			doRequest2("getFunctionAccounts");

		} else if (action.equals("getFunctionAccounts")){

			// The account list is handled first; the sign and book defaults are then read from the
			// first account entry.
			handleAccountsNode(context.response);
					
			// Each default is true only if its path exists and is true, so a missing flag counts
			// as false.
			setDefaultSignAndBook(
		   	context.response.exists("accountsWithActions[0].enabledActions.sign")&&context.response.getBooleanPath("accountsWithActions[0].enabledActions.sign"),
		   	context.response.exists("accountsWithActions[0].enabledActions.book")&&context.response.getBooleanPath("accountsWithActions[0].enabledActions.book"));
					
			// Kérés a default sign/book flagekre.
		  
			doRequest2("getDefaultSignFlags");

		} else if (action.equals("getDefaultSignFlags")) {

			setSignAndBook(
			context.response.getString("sign").equals("I"),
			context.response.getString("book").equals("I"));

			// The flags are applied to both checkbox pairs, whichever flow is shown.
			updateCheckboxes(bankSignCheckbox,bankBookCheckbox);
			updateCheckboxes(demoPrivSignCheckbox,demoPrivBookCheckbox);								
			// 3: szerkesztés
			if (state == 3) {
				// Editing loads the stored item only after the dictionary reply has filled the
				// choices, so selectItemByText has filled lists to match.
				fillEditFields();				
			}		
			
		} else if (action.equals("createSendEMailOpenCreditPretensionEV")) {
			// The new transaction id and status are recorded before the failure check, so they
			// remain set even when checkActionFailed stops the chain.
			transactionNodes=context.response.getNodeArray("transactions");

			setSelectedTransactionId(transactionNodes[0].getString("transactionId"));
			transactionStatus = context.response.getNodeArray("transactions")[0].getString("status");

			if (checkActionFailed()) {
				return;
			}

				// Dispatch stores the created transaction and signs and books it as the bank page
				// boxes say; unsign and delete are set false.
				SimpleNode transaction=new SimpleNode();
				transaction.set("transactionId",context.response.getNodeArray("transactions")[0].getString("transactionId"));

				transaction.setBoolean("store", true);
				transaction.setBoolean("sign", bankSignCheckbox.isState());
				transaction.setBoolean("unsign", false);
				transaction.setBoolean("book", bankBookCheckbox.isState());
				transaction.setBoolean("delete", false);
	
				context.requestNode.set("transactions", transaction);

				doRequest2("dispatchTransactions");
	

		} else if (action.equals("createSendEMailOpenCreditPretensionPC")) {	

			// The private reply is handled like the entrepreneur one, except that sign and book
			// come from the private demographics boxes.
			transactionNodes=context.response.getNodeArray("transactions");	
			setSelectedTransactionId(transactionNodes[0].getString("transactionId"));
			transactionStatus = context.response.getNodeArray("transactions")[0].getString("status");	

			if (checkActionFailed()) {
				return;
			}

			SimpleNode transaction=new SimpleNode();
			transaction.set("transactionId",context.response.getNodeArray("transactions")[0].getString("transactionId"));

			transaction.setBoolean("store", true);
			transaction.setBoolean("sign", demoPrivSignCheckbox.isState());
			transaction.setBoolean("unsign", false);
			transaction.setBoolean("book", demoPrivBookCheckbox.isState());
			transaction.setBoolean("delete", false);

			context.requestNode.set("transactions", transaction);

			doRequest2("dispatchTransactions");
	

		} else if (action.equals("dispatchTransactions")) {

			// The status and id are taken from the dispatch reply before the failure check.
			transactionStatus = context.response.getNodeArray("transactions")[0].getString("status");
			setSelectedTransactionId(context.response.getNode("transactions",0).getString("transactionId"));

			if (checkActionFailedWithError()) {
				return;
			}

			// The name and date pairs are hidden by default; only the sign and store cases below
			// show them.
			credentialNameLabels[0].setVisible(false);
			credentialNameLabels[1].setVisible(false);
			recipientDateLabels[0].setVisible(false);
			recipientDateLabels[1].setVisible(false);

			String overviewHelp = "";

			// A non-blank actionFailed takes priority: failure text followed by the codes joined
			// with a comma and a space, so codes A and B read A, B. With no codes, the
			// unknown-error text is used.
			if (!isBlank(context.response.getNodeArray("transactions")[0].getString("actionFailed"))) {

				overviewHelp += resources.getString("OpenCreditPretension"+".lb.ilansfailure");

				String[] errorCodes = context.response.getNodeArray("transactions")[0].getStringArray("errorCodes"); 

				if (errorCodes != null && errorCodes.length > 0) {
					for (int i = 0; i < errorCodes.length; i++) 
					overviewHelp += (i == 0 ? errorCodes[i] : ", " + errorCodes[i]);
				} else { 
					overviewHelp += resources.getString("OpenCreditPretension"+".lb.ilansunknownerror");
				}
			}
			// Könyvelt
			else if ((isPrivate && demoPrivBookCheckbox.isState() || (!isPrivate && bankBookCheckbox.isState())) && transactionStatus.equals("KT"))
				{
				// The book text needs the active flow's book box checked and the status KT. The
				// parenthesised test picks the private box when isPrivate is true and the bank box
				// otherwise.
				overviewHelp += resources.getString("OpenCreditPretension"+".lb.labeleo.book");
				}

			// Aláírt
			else
			if ((isPrivate && demoPrivSignCheckbox.isState() || (!isPrivate && bankSignCheckbox.isState())) && (transactionStatus.equals("RA")||transactionStatus.equals("KH")))
				{
				// The sign text needs the active flow's sign box and the status RA or KH, and it
				// reveals the name and date pairs.
				overviewHelp += resources.getString("OpenCreditPretension"+".lb.labeleo.sign");
				credentialNameLabels[0].setVisible(true);
				credentialNameLabels[1].setVisible(true);
				recipientDateLabels[0].setVisible(true);
				recipientDateLabels[1].setVisible(true);
			}

			// Csak mentett
			else if (transactionStatus.equals("RT"))
				{
				// A status of RT alone gives the store text and also reveals the pairs.
				overviewHelp += resources.getString("OpenCreditPretension"+".lb.labeleo.store");
				credentialNameLabels[0].setVisible(true);
				credentialNameLabels[1].setVisible(true);
				recipientDateLabels[0].setVisible(true);
				recipientDateLabels[1].setVisible(true);
			}
			// If no case matched, overviewHelp is empty and the label is cleared.
			overviewLabel.setText(overviewHelp);		
			// Element 0 of each pair gets the user name and today's date in dateFormat30, even
			// when the pair is hidden.
			credentialNameLabels[0].setText(context.userName);
			recipientDateLabels[0].setText(dateFormat30.format(new Date()));

			// Both flows land on the entrepreneur overview page.
			showPage(OVERVIEW_EV);
		 } else if (action.equals("generatePrintDocument")) {

	 		// The print reply goes to printDocument.
	 		printDocument();
		}
	}
	
	//---------------------------------------------------------------------------------------------
	// FOCUS listener
	//---------------------------------------------------------------------------------------------
	public void focusGained(FocusEvent e)
	{
		// Only the transfer field is redirected, and only while focusSuppressed is true.
		if (focusSuppressed && e.getSource() == credentialTransferField) {
			messageBox.requestButtonFocus();
		}
	}
	
	public void focusLost(FocusEvent e) {
		
 		// While focusSuppressed is true, no sum or lock update runs.
 		if (focusSuppressed) {
			return;
		}
		
		// A saját és bérelt értékek összege a numofdepot labelbe kerül
		if (e.getSource() == attemptOwnField) {

			long own=0;
			long rental=0;

			// Runs only when the field losing focus is non-blank; emptying it leaves the previous
			// sum shown.
			if (!attemptOwnField.getValue().trim().equals("")) {
				if (!attemptRentalBonaField.getValue().trim().equals("")) {
					try {
						// Both amounts are parsed and added, then the sum is formatted again: own
						// 300000 and rental 200000 show 500000 in the format.amount style. A parse
						// failure leaves the label unchanged.
						long sum=((NumberFormat)resources.getObject("format.amount")).parse(attemptOwnField.getValue()).longValue()
							+ ((NumberFormat)resources.getObject("format.amount")).parse(attemptRentalBonaField.getValue()).longValue();
						ownRentalSumLabel.setText(((NumberFormat)resources.getObject("format.amount")).format(sum));
					}
					catch (Exception ex) { }
				}
				else {
					try {	
						// With rental blank, the label shows the own value alone.
						long value=((NumberFormat)resources.getObject("format.amount")).parse(attemptOwnField.getValue()).longValue();
						ownRentalSumLabel.setText(((NumberFormat)resources.getObject("format.amount")).format(value));	
					}
					catch (Exception ex) { }
				}
			}
		}
		else if (e.getSource() == attemptRentalBonaField) {

			long own=0;
			long rental=0;

			// Mirror of the own branch: the sum is updated when rental loses focus and is
			// non-blank.
			if (!attemptRentalBonaField.getValue().trim().equals("")) {
				if (!attemptOwnField.getValue().trim().equals("")) {
					try {
						long ownValue=((NumberFormat)resources.getObject("format.amount")).parse(attemptOwnField.getValue()).longValue();
						long sum=((NumberFormat)resources.getObject("format.amount")).parse(attemptRentalBonaField.getValue()).longValue() + ownValue;
						ownRentalSumLabel.setText(((NumberFormat)resources.getObject("format.amount")).format(sum));
					}
					catch (Exception ex) { }
				}
				else {
					try {	
						// With own blank, the label shows the rental value alone.
						long value=((NumberFormat)resources.getObject("format.amount")).parse(attemptRentalBonaField.getValue()).longValue();
						ownRentalSumLabel.setText(((NumberFormat)resources.getObject("format.amount")).format(value));	
					}
					catch (Exception ex) { }
				}
			}
		}
		// A meglévő hitelek darabszáma szerint engedélyezi a hitel mezőket
		else if (e.getSource() == bankPieceOfCredenceField) {
				Debug.log("itfPieceOfCredenceEB losts focus!");
				// The exact trimmed text 0 locks and clears both groups. Text 1 keeps the first
				// group editable and locks and clears the second. Anything else, including blank,
				// 2 or 00, makes all six editable.
				if (bankPieceOfCredenceField.getValue().trim().equals("0")) {
					// Locked fields get the normal text field background color from resources.
					bankCredenceInstitute1Field.setBackground((Color)resources.getObject("color.textfield.background"));
					bankEndOfCredence1Field.setBackground((Color)resources.getObject("color.textfield.background"));
					bankValueOfCredence1Field.setBackground((Color)resources.getObject("color.textfield.background"));
					bankCredenceInstitute2Field.setBackground((Color)resources.getObject("color.textfield.background"));
					bankEndOfCredence2Field.setBackground((Color)resources.getObject("color.textfield.background"));
					bankValueOfCredence2Field.setBackground((Color)resources.getObject("color.textfield.background"));
				
					bankCredenceInstitute1Field.setEditable(false);
					bankEndOfCredence1Field.setEditable(false);
					bankValueOfCredence1Field.setEditable(false);
					bankCredenceInstitute2Field.setEditable(false);
					bankEndOfCredence2Field.setEditable(false);
					bankValueOfCredence2Field.setEditable(false);

					// The cleared text is what the send then transmits for these fields.
					bankCredenceInstitute1Field.setText("");
					bankEndOfCredence1Field.setText("");
					bankValueOfCredence1Field.setText("");
					bankCredenceInstitute2Field.setText("");
					bankEndOfCredence2Field.setText("");
					bankValueOfCredence2Field.setText("");

					bankCredenceInstitute1Field.setRequired(true);
					bankEndOfCredence1Field.setRequired(true);
					bankValueOfCredence1Field.setRequired(true);
					bankCredenceInstitute2Field.setRequired(true);
					bankEndOfCredence2Field.setRequired(true);
					bankValueOfCredence2Field.setRequired(true);

				} 
				else if (bankPieceOfCredenceField.getValue().trim().equals("1")) {
					// A count of 1 locks only the second group, with the same background,
					// editability and clearing steps.
					bankCredenceInstitute2Field.setBackground((Color)resources.getObject("color.textfield.background"));
					bankEndOfCredence2Field.setBackground((Color)resources.getObject("color.textfield.background"));
					bankValueOfCredence2Field.setBackground((Color)resources.getObject("color.textfield.background"));

					bankCredenceInstitute1Field.setEditable(true);
					bankEndOfCredence1Field.setEditable(true);
					bankValueOfCredence1Field.setEditable(true);
					bankCredenceInstitute2Field.setEditable(false);
					bankEndOfCredence2Field.setEditable(false);
					bankValueOfCredence2Field.setEditable(false);

					bankCredenceInstitute2Field.setText("");
					bankEndOfCredence2Field.setText("");
					bankValueOfCredence2Field.setText("");

					bankCredenceInstitute1Field.setRequired(false);
					bankEndOfCredence1Field.setRequired(false);
					bankValueOfCredence1Field.setRequired(false);
					bankCredenceInstitute2Field.setRequired(true);
					bankEndOfCredence2Field.setRequired(true);
					bankValueOfCredence2Field.setRequired(true);
				} else {
					// Any other count unlocks both groups.
					bankCredenceInstitute1Field.setEditable(true);
					bankEndOfCredence1Field.setEditable(true);
					bankValueOfCredence1Field.setEditable(true);
					bankCredenceInstitute2Field.setEditable(true);
					bankEndOfCredence2Field.setEditable(true);
					bankValueOfCredence2Field.setEditable(true);

					bankCredenceInstitute1Field.setRequired(false);
					bankEndOfCredence1Field.setRequired(false);
					bankValueOfCredence1Field.setRequired(false);
					bankCredenceInstitute2Field.setRequired(false);
					bankEndOfCredence2Field.setRequired(false);
					bankValueOfCredence2Field.setRequired(false);
				}
			}

	}

	//----------------------------------------------------------------------------------------------------
	// Munkahelyi mezők beállítása a munkaviszony jellege szerint
	//----------------------------------------------------------------------------------------------------
	@Override
	public void onChoiceChanged(BasePage page, String id) {
	
		Debug.log("bp = " + page);
		
		// Runs for any choice change on either workplace page, so it also fires for the
		// base-activity, job and allotment choices; each time it reads the type-of-labour choice
		// again.
		if (page == workplacePrivPage || page == workplacePriv2Page) {
			// A displayed item of N or L makes the workplace address, phone, HR contact and work
			// start required, and lets the three choices accept typed text; any other value clears
			// those flags.
			if (workplaceTypeOfLabourChoice.getDisplayedItem().equals("N")) {
				workplaceNameField.setRequired(true);
				workplaceZipField.setRequired(true);
				workplaceCityField.setRequired(true);
				workplaceStreetField.setRequired(true);
				workplacePhoneField.setRequired(true);
				workplaceBaseActChoice.setTextEditable(true);
				workplaceJobChoice.setTextEditable(true);
				workplaceAllotmentChoice.setTextEditable(true);
				workplaceHowLongWorkingField.setRequired(true);
				workplaceHRNameField.setRequired(true);	
				workplaceHRPhoneField.setRequired(true);
			}

	else if (workplaceTypeOfLabourChoice.getDisplayedItem().equals("L")) {

				// The L branch sets exactly the same flags as the N branch.
				workplaceNameField.setRequired(true);
				workplaceZipField.setRequired(true);
				workplaceCityField.setRequired(true);
				workplaceStreetField.setRequired(true);
				workplacePhoneField.setRequired(true);
				workplaceBaseActChoice.setTextEditable(true);
				workplaceJobChoice.setTextEditable(true);
				workplaceAllotmentChoice.setTextEditable(true);
				workplaceHowLongWorkingField.setRequired(true);
				workplaceHRNameField.setRequired(true);	
				workplaceHRPhoneField.setRequired(true);

	}
			else {

				// Other types of labour drop the requirements and text editing.
				workplaceNameField.setRequired(false);
				workplaceZipField.setRequired(false);
				workplaceCityField.setRequired(false);
				workplaceStreetField.setRequired(false);
				workplacePhoneField.setRequired(false);
				workplaceBaseActChoice.setTextEditable(false);
				workplaceJobChoice.setTextEditable(false);
				workplaceAllotmentChoice.setTextEditable(false);
				workplaceHowLongWorkingField.setRequired(false);
				workplaceHRNameField.setRequired(false);	
				workplaceHRPhoneField.setRequired(false);
			}
		}
	}

	// "év.hónap" formátumú mező ellenőrzése: nem lehet jövőbeli
	private boolean isValidDateField(ITextField toValidate) {
		int yearLimit = 10000;
		int monthLimit = 13;
		// Splits the text on dots: Y.MM gives year Y and month MM. Text with a single token throws
		// on the second nextToken, and the method returns false without a dialog.
		StringTokenizer tokenizer = new StringTokenizer(toValidate.getValue(),".");						
		try {
			int year = Integer.parseInt(tokenizer.nextToken());
			int month = Integer.parseInt(tokenizer.nextToken());
				// Date.getYear counts years since 1900, so adding 1900 gives the calendar year to
				// compare with.
				if (year > context.startTime.getYear()+1900) {
					// A future value gets the error color from resources and shows dateerror
					// before the method returns false.
					toValidate.setBackground((Color)resources.getObject("color.textfield.error"));
					showDialog("dateerror", new String[] { "ok" } );
					return false;
				}
				else if (year == context.startTime.getYear()+1900 && month-1 > context.startTime.getMonth()) {
							// Within the same year, the month in the text is 1-based and getMonth
							// is 0-based, so month-1 is compared. With startTime in March
							// (getMonth 2), Y.04 gives 3 > 2 and fails, while Y.03 passes.
							toValidate.setBackground((Color)resources.getObject("color.textfield.error"));
							showDialog("dateerror", new String[] { "ok" } );
							return false;
					}
					else {
						return true;
					}
			} catch (Exception ex) {
				// Parse errors return false without marking the field or showing a dialog, so the
				// caller stops silently.
				return false;
			}
	}

	
	//------------------------------------------------------------------------------------------------------------------------------
	// Checkbox változáskor
	//------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onCheckboxChanged(BasePage page, String id) {
	
		Debug.log("id = " + id);	
	
		if (page == demographicalPage) {				

			// Each branch writes the yes or no resource text into the hidden answer label of the
			// checkbox whose id changed.
			if (id.equals("lifeassuranceed")) {
				if (demoLifeAssuranceCheckbox.isState()) {
					demoLifeAnswerLabel.setText(resources.getString("common.button.yes"));
				    }
				else {
					demoLifeAnswerLabel.setText(resources.getString("common.button.no"));
					}
			} else
				if (id.equals("pensionassuranceed")) {
					if (demoPensionAssuranceCheckbox.isState()) {					
						demoPensionAnswerLabel.setText(resources.getString("common.button.yes"));
					    }
					else {
						demoPensionAnswerLabel.setText(resources.getString("common.button.no"));
					}
			} else
				if (id.equals("haveacomputered")) {
					if (demoComputerCheckbox.isState()) {					
						demoComputerAnswerLabel.setText(resources.getString("common.button.yes"));
					    }
					else {
						demoComputerAnswerLabel.setText(resources.getString("common.button.no"));
					}
			} else
				if (id.equals("haveamobileed")) {
					if (demoMobileCheckbox.isState()) {					
						demoMobileAnswerLabel.setText(resources.getString("common.button.yes"));
					    }
					else {
						demoMobileAnswerLabel.setText(resources.getString("common.button.no"));
					}
			} else
				if (id.equals("haveainterneted")) {
					if (demoInternetCheckbox.isState()) {					
						demoInternetAnswerLabel.setText(resources.getString("common.button.yes"));
					    }
					else {
						demoInternetAnswerLabel.setText(resources.getString("common.button.no"));
					}
			}
			
		} else if (page == prospectusPage) {

				// The accept checkbox alone enables or disables prospectus OK.
				if (id.equals("accept")) {
					if (prospectusAcceptCheckbox.isState()) {
					prospectusOkButton.setEnabled(true);
					} else
						prospectusOkButton.setEnabled(false);
			}		
		} else if (page == demographicalPrivPage) {

			// The sign and book ids are handed to the three-argument onCheckboxChanged overload
			// first; the answer branches below react only to the other ids.
			onCheckboxChanged(demoPrivSignCheckbox,demoPrivBookCheckbox,id);

			if (id.equals("lifeassuranceed")) {
				if (demoPrivLifeAssuranceCheckbox.isState()) {
					demoPrivLifeAnswerLabel.setText(resources.getString("common.button.yes"));
				    }
				else {
					demoPrivLifeAnswerLabel.setText(resources.getString("common.button.no"));
					}
			} else
				if (id.equals("pensionassuranceed")) {
					if (demoPrivPensionAssuranceCheckbox.isState()) {					
						demoPrivPensionAnswerLabel.setText(resources.getString("common.button.yes"));
					    }
					else {
						demoPrivPensionAnswerLabel.setText(resources.getString("common.button.no"));
					}
			} else
				if (id.equals("haveacomputered")) {
					if (demoPrivComputerCheckbox.isState()) {					
						demoPrivComputerAnswerLabel.setText(resources.getString("common.button.yes"));
					    }
					else {
						demoPrivComputerAnswerLabel.setText(resources.getString("common.button.no"));
					}
			} else
				if (id.equals("haveamobileed")) {
					if (demoPrivMobileCheckbox.isState()) {					
						demoPrivMobileAnswerLabel.setText(resources.getString("common.button.yes"));
					    }
					else {
						demoPrivMobileAnswerLabel.setText(resources.getString("common.button.no"));
					}
			} else
				if (id.equals("haveainterneted")) {
					if (demoPrivInternetCheckbox.isState()) {					
						demoPrivInternetAnswerLabel.setText(resources.getString("common.button.yes"));
					    }
					else {
						demoPrivInternetAnswerLabel.setText(resources.getString("common.button.no"));
					}
			}

		} else if (page == prospectusPrivPage) {

			// The private accept box works like the entrepreneur one.
			if (id.equals("accept")) {
				if (prospectusPrivAcceptCheckbox.isState()) {
					prospectusPrivOkButton.setEnabled(true);
				} else {
					prospectusPrivOkButton.setEnabled(false);
				}
			}
		} else if (page.equals(bankRelationsPage)) {

			// bankRelationsPage holds only the sign and book checkboxes, so it only forwards them.
			onCheckboxChanged(bankSignCheckbox,bankBookCheckbox,id);
		}
	}

	//------------------------------------------------------------------------------------------------------------------------------
	// URL megnyitása és a kattintás naplózása
	//------------------------------------------------------------------------------------------------------------------------------
	private void openUrl(String urlString, String key) {

		// Opens the browser first, then logs the click with a logURLClick request carrying the key
		// as urlId.
		context.mainApplet.openBrowser(urlString);
		
		context.requestNode.set("urlId", key);

		doRequest2("logURLClick");
	}
	
	/**
	 * True only if the value parses with dateFormat30 and lies strictly after context.startTime. A
	 * parse failure is logged and returns false, as does a date equal to startTime. Callers use it
	 * both to reject future residence and business start dates and to require future credit end
	 * dates.
	 */
	boolean isFutureDate(String value) {
		Date date=null;
		try {
			date = dateFormat30.parse(value);
		} catch (Exception e) {
			Debug.log("date parse error",e);
			return false;
		}
		
		if (date.after(context.startTime))
			return true;
		
		return false;
		
	}
	

  	// local data
 	private void clearTransactionState() {

		// resetFonts, showResult, handleResponse and handleErrorResponse call this first, so no
		// earlier transaction's nodes, status or request survive into the next view.
		transactionNodes = null;
		transactionStatus = null;
		requestNode = null;
 	}

	/**
	 * Prepares the details pages for a request node given by the caller. The node is stored as
	 * requestNode, and onRequestPerformed passes it to fillRequestDetails when state is 2. Print
	 * and delete buttons are shown, delete clicks go to listener, and the details checkboxes are
	 * disabled.
	 */
	public void showResult(SimpleNode node, ActionListener listener) {
		
		clearTransactionState();
		
		// Stored after the reset, since clearTransactionState nulls requestNode.
		requestNode = node;

		// The details checkboxes display stored booleans and are disabled so the view cannot
		// change them.
		computerDetailsCheckbox.setEnabled(false);
		computerPrivDetailsCheckbox.setEnabled(false);
		internetDetailsCheckbox.setEnabled(false);
		internetPrivDetailsCheckbox.setEnabled(false);
		mobileDetailsCheckbox.setEnabled(false);
		mobilePrivDetailsCheckbox.setEnabled(false);
		lifeAssuranceDetailsCheckbox.setEnabled(false);
		lifeAssurancePrivDetailsCheckbox.setEnabled(false);
		pensionAssuranceDetailsCheckbox.setEnabled(false);
		pensionAssurancePrivDetailsCheckbox.setEnabled(false);

		// Egyéniknek
		credentialDetailsOkButton.setVisible(true);
		// The first entrepreneur details page has no back button handling, so only its other four
		// buttons are shown.
		credentialDetailsNextButton.setVisible(true);
		credentialDetailsPrintButton.setVisible(true);
		credentialDetailsDeleteButton.setVisible(true);
		// Detaches this object, which addButton received in init, then removes and adds listener
		// again, so a repeated showResult call does not register the same listener a second time.
		credentialDetailsDeleteButton.removeActionListener(this);
		credentialDetailsDeleteButton.removeActionListener(listener);
		credentialDetailsDeleteButton.addActionListener(listener);
	
		advertisementDetailsOkButton.setVisible(true);
		advertisementDetailsNextButton.setVisible(true);
		advertisementDetailsBackButton.setVisible(true);
		advertisementDetailsPrintButton.setVisible(true);
		advertisementDetailsDeleteButton.setVisible(true);
		advertisementDetailsDeleteButton.removeActionListener(this);
		advertisementDetailsDeleteButton.removeActionListener(listener);
		advertisementDetailsDeleteButton.addActionListener(listener);

		demographicalDetailsOkButton.setVisible(true);
		demographicalDetailsNextButton.setVisible(true);
		demographicalDetailsBackButton.setVisible(true);
		demographicalDetailsPrintButton.setVisible(true);
		demographicalDetailsDeleteButton.setVisible(true);
		demographicalDetailsDeleteButton.removeActionListener(this);
		demographicalDetailsDeleteButton.removeActionListener(listener);
		demographicalDetailsDeleteButton.addActionListener(listener);

		attemptDetailsOkButton.setVisible(true);
		attemptDetailsNextButton.setVisible(true);
		attemptDetailsBackButton.setVisible(true);
		attemptDetailsPrintButton.setVisible(true);
		attemptDetailsDeleteButton.setVisible(true);
		attemptDetailsDeleteButton.removeActionListener(this);
		attemptDetailsDeleteButton.removeActionListener(listener);
		attemptDetailsDeleteButton.addActionListener(listener);

		attempt1DetailsOkButton.setVisible(true);
		attempt1DetailsNextButton.setVisible(true);
		attempt1DetailsBackButton.setVisible(true);
		attempt1DetailsPrintButton.setVisible(true);
		attempt1DetailsDeleteButton.setVisible(true);
		attempt1DetailsDeleteButton.removeActionListener(this);
		attempt1DetailsDeleteButton.removeActionListener(listener);
		attempt1DetailsDeleteButton.addActionListener(listener);

		bankRelationsDetailsOkButton.setVisible(true);
		bankRelationsDetailsNextButton.setVisible(true);
		// Next to the overview is enabled here, so the state check in onButtonPressed alone
		// decides whether the overview is reachable.
		bankRelationsDetailsNextButton.setEnabled(true);						
		bankRelationsDetailsBackButton.setVisible(true);
		bankRelationsDetailsPrintButton.setVisible(true);
		bankRelationsDetailsDeleteButton.setVisible(true);
		bankRelationsDetailsDeleteButton.removeActionListener(this);
		bankRelationsDetailsDeleteButton.removeActionListener(listener);
		bankRelationsDetailsDeleteButton.addActionListener(listener);

		overviewDetailsOkButton.setVisible(true);
		overviewDetailsBackButton.setVisible(true);
		overviewDetailsPrintButton.setVisible(true);
		overviewDetailsDeleteButton.setVisible(true);
		overviewDetailsDeleteButton.removeActionListener(this);
		overviewDetailsDeleteButton.removeActionListener(listener);
		overviewDetailsDeleteButton.addActionListener(listener);

		// Privátoknak

		credentialPrivDetailsOkButton.setVisible(true);
		// The private details buttons get the same visibility and listener treatment.
		credentialPrivDetailsNextButton.setVisible(true);
		credentialPrivDetailsPrintButton.setVisible(true);
		credentialPrivDetailsDeleteButton.setVisible(true);
		credentialPrivDetailsDeleteButton.removeActionListener(this);
		credentialPrivDetailsDeleteButton.removeActionListener(listener);
		credentialPrivDetailsDeleteButton.addActionListener(listener);

	
		advertisementPrivDetailsOkButton.setVisible(true);
		advertisementPrivDetailsNextButton.setVisible(true);
		advertisementPrivDetailsBackButton.setVisible(true);
		advertisementPrivDetailsPrintButton.setVisible(true);
		advertisementPrivDetailsDeleteButton.setVisible(true);
		advertisementPrivDetailsDeleteButton.removeActionListener(this);
		advertisementPrivDetailsDeleteButton.removeActionListener(listener);
		advertisementPrivDetailsDeleteButton.addActionListener(listener);

		workplacePrivDetailsOkButton.setVisible(true);
		workplacePrivDetailsNextButton.setVisible(true);
		workplacePrivDetailsBackButton.setVisible(true);
		workplacePrivDetailsPrintButton.setVisible(true);
		workplacePrivDetailsDeleteButton.setVisible(true);
		workplacePrivDetailsDeleteButton.removeActionListener(this);
		workplacePrivDetailsDeleteButton.removeActionListener(listener);
		workplacePrivDetailsDeleteButton.addActionListener(listener);

		demographicalPrivDetailsOkButton.setVisible(true);
		demographicalPrivDetailsNextButton.setVisible(true);
		// The private demographics next button is also enabled in this view.
		demographicalPrivDetailsNextButton.setEnabled(true);						
		demographicalPrivDetailsBackButton.setVisible(true);
		demographicalPrivDetailsPrintButton.setVisible(true);
		demographicalPrivDetailsDeleteButton.setVisible(true);
		demographicalPrivDetailsDeleteButton.removeActionListener(this);
		demographicalPrivDetailsDeleteButton.removeActionListener(listener);
		demographicalPrivDetailsDeleteButton.addActionListener(listener);
		
		workplacePriv2DetailsOkButton.setVisible(true);
		workplacePriv2DetailsNextButton.setVisible(true);
		workplacePriv2DetailsBackButton.setVisible(true);
		workplacePriv2DetailsPrintButton.setVisible(true);
		workplacePriv2DetailsDeleteButton.setVisible(true);
		workplacePriv2DetailsDeleteButton.removeActionListener(this);
		workplacePriv2DetailsDeleteButton.removeActionListener(listener);
		workplacePriv2DetailsDeleteButton.addActionListener(listener);
				
		// The dictionary reply triggers fillRequestDetails through the state 2 branch of
		// onRequestPerformed.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}
	
	// A kapott requestNode alapján feltöltjük az összegző oldalak labeljeit.
	private void fillRequestDetails() {

		// Any missing path ends the method silently: the labels keep their old text and no page
		// change happens.
		if ((requestNode.getNodePath("request")==null) ||
			(requestNode.getNodePathArray("transactionMailDataItems")==null) ||
			(requestNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems")==null)) {
			
			return;
		}

		// Answers live under request.item, with the keys written by the send methods.
		SimpleNode request=requestNode.getNodePath("request.item");

		SimpleNode overviewMail[];
		// Only the first mail item decides the overview text.
		overviewMail=requestNode.getNodePathArray("transactionMailDataItems.transactionMailDataItems");

		String overviewHelp = "";

		// The failure text and code list are built as in the dispatch branch; otherwise the book
		// text is used.
		if (!isBlank(overviewMail[0].getString("actionFailed"))) {

			overviewHelp += resources.getString("OpenCreditPretension"+".lb.ilansfailure");

			String[] errorCodes = overviewMail[0].getStringArray("errorCodes"); 

			if (errorCodes != null && errorCodes.length > 0) {
				for (int i = 0; i < errorCodes.length; i++) 
					overviewHelp += (i == 0 ? errorCodes[i] : ", " + errorCodes[i]);
			} else { 
				overviewHelp += resources.getString("OpenCreditPretension"+".lb.ilansunknownerror");
			}

		}
		else overviewHelp += resources.getString("OpenCreditPretension"+".lb.labeleo.book");

		overviewBookLabel.setText(overviewHelp);

		// The entrepreneur branch fills all entrepreneur details labels and opens the first of
		// them.
		if (!isPrivate) {	// EGYÉNI IGÉNYLÉS

			int piece=0;

			// A blank count leaves 0, which shows an empty label rather than 0.
			if (!isBlank(request.getString("pieceOfCredence"))) {
				piece = request.getInt("pieceOfCredence");
			}
	
			if (piece>0) {
				pieceOfCredenceLabel.setText(""+piece);
			} else {
				pieceOfCredenceLabel.setText("");
			}

			// If a date fails to read, it is logged and the remaining date labels in this block
			// are skipped; the text labels after the block are still filled.
			try {
				if (!isBlank(request.getString("howLongLives")))
					howLongLivesLabel.setText(dateFormat30.format(request.getDate("howLongLives")));

				if (!isBlank(request.getString("beginingOfAttempt")))
					beginingOfAttemptLabel.setText(dateFormat30.format(request.getDate("beginingOfAttempt")));

				if (piece>0) {
					if (!isBlank(request.getString("endOfCredence1")))
						endOfCredence1Label.setText(dateFormat30.format(request.getDate("endOfCredence1")));
	
					if (piece>1)
						if (!isBlank(request.getString("endOfCredence2")))
						endOfCredence2Label.setText(dateFormat30.format(request.getDate("endOfCredence2")));
				}
			} catch (Exception e) {
				Debug.log("date parse: ",e);
			}

			// Each text label gets the stored string, or an empty string when the key is null or
			// empty, so an absent key does not leave text from an earlier view.
			creditLabel.setText(!isBlank(request.getString("credit")) ? request.getString("credit") : "");
			transferLabel.setText(!isBlank(request.getString("transfer")) ? request.getString("transfer") : "");
			addressNameLabel.setText(!isBlank(request.getString("addressName")) ? request.getString("addressName") : "");
			addressZipLabel.setText(!isBlank(request.getString("addressZip")) ? request.getString("addressZip") : "");
			addressPlaceLabel.setText(!isBlank(request.getString("addressPlace")) ? request.getString("addressPlace") : "");
			addressStreetLabel.setText(!isBlank(request.getString("addressStreet")) ? request.getString("addressStreet") : "");
			addressPhoneLabel.setText(!isBlank(request.getString("addressPhone")) ? request.getString("addressPhone") : "");
			mobileLabel.setText(!isBlank(request.getString("mobil")) ? request.getString("mobil") : "");
			emailLabel.setText(!isBlank(request.getString("email")) ? request.getString("email") : "");
			attemptNameLabel.setText(!isBlank(request.getString("attemptName")) ? request.getString("attemptName") : "");
			attemptZipLabel.setText(!isBlank(request.getString("attAddressZip")) ? request.getString("attAddressZip") : "");
			attemptPlaceLabel.setText(!isBlank(request.getString("attAddressPlace")) ? request.getString("attAddressPlace") : "");
			attemptStreetLabel.setText(!isBlank(request.getString("attAddressStreet")) ? request.getString("attAddressStreet") : "");
			attemptPhoneLabel.setText(!isBlank(request.getString("attAddressPhone")) ? request.getString("attAddressPhone") : "");
			baseActOfAttemptLabel.setText(!isBlank(request.getString("baseActOfAttempt")) ? request.getString("baseActOfAttempt") : "");
			jobLabel.setText(!isBlank(request.getString("job")) ? request.getString("job") : "");
			// numOfDepot is shown as the stored sum text.
			numOfDepotLabel.setText(!isBlank(request.getString("numOfDepot")) ? request.getString("numOfDepot") : "");
			ownLabel.setText(!isBlank(request.getString("own")) ? request.getString("own") : "");
			rentalBonaLabel.setText(!isBlank(request.getString("rentalBona")) ? request.getString("rentalBona") : "");
			avail1Label.setText(!isBlank(request.getString("avail1")) ? request.getString("avail1") : "");
			inland1Label.setText(!isBlank(request.getString("inland1")) ? request.getString("inland1") : "");
			avail2Label.setText(!isBlank(request.getString("avail2")) ? request.getString("avail2") : "");
			inland2Label.setText(!isBlank(request.getString("inland2")) ? request.getString("inland2") : "");
		
			rentalBonaLabel.setText(!isBlank(request.getString("rentalBona")) ? request.getString("rentalBona") : "");
			availsPerMonthLabel.setText(!isBlank(request.getString("availsPerMonth")) ? request.getString("availsPerMonth") : "");
			sexLabel.setText(!isBlank(request.getString("sex")) ? request.getString("sex") : "");
			maritalStatusLabel.setText(!isBlank(request.getString("maritalStatus")) ? request.getString("maritalStatus") : "");
			houseOfYouLabel.setText(!isBlank(request.getString("houseOfYou")) ? request.getString("houseOfYou") : "");
			numOfDependantsLabel.setText(!isBlank(request.getString("numOfDependants")) ? request.getString("numOfDependants") : "");
			scholasticGraduateLabel.setText(!isBlank(request.getString("scholasticGraduate")) ? request.getString("scholasticGraduate") : "");
		
			// The stored booleans set the disabled details checkboxes.
			lifeAssuranceDetailsCheckbox.setState(request.getBoolean("lifeAssurance"));
			pensionAssuranceDetailsCheckbox.setState(request.getBoolean("pensionAssurance"));
			computerDetailsCheckbox.setState(request.getBoolean("haveAComputer"));
			mobileDetailsCheckbox.setState(request.getBoolean("haveAMobile"));
			internetDetailsCheckbox.setState(request.getBoolean("haveAInternet"));
			otherBankRelationLabel.setText(!isBlank(request.getString("otherBankRelation")) ? request.getString("otherBankRelation") : "");

			credenceInstitute1Label.setText(!isBlank(request.getString("credenceInstitute1")) ? request.getString("credenceInstitute1") : "");
			valueOfCredence1Label.setText(!isBlank(request.getString("valueOfCredence1")) ? request.getString("valueOfCredence1") : "");
			credenceInstitute2Label.setText(!isBlank(request.getString("credenceInstitute2")) ? request.getString("credenceInstitute2") : "");
			valueOfCredence2Label.setText(!isBlank(request.getString("valueOfCredence2")) ? request.getString("valueOfCredence2") : "");

			otherCardLabel.setText(!isBlank(request.getString("otherCard")) ? request.getString("otherCard") : "");

			accessTimeFromLabel.setText(!isBlank(request.getString("accessTimeFrom")) ? request.getString("accessTimeFrom") : "");
			accessTimeToLabel.setText(!isBlank(request.getString("accessTimeTo")) ? request.getString("accessTimeTo") : "");
			
			// Opens the first entrepreneur details page once all labels are set.
			showPage(CREDENTIAL_DETAILS_EV);

		} else { 				// PRIVÁT IGÉNYLÉS
			// 1. Igénylési adatok		
			creditPrivLabel.setText(!isBlank(request.getString("credit")) ? request.getString("credit") : "");
			// The private branch fills the private details labels with the same blank-to-empty
			// rule.
			transferPrivLabel.setText(!isBlank(request.getString("transfer")) ? request.getString("transfer") : "");

			// 2. Hirdetésfelvétel adatai
			addressNamePrivLabel.setText(!isBlank(request.getString("addressName")) ? request.getString("addressName") : "");
			addressZipPrivLabel.setText(!isBlank(request.getString("addressZip")) ? request.getString("addressZip") : "");
			addressPlacePrivLabel.setText(!isBlank(request.getString("addressPlace")) ? request.getString("addressPlace") : "");
			addressStreetPrivLabel.setText(!isBlank(request.getString("addressStreet")) ? request.getString("addressStreet") : "");
			addressPhonePrivLabel.setText(!isBlank(request.getString("addressPhone")) ? request.getString("addressPhone") : "");
			mobilePrivLabel.setText(!isBlank(request.getString("mobil")) ? request.getString("mobil") : "");
			emailPrivLabel.setText(!isBlank(request.getString("email")) ? request.getString("email") : "");

			// 3. Demográfia	
			sexPrivLabel.setText(!isBlank(request.getString("sex")) ? request.getString("sex") : "");
			maritalStatusPrivLabel.setText(!isBlank(request.getString("maritalStatus")) ? request.getString("maritalStatus") : "");
			houseOfYouPrivLabel.setText(!isBlank(request.getString("houseOfYou")) ? request.getString("houseOfYou") : "");
			numOfDependantsPrivLabel.setText(!isBlank(request.getString("numOfDependants")) ? request.getString("numOfDependants") : "");

			try {
				if (!isBlank(request.getString("credit")))
					howLongLivesPrivLabel.setText(dateFormat30.format(request.getDate("howLongLives")));

			} catch (Exception e) {
				Debug.log("date parse",e);
			}

			scholasticPrivLabel.setText(!isBlank(request.getString("scholasticGraduate")) ? request.getString("scholasticGraduate") : "");

			// The private checkboxes take the stored booleans.
			lifeAssurancePrivDetailsCheckbox.setState(request.getBoolean("lifeAssurance"));
			pensionAssurancePrivDetailsCheckbox.setState(request.getBoolean("pensionAssurance"));
			computerPrivDetailsCheckbox.setState(request.getBoolean("haveAComputer"));
			mobilePrivDetailsCheckbox.setState(request.getBoolean("haveAMobile"));
			internetPrivDetailsCheckbox.setState(request.getBoolean("haveAInternet"));

			otherBankRelationPrivLabel.setText(!isBlank(request.getString("otherBankRelation")) ? request.getString("otherBankRelation") : "");
			otherCardPrivLabel.setText(!isBlank(request.getString("otherCard")) ? request.getString("otherCard") : "");

			// 4. Munkahelyi adatok
			nameOfWorkplaceLabel.setText(!isBlank(request.getString("nameOfWorkplace")) ? request.getString("nameOfWorkplace") : "");
			// Workplace labels show the stored strings, including raw work start and duration
			// text.
			workplaceZipLabel.setText(!isBlank(request.getString("addressOfWorkplaceZip")) ? request.getString("addressOfWorkplaceZip") : "");
			workplaceCityLabel.setText(!isBlank(request.getString("addressOfWorkplaceCity")) ? request.getString("addressOfWorkplaceCity") : "");
			workplaceStreetLabel.setText(!isBlank(request.getString("addressOfWorkplaceStreet")) ? request.getString("addressOfWorkplaceStreet") : "");
			workplacePhoneLabel.setText(!isBlank(request.getString("phoneOfWorkplace")) ? request.getString("phoneOfWorkplace") : "");
			baseActOfEmployerLabel.setText(!isBlank(request.getString("baseActOfEmployer")) ? request.getString("baseActOfEmployer") : "");
			typeOfLabourLabel.setText(!isBlank(request.getString("typeOfLabour")) ? request.getString("typeOfLabour") : "");
			jobPrivLabel.setText(!isBlank(request.getString("job")) ? request.getString("job") : "");
			allotmentLabel.setText(!isBlank(request.getString("allotment")) ? request.getString("allotment") : "");

			howLongWorkingLabel.setText(!isBlank(request.getString("howLongWorking")) ? request.getString("howLongWorking") : "");
			prevLabDurationLabel.setText(!isBlank(request.getString("prevLabDuration")) ? request.getString("prevLabDuration") : "");	
			availsPerMonthPrivLabel.setText(!isBlank(request.getString("availsPerMonth")) ? request.getString("availsPerMonth") : "");	

			accessTimeFromPrivLabel.setText(!isBlank(request.getString("accessTimeFrom")) ? request.getString("accessTimeFrom") : "");
			accessTimeToPrivLabel.setText(!isBlank(request.getString("accessTimeTo")) ? request.getString("accessTimeTo") : "");

			nameOfHRLabel.setText(!isBlank(request.getString("nameOfHRPP")) ? request.getString("nameOfHRPP") : "");
			phoneOfHRLabel.setText(!isBlank(request.getString("phoneOfHRPP")) ? request.getString("phoneOfHRPP") : "");

			// Opens the first private details page.
			showPage(CREDENTIAL_DETAILS_PRIV);
		}
	}
	
	/**
	 * Prepares the details pages for viewing the transaction in n. Print and delete are hidden,
	 * the details checkboxes are disabled, and next to the overview is disabled in both flows.
	 * transactionNodes is set before the dictionary request, so fillDetailsFromTransaction can
	 * read it when state is 1.
	 */
	@Override
	public void handleResponse(SimpleNode n, String status) {
		clearTransactionState();

		// The ten details checkboxes are disabled, as in showResult.
		computerDetailsCheckbox.setEnabled(false);
		computerPrivDetailsCheckbox.setEnabled(false);
		internetDetailsCheckbox.setEnabled(false);
		internetPrivDetailsCheckbox.setEnabled(false);
		mobileDetailsCheckbox.setEnabled(false);
		mobilePrivDetailsCheckbox.setEnabled(false);
		lifeAssuranceDetailsCheckbox.setEnabled(false);
		lifeAssurancePrivDetailsCheckbox.setEnabled(false);
		pensionAssuranceDetailsCheckbox.setEnabled(false);
		pensionAssurancePrivDetailsCheckbox.setEnabled(false);

		// egyéniknek

		credentialDetailsOkButton.setVisible(true);
		credentialDetailsNextButton.setVisible(true);
		// In this view the print and delete buttons are hidden on every details page.
		credentialDetailsPrintButton.setVisible(false);
		credentialDetailsDeleteButton.setVisible(false);
	
		advertisementDetailsOkButton.setVisible(true);
		advertisementDetailsNextButton.setVisible(true);
		advertisementDetailsBackButton.setVisible(true);
		advertisementDetailsPrintButton.setVisible(false);
		advertisementDetailsDeleteButton.setVisible(false);

		demographicalDetailsOkButton.setVisible(true);
		demographicalDetailsNextButton.setVisible(true);
		demographicalDetailsBackButton.setVisible(true);
		demographicalDetailsPrintButton.setVisible(false);
		demographicalDetailsDeleteButton.setVisible(false);

		attemptDetailsOkButton.setVisible(true);
		attemptDetailsNextButton.setVisible(true);
		attemptDetailsBackButton.setVisible(true);
		attemptDetailsPrintButton.setVisible(false);
		attemptDetailsDeleteButton.setVisible(false);

		attempt1DetailsOkButton.setVisible(true);
		attempt1DetailsNextButton.setVisible(true);
		attempt1DetailsBackButton.setVisible(true);
		attempt1DetailsPrintButton.setVisible(false);
		attempt1DetailsDeleteButton.setVisible(false);

		bankRelationsDetailsOkButton.setVisible(true);
		bankRelationsDetailsNextButton.setVisible(true);
		// Next to the overview is disabled in this view.
		bankRelationsDetailsNextButton.setEnabled(false);						
		bankRelationsDetailsBackButton.setVisible(true);
		bankRelationsDetailsPrintButton.setVisible(false);
		bankRelationsDetailsDeleteButton.setVisible(false);

		overviewDetailsOkButton.setVisible(true);
		overviewDetailsBackButton.setVisible(true);
		overviewDetailsPrintButton.setVisible(false);
		overviewDetailsDeleteButton.setVisible(false);

		// privátoknak
		
		credentialPrivDetailsOkButton.setVisible(true);
		credentialPrivDetailsNextButton.setVisible(true);
		credentialPrivDetailsPrintButton.setVisible(false);
		credentialPrivDetailsDeleteButton.setVisible(false);

		advertisementPrivDetailsOkButton.setVisible(true);
		advertisementPrivDetailsNextButton.setVisible(true);
		advertisementPrivDetailsBackButton.setVisible(true);
		advertisementPrivDetailsPrintButton.setVisible(false);
		advertisementPrivDetailsDeleteButton.setVisible(false);

		workplacePrivDetailsOkButton.setVisible(true);
		workplacePrivDetailsNextButton.setVisible(true);
		workplacePrivDetailsBackButton.setVisible(true);
		workplacePrivDetailsPrintButton.setVisible(false);
		workplacePrivDetailsDeleteButton.setVisible(false);

		demographicalPrivDetailsOkButton.setVisible(true);
		demographicalPrivDetailsNextButton.setVisible(true);
		demographicalPrivDetailsNextButton.setEnabled(false);						
		demographicalPrivDetailsBackButton.setVisible(true);
		demographicalPrivDetailsPrintButton.setVisible(false);
		demographicalPrivDetailsDeleteButton.setVisible(false);

		workplacePriv2DetailsOkButton.setVisible(true);
		workplacePriv2DetailsNextButton.setVisible(true);
		workplacePriv2DetailsBackButton.setVisible(true);
		workplacePriv2DetailsPrintButton.setVisible(false);
		workplacePriv2DetailsDeleteButton.setVisible(false);
	
		// Stored after the reset, since clearTransactionState nulls transactionNodes.
		transactionNodes=n.getNodeArray("transactions");
		// The dictionary reply leads to fillDetailsFromTransaction when state is 1.
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}
	
	// A tranzakció adataiból feltöltjük az összegző oldalak labeljeit.
	
	private void fillDetailsFromTransaction() {

		// Only the first transaction is read, at transactionRequest.item, the path the send
		// methods build.
		SimpleNode detailNode = transactionNodes[0].getNodePath("transactionRequest.item");
 		
		if (!isPrivate) {
			int piece=0;

			// A blank count stays 0 and shows an empty label.
			if (!isBlank(detailNode.getString("pieceOfCredence"))) {
				piece = detailNode.getInt("pieceOfCredence");
			}
		
			if (piece>0) {
				pieceOfCredenceLabel.setText(""+piece);
			}
			else {
				pieceOfCredenceLabel.setText("");
			}

			// If a date fails to read, it is logged and the rest of this date block is skipped;
			// the text labels below are still filled.
			try {
				if (!isBlank(detailNode.getString("howLongLives")))
					howLongLivesLabel.setText(dateFormat30.format(detailNode.getDate("howLongLives")));

				if (!isBlank(detailNode.getString("beginingOfAttempt")))
					beginingOfAttemptLabel.setText(dateFormat30.format(detailNode.getDate("beginingOfAttempt")));

				if (piece > 0) {
					if (!isBlank(detailNode.getString("endOfCredence1")))
						endOfCredence1Label.setText(dateFormat30.format(detailNode.getDate("endOfCredence1")));
	
					if (piece>1)
						if (!isBlank(detailNode.getString("endOfCredence2")))
						endOfCredence2Label.setText(dateFormat30.format(detailNode.getDate("endOfCredence2")));
				}
			} catch (Exception e) {
				Debug.log("date parse: ",e);
			}

			// Labels take the stored string or an empty string, as in fillRequestDetails.
			creditLabel.setText(!isBlank(detailNode.getString("credit")) ? detailNode.getString("credit") : "");
			transferLabel.setText(!isBlank(detailNode.getString("transfer")) ? detailNode.getString("transfer") : "");
			addressNameLabel.setText(!isBlank(detailNode.getString("addressName")) ? detailNode.getString("addressName") : "");
			addressZipLabel.setText(!isBlank(detailNode.getString("addressZip")) ? detailNode.getString("addressZip") : "");
			addressPlaceLabel.setText(!isBlank(detailNode.getString("addressPlace")) ? detailNode.getString("addressPlace") : "");
			addressStreetLabel.setText(!isBlank(detailNode.getString("addressStreet")) ? detailNode.getString("addressStreet") : "");
			addressPhoneLabel.setText(!isBlank(detailNode.getString("addressPhone")) ? detailNode.getString("addressPhone") : "");
			mobileLabel.setText(!isBlank(detailNode.getString("mobil")) ? detailNode.getString("mobil") : "");
			emailLabel.setText(!isBlank(detailNode.getString("email")) ? detailNode.getString("email") : "");
			attemptNameLabel.setText(!isBlank(detailNode.getString("attemptName")) ? detailNode.getString("attemptName") : "");
			attemptZipLabel.setText(!isBlank(detailNode.getString("attAddressZip")) ? detailNode.getString("attAddressZip") : "");
			attemptPlaceLabel.setText(!isBlank(detailNode.getString("attAddressPlace")) ? detailNode.getString("attAddressPlace") : "");
			attemptStreetLabel.setText(!isBlank(detailNode.getString("attAddressStreet")) ? detailNode.getString("attAddressStreet") : "");
			attemptPhoneLabel.setText(!isBlank(detailNode.getString("attAddressPhone")) ? detailNode.getString("attAddressPhone") : "");
			baseActOfAttemptLabel.setText(!isBlank(detailNode.getString("baseActOfAttempt")) ? detailNode.getString("baseActOfAttempt") : "");
			jobLabel.setText(!isBlank(detailNode.getString("job")) ? detailNode.getString("job") : "");
			numOfDepotLabel.setText(!isBlank(detailNode.getString("numOfDepot")) ? detailNode.getString("numOfDepot") : "");
			ownLabel.setText(!isBlank(detailNode.getString("own")) ? detailNode.getString("own") : "");
			rentalBonaLabel.setText(!isBlank(detailNode.getString("rentalBona")) ? detailNode.getString("rentalBona") : "");
			avail1Label.setText(!isBlank(detailNode.getString("avail1")) ? detailNode.getString("avail1") : "");
			inland1Label.setText(!isBlank(detailNode.getString("inland1")) ? detailNode.getString("inland1") : "");
			avail2Label.setText(!isBlank(detailNode.getString("avail2")) ? detailNode.getString("avail2") : "");
			inland2Label.setText(!isBlank(detailNode.getString("inland2")) ? detailNode.getString("inland2") : "");
		
			rentalBonaLabel.setText(!isBlank(detailNode.getString("rentalBona")) ? detailNode.getString("rentalBona") : "");
			availsPerMonthLabel.setText(!isBlank(detailNode.getString("availsPerMonth")) ? detailNode.getString("availsPerMonth") : "");
			sexLabel.setText(!isBlank(detailNode.getString("sex")) ? detailNode.getString("sex") : "");
			maritalStatusLabel.setText(!isBlank(detailNode.getString("maritalStatus")) ? detailNode.getString("maritalStatus") : "");
			houseOfYouLabel.setText(!isBlank(detailNode.getString("houseOfYou")) ? detailNode.getString("houseOfYou") : "");
			numOfDependantsLabel.setText(!isBlank(detailNode.getString("numOfDependants")) ? detailNode.getString("numOfDependants") : "");
			scholasticGraduateLabel.setText(!isBlank(detailNode.getString("scholasticGraduate")) ? detailNode.getString("scholasticGraduate") : "");
		
			// Stored booleans go to the disabled details checkboxes.
			lifeAssuranceDetailsCheckbox.setState(detailNode.getBoolean("lifeAssurance"));
			pensionAssuranceDetailsCheckbox.setState(detailNode.getBoolean("pensionAssurance"));
			computerDetailsCheckbox.setState(detailNode.getBoolean("haveAComputer"));
			mobileDetailsCheckbox.setState(detailNode.getBoolean("haveAMobile"));
			internetDetailsCheckbox.setState(detailNode.getBoolean("haveAInternet"));
			otherBankRelationLabel.setText(!isBlank(detailNode.getString("otherBankRelation")) ? detailNode.getString("otherBankRelation") : "");

			credenceInstitute1Label.setText(!isBlank(detailNode.getString("credenceInstitute1")) ? detailNode.getString("credenceInstitute1") : "");
			valueOfCredence1Label.setText(!isBlank(detailNode.getString("valueOfCredence1")) ? detailNode.getString("valueOfCredence1") : "");
			credenceInstitute2Label.setText(!isBlank(detailNode.getString("credenceInstitute2")) ? detailNode.getString("credenceInstitute2") : "");
			valueOfCredence2Label.setText(!isBlank(detailNode.getString("valueOfCredence2")) ? detailNode.getString("valueOfCredence2") : "");

			otherCardLabel.setText(!isBlank(detailNode.getString("otherCard")) ? detailNode.getString("otherCard") : "");

			accessTimeFromLabel.setText(!isBlank(detailNode.getString("accessTimeFrom")) ? detailNode.getString("accessTimeFrom") : "");
			accessTimeToLabel.setText(!isBlank(detailNode.getString("accessTimeTo")) ? detailNode.getString("accessTimeTo") : "");
			// Opens the first entrepreneur details page.
			showPage(CREDENTIAL_DETAILS_EV);

		} else {			// PRIVÁT IGÉNYLÉS
			// 1. Igénylési adatok		
			creditPrivLabel.setText(!isBlank(detailNode.getString("credit")) ? detailNode.getString("credit") : "");
			// The private branch mirrors fillRequestDetails with this transaction's item.
			transferPrivLabel.setText(!isBlank(detailNode.getString("transfer")) ? detailNode.getString("transfer") : "");

			// 2. Hirdetésfelvétel adatai
			addressNamePrivLabel.setText(!isBlank(detailNode.getString("addressName")) ? detailNode.getString("addressName") : "");
			addressZipPrivLabel.setText(!isBlank(detailNode.getString("addressZip")) ? detailNode.getString("addressZip") : "");
			addressPlacePrivLabel.setText(!isBlank(detailNode.getString("addressPlace")) ? detailNode.getString("addressPlace") : "");
			addressStreetPrivLabel.setText(!isBlank(detailNode.getString("addressStreet")) ? detailNode.getString("addressStreet") : "");
			addressPhonePrivLabel.setText(!isBlank(detailNode.getString("addressPhone")) ? detailNode.getString("addressPhone") : "");
			mobilePrivLabel.setText(!isBlank(detailNode.getString("mobil")) ? detailNode.getString("mobil") : "");
			emailPrivLabel.setText(!isBlank(detailNode.getString("email")) ? detailNode.getString("email") : "");

			// 3. Demográfia	
			sexPrivLabel.setText(!isBlank(detailNode.getString("sex")) ? detailNode.getString("sex") : "");
			maritalStatusPrivLabel.setText(!isBlank(detailNode.getString("maritalStatus")) ? detailNode.getString("maritalStatus") : "");
			houseOfYouPrivLabel.setText(!isBlank(detailNode.getString("houseOfYou")) ? detailNode.getString("houseOfYou") : "");
			numOfDependantsPrivLabel.setText(!isBlank(detailNode.getString("numOfDependants")) ? detailNode.getString("numOfDependants") : "");

			try {
				if (!isBlank(detailNode.getString("credit")))
					howLongLivesPrivLabel.setText(dateFormat30.format(detailNode.getDate("howLongLives")));

			} catch (Exception e) {
				Debug.log("date parse",e);
			}

			scholasticPrivLabel.setText(!isBlank(detailNode.getString("scholasticGraduate")) ? detailNode.getString("scholasticGraduate") : "");

			lifeAssurancePrivDetailsCheckbox.setState(detailNode.getBoolean("lifeAssurance"));
			pensionAssurancePrivDetailsCheckbox.setState(detailNode.getBoolean("pensionAssurance"));
			computerPrivDetailsCheckbox.setState(detailNode.getBoolean("haveAComputer"));
			mobilePrivDetailsCheckbox.setState(detailNode.getBoolean("haveAMobile"));
			internetPrivDetailsCheckbox.setState(detailNode.getBoolean("haveAInternet"));

			otherBankRelationPrivLabel.setText(!isBlank(detailNode.getString("otherBankRelation")) ? detailNode.getString("otherBankRelation") : "");
			otherCardPrivLabel.setText(!isBlank(detailNode.getString("otherCard")) ? detailNode.getString("otherCard") : "");

			// 4. Munkahelyi adatok
			nameOfWorkplaceLabel.setText(!isBlank(detailNode.getString("nameOfWorkplace")) ? detailNode.getString("nameOfWorkplace") : "");
			workplaceZipLabel.setText(!isBlank(detailNode.getString("addressOfWorkplaceZip")) ? detailNode.getString("addressOfWorkplaceZip") : "");
			workplaceCityLabel.setText(!isBlank(detailNode.getString("addressOfWorkplaceCity")) ? detailNode.getString("addressOfWorkplaceCity") : "");
			workplaceStreetLabel.setText(!isBlank(detailNode.getString("addressOfWorkplaceStreet")) ? detailNode.getString("addressOfWorkplaceStreet") : "");
			workplacePhoneLabel.setText(!isBlank(detailNode.getString("phoneOfWorkplace")) ? detailNode.getString("phoneOfWorkplace") : "");
			baseActOfEmployerLabel.setText(!isBlank(detailNode.getString("baseActOfEmployer")) ? detailNode.getString("baseActOfEmployer") : "");
			typeOfLabourLabel.setText(!isBlank(detailNode.getString("typeOfLabour")) ? detailNode.getString("typeOfLabour") : "");
			jobPrivLabel.setText(!isBlank(detailNode.getString("job")) ? detailNode.getString("job") : "");
			allotmentLabel.setText(!isBlank(detailNode.getString("allotment")) ? detailNode.getString("allotment") : "");

			howLongWorkingLabel.setText(!isBlank(detailNode.getString("howLongWorking")) ? detailNode.getString("howLongWorking") : "");
			prevLabDurationLabel.setText(!isBlank(detailNode.getString("prevLabDuration")) ? detailNode.getString("prevLabDuration") : "");	
			availsPerMonthPrivLabel.setText(!isBlank(detailNode.getString("availsPerMonth")) ? detailNode.getString("availsPerMonth") : "");	

			accessTimeFromPrivLabel.setText(!isBlank(detailNode.getString("accessTimeFrom")) ? detailNode.getString("accessTimeFrom") : "");
			accessTimeToPrivLabel.setText(!isBlank(detailNode.getString("accessTimeTo")) ? detailNode.getString("accessTimeTo") : "");

			nameOfHRLabel.setText(!isBlank(detailNode.getString("nameOfHRPP")) ? detailNode.getString("nameOfHRPP") : "");
			phoneOfHRLabel.setText(!isBlank(detailNode.getString("phoneOfHRPP")) ? detailNode.getString("phoneOfHRPP") : "");

			// Opens the first private details page.
			showPage(CREDENTIAL_DETAILS_PRIV);
		}
	}
	
	// null vagy üres string ellenőrzése
	private boolean isBlank(String string) {

		// Only null and the empty string count as blank. A single space is not blank, so it is
		// shown and sent as a space.
		if (string == null ? true : (string.equals("") ? true : false))
			return true;
		return false;
	}

	/**
	 * After an error reply, the entry pages are reset, the fields init disabled are enabled again,
	 * the sum label is cleared and n's transactions are kept. The dictionaries are then requested
	 * again so the choices are refilled.
	 */
	@Override
	public void handleErrorResponse(SimpleNode n, String status) {

		// Server data is dropped before the reset and before transactionNodes is taken from n.
		clearTransactionState();		
		prospectusPage.resetAll();
		credentialPage.resetAll();
		advertisementPage.resetAll();
		demographicalPage.resetAll();
		attemptPage.resetAll();
		attempt1Page.resetAll();
		bankRelationsPage.resetAll();
		overviewPage.resetAll();
		credentialPrivPage.resetAll();
		advertisementPrivPage.resetAll();
		workplacePrivPage.resetAll();
		demographicalPrivPage.resetAll();
			
		// As in resetFonts, the credit detail fields are enabled and their editability is left to
		// focusLost.
		bankCredenceInstitute1Field.setEnabled(true);
		bankEndOfCredence1Field.setEnabled(true);
		bankValueOfCredence1Field.setEnabled(true);
	    	bankCredenceInstitute2Field.setEnabled(true);
		bankEndOfCredence2Field.setEnabled(true);
		bankValueOfCredence2Field.setEnabled(true);

		workplaceNameField.setEnabled(true);
		workplaceZipField.setEnabled(true);
		workplaceCityField.setEnabled(true);
		workplaceStreetField.setEnabled(true);
		workplacePhoneField.setEnabled(true);
		workplaceBaseActChoice.setEnabled(true);
		workplaceJobChoice.setEnabled(true);
		workplaceAllotmentChoice.setEnabled(true);
		workplaceHowLongWorkingField.setEnabled(true);

		// The own plus rental sum is cleared so it is not sent as a stale numOfDepot.
		ownRentalSumLabel.setText("");

		// transactionNodes comes from the error reply, for the state-based fill methods that may
		// follow.
		transactionNodes=n.getNodeArray("transactions");
		setSelectedTransactionId(status);
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}
	
	// A tranzakció adataiból feltöltjük a szerkeszthető mezőket.
	private void fillEditFields() {
		// Loads the first stored transaction's item back into the entry fields of the active flow,
		// then opens its credit page with back hidden.
		SimpleNode editNode = transactionNodes[0].getNodePath("transactionRequest.item");
 		
		if (!isPrivate) { // EGYÉNI IGÉNYLÉS

			int piece=0;

			// A blank stored count leaves 0.
			if (!isBlank(editNode.getString("pieceOfCredence")))
				piece = editNode.getInt("pieceOfCredence");
				
			// A count of 0 or blank leaves the field empty rather than showing 0. Setting the text
			// does not run focusLost, so the detail groups keep their current editable state until
			// the count field loses focus.
			if (piece>0)
				bankPieceOfCredenceField.setText(""+piece);
			else
				bankPieceOfCredenceField.setText("");

			// Dates go back into the fields formatted by dateFormat30. If one fails to read, it is
			// logged and the rest of this block is skipped.
			try {
				if (!isBlank(editNode.getString("howLongLives")))
					demoHowLongLivesField.setText(dateFormat30.format(editNode.getDate("howLongLives")));

				if (!isBlank(editNode.getString("beginingOfAttempt")))
					attemptBeginingField.setText(dateFormat30.format(editNode.getDate("beginingOfAttempt")));

				if (piece>0) {
					if (!isBlank(editNode.getString("endOfCredence1")))
						bankEndOfCredence1Field.setText(dateFormat30.format(editNode.getDate("endOfCredence1")));
		
					if (piece>1)
					if (!isBlank(editNode.getString("endOfCredence2")))
						bankEndOfCredence2Field.setText(dateFormat30.format(editNode.getDate("endOfCredence2")));
				}

			} catch (Exception e) {
				Debug.log("date parse: ",e);
			}

			// Text fields take the stored string or an empty string.
			credentialCreditField.setText(!isBlank(editNode.getString("credit")) ? editNode.getString("credit") : "");
			credentialTransferField.setText(!isBlank(editNode.getString("transfer")) ? editNode.getString("transfer") : "");
			adNameField.setText(!isBlank(editNode.getString("addressName")) ? editNode.getString("addressName") : "");
			adZipField.setText(!isBlank(editNode.getString("addressZip")) ? editNode.getString("addressZip") : "");
			adPlaceField.setText(!isBlank(editNode.getString("addressPlace")) ? editNode.getString("addressPlace") : "");
			adStreetField.setText(!isBlank(editNode.getString("addressStreet")) ? editNode.getString("addressStreet") : "");
			adPhoneField.setText(!isBlank(editNode.getString("addressPhone")) ? editNode.getString("addressPhone") : "");
			adMobileField.setText(!isBlank(editNode.getString("mobil")) ? editNode.getString("mobil") : "");
			adEmailField.setText(!isBlank(editNode.getString("email")) ? editNode.getString("email") : "");
			attemptNameField.setText(!isBlank(editNode.getString("attemptName")) ? editNode.getString("attemptName") : "");
			attemptZipField.setText(!isBlank(editNode.getString("attAddressZip")) ? editNode.getString("attAddressZip") : "");
			attemptPlaceField.setText(!isBlank(editNode.getString("attAddressPlace")) ? editNode.getString("attAddressPlace") : "");
			attemptStreetField.setText(!isBlank(editNode.getString("attAddressStreet")) ? editNode.getString("attAddressStreet") : "");
			attemptPhoneField.setText(!isBlank(editNode.getString("attAddressPhone")) ? editNode.getString("attAddressPhone") : "");
			// Choices are selected by the stored displayed text, matched against the lists the
			// dictionary reply already filled.
			attemptBaseActChoice.selectItemByText(!isBlank(editNode.getString("baseActOfAttempt")) ? editNode.getString("baseActOfAttempt") : "");
			attemptJobField.setText(!isBlank(editNode.getString("job")) ? editNode.getString("job") : "");
			// The sum label is restored from the stored numOfDepot, so sending again without
			// touching own or rental keeps that value.
			ownRentalSumLabel.setText(!isBlank(editNode.getString("numOfDepot")) ? editNode.getString("numOfDepot") : "");
			attemptOwnField.setText(!isBlank(editNode.getString("own")) ? editNode.getString("own") : "");
			attemptRentalBonaField.setText(!isBlank(editNode.getString("rentalBona")) ? editNode.getString("rentalBona") : "");
			attemptAvail1Field.setText(!isBlank(editNode.getString("avail1")) ? editNode.getString("avail1") : "");
			attemptInland1Field.setText(!isBlank(editNode.getString("inland1")) ? editNode.getString("inland1") : "");
			attemptAvail2Field.setText(!isBlank(editNode.getString("avail2")) ? editNode.getString("avail2") : "");
			attemptInland2Field.setText(!isBlank(editNode.getString("inland2")) ? editNode.getString("inland2") : "");		
			attemptRentalBonaField.setText(!isBlank(editNode.getString("rentalBona")) ? editNode.getString("rentalBona") : "");
			attemptAvailsPerMonthField.setText(!isBlank(editNode.getString("availsPerMonth")) ? editNode.getString("availsPerMonth") : "");
			demoSexChoice.selectItemByText(!isBlank(editNode.getString("sex")) ? editNode.getString("sex") : "");
			demoMaritalStatusChoice.selectItemByText(!isBlank(editNode.getString("maritalStatus")) ? editNode.getString("maritalStatus") : "");
			demoHouseOfYouChoice.selectItemByText(!isBlank(editNode.getString("houseOfYou")) ? editNode.getString("houseOfYou") : "");
			demoNumOfDependantsField.setText(!isBlank(editNode.getString("numOfDependants")) ? editNode.getString("numOfDependants") : "");
			demoScholasticChoice.selectItemByText(!isBlank(editNode.getString("scholasticGraduate")) ? editNode.getString("scholasticGraduate") : "");
			// Checkbox states are restored; the hidden answer labels are updated only through
			// onCheckboxChanged.
			demoLifeAssuranceCheckbox.setState(editNode.getBoolean("lifeAssurance"));
			demoPensionAssuranceCheckbox.setState(editNode.getBoolean("pensionAssurance"));
			demoComputerCheckbox.setState(editNode.getBoolean("haveAComputer"));
			demoMobileCheckbox.setState(editNode.getBoolean("haveAMobile"));
			demoInternetCheckbox.setState(editNode.getBoolean("haveAInternet"));

			bankOtherRelationField.setText(!isBlank(editNode.getString("otherBankRelation")) ? editNode.getString("otherBankRelation") : "");
			bankCredenceInstitute1Field.setText(!isBlank(editNode.getString("credenceInstitute1")) ? editNode.getString("credenceInstitute1") : "");
			bankValueOfCredence1Field.setText(!isBlank(editNode.getString("valueOfCredence1")) ? editNode.getString("valueOfCredence1") : "");
			bankCredenceInstitute2Field.setText(!isBlank(editNode.getString("credenceInstitute2")) ? editNode.getString("credenceInstitute2") : "");
			bankValueOfCredence2Field.setText(!isBlank(editNode.getString("valueOfCredence2")) ? editNode.getString("valueOfCredence2") : "");
			// A stored otherCard that is absent selects by an empty string.
			bankOtherCardChoice.selectItemByText(!isBlank(editNode.getString("otherCard")) ? editNode.getString("otherCard") : "");
			adAccessTimeFromField.setText(!isBlank(editNode.getString("accessTimeFrom")) ? editNode.getString("accessTimeFrom") : "");
			adAccessTimeToField.setText(!isBlank(editNode.getString("accessTimeTo")) ? editNode.getString("accessTimeTo") : "");

			// Editing starts on the credit page. Hiding back keeps the user from returning to the
			// prospectus, and resetFonts shows it again.
			credentialBackButton.setVisible(false);
			showPage(CREDENTIAL_PAGE);
		} else { //PRIVÁT --------------------------
			// The private branch restores the private fields with the same blank-to-empty rule.
			credentialPrivCreditField.setText(!isBlank(editNode.getString("credit")) ? editNode.getString("credit") : "");
			credentialPrivTransferField.setText(!isBlank(editNode.getString("transfer")) ? editNode.getString("transfer") : "");

			adPrivNameField.setText(!isBlank(editNode.getString("addressName")) ? editNode.getString("addressName") : "");
			adPrivZipField.setText(!isBlank(editNode.getString("addressZip")) ? editNode.getString("addressZip") : "");
			adPrivPlaceField.setText(!isBlank(editNode.getString("addressPlace")) ? editNode.getString("addressPlace") : "");
			adPrivStreetField.setText(!isBlank(editNode.getString("addressStreet")) ? editNode.getString("addressStreet") : "");
			adPrivPhoneField.setText(!isBlank(editNode.getString("addressPhone")) ? editNode.getString("addressPhone") : "");
			adPrivMobileField.setText(!isBlank(editNode.getString("mobil")) ? editNode.getString("mobil") : "");
			adPrivEmailField.setText(!isBlank(editNode.getString("email")) ? editNode.getString("email") : "");

			// Private demographic choices are selected by stored text.
			demoPrivSexChoice.selectItemByText(!isBlank(editNode.getString("sex")) ? editNode.getString("sex") : "");
			demoPrivMaritalStatusChoice.selectItemByText(!isBlank(editNode.getString("maritalStatus")) ? editNode.getString("maritalStatus") : "");
			demoPrivHouseOfYouChoice.selectItemByText(!isBlank(editNode.getString("houseOfYou")) ? editNode.getString("houseOfYou") : "");
			demoPrivNumOfDependantsField.setText(!isBlank(editNode.getString("numOfDependants")) ? editNode.getString("numOfDependants") : "");

			try {
				if (!isBlank(editNode.getString("credit")))
					demoPrivHowLongLivesField.setText(dateFormat30.format(editNode.getDate("howLongLives")));

			} catch (Exception e) {
				Debug.log("date parse",e);
			}

			demoPrivScholasticChoice.selectItemByText(!isBlank(editNode.getString("scholasticGraduate")) ? editNode.getString("scholasticGraduate") : "");

			demoPrivLifeAssuranceCheckbox.setState(editNode.getBoolean("lifeAssurance"));
			demoPrivPensionAssuranceCheckbox.setState(editNode.getBoolean("pensionAssurance"));
			demoPrivComputerCheckbox.setState(editNode.getBoolean("haveAComputer"));
			demoPrivMobileCheckbox.setState(editNode.getBoolean("haveAMobile"));
			demoPrivInternetCheckbox.setState(editNode.getBoolean("haveAInternet"));

			// The bank relation and card are restored by text into their dictionary choices.
			bankPrivOtherRelationChoice.selectItemByText(!isBlank(editNode.getString("otherBankRelation")) ? editNode.getString("otherBankRelation") : "");
			bankPrivOtherCardChoice.selectItemByText(!isBlank(editNode.getString("otherCard")) ? editNode.getString("otherCard") : "");

			// Munkahelyi adatok
			workplaceNameField.setText(!isBlank(editNode.getString("nameOfWorkplace")) ? editNode.getString("nameOfWorkplace") : "");
			// Workplace fields take their stored strings.
			workplaceZipField.setText(!isBlank(editNode.getString("addressOfWorkplaceZip")) ? editNode.getString("addressOfWorkplaceZip") : "");
			workplaceCityField.setText(!isBlank(editNode.getString("addressOfWorkplaceCity")) ? editNode.getString("addressOfWorkplaceCity") : "");
			workplaceStreetField.setText(!isBlank(editNode.getString("addressOfWorkplaceStreet")) ? editNode.getString("addressOfWorkplaceStreet") : "");
			workplacePhoneField.setText(!isBlank(editNode.getString("phoneOfWorkplace")) ? editNode.getString("phoneOfWorkplace") : "");
			workplaceBaseActChoice.selectItemByText(!isBlank(editNode.getString("baseActOfEmployer")) ? editNode.getString("baseActOfEmployer") : "");
			workplaceTypeOfLabourChoice.selectItemByText(!isBlank(editNode.getString("typeOfLabour")) ? editNode.getString("typeOfLabour") : "");
			// onChoiceChanged is called directly after the type of labour is restored, so the
			// workplace required flags follow the stored value before the user moves on.
			onChoiceChanged(workplacePriv2Page, "typeoflabourpp");

			workplaceJobChoice.selectItemByText(!isBlank(editNode.getString("job")) ? editNode.getString("job") : "");
			workplaceAllotmentChoice.selectItemByText(!isBlank(editNode.getString("allotment")) ? editNode.getString("allotment") : "");

			// Work start and duration go back as the raw text that was sent.
			workplaceHowLongWorkingField.setText(!isBlank(editNode.getString("howLongWorking")) ? editNode.getString("howLongWorking") : "");
			workplacePrevLabDurationField.setText(!isBlank(editNode.getString("prevLabDuration")) ? editNode.getString("prevLabDuration") : "");	
			workplaceAvailsPerMonthField.setText(!isBlank(editNode.getString("availsPerMonth")) ? editNode.getString("availsPerMonth") : "");	


			adPrivAccessTimeFromField.setText(!isBlank(editNode.getString("accessTimeFrom")) ? editNode.getString("accessTimeFrom") : "");
			adPrivAccessTimeToField.setText(!isBlank(editNode.getString("accessTimeTo")) ? editNode.getString("accessTimeTo") : "");

			workplaceHRNameField.setText(!isBlank(editNode.getString("nameOfHRPP")) ? editNode.getString("nameOfHRPP") : "");
			workplaceHRPhoneField.setText(!isBlank(editNode.getString("phoneOfHRPP")) ? editNode.getString("phoneOfHRPP") : "");

			// Private editing starts on the credit page with back hidden, as in the entrepreneur
			// branch.
			credentialPrivBackButton.setVisible(false);
			showPage(CREDENTIAL_PRIV);
		}
	}
	
	/**
	 * True when transactionStatus is a substring of KE: KE itself, K, E, or an empty status. A
	 * null status gives false.
	 */
	@Override
	public boolean hasKeStatus() {
 		if (transactionStatus != null &&
 			"KE".indexOf(transactionStatus) >= 0) {
 			return true;
 		}

 		return false;
	}

	/**
	 * True when transactionStatus is a substring of RE: RE, R, E, or an empty status. A null
	 * status gives false.
	 */
	@Override
 	public boolean hasReStatus() {

 		if (transactionStatus != null &&
 			"RE".indexOf(transactionStatus) >= 0) {
 			return true;
 		}

 		return false;
	}	
}
