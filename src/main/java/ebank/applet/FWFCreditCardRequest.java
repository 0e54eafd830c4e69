/*
 * Runs a step-by-step form for requesting a credit card or changing a card's credit limit, built
 * on FWFCreditBase. init adds conditions, credit-data, main-card, secondary-card, summary, result
 * and three read-only review pages, and records each page's step number. onButtonPressed moves
 * between steps, validating each page; at the income page it gathers the fields into a
 * transactions.transactionRequest.item node sent as fwfCardRequest, and the summary page then
 * sends dispatchTransactions. Dictionary data arrives in phases through onRequestPerformed: a
 * first load fills the card-type and delivery choices, and later loads keyed by the chosen card
 * and currency fill currencies, request modes, payback modes, supplementary services and the
 * amount range. When a saved transaction is reopened, onLoadStep replays the choices in three
 * steps while cardDataPending is set, each step started by the next dictionary response.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Adds its own input, summary and result pages around the pages of FWFCreditBase. It jumps into
 * base steps such as personalData1Step and summaryPersonalData2Step, and it handles the away
 * button of the base page incomeData2Page.
 */
public class FWFCreditCardRequest extends FWFCreditBase
{
    /**
     * Loan-type codes that start with this prefix are collected into creditCardTypeCodes. A card
     * from the card overview is listed in cardNumberChoice only if its type code is in that set.
     */
    protected String cardTypePrefix = "C";
    /**
     * Used as the first parameter of functionUrlsKey and as the URL id looked up when the first
     * condition link is pressed.
     */
    protected String productCode = "CCMILP";

    /**
     * Set when a getCardOverview response has been handled and cleared by resetState. Ticking
     * limit modification requests the overview only while this is false, so the card number list
     * is filled once per reset.
     */
    boolean cardOverviewLoaded = false;

    /**
     * First step of the form; its away button is enabled only while the accept checkbox is ticked,
     * see updateConfirmationState.
     */
    BasePage conditionsPage;

    BasePage creditDataPage;

    BasePage cardDataMainPage;

    BasePage cardDataSecondaryPage;

    BasePage resultPage;

    /**
     * The page that actually sends the transaction with dispatchTransactions. It stays locked,
     * unlike the three review pages below.
     */
    SummaryPage summaryPage;

    /**
     * Review pages that show the credit data, main card and secondary card pages read-only, each
     * built around the page it reviews.
     */
    SummaryPage summaryCreditDataPage;

    SummaryPage summaryCardDataMainPage;

    SummaryPage summaryCardDataSecondaryPage;

    /**
     * Step numbers taken from stepCounter in init, in the order the pages are added; showPage
     * takes these numbers.
     */
    protected int conditionsStep;

    protected int creditDataStep;

    protected int cardDataMainStep;

    protected int cardDataSecondaryStep;

    protected int summaryStep;

    protected int resultStep;

    protected int summaryCreditDataStep;

    protected int summaryCardDataMainStep;

    protected int summaryCardDataSecondaryStep;

    // ***************************************** CONDITIONSPAGE *****************************************
    ILabel conditionTextLabel;

    IBitmapButton conditionLink1Button;

    IBitmapButton conditionLink2Button;

    IBitmapButton conditionLink3Button;

    IBitmapButton conditionsAwayButton;

    IBitmapButton conditionsCancelButton;

    ICheckbox acceptConditionsCheckbox;

    ILabel acceptConditionsLabel;

    /**
     * Serves both as the field id of the accept checkbox and its label, and as the id that
     * onCheckboxChanged compares against.
     */
    String acceptConditionsKey = "acceptConditions";

    // ***************************************** CREDITDATAPAGE *****************************************
    ICheckbox limitModificationCheckbox;

    IChoice cardNumberChoice;

    IChoice cardTypeChoice;

    IChoice requestModeChoice;

    IChoice creditLimitCurrencyChoice;

    IChoice creditLimitAcceptableCurrencyChoice;

    IChoice creditPaybackModeChoice;

    ITextField creditLimitField;

    ITextField creditLimitAcceptableField;

    IBitmapButton creditDataAwayButton;

    IBitmapButton creditDataBackButton;

    IBitmapButton creditDataCancelButton;

    /**
     * Field ids that onCheckboxChanged and onChoiceChanged compare against to decide which control
     * changed.
     */
    String limitModificationKey = "limitModification";

    String cardTypeKey = "cardType";

    String cardNumberKey = "cardNumber";

    String requestModeKey = "requestMode";

    String creditLimitCurrencyKey = "creditLimitCurrency";

    // ***************************************** CARDDATAMAINPAGE *****************************************
    ILabel mainCardLabel;

    ILabel mobileServiceNumberLabel;

    ITextField nameOnCardField;

    ITextField mobileServiceNumberField;

    IChoice deliveryModeChoice;

    IChoice deliveryBranchChoice;

    IChoice mobileServiceDialingCodeChoice;

    ICheckbox supplementaryServiceTravelCheckbox;

    ICheckbox supplementaryServiceCreditCoverCheckbox;

    ICheckbox mobileServiceNeededCheckbox;

    IBitmapButton cardDataMainAwayButton;

    IBitmapButton cardDataMainBackButton;

    IBitmapButton cardDataMainCancelButton;

    String mobileServiceNeededKey = "mobileServiceNeeded";

    String deliveryModeKey = "deliveryMode";

    // ***************************************** CARDDATASECONDARYPAGE *****************************************
    ILabel secondaryCardLabel;

    ILabel secMobileServiceNumberLabel;

    ITextField secNameOnCardField;

    ITextField secMobileServiceNumberField;

    IChoice secMobileServiceDialingCodeChoice;

    ICheckbox secSupplementaryServiceTravelCheckbox;

    ICheckbox secSupplementaryServiceCreditCoverCheckbox;

    ICheckbox secMobileServiceNeededCheckbox;

    IBitmapButton secondaryAwayButton;

    IBitmapButton secondaryBackButton;

    IBitmapButton secondaryCancelButton;

    // ***************************************** SUMMARYPAGE *****************************************

    IBitmapButton summarySendButton;

    IBitmapButton summaryBackButton;

    IBitmapButton summaryCancelButton;

    ICheckbox signCheckbox2;

    ICheckbox bookCheckbox2;

    // ***************************************** RESULTPAGE *****************************************
    ILabel resultTitleLabel;

    ILabel resultCustomerLabel;

    ILabel resultResponseTimeLabel;

    ILabel resultCardTypeLabel;

    ILabel resultCardNumberLabel;

    ILabel resultSubtitleLabel;

    IBitmapButton okButton;

    IBitmapButton printSaveButton;

    IBitmapButton deleteButton;

    ImgPanel rejectedIconPanel;

    ImgPanel acceptedIconPanel;

    /**
     * Two-way map: each supplementary service code string maps to its checkbox, and each checkbox
     * maps back to its code. fillFormFromNode and updateCheckboxesFromDictionary use the
     * code-to-checkbox direction, and onButtonPressed uses the checkbox-to-code direction.
     */
    public Hashtable mainSupplementaryCheckboxes = new Hashtable();

    /**
     * The same two-way code/checkbox map for the secondary card page.
     */
    public Hashtable secondarySupplementaryCheckboxes = new Hashtable();

    /**
     * Code of the card type chosen in cardTypeChoice, found through dictionaryLookup from the
     * displayed name. It is passed to isAmountInRange and read by applyBatchMode. It is null until
     * a card type is chosen, or when the name has no entry.
     */
    String selectedCardCode = null; // key of current credit card type

    /**
     * Pages that init leaves unlocked regardless of their name; only the result page is put here.
     */
    Hashtable alwaysShownPages = new Hashtable();

    public static Hashtable loanCodeMap = new Hashtable();

    static
    {
        // The only card code for which applyBatchMode makes studentLegalRelationshipChoice enabled but not editable
        // as text.
        loanCodeMap.put("CK", "29");
    }

    /**
     * The dictionary keys requested by the latest choice change. The second-phase branch of
     * onRequestPerformed walks this array to decide which controls to fill, so a newer request
     * replaces the keys of an older one.
     */
    private DictionaryKey[] pendingDictionaryKeys = null;

    /**
     * Card types offered in cardTypeChoice. The companion key with an empty second parameter is
     * read only to collect every loan-type code that carries cardTypePrefix.
     */
    protected static DictionaryKey loanTypeDictionaryKey = new DictionaryKey("getFWFDictionaryEntries", new String[] {"LOANTYPE", "4", "CREDITCARD"});

    protected static DictionaryKey loanTypeAllDictionaryKey = new DictionaryKey("getFWFDictionaryEntries", new String[] {"LOANTYPE", "", "CREDITCARD"});

    protected static DictionaryKey cardReceptionModeDictionaryKey = new DictionaryKey("getFWFDictionaryEntries", new String[] {
        "CARDRECEPTIONMODE"});

    protected static DictionaryKey unitOfOrganizationDictionaryKey = new DictionaryKey("getFWFDictionaryEntries", new String[] {
        "UNITOFORGANIZATION"});

