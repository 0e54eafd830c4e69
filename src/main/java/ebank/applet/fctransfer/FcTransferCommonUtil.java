/*
 * Static helpers shared by the foreign currency transfer pages: they slice and format account
 * numbers by a one-letter format code, copy values from UI controls into a SimpleNode under fixed
 * keys, and map a transfer's status fields to a processing-mode string. The account helpers read
 * character positions straight from the string, so callers must pass input of the expected length.
 * The three processing-mode methods first check the same two status fields, and all of them fall
 * back to getProcessingMode, whose decision table the other two override only for stored items
 * with funds and no fax confirmation.
 */
package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

/**
 * This class contains common utility methods
 * for Foreign Currency Transfer concept services.
 * 
 */
public class FcTransferCommonUtil implements FcTransferConst 
{
	/**
	 * Returns characters 4 and 5 of the number as given, without removing dashes; for example
	 * "ABCDEFGH" gives "EF". Input shorter than six characters throws.
	 */
	public static String getBranchCode(String accountNumber) 
	{
		return accountNumber.substring(4,6);
	}
  
	public static String getBankCode(String accountNumber) 
	{
		// The slice of positions 4 to 6 is taken after removeDelimiters has been applied with "-",
		// unlike getBranchCode, which slices the raw string.
		return StringUtils.removeDelimiters(accountNumber,"-").substring(4,7);
	}
    
	public static String getAccountPrefix(String accountNumber) 
	{
		// Null or one-character input yields null rather than throwing.
		if(accountNumber == null || accountNumber.length() < 2) 
			return null;
		return accountNumber.substring(0,2);
	}
    
	/**
	 * Only lengths 8 and 11 pass, and an 11-character value ending in xxx in any letter case is
	 * rejected. With validateMainBranch set, positions 4 and 5 (via getBranchCode) must also equal
	 * branchCode, ignoring case. A null accountNumber throws.
	 */
	public static boolean isValidAccountNumber(String accountNumber, String branchCode , boolean validateMainBranch)  
	{
		int length = accountNumber.length();
		if(length != 8 && length != 11)
			return false;
		if(length == 11 && accountNumber.toLowerCase().endsWith("xxx"))
			return false;
		if(validateMainBranch && !getBranchCode(accountNumber).equalsIgnoreCase(branchCode)) 
			return false;
		return true;
	}
    
	public static boolean isExternalAccount(String accountNumber) 
	{
		// Returns true for any value that does not start with the fixed prefix; the comparison is
		// made on the upper-cased input, and a null argument throws.
		return !accountNumber.toUpperCase().startsWith("EXBHHUHB");
	}
    
	/**
	 * Format F returns the input unchanged, and any other code, including null, returns null.
	 */
	public static String formatAccount(String accountNumberFormat, String accountNumber) 
	{
		Debug.debug("before formatting: " + accountNumber);
		Debug.debug("accountFormat: " + accountNumberFormat);
		// Format C needs at least 13 characters and splits them 4-6-3, so "1234567890123" becomes
		// "1234-567890-123"; any characters past the 13th are dropped.
		if("C".equals(accountNumberFormat)) 
			return accountNumber.substring(0,4)+"-"+accountNumber.substring(4,10)+"-"+accountNumber.substring(10,13);
		else if("G".equals(accountNumberFormat)) 
		{
			// Format G returns values longer than 24 unchanged. Exactly 16 characters give two
			// groups of 8, and exactly 24 give three. Any other length makes a substring call
			// throw, and the catch then returns the input unformatted; a 20-character value is one
			// example.
			if(accountNumber.length() > 24) 
				return accountNumber;
			try 
			{
				return accountNumber.substring(0,8)+"-"+accountNumber.substring(8,16)+
						(accountNumber.length()>16?"-"+accountNumber.substring(16,24):"");
			} 
			catch(Exception e) 
			{
				return accountNumber;
			}
		} 
		else if("I".equals(accountNumberFormat)) 
		{
			StringBuffer formattedAccountNumber = new StringBuffer("");
			// The integer division happens before the Float wrapping, so this is the length
			// divided by four, rounded down.
			int numOfChunks = new Float(accountNumber.length()/4).intValue();
			for (int i=1; i<=numOfChunks;i++)
			{
				formattedAccountNumber.append(accountNumber.substring((i-1)*4,i*4));
				formattedAccountNumber.append("-");
			}
			if(accountNumber.length() - numOfChunks*4 > 0) 
				formattedAccountNumber.append(accountNumber.substring(numOfChunks*4,accountNumber.length()));
			String result = formattedAccountNumber.toString();
			if(result.endsWith("-")) 
				result = result.substring(0,result.length()-1);
			return result;
		} 
		else if("F".equals(accountNumberFormat)) 
			return accountNumber;
		else 
			return null;
	}
    
