/*
 * Builds a drop-down choice out of a text field, an arrow button and a popup list, which is added
 * to the grandparent container when it first opens. Arrow clicks, and mouse releases on the text
 * field or inside the list, all go through actionPerformed, which toggles the popup and works out
 * its bounds. Picking in the list comes back through itemStateChanged, which copies the item into
 * the text field and fires this control's own text and item listeners. Typing runs
 * textValueChanged, which completes the text from the first item that starts with it. Mouse events
 * from the parts are re-sent with this control as their source. The first paint walks the window's
 * component tree and registers a ComponentMouseListenerForChoice on each showing component.
 */
package com.melsarel.ui;

import ebank.tools.Debug;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.Format;
import java.util.Vector;

public class IChoice extends Container implements ResizableSummary,
    ItemSelectable, ActionListener, FocusListener, ItemListener, KeyListener,
    MouseListener, TextListener {
  IBitmapButton arrowButton;
  public ITextField textField;
  IList list;
  /**
   * When true, the next actionPerformed only clears this flag and returns, so exactly one
   * open/close toggle is skipped.
   */
  boolean suppressAction;
  /**
   * Cleared by the first paint once setupAncestorListeners has run, so the tree walk happens only
   * once.
   */
  boolean needsListenerSetup = true;
  /**
   * While true, actionPerformed closes the popup instead of opening it.
   */
  boolean popupVisible = false;
  boolean focused = false;
  /**
   * True once the list has been added to the grandparent container; invalidate and every item
   * change reset it, so the next open adds the list again.
   */
  boolean listAttached = false;
  /**
   * Decides whether focusGained forwards focus to the text field or to the arrow button;
   * setFocusOnText also sets the field's editability from it.
   */
  boolean focusOnText = true;
  /**
   * These three multicaster chains hold the listeners registered on this control and receive only
   * the events this class re-sends.
   */
  transient MouseListener mouseListener;
  transient TextListener textListener;
  transient ItemListener itemListener;
  /**
   * Previous text that textValueChanged compares with to tell growing input from deletion; it is
   * stored lowercased there but in original case by itemStateChanged.
   */
  String lastText = "";
  Vector focusListeners;
  boolean initialized = false;
  /**
   * Only the value 2 is tested: in actionPerformed, mode 2 without a pending focus request closes
   * the popup, and each open or close resets it to 0.
   */
  int openMode = 0;
  /**
   * Set from the java.vendor property; when true, focusLost leaves the popup open and
   * ILFocusHandler on the list hides it instead.
   */
  boolean isNetscape = false;
  boolean focusRequested = false;
  /**
   * Lowercased prefix kept when completion happened and item listeners exist; reset to null at the
   * start of every text change.
   */
  String typeAhead = null;

  @Override
public void invalidate() {
    // Forces the next actionPerformed to add the list to its host container again.
    super.invalidate();
    listAttached = false;
  }

  public IChoice(Image normal, Image on, Image off, String defaultText,
      Format format) {
    this(normal, on, off, defaultText, format, false);
  }

  public IChoice(Image normal, Image on, Image off, String defaultText,
      Format format, boolean isEditable) {
    Tools.disableFocusTraversal(this);
    isNetscape = (System.getProperty("java.vendor")
        .equals("Netscape Communications Corporation"));
    setLayout(null);
    // Must exist before addFocusListener(this) below, which appends to this vector.
    focusListeners = new Vector();
    arrowButton = new IBitmapButton(normal, on, off, null, " ", null, null,
        0);
    // An empty default uses the field constructor without initial text; equals is called on
    // defaultText, so it must not be null.
    if (defaultText.equals("")) {
      textField = new ITextField(isEditable);
    } else {
      textField = new ITextField(defaultText, isEditable);
    }
    textField.setFormat(format);

    addFocusListener(this);
    addKeyListener(this);

    // Arrow actions, list item changes and mouse events from all three parts converge on this
    // object, which reacts and re-sends them.
    arrowButton.addActionListener(this);
    add(arrowButton);
    add(textField);
    list = new IList(format);
    list.setFocusTarget(this);
    list.addItemListener(this);

    arrowButton.addMouseListener(this);
    textField.addMouseListener(this);
    list.addMouseListener(this);

    textField.addTextListener((TextListener) this);

    // Each part gets its own focus handler that holds this choice; the list's handler is added
    // only when the vendor check matched.
    textField.addFocusListener(new ITFFocusHandler(this));
    arrowButton.addFocusListener(new IBFocusHandler(this));
    if (isNetscape) {
      list.addFocusListener(new ILFocusHandler(this));
    }
  }

  public void setItemText(String text) {
    list.setPreferredKey(text);
  }

  public void addActionListener(ActionListener theListener) {
    this.getTextField().addActionListener(theListener);
  }

  public boolean isEditable() {
    // Editability is reported as whether the text field has an action listener, so it turns true
    // after addActionListener.
    return getTextField().hasActionListener();
  }

  public void requestFocus() {
    // Skips the request while this control or its text field already holds focus; otherwise it
    // sets focusRequested, which actionPerformed reads when openMode is 2.
    if ( (focused) || (textField.focused)) { // HACK
      return;
    }
    focusRequested = true;
    super.requestFocus();
  }

  public IBitmapButton getArrowButton() {
    return this.arrowButton;
  }

  public ITextField getTextField() {
    return this.textField;
  }

  public void setFocusOnText(boolean focusOnText) {
    this.focusOnText = focusOnText;
    textField.setEditable(this.focusOnText);
  }

  @Override
public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    textField.setEnabled(enabled);
    arrowButton.setEnabled(enabled);
  }

  @Override