    /**
     * Built in init rather than here, so it takes productCode as it stands when init runs. Its
     * three URL ids match the three condition links.
     */
    protected DictionaryKey functionUrlsKey = null;

    /**
     * Holds every base key followed by the seven keys of this class. The extra size of seven must
     * match the number of assignments after the copy in init, or the last one overflows the array
     * or leaves a null slot.
     */
    private DictionaryKey[] allDictionaryKeys2 = new DictionaryKey[allDictionaryKeys.length + 7];

    /**
     * While true, each second-phase dictionary response in state 3 or 1 advances onLoadStep by one
     * step.
     */
    boolean cardDataPending = false; // loading parameter for individual card code

    /**
     * Counts the dictionary responses during a load chain and is passed to onLoadStep, so the
     * chain goes through steps 1 and 2. resetState sets it back to zero.
     */
    int dictionaryLoadCount = 0;

    /**
     * False only when request mode code "4" is chosen or loaded. When false, the secondary card
     * page and its review page are used instead of the main card pages.
     */
    boolean isStandardMode = true;

    /**
     * Maps the formatted card number shown in cardNumberChoice to the card node from
     * getCardOverview.
     */
    Hashtable cardNodesByNumber = new Hashtable();

    static Hashtable validCodes;
    static
    {
        validCodes = new Hashtable();
        validCodes.put("CS", "CS");
        validCodes.put("CG", "CG");
        validCodes.put("CB", "CB");
        validCodes.put("CC", "CC");
    }

    /**
     * Two-way map between loan-type ids and codes, built in the first dictionary phase. The
     * card-type handler looks up a displayed name to get a code; the card-number and currency
     * handlers look up a code to get the name used in dictionary keys.
     */
    private Hashtable dictionaryLookup;

    /**
     * Set of loan-type codes starting with cardTypePrefix; it filters which overview cards are
     * offered.
     */
    private Hashtable creditCardTypeCodes = new Hashtable();

    /**
     * True only for an instance of exactly this class, not a subclass. init uses it to decide
     * whether the conditions page shows two narrow links or one wide link in the second link row.
     */
    private boolean isPlainInstance()
    {
        return getClass().equals(FWFCreditCardRequest.class);
    }

