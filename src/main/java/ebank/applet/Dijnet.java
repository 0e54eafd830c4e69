/*
 * Shared base for the DIJNET transaction screens. init loads sixteen checkbox and radio images in
 * a fixed order. The helpers read fields from back-end replies and pick status note texts.
 * dispatchTransactions sends the first transaction from the last response with the sign and book
 * choices taken from the two checkboxes.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ImgPanel;

import ebank.tools.DictionaryKey;

import java.awt.Image;

public abstract class Dijnet extends BaseTransactionFunction {
    /**
     * Dictionary key for the getFunctionUrls function with parameter DIJNET, shared by all
     * subclasses.
     */
    protected static DictionaryKey functionUrlsKey =
		new DictionaryKey("getFunctionUrls", new String[]{"DIJNET"});
    protected java.awt.Image[] images;
    protected com.melsarel.ui.ICheckbox signCheckbox, bookCheckbox;
    protected ImgPanel leftPanel, rightPanel;
	protected String functionUrl, transactionUrl;
	protected SimpleNode transactionNode = null;
    
	@Override
	public void init() {
		losechangesKey = "utcancel";
		// Layout by index: 0–3, 4–7 and 8–11 hold the 12, 14 and 16 pixel checkboxes, each as
		// checked, empty, checked disabled and empty disabled, and 12–15 hold the radio images.
		images = new java.awt.Image[ 16 ];
        images[ 0 ] = context.pictureManager.getImage( "checkbox/checkbox12_checked.gif");
        images[ 1 ] = context.pictureManager.getImage( "checkbox/checkbox12_empty.gif");
        images[ 2 ] = context.pictureManager.getImage( "checkbox/checkbox12_checked_disabled.gif");
        images[ 3 ] = context.pictureManager.getImage( "checkbox/checkbox12_empty_disabled.gif");
        images[ 4 ] = context.pictureManager.getImage( "checkbox/checkbox14_checked.gif");
        images[ 5 ] = context.pictureManager.getImage( "checkbox/checkbox14_empty.gif");
        images[ 6 ] = context.pictureManager.getImage( "checkbox/checkbox14_checked_disabled.gif");
        images[ 7 ] = context.pictureManager.getImage( "checkbox/checkbox14_empty_disabled.gif");
        images[ 8 ] = context.pictureManager.getImage( "checkbox/checkbox16_checked.gif");
        images[ 9 ] = context.pictureManager.getImage( "checkbox/checkbox16_empty.gif");
        images[ 10 ] = context.pictureManager.getImage( "checkbox/checkbox16_checked_disabled.gif");
        images[ 11 ] = context.pictureManager.getImage( "checkbox/checkbox16_empty_disabled.gif");
        images[ 12 ] = context.pictureManager.getImage( "checkbox/radio01.gif");
        images[ 13 ] = context.pictureManager.getImage( "checkbox/radio02.gif");
        images[ 14 ] = context.pictureManager.getImage( "checkbox/radio01_dis.gif");
        images[ 15 ] = context.pictureManager.getImage( "checkbox/radio02_dis.gif");
	}

	/**
     * Joins the parts with '-' separators; the last part, when given, follows after a space.
     * @return the joined text, or an empty string when the first three parts are all null
     */
    protected String joinParts(String framework, String nr, String kploc, String kpglob) {
        // For example, ("A", "1", "X", null) gives "A-1-X", and with "G" as the last part it gives
        // "A-1-X G".
        if (framework == null && nr == null && kploc == null) {
            return "";
        } else if (kpglob == null) {
            return framework + '-' + nr + '-' + kploc;
        } else {
            return framework + '-' + nr + '-' + kploc + ' ' + kpglob;
        }
    }
    
    protected String getFunction(SimpleNode backendResponse) {
        return (String) backendResponse.getPath("function");
    }

    protected String getResponseCode(SimpleNode backendResponse) {
        return (String)backendResponse.getPath("responseCode.code");
    }
    
    protected String getStatusNote(SimpleNode node, boolean stornoFlag) {
        // booked is checked before signed, and stornoFlag only matters for booked items. A booked
        // item with stornoFlag gets the timeout note, whatever its signed value.
        if (node.getBoolean("booked")) {
           if (stornoFlag) {
               return getResourceText("lb.note.booking_timeout");
           } else {
               return getResourceText("lb.note.booking");
           }
        } else if (node.getBoolean("signed")) {
            return getResourceText("lb.note.signing");
        } else {
            return getResourceText("lb.note.recording");
        }
    }
    
    /**
     * selectAccount runs first so that updateCheckboxes sees the newly selected account.
     */
    protected void refreshCheckboxes(String isKRD204ErvFelm) {
        selectAccount(isKRD204ErvFelm);
        updateCheckboxes(signCheckbox, bookCheckbox);
    }

    /**
     * Only the first transaction in context.response is sent. It is stored, never deleted or
     * unsigned, and signed or booked according to the checkbox states. It is added to the existing
     * context.requestNode before doRequest2 sends it, so both checkboxes and that node must
     * already exist.
     */
    protected void dispatchTransactions() {
    	SimpleNode transaction = new SimpleNode();
        setSelectedTransactionId(context.response.getStringPath("transactions[0].transactionId"));
        transaction.set("transactionId", context.response.getStringPath("transactions[0].transactionId"));
        transaction.setBoolean("store", true);
        transaction.setBoolean("delete", false);
        transaction.setBoolean("unsign", false);
        transaction.setBoolean("sign", signCheckbox.isState());
        transaction.setBoolean("book", bookCheckbox.isState());
        context.requestNode.set("transactions", transaction);
        doRequest2("dispatchTransactions");
    }
}
