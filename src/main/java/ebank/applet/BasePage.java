package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.DetailsPanel;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.IArea;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ICheckboxGroup;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILVTable;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.IMessageBox;
import com.melsarel.ui.IMultiChoice;
import com.melsarel.ui.IPlaceholder;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITableFactory;
import com.melsarel.ui.ITextAreaHTML;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.InternetBankCalendar;
import com.melsarel.ui.MultiChoiceListener;
import com.melsarel.ui.RelocateableImgPanel;
import com.melsarel.ui.SettingsPanel;
import com.melsarel.ui.TableListener;
import com.melsarel.ui.TextWrapper;
import com.melsarel.ui.TooltipEvent;
import com.melsarel.ui.TooltipListener;
import com.melsarel.ui.TooltipManager;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A page of a function. The add methods create the components with the texts of the page's
 * resource prefix, put them at the given logical bounds and add them to the page; BaseFunction
 * lays the page out from those bounds. A button added with a y of 9999 (9996 to 10002) goes into
 * the bottom button row, one added with 19998 into a second, alternative bottom row.
 */
public class BasePage extends ImgPanel implements RequestPerformer, ActionListener, ItemListener, FocusListener {

    /**
     * Column types for tableToNodeWithTypes: a NO_FORMAT column keeps the text of the node, a
     * FORMAT_NUMERIC column is parsed with the column's parser.
     */
    public static final int NO_FORMAT = 0;
    public static final int FORMAT_NUMERIC = 1;

    /**
     * Flag bits of the add methods of text fields and choices. The low bits hold the field type,
     * 0x200 makes the field required and 0x400 lets a choice be picked from its list only.
     */
    private static final int TYPE_MASK = 0x1ff;
    private static final int REQUIRED = 0x200;
    private static final int LIST_ONLY = 0x400;

    /**
     * Logical y of the bottom button row. (y + 3) / BUTTON_ROW numbers the bottom rows.
     */
    private static final int BUTTON_ROW = 9999;

    /**
     * Mask, field format and request format resource keys by field type.
     */
    private static final String[][] fieldTypes = {
        {null, null, null},                                                     // 0 any text
        {"mask.amount", "format.amount", "format.amountparser"},                // 1 amount
        {null, null, null},                                                     // 2 text
        {null, null, null},                                                     // 3 password
        {"mask.date", "format.date", "format.dateparser"},                      // 4 date
        {"mask.accNumShort", null, null},                                       // 5 short account number
        {"mask.accNumGiro", null, null},                                        // 6 giro account number
        {"mask.custId", null, null},                                            // 7 customer id
        {"mask.statement", null, null},                                         // 8 statement number
        {"mask.ibanlong", null, null},                                          // 9 IBAN
        {"mask.zipcode", null, null},                                           // 10 zip code
        {"mask.pieces", null, null},                                            // 11 pieces
        {"mask.number", null, null},                                            // 12 number
        {"mask.hufamount", "format.hufamount", "format.hufamountparser"},       // 13 HUF amount
        {"mask.shortdate", "format.shortdate", "format.shortdateparser2"},      // 14 month of year
        {"mask.shortdate1", "format.shortdate1", "format.shortdateparser1"},    // 15 month
        {"mask.phonenumber", null, null},                                       // 16 phone number
        {"mask.reason", null, null},                                            // 17 reason code
        {"mask.cardnumber", null, null},                                        // 18 card number
        {"mask.email", null, null},                                             // 19 e-mail
        {"mask.phonenumbercountry", null, null},                                // 20 country dial code
        {"mask.phonenumberarea", null, null},                                   // 21 area code
        {"mask.phonenumbermobile", null, null},                                 // 22 mobile number
        {"mask.email2", null, null},                                            // 23 e-mail part
        {"mask.number", null, null},                                            // 24 one-time password
        {null, null, null},                                                     // 25 secret
        {"mask.number", null, null},                                            // 26 numeric secret
    };

    public Context context;
    public BaseFunction function;
    public ResourceBundle resources;
    public String resourcePrefix;
    public String helpTopic;

    /**
     * Leaving a locked page asks the lose-changes question first.
     */
    public boolean locked = false;
    /**
     * False while the page is laid out; the page is painted only when ready.
     */
    public boolean ready = false;

    /**
     * Components by name. Captions are kept as name + ".label", table captions as "table.name." +
     * name and multichoice captions as "multichoice.name." + name.
     */
    public Hashtable components = new Hashtable();
    /**
     * Request formats of the text fields by field name.
     */
    public Hashtable fieldFormats = new Hashtable();
    /**
     * Column names of the tables by table name.
     */
    public Hashtable tableColumnNames = new Hashtable();

    // layout data, set by layoutGroups and read by BaseFunction
    public Vector[] componentGroups = new Vector[0];
    public int[] groupHeights = new int[0];
    public Vector currentGroup = null;
    public Vector buttonList = new Vector();
    public Vector topRightComponents = new Vector();
    public int[] separatorRows = null;
    public int sideWidth = 0;
    public int rowHeight = 20;
    public int gapX = 20;
    public int gapY = 20;
    public double scaleFactor = 0.5;
    /**
     * Horizontal anchor of the page as a fraction of its width; 0 or less means the function's.
     */
    public double defaultLength = 0;
    /**
     * Space left free above the first row.
     */
    public int selectedIndex = 20;
    /**
     * Space left free below the button row.
     */
    public int pageIndex = 0;
    public int footerHeight = 30;

    /**
     * Width of the bottom buttons; 0 means the widest bottom button as added.
     */
    private int buttonWidth = 0;
    private String defaultButton = null;

    private Hashtable locations = new Hashtable();
    private Hashtable componentScales = new Hashtable();
    private Hashtable fontNames = new Hashtable();
    private Hashtable fonts = new Hashtable();
    private Hashtable listeners = new Hashtable();
    private Hashtable calendarAnchors = new Hashtable();
    private Hashtable fieldPaths = new Hashtable();
    private Hashtable tableParsers = new Hashtable();
    private Hashtable tableFormats = new Hashtable();
    private Vector boundFields = new Vector();
    private Vector requiredFields = new Vector();
    /**
     * Components placed by the layout code itself or shown on demand: captions and tips.
     */
    private Vector unplaced = new Vector();

