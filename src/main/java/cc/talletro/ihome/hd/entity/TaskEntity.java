/*
 * A Parcelable trigger description: a gateway, device, scene, endpoint and types, plus the bound
 * auto and timer TaskInfo lists. writeToParcel and the private Parcel constructor must keep the
 * same field order so the CREATOR can rebuild instances. Equality ignores both task lists.
 */
package cc.talletro.ihome.hd.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.talletro.ihome.hd.collect.Lists;
import cc.talletro.ihome.wan.entity.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskEntity implements Parcelable {

	/**
	 * Creator实现类
	 */
	public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
		@Override
		public TaskEntity createFromParcel(Parcel parcel) {
			return new TaskEntity(parcel);
		}

		@Override
		public TaskEntity[] newArray(int size) {
			return new TaskEntity[size];
		}
	};

	/**
	 * 网关标识
	 */
	public String gwID;

	/**
	 * 触发设备标识
	 */
	public String devID;

	/**
	 * 触发设备类型
	 */
	public String type;

	/**
	 * 触发场景标识
	 */
	public String sceneID;

	/**
	 * 触发设备端点
	 */
	public String ep;

	/**
	 * 触发设备类型
	 */
	public String epType;

	/**
	 * 绑定自动任务列表
	 */
	public List<TaskInfo> autoTaskList = Lists.newArrayList();

	/**
	 * 绑定定时任务列表
	 */
	public List<TaskInfo> timerTaskList = Lists.newArrayList();

	/**
	 * <li>TaskEntity() {}</li> 默认构造函数,用于基本属性设置
	 */
	public TaskEntity() {

	}

	/**
	 * Parcelable构造函数,返回TaskEntity类型
	 * 
	 * @param parcel
	 */
	private TaskEntity(Parcel parcel) {
		// Read order must match writeToParcel: gwID, devID, sceneID, type, ep, epType, then the
		// two lists. Note that sceneID comes before type here, unlike the field declarations.
		// Swapping any pair would silently put values into the wrong fields.
		gwID = parcel.readString();
		devID = parcel.readString();
		sceneID = parcel.readString();
		type = parcel.readString();
		ep = parcel.readString();
		epType = parcel.readString();
		// The lists are read with the class loader of their TaskInfo elements.
		autoTaskList = parcel.readArrayList(TaskInfo.class.getClassLoader());
		// readArrayList replaces the empty lists created by the field initializers with new lists
		// taken from the parcel.
		timerTaskList = parcel
				.readArrayList(TaskInfo.class.getClassLoader());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof TaskEntity) {
			TaskEntity mEntity = (TaskEntity) o;
			// Two entities with the same six identifying strings count as equal even when their
			// task lists differ. TextUtils.equals treats two nulls as equal.
			return TextUtils.equals(this.gwID, mEntity.gwID)
					&& TextUtils.equals(this.devID, mEntity.devID)
					&& TextUtils.equals(this.sceneID, mEntity.sceneID)
					&& TextUtils.equals(this.type, mEntity.type)
					&& TextUtils.equals(this.ep, mEntity.ep)
					&& TextUtils.equals(this.epType, mEntity.epType);
		}
		return super.equals(o);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(gwID);
		out.writeString(devID);
		out.writeString(sceneID);
		out.writeString(type);
		out.writeString(ep);
		out.writeString(epType);
		// writeList writes each TaskInfo element by its own parcel handling, and the matching
		// readArrayList calls rebuild them with TaskInfo's class loader.
		out.writeList(autoTaskList);
		out.writeList(timerTaskList);
	}
}
