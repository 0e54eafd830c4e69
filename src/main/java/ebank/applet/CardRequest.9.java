package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import ebank.tools.DictionaryKey;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

public class CardRequest extends BaseTransactionFunction
{ 
	SummaryPage cardSummaryPage;
	SummaryPage debitCardsPage;
	SummaryPage debitDetailsPage;
	SummaryPage debitConfirmPage;
	SummaryPage chargeCardsPage;
	SummaryPage chargeDetailsPage;
	SummaryPage chargeConfirmPage;
	SummaryPage bookCardsPage;
	SummaryPage bookDetailsPage;
	SummaryPage bookConfirmPage;

	IBitmapButton backButton;
	IBitmapButton cancelButton;		
	IBitmapButton bookBackButton;
			
	IBitmapButton debitEditButton;
	IBitmapButton debitDeleteButton;
	IBitmapButton addCardButton;
	IBitmapButton continueButton;
		
	IBitmapButton deleteButton;
	
	IBitmapButton chargeNextButton;
	IBitmapButton chargeEditButton;
	IBitmapButton chargeDeleteButton;
	IBitmapButton chargeAddButton;
	IBitmapButton chargePrevButton;
	
	
	IBitmapButton bookNextButton;
	IBitmapButton bookEditButton;
	IBitmapButton approveButton;
	IBitmapButton bookAddButton;
	IBitmapButton bookPrevButton;
	
	IChoice cardChoice;
	IChoice deliveryModeChoice;
	IChoice cardKindChoice;
	IChoice jobChoice;
	
	IChoice chargeCardChoice;
	IChoice chargeCardKindChoice;
	IChoice bookCardKindChoice;
	IChoice otherBankRelationChoice;
	
	ILabel bookTitleLabel;
	ILabel bookFooterLabel;	
	ILabel bookCustomerNameLabel;
	ILabel bookSentTimeLabel;
	ILabel cardCountLabel;
	
	ILabel altTitleLabel;
	ILabel altFooterLabel;
	ILabel altSentTimeLabel;
	ILabel altCustomerNameLabel;
	ILabel altCardCountLabel;
	
	Vector cardValues;
	Vector cardNodes;
	SimpleNode commonNode = null;
	
	IBitmapButton altBackButton;
	IBitmapButton bookOkButton;
	IBitmapButton altOkButton;
	IBitmapButton bookCancelButton;
	private String lastValue = null;
	
	Hashtable debitChoiceTexts;
	Hashtable debitBothTexts;
	Hashtable debitPlainTexts;
	Hashtable debitKindTexts;
	Hashtable chargeChoiceTexts;
	Hashtable chargePlainTexts;
	Hashtable bookTexts;
	
	ICheckbox cautionSignCheckbox;
	ICheckbox bookCheckbox;
	ICheckbox chargeAutoSignCheck;
	ICheckbox bookCardCheckbox;
	ICheckbox bookAutoSignCheck;
	ICheckbox bookCautionCheckbox;
	
	boolean confirmed = false;
	SimpleNode currentTransactionNode = null;
	
