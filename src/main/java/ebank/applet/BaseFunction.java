package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.Help;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.IMessageBox;
import com.melsarel.ui.IMultiChoice;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.InternetBankCalendar;
import com.melsarel.ui.MessageBox;
import com.melsarel.ui.MessageBoxExtended;
import com.melsarel.ui.MessageBoxExtendedConfig;
import com.melsarel.ui.MultiChoiceEvent;
import com.melsarel.ui.MultiChoiceListener;
import com.melsarel.ui.SettingsPanel;
import com.melsarel.ui.TableEvent;
import com.melsarel.ui.TableListener;

import ebank.applet.exceptions.LeaveRequestPerformedException;
import ebank.tools.Debug;
import ebank.tools.DictionaryKey;
import ebank.tools.IBAN;
import ebank.tools.IDateFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of every applet function. It owns the function's pages, each added to the applet's page
 * panel under the card name "functionName/index", and it receives button, table and multichoice
 * events from those pages.
 */
public abstract class BaseFunction implements MultiChoiceListener, TableListener, RequestPerformer, ActionListener {

    /**
     * -1 means no page has been shown yet. While it stays -1, getCurrentPage returns null and
     * relayout only repaints.
     */
    int currentPageIndex = -1;
    /**
     * Set by showPage from the outgoing index unless the retain flag is set.
     */
    int prevPageIndex;
    String functionName;
    String functionId;
    Context context;
    public SimpleNode node;
    // Text key of the lose-changes confirmation dialog
    public String losechangesKey = "losechanges";
    BasePage currentPage;
    /**
     * The isState methods read this as 0 new, 1 signed, 2 stored and 3 booked. resetFonts sets it
     * back to 0.
     */
    protected int state = 0;
    /**
     * Index of the error page, set by showErrorPage. showMessagePage shows this page, and it stays
     * 0 until an error page has been added.
     */
    private int lastPageIndex;
    /**
     * One value shared by every table and multichoice of the function. A scrollbar is reset to the
     * top only when the computed height differs from this.
     */
    private int lastTableHeight = 0;
    Vector pages;
    ResourceBundle resources;
    /**
     * Request held back while the secret key page is shown. While it is non-null, the next
     * doRequest2 call skips the secret key check and clears it.
     */
    String pendingRequest = null;
    int unusedCounter = 1;
    boolean errorPageBlocking = true;
    /**
     * Static, so it is shared by all functions. It is changed only through swapDialogFlag, so that
     * only one button click is handled at a time.
     */
    static boolean dialogShowing = false;
    /**
     * Requests for which needsSecretKey may ask for authentication. Lookups use contains, which
     * tests values, so each key is stored with an equal value.
     */
    static Hashtable secretKeyFunctions; // funkciok, amelyeknel szukseg lehet hitelesites bekeresere

    /**
     * Keyed by function id. An enabled function listed here always needs authentication, whatever
     * its transactions contain.
     */
    static Hashtable nonMstFunctions = new Hashtable(); // a hitelesites ezeknel mindig szukseges

    ErrorPage errorPage;
    boolean bookingFlag;
    /**
     * The dialog methods wait on this off the event thread, and DialogListener notifies it when a
     * dialog button is pressed.
     */
    Object dialogLock;
    /**
     * Default horizontal anchor as a fraction of page width. With 0.4 on an 800 px page, centered
     * items sit around x = 320.
     */
    double centerRatio = .4;

    // multichoice layout of the previous layout pass
    Vector multiChoiceBounds = null;
    Vector multiChoiceLabelBounds = null;
    Vector multiChoiceNames = null;
    /**
     * Page the recorded multichoice bounds belong to; null when the last pass found no
     * multichoice.
     */
    BasePage multiChoicePage = null;

    protected MessageBox messageBox;


    static {
        secretKeyFunctions = new Hashtable(); // funkciok, amelyeknel szukseg lehet hitelesites bekeresere
        secretKeyFunctions.put("dispatchTransactions", "dispatchTransactions");
        secretKeyFunctions.put("activateCard", "activateCard");
    }

    /**
     * Constructor, initializing some fields.
     */
    public BaseFunction() {
        // Simple class name: "ebank.applet.Login" gives "Login". It serves as resource prefix,
        // card name prefix and key for MainApplet.getFunctionCode.
        functionName = getClass().getName();
        functionName = functionName.substring(functionName.lastIndexOf('.') + 1);
        functionId = MainApplet.getFunctionCode(functionName);
        Debug.log("Create new function: " + functionName + " / id=" + functionId);
        pages = new Vector();
        // Created per instance, so each function's dialogs wait on their own lock.
        dialogLock = new Object();
    }

    /**
     * Store a context reference for later use.
     *
     * @param context Context object from the applet.
     */
    public void setContext(Context context) {
        // Must run before addPage or any resource lookup, because both read context and resources.
        this.context = context;
        resources = context.getMessages();
    }

    /**
     * Initialize function contents.
     */
    public void init() {
    }

    /**
     * Tells all pages to save their current locations.
     */
    public void refreshPages() {
        for (int i = 0; i < pages.size(); i++) {
            ((BasePage) pages.elementAt(i)).saveLocations();
        }
    }

    /**
     * Creates and stores a new secret key page for a function.
     */
    public void showSecretKeyPage() {
        addPage(new SecretKeyPage(), "secretKeyPage");
    }

    /**
     * Creates and stores a new error page for a function.
     */
    public void showErrorPage() {
        // Keeps a reference for the setErrorPage methods. The blocking flag is read from
        // errorPageBlocking when the page is created.
        addPage(errorPage = new ErrorPage(errorPageBlocking), "errorPage");
        // The error page is the last page at this point, and showMessagePage later returns to it.
        lastPageIndex = pages.size() - 1;
    }

    /**
     * Passes the repairable flag to the error page.
     *
     * @param value The flag to set on the error page.
     */
    public void setErrorPageVisible(boolean value) {
        // errorPage is null until showErrorPage has run.
        errorPage.setRepairable(value);
    }

    /**
     * Passes the hidden buttons flag to the error page.
     *
     * @param value The flag to set on the error page.
     */
    public void setErrorPageEnabled(boolean value) {
        errorPage.setButtonsHidden(value);
    }

