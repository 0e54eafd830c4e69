/*
 * Drives the card functions of the demo bank through DemoSession, with one session per test that
 * hide closes afterwards. Each test except the stored shopping card one opens its function from
 * the menu, fills fields and presses buttons by component name, and checks page names, dialog
 * texts or shown values. Several steps first give a wrong value and check that the page stays or
 * the function's message appears, then correct it: a future date, a card number that is not the
 * customer's, month 13 or an empty required field. storedShoppingCard builds the SimpleNode tree
 * that the stored-transaction entry points read.
 */
package ebank.applet;

import static ebank.applet.MobileJobsTest.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsarel.simplenode.SimpleNode;

import org.junit.After;
import org.junit.Test;

/** Part G, card jobs: card request (private and company), internet card, limit change, activation, cash withdrawal declaration, stored shopping card request. */
public class CardJobsTest {
    /**
     * Set by each test from start; it stays null when start throws, which hide checks before
     * closing.
     */
    DemoSession s;

    /**
     * Runs after every test, passed or failed, so the session is closed before the next test
     * starts.
     */
    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    @Test
    public void privateDebitCardRequest() throws Exception {
        // The hu session makes the choice items Hungarian, so choose matches them by their
        // Hungarian display texts.
        s = DemoSession.start("hu").login();
        s.openFromMenu("CardRequest");
        s.choose("cardkind", "Betéti kártya");
        s.choose("cardtype", "Visa Electron betéti kártya");
        s.choose("cardchoice", "Főkártya");
        s.check("accepted", true);
        s.press("go");
        s.type("nameoncardpm", "MINTA JANOS");
        s.type("idcardnumberpm", "123456AB");
        s.choose("cardreqmodpm", "Jövedelemigazolással");
        s.choose("cardcoveraccpm", "11773016-10045678-00000000 HUF");
        s.press("go");
        s.choose("assurancepm", "No");
        s.choose("takeoverm", "Bankfiókban");
        s.choose("cardchoicem", "Debrecen, Piac utca");
        s.check("3dsmobilenumbernotprovided", true);
        s.press("go");
        s.press("no");                                   // no other card
        // The card list row shows the card type, the embossed name and the codes the function
        // gives this debit primary card.
        assertShows(s, "[Visa Electron betéti kártya, MINTA JANOS, DEBIT, P 02]");
        s.press("go");                                   // the card holder's data
        s.choose("maritalstatusep", "Házas");
        s.choose("houseofyouep", "Tulajdonos");
        s.type("numofdependantsep", "1");
        s.type("howlonglivesep", "2090.03.");            // in the future: the function's date check
        s.choose("jobep", "Mérnök");
        s.choose("scholasticgraduateep", "Felsőfokú");
        s.type("nameofworkplacepp", "Minta Kft.");
        s.type("addressofworkplacepp", "Budapest");
        s.type("phoneofworkplacepp", "06-1-1234567");
        s.press("go");
        // The future date is refused with a one-button dialog whose text begins with the OK label;
        // after ok the first holder-data page is shown again, and 2010.03. is then accepted.
        assertTrue(s.dialogText(), s.dialogText().startsWith("OK | "));
        s.press("ok");
        assertEquals("CardRequestPrivPopulation1", s.page().getName());
        s.type("howlonglivesep", "2010.03.");
        s.press("go");
        s.choose("allotmentpp", "Beosztott");
        s.choose("charoflabrelpp", "Határozatlan idejű");
        s.choose("baseactofemployerpp", "Ipar");
        s.type("howlongworkingpp", "2015.06.");
        s.type("durationofprevlabrelpp", "02.06.");
        s.type("availspermonthep", "450000");
        s.press("go");
        s.choose("otherbankrelationep", "Nincs");
        s.type("systemictransferpp", "450000");
        s.press("go");
        assertEquals("CardRequestPrivSummary", s.page().getName());
        // The private request reaches its back view without a sign step, unlike the company and
        // internet requests below.
        s.press("sendtobank");
        assertEquals("CardRequestPrivBackView", s.page().getName());
        assertShows(s, "Minta János", "1");
    }

    @Test
    public void companyCardRequest() throws Exception {
        // login(1) gives the company customer whose name, Sample Trading Ltd., the back view shows
        // at the end.
        s = DemoSession.start("en").login(1);
        s.openFromMenu("CardRequest");
        s.choose("cardtype", "Visa Business card");
        s.type("attemptnameoncard", "MINTA KFT");
        s.type("nameoncard", "KISS PETER");
        s.type("idcardnumber", "111111AA");
        s.type("jobtitle", "Manager");
        s.type("phonenumber", "06-1-2345678");
        s.check("3dsmobilenumbernotprovided", true);
        s.press("go");
        s.press("no");
        assertShows(s, "[Visa Business card, KISS PETER]");
        s.selectRow("kkv", 0);
        s.press("delete");                               // the function's own question; keep the card
        // The dialog text lists the button labels before the question, joined by " | ".
        assertEquals("Yes | No | The selected card will be canceled. Are you sure?", s.dialogText());
        // nod is the No button of that dialog, so the card row is kept, as the next check shows.
        s.press("nod");
        assertShows(s, "[Visa Business card, KISS PETER]");
        s.press("go");
        s.choose("agency", "Debrecen, Piac street");
        s.type("holdername", "Kiss Péter");
        s.type("holderphone", "06-1-2345678");
        s.press("go");
        s.press("sendtobank");
        s.sign();
        assertEquals("CardRequestKkvBackView", s.page().getName());
        assertShows(s, "Sample Trading Ltd.", "1", "Print");
    }

