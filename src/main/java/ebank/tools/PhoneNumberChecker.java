package ebank.tools;

import com.melsarel.ui.ITextField;

/**
 * Telefonszám formátum ellenőrzése: "+" után a nemzetközi hívószám és a szám, elválasztók
 * nélkül, pl. mobil "+36201234567", vezetékes "+3619876543".
 */
public abstract class PhoneNumberChecker {

    /**
     * Magyar (+36) számnál 8 vagy 9 számjegy követi az országhívót, más országnál összesen 8-15
     * számjegy kell.
     */
    public static boolean isValid(ITextField field) {
        String number = field.getValue();
        if (number.startsWith("+36")) {
            return number.matches("\\+36\\d{8,9}");
        }
        return number.matches("\\+\\d{8,15}");
    }
}
