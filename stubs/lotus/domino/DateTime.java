/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * DateTime: a date and time (in the JVM's time zone), with the Notes flags "any time"
 * (a date only: time 00:00:00) and "any date" (a time only: on 30.12.1899, Notes' zero date).
 * Text form, also used in the database file: "dd.MM.yyyy HH:mm:ss", a date only
 * "dd.MM.yyyy", a time only "HH:mm:ss".
 */
package lotus.domino;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {
	private static final String DATE = "dd.MM.yyyy";
	private static final String TIME = "HH:mm:ss";

	private long millis;
	private boolean anyTime;
	private boolean anyDate;

	DateTime(long millis) {
		this.millis = millis;
	}

	DateTime copy() {
		DateTime c = new DateTime(millis);
		c.anyTime = anyTime;
		c.anyDate = anyDate;
		return c;
	}

	/** Reads the text form (see above); null when it is none of the three forms. */
	static DateTime parse(String text) {
		String s = text.trim();
		DateTime dt = null;
		if (s.length() == 19) {
			Date d = parse(s, DATE + " " + TIME);
			if (d != null) dt = new DateTime(d.getTime());
		} else if (s.length() == 10) {
			Date d = parse(s, DATE);
			if (d != null) {
				dt = new DateTime(d.getTime());
				dt.anyTime = true;
			}
		} else if (s.length() == 8) {
			Date d = parse("30.12.1899 " + s, DATE + " " + TIME);
			if (d != null) {
				dt = new DateTime(d.getTime());
				dt.anyDate = true;
			}
		}
		return dt;
	}

	private static Date parse(String s, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(s, pos);
		return pos.getIndex() == s.length() ? d : null;
	}

	private Calendar calendar() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c;
	}

	int get(int calendarField) {
		return calendar().get(calendarField);
	}

	public void setNow() throws NotesException {
		millis = System.currentTimeMillis();
		anyTime = false;
		anyDate = false;
	}

	public void setAnyTime() throws NotesException {
		Calendar c = calendar();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		millis = c.getTimeInMillis();
		anyTime = true;
		anyDate = false;
	}

	public void setAnyDate() throws NotesException {
		Calendar c = calendar();
		c.set(1899, Calendar.DECEMBER, 30);
		millis = c.getTimeInMillis();
		anyDate = true;
		anyTime = false;
	}

	/** preserveLocalTime: keep the clock time across a daylight saving change (else add n * 24 h). */
	public void adjustDay(int n, boolean preserveLocalTime) throws NotesException {
		if (preserveLocalTime) {
			Calendar c = calendar();
			c.add(Calendar.DAY_OF_MONTH, n);
			millis = c.getTimeInMillis();
		} else {
			millis += n * 86400000L;
		}
	}

	public void adjustHour(int n, boolean preserveLocalTime) throws NotesException {
		millis += n * 3600000L;
	}

	/** Sets the time of day (hour, minute, second, hundredth of a second); the date stays. */
	public void setLocalTime(int hour, int minute, int second, int hundredth) throws NotesException {
		Calendar c = calendar();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, hundredth * 10);
		millis = c.getTimeInMillis();
		anyTime = false;
	}

	/** this minus other, in seconds */
	public double timeDifferenceDouble(DateTime other) throws NotesException {
		return (millis - other.millis) / 1000.0;
	}

	public Date toJavaDate() throws NotesException {
		return new Date(millis);
	}

	/** "dd.MM.yyyy"; "" for a time only */
	public String getDateOnly() throws NotesException {
		return anyDate ? "" : new SimpleDateFormat(DATE).format(new Date(millis));
	}

	/** "HH:mm:ss"; "" for a date only */
	public String getTimeOnly() throws NotesException {
		return anyTime ? "" : new SimpleDateFormat(TIME).format(new Date(millis));
	}

	public String toString() {
		String pattern = anyTime ? DATE : anyDate ? TIME : DATE + " " + TIME;
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
