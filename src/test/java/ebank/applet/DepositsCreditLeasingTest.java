/*
 * JUnit tests that walk the deposit, credit, card request, overdraft pretension and leasing
 * functions of the demo program page by page through DemoSession, with helpers imported statically
 * from EFHelp and BIHelp. Most tests get their session from open with a language and a function
 * name; the pretension test instead starts and logs in its own sessions through
 * pretensionFirstPages. The field s holds whichever session is current, and hide closes it after
 * each test. fwfCommonPages and pretensionDemography are shared page walks, so callers must
 * already stand on the page each of them starts from.
 */
package ebank.applet;

import static ebank.applet.BIHelp.clickLink;
import static ebank.applet.BIHelp.shown;
import static ebank.applet.EFHelp.chooseChoice;
import static ebank.applet.EFHelp.clickSwing;
import static ebank.applet.EFHelp.message;
import static ebank.applet.EFHelp.open;
import static ebank.applet.EFHelp.page;
import static ebank.applet.EFHelp.typeAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

/** Deposits, credit requests and leasing (part E) in demo mode, from their menu items. */
public class DepositsCreditLeasingTest {
    /**
     * JUnit makes a new instance for each test, so this is null until the test (or
     * pretensionFirstPages) assigns it, and hide reads it afterwards.
     */
    DemoSession s;

    /**
     * Only hides the window: DemoSession.close returns to BaseView when no dialog or request is
     * waiting, because disposing the frame would end the JVM for all later tests.
     */
    @After
    public void hide() throws Exception {
        // Null when a test failed before it got a session, for example inside open.
        if (s != null) s.close();
    }

    @Test
    public void depositFixesTypedAmount() throws Exception {
        s = open("en", "Deposit");
        s.press("away");
        // Nothing chosen: the required fields turn red and the page stays.
        page(s, "Deposit");
        // The expected colour comes from the function's own resources, so the test follows
        // whatever colour is configured.
        Color error = (Color) s.function().resources.getObject("color.textfield.error");
        assertEquals(error, s.find("heldamount").getBackground());
        // choose matches the shown item text exactly and fails with the list of available items
        // when nothing matches.
        s.choose("accnum", "11773016-10045678-00000000 HUF Salary");
        s.choose("depositproduct", "Fixed-term deposit");
        s.choose("deposittype", "Single term");
        s.choose("racetime", "3 month(s)");
        s.type("heldamount", "250000");
        s.press("away");
        page(s, "Summary");
        // The shown text doubles as the failure message, so a failed check prints what the page
        // really showed.
        assertTrue(shown(s), shown(s).contains("11773016-10045678-00000000 HUF Salary | Deposit construction: | Fixed-term deposit"));
        s.press("sendtobank");
        // sign fails unless the current page is secretKeyPage; it types the code into the field
        // for the current page state and presses ok.
        s.sign();
        page(s, "DepositBackView");
        String t = shown(s);
        assertTrue(t, t.contains("Deposit type: | Single term") && t.contains("117-LB-0012345") && t.contains("Amount: | 250 000"));
    }

    @Test
    public void depositManagementBreaksChosenDeposit() throws Exception {
        s = open("hu", "DepositManagement");
        // Table rows appear in the shown text as Arrays.toString of their values (links replaced
        // by their titles), which is why the expected text starts with "[".
        assertTrue(shown(s), shown(s).contains("[117 LB 0023456, Betét Plusz, EUR, 5,000.00 EUR"));
        // selectRowNotify tells the table's listeners, so modify then acts on row 0.
        s.selectRow("deposits", 0);
        s.press("modify");
        page(s, "Input");
        // Sending before the deposit-break checkbox is ticked yields the text2 message; the test
        // dismisses it and retries with the box ticked.
        s.press("sendtobank");
        message(s, "text2");
        s.press("ok");
        // check clicks only when the state differs, so calling it on an already ticked box does
        // nothing.
        s.check("breakdeposit", true);
        s.press("sendtobank");
        s.sign();
        page(s, "Answer");
        String t = shown(s);
        assertTrue(t, t.contains("117 LB 0012345") && t.contains("Minta János") && t.contains("1,000,000 HUF"));
    }

