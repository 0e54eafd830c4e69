/*
 * Tests the internal forint transfers and the foreign-currency transfers. Each job is walked from
 * its menu item through input, summary, signature and answer pages in demo mode, and a few static
 * rules behind them are checked directly. Every test opens its job with open, which logs in as a
 * given customer row, and the helpers read pages, texts and choices on the event thread. Expected
 * messages are looked up in the function's own resources by key, so the same check works in either
 * language. The FcTransfer tests share fcStart for the first page and fcSendAndAnswer for the end,
 * passing the expected exchange rate mode and the stored request through two fields.
 */
package ebank.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsarel.ui.IChoice;
import com.melsarel.ui.IList;

import ebank.applet.fctransfer.FcTransferBL;
import ebank.applet.fctransfer.FcTransferCommonUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Part D: internal and foreign-currency transfers, each job from its menu item in demo mode. */
public class InternalFcTransferTest {
    /**
     * Set by open in each test and closed by hide; JUnit gives each test a new instance.
     */
    DemoSession s;

    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    /**
     * Logs in as the customer in the given row of the customer list and opens the job by its menu
     * name. Row 1 is used by the company tests below.
     */
    private void open(String language, int customerRow, String function) throws Exception {
        s = DemoSession.start(language).login(customerRow);
        s.openFromMenu(function);
        assertEquals(function, s.current());
    }

    private String page() throws Exception {
        // Read on the event thread, like the other component reads here, so the result reflects
        // the page the last event left.
        return DemoSession.onEdt(() -> s.page().getName());
    }

    private String pageClass() throws Exception {
        // The simple class name tells the FcTransfer pages apart, e.g. FcTransferBBLInput3Page.
        return DemoSession.onEdt(() -> s.page().getClass().getSimpleName());
    }

    private String text(String name) throws Exception {
        return DemoSession.textOf(s.find(name));
    }

    private String dialogText(String key) throws Exception {
        // Gives the expected text, not the shown dialog: the function's resource for dialog.<key>
        // in the session's language.
        return s.function().getResourceText("dialog." + key);
    }

    /** Asserts that the open dialog shows the function's text for the key, then closes it with ok. */
    private void expectDialog(String key) throws Exception {
        String shown = s.dialogText();
        // The check uses contains, not equals, because the shown dialog may hold more than the
        // resource text, e.g. a date next to the message.
        assertTrue(key + ": " + shown, shown != null && shown.contains(dialogText(key)));
        s.press("ok");
    }

    /** The choice with this name (a caption label may carry the same name). */
    private IChoice choice(String name) throws Exception {
        IChoice c = DemoSession.onEdt(() -> findChoice(s.page(), name));
        // A missing choice fails with the page's texts in the message.
        assertTrue("no choice " + name + ": " + s.texts(), c != null);
        return c;
    }

