/*
 * Static helpers for page UI components: reading and filling choices, text fields and tables;
 * showing, hiding and colouring fields and their page labels; and opening a link while reporting
 * the click as a request. Colours are looked up in the function's resources by key, e.g.
 * "color.textfield.error" and "color.textfield.background".
 */
package ebank.tools;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.applet.BaseFunction;
import ebank.applet.BasePage;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

/**
 * Szabványos UI kezelő hasznos függvények.
 */
public abstract class UIUtils {
    
    /**
     * Removes the first item whose value equals label (IChoice.selectIndex removes the item at
     * that index). With no match the choice is unchanged.
     */
    public static void selectChoice(IChoice choice, String label) {
        // Scanning stops at the first item equal to label, so later duplicates are ignored.
        for (int i = 0; i < choice.getItemCount(); i++) {
            if (choice.getItemAt(i).equals(label)) {
                choice.selectIndex(i);
                break;
            }
        }
    }
    
    /**
     * Uses getItemAt, the same accessor selectChoice compares against, while getChoiceValues uses
     * getItemText; both lists follow item order.
     */
    public static Vector getChoiceLabels(IChoice choice) {
        Vector labels = new Vector();
        for (int i = 0; i < choice.getItemCount(); i++) {
            labels.addElement(choice.getItemAt(i));
        }
        return labels;
    }

    public static Vector getChoiceValues(IChoice choice) {
        Vector values = new Vector();
        for (int i = 0; i < choice.getItemCount(); i++) {
            values.addElement(choice.getItemText(i));
        }
        return values;
    }

    /**
     * Applies to both the label the page pairs with this one and the label itself.
     */
    public static void setLabelVisible(ILabel label, BasePage page, boolean show) {
        page.getLabelOf(label).setVisible(show);
        label.setVisible(show);
    }
    
    /**
     * Leaves the field unchanged when the key is absent, so earlier text survives.
     */
    public static void setFieldFromNode(ITextField field, SimpleNode node, String key) {
        if (node.exists(key)) {
            field.setText(node.getString(key));
        }
    }

    public static void setAreaFromNode(ITextArea area, SimpleNode node, String key) {
        if (node.exists(key)) {
            area.setText(node.getString(key));
        }
    }
    
    public static String getFieldText(ITextField field) {
        String text = field.getValue();
        // Grouping signs (spaces, commas) are removed, e.g. "12 345" or "12,345" gives "12345".
        text = StringUtils.removeDelimiters(text, " ,");
        return text;
    }
    
    /**
     * Every element must be a Component, or the cast throws ClassCastException.
     */
    public static void setAllVisible(Vector components, boolean visible) {
        for (int i = 0; i < components.size(); i++) {
            Component component = (Component)components.elementAt(i);
            component.setVisible(visible);
        }
    }
    
    public static void hideAll(Vector components) {
        setAllVisible(components, false);
    }

    public static void showAll(Vector components) {
        setAllVisible(components, true);
    }    

  /**
   * Text made only of whitespace counts as blank.
   */
  public static boolean isBlank(ITextField textField) {
    return textField.getValue().trim().equals("");
  }
  
  public static boolean isNotBlank(ITextField textField) {
    return !isBlank(textField);
  }

  public static void setLabelColor(ILabel label, BasePage page, Color color) {
      page.getLabelOf(label).setForeground(color);
      label.setForeground(color);
  }

  /**
   * Only the page's paired label gets the text, unlike setLabelVisible and setLabelColor, which
   * also change the label itself.
   */
  public static void setLabelText(ILabel label, BasePage page, String text) {
      page.getLabelOf(label).setText(text);
  }
  
  public static void copyTableRows(ITable from, ITable to) {
     for (int i = 0; i < from.getRowCount(); i++) {
         to.addRow(from.getRowValues(i));
     }
  }
  
  /**
   * The browser is opened first. The urlId and functionId are then set on the context's request
   * and sent as "logURLClick". Exceptions are printed, not thrown.
   */
  public static void logUrlClick(BaseFunction function, String url, String id) {
      try {
          function.getContext().getMainApplet().openBrowser(url);
          function.getContext().getRequest().set("urlId", id);
          function.getContext().getRequest().set("functionId", function.getFunctionId());
          function.doRequest2("logURLClick");
      } catch (Exception e) { e.printStackTrace(); }
  }

  /** Sets the background of the component to the named color, repaints it and requests focus. */
  public static void highlightField(BaseFunction function, Component component, String colorName) {
  	component.setBackground((Color) function.getResources().getObject(colorName));
  	component.repaint();
  	component.requestFocus();
  }

  public static void highlightErrorField(BaseFunction function, Component component) {
    highlightField(function, component, "color.textfield.error");
  }

  /**
   * Same as highlightField but without requesting focus.
   */
  public static void setFieldColor(BaseFunction function, Component component, String colorName) {
		component.setBackground((Color)function.getResources().getObject(colorName));
		component.repaint();
  }
  
  public static void resetFieldColor(BaseFunction function, Component component) {
		setFieldColor(function, component, "color.textfield.background");
  }

}
