/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * Database: a database is a plain UTF-8 text file. Session.getDatabase(server, path) opens
 * the file path in the folder named by the system property notes.data (default: the
 * working folder), for any server. All sessions of a program share one Database object
 * per file; Document.save() writes the whole file back (and first re-reads it if another
 * program changed it).
 *
 * The file, a statement a line (blank lines are skipped; '#' lines are comments, kept in
 * front of the document that follows them):
 *   acl = 4                                  the current user's access level (ACL.LEVEL_*; default 4, Editor)
 *   view (Name) = KeyItem [SELECT formula]   a view: sorted by the first value of KeyItem, holding
 *                                            the documents the formula (as in search) selects
 *   [doc UNID]  or  [doc UNID parent=UNID]   a document (a response document when it names its parent)
 *   Item = type: value | value | ...         an item of the document: type text, number, datetime or
 *                                            richtext; "text authors" / "text readers" flag the field;
 *                                            datetime "dd.MM.yyyy HH:mm:ss", date only "dd.MM.yyyy",
 *                                            time only "HH:mm:ss"; escapes: \| \\ \n \r \t, other
 *                                            control characters as backslash, u, 4 hex digits,
 *                                            \s for a space at the start or end of a value
 * acl and view lines come before the first document. Profile documents are documents with
 * the items $ProfileName and $ProfileKey; views and search leave them out, as in Notes.
 * Formulas (search, view selection): SELECT @All, or terms Item = "value" joined by &
 * (true when a value of the item equals the text, not regarding case; a missing item is "").
 */
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Database {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Map<String, Database> OPEN = new HashMap<String, Database>();
	private static final Pattern DOC = Pattern.compile("\\[doc ([0-9A-Fa-f]{32})(?: parent=([0-9A-Fa-f]{32}))?\\]");
	private static final Pattern ACL_LINE = Pattern.compile("acl\\s*=\\s*(\\d+)");
	private static final Pattern VIEW_LINE = Pattern.compile("view (.+?) = (\\S+)(?:\\s+(\\S.*))?");
	private static final SecureRandom RANDOM = new SecureRandom();

	private final File file;
	private final String filePath;
	private long created;
	private int accessLevel = ACL.LEVEL_EDITOR;
	private boolean aclGiven;
	private List<String> header = new ArrayList<String>();
	private List<String> trailer = new ArrayList<String>();
	/** {name, key item, selection formula or null} */
	private List<String[]> views = new ArrayList<String[]>();
	/** the documents as saved, by universal id, in file order */
	private LinkedHashMap<String, Document> docs = new LinkedHashMap<String, Document>();
	private long stampTime;
	private long stampLength;

	private Database(File file, String filePath) {
		this.file = file;
		this.filePath = filePath;
	}

	static synchronized Database open(String path) throws NotesException {
		if (path == null || path.trim().length() == 0) throw new NotesException("getDatabase: no database path");
		File f = new File(path);
		if (!f.isAbsolute()) f = new File(System.getProperty("notes.data", "."), path);
		try {
			f = f.getCanonicalFile();
		} catch (IOException e) {
			f = f.getAbsoluteFile();
		}
		Database db = OPEN.get(f.getPath());
		if (db == null) {
			db = new Database(f, path);
			db.load();
			OPEN.put(f.getPath(), db);
		} else {
			db.reloadIfChanged();
		}
		return db;
	}

	// ---------------------------------------------------------------- reading and writing the file

	private synchronized void reloadIfChanged() throws NotesException {
		if (file.lastModified() != stampTime || file.length() != stampLength) load();
	}

	private void stamp() {
		stampTime = file.lastModified();
		stampLength = file.length();
	}

	private synchronized void load() throws NotesException {
		if (!file.isFile()) throw new NotesException("Database " + filePath + " not found (" + file + ")");
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), UTF8);
			if (created == 0) {
				created = Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis();
			}
		} catch (IOException e) {
			throw new NotesException("Database " + filePath + " can't be read: " + e);
		}
		long modified = file.lastModified();
		List<String> newHeader = new ArrayList<String>();
		List<String> pending = new ArrayList<String>();
		List<String[]> newViews = new ArrayList<String[]>();
		LinkedHashMap<String, Document> newDocs = new LinkedHashMap<String, Document>();
		int newAcl = ACL.LEVEL_EDITOR;
		boolean newAclGiven = false;
		Document doc = null;
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n);
			if (n == 0 && line.startsWith("\uFEFF")) line = line.substring(1);
			String where = file + ":" + (n + 1) + ": ";
			String t = line.trim();
			if (t.length() == 0) continue;
			if (t.startsWith("#")) {
				pending.add(line);
				continue;
			}
			Matcher m = DOC.matcher(t);
			if (m.matches()) {
				String unid = m.group(1).toUpperCase();
				if (newDocs.containsKey(unid)) throw new NotesException(where + "universal id used twice: " + unid);
				doc = new Document(this, unid, m.group(2) == null ? null : m.group(2).toUpperCase());
				doc.lastModified = modified;
				doc.comments.addAll(pending);
				pending.clear();
				newDocs.put(unid, doc);
			} else if (doc != null) {
				Item item = parseItem(t, where);
				if (doc.item(item.name) != null) throw new NotesException(where + "item given twice: " + item.name);
				doc.put(item);
			} else if ((m = ACL_LINE.matcher(t)).matches()) {
				newAcl = Integer.parseInt(m.group(1));
				newAclGiven = true;
				newHeader.addAll(pending);
				pending.clear();
			} else if ((m = VIEW_LINE.matcher(t)).matches()) {
				if (m.group(3) != null) parseFormula(m.group(3));
				newViews.add(new String[] { m.group(1).trim(), m.group(2), m.group(3) });
				newHeader.addAll(pending);
				pending.clear();
			} else {
				throw new NotesException(where + "not understood: " + t);
			}
		}
		if (doc == null) newHeader.addAll(pending);
		header = newHeader;
		trailer = doc == null ? new ArrayList<String>() : pending;
		views = newViews;
		docs = newDocs;
		accessLevel = newAcl;
		aclGiven = newAclGiven;
		stamp();
	}

	private static Item parseItem(String line, String where) throws NotesException {
		int eq = line.indexOf(" = ");
		int colon = eq < 0 ? -1 : line.indexOf(':', eq);
		if (colon < 0) throw new NotesException(where + "not an item (Name = type: values): " + line);
		String name = line.substring(0, eq).trim();
		String[] words = line.substring(eq + 3, colon).trim().split("\\s+");
		String type = words[0];
		if (!type.equals(Item.TEXT) && !type.equals(Item.NUMBER) && !type.equals(Item.DATETIME)
				&& !type.equals(Item.RICHTEXT))
			throw new NotesException(where + "unknown item type " + type);
		Item item = type.equals(Item.RICHTEXT) ? new RichTextItem(name) : new Item(name, type);
		for (int i = 1; i < words.length; i++) {
			if (words[i].equals("authors")) item.authors = true;
			else if (words[i].equals("readers")) item.readers = true;
			else throw new NotesException(where + "unknown item flag " + words[i]);
		}
		List<String> parts = splitValues(line.substring(colon + 1));
		item.values.clear();
		for (int i = 0; i < parts.size(); i++) {
			String s = parts.get(i);
			if (type.equals(Item.NUMBER)) {
				try {
					item.values.addElement(Double.valueOf(s));
				} catch (NumberFormatException e) {
					throw new NotesException(where + "not a number: " + s);
				}
			} else if (type.equals(Item.DATETIME)) {
				DateTime dt = DateTime.parse(s);
				if (dt == null) throw new NotesException(where + "not a date-time: " + s);
				item.values.addElement(dt);
			} else {
				item.values.addElement(s);
			}
		}
		if (type.equals(Item.RICHTEXT) && item.values.size() != 1)
			throw new NotesException(where + "rich text holds one value");
		return item;
	}

	/** splits at unescaped '|', trims the parts and reads their escapes */
	private static List<String> splitValues(String text) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				part.append(c).append(text.charAt(++i));
			} else if (c == '|') {
				parts.add(unescape(part.toString().trim()));
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(unescape(part.toString().trim()));
		return parts;
	}

	private static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 >= s.length()) {
				b.append(c);
				continue;
			}
			char e = s.charAt(++i);
			if (e == 'n') b.append('\n');
			else if (e == 'r') b.append('\r');
			else if (e == 't') b.append('\t');
			else if (e == 's') b.append(' ');
			else if (e == 'u' && i + 4 < s.length()) {
				b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
			} else b.append(e);
		}
		return b.toString();
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') b.append("\\\\");
			else if (c == '|') b.append("\\|");
			else if (c == '\n') b.append("\\n");
			else if (c == '\r') b.append("\\r");
			else if (c == '\t') b.append("\\t");
			else if (c == ' ' && (i == 0 || i == s.length() - 1)) b.append("\\s");
			else if (c < ' ') b.append(String.format("\\u%04x", Integer.valueOf(c)));
			else b.append(c);
		}
		return b.toString();
	}

	private void write() throws NotesException {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < header.size(); i++) b.append(header.get(i)).append('\n');
		if (aclGiven) b.append("acl = ").append(accessLevel).append('\n');
		for (int i = 0; i < views.size(); i++) {
			String[] v = views.get(i);
			b.append("view ").append(v[0]).append(" = ").append(v[1]);
			if (v[2] != null) b.append(' ').append(v[2]);
			b.append('\n');
		}
		for (Iterator<Document> it = docs.values().iterator(); it.hasNext();) {
			Document d = it.next();
			if (b.length() > 0) b.append('\n');
			for (int i = 0; i < d.comments.size(); i++) b.append(d.comments.get(i)).append('\n');
			b.append("[doc ").append(d.unid);
			if (d.parentUnid != null) b.append(" parent=").append(d.parentUnid);
			b.append("]\n");
			for (Iterator<Item> items = d.items.values().iterator(); items.hasNext();) {
				Item item = items.next();
				StringBuilder line = new StringBuilder();
				line.append(item.name).append(" = ").append(item.type);
				if (item.authors) line.append(" authors");
				if (item.readers) line.append(" readers");
				line.append(": ");
				for (int i = 0; i < item.values.size(); i++) {
					if (i > 0) line.append(" | ");
					line.append(escape(Item.text(item.values.elementAt(i))));
				}
				int end = line.length();
				while (end > 0 && line.charAt(end - 1) == ' ') end--;
				b.append(line, 0, end).append('\n');
			}
		}
		if (!trailer.isEmpty()) {
			b.append('\n');
			for (int i = 0; i < trailer.size(); i++) b.append(trailer.get(i)).append('\n');
		}
		try {
			Files.write(file.toPath(), b.toString().getBytes(UTF8));
		} catch (IOException e) {
			throw new NotesException("Database " + filePath + " can't be written: " + e);
		}
		stamp();
	}

	synchronized void save(Document doc) throws NotesException {
		reloadIfChanged();
		doc.lastModified = System.currentTimeMillis();
		docs.put(doc.unid, doc.copy());
		write();
	}

	// ---------------------------------------------------------------- formulas

	/** null for SELECT @All, else the terms {item, value} */
	static List<String[]> parseFormula(String formula) throws NotesException {
		NotesException bad = new NotesException("Formula not supported here: " + formula);
		if (formula == null) throw bad;
		String s = formula.trim();
		if (s.length() > 6 && s.substring(0, 6).equalsIgnoreCase("SELECT")
				&& (Character.isWhitespace(s.charAt(6)) || s.charAt(6) == '@'))
			s = s.substring(6).trim();
		if (s.equalsIgnoreCase("@All")) return null;
		List<String[]> terms = new ArrayList<String[]>();
		int i = 0;
		while (true) {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
			int start = i;
			while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_$.".indexOf(s.charAt(i)) >= 0)) i++;
			String item = s.substring(start, i);
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
			if (item.length() == 0 || i >= s.length() || s.charAt(i) != '=') throw bad;
			i++;
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
			if (i >= s.length() || s.charAt(i) != '"') throw bad;
			StringBuilder value = new StringBuilder();
			for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
				if (s.charAt(i) == '\\' && i + 1 < s.length()) i++;
				value.append(s.charAt(i));
			}
			if (i >= s.length()) throw bad;
			i++;
			terms.add(new String[] { item, value.toString() });
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
			if (i >= s.length()) return terms;
			if (s.charAt(i) != '&') throw bad;
			i++;
		}
	}

	private static boolean matches(Document doc, List<String[]> terms) {
		if (terms == null) return true;
		for (int t = 0; t < terms.size(); t++) {
			Item item = doc.item(terms.get(t)[0]);
			String value = terms.get(t)[1];
			boolean found = false;
			if (item == null) {
				found = value.length() == 0;
			} else {
				for (int i = 0; i < item.values.size() && !found; i++)
					found = Item.text(item.values.elementAt(i)).equalsIgnoreCase(value);
			}
			if (!found) return false;
		}
		return true;
	}

	/** copies of the documents (no profile documents) the formula selects, in file order */
	synchronized List<Document> select(String formula) throws NotesException {
		List<String[]> terms = formula == null ? null : parseFormula(formula);
		List<Document> result = new ArrayList<Document>();
		for (Iterator<Document> it = docs.values().iterator(); it.hasNext();) {
			Document d = it.next();
			if (d.item("$ProfileName") == null && matches(d, terms)) result.add(d.copy());
		}
		return result;
	}

	// ---------------------------------------------------------------- the Notes calls

	public synchronized Document getDocumentByUNID(String unid) throws NotesException {
		Document d = unid == null ? null : docs.get(unid.trim().toUpperCase());
		if (d == null) throw new NotesException("Invalid universal id: " + unid);
		return d.copy();
	}

	/** a new document with a new universal id; it is written to the file when it is saved */
	public synchronized Document createDocument() throws NotesException {
		String unid;
		do {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 16; i++) b.append(String.format("%02X", Integer.valueOf(RANDOM.nextInt(256))));
			unid = b.toString();
		} while (docs.containsKey(unid));
		return new Document(this, unid, null);
	}

	/** the view of that name, null when the database has none */
	public synchronized View getView(String name) throws NotesException {
		for (int i = 0; i < views.size(); i++) {
			String[] v = views.get(i);
			if (v[0].equalsIgnoreCase(name)) return new View(this, v[1], v[2]);
		}
		return null;
	}

	/** SELECT @All, or Item = "value" terms joined by &; other formulas throw NotesException */
	public DocumentCollection search(String formula) throws NotesException {
		return new DocumentCollection(select(formula == null ? "" : formula));
	}

	/** the profile document of that name and key (a new one, not yet saved, when there is none) */
	public synchronized Document getProfileDocument(String name, String key) throws NotesException {
		String k = key == null ? "" : key;
		for (Iterator<Document> it = docs.values().iterator(); it.hasNext();) {
			Document d = it.next();
			if (d.getItemValueString("$ProfileName").equalsIgnoreCase(name)
					&& d.getItemValueString("$ProfileKey").equals(k))
				return d.copy();
		}
		Document d = createDocument();
		d.replaceItemValue("$ProfileName", name);
		d.replaceItemValue("$ProfileKey", k);
		return d;
	}

	/** the path as given to getDatabase */
	public String getFilePath() throws NotesException {
		return filePath;
	}

	public DateTime getCreated() throws NotesException {
		return new DateTime(created);
	}

	public int getCurrentAccessLevel() throws NotesException {
		return accessLevel;
	}
}