    /**
     * Lays out all pages of this class after the base pages, fixes their step numbers and lock
     * state, and sets the default return steps. It must run before any handler, since every
     * handler compares against the pages and steps assigned here.
     */
    @Override
    public void init()
    {
        // The three URL ids requested here are the ones looked up by the three condition link
        // actions.
        functionUrlsKey = new DictionaryKey("getFunctionUrls", new String[] {
            productCode, "CCHITK", "CCBIZTCS"});

        // The base keys come first, so the seven keys of this class start at index
        // allDictionaryKeys.length.
        System.arraycopy(allDictionaryKeys, 0, allDictionaryKeys2, 0, allDictionaryKeys.length);

        // The seven keys of this class start right after the copied base keys; for example, with
        // four base keys they fill indexes 4 to 10.
        int keyIndex = allDictionaryKeys.length;
        allDictionaryKeys2[keyIndex++] = loanTypeDictionaryKey;
        allDictionaryKeys2[keyIndex++] = loanTypeAllDictionaryKey;
        allDictionaryKeys2[keyIndex++] = cardReceptionModeDictionaryKey;
        allDictionaryKeys2[keyIndex++] = unitOfOrganizationDictionaryKey;
        allDictionaryKeys2[keyIndex++] = functionUrlsKey;
        allDictionaryKeys2[keyIndex++] = insuranceCompanyKey;
        allDictionaryKeys2[keyIndex++] = insuranceTypeKey;
        // Removes the package from the runtime class name, for example
        // ebank.applet.FWFCreditCardRequest becomes FWFCreditCardRequest. The result is the help
        // topic of every page, and a subclass gets its own name.
        String className = getClass().getName();
        String classNameNoPackage = className.substring(className.lastIndexOf(".") + 1);

        // Assigned before super.init(), so any base code that reads it during init already sees
        // true.
        hasAssurancesAndSavings = true;

        // The steps of this class are taken from stepCounter after super.init() returns, so they
        // come after any steps the base class allocated.
        super.init();

        // Each page takes the current stepCounter value as its step before being added, so the
        // step numbers follow the order of addPage calls.
        conditionsStep = stepCounter++;
        addPage(conditionsPage = new BasePage(), "conditions");
        conditionsPage.setHelpTopic(classNameNoPackage);

        creditDataStep = stepCounter++;
        addPage(creditDataPage = new BasePage(), "creditData");
        conditionsPage.setHelpTopic(classNameNoPackage);

        cardDataMainStep = stepCounter++;
        addPage(cardDataMainPage = new BasePage(), "cardDataMain");
        cardDataMainPage.setHelpTopic(classNameNoPackage);

        cardDataSecondaryStep = stepCounter++;
        addPage(cardDataSecondaryPage = new BasePage(), "cardDataSecondary");
        cardDataSecondaryPage.setHelpTopic(classNameNoPackage);

        // Row counter for layout: a control's y is posY * rowSpacing, and posY++ after use moves
        // the next control down one row.
        int posY = 0;
        conditionTextLabel = conditionsPage.addLabel("conditionText", 200, posY++ * rowSpacing, 400, 60);

        conditionLink1Button = conditionsPage.addButtonWithStyle("conditionLink1", 100, posY++ * rowSpacing, 550, 30, this,
            10);

        // One row shared by the second and, for the plain class, the third link button.
        int linkY = posY++ * rowSpacing;

        // The plain class shows two 150-wide links side by side at x 100 and 150. A subclass shows
        // a single 550-wide second link and has no third link button.
        if (isPlainInstance())
        {
            Debug.debug("show Insurance link");
            conditionLink2Button = conditionsPage.addButtonWithStyle("conditionLink2", 100, linkY, 150, 30, this,
                10);
            conditionLink3Button = conditionsPage.addButtonWithStyle("conditionLink3", 150, linkY, 150, 30, this,
                10);
        }
        else
        {
            conditionLink2Button = conditionsPage.addButtonWithStyle("conditionLink2", 100, linkY, 550, 30, this,
                10);
        }

        int checkY = posY++ * rowSpacing;

        // The accept checkbox and its label share the row at checkY, with the label at x 220 just
        // right of the box.
        acceptConditionsCheckbox = conditionsPage.addCheckbox(acceptConditionsKey, null, 200, checkY, 10, 20, null, null);

        acceptConditionsLabel = conditionsPage.addLabel(acceptConditionsKey, 220, checkY, 400, 60);

        // With two slots, away takes slot 1 and cancel slot 0. The three-button pages below use
        // slots 2, 1 and 0 for away, back and cancel.
        conditionsAwayButton = conditionsPage.addButton("away", createSlotPositions(2)[1], 9999, 60, 20, this);
        conditionsCancelButton = conditionsPage.addButton("cancel", createSlotPositions(2)[0], 9999, 60, 20, this);

        posY = 0;
        limitModificationCheckbox = creditDataPage.addCheckbox(limitModificationKey, null, 400, posY++ * rowSpacing, 400, 60,
            "cards.limitModification", "cards.limitModification");
        cardNumberChoice = creditDataPage.addLabeledChoice(cardNumberKey, 1536, 0, 0, 200, posY++ * rowSpacing, 200, 30,
            null, new String[] {"cards.cardNumber"});
        cardTypeChoice = creditDataPage.addLabeledChoice(cardTypeKey, 1536, 0, 0, 200, posY++ * rowSpacing, 200, 30, null,
            new String[] {"cards.loanType.code"});
        requestModeChoice = creditDataPage.addLabeledChoice(requestModeKey, 1536, 0, 0, 200, posY++ * rowSpacing, 200, 30,
            null, new String[] {"cards.requestMode.code"});
        // The limit field uses posY without advancing it, so the currency choice at x 400 lands on
        // the same row and only then moves posY on. The acceptable-limit field and its currency
        // below repeat this pattern.
        creditLimitField = creditDataPage.addLabeledTextField(50, "creditLimit", 525, 0, 0, 200, posY * rowSpacing, 200, 30,
            null, "cards.creditLimit", "cards.creditLimit");
        creditLimitCurrencyChoice = creditDataPage.addChoice(creditLimitCurrencyKey, 1536, 400, posY++ * rowSpacing, 50, 30, null,
            new String[] {"cards.creditLimitCurrency.code"});
        creditLimitAcceptableField = creditDataPage.addLabeledTextField(50, "creditLimitAcceptable", 525, 0, 0, 200,
            posY * rowSpacing, 200, 40, null, "cards.creditLimitAcceptable", "cards.creditLimitAcceptable");
        creditLimitAcceptableCurrencyChoice = creditDataPage.addChoice("creditLimitAcceptableCurrency", 1536, 400, posY++ * rowSpacing, 50, 30, null,
            new String[] {"cards.creditLimitAcceptableCurrency.code"});
        // The acceptable-limit currency cannot be picked by hand; the currency handler in
        // onChoiceChanged sets it to match creditLimitCurrencyChoice.
        creditLimitAcceptableCurrencyChoice.setEnabled(false);
        // Leaves an empty row before the payback mode choice.
        posY++;
        creditPaybackModeChoice = creditDataPage.addLabeledChoice("creditPaybackMode", 1536, 0, 0, 200, posY++ * rowSpacing, 200, 30,
            null, new String[] {"cards.creditPaybackMode.code"});

        creditDataAwayButton = creditDataPage.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        creditDataBackButton = creditDataPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        creditDataCancelButton = creditDataPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        posY = 0;
        mainCardLabel = cardDataMainPage.addAlignedLabel("mainCard", 0, 0, posY++ * rowSpacing, 510, 20);
        mainCardLabel.setFont(context.mainApplet.font("bold2"));
        nameOnCardField = cardDataMainPage.addLabeledTextField(23, "nameOnCard", 514, 0, 0, 200, posY++ * rowSpacing, 200, 30,
            null, "cards.main.nameOnCard", "cards.main.nameOnCard");
        deliveryModeChoice = cardDataMainPage.addLabeledChoice(deliveryModeKey, 1536, 0, 0, 200, posY++ * rowSpacing, 200, 30, null,
            new String[] {"cards.main.deliveryMode.code"});
        deliveryBranchChoice = cardDataMainPage.addLabeledChoice("deliveryBranch", 1536, 0, 0, 200, posY++ * rowSpacing, 200,
            30, null, new String[] {"cards.main.deliveryBranch.code"});

        supplementaryServiceTravelCheckbox = cardDataMainPage.addCheckbox("supplementaryServiceTravel", null, 400, posY++
            * rowSpacing, 400, 60, "cards.main.supplementaryServiceTravel", "cards.main.supplementaryServiceTravel");
        supplementaryServiceCreditCoverCheckbox = cardDataMainPage.addCheckbox("supplementaryServiceCreditCover", null, 400, posY++
            * rowSpacing, 400, 60, "cards.main.supplementaryServiceCreditCover", "cards.main.supplementaryServiceCreditCover");
        mobileServiceNeededCheckbox = cardDataMainPage.addCheckbox(mobileServiceNeededKey, null, 400, posY++ * rowSpacing,
            400, 60, "cards.main.mobileServiceNeeded", "cards.main.mobileServiceNeeded");
        // The label, the dialing code choice at x 250 and the number field at x 300 share one row,
        // and only the field advances posY. The label shows a fixed prefix text.
        mobileServiceNumberLabel = cardDataMainPage.addLabelPair("mobileServiceNumber", 0, 0, 200, posY * rowSpacing, 40, 30);
        mobileServiceNumberLabel.setText("+36");
        mobileServiceDialingCodeChoice = cardDataMainPage.addChoice("mobileServiceNumber", 1024, 250, posY
            * rowSpacing, 40, 30, null, new String[] {"cards.main.mobileServiceNumber.dialingCode"});
        mobileServiceNumberField = cardDataMainPage.addTextField(10, "mobileServiceNumber", 534, 300, posY++ * rowSpacing, 100,
            30, null, "cards.main.mobileServiceNumber.phoneNumber", "cards.main.mobileServiceNumber.phoneNumber");

        cardDataMainAwayButton = cardDataMainPage.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        cardDataMainBackButton = cardDataMainPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        cardDataMainCancelButton = cardDataMainPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        posY = 0;
        secondaryCardLabel = cardDataSecondaryPage.addAlignedLabel("secondaryCard", 0, 0, posY++ * rowSpacing, 510, 20);
        // Leaves an empty row under the secondary card title; the main card page has no such gap.
        posY++;
        secondaryCardLabel.setFont(context.mainApplet.font("bold2"));
        secNameOnCardField = cardDataSecondaryPage.addLabeledTextField(23, "nameOnCard", 514, 0, 0, 200, posY++ * rowSpacing,
            200, 30, null, "cards.secondary.nameOnCard", "cards.secondary.nameOnCard");
        secSupplementaryServiceTravelCheckbox = cardDataSecondaryPage.addCheckbox("supplementaryServiceTravel", null, 400,
            posY++ * rowSpacing, 400, 30, "cards.secondary.supplementaryServiceTravel",
            "cards.secondary.supplementaryServiceTravel");
        secSupplementaryServiceCreditCoverCheckbox = cardDataSecondaryPage.addCheckbox("supplementaryServiceCreditCover", null,
            400, posY++ * rowSpacing, 400, 30, "cards.secondary.supplementaryServiceCreditCover",
            "cards.secondary.supplementaryServiceCreditCover");
        secMobileServiceNeededCheckbox = cardDataSecondaryPage.addCheckbox(mobileServiceNeededKey, null, 400, posY++
            * rowSpacing, 400, 30, "cards.secondary.mobileServiceNeeded", "cards.secondary.mobileServiceNeeded");
        secMobileServiceNumberLabel = cardDataSecondaryPage.addLabelPair("secMobileServiceNumber", 0, 0, 200, posY
            * rowSpacing, 40, 30);
        secMobileServiceNumberLabel.setText("+36");
        secMobileServiceDialingCodeChoice = cardDataSecondaryPage.addChoice("secMobileServiceNumber", 1024, 250,
            posY * rowSpacing, 40, 30, null, new String[] {"cards.secondary.mobileServiceNumber.dialingCode"});
        secMobileServiceNumberField = cardDataSecondaryPage.addTextField(10, "secMobileServiceNumber", 534, 300, posY++
            * rowSpacing, 100, 30, null, "cards.secondary.mobileServiceNumber.phoneNumber",
            "cards.secondary.mobileServiceNumber.phoneNumber");
        secondaryAwayButton = cardDataSecondaryPage.addButton("away", createSlotPositions(3)[2], 9999, 60, 20, this);
        secondaryBackButton = cardDataSecondaryPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        secondaryCancelButton = cardDataSecondaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        // Summary and result steps come after the four input pages; the three review steps are
        // allocated after these.
        summaryStep = stepCounter++;
        addPage(summaryPage = new SummaryPage(this, creditDataPage), "summary");
        summaryPage.setHelpTopic(classNameNoPackage);
        resultStep = stepCounter++;
        addPage(resultPage = new BasePage(), "result");
        resultPage.setHelpTopic(classNameNoPackage);

        // summary page
        posY = 8;
        // Disabled copies of the base signCheckbox and bookCheckbox. They only display the flags,
        // which are copied in several places such as onBeforeShow and onCheckboxChanged.
        signCheckbox2 = summaryPage.addCheckbox("sign", null, 220, posY * rowSpacing, 80, 250, null, null);
        bookCheckbox2 = summaryPage.addCheckbox("book", null, 320, posY++ * rowSpacing, 80, 250, null, null);
        signCheckbox2.setEnabled(false);
        bookCheckbox2.setEnabled(false);

        // The base buttons of the summary page are hidden and replaced by buttons that report to
        // this class, with the actions sendtobank, back and cancel.
        summaryPage.sendButton.setVisible(false);
        summaryPage.cancelButton.setVisible(false);
        summaryPage.backButton.setVisible(false);

        summarySendButton = summaryPage.addButton("sendtobank", createSlotPositions(3)[2], 9999, 60, 20, this);
        summaryBackButton = summaryPage.addButton("back", createSlotPositions(3)[1], 9999, 60, 20, this);
        summaryCancelButton = summaryPage.addButton("cancel", createSlotPositions(3)[0], 9999, 60, 20, this);

        // result page
        posY = 0;
        resultTitleLabel = resultPage.addAlignedLabel("title", 0, 0, 40, 510, 20);

        posY++;
        posY++;
        resultCustomerLabel = resultPage.addLabelPair("customer", 0, 0, 200, posY++ * rowSpacing, 400, 60);
        resultResponseTimeLabel = resultPage.addLabelPair("responseTime", 0, 0, 200, posY++ * rowSpacing, 400, 60);
        resultCardTypeLabel = resultPage.addLabelPair("cardType", 0, 0, 200, posY++ * rowSpacing, 400, 60);
        resultCardNumberLabel = resultPage.addLabelPair("cardNumber", 0, 0, 200, posY++ * rowSpacing, 400, 60);
        resultSubtitleLabel = resultPage.addLabel("subtitle", 100, posY++ * rowSpacing, 400, 60);
        // The cross and the tick share one position; at most one of them is visible, and the
        // result code switches them.
        rejectedIconPanel = resultPage.addCross(484, 37, 20, 20);
        rejectedIconPanel.setVisible(false);
        acceptedIconPanel = resultPage.addPipe(484, 37, 20, 20);

        printSaveButton = resultPage.addButton("printsave", createSlotPositions(3)[2], 9999, 60, 20, this);
        deleteButton = resultPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
        okButton = resultPage.addButton("ok", createSlotPositions(3)[0], 9999, 60, 20, this);

        summaryCreditDataStep = stepCounter++;
        addPage(summaryCreditDataPage = new SummaryPage(this, creditDataPage), "summaryCreditData");
        summaryCreditDataPage.setHelpTopic(classNameNoPackage);
        summaryCardDataMainStep = stepCounter++;
        addPage(summaryCardDataMainPage = new SummaryPage(this, cardDataMainPage), "summaryCardDataMain");
        summaryCardDataMainPage.setHelpTopic(classNameNoPackage);
        summaryCardDataSecondaryStep = stepCounter++;
        addPage(summaryCardDataSecondaryPage = new SummaryPage(this, cardDataSecondaryPage), "summaryCardDataSecondary");
        summaryCardDataSecondaryPage.setHelpTopic(classNameNoPackage);

        // On the review pages the base send button is relabelled as away and the cancel button as
        // ok. onButtonPressed moves forward when one of these pages reports sendtobank.
        summaryCreditDataPage.backButton.setBounds(createSlotPositions(3)[1], 9999, 110, 20);
        summaryCreditDataPage.sendButton.setBounds(createSlotPositions(3)[2], 9999, 110, 20);
        summaryCreditDataPage.sendButton.setLabel(resources.getString("common.button.away"));
        summaryCreditDataPage.cancelButton.setLabel(resources.getString("common.button.ok"));
        // Back is disabled on the credit review page because it is the first review step.
        summaryCreditDataPage.backButton.setEnabled(false);

        summaryCardDataMainPage.backButton.setBounds(createSlotPositions(3)[1], 9999, 110, 20);
        summaryCardDataMainPage.sendButton.setBounds(createSlotPositions(3)[2], 9999, 110, 20);
        summaryCardDataMainPage.sendButton.setLabel(resources.getString("common.button.away"));
        summaryCardDataMainPage.cancelButton.setLabel(resources.getString("common.button.ok"));

        summaryCardDataSecondaryPage.backButton.setBounds(createSlotPositions(3)[1], 9999, 110, 20);
        summaryCardDataSecondaryPage.sendButton.setBounds(createSlotPositions(3)[2], 9999, 110, 20);
        summaryCardDataSecondaryPage.sendButton.setLabel(resources.getString("common.button.away"));
        summaryCardDataSecondaryPage.cancelButton.setLabel(resources.getString("common.button.ok"));

        // Each code is stored in both directions, so a map holds twice as many entries as it has
        // checkboxes.
        mainSupplementaryCheckboxes.put("2", supplementaryServiceTravelCheckbox);
        mainSupplementaryCheckboxes.put(supplementaryServiceTravelCheckbox, "2");
        mainSupplementaryCheckboxes.put("1", supplementaryServiceCreditCoverCheckbox);
        mainSupplementaryCheckboxes.put(supplementaryServiceCreditCoverCheckbox, "1");

        secondarySupplementaryCheckboxes.put("2", secSupplementaryServiceTravelCheckbox);
        secondarySupplementaryCheckboxes.put(secSupplementaryServiceTravelCheckbox, "2");
        secondarySupplementaryCheckboxes.put("1", secSupplementaryServiceCreditCoverCheckbox);
        secondarySupplementaryCheckboxes.put(secSupplementaryServiceCreditCoverCheckbox, "1");

        unusedCounter = stepCounter - 35;

        alwaysShownPages.put(resultPage, resultPage);

        // Locks every page except the result page and pages whose name starts with summary.
        // summaryPage, named exactly summary, stays locked; for example summaryCardDataMain is
        // unlocked. Base pages fall into the locked branch unless their names start with summary.
        Vector pages = getPages();

        for (int i = 0; i < pages.size(); i++)
        {
            BasePage page = (BasePage)pages.elementAt(i);

            if (alwaysShownPages.containsKey(page))
            {
                page.locked = false;
            }
            else if (page.getName().startsWith("summary") && page != summaryPage)
            {
                page.locked = false;
            }
            else
            {
                page.locked = true;
            }
        }

        // Defaults for a standard request with no limit modification; onInit switches these
        // whenever the checkbox or the request mode changes.
        returnStep = cardDataMainStep;
        summaryReturnStep = summaryStep;
        summaryPersonalData1ReturnStep = summaryCardDataMainStep;

    }

