/*
 * Constant names of the timing-scene table; every row carries GROUP_ID, GROUP_NAME and
 * GROUP_STATUS of its group beside the scene ID, time and weekday of one entry.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * T_TIMING_SCENE: one row per scene entry of a timing-scene group.
 */
public final class TimingScene {

	public static final String TABLE_TIMING_SCENE = "T_TIMING_SCENE";

	public static final String GW_ID = "T_GW_ID";
	public static final String SCENE_ID = "T_SCENE_ID";
	public static final String TIME = "T_TIME";
	public static final String WEEKDAY = "T_WEEKDAY";
	public static final String GROUP_ID = "T_GROUP_ID";
	public static final String GROUP_NAME = "T_GROUP_NAME";
	public static final String GROUP_STATUS = "T_GROUP_STATUS";

	/**
	 * The order TimingSceneLoader reads.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, SCENE_ID, TIME, WEEKDAY, GROUP_ID, GROUP_NAME, GROUP_STATUS
	};
}
