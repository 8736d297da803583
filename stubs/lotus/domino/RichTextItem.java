/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * RichTextItem: a rich text item, kept as plain text: appended text and new lines make
 * up its value; styles are accepted and not applied.
 */
package lotus.domino;

public class RichTextItem extends Item {

	RichTextItem(String name) {
		super(name, RICHTEXT);
		values.addElement("");
	}

	private void append(String s) {
		values.setElementAt((String) values.elementAt(0) + s, 0);
	}

	public void appendText(String text) throws NotesException {
		append(text == null ? "" : text);
	}

	public void addNewLine() throws NotesException {
		append("\n");
	}

	public void addNewLine(int count) throws NotesException {
		for (int i = 0; i < count; i++) append("\n");
	}

	public void appendStyle(RichTextStyle style) throws NotesException {
	}
}
