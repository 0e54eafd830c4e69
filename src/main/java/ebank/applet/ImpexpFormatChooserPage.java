/*
 * Lets the user pick an import or export format for the owning function. Callers open it through
 * openImpExp or openImpExpWithCode, which record the wanted code and type and ask the dictionary
 * cache for two tables. The answer arrives in onRequestPerformed, which fills the format choice
 * with the rows matching both values. The choice is created only in onShow, so onShow must have
 * run before either open method. Button clicks are passed straight on to the owning function.
 */
package ebank.applet;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;

import ebank.tools.Debug;
import ebank.tools.DictionaryKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImpexpFormatChooserPage extends BasePage implements ActionListener {


    private String impExpType;
    private String impExpCode;

    IBitmapButton sendButton;
    IBitmapButton backButton;
    IBitmapButton cancelButton;
    BasePage parentPage;

    IChoice formatChoice;
    private static DictionaryKey[] dictionaryKeys =  {
        new DictionaryKey("getFunctionImpExps", null),
        new DictionaryKey("getImpExpTypes", null)
    };

    public ImpexpFormatChooserPage(BasePage parent) {
        parentPage = parent;
    }

    @Override
    public void onShow() {
        formatChoice = addLabeledChoice("format", 1536, 0, 0, 240, 70, 250, 20, null, null);

        int[] slots = function.createSlotPositions(3);

        sendButton = this.addButton("send", slots[2], 9999, 110, 20, this);
        backButton = addButton("back", slots[1], 9999, 110, 20, this);
        cancelButton = addButton("cancel", slots[0], 9999, 110, 20, this);

    }

    public void openImpExp(String impexpType){
        openImpExpWithCode(impexpType, "");
    }

    public void openImpExpWithCode(String impexpType, String code){
        formatChoice.clear();
        // The code matched against dictionary rows is the function id with the caller's suffix
        // appended, e.g. id "12" and code "A" give "12A"; openImpExp passes an empty suffix, so it
        // matches the bare id.
        impExpCode = function.functionId + code;
        impExpType = impexpType;
        context.getDictionaryCache().requestKeys(this, dictionaryKeys);
    }


    @Override
    public void onHide() {
        ebank.tools.Debug.log("ImpexpFormatChooserPage displayed");
        super.onHide();
    }//end of onHide

    public void actionPerformed(ActionEvent event) {
        function.actionPerformed(event);
    }

    @Override
    public void onRequestPerformed(String s) {
	    if (s.equals("getDictionaryData")){
		    context.getDictionaryCache().storeItems(context.response);
            formatChoice.clear();
            String[][] codeTypeFormatArray = context.getDictionaryCache().getValues(dictionaryKeys[0]);
            for(int i = 0; (codeTypeFormatArray!=null) && (i < codeTypeFormatArray.length); i++) {
                // Rows of the first table hold code, type and format in columns 0 to 2. Each match
                // adds the format as the item value, labelled with column 1 of the second table's
                // row whose column 0 is that format.
                if ( codeTypeFormatArray[i][0].equals(impExpCode) && (codeTypeFormatArray[i][1].equals(impExpType)) ){
                    formatChoice.addItem((getFunction().findDictionaryRow(dictionaryKeys[1], codeTypeFormatArray[i][2], 0))[1], codeTypeFormatArray[i][2]);
                }
            }
            if (formatChoice.getItemCount() == 0){
	            String[] buttons = {"ok"};
	            getFunction().showConfirmDialogWithText("noImportExport", "noImportExport", "noImportExport", buttons);
	            return;
            }
            if (formatChoice.getItemCount() == 1) {
                formatChoice.selectByValue(formatChoice.getItemAt(0));
            }
            // With exactly one format it is preselected and the choice disabled; the empty case
            // has already returned after the dialog, leaving the enabled state as it was.
            formatChoice.setEnabled(formatChoice.getItemCount() > 1);
		}

    }
}
