/*
 * Drives the part H contract and customer-data functions of the demo bank through DemoSession,
 * with one session per test closed by hide. Most tests call PartHSupport.record with a request
 * name, then read the captured request tree from the returned map under that name, so they check
 * the values sent as well as the pages shown. tick, type and shown set checkboxes, fill fields and
 * give the page as one text for contains checks. The account package test instead reads the
 * SzamlaCsomag function's own fields, and assertShowsMonth checks them against the demo's counting
 * rule.
 */
package ebank.applet;

import static ebank.applet.PartHSupport.record;
import static ebank.applet.PartHSupport.shown;
import static ebank.applet.PartHSupport.tick;
import static ebank.applet.PartHSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** NCib contract and token registration, GDPR declaration, account package, notification data (part H). */
public class ContractJobsTest {
    /**
     * Null until start returns; hide closes it only when it is set.
     */
    DemoSession s;

    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    @Test
    public void ncibContractForTheUsersOfACompany() throws Exception {
        s = DemoSession.start("hu").login(1);
        // The map is filled when the function sends nCibContractTransaction, which happens on the
        // later next press.
        Map<String, SimpleNode> sent = record(s, "nCibContractTransaction");
        s.openFromMenu("NCibContract");
        assertEquals("NCibContract", s.current());
        // infonext stays disabled until the informative statement is ticked.
        assertFalse(s.find("infonext").isEnabled());
        tick(s, "acceptInformative");
        s.press("infonext");
        tick(s, "acceptlegalstmt");
        s.press("next");
        assertEquals("TokenOrgBp", s.page().getName());
        String users = shown(s);
        // Each user row has three checkboxes; the last one, ticked at the start, stands for no
        // selection.
        assertTrue(users, users.contains("[MINTAJ01, Minta János, ICheckbox [ state=false ], ICheckbox [ state=false ], ICheckbox [ state=true ]]"));
        // unselect all ticks "none of them" again
        s.press("selectAll");
        s.press("unselectAll");
        assertTrue(shown(s), shown(s).contains("[MINTAJ01, Minta János, ICheckbox [ state=false ], ICheckbox [ state=false ], ICheckbox [ state=true ]]"));
        // With every user selected, next sends the contract request before the summary opens, so
        // the captured users can be read right after it.
        s.press("selectAll");
        s.press("next");
        List<String> types = new ArrayList<>();
        // Collects the userId and deviceType of each user in the sent request.
        for (SimpleNode user : sent.get("nCibContractTransaction").getNodePathArray("transactions.transactionRequest.users")) {
            types.add(user.getString("userId") + " " + user.getString("deviceType"));
        }
        // an already registered user keeps the device of its marker
        assertEquals(Arrays.asList("MINTAJ01 H", "KOVACSP H", "SZABOE H"), types);
        assertEquals("Summary", s.page().getName());
        s.press("sendtobank");
        s.sign();
        assertEquals("Answer", s.page().getName());
        NCibContract f = (NCibContract) s.function();
        // The answer shows the function's KONYVELT text and the company name.
        assertTrue(shown(s), shown(s).contains(f.getResourceText("KONYVELT")));
        assertTrue(shown(s), shown(s).contains("Minta Kereskedelmi Kft."));
        s.press("print");
        // Printing in the demo shows a dialog ending in the function's dialog.demoprint text.
        assertTrue(s.dialogText(), s.dialogText().endsWith(f.getResourceText("dialog.demoprint")));
        s.press("ok");
    }

    @Test
    public void tokenRegistrationFromTheLoginNotice() throws Exception {
        // There is no login() here: the two enter presses and the choice of caps row 1 go through
        // the login screens by hand, up to the notice with toappfunc.
        s = DemoSession.start("en");
        Map<String, SimpleNode> sent;
        s.press("enter");
        s.press("enter");
        s.selectRow("caps", 1);
        s.press("select");
        // the company may register a token: "Register now" opens the registration
        s.press("toappfunc");
        assertEquals("NCIBTokenRegistration", s.current());
        // Recording starts once the registration function is current; its request is sent on
        // infonext.
        sent = record(s, "nCibRegistrationTransaction");
        // The registration type starts as V, so only the phone is typed before next.
        assertEquals("V", ((IChoice) s.find("regtype")).getDisplayedItem());
        type(s, "tokenPhone", "+36209998877");
        s.press("next");
        assertEquals("Info", s.page().getName());
        tick(s, "acceptInformative");
        s.press("infonext");
        SimpleNode request = sent.get("nCibRegistrationTransaction").getNodePath("transactions.transactionRequest");
        // The request sent on infonext carries type V and the phone as its device number.
        assertEquals("V +36209998877", request.getString("deviceType") + " " + request.getString("deviceNumber"));
        assertEquals("Summary", s.page().getName());
        assertTrue(shown(s), shown(s).contains("+36209998877"));
        // back on the input page the user chooses Hard Token: its type and serial are sent
        s.press("back");
        s.choose("regtype", "Hard Token");
        type(s, "tokenSerial", "HT-1234567");
        s.press("next");
        s.press("infonext");
        request = sent.get("nCibRegistrationTransaction").getNodePath("transactions.transactionRequest");
        // After back and the Hard Token choice, the request read from the map carries H and the
        // serial in the same fields.
        assertEquals("H HT-1234567", request.getString("deviceType") + " " + request.getString("deviceNumber"));
        assertTrue(shown(s), shown(s).contains("HT-1234567"));
        s.press("sendtobank");
        s.sign();
        assertEquals("Answer", s.page().getName());
        assertTrue(shown(s), shown(s).contains("MINTAJ01"));
        s.press("exit");
        assertEquals("BaseView", s.current());
        // cancel on the input page leaves the registration
        s.openFromMenu("NCIBTokenRegistration");
        s.press("cancel");
        assertEquals("BaseView", s.current());
    }

