package ebank.tools;

/**
 * A transferId típusai.
 */
public enum TransferIdType {
	/**
	 * Renaming a constant changes the string that name() returns and valueOf() accepts.
	 */
	ACNR,
	MBNB,
	EMAL,
	TXNB,
	TXID;
}
