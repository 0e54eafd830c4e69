package ebank.applet.fctransfer;

/**
 * Contains constants
 * required by Foreign Currency Transfer concept.
 *
 */
public interface FcTransferConst 
{
	//Device error codes
	public final static String[] deviceErrorCodes = {"DEV0097"};
	/**
	 * As interface constants, these are visible unqualified in every implementing class.
	 */
	public final static String[] okResult = {"ok"};
}
