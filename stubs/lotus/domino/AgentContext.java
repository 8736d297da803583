/*
 * Stand-in for the Notes/Domino Java API (Notes.jar), which can't be had here.
 * AgentContext: what an agent running in Domino knows about its database. No agent runs
 * here, so Session.getAgentContext() gives null, as Notes does outside an agent.
 */
package lotus.domino;

public interface AgentContext {
	Database getCurrentDatabase() throws NotesException;
}
