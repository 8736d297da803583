/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * View: a view of a Database, defined in its file by a name, the item whose first value
 * (as text) is the view's sorted key column, and optionally a selection formula (see
 * Database). Documents without the key item are not in the view. Keys compare without
 * regard to case, as in Notes.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class View {
	private final Database db;
	private final String keyItem;
	private final String selection;

	View(Database db, String keyItem, String selection) {
		this.db = db;
		this.keyItem = keyItem;
		this.selection = selection;
	}

	private List<Document> find(String key, boolean exact) throws NotesException {
		List<Document> found = new ArrayList<Document>();
		String k = key == null ? "" : key.toLowerCase();
		List<Document> docs = db.select(selection);
		for (int i = 0; i < docs.size(); i++) {
			Document d = docs.get(i);
			Item item = d.item(keyItem);
			if (item == null) continue;
			String value = item.firstText().toLowerCase();
			if (exact ? value.equals(k) : value.startsWith(k)) found.add(d);
		}
		Collections.sort(found, new Comparator<Document>() {
			public int compare(Document a, Document b) {
				return a.item(keyItem).firstText().compareToIgnoreCase(b.item(keyItem).firstText());
			}
		});
		return found;
	}

	/** the first document whose key equals key (exact) or starts with it; null when none */
	public Document getDocumentByKey(String key, boolean exact) throws NotesException {
		List<Document> found = find(key, exact);
		return found.isEmpty() ? null : found.get(0);
	}

	/** all documents whose key equals key (exact) or starts with it, sorted by key */
	public DocumentCollection getAllDocumentsByKey(String key, boolean exact) throws NotesException {
		return new DocumentCollection(find(key, exact));
	}
}