    @Test
    public void loanLinkPagesOpenAndLogTheirLinks() throws Exception {
        s = open("hu", "Szemelyi");
        s.press("url");
        // Each link button records its own urlId in the last request, which tells the three link
        // pages apart.
        assertEquals("SZEURL", s.context().previousRequest.getString("urlId"));
        // The cast reaches the url field that the Szemelyi function holds after the press.
        assertTrue(((Szemelyi) s.function()).url.startsWith("http"));
        s.press("infourl");
        assertEquals("SZKURL", s.context().previousRequest.getString("urlId"));
        // A single name is looked up anywhere in the main menu tree through menuPath.
        s.openFromMenu("Uzleti");
        s.press("url");
        assertEquals("KKVURL", s.context().previousRequest.getString("urlId"));
    }

    /** The pages FWFOverdraft and the card requests share, from the personal data to the summary. */
    private void fwfCommonPages(boolean hu, boolean phoneCheck) throws Exception {
        // Precondition: the current page is personalData1, which every caller asserts before
        // calling.
        s.press("away");
        page(s, "personalData2");
        s.check("confirmation", true);
        s.press("away");
        page(s, "notificationData1");
        s.press("away");
        s.choose("maritalStatus", hu ? "Házas" : "Married");
        s.type("numberOfDependants", "1");
        s.type("numberOfIncomes", "2");
        // Date formats follow the language: year first in Hungarian, month first in English.
        s.type("movedToCurrentResidence", hu ? "2015.06." : "06.2015.");
        s.choose("relationToEstate", hu ? "Tulajdonos" : "Owner");
        s.choose("qualification", hu ? "Felsőfokú" : "Higher");
        s.choose("studentLegalRelationship", hu ? "Levelező tagozat" : "Part-time");
        s.choose("numberOfOtherEstates", "0");
        s.press("away");
        page(s, "workplaceData1");
        s.choose("employmentCharacter", hu ? "Alkalmazott" : "Employee");
        s.type("workplace", hu ? "Minta Kft." : "Sample Ltd.");
        s.choose("workplaceProfile", hu ? "Informatika" : "IT");
        chooseChoice(s, "employerAddressCountry", hu ? "Magyarország" : "Hungary");
        s.type("employerAddressPostalCode", "1051");
        s.type("employerAddressTown", "Budapest");
        s.type("employerAddressStreet", "Fő utca 2.");
        s.press("away");
        page(s, "workplaceData2");
        s.type("workSupervisorName", "Kiss Anna");
        typeAt(s, "workSupervisorPhone", 0, "36");
        typeAt(s, "workSupervisorPhone", 1, "1");
        typeAt(s, "workSupervisorPhone", 2, "7654322");
        // Only the overdraft test passes true: the first "away" runs while the workplace phone is
        // still empty, so the nophone message has to appear before the phone is filled in.
        if (phoneCheck) {
            // No workplace phone at all: the function's own message.
            s.press("away");
            message(s, "nophone");
            s.press("ok");
        }
        typeAt(s, "workplacePhone", 0, "36");
        typeAt(s, "workplacePhone", 1, "1");
        typeAt(s, "workplacePhone", 2, "7654321");
        s.press("away");
        page(s, "workplaceData3");
        s.choose("workStatus", hu ? "Beosztott" : "Staff");
        s.choose("currentJob", hu ? "Mérnök" : "Engineer");
        s.choose("contractType", "Határozatlan idejű");
        s.type("timeInCurrentActivity", hu ? "2018.03.01." : "01.03.2018.");
        s.type("previousWorkTime", "03.05.");
        s.type("previousWorkEndDate", hu ? "2017.12." : "12.2017.");
        s.press("away");
        page(s, "incomeData1");
        s.type("monthlyNetIncome", "450000");
        s.type("monthlyDomesticNetIncome", "700000");
        s.press("away");
        page(s, "incomeData2");
        s.press("away");
        // Ends on the summary page; each caller checks it and then sends.
        page(s, "summary");
    }

