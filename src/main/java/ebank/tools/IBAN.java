package ebank.tools;

import java.math.BigInteger;

/**
 * IBAN számlaszám ellenőrzése (ISO 13616, mod 97).
 */
public abstract class IBAN {

    /**
     * A szóközök és kötőjelek nem számítanak, pl. "HU42-1177-3016-1111-1018-0000-0000" érvényes.
     * Betűk csak nagybetűként fogadhatók el.
     *
     * @param number a vizsgált számlaszám
     * @return true, ha országkóddal, két ellenőrző jeggyel kezdődik és a mod 97 maradéka 1
     */
    public static boolean isValid(String number) {
        if (number == null) {
            return false;
        }
        String iban = StringUtils.removeDelimiters(number, " -");
        if (iban.length() < 5 || iban.length() > 34
                || !iban.substring(0, 2).matches("[A-Z]{2}")
                || !iban.substring(2, 4).matches("[0-9]{2}")
                || !iban.matches("[A-Z0-9]*")) {
            return false;
        }
        // Az első négy karakter a végére kerül, a betűk számokká válnak (A=10 ... Z=35).
        String rearranged = iban.substring(4) + iban.substring(0, 4);
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < rearranged.length(); i++) {
            digits.append(Character.digit(rearranged.charAt(i), 36));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }
}
