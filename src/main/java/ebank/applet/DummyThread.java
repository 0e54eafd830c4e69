/*
 * Keep-alive poller for Context: every 500 ms it checks whether more than dummyTimeout ms have
 * passed since the last activity and, if no request is in flight, sends a dummy request through
 * doRequest.
 */
package ebank.applet;

import ebank.tools.Debug;

class DummyThread extends Thread
{
    DummyThread(Context context)
    {
        super("DummyThread");
        stopRequested = false;
        this.context = context;
        Debug.log("[ DUMMY ] Dummy requester - created");
    }

    @Override
    public void run()
    {
        Debug.log("[ DUMMY ] Dummy requester - start");
        while(!stopRequested && !context.demoMode)
        {
            try
            {
                Thread.sleep(500L);
            }
            catch(Exception exception) { }
            // If a dummy is already running, only the timer is restarted; with a real request
            // still open, nothing happens until a later tick.
            if(System.currentTimeMillis() - context.lastActivityTime > context.dummyTimeout)
                if(context.dummyRunning)
                {
                    Debug.log("[ DUMMY ] One or more request running... -> dummy not needed");
                    context.lastActivityTime = System.currentTimeMillis();
                } else
                if(context.requestCount == context.completedCount && !stopRequested)
                {
                    context.lastActivityTime = System.currentTimeMillis();
                    Debug.log("[ DUMMY ] Dummy request needed");
                    context.doRequest("dummy", null);
                }
        }
        // Clearing the reference lets startDummyThread create a new poller.
        context.dummyThread = null;
        Debug.log("[ DUMMY ] Dummy requester - stop");
    }

    public volatile boolean stopRequested;
    final Context context;
}
