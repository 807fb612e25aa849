/*
 * Immutable event that carries an action, a list of shake entities, one single entity and a flag
 * for whether this client caused it.
 */
package cc.talletro.ihome.hd.event;

import cc.talletro.ihome.hd.entity.ShakeEntity;

import java.util.List;

public class ShakeEvent {

	public final String action;
	public final List<ShakeEntity> entities;
	public final ShakeEntity entity;
	public final boolean isFromMe;

	public ShakeEvent(String action, List<ShakeEntity> entities, ShakeEntity entity, boolean isFromMe) {
		this.action = action;
		this.entities = entities;
		this.entity = entity;
		this.isFromMe = isFromMe;
	}

}
