/*
 * Unsubscribe variant of the registration applet: prefix "edeunsub", one page.
 */
package ebank.applet;

public class EDeliveryUnsubscribe extends EDeliveryRegistration {
    @Override
    public void init() {
        super.init();
        messagePrefix = "edeunsub";
        secondPageRequired = false;
    }
}
