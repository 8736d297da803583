/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * NotesException: what the stand-in throws when Notes would report an error
 * (unknown document, formula it can't evaluate, unreadable database file ...).
 */
package lotus.domino;

public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotesException(String message) {
		super(message);
	}
}
