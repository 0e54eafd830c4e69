/*
 * JUnit tests that drive the demo-mode account information functions through a DemoSession and
 * check what the screen shows. Each test starts a session in a language, logs in, opens one
 * function from the menu, fills fields, presses buttons and asserts on the text of the current
 * page or on a message. The field s holds that session so the @After method can close it after
 * every test, passed or failed. The open, page and export helpers wrap the common steps; export
 * also answers the file dialog and waits for the export thread before reading the file. Dates are
 * given relative to the session, e.g. day(s, -6, 0) is the oldest day a history may start.
 */
package ebank.applet;

import static ebank.applet.BIHelp.assertMessage;
import static ebank.applet.BIHelp.clickLink;
import static ebank.applet.BIHelp.day;
import static ebank.applet.BIHelp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.InternetBankCalendar;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The account information jobs (part B), each started from its menu item in demo mode. */
public class AccountInfoJobsTest {
    /**
     * Null until open has run, so a test that fails before login leaves nothing to close.
     */
    DemoSession s;

    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    /**
     * The assertion proves the menu item opened the named function, so later steps act on the
     * right screen.
     */
    private void open(String language, String function) throws Exception {
        s = DemoSession.start(language).login();
        s.openFromMenu(function);
        assertEquals(function, s.current());
    }

    private void page(String name) throws Exception {
        // shown(s) is the failure message, so a wrong page prints what was on screen.
        assertEquals(shown(s), name, s.page().getName());
    }

