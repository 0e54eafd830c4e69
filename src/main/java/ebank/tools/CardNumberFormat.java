/*
 * Formats a card number as dash-separated groups of four characters and reads such text back as a
 * plain string, so it can serve wherever a java.text.Format is expected.
 */
package ebank.tools;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Kártyaszám formátum ("format.cardnumber"): a számjegyek négyesével kötőjellel, pl.
 * "1234567812345678" -> "1234-5678-1234-5678". Olvasáskor a kötőjelek kimaradnak.
 */
public class CardNumberFormat extends Format {

    /**
     * A null obj throws NullPointerException; the last group may be short, e.g. 18 characters give
     * 4-4-4-4-2.
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        String number = StringUtils.removeDelimiters(obj.toString(), "-");
        for (int i = 0; i < number.length(); i += 4) {
            if (i > 0) {
                toAppendTo.append('-');
            }
            toAppendTo.append(number.substring(i, Math.min(i + 4, number.length())));
        }
        return toAppendTo;
    }

    public Object parseObject(String source, ParsePosition pos) {
        String text = source.substring(pos.getIndex());
        // Moving the index to the end marks the whole rest as read; an empty source leaves index
        // 0, so Format.parseObject(String) throws ParseException.
        pos.setIndex(source.length());
        return StringUtils.removeDelimiters(text, "-");
    }
}
