/*
 * Stand-in for netscape.javascript.JSObject of the browser's Java plug-in, which hosted the applet
 * and ran its scripts in the page. No browser plug-in hosts the applet here, so there is no window
 * to script: getWindow fails as the plug-in's does outside a browser page.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

    public static JSObject getWindow(Applet applet) {
        throw new IllegalStateException("No browser window hosts this applet");
    }

    public abstract Object eval(String script);
}
