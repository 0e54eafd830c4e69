/*
 * Checked exception that only passes the caller's message on to Exception.
 */
package ebank.applet.exceptions;

public class NoSuchAccountTypeException extends Exception
{
    public NoSuchAccountTypeException(String message)
    {
        super(message);
    }
}
