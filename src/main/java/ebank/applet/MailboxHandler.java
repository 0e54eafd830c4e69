/*
 * Declares one method that takes a response node and an action listener.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;

import java.awt.event.ActionListener;

public interface MailboxHandler {

	public void showResult (SimpleNode response, ActionListener listener);

}
