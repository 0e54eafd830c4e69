package ebank.tools;

/**
 * A szerver által küldött üzenet szövegek (levél tárgya, szövege) dekódolása. A szöveg ISO-8859-2
 * (Latin-2) kódolású, de ISO-8859-1 karakterekként érkezik; a magyar ékezetes betűk közül csak
 * ő, ű, Ő, Ű kódja tér el a két kódlapon (õ, û, Õ, Û), ezeket kell visszaalakítani.
 */
public abstract class IStringCoder {

    /**
     * Null esetén null.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\u00f5': c = '\u0151'; break; // õ -> ő
                case '\u00fb': c = '\u0171'; break; // û -> ű
                case '\u00d5': c = '\u0150'; break; // Õ -> Ő
                case '\u00db': c = '\u0170'; break; // Û -> Ű
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
