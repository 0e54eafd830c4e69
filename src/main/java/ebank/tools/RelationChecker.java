package ebank.tools;

import com.melsarel.ui.ITextField;

import ebank.applet.BaseFunction;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;

/**
 * Egymáshoz relációban levő field-ek ellenőrzése.
 */

public class RelationChecker implements FieldChecker {

    /**
     * Checks that a field's value lies between two optional bounds, both inclusive.
     */
    private BaseFunction function;
    private String callbackName;
    /**
     * A String bound is always treated as a field name in flds. Any other bound is compared
     * directly as a value.
     */
    Object lowerBound, upperBound;

    /**
     * Konstruktor.
     *
     * @param function a hívó funkció
     * @param lowerBound alsó határ: érték vagy a mező neve
     * @param upperBound felső határ: érték vagy a mező neve
     * @param callbackName hiba esetén a funkciónak átadott név, null esetén nincs jelzés
     */

    public RelationChecker(BaseFunction function, Object lowerBound, Object upperBound, String callbackName) {
        this.function = function;
        this.callbackName = callbackName;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Mező vizsgálata.
     *
     * @param fld ellenőrzendő mező
     * @param flds a mezők név szerint
     * @return true ha minden rendben volt
     */
    public boolean checkField(Component fld, Hashtable flds) {
        Object value = getFieldValue(fld);
        boolean ok = true;

        // An empty field always passes.
        if (!isEmpty(value)) {
            Object from = resolveValue(lowerBound, flds);
            Object to = resolveValue(upperBound, flds);

            // vizsgálat
            if ((!isEmpty(from) && compareValues(from, value) > 0)
                    || (!isEmpty(to) && compareValues(to, value) < 0)) {
                ok = false;
            }
            if (!ok) {
                // Only failure recolors the field. Success does not reset the color here.
                fld.setBackground((Color) function.getResourceObject("color.textfield.error"));
                if (callbackName != null) {
                    String[] buttons = {"ok"};
                    function.showDialog(callbackName, buttons);
                }
            }
        }

        return ok;
    }


    /**
     * Ha változó (field neve) a paraméter, azt feloldjuk (értéke kell).
     * A field-et a kulcsnévvel keressük a mapből.
     *
     * @param o érték vagy mező neve
     * @param flds a mezők név szerint
     * @return az érték
     */
     private Object resolveValue(Object o, Hashtable flds) {
         if (o == null) {
             return null;
         }
         Object value = o;
         if (o instanceof String) {
             // An unknown name gives a null component and so a null value, and that bound is
             // ignored.
             Component component = (Component) flds.get(o);
             value = getFieldValue(component);
         }
         return value;
     }

     /**
      * Field érték kiolvasása.
      *
      * @param component mező
      * @return mező tartalma, ha típusa nem ismert: null
      */
     private Object getFieldValue(Component component) {
        Object value = null;
        // Components other than ITextField give null, which counts as empty.
        if (component instanceof ITextField) {
            value = ((ITextField) component).getParsedValue();
            if (value == null) {
                value = ((ITextField) component).getValue();
            }
        }
        return value;
    }

    /**
     * Összehasonlít 2 dátumot vagy 2 számot.
     *
     * @param value1 összehasonlítandó értékek
     * @param value2 összehasonlítandó értékek
     * @return <code>-1</code> ha első kisebb mint a második,
     * <code>0</code> ha egyenlőek,
     * <code>1</code> ha első nagyobb mint a második
     * @throws NullPointerException ha bármelyik paraméter null
     * @throws IllegalArgumentException ha a két paraméter nem két dátum vagy két szám
     */
    private int compareValues(Object value1, Object value2) {
        if (value1 != null && value2 != null) {
            if (value1 instanceof Date && value2 instanceof Date) {
                Date d1 = (Date) value1;
                Date d2 = (Date) value2;
                if (d1.before(d2)) {
                    return -1;
                } else if (d1.equals(d2)) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (value1 instanceof Number && value2 instanceof Number) {
                // Comparing through toString makes mixed Number types compare by decimal value,
                // e.g. Integer 5 and Double 5.0 are equal. NaN or Infinity throws
                // NumberFormatException.
                BigDecimal d1 = new BigDecimal(value1.toString());
                BigDecimal d2 = new BigDecimal(value2.toString());
                return d1.compareTo(d2);
            } else {
                throw new IllegalArgumentException("Unknown type to compare: " +
                        value1.getClass().getName() + ", " +
                        value2.getClass().getName());
            }
        } else {
            throw new NullPointerException("Object is null");
        }
    }

    /**
     * Ellenőrizzük, hogy az <code>Object</code> érték null vagy üres-e?
     *
     * @param value vizsgálandó érték
     * @return true ha null vagy üres a paraméter
     */
    private boolean isEmpty(Object value) {
        // Only null and exactly "" count. Whitespace is not empty.
        return value == null || "".equals(value);
    }

}
