/*
 * Drives a logged-in DemoSession through the mobile functions: prepaid top-up for the three
 * provider menu items, the mobile bank settings page, and stored mobile transactions reopened
 * through the applet's openTransaction and openTransactionModify. Each test starts its own session
 * in s, and the @After method closes it. The topUp helper expects a provider's input page to be
 * open already and leaves the session on the answer page. Stored transactions are built as
 * SimpleNode trees and handed to the applet on the event dispatch thread; waitFor is then given
 * the function name the stored data should open.
 */
package ebank.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ITable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Part G, mobile jobs: top-up of the three providers, mobile bank settings, stored mobile transactions. */
public class MobileJobsTest {
    /**
     * JUnit makes a new instance for each test, so s stays null when start or login throws before
     * the assignment, and hide then skips close.
     */
    DemoSession s;

    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    /**
     * Each text must equal a whole entry of s.texts(), not just a substring of one; the failure
     * message lists everything shown.
     */
    static void assertShows(DemoSession s, String... texts) throws Exception {
        List<String> shown = s.texts();
        for (String t : texts) assertTrue(t + " not in " + shown, shown.contains(t));
    }

    /** Fills the open top-up input page, goes to the summary, sends and signs; returns the answer page texts. */
    private List<String> topUp(String account, String phone, String amount) throws Exception {
        // Account and amount are picked by their shown choice text, so the strings must match the
        // session language, e.g. "5000 Ft" on a hu page but "HUF 2000" on an en page.
        s.choose("accnum", account);
        s.type("phonenumber", phone);
        s.choose("amount", amount);
        s.press("away");
        // away only reaches the summary when the form is complete; an empty form keeps the input
        // page, as the Telekom test shows.
        assertEquals("Summary", s.page().getName());
        // The summary adds the country prefix to the typed number, so "20-1234567" is expected as
        // "+ 36 - 20-1234567".
        assertShows(s, account, "+ 36 - " + phone, amount);
        s.press("sendtobank");
        // sign follows sendtobank; only after both is the answer page expected.
        s.sign();
        assertEquals("Visszaigazolás képernyö", s.page().getName());
        // The texts are returned so each caller can check its own provider's reference and values.
        return s.texts();
    }

