/*
 * Lets the user pick one of a fixed set of font sizes, save it with a setUserSettings request and,
 * on success, apply it to the main applet. init fills the choice from fontSizes, resetFonts
 * selects the applet's current size, and the set button sends the choice text parsed as an int.
 * relayout fits a settings panel over the page above any button row.
 */
package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.SettingsPanel;

import ebank.tools.Debug;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class ChangeFontSize extends BaseTopMenuFunction implements TextListener {
  BasePage page;

  IChoice fontSizeChoice;
  IBitmapButton setButton, cancelButton, defaultButton;

  int currentSize = -1;
  SettingsPanel settingsPanel;

  /**
   * Sizes offered in the choice and accepted by isValidFontSize; init adds each with its number
   * text as both label and value.
   */
  public static int[] fontSizes = { 11, 13, 14 };

  /**
   * Linear search of fontSizes: 13 is valid, 12 is not.
   */
  public static boolean isValidFontSize(int fontSize) {
    for (int i = 0; i < fontSizes.length; i++) {
      if (fontSize == fontSizes[i]) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void init() {
    addPage(page = new BasePage(), "ChangeFontSize");
    page.setHelpTopic("FontSize#bpChangeFontSize");

    fontSizeChoice = page.addLabeledChoice("fontsize", 1536, 0, 0, 260, 80, 250, 20, null, null);
    setButton = page.addButton("set", createSlotPositions(3)[2], 9999, 110, 20, this);
    cancelButton = page.addButton("cancel", createSlotPositions(3)[1], 9999, 110, 20, this);
    defaultButton = page.addButton("defaultvalue", createSlotPositions(3)[0], 9999, 110, 20, this);

    page.add(settingsPanel = createSettingsPanel(this, 3));
    page.selectedIndex = 70;
    page.pageIndex = 10;
    fontSizeChoice.addTextListener(this);

    for (int i = 0; i < fontSizes.length; i++) {
      String label = Integer.toString(fontSizes[i]);
      fontSizeChoice.addItem(label, label);
    }
  }

  @Override
  public void resetFonts() {
    super.resetFonts();

    int fontSize = context.mainApplet.getFontSize();
    // Choice values are the size numbers as text, added in init.
    fontSizeChoice.selectByValue("" + fontSize);

    setErrorPageVisible(false);
  }

  private int getSelectedFontSize() {
    // Relies on the choice text being a size number as added in init; any other text throws
    // NumberFormatException.
    int label = Integer.parseInt(fontSizeChoice.getText());
    return label;
  }

  @Override
  public void onButtonPressed(BasePage page, String name) {

    if (page == this.page) {
      if (name.equals("set")) {

        SimpleNode fontSizeNode = new SimpleNode();
        fontSizeNode.setInt("fontSize", getSelectedFontSize());

        // A new request node replaces context.requestNode, holding only userSettings with
        // fontSize.
        context.requestNode = new SimpleNode();
        context.requestNode.set("userSettings", fontSizeNode);

        Debug.trace("request: " + context.requestNode);
        doRequest2("setUserSettings");

      }
      else if (name.equals("cancel")) {
        context.mainApplet.showBaseView();
      }
      else if (name.equals("defaultvalue")) {
        // Only selects 11 in the choice; nothing is sent until set is pressed.
        fontSizeChoice.selectItemByText(String.valueOf(11));

      }
    }
  }

  public void textValueChanged(TextEvent e) {
    String label1 = fontSizeChoice.getText();

    String label2 = label1.substring(label1.indexOf(' ', label1.indexOf(' ') + 1) + 1);
  }

  @Override
  public void relayout() {

    // When the current page has a non-empty button group, the settings panel is shortened by one
    // row height so it ends above that row.
    int paymentsTempRemove = 0;
    prepareCurrentPage();
    layoutButtons();
    if (currentPage.currentGroup != null && currentPage.currentGroup.size() != 0)
      paymentsTempRemove = currentPage.rowHeight;
    layoutPageComponents();

    settingsPanel.setBounds(0, 0, page.getBounds().width, page.getBounds().height - paymentsTempRemove);

    currentPage.ready = true;
    context.mainApplet.relayout = true;
    context.mainApplet.invalidate();
    context.mainApplet.repaint();
  }

  @Override
  public void onRequestPerformed(String name) {

    if (name.equals("setUserSettings")) {
      // The size is read again from the choice text when the response arrives, then the functions
      // collection is cleared before the base view is shown.
      context.mainApplet.setFontSize(Integer.parseInt(fontSizeChoice.getText()));
      context.mainApplet.functions.clear();
      context.mainApplet.showBaseView();
    }
  }

}
