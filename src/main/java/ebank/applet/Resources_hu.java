/*
 * Supplies the Hungarian user-interface resources of the applet: fonts, number and date format
 * objects, input mask strings, tooltip texts, colours, calendar names, a print template folder and
 * tab titles. Two private builders each return a table of key and value rows. getContents glues
 * them into one array, which ListResourceBundle reads once to build its lookup map. A key absent
 * from both tables is answered by the English bundle installed as parent in the constructor. Most
 * DecimalFormat entries take their symbols from the static usFormatSymbols object, so their
 * grouping and decimal signs follow the US locale rather than Hungarian conventions.
 */
package ebank.applet;

import ebank.tools.CardNumberFormat;
import ebank.tools.IDateFormat;
import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ListResourceBundle;
import java.util.Locale;

/**
 *   Defines hu locale resources.
 *
 * Hungarian bundle for the base name ebank.applet.Resources. ResourceBundle finds it for the "hu"
 * locale only through the "_hu" suffix of the class name, so renaming the class or moving it out
 * of ebank.applet means Hungarian lookups fall back to another bundle. Keys are case-sensitive and
 * have to match the keys used by the code that reads them. A key left out here is looked up in the
 * parent bundle, and a MissingResourceException is thrown only if no bundle in the chain has it.
 */
public class Resources_hu extends ListResourceBundle {


  //USA number formatting symbols
  static DecimalFormatSymbols usFormatSymbols = new DecimalFormatSymbols(Locale.US);

  /**
   * MainApplet creates this class directly, so the parent bundle that a key left out here is
   * looked up in has to be set here: it is the English bundle.
   */
  public Resources_hu() {
    // Every instance builds its own Resources_en, so the parents of two Hungarian instances are
    // separate objects. The parent has to be in place before the first lookup that misses here.
    // Setting it in the constructor ensures that, because no lookup can reach this object before
    // construction finishes. Fallback happens only for keys that are absent. A key present here
    // with a Hungarian value always hides the English value for that key.
    setParent(new Resources_en());
  }

  /**
   * Joins the two tables into one, the resource table first and then the tooltip, colour and tab
   * table, so on a key present in both the later table wins.
   */
  public Object[][] getContents() {
    // Builds a new table on each call, so every call creates new Font, DecimalFormat, IDateFormat
    // and CardNumberFormat objects. ListResourceBundle calls getContents only when it first loads
    // its lookup map, so in practice one set is made per bundle instance. This table carries only
    // the font, number format, date format and mask entries, whose keys all begin with font.,
    // format. or mask.
    Object[][] resourceTable = buildResourceTable();
    // The second table holds the tooltip, colour, print template, calendar, bar and tab entries.
    // None of its keys uses the font., format. or mask. prefixes of the first table. The override
    // order set by the copy sequence below therefore matters only if a key with one of those
    // prefixes is added here.
    Object[][] tooltipColorAndTab = tooltipColorAndTabContents();
    // Only the outer array is allocated here. Its slots start as null and are filled by the two
    // copies that follow, each slot receiving one whole key and value row. For example, tables of
    // 3 and 2 rows give a 5-slot array. Every slot must be filled before the return.
    // ListResourceBundle reads each row's key and value when it builds its map, and a null row
    // fails there with a NullPointerException instead of being skipped.
    Object[][] contents = new Object[resourceTable.length + tooltipColorAndTab.length][];
    // Copies the row references of the resource table into slots 0 to resourceTable.length - 1.
    // System.arraycopy copies references, not the inner arrays, so the rows in the result are the
    // same objects the builder created. Both tables are fresh on every call, so no other code
    // holds those rows.
    System.arraycopy(resourceTable, 0, contents, 0, resourceTable.length);
    // Using resourceTable.length as the start index places the second table directly after the
    // first, with no gap and no overlap. With 3 and 2 rows, the tooltip rows go to slots 3 and 4.
    // A wrong offset would either overwrite resource rows or leave null slots at the end. Because
    // these rows come later, ListResourceBundle stores them after the resource rows, which is what
    // makes a duplicated key resolve to the value from this table.
    System.arraycopy(tooltipColorAndTab, 0, contents, resourceTable.length, tooltipColorAndTab.length);
    // ListResourceBundle reads the returned array once to fill its map, and getObject then hands
    // the same value object to every caller for that key. All code that looks up a format through
    // this bundle therefore shares it. Changing a DecimalFormat's pattern or fraction digits after
    // lookup changes it for every later user. DecimalFormat is not synchronized, so use from
    // several threads at once needs outside coordination.
    return contents;
  }


