/*
 * Checked exception with no message or cause, so callers tell it apart only by its type.
 */
package ebank.applet.exceptions;

public class LeaveRequestPerformedException extends Exception
{
    public LeaveRequestPerformedException()
    {
        super();
    }

}
