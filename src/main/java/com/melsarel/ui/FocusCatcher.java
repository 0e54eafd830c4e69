/*
 * On a mouse press, asks the source component for keyboard focus; a source that is not a Component
 * is ignored.
 */
package com.melsarel.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class FocusCatcher extends MouseAdapter {

    public void mousePressed(MouseEvent e) {
        try {
            Component c = (Component) e.getSource();
            c.requestFocus();
        } catch (ClassCastException ex) {
            // do nothing. just ignore.
        }
    }

}
