/*
 * Keeps raw integers and interprets them only in format. format pads the date to eight digits and
 * the time to six, parses them as one timestamp and prints it with the caller's pattern, using the
 * stored zone or the default one.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time holder: a date as yyyyMMdd, a time as HHmmss (leading zeros lost) and a time-zone
 * id, formatted on demand.
 */
public class DateTime {
	private int date;
	private int time;
	private String zone;

	public void setDate(int date) {
		this.date = date;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setTimeZone(String zone) {
		this.zone = zone;
	}

	/** The date and time in the given SimpleDateFormat pattern; "" when they do not parse. */
	public String format(String pattern) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat out = new SimpleDateFormat(pattern);
			if (zone != null) {
				in.setTimeZone(TimeZone.getTimeZone(zone));
				out.setTimeZone(TimeZone.getTimeZone(zone));
			}
			// time 93000 is padded to "093000", giving 09:30:00. The parser is lenient by default,
			// so an out-of-range value such as 250000 rolls into the next day instead of failing.
			Date parsed = in.parse(String.format("%08d%06d", date, time));
			return out.format(parsed);
		} catch (ParseException e) {
			return "";
		}
	}
}
