/*
 * Drives the demo applet's soft token request, activation and reactivation functions through a
 * DemoSession, from the menu to the BackInfo page. Each test logs in and accepts the legal
 * statement. It then fills the input page, checks the summary, and checks the request captured by
 * record and what is shown after signing. record must run before the function sends, so each test
 * calls it before opening the function. The field s holds the running test's session, and hide
 * closes it after every test, including failed ones.
 */
package ebank.applet;

import static ebank.applet.PartHSupport.record;
import static ebank.applet.PartHSupport.shown;
import static ebank.applet.PartHSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ImgPanel;

import java.awt.Image;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Soft token request (QR code), activation and reactivation (part H). */
public class SoftTokenJobsTest {
    DemoSession s;

    @After
    public void hide() throws Exception {
        // s stays null when DemoSession.start or login throws, so the check avoids a second error
        // that would hide the first.
        if (s != null) s.close();
    }

    /**
     * getDeclaredField finds the field named image on ImgPanel whatever its access, and
     * setAccessible lets get read it. The result is null when the panel holds no image, which is
     * what assertNotNull relies on.
     */
    private static Image image(ImgPanel panel) throws Exception {
        Field f = ImgPanel.class.getDeclaredField("image");
        f.setAccessible(true);
        return (Image) f.get(panel);
    }

    @Test
    public void requestShowsTheRegistrationQrCode() throws Exception {
        s = DemoSession.start("en").login();
        Map<String, SimpleNode> sent = record(s, "softTokenRequest");
        s.openFromMenu("SoftTokenRequest");
        assertEquals("SoftTokenRequest", s.current());
        SoftTokenRequest f = (SoftTokenRequest) s.function();
        // demo mode tells what the function is for
        assertTrue(s.dialogText(), s.dialogText().endsWith(f.getResourceText("dialog.demofunction")));
        s.press("ok");
        // Next stays disabled until acceptlegalstmt is checked.
        assertFalse(s.find("next").isEnabled());
        s.check("acceptlegalstmt", true);
        s.press("next");
        assertEquals("Input", s.page().getName());
        // without a number the summary shows no phone number
        s.press("next");
        assertEquals("", f.summaryMobileLabel.getText());
        // Back returns to the Input page, so the region code and number can be filled in before
        // moving on again.
        s.press("back");
        s.choose("mobilenumberregiocode", "70");
        type(s, "mobilenumber", "7654321");
        s.press("next");
        assertEquals("Summary", s.page().getName());
        // Region code 70 and number 7654321 appear on the summary as +36707654321.
        assertEquals("+36707654321", f.summaryMobileLabel.getText());
        s.press("sendtobank");
        // The request carries the same digits as the summary, but without the leading plus.
        assertEquals("36707654321", sent.get("softTokenRequest").getStringPath("transactions.transactionRequest.mobileNumber"));
        s.sign();
        assertEquals("BackInfo", s.page().getName());
        String page = shown(s);
        assertTrue(page, page.contains("7F3K-92QX"));
        assertTrue(page, page.contains("MINTAJ01"));
        assertTrue(f.qrPanel.isVisible());
        Image qr = image(f.qrPanel);
        assertNotNull(qr);
        // The QR image must be exactly 125 pixels wide.
        assertEquals(125, qr.getWidth(null));
        s.press("downloadcontract");
        assertTrue(s.dialogText(), s.dialogText().endsWith(f.getResourceText("dialog.demoprint")));
        s.press("ok");
    }

