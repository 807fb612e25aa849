package cc.talletro.app.model.device.category;

/**
 * 设备分类<br>
 * 分类标准：根据[单个]设备的功能以及行为进行分类<br>
 * 
 */
public enum Category {

	/** 照明类*/
	C_LIGHT,
	/** 控制/执行类*/
	C_CONTROL,
	/** 安防类*/
	C_SECURITY,
	/** 环境类*/
	C_ENVIRONMENT,
	/** 健康类*/
	C_HEALTH,
	/** 其它类 */
	C_OTHER;
}
