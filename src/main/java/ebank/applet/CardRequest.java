package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;

import ebank.applet.fieldgroup.FieldGroupFor3DS;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import com.melsarel.ui.ICheckboxGroup;
import java.awt.Font;
import java.awt.Rectangle;
import java.text.Format;
import ebank.tools.Debug;
import java.awt.Color;
import java.text.NumberFormat;
import ebank.tools.UIUtils;
import java.util.StringTokenizer;
import java.awt.Component;
import java.util.Enumeration;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;

/**
 * CardRequest keeps its widgets, page references and working state as package-private fields, so
 * other classes in ebank.applet can read and set them directly. The field initializers below run
 * only after the BaseTransactionFunction constructor returns. Code run inside that constructor
 * sees 0, false and null, not -1 or the value tables.
 */
public class CardRequest extends BaseTransactionFunction {

    //------------------------------------------------------------------------
    //                            Summary pages
    //------------------------------------------------------------------------
    SummaryPage summaryPage1;
    SummaryPage summaryPage2;
    SummaryPage summaryPage3;
    SummaryPage summaryPage4;
    SummaryPage summaryPage5;
    SummaryPage summaryPage6;
    SummaryPage summaryPage7;
    SummaryPage summaryPage8;
    SummaryPage summaryPage9;
    SummaryPage summaryPage10;
    SummaryPage summaryPage11;
    SummaryPage summaryPage12;
    SummaryPage summaryPage13;
    SummaryPage summaryPage14;
    SummaryPage summaryPage15;
    SummaryPage summaryPage16;
    SummaryPage summaryPage17;
    SummaryPage summaryPage18;
    SummaryPage summaryPage19;
    SummaryPage summaryPage20;
    SummaryPage summaryPage21;
    /**
     * Button numbering runs across sections: 1 to 3 here, 4 to 24 under Buttons, then 25 to 28, 29
     * and 30, and 31 further down.
     */
    IBitmapButton button1;
    IBitmapButton button2;
    IBitmapButton button3;

    //------------------------------------------------------------------------
    //                              Base pages
    //------------------------------------------------------------------------
    BasePage basePage1;
    BasePage basePage2;
    BasePage basePage3;
    BasePage basePage4;
    BasePage basePage5;
    BasePage basePage6;
    BasePage basePage7;
    BasePage basePage8;
    BasePage basePage9;
    BasePage basePage10;
    BasePage basePage11;
    BasePage basePage12;
    BasePage basePage13;
    BasePage basePage14;
    BasePage basePage15;
    BasePage basePage16;
    BasePage basePage17;
    BasePage basePage18;
    BasePage basePage19;
    BasePage basePage20;
    BasePage basePage21;
    BasePage basePage22;
    BasePage basePage23;
    BasePage basePage24;
    BasePage basePage25;
    BasePage basePage26;
    BasePage basePage27;

    //------------------------------------------------------------------------
    //                                Buttons
    //------------------------------------------------------------------------
    IBitmapButton button4;
    IBitmapButton button5;
    IBitmapButton button6;
    IBitmapButton button7;
    IBitmapButton button8;
    IBitmapButton button9;
    IBitmapButton button10;
    IBitmapButton button11;
    IBitmapButton button12;
    IBitmapButton button13;
    IBitmapButton button14;
    IBitmapButton button15;
    IBitmapButton button16;
    IBitmapButton button17;
    IBitmapButton button18;
    IBitmapButton button19;
    IBitmapButton button20;
    IBitmapButton button21;
    IBitmapButton button22;
    IBitmapButton button23;
    IBitmapButton button24;

    //-----------------------------------------------------------------------------------------
    //                              Choice properties
    //-----------------------------------------------------------------------------------------
    IChoice choice1;
    IChoice choice2;
    IChoice choice3;
    IChoice choice4;
    IChoice choice5;
    IChoice choice6;
    IChoice choice7;
    IChoice choice8;
    IChoice choice9;
    IChoice choice10;
    IChoice choice11;
    IChoice choice12;
    IChoice choice13;
    IChoice choice14;
    IChoice choice15;
    IChoice choice16;
    IChoice choice17;
    IChoice choice18;
    IChoice choice19;
    IChoice choice20;
    IChoice choice21;
    IChoice choice22;
    IChoice choice23;
    IChoice choice24;
    IChoice choice25;
    IChoice choice26;
    IChoice choice27;
    IChoice choice28;
    IChoice choice29;
    IChoice choice30;
    IChoice choice31;
    IChoice choice32;
    IChoice choice33;
    IChoice choice34;
    IChoice choice35;
    IChoice choice36;
    IChoice choice37;
    IChoice choice38;
    IChoice choice39;
    IChoice choice40;
    IChoice choice41;
    IChoice choice42;
    IChoice choice43;
    IChoice choice44;
    IChoice choice45;
    IChoice choice46;
    IChoice choice47;
    IChoice choice48;
    IChoice choice49;
    IChoice choice50;
    IChoice choice51;
    IChoice choice52;
    IChoice choice53;

    //-----------------------------------------------------------------------------------------
    //                              TextField properties
    //-----------------------------------------------------------------------------------------
    ITextField textField1;
    ITextField textField2;
    ITextField textField3;
    ITextField textField4;
    ITextField textField5;
    ITextField textField6;
    ITextField textField7;
    ITextField textField8;
    ITextField textField9;
    ITextField textField10;
    ITextField textField11;
    ITextField textField12;
    ITextField textField13;
    ITextField textField14;
    ITextField textField15;
    ITextField textField16;
    ITextField textField17;
    ITextField textField18;
    ITextField textField19;
    ITextField textField20;
    ITextField textField21;
    ITextField textField22;
    ITextField textField23;
    ITextField textField24;
    ITextField textField25;
    ITextField textField26;
    ITextField textField27;
    ITextField textField28;
    ITextField textField29;
    ITextField textField30;
    ITextField textField31;
    ITextField textField32;
    ITextField textField33;
    ITextField textField34;
    ITextField textField35;
    ITextField textField36;
    ITextField textField37;
    ITextField textField38;
    ITextField textField39;
    ITextField textField40;
    ITextField textField41;
    ITextField textField42;
    ITextField textField43;
    ITextField textField44;
    ITextField textField45;
    ITextField textField46;
    ITextField textField47;
    ITextField textField48;
    ITextField textField49;
    ITextField textField50;
    ITextField textField51;
    ITextField textField52;
    ITextField textField53;
    ITextField textField54;
    ITextField textField55;
    ITextField textField56;
    ITextField textField57;
    ITextField textField58;
    ITextField textField59;
    ITextField textField60;
    ITextField textField61;
    ITextField textField62;
    ITextField textField63;
    ITextField textField64;
    ITextField textField65;
    ITextField textField66;
    ITextField textField67;
    ITextField textField68;
    ITextField textField69;
    ITextField textField70;
    ITextField textField71;
    ITextField textField72;
    ITextField textField73;
    ITextField textField74;
    ITextField textField75;
    ITextField textField76;
    ITextField textField77;
    ITextField textField78;

    //-----------------------------------------------------------------------------------------
    //					CheckBox properties
    //-----------------------------------------------------------------------------------------
    ICheckbox checkbox1;
    /**
     * Checkbox numbering continues further down, with 15 and 16, then 17 to 22.
     */
    ICheckbox checkbox2;
    ICheckbox checkbox3;
    ICheckbox checkbox4;
    ICheckbox checkbox5;
    ICheckbox checkbox6;
    ICheckbox checkbox7;
    ICheckbox checkbox8;
    ICheckbox checkbox9;
    ICheckbox checkbox10;
    ICheckbox checkbox11;
    ICheckbox checkbox12;
    ICheckbox checkbox13;
    ICheckbox checkbox14;

    //-----------------------------------------------------------------------------------------
    //                                     Labels
    //-----------------------------------------------------------------------------------------
    ILabel label1;
    /**
     * Labels 50 and 51 are declared further down.
     */
    ILabel label2;
    ILabel label3;
    ILabel label4;
    ILabel label5;
    ILabel label6;
    ILabel label7;
    ILabel label8;
    ILabel label9;
    ILabel label10;
    ILabel label11;
    ILabel label12;
    ILabel label13;
    ILabel label14;
    ILabel label15;
    ILabel label16;
    ILabel label17;
    ILabel label18;
    ILabel label19;
    ILabel label20;
    ILabel label21;
    ILabel label22;
    ILabel label23;
    ILabel label24;
    ILabel label25;
    ILabel label26;
    ILabel label27;
    ILabel label28;
    ILabel label29;
    ILabel label30;
    ILabel label31;
    ILabel label32;
    ILabel label33;
    ILabel label34;
    ILabel label35;
    ILabel label36;
    ILabel label37;
    ILabel label38;
    ILabel label39;
    ILabel label40;
    ILabel label41;
    ILabel label42;
    ILabel label43;
    ILabel label44;
    ILabel label45;
    ILabel label46;
    ILabel label47;
    ILabel label48;
    ILabel label49;

    //-----------------------------------------------------------------------------------------
    //                                             Tables:
    //-----------------------------------------------------------------------------------------
    ITable table1;
    ITable table2;
    ITable table3;

    //-----------------------------------------------------------------------------------------
    //                                  Variables
    //-----------------------------------------------------------------------------------------
    String value1;
    String value2;
    String value3;
    String value4;
    String value5;
    String value6;
    String value7;
    String value8;
    String value9;
    String value10;
    String value11;
    String value12;
    String value13;
    String value14;
    String value15;
    String value16;
    String value17;
    String value18;
    String value19;
    String value20;
    /**
     * Raw Vectors, null until assigned. Their elements are untyped, so readers must cast.
     */
    Vector cardValues;
    Vector cardNodes;
    /**
     * Null until a node is assigned, so check it before use.
     */
    SimpleNode commonNode = null;
    IBitmapButton button25;
    IBitmapButton button26;
    IBitmapButton button27;
    IBitmapButton button28;
    boolean flag1 = false;
    boolean flag2 = false;
    boolean flag3 = false;
    boolean flag4 = false;
    boolean flag5 = false;
    boolean flag6 = false;
    boolean flag7 = false;
    boolean flag8 = false;
    /**
     * -1 lies outside every list position, so it marks "nothing selected" and cannot be confused
     * with the first entry at 0.
     */
    int cardListSelectedIndex = -1;
    int debitSelectedIndex = -1;
    int creditSelectedIndex = -1;
    IDateFormat dateFormat15;
    IDateFormat dateFormat2;
    /**
     * Null until a date is assigned.
     */
    Date date = null;
    Help help;

    /**
     * Each entry names a lookup method and its arguments. A null entry still holds a slot so later
     * entries keep their positions, and inserting or removing one shifts every later index. The
     * array is static and built once per class load, so every instance shares it, and a write to
     * an element is seen by all instances. Six entries, 0 to 5, with index 1 empty.
     */
    private static DictionaryKey[] dictionaryKeysA =
    {
	new DictionaryKey("getDictionaryEntrys", new String[] {"kartyatipusok"}),
        null,
	new DictionaryKey("getDictionaryEntrys", new String[] {"fiok"}),
	new DictionaryKey("getFunctionUrls", new String[] {"CRDKKV"}),
	new DictionaryKey("getDictionaryEntrys", new String[] {"kartyaatvetel"}),
	new DictionaryKey("getDictionaryEntrys", new String[] {"mobilprefix"})
    };

    /**
     * Eighteen entries, 0 to 17, with indexes 2 and 7 empty. Index 10 is a single getFunctionUrls
     * key carrying seven function codes.
     */
    private static DictionaryKey[] dictionaryKeysB =
    {
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyamod"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyatipusok"}),
        null,
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyaovadekfed"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"devizanem"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"ovadekbetetfutamido"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"ovadekbetethosszabb"}),
        null,
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyaatvetel"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"fiok"}),
        
        new DictionaryKey("getFunctionUrls", new String[] {"CRDEGY", "DCMILP", "CCMILP", "DCLNKP", "CCLNKP", "DCEVBETETIKK", "DCEVBIZTCS"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"csaladiallapot"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"lakasjog"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"vegzettseg"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"foglalkozas"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"egyebbankkartya"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"bankkapcsolat"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"mobilprefix"})
    };

    /**
     * Thirty-three entries, 0 to 32, with indexes 2, 3, 10 and 12 empty. "beosztas" sits at both
     * 21 and 22, and dropping either one moves everything after it. Index 31 carries seven
     * function codes, a different set from the one at index 10 of dictionaryKeysB.
     */
    private static DictionaryKey[] dictionaryKeysC =
    {
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyamod"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyatipusok"}),
        null,
        null,
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyafedszamla"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"igenylesmod"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyaovadekfed"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"devizanem"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"ovadekbetetfutamido"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"ovadekbetethosszabb"}),
        null,
        new DictionaryKey("getDictionaryEntrys", new String[] {"mobilprefix"}),
        null,
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyaatvetel"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"fiok"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"tartozaskiegymod"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"neme"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"hozzatartozo"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"csaladiallapot"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"lakasjog"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"vegzettseg"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"beosztas"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"beosztas"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"foglalkozas"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"munkaviszjellege"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"munkaterulet"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"egyebbankkartya"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"bankkapcsolat"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"szamitogep"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"befektetes"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyaszukitett"}),
     
        new DictionaryKey("getFunctionUrls", new String[] {"DCMILP", "CCMILP", "DCLNKP", "CCLNKP", "CCWCLP", "DCBETETIKK", "DCBIZTCS"}),
        new DictionaryKey("getDictionaryEntrys", new String[] {"kartyafajta"})
    };

    // value / resource key pairs
    String[][] askChoiceValues = {{"0", "CardRequest.cb.value.ask.no"}, {"1", "CardRequest.cb.value.ask.yes"}};
    /**
     * The stored codes here are "I" and "N", while askChoiceValues uses "0" and "1". A code from
     * one table will not match an entry in the other.
     */
    String[][] yesNoValues = {{"I", "common.yes"}, {"N", "common.no"}};
    IBitmapButton button29;
    IBitmapButton button30;
    ICheckbox checkbox15;
    ICheckbox checkbox16;
    ILabel label50;
    ILabel label51;
    FieldGroupFor3DS fieldGroup3DS1;
    FieldGroupFor3DS fieldGroup3DS2;
    FieldGroupFor3DS fieldGroup3DS3;
    FieldGroupFor3DS fieldGroup3DS4;
    FieldGroupFor3DS fieldGroup3DS5;
    /**
     * These have no initializer, but as fields they still start false like the flags above.
     */
    boolean flag9;
    boolean flag10;
    /**
     * Null until first set.
     */
    private String lastValue = null;
    /**
     * Static, so every CardRequest in the same class loader sees the same two tables. Both stay
     * null until something assigns them. Hashtable locks each single call, not a sequence of
     * calls.
     */
    private static Hashtable sharedTable1 = null;
    private static Hashtable sharedTable2 = null;
    /**
     * Raw Hashtables, so keys and values are untyped. Hashtable rejects null keys and null values
     * with a NullPointerException.
     */
    Hashtable hashtable1;
    Hashtable hashtable2;
    Hashtable hashtable3;
    Hashtable hashtable4;
    Hashtable hashtable5;
    Hashtable hashtable6;
    Hashtable hashtable7;
    Hashtable hashtable8;
    Hashtable hashtable9;
    Hashtable hashtable10;
    boolean flag11 = false;
    boolean flag12 = false;
    ICheckbox checkbox17;
    ICheckbox checkbox18;
    ICheckbox checkbox19;
    ICheckbox checkbox20;
    ICheckbox checkbox21;
    ICheckbox checkbox22;
    boolean flag13 = false;
    boolean flag14 = false;
    /**
     * Null until a transaction node is assigned.
     */
    SimpleNode currentTransactionNode = null;
    /**
     * The explicit null matches the default a field gets anyway.
     */
    IBitmapButton button31 = null;

