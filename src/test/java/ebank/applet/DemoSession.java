package ebank.applet;

import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.IBitmapButton;
import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ILabel;
import com.melsarel.ui.IList;
import com.melsarel.ui.IMenu;
import com.melsarel.ui.IMenuItem;
import com.melsarel.ui.IMessageBox;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.Link;
import com.melsarel.ui.SettingsPanel;
import com.melsarel.ui.TableEvent;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.imageio.ImageIO;

/**
 * Drives the demo-mode program the way a user does: starts it through {@link MainApplet#main},
 * presses buttons and menu items with mouse events, types with key events, and waits until the
 * requests are answered.
 */
public class DemoSession {
    public final MainApplet applet;
    public final Frame frame;

    private DemoSession(MainApplet applet) {
        this.applet = applet;
        this.frame = frameOf(applet);
    }

    /** Starts the program as `main DEMO WebStart language` does and waits for the login page. */
    public static DemoSession start(String language) throws Exception {
        System.setProperty("CIBDONOTREDIRECTLOG", "TRUE");
        // The AWT file dialog, not the desktop's, so that answerFileDialog finds the same one everywhere.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        List before = Arrays.asList(Frame.getFrames());
        MainApplet.main(new String[]{"DEMO", "WebStart", language});
        DemoSession s = new DemoSession(waitForNewApplet(before));
        s.waitFor("Login");
        s.moveMouseUntilLoginPage();
        return s;
    }

