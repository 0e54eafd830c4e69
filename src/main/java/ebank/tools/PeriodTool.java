/*
 * Turns a payment schedule, given as a frequency group string plus a due date, into a short
 * frequency code and a readable description, and checks other dates against that cycle. The
 * constructor fixes the country, used as both language and region of every Locale, and the date
 * parser taken from the resource bundle under "format.date". Each public method parses its date
 * strings with that parser. getFrequencyGroupId maps a stored code back to the group string the
 * other methods expect. Failures and unknown groups are logged through Debug.
 */
package ebank.tools;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Periodikus fizetések ütemezési (ciklus) kódjainak és dátumainak kezelése.
 */
public class PeriodTool  {

	private String country;
	private ResourceBundle resourceBundle;
	private IDateFormat dateFormat = null;

	public PeriodTool(ResourceBundle resourceBundle, String country) {
		this.country = country;
		this.resourceBundle = resourceBundle;
		// date format
		this.dateFormat = (IDateFormat) this.resourceBundle.getObject("format.date");
	}

	/**
	 * True when the whole number of weeks between the two dates is even.
	 */
	private static boolean weekParity(Date from, Date to) {
		// Milliseconds become days with rounding, so a day shortened or lengthened by a
		// daylight-saving switch still counts as one. Integer division then truncates toward zero
		// and abs drops the sign: 20 days give 2 weeks (even), 13 days give 1 (odd), -10 days give
		// 1 (odd).
		long days = Math.round((to.getTime() - from.getTime()) / 86400000.0);
		return Math.abs(days / 7) % 2 == 0;
	}

	/**
	 *  Vissza adja a ciklus kódolást
	 *
	 * @param freqGroup ciklus kód azonosító, más fv-el kinyert érték
	 * @param freqDate  esedékesség
	 * @return ciklus, ütemezés kódolás
	 */
	public String getFrequencyCode(String freqGroup, String freqDate) {

		// A null group gives null before any parsing; any exception while parsing or formatting
		// ends in the catch and also gives null.
		if (freqGroup == null) return null;

		try {
			Date date = dateFormat.parse(freqDate);

			SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
			SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

			GregorianCalendar calendar = new GregorianCalendar(new Locale(country, country));
			DecimalFormat weekFormat = new DecimalFormat("00");

			// ciklus, ütemezés kódolás
			// 1. csoport
			// A-L			; 01-12 hó; 01-31 nap
			// 2. csoport
			// M-R			; 01-06 hó; 01-31 nap
			// 3. csoport
			// S-U			; 01-03 hó; 01-31 nap
			// 4. csoport
			// V			; 01-31 nap
			// 5. csoport
			// W, Y			; a hét napja 01-07
			// 6. csoport
			// Z

			String freqCode = null;

			// Rows map months 1-12 to the letters of groups 1-3. Row two repeats after six months
			// and row three after three, so months 2 and 8 both give N, and months 2, 5, 8 and 11
			// all give T.
			String[][] freqMonths = {
				{"A","B","C","D","E","F","G","H","I","J","K","L"},
				{"M","N","O","P","Q","R","M","N","O","P","Q","R"},
				{"S","T","U","S","T","U","S","T","U","S","T","U"}
			};

			if (freqGroup.equals("ABCDEFGHIJKL")) {
				int index = Integer.parseInt(monthFormat.format(date));
				freqCode = freqMonths[0][index-1] + dayFormat.format(date);
			}
			else if (freqGroup.equals("MNOPQR")) {
				int index = Integer.parseInt(monthFormat.format(date));
				freqCode = freqMonths[1][index-1] + dayFormat.format(date);
			}
			else if (freqGroup.equals("STU")) {
				int index = Integer.parseInt(monthFormat.format(date));
				freqCode = freqMonths[2][index-1] + dayFormat.format(date);
			}
			else if (freqGroup.equals("V")) {
				freqCode = freqGroup + dayFormat.format(date);
			}
			else if (freqGroup.equals("W") || freqGroup.equals("Y")) {
				calendar.setTime(date);
				// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; subtracting one and moving Sunday
				// from 0 to 7 gives Monday=1 to Sunday=7, so a Wednesday (4) becomes "W03" or
				// "Y03".
				int day = calendar.get(GregorianCalendar.DAY_OF_WEEK)-1;
				if (day==0) day=7;
				freqCode = freqGroup + weekFormat.format(day);
			}
			else if (freqGroup.equals("Z")) {
				freqCode = freqGroup;
			}
			else {
				Debug.log("Wrong frequency group code!");
			}

			return freqCode;
		}
		catch (Exception e) {
			Debug.log("getFrequencyCode: " + e);
			return null;
		}
	}

