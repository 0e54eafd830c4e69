package ebank.applet;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.applet.fieldgroup.FieldGroupFor3DS;
import ebank.tools.IDateFormat;
import java.awt.Font;
import java.awt.Rectangle;
import java.text.Format;
import java.util.Vector;

/**
 * Builds the card request screens for three flows, kkv, egyeniv and priv. Each input page is
 * paired with a SummaryPage showing the same content. Every component below is created in
 * createPages and stays null until it runs.
 */
public class CardRequest extends BaseTransactionFunction 
{

    /**
     * One summary per input page, created near the end of createPages. These fields are null
     * before that.
     */
    SummaryPage summaryKkv1;

    SummaryPage summaryKkv2;

    SummaryPage summaryEgyeni;

    SummaryPage summaryEgyenivMainCard;

    SummaryPage summaryEgyenivMainCard1;

    SummaryPage summaryEgyenivAssociatedCard;

    SummaryPage summaryEgyenivAssociatedCard1;

    SummaryPage summaryEgyenivPopulation1;

    SummaryPage summaryEgyenivPopulation2;

    SummaryPage summaryEgyenivPopulation3;

    SummaryPage summaryPriv;

    SummaryPage summaryPrivMainCard;

    SummaryPage summaryPrivMainCard1;

    SummaryPage summaryPrivCredit;

    SummaryPage summaryPrivAssociatedCard;

    SummaryPage summaryPrivAssociatedCard1;

    SummaryPage summaryPrivAssociatedCredit;

    SummaryPage summaryPrivPopulation1;

    SummaryPage summaryPrivPopulation2;

    SummaryPage summaryPrivPopulation3;

    SummaryPage summaryPrivPopulation4;

    IBitmapButton kkvViewButton;

    IBitmapButton egyenivViewButton;

    IBitmapButton privViewButton;

    /**
     * Pages of the three flows. All are created and registered in createPages.
     */
    BasePage kkv1Page;

    BasePage kkv2Page;

    BasePage kkvSummaryPage;

    BasePage kkvBackViewPage;

    BasePage egyenivPage;

    BasePage egyenivMainCardPage;

    BasePage egyenivMainCard1Page;

    BasePage egyenivAssociatedCardPage;

    BasePage egyenivAssociatedCard1Page;

    BasePage egyenivSummaryPage;

    BasePage egyenivPopulation1Page;

    BasePage egyenivPopulation2Page;

    BasePage egyenivPopulation3Page;

    BasePage privPage;

    BasePage privMainCardPage;

    BasePage privMainCard1Page;

    BasePage privCreditPage;

    BasePage privAssociatedCardPage;

    BasePage privAssociatedCard1Page;

    BasePage privAssociatedCreditPage;

    BasePage privSummaryPage;

    BasePage privPopulation1Page;

    BasePage privPopulation2Page;

    BasePage privPopulation3Page;

    BasePage privPopulation4Page;

    BasePage privBackViewPage;

    BasePage privCreditInfoPage;

    /**
     * Buttons on the summary pages are kept in fields so they can be reached after the pages are
     * built. Buttons created without assignment are reached only through their page.
     */
    IBitmapButton kkvSendToBankButton;

    IBitmapButton kkvDeleteButton;

    IBitmapButton kkvSummaryCancelButton;

    IBitmapButton kkvNewButton;

    IBitmapButton kkvGoButton;

    IBitmapButton kkvAlterButton;

    IBitmapButton egyenivGoButton;

    IBitmapButton egyenivSendToBankButton;

    IBitmapButton egyenivNewButton;

    IBitmapButton egyenivAlterButton;

    IBitmapButton egyenivDeleteButton;

    IBitmapButton egyenivSummaryCancelButton;

    IBitmapButton privGoButton;

    IBitmapButton privSendToBankButton;

    IBitmapButton privNewButton;

    IBitmapButton privAlterButton;

    IBitmapButton privDeleteButton;

    IBitmapButton privCancelButton;

    IBitmapButton creditLinkButton;

    IBitmapButton debitLink1Button;

    IBitmapButton debitLink2Button;

    /**
     * The choices are created in createPages with no items. They are filled in only after all
     * pages exist.
     */
    IChoice cardTypeChoice;

    IChoice deliveryBranchChoice;

    IChoice deliveryModeChoice;

    IChoice egyenivCardChoice;

    IChoice egyenivCardTypeChoice;

    IChoice cautionCoverChoice;

    IChoice cautionCurrencyChoice;

    IChoice cautionPeriodChoice;

    IChoice cautionRenewalChoice;

    IChoice egyenivMainCardChoice;

    IChoice egyenivAssociatedCardChoice;

    IChoice maritalStatusChoice;

    IChoice flatStatusChoice;

    IChoice qualificationChoice;

    IChoice otherBankCardChoice;

    IChoice otherBankRelationChoice;

    IChoice egyenivMainCardTakeoverChoice;

    IChoice egyenivAssociatedCardTakeoverChoice;

    IChoice jobChoice;

    IChoice privCardChoice;

    IChoice privCardTypeChoice;

    IChoice cardKindChoice;

    IChoice cardRequestModeChoice;

    IChoice cardAccountChoice;

    IChoice cautionCoverTypeChoice;

    IChoice cautionPeriodChoiceTwo;

    IChoice cautionCurrencyChoiceTwo;

    IChoice cautionRenewalChoiceTwo;

    IChoice assuranceChoice;

    IChoice regionCodeChoice;

    IChoice smsChoice;

    IChoice privMainCardChoice;

    IChoice creditPaybackModeChoice;

    IChoice associatedCardAccountChoice;

    IChoice partnerGenderChoice;

    IChoice assuranceAChoice;

    IChoice privAssociatedCardChoice;

    IChoice mainCardHolderChoice;

    IChoice privMaritalStatusChoice;

    IChoice privFlatStatusChoice;

    IChoice privQualificationChoice;

    IChoice workStatusChoice;

    IChoice workModeChoice;

    IChoice workPlaceProfileChoice;

    IChoice privOtherBankCardChoice;

    IChoice privOtherBankRelationChoice;

    IChoice hasComputerPlaceChoice;

    IChoice investmentTypeChoice;

    IChoice ownedCardsChoice;

    IChoice bankOfCardsChoice;

    IChoice privMainCardTakeoverChoice;

    IChoice privAssociatedCardTakeoverChoice;

    IChoice privJobChoice;

    ITextField kkvNameOnCardField;

    ITextField kkvAttemptNameOnCardField;

    ITextField kkvIdCardNumberField;

    ITextField kkvPassportNumberField;

    ITextField kkvJobTitleField;

    ITextField kkvPhoneNumberField;

    ITextField holderNameField;

    ITextField holderPhoneField;

    ITextField egyenivNameOnCardField;

    ITextField egyenivAttemptNameOnCardField;

    ITextField egyenivPassportNumberField;

    ITextField egyenivCautionDepositNumberField;

    ITextField egyenivCautionDepositAmountField;

    ITextField associatedHolderNameField;

    ITextField associatedMaidenNameField;

    ITextField associatedMotherNameField;

    ITextField associatedBirthPlaceField;

    ITextField associatedBirthDateField;

    ITextField associatedNationalityField;

    ITextField associatedIdCardNumberField;

    ITextField associatedPassportNumberField;

    ITextField associatedNameOnCardField;

    ITextField associatedAttemptNameOnCardField;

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

    ITextField privNameOnCardField;

    ITextField privIdCardNumberField;

    ITextField privPassportNumberField;

    ITextField cautionAmountField;

    ITextField cautionDepositNumberField;

    ITextField cautionDepositAmountField;

    ITextField mobileServiceNumberField;

    ITextField creditAmountDemandField;

    ITextField minCreditAmountField;

    ITextField partnerSureNameField;

    ITextField partnerForeNameField;

    ITextField partnerMaidenNameField;

    ITextField partnerMothersNameField;

    ITextField partnerBirthPlaceField;

    ITextField partnerBirthDateField;

    ITextField partnerCitizenshipField;

    ITextField partnerIdCardNumberField;

    ITextField partnerPassportNumberField;

    ITextField partnerNameOnCardField;

    ITextField mainCardHolderNameField;

    ITextField mainCardNumberField;

    ITextField numberOfDependantsField;

    ITextField flatUseStartDateField;

    ITextField workplaceField;

    ITextField workplaceAddressField;

    ITextField workplacePhoneField;

    ITextField workplaceFaxField;

    ITextField mobileNumberField;

    ITextField emailField;

    ITextField workStartDateField;

    ITextField workPreviousPeriodField;

    ITextField privPopulation2AvailsPerMonthField;

    ITextField regularTransferField;

    ITextField armyServiceMissReasonField;

    ITextField monthlyPersonalLoanField;

    ITextField carLoanAmountField;

    ITextField otherCreditAmountField;

    ICheckbox lifeAssuranceCheckbox;

    ICheckbox pensionAssuranceCheckbox;

    ICheckbox haveComputerCheckbox;

    ICheckbox haveMobileCheckbox;

    ICheckbox haveInternetCheckbox;

    ICheckbox privLifeAssuranceCheckbox;

    ICheckbox privPensionAssuranceCheckbox;

    ICheckbox privHaveMobileCheckbox;

    ICheckbox armyPpCheckbox;

    /**
     * Kept in a field next to cardAccountChoice. Both share their row with the bail amount label
     * and field on the priv main card page.
     */
    ILabel cardAccountLabel;

