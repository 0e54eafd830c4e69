/*
 * Exercises the settings functions reached through the applet's settings button: account names,
 * partner lists, password change, users, view users and the token reminder. Each test logs in a
 * DemoSession of its own. Where a request is answered by a follow-up request, a recorder from
 * PartHSupport.record captures it; otherwise the test reads the last request from
 * Context.previousRequest. Expected dialog texts come from the current function's resources
 * through dialog, so the checks follow the session language. The @After method closes the session
 * even when a test fails.
 */
package ebank.applet;

import static ebank.applet.PartHSupport.pick;
import static ebank.applet.PartHSupport.record;
import static ebank.applet.PartHSupport.shown;
import static ebank.applet.PartHSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ITable;
import com.melsarel.ui.SettingsPanel;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Settings of part H: account names, partners, password, users, view users, token reminder. */
public class SettingsJobsTest {
    /**
     * JUnit makes a new instance for each test, so s is null when start or login throws; hide then
     * skips close.
     */
    DemoSession s;

    @After
    public void hide() throws Exception {
        if (s != null) s.close();
    }

    /**
     * A setting opens in two steps: the button shows the settings panel, then pressSetting picks
     * an entry by its command.
     */
    private void openSetting(String command) throws Exception {
        s.click(s.applet.settingsButton);
        s.pressSetting(command);
    }

    /**
     * Reads dialog.<key> from whichever function is current, so it must be called while the
     * function that raised the dialog is open. Callers compare with endsWith, because a dialog's
     * text starts with the button caption and " | ".
     */
    private String dialog(String key) {
        BaseFunction f = (BaseFunction) s.applet.functions.get(s.applet.currentFunction);
        return f.getResourceText("dialog." + key);
    }

    @Test
    public void accountNameIsSentForTheChosenAccount() throws Exception {
        s = DemoSession.start("en").login();
        // The recorder is installed before opening, so the request sent by modify is kept even
        // though another request follows it.
        Map<String, SimpleNode> sent = record(s, "setAccountName");
        openSetting("accname");
        assertEquals("AccPersonalisation", s.current());
        AccPersonalisation a = (AccPersonalisation) s.function();
        assertEquals(3, a.accountChoice.getItemCount());
        // no account chosen: nothing is sent
        s.press("modify");
        // With no account chosen, modify sends nothing, so the recorder is still empty.
        assertTrue(sent.isEmpty());
        s.choose("accnum", a.accountChoice.getItemText(0));
        // Choosing an account fills the name field with its stored name; the second account has
        // none, so the field is cleared.
        assertEquals("Salary", a.nameField.getValue());
        s.choose("accnum", a.accountChoice.getItemText(1));
        assertEquals("", a.nameField.getValue());
        type(s, "accname", "Utazas");
        s.press("modify");
        // The captured item holds the typed name and the account number split into branch,
        // customer id and suffix, e.g. 11773016-10045678-10000007.
        SimpleNode item = sent.get("setAccountName").getNode("accountNameItem");
        assertEquals(Arrays.asList("Utazas", "11773016", "10045678", "10000007"), Arrays.asList(item.getString("accountName"),
                item.getString("branch"), item.getString("customerId"), item.getString("suffix")));
        // the list is loaded again after the change
        assertEquals(3, a.accountChoice.getItemCount());
        // After the reload no account is selected in the choice.
        assertEquals("", a.accountChoice.getText());
        s.press("cancel");
    }

