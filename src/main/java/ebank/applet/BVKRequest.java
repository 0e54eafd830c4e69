/*
 * Drives a multi-page applet wizard that collects a card request, either for a main card over
 * seven input pages or for an associated card over three, sends it to the server and shows the
 * outcome, and also shows a stored request on read-only summary pages. init builds all 22 pages
 * once, and their order fixes the indices that every showPage call uses. resetFonts, and
 * handleErrorResponse for a failed request, ask the dictionary cache for data, and
 * onRequestPerformed then runs a fixed chain. Dictionary rows fill the choices, the sign-flag
 * answer sets the checkboxes, context.pendingNode prefills the form, formNode takes a snapshot,
 * and in state 3 fillFromRequest restores the failed request. onButtonPressed validates each page
 * before moving by index, and the last page's sendtobank builds a SimpleNode that is created and
 * then dispatched. showResult and handleResponse fill the summary labels from a request item and
 * open its first summary page.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.InternetBankCalendar;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Most state moves between methods through fields. The input pages keep what was typed, formNode
 * and requestNode hold the baseline and the failed request, and mainCard and the two checkbox
 * pairs carry choices made on the input pages forward to the server answers handled in
 * onRequestPerformed.
 */
public class BVKRequest extends BaseTransactionFunction {

	/**
	 * Date formats loaded from resources in init. dateFormat8 converts real dates: the birth
	 * dates, the calendar and the contract period. shortDateParser1 and shortDateFormat1 reparse
	 * and reformat the domicileSince and workFrom strings of a stored request for display.
	 */
	private IDateFormat shortDateParser1;
	private IDateFormat shortDateParser;
	private IDateFormat shortDateFormat1;
	private IDateFormat dateFormat8;
	private IDateFormat shortDateParser2;
	private IDateFormat shortDateFormat;
	/**
	 * Failed request passed to handleErrorResponse; fillFromRequest reads
	 * transactions.transactionRequest.item from it. handleErrorResponse is the only method here
	 * that assigns it, so it stays null until that method has run.
	 */
	private SimpleNode requestNode;
	
    /**
     * Six buttons per summary page, all created in init with this class as listener.
     * setButtonsVisible decides which of them show and work, and showResult moves the ten Delete
     * buttons over to an outside listener.
     */
    private IBitmapButton summaryPageOkButton;
    private IBitmapButton summaryPageCancelButton;
    private IBitmapButton summaryPageDeleteButton;
    private IBitmapButton summaryPagePrintSaveButton;
    private IBitmapButton summaryPageNextButton;
    private IBitmapButton summaryPageBackButton;
    private IBitmapButton summaryPage2OkButton;
    private IBitmapButton summaryPage2CancelButton;
    private IBitmapButton summaryPage2DeleteButton;
    private IBitmapButton summaryPage2PrintSaveButton;
    private IBitmapButton summaryPage2NextButton;
    private IBitmapButton summaryPage2BackButton;
    private IBitmapButton summaryPage3OkButton;
    private IBitmapButton summaryPage3CancelButton;
    private IBitmapButton summaryPage3DeleteButton;
    private IBitmapButton summaryPage3PrintSaveButton;
    private IBitmapButton summaryPage3NextButton;
    private IBitmapButton summaryPage3BackButton;
    private IBitmapButton summaryPage4OkButton;
    private IBitmapButton summaryPage4CancelButton;
    private IBitmapButton summaryPage4DeleteButton;
    private IBitmapButton summaryPage4PrintSaveButton;
    private IBitmapButton summaryPage4NextButton;
    private IBitmapButton summaryPage4BackButton;
    private IBitmapButton summaryPage5OkButton;
    private IBitmapButton summaryPage5CancelButton;
    private IBitmapButton summaryPage5DeleteButton;
    private IBitmapButton summaryPage5PrintSaveButton;
    private IBitmapButton summaryPage5NextButton;
    private IBitmapButton summaryPage5BackButton;
    private IBitmapButton summaryPage6OkButton;
    private IBitmapButton summaryPage6CancelButton;
    private IBitmapButton summaryPage6DeleteButton;
    private IBitmapButton summaryPage6PrintSaveButton;
    private IBitmapButton summaryPage6NextButton;
    private IBitmapButton summaryPage6BackButton;
    private IBitmapButton summaryPage7OkButton;
    private IBitmapButton summaryPage7CancelButton;
    private IBitmapButton summaryPage7DeleteButton;
    private IBitmapButton summaryPage7PrintSaveButton;
    private IBitmapButton summaryPage7NextButton;
    private IBitmapButton summaryPage7BackButton;
    private IBitmapButton summaryAssociatedPageOkButton;
    private IBitmapButton summaryAssociatedPageCancelButton;
    private IBitmapButton summaryAssociatedPageDeleteButton;
    private IBitmapButton summaryAssociatedPagePrintSaveButton;
    private IBitmapButton summaryAssociatedPageNextButton;
    private IBitmapButton summaryAssociatedPageBackButton;
    private IBitmapButton summaryAssociatedPage2OkButton;
    private IBitmapButton summaryAssociatedPage2CancelButton;
    private IBitmapButton summaryAssociatedPage2DeleteButton;
    private IBitmapButton summaryAssociatedPage2PrintSaveButton;
    private IBitmapButton summaryAssociatedPage2NextButton;
    private IBitmapButton summaryAssociatedPage2BackButton;
    private IBitmapButton summaryAssociatedPage3OkButton;
    private IBitmapButton summaryAssociatedPage3CancelButton;
    private IBitmapButton summaryAssociatedPage3DeleteButton;
    private IBitmapButton summaryAssociatedPage3PrintSaveButton;
    private IBitmapButton summaryAssociatedPage3NextButton;
    private IBitmapButton summaryAssociatedPage3BackButton;
    /**
     * Read-only labels of the summary pages, written only by fillSummaryLabels from a request
     * item; each one repeats an input field of the matching input page under the same text key.
     */
    private ILabel summaryAssociatedPage3OwnerLabel;
    private ILabel summaryAssociatedPage3NameLabel;
    private BasePage summaryAssociatedPage3;
    private ILabel summaryAssociatedPageMaidenNameLabel;
    private ILabel summaryAssociatedPageFirstNameLabel;
    private ILabel summaryAssociatedPageLastNameLabel;
    private ILabel summaryAssociatedPageGenderLabel;
    private ILabel summaryAssociatedPagePrimaryCardIdLabel;
    private ILabel summaryAssociatedPagePrimaryHolderNameLabel;
    private BasePage summaryAssociatedPage2;
    private ILabel summaryAssociatedPage2EmailLabel;
    private ILabel summaryAssociatedPage2FaxNumberLabel;
    private ILabel summaryAssociatedPage2MobileNumberLabel;
    private ILabel summaryAssociatedPage2PhoneNumberLabel;
    private ILabel summaryAssociatedPage2PassportLabel;
    private ILabel summaryAssociatedPage2IssuerLabel;
    private ILabel summaryAssociatedPage2IdCardNumberLabel;
    private ILabel summaryAssociatedPage2MothersNameLabel;
    private ILabel summaryAssociatedPageBirthDateLabel;
    private ILabel summaryAssociatedPageBirthPlaceLabel;
    private ILabel summaryAssociatedPageNationalityLabel;
    private BasePage summaryAssociatedPage;
    private BasePage summaryPage7;
    private ILabel summaryPage7AdminPhoneNumberLabel;
    private ILabel summaryPage7AdminNameLabel;
    private ILabel summaryPage7ContractPeriodLabel;
    private ILabel summaryPage7ContractTypeLabel;
    private ILabel summaryPage7ProportionLabel;
    private ILabel summaryPage7DeductionsLabel;
    private ILabel summaryPage7MonthlyAmountLabel;
    private BasePage summaryPage6;
    private ILabel summaryPage6PositionLabel;
    private ILabel summaryPage6OccupationLabel;
    private ILabel summaryPage6LastEmploymentDurationLabel;
    private ILabel summaryPage6EmploymentStartDateLabel;
    private ILabel summaryPage6EmployingEmailLabel;
    private ILabel summaryPage6EmployingMobileNumberLabel;
    private ILabel summaryPage6EmployingFaxNumberLabel;
    private ILabel summaryPage6EmployingPhoneNumber2Label;
    private ILabel summaryPage6EmployingPhoneNumberLabel;
    private BasePage summaryPage5;
    private ILabel summaryPage5EmployingAddress2Label;
    private ILabel summaryPage5EmployingAddressLabel;
    private ILabel summaryPage5EmployingTaxNumberLabel;
    private ILabel summaryPage5EmployingActivityLabel;
    private ILabel summaryPage5EmployingNameLabel;
    private ILabel summaryPage5EmploymentTypeLabel;
    private BasePage summaryPage4;
    private ILabel summaryPage4OtherEstateLabel;
    private ILabel summaryPage4QualificationsLabel;
    private ILabel summaryPage4HouseOfYouLabel;
    private ILabel summaryPage4DomicileStartLabel;
    private ILabel summaryPage4DependantsLabel;
    private ILabel summaryPage4MaritalStatusLabel;
    private BasePage summaryPage3;
    private ILabel summaryPage3EmailLabel;
    private ILabel summaryPage3FaxNumberLabel;
    private ILabel summaryPage3MobileNumberLabel;
    private ILabel summaryPage3PhoneNumberLabel;
    private ILabel summaryPage3NotificationAddressLabel;
    private ILabel summaryPage3NotificationNameLabel;
    private ILabel summaryPage3ResidenceLabel;
    private ILabel summaryPage3PassportLabel;
    private ILabel summaryPage3IssuerLabel;
    private BasePage summaryPage2;
    private ILabel summaryPage2IdCardNumberLabel;
    private ILabel summaryPage2MothersNameLabel;
    private ILabel summaryPage2NationalityLabel;
    private ILabel summaryPage2BirthDateLabel;
    private ILabel summaryPage2BirthPlaceLabel;
    private ILabel summaryPage2MaidenNameLabel;
    private ILabel summaryPage2FirstNameLabel;
    private ILabel summaryPage2LastNameLabel;
    private ILabel summaryPage2GenderLabel;
    private BasePage summaryPage;
    /**
     * Inline style attribute text for a 1px solid border in #ff0000, protected so subclasses can
     * read or replace it.
     */
    protected String errorBorderStyle = "style=\"border-width:1px; border-color:#ff0000; border-style:solid;\"";
    private ILabel summaryPageMobileNumberLabel;
    private ILabel summaryPageMobileBankLabel;
    private ILabel summaryPageNameLabel;
    private ILabel summaryPagePayTypeLabel;
    /**
     * Status string from the latest create or dispatch answer; resetFonts sets it back to null,
     * handleErrorResponse leaves it.
     */
    private String transactionStatus;
    /**
     * Two sign and book pairs: the associated pair sits on associatedPage3 and the other on
     * incomePage. Both get their starting state from the getDefaultSignFlags answer, and the pair
     * of the submitted flow supplies the sign and book flags of the dispatch request.
     */
    private ICheckbox bookCheckboxAssociated;
    private ICheckbox signCheckboxAssociated;
    private ICheckbox bookCheckbox;
    private ICheckbox signCheckbox;

	private IBitmapButton printButton;
	/**
	 * The Delete listener given to the last showResult call.
	 */
	private ActionListener summaryDeleteListener;
    /**
     * Snapshot of pages 1 to 7, rebuilt on each getDefaultSignFlags answer after the pendingNode
     * prefill and before fillFromRequest. The main-card submit hands it to markChangedFields as
     * the baseline for the new request.
     */
    private SimpleNode formNode;
    protected BasePage mainPage;
    /**
     * Offers the values "F" and "T" once resetFonts has filled it; the mainPage away branch and
     * fillFromRequest use it to pick the main or associated path.
     */
    protected IChoice cardTypeChoice;
    /**
     * URLs for the three link buttons, each paired with the dictionary code that openUrl logs.
     * They are set from the rows of dictionaryKeys[0] and stay null until the getDictionaryData
     * answer has been handled.
     */
    protected String infoUrl;
    protected String infoKey;
    protected String reviewUrl;
    protected String reviewKey;
    protected String conditionsUrl;
    protected String conditionsKey;
    protected BasePage mainPersonalPage;
    protected IChoice payTypeChoice;
    protected ITextField nameField;
    protected ITextField mobileNumberField;
    protected IChoice mobileBankChoice;
    protected BasePage personalPage;
    protected IChoice genderChoice;
    protected ITextField lastNameField;
    protected ITextField firstNameField;
    protected ITextField maidenNameField;
    protected ITextField birthPlaceField;
    protected ITextField birthDateField;
    protected IChoice nationalityChoice;
    protected ITextField mothersNameField;
    protected ITextField idCardNumberField;
    protected BasePage contactPage;
    protected ITextField issuerField;
    protected ITextField passportField;
    protected ITextField residenceField;
    protected ITextField notificationNameField;
    protected ITextField notificationAddressField;
    protected ITextField phoneNumberField;
    protected ITextField mobilePhoneField;
    protected ITextField faxNumberField;
    protected ITextField emailField;
    protected BasePage maritalPage;
    protected IChoice maritalStatusChoice;
    protected ITextField dependantsField;
    protected ITextField domicileSinceField;
    protected IChoice residenceStatusChoice;
    protected IChoice qualificationsChoice;
    protected IChoice otherEstateChoice;
    protected BasePage employmentPage;
    protected IChoice employmentTypeChoice;
    protected ITextField employmentNameField;
    protected ITextField employmentActivityField;
    protected ITextField employerTaxNumberField;
    protected ITextField employerAddressField;
    protected ITextField workAddressField;
    protected BasePage employmentContactPage;
    protected ITextField workPhoneField;
    protected ITextField workDirectPhoneField;
    protected ITextField workFaxField;
    protected ITextField workMobileField;
    protected ITextField workEmailField;
    protected ITextField employmentStartDateField;
    protected ITextField previousWorkTimeField;
    protected IChoice occupationChoice;
    protected IChoice positionChoice;
    protected BasePage incomePage;
    protected ITextField monthlyAmountField;
    protected ITextField deductionsField;
    protected IChoice proportionChoice;
    protected IChoice contractTypeChoice;
    protected ITextField contractPeriodFromField;
    protected ITextField contractPeriodToField;
    protected ITextField administratorNameField;
    protected ITextField administratorPhoneField;
    protected BasePage associatedPage;
    protected ITextField primaryHolderNameField;
    protected ITextField primaryCardIdField;
    protected IChoice associatedGenderChoice;
    protected ITextField associatedLastNameField;
    protected ITextField associatedFirstNameField;
    protected ITextField associatedMaidenNameField;
    protected ITextField associatedBirthPlaceField;
    protected ITextField associatedBirthDateField;
    protected IChoice associatedNationalityChoice;
    protected BasePage associatedPage2;
    protected ITextField associatedMothersNameField;
    protected ITextField associatedIdCardNumberField;
    protected ITextField associatedIssuerField;
    protected ITextField associatedPassportField;
    protected ITextField associatedPhoneNumberField;
    protected ITextField associatedMobileField;
    protected ITextField associatedFaxNumberField;
    protected ITextField associatedEmailField;
    protected BasePage associatedPage3;
    protected ITextField associatedNameField;
    protected IChoice cardOwnerRelationChoice;
    protected BasePage resultPage;
    protected ILabel resultNameLabel;
    protected ILabel resultDateLabel;
    protected ILabel resultOwnerLabel;
    protected ILabel resultCardTypeLabel;
    /**
     * Set when mainPage's away step picks a path: true for the main card. dispatchTransactions
     * reads it to choose which name fields fill the result page.
     */
    protected boolean mainCard;
    /**
     * Popup calendar bound to birthDateField, hidden until personalPage reports the calendar
     * action.
     */
    InternetBankCalendar calendar;