public void setVisible(boolean visible) {
    super.setVisible(visible);
    textField.setVisible(visible);
    arrowButton.setVisible(visible);
    if (extraButton != null) {
      extraButton.setVisible(visible);
    }
  }

  public void addItem(String text) {
    // Value and text are the same string here; the inDB variants insert through insertItem rather
    // than append.
    list.addItem(text, text);
    listAttached = false;
    repaint();
  }

  public void addItem(String text, boolean inDB) {
    addItem(text, text, inDB);
  }

  public void addItem(String value, String text) {
    list.addItem(value, text);
    listAttached = false;
    repaint();
  }

  public void addItem(String value, String text, boolean inDB) {
    list.insertItem(value, text, inDB);
    listAttached = false;
    repaint();
  }

  public String getItemText(int itemIndex) {
    return list.getItem(itemIndex);
  }

  public String getSelectedValue() {
    return list.getChosenValue();
  }

  public String getItemAt(int itemIndex) {
    // -1 asks for the value behind the displayed text instead of a list position.
    if (itemIndex == -1) {
      return getDisplayedItem();
    }
    return list.getValueAt(itemIndex);
  }

  String selectedText = null;

  public void selectByValue(String item) {
    // An unknown value leaves the text and chosen value as they were, but the background is still
    // reset and the control repainted; no listener is notified.
    if (list.getItemFor(item) != null) {
      textField.setText(list.getItemFor(item));
      selectedText = list.getItemFor(item);
      list.chosenValue = item;
    }

    if (defaultBackground != null) {
      setBackground(defaultBackground);
    }
    repaint();
  }

  public boolean hasItem(String item) {
    return list.getItemFor(item) != null;
  }

  public String getDisplayedItem() {
    Debug.debug("Warning! " + "Problem if choice has items with identical text!");
    // Maps the displayed text back to a value through the list, so two items showing the same text
    // resolve to just one of them.
    return list.getValueFor(textField.getValue());
  }

  public String getLabelFor(String value) {
    return list.getValueFor(value);
  }

  public String getText() {
    return textField.getValue();
  }

  /**
   * Delegates to list.getItemFor, the same lookup selectByValue uses to turn a value into display
   * text.
   */
  public String getValueFor(String text) {
    return list.getItemFor(text);
  }

  public void selectText(String text, boolean editable) {
    // Accepts free text that need not match any item: the chosen value is cleared, and both
    // listener chains are told, with the text itself as the item.
    list.chosenValue = null;
    textField.setText(text);
    selectedText = (text);

    if (textListener != null) {
      textListener.textValueChanged(new TextEvent(this,
          TextEvent.TEXT_VALUE_CHANGED));
    }
    if (itemListener != null) {
      itemListener.itemStateChanged(new ItemEvent(this, 0,
          text, ItemEvent.SELECTED));
    }
    if (defaultBackground != null) {
      setBackground(defaultBackground);
    }
    repaint();
  }

  public void selectItemByText(String text) {
    // Scans the items in order, turning each value into its text; the first match goes through
    // selectByValue, otherwise the text is set as free text with no events fired.
    int items = list.getItemCount();
    for (int i = 0; i < items; i++) {
      if (text.equals(list.getItemFor(list.getValueAt(i)))) {
        selectByValue(list.getValueAt(i));
        return;
      }
    }
    list.chosenValue = null;
    textField.setText(text);
    selectedText = text;
    if (defaultBackground != null) {
      setBackground(defaultBackground);
    }
    repaint();
  }

  public String getItemForText(String text) {
    // Returns the value of the first item whose text equals the argument, or null; text must be
    // non-null since equals is called on it.
    int items = list.getItemCount();
    for (int i = 0; i < items; i++) {
      if (text.equals(list.getItemFor(list.getValueAt(i)))) {
        return list.getValueAt(i);
      }
    }

    return null;
  }

  private Color defaultBackground = null;

  public void setDefaultBackground(Color brush) {
    defaultBackground = brush;
    textField.setBackgroundColor(brush);
  }

  public void setTextEditable(boolean b) {
    // Delegates to setRequired on the text field, not to setEditable.
    textField.setRequired(b);
  }

  public void clearSelection() {
    textField.setText("");
    selectedText = "";
    list.setSelectedIndex( -1);
  }

  /**
   * Unlike clearSelection, also empties the list, resets selectedIndex and forces the list to be
   * re-added on the next open.
   */
  public void clear() {
    textField.setText("");
    selectedText = "";
    list.setSelectedIndex( -1);
    list.removeAll();
    listAttached = false;
    selectedIndex = -1;
    repaint();
  }

  public void selectIndex(int index) {
    // Removes the item at index after clearing the list's selection; it does not select it.
    list.setSelectedIndex( -1);
    list.removeItem(index);
    listAttached = false;
    repaint();
  }

  /**
   * Set only from the item events of itemStateChanged and reset by clear; applied to the list each
   * time the popup opens.
   */
  private int selectedIndex = -1;

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public int getItemCount() {
    return list.getItemCount();
  }

  public Object[] getSelectedObjects() {
    return list.getSelectedObjects();
  }

  public void refresh() {
    list.sort();
    repaint();
  }

  /**
   * The list passes the chosen index in the event ID, which is stored in selectedIndex. Text
   * listeners fire only when the text changes. Item listeners also fire when the same text is
   * picked at another index, e.g. two items both shown as "A" at indexes 1 and 3.
   */
  public void itemStateChanged(ItemEvent e1) {
    if (e1.getStateChange() == ItemEvent.SELECTED) {
      boolean notChanged = ( (String) e1.getItem()).equals(textField.getValue());
      textField.setText( (String) e1.getItem());
      // Puts the caret after the chosen text, and the lastText sync makes later typing compare
      // against this item.
      textField.setCursorPos(textField.getValue().length());
      lastText = textField.getValue();
      boolean itemChanged = false;
      if (selectedIndex != e1.getID()) {
        itemChanged = true;
        selectedIndex = e1.getID();
      }
      if (!notChanged) {
        if (textListener != null) {
          textListener.textValueChanged(new TextEvent(this,
              TextEvent.TEXT_VALUE_CHANGED));
        }
        if (itemListener != null) {
          itemListener.itemStateChanged(new ItemEvent(this,
              0, e1.getItem(), ItemEvent.SELECTED));
        }
      }
      else {
        if (itemChanged) {
          if (itemListener != null) {
            itemListener.itemStateChanged(new ItemEvent(this,
                0, e1.getItem(), ItemEvent.SELECTED));
          }
        }
      }
    }
  }

  public boolean isListVisible() {
    return popupVisible;
  }

  public void actionPerformed(ActionEvent e1) {
    if (suppressAction) {
      suppressAction = false;
      return;
    }
    // Closing path: hides the list and resets openMode and focusRequested.
    if (popupVisible || (openMode == 2 && !focusRequested)) {
      popupVisible = false;
      list.setVisible(false);
      openMode = 0;
      focusRequested = false;
      return;
    }
    popupVisible = true;
    list.setSelectedIndex( -1);

    Container topLevel = getParent().getParent();
    if (!listAttached) {
      // Index 0 makes the list the first child of its host, which AWT paints above its siblings.
      topLevel.add(list, "", 0);
      listAttached = true;
    }
    // The list opens below the field, or above it when there is no room below.
    int x = this.getLocation().x;
    int y = this.getLocation().y + this.getSize().height;
    int width, height;
    Dimension prefListSize = list.getPreferredSize();
    int prefWidth = (int) prefListSize.width,
        prefHeight = (int) prefListSize.height;
    // Example: host 400x300, control at (300,200) sized 80x20, preferred list 150x120. y becomes
    // 220, and 300+150 > 400 gives width 400-300-5 = 95, kept since 95 is at least 80.
    if ( (x + prefWidth) > topLevel.getSize().width) {
      width = topLevel.getSize().width - x - 5;
    }
    else {
      width = prefWidth;
    }
    if (width < this.getSize().width) {
      width = this.getSize().width;
    }
    // Continuing the example: 220+120 > 300 and 220 is not below 150, so height stays 120 and, as
    // 120 is not above 200, y = 200-120 = 80: the list opens above. In the upper half it would
    // shrink to the room below; if not enough room above, it is clamped to y 0.
    if ( (y + prefHeight) > topLevel.getSize().height) {
      if (y < topLevel.getSize().height / 2) {
        height = topLevel.getSize().height - y - 5;
      }
      else {
        height = prefHeight;
        if (height > this.getLocation().y) {
          y = 0;
          height = this.getLocation().y;
        }
        else {
          y = this.getLocation().y - height;
        }
      }
    }
    else {
      height = prefHeight;
    }
    list.setBounds(x, y, width, height);
    // The selection cleared on opening is set to the last chosen index once the bounds are known,
    // then the list is shown and focused.
    list.setSelectedIndex(selectedIndex);
    list.setVisible(true);
    list.requestFocus();
    openMode = 0;
    focusRequested = false;
  }

  protected void processFocusEvent(FocusEvent e1) {
    super.processFocusEvent(e1);
    // Flips focused on every focus event, whatever its ID; when it becomes true inside an
    // ImgPanel, this control is recorded as that panel's focused component.
    if (!focused) {
      focused = true;
    }
    else {
      focused = false;
    }
    if (focused && getParent() instanceof ImgPanel) {
      ( (ImgPanel) this.getParent()).focusedComponent = this;
    }
  }

  public void focusLost(FocusEvent e1) {
    focused = false;
    // When the vendor check matched, the popup is left to ILFocusHandler on the list.
    if (!isNetscape) {
      popupVisible = false;
      list.setVisible(false);
    }
  }

  public void focusGained(FocusEvent e1) {
    // Focus is passed on to the text field or the arrow button, depending on focusOnText.
    list.setSelectedIndex( -1);
    focused = true;
    if (this.focusOnText) {
      textField.requestFocus();
    }
    else {
      arrowButton.requestFocus();
    }
  }

  public boolean isFocusTraversable() {
    return true;
  }

  // ---------- KeyListener ---------------
  public void keyPressed(KeyEvent e1) {
    // Tab moves focus through the parent ImgPanel, with Shift selecting the direction; outside one
    // it requests focus here and then transfers it.
    if (e1.getKeyCode() == KeyEvent.VK_TAB) {
      if (getParent() instanceof ImgPanel) {
        ( (ImgPanel) this.getParent()).moveFocus(this, e1.isShiftDown());
      }
      else {
        requestFocus();
        transferFocus();
      }
    }
  }

  public void keyReleased(KeyEvent e1) {}

  public void keyTyped(KeyEvent e1) {}

  /**
   * Breadth-first walk from the root container. Every showing component not yet in the shared
   * allChoices vector is added there and given a ComponentMouseListenerForChoice bound to this
   * choice. Containers are queued for the walk, but IChoice children are not descended into.
   * Components not showing at the first paint are never registered, since this runs once.
   */
  private void setupAncestorListeners() {
    Vector nextPanels = new Vector(), nextPanels2;
    Container topPanel = this.getParent();
    while (topPanel.getParent() != null) {
      topPanel = topPanel.getParent();
    }
    nextPanels2 = new Vector();
    if (ComponentMouseListenerForChoice.allChoices.contains(topPanel) && topPanel instanceof IChoice) {
      // do nothing;
    }
    else {
      if (topPanel.isShowing()) {
        ComponentMouseListenerForChoice.allChoices.addElement(topPanel);
        topPanel.addMouseListener(new ComponentMouseListenerForChoice(this));
      }
    }
    while (topPanel != null) {
      Component[] components = topPanel.getComponents();
      for (int i = 0; i < components.length; i++) {
        if (ComponentMouseListenerForChoice.allChoices.contains(components[i]) &&
            components[i] instanceof IChoice) {
          // do nothing;
        }
        else {
          if (components[i].isShowing()) {
            if (!ComponentMouseListenerForChoice.allChoices.contains(components[i])) {
              ComponentMouseListenerForChoice.allChoices.addElement(components[i]);
              components[i].
                  addMouseListener(new ComponentMouseListenerForChoice(this));
            }
          }
        }
        if (components[i] instanceof Container &&
            ! (components[i] instanceof IChoice)) {
          nextPanels2.addElement(components[i]);
        }
      }
      if (nextPanels2.size() > 0) {
        topPanel = (Container) nextPanels2.elementAt(0);
        nextPanels2.removeElementAt(0);
      }
      else {
        topPanel = null;
      }
    }
  }

  public void paint(Graphics g) {
    if (needsListenerSetup) {
      setupAncestorListeners();
      needsListenerSetup = false;
    }
    // Lays out the parts on every paint: the arrow sits 1 px from the right edge and 2 px from the
    // top, and the text field reaches 1 px under it. E.g. width 120 with a 16-px image gives arrow
    // x 103 and field width 105.
    arrowButton.setBounds(getSize().width -
        arrowButton.normalImage.getWidth(null) - 1,
                          2,
                          arrowButton.normalImage.getWidth(null),
                          arrowButton.normalImage.getHeight(null));
    textField.setBounds(0, 0,
                        getSize().width -
                        arrowButton.normalImage.getWidth(null) + 1,
                        getSize().height);

    // The control's colours are copied to the text field and list each paint, so setBackground
    // here reaches the parts.
    textField.setBackground(getBackground());
    list.setBackground(getBackground());
    textField.setForeground(getForeground());
    list.setForeground(getForeground());
    super.paint(g);
  }

  public synchronized void addFocusListener(FocusListener l) {
    // Kept in a vector as well as registered with the superclass.
    focusListeners.addElement(l);
    super.addFocusListener(l);
  }

  public synchronized void removeFocusListener(FocusListener l) {
    focusListeners.removeElement(l);
    super.removeFocusListener(l);
  }

  public synchronized void addMouseListener(MouseListener l) {
    // Not passed to the superclass, so these listeners get only the events re-sent by the handlers
    // below, with this control as source.
    mouseListener = AWTEventMulticaster.add(mouseListener, l);
  }

  public synchronized void removeMouseListener(MouseListener l) {
    mouseListener = AWTEventMulticaster.remove(mouseListener, l);
  }

  public synchronized void addTextListener(TextListener l) {
    textListener = AWTEventMulticaster.add(textListener, l);
  }

  public synchronized void addItemListener(ItemListener l) {
    itemListener = AWTEventMulticaster.add(itemListener, l);
  }

  public synchronized void removeItemListener(ItemListener l) {
    itemListener = AWTEventMulticaster.remove(itemListener, l);
  }

  public void mouseExited(MouseEvent e1) {
    if (mouseListener != null) {
      // Coordinates are copied unchanged, so they stay relative to the part that got the event.
      mouseListener.mouseExited(new MouseEvent(this, e1.getID(), e1.getWhen(),
                                               e1.getModifiers(), e1.getX(),
                                               e1.getY(), e1.getClickCount(),
                                               e1.isPopupTrigger()));
    }
  }

  public void mouseEntered(MouseEvent e1) {
    if (mouseListener != null) {
      mouseListener.mouseEntered(new MouseEvent(this, e1.getID(), e1.getWhen(),
                                                e1.getModifiers(), e1.getX(),
                                                e1.getY(), e1.getClickCount(),
                                                e1.isPopupTrigger()));
    }
  }

  public void mouseClicked(MouseEvent e1) {
    // Right-button events are dropped and not forwarded.
    if( (e1.getModifiers() & InputEvent.BUTTON3_MASK) != 0 ) {
    return;
    }

    if (mouseListener != null) {
      mouseListener.mouseClicked(new MouseEvent(this, e1.getID(), e1.getWhen(),
                                                e1.getModifiers(), e1.getX(),
                                                e1.getY(), e1.getClickCount(),
                                                e1.isPopupTrigger()));
    }
  }

  public void mousePressed(MouseEvent e1) {
    if( (e1.getModifiers() & InputEvent.BUTTON3_MASK) != 0 ) {
    return;
    }

    if (mouseListener != null) {
      mouseListener.mousePressed(new MouseEvent(this, e1.getID(), e1.getWhen(),
                                                e1.getModifiers(), e1.getX(),
                                                e1.getY(), e1.getClickCount(),
                                                e1.isPopupTrigger()));
    }
  }

  public void mouseReleased(MouseEvent e1) {
    if( (e1.getModifiers() & InputEvent.BUTTON3_MASK) != 0 ) {
    return;
    }

    // Release on an enabled text field toggles the popup. An editable field first marks it
    // visible, so actionPerformed takes the closing branch: it closes an open list and never opens
    // one.
    if (e1.getSource() == textField && this.isEnabled()) {
      if (textField.isEditable()) {
        popupVisible = true;
      }
      actionPerformed(new ActionEvent(arrowButton, ActionEvent.ACTION_PERFORMED,
                                      null));
    }
    // A release inside the list toggles it, which closes it since it is showing.
    if (e1.getSource() == list && list.contains(e1.getX(), e1.getY())) {
      actionPerformed(new ActionEvent(arrowButton, ActionEvent.ACTION_PERFORMED,
                                      null));
    }
    if (mouseListener != null) {
      mouseListener.mouseReleased(new MouseEvent(this, e1.getID(),
                                                 e1.getWhen(),
                                                 e1.getModifiers(), e1.getX(),
                                                 e1.getY(), e1.getClickCount(),
                                                 e1.isPopupTrigger()));
    }
  }

  public void performClick() {
    // Toggles the popup as an arrow click would.
    actionPerformed(new ActionEvent(arrowButton, ActionEvent.ACTION_PERFORMED,
                                    null));
  }

  public void setSuppressAction(boolean b) {
    suppressAction = b;
  }

  /**
   * Completes the typed text with the first item that starts with it.
   */
  public void textValueChanged(TextEvent e1) {
    typeAhead = null;
    String current = textField.getValue().toLowerCase();
    if (current.length() > 0 && lastText.length() < current.length()) {
      for (int i = 0; i < list.getItemCount(); i++) {
        if (list.getItem(i).toLowerCase().startsWith(current)) {
          textField.setText(list.getItem(i));
          textField.setSelection(current.length(), textField.getValue().length());
          if(itemListener != null) {
            typeAhead = current;
          }
          break;
        }
      }
    }
    lastText = current;
    // Typed text is no longer tied to the previously chosen value.
    list.chosenValue = null;
    if (textListener != null) {
      textListener.textValueChanged(new TextEvent(this,
          TextEvent.TEXT_VALUE_CHANGED));
    }
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTip() {
    return tip;
  }

  public void setTip(String tip) {
    this.tip = tip;
  }

  public String getEmptyText() {
    return emptyText;
  }

  public void setEmptyText(String emptyText) {
    this.emptyText = emptyText;
  }

  public String getHelpText() {
    return helpText;
  }

  public void setHelpText(String helpText) {
    this.helpText = helpText;
  }

  /**
   * Stored ratios are what getScaleX and getScaleY return; both start at 0.
   */
  public void setWidthRatio(float widthRatio) {
    this.widthRatio = widthRatio;
  }

  public float getScaleX() {
    return widthRatio;
  }

  public void setHeightRatio(float heightRatio) {
    this.heightRatio = heightRatio;
  }

  public float getScaleY() {
    return heightRatio;
  }

  /**
   * Takes the height ratio first, then the width ratio.
   */
  public void setRatios(float heightRatio, float widthRatio) {
    this.setHeightRatio(heightRatio);
    this.setWidthRatio(widthRatio);
  }

  /**
   * In this class, only setVisible uses it, showing or hiding it together with the other parts.
   */
  public IBitmapButton extraButton;
  private String
      caption = null,
      description = null,
      tip = null,
      emptyText = null,
      helpText = null;

  private float widthRatio = 0;
  private float heightRatio = 0;
}
