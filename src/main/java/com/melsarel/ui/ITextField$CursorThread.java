/*
 * Daemon thread that flips its owner's cursorOn flag and repaints it every half second while that
 * owner has focus.
 */
package com.melsarel.ui;

class ITextField$CursorThread extends Thread {
	public ITextField owner;

	public ITextField$CursorThread() {
		super("CursorThread");
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			if (owner != null && owner.focused)
			{
				owner.cursorOn = !owner.cursorOn;
				owner.repaint();
			}
			try {
				Thread.sleep(500L);
			} catch (Exception e) {}
		}
	}
}