	/**
	 * Reverses getFrequencyCode by reading only the first letter, e.g. "N15" gives "MNOPQR" and
	 * "W03" gives "W". A null or empty code, or an unknown letter (logged), leaves the result
	 * null.
	 */
	public String getFrequencyGroupId(String freqCode) {
		String freqGroup = null;
		String text = "";
		try {
			if (freqCode != null && freqCode.length() >= 1) {
				String value = freqCode.substring(0,1);
				if ("ABCDEFGHIJKL".indexOf(value) >= 0)	freqGroup = "ABCDEFGHIJKL";
				else if ("MNOPQR".indexOf(value) >= 0)	freqGroup = "MNOPQR";
				else if ("STU".indexOf(value) >= 0) freqGroup = "STU";
				else if ("VWYZ".indexOf(value) >= 0) 	freqGroup = value;
				else Debug.log("Wrong RBRP frequency code!");
			}
		}
		catch (Exception e) {
			Debug.log("getFrequencyGroupId: " + e);
			freqGroup = null;
		}
		return freqGroup;
	}

	/**
	 * Returns a bundle label ("common.lb.e..." keys) followed by the months, day or weekday the
	 * cycle falls on. With a null or unknown group it returns the empty string; after an exception
	 * it returns whatever parts were set before it.
	 */
	public String getText(String freqGroup, String freqDate) {
		String text1 = "";
		String text2 = "";
		if (freqGroup != null) {
			try {
				Date date = dateFormat.parse(freqDate);
				SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMMMMMMM",new Locale(country, country));
				SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEEEEEEE",new Locale(country, country));
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
				GregorianCalendar calendar = new GregorianCalendar(new Locale(country, country));

				DateFormatSymbols dfs = new DateFormatSymbols(new Locale(country, country));
				String[] eng = null;
				// The Hungarian month names are set only on monthFormat, so weekday names still
				// come from the locale.
				if (country.equalsIgnoreCase("HU")) {
					eng = new String[] {"január","február","március","április","május","június","július","augusztus","szeptember","október","november","december"};
					dfs.setMonths(eng);
				}

				monthFormat.setDateFormatSymbols(dfs);

				if (freqGroup.equals("ABCDEFGHIJKL")) {
					text1 = resourceBundle.getString("common.lb.eyear");
					text2 = monthFormat.format(date) + " " + dayFormat.format(date) +".";
				}
				else if (freqGroup.equals("MNOPQR")) {
					text1 = resourceBundle.getString("common.lb.eyear");
					// Month 2 day 10 gives the names of months 2 and 8 followed by " 10."; the
					// quarterly group below names four months three apart, e.g. 11, 2, 5 and 8.
					text2 = monthFormat.format(date) + ", ";
					calendar.setTime(date);
					calendar.add(GregorianCalendar.MONTH,6);
					text2 += monthFormat.format(calendar.getTime()) + " " + dayFormat.format(date) +".";
				}
				else if (freqGroup.equals("STU")) {
					text1 = resourceBundle.getString("common.lb.eyear");
					text2 = monthFormat.format(date) + ", ";
					calendar.setTime(date);
					calendar.add(GregorianCalendar.MONTH,3);
					text2 += monthFormat.format(calendar.getTime()) + ", ";
					calendar.add(GregorianCalendar.MONTH,3);
					text2 += monthFormat.format(calendar.getTime()) + ", ";
					calendar.add(GregorianCalendar.MONTH,3);
					text2 += monthFormat.format(calendar.getTime()) + " " + dayFormat.format(date) +".";
				}
				else if (freqGroup.equals("V")) {
					text1 = resourceBundle.getString("common.lb.emonth");
					text2 = dayFormat.format(date) + ".";
				}
				else if (freqGroup.equals("W")) {
					text1 = resourceBundle.getString("common.lb.eweek");
					text2 = dayOfWeekFormat.format(date);
				}
				else if (freqGroup.equals("Y")) {
					text1 = resourceBundle.getString("common.lb.e2week");
					text2 = dayOfWeekFormat.format(date);
				}
				else if (freqGroup.equals("Z")) {
					text1 = resourceBundle.getString("common.lb.eday");
				}
				else {
					Debug.log("Wrong frequency group code!");
				}
			}
			catch (Exception e) {
				Debug.log("getText: " + e);
			}
		}
		if (country.equals("HU")) text2=text2.toLowerCase();
		return text1+text2;
	}

