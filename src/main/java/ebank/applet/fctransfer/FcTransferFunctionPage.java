/*
 * Builds the input controls shared by the foreign-currency transfer pages on top of FunctionPage.
 * Most field factories add a message key, move pageIndex2 down one 30-pixel row, place a labeled
 * control with a mask or default, and may attach a tooltip to its right. Resource and help lookups
 * first try a key suffixed with the code of the last button group, then fall back to the plain
 * key. Controls registered as partner or editable go into two vectors so they can be reset or
 * enabled together through the common handler. Fax and notification checkboxes store their bounds,
 * so they must be created before the controls placed after them.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.applet.BaseFunction;
import ebank.applet.BaseTransactionFunction;
import ebank.applet.FcTransfer;
import ebank.applet.FunctionPage;
import ebank.tools.ConvertUtils;
import ebank.tools.Debug;
import ebank.tools.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Vector;

public class FcTransferFunctionPage extends FunctionPage implements FcTransferConst {
	
	/**
	 * Puts send in slot 1 and back in slot 2 of a three-slot layout, each 110x20 at a y of 9999,
	 * and relabels send as "next" and cancel as "ok" from the function's resources.
	 */
	static public void layoutButtons(BaseFunction fct, FcTransferViewPage page) {
		page.backButton.setBounds(fct.createSlotPositions(3)[2], 9999, 110, 20);
		page.sendButton.setBounds(fct.createSlotPositions(3)[1], 9999, 110, 20);
		page.sendButton.setLabel(fct.getResources().getString("common.button.next"));
		page.cancelButton.setLabel(fct.getResources().getString("common.button.ok"));
	}
	
	/**
	 * Bounds of the fax and email notification checkboxes, saved when those checkboxes are created
	 * and read to place later controls on the same row; they stay null until then.
	 */
	Rectangle hungarianFaxBounds, notificationByEmailBounds;
	
	public FcTransferFunctionPage() {}
	public FcTransferFunctionPage(FcTransferFunctionHandler handler) { super(handler); }
	
	public void setFlag(boolean flag) {
		locked = flag;
	}	
		
	public void resetTextField(ITextField x) {
		getCommonHandler().clearTextField(x);
	}
	
	public void resetChoice(IChoice x) {
		getCommonHandler().clearChoice(x);	
	}
		
	public void resetCheckbox(ICheckbox x) {
		getCommonHandler().clearCheckbox(x);
	}
		
	/**
	 * Passes the component to the common handler's markFieldError instead of storing it.
	 */
	public void registerComponent(Component x) {
	    getCommonHandler().markFieldError(x);
	}
	
	/**
	 * Appends the last button group's short code or code after delim, e.g. key "help", delim "_",
	 * short code "X" gives "help_X". An empty code or a missing button group returns key
	 * unchanged, and a missing group is also logged as an error.
	 */
	public String appendHandlerSuffix(String key, String delim, boolean short_code) {
	    if(findLastButtonGroup() == null)
	    	Debug.error("Handler is null!");
	    if(short_code)
	        return findLastButtonGroup() != null ? 
	        		(key + (StringUtils.isEmpty(findLastButtonGroup().getShortCode()) ? "" : delim + findLastButtonGroup().getShortCode())) : key;
	    else	
	        return findLastButtonGroup() != null ?
	        		(key + (StringUtils.isEmpty(findLastButtonGroup().getCode()) ? "" : delim + findLastButtonGroup().getCode())) : key;
	}	
	
	public String appendFunctionSuffix(String key, String delim) {
		return appendHandlerSuffix(key, delim, false);
	}	
	
	public String appendDotSuffix(String key) {
		return appendFunctionSuffix(key, "."); 
	}	

	/**
	 * Looks up id with a group-specific key first: with suffix "title" and group code "FX" it
	 * tries "title.FX", then "title".
	 */
	@Override
	public String getResource(String id, String suffix) {
		
		String res_key = appendDotSuffix(suffix);		
		Debug.log("resource key to find: " + res_key);
		String x = null;
		// When no group code was appended the two keys are equal, so the first lookup is skipped.
		if(!res_key.equals(suffix)) {
		    try {
		    	x = super.getResource(id, res_key);
		    }
		    catch(Exception exc) {
		    }
		}
				
		// A null result or any exception from the group-specific lookup falls back to the plain
		// key.
		return (x != null) ? x : super.getResource(id, suffix);
		
	}
	
	public String getPageResource(String key) {
		return getResource(getResourcePrefix(), key);
	}
	
	/**
	 * Help topics use the short code joined with "_" rather than the full code joined with ".".
	 */
	@Override
	public void setHelpTopic(String topic) {
		if(findLastButtonGroup() != null) {
			String topic1 = appendHandlerSuffix(topic, "_", true);
		    Debug.trace("helpPage: " + topic1);
		    super.setHelpTopic(topic1);
		}
		else
			super.setHelpTopic(topic);
	}
	
	/**
	 * Places the help area just right of r with the same size; the text goes through the
	 * overridden getResource, so a group-specific "tooltip." key wins over the plain one.
	 */
	protected void layoutTooltip(String key, Rectangle r) {
		addHelp(r.x + r.width, r.y, r.width, r.height, getResource(getResourcePrefix(), "tooltip." + key));		
	}	
	
	/**
	 * Reads the component's current bounds, so the component must be positioned before this is
	 * called.
	 */
	protected void layoutComponent(Component x, String key, boolean flag) {
		layoutTooltip(key, x.getBounds());
	}
		
	protected void layoutComponentTooltip(Component x, String key) {
		layoutComponent(x, key, true);
	}	
		
	/**
	 * Accepts up to 34 characters; pasted text is masked as well, and the FcTransfer instance gets
	 * this field's focus events.
	 */
	public ITextField beneficiaryAccountField() {
		addMessage("beneficiaryaccount");		
		ITextField x = addLabeledTextField(34, "beneficiaryaccount", 
				514, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null);				
		x.setMask("0..34X");
		x.pasteMasked = true; 
		x.addFocusListener(getFcTransfer());
		
		return x;
	}
	
	public ITextField amountField() {
		addMessage("amount");
		// The style value ORs the vendor type from FcTransferCommonUtil with 0x200.
		ITextField x = addLabeledTextField(16, "amount", FcTransferCommonUtil.getJavaVendorType() | 0x200, 0, 0, 240, pageIndex2 += 30, 150, 20, null, null, null);
		layoutComponentTooltip(x, "amount");
		x.setMask("1..13N0..1[.]0..2N");
		return x;
	}
	
	public ITextField emailField() {
		addMessage("email");
		// Starts disabled; other code must enable it.
		ITextField x = addLabeledTextField(35, "email", 19, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null);		
		x.setEnabled(false);
		return x;
	}
	
	public ILabel cibNarrativeLabel() {
		return addAlignedLabel("cibnarrativelab", 0, 0, pageIndex2 += 30, 240, 20);
	}
	
	/**
	 * Builds a read-only monospaced area at the current row without advancing pageIndex2, so it
	 * sits beside the label created just before it; j is its height and the colours come from the
	 * resource bundle.
	 */
	private ITextArea addNarrativeArea(String s, int i, int j) {
		addMessage(s);			
		ITextArea x = addArea(s, i, 10, 10);
		x.setFont(new Font("Monospaced", Font.PLAIN, 12));
		x.setBounds(240, pageIndex2, 235, j);
		x.setBackground((Color) getResourceBundle().getObject("color.textfield.background"));
		x.setForeground((Color) getResourceBundle().getObject("color.textfield.foreground"));
		x.setLineSpacing(1.5F);
		x.setEditable(false);
		return x;
	}
	
	public ITextArea cibNarrativeArea() {
		return addNarrativeArea("cibnarrative", 58, 40);
	}

	public ILabel beneficiaryNarrativeLabel() {
		return addAlignedLabel("beneficiarynarrativelab", 0, 0, pageIndex2 += 30, 240, 20);
	}
	
	public ITextArea beneficiaryNarrativeArea() {		
		return addNarrativeArea("beneficiarynarrative", 140, 80);
	}
	
	/**
	 * Goes on the current row, offset by the width saved in hungarianFaxBounds, so a fax checkbox
	 * factory must run first or the width lookup fails.
	 */
	public ITextField faxField() {
		addMessage("fax");
		ITextField x = addTextField(30, "fax", 2, 20 + hungarianFaxBounds.width, pageIndex2, 150, 20, null, null, null);		
		x.setEnabled(false);
		return x;
	}
	
	public ITextField beneficiarySwiftField() {
		addMessage("beneficiarybankswiftcode");
		ITextField x = addLabeledTextField(11, "beneficiarybankswiftcode", 514, 0, 0, 240, pageIndex2 += 30, 250, 20, null, null, null);
		x.setMask("8..11X");
		x.setRequired(true);
		return x;
	}
	
	public IChoice beneficiaryCountryChoice() {
		addMessage("beneficiarycountrycode");
		IChoice x = addLabeledChoice("beneficiarycountrycode", 1538, 0, 0, 240, pageIndex2 += 30, 200, 20, null, null);		
		// Preselects "HU" as the default country.
		x.setItemText("HU");
		return x;
	}
	
	public IChoice beneficiaryBankCountryChoice() {
		addMessage("beneficiarybankcountrycode");
		IChoice x = addLabeledChoice("beneficiarybankcountrycode", 1538, 0, 0, 240, pageIndex2 += 30, 200, 20, null, null);		
		x.setItemText("HU");
		return x;
	}
	
	public IChoice beneficiaryAccountFormatChoice() {
		addMessage("beneficiaryaccountformat");
		return addLabeledChoice("beneficiaryaccountformat", 1536, 0, 0, 240, pageIndex2 += 30, 200, 20, null, null);
	}
	
	public IChoice amountCurrencyChoice() {
		addMessage("amountcurrency");			
		// Shares the amount field's row (no pageIndex2 advance), placed at x 440 to its right.
		IChoice x = addChoice("amountcurrency", 1024, 440, pageIndex2, 50, 20, null, null);
		layoutComponentTooltip(x, "amountcurrency");
		return x;
	}
	
	public IChoice currencyChoice() {
		addMessage("currency");
		IChoice x = addLabeledChoice("currency", 1536, 0, 0, 240, pageIndex2 += 30, 50, 20, null, null);
		layoutComponentTooltip(x, "currency");
		return x;	
	}
	
	public ICheckbox chargeBearerCheckbox() {
		addMessage("chargebearer");
		// Checkbox factories use the current row without advancing it; the caller sets pageIndex2
		// before calling them.
		return addCheckbox("chargebearer", (ICheckboxGroup) null, 0, pageIndex2, 260, 20, (String) null, (String) null);
	}
	
	public ICheckbox chargeBearerFcCheckbox() {
		addMessage("chargebearerfc");
		return addCheckbox("chargebearerfc", (ICheckboxGroup) null, 0, pageIndex2, 260, 20, (String) null, (String) null);
	}
		
	public IChoice chargeAccountNumberChoice() {		
		addMessage("chargeaccountnumber");		
		IChoice x = addLabeledChoice("chargeaccountnumber", 1536, 0, 0, 240, pageIndex2 += 30, 200, 20, null, null);
		layoutComponentTooltip(x, "chargeaccountnumber");
		return x;
	}
	
	public IChoice executionDateChoice() {
		addMessage("executiondate");
		IChoice x = addLabeledChoice("executiondate", 1536, 0, 0, 240, pageIndex2 += 30, 200, 20, null, null); 
		layoutComponentTooltip(x, "executiondate");
		return x;
	}
	
	public IChoice paymentConfirmationChoice() {
		addMessage("paymentconfirmation");
		return addLabeledChoice("paymentconfirmation", 1536, 0, 0, 240, pageIndex2 += 30, 150, 20, null, null);
	}	

	public IChoice paymentConfirmationLangChoice() {
		addMessage("paymentconfirmationlang");
		IChoice x = addLabeledChoice("paymentconfirmationlang", 1536, 0, 0, 240, pageIndex2 += 30, 200, 20, null, null);
		x.setTextEditable(true);
		return x;
	}	
	
	public IChoice transferTypeChoice() {
		addMessage("transfertype");
		return addLabeledChoice("transfertype", 1536, 0, 0, 240, pageIndex2 += 30, 150, 20, null, null);
	}
	
	public IChoice exchangeRateModeChoice() {
		addMessage("exchangeratemode");
		IChoice x = addLabeledChoice("exchangeratemode", 1536, 0, 0, 240, pageIndex2 += 30, 150, 20, null, null);
		layoutComponentTooltip(x, "exchangeratemode");
		return x;
	}
	
	/**
	 * Fixed as checked and disabled; its bounds set the offset for faxField and the notification
	 * checkboxes.
	 */
	public ICheckbox hungarianFaxCheckbox() {				
		addMessage("hungarianfax");
		ICheckbox x = addCheckbox("hungarianfax", (ICheckboxGroup) null, 0, pageIndex2, 90, 20, (String) null, (String) null);
		hungarianFaxBounds = x.getBounds();
		x.setState(true);
		x.setEnabled(false);
		return x;
	}
	
	public ICheckbox notificationByFaxCheckbox() {
		addMessage("notificationbyfax");
		ICheckbox x = addCheckbox("notificationbyfax", (ICheckboxGroup) null, 40, pageIndex2, 80, 20, (String) null, (String) null);
		// Also writes hungarianFaxBounds, so whichever fax checkbox was created last decides where
		// the following controls go.
		hungarianFaxBounds = x.getBounds();
		return x;
	}

	public ICheckbox notificationByEmailCheckbox() {
		addMessage("notificationbyemail");
		// Sits 50 pixels plus the fax checkbox width from the left, and saves its own bounds for
		// the mail checkbox.
		ICheckbox x = addCheckbox("notificationbyemail", (ICheckboxGroup) null, 50 + hungarianFaxBounds.width, pageIndex2, 80, 20, (String) null, (String) null);
		notificationByEmailBounds = x.getBounds();
		return x;
	}

	public ICheckbox notificationByMailCheckbox() {
		addMessage("notificationbymail");
		// Needs both saved bounds, so the fax and email checkboxes must be created first.
		ICheckbox x = addCheckbox("notificationbymail", (ICheckboxGroup) null, 60 + hungarianFaxBounds.width + notificationByEmailBounds.width, 
				                  pageIndex2, 80, 20, (String) null, (String) null);
		return x;
	}
	
	public ICheckbox executionDateCheckbox() {
		addMessage("executiondate");
		ICheckbox x = addCheckbox("executiondate", (ICheckboxGroup) null, 0, pageIndex2, 360, 20, 
				                  (String) null, (String) null);
		layoutComponentTooltip(x, "executiondate");
		return x;
	}
	
	public ICheckbox savePartnerCheckbox() {
		addMessage("savepartner");
		return addCheckbox("savepartner", (ICheckboxGroup) null, 0, pageIndex2, 240, 20, (String) null, (String) null);
	}
	
	public ICheckbox swiftCopyCheckbox() {
		addMessage("swiftcopy");
		ICheckbox x = addCheckbox("swiftcopy", (ICheckboxGroup) null, 0, pageIndex2, 110, 20, (String) null, (String) null);
		layoutComponentTooltip(x, "swiftcopy");
		return x;
	}
	
	public ILabel faxLabel() {		
		return addAlignedLabel("fax", 0, 0, pageIndex2 += 30, 120, 20);
	}
	
	public ILabel payVerModeLabel() {
		return addAlignedLabel("payvermode", 0, 0, pageIndex2 += 30, 200, 20);
	}
	
	public ILabel dummyLabel() {
		return addAlignedLabel("dummy", 0, 0, pageIndex2 += 30, 120, 20);
	}
	
	/**
	 * Groups filled by addPartnerComponent and addEditableComponent, kept in the order they were
	 * added.
	 */
	Vector partnerComponents = new Vector();
	Vector editableComponents = new Vector();
	
	public void addPartnerComponent(Component x) { partnerComponents.addElement(x); }	
	public void addEditableComponent(Component x) { editableComponents.addElement(x); }
	
	/**
	 * Clears each text field, choice or checkbox through the common handler; components of any
	 * other type are skipped.
	 */
	public void resetFields(Vector y) {
		for(int i = 0; i < y.size(); i++) {
			Component x = (Component) y.elementAt(i);
			Debug.trace("reset field: " + x.getName());
			if(x instanceof ITextField)
				resetTextField((ITextField) x);
			else if(x instanceof IChoice)
				resetChoice((IChoice) x);
			else if(x instanceof ICheckbox)
				resetCheckbox((ICheckbox) x);
		}
	}
	
	public void resetPartnerFields() { resetFields(partnerComponents); }	
	/**
	 * Clears only partner text fields whose isValid() returns false; choices and checkboxes stay
	 * as they are.
	 */
	public void resetInvalidPartnerFields() { 
		for(int i = 0; i < partnerComponents.size(); i++) {
			Component x = (Component) partnerComponents.elementAt(i);
			if(x instanceof ITextField) {
				ITextField x1 = (ITextField) x;
				if(!x1.isValid()) {
					resetTextField(x1);
					Debug.log("reset invalid partner field: " + x.getName());					
				}
			}
		}
	}

	public void resetEditableFields() { resetFields(editableComponents); }
	
	public void setVectorEnabled(Vector vector, boolean enabled) {
		for(int i = 0; i < vector.size(); i++)
			((Component) vector.elementAt(i)).setEnabled(enabled);
	}
	
	public void setEditableEnabled(boolean enabled) {		
		setVectorEnabled(editableComponents, enabled);
	}
	
	/**
	 * Casts whatever computeGroupHeights returns to FcTransfer; any other type throws
	 * ClassCastException.
	 */
	public FcTransfer getFcTransfer() { return (FcTransfer) computeGroupHeights(); }
	public FcTransferCommonHandler getCommonHandler() { return getFcTransfer().getCommonHandler(); }
	
	/**
	 * Moves the button's action events from the function to the given listener.
	 */
	public void configureButton(IBitmapButton x, BaseTransactionFunction fct, ActionListener listener) {
		x.removeActionListener(fct);
		x.addActionListener(listener);
	}
	
	/**
	 * Adds the keys to resourceKeys through ConvertUtils.
	 */
	public void setResourceKeys(String[] keys) {
		ConvertUtils.addToVector(keys, resourceKeys);
	}
	
	@Override
	public void clearPageFields(boolean important_only) {		
		clearFields(important_only, false);
	}
	
	/**
	 * After the inherited clearing, also blanks text areas and restores their background colour;
	 * when changed_only is true, only visible ones are touched.
	 */
	@Override
	public void clearFields(boolean important_only, boolean changed_only) {		
		super.clearFields(important_only, changed_only);		
		Component elements[] = getComponents();
		for(int i = 0; i < elements.length; i++) {
			if(!changed_only || elements[i].isVisible()) {
				if(elements[i] instanceof ITextArea) {
				    ((ITextArea) elements[i]).setText("");
		            ((ITextArea) elements[i]).setBackground((Color) getResourceBundle().getObject("color.textfield.background"));
		            elements[i].repaint();
				}
			}
		}		
	}
	
	/**
	 * Filled by setResourceKeys.
	 */
	Vector resourceKeys = new Vector();
}