	// Builds the display row of one card node from the field mapping table of the current mode.
	private String[] parseCardFields(SimpleNode node)
	{
		Hashtable ht = null;
		
		// In book mode the debit tables are used, picked by card kind and by the "T" card choice.
		// Charge mode picks by card choice only. Every other mode uses bookTexts.
		if ( context.isBookMode()) 
		{
			boolean isDebit = "DEBIT".equalsIgnoreCase( node.getString("cardKind"));
			boolean isTrash = "T".equalsIgnoreCase( node.getString("cardChoice"));
			if ( isDebit && isTrash) 
			{
				ht = debitBothTexts;
			}
			else if ( isDebit) 
			{
				ht = debitKindTexts;
			}
			else if ( isTrash) 
			{
				ht = debitChoiceTexts;
			}
			else 
			{
				ht = debitPlainTexts;
			}
		}
		else if ( context.isChargeMode()) 
		{
			boolean isTrash = "T".equalsIgnoreCase( node.getString("cardChoice"));
			if ( isTrash) 
			{
				ht = chargeChoiceTexts;
			}
			else 
			{
				ht = chargePlainTexts;
			}
		}
		else 
		{
			ht = bookTexts;
		}
		
		String cardFields[] = new String [30];
		for (Enumeration e = ht.keys(); e.hasMoreElements() ;) 
		{
			String key = (String) e.nextElement();
			// Keys ending in _text, _key or _postfix describe another entry and are never card
			// fields themselves.
			if ( !key.endsWith("_text") && !key.endsWith("_key") && !key.endsWith("_postfix")) 
			{
				Object obj = ht.get(key);
				Integer index = null;
				String value = node.getString(key);
				// A missing field counts as an empty string, so the lookup below still runs.
				if (value == null) 
				{
					value = "";
				}	        	
				if (obj instanceof Integer) 
				{
					index = (Integer) obj;	        			
				}
				else if (obj instanceof String) 
				{
					String fieldName = (String) obj;
					index = (Integer) ht.get(fieldName + "_postfix");
					value = value + node.getString(fieldName);
				}	        	
				if (index != null) 
				{
					cardFields[index.intValue()] = value;
				}
				// A derived column is filled only when both the _text column and the _key lookup
				// parameters exist for this key.
				Integer index2 = (Integer)ht.get(key + "_text");
				// Lookup parameters: table or dictionary key, source column, then either the destination column,
				// the destination column and a value prefix, or a second source column and the destination column.
				Object paramsObj[] = (Object[]) ht.get(key + "_key");
				if ( index2 != null && paramsObj != null) 
				{
					String postfix = null;
					DictionaryKey dictionaryKey = null;
					String dictBuffer[][] = null;
					if (paramsObj[0] instanceof String[][]) 
					{
						dictBuffer = (String[][]) paramsObj[0];
					}
					else 
					{
						dictionaryKey = (DictionaryKey) paramsObj[0];        			
					}
					int source = ((Integer)paramsObj[1]).intValue();
					int firstSource = -1;
					int destination = -1;
					// With four parameters, a String in the fourth slot is a prefix and the third
					// slot is the destination. Otherwise the third and fourth slots are the second
					// source column and the destination.
					if ( paramsObj.length == 3) 
					{
						destination = ((Integer)paramsObj[2]).intValue();
					}
					else 
					{
						if ( paramsObj[3] instanceof String) 
						{
							postfix = (String)paramsObj[3];
							destination = ((Integer)paramsObj[2]).intValue();
						}
						else 
						{
							firstSource = ((Integer)paramsObj[2]).intValue();
							destination = ((Integer)paramsObj[3]).intValue();        				
						}
					}
					if ( index2 != null && (dictionaryKey != null || dictBuffer != null ) && value != null) 
					{
						if ( dictionaryKey != null)
							dictBuffer = context.getDictionaries().getEntries(dictionaryKey);
						if ( postfix == null) 
						{
							postfix = "";
						}
						// The prefix becomes part of the compared value, so rows must hold the
						// prefixed form.
						value = postfix + value;
						for (int i = 0; i < dictBuffer.length; ++ i) 
						{
							// The first matching row wins. With no match the derived column stays
							// unset.
							if ( firstSource == -1 && dictBuffer[i][source].equals(value)) 
							{
								cardFields[index2.intValue()] = dictBuffer[i][destination];
								break;
							}
							if ( firstSource != -1) 
							{
								// Single-character codes are padded before the second column is appended
								String s1 = dictBuffer[i][source];
								if ( s1.length() == 1) 
								{
									s1 = s1 + " ";
								}
								String s2 = dictBuffer[i][firstSource];
								if ( value.equals ( s1 + s2)) 
								{
									cardFields[index2.intValue()] = dictBuffer[i][destination];
									break;
								}
							}
						}
						// Only static String[][] tables hold resource keys. A missing resource
						// leaves the key text as shown.
						if (dictionaryKey == null && cardFields[index2.intValue()] != null) 
						{
							try 
							{
								cardFields[index2.intValue()] = resources.getString(cardFields[index2.intValue()]);
							}
							catch (MissingResourceException mre) 
							{
							}
						}        			
					}
					else if ( index2 != null) 
					{
						cardFields[index2.intValue()] = value;
					}
				}
			}
		}
		return cardFields;
	}
	
	
	/**
	 * Each mode loads its own dictionary key set before the table is rebuilt.
	 */
	private void refreshCardTable()
	{
		if ( context.isBookMode()) 
		{
			context.getDictionaries().loadKeys(this, bookDictionaryKeys);
		}
		else if ( context.isChargeMode()) 
		{
			context.getDictionaries().loadKeys(this, chargeDictionaryKeys);
		}
		else 
		{
			context.getDictionaries().loadKeys(this, debitDictionaryKeys);
		}	
	}
	
