/*
 * A credit overview whose init only delegates to CreditOverView.
 */
package ebank.applet;

public class BVKOverView extends CreditOverView {
  @Override
  public void init() {
    super.init();
  }
}
