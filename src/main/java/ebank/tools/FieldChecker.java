package ebank.tools;

import java.awt.Component;
import java.util.Hashtable;

/**
 * Mező ellenőrző.
 */
public interface FieldChecker {

    /**
     * Mező vizsgálata.
     *
     * @param fld ellenőrzendő mező
     * @param flds a mezők név szerint
     * @return true ha minden rendben volt
     */
    boolean checkField(Component fld, Hashtable flds);
}
