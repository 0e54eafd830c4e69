/*
 * Drives the forint transfer functions of a demo session through the UI: each test opens a
 * function from the menu, types and presses, signs and checks the shown texts. Expected texts are
 * built with text(), huf() and day(), so they follow the open function's resources, its amount
 * format and the current date. The session field s is closed after each test. Two tests work
 * without a session: one calls TransferHUFHandler and DispatchHandler on a DemoHandler to follow
 * stored balances, and one calls BaseHUFTransferTransactionFunction's static categorisation of not
 * booked IG2 transfers.
 */
package ebank.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;

import ebank.demo.DemoHandler;
import ebank.demo.DispatchHandler;
import ebank.demo.TransferHUFHandler;

import java.io.File;
import java.nio.file.Files;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Part C: the forint transfer jobs, each from its menu item in demo mode, and the rules they rest on. */
public class ForintTransfersTest {
    /**
     * Null for the tests that never start a session, and for a test that fails before starting
     * one.
     */
    DemoSession s;

    @After
    public void hide() throws Exception {
        // The null check lets the handler-only tests pass through this teardown.
        if (s != null) s.close();
    }

    private String text(String key) throws Exception {
        // Resolves against the function open now, so the same key can give another text after
        // openFromMenu switches function.
        return s.function().getResourceText(key);
    }

    private String huf(double amount) throws Exception {
        // Uses the open function's own "format.hufamount" Format, so expected amounts match what
        // that session shows in its language.
        return ((Format) s.function().resources.getObject("format.hufamount")).format(amount);
    }

    private static String day(int plus, String pattern) {
        // Shifts now by plus whole days of 86,400,000 ms; the long literal keeps the product in
        // long range, e.g. day(400) is 34,560,000,000 ms, past the int limit.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + plus * 86400000L));
    }

    private void assertShows(String expected) throws Exception {
        List<String> texts = s.texts();
        // Matches against the list's toString, so an expected text can span several entries joined
        // by ", "; e.g. "Teszt Kft., 10918001-…, 10 000 Ft" matches three consecutive texts.
        assertTrue(expected + " not in " + texts, texts.toString().contains(expected));
    }

    /** Index of the first table row that shows the text. */
    private int row(String table, String text) throws Exception {
        ITable t = (ITable) s.find(table);
        for (int i = 0; i < t.getRowCount(); i++) {
            // A row matches only when one of its cells equals the text as a whole.
            if (java.util.Arrays.asList(t.getRowValues(i)).contains(text)) return i;
        }
        throw new AssertionError(text + " not in " + table);
    }

    /**
     * Enters one instant transfer, modifies its amount, adds a second one, signs both and checks
     * the debit on the account overview.
     */
    @Test
    public void instantTransferIsModifiedSignedAndDebitedOnTheAccountOverview() throws Exception {
        // Other transaction functions of the JVM have used the demo id counter already.
        BaseTransactionFunction.transactionIdCounter = 7;
        s = DemoSession.start("hu").login();
        s.openFromMenu("Esetitransfer");
        s.type("partnername", "Teszt Kft.");
        s.type("partneraccountnumber", "10918001-10000012-34567894");
        s.type("amount", "10000");
        s.press("send");
        s.press("no");                                   // "Enter another transfer?"
        assertShows("Teszt Kft., 10918001-10000012-34567894, " + huf(10000));
        s.selectRow("summarytablepage", 0);
        s.press("modify");
        // Modify must reload the stored amount in the field's own format before it is changed.
        assertEquals(huf(10000), ((ITextField) s.find("amount")).getValue());
        s.type("amount", "12345");
        s.press("modify2");
        // A single row after modify2 shows the change replaced the item rather than adding one.
        assertEquals(1, ((ITable) s.find("summarytablepage")).getRowCount());
        assertShows(huf(12345));
        s.press("new");
        s.type("partnername", "Minta Bt.");
        s.type("partneraccountnumber", "10918001-10000012-34567894");
        s.type("amount", "7890");
        s.press("send");
        s.press("no");
        for (int row = 0; row < 2; row++) {
            // Columns 6 and 7 are ticked on both rows; the sent count of 2 checked below depends
            // on both rows being marked.
            s.tick("summarytablepage", row, 6);
            s.tick("summarytablepage", row, 7);
        }
        s.press("sendto");
        s.sign();
        assertShows(text("lb.ig2sentNum") + ", 2");                // the result tells of both items
        assertShows(text("lb.ig2sentAmount") + ", " + huf(12345 + 7890));
        s.openFromMenu("AccOverview");
        Format overview = (Format) s.function().resources.getObject("format.amountoverview");
        // Expected balance is 452,300.00 − 12,345 − 7,890 = 432,065, formatted with the overview's
        // own "format.amountoverview".
        assertShows("11773016-10045678-00000000 HUF Fizetés, " + overview.format(452300.00 - 12345 - 7890));
    }