	public static String formatBeneficiaryAccount(SimpleNode transfer) 
	{
		return formatAccount(transfer.getString("beneficiaryAccountFormat"),transfer.getString("beneficiaryAccount"));
	}
    
	public static String getCreditAmountCurrency(SimpleNode detail) 
	{
		// A missing key gives an empty string.
		if(detail.exists("creditAmountCurrency")) 
			return detail.getString("creditAmountCurrency");
		else 
			return "";
	}
    
	public static void setAmountFromField(SimpleNode simpleNode, ITextField field) 
	{
		simpleNode.set("amount",UIUtils.getFieldText(field));
	}
    
	public static void setFormattedField(SimpleNode simpleNode, String name, ITextField field, String type) 
	{
		setFormattedValue(simpleNode,name,field.getValue(),type);
	}
	
	public static void setFormattedValue(SimpleNode simpleNode, String name, String value, String type) 
	{
		// Dashes are stripped for every type. For type G the result is then passed to padRight
		// with width 24 and fill '0', matching the 24-character layout that formatAccount splits
		// into groups of 8.
		String formatedValue = StringUtils.removeDelimiters(value,"-");
		if(type.equals("G")) 
			formatedValue = StringUtils.padRight(formatedValue, 24, '0');
		simpleNode.set(name,formatedValue);    
	}
    
	public static void setDocumentData(SimpleNode newNode, ITextArea documentIdField) 
	{
		// Both keys are set together, and only when the area holds text; otherwise the node gets
		// neither documentId nor manualBlockingReason, rather than empty values.
		if(StringUtils.isNotEmpty(documentIdField.getText())) 
		{
			newNode.set("documentId",documentIdField.getText());
			newNode.set("manualBlockingReason","EXBKÖZL"); 
		}  
	}
    
	public static void setTransferType(SimpleNode newNode, IChoice transferTypeSwitch) 
	{
		newNode.set("transferType",transferTypeSwitch.getDisplayedItem());
	}
    
	public static void setNotificationData(SimpleNode newNode, FcTransferCommonNotificationPage inputPage)
	{
		newNode.set("fulfilmentPaymentConfirmation", inputPage.paymentConfirmationChoice.getDisplayedItem());
		newNode.setBoolean("notificationByFax", inputPage.notificationByFaxCheckbox.isState());
		newNode.setBoolean("notificationByEmail", inputPage.notificationByEmailCheckbox.isState());
		newNode.setBoolean("notificationByMail", inputPage.notificationByMailCheckbox.isState());
		// The faxCountry key is stored as a boolean taken from the hungarianFaxCheckbox state.
		newNode.setBoolean("faxCountry", inputPage.hungarianFaxCheckbox.isState());
		newNode.set("faxNumber", inputPage.faxNumberField.getValue());
		newNode.set("email", inputPage.emailField.getValue());
	}

	/**
	 * Both keys must be present; otherwise every mode method returns "empty" before reading any
	 * status.
	 */
	private static boolean hasItemAndFaxStatus(SimpleNode simpleNode) 
	{
		return (simpleNode.exists("itemStatus") && simpleNode.exists("faxConfirmationStatus"));	
	}
    
	private static boolean isHufDomestic(SimpleNode simpleNode) 
	{
		String currency = simpleNode.getString("currency");
		String beneficiaryCountryCode = simpleNode.getString("beneficiaryCountryCode");
		// Both values must match exactly and case-sensitively; a null value never matches because
		// the literals are the receivers.
		if ("HUF".equals(currency) && "HU".equals(beneficiaryCountryCode)) 
			return true;
		else 
			return false;
	}
    