  /**
   * Keeps paired display and parser entries next to each other, though several parser patterns
   * differ from their display patterns. The amount entry uses "#,##0.#######", so 1234.5 becomes
   * "1,234.5". The amountparser entry has no grouping and no explicit symbols, so it takes the
   * separators of the JVM's default format locale instead of the US ones. The hufamount entry uses
   * "#,##0", which drops fractions with half-even rounding: 2.5 prints as "2" and 3.5 as "4". The
   * entries ending in parsercl put a zero before the point, so 1234.5 prints as "1234.50" without
   * grouping.
   */
  private Object[][] buildResourceTable() {
    // The overview formats allow at most seven fraction digits and round half-even, so 0.123456789
    // prints as "0.1234568". The yield format requires at least four fraction digits:
    // "#,##0.0000###" turns 3.5 into "3.5000". Patterns with no zero in the integer part, such as
    // format.number, print 0.5 as ".5". Masks are plain strings passed on to the code that reads
    // them, and nothing here checks their syntax. A typo in a mask therefore shows up only where
    // that mask is applied.
    return new Object[][] {
        /**
         * Fonts section for hun
         */
        //This is for menu bar fonts
        {"font.menu",         new Font("Arial", Font.BOLD, 11)},
        //This is for bottom buttons
        {"font.button",       new Font("Arial", Font.BOLD, 11)},
        {"font.label",        new Font("Arial", Font.BOLD, 12)},
        {"font.table",        new Font("Arial", Font.PLAIN, 11)},
        {"font.main",         new Font("Arial", Font.PLAIN, 11)},
        {"font.demo",         new Font("Arial", Font.BOLD, 11)},
        {"font.bold",         new Font("Arial", Font.BOLD, 14)},
        {"font.bold2",         new Font("Arial", Font.BOLD, 11)},
        {"font.big",          new Font("Arial", Font.BOLD, 24)},
        {"font.courier",      new Font("Courier", Font.PLAIN, 11)},
        {"font.bigbold",      new Font("Arial", Font.BOLD, 13)},

        //Number formatting section, using US formatting symbols
        {"format.amountoverview",    new DecimalFormat("#,##0.00#####", usFormatSymbols)},
        {"format.amountparseroverview",    new DecimalFormat("#,##0.00#####", usFormatSymbols)},
        {"format.amount",         new DecimalFormat("#,##0.#######", usFormatSymbols)},
        {"format.amountparser",   new DecimalFormat("###############.#######")},
        {"format.amountdeposit", new DecimalFormat("#,##0.##", usFormatSymbols)},
        {"format.amountparserdeposit", new DecimalFormat("###############.##")},
        {"format.amountdeposityen", new DecimalFormat("#,##0.####", usFormatSymbols)},
        {"format.amountparserdeposityen", new DecimalFormat("###############.####")},
        {"format.toolprice",      new DecimalFormat("#,##0.0000", usFormatSymbols)},
        {"format.hufamount",      new DecimalFormat("#,##0", usFormatSymbols)},
        {"format.hufamountparser",      new DecimalFormat("###############")},
        {"format.yield",      new DecimalFormat("#,##0.0000###", usFormatSymbols)},
        {"format.yieldshort", new DecimalFormat("#,##0.00", usFormatSymbols)},
        {"format.yieldparser",      new DecimalFormat("#,##0.0000###", usFormatSymbols)},
        {"format.yielddecimal",      new DecimalFormat("#,##0.00##", usFormatSymbols)},
        {"format.yielddecimalparser",  new DecimalFormat("#,##0.00##", usFormatSymbols)},
        {"format.yieldnodecimal", new DecimalFormat("#,##0.####", usFormatSymbols)},
        {"format.yieldnodecimalparser", new DecimalFormat("#,##0.####", usFormatSymbols)},
        {"format.number",         new DecimalFormat("##############.#######", usFormatSymbols)},
        {"format.numberparser",   new DecimalFormat("#,###.#######", usFormatSymbols)},
        {"format.amountparsercl", new DecimalFormat("###############0.00", usFormatSymbols)},
        {"format.hufamountparsercl",      new DecimalFormat("###############0", usFormatSymbols)},

        //YY/MM/
        {"format.shortdate",      new IDateFormat("yy.MM.")},
        //yyyy/mm
        {"format.shortdate1",      new IDateFormat("yyyy.MM.")},
        {"format.shortdateparser",        new IDateFormat("yyyyMMss")},
        //yyyymm
        {"format.shortdateparser1",       new IDateFormat("yyyyMM")},
        //yymm
        {"format.shortdateparser2",       new IDateFormat("yyMM")},

        //YYYY.MM.DD
        {"format.date",           new IDateFormat("yyyy.MM.dd.")},
        //YYYYMMDD
        {"format.dateparser",     new IDateFormat("yyyyMMdd")},
        {"format.timestamp",      new IDateFormat("yyyy.MM.dd. HH:mm:ss")},
        {"format.timestamp2",      new IDateFormat("yyyy.MM.dd. - HH:mm:ss")},
        {"format.timestampparser", new IDateFormat("yyyyMMddHHmmss")},
        //HH:MM:SS
        {"format.time",           new IDateFormat("HH:mm:ss")},
        {"format.timetestreq",    new IDateFormat("HHmmss")},

        //Card number format
        {"format.cardnumber",     new CardNumberFormat()},


        /**
         *  Masks section for HUN
         */
        //YYYYMMDD
        {"mask.date", "4N{.}2N{.}2N{.}"},
        //yy/mm/
        {"mask.shortdate", "2N{.}2N{.}"},
        //yyyy/mm
        {"mask.shortdate1", "4N{.}2N{.}"},

        //Account number masks
        {"mask.accNumShort", "4N{-}6X{-}3N"},
        {"mask.accNumGiro", "8N{-}8N{-}8N"},
        //Customer id mask
        {"mask.custId", "6X"},
        //Number of pieces, at most 13 digits
        {"mask.pieces", "1..13N"},
        {"mask.amount", "1..15[0123456789" + '.' + "]"},

        //here only numbers, no "." ot "," as delimiters
        {"mask.number", "1..15[0123456789]"},

        //at most 13 digits
        {"mask.hufamount", "1..13N"},
        //at most 6 characters, only numbers
        {"mask.statement", "1..6N"},

        //zip code
        {"mask.zipcode", "4N"},

        //phone number masks
        {"mask.phonenumber", "1..20[0123456789-#*()|\\-+:;,.<>/]"},
        {"mask.phonenumbermobile", "1..7N"},
        {"mask.phonenumbercountry", "1..4[0123456789-#*()|\\-+:;,.<>/]"},
        {"mask.phonenumberarea", "1..4[0123456789-#*()|\\-+:;,.<>/]"},

        //email mask
        //here only small letters are allowed
        {"mask.email", "1..200[abcdefghijklmnopqrstuvwxyz0123456789!#$%&'*+-/=?^_`|~.@]"},
        {"mask.email2", "[abcdefghijklmnopqrstuvwxyz0123456789!#$%&'*+-/=?^_`|~.@]"},

        //reason code mask
        {"mask.reason", "4A"},
        //card number
        {"mask.cardnumber", "16N"},
        {"mask.ibanlong", "4B{-}4B{-}4B{-}4B{-}4B{-}4B{-}4B{-}4B{-}4B{-}4B"},
    };
  }

