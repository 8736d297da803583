/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * RichTextStyle: colour, effects and font size for rich text. Rich text is kept as plain
 * text here, so the style is only remembered, not applied.
 */
package lotus.domino;

public class RichTextStyle {
	public static final int COLOR_BLACK = 0;
	public static final int COLOR_RED = 2;
	public static final int COLOR_BLUE = 4;

	int color = COLOR_BLACK;
	int effects;
	int fontSize = 10;

	RichTextStyle() {
	}

	public void setColor(int color) throws NotesException {
		this.color = color;
	}

	public void setEffects(int effects) throws NotesException {
		this.effects = effects;
	}

	public void setFontSize(int size) throws NotesException {
		this.fontSize = size;
	}
}
