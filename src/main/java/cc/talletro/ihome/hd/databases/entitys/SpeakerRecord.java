/*
 * Constant names of the speaker song table; a song is identified by gateway, device, endpoint and
 * SONG_ID, and its name and audio type are stored with it.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_SPEAKER_RECORDS: song names of a panel speaker.
 */
public final class SpeakerRecord {

	public static final String TABLE_SPEAKER_RECORDS = "T_SPEAKER_RECORDS";

	public static final String GW_ID = "T_SR_GW_ID";
	public static final String DEV_ID = "T_SR_DEV_ID";
	public static final String EP = "T_SR_DEV_EP";
	public static final String SONG_ID = "T_SR_SONG_ID";
	public static final String SONG_NAME = "T_SR_SONG_NAME";
	public static final String AUDIO_TYPE = "T_SR_AUDIO_TYPE";

	/**
	 * The order SpeakerRecordEntity(Cursor) reads.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, DEV_ID, EP, SONG_ID, SONG_NAME, AUDIO_TYPE
	};
}
