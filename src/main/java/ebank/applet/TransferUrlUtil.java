/*
 * Builds dictionary keys for "getFunctionUrls" lookups and reads the matching entries back from
 * the context's dictionary cache. The add methods copy the caller's keys and append one key per
 * customer-type suffix, plus the shared opening-hours and SEPA keys. The getters and
 * resolveCustomerTypeUrl scan only what the cache already holds, matching column 0 of each row,
 * and send no request.
 */
package ebank.applet;

import ebank.tools.DictionaryKey;

public class TransferUrlUtil {

	/**
	 * Shared by every array that includes it, and used again when reading the value back.
	 */
	private static DictionaryKey bankOpeningHoursKey = new DictionaryKey(
			"getFunctionUrls", new String[] { "BANK_OPENING_HOURS" });

	private static DictionaryKey sepaMembersKey = new DictionaryKey(
			"getFunctionUrls", new String[] { "SEPA_MEMBERS" });

	/**
	 * Example: two existing keys give a five-element array, with prefix+"_PRIVATE", "_COMPANY" and
	 * "_ENTREPRENEUR" at indexes 2, 3 and 4.
	 */
	public static DictionaryKey[] addCustomerTypeKeys(String prefix,
			DictionaryKey existingKeys[]) {
		int i = 0;
		DictionaryKey[] allKeys = new DictionaryKey[existingKeys.length + 3];
		for (; i < existingKeys.length; i++)
			allKeys[i] = existingKeys[i];

		allKeys[i] = concatenatedUrlKey(prefix, "_PRIVATE");
		allKeys[i + 1] = concatenatedUrlKey(prefix, "_COMPANY");
		allKeys[i + 2] = concatenatedUrlKey(prefix, "_ENTREPRENEUR");
		return allKeys;
	}

	/**
	 * Same as addCustomerTypeKeys, plus the opening-hours and SEPA keys at the end, so the result
	 * is five longer.
	 */
	public static DictionaryKey[] addCustomerTypeKeysWithDefaults(
			String prefix, DictionaryKey existingKeys[]) {
		int i = 0;
		DictionaryKey[] allKeys = new DictionaryKey[existingKeys.length + 5];
		for (; i < existingKeys.length; i++)
			allKeys[i] = existingKeys[i];

		allKeys[i] = concatenatedUrlKey(prefix, "_PRIVATE");
		allKeys[i + 1] = concatenatedUrlKey(prefix, "_COMPANY");
		allKeys[i + 2] = concatenatedUrlKey(prefix, "_ENTREPRENEUR");
		allKeys[i + 3] = bankOpeningHoursKey;
		allKeys[i + 4] = sepaMembersKey;
		return allKeys;
	}

	/**
	 * Adds eight keys, in order: three for prefix, the opening hours key, three for prefix2, then
	 * the SEPA key.
	 */
	public static DictionaryKey[] addTwoCodeCustomerTypeKeys(String prefix,
			String prefix2, DictionaryKey existingKeys[]) {
		int i = 0;
		DictionaryKey[] allKeys = new DictionaryKey[existingKeys.length + 8];
		for (; i < existingKeys.length; i++)
			allKeys[i] = existingKeys[i];

		allKeys[i] = concatenatedUrlKey(prefix, "_PRIVATE");
		allKeys[i + 1] = concatenatedUrlKey(prefix, "_COMPANY");
		allKeys[i + 2] = concatenatedUrlKey(prefix, "_ENTREPRENEUR");
		allKeys[i + 3] = bankOpeningHoursKey;
		allKeys[i + 4] = concatenatedUrlKey(prefix2, "_PRIVATE");
		allKeys[i + 5] = concatenatedUrlKey(prefix2, "_COMPANY");
		allKeys[i + 6] = concatenatedUrlKey(prefix2, "_ENTREPRENEUR");
		allKeys[i + 7] = sepaMembersKey;
		return allKeys;
	}

	/**
	 * Returns column 1 of the matching row, or "" when no row matches; the lookup runs a second
	 * time to read the value.
	 */
	public static String getBankOpeningHours(Context context) {
		return findUrlEntry(context, bankOpeningHoursKey, "BANK_OPENING_HOURS",
				0) != null ? findUrlEntry(context, bankOpeningHoursKey,
				"BANK_OPENING_HOURS", 0)[1] : "";
	}

	public static String getSepaMembers(Context context) {
		return findUrlEntry(context, sepaMembersKey, "SEPA_MEMBERS", 0) != null ? findUrlEntry(
				context, sepaMembersKey, "SEPA_MEMBERS", 0)[1] : "";
	}

	/**
	 * Type A maps to _PRIVATE, type B to _COMPANY, and anything else to _ENTREPRENEUR. It returns
	 * {url, full key}, for example {url, prefix+"_COMPANY"} for type B.
	 */
	public static String[] resolveCustomerTypeUrl(Context context, String prefix) {
		String customerTypeKey = null;
		if (context.isTypeA())
			customerTypeKey = prefix + "_PRIVATE";
		else if (context.isTypeB())
			customerTypeKey = prefix + "_COMPANY";
		else
			customerTypeKey = prefix + "_ENTREPRENEUR";
		DictionaryKey dicKey = singleUrlKey(context, customerTypeKey);
		String urlDetails[] = findUrlEntry(context, dicKey, customerTypeKey, 0);
		return (new String[] { urlDetails[1], customerTypeKey });
	}

	/**
	 * Linear scan that returns the first row whose keyIndex column equals entryKey, or null when
	 * none does or the cache has no data for the key.
	 */
	private static String[] findUrlEntry(Context context, DictionaryKey dicKey,
			String entryKey, int keyIndex) {
		String dictionary[][] = context.getDictionaryCache().getValues(dicKey);
		for (int i = 0; dictionary != null && i < dictionary.length; i++) {
			String urlDetails[] = dictionary[i];
			if (urlDetails[keyIndex].equals(entryKey))
				return urlDetails;
		}

		return null;
	}

	private static DictionaryKey singleUrlKey(Context context, String key) {
		return new DictionaryKey("getFunctionUrls", new String[] { key });
	}

	private static DictionaryKey concatenatedUrlKey(String prefix, String type) {
		return new DictionaryKey("getFunctionUrls", new String[] { prefix
				+ type });
	}
}
