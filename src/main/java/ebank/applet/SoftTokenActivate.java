/*
 * Guides a soft token activation through four pages: a legal statement that must be accepted, an
 * input page where the user retypes the new login id and enters an OTP, a summary page that sends
 * the request, and a result page. Server steps arrive in onRequestPerformed and chain one into the
 * next. resetFonts asks the dictionary cache for the more-info keys. The getDictionaryData step
 * then requests getNewLoginIdToActivate, and sending from the summary page runs softTokenActivate,
 * then dispatchTransactions, and on failure autoProcessPendingTransactions. The server's
 * newLoginId and the hasActionFailure flag are shared state that later button handling depends on.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IDateFormat;
import ebank.tools.SimpleNodeUtils;
import ebank.tools.UIUtils;
import ebank.tools.UrlUtil;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * <p>Soft token activation function </p>
 */
public class SoftTokenActivate extends BaseSoftTokenFunction {
  // row (y position) of the next element laid out in build
  int rowY = 10;
  /*
   * pages
   */
  private BasePage legalPage;
  private BasePage inputPage;
  private BasePage summaryPage;
  private BasePage backInfoPage;
  /*
   * Located on the legal page
   */
  ITextAreaHTML legalText;
  ILabel customerNameLabel;
  ILabel newLoginIdLabel;
  ILabel noteLabel;

  ILabel summaryCustomerNameLabel;
  ILabel summaryNewLoginIdLabel;
  ILabel sincomeDateLabel, activationDateLabel;
  ILabel backCustomerNameLabel;
  ILabel backNewLoginIdLabel;
  ILabel backNoteLabel;
  ILabel errorLabel;

  /*
   * located on the input page
   */
  ITextField newLoginIdField;

  ITextField otpField;

  ICheckbox legalAcceptCheckbox;
  /**
   * Disabled copies of the sign and book choices on the input page. Their states are copied into
   * the summary page's signCheckbox and bookCheckbox when the user moves on.
   */
  private ICheckbox signCheckbox4;
  private ICheckbox bookCheckbox4;
  private IBitmapButton nextButton2;
  private IBitmapButton inputNextButton;
  private IBitmapButton inputCancelButton;
  private IBitmapButton exitButton;
  
  /**
   * Both panels sit at the same position, and fillResult shows exactly one of them:
   * printImagePanel on success, okImagePanel on failure.
   */
  private ImgPanel okImagePanel;
  private ImgPanel printImagePanel;
  private ILabel subtitleLabel;
  
  private IBitmapButton moreInfoButton;
  private IBitmapButton printButton;
  
  /**
   * This field is static, so it is shared by every instance. init fills it, and resetFonts passes
   * it to the dictionary cache.
   */
  static DictionaryKey[] moreInfoKeys = null;
  /**
   * Title and text of the more-info link. They are read from the TOKEN_MOREINFO default URL in the
   * getDictionaryData step and used when tokenmoreinfo is pressed.
   */
  private String moreInfoTitle;
  private String moreInfoText;
  
  private IDateFormat dateFormat34;
  /**
   * Set by the dispatchTransactions step and cleared by resetFonts. On the result page it decides
   * whether ok or exit shows the logout warning or returns straight to the base view.
   */
  private boolean hasActionFailure = false;
  
  /**
   * Login id supplied by the getNewLoginIdToActivate step. The text in newLoginIdField must equal
   * it exactly before the summary page opens; while it is still null, that check fails.
   */
  private String newLoginId;
  
