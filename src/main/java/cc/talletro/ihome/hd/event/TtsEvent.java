/*
 * Carries the text to be spoken; AlarmEvent fills it through the field.
 */
package cc.talletro.ihome.hd.event;

public class TtsEvent {

	public String ttsStr;
	
	public TtsEvent(){
	}

	public TtsEvent(String ttsStr) {
		this.ttsStr = ttsStr;
	}

}
