/*
 * Drives the three-page change-notification flow (input, summary, answer) for a customer's contact
 * numbers, email and notification address. Subclasses supply the page objects and their page
 * indexes. This class decides which fields show or are required by notification method code,
 * reacts to buttons, checkboxes and the country choice, and builds request nodes. Input "send"
 * validates, stores a new request in the context and sends "modifyCustomerContactDataTest";
 * summary "sendtobank" adds a transactions node to the context's request and sends
 * "dispatchTransactions"; answer "print" sends "generatePrintDocument". Much of the work goes
 * through getCounterpartHandler(), so the pages and buildRequest override of the handler the
 * function currently holds are the ones used.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextField;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.applet.ChangeNotificationData;
import ebank.applet.FunctionHandler;
import ebank.tools.Debug;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * Abstract because the pages and page indexes come from subclasses; all other logic works only
 * through those accessors.
 */
public abstract class ChangeNotificationFunctionHandler extends FunctionHandler
  implements ChangeNotificationConst
{
  //---------------------------------------------------------------------------
  public ChangeNotificationFunctionHandler() 
  {
    super();    
  }
  
  //---------------------------------------------------------------------------
  public ChangeNotificationFunctionHandler(BaseFunction function) 
  {
    super(function);    
  }
  
  //---------------------------------------------------------------------------
  public ChangeNotificationData getChangeNotificationData()
  {
    // The cast requires the handler's function to be a ChangeNotificationData; any other function
    // type throws ClassCastException here and in every method that calls this.
    return (ChangeNotificationData) getFunction();
  }
  
  //---------------------------------------------------------------------------
  public ChangeNotificationFunctionHandler getCounterpartHandler()
  {
    // Returns the handler the function currently holds, which need not be this object; page
    // display and buildRequest are routed through it so a subclass's pages and override are the
    // ones that run.
    return getChangeNotificationData().getFunctionHandler();    
  }    
    
  //---------------------------------------------------------------------------
  public String getResource(String key)
  {
    return getChangeNotificationData().getResourceText(key);
  }
  
  //---------------------------------------------------------------------------
  public abstract ChangeNotificationCommonInputPage getInputPage();
  
  //---------------------------------------------------------------------------
  public abstract ChangeNotificationCommonSummaryPage getSummaryPage();
  
  //---------------------------------------------------------------------------
  public abstract ChangeNotificationCommonAnswerPage getAnswerPage();

  //---------------------------------------------------------------------------
  public abstract int getInputStage();
  
  //---------------------------------------------------------------------------
  @Override
  public abstract int getPageNumber();
  
  //---------------------------------------------------------------------------
  @Override
  public abstract int getCurrentPage();

  //---------------------------------------------------------------------------
  public void initFieldVisibility()
  {
    // Resets all three pages to a hidden baseline, then applies the method-code rules; it
    // dereferences every page's field vectors, so the pages must already exist.
    Debug.log("ChangeNotificationFunctionHandler initFieldVisibilty");

    //All fields disabled and not mandatory
    ChangeNotificationCommonInputPage inp = getInputPage();
    // Every field group and address group on input, summary and answer is hidden before any rule
    // below shows some again.
    UIUtils.hideAll(inp.fieldGroup);
    UIUtils.hideAll(inp.addressFields);
    
    ChangeNotificationCommonSummaryPage summ = getSummaryPage();
    UIUtils.hideAll(summ.fieldGroup);
    UIUtils.hideAll(summ.addressFields);
    
    ChangeNotificationCommonAnswerPage ans = getAnswerPage();
    UIUtils.hideAll(ans.fieldGroup);
    UIUtils.hideAll(ans.addressFields);    
    
    // Fax fields start required; method F1 clears that, and P, checked last, sets it again, so P's
    // setting stands if both checks match.
    ChangeNotificationUtil.setFieldsEnabled(inp.faxFields, true);

    if (getChangeNotificationData().isMethodCode("F1"))
    {
        ChangeNotificationUtil.setFieldsEnabled(inp.faxFields, false);
    }
    
    if (getChangeNotificationData().isMethodCode("P"))
    {
      Debug.log("Postal notification method");
      ChangeNotificationUtil.setFieldsEnabled(inp.faxFields, true);
      
      Debug.log("inpPage.addressFields: " + inp.addressFields);
      //not disabled but mandatory
      UIUtils.showAll(inp.addressFields);
      UIUtils.showAll(summ.addressFields);
      UIUtils.showAll(ans.addressFields);
    }        
  }
      
  //---------------------------------------------------------------------------
  public void fillSummaryPage(ChangeNotificationDataWrapper cnDataWrapper)
  {
    // Puts the summary into its submit state (sign, book, send, back and cancel shown, ok hidden),
    // the reverse of what showSummaryPage sets.
    Debug.log("ChangeNotificationFunctionHandler fillSummaryPage");
    ChangeNotificationCommonSummaryPage summaryPage = getSummaryPage();

    //always visible on summary page
    summaryPage.signCheckbox.setVisible(true);
    summaryPage.bookCheckbox.setVisible(true);
    summaryPage.sendToBankButton.setVisible(true);
    summaryPage.backButton.setVisible(true);
    summaryPage.cancelButton.setVisible(true);
    summaryPage.okButton.setVisible(false);

    //set checkbox settings from previous page
    ChangeNotificationCommonInputPage inputPage = getInputPage();
    // Copies the sign and book choices from the input page; the summary's own checkboxes are the
    // ones sendtobank later reads.
    summaryPage.signCheckbox.setState(inputPage.signCheckbox.isState());
    summaryPage.bookCheckbox.setState(inputPage.bookCheckbox.isState());

    summaryPage.fillSummaryPage(cnDataWrapper);

    // Shows the counterpart's getPageNumber page, 1 for ChangeNotificationPrivHandler.
    showPage(getCounterpartHandler().getPageNumber());            
  }  
    
  //---------------------------------------------------------------------------
  public void fillAnswerPage(SimpleNode[] transNodes)
  {
    // transNodes must hold at least one node; only the first is read, both for the subtitle and
    // for the request and response pair.
    Debug.log("ChangeNotificationFunctionHandler fillAnswerPage");   

    //set subtitle
    SimpleNode transNode = transNodes[0];
    String subtitlePostfix = getChangeNotificationData().getSubtitle(transNode);
    Debug.log("subtitlePostfix: " + subtitlePostfix);
    ChangeNotificationCommonAnswerPage answerPage = getAnswerPage();
    // Answer view for an existing transaction: top panel hidden, bottom panel shown, cancel,
    // delete and print copy hidden, and print shown only when hasBookedOrFailed is true for the
    // array.
    answerPage.topPanel.setVisible(false);
    answerPage.bottomPanel.setVisible(true);

    answerPage.cancelButton.setVisible(false);
    answerPage.deleteButton.setVisible(false);
    answerPage.printCopyButton.setVisible(false);    

    answerPage.subtitleLabel.setText(getResource("lb.subtitle") + " " + subtitlePostfix);

    //Transaction has been booked or failed 
    answerPage.printButton.setVisible(getChangeNotificationData().hasBookedOrFailed(transNodes));

    //get transaction request and response nodes
    SimpleNode requestNode = transNodes[0].getNode("transactionRequest");  
    // Example: a node with only transactionRequest passes the request as both arguments to
    // fillAnswerPage; once transactionResponse exists, the response goes first and the request
    // second.
    SimpleNode responseNode = transNodes[0].getNode("transactionResponse");
    
    //if no transaction response yet, we just handle the request
    transNode = (responseNode == null) ? requestNode : responseNode;      
    answerPage.fillAnswerPage(transNode, requestNode);

    // Shows the counterpart's getCurrentPage page, 2 for ChangeNotificationPrivHandler.
    showPage(getCounterpartHandler().getCurrentPage());              
  }

  //---------------------------------------------------------------------------
  @Override
  public void setEditMode(boolean newEdit)
  {
    // Clears the input, summary and answer pages; newEdit is passed through to each page's clear
    // method.
    Debug.log("ChangeNotificationFunctionHandler clearFields");
    getInputPage().clearFields(newEdit, true);
    getSummaryPage().clearPageFields(newEdit);
    getAnswerPage().clearPageFields(newEdit);
  }
  
  //---------------------------------------------------------------------------
  public void returnToInput()
  {
    //reset all disabled and not mandatory fields
    
    ChangeNotificationFunctionHandler counterHandler = getCounterpartHandler(); 
    ChangeNotificationCommonInputPage inp = getInputPage();
    // Hides this handler's input groups; the counterpart's setEditMode(false) then clears all
    // three of its pages before its input stage page (0 for ChangeNotificationPrivHandler) is
    // shown.
    UIUtils.hideAll(inp.fieldGroup);
    UIUtils.hideAll(inp.addressFields);

    // clear all fields
    counterHandler.setEditMode(false);
    // goto input page
    showPage(counterHandler.getInputStage());    
  }
          
  //---------------------------------------------------------------------------
  //fill from existing data
  public void fillInputPage(ChangeNotificationDataWrapper cnDataWrapper)
  {
    // Uses this handler's input page, not the counterpart's.
    getInputPage().fillInputPage(cnDataWrapper);
  }
  
  //---------------------------------------------------------------------------
  @Override
  public void handleChoice(BasePage source, String choiceName)
  {
    ChangeNotificationCommonInputPage inputPage = getInputPage();

    // Only the "country" choice is handled; any other choice name is ignored.
    if (choiceName.equals("country"))
    {
      setZipCodeFormat(inputPage.countryChoice, inputPage.zipCodeField);
    }
  }

  //---------------------------------------------------------------------------
  @Override
  public void handleCheckbox(BasePage source, String checkBoxName)
  {
    // Only sign and book are forwarded, always with the input page's pair plus the changed name,
    // so ChangeNotificationData can tell which checkbox moved.
    if (checkBoxName.equals("sign") || checkBoxName.equals("book"))
    {
      ChangeNotificationCommonInputPage inputPage = getInputPage();
      getChangeNotificationData().onCheckboxChanged(inputPage.signCheckbox, inputPage.bookCheckbox, checkBoxName);			    
    }
  }

  //---------------------------------------------------------------------------
  public void onEvent(String eventName, String listenerName)
  {
  }
  
  //---------------------------------------------------------------------------  
  //Format Post Code depending on country (postal notification only)
  public void setZipCodeFormat(IChoice countryChoice, ITextField zipCodeField)
  {
      // The zip format changes only for method code P; for other methods the field is left as it
      // is.
      if (!getChangeNotificationData().isMethodCode("P"))
      {
        return;
      }
          
      // The displayed item is compared with "HU" ignoring case.
      if (countryChoice.getDisplayedItem().equalsIgnoreCase("HU"))
      {
        //Hungarian
        zipCodeField.setMask("4N");      
        // For HU the zip field is not required.
        zipCodeField.setRequired(false);
      }
      else
      {
        //Other country
        zipCodeField.setMask("1..10X");      
        // Any other country makes the zip field required under the "1..10X" mask and resets any
        // error colour left from an earlier validation.
        zipCodeField.setRequired(true);
        clearFieldError(zipCodeField);
      }       
  }
  
  //---------------------------------------------------------------------------
  @Override
  public void handleButton(BasePage source, String buttonName)  
  {
    // Dispatches first on which page raised the button, then on its name; a name a page does not
    // know does nothing.
    Debug.log("ChangeNotificationFunctionHandler button pressed : " + buttonName);   
    boolean fieldsOk = false;
    ChangeNotificationCommonInputPage inputPage = getInputPage();
    ChangeNotificationCommonSummaryPage summaryPage = getSummaryPage();
    ChangeNotificationCommonAnswerPage answerPage = getAnswerPage();
    
    if (source == inputPage)
    {
      Debug.log("button pressed on input page: " + buttonName);

      // "conditions" only logs the URL click through UIUtils.logUrlClick with the primary and
      // secondary URLs; the if chain below matches neither cancel nor send for it.
      if ("conditions".equals(buttonName))
      {
        // open conditions url
        UIUtils.logUrlClick(getChangeNotificationData(), 
          getChangeNotificationData().primaryUrl, getChangeNotificationData().secondaryUrl);
      }
      
      // Cancel on input exits the same way as cancel or ok on the summary and ok on the answer
      // page.
      if ("cancel".equals(buttonName))
      {
        exitFunction();
      } 
      else if ("send".equals(buttonName))
      {
        //mobile and phone fields are required depending on whether they are blank
        ChangeNotificationUtil.setFieldsEnabled(inputPage.mobileFields, 
        ChangeNotificationUtil.areFieldsValid(inputPage.mobileFields));    
        ChangeNotificationUtil.setFieldsEnabled(inputPage.phoneFields, 
        ChangeNotificationUtil.areFieldsValid(inputPage.phoneFields));    
        
        //both groups blank: neither is required
        if (ChangeNotificationUtil.areFieldsValid(inputPage.phoneFields)
        && ChangeNotificationUtil.areFieldsValid(inputPage.mobileFields))
        {
          
          ChangeNotificationUtil.setFieldsEnabled(inputPage.mobileFields, false);
          ChangeNotificationUtil.setFieldsEnabled(inputPage.phoneFields, false);
        }
        
        // Page validation runs first; the email is checked only when validation passed and the
        // field is not blank.
        if (!inputPage.validateFields())
        {
          fieldsOk = false;
        }  

        //Email not mandatory
        else if (!UIUtils.isBlank(inputPage.emailField)
        && !getFunction().checkEmailField(inputPage.emailField))
        {
          //invalid email
          markFieldError(inputPage.emailField); 
        }          
        else
        {
          fieldsOk = true;
        }
        
        // An invalid email marks the field (error colour and focus) and leaves fieldsOk false, so
        // nothing is sent.
        if (fieldsOk)
        {
          // A new request node is built on each send and replaces the context's request; the
          // summary's sendtobank later adds to that stored request.
          SimpleNode requestNode = new SimpleNode();

          // buildTestRequest fills it through the counterpart with address data always included.
          buildTestRequest(requestNode);

          getContext().setRequest(requestNode);
          Debug.trace("test request: " + getContext().getRequest());                  

          // send test request
          sendRequest("modifyCustomerContactDataTest");
        }
      } 
    } 
    else if (source == summaryPage)
    {
      Debug.log("button pressed on summary page: " + buttonName);

      if ("sendtobank".equals(buttonName))
      {
        // Example: sign and book from the summary checkboxes, store true, delete false and the
        // selected transaction id, set as "transactions" on the context's current request, which
        // must already exist (the send branch above stores one).
        SimpleNode transactionsNode = new SimpleNode();
        transactionsNode.setBoolean("sign", summaryPage.signCheckbox.isState());
        transactionsNode.setBoolean("book", summaryPage.bookCheckbox.isState());
        
        //store
        transactionsNode.setBoolean("store", true);
        transactionsNode.setBoolean("delete", false);

        transactionsNode.set("transactionId", getChangeNotificationData().getSelectedTransactionId());

        //added to Request Node
        getContext().getRequest().set("transactions", transactionsNode);   
        sendRequest("dispatchTransactions");    
      } 
      else if (buttonName.equals("back"))
      {
        //back to edit
        getChangeNotificationData().showPreviousPage();
      } 
      else if ("cancel".equals(buttonName) || "ok".equals(buttonName))
      {
        //close function
        exitFunction();
      }           
    } 
    else if (source == answerPage)
    {
      Debug.log("button pressed on answer page: " + buttonName);

      // Print on the answer page asks for a print document; ok exits; other names do nothing.
      if (buttonName.equals("print"))
      {
        sendRequest("generatePrintDocument");
      } 
      else if ("ok".equals(buttonName))
      {
        //close function
        exitFunction();
      }
    }
  }

  //---------------------------------------------------------------------------
  private void exitFunction()
  {
    //With registration
    if (getContext().isNotificationDataRequested())
    {
      // When the context flags notification data as requested, exit opens the LoyalityRegistration
      // page and clears the flag, so a later exit goes to the base view instead.
      getContext().getMainApplet().openPage("LoyalityRegistration");
      getContext().setNotificationDataRequested(false);            
    }        
    else
    {
        getContext().getMainApplet().showBaseView();
    }        
  }

  //---------------------------------------------------------------------------
  public void markFieldError(Component field)
  {
    // mark
    field.setBackground((Color) getFunction().getResources().getObject(
    "color.textfield.error"));
    // The colour comes from the "color.textfield.error" resource, which must be a java.awt.Color
    // or the cast throws; focus moves to the marked field.
    field.repaint();
    field.requestFocus();    
  }

  //---------------------------------------------------------------------------
  public void clearFieldError(Component field)
  {
    // Restores the "color.textfield.background" resource colour, with the same Color cast rule as
    // markFieldError.
    field.setBackground((Color) getFunction().getResources().getObject("color.textfield.background"));
    field.repaint();
  }
  
  //---------------------------------------------------------------------------
  public void buildTestRequest(SimpleNode requestNode)
  {
    Debug.log("ChangeNotificationFunctionHandler buildTestRequest");    
    // Routed through the counterpart so a subclass's buildRequest override, such as the one adding
    // notificationName, runs; withAddress is always true here.
    getCounterpartHandler().buildRequest(requestNode, true);
  }

  //---------------------------------------------------------------------------
  protected void buildRequest(SimpleNode requestNode, boolean withAddress)
  {
    // Builds customer { mobilNumber, phoneNumber, faxNumber, each with country, region and number;
    // email; address keys only when allowed; id } and sets a top-level company flag from isTypeB.
    Debug.log("ChangeNotificationFunctionHandler buildRequest");    
    
    SimpleNode customerNode = new SimpleNode();
    ChangeNotificationCommonInputPage inputPage = getInputPage();

    SimpleNode mobileNode = new SimpleNode();
    mobileNode.set("country", inputPage.mobileCountryCodeField.getValue());
    mobileNode.set("region", inputPage.mobileRegionCodeField.getValue());
    mobileNode.set("number", inputPage.mobileNumberField.getValue());
    customerNode.set("mobilNumber", mobileNode);

      SimpleNode phoneNode = new SimpleNode();
      phoneNode.set("country", inputPage.phoneCountryCodeField.getValue());
      phoneNode.set("region", inputPage.phoneRegionCodeField.getValue());
      phoneNode.set("number", inputPage.phoneNumberField.getValue());
      customerNode.set("phoneNumber", phoneNode);

      SimpleNode faxNode = new SimpleNode();
      faxNode.set("country", inputPage.faxCountryCodeField.getValue());
      faxNode.set("region", inputPage.faxRegionCodeField.getValue());
      faxNode.set("number", inputPage.faxNumberField.getValue());
      customerNode.set("faxNumber", faxNode);

    customerNode.set("email", inputPage.emailField.getValue());

    // The address keys need both method P and withAddress; buildDispatchRequest clears withAddress
    // in the UFL0017 case.
    if (getChangeNotificationData().isMethodCode("P")
      && withAddress)
    {
      SimpleNode cc = new SimpleNode();
      // The country node stores the choice's displayed item as code and its text as text.
      cc.set("code", inputPage.countryChoice.getDisplayedItem());
      cc.set("text", inputPage.countryChoice.getText());
      customerNode.set("notificationCountryCode", cc);
  
      customerNode.set("notificationZipCode", inputPage.zipCodeField.getValue());
      customerNode.set("notificationCity", inputPage.cityField.getValue());
      customerNode.set("notificationStreet", inputPage.streetField.getValue());
    }

    customerNode.set("id", getContext().getCustomerId());
    requestNode.set("customer", customerNode); 
    // The company flag goes on the request node itself, not inside customer.
    requestNode.setBoolean("company", getContext().isTypeB());

  }
  
  //---------------------------------------------------------------------------
  //builds the request; address data is left out when the last response
  //reported UFL0017 and no address data is available
  public void buildDispatchRequest(SimpleNode requestNode)
  {
    // Reads error codes from the context's last response; a null array, or no UFL0017 entry, keeps
    // withAddress true.
    boolean withAddress = true;
    SimpleNode errors[] = getContext().getResponse().getNodeArray("errorCodes");
    if (errors != null) 
    {
      for (int i = 0; i < errors.length; i++)
      {
        if (errors[i].getString("messageId").equals("UFL0017"))
        {
          // Example: the response lists UFL0017 and the customer node has none of the four address
          // keys, so withAddress becomes false and the loop stops; if any address key exists, the
          // address is still sent.
          ChangeNotificationDataWrapper cnDataWapper = new ChangeNotificationDataWrapper(getChangeNotificationData().getCustomerNode());
          if (!cnDataWapper.hasAddressData())
          {
            withAddress = false;
            Debug.log("Don't send address change!");
            break;
          }
        }
      }
    }
    // Same counterpart routing as buildTestRequest, so subclass additions also reach the dispatch
    // request.
    getCounterpartHandler().buildRequest(requestNode, withAddress);            
  }
  
  //---------------------------------------------------------------------------
  public void showSummaryPage(ChangeNotificationDataWrapper cnDataWrapper)
  {
    //get handler and set attributes            
    ChangeNotificationFunctionHandler counterHandler = getCounterpartHandler();
    // Read-only summary: the page is filled directly from the wrapper (checkbox states are not
    // copied), sign, book, send, back and cancel are hidden, and only ok is shown, which exits
    // from the summary page.
    ChangeNotificationCommonSummaryPage summaryPage = counterHandler.getSummaryPage();
    summaryPage.fillSummaryPage(cnDataWrapper);
    summaryPage.signCheckbox.setVisible(false);
    summaryPage.bookCheckbox.setVisible(false);    
    summaryPage.sendToBankButton.setVisible(false);
    summaryPage.backButton.setVisible(false);
    summaryPage.cancelButton.setVisible(false);
    summaryPage.okButton.setVisible(true);
    showPage(counterHandler.getPageNumber());                    
  } 

  //---------------------------------------------------------------------------      
  public void showConfirmation(ActionListener actionListener)                    
  {
    //get handler and set attributes                            
    ChangeNotificationFunctionHandler counterHandler = getCounterpartHandler();
    ChangeNotificationCommonAnswerPage answerPage = counterHandler.getAnswerPage();                
    answerPage.cancelButton.setVisible(false);
    answerPage.deleteButton.setVisible(true);
    answerPage.printCopyButton.setVisible(true);
    // Removing both the function object and the given listener before adding it leaves exactly one
    // registration of actionListener and none of ChangeNotificationData, even when this runs more
    // than once.
    answerPage.deleteButton.removeActionListener(getChangeNotificationData());
    answerPage.deleteButton.removeActionListener(actionListener);
    answerPage.deleteButton.addActionListener(actionListener);
    answerPage.printButton.setVisible(false);
    answerPage.okButton.setVisible(true);
    // Leaves the answer page non-editable, with delete, print copy and ok shown and cancel and
    // print hidden.
    answerPage.setEditable(false);            
  }

  //---------------------------------------------------------------------------        
  public void showResult(SimpleNode requestNode, SimpleNode responseNode)                  
  {
    //get handler and set attributes            
    ChangeNotificationFunctionHandler counterHandler = getCounterpartHandler();
    ChangeNotificationCommonAnswerPage answerPage = counterHandler.getAnswerPage();
    answerPage.fillAnswerPage(requestNode, responseNode);

    //sub title
    String resultString = getResource("lb.subtitle.booked_completed");
    // A non-null text from buildMailText on the extra node marks the result as rejected; null
    // means booked and completed.
    String rejectMessage = getChangeNotificationData().buildMailText(getChangeNotificationData().getExtraNode());
    if (rejectMessage != null)
    {
      //FAILED
      resultString = getResource("lb.subtitle.rejected"); 
      
      //show rejection message
      answerPage.topPanel.setVisible(true);
      // A rejection shows the top panel, puts the text into footerLabel and hides the bottom
      // panel; success does the reverse and empties the footer.
      answerPage.bottomPanel.setVisible(false);
      answerPage.footerLabel.setText(rejectMessage);
      answerPage.footerLabel.setVisible(true);
    }
    else
    {
      answerPage.topPanel.setVisible(false);
      answerPage.bottomPanel.setVisible(true);
      
      answerPage.footerLabel.setText("");
      answerPage.footerLabel.setVisible(false);
    }    
    answerPage.subtitleLabel.setText(getResource("lb.subtitle") + resultString);
    // Shows the counterpart's getCurrentPage page, the same one fillAnswerPage uses.
    showPage(counterHandler.getCurrentPage());            
  }    

}
