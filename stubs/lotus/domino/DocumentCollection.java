/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * DocumentCollection: the documents a search or a view look-up found, in order.
 */
package lotus.domino;

import java.util.List;

public class DocumentCollection {
	private final List<Document> docs;

	DocumentCollection(List<Document> docs) {
		this.docs = docs;
	}

	public int getCount() throws NotesException {
		return docs.size();
	}

	public Document getFirstDocument() throws NotesException {
		return docs.isEmpty() ? null : docs.get(0);
	}

	/** the document after doc, null after the last one */
	public Document getNextDocument(Document doc) throws NotesException {
		int i = docs.indexOf(doc);
		if (i < 0 && doc != null) {
			for (int j = 0; j < docs.size(); j++)
				if (docs.get(j).unid.equals(doc.unid)) i = j;
		}
		if (i < 0) throw new NotesException("getNextDocument: the document is not in this collection");
		return i + 1 < docs.size() ? docs.get(i + 1) : null;
	}

	public void recycle() throws NotesException {
	}
}
