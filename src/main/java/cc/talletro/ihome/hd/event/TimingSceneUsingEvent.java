/*
 * Index string and checked state, both changeable, for switching a timed scene on or off.
 */
package cc.talletro.ihome.hd.event;

public class TimingSceneUsingEvent {
	
	public String index;
	public boolean isChecked;

	public TimingSceneUsingEvent(String index, boolean isChecked) {
		this.index = index;
		this.isChecked = isChecked;
	}

}