	@Override
	public void handleErrorResponse(SimpleNode node, String sender) 
	{
		// Clearing lastValue makes hasKeStatus and hasReStatus false after every response until it
		// is set again.
		lastValue = null;
		altOkButton.setVisible(false);
		bookCancelButton.setVisible(false);
        setExtraNode(node);
        setSelectedTransactionId(sender);	
  		// After an error the delivery and bank relation choices become editable again, and the
  		// default sign flags are requested anew.
  		deliveryModeChoice.setTextEditable(true);
   	  	otherBankRelationChoice.setTextEditable(true);
   	  	doRequest2("getDefaultSignFlags");
	}


	public void showResult(SimpleNode node, ActionListener listener) 
	{
		lastValue = null;
		// The listener is removed before the caller's is added, so OK and cancel on the result
		// page reach only the caller.
		altOkButton.removeActionListener(this);
  		altOkButton.addActionListener(listener);

  		bookCancelButton.removeActionListener(this);
  		bookCancelButton.addActionListener(listener);
  		
  		setExtraNode(node);
  		refreshCardTable();
	}

	@Override
	public void handleResponse(SimpleNode node, String sender) 
	{
		lastValue = null;
        setExtraNode(node);
        setSelectedTransactionId(sender);	
		refreshCardTable();
	}

	private void updateCardButtons()
	{
		if (context.isDebitMode()) 
		{
			// State 1 is the read-only view: editing controls and checkboxes are hidden and only
			// back or cancel is offered.
			if (state == 1) 
			{
				deleteButton.setVisible(false);
				addCardButton.setVisible(false);
				debitDeleteButton.setVisible(false);
				debitEditButton.setVisible(false);
				continueButton.setEnabled(true);
				
				bookCheckbox.setVisible(false);
				
				cautionSignCheckbox.setVisible(false);
				backButton.setVisible(true);
			}
			else 
			{
				deleteButton.setVisible(true);
				addCardButton.setVisible(true);
				debitDeleteButton.setVisible(true);
				debitEditButton.setVisible(true);
				debitEditButton.setEnabled(true);
				continueButton.setEnabled(true);
				bookCheckbox.setVisible(true);
				cautionSignCheckbox.setVisible(true);
				backButton.setVisible(false);
			}
		}
		else if ( context.isChargeMode()) 
		{
			if (state == 1) 
			{
				chargeAddButton.setVisible(false);
				chargeEditButton.setVisible(false);
				chargeDeleteButton.setVisible(false);
				chargePrevButton.setVisible(false);
				chargeNextButton.setEnabled(true);
				bookCardCheckbox.setVisible(false);
				chargeAutoSignCheck.setVisible(false);
				cancelButton.setVisible(true);
			}
			else 
			{
				chargeAddButton.setVisible(true);
				chargeEditButton.setVisible(true);
				chargeEditButton.setEnabled(true);
				chargeDeleteButton.setVisible(true);
				chargePrevButton.setVisible(true);
				chargeNextButton.setEnabled(true);
				bookCardCheckbox.setVisible(true);
				chargeAutoSignCheck.setVisible(true);
				cancelButton.setVisible(false);
			}
		}
		else if ( context.isBookMode()) 
		{
			if (state == 1) 
			{
				bookAddButton.setVisible(false);
				bookEditButton.setVisible(false);
				approveButton.setVisible(false);
				bookPrevButton.setVisible(false);
				bookNextButton.setEnabled(true);
				bookCautionCheckbox.setVisible(false);
				bookAutoSignCheck.setVisible(false);
				bookBackButton.setVisible(true);
			}
			else 
			{
				bookAddButton.setVisible(true);
				bookEditButton.setVisible(true);
				bookEditButton.setEnabled(true);
				approveButton.setVisible(true);
				bookPrevButton.setVisible(true);
				bookNextButton.setEnabled(true);
				bookCautionCheckbox.setVisible(true);
				bookAutoSignCheck.setVisible(true);
				bookBackButton.setVisible(false);
			}
		}
	}