/**
 * Builds the card request screens for three flows, kkv, egyeniv and priv. Each input page is
 * paired with a SummaryPage showing the same content. Every component below is created in
 * createPages and stays null until it runs.
 */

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

    IBitmapButton backButton;

    IBitmapButton cancelButton;

    IBitmapButton bookBackButton;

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
    IBitmapButton debitEditButton;

    IBitmapButton debitDeleteButton;

    IBitmapButton kkvSummaryCancelButton;

    IBitmapButton addCardButton;

    IBitmapButton continueButton;

    IBitmapButton deleteButton;

    IBitmapButton chargeNextButton;

    IBitmapButton chargeEditButton;

    IBitmapButton chargeDeleteButton;

    IBitmapButton chargeAddButton;

    IBitmapButton chargePrevButton;

    IBitmapButton egyenivSummaryCancelButton;

    IBitmapButton bookNextButton;

    IBitmapButton bookEditButton;

    IBitmapButton approveButton;

    IBitmapButton bookAddButton;

    IBitmapButton bookPrevButton;

    IBitmapButton privCancelButton;

    IBitmapButton firstActionButton;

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

    IChoice cardChoiceList;

    IChoice cautionCoverChoice;

    IChoice cautionCurrencyChoice;

    IChoice cautionPeriodChoice;

    IChoice cautionRenewalChoice;

    IChoice takeoverBranchChoice;

    IChoice takeoverBranchChoiceA;

    IChoice maritalStatusChoice;

    IChoice flatStatusChoice;

    IChoice qualificationChoice;

    IChoice otherBankCardChoice;

    IChoice otherBankRelationChoice;

    IChoice cardChoice;

    IChoice cardKindChoiceA;

    IChoice jobChoice;

    IChoice cardChoiceChoiceTwo;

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

    IChoice creditOptionChoice;

    IChoice assuranceCardChoice;

    IChoice partnerIdTypeChoice;

    IChoice assuranceAChoice;

    IChoice creditTakeoverBranchChoiceA;

    IChoice partnerCreditOptionChoice;

    IChoice maritalStatusChoiceTwo;

    IChoice flatStatusChoiceTwo;

    IChoice privQualificationChoice;

    IChoice workStatusChoice;

    IChoice workModeChoice;

    IChoice workPlaceProfileChoice;

    IChoice otherBankCardChoiceTwo;

    IChoice privOtherBankRelationChoice;

    IChoice hasComputerPlaceChoice;

    IChoice investmentTypeChoice;

    IChoice ownedCardsChoice;

    IChoice bankOfCardsChoice;

    IChoice takeoverChoice;

    IChoice takeoverAChoice;

    IChoice jobChoiceTwo;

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

    ITextField creditNoteField;

    ITextField creditReasonField;

    ITextField creditRemarkField;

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

    ITextField partnerBirthDateField;

    ITextField partnerCitizenshipField;

    ITextField partnerIdentifierTwoField;

    ITextField partnerPassportIdTwoField;

    ITextField partnerNameOnCardTwoField;

    ITextField mainCardHolderNameField;

    ITextField mainCardNumberField;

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

    ITextField otherCreditAmountField;

    ICheckbox lifeAssuranceCheckbox;

    ICheckbox pensionAssuranceCheckbox;

    ICheckbox computerCheckbox;

    ICheckbox mobileCheckbox;

    ICheckbox internetCheckbox;

    ICheckbox lifeAssuranceCheckboxTwo;

    ICheckbox pensionAssuranceCheckboxTwo;

    ICheckbox mobileCheckboxTwo;

    ICheckbox armyPpCheckbox;

    /**
     * Kept in a field next to cardAccountChoice. Both share their row with the bail amount label
     * and field on the priv main card page.
     */
    ILabel debitHintLabel;

    /**
     * Caption labels of the input pages, and the hidden answer label of the SMS mobile number.
     */
    ILabel egyenivAcceptedLabel;
    ILabel credence1Label;
    ILabel credence2Label;
    ILabel lifeAssuranceLabel;
    ILabel pensionAssuranceLabel;
    ILabel haveComputerLabel;
    ILabel haveMobileLabel;
    ILabel haveInternetLabel;
    ILabel privAcceptedLabel;
    ILabel privLifeAssuranceLabel;
    ILabel privPensionAssuranceLabel;
    ILabel privHaveMobileLabel;
    ILabel armyServiceLabel;
    ILabel coOwnerLabel;
    ILabel otherHouseLabel;
    ILabel personalCreditLabel;
    ILabel carCreditLabel;
    ILabel otherCreditLabel;
    ILabel smsMobileNumberAnswerLabel;

    /**
     * Creates every page of the three flows in a fixed order: the kkv pages, then egyeniv, then
     * priv. Next come the hidden answer labels, then one SummaryPage per input page, and last the
     * state and choice initialisers. The summary pages must come after the pages they wrap.
     */
    @Override
    public void init() {
        // New vectors on every run of createPages, so a rebuild starts with no card values or rows
        // from an earlier run.
        cardValues = new Vector<>();
        cardNodes = new Vector<>();
        // The cast throws ClassCastException if the "format.dateparser" resource holds any other
        // type.
        dateFormat15 = (IDateFormat) resources.getObject("format.dateparser");
        // Each page is registered under its name before its components are added. The page
        // references are kept in fields for later lookups.
        addPage(kkv1Page = new BasePage(), "CardRequestKkv1");
        // directGo is set on every input and summary-list page. The two back view pages and the
        // credit info page leave it at its default.
        kkv1Page.locked = true;
        kkv1Page.setHelpTopic("CardRequest#bpCardRequestKkv1");
        cardTypeChoice = kkv1Page.addLabeledChoice("cardtype", 1536, 0, 0, 240, 40, 300, 20, null, null);
        cardNumberField = kkv1Page.addLabeledTextField(50, "attemptnameoncard", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        // Every name-on-card field in all three flows uses this same mask. Change them together,
        // along with the "namelength" tooltip text.
        cardNumberField.setMask("1..23X");
        Rectangle kkvAttemptNameBounds = cardNumberField.getBounds();
        // The 18×18 tooltip icon is placed at the field's right edge and top. For a field at x 240
        // that is 250 wide, it lands at x 490. The bounds are read after the field is added, so
        // they reflect its placed position.
        kkv1Page.addHelp(kkvAttemptNameBounds.x + kkvAttemptNameBounds.width, kkvAttemptNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        cardHolderField = kkv1Page.addLabeledTextField(50, "nameoncard", 514, 0, 0, 240, 100, 250, 20, null, null, null);
        cardHolderField.setMask("1..23X");
        Rectangle kkvNameBounds = cardHolderField.getBounds();
        kkv1Page.addHelp(kkvNameBounds.x + kkvNameBounds.width, kkvNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        cardExpiryField = kkv1Page.addLabeledTextField(50, "idcardnumber", 514, 0, 0, 240, 130, 250, 20, null, null, null);
        cardLimitField = kkv1Page.addLabeledTextField(50, "passportnumber", 2, 0, 0, 240, 160, 250, 20, null, null, null);
        cardFeeField = kkv1Page.addLabeledTextField(50, "jobtitle", 514, 0, 0, 240, 190, 250, 20, null, null, null);
        cardFeeField.setMask("1..25X");
        cardNoteField = kkv1Page.addLabeledTextField(50, "phonenumber", 524, 0, 0, 240, 220, 250, 20, null, null, null);
        cardNoteField.setMask(resources.getString("mask.phonenumber"));
        cardFieldGroup = new FieldGroupFor3DS(this, kkv1Page, 220);
        // Two-slot button row: index 1 holds go and index 0 holds cancel. Pages with three buttons
        // call buttonPositions(3) and use indexes 2 to 0. Each index is used once per row.
        kkv1Page.addButton("go", createSlotPositions(2)[1], 9999, 110, 20, this);
        kkv1Page.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        kkv1Page.addButtonWithStyle("link", 0, 9999, 350, 20, this, 10);
        addPage(kkv2Page = new BasePage(), "CardRequestKkv2");
        kkv2Page.locked = true;
        kkv2Page.setHelpTopic("CardRequest#bpCardRequestKkv2");
        deliveryModeChoice = kkv2Page.addLabeledChoice("takeover", 1536, 0, 0, 240, 40, 250, 20, null, null);
        deliveryBranchChoice = kkv2Page.addLabeledChoice("agency", 1536, 0, 0, 240, 70, 250, 20, null, null);
        contactPersonField = kkv2Page.addLabeledTextField(50, "holdername", 514, 0, 0, 240, 100, 250, 20, null, null, null);
        contactPersonField.setMask("1..40X");
        contactPersonPhoneField = kkv2Page.addLabeledTextField(50, "holderphone", 514, 0, 0, 240, 130, 250, 20, null, null, null);
        contactPersonPhoneField.setMask(resources.getString("mask.phonenumber"));
        kkv2Page.addButton("go", createSlotPositions(2)[1], 9999, 110, 20, this);
        kkv2Page.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        kkv2Page.addButtonWithStyle("link", 0, 9999, 350, 20, this, 10);
        addPage(kkvSummaryPage = new BasePage(), "CardRequestKkvSummary");
        kkvSummaryPage.locked = true;
        kkvSummaryPage.setHelpTopic("CardRequest#bpCardRequestKkvSummary");
        kkvSummaryPage.defaultLength = 0.5;
        kkvSummaryPage.addAlignedLabel("notekkv", 1, 0, 40, 490, 60);
        // Names, widths, alignments, formats and parsers are matched by index, so all five arrays
        // must have the same length. Two columns of 246 fill 492 of the 510 px table.
        String[] kkvColumns = {"cardtype", "nameoncard"};
        int[] kkvColumnWidths = {246, 246};
        int[] kkvColumnAlignments = {1, 1};
        Format[] kkvColumnFormats = {null, null};
        Format[] kkvColumnParsers = {null, null};
        cardListTable = kkvSummaryPage.addTable("kkv", kkvColumns, kkvColumnWidths, kkvColumnAlignments, kkvColumnFormats, kkvColumnParsers, 0, 100, 510, 210, this, null, null);
        cautionSignCheckbox = kkvSummaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 310, 80, 250, (String) null, (String) null);
        bookCheckbox = kkvSummaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, 310, 80, 250, (String) null, (String) null);
        // Seven buttons, one per slot from 6 down to 0, in the same order on all three summary
        // pages.
        backButton = kkvSummaryPage.addButton("view", createSlotPositions(7)[6], 9999, 110, 20, this);
        continueButton = kkvSummaryPage.addButton("go", createSlotPositions(7)[5], 9999, 110, 20, this);
        debitEditButton = kkvSummaryPage.addButton("sendtobank", createSlotPositions(7)[4], 9999, 110, 20, this);
        addCardButton = kkvSummaryPage.addButton("new", createSlotPositions(7)[3], 9999, 110, 20, this);
        deleteButton = kkvSummaryPage.addButton("alter", createSlotPositions(7)[2], 9999, 110, 20, this);
        debitDeleteButton = kkvSummaryPage.addButton("delete", createSlotPositions(7)[1], 9999, 110, 20, this);
        kkvSummaryCancelButton = kkvSummaryPage.addButton("cancel", createSlotPositions(7)[0], 9999, 110, 20, this);
        // The back view page has no directGo flag. Its labels are value labels filled per request,
        // and its own print, ok and delete buttons sit on a three-slot row.
        addPage(kkvBackViewPage = new BasePage(), "CardRequestKkvBackView");
        kkvBackViewPage.setHelpTopic("CardRequest#bpCardRequestKkvBackView");
        altTitleLabel = kkvBackViewPage.addAlignedLabel("title.book", 0, 0, 40, 490, 40);
        altCustomerNameLabel = kkvBackViewPage.addLabelPair("custname", 2, 0, 240, 70, 250, 20);
        altSentTimeLabel = kkvBackViewPage.addLabelPair("datein", 2, 0, 240, 100, 250, 20);
        altCardCountLabel = kkvBackViewPage.addLabelPair("cardpieces", 2, 0, 240, 130, 250, 20);
        altFooterLabel = kkvBackViewPage.addAlignedLabel("footer", 0, 0, 160, 490, 60);
        altBackButton = kkvBackViewPage.addButton("print", createSlotPositions(3)[2], 9999, 110, 20, this);
        kkvBackViewPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);
        altOkButton = kkvBackViewPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
        addPage(egyenivPage = new BasePage(), "CardRequestEgyeniv");
        egyenivPage.locked = true;
        egyenivPage.setHelpTopic("CardRequest#bpCardRequestEgyeniv");
        egyenivCardChoice = egyenivPage.addLabeledChoice("cardchoicee", 1536, 0, 0, 240, 70, 300, 20, null, null);
        cardChoiceList = egyenivPage.addLabeledChoice("cardtype", 1536, 0, 0, 240, 100, 300, 20, null, null);
        egyenivPage.addAlignedLabel("debitcardinfo", 0, 0, 150, 500, 40);
        egyenivPage.addAlignedLabel("creditcardinfo", 0, 0, 220, 500, 40);
        egyenivPage.addButtonWithStyle("debitmoreinfolink", 150, 182, 150, 20, this, 10);
        egyenivPage.addButtonWithStyle("creditmoreinfolink", 150, 252, 150, 20, this, 10);
        // The checkbox is only 10 px wide and has no caption of its own. Its text is the separate
        // label starting 20 px to the right, at x 170.
        cardPageCheckbox = egyenivPage.addCheckbox("accepted", (ICheckboxGroup) null, 150, 292, 10, 20, (String) null, (String) null);
        egyenivAcceptedLabel = egyenivPage.addLabel("accepted", 170, 292, 450, 60);
        cardPageButton = egyenivPage.addButton("go", createSlotPositions(2)[1], 9999, 110, 20, this);
        egyenivPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        egyenivPage.addButtonWithStyle("link1", 0, 9999, 150, 20, this, 10);
        egyenivPage.addButtonWithStyle("link2", 170, 9999, 150, 20, this, 10);
        addPage(egyenivMainCardPage = new BasePage(), "CardRequestEgyenivMainCard");
        egyenivMainCardPage.locked = true;
        egyenivMainCardPage.setHelpTopic("CardRequest#bpCardRequestEgyenivMainCard");
        cardAccountField = egyenivMainCardPage.addLabeledTextField(50, "nameoncard", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        cardAccountField.setMask("1..23X");
        Rectangle egyenivNameBounds = cardAccountField.getBounds();
        // Same tooltip placement and "namelength" text as on the kkv name fields. Keep the mask
        // and tooltip text in step on every name-on-card field.
        egyenivMainCardPage.addHelp(egyenivNameBounds.x + egyenivNameBounds.width, egyenivNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        attemptNameField = egyenivMainCardPage.addLabeledTextField(50, "attemptnameoncard", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        attemptNameField.setMask("1..23X");
        Rectangle egyenivAttemptNameBounds = attemptNameField.getBounds();
        egyenivMainCardPage.addHelp(egyenivAttemptNameBounds.x + egyenivAttemptNameBounds.width, egyenivAttemptNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        cardOwnerField = egyenivMainCardPage.addLabeledTextField(50, "passportnumber", 2, 0, 0, 240, 100, 250, 20, null, null, null);
        cardOwnerField.setMask("1..20X");
        cautionCoverChoice = egyenivMainCardPage.addLabeledChoice("cardcollem", 1536, 0, 0, 240, 130, 250, 20, null, null);
        cardContactField = egyenivMainCardPage.addLabeledTextField(50, "cardcollrefnumpm", 514, 0, 0, 240, 160, 250, 20, null, null, null);
        // The amount is 150 wide so the currency choice fits on the same row: 400 + 90 ends at
        // 490, like the other fields.
        cardPhoneField = egyenivMainCardPage.addLabeledTextField(50, "cardcollamountpm", 513, 0, 0, 240, 190, 150, 20, null, null, null);
        cautionCurrencyChoice = egyenivMainCardPage.addChoice("cardcollamntdevpm", 1536, 400, 190, 90, 20, null, null);
        cautionPeriodChoice = egyenivMainCardPage.addLabeledChoice("cardbailem", 1536, 0, 0, 240, 220, 250, 20, null, null);
        cautionRenewalChoice = egyenivMainCardPage.addLabeledChoice("augmentationem", 1536, 0, 0, 240, 250, 250, 20, null, null);
        egyenivMainCardPage.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        egyenivMainCardPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        egyenivMainCardPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivMainCard1Page = new BasePage(), "CardRequestEgyenivMainCard1");
        egyenivMainCard1Page.locked = true;
        egyenivMainCard1Page.setHelpTopic("CardRequest#bpCardRequestEgyenivMainCard1");
        cardChoice = egyenivMainCard1Page.addLabeledChoice("takeoverm", 1536, 0, 0, 240, 70, 250, 20, null, null);
        takeoverBranchChoice = egyenivMainCard1Page.addLabeledChoice("cardchoicem", 1536, 0, 0, 240, 100, 250, 20, null, null);
        // The 3DS field group is built after the takeover and card choices, so its components are
        // added to this page below them.
        cardFieldGroupB = new FieldGroupFor3DS(this, egyenivMainCard1Page, 100);
        egyenivMainCard1Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        egyenivMainCard1Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        egyenivMainCard1Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivAssociatedCardPage = new BasePage(), "CardRequestEgyenivAssociatedCard");
        egyenivAssociatedCardPage.locked = true;
        egyenivAssociatedCardPage.setHelpTopic("CardRequest#bpCardRequestEgyenivAssociatedCard");
        creditAccountField = egyenivAssociatedCardPage.addLabeledTextField(50, "holdernameea", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        creditHolderField = egyenivAssociatedCardPage.addLabeledTextField(50, "maidennameea", 2, 0, 0, 240, 70, 250, 20, null, null, null);
        creditLimitField = egyenivAssociatedCardPage.addLabeledTextField(50, "mothernameea", 514, 0, 0, 240, 100, 250, 20, null, null, null);
        creditFeeField = egyenivAssociatedCardPage.addLabeledTextField(50, "birthplaceea", 514, 0, 0, 240, 130, 250, 20, null, null, null);
        creditDateField = egyenivAssociatedCardPage.addLabeledTextField(50, "birthdateea", 516, 0, 0, 240, 160, 250, 20, null, null, null);
        creditNoteField = egyenivAssociatedCardPage.addLabeledTextField(50, "nationalityea", 514, 0, 0, 240, 190, 250, 20, null, null, null);
        creditReasonField = egyenivAssociatedCardPage.addLabeledTextField(50, "idcardnumberea", 514, 0, 0, 240, 220, 250, 20, null, null, null);
        creditRemarkField = egyenivAssociatedCardPage.addLabeledTextField(50, "passportnumberea", 2, 0, 0, 240, 250, 250, 20, null, null, null);
        egyenivAssociatedCardPage.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        egyenivAssociatedCardPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        egyenivAssociatedCardPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivAssociatedCard1Page = new BasePage(), "CardRequestEgyenivAssociatedCard1");
        egyenivAssociatedCard1Page.locked = true;
        egyenivAssociatedCard1Page.setHelpTopic("CardRequest#bpCardRequestEgyenivAssociatedCard1");
        associatedNameOnCardField = egyenivAssociatedCard1Page.addLabeledTextField(50, "nameoncard", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        associatedNameOnCardField.setMask("1..23X");
        Rectangle associatedNameBounds = associatedNameOnCardField.getBounds();
        egyenivAssociatedCard1Page.addHelp(associatedNameBounds.x + associatedNameBounds.width, associatedNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        associatedAttemptNameOnCardField = egyenivAssociatedCard1Page.addLabeledTextField(50, "attemptnameoncard", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        associatedAttemptNameOnCardField.setMask("1..23X");
        Rectangle associatedAttemptNameBounds = associatedAttemptNameOnCardField.getBounds();
        egyenivAssociatedCard1Page.addHelp(associatedAttemptNameBounds.x + associatedAttemptNameBounds.width, associatedAttemptNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        cardKindChoiceA = egyenivAssociatedCard1Page.addLabeledChoice("takeovera", 1536, 0, 0, 240, 100, 250, 20, null, null);
        takeoverBranchChoiceA = egyenivAssociatedCard1Page.addLabeledChoice("cardchoiceea", 1536, 0, 0, 240, 130, 250, 20, null, null);
        cardFieldGroupC = new FieldGroupFor3DS(this, egyenivAssociatedCard1Page, 130);
        egyenivAssociatedCard1Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        egyenivAssociatedCard1Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        egyenivAssociatedCard1Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivSummaryPage = new BasePage(), "CardRequestEgyenivSummary");
        egyenivSummaryPage.locked = true;
        egyenivSummaryPage.setHelpTopic("CardRequest#bpCardRequestEgyenivSummary");
        egyenivSummaryPage.addAlignedLabel("note", 1, 0, 40, 490, 60);
        egyenivSummaryPage.defaultLength = 0.5;
        // The last two columns have width 0, so they ride along in each row without taking display
        // space. The visible pair, 246 + 246 = 492, fits the 510 px table. The widths, alignments,
        // formats and parsers arrays are matched to these names by position and must keep the same
        // length.
        String[] egyenivColumns = {"cardtype", "nameoncard", "cardchoicevalue", "cardtypevalue"};
        int[] egyenivColumnWidths = {246, 246, 0, 0};
        int[] egyenivColumnAlignments = {1, 1, 1, 1};
        Format[] egyenivColumnFormats = {null, null, null, null};
        Format[] egyenivColumnParsers = {null, null, null, null};
        cardTableL = egyenivSummaryPage.addTable("kkv", egyenivColumns, egyenivColumnWidths, egyenivColumnAlignments, egyenivColumnFormats, egyenivColumnParsers, 0, 100, 510, 210, this, null, null);
        chargeAutoSignCheck = egyenivSummaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 310, 80, 250, (String) null, (String) null);
        bookCardCheckbox = egyenivSummaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, 310, 80, 250, (String) null, (String) null);
        cancelButton = egyenivSummaryPage.addButton("view", createSlotPositions(7)[6], 9999, 110, 20, this);
        chargeNextButton = egyenivSummaryPage.addButton("go", createSlotPositions(7)[5], 9999, 110, 20, this);
        chargeEditButton = egyenivSummaryPage.addButton("sendtobank", createSlotPositions(7)[4], 9999, 110, 20, this);
        chargeDeleteButton = egyenivSummaryPage.addButton("new", createSlotPositions(7)[3], 9999, 110, 20, this);
        chargeAddButton = egyenivSummaryPage.addButton("alter", createSlotPositions(7)[2], 9999, 110, 20, this);
        chargePrevButton = egyenivSummaryPage.addButton("delete", createSlotPositions(7)[1], 9999, 110, 20, this);
        egyenivSummaryCancelButton = egyenivSummaryPage.addButton("cancel", createSlotPositions(7)[0], 9999, 110, 20, this);
        addPage(egyenivPopulation1Page = new BasePage(), "CardRequestEgyenivPopulation1");
        egyenivPopulation1Page.locked = true;
        egyenivPopulation1Page.setHelpTopic("CardRequest#bpCardRequestEgyenivPopulation1");
        // Rows here step by 25 px instead of 30, so eleven rows fit, the last at y 290.
        maritalStatusChoice = egyenivPopulation1Page.addLabeledChoice("maritalstatusep", 1536, 0, 0, 240, 40, 250, 20, null, null);
        flatStatusChoice = egyenivPopulation1Page.addLabeledChoice("houseofyouep", 1536, 0, 0, 240, 65, 250, 20, null, null);
        egyenivPopulation1NumOfDependantsField = egyenivPopulation1Page.addLabeledTextField(50, "numofdependantsep", 523, 0, 0, 240, 90, 250, 20, null, null, null);
        egyenivPopulation1HowLongLivesField = egyenivPopulation1Page.addLabeledTextField(50, "howlonglivesep", 516, 0, 0, 240, 115, 250, 20, null, null, null);
        // The mask and the date format both come from the "shortdate1" resources. Change them as a
        // pair so that what can be typed and what is parsed agree.
        egyenivPopulation1HowLongLivesField.setMask(resources.getString("mask.shortdate1"));
        egyenivPopulation1HowLongLivesField.setFormat((IDateFormat) resources.getObject("format.shortdate1"));
        jobChoice = egyenivPopulation1Page.addLabeledChoice("jobep", 1536, 0, 0, 240, 140, 250, 20, null, null);
        qualificationChoice = egyenivPopulation1Page.addLabeledChoice("scholasticgraduateep", 1536, 0, 0, 240, 165, 250, 20, null, null);
        enterpriseProfileField = egyenivPopulation1Page.addLabeledTextField(50, "basicactionep", 514, 0, 0, 240, 190, 250, 20, null, null, null);
        // Same "shortdate1" mask and date format pair as the how-long-lives field.
        enterpriseStartDateField = egyenivPopulation1Page.addLabeledTextField(50, "beginingofattemptep", 516, 0, 0, 240, 215, 250, 20, null, null, null);
        enterpriseStartDateField.setMask(resources.getString("mask.shortdate1"));
        enterpriseStartDateField.setFormat((IDateFormat) resources.getObject("format.shortdate1"));
        numberOfParksField = egyenivPopulation1Page.addLabeledTextField(50, "numofdepotep", 523, 0, 0, 240, 240, 250, 20, null, null, null);
        numberOfParksOwnedField = egyenivPopulation1Page.addLabeledTextField(50, "ownep", 523, 0, 0, 240, 265, 250, 20, null, null, null);
        numberOfParksBorrowedField = egyenivPopulation1Page.addLabeledTextField(50, "rentalbonaep", 523, 0, 0, 240, 290, 250, 20, null, null, null);
        egyenivPopulation1Page.addButton("go", createSlotPositions(2)[1], 9999, 110, 20, this);
        egyenivPopulation1Page.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        addPage(egyenivPopulation2Page = new BasePage(), "CardRequestEgyenivPopulation2");
        egyenivPopulation2Page.locked = true;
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
        egyenivPopulation2Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        egyenivPopulation2Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        egyenivPopulation2Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(egyenivPopulation3Page = new BasePage(), "CardRequestEgyenivPopulation3");
        egyenivPopulation3Page.locked = true;
        egyenivPopulation3Page.setHelpTopic("CardRequest#bpCardRequestEgyenivPopulation3");
        egyenivPopulation3AvailsPerMonthField = egyenivPopulation3Page.addLabeledTextField(50, "availspermonthep", 513, 0, 0, 240, 40, 250, 20, null, null, null);
        egyenivPopulation3ValueOfFirmTransferField = egyenivPopulation3Page.addLabeledTextField(50, "valueoffirmtransferep", 513, 0, 0, 240, 70, 250, 20, null, null, null);
        lifeAssuranceLabel = egyenivPopulation3Page.addLabel("lifeassuranceep", 0, 100, 240, 20);
        lifeAssuranceCheckbox = egyenivPopulation3Page.addCheckbox("lifeassuranceep", (ICheckboxGroup) null, 240, 100, 250, 20, (String) null, (String) null);
        pensionAssuranceLabel = egyenivPopulation3Page.addLabel("pensionassuranceep", 0, 130, 240, 20);
        pensionAssuranceCheckbox = egyenivPopulation3Page.addCheckbox("pensionassuranceep", (ICheckboxGroup) null, 240, 130, 250, 20, (String) null, (String) null);
        haveComputerLabel = egyenivPopulation3Page.addLabel("haveacomputerep", 0, 160, 240, 20);
        computerCheckbox = egyenivPopulation3Page.addCheckbox("haveacomputerep", (ICheckboxGroup) null, 240, 160, 250, 20, (String) null, (String) null);
        haveMobileLabel = egyenivPopulation3Page.addLabel("haveamobileep", 0, 190, 240, 20);
        mobileCheckbox = egyenivPopulation3Page.addCheckbox("haveamobileep", (ICheckboxGroup) null, 240, 190, 250, 20, (String) null, (String) null);
        haveInternetLabel = egyenivPopulation3Page.addLabel("haveainternetep", 0, 220, 240, 20);
        internetCheckbox = egyenivPopulation3Page.addCheckbox("haveainternetep", (ICheckboxGroup) null, 240, 220, 250, 20, (String) null, (String) null);
        otherBankCardChoice = egyenivPopulation3Page.addLabeledChoice("othercardep", 1024, 0, 0, 240, 250, 250, 20, null, null);
        otherBankRelationChoice = egyenivPopulation3Page.addLabeledChoice("otherbankrelationep", 1536, 0, 0, 240, 280, 250, 20, null, null);
        egyenivPopulation3Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        egyenivPopulation3Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        egyenivPopulation3Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privPage = new BasePage(), "CardRequestPriv");
        privPage.locked = true;
        privPage.setHelpTopic("CardRequest#bpCardRequestPriv");
        cardKindChoice = privPage.addLabeledChoice("cardkind", 1536, 0, 0, 240, 40, 300, 20, null, null);
        cardKindChoiceD = privPage.addLabeledChoice("cardtype", 1536, 0, 0, 240, 70, 300, 20, null, null);
        cardChoiceChoiceTwo = privPage.addLabeledChoice("cardchoice", 1536, 0, 0, 240, 100, 300, 20, null, null);
        Rectangle privCardChoiceBounds = cardChoiceChoiceTwo.getBounds();
        privPage.addHelp(privCardChoiceBounds.x + privCardChoiceBounds.width, privCardChoiceBounds.y, 18, 18, resources.getString("tooltip.extra.card.igenyles.valasztas"));
        privPage.addAlignedLabel("debitcardinfo", 0, 0, 150, 500, 40);
        privPage.addAlignedLabel("creditcardinfo", 0, 0, 220, 500, 40);
        privPage.addButtonWithStyle("debitmoreinfolink", 150, 182, 150, 20, this, 10);
        privPage.addButtonWithStyle("creditmoreinfolink", 150, 252, 150, 20, this, 10);
        // As on the egyeniv page, a 10 px checkbox is paired with a separate label at x 170.
        certCheckbox = privPage.addCheckbox("accepted", (ICheckboxGroup) null, 150, 292, 10, 20, (String) null, (String) null);
        privAcceptedLabel = privPage.addLabel("accepted", 170, 292, 450, 60);
        debitLink1Button = privPage.addButtonWithStyle("debitlink1", -200, 9996, 150, 20, this, 10);
        debitLink2Button = privPage.addButtonWithStyle("debitlink2", -100, 9996, 150, 20, this, 10);
        firstActionButton = privPage.addButtonWithStyle("creditlink", 0, 9996, 150, 20, this, 10);
        deleteCardButton = privPage.addButton("go", createSlotPositions(2)[1], 9999, 110, 20, this);
        privPage.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        addPage(privMainCardPage = new BasePage(), "CardRequestPrivMainCard");
        privMainCardPage.locked = true;
        privMainCardPage.setHelpTopic("CardRequest#bpCardRequestPrivMainCard");
        debitLimitField = privMainCardPage.addLabeledTextField(50, "nameoncardpm", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        debitLimitField.setMask("1..23X");
        Rectangle privNameBounds = debitLimitField.getBounds();
        privMainCardPage.addHelp(privNameBounds.x + privNameBounds.width, privNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        debitFeeField = privMainCardPage.addLabeledTextField(50, "idcardnumberpm", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        debitFeeField.setMask("1..20X");
        debitNoteField = privMainCardPage.addLabeledTextField(50, "passportnumberpm", 2, 0, 0, 240, 100, 250, 20, null, null, null);
        debitNoteField.setMask("1..20X");
        requestModeChoice = privMainCardPage.addLabeledChoice("cardreqmodpm", 1536, 0, 0, 240, 130, 250, 20, null, null);
        Rectangle requestModeBounds = requestModeChoice.getBounds();
        privMainCardPage.addHelp(requestModeBounds.x + requestModeBounds.width, requestModeBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.igenymod"));
        // The account choice and the bail amount field share one row
        debitHintLabel = privMainCardPage.addLabel("lbcardcoveraccpm", 0, 160, 240, 20);
        // The account label and choice use the same bounds as creditCardCautionAmountLabel and
        // cautionAmountField (x 240, y 160, 250 wide). Showing both pairs draws one over the
        // other, so only one pair can usefully be visible at a time.
        cardAccountChoice = privMainCardPage.addChoice("cardcoveraccpm", 1536, 240, 160, 250, 20, null, null);
        creditHintLabel = privMainCardPage.addLabel("lbcreditcardbailamountpm", 0, 160, 240, 20);
        cautionAmountField = privMainCardPage.addTextField(50, "creditcardbailamountpm", 513, 240, 160, 250, 20, null, null, null);
        cautionCoverTypeChoice = privMainCardPage.addLabeledChoice("cardcollpm", 1536, 0, 0, 240, 190, 250, 20, null, null);
        cautionDepositNumberField = privMainCardPage.addLabeledTextField(50, "cardcollrefnumpm", 514, 0, 0, 240, 220, 250, 20, null, null, null);
        Rectangle depositNumberBounds = cautionDepositNumberField.getBounds();
        privMainCardPage.addHelp(depositNumberBounds.x + depositNumberBounds.width, depositNumberBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.ovadekszam"));
        // The amount field starts at x 240 and is 150 wide, so it ends at 390. The currency choice
        // beside it runs from 400 to 490, which matches the right edge of the 250-wide fields
        // above and below.
        cautionDepositAmountField = privMainCardPage.addLabeledTextField(50, "cardcollamountpm", 513, 0, 0, 240, 250, 150, 20, null, null, null);
        cautionCurrencyChoiceTwo = privMainCardPage.addChoice("cardcollamntdevpm", 1536, 400, 250, 90, 20, null, null);
        Rectangle depositCurrencyBounds = cautionCurrencyChoiceTwo.getBounds();
        privMainCardPage.addHelp(depositCurrencyBounds.x + depositCurrencyBounds.width, depositCurrencyBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.ovadekosszeg"));
        cautionPeriodChoiceTwo = privMainCardPage.addLabeledChoice("cardbailpm", 1536, 0, 0, 240, 280, 250, 20, null, null);
        Rectangle cautionPeriodBounds = cautionPeriodChoiceTwo.getBounds();
        privMainCardPage.addHelp(cautionPeriodBounds.x + cautionPeriodBounds.width, cautionPeriodBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.futamido"));
        cautionRenewalChoiceTwo = privMainCardPage.addLabeledChoice("augmentationem", 1536, 0, 0, 240, 310, 250, 20, null, null);
        Rectangle renewalBounds = cautionRenewalChoiceTwo.getBounds();
        privMainCardPage.addHelp(renewalBounds.x + renewalBounds.width, renewalBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.hosszabb"));
        privMainCardPage.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privMainCardPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privMainCardPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        // go is the default button on this page and on privPopulation1Page. No other page here
        // sets a default button.
        privMainCardPage.selectDefaultButton("go");
        addPage(privMainCard1Page = new BasePage(), "bpCardRequestPrivMainCard1");
        privMainCard1Page.locked = true;
        privMainCard1Page.setHelpTopic("CardRequest#bpCardRequestPrivMainCard1");
        assuranceChoice = privMainCard1Page.addLabeledChoice("assurancepm", 1536, 0, 0, 240, 40, 250, 20, null, null);
        takeoverChoice = privMainCard1Page.addLabeledChoice("takeoverm", 1536, 0, 0, 240, 70, 250, 20, null, null);
        creditTakeoverBranchChoice = privMainCard1Page.addLabeledChoice("cardchoicem", 1536, 0, 0, 240, 100, 250, 20, null, null);
        // Built before the SMS rows. Those rows use the offset defined next.
        debitFieldGroup = new FieldGroupFor3DS(this, privMainCard1Page, 130);
        // Rows below the 3DS field group are shifted down by this offset
        int smsRowOffset = 120;
        // With the offset, the SMS row sits at y 250 and the mobile number row at y 280. Both rows
        // move together if smsRowOffset changes.
        smsLabel = privMainCard1Page.addAlignedLabel("ilsmspa", 0, 0, 130 + smsRowOffset, 240, 20);
        askChoice = privMainCard1Page.addChoice("smspa", 1536, 240, 130 + smsRowOffset, 250, 20, null, null);
        Rectangle smsBounds = askChoice.getBounds();
        help = privMainCard1Page.addHelp(smsBounds.x + smsBounds.width, smsBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.mobilbank"));
        mobileNumberLabel = privMainCard1Page.addAlignedLabel("ilmobilnumberpa", 0, 0, 160 + smsRowOffset, 240, 20);
        countryCodeLabel = privMainCard1Page.addAlignedLabel("ilcountrycodepa", 0, 240, 160 + smsRowOffset, 30, 20);
        // The country prefix is a fixed caption. The user only picks the region code and types the
        // rest of the number.
        countryCodeLabel.setText("+36 - ");
        regionCodeChoice = privMainCard1Page.addChoice("regiocodepa", 1536, 270, 160 + smsRowOffset, 50, 20, null, null);
        // The field starts at x 335 and is 155 wide, so it ends at 490, the same right edge as the
        // full-width fields (240 + 250). The region code choice ends at 320 (270 + 50), which
        // leaves a 15 px gap. Moving either one breaks that shared edge.
        mobileServiceNumberField = privMainCard1Page.addTextField(50, "mobilnumberpa", 514, 335, 160 + smsRowOffset, 155, 20, null, null, null);
        mobileServiceNumberField.setMask("7N");
        privMainCard1Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privMainCard1Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privMainCard1Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privCreditPage = new BasePage(), "CardRequestPrivCredit");
        privCreditPage.locked = true;
        privCreditPage.setHelpTopic("CardRequest#bpCardRequestPrivCredit");
        creditAmountDemandField = privCreditPage.addLabeledTextField(50, "creditamountpc", 513, 0, 0, 240, 70, 250, 20, null, null, null);
        Rectangle creditAmountBounds = creditAmountDemandField.getBounds();
        privCreditPage.addHelp(creditAmountBounds.x + creditAmountBounds.width, creditAmountBounds.y, 18, 18, resources.getString("tooltip.extra.cardrequest.hitelkeret"));
        maxAmountField = privCreditPage.addLabeledTextField(50, "mincreditamntpc", 513, 0, 0, 240, 100, 250, 20, null, null, null);
        creditOptionChoice = privCreditPage.addLabeledChoice("creditpbmode", 1536, 0, 0, 240, 130, 250, 20, null, null);
        privCreditPage.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privCreditPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privCreditPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privAssociatedCardPage = new BasePage(), "CardRequestPrivAssociatedCard");
        privAssociatedCardPage.locked = true;
        privAssociatedCardPage.setHelpTopic("CardRequest#bpCardRequestPrivAssociatedCard");
        // Rows step by 25 px, which fits twelve rows from y 40 down to the account row at 315.
        partnerSureNameField = privAssociatedCardPage.addLabeledTextField(50, "familynameps", 514, 0, 0, 240, 40, 250, 20, null, null, null);
        partnerForeNameField = privAssociatedCardPage.addLabeledTextField(50, "firstnameps", 514, 0, 0, 240, 65, 250, 20, null, null, null);
        partnerMaidenNameField = privAssociatedCardPage.addLabeledTextField(50, "maidennameps", 2, 0, 0, 240, 90, 250, 20, null, null, null);
        partnerMothersNameField = privAssociatedCardPage.addLabeledTextField(50, "mothernameps", 514, 0, 0, 240, 115, 250, 20, null, null, null);
        partnerBirthPlaceField = privAssociatedCardPage.addLabeledTextField(50, "birthplaceps", 514, 0, 0, 240, 140, 250, 20, null, null, null);
        partnerBirthDateField = privAssociatedCardPage.addLabeledTextField(50, "birthdateps", 516, 0, 0, 240, 165, 250, 20, null, null, null);
        partnerIdTypeChoice = privAssociatedCardPage.addLabeledChoice("maleps", 1536, 0, 0, 240, 190, 250, 20, null, null);
        partnerCitizenshipField = privAssociatedCardPage.addLabeledTextField(50, "nationalityps", 514, 0, 0, 240, 215, 250, 20, null, null, null);
        partnerIdentifierTwoField = privAssociatedCardPage.addLabeledTextField(50, "idcardnumberps", 514, 0, 0, 240, 240, 250, 20, null, null, null);
        partnerNameOnCardTwoField = privAssociatedCardPage.addLabeledTextField(50, "nameoncardprivps", 514, 0, 0, 240, 265, 250, 20, null, null, null);
        partnerNameOnCardTwoField.setMask("1..23X");
        Rectangle partnerNameBounds = partnerNameOnCardTwoField.getBounds();
        privAssociatedCardPage.addHelp(partnerNameBounds.x + partnerNameBounds.width, partnerNameBounds.y, 18, 18, resources.getString("CardRequest.tooltip.namelength"));
        partnerPassportIdTwoField = privAssociatedCardPage.addLabeledTextField(50, "passportnumberps", 2, 0, 0, 240, 290, 250, 20, null, null, null);
        cardHintLabel = privAssociatedCardPage.addLabel("lbcardcoveraccpm", 0, 315, 240, 20);
        assuranceCardChoice = privAssociatedCardPage.addChoice("cardcoveraccpm", 1536, 240, 315, 250, 20, null, null);
        privAssociatedCardPage.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privAssociatedCardPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privAssociatedCardPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privAssociatedCard1Page = new BasePage(), "bpCardRequestPrivAssociatedCard1");
        privAssociatedCard1Page.locked = true;
        privAssociatedCard1Page.setHelpTopic("CardRequest#bpCardRequestPrivAssociatedCard1");
        assuranceAChoice = privAssociatedCard1Page.addLabeledChoice("assurancepm", 1536, 0, 0, 240, 70, 250, 20, null, null);
        takeoverAChoice = privAssociatedCard1Page.addLabeledChoice("takeovera", 1536, 0, 0, 240, 100, 250, 20, null, null);
        creditTakeoverBranchChoiceA = privAssociatedCard1Page.addLabeledChoice("cardchoicea", 1536, 0, 0, 240, 130, 250, 20, null, null);
        creditFieldGroup = new FieldGroupFor3DS(this, privAssociatedCard1Page, 130);
        privAssociatedCard1Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privAssociatedCard1Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privAssociatedCard1Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privAssociatedCreditPage = new BasePage(), "bpCardRequestPrivAssociatedCredit");
        privAssociatedCreditPage.locked = true;
        privAssociatedCreditPage.setHelpTopic("CardRequest#bpCardRequestPrivAssociatedCredit");
        mainCardHolderNameField = privAssociatedCreditPage.addLabeledTextField(50, "namemaincardpt", 514, 0, 0, 240, 70, 250, 20, null, null, null);
        mainCardNumberField = privAssociatedCreditPage.addLabeledTextField(50, "crcardnummaincardpt", 12, 0, 0, 240, 100, 250, 20, null, null, null);
        // Each card number mask is set right after its field is created, before the next field is
        // placed.
        mainCardNumberField.setMask("16N");
        partnerCreditOptionChoice = privAssociatedCreditPage.addLabeledChoice("whomaincardpt", 1536, 0, 0, 240, 130, 250, 20, null, null);
        privAssociatedCreditPage.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privAssociatedCreditPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privAssociatedCreditPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privSummaryPage = new BasePage(), "CardRequestPrivSummary");
        privSummaryPage.locked = true;
        privSummaryPage.setHelpTopic("CardRequest#bpCardRequestPrivSummary");
        privSummaryPage.addAlignedLabel("note", 1, 0, 40, 490, 60);
        privSummaryPage.defaultLength = 0.5;
        // As on the egyeniv summary, the two trailing columns have width 0 and carry their values
        // hidden in each row. All five arrays must stay the same length.
        String[] privColumns = {"cardtype", "nameoncard", "cardkindvalue", "cardtypevalue"};
        int[] privColumnWidths = {246, 246, 0, 0};
        int[] privColumnAlignments = {1, 1, 1, 1};
        Format[] privColumnFormats = {null, null, null, null};
        Format[] privColumnParsers = {null, null, null, null};
        cardTableJ = privSummaryPage.addTable("kkv", privColumns, privColumnWidths, privColumnAlignments, privColumnFormats, privColumnParsers, 0, 100, 510, 210, this, null, null);
        bookAutoSignCheck = privSummaryPage.addCheckbox("sign", (ICheckboxGroup) null, 220, 310, 80, 250, (String) null, (String) null);
        bookCautionCheckbox = privSummaryPage.addCheckbox("book", (ICheckboxGroup) null, 320, 310, 80, 250, (String) null, (String) null);
        bookBackButton = privSummaryPage.addButton("view", createSlotPositions(7)[6], 9999, 110, 20, this);
        // Only the priv summary's go button is built with addButtonWithStyle. The kkv and egyeniv
        // summaries use plain addButton for go.
        bookNextButton = privSummaryPage.addButtonWithStyle("go", createSlotPositions(7)[5], 9999, 110, 20, this, 8);
        bookEditButton = privSummaryPage.addButton("sendtobank", createSlotPositions(7)[4], 9999, 110, 20, this);
        approveButton = privSummaryPage.addButton("new", createSlotPositions(7)[3], 9999, 110, 20, this);
        bookAddButton = privSummaryPage.addButton("alter", createSlotPositions(7)[2], 9999, 110, 20, this);
        bookPrevButton = privSummaryPage.addButton("delete", createSlotPositions(7)[1], 9999, 110, 20, this);
        privCancelButton = privSummaryPage.addButton("cancel", createSlotPositions(7)[0], 9999, 110, 20, this);
        addPage(privPopulation1Page = new BasePage(), "CardRequestPrivPopulation1");
        privPopulation1Page.locked = true;
        privPopulation1Page.setHelpTopic("CardRequest#bpCardRequestPrivPopulation1");
        maritalStatusChoiceTwo = privPopulation1Page.addLabeledChoice("maritalstatusep", 1536, 0, 0, 240, 40, 250, 20, null, null);
        flatStatusChoiceTwo = privPopulation1Page.addLabeledChoice("houseofyouep", 1536, 0, 0, 240, 70, 250, 20, null, null);
        numberOfDependantsField = privPopulation1Page.addLabeledTextField(50, "numofdependantsep", 523, 0, 0, 240, 100, 250, 20, null, null, null);
        flatUseStartDateField = privPopulation1Page.addLabeledTextField(50, "howlonglivesep", 516, 0, 0, 240, 130, 250, 20, null, null, null);
        flatUseStartDateField.setMask(resources.getString("mask.shortdate1"));
        flatUseStartDateField.setFormat((IDateFormat) resources.getObject("format.shortdate1"));
        jobChoiceTwo = privPopulation1Page.addLabeledChoice("jobep", 1536, 0, 0, 240, 160, 250, 20, null, null);
        privQualificationChoice = privPopulation1Page.addLabeledChoice("scholasticgraduateep", 1536, 0, 0, 240, 190, 250, 20, null, null);
        workplaceField = privPopulation1Page.addLabeledTextField(50, "nameofworkplacepp", 514, 0, 0, 240, 220, 250, 20, null, null, null);
        workplaceAddressField = privPopulation1Page.addLabeledTextField(50, "addressofworkplacepp", 514, 0, 0, 240, 250, 250, 20, null, null, null);
        privPopulation2PhoneOfWorkplaceField = privPopulation1Page.addLabeledTextField(50, "phoneofworkplacepp", 514, 0, 0, 240, 280, 250, 20, null, null, null);
        privPopulation2PhoneOfWorkplaceField.setMask(resources.getString("mask.phonenumber"));
        privPopulation1Page.addButton("go", createSlotPositions(2)[1], 9999, 110, 20, this);
        privPopulation1Page.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        // Default button, as on privMainCardPage.
        privPopulation1Page.selectDefaultButton("go");
        addPage(privPopulation2Page = new BasePage(), "CardRequestPrivPopulation2");
        privPopulation2Page.locked = true;
        privPopulation2Page.setHelpTopic("CardRequest#bpCardRequestPrivPopulation2");
        workplaceFaxField = privPopulation2Page.addLabeledTextField(50, "faxofworkplacepp", 2, 0, 0, 240, 40, 250, 20, null, null, null);
        workplaceFaxField.setMask(resources.getString("mask.phonenumber"));
        mobileNumberField = privPopulation2Page.addLabeledTextField(50, "mobilnumberpp", 2, 0, 0, 240, 70, 250, 20, null, null, null);
        mobileNumberField.setMask(resources.getString("mask.phonenumber"));
        emailField = privPopulation2Page.addLabeledTextField(50, "emailpp", 2, 0, 0, 240, 100, 250, 20, null, null, null);
        workStatusChoice = privPopulation2Page.addLabeledChoice("allotmentpp", 1536, 0, 0, 240, 130, 250, 20, null, null);
        workModeChoice = privPopulation2Page.addLabeledChoice("charoflabrelpp", 1536, 0, 0, 240, 160, 250, 20, null, null);
        workPlaceProfileChoice = privPopulation2Page.addLabeledChoice("baseactofemployerpp", 1536, 0, 0, 240, 190, 250, 20, null, null);
        workStartDateField = privPopulation2Page.addLabeledTextField(50, "howlongworkingpp", 516, 0, 0, 240, 220, 250, 20, null, null, null);
        workStartDateField.setMask(resources.getString("mask.shortdate1"));
        workStartDateField.setFormat((IDateFormat) resources.getObject("format.shortdate1"));
        workPreviousPeriodField = privPopulation2Page.addLabeledTextField(50, "durationofprevlabrelpp", 512, 0, 0, 240, 250, 250, 20, null, null, null);
        Rectangle previousPeriodBounds = workPreviousPeriodField.getBounds();
        privPopulation2Page.addHelp(previousPeriodBounds.x + previousPeriodBounds.width, previousPeriodBounds.y, 18, 18, resources.getString("CardRequest.tooltip.durationofprevlabrel"));
        // This field gets only the "mask.shortdate" mask and no date format, unlike the
        // "shortdate1" date fields. It is set after the tooltip, which reads the bounds, not the
        // mask.
        workPreviousPeriodField.setMask(resources.getString("mask.shortdate"));
        privPopulation2AvailsPerMonthField = privPopulation2Page.addLabeledTextField(50, "availspermonthep", 513, 0, 0, 240, 280, 250, 20, null, null, null);
        privPopulation2Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privPopulation2Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privPopulation2Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privPopulation3Page = new BasePage(), "CardRequestPrivPopulation3");
        privPopulation3Page.locked = true;
        privPopulation3Page.setHelpTopic("CardRequest#bpCardRequestPrivPopulation3");
        otherBankCardChoiceTwo = privPopulation3Page.addLabeledChoice("othercardep", 1024, 0, 0, 240, 40, 250, 20, null, null);
        privOtherBankRelationChoice = privPopulation3Page.addLabeledChoice("otherbankrelationep", 1536, 0, 0, 240, 70, 250, 20, null, null);
        privLifeAssuranceLabel = privPopulation3Page.addLabel("lifeassuranceep", 0, 100, 240, 20);
        lifeAssuranceCheckboxTwo = privPopulation3Page.addCheckbox("lifeassuranceep", (ICheckboxGroup) null, 240, 100, 250, 20, (String) null, (String) null);
        hasComputerPlaceChoice = privPopulation3Page.addLabeledChoice("haveacomputerep", 1024, 0, 0, 240, 130, 250, 20, null, null);
        privPensionAssuranceLabel = privPopulation3Page.addLabel("pensionassuranceep", 0, 160, 240, 20);
        pensionAssuranceCheckboxTwo = privPopulation3Page.addCheckbox("pensionassuranceep", (ICheckboxGroup) null, 240, 160, 250, 20, (String) null, (String) null);
        privHaveMobileLabel = privPopulation3Page.addLabel("haveamobileep", 0, 190, 240, 20);
        mobileCheckboxTwo = privPopulation3Page.addCheckbox("haveamobileep", (ICheckboxGroup) null, 240, 190, 250, 20, (String) null, (String) null);
        flagChoiceField = privPopulation3Page.addLabeledTextField(50, "systemictransferpp", 513, 0, 0, 240, 220, 250, 40, null, null, null);
        privPopulation3Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privPopulation3Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privPopulation3Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privPopulation4Page = new BasePage(), "CardRequestPrivPopulation4");
        privPopulation4Page.locked = true;
        privPopulation4Page.setHelpTopic("CardRequest#bpCardRequestPrivPopulation4");
        // Rows start at y 20 and mostly step by 25, fitting the last amount field at y 320 above
        // the buttons.
        armyServiceLabel = privPopulation4Page.addLabel("havearmypp", 0, 20, 240, 20);
        armyPpCheckbox = privPopulation4Page.addCheckbox("havearmypp", (ICheckboxGroup) null, 240, 20, 250, 20, (String) null, (String) null);
        armyServiceMissReasonField = privPopulation4Page.addLabeledTextField(50, "causenotarmypp", 514, 0, 0, 240, 45, 250, 20, null, null, null);
        investmentTypeChoice = privPopulation4Page.addLabeledChoice("investmentspp", 1536, 0, 0, 240, 70, 250, 20, null, null);
        coOwnerLabel = privPopulation4Page.addLabel("coownerpp", 0, 100, 240, 40);
        coOwnerCheckbox = privPopulation4Page.addCheckbox("coownerpp", (ICheckboxGroup) null, 240, 95, 250, 40, (String) null, (String) null);
        otherHouseLabel = privPopulation4Page.addLabel("haveotherhousepp", 0, 120, 240, 20);
        otherHouseCheckbox = privPopulation4Page.addCheckbox("haveotherhousepp", (ICheckboxGroup) null, 240, 120, 250, 20, (String) null, (String) null);
        ownedCardsChoice = privPopulation4Page.addLabeledChoice("otherbankcardspp", 1536, 0, 0, 240, 145, 250, 20, null, null);
        bankOfCardsChoice = privPopulation4Page.addLabeledChoice("banknamepp", 1536, 0, 0, 240, 170, 250, 20, null, null);
        personalCreditLabel = privPopulation4Page.addLabel("haveperscreditpp", 0, 195, 240, 20);
        personalCreditCheckbox = privPopulation4Page.addCheckbox("haveperscreditpp", (ICheckboxGroup) null, 240, 195, 250, 20, (String) null, (String) null);
        ibanField = privPopulation4Page.addLabeledTextField(50, "monthperscreditamountpp", 513, 0, 0, 240, 220, 250, 20, null, null, null);
        carCreditLabel = privPopulation4Page.addLabel("havecarcreditpp", 0, 245, 240, 20);
        carCreditPpCheckbox = privPopulation4Page.addCheckbox("havecarcreditpp", (ICheckboxGroup) null, 240, 245, 250, 20, (String) null, (String) null);
        carLoanAmountField = privPopulation4Page.addLabeledTextField(50, "monthcarcreditamountpp", 513, 0, 0, 240, 270, 250, 20, null, null, null);
        otherCreditLabel = privPopulation4Page.addLabel("haveothercreditpp", 0, 295, 240, 20);
        otherCreditCheckbox = privPopulation4Page.addCheckbox("haveothercreditpp", (ICheckboxGroup) null, 240, 295, 250, 20, (String) null, (String) null);
        otherCreditAmountField = privPopulation4Page.addLabeledTextField(50, "creditamountpp", 513, 0, 0, 240, 320, 250, 20, null, null, null);
        privPopulation4Page.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privPopulation4Page.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privPopulation4Page.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
        // The priv back view uses a three-slot row: print at slot 2, delete at slot 1 and ok at
        // slot 0.
        addPage(privBackViewPage = new BasePage(), "CardRequestPrivBackView");
        privBackViewPage.setHelpTopic("CardRequest#bpCardRequestPrivBackView");
        bookTitleLabel = privBackViewPage.addAlignedLabel("title.book", 0, 0, 40, 490, 20);
        bookCustomerNameLabel = privBackViewPage.addLabelPair("custname", 2, 0, 240, 70, 250, 20);
        bookSentTimeLabel = privBackViewPage.addLabelPair("datein", 2, 0, 240, 100, 250, 20);
        bookCardCountLabel = privBackViewPage.addLabelPair("cardpieces", 2, 0, 240, 130, 250, 20);
        bookFooterLabel = privBackViewPage.addAlignedLabel("footer", 0, 0, 160, 490, 60);
        bookOkButton = privBackViewPage.addButton("print", createSlotPositions(3)[2], 9999, 110, 20, this);
        bookCancelButton = privBackViewPage.addButton("delete", createSlotPositions(3)[1], 9999, 110, 20, this);
        privBackViewPage.addButton("ok", createSlotPositions(3)[0], 9999, 110, 20, this);
        addPage(privCreditInfoPage = new BasePage(), "CardRequestPrivCreditInfo");
        privCreditInfoPage.setHelpTopic("CardRequest#bpCardRequestPrivCreditInfo");
        privCreditInfoPage.addLabel("creditinfotitle", 0, 40, 490, 20);
        privCreditInfoPage.addLabel("creditinfo", 0, 70, 490, 200);
        privCreditInfoPage.addButtonWithStyle("workcertlink", 180, 84, 150, 20, this, 10);
        privCreditInfoPage.addButton("go", createSlotPositions(3)[2], 9999, 110, 20, this);
        privCreditInfoPage.addButton("back", createSlotPositions(3)[1], 9999, 110, 20, this);
        privCreditInfoPage.addButton("cancel", createSlotPositions(3)[0], 9999, 110, 20, this);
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
        lifeAssuranceAnswerLabel.setText(resources.getString("common.button.no"));
        pensionAssuranceAnswerLabel.setText(resources.getString("common.button.no"));
        haveComputerAnswerLabel.setText(resources.getString("common.button.no"));
        haveMobileAnswerLabel.setText(resources.getString("common.button.no"));
        haveInternetAnswerLabel.setText(resources.getString("common.button.no"));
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
        privLifeAssuranceAnswerLabel.setText(resources.getString("common.button.no"));
        privPensionAssuranceAnswerLabel.setText(resources.getString("common.button.no"));
        privHaveMobileAnswerLabel.setText(resources.getString("common.button.no"));
        armyServiceAnswerLabel.setText(resources.getString("common.button.no"));
        coOwnerAnswerLabel.setText(resources.getString("common.button.no"));
        otherHouseAnswerLabel.setText(resources.getString("common.button.no"));
        personalCreditAnswerLabel.setText(resources.getString("common.button.no"));
        carCreditAnswerLabel.setText(resources.getString("common.button.no"));
        otherCreditAnswerLabel.setText(resources.getString("common.button.no"));
        smsMobileNumberAnswerLabel = new ILabel("");
        privMainCard1Page.add(smsMobileNumberAnswerLabel);
        smsMobileNumberAnswerLabel.setVisible(false);
        // The SMS mobile number answer is kept hidden and found by its "lb" key, like the
        // population answer labels.
        privMainCard1Page.components.put("lbsmsmobilnumberpa", smsMobileNumberAnswerLabel);
        assuranceALabel = new ILabel("");
        assuranceLabel = new ILabel("");
        privAssociatedCard1Page.add(assuranceALabel);
        privMainCard1Page.add(assuranceLabel);
        assuranceALabel.setVisible(false);
        assuranceLabel.setVisible(false);
        // The assurance answers for the associated card and the main card get separate keys on
        // their own pages' component maps.
        privAssociatedCard1Page.components.put("lbassurancepr", assuranceALabel);
        privMainCard1Page.components.put("lbassurancepa", assuranceLabel);
        // Summary pages are built after the hidden answer labels are added and registered, so each
        // wrapped page already holds its full component set. The kkv summaries hide both next and
        // ok.
        addPage(summaryKkv1 = new SummaryPage(this, kkv1Page), "summarykkv1");
        // The kkv input pages have neither next nor ok on their summaries. Only back and the other
        // buttons SummaryPage provides are left.
        summaryKkv1.sendButton.setVisible(false);
        summaryKkv1.cancelButton.setVisible(false);
        addPage(summaryKkv2 = new SummaryPage(this, kkv2Page), "summarykkv2");
        summaryKkv2.sendButton.setVisible(false);
        summaryKkv2.cancelButton.setVisible(false);
        addPage(summaryEgyeni = new SummaryPage(this, egyenivPage), "summaryegyeni");
        // Unlike the kkv summaries, the egyeniv and priv summaries keep next and ok, with captions
        // taken from the shared "common.button" resources.
        summaryEgyeni.sendButton.setLabel(resources.getString("common.button.next"));
        summaryEgyeni.cancelButton.setLabel(resources.getString("common.button.ok"));
        // This summary wraps the first page of the egyeniv flow, so back is disabled.
        summaryEgyeni.backButton.setEnabled(false);
        addPage(summaryEgyenivMainCard = new SummaryPage(this, egyenivMainCardPage), "summaryegyenivmaincard");
        summaryEgyenivMainCard.sendButton.setLabel(resources.getString("common.button.next"));
        summaryEgyenivMainCard.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryEgyenivMainCard1 = new SummaryPage(this, egyenivMainCard1Page), "summaryegyenivmaincard1");
        summaryEgyenivMainCard1.sendButton.setLabel(resources.getString("common.button.next"));
        summaryEgyenivMainCard1.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryEgyenivAssociatedCard = new SummaryPage(this, egyenivAssociatedCardPage), "summaryegyenivassociatedcard");
        summaryEgyenivAssociatedCard.sendButton.setLabel(resources.getString("common.button.next"));
        summaryEgyenivAssociatedCard.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryEgyenivAssociatedCard1 = new SummaryPage(this, egyenivAssociatedCard1Page), "summaryegyenivassociatedcard1");
        summaryEgyenivAssociatedCard1.sendButton.setLabel(resources.getString("common.button.next"));
        summaryEgyenivAssociatedCard1.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryEgyenivPopulation1 = new SummaryPage(this, egyenivPopulation1Page), "summaryegyenivpopulation1");
        summaryEgyenivPopulation1.sendButton.setLabel(resources.getString("common.button.next"));
        summaryEgyenivPopulation1.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryEgyenivPopulation2 = new SummaryPage(this, egyenivPopulation2Page), "summaryegyenivpopulation2");
        summaryEgyenivPopulation2.sendButton.setLabel(resources.getString("common.button.next"));
        summaryEgyenivPopulation2.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryEgyenivPopulation3 = new SummaryPage(this, egyenivPopulation3Page), "summaryegyenivpopulation3");
        // Population 3 is the last page of the egyeniv chain, so next is disabled here.
        summaryEgyenivPopulation3.sendButton.setEnabled(false);
        summaryEgyenivPopulation3.sendButton.setLabel(resources.getString("common.button.next"));
        summaryEgyenivPopulation3.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPriv = new SummaryPage(this, privPage), "summarypriv");
        summaryPriv.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPriv.cancelButton.setLabel(resources.getString("common.button.ok"));
        // This summary wraps the first page of the priv flow, so back is disabled.
        summaryPriv.backButton.setEnabled(false);
        addPage(summaryPrivMainCard = new SummaryPage(this, privMainCardPage), "summaryprivmaincard");
        summaryPrivMainCard.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivMainCard.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivMainCard1 = new SummaryPage(this, privMainCard1Page), "summaryprivmaincard1");
        summaryPrivMainCard1.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivMainCard1.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivCredit = new SummaryPage(this, privCreditPage), "summaryprivcredit");
        summaryPrivCredit.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivCredit.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivAssociatedCard = new SummaryPage(this, privAssociatedCardPage), "summaryprivassociatedcard");
        summaryPrivAssociatedCard.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivAssociatedCard.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivAssociatedCard1 = new SummaryPage(this, privAssociatedCard1Page), "summaryprivassociatedcard1");
        summaryPrivAssociatedCard1.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivAssociatedCard1.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivAssociatedCredit = new SummaryPage(this, privAssociatedCreditPage), "summaryprivassociatedcredit");
        summaryPrivAssociatedCredit.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivAssociatedCredit.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivPopulation1 = new SummaryPage(this, privPopulation1Page), "summaryprivpopulation1");
        summaryPrivPopulation1.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivPopulation1.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivPopulation2 = new SummaryPage(this, privPopulation2Page), "summaryprivpopulation2");
        summaryPrivPopulation2.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivPopulation2.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivPopulation3 = new SummaryPage(this, privPopulation3Page), "summaryprivpopulation3");
        summaryPrivPopulation3.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivPopulation3.cancelButton.setLabel(resources.getString("common.button.ok"));
        addPage(summaryPrivPopulation4 = new SummaryPage(this, privPopulation4Page), "summaryprivpopulation4");
        // Population 4 is the last page of the priv chain, so next is disabled here.
        summaryPrivPopulation4.sendButton.setEnabled(false);
        summaryPrivPopulation4.sendButton.setLabel(resources.getString("common.button.next"));
        summaryPrivPopulation4.cancelButton.setLabel(resources.getString("common.button.ok"));
        // Keep these three calls last. Before this point some fields of this class are still null,
        // because they are only assigned by the page building above.
        initFieldKeys();
        initKeyMaps();
        initComponentMaps();
    }

    boolean dirtyFlag = false;

    boolean extraDataCompleted = false;
    boolean carCreditFlag = false;
    boolean creditSelected = false;
    boolean alternateFlag = false;
    boolean summaryReached = false;
    boolean editingFlag = false;
    boolean continuedFlag = false;

    //Summary Pages
    SummaryPage cardSummaryPage;
    SummaryPage summaryPageB;
    SummaryPage summaryPageC;

    SummaryPage fourthSummaryPage;
    SummaryPage summaryPageG;
    SummaryPage sixthSummaryPage;
    ICheckbox personalCreditCheckbox;
    ICheckbox carCreditPpCheckbox;
    ICheckbox otherCreditCheckbox;

    //tables
    ITable cardListTable;
    ITable cardTableL;
    ITable cardTableJ;

    IBitmapButton altOkButton;
    IBitmapButton bookCancelButton;
    IBitmapButton cardPageButton;
    IBitmapButton deleteCardButton;
    boolean signChecked = false;
    boolean bookChecked = false;
    ICheckbox cautionSignCheckbox;


    FieldGroupFor3DS debitFieldGroup;
    FieldGroupFor3DS creditFieldGroup;
    FieldGroupFor3DS cardFieldGroup;
    FieldGroupFor3DS cardFieldGroupB;
    FieldGroupFor3DS cardFieldGroupC;

    ICheckbox bookCheckbox;
    ICheckbox chargeAutoSignCheck;
    ICheckbox bookCardCheckbox;
    ICheckbox bookAutoSignCheck;
    ICheckbox bookCautionCheckbox;
    boolean confirmed = false;
    boolean completedFlag = false;

    // "N" is refused in a new request, and in a booked one unless it is being edited
    private boolean isAllowed(String acc) {
        // A null acc throws NullPointerException here, because equals is called on it rather than
        // on the literal.
        boolean flag = acc.equals("N");
        if (isStateNew() && flag)
            return false;
        if (isStateBooked() && flag && !editingFlag )
            return false;
        return true;
    }

    /**
     * Exactly one branch runs, chosen in the same order as in resetFonts; if the context matches
     * none of the three request kinds, nothing here is reset.
     */
    public void resetByState() {
        if (context.isTypeC()) {
            egyenivPage.resetAll();
            egyenivMainCardPage.resetAll();
            egyenivMainCard1Page.resetAll();
            egyenivAssociatedCardPage.resetAll();
            egyenivAssociatedCard1Page.resetAll();
            cardFieldGroupB.enableFields();
            cardFieldGroupC.enableFields();
        } else if (context.isTypeA()) {
            privPage.resetAll();
            privMainCardPage.resetAll();
            privMainCard1Page.resetAll();
            privCreditPage.resetAll();
            privAssociatedCardPage.resetAll();
            privAssociatedCreditPage.resetAll();
            privSummaryPage.resetAll();
            // These controls stay disabled after a reset until something else enables them; only
            // the two field groups below are re-enabled.
            armyServiceMissReasonField.setEnabled(false);
            bankOfCardsChoice.setEnabled(false);

            ibanField.setEnabled(false);
            carLoanAmountField.setEnabled(false);
            otherCreditAmountField.setEnabled(false);
            debitFieldGroup.enableFields();
            creditFieldGroup.enableFields();
        } else if (context.isTypeB()) {
            this.clearInputs();
        }
    }

    public void clearInputs() {
        this.cardTypeChoice.selectItemByText("");
        this.cardNumberField.setText("");
        this.cardHolderField.setText("");
        this.cardExpiryField.setText("");
        this.cardLimitField.setText("");
        this.cardFeeField.setText("");
        this.cardNoteField.setText("");

        // enableFields runs after reset, so the group ends up editable whatever state reset leaves
        // it in.
        this.cardFieldGroup.reset();
        this.cardFieldGroup.enableFields();

    }

    /**
     * The second flag drives both page buttons together, so they are always shown or hidden as a
     * pair.
     */
    public void setCardButtonsVisible(boolean firstActionVisible, boolean cardButtonsVisible)
    {
        firstActionButton.setVisible(firstActionVisible);
        debitLink1Button.setVisible(cardButtonsVisible);
        debitLink2Button.setVisible(cardButtonsVisible);

    }

    @Override
    public void resetFonts() {
        // Request-kind pages are reset through resetByState before super.resetFonts runs, and the
        // shared lists and flags are cleared after it.
        lastValue = null;

        resetByState();
        kkvBackViewPage.resetAll();
        super.resetFonts();

        cardValues.removeAllElements();
        cardNodes.removeAllElements();
        dirtyFlag = false;
        summaryReached = false;
        editingFlag = false;
        backButton.setVisible(false);
        cancelButton.setVisible(false);
        bookBackButton.setVisible(false);
        signChecked = false;
        bookChecked = false;
        confirmed = false;
        completedFlag = false;
        currentTransactionNode = null;
        cardPageButton.setEnabled(false);
        deleteCardButton.setEnabled(false);
        altOkButton.setVisible(false);
        bookCancelButton.setVisible(false);

        // Every action button and checkbox is made visible again here, whatever a previous flow
        // hid.
        deleteButton.setVisible(true);
        debitEditButton.setVisible(true);
        debitDeleteButton.setVisible(true);
        addCardButton.setVisible(true);
        chargeAddButton.setVisible(true);
        chargeEditButton.setVisible(true);
        chargeDeleteButton.setVisible(true);
        chargePrevButton.setVisible(true);
        bookAddButton.setVisible(true);
        bookEditButton.setVisible(true);
        approveButton.setVisible(true);
        bookPrevButton.setVisible(true);
        bookCheckbox.setVisible(true);
        cautionSignCheckbox.setVisible(true);
        bookCardCheckbox.setVisible(true);
        chargeAutoSignCheck.setVisible(true);
        bookCautionCheckbox.setVisible(true);
        bookAutoSignCheck.setVisible(true);
        if (context.isTypeB()) {
            continuedFlag = false;
            // The selection goes back to -1, meaning no row, in the same step as the table is
            // emptied, so the index never points at a removed row.
            cardListSelectedIndex = -1;
            cardListTable.clearAllRows();
            kkv1Page.resetAll();
            kkv2Page.resetAll();
            kkvSummaryPage.resetAll();
            continueButton.setEnabled(true);
            // The edit button is left as it was only when state is 3; in any other state it starts
            // disabled until a row is chosen.
            if (state != 3)
                debitEditButton.setEnabled(false);
            deliveryModeChoice.setEnabled(false);
            unusedCounter = 48;
            showPage(0);
            // Each branch shows its own first page before asking for the default sign flags, so
            // the reply arrives with that page already on screen.
            doRequest2("getDefaultSignFlags");
        } else if (context.isTypeC()) {
            creditSelectedIndex = -1;
            cardTableL.clearAllRows();
            egyenivSummaryPage.resetAll();
            egyenivPopulation1Page.resetAll();
            egyenivPopulation2Page.resetAll();
            egyenivPopulation3Page.resetAll();
            if (state != 3)
                chargeEditButton.setEnabled(false);
            cardChoice.setEnabled(false);
            attemptNameField.setEnabled(false);
            unusedCounter = 41;
            showPage(4);
            doRequest2("getDefaultSignFlags");
        } else if (context.isTypeA()) {
            extraDataCompleted = false;
            carCreditFlag = false;
            creditSelected = false;
            alternateFlag = false;
            debitSelectedIndex = -1;
            cardTableJ.clearAllRows();
            privPopulation1Page.resetAll();
            privPopulation2Page.resetAll();
            privPopulation3Page.resetAll();
            privPopulation4Page.resetAll();
            privBackViewPage.resetAll();
            if (state != 3)
                bookEditButton.setEnabled(false);
            // Passing false twice hides the first action button and both page buttons.
            setCardButtonsVisible(false, false);
            // Each checkbox is cleared and then synced with its matching flag on privPopulation4Page, so
            // the page fields cannot keep a stale value from the last request.
            personalCreditCheckbox.setState(false);
            onCheckboxChanged(privPopulation4Page, "haveperscreditpp");
            carCreditPpCheckbox.setState(false);
            onCheckboxChanged(privPopulation4Page, "havecarcreditpp");
            otherCreditCheckbox.setState(false);
            onCheckboxChanged(privPopulation4Page, "haveothercreditpp");
            armyPpCheckbox.setState(false);
            onCheckboxChanged(privPopulation4Page, "havearmypp");
            unusedCounter = 30;
            showPage(13);
            doRequest2("getDefaultSignFlags");
        }
        // These last steps run for every request kind, including a context that matched no branch
        // above.
        otherBankRelationChoice.setTextEditable(true);
        privOtherBankRelationChoice.setTextEditable(true);
        setErrorPageVisible(false);

    }


