/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * ACL: the access levels of a database, as Notes numbers them. The current user's level
 * comes from the "acl" line of the database file (see Database).
 */
package lotus.domino;

public interface ACL {
	int LEVEL_AUTHOR = 3;
	int LEVEL_EDITOR = 4;
	int LEVEL_DESIGNER = 5;
	int LEVEL_MANAGER = 6;
}