    /**
     * Runs the base handling first, then dispatches on the page object and the action string. Away
     * buttons run page validation unless skipValidation is set, and cancel always returns to the
     * base view.
     */
    @Override
    public void onButtonPressed(BasePage page, String action)
    {
       super.onButtonPressed(page, action);

       if (page == conditionsPage)
       {
          if (action.equals("away"))
          {
             if (skipValidation || conditionsPage.validateFields()) showPage(creditDataStep);
          }
          else if (action.equals("conditionLink1"))
          {
             try
             {
                // The URL is column 1 of the functionUrlsKey row whose column 0 equals the URL id;
                // when no row matches, an empty string is opened. The click is then logged with
                // logURLClick, and any exception is only written to the debug log.
                String urlId = productCode;

                String[] urlRow = findDictionaryRow(functionUrlsKey, urlId, 0);
                String url = urlRow == null ? "" : urlRow[1];

                context.mainApplet.openBrowser(url);

                context.requestNode.add("urlId", urlId);
                context.requestNode.add("functionId", functionId);
                doRequest2("logURLClick");
             }
             catch (Exception e)
             {
                Debug.error("Error: ", e);
             }
          }
          else if (action.equals("conditionLink2"))
          {
             try
             {
                String urlId = "CCHITK";

                String[] urlRow = findDictionaryRow(functionUrlsKey, urlId, 0);
                String url = urlRow == null ? "" : urlRow[1];

                context.mainApplet.openBrowser(url);

                context.requestNode.add("urlId", urlId);
                context.requestNode.add("functionId", functionId);
                doRequest2("logURLClick");
             }
             catch (Exception e)
             {
                Debug.error("Error: ", e);
             }
          }
          else if (action.equals("conditionLink3"))
          {
             try
             {
                String urlId = "CCBIZTCS";

                String[] urlRow = findDictionaryRow(functionUrlsKey, urlId, 0);
                String url = urlRow == null ? "" : urlRow[1];

                context.mainApplet.openBrowser(url);

                context.requestNode.add("urlId", urlId);
                context.requestNode.add("functionId", functionId);
                doRequest2("logURLClick");
             }
             catch (Exception e)
             {
                Debug.error("Error: ", e);
             }
          }
          else if (action.equals("cancel"))
          {
             context.mainApplet.showBaseView();
          }
       }
       else if (page == creditDataPage)
       {
          if (action.equals("away"))
          {
             if (skipValidation || creditDataPage.validateFields())
             {

                // Both amounts must lie in the range for selectedCardCode. The warning text is
                // built from the currency text, the formatted minimum and the formatted maximum
                // preceded by a line break tag.
                String[] dialogArgs = {"ok"};
                boolean amountOk = isAmountInRange(selectedCardCode, creditLimitField.getValue())
                   && isAmountInRange(selectedCardCode, creditLimitAcceptableField.getValue());

                if (!amountOk)
                {
                   String[] args = {creditLimitCurrencyChoice.getText(), amountFormat.format(minimumAmount),
                      "<br>" + amountFormat.format(maximumAmount)};
                      
                   String postfix = MessageFormat.format(resources.getString("FWFCreditCardRequest.dialog.erroramountPostfix"), args);
                   showDialog("warning", "erroramountPrefix(" + postfix + ")", dialogArgs);
                }
                else if (!isAmountNotLessThan(creditLimitField.getValue(), creditLimitAcceptableField.getValue()))
                {
                   showDialog("warning", "erroramountAcceptable", dialogArgs);
                }
                else
                {
                   // A limit modification skips both card pages and goes straight to the base
                   // personal data step. Otherwise isStandardMode chooses between the main and the
                   // secondary card page.
                   if (limitModificationCheckbox.isState()) showPage(personalData1Step);
                   else if (isStandardMode) showPage(cardDataMainStep);
                   else showPage(cardDataSecondaryStep);
                }
             }
          }
          else if (action.equals("back"))
          {
             showPage(conditionsStep);
          }
          else if (action.equals("cancel"))
          {
             context.mainApplet.showBaseView();
          }
       }
       else if (page == cardDataMainPage)
       {
          if (action.equals("away"))
          {
             // Both card pages continue to the same base step; the back button of the personal
             // data step uses returnStep, which onInit points at the card page in use.
             if (skipValidation || cardDataMainPage.validateFields()) showPage(personalData1Step);
          }
          else if (action.equals("back"))
          {
             showPage(creditDataStep);
          }
          else if (action.equals("cancel"))
          {
             context.mainApplet.showBaseView();
          }
       }
       else if (page == cardDataSecondaryPage)
       {
          if (action.equals("away"))
          {
             if (skipValidation || cardDataSecondaryPage.validateFields()) showPage(personalData1Step);
          }
          else if (action.equals("back"))
          {
             showPage(creditDataStep);
          }
          else if (action.equals("cancel"))
          {
             context.mainApplet.showBaseView();
          }
       }
       else if (page == incomeData2Page)
       {
          if (action.equals("away"))
          {
             // Builds the request item from the base pending node. The credit page fields are
             // always written, and only the fields of the card page in use are added.
             SimpleNode item = getPendingNode();

             creditDataPage.fieldsToNode(item);

             if (isStandardMode) cardDataMainPage.fieldsToNode(item);
             else cardDataSecondaryPage.fieldsToNode(item);

             {
                // Each ticked supplementary checkbox adds a node holding its code under the card's
                // supplementaryServices path. For example, ticking both main boxes adds the credit
                // cover code and then the travel code. The secondary boxes are read in either
                // mode.
                if (supplementaryServiceCreditCoverCheckbox.isState())
                {
                   SimpleNode supp = new SimpleNode();

                   supp.set("code", (String)mainSupplementaryCheckboxes.get(supplementaryServiceCreditCoverCheckbox));
                   item.addPath("cards.main.supplementaryServices", supp);
                }

                if (supplementaryServiceTravelCheckbox.isState())
                {
                   SimpleNode supp = new SimpleNode();

                   supp.set("code", (String)mainSupplementaryCheckboxes.get(supplementaryServiceTravelCheckbox));
                   item.addPath("cards.main.supplementaryServices", supp);
                }

                if (secSupplementaryServiceCreditCoverCheckbox.isState())
                {
                   SimpleNode supp = new SimpleNode();

                   supp.set("code", (String)secondarySupplementaryCheckboxes.get(secSupplementaryServiceCreditCoverCheckbox));
                   item.addPath("cards.secondary.supplementaryServices", supp);
                }

                if (secSupplementaryServiceTravelCheckbox.isState())
                {
                   SimpleNode supp = new SimpleNode();

                   supp.set("code", (String)secondarySupplementaryCheckboxes.get(secSupplementaryServiceTravelCheckbox));
                   item.addPath("cards.secondary.supplementaryServices", supp);
                }
             }

             // Wraps the item as transactions.transactionRequest.item. The transactionId is
             // included only when transactionNode exists, so a request for an existing transaction
             // carries its id.
             SimpleNode transactionRequest = new SimpleNode();

             transactionRequest.set("item", item);
             SimpleNode transactions = new SimpleNode();
             transactions.set("transactionRequest", transactionRequest);

             if (transactionNode != null) transactions.set("transactionId", transactionNode.get("transactionId"));

             context.requestNode.set("transactions", transactions);

             doRequest2("fwfCardRequest");
           }
       }
       else if (page == summaryCreditDataPage)
       {
          if (action.equals("sendtobank"))
          {
             // Moves from the credit review to the next review: the base personal data review for
             // a limit modification, otherwise the main or secondary card review.
             if (limitModificationCheckbox.isState()) showPage(summaryPersonalData2Step);
             else if (isStandardMode) showPage(summaryCardDataMainStep);
             else showPage(summaryCardDataSecondaryStep);
          }
          else if (action.equals("cancel"))
          {
             context.mainApplet.showBaseView();
          }
       }
       else if (page == summaryCardDataMainPage)
       {
          if (action.equals("sendtobank"))
          {
             showPage(summaryPersonalData2Step);
          }
          else if (action.equals("back"))
          {
             showPage(summaryCreditDataStep);
          }
          else if (action.equals("cancel"))
          {
             context.mainApplet.showBaseView();
          }
       }
       else if (page == summaryCardDataSecondaryPage)
       {
          if (action.equals("sendtobank"))
          {
             showPage(summaryPersonalData2Step);
          }
          else if (action.equals("back"))
          {
             showPage(summaryCreditDataStep);
          }
          else if (action.equals("cancel"))
          {
             context.mainApplet.showBaseView();
          }
       }
       else if (page == summaryPage)
       {
          if (action.equals("sendtobank"))
          {
             // Sends the stored transaction with the sign and book flags of the base checkboxes,
             // always with store true and delete and unsign false. transactionNode comes from the
             // fwfCardRequest response, so this step must follow it.
             SimpleNode transactions = new SimpleNode();

             transactions.setBoolean("sign", signCheckbox.isState());
             transactions.setBoolean("book", bookCheckbox.isState());
             transactions.setBoolean("delete", false);
             transactions.setBoolean("store", true);
             transactions.setBoolean("unsign", false);
             transactions.set("transactionId", transactionNode.get("transactionId"));

             context.requestNode.set("transactions", transactions);
             doRequest2("dispatchTransactions");
          }
          else if (action.equals("back"))
          {
             // Goes back to the review step chosen by onInit, which depends on limit modification
             // and request mode.
             showPage(summaryPersonalData1ReturnStep);
          }
          else if (action.equals("cancel"))
          {
             context.mainApplet.showBaseView();
          }
       }
       else if (page == resultPage)
       {
          if (action.equals("ok"))
          {
             context.mainApplet.showBaseView();
          }

          // Checked separately from ok; printsave starts generatePrintDocument, whose response
          // calls printDocument.
          if (action.equals("printsave"))
          {
             doRequest2("generatePrintDocument");
          }
       }

    }

