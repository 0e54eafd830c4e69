package ebank.applet.fctransfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;

/**
 * Input2 Foreign transfer page for BBV.
 *
 */
public class FcTransferBBVInput2Page extends FcTransferBBLInput2Page {

	/**
	 * Created only in onShow, so it is null until the page has been shown; the handler fills its
	 * options.
	 */
	IChoice executionDate;


	public FcTransferBBVInput2Page(FcTransferFunctionHandler handler) {
		super(handler);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		setResourceKeys(new String[] { "TRT", "TDAY" });
		
		// opening hours
		addButtonWithStyle("opening_hours", 320, pageIndex2, 200, 20, computeGroupHeights(), 10);
		
		// The choice is placed at a fixed height of 160, whatever layout precedes it.
		pageIndex2 = 160;
		executionDate = executionDateChoice();
	}

	/**
	 * saves all page data to the node
	 *
	 * @param values	node where with proper parts filled
	 */
	@Override
	public void fillRequest(SimpleNode values) {
		super.fillRequest(values);
	}

	/**
	 * fills app from data got from node
	 *
	 * @param simple	data source node
	 */
	@Override
	public void fillFromRequest(SimpleNode simple) {
		Debug.info("FcTransferBBVInput2Page - fillFromRequest");
		super.fillFromRequest(simple);

		executionDate.selectByValue(simple.getString("executionDate"));
	}
}
