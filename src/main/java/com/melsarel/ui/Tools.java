package com.melsarel.ui;

import java.awt.Component;
import java.lang.reflect.Method;

/**
 * This class provides generic AWT utility functions.
 */
public class Tools {

    private static Method focusKeysMethod;
    private static Object[] focusKeysArgs;

    static {
        try {
            // The method is looked up once by reflection. If the running AWT lacks it, the field
            // stays null and disableFocusTraversal does nothing.
            focusKeysMethod = Component.class.getMethod("setFocusTraversalKeysEnabled", new Class[] { boolean.class });
            focusKeysArgs = new Object[] { new Boolean(false) };
        }
        catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Disables the focus traversal keys on the component, if the
     * running AWT offers setFocusTraversalKeysEnabled.
     * 
     * @param awtComponent
     */
    public static void disableFocusTraversal(Component awtComponent) {
        //Prevent default focus traversal
        if (focusKeysMethod != null) {
            try {
                // Failures are ignored, and the component keeps its default traversal keys.
                focusKeysMethod.invoke(awtComponent, focusKeysArgs);
            }
            catch (Exception e) {
                // Ignore
            }
        }
    }
}
