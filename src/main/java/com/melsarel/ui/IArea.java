package com.melsarel.ui;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * A text area that enforces a length limit by dropping key events before the superclass processes
 * them.
 */
public class IArea extends ITextArea implements KeyListener
{
	private int defaultLimit=-1;   
  	/**
  	 * The constructor always replaces this value. A negative maxLength blocks every typed
  	 * character, Enter and paste.
  	 */
  	private int maxLength=defaultLimit;
	
	public IArea(int maxLength,int width,int height,Image[] sb_icons)
	{
		super("",width,height,sb_icons);

		this.maxLength=maxLength;
		addKeyListener(this);

	}

   	protected void processKeyEvent(KeyEvent e)
   	{
   		// Drop key events that would push the text past maxLength.
		boolean pass = true;
		String str=getText();

		if (e.getID() == KeyEvent.KEY_PRESSED)
		{
			if (e.getKeyCode() == e.VK_ENTER)
			{
				// Enter would add a newline, so it is rejected once the text reaches maxLength.
				if(str.length()>= maxLength)
					pass=false;
			}
		}	
		else if (e.getID() == KeyEvent.KEY_TYPED)
		{
			// Handle special characters which deliberately cause a
			// KEY_TYPED event, even though we are filtering for
			// characters, below.

			char ch = e.getKeyChar();

			// ==> Paste using the paste key or Control/V

			if (ch == KeyEvent.VK_PASTE || (e.isControlDown() &&
				(ch == 'V'-64 || ch == 'V'))) 
			{
				// 'V'-64 is the control character that Ctrl+V produces in KEY_TYPED.
				Clipboard clipboard = getClipboard();

				if (clipboard != null) 
				{
					Transferable content = clipboard.getContents(this);

					if (content != null) 
					{
						try
						{
							String stext = (String)
								(content.getTransferData(
									 DataFlavor.stringFlavor));

							if (stext != null)
							{
								// The whole paste is rejected rather than truncated, but a paste
								// that lands exactly on the limit passes. For example, with
								// maxLength 10, 6 chars of text and a 4-char paste, 10 > 10 is
								// false, so it is allowed.
								if((stext.length()+str.length())> maxLength)
								{
									pass=false;
								}
							}
							
						}
						catch (Exception ex)
						{
							// Ignore the exception
										 }
					}					
				} 
			}
			else if (ch != KeyEvent.CHAR_UNDEFINED       &&
				 ch != KeyEvent.VK_TAB		      &&
				 ch != KeyEvent.VK_DELETE	      &&
				 ch != KeyEvent.VK_BACK_SPACE         &&
				 ch != KeyEvent.VK_ENTER 	      &&
				 ch != KeyEvent.VK_CLEAR	      && 	!e.isActionKey()        &&
				 !e.isControlDown() && !e.isAltDown())
			{
				// Only printable characters are limited; editing keys and Ctrl/Alt combinations
				// still pass at the limit, so the user can delete.
				if(str.length()>= maxLength)
					pass=false;
			}
		}
		if (pass)
		{
			super.processKeyEvent(e);
		}
	}

	public void keyPressed(KeyEvent k)
	{
	}
	
	public void keyReleased(KeyEvent k)
	{
	}
	
	public void keyTyped(KeyEvent k)
	{
	}
}
