/*
 * Drives the mailbox, message reading, personal communication, answering and the personal message
 * callback of the demo applet through a DemoSession. Tests reach functions by clicking applet
 * buttons and read function fields such as tables, choices and labels directly. Assertions also
 * read the requests the session context records. Buttons found in the page tree are clicked, and
 * actionPerformed is called, on the Swing event thread, each followed by idle before results are
 * read. The field s holds the test's session and hide closes it after each test.
 */
package ebank.applet;

import static ebank.applet.PartHSupport.pick;
import static ebank.applet.PartHSupport.shown;
import static ebank.applet.PartHSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsarel.ui.ITable;
import com.melsarel.ui.Link;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/** Mailbox, reading a message, personal communication, answering and personal messages (part H). */
public class MailboxJobsTest {
    /**
     * Session of the current test; null until the test logs in, which hide checks before closing.
     */
    DemoSession s;

    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    @Test
    public void mailboxReadsPagesAndDeletes() throws Exception {
        s = DemoSession.start("hu").login();
        // The mailbox opens through the applet's button, not the menu.
        s.click(s.applet.mailboxButton);
        assertEquals("MailBox", s.current());
        MailBox box = (MailBox) s.function();
        ITable table = box.table;
        // The demo mailbox starts with three messages.
        assertEquals(3, table.getRowCount());
        // newest first; status and channel texts come from the dictionaries
        assertEquals("Marketing visszahívás kérése", table.getCellText(0, 3));
        // Columns 2 to 5 of row 1 hold the identifier, subject, status and channel.
        assertEquals(Arrays.asList("5001", "Tájékoztatás a díjszabás változásáról", "Olvasatlan", "Internetbank"),
                Arrays.asList(table.getCellText(1, 2), table.getCellText(1, 3), table.getCellText(1, 4), table.getCellText(1, 5)));
        assertEquals("Olvasott", table.getCellText(2, 4));

        pick(s, "messages", 1);
        s.press("read");
        assertEquals("MailBoxRead", s.current());
        assertTrue(shown(s), shown(s).contains("Tájékoztatás a díjszabás változásáról"));
        assertTrue(shown(s), shown(s).contains("Tisztelt Ügyfelünk!"));
        // The reader shows one page of the message at a time; the fee table appears only after
        // next, and back returns to the greeting.
        assertFalse(shown(s).contains("Díjtáblázat (kivonat)"));
        // the row is marked read at once
        assertEquals("Olvasott", table.getCellText(1, 4));
        s.press("next");
        assertTrue(shown(s), shown(s).contains("Díjtáblázat (kivonat)"));
        assertFalse(shown(s).contains("Tisztelt Ügyfelünk!"));
        s.press("back");
        assertTrue(shown(s).contains("Tisztelt Ügyfelünk!"));
        s.press("cancel");
        // cancel closes the reader and BaseView becomes current.
        assertEquals("BaseView", s.current());

        s.click(s.applet.mailboxButton);
        // The table is read again from the function shown after the button is clicked anew.
        table = ((MailBox) s.function()).table;
        pick(s, "messages", 2);
        s.press("delete");
        s.press("yes");
        // The delete request carries the mail identifiers as an array; row 2 is 5002.
        assertEquals(Arrays.asList("5002"), Arrays.asList(s.context().previousRequest.getStringArray("mailId")));
        // Three rows less the deleted one leave 2.
        assertEquals(2, table.getRowCount());
        assertFalse(shown(s).contains("Új funkciók az internetbankban"));
        s.press("exit");
        assertEquals("BaseView", s.current());
    }

    @Test
    public void callbackMailOpensPersonalCommunication() throws Exception {
        s = DemoSession.start("en").login();
        s.click(s.applet.mailboxButton);
        // Row 0, the callback mail, opens PersonalComm instead of MailBoxRead.
        pick(s, "messages", 0);
        s.press("read");
        assertEquals("PersonalComm", s.current());
        String page = shown(s);
        assertTrue(page, page.contains("+36-30-1234567"));
        PersonalComm comm = (PersonalComm) s.function();
        // The response's request node carries the marketing title of the message.
        assertEquals("Higher interest on fixed deposits", s.context().response.getStringPath("request.marketingTitle"));
        assertTrue(comm.timeSentLabel.getText().length() > 0);
        // ok closes the message's tab; the mailbox tab stays open and shows again
        s.press("ok");
        assertEquals("MailBox", s.current());
        s.press("exit");
        assertEquals("BaseView", s.current());
    }

