package ebank.tools;

import java.util.StringTokenizer;

public abstract class StringUtils {
    /**
     * Üres <code>String</code>-et ad, ha a megadott <code>String</code> null
     * @param s
     * @return a megadott <code>String</code> vagy üres <code>String</code> ha a megadott null
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Every delimiter character is removed, e.g. "1 234 567" with " " gives "1234567".
     */
    public static String removeDelimiters(String text, String delimiters) {
        StringTokenizer token = new StringTokenizer(text, delimiters);
        StringBuffer sb = new StringBuffer();
        while (token.hasMoreTokens()) {
            sb.append(token.nextToken());
        }
        return sb.toString();
    }

    /**
     * Never truncates, e.g. ("12", 5, '0') gives "12000". Longer text is returned unchanged.
     */
    public static String padRight(String text, int length, char padChar) {

        StringBuffer sb = new StringBuffer(text);

        for (int i = sb.length(); i < length; i++) {
            sb.append(padChar);
        }
        return sb.toString();
    }

    /**
     * Empty text returns true.
     */
    public static boolean containsOnly(String text, String allowed) {
        for (int i = 0; i < text.length(); i++) {
            if (allowed.indexOf(text.substring(i, i + 1)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ellenőrzi hogy a paraméterként átadott <code>String</code>
     * szerepel e az <code>String[]</code> tömb valamely elemeként;
     * null esetén üres stringre konvertálódik.
     *
     * @param str
     * @param values
     * @return true, ha szerepel
     */
    public static boolean isIn(String str, String[] values) {
        // A null str matches an empty-string entry in values.
        return ConvertUtils.toVector(values).contains(StringUtils.nullToEmpty(str));
    }

    /**
     * Ha a paraméterként átadott String üres vagy null, a megadott
     * alapértékkel helyettesíti
     * @param str
     * @param defaultValue
     * @return
     */
    public static String defaultIfEmpty(String str, String defaultValue) {
        // Whitespace is not treated as empty.
        String retVal = StringUtils.nullToEmpty(str);
        return retVal.equals("") ? defaultValue : retVal;
    }

    /*
     * Csak egy rövidítése defaultIfEmpty(String,String) -nek
     * mely rövidítés defaultÉrtékként a - -tal helyettesíti az üres vagy Null stringet
     */
    public static String orDash(String str) {
        return defaultIfEmpty(str, "-");
    }

    public static String booleanToYesNo(boolean value) {
        return (value ? "Y" : "N");
    }

    /**
     * "Y" esetén true, minden más értékre false, null esetén null.
     * @param value a vizsgált érték
     * @return
     */
    public static Boolean toBoolean(String value) {
        // The check is case-sensitive, so "y" gives false.
        return (value == null ? null : new Boolean(value.equals("Y")));
    }

    /**
     * A toBooleanhez hasonlóan alakít, null paraméter esetén a megadott
     * alapértéket adja vissza.
     * @param value a vizsgált érték
     * @param deflt az alapérték
     */
    public static boolean toBooleanOr(String value, boolean deflt) {
        Boolean res = StringUtils.toBoolean(value);
        return (res == null ? deflt : res.booleanValue());
    }
}