    @Test
    public void partnerIsChangedAddedAndDeleted() throws Exception {
        s = DemoSession.start("hu").login();
        openSetting("partners");
        assertEquals("PartnerManagement", s.current());
        s.press("next");
        // next with no partner kind ticked raises the mustselect dialog.
        assertTrue(s.dialogText(), s.dialogText().endsWith(dialog("mustselect")));
        s.press("ok");
        s.check("partner", true);
        s.press("next");
        PartnerManagement pm = (PartnerManagement) s.function();
        ITable table = pm.partnersTable;
        assertEquals(Arrays.asList("Kovács Péter", "Nagy Anna", "Szabó és Társa Kft."),
                Arrays.asList(table.getCellText(0, 0), table.getCellText(1, 0), table.getCellText(2, 0)));
        // Column 1 holds the partner's whole account number in three dashed parts.
        assertEquals("10918001-10000012-34567894", table.getCellText(2, 1));

        // pick clears the selection first, so only row 2 is selected.
        pick(s, "partners", 2);
        s.press("modify");
        assertTrue(shown(s), shown(s).contains("Szabó és Társa Kft."));
        type(s, "partnername", "Szabó és Társa Bt.");
        // a wrong check digit is the function's own error
        type(s, "partneraccountnumber", "10918001-10000012-34567890");
        // requestCount is read before the press, so the next check proves that the check-digit
        // error stopped the change before any request went out.
        int sentBefore = s.context().requestCount;
        s.press("modify2");
        assertTrue(s.dialogText(), s.dialogText().endsWith(dialog("errorcdv")));
        assertEquals(sentBefore, s.context().requestCount);
        s.press("ok");
        type(s, "partneraccountnumber", "10918001-10000012-34567894");
        s.press("modify2");
        // The change request keeps partner 102 and its account 202 by id, while the name and the
        // three number parts carry the new values.
        SimpleNode request = s.context().previousRequest;
        assertEquals("102", request.getStringPath("partner.partnerId"));
        assertEquals("Szabó és Társa Bt.", request.getStringPath("partner.name"));
        assertEquals(Arrays.asList("202", "10918001", "10000012", "34567894"), Arrays.asList(request.getStringPath("partnerAccount.partnerAccountId"),
                request.getStringPath("partnerAccount.part1"), request.getStringPath("partnerAccount.part2"), request.getStringPath("partnerAccount.part3")));
        assertEquals("Tables", s.page().getName());

        s.press("add");
        // the partner names are offered once each
        assertEquals(3, pm.partnerChoice.getItemCount());
        type(s, "partnername", "Teszt Elek");
        type(s, "partneraccountnumber", "10400009-10000000-00000018");
        s.press("add2");
        request = s.context().previousRequest;
        assertEquals("Teszt Elek", request.getStringPath("partner.name"));
        // A new partner is sent without a partnerId.
        assertNull(request.getStringPath("partner.partnerId"));
        assertEquals("00000018", request.getStringPath("partnerAccount.part3"));
        // The table is reloaded with four rows; the new last row is named by the demo answer, not
        // by the typed "Teszt Elek".
        assertEquals(4, table.getRowCount());
        assertEquals("Új Partner Bt.", table.getCellText(3, 0));

        pick(s, "partners", 0);
        s.press("delete");
        s.press("yes");
        // Deleting sends the id of the chosen row's partner account: 201 for row 0.
        assertEquals("201", s.context().previousRequest.getString("partnerAccountId"));
        assertEquals(3, table.getRowCount());
        // The reloaded table no longer shows the deleted partner.
        assertFalse(shown(s).contains("Kovács Péter"));
        s.press("cancel");
    }

    @Test
    public void postForeignAndMobilePartners() throws Exception {
        s = DemoSession.start("en").login();
        openSetting("partners");
        PartnerManagement pm = (PartnerManagement) s.function();
        // Each partner kind has its own checkbox and table; back returns to the choice of kind.
        s.check("postpartner", true);
        s.press("next");
        assertEquals(2, pm.postPartnersTable.getRowCount());
        assertEquals("6720 Szeged, Kárász utca 5.", pm.postPartnersTable.getCellText(0, 2));
        pick(s, "postpartners", 0);
        s.press("delete");
        s.press("yes");
        // A post partner is deleted by its postPartnerId, 301 for the first row.
        assertEquals("301", s.context().previousRequest.getString("postPartnerId"));
        assertEquals(1, pm.postPartnersTable.getRowCount());
        s.press("back");

        s.check("fcpartner", true);
        s.press("next");
        // The transfer-mode column shows texts from FcTransfer's resources, so the expected values
        // follow the language.
        assertEquals(pm.getResourceText("FcTransfer", "transfermode.bk"), pm.fcPartnersTable.getCellText(0, 4));
        assertEquals(pm.getResourceText("FcTransfer", "transfermode.se"), pm.fcPartnersTable.getCellText(1, 4));
        s.press("back");

        s.check("mobpartner", true);
        s.press("next");
        ITable mobile = pm.mobilPartnersTable;
        // The mobile partner table shows each phone as bare digits in column 1, with a name in
        // column 0.
        assertEquals(Arrays.asList("301234567", "707654321"), Arrays.asList(mobile.getCellText(0, 1), mobile.getCellText(1, 1)));
        assertFalse(mobile.getCellText(0, 0).isEmpty());
        pick(s, "mobpartners", 1);
        s.press("delete");
        s.press("yes");
        assertEquals(1, mobile.getRowCount());
        s.press("cancel");
    }

