/*
 * Lets the user pick an account, a date interval and one of four file kinds, queries the matching
 * post files, lists them in a table and then prints or saves a chosen row. resetFonts presets the
 * date choices and requests the account list, whose answer fills accounts and the account choice.
 * On send the input is checked and written into context.requestNode before queryPostFiles is
 * requested; its answer fills postFilesTable and postFiles in step. A row selection sets
 * selectedNode, and print or save goes through setPostFileForPostprocessing, whose answer starts
 * printing or exporting according to pendingAction.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.InternetBankCalendar;

import ebank.tools.DateUtils;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public class AccessPostFile extends BaseFunction implements FocusListener { 
	
	//functions
	private final static String func_getFunctionAccounts = "getFunctionAccounts";
	private final static String func_queryPostFiles = "queryPostFiles";
	private final static String func_generatePrintDocument = "generatePrintDocument";
	private final static String func_exportDocument = "exportDocument";
	private final static String func_setPostFileForPostprocessing = "setPostFileForPostprocessing";
	
	//pages
	BasePage inputPage;
	BasePage resultPage;

	//buttons
	IBitmapButton printButton;
	IBitmapButton saveButton;
	IBitmapButton backButton;
		
	//components
	IChoice accountChoice;
	IChoice fromDateChoice;
	IChoice toDateChoice;

	ICheckboxGroup checkboxGroup;
	ICheckbox payTokenCheckbox;
	ICheckbox postChequeDataCheckbox;
	ICheckbox postChequeDataImgCheckbox;
	ICheckbox postChequeEImgCheckbox;
	
	ILabel dateFromLabel;
	ILabel dateToLabel;
	ILabel accountLabel;//result page
	ILabel postChequeLabel;
	
	Date dateFrom;
	Date dateTo;
	Date minDate;
	IDateFormat dateFormat5;
	
	String todayText;

	ITable postFilesTable;
	/**
	 * Holds one SimpleNode per postFilesTable row, in the same order as the rows, so the row index
	 * passed to onTableRowSelected maps straight to its node.
	 */
	Vector postFiles;//SimpleNode
	SimpleNode selectedNode;
	
	InternetBankCalendar fromCalendar;
	InternetBankCalendar toCalendar;

	/**
	 * Formatted account chosen at the last send; shown on the result page once the query answer
	 * arrives.
	 */
	String selectedAccountName = null;

	/**
	 * Account nodes in the order they were added to accountChoice, whose item values are their
	 * indexes as strings.
	 */
	Vector accounts;

	//states
	String pendingAction = null;
	
	
	//init method
	@Override
	public void init() {
		
		// earliest allowed date: six months before today
		int dateMinMonth = context.startTime.getMonth()-6;
        // getMonth is zero-based, so a negative result wraps into the year before: a startTime in
        // March gives 2-6=-4, which becomes 8 (September) of the previous year.
        int dateMinYear = context.startTime.getYear();
        if(dateMinMonth < 0) {
    		dateMinMonth = dateMinMonth + 12;
    		dateMinYear = dateMinYear -1;
    	}
	// getYear and this constructor both count years from 1900, so the year carries over unchanged.
	// The day of month is kept, and a day the target month lacks rolls over leniently, e.g. the
	// 31st into a 30-day month gives the 1st of the following month.
	minDate = new Date(dateMinYear,dateMinMonth,context.startTime.getDate());
	
	dateFormat5 = (IDateFormat)resources.getObject("format.date");
	// Compared with the formatted interval ends on send to detect "today", and used by resetFonts
	// to preset both date choices.
	todayText = dateFormat5.formatDate(context.startTime);

	addPage ( inputPage = new BasePage(), "Input" );
        inputPage.setHelpTopic("AccessPostFile#bpInput"); 

	{
			//SELEKTOR
			accountChoice = inputPage.addLabeledChoice("accnum", 1536,
																										0, 0, 230, 80, 280, 20, null, null);
			accountChoice.selectItemByText(""); 

			
		
		
		String[] calendarFrom = new String[] {"dateFrom",null,null,null,null};
		String[] calendarTo = new String[] {"dateTo",null,null,null,null};
		
		fromDateChoice = inputPage.addLabeledChoice("fromdate", 516,	0, 0, 230, 120, 100, 20, this, calendarFrom);
		// Focus changes on the date choices and the calendars all go to focusLost, which re-reads
		// both dates and clamps them to startTime.
		fromDateChoice.addFocusListener(this);
		toDateChoice = inputPage.addChoice("todate", 516, 370, 120, 115, 20, this, calendarTo);
		toDateChoice.addFocusListener(this); 
		
		
		//labels
		dateFromLabel = inputPage.addAlignedLabel("datefrom", 0, 335, 120, 30, 20);
		dateToLabel = inputPage.addAlignedLabel("dateto", 0, 489, 120, 30, 20); 
		Rectangle rect = dateToLabel.getBounds(); 
		inputPage.addHelpAt(rect.x + rect.width, rect.y, 18, 18, resources.getString("tooltip.accesspostfile.interval"), 0);
		
		// All four kind checkboxes share checkboxGroup. The send handler tests them in this order
		// and uses the first one that is set.
		checkboxGroup = new ICheckboxGroup();
		payTokenCheckbox = inputPage.addCheckbox("paytoken", checkboxGroup, 20, 170, 145, 20, null, null);
		postChequeLabel = inputPage.addLabel("postcheque",200,170,280,20);
		
		inputPage.addPlaceholder(20, 190, 165, 20);
		postChequeDataCheckbox = inputPage.addCheckbox("postchequeedata", checkboxGroup, 220, 190, 280, 20, null, null);
		inputPage.addPlaceholder(20, 210, 165, 20);
		postChequeDataImgCheckbox = inputPage.addCheckbox("postchequeedataimg", checkboxGroup, 220, 210, 280, 20, null, null);
		inputPage.addPlaceholder(20, 230, 165, 20);
		postChequeEImgCheckbox = inputPage.addCheckbox("postchequeeimg", checkboxGroup, 220, 230, 280, 20, null, null);
		
		
		//buttons
		inputPage.addButton("send", createSlotPositions(2)[1], 9999, 80, 20, this);
		inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);

		
		//calendars
		dateFormat5 = (IDateFormat)resources.getObject("format.date");
		// Each popup calendar starts at startTime, is linked to its date choice and stays hidden
		// until its small calendar button is pressed.
		fromCalendar = inputPage.addCalendar(context.startTime, this, fromDateChoice, dateFormat5);
		fromCalendar.addFocusListener(this);
		fromCalendar.setVisible(false);
		
		dateFormat5 = (IDateFormat)resources.getObject("format.date");
		toCalendar = inputPage.addCalendar(context.startTime, this, toDateChoice, dateFormat5);
		toCalendar.addFocusListener(this);
		toCalendar.setVisible(false);
	}

	//result page
	addPage ( resultPage = new BasePage(), "ResultOk" );
        resultPage.setHelpTopic("AccessPostFile#bpResultOk");
	
	{ 
			accountLabel = resultPage.addLabelPair("accnum", 0, 0, 230, 30, 280, 20);
			
			resultPage.addPlaceholder(0, 50, 510, 20);
			printButton = resultPage.addButton("print", createSlotPositions(3)[2], 9999, 80, 20, this);
			saveButton = resultPage.addButton("save", createSlotPositions(3)[1], 9999, 80, 20, this);
			backButton = resultPage.addButton("back", createSlotPositions(3)[0], 9999, 80, 20, this);
			
			//table
			String[] columnHeaders2 = {"filedateinterval","filetype"};
			int[] columnWidths2 = {130, 362 };
			int[] columnAlignments2 = {1, 1 };
			Format[] columnFormats2 = {null, null};
			Format[] columnParsers2 = {null, null};
			postFilesTable = resultPage.addTable("postFiles",columnHeaders2, columnWidths2, columnAlignments2,
					columnFormats2,columnParsers2, 0, 70, 510, 150, this, null, null);
			resultPage.addPlaceholder(0, 200, 510, 50);
	}
	
  } 
	
	@Override
	public void onButtonPressed(BasePage page, String name) { 
		Debug.log("button pressed : " + name);
		
		if(page == inputPage) { 
		  // Seeds the popup with the choice's current text and shows it over the choice. A failure
		  // while setting the text is swallowed, so the calendar still opens with whatever date it
		  // already held.
		  if(name.equals("smallcalendarfromdate")) {
		   try { 
		    	   	fromCalendar.setDateText(fromDateChoice.getText());
		    	   }
		    	   catch(Exception ee) {}
				
				fromCalendar.setLocation(fromDateChoice.getLocation());
		    	fromCalendar.setVisible(true);
		    	fromCalendar.requestFocus();
			}
	    	if(name.equals("smallcalendartodate")) {
	    	   try { 
	    	   	toCalendar.setDateText(toDateChoice.getText());
	    	   }
	    	   catch(Exception ee) {}
			   toCalendar.setLocation(toDateChoice.getLocation());
	    	   toCalendar.setVisible(true);
		       toCalendar.requestFocus();
	    	}		 
				
			if(name.equals("send")) {
				if(! page.validateFields())
					return;
					
				// Choice values are indexes into accounts, as filled in onRequestPerformed, so
				// parseInt gives the position of the chosen account node.
				int accountIndex = Integer.parseInt(accountChoice.getSelectedValue());
					SimpleNode account = (SimpleNode)accounts.elementAt(accountIndex);
					selectedAccountName = formatAccountNumber(account);
					//account data for function request
					context.requestNode.set("targetAccGiro1", account.get("giro1"));
					context.requestNode.set("targetAccGiro2", account.get("giro2"));
					context.requestNode.set("targetAccGiro3", account.get("giro3"));
				
				// If either date text cannot be parsed the send stops here, with only a log entry
				// and no dialog.
				try {
					dateFrom = dateFormat5.parseDate(fromDateChoice.getText());
					dateTo = dateFormat5.parseDate(toDateChoice.getText());
				}
				catch(Exception e) {
					Debug.log("exc in parse");
					return;
				}
				
				// An end after startTime is pulled back to it and written into the choice, so a
				// future date never reaches the request.
				if(context.startTime.before(dateTo)) {
					dateTo = context.startTime;
					toDateChoice.selectItemByText(dateFormat5.formatDate(dateTo));
						}
				if(context.startTime.before(dateFrom)) {
					dateFrom = context.startTime;
					fromDateChoice.selectItemByText(dateFormat5.formatDate(dateFrom));
        		}
				
				
				// the interval may span at most one month
				Date minDate2 = DateUtils.addDays(DateUtils.addMonths(dateTo, -1), 1);
											
				// Comparing the formatted texts lets through a start that falls on minDate's day
				// but at an earlier time. Anything earlier is reset to minDate and the send stops
				// with a warning, so the user has to press send again.
				if(dateFrom.before(minDate) && !dateFormat5.formatDate(dateFrom).equals(dateFormat5.formatDate(minDate))) {
					dateFrom = minDate;
					fromDateChoice.selectItemByText(dateFormat5.formatDate(dateFrom));
					showDialog("warning", "olderthansix", new String[]{"ok"});
					return;
						}
					
				// Checked before the one-month limit, so a reversed interval gets this warning and
				// has its end reset to the start.
				if(dateTo.before(dateFrom)) { 
					toDateChoice.selectItemByText(dateFormat5.formatDate(dateFrom));
					showDialog("warning", "tobeforefrom", new String[]{"ok"});
					return;
				}
	    	
	    		if (dateFrom.before(minDate2)) {
					showDialog("warning", "notonemonth", new String[]{"ok"});
					return;
		    }
	    	
        		// dateFormat gives the day text used for the "today" comparison; dateFormat2
        		// writes the full server timestamp when an end is today.
        		IDateFormat dateFormat = (IDateFormat)resources.getObject("format.date");
        		
        		IDateFormat dateFormat2 = (IDateFormat)resources.getObject("format.timestampparser");
        		
	    
        		
        		String strDateFrom = dateFormat.formatDate(dateFrom);
	    	    String strDateTo = dateFormat.formatDate(dateTo);
	    	    
        		
	    	    
        		boolean flagOk = false;
	    
	    		//collectData
				inputPage.fieldsToNode(context.requestNode);
	    		// Kind mapping: pay token sends type 0; the three post-cheque kinds send type 1
	    		// with images/analytics set to false/true, true/true and true/false. With no
	    		// checkbox set a warning is shown and nothing is sent.
	    		if(payTokenCheckbox.isState()) {
 					context.requestNode.set("type","0");
		    	    flagOk = true;
	    		}
	    		else if(postChequeDataCheckbox.isState()) {
    			    context.requestNode.set("type","1");
		    		context.requestNode.setBoolean("images",false);
		    		context.requestNode.setBoolean("analytics",true);
		    		flagOk = true;
	    		}
	    		else if(postChequeDataImgCheckbox.isState()) {
    			    context.requestNode.set("type","1");
		    		context.requestNode.setBoolean("images",true);
		    		context.requestNode.setBoolean("analytics",true);
		    		flagOk = true;
	    		}
	    		else if(postChequeEImgCheckbox.isState()) {
    			    context.requestNode.set("type","1");
		    		context.requestNode.setBoolean("images",true);
		    		context.requestNode.setBoolean("analytics",false);
		    		flagOk = true;
	    		}
	    		else {
	    			flagOk = false;
	    			showDialog("warning","textchoose",new String[]{"ok"});
	    		}
				
	    		if(flagOk) {
	    			try {
                        
                        // When an interval end is today, the current server time, formatted as a
                        // timestamp, is put under dateFrom or dateTo in place of a plain day.
                        if( strDateFrom.equals(todayText) ) {
                            
                            Date currentDateFrom = context.serverTime;
                            context.requestNode.set("dateFrom", dateFormat2.formatDate(currentDateFrom));

                        }
                        
                        if( strDateTo.equals(todayText) ) {
                            
                            Date currentDateTo = context.serverTime;
                            context.requestNode.set("dateTo", dateFormat2.formatDate(currentDateTo));
                        }                     
                    
	    			}
	    			catch(Exception e) {
	    				Debug.logError("",e);
	    			} 
	    			
	    			
	    			// Both buttons stay disabled until a row of the new result is selected in
	    			// onTableRowSelected.
	    			printButton.setEnabled(false);
	    			saveButton.setEnabled(false);
	    			doRequest2(func_queryPostFiles);
	    		}
			}
			
			else if(name.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
			
		}
		else if(page == resultPage) {
			if(name.equals("back")) {
				showFirstPage();
			}
			else if(name.equals("print") || name.equals("save")) {
				requestPostprocessing(name);
			}
			
			
		}
	}
	
	/**
	 * Builds the setPostFileForPostprocessing request from selectedNode and the current account
	 * choice, so a row must have been selected first. pendingAction records whether print or save
	 * was pressed, and the answer handler reads it to pick the next request.
	 */
	private void requestPostprocessing(String name) {
		pendingAction = name;
		try {
			int type = selectedNode.getInt("type");
			context.requestNode.setInt("type", type);
			context.requestNode.setInt("processType", selectedNode.getInt("processType"));
			boolean analytics = selectedNode.getBoolean("analytics");
			// Same object as context.requestNode, so both names write into one request.
			SimpleNode messageNode = context.requestNode;
			int accountIndex = Integer.parseInt(accountChoice.getSelectedValue());
			SimpleNode account = (SimpleNode)accounts.elementAt(accountIndex);
			messageNode.set("targetAccGiro1", account.get("giro1"));
			messageNode.set("targetAccGiro2", account.get("giro2"));
			messageNode.set("targetAccGiro3", account.get("giro3"));
			// Analytics files and type 0 files send the whole interval queried at the last send.
			// Image files send their own processDate as both ends, plus the imageFileNumber given
			// to their row.
			if(analytics || type == 0) {
				context.requestNode.setBoolean("images",false);
				context.requestNode.setBoolean("analytics",true);
				messageNode.setDate("dateFrom",dateFrom);
				messageNode.setDate("dateTo",dateTo);
			}
			else {
				//image file
				context.requestNode.setBoolean("images",true);
				context.requestNode.setBoolean("analytics",false);
				context.requestNode.setLong("imageFileNumber",selectedNode.getLong("imageFileNumber"));
				messageNode.setDate("dateFrom",selectedNode.getDate("processDate"));
				messageNode.setDate("dateTo",selectedNode.getDate("processDate"));
			}
			doRequest2(func_setPostFileForPostprocessing);	
		}
		catch(ParseException e) {
			Debug.logError("requestPostFileForPostprocessing", e);
		}
			
	}
		
	/**
	 * Chooses the text for the file-type column: type 0 gives the pay token text. Type 1 analytics
	 * nodes give one text for processType 0 and another for every other processType, and type 1
	 * nodes without analytics give the image text. Any other type gives an empty string.
	 */
	protected String formatClavisTime(SimpleNode node) {
		int type = node.getInt("type");
		if(type == 0) {
			return resources.getString("AccessPostFile.type.paytoken");
		}
		else if(type == 1) {
			if(node.getBoolean("analytics") == true) {
				if(node.getLong("processType") == 0) {
					return resources.getString("AccessPostFile.type.postchequemdata");
				}
				else {
					return resources.getString("AccessPostFile.type.postchequeedata");
				}
			}
			else {
				return resources.getString("AccessPostFile.type.postchequeeimg");
			}
		}
		else {
			return "";
		}
	}
	
	//called on request result
	@Override
	public void onRequestPerformed(String functionId) { 
		
		// Rebuilds accountChoice and accounts together so item value i always points at accounts
		// element i. If the request fails, the user is told of missing rights and sent back to the
		// base view.
		if(functionId.equals(func_getFunctionAccounts)) {
			accountChoice.clear();
				if(context.isRequestOk()) {
					if(accounts != null)
						accounts.removeAllElements();
					SimpleNode[] nodes = context.response.getNodeArray("accounts");
					accounts = new Vector(nodes.length);
					for(int i = 0; i < nodes.length; i++) {
						SimpleNode node = nodes[i];
						String name = formatAccountNumber(node);
						accountChoice.addItem(name, String.valueOf(i));
						accounts.addElement(node);
					}
				} 
	
				else {
					showDialog("warning","norights",new String[]{"ok"});
					context.mainApplet.showBaseView();
				} 
			
				// Shown once the accounts answer has been handled; resetFonts hides it again
				// before the next account request.
				setErrorPageVisible(true);
		} 
		
		else if(functionId.equals(func_queryPostFiles)) {
			
			if(context.isRequestOk()) {
				
			IDateFormat dateFormat = (IDateFormat)resources.getObject("format.date");
	
			// The table and postFiles are cleared together so their indexes keep matching.
			postFilesTable.clearAllRows();
				if(postFiles != null)
					postFiles.removeAllElements();
					SimpleNode[] nodes = context.response.getNodeArray("postFiles");
					
					//nincs adat esetén
					if ( nodes == null || nodes.length <= 0 ) {
	    			
						// With no files the account label carries the no-data text, and the result
						// page still opens with an empty table.
						accountLabel.setText(resources.getString("AccessPostFile.lb.answerok.nodata"));
		    			showNextPage();
	    			}
					
	    			
				else {
	
					//ha van adat
					resultPage.fieldsFromNode(context.response);
					postFiles = new Vector(nodes.length);
					// Analytics nodes are inserted at the top and labelled with the queried
					// interval; other nodes are appended and labelled with their processDate. All
					// analytics rows therefore come first, in reverse order of arrival.
					for(int i = 0; i < nodes.length; i++) { 
					try { 
						SimpleNode node = nodes[i];
						boolean analytics = node.getBoolean("analytics");
						String[] colset = new String[2];
						StringBuffer str = new StringBuffer();
						if(analytics) {
							str.append(dateFormat.formatDate(dateFrom));
							str.append(" - ");
							str.append(dateFormat.formatDate(dateTo));
						}
						else {
							str.append(dateFormat.formatDate(node.getDate("processDate")));
								}
							colset[0] = str.toString();
							//translation
							colset[1] = formatClavisTime(node);
							if(analytics) {
								postFilesTable.insertRow(colset,0);
								postFiles.insertElementAt(node,0);
								// Warns when the server marks images as missing and the previous
								// request asked for both images and analytics, which only the
								// data-with-images checkbox sets.
								if(node.getBoolean("missingImages") == true &&
								context.getPreviousRequest().getBoolean("images") && context.getPreviousRequest().getBoolean("analytics")) {
								showDialog("warning","noimages",new String[]{"ok"});
							}
							}
							else {
								// one row per image file
								long imgFileCount = node.getLong("numberOfImageFiles");
								if(imgFileCount > 1L) {
									String typeText = colset[1];
									for(int j = 0; j < imgFileCount;j++) {
										SimpleNode imageNode = new SimpleNode();
										imageNode.setBoolean("analytics", false);
										imageNode.setDate("processDate", node.getDate("processDate"));
										imageNode.set("type",node.get("type"));
										imageNode.set("processType",node.get("processType"));
										imageNode.setLong("imageFileNumber",j);
										colset[1] = typeText+" "+(j+1)+"/"+imgFileCount;
										postFilesTable.addRow((Object[])colset);
										postFiles.addElement(imageNode);
									}
								}
								else {
									node.setLong("imageFileNumber", 0L);
									postFilesTable.addRow((Object[])colset);
									postFiles.addElement(node);
								}
								
							} 
					}
					catch(ParseException e) {
						Debug.logError("requestPerformed(queryPostFiles)", e);
					}
						}
	    										   	     				
	    				// Shows the account chosen at send, overwriting any no-data text left from
	    				// an earlier empty answer.
	    				accountLabel.setText(selectedAccountName);  
				showNextPage();
				}
				
			}
			
		}
 
		else if(functionId.equals(func_exportDocument)) {
			//write to file
			exportToFile();
		}
		else if(functionId.equals(func_generatePrintDocument)) {
			if(context.isRequestOk()) {
				printDocument();
			}
			else {
				// Only code 101 gets a dialog (too much to print); other failures show nothing
				// here.
				if(context.rc == 101)
					showDialog("warning", "toomuchforprinting", new String[]{"ok"});
			}
		}
		
		else if(functionId.equals(func_setPostFileForPostprocessing)) {
			if(!context.isRequestOk()) {
				return;
			}
			// The previous request's analytics, type and images flags decide between requesting a
			// generated print document and opening the image PDF print URL. Save always asks for
			// an export with fileId TXT.
			if(pendingAction.equals("print")) {
				SimpleNode node = context.getPreviousRequest();
				if(node.getBoolean("analytics") || node.getInt("type") == 0) {
					doRequest2(func_generatePrintDocument);
				}
				else if(node.getBoolean("images")) {
					openPrintUrl("PEK-PDF=1");
				}
			}
			else if(pendingAction.equals("save")) {
				//save file id TXT
				context.requestNode.set("fileId","TXT");
				doRequest2(func_exportDocument);
			}
		}	
		
		
  } 

  @Override
  public void onChoiceChanged(BasePage page, String name) {
		// The date choices carry keyword items added in resetFonts. Picking one replaces the
		// selection with the date text that shiftDate derives from today's text, using a different
		// code for each keyword.
		Debug.log("choice modified : " + name);
          		
		if(page == inputPage) {
			
			if(name.equals("fromdate")) {
				if (fromDateChoice.getSelectedValue() != null) {
				
					Date todayDate = context.startTime ;
		
					// todayText is rebuilt from startTime before each shift, so both choices shift
					// from the same day.
					dateFormat5 = (IDateFormat)resources.getObject("format.date");   
					todayText = dateFormat5.formatDate(todayDate);
					
					if(fromDateChoice.getSelectedValue().equals("yesterday")) {
						fromDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 0));
					}
					else if(fromDateChoice.getSelectedValue().equals("firsdayinmonth")) {
						fromDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 2));
					}
					else if(fromDateChoice.getSelectedValue().equals("firstdayprevmonth")) {
					fromDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 5));
					}
					else if(fromDateChoice.getSelectedValue().equals("lastdayprevmonth")) {
						fromDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 3));
					}
					else if(fromDateChoice.getSelectedValue().equals("today")) {
					fromDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 4));
					}
				}
			}

			else if(name.equals("todate")) {
				if(toDateChoice.getSelectedValue() != null) {
		
					Date todayDate = context.startTime ;
		
					dateFormat5 = (IDateFormat)resources.getObject("format.date");   
					todayText = dateFormat5.formatDate(todayDate);
						
					if(toDateChoice.getSelectedValue().equals("yesterday")) {
						toDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 0));
					}
					else if(toDateChoice.getSelectedValue().equals("firsdayinmonth")) {
						toDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 2));
					}
					else if(toDateChoice.getSelectedValue().equals("firstdayprevmonth")) {
						toDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 5));
					}
					else if(toDateChoice.getSelectedValue().equals("lastdayprevmonth")) {
						toDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 3));
					}
					else if(toDateChoice.getSelectedValue().equals("today")) {
						toDateChoice.selectItemByText(shiftDate(dateFormat5, todayText, 4));
					}
				}
			}
		}

	}
  
  
	@Override
	public void resetFonts() {
		// Clears the input page, presets both date choices to today followed by the keyword items,
		// and asks for the accounts this function may list. The answer arrives in
		// onRequestPerformed.
		inputPage.resetAll();
		
		super.resetFonts();

		setErrorPageVisible(false);
		
		//fields
		fromDateChoice.selectItemByText(todayText);
		fromDateChoice.addItem(resources.getString("common.yesterday"), "yesterday");
		fromDateChoice.addItem(resources.getString("common.firsdayinmonth"), "firsdayinmonth");
		fromDateChoice.addItem(resources.getString("common.firstdayprevmonth"), "firstdayprevmonth");
		fromDateChoice.addItem(resources.getString("common.lastdayprevmonth"), "lastdayprevmonth");
		fromDateChoice.addItem(resources.getString("common.today"), "today");
		
		toDateChoice.selectItemByText(todayText);
		toDateChoice.addItem(resources.getString("common.yesterday"), "yesterday");
		toDateChoice.addItem(resources.getString("common.firsdayinmonth"), "firsdayinmonth");
		toDateChoice.addItem(resources.getString("common.firstdayprevmonth"), "firstdayprevmonth");
		toDateChoice.addItem(resources.getString("common.lastdayprevmonth"), "lastdayprevmonth");
		toDateChoice.addItem(resources.getString("common.today"), "today");
		
		// Only the list action is enabled for the account request; store, modify, sign and book
		// are all false.
		SimpleNode enabledActions = new SimpleNode();
		enabledActions.setBoolean("list", true);
		enabledActions.setBoolean("store", false);
		enabledActions.setBoolean("modify", false);
		enabledActions.setBoolean("sign", false);
		enabledActions.setBoolean("book", false);
		context.requestNode.set("enabledActions",enabledActions);
		doRequest2(func_getFunctionAccounts); 
		
	}
	
	public void focusGained(FocusEvent event) {
    }

	/**
	 * A date that fails to parse keeps its previous value, and a date still null skips its clamp.
	 * Otherwise an end after startTime is reset to startTime in the field as well as in the
	 * field's variable.
	 */
	public void focusLost(FocusEvent event) {
    	// re-read the dates and clamp them to today
    	if(event.getSource() == fromCalendar || event.getSource() == toCalendar 
    			|| event.getSource() == fromDateChoice || event.getSource() == toDateChoice) {
    		
    		try {
    			dateFrom = dateFormat5.parseDate(fromDateChoice.getText());
			}
			catch(Exception e) {
				Debug.log("exc in parse " + e);
			}
			
			try {
				dateTo = dateFormat5.parseDate(toDateChoice.getText());
			}
			catch(Exception e) {
				Debug.log("exc in parse " + e);
				}
				
			if(dateTo != null && context.startTime.before(dateTo)) {
				dateTo = context.startTime;
				toDateChoice.selectItemByText(dateFormat5.formatDate(dateTo));
					}
		    		
			if(dateFrom != null && context.startTime.before(dateFrom)) {
		    	dateFrom = context.startTime;
				fromDateChoice.selectItemByText(dateFormat5.formatDate(dateFrom));
			}
    	}
    }

	@Override
	public void onTableRowSelected(BasePage page, ITable table, int row) {
		if(page == resultPage) 
			if(table == postFilesTable) {
				if(row > -1) {
					SimpleNode fileNode = (SimpleNode)postFiles.elementAt(row);
					selectedNode = fileNode;
					boolean analytics = fileNode.getBoolean("analytics"); 
					int type = fileNode.getInt("type");
					if(analytics == false && type != 0) {
						saveButton.setEnabled(false);
						printButton.setEnabled(true);
					}
					else {
						saveButton.setEnabled(true);
						printButton.setEnabled(true);	
			}
		}
	}
	}
	
}
