/*
 * Keeps the alert subscriptions of mobile banking phone numbers in memory. Each phone entry holds
 * tracked card and account items, alongside the cards and accounts the customer may contract.
 * buildEntries turns a bulk request, with optional responses, into entries and replaces the list.
 * addExistingEntries and addNewEntry append to the list, and mergeEntry uses diffTrackedItem to
 * compare an edited entry with its stored one and assign SET, MOD, DEL or UNCHANGED codes. Phone
 * lookups go through findEntry, which strips non-digits from the argument, and the contractable
 * arrays, when loaded, decide which tracked items the filter methods keep.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;

import ebank.tools.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MobilBankData {
	/**
	 * Static lookup tables keyed by business function code (SET, MOD, DEL), filled once when the
	 * class loads and shared by every instance.
	 */
	static Hashtable actionNouns = null;
	static Hashtable pendingStatuses = null;
	static Hashtable completedStatuses = null;
	
	static {
		actionNouns = new Hashtable();
		actionNouns.put("SET", "creation");
		actionNouns.put("MOD", "modification");
		actionNouns.put("DEL", "deletion");

		// Pending and completed keys differ only for MOD and DEL; SET maps to the same key in both
		// tables.
		pendingStatuses = new Hashtable();
		pendingStatuses.put("SET", "new_application");
		pendingStatuses.put("MOD", "under_modification");
		pendingStatuses.put("DEL", "under_deletion");

		completedStatuses = new Hashtable();
		completedStatuses.put("SET", "new_application");
		completedStatuses.put("MOD", "modified");
		completedStatuses.put("DEL", "deleted");
	}
	
	/*
	 * The contractable accounts and cards passed in on the load, the phone
	 * entries and the accounting keys.
	 */
	private SimpleNode[] contractableCards = null;
	/**
	 * Both arrays stay null until their setter runs; the filter methods read null as "not loaded"
	 * and then pass tracked items through unchecked instead of dropping them.
	 */
	private SimpleNode[] contractableAccounts = null;

	/**
	 * Working list of phone entries in display order; getEntry(row) indexes it directly,
	 * buildEntries replaces it wholesale, and the other mutators edit it in place.
	 */
	private Vector phoneEntries = new Vector();
	/**
	 * Each element is a String array read as branch, customer id and suffix at indexes 0 to 2.
	 */
	private Vector accountingKeys = new Vector();


	/*
	 * Card and account finders.  Both return null when the contractable
	 * cards or accounts are not loaded.
	 */
	public SimpleNode findCard(String number) {
		int i = 0;
		while (contractableCards != null && i < contractableCards.length) {
			// Linear scan; the first card whose number equals the argument wins.
			if (contractableCards[i].get("number").equals(number)) {
				return contractableCards[i];
			}
			i++;
		}
		return null;
	}

	public SimpleNode findAccount(String branch, String customerId, String suffix, String currency) {
		int i = 0;
		while (contractableAccounts != null && i < contractableAccounts.length) {
			SimpleNode account = contractableAccounts[i];
			// An account matches only when all four fields are equal, currency included.
			if (account.get("branch").equals(branch) &&
				account.get("customerId").equals(customerId) &&
				account.get("suffix").equals(suffix) &&
				account.get("currency").equals(currency)) {
				return account;
			}
			i++;
		}
		return null;
	}


	public void setContractableAccounts(SimpleNode response) {
		contractableAccounts = response.getNodeArray("contractableAccounts");
	}


	public void setContractableCards(SimpleNode response) {
		contractableCards = response.getNodeArray("contractableCards");
	}


	public void addAccountingKey(String[] accountingKey) {
		accountingKeys.addElement(accountingKey);
	}

	public boolean matchesAccountingKey(String phoneNumber) {
		// Precondition: the phone number must have an entry, since the result is used without a
		// null check; any stored key equal to the entry's three accounting fields gives true, and
		// an empty key list gives false.
		SimpleNode entry = findEntry(phoneNumber);
		for (int i = 0; i < accountingKeys.size(); i++) {
			String[] accountingKey = (String[])accountingKeys.elementAt(i);
			if (entry.getString("accountingBranch").equals(accountingKey[0]) &&
				entry.getString("accountingCustomerId").equals(accountingKey[1]) &&
				entry.getString("accountingSuffix").equals(accountingKey[2])) {

				return true;
			}
		}
		return false;
	}


	/*
	 * Convert the request to entries that can be side-by-side compared with 
	 * existing or just set directly.  Response codes, when given, are copied
	 * onto the entries and their items.
	 */
	public void buildEntries(SimpleNode[] trackedAccountsBulkRequest, SimpleNode[] responses) {

		// Built into a fresh vector so findEntry below still searches the previous list while the
		// loop runs.
		Vector newPhoneEntries = new Vector();
		for (int i = 0; i < trackedAccountsBulkRequest.length; i++) {

			SimpleNode rootRequest = trackedAccountsBulkRequest[i];
			String phoneNumber = rootRequest.getString("phoneNumber");

			SimpleNode entry = new SimpleNode();
			entry.set("phoneNumber", rootRequest.get("phoneNumber"));
			entry.set("phoneNumberCountry", rootRequest.get("countryCode"));
			entry.set("customerId", rootRequest.get("customerId"));
			entry.set("accountingBranch", rootRequest.get("sourceBranch"));
			entry.set("accountingCustomerId", rootRequest.get("sourceCustomerId"));
			entry.set("accountingSuffix", rootRequest.get("sourceSuffix"));
			entry.set("languageCode", rootRequest.get("languageCode"));
			SimpleNode existingEntry = findEntry(phoneNumber);

			//
			// If there is an existing entry then keep its function code at this level,
			// otherwise make it the one on the request at this level.
			//  
			entry.set(
				"businessFunctionCode",
				(existingEntry != null) 
					? existingEntry.get("businessFunctionCode") 
					: rootRequest.get("businessFunctionCode"));

			//
			// Load the response code.
			//
			if (responses != null) {
				// responses must run parallel to the request array: responses[i] answers
				// trackedAccountsBulkRequest[i].
				entry.setPath("responseCode", responses[i].getNodePath("responseCode"));
			}


			//
			// Process the tracked items into a common format.
			//
			int responseItemIndex = 0;
			// One counter walks the response items for cards first and then accounts, so the
			// response must list card answers before account answers, in request order, with at
			// least one item per tracked item.
			SimpleNode[] responseItems = (responses == null)
				? null
				: responses[i].getNodeArray("items");

			SimpleNode[] cards = rootRequest.getNodeArray("trackedCards");
			for (int j = 0; cards != null && j < cards.length; j++) {
				SimpleNode trackedCard = new SimpleNode();

				String minDebitAmount = cards[j].getString("minDebitAmount");
				if (minDebitAmount != null) {
					trackedCard.set("debitMinimum", minDebitAmount);
				}
				String sendUponDebit = cards[j].getString("debitNotificationFlag");
				if (sendUponDebit != null) {
					trackedCard.set("sendUponDebit", sendUponDebit);
				}

				trackedCard.set("trackedCardNumber", cards[j].get("targetCardNumber"));
				trackedCard.set("ownerName", cards[j].get("cardOwner"));

				try {
					// cardTypeText layout is a two-character type code, a separator, one flag
					// character, a separator, then free text: "AB C Gold" gives type.code "AB",
					// typeFlag.code "C" and type.text "Gold". Null text or text shorter than four
					// characters throws, the outer catch logs it, and the item keeps no type
					// fields set after the failure.
					StringTokenizer stringTokenizer = new StringTokenizer(cards[j].getString("cardTypeText")," ");
					trackedCard.setPath("type.code", cards[j].getString("cardTypeText").substring(0, 2));
					trackedCard.setPath("typeFlag.code", cards[j].getString("cardTypeText").substring(3, 4));
					trackedCard.setPath("typeCode", cards[j].getString("cardTypeText").substring(0, 2));
					trackedCard.setPath("typeFlagCode", cards[j].getString("cardTypeText").substring(3, 4));

					try {
						
						// Text of exactly four characters makes substring(5) throw, so the type
						// text falls back to the two-character code.
						trackedCard.setPath("type.text", cards[j].getString("cardTypeText").substring(5));
						
					} catch(Exception exception) {
						trackedCard.setPath("type.text", cards[j].getString("cardTypeText").substring(0, 2));
						
						Debug.log("Parsing type codes for card: " + cards[j]);
					}
					trackedCard.setPath("typeFlag.text", "");
						
                    // Flat copies of the type text and flag code, the same keys getCardItems and
                    // filterCardItems set for the list view.
                    trackedCard.set("type",trackedCard.getPath("type.text"));
                    trackedCard.set("flag",trackedCard.getPath("typeFlag.code"));

							
				} catch (Exception e) {
					Debug.log("Parsing type codes for card: " + cards[j]);
					
				}

				trackedCard.set("trackedItemType", "CARD");
				if (responseItems != null) {
					trackedCard.setPath("responseCode", responseItems[responseItemIndex].getNodePath("responseCode"));
					responseItemIndex++;
				}

				//
				// Use the leg's function code if available.
				//
				if (cards[j].getString("businessFunctionCode") != null) {
					trackedCard.set("businessFunctionCode", cards[j].getString("businessFunctionCode"));
				}
				//
				// Carry over the leg's function code.
				//
				if (cards[j].getString("functionCode") != null) {
					trackedCard.set("functionCode", cards[j].getString("functionCode"));
				}

				entry.add("trackedItems", trackedCard);
			}

			// Accounts come after all cards, which fixes both the order of trackedItems and the
			// order response items are consumed in.
			SimpleNode[] accounts = rootRequest.getNodeArray("trackedAccounts");
			for (int j = 0; accounts != null && j < accounts.length; j++) {
				SimpleNode trackedAccount = new SimpleNode();

				// Each optional field is copied only when present, so a missing flag or minimum
				// stays absent on the item; diffTrackedItem counts present versus absent minimums
				// as a change.
				String balanceNotificationFlag = accounts[j].getString("balanceNotificationFlag");
				if (balanceNotificationFlag != null) {
					trackedAccount.set("sendBalance", balanceNotificationFlag);
				}
				String minCreditAmount = accounts[j].getString("minCreditAmount");
				if (minCreditAmount != null) {
					trackedAccount.set("creditMinimum", minCreditAmount);
				}
				String sendUponCredit = accounts[j].getString("creditNotificationFlag");
				if (sendUponCredit != null) {
					trackedAccount.set("sendUponCredit", sendUponCredit);
				}
				String minDebitAmount = accounts[j].getString("minDebitAmount");
				if (minDebitAmount != null) {
					trackedAccount.set("debitMinimum", minDebitAmount);
				}
				String sendUponDebit = accounts[j].getString("debitNotificationFlag");
				if (sendUponDebit != null) {
					trackedAccount.set("sendUponDebit", sendUponDebit);
				}
				String targetSuffix = accounts[j].getString("targetSuffix");
				if (targetSuffix != null) {
					trackedAccount.set("trackedSuffix", targetSuffix);
				}
				String targetCustomerId = accounts[j].getString("targetCustomerId");

				if (targetCustomerId != null) {
					trackedAccount.set("trackedCustomerId", targetCustomerId);
				}
				String targetBranch = accounts[j].getString("targetBranch");
				if (targetBranch != null) {
					trackedAccount.set("trackedBranch", targetBranch);
				}
				String targetCurrency = accounts[j].getString("targetCurrency");

				if (targetCurrency != null) {
					trackedAccount.set("trackedCurrency", targetCurrency);
				}
				trackedAccount.set("trackedItemType", "ACCOUNT");

				if (responseItems != null) {
					trackedAccount.setPath("responseCode", responseItems[responseItemIndex].getNodePath("responseCode"));
					responseItemIndex++;
				}

				//
				// Use the leg's function code if available.
				//
				if (accounts[j].getString("businessFunctionCode") != null) {
					trackedAccount.set("businessFunctionCode", accounts[j].getString("businessFunctionCode"));
				}
				//
				// Carry over the leg's function code.
				//
				if (accounts[j].getString("functionCode") != null) {
					trackedAccount.set("functionCode", accounts[j].getString("functionCode"));
				}

				entry.add("trackedItems", trackedAccount);
			}

			newPhoneEntries.addElement(entry);
		}
		// The whole list is replaced; entries added earlier through addNewEntry or
		// addExistingEntries are dropped.
		phoneEntries = newPhoneEntries;
	}

	/*
	 * Add all existing entries that have tracked items, skipping phone
	 * numbers that start with "60".
	 */
	public void addExistingEntries(SimpleNode root) {
		SimpleNode[] entries = root.getNodeArray("data");
		for (int i = 0; entries != null && i < entries.length; i++) {
			// Numbers starting with "60" are skipped, and so are entries without tracked items.
			if (!entries[i].getString("phoneNumber").startsWith("60")) {
				SimpleNode[] trackedItems = entries[i].getNodeArray("trackedItems");
				if (trackedItems != null && trackedItems.length > 0) {
					// Marked so that mergeEntry and removeEntry, reading it through getBoolean,
					// can tell stored entries from ones added by addNewEntry.
					entries[i].set("isExist", "true");
					// Appended without a duplicate check; findEntry returns the first entry for a
					// number.
					phoneEntries.addElement(entries[i]);
				}
			}
		}
	}


	/*
	 * Update the new entry on a phone comparing items to an existing one.
	 */
	public void mergeEntry(SimpleNode entry, SimpleNode existingEntry) {
		// Set when any item diff, the language or the accounting key differs; only then does the
		// entry-level code become MOD, otherwise the entry keeps the code it already had.
		boolean isAltered = false;

		// A compared entry not flagged as stored, such as one from addNewEntry, stays a creation
		// and its items are left untouched.
		if (!existingEntry.getBoolean("isExist")) {
			entry.set("businessFunctionCode", "SET");
		} else {
			SimpleNode[] trackedItems = entry.getNodeArray("trackedItems");
			// Items are removed and re-added one by one in their original order, each now carrying
			// its diff code.
			entry.remove("trackedItems");

			for (int i = 0; trackedItems != null && i < trackedItems.length; i++) {
				SimpleNode trackedItem = trackedItems[i];

				String diffBusinessFunctionCode = diffTrackedItem(trackedItem, existingEntry);

				// null from diffTrackedItem means no difference, like UNCHANGED; any other code,
				// including an existing item's stored code passed back by diffTrackedItem, marks
				// the entry altered.
				if (diffBusinessFunctionCode == null || "UNCHANGED".equals(diffBusinessFunctionCode)) {
					trackedItem.set("businessFunctionCode", "UNCHANGED");
				} else {
					trackedItem.set("businessFunctionCode", diffBusinessFunctionCode);
					isAltered = true;
				}
				entry.addPath("trackedItems", trackedItem);
			}

			// Precondition: the new entry carries languageCode and the three accounting fields,
			// since equals is called on its values.
			if (!entry.getString("languageCode").equals(existingEntry.getString("languageCode"))) {
				isAltered = true;
			}
			if (
				!entry.getString("accountingBranch").equals(existingEntry.getString("accountingBranch")) ||
				!entry.getString("accountingCustomerId").equals(existingEntry.getString("accountingCustomerId")) ||
				!entry.getString("accountingSuffix").equals(existingEntry.getString("accountingSuffix"))) {
				isAltered = true;
			}

			if (isAltered) {
				entry.set("businessFunctionCode", "MOD");
			}
		}

		// The flag and the preference and recourse fields come from the stored entry so they
		// survive the replacement below.
		entry.setBoolean("isExist", existingEntry.getBoolean("isExist"));
		entry.set("preferenceEndDate", existingEntry.get("preferenceEndDate"));
		entry.set("preferencePercentage", existingEntry.get("preferencePercentage"));
		entry.set("recourseStartingDate", existingEntry.get("recourseStartingDate"));


		int i = 0;
		// The phone number must already be in the list: with no match, i ends at the list size and
		// removeElementAt throws.
		while (i < phoneEntries.size()) {
			SimpleNode phoneEntry = (SimpleNode) phoneEntries.elementAt(i);
			if (entry.getString("phoneNumber").equals(phoneEntry.getString("phoneNumber"))) {
				break;
			}
			i++;
		}
		// Removing and inserting at the same index keeps the entry on the same row for getEntry.
		phoneEntries.removeElementAt(i);
		phoneEntries.insertElementAt(entry, i);
	}


	/*
	 * Compare a tracked item with the matching item of the existing entry and
	 * return the business function it requires: SET, MOD or DEL.  When nothing
	 * changed, null or the existing item's function code is returned.
	 */
	private String diffTrackedItem(SimpleNode item, SimpleNode existing) {
		// Set once an existing item with the same identity is found: a card by its number, an
		// account by suffix, customer id and branch.
		SimpleNode existingItemOfSameType = null;
		SimpleNode[] existingItems = existing.getNodeArray("trackedItems");

		//
		// Try to identify a card by comparing trackedCardNumber's
		//
		if ("CARD".equals(item.getString("trackedItemType"))) {
			for (int i = 0; existingItems != null && i < existingItems.length; i++) {
				SimpleNode existingItem = existingItems[i];
				if ("CARD".equals(existingItem.getString("trackedItemType"))) {

					if (existingItem.getString("trackedCardNumber").equals(item.getString("trackedCardNumber"))) {
						existingItemOfSameType = existingItem;

						// Card outcome by debit alert, existing then new: on/on compares
						// debitMinimum (both absent or equal gives null, otherwise MOD), off/on
						// gives SET, on/off gives DEL, and off/off carries on with the loop.
						if (existingItem.getBoolean("sendUponDebit") && item.getBoolean("sendUponDebit")) {
							//
							// no change or mod
							//
							if (existingItem.get("debitMinimum") == null &&
								item.get("debitMinimum") == null) {
								return null;
							} 
							else if (existingItem.get("debitMinimum") != null &&
								item.get("debitMinimum") != null &&
								existingItem.get("debitMinimum").equals(item.get("debitMinimum"))) {
								return null;
							} else {
								return "MOD";
							}
						} else if (item.getBoolean("sendUponDebit")) {
							return "SET";
						} else if (!item.getBoolean("sendUponDebit") && existingItem.getBoolean("sendUponDebit")) {
							return "DEL";
						}
					}
				}
			}

			// Reached when no card case above returned: an unmatched card with the debit alert on
			// is a creation, a matched card with both alerts off returns that item's stored code,
			// and an unmatched card without the alert gives null.
			if(existingItemOfSameType == null && item.getBoolean("sendUponDebit")) {
                return "SET";
        } else if(existingItemOfSameType != null) {
                return existingItemOfSameType.getString("businessFunctionCode");
        } else {
                return null;
        }
		}

		//
		// Else try to identify an account by comparing suffix, customerId 
		// and branch.
		//
		for (int i = 0; existingItems != null && i < existingItems.length; i++) {
			SimpleNode existingItem = existingItems[i];

			if (item.getString("trackedSuffix").equals(existingItem.getString("trackedSuffix"))) {
				if (item.getString("trackedCustomerId").equals(existingItem.getString("trackedCustomerId"))) {
					if (item.getString("trackedBranch").equals(existingItem.getString("trackedBranch"))) {
						existingItemOfSameType = existingItem;

						//
						// True if there is a difference in alerts.
						//
						boolean comparison = false;
						// XOR flags any alert switched on or off. Example: existing credit on, new
						// credit off, debit off on both sides; comparison becomes true, and as the
						// new item has neither debit nor credit alert the result is DEL.
						if (item.getBoolean("sendUponCredit") ^ existingItem.getBoolean("sendUponCredit")) {
							comparison = true;
						}
						if (item.getBoolean("sendUponDebit") ^ existingItem.getBoolean("sendUponDebit")) {
							comparison = true;
						}
						if (item.getBoolean("sendBalance") ^ existingItem.getBoolean("sendBalance")) {
							comparison = true;
						}

						//
						// True if both are false (no alert).  This condition indicates a deletion
						// if there are previous alerts.
						//
						if (!item.getBoolean("sendUponDebit") && !item.getBoolean("sendUponCredit")) {
							if (comparison) {
								return "DEL";
							}
						}

						//
						// If the alert is not changed then check if there is a change on
						// at least one of the limits
						//
						if (!comparison) {
							// With alerts unchanged, a changed minimum or a minimum present on one
							// side only counts as a change; existing creditMinimum "100" against a
							// new "200" gives MOD.
							if (existingItem.get("debitMinimum") != null &&
								item.get("debitMinimum") != null &&
								!existingItem.getString("debitMinimum").equals(item.getString("debitMinimum"))) {
								comparison = true;
							}
							if (existingItem.get("debitMinimum") != null && item.get("debitMinimum") == null ||
								existingItem.get("debitMinimum") == null && item.get("debitMinimum") != null) {
								comparison = true;
							}
							if (existingItem.get("creditMinimum") != null &&
								item.get("creditMinimum") != null &&
								!existingItem.getString("creditMinimum").equals(item.getString("creditMinimum"))) {
								comparison = true;
							}
							if (existingItem.get("creditMinimum") != null && item.get("creditMinimum") == null ||
								existingItem.get("creditMinimum") == null && item.get("creditMinimum") != null) {
								comparison = true;
							}
						}
						//
						// Has the alert or some limit changed
						//
						if (comparison) {
							return "MOD";
						} else if (existingItemOfSameType != null) {
							// Nothing changed, so the stored item's own code is returned, which
							// may be null.
							return existingItemOfSameType.getString("businessFunctionCode");
						}
					}
				}
			}
		}

		// No existing account matched: a new item with a credit or debit alert is a creation,
		// while a balance-only or alert-free item gives null.
		if (existingItemOfSameType == null) {
			if (item.getBoolean("sendUponCredit") || item.getBoolean("sendUponDebit")) {
				return "SET";
			}
		} else {
			return "DEL";
		}
		return null;
	}


	/*
	 * Find an entry based on its phone number alone.  Non-digits are stripped
	 * from the given phone number before comparing.
	 */
	public SimpleNode findEntry(String phoneNumber) {
		// Only the argument is stripped; stored numbers are compared as they are, so they match
		// only when already digits-only.
		phoneNumber = digitsOnly(phoneNumber);
		for (Enumeration e = phoneEntries.elements(); e.hasMoreElements();) {
			SimpleNode entry = (SimpleNode) e.nextElement();
			if (phoneNumber.equals(entry.getString("phoneNumber"))) {
				return entry;
			}
		}
		return null;
	}


	/**
	 * Each of the nine asterisks takes the next character of the number; the other characters are
	 * copied as separators, and characters beyond the ninth are dropped.
	 */
	private static final String maskString = "**/***-**-**";

	public static String maskPhoneNumber(String phoneNumber) {
		// Null or fewer than nine characters gives an empty string.
		if (phoneNumber == null || phoneNumber.length() < 9) {
			return "";
		}

		StringBuffer maskedPhoneNumber = new StringBuffer();
		int k = 0;
		// Example: "123456789" becomes "12/345-67-89".
		for (int i = 0; i < maskString.length(); i++) {
			if (maskString.charAt(i) == '*') {
				maskedPhoneNumber.append(phoneNumber.charAt(k));
				k++;
			} else {
				maskedPhoneNumber.append(maskString.charAt(i));
			}
		}
		return maskedPhoneNumber.toString();
	}

    /*
	 * Build a string containing only the digits from one 
	 * that may contain non-digits.
	 */
	public static String digitsOnly(String bigString) {
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < bigString.length(); i++) {
			char digit = bigString.charAt(i);
			// Character.isDigit also accepts non-ASCII Unicode digits; "+36 (1) 234" gives
			// "361234".
			if (Character.isDigit(digit)) {
				digits.append(digit);
			}
		}
		return digits.toString();
	}

	/*	
	 * Build a list view row: masked phone number, account alert flag,
	 * card alert flag and function code.
	 */
	public static Object[] buildSummaryRow(SimpleNode entry) {
		Object[] values = new Object[4];
		values[0] = maskPhoneNumber(entry.getString("phoneNumber"));
		// Both flags start at "0" and turn "1" once any item qualifies: an account with a debit or
		// credit alert sets column 1 and a card with a debit alert sets column 2, while
		// balance-only account alerts set neither.
		values[1] = "0";
		values[2] = "0";

		SimpleNode[] trackedItems = entry.getNodeArray("trackedItems");
		for (int i = 0; trackedItems != null && i < trackedItems.length; i++) {
			String type = trackedItems[i].getString("trackedItemType");

			if ("ACCOUNT".equals(type) &&
				(trackedItems[i].getBoolean("sendUponDebit")||
				 trackedItems[i].getBoolean("sendUponCredit"))) {

				values[1] = "1";
			} else if ("CARD".equals(type) && trackedItems[i].getBoolean("sendUponDebit")) {
				values[2] = "1";
			}
		}
		// A missing function code shows as an empty string.
		values[3] = (entry.get("businessFunctionCode") == null)
			? ""
			: entry.get("businessFunctionCode");
		return values;
	}


	/*
	 * Check to see if there is a response code not ending in "00"
	 * and use this to decide if it is a global accept or decline.
	 */
	public String evaluateResponse(SimpleNode entry) {
		boolean isDeclined = false;
		// Row 0 holds the entry-level code, the rest one per item; any non-null code not ending in
		// "00" declines the whole entry, so "0100" passes and "0105" declines, and an entry
		// without a response code gives a null table and thus "accepted".
		String[][] responseTable = getResponseTable(entry);
		for (int i = 0; responseTable != null && i < responseTable.length; i++) {
			if (responseTable[i][0] != null && !responseTable[i][0].endsWith("00")) {
				isDeclined = true;
				break;
			}
		}
		if (isDeclined) {
			return "declined";
		}
		return "accepted";
	}


	/*
	 * Map the business function code to a status key.
	 */
	public static String getCompletedStatus(SimpleNode entry) {
		// Codes outside SET, MOD and DEL, such as UNCHANGED, give null.
		return (String) completedStatuses.get(entry.get("businessFunctionCode"));
	}

	public static String getPendingStatus(SimpleNode entry) {
		return (String) pendingStatuses.get(entry.get("businessFunctionCode"));
	}


	public void addNewEntry(SimpleNode entry) {
		// Marked as not stored so mergeEntry treats it as a creation and removeEntry drops it
		// outright; appended without a duplicate check.
		entry.set("businessFunctionCode", "SET");
		entry.set("isExist", "false");
		phoneEntries.addElement(entry);
	}


	/*
	 * If the entry is new then remove it, otherwise mark it and its items
	 * for deletion.
	 */
	public void removeEntry(String phoneNumber) {
		phoneNumber = digitsOnly(phoneNumber);
		int idx = -1;
		for (int i = 0; i < phoneEntries.size(); i++) {
			SimpleNode phoneEntry = (SimpleNode) phoneEntries.elementAt(i);
			if (phoneNumber.equals(phoneEntry.getString("phoneNumber"))) {
				// Only the first entry with the number is handled, and a number with no entry
				// leaves the list unchanged.
				if (!phoneEntry.getBoolean("isExist")) {
					idx = i;
					break;
				} else {
					phoneEntry.set("businessFunctionCode", "DEL");
					SimpleNode[] trackedItems = phoneEntry.getNodeArray("trackedItems");
					for (int j = 0; trackedItems != null && j < trackedItems.length; j++) {
						trackedItems[j].set("businessFunctionCode", "DEL");
						// Each marked item is written back into the entry's trackedItems by its
						// index.
						phoneEntry.setPath("trackedItems["+j+"]", trackedItems[j]);
					}
					break;
				}
			}
		}
		if (idx >= 0) {
			phoneEntries.removeElementAt(idx);
		}
	}


	public SimpleNode[] getEntries() {
		// A new array each call, but it holds the same entry nodes, so edits to them change the
		// listed entries.
		SimpleNode[] phoneEntriesArray = new SimpleNode[phoneEntries.size()];
		for (int i = 0; i < phoneEntries.size(); i++) {
			phoneEntriesArray[i] = (SimpleNode) phoneEntries.elementAt(i);
		}
		return phoneEntriesArray;
	}

	public SimpleNode getEntry(int row) {
		// row is a list index; a row outside the list makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException.
		return (SimpleNode) phoneEntries.elementAt(row);
	}


	public SimpleNode[] getContractableCards() {
		return contractableCards;
	}

	public SimpleNode[] getContractableAccounts() {
		return contractableAccounts;
	}


	public static String formatAccountKey(String branch, String customerId, String suffix, String currency) {
		// Example: "01", "123456", "001", "EUR" gives "01-123456-001 EUR".
		return branch + '-' + customerId + '-' + suffix + ' ' + currency;
	}


	public static String getLeadingCode(String key) {
		// Both helpers expect a key of at least two characters: "ABxyz" splits into "AB" and
		// "xyz".
		return key.substring(0, 2);
	}

	public static String getTrailingPart(String key) {
		return key.substring(2);
	}


	public Vector getCardItems(SimpleNode entry) {
		Vector combinedItems = new Vector();
		// The result lists tracked cards kept by filterCardItems first, then a placeholder for
		// each contractable card not yet tracked.
		Vector matches = filterCardItems(entry);
		for (int i = 0; i < matches.size(); i++) {
			combinedItems.addElement(matches.elementAt(i));
		}

		for (int i = 0; contractableCards != null && i < contractableCards.length; i++) {
			SimpleNode contractableCard = contractableCards[i];

			boolean isMatch = false;
			for (int j = 0; j < matches.size(); j++) {
				SimpleNode existingTrackedItem = (SimpleNode) matches.elementAt(j);
				// Contractable cards are matched to tracked items by card number alone.
				if (contractableCards[i].get("number").equals(existingTrackedItem.get("trackedCardNumber"))) {
					isMatch = true;
					break;
				}
			}
			if (!isMatch) {
				SimpleNode newTrackedItem = new SimpleNode();
				newTrackedItem.set("trackedCardNumber", contractableCard.get("number"));
				newTrackedItem.set("type", contractableCard.getPath("type.text"));
				newTrackedItem.set("flag", contractableCard.getPath("typeFlag.code"));
				newTrackedItem.set("typeCode", contractableCard.getPath("type.code"));
				newTrackedItem.set("typeFlagCode", contractableCard.getPath("typeFlag.code"));
				newTrackedItem.set("ownerName", contractableCard.get("ownerName"));
				// Placeholders start with debitMinimum 0 and have no trackedItemType or alert
				// flags set.
				newTrackedItem.setInt("debitMinimum", 0);

				combinedItems.addElement(newTrackedItem);
			}
		}
		return combinedItems;
	}

	//
	// If the contractableAccounts list is not null then the tracked items are filtered
	// against it and the accounts not yet tracked are added.  Otherwise the tracked
	// items are just returned.
	//
	public Vector getAccountItems(SimpleNode entry) {
		Vector combinedItems = new Vector();
		Vector matches = filterAccountItems(entry);
		for (int i = 0; i < matches.size(); i++) {
			combinedItems.addElement(matches.elementAt(i));
		}

		for (int i = 0; contractableAccounts != null && i < contractableAccounts.length; i++) {
			SimpleNode contractableAccount = contractableAccounts[i];

			boolean isMatch = false;
			for (int j = 0; j < matches.size(); j++) {
				SimpleNode existingTrackedItem = (SimpleNode) matches.elementAt(j);
				// Matched on branch, customer id, suffix and currency, the same four fields
				// findAccount uses.
				if (
					contractableAccount.getString("branch").equals(existingTrackedItem.getString("trackedBranch")) &&
					contractableAccount.getString("customerId").equals(existingTrackedItem.getString("trackedCustomerId")) &&
					contractableAccount.getString("suffix").equals(existingTrackedItem.getString("trackedSuffix")) &&
					contractableAccount.getString("currency").equals(existingTrackedItem.getString("trackedCurrency"))) {

					isMatch = true;
					break;
				}
			}
			if (!isMatch) {
				SimpleNode newTrackedItem = new SimpleNode();
				newTrackedItem.set("trackedBranch", contractableAccount.get("branch"));
				newTrackedItem.set("trackedCustomerId", contractableAccount.get("customerId"));
				newTrackedItem.set("trackedSuffix", contractableAccount.get("suffix"));
				newTrackedItem.set("trackedCurrency", contractableAccount.get("currency"));
				// Placeholders start with both minimums at 0 and have no trackedItemType or alert
				// flags set.
				newTrackedItem.setInt("creditMinimum", 0);
				newTrackedItem.setInt("debitMinimum", 0);

				combinedItems.addElement(newTrackedItem);
			}
		}
		return combinedItems;
	}


	public  Vector filterAccountItems(SimpleNode entry) {

		Vector items = new Vector();
		SimpleNode[] trackedAccounts = entry.getNodePathArray("trackedItems");
		for (int i = 0; trackedAccounts != null && i < trackedAccounts.length; i++) {	

			SimpleNode trackedItem = trackedAccounts[i];
			// Non-account items are dropped; with contractable accounts loaded, tracked accounts
			// absent from that list are dropped too.
			if ("ACCOUNT".equals(trackedItem.getString("trackedItemType"))) {
				if (contractableAccounts == null) {
					items.addElement(trackedItem);
				} else {
					SimpleNode contractableAccount = findAccount(
						trackedItem.getString("trackedBranch"), 
						trackedItem.getString("trackedCustomerId"), 
						trackedItem.getString("trackedSuffix"), 
						trackedItem.getString("trackedCurrency"));

					if (contractableAccount != null) {
						items.addElement(trackedItem); 
					}
				}
			}
		}
		return items;
	}


	public Vector filterCardItems(SimpleNode entry) {
		Vector items = new Vector();
		SimpleNode[] trackedCards = entry.getNodeArray("trackedItems");
		for (int i = 0; trackedCards != null && i < trackedCards.length; i++) {	

			SimpleNode trackedItem = trackedCards[i];
			if ("CARD".equals(trackedItem.getString("trackedItemType"))) {
				if (contractableCards == null) {
					items.addElement(trackedItem);
				} else {
					SimpleNode contractableCard 
						= findCard(trackedItem.getString("trackedCardNumber"));

					if (contractableCard != null) {
						// Kept items are updated in place with the contractable card's owner and
						// type fields, so the entry's own items change as a side effect.
						trackedItem.set("ownerName", contractableCard.get("ownerName"));
						trackedItem.set("typeCode", contractableCard.getPath("type.code"));
						trackedItem.set("typeFlagCode", contractableCard.getPath("typeFlag.code"));
						trackedItem.set("type", contractableCard.getPath("type.text"));
						trackedItem.set("flag", contractableCard.getPath("typeFlag.code"));
						items.addElement(trackedItem);
					}
				}
			}
		}
		return items;
	}


	public String[][] getResponseTable(SimpleNode entry) {

		// An entry without a response code yields null rather than an empty table.
		if (entry.get("responseCode") == null) {
			return (String[][]) null;
		}
		SimpleNode[] trackedItems = entry.getNodeArray("trackedItems");

		// One row for the entry plus one per tracked item, each holding code and text, so an entry
		// with two items gives three rows; items without a response code leave null cells, which
		// the accept checks skip.
		String[][] responseTable = new String[1 + (trackedItems == null ? 0 : trackedItems.length)][2];
		responseTable[0][0] = entry.getStringPath("responseCode.code");
		responseTable[0][1] = entry.getStringPath("responseCode.text");
		for (int i = 0; trackedItems != null && i < trackedItems.length; i++) {
			responseTable[i + 1][0] = trackedItems[i].getStringPath("responseCode.code");
			responseTable[i + 1][1] = trackedItems[i].getStringPath("responseCode.text");
		}
		return responseTable;
	}

	public boolean hasDeclinedResponse() {
		// Applies the evaluateResponse rule to every entry and returns true at the first code not
		// ending in "00".
		for (Enumeration e = phoneEntries.elements(); e.hasMoreElements();) {
			SimpleNode entry = (SimpleNode) e.nextElement();
			String[][] responseTable = getResponseTable(entry);
			for (int i = 0; responseTable != null && i < responseTable.length; i++) {
				if (responseTable[i][0] != null && !responseTable[i][0].endsWith("00")) {
					return true;
				}
			}
		}
		return false; 
	}

}
