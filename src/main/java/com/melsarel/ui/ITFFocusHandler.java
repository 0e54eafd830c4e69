/*
 * Keeps an IChoice's list selection in step with its text field as focus moves, and tells the
 * choice's item listener about a new choice. On focus gain it records the field's value and
 * forwards the gain to the other focus listeners. On focus loss it either commits a pending
 * type-ahead match or compares the field with that recorded value.
 */
package com.melsarel.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;

class ITFFocusHandler implements FocusListener
{
	IChoice choice;

    ITFFocusHandler(IChoice choice)
    {
        this.choice = choice;
    }

    public void focusLost(FocusEvent event)
    {
        if (choice.typeAhead != null) // this will be non-null if there was a typeAhead match
        {
            String text = choice.typeAhead;
            choice.list.selectedIndex = choice.list.items.indexOf(text);
            // Clearing it sends the next focus loss to the else branch unless a new match is set.
            choice.typeAhead = null;
            choice.textField.setSelection(0,0); //remove selection on lose focus
            if (choice.itemListener != null)
            {
                choice.itemListener.itemStateChanged(new ItemEvent(choice, 0,
                        text, ItemEvent.SELECTED));
            }
        }
        else
        {
            choice.list.selectedIndex = choice.list.items.indexOf(choice.textField.getValue());
            // Fires only when the value differs from the one recorded in focusGained, so leaving
            // "a" unchanged reports nothing.
            if (choice.itemListener != null && choice.selectedText != null &&
                !choice.selectedText.equals(choice.textField.getValue()))
                choice.itemListener.itemStateChanged(new ItemEvent(choice, 0,
                        choice.textField.getValue(), ItemEvent.SELECTED));
        }
    }

    public void focusGained(FocusEvent event)
    {
        choice.selectedText = choice.textField.getValue();
        if (!choice.textField.isEditable())
            choice.arrowButton.requestFocus();
        // fwd events to other focus listeners
        for (int i=0; i < choice.focusListeners.size(); i++)
        {
            // Skipping the choice itself keeps it from receiving its own forwarded event.
            if (choice.focusListeners.elementAt(i) != choice)
                ((FocusListener)choice.focusListeners.elementAt(i)).focusGained(new FocusEvent(choice, 0));
        }
    }
}