    @Test
    public void internetCardRequest() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("InternetCardRequest");
        s.press("away");                                 // required fields empty: the page stays
        assertEquals("Main", s.page().getName());
        s.type("nameoncard", "JOHN SAMPLE");
        s.check("3dsmobilenumbernotprovided", true);
        s.type("lastname", "Sample");
        s.type("firstname", "John");
        s.type("mothersname", "Mary Smith");
        s.press("away");
        // With the required fields filled, away moves on from Main to Main2.
        assertEquals("Main2", s.page().getName());
        s.type("birthplace", "Szeged");
        s.type("birthdate", "01.02.2090.");              // a birth date in the future
        s.type("residence", "Szeged");
        s.choose("takeover", "At a branch");
        s.choose("takeoverbranch", "Debrecen, Piac street");
        s.press("sendtobank");
        // The future birth date is refused when sendtobank is pressed, before any signing.
        assertEquals("OK | The date entered may not be later than today.", s.dialogText());
        s.press("ok");
        s.type("birthdate", "03.02.1980.");
        s.press("sendtobank");
        s.sign();
        assertEquals("Result", s.page().getName());
        assertShows(s, "JOHN SAMPLE", "Sample John");
    }

    @Test
    public void cardLimitChange() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("CardLimit");
        // Element 1 of texts() is the cards table as text; its first row begins with holder, card
        // number and card type.
        assertTrue(s.texts().toString(), s.texts().get(1).startsWith("[MINTA JANOS, 4988 4512 3456 7899, Visa Electron"));
        s.selectRow("cards", 0);
        s.press("modifylimit");
        assertShows(s, "MINTA JANOS", "4988 4512 3456 7899", "Visa Electron Primary card");
        s.type("newbuylimit", "250000");
        s.press("send");
        // The confirmation page shows the requested and the current purchase limit side by side,
        // in the en amount format.
        assertShows(s, "[Requested purchase limit : , 250 000 HUF]", "[Current purchase limit : , 300 000 HUF]");
        assertFalse("sent only once the nearest limit is confirmed", ((com.melsarel.ui.IBitmapButton) s.find("sendtobank")).isEnabled());
        s.check("confirm", true);
        // With confirm ticked the send button is enabled, and the request goes to the bank without
        // a sign step.
        s.press("sendtobank");
        assertEquals("Answer", s.page().getName());
        // The answer shows 400 000 HUF, which is neither the requested 250 000 nor the current 300
        // 000 shown before.
        assertShows(s, "4988 4512 3456 7899", "400 000 HUF");
        s.press("ok");
        // ok on the answer page closes the function and returns to the base view.
        assertEquals("BaseView", s.current());
    }

    @Test
    public void cardActivation() throws Exception {
        s = DemoSession.start("en").login();
        s.openFromMenu("CardActivate");
        s.type("cardnumber", "4556 1234 1234 9999");    // not one of the customer's cards
        // Send stays disabled while the typed number matches none of the customer's cards.
        assertFalse(((com.melsarel.ui.IBitmapButton) s.find("send")).isEnabled());
        s.type("cardnumber", "4556 1234 1234 1234");
        s.type("expiry", "13/28");                       // no month 13: marked, stays on the input page
        s.press("send");
        assertEquals("Input", s.page().getName());
        // The wrong expiry is marked with the function's error colour from its resources, and the
        // page stays Input.
        assertEquals(s.function().resources.getObject("color.textfield.error"), s.find("expiry").getBackground());
        s.type("expiry", "05/29");
        s.press("send");
        assertShows(s, "4556 1234 1234 1234", "05/29");
        s.press("sendtobank");
        assertEquals("Answer", s.page().getName());
        // The answer adds the bank's reference, B-CA-240117, to the card number and the expiry.
        assertShows(s, "4556 1234 1234 1234", "05/29", "B-CA-240117");
    }

    @Test
    public void cashWithdrawalDeclaration() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("CashWithdrawalRegulation");
        // The account choice item carries number, currency and account name; the page then shows
        // the number.
        s.choose("accnum", "11773016-10045678-00000000 HUF Fizetés");
        assertShows(s, "11773016-10045678-00000000");
        assertFalse("next waits for the accepted statement", ((com.melsarel.ui.IBitmapButton) s.find("next")).isEnabled());
        s.check("acceptlegalstmt", true);
        s.press("next");
        s.check("datacorrect", true);
        s.press("next");
        assertShows(s, "11773016-10045678-00000000 HUF Fizetés");
        s.press("sendtobank");
        // Signing follows sendtobank; the result shows the customer's name and the account.
        s.sign();
        assertShows(s, "Minta János", "11773016-10045678-00000000");
    }

    /** A stored request as the create request sends it: texts of the chosen items and the typed values. */
    private static SimpleNode storedShoppingCard(boolean mainCard) {
        // Every listed key is first set to an empty string so that each key is present. issuer,
        // maidenName, cardHolderName, cardHolderCardNumber and cardOwnerRelation are in the list
        // and get real values below.
        SimpleNode item = new SimpleNode();
        for (String key : ("cardHolderCardNumber cardHolderName dependants domicileSince employmentActivity"
                + " employmentAddress employmentName employmentTaxNumber faxNumber issuer maidenName mobileBankNumber"
                + " mobilePhoneNumber monthlyAmount monthlyRedemption notificationAddress notificationName passportNo phoneNumber"
                + " previousWorkTime residenceAddress workAdministratorName workAdministratorPhone workDirectPhoneNumber emailAddress"
                + " workEmail workFaxNumber workFrom workMainPhoneNumber workMobilePhone workPlaceAddress cardOwnerRelation employmentType"
                + " haveOtherEstate maritalStatus occupation position proportion qualifications residenceStatus").split(" ")) {
            item.set(key, "");
        }
        // Only the primary card request carries a pay type; storedShoppingCard(false) leaves it
        // empty for the associated card.
        item.set("payType", mainCard ? "Cash deposit at Acme branch" : "");
        item.set("mobileBank", "No");
        item.set("workContractType", "1");
        item.set("name", "MINTA JANOSNE");
        item.set("gender", "Female");
        item.set("lastName", "Minta");
        item.set("firstName", "Janosne");
        item.set("maidenName", "Kiss Eva");
        item.set("birthPlace", "Szeged");
        item.set("birthDate", "19780506000000");
        item.set("nationality", "Hungarian");
        item.set("mothersName", "Nagy Anna");
        item.set("idNumber", "654321CD");
        item.set("issuer", "Budapest");
        item.set("cardHolderName", "Minta Janos");
        item.set("cardHolderCardNumber", "6001123412341234");
        item.set("cardOwnerRelation", "Spouse");
        // Nests the item as transactions.transactionRequest.item; transactionId BVK-0009 is the
        // same id the test passes to openTransaction and openTransactionModify.
        SimpleNode request = new SimpleNode();
        request.set("item", item);
        SimpleNode transaction = new SimpleNode();
        transaction.set("transactionId", "BVK-0009");
        transaction.set("transactionRequest", request);
        SimpleNode node = new SimpleNode();
        node.set("transactions", transaction);
        return node;
    }

    /** The shopping card request has no menu item: it opens from a stored transaction (code 047). */
    @Test
    public void storedShoppingCardRequest() throws Exception {
        s = DemoSession.start("en").login();
        // The call is made on the event thread through onEdt. With the primary-card node, the view
        // shows the title, the pay type, the name and an OK button.
        DemoSession.onEdt(() -> { s.applet.openTransaction("047", "BVK-0009", storedShoppingCard(true)); return null; });
        s.waitFor("BVKRequest");
        assertShows(s, "PRIMARY CARD APPLICATION", "Cash deposit at Acme branch", "MINTA JANOSNE", "OK");
        s.press("ok");
        // modify an associated card request: the stored values fill the form, which is sent again
        DemoSession.onEdt(() -> { s.applet.openTransactionModify("047", "BVK-0009", storedShoppingCard(false)); return null; });
        s.waitFor("BVKRequest");
        // The associated-card node opened for modify lands on the Associated page, filled from the
        // stored values checked next.
        assertEquals("Associated", s.page().getName());
        assertShows(s, "Minta Janos", "Female", "Janosne", "Hungarian");
        s.type("lastname", "");
        s.press("away");                                 // a required field left empty: the page stays
        assertEquals("Associated", s.page().getName());
        s.type("lastname", "Mintane");
        s.press("away");
        s.press("away");                                 // no phone, mobile, fax or e-mail
        assertEquals("OK | Please enter at least one contact data!", s.dialogText());
        s.press("ok");
        // One contact value, the mobile number, is enough to pass the contact check.
        s.type("mobilnumber", "06-30-1234567");
        s.press("away");
        // The summary shows the stored name in capitals and the relation to the card holder.
        assertShows(s, "MINTA JANOSNE", "Spouse");
        s.press("sendtobank");
        s.sign();
        assertEquals("Result", s.page().getName());
    }
}
