/*
 * Drives the investment functions of the demo banking applet through a DemoSession, one test per
 * function or stored order. Each test opens a function, fills fields and presses buttons, then
 * asserts on the page name, the shown page text, messages and dialogs. Most tests then send to the
 * bank, sign and check the Answer page. The field s holds the running test's session, and hide
 * closes it after every test. Helpers build dates relative to the session's start time in the
 * function's own date format, and open stored orders from the sign catalogue.
 */
package ebank.applet;

import static ebank.applet.BIHelp.shown;
import static ebank.applet.EFHelp.message;
import static ebank.applet.EFHelp.open;
import static ebank.applet.EFHelp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ebank.tools.IDateFormat;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

/** Investments (part F) in demo mode: from their menu items, stock orders from the sign catalogue. */
public class InvestmentsTest {
    /**
     * Session of the current test; JUnit makes a new instance for every test, so it is null until
     * a test opens one.
     */
    DemoSession s;

    /**
     * Runs after every test, also after a failed one, so each opened session is closed; a test
     * that failed before opening leaves s null, which the check skips.
     */
    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    /** A date in the function's date format, days after the business day. */
    private String date(int days) throws Exception {
        // Counts from the context's startTime rather than the machine clock, so the dates follow
        // the session's business day.
        Calendar c = Calendar.getInstance();
        c.setTime(s.context().startTime);
        c.add(Calendar.DATE, days);
        // Formats with the function's own format.date resource, so the typed text is in the form
        // the function reads; for example date(-1) is the day before the business day, which the
        // statement test compares with the Yesterday choice.
        return ((IDateFormat) s.function().resources.getObject("format.date")).formatDate(c.getTime());
    }

