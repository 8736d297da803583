/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * AppletBase: the base class of Notes applets. The applet host calls init()/start()/
 * stop()/destroy(); they call notesAppletInit()/notesAppletStart()/notesAppletStop()/
 * notesAppletDestroy(), which a Notes applet overrides. openSession() gives a session
 * as NotesFactory does (user from notes.user, databases from the folder notes.data).
 */
package lotus.domino;

import java.applet.Applet;

public class AppletBase extends Applet {
	private static final long serialVersionUID = 1L;

	public void init() {
		notesAppletInit();
	}

	public void start() {
		notesAppletStart();
	}

	public void stop() {
		notesAppletStop();
	}

	public void destroy() {
		notesAppletDestroy();
	}

	public void notesAppletInit() {
	}

	public void notesAppletStart() {
	}

	public void notesAppletStop() {
	}

	public void notesAppletDestroy() {
	}

	public Session openSession() throws NotesException {
		return new Session();
	}
}
