package ebank.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsarel.simplenode.SimpleNode;
import com.melsarel.ui.HTMLLabel;
import com.melsarel.ui.ITextField;
import com.melsarel.ui.ImgPanel;
import com.melsarel.ui.InternetBankCalendar;

import ebank.demo.DemoResponseMatcher;
import ebank.tools.IBAN;
import ebank.tools.IDateFormat;
import ebank.tools.PhoneNumberChecker;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import org.junit.Test;

/** The rules the jobs rest on: demo answer choice, date and number formats, field checks. */
public class RulesTest {
    final Context context = new Context(new MainApplet(), null);

    /** The answer the demo data in src/test/resources/data/DemoData_test gives to the request. */
    private SimpleNode answer(String requestName, String key, Object value) throws Exception {
        SimpleNode request = new SimpleNode();
        request.set("requestName", requestName);
        if (key != null) request.set(key, value);
        return DemoResponseMatcher.matchResponse(context, "test", request);
    }

    @Test
    public void demoAnswerScoring() throws Exception {
        assertEquals("exact", answer("scoring", "key", "abc").getString("answer"));     // exact +11 beats prefix +10
        assertEquals("prefix", answer("scoring", "key", "abcd").getString("answer"));   // prefix ties "__*": first pair wins
        assertEquals("any", answer("scoring", "key", "q").getString("answer"));         // only "__*" fits
        SimpleNode request = new SimpleNode();
        request.set("requestName", "scoring");
        request.set("key", "xyz");
        request.set("other", "2");                                                     // mismatch -10
        assertEquals("any", DemoResponseMatcher.matchResponse(context, "test", request).getString("answer"));
    }

    @Test
    public void repeatedValuesCompareAsAWhole() throws Exception {
        // SimpleNode keeps repeated values in a Vector, so scoreMatch's array branch (with its
        // length penalty) is not reached: the lists are compared by their text, like one value.
        assertEquals("three", answer("scoringArrays", "item", new String[]{"1", "2", "3"}).getString("answer"));
        assertEquals("five", answer("scoringArrays", "item", new String[]{"1", "2", "3", "4", "5"}).getString("answer"));
        // No stored list equals [1, 2] or starts with its text: both score -10 and the first pair wins.
        assertEquals("five", answer("scoringArrays", "item", new String[]{"1", "2"}).getString("answer"));
        // An empty list clears the value, through a path as through set().
        SimpleNode node = new SimpleNode();
        node.setPath("list.item", new String[]{"1", "2"});
        node.setPath("list.item", new String[0]);
        assertFalse(node.exists("list.item"));
    }

    @Test
    public void currentDateTemplates() throws Exception {
        SimpleNode a = answer("dates", null, null);
        Calendar now = Calendar.getInstance();
        long nowMs = now.getTimeInMillis();
        assertTrue(Math.abs(a.getDate("now").getTime() - nowMs) < 5000);
        assertEquals(shifted(Calendar.DAY_OF_MONTH, -3, false), day(a.getDate("back3days"), false));
        assertEquals(shifted(Calendar.MONTH, 1, false), day(a.getDate("plus1month"), false));
        assertEquals(shifted(Calendar.DAY_OF_MONTH, 2, true), day(a.getDate("midnightPlus2days"), false));
        assertEquals(shifted(Calendar.MONTH, -1, true), day(a.getDate("midnightBack1month"), false));
        assertEquals(shifted(Calendar.DAY_OF_MONTH, 0, false), day(a.getDate("bad"), false));
    }