    /**
     * Creates every page of the three flows in a fixed order: the kkv pages, then egyeniv, then
     * priv. Next come the hidden answer labels, then one SummaryPage per input page, and last the
     * state and choice initialisers. The summary pages must come after the pages they wrap.
     */
    @Override
    public void createPages() {
        // New vectors on every run of createPages, so a rebuild starts with no card values or rows
        // from an earlier run.
        cardValues = new Vector<>();
        cardRows = new Vector<>();
        // The cast throws ClassCastException if the "format.dateparser" resource holds any other
        // type.
        dateParser = (IDateFormat) resources.getObject("format.dateparser");
        // Each page is registered under its name before its components are added. The page
        // references are kept in fields for later lookups.
        addPage(kkv1Page = new BasePage(), "CardRequestKkv1");
        // directGo is set on every input and summary-list page. The two back view pages and the
        // credit info page leave it at its default.
        kkv1Page.directGo = true;
        kkv1Page.setHelpTopic("CardRequest#bpCardRequestKkv1");
        cardTypeChoice = kkv1Page.addWideChoice("cardtype", 1536, 0, 0, 240, 40, 300, 20, null, null);
        kkvAttemptNameOnCardField = kkv1Page.addLabeledTextField(50, "attemptnameoncard", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        // Every name-on-card field in all three flows uses this same mask. Change them together,
        // along with the "namelength" tooltip text.
        kkvAttemptNameOnCardField.setMask("1..23X");
        Rectangle kkvAttemptNameBounds = kkvAttemptNameOnCardField.getBounds();
        // The 18×18 tooltip icon is placed at the field's right edge and top. For a field at x 240
        // that is 250 wide, it lands at x 490. The bounds are read after the field is added, so
        // they reflect its placed position.
        kkv1Page.addTooltip(kkvAttemptNameBounds.x + kkvAttemptNameBounds.width, kkvAttemptNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        kkvNameOnCardField = kkv1Page.addLabeledTextField(50, "nameoncard", 514, 0, 0, 240, 100, 250, 20, null, null, null);
        kkvNameOnCardField.setMask("1..23X");
        Rectangle kkvNameBounds = kkvNameOnCardField.getBounds();
        kkv1Page.addTooltip(kkvNameBounds.x + kkvNameBounds.width, kkvNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        kkvIdCardNumberField = kkv1Page.addLabeledTextField(50, "idcardnumber", 514, 0, 0, 240, 130, 250, 20, null, null, null);
        kkvPassportNumberField = kkv1Page.addLabeledTextField(50, "passportnumber", 2, 0, 0, 240, 160, 250, 20, null, null, null);
        kkvJobTitleField = kkv1Page.addLabeledTextField(50, "jobtitle", 514, 0, 0, 240, 190, 250, 20, null, null, null);
        kkvJobTitleField.setMask("1..25X");
        kkvPhoneNumberField = kkv1Page.addLabeledTextField(50, "phonenumber", 524, 0, 0, 240, 220, 250, 20, null, null, null);
        kkvPhoneNumberField.setMask(resources.getString("mask.phonenumber"));
        kkvFieldGroup3DS = new FieldGroupFor3DS(this, kkv1Page, 220);
        // Two-slot button row: index 1 holds go and index 0 holds cancel. Pages with three buttons
        // call buttonPositions(3) and use indexes 2 to 0. Each index is used once per row.
        kkv1Page.addButton("go", buttonPositions(2)[1], 9999, 110, 20, this);
        kkv1Page.addButton("cancel", buttonPositions(2)[0], 9999, 110, 20, this);
        kkv1Page.addButtonWithStyle("link", 0, 9999, 350, 20, this, 10);
        addPage(kkv2Page = new BasePage(), "CardRequestKkv2");
        kkv2Page.directGo = true;
        kkv2Page.setHelpTopic("CardRequest#bpCardRequestKkv2");
        deliveryModeChoice = kkv2Page.addWideChoice("takeover", 1536, 0, 0, 240, 40, 250, 20, null, null);
        deliveryBranchChoice = kkv2Page.addWideChoice("agency", 1536, 0, 0, 240, 70, 250, 20, null, null);
        holderNameField = kkv2Page.addLabeledTextField(50, "holdername", 514, 0, 0, 240, 100, 250, 20, null, null, null);
        holderNameField.setMask("1..40X");
        holderPhoneField = kkv2Page.addLabeledTextField(50, "holderphone", 514, 0, 0, 240, 130, 250, 20, null, null, null);
        holderPhoneField.setMask(resources.getString("mask.phonenumber"));
        kkv2Page.addButton("go", buttonPositions(2)[1], 9999, 110, 20, this);
        kkv2Page.addButton("cancel", buttonPositions(2)[0], 9999, 110, 20, this);
        kkv2Page.addButtonWithStyle("link", 0, 9999, 350, 20, this, 10);
        addPage(kkvSummaryPage = new BasePage(), "CardRequestKkvSummary");
        kkvSummaryPage.directGo = true;
        kkvSummaryPage.setHelpTopic("CardRequest#bpCardRequestKkvSummary");
        kkvSummaryPage.columnRatio = 0.5;
        kkvSummaryPage.addAlignedLabel("notekkv", 1, 0, 40, 490, 60);
        // Names, widths, alignments, formats and parsers are matched by index, so all five arrays
        // must have the same length. Two columns of 246 fill 492 of the 510 px table.
        String[] kkvColumns = {"cardtype", "nameoncard"};
        int[] kkvColumnWidths = {246, 246};
        int[] kkvColumnAlignments = {1, 1};
        Format[] kkvColumnFormats = {null, null};
        Format[] kkvColumnParsers = {null, null};
        kkvTable = kkvSummaryPage.addTable("kkv", kkvColumns, kkvColumnWidths, kkvColumnAlignments, kkvColumnFormats, kkvColumnParsers, 0, 100, 510, 210, this, null, null);
        kkvSignCheckbox = kkvSummaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 310, 80, 250, (String) null, (String) null);
        kkvBookCheckbox = kkvSummaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, 310, 80, 250, (String) null, (String) null);
        // Seven buttons, one per slot from 6 down to 0, in the same order on all three summary
        // pages.
        kkvViewButton = kkvSummaryPage.addButton("view", buttonPositions(7)[6], 9999, 110, 20, this);
        kkvGoButton = kkvSummaryPage.addButton("go", buttonPositions(7)[5], 9999, 110, 20, this);
        kkvSendToBankButton = kkvSummaryPage.addButton("sendtobank", buttonPositions(7)[4], 9999, 110, 20, this);
        kkvNewButton = kkvSummaryPage.addButton("new", buttonPositions(7)[3], 9999, 110, 20, this);
        kkvAlterButton = kkvSummaryPage.addButton("alter", buttonPositions(7)[2], 9999, 110, 20, this);
        kkvDeleteButton = kkvSummaryPage.addButton("delete", buttonPositions(7)[1], 9999, 110, 20, this);
        kkvSummaryCancelButton = kkvSummaryPage.addButton("cancel", buttonPositions(7)[0], 9999, 110, 20, this);
        // The back view page has no directGo flag. Its labels are value labels filled per request,
        // and its own print, ok and delete buttons sit on a two-slot row.
        addPage(kkvBackViewPage = new BasePage(), "CardRequestKkvBackView");
        kkvBackViewPage.setHelpTopic("CardRequest#bpCardRequestKkvBackView");
        kkvBookTitleLabel = kkvBackViewPage.addAlignedLabel("title.book", 0, 0, 40, 490, 40);
        kkvCustomerNameLabel = kkvBackViewPage.addValueLabel("custname", 2, 0, 240, 70, 250, 20);
        kkvDateInLabel = kkvBackViewPage.addValueLabel("datein", 2, 0, 240, 100, 250, 20);
        kkvCardPiecesLabel = kkvBackViewPage.addValueLabel("cardpieces", 2, 0, 240, 130, 250, 20);
        kkvFooterLabel = kkvBackViewPage.addAlignedLabel("footer", 0, 0, 160, 490, 60);
        kkvPrintButton = kkvBackViewPage.addButton("print", buttonPositions(2)[1], 9999, 110, 20, this);
        kkvBackViewPage.addButton("ok", buttonPositions(2)[0], 9999, 110, 20, this);
        kkvBackViewDeleteButton = kkvBackViewPage.addButton("delete", buttonPositions(2)[0], 9999, 110, 20, this);
        addPage(egyenivPage = new BasePage(), "CardRequestEgyeniv");
        egyenivPage.directGo = true;
        egyenivPage.setHelpTopic("CardRequest#bpCardRequestEgyeniv");
        egyenivCardChoice = egyenivPage.addWideChoice("cardchoicee", 1536, 0, 0, 240, 70, 300, 20, null, null);
        egyenivCardTypeChoice = egyenivPage.addWideChoice("cardtype", 1536, 0, 0, 240, 100, 300, 20, null, null);
        egyenivPage.addAlignedLabel("debitcardinfo", 0, 0, 150, 500, 40);
        egyenivPage.addAlignedLabel("creditcardinfo", 0, 0, 220, 500, 40);
        egyenivPage.addButtonWithStyle("debitmoreinfolink", 150, 182, 150, 20, this, 10);
        egyenivPage.addButtonWithStyle("creditmoreinfolink", 150, 252, 150, 20, this, 10);
        // The checkbox is only 10 px wide and has no caption of its own. Its text is the separate
        // label starting 20 px to the right, at x 170.
        egyenivAcceptedCheckbox = egyenivPage.addCheckbox("accepted", (ICheckboxGroup) null, 150, 292, 10, 20, (String) null, (String) null);
        egyenivAcceptedLabel = egyenivPage.addLabel("accepted", 170, 292, 450, 60);
        egyenivNextButton = egyenivPage.addButton("go", buttonPositions(2)[1], 9999, 110, 20, this);
        egyenivPage.addButton("cancel", buttonPositions(2)[0], 9999, 110, 20, this);
        egyenivPage.addButtonWithStyle("link1", 0, 9999, 150, 20, this, 10);
        egyenivPage.addButtonWithStyle("link2", 170, 9999, 150, 20, this, 10);
        addPage(egyenivMainCardPage = new BasePage(), "CardRequestEgyenivMainCard");
        egyenivMainCardPage.directGo = true;
        egyenivMainCardPage.setHelpTopic("CardRequest#bpCardRequestEgyenivMainCard");
        egyenivNameOnCardField = egyenivMainCardPage.addLabeledTextField(50, "nameoncard", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        egyenivNameOnCardField.setMask("1..23X");
        Rectangle egyenivNameBounds = egyenivNameOnCardField.getBounds();
        // Same tooltip placement and "namelength" text as on the kkv name fields. Keep the mask
        // and tooltip text in step on every name-on-card field.
        egyenivMainCardPage.addTooltip(egyenivNameBounds.x + egyenivNameBounds.width, egyenivNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        egyenivAttemptNameOnCardField = egyenivMainCardPage.addLabeledTextField(50, "attemptnameoncard", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        egyenivAttemptNameOnCardField.setMask("1..23X");
        Rectangle egyenivAttemptNameBounds = egyenivAttemptNameOnCardField.getBounds();
        egyenivMainCardPage.addTooltip(egyenivAttemptNameBounds.x + egyenivAttemptNameBounds.width, egyenivAttemptNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        egyenivPassportNumberField = egyenivMainCardPage.addLabeledTextField(50, "passportnumber", 2, 0, 0, 240, 100, 250, 20, null, null, null);
        egyenivPassportNumberField.setMask("1..20X");
        cautionCoverChoice = egyenivMainCardPage.addWideChoice("cardcollem", 1536, 0, 0, 240, 130, 250, 20, null, null);
        egyenivCautionDepositNumberField = egyenivMainCardPage.addLabeledTextField(50, "cardcollrefnumpm", 514, 0, 0, 240, 160, 250, 20, null, null, null);
        // The amount is 150 wide so the currency choice fits on the same row: 400 + 90 ends at
        // 490, like the other fields.
        egyenivCautionDepositAmountField = egyenivMainCardPage.addLabeledTextField(50, "cardcollamountpm", 513, 0, 0, 240, 190, 150, 20, null, null, null);
        cautionCurrencyChoice = egyenivMainCardPage.addChoice("cardcollamntdevpm", 1536, 400, 190, 90, 20, null, null);
        cautionPeriodChoice = egyenivMainCardPage.addWideChoice("cardbailem", 1536, 0, 0, 240, 220, 250, 20, null, null);
        cautionRenewalChoice = egyenivMainCardPage.addWideChoice("augmentationem", 1536, 0, 0, 240, 250, 250, 20, null, null);
        egyenivMainCardPage.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        egyenivMainCardPage.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        egyenivMainCardPage.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivMainCard1Page = new BasePage(), "CardRequestEgyenivMainCard1");
        egyenivMainCard1Page.directGo = true;
        egyenivMainCard1Page.setHelpTopic("CardRequest#bpCardRequestEgyenivMainCard1");
        egyenivMainCardTakeoverChoice = egyenivMainCard1Page.addWideChoice("takeoverm", 1536, 0, 0, 240, 70, 250, 20, null, null);
        egyenivMainCardChoice = egyenivMainCard1Page.addWideChoice("cardchoicem", 1536, 0, 0, 240, 100, 250, 20, null, null);
        // The 3DS field group is built after the takeover and card choices, so its components are
        // added to this page below them.
        egyenivMainCardFieldGroup3DS = new FieldGroupFor3DS(this, egyenivMainCard1Page, 100);
        egyenivMainCard1Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        egyenivMainCard1Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        egyenivMainCard1Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivAssociatedCardPage = new BasePage(), "CardRequestEgyenivAssociatedCard");
        egyenivAssociatedCardPage.directGo = true;
        egyenivAssociatedCardPage.setHelpTopic("CardRequest#bpCardRequestEgyenivAssociatedCard");
        associatedHolderNameField = egyenivAssociatedCardPage.addLabeledTextField(50, "holdernameea", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        associatedMaidenNameField = egyenivAssociatedCardPage.addLabeledTextField(50, "maidennameea", 2, 0, 0, 240, 70, 250, 20, null, null, null);
        associatedMotherNameField = egyenivAssociatedCardPage.addLabeledTextField(50, "mothernameea", 514, 0, 0, 240, 100, 250, 20, null, null, null);
        associatedBirthPlaceField = egyenivAssociatedCardPage.addLabeledTextField(50, "birthplaceea", 514, 0, 0, 240, 130, 250, 20, null, null, null);
        associatedBirthDateField = egyenivAssociatedCardPage.addLabeledTextField(50, "birthdateea", 516, 0, 0, 240, 160, 250, 20, null, null, null);
        associatedNationalityField = egyenivAssociatedCardPage.addLabeledTextField(50, "nationalityea", 514, 0, 0, 240, 190, 250, 20, null, null, null);
        associatedIdCardNumberField = egyenivAssociatedCardPage.addLabeledTextField(50, "idcardnumberea", 514, 0, 0, 240, 220, 250, 20, null, null, null);
        associatedPassportNumberField = egyenivAssociatedCardPage.addLabeledTextField(50, "passportnumberea", 2, 0, 0, 240, 250, 250, 20, null, null, null);
        egyenivAssociatedCardPage.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        egyenivAssociatedCardPage.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        egyenivAssociatedCardPage.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivAssociatedCard1Page = new BasePage(), "CardRequestEgyenivAssociatedCard1");
        egyenivAssociatedCard1Page.directGo = true;
        egyenivAssociatedCard1Page.setHelpTopic("CardRequest#bpCardRequestEgyenivAssociatedCard1");
        associatedNameOnCardField = egyenivAssociatedCard1Page.addLabeledTextField(50, "nameoncard", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        associatedNameOnCardField.setMask("1..23X");
        Rectangle associatedNameBounds = associatedNameOnCardField.getBounds();
        egyenivAssociatedCard1Page.addTooltip(associatedNameBounds.x + associatedNameBounds.width, associatedNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        associatedAttemptNameOnCardField = egyenivAssociatedCard1Page.addLabeledTextField(50, "attemptnameoncard", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        associatedAttemptNameOnCardField.setMask("1..23X");
        Rectangle associatedAttemptNameBounds = associatedAttemptNameOnCardField.getBounds();
        egyenivAssociatedCard1Page.addTooltip(associatedAttemptNameBounds.x + associatedAttemptNameBounds.width, associatedAttemptNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        egyenivAssociatedCardTakeoverChoice = egyenivAssociatedCard1Page.addWideChoice("takeovera", 1536, 0, 0, 240, 100, 250, 20, null, null);
        egyenivAssociatedCardChoice = egyenivAssociatedCard1Page.addWideChoice("cardchoiceea", 1536, 0, 0, 240, 130, 250, 20, null, null);
        egyenivAssociatedCardFieldGroup3DS = new FieldGroupFor3DS(this, egyenivAssociatedCard1Page, 130);
        egyenivAssociatedCard1Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        egyenivAssociatedCard1Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        egyenivAssociatedCard1Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivSummaryPage = new BasePage(), "CardRequestEgyenivSummary");
        egyenivSummaryPage.directGo = true;
        egyenivSummaryPage.setHelpTopic("CardRequest#bpCardRequestEgyenivSummary");
        egyenivSummaryPage.addAlignedLabel("note", 1, 0, 40, 490, 60);
        egyenivSummaryPage.columnRatio = 0.5;
        // The last two columns have width 0, so they ride along in each row without taking display
        // space. The visible pair, 246 + 246 = 492, fits the 510 px table. The widths, alignments,
        // formats and parsers arrays are matched to these names by position and must keep the same
        // length.
        String[] egyenivColumns = {"cardtype", "nameoncard", "cardchoicevalue", "cardtypevalue"};
        int[] egyenivColumnWidths = {246, 246, 0, 0};
        int[] egyenivColumnAlignments = {1, 1, 1, 1};
        Format[] egyenivColumnFormats = {null, null, null, null};
        Format[] egyenivColumnParsers = {null, null, null, null};
        egyenivTable = egyenivSummaryPage.addTable("kkv", egyenivColumns, egyenivColumnWidths, egyenivColumnAlignments, egyenivColumnFormats, egyenivColumnParsers, 0, 100, 510, 210, this, null, null);
        egyenivSignCheckbox = egyenivSummaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 310, 80, 250, (String) null, (String) null);
        egyenivBookCheckbox = egyenivSummaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, 310, 80, 250, (String) null, (String) null);
        egyenivViewButton = egyenivSummaryPage.addButton("view", buttonPositions(7)[6], 9999, 110, 20, this);
        egyenivGoButton = egyenivSummaryPage.addButton("go", buttonPositions(7)[5], 9999, 110, 20, this);
        egyenivSendToBankButton = egyenivSummaryPage.addButton("sendtobank", buttonPositions(7)[4], 9999, 110, 20, this);
        egyenivNewButton = egyenivSummaryPage.addButton("new", buttonPositions(7)[3], 9999, 110, 20, this);
        egyenivAlterButton = egyenivSummaryPage.addButton("alter", buttonPositions(7)[2], 9999, 110, 20, this);
        egyenivDeleteButton = egyenivSummaryPage.addButton("delete", buttonPositions(7)[1], 9999, 110, 20, this);
        egyenivSummaryCancelButton = egyenivSummaryPage.addButton("cancel", buttonPositions(7)[0], 9999, 110, 20, this);
        addPage(egyenivPopulation1Page = new BasePage(), "CardRequestEgyenivPopulation1");
        egyenivPopulation1Page.directGo = true;
        egyenivPopulation1Page.setHelpTopic("CardRequest#bpCardRequestEgyenivPopulation1");
        // Rows here step by 25 px instead of 30, so eleven rows fit, the last at y 290.
        maritalStatusChoice = egyenivPopulation1Page.addWideChoice("maritalstatusep", 1536, 0, 0, 240, 40, 250, 20, null, null);
        flatStatusChoice = egyenivPopulation1Page.addWideChoice("houseofyouep", 1536, 0, 0, 240, 65, 250, 20, null, null);
        egyenivPopulation1NumOfDependantsField = egyenivPopulation1Page.addLabeledTextField(50, "numofdependantsep", 523, 0, 0, 240, 90, 250, 20, null, null, null);
        egyenivPopulation1HowLongLivesField = egyenivPopulation1Page.addLabeledTextField(50, "howlonglivesep", 516, 0, 0, 240, 115, 250, 20, null, null, null);
        // The mask and the date format both come from the "shortdate1" resources. Change them as a
        // pair so that what can be typed and what is parsed agree.
        egyenivPopulation1HowLongLivesField.setMask(resources.getString("mask.shortdate1"));
        egyenivPopulation1HowLongLivesField.setDateFormat((IDateFormat) resources.getObject("format.shortdate1"));
        jobChoice = egyenivPopulation1Page.addWideChoice("jobep", 1536, 0, 0, 240, 140, 250, 20, null, null);
        qualificationChoice = egyenivPopulation1Page.addWideChoice("scholasticgraduateep", 1536, 0, 0, 240, 165, 250, 20, null, null);
        enterpriseProfileField = egyenivPopulation1Page.addLabeledTextField(50, "basicactionep", 514, 0, 0, 240, 190, 250, 20, null, null, null);
        // Same "shortdate1" mask and date format pair as the how-long-lives field.
        enterpriseStartDateField = egyenivPopulation1Page.addLabeledTextField(50, "beginingofattemptep", 516, 0, 0, 240, 215, 250, 20, null, null, null);
        enterpriseStartDateField.setMask(resources.getString("mask.shortdate1"));
        enterpriseStartDateField.setDateFormat((IDateFormat) resources.getObject("format.shortdate1"));
        numberOfParksField = egyenivPopulation1Page.addLabeledTextField(50, "numofdepotep", 523, 0, 0, 240, 240, 250, 20, null, null, null);
        numberOfParksOwnedField = egyenivPopulation1Page.addLabeledTextField(50, "ownep", 523, 0, 0, 240, 265, 250, 20, null, null, null);
        numberOfParksBorrowedField = egyenivPopulation1Page.addLabeledTextField(50, "rentalbonaep", 523, 0, 0, 240, 290, 250, 20, null, null, null);
        egyenivPopulation1Page.addButton("go", buttonPositions(2)[1], 9999, 110, 20, this);
        egyenivPopulation1Page.addButton("cancel", buttonPositions(2)[0], 9999, 110, 20, this);
        addPage(egyenivPopulation2Page = new BasePage(), "CardRequestEgyenivPopulation2");
        egyenivPopulation2Page.directGo = true;
        egyenivPopulation2Page.setHelpTopic("CardRequest#bpCardRequestEgyenivPopulation2");
        incomeLast2YearsField = egyenivPopulation2Page.addLabeledTextField(50, "twoyearsavailep", 513, 0, 0, 240, 40, 250, 20, null, null, null);
        egyenivPopulation2BeforeTwoYearsAvailField = egyenivPopulation2Page.addLabeledTextField(50, "beforetwoyearsavailep", 513, 0, 0, 240, 70, 250, 20, null, null, null);
        numberOfOwedLoansField = egyenivPopulation2Page.addLabeledTextField(50, "pieceofcredenceep", 523, 0, 0, 240, 100, 250, 20, null, null, null);
        credence1Label = egyenivPopulation2Page.addAlignedLabel("credenceep1", 0, 0, 115, 200, 20);
        // Style 1 is Font.BOLD at 11 points. With an empty family name, AWT falls back to its
        // default face.
        credence1Label.setFont(new Font("", 1, 11));
        loanBankName1Field = egyenivPopulation2Page.addLabeledTextField(50, "credenceinstituteep", 514, 0, 0, 240, 130, 250, 20, null, null, null);
        loanExpiration1Field = egyenivPopulation2Page.addLabeledTextField(50, "endofcredenceep", 516, 0, 0, 240, 160, 250, 20, null, null, null);
        loanAmount1Field = egyenivPopulation2Page.addLabeledTextField(50, "valueofcredenceep", 513, 0, 0, 240, 190, 250, 20, null, null, null);
        credence2Label = egyenivPopulation2Page.addAlignedLabel("credenceep2", 0, 0, 205, 200, 20);
        credence2Label.setFont(new Font("", 1, 11));
        loanBankName2Field = egyenivPopulation2Page.addLabeledTextField(50, "credenceinstituteep1", 514, 0, 0, 240, 220, 250, 20, null, null, null);
        loanExpiration2Field = egyenivPopulation2Page.addLabeledTextField(50, "endofcredenceep1", 516, 0, 0, 240, 250, 250, 20, null, null, null);
        loanAmount2Field = egyenivPopulation2Page.addLabeledTextField(50, "valueofcredenceep1", 513, 0, 0, 240, 280, 250, 20, null, null, null);
        egyenivPopulation2Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        egyenivPopulation2Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        egyenivPopulation2Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivPopulation3Page = new BasePage(), "CardRequestEgyenivPopulation3");
        egyenivPopulation3Page.directGo = true;
        egyenivPopulation3Page.setHelpTopic("CardRequest#bpCardRequestEgyenivPopulation3");
        egyenivPopulation3AvailsPerMonthField = egyenivPopulation3Page.addLabeledTextField(50, "availspermonthep", 513, 0, 0, 240, 40, 250, 20, null, null, null);
        egyenivPopulation3ValueOfFirmTransferField = egyenivPopulation3Page.addLabeledTextField(50, "valueoffirmtransferep", 513, 0, 0, 240, 70, 250, 20, null, null, null);
        lifeAssuranceLabel = egyenivPopulation3Page.addLabel("lifeassuranceep", 0, 100, 240, 20);
        lifeAssuranceCheckbox = egyenivPopulation3Page.addCheckbox("lifeassuranceep", (ICheckboxGroup) null, 240, 100, 250, 20, (String) null, (String) null);
        pensionAssuranceLabel = egyenivPopulation3Page.addLabel("pensionassuranceep", 0, 130, 240, 20);
        pensionAssuranceCheckbox = egyenivPopulation3Page.addCheckbox("pensionassuranceep", (ICheckboxGroup) null, 240, 130, 250, 20, (String) null, (String) null);
        haveComputerLabel = egyenivPopulation3Page.addLabel("haveacomputerep", 0, 160, 240, 20);
        haveComputerCheckbox = egyenivPopulation3Page.addCheckbox("haveacomputerep", (ICheckboxGroup) null, 240, 160, 250, 20, (String) null, (String) null);
        haveMobileLabel = egyenivPopulation3Page.addLabel("haveamobileep", 0, 190, 240, 20);
        haveMobileCheckbox = egyenivPopulation3Page.addCheckbox("haveamobileep", (ICheckboxGroup) null, 240, 190, 250, 20, (String) null, (String) null);
        haveInternetLabel = egyenivPopulation3Page.addLabel("haveainternetep", 0, 220, 240, 20);
        haveInternetCheckbox = egyenivPopulation3Page.addCheckbox("haveainternetep", (ICheckboxGroup) null, 240, 220, 250, 20, (String) null, (String) null);
        otherBankCardChoice = egyenivPopulation3Page.addWideChoice("othercardep", 1024, 0, 0, 240, 250, 250, 20, null, null);
        otherBankRelationChoice = egyenivPopulation3Page.addWideChoice("otherbankrelationep", 1536, 0, 0, 240, 280, 250, 20, null, null);
        egyenivPopulation3Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        egyenivPopulation3Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        egyenivPopulation3Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privPage = new BasePage(), "CardRequestPriv");
        privPage.directGo = true;
        privPage.setHelpTopic("CardRequest#bpCardRequestPriv");
        cardKindChoice = privPage.addWideChoice("cardkind", 1536, 0, 0, 240, 40, 300, 20, null, null);
        privCardTypeChoice = privPage.addWideChoice("cardtype", 1536, 0, 0, 240, 70, 300, 20, null, null);
        privCardChoice = privPage.addWideChoice("cardchoice", 1536, 0, 0, 240, 100, 300, 20, null, null);
        Rectangle privCardChoiceBounds = privCardChoice.getBounds();
        privPage.addTooltip(privCardChoiceBounds.x + privCardChoiceBounds.width, privCardChoiceBounds.y, 18, 18, resources.getString("tooltip.extra.card.igenyles.valasztas"));
        privPage.addAlignedLabel("debitcardinfo", 0, 0, 150, 500, 40);
        privPage.addAlignedLabel("creditcardinfo", 0, 0, 220, 500, 40);
        privPage.addButtonWithStyle("debitmoreinfolink", 150, 182, 150, 20, this, 10);
        privPage.addButtonWithStyle("creditmoreinfolink", 150, 252, 150, 20, this, 10);
        // As on the egyeniv page, a 10 px checkbox is paired with a separate label at x 170.
        privAcceptedCheckbox = privPage.addCheckbox("accepted", (ICheckboxGroup) null, 150, 292, 10, 20, (String) null, (String) null);
        privAcceptedLabel = privPage.addLabel("accepted", 170, 292, 450, 60);
        debitLink1Button = privPage.addButtonWithStyle("debitlink1", -200, 9996, 150, 20, this, 10);
        debitLink2Button = privPage.addButtonWithStyle("debitlink2", -100, 9996, 150, 20, this, 10);
        creditLinkButton = privPage.addButtonWithStyle("creditlink", 0, 9996, 150, 20, this, 10);
        privNextButton = privPage.addButton("go", buttonPositions(2)[1], 9999, 110, 20, this);
        privPage.addButton("cancel", buttonPositions(2)[0], 9999, 110, 20, this);
        addPage(privMainCardPage = new BasePage(), "CardRequestPrivMainCard");
        privMainCardPage.directGo = true;
        privMainCardPage.setHelpTopic("CardRequest#bpCardRequestPrivMainCard");
        privNameOnCardField = privMainCardPage.addLabeledTextField(50, "nameoncardpm", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        privNameOnCardField.setMask("1..23X");
        Rectangle privNameBounds = privNameOnCardField.getBounds();
        privMainCardPage.addTooltip(privNameBounds.x + privNameBounds.width, privNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        privIdCardNumberField = privMainCardPage.addLabeledTextField(50, "idcardnumberpm", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        privIdCardNumberField.setMask("1..20X");
        privPassportNumberField = privMainCardPage.addLabeledTextField(50, "passportnumberpm", 2, 0, 0, 240, 100, 250, 20, null, null, null);
        privPassportNumberField.setMask("1..20X");
        cardRequestModeChoice = privMainCardPage.addWideChoice("cardreqmodpm", 1536, 0, 0, 240, 130, 250, 20, null, null);
        Rectangle requestModeBounds = cardRequestModeChoice.getBounds();
        privMainCardPage.addTooltip(requestModeBounds.x + requestModeBounds.width, requestModeBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.igenymod"));
        // The account choice and the bail amount field share one row
        cardAccountLabel = privMainCardPage.addLabel("lbcardcoveraccpm", 0, 160, 240, 20);
        // The account label and choice use the same bounds as creditCardCautionAmountLabel and
        // cautionAmountField (x 240, y 160, 250 wide). Showing both pairs draws one over the
        // other, so only one pair can usefully be visible at a time.
        cardAccountChoice = privMainCardPage.addChoice("cardcoveraccpm", 1536, 240, 160, 250, 20, null, null);
        creditCardCautionAmountLabel = privMainCardPage.addLabel("lbcreditcardbailamountpm", 0, 160, 240, 20);
        cautionAmountField = privMainCardPage.addLabeledTextFieldAt(50, "creditcardbailamountpm", 513, 240, 160, 250, 20, null, null, null);
        cautionCoverTypeChoice = privMainCardPage.addWideChoice("cardcollpm", 1536, 0, 0, 240, 190, 250, 20, null, null);
        cautionDepositNumberField = privMainCardPage.addLabeledTextField(50, "cardcollrefnumpm", 514, 0, 0, 240, 220, 250, 20, null, null, null);
        Rectangle depositNumberBounds = cautionDepositNumberField.getBounds();
        privMainCardPage.addTooltip(depositNumberBounds.x + depositNumberBounds.width, depositNumberBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.ovadekszam"));
        // The amount field starts at x 240 and is 150 wide, so it ends at 390. The currency choice
        // beside it runs from 400 to 490, which matches the right edge of the 250-wide fields
        // above and below.
        cautionDepositAmountField = privMainCardPage.addLabeledTextField(50, "cardcollamountpm", 513, 0, 0, 240, 250, 150, 20, null, null, null);
        cautionCurrencyChoiceTwo = privMainCardPage.addChoice("cardcollamntdevpm", 1536, 400, 250, 90, 20, null, null);
        Rectangle depositCurrencyBounds = cautionCurrencyChoiceTwo.getBounds();
        privMainCardPage.addTooltip(depositCurrencyBounds.x + depositCurrencyBounds.width, depositCurrencyBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.ovadekosszeg"));
        cautionPeriodChoiceTwo = privMainCardPage.addWideChoice("cardbailpm", 1536, 0, 0, 240, 280, 250, 20, null, null);
        Rectangle cautionPeriodBounds = cautionPeriodChoiceTwo.getBounds();
        privMainCardPage.addTooltip(cautionPeriodBounds.x + cautionPeriodBounds.width, cautionPeriodBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.futamido"));
        cautionRenewalChoiceTwo = privMainCardPage.addWideChoice("augmentationem", 1536, 0, 0, 240, 310, 250, 20, null, null);
        Rectangle renewalBounds = cautionRenewalChoiceTwo.getBounds();
        privMainCardPage.addTooltip(renewalBounds.x + renewalBounds.width, renewalBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.hosszabb"));
        privMainCardPage.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privMainCardPage.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privMainCardPage.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        // go is the default button on this page and on privPopulation1Page. No other page here
        // sets a default button.
        privMainCardPage.setDefaultButton("go");
        addPage(privMainCard1Page = new BasePage(), "bpCardRequestPrivMainCard1");
        privMainCard1Page.directGo = true;
        privMainCard1Page.setHelpTopic("CardRequest#bpCardRequestPrivMainCard1");
        assuranceChoice = privMainCard1Page.addWideChoice("assurancepm", 1536, 0, 0, 240, 40, 250, 20, null, null);
        privMainCardTakeoverChoice = privMainCard1Page.addWideChoice("takeoverm", 1536, 0, 0, 240, 70, 250, 20, null, null);
        privMainCardChoice = privMainCard1Page.addWideChoice("cardchoicem", 1536, 0, 0, 240, 100, 250, 20, null, null);
        // Built before the SMS rows. Those rows use the offset defined next.
        privMainCardFieldGroup3DS = new FieldGroupFor3DS(this, privMainCard1Page, 130);
        // Rows below the 3DS field group are shifted down by this offset
        int i = 120;
        // With the offset, the SMS row sits at y 250 and the mobile number row at y 280. Both rows
        // move together if i changes.
        smsLabel = privMainCard1Page.addAlignedLabel("ilsmspa", 0, 0, 130 + i, 240, 20);
        smsChoice = privMainCard1Page.addChoice("smspa", 1536, 240, 130 + i, 250, 20, null, null);
        Rectangle smsBounds = smsChoice.getBounds();
        smsTooltip = privMainCard1Page.addTooltip(smsBounds.x + smsBounds.width, smsBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.mobilbank"));
        mobileNumberLabel = privMainCard1Page.addAlignedLabel("ilmobilnumberpa", 0, 0, 160 + i, 240, 20);
        countryCodeLabel = privMainCard1Page.addAlignedLabel("ilcountrycodepa", 0, 240, 160 + i, 30, 20);
        // The country prefix is a fixed caption. The user only picks the region code and types the
        // rest of the number.
        countryCodeLabel.setCaption("+36 - ");
        regionCodeChoice = privMainCard1Page.addChoice("regiocodepa", 1536, 270, 160 + i, 50, 20, null, null);
        // The field starts at x 335 and is 155 wide, so it ends at 490, the same right edge as the
        // full-width fields (240 + 250). The region code choice ends at 320 (270 + 50), which
        // leaves a 15 px gap. Moving either one breaks that shared edge.
        mobileServiceNumberField = privMainCard1Page.addLabeledTextFieldAt(50, "mobilnumberpa", 514, 335, 160 + i, 155, 20, null, null, null);
        mobileServiceNumberField.setMask("7N");
        privMainCard1Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privMainCard1Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privMainCard1Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privCreditPage = new BasePage(), "CardRequestPrivCredit");
        privCreditPage.directGo = true;
        privCreditPage.setHelpTopic("CardRequest#bpCardRequestPrivCredit");
        creditAmountDemandField = privCreditPage.addLabeledTextField(50, "creditamountpc", 513, 0, 0, 240, 70, 250, 20, null, null, null);
        Rectangle creditAmountBounds = creditAmountDemandField.getBounds();
        privCreditPage.addTooltip(creditAmountBounds.x + creditAmountBounds.width, creditAmountBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.hitelkeret"));
        minCreditAmountField = privCreditPage.addLabeledTextField(50, "mincreditamntpc", 513, 0, 0, 240, 100, 250, 20, null, null, null);
        creditPaybackModeChoice = privCreditPage.addWideChoice("creditpbmode", 1536, 0, 0, 240, 130, 250, 20, null, null);
        privCreditPage.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privCreditPage.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privCreditPage.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privAssociatedCardPage = new BasePage(), "CardRequestPrivAssociatedCard");
        privAssociatedCardPage.directGo = true;
        privAssociatedCardPage.setHelpTopic("CardRequest#bpCardRequestPrivAssociatedCard");
        // Rows step by 25 px, which fits twelve rows from y 40 down to the account row at 315.
        partnerSureNameField = privAssociatedCardPage.addLabeledTextField(50, "familynameps", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        partnerForeNameField = privAssociatedCardPage.addLabeledTextField(50, "firstnameps", 514, 0, 0, 240, 65, 250, 20, null, null, null);
        partnerMaidenNameField = privAssociatedCardPage.addLabeledTextField(50, "maidennameps", 2, 0, 0, 240, 90, 250, 20, null, null, null);
        partnerMothersNameField = privAssociatedCardPage.addLabeledTextField(50, "mothernameps", 514, 0, 0, 240, 115, 250, 20, null, null, null);
        partnerBirthPlaceField = privAssociatedCardPage.addLabeledTextField(50, "birthplaceps", 514, 0, 0, 240, 140, 250, 20, null, null, null);
        partnerBirthDateField = privAssociatedCardPage.addLabeledTextField(50, "birthdateps", 516, 0, 0, 240, 165, 250, 20, null, null, null);
        partnerGenderChoice = privAssociatedCardPage.addWideChoice("maleps", 1536, 0, 0, 240, 190, 250, 20, null, null);
        partnerCitizenshipField = privAssociatedCardPage.addLabeledTextField(50, "nationalityps", 514, 0, 0, 240, 215, 250, 20, null, null, null);
        partnerIdCardNumberField = privAssociatedCardPage.addLabeledTextField(50, "idcardnumberps", 514, 0, 0, 240, 240, 250, 20, null, null, null);
        partnerNameOnCardField = privAssociatedCardPage.addLabeledTextField(50, "nameoncardprivps", 514, 0, 0, 240, 265, 250, 20, null, null, null);
        partnerNameOnCardField.setMask("1..23X");
        Rectangle partnerNameBounds = partnerNameOnCardField.getBounds();
        privAssociatedCardPage.addTooltip(partnerNameBounds.x + partnerNameBounds.width, partnerNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        partnerPassportNumberField = privAssociatedCardPage.addLabeledTextField(50, "passportnumberps", 2, 0, 0, 240, 290, 250, 20, null, null, null);
        associatedCardAccountLabel = privAssociatedCardPage.addLabel("lbcardcoveraccpm", 0, 315, 240, 20);
        associatedCardAccountChoice = privAssociatedCardPage.addChoice("cardcoveraccpm", 1536, 240, 315, 250, 20, null, null);
        privAssociatedCardPage.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privAssociatedCardPage.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privAssociatedCardPage.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privAssociatedCard1Page = new BasePage(), "bpCardRequestPrivAssociatedCard1");
        privAssociatedCard1Page.directGo = true;
        privAssociatedCard1Page.setHelpTopic("CardRequest#bpCardRequestPrivAssociatedCard1");
        assuranceAChoice = privAssociatedCard1Page.addWideChoice("assurancepm", 1536, 0, 0, 240, 70, 250, 20, null, null);
        privAssociatedCardTakeoverChoice = privAssociatedCard1Page.addWideChoice("takeovera", 1536, 0, 0, 240, 100, 250, 20, null, null);
        privAssociatedCardChoice = privAssociatedCard1Page.addWideChoice("cardchoicea", 1536, 0, 0, 240, 130, 250, 20, null, null);
        privAssociatedCardFieldGroup3DS = new FieldGroupFor3DS(this, privAssociatedCard1Page, 130);
        privAssociatedCard1Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privAssociatedCard1Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privAssociatedCard1Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privAssociatedCreditPage = new BasePage(), "bpCardRequestPrivAssociatedCredit");
        privAssociatedCreditPage.directGo = true;
        privAssociatedCreditPage.setHelpTopic("CardRequest#bpCardRequestPrivAssociatedCredit");
        mainCardHolderNameField = privAssociatedCreditPage.addLabeledTextField(50, "namemaincardpt", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        mainCardNumberField = privAssociatedCreditPage.addLabeledTextField(50, "crcardnummaincardpt", 12, 0, 0, 240, 100, 250, 20, null, null, null);
        // Each card number mask is set right after its field is created, before the next field is
        // placed.
        mainCardNumberField.setMask("16N");
        mainCardHolderChoice = privAssociatedCreditPage.addWideChoice("whomaincardpt", 1536, 0, 0, 240, 130, 250, 20, null, null);
        privAssociatedCreditPage.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privAssociatedCreditPage.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privAssociatedCreditPage.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privSummaryPage = new BasePage(), "CardRequestPrivSummary");
        privSummaryPage.directGo = true;
        privSummaryPage.setHelpTopic("CardRequest#bpCardRequestPrivSummary");
        privSummaryPage.addAlignedLabel("note", 1, 0, 40, 490, 60);
        privSummaryPage.columnRatio = 0.5;
        // As on the egyeniv summary, the two trailing columns have width 0 and carry their values
        // hidden in each row. All five arrays must stay the same length.
        String[] privColumns = {"cardtype", "nameoncard", "cardkindvalue", "cardtypevalue"};
        int[] privColumnWidths = {246, 246, 0, 0};
        int[] privColumnAlignments = {1, 1, 1, 1};
        Format[] privColumnFormats = {null, null, null, null};
        Format[] privColumnParsers = {null, null, null, null};
        privTable = privSummaryPage.addTable("kkv", privColumns, privColumnWidths, privColumnAlignments, privColumnFormats, privColumnParsers, 0, 100, 510, 210, this, null, null);
        privSignCheckbox = privSummaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 310, 80, 250, (String) null, (String) null);
        privBookCheckbox = privSummaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, 310, 80, 250, (String) null, (String) null);
        privViewButton = privSummaryPage.addButton("view", buttonPositions(7)[6], 9999, 110, 20, this);
        // Only the priv summary's go button is built with addButtonWithStyle. The kkv and egyeniv
        // summaries use plain addButton for go.
        privGoButton = privSummaryPage.addButtonWithStyle("go", buttonPositions(7)[5], 9999, 110, 20, this, 8);
        privSendToBankButton = privSummaryPage.addButton("sendtobank", buttonPositions(7)[4], 9999, 110, 20, this);
        privNewButton = privSummaryPage.addButton("new", buttonPositions(7)[3], 9999, 110, 20, this);
        privAlterButton = privSummaryPage.addButton("alter", buttonPositions(7)[2], 9999, 110, 20, this);
        privDeleteButton = privSummaryPage.addButton("delete", buttonPositions(7)[1], 9999, 110, 20, this);
        privCancelButton = privSummaryPage.addButton("cancel", buttonPositions(7)[0], 9999, 110, 20, this);
        addPage(privPopulation1Page = new BasePage(), "CardRequestPrivPopulation1");
        privPopulation1Page.directGo = true;
        privPopulation1Page.setHelpTopic("CardRequest#bpCardRequestPrivPopulation1");
        privMaritalStatusChoice = privPopulation1Page.addWideChoice("maritalstatusep", 1536, 0, 0, 240, 40, 250, 20, null, null);
        privFlatStatusChoice = privPopulation1Page.addWideChoice("houseofyouep", 1536, 0, 0, 240, 70, 250, 20, null, null);
        numberOfDependantsField = privPopulation1Page.addLabeledTextField(50, "numofdependantsep", 523, 0, 0, 240, 100, 250, 20, null, null, null);
        flatUseStartDateField = privPopulation1Page.addLabeledTextField(50, "howlonglivesep", 516, 0, 0, 240, 130, 250, 20, null, null, null);
        flatUseStartDateField.setMask(resources.getString("mask.shortdate1"));
        flatUseStartDateField.setDateFormat((IDateFormat) resources.getObject("format.shortdate1"));
        privJobChoice = privPopulation1Page.addWideChoice("jobep", 1536, 0, 0, 240, 160, 250, 20, null, null);
        privQualificationChoice = privPopulation1Page.addWideChoice("scholasticgraduateep", 1536, 0, 0, 240, 190, 250, 20, null, null);
        workplaceField = privPopulation1Page.addLabeledTextField(50, "nameofworkplacepp", 514, 0, 0, 240, 220, 250, 20, null, null, null);
        workplaceAddressField = privPopulation1Page.addLabeledTextField(50, "addressofworkplacepp", 514, 0, 0, 240, 250, 250, 20, null, null, null);
        workplacePhoneField = privPopulation1Page.addLabeledTextField(50, "phoneofworkplacepp", 514, 0, 0, 240, 280, 250, 20, null, null, null);
        workplacePhoneField.setMask(resources.getString("mask.phonenumber"));
        privPopulation1Page.addButton("go", buttonPositions(2)[1], 9999, 110, 20, this);
        privPopulation1Page.addButton("cancel", buttonPositions(2)[0], 9999, 110, 20, this);
        // Default button, as on privMainCardPage.
        privPopulation1Page.setDefaultButton("go");
        addPage(privPopulation2Page = new BasePage(), "CardRequestPrivPopulation2");
        privPopulation2Page.directGo = true;
        privPopulation2Page.setHelpTopic("CardRequest#bpCardRequestPrivPopulation2");
        workplaceFaxField = privPopulation2Page.addLabeledTextField(50, "faxofworkplacepp", 2, 0, 0, 240, 40, 250, 20, null, null, null);
        workplaceFaxField.setMask(resources.getString("mask.phonenumber"));
        mobileNumberField = privPopulation2Page.addLabeledTextField(50, "mobilnumberpp", 2, 0, 0, 240, 70, 250, 20, null, null, null);
        mobileNumberField.setMask(resources.getString("mask.phonenumber"));
        emailField = privPopulation2Page.addLabeledTextField(50, "emailpp", 2, 0, 0, 240, 100, 250, 20, null, null, null);
        workStatusChoice = privPopulation2Page.addWideChoice("allotmentpp", 1536, 0, 0, 240, 130, 250, 20, null, null);
        workModeChoice = privPopulation2Page.addWideChoice("charoflabrelpp", 1536, 0, 0, 240, 160, 250, 20, null, null);
        workPlaceProfileChoice = privPopulation2Page.addWideChoice("baseactofemployerpp", 1536, 0, 0, 240, 190, 250, 20, null, null);
        workStartDateField = privPopulation2Page.addLabeledTextField(50, "howlongworkingpp", 516, 0, 0, 240, 220, 250, 20, null, null, null);
        workStartDateField.setMask(resources.getString("mask.shortdate1"));
        workStartDateField.setDateFormat((IDateFormat) resources.getObject("format.shortdate1"));
        workPreviousPeriodField = privPopulation2Page.addLabeledTextField(50, "durationofprevlabrelpp", 512, 0, 0, 240, 250, 250, 20, null, null, null);
        Rectangle previousPeriodBounds = workPreviousPeriodField.getBounds();
        privPopulation2Page.addTooltip(previousPeriodBounds.x + previousPeriodBounds.width, previousPeriodBounds.y, 18, 18, resources.getString("CardRequest.tooltip.durationofprevlabrel"));
        // This field gets only the "mask.shortdate" mask and no date format, unlike the
        // "shortdate1" date fields. It is set after the tooltip, which reads the bounds, not the
        // mask.
        workPreviousPeriodField.setMask(resources.getString("mask.shortdate"));
        privPopulation2AvailsPerMonthField = privPopulation2Page.addLabeledTextField(50, "availspermonthep", 513, 0, 0, 240, 280, 250, 20, null, null, null);
        privPopulation2Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privPopulation2Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privPopulation2Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privPopulation3Page = new BasePage(), "CardRequestPrivPopulation3");
        privPopulation3Page.directGo = true;
        privPopulation3Page.setHelpTopic("CardRequest#bpCardRequestPrivPopulation3");
        privOtherBankCardChoice = privPopulation3Page.addWideChoice("othercardep", 1024, 0, 0, 240, 40, 250, 20, null, null);
        privOtherBankRelationChoice = privPopulation3Page.addWideChoice("otherbankrelationep", 1536, 0, 0, 240, 70, 250, 20, null, null);
        privLifeAssuranceLabel = privPopulation3Page.addLabel("lifeassuranceep", 0, 100, 240, 20);
        privLifeAssuranceCheckbox = privPopulation3Page.addCheckbox("lifeassuranceep", (ICheckboxGroup) null, 240, 100, 250, 20, (String) null, (String) null);
        hasComputerPlaceChoice = privPopulation3Page.addWideChoice("haveacomputerep", 1024, 0, 0, 240, 130, 250, 20, null, null);
        privPensionAssuranceLabel = privPopulation3Page.addLabel("pensionassuranceep", 0, 160, 240, 20);
        privPensionAssuranceCheckbox = privPopulation3Page.addCheckbox("pensionassuranceep", (ICheckboxGroup) null, 240, 160, 250, 20, (String) null, (String) null);
        privHaveMobileLabel = privPopulation3Page.addLabel("haveamobileep", 0, 190, 240, 20);
        privHaveMobileCheckbox = privPopulation3Page.addCheckbox("haveamobileep", (ICheckboxGroup) null, 240, 190, 250, 20, (String) null, (String) null);
        regularTransferField = privPopulation3Page.addLabeledTextField(50, "systemictransferpp", 513, 0, 0, 240, 220, 250, 40, null, null, null);
        privPopulation3Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privPopulation3Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privPopulation3Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privPopulation4Page = new BasePage(), "CardRequestPrivPopulation4");
        privPopulation4Page.directGo = true;
        privPopulation4Page.setHelpTopic("CardRequest#bpCardRequestPrivPopulation4");
        // Rows start at y 20 and mostly step by 25, fitting the last amount field at y 320 above
        // the buttons.
        armyServiceLabel = privPopulation4Page.addLabel("havearmypp", 0, 20, 240, 20);
        armyPpCheckbox = privPopulation4Page.addCheckbox("havearmypp", (ICheckboxGroup) null, 240, 20, 250, 20, (String) null, (String) null);
        armyServiceMissReasonField = privPopulation4Page.addLabeledTextField(50, "causenotarmypp", 514, 0, 0, 240, 45, 250, 20, null, null, null);
        investmentTypeChoice = privPopulation4Page.addWideChoice("investmentspp", 1536, 0, 0, 240, 70, 250, 20, null, null);
        coOwnerLabel = privPopulation4Page.addLabel("coownerpp", 0, 100, 240, 40);
        coOwnerCheckbox = privPopulation4Page.addCheckbox("coownerpp", (ICheckboxGroup) null, 240, 95, 250, 40, (String) null, (String) null);
        otherHouseLabel = privPopulation4Page.addLabel("haveotherhousepp", 0, 120, 240, 20);
        otherHouseCheckbox = privPopulation4Page.addCheckbox("haveotherhousepp", (ICheckboxGroup) null, 240, 120, 250, 20, (String) null, (String) null);
        ownedCardsChoice = privPopulation4Page.addWideChoice("otherbankcardspp", 1536, 0, 0, 240, 145, 250, 20, null, null);
        bankOfCardsChoice = privPopulation4Page.addWideChoice("banknamepp", 1536, 0, 0, 240, 170, 250, 20, null, null);
        personalCreditLabel = privPopulation4Page.addLabel("haveperscreditpp", 0, 195, 240, 20);
        personalCreditCheckbox = privPopulation4Page.addCheckbox("haveperscreditpp", (ICheckboxGroup) null, 240, 195, 250, 20, (String) null, (String) null);
        monthlyPersonalLoanField = privPopulation4Page.addLabeledTextField(50, "monthperscreditamountpp", 513, 0, 0, 240, 220, 250, 20, null, null, null);
        carCreditLabel = privPopulation4Page.addLabel("havecarcreditpp", 0, 245, 240, 20);
        carCreditCheckbox = privPopulation4Page.addCheckbox("havecarcreditpp", (ICheckboxGroup) null, 240, 245, 250, 20, (String) null, (String) null);
        carLoanAmountField = privPopulation4Page.addLabeledTextField(50, "monthcarcreditamountpp", 513, 0, 0, 240, 270, 250, 20, null, null, null);
        otherCreditLabel = privPopulation4Page.addLabel("haveothercreditpp", 0, 295, 240, 20);
        otherCreditCheckbox = privPopulation4Page.addCheckbox("haveothercreditpp", (ICheckboxGroup) null, 240, 295, 250, 20, (String) null, (String) null);
        otherCreditAmountField = privPopulation4Page.addLabeledTextField(50, "creditamountpp", 513, 0, 0, 240, 320, 250, 20, null, null, null);
        privPopulation4Page.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privPopulation4Page.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privPopulation4Page.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        // The priv back view uses a three-slot row: print at slot 2, delete at slot 1 and ok at
        // slot 0.
        addPage(privBackViewPage = new BasePage(), "CardRequestPrivBackView");
        privBackViewPage.setHelpTopic("CardRequest#bpCardRequestPrivBackView");
        privBookTitleLabel = privBackViewPage.addAlignedLabel("title.book", 0, 0, 40, 490, 20);
        privCustomerNameLabel = privBackViewPage.addValueLabel("custname", 2, 0, 240, 70, 250, 20);
        privDateInLabel = privBackViewPage.addValueLabel("datein", 2, 0, 240, 100, 250, 20);
        privCardPiecesLabel = privBackViewPage.addValueLabel("cardpieces", 2, 0, 240, 130, 250, 20);
        privFooterLabel = privBackViewPage.addAlignedLabel("footer", 0, 0, 160, 490, 60);
        privPrintButton = privBackViewPage.addButton("print", buttonPositions(3)[2], 9999, 110, 20, this);
        privBackViewDeleteButton = privBackViewPage.addButton("delete", buttonPositions(3)[1], 9999, 110, 20, this);
        privBackViewPage.addButton("ok", buttonPositions(3)[0], 9999, 110, 20, this);
        addPage(privCreditInfoPage = new BasePage(), "CardRequestPrivCreditInfo");
        privCreditInfoPage.setHelpTopic("CardRequest#bpCardRequestPrivCreditInfo");
        privCreditInfoPage.addLabel("creditinfotitle", 0, 40, 490, 20);
        privCreditInfoPage.addLabel("creditinfo", 0, 70, 490, 200);
        privCreditInfoPage.addButtonWithStyle("workcertlink", 180, 84, 150, 20, this, 10);
        privCreditInfoPage.addButton("go", buttonPositions(3)[2], 9999, 110, 20, this);
        privCreditInfoPage.addButton("back", buttonPositions(3)[1], 9999, 110, 20, this);
        privCreditInfoPage.addButton("cancel", buttonPositions(3)[0], 9999, 110, 20, this);
        // Hidden labels preset to "no", registered in the page component maps under their "lb" keys
        lifeAssuranceAnswerLabel = new ILabel("");
        pensionAssuranceAnswerLabel = new ILabel("");
        haveComputerAnswerLabel = new ILabel("");
        haveMobileAnswerLabel = new ILabel("");
        haveInternetAnswerLabel = new ILabel("");
        egyenivPopulation3Page.add(lifeAssuranceAnswerLabel);
        egyenivPopulation3Page.add(pensionAssuranceAnswerLabel);
        egyenivPopulation3Page.add(haveComputerAnswerLabel);
        egyenivPopulation3Page.add(haveMobileAnswerLabel);
        egyenivPopulation3Page.add(haveInternetAnswerLabel);
        // Hidden, so the labels take no place on the page. They are still added to the page and
        // registered by key below, so they can be found by name.
        lifeAssuranceAnswerLabel.setVisible(false);
        pensionAssuranceAnswerLabel.setVisible(false);
        haveComputerAnswerLabel.setVisible(false);
        haveMobileAnswerLabel.setVisible(false);
        haveInternetAnswerLabel.setVisible(false);
        // Each key is "lb" plus the key of the matching checkbox; for example, "lifeassuranceep"
        // becomes "lblifeassuranceep". If a checkbox key is renamed, the key here needs the same
        // change.
        egyenivPopulation3Page.components.put("lblifeassuranceep", lifeAssuranceAnswerLabel);
        egyenivPopulation3Page.components.put("lbpensionassuranceep", pensionAssuranceAnswerLabel);
        egyenivPopulation3Page.components.put("lbhaveacomputerep", haveComputerAnswerLabel);
        egyenivPopulation3Page.components.put("lbhaveamobileep", haveMobileAnswerLabel);
        egyenivPopulation3Page.components.put("lbhaveainternetep", haveInternetAnswerLabel);
        // Every answer label starts with the "common.button.no" caption, so an item nobody has
        // touched reads as no.
        lifeAssuranceAnswerLabel.setCaption(resources.getString("common.button.no"));
        pensionAssuranceAnswerLabel.setCaption(resources.getString("common.button.no"));
        haveComputerAnswerLabel.setCaption(resources.getString("common.button.no"));
        haveMobileAnswerLabel.setCaption(resources.getString("common.button.no"));
        haveInternetAnswerLabel.setCaption(resources.getString("common.button.no"));
        privLifeAssuranceAnswerLabel = new ILabel("");
        privPensionAssuranceAnswerLabel = new ILabel("");
        privHaveMobileAnswerLabel = new ILabel("");
        armyServiceAnswerLabel = new ILabel("");
        coOwnerAnswerLabel = new ILabel("");
        otherHouseAnswerLabel = new ILabel("");
        personalCreditAnswerLabel = new ILabel("");
        carCreditAnswerLabel = new ILabel("");
        otherCreditAnswerLabel = new ILabel("");
        privPopulation3Page.add(privLifeAssuranceAnswerLabel);
        privPopulation3Page.add(privPensionAssuranceAnswerLabel);
        privPopulation3Page.add(privHaveMobileAnswerLabel);
        privPopulation4Page.add(armyServiceAnswerLabel);
        privPopulation4Page.add(coOwnerAnswerLabel);
        privPopulation4Page.add(otherHouseAnswerLabel);
        privPopulation4Page.add(personalCreditAnswerLabel);
        privPopulation4Page.add(carCreditAnswerLabel);
        privPopulation4Page.add(otherCreditAnswerLabel);
        privLifeAssuranceAnswerLabel.setVisible(false);
        privPensionAssuranceAnswerLabel.setVisible(false);
        privHaveMobileAnswerLabel.setVisible(false);
        armyServiceAnswerLabel.setVisible(false);
        coOwnerAnswerLabel.setVisible(false);
        otherHouseAnswerLabel.setVisible(false);
        personalCreditAnswerLabel.setVisible(false);
        carCreditAnswerLabel.setVisible(false);
        otherCreditAnswerLabel.setVisible(false);
        // These key strings repeat the egyeniv ones, but they go into a different page's
        // components map, so the two flows do not overwrite each other's labels.
        privPopulation3Page.components.put("lblifeassuranceep", privLifeAssuranceAnswerLabel);
        privPopulation3Page.components.put("lbpensionassuranceep", privPensionAssuranceAnswerLabel);
        privPopulation3Page.components.put("lbhaveamobileep", privHaveMobileAnswerLabel);
        privPopulation4Page.components.put("lbhavearmyep", armyServiceAnswerLabel);
        privPopulation4Page.components.put("lbcoownerep", coOwnerAnswerLabel);
        privPopulation4Page.components.put("lbhaveotherhouseep", otherHouseAnswerLabel);
        privPopulation4Page.components.put("lbhaveperscreditep", personalCreditAnswerLabel);
        privPopulation4Page.components.put("lbhavecarcreditep", carCreditAnswerLabel);
        privPopulation4Page.components.put("lbhaveothercreditep", otherCreditAnswerLabel);
        privLifeAssuranceAnswerLabel.setCaption(resources.getString("common.button.no"));
        privPensionAssuranceAnswerLabel.setCaption(resources.getString("common.button.no"));
        privHaveMobileAnswerLabel.setCaption(resources.getString("common.button.no"));
        armyServiceAnswerLabel.setCaption(resources.getString("common.button.no"));
        coOwnerAnswerLabel.setCaption(resources.getString("common.button.no"));
        otherHouseAnswerLabel.setCaption(resources.getString("common.button.no"));
        personalCreditAnswerLabel.setCaption(resources.getString("common.button.no"));
        carCreditAnswerLabel.setCaption(resources.getString("common.button.no"));
        otherCreditAnswerLabel.setCaption(resources.getString("common.button.no"));
        smsMobileNumberAnswerLabel = new ILabel("");
        privMainCard1Page.add(smsMobileNumberAnswerLabel);
        smsMobileNumberAnswerLabel.setVisible(false);
        // The SMS mobile number answer is kept hidden and found by its "lb" key, like the
        // population answer labels.
        privMainCard1Page.components.put("lbsmsmobilnumberpa", smsMobileNumberAnswerLabel);
        privAssociatedAssuranceAnswerLabel = new ILabel("");
        privMainAssuranceAnswerLabel = new ILabel("");
        privAssociatedCard1Page.add(privAssociatedAssuranceAnswerLabel);
        privMainCard1Page.add(privMainAssuranceAnswerLabel);
        privAssociatedAssuranceAnswerLabel.setVisible(false);
        privMainAssuranceAnswerLabel.setVisible(false);
        // The assurance answers for the associated card and the main card get separate keys on
        // their own pages' component maps.
        privAssociatedCard1Page.components.put("lbassurancepr", privAssociatedAssuranceAnswerLabel);
        privMainCard1Page.components.put("lbassurancepa", privMainAssuranceAnswerLabel);
        // Summary pages are built after the hidden answer labels are added and registered, so each
        // wrapped page already holds its full component set. The kkv summaries hide both next and
        // ok.
        addPage(summaryKkv1 = new SummaryPage(this, kkv1Page), "summarykkv1");
        // The kkv input pages have neither next nor ok on their summaries. Only back and the other
        // buttons SummaryPage provides are left.
        summaryKkv1.nextButton.setVisible(false);
        summaryKkv1.okButton.setVisible(false);
        addPage(summaryKkv2 = new SummaryPage(this, kkv2Page), "summarykkv2");
        summaryKkv2.nextButton.setVisible(false);
        summaryKkv2.okButton.setVisible(false);
        addPage(summaryEgyeni = new SummaryPage(this, egyenivPage), "summaryegyeni");
        // Unlike the kkv summaries, the egyeniv and priv summaries keep next and ok, with captions
        // taken from the shared "common.button" resources.
        summaryEgyeni.nextButton.setCaption(resources.getString("common.button.next"));
        summaryEgyeni.okButton.setCaption(resources.getString("common.button.ok"));
        // This summary wraps the first page of the egyeniv flow, so back is disabled.
        summaryEgyeni.backButton.setEnabled(false);
        addPage(summaryEgyenivMainCard = new SummaryPage(this, egyenivMainCardPage), "summaryegyenivmaincard");
        summaryEgyenivMainCard.nextButton.setCaption(resources.getString("common.button.next"));
        summaryEgyenivMainCard.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryEgyenivMainCard1 = new SummaryPage(this, egyenivMainCard1Page), "summaryegyenivmaincard1");
        summaryEgyenivMainCard1.nextButton.setCaption(resources.getString("common.button.next"));
        summaryEgyenivMainCard1.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryEgyenivAssociatedCard = new SummaryPage(this, egyenivAssociatedCardPage), "summaryegyenivassociatedcard");
        summaryEgyenivAssociatedCard.nextButton.setCaption(resources.getString("common.button.next"));
        summaryEgyenivAssociatedCard.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryEgyenivAssociatedCard1 = new SummaryPage(this, egyenivAssociatedCard1Page), "summaryegyenivassociatedcard1");
        summaryEgyenivAssociatedCard1.nextButton.setCaption(resources.getString("common.button.next"));
        summaryEgyenivAssociatedCard1.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryEgyenivPopulation1 = new SummaryPage(this, egyenivPopulation1Page), "summaryegyenivpopulation1");
        summaryEgyenivPopulation1.nextButton.setCaption(resources.getString("common.button.next"));
        summaryEgyenivPopulation1.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryEgyenivPopulation2 = new SummaryPage(this, egyenivPopulation2Page), "summaryegyenivpopulation2");
        summaryEgyenivPopulation2.nextButton.setCaption(resources.getString("common.button.next"));
        summaryEgyenivPopulation2.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryEgyenivPopulation3 = new SummaryPage(this, egyenivPopulation3Page), "summaryegyenivpopulation3");
        // Population 3 is the last page of the egyeniv chain, so next is disabled here.
        summaryEgyenivPopulation3.nextButton.setEnabled(false);
        summaryEgyenivPopulation3.nextButton.setCaption(resources.getString("common.button.next"));
        summaryEgyenivPopulation3.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPriv = new SummaryPage(this, privPage), "summarypriv");
        summaryPriv.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPriv.okButton.setCaption(resources.getString("common.button.ok"));
        // This summary wraps the first page of the priv flow, so back is disabled.
        summaryPriv.backButton.setEnabled(false);
        addPage(summaryPrivMainCard = new SummaryPage(this, privMainCardPage), "summaryprivmaincard");
        summaryPrivMainCard.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivMainCard.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivMainCard1 = new SummaryPage(this, privMainCard1Page), "summaryprivmaincard1");
        summaryPrivMainCard1.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivMainCard1.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivCredit = new SummaryPage(this, privCreditPage), "summaryprivcredit");
        summaryPrivCredit.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivCredit.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivAssociatedCard = new SummaryPage(this, privAssociatedCardPage), "summaryprivassociatedcard");
        summaryPrivAssociatedCard.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivAssociatedCard.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivAssociatedCard1 = new SummaryPage(this, privAssociatedCard1Page), "summaryprivassociatedcard1");
        summaryPrivAssociatedCard1.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivAssociatedCard1.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivAssociatedCredit = new SummaryPage(this, privAssociatedCreditPage), "summaryprivassociatedcredit");
        summaryPrivAssociatedCredit.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivAssociatedCredit.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivPopulation1 = new SummaryPage(this, privPopulation1Page), "summaryprivpopulation1");
        summaryPrivPopulation1.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivPopulation1.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivPopulation2 = new SummaryPage(this, privPopulation2Page), "summaryprivpopulation2");
        summaryPrivPopulation2.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivPopulation2.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivPopulation3 = new SummaryPage(this, privPopulation3Page), "summaryprivpopulation3");
        summaryPrivPopulation3.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivPopulation3.okButton.setCaption(resources.getString("common.button.ok"));
        addPage(summaryPrivPopulation4 = new SummaryPage(this, privPopulation4Page), "summaryprivpopulation4");
        // Population 4 is the last page of the priv chain, so next is disabled here.
        summaryPrivPopulation4.nextButton.setEnabled(false);
        summaryPrivPopulation4.nextButton.setCaption(resources.getString("common.button.next"));
        summaryPrivPopulation4.okButton.setCaption(resources.getString("common.button.ok"));
        // Keep these three calls last. Before this point some fields of this class are still null,
        // because they are only assigned by the page building above.
        initPageState();
        initChoiceItems();
        initFieldStates();
    }
}
