/*
 * Holds a set of ICheckbox members radio-style, with at most one recorded selection and a cursor
 * index for arrow-key focus movement. Boxes join through ICheckbox.setGroup, which calls
 * setSelected and addCheckbox; setState(true) on a member routes back through setSelected, which
 * unchecks the previous selection before checking the new one.
 */
package com.melsarel.ui;

import java.util.Vector;

public class ICheckboxGroup {

    private ICheckbox selected = null;
    /**
     * Members in joining order, which is also the arrow-key focus order.
     */
    private Vector items = new Vector();
    private ICheckbox focusedBox = null;
    /**
     * Position of the focused member in items; syncIndex stores -1 for a box that is not a member.
     */
    private int index = 0;
    private boolean reselecting = false;

    /**
     * Internal.
     *
     * @param aBox
     */
    public void addCheckbox(ICheckbox aBox) {
        items.addElement(aBox);
    }

    /**
     * Move to next
     */
    public void focusNext() {
        if (items.isEmpty() == false) {
            // Wraps around: with 3 items, index 2 becomes 0.
            index = (index + 1) % items.size();
            focusedBox = (ICheckbox) items.elementAt(index);
            focusedBox.requestFocus();
        }
    }

    /**
     * Move to previous
     */
    public void focusPrevious() {
        if (items.isEmpty() == false) {
            // Adding size - 1 before the modulo keeps the result non-negative: with 3 items, index
            // 0 becomes 2.
            index = (index + items.size() - 1) % items.size();
            focusedBox = (ICheckbox) items.elementAt(index);
            focusedBox.requestFocus();
        }
    }

    /**
     * Internal
     *
     * @param focused
     */
    public void syncIndex(ICheckbox focused) {
        if (items.isEmpty() == false) {
            index = items.indexOf(focused);
        }
    }

    public ICheckbox getSelected() {
        if (selected == null || selected.isState() == false) {
            return (null);
        } else {
            return (selected);
        }
    }

    public void setSelected(ICheckbox toSelect) {
        if (toSelect == null) {
            return;
        }
        if (toSelect.getGroup() != this) {
            return;
        }
        // Also ends the recursion when the box's own setState calls back here. A selected box that
        // was unchecked directly is checked again first.
        if (selected == toSelect) {
            // The nested setState(true) calls back here while the box is still unchecked, because
            // state is assigned after the callback; the flag makes that inner call return instead
            // of recursing.
            if (reselecting == false && toSelect.isState() == false) {
                reselecting = true;
                try {
                    toSelect.setState(true);
                } finally {
                    reselecting = false;
                }
            }
            return;
        }
        if (selected != null) {
            selected.setState(false);
        }
        // selected is assigned before setState(true), so the callback sees selected == toSelect
        // and takes the guarded branch above.
        selected = toSelect;
        selected.setState(true);
    }
}
