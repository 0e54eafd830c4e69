package com.melsarel.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Passes a focus gain on to the choice's own focus listeners.
 */
class IBFocusHandler implements FocusListener
{
	 IChoice choice;
	 
	 IBFocusHandler(IChoice choice)
	 {
	 	this.choice=choice;
	}


	public void focusLost(FocusEvent e)
	{
		if(e.isTemporary())
		{
		}
	}
	
	public void focusGained(FocusEvent e)
	{
		// The choice itself is skipped so it is not notified again. Each event has the choice as
		// its source and id FOCUS_GAINED.
		for(int i=0; i<choice.focusListeners.size(); i++)
			if(choice.focusListeners.elementAt(i)!=choice)
				((FocusListener)choice.focusListeners.elementAt(i)).focusGained(new FocusEvent(choice,FocusEvent.FOCUS_GAINED));
	}
	
}