  /**
   * <p>Lays out the ui components of all pages </p>
   */
  @Override
  public void init() {
    // Date format used by fillResult for the activation date.
    dateFormat34 = ( IDateFormat )resources.getObject( "format.date" );
    addPage( legalPage = new BasePage(), "Info" );
    legalPage.setHelpTopic( "SoftTokenActivate#bpInfo" );

    legalText = legalPage.addTextArea( "legalStmtLabel", 65,10,10, null );
    legalText.setFont( context.mainApplet.font( "main" ) );
    int w = legalPage.getSize().width;
    int h = legalPage.getSize().height;
    // The bounds are derived from the page size, and layoutPageComponents repeats this formula.
    // For a 600x400 page, the text area is 540x310 at (30,30) and the checkbox sits at y=350.
    legalText.setBounds( 30,30,w - 60,h - 90 );
    legalText.setBackground( Color.white );
    legalText.setScrollbarBackground( MainApplet.LIGHT_BG );
    legalText.setMargins( 10,10 );
    legalText.addActionListener( this );
    legalPage.add( legalText,0 );
    legalText.setText( getResourceText( "2PALegalStatement" ) );

    // The checkbox starts unchecked, and onCheckboxChanged enables nextButton2 only while it is
    // checked.
    legalAcceptCheckbox = legalPage.addCheckbox( "acceptlegalstmt", ( ICheckboxGroup )null, 30, h - 50, 500, 13, ( String )null, ( String )null );
    legalAcceptCheckbox.setFocusRing( false );
    legalAcceptCheckbox.setState( false );

    nextButton2 = legalPage.addButton( "next", createSlotPositions( 2 )[1], 9999, 80, 20, this );
    legalPage.addButton( "cancel", createSlotPositions( 2 )[0], 9999, 110, 20, this );

    addPage( inputPage = new BasePage(), "Input" );
    inputPage.setHelpTopic( "SoftTokenActivate#bpInput" );

    // rowY is increased before each use, so, starting from 10, the elements land at y=40, 70, 100,
    // 130, 160 and 190.
    customerNameLabel = inputPage.addLabelPair( "customername", 0, 0, 220, rowY += 30, 350, 20 );
    inputPage.addAlignedLabel("activationprocessinfo",0,0,rowY += 30, 500, 60);
    
    newLoginIdLabel = inputPage.addLabelPair( "newLoginIdLab", 0, 0, 220, rowY += 30, 350, 40 );
    newLoginIdField = inputPage.addLabeledTextField( 50, "newLoginId", 514, 0, 0, 240, rowY += 30, 100, 20, null, null, null );
    otpField = inputPage.addLabeledTextField( 50, "otp", 536, 0, 0, 240, rowY += 30, 100, 20, null, null, null);
    
    noteLabel = inputPage.addAlignedLabel( "note", 0, 0, rowY += 30, 500, 80 );
    noteLabel.setFont( context.mainApplet.font("bold2") );
    
    moreInfoButton = inputPage.addButtonWithStyle( "tokenmoreinfo",0,rowY += 30, 570, 20, this,10);
    
    // These are fixed at y=370. Since they are disabled, the user cannot change them here, and
    // resetFonts sets both to checked.
    signCheckbox4 = inputPage.addCheckbox( "sign", ( ICheckboxGroup )null, 100, 370, 80, 13, ( String )null, ( String )null );
    signCheckbox4.setEnabled(false);
    bookCheckbox4 = inputPage.addCheckbox( "book", ( ICheckboxGroup )null, 200, 370, 80, 13, ( String )null, ( String )null );
    bookCheckbox4.setEnabled(false);

    inputPage.addButton("back", createSlotPositions( 3 )[2], 9999, 110, 20, this );
    inputNextButton = inputPage.addButton("next", createSlotPositions( 3 )[1], 9999, 110, 20, this );
    inputCancelButton = inputPage.addButton("cancel", createSlotPositions( 3 )[0], 9999, 110, 20, this );

    addPage( summaryPage = new BasePage(), "Summary" );
    summaryPage.setHelpTopic( "SoftTokenActivate#bpSummary" );

    // The row counter is restarted so the summary rows begin at y=70; the result page below does
    // the same.
    rowY = 40;
    summaryCustomerNameLabel = summaryPage.addLabelPair( "customername", 0, 0, 300, rowY += 30, 200, 20 );
    summaryNewLoginIdLabel = summaryPage.addLabelPair( "newLoginIdLab", 0, 0, 300, rowY += 30, 200, 20 );
    addCheckboxes(summaryPage);
    addButtons(summaryPage);
    summaryPage.locked = true;

    addPage( backInfoPage = new BasePage(), "BackInfo" );
    backInfoPage.setHelpTopic( "SoftTokenActivate#bpBackInfoPage" );

    printImagePanel = backInfoPage.addPipe(470, 40, 20, 20);
    okImagePanel = backInfoPage.addCross(470, 40, 20, 20);
    subtitleLabel = backInfoPage.addAlignedLabel("subtitle",0,0,40,490,20);

    rowY = 40;

    backCustomerNameLabel = backInfoPage.addLabelPair( "customername",2,0,240, rowY += 30, 490, 20 );
    sincomeDateLabel = backInfoPage.addLabelPair( "ilansincomedate",2,0,240, rowY += 30, 490, 20 );
    activationDateLabel = backInfoPage.addLabelPair( "ilansactivationdate",2,0,240, rowY += 30, 490,20 );
    backNewLoginIdLabel = backInfoPage.addLabelPair( "ilansnewloginid",2,0,240,rowY += 30, 490, 20 );
    backInfoPage.getLabelOf(backNewLoginIdLabel).setFont(context.mainApplet.font("bold2"));
    backNoteLabel = backInfoPage.addAlignedLabel( "ilansnote",0,0,rowY += 30,500,80 );
    backNoteLabel.setFont(context.mainApplet.font("bold2"));
    
    errorLabel = backInfoPage.addLabelPair( "ilanserror",2,0,240,rowY += 30,490,40 );

    // This is a five-slot button row. The inherited fields qrButton, nextButton and previewButton
    // are reused as the ok, delete and cancel buttons. The dispatchTransactions step hides delete
    // and cancel, and shows either exit or ok depending on success.
    printButton = backInfoPage.addButton( "print", createSlotPositions( 5 )[4], 9999, 110, 20, this );
    qrButton = backInfoPage.addButton( "ok", createSlotPositions( 5 )[3], 9999, 110, 20, this );
    exitButton = backInfoPage.addButton( "exit", createSlotPositions( 5 )[2], 9999, 110, 20, this );
    nextButton = backInfoPage.addButton( "delete", createSlotPositions( 5 )[1], 19998, 80, 20, this );
    previewButton = backInfoPage.addButton( "cancel", createSlotPositions( 5 )[0], 19998, 80, 20, this );

    setReady( false );
    // Resolved once in init, then requested from the dictionary cache by each resetFonts.
    moreInfoKeys = UrlUtil.urlKeysFor("TOKEN_MOREINFO");
  }
 
