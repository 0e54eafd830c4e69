package ebank.applet;

import com.melsarel.ui.ICheckbox;
import com.melsarel.ui.ITable;
import com.melsarel.ui.Link;
import com.melsarel.ui.TableEvent;
import com.melsarel.ui.TableListener;

import ebank.tools.DateUtils;
import ebank.tools.IDateFormat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.Date;

/** Table clicks and dates for the part B and I tests (clicks go the way ITable's own mouse handling sends them). */
class BIHelp {

    /** A click on the link in a table cell: ITable sends the link's target to its action listener. */
    static void clickLink(DemoSession s, String table, int row, int column) throws Exception {
        ITable t = (ITable) s.find(table);
        DemoSession.onEdt(() -> {
            Link link = (Link) t.getRowValues(row)[column];
            Field f = ITable.class.getDeclaredField("actionListener");
            f.setAccessible(true);
            ((ActionListener) f.get(t)).actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, link.getTarget()));
            return null;
        });
        s.idle();
    }

    /** A click on a checkbox cell: ITable sets the box and tells its table listener (event type 1). */
    static void tick(DemoSession s, String table, int row, int column) throws Exception {
        ITable t = (ITable) s.find(table);
        DemoSession.onEdt(() -> {
            ((ICheckbox) t.getRowValues(row)[column]).setState(true);
            Field f = ITable.class.getDeclaredField("tableListener");
            f.setAccessible(true);
            ((TableListener) f.get(t)).tableEventOccurred(new TableEvent(t, row, column, 1, 1));
            return null;
        });
        s.idle();
    }

    /** The open dialog shows the function's own message under dialog.<key>. */
    static void assertMessage(DemoSession s, String key) throws Exception {
        String expected = s.function().getResourceText("dialog." + key).split("\n")[0].trim();
        String shown = s.dialogText();
        if (shown == null || !shown.contains(expected)) {
            throw new AssertionError("expected message '" + expected + "' but the dialog shows: " + shown);
        }
    }

    /** What the page shows, as one text (no-break spaces of the en amount format as spaces). */
    static String shown(DemoSession s) throws Exception {
        return String.join(" | ", s.texts()).replace('\u00a0', ' ').replace("\n", " / ");
    }

    /** The text an ITextAreaHTML shows. */
    static String areaText(com.melsarel.ui.ITextAreaHTML area) throws Exception {
        Field f = com.melsarel.ui.ITextAreaHTML.class.getDeclaredField("textWrapper");
        f.setAccessible(true);
        Object wrapper = f.get(area);
        return (String) wrapper.getClass().getMethod("getText").invoke(wrapper);
    }

    /** The business day moved by the given months and days, in the language's date format. */
    static String day(DemoSession s, int months, int days) throws Exception {
        IDateFormat format = (IDateFormat) s.function().resources.getObject("format.date");
        Date d = DateUtils.addDays(DateUtils.addMonths(s.context().startTime, months), days);
        return format.formatDate(d);
    }
}
