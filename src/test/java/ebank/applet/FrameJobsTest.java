/*
 * Drives the program's frame end to end through DemoSession, which starts the applet in demo mode,
 * logs in, and presses, types and reads components by name. Each test keeps its session in one
 * field so that hide can close it after the test, whether or not an assertion failed. The tests
 * check the start page and menus in both languages, switching customer, font size, and opening a
 * second window in the other language. They also check the idle timeout, the history table and its
 * print button, naming an account, and a field made required at run time.
 */
package ebank.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IMenuItem;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The jobs of the program's frame, run in demo mode through MainApplet.main. */
public class FrameJobsTest {
    /**
     * Stays null until a test starts a session. JUnit makes a new instance for each test, so no
     * session carries over from one test to the next.
     */
    DemoSession session;

    @After
    public void hide() throws Exception {
        // A test that fails before start returns leaves the field null, hence the check.
        if (session != null) session.close();
    }

    /**
     * Shared by both language tests. It logs in and checks the customer, the top menu in its
     * order, the size of the whole menu tree and the toolbar buttons, then opens two jobs and
     * checks that each gets its own tab.
     */
    private void startPage(String language, String customer) throws Exception {
        session = DemoSession.start(language).login();
        assertEquals("BaseView", session.current());
        assertEquals(customer, session.context().getCustomerId());
        List<String> top = new ArrayList<>();
        for (IMenuItem item : session.applet.mainMenu.getItems()) top.add(item.getItemName());
        List<String> expected = new ArrayList<>(Arrays.asList("menuAccountInfo", "menuTransfer", "menuInternalTransfer",
                "menuLoyality", "menuDepositMain", "menuCard", "menuSoftToken", "menuCredit", "menuInvestment",
                "menuInsurance", "menuLeasing", "menuExtra", "LoyalityProgram", "SignCatalog", "menuncib"));
        if (language.equals("en")) expected.remove("menuInsurance");   // the code offers insurance in Hungarian only
        assertEquals(expected, top);
        IMenuItem[] all = session.applet.mainMenu.getAllItems();
        // The whole tree has 5 items fewer in English than in Hungarian: 106 against 111.
        assertEquals(language.equals("en") ? 106 : 111, all.length);
        // Each item's name goes into the failure message, so an item without label text is easy to
        // find.
        for (IMenuItem item : all) assertTrue(item.getItemName(), item.getLabel().length() > 0);
        for (IBitmapButton b : new IBitmapButton[]{session.applet.settingsButton, session.applet.mailboxButton,
                session.applet.answeringButton, session.applet.capSelectButton, session.applet.helpButton, session.applet.exitButton}) {
            // Right after login, each toolbar button must be both on screen and enabled.
            assertTrue(b.getName(), b.isShowing() && b.isEnabled());
        }
        // A job opened by its own menu name becomes the current view and the only tab.
        session.openFromMenu("AccOverview");
        assertEquals("AccOverview", session.current());
        assertEquals(Arrays.asList("AccOverview"), Arrays.asList(session.applet.tabPanel.tabNames()));
        // The names walk the menu down to the item; the new job's tab is added after the first, in
        // the order the jobs were opened.
        session.openFromMenu("menuAccountInfo", "menuAccHistory", "AccHistory");
        assertEquals(Arrays.asList("AccOverview", "AccHistory"), Arrays.asList(session.applet.tabPanel.tabNames()));
    }

    @Test
    public void loginReachesStartPageHu() throws Exception {
        startPage("hu", "Minta János");
    }

    @Test
    public void loginReachesStartPageEn() throws Exception {
        startPage("en", "John Sample");
    }