  /**
   * <p>Reacts on action events on the laid out pages </p>
   * @param page 
   * @param action 
   */
  @Override
  public void onButtonPressed( BasePage page, String action ) {

    // Dispatches first by page identity, then by action command; combinations that match nothing
    // do nothing.
    if (page == legalPage) {
      if (action.equals("next")) {
        showPage(1);
      } else if (action.equals("cancel")) {
        // warn that all entered data will be lost
        showConfirmDialogWithText("loseactivationchanges","loseactivationchanges", "loseactivationchanges", new String[] {"yes", "no"});
        return;
      }
    } else if (page == inputPage) {
      if (action.equals("next")) {
        // Field validation must pass first. The typed login id must then equal newLoginId,
        // compared case-sensitively; on a mismatch, the field is highlighted and a warning is
        // shown without leaving the page.
        if (inputPage.validateFields()) {
          if (!newLoginIdField.getValue().equals(newLoginId)) {
            UIUtils.highlightErrorField(this, newLoginIdField);
            showDialog("warning","warnNewLoginIdInvalid",new String[]{"ok"});
            return;
          }
          // The input-page choices and labels are carried over to the summary page before it is
          // shown.
          signCheckbox.setState(signCheckbox4.isState());
          bookCheckbox.setState(bookCheckbox4.isState());
          summaryCustomerNameLabel.setText(context.getCustomerId());
          summaryNewLoginIdLabel.setText(newLoginId);
          showPage(2);
        }
      } else if (action.equals("back")) {
        showPage(0);
      } else if (action.equals("cancel")) {
        showConfirmDialogWithText("loseactivationchanges","loseactivationchanges", "loseactivationchanges", new String[] {"yes", "no"});
        return;
      } else if (action.equals("tokenmoreinfo") ) {
    	    // Passes the title and text loaded in the getDictionaryData step to
    	    // UIUtils.logUrlClick.
    	    UIUtils.logUrlClick(this,moreInfoTitle,moreInfoText);
      }
    } else if (page == summaryPage) {
      if (action.equals("sendtobank")) {
      	if (context.demoMode) {
      		getContext().getMainApplet().enableUi();
      	}
        // Builds the request: a transactionRequest carrying the OTP, plus additionalParameters
        // carrying customerName. They are wrapped under transactions on the shared
        // context.requestNode before softTokenActivate is sent.
        SimpleNode tr = new SimpleNode();
        tr.set("otp",otpField.getValue());
        
        SimpleNode wrapper = new SimpleNode();
        wrapper.set("transactionRequest",tr);
        wrapper.add("additionalParameters",createNameValueNode("customerName",context.customerId));
        
        context.requestNode.set("transactions",wrapper);
        Debug.debug("request: " + context.requestNode);
        doRequest2("softTokenActivate");
      } else if (action.equals("back")) {
        showPage(1);
      } else if (action.equals("cancel")) {
        // Cancel on the summary page leaves without a confirmation dialog. It clears readiness and
        // loseChangeAnswer, re-enables the UI and returns to the base view.
        setReady(false);
        context.mainApplet.loseChangeAnswer = false;
        getContext().getMainApplet().enableUi();
        context.mainApplet.showBaseView();
      } else if (action.equals("ok")) {
        context.mainApplet.showBaseView();
      }

    } else if (page == backInfoPage) {
      if (action.equals("ok") || action.equals("exit")) {
        // After a successful new-state activation, closing first shows the logout warning, and
        // onMessageBoxResult opens Logout only on ok. Every other case returns directly to the
        // base view.
        if (isStateNew()) {
          if (!hasActionFailure) {
            showConfirmDialogWithText("logoutwarning",
                                      "logoutwarning",
                                      "logoutwarning", new String[] {"ok", "cancel"});
          } else {
          	context.mainApplet.showBaseView();
          }
        } else {
          context.mainApplet.showBaseView();
        }
      } else if (action.equals("print")) {
        // The print result is handled in the generatePrintDocument step of onRequestPerformed.
        doRequest2("generatePrintDocument");
      }
    }
  }

