/*
 * Base class for the transfer input pages. It holds the navigation buttons and the sign and book
 * checkboxes, and restores earlier form values. initButtons adds either a two-button row (away,
 * cancel) or a three-button row (away, back, cancel), depending on simpleButtons.
 * fillValuesFromSavedData walks the names from getMessages() in order. For each name found in the
 * FcTransfer saved-form Hashtable it calls setFieldValue. That method finds the component by name,
 * sets it according to its widget type and fires the handler's choice or checkbox callback. It
 * then removes the saved entry so it is applied only once.
 */
package ebank.applet.fctransfer;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.tools.Debug;

import java.awt.Component;
import java.util.Hashtable;

public class FcTransferCommonInputPage
    extends FcTransferFunctionPage
{
   /**
    * This defaults to false, which gives the three-button layout unless setSimpleButtons(true)
    * runs before initButtons.
    */
   private boolean simpleButtons;

   public IBitmapButton awayButton;
   public IBitmapButton backButton;
   public IBitmapButton cancelButton;
   public ICheckbox signCheckbox;
   public ICheckbox bookCheckbox;

   public FcTransferCommonInputPage(FcTransferFunctionHandler hndl)
   {
      super(hndl);
      setFlag(true);
   }

   public boolean isSimpleButtons()
   {
      return simpleButtons;
   }

   public void setSimpleButtons(boolean simpleButtons)
   {
      this.simpleButtons = simpleButtons;
   }

   /**
    * Subclasses call this at the end of onShow. Changing simpleButtons after it has run does not
    * rebuild the row.
    */
   public void initButtons()
   {
      if (isSimpleButtons())
      {
         awayButton = addButton("away", computeGroupHeights().createSlotPositions(2)[1], 9999, 110, 20, computeGroupHeights());
         cancelButton = addButton("cancel", computeGroupHeights().createSlotPositions(2)[0], 9999, 110, 20, computeGroupHeights());
      }
      else
      {
         awayButton = addButton("away", computeGroupHeights().createSlotPositions(3)[2], 9999, 110, 20, computeGroupHeights());
         backButton = addButton("back", computeGroupHeights().createSlotPositions(3)[1], 9999, 110, 20, computeGroupHeights());
         cancelButton = addButton("cancel", computeGroupHeights().createSlotPositions(3)[0], 9999, 110, 20, computeGroupHeights());
      }

      selectDefaultButton("away");
   }
   
   /**
    * The value is cast according to the component type: String for text fields, choices and areas,
    * and Boolean for checkboxes. A mismatched or null value throws inside the try block, so the
    * error is only logged and the saved entry is kept.
    */
   private void setFieldValue( String field, Object value, FcTransferFunctionHandler functionHandler){
	   Debug.trace("setValueForField [fieldId]: " + field); 
       try
       {
           Component comp = getComponentByName(field);

           // A name with no matching component returns here and leaves its saved entry in place.
           if(comp == null){
        	   Debug.trace("field not found");
        	   return;
           }

           Hashtable formValues = getFcTransfer().getSavedFormData();
           // A hidden component is not set, but its saved entry is still removed further down.
           if(comp.isVisible()){
        	   if(comp instanceof ITextField){
	        		ITextField tf = (ITextField) comp;
	        		tf.setText((String)value);
	        		Debug.trace("value : " + (String)value);
	        		
	        		if(field.equals("beneficiaryaccount")){
		        		// If the field does not end up holding the saved text, it is cleared and
		        		// the saved account is dropped, so no partial account number is kept.
		        		if(!tf.getValue().equals((String) value)){
		        			tf.setText("");
		        			formValues.remove("beneficiaryaccount");
		        		}
	        		}
	        		
	        	}
	        	if(comp instanceof IChoice){
	        		IChoice tf = (IChoice) comp;
	        		tf.selectByValue((String)value);
	        		Debug.trace("value : " + (String)value);
	        		// The handler's choice callback runs as if the user had changed the choice. In
	        		// the CSM handler, for example, restoring "currency" on Input2 also updates
	        		// the exchange-rate mode choice.
	        		functionHandler.handleChoice(this, field);
	        		
	        		if(field.equals("beneficiaryaccountformat")){
		        		// If the saved format could not be selected, the saved account is dropped.
		        		// Because of this, if the account name comes later in getMessages(), it is
		        		// not filled in against a different format.
		        		if(!tf.getDisplayedItem().equals((String) value)){
		        			formValues.remove("beneficiaryaccount");
		        		}
	        		}
	        	}
	        	if(comp instanceof ICheckbox){
	        		ICheckbox tf = (ICheckbox) comp;
	        		tf.setState(((Boolean) value).booleanValue());
	        		Debug.trace("value : " + ((Boolean) value).booleanValue());
	        		functionHandler.handleCheckbox(this, field);
	        	}
	        	if(comp instanceof ITextArea){
	        		ITextArea tf = (ITextArea) comp;
	        		tf.setText((String)value);
	        		Debug.trace("value : " + (String) value);
	        	}
           }
        	
        	// This runs for both visible and hidden components, so each saved value is used at
        	// most once.
        	if( formValues.containsKey(field) ){
				formValues.remove(field);
			    Debug.trace("Field " + field + " removed from saved data");
			}
        }
        catch (Exception ex)
        {
          Debug.logError("setValueForField error", ex);
        }
   }
   
   public void fillValuesFromSavedData(){
	   
	   Debug.log("fillValuesFromSavedData");
	   
	   // When a full transfer detail is being shown, fields will not be pre-filled.
	   if(getFcTransfer().isShowingDetails()){
		   return;
	   }
	   
	   Hashtable formValues = getFcTransfer().getSavedFormData();
	   
       if(formValues.size() == 0){
           Debug.log("Prev. form data not found.");
           return;
       }
       
       // Fields are restored in getMessages() order. That order matters, because restoring one
       // field can fire handler callbacks or remove another field's saved entry.
       for(int fc = 0; fc < getMessages().size(); fc++){
           String field = (String) getMessages().elementAt(fc);
           if(formValues.containsKey(field)){
        	   // The handler is looked up through findLastButtonGroup for each field and cast to
        	   // FcTransferFunctionHandler, so that lookup must return one.
        	   FcTransferFunctionHandler fcFunctionHandler = (FcTransferFunctionHandler)findLastButtonGroup();
        	   setFieldValue(field, formValues.get(field), fcFunctionHandler);
           }
       }
   }
   
}