    @Test
    public void topUpPannonWithVatInvoice() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("MobilPrepaidPannon");
        assertShows(s, "Telenor feltöltőkártya");
        s.check("afaflag", true);
        List<String> answer = topUp("11773016-10045678-00000000 HUF Fizetés", "20-1234567", "5000 Ft");
        assertTrue(answer.toString(), answer.containsAll(java.util.Arrays.asList("Minta János", "20-1234567", "5000 Ft", "FT-P-778812")));
        // With afaflag ticked, the VAT answer sits two entries after the amount in the answer page
        // texts and reads "Yes".
        assertEquals("VAT invoice requested", "Yes", answer.get(answer.indexOf("5000 Ft") + 2));
        s.press("ok");
        // ok on a booked top-up goes straight back to BaseView, with no dialog in between.
        assertEquals("booked top-up closes without a question", "BaseView", s.current());
    }

    @Test
    public void topUpTelekomAndRefusedNumber() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("MobilPrepaidTMob");
        // nothing chosen: the page stays, the empty fields are marked
        s.press("away");
        // The name is still the input page's, so the empty form did not reach the summary.
        assertEquals("GSM kártya feltöltés input képernyö", s.page().getName());
        // a number the provider refuses: the server text in the function's own dialog
        s.choose("accnum", "11773016-10045678-00000000 HUF Salary");
        s.type("phonenumber", "30-0000000");
        s.choose("amount", "HUF 2000");
        s.press("away");
        // A dialog's text joins the button caption and the server message with " | ", and the
        // server's number and text are shown unchanged.
        assertEquals("OK | 85 - The given phone number cannot be topped up.", s.dialogText());
        s.press("ok");
        // After ok the same input page remains, so topUp can refill it with a number that is
        // accepted.
        assertEquals("GSM kártya feltöltés input képernyö", s.page().getName());
        List<String> answer = topUp("11773016-10045678-00000000 HUF Salary", "30-7654321", "HUF 10000");
        assertTrue(answer.toString(), answer.containsAll(java.util.Arrays.asList("John Sample", "30-7654321", "HUF 10000", "FT-W-778812")));
    }

    @Test
    public void topUpVodafone() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("MobilPrepaidVoda");
        assertShows(s, "Vodafone feltöltőkártya");
        // The source account is the EUR one while the amount is in forints; the answer page
        // repeats the account text.
        List<String> answer = topUp("11773016-10045678-20000004 EUR Megtakarítás", "70-1234567", "2000 Ft");
        assertTrue(answer.toString(), answer.containsAll(java.util.Arrays.asList("11773016-10045678-20000004 EUR Megtakarítás", "70-1234567", "2000 Ft")));
    }

    /**
     * Builds the node a stored top-up arrives as: transactions holds one transaction with its id
     * and a transactionRequest carrying the provider code, account parts, amount and phone. The
     * phone is the national number without separators, e.g. "301112222", which the pages show as
     * "30-1112222".
     */
    private static SimpleNode storedTopUp(String provider, String phone) {
        SimpleNode request = new SimpleNode();
        request.set("provider", provider);
        request.set("branch", "11773016");
        request.set("customerId", "10045678");
        request.set("suffix", "00000000");
        request.set("amount", "5000.0");
        request.set("phoneNumber", phone);
        request.set("vatNeeded", "false");
        SimpleNode transaction = new SimpleNode();
        // The id embeds the provider, e.g. PP-W-0009, the same id the test passes to
        // openTransaction.
        transaction.set("transactionId", "PP-" + provider + "-0009");
        transaction.set("transactionRequest", request);
        SimpleNode node = new SimpleNode();
        node.set("transactions", transaction);
        return node;
    }

    /** A stored top-up opened as the sign catalogue does: the provider value picks the page. */
    @Test
    public void storedTopUpOpensTheProvidersPage() throws Exception {
        s = DemoSession.start("en").login();
        // onEdt runs a task that returns a value, hence return null. Provider "W" opens
        // MobilPrepaidTMob.
        DemoSession.onEdt(() -> { s.applet.openTransaction("050", "PP-W-0009", storedTopUp("W", "301112222")); return null; });
        s.waitFor("MobilPrepaidTMob");
        // Opened for viewing, the stored top-up lands on the summary, not on the input page.
        assertEquals("Summary", s.page().getName());
        // Branch, customer id and suffix come back as the account's choice text, and amount
        // "5000.0" as "HUF 5000"; only OK is offered, as the next line checks.
        assertShows(s, "11773016-10045678-00000000 HUF Salary", "+ 36 - 30-1112222", "HUF 5000", "OK");
        assertFalse(s.texts().contains("Send to bank"));
        s.press("ok");
        // openTransactionModify opens the input page instead, with the stored values filled in;
        // here for provider V.
        DemoSession.onEdt(() -> { s.applet.openTransactionModify("049", "PP-V-0009", storedTopUp("V", "701112222")); return null; });
        s.waitFor("MobilPrepaidVoda");
        assertEquals("GSM kártya feltöltés input képernyö", s.page().getName());
        assertShows(s, "11773016-10045678-00000000 HUF Salary", "70-1112222", "HUF 5000");
        // cancel leaves the modify form, so the next stored transaction can open.
        s.press("cancel");
        DemoSession.onEdt(() -> { s.applet.openTransaction("051", "PP-P-0009", storedTopUp("P", "201112222")); return null; });
        s.waitFor("MobilPrepaidPannon");
        assertShows(s, "+ 36 - 20-1112222");
    }

    /**
     * Builds a stored mobile bank request: one item for phone 30 9876543 with a begin date in
     * yyyyMMddHHmmss form, and one watched account with load on from 20000, bookCredit off and
     * balance on.
     */
    private static SimpleNode storedMobileBankRequest(String beginDate) {
        SimpleNode account = new SimpleNode();
        account.set("branch", "11773016");
        account.set("customerId", "10045678");
        account.set("suffix", "00000000");
        account.set("load", "true");
        account.set("minboundLoad", "20000");
        account.set("bookCredit", "false");
        account.set("balance", "true");
        SimpleNode item = new SimpleNode();
        item.set("branch", "11773016");
        item.set("customerId", "10045678");
        item.set("suffix", "00000000");
        item.set("regionCode", "30");
        item.set("phoneNumber", "9876543");
        item.set("beginDate", beginDate);
        // add, not set, so accounts can hold several entries; here the list holds one.
        item.add("accounts", account);
        SimpleNode request = new SimpleNode();
        request.set("item", item);
        SimpleNode transaction = new SimpleNode();
        transaction.set("transactionId", "MBR-0009");
        transaction.set("transactionRequest", request);
        SimpleNode node = new SimpleNode();
        node.set("transactions", transaction);
        return node;
    }

    /** The mobile bank request has no menu item: it opens from a stored transaction (code 048). */
    @Test
    public void storedMobileBankRequest() throws Exception {
        s = DemoSession.start("hu").login();
        DemoSession.onEdt(() -> { s.applet.openTransaction("048", "MBR-0009", storedMobileBankRequest("20300101000000")); return null; });
        s.waitFor("MobilBankRequest");
        // The account row reads [account, Yes, 20,000, No, , Yes] from the stored flags and
        // minimum; one column has no stored value and stays empty.
        assertShows(s, "11773016-10045678-00000000 HUF Fizetés", "+36 - 30-9876543", "2030.01.01.", "[11773016-10045678-00000000 HUF, Yes, 20,000, No, , Yes]");
        s.press("ok");
        // modify: the form holds the stored values; a begin date in the past is refused with the function's text
        DemoSession.onEdt(() -> { s.applet.openTransactionModify("048", "MBR-0009", storedMobileBankRequest("20200101000000")); return null; });
        s.waitFor("MobilBankRequest");
        // Modify shows the bare phone and the past date 2020.01.01. in editable fields.
        assertShows(s, "9876543", "2020.01.01.");
        s.press("sendtobank");
        // The check runs on sendtobank, before any signing; only the start of the message is
        // compared, because the text goes on after the colon.
        assertTrue(s.dialogText(), s.dialogText().startsWith("OK | Service start date may be the next banking day the earliest:"));
        s.press("ok");
        // A future date lets the request go on to signing.
        s.type("begindate", "2030.01.01.");
        s.press("sendtobank");
        s.sign();
        // The answer page writes the phone as "+36 - 30 9876543", with a space where the view page
        // has a dash.
        assertShows(s, "Minta János", "+36 - 30 9876543");
    }

    /** Clicks the checkbox in a cell of a watcher table, as the mouse does. */
    static void clickTableCheckbox(DemoSession s, String table, int row, int col) throws Exception {
        // ITable keeps its cells behind a non-public getElement and each cell's rectangle in a
        // private bounds field, so reflection reads the rectangle and one MOUSE_PRESSED is sent to
        // its centre. For a cell at x 40 and width 20, the click lands at x 50.
        ITable t = (ITable) s.find(table);
        DemoSession.onEdt(() -> {
            java.lang.reflect.Method element = ITable.class.getDeclaredMethod("getElement", int.class, int.class);
            element.setAccessible(true);
            // getElement takes the column first, so col and row swap places here.
            Object cell = element.invoke(t, col, row);
            java.lang.reflect.Field bounds = cell.getClass().getDeclaredField("bounds");
            bounds.setAccessible(true);
            Rectangle r = (Rectangle) bounds.get(cell);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                    r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // idle lets the queued events settle before the caller reads the table.
        s.idle();
    }

    @Test
    public void mobileBankNewNumber() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("MobilBank");
        // The existing registration shows as one row: the number as 30/123-45-67, two notification
        // flags and its state.
        assertShows(s, "[30/123-45-67, yes, yes, valid]");
        s.press("add");
        s.type("phone", "1112223");
        s.choose("accnum", "11773016-10045678-00000000 HUF Salary");
        // Row 1, column 2 is the checkbox of the chosen account; the next line checks that it is
        // now ticked.
        clickTableCheckbox(s, "accwatcher", 1, 2);
        assertTrue(((ICheckbox) ((ITable) s.find("accwatcher")).getRowValues(1)[2]).isState());
        s.press("set");
        // The new number 1112223 joins the list as 30/111-22-23 with state new, and the first row
        // stays.
        assertShows(s, "[30/123-45-67, yes, yes, valid]", "[30/111-22-23, yes, no, new]");
        s.press("sendtobank");
        s.sign();
        // The signed answer lists the new row with the bank's result appended.
        assertShows(s, "B-MB-240118", "John Sample", "[30/111-22-23, yes, no, new application, accepted]");
    }

    @Test
    public void mobileBankChecksTheForm() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("MobilBank");
        s.press("add");
        s.choose("accnum", "11773016-10045678-00000000 HUF Fizetés");
        // a number already registered
        s.type("phone", "1234567");
        clickTableCheckbox(s, "accwatcher", 1, 2);
        // set checks the number against the registered list: 1234567 is the one already shown as
        // 30/123-45-67.
        s.press("set");
        assertEquals("OK | The entered telephone number is already registered for Mobilbank service.", s.dialogText());
        s.press("ok");
        // a new number with no notification chosen
        s.type("phone", "7654321");
        // This second click unticks the box ticked above, so no service is selected for the new
        // number.
        clickTableCheckbox(s, "accwatcher", 1, 2);
        s.press("set");
        assertEquals("OK | No service is selected!", s.dialogText());
        s.press("ok");
        // no phone number: the page stays
        s.type("phone", "");
        s.press("set");
        // No dialog comes up; the Set button is still shown, so the add form stayed open.
        assertTrue(s.texts().contains("Set"));
    }
}
