/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * Session: the user is the system property notes.user (default: the OS user), the server
 * is "" (local). getDatabase opens a database file in the folder notes.data for any
 * server name (see Database); all sessions of a program share the same databases.
 * evaluate() knows only @Month(Item) and @Year(Item) of a date-time item.
 */
package lotus.domino;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Session {
	private static final Pattern MONTH_YEAR = Pattern.compile(
			"\\s*@(Month|Year)\\s*\\(\\s*([^()\\s]+)\\s*\\)\\s*", Pattern.CASE_INSENSITIVE);

	Session() {
	}

	public String getUserName() throws NotesException {
		return System.getProperty("notes.user", System.getProperty("user.name"));
	}

	public String getServerName() throws NotesException {
		return "";
	}

	public Database getDatabase(String server, String path) throws NotesException {
		return Database.open(path);
	}

	/** "Today" (a date only), or a text form of DateTime ("dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy", "HH:mm:ss") */
	public DateTime createDateTime(String text) throws NotesException {
		if (text != null && text.trim().equalsIgnoreCase("Today")) {
			DateTime dt = new DateTime(System.currentTimeMillis());
			dt.setAnyTime();
			return dt;
		}
		DateTime dt = text == null ? null : DateTime.parse(text);
		if (dt == null) throw new NotesException("createDateTime: can't read date \"" + text + "\"");
		return dt;
	}

	public DateTime createDateTime(Date date) throws NotesException {
		return new DateTime(date.getTime());
	}

	public DateTime createDateTime(Calendar calendar) throws NotesException {
		return new DateTime(calendar.getTimeInMillis());
	}

	public Name createName(String name) throws NotesException {
		return new Name(name);
	}

	public RichTextStyle createRichTextStyle() throws NotesException {
		return new RichTextStyle();
	}

	/** @Month(Item) or @Year(Item) of the first value of a date-time item: a Vector with one Double */
	public Vector evaluate(String formula, Document doc) throws NotesException {
		Matcher m = formula == null ? null : MONTH_YEAR.matcher(formula);
		if (m == null || !m.matches())
			throw new NotesException("evaluate: formula not supported here: " + formula);
		Item item = doc == null ? null : doc.item(m.group(2));
		if (item == null || !Item.DATETIME.equals(item.type))
			throw new NotesException("evaluate: " + formula + ": " + m.group(2) + " is no date-time item");
		DateTime dt = (DateTime) item.values.elementAt(0);
		int value = m.group(1).equalsIgnoreCase("Month") ? dt.get(Calendar.MONTH) + 1 : dt.get(Calendar.YEAR);
		Vector result = new Vector();
		result.addElement(Double.valueOf(value));
		return result;
	}

	/** null: no agent runs here, as Notes gives outside an agent */
	public AgentContext getAgentContext() throws NotesException {
		return null;
	}
}
