/*
 * Settings-panel events open one of seven pages chosen by the index of their action command. A
 * command matching none of them is ignored, and events from other sources go to BaseFunction.
 */
package ebank.applet;

import com.melsarel.ui.SettingsPanel;

import java.awt.event.ActionEvent;

public class BaseTopMenuFunction extends BaseFunction {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events from the settings panel never reach the superclass handler, even when their
        // command matches no page.
        if (e.getSource() instanceof SettingsPanel) {
            if (e.getActionCommand().equals(SettingsPanel.actionCommands[0])) {
                context.mainApplet.openPage("AccPersonalisation");
            } else if (e.getActionCommand().equals(SettingsPanel.actionCommands[1])) {
                context.mainApplet.openPage("PartnerManagement");
            } else if (e.getActionCommand().equals(SettingsPanel.actionCommands[2])) {
                context.mainApplet.openPage("ChangePassword");
            } else if (e.getActionCommand().equals(SettingsPanel.actionCommands[3])) {
                context.mainApplet.openPage("ChangeFontSize");
            } else if (e.getActionCommand().equals(SettingsPanel.actionCommands[4])) {
                context.mainApplet.openPage("TokenRemember");
            } else if (e.getActionCommand().equals(SettingsPanel.actionCommands[5])) {
                context.mainApplet.openPage("CreateUser");
            } else if (e.getActionCommand().equals(SettingsPanel.actionCommands[6])) {
                context.mainApplet.openPage("CreateViewUser");
            }
        } else {
            super.actionPerformed(e);
        }
    }
}
