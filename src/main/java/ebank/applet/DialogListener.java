/*
 * Routes a button press in a dialog shown by BaseFunction back into the applet. It wakes any
 * thread waiting on the owner's dialogLock, removes the dialog from its page, re-enables the
 * applet and relayouts. While a function switch is pending, it handles the close and save
 * questions for pending transactions and the lose-changes answer. Otherwise it notifies the
 * context lock for "AdminMessage", opens Logout for a confirmed "askExit", or passes the result to
 * the handler's onMessageBoxResult. Link clicks in HTML labels or text areas open the browser.
 */
package ebank.applet;

import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ITextAreaHTML;

import ebank.tools.Debug;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogListener implements ActionListener {
  /**
   * owner supplies dialogLock, context and relayout; handler only receives onMessageBoxResult, and
   * page is the page the dialog container was added to.
   */
  final BaseFunction owner;
  BaseFunction handler;
  String id;
  BasePage page;
  Container container;
  DialogListener(BaseFunction owner, BaseFunction handler, String id,
                 BasePage page, Container container) {
    this.owner = owner;
    this.handler = handler;
    this.id = id;
    this.page = page;
    this.container = container;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof IBitmapButton) {
      String buttonId = ((IBitmapButton)e.getSource()).getName();
      Debug.log("BaseFunction actionPerformed -> id / buttonId = "+id+" / "+buttonId);

      // possibly resume waiting
      synchronized (owner.dialogLock) {
        // A thread waits here only when the dialog was shown off the event thread while
        // context.showingPopup was set; notify wakes one such waiter.
        owner.dialogLock.notify();
      }

      page.remove(container);
      owner.context.mainApplet.setEnabled(true);
      owner.context.mainApplet.resumeResize();
      owner.relayout();

      // With booking active and requests still outstanding, restarts the animation panel that was
      // stopped when the dialog opened.
      if (owner.bookingFlag &&
          (owner.context.requestCount != owner.context.completedCount)) {
        owner.context.mainApplet.animPanel.start2();
      }
      // special handling while a function switch is pending
      if (owner.context.mainApplet.pendingFunction != null &&
          !owner.context.mainApplet.pendingFunction.equals("")) {
        // On "yes", the list under "CLOSE" is moved to "close". If storeReplaceFlag is set, the
        // save question is asked next and submission waits for its answer.
        if ("closetransactions".equals(id)) {
          // process the stored transactions if the user confirmed, else turn to the pending function:
          if (buttonId.equals("yes")) {
            owner.context.mainApplet.storeTransactionAnswer = true;
            String[] delList = (String[])owner.context.mainApplet.storeQuestions.remove("CLOSE");
            owner.context.mainApplet.storeQuestions.put("close",delList);
            if (owner.context.mainApplet.storeReplaceFlag) { // ask the store question as well
              owner.showSaveTransactionsDialog();
            }
            else {
              submitPendingTransactions();
            }
          }
          else { // if no
            // The answer "no" drops every stored question and switches straight to the pending
            // function.
            owner.context.mainApplet.pendingFunction = null; // reset pending flag, as on yes below
            owner.context.mainApplet.storeQuestions = null;
            owner.context.mainApplet.storeTransactionAnswer = true; // passing through
            owner.context.mainApplet.storeReplaceFlag = false;
            owner.context.mainApplet.loseChangeAnswer = true;
            owner.context.mainApplet.turnToPage();     // discard current content and turn to pending func
          }
        }
        else if ("savetransactions".equals(id)) {  // second question
          owner.context.mainApplet.storeTransactionAnswer = true;
          String[] storeList = (String[])owner.context.mainApplet.storeQuestions.remove("SAVE");
          // "yes" files the SAVE list under "store", and any other button files it under "delete";
          // the close and save choices are then sent in one request.
          owner.context.mainApplet.storeQuestions.put(buttonId.equals("yes")?"store":"delete",storeList);
          submitPendingTransactions();
        }
        else if (buttonId.equals("yes")) {
          String pfu = owner.context.mainApplet.pendingFunction;
          // Cleared right after reading, so a later dialog does not act on the same switch again.
          owner.context.mainApplet.pendingFunction = null; // reset pending flag after read
          // Login is entered directly at its page 3, not through turnToPage.
          if (pfu.equals("Login")) {
            owner.context.mainApplet.previousFunction = owner.context.mainApplet.currentFunction;
            owner.context.mainApplet.currentFunction = "Login";
            owner.context.mainApplet.tabPanel.closeAllTabs();
            owner.context.mainApplet.tabPanel.setVisible(false); // hide top-bar buttons
            owner.context.mainApplet.tabPanel.setBackground(MainApplet.DEFAULT_BG);
            owner.context.mainApplet.setBackground(MainApplet.DEFAULT_BG);
            ((Login) owner.context.mainApplet.functions.get("Login")).fillFunctionData();
            ((BaseFunction) owner.context.mainApplet.functions.get("Login")).showPage(3);
          }
          else {
            owner.context.mainApplet.loseChangeAnswer = true;
            owner.context.mainApplet.turnToPage();     // discard current content and turn to pending func
          }
        }
        else {  // remove pending function if no
          owner.context.mainApplet.pendingFunction = null;
          owner.context.mainApplet.loseChangeAnswer = false;
        }

      }
      else {  // other dialog id handling

        // Dialog id nem mindig erkezik vissza.
        if (id == null) {
          // A null id is replaced by a placeholder so the equals checks below cannot throw; the
          // handler then receives "#N/A#".
          id = "#N/A#";
        }

        if (id.equals("AdminMessage")) {
          synchronized (owner.context.lock) {
            owner.context.lock.notify();
          }
        }  // wake waiting thread
        else if (id.equals("askExit")) { // logout as close popup
          if (buttonId.equals("yes")) {
            owner.context.mainApplet.openPage("Logout");
          }
        } else {
          handler.onMessageBoxResult(id, ((IBitmapButton)e.getSource()).getName());
        }
      }
    } else if (e.getSource() instanceof HTMLLabel || e.getSource() instanceof ITextAreaHTML) { // url click in dialog
      owner.context.mainApplet.openBrowser(e.getActionCommand());
    }
  } // end actionPerformed method

  /**
   * Builds one processPendingTransactions request from the "store", "delete" and "close" entries,
   * so storeQuestions must be non-null when this is called.
   */
  void submitPendingTransactions() {
    owner.context.requestNode.clear();
    owner.context.requestNode.set("store",(String[])owner.context.mainApplet.storeQuestions.get("store"));
    owner.context.requestNode.set("delete",(String[])owner.context.mainApplet.storeQuestions.get("delete"));
    owner.context.requestNode.set("close",(String[])owner.context.mainApplet.storeQuestions.get("close"));
    owner.doRequest2("processPendingTransactions");
  }

} // class DialogListener
