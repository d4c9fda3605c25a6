package androidx.appcompat.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time holder: a date as yyyyMMdd, a time as HHmmss (leading zeros lost) and a time-zone
 * id, formatted on demand.
 */
public class z_2 {
	private int date;
	private int time;
	private String zone;

	public z_2(int precision) {
	}

	public void w(int date) {
		this.date = date;
	}

	public void x(int time) {
		this.time = time;
	}

	public void e(String zone) {
		this.zone = zone;
	}

	public String n(String pattern) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat out = new SimpleDateFormat(pattern);
			if (zone != null) {
				in.setTimeZone(TimeZone.getTimeZone(zone));
				out.setTimeZone(TimeZone.getTimeZone(zone));
			}
			Date parsed = in.parse(String.format("%08d%06d", date, time));
			return out.format(parsed);
		} catch (ParseException e) {
			return "";
		}
	}
}
