/*
 * Declares a class with no state or behavior beyond a public no-argument constructor.
 */
package ebank.applet;

public class TransactionDescriptionHelper
{

    public TransactionDescriptionHelper()
    {
    }
}