    @Test
    public void capSelectButtonChangesCustomer() throws Exception {
        session = DemoSession.start("hu").login();
        // the bank's answer for this customer tells of missing data
        PartHSupport.demoHandlers(session).put("setCustomerId", (ebank.demo.DemoFunctionHandler) (d, request, response) ->
                response.setPath("response.customerData.missingDataStr.text", "Hiányzik a lakcímkártya száma."));
        // Picks the second customer in the caps table, then presses select and toappfuncCanc. The
        // replaced answer makes the program show the missing-data text at the end of a dialog,
        // which ok closes.
        session.click(session.applet.capSelectButton);
        session.selectRow("caps", 1);
        session.press("select");
        session.press("toappfuncCanc");
        assertTrue(session.dialogText(), String.valueOf(session.dialogText()).endsWith("Hiányzik a lakcímkártya száma."));
        session.press("ok");
        session.waitFor("BaseView");
        // After ok the frame is back on BaseView with the second customer, which is of type B.
        assertEquals("Minta Kereskedelmi Kft.", session.context().getCustomerId());
        assertTrue(session.context().isTypeB());
    }

    @Test
    public void fontSizeFromSettings() throws Exception {
        session = DemoSession.start("en").login();
        session.click(session.applet.settingsButton);
        session.pressSetting("fontsize");
        assertEquals("ChangeFontSize", session.current());
        // The size choice starts at 11. Choosing 14 and pressing set returns to BaseView and
        // changes both the applet's size and its main font.
        assertEquals("11", ((com.melsarel.ui.IChoice) session.find("fontsize")).getText());
        session.choose("fontsize", "14");
        session.press("set");
        assertEquals("BaseView", session.current());
        assertEquals(14, session.applet.getFontSize());
        assertEquals(14, session.applet.font("main").getSize());
    }

    @Test
    public void languageButtonOpensOtherLanguageWindow() throws Exception {
        session = DemoSession.start("en");
        // The frames open before the press are kept so that waitForNewApplet can tell which frame
        // is new.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        session.press("changelanguage");
        DemoSession other = DemoSession.attach(DemoSession.waitForNewApplet(before));
        try {
            other.waitFor("Login");
            other.moveMouseUntilLoginPage();
            // The second window starts in Hungarian and logs in as the Hungarian demo customer,
            // while the first window stays on its login page and on screen.
            assertEquals("HU", other.context().language);
            other.login();
            assertEquals("Minta János", other.context().getCustomerId());
            assertEquals("Login", session.current());
            assertTrue(session.frame.isShowing());
        } finally {
            // The second window has its own session, which hide does not know of, so it is closed
            // here.
            other.close();
        }
    }

    @Test
    public void idleTimeout() throws Exception {
        session = DemoSession.start("en").login();
        // In demo mode the timeout thread ends at once and the status shows DEMO: no timeout.
        Thread.sleep(1500);
        // After the wait the applet's loggedIn flag is false, and the status shows DEMO instead of
        // a countdown.
        assertFalse(session.applet.loggedIn);
        assertEquals("DEMO", session.applet.statusLabel.getText());
        // Started with the demo check off (answers stay demo), it logs out after warningTime idle seconds.
        DemoSession.onEdt(() -> {
            // The settings are changed and the thread started in one task on the event thread.
            session.context().warningTime = 3;
            session.context().demoMode = false;
            session.applet.startTimeout();
            return null;
        });
        Thread.sleep(300);
        // Demo mode goes back on 300 ms later, once the thread has started without it, so the
        // requests that follow still get demo answers.
        session.context().demoMode = true;
        Thread.sleep(1000);
        String countdown = session.applet.statusLabel.getText();
        // About 1.3 s into a 3 s limit, the status shows 0:01 or 0:02; the pattern accepts both,
        // so jitter in the sleeps does not fail the test.
        assertTrue(countdown, countdown.matches("0:0[12]"));
        // Three more seconds pass the 3 s limit, and idle waits for the logout to settle.
        Thread.sleep(3000);
        session.idle();
        assertEquals("Login", session.current());
        assertTrue(session.dialogText(), session.dialogText().contains("you have not used the system"));
        // The box takes the height of its text, so its frame and OK button are not cut off.
        java.awt.Container box = session.dialog();
        assertEquals(((com.melsarel.ui.MessageBox) box).getBoxHeight(), box.getHeight());
        // The login page that the timeout left logs in again.
        session.press("ok");
        // After ok the test moves the mouse until the login page shows, then logs in again.
        session.moveMouseUntilLoginPage();
        session.login();
    }

