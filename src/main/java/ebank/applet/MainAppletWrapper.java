/*
 * Browser-facing applet that creates and hosts the real MainApplet. Its init copies page
 * parameters into that applet and runs font setup and init before adding it to the layout. start
 * sets up the applet's frame, and destroy shuts it down. It also serves as the applet's script
 * evaluator: scripts go either to a sibling InstallerApplet's eval method through reflection, or
 * to the page window through JSObject.
 */
package ebank.applet;

import ebank.tools.Debug;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.GridLayout;

import netscape.javascript.JSObject;

public class MainAppletWrapper extends Applet implements ExternalEvaluator {
     private MainApplet mainApplet;

     public void setUserAgent(String userAgent) {
          this.mainApplet.setUserAgent(userAgent);
     }

     public void init() {
          // Tracing turns on only for a CIBTRACE value of true, in any letter case.
          if("true".equalsIgnoreCase(this.getParameter("CIBTRACE"))) {
               Debug.setEnabled(true);
          }

          this.mainApplet = new MainApplet();
          this.mainApplet.setServerBase(this.getParameter("BASEURL"));
          this.mainApplet.setExternalEvaluator(this);
          this.mainApplet.setDefaultFontSize(this.getParameter("default_fontsize"));
          // Any LANGUAGE value other than exactly hu falls back to en.
          this.mainApplet.setLanguage("hu".equals(this.getParameter("LANGUAGE"))?"hu":"en");
          this.mainApplet.setRemoteOverride(super.getCodeBase().toString());
          this.mainApplet.setUserAgentValue(this.getParameter("USERAGENT"));
          this.mainApplet.initFonts();
          this.mainApplet.init();
          this.setLayout(new GridLayout());
          this.add(this.mainApplet);
     }

     public void start() {
          this.mainApplet.setupFrame();
     }

     public void stop() {
     }

     public void destroy() {
          this.mainApplet.shutDown();
     }

     /**
      * Returns false when the chosen route throws anything; otherwise it returns true.
      */
     public boolean evaluate(String script) {
          Debug.debug("MainAppletWrapper.eval(js): " + script);
          AppletContext appletContext = this.getAppletContext();
          Applet installer = null;
          if(appletContext != null) {
               installer = appletContext.getApplet("InstallerApplet");
          }

          // The installer route is taken only when an installer applet is found and java.vendor
          // differs from one specific value; every other case uses JSObject.
          if(installer != null && !"Microsoft Corp.".equals(System.getProperty("java.vendor"))) {
               try {
                    installer.getClass().getMethod("eval", new Class[]{String.class}).invoke(installer, new Object[]{script});
               } catch (Throwable e) {
                    return false;
               }
          } else {
               try {
                    JSObject.getWindow(this).eval(script);
                    // A script with "resize" at an index above 0 adds a 250 ms pause before
                    // returning; a match only at index 0 does not.
                    if(script.indexOf("resize") > 0) {
                         Thread.sleep(250L);
                    }
               } catch (Throwable e) {
                    return false;
               }
          }

          return true;
     }
}