    @Test
    public void instantTransferRejectsWrongInputAndTakesOptionalData() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("Esetitransfer");
        s.type("partnername", "Test Partner Ltd.");
        s.type("partneraccountnumber", "10918001-10000012-34567895");
        s.type("amount", "1500");
        s.press("send");
        // An account ending …95 fails the check digit test with dialog.errorcdv, while …94 is
        // accepted on the next try.
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.errorcdv")));
        s.press("ok");
        s.type("partneraccountnumber", "10918001-10000012-34567894");
        // A zero amount is rejected with dialog.erroramount.
        s.type("amount", "0");
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.erroramount")));
        s.press("ok");
        s.type("amount", "1500");
        s.check("optional_data", true);
        s.press("send");
        assertEquals("OptionalData", s.page().getName());
        s.type("payerId", "AB123");                      // an identifier without its type
        s.press("send");
        // The page stays on OptionalData and no dialog opens, so an identifier without its type
        // blocks sending silently.
        assertEquals("OptionalData", s.page().getName());
        assertNull(s.dialog());
        s.choose("payerIdType", "Private");
        s.press("send");
        s.press("no");
        assertShows("Test Partner Ltd., 10918001-10000012-34567894, " + huf(1500));

        s.press("new");
        importTwoTransfers();
        // The earlier item is still listed after the import, so importing adds to the list.
        assertShows("Test Partner Ltd., 10918001-10000012-34567894, " + huf(1500));
    }

    /** Imports a file with two transfers and one bad amount, in the format the list offers, and sees the two listed. */
    private void importTwoTransfers() throws Exception {
        // A semicolon-separated file with a header row; the third line's amount "12x50" is not a
        // number.
        File file = new File(Files.createTempDirectory("import").toFile(), "transfers.csv");
        Files.write(file.toPath(), ("beneficiaryAccount;beneficiaryName;amount;narrative\n"
                + "109180011000001234567894;Alpha Ltd.;23456;rent\n117730161111101800000000;Beta Ltd.;7890;fee\n"
                + "109180011000001234567894;Gamma Ltd.;12x50;bad amount\n").getBytes("UTF-8"));
        s.press("import");
        assertEquals("CSV", ((IChoice) s.find("format")).getText());
        DemoSession.answerFileDialog(file);
        s.press("send");
        // All 3 lines are counted as orders, but the amount sums only the valid ones: 23,456 +
        // 7,890 = 31,346.
        assertShows(text("lb.importorder") + ", 3");
        assertShows(text("lb.importamount") + ", " + huf(23456 + 7890));
        assertShows(text("lb.correct") + ", 2");
        assertShows(text("lb.importerror") + ", 1");        // the item with no number as its amount
        assertTrue(s.find("errorlist").isVisible());
        s.press("send");
        // Plain 24-digit accounts are shown grouped 8-8-8, e.g. 117730161111101800000000 as
        // 11773016-11111018-00000000.
        assertShows("Alpha Ltd., 10918001-10000012-34567894, " + huf(23456));
        assertShows("Beta Ltd., 11773016-11111018-00000000, " + huf(7890));
    }

    @Test
    public void valueDatedTransferOrderKeepsTheValueDateRules() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("Erteknapostransfermegb");
        s.type("partnername", "Teszt Kft.");
        s.type("partneraccountnumber", "10918001-10000012-34567894");
        s.type("amount", "7000");
        // Today's date is rejected with dialog.errordaycomptoday, 400 days ahead with
        // dialog.errordaycompyear, and 6 days ahead is accepted.
        s.type("dateoftransfer", day(0, "yyyy.MM.dd."));
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.errordaycomptoday")));
        s.press("ok");
        s.type("dateoftransfer", day(400, "yyyy.MM.dd."));
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.errordaycompyear")));
        s.press("ok");
        s.type("dateoftransfer", day(6, "yyyy.MM.dd."));
        s.press("send");
        s.press("no");
        assertShows("Teszt Kft., 10918001-10000012-34567894, " + huf(7000) + ", " + day(6, "yyyy.MM.dd."));
        s.press("sendto");
        // The sent amount counts only this one item of 7,000.
        assertShows(text("lb.ig2sentAmount") + ", " + huf(7000));
    }

    @Test
    public void valueDatedTransferManagementModifiesAndDeletes() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("Erteknapostransferrend");
        // The leading "[" ties the EF0001 row to the very first shown text.
        assertShows("[EF0001, Peter Smith, 11773016-11111018-00000000, " + huf(25000));
        s.selectRow("transfers", row("transfers", "Big Ltd."));
        s.press("modify");
        // The partner name is read as the text right after the lb.partnername label among the
        // shown texts.
        assertEquals("Big Ltd.", s.texts().get(s.texts().indexOf(text("lb.partnername")) + 1));
        // On modify, the partner account appears in an IChoice, and its text is compared.
        assertEquals("10918001-10000012-34567894", ((com.melsarel.ui.IChoice) s.find("partneraccountnumber")).getText());
        // …70010001 fails the check digit test; …70010000 passes and is kept with the new amount.
        s.type("partneraccountnumber", "12010855-50123456-70010001");
        s.press("next");
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.errorcdv")));
        s.press("ok");
        s.type("partneraccountnumber", "12010855-50123456-70010000");
        s.type("amount", "51000");
        s.press("next");
        assertShows("Big Ltd., " + text("lb.partneraccnum") + ", 12010855-50123456-70010000, " + text("lb.amount") + ", " + huf(51000));
        s.press("sendtobank");
        s.sign();
        assertShows(text("res.modify.success.book"));
        assertShows("Big Ltd., " + text("lb.partneraccnum") + ", 12010855-50123456-70010000, " + text("lb.amount") + ", " + huf(51000));
        s.press("ok");
        s.openFromMenu("Erteknapostransferrend");
        s.selectRow("transfers", row("transfers", "Peter Smith"));
        // Delete is pressed twice before signing.
        s.press("delete");
        s.press("delete");
        s.sign();
        assertShows(text("res.delete.success.book"));
        // The deleted partner's name is still shown on the result page.
        assertShows("Peter Smith");
    }

    @Test
    public void standingOrderEntryChecksTheAccountAndSends() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("StandingOrderEntry");
        s.type("partnername", "Test Ltd.");
        s.type("partneraccountnumber", "10918001-10000012-34567895");
        s.type("regularamount", "3500");
        s.type("narrative", "Monthly fee");
        s.choose("period", "Monthly");
        s.type("firstdate", day(3, "dd.MM.yyyy."));
        s.press("next");
        // This function reports a bad check digit under dialog.errcdv, a different key from the
        // transfer functions' dialog.errorcdv.
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.errcdv")));
        s.press("ok");
        s.type("partneraccountnumber", "10918001-10000012-34567894");
        s.press("next");
        s.press("yes");                                  // the demo business day differs from the first date
        s.press("sendtobank");
        s.sign();
        // The result lists the partner, account and amount with the standing order labels
        // lb.ilanspartneraccountnumber and lb.ilansamount.
        assertShows("Test Ltd., " + text("lb.ilanspartneraccountnumber") + ", 10918001-10000012-34567894, " + text("lb.ilansamount") + ", " + huf(3500));
        assertShows("Monthly fee");
    }

    @Test
    public void standingOrderManagementModifiesTheAmount() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("StandingOrderManagement");
        // R0001 with 85,000 must be the first shown text.
        assertShows("[R0001, Kovács Péter, 11600006-00000000-12345676, " + huf(85000));
        s.selectRow("transfers", row("transfers", "R0001"));
        s.press("modify");
        // Modify loads the stored regular amount in the hufamount format.
        assertEquals(huf(85000), ((ITextField) s.find("regularamount")).getValue());
        s.type("regularamount", "90000");
        s.press("send");
        assertShows(huf(90000));
        s.press("sendtobank");
        s.sign();
        assertShows("Kovács Péter, " + text("lb.ilanspartneraccountnumber") + ", 11600006-00000000-12345676, " + text("lb.ilansamount") + ", " + huf(90000));
    }

    @Test
    public void directDebitAuthorisationChecksItsDates() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("AuthorityForCollection");
        s.type("serverid", "A12345678");
        s.type("customerid", "440011");
        // A begin date two days back fails with dialog.dateerror; a begin two days ahead with an
        // end one day ahead fails with dialog.dateerror1.
        s.type("begindate", day(-2, "dd.MM.yyyy."));
        s.type("amountbound", "20000");
        s.type("custname", "John Sample");
        s.type("custaddress1", "1051");
        s.type("custaddress2", "Budapest, Nador u. 1.");
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.dateerror")));
        s.press("ok");
        s.type("begindate", day(2, "dd.MM.yyyy."));
        s.type("enddate", day(1, "dd.MM.yyyy."));
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.dateerror1")));
        s.press("ok");
        // An end date 400 days ahead is accepted, and sending goes on.
        s.type("enddate", day(400, "dd.MM.yyyy."));
        s.press("send");
        // This button is pressed by its caption rather than by a name.
        s.press("Send to bank");
        s.sign();
        assertShows("A12345678, " + text("lb.custid") + ", 440011");
        assertShows(huf(20000));
    }

    @Test
    public void directDebitManagementModifiesTheLimit() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("AuthorityForCollectionOrder");
        s.selectRow("authority", 0);
        s.press("view");
        assertShows("Fővárosi Vízművek");
        s.press("back");
        s.selectRow("authority", 0);
        s.press("modify");
        // The first authority's limit of 50,000 is loaded into valuebound for editing.
        assertEquals(huf(50000), ((ITextField) s.find("valuebound")).getValue());
        s.type("valuebound", "65000");
        s.press("next");
        assertShows(huf(65000));
        s.press("Send to bank");
        s.sign();
        assertShows("A12345678");
        // After signing, the function ends on the CollectionOrderBackView page.
        assertEquals("CollectionOrderBackView", s.page().getName());
    }

    @Test
    public void viberTransferNeedsTheConditionsAndAnAmount() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("ViberTransfer");
        s.type("partnername", "Test Ltd.");
        s.type("partneraccountnumber", "12010855-50123456-70010000");
        s.type("amount", "2500000");
        s.type("narrative", "Invoice 12");
        assertFalse(s.find("send").isEnabled());         // the conditions are not accepted yet
        s.check("conditions", true);
        // Once the conditions are accepted, a zero amount is still rejected.
        s.type("amount", "0");
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.erroramount")));
        s.press("ok");
        s.type("amount", "2500000");
        s.press("send");
        s.press("no");
        assertShows("Test Ltd., 12010855-50123456-70010000, " + huf(2500000));
        s.press("sendto");
        s.sign();
        assertShows("VIB-0001");
        // Reopening asks again, and the conditions must be ticked again before the import.
        s.openFromMenu("ViberTransfer");
        s.press("no");                                    // the answer is not saved
        s.check("conditions", true);
        importTwoTransfers();
        // A partner account of 16 digits without separators, which the field allows.
        s.press("new");
        s.type("partnername", "Plain Ltd.");
        // A 16-digit account with no separators is kept and shown exactly as typed, not grouped.
        s.type("partneraccountnumber", "1091800110000001");
        s.type("amount", "1200");
        s.type("narrative", "Fee");
        s.press("send");
        s.press("no");
        assertShows("Plain Ltd., 1091800110000001, " + huf(1200));
    }

    @Test
    public void cancelTransferCancelsANotBookedItem() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("CancelTransfer");
        s.press("next");
        s.selectRow("nonbookedtransaction", 0);
        s.press("canceltransaction");
        assertShows("Kovács Péter");
        // Cancel is pressed once on the list and once more on the page that shows the item.
        s.press("canceltransaction");
        s.press("sendtobank");
        s.sign();
        assertShows("TORL-T1001");
    }

    @Test
    public void postPayoutSumsTheTypedAmount() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("PostPayingout");
        s.type("surname", "Kiss");
        s.type("forename", "Anna");
        s.type("zipcode", "1052");
        s.type("destinationplace", "Budapest");
        s.type("destinationaddress", "Vaci utca 5.");
        s.type("amount", "0");
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains(text("dialog.erroramount")));
        s.press("ok");
        s.type("amount", "15300");
        s.press("send");
        s.press("no");
        // The empty entry between the name and the zip code gives ", , " in the joined texts.
        assertShows("Kiss Anna, , 1052, Budapest, Vaci utca 5., " + huf(15300));
        // two imported items with the partner save ticked: both partners are sent to be saved
        Map<String, SimpleNode> sent = PartHSupport.record(s, "savePostPartner");
        File file = new File(Files.createTempDirectory("import").toFile(), "post.csv");
        // addresseeId is left empty on both lines; surnames come from the secondName column.
        Files.write(file.toPath(), ("secondName;firstName;addresseeId;postalCode;town;street;amount;narrative1\n"
                + "Nagy;Bela;;1011;Budapest;Fo utca 1.;1000;rent\nToth;Eva;;4024;Debrecen;Piac utca 2.;2000;fee\n").getBytes("UTF-8"));
        s.press("new");
        s.check("save", true);
        s.press("import");
        DemoSession.answerFileDialog(file);
        s.press("send");
        // One partner node per imported line, in file order.
        SimpleNode[] partners = sent.get("savePostPartner").getNodeArray("partner");
        assertEquals(2, partners.length);
        assertEquals("Nagy", partners[0].getString("surName"));
        assertEquals("Toth", partners[1].getString("surName"));
        s.press("sendb");
        s.sign();
        assertShows("POST-0001");
    }

    @Test
    public void dispatchMovesABookedTransferOnceBetweenTheStoredBalances() {
        // Stored balances: the main account with suffix 00000000 holds 1,000 and the own account
        // 10000007 holds 50.
        DemoHandler demo = new DemoHandler();
        demo.setAttribute("AccountBalance_117730161004567800000000", new Double(1000));
        demo.setAttribute("AccountBalance_117730161004567810000007", new Double(50));
        // Each row is giro parts 1–3, the amount and an optional value date.
        String[][] transfers = {
            {"11773016", "10045678", "10000007", "100", null},          // to an own account
            {"10918001", "10000012", "34567894", "200", null},          // to a partner
            {"10918001", "10000012", "34567894", "300", "20270101000000"}, // value-dated
        };
        for (String[] t : transfers) {
            SimpleNode transfer = new SimpleNode();
            transfer.set("beneficiaryGiro1", t[0]);
            transfer.set("beneficiaryGiro2", t[1]);
            transfer.set("beneficiaryGiro3", t[2]);
            transfer.set("amount", t[3]);
            if (t[4] != null) transfer.set("valueDate", t[4]);
            SimpleNode rq = new SimpleNode();
            rq.set("branch", "11773016");
            rq.set("customerId", "10045678");
            rq.set("suffix", "00000000");
            rq.set("transfers", transfer);
            SimpleNode trans = new SimpleNode();
            trans.set("transactionRequest", rq);
            SimpleNode request = new SimpleNode();
            request.setPath("request.transactions", trans);
            // Each transfer goes in its own request, so the demo gives them ids 0, 1 and 2 in this
            // order.
            new TransferHUFHandler().handle(demo, request, new SimpleNode());
        }
        // Ids 0-2 are the created transfers; "V-1" and 9 are none of them; id 1 is only stored.
        dispatch(demo, new String[] {"1", "V-1", "9"}, false);
        assertEquals(1000.0, balance(demo, "00000000"), 0);
        // Booking ids 0–2 debits only 0 and 1: 1,000 − 100 − 200 = 700. The 100 goes to the own
        // account (50 + 100 = 150), and the value-dated 300 moves nothing.
        SimpleNode answer = dispatch(demo, new String[] {"0", "1", "2"}, true);
        assertEquals(1000.0 - 100 - 200, balance(demo, "00000000"), 0);
        assertEquals(50.0 + 100, balance(demo, "10000007"), 0);
        SimpleNode[] answers = answer.getNodePathArray("response.transactions");
        assertEquals(3, answers.length);                                     // one answer a transfer
        assertEquals("0", answers[0].getString("transactionId"));
        // enteredAmount sums all three transfers, 100 + 200 + 300 = 600, including the value-dated
        // one.
        assertEquals(100 + 200 + 300, answers[0].getDoublePath("transactionResponse.enteredAmount"), 0);
        assertEquals("0", answers[0].getStringPath("transactionResponse.rejectedAmount"));
        // Booking 0 and 1 again leaves 700, so each transfer moves money once.
        dispatch(demo, new String[] {"0", "1"}, true);
        assertEquals(700.0, balance(demo, "00000000"), 0);
    }

    private static double balance(DemoHandler demo, String suffix) {
        return ((Double) demo.getAttribute("AccountBalance_1177301610045678" + suffix)).doubleValue();
    }

    /**
     * Builds one request node per id, each with the book flag.
     */
    private static SimpleNode dispatch(DemoHandler demo, String[] ids, boolean book) {
        SimpleNode request = new SimpleNode();
        for (String id : ids) {
            SimpleNode t = new SimpleNode();
            t.set("transactionId", id);
            t.setBoolean("book", book);
            request.addPath("request.transactions", t);
        }
        // The response is prefilled with a sample answer of 15,000; after booking, the test reads
        // three answers with 600 entered, not this sample.
        SimpleNode sample = new SimpleNode();
        sample.setPath("transactionRequest.transfers.amount", "15000");
        sample.setPath("transactionResponse.enteredAmount", "15000");
        sample.setPath("transactionResponse.rejectedAmount", "0");
        SimpleNode response = new SimpleNode();
        response.setPath("response.transactions", sample);
        new DispatchHandler().handle(demo, request, response);
        return response;
    }

    @Test
    public void resultSummaryCategorisesNotBookedIg2Transfers() throws Exception {
        SimpleNode node = new SimpleNode();
        // A null node gives no category.
        assertNull(BaseHUFTransferTransactionFunction.categorizeIg2NotBooked(null));
        // A STORED order with CVRWAIT status gets no category and is not booked.
        node.set("orderStatus", "STORED");
        node.set("transactionStatus", "CVRWAIT");
        assertNull(BaseHUFTransferTransactionFunction.categorizeIg2NotBooked(node));
        assertFalse(BaseHUFTransferTransactionFunction.isBooked(node).booleanValue());
        // A LOADED order whose delete date is later the same day as its record (17th 23:59 against
        // 10:30) counts as failed.
        node.set("orderStatus", "LOADED");
        node.set("transactionRecordTimestamp", "20261217103000");
        node.set("deleteDateDueToLackOfFunds", "20261217235900");
        assertEquals(1, BaseHUFTransferTransactionFunction.categorizeIg2NotBooked(node).getFailedCount());
        // The same order with the delete date at midnight of the next day counts as a warning
        // instead.
        node.set("deleteDateDueToLackOfFunds", "20261218000000");
        assertEquals(1, BaseHUFTransferTransactionFunction.categorizeIg2NotBooked(node).getWarningCount());
        // OPNWAIT status gives an info count.
        node.set("transactionStatus", "OPNWAIT");
        assertEquals(1, BaseHUFTransferTransactionFunction.categorizeIg2NotBooked(node).getInfoCount());
        // BOOKED status makes isBooked true, yet categorizeIg2NotBooked still returns a result for
        // this LOADED order.
        node.set("transactionStatus", "BOOKED");
        assertTrue(BaseHUFTransferTransactionFunction.isBooked(node).booleanValue());
        assertNotNull(BaseHUFTransferTransactionFunction.categorizeIg2NotBooked(node));
    }
}
