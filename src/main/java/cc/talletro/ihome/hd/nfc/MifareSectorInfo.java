/*
 * A mutable record of one tag entry, with every field kept as a string. MifareSectorParse fills a
 * list of these when it reads a tag and writes a list of them in write mode. Its parse method then
 * runs each entry as a scene switch or a device command.
 */
package cc.talletro.ihome.hd.nfc;

/**
 * One record of a tag: the scene record has type "00" and the scene ID; a device record has the
 * device ID, endpoint, endpoint type and the data to send.
 */
public class MifareSectorInfo {
	/**
	 * Holds the scene ID when the type is "00", and otherwise the device ID.
	 */
	private String mID;
	private String mType;
	private String mEp;
	private String mEpType;
	private String mBeginData;

	public MifareSectorInfo() {
	}

	/**
	 * Copies each field from info, so info must not be null.
	 */
	public MifareSectorInfo(MifareSectorInfo info) {
		mID = info.mID;
		mType = info.mType;
		mEp = info.mEp;
		mEpType = info.mEpType;
		mBeginData = info.mBeginData;
	}

	public String getID() {
		return mID;
	}

	public void setID(String id) {
		mID = id;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getEp() {
		return mEp;
	}

	public void setEp(String ep) {
		mEp = ep;
	}

	public String getEpType() {
		return mEpType;
	}

	public void setEpType(String epType) {
		mEpType = epType;
	}

	public String getBeginData() {
		return mBeginData;
	}

	public void setBeginData(String beginData) {
		mBeginData = beginData;
	}
}