	private void loadCards(SimpleNode node)
	{
		// cardNodes and cardValues are rebuilt together, so index i in one always matches index i
		// in the other.
		SimpleNode nodes[] = node.getNodeArray("cards");
		commonNode = node.getNode("common");
		cardValues = new Vector();
		cardNodes = new Vector();
		for (int i = 0; i < nodes.length; ++ i) 
		{
			cardNodes.addElement(nodes[i]);
			String[] cardFields = parseCardFields(nodes[i]);
			cardValues.addElement(cardFields);
		}
		
		// The common node is optional and is applied only after all cards are parsed.
		if (commonNode != null) 
		{
			applyCommonNode( commonNode);
		}
	}

	private void showTransactions()
	{
		// Cards must be loaded before the buttons are updated, and any open question dialog is
		// answered "no".
		loadCards(getExtraNode().getNode("transactions").getNode("transactionRequest"));
		updateCardButtons();
		handleDialogResult("question", "no");
		confirmed = false;
		currentTransactionNode = getExtraNode().getNode("transactions");
	}

	private void resetAndShowTransactions()
	{
		confirmed = false;
		context.session.modified = true;
		loadCards(getExtraNode().getNode("transactions").getNode("transactionRequest"));
		updateCardButtons();
		handleDialogResult("question", "no");
		confirmed = false;
		currentTransactionNode = getExtraNode().getNode("transactions");
	}

	private void showBookingSummary()
	{
		SimpleNode requestNode	= getExtraNode().getNode("request");
		SimpleNode responseNode = getExtraNode().getNode("response");
		confirmed = false;
		context.session.modified = true;
		// Debit and charge share the summary on page 3. Book mode has its own labels on page 25.
		if (context.isDebitMode() || context.isChargeMode()) 
		{
			altTitleLabel.setText( resources.getString("CardRequest.lb.title.book"));
  			altFooterLabel.setText( resources.getString("CardRequest.lb.footer"));
  			altCustomerNameLabel.setText( requestNode.getString("customerName"));
  			altSentTimeLabel.setText( getBackendTimestamp( responseNode, "sentTimestamp"));
  			altCardCountLabel.setText( requestNode.getString("numberOfCards"));
  			altBackButton.setVisible(true);
  			altBackButton.setEnabled(true);
  			altOkButton.setVisible(true);
  			altOkButton.setEnabled(true);
  			showPage(3);
		}
		else if ( context.isBookMode()) 
		{
			bookTitleLabel.setText( resources.getString("CardRequest.lb.title.book"));
  			bookFooterLabel.setText( resources.getString("CardRequest.lb.footer"));
  			bookCustomerNameLabel.setText( requestNode.getString("customerName"));
  			bookSentTimeLabel.setText( getBackendTimestamp(responseNode, "sentTimestamp"));
  			cardCountLabel.setText( requestNode.getString("numberOfCards"));
  			bookOkButton.setVisible(true);
  			bookOkButton.setEnabled(true);
  			bookCancelButton.setVisible(true);
  			bookCancelButton.setEnabled(true);
  			showPage(25);
		}
	}

	@Override
	public boolean hasKeStatus()
	{
		// True for any substring of "KE", such as "K", "E" or "KE", not only an exact match.
		return ( lastValue != null && "KE".indexOf( lastValue) >= 0);
	}

	@Override
	public boolean hasReStatus()
	{
		return ( lastValue != null && "RE".indexOf( lastValue) >= 0);
	}  
}