    @Override
    void updateConfirmationState()
    {
       // Runs the base update first, then ties the conditions away button to the accept checkbox.
       super.updateConfirmationState();

       conditionsAwayButton.setEnabled(acceptConditionsCheckbox.isState());
    }

    /**
     * Card codes in loanCodeMap make studentLegalRelationshipChoice enabled but not editable as text. Other codes
     * make it editable but disabled. A null code leaves it unchanged.
     */
    void applyBatchMode()
    {
       if (selectedCardCode != null)
       {
          if (!loanCodeMap.containsKey(selectedCardCode))
          {
             studentLegalRelationshipChoice.setTextEditable(true);
             studentLegalRelationshipChoice.setEnabled(false);
          }
          else
          {
             studentLegalRelationshipChoice.setTextEditable(false);
             studentLegalRelationshipChoice.setEnabled(true);
          }
       }
    }

    @Override
    void onInit()
    {
       // Limit modification switches which credit controls are active. When it is ticked, the card
       // number choice is enabled and the card type and request mode choices are disabled and
       // cleared; when it is not, the opposite holds and the card number is cleared. The return
       // steps are also set to match the path onButtonPressed takes.
       super.onInit();

       cardNumberChoice.setEnabled(limitModificationCheckbox.isState());
       cardNumberChoice.setTextEditable(!limitModificationCheckbox.isState());
       cardTypeChoice.setEnabled(!limitModificationCheckbox.isState());
       cardTypeChoice.setTextEditable(limitModificationCheckbox.isState());
       requestModeChoice.setEnabled(!limitModificationCheckbox.isState());
       requestModeChoice.setTextEditable(limitModificationCheckbox.isState());

       if (limitModificationCheckbox.isState())
       {
          cardTypeChoice.clearSelection();
          requestModeChoice.clearSelection();
          returnStep = creditDataStep;
          summaryPersonalData1ReturnStep = summaryCreditDataStep;
       }
       else
       {
          if (isStandardMode)
          {
             returnStep = cardDataMainStep;
             summaryPersonalData1ReturnStep = summaryCardDataMainStep;
          }
          else
          {
             returnStep = cardDataSecondaryStep;
             summaryPersonalData1ReturnStep = summaryCardDataSecondaryStep;
          }
          cardNumberChoice.clearSelection();
       }

       // The dialing code and number of each card are enabled only while that card's mobile
       // service checkbox is ticked.
       mobileServiceDialingCodeChoice.setTextEditable(!mobileServiceNeededCheckbox.isState());
       mobileServiceDialingCodeChoice.setEnabled(mobileServiceNeededCheckbox.isState());

       mobileServiceNumberField.setRequired(!mobileServiceNeededCheckbox.isState());
       mobileServiceNumberField.setEnabled(mobileServiceNeededCheckbox.isState());

       secMobileServiceDialingCodeChoice.setTextEditable(!secMobileServiceNeededCheckbox.isState());
       secMobileServiceDialingCodeChoice.setEnabled(secMobileServiceNeededCheckbox.isState());

       secMobileServiceNumberField.setRequired(!secMobileServiceNeededCheckbox.isState());
       secMobileServiceNumberField.setEnabled(secMobileServiceNeededCheckbox.isState());
   }

   /**
    * Copies the base flag checkboxes into the disabled summary copies before the base class
    * handles the change.
    */
   @Override
   public void onCheckboxChanged(ICheckbox cbo, ICheckbox cbb, String action)
   {
      bookCheckbox2.setState(cbb.isState());
      signCheckbox2.setState(cbo.isState());

      super.onCheckboxChanged(cbo, cbb, action);
   }

   @Override
   public void onCheckboxChanged(BasePage page, String fieldId)
   {
      super.onCheckboxChanged(page, fieldId);

      if (page == conditionsPage && fieldId.equals(acceptConditionsKey)) updateConfirmationState();
    
      // Toggling limit modification updates the credit controls and, on the first toggle after a
      // reset, loads the card overview that fills cardNumberChoice.
      if (fieldId.equals(limitModificationKey))
      {
         onInit();
    
         if (!cardOverviewLoaded) doRequest2("getCardOverview");
      }
    
      // The mobile service checkbox of either card page uses the same field id, so one check
      // covers both pages.
      if (fieldId.equals(mobileServiceNeededKey)) onInit();
    }

    @Override
    protected void onBeforeShow()
    {
       // copy signCheckbox/bookCheckbox to signCheckbox2/bookCheckbox2
       signCheckbox2.setState(signCheckbox.isState());
       bookCheckbox2.setState(bookCheckbox.isState());
    }

