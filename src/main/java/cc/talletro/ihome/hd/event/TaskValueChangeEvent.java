/*
 * Two fixed flags: whether the task is automatic, and whether a value changed.
 */
package cc.talletro.ihome.hd.event;

public class TaskValueChangeEvent {

	public final boolean autoTask;
	public final boolean valueChanged;

	public TaskValueChangeEvent(boolean autoTask, boolean valueChanged) {
		this.autoTask = autoTask;
		this.valueChanged = valueChanged;
	}
}
