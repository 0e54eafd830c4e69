/*
 * Base input form for change notification data: phone numbers split into country, region and
 * number fields, an email field, and a notification address made of a country choice, zip code,
 * city and street. onShow places the sign and book checkboxes and the send, cancel and conditions
 * buttons at the bottom, then resets nextY so a subclass can stack its rows from the top by
 * calling the create methods in order. fillInputPage fills the fields from a data wrapper, and
 * addTextListeners connects every text field and choice to the change notification data object.
 */
package ebank.applet.chgnotifdata;

import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITextField;

import ebank.applet.BasePage;
import ebank.tools.Debug;
import ebank.tools.StringUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.TextListener;

public class ChangeNotificationCommonInputPage extends ChangeNotificationFunctionPage implements ChangeNotificationConst {
	ILabel mobileLabel;
	ILabel phoneLabel;
	ILabel faxLabel;
	ILabel notificationAddressLabel;
	ILabel countryLabel;
	ILabel zipCityLabel;
	ILabel addressLabel;

	ITextField mobileCountryCodeField;
	ITextField mobileRegionCodeField;
	ITextField mobileNumberField;
	ITextField phoneCountryCodeField;
	ITextField phoneRegionCodeField;
	ITextField phoneNumberField;
	ITextField faxCountryCodeField;
	ITextField faxRegionCodeField;
	ITextField faxNumberField;
	ITextField emailField;
	ITextField zipCodeField;
	ITextField cityField;
	ITextField streetField;
	public IChoice countryChoice;
	public ICheckbox bookCheckbox;
	public ICheckbox signCheckbox;
	public IBitmapButton sendButton;
	public IBitmapButton cancelButton;
	public IBitmapButton conditionsButton;

	ITextField[] mobileFields;
	ITextField[] phoneFields;
	ITextField[] faxFields = null;

	public ChangeNotificationCommonInputPage(ChangeNotificationFunctionHandler functionHandler) {
		super(functionHandler);
	}

	@Override
	public void onShow() {
		// The checkboxes go at y 490, below the form rows.
		nextY = 460;
		signCheckbox = addCheckbox("sign", (ICheckboxGroup) null, 220, nextY += 30, 80, 240, (String)null, (String)null);
		bookCheckbox = addCheckbox("book", (ICheckboxGroup) null, 320, nextY, 80, 240, (String)null, (String)null);
		sendButton = addButton("send", getFunction().createSlotPositions(2)[1], 9999, 110, 20, getFunction());
		// Send starts disabled.
		sendButton.setEnabled(false);
		cancelButton = addButton("cancel", getFunction().createSlotPositions(2)[0], 9999, 110, 20, getFunction());
		conditionsButton = addButtonWithStyle("conditions", -150, 9996, 230, 20, findLastButtonGroup().getFunction(), 10);
		// Reset so the first form row, at nextY += 30, lands at y 40.
		nextY = 10;
	}

	//Common input fields
	protected void createMobileFields() {
		// The row holds a caption, then country, region and number fields at x 180, 240 and 300,
		// with separator labels between them; each field gets an input mask.
		mobileLabel = addAlignedLabel("mobile", 0, 0, nextY += 30, 200, 20);
		addAlignedLabel("countryprefix", 0, 160, nextY, 20, 20);
		mobileCountryCodeField = addTextField(3, "mobilenumbercountrycode", 2, 180, nextY, 50, 20, null, null, null);
		mobileCountryCodeField.setMask("1..3N");
		addAlignedLabel("phoneseparator", 0, 230, nextY, 20, 20);
		mobileRegionCodeField = addTextField(3, "mobilenumberregiocode", 2, 240, nextY, 50, 20, null, null, null);
		mobileRegionCodeField.setMask("1..3N");
		addAlignedLabel("phoneseparator", 0, 290, nextY, 20, 20);
		mobileNumberField = addTextField(7, "mobilenumber", 2, 300, nextY, 80, 20, null, null, null);
		mobileNumberField.setMask("1..12N");
		// Holds the three parts in the order country, region, number.
		mobileFields = new ITextField[] {mobileCountryCodeField, mobileRegionCodeField, mobileNumberField};
	}

	protected void createPhoneFields() {
		// Same three-part layout as the mobile row, one row further down.
		phoneLabel = addAlignedLabel("phone", 0, 0, nextY += 30, 200, 20);
		addAlignedLabel("countryprefix", 0, 160, nextY, 20, 20);
		phoneCountryCodeField = addTextField(3, "phonenumbercountrycode", 2, 180, nextY, 50, 20, null, null, null);
		phoneCountryCodeField.setMask("1..3N");
		addAlignedLabel("phoneseparator", 0, 230, nextY, 20, 20);
		phoneRegionCodeField = addTextField(3, "phonenumberregiocode", 2, 240, nextY, 50, 20, null, null, null);
		phoneRegionCodeField.setMask("1..3N");
		addAlignedLabel("phoneseparator", 0, 290, nextY, 20, 20);
		phoneNumberField = addTextField(12, "phonenumber", 2, 300, nextY, 80, 20, null, null, null);
		phoneNumberField.setMask("1..12N");
		phoneFields = new ITextField[] {phoneCountryCodeField, phoneRegionCodeField, phoneNumberField};
	}



