/*
 * Abstract base for insurance functions that show up to nine configured links. resetFonts marks
 * every ErrorPage as not repairable and requests the link URLs from the dictionary cache.
 * onRequestPerformed stores the reply, copies each URL into values and then calls the subclass's
 * afterDataLoad. Subclasses build their links with buildLink, which reads values.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;

import ebank.tools.DictionaryKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Insurance extends BaseTransactionFunction {

	protected static DictionaryKey[] dictionaryKeys = {
	        new DictionaryKey("getFunctionUrls", new String[] {
	                "INSURANCE_LINK1",
	                "INSURANCE_LINK2",
	                "INSURANCE_LINK3",
	                "INSURANCE_LINK4",
	                "INSURANCE_LINK5",
	                "INSURANCE_LINK6",
	                "INSURANCE_LINK7",
	                "INSURANCE_LINK8",
	                "INSURANCE_LINK9"
                }
            ),
	};

	protected Hashtable values = new Hashtable(); // dict key, value
	protected  int layoutX, layoutY;

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof IBitmapButton) {
			context.mainApplet.showBaseView();
		}
	}

	@Override
	public void onRequestPerformed(String eventName) {
		if (eventName.equals("getDictionaryData")){
			context.getDictionaryCache().storeItems(context.response);
			for (int i = 0; i < dictionaryKeys[0].getParameters().length; i++) {
				String key = dictionaryKeys[0].getParameters()[i];
				// A missing row stores an empty string, so after a dictionary reply values holds
				// an entry for each of the nine keys.
				String value = findDictionaryRow(dictionaryKeys[0], key, 0) != null ? findDictionaryRow(dictionaryKeys[0], key, 0)[1] : "";
				values.put(key, value);
			}
		}
		// This call sits outside the event check, so afterDataLoad runs after any request event,
		// not only the dictionary reply.
		afterDataLoad();
	}

    public abstract void afterDataLoad();

	@Override
	public void resetFonts() {
		Enumeration e = getPages().elements();
		while (e.hasMoreElements()) {
			Object obj = e.nextElement();
			if  (obj instanceof ErrorPage) {
				((ErrorPage)obj).setRepairable(false);
			}
		}
		context.getDictionaryCache().requestKeys(this, dictionaryKeys);
	}

	@Override
	public void handleErrorResponse(SimpleNode responses, String transaId){

	}

	public void showResult(SimpleNode extraNode, ActionListener l){

	}

	@Override
	public void handleResponse(SimpleNode call, String transaId) {

	}

	/**
	 * Label text comes from the resource key "button." plus the lowercased key, e.g.
	 * INSURANCE_LINK2 gives button.insurance_link2. The href is the URL stored under that key.
	 */
	protected String buildLink(String buttonLabel, String value) {
		return "<a href=\"" + (String)values.get(value) + "\">"
	            + "<b>" + getResourceText(buttonLabel, "button." + value.toLowerCase()) +"</b></a>";
	}

}//end of class Insurance
