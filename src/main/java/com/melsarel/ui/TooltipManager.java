/*
 * A daemon thread fires a show event once the hovered component has gone 1000 ms without another
 * hoverComponent call. hoverComponent records the time and component and wakes the thread. run
 * then waits out the remaining delay, or waits until notified when nothing is hovered or a tooltip
 * was just shown. componentExited fires a hide event only after a show, then clears the state. All
 * state except the listener is read and written under the instance's lock.
 */
package com.melsarel.ui;

import java.awt.Component;

public class TooltipManager implements Runnable {

	private long              lastMoveTime;
	private boolean           tooltipShown;
	private Component         component;
	private TooltipListener   listener;
	private static TooltipManager instance;
	private Thread            thread;

	static {

		instance = new TooltipManager();
	}
		
	private TooltipManager() {
		thread = new Thread(this, "TooltipManager");
		thread.setDaemon(true);
		thread.start();
	}
	
	public static synchronized TooltipManager getInstance() {
		if (!instance.thread.isAlive())
			instance = new TooltipManager();
		return instance;
	}
	
	public void hoverComponent(Component component) {
		synchronized (this) {
			lastMoveTime = System.currentTimeMillis();
			this.component = component;
			notify();
		}
	}
	
	public void componentExited(Component c) {
		synchronized (this) {
			// id 1: tooltip hidden
			if (listener != null && tooltipShown)
				listener.handleTooltip(new TooltipEvent(component, 1));
			component = null;
			tooltipShown = false;
		}
	}

	public void setListener(TooltipListener listener) {
		this.listener = listener;
	}

	public void run() {
		long q = 0;
		for(;;) {
			try {
				synchronized (this) {
					if (component == null)
						q = 0;
					else {
						long t = System.currentTimeMillis();
						// For example, a hover at 5000 checked at 5400 waits 600 ms more; a check
						// at 6000 or later fires the event.
						if (t - lastMoveTime >= 1000) {
							if (component != null && listener != null) {
							   // id 0: tooltip shown
							   listener.handleTooltip(new TooltipEvent(component, 0));
							   tooltipShown = true;
							   q = 0;
							}
						} else
							q = 1000 - t + lastMoveTime;
					}
					wait(q);								
				}
			} catch (InterruptedException e) {
				//Ignore;
			}
		}
	}
}
