/*
 * Carries a single flag asking whether location should restart.
 */
package cc.talletro.ihome.hd.event;

public class LocationEvent {

	public boolean mRestart;

	public LocationEvent(boolean restart) {
		this.mRestart = restart;
	}

}
