/*
 * Sends a "testRequest" to the server and counts the replies, with two message labels and buttons
 * to log out or send the request again. Both "once more" and a font reset clear the counter and
 * labels before sending, so each round counts from zero.
 */
package ebank.applet;

import com.melsarel.ui.ILabel;

import ebank.tools.Debug;
import ebank.tools.IDateFormat;

public class TestFunction extends BaseFunction
{

    public TestFunction()
    {
        requestCount = 0;
    }

    @Override
    public void init()
    {
        // Loads four date and time formats from resources when the page is built.
        dateFormat = (IDateFormat)resources.getObject("format.date");
        dateParseFormat = (IDateFormat)resources.getObject("format.dateparser");
        timeTestFormat = (IDateFormat)resources.getObject("format.timetestreq");
        timeFormat = (IDateFormat)resources.getObject("format.time");
        addPage(page = new BasePage(), "Input");
        page.addAlignedLabel("userchannel", 0, 50, 35, 410, 20);
        userMessageLabel = page.addAlignedLabel("message", 1, 50, 50, 410, 150);
        page.addAlignedLabel("adminchannel", 0, 50, 185, 410, 20);
        adminMessageLabel = page.addAlignedLabel("message", 1, 50, 200, 410, 150);
        // "ok" takes the second slot of two and "oncemore" the first.
        page.addButton("ok", createSlotPositions(2)[1], 9999, 80, 20, this);
        page.addButton("oncemore", createSlotPositions(2)[0], 9999, 80, 20, this);
    }

    @Override
    public void onButtonPressed(BasePage thisPage, String name)
    {
        Debug.log("button pressed : " + name);
        if(thisPage == page)
            if(name.equals("ok"))
                context.mainApplet.openPage("Logout");
            else
            if(name.equals("oncemore"))
            {
                // Clearing the count before sending means the reply's increment counts from zero.
                requestCount = 0;
                userMessageLabel.setText("");
                adminMessageLabel.setText("");
                doRequest2("testRequest");
            }
    }

    @Override
    public void onRequestPerformed(String event)
    {
        if(event.equals("testRequest"))
        {
            // Counts only "testRequest" replies; other events are ignored.
            requestCount++;
            String tm = "";
        }
    }

    @Override
    public void resetFonts()
    {
        // Runs the same reset and send steps as the "oncemore" button.
        requestCount = 0;
        userMessageLabel.setText("");
        adminMessageLabel.setText("");
        doRequest2("testRequest");
    }

    BasePage page;
    ILabel userMessageLabel;
    ILabel adminMessageLabel;
    IDateFormat dateFormat;
    IDateFormat dateParseFormat;
    IDateFormat timeTestFormat;
    IDateFormat timeFormat;
    int requestCount;
}
