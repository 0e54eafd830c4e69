package ebank.tools;

/**
 * Számlaszámok megjelenítési formázása.
 */
public abstract class AccountUtils {

    /**
     * 16 vagy 24 jegyű GIRO számlaszám 8 jegyenként kötőjellel, pl. "1234567812345678" ->
     * "12345678-12345678". Más hosszúságú vagy null érték változatlan marad.
     */
    public static String formatGiro(String giro) {
        if (giro == null || (giro.length() != 16 && giro.length() != 24)) {
            return giro;
        }
        String formatted = giro.substring(0, 8) + "-" + giro.substring(8, 16);
        if (giro.length() == 24) {
            formatted += "-" + giro.substring(16, 24);
        }
        return formatted;
    }

    /**
     * IBAN számlaszám 4 karakterenként kötőjellel, a maradék a végén, pl. "HU42117730161111101800000000"
     * -> "HU42-1177-3016-1111-1018-0000-0000". Null érték változatlan marad.
     */
    public static String formatIban(String iban) {
        if (iban == null) {
            return iban;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < iban.length(); i += 4) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(iban.substring(i, Math.min(i + 4, iban.length())));
        }
        return sb.toString();
    }
}
