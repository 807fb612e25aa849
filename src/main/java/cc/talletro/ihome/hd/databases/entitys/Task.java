/*
 * Constant names for the two scene task tables; the shared key columns live in Task, and each
 * nested class adds its own table name, columns and read order. Auto and Timer expose the same
 * private key projection, so a query built from either covers identical columns.
 */
package cc.talletro.ihome.hd.databases.entitys;

/**
 * The task tables of scenes: T_AUTO (linkage tasks) and T_TIMER (timer tasks) share their key
 * columns.
 */
public final class Task {

	/**
	 * T_GW_ID and T_SCENE_ID are also the column names that TimingScene uses for its own table.
	 */
	public static final String DEV_ID = "T_DEV_ID";
	public static final String GW_ID = "T_GW_ID";
	public static final String SCENE_ID = "T_SCENE_ID";
	public static final String DEV_TYPE = "T_DEV_TYPE";
	public static final String DEV_EP = "T_DEV_EP";
	public static final String EP_TYPE = "T_EP_TYPE";
	public static final String EP_DATA = "T_EP_DATA";
	public static final String CONTENT_ID = "T_CONTENT_ID";
	public static final String AVAILABLE = "T_AVAILABLE";

	/**
	 * The same in both tables, so the two can be joined in one UNION.
	 */
	private static final String[] PROJECTION_SIMPLE_TASK_ID = new String[] {
		DEV_ID, GW_ID, SCENE_ID, DEV_TYPE, DEV_EP, EP_TYPE
	};

	public static final class Auto {
		public static final String TABLE_AUTO = "T_AUTO";

		public static final String SENSOR_ID = "T_SENSOR_ID";
		public static final String SENSOR_EP = "T_SENSOR_EP";
		public static final String SENSOR_TYPE = "T_SENSOR_TYPE";
		public static final String SENSOR_NAME = "T_SENSOR_NAME";
		public static final String SENSOR_COND = "T_SENSOR_COND";
		public static final String SENSOR_DATA = "T_SENSOR_DATA";
		public static final String DELAY = "T_DELAY";
		public static final String FORWARD = "T_FORWARD";

		/**
		 * Refers to the very same array as Task's private field and Timer's copy of the reference,
		 * so changing an element here changes all three.
		 */
		public static final String[] PROJECTION_SIMPLE_TASK_ID = Task.PROJECTION_SIMPLE_TASK_ID;

		/**
		 * Column 3 is not read by TaskInfoLoader.
		 */
		public static final String[] PROJECTION_AUTO = new String[] {
			EP_TYPE, EP_DATA, CONTENT_ID, DEV_TYPE, AVAILABLE, SENSOR_ID, SENSOR_EP, SENSOR_TYPE,
			SENSOR_NAME, SENSOR_COND, SENSOR_DATA, DELAY, FORWARD
		};
	}

	public static final class Timer {
		public static final String TABLE_TIMER = "T_TIMER";

		public static final String TIME = "T_TIME";
		public static final String WEEKDAY = "T_WEEKDAY";

		public static final String[] PROJECTION_SIMPLE_TASK_ID = Task.PROJECTION_SIMPLE_TASK_ID;

		/**
		 * Shares its first five columns with PROJECTION_AUTO, so indexes 0 to 4 mean the same in
		 * both; TIME is at 5 and WEEKDAY at 6.
		 */
		public static final String[] PROJECTION_TIMER = new String[] {
			EP_TYPE, EP_DATA, CONTENT_ID, DEV_TYPE, AVAILABLE, TIME, WEEKDAY
		};
	}
}