    public BasePage() {
        TooltipManager.getInstance().setListener(new TooltipHandler());
    }

    /**
     * Shows and hides the tooltips of buttons and help icons.
     */
    public static class TooltipHandler implements TooltipListener {
        public void handleTooltip(TooltipEvent event) {
            Object source = event.getSource();
            // id 0: shown, 1: hidden
            if (source instanceof IBitmapButton) {
                if (event.getID() == 0) {
                    ((IBitmapButton) source).showTooltip();
                } else {
                    ((IBitmapButton) source).hideTooltip();
                }
            } else if (source instanceof Help) {
                if (event.getID() == 0) {
                    ((Help) source).showTip();
                } else {
                    ((Help) source).hideTip();
                }
            }
        }
    }

    // ///////////// Page and function //////////////

    public void setContext(Context context) {
        this.context = context;
        resources = context.getMessages();
    }

    public Context getContext() {
        return context;
    }

    public void setFunction(BaseFunction function) {
        this.function = function;
    }

    public BaseFunction getFunction() {
        return function;
    }

    public void setResourcePrefix(String prefix) {
        resourcePrefix = prefix;
    }

    public String getResourcePrefix() {
        return resourcePrefix;
    }

    public ResourceBundle getResourceBundle() {
        return resources;
    }

    /**
     * Looks up prefix.key, falling back to common.key; null if neither exists.
     */
    public String getResource(String prefix, String key) {
        return function.getResourceText(prefix, key);
    }

    public void setHelpTopic(String topic) {
        helpTopic = topic;
    }

    /**
     * Opens the help of the page's topic.
     */
    public void openHelp() {
        context.mainApplet.showHelp(helpTopic);
    }

    /**
     * Called once, when the function adds the page.
     */
    public void onShow() {
    }

    /**
     * Called each time the function shows the page.
     */
    public void onHide() {
    }

    /**
     * Sends the request with this page as requester, so the answer comes to onRequestPerformed.
     */
    public void doRequest2(String req) {
        context.mainApplet.setEnabled(false);
        context.doRequest(req, this);
    }

    /**
     * Called with the request name when the answer of a request sent by this page has arrived.
     */
    public void onRequestPerformed(String req) throws LeaveRequestPerformedException {
    }

    /**
     * Shows the function's hint dialog about the token columns.
     */
    public void hintTokenRendeles() {
        function.showDialogWithOptions("tooltip", "tooltip", "tooltip", new String[]{"ok"}, function, true, 500, "warning", 1);
    }

    // ///////////// Painting //////////////

    public void paint(Graphics g) {
        if (ready) {
            super.paint(g);
        }
    }

    /**
     * Draws the separator lines below the rows.
     */
    protected void paintOverlay(Graphics g) {
        if (separatorRows == null) {
            return;
        }
        g.setColor(MainApplet.DARK_BG);
        for (int i = 0; i < separatorRows.length; i++) {
            g.drawLine(gapX, separatorRows[i], getSize().width - gapX, separatorRows[i]);
        }
    }

