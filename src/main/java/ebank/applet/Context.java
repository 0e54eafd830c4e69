/*
 * Holds the session state of the banking applet and runs its server requests. A caller fills the
 * shared request node, then calls doRequest, which counts the request and starts a RequestThread.
 * That thread builds the envelope with request name, client and tab info, and sends it to the demo
 * handler or the secure channel. Under syncLock it then hands the reply to handleFailure and the
 * result-code dispatch. requestCount and completedCount track the requests in flight; when they
 * become equal, the applet is re-enabled and the animation stopped. A DummyThread, which run
 * starts for any request but logout, sends keep-alive dummy requests through the same path.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.demo.DemoHandler;
import ebank.demo.DemoModeTeller;
import ebank.tools.Debug;
import ebank.tools.IDateFormat;
import ebank.tools.PictureManager;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class encapsulates all the context information connected to
 * the current login ( user name, account ), main application and
 * certain global settings.
 */

public class Context
  implements Runnable
{
    /**
     * Most fields get fixed defaults. The language comes from the applet in upper case, and only
     * HU maps to country code hu; any other language maps to us, e.g. "de" gives language "DE" and
     * countryCode "us".
     */
    public Context(MainApplet mainApplet, PictureManager pictureManager)
    {
        rootNode = null;
        lock = new Object();
        transactionFunctions = new Hashtable();
        dictionaryCache = new DictionaryCache(this);
        rc = -1;
        rcServiceErrorCode = "00";
        requestNode = new SimpleNode();
        demoMode = false;
        closed = false;
        initialized = false;
        paused = false;
        pendingRequest = null;
        requestName = null;
        requester = null;
        serverTime = new Date();
        timeText = "";
        dateText = "";
        userName = "";
        customerId = "";
        inited = false;
        currentFunctionId = "";
        logoutRequested = false;
        dummyEnabled = false;
        currentPage = null;
        primaryCustomerId = "";
        secondaryText = "";
        statusText = "";
        infoText = "";
        customerType = "";
        headerText = "";
        footerText = "";
        pendingNode = null;
        noticeText = "";
        thankYouText = "";
        errorText = "";
        language = "";
        countryCode = "";
        lastError = "";
        dummyTimeout = 15000;
        requestCount = 0;
        completedCount = 0;
        warningTime = 300;
        refreshInterval = 180;
        dummyRunning = false;
        requestPending = false;
        syncLock = new Object();
        loggingOut = false;
        errorCount = 0;
        showingPopup = false;
        hidden = false;
        pageState = 0;
        dirty = false;
        active = true;
        operationToken = null;
        this.mainApplet = mainApplet;
        this.pictureManager = pictureManager;
        enabledFunctions = new Hashtable();
        pages = new Hashtable();
        
        language = mainApplet.language.toUpperCase();
        
        if ( language.equalsIgnoreCase( "hu" ) ) {
        	countryCode = "hu";
        } else {
        	//default language set to US:
        	countryCode = "us";
        }
        
        Debug.log( "Current using country code: \'" + countryCode + "\'" );
    }

    /**
     * The flag is passed to DemoModeTeller when sendRequest picks the demo handler, ends the dummy
     * poller's loop, and suppresses the forced dummy in run.
     */
    public void setDemoMode(boolean flag)
    {
        if(flag)
            Debug.log("DEMO mode setting ...");
        else
            Debug.log("NORMAL mode setting ...");
        demoMode = flag;
    }

    public void setMessages(ResourceBundle resourcebundle)
    {
        messages = resourcebundle;
    }

    public ResourceBundle getMessages()
    {
        return messages;
    }

    /**
     * Loads /text/<name>_<language in lower case>.txt from the classpath, e.g. name "help" with
     * language "HU" reads /text/help_hu.txt. The text is decoded as ISO-8859-2 and every line, the
     * last included, ends with '\n'. A missing resource yields an empty string; an I/O error is
     * logged and the text read up to that point is returned.
     */
    public String readTextResource(String name)
    {
        StringBuffer stringbuffer = new StringBuffer();
        InputStream inputstream = null;
        try
        {
            inputstream = getClass().getResourceAsStream("/text/" +
                                                         name +
                                                         "_" +
                                                         language.toLowerCase()
                                                         + ".txt");
            if(inputstream == null)
                return stringbuffer.toString();
            InputStreamReader inputstreamreader = new InputStreamReader(
                                                                        inputstream,
                                                                        "ISO-8859-2");
            BufferedReader bufferedreader = new BufferedReader(
                                                               inputstreamreader);
            for(String line; (line = bufferedreader.readLine()) != null;)
                stringbuffer.append(line).append('\n');

            bufferedreader.close();
            inputstreamreader.close();
        }
        catch(IOException ioexception)
        {
            Debug.log("Failed to read resource file: " + name, ioexception);
        }
        finally
        {
            // The raw stream is closed here as well, so it is released even when reading fails
            // before the readers are closed.
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(IOException ioexception1)
                {
                    Debug.log("Failed to close resource file stream: " + name,
                            ioexception1);
                }
        }
        return stringbuffer.toString();
    }

    /**
     * rc is -1 until the first real reply has been parsed, so this is false before any such reply.
     */
    public boolean isRequestOk()
    {
        return rc == 0;
    }

    public void onMessage(String s)
    {
    }

    /**
     * Entry point for all server requests, normally called after the caller has filled
     * getRequest(). Once loggingOut is set it refuses everything but logout, and a refused request
     * is not counted. Otherwise it counts the request and sends it on a new RequestThread, so the
     * caller returns before the reply arrives.
     */
    public synchronized void doRequest(String name, Object caller)
    {
      // This method is synchronized, and wait() releases the monitor between checks. It waits in
      // 100 ms steps while a dummy request is in flight. dummyRunning is cleared only when
      // completedCount catches up with requestCount.
      while ( dummyRunning ) {
          Debug.log((!name.equals("dummy") ? "[ DOREQUEST ] " : "[ DUMMY ] ") + "waiting : " + name);
        try 
        {
          wait( 100 ); // releases the monitor while waiting
        } catch (Exception e) {}
      }
        if((loggingOut) && (!name.equals("logout")))
        {
            Debug.log((!name.equals("dummy") ? "[ DOREQUEST ] " : "[ DUMMY ] ") +
                    "request (" + name + ") aborted because logging out.");
            return;
        }
        // Every counted request must later raise completedCount exactly once; the two counters are
        // compared to tell when no request is left in flight.
        requestCount++;
        // dummyRunning makes further doRequest calls wait and makes the poller skip its own dummy
        // until completedCount catches up.
        if(name.equals("dummy"))
            dummyRunning = true;
        // The fields hold the latest request. Each request thread gets its own name and requester,
        // which a later request does not overwrite.
        requestName = name;
        requester = caller;
        if(Debug.isEnabled() && !name.equals("dummy"))
            Debug.trace("[ DOREQUEST ] request (" + name + "): " + requestNode.toString());
        new Thread(new Runnable() {
            public void run() {
                Context.this.run(name, caller);
            }
        }, "RequestThread").start();
    }

    /**
     * Sends one envelope and returns the reply; it never throws. For real replies it copies rc,
     * rcText, rcServiceErrorCode and response into the context and swaps in a fresh requestNode,
     * keeping the sent one as previousRequest. Dummy replies leave those fields untouched.
     */
    private SimpleNode sendRequest(SimpleNode request)
    {
        String name = request.getString("requestName");
        boolean isDummy = name.equals("dummy");
        SimpleNode reply = null;
        // The demo decision is made per request, and the demo handler is created on the first demo
        // request and then reused.
        boolean isDemoMode = DemoModeTeller.isDemoMode(name, request, demoMode);
        try
        {
            if(isDemoMode)
            {
                if(demoHandler == null)
                    demoHandler = new DemoHandler();
                reply = demoHandler.process(this, language, request);
            }
            else
            {
                reply = mainApplet.secureCommunication.sendRequest(request);
            }
            // Any reply, dummy or not, counts as activity and pushes back the next keep-alive.
            lastActivityTime = System.currentTimeMillis();
            // Parsed only as a check: a missing or non-numeric rc throws here, and the reply
            // becomes an error reply below before any context field is changed.
            Integer.parseInt(reply.getString("rc"));
            if(!isDummy)
            {
                rc = Integer.parseInt(reply.getString("rc"));
                rcText = reply.getString("rcText");
                rcServiceErrorCode = reply.getString("rcServiceErrorCode");
                response = reply.getNode("response");
                previousRequest = requestNode;
                requestNode = new SimpleNode();
            }
        }
        catch(Exception exception)
        {
            Debug.log("[Context] request error : ", exception);
            if(reply != null)
                reply.clear();
            else
                reply = new SimpleNode();
            // Failures are reduced to a synthetic rc: -900 when the exception message starts with
            // "Communication Error:", otherwise -1. A null message also gives -1, since
            // String.valueOf turns it into "null". Both values are fatal in handleFailure, and the
            // context's own rc field is not updated on this path.
            int errorRc;
            if(String.valueOf(exception.getMessage()).startsWith("Communication Error:"))
                errorRc = -900;
            else
                errorRc = -1;
            reply.setInt("rc", errorRc);
        }
        return reply;
    }

    /**
     * Handles the replies that end the normal flow and returns true when it did, so run skips its
     * result-code dispatch. A logout request or rc -1 or -900 ends the session, rc -100 takes the
     * path logged as demo mode, and processPendingTransactions is always finished here whatever
     * its rc. Any other reply returns false.
     */
    private boolean handleFailure(String name, Object requester, SimpleNode reply)
    {
        int replyRc = reply.getInt("rc");
        // For logout this branch runs even on success, so every logout request goes through
        // mainApplet.logout(false).
        if(name.equals("logout") || replyRc == -1 || replyRc == -900)
        {
            Debug.log("Fatal error (" + replyRc + "), logout");
            loggingOut = true;
            mainApplet.animPanel.stop();
            // Zeroing the counters and clearing dummyRunning releases a doRequest waiting on a
            // dummy; that call is then refused by the loggingOut check unless it is a logout.
            requestCount = 0;
            completedCount = 0;
            dummyRunning = false;
            mainApplet.logout(false);
            // Only a fatal reply to another request sends the user to the login page with the
            // fatal error dialog; an ordinary logout does not.
            if(!name.equals("logout"))
            {
                Debug.log("Turn to login page");
                mainApplet.openPage("Login");
                // The function is looked up after openPage, so it is whatever currentFunction
                // is at that point. The dialog is queued on the event thread.
                final BaseFunction function = (BaseFunction)mainApplet.functions.get(mainApplet.currentFunction);
                EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						String aarraystring[] = { "ok" };
						function.showDialog("fatalerrortext", aarraystring);
					}
        		});
            }
            return true;
        }
        if(replyRc == -100)
        {
            Debug.log("Demo mode");
            // With popupText the text is shown as an admin message, which blocks this thread until
            // lock is notified. Otherwise the thank-you text is loaded and the requester's
            // function shows its message page with error pages enabled.
            if(reply.exists("popupText"))
            {
                showingPopup = true;
                showAdminMessage(requester, reply.getString("popupText"));
                showingPopup = false;
            }
            else
            {
                try
                {
                    // A missing bundle key leaves thankYouText unchanged.
                    thankYouText = messages.getString("Demo.lb.thankyou");
                }
                catch(Exception exception) { }
                if((requester instanceof BaseFunction))
                {
                    ((BaseFunction)requester).setErrorPageEnabled(true);
                    ((BaseFunction)requester).showMessagePage(null, null);
                } else
                if((requester instanceof BasePage))
                {
                    ((BasePage)requester).function.setErrorPageEnabled(true);
                    ((BasePage)requester).function.showMessagePage(null, null);
                }
            }
            lastActivityTime = System.currentTimeMillis();
            // This reply completes its request; e.g. with requestCount 3 and completedCount 2, the
            // increment makes both 3 and the applet is re-enabled.
            if(requestCount == ++completedCount)
            {
                Debug.log("Not more waiting request! The last request: (" + requestCount + ")");
                mainApplet.setEnabled(true);
                mainApplet.animPanel.stop();
                dummyRunning = false;
            }
            // The page's locked flag is cleared only for the duration of openPage("BaseView"), so
            // openPage sees an unlocked page, and the page keeps its previous lock state
            // afterwards.
            if(reply.exists("popupText") && !reply.exists("noBaseView"))
            {
                boolean oldLockState;
                if((requester instanceof BaseFunction))
                {
                    oldLockState = ((BaseFunction)requester).currentPage.locked;
                    ((BaseFunction)requester).currentPage.locked = false;
                    mainApplet.openPage("BaseView");
                    ((BaseFunction)requester).currentPage.locked = oldLockState;
                } else
                if((requester instanceof BasePage))
                {
                    oldLockState = ((BasePage)requester).locked;
                    ((BasePage)requester).locked = false;
                    mainApplet.openPage("BaseView");
                    ((BasePage)requester).locked = oldLockState;
                }
            }
            Debug.log("request thread end");
            return true;
        }
        // processPendingTransactions never reaches onRequestPerformed: the pending function name
        // is cleared, the request is counted as completed, and turnToPage takes over.
        if(name.equals("processPendingTransactions"))
        {
            String s1 = mainApplet.pendingFunction;
            mainApplet.pendingFunction = null;
            if(requestCount == ++completedCount)
            {
                mainApplet.animPanel.stop();
                mainApplet.setEnabled(true);
                dummyRunning = false;
            }
            mainApplet.turnToPage();
            return true;
        }
        return false;
    }

    /**
     * Runnable entry that uses the shared requestName and requester fields, which hold the latest
     * doRequest call; doRequest itself passes its own arguments to the private run instead.
     */
    public void run()
    {
        run(requestName, requester);
    }

    /**
     * Runs one request on its RequestThread: an optional forced dummy, building the envelope and
     * sending it. Then, under syncLock, it handles the admin message, the time and token updates,
     * handleFailure, the result-code dispatch, the counters and the booking alerts. Because all
     * reply handling holds syncLock, replies of concurrent requests are processed one at a time,
     * in the order their threads get the lock.
     */
    private void run(String name, Object requester)
    {
        boolean isDummy = name.equals("dummy");
        // lastRequestTime changes only when a dummy is sent or the dummy thread starts, so this
        // measures the time since the last keep-alive.
        long sinceLastRequest = System.currentTimeMillis() - lastRequestTime;
        // If more than dummyTimeout ms (15000 by default) have passed, e.g. 20 s since the last
        // dummy, a dummy is sent on this thread before the real request and is not counted in
        // requestCount. A fatal reply to it ends the session, and the real request is never sent.
        if(!isDummy && sinceLastRequest > dummyTimeout && !demoMode && dummyThread != null)
        {
            Debug.log("Force dummy needed (DUMMY)");
            SimpleNode dummyRequest = new SimpleNode();
            lastRequestTime = System.currentTimeMillis();
            dummyRequest.set("requestName", "dummy");
            fillClientInfo(dummyRequest);
            SimpleNode dummyReply = sendRequest(dummyRequest);
            synchronized ( syncLock ) {
                String adminMessage = dummyReply.getString("adminMessage");
                showAdminMessage(requester, adminMessage);
                if(handleFailure("dummy", requester, dummyReply))
                {
                    Debug.log("Force dummy FAILED.");
                    return;
                }
            }
            Debug.log("Force dummy Ended.");
        }
        Debug.log((!name.equals("dummy") ? "[ DOREQUEST ] " : "[ DUMMY ] ") + "requester thread started (" + name + ")");
        // startDummyThread does nothing while a poller exists, so this starts one only when none
        // is running; a logout never starts one.
        if(!name.equals("logout"))
            startDummyThread();
        SimpleNode request = new SimpleNode();
        request.set("requestName", name);
        // Only real requests carry the payload the caller built in requestNode; a dummy refreshes
        // lastRequestTime instead.
        if(!isDummy)
            request.set("request", requestNode);
        else
            lastRequestTime = System.currentTimeMillis();
        // If the local host cannot be resolved, the stack trace is printed and the request goes
        // out without clientIp.
        try
        {request.set("clientIp", InetAddress.getLocalHost().getHostAddress());}
        catch(UnknownHostException unknownhostexception0)
        { unknownhostexception0.printStackTrace();}
        fillClientInfo(request);
        // The function that shows dialogs is chosen as follows: for a page requester, the page's
        // function; for a function requester, the requester itself. For anything else, such as the
        // poller's dummies with a null requester, it is the applet's current function.
        BaseFunction basefunction = null;
        if((requester instanceof BasePage))
            basefunction = ((BasePage)requester).function;
        else
        if((requester instanceof BaseFunction))
            basefunction = (BaseFunction)requester;
        else
            basefunction = (BaseFunction)mainApplet.functions.get(mainApplet.currentFunction);
        // Language, country and the function's id and name are sent only with real requests; a
        // missing function, or a null id or name, is sent as an empty string.
        if(!isDummy)
        {
            request.set("languageId", language);
            request.set("countryCode", countryCode);
            request.set("functionId", basefunction == null || basefunction.functionId == null ? "" : basefunction.functionId);
            request.set("requesterId", basefunction == null || basefunction.functionName == null ? "" : basefunction.functionName);
        }
        // Computed before sending so that demo replies can be told apart below, where their
        // timestamp is ignored in favour of the local clock.
        boolean demoRequest = DemoModeTeller.isDemoMode(name, request, demoMode);
        SimpleNode reply = sendRequest(request);
        synchronized(syncLock)
        {
            String adminMessage = reply.getString("adminMessage");
            showAdminMessage(requester, adminMessage);
            if(!isDummy)
            {
                try
                {
                    // Time and date texts are formatted with the IDateFormat objects from the
                    // resource bundle. Any exception here sets both texts to "-" and uses the
                    // local time.
                    serverTime = reply.getDate("timestamp");
                    if(serverTime == null || demoRequest)
                    {
                    	Debug.warn("No timestamp from server...");
                        serverTime = new Date();
                    }
                    timeText = ((IDateFormat)messages.getObject("format.time")).format(serverTime);
                    dateText = ((IDateFormat)messages.getObject("format.date")).format(serverTime);
                }
                catch(Exception exception5)
                {
                    Debug.warn("invalid timestamp received! [" + reply.getString("timestamp") + "]");
                    serverTime = new Date();
                    timeText = "-";
                    dateText = "-";
                }
                Debug.log("CurrentDate : " + serverTime);
                // Every real reply replaces operationToken with its own value, so the token comes
                // from the latest real reply.
                operationToken = reply.getString("operationToken");
            }
            // Only replies that handleFailure left alone reach this block. For dummies the
            // dispatch is skipped, and only the counter and booking steps run.
            if(!handleFailure(name, requester, reply))
            {
                // fatalError is set when the dispatch itself throws; the session is then reset
                // after the counters are updated.
                boolean fatalError = false;
                if(!isDummy)
                {
                    try
                    {
                        showingPopup = true;
                        basefunction.setErrorPageVisible(false);
                        // rc 85 is shown as a message page unless the request is listed in
                        // noErrorRequests. For rc 86 and 88, requests in noNavRequests skip the
                        // dialog and fall through to onRequestPerformed below.
                        if(getResultCode() == 85 && !noErrorRequests.containsKey(name)) {
                        	String rcServiceErrorCodeOnPage = "";
                        	// Concatenating with "" turns a missing code into "null", so the
                        	// prefix is left out both when the code is absent and when it is the
                        	// text "null". E.g. code "E12" with rcText "Limit exceeded" shows "E12
                        	// - Limit exceeded".
                        	if (!"null".equals("" + reply.getString("rcServiceErrorCode"))) {
                        		rcServiceErrorCodeOnPage = reply.getString("rcServiceErrorCode") + " - ";
                        	}
                            basefunction.showMessagePage(rcServiceErrorCodeOnPage + reply.getString("rcText"), null);
                        } else
                        if(getResultCode() == 91)
                            basefunction.showImportErrorDialog();
                        else
                        if(getResultCode() == 90)
                            basefunction.showPrintingErrorDialog();
                        else
                        if(getResultCode() == 86 && !noNavRequests.containsKey(name))
                            basefunction.showBackendStopDialog();
                        else
                        if(getResultCode() == 88 && !noNavRequests.containsKey(name))
                            basefunction.showBackendTimeoutDialog();
                        else
                        if(getResultCode() == 92)
                            basefunction.showMessagePage(reply.getString("rc") + " - " + reply.getString("rcText"), null);
                        else
                        if(getResultCode() == 110) {
                            // do not show message box but handle further
                            Debug.log( "Failure ignored for request " + name );
                        } else
                        {
                            // Any other rc counts as handled, including 0 and the codes exempted
                            // above. listTransactions first rebuilds transactionFunctions, then
                            // the page or function gets onRequestPerformed.
                            if(name.equals("listTransactions"))
                            {
                                SimpleNode transactions[] = response.getNodeArray("transactions");
                                transactionFunctions.clear();
                                // transactionFunctions maps each transactionId to its functionId;
                                // a response without a transactions array leaves the map empty.
                                for(int i = 0; transactions != null && i < transactions.length; i++)
                                {
                                    String functionId = transactions[i].getNode("transaction").getString("functionId");
                                    String transactionId = transactions[i].getNode("transaction").getString("transactionId");
                                    transactionFunctions.put(transactionId, functionId);
                                }

                            }
                            // A page requester gets the callback itself; any other requester gets
                            // it through the resolved function.
                            if(((requester instanceof BasePage)))
                            	((BasePage)requester).onRequestPerformed( name );
                            else
                            	basefunction.onRequestPerformed( name );
                        }
                        showingPopup = false;
                    }
                    catch(LeaveRequestPerformedException leaverequestperformedexception) { }
                    catch(Exception exception6)
                    {
                        // An exception from the handling above is treated as fatal. The counters
                        // are zeroed, the menu refreshed and the buttons disabled, and a page or
                        // function requester is shown the fatal error dialog.
                        Debug.log("Context.run - Unexpected error occured.", exception6);
                        mainApplet.animPanel.stop();
                        // With both counters at 0, the increment below makes completedCount 1, so
                        // the re-enable block after it does not run for this request.
                        requestCount = 0;
                        completedCount = 0;
                        mainApplet.refreshMenu();
                        mainApplet.setButtonsEnabled(false);
                        String aarraystring[] = {
                            "ok"
                        };
                        fatalError = true;
                        if((requester instanceof BasePage))
                            ((BasePage)requester).getFunction().showDialog("fatalerrortext", aarraystring);
                        else
                        if((requester instanceof BaseFunction))
                            ((BaseFunction)requester).showDialog("fatalerrortext", aarraystring);
                    }
                }
                // Every reply that got past handleFailure completes one counted request here. When
                // none is left in flight, the applet is re-enabled (not for a dummy), dummyRunning
                // is cleared and the current function is laid out again.
                lastActivityTime = System.currentTimeMillis();
                if(requestCount == ++completedCount)
                {
                    if(!isDummy)
                        mainApplet.setEnabled(true);
                    dummyRunning = false;
                    mainApplet.animPanel.stop();
                    if(!isDummy && mainApplet.functions.get(mainApplet.currentFunction) != null)
                        ((BaseFunction)mainApplet.functions.get(mainApplet.currentFunction)).relayout();
                }
                Debug.log((!name.equals("dummy") ? "[ DOREQUEST ] " : "[ DUMMY ] ") + "request thread end (" + name + ")");
                // rc is the last real reply's code, so after a dummy it still reflects the request
                // before it. On 86 or 88, a function whose request needs the secret key drops its
                // pending request, clears the current requestNode and returns to its previous
                // page. Any other code goes to handleBookings.
                if((getResultCode() == 88) || (getResultCode() == 86)) {
                	
                	if((requester instanceof BaseFunction)) {
                		BaseFunction func = (BaseFunction)requester;
                    	
                		if ( func.needsSecretKey( name ) ) {
                			func.pendingRequest = null;
                	        requestNode.clear();
                	        
                	        // go back to prev page:
                	        func.showPage( func.prevPageIndex );
                		}
                	}
                	
                } else {
                	handleBookings(name, request, reply);
                }
                // The session is reset only after the counters and the booking step, and
                // loggingOut then refuses further requests except logout.
                if(fatalError)
                {
                    loggingOut = true;
                    mainApplet.resetSession();
                }
                // onRequestStart is invoked at the very end of reply handling, and only for
                // function requesters, never for pages or the poller.
                if((requester instanceof BaseFunction))
                    ((BaseFunction)requester).onRequestStart(name);
            }
        }
    }

    /**
     * Adds the tab keys to a request. activeTabId holds tabKey(null) followed by the key of each
     * tab, e.g. tabs A and B give three entries, and tabId holds the key of the active tab.
     */
    private void fillClientInfo(SimpleNode node)
    {
        String as[] = mainApplet.tabPanel.tabNames();
        String as1[] = new String[as.length + 1];
        as1[0] = mainApplet.tabKey(null);
        for(int i = 0; i < as.length; i++)
            as1[i + 1] = mainApplet.tabKey(as[i]);

        node.set("activeTabId", as1);
        node.set("tabId", mainApplet.tabKey(mainApplet.tabPanel.getActiveName()));
    }

    /**
     * Shows a non-null admin message through the caller's function, or the applet's current
     * function, then blocks the calling thread on lock until another thread notifies it. run calls
     * this while holding syncLock, so other request threads cannot handle their replies until
     * then.
     */
    public void showAdminMessage(Object caller, String message)
    {
        if(message == null)
            return;
        String aarraystring[] = {
            "ok"
        };
        BaseFunction basefunction = null;
        if((caller instanceof BasePage))
            basefunction = ((BasePage)caller).function;
        else
        if((caller instanceof BaseFunction))
            basefunction = (BaseFunction)caller;
        else
            basefunction = (BaseFunction)mainApplet.functions.get(mainApplet.currentFunction);
        basefunction.showConfirmDialogWithText("AdminMessage", null, "backendwillbestop(" + message + ") ", aarraystring); // show message backend will stop
        synchronized(lock)
        {
            try
            {
                lock.wait();
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Raises tab alerts after transaction requests. dispatchTransactions, deleteTransaction and
     * processPendingTransactions alert SignCatalog. For dispatchTransactions, the first
     * transaction sent with book true alerts MailBox, and AccOverview as well if the reply's
     * transaction at the same index has a functionId listed in transactionTypes. E.g. a request
     * [book false, book true] with a reply whose second entry has functionId "020" raises all
     * three alerts.
     */
    private void handleBookings(String name, SimpleNode request,
                                SimpleNode reply)
    {
        if(name.equals("dispatchTransactions") || name.equals("deleteTransaction") ||
           name.equals("processPendingTransactions"))
            mainApplet.tabPanel.alert("SignCatalog");
        if(!name.equals("dispatchTransactions"))
            return;
        SimpleNode requestTransactions[] = request.getNode("request").getNodeArray("transactions");
        SimpleNode responseTransactions[] = reply.getNode("response").getNodeArray("transactions");
        int i = 0;
        do
        {
            if(i >= requestTransactions.length)
                break;
            if(!requestTransactions[i].getBoolean("book"))
            {
                i++;
            } else
            {
                mainApplet.tabPanel.alert("MailBox");
                String functionId = "";
                // A response array shorter than the request array leaves functionId empty, so
                // AccOverview is not refreshed.
                if(responseTransactions != null && responseTransactions.length > i)
                    functionId = responseTransactions[i].getString("functionId");
                // A null functionId or a missing type table ends the method without the
                // AccOverview alert.
                if(transactionTypes == null || functionId == null)
                    return;
                if(transactionTypes.containsKey(functionId))
                    mainApplet.tabPanel.alert("AccOverview");
                // Only the first booked transaction is examined; the loop stops after it whatever
                // its functionId.
                break;
            }
        } while(true);
    }

    /**
     * Synchronized on the context, like doRequest, so only one poller is created while dummyThread
     * is set; the thread clears the field when it ends, which allows a new one. Both timers are
     * reset, so the first keep-alive comes no sooner than dummyTimeout after the start.
     */
    public synchronized void startDummyThread()
    {
        if(dummyThread == null)
        {
            dummyThread = new DummyThread(this);
            Debug.log("[ DUMMY ] Dummy thread - start");
            dummyThread.start();
            lastActivityTime = System.currentTimeMillis();
            lastRequestTime = System.currentTimeMillis();
        }
    }

    public String getUserName()
    {
        return userName;
    }

    public int getResultCode()
    {
        return rc;
    }

    public DictionaryCache getDictionaryCache()
    {
        return dictionaryCache;
    }

    /**
     * Customer types 1, 2 and 4 form one group, and 5 and 3 one each; typeCodes maps the same
     * groups to P, C and V.
     */
    public boolean isTypeA()
    {
        return "1".equals(customerType) || "2".equals(customerType) || "4".equals(customerType);
    }

    public boolean isTypeB()
    {
        return "5".equals(customerType);
    }

    public boolean isTypeC()
    {
        return "3".equals(customerType);
    }

    public String getCustomerType()
    {
        return customerType;
    }

    public MainApplet getMainApplet()
    {
        return mainApplet;
    }

    /**
     * The node returned is what run sends as the payload of the next real request. sendRequest
     * replaces it after every successful real reply, so callers must fetch it again for each
     * request.
     */
    public SimpleNode getRequest()
    {
        return requestNode;
    }

    /**
     * Payload of the latest successful real reply; dummy replies do not change it.
     */
    public SimpleNode getResponse()
    {
        return response;
    }

    public String getCustomerId()
    {
        return customerId;
    }

    public SimpleNode getPreviousRequest()
    {
        return previousRequest;
    }

    /**
     * Stores the id and rebuilds the title line on the event thread. The line holds the shortened
     * primary id and, when the id differs from it, three non-breaking spaces, the localized
     * customer label and the shortened id. An empty id clears the line.
     */
    public void setCustomerId(String s)
    {
        customerId = s;
        StringBuffer stringbuffer = new StringBuffer("");
        if(!"".equals(s))
        {
            stringbuffer.append(shortenText(primaryCustomerId));
            if(!customerId.equals(primaryCustomerId))
                stringbuffer.append("\u00A0\u00A0\u00A0" +
                                    messages.getString("common.lb.customer") +
                                    ": " + shortenText(s));
        }
        final String statusLine = stringbuffer.toString();
        EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		        mainApplet.getTitleLabel().setText(statusLine);
			}
		});
    }

    /**
     * A null page is stored as an empty string, which matches no restricted page.
     */
    public void setCurrentPage(String s)
    {
        currentPage = s == null ? "" : s;
    }

    /**
     * Only the page "M" is restricted, as set in the static block.
     */
    public boolean isRestrictedPage()
    {
        return restrictedPages.contains(currentPage);
    }

    public boolean isDemoMode()
    {
        return demoMode;
    }

    public Date getServerTime()
    {
        return serverTime;
    }

    public boolean isLoyaltyRegistered()
    {
        return loyaltyRegistered;
    }

    public void setLoyaltyRegistered(boolean flag)
    {
        loyaltyRegistered = flag;
    }

    // Set while ChangeNotificationData is opened from LoyalityRegistration, so it returns there.
    boolean notificationDataRequested;

    public boolean isNotificationDataRequested()
    {
        return notificationDataRequested;
    }

    public void setNotificationDataRequested(boolean flag)
    {
        notificationDataRequested = flag;
    }

    // Set when a function opens another one that offers a back button to it (AccStatement ->
    // EDeliveryRegistration); the opened function reads it once and clears it.
    boolean backButtonEnabled;

    public boolean isBackButtonEnabled()
    {
        return backButtonEnabled;
    }

    public void setBackButtonEnabled(boolean flag)
    {
        backButtonEnabled = flag;
    }

    /**
     * Reads isRegistered from the latest real response, and if the key is absent the menu item is
     * disabled. Otherwise a true flag forces the registered state and a false one takes the
     * response value. The menu item is then enabled only for unregistered customers.
     */
    public void updateLoyaltyRegistration(boolean flag)
    {
        if(!response.exists("isRegistered"))
        {
            mainApplet.disableMenuItem("LoyalityRegistration");
            return;
        }
        if(!flag)
            setLoyaltyRegistered(response.getBoolean("isRegistered"));
        else
            setLoyaltyRegistered(true);
        if(isLoyaltyRegistered())
            mainApplet.disableMenuItem("LoyalityRegistration");
        else
            mainApplet.enableMenuItem("LoyalityRegistration");
    }

    public boolean isLogoutRequested()
    {
        return logoutRequested;
    }

    public void setLogoutRequested(boolean flag)
    {
        logoutRequested = flag;
    }

    public boolean isDummyEnabled()
    {
        return dummyEnabled;
    }

    public void setDummyEnabled(boolean flag)
    {
        dummyEnabled = flag;
    }

    /**
     * Replaces the payload that the next real request will send.
     */
    public void setRequest(SimpleNode simplenode)
    {
        requestNode = simplenode;
    }

    public void setPageState(int i)
    {
        pageState = i;
    }

    public int getPageState()
    {
        return pageState;
    }

    public boolean isStateTwo()
    {
        return pageState == 2;
    }

    /**
     * State one covers the codes 1, 12 and 13.
     */
    public boolean isStateOne()
    {
        return pageState == 1 || pageState == 12 || pageState == 13;
    }

    public boolean isStateNine()
    {
        return pageState == 9;
    }

    public boolean isStateTenOrEleven()
    {
        return pageState == 10 || pageState == 11;
    }

    /**
     * Groups A and C both hold for pageState 1, 12, 13, 9, 10 or 11; group B holds for 2 or 9.
     */
    public boolean isStateGroupA()
    {
        return isStateOne() || isStateNine() || isStateTenOrEleven();
    }

    public boolean isStateGroupB()
    {
        return isStateTwo() || isStateNine();
    }

    public boolean isStateGroupC()
    {
        return isStateOne() || isStateNine() || isStateTenOrEleven();
    }

    /**
     * hidden overrides everything; otherwise the feature is on in demo mode or when function "074"
     * is among the enabled functions.
     */
    public boolean isFeatureEnabled()
    {
        if(hidden)
            return false;
        return demoMode || enabledFunctions.containsKey("074");
    }

    public String getPrimaryCustomerId()
    {
        return primaryCustomerId;
    }

    // cuts the text at word boundaries to at most 45 characters
    private static String shortenText(String s)
    {
        // Strings of up to 45 characters come back unchanged. Longer ones keep whole words while
        // the buffer length plus the next word stays within 45. E.g. with ten-letter words the
        // buffer holds 44 characters after four words (each followed by a space), and the fifth
        // would reach 54, so four words are kept and trimmed to 43 characters. A first word over
        // 45 characters yields an empty string.
        int i = 45;
        StringBuffer stringbuffer = new StringBuffer();
        if(s.length() > i)
        {
            String as[] = s.split(" ");
            for(int j = 0; j < as.length; j++)
            {
                if(stringbuffer.length() + as[j].length() > i)
                    break;
                stringbuffer.append(as[j]).append(" ");
            }

            return stringbuffer.toString().trim();
        } else
        {
            return s;
        }
    }

    public PictureManager getPictureManager()
    {
        return pictureManager;
    }

    public SimpleNode rootNode;
    /**
     * Monitor that showAdminMessage waits on; the wait ends only when some other code notifies it.
     */
    Object lock;
    private long lastRequestTime;
    String rcText;
    /**
     * Maps transactionId to functionId; rebuilt from each successful listTransactions reply.
     */
    Hashtable transactionFunctions;
    public static final Hashtable typeCodes;
    /**
     * Request names whose rc 85 is not shown as a message page.
     */
    public static final Hashtable noErrorRequests;
    /**
     * Request names for which rc 86 and 88 skip the backend stop and timeout dialogs.
     */
    public static final Hashtable noNavRequests;
    DictionaryCache dictionaryCache;
    /**
     * Result code of the latest real reply that parsed; -1 before the first one.
     */
    int rc;
    String rcServiceErrorCode;
    SimpleNode previousRequest;
    /**
     * Payload being built for the next real request; swapped for a new node after each successful
     * real reply.
     */
    SimpleNode requestNode;
    SimpleNode response;
    String currentFunctionId;
    public Hashtable enabledFunctions;
    Hashtable pages;
    MainApplet mainApplet;
    PictureManager pictureManager;
    boolean demoMode;
    boolean closed;
    boolean initialized;
    boolean paused;
    ResourceBundle messages;
    String pendingRequest;
    /**
     * Latest doRequest arguments, read only by the public run().
     */
    String requestName;
    Object requester;
    Date serverTime;
    String timeText;
    String dateText;
    Date startTime;
    Date endTime;
    String userName;
    String customerId;
    boolean inited;
    boolean loaded;
    int count;
    boolean logoutRequested;
    boolean dummyEnabled;
    boolean loyaltyRegistered;
    String currentPage;
    String primaryCustomerId;
    String secondaryText;
    String statusText;
    Date lastDate;
    String infoText;
    String customerType;
    String headerText;
    String footerText;
    SimpleNode pendingNode;
    String noticeText;
    String thankYouText;
    String errorText;
    public String language;
    public String countryCode;
    String lastError;
    public SimpleNode nodeArray[];
    /**
     * Current keep-alive poller, or null; the poller clears it when it ends.
     */
    DummyThread dummyThread;
    /**
     * Time in ms of the last reply or keep-alive decision; the poller compares it with
     * dummyTimeout.
     */
    long lastActivityTime;
    long lastCheckTime;
    /**
     * Idle time in ms before a keep-alive is due.
     */
    int dummyTimeout;
    /**
     * Requests counted by doRequest versus those finished; equal values mean none is in flight.
     */
    int requestCount;
    int completedCount;
    int warningTime;
    int refreshInterval;
    /**
     * True while a counted dummy is in flight; it blocks doRequest and suppresses the poller.
     */
    boolean dummyRunning;
    boolean requestPending;
    /**
     * Serializes reply handling across request threads.
     */
    Object syncLock;
    /**
     * Once set, doRequest refuses every request but logout.
     */
    boolean loggingOut;
    int errorCount;
    boolean showingPopup;
    boolean hidden;
    int pageState;
    boolean dirty;
    boolean active;
    String operationToken;
    boolean servicesNote;
    boolean mainBackground;
    boolean secretStored;
    boolean longTimeNotice;
    // business dates are checked locally (weekends only) instead of by the server
    boolean weekendCheckOnly;
    private static Vector restrictedPages = new Vector();
    private DemoHandler demoHandler;
    /**
     * Function ids whose booked dispatch alerts AccOverview; only the keys are consulted.
     */
    private static Hashtable transactionTypes;

    public String getFunctionId()
    {
        return currentFunctionId;
    }

    /**
     * Negative counts are reported as 0.
     */
    public int getCount()
    {
        return count > 0 ? count : 0;
    }

    /**
     * Fills the lookup tables; typeCodes uses the same customer-type groups as isTypeA, isTypeC
     * and isTypeB.
     */
    static
    {
        typeCodes = new Hashtable();
        typeCodes.put("1", "P");
        typeCodes.put("2", "P");
        typeCodes.put("3", "V");
        typeCodes.put("4", "P");
        typeCodes.put("5", "C");
        noErrorRequests = new Hashtable();
        noErrorRequests.put("mobilePrepaidTest", "");
        noNavRequests = new Hashtable();
        noNavRequests.put("login", "");
        noNavRequests.put("setCustomerId", "");
        noNavRequests.put("createTransferHUF", "");
        restrictedPages.addElement("M");
        transactionTypes = new Hashtable();
        transactionTypes.put("011", "Esetitransfer");
        transactionTypes.put("020", "Azonnaliinternal");
        transactionTypes.put("049", "MobilPrepaidPannon");
        transactionTypes.put("050", "MobilPrepaid");
        transactionTypes.put("051", "MobilPrepaidVoda");
        transactionTypes.put("025", "Deposit");
        transactionTypes.put("026", "DepositManagement");
        transactionTypes.put("019", "PostPayingout");
        transactionTypes.put("034", "SellInvestmentCl");
        transactionTypes.put("033", "BuyInvestmentCl");
        transactionTypes.put("036", "SellStatePaperCl");
        transactionTypes.put("035", "BuyStatePaperCl");
        transactionTypes.put("042", "SellCompanyBondCl");
        transactionTypes.put("041", "BuyCompanyBondCl");
        transactionTypes.put("039", "BuyStockCl");
        transactionTypes.put("040", "SellStockCl");
        transactionTypes.put("032", "CommissionRevoke");
        transactionTypes.put("110", "MobilBank");
    }
}
