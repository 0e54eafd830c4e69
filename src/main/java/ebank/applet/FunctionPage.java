/*
 * Gives a page access to its owning handler and that handler's function, and collects messages in
 * insertion order.
 */
package ebank.applet;

import java.util.Vector;

// Base class of the pages that belong to a function handler.
public abstract class FunctionPage extends BasePage {

    private FunctionHandler handler;
    protected int pageIndex2 ;
    
    private Vector messages = new Vector();

    public  FunctionPage() {
    }
    
    public  FunctionPage(FunctionHandler handler) {
        this.handler  = handler;
    }
  
    public BaseFunction computeGroupHeights() {
        return this.handler.getFunction();
    }
  
    public FunctionHandler findLastButtonGroup() {
        return this.handler;
    }

	/**
	 * Messages are appended and kept; nothing in this class removes them.
	 */
	public void addMessage(String message) {
		messages.addElement(message);
	}

	public Vector getMessages() {
		return messages;
	}    
}
