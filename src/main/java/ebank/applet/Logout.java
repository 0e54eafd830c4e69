/*
 * Ends the session when reset, closing the applet frame and asking the browser window to close by
 * script, and logging any failure of those two steps; relayout forces a full repaint and marks the
 * active page ready.
 */
package ebank.applet;

public class Logout extends BaseFunction {
  MainApplet applet;
  @Override
  public void init() {
    applet = context.mainApplet;
  }
  @Override
  public void showFirstPage() {
  }
  @Override
  public void resetFonts() {
    context.mainApplet.resetSession();
    try {
      context.mainApplet.closeFrame();
      context.mainApplet.evalScript("window.close()");
    }
    catch ( Throwable t) {
      t.printStackTrace();
    }
  }
  @Override
  public void relayout() {
    context.mainApplet.clipReset = true;
    context.mainApplet.invalidate();
    context.mainApplet.repaint();
    BasePage bp = getActivePage();
    if ( bp != null)
      bp.ready = true;
  }
}
