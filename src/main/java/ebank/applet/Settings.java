/*
 * Shows one page that holds a settings panel and a cancel button. Entries chosen in the panel
 * arrive through actionPerformed, which matches the panel's action command and opens the
 * corresponding function page. Cancel returns to the base view, and relayout sizes the panel to
 * fill the page above the button row.
 */
package ebank.applet;

import com.melsarel.ui.SettingsPanel;

import java.awt.event.ActionEvent;

/**
 * Settings function: shows a settings panel whose entries open the
 * individual settings functions.
 */
public class Settings extends BaseFunction {
  BasePage cancelPage;
  SettingsPanel settingsPanel;

  @Override
  public void init() {
    // The page is registered under the title "Settings" and kept in cancelPage, so onButtonPressed
    // can recognise this page's events by identity.
    addPage( cancelPage = new BasePage(), "Settings" );
   	
    // The cancel button takes the single slot of a one-slot button row, and this function is its
    // listener, so presses reach onButtonPressed.
    cancelPage.addButton("cancel",createSlotPositions(1)[0],9999,110,20,this);
    
    // The panel reports selections to this function, where actionPerformed compares them with
    // SettingsPanel.actionCommands.
    settingsPanel = createSettingsPanel( this, 7 );
    
    
    cancelPage.add( settingsPanel );
  }
  
  /**
   * Handles the actions of the settings page.
   */
  @Override
  public void onButtonPressed(BasePage page, String actionCommand) {
    // Only the cancel button of this page is handled; any other page or command is ignored.
    if (page == cancelPage && actionCommand.equals("cancel")) {
      context.mainApplet.showBaseView();
    }
  }
  
  @Override
  public void relayout() {
    prepareCurrentPage();
    layoutButtons();
    int offset = 0;
    // leave room for the button row when the page has one
    if( currentPage.currentGroup!=null && currentPage.currentGroup.size()!=0 ) {
    	// For example, with a page height of 400 and a rowHeight of 20, the panel gets a height of
    	// 380.
    	offset  = currentPage.rowHeight;
    }
    settingsPanel.setBounds(0,0,cancelPage.getBounds().width,cancelPage.getBounds().height-offset);
    // The page is marked ready before the main applet resets its clip and repaints, so the new
    // bounds are drawn.
    currentPage.ready = true;
    context.mainApplet.clipReset = true;
    context.mainApplet.invalidate();
    context.mainApplet.repaint();
  }
  
  @Override
  public void actionPerformed(ActionEvent evt) {
    // Commands matching none of the first six panel commands do nothing here. Events from any
    // other source go to the base class.
    if (evt.getSource() instanceof SettingsPanel) {
    	if( evt.getActionCommand().equals( SettingsPanel.actionCommands[0] ) ){
   			context.mainApplet.openPage( "AccPersonalisation" );
   		}
   		else if( evt.getActionCommand().equals( SettingsPanel.actionCommands[1] ) ){
   			context.mainApplet.openPage( "PartnerManagement" );
   		}
   		else if( evt.getActionCommand().equals( SettingsPanel.actionCommands[2] ) ){
   			context.mainApplet.openPage( "ChangePassword" );
   		}
   		else if( evt.getActionCommand().equals( SettingsPanel.actionCommands[3] ) ){
   			context.mainApplet.openPage( "ChangeFontSize" );
   		}	
   		else if( evt.getActionCommand().equals( SettingsPanel.actionCommands[4] ) ){
   			context.mainApplet.openPage( "TokenRemember" );
   		}	
   		else if( evt.getActionCommand().equals( SettingsPanel.actionCommands[5] ) ){
   			context.mainApplet.openPage( "CreateUser" );
   		}	 
   	}
   	else {
     	super.actionPerformed( evt );
   	}
  }
  
  @Override
  public void resetFonts()  {
  	super.resetFonts();
	context.mainApplet.openPage( "AccPersonalisation" );
  }

}
