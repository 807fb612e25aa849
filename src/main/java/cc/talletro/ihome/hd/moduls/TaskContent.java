/*
 * String codes for task mode, condition, content, forwarding and availability flags.
 */
package cc.talletro.ihome.hd.moduls;

public class TaskContent {
	
	public static final String MODE_AUTO = "1";
	public static final String MODE_TIMER = "2";
	
	/**
	 * condition
	 */
	public static final String CONDITION__1= "-1";
	public static final String CONDITION_0 = "0";
	public static final String CONDITION_1 = "1";

    /**
     * content
     */
    public static final String CONTENT_OPEN = "2";
    /**
     * The content codes "2" and "3" do not overlap the condition codes "-1", "0" and "1".
     */
    public static final String CONTENT_CLOSE = "3";

	/**
	 * forward available
	 */
	public static final String FORWARD_DISABLE = "0";
	public static final String FORWARD_ENABLE = "1";
	
	/**
	 * available
	 */
	public static final String AVAILABLE_DISABLE = "0";
	public static final String AVAILABLE_ENABLE = "1";

}
