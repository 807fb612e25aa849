/*
 * Immutable event carrying only the ID of the affected scene.
 */
package cc.talletro.ihome.hd.event;

/**
 * The stored tasks of a scene changed.
 */
public class TaskEvent {

	public final String sceneID;

	public TaskEvent(String sceneID) {
		this.sceneID = sceneID;
	}
}
