/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * NotesFactory: opens a local session (user from the system property notes.user,
 * databases from the folder notes.data, see Session and Database).
 */
package lotus.domino;

public class NotesFactory {
	public static Session createSession() throws NotesException {
		return new Session();
	}
}
