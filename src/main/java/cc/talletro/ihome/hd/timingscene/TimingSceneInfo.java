/*
 * Holds one timed scene: which scene runs, with its icon and name, and the time and weekDay
 * strings that schedule it. It also has three group fields. The copy constructor, equals and the
 * Parcel round trip use only the five scene fields, so group data is lost through those paths.
 * clone copies every field, because it is a field-by-field copy.
 */
package cc.talletro.ihome.hd.timingscene;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TimingSceneInfo implements Parcelable, Cloneable {
	public String groupID;
	public String groupName;
	public String groupStatus;
	public String sceneID;
	public String sceneIcon;
	public String sceneName;
	public String time;
	public String weekDay;

	public TimingSceneInfo() {
		sceneID = "";
		sceneIcon = "";
		sceneName = "";
		time = "";
		weekDay = "";
	}

	/**
	 * The group fields are not copied and stay null in the new instance.
	 */
	public TimingSceneInfo(TimingSceneInfo info) {
		this.sceneID = info.sceneID;
		this.sceneIcon = info.sceneIcon;
		this.sceneName = info.sceneName;
		this.time = info.time;
		this.weekDay = info.weekDay;
	}

	public TimingSceneInfo(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Two entries are equal when their five scene fields match. TextUtils.equals treats two nulls
	 * as equal. A non-TimingSceneInfo argument falls back to identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof TimingSceneInfo) {
			TimingSceneInfo that = (TimingSceneInfo) o;
			return TextUtils.equals(this.sceneID, that.sceneID)
					&& TextUtils.equals(this.sceneIcon, that.sceneIcon)
					&& TextUtils.equals(this.sceneName, that.sceneName)
					&& TextUtils.equals(this.time, that.time)
					&& TextUtils.equals(this.weekDay, that.weekDay);
		}
		return super.equals(o);
	}

	@Override
	public TimingSceneInfo clone() {
		TimingSceneInfo clone = null;
		try {
			clone = (TimingSceneInfo) super.clone();
		} catch (Exception e) {
		}
		return clone;
	}

	public static final Parcelable.Creator<TimingSceneInfo> CREATOR = new Parcelable.Creator<TimingSceneInfo>() {
		public TimingSceneInfo createFromParcel(Parcel source) {
			return new TimingSceneInfo(source);
		}

		public TimingSceneInfo[] newArray(int size) {
			return new TimingSceneInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel. The group fields are not written, so they come back
		// null.
		dest.writeString(sceneID);
		dest.writeString(sceneIcon);
		dest.writeString(sceneName);
		dest.writeString(time);
		dest.writeString(weekDay);
	}

	private void readFromParcel(Parcel source) {
		sceneID = source.readString();
		sceneIcon = source.readString();
		sceneName = source.readString();
		time = source.readString();
		weekDay = source.readString();
	}

}
