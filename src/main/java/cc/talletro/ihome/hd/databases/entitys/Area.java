/*
 * Names the area tables and their columns, and gives each column's index within PROJECTION.
 */
package cc.talletro.ihome.hd.databases.entitys;

public final class Area {

	public static final String TABLE_AREA = "T_AREA";
	public static final String TABLE_AREA_DEMO = "T_AREA_DEMO";
	
	/**
	 * Reordering this array requires renumbering the POS_ constants to match.
	 */
	public static final String[] PROJECTION = new String[] {
		Area.GW_ID, Area.ID, Area.NAME, Area.ICON, Area.COUNT	
	};

	
	public static final String AREA_DEFAULT = "-1";

	public static final String GW_ID = "T_AREA_GW_ID";

	public static final String ID = "T_AREA_ID";
	public static final String NAME = "T_AREA_NAME";
	public static final String ICON = "T_AREA_ICON";
	public static final String COUNT = "T_AREA_COUNT";
	
	/**
	 * POS_NAME is 2 because NAME is PROJECTION's third entry.
	 */
	public static final int POS_GW_ID = 0;
	public static final int POS_ID = 1;
	public static final int POS_NAME = 2;
	public static final int POS_ICON = 3;
	public static final int POS_COUNT = 4;
}
