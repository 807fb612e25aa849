/*
 * Event that carries only its type, because the constructor does not store the action argument.
 */
package cc.talletro.ihome.hd.event;

public class CameraSetEvent {

	public CameraSetEvent(String action) {

	}

}