    @Test
    public void overdraftRequestThroughAllPages() throws Exception {
        s = open("hu", "FWFOverdraft");
        s.check("acceptconditions", true);
        s.press("away");
        s.choose("creditTarget", "Szabad felhasználás");
        // 50,000 is below the range the dialog names, whose lower bound is 100,000, so the page
        // must refuse it.
        s.type("creditLimit", "50000");
        s.type("creditLimitAcceptable", "40000");
        s.press("away");
        assertTrue(s.dialogText(), s.dialogText().contains("100,000 és 2,000,000 között"));
        s.press("ok");
        // 500,000 falls inside the range, so this time "away" leads on to personalData1.
        s.type("creditLimit", "500000");
        s.type("creditLimitAcceptable", "300000");
        s.press("away");
        page(s, "personalData1");
        fwfCommonPages(true, true);
        assertTrue(shown(s), shown(s).contains("Igényelt hitelkeret: | 500,000 | HUF"));
        s.press("sendtobank");
        s.sign();
        page(s, "result");
        assertTrue(shown(s), shown(s).contains("Folyószámlahitel | Számlaszám: | 11773016 10045678 00000000 | Igényelt hitelösszeg: | 500,000 HUF"));
    }

    @Test
    public void creditCardRequestThroughAllPages() throws Exception {
        s = open("en", "FWFCreditCardRequest");
        s.check("acceptConditions", true);
        s.press("away");
        s.choose("cardType", "Mastercard credit card");
        s.choose("requestMode", "New card");
        s.choose("creditLimitCurrency", "HUF");
        // 5,000,000 is over the allowed range and brings the range dialog; 800,000 then passes,
        // while the acceptable limit keeps its 200,000.
        s.type("creditLimit", "5000000");
        s.type("creditLimitAcceptable", "200000");
        s.choose("creditPaybackMode", "Minimum payment");
        s.press("away");
        assertTrue(s.dialogText(), s.dialogText().contains("100 000 és"));
        s.press("ok");
        s.type("creditLimit", "800000");
        s.press("away");
        page(s, "cardDataMain");
        s.type("nameOnCard", "JOHN SAMPLE");
        s.choose("deliveryMode", "At a branch");
        s.choose("deliveryBranch", "Budapest, Nádor street");
        s.press("away");
        page(s, "personalData1");
        fwfCommonPages(false, false);
        assertTrue(shown(s), shown(s).contains("Mastercard credit card") && shown(s).contains("800 000 | HUF"));
        s.press("sendtobank");
        s.sign();
        assertTrue(shown(s), shown(s).contains("John Sample") && shown(s).contains("Mastercard credit card"));
    }

    @Test
    public void shoppingCardRequestThroughAllPages() throws Exception {
        s = open("hu", "FWFShoppingCardRequest");
        s.check("acceptConditions", true);
        s.press("away");
        s.choose("cardType", "Vásárlási kártya");
        s.choose("requestMode", "Új kártya");
        s.choose("creditLimitCurrency", "HUF");
        s.type("creditLimit", "400000");
        s.type("creditLimitAcceptable", "200000");
        s.choose("creditPaybackMode", "Minimális törlesztés");
        // No range dialog is expected here: 400,000 is accepted and the next page follows at once.
        s.press("away");
        page(s, "cardDataMain");
        s.type("nameOnCard", "MINTA JANOS");
        s.choose("deliveryMode", "Postán");
        s.press("away");
        page(s, "personalData1");
        fwfCommonPages(true, false);
        s.press("sendtobank");
        s.sign();
        assertTrue(shown(s), shown(s).contains("Minta János") && shown(s).contains("Vásárlási kártya"));
    }

