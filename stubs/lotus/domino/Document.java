/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * Document: a document of a Database (a block of its text file). Each look-up gives its
 * own copy of the document as last saved; save() stores this copy and writes the file.
 * Missing items read as "" / 0 / an empty Vector, as in Notes. Item names are not
 * case-sensitive; the order of the items is kept.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class Document {
	final Database db;
	final String unid;
	final String parentUnid;
	/** items by lower-case name */
	final LinkedHashMap<String, Item> items = new LinkedHashMap<String, Item>();
	/** comment lines written before the document's block in the file */
	final List<String> comments = new ArrayList<String>();
	long lastModified;

	Document(Database db, String unid, String parentUnid) {
		this.db = db;
		this.unid = unid;
		this.parentUnid = parentUnid;
		this.lastModified = System.currentTimeMillis();
	}

	Document copy() {
		Document c = new Document(db, unid, parentUnid);
		for (Iterator<Item> it = items.values().iterator(); it.hasNext();) {
			Item item = it.next();
			c.items.put(item.name.toLowerCase(), item.copy());
		}
		c.comments.addAll(comments);
		c.lastModified = lastModified;
		return c;
	}

	Item item(String name) {
		return name == null ? null : items.get(name.toLowerCase());
	}

	void put(Item item) {
		items.put(item.name.toLowerCase(), item);
	}

	public String getItemValueString(String name) throws NotesException {
		Item item = item(name);
		if (item == null) return "";
		Object v = item.values.elementAt(0);
		return v instanceof String ? (String) v : "";
	}

	public Vector getItemValue(String name) throws NotesException {
		Item item = item(name);
		return item == null ? new Vector() : item.valuesCopy();
	}

	public double getItemValueDouble(String name) throws NotesException {
		Item item = item(name);
		if (item == null) return 0;
		Object v = item.values.elementAt(0);
		return v instanceof Double ? ((Double) v).doubleValue() : 0;
	}

	/** the date-time values of the item (empty when it has none) */
	public Vector getItemValueDateTimeArray(String name) throws NotesException {
		Vector result = new Vector();
		Item item = item(name);
		if (item != null && Item.DATETIME.equals(item.type)) result.addAll(item.valuesCopy());
		return result;
	}

	public boolean hasItem(String name) throws NotesException {
		return item(name) != null;
	}

	public Item getFirstItem(String name) throws NotesException {
		return item(name);
	}

	public Vector getItems() throws NotesException {
		return new Vector(items.values());
	}

	/** value: String, Double, Integer (any Number, kept as Double), DateTime, or a Vector of one of these */
	public Item replaceItemValue(String name, Object value) throws NotesException {
		if (name == null || name.trim().length() == 0)
			throw new NotesException("replaceItemValue: no item name");
		Item item = Item.of(name, value);
		put(item);
		return item;
	}

	public RichTextItem createRichTextItem(String name) throws NotesException {
		if (name == null || name.trim().length() == 0)
			throw new NotesException("createRichTextItem: no item name");
		RichTextItem item = new RichTextItem(name);
		put(item);
		return item;
	}

	/** copies all items of this document into target (replace: also those target has already) */
	public void copyAllItems(Document target, boolean replace) throws NotesException {
		for (Iterator<Item> it = items.values().iterator(); it.hasNext();) {
			Item item = it.next();
			if (replace || target.item(item.name) == null) target.put(item.copy());
		}
	}

	public boolean save() throws NotesException {
		db.save(this);
		return true;
	}

	public boolean save(boolean force) throws NotesException {
		return save();
	}

	public boolean save(boolean force, boolean makeResponse) throws NotesException {
		return save();
	}

	public boolean save(boolean force, boolean makeResponse, boolean markRead) throws NotesException {
		return save();
	}

	/** No form logic runs here: the document is left as it is. */
	public boolean computeWithForm(boolean doDataTypes, boolean raiseError) throws NotesException {
		return true;
	}

	public String getUniversalID() throws NotesException {
		return unid;
	}

	public boolean isResponse() throws NotesException {
		return parentUnid != null;
	}

	public String getParentDocumentUNID() throws NotesException {
		return parentUnid == null ? "" : parentUnid;
	}

	public Database getParentDatabase() throws NotesException {
		return db;
	}

	/** http://localhost/<database path>/0/<universal id>?OpenDocument */
	public String getURL() throws NotesException {
		String path = db.getFilePath().replace('\\', '/');
		while (path.startsWith("/")) path = path.substring(1);
		return "http://localhost/" + path + "/0/" + unid + "?OpenDocument";
	}

	/** when the document was last saved (or read from the file) */
	public DateTime getLastModified() throws NotesException {
		return new DateTime(lastModified);
	}

	public void recycle() throws NotesException {
	}
}