	protected void createFaxFields() {
		// Same three-part layout again for the fax number.
		faxLabel = addAlignedLabel("fax", 0, 0, nextY += 30, 200, 20);
		addAlignedLabel("countryprefix", 0, 160, nextY, 20, 20);
		faxCountryCodeField = addTextField(3, "faxnumbercountrycode", 514, 180, nextY, 50, 20, null, null, null);
		faxCountryCodeField.setMask("1..3N");
		addAlignedLabel("phoneseparator", 0, 230, nextY, 20, 20);
		faxRegionCodeField = addTextField(3, "faxnumberregiocode", 2, 240, nextY, 50, 20, null, null, null);
		faxRegionCodeField.setMask("1..3N");
		addAlignedLabel("phoneseparator", 0, 290, nextY, 20, 20);
		faxNumberField = addTextField(12, "faxnumber", 2, 300, nextY, 80, 20, null, null, null);
		faxNumberField.setMask("1..12N");
		faxFields = new ITextField[] {faxCountryCodeField, faxRegionCodeField, faxNumberField};
	}

	protected void createEmailField() {
		// A single labelled field on the next row.
		emailField = addLabeledTextField(64, "email", 23, 0, 0, 240, nextY += 30, 340, 20, null, null, null);
	}

	protected void createNotificationAddressField() {
		// Bold heading for the address block; it joins addressFields with the rows below it.
		addressFields.addElement(notificationAddressLabel = addAlignedLabel("notificationaddress", 0, 0, nextY += 30, 340, 20));
		notificationAddressLabel.setFont(new Font("", Font.BOLD, 11));
	}

	protected void createCountryAndAddressFields() {
		// Every label and field of the address block is added to addressFields, so code working on
		// that group covers the whole block.
		addressFields.addElement(countryLabel = addAlignedLabel("country", 0, 0, nextY += 30, 120, 20));

		addressFields.addElement(countryChoice = addChoice("country", 1538, 240, nextY, 250, 20, null, null));
		// The country choice starts on the "HU" item until fillInputPage selects a value.
		countryChoice.setItemText("HU");

		addressFields.addElement(zipCityLabel = addAlignedLabel("zipcity", 0, 0, nextY += 30, 120, 20));
		addressFields.addElement(zipCodeField = addTextField(10, "zipcode", 522, 240, nextY, 100, 20, null, null, null));
		addressFields.addElement(cityField = addTextField(35, "city", 2, 350, nextY, 230, 20, null, null, null));
		// City is the only address field here that is explicitly made optional.
		cityField.setRequired(false);
		addressFields.addElement(addressLabel = addAlignedLabel("address", 0, 0, nextY += 30, 120, 20));
		addressFields.addElement(streetField = addTextField(70, "address", 514, 240, nextY, 340, 20, null, null, null));
	}

	public void fillInputPage(ChangeNotificationDataWrapper input) {
		Debug.log("ChangeNotificationCommonInputPage fillInputPage");
		// The phone parts are read by dotted path, such as "mobilNumber.country"; missing values
		// become empty strings.
		mobileCountryCodeField.setText(StringUtils.nullToEmpty(input.getStringPath("mobilNumber.country")));
		mobileRegionCodeField.setText(StringUtils.nullToEmpty(input.getStringPath("mobilNumber.region")));
		mobileNumberField.setText(StringUtils.nullToEmpty(input.getStringPath("mobilNumber.number")));
		phoneCountryCodeField.setText(StringUtils.nullToEmpty(input.getStringPath("phoneNumber.country")));
		phoneRegionCodeField.setText(StringUtils.nullToEmpty(input.getStringPath("phoneNumber.region")));
		phoneNumberField.setText(StringUtils.nullToEmpty(input.getStringPath("phoneNumber.number")));
		faxCountryCodeField.setText(StringUtils.nullToEmpty(input.getStringPath("faxNumber.country")));
		faxRegionCodeField.setText(StringUtils.nullToEmpty(input.getStringPath("faxNumber.region")));
		faxNumberField.setText(StringUtils.nullToEmpty(input.getStringPath("faxNumber.number")));

		// without own notification address data the permanent address is used
		boolean copyPermanentAddress = !input.hasAddressData();
		if(copyPermanentAddress) {
			Debug.trace("Copy permanent address");
		}
		// The flag is passed to each address getter so the wrapper can return either the own
		// notification address or the fallback.
		countryChoice.selectByValue(StringUtils.nullToEmpty(input.getStringPath("notificationCountryCode.code", copyPermanentAddress)));
		// The country change is handled right after the selection and before the zip, city and
		// street fields are filled.
		findLastButtonGroup().handleChoice(this, "country");
		zipCodeField.setText(StringUtils.nullToEmpty(input.getString("notificationZipCode", copyPermanentAddress)));
		cityField.setText(StringUtils.nullToEmpty(input.getString("notificationCity", copyPermanentAddress)));
		streetField.setText(StringUtils.nullToEmpty(input.getString("notificationStreet", copyPermanentAddress)));

		emailField.setText(StringUtils.nullToEmpty(input.getString("email")));
	}

	public void addTextListeners(BasePage page) {
		// Only direct children of the page are visited. The data object is cast to TextListener,
		// so it must implement that interface or the cast throws ClassCastException.
		Component[] comp = page.getComponents();

		for(int i = 0; i < comp.length; i++) {
			if(comp[i] instanceof ITextField) {
				((ITextField) comp[i]).addTextListener((TextListener)getChangeNotificationData());
			}
			if(comp[i] instanceof IChoice) {
				((IChoice) comp[i]).addTextListener((TextListener)getChangeNotificationData());
			}
		}
	}
}
