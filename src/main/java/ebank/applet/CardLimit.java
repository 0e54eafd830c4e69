/*
 * Builds the card overview pages, then sets the table page's locked flag.
 */
package ebank.applet;

public class CardLimit extends CardOverView {

  @Override
  public void init() {
    super.init();
    tablePage.locked = true;
  }

}
