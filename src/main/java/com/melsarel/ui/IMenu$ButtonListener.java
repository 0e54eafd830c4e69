/*
 * Action listener that IMenu.setActivatorButton attaches to the activator button; each action
 * event inverts that button's selected state through the stored menu.
 */
package com.melsarel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class IMenu$ButtonListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent e)
    {
        menu.activatorButton.setSelected(!menu.activatorButton.isSelected());
    }

    final IMenu menu;

    IMenu$ButtonListener(IMenu imenu)
    {
        super();
        menu = imenu;
    }
}