    /**
     * Sets the fonts again, after the font size has changed. A font set by the function itself
     * is kept.
     */
    public void refreshFonts() {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            String fontName = (String) fontNames.get(comps[i]);
            if (fontName != null && comps[i].getFont() == fonts.get(comps[i])) {
                applyFont(comps[i], fontName);
            }
        }
        repaint();
    }

    private void applyFont(Component c, String fontName) {
        Font font = context.mainApplet.font(fontName);
        c.setFont(font);
        fontNames.put(c, fontName);
        fonts.put(c, font);
    }

    // ///////////// Layout //////////////

    /**
     * Records the logical bounds of the components added since the last call; layoutGroups puts
     * them back before each layout.
     */
    public void saveLocations() {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (!locations.containsKey(comps[i])) {
                locations.put(comps[i], comps[i].getBounds());
            }
        }
    }

    public int getFontSize() {
        if (buttonWidth > 0) {
            return buttonWidth;
        }
        int width = 0;
        for (int i = 0; currentGroup != null && i < currentGroup.size(); i++) {
            Component button = (Component) currentGroup.elementAt(i);
            Rectangle r = (Rectangle) locations.get(button);
            width = Math.max(width, r != null ? r.width : button.getSize().width);
        }
        return width;
    }

    public void setFontSize(int width) {
        buttonWidth = width;
    }

    public void setComponentScale(Component c, double scale) {
        componentScales.put(c, new Double(scale));
    }

    /**
     * The anchor of the component as a fraction of the page width; negative if it has none.
     */
    public double getComponentScale(Component c) {
        Double scale = (Double) componentScales.get(c);
        return scale == null ? -1 : scale.doubleValue();
    }

    /**
     * Puts the components back to their logical bounds and groups them: the rows by logical y,
     * each ordered by x; the bottom buttons by row, currentGroup being the last bottom row with a
     * visible button.
     */
    public void layoutGroups() {
        Component[] comps = getComponents();
        Vector placed = new Vector();
        Hashtable buttonRows = new Hashtable();
        int lastRow = 0;
        topRightComponents = new Vector();
        for (int i = 0; i < comps.length; i++) {
            Component c = comps[i];
            if (unplaced.contains(c) || c instanceof IMessageBox || c instanceof InternetBankCalendar) {
                continue;
            }
            Rectangle r = (Rectangle) locations.get(c);
            // A component moved into a bottom row since is recorded there, as laying out never
            // puts one that low.
            if (r == null || c.getY() >= BUTTON_ROW - 3) {
                r = c.getBounds();
                locations.put(c, r);
            } else if (c instanceof ITable || c instanceof IMultiChoice) {
                c.setBounds(r.x, r.y, r.width, r.height);
            } else {
                c.setLocation(r.x, r.y);
            }
            if (c instanceof IBitmapButton && r.y >= BUTTON_ROW - 3) {
                Integer row = new Integer((r.y + 3) / BUTTON_ROW);
                Vector buttons = (Vector) buttonRows.get(row);
                if (buttons == null) {
                    buttons = new Vector();
                    buttonRows.put(row, buttons);
                }
                insertOrdered(buttons, c);
                if (c.isVisible() && row.intValue() > lastRow) {
                    lastRow = row.intValue();
                }
            } else if (c.isVisible()) {
                if (r.x < 0) {
                    topRightComponents.addElement(c);
                } else {
                    insertOrdered(placed, c);
                }
            }
        }
        currentGroup = (Vector) buttonRows.get(new Integer(lastRow));

        Vector groups = new Vector();
        Vector heights = new Vector();
        Vector group = null;
        int groupY = 0;
        int groupBottom = 0;
        for (int i = 0; i < placed.size(); i++) {
            Component c = (Component) placed.elementAt(i);
            Rectangle r = (Rectangle) locations.get(c);
            boolean single = c instanceof ITable || c instanceof IMultiChoice || c instanceof SettingsPanel;
            if (group == null || single || r.y - groupY > 3 || group.firstElement() instanceof ITable
                    || group.firstElement() instanceof IMultiChoice || group.firstElement() instanceof SettingsPanel) {
                if (group != null) {
                    heights.addElement(new Integer(groupBottom - groupY));
                }
                group = new Vector();
                groups.addElement(group);
                groupY = r.y;
                groupBottom = r.y;
            }
            group.addElement(c);
            if (!(c instanceof SettingsPanel)) {
                groupBottom = Math.max(groupBottom, r.y + c.getSize().height);
            }
        }
        if (group != null) {
            heights.addElement(new Integer(groupBottom - groupY));
        }
        componentGroups = new Vector[groups.size()];
        groupHeights = new int[groups.size()];
        for (int i = 0; i < componentGroups.length; i++) {
            componentGroups[i] = (Vector) groups.elementAt(i);
            groupHeights[i] = ((Integer) heights.elementAt(i)).intValue();
        }
    }

    /**
     * Inserts the component ordered by its logical y, then x.
     */
    private void insertOrdered(Vector v, Component c) {
        Rectangle r = (Rectangle) locations.get(c);
        int i = 0;
        while (i < v.size()) {
            Rectangle s = (Rectangle) locations.get(v.elementAt(i));
            if (s.y - r.y > 3 || (Math.abs(s.y - r.y) <= 3 && s.x > r.x)) {
                break;
            }
            i++;
        }
        v.insertElementAt(c, i);
    }

    /**
     * Closes the open list of the choices.
     */
    public void loseChoiceFocus() {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof IChoice && ((IChoice) comps[i]).isListVisible()) {
                ((IChoice) comps[i]).performClick();
            }
        }
    }

    // ///////////// Component creation //////////////

    private Image image(String name) {
        return context.pictureManager.getImage(name);
    }

    /**
     * The text of the key, or "" when the resources have none.
     */
    private String text(String key) {
        String result = getResource(resourcePrefix, key);
        return result == null ? "" : result;
    }

    /**
     * The text of the key, or null when the resources have none, without complaining.
     */
    private String optionalText(String key) {
        try {
            return resources.getString(key);
        } catch (MissingResourceException ex) {
            return null;
        }
    }

    private Image[] scrollImages() {
        return new Image[]{
                image("scroll_nyil_fel.gif"),
                image("scroll_nyil_le.gif"),
                image("scroll_fugg_1.gif"),
                image("scroll_fugg_1.gif"),
                image("scroll_fugg_1.gif"),
                image("scroll_nyil_bal.gif"),
                image("scroll_nyil_jobb.gif"),
                image("scroll_vizsz_1.gif"),
                image("scroll_vizsz_1.gif"),
                image("scroll_vizsz_1.gif"),
        };
    }

    private Image[] checkboxImages() {
        return new Image[]{
                image("checkbox/checkbox12_checked.gif"),
                image("checkbox/checkbox12_empty.gif"),
                image("checkbox/checkbox12_checked_disabled.gif"),
                image("checkbox/checkbox12_empty_disabled.gif"),
                image("checkbox/checkbox14_checked.gif"),
                image("checkbox/checkbox14_empty.gif"),
                image("checkbox/checkbox14_checked_disabled.gif"),
                image("checkbox/checkbox14_empty_disabled.gif"),
                image("checkbox/checkbox16_checked.gif"),
                image("checkbox/checkbox16_empty.gif"),
                image("checkbox/checkbox16_checked_disabled.gif"),
                image("checkbox/checkbox16_empty_disabled.gif"),
                image("checkbox/radio01.gif"),
                image("checkbox/radio02.gif"),
                image("checkbox/radio01_dis.gif"),
                image("checkbox/radio02_dis.gif"),
        };
    }

    /**
     * Names the component, sets its font, bounds and adds it to the page.
     */
    private void place(Component c, String name, int x, int y, int w, int h, String fontName) {
        if (name != null) {
            c.setName(name);
        }
        if (fontName != null) {
            applyFont(c, fontName);
        }
        c.setBounds(x, y, w, h);
        add(c);
    }

    /**
     * Adds the caption of a labeled field, from labelX up to the field at x.
     */
    private ILabel addCaption(String name, String key, int align, int labelX, int x, int y, int h) {
        ILabel caption = new ILabel(text(key + name), align);
        place(caption, "lb." + name, labelX, y, x - labelX, h, "label");
        components.put(name + ".label", caption);
        return caption;
    }

    /**
     * Adds the required mark of a field, just left of it.
     */
    private void addStar(ILabel star, int x, int y, int h) {
        if (star != null) {
            place(star, "star", x - 10, y, 10, h, "label");
        }
    }

    /**
     * Adds the small calendar button of a date field, just right of it. Its presses go to the
     * listener under the name "smallcalendar" + name.
     */
    private IBitmapButton addCalendarButton(ITextField field, String name, int x, int y, ActionListener listener) {
        Image calendarImage = image("button/calendarbutton.gif");
        IBitmapButton button = new IBitmapButton(calendarImage, calendarImage, null);
        place(button, "smallcalendar" + name, x + 3, y, 20, 20, null);
        button.addActionListener(listener);
        listeners.put(button, listener);
        field.button = button;
        return button;
    }

    private String mask(int type) {
        if (type < fieldTypes.length && fieldTypes[type][0] != null) {
            return resources.getString(fieldTypes[type][0]);
        }
        return "";
    }

    private Format format(int type, int column) {
        if (type < fieldTypes.length && fieldTypes[type][column] != null) {
            return (Format) resources.getObject(fieldTypes[type][column]);
        }
        return null;
    }

    public ILabel addLabel(String name, int x, int y, int w, int h) {
        return addAlignedLabel(name, 0, x, y, w, h);
    }

    public ILabel addAlignedLabel(String name, int align, int x, int y, int w, int h) {
        ILabel label = new ILabel(name == null ? "" : text("lb." + name), align);
        place(label, name, x, y, w, h, "label");
        if (name != null) {
            components.put(name, label);
        }
        return label;
    }

    /**
     * Adds a caption from x to separatorX and an empty value label at separatorX; returns the
     * value label.
     */
    public ILabel addLabelPair(String name, int align, int x, int separatorX, int y, int w, int h) {
        return addLabelPairArray(name, align, x, separatorX, y, w, h)[0];
    }

    /**
     * Same as addLabelPair, returns the value label and the caption (the callers read [0] as the value).
     */
    public ILabel[] addLabelPairArray(String name, int align, int x, int separatorX, int y, int w, int h) {
        ILabel caption = addCaption(name, "lb.", align, x, separatorX, y, h);
        ILabel value = new ILabel("", 0);
        place(value, name, separatorX, y, w, h, "bold2");
        components.put(name, value);
        return new ILabel[]{value, caption};
    }

    /**
     * The caption of a value label added by addLabelPair or of a labeled field.
     */
    public ILabel getLabelOf(ILabel value) {
        return (ILabel) components.get(value.getName() + ".label");
    }

    public ImgPanel addCross(int x, int y, int w, int h) {
        ImgPanel panel = new ImgPanel(image("tab/x.gif"));
        place(panel, "x", x, y, w, h, null);
        return panel;
    }

    public ImgPanel addPipe(int x, int y, int w, int h) {
        ImgPanel panel = new ImgPanel(image("pipa.gif"));
        place(panel, "pipa", x, y, w, h, null);
        return panel;
    }

    public IPlaceholder addPlaceholder(int x, int y, int w, int h) {
        IPlaceholder placeholder = new IPlaceholder();
        place(placeholder, null, x, y, w, h, null);
        return placeholder;
    }

    public DetailsPanel addDetailsPanel(String name, int x, int y, int w, int h) {
        DetailsPanel panel = new DetailsPanel(new Image[]{
                image("background/sarok_bf.gif"),
                image("background/sarok_jf.gif"),
                image("background/sarok_ba.gif"),
                image("background/sarok_ja.gif")}, text("lb." + name));
        place(panel, name, x, y, w, h, "label");
        components.put(name, panel);
        return panel;
    }

    /**
     * Adds an empty image panel just right of the field.
     */
    public RelocateableImgPanel addRelocatableImage(ITextField field) {
        RelocateableImgPanel panel = new RelocateableImgPanel();
        Rectangle r = field.getBounds();
        place(panel, null, r.x + r.width + 3, r.y, r.height, r.height, null);
        return panel;
    }

    public IBitmapButton addButton(String name, int x, int y, int w, int h, ActionListener listener) {
        return addButtonWithStyle(name, x, y, w, h, listener, 0);
    }

    /**
     * Adds a button; style 10 makes it a link, 7 and 8 a bordered button, 666 the refresh image
     * button.
     */
    public IBitmapButton addButtonWithStyle(String name, int x, int y, int w, int h, ActionListener listener, int style) {
        IBitmapButton button;
        if (style == 666) {
            button = new IBitmapButton(image("button/refresh1.gif"), image("button/refresh2.gif"), null);
        } else {
            button = new IBitmapButton(null, null, null, null, getResource(resourcePrefix, "button." + name),
                    null, null, 0, image("button/button_line_focused.gif"));
            button.setForeground((Color) resources.getObject("color.button.foreground"));
            button.setPressedColor((Color) resources.getObject("color.button.pressed"));
            button.setDisabledColor((Color) resources.getObject("color.button.disabled"));
        }
        if (style == 10) {
            button.setUnderlined(true);
            button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else if (style == 7 || style == 8) {
            button.setBordered(true);
        }
        place(button, name, x, y, w, h, "button");
        if (listener != null) {
            button.addActionListener(listener);
            listeners.put(button, listener);
        }
        components.put(name, button);
        String tip = optionalText("tooltip.button." + name);
        if (tip != null) {
            attachHelpTo(button, tip);
        }
        return button;
    }

    /**
     * Adds the buttons that layoutMultiChoicePair stacks between two multichoices.
     */
    public void addButtons(IBitmapButton[] buttons) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getParent() != this) {
                add(buttons[i]);
            }
            buttonList.addElement(buttons[i]);
        }
    }

    /**
     * Enter in a text field of the page presses this button.
     */
    public void selectDefaultButton(String name) {
        defaultButton = name;
    }

    private HTMLLabel createTip(String text) {
        HTMLLabel tip = new HTMLLabel(text, true);
        applyFont(tip, "main");
        tip.setBackground(new Color(254, 252, 229));
        tip.setVisible(false);
        add(tip, 0);
        unplaced.addElement(tip);
        return tip;
    }

    /**
     * Gives the button a tooltip with the text.
     */
    public void attachHelpTo(IBitmapButton button, String text) {
        button.setTooltipLabel(createTip(text));
    }

    public Help addHelp(int x, int y, int w, int h, String text) {
        return addHelpAt(x, y, w, h, text, 0);
    }

    /**
     * Adds a help icon showing the text; scaled 1 draws a smaller icon and wraps the text.
     */
    public Help addHelpAt(int x, int y, int w, int h, String text, int scaled) {
        Help help = addHelpIcon(text, scaled);
        Dimension d = help.getPreferredSize();
        place(help, null, x, y, d.width, d.height, null);
        help.setOffsetX(x);
        help.setOffsetY(y);
        return help;
    }

    /**
     * A help icon for a table cell or header; it is not placed on the page.
     */
    public Help addHelpIcon(String text, int scaled) {
        Help help = new Help(image("button/i.gif"), TooltipManager.getInstance(), createTip(text));
        help.setScaled(scaled == 1);
        return help;
    }

    public Help addHelpForLabel(ILabel label, String text) {
        Rectangle r = label.getBounds();
        return addHelp(r.x + r.width, r.y, 18, 18, text);
    }

    /**
     * A table cell holding the value followed by a help icon with the given image.
     */
    public Vector addHelpItem(Object value, String imageName, String text) {
        Vector item = new Vector();
        item.addElement(value);
        item.addElement(new Help(image(imageName), TooltipManager.getInstance(), createTip(text)));
        return item;
    }

    public ICheckbox addCheckbox(String name, ICheckboxGroup group, int x, int y, int w, int h, String toPath, String fromPath) {
        ICheckbox checkbox = new ICheckbox(text("cb." + name), checkboxImages());
        if (group != null) {
            checkbox.setGroup(group);
        }
        place(checkbox, name, x, y, w, h, "main");
        checkbox.addItemListener(this);
        components.put(name, checkbox);
        bind(checkbox, new String[]{toPath, fromPath});
        return checkbox;
    }

    private void bind(Component c, String[] paths) {
        fieldPaths.put(c, paths);
        boundFields.addElement(c);
    }

    /**
     * Adds a text field of the flags' type; a listener gets a calendar button next to the field.
     * The field's value goes to toPath of the request and comes from fromPath of an answer.
     */
    public ITextField addTextField(int maxLength, String name, int flags, int x, int y, int w, int h,
                                   ActionListener listener, String toPath, String fromPath) {
        int type = flags & TYPE_MASK;
        boolean required = (flags & REQUIRED) != 0;
        String mask = mask(type);
        if (mask.length() == 0) {
            mask = "0.." + maxLength + "X";
        }
        ITextField field = new ITextField(mask, format(type, 1), required);
        // ITextField's own flag lets an empty field pass (and hides its star); code may change it.
        field.setRequired(!required);
        if (type == 3 || type == 25 || type == 26) {
            field.setEchoChar('*');
        }
        place(field, name, x, y, w, h, "main");
        field.addActionListener(this);
        addStar(field.label, x, y, h);
        if (listener != null) {
            addCalendarButton(field, name, x + w, y, listener);
        }
        Format requestFormat = format(type, 2);
        if (requestFormat != null) {
            fieldFormats.put(name, requestFormat);
        }
        if (required) {
            requiredFields.addElement(field);
        }
        components.put(name, field);
        bind(field, new String[]{toPath, fromPath});
        return field;
    }

    public ITextField addLabeledTextField(int maxLength, String name, int flags, int align, int labelX, int x, int y, int w, int h,
                                          ActionListener listener, String toPath, String fromPath) {
        addCaption(name, "tf.", align, labelX, x, y, h);
        return addTextField(maxLength, name, flags, x, y, w, h, listener, toPath, fromPath);
    }

    /**
     * The request format of the field's value, replacing the one of its type.
     */
    public void setFieldFormat(String name, Format format) {
        fieldFormats.put(name, format);
    }

    /**
     * Adds a choice of the flags' type. Of the keys, 0 is the request path of the value, 1 the
     * answer path of the value to select (0 if missing), 2 the request path of the text, 3 and 4
     * the answer paths of the item texts and values.
     */
    public IChoice addChoice(String name, int flags, int x, int y, int w, int h, ActionListener listener, String[] keys) {
        int type = flags & TYPE_MASK;
        boolean required = (flags & REQUIRED) != 0;
        Image arrow = image("scroll_nyil_le.gif");
        IChoice choice = new IChoice(arrow, arrow, arrow, mask(type), format(type, 1), required);
        if ((flags & LIST_ONLY) != 0) {
            choice.setFocusOnText(false);
        }
        place(choice, name, x, y, w, h, "main");
        choice.addItemListener(this);
        addStar(choice.getTextField().label, x, y, h);
        if (listener != null) {
            addCalendarButton(choice.getTextField(), name, x + w, y, listener);
        }
        Format requestFormat = format(type, 2);
        if (requestFormat != null) {
            fieldFormats.put(name, requestFormat);
        }
        if (required) {
            requiredFields.addElement(choice);
        }
        components.put(name, choice);
        if (keys != null) {
            bind(choice, keys);
        }
        return choice;
    }

    public IChoice addLabeledChoice(String name, int flags, int align, int labelX, int x, int y, int w, int h,
                                    ActionListener listener, String[] keys) {
        addCaption(name, "ch.", align, labelX, x, y, h);
        return addChoice(name, flags, x, y, w, h, listener, keys);
    }

    /**
     * Adds a calendar for the date field or choice; a picked date is written into it.
     */
    public InternetBankCalendar addCalendar(Date date, ActionListener listener, Component anchor, IDateFormat format) {
        Image background = image("calendar.gif");
        InternetBankCalendar calendar = new InternetBankCalendar(background, date, resources.getStringArray("calendar.days"),
                resources.getStringArray("calendar.months"), true, anchor);
        calendar.setSize(background.getWidth(null), background.getHeight(null));
        calendar.setDateFormat(format);
        calendar.setActionListener(this);
        applyFont(calendar, "main");
        calendarAnchors.put(calendar, anchor);
        if (listener != null) {
            listeners.put(calendar, listener);
        }
        add(calendar, 0);
        return calendar;
    }

    public IMultiChoice addMultiChoice(String name, int x, int y, int w, int h, int align, MultiChoiceListener listener) {
        IMultiChoice multiChoice = new IMultiChoice();
        multiChoice.setCaption(name);
        multiChoice.setAlignment(align);
        multiChoice.setScrollbarImages(scrollImages());
        multiChoice.setListener(listener);
        multiChoice.setSingleColumnWidth(w);
        place(multiChoice, name, x, y, w, h, "multichoice");
        components.put(name, multiChoice);
        ILabel caption = new ILabel(text("multichoice.name." + name), 0);
        place(caption, "multichoice.name." + name, x, y - 20, w, 20, "label");
        unplaced.addElement(caption);
        components.put("multichoice.name." + name, caption);
        return multiChoice;
    }

    /**
     * A text area with the HTML links of its text.
     */
    public ITextAreaHTML addTextArea(String name, int maxLength, int rows, int cols, ActionListener listener) {
        ITextAreaHTML area = new ITextAreaHTML("", cols, rows, scrollImages());
        if (listener != null) {
            area.addActionListener(listener);
        }
        place(area, name, 0, 0, 0, 0, "main");
        components.put(name, area);
        return area;
    }

    public IArea addArea(String name, int maxLength, int rows, int cols) {
        IArea area = createArea(name, maxLength, rows, cols);
        place(area, name, 0, 0, 0, 0, "main");
        components.put(name, area);
        return area;
    }

    /**
     * A text area taking at most maxLength characters, not yet added to the page.
     */
    public IArea createArea(String name, int maxLength, int rows, int cols) {
        IArea area = new IArea(maxLength, rows, cols, scrollImages());
        area.setName(name);
        return area;
    }

    public ITable addTable(String name, String[] fields, int[] widths, int[] aligns, Format[] formats, Format[] parsers,
                           int x, int y, int w, int h, TableListener listener, String[] requestKeys, String[] nodeKeys) {
        return addTable(name, fields, widths, aligns, formats, parsers, null, null, x, y, w, h, listener, requestKeys, nodeKeys);
    }

    public ITable addTable(String name, String[] fields, int[] widths, int[] aligns, Format[] formats, Format[] parsers,
                           int x, int y, int w, int h, TableListener listener, String[] requestKeys, String[] nodeKeys,
                           Class tableClass) {
        return addTable(ITableFactory.create(this, tableClass), name, fields, headerTexts(fields), widths, aligns, formats, parsers,
                null, null, x, y, w, h, listener, requestKeys, nodeKeys);
    }

    /**
     * Adds a table; the header of column i is the text of "table." + fields[i]. Rows come from
     * the answer paths nodeKeys, the selected row goes to the request paths requestKeys.
     */
    public ITable addTable(String name, String[] fields, int[] widths, int[] aligns, Format[] formats, Format[] parsers,
                           boolean[] imageColumns, boolean[] checkColumns,
                           int x, int y, int w, int h, TableListener listener, String[] requestKeys, String[] nodeKeys) {
        return addTable(ITableFactory.create(this, ITable.class), name, fields, headerTexts(fields), widths, aligns, formats, parsers,
                imageColumns, checkColumns, x, y, w, h, listener, requestKeys, nodeKeys);
    }

    /**
     * The column headers: the text of "table." + field for each field; a field without such a
     * text is a title already (BaseView passes its titles).
     */
    private Object[] headerTexts(String[] fields) {
        Object[] titles = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            String title = optionalText(resourcePrefix + ".table." + fields[i]);
            if (title == null) {
                title = optionalText("common.table." + fields[i]);
            }
            titles[i] = title != null ? title : fields[i];
        }
        return titles;
    }

    private ITable addTable(ITable table, String name, String[] fields, Object[] titles, int[] widths, int[] aligns, Format[] formats,
                            Format[] parsers, boolean[] imageColumns, boolean[] checkColumns,
                            int x, int y, int w, int h, TableListener listener, String[] requestKeys, String[] nodeKeys) {
        table.setTitle(name);
        table.setColumnsWithTitles(fields, titles, widths, aligns,
                formats != null ? formats : new Format[fields.length],
                imageColumns != null ? imageColumns : new boolean[fields.length],
                checkColumns != null ? checkColumns : new boolean[fields.length]);
        table.setHeaderNames(nodeKeys);
        table.setHeaderTitles(requestKeys);
        table.setScrollIcons(scrollImages());
        table.setIcons(new Image[]{
                image("scroll_nyil_fel.gif"),
                image("scroll_nyil_le.gif"),
                image("tab/nyil.gif"),
                image("tab/reset.gif"),
                image("tab/x.gif"),
                image("tab/nyil_s.gif"),
                image("tab/nyil.gif")});
        if (listener != null) {
            table.setTableListener(listener);
        }
        place(table, name, x, y, w, h, "table");
        if (parsers != null) {
            tableParsers.put(table, parsers);
        }
        if (formats != null) {
            tableFormats.put(table, formats);
        }
        tableColumnNames.put(name, fields);
        components.put(name, table);
        if (requestKeys != null) {
            bind(table, requestKeys);
        }
        ILabel caption = new ILabel(text("table.name." + name), 0);
        place(caption, "table.name." + name, x, y - 20, w, 20, "label");
        unplaced.addElement(caption);
        components.put("table.name." + name, caption);
        return table;
    }

    /**
     * A table of caption and value rows, filled by setRowValue.
     */
    public ILVTable addLVTable(String name, int[] widths, int x, int y, int w, int h, String[] nodeKeys, String[] requestKeys) {
        ILVTable table = (ILVTable) ITableFactory.create(this, ILVTable.class);
        addTable(table, name, new String[]{"key", "value"}, new Object[]{"", ""}, widths, new int[]{0, 0}, null, null, null, null,
                x, y, w, h, null, requestKeys, nodeKeys);
        table.setHeaderVisible(false);
        return table;
    }

    /**
     * Sets the row of the caption of the key to the value, adding the row if there is none; wrap
     * breaks long text.
     */
    public void setRowValue(ILVTable table, String key, Object value, boolean wrap) {
        String caption = text(key);
        if (wrap && value instanceof String) {
            value = TextWrapper.wrapToWidth((String) value, 40);
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            if (caption.equals(table.getRowValues(i)[0])) {
                table.setRow(new Object[]{caption, value}, i);
                return;
            }
        }
        table.addRow(caption, value);
    }

    public void setRowValueDefault(ILVTable table, String key, Object value) {
        setRowValue(table, key, value, false);
    }

    public void setTableVisible(String name, boolean visible) {
        ((Component) components.get(name)).setVisible(visible);
        ((Component) components.get("table.name." + name)).setVisible(visible);
    }

    // ///////////// Components //////////////

    /**
     * The first component of the page with the name.
     */
    public Component getComponentByName(String name) {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (name.equals(comps[i].getName())) {
                return comps[i];
            }
        }
        return null;
    }

    /**
     * Shows or hides the component together with its caption.
     */
    public void setComponentVisible(Component c, boolean visible) {
        c.setVisible(visible);
        Component caption = (Component) components.get(c.getName() + ".label");
        if (caption != null) {
            caption.setVisible(visible);
        }
    }

    /**
     * Empties the fields, choices and checkboxes; importantOnly the required ones only,
     * visibleOnly the visible ones only.
     */
    public void clearFields(boolean importantOnly, boolean visibleOnly) {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if ((visibleOnly && !comps[i].isVisible()) || (importantOnly && !requiredFields.contains(comps[i]))) {
                continue;
            }
            if (comps[i] instanceof ITextField) {
                ((ITextField) comps[i]).setText("");
                comps[i].setBackground((Color) resources.getObject("color.textfield.background"));
            } else if (comps[i] instanceof IChoice) {
                ((IChoice) comps[i]).clearSelection();
                comps[i].setBackground((Color) resources.getObject("color.textfield.background"));
            } else if (comps[i] instanceof ICheckbox) {
                ((ICheckbox) comps[i]).setState(false);
            }
        }
    }

    public void clearPageFields(boolean importantOnly) {
        clearFields(importantOnly, false);
    }

    /**
     * Empties the fields, the tables and the choice lists of the page.
     */
    public void resetAll() {
        clearPageFields(false);
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof ITable) {
                ((ITable) comps[i]).clearAllRows();
            } else if (comps[i] instanceof IChoice) {
                ((IChoice) comps[i]).clear();
            }
        }
        repaint();
    }

    /**
     * Marks the wrong visible, enabled fields with the error colour: an empty one whose
     * ITextField flag does not let it be empty, a required choice left empty, or a filled one
     * that does not match its mask or format.
     */
    public boolean validateFields() {
        boolean valid = true;
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (!comps[i].isVisible() || !comps[i].isEnabled()) {
                continue;
            }
            boolean ok = true;
            if (comps[i] instanceof ITextField) {
                ITextField field = (ITextField) comps[i];
                if (field.getValue().trim().length() == 0) {
                    ok = field.isRequired();
                } else {
                    ok = field.isValid();
                }
            } else if (comps[i] instanceof IChoice) {
                IChoice choice = (IChoice) comps[i];
                ok = !(requiredFields.contains(choice) && choice.getText().trim().length() == 0);
            } else {
                continue;
            }
            comps[i].setBackground((Color) resources.getObject(ok ? "color.textfield.background" : "color.textfield.error"));
            comps[i].repaint();
            valid = valid && ok;
        }
        return valid;
    }

    // ///////////// Node transfer //////////////

    /**
     * Writes the values of the fields, choices, checkboxes and selected table rows into the node
     * at their request paths.
     */
    public void fieldsToNode(SimpleNode node) {
        for (int i = 0; i < boundFields.size(); i++) {
            Component c = (Component) boundFields.elementAt(i);
            String[] paths = (String[]) fieldPaths.get(c);
            if (paths == null) {
                continue;
            }
            if (c instanceof ITextField) {
                if (isPath(paths, 0)) {
                    node.setPath(paths[0], requestValue((ITextField) c, c.getName()));
                }
            } else if (c instanceof ICheckbox) {
                if (isPath(paths, 0)) {
                    node.setBooleanPath(paths[0], ((ICheckbox) c).isState());
                }
            } else if (c instanceof IChoice) {
                IChoice choice = (IChoice) c;
                if (isPath(paths, 0)) {
                    String value = choice.getDisplayedItem();
                    node.setPath(paths[0], value != null ? value : requestValue(choice.getTextField(), choice.getName()));
                }
                if (isPath(paths, 2)) {
                    node.setPath(paths[2], choice.getText());
                }
            } else if (c instanceof ITable) {
                Object[] row = ((ITable) c).getFirstSelectedValues();
                for (int j = 0; row != null && j < paths.length && j < row.length; j++) {
                    if (isPath(paths, j) && row[j] != null) {
                        node.setPath(paths[j], row[j].toString());
                    }
                }
            }
        }
    }

    /**
     * Loads the fields, choices, checkboxes and tables from their answer paths of the node.
     */
    public void fieldsFromNode(SimpleNode node) {
        fieldsFromNodeFiltered(null, node);
    }

    /**
     * Same as fieldsFromNode for the components named in the space separated list only; a null
     * list means all.
     */
    public void fieldsFromNodeFiltered(String names, SimpleNode node) {
        for (int i = 0; i < boundFields.size(); i++) {
            Component c = (Component) boundFields.elementAt(i);
            String[] paths = (String[]) fieldPaths.get(c);
            if (names != null && (" " + names + " ").indexOf(" " + c.getName() + " ") < 0) {
                continue;
            }
            if (c instanceof ITextField) {
                if (isPath(paths, 1) && node.exists(paths[1])) {
                    ITextField field = (ITextField) c;
                    String value = node.getStringPath(paths[1]);
                    Format requestFormat = (Format) fieldFormats.get(field.getName());
                    if (requestFormat != null) {
                        try {
                            // A node holds a date in its own form (yyyyMMddHHmmss), not in the request format.
                            field.setValue(requestFormat instanceof DateFormat && value.length() == 14
                                    ? node.getDatePath(paths[1]) : requestFormat.parseObject(value));
                        } catch (ParseException ex) {
                            field.setText(value);
                        }
                    } else {
                        field.setText(value);
                    }
                }
            } else if (c instanceof ICheckbox) {
                if (isPath(paths, 1) && node.exists(paths[1])) {
                    ((ICheckbox) c).setState(node.getBooleanPath(paths[1]));
                }
            } else if (c instanceof IChoice) {
                IChoice choice = (IChoice) c;
                if (isPath(paths, 3) && node.getStringPathArray(paths[3]) != null) {
                    String[] texts = node.getStringPathArray(paths[3]);
                    String[] values = isPath(paths, 4) ? node.getStringPathArray(paths[4]) : texts;
                    choice.clear();
                    for (int j = 0; texts != null && j < texts.length; j++) {
                        choice.addItem(texts[j], values != null && j < values.length ? values[j] : texts[j]);
                    }
                }
                int select = isPath(paths, 1) ? 1 : 0;
                if (isPath(paths, select) && node.exists(paths[select])) {
                    choice.selectByValue(node.getStringPath(paths[select]));
                }
            }
        }
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (names != null && (" " + names + " ").indexOf(" " + comps[i].getName() + " ") < 0) {
                continue;
            }
            if (comps[i] instanceof ITable && hasPath(((ITable) comps[i]).getHeaderNames())) {
                ((ITable) comps[i]).clearAllRows();
                tableToNode((ITable) comps[i], node);
            }
        }
    }

    /**
     * The value of the field in the request format of the named field, if it has one.
     */
    private String requestValue(ITextField field, String name) {
        Format requestFormat = (Format) fieldFormats.get(name);
        Object parsed = field.getParsedValue();
        return requestFormat != null && parsed != null ? requestFormat.format(parsed) : field.getValue();
    }

    private boolean hasPath(String[] paths) {
        for (int i = 0; paths != null && i < paths.length; i++) {
            if (isPath(paths, i)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPath(String[] paths, int index) {
        return paths != null && index < paths.length && paths[index] != null && paths[index].length() > 0;
    }

    /**
     * Fills every table of the page from the node.
     */
    public void tablesToNode(SimpleNode node) {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof ITable) {
                tableToNode((ITable) comps[i], node);
            }
        }
    }

    /**
     * Adds the rows of the node to the table: column j from the answer path j, parsed with the
     * column's parser and shown in the column's format.
     */
    public void tableToNode(ITable table, SimpleNode node) {
        tableToNodeWithTypes(table, node, null);
    }

    /**
     * Same as tableToNode, but only the FORMAT_NUMERIC columns of types are parsed.
     */
    public void tableToNodeWithTypes(ITable table, SimpleNode node, int[] types) {
        String[] keys = table.getHeaderNames();
        if (keys == null) {
            return;
        }
        Format[] parsers = (Format[]) tableParsers.get(table);
        Format[] formats = (Format[]) tableFormats.get(table);
        String[][] columns = new String[keys.length][];
        int rows = 0;
        for (int j = 0; j < keys.length; j++) {
            if (keys[j] != null && keys[j].length() > 0) {
                columns[j] = node.getStringPathArray(keys[j]);
                if (columns[j] != null) {
                    rows = Math.max(rows, columns[j].length);
                }
            }
        }
        for (int i = 0; i < rows; i++) {
            Object[] row = new Object[keys.length];
            for (int j = 0; j < keys.length; j++) {
                String value = columns[j] != null && i < columns[j].length ? columns[j][i] : null;
                row[j] = value == null ? "" : value;
                boolean parse = types == null || (j < types.length && types[j] == FORMAT_NUMERIC);
                if (value != null && parse && parsers != null && j < parsers.length && parsers[j] != null) {
                    try {
                        Object parsed = parsers[j].parseObject(value);
                        row[j] = formats != null && j < formats.length && formats[j] != null ? formats[j].format(parsed) : value;
                    } catch (Exception ex) {
                    }
                }
            }
            table.addRow(row);
        }
    }

    /**
     * Puts the sort column and order of the page's tables into the request, so that printing
     * keeps the order on the screen.
     */
    public void saveSortData() {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof ITable && comps[i].isVisible()) {
                ITable table = (ITable) comps[i];
                String[] keys = table.getHeaderNames();
                int column = table.getLastSelected();
                if (keys != null && column >= 0 && column < keys.length) {
                    context.requestNode.set("sortColumn", keys[column]);
                    context.requestNode.setInt("sortOrder", table.getSortOrder());
                }
            }
        }
    }

    // ///////////// Events //////////////

    /**
     * A date picked in a calendar goes into its field; Enter in a text field presses the default
     * button.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof InternetBankCalendar) {
            Component anchor = (Component) calendarAnchors.get(e.getSource());
            if (anchor instanceof IChoice) {
                ((IChoice) anchor).selectText(e.getActionCommand(), true);
            } else if (anchor instanceof ITextField) {
                ((ITextField) anchor).setText(e.getActionCommand());
            }
            ((Component) e.getSource()).setVisible(false);
            ActionListener listener = (ActionListener) listeners.get(e.getSource());
            if (listener != null) {
                listener.actionPerformed(e);
            }
        } else if (defaultButton != null) {
            Component button = getComponentByName(defaultButton);
            ActionListener listener = button == null ? null : (ActionListener) listeners.get(button);
            if (listener != null && button.isVisible() && button.isEnabled()) {
                listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, defaultButton));
            }
        }
    }

    /**
     * A component of the page that takes the focus closes the open choice lists.
     */
    public void focusGained(FocusEvent e) {
        loseChoiceFocus();
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Tells the function about a changed checkbox or choice, then lays the page out again.
     */
    public void itemStateChanged(ItemEvent e) {
        Component source = (Component) e.getSource();
        if (source instanceof ICheckbox) {
            function.onCheckboxChanged(this, source.getName());
        } else if (source instanceof IChoice) {
            function.onChoiceChanged(this, source.getName());
        }
        function.relayout();
    }
}