    @Test
    public void activationChecksTheNewLoginIdAndTheCode() throws Exception {
        s = DemoSession.start("hu").login();
        s.openFromMenu("SoftTokenActivate");
        SoftTokenActivate f = (SoftTokenActivate) s.function();
        s.press("ok");
        s.check("acceptlegalstmt", true);
        s.press("next");
        assertTrue(shown(s), shown(s).contains("MINTAJ01"));
        // A login id other than MINTAJ01, the one shown on the page, raises warnNewLoginIdInvalid
        // and leaves the user on Input after ok.
        type(s, "newLoginId", "MINTAJ02");
        type(s, "otp", "123456");
        s.press("next");
        assertTrue(s.dialogText(), s.dialogText().endsWith(f.getResourceText("dialog.warnNewLoginIdInvalid")));
        s.press("ok");
        assertEquals("Input", s.page().getName());
        type(s, "newLoginId", "MINTAJ01");
        // The code 000000 passes the checks on Next and is refused only after sendtobank.
        type(s, "otp", "000000");
        s.press("next");
        assertTrue(shown(s), shown(s).contains("MINTAJ01"));
        s.press("sendtobank");
        // a code the bank refuses shows its own message
        assertEquals("errorPage", s.page().getName());
        assertTrue(shown(s), shown(s).contains("TOK001 - Hibás egyszer használatos jelszó."));
    }

    @Test
    public void activationIsBookedAndWarnsAboutLogout() throws Exception {
        s = DemoSession.start("en").login();
        Map<String, SimpleNode> sent = record(s, "softTokenActivate");
        s.openFromMenu("SoftTokenActivate");
        s.press("ok");
        // the menu is locked while the activation runs
        assertFalse(s.applet.menuButton.isEnabled());
        s.check("acceptlegalstmt", true);
        s.press("next");
        type(s, "newLoginId", "MINTAJ01");
        type(s, "otp", "482913");
        s.press("next");
        // cancel on the summary leaves with the menu unlocked
        s.press("cancel");
        assertEquals("BaseView", s.current());
        assertTrue(s.applet.menuButton.isEnabled());
        // Reopening after cancel runs the whole flow again from the demo dialog.
        s.openFromMenu("SoftTokenActivate");
        s.press("ok");
        s.check("acceptlegalstmt", true);
        s.press("next");
        type(s, "newLoginId", "MINTAJ01");
        type(s, "otp", "482913");
        s.press("next");
        s.press("sendtobank");
        // The typed otp reaches the request unchanged.
        assertEquals("482913", sent.get("softTokenActivate").getStringPath("transactions.transactionRequest.otp"));
        s.sign();
        assertEquals("BackInfo", s.page().getName());
        assertTrue(shown(s), shown(s).contains("MINTAJ01"));
        s.press("exit");
        SoftTokenActivate f = (SoftTokenActivate) s.function();
        // Only the first 20 characters of the logout warning are compared, so the dialog may wrap
        // or extend the text.
        assertTrue(s.dialogText(), s.dialogText().contains(f.getResourceText("dialog.logoutwarning").substring(0, 20)));
        // Cancel on the logout warning keeps the user on the BackInfo page.
        s.press("cancel");
        assertEquals("BackInfo", s.page().getName());
    }

    @Test
    public void reactivationSendsTheNewNumber() throws Exception {
        s = DemoSession.start("hu").login();
        Map<String, SimpleNode> sent = record(s, "softTokenReactivate");
        s.openFromMenu("SoftTokenReactivate");
        assertEquals("SoftTokenReactivate", s.current());
        SoftTokenReactivate f = (SoftTokenReactivate) s.function();
        // Unlike the request flow, the check on Next comes before any dialog is dismissed.
        assertFalse(s.find("next").isEnabled());
        s.check("acceptlegalstmt", true);
        s.choose("mobilenumberregiocode", "20");
        type(s, "mobilenumber", "1112223");
        s.press("next");
        // Region code 20 and number 1112223 give +36201112223 on the summary.
        assertEquals("+36201112223", f.summaryMobileLabel.getText());
        s.press("sendtobank");
        assertEquals("36201112223", sent.get("softTokenReactivate").getStringPath("transactions.transactionRequest.mobileNumber"));
        s.sign();
        assertEquals("BackInfo", s.page().getName());
        assertTrue(shown(s), shown(s).contains("K4M8-1ZTA"));
        assertNotNull(image(f.qrPanel));
        // Ok on BackInfo leaves the function and returns to BaseView.
        s.press("ok");
        assertEquals("BaseView", s.current());
    }
}