    @Test
    public void passwordRulesAndChange() throws Exception {
        s = DemoSession.start("hu").login();
        openSetting("password");
        assertEquals("ChangePassword", s.current());
        // Each row holds the old password, the new one, the repeat and the expected dialog key:
        // five characters is too short, letters only or digits only breaks the mixed rule, the
        // repeat differs, or the old password is wrong.
        String[][] wrong = {
                {"regi123", "abc12", "abc12", "pwdtooshort"},
                {"regi123", "abcdefg", "abcdefg", "pwdnotalphanumber"},
                {"regi123", "1234567", "1234567", "pwdnotalphanumber"},
                {"regi123", "abc1234", "abc1235", "pwdsdifferent"},
                {"rossz123", "abc1234", "abc1234", "pwdbad"}};
        for (String[] c : wrong) {
            type(s, "oldPassword", c[0]);
            type(s, "newPassword", c[1]);
            type(s, "newPassword2", c[2]);
            s.press("change");
            assertTrue(Arrays.toString(c) + " " + s.dialogText(), s.dialogText() != null && s.dialogText().endsWith(dialog(c[3])));
            s.press("ok");
            // After each refusal the page stays pwdChange, so the next case types into the same
            // fields.
            assertEquals("pwdChange", s.page().getName());
        }
        type(s, "oldPassword", "regi123");
        type(s, "newPassword", "abc1234");
        type(s, "newPassword2", "abc1234");
        s.press("change");
        assertEquals("regi123", s.context().previousRequest.getString("oldPassword"));
        // The valid change lands on pwdChangeSucc, and its ok returns to BaseView.
        assertEquals("pwdChangeSucc", s.page().getName());
        s.press("ok");
        assertEquals("BaseView", s.current());
    }

    @Test
    public void userStatusesAndAccounts() throws Exception {
        s = DemoSession.start("en").login();
        // Both requests are recorded because each is followed by another request, which would
        // overwrite previousRequest.
        Map<String, SimpleNode> sent = record(s, "setLoginStatus", "setUserData");
        openSetting("user");
        assertEquals("CreateUser", s.current());
        CreateUser cu = (CreateUser) s.function();
        // The page's user counter reads "2 / 10" for the two demo users.
        assertTrue(shown(s), shown(s).contains("2 / 10"));
        ITable users = (ITable) s.find("userTable");
        assertEquals(cu.getResourceText("status.active"), users.getCellText(0, 2));
        assertEquals(cu.getResourceText("status.activeforbidden"), users.getCellText(1, 2));

        // which actions a login's status allows
        pick(s, "userTable", 1);
        // Row 1 is active but forbidden: it can be activated or modified, but not deactivated or
        // have its password deleted. Row 0 (active) gives the opposite for the first three.
        assertEquals(Arrays.asList(true, false, false, true), enabled("activate", "deactivate", "deletePassword", "modify"));
        pick(s, "userTable", 0);
        assertEquals(Arrays.asList(false, true, true, true), enabled("activate", "deactivate", "deletePassword", "modify"));
        pick(s, "userTable", 1);
        s.press("activate");
        SimpleNode status = sent.get("setLoginStatus");
        // Activating sends the login id with its current status 5 and its next status 1.
        assertEquals(Arrays.asList("MINTAU02", "5", "1"), Arrays.asList(status.getString("loginId"), status.getString("currentStatusId"), status.getString("nextStatusId")));

        // a removed account is sent as not authorised
        pick(s, "userTable", 0);
        s.press("modify");
        assertEquals("NewUser", s.page().getName());
        assertTrue(shown(s), shown(s).contains("Sample Operator"));
        // mine lists the accounts the user holds and others lists the rest; left moves the
        // selected line out of mine.
        com.melsarel.ui.IMultiChoice mine = (com.melsarel.ui.IMultiChoice) s.find("userAccounts");
        com.melsarel.ui.IMultiChoice others = (com.melsarel.ui.IMultiChoice) s.find("accounts");
        assertEquals(2, mine.getLineCount());
        assertEquals(1, others.getLineCount());
        DemoSession.onEdt(() -> {
            mine.selectLine(1, false);
            return null;
        });
        s.press("left");
        assertEquals(1, mine.getLineCount());
        s.press("sendtobank");
        SimpleNode user = sent.get("setUserData");
        assertEquals("9001", user.getString("userId"));
        SimpleNode[] items = user.getNodeArray("userVoItems");
        assertEquals(2, items.length);
        // The removed account is still sent, with authorized false, so both items go. voId joins
        // branch and customer id, e.g. 11773016 and 10045678.
        assertEquals("1177301610045678 true", items[0].getString("voId") + " " + items[0].getString("authorized"));
        assertEquals("1177301610045685 false", items[1].getString("voId") + " " + items[1].getString("authorized"));
        assertEquals("CreateUser", s.page().getName());
        s.press("cancel");
    }

