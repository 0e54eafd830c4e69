package ebank.applet;

/**
 * Externally supplied evaluation of a string token.
 */

public interface ExternalEvaluator {
	/**
	 * Returns the boolean result for the token s.
	 */
	boolean evaluate(String s);
}