    @Test
    public void gdprDeclarationNeedsEveryAnswer() throws Exception {
        s = DemoSession.start("hu").login();
        Map<String, SimpleNode> sent = record(s, "gdprDeclaration");
        s.openFromMenu("GDPRDeclaration");
        GDPRDeclaration g = (GDPRDeclaration) s.function();
        // next with no answers keeps GDPRFirstPage and marks ecomm with the error colour.
        s.press("next");
        assertEquals("GDPRFirstPage", s.page().getName());
        assertEquals(g.resources.getObject("color.textfield.error"), ((IChoice) s.find("ecomm")).getBackground());
        // The yes and no item texts come from the function's resources, so the choices match in
        // the session's language.
        String yes = g.getResourceText("consent.Y"), no = g.getResourceText("consent.N");
        s.choose("ecomm", yes);
        s.choose("marketing", no);
        s.choose("record", yes);
        s.choose("claim", no);
        s.press("next");
        assertEquals("GDPRThirdPage", s.page().getName());
        assertTrue(shown(s), shown(s).contains(yes + ", ") && shown(s).contains(no + ", "));

        // sign and book go together
        ICheckbox signBox = (ICheckbox) s.find("sign"), bookBox = (ICheckbox) s.find("book");
        s.check("sign", true);
        s.check("book", true);
        // Unticking sign also unticks book; ticking book later ticks sign again.
        s.check("sign", false);
        assertFalse(bookBox.isState());
        s.check("book", true);
        assertTrue(signBox.isState());
        // Unticking book brings up the dialog.bookcheckboxwarning dialog, which ok closes.
        s.check("book", false);
        assertTrue(s.dialogText(), s.dialogText().endsWith(g.getResourceText("dialog.bookcheckboxwarning")));
        s.press("ok");

        s.press("sendtobank");
        // sendtobank sends the gdprDeclaration request before the sign step.
        SimpleNode declared = sent.get("gdprDeclaration").getNodePath("transactions.transactionRequest");
        // Yes maps to "true" and no to "false", in the order ecomm, marketing, record, claim: yes,
        // no, yes, no gives true, false, true, false.
        assertEquals(Arrays.asList("true", "false", "true", "false"), Arrays.asList(declared.getString("nonPostalConnectionHandling"),
                declared.getString("robinsonFlag"), declared.getString("phoneRecordingDeclaration"), declared.getString("claimRecoveryDataHandling")));
        s.sign();
        assertEquals("GDPRResultPage", s.page().getName());
        assertTrue(shown(s), shown(s).contains("Minta János"));
    }