    /** Presses the export button, saves under the offered name in a new folder, and gives the file's text. */
    private String export(String button, String offered) throws Exception {
        // A fresh folder per call means out.exists() can only be true if this export wrote the
        // file.
        File out = new File(Files.createTempDirectory("export").toFile(), offered);
        // Set up before the press, because the press opens the dialog; the future gives back the
        // name the dialog offered.
        FutureTask<String> answer = DemoSession.answerFileDialog(out);
        s.press(button);
        assertEquals(offered, answer.get(30, TimeUnit.SECONDS));
        // Polls every 50 ms for a thread named ExportThread and fails after 10 seconds, so the
        // file is read only after that thread has ended.
        for (long end = System.currentTimeMillis() + 10000; Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "ExportThread".equals(t.getName())); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the export thread still runs");
        }
        s.idle();
        assertTrue("nothing written; dialog: " + s.dialogText(), out.exists());
        // Read as ISO-8859-2 so accented letters in the expected lines, such as "Átutalás",
        // compare equal.
        return new String(Files.readAllBytes(out.toPath()), "ISO-8859-2");
    }

    @Test
    public void accountOverviewAndItsDetails() throws Exception {
        open("hu", "AccOverview");
        String t = shown(s);
        assertTrue(t, t.contains("[117730161004567800000000, 11773016-10045678-00000000 HUF Fizetés, 452,300.00, 15,000.00, 200,000.00]"));
        assertTrue(t, t.contains("[0000123, HUF, 500,000.00, 3,125.00"));
        // Each link opens a details page, and back returns to the overview so the next clickLink
        // finds its table again.
        clickLink(s, "accounts", 1, 1);
        page("AccountInfo");
        assertTrue(shown(s), shown(s).contains("Háztartási számla | GIRO account number: | 11773016-10045678-10000007"));
        s.press("back");
        clickLink(s, "accounts", 0, 3);
        page("Blocked");
        assertTrue(shown(s), shown(s).contains("Kártyás vásárlás") && shown(s).endsWith("15,000.00 HUF"));
        s.press("back");
        clickLink(s, "deposits", 0, 2);
        page("Deposits");
        assertTrue(shown(s), shown(s).contains("11773016 LB 0000123") && shown(s).contains("500,000.00 HUF"));
        s.press("back");
        clickLink(s, "loans", 0, 2);
        page("Loans");
        assertTrue(shown(s), shown(s).contains("11773016 SZH 0007788") && shown(s).contains("1,125,400.00"));
    }

    @Test
    public void creditAndShoppingCardOverviews() throws Exception {
        open("en", "CreditOverView");
        String t = shown(s);
        assertTrue(t, t.contains("11773016-10045678-30000001 HUF Credit card account") && t.contains("Current balance: | -71 820.00"));
        // The credit card overview's detail button leads to the Blocked page listing the card's
        // items.
        s.press("detail");
        page("Blocked");
        assertTrue(shown(s), shown(s).contains("[5204 7312 3456 7894, 4 990.00"));
        s.openFromMenu("BVKOverView");
        assertTrue(shown(s), shown(s).contains("11773016-10045678-40000008 HUF Shopping card account"));
        s.openFromMenu("CardOverView");
        t = shown(s);
        assertTrue(t, t.contains("[MINTA JANOS, 4988 4512 3456 7899, Visa Electron Primary card")
                && t.contains("[MINTA JANOSNE, 5204 7312 3456 7894, Mastercard Standard Partner card"));
    }

    @Test
    public void accountHistoryOfChosenAccountAndDirection() throws Exception {
        open("hu", "AccHistory");
        s.choose("accnum", "11773016-10045678-00000000 HUF Fizetés");
        s.press("smallcalendarfromdate");                       // the date picker shows over the field; a day picked goes into it
        // Looked up on the event thread: the deepest component at the fromdate field's position
        // must be the calendar, which shows the picker lies over the field.
        Component picker = DemoSession.onEdt(() -> SwingUtilities.getDeepestComponentAt(s.page(), s.find("fromdate").getX(), s.find("fromdate").getY()));
        assertTrue(String.valueOf(picker), picker instanceof InternetBankCalendar);
        // Sent as KEY_PRESSED events on the event thread; LEFT then ENTER is expected to put the
        // day before today into fromdate.
        for (int key : new int[]{KeyEvent.VK_LEFT, KeyEvent.VK_ENTER}) {
            DemoSession.onEdt(() -> { picker.dispatchEvent(new KeyEvent(picker, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED)); return null; });
        }
        assertEquals(day(s, 0, -1), DemoSession.textOf(s.find("fromdate")));
        // Typing replaces the picked date, giving a ten-day range for the query.
        s.type("fromdate", day(s, 0, -10));
        s.press("sendtobank");
        page("History");
        String t = shown(s);
        assertTrue(t, t.contains("11773016-10045678-00000000 HUF Fizetés | [T1001, IG2, " + day(s, 0, -1) + ", Munkabér, 325,000.00, 452,300.00]"));
        assertTrue(t, t.contains("Lakbér, -45,000.00, 127,300.00]"));
        // The export writes tab-separated lines ending in CRLF, with comma decimals and no
        // grouping, as the expected line shows.
        String file = export("export", "acchistory.txt");
        assertTrue(file, file.contains("T1002\tÁtutalás\tLakbér\tKovács Péter\t-45000,00\t127300,00\r\n"));
        // Row 1 is the rent transfer, whose partner Kovács Péter the details page must show.
        s.selectRow("acchistory", 1);
        s.press("details");
        page("HistoryDetails");
        assertTrue(shown(s), shown(s).contains("Kovács Péter"));
        s.press("back");
        // The first back leaves the details, the second the history, returning to the query form.
        s.press("back");
        s.check("credit", true);
        s.press("sendtobank");
        t = shown(s);
        // Only the credits, and no running balance when one direction is asked for.
        assertTrue(t, t.contains("Munkabér, 325,000.00, -]") && !t.contains("Lakbér"));
        // The demo history handler keeps the overview's stored balances as they are.
        s.openFromMenu("AccOverview");
        assertTrue(shown(s), shown(s).contains("11773016-10045678-00000000 HUF Fizetés, 452,300.00, "));
    }

    @Test
    public void accountHistoryChecksAndOtherItemLists() throws Exception {
        open("en", "AccHistory");
        s.choose("accnum", "11773016-10045678-00000000 HUF Salary");
        // A from amount above the to amount is refused with errtextsmaller; ok closes the message
        // before the fields change.
        s.type("fromamount", "1000");
        s.type("toamount", "10");
        s.press("sendtobank");
        assertMessage(s, "errtextsmaller");
        s.press("ok");
        s.type("fromamount", "");
        s.type("toamount", "");
        // A from date after the to date is refused with errtexthigher.
        s.type("fromdate", day(s, 0, -1));
        s.type("todate", day(s, 0, -2));
        s.press("sendtobank");
        assertMessage(s, "errtexthigher");
        s.press("ok");
        // Six months back may be queried, not more: the start is moved to the oldest allowed day.
        s.type("todate", day(s, 0, 0));
        s.type("fromdate", day(s, -7, 0));
        s.press("sendtobank");
        assertMessage(s, "errtextoldest");
        s.press("ok");
        // After the message the interval shown starts at the moved, oldest allowed day.
        assertTrue(shown(s), shown(s).contains("Time interval : | " + day(s, -6, 0)));
        s.type("fromdate", day(s, -2, 0));
        s.press("sendtobank");
        page("History");
        s.press("back");
        // With nonbooked checked the same send button leads to another page.
        s.check("nonbooked", true);
        s.press("sendtobank");
        page("NonBookedTransactions");
        assertTrue(shown(s), shown(s).contains("Szabo and Partner Ltd., 10918001-10000012-34567894, 120 000.00, Waiting for processing]"));
        s.press("back");
        s.check("unfulfilled", true);
        s.press("sendtobank");
        page("UnfulfilledTransactions");
        assertTrue(shown(s), shown(s).contains("Anna Nagy, 10918001-10000012-34567894, 25 000.00, Waiting for cover]"));
    }

    @Test
    public void cardHistoryOfChosenCardAndItsChecks() throws Exception {
        open("hu", "CardHistory");
        s.choose("namenrtype", "MINTA JANOS Visa Electron HUF Aktív");
        // Choosing a card fills in its number at once, before any query.
        assertTrue(shown(s), shown(s).contains("Card number: | 4988 4512 3456 7899"));
        s.type("fromdate", day(s, 0, -30));
        s.press("sendtobank");
        page("History");
        assertTrue(shown(s), shown(s).contains("MINTA JANOS 4988 4512 3456 7899 Visa Electron Aktív") && shown(s).contains("V / Minta Áruház / BUDAPEST, -12,990.00, HUF]"));
        s.press("back");
        s.choose("namenrtype", "MINTA JANOSNE Mastercard Standard HUF Aktív");
        s.press("sendtobank");
        // The second card's list lacks the first card's shop, so the query follows the chosen
        // card.
        assertTrue(shown(s), shown(s).contains("V / Gyógyszertár / SZEGED, -8,200.00, HUF]") && !shown(s).contains("Minta Áruház"));
        s.press("back");
        // Amount limits take a currency first.
        s.choose("currency", "Euró");
        // Decimals are accepted once a currency is chosen; 10.5 above 10 still gives
        // errtextsmaller.
        s.type("fromamount", "10.5");
        s.type("toamount", "10");
        s.press("sendtobank");
        assertMessage(s, "errtextsmaller");
        s.press("ok");
        s.type("toamount", "");
        s.type("fromdate", day(s, -7, 0));
        s.press("sendtobank");
        assertMessage(s, "errtextoldest");
        s.press("ok");
        // Four months back passes the oldest-day check yet still gets errtextmax.
        s.type("fromdate", day(s, -4, 0));
        s.press("sendtobank");
        assertMessage(s, "errtextmax");
    }

    @Test
    public void statementOfChosenAccountAndPostingChange() throws Exception {
        open("en", "AccStatement");
        s.choose("accnum", "11773016-10045678-00000000 HUF Salary");
        s.press("next");
        assertTrue(shown(s), shown(s).contains("12/K, 400 000] | [") && shown(s).contains("11/K, 375 000]"));
        // Row 1 is statement number 11, as the opened page confirms.
        s.selectRow("statements", 1);
        s.press("view");
        page("Statement");
        assertTrue(shown(s), shown(s).contains("[ACCOUNT STATEMENT  No. 11]"));
        s.press("back");
        // Changing the posting hands over to the e-statement registration, which shows a back
        // button to return.
        s.press("changeposting");
        assertEquals("EDeliveryRegistration", s.current());
        assertTrue(s.find("back").isVisible());
    }

    @Test
    public void eStatementRegistration() throws Exception {
        open("hu", "EDeliveryRegistration");
        // Reads the function's label directly, as the statement text is not in the page text
        // shown.
        String legal = BIHelp.areaText(((EDeliveryRegistration) s.function()).legalStatementLabel);
        assertTrue(legal, legal.contains("11773016-10045678-10000007"));
        s.press("send");
        page("EDESecondPage");
        // Continue works only once the amendment is accepted.
        s.press("send");
        page("EDESecondPage");
        s.check("acceptamendment", true);
        s.press("send");
        page("EDEThirdPage");
        assertTrue(shown(s), shown(s).contains("Minta János") && shown(s).contains("[11773016-10045678-10000007, 11773016-10045678-10000007]"));
        s.press("sendtobank");
        // The request is signed after sendtobank before the result page appears.
        s.sign();
        page("EDEResultPage");
        assertTrue(shown(s), shown(s).contains("EK-7401"));
    }

    @Test
    public void eStatementUnsubscribe() throws Exception {
        open("en", "EDeliveryUnsubscribe");
        s.press("send");
        page("EDEThirdPage");
        s.press("sendtobank");
        s.sign();
        page("EDEResultPage");
        assertTrue(shown(s), shown(s).contains("EK-7402") && shown(s).contains("[11773016-10045678-00000000, 11773016-10045678-00000000]"));
    }

    @Test
    public void postedFilesQueryAndItsChecks() throws Exception {
        open("hu", "AccessPostFile");
        s.choose("accnum", "11773016-10045678-00000000 HUF Fizetés");
        s.type("fromdate", day(s, 0, -10));
        s.press("send");
        // Sending with no file type checked gives textchoose.
        assertMessage(s, "textchoose");
        s.press("ok");
        s.check("postchequeedataimg", true);
        s.type("fromdate", day(s, 0, -40));
        s.press("send");
        // Forty days exceed the one-month range and give notonemonth; seven months back gives
        // olderthansix.
        assertMessage(s, "notonemonth");
        s.press("ok");
        s.type("fromdate", day(s, -7, 0));
        s.press("send");
        assertMessage(s, "olderthansix");
        s.press("ok");
        s.type("fromdate", day(s, 0, -10));
        s.press("send");
        page("ResultOk");
        String t = shown(s);
        assertTrue(t, t.contains("11773016-10045678-00000000 HUF Fizetés") && t.contains("[" + day(s, 0, -10) + " - " + day(s, 0, 0) + ", "));
        assertTrue(t, t.contains(" 1/2]") && t.contains(" 2/2]"));
        s.press("back");
        // Checking paytoken as well leaves one row in the postFiles table.
        s.check("paytoken", true);
        s.press("send");
        assertEquals(1, ((com.melsarel.ui.ITable) s.find("postFiles")).getRowCount());
    }

    @Test
    public void directDebitsWaitingAndNotCompleted() throws Exception {
        open("en", "WaitingForGrant");
        s.choose("accnum", "11773016-10045678-00000000 HUF Salary");
        s.press("away");
        assertTrue(shown(s), shown(s).contains("[Power Company Ltd., Minta János, E-220931"));
        // Disabling with no row chosen gives the figy message.
        s.press("disable");
        assertMessage(s, "figy");
        s.press("ok");
        s.selectRow("authority", 1);
        // Recording starts before the press so the modifyCollection request it sends can be read
        // afterwards.
        Map<String, SimpleNode> sent = PartHSupport.record(s, "modifyCollection");
        s.press("disable");
        page("WaitingForGrantVerify");
        // Disabling sends enabledOverLimit as "false" for the chosen authority.
        assertEquals("false", sent.get("modifyCollection").getStringPath("transactions.transactionRequest.enabledOverLimit"));
        assertTrue(shown(s), shown(s).contains("Power Company Ltd."));
        s.press("sendtobank");
        s.sign();
        page("WaitingForGrantBackView");
        assertTrue(shown(s), shown(s).contains("CS-0901") && shown(s).contains("E-220931") && shown(s).contains("23 100"));
        s.press("ok");
        s.openFromMenu("NotCompletedMission");
        s.choose("accnum", "11773016-10045678-00000000 HUF Salary");
        s.press("datarequest");
        assertTrue(shown(s), shown(s).contains("[Phone Company Plc., Minta János, T-100234") && shown(s).contains("Insufficient funds]"));
    }

    @Test
    public void feeStatementDocuments() throws Exception {
        open("en", "PADStatement");
        assertTrue(shown(s), shown(s).contains("[PAD-2002, dijkimutatas_2.pdf, 11773016-10045678-10000007"));
        s.press("download");
        // The download request names PAD-2001, and a dialog is shown afterwards.
        assertEquals("PAD-2001", s.context().getPreviousRequest().getString("pid"));
        assertFalse(s.dialogText() == null);
    }
}