    /** Today shifted, as "yyyyMMdd HH:mm" (minute precision), or at midnight. */
    private static String shifted(int field, int amount, boolean midnight) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return day(c.getTime(), midnight);
    }

    private static String day(Date d, boolean midnight) {
        return new IDateFormat(midnight ? "yyyyMMdd 00:00" : "yyyyMMdd HH:mm").formatDate(d);
    }

    @Test
    public void dateAndNumberFormats() throws Exception {
        ResourceBundle en = new Resources_en();
        ResourceBundle hu = new Resources_hu();
        Date leapDay = new IDateFormat("yyyyMMdd").parseDate("20240229");
        assertEquals("29.02.2024.", ((IDateFormat) en.getObject("format.date")).formatDate(leapDay));
        assertEquals("2024.02.29.", ((IDateFormat) hu.getObject("format.date")).formatDate(leapDay));
        assertEquals(leapDay, ((IDateFormat) hu.getObject("format.date")).parseDate("2024.02.29."));
        assertEquals("1 234 567.5", ((DecimalFormat) en.getObject("format.amount")).format(1234567.5));
        assertEquals("1,234,567.5", ((DecimalFormat) hu.getObject("format.amount")).format(1234567.5));
        // Biweekly ("Y") across the end of 2020, a year of 53 weeks: two weeks on fits, three weeks on gives the next date.
        ebank.tools.PeriodTool period = new ebank.tools.PeriodTool(hu, "HU");
        assertEquals(null, period.checkFrequencyDate("Y", "2020.12.21.", "2021.01.04."));
        assertEquals("2021.01.18.", ((IDateFormat) hu.getObject("format.date")).formatDate(period.checkFrequencyDate("Y", "2020.12.21.", "2021.01.11.")));
        // The date picker as BasePage builds it (Monday first): 1 September 2024, a Sunday, is highlighted in the last column.
        BufferedImage face = new BufferedImage(180, 140, BufferedImage.TYPE_INT_RGB), drawn = new BufferedImage(180, 140, BufferedImage.TYPE_INT_RGB);
        InternetBankCalendar calendar = new InternetBankCalendar(face, new IDateFormat("yyyyMMdd").parseDate("20240901"), hu.getStringArray("calendar.days"), hu.getStringArray("calendar.months"), true, null);
        calendar.setFont(new Font("Dialog", Font.PLAIN, 11));
        calendar.paint(drawn.getGraphics());
        assertEquals(0xff8000, drawn.getRGB(145, 25) & 0xffffff);
    }

    @Test
    public void ibanCheck() {
        assertTrue(IBAN.isValid("HU42117730161111101800000000"));
        assertTrue(IBAN.isValid("HU42 1177 3016 1111 1018 0000 0000"));
        assertTrue(IBAN.isValid("GB82WEST12345698765432"));
        assertFalse(IBAN.isValid("HU43117730161111101800000000"));
        assertFalse(IBAN.isValid("hu42117730161111101800000000"));
        assertFalse(IBAN.isValid("HU4"));
    }

    @Test
    public void phoneNumberCheck() {
        ITextField field = new ITextField();
        for (String ok : new String[]{"+36201234567", "+3619876543", "+441234567890"}) {
            field.setText(ok);
            assertTrue(ok, PhoneNumberChecker.isValid(field));
        }
        for (String bad : new String[]{"+361234567", "+3620123456789", "06201234567", "+1234567"}) {
            field.setText(bad);
            assertFalse(bad, PhoneNumberChecker.isValid(field));
        }
    }

    @Test
    public void kitDrawsImagesAndLinksWhereTheyAnswer() {
        // An image panel left non-opaque (the answer pages' tick and cross) shows its image over its background.
        BufferedImage icon = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), drawn = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        icon.setRGB(1, 1, 0xff0000);
        ImgPanel panel = new ImgPanel(icon);
        panel.setSize(4, 4);
        panel.setBackground(Color.white);
        panel.paint(drawn.getGraphics());
        assertEquals(0xff0000, drawn.getRGB(1, 1) & 0xffffff);
        // A link in a right-aligned label answers a click where it is drawn.
        HTMLLabel label = new HTMLLabel("<a href=go>link</a>");
        String[] fired = {null};
        label.setActionListener(e -> fired[0] = e.getActionCommand());
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        label.setAlignment(2);
        label.setSize(200, 20);
        label.setText(label.getText());
        label.paint(new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB).getGraphics());
        label.mouseReleased(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 195, 8, 1, false));
        assertEquals("go", fired[0]);
    }
}
