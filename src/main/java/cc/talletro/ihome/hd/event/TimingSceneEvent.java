/*
 * Immutable event about a timed scene group, holding the action, the group ID and a flag for
 * whether this client caused it.
 */
package cc.talletro.ihome.hd.event;

public class TimingSceneEvent {

	private static final String TAG = TimingSceneEvent.class.getSimpleName();
	public final String action;
	public final String groupID;
	public final boolean isFromMe;

	/**
	 * The flag comes before groupID here, while the fields put groupID first.
	 */
	public TimingSceneEvent(String action, boolean isFromMe, String groupID) {
		this.action = action;
		this.isFromMe = isFromMe;
		this.groupID = groupID;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(TAG).append(":{")
				.append("action:{").append(action).append("}")
				.append(", isFromMe:{").append(isFromMe).append("}")
				.append(", groupID:{").append(groupID).append("}")
				.append("}");
		return sb.toString();
	}
}
