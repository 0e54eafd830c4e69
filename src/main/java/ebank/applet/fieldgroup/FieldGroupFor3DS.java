/*
 * Builds the 3DS mobile-number controls on a page: a region-code choice, a number field with a
 * help icon, and a not-provided checkbox, and keeps them consistent afterwards. The constructor
 * adds the controls under fixed names and then looks them up again by those same names, so the
 * names in createControls and bindControls must match. updateEnabled ties the checkbox to the
 * other two controls, while reset and enableFields put them back into their starting state. Region
 * codes are supplied later through loadRegionCodes.
 */
package ebank.applet.fieldgroup;

import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextField;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;
import ebank.tools.DictionaryKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

public class FieldGroupFor3DS
{
    private BaseFunction function;

    /**
     * Never assigned in this class, so createControls passes null as the choice's item list; the
     * items arrive through loadRegionCodes.
     */
    private String[]     regionCodes        = null;

    /**
     * Never assigned here, so null is passed as both the value and the default of the number field
     * and the checkbox.
     */
    private String       mobileNumberValue  = null;

    private String       notProvidedValue   = null;

    private IChoice      regionCodeChoice;

    private ITextField   mobileNumberField;

    private ICheckbox    notProvidedCheckbox;

    public FieldGroupFor3DS (BaseFunction function, BasePage page, int y)
    {
        this.function = function;
        // Order matters: bindControls finds the controls by name on the page, so they must be
        // created first or the lookups have nothing to return.
        createControls(page, y);
        bindControls(page);
    }

    private void bindControls(BasePage page) {
        regionCodeChoice = (IChoice)page.getComponentByName("3dsmobilenumberregiocode");
        mobileNumberField = (ITextField)page.getComponentByName("3dsmobilenumber");
        notProvidedCheckbox = (ICheckbox)page.getComponentByName("3dsmobilenumbernotprovided");
    }

    private void createControls(BasePage page, int y)
    {
        page.addAlignedLabel("3dsmobile", 0, 0 , y + 30, 200, 20);

        /* prefiks kraju */
        page.addAlignedLabel("3dscountryprefix", 0, 0, y + 30, 60, 20);
        page.addLabeledChoice("3dsmobilenumberregiocode", 1024, 0, 0, 40, y + 30, 50, 20, null, regionCodes).setTextEditable(false);
        
        /* separator */
        page.addAlignedLabel("3dsphoneseparator", 0, 90, y + 30, 20, 20);

        /* numer telefonu 7 cyfr */
        ITextField field = page.addTextField(7, "3dsmobilenumber", 2, 100, y + 30, 80, 20, null, mobileNumberValue, mobileNumberValue);
        field.setMask("7N");
        field.setRequired(false);
        Rectangle comp_bounds = field.getBounds();
        // The help icon is 18 by 18 and sits at the field's right edge, taken from its current
        // bounds, on the same top line.
        page.addHelp(comp_bounds.x + comp_bounds.width, comp_bounds.y, 18, 18, function.getResourceText("tooltip.3dsmobilenumber"));

        /* checkbox nie podano */
        page.addCheckbox("3dsmobilenumbernotprovided", null, 50, y + 60, 10, 20, notProvidedValue, notProvidedValue);
        page.addAlignedLabel("3dsmobilenumbernotprovidedlab", 0, 70, y + 60, 550, 60);
    }

    public IChoice getRegionCodeChoice() {
        return regionCodeChoice;
    }

    public ITextField getMobileNumberField() {
        return mobileNumberField;
    }

    public ICheckbox getNotProvidedCheckbox() {
        return notProvidedCheckbox;
    }

    private void applyBackground(Component comp) {
        comp.setBackground((Color)function.getResources().getObject("color.textfield.background"));
        comp.repaint();
    }

    private void applyBackgrounds() {
        applyBackground(regionCodeChoice);
        applyBackground(mobileNumberField);
    }

    public void updateEnabled()
    {
        // A ticked checkbox means no number is given, so a true state turns the choice and field
        // off further down.
        boolean state = notProvidedCheckbox.isState();

        regionCodeChoice.setTextEditable(state);
        mobileNumberField.setRequired(state);

        // Backgrounds are reapplied on every call, which clears any colour set elsewhere before
        // the new state is shown.
        applyBackgrounds();

        // The choice and text are cleared before both are disabled, so a number typed earlier does
        // not stay behind in a disabled field.
        if (notProvidedCheckbox.isState()) {
            regionCodeChoice.clearSelection();
            mobileNumberField.setText("");
        }

        regionCodeChoice.setEnabled(!state);
        mobileNumberField.setEnabled(!state);
    }
    
    /**
     * Ładuje listę kierunkowych
     * @param lookupKey  klucz słownika
     */
    public void loadRegionCodes(DictionaryKey lookupKey) {
        // Call only after construction, because regionCodeChoice is bound in the constructor and
        // would otherwise be null.
        function.fillChoice(lookupKey, regionCodeChoice, 0, 1);
    }
    
    /**
     * Unticks the checkbox and clears the values but leaves the enabled flags as they are;
     * enableFields is the method that turns the controls back on.
     */
    public void reset() {
        notProvidedCheckbox.setState(false);
        regionCodeChoice.clearSelection();
        regionCodeChoice.setTextEditable(false);
        mobileNumberField.setText("");
        mobileNumberField.setRequired(false);
    }

    public void enableFields() {
        regionCodeChoice.setEnabled(true);
        regionCodeChoice.setTextEditable(false);
        mobileNumberField.setEnabled(true);
        mobileNumberField.setRequired(false);
    }

}
