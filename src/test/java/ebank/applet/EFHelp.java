/*
 * Helpers for the part E and F UI tests that drive a DemoSession. They open a function from the
 * menu and check it became current, compare the page name, and match the open dialog against the
 * first line of a resource message. They also type into the n-th visible text field of a name,
 * pick an IChoice item through its private list, and click a Swing button found by text or action
 * command. Component access runs inside DemoSession.onEdt, and each helper that changes the UI
 * ends with s.idle().
 */
package ebank.applet;

import static org.junit.Assert.assertEquals;

import com.melsarel.ui.IChoice;
import com.melsarel.ui.IList;
import com.melsarel.ui.ITextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/** Steps the part E and F tests share: what a user does that DemoSession has no single call for. */
class EFHelp {

    /**
     * Logs in with the given language and opens the function from the menu, then fails unless
     * current() reports that same function name.
     */
    static DemoSession open(String language, String function) throws Exception {
        DemoSession s = DemoSession.start(language).login();
        s.openFromMenu(function);
        assertEquals(function, s.current());
        return s;
    }

    static void page(DemoSession s, String name) throws Exception {
        // BIHelp.shown(s) becomes the failure message, so a wrong page reports what the session is
        // showing.
        assertEquals(BIHelp.shown(s), name, s.page().getName());
    }

    /** The open dialog shows the function's own message under dialog.<key>. */
    static void message(DemoSession s, String key) throws Exception {
        // Only the text before the first "<br>" is matched, trimmed, so a multi-line message
        // passes when its first line appears; e.g. "Hiba.<br>Részletek" expects "Hiba.".
        String expected = s.function().getResourceText("dialog." + key).split("<br>")[0].trim();
        String dialog = s.dialogText();
        // A null dialog text fails just like a text that lacks the message.
        if (dialog == null || !dialog.contains(expected)) {
            throw new AssertionError("expected message '" + expected + "' but the dialog shows: " + dialog);
        }
    }

    /** Types into the index-th field of that name (phone numbers are split into several fields). */
    static void typeAt(DemoSession s, String name, int index, String text) throws Exception {
        List<Component> fields = new ArrayList<>();
        // Fields are gathered depth-first in component order, so index counts the visible fields
        // of that name in that order; an index past them throws IndexOutOfBoundsException on the
        // next line.
        DemoSession.onEdt(() -> { collect(s.page(), name, fields); return null; });
        ITextField f = (ITextField) fields.get(index);
        DemoSession.onEdt(() -> { f.requestFocus(); return null; });
        // Polls for focus up to 150 × 20 ms = 3 s; if focus never arrives the loop just ends and
        // typing goes ahead anyway.
        for (int i = 0; i < 150 && DemoSession.onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()) != f; i++) {
            Thread.sleep(20);
        }
        DemoSession.onEdt(() -> {
            // Clears the field first so the typed text replaces the old value; each char is then
            // sent as a KEY_TYPED event so the field's own key handling sees it, unlike a single
            // setText of the whole text.
            f.setText("");
            for (char ch : text.toCharArray()) {
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
            return null;
        });
        s.idle();
    }

    private static void collect(Component c, String name, List<Component> out) {
        // Hidden components and all their children are skipped; the walk does not descend into an
        // IChoice, so fields inside a choice are never counted.
        if (c == null || !c.isVisible()) return;
        if (name.equals(c.getName()) && c instanceof ITextField) out.add(c);
        if (c instanceof Container && !(c instanceof IChoice)) {
            for (Component child : ((Container) c).getComponents()) collect(child, name, out);
        }
    }

    /** Picks an item of the page's choice of that name, where a caption label carries the same name. */
    static void chooseChoice(DemoSession s, String name, String item) throws Exception {
        // The choice is looked up by name in the page's components map; the cast fails if that
        // name maps to another kind of component.
        IChoice choice = (IChoice) DemoSession.onEdt(() -> s.page().components.get(name));
        DemoSession.onEdt(() -> {
            // IChoice's private "list" is read by reflection so the selection can be made on the
            // list itself.
            Field f = IChoice.class.getDeclaredField("list");
            f.setAccessible(true);
            IList list = (IList) f.get(choice);
            for (int i = 0; i < list.getItemCount(); i++) {
                if (item.equals(list.getItem(i))) {
                    list.setSelectedIndex(i);
                    // The private chosenValue is set to the selected value as well as the selected
                    // index, and then the choice is notified directly with a SELECTED item event
                    // for that item.
                    Field chosen = IList.class.getDeclaredField("chosenValue");
                    chosen.setAccessible(true);
                    chosen.set(list, list.getSelectedValue());
                    choice.itemStateChanged(new ItemEvent(list, i, list.getItem(i), ItemEvent.SELECTED));
                    return null;
                }
            }
            // Reached only when no item text equals the wanted one exactly.
            throw new AssertionError("no item " + item + " in " + name);
        });
        s.idle();
    }

    /** Clicks a Swing button of the page (the start page and teaser page use them) by text or command. */
    static void clickSwing(DemoSession s, String key) throws Exception {
        DemoSession.onEdt(() -> {
            AbstractButton b = swing(s.page(), key);
            if (b == null) throw new AssertionError("no button " + key + " on " + s.page().getName());
            b.doClick();
            return null;
        });
        s.idle();
    }

    /**
     * Depth-first search that returns the first visible button whose text, or failing that whose
     * action command, equals the key; hidden subtrees are never searched.
     */
    private static AbstractButton swing(Component c, String key) {
        if (c == null || !c.isVisible()) return null;
        if (c instanceof AbstractButton && (key.equals(((AbstractButton) c).getText()) || key.equals(((AbstractButton) c).getActionCommand()))) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = swing(child, key);
                if (b != null) return b;
            }
        }
        return null;
    }
}