	/**
	 * Maps itemStatus to a mode. STORE depends on funds and fax confirmation, COFF depends on fax
	 * confirmation alone, WAITV gives manual, and EXEC, PROC and BOOK give automatic; any other
	 * status returns null. For example, STORE with fundsStatus Y, faxConfirmationStatus N,
	 * currency HUF and beneficiary country HU returns waitinghuf, while the same item with the fax
	 * confirmed returns manual.
	 */
	public static String getProcessingMode(SimpleNode simpleNode)
	{
		if (!hasItemAndFaxStatus(simpleNode)) 
			return "empty";
		String itemStatus = simpleNode.getString("itemStatus");
		// Funds count as present when fundsStatus is a single space or Y, so a blank status is
		// treated the same as Y.
		boolean funds = StringUtils.isIn(simpleNode.getString("fundsStatus"), new String[] {" ","Y"});
		// Only an exact Y counts as fax confirmed.
		boolean faxStatus = (simpleNode.getString("faxConfirmationStatus").equals("Y"));
        
		// funds arrived = true
		// fax confirmed = true
		if (itemStatus.equals("STORE"))
		{
			if (funds) 
			{
				if (faxStatus) 
					return "manual";
				else 
				{
					if (isHufDomestic(simpleNode)) 
						return "waitinghuf";
					else 
						return "waiting";
				}
			} 
			else if (!funds) 
			{
				// A STORE item without funds is manual whatever its fax status.
				return "manual";
			}
		}
		else if (itemStatus.equals("COFF")) 
		{
			if (faxStatus) 
				return "cutoffmanual";
			else 
				return "cutoffautomatic";
		}
		else if (itemStatus.equals("WAITV")) 
		{
			return "manual";
		}
		else if (itemStatus.equals("EXEC")) 
		{
			return "automatic";
		}
		else if (itemStatus.equals("PROC")) 
		{
			return "automatic";
		}
		else if (itemStatus.equals("BOOK")) 
		{
			return "automatic";
		}	
		return null;
	}
    
	public static String getStatusMode(SimpleNode simpleNode)
	{
		// Gives the same result as getProcessingMode for every input.
		return getProcessingMode(simpleNode);
	}
    
	public static String getWaitingProcessingMode(SimpleNode simpleNode) 
	{
		if (!hasItemAndFaxStatus(simpleNode)) 
			return "empty";
		String itemStatus = simpleNode.getString("itemStatus");
		boolean funds = StringUtils.isIn(simpleNode.getString("fundsStatus"), new String[] {" ","Y"});
		boolean faxStatus = (simpleNode.getString("faxConfirmationStatus").equals("Y"));
		if (itemStatus.equals("STORE")) 
		{
			// Unlike getProcessingMode, a HUF domestic stored item with funds and no fax
			// confirmation gets waiting here, not waitinghuf; every other case is delegated.
			if (funds && !faxStatus) 
				return "waiting";
		}
		return getProcessingMode(simpleNode);
	}
    
	public static String getHufProcessingMode(SimpleNode simpleNode) 
	{		
		if (!hasItemAndFaxStatus(simpleNode)) 
			return "empty";
		String itemStatus = simpleNode.getString("itemStatus");
		boolean funds = StringUtils.isIn(simpleNode.getString("fundsStatus"), new String[] {" ","Y"});
		boolean faxStatus = (simpleNode.getString("faxConfirmationStatus").equals("Y"));
		if (itemStatus.equals("STORE")) 
		{
			// The stored, funded, unconfirmed case is decided here, with the HUF domestic split;
			// all other inputs go to getProcessingMode.
			if (funds && !faxStatus) 
			{
				if (isHufDomestic(simpleNode)) 
					return "waitinghuf"; 
				else 
					return "waiting";
			}
		}
		return getProcessingMode(simpleNode);
	}	

	public static boolean isChoiceThree(IChoice choice) 
	{
		// Compares the displayed item with the text "3"; a null item gives false.
		if (choice.getDisplayedItem() != null) 
			return (choice.getDisplayedItem().equals("3"));
		else 
			return false;
	}
    
	public static String detectTransferMode(SimpleNode simpleNode) 
	{
		Debug.log("detectResultTransferMode");
		try 
		{
			double intTransfNumber = simpleNode.getDouble("transferInternalNumber");
			double extTranfNumber = simpleNode.getDouble("transferExchangeOutgoingNumber");
			double sepaTransfNumber = simpleNode.getDouble("transferExchangeSEPANumber");
			Debug.debug("intTransfNumber: "+intTransfNumber);
			Debug.debug("extTransfNumber: "+extTranfNumber);
			Debug.debug("sepaTransfNumber: "+sepaTransfNumber);
			// The first positive number wins, in the order internal, outgoing exchange, SEPA. If
			// all three are zero or negative the result is an empty string, and any exception
			// while reading the three numbers also gives an empty string.
			if (intTransfNumber > 0) 
				return FcTransferBL.transferModeBb;
			else if (extTranfNumber > 0) 
				return FcTransferBL.transferModeBk;
			else if (sepaTransfNumber > 0) 
				return FcTransferBL.transferModeSe;
			else return "";
		}
		catch(Exception e)
		{
			Debug.log("detectResultTransferMode error ",e);
			return "";
		}	
	}
	
	public static int getJavaVendorType() 
	{
		String s = System.getProperty("java.vendor");
		// Returns 2 when the java.vendor property contains Microsoft, matched case-sensitively,
		// and 1 otherwise.
		if (s.indexOf("Microsoft") >= 0) 
	      return 2;
		else 
	      return 1;
	}
}