    /**
     * Resets the state and refreshes the fonts of all pages.
     */
    public void resetFonts() {
        // Returns the function to state 0 as well as refreshing fonts.
        state = 0;
        // must be performed on the event thread
        Runnable runnable = new Runnable() {
            public void run() {
                for (int i = 0; i < pages.size(); i++) {
                    ((BasePage) pages.elementAt(i)).refreshFonts();
                }
            }
        };
        // invokeAndWait throws an Error when called on the event thread, so there the refresh runs
        // directly.
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            try {
                // Blocks the caller until every page has refreshed. Failures are only logged.
                EventQueue.invokeAndWait(runnable);
            } catch (InvocationTargetException ex) {
                Debug.log("Failed to change fonts", ex);
            } catch (InterruptedException ex) {
                Debug.log("Failed to change fonts", ex);
            }
        }
    }

    /**
     * Switches to the given page.
     *
     * @param index The index of the page.
     */
    public void showPage(int index) {
        showPage(index, false);
    }

    /**
     * Switches to the given page: removes page dialogs, records the previous
     * page position, shows the page, relayouts it and requests focus.
     *
     * @param index  The index of the page.
     * @param retain Keeps the previous page position unchanged.
     */
    public void showPage(int index, boolean retain) {
        // index must be a valid page index. elementAt throws otherwise, and showNextPage and
        // showPreviousPage do no bounds check.
        Debug.log("\n[ SHOWPAGE (function: " + functionName + " / " + index
                + ". page: " + ((BasePage) pages.elementAt(index)).getName() + ") ]");

        // Message boxes left over on the target page are removed before it is shown.
        removePageDialogs((BasePage) pages.elementAt(index));

        if (retain) {
            Debug.log("Leave prev page position");
        } else {
            // Only a non-retaining switch moves the previous position. reshowCurrentPage relies on
            // this so it does not overwrite prevPageIndex with the current index.
            prevPageIndex = currentPageIndex;
        }
        Debug.log("PrevPage :" + prevPageIndex);
        currentPageIndex = index;
        Debug.log("CurrentPage :" + functionName + "/" + index);
        ((BasePage) pages.elementAt(index)).ready = false;

        // The card name must match the one built in addPage from the page's position.
        context.mainApplet.cardLayout.show(context.mainApplet.pagePanel, functionName + "/" + index);
        ((BasePage) pages.elementAt(index)).onHide();
        onPageHidden((BasePage) pages.elementAt(index));
        // Browser resizing waits until the applet has finished initializing.
        if (context.mainApplet.initialized) {
            context.mainApplet.resizeWindow();
        }

        // relayout page
        relayout();
        ((BasePage) pages.elementAt(index)).requestFocus();

        ((BasePage) pages.elementAt(index)).focusFirstComponent();

        // request focus for SecretKeyPage
        if (pages.elementAt(index) instanceof SecretKeyPage) {
            ((SecretKeyPage) pages.elementAt(index)).signField.requestFocus();
        }
    }

    /**
     * Removes dialogs from the page components; a null page means all pages.
     *
     * @param currentPage The page to clean up.
     */
    public void removePageDialogs(BasePage currentPage) {
        // A null page means the call applies to every page of the function.
        if (currentPage == null) {
            for (int i = 0; i < pages.size(); i++) {
                removePageDialogs((BasePage) pages.elementAt(i));
            }
            return;
        }
        // getComponents returns a copy of the child array, so removing children inside this loop
        // does not skip any of them.
        Component[] comps = currentPage.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof IMessageBox) {
                currentPage.remove(comps[i]);
                Debug.log("Component message: Dialog window removed!");
            }
        }
    }

    /**
     * Switches to the first page of the function.
     */
    public void showFirstPage() {
        showPage(0);
    }

    /**
     * Switches to the last page of the function.
     */
    public void showLastPage() {
        // doRequest2 relies on this to reach the secret key page, which only works when that page
        // was added last.
        showPage(pages.size() - 1);
    }

    /**
     * Returns the pages of the function.
     *
     * @return Pages vector of the function.
     */
    public Vector getPages() {
        return pages;
    }

    /**
     * Switches to the next page of the function.
     */
    public void showNextPage() {
        showPage(currentPageIndex + 1);
    }

    /**
     * Switches to the previous page of the function.
     */
    public void showPreviousPage() {
        showPage(currentPageIndex - 1);
    }

    /**
     * Sets the message text, either directly or from the resources by name,
     * and switches to the message page.
     */
    public void showMessagePage(String text, String name) {
        // Literal text wins over the resource name. When both are null, the previous thankYouText
        // is kept.
        if (text != null) {
            context.thankYouText = text;
        } else if (name != null) {
            context.thankYouText = getResourceText(functionName, name);
        }
        // Shows the page stored by showErrorPage, or page 0 if there is none.
        showPage(lastPageIndex);
    }

    // ///////////// Content navigation methods //////////////

    /**
     * Shows the current page again, keeping the previous page position.
     */
    public void reshowCurrentPage() {
        showPage(currentPageIndex, true);
    }

    /**
     * Gets index of the current page.
     *
     * @return The index as an integer.
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Returns the current page, or null if there is none.
     *
     * @return The current page.
     */
    public BasePage getCurrentPage() {
        if (currentPageIndex < 0) {
            return null;
        } else {
            return (BasePage) pages.elementAt(currentPageIndex);
        }
    }

    /**
     * Returns the current page.
     *
     * @return The active page.
     */
    public BasePage getActivePage() {
        return getCurrentPage();
    }

    /**
     * Calculates the vertical positions of the given number of slots.
     *
     * @param count The number of slots.
     * @return The vertical positions of slots.
     */
    public int[] createSlotPositions(int count) {
        // Positions run downward in steps of 80 from 410: slot 0 is 570 - 2*80 = 410, slot 1 is
        // 330, slot 2 is 250. From slot 6 on they are negative (570 - 8*80 = -70), and count 0
        // gives an empty array.
        int[] slots = new int[count];
        for (int i = 0; i < count; i++) {
            slots[i] = (570 - (i + 2) * 80);
        }
        return slots;
    }

    /**
     * Initializes a page, adds it to the page panel and stores it in the page vector.
     *
     * @param page The page to add to this function.
     * @param name The name for the new page.
     */
    public void addPage(BasePage page, String name) {
        // Context, name, prefix and owning function are set before onShow, so the page's setup can
        // already use them.
        page.setContext(context);
        page.setName(name);
        page.setResourcePrefix(functionName);
        page.setFunction(this);
        page.onShow();
        // Each page fills the whole page panel.
        page.setBounds(0, 0, context.mainApplet.pagePanel.getSize().width,
                context.mainApplet.pagePanel.getSize().height);
        // pages.size() is read before the page is appended, so the card index equals the page's
        // position in the vector.
        context.mainApplet.pagePanel.add(functionName + "/" + pages.size(), page);

        pages.addElement(page); // store this component in the page vector
    }

    /**
     * Creates a settings panel with images, colors by customer type and labels from the resources.
     *
     * @param adListener Action listener for the panel.
     * @param focused    Index passed to the panel.
     */
    public SettingsPanel createSettingsPanel(ActionListener adListener, int focused) {
        Image[] images = new Image[5];
        // The SettingsPanel constructor consumes these in this order: four corner images, then the
        // arrow.
        images[0] = context.pictureManager.getImage("background/sarok_bf.gif");
        images[1] = context.pictureManager.getImage("background/sarok_jf.gif");
        images[2] = context.pictureManager.getImage("background/sarok_ba.gif");
        images[3] = context.pictureManager.getImage("background/sarok_ja.gif");
        images[4] = context.pictureManager.getImage("background/settings_nyil.gif");

        Color[] colors = new Color[3];
        // An unknown customer type falls back to an empty suffix rather than null.
        String customerType = (String) Context.typeCodes.get(context.customerType);
        if (customerType == null) {
            customerType = "";
        }


        colors[0] = (Color) resources.getObject("color.type." + customerType);
        colors[1] = (Color) resources.getObject("color.settings.text");
        colors[2] = (Color) resources.getObject("color.button.disabled");

        // Index 7 holds the panel title and indexes 0 to 6 hold the menu entries in SettingsPanel
        // order.
        String[] labels = new String[8];
        labels[7] = resources.getString("topmenu.button.settings");
        labels[0] = resources.getString("menu.accountnaming");
        labels[1] = resources.getString("menu.partnermanagement");
        labels[2] = resources.getString("menu.changepassword");
        labels[3] = resources.getString("menu.changefontsize");
        labels[4] = resources.getString("menu.tokenremember");
        labels[5] = resources.getString("menu.createuser");
        labels[6] = resources.getString("menu.createviewuser");

        SettingsPanel panel = new SettingsPanel(images, colors, labels, focused);

        panel.addActionListener(adListener);

        return panel;
    }

    /**
     * Takes the active page as current page, puts it out of ready state and
     * prepares its layout groups.
     */
    protected void prepareCurrentPage() {
        // The layout steps that follow all work on this field, so it must be set first.
        currentPage = getActivePage();

        if (currentPage != null) {
            // The page is marked not ready while it is being laid out. relayout sets it ready
            // again.
            currentPage.ready = false;
            currentPage.layoutGroups();
        }
    }

    /**
     * Places the buttons of the current group along the bottom of the page.
     */
    protected void layoutButtons() {
        // A page without a current button group keeps its buttons where they are.
        if (currentPage.currentGroup == null) {
            return;
        }

        //Button placement
        Vector bottomButtons = new Vector();
        // Starts one pixel past the right edge, and each visible button then subtracts its width
        // plus a 1 px gap, so the row ends flush right. Example: width 800, font size 20, two
        // plain buttons gives 801 - 21 - 21 = 759, so the buttons cover 759-778 and 780-799.
        currentPage.sideWidth = currentPage.getSize().width + 1;
        int twoButtons = 0;
        for (int i = 0; i < currentPage.currentGroup.size(); i++) {
            IBitmapButton button = (IBitmapButton) currentPage.currentGroup.elementAt(i);
            // When the second button of the group is underlined, button 1 is 150 px wider than a
            // plain one.
            if (i == 0 && currentPage.currentGroup.size() > 1
                    && ((IBitmapButton) currentPage.currentGroup.elementAt(i + 1)).isUnderlined()) {
                twoButtons = 1;
            }
            if (button.isVisible()) {
                bottomButtons.addElement(button);
                if (button.isUnderlined()) {
                    button.setPressedImage(context.pictureManager.getImage("button/button_line.gif"));
                    button.setNormalImage(context.pictureManager.getImage("button/button_line.gif"));
                }
                // Buttons with a visible tip keep their own current width.
                if (button.isTipVisible()) {
                    Rectangle r = button.getBounds();
                    currentPage.sideWidth -= r.width + 1;
                } else {
                    if (i == 1 && twoButtons != 0) {
                        currentPage.sideWidth -= currentPage.getFontSize() + 1 + 150;
                    } else {
                        // Buttons with a tooltip label get 26 extra pixels, except print and
                        // printsave.
                        if (button.getTooltipLabel() != null
                                && !button.getName().equals("print")
                                && !button.getName().equals("printsave")) {
                            currentPage.sideWidth -= currentPage.getFontSize() + 1 + 26;
                        } else {
                            currentPage.sideWidth -= currentPage.getFontSize() + 1;
                        }
                    }
                }
            }
        }

        int x = currentPage.sideWidth;
        int dim;

        dim = currentPage.getFontSize();
        // The button row occupies the bottom rowHeight pixels of the page.
        int y = currentPage.getSize().height - currentPage.rowHeight;
        boolean line = false;
        for (int i = 0; i < bottomButtons.size(); i++) {
            IBitmapButton button = (IBitmapButton) bottomButtons.elementAt(i);
            // Same test as above, but on the visible buttons only.
            if (i == 0 && bottomButtons.size() > 1
                    && ((IBitmapButton) bottomButtons.elementAt(i + 1)).isUnderlined()) {
                line = true;
            }
            // A leading underlined button is pinned to the left edge. The width subtracted for it
            // is added back, so the rest stays right-aligned.
            if (i == 0 && button.isUnderlined()) {
                button.setBounds(0, currentPage.getSize().height - currentPage.rowHeight, button.getSize().width, currentPage.rowHeight);
                currentPage.sideWidth += currentPage.getFontSize() + 1;
                x = currentPage.sideWidth;
            } else if (button.isTipVisible()) {
                Rectangle r = button.getBounds();
                button.setBounds(x, y, r.width, currentPage.rowHeight);
                x += r.width + 1;
            } else if (line && i == 1) {
                button.setBounds(x, y, dim + 150, currentPage.rowHeight);
                x += dim + 1 + 150;
            } else if (button.getTooltipLabel() != null
                    && !button.getName().equals("print")
                    && !button.getName().equals("printsave")) {
                button.setBounds(x, y, dim + 26, currentPage.rowHeight);
                x += dim + 1 + 26;
            } else {
                button.setBounds(x, y, dim, currentPage.rowHeight);
                x += dim + 1;
            }
        }
    }

    /**
     * Only an ImgPanel named "x" or "pipa" counts as a marker next to a small label.
     */
    protected boolean isSeparatorPanel(Object o) {
        if (o instanceof ImgPanel) {
            return "x".equals(((Component) o).getName()) || "pipa".equals(((Component) o).getName());
        }
        return false;
    }

    /**
     * Lays out the page components group by group: labels with their fields,
     * tables, multichoices, buttons and other rows, distributing the free
     * vertical space. Finally lays out a multichoice pair
     * ({@link ebank.applet.BaseFunction#layoutMultiChoicePair(int,int,java.util.Vector) layoutMultiChoicePair()}).
     */
    protected void layoutPageComponents() {
        // layout page components
        if (currentPage instanceof ErrorPage) {
            // The error page computes its own group heights and skips the generic layout.
            showErrorPageContent();
            return;
        }

        // restore the multichoice bounds of the previous layout pass
        for (int i = 0; multiChoicePage != null && multiChoiceNames != null && i < multiChoiceNames.size(); i++) {
            ILabel lab = (ILabel) multiChoicePage.components.get("multichoice.name." + (String) multiChoiceNames.elementAt(i));
            IMultiChoice mc = (IMultiChoice) multiChoicePage.components.get((String) multiChoiceNames.elementAt(i));
            // The three recorded vectors are read with the same index, so every recorded
            // multichoice must also have had a caption label.
            int[] labelBds = (int[]) multiChoiceLabelBounds.elementAt(i);
            lab.setBounds(labelBds[0], labelBds[1], labelBds[2], labelBds[3]);
            int[] tablBds = (int[]) multiChoiceBounds.elementAt(i);
            mc.setBounds(tablBds[0], tablBds[1], tablBds[2], tablBds[3]);
            multiChoicePage.groupHeights[tablBds[4]] = tablBds[5];
        }

        // Fresh records for this pass. They stay empty when the page has no multichoice.
        multiChoiceBounds = new Vector();
        multiChoiceLabelBounds = new Vector();
        multiChoiceNames = new Vector();
        multiChoicePage = null;

        double scale = centerRatio;
        // A positive per-page defaultLength overrides centerRatio as the anchor.
        if (currentPage.defaultLength > 0) {
            scale = currentPage.defaultLength;
        }
        // selectedIndex is also the starting y of the layout below, and pageIndex is taken off the
        // bottom.
        int clientHeight = currentPage.getSize().height - currentPage.selectedIndex - currentPage.pageIndex;
        int width = currentPage.getSize().width;

        // Step 1: Compute height of groups to let the content being layouted propertly
        int len = currentPage.groupHeights.length;
        int emptyTables = 0;
        int availHeight = 0;
        int tables = 0;
        int i = 0;
        // Both tables and multichoices count as tables here, and an empty one has no rows or
        // lines. Every group must have at least one element, because firstElement throws on an
        // empty vector.
        for (int n = len; i < n; i++) {
            Vector group = currentPage.componentGroups[i];
            if (group.firstElement() instanceof ITable) {
                tables++;
                if (((ITable) group.firstElement()).getRowCount() == 0) {
                    emptyTables++;
                }
            } else if (group.firstElement() instanceof IMultiChoice) {
                tables++;
                if (((IMultiChoice) group.firstElement()).getLineCount() == 0) {
                    emptyTables++;
                }
            }
            availHeight += currentPage.groupHeights[i];
        }
        for (int j = 0; j < currentPage.topRightComponents.size(); j++) {
            // Top-right components are pinned 10 px from the right edge at y = 15.
            int x = width - ((Component) currentPage.topRightComponents.elementAt(j)).getBounds().width - 10;
            ((Component) currentPage.topRightComponents.elementAt(j)).setLocation(x, 15);
        }

        // empty space computation
        int empty = (clientHeight - currentPage.rowHeight - availHeight) / (len + 1 - tables);
        int dev = 0;
        // The gap is capped at gapY and the leftover height goes to dev. With gapY 20 in the
        // example above, dev = 170 - 20*5 = 70. dev stays 0 when the cap does not apply.
        if (empty > currentPage.gapY) {
            empty = currentPage.gapY;
            dev = clientHeight - currentPage.rowHeight - availHeight - empty * (len + 1 - tables);
        }

        // extra height for tables; stretchTables also stretches empty tables
        int ekstra = 0;
        boolean stretchTables = false;
        // A single table takes all of dev and stretches even when empty. With several tables, dev
        // is split among the non-empty ones, or among all of them when all are empty. Example: dev
        // 70 with three tables, one of them empty, gives 35 each.
        if (tables == 1) {
            ekstra = dev;
            stretchTables = true;
        } else if (tables > 1) {
            if (emptyTables == tables) {
                ekstra = dev / tables;
                stretchTables = true;
            } else {
                ekstra = dev / (tables - emptyTables);
            }
        }


        // Layout components w/out table objects:
        Vector layoutedComponents = new Vector();
        Vector rows = new Vector();
        int y = currentPage.selectedIndex;
        boolean tableFound = false;
        Vector multiChoiceHeaders = new Vector();
        int y1 = 0;
        int y2 = 0;
        for (i = 0; i < len; i++) {
            Vector group = currentPage.componentGroups[i];

            // Each group starts below the previous group's height plus the gap. A stretched
            // table's extra height is added once, to the offset of the following group.
            int scroll = i > 0 ? currentPage.groupHeights[i - 1] : 0;
            if (tableFound) {
                scroll += ekstra;
                tableFound = false;
            }
            y += empty + scroll;
            // A marker/label pair is centered as one block on the anchor. Example: width 800,
            // scale 0.4, marker 16 px and label 100 px gives cx = 320 - 119/2 = 261.
            if (group.size() == 2 && (isSeparatorPanel(group.elementAt(0)) || isSeparatorPanel(group.elementAt(1)))) {
                ImgPanel pipaPanel = null;
                ILabel kicsiAlcimke = null;
                if (group.elementAt(0) instanceof ImgPanel) {
                    pipaPanel = (ImgPanel) group.elementAt(0);
                    kicsiAlcimke = (ILabel) group.elementAt(1);
                } else {
                    pipaPanel = (ImgPanel) group.elementAt(1);
                    kicsiAlcimke = (ILabel) group.elementAt(0);
                }
                // The label is shrunk to its preferred width so that centering uses the text's
                // width.
                kicsiAlcimke.setSize(kicsiAlcimke.getPreferredSize().width, kicsiAlcimke.getSize().height);

                // "x": the marker precedes the label, otherwise it follows it; both centered on the scale point

                if (pipaPanel.getName().equals("x")) {
                    int cx = (int) (width * scale - (pipaPanel.getSize().width + 3 + kicsiAlcimke.getSize().width) / 2);
                    pipaPanel.setLocation(cx, y);
                    kicsiAlcimke.setLocation(cx + pipaPanel.getSize().width + 3, y);
                    kicsiAlcimke.setAlignment(0);
                } else {
                    int cx = (int) (width * scale - (pipaPanel.getSize().width + 3 + kicsiAlcimke.getSize().width) / 2);
                    pipaPanel.setLocation(cx + kicsiAlcimke.getSize().width + 3, y);
                    kicsiAlcimke.setLocation(cx, y);
                    kicsiAlcimke.setAlignment(2);
                }
            } else if (group.firstElement() instanceof ILabel) {
                if (group.size() == 1) {
                    Component c1 = (Component) group.firstElement();
                    // Labels with borderStyle 3 are not moved here. layoutedComponents keeps a
                    // component that appears in several groups from being moved twice.
                    if (((ILabel) c1).borderStyle != 3 && !layoutedComponents.contains(c1)) {
                        // A negative component scale means the component has none of its own and
                        // the page anchor applies.
                        double ratio = currentPage.getComponentScale(c1);
                        if (ratio < 0) {
                            ratio = scale;
                        }
                        c1.setLocation((int) (width * ratio - c1.getSize().width / 2), y);
                        layoutedComponents.addElement(c1);
                    }
                } else {
                    ILabel label = (ILabel) group.firstElement();
                    double ratio = currentPage.getComponentScale(label);
                    if (ratio < 0) {
                        ratio = scale;
                    }

                    // The row label is right-aligned and ends 20 px left of the anchor. Example:
                    // width 800, ratio 0.4, label 120 px gives x = 320 - 20 - 120 = 180.
                    label.setAlignment(2);
                    label.setLocation((int) (width * ratio) - 20 - label.getSize().width, y + 3);
                    layoutedComponents.addElement(label);

                    int X = -1;
                    ILabel starRem;
                    // A "*" mark is right-aligned against the anchor, inside the 20 px gap left by
                    // the label.
                    if (group.elementAt(1) instanceof ILabel && (starRem = (ILabel) group.elementAt(1)).getText().equals("*")) {
                        starRem.setLocation((int) (width * ratio - starRem.getSize().width), y + 4);
                        layoutedComponents.addElement(starRem);
                    } else {
                        // first component after the label
                        Component c = (Component) group.elementAt(1);
                        // X is the first field's original x. Every field of the row keeps its
                        // offset from X and is shifted so the first one starts 3 px right of the
                        // anchor. Example: X = 100 and a later field at 250 with anchor 320 gives
                        // 250 - 100 + 3 + 320 = 473.
                        X = c.getLocation().x;
                        int Y = 0, starX = 0;
                        if (c instanceof ILabel) {
                            Y = 3;
                            ((ILabel) c).setAlignment(0);
                        } else if (c instanceof ICheckbox) {
                            starX = 2;
                        }
                        // place right of the scale point
                        c.setLocation(c.getLocation().x - X + 3 + (int) (width * ratio) + starX, y + Y);
                        layoutedComponents.addElement(c);
                    }

                    // remaining components of the row
                    for (int j = 2; j < group.size(); j++) {
                        Component c = (Component) group.elementAt(j);
                        if (layoutedComponents.contains(c)) {
                            continue;
                        }
                        // When the second element was the "*" mark, the offset base is taken from
                        // the first field after it.
                        if (X == -1) {
                            X = c.getLocation().x;
                        }
                        int Y = 0;
                        int starX = 0;
                        if (c instanceof Help) {
                            starX = 3;
                            Y = 4;
                        } else if (c instanceof ILabel) {
                            Y = 3;
                            ((ILabel) c).setAlignment(0);
                        } else if (c instanceof ICheckbox) {
                            starX = 2;
                        }

                        // A Help icon follows the right edge of the component before it, plus 3
                        // px, instead of keeping its offset.
                        Component prevComponent = (Component) group.elementAt(j - 1);
                        c.setLocation(((c instanceof Help) ? (prevComponent.getLocation().x + prevComponent.getSize().width) :
                                (c.getLocation().x - X + 3 + (int) (width * ratio))) + starX, y + Y);
                        layoutedComponents.addElement(c);
                    }
                    // Separator line below the row, a third of the gap lower. Example: y 200,
                    // group height 24, gap 20 gives 200 + 24 + 6 = 230.
                    rows.addElement(new Integer(y + currentPage.groupHeights[i] + empty / 3));
                }
            } else if (group.firstElement() instanceof ITable) {
                Component c = (Component) group.firstElement();
                if (layoutedComponents.contains(c)) {
                    continue;
                }
                // A table with no rows still gets the extra height when stretchTables is set.
                tableFound = ((ITable) c).getRowCount() > 0 || stretchTables;

                // Tables take back the gap added above them, and the caption, if any, is drawn
                // just above the table top.
                y -= empty;
                int tw = ((ITable) c).getPreferredWidth();

                // Tablazatfeliratot vizsgaljuk! Ha talal megnevezest, akkor azt berakjuk, egyebkent mehet csak a tabla
                ILabel capt = (ILabel) currentPage.components.get("table.name." + (((ITable) c).getTitle()));

                int tablaSzel, tablaX = 0, tablaY = 0;
                // Width is clamped to [width*scaleFactor, width - 2*gapX] and the table is
                // centered. Example: width 800, scaleFactor 0.5, gapX 20: preferred 300 gives 400
                // at x = 200, and preferred 900 gives 760 at x = 20.
                if (tw < width * currentPage.scaleFactor) {
                    tablaSzel = (int) (width * currentPage.scaleFactor);
                } else if (tw <= width - 2 * currentPage.gapX) {
                    tablaSzel = tw;
                } else {
                    tablaSzel = width - 2 * currentPage.gapX;
                }
                tablaX = (width - tablaSzel) / 2;

                if (capt != null) {
                    capt.setAlignment(0);
                    capt.setBounds(tablaX, y - capt.getSize().height, tablaSzel, capt.getSize().height);
                }

                c.setBounds(tablaX, y, tablaSzel,
                        currentPage.groupHeights[i] + (tableFound ? ekstra : 0));

                // The scroll position is reset only when the height changes, so repeated relayouts
                // keep it.
                if (lastTableHeight != currentPage.groupHeights[i] + (tableFound ? ekstra : 0)) {
                    ((ITable) c).getVerticalScrollbar().setValue(0);
                    lastTableHeight = currentPage.groupHeights[i] + (tableFound ? ekstra : 0);
                }
                layoutedComponents.addElement(c);
            } else if (group.firstElement() instanceof IMultiChoice) {
                Component c = (Component) group.firstElement();
                if (layoutedComponents.contains(c)) {
                    continue;
                }

                // Captions are collected in layout order. The side-by-side layout runs only when
                // exactly two are found.
                multiChoiceHeaders.addElement(((IMultiChoice) c).getCaption());
                multiChoiceNames.addElement(((IMultiChoice) c).getCaption());
                tableFound = ((IMultiChoice) c).getLineCount() > 0 || stretchTables;

                y -= empty;
                int tw = ((IMultiChoice) c).getPreferredWidth();

                // Tablazatfeliratot vizsgaljuk! Ha talal megnevezest, akkor azt berakjuk, egyebkent mehet csak a tabla
                ILabel capt = (ILabel) currentPage.components.get("multichoice.name." + (((IMultiChoice) c).getCaption()));

                int tablaSzel, tablaX = 0, tablaY = 0;
                if (tw < width * currentPage.scaleFactor) {
                    tablaSzel = (int) (width * currentPage.scaleFactor);
                } else if (tw <= width - 2 * currentPage.gapX) {
                    tablaSzel = tw;
                } else {
                    tablaSzel = width - 2 * currentPage.gapX;
                }
                tablaX = (width - tablaSzel) / 2;

                if (capt != null) {
                    capt.setAlignment(0);
                    capt.setBounds(tablaX, y - capt.getSize().height, tablaSzel, capt.getSize().height);
                    // The caption lookup key is built from the caption string, so a multichoice
                    // without a "multichoice.name." component gets no label bounds recorded.
                    multiChoiceLabelBounds.addElement(new int[]{tablaX, y - capt.getSize().height, tablaSzel, capt.getSize().height});
                }

                c.setBounds(tablaX, y, tablaSzel,
                        currentPage.groupHeights[i] + (tableFound ? ekstra : 0));

                // The last two values keep the original group index and height for the restore at
                // the start of the next pass.
                multiChoiceBounds.addElement(new int[]{tablaX, y, tablaSzel,
                        currentPage.groupHeights[i] + (tableFound ? ekstra : 0), i, currentPage.groupHeights[i]});

                // y1 is the top of the first multichoice and y2 the bottom of the second. Their
                // difference is the height of the side-by-side pair.
                if (multiChoiceHeaders.size() == 1) {
                    y1 = y;
                } else if (multiChoiceHeaders.size() == 2) {
                    y2 = y + currentPage.groupHeights[i] + (tableFound ? ekstra : 0);
                }

                if (lastTableHeight != currentPage.groupHeights[i] + (tableFound ? ekstra : 0)) {
                    ((IMultiChoice) c).getVerticalScrollbar().setValue(0);
                    lastTableHeight = currentPage.groupHeights[i] + (tableFound ? ekstra : 0);
                }
                multiChoicePage = currentPage;
                layoutedComponents.addElement(c);
            } else if (group.firstElement() instanceof IBitmapButton) {
                if (group.size() == 1 && ((IBitmapButton) group.firstElement()).isUnderlined()) {
                    Component c1 = (Component) group.firstElement();
                    // A single underlined button is centered on the page anchor.
                    c1.setLocation((int) (width * scale - c1.getSize().width / 2), y);
                } else {
                    IBitmapButton button = (IBitmapButton) group.firstElement();
                    boolean check = button.isTipVisible();
                    int start = 0;
                    int end = 9999;
                    if (check) {
                        // check stays true only if every element is a button with a visible tip.
                        // For those, end ends up as the leftmost x and start as the rightmost
                        // right edge, so start - end is the span of the row.
                        for (int j = 0; j < group.size() && check; j++) {
                            Component button1 = (Component) group.elementAt(j);
                            check = button1 instanceof IBitmapButton && ((IBitmapButton) button1).isTipVisible();
                            if (check) {
                                end = Math.min(end, button1.getX());
                                start = Math.max(start, button1.getX() + button1.getWidth());
                            }
                        }
                    }
                    if (!check) {
                        // Otherwise the buttons are spaced 1.5 widths of the first button apart
                        // and centered. Example: width 800 and three 100 px buttons give xs = (800
                        // - 400) / 2 = 200, so they go at 200, 350 and 500.
                        int xs = (int) ((width - (1.5 * group.size() - 0.5) * button.getSize().width) / 2);
                        for (int j = 0; j < group.size(); j++) {
                            ((Component) group.elementAt(j)).setLocation(xs, y);
                            xs += (int) (1.5 * button.getSize().width);
                        }
                    } else {
                        double ratio = currentPage.getComponentScale(button);
                        if (ratio < 0) {
                            ratio = scale;
                        }
                        // Tip-visible buttons keep their relative positions, and their span is
                        // centered on the anchor. Example: anchor 320 and span 200 gives xs = 220.
                        int xs = (int) (width * ratio - (start - end) / 2);
                        for (int j = 0; j < group.size(); j++) {
                            Component button1 = (Component) group.elementAt(j);
                            button1.setLocation(button1.getLocation().x - end + xs, y);
                        }
                    }
                }
            } else if (!(group.firstElement() instanceof SettingsPanel)) {
                Component first = (Component) group.firstElement();
                Component last = (Component) group.lastElement();
                int X = first.getLocation().x;
                int x = last.getLocation().x + last.getSize().width - X;
                for (int j = 0; j < group.size(); j++) {
                    double ratio = currentPage.getComponentScale(first);
                    if (ratio < 0) {
                        ratio = scale;
                    }
                    Component c = (Component) group.elementAt(j);
                    c.setLocation((int) (width * ratio - x / 2 + c.getLocation().x - X), y);
                }
            }
        }


        // These functions get no separator lines. Their separatorRows keep whatever value they had
        // before.
        if (!(this instanceof Settings || this instanceof AccPersonalisation || this instanceof PartnerManagement
                || this instanceof ChangePassword || this instanceof TokenRemember
                || this instanceof CreateUser) // if this is a settings page, don't draw borderlines for table contents
                ) {
            // A separator that would reach the footer area is dropped.
            if (!rows.isEmpty() && ((Integer) rows.lastElement()).intValue() + currentPage.footerHeight > clientHeight) {
                rows.removeElementAt(rows.size() - 1); // the last row is reserved for footer area
            }
            currentPage.separatorRows = new int[rows.size()];
            for (int N = 0; N < currentPage.separatorRows.length; N++) {
                currentPage.separatorRows[N] = ((Integer) rows.elementAt(N)).intValue();
            }
        }

        // Does nothing unless exactly two multichoices were laid out.
        layoutMultiChoicePair(y1, y2 - y1, multiChoiceHeaders);

        onLayoutFinished();
    }

    /**
     * Lays out two multichoices side by side with the page's button list between them.
     *
     * @param y     Vertical position of the components.
     * @param h     Height of the components.
     * @param names Components names.
     */
    public void layoutMultiChoicePair(int y, int h, Vector names) {
        // Any count other than two keeps the stacked layout from layoutPageComponents.
        if (names.size() != 2) {
            return;
        }

        // general paramteres
        int marginX = 60, marginY = 20, layoutGapX = 40, layoutGapY = 10;

        // buttons origin
        int bWidth = 0, bHeight = 0;
        // The buttons are stacked in a middle column. bWidth is the widest button and bHeight
        // their total height.
        for (int i = 0; i < currentPage.buttonList.size(); i++) {
            IBitmapButton button = (IBitmapButton) currentPage.buttonList.elementAt(i);
            if (button.getSize().width > bWidth) {
                bWidth = button.getSize().width;
            }
            bHeight += button.getSize().height;
        }

        // components
        ILabel label1 = (ILabel) currentPage.components.get("multichoice.name." + (String) names.elementAt(0));
        ILabel label2 = (ILabel) currentPage.components.get("multichoice.name." + (String) names.elementAt(1));
        IMultiChoice table1 = (IMultiChoice) currentPage.components.get((String) names.elementAt(0));
        IMultiChoice table2 = (IMultiChoice) currentPage.components.get((String) names.elementAt(1));

        // layouting params
        final int labelH = label1.getSize().height;
        int workingWidth = currentPage.getSize().width - marginX * 2;
        int xMid = currentPage.getLocation().x + marginX, yr = y;
        // Each side gets half of what remains after the button column and two 40 px gaps. Example:
        // page width 800 gives workingWidth 680, and bWidth 120 gives w = (680 - 120 - 80) / 2 =
        // 240, placing the right side at xMid + 440.
        int w = (int) ((workingWidth - bWidth - 2 * layoutGapX) / 2);
        // The pair loses 20 px of its height, and the label height then comes out of each table.
        int h1 = h - marginY;
        int xRight = xMid + w + bWidth + 2 * layoutGapX;

        // labels origin
        label1.setBounds(xMid, yr, w, labelH);
        label2.setBounds(xRight, yr, w, labelH);
        yr += labelH;

        // tables origin
        table1.setBounds(xMid, yr, w, h1 - labelH);
        table2.setBounds(xRight, yr, w, h1 - labelH);

        // buttons origin
        int yb = y + ((h1 - (bHeight + (currentPage.buttonList.size() - 1) * layoutGapY)) / 2);
        for (int i = 0; i < currentPage.buttonList.size(); i++) {
            IBitmapButton button = (IBitmapButton) currentPage.buttonList.elementAt(i);
            // Buttons are centered on the full page width, not on the working area.
            button.setBounds((currentPage.getSize().width - button.getSize().width) / 2, yb, button.getSize().width, button.getSize().height);
            yb += button.getSize().height + layoutGapY;
        }
    }

    /**
     * Hook called at the end of every successful layoutPageComponents pass.
     */
    public void onLayoutFinished() {
    }

    /**
     * Aligns the calendars of the current page.
     */
    protected void updateCalendars() {
        Component[] comp = currentPage.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if (comp[i] instanceof InternetBankCalendar) {
                ((InternetBankCalendar) comp[i]).alignToAnchor();
            }
        }
    }

    /**
     * Lets the error page compute its group heights.
     */
    protected void showErrorPageContent() {
        ((ErrorPage) currentPage).computeGroupHeights();
    }

    /**
     * Relayouts the current page with
     * {@link ebank.applet.BaseFunction#prepareCurrentPage() prepareCurrentPage()},
     * {@link ebank.applet.BaseFunction#layoutButtons() layoutButtons()},
     * {@link ebank.applet.BaseFunction#layoutPageComponents() layoutPageComponents()} and
     * {@link ebank.applet.BaseFunction#updateCalendars() updateCalendars()}, then repaints the applet.
     */
    public synchronized void relayout() {
        // Layout failures are only printed. The page then stays not ready, but the applet is still
        // repainted.
        try {

            // With no page shown yet, only the repaint below runs.
            if (currentPageIndex >= 0) {
                prepareCurrentPage();
                layoutButtons();
                layoutPageComponents();
                updateCalendars();
                currentPage.ready = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        context.mainApplet.clipReset = true;

        context.mainApplet.invalidate();
        context.mainApplet.repaint();
    }

    /**
     * Returns the localized text for the name within this function.
     *
     * @param name Name.
     * @return Localized text.
     */
    public String getResourceText(String name) {
        return getResourceText(functionName, name);
    }

    /**
     * Looks up a localized string under the page name, falling back to "common".
     *
     * @param pageName The resource prefix.
     * @param name     The name of the text to retrieve.
     * @return Localized string, or null if not found.
     */
    public String getResourceText(String pageName, String name) {
        // The function-specific key is tried first, then the "common" one. Example: "Login" with
        // "button.ok" tries "Login.button.ok", then "common.button.ok". When neither exists, the
        // miss is logged and null is returned.
        String result = null;
        try {
            result = resources.getString(pageName + "." + name);
        } catch (Exception ex1) {
            try {
                result = resources.getString("common." + name);
            } catch (Exception ex2) {
                Debug.error("Can't find resource: " + pageName + "." + name, ex2);
            }
        }
        return result;
    }

    /**
     * Return the Object for specified name.
     *
     * @param name The object's name.
     * @return Object.
     */
    public Object getResourceObject(String name) {
        return resources.getObject(name);
    }

    /**
     * Shows a dialog with the given text key and buttons.
     *
     * @param text    The message text key.
     * @param buttons The button ids.
     */
    public void showDialog(String text, String[] buttons) {
        // text is a resource key, looked up as "dialog." + text.
        showDialog(null, text, buttons);
    }

    /**
     * Shows a dialog with the given text key and buttons.
     *
     * @param title   Dialog box title.
     * @param text    The message text key.
     * @param buttons The button ids.
     */
    public void showDialog(String title, String text, String[] buttons) {
        showConfirmDialogWithText(null, title, text, buttons);
    }

    /**
     * Shows a legal statement dialog with the given literal text.
     *
     * @param title   Dialog box title.
     * @param text    The message text to display.
     * @param buttons The button ids.
     */
    public void showConfirmDialog(String title, String text, String[] buttons) {
        // text is shown as given, without a resource lookup.
        showLegalStatementDialog(null, title, text, buttons);
    }

    /**
     * Shows a dialog of width 400 with the "label" font.
     *
     * @param id      Dialog box id.
     * @param title   Dialog box title.
     * @param text    The message text key.
     * @param buttons The button ids.
     */
    public void showLabelDialog(String id, String title, String text, String[] buttons) {
        // Same dialog as showDialog, but up to 400 px wide instead of 300.
        showDialogWithOptions(id, title, text, buttons, this, true, 400, "label", 1);
    }

    /**
     * Shows a dialog handled by this function.
     *
     * @param id    Dialog ID.
     * @param title Dialog message title.
     * @param text  Dialog message text key.
     * @param lbl   Button ids.
     */
    public void showConfirmDialogWithText(String id, String title, String text, String[] lbl) {
        showDialog(id, title, text, lbl, this, true);
    }

    /**
     * Shows a dialog with the literal text in the "mifidlegalstatement" font.
     *
     * @param id      Dialog box id.
     * @param title   Dialog box title.
     * @param text    The message text to display.
     * @param buttons The button ids.
     */
    public void showLegalStatementDialog(String id, String title, String text, String[] buttons) {
        showDialogWithOptions(id, title, text, buttons, this, false, 400, "mifidlegalstatement", 0);
    }

    /**
     * Shows a {@link com.melsarel.ui.MessageBox dialog window} on the current page by calling
     * {@link ebank.applet.BaseFunction#showDialogWithOptions(java.lang.String,java.lang.String,java.lang.String,java.lang.String[],ebank.applet.BaseFunction,boolean,int,java.lang.String,int) showDialogWithOptions()}.
     *
     * @param id        This string identifies the dialog box.
     * @param arg       Title, not used by the message box.
     * @param labelArg  Label text or text key.
     * @param buttonArg Button ids.
     * @param handler   The function receiving the result.
     * @param hack      Whether labelArg is a resource key.
     */
    public synchronized void showDialog(String id, String arg, String labelArg, String[] buttonArg, BaseFunction handler, boolean hack) {
        showDialogWithOptions(id, arg, labelArg, buttonArg, handler, hack, 300, "label", 1);
    }

    /**
     * Shows a {@link com.melsarel.ui.MessageBox dialog window} on the current page and,
     * off the event thread, waits until it is closed.
     *
     * @param id        This string identifies the dialog box.
     * @param arg       Title, not used by the message box.
     * @param labelArg  Label text, or a text key optionally followed by literal text in parentheses.
     * @param buttonArg Button ids.
     * @param handler   The function receiving the result.
     * @param hack      Whether labelArg is a resource key.
     * @param maxWidth  Maximal width of the box.
     * @param labelFont Font name of the label.
     * @param alignment Label alignment.
     */
    public synchronized void showDialogWithOptions(String id, String arg, String labelArg, String[] buttonArg,
                                                   BaseFunction handler, boolean hack, int maxWidth, String labelFont, int alignment) {
        context.mainApplet.focusWindow();

        // dashed line images:
        Image buttonLine = context.pictureManager.getImage("confirm/button_line.gif");
        Image buttonLine2 = context.pictureManager.getImage("confirm/button_line.gif");
        Image buttonLineFocused = context.pictureManager.getImage("confirm/button_line_focused.gif");


        Image[] images = new Image[]{
                context.pictureManager.getImage("confirm/bf_sarok.gif"),
                context.pictureManager.getImage("confirm/tetej.gif"),
                context.pictureManager.getImage("confirm/jf_sarok.gif"),
                context.pictureManager.getImage("confirm/bal.gif"),
                context.pictureManager.getImage("confirm/jobb.gif"),
                context.pictureManager.getImage("confirm/bl_sarok.gif"),
                context.pictureManager.getImage("confirm/ajj.gif"),
                context.pictureManager.getImage("confirm/jl_sarok.gif"),
                context.pictureManager.getImage("confirm/gombresz_04.gif"),
                context.pictureManager.getImage("confirm/gombresz_02.gif"),
        };
        // Labels come from the handler's resources as "button." + id. The ids themselves become
        // the button names that DialogListener reports back.
        String[] labels = new String[buttonArg.length];
        for (int i = 0; i < buttonArg.length; i++) {
            labels[i] = getResourceText(handler.functionName, "button." + buttonArg[i]);
        }
        String dialogName;
        // With a resource key, "key(literal)" shows the text of "dialog.key" followed by the
        // literal. Example: "limit(500)" gives the text of "dialog.limit" followed by "500".
        // Tokens after the second are ignored.
        if (hack) {
            StringTokenizer dialogPrefix = new StringTokenizer(labelArg, "()");
            int tokenNum = dialogPrefix.countTokens(), N = 0;
            // The array is sized by countTokens, so the loop fills it exactly.
            String[] tokens = new String[tokenNum];

            // message box label
            try {
                while (dialogPrefix.hasMoreElements())
                    tokens[N++] = dialogPrefix.nextToken();
            } catch (NoSuchElementException ex) {
                Debug.error("NoSuchElementException occured: " + ex);
            }

            if (tokenNum > 1) {
                dialogName = getResourceText(handler.functionName, "dialog." + tokens[0]) + tokens[1];
            } else {
                dialogName = getResourceText(handler.functionName, "dialog." + labelArg);
            }
        } else {
            dialogName = labelArg;
        }

        // Holds the most recently shown dialog only.
        messageBox = new MessageBox(images, dialogName, labels, buttonArg,
                buttonLine, buttonLine2,
                (Color) resources.getObject("color.button.foreground"),
                buttonLineFocused);

        messageBox.setMaxWidth(maxWidth);
        // message box form:
        messageBox.setBackground(java.awt.Color.white);
        messageBox.setFont(context.mainApplet.font("button"));
        messageBox.setLabelFont(context.mainApplet.font(labelFont));
        messageBox.setButtonFont(context.mainApplet.font("button"));
        messageBox.setLabelAlignment(alignment);

        // A page must be showing, or this fails with a null page.
        BasePage paintingBasePage = getActivePage();
        paintingBasePage.ready = false;
        Debug.log("Component message: Dialog window handler function: "
                + handler.functionName);
        messageBox.setActionListener(new DialogListener(this, handler, id, paintingBasePage, messageBox));

        // The applet is enabled so that it can take focus, then disabled while the dialog is up.
        // DialogListener enables it again when a button is pressed.
        if (!context.mainApplet.enabledFlag) {
            context.mainApplet.setEnabled(true);
        }
        context.mainApplet.requestFocus();
        context.mainApplet.setEnabled(false);
        // Animation is stopped while the dialog is shown. DialogListener restarts it only when a
        // booking request is still running.
        context.mainApplet.animPanel.stop();
        // Index 0 puts the box above every other child of the page.
        paintingBasePage.add(messageBox, 0);
        // The box is painted off screen before getBoxHeight and getBoxWidth are read below. Keep
        // this order.
        messageBox.paint(paintingBasePage.createImage(600, 400).getGraphics());
        messageBox.paint(paintingBasePage.createImage(600, 400).getGraphics());

        int mbHeight = messageBox.getBoxHeight();
        // The box is centered, raised 80 px and kept at least 20 px from the top. Example: page
        // 600 and box 200 give 120, while a box of 500 gives 20.
        int mby = (paintingBasePage.getSize().height - mbHeight) / 2 - 80;
        if (mby < 20) {
            mby = 20;
        }
        messageBox.setBounds((paintingBasePage.getSize().width - messageBox.getBoxWidth()) / 2, mby,
                messageBox.getSize().width, messageBox.getSize().height);
        Debug.trace("paintingBasePage.getSize().width: " + paintingBasePage.getSize().width);
        Debug.trace("mb.getSize().width: " + messageBox.getSize().width);
        Debug.trace("mby: " + mby);
        Debug.trace("mb.getSize().width: " + messageBox.getSize().width);
        Debug.trace("mb.getSize().height: " + messageBox.getSize().height);
        relayout();

        messageBox.requestButtonFocus();

        // Off the event thread, the caller blocks until a dialog button is pressed, but only while
        // context.showingPopup is set. On the event thread the call returns at once, and the
        // result arrives through onMessageBoxResult.
        if (!EventQueue.isDispatchThread()) {
            // wait for dialog to close before returning
            synchronized (dialogLock) {
                try {
                    if (context.showingPopup) {
                        dialogLock.wait();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    public synchronized void showExtendedDialog(String id, String arg, MessageBoxExtendedConfig config, BaseFunction handler, boolean hack, String show, int x) {
        // Resizing is suspended while the box is shown. DialogListener resumes it.
        context.mainApplet.resizeWindow();
        context.mainApplet.pauseResize();
        MessageBoxExtended mb;
        mb = ExtendedDialogFactory.create(context, arg, config, handler, hack, show, x);
        BasePage paintingBasePage = getActivePage();
        paintingBasePage.ready = false;
        Debug.log("Component message: Dialog window handler function: "
                + handler.functionName);
        mb.setActionListener(new DialogListener(this, handler, id, paintingBasePage, mb));

        if (!context.mainApplet.enabledFlag) {
            context.mainApplet.setEnabled(true);
        }
        context.mainApplet.requestFocus();
        context.mainApplet.setEnabled(false);

        // The page and its parents up to "PagePanel" are enabled again after the applet was
        // disabled, so the box inside them can still be used.
        paintingBasePage.setEnabled(true);
        Container par = paintingBasePage.getParent();
        while (par != null) {
            par.setEnabled(true);
            if ("PagePanel".equals(par.getName())) {
                break;
            }
            par = par.getParent();
        }

        context.mainApplet.animPanel.stop();
        paintingBasePage.add(mb, 0);
        mb.paint(paintingBasePage.createImage(600, 400).getGraphics());
        mb.paint(paintingBasePage.createImage(600, 400).getGraphics());

        int boxHeight = mb.getBoxHeight(), pageHeight = paintingBasePage.getSize().height;
        int boxWidth = mb.getBoxWidth(), pageWidth = paintingBasePage.getSize().width;
        int mbWidth = mb.getSize().width, mbHeight = mb.getSize().height;
        int mby = Math.max(20, (pageHeight - boxHeight) / 2 - 80);
        int mbx = (pageWidth - boxWidth) / 2;

        mb.setBounds(mbx, mby, mbWidth, mbHeight);
        Debug.trace("paintingBasePage.getName(): " + paintingBasePage.getName());
        Debug.trace("paintingBasePage.getSize().width: " + pageWidth);
        Debug.trace("paintingBasePage.getSize().height: " + pageHeight);
        Debug.trace("mb.getSize().width: " + mbWidth);
        Debug.trace("mb.getSize().height: " + mbHeight);
        Debug.trace("mbx: " + mbx);
        Debug.trace("mby: " + mby);

        relayout();
        mb.requestInitialFocus();

        if (!EventQueue.isDispatchThread()) {
            // wait for dialog to close before returning
            synchronized (dialogLock) {
                try {
                    if (context.showingPopup) {
                        dialogLock.wait();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    public void showNoResultDialog() {
        String[] ok = {"ok"};
        showDialog("noresult", ok);
    }

    public void showPrintingErrorDialog() {
        String[] ok = {"ok"};
        showDialog("printingerror", ok);
    }

    public void showImportErrorDialog() {
        String[] ok = {"ok"};
        showDialog("importerror", ok);
    }

    /**
     * True only for the OK button of the "noresult" dialog.
     */
    public boolean isNoResultOk(String id, String button) {
        return id.equals("noresult") && button.equals("ok");
    }

    public void showLoseChangesDialog() {
        String[] lbl = {"yes", "no"};
        // Subclasses can change losechangesKey to show another text with the same dialog id.
        showConfirmDialogWithText("losechanges", null, losechangesKey, lbl);
    }

    public void showSaveTransactionsDialog() {
        showConfirmDialogWithText("savetransactions", null, "savetransactions", new String[]{"yes", "no"});
    }

    public void showCloseTransactionsDialog() {
        showConfirmDialogWithText("closetransactions", null, "closetransactions", new String[]{"yes", "no"});
    }

    public void showTimeoutDialog() {
        try {
            String[] lbl = {"ok"};
            // Integer division, so 300 gives 5 and 90 gives 1. Missing resources make the dialog
            // silently not appear.
            int wt = context.warningTime / 60;
            showDialog("timeout", "",
                    resources.getString("common.dialog.timeout.prefix")
                            + wt +
                            resources.getString("common.dialog.timeout.postfix"), lbl, this, false);
        } catch (Exception e) {
        }
    }

    /**
     * general use backend timeout error
     */
    public void showBackendTimeoutDialog() {
        String[] lbl = {"ok"};
        showDialog("backendtimeout", lbl);
    }

    public void showBackendStopDialog() {
        String[] lbl = {"ok"};
        showDialog("backendstop", lbl);
    }

    public void showWarningDialog() {
        String[] ok = {"ok"};
        showDialog("figy", ok);
    }

    public void showMailErrorDialog() {
        String[] ok = {"ok"};
        showDialog("mailerror", ok);
    }

    public void showDebitWarningDialog() {
        String[] button = {"okay"};
        showConfirmDialogWithText("showDebitWarning", null, "warningOnDelete", button);
    }

    /**
     * Empty event handler hook.
     */
    public void onButtonPressed(BasePage page, String id) {
    }

    /**
     * Empty event handler hook.
     */
    public void onTableRowSelected(BasePage page, ITable table, int index) {
    }

    /**
     * Empty event handler hook.
     */
    public void onTableChanged(BasePage page, ITable table, int row, int col, int fixed, int position) {
    }

    /**
     * Empty event handler hook.
     */
    public void onMultiChoiceSelected(BasePage page, IMultiChoice multiChoice, final int index) {
    }

    /**
     * Empty event handler hook.
     */
    public void onChoiceChanged(BasePage page, String id) {
    }

    /**
     * Empty event handler hook.
     */
    public void onPageAction(BasePage page, String id) {
    }

    /**
     * Empty event handler hook.
     */
    public void onCheckboxChanged(BasePage page, String id) {
    }

    /**
     * Empty event handler hook.
     */
    public void onMessageBoxResult(String dialogId, String buttonId) {
    }

    /**
     * An atomic test-and-set shared by all functions. It returns the previous value, so only the
     * caller that sees false may proceed.
     */
    static synchronized boolean swapDialogFlag(boolean val) {
        boolean ret = dialogShowing;
        dialogShowing = val;
        return ret;
    }

    /**
     * Notification from components. Actually, this will handle button click
     * events.
     *
     * @param e Clicked (and preferrably active) button.
     */
    public void actionPerformed(ActionEvent e) {
        // A click is handled only when no request is outstanding (or the request is "dummy") and
        // no other click is being processed.
        if (e.getSource() instanceof IBitmapButton && ((context.requestCount == context.completedCount) || context.requestName.equals("dummy")) && BaseFunction.swapDialogFlag(true) == false) {
            try {
            IBitmapButton button = (IBitmapButton) e.getSource();
            BasePage parent = (BasePage) button.getParent();
            // The click goes to the applet's current function, which may be a different instance
            // than this one.
            BaseFunction function = (BaseFunction) context.mainApplet.functions.get(context.mainApplet.currentFunction);
            Debug.log("Current function: " + context.mainApplet.currentFunction);
            Debug.log("functionName " + ((function == null) ? "null" : function.functionName));
            Debug.log("currentPage " + ((function == null) ? "null" : "" + function.currentPageIndex));

            if (function == null) {
                onButtonPressed(parent, button.getName());
            } else if ((BasePage) function.pages.elementAt(function.currentPageIndex) != parent) {
                Component[] components = ((BasePage) function.pages.elementAt(function.currentPageIndex)).getComponents();
                Rectangle button_bounds = button.getBounds();
                for (int i = 0; i < components.length; i++) {
                    if (components[i] instanceof IBitmapButton && ((IBitmapButton) components[i]).getBounds().intersects(button_bounds)) {
                        Debug.log("pressed button : " + button.getName());
                        Debug.log("activated button : " + ((IBitmapButton) components[i]).getName());
                        onButtonPressed((BasePage) function.pages.elementAt(function.currentPageIndex), ((IBitmapButton) components[i]).getName());
                        break;
                    }
                }
            } else {
                onButtonPressed(parent, button.getName());
            }
            } finally {
                // Clears the flag so the next click can be handled.
                BaseFunction.swapDialogFlag(false);
            }
        }

    }

    /**
     * Notification from components.
     *
     * @param event Table triggering event.
     */
    public void tableEventOccurred(TableEvent event) {
        // Every table event calls both hooks and then relays out the page.
        if (event.getSource() instanceof ITable) {
            onTableRowSelected(
                    (BasePage) ((ITable) event.getSource()).getParent(),
                    (ITable) event.getSource(),
                    event.getSelectedIndex());
            onTableChanged(
                    (BasePage) ((ITable) event.getSource()).getParent(),
                    (ITable) event.getSource(),
                    event.getRow(), event.getColumn(),
                    event.getFixed(), event.getPosition());
            relayout();
        }
    }

    /**
     * Notification from components.
     *
     * @param event Multichoice event triggering.
     */
    public void choiceMade(MultiChoiceEvent event) {
        if (event.getSource() instanceof IMultiChoice) {
            onMultiChoiceSelected(
                    (BasePage) ((IMultiChoice) event.getSource()).getParent(),
                    (IMultiChoice) event.getSource(),
                    event.getChoiceIndex());
            relayout();
        }
    }

    /**
     * Opens the help of the current page.
     */
    public void refreshCurrentPage() {
        ((BasePage) pages.elementAt(currentPageIndex)).openHelp();
    }

    /**
     * Check for fatal error.
     *
     * @return True if fatal error, false otherwise.
     */
    public boolean checkFatalError() {
        // A negative context.rc is treated as fatal.
        if (context.rc < 0) {
            showDialog("fatalError", new String[]{"ok"});
            return true;
        }
        return false;
    }

    /**
     * Check for email field. It validates the email address.
     *
     * @param field ITextField component to check.
     * @return Returns true if the e-mail is valid, false otherwise.
     */
    public boolean checkEmailField(ITextField field) {
        // minimal check: mandatory "@" and "."
        if (field.getValue().indexOf("@") < 0 || field.getValue().indexOf(".") < 0) {
            showDialog("emailerror", new String[]{"ok"});
            return false;
        }
        return true;
    }

    /**
     * Empty page-visibility functions
     */
    public void onPageShown(BasePage basePage) {
    }

    /**
     * Empty page-visibility functions
     */
    public void onPageHidden(BasePage basePage) {
    }

    /**
     * Check for needing secret key.
     *
     * @param req The request name.
     */
    boolean needsSecretKey(String req) {
        Debug.log("needSecretKey - enter");

        // Only requests listed in secretKeyFunctions can ever need a key.
        if (req == null || !secretKeyFunctions.contains(req)) {
            Debug.log("needSecretKey - exit - request NOT NEED authentication");
            return false;
        }

        // For function 058, a transaction marked sign or unsign needs a key when its transaction
        // id maps, through transactionFunctions, to a function enabled in enabledFunctions.
        if (functionId.equals("058")) {
            //Catalog tranzakcio tipusu aláírás esetén  azt is figyelnunk kell, hogy az aláíró funkcio
            //engedélyhez van-e kötve vagy sem
            SimpleNode[] trans = context.requestNode.getNodeArray("transactions");
            for (int i = 0; trans != null && i < trans.length; i++) {
                if (trans[i].getBoolean("sign") || trans[i].getBoolean("unsign")) {
                    String tf = (String) context.transactionFunctions.get(trans[i].getString("transactionId"));
                    Boolean need = (Boolean) context.enabledFunctions.get(tf);
                    Debug.log("needSecretKey - exit - Function: sign catalog -> transaction_id[" + trans[i].getString("transactionId") +
                            "] trans_function_id[" + tf +
                            "] NEED authentication: " + need);
                    if (need != null && need.booleanValue()) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            // For other functions, a key is needed when the function is enabled and either listed
            // in nonMstFunctions or has at least one transaction marked sign.
            Boolean need = (Boolean) context.enabledFunctions.get(functionId);
            Debug.trace("need: " + need);
            if (need != null && need.booleanValue()) {

                if (nonMstFunctions.containsKey(functionId)) //nem MST funkció
                {
                    Debug.log("needSecretKey - exit - not MST function: request NEED authentication");
                    return true;
                }

                SimpleNode[] trans = context.requestNode.getNodeArray("transactions");

                for (int i = 0; trans != null && i < trans.length; i++) {
                    if (trans[i].getBoolean("sign")) {
                        Debug.log("needSecretKey - exit - transaction has sign: request NEED authentication");
                        return true;
                    }
                }
                Debug.log("needSecretKey - exit - transaction has NOT sign: request NOT NEED authentication");
                return false;
            }
            Debug.log("needSecretKey - exit - request NOT NEED authentication");
            return false;
        }

    }

    /**
     * Performs the request; if a secret key is needed first, the request is stored
     * and the secret key page is shown.
     *
     * @param req Request name.
     */
    public void doRequest2(String req) {
        Debug.log("doRequest(" + req + ") prevReq(" + pendingRequest + ")");
        // The first call for such a request stores it and shows the last page. The next call,
        // whatever its name, finds pendingRequest set and performs the request.
        if (needsSecretKey(req) && pendingRequest == null) {
            Debug.log("Ask secret key");

            pendingRequest = req;
            showLastPage();
        } else {
            pendingRequest = null;
            // The applet is disabled and painted at once, so the disabled state is visible before
            // the request starts.
            if (context.mainApplet.enabledFlag) {
                context.mainApplet.setEnabled(false);
                context.mainApplet.paint(context.mainApplet.getGraphics()); // ensure disabled
            }
            if (!context.mainApplet.animPanel.isRunning()) {
                context.mainApplet.animPanel.start2();
            }

            context.doRequest(req, this);
        }
    }

    /**
     * Empty handler called when a request has been performed.
     *
     * @param name Request name.
     * @throws LeaveRequestPerformedException
     */
    public void onRequestPerformed(String name)
            throws LeaveRequestPerformedException {
    }

    /**
     * Checks valid IBAN number.
     *
     * @param number the string to validate.
     * @return true if the string is valid, false otherwise.
     */
    public boolean isValidIban(String number) {
        return IBAN.isValid(number);
    }

    /**
     * Checks a card number, dashes between the groups of digits allowed.
     *
     * @param number the string to validate.
     * @return true if the string is valid, false otherwise.
     */
    public boolean isValidCardNumber(String number) {
        String bPrefBflag = number;
        int pos;
        // Every dash is removed, including a trailing one.
        while ((pos = bPrefBflag.indexOf('-')) > -1) {
            if (pos == bPrefBflag.length() - 1) {
                bPrefBflag = bPrefBflag.substring(0, pos);
            } else {
                bPrefBflag = bPrefBflag.substring(0, pos) + bPrefBflag.substring(pos + 1);
            }
        }
        // Only 16- or 24-digit numbers are accepted.
        if (bPrefBflag.length() != 16 && bPrefBflag.length() != 24) {
            return false;
        }
        // The first eight digits carry their own check digit, and the full number carries another
        // one.
        return isValidCheckDigit(bPrefBflag.substring(0, 8)) && isValidCheckDigit(bPrefBflag);
    }

    /**
     * Checks the last digit as a mod 10 check digit with weights 9, 7, 3, 1.
     *
     * @param number The number whose last digit is the check digit.
     * @return True if the check digit matches, false otherwise.
     */
    public static boolean isValidCheckDigit(String number) {
        int pos, cd, field = 0;
        final int[] weights = {9, 7, 3, 1,};
        int sum = 0;
        // Weights 9, 7, 3, 1 repeat over every digit but the last. The input must be a non-empty
        // string of digits.
        for (pos = 0; pos < number.length() - 1; pos++) {
            sum += (number.charAt(pos) - '0') * weights[field];
            if (field++ == 3) {
                field = 0;
            }
        }
        // A digit character, so it can be compared with the last character. Example: "1234567"
        // sums to 144, so the check digit is (10 - 4) % 10 = 6 and "12345676" passes.
        cd = (((10 - sum % 10) % 10) + '0');
        if (cd == number.charAt(number.length() - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shifts the parsed date: 0 the previous day, 2 the first day of the month,
     * 3 the last day of the previous month, 5 the first day of the previous month.
     *
     * @param dateFormat The date format.
     * @param value      The date as a string; today if it cannot be parsed.
     * @param shift      The shift type.
     * @return The shifted date formatted.
     */
    public String shiftDate(IDateFormat dateFormat, String value, int shift) {
        // An unparseable value falls back to today.
        Date parsedDate = new Date();
        int[] mDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        try {
            parsedDate = dateFormat.parse(value);
        } catch (ParseException ex1) {
        }
        int day = parsedDate.getDate();
        int month = parsedDate.getMonth();
        int year = parsedDate.getYear();
        // Example: 1 January with shift 0 gives 31 December of the previous year.
        if (shift == 0) {
            day--;
            if (day < 1) {
                month--;
                if (month < 0) {
                    year--;
                    month += 12;
                }
                day = mDays[month];
                if (month == 1 && (year % 4 == 0)) {  // leap years: every 4 th. without those in 100 without those in 400 with
                    day = 29;
                    if (year % 100 == 0 && year % 400 != 0) {
                        day = 28;
                    }
                }
            }
        } else if (shift == 2) {
            day = 1;
        } else if (shift == 3) {
            month--;
            if (month < 0) {
                year--;
                month += 12;
            }
            day = mDays[month];
            if (month == 1 && (year % 4 == 0)) {
                day = 29;
                if (year % 100 == 0 && year % 400 != 0) {
                    day = 28;
                }
            }
        } else if (shift == 5) {
            // Example: 15 March with shift 5 gives 1 February. Shift values other than 0, 2, 3 and
            // 5 return the parsed date unchanged.
            month--;
            if (month < 0) {
                year--;
                month += 12;
            }
            day = 1;
        }
        // The same year base as getYear, so the year round-trips.
        return dateFormat.format(new Date(year, month, day));
    }

    public void importFromFile2(String impType) {
        importFromFile3(impType, null);
    }


    /**
     * Lets the user choose a file and sends its content with the import type
     * and file name in an importDocument request.
     *
     * @param impType  Import type parameter setting the importType.
     * @param fileType Optional subFunction of the request.
     */
    public void importFromFile3(String impType, String fileType) {
        // The FileDialog needs a Frame owner, taken from the first Frame among the applet's
        // ancestors.
        Component ptr = context.mainApplet.getParent();
        while (!(ptr instanceof Frame)) {
            ptr = ptr.getParent();
        }

        FileDialog fd = new FileDialog((Frame) ptr);

        fd.setMode(FileDialog.LOAD);
        fd.show();
        fd.setModal(true);
        // A cancelled dialog gives a null directory and file, so the path does not exist and the
        // "importFileNotExists" dialog is shown.
        String filePh = fd.getDirectory() + fd.getFile();

        try {
            File file = new File(filePh);
            if (!file.exists()) {
                showDialog("error", "importFileNotExists", new String[]{"ok"});
                Debug.warn("Import file not exists: " + filePh);
                return;
            } else if (file.length() > context.errorCount * 1024) {
                showDialog("error", "largeImportFile", new String[]{"ok"});
                Debug.warn("Too large import file: " + filePh);
                return;
            }

            File toOpen = new File(filePh);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePh));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int b;
            byte[] dataToSend;

            while ((b = bis.read()) != -1) {
                baos.write(b);
            }
            bis.close();

            // if the imported data is an utf8 encoding of the iso-8859-2
            // we make a conversion
            dataToSend = baos.toByteArray();
            if (impType.equalsIgnoreCase("TXT") || impType.equalsIgnoreCase("CSV") ||
                    impType.equalsIgnoreCase("BT")) {
                for (int i = 0; i < dataToSend.length; i++) {
                    if (dataToSend[i] == 195 || dataToSend[i] == -61) {
                        Debug.log("UTF8 import file detected");
                        String s = new String(dataToSend, "utf-8");
                        dataToSend = s.getBytes("iso8859-2");
                        break;
                    }
                }
            }

            Debug.log("Read data from import file (" + filePh + ")");
            Debug.log("Read length of data from file:" + (dataToSend == null ? "0" : "") + dataToSend.length);
            Debug.log("Read data from file:" + (dataToSend == null ? "EMPTY" : "") + new String(dataToSend));
            baos.close();
            // The request carries the file content, the import type and the file path. subFunction
            // is set only when a file type is given.
            context.requestNode.set("data", dataToSend);
            context.requestNode.set("importType", impType);
            context.requestNode.set("fileName", filePh);
            if (fileType != null) {
                context.requestNode.set("subFunction", fileType);
            }
            doRequest2("importDocument");
        } catch (Exception e) {
            showDialog("error", "importerror", new String[]{"ok"});
            Debug.log("Error in BaseFunction->importFromFile() method: ", e);
        }
    }

    void exportToFile() {
        // The save dialog and the file write run on a separate thread.
        new Thread("ExportThread") {
            boolean skipHeader = false; // skip 12 byte header

            @Override
            public void run() {
                Component ptr = context.mainApplet.getParent();
                while (!(ptr instanceof Frame)) ptr = ptr.getParent();

                try {
                    FileDialog fd = new FileDialog((Frame) ptr);

                    fd.setMode(FileDialog.SAVE);
                    fd.setFile(context.response.getString("fileName"));

                    fd.show();
                    fd.setModal(true);

                    // A cancelled dialog writes nothing.
                    if (fd.getDirectory() == null || fd.getFile() == null) {
                        return;
                    }

                    FileOutputStream fos = new FileOutputStream(fd.getDirectory() + fd.getFile());
                    try {
                        byte[] data = (byte[]) context.response.get("exportedData");
                        if (skipHeader) {
                            fos.write(data, 12, data.length - 12);
                        } else {
                            fos.write(data);
                        }
                    } finally {
                        fos.close();
                    }
                } catch (Exception e) {
                    String[] lb = {"ok"};
                    showDialog("error", "exporterror", lb);
                    Debug.log("Error in exportToFile() method: ", e);
                }
            }
        }.start();
    }

    /**
     * Literal, non-regex replacement from left to right. Example: ("a-b-c", "-", "--") gives
     * "a--b--c". The pattern must be non-empty, because an empty one never advances rest.
     */
    public String replaceAll2(String text, String pattern, String replacement) {
        String result = "";
        String rest = text;
        while (true) {
            final int bfrIndex = rest.indexOf(pattern);
            if (bfrIndex == -1) {
                return result + rest;
            }
            result = result + rest.substring(0, bfrIndex) + replacement;
            rest = rest.substring(bfrIndex + pattern.length());
        }
    }

    // Azonosito formazasa
    private static final String[] accountFields = {"branch", "customerId", "suffix", "currency", "accountName",};
    /**
     * Delimiter used for each part, in the order of accountFields. The third, "- ", lets the
     * suffix end at a dash or a space.
     */
    protected static final String[] accountSeparators = {"-", "-", "- ", " ", " "};

    /**
     * Splits the account number and sets its parts into the node.
     *
     * @param node      The SimpleNode object to place the account number into.
     * @param accountNo The account number string.
     */
    public void setFormattedAccountNumber(SimpleNode node, String accountNo) {
        setFormattedAccountNumber(node, accountNo, false);
    }

    public void setFormattedAccountNumber(SimpleNode node, String accountNo, boolean sumAcc) {
        setAccountNumberParts(node, accountNo, accountSeparators, accountFields, sumAcc);
    }

    /**
     * Splits account number by the builtin account separators. It calls
     * {@link ebank.applet.BaseFunction#splitAccountNumber(java.lang.String,java.lang.String[],boolean) splitAccountNumber()}.
     *
     * @param number Account number as an identifier string.
     * @param flag   Stop after three parts.
     * @return Account number parts.
     */
    public String[] splitAccountNumber(String number, boolean flag) {
        return splitAccountNumber(number, BaseFunction.accountSeparators, flag);
    }

    /**
     * Splits account number into parts, using the next separator for each part.
     *
     * @param value      Account number as an identifier string.
     * @param separators Hyphens, spaces as a string array.
     * @param flag       Stop after three parts.
     * @return Account number parts.
     */
    public String[] splitAccountNumber(String value, String[] separators, boolean flag) {
        // Each part is read with its own delimiter set. Example: "1111-2222-3333 EUR Main" gives
        // 1111, 2222, 3333, EUR and Main. At most five parts are read, or three when flag is set.
        StringTokenizer st = new StringTokenizer(value, "- ");
        int N = 0;
        Vector fields = new Vector();
        while (st.hasMoreTokens()) {
            fields.addElement(st.nextToken(separators[N]));
            if (++N > 4 || flag && N > 2) {
                break;
            }
        }
        String[] s = new String[fields.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = (String) fields.elementAt(i);
        }
        return s;
    }


    /**
     * Splits account number into parts by the separators and sets them into the node
     * under the given field paths.
     *
     * @param acc        The node to fill.
     * @param value      Account number as an identifier string.
     * @param separators Hyphens, spaces as a string array.
     * @param fields     Field paths of the parts.
     * @param sumAcc     Stop after three parts.
     */
    public void setAccountNumberParts(SimpleNode acc, String value, String[] separators, String[] fields, boolean sumAcc) {
        // Same splitting as splitAccountNumber, but each part goes to its field path. A failing
        // part is logged and the rest are still set.
        StringTokenizer st = new StringTokenizer(value, "- ");
        int N = 0;
        while (st.hasMoreTokens()) {
            String fieldValue = st.nextToken(separators[N]);
            try {
                acc.setPath(fields[N], fieldValue);
            } catch (Exception ex) {
                Debug.log("setFormattedAccountNumberDef error: ", ex);
            }
            if (++N > 4 || sumAcc && N > 2) {
                break;
            }
        }
    }

    public String formatAccountNumber(SimpleNode acc) {
        return formatAccountNumber(acc, BaseFunction.accountFields[0],
                BaseFunction.accountFields[1],
                BaseFunction.accountFields[2],
                BaseFunction.accountFields[3],
                BaseFunction.accountFields[4]);
    }

    public String formatAccountNumber(SimpleNode node, String f1, String f2, String f3, String f4, String f5) {
        return formatAccountNumber(
                // mandatory entries
                node.getStringPath(f1),
                node.getStringPath(f2),
                node.getStringPath(f3),
                node.getStringPath(f4),

                // optional entry: accountName
                node.getStringPath(f5)
        );
    }

    /**
     * Formats specified account parameters into user readable account number;
     * the account name is left out when it is null.
     *
     * @param branchCode  Branch codes contents.
     * @param customerId  ID of currently customer.
     * @param suffix      Account number suffix contents.
     * @param currency    Account currency.
     * @param accountName Name of account.
     * @return Concatenated string with spaces and dashes between the fields.
     */
    public String formatAccountNumber(String branchCode, String customerId, String suffix,
                                      String currency, String accountName) {
        // Example: "1111-2222-3333 EUR Main". A null account name is left out, while other null
        // parts appear as "null".
        return branchCode + '-' + customerId + '-' + suffix + ' ' + currency
                + (accountName == null ? "" : ' ' + accountName);
    }

    /**
     * Giro paraméterek formázása
     */
    public String formatGiroNumber(SimpleNode acc) {
        if (acc == null) {
            return "";
        }
        return formatGiroNumber(
                acc.getString("giro1"),
                acc.getString("giro2"),
                acc.getString("giro3")
        );
    }

    /**
     * Formats the beneficiary giro number of the node with
     * {@link ebank.applet.BaseFunction#formatGiroNumber(java.lang.String,java.lang.String,java.lang.String) formatGiroNumber()}.
     *
     * @param acc Account contents in SimpleNode.
     * @return Account contents as a string
     */
    public String formatBeneficiaryGiroNumber(SimpleNode acc) {
        return formatGiroNumber(
                acc.getString("beneficiaryGiro1"),
                acc.getString("beneficiaryGiro2"),
                acc.getString("beneficiaryGiro3")
        );
    }

    /**
     * Formats the giro number parts; giro3 is left out when it is null or empty.
     *
     * @param giro1 Account sequence number contents.
     * @param giro2 Account sequence number contents.
     * @param giro3 Account sequence number contents.
     */
    public String formatGiroNumber(String giro1, String giro2, String giro3) {
        // Example: ("1111", "2222", "3333") gives "1111-2222-3333", and a null or empty third part
        // gives "1111-2222".
        return giro1 + '-' + giro2 + ((giro3 == null || giro3.length() == 0) ? "" : "-" + giro3);
    }

    /**
     * Sets the formatted account number and the joined account number into each
     * node found under nodeName.
     */
    public void formatAccountsInNode(SimpleNode node, String nodeName, String targetField, String f1, String f2, String f3, String f4, String f5) {
        String[] bList = node.getStringPathArray(f1);
        String[] cList = node.getStringPathArray(f2);
        String[] sList = node.getStringPathArray(f3);
        String[] mList = node.getStringPathArray(f4);
        String[] aList = node.getStringPathArray(f5);
        // The lists are read in parallel, indexed by the branch list, so each of the other lists
        // must be at least as long.
        String[] addList = new String[bList == null ? 0 : bList.length];
        String[] sumAccList = new String[bList == null ? 0 : bList.length];
        for (int i = 0; i < addList.length; i++) {
            addList[i] = formatAccountNumber(bList[i], cList[i], sList[i], mList[i],
                    aList == null ? "" : (aList[i] == null ? "" : aList[i]));
            // The parts are joined without separators: "111122223333".
            sumAccList[i] = bList[i] + cList[i] + sList[i];
        }

        // The i-th node under nodeName receives the i-th values, so both lists must line up.
        SimpleNode[] trans = node.getNodePathArray(nodeName);
        for (int i = 0; trans != null && i < trans.length; i++) {
            trans[i].set(targetField, addList[i]);
            trans[i].set("accountNumber", sumAccList[i]);
        }

    }

    public void formatAccounts(SimpleNode node) {
        formatAccountsInNode(node, "accounts", "formated", "accounts.branch", "accounts.customerId", "accounts.suffix", "accounts.currency", "accounts.accountName");
    }

    public void formatAccountField(SimpleNode node) {
        node.set("formated", formatAccountNumber(
                node.getString("branch"),
                node.getString("customerId"),
                node.getString("suffix"),
                node.getString("currency"),
                node.getString("accountName")));
    }

    /**
     * Kartyaszam csoportositasa.
     */
    public String formatCardNumber(String number) {
        // Needs at least 12 characters. Example: "1234567812345678" gives "1234 5678 1234 5678",
        // and a 24-digit number ends with a 12-digit group.
        String s1 = number.substring(0, 4);
        String s2 = number.substring(4, 8);
        String s3 = number.substring(8, 12);
        String s4 = number.substring(12);
        return s1 + " " + s2 + " " + s3 + " " + s4;
    }

    public void fillChoice(DictionaryKey key, IChoice field, int codeIdx, int nameIdx) {
        fillChoice(key, field, codeIdx, nameIdx, true);
    }

    public void fillChoice(DictionaryKey key, IChoice field, int codeIdx, int nameIdx, boolean addEmpty) {
        fillChoice(key, field, codeIdx, nameIdx, null, 0, addEmpty);
    }

    public void fillChoice(DictionaryKey key, IChoice field, int codeIdx, int nameIdx, String filter, int filterIdx) {
        fillChoice(key, field, codeIdx, nameIdx, filter, filterIdx, true);
    }

    public void fillChoice(DictionaryKey key, IChoice field, int codeIdx, int nameIdx, String filter, int filterIdx, boolean addEmpty) {
        fillChoice(key, field, codeIdx, nameIdx, filter, filterIdx, addEmpty, false, true);
    }

    public void fillChoice(DictionaryKey key, IChoice field, int codeIdx, int nameIdx, String[] filter, int filterIdx, boolean addEmpty, boolean reverse) {
        fillChoice(key, field, codeIdx, nameIdx, filter, filterIdx, addEmpty, reverse, true);
    }

    public void fillChoice(DictionaryKey key, IChoice field, int codeIdx, int nameIdx, String filter, int filterIdx, boolean addEmpty, boolean reverse, boolean clearChoices) {
        fillChoice(key, field, codeIdx, nameIdx, new String[]{filter}, filterIdx, addEmpty, reverse, clearChoices);
    }

    public void fillChoice(DictionaryKey key, IChoice field, int codeIdx, int nameIdx, String[] filter, int filterIdx,
                           boolean addEmpty, boolean reverse, boolean needClear) {

        // With needClear false, new items are appended to the existing ones.
        if (needClear) {
            field.clear();
        }
        String[][] comboList = context.getDictionaryCache().getValues(key);
        // An unknown dictionary leaves the choice untouched, apart from the optional clear above.
        if (comboList == null) {
            return;
        }

        Vector hash = new Vector();

        // Null filter values are dropped. When none remain, every row matches.
        for (int i = 0; i < filter.length; i++) // non-null filter items to hash
            if (filter[i] != null) {
                hash.addElement(filter[i]);
            }

        for (int i = 0; i < comboList.length; i++) {
            boolean go = false;
            if (hash.isEmpty() ||
                    hash.contains(comboList[i][filterIdx])) {
                go = true;
            }
            // reverse keeps the rows that do not match, so with no filter at all it adds nothing.
            if (reverse) {
                go = !go;
            }
            if (go) {
                field.addItem(comboList[i][nameIdx], comboList[i][codeIdx], addEmpty);
            }

        }
    }

    public String[] findDictionaryRow(DictionaryKey dk, String name, int index) {
        String[][] lst = context.getDictionaryCache().getValues(dk);
        for (int i = 0; lst != null && i < lst.length; i++) {
            String[] row = lst[i];
            // Returns the first row whose column index equals name.
            if (row[index].equals(name)) {
                return row;
            }
        }
        return null;
    }

    public String findDictionaryValue(DictionaryKey dk, String name, int index, int rt) {
        String[] row = findDictionaryRow(dk, name, index);
        // Falls back to the searched name when no row matches.
        return row == null ? name : row[rt];
    }

    public String[] findDictionaryRowIgnoreCase(DictionaryKey dk, String name, int index) {
        String[][] lst = context.getDictionaryCache().getValues(dk);
        for (int i = 0; lst != null && i < lst.length; i++) {
            String[] row = lst[i];
            if (row[index].equalsIgnoreCase(name)) {
                return row;
            }
        }
        return null;
    }

    public void printDocument() {
        String docId = context.response.getString("documentId");
        openPrintUrl("documentId=" + docId);
    }

    /**
     * Print URL opening in browser
     */
    public void openPrintUrl(String params) {
        if (context.demoMode) {
            showDialog("demoprint", new String[]{"ok"});
            return;
        }
        String location = context.mainApplet.printerUrl.toString() + "?" + params;
        // The operation token is only appended when one is set.
        if (context.operationToken != null) {
            location += "&optoken=" + context.operationToken;
        }
        // the operation token is left out of the log
        Debug.warn("Opening print URL: " + context.mainApplet.printerUrl.toString() + "?" + params);
        try {
            context.mainApplet.openBrowser(location);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void markChangedFields(SimpleNode node, SimpleNode prevDetails) {
        Enumeration keys = node.getNodeMap().keys();
        String key;
        // Keys come from node only. A key present only in prevDetails gets no "Changed" flag.
        while (keys.hasMoreElements()) {
            try {
                key = (String) keys.nextElement();
            } catch (NoSuchElementException ex) {
                return;
            }
            String value = node.getString(key);
            String prevValue = prevDetails.getString(key);
            // Two nulls count as equal.
            boolean result = (value == null && prevValue == null) ||
                    (value != null && prevValue != null && value.equals(prevValue));
            node.setBoolean(key + "Changed", !result);
        }
    }

    protected boolean isPageDisabled() {
        return false;
    }

    public String getSubtitle(SimpleNode response) {
        String result = null;
        // booked takes precedence over signed, and signed over stored. Anything else shows the
        // stored subtitle.
        if (response.getBoolean("booked")) {
            result = resources.getString("common.lb.subtitle.booked");
        } else if (response.getBoolean("signed")) {
            result = resources.getString("common.lb.subtitle.signed");
        } else if (response.getBoolean("stored")) {
            result = resources.getString("common.lb.subtitle.stored");
        } else {
            result = resources.getString("common.lb.subtitle.stored");
        }
        return result;
    }

    public int getState() {
        return state;
    }

    public boolean isStateNew() {
        return state == 0;
    }

    public boolean isStateSigned() {
        return state == 1;
    }

    public boolean isStateBooked() {
        return state == 3;
    }

    public boolean isStateStored() {
        return state == 2;
    }

    /**
     * Function name, id, state and page position.
     */
    @Override
    public String toString() {
        // Example: a new function on page 2 of 5 prints "name(id) 0 > 2/5".
        return functionName + "(" + functionId + ") " + state + " > " + currentPageIndex + "/" + pages.size();
    }

    public void generatePrintDocument() {
        doRequest2("generatePrintDocument");
    }

    public void refreshFunction() {
        Debug.log("Component message: REFRESH function");
        // The first page is shown before the fonts are refreshed and the state is reset.
        showFirstPage();
        resetFonts();
    }

    public void resetFunction() {
        Debug.log("Component message: RESET function");
        resetFonts();
    }

    // date and time formats, loaded on first use
    IDateFormat dateFormat = null;
    IDateFormat timeFormat = null;

    public String getBackendTimestamp(SimpleNode response, String node) {
        if (dateFormat == null) {
            dateFormat = (IDateFormat) resources.getObject("format.date");
        }
        if (timeFormat == null) {
            timeFormat = (IDateFormat) resources.getObject("format.time");
        }
        try {
            Date d = response.getDate(node);
            // Produces "date - time". Any failure, including a missing date, gives "-".
            return dateFormat.format(d) + " - " + timeFormat.format(d);
        } catch (Exception ex) {
            Debug.log("No backend timestamp", ex);
            return "-";
        }
    }

    public String getBackendTimestampPath(SimpleNode response, String node) {
        if (dateFormat == null) {
            dateFormat = (IDateFormat) resources.getObject("format.date");
        }
        if (timeFormat == null) {
            timeFormat = (IDateFormat) resources.getObject("format.time");
        }
        try {
            Date d = response.getDatePath(node);
            return dateFormat.format(d) + " - " + timeFormat.format(d);
        } catch (Exception ex) {
            Debug.log("No backend timestamp", ex);
            return "-";
        }
    }

    public String getBackendTimestamp(SimpleNode response) {
        return getBackendTimestamp(response, "backendTimestamp");
    }

    public String getStringOrDash(SimpleNode node, String key) {
        return (node == null || node.isEmpty(key)) ? "-" : node.getString(key);
    }

    public String getBackendId(SimpleNode response) {
        return getStringOrDash(response, "backendId");
    }

    /**
     * Separate backend timestamp fields
     */
    public String[] getBackendTimestampParts(SimpleNode response) {
        if (dateFormat == null) {
            dateFormat = (IDateFormat) resources.getObject("format.date");
        }
        if (timeFormat == null) {
            timeFormat = (IDateFormat) resources.getObject("format.time");
        }
        try {
            Date d = response.getDate("backendTimestamp");
            return new String[]{dateFormat.format(d), timeFormat.format(d)};
        } catch (Exception ex) {
            Debug.log("No backend timestamp", ex);
            return new String[]{"-", "-"};
        }
    }

    /*
     * Retuns the field value or '-' if empty
     */
    public String getStringOrDash2(SimpleNode node, String key) {
        return (node == null || node.isEmpty(key)) ? "-" : node.getString(key);
    }

    public String getTransactionTimestamp(SimpleNode response, String key) {
        if (dateFormat == null) {
            dateFormat = (IDateFormat) resources.getObject("format.date");
        }
        if (timeFormat == null) {
            timeFormat = (IDateFormat) resources.getObject("format.time");
        }
        SimpleNode[] trans = response.getNodeArray("transactions");
        // The response must contain a transactions array. The first transaction with a
        // transactionResponse that formats wins, and failures move on to the next one.
        for (int i = 0; i < trans.length; i++) {
            if (trans[i].getNode("transactionResponse") != null) {
                try {
                    Date d = trans[i].getNode("transactionResponse").getDate(key);
                    return dateFormat.format(d) + " - " + timeFormat.format(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "-";
    }

    public String getTransactionTimestamp(SimpleNode response) {
        return getTransactionTimestamp(response, "backendTimestamp");
    }

    /*
     * Returns the first non-empty value of the key in the transaction responses, or '-'
     */
    public String getTransactionResponseString(SimpleNode response, String key) {
        SimpleNode[] trans = response.getNodeArray("transactions");
        // The response must contain a transactions array.
        for (int i = 0; i < trans.length; i++) {
            if (trans[i].getNode("transactionResponse") != null && !trans[i].getNode("transactionResponse").isEmpty(key)) {
                return trans[i].getNode("transactionResponse").getString(key);
            }
        }
        return "-";
    }

    /*
     * Returns the first backend id in the transaction responses, or '-'
     */
    public String getTransactionBackendId(SimpleNode response) {
        return getTransactionResponseString(response, "backendId");
    }

    /*
     * Returns the first non-empty value of the key in the transaction responses, or '-'
     */
    public String getTransactionResponseString2(SimpleNode response, String key) {
        SimpleNode[] trans = response.getNodeArray("transactions");
        for (int i = 0; i < trans.length; i++) {
            if (trans[i].getNode("transactionResponse") != null && !trans[i].getNode("transactionResponse").isEmpty(key)) {
                return trans[i].getNode("transactionResponse").getString(key);
            }
        }
        return "-";
    }

    /**
     * Sets the timestamp and transaction id labels from the booked transaction,
     * the response node or the node itself.
     */
    public void fillStatusLabels(SimpleNode response, ILabel timestamp, ILabel trxId) {
        fillStatusLabels(response, timestamp, trxId, null);
    }

    public void fillStatusLabels(SimpleNode response, ILabel timestamp, ILabel trxId, String trxIdField) {
        if (dateFormat == null) {
            dateFormat = (IDateFormat) resources.getObject("format.date");
        }
        if (timeFormat == null) {
            timeFormat = (IDateFormat) resources.getObject("format.time");
        }
        // Both labels show "-" until a value is found.
        timestamp.setText("-");
        trxId.setText("-");
        SimpleNode[] nlist = response.getNodeArray("transactions");
        for (int i = 0; nlist != null && i < nlist.length; i++) {
            // The first booked transaction wins. Otherwise the "response" child is used, or the
            // node itself.
            if (nlist[i].getBoolean("booked")) {
                timestamp.setText(formatClavisTime(nlist[i].getNode("transactionResponse")));
                trxId.setText(formatClavisId(nlist[i].getNode("transactionResponse"), trxIdField));
                return;
            }
        }
        if (response.getNode("response") != null) {
            timestamp.setText(formatClavisTime(response.getNode("response")));
            trxId.setText(formatClavisId(response.getNode("response"), trxIdField));
        } else {
            timestamp.setText(formatClavisTime(response));
            trxId.setText(formatClavisId(response, trxIdField));
        }
    }

    /**
     * Formats the date valasz_datuma and the time valasz_ideje (HHmm) of a node.
     */
    protected String formatClavisTime(SimpleNode resp) {
        try {
            // valasz_ideje is read as HHmm. Example: "0930" gives "date - 09:30", and fewer than
            // four characters give the date followed by " - ".
            Date d = resp.getDate("valasz_datuma");
            String a = ((IDateFormat) resources.getObject("format.date")).format(d) + " - ";
            if (!resp.isEmpty("valasz_ideje")) {
                String time = resp.getString("valasz_ideje");
                if (time.length() > 3) {
                    a += time.substring(0, 2) + ":" + time.substring(2, 4);
                }
            }
            return a;
        } catch (Exception e) {
            Debug.log("ClavisTime:", e);
            return "-";
        }
    }

    /**
     * Gets clavis ID
     */
    public String formatClavisId(SimpleNode resp, String trxIdField) {
        try {
            // Reads the field from the "records" child, "azonosito" unless another field name is
            // given. A missing or empty value gives "-".
            return (resp.getNode("records") == null || resp.getNode("records").isEmpty((trxIdField == null ? "azonosito" : trxIdField))) ?
                    "-" : resp.getNode("records").getString((trxIdField == null ? "azonosito" : trxIdField));
        } catch (Exception e) {
            Debug.log("ClavisId:", e);
            return "-";
        }
    }

    /*
       Display before exit
    */
    public void showAskExitDialog() {
        showConfirmDialogWithText("askExit", null, "askExit", new String[]{"yes", "no"});
    }

    public static String orDash(String value) {
        return value == null || "".equals(value) ? "-" : value;
    }

    public static void setDashIfEmpty(ILabel field) {
        if (field.getText() == null || "".equals(field.getText())) {
            field.setText("-");
        }
    }

    public ResourceBundle getResources() {
        return resources;
    }

    public Context getContext() {
        return context;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void resetPageState() {
        if (currentPage != null) {
            currentPage.loseChoiceFocus();
        }
    }

    public void removeTechnicalPages() {
        Object firstPageElement;
        // After a removal the index is stepped back, so the element that moved into place is
        // checked as well.
        for (int i = 0; i < pages.size(); i++) {
            firstPageElement = pages.elementAt(i);
            if (firstPageElement instanceof SecretKeyPage ||
                    firstPageElement instanceof ErrorPage) {
                Debug.log("Technical page " + ((BasePage) firstPageElement).getName() + " removed.");
                pages.removeElementAt(i);
                i--;
            }
        }
    }


    public void clearPages() {
        pages.removeAllElements();
    }

    public void removePagesFrom(int pageIndex) {
        if (pageIndex == 0) {
            clearPages();
        } else {
            int size = pages.size();
            // Removes at pageIndex once for each page from there on. Example: size 5 from index 2
            // removes 3 pages.
            for (int i = pageIndex; i < size; i++) {
                pages.removeElementAt(pageIndex);
            }
        }
    }

    /**
     * Empty hook for the start of a request.
     */
    public void onRequestStart(String request) {
    }

    /**
     * Fills the request node with the stored pending transaction lists and performs the request.
     */
    public void doRequestWithStoredData(String requestParam) {
        // The request is rebuilt from scratch with only the three stored lists.
        context.requestNode.clear();
        context.requestNode.set("store", (String[]) context.mainApplet.storeQuestions.get("store"));
        context.requestNode.set("delete", (String[]) context.mainApplet.storeQuestions.get("delete"));
        context.requestNode.set("close", (String[]) context.mainApplet.storeQuestions.get("close"));
        doRequest2(requestParam);
    }

    public void autoProcessPendingTransactions() {
        context.mainApplet.storeTransactionAnswer = true;
        // The "CLOSE" list moves to the "close" key that doRequestWithStoredData sends.
        String[] trxList = (String[]) context.mainApplet.storeQuestions.remove("CLOSE");
        context.mainApplet.storeQuestions.put("close",trxList);
        doRequestWithStoredData("autoProcessPendingTransactions");
    }

    public void processPendingTransactions() {
        context.mainApplet.storeTransactionAnswer = true;
        // The "SAVE" list moves to the "delete" key that doRequestWithStoredData sends.
        String[] trxList = (String[]) context.mainApplet.storeQuestions.remove("SAVE");
        context.mainApplet.storeQuestions.put("delete",trxList);
        doRequestWithStoredData("processPendingTransactions");
    }

    public int findPageIndex(String pageName, int startIndex) {
        // Returns 0 when nothing is found, just as for a match at index 0.
        if (pages != null && pageName != null && startIndex < pages.size()) {
            for (int i = startIndex; i < pages.size(); i++) {
                if (pageName.equals(((BasePage) pages.elementAt(i)).getName())) {
                    return i;
                }
            }
        }
        return 0;
    }
}