    @Test
    public void historyTableRowsAndDemoPrint() throws Exception {
        session = DemoSession.start("hu").login();
        session.openFromMenu("AccHistory");
        session.choose("accnum", "11773016-10045678-00000000 HUF Fizetés");
        session.press("sendtobank");
        // Parsed cells are shown in the column's format (ITable takes no Number or Date cells).
        assertEquals(3, ((com.melsarel.ui.ITable) session.find("acchistory")).getRowCount());
        // The row's last cells, amount and balance, show grouped with commas and two decimals,
        // e.g. -45,000.00.
        assertTrue(session.texts().toString(), session.texts().toString().contains(", Lakbér, -45,000.00, 127,300.00]"));
        session.press("print");
        // In demo mode print only shows a notice; after ok the applet must be enabled again.
        assertTrue(session.dialogText(), session.dialogText().contains("print feature is not available"));
        session.press("ok");
        assertTrue(session.applet.isEnabled());
    }

    @Test
    public void accountNamingFromSettings() throws Exception {
        session = DemoSession.start("hu").login();
        // The settings button opens account naming directly, with modify enabled.
        session.click(session.applet.settingsButton);
        assertEquals("AccPersonalisation", session.current());
        assertTrue(session.find("modify").isEnabled());
        session.choose("accnum", "11773016-10045678-10000007 HUF ");
        session.type("accname", "Rezsi");
        // requestCount is read before modify so that the requests modify sends can be counted.
        int sent = session.context().requestCount;
        session.press("modify");
        assertEquals(sent + 2, session.context().requestCount);   // setAccountName, then the list again
        assertEquals("DEMO", session.applet.statusLabel.getText());
        // a request sent while the account list is on its way leaves the list to the function that asked
        java.util.concurrent.CountDownLatch arrived = new java.util.concurrent.CountDownLatch(1), release = new java.util.concurrent.CountDownLatch(1);
        // The replaced handler signals that the list request arrived, then holds its answer until
        // release is counted down.
        PartHSupport.demoHandlers(session).put("getFunctionAccounts", (ebank.demo.DemoFunctionHandler) (d, request, response) -> {
            arrived.countDown();
            try { release.await(); } catch (InterruptedException e) { }
        });
        AccPersonalisation naming = (AccPersonalisation) session.function();
        // resetFonts on the event thread makes the naming function ask for the account list again,
        // and the test waits until that request reaches the handler.
        DemoSession.onEdt(() -> { naming.resetFonts(); return null; });
        arrived.await();
        // A second list request is sent while the first is held; only then is the first answer let
        // through.
        session.context().doRequest("getFunctionAccounts", session.page());
        release.countDown();
        session.idle();
        // After both answers the naming function's choice holds exactly the 3 accounts.
        assertEquals(3, naming.accountChoice.getItemCount());
        session.press("cancel");
        assertEquals("BaseView", session.current());
    }

    @Test
    public void requiredFlagSetAtRunTime() throws Exception {
        session = DemoSession.start("en").login();
        session.openFromMenu("ChangeNotificationData");
        session.press("ok");
        // A partly filled mobile number makes its empty fields required (ITextField.setRequired).
        session.type("mobilenumber", "");
        session.type("email", "minta.janos@example.com");
        session.press("send");
        // The empty mobile field is marked red, and send stays on the Input page instead of going
        // on.
        assertEquals(java.awt.Color.red, session.find("mobilenumber").getBackground());
        assertEquals("Input", session.page().getName());
    }
}
