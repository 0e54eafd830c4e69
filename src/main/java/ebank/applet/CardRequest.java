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
}
