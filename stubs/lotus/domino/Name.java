/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * Name: a Notes user name; getCommon() gives its common name part
 * ("CN=Eva Beispiel/O=Example" and "Eva Beispiel/Example" give "Eva Beispiel").
 */
package lotus.domino;

public class Name {
	private final String name;

	Name(String name) {
		this.name = name == null ? "" : name.trim();
	}

	public String getCommon() throws NotesException {
		String s = name;
		int slash = s.indexOf('/');
		if (slash >= 0) s = s.substring(0, slash);
		if (s.regionMatches(true, 0, "CN=", 0, 3)) s = s.substring(3);
		return s.trim();
	}

	/**
	 * This is empty here. In Notes, recycle frees the back-end object.
	 */
	public void recycle() throws NotesException {
	}
}
