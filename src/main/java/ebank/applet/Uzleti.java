/*
 * Shows a page with text labels, a cancel button and one button that opens a web address loaded
 * from the dictionary cache under id KKVURL. A font reset shows the page and requests the key, and
 * the "getDictionaryData" reply stores the URL. A click opens the browser, then sends
 * "logURLClick" with the id.
 */
package ebank.applet;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ILabel;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

public class Uzleti extends BaseFunction
{

    public Uzleti()
    {
    }

    @Override
    public void init()
    {
        addPage(page = new BasePage(), "Uzleti");
        page.setHelpTopic("Uzleti");
        headLabel = page.addAlignedLabel("head", 1, 0, 100, 490, 50);
        urlButton = page.addButtonWithStyle("url", 200, 170, 110, 20, this, 10);
        footLabel = page.addAlignedLabel("foot", 1, 0, 200, 490, 50);
        cancelButton = page.addButton("cancel", createSlotPositions(1)[0], 9999, 110, 20, this);
    }

    @Override
    public void resetFonts()
    {
        super.resetFonts();
        showPage(0);
        context.mainApplet.mainMenu.repaint();
        // The cache replies through onRequestPerformed with the "getDictionaryData" event.
        context.getDictionaryCache().requestKeys(this, keys);
    }

    @Override
    public void onRequestPerformed(String event)
    {
        if(event.equals("getDictionaryData"))
        {
            // Stores the reply before reading, so getValues sees the new rows.
            context.getDictionaryCache().storeItems(context.response);
            String urls[][] = context.getDictionaryCache().getValues(keys[0]);
            // Rows are [id, url]; if several rows have id KKVURL, the last one wins.
            for(int i = 0; i < urls.length; i++)
                if(urls[i][0].equals("KKVURL"))
                {
                    url = urls[i][1];
                    urlId = urls[i][0];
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
        }
    }

    /**
     * Opens the browser first, then logs the click with the id, not the URL.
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
    String url;
    String urlId;
    private static DictionaryKey keys[] = {
        new DictionaryKey("getFunctionUrls", new String[] {
            "KKVURL"
        })
    };

}
