/*
 * Holds one ringtone option as an immutable pair of name and path.
 */
package cc.talletro.ihome.hd.entity;

/**
 * A ringtone choice: its name and the path of its file ("" for the default sound).
 */
public class AudioEntity {
	public final String mAudioName;
	public final String mAudioPath;

	public AudioEntity(String name, String path) {
		mAudioName = name;
		mAudioPath = path;
	}
}
