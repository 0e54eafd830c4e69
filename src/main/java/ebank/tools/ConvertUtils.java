package ebank.tools;

import java.util.Vector;

/**
 * Tömb és Vector közötti átalakítások.
 */
public abstract class ConvertUtils {

    /**
     * A tömb elemei azonos sorrendben.
     */
    public static Vector toVector(String[] values) {
        Vector vector = new Vector();
        addToVector(values, vector);
        return vector;
    }

    /**
     * A tömb elemeit a vector végére fűzi; null tömb esetén nem változik semmi.
     */
    public static void addToVector(String[] values, Vector vector) {
        for (int i = 0; values != null && i < values.length; i++) {
            vector.addElement(values[i]);
        }
    }
}
