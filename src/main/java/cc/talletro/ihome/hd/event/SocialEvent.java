/*
 * Carries an action string that can be changed; the no-argument constructor leaves it null.
 */
package cc.talletro.ihome.hd.event;

public class SocialEvent {
	
	public SocialEvent() {

	}

	public SocialEvent(String action) {
		this.action = action;
	}
	public String action; 

}
