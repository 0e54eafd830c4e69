/*
 * Callbacks for a link being activated and for the pointer entering or leaving a link, each
 * receiving a LinkEvent.
 */
package com.melsarel.ui;

import java.util.EventListener;

public interface HTMLLinkEventListener extends EventListener {

    public abstract void linkActivated(LinkEvent linkevent);

    public abstract void linkEntered(LinkEvent linkevent);

    public abstract void linkExited(LinkEvent linkevent);
}
