package ebank.applet;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.IChoice;
import com.melsarel.ui.ITable;
import com.melsarel.ui.ITextArea;
import com.melsarel.ui.ITextField;

import ebank.demo.DemoFunctionHandler;
import ebank.demo.DemoHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Steps the tests of part H (messages, user settings, soft token, contracts) share. */
class PartHSupport {

    /** A plain click on a table row: the selection is replaced by the row, the listener is told. */
    static void pick(DemoSession s, String table, int row) throws Exception {
        ITable t = (ITable) s.find(table);
        DemoSession.onEdt(() -> {
            t.selectRowEvent(-1, false);
            return null;
        });
        s.selectRow(table, row);
    }

    /** The text field, choice or text area of this name on the page (captions often share the name). */
    static Component field(Component c, String name) {
        if (c == null || !c.isVisible()) {
            return null;
        }
        if (name.equals(c.getName()) && (c instanceof ITextField || c instanceof IChoice || c instanceof ITextArea)) {
            return c;
        }
        if (c instanceof Container && !(c instanceof IChoice)) {
            for (Component child : ((Container) c).getComponents()) {
                Component hit = field(child, name);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Focuses the field (or text area) of this name, clears it and types the text key by key. */
    static void type(DemoSession s, String name, String text) throws Exception {
        Component c = DemoSession.onEdt(() -> field(s.page(), name));
        if (c == null) {
            throw new AssertionError("no field " + name + " on " + s.current() + ": " + s.texts());
        }
        Component f = c instanceof IChoice ? ((IChoice) c).getTextField() : c;
        DemoSession.onEdt(() -> {
            f.requestFocus();
            return null;
        });
        for (int i = 0; i < 150 && !DemoSession.onEdt(() -> f.isFocusOwner()); i++) {
            Thread.sleep(20);
        }
        DemoSession.onEdt(() -> {
            if (f instanceof ITextField) {
                ((ITextField) f).setText("");
            } else {
                ((ITextArea) f).setText("");
            }
            for (char ch : text.toCharArray()) {
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
            return null;
        });
        s.idle();
    }

    /** Clicks the box of a checkbox (some checkboxes take no clicks on their label). */
    static void tick(DemoSession s, String name) throws Exception {
        Component c = s.find(name);
        DemoSession.onEdt(() -> {
            long t = System.currentTimeMillis();
            int y = c.getHeight() / 2;
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, 5, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, 5, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, 5, y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        s.idle();
    }

    /**
     * Keeps the requests of these names that the demo bank gets from now on (a request that is
     * answered by another sent right after it can't be read from Context.previousRequest).
     */
    static Map<String, SimpleNode> record(DemoSession s, String... names) throws Exception {
        Hashtable handlers = demoHandlers(s);
        Map<String, SimpleNode> sent = new ConcurrentHashMap<>();
        for (String name : names) {
            handlers.put(name, (DemoFunctionHandler) (handler, request, response) -> sent.put(name, request.getNode("request")));
        }
        return sent;
    }

    /** The demo bank's handlers by request name: one put here rewrites, records or holds that request's answer. */
    static Hashtable demoHandlers(DemoSession s) throws Exception {
        Field f = Context.class.getDeclaredField("demoHandler");
        f.setAccessible(true);
        DemoHandler demo = (DemoHandler) f.get(s.context());
        Field h = DemoHandler.class.getDeclaredField("handlers");
        h.setAccessible(true);
        return (Hashtable) h.get(demo);
    }

    /** The texts of the page (and dialog) as one string, for contains checks. */
    static String shown(DemoSession s) throws Exception {
        return s.texts().toString().replace('\n', ' ');
    }
}
