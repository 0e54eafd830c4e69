package ebank.tools;

/**
 * Base64 dekódolás (pl. képek, QR kód a válaszban).
 */
public abstract class Base64 {

    /**
     * Sortörések és más nem Base64 karakterek nem számítanak.
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
