/*
 * Immutable event about a scene task, carrying an action, the scene ID and a TaskEntity.
 */
package cc.talletro.ihome.hd.event;

import cc.talletro.ihome.hd.entity.TaskEntity;

public class TaskDetailEvent {

	private static final String TAG = TaskDetailEvent.class.getSimpleName();
	public final String action;
	public final TaskEntity args;
	public final String sceneID;

	/**
	 * The arguments come in the order action, ID, entity, which is not the order the fields are
	 * declared in.
	 */
	public TaskDetailEvent(String action, String id, TaskEntity entity) {
		this.action = action;
		this.sceneID = id;
		this.args = entity;
	}

	@Override
	public String toString() {
		// args is left out of the printed form; only action and sceneID are shown.
		StringBuilder sb = new StringBuilder(TAG).append(":{")
				.append("action:{").append(action).append("}")
				.append(", id:{").append(sceneID).append("}").append("}");
		return sb.toString();
	}
}