    /** The first Login page gathers key entropy from mouse moves: move over it until the login page shows. */
    public void moveMouseUntilLoginPage() throws Exception {
        for (int i = 0; i < 400 && "KeyGen".equals(onEdt(() -> page().getName())); i++) {
            int n = i;
            onEdt(() -> {
                BasePage p = page();
                p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 20 + n * 7 % 300, 30 + n * 13 % 200, 0, false));
                return null;
            });
            Thread.sleep(5);
        }
        waitFor("Login");
    }

    /** The MainApplet in a frame opened after the given frames were listed (main, a new window). */
    public static MainApplet waitForNewApplet(List before) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Frame f : Frame.getFrames()) {
                if (!before.contains(f) && f.isShowing() && f.getComponentCount() > 0 && f.getComponent(0) instanceof MainApplet) {
                    return (MainApplet) f.getComponent(0);
                }
            }
        }
        throw new AssertionError("no program window opened");
    }

    public static DemoSession attach(MainApplet applet) throws Exception {
        DemoSession s = new DemoSession(applet);
        s.idle();
        return s;
    }

    private static Frame frameOf(Component c) {
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }
        return (Frame) c;
    }

    /**
     * Presses the login button ("enter") on the prefilled demo login page, again on the OTP step
     * (prefilled 123456), picks the customer row in CapSelect and answers the notices that follow
     * with "later"/ok, until the start page (BaseView) shows.
     */
    public DemoSession login() throws Exception {
        return login(0);
    }

    public DemoSession login(int customerRow) throws Exception {
        press("enter");
        press("enter");
        if ("CapSelect".equals(current())) {
            selectRow("caps", customerRow);
            press("select");
        }
        // Notices after the customer choice (e.g. the token registration offer): "later" / ok.
        for (int i = 0; i < 10 && dialog() != null && !"BaseView".equals(current()); i++) {
            for (String later : new String[]{"toappfuncCanc", "toedefuncCanc", "ok"}) {
                if (onEdt(() -> search(dialog(), later)) != null) {
                    press(later);
                    break;
                }
            }
        }
        waitFor("BaseView");
        return this;
    }

    // ---------------------------------------------------------------- state

    public Context context() {
        return applet.context;
    }

    /** Name of the current function (MainApplet.currentFunction). */
    public String current() throws Exception {
        return onEdt(() -> applet.currentFunction);
    }

    public BaseFunction function() throws Exception {
        return onEdt(() -> (BaseFunction) applet.functions.get(applet.currentFunction));
    }

    public BasePage page() throws Exception {
        return onEdt(() -> {
            BaseFunction f = (BaseFunction) applet.functions.get(applet.currentFunction);
            return f == null ? null : f.getCurrentPage();
        });
    }

    /** Waits until the requests sent so far are answered and the event queue has run dry. */
    public void idle() throws Exception {
        int stable = 0;
        for (long end = System.currentTimeMillis() + 30000; stable < 3; ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still busy: " + context().requestCount + "/" + context().completedCount);
            }
            int sent = context().requestCount;
            onEdt(() -> null);
            Thread.sleep(60);
            // A dialog opened from a response handler holds its request thread until it is answered.
            boolean quiet = (context().requestCount == context().completedCount || dialog() != null) && sent == context().requestCount;
            stable = quiet ? stable + 1 : 0;
        }
    }

    /** Waits until the named function is the current one. */
    public void waitFor(String function) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            idle();
            if (function.equals(current()) && page() != null && page().ready) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + function + " but " + current() + " is shown; dialog: " + dialogText());
            }
        }
    }

    /** Set once the event thread has not answered for a minute: later calls fail at once. */
    static volatile boolean edtBlocked;

    /**
     * Runs the call on the event thread. A blocked event thread fails the test with every
     * thread's stack printed, instead of hanging the run.
     */
    public static <T> T onEdt(Callable<T> c) throws Exception {
        if (EventQueue.isDispatchThread()) {
            return c.call();
        }
        if (edtBlocked) {
            throw new AssertionError("the event thread is blocked (an earlier failure holds its threads)");
        }
        FutureTask<T> task = new FutureTask<>(c);
        EventQueue.invokeLater(task);
        try {
            return task.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        } catch (TimeoutException e) {
            edtBlocked = true;
            StringBuilder dump = new StringBuilder("the event thread did not answer for 60 s");
            Thread.getAllStackTraces().forEach((t, stack) -> {
                dump.append("\n\"").append(t.getName()).append("\" ").append(t.getState());
                for (StackTraceElement frame : stack) dump.append("\n\tat ").append(frame);
            });
            throw new AssertionError(dump.toString());
        }
    }

    /**
     * Waits until a thread that shows a dialog from a response has got to waiting for its
     * answer: a button pressed before that wakes nobody (BaseFunction.showDialog).
     */
    static void awaitDialogWaiting() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            boolean showing = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                boolean waiting = stack.length > 0 && "java.lang.Object".equals(stack[0].getClassName());
                for (StackTraceElement frame : stack) {
                    showing |= !waiting && BaseFunction.class.getName().equals(frame.getClassName())
                            && frame.getMethodName().matches("show(Extended)?Dialog");
                }
            }
            if (!showing) return;
        }
    }

    // ---------------------------------------------------------------- finding

    /** A component of the current page (or the open dialog) by name or shown text. */
    public Component find(String key) throws Exception {
        Component c = onEdt(() -> {
            Component hit = search(dialog(), key);
            return hit != null ? hit : search(page(), key);
        });
        if (c == null) {
            throw new AssertionError("no '" + key + "' on " + current() + ": " + texts());
        }
        return c;
    }

    /** A component anywhere in the program window (top buttons, menu button ...). */
    public Component findInApplet(String key) throws Exception {
        Component c = onEdt(() -> search(applet, key));
        if (c == null) {
            throw new AssertionError("no '" + key + "' in the window");
        }
        return c;
    }

    private static Component search(Component c, String key) {
        if (c == null || !c.isVisible()) {
            return null;
        }
        if (key.equals(c.getName()) || key.equals(textOf(c))) {
            return c;
        }
        if (c instanceof Container && !(c instanceof IChoice)) {
            for (Component child : ((Container) c).getComponents()) {
                Component hit = search(child, key);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    static String textOf(Component c) {
        if (c instanceof ILabel) return ((ILabel) c).getText();
        if (c instanceof HTMLLabel) return ((HTMLLabel) c).getText();
        if (c instanceof IBitmapButton) return ((IBitmapButton) c).getLabel();
        if (c instanceof ICheckbox) return ((ICheckbox) c).getLabel();
        if (c instanceof IChoice) return ((IChoice) c).getText();
        if (c instanceof ITextField) return ((ITextField) c).getValue();
        if (c instanceof ITextArea) return ((ITextArea) c).getText();
        return null;
    }

    /** The texts the current page (and its dialog) shows, in component order. */
    public List<String> texts() throws Exception {
        return onEdt(() -> {
            List<String> out = new ArrayList<>();
            collect(page(), out);
            collect(dialog(), out);
            return out;
        });
    }

    private static void collect(Component c, List<String> out) {
        if (c == null || !c.isVisible()) {
            return;
        }
        String t = textOf(c);
        if (t != null && t.trim().length() > 0) {
            out.add(t.trim());
        }
        if (c instanceof ITable) {
            ITable table = (ITable) c;
            for (int i = 0; i < table.getRowCount(); i++) {
                Object[] row = table.getRowValues(i).clone();
                for (int j = 0; j < row.length; j++) {
                    if (row[j] instanceof Link) row[j] = ((Link) row[j]).getTitle();
                }
                out.add(Arrays.toString(row));
            }
        } else if (c instanceof Container && !(c instanceof IChoice)) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, out);
            }
        }
    }

    /** The dialog on the current page (or the window), or null. */
    public Container dialog() throws Exception {
        return onEdt(() -> {
            Container box = findDialog(page());
            return box != null ? box : findDialog(applet);
        });
    }

    private static Container findDialog(Component c) {
        if (c == null || !c.isVisible()) {
            return null;
        }
        if (c instanceof IMessageBox) {
            return (Container) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Container hit = findDialog(child);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The text of the open dialog, or null. */
    public String dialogText() throws Exception {
        return onEdt(() -> {
            Container box = dialog();
            if (box == null) {
                return null;
            }
            List<String> out = new ArrayList<>();
            collect(box, out);
            return String.join(" | ", out);
        });
    }

    // ---------------------------------------------------------------- acting

    /** Presses a button (IBitmapButton by name or label, on the dialog, page or window) with the mouse. */
    public void press(String key) throws Exception {
        Component c = onEdt(() -> {
            Component hit = search(dialog(), key);
            if (hit == null) hit = search(page(), key);
            return hit != null ? hit : search(applet, key);
        });
        if (c == null) {
            throw new AssertionError("no button '" + key + "' on " + current() + ": " + texts());
        }
        awaitDialogWaiting();
        click(c);
    }

    /** A mouse press and release in the middle of the component. */
    public void click(Component c) throws Exception {
        onEdt(() -> {
            int x = c.getWidth() / 2, y = c.getHeight() / 2;
            long t = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        idle();
    }

    /** Clears a text field (or the text of a choice) and types the text key by key. */
    public void type(String key, String text) throws Exception {
        Component c = find(key);
        ITextField f = c instanceof IChoice ? ((IChoice) c).getTextField() : (ITextField) c;
        onEdt(() -> { f.requestFocus(); return null; });
        // ITextField takes keys only once its focus event has arrived, which comes later.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                && onEdt(() -> java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != f; ) {
            Thread.sleep(20);
        }
        onEdt(() -> {
            f.setText("");
            for (char ch : text.toCharArray()) {
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
            return null;
        });
        idle();
    }

    /** Presses and releases Enter in the component (a text field fires the page's default button). */
    public void enter(String key) throws Exception {
        Component c = find(key);
        Component f = c instanceof IChoice ? ((IChoice) c).getTextField() : c;
        onEdt(() -> {
            long t = System.currentTimeMillis();
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, t, 0, KeyEvent.VK_ENTER, '\n'));
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, t, 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
        idle();
    }

    /** On the signing page that a dispatch to the bank asks for: types the code and presses OK. */
    public void sign() throws Exception {
        if (!"secretKeyPage".equals(page().getName())) {
            throw new AssertionError("no signing page on " + current() + ": " + texts());
        }
        type("sign2AuthMode" + context().getPageState(), "12345678");
        press("ok");
    }

    /** Picks the item with this text from a choice, as a click in its list does. */
    public void choose(String key, String itemText) throws Exception {
        IChoice choice = (IChoice) find(key);
        onEdt(() -> {
            java.lang.reflect.Field f = IChoice.class.getDeclaredField("list");
            f.setAccessible(true);
            IList list = (IList) f.get(choice);
            List<String> items = new ArrayList<>();
            for (int i = 0; i < list.getItemCount(); i++) {
                items.add(list.getItem(i));
                if (itemText.equals(list.getItem(i))) {
                    list.setSelectedIndex(i);
                    java.lang.reflect.Field chosen = IList.class.getDeclaredField("chosenValue");
                    chosen.setAccessible(true);
                    chosen.set(list, list.getSelectedValue());
                    choice.itemStateChanged(new ItemEvent(list, i, list.getItem(i), ItemEvent.SELECTED));
                    return null;
                }
            }
            throw new AssertionError("no item '" + itemText + "' in " + key + ": " + items);
        });
        idle();
    }

    /** Sets a checkbox by clicking it when its state differs. */
    public void check(String key, boolean state) throws Exception {
        ICheckbox box = (ICheckbox) find(key);
        if (box.isState() != state) {
            click(box);
        }
    }

    /**
     * Clicks an entry of the settings panel on the current page by its command ("accname",
     * "partners", "password", "fontsize", "token", "user", "viewuser").
     */
    public void pressSetting(String command) throws Exception {
        int index = Arrays.asList(SettingsPanel.actionCommands).indexOf(command);
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(50)) {
            Component panel = onEdt(() -> {
                for (Component c : page().getComponents()) {
                    if (c instanceof SettingsPanel) return c;
                }
                throw new AssertionError("no settings panel on " + current());
            });
            java.lang.reflect.Field f = SettingsPanel.class.getDeclaredField("itemBounds");
            f.setAccessible(true);
            Rectangle r = ((Rectangle[]) f.get(panel))[index];
            if (r != null) {
                onEdt(() -> {
                    panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
                    return null;
                });
                idle();
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("settings entry " + command + " not shown");
            }
            onEdt(() -> { panel.repaint(); return null; });
        }
    }

    /** Selects a table row as the code's own row selection does, telling the listeners. */
    public void selectRow(String key, int row) throws Exception {
        ITable table = (ITable) find(key);
        onEdt(() -> {
            table.selectRowNotify(row);
            return null;
        });
        idle();
    }

    /** A click on the checkbox in a cell of a summary table, as ITable reports it (position 1). */
    public void tick(String table, int row, int column) throws Exception {
        ITable t = (ITable) find(table);
        BaseFunction f = function();
        onEdt(() -> {
            f.tableEventOccurred(new TableEvent(t, row, column, 0, 1));
            return null;
        });
        idle();
    }

    /**
     * Answers the next file dialog (open or save) as a user does: the file's folder and name in the
     * dialog, then OK. It waits for the dialog beside the test, since a dialog opened on the event
     * thread holds the press that opened it. The task gives the name that the dialog offered.
     */
    public static FutureTask<String> answerFileDialog(File file) {
        FutureTask<String> answer = new FutureTask<>(() -> {
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                String offered = onEdt(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof FileDialog && w.isShowing()) {
                            FileDialog fd = (FileDialog) w;
                            String name = String.valueOf(fd.getFile());
                            fd.setDirectory(file.getParent() + File.separator);
                            fd.setFile(file.getName());
                            Button ok = (Button) ((Container) fd.getComponent(fd.getComponentCount() - 1)).getComponent(0);
                            ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand()));
                            return name;
                        }
                    }
                    return null;
                });
                if (offered != null) return offered;
            }
            throw new AssertionError("no file dialog");
        });
        new Thread(answer).start();
        return answer;
    }

    /**
     * Opens a function from the main menu as a mouse user does: presses the menu button, moves
     * over each submenu on the way to the item and releases over the item. The path is the item
     * names, e.g. "menuAccountInfo", "menuAccOverview", "AccOverview"; a single name is searched
     * in the whole menu tree.
     */
    public void openFromMenu(String... path) throws Exception {
        if (path.length == 1) {
            path = menuPath(path[0]);
        }
        if (!onEdt(() -> applet.mainMenu.isVisible())) {
            click(applet.menuButton);
        }
        IMenu menu = applet.mainMenu;
        for (int i = 0; i < path.length; i++) {
            IMenu m = menu;
            String name = path[i];
            IMenuItem item = onEdt(() -> {
                for (IMenuItem it : m.getItems()) {
                    if (it.getItemName().equals(name)) return it;
                }
                throw new AssertionError("no menu item " + name);
            });
            Rectangle r = waitForBounds(m, item);
            int id = i == path.length - 1 ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_MOVED;
            onEdt(() -> {
                MouseEvent move = new MouseEvent(m, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 0, false);
                m.dispatchEvent(move);
                if (id == MouseEvent.MOUSE_RELEASED) {
                    m.dispatchEvent(new MouseEvent(m, id, System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
                }
                return null;
            });
            if (item instanceof IMenu) {
                menu = (IMenu) item;
            }
        }
        idle();
    }

    /** The names from the main menu down to the item with this name. */
    public String[] menuPath(String itemName) throws Exception {
        List<String> path = onEdt(() -> findPath(applet.mainMenu, itemName));
        if (path == null) {
            throw new AssertionError("no menu item " + itemName);
        }
        return path.toArray(new String[0]);
    }

    private static List<String> findPath(IMenu menu, String name) {
        for (IMenuItem it : menu.getItems()) {
            if (it.getItemName().equals(name)) {
                return new ArrayList<>(Arrays.asList(name));
            }
            if (it instanceof IMenu) {
                List<String> sub = findPath((IMenu) it, name);
                if (sub != null) {
                    sub.add(0, it.getItemName());
                    return sub;
                }
            }
        }
        return null;
    }

    private Rectangle waitForBounds(IMenu m, IMenuItem item) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(50)) {
            Rectangle r = onEdt(() -> {
                m.repaint();
                try {
                    return m.isShowing() ? m.getItemBounds(item) : null;
                } catch (ArrayIndexOutOfBoundsException notLaidOut) {
                    return null;
                }
            });
            if (r != null) {
                return r;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("menu " + m.getItemName() + " not shown");
            }
        }
    }

    /** Saves a picture of the program window (for looking at it while writing a test). */
    public void screenshot(String file) throws Exception {
        idle();
        Point p = onEdt(() -> frame.getLocationOnScreen());
        Rectangle r = new Rectangle(p, frame.getSize());
        ImageIO.write(new Robot().createScreenCapture(r), "png", new File(file));
    }

    /**
     * Hides the window without logging out. (Disposing it would end the JVM: the program's
     * windowClosed handler calls System.exit.)
     */
    public void close() throws Exception {
        // Back to the start page first: a function left open in a hidden window keeps shared menu
        // state that stops submenus opening in later sessions. Not while a dialog or request waits.
        if (dialog() == null && context().requestCount == context().completedCount && !"BaseView".equals(current())) {
            onEdt(() -> {
                applet.loseChangeAnswer = true;
                applet.enableUi();
                applet.showBaseView();
                return null;
            });
            idle();
        }
        onEdt(() -> {
            frame.setVisible(false);
            return null;
        });
    }
}
