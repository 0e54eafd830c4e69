/*
 * Sets up a password change function with an input page and a success page, each filled by a
 * settings panel. The input page checks and sends the changePassword request, and its answer is
 * forwarded here to that page. On success, the page calls onPageShown, which switches to page 1,
 * whose ok button returns to the base view.
 */
package ebank.applet;

import com.melsarel.ui.SettingsPanel;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;

public class ChangePassword extends BaseTopMenuFunction
  {
  @Override
  public void init()
    {
    addPage (pwdPage = new ChangePwdPage (this, true), "pwdChange");
    addPage (successPage = new BasePage(), "pwdChangeSucc");
    pwdPage.setHelpTopic ("ChangePassword#bpChangePwd");
    successPage.setHelpTopic ("ChangePassword#bpChangePwdSucc");
    successPage.addAlignedLabel ("changepwdsucc", 1, 50, 80, 400, 80);

    int[] slot_positions = createSlotPositions (1);
    successPage.addButton ("ok", slot_positions[0], 9999,
             60, 20, this);
    pwdPage.add (pwdPanel = createSettingsPanel (this, 2));
    successPage.add (successPanel = createSettingsPanel (this, 2));
    pwdPage.selectedIndex = 70;
    successPage.selectedIndex = 70;
    pwdPage.pageIndex = 10;
    successPage.pageIndex = 10;
    }
  @Override
  public void onPageShown (BasePage page)
    {
    // Shows page 1 whatever page is passed.
    showPage(1);
    }
  @Override
  public void onButtonPressed(BasePage page, String id)
    {
    Debug.info("button pressed : "+id);
    if (page == successPage && id.equals("ok"))
      context.mainApplet.showBaseView();
    }
  @Override
  public void onRequestPerformed(String action)
    {
    // Only the changePassword answer is handled; other actions are ignored.
    if ("changePassword".equals(action)) try
      {
      pwdPage.onRequestPerformed(action);
      }
   catch (LeaveRequestPerformedException exc) {}
    }
  @Override
  public void resetFonts()
    {
    super.resetFonts();
    context.mainApplet.tabPanel.closeAllTabs();
    if (context.paused) {

      ((ChangePwdPage) pwdPage).changeButton.setEnabled(false);
      doRequest2("getFunctionAccounts");
    }
    }

  @Override
  public void relayout()
    {
    int hscr = 0;
    prepareCurrentPage();
    layoutButtons();
    // Panels are shortened by one row when the current page has a non-empty group: page height 400
    // and row height 20 give a panel 380 high.
    if (currentPage.currentGroup != null && currentPage.currentGroup.size() != 0) hscr = currentPage.rowHeight;
    layoutPageComponents();
    pwdPanel.setBounds(0, 0, pwdPage.getBounds().width, pwdPage.getBounds().height - hscr);
    successPanel.setBounds(0, 0, successPage.getBounds().width, successPage.getBounds().height - hscr);
    currentPage.ready = true;
    context.mainApplet.relayout = true;
    context.mainApplet.invalidate();
    context.mainApplet.repaint();
    }

  BasePage pwdPage;
  BasePage successPage;
  SettingsPanel pwdPanel;
  SettingsPanel successPanel;
  }