/**
 * Card request wizard. handlePageEvent routes the action string of the current page to the next
 * page by index. Three flows each keep a list page with its own table: basePage1 to basePage3 use
 * cardListTable, basePage5 to basePage10 use cardTableL, and basePage14 to basePage21 use
 * cardTableJ. All three flows store their records in cardValues and cardNodes.
 */
    ILabel assuranceALabel;
    ILabel assuranceLabel;
    String dcMilpValue;
    String dcMilpKey;
    String ccMilpValue;
    String ccMilpKey;
    String crdkkvValue;
    String crdkkvKey;
    String dcEvbEtetikkValue;
    String dcEvbEtetikkKey;
    String dcEvbIztcsValue;
    String dcEvbIztcsKey;
    String dcBetetikkValue;
    String dcBetetikkKey;
    String dcBizTcsValue;
    String dcBizTcsKey;
    String ccLnkpValue;
    String ccLnkpKey;
    String ccWclpValue;
    String ccWclpKey;

    ICheckbox cardPageCheckbox;
    ICheckbox certCheckbox;

    /**
     * These tables are static, so every CardRequest instance shares them. They serve as the key
     * maps for copyPageFields: cardFieldKeys for per-card nodes and loanFieldsMap for commonNode.
     */
    private static Hashtable cardFieldKeys = null;
    private static Hashtable loanFieldsMap = null;

    // page handler
    @Override
    public void onButtonPressed(BasePage page, String action) {
        // Summary pages are handled first, so their cancel leads to a list page instead of closing
        // the function. Any action on these two pages returns to page 2.
        if (page == summaryKkv1) {
            showPage(2);
        } else if (page == summaryKkv2) {
            showPage(2);
        } else if (page == summaryEgyeni) {
            if (action.equals("back")) {
                showPage(9);
            }
            if (action.equals("sendtobank")) {
                // Code "F" continues to page 30; any other code goes to page 32.
                if (egyenivCardChoice.getSelectedValue().equals("F")) {
                    showPage(30);
                } else {
                    showPage(32);
                }
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryEgyenivMainCard) {
            if (action.equals("back")) {
                showPage(29);
            }
            if (action.equals("sendtobank")) {
                showPage(31);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryEgyenivMainCard1) {
            if (action.equals("back")) {
                showPage(30);
            }
            if (action.equals("sendtobank")) {
                showPage(9);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryEgyenivAssociatedCard) {
            if (action.equals("back")) {
                showPage(29);
            }
            if (action.equals("sendtobank")) {
                showPage(33);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryEgyenivAssociatedCard1) {
            if (action.equals("back")) {
                showPage(32);
            }
            if (action.equals("sendtobank")) {
                showPage(9);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryEgyenivPopulation1) {
            if (action.equals("back")) {
                showPage(9);
            }
            if (action.equals("sendtobank")) {
                showPage(35);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryEgyenivPopulation2) {
            if (action.equals("back")) {
                showPage(34);
            }
            if (action.equals("sendtobank")) {
                showPage(36);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryEgyenivPopulation3) {
            if (action.equals("back")) {
                showPage(35);
            }
            if (action.equals("sendtobank")) {
                showPage(9);
            }
            if (action.equals("cancel")) {
                showPage(9);
            }
        } else if (page == summaryPriv) {
            if (action.equals("back")) {
                showPage(20);
            }
            if (action.equals("sendtobank")) {
                // Code "F" continues to page 38; any other code goes to page 41.
                if (cardChoiceChoiceTwo.getSelectedValue().equals("F")) {
                    showPage(38);
                } else {
                    showPage(41);
                }
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivMainCard) {
            if (action.equals("back")) {
                showPage(37);
            }
            if (action.equals("sendtobank")) {
                showPage(39);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivMainCard1) {
            if (action.equals("back")) {
                showPage(38);
            }
            if (action.equals("sendtobank")) {
                // CREDIT records, matched in any case, get one more page; all others end on the
                // list page 20.
                if (cardKindChoice.getSelectedValue().equalsIgnoreCase("CREDIT")) {
                    showPage(40);
                } else {
                    showPage(20);
                }
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivCredit) {
            if (action.equals("back")) {
                showPage(39);
            }
            if (action.equals("sendtobank")) {
                showPage(20);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivAssociatedCard) {
            if (action.equals("back")) {
                showPage(37);
            }
            if (action.equals("sendtobank")) {
                showPage(42);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivAssociatedCard1) {
            if (action.equals("back")) {
                showPage(41);
            }
            if (action.equals("sendtobank")) {
                // CREDIT records, matched in any case, get one more page; all others end on the
                // list page 20.
                if (cardKindChoice.getSelectedValue().equalsIgnoreCase("CREDIT")) {
                    showPage(43);
                } else {
                    showPage(20);
                }
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivAssociatedCredit) {
            if (action.equals("back")) {
                showPage(42);
            }
            if (action.equals("sendtobank")) {
                showPage(20);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivPopulation1) {
            if (action.equals("back")) {
                showPage(20);
            }
            if (action.equals("sendtobank")) {
                showPage(45);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivPopulation2) {
            if (action.equals("back")) {
                showPage(44);
            }
            if (action.equals("sendtobank")) {
                showPage(46);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivPopulation3) {
            if (action.equals("back")) {
                showPage(45);
            }
            if (action.equals("sendtobank")) {
                showPage(47);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (page == summaryPrivPopulation4) {
            if (action.equals("back")) {
                showPage(46);
            }
            if (action.equals("sendtobank")) {
                showPage(20);
            }
            if (action.equals("cancel")) {
                showPage(20);
            }
        } else if (action.equals("cancel") && !summaryReached) {
            context.mainApplet.showBaseView();
        } else if (action.equals("cancel") && state == 1) {
            context.mainApplet.showBaseView();
        } else if (page == kkv1Page) {
            if (action.equals("go")) {
                if (kkv1Page.validateFields()) {
                    if (editingFlag) {
                        // Editing replaces the record by removing it and appending the rebuilt
                        // one, so an edited card moves to the end of the vectors. Only the vectors
                        // are changed here; cardListTable is not touched.
                        cardValues.removeElementAt(cardListSelectedIndex);
                        cardNodes.removeElementAt(cardListSelectedIndex);
                        editingFlag = false;
                    }

                    SimpleNode node = new SimpleNode();
                    copyPageFields(kkv1Page, node, cardFieldKeys);
                    cardNodes.addElement(node);

                    // These are the display values of a card, in a fixed order that the alter/view
                    // branch of basePage3 reads back by index. Keep both sides in step. The
                    // checkbox state is stored as the string "true" or "false" and restored with
                    // Boolean.valueOf.
                    String values[] = new String[10];
                    values[0] = cardTypeChoice.getText();
                    values[1] = cardNumberField.getValue();
                    values[2] = cardHolderField.getValue();
                    values[3] = cardExpiryField.getValue();
                    values[4] = cardLimitField.getValue();
                    values[5] = cardFeeField.getValue();
                    values[6] = cardNoteField.getValue();
                    values[7] = cardFieldGroup.getRegionCodeChoice().getText();
                    values[8] = cardFieldGroup.getMobileNumberField().getValue();
                    values[9] = Boolean.valueOf(cardFieldGroup.getNotProvidedCheckbox().isState()).toString();

                    cardValues.addElement(values);
                    showConfirmDialogWithText("question", null, "question", new String[]{
                        "yes", "no"
                    });
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(2);
            } else if (action.equals("link")) {
                openUrlWithId(crdkkvValue, crdkkvKey);
            }
        } else if (page == kkv2Page) {
            if (action.equals("go")) {
                if (kkv2Page.validateFields()) {
                    continuedFlag = true;
                    continueButton.setEnabled(false);
                    // Once this page has been taken over, continueButton stays disabled.
                    // commonNode is replaced rather than merged, so only the latest entries are
                    // kept.
                    onTableRowSelected(kkvSummaryPage, cardListTable, 0);
                    commonNode = new SimpleNode();
                    copyPageFields(kkv2Page, commonNode, loanFieldsMap);
                    showPage(2);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(2);
                }
            } else if (action.equals("back")) {
                showPage(0);
            } else if (action.equals("link")) {
                openUrlWithId(crdkkvValue, crdkkvKey);
            }
        } else if (page == kkvSummaryPage) {
            if (action.equals("new")) {
                // editingFlag is cleared so that the next save appends a new row instead of
                // replacing one.
                editingFlag = false;
                populateFirstPage();
                removeCardsFromChoice(context.getDictionaryCache().getValues(dictionaryKeysA[0]), cardTypeChoice);
                showPage(0);
            } else if (action.equals("sendtobank")) {
                // The request is built from every record collected so far. The same steps are
                // repeated for basePage10 and basePage21.
                SimpleNode node = buildRequestNode();
                SimpleNode transactions = new SimpleNode();
                transactions.set("transactionRequest", node);
                // When a transaction is loaded, its transactionId is sent along with the request;
                // otherwise only the request node is sent.
                if (currentTransactionNode != null) {
                    transactions.set("transactionId", currentTransactionNode.get("transactionId"));
                }
                context.requestNode.set("transactions", transactions);
                doRequest2("cardRequest");
            } else if (action.equals("delete")) {
                showConfirmDialogWithText("delquestion", null, "delquestion", new String[]{
                    "yesd", "nod"
                });
            } else if (action.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (action.equals("alter") || action.equals("view")) {
                editingFlag = true;
                cardListSelectedIndex = cardListTable.getFirstSelected();
                // The card type is restored and its "cardtype" event fired before the other fields
                // are set. Firing the event after the setValue calls would let anything it resets
                // overwrite the restored values.
                cardTypeChoice.selectItemByText(((String[]) cardValues.elementAt(cardListSelectedIndex))[0]);
                onChoiceChanged(kkv1Page, "cardtype");
                cardNumberField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[1]);
                cardHolderField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[2]);
                cardExpiryField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[3]);
                cardLimitField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[4]);
                cardFeeField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[5]);
                cardNoteField.setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[6]);
                cardFieldGroup.getRegionCodeChoice().selectItemByText(((String[]) cardValues.elementAt(cardListSelectedIndex))[7]);
                cardFieldGroup.getMobileNumberField().setValue(((String[]) cardValues.elementAt(cardListSelectedIndex))[8]);
                cardFieldGroup.getNotProvidedCheckbox().setState(Boolean.valueOf(((String[]) cardValues.elementAt(cardListSelectedIndex))[9]).booleanValue());
                // The checkbox is marked from code, so updatePageField is called afterwards to
                // make the page take up the restored state.
                onCheckboxChanged(kkv1Page, cardFieldGroup.getNotProvidedCheckbox().getName());

                if (action.equals("alter")) {
                    showPage(0);
                } else {
                    showPage(27);
                }
            } else if (action.equals("go")) {
                if (state == 1) {
                    showPage(28);
                } else {
                    // Outside state 1, the delivery fields are cleared each time before page 1 is
                    // shown, so earlier entries are not carried over.
                    deliveryBranchChoice.selectItemByText("");
                    contactPersonField.setValue("");
                    contactPersonPhoneField.setValue("");
                    showPage(1);
                }
            }
        } else if (page == kkvBackViewPage) {
            if (action.equals("ok")) {
                // resetByState runs before the function closes.
                resetByState();
                context.mainApplet.showBaseView();
            }
            if (action.equals("print")) {
                doRequest2("generatePrintDocument");
            }
        } else if (page == egyenivPage) {
            if (action.equals("go")) {
                if (egyenivPage.validateFields()) {
                    // Only codes "F" and "T" move on; any other code keeps the page open.
                    if (egyenivCardChoice.getSelectedValue().equals("F")) {
                        showPage(5);
                    } else if (egyenivCardChoice.getSelectedValue().equals("T")) {
                        showPage(7);
                    }
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(9);
            } else if (action.equals("link1")) {
                openUrlWithId(dcEvbEtetikkValue, dcEvbEtetikkKey);
            } else if (action.equals("link2")) {
                openUrlWithId(dcEvbIztcsValue, dcEvbIztcsKey);
            } else if (action.equals("creditlink")) {
                openUrlWithId(ccLnkpValue, ccLnkpKey);
            } else if (action.equals("debitmoreinfolink")) {
                openUrlWithId(dcMilpValue, dcMilpKey);
            } else if (action.equals("creditmoreinfolink")) {
                openUrlWithId(ccMilpValue, ccMilpKey);
            }
        } else if (page == egyenivMainCardPage) {
            if (action.equals("go")) {
                if (egyenivMainCardPage.validateFields()) {
                    showPage(6);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(9);
            } else if (action.equals("back")) {
                showPage(4);
            } else if (action.equals("link1")) {
                openUrlWithId(dcEvbEtetikkValue, dcEvbEtetikkKey);
            } else if (action.equals("link2")) {
                openUrlWithId(dcEvbIztcsValue, dcEvbIztcsKey);
            }
        } else if (page == egyenivMainCard1Page) {
            if (action.equals("go")) {
                if (egyenivMainCard1Page.validateFields()) {
                    if (editingFlag) {
                        // Unlike basePage1, this flow also deletes the row from cardTableL when an
                        // edited record is replaced.
                        cardValues.removeElementAt(creditSelectedIndex);
                        cardNodes.removeElementAt(creditSelectedIndex);
                        cardTableL.removeRow(creditSelectedIndex);
                        editingFlag = false;
                    }

                    SimpleNode node = new SimpleNode();
                    copyPageFields(egyenivPage, node, cardFieldKeys);
                    copyPageFields(egyenivMainCardPage, node, cardFieldKeys);
                    copyPageFields(egyenivMainCard1Page, node, cardFieldKeys);
                    cardNodes.addElement(node);

                    // Row layout for code "F" records, 18 entries. Index 1 holds the code that the
                    // alter/view branch of basePage10 uses to choose this layout on restore. Index
                    // 3 is stored but not read back there.
                    String values[] = new String[18];
                    values[0] = egyenivCardChoice.getText();
                    values[1] = egyenivCardChoice.getSelectedValue();
                    values[2] = cardChoiceList.getText();
                    values[3] = cardChoiceList.getSelectedValue();
                    values[4] = cardAccountField.getValue();
                    values[5] = attemptNameField.getValue();
                    values[6] = cardOwnerField.getValue();
                    values[7] = cautionCoverChoice.getText();
                    values[8] = cardContactField.getValue();
                    values[9] = cardPhoneField.getValue();
                    values[10] = cautionCurrencyChoice.getText();
                    values[11] = cautionPeriodChoice.getText();
                    values[12] = cautionRenewalChoice.getText();
                    values[13] = cardChoice.getText();
                    values[14] = takeoverBranchChoice.getText();
                    values[15] = cardFieldGroupB.getRegionCodeChoice().getText();
                    values[16] = cardFieldGroupB.getMobileNumberField().getValue();
                    values[17] = Boolean.valueOf(cardFieldGroupB.getNotProvidedCheckbox().isState()).toString();

                    cardValues.addElement(values);
                    showConfirmDialogWithText("question", null, "question", new String[]{
                        "yes", "no"
                    });
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(9);
            } else if (action.equals("back")) {
                showPage(5);
            }
        } else if (page == egyenivAssociatedCardPage) {
            if (action.equals("go")) {
                if (egyenivAssociatedCardPage.validateFields()) {
                    IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
                    Date date = null;
                    try {
                        date = dateFormat.parse(creditDateField.getValue());
                    } catch (Exception exception) {
                        Debug.log("date: ", exception);
                    }
                    // A date after context.currentDate is rejected and the page stays open; today
                    // or any earlier date passes.
                    if (context.startTime.before(date)) {
                        showDialog("warning", "notdateinfuture", new String[]{
                            "ok"
                        });
                        return;
                    }
                    showPage(8);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(9);
            } else if (action.equals("back")) {
                showPage(4);
            }
        } else if (page == egyenivAssociatedCard1Page) {
            if (action.equals("go")) {
                if (egyenivAssociatedCard1Page.validateFields()) {
                    if (editingFlag) {
                        cardValues.removeElementAt(creditSelectedIndex);
                        cardNodes.removeElementAt(creditSelectedIndex);
                        cardTableL.removeRow(creditSelectedIndex);
                        editingFlag = false;
                    }

                    SimpleNode node = new SimpleNode();
                    copyPageFields(egyenivPage, node, cardFieldKeys);
                    copyPageFields(egyenivAssociatedCardPage, node, cardFieldKeys);
                    copyPageFields(egyenivAssociatedCard1Page, node, cardFieldKeys);
                    cardNodes.addElement(node);

                    // Row layout for code "T" records, 19 entries. It is read back index by index
                    // in the "T" branch of basePage10.
                    String values[] = new String[19];
                    values[0] = egyenivCardChoice.getText();
                    values[1] = egyenivCardChoice.getSelectedValue();
                    values[2] = cardChoiceList.getText();
                    values[3] = cardChoiceList.getSelectedValue();
                    values[4] = creditAccountField.getValue();
                    values[5] = creditHolderField.getValue();
                    values[6] = creditLimitField.getValue();
                    values[7] = creditFeeField.getValue();
                    values[8] = creditDateField.getValue();
                    values[9] = creditNoteField.getValue();
                    values[10] = creditReasonField.getValue();
                    values[11] = creditRemarkField.getValue();
                    values[12] = associatedNameOnCardField.getValue();
                    values[13] = associatedAttemptNameOnCardField.getValue();
                    values[14] = cardKindChoiceA.getText();
                    values[15] = takeoverBranchChoiceA.getText();
                    values[16] = cardFieldGroupC.getRegionCodeChoice().getText();
                    values[17] = cardFieldGroupC.getMobileNumberField().getValue();
                    values[18] = Boolean.valueOf(cardFieldGroupC.getNotProvidedCheckbox().isState()).toString();

                    cardValues.addElement(values);
                    showConfirmDialogWithText("question", null, "question", new String[]{
                        "yes", "no"
                    });
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(9);
            } else if (action.equals("back")) {
                showPage(7);
            }
        } else if (page == egyenivSummaryPage) {
            if (action.equals("go")) {
                if (state == 1) {
                    showPage(34);
                } else {
                    showPage(10);
                }
            } else if (action.equals("sendtobank")) {
                SimpleNode node = buildRequestNode();
                SimpleNode transactions = new SimpleNode();
                transactions.set("transactionRequest", node);
                if (currentTransactionNode != null) {
                    transactions.set("transactionId", currentTransactionNode.get("transactionId"));
                }
                context.requestNode.set("transactions", transactions);
                doRequest2("cardRequest");
            } else if (action.equals("delete")) {
                showConfirmDialogWithText("delquestion", null, "delquestion", new String[]{
                    "yesd", "nod"
                });
            } else if (action.equals("new")) {
                populateSecondPage();
                // The list for the card choice is refilled from the dictionary for every new
                // record, before the first page of the flow is shown.
                removeCardsFromChoice(context.getDictionaryCache().getValues(dictionaryKeysB[1]), cardChoiceList);
                showPage(4);
                // editingFlag is cleared so that the next save on basePage7 or basePage9 appends
                // instead of replacing.
                editingFlag = false;
            } else if (action.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (action.equals("alter") || action.equals("view")) {
                editingFlag = true;
                creditSelectedIndex = cardTableL.getFirstSelected();

                // Index 1 of the record picks the layout. "F" rows were written by basePage7 and
                // "T" rows by basePage9. The "cardchoicee" and "cardtype" events run before the
                // dependent values are written.
                if (((String[]) cardValues.elementAt(creditSelectedIndex))[1].equals("F")) {
                    egyenivCardChoice.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[0]);
                    onChoiceChanged(egyenivPage, "cardchoicee");
                    cardChoiceList.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[2]);
                    onChoiceChanged(egyenivPage, "cardtype");
                    cardAccountField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[4]);
                    attemptNameField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[5]);
                    cardOwnerField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[6]);
                    cautionCoverChoice.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[7]);
                    // The cover event is fired only when a non-blank cover label was stored.
                    if (((String[]) cardValues.elementAt(creditSelectedIndex))[7].trim().length() > 0) {
                        onChoiceChanged(egyenivMainCardPage, "cardcollem");
                    }
                    cardContactField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[8]);
                    cardPhoneField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[9]);
                    cautionCurrencyChoice.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[10]);
                    cautionPeriodChoice.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[11]);
                    cautionRenewalChoice.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[12]);
                    cardChoice.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[13]);
                    onChoiceChanged(egyenivMainCard1Page, "takeoverm");
                    takeoverBranchChoice.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[14]);
                    cardFieldGroupB.getRegionCodeChoice().selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[15]);
                    cardFieldGroupB.getMobileNumberField().setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[16]);
                    cardFieldGroupB.getNotProvidedCheckbox().setState(Boolean.valueOf(((String[]) cardValues.elementAt(creditSelectedIndex))[17]).booleanValue());
                    onCheckboxChanged(egyenivMainCard1Page, cardFieldGroupB.getNotProvidedCheckbox().getName());
                } else if (((String[]) cardValues.elementAt(creditSelectedIndex))[1].equals("T")) {
                    egyenivCardChoice.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[0]);
                    onChoiceChanged(egyenivPage, "cardchoicee");
                    cardChoiceList.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[2]);
                    onChoiceChanged(egyenivPage, "cardtype");
                    creditAccountField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[4]);
                    creditHolderField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[5]);
                    creditLimitField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[6]);
                    creditFeeField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[7]);
                    creditDateField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[8]);
                    creditNoteField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[9]);
                    creditReasonField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[10]);
                    creditRemarkField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[11]);
                    associatedNameOnCardField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[12]);
                    associatedAttemptNameOnCardField.setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[13]);
                    cardKindChoiceA.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[14]);
                    onChoiceChanged(egyenivAssociatedCard1Page, "takeovera");
                    takeoverBranchChoiceA.selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[15]);
                    cardFieldGroupC.getRegionCodeChoice().selectItemByText(((String[]) cardValues.elementAt(creditSelectedIndex))[16]);
                    cardFieldGroupC.getMobileNumberField().setValue(((String[]) cardValues.elementAt(creditSelectedIndex))[17]);
                    cardFieldGroupC.getNotProvidedCheckbox().setState(Boolean.valueOf(((String[]) cardValues.elementAt(creditSelectedIndex))[18]).booleanValue());
                    onCheckboxChanged(egyenivAssociatedCard1Page, cardFieldGroupC.getNotProvidedCheckbox().getName());
                }

                // In state 3 or 1, cardPageCheckbox is marked on every restore, whatever was
                // stored.
                if (state == 3 || state == 1) {
                    cardPageCheckbox.setState(true);
                }

                if (action.equals("alter")) {
                    showPage(4);
                } else {
                    showPage(29);
                }
            }
        } else if (page == egyenivPopulation1Page) {
            if (action.equals("go")) {
                if ((egyenivPopulation1Page.validateFields()) && (validateShortDate(egyenivPopulation1HowLongLivesField))) {
                    if (validateShortDate(enterpriseStartDateField)) {
                        try {
                            // A total of zero is rejected first. After that, the total must equal
                            // owned plus borrowed: 5 with 3 and 2 passes, while 5 with 3 and 1
                            // marks all three fields and warns. Empty or non-numeric text, or a
                            // number outside the long range, makes parseLong throw. The catch
                            // below only logs it, so the page stays without any dialog and the
                            // colours are left unchanged.
                            if (Long.parseLong(numberOfParksField.getValue().trim()) == 0L) {
                                numberOfParksField.setBackground((Color) resources.getObject("color.textfield.error"));
                                showDialog("warning", "errormindepo", new String[]{
                                    "ok"
                                });
                            } else if (Long.parseLong(numberOfParksField.getValue().trim()) != Long.parseLong(numberOfParksOwnedField.getValue().trim()) + Long.parseLong(numberOfParksBorrowedField.getValue().trim())) {
                                numberOfParksField.setBackground((Color) resources.getObject("color.textfield.error"));
                                numberOfParksOwnedField.setBackground((Color) resources.getObject("color.textfield.error"));
                                numberOfParksBorrowedField.setBackground((Color) resources.getObject("color.textfield.error"));
                                showDialog("warning", "errordepoamount", new String[]{
                                    "ok"
                                });
                            } else {
                                numberOfParksField.setBackground((Color) resources.getObject("color.textfield.background"));
                                numberOfParksOwnedField.setBackground((Color) resources.getObject("color.textfield.background"));
                                numberOfParksBorrowedField.setBackground((Color) resources.getObject("color.textfield.background"));
                                showPage(11);
                            }
                        } catch (Exception exception) {
                            Debug.log("Hiba :" + exception);
                        }
                    }
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(9);
            }
        } else if (page == egyenivPopulation2Page) {

            if (action.equals("go")) {
                // The owed-loan count decides which loan rows are required. It has to be applied
                // before checkFields below reads the optional flags. "0" clears, disables and
                // frees both rows. "1" requires only the first row and clears and frees the
                // second. Any other text, such as "2" or "01", requires both rows. The count is
                // compared as trimmed text, not as a number.
                if ((numberOfOwedLoansField.getValue().trim()).equals("0")) {
                    loanBankName1Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanExpiration1Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanAmount1Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanBankName2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanExpiration2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanAmount2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanBankName1Field.setEnabled(false);
                    loanExpiration1Field.setEnabled(false);
                    loanAmount1Field.setEnabled(false);
                    loanBankName2Field.setEnabled(false);
                    loanExpiration2Field.setEnabled(false);
                    loanAmount2Field.setEnabled(false);

                    loanBankName1Field.setValue("");
                    loanExpiration1Field.setValue("");
                    loanAmount1Field.setValue("");
                    loanBankName2Field.setValue("");
                    loanExpiration2Field.setValue("");
                    loanAmount2Field.setValue("");

                    loanBankName1Field.setRequired(false);
                    loanExpiration1Field.setRequired(false);
                    loanAmount1Field.setRequired(false);
                    loanBankName2Field.setRequired(false);
                    loanExpiration2Field.setRequired(false);
                    loanAmount2Field.setRequired(false);
                } else if ((numberOfOwedLoansField.getValue().trim()).equals("1")) {
                    loanBankName2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanExpiration2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanAmount2Field.setBackground((Color) resources.getObject("color.textfield.background"));
                    loanBankName1Field.setEnabled(true);
                    loanExpiration1Field.setEnabled(true);
                    loanAmount1Field.setEnabled(true);
                    loanBankName2Field.setEnabled(false);
                    loanExpiration2Field.setEnabled(false);
                    loanAmount2Field.setEnabled(false);
                    loanBankName2Field.setValue("");
                    loanExpiration2Field.setValue("");
                    loanAmount2Field.setValue("");

                    loanBankName1Field.setRequired(true);
                    loanExpiration1Field.setRequired(true);
                    loanAmount1Field.setRequired(true);
                    loanBankName2Field.setRequired(false);
                    loanExpiration2Field.setRequired(false);
                    loanAmount2Field.setRequired(false);
                } else {
                    loanBankName1Field.setEnabled(true);
                    loanExpiration1Field.setEnabled(true);
                    loanAmount1Field.setEnabled(true);
                    loanBankName2Field.setEnabled(true);
                    loanExpiration2Field.setEnabled(true);
                    loanAmount2Field.setEnabled(true);

                    loanBankName1Field.setRequired(true);
                    loanExpiration1Field.setRequired(true);
                    loanAmount1Field.setRequired(true);
                    loanBankName2Field.setRequired(true);
                    loanExpiration2Field.setRequired(true);
                    loanAmount2Field.setRequired(true);
                }
                if (egyenivPopulation2Page.validateFields()) {
                    // Expiry dates are checked only when filled in. The page advances when every
                    // non-empty expiry passes validateDate; with both empty, checkFields alone
                    // decides.
                    if (loanExpiration1Field.getValue().equals("")) {
                        if (loanExpiration2Field.getValue().equals("")) {

                            showPage(12);
                        } else if (validateDate(loanExpiration2Field, false)) {

                            showPage(12);
                        }
                    } else if (validateDate(loanExpiration1Field, false)) {
                        if (loanExpiration2Field.getValue().equals("")) {

                            showPage(12);
                        } else if (validateDate(loanExpiration2Field, false)) {

                            showPage(12);
                        }
                    }
                }
            } else if (action.equals("back")) {
                showPage(10);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(9);
            }
        } else if (page == egyenivPopulation3Page) {
            if (action.equals("go")) {
                // A transfer value of "0" makes the field optional, and anything else makes it
                // required. This has to be set before checkFields below reads it.
                if (egyenivPopulation3ValueOfFirmTransferField.getValue().trim().equals("0")) {
                    egyenivPopulation3ValueOfFirmTransferField.setRequired(false);
                } else {
                    egyenivPopulation3ValueOfFirmTransferField.setRequired(true);
                }
                if (egyenivPopulation3Page.validateFields()) {
                    // The common data is rebuilt from these three pages every time, replacing any
                    // earlier commonNode. dirtyFlag is set only after checkFields has passed.
                    commonNode = new SimpleNode();
                    copyPageFields(egyenivPopulation1Page, commonNode, loanFieldsMap);
                    copyPageFields(egyenivPopulation2Page, commonNode, loanFieldsMap);
                    copyPageFields(egyenivPopulation3Page, commonNode, loanFieldsMap);

                    dirtyFlag = true;
                    onTableRowSelected(egyenivSummaryPage, cardTableL, 0);
                    showPage(9);
                }
            } else if (action.equals("back")) {
                showPage(11);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                }
                showPage(9);
            }
        } else if (page == privPage) {
            if (action.equals("go")) {
                if (privPage.validateFields()) {
                    // CREDIT and DEBIT show different card buttons. The CREDIT path always goes to
                    // page 26, whatever the F/T code.
                    if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                        setCardButtonsVisible(true, false);
                        showPage(26);
                    } else if (cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
                        setCardButtonsVisible(false, true);
                        // A debit label that contains both "MC" and "GOLD", in any case, fixes
                        // both assurance choices to the resource label and disables them. For
                        // example, "Mc Gold Plus" matches, while "Gold Classic" does not.
                        if ((cardKindChoiceD.getText().toUpperCase().indexOf("MC") >= 0)
                                && (cardKindChoiceD.getText().toUpperCase().indexOf("GOLD") >= 0)) {

                            assuranceChoice.selectItemByText(resources.getString("CardRequest.lb.lbassurancepano"));
                            assuranceAChoice.selectItemByText(resources.getString("CardRequest.lb.lbassurancepano"));

                            assuranceChoice.setEnabled(false);
                            assuranceAChoice.setEnabled(false);
                        } else if (state != 3 && state != 1) {
                            if (editingFlag == false) {
                                assuranceChoice.selectItemByText("");
                                assuranceAChoice.selectItemByText("");
                                assuranceChoice.setEnabled(true);
                                assuranceAChoice.setEnabled(true);
                            }
                        }

                        // Only codes "F" and "T" move on; any other code keeps this page open.
                        if (cardChoiceChoiceTwo.getSelectedValue().equals("F")) {
                            showPage(14);
                        } else if (cardChoiceChoiceTwo.getSelectedValue().equals("T")) {
                            showPage(17);
                        }
                    }
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            } else if (action.equals("debitlink1")) {
                openUrlWithId(dcBetetikkValue, dcBetetikkKey);
            } else if (action.equals("debitlink2")) {
                openUrlWithId(dcBizTcsValue, dcBizTcsKey);
            } else if (action.equals("creditlink")) {
                openUrlWithId(ccLnkpValue, ccLnkpKey);
            } else if (action.equals("debitmoreinfolink")) {
                openUrlWithId(dcMilpValue, dcMilpKey);
            } else if (action.equals("creditmoreinfolink")) {
                openUrlWithId(ccMilpValue, ccMilpKey);
            }
        } else if (page == privMainCardPage) {
            if (action.equals("go")) {
                if (privMainCardPage.validateFields()) {
                    showPage(15);
                }
            } else if (action.equals("back")) {
                // Back follows the card kind: CREDIT returns to page 26 and DEBIT to page 13; any
                // other code stays on this page.
                if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                    showPage(26);
                } else if (cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
                    showPage(13);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            } else if (action.equals("creditlink")) {
                openUrlWithId(ccLnkpValue, ccLnkpKey);
            }
        } else if (page == privMainCard1Page) {
            if (action.equals("go")) {
                if (privMainCard1Page.validateFields()) {
                    // For CREDIT the flow continues to page 16 and the record is saved later on
                    // basePage17. For DEBIT it is saved here.
                    if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                        showPage(16);
                    } else if (cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
                        // -- modosítás --
                        if (editingFlag) {
                            // The row at debitSelectedIndex is replaced by removing it and
                            // appending the rebuilt record. The same index is used by all four
                            // save branches of this flow.
                            cardValues.removeElementAt(debitSelectedIndex);
                            cardNodes.removeElementAt(debitSelectedIndex);
                            editingFlag = false;
                        }

                        SimpleNode node = new SimpleNode();
                        copyPageFields(privPage, node, cardFieldKeys);
                        copyPageFields(privMainCardPage, node, cardFieldKeys);
                        copyPageFields(privMainCard1Page, node, cardFieldKeys);
                        cardNodes.addElement(node);

                        // F/DEBIT layout, 23 entries. Index 10 holds the account choice label; the
                        // credit layout of basePage17 puts cautionAmountField there instead. Index
                        // 17 is the text of assuranceLabel and is restored into assuranceChoice by
                        // label.
                        String values[] = new String[23];
                        values[0] = cardChoiceChoiceTwo.getText();
                        values[1] = cardChoiceChoiceTwo.getSelectedValue();
                        values[2] = cardKindChoice.getText();
                        values[3] = cardKindChoice.getSelectedValue();
                        values[4] = cardKindChoiceD.getText();
                        values[5] = cardKindChoiceD.getSelectedValue();
                        values[6] = debitLimitField.getValue();
                        values[7] = debitFeeField.getValue();
                        values[8] = debitNoteField.getValue();
                        values[9] = requestModeChoice.getText();
                        values[10] = cardAccountChoice.getText();
                        values[11] = cautionCoverTypeChoice.getText();
                        values[12] = cautionDepositNumberField.getValue();
                        values[13] = cautionDepositAmountField.getValue();
                        values[14] = cautionCurrencyChoiceTwo.getText();
                        values[15] = cautionPeriodChoiceTwo.getText();
                        values[16] = cautionRenewalChoiceTwo.getText();
                        values[17] = assuranceLabel.getText();
                        values[18] = takeoverChoice.getText();
                        values[19] = creditTakeoverBranchChoice.getText();
                        values[20] = debitFieldGroup.getRegionCodeChoice().getText();
                        values[21] = debitFieldGroup.getMobileNumberField().getValue();
                        values[22] = Boolean.valueOf(debitFieldGroup.getNotProvidedCheckbox().isState()).toString();

                        // valtozok és sor értékek feltöltése
                        cardValues.addElement(values);
                        // kérdezés hogy komplett rekord-e
                        showConfirmDialogWithText("question", null, "question", new String[]{
                            "yes", "no"
                        });
                    }
                }
            } else if (action.equals("back")) {
                showPage(14);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privCreditPage) {
            if (action.equals("go")) {
                if (privCreditPage.validateFields()) {
                    try {
                        // The requested credit amount must not be below maxAmountField. Both
                        // values are parsed with the shared amount format and cut to whole numbers
                        // by longValue. So 100.9 against 100.2 compares as 100 against 100 and
                        // passes, while 150000 against 200000 marks the field and warns. Text the
                        // format cannot parse throws; the catch below only logs it, so the page
                        // stays open with no dialog.
                        if (((NumberFormat) resources.getObject("format.amount")).parse(creditAmountDemandField.getValue().trim()).longValue() < ((NumberFormat) resources.getObject("format.amount")).parse(maxAmountField.getValue().trim()).longValue()) {
                            maxAmountField.setBackground((Color) resources.getObject("color.textfield.error"));
                            showDialog("warning", "errormincrdtamount", new String[]{
                                "ok"
                            });
                        } else {
                            maxAmountField.setBackground((Color) resources.getObject("color.textfield.background"));
                            // -- modosítás --
                            if (editingFlag) {
                                cardValues.removeElementAt(debitSelectedIndex);
                                cardNodes.removeElementAt(debitSelectedIndex);
                                editingFlag = false;
                            }

                            SimpleNode node = new SimpleNode();
                            copyPageFields(privPage, node, cardFieldKeys);
                            copyPageFields(privMainCardPage, node, cardFieldKeys);
                            copyPageFields(privMainCard1Page, node, cardFieldKeys);
                            copyPageFields(privCreditPage, node, cardFieldKeys);
                            cardNodes.addElement(node);

                            // F/CREDIT layout, 25 entries. Index 19 joins the region label and the
                            // mobile number, and it is split at two characters on restore.
                            String values[] = new String[25];
                            values[0] = cardChoiceChoiceTwo.getText();
                            values[1] = cardChoiceChoiceTwo.getSelectedValue();
                            values[2] = cardKindChoice.getText();
                            values[3] = cardKindChoice.getSelectedValue();
                            values[4] = cardKindChoiceD.getText();
                            values[5] = cardKindChoiceD.getSelectedValue();
                            values[6] = debitLimitField.getValue();
                            values[7] = debitFeeField.getValue();
                            values[8] = debitNoteField.getValue();
                            values[9] = requestModeChoice.getText();

                            values[10] = cautionAmountField.getValue();

                            values[11] = cautionCoverTypeChoice.getText();
                            values[12] = cautionDepositNumberField.getValue();
                            values[13] = cautionDepositAmountField.getValue();
                            values[14] = cautionCurrencyChoiceTwo.getText();
                            values[15] = cautionPeriodChoiceTwo.getText();
                            values[16] = cautionRenewalChoiceTwo.getText();
                            values[17] = assuranceLabel.getText();
                            values[18] = askChoice.getText();
                            // The two parts are joined without a separator; the basePage21 restore
                            // depends on a two-character region label.
                            values[19] = regionCodeChoice.getText() + mobileServiceNumberField.getValue();
                            values[20] = takeoverChoice.getText();
                            values[21] = creditTakeoverBranchChoice.getText();

                            values[22] = creditAmountDemandField.getValue();
                            values[23] = maxAmountField.getValue();
                            values[24] = creditOptionChoice.getText();
                            // valtozok és sor értékek feltöltése
                            cardValues.addElement(values);
                            // kérdezés hogy komplett rekord-e
                            showConfirmDialogWithText("question", null, "question", new String[]{
                                "yes", "no"
                            });

                        }
                    } catch (Exception exception) {
                        Debug.log("Hiba : " + exception);
                    }
                }
            } else if (action.equals("back")) {
                showPage(15);
            }
            if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privAssociatedCardPage) {
            if (action.equals("go")) {
                if (privAssociatedCardPage.validateFields()) {
                    IDateFormat dateFormat = (IDateFormat) resources.getObject("format.date");
                    Date date = null;
                    try {
                        date = dateFormat.parse(partnerBirthDateField.getValue());
                    } catch (Exception exception) {
                        Debug.log("date: ", exception);
                    }
                    // The same rule as on basePage8: a date after context.currentDate keeps the
                    // page open.
                    if (context.startTime.before(date)) {
                        showDialog("warning", "notdateinfuture", new String[]{
                            "ok"
                        });
                        return;
                    }
                    showPage(18);
                }
            } else if (action.equals("back")) {
                // Back follows the card kind the same way as on basePage15.
                if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                    showPage(26);
                } else if (cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
                    showPage(13);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privAssociatedCard1Page) {
            if (action.equals("go")) {
                if (privAssociatedCard1Page.validateFields()) {
                    // For CREDIT the flow continues to page 19 and the record is saved on
                    // basePage19. For DEBIT it is saved here.
                    if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                        showPage(19);
                    } else if (cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
                        // -- modosítás --
                        if (editingFlag) {
                            cardValues.removeElementAt(debitSelectedIndex);
                            cardNodes.removeElementAt(debitSelectedIndex);
                            editingFlag = false;
                        }

                        SimpleNode node = new SimpleNode();
                        copyPageFields(privPage, node, cardFieldKeys);
                        copyPageFields(privAssociatedCardPage, node, cardFieldKeys);
                        copyPageFields(privAssociatedCard1Page, node, cardFieldKeys);
                        cardNodes.addElement(node);

                        // T/DEBIT layout, 24 entries. Index 17 is the assurance card choice, and
                        // index 18 is the assurance label text, restored into assuranceAChoice.
                        String values[] = new String[24];
                        values[0] = cardChoiceChoiceTwo.getText();
                        values[1] = cardChoiceChoiceTwo.getSelectedValue();
                        values[2] = cardKindChoice.getText();
                        values[3] = cardKindChoice.getSelectedValue();
                        values[4] = cardKindChoiceD.getText();
                        values[5] = cardKindChoiceD.getSelectedValue();
                        values[6] = partnerNameOnCardTwoField.getValue();
                        values[7] = partnerSureNameField.getValue();
                        values[8] = partnerForeNameField.getValue();
                        values[9] = partnerMaidenNameField.getValue();
                        values[10] = partnerMothersNameField.getValue();
                        values[11] = partnerBirthPlaceField.getValue();
                        values[12] = partnerBirthDateField.getValue();
                        values[13] = partnerIdTypeChoice.getText();
                        values[14] = partnerCitizenshipField.getValue();
                        values[15] = partnerIdentifierTwoField.getValue();
                        values[16] = partnerPassportIdTwoField.getValue();

                        values[17] = assuranceCardChoice.getText();
                        values[18] = assuranceALabel.getText();
                        values[19] = takeoverAChoice.getText();
                        values[20] = creditTakeoverBranchChoiceA.getText();

                        values[21] = creditFieldGroup.getRegionCodeChoice().getText();
                        values[22] = creditFieldGroup.getMobileNumberField().getValue();
                        values[23] = Boolean.valueOf(creditFieldGroup.getNotProvidedCheckbox().isState()).toString();

                        // valtozok és sor értékek feltöltése
                        cardValues.addElement(values);
                        // kérdezés hogy komplett rekord-e
                        showConfirmDialogWithText("question", null, "question", new String[]{
                            "yes", "no"
                        });
                    }
                }
            } else if (action.equals("back")) {
                showPage(17);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privAssociatedCreditPage) {
            if (action.equals("go")) {
                if (privAssociatedCreditPage.validateFields()) {
                    if (editingFlag) {
                        cardValues.removeElementAt(debitSelectedIndex);
                        cardNodes.removeElementAt(debitSelectedIndex);
                        editingFlag = false;
                    }

                    SimpleNode node = new SimpleNode();
                    copyPageFields(privPage, node, cardFieldKeys);
                    copyPageFields(privAssociatedCardPage, node, cardFieldKeys);
                    copyPageFields(privAssociatedCard1Page, node, cardFieldKeys);
                    copyPageFields(privAssociatedCreditPage, node, cardFieldKeys);
                    cardNodes.addElement(node);

                    // T/CREDIT layout, 23 entries. Compared with the T/DEBIT layout, index 17 is
                    // already the assurance label text, and indexes 20 to 22 hold the two extra
                    // fields and the credit option.
                    String values[] = new String[23];
                    values[0] = cardChoiceChoiceTwo.getText();
                    values[1] = cardChoiceChoiceTwo.getSelectedValue();
                    values[2] = cardKindChoice.getText();
                    values[3] = cardKindChoice.getSelectedValue();
                    values[4] = cardKindChoiceD.getText();
                    values[5] = cardKindChoiceD.getSelectedValue();
                    values[6] = partnerNameOnCardTwoField.getValue();
                    values[7] = partnerSureNameField.getValue();
                    values[8] = partnerForeNameField.getValue();
                    values[9] = partnerMaidenNameField.getValue();
                    values[10] = partnerMothersNameField.getValue();
                    values[11] = partnerBirthPlaceField.getValue();
                    values[12] = partnerBirthDateField.getValue();
                    values[13] = partnerIdTypeChoice.getText();
                    values[14] = partnerCitizenshipField.getValue();
                    values[15] = partnerIdentifierTwoField.getValue();
                    values[16] = partnerPassportIdTwoField.getValue();

                    values[17] = assuranceALabel.getText();
                    values[18] = takeoverAChoice.getText();
                    values[19] = creditTakeoverBranchChoiceA.getText();
                    values[20] = mainCardHolderNameField.getValue();
                    values[21] = mainCardNumberField.getValue();
                    values[22] = partnerCreditOptionChoice.getText();

                    cardValues.addElement(values);
                    // kérdezés hogy komplett rekord-e
                    showConfirmDialogWithText("question", null, "question", new String[]{
                        "yes", "no"
                    });
                }
            } else if (action.equals("back")) {
                showPage(18);
            }
            if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privSummaryPage) {
            if (action.equals("go")) {
                if (state == 1) {
                    showPage(44);
                } else {
                    showPage(21);
                }
            } else if (action.equals("sendtobank")) {
                SimpleNode node = buildRequestNode();
                SimpleNode transactions = new SimpleNode();
                transactions.set("transactionRequest", node);
                context.requestNode.set("transactions", transactions);
                if (currentTransactionNode != null) {
                    transactions.set("transactionId", currentTransactionNode.get("transactionId"));
                }

                doRequest2("cardRequest");
            } else if (action.equals("delete")) {
                showConfirmDialogWithText("delquestion", null, "delquestion", new String[]{
                    "yesd", "nod"
                });
            } else if (action.equals("new")) {
                // New records start with these three buttons hidden.
                firstActionButton.setVisible(false);
                debitLink1Button.setVisible(false);
                debitLink2Button.setVisible(false);

                populateThirdPage();
                // The card type choice is refilled from the dictionary for every new record.
                removeCardsFromChoice(context.getDictionaryCache().getValues(dictionaryKeysC[1]), cardKindChoiceD);
                showPage(13);
                // editingFlag is cleared so that the next save appends instead of replacing a row.
                editingFlag = false;
            } else if (action.equals("cancel")) {
                context.mainApplet.showBaseView();
            } else if (action.equals("alter") || action.equals("view")) {
                editingFlag = true;
                debitSelectedIndex = cardTableJ.getFirstSelected();

                // The layout of a stored row depends on two codes. Index 1 is the code of
                // cardChoiceChoiceTwo and index 3 is the code of cardKindChoice. Each pair was
                // written by a different save branch: "F"/"DEBIT" by assurancePage (23 entries),
                // "F"/"CREDIT" by basePage17 (25 entries), "T"/"DEBIT" by assuranceAPage (24
                // entries) and "T"/"CREDIT" by basePage19 (23 entries). A change to one of those
                // arrays must be mirrored in the matching branch here. A row with any other pair
                // restores nothing, but the page still opens.
                if (((String[]) cardValues.elementAt(debitSelectedIndex))[1].equals("F")) {
                    if (((String[]) cardValues.elementAt(debitSelectedIndex))[3].equals("DEBIT")) {
                        // Kind first, then card type, each followed by its event, then the rest of
                        // the fields. All four branches keep this order so the events run before
                        // the stored values are written.
                        cardKindChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[2]);
                        onChoiceChanged(privPage, "cardkind");
                        cardKindChoiceD.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[4]);
                        onChoiceChanged(privPage, "cardtype");
                        cardChoiceChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[0]);
                        debitLimitField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[6]);
                        debitFeeField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[7]);
                        debitNoteField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[8]);
                        requestModeChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[9]);
                        // The request mode and cover events fire only for non-blank stored labels,
                        // the same way as for the cover on basePage10.
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[9].trim().length() > 0) {
                            onChoiceChanged(privMainCardPage, "cardreqmodpm");
                        }

                        cardAccountChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[10]);
                        cautionCoverTypeChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[11]);
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[11].trim().length() > 0) {
                            onChoiceChanged(privMainCardPage, "cardcollpm");
                        }

                        cautionDepositNumberField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[12]);
                        cautionDepositAmountField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[13]);
                        cautionCurrencyChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[14]);
                        cautionPeriodChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[15]);
                        cautionRenewalChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[16]);
                        assuranceChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[17]);

                        takeoverChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[18]);
                        onChoiceChanged(privMainCard1Page, "takeoverm");

                        creditTakeoverBranchChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[19]);

                        debitFieldGroup.getRegionCodeChoice().selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[20]);
                        debitFieldGroup.getMobileNumberField().setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[21]);
                        debitFieldGroup.getNotProvidedCheckbox().setState(Boolean.valueOf(((String[]) cardValues.elementAt(debitSelectedIndex))[22]).booleanValue());
                        onCheckboxChanged(privMainCard1Page, debitFieldGroup.getNotProvidedCheckbox().getName());
                    } else if (((String[]) cardValues.elementAt(debitSelectedIndex))[3].equals("CREDIT")) {
                        cardKindChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[2]);
                        onChoiceChanged(privPage, "cardkind");
                        cardKindChoiceD.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[4]);
                        onChoiceChanged(privPage, "cardtype");
                        cardChoiceChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[0]);
                        debitLimitField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[6]);
                        debitFeeField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[7]);
                        debitNoteField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[8]);
                        requestModeChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[9]);
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[9].trim().length() > 0) {
                            onChoiceChanged(privMainCardPage, "cardreqmodpm");
                        }

                        cautionAmountField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[10]);
                        cautionCoverTypeChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[11]);
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[11].trim().length() > 0) {
                            onChoiceChanged(privMainCardPage, "cardcollpm");
                        }

                        cautionDepositNumberField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[12]);
                        cautionDepositAmountField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[13]);
                        cautionCurrencyChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[14]);
                        cautionPeriodChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[15]);
                        cautionRenewalChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[16]);
                        assuranceChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[17]);
                        askChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[18]);
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[18].trim().length() > 0) {
                            onChoiceChanged(privMainCard1Page, "smspa");
                        }

                        // Index 19 holds the region code label followed directly by the mobile
                        // number, as joined on basePage17. It is split back by position, so the
                        // round trip holds only for two-character region labels. For example, "30"
                        // + "1234567" is stored as "301234567" and restored as "30" and "1234567".
                        // A stored value of two characters or fewer leaves both fields as they
                        // are.
                        if (((String[]) cardValues.elementAt(debitSelectedIndex))[19].length() > 2) {
                            regionCodeChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[19].substring(0, 2));
                            onChoiceChanged(privMainCard1Page, "regiocodepa");
                            mobileServiceNumberField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[19].substring(2));
                        }

                        takeoverChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[20]);
                        onChoiceChanged(privMainCard1Page, "takeoverm");

                        creditTakeoverBranchChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[21]);

                        creditAmountDemandField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[22]);
                        maxAmountField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[23]);
                        creditOptionChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[24]);
                    }
                } else if (((String[]) cardValues.elementAt(debitSelectedIndex))[1].equals("T")) {
                    if (((String[]) cardValues.elementAt(debitSelectedIndex))[3].equals("DEBIT")) {
                        cardKindChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[2]);
                        onChoiceChanged(privPage, "cardkind");
                        cardKindChoiceD.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[4]);
                        onChoiceChanged(privPage, "cardtype");
                        cardChoiceChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[0]);
                        partnerNameOnCardTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[6]);
                        partnerSureNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[7]);
                        partnerForeNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[8]);
                        partnerMaidenNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[9]);
                        partnerMothersNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[10]);
                        partnerBirthPlaceField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[11]);
                        partnerBirthDateField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[12]);
                        partnerIdTypeChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[13]);
                        partnerCitizenshipField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[14]);
                        partnerIdentifierTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[15]);
                        partnerPassportIdTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[16]);
                        assuranceCardChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[17]);

                        assuranceAChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[18]);
                        takeoverAChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[19]);

                        onChoiceChanged(privAssociatedCard1Page, "takeovera");

                        creditTakeoverBranchChoiceA.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[20]);

                        creditFieldGroup.getRegionCodeChoice().selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[21]);
                        creditFieldGroup.getMobileNumberField().setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[22]);
                        creditFieldGroup.getNotProvidedCheckbox().setState(Boolean.valueOf(((String[]) cardValues.elementAt(debitSelectedIndex))[23]).booleanValue());
                        onCheckboxChanged(privAssociatedCard1Page, creditFieldGroup.getNotProvidedCheckbox().getName());
                    } else if (((String[]) cardValues.elementAt(debitSelectedIndex))[3].equals("CREDIT")) {
                        cardKindChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[2]);
                        onChoiceChanged(privPage, "cardkind");
                        cardKindChoiceD.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[4]);
                        onChoiceChanged(privPage, "cardtype");
                        cardChoiceChoiceTwo.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[0]);
                        partnerNameOnCardTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[6]);
                        partnerSureNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[7]);
                        partnerForeNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[8]);
                        partnerMaidenNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[9]);
                        partnerMothersNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[10]);
                        partnerBirthPlaceField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[11]);
                        partnerBirthDateField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[12]);
                        partnerIdTypeChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[13]);
                        partnerCitizenshipField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[14]);
                        partnerIdentifierTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[15]);
                        partnerPassportIdTwoField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[16]);

                        assuranceAChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[17]);
                        takeoverAChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[18]);
                        onChoiceChanged(privAssociatedCard1Page, "takeovera");

                        creditTakeoverBranchChoiceA.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[19]);

                        mainCardHolderNameField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[20]);
                        mainCardNumberField.setValue(((String[]) cardValues.elementAt(debitSelectedIndex))[21]);
                        partnerCreditOptionChoice.selectItemByText(((String[]) cardValues.elementAt(debitSelectedIndex))[22]);
                    }
                }

                // In state 3 or 1, certCheckbox is marked on every restore, whatever was stored.
                if (state == 3 || state == 1) {
                    certCheckbox.setState(true);
                }
                if (action.equals("view")) {
                    showPage(37);
                } else {
                    showPage(13);
                }
            }
        } else if (page == privPopulation1Page) {
            if (action.equals("go")) {
                if (privPopulation1Page.validateFields()) {
                    if (validateShortDate(flatUseStartDateField)) {
                        showPage(22);
                    }
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privPopulation2Page) {
            if (action.equals("go")) {
                if (privPopulation2Page.validateFields()) {
                    // The e-mail is optional, but a non-blank value must pass checkEmailField. On
                    // failure the field is marked and focused, and the page stays open.
                    if ((!emailField.getValue().trim().equals("")) && checkEmailField(emailField) || emailField.getValue().trim().equals("")) {
                        if (validateShortDate(workStartDateField) && validateShortDate(workPreviousPeriodField)) {
                            dirtyFlag = true;
                            // After this page, alternateFlag leads to page 23; otherwise
                            // creditSelected leads to page 24; otherwise the flow goes back to the
                            // list on page 20.
                            if (alternateFlag) {
                                showPage(23);
                            } else {
                                if (creditSelected) {
                                    showPage(24);
                                } else {
                                    showPage(20);
                                }
                            }
                        }
                    } else {

                        emailField.setBackground((Color) resources.getObject("color.textfield.error"));
                        emailField.requestFocus();
                    }
                }
            } else if (action.equals("back")) {
                showPage(21);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privPopulation3Page) {
            if (action.equals("go")) {
                // A value of "0" makes flagChoiceField optional. This has to be set before
                // checkFields runs.
                if (flagChoiceField.getValue().trim().equals("0")) {
                    flagChoiceField.setRequired(false);
                } else {
                    flagChoiceField.setRequired(true);
                }
                if (privPopulation3Page.validateFields()) {
                    carCreditFlag = true;
                    // With creditSelected, one more page follows and the common data is built
                    // there. Otherwise it is built here from three pages.
                    if (creditSelected) {
                        showPage(24);
                    } else {
                        commonNode = new SimpleNode();
                        copyPageFields(privPopulation1Page, commonNode, loanFieldsMap);
                        copyPageFields(privPopulation2Page, commonNode, loanFieldsMap);
                        copyPageFields(privPopulation3Page, commonNode, loanFieldsMap);
                        onTableRowSelected(privSummaryPage, cardTableJ, 0);
                        showPage(20);
                    }
                }
            } else if (action.equals("back")) {
                showPage(22);
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privPopulation4Page) {
            if (action.equals("go")) {

                if (privPopulation4Page.validateFields()) {
                    commonNode = new SimpleNode();
                    copyPageFields(privPopulation1Page, commonNode, loanFieldsMap);
                    copyPageFields(privPopulation2Page, commonNode, loanFieldsMap);
                    copyPageFields(privPopulation3Page, commonNode, loanFieldsMap);
                    copyPageFields(privPopulation4Page, commonNode, loanFieldsMap);
                    // extraDataCompleted is set only here, after the fourth page passes
                    // checkFields.
                    extraDataCompleted = true;
                    onTableRowSelected(privSummaryPage, cardTableJ, 0);
                    showPage(20);
                }
            } else if (action.equals("back")) {
                // Back mirrors the forward path from basePage23: page 23 with alternateFlag,
                // otherwise page 22.
                if (alternateFlag) {
                    showPage(23);
                } else {
                    showPage(22);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            }
        } else if (page == privBackViewPage) {
            if (action.equals("ok")) {
                resetByState();
                context.mainApplet.showBaseView();
            }
            if (action.equals("print")) {
                doRequest2("generatePrintDocument");
            }
        } else if (page == privCreditInfoPage) {
            if (action.equals("go")) {
                // Only codes "F" and "T" move on; any other code keeps this page open.
                if (cardChoiceChoiceTwo.getSelectedValue().equals("F")) {
                    showPage(14);
                } else if (cardChoiceChoiceTwo.getSelectedValue().equals("T")) {
                    showPage(17);
                }
            } else if (action.equals("cancel")) {
                if (!summaryReached) {
                    context.mainApplet.showBaseView();
                } else {
                    showPage(20);
                }
            } else if (action.equals("workcertlink")) {
                openUrlWithId(ccWclpValue, ccWclpKey);
            } else if (action.equals("back")) {
                showPage(13);
            }
        }
    }

/**
 * Drives one card request through three form variants (first, second and third form), each with
 * its own dictionary keys, pages, checkboxes and summary table. It keeps a list of card entries,
 * sends the request, and then dispatches the stored transaction.
 */
    SummaryPage feeSummaryPage;
    SummaryPage summaryPageH;
    SummaryPage summaryPageI;
    SummaryPage summaryPageU;
    ILabel bookTitleLabel;
    ILabel bookFooterLabel;
    ILabel bookCustomerNameLabel;
    ILabel bookSentTimeLabel;
    ILabel bookCardCountLabel;
    ILabel altTitleLabel;
    ILabel altFooterLabel;
    ILabel altSentTimeLabel;
    ILabel altCustomerNameLabel;
    ILabel altCardCountLabel;
    String dcLnkpValue;
    String dcLnkpKey;
    IBitmapButton altBackButton;
    IBitmapButton bookOkButton;
    boolean signEnabled;
    boolean bookEnabled;
    
    /**
     * Unknown dialog ids or answers do nothing.
     */
    @Override
    public void onMessageBoxResult(final String dialogId, final String answer) {
        if (dialogId.equals("canceldialog")) {
            if (answer.equals("yes")) {
                this.context.mainApplet.showBaseView();
            }
            else if (answer.equals("no")) {
            }
        }
        else if (dialogId.equals("question")) {
            // "yes" resets the state and returns to the form's entry page; "no" keeps the inputs
            // and opens the summary page.
            if (answer.equals("yes")) {
                this.summaryReached = true;
                this.resetByState();
                if (this.context.isTypeB()) {
                    this.clearInputs();
                }
                final String[] cardListRow = new String[2];
                this.cardListTable.clearAllRows();
                final String[] tableJRow = new String[4];
                this.cardTableJ.clearAllRows();
                final String[] tableLRow = new String[4];
                this.cardTableL.clearAllRows();
                // Each form shows different columns of the same cardValues entry. The delete
                // branch matches on the first two shown columns, so the two mappings must change
                // together.
                for (int i = 0; i < this.cardValues.size(); ++i) {
                    if (this.context.isTypeB()) {
                        // First form: columns come from indexes 0 and 2.
                        cardListRow[0] = ((String[])this.cardValues.elementAt(i))[0];
                        cardListRow[1] = ((String[])this.cardValues.elementAt(i))[2];
                        this.cardListTable.addRow(cardListRow);
                    }
                    else if (this.context.isTypeC()) {
                        // Second form: indexes 2, 4, 1, 3 in that order; delete matches indexes 2
                        // and 4.
                        tableLRow[0] = ((String[])this.cardValues.elementAt(i))[2];
                        tableLRow[1] = ((String[])this.cardValues.elementAt(i))[4];
                        tableLRow[2] = ((String[])this.cardValues.elementAt(i))[1];
                        tableLRow[3] = ((String[])this.cardValues.elementAt(i))[3];
                        this.cardTableL.addRow(tableLRow);
                        // These buttons are enabled inside the loop, so on "yes" they only change
                        // when at least one card entry exists.
                        this.chargePrevButton.setEnabled(true);
                        this.chargeAddButton.setEnabled(true);
                    }
                    else if (this.context.isTypeA()) {
                        // Third form: indexes 4, 6, 3, 5 in that order; delete matches indexes 4
                        // and 6.
                        tableJRow[0] = ((String[])this.cardValues.elementAt(i))[4];
                        tableJRow[1] = ((String[])this.cardValues.elementAt(i))[6];
                        tableJRow[2] = ((String[])this.cardValues.elementAt(i))[3];
                        tableJRow[3] = ((String[])this.cardValues.elementAt(i))[5];
                        this.cardTableJ.addRow(tableJRow);
                        this.bookPrevButton.setEnabled(true);
                        this.bookAddButton.setEnabled(true);
                        // These three buttons are hidden only on the "yes" path.
                        this.firstActionButton.setVisible(false);
                        this.debitLink1Button.setVisible(false);
                        this.debitLink2Button.setVisible(false);
                    }
                }
                // For the first form, clearInputs runs again after the table rebuild, just before
                // page 0 is shown.
                if (this.context.isTypeB()) {
                    this.clearInputs();
                    this.showPage(0);
                }
                else if (this.context.isTypeC()) {
                    this.populateSecondPage();
                    this.showPage(4);
                }
                else if (this.context.isTypeA()) {
                    this.populateThirdPage();
                    this.showPage(13);
                }
            }
            else if (answer.equals("no")) {
                // Unlike "yes", this path neither calls resetByState nor clears inputs. The
                // summary buttons are enabled even when cardValues is empty.
                this.summaryReached = true;
                final String[] cardListRow = new String[2];
                this.cardListTable.clearAllRows();
                final String[] tableJRow = new String[4];
                this.cardTableJ.clearAllRows();
                final String[] tableLRow = new String[4];
                this.cardTableL.clearAllRows();
                for (int j = 0; j < this.cardValues.size(); ++j) {
                    if (this.context.isTypeB()) {
                        cardListRow[0] = ((String[])this.cardValues.elementAt(j))[0];
                        cardListRow[1] = ((String[])this.cardValues.elementAt(j))[2];
                        this.cardListTable.addRow(cardListRow);
                    }
                    else if (this.context.isTypeC()) {
                        tableLRow[0] = ((String[])this.cardValues.elementAt(j))[2];
                        tableLRow[1] = ((String[])this.cardValues.elementAt(j))[4];
                        tableLRow[2] = ((String[])this.cardValues.elementAt(j))[1];
                        tableLRow[3] = ((String[])this.cardValues.elementAt(j))[3];
                        this.cardTableL.addRow(tableLRow);
                    }
                    else if (this.context.isTypeA()) {
                        tableJRow[0] = ((String[])this.cardValues.elementAt(j))[4];
                        tableJRow[1] = ((String[])this.cardValues.elementAt(j))[6];
                        tableJRow[2] = ((String[])this.cardValues.elementAt(j))[3];
                        tableJRow[3] = ((String[])this.cardValues.elementAt(j))[5];
                        this.cardTableJ.addRow(tableJRow);
                    }
                }
                if (this.context.isTypeB()) {
                    this.cardListTable.selectRowNotify(0);
                    // In state 1 the same button is labelled OK instead of Cancel. The same rule
                    // is repeated for each form's summary page.
                    if (this.state == 1) {
                        this.kkvSummaryCancelButton.setLabel(this.resources.getString("common.button.ok"));
                    }
                    else {
                        this.kkvSummaryCancelButton.setLabel(this.resources.getString("common.button.cancel"));
                    }
                    // Summary pages are 2, 9 and 20 for the first, second and third form.
                    this.showPage(2);
                }
                else if (this.context.isTypeC()) {
                    this.cardTableL.selectRowNotify(0);
                    this.chargePrevButton.setEnabled(true);
                    this.chargeAddButton.setEnabled(true);
                    if (this.state == 1) {
                        this.egyenivSummaryCancelButton.setLabel(this.resources.getString("common.button.ok"));
                    }
                    else {
                        this.egyenivSummaryCancelButton.setLabel(this.resources.getString("common.button.cancel"));
                    }
                    this.showPage(9);
                }
                else if (this.context.isTypeA()) {
                    this.cardTableJ.selectRowNotify(0);
                    this.bookPrevButton.setEnabled(true);
                    this.bookAddButton.setEnabled(true);
                    if (this.state == 1) {
                        this.privCancelButton.setLabel(this.resources.getString("common.button.ok"));
                    }
                    else {
                        this.privCancelButton.setLabel(this.resources.getString("common.button.cancel"));
                    }
                    this.showPage(20);
                }
            }
        }
        else if (dialogId.equals("delquestion") && answer.equals("yesd")) {
            // Only "yesd" on "delquestion" deletes. The entry is matched by comparing the first
            // two shown table columns with the same cardValues indexes used to build the rows.
            for (int k = 0; k < this.cardValues.size(); ++k) {
                if (this.context.isTypeC()) {
                    if (((String[])this.cardValues.elementAt(k))[2].equals((String)this.cardTableL.getFirstSelectedValues()[0]) && ((String[])this.cardValues.elementAt(k))[4].equals((String)this.cardTableL.getFirstSelectedValues()[1])) {
                        // The same index is removed from both vectors to keep them aligned.
                        this.cardValues.removeElementAt(k);
                        this.cardNodes.removeElementAt(k);
                        // Stops at the first match, so an entry with a duplicate column pair stays
                        // in the list.
                        break;
                    }
                }
                else if (this.context.isTypeA()) {
                    if (((String[])this.cardValues.elementAt(k))[4].equals((String)this.cardTableJ.getFirstSelectedValues()[0]) && ((String[])this.cardValues.elementAt(k))[6].equals((String)this.cardTableJ.getFirstSelectedValues()[1])) {
                        this.cardValues.removeElementAt(k);
                        this.cardNodes.removeElementAt(k);
                        break;
                    }
                }
                else if (this.context.isTypeB() && ((String[])this.cardValues.elementAt(k))[0].equals((String)this.cardListTable.getFirstSelectedValues()[0]) && ((String[])this.cardValues.elementAt(k))[2].equals((String)this.cardListTable.getFirstSelectedValues()[1])) {
                    this.cardValues.removeElementAt(k);
                    this.cardNodes.removeElementAt(k);
                    break;
                }
            }
            if (this.context.isTypeC()) {
                this.cardTableL.removeRow(this.cardTableL.getFirstSelected());
                this.onTableRowSelected(this.egyenivSummaryPage, this.cardTableL, 0);
                // o(0) is only called while f() is above zero. The same guard is repeated for the
                // other two forms.
                if (this.cardTableL.getRowCount() > 0) {
                    this.cardTableL.selectRowNotify(0);
                }
            }
            else if (this.context.isTypeA()) {
                this.cardTableJ.removeRow(this.cardTableJ.getFirstSelected());
                this.onTableRowSelected(this.privPopulation1Page, this.cardTableJ, 0);
                if (this.cardTableJ.getRowCount() > 0) {
                    this.cardTableJ.selectRowNotify(0);
                }
            }
            else if (this.context.isTypeB()) {
                this.cardListTable.removeRow(this.cardListTable.getFirstSelected());
                this.onTableRowSelected(this.kkvSummaryPage, this.cardListTable, 0);
                if (this.cardListTable.getRowCount() > 0) {
                    this.cardListTable.selectRowNotify(0);
                }
            }
        }
    }
    
    /**
     * Fills the first form's choices from dictionary entries that must already be loaded. It
     * clears inputs first.
     */
    private void populateFirstPage() {
        this.clearInputs();
        final String[][] a = this.context.getDictionaryCache().getValues(CardRequest.dictionaryKeysA[0]);
        this.cardTypeChoice.clear();
        for (int i = 0; i < a.length; ++i) {
            if (this.isAllowed(a[i][3])) {
                // Only allowed entries with code "C" or "CE" are listed; other codes are skipped.
                // The label is the code plus column 1, with a space only for "C": "C"+"Gold" gives
                // "C Gold", "CE"+"Gold" gives "CEGold".
                if (a[i][0].equals("C")) {
                    this.cardTypeChoice.addItem(a[i][2], a[i][0] + " " + a[i][1]);
                }
                else if (a[i][0].equals("CE")) {
                    this.cardTypeChoice.addItem(a[i][2], a[i][0] + a[i][1]);
                }
            }
        }
        this.fillChoice(CardRequest.dictionaryKeysA[2], this.deliveryBranchChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysA[4], this.deliveryModeChoice, 0, 1);
        final String[][] a2 = this.context.getDictionaryCache().getValues(CardRequest.dictionaryKeysA[3]);
        for (int j = 0; j < a2.length; ++j) {
            // The first CRDKKV entry wins because of the break. The similar loops in the other
            // populate methods have no break, so there the last match wins.
            if (a2[j][0].equals("CRDKKV")) {
                this.crdkkvValue = a2[j][1];
                this.crdkkvKey = a2[j][0];
                break;
            }
        }
        // Comes after this choice is filled, so it applies to the filled entries.
        this.deliveryModeChoice.selectByValue("B");
        // The dictionary key is set before refresh() so the refresh uses it. The same order is
        // kept in the other populate methods.
        this.cardFieldGroup.loadRegionCodes(CardRequest.dictionaryKeysA[5]);
        this.cardFieldGroup.updateEnabled();
    }
    
    /**
     * Repopulates the second form. It resets its pages and rebuilds choices from dictionary
     * entries that must already be loaded.
     */
    private void populateSecondPage() {
        this.egyenivPage.resetAll();
        this.egyenivMainCardPage.resetAll();
        this.egyenivMainCard1Page.resetAll();
        this.egyenivAssociatedCardPage.resetAll();
        this.egyenivAssociatedCard1Page.resetAll();
        // While dirtyFlag is set, these two pages keep their inputs.
        if (!this.dirtyFlag) {
            this.egyenivPopulation1Page.resetAll();
            this.egyenivPopulation3Page.resetAll();
        }
        // An empty summary table (f() of zero or less) means no entries.
        if (this.cardTableL.getRowCount() <= 0) {
            this.summaryReached = false;
        }
        else {
            this.summaryReached = true;
        }
        final String[][] a = this.context.getDictionaryCache().getValues(CardRequest.dictionaryKeysB[0]);
        this.egyenivCardChoice.clear();
        for (int i = 0; i < a.length; ++i) {
            // Only VF and VT are added, with the leading letter dropped as the value: "VF" gives
            // "F" and "VT" gives "T".
            if (a[i][0].equals("VF") || a[i][0].equals("VT")) {
                this.egyenivCardChoice.addItem(a[i][1], a[i][0].substring(1));
            }
        }
        final String[][] a2 = this.context.getDictionaryCache().getValues(CardRequest.dictionaryKeysB[1]);
        this.cardChoiceList.clear();
        for (int j = 0; j < a2.length; ++j) {
            if (this.isAllowed(a2[j][3])) {
                if (a2[j][0].equals("C")) {
                    this.cardChoiceList.addItem(a2[j][2], a2[j][0] + " " + a2[j][1]);
                }
                else if (a2[j][0].equals("CE")) {
                    this.cardChoiceList.addItem(a2[j][2], a2[j][0] + a2[j][1]);
                }
            }
        }
        this.fillChoice(CardRequest.dictionaryKeysB[3], this.cautionCoverChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[4], this.cautionCurrencyChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[5], this.cautionPeriodChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[6], this.cautionRenewalChoice, 0, 1);
        // "1" is yes and "0" is no for this choice.
        this.askChoice.addItem(this.resources.getString("CardRequest.cb.value.ask.yes"), "1");
        this.askChoice.addItem(this.resources.getString("CardRequest.cb.value.ask.no"), "0");
        this.fillChoice(CardRequest.dictionaryKeysB[8], this.cardKindChoiceA, 0, 1);
        // One dictionary key feeds two choices; the same holds for the pairs below that share a
        // key.
        this.fillChoice(CardRequest.dictionaryKeysB[8], this.cardChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[9], this.takeoverBranchChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[9], this.takeoverBranchChoiceA, 0, 1);
        final String[][] a3 = this.context.getDictionaryCache().getValues(CardRequest.dictionaryKeysB[10]);
        for (int k = 0; k < a3.length; ++k) {
            // No break, so if a key appears more than once its last entry is kept.
            if (a3[k][0].equals("DCEVBETETIKK")) {
                this.dcEvbEtetikkValue = a3[k][1];
                this.dcEvbEtetikkKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCEVBIZTCS")) {
                this.dcEvbIztcsValue = a3[k][1];
                this.dcEvbIztcsKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCMILP")) {
                this.dcMilpValue = a3[k][1];
                this.dcMilpKey = a3[k][0];
            }
            else if (a3[k][0].equals("CCMILP")) {
                this.ccMilpValue = a3[k][1];
                this.ccMilpKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCLNKP")) {
                this.dcLnkpValue = a3[k][1];
                this.dcLnkpKey = a3[k][0];
            }
            else if (a3[k][0].equals("CCLNKP")) {
                this.ccLnkpValue = a3[k][1];
                this.ccLnkpKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCEVBETETIKK")) {
                this.dcBetetikkValue = a3[k][1];
                this.dcBetetikkKey = a3[k][0];
            }
            else if (a3[k][0].equals("DCEVBIZTCS")) {
                this.dcBizTcsValue = a3[k][1];
                this.dcBizTcsKey = a3[k][0];
            }
        }
        this.fillChoice(CardRequest.dictionaryKeysB[11], this.maritalStatusChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[12], this.flatStatusChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[13], this.qualificationChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[14], this.jobChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[15], this.otherBankCardChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[16], this.otherBankRelationChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysB[16], this.bankOfCardsChoice, 0, 1);
        // Runs after cardChoice is filled, as with deliveryModeChoice in the first form.
        this.cardChoice.selectByValue("B");
        this.attemptNameField.setText(this.egyenivPage.getResource("CardRequest", "tf.attemptnameoncardvalue"));
        this.cardFieldGroupB.loadRegionCodes(CardRequest.dictionaryKeysB[17]);
        this.cardFieldGroupC.loadRegionCodes(CardRequest.dictionaryKeysB[17]);
        this.cardFieldGroupB.updateEnabled();
        this.cardFieldGroupC.updateEnabled();
    }
    
    /**
     * Repopulates the third form. It resets its pages and rebuilds choices from dictionary entries
     * that must already be loaded.
     */
    private void populateThirdPage() {
        this.privPage.resetAll();
        this.privMainCardPage.resetAll();
        this.privMainCard1Page.resetAll();
        this.privCreditPage.resetAll();
        this.privAssociatedCardPage.resetAll();
        this.privAssociatedCreditPage.resetAll();
        this.privSummaryPage.resetAll();
        // While dirtyFlag is set, these four pages keep their inputs.
        if (!this.dirtyFlag) {
            this.privPopulation2Page.resetAll();
            this.privPopulation3Page.resetAll();
            this.privPopulation4Page.resetAll();
            this.privBackViewPage.resetAll();
        }
        final String[][] a = this.context.getDictionaryCache().getValues(CardRequest.dictionaryKeysC[0]);
        this.cardChoiceChoiceTwo.clear();
        for (int i = 0; i < a.length; ++i) {
            // Only PF and PT are added, with the leading letter dropped: "PF" gives "F" and "PT"
            // gives "T".
            if (a[i][0].equals("PF") || a[i][0].equals("PT")) {
                this.cardChoiceChoiceTwo.addItem(a[i][1], a[i][0].substring(1));
            }
        }
        this.cardKindChoiceD.clear();
        this.fillChoice(CardRequest.dictionaryKeysC[4], this.cardAccountChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[4], this.assuranceCardChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[5], this.requestModeChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[6], this.cautionCoverTypeChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[7], this.cautionCurrencyChoiceTwo, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[8], this.cautionPeriodChoiceTwo, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[9], this.cautionRenewalChoiceTwo, 0, 1);
        this.askChoice.clear();
        this.askChoice.addItem(this.resources.getString("CardRequest.cb.value.ask.yes"), "1");
        this.askChoice.addItem(this.resources.getString("CardRequest.cb.value.ask.no"), "0");
        this.fillChoice(CardRequest.dictionaryKeysC[11], this.regionCodeChoice, 0, 1);
        // "I" is yes and "N" is no, the same encoding used for the sign and book flags in
        // handleAction.
        this.assuranceChoice.clear();
        this.assuranceAChoice.clear();
        this.assuranceChoice.addItem(this.resources.getString("common.yes"), "I");
        this.assuranceChoice.addItem(this.resources.getString("common.no"), "N");
        this.assuranceAChoice.addItem(this.resources.getString("common.yes"), "I");
        this.assuranceAChoice.addItem(this.resources.getString("common.no"), "N");
        this.fillChoice(CardRequest.dictionaryKeysC[13], this.takeoverChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[13], this.cardChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[13], this.takeoverAChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[14], this.creditTakeoverBranchChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[14], this.creditTakeoverBranchChoiceA, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[15], this.creditOptionChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[16], this.partnerIdTypeChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[17], this.partnerCreditOptionChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[18], this.maritalStatusChoiceTwo, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[19], this.flatStatusChoiceTwo, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[20], this.privQualificationChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[22], this.workStatusChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[23], this.jobChoiceTwo, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[24], this.workModeChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[25], this.workPlaceProfileChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[26], this.ownedCardsChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[27], this.privOtherBankRelationChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[27], this.bankOfCardsChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[28], this.hasComputerPlaceChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[29], this.investmentTypeChoice, 0, 1);
        this.fillChoice(CardRequest.dictionaryKeysC[30], this.otherBankCardChoiceTwo, 0, 1);
        final String[][] a2 = this.context.getDictionaryCache().getValues(CardRequest.dictionaryKeysC[31]);
        // Only this loop picks up CCWCLP; the second form never sets ccWclpValue.
        for (int j = 0; j < a2.length; ++j) {
            if (a2[j][0].equals("DCMILP")) {
                this.dcMilpValue = a2[j][1];
                this.dcMilpKey = a2[j][0];
            }
            else if (a2[j][0].equals("CCMILP")) {
                this.ccMilpValue = a2[j][1];
                this.ccMilpKey = a2[j][0];
            }
            else if (a2[j][0].equals("DCLNKP")) {
                this.dcLnkpValue = a2[j][1];
                this.dcLnkpKey = a2[j][0];
            }
            else if (a2[j][0].equals("DCBETETIKK")) {
                this.dcBetetikkValue = a2[j][1];
                this.dcBetetikkKey = a2[j][0];
            }
            else if (a2[j][0].equals("DCBIZTCS")) {
                this.dcBizTcsValue = a2[j][1];
                this.dcBizTcsKey = a2[j][0];
            }
            else if (a2[j][0].equals("CCLNKP")) {
                this.ccLnkpValue = a2[j][1];
                this.ccLnkpKey = a2[j][0];
            }
            else if (a2[j][0].equals("CCWCLP")) {
                this.ccWclpValue = a2[j][1];
                this.ccWclpKey = a2[j][0];
            }
        }
        this.fillChoice(CardRequest.dictionaryKeysC[32], this.cardKindChoice, 0, 1);
        // Both field groups use thirdFormKeys[11], the same key that fills choiceBM.
        this.debitFieldGroup.loadRegionCodes(CardRequest.dictionaryKeysC[11]);
        this.creditFieldGroup.loadRegionCodes(CardRequest.dictionaryKeysC[11]);
        this.debitFieldGroup.updateEnabled();
        this.creditFieldGroup.updateEnabled();
    }
    
    // Jumps straight to the page that matches the current state; false if no such state applies.
    private boolean handleStepMode() {
        // States other than 1, 2 and 3 return false, and the caller then shows the form's own
        // page.
        if (this.state == 3) {
            this.showTransactions();
            return true;
        }
        if (this.state == 1) {
            this.resetAndShowTransactions();
            return true;
        }
        if (this.state == 2) {
            this.showBookingSummary();
            return true;
        }
        return false;
    }
    
    @Override
    public void onRequestPerformed(final String s) {
        if (s.equals("getDefaultSignFlags")) {
            // Only the exact value "I" counts as true; any other value is false.
            this.setSignAndBook(this.context.response.getString("sign").equals("I"), this.context.response.getString("book").equals("I"));
            // The enabled flags are stored in the fields as well as passed on.
            this.setDefaultSignAndBook(this.signEnabled = this.context.response.getBooleanPath("enabledActions.sign"), this.bookEnabled = this.context.response.getBooleanPath("enabledActions.book"));
            // The third form is checked first and the second next; any other context is treated as
            // the first form.
            if (this.context.isTypeA()) {
                this.updateCheckboxes(this.bookAutoSignCheck, this.bookCautionCheckbox);
                this.context.getDictionaryCache().requestKeys(this, CardRequest.dictionaryKeysC);
            }
            else if (this.context.isTypeC()) {
                this.updateCheckboxes(this.chargeAutoSignCheck, this.bookCardCheckbox);
                this.context.getDictionaryCache().requestKeys(this, CardRequest.dictionaryKeysB);
            }
            else {
                this.updateCheckboxes(this.cautionSignCheckbox, this.bookCheckbox);
                this.context.getDictionaryCache().requestKeys(this, CardRequest.dictionaryKeysA);
            }
        }
        else if (s.equals("getDictionaryData")) {
            // Entries must be loaded before the populate call, because the populate methods read
            // them back through getEntries.
            this.context.getDictionaryCache().storeItems(this.context.response);
            if (this.context.isTypeB()) {
                // The first form shows no page of its own here; it only reaches
                // setErrorPageVisible.
                this.unusedCounter = 48;
                this.populateFirstPage();
                if (this.handleStepMode()) {
                    return;
                }
            }
            else if (this.context.isTypeC()) {
                this.unusedCounter = 41;
                this.populateSecondPage();
                if (this.handleStepMode()) {
                    return;
                }
                this.showPage(4);
            }
            else if (this.context.isTypeA()) {
                this.unusedCounter = 30;
                this.populateThirdPage();
                if (this.handleStepMode()) {
                    return;
                }
                this.showPage(13);
            }
            // Reached only when handleStepMode returned false, for every form.
            this.setErrorPageVisible(true);
        }
        else if (s.equals("cardRequest")) {
            // On a failed action nothing is recorded and no dispatch is sent.
            if (this.checkActionFailed()) {
                return;
            }
            final SimpleNode node = this.context.response.getNode("transactions", 0);
            this.setSelectedTransactionId(node.getString("transactionId"));
            this.lastValue = node.getString("status");
            // Stays true if the response is not a success, because no dispatch follows.
            this.confirmed = true;
            this.currentTransactionNode = this.context.response.getNode("transactions", 0);
            if (this.context.isRequestOk()) {
                // The checkboxes of the active form are read when this response arrives, not when
                // the request was sent.
                if (this.context.isTypeA()) {
                    this.signChecked = this.bookAutoSignCheck.isState();
                    this.bookChecked = this.bookCautionCheckbox.isState();
                }
                else if (this.context.isTypeC()) {
                    this.signChecked = this.chargeAutoSignCheck.isState();
                    this.bookChecked = this.bookCardCheckbox.isState();
                }
                else {
                    this.signChecked = this.cautionSignCheckbox.isState();
                    this.bookChecked = this.bookCheckbox.isState();
                }
                final SimpleNode simpleNode = new SimpleNode();
                simpleNode.setBoolean("sign", this.signChecked);
                simpleNode.setBoolean("book", this.bookChecked);
                // The dispatch always stores, never deletes or unsigns, and signs or books only as
                // the checkboxes say.
                simpleNode.setBoolean("delete", false);
                simpleNode.setBoolean("store", true);
                simpleNode.setBoolean("unsign", false);
                // The dispatch targets the first transaction from the cardRequest response.
                simpleNode.set("transactionId", this.currentTransactionNode.get("transactionId"));
                this.context.requestNode.set("transactions", simpleNode);
                this.doRequest2("dispatchTransactions");
            }
        }
        else if (s.equals("dispatchTransactions")) {
            if (this.completedFlag) {
                // skipConfirmation is raised only around this close() and lowered straight after,
                // so it does not carry over to later closes.
                this.context.mainApplet.loseChangeAnswer = true;
                this.context.mainApplet.showBaseView();
                this.context.mainApplet.loseChangeAnswer = false;
                this.completedFlag = false;
                return;
            }
            if (this.context.isRequestOk()) {
                final SimpleNode node2 = this.context.response.getNode("transactions", 0);
                this.setSelectedTransactionId(node2.getString("transactionId"));
                this.lastValue = node2.getString("status");
                // The id and status are recorded before this check, so they are kept even when it
                // returns early.
                if (this.checkActionFailedWithError()) {
                    return;
                }
                this.confirmed = false;
                final SimpleNode transactionRequest = this.context.response.getNode("transactions").getNode("transactionRequest");
                this.context.response.getNode("transactions").getNode("transactionResponse");
                final SimpleNode transactions = this.context.response.getNode("transactions");
                // Both label sets get the timestamp whichever form is active.
                this.altSentTimeLabel.setText(this.getTransactionTimestamp(this.context.response, "sentTimestamp"));
                this.bookSentTimeLabel.setText(this.getTransactionTimestamp(this.context.response, "sentTimestamp"));
                final String actionFailed = this.context.response.getNodeArray("transactions")[0].getString("actionFailed");
                String resultTitle;
                // A non-empty actionFailed yields the failure header followed by the error codes
                // joined with ", ", e.g. codes {"E1","E2"} give header + "E1, E2". With no codes,
                // the unknown-error text is appended instead.
                if (actionFailed != null && !actionFailed.equals("")) {
                    resultTitle = this.resources.getString("CardRequest.lb.ilansheaderfailure");
                    final String[] errorCodes = this.context.response.getNodeArray("transactions")[0].getStringArray("errorCodes");
                    if (errorCodes != null && errorCodes.length > 0) {
                        for (int i = 0; i < errorCodes.length; ++i) {
                            resultTitle += ((i != 0) ? (", " + errorCodes[i]) : errorCodes[i]);
                        }
                    }
                    else {
                        resultTitle += this.resources.getString("CardRequest.lb.ilansheaderunknownerror");
                    }
                }
                else if (transactions.getBoolean("booked")) {
                    resultTitle = this.resources.getString("CardRequest.lb.title.book");
                }
                else if (transactions.getBoolean("signed")) {
                    resultTitle = this.resources.getString("CardRequest.lb.title.sign");
                }
                else if (transactions.getBoolean("stored")) {
                    resultTitle = this.resources.getString("CardRequest.lb.title.store");
                }
                else {
                    resultTitle = "";
                }
                // The third form uses the book labels and page 25; the first and second forms
                // share the alt labels and page 3.
                if (!this.context.isTypeB() && !this.context.isTypeC()) {
                    if (this.context.isTypeA()) {
                        this.bookTitleLabel.setText(resultTitle);
                        if (transactions.getBoolean("booked")) {
                            // The footer text is shown only when the transaction is booked.
                            this.bookFooterLabel.setText(this.resources.getString("CardRequest.lb.footer"));
                        }
                        else {
                            this.bookFooterLabel.setText("");
                        }
                        this.bookCustomerNameLabel.setText(transactionRequest.getString("customerName"));
                        this.bookCardCountLabel.setText(transactionRequest.getString("numberOfCards"));
                        // Visibility and enablement come from the same check, so the button is
                        // either shown and usable or hidden.
                        this.bookOkButton.setVisible(this.hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
                        this.bookOkButton.setEnabled(this.hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
                        this.showPage(25);
                    }
                }
                else {
                    this.altTitleLabel.setText(resultTitle);
                    if (transactions.getBoolean("booked")) {
                        this.altFooterLabel.setText(this.resources.getString("CardRequest.lb.footer"));
                    }
                    else {
                        this.altFooterLabel.setText("");
                    }
                    this.altCustomerNameLabel.setText(transactionRequest.getString("customerName"));
                    this.altCardCountLabel.setText(transactionRequest.getString("numberOfCards"));
                    this.altBackButton.setVisible(this.hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
                    this.altBackButton.setEnabled(this.hasBookedOrFailed(this.context.response.getNodeArray("transactions")));
                    this.showPage(3);
                }
            }
            else {
                // A response that is not a success skips all result labels.
                this.showMailErrorDialog();
            }
        }
        else if (s.equals("generatePrintDocument")) {
            this.printDocument();
        }
    }

		SummaryPage summaryPageS;
		ILabel creditHintLabel;
		ILabel smsLabel;
		ILabel cardHintLabel;
		ILabel mobileNumberLabel;
		ILabel countryCodeLabel;

    @Override
    public void onTableRowSelected(BasePage basePage, ITable table, int selectedIndex) {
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
						if (!dirtyFlag || !extraDataCompleted)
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
					summaryReached= true;
				}
			}
			else {
				bookPrevButton.setEnabled(false);
				bookAddButton.setEnabled(false);
				bookEditButton.setEnabled(false);
				summaryReached= false;
			}
		}
		else if (table == cardTableL) {
			if ( state != 3) chargeEditButton.setEnabled(false);

			chargeNextButton.setEnabled(false);
			boolean editAllowed= true;
			alternateFlag= false;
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
				summaryReached= true;
			}
			else {
				chargePrevButton.setEnabled(false);
				chargeAddButton.setEnabled(false);
				chargeEditButton.setEnabled(false);
				summaryReached= false;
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
				summaryReached= true;
		   }
		   else {
				debitDeleteButton.setEnabled(false);
				deleteButton.setEnabled(false);
				debitEditButton.setEnabled(false);
				summaryReached = false;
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
			date = dateFormat15.parse(field.getValue());
			today = context.startTime;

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
        if (field.getValue().length() < 7) {
            int day = 0;
            int month = 0;
            String dateV = "";
            String verir = "";
            StringTokenizer tokenizer =
                new StringTokenizer(field.getValue(), ".");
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
    public void onChoiceChanged(BasePage basePage, String dependID) {
        Debug.info("bp, id = "+dependID);
        if (basePage == privPage) {
           if (dependID.equals("cardkind")) {
              String[][] depends;
              if (cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
                  depends = context.getDictionaryCache().getValues(dictionaryKeysC[1]);
                  cardKindChoiceD.clear();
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
				cautionAmountField.setEditable(false);
				cautionAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
				debitHintLabel.setVisible(true);
				cardAccountChoice.setEnabled(true);
				cardAccountChoice.setVisible(true);
				cardAccountChoice.getTextField().setEditable(true);
				cardHintLabel.setVisible(true);
                assuranceCardChoice.setEnabled(true);
                assuranceCardChoice.setVisible(true);
                assuranceCardChoice.getTextField().setEditable(true);
                askChoice.selectItemByText("");
                askChoice.setVisible(false);
                askChoice.setEnabled(false);
                askChoice.getTextField().setEditable(false);
                smsLabel.setVisible(false);
                regionCodeChoice.selectItemByText("");
                regionCodeChoice.setVisible(false);
                regionCodeChoice.setEnabled(false);
                regionCodeChoice.getTextField().setEditable(false);
                mobileServiceNumberField.setText("");
                mobileServiceNumberField.setVisible(false);
                mobileServiceNumberField.setEnabled(false);
                mobileServiceNumberField.setEditable(false);
				mobileNumberLabel.setVisible(false);
				countryCodeLabel.setVisible(false);
				help.setVisible(false);
				setCardButtonsVisible(false, true);
              } else  if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                // CREDIT offers only "PC" entries that pass isAllowed, joined to their code
                // without a space.
                depends =
                context.getDictionaryCache().getValues(dictionaryKeysC[1]);
                cardKindChoiceD.clear();
                for (int i = 0; i < depends.length; i++)
                    if (depends[i][0].equals("PC") && isAllowed(depends[i][3]))
                        cardKindChoiceD.addItem(
                                       depends[i][2],
                                       depends[i][0] + depends[i][1]);
                creditHintLabel.setVisible(true);
                cautionAmountField.setVisible(true);
				cautionAmountField.setEnabled(true);
				cautionAmountField.setEditable(true);
                debitHintLabel.setVisible(false);
                cardAccountChoice.selectItemByText("");
                cardAccountChoice.setEnabled(false);
                cardAccountChoice.setVisible(false);
                cardAccountChoice.getTextField().setEditable(false);
				cardAccountChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                cardHintLabel.setVisible(false);
                assuranceCardChoice.selectItemByText("");
                assuranceCardChoice.setEnabled(false);
                assuranceCardChoice.setVisible(false);
                assuranceCardChoice.getTextField().setEditable(false);
				assuranceCardChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                askChoice.selectItemByText("");
                askChoice.setVisible(true);
				askChoice.setEnabled(true);
                askChoice.getTextField().setEditable(true);
				askChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				smsLabel.setVisible(true);
				regionCodeChoice.selectItemByText("");
				regionCodeChoice.setVisible(true);
                regionCodeChoice.setEnabled(true);
                regionCodeChoice.getTextField().setEditable(true);
				regionCodeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                mobileServiceNumberField.setText("");
                mobileServiceNumberField.setVisible(true);
                mobileServiceNumberField.setEnabled(true);
                mobileServiceNumberField.setEditable(true);
				mobileServiceNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
				mobileNumberLabel.setVisible(true);
				countryCodeLabel.setVisible(true);
				help.setVisible(true);
				setCardButtonsVisible(true, false);
              }
			// Re-runs the request-mode rule after a card-kind switch, because that rule enables
			// the caution amount only for CREDIT and would otherwise leave it as the previous kind
			// set it.
			if (requestModeChoice.getSelectedValue() != null)
                   if (!requestModeChoice.getText().equals("")) onChoiceChanged(privMainCardPage, "cardreqmodpm");
           }
           else
           if (dependID.equals("cardtype")) {
               // Drops the "N" entries before the selection is read below. The current selection
               // is always kept.
               removeCardsFromChoice(
               context.getDictionaryCache()
                       .getValues(dictionaryKeysC[1]),
               cardKindChoiceD);
               // The match is case-insensitive on the displayed text. A GOLD CREDIT card fixes
               // both assurance choices to the same resource text, makes them read-only, and
               // mirrors that text in both labels.
               if ((cardKindChoiceD.getText().trim().toUpperCase().indexOf(
                       "GOLD")
				   != -1)
				   && cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                 assuranceChoice.selectItemByText(
                 resources.getString(
                         "CardRequest.lb.lbassurancepano"));
                 assuranceChoice.setEnabled(false);
                 assuranceChoice.getTextField().setEditable(false);
				 assuranceLabel.setText(
                         resources.getString(
                                 "CardRequest.lb.lbassurancepano"));
				 assuranceChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				 assuranceAChoice.selectItemByText(
				 resources.getString(
						 "CardRequest.lb.lbassurancepano"));
				 assuranceAChoice.setEnabled(false);
				 assuranceAChoice.getTextField().setEditable(false);
				 assuranceALabel.setText(
						 resources.getString(
								 "CardRequest.lb.lbassurancepano"));
				assuranceAChoice.setBackground((Color)resources.getObject("color.textfield.background"));
             } else {
                assuranceChoice.selectItemByText("");
				assuranceChoice.setEnabled(true);
				assuranceChoice.getTextField().setEditable(true);
				assuranceAChoice.selectItemByText("");
				assuranceAChoice.setEnabled(true);
				assuranceAChoice.getTextField().setEditable(true);
            }
			   // A PE DEBIT card clears and disables the whole request-mode and caution block. Any
			   // other card re-enables it and keeps the existing values.
			   if (cardKindChoiceD.getSelectedValue().startsWith("PE") && cardKindChoice.getSelectedValue().trim().equals("DEBIT")) {
				   requestModeChoice.selectItemByText("");
                  requestModeChoice.setEnabled(false);
				  requestModeChoice.getTextField().setEditable(false);
				  requestModeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionCoverTypeChoice.selectItemByText("");
                  cautionCoverTypeChoice.setEnabled(false);
				  cautionCoverTypeChoice.getTextField().setEditable(false);
				  cautionCoverTypeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionDepositNumberField.setText("");
                  cautionDepositNumberField.setEnabled(false);
				  cautionDepositNumberField.setEditable(false);
				  cautionDepositNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionDepositAmountField.setText("");
                  cautionDepositAmountField.setEnabled(false);
				  cautionDepositAmountField.setEditable(false);
				  cautionDepositAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionCurrencyChoiceTwo.selectItemByText("");
                  cautionCurrencyChoiceTwo.setEnabled(false);
				  cautionCurrencyChoiceTwo.getTextField().setEditable(false);
				  cautionCurrencyChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionPeriodChoiceTwo.selectItemByText("");
				  cautionPeriodChoiceTwo.setEnabled(false);
				  cautionPeriodChoiceTwo.getTextField().setEditable(false);
				  cautionPeriodChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
				  cautionRenewalChoiceTwo.selectItemByText("");
				  cautionRenewalChoiceTwo.setEnabled(false);
				  cautionRenewalChoiceTwo.getTextField().setEditable(false);
				  cautionRenewalChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
			   } else {
                  requestModeChoice.setEnabled(true);
                  requestModeChoice.getTextField().setEditable(true);
                  cautionCoverTypeChoice.setEnabled(true);
                  cautionCoverTypeChoice.getTextField().setEditable(true);
                  cautionDepositNumberField.setEnabled(true);
                  cautionDepositNumberField.setEditable(true);
                  cautionDepositAmountField.setEnabled(true);
                  cautionDepositAmountField.setEditable(true);
                  cautionCurrencyChoiceTwo.setEnabled(true);
                  cautionCurrencyChoiceTwo.getTextField().setEditable(true);
                  cautionPeriodChoiceTwo.setEnabled(true);
                  cautionPeriodChoiceTwo.getTextField().setEditable(true);
                  cautionRenewalChoiceTwo.setEnabled(true);
                  cautionRenewalChoiceTwo.getTextField().setEditable(true);
              }

              // Order matters: the request-mode rule runs first, and mode "02" clears the cover
              // type, so the cover rule below then sees empty text and is skipped. This keeps
              // re-enabled fields disabled wherever the current mode or cover would disable them.
              if (requestModeChoice.getSelectedValue() != null)
                   if (!requestModeChoice.getText().equals("")) onChoiceChanged(privMainCardPage, "cardreqmodpm");

              if (cautionCoverTypeChoice.getSelectedValue() != null)
                if (!cautionCoverTypeChoice.getText().equals("")) onChoiceChanged(privMainCardPage, "cardcollpm");
            }
		}
		else if ( basePage == privMainCardPage) {
           if (dependID.equals("cardreqmodpm")) {

		   // Mode "01" enables cover type, period and renewal. The caution amount is enabled only
		   // for CREDIT, and the deposit fields are left to the cover rule.
		   if (requestModeChoice.getSelectedValue().trim().equals("01")) {
               if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) { 
                  cautionAmountField.setEnabled(true);
				  cautionAmountField.setEditable(true);
               }
			   cautionCoverTypeChoice.setEnabled(true);
               cautionCoverTypeChoice.getTextField().setEditable(true);
				cautionPeriodChoiceTwo.setEnabled(true);
               cautionPeriodChoiceTwo.getTextField().setEditable(true);
				cautionRenewalChoiceTwo.setEnabled(true);
                cautionRenewalChoiceTwo.getTextField().setEditable(true);
		   } else if (requestModeChoice.getSelectedValue().trim().equals("02")) {
                  if (cardKindChoice.getSelectedValue().trim().equals("CREDIT")) {
                     cautionAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
                     cautionAmountField.setEnabled(false);
                     cautionAmountField.setEditable(false);
				    cautionAmountField.setText("");
                  }
				cautionCoverTypeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
               cautionDepositNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
               cautionDepositAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
               cautionCurrencyChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
                cautionPeriodChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
                cautionRenewalChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
												
					cautionCoverTypeChoice.setEnabled(false);
                 cautionCoverTypeChoice.getTextField().setEditable(false);
				 cautionCoverTypeChoice.selectItemByText("");
                 cautionDepositNumberField.setEnabled(false);
                 cautionDepositNumberField.setEditable(false);
                 cautionDepositNumberField.setText("");
                 cautionDepositAmountField.setEnabled(false);
                 cautionDepositAmountField.setEditable(false);
                 cautionDepositAmountField.setText("");
                 cautionCurrencyChoiceTwo.setEnabled(false);
                 cautionCurrencyChoiceTwo.getTextField().setEditable(false);
				 cautionCurrencyChoiceTwo.selectItemByText("");
                 cautionPeriodChoiceTwo.setEnabled(false);
                 cautionPeriodChoiceTwo.getTextField().setEditable(false);
                 cautionPeriodChoiceTwo.selectItemByText("");
                 cautionRenewalChoiceTwo.setEnabled(false);
                 cautionRenewalChoiceTwo.getTextField().setEditable(false);
				 cautionRenewalChoiceTwo.selectItemByText("");

			}
		   }
           // This is checked independently of the mode branch above. Cover "02" enables the
           // deposit fields, "01" clears and disables them, and any other value leaves them
           // unchanged.
           if (dependID.equals("cardcollpm")) { 
                  if (cautionCoverTypeChoice.getSelectedValue().trim().equals("02")) {
                      cautionDepositNumberField.setEnabled(true);
                      cautionDepositNumberField.setEditable(true);
                      cautionDepositAmountField.setEnabled(true);
                      cautionDepositAmountField.setEditable(true);
                      cautionCurrencyChoiceTwo.setEnabled(true);
				      cautionCurrencyChoiceTwo.getTextField().setEditable(true);
				  }  else if (cautionCoverTypeChoice.getSelectedValue().trim().equals("01")) {
					  cautionDepositNumberField.setEnabled(false);
					  cautionDepositNumberField.setEditable(false);
					  cautionDepositNumberField.setText("");
					  cautionDepositAmountField.setEnabled(false);
                      cautionDepositAmountField.setEditable(false);
					  cautionDepositAmountField.setText("");
                      cautionCurrencyChoiceTwo.setEnabled(false);
				      cautionCurrencyChoiceTwo.getTextField().setEditable(false);
					  cautionCurrencyChoiceTwo.selectItemByText("");
					  cautionDepositNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
					  cautionDepositAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
					  cautionCurrencyChoiceTwo.setBackground((Color)resources.getObject("color.textfield.background"));
				  }

		   }
		}
        else if (basePage == privMainCard1Page) {
            if (dependID.equals("assurancepm")) {
              assuranceLabel.setText(assuranceChoice.getText());
			} else if (dependID.equals("smspa")) {
                // "1" enables the mobile number and region, "0" clears and disables them, and any
                // other value changes nothing.
                if (askChoice.getSelectedValue().trim().equals("1")) {
					mobileServiceNumberField.setEnabled(true);
					mobileServiceNumberField.setEditable(true);
                    regionCodeChoice.setEnabled(true);
                    regionCodeChoice.getTextField().setEditable(true);
                } else if (askChoice.getSelectedValue().trim().equals("0")) {
					mobileServiceNumberField.setBackground((Color)resources.getObject("color.textfield.background"));
                    regionCodeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
					mobileServiceNumberField.setEnabled(false);
                    mobileServiceNumberField.setEditable(false);
					mobileServiceNumberField.setText("");
                    regionCodeChoice.setEnabled(false);
                    regionCodeChoice.getTextField().setEditable(false);
                    regionCodeChoice.selectItemByText("");
                }
            } else if (dependID.equals("regiocodepa")) {
				// Changing the region clears the number, because the accepted length changes: "6N"
				// for region "60" and "7N" for every other region.
				mobileServiceNumberField.setText("");
				regionCodeChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				if (regionCodeChoice.getSelectedValue().equals("60")) {
					mobileServiceNumberField.setMask("6N");
				} else
				{
					mobileServiceNumberField.setMask("7N");
				}
            } else if (dependID.equals("takeoverm")) {
                // Only "B" enables the branch choice. Every other value clears and disables it.
                if (takeoverChoice.getSelectedValue().trim().equals("B")) {
                    creditTakeoverBranchChoice.setEnabled(true);
                    creditTakeoverBranchChoice.getTextField().setEditable(true);
                } else  { 
                   creditTakeoverBranchChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                   creditTakeoverBranchChoice.setEnabled(false);
                  creditTakeoverBranchChoice.getTextField().setEditable(false);
                  creditTakeoverBranchChoice.selectItemByText("");
                 }
            }
        }
        else if (basePage == privAssociatedCard1Page) {
            if (dependID.equals("assurancepm")) {
              assuranceALabel.setText(assuranceAChoice.getText());
            } else if (dependID.equals("takeovera")) {
                if (takeoverAChoice.getSelectedValue().trim().equals("B")) {
                    creditTakeoverBranchChoiceA.setEnabled(true);
                    creditTakeoverBranchChoiceA.getTextField().setEditable(true);
                } else  { 
                   creditTakeoverBranchChoiceA.setBackground((Color)resources.getObject("color.textfield.background"));
                   creditTakeoverBranchChoiceA.setEnabled(false);
                  creditTakeoverBranchChoiceA.getTextField().setEditable(false);
                  creditTakeoverBranchChoiceA.selectItemByText("");
                 }
            }
        }
	   else if (basePage == privPopulation3Page) {
			if (dependID.equals("othercardep")) {
				if (!otherBankCardChoiceTwo.getSelectedValue().trim().equals("")) {
					privOtherBankRelationChoice.setEnabled(true);
					privOtherBankRelationChoice.getTextField().setEditable(true);
				} else  { 
				   privOtherBankRelationChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				   privOtherBankRelationChoice.getTextField().setEditable(false);
				   privOtherBankRelationChoice.selectItemByText("");
				 }
			}
		}
		else if (basePage == privPopulation4Page) {
            if (dependID.equals("otherbankcardspp")) {
                // Both "NO" and an empty selection clear and disable the bank choice.
                if (ownedCardsChoice.getSelectedValue().trim().equals("NO") || ownedCardsChoice.getSelectedValue().trim().equals("")) {
				   bankOfCardsChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				   bankOfCardsChoice.setEnabled(false);
				  bankOfCardsChoice.getTextField().setEditable(false);
				  bankOfCardsChoice.selectItemByText("");
                }
				else  { 
                    bankOfCardsChoice.setEnabled(true);
                    bankOfCardsChoice.getTextField().setEditable(true);
				 }
			}
		}
       else if (basePage == egyenivPage) {
            // A key of "T" hides the "CE"+"UB" entry. "C" entries get a space before the code and
            // "CE" entries do not, so the "CEUB" key below matches the joined form.
            if (dependID.equals("cardchoicee")) {
              boolean uaccount= true;
				if (egyenivCardChoice.getSelectedValue().equals("T"))
                   uaccount= false;
               String[][] depends =
                       context.getDictionaryCache()
                               .getValues(dictionaryKeysB[1]);
                cardChoiceList.clear();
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
                context.getDictionaryCache()
                        .getValues(dictionaryKeysB[1]),
                cardChoiceList);

                // "CEUB" locks and disables the cover, contact, phone and caution choices but
                // keeps their values.
                if (cardChoiceList.getSelectedValue().equals("CEUB")) {
                    cautionCoverChoice.getTextField().setEditable(false);
					cautionCoverChoice.setEnabled(false);
					cardPhoneField.setEditable(false);
                    cardPhoneField.setEnabled(false);
					cardContactField.setEditable(false);
                    cardContactField.setEnabled(false);
					cautionCurrencyChoice.getTextField().setEditable(false);
                    cautionCurrencyChoice.setEnabled(false);
					cautionPeriodChoice.getTextField().setEditable(false);
                    cautionPeriodChoice.setEnabled(false);
					cautionRenewalChoice.getTextField().setEditable(false);
                    cautionRenewalChoice.setEnabled(false);
                } else {
                    cautionCoverChoice.getTextField().setEditable(true);
					cautionCoverChoice.setEnabled(true);
					// Resets cover to its first item, which must exist. The cover rule below then
					// re-derives contact, phone and currency from that item.
					cautionCoverChoice.selectItemByText(cautionCoverChoice.getItemText(0));
					cardPhoneField.setEnabled(true);
					cardContactField.setEnabled(true);
					cautionCurrencyChoice.setEnabled(true);
					cautionPeriodChoice.setEnabled(true);
					cautionPeriodChoice.getTextField().setEditable(true);
					cautionRenewalChoice.setEnabled(true);
					cautionRenewalChoice.getTextField().setEditable(true);
                    onChoiceChanged(egyenivMainCardPage, "cardcollem");
                }
            }
        } else if (basePage == egyenivMainCardPage) {
			if (dependID.equals("cardcollem")) {
                  // Cover "02" enables contact, phone and currency, "01" clears and disables them,
                  // and other values change nothing.
                  if (cautionCoverChoice.getSelectedValue().trim().equals("02")) {
					  cardContactField.setEnabled(true);
					  cardContactField.setEditable(true);
					  cardPhoneField.setEnabled(true);
					  cardPhoneField.setEditable(true);
                      cautionCurrencyChoice.setEnabled(true);
				      cautionCurrencyChoice.getTextField().setEditable(true);
				  }  else if (cautionCoverChoice.getSelectedValue().trim().equals("01")) {
					  cardContactField.setBackground((Color)resources.getObject("color.textfield.background"));
					  cardPhoneField.setBackground((Color)resources.getObject("color.textfield.background"));
					  cautionCurrencyChoice.setBackground((Color)resources.getObject("color.textfield.background"));
					  cardContactField.setEnabled(false);
					  cardContactField.setEditable(false);
					  cardContactField.setText("");
					  cardPhoneField.setEnabled(false);
					  cardPhoneField.setEditable(false);
					  cardPhoneField.setText("");
                      cautionCurrencyChoice.setEnabled(false);
				      cautionCurrencyChoice.getTextField().setEditable(false);
					  cautionCurrencyChoice.selectItemByText("");
				  }
            }
        }
		else if (basePage == egyenivMainCard1Page) {
			if (dependID.equals("takeoverm")) {
                // Only "B" enables takeoverBranchChoice. Every other value clears and disables it.
                if (cardChoice.getSelectedValue().trim().equals("B")) {
                  takeoverBranchChoice.setEnabled(true);
                  takeoverBranchChoice.getTextField().setEditable(true);
                  }
                else  { 
                   takeoverBranchChoice.setBackground((Color)resources.getObject("color.textfield.background"));
                   takeoverBranchChoice.setEnabled(false);
                  takeoverBranchChoice.getTextField().setEditable(false);
                  takeoverBranchChoice.selectItemByText("");
				} 
			}
		}
		else if ( basePage == egyenivAssociatedCard1Page) {
			if (dependID.equals("takeovera")) {
				// Only "B" enables takeoverBranchChoiceA. Every other value clears and disables
				// it.
				if (cardKindChoiceA.getSelectedValue().trim().equals("B")) {
					takeoverBranchChoiceA.setEnabled(true);
					takeoverBranchChoiceA.getTextField().setEditable(true);
				} else  { 
				   takeoverBranchChoiceA.setBackground((Color)resources.getObject("color.textfield.background"));
				   takeoverBranchChoiceA.setEnabled(false);
				   takeoverBranchChoiceA.getTextField().setEditable(false);
				   takeoverBranchChoiceA.selectItemByText("");
				 }
			}
		}
		else if (basePage == egyenivPopulation3Page ) {
			if (dependID.equals("othercardep")) {
				if (!otherBankCardChoice.getSelectedValue().trim().equals("")) {
					otherBankRelationChoice.setEnabled(true);
					otherBankRelationChoice.getTextField().setEditable(true);
				} else  { 
				   otherBankRelationChoice.setBackground((Color)resources.getObject("color.textfield.background"));
				   otherBankRelationChoice.getTextField().setEditable(false);
				   otherBankRelationChoice.selectItemByText("");
				 }
			}
		}
		else if ( basePage == kkv1Page && dependID.equals("cardtype")) {
					   removeCardsFromChoice(
					   context.getDictionaryCache()
							   .getValues(dictionaryKeysA[0]),
					   cardTypeChoice);
		}
	}

/**
 * Card request transaction. Its form components are tied to request keys through two static maps
 * so that page values can be copied into request nodes. Its change handler keeps buttons, yes/no
 * labels and dependent fields in step with checkbox state.
 */
    SummaryPage secondSummaryPage;
    SummaryPage thirdSummaryPage;
    SummaryPage fifthSummaryPage;
    SummaryPage deliverySummaryPage;
    SummaryPage partnerSummaryPage;
    ICheckbox coOwnerCheckbox;
    ICheckbox otherHouseCheckbox;

    /* Label items */

    ILabel privLifeAssuranceAnswerLabel;
    ILabel privPensionAssuranceAnswerLabel;
    ILabel privHaveMobileAnswerLabel;
    ILabel armyServiceAnswerLabel;
    ILabel coOwnerAnswerLabel;
    ILabel otherHouseAnswerLabel;
    ILabel personalCreditAnswerLabel;
    ILabel carCreditAnswerLabel;
    ILabel otherCreditAnswerLabel;
    ILabel lifeAssuranceAnswerLabel;
    ILabel pensionAssuranceAnswerLabel;
    ILabel haveComputerAnswerLabel;
    ILabel haveMobileAnswerLabel;
    ILabel haveInternetAnswerLabel;
    /**
     * Handles a change to the component called name on page. The sign/book check runs first and on
     * its own. The page chain below never matches the three sign pages, so those pages only get
     * onCheckboxChanged.
     */
    @Override
    public void onCheckboxChanged(BasePage page, String name) {
        if (name.equals("sign") || name.equals("book")) {
            if (page == egyenivSummaryPage) {
                // Each sign page passes its own pair of checkboxes, so the same "sign" or "book"
                // name acts on different components depending on the page.
                onCheckboxChanged(chargeAutoSignCheck, bookCardCheckbox, name);
            } else if (page == kkvSummaryPage) {
                onCheckboxChanged(cautionSignCheckbox, bookCheckbox, name);
            } else if (page == privSummaryPage) {
                onCheckboxChanged(bookAutoSignCheck, bookCautionCheckbox, name);
            }
        }
        // The card page button follows the checkbox state on every change on this page, whatever
        // name changed.
        if (page == egyenivPage) {
            if (cardPageCheckbox.isState()) {
                cardPageButton.setEnabled(true);
            } else {
                cardPageButton.setEnabled(false);
            }
        } else if (page == privPage) {
            if (certCheckbox.isState()) {
                deleteCardButton.setEnabled(true);
            } else {
                deleteCardButton.setEnabled(false);
            }
        } else if (page == egyenivPopulation3Page) {
            // The yes/no label text comes from resources, so it follows the loaded locale. The
            // same names also occur on assurancePage, where they map to different checkboxes, so
            // the page decides which pair is updated.
            if (name.equals("lifeassuranceep")) {
                if (lifeAssuranceCheckbox.isState()) {
                    lifeAssuranceAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    lifeAssuranceAnswerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("pensionassuranceep")) {
                if (pensionAssuranceCheckbox.isState()) {
                    pensionAssuranceAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    pensionAssuranceAnswerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveacomputerep")) {
                if (computerCheckbox.isState()) {
                    haveComputerAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    haveComputerAnswerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveamobileep")) {
                if (mobileCheckbox.isState()) {
                    haveMobileAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    haveMobileAnswerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveainternetep")) {
                if (internetCheckbox.isState()) {
                    haveInternetAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    haveInternetAnswerLabel.setText(resources.getString("common.button.no"));
                }
            }
        } else if (page == privPopulation3Page) {
            if (name.equals("lifeassuranceep")) {
                if (lifeAssuranceCheckboxTwo.isState()) {
                    privLifeAssuranceAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    privLifeAssuranceAnswerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("pensionassuranceep")) {
                if (pensionAssuranceCheckboxTwo.isState()) {
                    privPensionAssuranceAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    privPensionAssuranceAnswerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveamobileep")) {
                if (mobileCheckboxTwo.isState()) {
                    privHaveMobileAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    privHaveMobileAnswerLabel.setText(resources.getString("common.button.no"));
                }
            }
        } else if (page == privPopulation4Page) {
            // On this page, a checked army checkbox disables and clears the reason field. The
            // three credit checkboxes below work the other way: checked enables their amount
            // field, unchecked disables and clears it.
            if (name.equals("havearmypp")) {
                if (armyPpCheckbox.isState()) {
                    armyServiceAnswerLabel.setText(resources.getString("common.button.yes"));
                    armyServiceMissReasonField.setBackground((Color)resources.getObject("color.textfield.background"));
                    armyServiceMissReasonField.setEnabled(false);
                    armyServiceMissReasonField.setEditable(false);
                    // Clearing the value as the field is locked means copyPageFields reads an
                    // empty string rather than text entered earlier.
                    armyServiceMissReasonField.setValue("");
                } else {
                    armyServiceAnswerLabel.setText(resources.getString("common.button.no"));
                    armyServiceMissReasonField.setEnabled(true);
                    armyServiceMissReasonField.setEditable(true);
                }
            } else if (name.equals("coownerpp")) {
                if (coOwnerCheckbox.isState()) {
                    coOwnerAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    coOwnerAnswerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveotherhousepp")) {
                if (otherHouseCheckbox.isState()) {
                    otherHouseAnswerLabel.setText(resources.getString("common.button.yes"));
                } else {
                    otherHouseAnswerLabel.setText(resources.getString("common.button.no"));
                }
            } else if (name.equals("haveperscreditpp")) {
                if (personalCreditCheckbox.isState()) {
                    personalCreditAnswerLabel.setText(resources.getString("common.button.yes"));
                    ibanField.setEnabled(true);
                    ibanField.setEditable(true);
                } else {
                    personalCreditAnswerLabel.setText(resources.getString("common.button.no"));
                    ibanField.setBackground((Color)resources.getObject("color.textfield.background"));
                    ibanField.setEnabled(false);
                    ibanField.setEditable(false);
                    ibanField.setValue("");
                }
            } else if (name.equals("havecarcreditpp")) {
                if (carCreditPpCheckbox.isState()) {
                    carCreditAnswerLabel.setText(resources.getString("common.button.yes"));
                    carLoanAmountField.setEnabled(true);
                    carLoanAmountField.setEditable(true);
                } else {
                    carCreditAnswerLabel.setText(resources.getString("common.button.no"));
                    carLoanAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
                    carLoanAmountField.setEnabled(false);
                    carLoanAmountField.setEditable(false);
                    carLoanAmountField.setValue("");
                }
            } else if (name.equals("haveothercreditpp")) {
                if (otherCreditCheckbox.isState()) {
                    otherCreditAnswerLabel.setText(resources.getString("common.button.yes"));
                    otherCreditAmountField.setEnabled(true);
                    otherCreditAmountField.setEditable(true);
                } else {
                    otherCreditAnswerLabel.setText(resources.getString("common.button.no"));
                    otherCreditAmountField.setBackground((Color)resources.getObject("color.textfield.background"));
                    otherCreditAmountField.setEnabled(false);
                    otherCreditAmountField.setEditable(false);
                    otherCreditAmountField.setValue("");
                }
            }
        } else if (page == privMainCard1Page) {
            // Only the group's not-provided checkbox triggers a refresh. Other component names on
            // a 3DS page are ignored here.
            if (name.equals(debitFieldGroup.getNotProvidedCheckbox().getName())) {
                debitFieldGroup.updateEnabled();
            }
        } else if (page == privAssociatedCard1Page) {
            if (name.equals(creditFieldGroup.getNotProvidedCheckbox().getName())) {
                creditFieldGroup.updateEnabled();
            }
        } else if (page == kkv1Page) {
            if (name.equals(cardFieldGroup.getNotProvidedCheckbox().getName())) {
                cardFieldGroup.updateEnabled();
            }
        } else if (page == egyenivMainCard1Page) {
            if (name.equals(cardFieldGroupB.getNotProvidedCheckbox().getName())) {
                cardFieldGroupB.updateEnabled();
            }
        } else if (page == egyenivAssociatedCard1Page) {
            if (name.equals(cardFieldGroupC.getNotProvidedCheckbox().getName())) {
                cardFieldGroupC.updateEnabled();
            }
        }
    }

    @Override
    public void fillChoice(DictionaryKey what, IChoice choice, int valueIndex, int textIndex, boolean clearChoice) {
        if (clearChoice) {
            choice.clear();
        }
        String[][] choiceValues = context.getDictionaryCache().getValues(what);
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
        context.mainApplet.openBrowser(pageId);
        context.requestNode.add("urlId", urlId);
        doRequest2("logURLClick");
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
        registerFieldKeys(cardFieldKeys, "cardType", new Object[] { cardKindChoiceD, cardChoiceList, cardTypeChoice });
        registerFieldKeys(cardFieldKeys, "cardChoice", new Object[] { cardChoiceChoiceTwo, egyenivCardChoice });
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
        registerFieldKeys(cardFieldKeys, "assuranceRequest", new Object[] { assuranceChoice, assuranceAChoice });
        // Repeating a component in this list leaves one map entry, so the repeat has no effect.
        registerFieldKeys(cardFieldKeys, "deliveryMode", new Object[] { takeoverChoice, cardKindChoiceA,
                cardChoice, takeoverChoice, takeoverAChoice });
        registerFieldKeys(cardFieldKeys, "deliveryBranch", new Object[] { creditTakeoverBranchChoice,
                takeoverBranchChoiceA, takeoverBranchChoice, creditTakeoverBranchChoice,
                creditTakeoverBranchChoiceA });
        registerFieldKeys(cardFieldKeys, "mobileServiceRequested", new Object[] { askChoice });
        registerFieldKeys(cardFieldKeys, "mobileServicePrefix", new Object[] { regionCodeChoice });
        registerFieldKeys(cardFieldKeys, "mobileServiceNumber", new Object[] { mobileServiceNumberField });
        registerFieldKeys(cardFieldKeys, "creditAmountDemand", new Object[] { creditAmountDemandField });
        registerFieldKeys(cardFieldKeys, "minimalCreditAmountDemand", new Object[] { maxAmountField });
        registerFieldKeys(cardFieldKeys, "creditPaybackMode", new Object[] { creditOptionChoice });

        // Each group's region code choice and mobile number field share one key across all 3DS
        // pages. Only one page is copied into a given node, so the values do not clash.
        registerFieldKeys(cardFieldKeys, "mobileNumberRegionCodeFor3ds",
                          new Object[] { debitFieldGroup.getRegionCodeChoice(),
                                         creditFieldGroup.getRegionCodeChoice(),
                                         cardFieldGroup.getRegionCodeChoice(),
                                         cardFieldGroup.getRegionCodeChoice(),
                                         cardFieldGroupB.getRegionCodeChoice(),
                                         cardFieldGroupB.getRegionCodeChoice(),
                                         cardFieldGroupC.getRegionCodeChoice(),
                                         cardFieldGroupC.getRegionCodeChoice() });
        registerFieldKeys(cardFieldKeys, "mobileNumberFor3ds",
                          new Object[] { debitFieldGroup.getMobileNumberField(),
                                         creditFieldGroup.getMobileNumberField(),
                                         cardFieldGroup.getMobileNumberField(),
                                         cardFieldGroup.getMobileNumberField(),
                                         cardFieldGroupB.getMobileNumberField(),
                                         cardFieldGroupB.getMobileNumberField(),
                                         cardFieldGroupC.getMobileNumberField(),
                                         cardFieldGroupC.getMobileNumberField() });

        registerFieldKeys(cardFieldKeys, "partnerFullName", new Object[] { creditAccountField });
        registerFieldKeys(cardFieldKeys, "partnerSureName", new Object[] { partnerSureNameField });
        registerFieldKeys(cardFieldKeys, "partnerForeName", new Object[] { partnerForeNameField });
        registerFieldKeys(cardFieldKeys, "partnerMaidenName", new Object[] { partnerMaidenNameField, creditHolderField });
        registerFieldKeys(cardFieldKeys, "partnerMothersName", new Object[] { partnerMothersNameField, creditLimitField });
        registerFieldKeys(cardFieldKeys, "partnerBirthPlace", new Object[] { partnerBirthPlaceField, creditFeeField });
        registerFieldKeys(cardFieldKeys, "partnerBirthDate", new Object[] { partnerBirthDateField, creditDateField });
        registerFieldKeys(cardFieldKeys, "partnerGender", new Object[] { partnerIdTypeChoice });
        registerFieldKeys(cardFieldKeys, "partnerCitizenship", new Object[] { partnerCitizenshipField });
        registerFieldKeys(cardFieldKeys, "partnerIdentifier", new Object[] { creditReasonField, partnerIdentifierTwoField });
        registerFieldKeys(cardFieldKeys, "partnerNameOnCard", new Object[] { associatedNameOnCardField, partnerNameOnCardTwoField });
        registerFieldKeys(cardFieldKeys, "partnerPassportId", new Object[] { creditRemarkField, partnerPassportIdTwoField });
        registerFieldKeys(cardFieldKeys, "partnerCoverAccountType", new Object[] { assuranceCardChoice });
        registerFieldKeys(cardFieldKeys, "mainCardOwnerName", new Object[] { mainCardHolderNameField });
        registerFieldKeys(cardFieldKeys, "mainCreditCardNumber", new Object[] { mainCardNumberField });
        registerFieldKeys(cardFieldKeys, "mainCardOwnerRelationship", new Object[] { partnerCreditOptionChoice });

        registerFieldKeys(cardFieldKeys, "entrepreneurName", new Object[] { cardNumberField, attemptNameField,
                associatedAttemptNameOnCardField });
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
        registerFieldKeys(loanFieldsMap, "qualification", new Object[] { privQualificationChoice, qualificationChoice });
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
        registerFieldKeys(loanFieldsMap, "otherBankRelation", new Object[] { privOtherBankRelationChoice, otherBankRelationChoice });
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
        registerFieldKeys(loanFieldsMap, "otherLoanMonthlyAmount", new Object[] { otherCreditAmountField });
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
        if (context.isTypeB())
            node.set("customerType", "K");
        else if (context.isTypeA())
            node.set("customerType", "P");
        else if (context.isTypeC())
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


/**
 * Card request function. It holds the form components and two kinds of lookup table: column
 * layouts built by initKeyMaps and per-customer-kind component maps built by initComponentMaps.
 */
	IChoice businessOptionChoice;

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
		debitChoiceTexts.put("cardChoice_key", new Object[]{dictionaryKeysC[0], new Integer(0), new Integer(1), "P"});
		debitChoiceTexts.put("cardKind", new Integer(3));
		debitChoiceTexts.put("cardKind_text", new Integer(2));
		// This is the highest debitCardKeys index used. The array must be non-null and hold at
		// least 33 entries when initKeyMaps runs, or this line throws.
		debitChoiceTexts.put("cardKind_key", new Object[]{dictionaryKeysC[32], new Integer(0), new Integer(1)});
		debitChoiceTexts.put("cardType", new Integer(5));
		debitChoiceTexts.put("cardType_text", new Integer(4));
		// cardType_key names three columns (0, 1, 2) where the other lookups name two.
		debitChoiceTexts.put("cardType_key", new Object[]{dictionaryKeysC[1], new Integer(0), new Integer(1), new Integer(2)});
		debitChoiceTexts.put("partnerNameOnCard", new Integer(6));
		debitChoiceTexts.put("partnerSureName", new Integer(7));
		debitChoiceTexts.put("partnerForeName", new Integer(8));
		debitChoiceTexts.put("partnerMaidenName", new Integer(9));
		debitChoiceTexts.put("partnerMothersName", new Integer(10));
		debitChoiceTexts.put("partnerBirthPlace", new Integer(11));
		debitChoiceTexts.put("partnerBirthDate", new Integer(12));
		debitChoiceTexts.put("partnerGender", new Integer(13));
		debitChoiceTexts.put("partnerGender_text", new Integer(13));
		debitChoiceTexts.put("partnerGender_key", new Object[]{dictionaryKeysC[16], new Integer(0), new Integer(1)});
		debitChoiceTexts.put("partnerCitizenship", new Integer(14));
		debitChoiceTexts.put("partnerIdentifier", new Integer(15));
		debitChoiceTexts.put("partnerPassportId", new Integer(16));
		debitChoiceTexts.put("assuranceRequest", new Integer(17));
		debitChoiceTexts.put("assuranceRequest_text", new Integer(17));
		debitChoiceTexts.put("assuranceRequest_key", new Object[]{yesNoValues, new Integer(0), new Integer(1)});
		debitChoiceTexts.put("deliveryMode", new Integer(18));
		debitChoiceTexts.put("deliveryMode_text", new Integer(18));
		debitChoiceTexts.put("deliveryMode_key", new Object[]{dictionaryKeysC[13], new Integer(0), new Integer(1)});
		debitChoiceTexts.put("deliveryBranch", new Integer(19));
		debitChoiceTexts.put("deliveryBranch_text", new Integer(19));
		debitChoiceTexts.put("deliveryBranch_key", new Object[]{dictionaryKeysC[14], new Integer(0), new Integer(1)});
		debitChoiceTexts.put("mainCardOwnerName", new Integer(20));
		debitChoiceTexts.put("mainCreditCardNumber", new Integer(21));
		debitChoiceTexts.put("mainCardOwnerRelationship", new Integer(22));
		debitChoiceTexts.put("mainCardOwnerRelationship_text", new Integer(22));
		debitChoiceTexts.put("mainCardOwnerRelationship_key", new Object[]{dictionaryKeysC[17], new Integer(0), new Integer(1)});

		// Matches debitChoiceTexts up to column 16. Inserting partnerCoverAccountType at 17 moves
		// assuranceRequest, deliveryMode and deliveryBranch one column later (18, 19, 20 instead
		// of 17, 18, 19). Columns are positional, so adding or removing a field means renumbering
		// every later entry in that layout.
		debitBothTexts = new Hashtable();
		debitBothTexts.put("cardChoice", new Integer(1));
		debitBothTexts.put("cardChoice_text", new Integer(0));
		debitBothTexts.put("cardChoice_key", new Object[]{dictionaryKeysC[0], new Integer(0), new Integer(1), "P"});
		debitBothTexts.put("cardKind", new Integer(3));
		debitBothTexts.put("cardKind_text", new Integer(2));
		debitBothTexts.put("cardKind_key", new Object[]{dictionaryKeysC[32], new Integer(0), new Integer(1)});
		debitBothTexts.put("cardType", new Integer(5));
		debitBothTexts.put("cardType_text", new Integer(4));
		debitBothTexts.put("cardType_key", new Object[]{dictionaryKeysC[1], new Integer(0), new Integer(1), new Integer(2)});
		debitBothTexts.put("partnerNameOnCard", new Integer(6));
		debitBothTexts.put("partnerSureName", new Integer(7));
		debitBothTexts.put("partnerForeName", new Integer(8));
		debitBothTexts.put("partnerMaidenName", new Integer(9));
		debitBothTexts.put("partnerMothersName", new Integer(10));
		debitBothTexts.put("partnerBirthPlace", new Integer(11));
		debitBothTexts.put("partnerBirthDate", new Integer(12));
		debitBothTexts.put("partnerGender", new Integer(13));
		debitBothTexts.put("partnerGender_text", new Integer(13));
		debitBothTexts.put("partnerGender_key", new Object[]{dictionaryKeysC[16], new Integer(0), new Integer(1)});
		debitBothTexts.put("partnerCitizenship", new Integer(14));
		debitBothTexts.put("partnerIdentifier", new Integer(15));
		debitBothTexts.put("partnerPassportId", new Integer(16));
		debitBothTexts.put("partnerCoverAccountType", new Integer(17));
		debitBothTexts.put("partnerCoverAccountType_text", new Integer(17));
		debitBothTexts.put("partnerCoverAccountType_key", new Object[]{dictionaryKeysC[4], new Integer(0), new Integer(1)});
		debitBothTexts.put("assuranceRequest", new Integer(18));
		debitBothTexts.put("assuranceRequest_text", new Integer(18));
		debitBothTexts.put("assuranceRequest_key", new Object[]{yesNoValues, new Integer(0), new Integer(1)});
		debitBothTexts.put("deliveryMode", new Integer(19));
		debitBothTexts.put("deliveryMode_text", new Integer(19));
		debitBothTexts.put("deliveryMode_key", new Object[]{dictionaryKeysC[13], new Integer(0), new Integer(1)});
		debitBothTexts.put("deliveryBranch", new Integer(20));
		debitBothTexts.put("deliveryBranch_text", new Integer(20));
		debitBothTexts.put("deliveryBranch_key", new Object[]{dictionaryKeysC[14], new Integer(0), new Integer(1)});

		debitPlainTexts = new Hashtable();
		debitPlainTexts.put("cardChoice", new Integer(1));
		debitPlainTexts.put("cardChoice_text", new Integer(0));
		debitPlainTexts.put("cardChoice_key", new Object[]{dictionaryKeysC[0], new Integer(0), new Integer(1), "P"});
		debitPlainTexts.put("cardKind", new Integer(3));
		debitPlainTexts.put("cardKind_text", new Integer(2));
		debitPlainTexts.put("cardKind_key", new Object[]{dictionaryKeysC[32], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cardType", new Integer(5));
		debitPlainTexts.put("cardType_text", new Integer(4));
		debitPlainTexts.put("cardType_key", new Object[]{dictionaryKeysC[1], new Integer(0), new Integer(1), new Integer(2)});
		debitPlainTexts.put("nameOnCard", new Integer(6));
		debitPlainTexts.put("ownerPersonalId", new Integer(7));
		debitPlainTexts.put("ownerPassportId", new Integer(8));
		// From here on the plain and kind layouts differ from the partner layouts. Columns 6 to 8
		// hold the owner's own name and ids rather than partner data.
		debitPlainTexts.put("requestMode", new Integer(9));
		debitPlainTexts.put("requestMode_text", new Integer(9));
		debitPlainTexts.put("requestMode_key", new Object[]{dictionaryKeysC[5], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cautionAmount", new Integer(10));
		debitPlainTexts.put("cautionCoverType", new Integer(11));
		debitPlainTexts.put("cautionCoverType_text", new Integer(11));
		debitPlainTexts.put("cautionCoverType_key", new Object[]{dictionaryKeysC[6], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cautionDepositNumber", new Integer(12));
		debitPlainTexts.put("cautionDepositAmountProposed", new Integer(13));
		debitPlainTexts.put("cautionDepositCurrencyProposed", new Integer(14));
		debitPlainTexts.put("cautionDepositCurrencyProposed_text", new Integer(14));
		debitPlainTexts.put("cautionDepositCurrencyProposed_key", new Object[]{dictionaryKeysC[7], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cautionDepositPeriod", new Integer(15));
		debitPlainTexts.put("cautionDepositPeriod_text", new Integer(15));
		debitPlainTexts.put("cautionDepositPeriod_key", new Object[]{dictionaryKeysC[8], new Integer(0), new Integer(1)});
		debitPlainTexts.put("cautionDepositRenewal", new Integer(16));
		debitPlainTexts.put("cautionDepositRenewal_text", new Integer(16));
		debitPlainTexts.put("cautionDepositRenewal_key", new Object[]{dictionaryKeysC[9], new Integer(0), new Integer(1)});
		debitPlainTexts.put("assuranceRequest", new Integer(17));
		debitPlainTexts.put("assuranceRequest_text", new Integer(17));
		debitPlainTexts.put("assuranceRequest_key", new Object[]{yesNoValues, new Integer(0), new Integer(1)});
		debitPlainTexts.put("mobileServiceRequested", new Integer(18));
		debitPlainTexts.put("mobileServiceRequested_text", new Integer(18));
		debitPlainTexts.put("mobileServiceRequested_key", new Object[]{askChoiceValues, new Integer(0), new Integer(1)});
		// Unlike the other entries, this value is a String naming "mobileServiceNumber". That
		// field's column sits under "mobileServiceNumber_postfix" on the next line, at 19.
		// Renaming one of the two requires renaming the other.
		debitPlainTexts.put("mobileServicePrefix", "mobileServiceNumber");
		debitPlainTexts.put("mobileServiceNumber_postfix", new Integer(19));
		// Delivery and credit columns follow the mobile service pair, so they sit two columns
		// later than in debitKindTexts (20, 21 instead of 18, 19).
		debitPlainTexts.put("deliveryMode", new Integer(20));
		debitPlainTexts.put("deliveryMode_text", new Integer(20));
		debitPlainTexts.put("deliveryMode_key", new Object[]{dictionaryKeysC[13], new Integer(0), new Integer(1)});
		debitPlainTexts.put("deliveryBranch", new Integer(21));
		debitPlainTexts.put("deliveryBranch_text", new Integer(21));
		debitPlainTexts.put("deliveryBranch_key", new Object[]{dictionaryKeysC[14], new Integer(0), new Integer(1)});
		debitPlainTexts.put("creditAmountDemand", new Integer(22));
		debitPlainTexts.put("minimalCreditAmountDemand", new Integer(23));
		debitPlainTexts.put("creditPaybackMode", new Integer(24));
		debitPlainTexts.put("creditPaybackMode_text", new Integer(24));
		debitPlainTexts.put("creditPaybackMode_key", new Object[]{dictionaryKeysC[15], new Integer(0), new Integer(1)});

		// Matches debitPlainTexts up to column 9. Column 10 holds coverAccountType instead of
		// cautionAmount, and the layout ends at deliveryBranch 19 with no mobile service or credit
		// columns.
		debitKindTexts = new Hashtable();
		debitKindTexts.put("cardChoice", new Integer(1));
		debitKindTexts.put("cardChoice_text", new Integer(0));
		debitKindTexts.put("cardChoice_key", new Object[]{dictionaryKeysC[0], new Integer(0), new Integer(1), "P"});
		debitKindTexts.put("cardKind", new Integer(3));
		debitKindTexts.put("cardKind_text", new Integer(2));
		debitKindTexts.put("cardKind_key", new Object[]{dictionaryKeysC[32], new Integer(0), new Integer(1)});
		debitKindTexts.put("cardType", new Integer(5));
		debitKindTexts.put("cardType_text", new Integer(4));
		debitKindTexts.put("cardType_key", new Object[]{dictionaryKeysC[1], new Integer(0), new Integer(1), new Integer(2)});
		debitKindTexts.put("nameOnCard", new Integer(6));
		debitKindTexts.put("ownerPersonalId", new Integer(7));
		debitKindTexts.put("ownerPassportId", new Integer(8));
		debitKindTexts.put("requestMode", new Integer(9));
		debitKindTexts.put("requestMode_text", new Integer(9));
		debitKindTexts.put("requestMode_key", new Object[]{dictionaryKeysC[5], new Integer(0), new Integer(1)});
		debitKindTexts.put("coverAccountType", new Integer(10));
		debitKindTexts.put("coverAccountType_text", new Integer(10));
		debitKindTexts.put("coverAccountType_key", new Object[]{dictionaryKeysC[4], new Integer(0), new Integer(1)});
		debitKindTexts.put("cautionCoverType", new Integer(11));
		debitKindTexts.put("cautionCoverType_text", new Integer(11));
		debitKindTexts.put("cautionCoverType_key", new Object[]{dictionaryKeysC[6], new Integer(0), new Integer(1)});
		debitKindTexts.put("cautionDepositNumber", new Integer(12));
		debitKindTexts.put("cautionDepositAmountProposed", new Integer(13));
		debitKindTexts.put("cautionDepositCurrencyProposed", new Integer(14));
		debitKindTexts.put("cautionDepositCurrencyProposed_text", new Integer(14));
		debitKindTexts.put("cautionDepositCurrencyProposed_key", new Object[]{dictionaryKeysC[7], new Integer(0), new Integer(1)});
		debitKindTexts.put("cautionDepositPeriod", new Integer(15));
		debitKindTexts.put("cautionDepositPeriod_text", new Integer(15));
		debitKindTexts.put("cautionDepositPeriod_key", new Object[]{dictionaryKeysC[8], new Integer(0), new Integer(1)});
		debitKindTexts.put("cautionDepositRenewal", new Integer(16));
		debitKindTexts.put("cautionDepositRenewal_text", new Integer(16));
		debitKindTexts.put("cautionDepositRenewal_key", new Object[]{dictionaryKeysC[9], new Integer(0), new Integer(1)});
		debitKindTexts.put("assuranceRequest", new Integer(17));
		debitKindTexts.put("assuranceRequest_text", new Integer(17));
		debitKindTexts.put("assuranceRequest_key", new Object[]{yesNoValues, new Integer(0), new Integer(1)});
		debitKindTexts.put("deliveryMode", new Integer(18));
		debitKindTexts.put("deliveryMode_text", new Integer(18));
		debitKindTexts.put("deliveryMode_key", new Object[]{dictionaryKeysC[13], new Integer(0), new Integer(1)});
		debitKindTexts.put("deliveryBranch", new Integer(19));
		debitKindTexts.put("deliveryBranch_text", new Integer(19));
		debitKindTexts.put("deliveryBranch_key", new Object[]{dictionaryKeysC[14], new Integer(0), new Integer(1)});

		// Charge layouts take their lookups from chargeCardKeys. They have no cardKind, so
		// cardType moves up to text 2, value 3. chargePlainTexts reaches index 9, so
		// chargeCardKeys must hold at least 10 entries.
		chargeChoiceTexts = new Hashtable();
		chargeChoiceTexts.put("cardChoice", new Integer(1));
		chargeChoiceTexts.put("cardChoice_text", new Integer(0));
		chargeChoiceTexts.put("cardChoice_key", new Object[]{dictionaryKeysB[0], new Integer(0), new Integer(1), "V"});
		chargeChoiceTexts.put("cardType", new Integer(3));
		chargeChoiceTexts.put("cardType_text", new Integer(2));
		chargeChoiceTexts.put("cardType_key", new Object[]{dictionaryKeysB[1], new Integer(0), new Integer(1), new Integer(2)});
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
		chargeChoiceTexts.put("deliveryMode_key", new Object[]{dictionaryKeysB[8], new Integer(0), new Integer(1)});
		chargeChoiceTexts.put("deliveryBranch", new Integer(15));
		chargeChoiceTexts.put("deliveryBranch_text", new Integer(15));
		chargeChoiceTexts.put("deliveryBranch_key", new Object[]{dictionaryKeysB[9], new Integer(0), new Integer(1)});

		chargePlainTexts = new Hashtable();
		chargePlainTexts.put("cardChoice", new Integer(1));
		chargePlainTexts.put("cardChoice_text", new Integer(0));
		chargePlainTexts.put("cardChoice_key", new Object[]{dictionaryKeysB[0], new Integer(0), new Integer(1), "V"});
		chargePlainTexts.put("cardType", new Integer(3));
		chargePlainTexts.put("cardType_text", new Integer(2));
		chargePlainTexts.put("cardType_key", new Object[]{dictionaryKeysB[1], new Integer(0), new Integer(1), new Integer(2)});
		chargePlainTexts.put("nameOnCard", new Integer(4));
		chargePlainTexts.put("entrepreneurName", new Integer(5));
		chargePlainTexts.put("ownerPassportId", new Integer(6));
		chargePlainTexts.put("cautionCoverType", new Integer(7));
		chargePlainTexts.put("cautionCoverType_text", new Integer(7));
		chargePlainTexts.put("cautionCoverType_key", new Object[]{dictionaryKeysB[3], new Integer(0), new Integer(1)});
		chargePlainTexts.put("cautionDepositNumber", new Integer(8));
		chargePlainTexts.put("cautionDepositAmountProposed", new Integer(9));
		chargePlainTexts.put("cautionDepositCurrencyProposed", new Integer(10));
		chargePlainTexts.put("cautionDepositCurrencyProposed_text", new Integer(10));
		chargePlainTexts.put("cautionDepositCurrencyProposed_key", new Object[]{dictionaryKeysB[4], new Integer(0), new Integer(1)});
		chargePlainTexts.put("cautionDepositPeriod", new Integer(11));
		chargePlainTexts.put("cautionDepositPeriod_text", new Integer(11));
		chargePlainTexts.put("cautionDepositPeriod_key", new Object[]{dictionaryKeysB[5], new Integer(0), new Integer(1)});
		chargePlainTexts.put("cautionDepositRenewal", new Integer(12));
		chargePlainTexts.put("cautionDepositRenewal_text", new Integer(12));
		chargePlainTexts.put("cautionDepositRenewal_key", new Object[]{dictionaryKeysB[6], new Integer(0), new Integer(1)});
		chargePlainTexts.put("deliveryMode", new Integer(13));
		chargePlainTexts.put("deliveryMode_text", new Integer(13));
		chargePlainTexts.put("deliveryMode_key", new Object[]{dictionaryKeysB[8], new Integer(0), new Integer(1)});
		chargePlainTexts.put("deliveryBranch", new Integer(14));
		chargePlainTexts.put("deliveryBranch_text", new Integer(14));
		chargePlainTexts.put("deliveryBranch_key", new Object[]{dictionaryKeysB[9], new Integer(0), new Integer(1)});

		// This layout has no cardChoice column, so cardType starts at column 0, with text and
		// value in the same column. It shares the chargeCardKeys[1] lookup with the charge
		// layouts.
		bookTexts = new Hashtable();
		bookTexts.put("cardType", new Integer(0));
		bookTexts.put("cardType_text", new Integer(0));
		bookTexts.put("cardType_key", new Object[]{dictionaryKeysB[1], new Integer(0), new Integer(1), new Integer(2)});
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
		personalFieldComponents.put("hasLifeAssurance", lifeAssuranceCheckbox);
		personalFieldComponents.put("hasPensionAssurance", pensionAssuranceCheckbox);
		personalFieldComponents.put("hasComputer", computerCheckbox);
		personalFieldComponents.put("hasMobile", mobileCheckbox);
		personalFieldComponents.put("hasInternet", internetCheckbox);
		personalFieldComponents.put("otherBankCard", otherBankCardChoice);
		personalFieldComponents.put("otherBankRelation", otherBankRelationChoice);

		// The largest of the three maps. Text fields, choices and checkboxes are mixed freely,
		// because fillFromNode decides how to fill each one by its runtime type.
		privateClientFieldComponents = new Hashtable();
		privateClientFieldComponents.put("maritalStatus", maritalStatusChoiceTwo);
		privateClientFieldComponents.put("flatStatus", flatStatusChoiceTwo);
		privateClientFieldComponents.put("numberOfDependants", numberOfDependantsField);
		privateClientFieldComponents.put("flatUseStartDate", flatUseStartDateField);
		privateClientFieldComponents.put("job", jobChoiceTwo);
		privateClientFieldComponents.put("qualification", privQualificationChoice);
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
		privateClientFieldComponents.put("otherBankCard", otherBankCardChoiceTwo);
		privateClientFieldComponents.put("otherBankRelation", privOtherBankRelationChoice);
		privateClientFieldComponents.put("hasLifeAssurance", lifeAssuranceCheckboxTwo);
		privateClientFieldComponents.put("hasComputerPlace", hasComputerPlaceChoice);
		privateClientFieldComponents.put("hasPensionAssurance", pensionAssuranceCheckboxTwo);
		privateClientFieldComponents.put("hasMobile", mobileCheckboxTwo);
		privateClientFieldComponents.put("monthlyRegularTransferToPrivateAccount", flagChoiceField);
		privateClientFieldComponents.put("armyServiceDone", armyPpCheckbox);
		privateClientFieldComponents.put("armyServiceMissReason", armyServiceMissReasonField);
		privateClientFieldComponents.put("investmentType", investmentTypeChoice);
		privateClientFieldComponents.put("shareInEmployerCompany", coOwnerCheckbox);
		privateClientFieldComponents.put("ownsMoreEstates", otherHouseCheckbox);
		privateClientFieldComponents.put("ownedCards", ownedCardsChoice);
		privateClientFieldComponents.put("bankOfCards", bankOfCardsChoice);
		privateClientFieldComponents.put("hasPersonalLoan", personalCreditCheckbox);
		privateClientFieldComponents.put("personalLoanMonthlyAmount", ibanField);
		privateClientFieldComponents.put("hasCarLoan", carCreditPpCheckbox);
		privateClientFieldComponents.put("carLoanMonthlyAmount", carLoanAmountField);
		privateClientFieldComponents.put("hasOtherLoan", otherCreditCheckbox);
		privateClientFieldComponents.put("otherLoanMonthlyAmount", otherCreditAmountField);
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
		if (context.isTypeA())
			components = privateClientFieldComponents;
		else if (context.isTypeC())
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
				onChoiceChanged((BasePage) choice.getParent(), choice.getName());
			} else if (component instanceof ICheckbox) {
				ICheckbox checkbox = (ICheckbox) component;
				// The string only decided that the field is present. The checkbox state comes from
				// node.getBoolean for the same field name.
				checkbox.setState(node.getBoolean(fieldname));
				// Same handler rule as for choices: the parent must be a BasePage, and the handler
				// runs once per checkbox that is set.
				onCheckboxChanged((BasePage) checkbox.getParent(), checkbox.getName());
			}
		}
	}

	SummaryPage debitCardsPage;
	SummaryPage debitDetailsPage;
	SummaryPage debitConfirmPage;
	SummaryPage chargeCardsPage;
	SummaryPage chargeDetailsPage;
	SummaryPage chargeConfirmPage;
	SummaryPage bookCardsPage;
	SummaryPage bookDetailsPage;
	SummaryPage bookConfirmPage;
	
	IChoice chargeCardChoice;
	IChoice chargeCardKindChoice;
	IChoice bookCardKindChoice;
	
	// Builds the display row of one card node from the field mapping table of the current mode.
	private String[] parseCardFields(SimpleNode node)
	{
		Hashtable ht = null;
		
		// In book mode the debit tables are used, picked by card kind and by the "T" card choice.
		// Charge mode picks by card choice only. Every other mode uses bookTexts.
		if ( context.isTypeA()) 
		{
			boolean isDebit = "DEBIT".equalsIgnoreCase( node.getString("cardKind"));
			boolean isTrash = "T".equalsIgnoreCase( node.getString("cardChoice"));
			if ( isDebit && isTrash) 
			{
				ht = debitBothTexts;
			}
			else if ( isDebit) 
			{
				ht = debitKindTexts;
			}
			else if ( isTrash) 
			{
				ht = debitChoiceTexts;
			}
			else 
			{
				ht = debitPlainTexts;
			}
		}
		else if ( context.isTypeC()) 
		{
			boolean isTrash = "T".equalsIgnoreCase( node.getString("cardChoice"));
			if ( isTrash) 
			{
				ht = chargeChoiceTexts;
			}
			else 
			{
				ht = chargePlainTexts;
			}
		}
		else 
		{
			ht = bookTexts;
		}
		
		String cardFields[] = new String [30];
		for (Enumeration e = ht.keys(); e.hasMoreElements() ;) 
		{
			String key = (String) e.nextElement();
			// Keys ending in _text, _key or _postfix describe another entry and are never card
			// fields themselves.
			if ( !key.endsWith("_text") && !key.endsWith("_key") && !key.endsWith("_postfix")) 
			{
				Object obj = ht.get(key);
				Integer index = null;
				String value = node.getString(key);
				// A missing field counts as an empty string, so the lookup below still runs.
				if (value == null) 
				{
					value = "";
				}	        	
				if (obj instanceof Integer) 
				{
					index = (Integer) obj;	        			
				}
				else if (obj instanceof String) 
				{
					String fieldName = (String) obj;
					index = (Integer) ht.get(fieldName + "_postfix");
					value = value + node.getString(fieldName);
				}	        	
				if (index != null) 
				{
					cardFields[index.intValue()] = value;
				}
				// A derived column is filled only when both the _text column and the _key lookup
				// parameters exist for this key.
				Integer index2 = (Integer)ht.get(key + "_text");
				// Lookup parameters: table or dictionary key, source column, then either the destination column,
				// the destination column and a value prefix, or a second source column and the destination column.
				Object paramsObj[] = (Object[]) ht.get(key + "_key");
				if ( index2 != null && paramsObj != null) 
				{
					String postfix = null;
					DictionaryKey dictionaryKey = null;
					String dictBuffer[][] = null;
					if (paramsObj[0] instanceof String[][]) 
					{
						dictBuffer = (String[][]) paramsObj[0];
					}
					else 
					{
						dictionaryKey = (DictionaryKey) paramsObj[0];        			
					}
					int source = ((Integer)paramsObj[1]).intValue();
					int firstSource = -1;
					int destination = -1;
					// With four parameters, a String in the fourth slot is a prefix and the third
					// slot is the destination. Otherwise the third and fourth slots are the second
					// source column and the destination.
					if ( paramsObj.length == 3) 
					{
						destination = ((Integer)paramsObj[2]).intValue();
					}
					else 
					{
						if ( paramsObj[3] instanceof String) 
						{
							postfix = (String)paramsObj[3];
							destination = ((Integer)paramsObj[2]).intValue();
						}
						else 
						{
							firstSource = ((Integer)paramsObj[2]).intValue();
							destination = ((Integer)paramsObj[3]).intValue();        				
						}
					}
					if ( index2 != null && (dictionaryKey != null || dictBuffer != null ) && value != null) 
					{
						if ( dictionaryKey != null)
							dictBuffer = context.getDictionaryCache().getValues(dictionaryKey);
						if ( postfix == null) 
						{
							postfix = "";
						}
						// The prefix becomes part of the compared value, so rows must hold the
						// prefixed form.
						value = postfix + value;
						for (int i = 0; i < dictBuffer.length; ++ i) 
						{
							// The first matching row wins. With no match the derived column stays
							// unset.
							if ( firstSource == -1 && dictBuffer[i][source].equals(value)) 
							{
								cardFields[index2.intValue()] = dictBuffer[i][destination];
								break;
							}
							if ( firstSource != -1) 
							{
								// Single-character codes are padded before the second column is appended
								String s1 = dictBuffer[i][source];
								if ( s1.length() == 1) 
								{
									s1 = s1 + " ";
								}
								String s2 = dictBuffer[i][firstSource];
								if ( value.equals ( s1 + s2)) 
								{
									cardFields[index2.intValue()] = dictBuffer[i][destination];
									break;
								}
							}
						}
						// Only static String[][] tables hold resource keys. A missing resource
						// leaves the key text as shown.
						if (dictionaryKey == null && cardFields[index2.intValue()] != null) 
						{
							try 
							{
								cardFields[index2.intValue()] = resources.getString(cardFields[index2.intValue()]);
							}
							catch (MissingResourceException mre) 
							{
							}
						}        			
					}
					else if ( index2 != null) 
					{
						cardFields[index2.intValue()] = value;
					}
				}
			}
		}
		return cardFields;
	}
	
	
	/**
	 * Each mode loads its own dictionary key set before the table is rebuilt.
	 */
	private void refreshCardTable()
	{
		if ( context.isTypeA()) 
		{
			context.getDictionaryCache().requestKeys(this, dictionaryKeysC);
		}
		else if ( context.isTypeC()) 
		{
			context.getDictionaryCache().requestKeys(this, dictionaryKeysB);
		}
		else 
		{
			context.getDictionaryCache().requestKeys(this, dictionaryKeysA);
		}	
	}
	
	@Override
	public void handleErrorResponse(SimpleNode node, String sender) 
	{
		// Clearing lastValue makes hasKeStatus and hasReStatus false after every response until it
		// is set again.
		lastValue = null;
		altOkButton.setVisible(false);
		bookCancelButton.setVisible(false);
        setExtraNode(node);
        setSelectedTransactionId(sender);	
  		// After an error the delivery and bank relation choices become editable again, and the
  		// default sign flags are requested anew.
  		otherBankRelationChoice.setTextEditable(true);
   	  	privOtherBankRelationChoice.setTextEditable(true);
   	  	doRequest2("getDefaultSignFlags");
	}


	public void showResult(SimpleNode node, ActionListener listener) 
	{
		lastValue = null;
		// The listener is removed before the caller's is added, so OK and cancel on the result
		// page reach only the caller.
		altOkButton.removeActionListener(this);
  		altOkButton.removeActionListener(listener);
  		altOkButton.addActionListener(listener);

  		bookCancelButton.removeActionListener(this);
  		bookCancelButton.removeActionListener(listener);
  		bookCancelButton.addActionListener(listener);
  		
  		setExtraNode(node);
  		refreshCardTable();
	}

	@Override
	public void handleResponse(SimpleNode node, String sender) 
	{
		lastValue = null;
        setExtraNode(node);
        setSelectedTransactionId(sender);	
		refreshCardTable();
	}

	private void updateCardButtons()
	{
		if (context.isTypeB()) 
		{
			// State 1 is the read-only view: editing controls and checkboxes are hidden and only
			// back or cancel is offered.
			if (state == 1) 
			{
				deleteButton.setVisible(false);
				addCardButton.setVisible(false);
				debitDeleteButton.setVisible(false);
				debitEditButton.setVisible(false);
				continueButton.setEnabled(true);
				
				bookCheckbox.setVisible(false);
				
				cautionSignCheckbox.setVisible(false);
				backButton.setVisible(true);
			}
			else 
			{
				deleteButton.setVisible(true);
				addCardButton.setVisible(true);
				debitDeleteButton.setVisible(true);
				debitEditButton.setVisible(true);
				debitEditButton.setEnabled(true);
				continueButton.setEnabled(true);
				bookCheckbox.setVisible(true);
				cautionSignCheckbox.setVisible(true);
				backButton.setVisible(false);
			}
		}
		else if ( context.isTypeC()) 
		{
			if (state == 1) 
			{
				chargeAddButton.setVisible(false);
				chargeEditButton.setVisible(false);
				chargeDeleteButton.setVisible(false);
				chargePrevButton.setVisible(false);
				chargeNextButton.setEnabled(true);
				bookCardCheckbox.setVisible(false);
				chargeAutoSignCheck.setVisible(false);
				cancelButton.setVisible(true);
			}
			else 
			{
				chargeAddButton.setVisible(true);
				chargeEditButton.setVisible(true);
				chargeEditButton.setEnabled(true);
				chargeDeleteButton.setVisible(true);
				chargePrevButton.setVisible(true);
				chargeNextButton.setEnabled(true);
				bookCardCheckbox.setVisible(true);
				chargeAutoSignCheck.setVisible(true);
				cancelButton.setVisible(false);
			}
		}
		else if ( context.isTypeA()) 
		{
			if (state == 1) 
			{
				bookAddButton.setVisible(false);
				bookEditButton.setVisible(false);
				approveButton.setVisible(false);
				bookPrevButton.setVisible(false);
				bookNextButton.setEnabled(true);
				bookCautionCheckbox.setVisible(false);
				bookAutoSignCheck.setVisible(false);
				bookBackButton.setVisible(true);
			}
			else 
			{
				bookAddButton.setVisible(true);
				bookEditButton.setVisible(true);
				bookEditButton.setEnabled(true);
				approveButton.setVisible(true);
				bookPrevButton.setVisible(true);
				bookNextButton.setEnabled(true);
				bookCautionCheckbox.setVisible(true);
				bookAutoSignCheck.setVisible(true);
				bookBackButton.setVisible(false);
			}
		}
	}

	private void loadCards(SimpleNode node)
	{
		// cardNodes and cardValues are rebuilt together, so index i in one always matches index i
		// in the other.
		SimpleNode nodes[] = node.getNodeArray("cards");
		commonNode = node.getNode("common");
		cardValues = new Vector();
		cardNodes = new Vector();
		for (int i = 0; i < nodes.length; ++ i) 
		{
			cardNodes.addElement(nodes[i]);
			String[] cardFields = parseCardFields(nodes[i]);
			cardValues.addElement(cardFields);
		}
		
		// The common node is optional and is applied only after all cards are parsed.
		if (commonNode != null) 
		{
			fillFromNode( commonNode);
		}
	}

	private void showTransactions()
	{
		// Cards must be loaded before the buttons are updated, and any open question dialog is
		// answered "no".
		loadCards(getExtraNode().getNode("transactions").getNode("transactionRequest"));
		updateCardButtons();
		onMessageBoxResult("question", "no");
		confirmed = false;
		currentTransactionNode = getExtraNode().getNode("transactions");
	}

	private void resetAndShowTransactions()
	{
		confirmed = false;
		getCurrentPage().locked = true;
		loadCards(getExtraNode().getNode("transactions").getNode("transactionRequest"));
		updateCardButtons();
		onMessageBoxResult("question", "no");
		confirmed = false;
		currentTransactionNode = getExtraNode().getNode("transactions");
	}

	private void showBookingSummary()
	{
		SimpleNode requestNode	= getExtraNode().getNode("request");
		SimpleNode responseNode = getExtraNode().getNode("response");
		confirmed = false;
		getCurrentPage().locked = true;
		// Debit and charge share the summary on page 3. Book mode has its own labels on page 25.
		if (context.isTypeB() || context.isTypeC()) 
		{
			altTitleLabel.setText( resources.getString("CardRequest.lb.title.book"));
  			altFooterLabel.setText( resources.getString("CardRequest.lb.footer"));
  			altCustomerNameLabel.setText( requestNode.getString("customerName"));
  			altSentTimeLabel.setText( getBackendTimestamp( responseNode, "sentTimestamp"));
  			altCardCountLabel.setText( requestNode.getString("numberOfCards"));
  			altBackButton.setVisible(true);
  			altBackButton.setEnabled(true);
  			altOkButton.setVisible(true);
  			altOkButton.setEnabled(true);
  			showPage(3);
		}
		else if ( context.isTypeA()) 
		{
			bookTitleLabel.setText( resources.getString("CardRequest.lb.title.book"));
  			bookFooterLabel.setText( resources.getString("CardRequest.lb.footer"));
  			bookCustomerNameLabel.setText( requestNode.getString("customerName"));
  			bookSentTimeLabel.setText( getBackendTimestamp(responseNode, "sentTimestamp"));
  			bookCardCountLabel.setText( requestNode.getString("numberOfCards"));
  			bookOkButton.setVisible(true);
  			bookOkButton.setEnabled(true);
  			bookCancelButton.setVisible(true);
  			bookCancelButton.setEnabled(true);
  			showPage(25);
		}
	}

	@Override
	public boolean hasKeStatus()
	{
		// True for any substring of "KE", such as "K", "E" or "KE", not only an exact match.
		return ( lastValue != null && "KE".indexOf( lastValue) >= 0);
	}

	@Override
	public boolean hasReStatus()
	{
		return ( lastValue != null && "RE".indexOf( lastValue) >= 0);
	}  
}