    /*
     * Hungarian resource entries: tooltip texts, colour values, calendar names,
     * print template path and tab titles.
     */
	private Object[][] tooltipColorAndTabContents() {
		// Tooltip texts containing \n carry the line break inside the string itself. The
		// multi-part texts are joined with + between literals, which Java folds into one constant
		// at compile time. calendar.days holds seven labels and calendar.months twelve, so code
		// that indexes them by weekday or month relies on those lengths. "SZ" appears at both
		// index 2 and index 5, so a day label cannot be mapped back to a single day.
		// iTab.MobilBank appears twice with the same text, so whichever row wins, the value is the
		// same. color.menu.selected and color.menu.unselected are the same colour, as are
		// color.button.pressed and color.button.foreground.
		return new Object[][] {
        // Tab Tooltips 
	{ "tooltip.answering.telefonszam",
	  "Írja be a telefonszámot, ahol munkatársunk visszahívhatja!" },
	{ "tooltip.answering.email",
	  "Írja be az e-mail címet, amire Ügyintézőnk válaszát szeretné megkapni!" },
	{ "tooltip.answering.uzenet",
	  "Írja le részletesen a fennálló problémát!" },
	{ "tooltip.button.print",
	  "Ellenőrizze a nyomtatási kép beállítását (Fekvő/Álló - Landscape/Portrait)!" },
	{ "tooltip.credit.pretension.accesstime",
	  "Az időintervallum formátuma pl. 09 órától 16 óráig." },
	{ "tooltip.credit.pretension.jovedelem",
	  "Összege nem lehet kisebb az igényelt hitelkeret összegénél!" },
	{ "tooltip.credit.pretension.munkaviszony",
	  "Írja be, hogy hány évet és hány hónapot töltött el előző munkahelyén!" },
	{ "tooltip.depositmain.deposit",
	  "A lekötendő összeg az indító számla devizanemében kerül lekötésre." },
	{ "tooltip.depositmain.deposit.lekotendo",
	  "A lekötendő összeg az indító számla devizanemében kerül lekötésre." },
	{ "tooltip.extra.card.activate.lejarat",
	  "Adja meg a bankkártyán szereplő lejárati dátumot!" },
	{ "tooltip.extra.card.activate.kartyaszam",
	  "Kérjük írja be a kártyán található 16 jegyű kártyaszámot." },
	{ "tooltip.extra.card.igenyles.valasztas",
	  "Társkártya csak meglévő főkártya esetén igényelhető!" },
	{ "tooltip.extra.cardrequest.futamido",
	  "Válassza ki, hogy a kártyaóvadéki betét kamatelszámolása milyen időközönként történjen!" },
	{ "tooltip.extra.cardrequest.hitelkeret",
	  "Az egy évre megállapított hitelkeret összege elérheti az igazolt havi, nettó jövedelem kétszeresét." },
	{ "tooltip.extra.cardrequest.hosszabb",
	  "Válassza ki a lekötési idő alatt a kamat és tőke fordulásának módját!" },
	{ "tooltip.extra.cardrequest.igenymod",
	  "Az igénylési feltételekről részletes információ a honlapon található." },
	{ "tooltip.extra.cardrequest.mobilbank",
	  "Kér-e a bankkártyához díjmentes Minta Mobilbank Kártyafigyelő szolgáltatást?" },
	{ "tooltip.extra.cardrequest.munkaviszony",
	  "Írja be, hogy hány évet és hány hónapot töltött el előző munkahelyén!" },
	{ "tooltip.extra.cardrequest.nev",
	  "A kártyán megjelenítendő név max. 23 karakter lehet." },
	{ "tooltip.extra.cardrequest.ovadekosszeg",
	  "Összegének meg kell haladnia az óvadék összegét!" },
	{ "tooltip.extra.cardrequest.ovadekszam",
	  "A betét száma a Számlainfó/Áttekintő/Számla/betét részletezés alatt megtekinthető." },
	{ "tooltip.extra.mobilbank.mobilbankigenyles.kartya",
	  "Válassza ki, hogy mely kártyájára vonatkozóan kéri az üzenetküldést!" },
	{ "tooltip.extra.mobilbank.mobilbankigenyles.koltsegviselo",
	  "Válassza ki, hogy mely számláját terhelje a szolgáltatás díja!" },
	{ "tooltip.extra.mobilbank.mobilbankigenyles.minimum",
	  "Adja meg a minimum értékhatárt, amely feletti pénzmozgásokról üzenetet szeretne kapni." },
	{ "tooltip.extra.mobilbank.mobilbankigenyles.telefonszam",
	  "Írja be a telefonszámot, melyre az üzenetet kéri! Itt csak új igénylést adhat meg, meglévő telefonszám módosítását nem." },
	{ "tooltip.extra.mobilbank.mobilbankigenyles.szamlaszam",
	  "Válassza ki, hogy mely számlájára vonatkozóan kéri az üzenetküldést!" },
	{ "tooltip.extra.mobilprepaid.pannon.levelezesinev",
	  "Amennyiben a számlát a vevő adataitól eltérő címre kéri, töltse ki a levelezési adatokat." },
	{ "tooltip.extra.shoppingcard.application.felirat3",
	  "Kérjük töltse ki a hiányzó adatokat, illetve változás esetén írja felül azokat!" },
	{ "tooltip.extra.shoppingcard.application.felirat5",
	  "Kérjük töltse ki a hiányzó adatokat, illetve változás esetén írja felül azokat!" },
	{ "tooltip.extra.shoppingcard.application.nev",
	  "A kártyán megjelenítendő név max. 23 karakter lehet." },
	{ "tooltip.extra.shoppingcard.application.tarsnev",
	  "A kártyán megjelenítendő név max. 23 karakter lehet." },
	{ "tooltip.extra.shoppingcard.deductions",
	  "A levonás jogcíme lehet például gyerektartás." },
	{ "tooltip.internaltransfer.kedv",
	  "Az átvezetés forint számla terhére forint- és devizaszámlák között engedélyezett." },
	{ "tooltip.internaltransfer.kozlemeny",
	  "Adja meg a kedvezményezett számára küldendő megjegyzését!" },
	{ "tooltip.internaltransfer.lastday",
	  "Megadhatja az utolsó átvezetés napját, egyébként a megbízás visszavonásig érvényes." },
	{ "tooltip.settings.partnerek.csatorna",
	  "Válassza ki, hogy mely csatornán kívánja partnereit karbantartani!" },
	{ "tooltip.settings.szamlanev.elnevezes",
	  "Maximum nyolc karakterben elnevezheti számláját." },
	{ "tooltip.transfer.azonnali",
	  "Adja meg a kedvezményezett számára küldendő megjegyzését!" },
	{ "tooltip.transfer.viber",
	  "Adja meg a kedvezményezett számára küldendő megjegyzését!" },
	{ "tooltip.transfer.deviza.formatum",
	  "A tétel gyors és pontos feldolgozása érdekében, csak abban az esetben válassza "
	  + "a tetszőleges formátumot, ha a kedvezményezett \n"
	  + "számlaszám formátuma nem a standard (Minta, "
	  + "GIRO, vagy IBAN) formátum! Az egyes formátumok leírását a Súgóban megtekintheti. Köszönjük!" },
	{ "tooltip.transfer.deviza.kozlemeny",
	  "Amennyiben a mező kitöltésre kerül, úgy megbízása kézi feldolgozású lesz, mely a megbízás teljesítésének "
		+"időtartamát megnöveli." },
	{ "tooltip.transfer.deviza.kuldendodevizanem",
	  "Kiválaszthatja, hogy milyen devizanemben kerüljön kiküldésre az átutalás." },
	{ "tooltip.transfer.deviza.osszeg",
	  "Írja be az átutalás kiinduló összegét!" },
	{ "tooltip.transfer.deviza.osszegdevizanem",
	  "Válassza ki a kiinduló összeg devizanemét. Példa: Megbízás devizaneme: HUF, Összeg: 1 000 000, "
	        + "Teljesítés devizaneme EUR; így 1 millió forintnak megfelelő euró kerül átutalásra." },
	{ "tooltip.transfer.deviza.atutalasmod",
	  "Bővebb információt a Súgóban talál." },
	{ "tooltip.transfer.deviza.szamlaszam",
	  "Válassza ki azt a számlát, amelyről az utalást indítja!" },
	{ "tooltip.transfer.deviza.jutalekszamla",
	  "Válassza ki azt a számlát, amelyre a jutalékok terhelésre kerülnek!" },
	{ "tooltip.transfer.deviza.cibcost",
	  "A Minta jutalékát és költségét csak EGT-n kívüli fizetés esetén háríthatja partnerére." },
	{ "tooltip.transfer.deviza.foreigncost",
	  "A külföldi bankköltséget vállalhatja: EGT-n kívüli fizetés esetén ill. ha kimenő devizautalása teljesítése során a Minta Bank konverziót végez." },
	{ "tooltip.transfer.erteknapos",
	  "Az utalás csak forint számlák között engedélyezett!" },
	{ "tooltip.transfer.erteknapos.erteknap",
	  "Felhívjuk figyelmét, hogy az értéknapot megelőző napon biztosítsa az utalás összegének és díjának megfelelő fedezetet!" },
	{ "tooltip.transfer.erteknapos.management",
	  "Adja meg a kedvezményezett számára küldendő megjegyzését!" },
	{ "tooltip.transfer.erteknapos.order",
	  "Adja meg a kedvezményezett számára küldendő megjegyzését!" },
	{ "tooltip.transfer.kedv",
	  "Az utalás csak forint számlák között engedélyezett!" },
	{ "tooltip.transfer.eseti",
	  "Az utalás forint számláról forint összegben engedélyezett!" },
	{ "tooltip.transfer.kozlemeny",
	  "Adja meg a kedvezményezett számára küldendő megjegyzését!" },
	{ "tooltip.transfer.kozuzemi.authorization",
	  "Adja meg a kedvezményezett számára küldendő megjegyzését!" },
	{ "tooltip.transfer.kozuzemi.authorization.ertekhatar",
	  "A megadott értékhatár feletti tételek nem teljesülnek!" },
	{ "tooltip.transfer.kozuzemi.authorization.ervvege",
	  "Amennyiben nem ad meg időpontot a felhatalmazás visszavonásig érvényes." },
	{ "tooltip.transfer.kozuzemi.authorization.fogyasztoid",
	  "Megadásában közüzemi számlája segítséget nyújt!" },
	{ "tooltip.transfer.kozuzemi.authorization.fogyasztonev",
	  "Amennyiben nem Ön a fogyasztó adja meg a fogyasztó nevét!" },
	{ "tooltip.transfer.kozuzemi.authorization.kozlemeny",
	  "A szolgáltatónak írhat üzenetet." },
	{ "tooltip.transfer.kozuzemi.authorization.szolgaltatoid",
	  "Megadásához a 'Szolgáltató lista' linkre kattintva kaphat segítséget." },
	{ "tooltip.transfer.lastday",
	  "Megadhatja az utolsó utalás napját, egyébként a megbízás visszavonásig érvényes." },
	{ "tooltip.transfer.postaikifiz",
	  "Megadhat a címzettre utaló egyedi azonosítót." },
	{ "tooltip.transfer.standingorder",
	  "Megadhatja az utolsó utalás napját, egyébként a megbízás visszavonásig érvényes." },
	{ "tooltip.transfer.standingorder.entry",
	  "Adja meg a kedvezményezett számára küldendő megjegyzését!" },
	{ "tooltip.extra.mobilbank.telefonszam",
	  "Új igénylés esetén kérjük, írja be a telefonszámot, amelyre az üzenetküldést kéri!\nMeglévő szolgáltatás esetén átírhatja a telefonszámot." },
	{ "tooltip.extra.mobilbank.koltsegviselo",
	  "Válassza ki, hogy melyik számlájára terhelődjön a szolgáltatás díja!" },
	{ "tooltip.accesspostfile.interval",
	  "Postacsekk esetén a postai feldolgozás kelte, míg\nkifizetési utalvány esetén a bankba küldés dátuma alapján\nadhatja meg a lekérdezni kívánt időszakot." },
	{ "tooltip.baseview.callbackphonenumber",
	  "mobil telefonszám formátuma: +36201234567 (példa)\n"
	  + "vezetékes telefonszám formátuma: +3619876543 (példa)" },
	{ "ncib.tooltip.vica",
	  "Kérjük, a következő formában adja meg a telefonszámot: +36123456789" },

	// Színértékek
	{ "color.settings.text",  new Color( 3, 73, 83 ) },
	{ "color.type.P", new Color( 233, 109, 51 ) },
	{ "color.type.V", new Color( 184, 57, 75 ) },
	{ "color.type.C", new Color( 147, 133, 50 ) },
	{ "color.type.none", new Color( 190, 190, 190 ) },
	{ "color.defaultfont.active", new Color( 0, 69, 74 ) },
	{ "color.defaultfont.inactive", new Color( 57, 101, 99 ) },
	{ "color.menu.selected", new Color( 26, 75, 26 ) },	
	{ "color.menu.unselected", new Color( 26, 75, 26 ) },
	{ "color.menu.disabled", new Color( 111, 132, 112 ) },	
	{ "color.textfield.background", Color.white },
        { "color.textfield.foreground", new Color( 0, 0, 0 ) },
        { "color.textfield.error", new Color( 255, 0, 0 ) },
	{ "color.textfield.disabled", new Color( 101, 139, 93 ) },
	{ "color.checkbox.error", new Color( 255, 0, 0 ) },
	{ "color.checkbox.disabled", new Color( 76, 87, 80 ) },
        { "color.button.pressed", new Color( 0, 80, 71 ) },
	{ "color.button.foreground", new Color( 0, 80, 71 ) },
	{ "color.button.disabled", new Color( 146, 180, 182 ) },	
	{ "color.choice.background", new Color( 197, 206, 205 ) },
	{ "color.choice.disabled", new Color( 0, 0, 255 ) },


	{ "printtemplatepath", "data/PrintTemplates_hu/" },

	// Naptári elnevezések
	{ "calendar.days", new String[] { "H", "K", "SZ",
				      "CS", "P", "SZ", "V" } },
	{ "calendar.months", new String[] { "január",
					"február",
					"március",
					"április",
					"május",
					"június",
					"július",
					"augusztus",
					"szeptember",
					"október",
					"november",
					"december" } },


	// Munkapad elnevezések
	{ "bar.Points", "Pontok " },

        { "iTab.AccHistory", "Számlatörténet" },
        { "iTab.AccOverview", "Számlaáttekintő" },
        { "iTab.CardOverView", "Bankkártya áttekintő" },
        { "iTab.CreditOverView", "Hitelkártya áttekintő" },
        { "iTab.BVKOverView", "Bevásárlókártya áttekintő" },
        { "iTab.CardHistory", "Bankkártya történet" },
        { "iTab.AccStatement", "Számlakivonat" },
        { "iTab.AccessPostFile", "Postafile lekérdezés" },
        { "iTab.WaitingForGrant", "Teljesítésre váró beszedések" },
        { "iTab.NotCompletedMission", "Nem teljesült beszedések" },

        { "iTab.Esetitransfer", "Eseti átutalási megbízás" },
        { "iTab.Erteknapostransfermegb", "Értéknapos átutalási megbízás" },
        { "iTab.Erteknapostransferrend", "Értéknapos átutalás rendelkezés" },
        { "iTab.StandingOrderEntry", "Rendszeres átutalási megbízás" },
        { "iTab.StandingOrderManagement", "Rendszeres átutalás rendelkezés" },
	{ "iTab.AuthorityForCollection", "Közüzemi felhatalmazás megadása" },
	{ "iTab.AuthorityForCollectionOrder", "Közüzemi felhatalmazás rendelkezés" },
	{ "iTab.ViberTransfer", "VIBER átutalási megbízás" },
	       { "iTab.PostPayingout", "Postai címre kifizetés" },
        { "iTab.Azonnaliinternal", "Eseti átvezetési megbízás" },
        { "iTab.Erteknaposinternalmegb", "Értéknapos átvezetési megbízás" },
        { "iTab.Erteknaposinternalrend", "Értéknapos átvezetés rendelkezés" },
        { "iTab.InternalStandingOrder", "Rendszeres átvezetési megbízás" },
        { "iTab.InternalStandingManagement", "Rendszeres átvezetés rendelkezés" },

        { "iTab.Deposit", "Betétlekötés" },
        { "iTab.DepositManagement", "Betétrendelkezés" },

        { "iTab.Szemelyi", "Személyi kölcsön igénylése" },
        { "iTab.OpenCreditPretension", "Folyószámla hitelkeret igénylése" },
        { "iTab.Uzleti", "Üzleti hitel igénylése" },

        { "iTab.PortfolioCl", "Portfólió kimutatás" },
        { "iTab.SecuritiesAccStatement", "Értékpapír számlakivonat" },
        { "iTab.CommissionRevoke", "Értékpapír megbízások" },
        { "iTab.BuyInvestmentCl", "Befektetési jegy vétel" },
        { "iTab.SellInvestmentCl", "Befektetési jegy eladás" },
        { "iTab.BuyStatePaperCl", "Állampapír vétel" },
        { "iTab.SellStatePaperCl", "Állampapír eladás" },
        { "iTab.BuyStockCl", "Tőzsdei megbízás vétel" },
        { "iTab.SellStockCl", "Tőzsdei megbízás eladás" },
        { "iTab.BuyCompanyBondCl", "Vállalati kötvény vétel" },
        { "iTab.SellCompanyBondCl", "Vállalati kötvény eladás" },
        { "iTab.InvAccStatementCl", "Értékpapír számlatörténet" },

        { "iTab.CardRequest", "Kártya igénylés" },
        { "iTab.CardLimit", "Napi kártyahasználati limitmódosítás" },
        { "iTab.CardActivate", "Bankkártya aktiválás" },
        { "iTab.BVKRequest", "Bevásárlókártya igénylés" },
        { "iTab.MobilBankRequest", "Minta Mobilbank igénylés" },
        { "iTab.MobilBank", "Minta Mobilbank" },
        { "iTab.MobilPrepaid", "Mobil egyenlegfeltöltés" },
        { "iTab.MobilPrepaidPannon", "Telenor/djuice egyenlegfeltöltés" },
        { "iTab.MobilPrepaidTMob", "Telekom egyenlegfeltöltés" },
        { "iTab.MobilPrepaidVoda", "Vodafone egyenlegfeltöltés" },
        { "iTab.MailBox", "Postaláda" },
        { "iTab.MailBoxRead", "Postaláda" },
        { "iTab.Answering", "Válaszolunk" },
        { "iTab.LoyalityProgram", "Klub" },
        { "iTab.SignCatalog", "Aláírómappa" },
        { "iTab.Leasing", "Lízing áttekintő" },

        { "iTab.InternetCardRequest", "Internetkártya igénylés" },
        { "iTab.FWFShoppingCardRequest", "Bevásárlókártya igénylés" },
        { "iTab.FWFCreditCardRequest", "Hitelkártya igénylés" },
        { "iTab.FWFOverdraft", "Hitel igénylés" },

        { "iTab.CancelTransfer", "Forint megbízások visszavonása" },
        { "iTab.MobilBank", "Minta Mobilbank" },
        { "iTab.DijnetRegistration", "Díjnet regisztráció" },
        { "iTab.DijnetInvoice", "Díjnet számlák" },
        { "iTab.CarInsurance", "Gépjármű biztosítás" },
        { "iTab.KGFBChange", "KGFB váltás" },
        { "iTab.TravelInsurance", "Utazási biztosítás" },
        { "iTab.HomeInsurance", "Lakásbiztosítás" },
        { "iTab.FcTransfer", "Deviza átutalási megbízás" },
        { "iTab.FcTransferInternal", "Deviza átvezetési megbízás" },
        { "iTab.ChangeNotificationData", "Értesítési adatok" },
        { "iTab.MifidTest", "MiFID teszt" },
		{ "iTab.PersonalComm", "Marketing visszahívás kérése" },
		{ "iTab.SoftTokenRequest", "mobilalkalmazás igénylés" },
		{ "iTab.SoftTokenActivate", "mobilToken aktiválás" },
		{ "iTab.SoftTokenReactivate", "mobilalkalmazás újraregisztrálás" },
		{ "iTab.CashWithdrawalRegulation", "Készpénzfelvételi nyilatkozat" },
		{ "iTab.LoyalityRegistration", "Minta Pont Nekem! Program regisztráció" },
		{ "iTab.LoyalityHistory", "Ponttörténet" },
		{ "iTab.EDeliveryRegistration", "Kivonatküldés módosítása" },
		{ "iTab.EDeliveryUnsubscribe", "Kivonatküldés visszaállítása" },
		{ "iTab.SzamlaCsomag", "Számlacsomag kedvezmény" },
		{ "iTab.GDPRDeclaration", "Adatvédelmi nyilatkozat" },
		{ "iTab.NCibContract", "MintaBO szerződés kötés" },
		{ "iTab.NCIBTokenRegistration", "MintaBO token regisztráció" },
		{ "iTab.PADStatement", "Díjkimutatás lekérdezése" } };
    }

}
