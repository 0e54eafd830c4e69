/*
 * A page for optional transfer party data: four identifiers (payer, real payer, beneficiary, real
 * beneficiary), each paired with a type choice, plus two real-party names and a reason code.
 * onShow creates the controls, findLastButtonGroup fills the four type choices, fillFromNode and
 * saveToNode move values between the fields and a SimpleNode, and highlightErrors checks each
 * choice-and-identifier pair. The choice picks the node key: a displayed item of "" maps to the
 * plain name such as "payerId", and "Org" maps to "payerIdOrg". The reason-list link opens a URL
 * that loadReasonListUrl must fetch first.
 */
package ebank.applet.transfer;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextField;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.tools.DictionaryKey;
import ebank.tools.StringUtils;
import ebank.tools.UIUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ResourceBundle;

public class TransferOptionalDataPage extends BasePage
{
    /**
     * These public fields are assigned only in onShow and stay null until it runs;
     * TransferOptionalDataUtils reads the name and reason fields directly.
     */
    public ITextField  payerIdField;
    public ITextField  realPayerNameField;
    public ITextField  realPayerIdField;
    public ITextField  beneficiaryIdField;
    public ITextField  realBeneficiaryNameField;
    public ITextField  realBeneficiaryIdField;
    public ITextField  reasonField;
  
    public IChoice     payerIdTypeChoice;
    public IChoice     realPayerIdTypeChoice;
    public IChoice     beneficiaryIdTypeChoice;
    public IChoice     realBeneficiaryIdTypeChoice;
  
    /**
     * Static, so one key is shared by every instance; loadReasonListUrl uses it to fetch the
     * dictionary row that holds the reason-list URL.
     */
    public static DictionaryKey functionUrlsKey = new DictionaryKey("getFunctionUrls", new String[]{"JOGCIMKODLISTA"});

    private String reasonListUrl;

    @Override
    public void onShow()
    {
        super.onShow();

        ResourceBundle bundle = getContext().getMessages();

        locked = true;
        // Rows run down the page in steps of 30, from y 10 to y 190; each identifier row puts its
        // choice at x 240 and its field at x 340.
        payerIdTypeChoice = addLabeledChoice("payerIdType", 1024, 0, 0, 240, 10, 90, 20, null, null);
        payerIdTypeChoice.setTextEditable(false);
        payerIdField = addTextField(70, "payerId", 2, 340, 10, 250, 20, null, null, null);
        payerIdField.setMask("0..35X");
        Rectangle payerIdFieldBounds = payerIdField.getBounds();
        // Each help icon is placed at its field's right edge and is given the field's own width
        // and height.
        addHelp(payerIdFieldBounds.x + payerIdFieldBounds.width, payerIdFieldBounds.y, payerIdFieldBounds.width, payerIdFieldBounds.height, bundle.getString("common.tooltip.payerId"));
  
        realPayerNameField = addLabeledTextField(70, "realPayerName", 2, 0, 0, 240, 40, 250, 20, null,null, null);
        Rectangle realPayerNameFieldBounds = realPayerNameField.getBounds();
        addHelp(realPayerNameFieldBounds.x + realPayerNameFieldBounds.width, realPayerNameFieldBounds.y, realPayerNameFieldBounds.width, realPayerNameFieldBounds.height, bundle.getString("common.tooltip.realPayerName"));
  
        // Unlike payerIdTypeChoice, this choice and the two below it are not made non-editable
        // here.
        realPayerIdTypeChoice = addLabeledChoice("realPayerIdType", 1024, 0, 0, 240, 70, 90, 20, null, null);
        realPayerIdField = addTextField(70, "realPayerId", 2, 340, 70, 250, 20, null, null, null);
        realPayerIdField.setMask("0..35X");
        Rectangle realPayerIdFieldBounds = realPayerIdField.getBounds();
        addHelp(realPayerIdFieldBounds.x + realPayerIdFieldBounds.width, realPayerIdFieldBounds.y, realPayerIdFieldBounds.width, realPayerIdFieldBounds.height, bundle.getString("common.tooltip.realPayerId"));
        
        beneficiaryIdTypeChoice = addLabeledChoice("beneficiaryIdType", 1024, 0, 0, 240, 100, 90, 20, null, null);
        beneficiaryIdField = addTextField(70, "beneficiaryId", 2, 340, 100, 250, 20, null, null, null);
        beneficiaryIdField.setMask("0..35X");
        Rectangle beneficiaryIdFieldBounds = beneficiaryIdField.getBounds();
        addHelp(beneficiaryIdFieldBounds.x + beneficiaryIdFieldBounds.width, beneficiaryIdFieldBounds.y, beneficiaryIdFieldBounds.width, beneficiaryIdFieldBounds.height, bundle.getString("common.tooltip.beneficiaryId"));
        
        realBeneficiaryNameField = addLabeledTextField(70, "realBeneficiaryName", 2, 0, 0, 240, 130, 250, 20, null, null, null);
        Rectangle realBeneficiaryNameFieldBounds = realBeneficiaryNameField.getBounds();
        addHelp(realBeneficiaryNameFieldBounds.x + realBeneficiaryNameFieldBounds.width, realBeneficiaryNameFieldBounds.y, realBeneficiaryNameFieldBounds.width, realBeneficiaryNameFieldBounds.height, bundle.getString("common.tooltip.realBeneficiaryName"));
        
        realBeneficiaryIdTypeChoice = addLabeledChoice("realBeneficiaryIdType", 1024, 0, 0, 240, 160, 90, 20, null, null);
        realBeneficiaryIdField = addTextField(70, "realBeneficiaryId", 2, 340, 160, 250, 20, null, null, null);
        realBeneficiaryIdField.setMask("0..35X");
        Rectangle realBeneficiaryIdFieldBounds = realBeneficiaryIdField.getBounds();
        addHelp(realBeneficiaryIdFieldBounds.x + realBeneficiaryIdFieldBounds.width, realBeneficiaryIdFieldBounds.y, realBeneficiaryIdFieldBounds.width, realBeneficiaryIdFieldBounds.height, bundle.getString("common.tooltip.realBeneficiaryId"));
        
        reasonField = addLabeledTextField(4, "reason", 17, 0, 0, 240, 190, 80, 20, null,null, null);
        Rectangle reasonFieldBounds = reasonField.getBounds();
        addHelp(reasonFieldBounds.x + reasonFieldBounds.width, reasonFieldBounds.y, reasonFieldBounds.width, reasonFieldBounds.height, bundle.getString("common.tooltip.reason"));
    }
  