    /**
     * Choice changes on the credit page start dictionary requests for the selected card or
     * currency. The replies are handled in the second phase of onRequestPerformed through
     * pendingDictionaryKeys.
     */
    @Override
    public void onChoiceChanged(BasePage page, String fieldId)
    {
       super.onChoiceChanged(page, fieldId);
    
       if (page == creditDataPage)
       {
          if (fieldId.equals(cardTypeKey))
          {
             // The displayed card name is turned into a code through dictionaryLookup for the
             // amount check and applyBatchMode. The name itself is the second parameter of the
             // three keys requested below.
             String cardName = cardTypeChoice.getDisplayedItem();
             selectedCardCode = (String)dictionaryLookup.get(cardName);
    
             applyBatchMode();
    
             pendingDictionaryKeys = new DictionaryKey[] {new DictionaryKey("getFWFDictionaryEntries",
                 new String[] {"CREDITCURRENCY", cardName}),
                new DictionaryKey("getFWFDictionaryEntries", new String[] {"LOANINSURANCE",
                    cardName}), new DictionaryKey("getFWFDictionaryEntries", new String[] {
                    "LOANREQUESTTYPE", cardName})};
    
             context.getDictionaryCache().requestKeys(this, pendingDictionaryKeys);
          }
          else if (fieldId.equals(cardNumberKey))
          {
             // Returns when no card is selected, for example after clearSelection in onInit.
             if (cardNumberChoice.getDisplayedItem() == null) return;

             // The card's type code is mapped back to a type name through the two-way
             // dictionaryLookup. Only currency and insurance data are requested, because an
             // existing card needs no request mode.
             SimpleNode cardNode = (SimpleNode)cardNodesByNumber.get(cardNumberChoice.getDisplayedItem());

             String code = cardNode.getStringPath("type.code");
    
             String cardName = (String)dictionaryLookup.get(code);
    
             pendingDictionaryKeys = new DictionaryKey[] {new DictionaryKey("getFWFDictionaryEntries",
                 new String[] {"CREDITCURRENCY", cardName}),
                new DictionaryKey("getFWFDictionaryEntries", new String[] {"LOANINSURANCE",
                    cardName})};
    
             context.getDictionaryCache().requestKeys(this, pendingDictionaryKeys);
          }
          else if (fieldId.equals(creditLimitCurrencyKey))
          {
             // The card name used for the keys comes from the selected card's type for a limit
             // modification, or from the displayed card type otherwise. Together with the chosen
             // currency it selects the amount range and the payback modes.
             String dictCardCode = "";
    
             if (limitModificationCheckbox.isState())
             {
                dictCardCode = ((SimpleNode)cardNodesByNumber.get(cardNumberChoice.getDisplayedItem())).getStringPath("type.code");

                if (dictCardCode != null)
                {
                   dictCardCode = (String)dictionaryLookup.get(dictCardCode);
                }
             }
             else
             {
                dictCardCode = cardTypeChoice.getDisplayedItem();
             }
    
             String selectedCurrency = creditLimitCurrencyChoice.getDisplayedItem();
             Debug.log("# loading parameter " + dictCardCode + " " + selectedCurrency);
    
             // Keeps the disabled acceptable-limit currency equal to the limit currency.
             creditLimitAcceptableCurrencyChoice.selectByValue(selectedCurrency);
    
             pendingDictionaryKeys = new DictionaryKey[] {new DictionaryKey("getFWFDictionaryEntries",
                 new String[] {"BASEPARAMETER", dictCardCode, selectedCurrency}),
                new DictionaryKey("getFWFDictionaryEntries", new String[] {"INSTALMENTTYPE",
                    dictCardCode, selectedCurrency})};
    
             context.getDictionaryCache().requestKeys(this, pendingDictionaryKeys);
          }
          else if (fieldId.equals(requestModeKey))
          {
             // Only request mode code "4" selects the secondary card path; onInit then re-points
             // the return steps.
             if (requestModeChoice.getDisplayedItem().equals("4"))
             {
                isStandardMode = false;
             }
             else
             {
                isStandardMode = true;
             }
    
             onInit();
          }
       }
    
       else if (page == cardDataMainPage) if (fieldId.equals(deliveryModeKey))
       {
          // Delivery mode code "1" disables and clears the branch choice; any other code enables
          // it. Nothing changes when no mode is shown.
          String selected = deliveryModeChoice.getDisplayedItem();
          if (selected != null)
          {
             deliveryBranchChoice.setEnabled(!selected.equals("1"));
    
             if (selected.equals("1")) deliveryBranchChoice.clearSelection();
          }
       }
    }


    @Override
    public void fillFormFromNode(SimpleNode node)
    {
       // Fills the base pages and all three input pages from the node, then ticks the
       // supplementary checkboxes named in it. Checkboxes are only ever set to true here, never
       // cleared.
       super.fillFormFromNode(node);

       creditDataPage.fieldsFromNode(node);
       cardDataMainPage.fieldsFromNode(node);
       cardDataSecondaryPage.fieldsFromNode(node);

       {
          // The path holds a single SimpleNode for one service and an array for several, so a
          // single node is wrapped as a one-element array. Anything else, including null, leaves
          // the checkboxes unchanged.
          Object tmp = node.getPath("cards.main.supplementaryServices");
          Object[] arr = null;

          if (tmp instanceof SimpleNode) arr = new Object[] {tmp};
          else if (tmp instanceof Object[]) arr = (Object[])tmp;

          if (arr != null)
          {
             for (int i = 0; i < arr.length; i++)
             {
                ((ICheckbox)mainSupplementaryCheckboxes.get(((SimpleNode)arr[i]).getString("code"))).setState(true);
             }
          }
       }

       {
          Object tmp = node.getPath("cards.secondary.supplementaryServices");
          Object[] arr = null;

          if (tmp instanceof SimpleNode) arr = new Object[] {tmp};
          else if (tmp instanceof Object[]) arr = (Object[])tmp;

          if (arr != null)
          {
             for (int i = 0; i < arr.length; i++)
             {
                ((ICheckbox)secondarySupplementaryCheckboxes.get(((SimpleNode)arr[i]).getString("code"))).setState(true);
             }
          }
       }
    }

    @Override
    public void resetFonts()
    {
       // Clears the load flags and every page before reloading, returns to the conditions step,
       // and requests all dictionary keys of the base and this class.
       resetState();

       super.resetFonts();
       showPage(conditionsStep);
       context.getDictionaryCache().requestKeys(this, allDictionaryKeys2);

       // Hidden until a result is shown; displayResultPage makes it visible again.
       deleteButton.setVisible(false);
    }

    /**
     * Resets the load-chain flags and the overview flag together with every page, so the next load
     * starts at dictionaryLoadCount zero and fetches the card overview again.
     */
    private void resetState()
    {
       dictionaryLoadCount = 0;
       cardDataPending = false;
       cardOverviewLoaded = false;

       Vector pages = getPages();

       for (int i = 0; i < pages.size(); i++)
       {
          ((BasePage)pages.elementAt(i)).resetAll();
       }
    }

    @Override
    public void handleErrorResponse(SimpleNode response, String requestName)
    {
       // After an error the form is reset and the dictionaries reloaded. Setting dictionaryPending
       // makes the next dictionary response take the first-phase branch, and the limit
       // modification flag is restored from the stored item so the card overview path is used.
       resetState();
       super.handleErrorResponse(response, requestName);
    
       dictionaryPending = true;
    
       if (getExtraNode().getNodePath("transactions.transactionRequest.item").getBooleanPath("cards.limitModification")) limitModificationCheckbox
           .setState(true);
    
       context.getDictionaryCache().requestKeys(this, allDictionaryKeys2);
    }

    @Override
    public void showResult(SimpleNode requestNode, ActionListener listener)
    {
       // Removing both this and the listener before adding the listener leaves exactly one
       // registration of it, even when showResult runs repeatedly.
       deleteButton.removeActionListener(this);
       deleteButton.removeActionListener(listener);
       deleteButton.addActionListener(listener);
    
       resetState();
       super.showResult(requestNode, listener);
       // Only the loan type key is requested here.
       context.getDictionaryCache().requestKeys(this, new DictionaryKey[] {loanTypeDictionaryKey});
    }

    @Override
    public void handleResponse(SimpleNode requestNode, String responseName)
    {
       // Reset and reload like handleErrorResponse, but the form opens on the credit review page
       // before the dictionaries return.
       resetState();
       super.handleResponse(requestNode, responseName);
    
       dictionaryPending = true;
    
       showPage(summaryCreditDataStep);
    
       if (getExtraNode().getNodePath("transactions.transactionRequest.item").getBooleanPath("cards.limitModification")) limitModificationCheckbox
           .setState(true);
    
       context.getDictionaryCache().requestKeys(this, allDictionaryKeys2);
    }

