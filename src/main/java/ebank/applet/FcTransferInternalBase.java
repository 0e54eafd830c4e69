/*
 * Keeps the account list of a transfer function and turns it into choice items, an account-type
 * lookup, a selected second account and a status subtitle. loadAccounts and loadAccountTypes must
 * run before the methods that read their results, such as getAccountType, fillChoiceWithAccounts
 * and selectAccount2.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;

import ebank.applet.exceptions.NoSuchAccountTypeException;
import ebank.tools.Debug;

import java.util.Hashtable;

public abstract class FcTransferInternalBase extends BaseFcTransferTransactionFunction {

	SimpleNode[] accounts = null;
	SimpleNode[] filteredAccounts = null;
	Hashtable formattedAccounts = new Hashtable();

    /**
     * Maps account number to account type; filled by loadAccountTypes, where a repeated number
     * keeps the last type read.
     */
    private Hashtable accountTypes = new Hashtable();

	SimpleNode selectedAccount2 = null;
	
    /**
     * Throws NoSuchAccountTypeException for a number that was not loaded, so callers never get
     * null back.
     */
    public String getAccountType(String accountNumber) throws NoSuchAccountTypeException {
	    if (accountTypes.get(accountNumber) == null) {
	        throw new NoSuchAccountTypeException("No type for this account!");
	    }
		return accountTypes.get(accountNumber).toString();
	}

	/**
	 * Hashtable rejects null keys and values, so an account whose number or type reads as null
	 * stops the load with NullPointerException.
	 */
	public void loadAccountTypes(SimpleNode accountNumbers) {
		SimpleNode[] accounts = accountNumbers.getNodeArray("accounts");
		
		for (int i = 0; i < accounts.length; i++) {
			String accountNumber = accounts[i].getStringPath("accountNumber");
			String accountType = accounts[i].getStringPath("accountType");
			accountTypes.put(accountNumber, accountType);
		}
		Debug.verbose("Account number types: " + accountTypes);
	}

	/**
	 * Booked transfers with itemStatus STORE or WAITV get the waiting text and other booked ones
	 * the automatic text; unbooked ones get the signed text when signed, else the stored text.
	 */
	public String getSubtitle(SimpleNode summaryNode, SimpleNode transfer){
		String subtitle = null;
		if (summaryNode.getBoolean("booked")) {
			if (transfer.exists("itemStatus")) {
				String status = transfer.getString("itemStatus");
				
				if (status.equals("STORE") || status.equals("WAITV")) {
					return resources.getString("FcTransferInternal.lb.subtitle.waiting");
				}
			}
			subtitle =  resources.getString("FcTransferInternal.lb.subtitle.automatic");
		} else if (summaryNode.getBoolean("signed")) {
			subtitle = resources.getString("common.lb.subtitle.signed");
		} else if (summaryNode.getBoolean("stored")) {
			subtitle = resources.getString("common.lb.subtitle.stored");
		}  else {
			subtitle = resources.getString("common.lb.subtitle.stored");
		}
		
		return subtitle;
	}

	/**
	 * Writes a formatted label into each account node under "formated" even when choice is null,
	 * and adds label/number pairs to the choice after clearing it.
	 */
	public void fillChoiceWithAccounts(IChoice choice, String accountType) {
        SimpleNode[] accounts = getAccounts();
        if(accounts != null) {
	        if (choice != null) {
	        	choice.clear();
	        }
	        
	        for(int i = 0; i < accounts.length; i++) {
	            SimpleNode account = accounts[i];
	            account.set("formated", formatAccountNumber(account.getString("branch"), account.getString("customerId"), account.getString("suffix"), account.getString("currency"), account.getString("accountName")));
	            if(choice != null) {
	            	choice.addItem(account.getString("formated"), account.getString("accountNumber"));
	            }
	        }
        } else {
    	    Debug.log("No accounts to process for this function.");
        }
    }

    @Override
    public void fillAccountChoice(IChoice choice, String accountType) {
    	setUsesAccountActions(true);
    	SimpleNode[] accounts = getAccountsWithActions();
    	if(accounts != null) {
            if (choice != null) {
            	choice.clear();
            }
            
            for(int i = 0; i < accounts.length; i++) {
            	if (accountType == null || accounts[i].getBooleanPath("enabledActions." + accountType)) {
	                SimpleNode account = accounts[i].getNode("account");
	                account.set("formated", formatAccountNumber(account.getString("branch"), account.getString("customerId"), account.getString("suffix"), account.getString("currency"), account.getString("accountName")));
	                if(choice != null) {
	                	choice.addItem(account.getString("formated"), account.getString("accountNumber"));
	                }
            	}
            }
    	} else {
    	    Debug.log("No accounts to process for this function.");
    	}
    }
    
    public SimpleNode[] getAccounts() {
		return accounts;
	}

	/**
	 * Rebuilds accountNumber on each node as branch + customerId + suffix, e.g. "12", "345" and
	 * "6" give "123456", the form selectAccount2 compares against.
	 */
	public void loadAccounts(SimpleNode accounts) {
		this.accounts = accounts.getNodeArray("accounts");
		if(this.accounts != null) {
			for (int i = 0; i < this.accounts.length; i++) {
				this.accounts[i].set("accountNumber", this.accounts[i].getString("branch") + this.accounts[i].getString("customerId") + this.accounts[i].getString("suffix"));
			}
		}
	}

	/**
	 * Clears the selection first, so a null or unmatched number leaves none; the first account
	 * with an equal number wins. accounts must already be loaded, since the loop reads its length.
	 */
	public void selectAccount2(String accountNumber) {
        selectedAccount2 = null;
        if(accountNumber == null)
        	return;
		for (int i = 0; i < accounts.length; i++) {
			if(accounts[i].getStringPath("accountNumber").equals(accountNumber)) {
				selectedAccount2 = accounts[i];
				return;
			}
		}
	}

	public SimpleNode getSelectedAccount2() {
		return selectedAccount2;
	}
	
}
