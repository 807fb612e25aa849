/*
 * Constant names of the scene table and its columns, each scene keyed by gateway ID and scene ID;
 * changing the PROJECTION order breaks reads by index.
 */
package cc.talletro.ihome.hd.databases.entitys;

public final class Scene {

	public static final String TABLE_SCENE = "T_SCENE";

	public static final String GW_ID = "T_SCENE_GW_ID";
	public static final String ID = "T_SCENE_ID";
	public static final String NAME = "T_SCENE_NAME";
	public static final String ICON = "T_SCENE_ICON";
	public static final String STATUS = "T_SCENE_STATUS";

	/**
	 * The order SceneInfoLoader reads.
	 */
	public static final String[] PROJECTION = new String[] {
		GW_ID, ID, NAME, ICON, STATUS
	};
}