    /**
     * Replays a stored item in three steps, each started by the next dictionary response while
     * cardDataPending is true. Step 0 picks the card type or card number, step 1 picks the
     * currency, and step 2 fills the form. Any other step number does nothing.
     */
    public void onLoadStep(int i)
    {
       SimpleNode item = getExtraNode().getNodePath("transactions.transactionRequest.item");
       boolean isLimitModification = item.getBooleanPath("cards.limitModification");

       if (i == 0)
       {
          if (!isLimitModification)
          {
             String cardRequestMode = item.getStringPath("cards.requestMode.code");
    
             // Request mode code "4" selects the secondary card path, as in onChoiceChanged.
             if (cardRequestMode.equals("4")) isStandardMode = false;
             else isStandardMode = true;
    
             String cardCode = item.getStringPath("cards.loanType.code");
    
             cardTypeChoice.selectByValue(cardCode);
    
             // Set before the choice handler runs, so the reply to the keys it requests advances
             // the chain to step 1.
             cardDataPending = true;
             onChoiceChanged(creditDataPage, cardTypeKey);
          }
          else
          {
             String cardNumber = item.getStringPath("cards.cardNumber");
    
             cardNumberChoice.selectByValue(cardNumber);
    
             cardDataPending = true;
             onChoiceChanged(creditDataPage, cardNumberKey);
          }
       }
       else if (i == 1)
       {
          String creditCurrency = item.getStringPath("cards.creditLimitCurrency.code");
    
          creditLimitCurrencyChoice.selectByValue(creditCurrency);
    
          cardDataPending = true;
          onChoiceChanged(creditDataPage, creditLimitCurrencyKey);
       }
       else if (i == 2)
       {
          // Ends the chain, so later dictionary responses no longer call onLoadStep.
          cardDataPending = false;

          fillFormFromNode(item);

          // Replays the choice handlers so dependent controls, such as the delivery branch, end up
          // enabled or cleared as they would after a manual choice.
          onChoiceChanged(workplaceData1Page, "employmentCharacter");
          onChoiceChanged(workplaceData3Page, "contractType");
          onChoiceChanged(cardDataMainPage, deliveryModeKey);
          updateConfirmationState();

          onInit();
          applyBatchMode();

          int continueStep = 0;
          // In state 3 the form reopens for editing at the conditions step; in every other state
          // it opens on the credit review page.
          if (state == 3) continueStep = conditionsStep;
          else continueStep = summaryCreditDataStep;

          showPage(continueStep);
       }
    }

    /**
     * Starts editing a stored request with the conditions already accepted. A limit modification
     * first loads the card overview, whose handler calls returnToStart in state 3, because the
     * card number choice must be filled before step 0 can select a card.
     */
    public void beginCardRequest()
    {
       deleteButton.setVisible(false);
       acceptConditionsCheckbox.setState(true);

       if (getExtraNode().getNodePath("transactions.transactionRequest.item").getBooleanPath("cards.limitModification"))
       {
          doRequest2("getCardOverview");
       }
       else
       {
          onLoadStep(0);
          showPage(conditionsStep);

          bookCheckbox2.setState(bookCheckbox.isState());
          signCheckbox2.setState(signCheckbox.isState());
       }
    }

    /**
     * Restarts the load chain and shows the conditions page; called after the card overview has
     * loaded in state 3.
     */
    public void returnToStart()
    {
       onLoadStep(0);
       showPage(conditionsStep);

       bookCheckbox2.setState(bookCheckbox.isState());
       signCheckbox2.setState(signCheckbox.isState());
    }

    /**
     * Like beginCardRequest, but it keeps the current page and leaves the accept checkbox
     * untouched; used in state 1.
     */
    public void reloadCardData()
    {
       deleteButton.setVisible(false);

       if (getExtraNode().getNodePath("transactions.transactionRequest.item").getBooleanPath("cards.limitModification"))
       {
          doRequest2("getCardOverview");
       }
       else
       {
          onLoadStep(0);

          bookCheckbox2.setState(bookCheckbox.isState());
          signCheckbox2.setState(signCheckbox.isState());
       }
    }

    /**
     * Starts the load chain without changing the page; called after the card overview has loaded
     * in state 1.
     */
    public void prepareCardData()
    {
       onLoadStep(0);

       bookCheckbox2.setState(bookCheckbox.isState());
       signCheckbox2.setState(signCheckbox.isState());
    }

    /**
     * Shows a stored result: a null mail text counts as accepted, anything else as rejected.
     */
    public void displayResultPage()
    {
       SimpleNode item = getExtraNode().getNodePath("request.item");
       SimpleNode body = getExtraNode().getNode("response");
       String mailText = buildMailText(getExtraNode());

       rejectedIconPanel.setVisible(false);
       acceptedIconPanel.setVisible(true);
       String title;

       if (mailText == null)
       {
          title = resources.getString("common.lb.subtitle.booked_accepted");

          rejectedIconPanel.setVisible(false);
          acceptedIconPanel.setVisible(true);

          resultSubtitleLabel.setText(resources.getString("FWFCreditCardRequest.lb.subtitle"));
       }
       else
       {
          title = resources.getString("common.lb.subtitle.rejected");

          rejectedIconPanel.setVisible(true);
          acceptedIconPanel.setVisible(false);

          resultSubtitleLabel.setText(resources.getString("FWFCreditCardRequest.lb.subtitle.failed"));
       }

       resultTitleLabel.setText(resources.getString("FWFCreditCardRequest.lb.title") + title);

       resultCustomerLabel.setText(item.getString("customerName"));
       resultResponseTimeLabel.setText(getBackendTimestamp(body, "sentTimestamp"));
       // When the item carries a card number, the card number is shown, the card type row is
       // hidden and the subtitle becomes the failed text whatever the branch above chose.
       // Otherwise the card type text is shown and the card number row is hidden.
       if (item.getStringPath("cards.cardNumber") != null && !item.getStringPath("cards.cardNumber").equals(""))
       {
          resultCardNumberLabel.setText(item.getStringPath("cards.cardNumber"));
          resultCardTypeLabel.setVisible(false);
          resultPage.getLabelOf(resultCardTypeLabel).setVisible(false);
          resultSubtitleLabel.setText(resources.getString("FWFCreditCardRequest.lb.subtitle.failed"));
       }
       else
       {
          resultCardTypeLabel.setText(item.getStringPath("cards.loanType.text"));
          resultCardNumberLabel.setVisible(false);
          resultPage.getLabelOf(resultCardNumberLabel).setVisible(false);
       }

       printSaveButton.setVisible(true);
       deleteButton.setVisible(true);

       showPage(resultStep);
    }

