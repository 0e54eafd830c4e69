/*
 * Unchecked parse error whose message names the element, or the XML definition when systemId is
 * null, plus the line number.
 */
package nanoxml;

public class XMLParseException extends RuntimeException{
    private int a;

    public XMLParseException(String systemId, int line, String message) {
        super("XML Parse Exception during parsing of "
                + ((systemId == null) ? "the XML definition"
                : "a " + systemId + " element") + " at line " + line + ": "
                + message);
        this.a = line;
    }
}