  /**
   * <p>Handles the result of a completed request step </p>
   * @param step 
   */
  @Override
  public void onRequestPerformed(String step) {
    // The dictionary items are stored and the more-info link is read before the new login id is
    // requested, so both are ready when the input page is used.
    if (step.equals("getDictionaryData")) {
      context.getDictionaryCache().storeItems(context.response);
      
      String[] moreInfoUrl = UrlUtil.getDefaultFunctionUrl(context,"TOKEN_MOREINFO");
      moreInfoTitle = moreInfoUrl[0];
      moreInfoText = moreInfoUrl[1];
      
      doRequest2("getNewLoginIdToActivate");
    } else if (step.equals("getNewLoginIdToActivate")) {
      // The returned id is kept for the comparison in onButtonPressed and shown on the input page.
      // In demo mode, a warning dialog follows.
      newLoginId = context.response.getString("newLoginId");
      Debug.debug("new loginId to activate: " + newLoginId);
      newLoginIdLabel.setText(newLoginId);
      if (context.demoMode) {
       showDialog("warning","demofunction",new String[] {"ok"});
       return;
      }
     
     } else if (step.equals("softTokenActivate")) {
      // Stops if checkActionFailed reports a failure. Otherwise, it records the transaction id and
      // status, and dispatches only when the request is OK.
      if (checkActionFailed()) return;
      SimpleNode tr = context.response.getNode("transactions",0);
      setSelectedTransactionId(tr.getString("transactionId"));
      status = tr.getString("status");
      if (context.isRequestOk()) dispatchTransaction();
    } else if (step.equals("dispatchTransactions")) {
      SimpleNode tr = context.response.getNode("transactions",0);
      SimpleNode tReq = tr.getNode("transactionRequest");
      SimpleNode tResp = tr.getNode("transactionResponse");
      setSelectedTransactionId(tr.getString("transactionId"));
      status = tr.getString("status");
      // Success means the transaction node has no actionFailed entry. That decides the result
      // content, whether exit or ok is visible, and what closing the page does later.
      boolean isOk = tr.isEmpty("actionFailed");
      hasActionFailure = !isOk;
      if (hasActionFailure) getContext().getMainApplet().enableUi();
      fillResult( tr, tReq, tResp, isOk );
      String subtitle = getSubtitle(tr);
      subtitleLabel.setText(getResourceText("lb.subtitle") + subtitle);
      nextButton.setVisible(false);
      previewButton.setVisible(false);
      exitButton.setVisible(isOk);
      qrButton.setVisible(!isOk);
      if (isOk)   showPage(3);
      else {
      	// On failure, loseChangeAnswer is set and a fresh storeQuestions table maps CLOSE to this
      	// function's name. Pending transactions are then processed, and the result page is shown
      	// in the autoProcessPendingTransactions step.
      	context.mainApplet.loseChangeAnswer = true;
      	context.getMainApplet().storeQuestions = new Hashtable<>();
      	context.getMainApplet().storeQuestions.put("CLOSE",new String[] {functionName});
      	autoProcessPendingTransactions();
      }

    } else if (step.equals("generatePrintDocument")) {
      printDocument();
    } else
    if( step.equals( "autoProcessPendingTransactions" ) ) {
		status = null;
		showPage(3);
    }
  }

