/*
 * Lets the user choose a reminder question and enter an answer for an authentication token, then
 * saves them. On a font reset it loads the authentication details and keeps the first available
 * token. It then asks the dictionary cache for the question list and fills the form from that
 * token's stored question and answer. "Set" validates the fields, sends the choice with the token
 * id, and returns to the base view once the save replies.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.SettingsPanel;

import ebank.tools.DictionaryKey;

class TokenRemember extends BaseTopMenuFunction
{

    @Override
    public void init()
    {
        addPage(page = new BasePage(), "TokenRemember");
        page.setHelpTopic("TokenRemember#bpTokenRemember");
        infoLabel = page.addAlignedLabel("info", 0, 0, 40, 500, 80);
        infoLabel.setFont(context.mainApplet.font("bold2"));
        questionChoice = page.addLabeledChoice("tokenRememberQuestion", 1536, 0, 0, 260, 100, 250, 20, null, null);
        answerField = page.addLabeledTextField(100, "tokenRememberAnswer", 514, 0, 0, 260, 120, 250, 20, null, null, null);
        cancelButton = page.addButton("cancel", createSlotPositions(2)[0], 9999, 110, 20, this);
        setButton = page.addButton("set", createSlotPositions(2)[1], 9999, 110, 20, this);
        // In demo mode the set button is disabled, so no save can be sent.
        setButton.setEnabled(!context.demoMode);
        // The settings panel goes in the page, and relayout sizes it to fill everything above the
        // button row.
        page.add(settingsPanel = createSettingsPanel(this, 4));
        page.selectedIndex = 70;
        page.pageIndex = 10;
    }

    @Override
    public void resetFonts()
    {
        super.resetFonts();
        // Clears the context's dirty flag, then starts the load chain.
        context.dirty = false;
        doRequest2("loadAuthenticationDetails");
    }

    /**
     * Opens the AccPersonalisation page whatever group or page is passed in.
     */
    @Override
    public void onMessageBoxResult(String group, String page)
    {
        context.mainApplet.openPage("AccPersonalisation");
    }

    @Override
    public void onButtonPressed(BasePage thisPage, String id)
    {
        if(thisPage == page)
        {
            if(id.equals("cancel"))
                context.mainApplet.showBaseView();
            else
            if(id.equals("set") && page.validateFields())
            {
                // One reminder node per save, carrying the question id, the answer and the id of
                // the token from the load step.
                SimpleNode reminder = new SimpleNode();
                reminder.set("reminderQuestionId", questionChoice.getSelectedValue());
                reminder.set("reminderAnswer", answerField.getValue());
                reminder.set("tokenId", tokenNode.getString("tokenId"));
                context.requestNode.add("tokens", reminder);
                doRequest2("saveAuthenticationDetails");
            }
        }
    }

    /**
     * Lays out the buttons first so the button-row height is known before the settings panel is
     * sized.
     */
    @Override
    public void relayout()
    {
        int buttonRowHeight = 0;
        prepareCurrentPage();
        layoutButtons();
        // Without buttons in the current group the height stays 0 and the panel fills the whole
        // page.
        if(currentPage.currentGroup != null && currentPage.currentGroup.size() != 0)
            buttonRowHeight = currentPage.rowHeight;
        layoutPageComponents();
        // Example: a page 500 by 400 with a 30-pixel row gives a panel of 500 by 370.
        settingsPanel.setBounds(0, 0, page.getBounds().width, page.getBounds().height - buttonRowHeight);
        currentPage.ready = true;
        context.mainApplet.relayout = true;
        context.mainApplet.invalidate();
        context.mainApplet.repaint();
    }

    @Override
    public void onRequestPerformed(String event)
    {
        if(event.equals("getDictionaryData"))
        {
            context.getDictionaryCache().storeItems(context.response);
            String tokens[][] = context.getDictionaryCache().getValues(keys[0]);
            // Cleared first so a repeat load does not add the questions twice.
            questionChoice.clear();
            for(int i = 0; tokens != null && i < tokens.length; i++)
                questionChoice.addItem(tokens[i][8], tokens[i][0]);

            String question = tokenNode.getString("reminderQuestionId");
            String answer = tokenNode.getString("reminderAnswer");
            // A stored question preselects the choice and fills the answer; with none stored the
            // form keeps the defaults.
            if(question != null)
            {
                questionChoice.selectByValue(question);
                answerField.setText(answer);
            }
        } else
        if(event.equals("loadAuthenticationDetails"))
        {
            // Only the first available token is used. If the reply has no array, tokenNode keeps
            // the value from the last load.
            SimpleNode tokenNodes[] = context.response.getNodeArray("availableTokens");
            if(tokenNodes != null)
                tokenNode = tokenNodes[0];
            // The question list is requested only once a token is known, since filling the form
            // reads tokenNode.
            if(tokenNode != null)
                context.getDictionaryCache().requestKeys(this, keys);
        } else
        if(event.equals("saveAuthenticationDetails"))
            context.mainApplet.showBaseView();
    }

    BasePage page;
    SettingsPanel settingsPanel;
    IBitmapButton cancelButton;
    IBitmapButton setButton;
    ITextField answerField;
    IChoice questionChoice;
    SimpleNode tokenNode;
    ILabel infoLabel;
    private static DictionaryKey keys[] = {
        new DictionaryKey("getDictionaryEntrys", new String[] {
            "EMLEKEZTETO_KERDES"
        })
    };

}