    @Test
    public void accountPackageOfTheLastSixMonths() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("SzamlaCsomag");
        SzamlaCsomag f = (SzamlaCsomag) s.function();
        // the server's month and the five before it, newest first
        Calendar c = Calendar.getInstance();
        // The month choice is built from the server time, so the expected months are built from it
        // too.
        c.setTime(s.context().getServerTime());
        assertEquals(6, f.dateChoice.getItemCount());
        // Each step moves c back one month; every item is the year, a dot and the month without
        // zero padding, newest first.
        for (int i = 0; i < 6; i++, c.add(Calendar.MONTH, -1)) {
            assertEquals(c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1), f.dateChoice.getItemAt(i));
        }
        assertEquals(f.dateChoice.getItemText(0), f.dateChoice.getText());
        assertShowsMonth(f);
        // The demo shows three transfers for the first, preselected month.
        assertEquals(3, ((com.melsarel.ui.ITable) s.find("transfers")).getRowCount());
        // Choosing the fifth item updates the labels, which assertShowsMonth checks for that
        // month.
        s.choose("fromdate", f.dateChoice.getItemText(4));
        assertShowsMonth(f);
        s.press("cancel");
        s.openFromMenu("SzamlaCsomag");
        assertEquals(6, f.dateChoice.getItemCount());
    }

    /** The demo bank counts 8 + 2 x month card transactions, at 590/690/790 HUF by month. */
    private void assertShowsMonth(SzamlaCsomag f) throws Exception {
        // The month is the text after the first five characters (year and dot). For example, month
        // 11 gives 8 + 22 = 30 card items, 11 % 3 = 2 so 790 HUF, and, being odd, 50 %.
        int month = Integer.parseInt(f.dateChoice.getSelectedValue().substring(5));
        assertEquals(String.valueOf(8 + 2 * month), f.cardItemsLabel.getText());
        assertEquals(new String[]{"590", "690", "790"}[month % 3] + " HUF", f.amountLabel.getText());
        assertEquals(month % 2 == 0 ? "25 %" : "50 %", f.discountRateLabel.getText());
    }

    @Test
    public void notificationDataOfAPrivateCustomer() throws Exception {
        s = DemoSession.start("hu").login();
        Map<String, SimpleNode> sent = record(s, "modifyCustomerContactDataTest");
        s.openFromMenu("ChangeNotificationData");
        assertEquals("ChangeNotificationData", s.current());
        s.press("ok");
        assertEquals("Input", s.page().getName());
        // The email field is filled from the customer's stored data.
        assertEquals("minta.janos@example.com", ((com.melsarel.ui.ITextField) PartHSupport.field(s.page(), "email")).getValue());
        // Zip code 9999 reaches the bank's address check on send, which refuses it.
        type(s, "zipcode", "9999");
        type(s, "city", "Sehol");
        s.press("send");
        // the bank's check of the address is shown as the function's error page
        assertEquals("errorPage", s.page().getName());
        assertTrue(shown(s), shown(s).contains("Az értesítési címben megadott irányítószám nem létezik."));
        s.press("repair");
        assertEquals("Input", s.page().getName());
        type(s, "zipcode", "6720");
        type(s, "city", "Szeged");
        type(s, "email", "uj.cim@example.com");
        s.press("send");
        // The captured request holds the new contact data under customer and a company flag of
        // "false" for this private customer.
        SimpleNode customer = sent.get("modifyCustomerContactDataTest").getNode("customer");
        assertEquals(Arrays.asList("6720", "Szeged", "uj.cim@example.com", "false"), Arrays.asList(customer.getString("notificationZipCode"),
                customer.getString("notificationCity"), customer.getString("email"), sent.get("modifyCustomerContactDataTest").getString("company")));
        assertEquals("Summary", s.page().getName());
        assertTrue(shown(s), shown(s).contains("uj.cim@example.com"));
        // The summary shows the zip code with the city in capitals.
        assertTrue(shown(s), shown(s).contains("6720 SZEGED"));
        s.press("sendtobank");
        s.sign();
        assertEquals("Answer", s.page().getName());
        assertTrue(shown(s), shown(s).contains("CN-8701"));
        s.press("ok");
        assertEquals("BaseView", s.current());
    }

    @Test
    public void notificationDataOfACompany() throws Exception {
        s = DemoSession.start("en").login(1);
        Map<String, SimpleNode> sent = record(s, "modifyCustomerContactDataTest");
        s.openFromMenu("ChangeNotificationData");
        s.press("ok");
        ChangeNotificationData f = (ChangeNotificationData) s.function();
        // The company's contact person is shown in capitals before it is changed.
        assertTrue(shown(s), shown(s).contains("KOVÁCS PÉTER"));
        type(s, "contactname", "Szabó Éva");
        type(s, "email", "iroda-example.com");
        // requestCount is read before send so the test can show that the bad e-mail address sends
        // no request.
        int before = s.context().requestCount;
        s.press("send");
        assertTrue(s.dialogText(), s.dialogText().endsWith(f.getResourceText("dialog.emailerror")));
        assertEquals(before, s.context().requestCount);
        s.press("ok");
        type(s, "email", "iroda@example.com");
        s.press("send");
        SimpleNode test = sent.get("modifyCustomerContactDataTest");
        // For the company login, the request's company flag is "true" and the new contact person's
        // name is sent.
        assertEquals("true", test.getString("company"));
        assertEquals("Szabó Éva", test.getStringPath("customer.contactPersonName"));
        assertEquals("Summary", s.page().getName());
        assertTrue(shown(s), shown(s).contains("iroda@example.com"));
        s.press("sendtobank");
        s.sign();
        assertEquals("Answer", s.page().getName());
        assertTrue(shown(s), shown(s).contains("CN-8702"));
    }
}
