/*
 * Drives the loyalty programme, the sign catalogue, bill payment and insurance functions of the
 * demo applet through a DemoSession. The checks cover page text, messages, the requests sent and
 * the loyalty bar. The local open logs in afresh and opens a function from the menu, and page
 * checks the page's name. Some steps call a function's actionPerformed directly on the Swing event
 * thread and then wait with idle before results are read. The field s holds each test's session,
 * and hide closes it after each test.
 */
package ebank.applet;

import static ebank.applet.BIHelp.assertMessage;
import static ebank.applet.BIHelp.day;
import static ebank.applet.BIHelp.shown;
import static ebank.applet.BIHelp.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.ITable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Loyalty programme, sign catalogue, bill payment and insurance jobs (part I) in demo mode. */
public class LoyaltyBillsInsuranceJobsTest {
    /**
     * Session of the current test; null until open or a test sets it, which hide checks before
     * closing.
     */
    DemoSession s;

    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    private void open(String language, String function) throws Exception {
        // Every test starts its own logged-in session, so no state carries over between tests.
        s = DemoSession.start(language).login();
        s.openFromMenu(function);
        // Fails at once if the menu made another function current.
        assertEquals(function, s.current());
    }

    private void page(String name) throws Exception {
        // Passes the page text as the message, so a wrong page prints what was shown.
        assertEquals(shown(s), name, s.page().getName());
    }

    private String bar() throws Exception {
        // Read on the event thread and joined with spaces, for example "true …: Ezüst …: 1250", so
        // a test checks visibility with startsWith and the values with contains and endsWith.
        return DemoSession.onEdt(() -> s.applet.loyaltyBar.isShowing() + " " + s.applet.loyaltyBar.firstLabel.getText()
                + " " + s.applet.loyaltyBar.secondLabel.getText());
    }

    private void sign() throws Exception {
        // Sending to the bank and signing always go together in these flows.
        s.press("sendtobank");
        s.sign();
    }

    @Test
    public void loyaltyBarAndClubPartners() throws Exception {
        open("hu", "LoyalityProgram");
        String bar = bar();
        // The string starts with true only while the bar is showing.
        assertTrue(bar, bar.startsWith("true ") && bar.contains(": Ezüst") && bar.endsWith(": 1250"));
        assertTrue(shown(s), shown(s).contains("Minta Áruház, Élelmiszer, 10% kedvezmény / minden vásárlásból]"));
        // A partner link asks for a club code and logs the opened partner address.
        ITable partners = ((LoyalityProgram) s.function()).partnersTable;
        // Selecting row 1 and firing an event with the partners table as its source run on the
        // event thread, as Swing components need.
        DemoSession.onEdt(() -> {
            partners.selectRowNotify(1);
            ((LoyalityProgram) s.function()).actionPerformed(new ActionEvent(partners, ActionEvent.ACTION_PERFORMED, "x"));
            return null;
        });
        // idle lets the work started by the event finish before the request is read.
        s.idle();
        // The previous request is the last one sent, and its urlId names the partner opened.
        assertEquals("Könyvesbolt", s.context().getPreviousRequest().getString("urlId"));
    }

    @Test
    public void loyaltyRegistrationWithEmailedCode() throws Exception {
        open("hu", "LoyalityRegistration");
        // rendi leads to the page with the customer's registration data.
        s.press("rendi");
        assertTrue(shown(s), shown(s).contains("Értesítési név: | Minta János | E-mail: | minta.janos@example.com"));
        s.check("regacc_data", true);
        // sendCode is pressed twice before a code is typed; 11111111 is then refused with
        // codeproblem and 12345678 accepted.
        s.press("sendCode");
        s.press("sendCode");
        s.type("verificationCode", "11111111");
        s.press("send");
        assertMessage(s, "codeproblem");
        s.press("ok");
        s.type("verificationCode", "12345678");
        s.press("send");
        page("Summary");
        assertTrue(shown(s), shown(s).contains("E-mailben kapott megerősítő kód: | 12345678"));
        sign();
        page("Answer");
        assertTrue(shown(s), shown(s).contains("minta.janos@example.com"));
        // The bar is read again after registration and shows the new level and points.
        String bar = bar();
        assertTrue(bar, bar.contains(": Bronz") && bar.endsWith(": 100"));
    }

