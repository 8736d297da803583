/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * Item: a named value of a document: text, number (Double) or date-time, each a list of
 * one or more values, or rich text (kept as plain text); text items can be flagged as
 * Authors or Readers fields.
 */
package lotus.domino;

import java.util.Vector;

public class Item {
	static final String TEXT = "text";
	static final String NUMBER = "number";
	static final String DATETIME = "datetime";
	static final String RICHTEXT = "richtext";

	final String name;
	final String type;
	/** String, Double or DateTime values; never empty */
	final Vector values = new Vector();
	boolean authors;
	boolean readers;

	Item(String name, String type) {
		this.name = name;
		this.type = type;
	}

	/** The item a value given to Document.replaceItemValue makes (String, Number, DateTime or a Vector of one kind). */
	static Item of(String name, Object value) throws NotesException {
		Vector list;
		if (value instanceof Vector) {
			list = (Vector) value;
		} else {
			list = new Vector();
			list.addElement(value);
		}
		String type = TEXT;
		for (int i = 0; i < list.size(); i++) {
			Object v = list.elementAt(i);
			String t = v == null || v instanceof String ? TEXT : v instanceof Number ? NUMBER
					: v instanceof DateTime ? DATETIME : null;
			if (t == null)
				throw new NotesException("Item " + name + ": unsupported value type " + v.getClass().getName());
			if (i == 0) type = t;
			else if (!t.equals(type))
				throw new NotesException("Item " + name + ": values of different types in one list");
		}
		Item item = new Item(name, type);
		for (int i = 0; i < list.size(); i++) {
			Object v = list.elementAt(i);
			if (v == null) v = "";
			else if (v instanceof Number) v = Double.valueOf(((Number) v).doubleValue());
			else if (v instanceof DateTime) v = ((DateTime) v).copy();
			item.values.addElement(v);
		}
		if (item.values.isEmpty()) item.values.addElement("");
		return item;
	}

	Item copy() {
		Item c = RICHTEXT.equals(type) ? new RichTextItem(name) : new Item(name, type);
		c.values.clear();
		c.values.addAll(valuesCopy());
		c.authors = authors;
		c.readers = readers;
		return c;
	}

	/** the values, date-times copied, so that changing them does not change the item */
	Vector valuesCopy() {
		Vector v = new Vector();
		for (int i = 0; i < values.size(); i++) {
			Object o = values.elementAt(i);
			v.addElement(o instanceof DateTime ? ((DateTime) o).copy() : o);
		}
		return v;
	}

	/** a value as text: numbers without ".0" when whole, date-times in their text form */
	static String text(Object value) {
		if (value instanceof Double) {
			double d = ((Double) value).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
			return value.toString();
		}
		return String.valueOf(value);
	}

	String firstText() {
		return text(values.elementAt(0));
	}

	public Vector getValues() throws NotesException {
		return valuesCopy();
	}

	public boolean isAuthors() throws NotesException {
		return authors;
	}

	public void setAuthors(boolean flag) throws NotesException {
		authors = flag;
	}

	public void setReaders(boolean flag) throws NotesException {
		readers = flag;
	}

	public void recycle() throws NotesException {
	}
}
