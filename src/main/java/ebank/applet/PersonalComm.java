/*
 * Shows one personal offer message on a single page and returns to the base view on OK. init lays
 * out tinted text areas for the offer title, description and comment, and labels for the phone
 * number and time sent. showResult fills them from a result node: its nested "request" node
 * supplies the offer fields, phone and comment, and the outer node supplies the timestamp. A link
 * activated in the description area opens the page named by its action command.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextAreaHTML;

import ebank.tools.Debug;
import ebank.tools.IDateFormat;

import java.awt.event.ActionListener;

public class PersonalComm extends BaseFunction implements MailboxHandler
{
	/**
	 * Shared tint for the three text areas, used as their plain, normal and enabled background
	 * alike.
	 */
	private static final java.awt.Color panelColor = new java.awt.Color(237,247,248);

	BasePage page;
	
	ITextAreaHTML offerTitleArea;
    ITextAreaHTML offerDescriptionArea;
    ILabel phoneLabel;

    ILabel timeSentLabel;
    ITextAreaHTML commentArea;

    IBitmapButton okButton;
	
    IDateFormat timestampFormat;

    /**
     * Held so that repeated showResult calls attach the description link handler only once.
     */
    private ActionListener descriptionListener;
    
	@Override
	public void init()
	{
        centerRatio = 0.50;
        
    	timestampFormat = (IDateFormat)resources.getObject("format.timestamp");

    	// main page
		addPage(page = new BasePage(), "Mailbox");
        page.setHelpTopic("PersonalComm#bpMailbox");
        page.addAlignedLabel("subtitle", 0, 0, 40, 490, 20);
        // Captions sit at x 0 and the text areas at x ls, each rs wide. y moves down 60 after each
        // text area and 20 after each label row. Traced, this places the title at 60, the
        // description at 120, the phone at 180, the comment at 200 and the time sent at 260.
        int x = 0;
        int y = 60;
        int ls = 400;
        int rs = 300;

        page.addAlignedLabel("offerTitle", 2, x, y, rs, 20);
        offerTitleArea = page.addTextArea("offerTitleA", 200, 2, 50, null);
        offerTitleArea.setBounds(new java.awt.Rectangle(ls,  y,  rs, 60));
        offerTitleArea.setBackground(panelColor);
        offerTitleArea.setNormalBackground(panelColor);
        offerTitleArea.setEnabledBackground(panelColor);
        offerTitleArea.setFont(context.mainApplet.font("main"));
        y += 60;
        
        page.addAlignedLabel("offerDescription", 2, x, y, rs, 20);
        offerDescriptionArea = page.addTextArea("offerDescriptionA", 200, 2, 50, null);
        offerDescriptionArea.setBounds(new java.awt.Rectangle(ls,  y,  rs, 60));
        offerDescriptionArea.setBackground(panelColor);
        offerDescriptionArea.setNormalBackground(panelColor);
        offerDescriptionArea.setEnabledBackground(panelColor);
        offerDescriptionArea.setFont(context.mainApplet.font("main"));
        y += 60;
        
        // The phone pair starts at x 140, between the caption column and the text area column.
        phoneLabel = page.addLabelPair("phoneNumber", 0, 0, x + 140, y, rs, 20);
        y += 20;
        
        
        page.addAlignedLabel("comment", 2, x, y, rs, 20);
        commentArea = page.addTextArea("commentA", 200, 2, 50, null);
        commentArea.setBounds(new java.awt.Rectangle(ls,  y,  rs, 60));
        commentArea.setBackground(panelColor);
        commentArea.setNormalBackground(panelColor);
        commentArea.setEnabledBackground(panelColor);
        commentArea.setFont(context.mainApplet.font("main"));
        y += 60;
        
        
        timeSentLabel = page.addLabelPair("timeSent", 0, 0, ls, y, 200, 20);   
        y += 20;

        
        // A single button slot, so OK takes slot 0.
        okButton = page.addButton("ok",  createSlotPositions(1)[0], 9999, 110, 20, this);

    }


    @Override
    public void onButtonPressed(BasePage currentPage, String name)
    {
    	Debug.log("button pressed : " + name + ", page : " + currentPage);
        // Only the OK button on this page is acted on; other names and pages are ignored.
        if (currentPage == this.page)
        {
            if (name.equals("ok"))
            {
                context.mainApplet.showBaseView();
            }
        }
    }

    @Override
    public void onRequestPerformed(String result)
    {
    }
      
    @Override
    public void reshowCurrentPage()
    {
        super.reshowCurrentPage();
        
    }


    @Override
    public void resetFonts()
    {
        super.resetFonts();
        
        // Each font reset hides the error page of this function.
        setErrorPageVisible(false);

    }

    public void showResult(SimpleNode currentResult, ActionListener listener)
    {
        // Offer fields come from the nested "request" node, while the timestamp below is read from
        // the outer result.
        SimpleNode request = (SimpleNode)currentResult.get("request");

        offerTitleArea.setText(request.getString("marketingTitle"));
        offerDescriptionArea.setText(request.getString("marketingText"));
        if (descriptionListener == null)
        {
            descriptionListener = new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent e)
                {
                    // The action command of the event is taken as the page to open in the main
                    // applet.
                    context.mainApplet.openPage(e.getActionCommand());
                }
            };
            offerDescriptionArea.addActionListener(descriptionListener);
        }
        phoneLabel.setText(request.getString("phoneNumber"));
        commentArea.setText(request.getString("comment"));
        // If the timestamp is missing or unformattable, the failure is logged and the label is
        // cleared.
        try 
        {
        	timeSentLabel.setText(timestampFormat.formatDate(currentResult.getDate("timeStamp")));
        }
        catch (Exception e)
        {
        	Debug.logException("timestamp:", e);
        	timeSentLabel.setText("");
        }

        // The page is shown only after every field has been set, including on the timestamp
        // failure path.
        showPage(0);
             
    }

}
