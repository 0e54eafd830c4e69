/*
 * Starts MainAppletWrapper through AppletHost with English, font size 13 and a user agent, then
 * drives one session through DemoSession: login, opening the account history, help and exit. It
 * checks the session's language and font and the scripts the host recorded from the page's eval.
 */
package ebank.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MainAppletWrapper started by the host example that plays the browser's part. */
public class AppletHostTest {

    @Test
    public void appletStartsHelpsAndLogsOut() throws Exception {
        AppletHost host = AppletHost.open("DEMO", "en", "13", "Mozilla/5.0");
        DemoSession s = DemoSession.attach(host.mainApplet());
        try {
            s.waitFor("Login");
            s.moveMouseUntilLoginPage();
            assertTrue(s.context().isDemoMode());
            assertEquals("EN", s.context().language);
            assertEquals(13, s.applet.getFontSize());
            s.login();
            // The login request carries the page's USERAGENT parameter.
            assertEquals("PARAM:Mozilla/5.0", s.context().lastError);
            s.openFromMenu("AccHistory");
            s.click(s.applet.helpButton);
            // The help script must match exactly, including the trailing space after the
            // semicolon, because contains compares whole list entries.
            assertTrue(host.scripts.toString(), host.scripts.contains("help('AccHistory#bpInput'); "));
            s.click(s.applet.exitButton);
            s.press("yes");
            s.waitFor("Login");
            assertTrue(host.scripts.toString(), host.scripts.contains("window.close()"));
        } finally {
            s.close();
        }
    }
}