  @Override
  public void resetFonts() {
    // Returns the function to its starting state. It clears the input fields, disables the main
    // UI, checks the sign and book boxes, unchecks the legal box and disables its next button, and
    // restores the summary buttons. It then shows the legal page and clears the transaction id,
    // confirmation node and status. The final dictionary request starts the server step chain.
    inputPage.resetAll();
    super.resetFonts();
    getContext().getMainApplet().disableUi();
    hasActionFailure = false;
    signCheckbox4.setState(true);
    bookCheckbox4.setState(true);
    legalAcceptCheckbox.setState(false);
    nextButton2.setEnabled(false);
    signCheckbox.setVisible(true);
    bookCheckbox.setVisible(true);
    sendButton.setVisible(true);
    backButton.setVisible(true);
    cancelButton.setVisible(true);
    okButton.setVisible(false);
    summaryPage.locked = true;
    customerNameLabel.setText(getContext().getCustomerId());
    showPage(0);
    setSelectedTransactionId((String)null);
    setConfirmationNode((SimpleNode)null);
    status = null;
    context.getDictionaryCache().requestKeys(this,moreInfoKeys);
  }

  @Override
  public void onCheckboxChanged(BasePage page, String componentName) {

    if (page.equals(legalPage) && componentName.equals("acceptlegalstmt")) {
      // Keeps the legal page's next button enabled exactly while the statement is accepted.
      nextButton2.setEnabled(legalAcceptCheckbox.isState());
    }

  }

  @Override
  public void showResult(SimpleNode resultData, ActionListener printAction) {
    // Re-enables the UI that resetFonts disabled before the base class shows the result.
    getContext().getMainApplet().enableUi();
    super.showResult(resultData,printAction);
  }
  
  @Override
  void initializeView() {
    // Fills the result page from the stored extra node rather than from a live response. Success
    // is judged by the first transactionMailDataItems entry lacking actionFailed, and the subtitle
    // uses the booked or rejected text. Exit is hidden and ok is shown whatever the outcome.
    SimpleNode request = getExtraNode().getNode("request");
    SimpleNode response = getExtraNode().getNode("response");
    SimpleNode mailData = getExtraNode().getNodePath("transactionMailDataItems.transactionMailDataItems[0]");
    boolean isOk = mailData.isEmpty("actionFailed");
    
    String subtitle = resources.getString(isOk ? "common.lb.subtitle.booked" : "common.lb.subtitle.rejected");
    subtitleLabel.setText(getResourceText("lb.subtitle") + subtitle);

    exitButton.setVisible(false);
    qrButton.setVisible(true);
    fillResult( mailData, request, response, isOk ); 
    showPage(3);
  }

  @Override
  public void handleResponse(SimpleNode request, String operationId) {
    // nothing to do for this function
  }
  
  /**
   * On success, both dates and the new login id come from the response. On failure, the received
   * date comes from the request, the activation date and login id show "-", and errorLabel shows
   * the transaction's errorCodes. For example, isOk=false hides the note and printImagePanel, and
   * shows okImagePanel and errorLabel.
   */
  private void fillResult(SimpleNode tr, SimpleNode req, SimpleNode resp, boolean isOk) {
    okImagePanel.setVisible( !isOk );
    printImagePanel.setVisible( isOk );
    boolean note = isOk;
    
    backNoteLabel.setVisible(note);
    UIUtils.setLabelVisible(errorLabel,backInfoPage,!isOk);
    
    backCustomerNameLabel.setText(context.getCustomerId());
    String date = getBackendTimestamp(isOk ? resp : req,"sentTimestamp");
    sincomeDateLabel.setText(date);
    activationDateLabel.setText(isOk ? SimpleNodeUtils.getFormattedDate(resp, dateFormat34, "sentTimestamp") : "-");
    backNewLoginIdLabel.setText(isOk ? resp.getString("newLoginId") : "-");
    if (!isOk) {
      errorLabel.setText(tr.getString("errorCodes"));
    }
    
  }  

  @Override
  public void onMessageBoxResult(String dialogName,String clickedButton) {
    // Only yes on the lose-changes dialog leaves the function, and only ok on the logout warning
    // opens Logout. Any other answer keeps the current page.
    if (dialogName.equals("loseactivationchanges") && clickedButton.equals("yes")) {
      getContext().getMainApplet().enableUi();
      getContext().getMainApplet().showBaseView();
    } else if (dialogName.equals("logoutwarning") && clickedButton.equals("ok")) {
      context.mainApplet.openPage("Logout");
    }
  }
  
  @Override
  public void layoutPageComponents() {
    // Page 0 repeats init's size-based bounds so the legal text and checkbox follow resizing;
    // other pages use the base layout.
    if (getCurrentPageIndex() == 0) {
      int w = legalPage.getSize().width;
      int h = legalPage.getSize().height;
      legalText.setBounds( 30,30,w - 60,h - 90 );
      legalAcceptCheckbox.setLocation(30,h-50);
    
    } else {
      super.layoutPageComponents();
    }


  }

}