	/**
	 * Gives null when resultDate lies on the cycle that starts at freqDate, otherwise the next
	 * cycle date on or after resultDate. A null group or an exception gives null; an unknown group
	 * is logged and resultDate itself comes back.
	 */
	public Date checkFrequencyDate(String freqGroup, String freqDate, String resultDate) {
		if (freqGroup != null) {
			try {
				Date date1 = dateFormat.parse(freqDate);
				Date date2 = dateFormat.parse(resultDate);
				Date date = dateFormat.parse(resultDate);
				GregorianCalendar calendar = new GregorianCalendar(new Locale(country, country));
				if (date1.equals(date2)) {
					date = null;
				}
				else if (freqGroup.equals("ABCDEFGHIJKL")) {
					calendar.setTime(date1);
					// Steps whole years from freqDate until the calendar is no longer before
					// resultDate. A resultDate earlier than freqDate skips the loop, so freqDate
					// is returned.
					while (calendar.getTime().before(date2)) {
						calendar.add(GregorianCalendar.YEAR,1);
					}
					if (calendar.getTime().equals(date2)) {
						date = null;
					}
					else {
						date = calendar.getTime();
					}
				}
				else if (freqGroup.equals("MNOPQR")) {
					calendar.setTime(date1);
					while (calendar.getTime().before(date2)) {
						// Calendar.add clamps the day to the month's length: stepping from day 31
						// of month 3 lands on day 30 of month 9, and later steps go on from day
						// 30.
						calendar.add(GregorianCalendar.MONTH,6);
					}
					if (calendar.getTime().equals(date2)) {
						date = null;
					}
					else {
						date = calendar.getTime();
					}
				}
				else if (freqGroup.equals("STU")) {
					calendar.setTime(date1);
					while (calendar.getTime().before(date2)) {
						calendar.add(GregorianCalendar.MONTH,3);
					}
					if (calendar.getTime().equals(date2)) {
						date = null;
					}
					else {
						date = calendar.getTime();
					}
				}
				else if (freqGroup.equals("V")) {
					calendar.setTime(date1);
					while (calendar.getTime().before(date2)) {
						// With freqDate at month 1 day 10 and resultDate at month 2 day 20, the
						// loop passes month 2 day 10 (still before) and returns month 3 day 10.
						calendar.add(GregorianCalendar.MONTH,1);
					}
					if (calendar.getTime().equals(date2)) {
						date = null;
					}
					else {
						date = calendar.getTime();
					}
				}
				else if (freqGroup.equals("W")) {
					calendar.setTime(date1);
					int day1 = calendar.get(GregorianCalendar.DAY_OF_WEEK);
					calendar.setTime(date2);
					int day2 = calendar.get(GregorianCalendar.DAY_OF_WEEK);
					if (day1 == day2) {
						date = null;
					}
					else {
						// Adding to DAY_OF_WEEK moves by whole days: Monday (2) against Thursday
						// (5) goes back 3 days. That Monday lies before resultDate, so 7 days are
						// added, giving the following Monday.
						calendar.add(GregorianCalendar.DAY_OF_WEEK,day1-day2);
						if (calendar.getTime().before(date2)) {
							calendar.add(GregorianCalendar.DAY_OF_WEEK,7);
						}
						date = calendar.getTime();
					}
				}
				else if (freqGroup.equals("Y")) {
					calendar.setTime(date1);
					int day1 = calendar.get(GregorianCalendar.DAY_OF_WEEK);
					// Parity comes from the number of whole weeks counted from freqDate.
					boolean odd = weekParity(date1, date1);
					calendar.setTime(date2);
					int day2 = calendar.get(GregorianCalendar.DAY_OF_WEEK);
					// On the same weekday, an even number of whole weeks from freqDate gives null,
					// and an odd number moves one week on. For example, 21 days are 3 weeks, so
					// the date 28 days after freqDate is returned.
					if (day1 == day2) {
						boolean odd2 = weekParity(date1, calendar.getTime());
						if (odd == odd2) {
							date = null;
						}
						else {
							calendar.add(GregorianCalendar.WEEK_OF_YEAR,1);
							date = calendar.getTime();
						}
					}
					else {
						// On another weekday the next matching weekday after resultDate is found
						// as in the weekly group. One more week is added when that day is an odd
						// number of whole weeks from freqDate.
						calendar.add(GregorianCalendar.DAY_OF_WEEK,day1-day2);
						if (calendar.getTime().before(date2)) {
							calendar.add(GregorianCalendar.DAY_OF_WEEK,7);
						}
						boolean odd2 = weekParity(date1, calendar.getTime());
						if (odd != odd2) calendar.add(GregorianCalendar.WEEK_OF_YEAR,1);
						date = calendar.getTime();
					}
				}
				else if (freqGroup.equals("Z")) {
					date = null;
				}
				else {
					Debug.log("Wrong frequency group code!");
				}
				return date;
			}
			catch (Exception e) {
				Debug.log("checkFrequencyDate: " + e);
				return null;
			}
		}
		else {
			return null;
		}
	}

}
