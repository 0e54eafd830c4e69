package ebank.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dátum műveletek.
 */
public abstract class DateUtils {

    /**
     * Negatív days visszafelé lép, pl. (márc. 10., -7) márc. 3.-át adja. Az időpont marad.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * A hónap végén a nap a rövidebb hónaphoz igazodik, pl. (márc. 31., -1) febr. 28/29.-ét adja.
     */
    public static Date addMonths(Date date, int months) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * Csak a napot adja vissza ("yyyyMMdd"), így egy napon belüli időpontok azonos szöveget adnak.
     */
    public static String toDateString(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }
}