    /**
     * Collects isEnabled for each named component in order, so one list compare checks several
     * buttons.
     */
    private java.util.List<Boolean> enabled(String... names) throws Exception {
        java.util.List<Boolean> out = new java.util.ArrayList<>();
        for (String n : names) out.add(s.find(n).isEnabled());
        return out;
    }

    @Test
    public void viewUserNeedsAnAccount() throws Exception {
        s = DemoSession.start("hu").login();
        Map<String, SimpleNode> sent = record(s, "setViewUserData");
        s.click(s.applet.settingsButton);
        // The demo login is authentication mode 2: the settings panel lays out no token entry.
        assertNull(itemBounds()[4]);
        // Slot 6 is laid out while slot 4, the token entry, stays null.
        assertNotNull(itemBounds()[6]);
        s.pressSetting("viewuser");
        assertEquals("CreateViewUser", s.current());
        assertTrue(shown(s), shown(s).contains("1 / 10"));
        s.press("newUser");
        type(s, "userName", "Lekérdező Lili");
        s.press("sendtobank");
        // With no account assigned, sendtobank stops with noVOsSelected and nothing reaches the
        // recorder.
        assertTrue(s.dialogText(), s.dialogText().endsWith(dialog("noVOsSelected")));
        assertTrue(sent.isEmpty());
        // ok leaves the typed user on the account page for the accounts to be assigned
        s.press("ok");
        assertEquals("NewUser", s.page().getName());
        assertEquals("Lekérdező Lili", ((com.melsarel.ui.ITextField) s.find("userName")).getValue());

        // Reopened from the start so that rightAll assigns every available account, three here,
        // before sending.
        openSetting("viewuser");
        s.press("newUser");
        type(s, "userName", "Lekérdező Lili");
        s.press("rightAll");
        s.press("sendtobank");
        SimpleNode user = sent.get("setViewUserData");
        assertEquals("Lekérdező Lili", user.getString("userName"));
        assertEquals(3, user.getNodeArray("userVoItems").length);
        assertEquals("CreateViewUser", s.page().getName());
        s.press("cancel");
    }

    @Test
    public void tokenReminderOnlyForTokenLogins() throws Exception {
        s = DemoSession.start("hu").login();
        // a login with token mode 1 (the code offers the entry for modes 1, 9, 10-13)
        DemoSession.onEdt(() -> {
            // Called on the event dispatch thread before the settings panel opens, so the panel is
            // laid out for that mode.
            s.context().setPageState(1);
            return null;
        });
        s.click(s.applet.settingsButton);
        s.pressSetting("token");
        assertEquals("TokenRemember", s.current());
        TokenRemember t = (TokenRemember) s.function();
        // Three questions to choose from, with the first token's saved question selected.
        assertEquals(3, t.questionChoice.getItemCount());
        // the saved question and answer of the first token are shown
        assertEquals("Mi volt az első háziállata neve?", t.questionChoice.getText());
        assertEquals("Bodri", t.answerField.getValue());
        // saving is switched off in demo mode
        assertFalse(t.setButton.isEnabled());
        s.press("cancel");
        assertEquals("BaseView", s.current());
    }

    /**
     * Finds the SettingsPanel among the page's children and reads its private itemBounds array.
     * The test repaints and polls every 30 ms until slot 0 is filled, giving up after 100 tries
     * (about 3 seconds). A slot that is still null then means that entry was not laid out.
     */
    private Rectangle[] itemBounds() throws Exception {
        Component panel = DemoSession.onEdt(() -> {
            for (Component c : s.page().getComponents()) if (c instanceof SettingsPanel) return c;
            return null;
        });
        Field f = SettingsPanel.class.getDeclaredField("itemBounds");
        f.setAccessible(true);
        for (int i = 0; i < 100 && ((Rectangle[]) f.get(panel))[0] == null; i++) {
            DemoSession.onEdt(() -> {
                panel.repaint();
                return null;
            });
            Thread.sleep(30);
        }
        return (Rectangle[]) f.get(panel);
    }
}