    private static IChoice findChoice(Component c, String name) {
        // A hidden component is skipped together with all its children, so only a choice the user
        // can see is found.
        if (c == null || !c.isVisible()) return null;
        // A choice is not searched inside; one with another name ends this branch.
        if (c instanceof IChoice) return name.equals(c.getName()) ? (IChoice) c : null;
        if (c instanceof Container) {
            // Children are searched depth first, in order, and the first match wins.
            for (Component child : ((Container) c).getComponents()) {
                IChoice hit = findChoice(child, name);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private List<String> items(String name) throws Exception {
        IChoice c = choice(name);
        return DemoSession.onEdt(() -> {
            IList list = list(c);
            List<String> out = new ArrayList<>();
            for (int i = 0; i < list.getItemCount(); i++) out.add(list.getItem(i));
            return out;
        });
    }

    /**
     * Reads the choice's private list field by reflection; if that field is renamed in IChoice,
     * every choose and items call fails with NoSuchFieldException.
     */
    private static IList list(IChoice c) throws Exception {
        java.lang.reflect.Field f = IChoice.class.getDeclaredField("list");
        f.setAccessible(true);
        return (IList) f.get(c);
    }

    /** Picks an item of a choice as a click in its list does; "#n" is the n-th item, "#-1" the last. */
    private void choose(String name, String item) throws Exception {
        IChoice c = choice(name);
        if (item.startsWith("#")) {
            List<String> all = items(name);
            // A negative index counts from the end: with 4 items, #-1 becomes 4 + -1 = 3, the last
            // item.
            int i = Integer.parseInt(item.substring(1));
            item = all.get(i < 0 ? all.size() + i : i);
        }
        String wanted = item;
        DemoSession.onEdt(() -> {
            IList list = list(c);
            for (int i = 0; i < list.getItemCount(); i++) {
                if (wanted.equals(list.getItem(i))) {
                    // As a click would, this selects the row, sets the list's private chosenValue,
                    // then tells the choice through itemStateChanged so its listeners run, all in
                    // one task on the event thread.
                    list.setSelectedIndex(i);
                    java.lang.reflect.Field chosen = IList.class.getDeclaredField("chosenValue");
                    chosen.setAccessible(true);
                    chosen.set(list, list.getSelectedValue());
                    c.itemStateChanged(new ItemEvent(list, i, list.getItem(i), ItemEvent.SELECTED));
                    return null;
                }
            }
            // An item with no exact text match fails the test, naming the choice.
            throw new AssertionError("no item " + wanted + " in " + name);
        });
        // idle lets the work started by the change finish before the next step.
        s.idle();
    }

    /** Signs where the transfer asks for a signature. */
    private void sign() throws Exception {
        // Signing is needed only when the secretKeyPage shows; otherwise nothing is done.
        if ("secretKeyPage".equals(page())) {
            s.sign();
        }
    }

    /** The amount as the function shows HUF amounts ("15,000" in Hungarian, "15 000" in English). */
    private String huf(double amount) throws Exception {
        // Uses the function's own format.hufamount resource, so expected amounts match the shown
        // text in either language.
        return ((java.text.Format) s.function().resources.getObject("format.hufamount")).format(amount);
    }

    private String date(Date d) throws Exception {
        // Uses the function's format.date resource, so typed and expected dates take the shown
        // form.
        return ((ebank.tools.IDateFormat) s.function().resources.getObject("format.date")).formatDate(d);
    }

    // ------------------------------------------------------------------ forint book transfers

    @Test
    public void instantBookTransferHu() throws Exception {
        // Customer row 0 opens the instant forint book transfer in Hungarian; an amount of 0 is
        // refused with erroramount.
        open("hu", 0, "Azonnaliinternal");
        s.type("amount", "0");
        s.press("send");
        expectDialog("erroramount");
        s.type("amount", "15000");
        s.type("narrative", "zsebpenz");
        s.press("send");
        // The question dialog's text is split on " | " and its third part compared; no answers the
        // question and shows the list of stored items.
        assertEquals(dialogText("text"), s.dialogText().split(" \\| ")[2]);   // another item?
        s.press("no");
        // The stored item appears as a list row, with its amount in the function's HUF format.
        assertTrue(s.texts().toString(), s.texts().contains("[0, Minta János, 11773016-01234567-10000003 HUF Megtakarítási számla, " + huf(15000) + ", Rögzítve, ICheckbox [ state=false ], ICheckbox [ state=false ]]"));
        assertEquals(huf(15000), text("sumamount"));
        s.press("new");
        choose("partneraccountnumber", "#0");
        s.type("amount", "7890");
        s.type("narrative", "ebed");
        s.press("send");
        s.press("no");
        // The running total adds both items: 15000 + 7890 = 22890.
        assertEquals(huf(15000 + 7890), text("sumamount"));
        // sendto dispatches the stored items and shows the confirmation page with the debit
        // account, customer and reference.
        s.press("sendto");
        assertEquals("Visszaigazolás képernyö", page());
        assertEquals("11773016-01234567-00000000 HUF Lakossági bankszámla", text("account"));
        assertEquals("Minta János", text("client"));
        assertEquals("IG3-0101", text("transferid"));
        assertEquals("2", text("sentNum"));                              // the demo dispatch answers with the stored transfers
        assertEquals(huf(15000 + 7890), text("sentAmount"));
        assertEquals(huf(15000 + 7890), text("bookedAmount"));
    }

    @Test
    public void valueDatedBookTransferOrderEn() throws Exception {
        open("en", 0, "Erteknaposinternalmegb");
        s.type("amount", "12345");
        s.type("narrative", "rent");
        s.type("dateoftransfer", date(s.context().startTime));          // today: before the next bank day
        s.press("send");
        String shown = s.dialogText();
        // The error names the earliest allowed date, endTime, so both the message and that date
        // must appear.
        assertTrue(shown, shown.contains(dialogText("errordaycomptoday")) && shown.contains(date(s.context().endTime)));
        s.press("ok");
        // 730 days after endTime in milliseconds is 730 * 24 * 3600 * 1000 = 63,072,000,000,
        // beyond int range, hence the long literal. That date is refused with errordaycompyear.
        Date twoYears = new Date(s.context().endTime.getTime() + 730L * 24 * 3600 * 1000);
        s.type("dateoftransfer", date(twoYears));
        s.press("send");
        expectDialog("errordaycompyear");
        // Four days after endTime lies inside the allowed range and is accepted.
        String valueDate = date(new Date(s.context().endTime.getTime() + 4L * 24 * 3600 * 1000));
        s.type("dateoftransfer", valueDate);
        s.press("send");
        s.press("no");
        // In the list row the value date follows the amount.
        assertTrue(s.texts().toString(), s.texts().contains("[0, John Sample, 11773016-01234567-10000003 HUF Savings account, " + huf(12345) + ", " + valueDate + ", Recorded, ICheckbox [ state=true ], ICheckbox [ state=true ]]"));
        s.press("sendto");
        // sign acts only if the signature page shows.
        sign();
        assertEquals("Visszaigazolás képernyő", page());
        assertEquals("11773016-01234567-00000000 HUF Current account", text("account"));
        assertEquals(huf(12345), text("sentAmount"));
    }

    @Test
    public void valueDatedBookTransferManagementHu() throws Exception {
        open("hu", 0, "Erteknaposinternalrend");
        // Management lists the stored order ET0001 of 50,000 in row 0; modify then edits its
        // amount and value date.
        assertTrue(s.texts().toString(), s.texts().stream().anyMatch(t -> t.startsWith("[ET0001, Minta János, 11773016-01234567-10000003 HUF Megtakarítási számla, 50,000, ")));
        s.selectRow("transfers", 0);
        s.press("modify");
        s.type("amount", "45000");
        // Five days after endTime, inside the allowed range.
        String valueDate = date(new Date(s.context().endTime.getTime() + 5L * 24 * 3600 * 1000));
        s.type("dateoftransfer", valueDate);
        // next shows a summary with the new values before sendtobank.
        s.press("next");
        assertEquals(huf(45000), text("amount"));
        assertEquals(valueDate, text("dateoftransfer"));
        s.press("sendtobank");
        sign();
        // The answer page shows the demo reference, with the amount and date as they were sent.
        assertEquals("ERT-0377", text("transferId"));
        assertEquals(huf(45000), text("amount"));
        assertEquals(valueDate, text("dateoftransfer"));
    }

    @Test
    public void valueDatedBookTransferDeleteEn() throws Exception {
        open("en", 0, "Erteknaposinternalrend");
        // Row 1 holds the 12000 order; the first delete shows it for confirmation, and the second
        // sends the deletion.
        s.selectRow("transfers", 1);
        s.press("delete");
        assertEquals(huf(12000), text("amount"));
        s.press("delete");
        sign();
        assertTrue(s.texts().toString(), s.texts().contains("Your deletion of value dated HUF book transfer order is booked as follows:"));
        assertEquals("John Sample", text("client"));
    }

    @Test
    public void internalStandingOrderHu() throws Exception {
        open("hu", 0, "InternalStandingOrder");
        s.type("regularamount", "20000");
        s.type("narrative", "havi");
        choose("period", "Havonta");
        // A last date of yesterday is refused with errtextexpiry; clearing it lets the order go on
        // without a last date.
        s.type("lastdate", date(new Date(s.context().startTime.getTime() - 24L * 3600 * 1000)));
        s.press("next");
        expectDialog("errtextexpiry");
        s.type("lastdate", "");
        // With the sign box checked, the answer header gains the lb.ilansheadersign text, as
        // checked at the end.
        s.check("sign", true);
        s.press("next");                                                 // first date is today: a business day
        assertEquals("Summary", page());
        s.press("back");
        s.type("firstdate", date(new Date(s.context().startTime.getTime() + 24L * 3600 * 1000)));
        s.press("next");                                                 // tomorrow: the bank answers today
        assertTrue(s.dialogText(), s.dialogText().contains(dialogText("notbusinessdate")));
        // no keeps the input page; next with the same date asks the question once more, and yes
        // accepts the date.
        s.press("no");
        s.press("next");                                                 // same date again: asked again
        assertTrue(s.texts().toString(), s.dialogText() != null && s.dialogText().contains(dialogText("notbusinessdate")));
        s.press("yes");
        assertEquals("Summary", page());
        assertEquals(huf(20000), text("sum_regularamount"));
        assertEquals("Havonta", text("sum_period"));
        s.press("sendtobank");
        sign();
        assertEquals("Answer", page());
        // The header is the two resource texts joined with no separator.
        assertEquals(s.function().getResourceText("lb.ilansheader") + s.function().getResourceText("lb.ilansheadersign"), text("ilansheader"));
        assertEquals(huf(20000), text("ilansamount"));
        assertEquals("Havonta", text("ilansperiod"));
        assertEquals("RA-1001", text("ilanstransref"));
    }

    @Test
    public void internalStandingOrderManagement() throws Exception {
        open("en", 0, "InternalStandingManagement");
        s.selectRow("transfers", 0);
        s.press("modify");
        // The modify form starts with the stored 20000, shown formatted.
        assertEquals(huf(20000), text("regularamount"));
        s.type("regularamount", "25000");
        s.press("send");
        assertEquals(huf(25000), text("amount"));
        s.press("sendtobank");
        sign();
        // A modified book order gets the M.book.success header; the deletion below gets
        // D.book.success.
        assertEquals(s.function().getResourceText("lb.ilansheader.M.book.success"), text("ilansheader"));
        assertEquals(huf(25000), text("ilansamount"));
        assertEquals("Monthly", text("ilansperiod"));
        s.press("ok");
        // ok closes the answer, and the job is opened again from the menu to reach the list for
        // the deletion.
        s.openFromMenu("InternalStandingManagement");
        s.selectRow("transfers", 1);
        s.press("delete");
        // Row 1 is the quarterly order of 5000.
        assertEquals("Quarterly", text("period"));
        assertEquals(s.function().getResourceText("lb.status.false"), text("statusl"));   // the value, beside its caption
        s.press("delete");
        assertEquals(huf(5000), text("amount"));
        s.press("sendtobank");
        sign();
        assertEquals("Answer", page());
        assertEquals(s.function().getResourceText("lb.ilansheader.D.book.success"), text("ilansheader"));
        assertEquals("RA-2002", text("ilanstransref"));
    }

    // ------------------------------------------------------------------ foreign currency

    @Test
    public void fcTransferBetweenOwnAccountsHu() throws Exception {
        open("hu", 0, "FcTransferInternal");
        choose("accnum", "11773016-01234567-00000000 HUF Lakossági bankszámla");
        choose("beneficaryAccnum", "11773016-01234567-20000006 EUR Devizaszámla (EUR)");
        s.type("amount", "40000");
        choose("currency", "HUF");
        s.press("away");
        expectDialog("currencyPermitted");                             // HUF debited in HUF: the one-off HUF transfer's job
        choose("accnum", "11773016-01234567-20000006 EUR Devizaszámla (EUR)");
        choose("beneficaryAccnum", "11773016-01234567-00000000 HUF Lakossági bankszámla");
        s.type("amount", "100");
        choose("currency", "EUR");
        choose("exchangeRateMode", s.function().getResourceText("exchangeratemode.X"));   // the customer's mode is "M"
        s.check("sign", true);
        s.press("away");
        // With the sign box checked, away leads to the summary, which shows the amount with its
        // currency and the chosen mode.
        assertEquals("SummaryPage", page());
        assertEquals("100 EUR", text("ilamount"));
        assertEquals(s.function().getResourceText("exchangeratemode.X"), text("ilexchangeRateMode"));
        s.press("sendtobank");
        // Signed directly, as this job is expected to show the signature page.
        s.sign();
        assertEquals("Answer", page());
        assertEquals("FI-3001", text("ilanstransref"));
        assertEquals("Minta János", text("ilanscustomer"));
    }

    /** Starts FcTransfer and fills the first input page with a partner of the demo data, or a typed name. */
    private void fcStart(String language, int row, String account, String partner, int transferMode) throws Exception {
        open(language, row, "FcTransfer");
        choose("accnum", account);
        // A negative transferMode picks the partner by name from the beneficiaryname choice.
        // Otherwise the name is typed, transfermode is chosen by index and an address is typed.
        if (transferMode < 0) {
            choose("beneficiaryname", partner);
        } else {
            s.type("beneficiaryname", partner);
            choose("transfermode", "#" + transferMode);
            s.type("beneficiaryaddress", "Budapest");
        }
        s.type("customernotificationdata", "Minta 06301234567");
        s.press("away");
    }

    /**
     * Expected exchange rate mode text on the summary; when null, as at the start of each test,
     * that check is skipped.
     */
    String mode;
    /**
     * The request that stored the last transfer, kept so a test can reopen that transfer for
     * change.
     */
    com.melsarel.simplenode.SimpleNode stored;

    /** Presses away on the last input page, checks the summary, sends, signs and checks the answer. */
    private void fcSendAndAnswer(String handler, String name, double amount, String currency) throws Exception {
        s.press("away");
        // The summary page class carries the handler code, e.g. FcTransferBBLSummaryPage.
        assertEquals("FcTransfer" + handler + "SummaryPage", pageClass());
        assertEquals(name, text("ilbeneficiaryname"));
        // The amount is expected in the function's own amount format; trim drops spaces around the
        // label text.
        assertEquals(((BaseFcTransferTransactionFunction) s.function()).getAmountFormat().format(amount), text("ilamount").trim());
        assertEquals(currency, text("ilcurrency"));
        stored = s.context().getPreviousRequest();                     // the request that stored the transfer
        if (mode != null) assertEquals(mode, text("ilexchangeratemode"));   // the summary shows the mode the test answer gives back
        s.press("sendtobank");
        sign();
        assertEquals("FcTransfer" + handler + "AnswerPage", pageClass());
        // Every caller expects the same demo identifier.
        assertEquals("FX-3001", text("ilansidentifier"));
    }

    @Test
    public void fcTransferIntrabankHu() throws Exception {
        // Customer 0 with a HUF account and a typed partner with transfermode #1 reaches the BBM
        // second page.
        fcStart("hu", 0, "11773016-01234567-00000000 HUF Lakossági bankszámla", "Kiss Péter", 1);
        assertEquals("FcTransferBBMInput2Page", pageClass());           // private customer with exchange rate mode "M"
        choose("beneficiaryaccountformat", "IBAN");
        // An IBAN is refused for this in-bank transfer with errorNotInternal.
        s.type("beneficiaryaccount", "DE89370400440532013000");
        s.type("amount", "100");
        choose("currency", "Euró");
        mode = s.function().getResourceText("exchangeratemode.M");
        choose("exchangeratemode", mode);
        s.press("away");
        expectDialog("errorNotInternal");
        choose("beneficiaryaccountformat", "Giro");
        s.type("beneficiaryaccount", "107000179988776600000009");     // wrong check digit
        s.press("away");
        expectDialog("errorcdv");
        // The same number with check digit 8 passes and leads to the third page, while the summary
        // and answer carry BBM.
        s.type("beneficiaryaccount", "107000179988776600000008");
        s.press("away");
        assertEquals("FcTransferBBLInput3Page", pageClass());
        fcSendAndAnswer("BBM", "Kiss Péter", 100, "EUR");
    }

    @Test
    public void fcTransferBankToBankHu() throws Exception {
        fcStart("hu", 0, "11773016-01234567-20000006 EUR Devizaszámla (EUR)", "Müller GmbH", -1);
        // A partner chosen from the demo data brings its country, Germany.
        assertEquals("Németország", DemoSession.textOf(choice("beneficiarycountrycode")));
        s.press("away");
        s.type("amount", "2500");
        choose("currency", "Amerikai dollár");
        // Mode X is chosen and stored in mode, so fcSendAndAnswer expects it on the summary.
        mode = s.function().getResourceText("exchangeratemode.X");
        choose("exchangeratemode", mode);
        s.press("away");
        // After the amount page comes the fifth page, then the BKM summary.
        assertEquals("FcTransferBKLInput5Page", pageClass());
        fcSendAndAnswer("BKM", "Müller GmbH", 2500, "USD");
    }

    @Test
    public void fcTransferSepaHu() throws Exception {
        fcStart("hu", 0, "11773016-01234567-20000006 EUR Devizaszámla (EUR)", "Huber GmbH", -1);
        assertEquals(dialogText("mjcssepainfo"), s.dialogText().split(" \\| ")[2]);   // restricted customer: the FX allowance notice
        s.press("away");
        // After away the page shows Austria for the chosen partner; 300 EUR then goes on to the
        // SEV summary with no mode chosen.
        assertEquals("Ausztria", DemoSession.textOf(choice("beneficiarycountrycode")));
        s.type("amount", "300");
        s.press("away");
        fcSendAndAnswer("SEV", "Huber GmbH", 300, "EUR");
    }

    @Test
    public void fcTransferIntrabankEn() throws Exception {
        open("en", 0, "FcTransferInternal");
        // findChoice is called directly because choice would fail on a missing choice instead of
        // returning null.
        assertEquals(null, DemoSession.onEdt(() -> findChoice(s.page(), "exchangeRateMode")));   // this customer's mode is not "M"
        s.openFromMenu("FcTransfer");
        // #-1 takes the customer's last account.
        choose("accnum", "#-1");
        s.type("beneficiaryname", "Peter Kiss");
        choose("transfermode", "#1");
        s.type("beneficiaryaddress", "Budapest");
        s.type("customernotificationdata", "Sample 06301234567");
        s.press("away");
        assertEquals("FcTransferBBLInput2Page", pageClass());
        choose("beneficiaryaccountformat", "Giro");
        s.type("beneficiaryaccount", "111000189988776600000008");
        // 0 is refused with erroramount; 1075.5 then passes and is shown on the summary in the
        // function's amount format.
        s.type("amount", "0");
        choose("currency", "Euro");
        s.press("away");
        expectDialog("erroramount");
        s.type("amount", "1075.5");
        s.press("away");
        fcSendAndAnswer("BBL", "Peter Kiss", 1075.5, "EUR");
    }

    @Test
    public void fcTransferBankToBankEn() throws Exception {
        fcStart("en", 0, "11773016-01234567-20000006 EUR Foreign currency account (EUR)", "Müller GmbH", -1);
        assertEquals("FcTransferBKLInput2Page", pageClass());
        s.press("away");
        s.type("amount", "250");
        choose("currency", "US dollar");
        // No mode is chosen, so mode stays null and fcSendAndAnswer skips that check.
        s.press("away");
        assertEquals("FcTransferBKLInput5Page", pageClass());
        fcSendAndAnswer("BKL", "Müller GmbH", 250, "USD");
    }

    @Test
    public void fcTransferIntrabankCompanyHu() throws Exception {
        // Customer row 1 with its last account reaches the BBV second page.
        fcStart("hu", 1, "#-1", "Kiss Kft.", 1);
        assertEquals("FcTransferBBVInput2Page", pageClass());
        choose("beneficiaryaccountformat", "Giro");
        s.type("beneficiaryaccount", "107000179988776600000008");
        s.type("amount", "1200");
        choose("currency", "Euró");
        // The execution date chosen by default is kept, to compare after the transfer is reopened.
        String executionDate = DemoSession.textOf(choice("executiondate"));
        s.press("away");
        assertEquals(s.texts().toString(), "FcTransferBBLInput3Page", pageClass());
        fcSendAndAnswer("BBL", "Kiss Kft.", 1200, "EUR");
        DemoSession.onEdt(() -> { s.applet.openTransactionModify("148", "FX-1", stored); return null; });   // as the sign catalog's modify
        // The request kept in stored by fcSendAndAnswer is passed back to reopen the same
        // transfer, and idle waits for it to show.
        s.idle();
        s.press("away");
        assertEquals(executionDate, DemoSession.textOf(choice("executiondate")));   // the saved execution date stays chosen
    }

    @Test
    public void fcTransferBankToBankCompanyEn() throws Exception {
        // For the company customer the bank-to-bank path adds a third page before the amount, then
        // the BKV fifth page and the BKL summary.
        fcStart("en", 1, "#-1", "Müller GmbH", -1);
        s.press("away");
        assertEquals("FcTransferBKVInput3Page", pageClass());          // correspondent bank
        s.press("away");
        s.type("amount", "500");
        choose("currency", "US dollar");
        s.press("away");
        assertEquals("FcTransferBKVInput5Page", pageClass());
        fcSendAndAnswer("BKL", "Müller GmbH", 500, "USD");
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void exchangeRateModeChequeDateAndGiroRules() throws Exception {
        // Built with a new applet and null, without a session, so the rules are tested alone.
        Context context = new Context(new MainApplet(), null);
        context.setCurrentPage("M");
        assertTrue(context.isRestrictedPage());                         // M handlers, limit choice, SEPA notice
        context.setCurrentPage("N");
        assertFalse(context.isRestrictedPage());
        context.setCurrentPage(null);
        // Of the three values tried, only "M" counts as restricted, and null gives false.
        assertFalse(context.isRestrictedPage());
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        assertTrue(FcTransferBL.isBeforeBl2013(day.parse("20131031")));   // cheque offered to new transfers until then
        assertFalse(FcTransferBL.isBeforeBl2013(day.parse("20131101")));
        // The check digit is tested on an 8-digit bank part and on a 24-digit number; changing the
        // last digit of the valid one from 8 to 9 makes it invalid.
        assertTrue(BaseFunction.isValidCheckDigit("10700017"));
        assertTrue(BaseFunction.isValidCheckDigit("107000179988776600000008"));
        assertFalse(BaseFunction.isValidCheckDigit("107000179988776600000009"));
        // Giro format "G" splits the digits into hyphenated groups of 8: 16 digits give two
        // groups, 24 give three.
        assertEquals("10700017-99887766", FcTransferCommonUtil.formatAccount("G", "1070001799887766"));
        assertEquals("10700017-99887766-00000008", FcTransferCommonUtil.formatAccount("G", "107000179988776600000008"));
    }
}
