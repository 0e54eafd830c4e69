/*
 * Static helpers for SimpleNode data: finding an array element by a key's value, copying fields,
 * and converting dates and numbers. Parse and format errors are logged through Debug, and null is
 * returned instead of an exception.
 */
package ebank.tools;

import com.melsarel.simplenode.SimpleNode;

import java.text.Format;
import java.util.Date;

/**
 * Helper functions for reading and manipulating SimpleNode data.
 */
public abstract class SimpleNodeUtils {
  
    public static SimpleNode findNode(SimpleNode parent, String arrayName, String key, String value) {
        SimpleNode[] nodes = parent.getNodeArray(arrayName);
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            // The search stops at the first element that lacks the key, so later elements are
            // never examined even if one of them matches.
            if (!nodes[i].exists(key)) {
                return null;
            }
            if (nodes[i].getString(key).equals(value)) {
                return nodes[i];
            }
        }

        return null;
    }

    public static String getFormattedDate(SimpleNode parent, IDateFormat format, String key) {
        String formatedDate = null;
        try {
            Date date = parent.getDate(key);
            if (date != null) {
                formatedDate = format.format(date);
            }
        } catch (Exception e) {
            Debug.logError("date parse error", e);
        }
        return formatedDate;
    }

    public static Date parseDate(String stringDate) {
        try {
            return SimpleNode.string2Date(stringDate);
        } catch (Exception e) {
            Debug.logError("date parse error", e);
            return null;
        }
    }
    
    /**
     * Only fields present in from are copied, overwriting any with the same name in to; a null
     * field list copies nothing.
     */
    public static void copyFields(SimpleNode from, SimpleNode to, String[] fields) {
        for (int i = 0; fields != null && i < fields.length; i++) {
            String fieldName = fields[i];
            if (from.exists(fieldName)) {
                to.set(fieldName, from.get(fieldName));
            }
        }
    }
    
    /**
     * Parses the stored string with formatFrom and prints the result with formatTo; any failure
     * gives null.
     */
    public static String reformatNumber(SimpleNode paramNode, Format formatTo, Format formatFrom, String key) {
        String formatedValue = null;
        try {
            String currencyValue = paramNode.getString(key);
            Object value = formatFrom.parseObject(currencyValue);
            formatedValue = formatTo.format(value);
        } catch (Exception e) {
            Debug.logError("number parse or format error", e);
        }
        return formatedValue;
    }

}