    @Test
    public void answeringChecksTheMessageAndTheAddress() throws Exception {
        s = DemoSession.start("en").login();
        s.click(s.applet.answeringButton);
        assertEquals("Answering", s.current());
        Answering a = (Answering) s.function();
        // The error colour is read from the function's resources, so the checks match what the
        // function sets.
        Color error = (Color) a.resources.getObject("color.textfield.error");
        // only services of enabled functions are offered
        assertEquals(4, a.serviceChoice.getItemCount());
        // Three problem types are offered.
        assertEquals(3, a.problemChoice.getItemCount());

        // The request count before the first send lets the test show later that no refused send
        // reached the bank.
        int sent = s.context().requestCount;
        s.press("send");
        // An empty message takes the error colour.
        assertEquals(error, a.messageArea.getBackground());
        s.choose("servicename", "Fixed deposit");
        s.choose("problemtype", "Suggestion");
        // Each bad address, including the empty one and one with two @ signs, colours the field;
        // the assert message names the address that failed.
        for (String wrong : new String[]{"", "abc", "abc@def", "a@b@c.hu"}) {
            type(s, "email", wrong);
            s.press("send");
            assertEquals(wrong, error, a.emailField.getBackground());
        }
        // a good address without a message is not sent either
        type(s, "email", "ugyfel@example.hu");
        s.press("send");
        // The count is unchanged, so none of the refused presses sent a request.
        assertEquals(sent, s.context().requestCount);

        type(s, "message", "When is my card ready?");
        // Typing the message gives the area back its normal background.
        assertEquals(a.resources.getObject("color.textfield.background"), a.messageArea.getBackground());
        s.press("send");
        assertEquals("Answer", s.page().getName());
        // Choices are sent as codes: Fixed deposit as 025 and Suggestion as 3.
        assertEquals("025", s.context().previousRequest.getStringPath("serviceName.code"));
        assertEquals("3", s.context().previousRequest.getStringPath("problemType.code"));
        assertEquals("When is my card ready?", s.context().previousRequest.getString("message"));
        assertEquals("ugyfel@example.hu", s.context().previousRequest.getString("email"));
        s.press("ok");
        assertEquals("BaseView", s.current());
    }

    @Test
    public void personalMessageAsksForACallback() throws Exception {
        s = DemoSession.start("hu").login();
        BaseView view = (BaseView) s.function();
        // The more button is found by its action command through find below.
        JButton more = DemoSession.onEdt(() -> (JButton) find(s.page(), "marketingList"));
        DemoSession.onEdt(() -> {
            more.doClick();
            return null;
        });
        s.idle();
        ITable list = (ITable) s.find("messages");
        // Column 2 of row 2 holds a Link whose target is sent as the action command.
        Link details = (Link) list.getRowValues(2)[2];
        DemoSession.onEdt(() -> {
            // The view handles the event with the list as its source, which opens the message's
            // details.
            view.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, details.getTarget()));
            return null;
        });
        s.idle();
        JButton interested = DemoSession.onEdt(() -> (JButton) find(s.page(), "interested"));
        DemoSession.onEdt(() -> {
            interested.doClick();
            return null;
        });
        s.idle();
        assertEquals("CallbackRequestView", s.page().getName());
        // The message panel stays showing while the callback page is up.
        assertTrue(view.messagePanel.isShowing());

        s.press("send");
        // Sending with no choice, then with branch but no branch picked, each draws a refusing
        // dialog.
        assertEquals("OK | Please choose where you would like a callback from!", s.dialogText());
        s.press("ok");
        s.check("branch", true);
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().endsWith("choose a branch!"));
        s.press("ok");
        // cib24 with a comment is accepted.
        s.check("cib24", true);
        type(s, "comments", "Délután");
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains("Thank you for your inquiry"));
        com.melsarel.simplenode.SimpleNode request = s.context().previousRequest;
        // The request carries callbackFrom C, both phone numbers joined by a comma and space, the
        // comment, and the title in the session's language.
        assertEquals("C", request.getString("callbackFrom"));
        assertEquals("+36301234567, +3612345678", request.getString("phoneNumber"));
        assertEquals("Délután", request.getString("comment"));
        assertEquals("Magasabb kamat lekötött betétre", request.getString("marketingTitle"));
        s.press("ok");
        assertEquals("BaseView", s.current());
    }

    private static Component find(Component c, String command) {
        // Depth-first search of the component tree; only a showing JButton matches, so hidden
        // buttons with the same command are passed over.
        if (c instanceof JButton && command.equals(((JButton) c).getActionCommand()) && c.isShowing()) return c;
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                Component hit = find(child, command);
                if (hit != null) return hit;
            }
        }
        // null when no showing button in the tree has the command; the first match in child order
        // wins.
        return null;
    }
}
