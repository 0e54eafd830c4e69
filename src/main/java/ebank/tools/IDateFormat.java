/*
 * A SimpleDateFormat built from one pattern, whose formatDate and parseDate pass straight to the
 * inherited format and parse.
 */
package ebank.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dátum formátum a resource bundle-ökben (pl. "format.date" = "yyyy.MM.dd.").
 */
public class IDateFormat extends SimpleDateFormat {

	public IDateFormat(String pattern) {
		super(pattern);
	}

	public String formatDate(Date date) {
		return format(date);
	}

	/**
	 * Throws ParseException when the text does not begin with a date matching the pattern.
	 */
	public Date parseDate(String text) throws ParseException {
		return parse(text);
	}
}
