package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;

import ebank.tools.Debug;

/**
 * Page used to input the final step of the "bkv" function.
 */
public class FcTransferBKVInput5Page extends FcTransferBKLInput5Page
{
	/**
	 * FcTransferBKVHandler passes both to updateDocumentFields when the transfer type changes.
	 */
	ILabel documentIdLabel;
	ITextArea documentIdArea;
	/**
	 * FcTransferBKVInput5Page constructor
	 */
	public FcTransferBKVInput5Page(FcTransferFunctionHandler handler)
	{
		super(handler);
	}

	/**
	 * onShow called on showing the page
	 */
	@Override
	public void onShow()
	{
		// The inherited page 5 is built first. The document id label and area are then added from
		// a fixed y of 280.
		super.onShow();
		
		setResourceKeys(new String[] { "CIN1" });
		pageIndex2 = 280;
		documentIdLabel = cibNarrativeLabel();
		addPartnerComponent(documentIdArea = cibNarrativeArea());
	}

	/**
	 * saveToNode method
	 *
	 * @param node SimpleNode
	 */
	@Override
	public void saveToNode(SimpleNode node)
	{
		super.saveToNode(node);
		
		// Written after super.saveToNode, so this value is the one left in the node.
		node.set("chargeAccountNumber", chargeAccountChoice.getDisplayedItem());
		
		// Document data is written here whatever the transfer type.
		FcTransferCommonUtil.setDocumentData(node, documentIdArea);
	}

	/**
	 * fillFromRequest
	 *
	 * @param node SimpleNode
	 */
	@Override
	public void fillFromRequest(SimpleNode node)
	{
		Debug.info("FcTransferBKVInput5Page - fillFromRequest");
		super.fillFromRequest(node);
		documentIdArea.setText(node.getString("documentId"));
	}
}