    @Test
    public void loyaltyHistoryForPeriodAndDirection() throws Exception {
        open("en", "LoyalityHistory");
        // Every field lies on the page, where a mouse press at its middle reaches it.
        for (String key : new String[] {"fromdate", "todate", "Credit", "Debit", "Both", "sendCode", "transfers"}) {
            Component c = s.find(key);
            // A key fails if its bounds leave the page's area, or if the deepest component at its
            // centre is neither the field nor inside it, as when another component covers it; off
            // is null for a good field and otherwise names the key and bounds.
            String off = DemoSession.onEdt(() -> new Rectangle(s.page().getSize()).contains(c.getBounds())
                    && SwingUtilities.isDescendingFrom(SwingUtilities.getDeepestComponentAt(s.page(), c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2), c) ? null : key + " at " + c.getBounds());
            // With off as the message, a failure names the misplaced field.
            assertNull(off, off);
        }
        s.type("fromdate", day(s, 0, -5));
        s.press("sendCode");
        String t = shown(s);
        // The last number runs on from the line before: 1250 less the 200 redeemed leaves 1050.
        assertTrue(t, t.contains("Points for card purchases, 120, 1250]") && t.contains("Redeemed at a partner, -200, 1050]"));
        // Credit lists the points earned, Debit those redeemed.
        s.check("Credit", true);
        s.press("sendCode");
        assertTrue(shown(s), shown(s).contains("Points for card purchases") && !shown(s).contains("Redeemed"));
        s.check("Debit", true);
        s.press("sendCode");
        assertTrue(shown(s), !shown(s).contains("Points for card purchases") && shown(s).contains("Redeemed"));
        // This start lies too far back and gives errtextoldest; after ok the interval shows day(s,
        // -6, 0) as its start.
        s.type("fromdate", day(s, -7, 0));
        s.press("sendCode");
        assertMessage(s, "errtextoldest");
        s.press("ok");
        assertTrue(shown(s), shown(s).contains("Time interval | " + day(s, -6, 0)));
        // A from date after the to date gives errtexthigher.
        s.type("fromdate", day(s, -2, 0));
        s.type("todate", day(s, -3, 0));
        s.press("sendCode");
        assertMessage(s, "errtexthigher");
    }

    @Test
    public void signCatalogueSignsChosenItem() throws Exception {
        open("hu", "SignCatalog");
        s.type("fromamount", "1000");
        // A to amount below the from amount is refused; clearing it lets next pass to the Result
        // page.
        s.type("toamount", "10");
        s.press("next");
        assertMessage(s, "toamountnosmallerasfromamount");
        s.press("ok");
        s.type("toamount", "");
        s.press("next");
        page("Result");
        assertTrue(shown(s), shown(s).contains("[5801, 11773016-10045678-00000000 HUF Fizetés, Eseti forintátutalás, , Kovács Péter"));
        s.selectRow("result", 2);
        // Row 2 is selected and its column 10 ticked; only that item, 5801, reaches the Summary,
        // not 5802.
        tick(s, "result", 2, 10);
        s.press("send");
        page("Summary");
        assertTrue(shown(s), shown(s).contains("[5801, ") && !shown(s).contains("5802"));
        s.press("send");
        s.sign();
        page("Confirmatory");
        // sent 1, accepted 1, signed 1, unsigned 0, booked 0, accepted not booked 1, rejected 0
        assertTrue(shown(s), shown(s).contains("[11773016-10045678-00000000 HUF Fizetés, Eseti forintátutalás, 1, 1, 1, 0, 0, 1, 0]"));
        // Query opens the listed transfer with its own data; Modify fills the transfer form with it.
        s.openFromMenu("SignCatalog");
        // next without amounts lists the items again.
        s.press("next");
        s.selectRow("result", 2);
        s.press("query");
        assertTrue(shown(s), shown(s).contains("[Beneficiary name, seat:, Kovács Péter] | [Beneficiary ID :, 11600006-00000000-12345676] | [Amount (HUF):, 45,000] | [Remarks (Remittance information):, Lakbér]"));
        s.press("ok");
        s.selectRow("result", 2);
        s.press("modify");
        assertTrue(shown(s), shown(s).contains("Kovács Péter | Beneficiary account number: | 11600006-00000000-12345676 | Amount (HUF): | 45,000 | Remarks (Remittance information): | Lakbér"));
        s.press("modify2");
        // modify2 returns to a summary row for 5801 with the transfer's data and status text.
        assertTrue(shown(s), shown(s).contains("[5801, account number, Kovács Péter, 11600006-00000000-12345676, 45,000, Rögzítve"));
        s.tick("summarytablepage", 0, 6);   // sign
        s.tick("summarytablepage", 0, 7);   // book
        // sendto and sign book the ticked row, so the booked sum equals the 45,000 transfer.
        s.press("sendto");
        s.sign();
        assertTrue(shown(s), shown(s).contains("Of which booked (HUF): | 45,000"));
    }