    /**
     * Returns true if any of the seven text fields has text; the type choices are not checked.
     * TransferOptionalDataUtils uses it to skip filling the table when everything is blank.
     */
    public boolean computeGroupHeights()
    {
        return UIUtils.isNotBlank(payerIdField) ||
               UIUtils.isNotBlank(realPayerNameField) || 
               UIUtils.isNotBlank(realPayerIdField) ||
               UIUtils.isNotBlank(beneficiaryIdField) ||
               UIUtils.isNotBlank(realBeneficiaryNameField) ||
               UIUtils.isNotBlank(realBeneficiaryIdField) ||
               UIUtils.isNotBlank(reasonField);
    }
  
    private void loadOptionalField(SimpleNode inNode, String nodeName, ITextField field, IChoice fieldChoice)
    {
        // Appending "" leaves the name unchanged, so for "realPayerId" the two reads are
        // "realPayerId" and "realPayerIdOrg".
        String nodeVal = inNode.getString(nodeName+"");
        String nodeValOrg = inNode.getString(nodeName+"Org");

        // The plain value wins when both keys are present; when neither is, the field and the
        // choice keep whatever they held before.
        if (StringUtils.isNotEmpty(nodeVal))
        {
            fieldChoice.selectByValue("");
            field.setText(nodeVal);
        }
        else if (StringUtils.isNotEmpty(nodeValOrg))
        {
            fieldChoice.selectByValue("Org");
            field.setText(nodeValOrg);
        }
    }
  
    public void fillFromNode(SimpleNode inNode)
    {    
        loadOptionalField(inNode, "payerId", payerIdField, payerIdTypeChoice);
        // Names and the reason are set unconditionally, so each overwrites the earlier text with
        // whatever the node returns.
        realPayerNameField.setText(inNode.getString("realPayerName"));

        loadOptionalField(inNode, "realPayerId", realPayerIdField, realPayerIdTypeChoice);
        loadOptionalField(inNode, "beneficiaryId", beneficiaryIdField, beneficiaryIdTypeChoice);

        realBeneficiaryNameField.setText(inNode.getString("realBeneficiaryName"));
        
        loadOptionalField(inNode, "realBeneficiaryId", realBeneficiaryIdField, realBeneficiaryIdTypeChoice);
        reasonField.setText(inNode.getString("reason"));
    }
  
    public void saveToNode(SimpleNode out)
    { 
        // A blank field writes no key at all. Otherwise the key is the base name plus the
        // displayed type; for example, a choice on "Org" with the field "AB12" sets payerIdOrg to
        // AB12.
        if(UIUtils.isNotBlank(payerIdField))
            out.set("payerId"+payerIdTypeChoice.getDisplayedItem(), payerIdField.getValue());
   
        if(UIUtils.isNotBlank(realPayerNameField))
            out.set("realPayerName", realPayerNameField.getValue());
        
        if(UIUtils.isNotBlank(realPayerIdField))
            out.set("realPayerId"+realPayerIdTypeChoice.getDisplayedItem(), realPayerIdField.getValue());
    
        if(UIUtils.isNotBlank(beneficiaryIdField))
            out.set("beneficiaryId"+beneficiaryIdTypeChoice.getDisplayedItem(), beneficiaryIdField.getValue());
        
        if(UIUtils.isNotBlank(realBeneficiaryNameField))
            out.set("realBeneficiaryName", realBeneficiaryNameField.getValue());
        
        if(UIUtils.isNotBlank(realBeneficiaryIdField))
            out.set("realBeneficiaryId"+realBeneficiaryIdTypeChoice.getDisplayedItem(), realBeneficiaryIdField.getValue());
        
        // The reason is upper-cased only when saved; fillFromNode loads it exactly as stored.
        if(UIUtils.isNotBlank(reasonField))
            out.set("reason", reasonField.getValue().toUpperCase());
    }