    /**
     * The order of this array matters. onRequestPerformed reads index 0 as the link URL rows and
     * passes indices 1 to 9 to fillChoice for fixed choices: index 1 feeds both gender choices,
     * index 2 both nationality choices, and index 9 cardOwnerRelationChoice. resetFonts and
     * handleErrorResponse request the whole array at once.
     */
    private static DictionaryKey dictionaryKeys[] = {
		new DictionaryKey("getFunctionUrls", new String[] { "BVKREV", "BVKCON", "BVKINFO" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "NEME" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "ALLAMPOLGARSAG" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "CSALADIALLAPOT" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "LAKASJOG" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "VEGZETTSEG" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "MUNKAVISZJELLEGE" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "FOGLALKOZAS" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "BEOSZTAS" }), 
    	new DictionaryKey("getDictionaryEntrys", new String[] { "HOZZATARTOZO" }) 
	};

	/**
	 * Builds every page once, in the order that fixes their showPage indices. Each input page ends
	 * with cancel, back and a forward button (away, or sendtobank on the last page of a path) in
	 * slots 0, 1 and 2 of three. Every button gets this class as its listener, so presses reach
	 * onButtonPressed with the page as caller.
	 */
	@Override
	public void init()
	{
		// The formats are loaded first because the calendar and employmentStartDateField further
		// down receive dateFormat8 and shortDateFormat1 as objects.
		shortDateFormat = (IDateFormat) resources.getObject("format.shortdate");
		shortDateParser2 = (IDateFormat) resources.getObject("format.shortdateparser2");
		dateFormat8 = (IDateFormat) resources.getObject("format.date");
		shortDateFormat1 = (IDateFormat) resources.getObject("format.shortdate1");
		shortDateParser1 = (IDateFormat) resources.getObject("format.shortdateparser1");
		shortDateParser = (IDateFormat)resources.getObject("format.shortdateparser");
		
		// Shared title box: x 0, y 40, width 490. rheight 160 is used only for the note on
		// mainPage; the other page titles are 20 high.
		int rx = 0;
        int ry = 40;
        int rwidth = 490;
        int rheight = 160;
		// Pages are numbered in addPage order and every showPage call relies on it. Index 0 is
		// mainPage, 1 to 7 are the main-card pages, 8 to 10 the associated pages, 11 is
		// resultPage, 12 to 18 are the main summary pages and 19 to 21 the associated summary
		// pages. Inserting a page shifts every later index, and the numbers in onButtonPressed,
		// fillFromRequest, showResult and handleResponse would need the same shift.
		addPage(mainPage = new BasePage(), "Select");
		mainPage.defaultLength = 0.5D;
        mainPage.addAlignedLabel("notebvk", 0, rx, ry, rwidth, rheight);
        // Three link buttons; onButtonPressed maps each name to its URL and code pair loaded from
        // the dictionary.
        mainPage.addButtonWithStyle("linkinformation", 100, 210, 310, 20, this, 10);
        mainPage.addButtonWithStyle("linkreview", 100, 230, 310, 20, this, 10);
        mainPage.addButtonWithStyle("linkconditions", 100, 260, 310, 20, this, 10);
        // Filled in resetFonts with the two card types. Its value alone decides whether away leads
        // to page 1 or page 8.
        cardTypeChoice = mainPage.addLabeledChoice("cardtype", 1536, 0, 0, 180, 280, 130, 20, null, null);
        // The first page has only two buttons, so slots come from createSlotPositions(2). away
        // takes the higher slot and cancel slot 0, the same pattern as the three-button pages,
        // where the forward button takes the highest slot.
        mainPage.addButton("away", createSlotPositions(2)[1], 9999, 110, 20, this);
        mainPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        addPage(mainPersonalPage = new BasePage(), "Main");
        mainPersonalPage.addAlignedLabel("maintitle", 0, rx, ry, rwidth, 20);
        // The array passed here carries "payTypeValue" and "payType". A non-empty "payType" in a
        // request item is what fillSummaryLabels and fillFromRequest take as the mark of a
        // main-card request.
        payTypeChoice = mainPersonalPage.addLabeledChoice("paytype", 1536, 0, 0, 260, 70, 270, 20, null, new String[] { "payTypeValue", null, "payType", null, null });
        // The length limit of 23 goes with the mask "1..23X" set two lines down. The help icon is
        // placed at the field's right edge from its bounds, so the field has to exist before
        // addHelp is called.
        nameField = mainPersonalPage.addLabeledTextField(23, "name", 514, 0, 0, 260, 100, 270, 20, null, "name", null);
        Rectangle r = nameField.getBounds();
        mainPersonalPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.shoppingcard.application.nev"));
        nameField.setMask("1..23X");
        // When its value is "N", onChoiceChanged makes mobileNumberField required. This row is
        // placed differently from the others: x 410 and 40 high.
        mobileBankChoice = mainPersonalPage.addLabeledChoice("mobilbank", 1536, 0, 0, 410, 130, 100, 40, null, new String[] { "mobileBankValue", null, "mobileBank", null, null });
        mobileNumberField = mainPersonalPage.addLabeledTextField(20, "mobilnumbera", 528, 0, 0, 260, 160, 270, 20, null, "mobileBankNumber", null);
        mainPersonalPage.addButton("away", createSlotPositions(3)[2], 9999, 110, 20, this);
        mainPersonalPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        mainPersonalPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(personalPage = new BasePage(), "Main2");
        r = personalPage.addAlignedLabel("maintitle2", 0, rx, ry, rwidth, 20).getBounds();
        personalPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.shoppingcard.application.felirat3"));
        genderChoice = personalPage.addLabeledChoice("male", 1536, 0, 0, 260, 70, 250, 20, null, new String[] { "genderValue", null, "gender", null, null });
        lastNameField = personalPage.addLabeledTextField(50, "lastname", 514, 0, 0, 260, 100, 250, 20, null, "lastName", "lastName");
        firstNameField = personalPage.addLabeledTextField(50, "firstname", 514, 0, 0, 260, 130, 250, 20, null, "firstName", "firstName");
        maidenNameField = personalPage.addLabeledTextField(50, "maidenname", 514, 0, 0, 260, 160, 250, 20, null, "maidenName", "maidenName");
        birthPlaceField = personalPage.addLabeledTextField(50, "birthplace", 514, 0, 0, 260, 190, 250, 20, null, "birthPlace", "birthPlace");
        // This is the only birth date field created with this class as listener. personalPage then
        // reports a "smallcalendarbirthdate" action, which onButtonPressed answers by opening the
        // calendar on this field.
        birthDateField = personalPage.addLabeledTextField(50, "birthdate", 516, 0, 0, 260, 220, 250, 20, this, "birthDate", "birthDate");
        nationalityChoice = personalPage.addLabeledChoice("nationality", 1536, 0, 0, 260, 250, 250, 20, null, new String[] { "nationalityValue", null, "nationality", null, null });
        mothersNameField = personalPage.addLabeledTextField(50, "mothersname", 514, 0, 0, 260, 280, 250, 20, null, "mothersName", "mothersName");
        idCardNumberField = personalPage.addLabeledTextField(50, "idcardnumber", 514, 0, 0, 260, 310, 250, 20, null, "idNumber", "identityCard");
        personalPage.addButton("away", createSlotPositions(3)[2], 9999, 110, 20, this);
        personalPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        personalPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        // The calendar writes into birthDateField using dateFormat8 and starts from
        // context.startTime. Its base year is 1900, and it stays hidden until it is opened.
        calendar = personalPage.addCalendar(context.startTime, this, birthDateField, dateFormat8);
        calendar.setBaseYear(1900);
        calendar.setVisible(false);
        addPage(contactPage = new BasePage(), "Main3");
        contactPage.addAlignedLabel("maintitle2", 0, rx, ry, rwidth, 20);
        issuerField = contactPage.addLabeledTextField(50, "issuer", 514, 0, 0, 260, 70, 250, 20, null, "issuer", "authorizableFrom");
        passportField = contactPage.addLabeledTextField(50, "passport", 514, 0, 0, 260, 100, 250, 20, null, "passportNo", "passport");
        residenceField = contactPage.addLabeledTextField(50, "residence", 514, 0, 0, 260, 130, 250, 20, null, "residenceAddress", null);
        notificationNameField = contactPage.addLabeledTextField(50, "notificationname", 2, 0, 0, 260, 160, 250, 20, null, "notificationName", "notificationName");
        notificationAddressField = contactPage.addLabeledTextField(50, "notificationaddress", 2, 0, 0, 260, 190, 250, 20, null, "notificationAddress", null);
        phoneNumberField = contactPage.addLabeledTextField(20, "phonenumber", 16, 0, 0, 260, 220, 250, 20, null, "phoneNumber", null);
        mobilePhoneField = contactPage.addLabeledTextField(20, "mobilnumber", 16, 0, 0, 260, 250, 250, 20, null, "mobilePhoneNumber", null);
        faxNumberField = contactPage.addLabeledTextField(20, "faxnumber", 16, 0, 0, 260, 280, 250, 20, null, "faxNumber", null);
        emailField = contactPage.addLabeledTextField(50, "email", 2, 0, 0, 260, 310, 250, 20, null, "emailAddress", "email");
        contactPage.addButton("away", createSlotPositions(3)[2], 9999, 110, 20, this);
        contactPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        contactPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(maritalPage = new BasePage(), "Main4");
        maritalPage.addAlignedLabel("maintitle2", 0, rx, ry, rwidth, 20);
        maritalStatusChoice = maritalPage.addLabeledChoice("maritalstatus", 1536, 0, 0, 260, 70, 250, 20, null, new String[] { "maritalStatusValue", null, "maritalStatus", null, null });
        // At most two characters under mask "1..2N". DecimalFormat "#0" shows a whole number
        // without grouping or decimals, so the value 3 is shown as "3".
        dependantsField = maritalPage.addLabeledTextField(2, "dependants", 524, 0, 0, 260, 100, 250, 20, null, "dependants", null);
        dependantsField.setMask("1..2N");
        dependantsField.setFormat(new DecimalFormat("#0"));
        // Ten characters long. When maritalPage is left, the text is parsed with the
        // "format.shortdate1" format and must not lie after today.
        domicileSinceField = maritalPage.addLabeledTextField(10, "domicilestart", 527, 0, 0, 260, 130, 250, 20, null, "domicileSince", null);
        residenceStatusChoice = maritalPage.addLabeledChoice("houseofyou", 1536, 0, 0, 260, 160, 250, 20, null, new String[] { "residenceStatusValue", null, "residenceStatus", null, null });
        qualificationsChoice = maritalPage.addLabeledChoice("qualifications", 1536, 0, 0, 260, 190, 250, 20, null, new String[] { "qualificationsValue", null, "qualifications", null, null });
        otherEstateChoice = maritalPage.addLabeledChoice("otherestate", 1536, 0, 0, 260, 220, 250, 20, null, new String[] { "haveOtherEstateValue", null, "haveOtherEstate", null, null });
        maritalPage.addButton("away", createSlotPositions(3)[2], 9999, 110, 20, this);
        maritalPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        maritalPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(employmentPage = new BasePage(), "Main5");
        r = employmentPage.addAlignedLabel("maintitle3", 0, rx, ry, rwidth, 20).getBounds();
        employmentPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.shoppingcard.application.felirat5"));
        employmentTypeChoice = employmentPage.addLabeledChoice("employmenttype", 1536, 0, 0, 260, 70, 250, 20, null, new String[] { "employmentTypeValue", null, "employmentType", null, null });
        employmentNameField = employmentPage.addLabeledTextField(50, "employingname", 514, 0, 0, 260, 100, 250, 20, null, "employmentName", "workplaceName");
        employmentActivityField = employmentPage.addLabeledTextField(50, "employingactivity", 514, 0, 0, 260, 130, 250, 20, null, "employmentActivity", null);
        employerTaxNumberField = employmentPage.addLabeledTextField(50, "employingtaxnumber", 514, 0, 0, 260, 160, 250, 20, null, "employmentTaxNumber", null);
        employerAddressField = employmentPage.addLabeledTextField(50, "employingaddress", 514, 0, 0, 260, 190, 250, 20, null, "employmentAddress", null);
        workAddressField = employmentPage.addLabeledTextField(50, "employingaddress2", 2, 0, 0, 260, 220, 250, 20, null, "workPlaceAddress", null);
        employmentPage.addButton("away", createSlotPositions(3)[2], 9999, 110, 20, this);
        employmentPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        employmentPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(employmentContactPage = new BasePage(), "Main6");
        employmentContactPage.addAlignedLabel("maintitle3", 0, rx, ry, rwidth, 20);
        workPhoneField = employmentContactPage.addLabeledTextField(20, "employingphonenumber", 16, 0, 0, 260, 70, 250, 20, null, "workMainPhoneNumber", null);
        workDirectPhoneField = employmentContactPage.addLabeledTextField(20, "employingphonenumber2", 16, 0, 0, 260, 100, 250, 20, null, "workDirectPhoneNumber", null);
        workFaxField = employmentContactPage.addLabeledTextField(20, "employingfaxnumber", 16, 0, 0, 260, 130, 250, 20, null, "workFaxNumber", null);
        workMobileField = employmentContactPage.addLabeledTextField(20, "employingmobilnumber", 16, 0, 0, 260, 160, 250, 20, null, "workMobilePhone", null);
        workEmailField = employmentContactPage.addLabeledTextField(50, "employingemail", 2, 0, 0, 260, 190, 250, 20, null, "workEmail", null);
        // Shows its date with shortDateFormat1; onButtonPressed parses the text with the format
        // stored under the same resource key, so display and parsing use one pattern.
        employmentStartDateField = employmentContactPage.addLabeledTextField(10, "employmentstartdate", 527, 0, 0, 260, 220, 250, 20, null, "workFrom", null);
        employmentStartDateField.setFormat(shortDateFormat1);
        // The mask comes from the "mask.shortdate" resource. onButtonPressed checks the text as
        // two digits, a separator, two digits and a separator, and the submit sends it with the
        // separators removed.
        previousWorkTimeField = employmentContactPage.addLabeledTextField(10, "lastemploymentduration", 512, 0, 0, 260, 250, 250, 20, null, "previousWorkTime", null);
        previousWorkTimeField.setMask(resources.getString("mask.shortdate"));
        r = previousWorkTimeField.getBounds();
        employmentContactPage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.cardrequest.munkaviszony"));
        occupationChoice = employmentContactPage.addLabeledChoice("occupation", 1536, 0, 0, 260, 280, 250, 20, null, new String[] { "occupationValue", null, "occupation", null, null });
        positionChoice = employmentContactPage.addLabeledChoice("position", 1536, 0, 0, 260, 310, 250, 20, null, new String[] { "positionValue", null, "position", null, null });
        employmentContactPage.addButton("away", createSlotPositions(3)[2], 9999, 110, 20, this);
        employmentContactPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        employmentContactPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(incomePage = new BasePage(), "Main7");
        incomePage.addAlignedLabel("maintitle3", 0, rx, ry, rwidth, 20);
        monthlyAmountField = incomePage.addLabeledTextField(15, "monthlyamount", 513, 0, 0, 260, 70, 250, 20, null, "monthlyAmount", "monthlyNetIncome");
        deductionsField = incomePage.addLabeledTextField(50, "deductions", 514, 0, 0, 260, 100, 250, 20, null, "monthlyRedemption", "monthlyRedemption");
        r = deductionsField.getBounds();
        incomePage.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.shoppingcard.deductions"));
        proportionChoice = incomePage.addLabeledChoice("proportion", 1536, 0, 0, 260, 130, 250, 20, null, new String[] { "proportionValue", null, "proportion", null, null });
        // Only "workContractType" is given as a key. resetFonts fills the values "0" and "1", and
        // "0" makes both contract period fields required, see onChoiceChanged.
        contractTypeChoice = incomePage.addLabeledChoice("contracttype", 1536, 0, 0, 260, 160, 250, 20, null, new String[] { "workContractType", null, null, null, null });
        // The contract period takes one row: the labeled from field at x 260 with its "from" label
        // after it, then the unlabeled to field at x 390 with its "to" label after that.
        contractPeriodFromField = incomePage.addLabeledTextField(15, "contractperiod", 516, 0, 0, 260, 190, 90, 20, null, "workContactDuration", null);
        incomePage.addAlignedLabel("from", 0, 357, 190, 30, 20);
        contractPeriodToField = incomePage.addTextField(15, "todate", 516, 390, 190, 90, 20, null, "toDate", null);
        incomePage.addAlignedLabel("to", 0, 487, 190, 30, 20);
        administratorNameField = incomePage.addLabeledTextField(50, "adminname", 514, 0, 0, 260, 220, 250, 20, null, "workAdministratorName", null);
        administratorPhoneField = incomePage.addLabeledTextField(20, "adminphonenumber", 528, 0, 0, 260, 250, 250, 20, null, "workAdministratorPhone", null);
        // This pair sits at the same spot as the associatedPage3 pair; onCheckboxChanged tells the
        // two apart by the page that raised the change.
        signCheckbox = incomePage.addCheckbox("sign", (ICheckboxGroup)null, 220, 280, 80, 250, (String)null, (String)null);
        bookCheckbox = incomePage.addCheckbox("book", (ICheckboxGroup)null, 320, 280, 80, 250, (String)null, (String)null);
        // Last main-card input page: sendtobank replaces away, and onButtonPressed validates this
        // page and submits all seven.
        incomePage.addButton("sendtobank", createSlotPositions(3)[2], 9999, 110, 20, this);
        incomePage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        incomePage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(associatedPage = new BasePage(), "Associated");
        associatedPage.addAlignedLabel("associatedtitle", 0, rx, ry, rwidth, 20);
        // The associated pages start with the primary holder's name and card number. Many keys
        // repeat those of the main pages (lastName, birthDate and others). Only pages 8 to 10 go
        // into the associated request and only pages 1 to 7 into the main one, so the repeated
        // keys never meet in one node.
        primaryHolderNameField = associatedPage.addLabeledTextField(50, "primaryholdername", 514, 0, 0, 260, 70, 250, 20, null, "cardHolderName", null);
        primaryCardIdField = associatedPage.addLabeledTextField(20, "primarycardid", 530, 0, 0, 260, 100, 250, 20, null, "cardHolderCardNumber", null);
        associatedGenderChoice = associatedPage.addLabeledChoice("male", 1536, 0, 0, 260, 130, 250, 20, null, new String[] { "genderValue", null, "gender", null, null });
        associatedLastNameField = associatedPage.addLabeledTextField(50, "lastname", 514, 0, 0, 260, 160, 250, 20, null, "lastName", null);
        associatedFirstNameField = associatedPage.addLabeledTextField(50, "firstname", 514, 0, 0, 260, 190, 250, 20, null, "firstName", null);
        associatedMaidenNameField = associatedPage.addLabeledTextField(50, "maidenname", 514, 0, 0, 260, 220, 250, 20, null, "maidenName", null);
        associatedBirthPlaceField = associatedPage.addLabeledTextField(50, "birthplace", 514, 0, 0, 260, 250, 250, 20, null, "birthPlace", null);
        associatedBirthDateField = associatedPage.addLabeledTextField(50, "birthdate", 516, 0, 0, 260, 280, 250, 20, null, "birthDate", null);
        associatedNationalityChoice = associatedPage.addLabeledChoice("nationality", 1536, 0, 0, 260, 310, 250, 20, null, new String[] { "nationalityValue", null, "nationality", null, null });
        associatedPage.addButton("away", createSlotPositions(3)[2], 9999, 110, 20, this);
        associatedPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        associatedPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        // away becomes the default button of this page; the main pages 1 to 6 get theirs near the
        // end of init.
        associatedPage.selectDefaultButton("away");
        addPage(associatedPage2 = new BasePage(), "Associated2");
        associatedPage2.addAlignedLabel("associatedtitle", 0, rx, ry, rwidth, 20);
        associatedMothersNameField = associatedPage2.addLabeledTextField(50, "mothersname", 514, 0, 0, 260, 70, 250, 20, null, "mothersName", null);
        associatedIdCardNumberField = associatedPage2.addLabeledTextField(50, "idcardnumber", 514, 0, 0, 260, 100, 250, 20, null, "idNumber", null);
        associatedIssuerField = associatedPage2.addLabeledTextField(50, "issuer", 514, 0, 0, 260, 130, 250, 20, null, "issuer", null);
        associatedPassportField = associatedPage2.addLabeledTextField(50, "passport", 2, 0, 0, 260, 160, 250, 20, null, "passportNo", null);
        associatedPhoneNumberField = associatedPage2.addLabeledTextField(20, "phonenumber", 16, 0, 0, 260, 190, 250, 20, null, "phoneNumber", null);
        associatedMobileField = associatedPage2.addLabeledTextField(20, "mobilnumber", 16, 0, 0, 260, 220, 250, 20, null, "mobilePhoneNumber", null);
        associatedFaxNumberField = associatedPage2.addLabeledTextField(20, "faxnumber", 16, 0, 0, 260, 250, 250, 20, null, "faxNumber", null);
        associatedEmailField = associatedPage2.addLabeledTextField(50, "email", 2, 0, 0, 260, 280, 250, 20, null, "emailAddress", null);
        associatedPage2.addButton("away", createSlotPositions(3)[2], 9999, 110, 20, this);
        associatedPage2.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        associatedPage2.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        associatedPage2.selectDefaultButton("away");
        addPage(associatedPage3 = new BasePage(), "Associated3");
        associatedPage3.addAlignedLabel("associatedtitle", 0, rx, ry, rwidth, 20);
        // Name field with the same length limit of 23 as nameField on the main path, plus its own
        // help icon placed from its bounds.
        associatedNameField = associatedPage3.addLabeledTextField(23, "aname", 514, 0, 0, 260, 70, 250, 20, null, "name", null);
        r = associatedNameField.getBounds();
        associatedPage3.addHelp(r.x + r.width, r.y, 18, 18, resources.getString("tooltip.extra.shoppingcard.application.tarsnev"));
        cardOwnerRelationChoice = associatedPage3.addLabeledChoice("ownerisyour", 1536, 0, 0, 260, 100, 250, 20, null, new String[] { "cardOwnerRelationValue", null, "cardOwnerRelation", null, null });
        signCheckboxAssociated = associatedPage3.addCheckbox("sign", (ICheckboxGroup)null, 220, 280, 80, 250, (String)null, (String)null);
        bookCheckboxAssociated = associatedPage3.addCheckbox("book", (ICheckboxGroup)null, 320, 280, 80, 250, (String)null, (String)null);
        associatedPage3.addButton("sendtobank", createSlotPositions(3)[2], 9999, 110, 20, this);
        associatedPage3.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        associatedPage3.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        // Filled by dispatchTransactions. The spinner (pipe) sits at the top right, and the four
        // label pairs show name, sent date, owner and card type.
        addPage(resultPage = new BasePage(), "Result");
        resultPage.addPipe(470, 40, 20, 20);
        resultPage.addAlignedLabel("text1", 0, 0, 40, 510, 60);
        resultNameLabel = resultPage.addLabelPair("name", 2, 0, 260, 70, 250, 20);
        resultDateLabel = resultPage.addLabelPair("date", 2, 0, 260, 100, 250, 20);
        resultOwnerLabel = resultPage.addLabelPair("ownername", 2, 0, 260, 130, 250, 20);
        resultCardTypeLabel = resultPage.addLabelPair("cardtype", 2, 0, 260, 160, 250, 20);
        resultPage.addAlignedLabel("text2", 0, 0, 190, 510, 60);
        // Kept in a field because dispatchTransactions shows or hides it for each answer.
        printButton = resultPage.addButton("print", createSlotPositions(2)[1], 9999, 110, 20, this);
        resultPage.addButton("ok", createSlotPositions(2)[0], 9999, 110, 20, this);
        mainPersonalPage.selectDefaultButton("away");
        personalPage.selectDefaultButton("away");
        contactPage.selectDefaultButton("away");
        maritalPage.selectDefaultButton("away");
        employmentPage.selectDefaultButton("away");
        employmentContactPage.selectDefaultButton("away");
        // The summary pages repeat the input layouts as addLabelPair labels and reuse the input
        // pages' names ("Main", "Associated" and so on). This class moves between pages only by
        // index.
        addPage(summaryPage = new BasePage(), "Main");
        summaryPage.addAlignedLabel("maintitle", 0, rx, ry, rwidth, 20);
        summaryPagePayTypeLabel = summaryPage.addLabelPair("paytype", 0, 0, 260, 70, 270, 20);
        summaryPageNameLabel = summaryPage.addLabelPair("name", 0, 0, 260, 100, 270, 20);
        summaryPageMobileBankLabel = summaryPage.addLabelPair("mobilbank", 0, 0, 410, 130, 100, 40);
        summaryPageMobileNumberLabel = summaryPage.addLabelPair("mobilnumbera", 0, 0, 260, 160, 270, 20);
        // Five slots per summary page: back in 4, next in 3, printsave in 2, delete in 1, and both
        // cancel and ok in slot 0. setButtonsVisible always hides cancel, so after it runs only ok
        // uses that slot.
        summaryPageBackButton = summaryPage.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryPageNextButton = summaryPage.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryPagePrintSaveButton = summaryPage.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryPageDeleteButton = summaryPage.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryPageCancelButton = summaryPage.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryPageOkButton = summaryPage.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryPage2 = new BasePage(), "Main2");
        summaryPage2.addAlignedLabel("maintitle2", 0, rx, ry, rwidth, 20);
        summaryPage2GenderLabel = summaryPage2.addLabelPair("male", 0, 0, 260, 70, 250, 20);
        summaryPage2LastNameLabel = summaryPage2.addLabelPair("lastname", 0, 0, 260, 100, 250, 20);
        summaryPage2FirstNameLabel = summaryPage2.addLabelPair("firstname", 0, 0, 260, 130, 250, 20);
        summaryPage2MaidenNameLabel = summaryPage2.addLabelPair("maidenname", 0, 0, 260, 160, 250, 20);
        summaryPage2BirthPlaceLabel = summaryPage2.addLabelPair("birthplace", 0, 0, 260, 190, 250, 20);
        summaryPage2BirthDateLabel = summaryPage2.addLabelPair("birthdate", 0, 0, 260, 220, 250, 20);
        summaryPage2NationalityLabel = summaryPage2.addLabelPair("nationality", 0, 0, 260, 250, 250, 20);
        summaryPage2MothersNameLabel = summaryPage2.addLabelPair("mothersname", 0, 0, 260, 280, 250, 20);
        summaryPage2IdCardNumberLabel = summaryPage2.addLabelPair("idcardnumber", 0, 0, 260, 310, 250, 20);
        summaryPage2BackButton = summaryPage2.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryPage2NextButton = summaryPage2.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryPage2PrintSaveButton = summaryPage2.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryPage2DeleteButton = summaryPage2.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryPage2CancelButton = summaryPage2.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryPage2OkButton = summaryPage2.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryPage3 = new BasePage(), "Main3");
        summaryPage3.addAlignedLabel("maintitle2", 0, rx, ry, rwidth, 20);
        summaryPage3IssuerLabel = summaryPage3.addLabelPair("issuer", 0, 0, 260, 70, 250, 20);
        summaryPage3PassportLabel = summaryPage3.addLabelPair("passport", 0, 0, 260, 100, 250, 20);
        summaryPage3ResidenceLabel = summaryPage3.addLabelPair("residence", 0, 0, 260, 130, 250, 20);
        summaryPage3NotificationNameLabel = summaryPage3.addLabelPair("notificationname", 0, 0, 260, 160, 250, 20);
        summaryPage3NotificationAddressLabel = summaryPage3.addLabelPair("notificationaddress", 0, 0, 260, 190, 250, 20);
        summaryPage3PhoneNumberLabel = summaryPage3.addLabelPair("phonenumber", 0, 0, 260, 220, 250, 20);
        summaryPage3MobileNumberLabel = summaryPage3.addLabelPair("mobilnumber", 0, 0, 260, 250, 250, 20);
        summaryPage3FaxNumberLabel = summaryPage3.addLabelPair("faxnumber", 0, 0, 260, 280, 250, 20);
        summaryPage3EmailLabel = summaryPage3.addLabelPair("email", 0, 0, 260, 310, 250, 20);
        summaryPage3BackButton = summaryPage3.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryPage3NextButton = summaryPage3.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryPage3PrintSaveButton = summaryPage3.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryPage3DeleteButton = summaryPage3.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryPage3CancelButton = summaryPage3.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryPage3OkButton = summaryPage3.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryPage4 = new BasePage(), "Main4");
        summaryPage4.addAlignedLabel("maintitle2", 0, rx, ry, rwidth, 20);
        summaryPage4MaritalStatusLabel = summaryPage4.addLabelPair("maritalstatus", 0, 0, 260, 70, 250, 20);
        summaryPage4DependantsLabel = summaryPage4.addLabelPair("dependants", 0, 0, 260, 100, 250, 20);
        summaryPage4DomicileStartLabel = summaryPage4.addLabelPair("domicilestart", 0, 0, 260, 130, 250, 20);
        summaryPage4HouseOfYouLabel = summaryPage4.addLabelPair("houseofyou", 0, 0, 260, 160, 250, 20);
        summaryPage4QualificationsLabel = summaryPage4.addLabelPair("qualifications", 0, 0, 260, 190, 250, 20);
        summaryPage4OtherEstateLabel = summaryPage4.addLabelPair("otherestate", 0, 0, 260, 220, 250, 20);
        summaryPage4BackButton = summaryPage4.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryPage4NextButton = summaryPage4.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryPage4PrintSaveButton = summaryPage4.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryPage4DeleteButton = summaryPage4.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryPage4CancelButton = summaryPage4.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryPage4OkButton = summaryPage4.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryPage5 = new BasePage(), "Main5");
        summaryPage5.addAlignedLabel("maintitle3", 0, rx, ry, rwidth, 20);
        summaryPage5EmploymentTypeLabel = summaryPage5.addLabelPair("employmenttype", 0, 0, 260, 70, 250, 20);
        summaryPage5EmployingNameLabel = summaryPage5.addLabelPair("employingname", 0, 0, 260, 100, 250, 20);
        summaryPage5EmployingActivityLabel = summaryPage5.addLabelPair("employingactivity", 0, 0, 260, 130, 250, 20);
        summaryPage5EmployingTaxNumberLabel = summaryPage5.addLabelPair("employingtaxnumber", 0, 0, 260, 160, 250, 20);
        summaryPage5EmployingAddressLabel = summaryPage5.addLabelPair("employingaddress", 0, 0, 260, 190, 250, 20);
        summaryPage5EmployingAddress2Label = summaryPage5.addLabelPair("employingaddress2", 0, 0, 260, 220, 250, 20);
        summaryPage5BackButton = summaryPage5.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryPage5NextButton = summaryPage5.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryPage5PrintSaveButton = summaryPage5.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryPage5DeleteButton = summaryPage5.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryPage5CancelButton = summaryPage5.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryPage5OkButton = summaryPage5.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryPage6 = new BasePage(), "Main6");
        summaryPage6.addAlignedLabel("maintitle3", 0, rx, ry, rwidth, 20);
        summaryPage6EmployingPhoneNumberLabel = summaryPage6.addLabelPair("employingphonenumber", 0, 0, 260, 70, 250, 20);
        summaryPage6EmployingPhoneNumber2Label = summaryPage6.addLabelPair("employingphonenumber2", 0, 0, 260, 100, 250, 20);
        summaryPage6EmployingFaxNumberLabel = summaryPage6.addLabelPair("employingfaxnumber", 0, 0, 260, 130, 250, 20);
        summaryPage6EmployingMobileNumberLabel = summaryPage6.addLabelPair("employingmobilnumber", 0, 0, 260, 160, 250, 20);
        summaryPage6EmployingEmailLabel = summaryPage6.addLabelPair("employingemail", 0, 0, 260, 190, 250, 20);
        summaryPage6EmploymentStartDateLabel = summaryPage6.addLabelPair("employmentstartdate", 0, 0, 260, 220, 250, 20);
        summaryPage6LastEmploymentDurationLabel = summaryPage6.addLabelPair("lastemploymentduration", 0, 0, 260, 250, 250, 20);
        summaryPage6OccupationLabel = summaryPage6.addLabelPair("occupation", 0, 0, 260, 280, 250, 20);
        summaryPage6PositionLabel = summaryPage6.addLabelPair("position", 0, 0, 260, 310, 250, 20);
        summaryPage6BackButton = summaryPage6.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryPage6NextButton = summaryPage6.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryPage6PrintSaveButton = summaryPage6.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryPage6DeleteButton = summaryPage6.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryPage6CancelButton = summaryPage6.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryPage6OkButton = summaryPage6.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryPage7 = new BasePage(), "Main7");
        summaryPage7.addAlignedLabel("maintitle3", 0, rx, ry, rwidth, 20);
        summaryPage7MonthlyAmountLabel = summaryPage7.addLabelPair("monthlyamount", 0, 0, 260, 70, 250, 20);
        summaryPage7DeductionsLabel = summaryPage7.addLabelPair("deductions", 0, 0, 260, 100, 250, 20);
        summaryPage7ProportionLabel = summaryPage7.addLabelPair("proportion", 0, 0, 260, 130, 250, 20);
        summaryPage7ContractTypeLabel = summaryPage7.addLabelPair("contracttype", 0, 0, 260, 160, 250, 20);
        summaryPage7ContractPeriodLabel = summaryPage7.addLabelPair("contractperiod", 0, 0, 260, 190, 250, 20);
        summaryPage7AdminNameLabel = summaryPage7.addLabelPair("adminname", 0, 0, 260, 220, 250, 20);
        summaryPage7AdminPhoneNumberLabel = summaryPage7.addLabelPair("adminphonenumber", 0, 0, 260, 250, 250, 20);
        summaryPage7BackButton = summaryPage7.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryPage7NextButton = summaryPage7.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryPage7PrintSaveButton = summaryPage7.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryPage7DeleteButton = summaryPage7.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryPage7CancelButton = summaryPage7.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryPage7OkButton = summaryPage7.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryAssociatedPage = new BasePage(), "Associated");
        summaryAssociatedPage.addAlignedLabel("associatedtitle", 0, rx, ry, rwidth, 20);
        summaryAssociatedPagePrimaryHolderNameLabel = summaryAssociatedPage.addLabelPair("primaryholdername", 0, 0, 260, 70, 250, 20);
        summaryAssociatedPagePrimaryCardIdLabel = summaryAssociatedPage.addLabelPair("primarycardid", 0, 0, 260, 100, 250, 20);
        summaryAssociatedPageGenderLabel = summaryAssociatedPage.addLabelPair("male", 0, 0, 260, 130, 250, 20);
        summaryAssociatedPageLastNameLabel = summaryAssociatedPage.addLabelPair("lastname", 0, 0, 260, 160, 250, 20);
        summaryAssociatedPageFirstNameLabel = summaryAssociatedPage.addLabelPair("firstname", 0, 0, 260, 190, 250, 20);
        summaryAssociatedPageMaidenNameLabel = summaryAssociatedPage.addLabelPair("maidenname", 0, 0, 260, 220, 250, 20);
        summaryAssociatedPageBirthPlaceLabel = summaryAssociatedPage.addLabelPair("birthplace", 0, 0, 260, 250, 250, 20);
        summaryAssociatedPageBirthDateLabel = summaryAssociatedPage.addLabelPair("birthdate", 0, 0, 260, 280, 250, 20);
        summaryAssociatedPageNationalityLabel = summaryAssociatedPage.addLabelPair("nationality", 0, 0, 260, 310, 250, 20);
        summaryAssociatedPageBackButton = summaryAssociatedPage.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryAssociatedPageNextButton = summaryAssociatedPage.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryAssociatedPagePrintSaveButton = summaryAssociatedPage.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryAssociatedPageDeleteButton = summaryAssociatedPage.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryAssociatedPageCancelButton = summaryAssociatedPage.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryAssociatedPageOkButton = summaryAssociatedPage.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryAssociatedPage2 = new BasePage(), "Associated2");
        summaryAssociatedPage2.addAlignedLabel("associatedtitle", 0, rx, ry, rwidth, 20);
        summaryAssociatedPage2MothersNameLabel = summaryAssociatedPage2.addLabelPair("mothersname", 0, 0, 260, 70, 250, 20);
        summaryAssociatedPage2IdCardNumberLabel = summaryAssociatedPage2.addLabelPair("idcardnumber", 0, 0, 260, 100, 250, 20);
        summaryAssociatedPage2IssuerLabel = summaryAssociatedPage2.addLabelPair("issuer", 0, 0, 260, 130, 250, 20);
        summaryAssociatedPage2PassportLabel = summaryAssociatedPage2.addLabelPair("passport", 0, 0, 260, 160, 250, 20);
        summaryAssociatedPage2PhoneNumberLabel = summaryAssociatedPage2.addLabelPair("phonenumber", 0, 0, 260, 190, 250, 20);
        summaryAssociatedPage2MobileNumberLabel = summaryAssociatedPage2.addLabelPair("mobilnumber", 0, 0, 260, 220, 250, 20);
        summaryAssociatedPage2FaxNumberLabel = summaryAssociatedPage2.addLabelPair("faxnumber", 0, 0, 260, 250, 250, 20);
        summaryAssociatedPage2EmailLabel = summaryAssociatedPage2.addLabelPair("email", 0, 0, 260, 280, 250, 20);
        summaryAssociatedPage2BackButton = summaryAssociatedPage2.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryAssociatedPage2NextButton = summaryAssociatedPage2.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryAssociatedPage2PrintSaveButton = summaryAssociatedPage2.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryAssociatedPage2DeleteButton = summaryAssociatedPage2.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryAssociatedPage2CancelButton = summaryAssociatedPage2.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryAssociatedPage2OkButton = summaryAssociatedPage2.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
        addPage(summaryAssociatedPage3 = new BasePage(), "Associated3");
        summaryAssociatedPage3.addAlignedLabel("associatedtitle", 0, rx, ry, rwidth, 20);
        summaryAssociatedPage3NameLabel = summaryAssociatedPage3.addLabelPair("aname", 0, 0, 260, 70, 250, 20);
        summaryAssociatedPage3OwnerLabel = summaryAssociatedPage3.addLabelPair("ownerisyour", 0, 0, 260, 100, 250, 20);
        summaryAssociatedPage3BackButton = summaryAssociatedPage3.addButton("back", createSlotPositions(5)[4], 19998, 80, 20, this);
        summaryAssociatedPage3NextButton = summaryAssociatedPage3.addButton("next", createSlotPositions(5)[3], 19998, 80, 20, this);
        summaryAssociatedPage3PrintSaveButton = summaryAssociatedPage3.addButton("printsave", createSlotPositions(5)[2], 19998, 80, 20, this);
        summaryAssociatedPage3DeleteButton = summaryAssociatedPage3.addButton("delete", createSlotPositions(5)[1], 19998, 80, 20, this);
        summaryAssociatedPage3CancelButton = summaryAssociatedPage3.addButton("cancel", createSlotPositions(5)[0], 19998, 80, 20, this);
        summaryAssociatedPage3OkButton = summaryAssociatedPage3.addButton("ok", createSlotPositions(5)[0], 19998, 80, 20, this);
	}

    /**
     * Opens the URL in the browser, then logs the click. urlId, the dictionary code such as
     * BVKINFO that was matched in onRequestPerformed, goes into context.requestNode, and
     * doRequest2("logURLClick") sends it.
     */
    private void openUrl(String url, String urlId)
    {
    	context.mainApplet.openBrowser(url);
		context.requestNode.add("urlId", urlId);
		doRequest2("logURLClick");
    }

    private boolean validateEmail(ITextField field)
    {
    	boolean ok = false;
    	String value = field.getValue();
    	int pos = value.indexOf('@');
    	if (pos > 0) {
    		pos = value.indexOf('.', pos + 1);
    		if (pos > 1 && value.length() - pos > 1) {
    			ok = true;
    		}
    	}
		if (!ok)
		{
			field.setBackground((Color)resources.getObject("color.textfield.error"));
			field.repaint();
           	showDialog("eamilerror", new String[]{"ok"});
		}
		return ok;
    }
    
	@Override
	public void onButtonPressed(BasePage caller, String next)
	{
		// The action is routed by the page that raised it. Each input page offers back, cancel and
		// a forward step, and the forward step moves only when validateFields and any extra checks
		// pass. A caller not matched by a branch, which leaves the summary pages, falls through to
		// the generic branch at the end.
		if (caller.equals(mainPage))
		{
			if (next.equals("linkinformation"))
			{
				openUrl(infoUrl, infoKey);
			}
			else if (next.equals("linkreview"))
			{
				openUrl(reviewUrl, reviewKey);
			}
			else if (next.equals("linkconditions"))
			{
				openUrl(conditionsUrl, conditionsKey);
			}
			else if (next.equals("cancel"))
			{
				context.mainApplet.showBaseView();
			}
			else if (next.equals("away"))
			{
		        // Nothing moves until the card type passes validation. mainCard is recorded here
		        // and later decides which fields fill the result page.
		        if (!mainPage.validateFields())
		            return;
				// "F" is the main card, anything else an associated card
				if (cardTypeChoice.getDisplayedItem().equals("F")) {
					mainCard = true;				
					showPage(1);
				} else {
					mainCard = false;
	    			showPage(8);
				}
			}
		}
        else if(caller.equals(mainPersonalPage))
        {
            // Back returns to mainPage at index 0, and away to personalPage at index 2 only after
            // validation.
            if(next.equals("back"))
            {
            	showPage(0);
            } else
            if(next.equals("away"))
            {
                if(mainPersonalPage.validateFields())
                	showPage(2);
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(personalPage))
        {
            // The current text is handed to the calendar first. Empty or unparsable text throws,
            // the exception is swallowed, and the calendar still opens at the field's location and
            // takes focus.
            if(next.equals("smallcalendarbirthdate"))
            {
                try
                {
                    calendar.setDateText(birthDateField.getValue());
                }
                catch (Exception e) { }
                calendar.setLocation(birthDateField.getLocation());
                calendar.setVisible(true);
                calendar.requestFocus();
            } else
            if(next.equals("back"))
            {
            	showPage(1);
            } else
            if(next.equals("away"))
            {
                if(personalPage.validateFields()) {
                    
                	// Builds today at midnight from context.startTime's year, month and day.
                	// Date.before is strict, so a birth date equal to this midnight passes, while
                	// any later date is refused.
                	Date origDate = new Date(context.startTime.getYear(), context.startTime.getMonth(), context.startTime.getDate());
                    Date date = null;
                    try {
                        // Text that validateFields accepted but dateFormat8 cannot parse is only
                        // logged; the method returns, the page stays and no dialog is shown.
                        date = dateFormat8.parseDate(birthDateField.getValue());
                    } catch(Exception e) {
                        Debug.log("bitrhDate", e);
                        return;
                    }
                    // A future birth date gives the field the error colour and shows the
                    // birthDateError warning; the page does not change.
                    if (origDate.before(date)) {
                    	birthDateField.setBackground((Color)resources.getObject("color.textfield.error"));
						String[] buttons = {"ok"};
	                	showDialog("warning", "birthDateError", buttons);
                    } else {         
                    	showPage(3);
                    }
                }
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(contactPage))
        {
            if(next.equals("back"))
            {
            	showPage(2);
            } else
            if(next.equals("away"))
            {
                if(contactPage.validateFields()) {
                	// At least one of phone, mobile, fax or e-mail is needed. The four texts are
                	// joined and trimmed, so fields holding only spaces count as empty: "" + " " +
                	// "" + "" trims to "" and raises needcontact.
                	String data = phoneNumberField.getValue() + mobilePhoneField.getValue() +
								  faxNumberField.getValue() + emailField.getValue();
                	data = data.trim();
                	if (data.equals("")) {
			       		String[] buttons = {"ok"};
			       		showDialog("warning", "needcontact", buttons);
                	} else if (emailField.getValue().equals("") || validateEmail(emailField)) {
                		showPage(4);
                	}
                }
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(maritalPage))
        {
            if(next.equals("back"))
            {
            	showPage(3);
            } 
            else if(next.equals("away"))
            {
                if(maritalPage.validateFields())
                {                    
                	// The same not-after-today check as the birth date, but the text is parsed
                	// with the format fetched by the same key as shortDateFormat1. A parse failure
                	// again only logs and stays on the page.
                	Date origDate = new Date(context.startTime.getYear(), context.startTime.getMonth(), context.startTime.getDate());
                    Date date = null;
                    try {
                        date = ((IDateFormat) resources.getObject("format.shortdate1")).parseDate(domicileSinceField.getValue());
                    } catch(Exception e) {
                        Debug.log("bitrhDate", e);
                        return;
                    }
                    if (origDate.before(date)) {
                    	domicileSinceField.setBackground((Color)resources.getObject("color.textfield.error"));
						String[] buttons = {"ok"};
	                	showDialog("warning", "dateError", buttons);
                    } else {         
                    	showPage(5);
                    }
                }
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(employmentPage))
        {
            // The employer page has no checks beyond validateFields; away goes to index 6.
            if(next.equals("back"))
            {
            	showPage(4);
            } else
            if(next.equals("away"))
            {
                if(employmentPage.validateFields())
                {
                	showPage(6);
                }
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(employmentContactPage))
        {
            if(next.equals("back"))
            {
            	showPage(5);
            } 
            else if(next.equals("away"))
            {
                // The checks run in a fixed order and the first failure stops the step. The start
                // date must not lie after today, at least one of the five work contacts must be
                // given, a work e-mail must be valid if present, and then the previous employment
                // time is checked.
                if(employmentContactPage.validateFields()) {
                
                	Date origDate = new Date(context.startTime.getYear(), context.startTime.getMonth(), context.startTime.getDate());
                    Date date = null;
                    try {
                        date = ((IDateFormat) resources.getObject("format.shortdate1")).parseDate(employmentStartDateField.getValue());
                    } catch(Exception e) {
                        Debug.log("bitrhDate", e);
                        return;
                    }
                    if (origDate.before(date)) {
                    	employmentStartDateField.setBackground((Color)resources.getObject("color.textfield.error"));
						String[] buttons = {"ok"};
	                	showDialog("warning", "dateError", buttons);
                    } else {         
                    	// The five work contact texts are joined and trimmed, so if all of them
                    	// are blank, none counts as given and needcontact appears.
                    	String data = workPhoneField.getValue() + workDirectPhoneField.getValue() +
									  workMobileField.getValue() + workFaxField.getValue() + workEmailField.getValue();
                    	data = data.trim();
                    	if (data.equals("")) {
				       		String[] buttons = {"ok"};
				       		showDialog("warning", "needcontact", buttons);
                    	} else if (workEmailField.getValue().equals("") || 
                    			   validateEmail(workEmailField)) {
    	        		    // previous employment time is "YY.MM.": four digits, month part at most 11
    	        		    boolean valid = true;
						    String smth = previousWorkTimeField.getValue();
						    // Trace for "03.05.": its length of 6 passes the minimum; shorter text
						    // such as "3.5." fails here and skips the digit checks.
						    if (smth.length() < 6)
						    	valid = false;
						    if (valid)
						    {
						    	// Drops the character at index 2 and keeps two characters on each
						    	// side of it, so "03.05." becomes "0305". Index 2 and anything
						    	// from index 5 on are never examined.
						    	smth = smth.substring(0, 2) + smth.substring(3, 5);
						        int i = 0;
						        while (i < 4 && valid)
						            valid = Character.isDigit(smth.charAt(i++));
						    }
						    // The digit loop above makes both parses safe. Only the month part is
						    // range-checked: "05" gives 5 and passes, while "02.12." gives 12 and
						    // fails.
						    if(valid && (Short.parseShort(smth) < 0 || Byte.parseByte(smth.substring(2, 4)) > 11))
						        valid = false;
						    if(!valid)
						    {
					        	// A bad duration only colours the field; unlike the other checks,
					        	// no dialog is shown.
					        	previousWorkTimeField.setBackground((Color)resources.getObject("color.textfield.error"));
					        	previousWorkTimeField.repaint();
						    } else {
						    	showPage(7);
						    }
                    	}
                    }
                }
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(incomePage))
        {
            // The last main-card page: back returns to index 6, and sendtobank submits once this
            // page validates.
            if(next.equals("back"))
            {
            	showPage(6);
            } 
            else if(next.equals("sendtobank"))
            {
            	if(incomePage.validateFields())
                {
	                // Collects pages 1 to 7 into one node through fieldsToNode. mainPage is not
	                // included; the card type reaches the server only through the request name
	                // used below.
	                SimpleNode request = new SimpleNode();
	                mainPersonalPage.fieldsToNode(request);
	                personalPage.fieldsToNode(request);
	                contactPage.fieldsToNode(request);
	                maritalPage.fieldsToNode(request);
	                employmentPage.fieldsToNode(request);
	                employmentContactPage.fieldsToNode(request);
	                incomePage.fieldsToNode(request);
	                // The stored form drops the separators, so "03.05." becomes "0305".
	                // fillFromRequest, fillSummaryLabels and the pendingNode prefill rebuild
	                // "03.05." from that four-character form, so any change here must be mirrored
	                // there.
	                String data = request.getString("previousWorkTime");
	                data = data.substring(0, 2) + data.substring(3, 5);
	                request.set("previousWorkTime", data);
                	// Compares the new request with the snapshot taken after prefilling, see
                	// formNode.
                	markChangedFields(request, formNode);
	                // The request is wrapped with the selected transaction id and placed under
	                // "transactions" in context.requestNode. onRequestPerformed handles the answer
	                // under the name createBVKRequestMain.
	                SimpleNode input1 = new SimpleNode();
	                input1.set("transactionId", getSelectedTransactionId());
	                input1.set("transactionRequest", request);
	                context.requestNode.set("transactions", input1);
	    			doRequest2("createBVKRequestMain");
                }
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(associatedPage))
        {
            // Back from the first associated page returns straight to mainPage at index 0, not to
            // the main-card pages.
            if(next.equals("back"))
            {
            	showPage(0);
            } else
            if(next.equals("away"))
            {
                if(associatedPage.validateFields())
                	showPage(9);
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(associatedPage2))
        {
            if(next.equals("back"))
            {
            	showPage(8);
            } else
            if(next.equals("away"))
            {
                // The same contact rule as contactPage: at least one of the four associated
                // contact texts must be non-blank, and a non-empty e-mail must pass validateEmail.
                if(associatedPage2.validateFields()) {
                	String data = associatedPhoneNumberField.getValue() + associatedMobileField.getValue() +
					associatedFaxNumberField.getValue() + associatedEmailField.getValue();
					data = data.trim();
					if (data.equals("")) {
						String[] buttons = {"ok"};
						showDialog("warning", "needcontact", buttons);   
					} else if (associatedEmailField.getValue().equals("") || 
             			       validateEmail(associatedEmailField)) {
						showPage(10); 
                	}
                }
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(associatedPage3))
        {
            if(next.equals("back"))
            {
            	showPage(9);
            } 
            else if(next.equals("sendtobank"))
            {
            	if(associatedPage3.validateFields())
                {
	                // Only pages 8 to 10 are collected. Unlike the main-card submit, this one has
	                // no separator rewrite and no changed-field marking.
	                SimpleNode request = new SimpleNode();
	                associatedPage.fieldsToNode(request);
					associatedPage2.fieldsToNode(request);
					associatedPage3.fieldsToNode(request);
					SimpleNode input1 = new SimpleNode();
	                input1.set("transactionId", getSelectedTransactionId());
	                input1.set("transactionRequest", request);
	                context.requestNode.set("transactions", input1);
	        		doRequest2("createBVKRequestAssociated");
                }
            }
            else
            if(next.equals("cancel"))
            {
                context.mainApplet.showBaseView();
            }
        } 
        else if(caller.equals(resultPage))
        {
            // The result page offers ok, which returns to the base view, and any action whose name
            // starts with "print", which builds the print document.
            if(next.equals("ok"))
            {
                context.mainApplet.showBaseView();
            } else if (next.startsWith("print")) {
            	generatePrintDocument();
            }
        } else
        if(next.equals("back"))
        {
            // Reached only by callers not matched above, which leaves the summary pages 12 to 21.
            // back and next step the index by one. setButtonsVisible disables back on pages 12 and
            // 19 and next on pages 18 and 21, which keeps a step from leaving a summary run or
            // crossing from 18 into 19.
            showPage(currentPageIndex - 1);
        } else
        if(next.equals("next"))
        { 
        	showPage(currentPageIndex + 1);
        } else
        if(next.equals("ok") || next.equals("cancel"))
        {
            context.mainApplet.showBaseView();
        } else
        if(next.equals("print") || next.equals("printsave"))
        { 
        	generatePrintDocument();
        }
	}

	/**
	 * Keeps the required flags in step with certain choices. Each branch also resets the field
	 * background to the normal colour, so an earlier error mark goes away. Page and name pairs not
	 * listed here change nothing.
	 */
	@Override
	public void onChoiceChanged(BasePage caller, String next)
	{
		if (caller.equals(mainPersonalPage))
		{
            if(next.equals("mobilbank"))
            {
            	// Value "N" makes the mobile number required. The field's label is then moved to
            	// 14 px left of and 4 px below the field's top-left corner.
            	boolean enable = mobileBankChoice.getDisplayedItem().equals("N");
            	mobileNumberField.setRequired(enable);
            	mobileNumberField.label.setLocation(mobileNumberField.getLocation().x - 14,
						mobileNumberField.getLocation().y + 4);
            	mobileNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
            }		
		}
		else if (caller.equals(personalPage))
        {
            if(next.equals("male"))
            {
            	// Maiden name is required only when the gender value is "F". With the literal on
            	// the left, a null displayed item just gives false.
            	boolean enable = "F".equals(genderChoice.getDisplayedItem());
            	maidenNameField.setRequired(enable);
            	maidenNameField.setBackground((Color)resources.getObject("color.textfield.background"));
            }
        } else if (caller.equals(incomePage)) {
           	if (next.equals("contracttype")) {
        		// Contract type "0" requires both ends of the contract period; any other value
        		// makes them optional.
        		boolean enable = contractTypeChoice.getDisplayedItem().equals("0");
			    contractPeriodFromField.setRequired(enable);
			    contractPeriodFromField.setBackground((Color)resources.getObject("color.textfield.background"));
			    contractPeriodToField.setRequired(enable);
			    contractPeriodToField.setBackground((Color)resources.getObject("color.textfield.background"));
           	}
       } else if(caller.equals(associatedPage)) {
			if(next.equals("male"))
			{
			 	boolean enable = "F".equals(associatedGenderChoice.getDisplayedItem());
			 	associatedMaidenNameField.setRequired(enable);
			 	associatedMaidenNameField.setBackground((Color)resources.getObject("color.textfield.background"));
			}
		}
	}

	/**
	 * Continues the server exchanges started with doRequest2 or the dictionary cache. The order is
	 * getDictionaryData, then getDefaultSignFlags; on submit it is createBVKRequestMain or
	 * createBVKRequestAssociated, then dispatchTransactions, and print uses generatePrintDocument.
	 */
	@Override
	public void onRequestPerformed(String next)
	{
		if (next.equals("getDictionaryData"))
		{
			// Each row of dictionaryKeys[0] is a code and URL pair. A known code sets its URL and
			// keeps the code as the log id for openUrl. Unknown codes are skipped, and a code
			// missing from the answer leaves its URL as it was.
			context.getDictionaryCache().storeItems(context.response);
			String[][] data = context.getDictionaryCache().getValues(dictionaryKeys[0]);
			for(int i = 0; i < data.length; i++) {
				if(data[i][0].equals("BVKREV")) {
					reviewUrl = data[i][1];
					reviewKey = data[i][0];
				} else if(data[i][0].equals("BVKCON")) {
					conditionsUrl = data[i][1];
					conditionsKey = data[i][0];
				} else if(data[i][0].equals("BVKINFO")) {
					infoUrl = data[i][1];
					infoKey = data[i][0];
				}
			}

			// Gender and nationality lists feed both the main and the associated pages. For every
			// list, columns 0 and 1 of each row are passed to fillChoice.
			fillChoice(dictionaryKeys[1], genderChoice, 0, 1);
			fillChoice(dictionaryKeys[1], associatedGenderChoice, 0, 1);

			fillChoice(dictionaryKeys[2], nationalityChoice, 0, 1);
			fillChoice(dictionaryKeys[2], associatedNationalityChoice, 0, 1);
	        
			fillChoice(dictionaryKeys[3], maritalStatusChoice, 0, 1);
			fillChoice(dictionaryKeys[4], residenceStatusChoice, 0, 1);
			fillChoice(dictionaryKeys[5], qualificationsChoice, 0, 1);
			fillChoice(dictionaryKeys[6], employmentTypeChoice, 0, 1);
			fillChoice(dictionaryKeys[7], occupationChoice, 0, 1);
			fillChoice(dictionaryKeys[8], positionChoice, 0, 1);
			fillChoice(dictionaryKeys[9], cardOwnerRelationChoice, 0, 1);
			// The sign-flag request is sent only after the choices are filled, so the prefill in
			// the next branch can select values in them.
			doRequest2("getDefaultSignFlags");
		}
        else
        if (next.equals("getDefaultSignFlags"))
        {
            // true is passed for sign and for book when the answer holds "I". enabledActions.sign
            // and enabledActions.book go to setDefaultSignAndBook, and then both checkbox pairs
            // are updated.
            setSignAndBook(context.response.getString("sign").equals("I"),
                           context.response.getString("book").equals("I"));
            setDefaultSignAndBook(context.response.getBooleanPath("enabledActions.sign"),
            		              context.response.getBooleanPath("enabledActions.book"));
            updateCheckboxes(signCheckboxAssociated, bookCheckboxAssociated);
            updateCheckboxes(signCheckbox, bookCheckbox);
            // Prefills from context.pendingNode when it exists. Coded values come from "code"
            // subnodes. Addresses and phone numbers are rebuilt from parts joined by single
            // spaces, and nullToEmpty turns missing parts into "", so a missing zip code leaves
            // two spaces in a row.
            if(context.pendingNode != null) {
                if (context.pendingNode.getNode("sex") != null) {
                	genderChoice.selectByValue(context.pendingNode.getStringPath("sex.code"));
                	// Selecting a gender by value here does not raise the change event, so it is
                	// replayed by hand to set the maiden-name requirement.
                	onChoiceChanged(personalPage, "male"); 
                }
                personalPage.fieldsFromNodeFiltered("lastname firstname maidenname birthplace mothersname idcardnumber", context.pendingNode);
                try {
                    birthDateField.setValue(context.pendingNode.getDate("birthDate"));
                } catch (Exception e) {
                    Debug.log("birthDate", e);
                }
               	nationalityChoice.selectByValue(context.pendingNode.getStringPath("residence.code"));
                contactPage.fieldsFromNode(context.pendingNode);
                residenceField.setText(nullToEmpty(context.pendingNode.getStringPath("country.code")) + " " + nullToEmpty(context.pendingNode.getString("zipCode")) + " " +
                					   nullToEmpty(context.pendingNode.getString("city")) + " " + nullToEmpty(context.pendingNode.getString("street")));
                notificationAddressField.setText(nullToEmpty(context.pendingNode.getStringPath("notificationCountryCode.code")) + " " +
                								 nullToEmpty(context.pendingNode.getString("notificationZipCode")) + " " +
                								 nullToEmpty(context.pendingNode.getString("notificationCity")) + " " +
                								 nullToEmpty(context.pendingNode.getString("notificationStreet")));
                phoneNumberField.setText(nullToEmpty(context.pendingNode.getStringPath("phoneNumber.country")) + " " +
                		                 nullToEmpty(context.pendingNode.getStringPath("phoneNumber.region")) + " " +
                		                 nullToEmpty(context.pendingNode.getStringPath("phoneNumber.number")));
                mobilePhoneField.setText(nullToEmpty(context.pendingNode.getStringPath("mobilNumber.country")) + " " +
                						 nullToEmpty(context.pendingNode.getStringPath("mobilNumber.region")) + " " +
                						 nullToEmpty(context.pendingNode.getStringPath("mobilNumber.number")));
                faxNumberField.setText(nullToEmpty(context.pendingNode.getStringPath("faxNumber.country")) + " " +
                					   nullToEmpty(context.pendingNode.getStringPath("faxNumber.region")) + " " +
                					   nullToEmpty(context.pendingNode.getStringPath("faxNumber.number")));
                // Marital, housing, qualification, occupation and job-status codes are selected
                // only when present; a missing code keeps the current selection.
                String setTo = context.pendingNode.getStringPath("maritalStatus.code");
                if (setTo != null)
                	maritalStatusChoice.selectByValue(setTo);
                // dependentsNumber is put in as text, so a null value goes straight to setText.
                dependantsField.setText(context.pendingNode.getString("dependentsNumber"));
                try {
                    domicileSinceField.setValue(context.pendingNode.getDate("houseSince"));
                } catch (Exception e) {
                    Debug.log("houseSince", e);
                }
                setTo = context.pendingNode.getStringPath("housingState.code");
                if (setTo != null)
                	residenceStatusChoice.selectByValue(setTo);
                setTo = context.pendingNode.getStringPath("qualification.code");
                if (setTo != null)
                	qualificationsChoice.selectByValue(setTo);
                setTo = context.pendingNode.getStringPath("otherHouse.code");
                // A missing otherHouse code, or any code other than "Y", selects "N"; only "Y"
                // selects "Y".
                if (setTo == null)
                	otherEstateChoice.selectByValue("N");
                else
                	otherEstateChoice.selectByValue(setTo.equals("Y") ? "Y" : "N");
                employmentPage.fieldsFromNode(context.pendingNode);
                try {
                	// A null workSince leaves the field untouched, and a failing date is only
                	// logged.
                	if (context.pendingNode.getDate("workSince") != null)
                		employmentStartDateField.setValue(context.pendingNode.getDate("workSince"));
                } catch (Exception e) {
                    Debug.log("workSince", e);
                }
                try {
                    // A four-character code such as "0305" becomes "03.05.". Text shorter than two
                    // characters throws in substring, which is logged, and the field keeps its
                    // text.
                    String temp = context.pendingNode.getString("previousJobTime");
                    if (temp != null) {
                        temp = temp.substring(0, 2) + "." + temp.substring(2) + ".";
                        previousWorkTimeField.setText(temp);
                    }
                } catch (Exception e) {
                    Debug.log("previousJobTime", e);
                }
                setTo = context.pendingNode.getStringPath("occupation.code");
                if (setTo != null)
                	occupationChoice.selectByValue(setTo);
                setTo = context.pendingNode.getStringPath("jobStatus.code");
                if (setTo != null)
                	positionChoice.selectByValue(setTo);
                // The income page is filled directly by key matching, with no special handling for
                // the contract type or its period.
                incomePage.fieldsFromNode(context.pendingNode);
            }
        	// The snapshot is taken after the prefill and before fillFromRequest, so the baseline
        	// given to markChangedFields holds the prefilled customer data, not the restored
        	// request.
        	formNode = new SimpleNode();
        	mainPersonalPage.fieldsToNode(formNode);
        	personalPage.fieldsToNode(formNode);
        	contactPage.fieldsToNode(formNode);
        	maritalPage.fieldsToNode(formNode);
        	employmentPage.fieldsToNode(formNode);
        	employmentContactPage.fieldsToNode(formNode);
        	incomePage.fieldsToNode(formNode);
        	// In state 3 a failed request is restored. requestNode must already hold it;
        	// handleErrorResponse sets it before it requests the dictionary.
        	if (state == 3)
        		fillFromRequest();
        }
        else
        if(next.equals("createBVKRequestMain") ||
		   next.equals("createBVKRequestAssociated"))
        {
            // Both create answers store the first transaction's id and status before the failure
            // check, so the selected id and status change even when the action failed.
            SimpleNode node = context.response.getNode("transactions", 0);
            setSelectedTransactionId(node.getString("transactionId"));
            transactionStatus = node.getString("status");
            if(checkActionFailed())
                return;
            // The dispatch request sets store to true and takes sign and book from the checkbox
            // pair of the flow that was submitted; on success dispatchTransactions follows.
            SimpleNode input = new SimpleNode();
            input.set("transactionId", context.response.getStringPath("transactions[0].transactionId"));
            input.setBoolean("store", true);
            if (next.equals("createBVKRequestMain"))
            {
                unusedCounter = 17;
                input.setBoolean("sign", signCheckbox.isState());
                input.setBoolean("book", bookCheckbox.isState());
            }
            else
            {
                unusedCounter = 14;
                input.setBoolean("sign", signCheckboxAssociated.isState());
                input.setBoolean("book", bookCheckboxAssociated.isState());
            }
            context.requestNode.set("transactions", input);
            doRequest2("dispatchTransactions");
        }
        else
        if(next.equals("dispatchTransactions"))
        { 
            // A failed dispatch stops here through checkActionFailedWithError and the result page
            // is not shown.
            SimpleNode node = context.response.getNode("transactions", 0);
            setSelectedTransactionId(node.getString("transactionId"));
            transactionStatus = node.getString("status");
            if(checkActionFailedWithError())
                return;
            // The owner is last name and first name, each trimmed and joined by one space: "  Kis
            // " and "Anna" give "Kis Anna". The card type text comes from the main or associated
            // resource key.
            resultNameLabel.setText(mainCard ? nameField.getValue() : associatedNameField.getValue());
            resultDateLabel.setText(getTransactionTimestamp(context.response, "sentTimestamp"));
            resultOwnerLabel.setText(mainCard ? lastNameField.getValue().trim() + " " + firstNameField.getValue().trim() :
            								    associatedLastNameField.getValue().trim() + " " + associatedFirstNameField.getValue().trim());
            resultCardTypeLabel.setText(mainCard ?  resources.getString("BVKRequest.lb.cardtype.main") :
            									    resources.getString("BVKRequest.lb.cardtype.associated"));
        	// The print button appears only when hasBookedOrFailed reports it for the returned
        	// transactions.
        	printButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
            showPage(11);
        }
        else if(next.equals("generatePrintDocument"))
        {
            printDocument();
        }
	}

    /**
     * Resets the function. It clears the eleven input pages and locks them, refills the choices
     * that have fixed codes, restores the starting required flags, forgets the transaction, and
     * asks the dictionary cache for dictionaryKeys, which starts the onRequestPerformed chain.
     */
    @Override
    public void resetFonts()
    {
    	mainPage.resetAll();
        mainPersonalPage.resetAll();
        personalPage.resetAll();
        contactPage.resetAll();
        maritalPage.resetAll();
        employmentPage.resetAll();
        employmentContactPage.resetAll();
        incomePage.resetAll();
        associatedPage.resetAll();
        associatedPage2.resetAll();
        associatedPage3.resetAll();
        mainPage.locked = true;
        mainPersonalPage.locked = true;
        personalPage.locked = true;
        contactPage.locked = true;
        maritalPage.locked = true;
        employmentPage.locked = true;
        employmentContactPage.locked = true;
        incomePage.locked = true;
        associatedPage.locked = true;
        associatedPage2.locked = true;
        associatedPage3.locked = true;
        // super.resetFonts runs after the pages are reset and locked but before the fixed items
        // are added.
        super.resetFonts();
        // Fixed codes: "F" and "T", "1" to "3", "Y" and "N", "0" and "1". onButtonPressed,
        // onChoiceChanged and fillFromRequest compare or select by these values, so they must stay
        // in step with this list.
        cardTypeChoice.addItem(getResourceText(functionName, "ch.cardType.F"), "F");
        cardTypeChoice.addItem(getResourceText(functionName, "ch.cardType.T"), "T");
        payTypeChoice.addItem(getResourceText(functionName, "ch.payType.1"), "1");
        payTypeChoice.addItem(getResourceText(functionName, "ch.payType.2"), "2");
        payTypeChoice.addItem(getResourceText(functionName, "ch.payType.3"), "3");
        // Starting required flags: the mobile number is required; both contract period ends and
        // the associated maiden name are optional. The choice handlers change them later.
        mobileNumberField.setRequired(true);
        mobileBankChoice.addItem(getResourceText(functionName, "ch.mobilbank.value.0"), "Y");
        mobileBankChoice.addItem(getResourceText(functionName, "ch.mobilbank.value.1"), "N");
        otherEstateChoice.addItem(getResourceText(functionName, "ch.yes"), "Y");
        otherEstateChoice.addItem(getResourceText(functionName, "ch.no"), "N");
        proportionChoice.addItem(getResourceText(functionName, "ch.proportion.value.0"), "Y");
        proportionChoice.addItem(getResourceText(functionName, "ch.proportion.value.1"), "N");
        contractTypeChoice.addItem(getResourceText(functionName, "ch.contracttype.value.0"), "0");
        contractTypeChoice.addItem(getResourceText(functionName, "ch.contracttype.value.1"), "1");
        contractPeriodFromField.setRequired(false);
        contractPeriodToField.setRequired(false);
        associatedMaidenNameField.setRequired(false);
        // Clears the status and selected transaction from any earlier run before the new
        // dictionary request starts.
        transactionStatus = null;
    	setSelectedTransactionId((String)null);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }

    /**
     * Shows a stored request read-only, with print/save and delete available. The delete buttons
     * of all ten summary pages report to the given listener instead of this class. The first page
     * shown is 12 for a main-card item and 19 for an associated one.
     */
    public void showResult(SimpleNode node, ActionListener listener)
    {
        setButtonsVisible(true);
        // The listener from the previous call is detached first, so after repeated calls with
        // different listeners only the newest stays attached.
        if (summaryDeleteListener != null) {
            summaryPageDeleteButton.removeActionListener(summaryDeleteListener);
            summaryPage2DeleteButton.removeActionListener(summaryDeleteListener);
            summaryPage3DeleteButton.removeActionListener(summaryDeleteListener);
            summaryPage4DeleteButton.removeActionListener(summaryDeleteListener);
            summaryPage5DeleteButton.removeActionListener(summaryDeleteListener);
            summaryPage6DeleteButton.removeActionListener(summaryDeleteListener);
            summaryPage7DeleteButton.removeActionListener(summaryDeleteListener);
            summaryAssociatedPageDeleteButton.removeActionListener(summaryDeleteListener);
            summaryAssociatedPage2DeleteButton.removeActionListener(summaryDeleteListener);
            summaryAssociatedPage3DeleteButton.removeActionListener(summaryDeleteListener);
        }
        summaryDeleteListener = listener;
        // Removing this class keeps onButtonPressed out of delete handling. Removing listener
        // before adding it keeps one registration even when the same listener is passed again.
        summaryPageDeleteButton.removeActionListener(this);
        summaryPageDeleteButton.removeActionListener(listener);
        summaryPageDeleteButton.addActionListener(listener);
        summaryPage2DeleteButton.removeActionListener(this);
        summaryPage2DeleteButton.removeActionListener(listener);
        summaryPage2DeleteButton.addActionListener(listener);
        summaryPage3DeleteButton.removeActionListener(this);
        summaryPage3DeleteButton.removeActionListener(listener);
        summaryPage3DeleteButton.addActionListener(listener);
        summaryPage4DeleteButton.removeActionListener(this);
        summaryPage4DeleteButton.removeActionListener(listener);
        summaryPage4DeleteButton.addActionListener(listener);
        summaryPage5DeleteButton.removeActionListener(this);
        summaryPage5DeleteButton.removeActionListener(listener);
        summaryPage5DeleteButton.addActionListener(listener);
        summaryPage6DeleteButton.removeActionListener(this);
        summaryPage6DeleteButton.removeActionListener(listener);
        summaryPage6DeleteButton.addActionListener(listener);
        summaryPage7DeleteButton.removeActionListener(this);
        summaryPage7DeleteButton.removeActionListener(listener);
        summaryPage7DeleteButton.addActionListener(listener);
        summaryAssociatedPageDeleteButton.removeActionListener(this);
        summaryAssociatedPageDeleteButton.removeActionListener(listener);
        summaryAssociatedPageDeleteButton.addActionListener(listener);
        summaryAssociatedPage2DeleteButton.removeActionListener(this);
        summaryAssociatedPage2DeleteButton.removeActionListener(listener);
        summaryAssociatedPage2DeleteButton.addActionListener(listener);
        summaryAssociatedPage3DeleteButton.removeActionListener(this);
        summaryAssociatedPage3DeleteButton.removeActionListener(listener);
        summaryAssociatedPage3DeleteButton.addActionListener(listener);
        // Here the item lies at request.item; handleResponse reads it from
        // transactions.transactionRequest.item instead.
        showPage(fillSummaryLabels(node.getNode("request").getNode("item")) ? 12 : 19);
    }

    /**
     * Read-only view without print/save and delete. Any delete listener set by showResult stays on
     * the now hidden buttons.
     */
    @Override
    public void handleResponse(SimpleNode node, String s)
    {
        setButtonsVisible(false);
        showPage(fillSummaryLabels(node.getNodePath("transactions.transactionRequest.item")) ? 12 : 19);
    }


    /**
     * Prepares the wizard for editing a failed request. It keeps the id and the node, then resets
     * the pages, fixed choices and required flags as resetFonts does, but does not call
     * super.resetFonts or clear transactionStatus. The dictionary request leads through
     * getDefaultSignFlags to fillFromRequest when state is 3.
     */
    @Override
    public void handleErrorResponse(SimpleNode node, String transactionId)
    {
        setSelectedTransactionId(transactionId);
        requestNode = node;
        mainPage.resetAll();
        mainPersonalPage.resetAll();
        personalPage.resetAll();
        contactPage.resetAll();
        maritalPage.resetAll();
        employmentPage.resetAll();
        employmentContactPage.resetAll();
        incomePage.resetAll();
        associatedPage.resetAll();
        associatedPage2.resetAll();
        associatedPage3.resetAll();
        mainPage.locked = true;
        mainPersonalPage.locked = true;
        personalPage.locked = true;
        contactPage.locked = true;
        maritalPage.locked = true;
        employmentPage.locked = true;
        employmentContactPage.locked = true;
        incomePage.locked = true;
        associatedPage.locked = true;
        associatedPage2.locked = true;
        associatedPage3.locked = true;
        cardTypeChoice.addItem(getResourceText(functionName, "ch.cardType.F"), "F");
        cardTypeChoice.addItem(getResourceText(functionName, "ch.cardType.T"), "T");
        payTypeChoice.addItem(getResourceText(functionName, "ch.payType.1"), "1");
        payTypeChoice.addItem(getResourceText(functionName, "ch.payType.2"), "2");
        payTypeChoice.addItem(getResourceText(functionName, "ch.payType.3"), "3");
        mobileNumberField.setRequired(true);
        mobileBankChoice.addItem(getResourceText(functionName, "ch.mobilbank.value.0"), "Y");
        mobileBankChoice.addItem(getResourceText(functionName, "ch.mobilbank.value.1"), "N");
        otherEstateChoice.addItem(getResourceText(functionName, "ch.yes"), "Y");
        otherEstateChoice.addItem(getResourceText(functionName, "ch.no"), "N");
        proportionChoice.addItem(getResourceText(functionName, "ch.proportion.value.0"), "Y");
        proportionChoice.addItem(getResourceText(functionName, "ch.proportion.value.1"), "N");
        contractTypeChoice.addItem(getResourceText(functionName, "ch.contracttype.value.0"), "0");
        contractTypeChoice.addItem(getResourceText(functionName, "ch.contracttype.value.1"), "1");
        contractPeriodFromField.setRequired(false);
        contractPeriodToField.setRequired(false);
        associatedMaidenNameField.setRequired(false);
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }
    
    /**
     * A non-empty payType marks a main-card request, the same test fillSummaryLabels uses. Choices
     * are restored by their text, and each selection is followed by pageItemChanged so the
     * required flags match the restored value. A failed date or duration conversion leaves that
     * field as it was.
     */
    public void fillFromRequest()
    {
        SimpleNode item = requestNode.getNodePath("transactions.transactionRequest.item");
        if(!item.isEmpty("payType"))
        {
        	// The card type is set by value and the change on mainPage is replayed. The later
        	// choices are matched by text, because these keys are read back from the item as
        	// display texts.
        	cardTypeChoice.selectByValue("F");
        	onChoiceChanged(mainPage, cardTypeChoice.getName());
        	payTypeChoice.selectItemByText(item.getString("payType"));
        	onChoiceChanged(mainPersonalPage, payTypeChoice.getName());
        	nameField.setText(item.getString("name"));
        	mobileBankChoice.selectItemByText(item.getString("mobileBank"));
        	onChoiceChanged(mainPersonalPage, mobileBankChoice.getName());
        	mobileNumberField.setText(item.getString("mobileBankNumber"));
        	genderChoice.selectItemByText(item.getString("gender"));
        	onChoiceChanged(personalPage, genderChoice.getName());
        	lastNameField.setText(item.getString("lastName"));
        	firstNameField.setText(item.getString("firstName"));
        	maidenNameField.setText(item.getString("maidenName"));
        	birthPlaceField.setText(item.getString("birthPlace"));
        	// Dates stored as dates are formatted with dateFormat8. A missing or unreadable one
        	// skips setText, so the field keeps whatever it held.
        	try {
        		birthDateField.setText(dateFormat8.formatDate(item.getDate("birthDate")));
        	} catch (Exception e) {}
        	nationalityChoice.selectItemByText(item.getString("nationality"));
        	onChoiceChanged(personalPage, nationalityChoice.getName());
        	mothersNameField.setText(item.getString("mothersName"));
        	idCardNumberField.setText(item.getString("idNumber"));
        	issuerField.setText(item.getString("issuer"));
        	passportField.setText(item.getString("passportNo"));
        	residenceField.setText(item.getString("residenceAddress"));
        	notificationNameField.setText(item.getString("notificationName"));
        	notificationAddressField.setText(item.getString("notificationAddress"));
        	phoneNumberField.setText(item.getString("phoneNumber"));
        	mobilePhoneField.setText(item.getString("mobilePhoneNumber"));
        	faxNumberField.setText(item.getString("faxNumber"));
        	emailField.setText(item.getString("emailAddress"));
        	maritalStatusChoice.selectItemByText(item.getString("maritalStatus"));
        	onChoiceChanged(maritalPage, maritalStatusChoice.getName());
        	dependantsField.setText(item.getString("dependants"));
        	try {
        		// domicileSince and workFrom are stored as strings. They are parsed with
        		// shortDateParser1 and shown with shortDateFormat1, the format these fields use
        		// for input.
        		domicileSinceField.setText(shortDateFormat1.formatDate(shortDateParser1.parseDate(item.getString("domicileSince"))));
        	} catch (Exception e) {}
        	residenceStatusChoice.selectItemByText(item.getString("residenceStatus"));
        	onChoiceChanged(maritalPage, residenceStatusChoice.getName());
        	qualificationsChoice.selectItemByText(item.getString("qualifications"));
        	onChoiceChanged(maritalPage, qualificationsChoice.getName());
        	otherEstateChoice.selectItemByText(item.getString("haveOtherEstate"));
        	onChoiceChanged(maritalPage, otherEstateChoice.getName());
        	employmentTypeChoice.selectItemByText(item.getString("employmentType"));
        	onChoiceChanged(employmentPage, employmentTypeChoice.getName());
        	employmentNameField.setText(item.getString("employmentName"));
        	employmentActivityField.setText(item.getString("employmentActivity"));
        	employerTaxNumberField.setText(item.getString("employmentTaxNumber"));
        	employerAddressField.setText(item.getString("employmentAddress"));
        	workAddressField.setText(item.getString("workPlaceAddress"));
        	workPhoneField.setText(item.getString("workMainPhoneNumber"));
        	workDirectPhoneField.setText(item.getString("workDirectPhoneNumber"));
        	workFaxField.setText(item.getString("workFaxNumber"));
        	workMobileField.setText(item.getString("workMobilePhone"));
        	workEmailField.setText(item.getString("workEmail"));
        	try {
	        	employmentStartDateField.setText(shortDateFormat1.formatDate(shortDateParser1.parseDate(item.getString("workFrom"))));
        	} catch (Exception e) {}
        	try {
        		String temp = item.getString("previousWorkTime");
	            if(temp != null) {
	                // Rebuilds "0305" as "03.05." so the text passes the duration check on
	                // employmentContactPage.
	                temp = temp.substring(0, 2) + "." + temp.substring(2) + ".";
	                previousWorkTimeField.setText(temp);
	            }
        	} catch (Exception e) {}
        	occupationChoice.selectItemByText(item.getString("occupation"));
        	onChoiceChanged(employmentContactPage, occupationChoice.getName());
        	positionChoice.selectItemByText(item.getString("position"));
        	onChoiceChanged(employmentContactPage, positionChoice.getName());
        	monthlyAmountField.setText(item.getString("monthlyAmount"));
        	deductionsField.setText(item.getString("monthlyRedemption"));
        	proportionChoice.selectItemByText(item.getString("proportion"));
        	onChoiceChanged(incomePage, proportionChoice.getName());
        	// Contract type is the one choice restored by value ("0" or "1"). The replayed change
        	// then sets whether the contract period is required before the two dates are put back.
        	contractTypeChoice.selectByValue(item.getString("workContractType"));
        	onChoiceChanged(incomePage, contractTypeChoice.getName());
        	try {
        		contractPeriodFromField.setText(dateFormat8.formatDate(item.getDate("workContactDuration")));
        	} catch (Exception e) {}
        	try {
        		contractPeriodToField.setText(dateFormat8.formatDate(item.getDate("toDate")));
        	} catch (Exception e) {}
        	administratorNameField.setText(item.getString("workAdministratorName"));
        	administratorPhoneField.setText(item.getString("workAdministratorPhone"));
        	// Opens the first main-card input page at index 1, not mainPage; the associated branch
        	// likewise opens index 8.
        	showPage(1);
        } else {
        	cardTypeChoice.selectByValue("T");
        	onChoiceChanged(mainPage, cardTypeChoice.getName());
        	primaryHolderNameField.setText(item.getString("cardHolderName"));
        	primaryCardIdField.setText(item.getString("cardHolderCardNumber"));
        	// The associated branch restores the same personal keys into the associated fields,
        	// plus the holder's name and card number, and only replays the gender and relation
        	// changes.
        	associatedGenderChoice.selectItemByText(item.getString("gender"));
        	onChoiceChanged(associatedPage, associatedGenderChoice.getName());
        	associatedLastNameField.setText(item.getString("lastName"));
        	associatedFirstNameField.setText(item.getString("firstName"));
        	associatedMaidenNameField.setText(item.getString("maidenName"));
        	associatedBirthPlaceField.setText(item.getString("birthPlace"));
        	try {
        		associatedBirthDateField.setText(dateFormat8.formatDate(item.getDate("birthDate")));
        	} catch (Exception e) {}
        	associatedNationalityChoice.selectItemByText(item.getString("nationality"));
        	associatedMothersNameField.setText(item.getString("mothersName"));
        	associatedIdCardNumberField.setText(item.getString("idNumber"));
        	associatedIssuerField.setText(item.getString("issuer"));
        	associatedPassportField.setText(item.getString("passportNo"));
        	associatedPhoneNumberField.setText(item.getString("phoneNumber"));
        	associatedMobileField.setText(item.getString("mobilePhoneNumber"));
        	associatedFaxNumberField.setText(item.getString("faxNumber"));
        	associatedEmailField.setText(item.getString("emailAddress"));
        	associatedNameField.setText(item.getString("name"));
        	cardOwnerRelationChoice.selectItemByText(item.getString("cardOwnerRelation"));
        	onChoiceChanged(associatedPage3, cardOwnerRelationChoice.getName());
        	showPage(8);
        }
    }

    /**
     * flag controls only print/save and delete. Cancel is always hidden and disabled, and ok is
     * always shown. Back is disabled on pages 12 and 19 and next on pages 18 and 21, the ends of
     * the two summary runs, which the generic back and next handling in onButtonPressed depends
     * on.
     */
    private void setButtonsVisible(boolean flag)
    {
        summaryPageBackButton.setVisible(true);
        summaryPageBackButton.setEnabled(false);
        summaryPageNextButton.setVisible(true);
        summaryPageNextButton.setEnabled(true);
        summaryPagePrintSaveButton.setVisible(flag);
        summaryPagePrintSaveButton.setEnabled(flag);
        summaryPageDeleteButton.setVisible(flag);
        summaryPageDeleteButton.setEnabled(flag);
        summaryPageCancelButton.setVisible(false);
        summaryPageCancelButton.setEnabled(false);
        summaryPageOkButton.setVisible(true);
        summaryPageOkButton.setEnabled(true);
        summaryPage2BackButton.setVisible(true);
        summaryPage2BackButton.setEnabled(true);
        summaryPage2NextButton.setVisible(true);
        summaryPage2NextButton.setEnabled(true);
        summaryPage2PrintSaveButton.setVisible(flag);
        summaryPage2PrintSaveButton.setEnabled(flag);
        summaryPage2DeleteButton.setVisible(flag);
        summaryPage2DeleteButton.setEnabled(flag);
        summaryPage2CancelButton.setVisible(false);
        summaryPage2CancelButton.setEnabled(false);
        summaryPage2OkButton.setVisible(true);
        summaryPage2OkButton.setEnabled(true);
        summaryPage3OkButton.setVisible(true);
        summaryPage3OkButton.setEnabled(true);
        summaryPage3BackButton.setVisible(true);
        summaryPage3BackButton.setEnabled(true);
        summaryPage3NextButton.setVisible(true);
        summaryPage3NextButton.setEnabled(true);
        summaryPage3PrintSaveButton.setVisible(flag);
        summaryPage3PrintSaveButton.setEnabled(flag);
        summaryPage3DeleteButton.setVisible(flag);
        summaryPage3DeleteButton.setEnabled(flag);
        summaryPage3CancelButton.setVisible(false);
        summaryPage3CancelButton.setEnabled(false);
        summaryPage4OkButton.setVisible(true);
        summaryPage4OkButton.setEnabled(true);
        summaryPage4BackButton.setVisible(true);
        summaryPage4BackButton.setEnabled(true);
        summaryPage4NextButton.setVisible(true);
        summaryPage4NextButton.setEnabled(true);
        summaryPage4PrintSaveButton.setVisible(flag);
        summaryPage4PrintSaveButton.setEnabled(flag);
        summaryPage4DeleteButton.setVisible(flag);
        summaryPage4DeleteButton.setEnabled(flag);
        summaryPage4CancelButton.setVisible(false);
        summaryPage4CancelButton.setEnabled(false);
        summaryPage5OkButton.setVisible(true);
        summaryPage5OkButton.setEnabled(true);
        summaryPage5BackButton.setVisible(true);
        summaryPage5BackButton.setEnabled(true);
        summaryPage5NextButton.setVisible(true);
        summaryPage5NextButton.setEnabled(true);
        summaryPage5PrintSaveButton.setVisible(flag);
        summaryPage5PrintSaveButton.setEnabled(flag);
        summaryPage5DeleteButton.setVisible(flag);
        summaryPage5DeleteButton.setEnabled(flag);
        summaryPage5CancelButton.setVisible(false);
        summaryPage5CancelButton.setEnabled(false);
        summaryPage6OkButton.setVisible(true);
        summaryPage6OkButton.setEnabled(true);
        summaryPage6BackButton.setVisible(true);
        summaryPage6BackButton.setEnabled(true);
        summaryPage6NextButton.setVisible(true);
        summaryPage6NextButton.setEnabled(true);
        summaryPage6PrintSaveButton.setVisible(flag);
        summaryPage6PrintSaveButton.setEnabled(flag);
        summaryPage6DeleteButton.setVisible(flag);
        summaryPage6DeleteButton.setEnabled(flag);
        summaryPage6CancelButton.setVisible(false);
        summaryPage6CancelButton.setEnabled(false);
        summaryPage7OkButton.setVisible(true);
        summaryPage7OkButton.setEnabled(true);
        summaryPage7BackButton.setVisible(true);
        summaryPage7BackButton.setEnabled(true);
        summaryPage7NextButton.setVisible(true);
        summaryPage7NextButton.setEnabled(false);
        summaryPage7PrintSaveButton.setVisible(flag);
        summaryPage7PrintSaveButton.setEnabled(flag);
        summaryPage7DeleteButton.setVisible(flag);
        summaryPage7DeleteButton.setEnabled(flag);
        summaryPage7CancelButton.setVisible(false);
        summaryPage7CancelButton.setEnabled(false);
        summaryAssociatedPageOkButton.setVisible(true);
        summaryAssociatedPageOkButton.setEnabled(true);
        summaryAssociatedPageBackButton.setVisible(true);
        summaryAssociatedPageBackButton.setEnabled(false);
        summaryAssociatedPageNextButton.setVisible(true);
        summaryAssociatedPageNextButton.setEnabled(true);
        summaryAssociatedPagePrintSaveButton.setVisible(flag);
        summaryAssociatedPagePrintSaveButton.setEnabled(flag);
        summaryAssociatedPageDeleteButton.setVisible(flag);
        summaryAssociatedPageDeleteButton.setEnabled(flag);
        summaryAssociatedPageCancelButton.setVisible(false);
        summaryAssociatedPageCancelButton.setEnabled(false);
        summaryAssociatedPage2OkButton.setVisible(true);
        summaryAssociatedPage2OkButton.setEnabled(true);
        summaryAssociatedPage2BackButton.setVisible(true);
        summaryAssociatedPage2BackButton.setEnabled(true);
        summaryAssociatedPage2NextButton.setVisible(true);
        summaryAssociatedPage2NextButton.setEnabled(true);
        summaryAssociatedPage2PrintSaveButton.setVisible(flag);
        summaryAssociatedPage2PrintSaveButton.setEnabled(flag);
        summaryAssociatedPage2DeleteButton.setVisible(flag);
        summaryAssociatedPage2DeleteButton.setEnabled(flag);
        summaryAssociatedPage2CancelButton.setVisible(false);
        summaryAssociatedPage2CancelButton.setEnabled(false);
        summaryAssociatedPage3OkButton.setVisible(true);
        summaryAssociatedPage3OkButton.setEnabled(true);
        summaryAssociatedPage3BackButton.setVisible(true);
        summaryAssociatedPage3BackButton.setEnabled(true);
        summaryAssociatedPage3NextButton.setVisible(true);
        summaryAssociatedPage3NextButton.setEnabled(false);
        summaryAssociatedPage3PrintSaveButton.setVisible(flag);
        summaryAssociatedPage3PrintSaveButton.setEnabled(flag);
        summaryAssociatedPage3DeleteButton.setVisible(flag);
        summaryAssociatedPage3DeleteButton.setEnabled(flag);
        summaryAssociatedPage3CancelButton.setVisible(false);
        summaryAssociatedPage3CancelButton.setEnabled(false);
    }

    private boolean fillSummaryLabels(SimpleNode data)
    {
        // A non-empty payType marks a main-card item. Only the labels of that run are written; the
        // other run keeps whatever an earlier call put there.
        boolean main = !data.isEmpty("payType");
        if(main)
        {
        	summaryPagePayTypeLabel.setText(data.getString("payType"));
        	summaryPageNameLabel.setText(data.getString("name"));
        	summaryPageMobileBankLabel.setText(data.getString("mobileBank"));
        	summaryPageMobileNumberLabel.setText(data.getString("mobileBankNumber"));
        	summaryPage2GenderLabel.setText(data.getString("gender"));
        	summaryPage2LastNameLabel.setText(data.getString("lastName"));
        	summaryPage2FirstNameLabel.setText(data.getString("firstName"));
        	summaryPage2MaidenNameLabel.setText(data.getString("maidenName"));
        	summaryPage2BirthPlaceLabel.setText(data.getString("birthPlace"));
        	try {
        		summaryPage2BirthDateLabel.setText(dateFormat8.formatDate(data.getDate("birthDate")));
        	} catch (Exception e) {}        	
        	summaryPage2NationalityLabel.setText(data.getString("nationality"));
        	summaryPage2MothersNameLabel.setText(data.getString("mothersName"));
        	summaryPage2IdCardNumberLabel.setText(data.getString("idNumber"));
        	summaryPage3IssuerLabel.setText(data.getString("issuer"));
        	summaryPage3PassportLabel.setText(data.getString("passportNo"));
        	summaryPage3ResidenceLabel.setText(data.getString("residenceAddress"));
        	summaryPage3NotificationNameLabel.setText(data.getString("notificationName"));
        	summaryPage3NotificationAddressLabel.setText(data.getString("notificationAddress"));
        	summaryPage3PhoneNumberLabel.setText(data.getString("phoneNumber"));
        	summaryPage3MobileNumberLabel.setText(data.getString("mobilePhoneNumber"));
        	summaryPage3FaxNumberLabel.setText(data.getString("faxNumber"));
        	summaryPage3EmailLabel.setText(data.getString("emailAddress"));
        	summaryPage4MaritalStatusLabel.setText(data.getString("maritalStatus"));
        	summaryPage4DependantsLabel.setText(data.getString("dependants"));
        	try {
        		// If a string date cannot be converted, its label keeps its earlier text, which
        		// may come from a request shown before.
        		summaryPage4DomicileStartLabel.setText(shortDateFormat1.formatDate(shortDateParser1.parseDate(data.getString("domicileSince"))));
        	} catch (Exception e) {}
        	summaryPage4HouseOfYouLabel.setText(data.getString("residenceStatus"));
        	summaryPage4QualificationsLabel.setText(data.getString("qualifications"));
        	summaryPage4OtherEstateLabel.setText(data.getString("haveOtherEstate"));
        	summaryPage5EmploymentTypeLabel.setText(data.getString("employmentType"));
        	summaryPage5EmployingNameLabel.setText(data.getString("employmentName"));
        	summaryPage5EmployingActivityLabel.setText(data.getString("employmentActivity"));
        	summaryPage5EmployingTaxNumberLabel.setText(data.getString("employmentTaxNumber"));
        	summaryPage5EmployingAddressLabel.setText(data.getString("employmentAddress"));
        	summaryPage5EmployingAddress2Label.setText(data.getString("workPlaceAddress"));
        	summaryPage6EmployingPhoneNumberLabel.setText(data.getString("workMainPhoneNumber"));
        	summaryPage6EmployingPhoneNumber2Label.setText(data.getString("workDirectPhoneNumber"));
        	summaryPage6EmployingFaxNumberLabel.setText(data.getString("workFaxNumber"));
        	summaryPage6EmployingMobileNumberLabel.setText(data.getString("workMobilePhone"));
        	summaryPage6EmployingEmailLabel.setText(data.getString("workEmail"));
        	try {
        		summaryPage6EmploymentStartDateLabel.setText(shortDateFormat1.formatDate(shortDateParser1.parseDate(data.getString("workFrom"))));
        	} catch (Exception e) {}
        	try {
        		String temp = data.getString("previousWorkTime");
	            if (temp != null) {
	                // Shows the stored four-character duration "0305" as "03.05.".
	                temp = temp.substring(0, 2) + "." + temp.substring(2) + ".";
	        		summaryPage6LastEmploymentDurationLabel.setText(temp);
	            }
        	} catch (Exception e) {}
        	summaryPage6OccupationLabel.setText(data.getString("occupation"));
        	summaryPage6PositionLabel.setText(data.getString("position"));
        	summaryPage7MonthlyAmountLabel.setText(data.getString("monthlyAmount"));
        	summaryPage7DeductionsLabel.setText(data.getString("monthlyRedemption"));
        	summaryPage7ProportionLabel.setText(data.getString("proportion"));
        	summaryPage7ContractTypeLabel.setText(data.getString("workContractType"));
        	try {
        		// The contract period label joins from and to with " - ". If either date fails,
        		// the whole label is left unchanged.
        		summaryPage7ContractPeriodLabel.setText(dateFormat8.formatDate(data.getDate("workContactDuration")) + " - " +
        				dateFormat8.formatDate(data.getDate("toDate")));
        	} catch (Exception e) {}
        	summaryPage7AdminNameLabel.setText(data.getString("workAdministratorName"));
        	summaryPage7AdminPhoneNumberLabel.setText(data.getString("workAdministratorPhone"));
        } else {
        	summaryAssociatedPagePrimaryHolderNameLabel.setText(data.getString("cardHolderName"));
        	summaryAssociatedPagePrimaryCardIdLabel.setText(data.getString("cardHolderCardNumber"));
        	summaryAssociatedPageGenderLabel.setText(data.getString("gender"));
        	summaryAssociatedPageLastNameLabel.setText(data.getString("lastName"));
        	summaryAssociatedPageFirstNameLabel.setText(data.getString("firstName"));
        	summaryAssociatedPageMaidenNameLabel.setText(data.getString("maidenName"));
        	summaryAssociatedPageBirthPlaceLabel.setText(data.getString("birthPlace"));
        	try {
            	summaryAssociatedPageBirthDateLabel.setText(dateFormat8.formatDate(data.getDate("birthDate")));        		
        	} catch (Exception e) {}
        	summaryAssociatedPageNationalityLabel.setText(data.getString("nationality"));
        	summaryAssociatedPage2MothersNameLabel.setText(data.getString("mothersName"));
        	summaryAssociatedPage2IdCardNumberLabel.setText(data.getString("idNumber"));
        	summaryAssociatedPage2IssuerLabel.setText(data.getString("issuer"));
        	summaryAssociatedPage2PassportLabel.setText(data.getString("passportNo"));
        	summaryAssociatedPage2PhoneNumberLabel.setText(data.getString("phoneNumber"));
        	summaryAssociatedPage2MobileNumberLabel.setText(data.getString("mobilePhoneNumber"));
        	summaryAssociatedPage2FaxNumberLabel.setText(data.getString("faxNumber"));
        	summaryAssociatedPage2EmailLabel.setText(data.getString("emailAddress"));
        	summaryAssociatedPage3NameLabel.setText(data.getString("name"));
        	summaryAssociatedPage3OwnerLabel.setText(data.getString("cardOwnerRelation"));
        }
        // The result picks the first summary page in showResult and handleResponse: 12 when true,
        // 19 when false.
        return main;
    }

    @Override
    public void onCheckboxChanged(BasePage caller, String next)
    {
    	// Passes the pair from the page that raised the change to the inherited three-argument
    	// handler; changes from other pages are ignored.
    	if(caller.equals(associatedPage3))
            onCheckboxChanged(signCheckboxAssociated, bookCheckboxAssociated, next);
        else
        if(caller.equals(incomePage))
            onCheckboxChanged(signCheckbox, bookCheckbox, next);
    }

    /**
     * Used when joining address and phone parts, so a null part adds nothing instead of the text
     * "null".
     */
    private static String nullToEmpty(String s) {
    	return s == null ? "" : s;
    }
}