    @Test
    public void billProviderRegistration() throws Exception {
        open("en", "DijnetRegistration");
        // The existing registration named Water is listed with its account.
        assertTrue(shown(s), shown(s).contains("[210345676, Water, 11773016-10045678-00000000 HUF Salary]"));
        s.press("add");
        s.type("registration_name", "Water");
        s.choose("account_num", "11773016-10045678-00000000 HUF Salary");
        s.type("dijnet_regcode", "412345672");
        s.press("continue");
        // Water repeats that listed name and gives registration_name.error.
        assertMessage(s, "registration_name.error");
        s.press("ok");
        s.type("registration_name", "Gas");
        s.type("dijnet_regcode", "412345671");
        s.press("continue");
        // 412345671 gives registration_key.error while 412345672 passes.
        assertMessage(s, "registration_key.error");
        s.press("ok");
        s.type("dijnet_regcode", "412345672");
        s.press("continue");
        page("Summary");
        sign();
        page("DijnetRegistrationResponse");
        assertTrue(shown(s), shown(s).contains("DJ-1081") && shown(s).contains("Registration name: | Gas | Registration identifier: | 412345672"));
        s.press("ok");
        // A registration with a pending bill cannot be deleted.
        s.openFromMenu("DijnetRegistration");
        s.selectRow("reglist", 0);
        // Row 0 is the registration checked above; delete draws the pending-invoice dialog,
        // compared with the function's own resource text.
        s.press("delete");
        assertTrue(s.dialogText(), s.dialogText().contains(s.function().getResourceText("dialog.pending_invoice.error")));
    }

    @Test
    public void payBillLater() throws Exception {
        open("hu", "DijnetInvoice");
        // The invoice due on day(s, 0, 10) is listed with its amount and status.
        assertTrue(shown(s), shown(s).contains("[1001, Víz, Fővárosi Vízművek, " + day(s, 0, 10) + ", , , 18,450, Fizetésre vár]"));
        // handlebill with no row selected gives noInvoice.
        s.press("handlebill");
        assertMessage(s, "noInvoice");
        s.press("ok");
        s.selectRow("invoices", 0);
        s.press("handlebill");
        page("DijnetInvoiceHandle");
        // continue without a payment choice gives no_payment_selection.
        s.press("continue");
        assertMessage(s, "no_payment_selection");
        s.press("ok");
        s.check("paylater", true);
        // A payment date before the business day is refused; seven days on is accepted and shown
        // on the Summary and the Answer page.
        s.type("payment_date", day(s, 0, -1));
        s.press("continue");
        assertMessage(s, "ivalid_payment_date");
        s.press("ok");
        s.type("payment_date", day(s, 0, 7));
        s.press("continue");
        page("Summary");
        assertTrue(shown(s), shown(s).contains(day(s, 0, 7)) && shown(s).contains("11773016-10045678-00000000 HUF Fizetés"));
        sign();
        page("DijnetRegistrationResponse");
        assertTrue(shown(s), shown(s).contains("DJ-1102") && shown(s).contains("Fővárosi Vízművek") && shown(s).contains(day(s, 0, 7)));
    }

    @Test
    public void insurancePagesShowTheirLinks() throws Exception {
        open("hu", "CarInsurance");
        // links() is collected afresh for each check of a page.
        assertTrue(links().toString(), links().contains("http://localhost/biztositas/link5.html") && links().contains("http://localhost/biztositas/link6.html"));
        s.openFromMenu("KGFBChange");
        assertTrue(links().toString(), links().contains("http://localhost/biztositas/link2.html"));
        s.openFromMenu("TravelInsurance");
        assertTrue(links().toString(), links().contains("http://localhost/biztositas/link7.html"));
        s.openFromMenu("HomeInsurance");
        assertTrue(links().toString(), links().contains("http://localhost/biztositas/link9.html"));
    }

    /** The addresses of the link labels on the page. */
    private List<String> links() throws Exception {
        // Collects on the event thread, and only from the page's direct children, not nested
        // containers.
        return DemoSession.onEdt(() -> {
            List<String> out = new ArrayList<>();
            for (Component c : s.page().getComponents()) {
                // A label counts only when its text begins with <a href="; splitting on quotes
                // leaves the address as the second piece, so <a href="x">y</a> gives x.
                if (c instanceof HTMLLabel && ((HTMLLabel) c).getText().startsWith("<a href=\"")) {
                    out.add(((HTMLLabel) c).getText().split("\"")[1]);
                }
            }
            return out;
        });
    }
}
