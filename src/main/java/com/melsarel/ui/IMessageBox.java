/*
 * Contract for showing a message box against a component, with a boolean flag.
 */
package com.melsarel.ui;

import java.awt.Component;

public interface IMessageBox
{
    
    public abstract void show(Component component, boolean flag);
}
