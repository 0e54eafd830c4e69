/*
 * Pairs doRequest2, called with a method name, with onRequestPerformed, which PortfolioCl handles
 * by that name.
 */
package ebank.applet;

import ebank.applet.exceptions.LeaveRequestPerformedException;

public interface RequestPerformer {
    public void onRequestPerformed(String requestName) throws LeaveRequestPerformedException;
    public void doRequest2(String method);

}
