/*
 * Base for soft-token screens that builds the checkboxes, buttons and QR panel, formats
 * phone-style codes and sends the chosen sign and book flags. The fields created by addCheckboxes,
 * addButtons and addQrPanel must exist before showQrCode, showResult or dispatchTransaction use
 * them. showResult resets the status, rewires the next button and hands off to the subclass's
 * initializeView.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;

import ebank.tools.Base64;
import ebank.tools.Debug;

import java.awt.Image;
import java.awt.event.ActionListener;

public abstract class BaseSoftTokenFunction extends BaseTransactionFunction {
    String status;
    ICheckbox signCheckbox;
    ICheckbox bookCheckbox;
    IBitmapButton sendButton;
    IBitmapButton backButton;
    IBitmapButton cancelButton;
    IBitmapButton okButton;
    IBitmapButton qrButton;
    IBitmapButton previewButton;
    IBitmapButton nextButton;
    ImgPanel qrPanel;

    /**
     * An empty string is returned when either part is null or empty. Otherwise "36", the prefix
     * and the number are joined, with an optional leading "+". For example, "20" and "1234567"
     * give "+36201234567".
     */
    String buildAuthCode(String prefix, String number, boolean withPrefix) {
        if ((prefix == null) || (prefix.length() == 0) || (number == null) || (number.length() == 0)) {
            return "";
        }
        return (withPrefix ? "+" : "") + "36" + prefix + number;
    }

    String buildAuthCodeFromFields(IChoice choice, ITextField field) {
        return buildAuthCode(choice.getDisplayedItem(), field.getValue(), true);
    }

    /**
     * Null or empty input yields an empty string rather than a lone "+".
     */
    private String withPlusPrefix(String value) {
        if (value != null && value.length() > 0) {
            return "+" + value;
        }
        return "";
    }

    String getMobileNumber(SimpleNode node) {
        String mobileNumber = node.getString("mobileNumber");
        return withPlusPrefix(mobileNumber);
    }

    /**
     * The qrCode field is Base64-decoded and turned into an image by the picture manager, which is
     * then shown scaled in qrPanel.
     */
    void showQrCode(SimpleNode node, BasePage currentPage) {
        String objectBase64 = node.getString("qrCode");
        byte[] barr = Base64.decode(objectBase64);
        Image image = context.pictureManager.decodeImage("qrCode", barr, currentPage);

        int height = image.getHeight(null);
        int width = image.getWidth(null);

        Debug.debug("QR code width: " + width);
        Debug.debug("QR code height: " + height);
        qrPanel.setImage(image);
    }

    @Override
    public boolean hasKeStatus() {
        return status != null && "KE".indexOf(status) >= 0;
    }

    @Override
    public boolean hasReStatus() {
        return status != null && "RE".indexOf(status) >= 0;
    }

    @Override
    public void handleErrorResponse(SimpleNode params, String status) {
        // no specific behavior
    }

    /**
     * Removing both listeners before re-adding oldListener leaves the next button with oldListener
     * registered exactly once and without this function.
     */
    public void showResult(SimpleNode status, ActionListener oldListener) {
        this.status = null;
        setExtraNode(status);
        nextButton.setVisible(true);
        previewButton.setVisible(false);
        qrButton.setVisible(true);
        nextButton.removeActionListener(this);
        nextButton.removeActionListener(oldListener);
        nextButton.addActionListener(oldListener);
        initializeView();
    }

    abstract void initializeView();

    void addCheckboxes(BasePage currentPage) {
        signCheckbox = currentPage.addCheckbox("sign", (ICheckboxGroup) null, 100, 370, 80, 13, (String) null, (String) null);
        bookCheckbox = currentPage.addCheckbox("book", (ICheckboxGroup) null, 200, 370, 80, 13, (String) null, (String) null);
        signCheckbox.setEnabled(false);
        bookCheckbox.setEnabled(false);
    }

    void addButtons(BasePage page) {
        // The four buttons take slots 3 to 0 of a four-slot layout, so they appear in reverse
        // order of creation.
        sendButton = page.addButton("sendtobank", createSlotPositions(4)[3], 9999, 110, 20, this);
        backButton = page.addButton("back", createSlotPositions(4)[2], 9999, 110, 20, this);
        cancelButton = page.addButton("cancel", createSlotPositions(4)[1], 9999, 110, 20, this);
        okButton = page.addButton("ok", createSlotPositions(4)[0], 9999, 110, 20, this);
    }

    void addQrPanel(BasePage page, int top) {
        qrPanel = new ImgPanel();
        page.add(qrPanel);
        qrPanel.setBounds(240, top, 150, 150);
        qrPanel.setOpaque(true);
        qrPanel.setScaled(true);
    }

    /**
     * Only the sign and book flags come from the checkboxes; store is always true, and delete and
     * unsign are always false, for the selected transaction.
     */
    void dispatchTransaction() {
        SimpleNode transaction = new SimpleNode();
        transaction.setBoolean("sign", signCheckbox.isState());
        transaction.setBoolean("book", bookCheckbox.isState());
        transaction.setBoolean("delete", false);
        transaction.setBoolean("store", true);
        transaction.setBoolean("unsign", false);
        transaction.set("transactionId", getSelectedTransactionId());

        context.requestNode.set("transactions", transaction);
        doRequest2("dispatchTransactions");
    }
}