    /**
     * For each code key of the map, the checkbox is shown and enabled if the dictionary has a row
     * with that code in column 0, and hidden and disabled otherwise. The checkbox keys of the
     * two-way map are skipped by the String test.
     */
    private void updateCheckboxesFromDictionary(Hashtable boxes, DictionaryKey key) {
       for (Enumeration en = boxes.keys(); en.hasMoreElements();)
       {
          Hashtable seen = new Hashtable();
          Object next = en.nextElement();
          
          if (next instanceof String) 
          {
             String skey = (String)next;
             String[] row = findDictionaryRow(key, skey, 0);

             if (row != null) 
             {
                ((ICheckbox)boxes.get(skey)).setEnabled(true);
                ((ICheckbox)boxes.get(skey)).setVisible(true);
                seen.put((ICheckbox)boxes.get(skey), "-");
             }
             else 
             {
                ((ICheckbox)boxes.get(skey)).setEnabled(false);
                ((ICheckbox)boxes.get(skey)).setVisible(false);
             }
          }
       }
    }

    
   /**
    * Handles every response name this class sends; dictionary responses go to one of three
    * branches chosen by state and by the pending flag.
    */
   @Override
   public void onRequestPerformed(String requestName) throws LeaveRequestPerformedException
   {
      // Read before super.onRequestPerformed runs, so the branch below follows the flag as it
      // stood when the response arrived, not any value the base call leaves behind.
      boolean dictionaryWasPending = dictionaryPending;
      super.onRequestPerformed(requestName);

      if (requestName.equals("getDefaultSignFlags"))
      {
         // A sign or book value of "I" counts as true and anything else as false.
         this.setSignAndBook(context.response.getString("sign").equals("I") ? true : false, 
                             context.response.getString("book").equals("I") ? true : false);

         this.setDefaultSignAndBook(context.response.getBooleanPath("enabledActions.sign"), 
                                    context.response.getBooleanPath("enabledActions.book"));

         updateCheckboxes(signCheckbox, bookCheckbox);
    
         bookCheckbox2.setState(bookCheckbox.isState());
         signCheckbox2.setState(signCheckbox.isState());

         showPage(conditionsStep);

         // In state 3 the stored request is opened for editing right after the flags are known.
         if (state == 3)
         {
            beginCardRequest();
         }         
      }
      if (requestName.equals("getDictionaryData"))
      {
         // In state 2 the dictionaries only serve the result display.
         if (state == 2)
         {
            context.getDictionaryCache().storeItems(context.response);
    
            displayResultPage();
         }
         else if (dictionaryWasPending) // phase one: fill card type/request mode selection
         {
            // Fixed dialing codes added for both card pages.
            mobileServiceDialingCodeChoice.addItem("20", "20");
            mobileServiceDialingCodeChoice.addItem("30", "30");
            mobileServiceDialingCodeChoice.addItem("70", "70");

            secMobileServiceDialingCodeChoice.addItem("20", "20");
            secMobileServiceDialingCodeChoice.addItem("30", "30");
            secMobileServiceDialingCodeChoice.addItem("70", "70");

            dictionaryLookup = new Hashtable();
    
            fillChoice(loanTypeDictionaryKey, cardTypeChoice, 0, 2);
    
            // Collects every loan-type code starting with cardTypePrefix; with the prefix "C", a
            // code such as "CS" is kept.
            String[][] rows2 = context.getDictionaryCache().getValues(loanTypeAllDictionaryKey);
    
            for (int i = 0; i < rows2.length; i++) {
               String code = rows2[i][1];

               if (code.startsWith(cardTypePrefix)) {
                  creditCardTypeCodes.put(code, code);
               }
            }

            String[][] rows = context.getDictionaryCache().getValues(loanTypeDictionaryKey);
    
            // Builds the two-way dictionaryLookup from the card-type rows, where column 0 is the
            // id and column 1 the code. After the inner scan each code also maps back to its id.
            for (int i = 0; i < rows.length; i++)
            {
               String id = rows[i][0];
               String valueKey = rows[i][1];

               for (int j = 0; j < cardTypeChoice.getItemCount(); j++)
               {
                  if (cardTypeChoice.getItemAt(j).equals(id) && !valueKey.startsWith(cardTypePrefix))
                  {
                     cardTypeChoice.selectIndex(j);
                     
                     if (cardTypeChoice.getItemCount() == 0) break; 
                     j = 0;
                  }
                  else
                  {
                     dictionaryLookup.put(id, valueKey);
                  }
               }
    
               dictionaryLookup.put(valueKey, id);
            }
    
            fillChoice(cardReceptionModeDictionaryKey, deliveryModeChoice, 0, 1);
            fillChoice(unitOfOrganizationDictionaryKey, deliveryBranchChoice, 0, 3);
    
            // State 1 goes straight to loading the stored card data; any other state first fetches
            // the default sign and book flags.
            if (state == 1) reloadCardData();
            else doRequest2("getDefaultSignFlags");
         }
         else
         // after: fill depending parameter selections according to card type
         {
            // Second phase: stores the response and fills each control named by the first
            // parameter of a pending key.
            context.getDictionaryCache().storeItems(context.response);
    
            boolean foundCurrency = false;
    
            for (int i = 0; i < pendingDictionaryKeys.length; i++)
            {
               DictionaryKey key = pendingDictionaryKeys[i];
    
               if (key.getFunctionName().equals("getFWFDictionaryEntries"))
               {
                  String[] pp = key.getParameters();
    
                  if (pp[0].equals("CREDITCURRENCY"))
                  {
                     fillChoice(key, creditLimitCurrencyChoice, 0, 2);
                     fillChoice(key, creditLimitAcceptableCurrencyChoice, 0, 2);
    
                     foundCurrency = true;
                  }
                  else if (pp[0].equals("LOANREQUESTTYPE"))
                  {
                     fillChoice(key, requestModeChoice, 0, 1);
                  }
                  else if (pp[0].equals("LOANINSURANCE"))
                  {
                     updateCheckboxesFromDictionary(mainSupplementaryCheckboxes, key);
                     updateCheckboxesFromDictionary(secondarySupplementaryCheckboxes, key);
                  }
                  else if (pp[0].equals("INSTALMENTTYPE"))
                  {
                     fillChoice(key, creditPaybackModeChoice, 0, 2);
                  }
                  else if (pp[0].equals("BASEPARAMETER"))
                  {
                     // The first row holds the minimum in column 0 and the maximum in column 1.
                     // new BigDecimal throws NumberFormatException if either is not a decimal
                     // number.
                     String[][] val = context.getDictionaryCache().getValues(key);  
                     String minVal = val[0][0];
                     String maxVal = val[0][1];

                     minimumAmount = new BigDecimal(minVal);
                     maximumAmount = new BigDecimal(maxVal);
                  }
               }
            }

            // During a load chain the next step runs. Otherwise a lone currency is selected
            // automatically, and its handler requests the amount range and payback modes.
            if (state == 3 || state == 1)
            {
               if (cardDataPending)
               {
                  dictionaryLoadCount++;
    
                  onLoadStep(dictionaryLoadCount);
               }
            }
            else if (foundCurrency && creditLimitCurrencyChoice.getItemCount() == 1)
            {
               creditLimitCurrencyChoice.selectByValue(creditLimitCurrencyChoice.getItemAt(0));
    
               onChoiceChanged(creditDataPage, creditLimitCurrencyKey);
            }
         }
      }
      else if (requestName.equals("getCardOverview"))
      {
         cardOverviewLoaded = true;

         SimpleNode[] cards = context.response.getNodeArray("cards");

         if (cards != null)
         {
            for (int i = 0; i < cards.length; i++)
            {
               SimpleNode node = cards[i];

               // Builds an account number as branch-customerId-suffix and stores it on the card
               // node.
               String accountNumber = node.getString("branch") + "-"
                  + node.getString("customerId") + "-" + node.getString("suffix");
               node.set("accountNumber", accountNumber);

               String cardNumber = node.getString("number");
               // Groups the card number in fours, for example 1234567812345678 becomes 1234 5678
               // 1234 5678; a number shorter than twelve characters makes substring throw.
               String formatted = cardNumber.substring(0,4) + " " 
                                  + cardNumber.substring(4,8) + " " 
                                  + cardNumber.substring(8,12) + " "
                                  + cardNumber.substring(12);
               
               node.set("cardNumber", formatted);

               String typeCode = node.getNode("type").getString("code");

               // Appends to the type text the label chosen by whether the type flag code is "T".
               String typeText = node.getNode("type").getString("text") + " "
                  + (node.getNode("typeFlag").getString("code").equals("T") ? resources.getString("BVKRequest.ch.cardType.T")
                     : resources.getString("BVKRequest.ch.cardType.F"));

               node.getNode("type").set("text", typeText);
               
               // Only cards whose type code carries cardTypePrefix are offered, keyed by the
               // formatted number.
               if (creditCardTypeCodes.containsKey(typeCode))
               {
                  cardNumberChoice.addItem(formatted, formatted);
                  cardNodesByNumber.put(formatted, node);
               }
         }
         }

         if (state == 3) returnToStart();
         if (state == 1) prepareCardData();
      }
      else if (requestName.equals("fwfCardRequest"))
      {
         // On success stores the returned transaction, which the summary page's send action needs,
         // and shows the summary.
         if (checkActionFailed()) return;

         transactionNode = context.response.getNode("transactions", 0);
         setSelectedTransactionId(transactionNode.getString("transactionId"));
         this.creditStatus = transactionNode.getString("status");
         showPage(summaryStep);
      }
      else if (requestName.equals("dispatchTransactions"))
      {
         // Shows the outcome of the dispatch; the title comes from getSubtitle unless the
         // transaction reports booked.
         if (checkActionFailedWithError()) return;

         SimpleNode transactionNode = context.response.getNodeArray("transactions")[0];
    
         rejectedIconPanel.setVisible(false);
         acceptedIconPanel.setVisible(true);
    
         String title = getSubtitle(transactionNode);
    
         if (transactionNode.getBoolean("booked"))
         {
            title = resources.getString("common.lb.subtitle.booked_accepted");
            resultSubtitleLabel.setText(resources.getString("FWFCreditCardRequest.lb.subtitle"));
         }
         else
         {
            resultSubtitleLabel.setText(resources.getString("FWFCreditCardRequest.lb.subtitle.failed"));
         }
    
         resultTitleLabel.setText(resources.getString("FWFCreditCardRequest.lb.title") + title);
    
         SimpleNode item = context.response.getNodePath("transactions.transactionRequest.item");
         context.response.getNodePath("transactions.transactionResponse");
         setSelectedTransactionId(transactionNode.getString("transactionId"));
         this.creditStatus = transactionNode.getString("status");
         resultCustomerLabel.setText(context.customerId);
         // As in displayResultPage, a card number hides the card type row and forces the failed
         // subtitle.
         if (item.getStringPath("cards.cardNumber") != null && !item.getStringPath("cards.cardNumber").equals(""))
         {
            resultCardNumberLabel.setText(item.getStringPath("cards.cardNumber"));
            resultCardTypeLabel.setVisible(false);
            resultPage.getLabelOf(resultCardTypeLabel).setVisible(false);
            resultSubtitleLabel.setText(resources.getString("FWFCreditCardRequest.lb.subtitle.failed"));
         }
         else
         {
            resultCardTypeLabel.setText(item.getStringPath("cards.loanType.text"));
            resultCardNumberLabel.setVisible(false);
            resultPage.getLabelOf(resultCardNumberLabel).setVisible(false);
         }

         resultResponseTimeLabel.setText(getTransactionTimestamp(context.response, "sentTimestamp"));
   
         // Print and save are offered only when hasBookedOrFailed accepts the returned
         // transactions.
         printSaveButton.setVisible(hasBookedOrFailed(context.response.getNodeArray("transactions")));
   
         showPage(resultStep);
      }
      else if (requestName.equals("generatePrintDocument"))
      {
         printDocument();
      }
   }

}
