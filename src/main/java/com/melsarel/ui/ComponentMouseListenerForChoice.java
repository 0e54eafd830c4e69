/*
 * Keeps a static list of choices shared by every instance, and each constructor adds its choice to
 * it once. On a mouse press, this listener closes every open choice list except the one pressed,
 * using performClick.
 */
package com.melsarel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

class ComponentMouseListenerForChoice extends MouseAdapter {

    static Vector allChoices = new Vector();
    static Vector choices = new Vector();

    ComponentMouseListenerForChoice(IChoice choice) {
        if (!choices.contains(choice))
            choices.addElement(choice);
    }

    public void mousePressed(MouseEvent mouseevent) {
        Object obj = mouseevent.getSource();
        Object obj1 = null;
        if (obj instanceof IChoice) {
            obj1 = (IChoice) obj;
            for (int i = 0; i < choices.size(); i++) {
                IChoice choice = (IChoice) choices.elementAt(i);
                // Each other open list is closed and flagged to suppress its action. The pressed
                // choice has that flag cleared afterwards.
                if (choice.isListVisible() && choice != obj1) {
                    choice.performClick();
                    choice.setSuppressAction(true);
                }
            }

            ((IChoice) obj1).setSuppressAction(false);
        }
        if (obj1 == null) {
            for (int j = 0; j < choices.size(); j++) {
                IChoice choice1 = (IChoice) choices.elementAt(j);
                if (choice1.isListVisible())
                    choice1.performClick();
            }

        }
    }
}
