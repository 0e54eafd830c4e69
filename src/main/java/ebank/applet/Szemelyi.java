/*
 * Shows a page with text labels and two buttons that open web addresses loaded from the dictionary
 * cache under "getFunctionUrls". Each reset of fonts shows the page and asks the cache for the
 * keys, and the reply fills the URL fields. A button press opens the browser, then sends
 * "logURLClick" with that link's id.
 */
package ebank.applet;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

public class Szemelyi extends BaseFunction
{

    public Szemelyi()
    {
    }

    @Override
    public void init()
    {
        addPage(page = new BasePage(), "Szemelyi");
        page.setHelpTopic("Szemelyi");
        headLabel = page.addAlignedLabel("head", 1, 0, 100, 490, 70);
        // Opens the URL stored under id SZEURL.
        urlButton = page.addButtonWithStyle("url", 200, 170, 140, 20, this, 10);
        footLabel = page.addAlignedLabel("foot", 1, 0, 200, 490, 50);
        // Opens the URL stored under id SZKURL.
        infoUrlButton = page.addButtonWithStyle("infourl", 200, 220, 210, 20, this, 10);
        cancelButton = page.addButton("cancel", createSlotPositions(1)[0], 9999, 110, 20, this);
    }

    @Override
    public void resetFonts()
    {
        super.resetFonts();
        showPage(0);
        context.mainApplet.mainMenu.repaint();
        // The cache sends the reply as a "getDictionaryData" event to onRequestPerformed.
        context.getDictionaryCache().requestKeys(this, keys);
    }

    @Override
    public void onRequestPerformed(String event)
    {
        if(event.equals("getDictionaryData"))
        {
            // Stores the reply first, so getValues on the next line reads the data just received.
            context.getDictionaryCache().storeItems(context.response);
            String urls[][] = context.getDictionaryCache().getValues(keys[0]);
            // Each row is [id, url]; the null check leaves the fields as they were when the cache
            // has no rows for the key. If an id appears twice, the last row with it wins.
            for(int i = 0; urls != null && i < urls.length; i++)
            {
                if(urls[i][0].equals("SZEURL"))
                {
                    url = urls[i][1];
                    urlId = urls[i][0];
                    continue;
                }
                if(urls[i][0].equals("SZKURL"))
                {
                    infoUrl = urls[i][1];
                    infoUrlId = urls[i][0];
                }
            }

        }
    }

    @Override
    public void onButtonPressed(BasePage thisPage, String name)
    {
        if(thisPage == page)
        {
            Debug.log("button pressed : " + name);
            if(name.equals("cancel"))
                context.mainApplet.showBaseView();
            else
            if(name.equals("url"))
                openUrl(url, urlId);
            else
            if(name.equals("infourl"))
                openUrl(infoUrl, infoUrlId);
        }
    }

    /**
     * Opens the browser before logging, and the log request carries the id, not the URL.
     */
    private void openUrl(String url, String urlId)
    {
        context.mainApplet.openBrowser(url);
        context.requestNode.add("urlId", urlId);
        doRequest2("logURLClick");
    }

    BasePage page;
    ILabel headLabel;
    ILabel footLabel;
    IBitmapButton cancelButton;
    IBitmapButton urlButton;
    IBitmapButton infoUrlButton;
    String url;
    String infoUrl;
    String urlId;
    String infoUrlId;
    /**
     * A single key with two ids; onRequestPerformed reads only keys[0].
     */
    private static DictionaryKey keys[] = {
        new DictionaryKey("getFunctionUrls", new String[] {
            "SZEURL", "SZKURL"
        })
    };

}
