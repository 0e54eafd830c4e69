/*
 * Runs as a named background thread that checks a frame once per second and restores its minimum
 * width and height.
 */
package ebank.applet;

import ebank.tools.Debug;

import java.awt.EventQueue;
import java.awt.Frame;

/**
 * Checks the frame size every second and enlarges it back to the minimum
 * size when it has been made smaller.
 */
public class JwsMinEnforcer
    extends Thread
{
    Frame frame;
    int minWidth = 0;
    int minHeight = 0;

    public JwsMinEnforcer(Frame frame, int width, int height)
    {
        super("JwsMinEnforcer");
        this.frame = frame;
        this.minWidth = width;
        this.minHeight = height;
    }

    @Override
    public void run()
    {
        try
        {
            while (true)
            {
                // The check runs on this thread, but the resize is posted to the AWT event queue
                // so the frame is changed on the event dispatch thread.
                Thread.sleep(1000);
                if (frame.getWidth() < minWidth ||
                        frame.getHeight() < minHeight)
                {
                    EventQueue.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // Math.max keeps any dimension that is already large enough: with an
                            // 800x600 minimum, a 700x650 frame becomes 800x650.
                            frame.setSize(Math.max(minWidth, frame.getWidth()),
                                          Math.max(minHeight, frame.getHeight()));
                            Debug.debug("Tried to restore minimum size");
                        }
                    });
                }
            }
        }
        catch (InterruptedException e)
        {
            // Interrupting the thread is the only way out of the loop.
            return;
        }
    }
}