    private void populateTypeChoice(IChoice doIt)
    {
        // The choice is cleared first so that repeated calls do not duplicate entries; the "empty"
        // entry is what applyValidationColors treats as no type.
        doIt.clear();
        doIt.addItem("","empty");
        doIt.addItem(getResource("common","optionalfieldtype.priv"),""); //""
        doIt.addItem(getResource("common","optionalfieldtype.org"),"Org"); //"Org"
    }
  
    public void findLastButtonGroup()
    {
        populateTypeChoice(payerIdTypeChoice);
        populateTypeChoice(realPayerIdTypeChoice);
        populateTypeChoice(beneficiaryIdTypeChoice);
        populateTypeChoice(realBeneficiaryIdTypeChoice);
    }
  
    public Boolean isPrivate(IChoice doIt)
    {
        // Returns null when nothing is displayed, so callers must handle three outcomes: true,
        // false and null.
        if(doIt.getDisplayedItem()==null) return null;
        return new Boolean(doIt.getDisplayedItem().equals(""));
    }
  
    public Boolean isOrg(IChoice doIt)
    {
        if(doIt.getDisplayedItem()==null) return null;
        return new Boolean(doIt.getDisplayedItem().equals("Org"));
    }
  
    public Boolean matchesType(IChoice doIt, String type)
    {
        // type must not be null; any string other than "" or "Org" gives null.
        if(type.equals(""))
            return isPrivate(doIt);
        if(type.equals("Org"))
            return isOrg(doIt);
        return null;
    }
  
    private boolean applyValidationColors(IChoice choice, ITextField field, Color background, Color error)
    {
        String selected = choice.getDisplayedItem();
        // A choice counts as having no type when it displays nothing or "empty".
        boolean isEmpty = (selected == null || selected.equals("empty")) ? true : false;
        
        // A filled identifier with no type marks the choice in the error colour. A type with a
        // blank identifier marks the field instead. Either way the method returns early, so the
        // other control keeps its previous background. For example, a choice on "Org" with an
        // empty field colours only the field and returns false.
        if(isEmpty && UIUtils.isNotBlank(field))
        {
            choice.setBackground(error);
            choice.repaint();
            return false;
        }
        
        if(!isEmpty && UIUtils.isBlank(field))
        {
            field.setBackground(error);
            field.repaint();
            return false;
        }
        
        choice.setBackground(background);
        choice.repaint();
        field.setBackground(background);
        field.repaint();

        return true;
    }
  
    public boolean highlightErrors()
    {
        // Every pair is checked even after one fails, so all the errors are coloured in one pass
        // before validateFields runs.
        boolean valid = true;

        ResourceBundle bundle = getContext().getMessages();
        // Both colours are read from the message bundle as objects and cast, so those bundle
        // entries must hold Color values.
        Color background = (Color)bundle.getObject("color.textfield.background");
        Color error = (Color)bundle.getObject("color.textfield.error");
        
        if (!applyValidationColors(payerIdTypeChoice, payerIdField, background, error))
            valid = false;
        if (!applyValidationColors(realPayerIdTypeChoice, realPayerIdField, background, error))
            valid = false;
        if (!applyValidationColors(beneficiaryIdTypeChoice, beneficiaryIdField, background, error))
            valid = false;
        if (!applyValidationColors(realBeneficiaryIdTypeChoice, realBeneficiaryIdField, background, error))
            valid = false;
        if(!validateFields())
            valid = false;
        return valid;
    }
    /**
     * Dodaje link do listy kodów
     */
    public void addReasonListLink(BaseFunction function) {
        // Placed at y 190, the same row as the reason field, to the right of its help icon.
        addButtonWithStyle("reasonListLink", 350, 190, 200, 20, function, 10);
    }
   /** 
    * Ustala pod jakim adresem ma być pobrana lista kodów
    */
    public void loadReasonListUrl(BaseFunction function) {
       // adres znajduje się w drugiej kolumnie wiersza JOGCIMKODLISTA
       reasonListUrl = function.findDictionaryRow(functionUrlsKey, "JOGCIMKODLISTA", 0)[1];
    }
    
    /**
     * Any other link name is ignored. reasonListUrl stays null until loadReasonListUrl has run.
     */
    public void onLinkClicked(BaseFunction function, String linkName) {
        if (linkName.equals("reasonListLink")) {
          function.getContext().getMainApplet().openBrowser(reasonListUrl);
        }    
    }
  
}
