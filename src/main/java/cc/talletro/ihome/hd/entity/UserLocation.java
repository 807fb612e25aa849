/*
 * Holds a user's area name and ID, a sync-next-time flag, and a time value.
 */
package cc.talletro.ihome.hd.entity;

public class UserLocation {
	/**
	 * 区域名称
	 */
	public String areaName;

	/**
	 * 区域ID
	 */
	public String areaID;

	/**
	 * 是否需要下次切换网关时更新区域状态
	 */
	public boolean needSyncNextTime;

	public long time;

}
