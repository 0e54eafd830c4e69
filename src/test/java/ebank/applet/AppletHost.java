package ebank.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Plays the browser's part for {@link MainAppletWrapper}: gives it the page's parameters
 * (BASEURL, LANGUAGE, default_fontsize, USERAGENT), places it in a window, and stands for the
 * page's scripts through an applet named "InstallerApplet", whose eval the wrapper calls.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=ebank.applet.AppletHost
 * (arguments: BASEURL LANGUAGE default_fontsize USERAGENT; default DEMO hu 11 Mozilla/5.0).
 */
public class AppletHost implements AppletStub, AppletContext {
    final Map<String, String> params = new HashMap<>();
    /** The scripts the applet ran in the page, in order (help(...), resize(), window.close() ...). */
    public final List<String> scripts = new Vector<>();
    final Applet page = new PageScripts();
    public final MainAppletWrapper applet = new MainAppletWrapper();
    public Frame window;

    /** The page's script functions, reached by the wrapper through reflection. */
    public class PageScripts extends Applet {
        public void eval(String script) {
            scripts.add(script);
            System.out.println("page script: " + script);
        }
    }

    public static AppletHost open(String baseUrl, String language, String fontSize, String userAgent) throws Exception {
        AppletHost host = new AppletHost();
        host.params.put("BASEURL", baseUrl);
        host.params.put("LANGUAGE", language);
        host.params.put("default_fontsize", fontSize);
        host.params.put("USERAGENT", userAgent);
        host.applet.setStub(host);
        EventQueue.invokeAndWait(() -> {
            host.window = new Frame("Applet host");
            host.window.add(host.applet);
            host.applet.init();
            host.window.pack();
            host.applet.start();
            host.window.setVisible(true);
        });
        return host;
    }

    /** The program's panel inside the applet. */
    public MainApplet mainApplet() {
        return (MainApplet) applet.getComponent(0);
    }

    public static void main(String[] args) throws Exception {
        String[] a = {"DEMO", "hu", "11", "Mozilla/5.0"};
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
        open(a[0], a[1], a[2], a[3]);
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return getCodeBase(); }
    public URL getCodeBase() {
        try {
            return new File(".").toURI().toURL();
        } catch (Exception e) {
            return null;
        }
    }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return "InstallerApplet".equals(name) ? page : null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(List.of(applet, page)); }
    public void showDocument(URL url) { scripts.add("showDocument " + url); }
    public void showDocument(URL url, String target) { showDocument(url); }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
