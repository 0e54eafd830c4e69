package ebank.applet;

import ebank.tools.CardNumberFormat;
import ebank.tools.IDateFormat;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ListResourceBundle;
import java.util.Locale;

/**
 *   Defines hu locale resources.
 *
 */
public class Resources_hu extends ListResourceBundle {


  //USA number formatting symbols
  static DecimalFormatSymbols usFormatSymbols = new DecimalFormatSymbols(Locale.US);


  /**
   * Builds the key/value pairs for the hu bundle, with a new array and new Font, DecimalFormat and
   * IDateFormat objects on every call. DecimalFormat is mutable and not thread-safe, so callers
   * that mutate one of these objects change it only for whoever holds this table. Each row is
   * {String key, Object value}. ListResourceBundle rejects a null key or value with a
   * NullPointerException, and keys must stay unique because lookups return one value per key.
   */
  private Object[][] buildResourceTable() {
    // Formats built with usFormatSymbols always use '.' as the decimal separator and ',' for
    // grouping, whatever the default locale. For example, "#,##0.00#####" turns 1234567.5 into
    // "1,234,567.50", and "#,##0" turns 1234.6 into "1,235". The amount and date values come in
    // display/parser pairs, so a pattern change on one side may need a matching change on the
    // other for values to read back. The mask strings are plain text, and their length limits
    // should agree with the parser patterns, as the 15-character amount mask and the 15-place
    // parser patterns do now.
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

}