    @Test
    public void overdraftPretensionFromTheOfferTeaser() throws Exception {
        // Customer row 0 is the private customer, whose transfer field is transferpc.
        pretensionFirstPages(0, "transferpc");
        s.type("nameofworkplacepp", "Minta Kft.");
        s.type("addressofworkplacezippp", "1051");
        s.type("addressofworkplacecitypp", "Budapest");
        s.type("addressofworkplacestreetpp", "Fő utca 2.");
        s.type("phoneofworkplacepp", "06-1-7654321");
        s.type("nameofhrpp", "Kiss Anna");
        s.type("phoneofhrpp", "06-1-7654322");
        s.press("away");
        s.choose("typeoflabourpp", "Határozatlan idejű");
        s.choose("baseactofemployerpp", "Szolgáltatás");
        s.choose("jobpp", "Mérnök");
        s.choose("allotmentpp", "Beosztott");
        s.type("howlongworkingpp", "2018.03.");
        s.type("prevlabdurationpp", "03.05.");
        // 300,000 requested on a 100,000 income: more than twice the income.
        s.type("availspermonthpp", "100000");
        s.press("away");
        message(s, "valueerror1");
        s.press("ok");
        // 300,000 against 200,000 is 1.5 times the income, within the twice-the-income limit, so
        // the page moves on.
        s.type("availspermonthpp", "200000");
        s.press("away");
        page(s, "DemographicalDataPriv");
        pretensionDemography();
        s.press("sendtobank");
        s.sign();
        page(s, "OverviewEgyeniv");
        // Entrepreneur (second customer): a debt count of 12345678901 does not fit an int.
        s.close();
        // s is replaced here, so the first session has to be hidden first; hide only closes this
        // second one.
        pretensionFirstPages(1, "transferec");
        pretensionDemography();
        s.press("away");
        // Each pair is a field name and the text typed into it.
        for (String[] f : new String[][]{{"attemptnameead", "Minta Bt."}, {"attaddresszipead", "1051"}, {"attaddressplaceead", "Budapest"},
                {"attaddressstreetead", "Fő utca 2."}, {"attaddressphoneead", "06-1-7654321"}, {"jobead", "Kereskedő"}, {"beginingofattemptead", "2010.01.01."}})
            s.type(f[0], f[1]);
        s.choose("baseactofattemptead", "Szolgáltatás");
        s.press("away");
        for (String f : new String[]{"availead", "availlead", "inlandead", "inland1ead", "availspermonthead"})
            s.type(f, "200000");
        s.press("away");
        // 12,345,678,901 is more than Integer.MAX_VALUE (2,147,483,647); sending then ends in the
        // dataerror message, not the signing page.
        s.type("pieceofcredenceeb", "12345678901");
        // The suffixes eb and eb1 fill two separate credit rows with the same values.
        for (String f : new String[]{"eb", "eb1"}) {
            s.type("credenceinstitute" + f, "Minta Bank");
            s.type("endofcredence" + f, "2099.01.01.");
            s.type("valueofcredence" + f, "100000");
        }
        s.press("sendtobank");
        message(s, "dataerror");
    }

    /** Opens the overdraft pretension from the offer teaser as the given customer and fills its credit and notification pages. */
    private void pretensionFirstPages(int customer, String transferField) throws Exception {
        // Starts a fresh demo session and, in CapSelect, picks the given customer row.
        s = DemoSession.start("hu").login(customer);
        clickSwing(s, "marketingList");
        clickLink(s, "messages", 4, 2);
        clickSwing(s, "OpenCreditPretension");
        // Makes sure the teaser really opened the pretension function before its fields are typed.
        assertEquals("OpenCreditPretension", s.current());
        s.check("accept", true);
        s.press("ok");
        s.type("creditec", "300000");
        s.type(transferField, "250000");
        s.press("away");
        s.type("addressphoneea", "06-1-2345678");
        // Reachability window from 09 to 16.
        s.type("accesstime1", "09");
        s.type("accesstime2", "16");
        s.press("away");
    }

    /**
     * Fills the demographic page only; the caller decides whether "away" or "sendtobank" follows.
     */
    private void pretensionDemography() throws Exception {
        s.choose("sexed", "Férfi");
        s.choose("maritalstatused", "Házas");
        s.choose("houseofyoued", "Tulajdonos");
        s.type("numofdependantsed", "1");
        s.type("howlonglivesed", "2015.06.01.");
        s.choose("scholasticgraduateed", "Felsőfokú");
    }

    @Test
    public void leasingContractAndInstalments() throws Exception {
        s = open("hu", "Leasing");
        // The contract is chosen by its id text; after "away" the page shows its EUR amount.
        s.choose("contractid", "L-2022-0421");
        s.press("away");
        assertTrue(shown(s), shown(s).contains("EUR") && shown(s).contains("18,000.00"));
        s.press("detail");
        page(s, "Repayment1");
        // Row 1 must be selected before detail2, which opens the instalments of that row.
        s.selectRow("detail", 1);
        s.press("detail2");
        page(s, "Repayment2_1");
        assertTrue(shown(s), shown(s).contains("85,010.00 HUF"));
    }
}
