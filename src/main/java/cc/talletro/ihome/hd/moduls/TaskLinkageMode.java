package cc.talletro.ihome.hd.moduls;

/**
 * 
 * Task交互时联动/被联动 设备的模式, 通过设定此模式来对应不同设备的不同交互方式
 * 
 */
public class TaskLinkageMode {

	/** 联动设备模式 -- 默认模式 */
	public static final int TYPE_NORMAL = 0;
	
	/** 联动设备模式 -- 被联动报警状态 */
	public static final int TYPE_ALARM = 1;
	
	/** 联动设备模式 -- 被联动确切状态值,比如 窗帘/百叶窗/灯 等 */
	public static final int TYPE_D_LIGHT_OR_CURTAIN = 2;
	
	/** 联动设备模式 -- 联动装置模式 */
	public static final int TYPE_COLOR_LED = 3;
	
	/** 联动设备模式 -- 联动红外设备模式 */
	public static final int TYPE_IR = 4;
	
	/** 联动设备模式 -- 联动设备模式（吸顶灯）*/
	public static final int TYPE_LIGHT_LED = 10;

	/** 联动设备模式 -- 联动设备模式2（吸顶灯）*/
    public static final int TYPE_LIGHT_LED2 = 11;

	
	/** 联动设备类型 -- 无效模式 */
	public static final int LINKAGE_TYPE_INVALID = 0;
	
	/** 联动设备类型 -- 被联动设备类型为报警设备 */
	public static final int LINKAGE_TYPE_ALARM = 1;
	
	/** 联动设备类型 -- 被联动为传感器设备 */
	public static final int LINKAGE_TYPE_SENSOR = 2;

}
