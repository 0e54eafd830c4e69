/*
 * Collects a service, problem type, message and e-mail address, checks them, sends them with
 * sendQuestionMail and on success shows a thank-you page. resetFonts clears the inputs and asks
 * the dictionary cache for the service and problem lists; their answer fills both choices. Only
 * services whose code is a key of context.enabledFunctions get an item. The message area is built
 * by hand and turns the error colour when empty on send, and textValueChanged restores the normal
 * colour once it is edited.
 */
package ebank.applet;

import com.melsarel.ui.IArea;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.StringTokenizer;

public class Answering extends BaseFunction implements TextListener { 
	
	//pages
	BasePage inputPage;
	BasePage answerPage;
	
	//components
	IChoice serviceChoice;
	IChoice problemChoice;
	ITextField emailField;
	IArea messageArea;
	ILabel usernameLabel;
	ILabel messageLabel;
	ILabel infoLabel;
	ILabel loginIdLabel;
	
	//buttons
	IBitmapButton sendButton;
	IBitmapButton cancelButton;
	// when set, the request is sent without the input fields
	boolean skipRequestFields = false;
	
	//dictionary keys
	DictionaryKey serviceKey = new DictionaryKey(
	    "getDictionaryEntrys",
		new String[]{"VALASZOLUNK_SZOLGALTATAS"}
	);
	/**
	 * Both keys are requested together in resetFonts and read back from the dictionary cache when
	 * getDictionaryData is answered.
	 */
	DictionaryKey problemKey = new DictionaryKey(
	    "getDictionaryEntrys",
		new String[]{"VALASZOLUNK_PROBLEMA"}
	);
	
	//init method
	@Override
	public void init() {
		
		addPage ( inputPage = new BasePage(), "Input" );
		inputPage.setHelpTopic("Answering#bpInput"); 
	{
		//input pairs
		usernameLabel = inputPage.addLabelPair("username",2,0,260,40,250,20);
		serviceChoice = inputPage.addLabeledChoice("servicename",
			1536,0,0,260,70,250,20,null,null);
			problemChoice = inputPage.addLabeledChoice("problemtype",
			1536,0,0,260,100,250,20,null,null);
			
		ILabel speciallab = new ILabel("*");
		speciallab.setBounds(250,132,10,20);
		speciallab.setName("star");
		inputPage.add(speciallab);
			
		messageLabel = inputPage.addAlignedLabel("message",0,0,130,80,20);
		
        // Built and registered under "message" by hand, unlike the fields created through the
        // page's add helpers.
        messageArea = inputPage.createArea("message", 500, 10, 10);
        messageArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        messageArea.setBounds(260,130,250,100);
	    messageArea.setBackground( (Color) resources.getObject("color.textfield.background") );
    	messageArea.setForeground( (Color) resources.getObject("color.textfield.foreground") );
    	messageArea.setName("message");
    	messageArea.addTextListener(this);
    	messageArea.setVisible(true); 
    	try {
					messageArea.addFocusListener(inputPage);
		   } 
		   catch(Exception e){}
    	
    	Rectangle rect = messageArea.getBounds();
		inputPage.addHelp(rect.x + rect.width, rect.y, 18, 18, resources.getString("tooltip.answering.uzenet"));
        inputPage.add(messageArea);
        inputPage.components.put("message", messageArea);
        
        emailField =  inputPage.addLabeledTextField(50, "email", 531,
																										0, 0, 260, 240, 250, 20, null, null, null);														 					
		rect = emailField.getBounds();
		inputPage.addHelp(rect.x + rect.width, rect.y, 18, 18, resources.getString("tooltip.answering.email"));
		
		//labels
		infoLabel = inputPage.addAlignedLabel("info",0,0,290,500,80);
		
		//buttons
    	sendButton = inputPage.addButton("send", createSlotPositions(2)[1], 9999, 80, 20, this);
    	cancelButton = inputPage.addButton("cancel", createSlotPositions(2)[0], 9999, 80, 20, this);

		
	}
	
	//second page
	addPage ( answerPage = new BasePage(), "Answer" );
		answerPage.setHelpTopic("Answering#bpAnswer"); 
	{
		answerPage.addButton("ok", createSlotPositions(2)[0], 9999, 80, 20, this);
			answerPage.addAlignedLabel("thankyou_email",
					1,0,100,510,120);
			
			
			// Hidden label on the input page, registered as loginid and filled with the user name
			// in resetFonts and again before each send.
			loginIdLabel = new ILabel("", 2);
			loginIdLabel.setBounds(325, -1, 190, 20);
			loginIdLabel.setVisible(false);
			inputPage.add(loginIdLabel);
			inputPage.components.put("loginid", loginIdLabel);
    	
	} 
	inputPage.selectDefaultButton("send");
	
	}
	
