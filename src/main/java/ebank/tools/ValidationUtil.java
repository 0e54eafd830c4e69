/*
 * Offers static checks that a whole string fits a fixed format, each passing its regular
 * expression to one shared helper.
 */
package ebank.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ValidationUtil {
    private ValidationUtil() {}

    public static boolean isTenDigits(String input) {
        return matchesPattern(input, "^\\d{10}$");
    }

    public static boolean isAccountNumber(String input) {
        // Accepts eight digits alone, or eight-one-two digit groups joined by dashes, such as
        // 12345678-9-01.
        return matchesPattern(input, "^(\\d{8}|\\d{8}-\\d{1}-\\d{2})$");
    }

    public static boolean isEmail(String input) {
        return matchesPattern(input, "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
    }

    public static boolean isPhoneNumber(String input) {
        return matchesPattern(input, "^\\+\\d{1,5}-\\d{1,12}$");
    }

    /**
     * Compiles the pattern on every call; matches() needs the entire input to fit, and null input
     * throws.
     */
    private static boolean matchesPattern(String input, String patternStr) {
        Pattern pattern = Pattern.compile(patternStr);
        Matcher m = pattern.matcher(input);
        return m.matches();
    }

}
