/*
 * Immutable event for scene changes; a null action marks a reload of the whole list, so code that
 * reads sceneInfo beyond its gateway ID must check action first.
 */
package cc.talletro.ihome.hd.event;

import cc.talletro.ihome.wan.entity.SceneInfo;

/**
 * A scene was set (action is the mode: "0" switched, "1" added, "2" edited, "3" deleted) or the
 * scene list was reloaded (action null, sceneInfo holding only the gateway ID).
 */
public class SceneEvent {

	public final String action;
	public final SceneInfo sceneInfo;
	public final boolean isFromMe;

	public SceneEvent(String action, SceneInfo sceneInfo, boolean isFromMe) {
		this.action = action;
		this.sceneInfo = sceneInfo;
		this.isFromMe = isFromMe;
	}
}
