/*
 * Holds a timing-scene group as three strings (id, name and status) and carries them across a
 * Parcel in a fixed order. isAvailable treats only the status "2" as available. Because the
 * default constructor sets the status to "1", a new group counts as unavailable until its status
 * is changed.
 */
package cc.talletro.ihome.hd.timingscene;

import android.os.Parcel;
import android.os.Parcelable;

public class TimingSceneGroupInfo implements Parcelable {
	public String groupID;
	public String groupName;
	public String groupStatus;

	public TimingSceneGroupInfo() {
		groupID = "";
		groupName = "";
		groupStatus = "1";
	}

	public TimingSceneGroupInfo(Parcel source) {
		readFromParcel(source);
	}

	public static boolean isAvailable(String status) {
		return "2".equals(status);
	}

	public static Parcelable.Creator<TimingSceneGroupInfo> CREATOR = new Parcelable.Creator<TimingSceneGroupInfo>() {
		public TimingSceneGroupInfo createFromParcel(Parcel source) {
			return new TimingSceneGroupInfo(source);
		}

		public TimingSceneGroupInfo[] newArray(int size) {
			return new TimingSceneGroupInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match readFromParcel exactly, because parcel strings are read back
		// by position.
		dest.writeString(groupID);
		dest.writeString(groupName);
		dest.writeString(groupStatus);
	}

	private void readFromParcel(Parcel in) {
		groupID = in.readString();
		groupName = in.readString();
		groupStatus = in.readString();
	}
}
