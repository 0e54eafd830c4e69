/*
 * Concrete handler registered under code "priv" that owns one input, summary and answer page, all
 * created in activate. Its page indexes are fixed at 0, 1 and 2; the base class shows 0 from
 * returnToInput, 1 for the summary and 2 for the answer. Under method code P it shows each page's
 * fieldGroup (on the input page, the notificationName row) and adds notificationName to built
 * requests. handleRequest only logs the request type.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.ChangeNotificationData;
import ebank.tools.Debug;
import ebank.tools.UIUtils;

public class ChangeNotificationPrivHandler extends ChangeNotificationFunctionHandler
  implements ChangeNotificationConst
{
  //---------------------------------------------------------------------------
  //Attributes
  //---------------------------------------------------------------------------
  
  // page objects
  public ChangeNotificationPrivInputPage inputPage;
  /**
   * These fields stay null until activate runs, so the page getters and initFieldVisibility must
   * not be called before it.
   */
  public ChangeNotificationPrivSummaryPage summaryPage;
  public ChangeNotificationPrivAnswerPage answerPage;
  
  //---------------------------------------------------------------------------
  //Methods
  //---------------------------------------------------------------------------
  
  //---------------------------------------------------------------------------
  public ChangeNotificationPrivHandler(ChangeNotificationData notificationData)
  {
    super(notificationData);
  }

  //---------------------------------------------------------------------------
  @Override
  public void activate()
  {
    Debug.log("ChangeNotificationPrivHandler init");
    setCode("priv");
        
    // create and add pages    
    inputPage = new ChangeNotificationPrivInputPage(this);
    // Pages are added in the order Input, Summary, Answer, each constructed with this handler.
    getFunction().addPage(inputPage, "Input");
    
    summaryPage = new ChangeNotificationPrivSummaryPage(this);
    getFunction().addPage(summaryPage, "Summary");

    answerPage = new ChangeNotificationPrivAnswerPage(this);
    getFunction().addPage(answerPage, "Answer"); 
  }
  
  //---------------------------------------------------------------------------
  @Override
  public void initFieldVisibility()
  {
    Debug.log("ChangeNotificationPrivHandler initFieldVisibilty");
    // super runs first because it hides every fieldGroup; showing them afterwards under P is what
    // leaves the notificationName row visible.
    super.initFieldVisibility();

    if (getChangeNotificationData().isMethodCode("P"))
    {
      UIUtils.showAll(inputPage.fieldGroup);
      UIUtils.showAll(summaryPage.fieldGroup);
      UIUtils.showAll(answerPage.fieldGroup);
    }    
  }

  //---------------------------------------------------------------------------
  @Override
  public void handleRequest(String type) 
  {
    Debug.log("ChangeNotificationPrivHandler handleRequest : " + type);
  }  
    
  //---------------------------------------------------------------------------
  //test request and dispatchbooking request
  @Override
  public void buildRequest(SimpleNode requestNode, boolean withAddress)
  {
    Debug.log("ChangeNotificationPrivHandler buildRequest");    
    // super creates the customer node and stores it on the request, so getNode("customer") finds
    // it here.
    super.buildRequest(requestNode, withAddress);

    SimpleNode customerNode = requestNode.getNode("customer");

    if (getChangeNotificationData().isMethodCode("P"))
    {
      // notificationName is read from the input field and sent only for P, on top of whatever
      // address data withAddress allowed.
      customerNode.set("notificationName", inputPage.notificationNameField.getValue());    
    }    
}

  
  //---------------------------------------------------------------------------
  //--Page Objects------------------------------------------------------------------
  //---------------------------------------------------------------------------

  //---------------------------------------------------------------------------
  @Override
  public ChangeNotificationCommonInputPage getInputPage()
  {
    return inputPage;
  }
  
  //---------------------------------------------------------------------------
  @Override
  public ChangeNotificationCommonSummaryPage getSummaryPage()
  {
    return summaryPage;
  }

  //---------------------------------------------------------------------------
  @Override
  public ChangeNotificationCommonAnswerPage getAnswerPage()
  {
    return answerPage;
  }


  //---------------------------------------------------------------------------
  //--Page Numbers---------------------------------------------------------------
  //---------------------------------------------------------------------------
  
  @Override
  public int getInputStage()
  {
    // Index of the input page, shown by returnToInput.
    return 0;
  }    
  
  //---------------------------------------------------------------------------
  @Override
  public int getPageNumber()
  {
    // Summary page index, used by fillSummaryPage and showSummaryPage.
    return 1;
  }
  
  //---------------------------------------------------------------------------
  @Override
  public int getCurrentPage()
  {
    // Answer page index, used by fillAnswerPage and showResult.
    return 2;
  }  
    
}
