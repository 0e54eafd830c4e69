package ebank.applet;

import com.melsarel.simplenode.SimpleNode;

/**
 * Function that supplies its own error text for a response.
 */
public interface SpecialErrorFunction
{
    /**
     * @return true if this function supplies its own error text.
     */
    boolean isSpecialError();

    /**
     * Returns the error message to be reported to the user.
     *
     * @param responseNode response node of the transaction which caused the error
     */
    String getSpecialErrorText(SimpleNode responseNode);
}