    /** Days from the business day to a Wednesday at least a week away (stock orders must end on a weekday). */
    private int wednesdayAfterAWeek() throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(s.context().startTime);
        // Starts 7 days on and steps one day at a time until Wednesday, so the result is 7 to 13:
        // a Wednesday business day gives 7, while a Thursday gives Thursday after 7 days, then six
        // more steps, 13.
        int days = 7;
        c.add(Calendar.DATE, days);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            c.add(Calendar.DATE, 1);
            days++;
        }
        // Returns a day count, not a date, so callers pass it through date().
        return days;
    }

    /** Opens the stored order of the given service from the sign catalogue with the button (query or modify). */
    private void fromSignCatalogue(String service, String button) throws Exception {
        // Leaves the current function for the sign catalogue; the service filter and next list the
        // stored items.
        s.openFromMenu("SignCatalog");
        s.choose("servicename", service);
        s.press("next");
        // Row 2 of the result is taken as the stored order, so the tests rely on the demo data
        // listing it at that row.
        s.selectRow("result", 2);
        // The button decides how the order opens: query gives the read-only Summary, modify the
        // editable Input page, as the stored-order tests assert.
        s.press(button);
    }

    @Test
    public void portfolioListsHoldingsAndDetails() throws Exception {
        s = open("en", "PortfolioCl");
        s.press("send");
        page(s, "Table");
        // Each assertion passes shown(s) as its message, so a failure prints the whole page text.
        assertTrue(shown(s), shown(s).contains("[  Sample Money Market Fund, 1 000 pc(s)"));
        // Row 1 of the withvalue table is the listed fund, whose details page names it with its
        // account type.
        s.selectRow("withvalue", 1);
        s.press("details");
        page(s, "Details");
        assertTrue(shown(s), shown(s).contains("Sample Money Market Fund (Securities account)"));
    }

    @Test
    public void investmentAccountStatementChecksItsInterval() throws Exception {
        s = open("hu", "InvAccStatementCl");
        s.choose("type", "Detailed");
        s.choose("datefrom", "Yesterday");                       // a named day is put in as its date
        assertEquals(date(-1), DemoSession.textOf(s.find("datefrom")));
        // A start 10 days back and an end 20 days back put the end before the start, so send gives
        // the tobeforefrom message instead of the table.
        s.type("datefrom", date(-10));
        s.type("dateto", date(-20));
        s.press("send");
        message(s, "tobeforefrom");
        s.press("ok");
        // Moving the end to the business day makes the interval valid and the Table page appears.
        s.type("dateto", date(0));
        s.press("send");
        page(s, "Table");
        assertTrue(shown(s), shown(s).contains("Minta Részvény Alap") && shown(s).contains("TR-1001"));
    }

    @Test
    public void commissionRevokedFromTheList() throws Exception {
        s = open("en", "CommissionRevoke");
        // The list starts 30 days back so that the demo transactions fall inside it.
        s.type("datefrom", date(-30));
        s.press("send");
        page(s, "Table");
        assertTrue(shown(s), shown(s).contains("[TR-2002, Sample Money Market Fund(HUF)"));
        s.selectRow("statements", 0);
        // Revoking row 0 shows its transaction, TR-2001, on the Details page.
        s.press("revoke");
        page(s, "Details");
        assertTrue(shown(s), shown(s).contains("[ID of the transaction, TR-2001]"));
        s.press("sendtobank");
        // sign completes the signing after sendtobank; the Answer page then shows the identifier
        // and the customer's name.
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Identifier: | TR-2001") && shown(s).contains("John Sample"));
    }

    @Test
    public void securitiesAccountStatementShowsChosenStatement() throws Exception {
        s = open("hu", "SecuritiesAccStatement");
        // The statement list is shown as soon as the function opens, without a query.
        assertTrue(shown(s), shown(s).contains("2024/011"));
        s.selectRow("statements", 0);
        s.press("view");
        page(s, "Statement");
        assertTrue(shown(s), shown(s).contains("[Ügyfél: Minta János]"));
    }

    @Test
    public void mifidQuestionnaireGivesProfile() throws Exception {
        s = open("en", "MifidTest");
        // filltest and then away lead to the first question.
        s.press("filltest");
        s.press("away");
        page(s, "Question1");
        // Next stays disabled until an answer is checked.
        assertFalse(s.find("next").isEnabled());
        // Three questions are answered with answer2, answer3 and answer1; this choice must lead to
        // the Declaration page and, once booked, to the Balanced profile.
        s.check("answer2", true);
        s.press("next");
        s.check("answer3", true);
        s.press("next");
        s.check("answer1", true);
        s.press("next");
        page(s, "Declaration");
        s.check("acceptdeclaration", true);
        s.press("away");
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Balanced investor profile"));
        // A booked questionnaire shows no error line.
        assertFalse(DemoSession.onEdt(() -> ((MifidTest) s.function()).errorLabel.isVisible()));
    }

    @Test
    public void fundPurchaseForTypedAmount() throws Exception {
        s = open("hu", "BuyInvestmentCl");
        s.choose("name", "Minta Részvény Alap");
        s.choose("acctype", "Értékpapírszámla");
        // Sending before a quantity is typed raises errtext1.
        s.press("send");
        message(s, "errtext1");
        s.press("ok");
        // 150000 pieces are typed; the Summary shows them grouped as 150,000.
        s.type("pieces", "150000");
        s.press("send");
        // After send, an ok press is needed before the Summary appears.
        s.press("ok");
        page(s, "Summary");
        assertTrue(shown(s), shown(s).contains("Minta Részvény Alap") && shown(s).contains("150,000"));
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("C-5501") && shown(s).contains("Minta János"));
    }

    @Test
    public void fundSaleOnlyUpToHeldQuantity() throws Exception {
        s = open("en", "SellInvestmentCl");
        s.choose("name", "Sample Equity Fund");
        // The disposable quantity, 500, bounds the sale: 800 is refused below and 200 passes.
        assertTrue(shown(s), shown(s).contains("Disposable quantity (pieces): | 500"));
        s.type("pieces", "800");
        s.press("send");
        s.press("ok");
        // More than held: nothing is sent, the function says why and the input page stays.
        message(s, "errtext");
        s.press("ok");
        page(s, "Input");
        s.type("pieces", "200");
        s.press("send");
        s.press("ok");
        page(s, "Summary");
        assertTrue(shown(s), shown(s).contains("200"));
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Sample Equity Fund"));
    }

    @Test
    public void governmentBondPurchaseComputesAmounts() throws Exception {
        s = open("hu", "BuyStatePaperCl");
        // Typing the quantity alone updates the amounts, without a send: 3 × 10,000 = 30,000
        // nominal, 98.25 % of that is the 29,475 debited, and 0.5 % of 30,000 is the 150 margin.
        s.type("pieces", "3");
        // 3 pieces of 10,000 at 98.25 %, margin 0.5 %.
        assertTrue(shown(s), shown(s).contains("30,000 HUF | Amount to be debited: | 29,475 HUF") && shown(s).contains("150 HUF"));
        s.press("send");
        s.press("ok");
        page(s, "Summary");
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Magyar Állampapír 2027/A") && shown(s).contains("C-7701"));
    }

    @Test
    public void governmentBondSaleOnlyUpToHeldQuantity() throws Exception {
        s = open("en", "SellStatePaperCl");
        // 9 pieces are refused with errtext; the 2 pieces typed next pass.
        s.type("pieces", "9");
        s.press("send");
        s.press("ok");
        message(s, "errtext");
        s.press("ok");
        s.type("pieces", "2");
        s.press("send");
        s.press("ok");
        page(s, "Summary");
        // 2 pieces of 10,000 give the 20 000 HUF nominal; on this English page the grouping in the
        // asserted text is a space, not the comma of the Hungarian pages.
        assertTrue(shown(s), shown(s).contains("20 000 HUF | Amount to be credited: | 19 650 HUF"));
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Hungarian Gov. Bond 2027/A"));
    }

    @Test
    public void corporateBondPurchaseAndSale() throws Exception {
        s = open("hu", "BuyCompanyBondCl");
        s.type("pieces", "1");
        s.press("send");
        s.press("ok");
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Vállalati Kötvény 2029"));
        // ok on the Answer page frees the session for the sale function, opened from the menu in
        // the same session.
        s.press("ok");
        s.openFromMenu("SellCompanyBondCl");
        s.type("pieces", "1");
        s.press("send");
        s.press("ok");
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Vállalati Kötvény 2029"));
    }

    @Test
    public void storedStockPurchaseShownThenChanged() throws Exception {
        // Only logs in; the stored order is reached through the sign catalogue, not a menu item.
        s = DemoSession.start("hu").login();
        fromSignCatalogue("Részvény vétel", "query");
        // Details: the stored order read-only, only cancel offered.
        assertEquals("BuyStockCl", s.current());
        page(s, "Summary");
        assertTrue(shown(s), shown(s).contains("Minta Nyrt. részvény") && shown(s).contains("4,500"));
        assertFalse(s.texts().contains("Send to bank"));
        // cancel leaves the read-only details, so the catalogue can be opened again for modify.
        s.press("cancel");
        fromSignCatalogue("Részvény vétel", "modify");
        page(s, "Input");
        // The stored limit, 4,500, and quantity, 10, come prefilled.
        assertTrue(shown(s), shown(s).contains("4,500") && shown(s).contains("10"));
        s.check("mifidcheckbox", true);
        // The end date is set to a Wednesday, so the limit of 4503 alone draws the pricestep
        // dialog; 4505 passes that check.
        s.type("limit", "4503");
        s.type("enddate", date(wednesdayAfterAWeek()));
        s.press("send");
        // Compares with the function's own resource text, trimmed, so the check does not rest on
        // its wording.
        assertTrue(s.dialogText(), s.dialogText().contains(s.function().getResourceText("dialog.pricestep").trim()));
        s.press("ok");
        s.type("limit", "4505");
        // An end date 40 days on draws the lateend dialog, while the 7 to 13 days of
        // wednesdayAfterAWeek are accepted.
        s.type("enddate", date(40));
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().contains(s.function().getResourceText("dialog.lateend").trim()));
        s.press("ok");
        s.type("enddate", date(wednesdayAfterAWeek()));
        // The quantity changes from 10 to 12 before the order is sent again.
        s.type("pieces", "12");
        s.press("send");
        page(s, "Summary");
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Minta Nyrt. részvény"));
    }

    @Test
    public void storedStockSaleChangedWithinHeldQuantity() throws Exception {
        s = DemoSession.start("en").login();
        fromSignCatalogue("Stock sale", "modify");
        assertEquals("SellStockCl", s.current());
        page(s, "Input");
        // The stored sale is 20 of 300 disposable; 400 is refused with errtext below and 25
        // passes.
        assertTrue(shown(s), shown(s).contains("Disposable quanity (pc): | 300 | Quantity to be sold (pc): | 20"));
        s.check("mifidcheckbox", true);
        s.type("enddate", date(wednesdayAfterAWeek()));
        s.type("pieces", "400");
        s.press("send");
        message(s, "errtext");
        s.press("ok");
        s.type("pieces", "25");
        s.press("send");
        page(s, "Summary");
        assertTrue(shown(s), shown(s).contains("Quantity to be sold (pc): | 25"));
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        assertTrue(shown(s), shown(s).contains("Sample Plc share") && shown(s).contains("4 600"));
    }

    @Test
    public void storedBondSaleOpensReadOnlyForDetailsAndEditableForModify() throws Exception {
        s = DemoSession.start("en").login();
        fromSignCatalogue("Government bond sale", "query");
        // The function's state tells the two openings apart: 1 after query and 3 after modify.
        assertEquals(1, s.function().state);
        page(s, "Summary");
        assertTrue(shown(s), shown(s).contains("20 000 HUF") && s.texts().contains("OK") && !s.texts().contains("Send to bank"));
        fromSignCatalogue("Government bond sale", "modify");
        assertEquals(3, s.function().state);
        page(s, "Input");
        // The stored quantity, 2, is loaded into the pieces field, read through the field's
        // getValue.
        assertEquals("2", ((com.melsarel.ui.ITextField) s.find("pieces")).getValue());
    }
}