	@Override
	public void onLayoutFinished() {
		// Widens the info label to the page width less 40 on each side: a 590-wide page gives 510.
		int offset = 40;
			infoLabel.setBounds(offset, infoLabel.getLocation().y + 10, inputPage.getSize().width-(2*offset), 120 );
		infoLabel.setText(infoLabel.getText());
	}
	
	@Override
	public void onButtonPressed(BasePage page, String name) {
		Debug.log("button pressed : " + name + ", page : " + page);
		
		if(page == inputPage) {
		
			if(name.equals("send")) {
				
				// An empty message is only marked here, so validateFields still runs. The send is
				// refused for it only after the e-mail checks pass.
				if(messageArea.getText().trim().equals("")) {
					messageArea.setBackground( (Color) resources.getObject("color.textfield.error") ); 
					messageArea.repaint();
				}
				if(! page.validateFields())
					return;
				
				if(emailField.getValue().trim().equals("")) {
					emailField.setBackground( (Color) resources.getObject("color.textfield.error") ); 
					emailField.repaint();
					return;
				}
				
				if(emailField.getValue().indexOf("@") == -1) {
					emailField.setBackground( (Color) resources.getObject("color.textfield.error") ); 
					emailField.repaint();
					return;
				}
				
				// exactly one '@' and a dot in the domain part
				StringTokenizer st = new StringTokenizer(emailField.getValue(),"@");
				boolean mailCorr = false;
				
				if(st.hasMoreTokens()) {
					st.nextToken();
					if(st.hasMoreTokens()) {
						String cc = st.nextToken();
						
						if(cc.indexOf(".") != -1 && !st.hasMoreTokens()
								&& emailField.getValue().indexOf("@") == emailField.getValue().lastIndexOf("@")) {
							mailCorr = true;
						}
					}
				}
				
				if(!mailCorr) {
					emailField.setBackground( (Color) resources.getObject("color.textfield.error") ); 
					emailField.repaint();
					
					return;
				}
				
				if(messageArea.getText().trim().equals("")) {
					return;
				}
				
				
				// Unless skipRequestFields is set, the chosen codes go under dotted paths,
				// together with the message and the e-mail address.
				if(!skipRequestFields) {
					loginIdLabel.setText(context.userName);
					
					//init inputFields
					context.requestNode.setPath("serviceName.code", serviceChoice.getSelectedValue());
					context.requestNode.setPath("problemType.code", problemChoice.getSelectedValue());
					context.requestNode.set("message", messageArea.getText());
					context.requestNode.set("email", emailField.getValue());
				}
					doRequest2("sendQuestionMail");	
				}
			else if(name.equals("cancel")) {
				context.mainApplet.showBaseView();
			}
			
		} else if(page == answerPage) {
			if(name.equals("ok")) {
				context.mainApplet.showBaseView();
			}
		}
	}
	
	@Override
	public void onRequestPerformed(String function) {
		
		if(function.equals("getDictionaryData")) {
			context.getDictionaryCache().storeItems(context.response);
			// Column 0 of each service row is its code, checked against enabledFunctions, and
			// column 1 is its text; fillChoice uses the same columns for the problem list.
			String[][] service = context.getDictionaryCache().getValues(serviceKey);
			context.getDictionaryCache().getValues(problemKey);
			//perform checking for unavailable services
			for(int i = 0; service != null && i < service.length; i++) {
					if(context.enabledFunctions.containsKey(service[i][0]))
						serviceChoice.addItem(service[i][1],service[i][0]);
				}
			fillChoice(problemKey,problemChoice,0,1);
		}
		else if(function.equals("sendQuestionMail")) {
			if(context.isRequestOk()) {
				showPage(1);	
			}
			else {
				showMailErrorDialog();
			}
		}
		
		// Runs after every answer, including a failed mail send.
		setErrorPageVisible(true);
	}
	@Override
	public void reshowCurrentPage() { 
		// Forces the hand-built message area visible before the base class redisplays the page.
		messageArea.setVisible(true);
		super.reshowCurrentPage();
	}
	
	
	@Override
	public void resetFonts() {
		inputPage.resetAll();
		loginIdLabel.setText(context.userName);
		messageArea.setText("");
		usernameLabel.setText(context.userName);
		messageArea.setVisible(true);
		super.resetFonts();
		setErrorPageVisible(false);
		context.getDictionaryCache().requestKeys(
			this,
			new DictionaryKey[]{
				serviceKey, problemKey
			}
		);
		
	}
	
	/**
	 * Any edit of the message area restores its normal background, clearing the error colour set
	 * on send.
	 */
	public void textValueChanged(TextEvent e) {
		if(e.getSource() instanceof IArea) {
			
			messageArea.setBackground( (Color) resources.getObject("color.textfield.background") );
		}
	}

}
