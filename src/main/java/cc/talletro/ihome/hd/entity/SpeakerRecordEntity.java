/*
 * Carries one speaker song, either built empty and filled by hand or read from a cursor in
 * SpeakerRecord.PROJECTION order.
 */
package cc.talletro.ihome.hd.entity;

import android.database.Cursor;

/**
 * A song of a panel speaker's list (T_SPEAKER_RECORDS).
 */
public class SpeakerRecordEntity {
	public String gwID;
	public String devID;
	public String ep;
	public String songID;
	public String songName;
	public String audioType;

	/**
	 * Leaves every field null for the caller to set.
	 */
	public SpeakerRecordEntity() {
	}

	/**
	 * Columns are read by position, in the order of SpeakerRecord.PROJECTION.
	 */
	public SpeakerRecordEntity(Cursor cursor) {
		gwID = cursor.getString(0);
		devID = cursor.getString(1);
		ep = cursor.getString(2);
		songID = cursor.getString(3);
		songName = cursor.getString(4);
		audioType = cursor.getString(5);
	}
}
